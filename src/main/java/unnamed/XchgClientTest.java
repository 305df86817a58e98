/*
 * Reads thirteen MSExchangeIS client RPC counters in one call and turns them into fifteen
 * measures. Most measures are differences from the previous sample divided by timeSinceLastTest,
 * two are percentages built from those differences, and three are reported as read. The prev_
 * fields carry each counter's last value between computeMeasures calls, and -1 marks that no
 * previous sample exists. stopTest resets them all and releases the EgJNIUtil, which is otherwise
 * created once and reused across calls.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgClientTest extends GenericTest {

	EgJNIUtil egPerfUtil = null;

	private static final String perfmonObj = "MSExchangeIS";

	private static final String[] perfmonCounters = {
			"Client: RPCs attempted", "Client: RPCs Failed",
			"Client: RPCs succeeded", "Client: Foreground RPCs Failed",
			"Client: Foreground RPCs succeeded",
			"Client: Latency > 2 sec RPCs", "Client: Latency > 5 sec RPCs",
			"Client: Latency > 10 sec RPCs",
			"Client: RPCs Failed: Server Too Busy/sec",
			"Client: RPCs Failed: Server Too Busy", "Slow QP Threads",
			"Slow Search Threads", "RPC Client Backoff/sec" };

	/**
	 * measureArray has 15 slots while resultArr has 13 counters, because slots 5 and 9 hold
	 * derived percentages.
	 */
	private static final int numMeasures = 15;

	private static final int numCounters = 13;

	private double prev_rpc_success_rate = -1;

	private double prev_rpc_failure_rate = -1;

	private double prev_rpc_attempt_rate = -1;

	private double prev_latencygt2secs = -1;

	private double prev_latencygt5secs = -1;

	private double prev_latencygt10secs = -1;

	private double prev_foreground_rpcs_failed = -1;

	private double prev_foreground_rpcs_succeeded = -1;

	private double prev_rpc_busy_sec = -1;

	private double prev_rpc_busy = -1;

	public XchgClientTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable htData) {
		Object counterValue = null;
		double[] resultArr = null;
		// Perfmon mode takes precedence; otherwise only a non-agentless run reads counters, and in
		// agentless non-perfmon mode resultArr stays null, so stopTest is called.
		if (isPerfmon) {
			if (nbtName == null) {
				errorMsg = "XChgClientTest : Failed to get the NETBios name for  "
						+ targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if (egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			resultArr = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters,
					nbtName, "perfmon");
		} else if (!meAgentless) {
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			resultArr = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters);
		}
		// A missing result, or one of any other length, is treated as a failed sample: stopTest
		// clears the stored previous values.
		if (resultArr != null && resultArr.length == numCounters) {
			double[] measureArray = new double[numMeasures];
			double[] avgCounterArray = new double[numCounters];
			// -5.0 is the value every slot starts with and keeps when no delta can be formed, such
			// as on the first sample.
			for (int i = 0; i < numMeasures; i++) {
				measureArray[i] = -5.0;
			}
			for (int i = 0; i < numCounters; i++) {
				avgCounterArray[i] = -5.0;
			}
			// A delta needs both the current reading and the stored one to be non-negative; the
			// current reading is stored either way.
			if (resultArr[0] >= 0 && prev_rpc_attempt_rate >= 0) {
				avgCounterArray[0] = resultArr[0] - prev_rpc_attempt_rate;
			}
			prev_rpc_attempt_rate = resultArr[0];
			measureArray[0] = avgCounterArray[0];

			if (resultArr[1] >= 0 && prev_rpc_failure_rate >= 0) {
				avgCounterArray[1] = resultArr[1] - prev_rpc_failure_rate;
			}
			prev_rpc_failure_rate = resultArr[1];
			measureArray[1] = avgCounterArray[1];

			if (resultArr[2] >= 0 && prev_rpc_success_rate >= 0) {
				avgCounterArray[2] = resultArr[2] - prev_rpc_success_rate;
			}
			prev_rpc_success_rate = resultArr[2];
			measureArray[2] = avgCounterArray[2];

			if (resultArr[3] >= 0 && prev_foreground_rpcs_failed >= 0) {
				avgCounterArray[3] = resultArr[3] - prev_foreground_rpcs_failed;
			}
			prev_foreground_rpcs_failed = resultArr[3];
			measureArray[3] = avgCounterArray[3];

			if (resultArr[4] >= 0 && prev_foreground_rpcs_succeeded >= 0) {
				avgCounterArray[4] = resultArr[4]
						- prev_foreground_rpcs_succeeded;
			}
			prev_foreground_rpcs_succeeded = resultArr[4];
			measureArray[4] = avgCounterArray[4];

			// Foreground success percentage: with 2 failed and 98 succeeded since the last sample,
			// 98*100/(2+98) = 98. With no foreground RPCs or a missing delta it reports 100.
			if (avgCounterArray[3] >= 0 && avgCounterArray[4] >= 0
					&& ((avgCounterArray[3] + avgCounterArray[4]) > 0)) {
				measureArray[5] = (avgCounterArray[4] / (avgCounterArray[3] + avgCounterArray[4])) * 100.0;
			} else {
				measureArray[5] = 100.0;
			}
			measureArray[5] = measureArray[5] >= 0 ? measureArray[5] : -5.0;

			if (resultArr[5] >= 0 && prev_latencygt2secs >= 0) {
				avgCounterArray[5] = resultArr[5] - prev_latencygt2secs;
			}
			prev_latencygt2secs = resultArr[5];
			measureArray[6] = avgCounterArray[5];

			if (resultArr[6] >= 0 && prev_latencygt5secs >= 0) {
				avgCounterArray[6] = resultArr[6] - prev_latencygt5secs;
			}
			prev_latencygt5secs = resultArr[6];
			measureArray[7] = avgCounterArray[6];

			if (resultArr[7] >= 0 && prev_latencygt10secs >= 0) {
				avgCounterArray[7] = resultArr[7] - prev_latencygt10secs;
			}
			prev_latencygt10secs = resultArr[7];
			measureArray[8] = avgCounterArray[7];

			// Percentage of successful RPCs outside the latency buckets. With 200 successes and
			// 10+5+5 slow, (200-20)*100/200 = 90. A negative result is clamped to 0.
			if (avgCounterArray[2] > 0 && avgCounterArray[5] >= 0
					&& avgCounterArray[6] >= 0 && avgCounterArray[7] >= 0) {
				measureArray[9] = (avgCounterArray[2] - (avgCounterArray[5]
						+ avgCounterArray[6] + avgCounterArray[7])) * 100.0
						/ avgCounterArray[2];
			} else {
				measureArray[9] = 100.0;
			}
			measureArray[9] = measureArray[9] >= 0 ? measureArray[9] : 0.0;

			if (resultArr[8] >= 0 && prev_rpc_busy_sec >= 0) {
				avgCounterArray[8] = resultArr[8] - prev_rpc_busy_sec;
			}
			prev_rpc_busy_sec = resultArr[8];
			measureArray[10] = avgCounterArray[8];

			if (resultArr[9] >= 0 && prev_rpc_busy >= 0) {
				avgCounterArray[9] = resultArr[9] - prev_rpc_busy;
			}
			prev_rpc_busy = resultArr[9];
			measureArray[11] = avgCounterArray[9];

			// These three are used as read, with no delta, and unlike the deltas they are not
			// divided by timeSinceLastTest below.
			measureArray[12] = resultArr[10];
			measureArray[13] = resultArr[11];
			measureArray[14] = resultArr[12];

			ArrayList ALResult = new ArrayList();
			for (int i = 0; i < measureArray.length; i++) {
				// Percentages 5 and 9 and the read values 12 to 14 are left as they are. Only
				// positive values become rates, so the -5.0 marker survives.
				if (i != 5 && i != 9 && i < 12 && measureArray[i] > 0
						&& timeSinceLastTest > 0) {
					// A delta of 600 with timeSinceLastTest of 300 becomes 2.0.
					measureArray[i] = (measureArray[i]) / (timeSinceLastTest);
				}
				// Only the first measureCount values are reported, so a smaller measure count
				// drops the trailing measures.
				if (i < measureCount) {
					ALResult.add(new Double(measureArray[i]));
				}
			}
			addNewMeasure(ALResult);
		} else {
			stopTest();
		}
	}

	/**
	 * Setting every stored counter back to -1 means the next successful sample only seeds the
	 * stored values and reports -5.0 for each delta.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
		this.prev_rpc_success_rate = -1;
		this.prev_rpc_failure_rate = -1;
		this.prev_rpc_attempt_rate = -1;
		this.prev_latencygt2secs = -1;
		this.prev_latencygt5secs = -1;
		this.prev_latencygt10secs = -1;
		this.prev_foreground_rpcs_failed = -1;
		this.prev_foreground_rpcs_succeeded = -1;
		this.prev_rpc_busy_sec = -1;
		this.prev_rpc_busy = -1;
	}

	/**
	 * Takes a single sample; since no earlier sample exists, every delta measure comes out as
	 * -5.0.
	 */
	public static void main(String[] args) throws InterruptedException {
		XchgClientTest test = new XchgClientTest(args);
		test.computeMeasures(new Hashtable());
	}

}
