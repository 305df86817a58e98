/*
 * Collects cluster checkpoint counters for crypto and registry checkpoints, restored and saved,
 * and reports them as one measure list. computeMeasures first refreshes cluster data through
 * collectMetrics and checks the ClusterStatus entries for this reporting name. It then reads the
 * counters, either locally or remotely in perfmon mode, through an EgJNIUtil that it creates only
 * when needed. stopTest releases that utility and clears the field, so the next run builds a fresh
 * one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

////////////////////////////////////
//	Test class for Checkpoint	  //
////////////////////////////////////

public class FCCheckPointTest extends FailOverClusterBase {

	private EgJNIUtil egPerfUtil = null;
	private boolean flag = false;

	private static final String object = "Cluster Checkpoint Manager";
	/**
	 * The counter names depend on the OS: the names ending in Delta are used when osName contains
	 * 2008, and the other set otherwise. Both arrays list crypto before registry and restored
	 * before saved, so each measure keeps the same position on either OS.
	 */
	private static final String[] counters2008 = { "Crypto Checkpoints Restored Delta",
			"Crypto Checkpoints Saved Delta", "Registry Checkpoints Restored Delta",
			"Registry Checkpoints Saved Delta" };

	private static final String[] counters2012 = { "Crypto Checkpoints Restored", "Crypto Checkpoints Saved",
			"Registry Checkpoints Restored", "Registry Checkpoints Saved" };

	public FCCheckPointTest(String args[]) {
		super(args);

		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable runTimeParams) {
		collectMetrics();
		ArrayList clusterStatusList = getClusterVauleForKey("ClusterStatus", reportingName);
		// Without status data, this run adds no measures.
		if (clusterStatusList == null || clusterStatusList.size() == 0) {
			return;
		}

		int csLen = clusterStatusList.size();
		for (int i = 0; i < csLen; i++) {
			String status = (String) clusterStatusList.get(i);
			// An empty entry ends the whole run, not just this iteration, so later entries are not
			// checked.
			if (status == null || status.length() == 0) {
				return;
			}
			status = status.trim();
			if (status.startsWith("ActiveNode")) {
				// StringTokenizer treats '~' and '!' each as a separate delimiter and drops empty
				// tokens, so an empty field shifts the later fields left. At least five tokens
				// must be present before the fixed positions are read.
				StringTokenizer st = new StringTokenizer(status, "~!~");
				if (st.countTokens() >= 5) {
					// only the fourth field is evaluated
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String activeNodeStop = st.nextToken();
					st.nextToken();

					// When isPassive is "no" and the fourth field is False, collection is skipped.
					// Every other combination falls through to reading the counters.
					if (isPassive.equalsIgnoreCase("no") && activeNodeStop.equalsIgnoreCase("False")) {
						return;
					}
				}
			}
		}
		try {
			double[] counterValues = null;
			// Agent mode reads the local counters. Agentless runs read only in perfmon mode; an
			// agentless run without perfmon leaves counterValues null, which stops the test below.
			if (!meAgentless) {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				if (osName.indexOf("2008") != -1) {
					counterValues = egPerfUtil.getCounterValue(object, counters2008);
				} else {
					counterValues = egPerfUtil.getCounterValue(object, counters2012);
				}
			} else if (isPerfmon) {
				checkNbt();
				if (nbtName == null || nbtName.length() == 0) {
					System.out.println("[FCCheckPointTest] Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
				}
				// The host check runs only when a new utility is built, so after stopTest it is
				// repeated on the next run.
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				if (osName.indexOf("2008") != -1) {
					counterValues = egPerfUtil.getCounterValue(object, counters2008, targetHost, "perfmon");
				} else {
					counterValues = egPerfUtil.getCounterValue(object, counters2012, targetHost, "perfmon");
				}
			}

			if (counterValues == null) {
				stopTest();
				return;
			}
			ArrayList measures = new ArrayList();
			// Takes the first measureCount values in order. If the array is shorter, the exception
			// is caught below and only logged. Negative readings are reported as -5, so -1 becomes
			// -5.00 while 0 stays 0.
			for (int i = 0; i < measureCount; i++) {
				double val = counterValues[i];
				if (val < 0.0) {
					val = -5.00;
				}
				Double measure = new Double(val);
				measures.add(measure);
			}

			addNewMeasure(measures);
		} catch (Exception e) {
			System.out
					.println("Exception occured while [FCCheckPointTest] compute measures calling : " + e.getMessage());
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Stop the performance counter utility
	 */
	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
}
