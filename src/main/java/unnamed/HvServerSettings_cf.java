/*
 * Runs the HvServerSettings.vbs script and reports one seven-value measure row for each DataRoot
 * line of its output. When meAgentless is false the script runs locally through cmd and cscript;
 * when meAgentless and isPerfmon are both true it runs on the remote host through XCmdGeneric.
 * computeMeasures hands each DataRoot line's fields to getValueOnly and getPermanentAddress for
 * cleanup before calling addNewMeasure. If the output lacks an exact #EG_SCRIPT_DONE# line,
 * configError is set and nothing is reported. checkCt1 persists across calls, so the script's
 * presence on the remote host is checked, and copied if absent, only every eighth call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class HvServerSettings_cf extends HypervTestBase {

	/**
	 * Counts calls between remote script checks, cycling 0..maxCheckCt-1. A remote run whose
	 * result is not a two-part list forces it back to 0, so the next call checks and copies again.
	 */
	private int checkCt1 = 0;
	private static int maxCheckCt = 8;

	public HvServerSettings_cf(String[] _args) {
		super(_args);
		// Seven measures, matching the seven values added for each DataRoot row.
		setMeasureCount(7);
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(java.util.Hashtable _configChangesAppsHash) {

		try {

			ArrayList commandOutputList = null;

			// When meAgentless is true but isPerfmon is false, commandOutputList stays null, so
			// the method returns without reporting or setting configError.
			if (!meAgentless) {
				String command = "cmd /c cscript.exe "
						+ EgMainAgent.strCScriptOptionalParamters + " "
						+ EgInstallInfo.getInstallDir()
						+ "/lib/HvServerSettings.vbs //Nologo";

				commandOutputList = methodForCmdExec(command);
			} else {

				if (isPerfmon) {

					checkNbt();

					// If nbtName is still null or empty after checkNbt, configError is set and the
					// run ends before any remote call.
					if (nbtName == null || nbtName.length() == 0) {
						System.out
								.println("[HvServerSettings_cf] Could not connect for "
										+ reportingName);
						configError = true;
						return;
					}

					XCmdGeneric xcmdGen = null;

					xcmdGen = new XCmdGeneric(nbtName);

					String command = EgInstallInfo.getInstallDir()
							+ "/lib/HvServerSettings.vbs";

					try {

						// Only check for the script on the remote host every maxCheckCt runs
						if (checkCt1 == 0) {
							// With maxCheckCt 8 this check runs on calls 1, 9, 17 and so on. A
							// failure here is only printed and does not stop the remote execution
							// below.
							boolean exeFound = xcmdGen
									.checkForExeOnRemote("HvServerSettings.vbs");

							if (!exeFound) {
								xcmdGen.copyExeToRemote(command, true);
							}
						}

						checkCt1++;
						if (checkCt1 >= maxCheckCt) {
							checkCt1 = 0;
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// The remote command runs the copy in the XCmd remote directory, not the local
					// install path used as the copy source.
					command = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " "
							+ EgInstallInfo.getXCmdRemoteDirectory()
							+ "HvServerSettings.vbs //Nologo";

					ArrayList outputList = xcmdGen.executeRemoteCommand(command);

					// The result is read as [stdout lines, stderr lines]. Any stderr line discards
					// the output, and any other result shape resets checkCt1.
					if (outputList != null && outputList.size() == 2) {
						ArrayList outlist = (ArrayList) outputList.get(0);
						ArrayList errorList = (ArrayList) outputList.get(1);

						if (errorList != null && errorList.size() > 0) {
							commandOutputList = null;
						} else {
							commandOutputList = outlist;
						}
					} else {
						checkCt1 = 0;
					}
				}
			}

			if (commandOutputList == null)
				return;

			// contains compares whole list elements with equals, so the marker must be an
			// untrimmed line of its own. Without it the output is treated as incomplete.
			if (!commandOutputList.contains("#EG_SCRIPT_DONE#")) {
				configError = true;
				return;
			}

			int listSize = commandOutputList.size();

			String singleRow = null;

			for (int i = 0; i < listSize; i++) {

				singleRow = ((String) commandOutputList.get(i)).trim();

				if (singleRow == null || singleRow.length() == 0)
					continue;

				if (singleRow.startsWith("DataRoot:")) {

					java.util.StringTokenizer stoken = new java.util.StringTokenizer(
							singleRow, "#");

					// A row needs at least seven '#'-separated tokens in fixed order; extra tokens
					// are ignored and shorter rows are skipped silently. For example, the token
					// 'DataRoot:D:\VMs' becomes 'D:\VMs' after getValueOnly.
					if (stoken.countTokens() >= 7) {
						String dataRootName = stoken.nextToken();
						String virtualHDIPath = stoken.nextToken();
						String macAddMinReqd = stoken.nextToken();
						String macAddMaxReqd = stoken.nextToken();
						String enableVHDResize = stoken.nextToken();
						String maximumNumaNodes = stoken.nextToken();
						String maximumVPsPerRoot = stoken.nextToken();

						dataRootName = getValueOnly(dataRootName);
						virtualHDIPath = getValueOnly(virtualHDIPath);
						macAddMinReqd = getValueOnly(macAddMinReqd);
						macAddMaxReqd = getValueOnly(macAddMaxReqd);
						enableVHDResize = getValueOnly(enableVHDResize);
						maximumNumaNodes = getValueOnly(maximumNumaNodes);
						maximumVPsPerRoot = getValueOnly(maximumVPsPerRoot);

						macAddMinReqd = getPermanentAddress(macAddMinReqd);
						macAddMaxReqd = getPermanentAddress(macAddMaxReqd);

						// Any other value, including the '-' placeholder from getValueOnly, maps
						// to '-'.
						if (enableVHDResize.equalsIgnoreCase("True")) {
							enableVHDResize = "Yes";
						} else if (enableVHDResize.equalsIgnoreCase("False")) {
							enableVHDResize = "No";
						} else {
							enableVHDResize = "-";
						}

						// Measure order is fixed by position and puts the virtual hard disk path
						// ahead of the data root, the reverse of the token order.
						ArrayList aList = new ArrayList();
						aList.add(virtualHDIPath);
						aList.add(dataRootName);
						aList.add(macAddMinReqd);
						aList.add(macAddMaxReqd);
						aList.add(enableVHDResize);
						aList.add(maximumNumaNodes);
						aList.add(maximumVPsPerRoot);

						addNewMeasure(aList);

					} // end if
				}
			}

		} catch (Exception e) {
			System.out
					.println("[HvServerSettings_cf] Exception occured while calling the computeMeasrues  "
							+ e);
		}
	}

	/**
	 * Returns the trimmed text after the first colon only, so 'DataRoot:C:\VMs' yields 'C:\VMs'.
	 * Null, empty or colon-less input, or blank text after the colon, yields '-'.
	 */
	private String getValueOnly(String value) {

		String returnValue = "-";

		if (value == null || value.length() == 0)
			return returnValue;

		int index = value.indexOf(":");

		if (index < 0)
			return returnValue;

		returnValue = value.substring(index + 1).trim();

		if (returnValue == null || returnValue.length() == 0)
			returnValue = "-";

		return returnValue;
	}

	// Formats a raw address string as character pairs separated by "-"
	private String getPermanentAddress(String addr) {

		// Inserts '-' before every even index after 0, so '00155D0A0B0C' becomes
		// '00-15-5D-0A-0B-0C'. An odd length leaves one trailing character, so 'ABC' gives 'AB-C'.
		// Null, empty or '-' input returns '-'.
		String defaultValue = "-";

		if (addr == null || addr.length() == 0 || addr.equalsIgnoreCase("-"))
			return defaultValue;

		addr = addr.trim();
		int length = addr.length();

		String macAddress = "";

		for (int i = 0; i < length; i++) {

			char c = addr.charAt(i);

			if (i % 2 == 0 && i != 0) {
				macAddress = macAddress + "-";
			}

			macAddress = macAddress + "" + c;
		}

		if (macAddress == null || macAddress.length() == 0
				|| macAddress.equalsIgnoreCase("-"))
			macAddress = "-";

		return macAddress;
	}

	/**
	 * Returns the command's stdout lines. It returns null when the exec result has fewer than two
	 * parts, when any stderr line was produced, or when stdout is null.
	 */
	private ArrayList methodForCmdExec(String command) {

		ArrayList returnList = null;

		ArrayList outputList = EgUtilities.createInstance().getExecOutputLines(
				command);

		if (outputList == null || outputList.size() < 2) {
			System.out.println(command + "command failed to execute");
			return null;
		}

		ArrayList outlist = (ArrayList) outputList.get(0);
		ArrayList errorList = (ArrayList) outputList.get(1);

		if (errorList != null && errorList.size() > 0) {
			returnList = null;
		} else {
			if (outlist == null) {
				System.out.println("The command  " + command
						+ " output is null " + reportingName);
				returnList = null;
			} else {
				returnList = outlist;
			}
		}

		return returnList;
	}

}
