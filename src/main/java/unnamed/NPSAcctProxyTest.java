/*
 * Reads a fixed list of performance counters for one object through EgJNIUtil and reports them as
 * one measure, in counter order, with negative values replaced by -5. When meAgentless is false
 * the counters are read locally. When meAgentless is true and isPerfmon is set, they are read
 * remotely by NetBIOS name. egPerfUtil is created on first use and reused across calls. stopTest
 * releases it and sets it to null, so the next computeMeasures builds a new one. If no counter
 * values come back, the run sets an error message and stops.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class NPSAcctProxyTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;
	private static final String object = "NPS Accounting Proxy";
	/**
	 * The order of this array fixes the order of the reported measures.
	 */
	private static final String[] counters = {"Accounting-Requests / sec.","Accounting-Responses / sec.","Bad Authenticators / sec.","Dropped Packets / sec.","Invalid Addresses / sec.","Malformed Packets / sec.","Packets Received / sec.","Request Timeouts / sec.","Retransmissions / sec.","Unknown Type / sec.","Pending Requests"};
	
	 private boolean isDebug = false;

	public NPSAcctProxyTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
		
		
		String debug = getValueForParam("isDebug");
	       
        if(debug != null)
        {
          // Only "true" or "yes" in any case turns debugging on, and an absent parameter leaves it
          // off.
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
		
		// When meAgentless is true but isPerfmon is false, counterValues stays null and the error
		// branch below runs.
		if (!meAgentless)
		{
			
			if(egPerfUtil == null){
				egPerfUtil = new EgJNIUtil();
			}
			counterValues = egPerfUtil.getCounterValue(NPSAcctProxyTest.object, NPSAcctProxyTest.counters);
			
		}else if(isPerfmon){
			
			checkNbt();
			// If no NetBIOS name is known after checkNbt, the run ends with an error and the
			// helper is released.
			if(nbtName == null){
				errorMsg = "Failed to get the NETBios name for  "+ targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			
			if(egPerfUtil == null){
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			counterValues = egPerfUtil.getCounterValue(NPSAcctProxyTest.object, NPSAcctProxyTest.counters, nbtName, "perfmon");
			
		}
		
		if(counterValues != null && counterValues.length != 0){
			
			
			ArrayList measureList = new ArrayList();
			
			
			// counterValues needs at least counters.length entries, or the indexing throws.
			for (int i = 0; i < counters.length; i++)
			{
				
				
				// For example, -1 is reported as -5, and 3.2 is kept.
				if(counterValues[i] < 0)
				{
							measureList.add(new Double(-5));
					
				}
				else
				{
				
					measureList.add(new Double(counterValues[i]));
					
					
				}
				
				// Prints the list as it grows, once after each counter.
				if(isDebug){
					System.out.println("[NPSAcctProxyTest ]...measureList: "+ measureList);
				}
				
			}
			addNewMeasure(measureList);
		}else{
			setErrorMessage("No counter values are available in NPSAcctProxyTest" +
			"   for " + targetHost);
			// Releasing the helper here means the next call creates a new one.
			stopTest();
		}
	}
	
	@Override
	public void stopTest()
	{
		// Safe to call repeatedly: stop runs only when a helper exists, and the field is always
		// null afterwards.
		if(egPerfUtil != null){
			egPerfUtil.stop();
		}
		 egPerfUtil = null; 
	}
	
	public static void main(String[] args)
	{
		NPSAcctProxyTest MT = new NPSAcctProxyTest(args);
		MT.computeMeasures(new Hashtable());

	}

}
