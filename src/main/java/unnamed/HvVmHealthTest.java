/*
 * Collects per-VM health by running HvVmHealth.vbs, locally through cmd or on the remote host
 * through XCmdGeneric when agentless. It parses lines starting with "VmName:" into '#'-separated
 * label:value fields. Each VM gets one measure, its remapped health state code. It also gets a
 * detail list stored in ddHash under its name: enabled-state text, id, operational-status text,
 * and a value from HvVmICs.vbs. ddHash is replaced at the start of each run and by freeTest, and
 * the counters checkCt and checkCt1 limit how often each script's presence on the remote host is
 * checked.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 * Class : HvVmHealthTest Description: This test runs HvVmHealth.vbs and collects
 * the following per VM : 1)Vm Health State 2)Vm enabled state
 * 3)ID 4)operational status
 */
public class HvVmHealthTest extends HypervTestBase {
	/**
	 * Cycles since the remote copy of HvVmHealth.vbs was last checked; at 0 the check runs, and
	 * the script is copied if it is missing.
	 */
	private int checkCt = 0;
	/**
	 * Same counter for HvVmICs.vbs, used by getICs.
	 */
	private int checkCt1 = 0;
	/**
	 * A presence check runs once every 24 cycles.
	 */
	private static int maxCheckCt = 24;
	/**
	 * Maps VM name to [enabled state, VM id, operational status, ICs value]; read by
	 * HvVmHealthTest_DD.
	 */
	public Hashtable ddHash = new Hashtable();

