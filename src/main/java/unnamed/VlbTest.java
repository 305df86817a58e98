/*
 * Samples six VLB counters through EgJNIUtil and reports six measures: current requests, the
 * per-run increase in the CreateSession call, CreateSession failure, execute failure and request
 * totals, and the request execution time scaled by secs. The four totals are kept between runs so
 * each run reports the difference from the previous one, and firstSample marks when no previous
 * value exists yet. stopTest releases the reader and resets that state.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class implements the method to monitor the VLB counters
 *
 */

public class VlbTest extends GenericTest
{
	private  static final String counterObject = "VLB";
	private static final String [] counters1 = { "Current Requests",
											 			"Total CreateSession Calls",
											 			"Total CreateSession Failures",
											 			"Total Execute Failures",
												 		"Total Requests",
												 		"Request Execution Time Past Minute"
												};



	private EgJNIUtil util1 = null;

	private static double secs = 0.001d;
	/**
	 * firstSample is true until the first sample after start or stopTest, which only records baselines.
	 */
	private boolean firstSample = true;
	/**
	 * Last seen totals of counters 1 to 4, used as the baselines for the next run's differences.
	 */
	private double calls = 0.0d;
	private double fails = 0.0d;
	private double totReqs = 0.0d;
	private double failReqs = 0.0d;

	public VlbTest(String [] args)
	{
		super(args);
		setMeasureCount(6);
	}

	public void computeMeasures(Hashtable res)
	{

		double [] counterValues = null;

		if(util1 == null)
		{
			util1 = new EgJNIUtil();
		}
		counterValues = util1.getCounterValue(counterObject, counters1);
		// A failed read also resets firstSample through stopTest, so the next successful read only
		// records baselines.
		if(counterValues == null)
		{
			stopTest();
			return;
		}

		ArrayList al = new ArrayList();
			// Execution time is multiplied by 0.001 when positive, so 1200 becomes 1.2.
			if(counterValues[5] > 0.0d)
				counterValues[5] = counterValues[5]*secs;
			if(firstSample)
			{
				// first run: only remember the totals, no deltas yet
				firstSample = false;
				totReqs = counterValues[4];
				calls = counterValues[1];
				fails = counterValues[2];
				failReqs = counterValues[3];
				al.add(new Double(counterValues[0]));
				// -5 marks the four difference measures as unavailable on this run.
				al.add(new Double(-5.0d));
				al.add(new Double(-5.0d));
				al.add(new Double(-5.0d));
				al.add(new Double(-5.0d));
				al.add(new Double(counterValues[5]));
				addNewMeasure(al);
			}
			else
			{
				al.add(new Double(counterValues[0]));
				// For example, calls going from 500 to 530 report 30; a lower total, as after a
				// counter reset, reports -5, and the new total becomes the baseline.
				double rpm = counterValues[1] - calls;
				if(rpm < 0)
					rpm = -5.0d;
				calls = counterValues[1];
				al.add(new Double(rpm));
				double callsRpm = rpm;
				rpm = counterValues[2] - fails;
				if(rpm < 0)
					rpm = -5.0d;
				fails = counterValues[2];
				al.add(new Double(rpm));
				double frpm = 0.0d;
				if(callsRpm > 0)
					frpm = rpm / callsRpm;
				rpm = counterValues[3] - failReqs;
				if(rpm < 0)
					rpm = -5.0d;
				failReqs = counterValues[3];
				al.add(new Double(rpm));
				double failRpm = rpm;

				rpm = counterValues[4] - totReqs;
				if(rpm < 0)
					rpm = -5.0d;
				totReqs = counterValues[4];
				al.add(new Double(rpm));

				al.add(new Double(counterValues[5]));
				frpm = 0.0d;
				if(failRpm > 0)
					frpm = rpm / failRpm;
				// Measures are added in the same order as on the first sample, keeping the six
				// positions aligned.
				addNewMeasure(al);
			}




	}

	public void stopTest()
	{
		// Resets firstSample so the next run after a restart takes fresh baselines instead of deltas
		// against old totals.
		firstSample = true;
		if(util1 != null)
		{
			util1.stop();
			util1 = null;
		}
	}

}
