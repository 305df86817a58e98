/*
 * Collects eleven Citrix server performance counters each cycle. It gets them in one of two ways:
 * by running a separate EgPerfmon.exe and parsing its output line, or by reading the counters
 * directly through a JNI helper, either locally or on a remote host addressed by NetBIOS name.
 * Before any direct read, a discovery step probes one counter under each of two object names and
 * keeps the matching counter set in instance fields. computeMeasures then turns raw values into
 * measures, and stopTest resets the delta state and releases the JNI helper.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Raw counter values arrive in an array whose index follows the order of the chosen counter-name
 * array, so both arrays must stay eleven entries long and in step with setMeasureCount(11).
 */
public class CtxMfXpSrvTest extends GenericTest {

	/**
	 * Created lazily in computeMeasures, then stopped and set to null in stopTest, so each cycle
	 * after a stop starts with a new helper.
	 */
	private EgJNIUtil egPerfUtil = null;

	// Citrix MetaFrame XP
	private static String object = "Citrix MetaFrame XP";
	private static String[] counters = { "Application Enumerations/sec",
			"Application Resolutions/sec", "Data Store Connection Failure",
			"DataStore bytes read/sec", "DataStore bytes written/sec",
			"Dynamic Store bytes read/sec", "DynamicStore bytes written/sec",
			"LocalHostCache bytes read/sec", "LocalHostCache bytes written/sec",
			"Zone Elections", "Zone Elections Won"

	};

	// Citrix MetaFrame Presentation Server
	private static String object3_0 = "Citrix MetaFrame Presentation Server";
	/**
	 * Differs from counters only in the spelling of the DynamicStore read counter, which is also
	 * the counter each discovery method probes.
	 */
	private static String[] counters3_0 = { "Application Enumerations/sec",
			"Application Resolutions/sec", "Data Store Connection Failure",
			"DataStore bytes read/sec", "DataStore bytes written/sec",
			"DynamicStore bytes read/sec", "DynamicStore bytes written/sec",
			"LocalHostCache bytes read/sec", "LocalHostCache bytes written/sec",
			"Zone Elections", "Zone Elections Won"

	};

	/**
	 * -1 means there is no previous sample, so the next Zone Elections reading is stored as a
	 * baseline instead of producing a delta.
	 */
	double lastElections = -1;

	double lastElectionsWon = -1;

	/**
	 * Chooses between the XP and the Presentation Server object and counter names; it is set only
	 * by discovery and otherwise stays false.
	 */
	boolean ctx3_0 = false;

	/**
	 * Once true, discovery is skipped for the life of the instance; stopTest does not reset it.
	 */
	boolean isCtxDiscoveryDone = false;

	/**
	 * Counts cycles since the last check for the executable on the remote host; the check runs
	 * only when the count is zero.
	 */
	private int checkCt = 0;

	private static int maxCheckCt = 18;

	/**
	 * Each probe uses its own short-lived EgJNIUtil, stopped at once. A single value other than -1
	 * under the XP object selects the XP counters; failing that, a match under the Presentation
	 * Server object selects the 3.0 counters. If neither matches, the flag stays false and the
	 * next cycle tries again.
	 */
	private void discoverCitrixVersion() {

		if (isCtxDiscoveryDone)
			return;
		EgJNIUtil util = new EgJNIUtil();
		String[] citrixCheck = { "Dynamic Store bytes read/sec" };
		String[] ctx3Check = { "DynamicStore bytes read/sec" };

		JNIResultObject obj = null;
		double[] values = util.getCounterValue(object, citrixCheck);
		util.stop();
		util = null;
		if (values != null && values.length == 1 && values[0] != -1f) { // pre 3.0
			ctx3_0 = false;
			System.out
					.println("Citrix metaframe server with feature release 3.0 found");
			isCtxDiscoveryDone = true;
			return;
		} else { // 3.0
			util = new EgJNIUtil();
			values = util.getCounterValue(object3_0, ctx3Check);
			util.stop();
			util = null;
			if (values != null && values.length == 1 && values[0] != -1f) {
				ctx3_0 = true;
				System.out
						.println("Citrix metaframe presentation server 3.0 found");
				isCtxDiscoveryDone = true;
				return;
			}
		}
		isCtxDiscoveryDone = false;
	}

