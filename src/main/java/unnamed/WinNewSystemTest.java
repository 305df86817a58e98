/*
 * Samples the Windows "Processor" counter "% Interrupt Time" for every discovered instance and
 * records one measure per instance. Locally it reads the counters through EgJNIUtil directly. In
 * agentless perfmon mode it first resolves the NetBIOS name and then queries targetHost. The
 * EgJNIUtil object is created lazily and kept across calls until stopTest stops and discards it,
 * so the next computeMeasures builds a new one. main repeats computeMeasures about once a second.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class WinNewSystemTest extends GenericTest
{
	private static final String obj = "Processor";
	private static final String[] counters = {	"% Interrupt Time"	};

	private EgJNIUtil egPerfUtil = null;

	public WinNewSystemTest(String pArguments[])
	{
		super(pArguments);
		setMeasureCount(1);
		isDynamicInfoTest=true;
	}

	@Override
	public void computeMeasures(Hashtable pErrorHash)
	{
		double[][] values = null;
		String[] resources = null;                                                                                         

		if(!meAgentless) {
                resources = EgJNIUtil.discoverInstances(obj);
		if(resources == null)
			return;

        	if(egPerfUtil == null)
			egPerfUtil = new EgJNIUtil();

		values = egPerfUtil.getCounterValue(obj,resources,counters);
        }
        else if(isPerfmon==true) {
	     	// Without a NetBIOS name no remote query is attempted; the cached counter reader is
	     	// released and this cycle records nothing.
	     	checkNbt();
                if(nbtName == null) {
		      System.out.println("Failed to get NbtName for "+targetHost);
                      stopTest();
                      return;
            	}

	    	resources=EgJNIUtil.discoverPdhInstances(obj,targetHost);
	       	if(resources == null)
                   return;
            	if(egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
		}
            	if(egPerfUtil != null)
               	     values = egPerfUtil.getCounterValue(obj,resources,counters,targetHost,"perfmon");	
        }

		// A null result also covers agentless mode without perfmon, where values is never set.
		// Otherwise row mix of values belongs to resources[mix], with one column per counter.
		if(values == null)
			stopTest();
		else
		{	
			for(int mix = 0; mix < resources.length; mix++)
			{
	        		int len = values[mix].length;
                		ArrayList temp = new ArrayList();
 				for(int cntr = 0; cntr < len; cntr++)
	 			{ 
		  			 Double value = new Double(values[mix][cntr]);
        		  		 temp.add(value);
 				}
				addNewMeasure(resources[mix], temp);
			}
		}
		return;
	}

	public void stopTest()
	{
		if (egPerfUtil != null) {
	    	  egPerfUtil.stop();
	    	  egPerfUtil = null;
	  	}
	}

	public static void main(String args[])
	{	
		WinNewSystemTest asiis = new WinNewSystemTest(args);
		while(true)
		{
			Hashtable errHash = new Hashtable();
			asiis.computeMeasures(errHash);
			try {
				Thread.sleep(1024);
			}
			catch (Exception ex)
			{
			}
		}
	}	
}
