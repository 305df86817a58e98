/*
 * Collects sixteen performance counters of one authentication proxy object through EgJNIUtil and
 * reports them as a single measure list, in the order of the counters array. The local read is
 * used when meAgentless is false. The remote perfmon read, addressed by NetBIOS name, is used when
 * meAgentless is true and isPerfmon is set. The egPerfUtil helper is built lazily, kept between
 * runs and discarded by stopTest, which is also called whenever a run fails. Negative counter
 * values are reported as -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class NPSAuthProxyTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;
	private static final String object = "NPS Authentication Proxy";
	/**
	 * The position of each name here is the position of its value in the reported list.
	 */
	private static final String[] counters = {"Access-Accepts / sec.", "Access-Challenges / sec.", "Access-Rejects / sec.",
												"Access-Requests / sec.", "Bad Authenticators / sec.", "Dropped Packets / sec.",
												"FullAccess-Decisions / sec.", "Invalid Addresses / sec.", "Malformed Packets / sec.",
												"Packets Received / sec.", "Probation-Decisions / sec.", "Quarantine-Decisions / sec.",
												"Request Timeouts / sec.", "Retransmissions / sec.", "Unknown Type / sec.","Pending Requests"};
	
	 private boolean isDebug = false;

	public NPSAuthProxyTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;

		String debug = getValueForParam("isDebug");
	       
        if(debug != null)
        {
          // Debugging is on only for "true" or "yes", compared without case, and stays off when
          // the parameter is missing.
          if((debug.trim().length() > 0 ) && (debug.trim().equalsIgnoreCase("true") || debug.trim().equalsIgnoreCase("yes"))){
              isDebug = true;
          }else{
              isDebug = false;
          }
        }
	}

	@Override
	public void computeMeasures(Hashtable allProps)
	{
		double counterValues[] = null;
		
		// When meAgentless is true and isPerfmon is false, no read happens, so counterValues stays
		// null and the run reports an error.
		if (!meAgentless)
		{
			
			if(egPerfUtil == null){
				egPerfUtil = new EgJNIUtil();
			}
			counterValues = egPerfUtil.getCounterValue(NPSAuthProxyTest.object, NPSAuthProxyTest.counters);
			
		}else if(isPerfmon){
			
			
			checkNbt();
			// A missing NetBIOS name after checkNbt aborts the run before any remote read.
			if(nbtName == null){
				errorMsg = "Failed to get the NETBios name for  "+ targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			
			if(egPerfUtil == null){
				// Called only when the helper is first created, and its return value is not
				// checked.
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			counterValues = egPerfUtil.getCounterValue(NPSAuthProxyTest.object, NPSAuthProxyTest.counters, nbtName, "perfmon");
		}
		
		
		if(counterValues != null && counterValues.length != 0){
			ArrayList measureList = new ArrayList();
			
			// Indexes counterValues by counter position, so the returned array must be at least as
			// long as counters.
			for (int i = 0; i < counters.length; i++)
			{
				// For example, -2 is replaced by -5, while 0 and 7.5 are kept.
				if(counterValues[i] < 0)
				{
							measureList.add(new Double(-5));
					
				}
				else
				{
				
					measureList.add(new Double(counterValues[i]));
					
					
				}
				
				// Prints the partial list after each counter is added.
				if(isDebug){
					System.out.println("[NPSAuthProxyTest  ]...measureList: "+ measureList);
				}
				
			}
			addNewMeasure(measureList);
		}else{
			setErrorMessage("No counter values are available in NPSAuthProxyTest " +
			"   for " + targetHost);
			// The helper is released on failure, so the next run starts with a new one.
			stopTest();
		}
	}
	
	@Override
	public void stopTest()
	{
		// Stops the helper only if it exists, then always clears the field.
		if(egPerfUtil != null){
			egPerfUtil.stop();
		}
		 egPerfUtil = null; 
	}
	
	public static void main(String[] args)
	{
		NPSAuthProxyTest MT = new NPSAuthProxyTest(args);
		MT.computeMeasures(new Hashtable());

	}

}
