package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * DESCRIPTION This class retrieves performance and configuration information
 * for the various components relating to a XenDesktop desktop delivery
 * environment. It runs a single script (XenDDCAll.ps1) to get all farm
 * related information.
 * 
 * FIELDS None
 * 
 * NOTES This class will be extended by the test classes and will not be
 * instantiated/used directly. This ensures that the information is
 * collected just once per measure period and shared across the tests.
 * 
 */

public class XenDDCTestBase extends GenericTest {
	/**
	 * Instance copy of the per-reportingName timestamp; getObjects loads it from lastTimeHash
	 * before each check and fillObjects writes it back, so every instance sharing a reportingName
	 * sees the same last run.
	 */
	private long lastTime = 0; // last time that commands were executed
	/**
	 * Each instance locks its own String here, so two instances with the same reportingName are
	 * not serialized by this lock; the shared state lives in the static hashes.
	 */
	private String vm = new String("Xen_DDC"); // dummy vm name; used as the
	// lock for data collection
	private static String sync = new String("gk");
	/**
	 * Counter used only to give each new reportingName a distinct dummy vm name, e.g. the first
	 * two get "Xen_DDC_0" and "Xen_DDC_1". Only changed inside the sync block.
	 */
	public static int ddcCount = 0;
	private boolean isCollectDataStatus = false;
	public String lockstr = new String("ddc"); // lock string that will point
	// to the object that needs to be
	// locked depending on which
	// group/vm/farm, etc. currently
	// being reported upon
	public static Hashtable syncStringHash = new Hashtable(); // reference to
	// locking means
	// used in
	// synchronized blocks
	public static Hashtable vmHash = new Hashtable();
	/**
	 * Keyed by reportingName; must hold a Long before collectMetrics runs, or getObjects unboxes
	 * null and throws.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Keys are reportingName plus ":Farm", ":Controllers", ":DesktopGroups", ":VirtualDesktops" or
	 * ":Session"; subclasses read these exact strings.
	 */
	public static Hashtable totalOutputHash = new Hashtable();
	public static Hashtable farmMasterHash = new Hashtable();
	public static Hashtable hostNameHash = new Hashtable();
	public static Hashtable sessionHash = new Hashtable();
	public static Hashtable virtualDesktopHash = new Hashtable();
	/**
	 * Name of the powershell script.
	 */
	private static String cmd = null;

