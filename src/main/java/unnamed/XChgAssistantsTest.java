/*
 * Reads eleven MSExchange Assistants counters for every discovered instance and adds one row per
 * instance, keyed by the instance name. Instances are rediscovered on each run, locally or through
 * perfmon with the NetBIOS name. stopTest runs at the end of every run, so a fresh EgJNIUtil is
 * created each time.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChgAssistantsTest extends GenericTest{
	
	private EgJNIUtil egPerfUtil=null;
	
	private static String object = "MSExchange Assistants";
	private static String[] counters = {"Events in queue","Number of events processed per second.","Events Polled/sec","Polling Delay","Average Event Queue Time in seconds","Average Event Processing Time In seconds","Average Queue Size of Event Dispatchers","Average Mailbox Processing Time In seconds","Percentage of Failed Event Dispatchers","Mailboxes processed/sec","Number of Threads Used" };
	private String[] instances = null;
	private boolean debug ;
	
	
	public XChgAssistantsTest(String[] arguments) {
		super(arguments);
		setMeasureCount(11);
		isDynamicInfoTest=true;
		// Debug output is on for any value except a missing one or false in any case.
		String tmp = getValueForParam("debug");
		if (tmp == null || "false".equalsIgnoreCase(tmp)) {
			debug = false;
		} else {
			debug = true;
		}	
	}
	public void computeMeasures(Hashtable previousData) {
		double[][] measures =null;
		ArrayList measureList =null;
		if(!meAgentless) {
			if(egPerfUtil==null)
				egPerfUtil = new EgJNIUtil();
			instances = EgJNIUtil.discoverInstances(object);
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if(egPerfUtil==null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil=new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,nbtName);
		}	
		// With no instances the run sets an error message and adds no rows; an empty counter read
		// below is handled the same way.
		if (instances == null || instances.length == 0) {
			stopTest();
			setErrorMessage("Instances are null");
			return;
		}
		
		measures = (double[][])null;
		if(!meAgentless) {
			measures = egPerfUtil.getCounterValue(object,instances, counters);
		} else if (isPerfmon) {				
			measures = egPerfUtil.getCounterValue(object,instances, counters,nbtName, "perfmon");
        }
		if (measures == null || measures.length ==0) {
			
			setErrorMessage("No counter values are available in XChgXChgAssistantsTest for "+targetHost);
			stopTest();
			return;
		}
		for (int i = 0; i < instances.length; i++) {
			measureList = new ArrayList();
			// measures is indexed by instance first and counter second, following the order of
			// instances and counters.
			for (int j = 0; j < counters.length;j++) {
				if (measures[i][j] == 2147483651.0) {
					// this raw counter value is treated as unavailable
					measures[i][j] = -5;
				}
				measureList.add(new Double(measures[i][j]));				
			}
	       	if(debug){
	    		System.out.println("Instance is "+instances[i]+" values are "+measureList);
	    	}
	       	addNewMeasure(instances[i], measureList);
		}
		stopTest();
	}
	
	public void stopTest() {
    	if(egPerfUtil!=null){
    		egPerfUtil.stop();
    		egPerfUtil=null;
    	}
    }

	 public static void main(String args[]) {
			XChgAssistantsTest xChgTest = new XChgAssistantsTest(args);
			// Runs computeMeasures every 300000 ms, which is five minutes, until the process ends;
			// an interrupted sleep is ignored.
			while (true) {
				xChgTest.computeMeasures(new Hashtable());
				try {
					Thread.sleep(300000);
				} catch (Exception e) {
				}
			}
	}
}