	/**
	 * Remote variant of the probe: the same two-step check against the given host through the
	 * "perfmon" source, which also logs when both probes fail.
	 */
	private void discoverCitrixVersion(String hostname) {
		if (isCtxDiscoveryDone)
			return;
		EgJNIUtil util = new EgJNIUtil();
		String[] s1 = { "Dynamic Store bytes read/sec" };
		String[] s2 = { "DynamicStore bytes read/sec" };

		JNIResultObject obj = null;
		double[] values = util.getCounterValue(object, s1, hostname, "perfmon");
		util.stop();
		util = null;
		if (values != null && values.length == 1 && values[0] != -1f) { // pre 3.0
			ctx3_0 = false;
			System.out
					.println("Citrix metaframe server with feature release 3.0 found");
			isCtxDiscoveryDone = true;
			return;
		} else { // 3.0
			util = new EgJNIUtil();
			values = util.getCounterValue(object3_0, s2, hostname, "perfmon");
			util.stop();
			util = null;
			if (values != null && values.length == 1 && values[0] != -1f) {
				ctx3_0 = true;
				System.out
						.println("Citrix metaframe presentation server 3.0 found");
				isCtxDiscoveryDone = true;
				return;
			}
		}
		System.out.println("Citrix discovery is false ...");
		isCtxDiscoveryDone = false;
	}

	/**
	 * Raw value of the Separate_process parameter; computeMeasures reads it each cycle to decide
	 * isExec.
	 */
	private String execStr = null;

	private boolean isExec = false;

	private int noOfcount = 1;

	/**
	 * Second argument to the executable, scaled from measurePeriod in milliseconds: 200000 is at
	 * least 180000 but under 240000, so it becomes 3, and anything under 120000 stays 1.
	 */
	private int interval = 1;

	private String realCmd = "";
	/**
	 * Object name followed by eleven quoted counter names, in the same order as counters3_0, so
	 * parsed values line up with the per-counter conversions below.
	 */
	private static String execCmd = "\"Citrix MetaFrame Presentation Server\" \"Application Enumerations/sec\" \"Application Resolutions/sec\" \"Data Store Connection Failure\" "
			+ "\"DataStore bytes read/sec\" \"DataStore bytes written/sec\" \"DynamicStore bytes read/sec\" \"DynamicStore bytes written/sec\" "
			+ "\"LocalHostCache bytes read/sec\" \"LocalHostCache bytes written/sec\" \"Zone Elections\" \"Zone Elections Won\"";