	public XenDDCTestBase(String args[]) {
		super(args);
		// Static, so every instance overwrites the same path; the last constructor to run decides
		// the script used by all.
		cmd = EgInstallInfo.getInstallDir() + "/lib/XenDDCAll.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled){
			cmd = EgInstallInfo.getInstallDir()
			+ "/bin/PSSignedScripts/lib/XenDDCAll.ps1"; 
		}
		// Only the first instance for a reportingName creates its lock string, vm name and
		// lastTime entry; later ones reuse them.
		synchronized (sync) {
			if (((String) syncStringHash.get(reportingName)) == null) {
				String name = new String(reportingName); // used for locking
				// purposes
				syncStringHash.put(reportingName, name);
				// the Xen_DDC vm will be the name of the dummy vm for a
				// particular
				// instance of XenDDCTest
				String vmName = new String("Xen_DDC_" + ddcCount);
				ddcCount++;
				vmHash.put(reportingName, vmName);
				// the lastTimeHash needs to have a value for the reporting
				// name before it is read in collectMetrics
				lastTimeHash.put(reportingName, new Long(0));
			}
			lockstr = (String) syncStringHash.get(reportingName);
		} // sync block
		// Seeds lastTimeHash with this instance's lastTime of 0, so the first collectMetrics
		// always runs the script.
		fillObjects();
	}

	public void collectMetrics() {
		synchronized (vm) {
			getObjects();
			long currentTime = System.currentTimeMillis();
			// collect metrics only once in each measurePeriod (in milliseconds)
			if ((currentTime - lastTime) >= (0.9 * measurePeriod)) {
				isCollectDataStatus = true;
				lastTime = currentTime;
				// Stores the new time before running the script, so other tests reading the hash
				// in the meantime skip the run.
				fillObjects();
			} else {
				isCollectDataStatus = false;
			}
			if (isCollectDataStatus == true) {
				executePSScript();
				// This second timestamp is not written back to lastTimeHash, so the shared value
				// stays at the time before the script ran.
				lastTime = System.currentTimeMillis();
			}
		} // sync block
	}

	private void fillObjects() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getObjects() {
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}

	/**
	 * The method to execute the power shell script command and return response.
	 */
	private void executePSScript() {
		ArrayList execOutput = null;
		ArrayList execErrors = null;
		// The result holds stdout lines at index 0 and stderr lines at index 1; either may be
		// missing.
		ArrayList output = EgUtilities.createInstance()
		.getExecOutputLinesForPSCommand(cmd);
		if (output != null && output.size() > 0) {
			execOutput = (ArrayList) output.get(0);
		}
		if (output != null && output.size() > 1) {
			execErrors = (ArrayList) output.get(1);
			if (execErrors != null && execErrors.size() > 0) {
				String exceptionText = execErrors.toString();
				// Errors are logged but parsing still goes on with whatever stdout came back.
				logToErrorFile("ERROR", "XenDDCTestBase",
						"Could not execute powershell command. "
						+ "Please ensure that Citrix Xen DDC Powershell SDK is installed. "
						+ "Also make sure that the command " + "'"
						+ "Set-ExecutionPolicy RemoteSigned"
						+ "' has been issued to set the Powershell policy.");
				logToErrorFile("ERROR", "XenDDCTestBase", exceptionText);
			}
		}
		if (execOutput != null && execOutput.size() != 0) {
			// Parsing the output now
			int size = execOutput.size();
			// Matching values in the output to the Strings to find the indices
			int farmStart = execOutput.indexOf("Farm");
			int controllerStart = execOutput.indexOf("Controllers");
			int desktopGroupDetailsStart = execOutput
			.indexOf("Desktop Groups");
			int virtualDesktopStart = execOutput.indexOf("Virtual Desktops");
			int sessionStart = execOutput.indexOf("Sessions");
			// getting the log lines into different ArrayLists with respect to
			// parts of the output
			ArrayList farmDetailsOutput = new ArrayList();
			ArrayList farmControllerOutput = new ArrayList();
			ArrayList farmDesktopGroupDetailsOutput = new ArrayList();
			ArrayList farmVirtualDesktopOutput = new ArrayList();
			ArrayList farmSessionOutput = new ArrayList();

			for (int i = (farmStart + 2); i < controllerStart; i++) {
				farmDetailsOutput.add(execOutput.get(i));
			}
			for (int i = (controllerStart + 2); i < desktopGroupDetailsStart; i++) {
				farmControllerOutput.add(execOutput.get(i));
			}
			for (int i = (desktopGroupDetailsStart + 2); i < virtualDesktopStart; i++) {
				farmDesktopGroupDetailsOutput.add(execOutput.get(i));
			}
			ArrayList actualFarmVirtualDesktopOutput = new ArrayList();
			for (int i = (virtualDesktopStart + 2); i < sessionStart; i++) {
				actualFarmVirtualDesktopOutput.add(execOutput.get(i));
			}

			//Process the content for obtaining desktop name column values.
			 farmVirtualDesktopOutput = getDesktopLists(farmDesktopGroupDetailsOutput,
					actualFarmVirtualDesktopOutput);
			
			for (int i = (sessionStart + 2); i < size; i++) {
				farmSessionOutput.add(execOutput.get(i));
			}
			// putting the details into an overall hash for later retrieval by
			// the individual test classes
			XenDDCTestBase.totalOutputHash.put(reportingName + ":" + "Farm",
					farmDetailsOutput);
			XenDDCTestBase.totalOutputHash.put(reportingName + ":"
					+ "Controllers", farmControllerOutput);
			XenDDCTestBase.totalOutputHash.put(reportingName + ":"
					+ "DesktopGroups", farmDesktopGroupDetailsOutput);
			XenDDCTestBase.totalOutputHash.put(reportingName + ":"
					+ "VirtualDesktops", farmVirtualDesktopOutput);
			XenDDCTestBase.totalOutputHash.put(reportingName + ":" + "Session",
					farmSessionOutput);
			// Master flag and host name are computed from the same controller lines stored above.
			setFarmMaster(farmControllerOutput);
			setSessions(farmSessionOutput);
			setVirtualDesktops(farmVirtualDesktopOutput);
		} else {
			// With no output, every section is reset to an empty list and the master and host
			// entries are removed, so no test reports stale data.
			clearObjects();
		}
	}

	private void clearObjects() {
		XenDDCTestBase.totalOutputHash.put(reportingName + ":" + "Farm",
				new ArrayList());
		XenDDCTestBase.totalOutputHash.put(reportingName + ":" + "Controllers",
				new ArrayList());
		XenDDCTestBase.totalOutputHash.put(reportingName + ":"
				+ "DesktopGroups", new ArrayList());
		XenDDCTestBase.totalOutputHash.put(reportingName + ":"
				+ "VirtualDesktops", new ArrayList());
		XenDDCTestBase.totalOutputHash.put(reportingName + ":" + "Session",
				new ArrayList());

		if (farmMasterHash != null && farmMasterHash.containsKey(reportingName)) {
			farmMasterHash.remove(reportingName);
		}

		if (hostNameHash != null && hostNameHash.containsKey(reportingName)) {

		}

		// Hashtable.remove on a missing key just returns null, so this is fine even when no host
		// name was ever recorded.
		hostNameHash.remove(reportingName);
	}

	/**
	 * Method to process the desktop group name column values from the Desktop
	 * Groups and Virtual Desktops script output into Virtual Desktops output
	 * 
	 * @param farmDesktopGroupDetailsOutput
	 * @param actualFarmVirtualDesktopOutput
	 * @return farmVirtualDesktopOutput
	 */
	private ArrayList getDesktopLists(
			ArrayList farmDesktopGroupDetailsOutput,
			ArrayList actualFarmVirtualDesktopOutput) {
		// Any parse exception is caught and logged, and the lines built up to that point are still
		// returned.
		ArrayList farmVirtualDesktopOutput = new ArrayList();
		try {
			Hashtable dgDetailsTable = new Hashtable();
			if (farmDesktopGroupDetailsOutput != null
					&& farmDesktopGroupDetailsOutput.size() > 0) {
				int tempSize = farmDesktopGroupDetailsOutput.size();
				for (int i = 0; i < tempSize; i++) {
					String tempLine = (String) farmDesktopGroupDetailsOutput
					.get(i);
					if (tempLine != null && tempLine.length() != 0) {
						StringTokenizer dgtokens = new StringTokenizer(
								tempLine, ";");
						int dgtTokens = dgtokens.countTokens();
						// Group lines need at least four ';' fields; the table is keyed by the
						// second field, and holds the first field and the fourth (untrimmed).
						if (dgtTokens >= 4) {
							String dgName = dgtokens.nextToken().trim();
							String fullName = dgtokens.nextToken().trim();
							String fullDomainName = dgtokens.nextToken()
							.trim();
							String version = dgtokens.nextToken();
							ArrayList dgDetails = new ArrayList();
							dgDetails.add(dgName);
							dgDetails.add(version);
							//Add the desktop group details to this table.
							dgDetailsTable.put(fullName, dgDetails);
						}
					}
				}
			} 
			if (actualFarmVirtualDesktopOutput != null
					&& actualFarmVirtualDesktopOutput.size() > 0) {
				int desktopSize = actualFarmVirtualDesktopOutput.size();
				for (int i = 0; i < desktopSize; i++) {
					// Read the virtual desktops from the VirtualDesktops script
					// output 
					String adLine = (String) actualFarmVirtualDesktopOutput
					.get(i);
					if (adLine != null && adLine.length() != 0) {
						StringTokenizer adTokens = new StringTokenizer(adLine,
						";");
						int desktopTokens = adTokens.countTokens();
						// Desktop lines with fewer than six fields are dropped. Fields 7 to 9 are
						// optional and become "" when absent, so every output line has exactly
						// nine fields.
						if (desktopTokens >= 6) {
							// Tokens that need to be read from the virtual
							// desktops
							String sessionId = adTokens.nextToken().trim();
							String sessionType = adTokens.nextToken().trim();
							String dgName = adTokens.nextToken().trim();
							String sessionState = adTokens.nextToken().trim();
							String machine = adTokens.nextToken().trim();
							String startTime = adTokens.nextToken().trim();
							String protocol = "";
							String upgradeStatus = "";
							String vmHost = "";
							if (desktopTokens > 6) {
								protocol = adTokens.nextToken().trim();
								if (desktopTokens > 7) {
									upgradeStatus = adTokens.nextToken()
									.trim();
									if(desktopTokens > 8){
										vmHost = adTokens.nextToken()
										.trim();
									}
								}
							}
							//value to filter value from dgdetailsTable
							String dgFilter = sessionId;
							
							// The first desktop field is looked up against the group table's key.
							// On a match, field 3 and field 6 are replaced with the group's first
							// and fourth values.
							if (dgDetailsTable.containsKey(dgFilter)) {
								ArrayList dgDetails = (ArrayList) dgDetailsTable
								.get(dgFilter);
								if (dgDetails != null && dgDetails.size() >= 2) {
									dgName = (String) dgDetails.get(0);
									startTime = (String) dgDetails.get(1);
								}
							}
							// Example: "a;b;c;d;e;f" with no match gives "a;b;c;d;e;f;;;".
							// StringTokenizer later skips the empty trailing fields.
							String finalVirtualDesktopLine = sessionId + ";"
							+ sessionType + ";" + dgName + ";"
							+ sessionState + ";" + machine + ";"
							+ startTime + ";" + protocol + ";"
							+ upgradeStatus + ";" + vmHost;
							farmVirtualDesktopOutput
							.add(finalVirtualDesktopLine);
						}
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			System.out
			.println("[XenDDCTestBase] Exception occured while parsing values : "
					+ e);
		}
		return farmVirtualDesktopOutput;
	}

	private void setFarmMaster(ArrayList controllerDetails) {
		boolean isMaster = false;
		if (controllerDetails != null && controllerDetails.size() != 0) {
			int cSize = controllerDetails.size();
			for (int i = 0; i < cSize; i++) {
				String controllerLine = (String) controllerDetails.get(i);
				if (controllerLine != null) {
					controllerLine = controllerLine.trim();
					if (controllerLine.length() != 0) {
						StringTokenizer ctokens = new StringTokenizer(
								controllerLine, ";");
						int ctTokens = ctokens.countTokens();
						if (ctTokens >= 3) {
							String hostName = ctokens.nextToken();
							String currentState = ctokens.nextToken();
							String fullName = ctokens.nextToken();
							if (hostName != null && fullName != null) {
								hostName = hostName.trim();
								fullName = fullName.trim();
								// A controller line counts only when its first and third fields
								// match, ignoring case; if several match, the last one sets the
								// host name.
								if (hostName.equalsIgnoreCase(fullName)) {
									if(currentState != null && currentState.trim().equalsIgnoreCase("Master")){
										isMaster = true;
									}
									// setting the hostname of the
									// controller here itself
									// (since it was already being computed)
									hostNameHash.put(reportingName, fullName);
								}
							}
						}
					}
				} // check to ensure that controllerLine has a line to be
				// parsed...no errors and empty lines!
			} // for loop
			// A flag is always stored, false unless a matching line's second field is "Master", so
			// getFarmMaster never sees a stale value for this name.
			farmMasterHash.put(reportingName, new Boolean(isMaster));
		} else {
			farmMasterHash.put(reportingName, new Boolean(isMaster));
		}
	}

	/**
	 * This method returns whether the machine running the tests is the Master
	 * controller of the farm.
	 * 
	 * @return farmMaster: whether the machine is running on the Master or
	 *         not
	 */
	public boolean getFarmMaster() {
		boolean farmMaster = false;
		if (farmMasterHash != null && farmMasterHash.containsKey(reportingName)) {
			Boolean bOb = (Boolean) farmMasterHash.get(reportingName);
			if (bOb != null) {
				farmMaster = bOb.booleanValue();
			}
		}
		return farmMaster;
	}

	private void setSessions(ArrayList sessionDetails) {
		if (sessionDetails != null && sessionDetails.size() != 0) {
			Hashtable userNameHash = new Hashtable();
			int size = sessionDetails.size();
			if (sessionDetails != null && size > 0) {
				for (int i = 0; i < size; i++) {
					String sLine = (String) sessionDetails.get(i);
					// trim is called before the null check, so a null line here would throw.
					sLine = sLine.trim();
					if (sLine != null && sLine.length() > 0) {
						StringTokenizer stokens = new StringTokenizer(sLine,
						";");
						int num = stokens.countTokens();
						// The sixth field is the user key. Lines with five fields, or a blank
						// sixth field, are parsed but not stored. The whole trimmed line is kept.
						if (num >= 5) {
							ArrayList dataLines = new ArrayList();
							String sessionId = stokens.nextToken();
							String sessionType = stokens.nextToken();
							String dgName = stokens.nextToken();
							String sessionState = stokens.nextToken();
							String machine = stokens.nextToken();
							String uName = "";
							if (num >= 6) {
								uName = stokens.nextToken();
							}
							String userName = uName;
							if (userName != null)
								userName = userName.trim();
							if (userName != null && userName.length() != 0) {
								if (userNameHash != null
										&& userNameHash.containsKey(userName)) {
									ArrayList uLines = (ArrayList) userNameHash
									.get(userName);
									if (uLines != null) {
										uLines.add(sLine);
										userNameHash.put(userName, uLines);
									}
								} else {
									ArrayList uLines = new ArrayList();
									uLines.add(sLine);
									userNameHash.put(userName, uLines);
								}
							}
						}
					}
				} // for
			}
			// Replaces the map each run, so users who are gone drop out.
			sessionHash.put(reportingName, userNameHash);
		} else {
			sessionHash.put(reportingName, new Hashtable());
		}
	}

	/**
	 * Returns the stored list itself, not a copy. Unknown users get an empty list.
	 */
	public ArrayList getSessionsAsList(String userName) {
		ArrayList filtered = new ArrayList();
		if (sessionHash != null && sessionHash.containsKey(reportingName)) {
			Hashtable sHash = (Hashtable) sessionHash.get(reportingName);
			if (sHash != null && sHash.containsKey(userName)) {
				filtered = (ArrayList) sHash.get(userName);
			}
		}
		return filtered;
	}

	public Hashtable getSessionsAsHash() {
		Hashtable ht = new Hashtable();
		if (sessionHash != null && sessionHash.containsKey(reportingName)) {
			ht = (Hashtable) sessionHash.get(reportingName);
		}
		return ht;
	}

	private void setVirtualDesktops(ArrayList vdDetails) {
		if (vdDetails != null && vdDetails.size() != 0) {
			Hashtable userNameHash = new Hashtable();
			int size = vdDetails.size();
			for (int i = 0; i < size; i++) {
				String dLine = (String) vdDetails.get(i);
				dLine = dLine.trim();
				if (dLine != null && dLine.length() != 0) {
					StringTokenizer dtokens = new StringTokenizer(dLine,
					";");
					int total = dtokens.countTokens();
					String sessionId = "";
					String sessionType = "";
					String dgName = "";
					String sessionState = "";
					String machine = "";
					String startTime = "";
					String protocol = "";
					String upgradeStatus = "";
					String uName = "-";
					// Lines with fewer than four fields are never indexed under a user, because
					// uName stays "-" only when fields 4 to 9 are missing; lines with 4 to 8
					// fields are filed under "-".
					if (total >= 4) { // at the least there will be four
						// entries
						sessionId = dtokens.nextToken().trim();
						sessionType = dtokens.nextToken().trim();
						dgName = dtokens.nextToken().trim();
						sessionState = dtokens.nextToken().trim();
						if (total >= 5) {
							machine = dtokens.nextToken().trim();
							if (total >= 6) {
								startTime = dtokens.nextToken().trim();
								if (total >= 7) {
									protocol = dtokens.nextToken();
									if (total >= 8) {
										upgradeStatus = dtokens
										.nextToken();
										if(total >= 9){
											// The ninth field is the user; getDesktopLists places
											// the VM host value there.
											uName = dtokens.nextToken();
										}
									}
								}
							}
						}
					}
					String userName = uName;
					if (userName != null)
						userName = userName.trim();
					if (userName != null && userName.length() != 0) {
						if (userNameHash != null
								&& userNameHash.containsKey(userName)) {
							ArrayList uLines = (ArrayList) userNameHash
							.get(userName);
							if (uLines != null) {
								uLines.add(dLine);
								userNameHash.put(userName, uLines);
							}
						} else {
							ArrayList uLines = new ArrayList();
							uLines.add(dLine);
							userNameHash.put(userName, uLines);
						}
					}
				} // check to ensure that dLine has a line to be parsed...no
				// empty lines!
			} // for loop
			virtualDesktopHash.put(reportingName, userNameHash);
		} else {
			virtualDesktopHash.put(reportingName, new Hashtable());
		}
	}

	public ArrayList getVirtualDesktopsAsList(String userName) {
		ArrayList filtered = new ArrayList();
		if (virtualDesktopHash != null && virtualDesktopHash.containsKey(reportingName)) {
			Hashtable sHash = (Hashtable) virtualDesktopHash.get(reportingName);
			if (sHash != null && sHash.containsKey(userName)) {
				filtered = (ArrayList) sHash.get(userName);
			}
		}
		return filtered;
	}

	/**
	 * True when there is exactly one controller line, whatever its state.
	 */
	public boolean isOnlyMaster() {
		boolean isOnlyMaster = false;
		String controllerKey = reportingName+":"+"Controllers";
		if(XenDDCTestBase.totalOutputHash != null && XenDDCTestBase.totalOutputHash.containsKey(controllerKey)){
			ArrayList controllers = (ArrayList)XenDDCTestBase.totalOutputHash.get(controllerKey);
			if(controllers != null && controllers.size() == 1){
				isOnlyMaster = true;
			}
		}
		return isOnlyMaster;
	}

	public static void main(String args[]) {
		XenDDCTestBase tResult = new XenDDCTestBase(args);
		tResult.collectMetrics();
	}

}
