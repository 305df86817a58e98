/*
 * Reads the fourteen performance counters listed in counters for the object named by obj through
 * an EgJNIUtil instance, and turns them into one measure list per run. Some values pass through
 * unchanged and the two time counters are divided by 1000. Cumulative totals become the difference
 * from the previous run, so the prev* fields carry state from one computeMeasures call to the
 * next. When the counter read returns null the util is stopped and cleared, and the next
 * computeMeasures call creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AspTest extends GenericTest
{

	public static String obj = "Active Server Pages";
	/**
	 * computeMeasures chooses how to handle each value by its index in this array, so reordering
	 * or inserting names changes which branch each counter goes through.
	 */
	private static final String []counters = { "Requests/sec", "Transactions/sec", "Errors/sec", "Request Bytes In Total", "Request Bytes Out Total", "Request Execution Time", "Request Wait Time", "Requests Executing", "Requests Queued", "Requests Failed Total", "Requests Rejected", "Transactions Pending", "Transactions Committed", "Transactions Aborted" };

	/**
	 * Equal to the length of counters and passed to setMeasureCount in the constructor.
	 */
	private static final int numMeasures = 14;
	
	EgJNIUtil egPerfUtil = new EgJNIUtil();
	/**
	 * Raw totals from the previous run for the differenced counters. A negative value means there
	 * is no baseline yet, so the first run reports a placeholder instead of a delta.
	 */
	private double prevInBytes = -1;
	private double prevOutBytes = -1;
	private double prevFails = -1;
	private double prevRejects = -1;
	private double prevCommits = -1;
	private double prevAborts = -1;

 	public static void main(String[] args)
    {
    	AspTest at = new AspTest(args);
    	at.computeMeasures(new Hashtable());
    }

 	public AspTest(String[] args) 
    {
    	super(args);
    	setMeasureCount(numMeasures);
    	// Instance discovery for obj runs once here, before any counter is read.
    	EgJNIUtil.discoverInstances(obj);
    	egPerfUtil = new EgJNIUtil();
    }

    public void computeMeasures(Hashtable prevMeasure)
    {
     	if (egPerfUtil == null)
     		egPerfUtil = new EgJNIUtil();
		// Values are used by position, matching counters. A null result ends the run without
		// adding any measure.
		double values[] = egPerfUtil.getCounterValue(obj, counters);
		if (values == null)
		{
			stopTest();
			return;
		}
		

		ArrayList measure = new ArrayList();
		int i = 0;
		for (i=0; i<values.length; i++)
		{
			// an implausibly large rate invalidates the whole sample
			if (i<3 && (values[i] > 10000000))
			{
				// Every element becomes -5, including the totals that are later stored as prev
				// values. Because -5 is negative, the next run treats those totals as having no
				// baseline.
				int k = 0;
				for (k=0; k<values.length; k++)
					values[k] = -5;
			}
			// Indexes 0 to 2, 7, 8 and 11 are reported exactly as read.
			if (i<3 || i==7 || i==8 || i==11)
			{
				measure.add(new Double(values[i]));
			}
			else if (i == 3)
			{
				if (prevInBytes < 0)
				{
					measure.add(new Double(-5));
				}
				else
				{
					// The growth in the byte total is turned into KB per second. For example,
					// 204800 bytes over 10 seconds gives 204800/(1024*10) = 20. A total smaller
					// than last time, or an interval that is not positive, gives -1.
					double temp = values[i]-prevInBytes;
					
					if ((temp < 0) || (timeSinceLastTest <=0))
						temp = -1;
					else
						temp = temp/(1024 * timeSinceLastTest);
					measure.add(new Double(temp));
				}
				prevInBytes = values[i];
			}
			else if (i == 4)
			{
				if (prevOutBytes < 0)
				{
					measure.add(new Double(-1));
				}
				else
				{
					double temp = values[i]-prevOutBytes;
					
					if ((temp < 0) || (timeSinceLastTest <=0))
						temp = -1;
					else
						temp = temp/(1024 * timeSinceLastTest);
					measure.add(new Double(temp));
				}
				prevOutBytes = values[i];
			}
			else if ((i == 5) || (i == 6))
			{
				// The value is divided by 1000, so 2500 becomes 2.5. Negative results are reported
				// as -1.
				double temp = values[i]/1000;
				if (temp < 0)
					temp = -1;
				measure.add(new Double((temp)));
			}
			else if (i == 9)
			{
				if (prevFails < 0)
				{
					measure.add(new Double(-5));
				}
				else
				{
					// A plain count since the last run, not a rate. For example, totals of 40 and
					// then 46 give 6. Indexes 10, 12 and 13 follow the same pattern.
					double temp = values[i]-prevFails;
					if (temp < 0)
						temp = -1;
					measure.add(new Double(temp));
				}
				prevFails = values[i];
			}
			
			else if (i == 10)
			{
				if (prevRejects < 0)
				{
					measure.add(new Double(-5));
				}
				else
				{
					double temp = values[i]-prevRejects;
					if (temp < 0)
						temp = -1;
					measure.add(new Double(temp));
				}
				prevRejects = values[i];
			}

			else if (i == 12)
			{
				if (prevCommits < 0)
				{
					measure.add(new Double(-5));
				}
				else
				{
					double temp = values[i]-prevCommits;
					if (temp < 0)
						temp = -1;
					measure.add(new Double(temp));
				}
				prevCommits = values[i];
			}
			else if (i == 13)
			{
				if (prevAborts < 0)
				{
					measure.add(new Double(-5));
				}
				else
				{
					double temp = values[i]-prevAborts;
					if (temp < 0)
						temp = -1;
					measure.add(new Double(temp));
				}
				prevAborts = values[i];
			}
		
		}
		// Adds one entry per element of values, in index order.
		addNewMeasure(measure);
    }
	
	/**
	 * Clearing the reference after stop() is what makes computeMeasures build a new util on its
	 * next call.
	 */
	public void stopTest()
	{
		if (egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}
	
};