	public CtxMfXpSrvTest(String[] checkArgs) {
		super(checkArgs);
		setMeasureCount(11);
		execStr = getValueForParam("Separate_process");

		if (measurePeriod >= (1000 * 240)) {
			interval = 4;
		} else if (measurePeriod >= (1000 * 180)) {
			interval = 3;
		} else if (measurePeriod >= (1000 * 120)) {
			interval = 2;
		}
		// Local command line, used only when the test runs with an agent and in exec mode.
		realCmd = EgInstallInfo.getInstallDir() + "\\lib\\EgPerfmon.exe "
				+ noOfcount + " " + interval + " " + execCmd;
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		// Whether to run the exe is decided by the "Separate_process" parameter.
		// If it is defaulted, the OS is checked: on Win2003 the exe is not used.
		boolean noCheckForOS = false;
		// An explicit true or yes turns exec mode on, and any other explicit value turns it off; a
		// missing value, none, null or auto leaves the choice to the OS check below.
		if (execStr != null
				&& !execStr.equalsIgnoreCase("none")
				&& !execStr.equalsIgnoreCase("null")
				&& !execStr.equalsIgnoreCase("auto")) {
			if (execStr.equalsIgnoreCase("true")
					|| execStr.equalsIgnoreCase("yes")) {
				isExec = true;
			} else {
				isExec = false;
			}
		} else {
			String os = "";
			// Agentless monitoring must resolve the NetBIOS name before the OS lookup;
			// noCheckForOS records that this was done so the perfmon branch does not resolve it
			// again.
			if (!meAgentless) {
				WindowsOsHelper helper = new WindowsOsHelper(reportingName,
						meAgentless);
				os = helper.setOs();
			} else {
				noCheckForOS = true;
				checkNbt();
				if (nbtName == null) {
					System.out.println("Failed to get NbtName for "
							+ targetHost);
					WindowsOsHelper.osNameHash.remove(reportingName);
					stopTest();
					return;
				} else {
					WindowsOsHelper helper = new WindowsOsHelper(nbtName,
							reportingName, meAgentless);
					os = helper.setOs();
				}
			}

			// An OS string containing 2003 selects direct counter reads; any other string,
			// including an empty one, selects the executable.
			if (os != null && os.indexOf("2003") > -1) {
				isExec = false;
			} else {
				isExec = true;
			}
		}

		JNIResultObject ro = null;
		ArrayList measures = new ArrayList();
		double[] counterVals = null;
		ArrayList alist = null;
		if (isPerfmon) {
			if (noCheckForOS == false) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  "
							+ targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
			}

			if (isExec) {

				JNIResultObject obj = null;
				XCmdGeneric pCmd = new XCmdGeneric(nbtName);
				String clientExe = EgInstallInfo.getInstallDir()
						+ "/lib/EgPerfmon.exe";
				try {
					// An exception from the check or the copy is only printed, and the remote
					// command still runs.
					if (checkCt == 0 && !pCmd.checkForExeOnRemote("EgPerfmon.exe")) {
						pCmd.copyExeToRemote(clientExe, true);
					}
					checkCt++;
					// The threshold is drawn again on each cycle, so for maxCheckCt 18 the
					// existence check repeats after a varying count between 9 and 27 cycles.
					if (checkCt >= getRandom(maxCheckCt)) {
						checkCt = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				String remoteCommand = EgInstallInfo.getXCmdRemoteDirectory()
						+ "EgPerfmon.exe " + noOfcount + " " + interval + " "
						+ execCmd;
				 alist = pCmd.executeRemoteCommand(remoteCommand);
			} else {
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				if (!isCtxDiscoveryDone)
					discoverCitrixVersion(nbtName);

				// A failed discovery reports eleven -5 values and stops the test, which resets the
				// election baselines.
				if (!isCtxDiscoveryDone) {
					ArrayList a = new ArrayList();
					for (int i = 0; i < 11; i++) {
						a.add(new Double(-5));
					}
					addNewMeasure(a);
					stopTest();
					return;
				}
				if (!ctx3_0) {
					counterVals = egPerfUtil.getCounterValue(object, counters,
							nbtName, "perfmon");
				} else {
					counterVals = egPerfUtil.getCounterValue(object3_0,
							counters3_0, nbtName, "perfmon");
				}
			}
		} else {
			// Agentless runs without perfmon collect nothing here, so counterVals stays null and
			// the empty-values path below reports -5 for every measure.
			if (!meAgentless) {
				if (isExec) {
					EgUtilities utility = EgUtilities.createInstance();
					alist = utility.getExecOutputLines(realCmd);
				} else {
					if (egPerfUtil == null) {
						egPerfUtil = new EgJNIUtil();
					}

					if (!isCtxDiscoveryDone) {
						discoverCitrixVersion();
					}

					if (!isCtxDiscoveryDone) {
						System.out
								.println("Failed to discover Citrix MF XP type ...");
						ArrayList a = new ArrayList();
						for (int i = 0; i < 11; i++) {
							a.add(new Double(-5));
						}
						addNewMeasure(a);
						stopTest();
						return;
					}

					if (!ctx3_0) {

						counterVals = egPerfUtil.getCounterValue(object,
								counters);
					} else {
						counterVals = egPerfUtil.getCounterValue(object3_0,
								counters3_0);
					}
				}
			} // !meAgentless	

		}
		String line = null;
		int ct = 0;
		StringTokenizer tk = null;
		String tmp = "";
		
		if (isExec) {
			// A result with two or more entries is treated as a wrapper whose first entry holds
			// the output lines.
			if (alist != null && alist.size() >= 2) {
				alist = (ArrayList) alist.get(0);
			}
			if (alist != null && alist.size() > 0) {
				ct = alist.size();
				for (int i = 0; i < ct; i++) {

					line = (String) alist.get(i);
					if (line == null) {
						continue;
					}
					line = line.trim();

					// Expects a line such as "No_Instances=5#2#0#..." with at least eleven
					// '#'-separated values, so index 0 gets 5 and index 1 gets 2. A line with
					// fewer values is ignored, and the last matching line wins.
					if (line.startsWith("No_Instances=")) {
						tmp = line.substring(line.indexOf("=") + 1);
						tk = new StringTokenizer(tmp, "#");
						if (tk.countTokens() >= 11) {
							counterVals = new double[11];
							int vCt = 0;
							while (tk.hasMoreTokens()) {
								counterVals[vCt] = EgLangInfo
										.getDoubleValue(tk.nextToken());
								vCt++;
							}
						}
					}
				} 
			}

		}

		double val = 0.0;

		// Reached when exec output had no usable line or direct reads returned nothing; all eleven
		// measures become -5.
		if (counterVals == null || counterVals.length == 0) {
			setErrorMessage("No counter values are available");
			ArrayList a = new ArrayList();
			for (int i = 0; i < 11; i++) {
				a.add(new Double(-5));
			}
			addNewMeasure(a);
			stopTest();
			return;
		}
		
		// Byte-rate counters are scaled to kilobytes: 2048 becomes 2.0, and a negative reading
		// becomes 0.
		if (!ctx3_0) {
			for (int i = 0; i < counters.length; i++) {
				if (counters[i].equals("DataStore bytes read/sec")
						|| counters[i].equals("DataStore bytes written/sec")
						|| counters[i].equals("Dynamic Store bytes read/sec")
						|| counters[i].equals("DynamicStore bytes written/sec")
						|| counters[i].equals("LocalHostCache bytes read/sec")
						|| counters[i].equals("LocalHostCache bytes written/sec")) {
					if (counterVals[i] < 0.0) {
						val = 0.0;
						measures.add(new Double(val));
					} else {
						measures.add(new Double(counterVals[i] / 1024));
					}
				}
				else if (counters[i].equals("Data Store Connection Failure")) {
					// A negative reading here is reported as -5, unlike other counters, which
					// clamp to 0.
					val = counterVals[i];
					if (val < 0) {
						val = -5;
					}
					measures.add(new Double(val));
				} 
				else if (counters[i].equals("Zone Elections")) {
					// Reports the increase since the last cycle. With a previous value of 4 and a
					// current value of 6 the result is 2. If the reading drops, -1 is reported,
					// and the baseline always moves to the current value.
					if (lastElections == -1) {
						lastElections = counterVals[i];
						measures.add(new Double(-1));
					} else {
						val = counterVals[i] - lastElections;
						if (val < 0)
							val = -1;
						measures.add(new Double(val));
						lastElections = counterVals[i];
					}
				}

				else if (counters[i].equals("Zone Elections Won")) {
					if (lastElectionsWon == -1) {
						lastElectionsWon = counterVals[i];
						measures.add(new Double(-1));
					} else {
						val = counterVals[i] - lastElectionsWon;
						if (val < 0)
							val = -1;
						measures.add(new Double(val));
						lastElectionsWon = counterVals[i];
					}
				}

				else {
					// The remaining counters, application enumerations and resolutions per second,
					// pass through with negatives clamped to 0.
					if (counterVals[i] < 0.0) {
						val = 0.0;
					} else {
						val = counterVals[i];
					}
					measures.add(new Double(val));
				}
			}
		}

		// For the Presentation Server 3.0 counters
		else {
			// The same per-counter rules, applied using the 3.0 counter names.
			for (int i = 0; i < counters3_0.length; i++) {
				if (counters3_0[i].equals("DataStore bytes read/sec")
						|| counters3_0[i].equals("DataStore bytes written/sec")
						|| counters3_0[i].equals("DynamicStore bytes read/sec")
						|| counters3_0[i]
								.equals("DynamicStore bytes written/sec")
						|| counters3_0[i]
								.equals("LocalHostCache bytes read/sec")
						|| counters3_0[i]
								.equals("LocalHostCache bytes written/sec")) {
					if (counterVals[i] < 0.0) {
						val = 0.0;
						measures.add(new Double(val));
					} else {
						measures.add(new Double(counterVals[i] / 1024));
					}
				} else if (counters3_0[i].equals("Data Store Connection Failure")) {
					val = counterVals[i];
					if (val < 0) {
						val = -5;
					}
					measures.add(new Double(val));
				} else if (counters3_0[i].equals("Zone Elections")) {
					if (lastElections == -1) {
						lastElections = counterVals[i];
						measures.add(new Double(-1));
					} else {
						val = counterVals[i] - lastElections;
						if (val < 0)
							val = -1;
						measures.add(new Double(val));
						lastElections = counterVals[i];
					}
				}

				else if (counters3_0[i].equals("Zone Elections Won")) {
					if (lastElectionsWon == -1) {
						lastElectionsWon = counterVals[i];
						measures.add(new Double(-1));
					} else {
						val = counterVals[i] - lastElectionsWon;
						if (val < 0)
							val = -1;
						measures.add(new Double(val));
						lastElectionsWon = counterVals[i];
					}
				}

				else {
					if (counterVals[i] < 0.0) {
						val = 0.0;
					} else {
						val = counterVals[i];
					}
					measures.add(new Double(val));
				}
			}
		}

		if (measures != null) {
			addNewMeasure(measures);

		}
	}

	/**
	 * Also runs after each failure path in computeMeasures, so the next successful cycle rebuilds
	 * the election baselines and reports -1 for both election measures.
	 */
	@Override
	public void stopTest() {
		lastElections = -1;
		lastElectionsWon = -1;
		if (egPerfUtil != null) { // close of test
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	// Random value between half and one and a half times the given value
	public long getRandom(int max) {
		// For max 18 the bounds are 9 and 27, and the result is 9 plus EgMainAgent.getRandom()
		// times 18, truncated to a long.
		double max1 = max * 1.50;
		double min1 = max * 0.50;
		return (long) (min1 + (EgMainAgent.getRandom() * (max1 - min1)));
	}
}
