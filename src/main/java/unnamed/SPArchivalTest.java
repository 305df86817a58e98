/*
 * Reads eight Windows performance counters for each discovered instance of one performance object,
 * either locally or over perfmon from the target host, and reports one measure list per instance.
 * The first five counters are reported as read. The last three are reported as the change since
 * the previous call, using raw readings kept in prev. A failed discovery or read calls stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPArchivalTest extends GenericTest
{
	private static final String OBJECT_NAME = "SharePoint Foundation Search Archival Plugin";
	private static final String[] COUNTER_NAMES	= new String[] { "Queues Available","Queues Committing","Queues Waiting","Queues Filtering","Bulk Insert Sessions","Total documents","Retried documents","Blocked documents"};	/* Array of counter names for which counter value would be collected */
	/**
	 * Maps an instance name to the last raw readings of the three cumulative counters, kept from
	 * one call to the next.
	 */
	Hashtable prev = new Hashtable();
	private EgJNIUtil egPerfUtil = null;

	public SPArchivalTest(String[] args)
	{
		super(args);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable param) {
		try {
		double [][] values = null;
		String [] instances=null;
		
		// When collection is neither agent-based nor perfmon, values stays null and the test stops
		// below.
		if (!meAgentless)
		{
			instances = EgJNIUtil.discoverInstances(OBJECT_NAME);
			if (instances == null || instances.length == 0)
			{
				stopTest();
				return;
			}
			if (egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
			values = egPerfUtil.getCounterValue(OBJECT_NAME,instances,COUNTER_NAMES);
		}
		else if (isPerfmon)
		{
			checkNbt();
			if(nbtName == null){
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return;
			}
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(OBJECT_NAME,targetHost);
			if (instances == null || instances.length == 0)
			{	
				stopTest();
				return;
			}
			if (egPerfUtil == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			values = egPerfUtil.getCounterValue(OBJECT_NAME, instances, COUNTER_NAMES, targetHost, "perfmon");
		} 		

		if (values == null)
		{
			stopTest();
			return;
		}
		for(int i = 0 ; i < instances.length ; i++)
		{
			String instanceName  = instances[i];
			if(instanceName.equalsIgnoreCase("_total")) // if instance name is _total then do not display the values for it
				continue;
			ArrayList measures = new ArrayList();
			double [] value = (double[])prev.get(instanceName);
			boolean prevExist = false;
			double[] val = new double[3];
			// A stored array shorter than three entries counts as no history.
			if(value != null && value.length >= 3)
				prevExist = true;
			for(int j = 0; j < numOutputFields ; j++)
			{
				// Negative readings become -5, and that stored -5 also makes the next call's delta
				// -5.
				if(values[i][j] < 0)
					values[i][j] = -5;
				if(j < 5){
				    if(j ==1 || j == 2 || j== 3){		
					    if(values[i][j] > 10000){ // Value should not exceed 10000 . if it exceeds then put the value as -5.
						    values[i][j] = -5;
					    }
    							
				    }
					measures.add(new Double(values[i][j]));
				}	
				else { // cumulative counters are reported as the difference from the previous run
					if(prevExist)
					{
						// For example, Total documents at 120 last call and 150 now reports 30,
						// while a drop to 100 reports -5.
						double p = value[j-5];
						double current = -5.0; 	
						if(p < 0 || values[i][j] < 0)
							current = -5.0;
						else	
						{
							double x = values[i][j] - p;
							current = x < 0 ? -5.0:x;
						}
						measures.add(new Double(current));
						val[j-5] = values[i][j];
					}
					else 
					{
						measures.add(new Double(-5.0));
						val[j-5] = values[i][j];
					}
				}
			}
			// Readings are stored on the first call too, when -5 is reported, so real deltas start
			// on the second call.
			prev.put(instanceName,val);
			addNewMeasure(instanceName,measures);
		}
		}
		catch (Exception e) {
            System.out.println("Exception occured while SPArchivalTest compute measure calling " + e);
		}
	}

	/**
	 * Dropping the reader makes the next computeMeasures build a new one.
	 */
	public void stopTest() {
		if (egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}
	public static void main(String args[])
	{
		SPArchivalTest hd = new SPArchivalTest(args);
		hd.computeMeasures(new Hashtable());
	}
}
