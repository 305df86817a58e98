/*
 * Reads two SQL receive adapter counters for each discovered instance and adds one row per
 * instance. The local branch queries the native utility, while the agentless perfmon branch
 * resolves a NetBIOS name first. Each failure releases the utility, and passive tests then set
 * isDynamicInfoTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTSqlRecTest extends GenericTest
{
    private static final String object = "BizTalk:SQL Receive Adapter";
    /**
     * The measure values follow this order through results[l][k].
     */
    private static final String[] counters = {	"Messages received",
        										"Messages received/Sec", 
    											   };

    private EgJNIUtil egutil=null;


    public BTSqlRecTest (String args[])
    {
        super(args);
        setMeasureCount(measureCount);
    }

    /**
     * The next computeMeasures call rebuilds the utility after this.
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

			// Unlike the sibling adapter tests, this one also stops on an empty instance array.
			if ((objs==null) || (objs.length==0))
			{
				if(isPassive)
					isDynamicInfoTest=true;
			    stopTest();
			    return;
			}

			results=egutil.getCounterValue(object,objs,counters);
		} else if (isPerfmon)
		{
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

			if ((objs==null) || (objs.length==0))
			{
				if(isPassive)
					isDynamicInfoTest=true;
			    stopTest();
			    return;
			}

			results=egutil.getCounterValue(object,objs,counters,nbtName,"perfmon");
		}

		// This error path also covers agentless tests without perfmon, where results was never
		// set.
		if (results == null || results.length==0) {
			setErrorMessage("No counter values are available in BTSqlRecTest for "+targetHost);
			if(isPassive)
				isDynamicInfoTest=true;
		    stopTest();
		    return;
		}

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
        BTSqlRecTest ss = new BTSqlRecTest(a);
        System.out.println("BTSqlRecTest");

   }
}
