/*
 * Reads three performance counters of one policy engine object through EgJNIUtil and reports them
 * as one measure list, in counter order. Only the first counter is rescaled. Negative readings
 * become -5. Counters are read locally when meAgentless is false, or remotely through perfmon by
 * NetBIOS name when meAgentless and isPerfmon are both true. egPerfUtil is created on first use
 * and kept across runs until stopTest stops it and clears the field, which also happens on every
 * failed run.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class NPSPolicyEngineTest extends GenericTest
{
	
	private EgJNIUtil egPerfUtil = null;
	private static final String object = "NPS Policy Engine";
	/**
	 * The order here fixes the order of the reported measures, and index 0 is the one rescaled
	 * below.
	 */
	private static final String[] counters = {"Last Round-Trip Time", "Matched Remote Access Policies / sec.", "Pending Requests"};
	private boolean isDebug = false;
	
	
	public NPSPolicyEngineTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String debug = getValueForParam("isDebug");
	       
        if(debug != null)
        {
          // Only "true" or "yes", in any case, enables debug output.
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
		// If meAgentless is true and isPerfmon is false, counterValues stays null and the error
		// branch runs.
		if (!meAgentless)
		{			
			if (egPerfUtil == null)
			{
				egPerfUtil = new EgJNIUtil();
			}
			counterValues = egPerfUtil.getCounterValue(NPSPolicyEngineTest.object, NPSPolicyEngineTest.counters);			
		}
		else if (isPerfmon)
		{					
			checkNbt();
			// Without a NetBIOS name the remote read cannot be addressed, so the run ends here and
			// releases the helper.
			if (nbtName == null)
			{
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}			
			if (egPerfUtil == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			counterValues = egPerfUtil.getCounterValue(NPSPolicyEngineTest.object, NPSPolicyEngineTest.counters, nbtName,"perfmon");			
		}
		
		if(counterValues != null && counterValues.length != 0)
		{
			ArrayList measureList = new ArrayList();
			// counterValues must have at least three entries, or indexing throws.
			for (int i = 0; i < counters.length; i++)
			{
				// A negative reading is reported as -5 and is not rescaled.
				if(counterValues[i] < 0)
				{
					measureList.add(new Double(-5));	
				}
				else
				{
					
					double underMeasure = counterValues[i];
				
					// the first counter (Last Round-Trip Time) is divided by 1000
					if(i == 0){
						// For example, 2500 becomes 2.5, and 0 stays 0.
						underMeasure = underMeasure / 1000;	
						
					}
					
					
					measureList.add(new Double(underMeasure));				
				}
				// Prints the list as built so far, after each counter.
				if(isDebug){
					System.out.println("[NPSPolicyEngineTest ]...measureList: "+ measureList);
				}		
			}
			addNewMeasure(measureList);
		}
		else
		{
			setErrorMessage("No counter values are available in NPSPolicyEngineTest" +
			"   for " + targetHost);
			// Failing runs release the helper, so the next call creates a new one.
			stopTest();
		}	
	}
	@Override
	public void stopTest() {
		// Stops only an existing helper, and the field is null afterwards in every case.
		if(egPerfUtil != null){
			egPerfUtil.stop();
		}
		 egPerfUtil = null; 
	}
	
	public static void main(String[] args)
	{
		NPSPolicyEngineTest MT = new NPSPolicyEngineTest(args);
		MT.computeMeasures(new Hashtable());		
	}
}
