/*
 * Reads four tracking counters (failed batches, failed events, events, records) for each
 * discovered instance and adds one row per instance. The local branch uses the native utility,
 * while the agentless perfmon branch resolves the target's NetBIOS name first. Failures release
 * the utility, and passive tests set isDynamicInfoTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTTrackingTest extends GenericTest
{
    private static final String object = "BizTalk:TDDS";
    /**
     * The four values in every row follow this order.
     */
    private static final String[] counters = {	"Total Failed Batches",
        										"Total Failed Events", 
    											"Total Events",
												"Total Records",
                                                 };

    private EgJNIUtil egutil=null;


    public BTTrackingTest (String args[])
    {
        super(args);
        setMeasureCount(measureCount);
    }

	/**
	 * The next sample creates a new utility after this.
	 */
	public void stopTest()
	{
		if (egutil!=null)
		{
			egutil.stop();
			egutil=null;
		}
	}

    public void computeMeasures(Hashtable outputHash)
    {
		isDynamicInfoTest=false;
		
        ArrayList instanceList = new ArrayList();
		double results[][]=null;
		String objs[] = null;
		if (!meAgentless) {
			if (egutil == null) egutil=new EgJNIUtil();
			
			objs=egutil.discoverInstances(object);

			// An empty array is not caught here and goes on to the counter query.
			if ((objs==null))
			{
				if(isPassive)
					isDynamicInfoTest=true;
			    stopTest();
			    return;
			}

			results=egutil.getCounterValue(object,objs,counters);
		} else if (isPerfmon)
		{
			// Without a NetBIOS name the sample ends with an error message.
			checkNbt();

			if (nbtName==null)
			{
				errorMsg="Failed to get the NETBios name for  "+targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}

		    if (egutil==null)
		    {
			    EgJNIUtil.isHostAvailable(nbtName);
			    egutil=new EgJNIUtil();
		    }

			objs=egutil.discoverPdhInstancesWithTotal(object,nbtName);

			if ((objs==null))
			{
				if(isPassive)
					isDynamicInfoTest=true;
			    stopTest();
			    return;
			}

			results=egutil.getCounterValue(object,objs,counters,nbtName,"perfmon");
		}

		if (results == null || results.length==0) {
			setErrorMessage("No counter values are available in BTTrackingTest for "+targetHost);
			if(isPassive)
				isDynamicInfoTest=true;
		    stopTest();
		    return;
		}

		// One row per instance, with results[l] matched to objs[l] by position.
		for(int l=0; l < objs.length; l++)
	    {
		    ArrayList measure = new ArrayList();
		    for (int k=0; k<counters.length; k++)
			{
				double d=results[l][k];
        		measure.add(new Double(d));
			}
		    addNewMeasure(objs[l],measure);
		}
    }

   public static void main(String a[] )
   {
        BTTrackingTest ss = new BTTrackingTest(a);
        System.out.println("BTTrackingTest");

   }
}