	public HvVmHealthTest(String[] args) {
		super(args);
		setMeasureCount(1);
		this.isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable dataHashtable) {
		// Replaced at the start of the run, so VMs no longer reported drop out of the details.
		ddHash = new Hashtable();
		ArrayList healthInfo = null;
		if (!this.meAgentless) {
			String command = "cmd /c cscript.exe "
					+ EgMainAgent.strCScriptOptionalParamters + " "
					+ EgInstallInfo.getInstallDir()
					+ "/lib/HvVmHealth.vbs //Nologo";
			healthInfo = methodForCmdExec(command);
		} else {
			// Agentless runs measure nothing unless isPerfmon is set.
			if (!this.isPerfmon) {
				return;
			}
			this.checkNbt();
			if (nbtName == null || nbtName.length() == 0) {
				return;
			}

			XCmdGeneric xCmd = null;
			xCmd = new XCmdGeneric(nbtName);
			String fileFrom = EgInstallInfo.getInstallDir()
					+ "/lib/HvVmHealth.vbs";
			try {
				// Trace: checkCt 0 checks and becomes 1; it climbs to 24 and resets to 0, so the
				// next run checks again.
				if (checkCt == 0
						&& !xCmd.checkForExeOnRemote("HvVmHealth.vbs")) {
					xCmd.copyExeToRemote(fileFrom, true);
				}
				// Check counter is incremented after each cycle and checked
				// against
				// max checks defined above. If it exceeds max checks, counter
				// is
				// reset and file's existence is re-verified
				checkCt++;
				if (checkCt >= maxCheckCt) {
					checkCt = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String egXcmd = "cscript.exe "
					+ EgMainAgent.strCScriptOptionalParamters + " "
					+ EgInstallInfo.getXCmdRemoteDirectory() + "HvVmHealth.vbs "
					+ "//Nologo";
			ArrayList list = xCmd.executeRemoteCommand(egXcmd);

			// Execution of remote command will return a list of arraylist
			// containing info/error
			// if contains only info proceed
			if (list != null && list.size() == 2) {
				ArrayList errorList = (ArrayList) list.get(0);
				ArrayList infoList = (ArrayList) list.get(1);

				if (infoList == null || infoList.size() <= 0) {
					healthInfo = errorList;
				}
			} else {// reset checkCt
				// Any other result resets the counter, so the script's presence is checked again
				// next run.
				this.checkCt = 0;
			}
		}// end of ag;entless

		if (healthInfo == null || healthInfo.size() == 0) {
			return;
		}

		// With no ICs data the table is left empty, so every VM gets "-" below.
		Hashtable ICsInfoHash = this.getICs();

		if (ICsInfoHash == null || ICsInfoHash.size() == 0) {
			ICsInfoHash = new Hashtable();
		}

		int size = healthInfo.size();
		String line = null;
		for (int i = 0; i < size; i++) {
			line = (String) healthInfo.get(i);
			line = line.trim();
			// Only trimmed lines starting with "VmName:" are parsed; all others are skipped.
			if (line == null || line.length() == 0 || !line.startsWith("VmName:")) {
				continue;
			}
			StringTokenizer st = new StringTokenizer(line, "#");
			// At least five '#'-separated tokens are needed; any beyond five are ignored.
			if (st.countTokens() < 5) {
				continue;
			}
			String vmName = st.nextToken().trim();
			String healthState = st.nextToken().trim();
			String enabledState = st.nextToken().trim();
			String vmId = st.nextToken().trim();
			String opStatus = st.nextToken().trim();

			// Each token is "label:value"; getValueOnly keeps the text after the first colon, so
			// "Id:12" gives "12".
			vmName = this.getValueOnly(vmName);
			healthState = this.getValueOnly(healthState);
			enabledState = this.getValueOnly(enabledState);
			vmId = this.getValueOnly(vmId);
			opStatus = this.getValueOnly(opStatus);

			// Blank or unparsable values become -5, which the switches below map to "N/A".
			double dbHealthState = this.getDoubleValue(healthState);
			int intEnabledState = (int) this.getDoubleValue(enabledState);
			int intvmId = (int) this.getDoubleValue(vmId);
			int intOpStatus = (int) this.getDoubleValue(opStatus);

			// Map the reported health state codes onto the measure values
			if (dbHealthState == 5.0) {
				dbHealthState = 1;
			} else if (dbHealthState == 20.0) {
				dbHealthState = 3;
			} else if (dbHealthState == 25.0) {
				dbHealthState = 3;
			}
			String enabledStateStr = this.getEnabledState(intEnabledState);
			String opStatusStr = this.getOperationalStatus(intOpStatus);

			ArrayList ddList = new ArrayList();
			ddList.add(enabledStateStr);
			// The id goes through double and int, so "12" is stored as "12" and any fractional
			// part is dropped.
			ddList.add(intvmId + "");
			ddList.add(opStatusStr);
			String enabledICs = "";
			// The ICs table is keyed by the VM name as parsed from HvVmICs.vbs output, so names
			// must match exactly.
			if(ICsInfoHash.containsKey(vmName)){
				enabledICs = (String) ICsInfoHash.get(vmName);
			}
			if(enabledICs == null || enabledICs.trim().length() == 0){
				enabledICs = "-";
			}			
			ddList.add(enabledICs);
			this.ddHash.put(vmName, ddList);

			ArrayList lineList = new ArrayList();
			lineList.add(new Double(dbHealthState));

			// One measure per VM, keyed by its name.
			addNewMeasure(vmName, lineList);
		}
	}

	/**
	 * Codes not listed, including -5 from unparsable input, give "N/A".
	 */
	private String getEnabledState(int intEnabledState) {
		String enabledState = "N/A";
		switch (intEnabledState) {
		case 0:
			enabledState = "Unknown";
			break;
		case 2:
			enabledState = "Running";
			break;
		case 3:
			enabledState = "Turned Off";
			break;
		case 32768:
			enabledState = "Paused";
			break;
		case 32769:
			enabledState = "Suspended";
			break;
		case 32770:
			enabledState = "Starting";
			break;
		case 32771:
			enabledState = "Snapshotting";
			break;
		case 32773:
			enabledState = "Saving";
			break;
		case 32774:
			enabledState = "Stopping";
			break;
		case 32776:
			enabledState = "Pausing";
			break;
		case 32777:
			enabledState = "Resuming";
			break;
		}
		return enabledState;
	}

	/**
	 * Codes not listed give "N/A".
	 */
	private String getOperationalStatus(int intOpStatus) {
		String opStatus = "N/A";
		switch (intOpStatus) {
		case 2:
			opStatus = "Ok";
			break;
		case 3:
			opStatus = "Degraded";
			break;
		case 5:
			opStatus = "Predictive Failure";
			break;
		case 10:
			opStatus = "Stopped";
			break;
		case 11:
			opStatus = "In Service";
			break;
		case 15:
			opStatus = "Dormant";
			break;
		}
		return opStatus;
	}

	/**
	 * Runs HvVmICs.vbs the same way as the health script and maps each VM name to the fourth field
	 * of its line; returns an empty table when the platform check, NetBIOS name or output is
	 * missing.
	 */
	private Hashtable getICs() {
		Hashtable retHash = new Hashtable();

		ArrayList icsInfo = null;
		if (!this.meAgentless) {
			String command = "cmd /c cscript.exe "
					+ EgMainAgent.strCScriptOptionalParamters + " "
					+ EgInstallInfo.getInstallDir()
					+ "/lib/HvVmICs.vbs //Nologo";
			icsInfo = methodForCmdExec(command);
		} else {
			if (!this.isPerfmon) {
				return retHash;
			}
			this.checkNbt();
			if (nbtName == null || nbtName.length() == 0) {
				return retHash;
			}

			XCmdGeneric xCmd = null;
			xCmd = new XCmdGeneric(nbtName);
			String fileFrom = EgInstallInfo.getInstallDir()
					+ "/lib/HvVmICs.vbs";
			try {
				if (checkCt1 == 0
						&& !xCmd.checkForExeOnRemote("HvVmICs.vbs")) {
					xCmd.copyExeToRemote(fileFrom, true);
				}
				// Check counter is incremented after each cycle and checked
				// against
				// max checks defined above. If it exceeds max checks, counter
				// is
				// reset and file's existence is re-verified
				checkCt1++;
				if (checkCt1 >= maxCheckCt) {
					checkCt1 = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String egXcmd = "cscript.exe "
					+ EgMainAgent.strCScriptOptionalParamters + " "
					+ EgInstallInfo.getXCmdRemoteDirectory() + "HvVmICs.vbs "
					+ "//Nologo";
			ArrayList list = xCmd.executeRemoteCommand(egXcmd);

			// Execution of remote command will return a list of arraylist
			// containing info/error
			// if contains only info proceed
			if (list != null && list.size() == 2) {
				ArrayList errorList = (ArrayList) list.get(0);
				ArrayList infoList = (ArrayList) list.get(1);

				if (infoList == null || infoList.size() <= 0) {
					icsInfo = errorList;
				}
			} else {// reset checkCt1
				this.checkCt1 = 0;
			}
		}// end of ag;entless

		if (icsInfo == null || icsInfo.size() <= 0) {
			return retHash;
		}

		int size = icsInfo.size();
		String line = null;
		for (int i = 0; i < size; i++) {
			line = (String) icsInfo.get(i);
			if (line == null || line.trim().length() == 0) {
				continue;
			}

			// Fields are separated by the literal "#~#", and at least four are needed.
			ArrayList tokenList = this.myTokenizer(line, "#~#");
			if (tokenList == null || tokenList.size() < 4) {
				continue;
			}

			String vm = (String) tokenList.get(0);
			String feature = (String) tokenList.get(1);
			String status = (String) tokenList.get(2);
			String versionNumber = (String) tokenList.get(3);

			// Lines with an empty fourth field are skipped; for a repeated VM name, the later line
			// replaces the earlier one.
			if (versionNumber == null || versionNumber.trim().length() == 0) {
				continue;
			}
			// The key goes through getValueOnly, but the stored value is kept as read; a key token
			// without a colon becomes "".
			retHash.put(getValueOnly(vm), versionNumber);
		}
		return retHash;
	}

	/**
	 * Splits on the whole delimiter string rather than on each of its characters. Trace:
	 * "a#~#b#~#" gives "a" (delimiter at 1, next start 4), "b" (delimiter at 5, next start 8),
	 * then "" for the remaining tail.
	 */
	private ArrayList myTokenizer(String targetStr, String delimeter) {
		if (targetStr == null || targetStr.length() == 0) {
			return new ArrayList();
		}

		ArrayList retList = new ArrayList();

		int index = 0;
		int nextIndex = 0;
		index = targetStr.indexOf(delimeter);
		while (index >= 0) {
			retList.add(targetStr.substring(nextIndex, index).trim());
			nextIndex = index + delimeter.length();
			index = targetStr.indexOf(delimeter, nextIndex);
		}
		retList.add(targetStr.substring(nextIndex).trim());
		return retList;
	}

	/**
	 * Returns -5 for blank or unparsable text, so callers see a negative code rather than an
	 * exception.
	 */
	private double getDoubleValue(String doubleStr) {
		doubleStr = doubleStr.trim();
		if (doubleStr == null || doubleStr.length() == 0) {
			return -5.0;
		}
		double doubleVal = 0.0;
		try {
			doubleVal = Double.parseDouble(doubleStr);
		} catch (NumberFormatException nfe) {
			System.out
					.println("[HvVmHealthTest] Exception occured while calling getDoubleValue method "
							+ nfe);
			doubleVal = -5;
		}
		return doubleVal;
	}

	/**
	 * Returns the untrimmed text after the first colon, so "a:b:c" gives "b:c"; returns "" when
	 * there is no colon.
	 */
	private String getValueOnly(String targetStr) {
		if (targetStr == null || targetStr.length() == 0
				|| targetStr.indexOf(":") < 0) {
			return "";
		}
		return targetStr.substring(targetStr.indexOf(":") + 1);
	}

	/**
	 * Expects at least two lists from getExecOutputLines and returns the first; returns null on a
	 * short result or an empty first list.
	 */
	private ArrayList methodForCmdExec(String commandStr) {
		EgUtilities util = EgUtilities.createInstance();
		ArrayList processOutputList = util.getExecOutputLines(commandStr);

		if (processOutputList == null || processOutputList.size() < 2) {
			System.out.println(commandStr + "command failed to execute");
			return null;
		}
		ArrayList infoList = (ArrayList) processOutputList.get(0);

		if (infoList == null || infoList.size() <= 0) {
			System.out.println("The command  " + commandStr
					+ " output is null or empty for " + reportingName);
			return null;
		}
		return infoList;
	}
}
