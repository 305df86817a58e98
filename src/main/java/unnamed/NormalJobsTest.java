/*
 * Samples five job counters of the "BE Engine" performance object, either locally through JNI or
 * remotely through perfmon by NetBIOS name. It reports the job count change since the previous
 * sample and the average DBCC, pre-scan, run and verify time per new job. Fields kept between
 * calls hold the previous raw readings. stopTest releases the JNI helper, so the next pass builds
 * a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class NormalJobsTest extends GenericTest {
	/**
	 * Created lazily in computeMeasures and reset to null by stopTest.
	 */
	EgJNIUtil egPerfUtil = null;
	private static String object = "BE Engine";
	private static String counters[] = { "Normal Job Count", "Normal Job DBCC Time", "Normal Job Pre Scan Time",
			"Normal Job Run Time", "Normal Job Verify Time" };
	private double normalJobCount = -5.0;
	private double normalJobDBCCTime = -5.0;
	private double normalJobPreScanTime = -5.0;
	private double normalJobRunTime = -5.0;
	private double normalJobVerifyTime = -5.0;

	private double prevNormalJobCount = 0D;
	private double prevNormalJobDBCCTime = 0D;
	private double prevNormalJobPreScanTime = 0D;
	private double prevNormalJobRunTime = 0D;
	private double prevNormalJobVerifyTime = 0D;

	private double currNormalJobCount = -5.0;
	private double currNormalJobDBCCTime = -5.0;
	private double currNormalJobPreScanTime = -5.0;
	private double currNormalJobRunTime = -5.0;
	private double currNormalJobVerifyTime = -5.0;

	/**
	 * Stays true until the first complete sample; an early return leaves it set, so the next good
	 * sample is treated as the baseline again.
	 */
	private boolean flag = true;

	public NormalJobsTest(String[] args) {
		super(args);
		setMeasureCount(5);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable) {

		double[] agentlessValues = null;

		if (!meAgentless) {

			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}

			agentlessValues = egPerfUtil.getCounterValue(object, counters);

		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return;
			}
			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();

			}
			if (egPerfUtil != null) {
				agentlessValues = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
			}
		}

		if (agentlessValues == null || agentlessValues.length == 0) {
			setErrorMessage("No counter values are available ..." + targetHost);
			stopTest();
			return;
		}

		ArrayList allvalues = new ArrayList();
		// Assumes the array holds at least five values in the order of counters; the four time
		// counters are divided by 60 and the count is kept raw.
		normalJobCount = agentlessValues[0];
		normalJobDBCCTime = agentlessValues[1] / 60D;
		normalJobPreScanTime = agentlessValues[2] / 60D;
		normalJobRunTime = agentlessValues[3] / 60D;
		normalJobVerifyTime = agentlessValues[4] / 60D;

		// the first sample only sets the baseline for the deltas
		currNormalJobCount = (flag) ? -5.0 : (normalJobCount - prevNormalJobCount);
		prevNormalJobCount = normalJobCount;

		currNormalJobDBCCTime = (flag) ? -5.0 : (normalJobDBCCTime - prevNormalJobDBCCTime);
		prevNormalJobDBCCTime = normalJobDBCCTime;

		currNormalJobPreScanTime = (flag) ? -5.0 : (normalJobPreScanTime - prevNormalJobPreScanTime);
		prevNormalJobPreScanTime = normalJobPreScanTime;

		currNormalJobRunTime = (flag) ? -5.0 : (normalJobRunTime - prevNormalJobRunTime);
		prevNormalJobRunTime = normalJobRunTime;

		currNormalJobVerifyTime = (flag) ? -5.0 : (normalJobVerifyTime - prevNormalJobVerifyTime);
		prevNormalJobVerifyTime = normalJobVerifyTime;

		allvalues.add(new Double(currNormalJobCount));
		// Averages need a non-zero job delta, so on the baseline sample (-5.0) or when no new jobs
		// ran, all four averages are -5.0. Otherwise, e.g. count going from 10 to 14 and run time
		// from 30 to 42 gives 12 / 4 = 3.0.
		if (currNormalJobCount == -5.0 || currNormalJobCount == 0D) {

			allvalues.add(new Double(-5.0));
			allvalues.add(new Double(-5.0));
			allvalues.add(new Double(-5.0));
			allvalues.add(new Double(-5.0));

		} else {

			allvalues.add(new Double((currNormalJobDBCCTime / currNormalJobCount)));
			allvalues.add(new Double((currNormalJobPreScanTime / currNormalJobCount)));
			allvalues.add(new Double((currNormalJobRunTime / currNormalJobCount)));
			allvalues.add(new Double((currNormalJobVerifyTime / currNormalJobCount)));
		
		}

		addNewMeasure(allvalues);

		flag = false;
	}

	public void stopTest() {

		if (egPerfUtil != null)
			egPerfUtil.stop();

		egPerfUtil = null;
	}

	/**
	 * Standalone loop that takes a sample every second until the process is stopped.
	 */
	public static void main(String[] args) throws Exception {
		NormalJobsTest normalJobsTest = new NormalJobsTest(args);
		Hashtable errorTable = new Hashtable();

		while (true) {
			normalJobsTest.computeMeasures(errorTable);
			Thread.sleep(1000);
		}
	}
}
