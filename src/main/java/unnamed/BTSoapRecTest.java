/*
 * Reads two SOAP receive adapter performance counters for each discovered instance and adds one
 * measure row per instance. Values come either from a local native utility or, when agentless with
 * perfmon, through the target's NetBIOS name. On each failure path the utility is released, and
 * passive tests are flagged as dynamic info.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTSoapRecTest extends GenericTest
{
    private static final String object = "BizTalk:SOAP Receive Adapter";
    /**
     * This order fixes the order of values in each row, because results[l][k] is read by counter
     * index k.
     */
    private static final String[] counters = {	"Messages received",
        										"Messages received/Sec", 
    				      				 	 };  

    private EgJNIUtil egutil=null;
    
    
    public BTSoapRecTest (String args[])
    {
        super(args);
        setMeasureCount(measureCount);
    }
    
    /**
     * Dropping the reference makes the next computeMeasures call build a new utility.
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

			// Only null counts as no instances here, so an empty array goes on to the counter
			// query.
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
			// When agentless without perfmon, both branches are skipped and results stays null, so
			// the error path below runs.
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
			setErrorMessage("No counter values are available in BTSoapRecTest for "+targetHost);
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
        BTSoapRecTest ss = new BTSoapRecTest(a);
        System.out.println("BTSoapRecTest");

   } 
	
}
