/*
 * Reads the Windows performance counters of the "NPS Remote Accounting Servers" object and reports
 * one row of eleven values per counter instance. computeMeasures finds instances on the local
 * machine when not agentless, or on the remote host by its NetBIOS name in agentless perfmon mode.
 * It then fetches a values array indexed [instance][counter] in the order of counters, and passes
 * each cleaned row to addNewMeasure under its instance name. egPerfUtil and instances persist
 * between calls, and stopTest, run on every failure path, stops and clears both so the next call
 * builds them again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class  NPSRAcctServerTest extends GenericTest {
	private EgJNIUtil egPerfUtil = null;
	
	/**
	* PerfObject is "NPS Remote Accounting Servers"
	* Counters are "Accounting-Requests / sec.","Accounting-Responses / sec.",
	* "Bad Authenticators / sec.","Dropped Packets / sec.","Malformed Packets / sec.",
	* "Packets Received / sec.","Request Timeouts / sec.","Retransmissions / sec.",
	* "Unknown Type / sec.","Last Round-Trip Time","Pending Requests".
	*/
	private static final String object = "NPS Remote Accounting Servers";
	/**
	 * The order here fixes the column of each value in counterValues; index 9 is Last Round-Trip
	 * Time, the one value computeMeasures rescales.
	 */
	private static final String[] counters = {"Accounting-Requests / sec.",
											"Accounting-Responses / sec.",
				 							"Bad Authenticators / sec.",
				 							"Dropped Packets / sec.",
				 							"Malformed Packets / sec.",
				 							"Packets Received / sec.",
				 							"Request Timeouts / sec.",
				 							"Retransmissions / sec.",
				 							"Unknown Type / sec.",
				 							"Last Round-Trip Time",
				 							"Pending Requests"
				 							};
	 							
	private String [] instances = null;
	private boolean isDebug = false;
	
	public NPSRAcctServerTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String tmpStr = getValueForParam("isDebug");
		// Debug printing is on only for "true" or "yes", in any case and with surrounding spaces
		// ignored; any other value, or none, leaves it off.
		if(tmpStr != null && tmpStr.trim().length() > 0 && 
			(tmpStr.trim().equalsIgnoreCase("true") || tmpStr.trim().equalsIgnoreCase("yes"))){ 				
			isDebug = true;
		}else{
			isDebug = false;
		}
	}


	public void computeMeasures(Hashtable tempMeasureTbl){
		double[][] counterValues = null;
		if(!meAgentless) {
			// The handle is created once and reused on later calls until stopTest sets it back to
			// null.
			if(egPerfUtil == null){
				egPerfUtil = new EgJNIUtil();
			}
			instances =  EgJNIUtil.discoverInstances(object);
			if(instances == null || instances.length == 0){
				stopTest();
				return;
			}

			counterValues = egPerfUtil.getCounterValue(object, instances, counters);
		}else {
			// When agentless without perfmon, neither branch fetches anything, counterValues stays
			// null, and the check below reports that no values are available.
			if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  "+targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if(egPerfUtil == null){
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				
				instances =  EgJNIUtil.discoverPdhInstancesWithTotal(object,nbtName);
				if(instances == null || instances.length == 0){
					stopTest();
					return;
				}

				counterValues = egPerfUtil.getCounterValue(object, instances, counters,nbtName,"perfmon");
				
			}

			
		}
		
		if(counterValues == null || counterValues.length == 0){
			setErrorMessage("No counter values are available in NPSRAcctServerTest  for " + targetHost);
			stopTest();
			return;
		}
		Double val = null;
		for(int instanceIndex=0;instanceIndex < instances.length;instanceIndex++){
			ArrayList measureList = new ArrayList();
			for(int cntCtr=0;cntCtr < counters.length;cntCtr++){
				// Negative raw values are reported as -5.0 instead of being passed through, and
				// they skip the rescaling.
				if(counterValues[instanceIndex][cntCtr] <0){
					val =-5.0; 
					measureList.add( val);
				}else{
					//Coverting 10th Counter Value In secs from milli secs.
					double tempVal = counterValues[instanceIndex][cntCtr];
					// For example, a raw 250 becomes 0.25.
					if(cntCtr ==9) {
						tempVal = tempVal/1000;
					}
					val = tempVal;
					measureList.add(val);
				}
			}

			if(isDebug) System.out.println("[NPSRAcctServerTest]....instances[i]: "+ instances[instanceIndex] +" measureList: "+measureList );
			addNewMeasure(instances[instanceIndex], measureList);
		}
		
	}

	public void stopTest() {
		// deregister the pdh query
		if(egPerfUtil != null){
			egPerfUtil.stop();
		}
		egPerfUtil = null;
		instances =  null;	
	}

	public static void main(String args[]) {
		
		NPSRAcctServerTest test = new NPSRAcctServerTest(args);
		test.computeMeasures(new Hashtable());
	}

	
}
