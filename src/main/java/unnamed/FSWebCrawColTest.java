/*
 * Collects per-instance performance counters for the counter object named by `object` and reports
 * one row of eight values per instance. Locally it discovers instances and reads counters through
 * an EgJNIUtil it creates on first use; in agentless perfmon mode it first checks the NetBIOS name
 * and reads from targetHost instead. An empty discovery or a null result calls stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FSWebCrawColTest extends GenericTest
{
	private EgJNIUtil 		    egPerfUtil    = null;
	private static final String object    = "Fast Search Crawler Collection";
	/**
	 * Column j of each cValues row is read by this index, so the order here is the order of the
	 * reported values, and index 2 is the one scaled to megabytes below.
	 */
	private static final String counters[]= {

		"Active sites"						,//0
		"Document download rate per min"	,//1
		"Document Size Average"				 ,//2
		"Documents in CrawlerStore"			,//3
		"Documents/Deleted"					,//4
		"Documents/Downloaded"				,//5
		"Documents/Modified"				,//6
		"Documents/Stored"					 //7
	};



    public FSWebCrawColTest(String args[])
    {
        super(args);
		isDynamicInfoTest = true;
    }


	public void computeMeasures(Hashtable config)
	{
		try
		{
			double cValues[][] 		= null;
			String instances[] 		= null;
			
			if( !meAgentless )
			{
				if(egPerfUtil == null)
				{
					egPerfUtil = new EgJNIUtil();
				}

				instances = EgJNIUtil.discoverInstances(object); 	

				if(instances == null || instances.length == 0)
				{
					stopTest(); 
					return;
				}
				
				cValues   = egPerfUtil.getCounterValue(object, instances, counters);
				
			}
			else // if agentless
			{
				// When agentless but not perfmon, neither branch runs and cValues stays null,
				// which the null check below turns into stopTest.
				if(isPerfmon)
				{
					checkNbt();

					if (nbtName==null || nbtName.length() ==0)
					{
						System.out.println("[FSWebCrawColTest] Failed to get NbtName for : "+targetHost);

						stopTest();
						return;
					}
					
					if(egPerfUtil == null)
					{
						EgJNIUtil.isHostAvailable(nbtName);			
						egPerfUtil = new EgJNIUtil();
					}
					
					instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,targetHost);
					
					
					if(instances == null || instances.length == 0)
					{
						stopTest();
						return;
					}
					
					cValues   = egPerfUtil.getCounterValue(object,instances,counters,targetHost,"perfmon");					
					
				}
			}
			
			
			if(cValues == null)
			{
				stopTest();
				return;
			}
			
			for(int i=0; i<instances.length; i++ )
			{
				String instanceName =  instances[i].trim();
				// Blank names and the _total aggregate row are skipped so only real instances are
				// reported.
				if(instanceName == null || instanceName.length() == 0 || instanceName.equalsIgnoreCase("_total")) continue;
					
				ArrayList metricList = new ArrayList();				
				
				for(int j=0; j<numOutputFields; j++ )
				{
					double val = cValues[i][j];
					// Any negative counter becomes -5 before scaling, so it passes through the
					// conversion below unchanged.
					if(val < 0) val = -5;
					
					/** bytes to mb conversion */ 	
					if( (j == 2) && (val > 0) )  //Document Size Average
					{
						// For example 3145728 becomes 3145728 / 1048576 = 3.0; the val > 0 test
						// keeps -5 and zero as they are.
						val = val / (1024 * 1024);
					}
					
					metricList.add(new Double(val));
				}
				addNewMeasure( instanceName,metricList);
			}
		}
		catch(Exception e) { System.out.println("Exception occured while [FSWebCrawColTest] compute measures calling : "+e); }
	}
	

    /**
     * Drops the EgJNIUtil reference after stopping it, so the next computeMeasures builds a new
     * one.
     */
    public void stopTest()
    {
		if(egPerfUtil != null)
		{
			egPerfUtil.stop();
		}
			
		egPerfUtil = null;
    }

}
