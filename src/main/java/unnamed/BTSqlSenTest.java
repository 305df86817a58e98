/*
 * Reads two SQL send adapter counters for each discovered instance and adds one row per instance.
 * Values come through the local native utility or, for agentless perfmon, through the target's
 * NetBIOS name. On failure the utility is released, and passive tests set isDynamicInfoTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTSqlSenTest extends GenericTest
{
	private static final String object = "BizTalk:SQL Send Adapter";
	/**
	 * Each row lists the values in this counter order.
	 */
	private static final String[] counters = {
												"Messages sent",
												"Messages sent/Sec", 
			                                 };

	private EgJNIUtil egutil=null;

	public BTSqlSenTest (String args[])
	{
        super(args);
        setMeasureCount(measureCount);
	}

	/**
	 * A released utility is recreated on the next sample.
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

			// Only null stops here, so an empty array continues to the counter query.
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
			// A null name after this check ends the sample with an error message.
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

		// Also hit when agentless without perfmon, since results stays null.
		if (results == null || results.length==0) {
			setErrorMessage("No counter values are available in BTSqlSenTest for "+targetHost);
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
        BTSqlSenTest ss = new BTSqlSenTest(a);
        System.out.println("BTSqlSenTest");

   }
}
