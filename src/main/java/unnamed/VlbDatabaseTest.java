/*
 * Reads the DBHelper performance counters through EgJNIUtil and reports four measures, either per
 * discovered instance or once for the default object when none are found. Indices 1 and 3 of each
 * counter row are execution times scaled by secs. Index 2, the running request total, becomes a
 * per-run difference using the previous total kept in lastReqs under the instance name or
 * 'default'. stopTest releases the counter reader, and the next computeMeasures creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class implements the method to monitor the VLB database (DBHelper counters)
 *
 */

public class VlbDatabaseTest extends GenericTest
{
	private  static final String counterObject = "DBHelper";
	private static final String [] counters1 = { "Current Database Requests",
											 			"Database Request Execution Time Past Minute",
												 		"Total Database Requests",
												 		"SP Execution Time Past Min",
												};


	private EgJNIUtil util1 = null;
	private static double secs = 0.001d;
	/**
	 * Maps an instance name or 'default' to the request total seen on the previous run; stopTest
	 * does not clear it.
	 */
	private Hashtable lastReqs = new Hashtable();

	public VlbDatabaseTest(String [] args)
	{
		super(args);
		setMeasureCount(4);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable res)
	{

		double [][] instanceValues = null;
		double [] defaultValues = null;

		String [] inst = EgJNIUtil.discoverInstances(counterObject);

		if(util1 == null)
		{
			util1 = new EgJNIUtil();
		}
		if(inst != null)
		{
			instanceValues = util1.getCounterValue(counterObject, inst, counters1);
			// A failed read stops the reader, so the next run starts a fresh one.
			if(instanceValues == null)
			{
				stopTest();
				return;
			}
			for(int i = 0; i < inst.length; i++)
			{
				ArrayList al = new ArrayList();
				// Positive times are multiplied by 0.001, so 2500 becomes 2.5; zero or negative
				// values pass through unchanged.
				if(instanceValues[i][1] > 0.0d)
					instanceValues[i][1] = instanceValues[i][1]*secs;
				if(instanceValues[i][3] > 0.0d)
					instanceValues[i][3] = instanceValues[i][3]*secs;
				// -5 marks the value as unavailable: there is no previous total, the counter is
				// negative, or the total is lower than last time.
				double rpm = -5.0d;
				if(instanceValues[i][2] < 0.0d)
					lastReqs.remove(inst[i]);
				else
				{
					Double d = (Double)lastReqs.get(inst[i]);
					if(d != null)
					{
						double last1 = d.doubleValue();
						// For example, a previous total of 100 and a current one of 160 give 60; a
						// drop to 40 gives -5, and 40 becomes the new baseline.
						rpm = instanceValues[i][2] - last1;
						if(rpm < 0)
							rpm = -5.0d;
					}
					lastReqs.put(inst[i],new Double(instanceValues[i][2]));
				}
				al.add(new Double(instanceValues[i][0]));
				al.add(new Double(instanceValues[i][1]));
				al.add(new Double(rpm));
				al.add(new Double(instanceValues[i][3]));

				addNewMeasure(inst[i], al);
			}
		}
		else
		{
			// With no instances, a single row of counters is read in counters1 order.
			defaultValues = util1.getCounterValue(counterObject, counters1);
			if(defaultValues == null)
			{
				stopTest();
				return;
			}
			ArrayList al = new ArrayList();
			double rpm = -5.0d;
			for( int i = 0; i < defaultValues.length; i++)
			{
				// Negative counters become -5 first, so the index 2 check below still treats them
				// as negative.
				if(defaultValues[i] < 0.0d)
					defaultValues[i] = -5.0d;
				if(i != 1 && i != 3)
				{
					if(i == 2)
					{
						if(defaultValues[i] < 0.0d)
							lastReqs.remove("default");
						else
						{
							Double d = (Double)lastReqs.get("default");
							if(d != null)
							{
								double last1 = d.doubleValue();
								rpm = defaultValues[i] - last1;
								if(rpm < 0)
									rpm = -5.0d;
							}
							lastReqs.put("default",new Double(defaultValues[i]));
						}

					}
				}
				else
				{
					if(defaultValues[i] > 0.0d)
						defaultValues[i] = defaultValues[i]*secs;
				}
			}
			al.add(new Double(defaultValues[0]));
			al.add(new Double(defaultValues[1]));
			al.add(new Double(rpm));
			al.add(new Double(defaultValues[3]));
			// Reported without an instance name, as the single default row.
			addNewMeasure(al);
		}


	}

	public void stopTest()
	{
		if(util1 != null)
		{
			util1.stop();
			util1 = null;
		}
	}

}
