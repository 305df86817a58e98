/*
 * Reads the job counters of the "BE Engine" object and reports how much each changed since the
 * previous sample. computeMeasures fetches the values, scales the Time counters, and keeps
 * current, delta and previous values per counter in alldata. Two of the reported deltas are then
 * turned into ratios. stopTest releases the counter reader so that the next call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BEJobsTest extends GenericTest
{

	EgJNIUtil	egPerfUtil	= null;

	private static String		object		= "BE Engine";
	private static String[]		counters	= { "Active Job Count","Job Count","Failed Jobs",
												"Aborted Jobs","Job Run Time","Successful Jobs",
												"Device Wait Time","Mount Time","Server Active Time",
												"Server Run Time"};
	/**
	 * Per counter row: [0] current scaled value, [1] reported value (delta or derived ratio), [2]
	 * previous value for the next delta.
	 */
	double alldata[][]              = new double[10][3];
	private int			rowValue			= 0;
	private double		divValue			= 1;
	/**
	 * True until the first successful sample, so the first output is -5 for every measure.
	 */
	private boolean     flag                = true;

	public BEJobsTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable inputData)
	{
		double[] statAsDouble = null;
		if (!meAgentless)
		{
			if (egPerfUtil == null)
			{
				egPerfUtil = new EgJNIUtil();
			}
			statAsDouble = egPerfUtil.getCounterValue(object, counters);
		}
		else
		{
			if (isPerfmon)
			{
				checkNbt();
				if (nbtName == null)
				{
					System.out.println("Failed to get NbtName for " + targetHost);
					stopTest();
					return;
				}
				else if (egPerfUtil == null)
				{
	                EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				if (egPerfUtil != null)
				{
					statAsDouble = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
				}
			}
		}
		if (statAsDouble == null || statAsDouble.length == 0)
		{
			setErrorMessage("No counter values are available ..." + targetHost);
			stopTest();
		}
		else
		{

			ArrayList output = new ArrayList();
			for (rowValue = 0; rowValue < measureCount; rowValue++)
			{
                // Time counters are divided by 60, so a raw 120 becomes 2.
                if((counters[rowValue].endsWith("Time"))){
                    divValue = 60;
                }else
                    divValue = 1;

				alldata[rowValue][0] = statAsDouble[rowValue] / divValue;
				if (flag){
					alldata[rowValue][1] = -5;
				}else{
					alldata[rowValue][1] = (alldata[rowValue][0] - alldata[rowValue][2]);
				}

				alldata[rowValue][2] = alldata[rowValue][0];
			}
			// Average run time per job: a run-time delta of 6 over a job-count delta of 3 gives 2;
			// a non-positive delta gives -5.
			if (alldata[4][1] > 0 && alldata[1][1] > 0)
				alldata[4][1] = (alldata[4][1]/alldata[1][1]);
			else
				alldata[4][1] = -5;
			// Active time as a percentage of run time: deltas of 30 and 60 give 50.
			if (measureCount > 6)
				if(alldata[9][1] > 0 && alldata[8][1] > 0)
					alldata[8][1] = (alldata[8][1]/alldata[9][1])*100;
					else
						alldata[8][1] = -5;
			for (rowValue = 0; rowValue < measureCount; rowValue++)
				output.add(new Double(alldata[rowValue][1]));
            addNewMeasure(output);            
            flag = false;
		}


	}

	public void stopTest()
	{

		if (egPerfUtil != null)
        {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	public static void main(String[] args) throws Exception
	{
		BEJobsTest engrs = new BEJobsTest(args);
		Hashtable hash = new Hashtable();
										// Samples once per second without end.
										while(true)
										{
											engrs.computeMeasures(hash);
											 Thread.sleep(1000);
										}	
	}
}
