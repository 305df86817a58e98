/*
 * Collects performance counters for each DFS Namespace Service Referrals instance and reports one
 * measure row per instance. computeMeasures reads the instances and four counters either locally
 * through EgJNIUtil or, when agentless in perfmon mode, remotely from the host's NetBIOS name. The
 * cumulative failed and processed request counts are turned into per-run deltas using the static
 * previous-value tables, and a failure percentage is derived from those deltas. stopTest releases
 * the EgJNIUtil handle, and computeMeasures calls it whenever discovery or the counter read fails.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test returns performance statistics related to DFS Namespace Service Referrals.
 * These performance statistics include the following for every DFS
 * Namespace Service Referral: Avg.Response Time, Requests Failed, Requests Processed, Requests
 * Processed/sec
 */
public class DFSNspServRefTest extends GenericTest {
	private static final String object = "DFS Namespace Service Referrals";
	private static final String[] counters = {
			"Avg.Response Time", "Requests Failed", "Requests Processed", "Requests Processed/sec"
	};
	/**
	 * Static, so previous counters, keyed by target host and instance, are shared by every
	 * instance of this test in the JVM and persist across runs.
	 */
	private static Hashtable prevReqFailHash = new Hashtable();
	private static Hashtable prevReqProcessHash = new Hashtable();
	/**
	 * Created lazily on first use and cleared by stopTest.
	 */
	private EgJNIUtil egutil = null;

	public DFSNspServRefTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	public void stopTest() {
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}

	public void computeMeasures(Hashtable oldHashtable) {
		double avgResTime = -5;
		double reqFailPrevTime = -5;
		double reqProcPrevTime = -5;
		double reqFailed = -5;
		double reqProcess = -5;
		double reqFailPerProcess = -5;
		double reqProcessPerSec = -5;
		double reqProcessDelta = -5;

		if (object == null) {
			System.out.println("[DFSNspServRefTest] object is null so return");
			return;
		}

		double value[][] = null;
		String instanceValue[] = null;

		if (!meAgentless) {
			if (egutil == null) {
				egutil = new EgJNIUtil();
			}
			instanceValue = egutil.discoverInstances(object);
			if (instanceValue == null) {
				System.out.println("[DFSNspServRefTest] instance values are null");
				stopTest();
				return;
			}
			value = egutil.getCounterValue(object, instanceValue, counters);
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "[DFSNspServRefTest] Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if (egutil == null) {
				egutil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}
			instanceValue = egutil.discoverPdhInstancesWithTotal(object, nbtName);
			if (instanceValue == null) {
				System.out.println("[DFSNspServRefTest] Perfmon InstanceValues are null");
				stopTest();
				return;
			}
			value = egutil.getCounterValue(object, instanceValue, counters, nbtName, "perfmon");
		}

		if (value == null || value.length == 0) {
			setErrorMessage("No counter values are available in [DFSNspServRefTest]"
					+ " for " + targetHost);
			stopTest();
			return;
		}

		double tempReqFailed = 0.0;
		double tempAvgResTime = 0.0;
		double tempProcReq = 0.0;
		double tempReqProcPerSec = 0.0;
		double tempReqFailPerProc = 0.0;
		double tempReqFailPerSec = 0.0;

		// value[i] is the counter row for instanceValue[i], with its columns in the order of
		// counters.
		for (int i = 0; i < instanceValue.length; i++) {
			String key = instanceValue[i].trim();
			if ((key == null) || (key.length() == 0) || key.equalsIgnoreCase("_total")) {
				continue;
			}
			// The host prefix keeps separate baselines in the shared static tables for instances
			// of the same name on different hosts.
			String hashKey = targetHost + "_" + key;
			avgResTime = value[i][0]; //Avg.Response Time
			reqFailed = value[i][1];
			reqProcess = value[i][2];
			reqProcessPerSec = value[i][3];

			// A negative timeSinceLastTest resets both baselines and reports -5 for both deltas.
			if (timeSinceLastTest < 0) {
				prevReqFailHash.put(hashKey, new Double(reqFailed));
				prevReqProcessHash.put(hashKey, new Double(reqProcess));
				reqFailPerProcess = -5;
				reqProcessDelta = -5;
			} else {
				if (!prevReqFailHash.containsKey(hashKey)) {
					prevReqFailHash.put(hashKey, new Double(reqFailed));
					reqFailPerProcess = -5;
				} else {
					reqFailPrevTime = ((Double) prevReqFailHash.get(hashKey)).doubleValue();
					// A current count below the stored one is treated as a counter reset: the
					// baseline moves to the new value and the delta is -5. For example, a stored
					// 40 followed by a read of 55 gives a delta of 15.
					if (reqFailPrevTime > reqFailed) {
						//Counter Reset
						prevReqFailHash.put(hashKey, new Double(reqFailed));
						reqFailPerProcess = -5;
					} else {
						reqFailPerProcess = reqFailed - reqFailPrevTime;
						prevReqFailHash.put(hashKey, new Double(reqFailed));
					}
				}

				if (!prevReqProcessHash.containsKey(hashKey)) {
					prevReqProcessHash.put(hashKey, new Double(reqProcess));
					reqProcessDelta = -5;
				} else {
					reqProcPrevTime = ((Double) prevReqProcessHash.get(hashKey)).doubleValue();
					if (reqProcPrevTime > reqProcess) {
						//Counter Reset
						prevReqProcessHash.put(hashKey, new Double(reqProcess));
						reqProcessDelta = -5;
					} else {
						reqProcessDelta = reqProcess - reqProcPrevTime;
						prevReqProcessHash.put(hashKey, new Double(reqProcess));
					}
				}
			}

			// The percentage is computed only when both deltas are valid; otherwise, or when both
			// deltas are zero, it stays 0. For example, 3 failed and 57 processed give 3/60*100 =
			// 5.
			double reqFailPercentPerTotalProcess = 0;
			if (reqFailPerProcess != -5 && reqProcessDelta != -5) {
				double totalReq = reqFailPerProcess + reqProcessDelta;
				if (totalReq > 0) {
					reqFailPercentPerTotalProcess = (reqFailPerProcess / totalReq) * 100;
				}
			}

			// The order is average response time, processed delta, failed delta, failure
			// percentage, then processed per second: five values, although counters has four
			// entries.
			ArrayList measurement = new ArrayList();
			measurement.add(new Double(avgResTime));
			measurement.add(new Double(reqProcessDelta));
			measurement.add(new Double(reqFailPerProcess));
			measurement.add(new Double(reqFailPercentPerTotalProcess));
			measurement.add(new Double(reqProcessPerSec));

			addNewMeasure(key, measurement);
		}
	}

	/**
	 * Runs one collection on a fresh test built from the command-line arguments.
	 */
	public static void main(String[] args) throws Exception {
		DFSNspServRefTest mm = new DFSNspServRefTest(args);
		mm.computeMeasures(new Hashtable());
	}
}
