/*
 * Runs a disk-alignment script on a Windows host and turns each of its output lines into one
 * measure per partition caption. The script runs locally through cscript, or, in agentless perfmon
 * mode, is copied to the remote host if it is missing and run there. The two modes produce one
 * list of '^'-separated lines, which computeMeasures parses in a single loop. Alongside the
 * measures it rebuilds the Diskaligntest_dd map from caption to device details, which
 * DiskAlignTest_DD reads after a run to attach detail lines to each caption.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DiskAlignTest extends GenericTest {
	/**
	 * Maps each partition caption to a four-element list: device name, name, device id (or a
	 * comma-joined list of ids), and unit info. computeMeasures replaces the map at the start of
	 * each run.
	 */
	protected Hashtable Diskaligntest_dd = new Hashtable();

	public DiskAlignTest(String args[]) {
		super(args);
		setMeasureCount(1);
	}

	public void freeTest() {
		Diskaligntest_dd.clear();
	}

	/**
	 * Builds the test from the command-line arguments and runs a single measurement cycle.
	 */
	public static void main(String args[]) throws Exception {

		Hashtable summaryResults = new Hashtable();
		DiskAlignTest diskalign = new DiskAlignTest(args);

		diskalign.computeMeasures(summaryResults);

	}

	/**
	 * Returns the standard-output lines of the command, or null when the exec helper gives back
	 * fewer than two lists. Error lines are only printed to the console, so output is still
	 * returned when the command also wrote errors.
	 */
	public ArrayList methodForCmdExec(String command) {
		ArrayList result = null;
		ArrayList execOutputLines = EgUtilities.createInstance()
				.getExecOutputLines(command);
		if (execOutputLines != null && execOutputLines.size() >= 2) {
			result = (ArrayList) execOutputLines.get(0);
			ArrayList errorList = (ArrayList) execOutputLines.get(1);
			if (errorList != null && errorList.size() > 0) {
				String str = errorList.toString();
				System.out.println("DiskAlignTest " + str + "  while running "
						+ command);
			}
		}// end if execOutputLines
		return result;
	}
	
    
	/**
	 * Leaves without adding measures when neither mode applies, when the host name is unknown, or
	 * when the script produced no lines.
	 */
	public void computeMeasures(Hashtable summaryResults) {

		Diskaligntest_dd = new Hashtable();
		int pos = 0;
		String str = null;

		ArrayList retList = null;
		if (!meAgentless) {
			// local diskAlign script
			retList = methodForCmdExec("cmd /c cscript.exe "
					+ EgMainAgent.strCScriptOptionalParamters + " "
					+ EgInstallInfo.getInstallDir()
					+ "/lib/eg_diskalign.vbs //Nologo");
		} else if (isPerfmon) {

			// In remote mode, an empty NetBIOS name means there is no host to run the script on,
			// so no measures are added.
			checkNbt();
			if (this.nbtName == null || this.nbtName.length() == 0) {
				return;
			}
			Object executor = null;
			XCmdGeneric cg = new XCmdGeneric(this.nbtName);
			str = EgInstallInfo.getInstallDir() + "/lib/eg_diskalign.vbs";
			// checking if file already exists on remote machine
			boolean results = cg
					.checkForExeOnRemote("eg_diskalign.vbs");
			// copying the executable on the fly, if it doesn't already exists
			// on remote machine
			if (!results) {
				cg.copyExeToRemote(str);
			}
			ArrayList tempRetList = cg
					.executeRemoteCommand("cscript.exe "
							+ EgMainAgent.strCScriptOptionalParamters + " "
							+ EgInstallInfo.getXCmdRemoteDirectory()
							+ "eg_diskalign.vbs //Nologo");
			// A two-element result is stdout and stderr. Any error line discards the whole output,
			// whereas the local path keeps its output despite errors.
			if (tempRetList != null && tempRetList.size() == 2) {
				ArrayList tempOutputList = (ArrayList) tempRetList.get(0);
				ArrayList tempErrorList = (ArrayList) tempRetList.get(1);
				if (tempErrorList != null && tempErrorList.size() > 0) {
					retList = null;
				} else {
					retList = tempOutputList;
				}
				// end if
			} else {
				retList = tempRetList;
			}
		}// end if remote based

		if (retList == null || retList.size() == 0) {
			return;
		} else {
			int size = retList.size();
			for (pos = 0; pos < size; pos++) {
				// -5 is the value reported when the alignment field cannot be parsed as a number.
				double Aligned = -5;
				String index = null;
				ArrayList data = new ArrayList();
				str = (String) retList.get(pos);
				if (str == null || str.length() == 0) {
					continue;
				}

				str = str.trim();
				// Skips the cscript banner lines, which do not hold data records.
				if (str == null || str.startsWith("Microsoft")
						|| str.startsWith("Copyright")) {
					continue;
				}

				StringTokenizer tokens = new StringTokenizer(str, "^");
				int elements = tokens.countTokens();

				// A record needs six '^' fields, in this order: device name, name, caption, device
				// id, unit info and alignment value.
				if (elements < 6) {
					continue;
				}
				String DeviceName = null;
				String Name = null;
				String Caption = null;
				String InfoUnit = null;
				String DeviceID = null;
				ArrayList diskdata = new ArrayList();

				DeviceName = tokens.nextToken();
				Name = tokens.nextToken();
				Caption = tokens.nextToken();
				DeviceID = tokens.nextToken();
				InfoUnit = tokens.nextToken();

				if (Caption != null) {
					String Aligned1 = tokens.nextToken();
					try {
						Aligned = Double.valueOf(Aligned1.trim())
								.doubleValue();

					} catch (Exception e) {
						Aligned = -5;
					}
					if (DeviceName == null) {
						DeviceName = "";
					}
					if (Name == null) {
						Name = "";
					}

					if (InfoUnit == null) {
						InfoUnit = "";
					}
					if (DeviceID == null) {
						DeviceID = "";
					}

					ArrayList diskData = new ArrayList();
					diskData.add(new Double(Aligned));
					addNewMeasure(Caption, diskData);

					ArrayList diskAligndata;

					// A caption seen again keeps its last device name and unit info but
					// accumulates device ids. Ids "A" then "B" give "A,B". Only an id equal to the
					// whole stored string is left out, so a later "B" after "A,B" gives "A,B,B".
					if (Diskaligntest_dd.containsKey(Caption)) {
						diskAligndata = (ArrayList) Diskaligntest_dd
								.get(Caption);
						index = DeviceID;
						if (diskAligndata != null) {
							if (diskAligndata.size() >= 3) {
								String indexList = (String) diskAligndata
										.get(2);
								if (indexList != null
										&& !indexList.equalsIgnoreCase(DeviceID)) {
									index = indexList + "," + DeviceID;
								}
							}
						}
						diskAligndata = new ArrayList();
						diskAligndata.add(DeviceName);
						diskAligndata.add(Name);
						diskAligndata.add(index);
						diskAligndata.add(InfoUnit);
						Diskaligntest_dd.put(Caption, diskAligndata);
					} else {
						diskAligndata = new ArrayList();
						diskAligndata.add(DeviceName);
						diskAligndata.add(Name);
						diskAligndata.add(DeviceID);
						diskAligndata.add(InfoUnit);
						Diskaligntest_dd.put(Caption, diskAligndata);
					}

				}
			}

		}
	}

}
