package unnamed;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Per-VM logon measure test; state is kept across calls in hash tables keyed by the lowercased VM
 * name or by the report descriptor, so a value stored in one run drives the next run's incremental
 * event queries.
 */
public class VmgLogOnDetTest extends VmgTestBase {

	boolean debugOn = true;

	/**
	 * Suffix for the key of the last group policy record ID inside a VM's entry in outListHash,
	 * e.g. "vm1:grpPolicy".
	 */
	private String GP_policystr = "grpPolicy";

	/**
	 * Suffix for the key of the last security log record ID inside a VM's entry in outListHash,
	 * e.g. "vm1:secPolicy".
	 */
	private String SecurityLogstr = "secPolicy";

	private String gpIDval = null;

	private String secIDval = null;

	public Hashtable cesHash_DD = new Hashtable();

	// Put the User mapping with the corrID and username

	private Hashtable userMappingHash = new Hashtable();

	/**
	 * Holds partial group policy and security data for a user between runs, keyed "user:GP" and
	 * "user:SEC", until a run reports that policy processing has finished for that user.
	 */
	private Hashtable PreviousHashTable = new Hashtable();

	// Measure out put Hash variables
	public Hashtable totalTrimHash = new Hashtable();

	public Hashtable tot_cseDispName = new Hashtable();

	/**
	 * Maps each lowercased VM name to a Hashtable that holds the last processed group policy and
	 * security record IDs; a VM with no entry goes through the first-time path.
	 */
	public Hashtable outListHash = new Hashtable();

	private Hashtable userHash = new Hashtable();

	private Hashtable CSEListHash_dd = new Hashtable();

	public Hashtable userDisc_DD = new Hashtable();

	public Hashtable ObjFileHash_DD = new Hashtable();

	public Hashtable slowLnkThresh_DD = new Hashtable();

	public Hashtable tot_file_DD = new Hashtable();

	/**
	 * Read with keys "vmname:procCreation" and "vmname:procTerm"; a missing key counts as false.
	 */
	private Hashtable checkProcessHash = new Hashtable();

	private boolean procCreation = false;

	private boolean procTerm = false;

	/**
	 * Profile size in megabytes at or above which the profile-size flag measure is reported as 1.
	 */
	private double ProfileSizeLimit = 100;
	/**
	 * Caches, per VM name, whether the Horizon version was judged high, so the version command
	 * runs only once for each VM.
	 */
	private Hashtable checkVersionHash = new Hashtable();

	public double LogfileReadSize = 0.0D;

	/**
	 * Size in megabytes above which a profile file is counted and listed as exceeding the
	 * threshold.
	 */
	private double thresholdQuota = 10;
	public String excludeProfileDir="";

	public Hashtable gpoIdHash = new Hashtable();

	public Hashtable tot_gpoIdHash = new Hashtable();


	/**
	 * Collects logon measures for one VM guest. High-version VMs read logon timings from a log
	 * file or the registry; other VMs rebuild the measures from group policy and security event
	 * logs, using the record IDs saved on the previous run.
	 */
	@Override
	public void computeMeasuresFor(VmGuest vmGuest) {

		if (vmGuest == null || !vmGuest.isOperatingSystem(0)) {
			return;
		}
		String strOSArchitecture = null;
		String strBrokeredBy = "Unknown";
		if (vmGuest.getOsInfo() != null) {
			strOSArchitecture = vmGuest.getOsInfo().getOsArch();
			strBrokeredBy = vmGuest.getOsInfo().getBrokeredBy();
		}
		// Without a known OS architecture no command can be chosen for the guest, so the VM is
		// skipped.
		if (strOSArchitecture == null || strOSArchitecture.trim().length() == 0 || strOSArchitecture.trim().equals("-")) {
			System.out.println("[VmgLogOnDetTest] osArch is " + strOSArchitecture + " for "
					+ vmGuest.getVmName());
			return;
		}

		String vmName = vmGuest.getVmName();
		if(debugOn) {
			System.out.println("[VmgLogOnDetTest] brokeredBy ==>" + strBrokeredBy+ " for vmname "+vmGuest.getVmName());
		}
		// VMs brokered by Citrix are not handled by this test.
		if (strBrokeredBy.equalsIgnoreCase("Citrix")) {
			// If it is a citrix VM, then we have to return from here
			return;
		}
		String strIPAddress = vmGuest.getIpAddress();

		// The lowercased name is the key for every per-VM table, so the same VM matches whatever
		// case it is reported in.
		String strVmName = vmGuest.getVmName().trim().toLowerCase();
		if (strVmName == null || strVmName.length() == 0)
			return;
		strVmName = strVmName.trim();
		String strDescriptor = getDescriptorToReport(vmGuest);
		if(debugOn){
			System.out.println("[VmgLogOnDetTest] strDescriptor ==>"+strDescriptor);
			System.out.println("[VmgLogOnDetTest] outListHash ==>"+outListHash);
		}

		if (vmGuest.isCloudVm()) {
			this.addMeasuresforCloudVMs(vmGuest);
		} else {
			// Set to 1 when the group policy record ID has not moved past the saved one, which
			// means the VM's event log has reset; the VM is then treated as if seen for the first
			// time.
			int isNonPersistance = 0;
			if (this.outListHash.containsKey(strVmName)) {
				Hashtable hwOut = (Hashtable) this.outListHash
						.get(strVmName);
				if (hwOut == null || hwOut.size() == 0) {
					String strErrorMsg = "There is no ID values while getting from hash for VM name =>"
							+ strVmName + " with IP Address =>" + strIPAddress;
					logToErrorFile("Error", this.entity, strErrorMsg);
					return;
				}
				String gpPrvEvtID = (String) hwOut.get(strVmName + ":"
						+ GP_policystr);
				String gpCurrentEvtID = getGPID(vmGuest);

				if (gpCurrentEvtID != null && gpCurrentEvtID.trim().length() > 0) {
					gpCurrentEvtID = gpCurrentEvtID.trim();

					// Throws NumberFormatException if the saved ID is empty, which happens when no
					// group policy event was found on the first pass.
					int old_gpEvtID = Integer.parseInt(gpPrvEvtID);

					// Example: saved ID 500 and current ID 12 means the log started again, so the
					// saved IDs are rebuilt.
					if (Integer.parseInt(gpCurrentEvtID) <= old_gpEvtID) {
						isNonPersistance = 1;
					}
				}

			}

			// A failure while reading the Horizon version only skips the version check
			versionCheck:
			if(!checkVersionHash.containsKey(strVmName) && strBrokeredBy.equalsIgnoreCase("Vmware")) {
				// The version is only checked for VMware-brokered VMs that have no cached result
				// yet.
				CommandInfo mCommandInfo= VmCommands.getHorizonServerVersion(vmGuest);
				ArrayList output=null;
				if ((vmGuest.getInsideView().equalsIgnoreCase("wmi")
						|| vmGuest.getInsideView().equalsIgnoreCase("tcp"))
						&& vmGuest.isOperatingSystem(0)) {
					try {
						output = getVmgTestResult(vmGuest, mCommandInfo);
					} catch (Exception e) {
						e.printStackTrace();
						// Leaves the labelled block, so nothing is cached and the check runs again
						// on the next call.
						break versionCheck;
					}
				}
				if(this.debugOn) {
					System.out.println("[VmgLOgOnDetTest] Log strVmName ==>"+strVmName+" and versionOutput ==>"+output);
				}
				if (output != null && output.size() != 0) {
					String versionStr = (String) output.get(0);
					if (versionStr != null && versionStr.trim().length() != 0) {
						versionStr = versionStr.trim();
						if(this.debugOn) {
							System.out.println("[VmgLOgOnDetTest] Log strVmName ==>"+strVmName+" and versionStr ==>"+versionStr);
						}
						// The output is expected as "label:version"; the second token holds the
						// version.
						ArrayList versionStrList = this.myTokenizer(
								versionStr, ":");

						if (versionStrList != null
								&& versionStrList.size() >= 2) {
							String proVersion = (String) versionStrList
									.get(1);
							boolean isVersionHigh = false;
							if (proVersion != null
									&& proVersion.length() > 0) {
								proVersion = proVersion.trim();
								try {
									// A plain number such as "7.5" is compared as a double; a
									// dotted string such as "7.10.2" fails to parse and is
									// compared as a string below.
									double proVersionDouble = Double
											.parseDouble(proVersion);
									if (proVersionDouble > 7.0) {
										isVersionHigh = true;
									}
								} catch (Exception e) {
								}
								// This is a string comparison, not a numeric one: "7.1.0" through
								// "7.9" pass, while "10.0" does not.
								if (!isVersionHigh
										&& proVersion.compareTo("7.1.0") >= 0) {
									isVersionHigh = true;
								}
								// The result is cached only when a version token was present;
								// otherwise the version is read again on the next call.
								checkVersionHash.put(strVmName, new Boolean(
										isVersionHigh));
							}
						}
					}
				}
			}
			if(this.debugOn) {
				System.out.println("[VmgLOgOnDetTest] Log strVmName ==>"+strVmName+" and checkVersionHash ==>"+checkVersionHash);
			}
			
			boolean isVersionHigh = false;
			if (checkVersionHash != null
					&& checkVersionHash.containsKey(strVmName)) {
				isVersionHigh = ((Boolean) checkVersionHash
						.get(strVmName)).booleanValue();
			}
			
			if(this.debugOn) {
				System.out.println("[VmgLOgOnDetTest] Log isVersionHigh ==>"+isVersionHigh);
				System.out.println("[VmgLOgOnDetTest] Log strDescriptor ==>"+strDescriptor);
			}
			// High-version VMs report only descriptors that contain "_on_"; any other descriptor
			// gets no measures.
			if(isVersionHigh == true && (strDescriptor != null && strDescriptor.indexOf("_on_")== -1)) {
				return;
			}
			
				// Cleared for every descriptor so GPO IDs from an earlier descriptor are not
				// reported under this one.
				gpoIdHash.clear();
				if (isVersionHigh) {
					System.out.println(
						"[VmgLOgOnDetTest] inside High version VM");
					// Measures that are not collected are reported as -5
					double _GPSapplied = -5.0D;
					double _numNTUSERDATs = -5.0D;
					double _userLogonTime = -5.0D;
					double _UPSapplied = -5.0D;
					double _FLuserLogonTime = -5.0D;
					double _logonErrors = -5.0D;
					double _logonWarnings = -5.0D;
					double _sysenvpre = -5.0D;
					double _sysenvreg = -5.0D;
					double _sysenvpost = -5.0D;
					double _redirectFolderTime = -5.0D;
					double _redirectFolderCount = -5.0D;
					double _symlinkEnabled = -5.0D;
					double _unmirroredFolderCount = -5.0D;
					double _profileSize = -5.0D;
					int _numofFiles = -5;
					int _filesExceedingThreshold = -5;
					double _FLlogonDuration = -5.0D;
					double _logonDuration = -5.0D;
					double _FSLlogonDuration = -5.0D;
					double _loadUserFSRDuration = -5.0D;
					double _loadRegHiveDuration = -5.0D;
					double _loadRegistryDuration = -5.0D;
					double _loadGPPDuration = -5.0D;
					double _initialloadProfileDuration = -5.0D;
					double _loadAtReboot = -5.0D;
					double _VDAEventProcessingDur = -5.0D;
					double _launchUserEnvironDuration = -5.0D;
					double _remainingLogonDuration = -5.0D;
					double _remainingFSLDuration = -5.0D;
					double _remainingEnvironDuration = -5.0D;
					double _profileProv = -5.0D;
					double _deleteProfileDuration = -5.0D;
					double _logoffDuration = -5.0D;
					double _profileUnLoadDuration = -5.0D;
					double _unloadGPPDuration = -5.0D;
					double _uploadRegDuration = -5.0D;
					double _uploadRegHiveDuration = -5.0D;
					double _logoffProcessDuration = -5.0D;
					double _unloadProfileDuration = -5.0D;

					int gp_list_size = 0;


					// Reads the logon log from the offset in LogfileReadSize; when the log has
					// nothing new, the registry is read instead.
					ArrayList prfLoadMonOut = getUserLogOnFromLog(
							vmGuest, LogfileReadSize + "");
					if (prfLoadMonOut == null || prfLoadMonOut.size() == 0) {
						System.out.println(
								"[VmgLOgOnDetTest] log file not update. So reading the information from registry for the strDescriptor ->"+strDescriptor);
						prfLoadMonOut = getUserLogonFromRegistry(vmGuest, strDescriptor);
					}
					if(this.debugOn) {
						System.out.println("[VmgLOgOnDetTest] Log strDescriptor ==>"+strDescriptor+" and LogOnList ==>"+prfLoadMonOut);
					}
					
					if (prfLoadMonOut != null && prfLoadMonOut.size() != 0) {
						
						int lineCount = prfLoadMonOut.size();
						// At least 10 lines are required: the logon durations in milliseconds, in
						// order: total, FSL logon, FSR load, registry hive load, registry load,
						// GPP load, user environment launch, VDA event processing, load at reboot
						// and initial profile load.
						if (prfLoadMonOut != null && lineCount >= 10) {
							String ntuserProfileValue = "";
							// This local is named as a size but holds the total logon time in
							// milliseconds from line 0.
							double _userProfileSize = Double
									.parseDouble(((String) prfLoadMonOut
											.get(0)).trim());
							_FSLlogonDuration = Double
									.parseDouble(((String) prfLoadMonOut
											.get(1)).trim());
							_loadUserFSRDuration = Double
									.parseDouble(((String) prfLoadMonOut
											.get(2)).trim());
							_loadRegHiveDuration = Double
									.parseDouble(((String) prfLoadMonOut
											.get(3)).trim());
							_loadRegistryDuration = Double
									.parseDouble(((String) prfLoadMonOut
											.get(4)).trim());
							_loadGPPDuration = Double
									.parseDouble(((String) prfLoadMonOut
											.get(5)).trim());

							_launchUserEnvironDuration = Double
									.parseDouble(((String) prfLoadMonOut
											.get(6)).trim());
							_VDAEventProcessingDur = Double
									.parseDouble(((String) prfLoadMonOut
											.get(7)).trim());
							_loadAtReboot = Double
									.parseDouble(((String) prfLoadMonOut
											.get(8)).trim());
							_initialloadProfileDuration = Double
									.parseDouble(((String) prfLoadMonOut
											.get(9)).trim());
							// Lines 10 to 16 exist only when logoff timings were written as well:
							// profile delete, profile unloading, FSR unload, GPP unload, registry
							// upload, registry hive upload and the total from the profiler.
							if (prfLoadMonOut.size() >= 17) {
								double logOffDuration = 0.0;
								double removeProfDur = 0.0;
								double profuloadduration = 0.0;
								double delProfileDur = 0.0;
								int firstIndex = 1;
								double deleteProf = Double
										.parseDouble(((String) prfLoadMonOut
												.get(10)).trim());
								double profUnloadingDur = Double
										.parseDouble(((String) prfLoadMonOut
												.get(11)).trim());
								double FSRprofuloadduration = Double
										.parseDouble(((String) prfLoadMonOut
												.get(12)).trim());
								double unloadGPPDuration = Double
										.parseDouble(((String) prfLoadMonOut
												.get(13)).trim());
								double uploadRegDur = Double
										.parseDouble(((String) prfLoadMonOut
												.get(14)).trim());
								double uploadRegHiveDur = Double
										.parseDouble(((String) prfLoadMonOut
												.get(15)).trim());
								_unloadProfileDuration = Double
										.parseDouble(((String) prfLoadMonOut
												.get(16)).trim());
								
								// Each logoff value becomes seconds when positive and 0 otherwise;
								// the raw milliseconds are kept only to work out the logoff
								// processing remainder.
								if (deleteProf > 0) {
									_deleteProfileDuration = (deleteProf / 1000D);
								} else {
									_deleteProfileDuration = 0.0D;
								}
								if (uploadRegHiveDur > 0.0D) {
									_uploadRegHiveDuration = (uploadRegHiveDur / 1000D);
								} else {
									_uploadRegHiveDuration = 0.0D;
								}
								if (profUnloadingDur > 0.0D) {
									logOffDuration = profUnloadingDur;
									_logoffDuration = (profUnloadingDur / 1000D);
								} else {
									_logoffDuration = 0.0D;
								}

								if (unloadGPPDuration > 0.0D) {
									removeProfDur = unloadGPPDuration;
									_unloadGPPDuration = (unloadGPPDuration / 1000D);
								} else {
									_unloadGPPDuration = 0.0D;
								}
								if (FSRprofuloadduration > 0.0D) {
									profuloadduration = FSRprofuloadduration;
									_profileUnLoadDuration = (FSRprofuloadduration / 1000D);
								} else {
									_profileUnLoadDuration = 0.0D;
								}
								if (uploadRegDur > 0.0D) {
									delProfileDur = uploadRegDur;
									_uploadRegDuration = (uploadRegDur / 1000D);
								} else {
									_uploadRegDuration = 0.0D;
								}
								// The part of logoff time not covered by the other steps, in
								// seconds after dividing by 1000. Example: 5000 - (1000 + 1500 +
								// 500) = 2000, which becomes 2.0. A negative result is clamped to
								// 0.
								_logoffProcessDuration = (logOffDuration - (removeProfDur + profuloadduration + delProfileDur));
								if (_logoffProcessDuration < 0.0D)
									_logoffProcessDuration = 0.0D;
							}
							double prfLoadDur = 0.0D;
							double logondur = 0.0D;
							double initLoadDur = 0.0D;

							if (_launchUserEnvironDuration > 0.0D) {
								prfLoadDur = _launchUserEnvironDuration;
							}
							if (_userProfileSize > 0.0D) {
								logondur = _userProfileSize;
							}
							if (_initialloadProfileDuration > 0.0D) {
								initLoadDur = _initialloadProfileDuration;
								_initialloadProfileDuration = (_initialloadProfileDuration / 1000D);
							}
							// Logon time in milliseconds = environment launch + total + initial
							// profile load. Example: 800 + 4000 + 200 = 5000, which becomes 5.0
							// seconds.
							double logonDuration = prfLoadDur + logondur
									+ initLoadDur;
							System.out.println("[" + this.entity + "] logonDuration--->" + logonDuration
									+ " logOnDuratInProfiler ==>" + _unloadProfileDuration+" for the strDescriptor ==>"+strDescriptor);
							// The profiler total wins whenever it exceeds the computed sum.
							if (_unloadProfileDuration > logonDuration) {
								logonDuration = _unloadProfileDuration;
							}
							if (logonDuration > 0.0D) {
								_logonDuration = (logonDuration / 1000D);
							} else {
								System.out.println("[VmgLogOnDetTest] Logonduration is zero for this VmName-->"
										+ strDescriptor + "  so assign broker time to logon duration==>"
										+ _deleteProfileDuration);
								// When nothing adds up to a positive duration, the broker time
								// read as the profile delete value is used instead; if that is not
								// positive either, nothing is reported for this run.
								_logonDuration= _deleteProfileDuration;
								if (_logonDuration <= 0.0D) {
									System.out.println(
											"[VmgLogOnDetTest] Logonduration is zero for this VmName-->"
													+ strDescriptor + "  so it is return");
									double _LoadDurReliability = -5.0D;
									return;
								}
							}
							// Profile provisioning time in seconds is total plus initial load.
							// Example: 4000 + 200 ms gives 4.2.
							_profileProv = (logondur + initLoadDur);
							if (_profileProv > 0.0D) {
								_profileProv /= 1000D;
							}
							double sysenvPre = 0.0D;
							double sysenvReg = 0.0D;
							double sysenvPost = 0.0D;
							if (_FSLlogonDuration > 0.0D) {
								sysenvPre = _FSLlogonDuration;
							}
							if (_loadRegistryDuration > 0.0D) {
								sysenvReg = _loadRegistryDuration;
								_loadRegistryDuration = (_loadRegistryDuration / 1000D);
							}
							if (_loadGPPDuration > 0.0D) {
								sysenvPost = _loadGPPDuration;
								_loadGPPDuration = (_loadGPPDuration / 1000D);
							}		
							double totSysenv = sysenvPre + sysenvReg
									+ sysenvPost;
							// The remaining logon time is the total minus the three system
							// environment phases, computed only when all of these are positive and
							// the phases sum to less than the total. Example: 4000 - (1000 + 500 +
							// 300) = 2200 ms.
							if (totSysenv < _userProfileSize
									&& totSysenv > 0.0D
									&& _userProfileSize > 0.0D) {
								_remainingLogonDuration = (_userProfileSize - totSysenv);
							}
							double fsrPart = 0.0D;
							double regHivePart = 0.0D;
							if (_loadUserFSRDuration > 0.0D) {
								fsrPart = _loadUserFSRDuration;
								_loadUserFSRDuration /= 1000D;
							}
							if (_loadRegHiveDuration > 0.0D) {
								regHivePart = _loadRegHiveDuration;
								_loadRegHiveDuration /= 1000D;
							}
							// The remaining FSL time is the FSL logon time minus the FSR load and
							// hive load, under the same positivity rules.
							double totFsl = fsrPart + regHivePart;
							if (totFsl < _FSLlogonDuration
									&& totFsl > 0.0D
									&& _FSLlogonDuration > 0.0D) {
								_remainingFSLDuration = (_FSLlogonDuration - totFsl);
							}
							double vdaPart = 0.0D;
							double rebootPart = 0.0D;
							if (_VDAEventProcessingDur > 0.0D) {
								vdaPart = _VDAEventProcessingDur;
								_VDAEventProcessingDur /= 1000D;
							}
							if (_loadAtReboot > 0.0D) {
								rebootPart = _loadAtReboot;
								_loadAtReboot /= 1000D;
							}
							double totEnv = vdaPart + rebootPart;
							// If the launch time is not positive, the inner branch cannot run
							// because totEnv would have to be below it, so the launch time stays
							// as read.
							if (totEnv < _launchUserEnvironDuration) {
								if (totEnv > 0.0D && _launchUserEnvironDuration <= 0.0D) {
									_launchUserEnvironDuration = totEnv;
								} else if (totEnv > 0.0D && _launchUserEnvironDuration > 0.0D) {
									_remainingEnvironDuration = (_launchUserEnvironDuration - totEnv);
								}
							}
							if (_launchUserEnvironDuration > 0.0D) {
								_launchUserEnvironDuration /= 1000D;
							}
							// With no profile delete time, the logoff-side measures take the
							// environment launch time instead, already in seconds here.
							if (_deleteProfileDuration <= 0.0D) {
								_deleteProfileDuration = _launchUserEnvironDuration;
								_logoffDuration = _launchUserEnvironDuration;
								_profileUnLoadDuration = _launchUserEnvironDuration;
							}
							if (_userProfileSize > 0.0D) {
								_userProfileSize /= 1000D;
							}
							if (_FSLlogonDuration > 0.0D) {
								_FSLlogonDuration /= 1000D;
							}
							if (_remainingLogonDuration > 0.0D) {
								_remainingLogonDuration /= 1000D;
							}
							if (_remainingFSLDuration > 0.0D) {
								_remainingFSLDuration /= 1000D;
							}
							if (_remainingEnvironDuration > 0.0D) {
								_remainingEnvironDuration /= 1000D;
							}
						}
						// First sight of the VM, or a reset event log: find a starting group
						// policy record ID. Otherwise the saved ID is used as is.
						if ((!outListHash.containsKey(strVmName)) || (isNonPersistance == 1)) {

							System.out.println("[VmgLOgOnDetTest] enter first time or isNonPersistance block with strDescriptor - >"+strDescriptor);
							String gpPreviousEvtID = "";
							String sec_prvEvtID = "";
							String sec_date = "";
							long gpLogEvtTime = 0;
							long vmSystemTime = 0;

							ArrayList gpOutPut = null;

							CommandInfo gpolicyCInfo = VmCommands
									.callGPQueryFirstTimeForEuem(vmGuest);

							if ((vmGuest.getInsideView()
									.equalsIgnoreCase("wmi") || vmGuest
									.getInsideView().equalsIgnoreCase(
											"tcp"))
									&& vmGuest
											.isOperatingSystem(0)) {
								try {
									gpOutPut = getVmgTestResult(vmGuest,
											gpolicyCInfo);
								} catch (Exception e) {
									String stackTrace = EgInstallInfo.getStackTraceAsString(e);
									logToErrorFile("ERROR", entity, stackTrace);
								}
							}
							System.out.println("[VmgLOgOnDetTest] gpOutPut ->"
									+ gpOutPut+" strDescriptor - >"+strDescriptor);

							if (gpOutPut == null || gpOutPut.size() == 0) {
								callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
								System.out.println("[" + this.entity
										+ " ] GroupPolicy broked or Group policy does not have ouput");
							}
							if (gpOutPut != null && gpOutPut.size() > 0) {
								VmgUserLogOnQueryParser userLogOnQPObj = new VmgUserLogOnQueryParser(
										this);
								String systemTimeFormatted = userLogOnQPObj
										.getParsedGPQueryFirstTime(gpOutPut);

								if (systemTimeFormatted == null
										|| systemTimeFormatted.trim().length() <= 0) {
									callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
								} else {

									CommandInfo systemTimeCInfo = VmCommands
											.getVMSystemTime(vmGuest,
													systemTimeFormatted.trim());

									ArrayList systemTime = getVmgTestResult(
											vmGuest, systemTimeCInfo);
									System.out.println("[VmgLogOnDetTest] systemTime is "
											+ systemTime+" strDescriptor - >"+strDescriptor);
									if (systemTime != null
											&& systemTime.size() >= 2) {
										String vmSysTimeStr = (String) systemTime
												.get(0);
										if (vmSysTimeStr != null
												&& vmSysTimeStr.length() > 0) {
											vmSystemTime = Long
													.parseLong(vmSysTimeStr
															.trim());
										}
										String sec_evttime = (String) systemTime
												.get(1);

										if (sec_evttime != null
												&& sec_evttime.trim().length() > 0) {
											gpLogEvtTime = Long
													.parseLong(sec_evttime
															.trim());
										}
									}

									System.out.println("[VmgLogOnDetTest] vmSystemTime is "
											+ vmSystemTime
											+ ", "+" gpLogTime is " + gpLogEvtTime+" for the strDescriptor =>"+strDescriptor);

									long diffValue = 0L;
									// Time values are epoch milliseconds; the difference is
									// converted to whole minutes. Example: 900000 ms gives 15.
									if (vmSystemTime >= 0 && gpLogEvtTime >= 0
											&& vmSystemTime >= gpLogEvtTime) {
										diffValue = vmSystemTime - gpLogEvtTime;

										System.out
												.println("[VmgLogOnDetTest] diffValue is "
														+ diffValue);

										if (diffValue > 0) {
											diffValue = diffValue / (60 * 1000);
										}
										if (debugOn) {
											System.out.println("[" + this.entity
													+ "] diffValue =>" + diffValue);
										}
									}
									int time = 25;
									System.out.println(
											"[" + this.entity + "] time =>" + time+ "strDescriptor =>"+strDescriptor);
									// A starting point is taken from the group policy log only if
									// the latest event is at most 25 minutes old; otherwise the
									// first-time event routine is used.
									if (diffValue > 0L && diffValue <= time) {

										ArrayList gpolicyOut = null;

										CommandInfo gpolicy_CInfo = VmCommands
												.callGPQueryFirstTimeForEuem(vmGuest);

										if ((vmGuest
												.getInsideView()
												.equalsIgnoreCase(
														"wmi") || vmGuest
												.getInsideView()
												.equalsIgnoreCase(
														"tcp"))
												&& vmGuest
														.isOperatingSystem(0)) {
											try {
												gpolicyOut = getVmgTestResult(
														vmGuest,
														gpolicy_CInfo);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										if (this.debugOn) {
											System.out.println("[" + this.entity
													+ " ] the gpolicy output =>"
													+ gpolicyOut+" strDescriptor =>"+strDescriptor);
										}
										if (gpolicyOut != null
												&& gpolicyOut.size() > 0) {
											VmgUserLogOnQueryParser userLogOnQP = new VmgUserLogOnQueryParser(
													this);
											ArrayList parsedGpOut = userLogOnQP
													.getParsedGPLogOutput(gpolicyOut);

											if (this.debugOn) {
												System.out.println("["
														+ this.entity
														+ " ] the the gpolicy parsed output =>"
														+ parsedGpOut+"  strDescriptor -->"+strDescriptor);
											}
											String gp_evt = (String) parsedGpOut
													.get(0);
											if (gp_evt != null
													&& gp_evt.length() > 0) {

												ArrayList gp_event_list = myTokenizer(
														gp_evt.trim(), "~!~");
												// At least 18 tokens are needed; the first is the
												// record ID.
												if(gp_event_list != null && gp_event_list.size() > 17) {

													int tmp_gplogid = Integer
															.parseInt((String) gp_event_list
																	.get(0));
													// Storing the ID minus one makes the next
													// incremental query include this record.
													tmp_gplogid--;
													gpPreviousEvtID = tmp_gplogid
															+ "";
												}

											}
											Hashtable outHash = new Hashtable();
											// The security record ID is left empty, because this
											// branch reads only group policy.
											outHash.put(strVmName + ":"
													+ GP_policystr,
													gpPreviousEvtID);
											outHash.put(strVmName + ":"
													+ SecurityLogstr, "");
											outListHash.put(strVmName, outHash);
										}
										else {
											callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
										}
									} else {
										callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
									}
								}
							}
						}
						if (outListHash != null
								&& outListHash.containsKey(strVmName)) {
							String gp_preID = null;

							String secLogon_eventID = null;
							Hashtable outHash = (Hashtable) outListHash
									.get(strVmName);

							if (outHash == null || outHash.size() == 0) {
								String strErrorMsg = "There is no ID values while getting from hash for VM name =>"
										+ strVmName
										+ " with IP Address =>"
										+ strIPAddress;
								logToErrorFile("Error", this.entity,
										strErrorMsg);
								return;
							}
							if (outHash != null && outHash.size() > 0) {

								this.gpIDval = (String) outHash.get(strVmName
										+ ":" + GP_policystr);
								if (this.gpIDval != null
										&& this.gpIDval.length() > 0) {

									this.gpIDval = this.gpIDval.trim();
									// Fetches group policy records after the saved ID.
									// parseOutNextTime fills CSEListHash_dd for this descriptor,
									// and nothing is reported until it says the policy run has
									// completed.
									ArrayList gpNextTimeOutPut = getVmgTestResult(vmGuest,VmCommands.getVmgEuemGPCmdForNextTime(vmGuest, this.gpIDval));
									if (this.debugOn) {
										System.out.println("[VmgLOgOnDetTest]  strDescriptor: "
												+ strDescriptor
												+ "  ddOutput next Time   -->"
												+ gpNextTimeOutPut);
									}
									boolean isCompleted = parseOutNextTime(
											gpNextTimeOutPut, strVmName,strDescriptor);
									if (this.debugOn) {
										System.out.println("[VmgLOgOnDetTest]  strDescriptor: "
												+ strDescriptor
												+ "  completed   -->"
												+ isCompleted);
									}
									if (!isCompleted) {
										System.out.println("[VmgLOgOnDetTest]  strDescriptor: "
												+ strDescriptor+"Group policy not completed !!!");
										return;
									}

									ArrayList listHash = (ArrayList) this.CSEListHash_dd.get(strDescriptor);
									if (this.debugOn) {

										System.out.println("[VmgLOgOnDetTest] Log strDescriptor ==>"+strDescriptor+" and listHash ==>"+listHash);
									}
									// The cached entry must hold 8 parts: CSE names, CSE display
									// names, 14 numeric measures, user scripts, slow-link data,
									// object files, warnings and errors.
									if (listHash != null && listHash.size() >= 8) {

										ArrayList cseTotNames = (ArrayList) listHash.get(0);
										if(cseTotNames != null && cseTotNames.size() > 0) {
											this.cesHash_DD.put(strDescriptor,cseTotNames);
										}
										Hashtable totCSEDispName = (Hashtable) listHash.get(1);

										if (totCSEDispName != null && totCSEDispName.size() > 0) {
											this.tot_cseDispName.put(strDescriptor,totCSEDispName);
										}
										ArrayList finalList = (ArrayList) listHash.get(2);

										// All 14 values are expected as Double objects; any other
										// type here raises a ClassCastException.
										if (finalList != null && finalList.size() >= 14) {
											_GPSapplied = ((Double)finalList.get(0)).doubleValue();
											_numNTUSERDATs = ((Double)finalList.get(1)).doubleValue();
											_userLogonTime = ((Double)finalList.get(2)).doubleValue();
											_UPSapplied = ((Double)finalList.get(3)).doubleValue();
											_FLuserLogonTime = ((Double)finalList.get(4)).doubleValue();
											_logonErrors = ((Double)finalList.get(5)).doubleValue();
											_logonWarnings = ((Double)finalList.get(6)).doubleValue();
											_sysenvpre = ((Double)finalList.get(7)).doubleValue();
											_sysenvreg = ((Double)finalList.get(8)).doubleValue();
											_sysenvpost = ((Double)finalList.get(9)).doubleValue();
											_redirectFolderCount=((Double) finalList.get(10)).doubleValue();
											_redirectFolderTime = ((Double)finalList.get(11)).doubleValue();
											_symlinkEnabled = ((Double)finalList.get(12)).doubleValue();
											_unmirroredFolderCount=((Double) finalList.get(13)).doubleValue();
										}
										ArrayList UserandDScript = (ArrayList) listHash.get(3);

										if (UserandDScript != null && UserandDScript.size() > 0) {
											this.userDisc_DD.put(strDescriptor,UserandDScript);
											System.out.println("userDisc_DD ==>"+this.userDisc_DD);
										}
										ArrayList slowlinkList = (ArrayList) listHash.get(4);

										if (slowlinkList != null && slowlinkList.size() > 0) {
											this.slowLnkThresh_DD.put(strDescriptor,slowlinkList);
										}
										ArrayList objList = (ArrayList) listHash.get(5);

										if (objList != null && objList.size() > 0) {
											this.ObjFileHash_DD.put(strDescriptor,objList);

											System.out.println("the ObjFileHash_DD ==>"+this.ObjFileHash_DD);
										}
										ArrayList warningList = (ArrayList) listHash.get(6);

										if (warningList != null && warningList.size() > 0) {
											this.cesHash_DD.put(strDescriptor+":Warning",warningList);
										}
										ArrayList errorList = (ArrayList) listHash.get(7);

										if (errorList != null && errorList.size() > 0) {
											this.cesHash_DD.put(strDescriptor+":Error",errorList);
										}
									}
								}

							}
						}
						// Each line of the profile size output is "path#bytes"; the last '#'
						// splits them, so a '#' inside the path is kept as part of the path.
						ArrayList userProfileSizeOutList = getUserProfileSize(vmGuest,strDescriptor,excludeProfileDir);
						if(this.debugOn) {
							System.out.println("[VmgLOgOnDetTest] Log strDescriptor ==>"+strDescriptor+" and output ==>"+userProfileSizeOutList);
						}
						ArrayList numFileList =new ArrayList();

						if (userProfileSizeOutList != null && userProfileSizeOutList.size() > 0) {

							_profileSize = 0.0D;
							_numofFiles = 0;
							_filesExceedingThreshold = 0;
							int pfolListSize=userProfileSizeOutList.size();
							for (int proIndx = 0; proIndx < pfolListSize; proIndx++) {
								String line = (String) userProfileSizeOutList
										.get(proIndx);
								if(line == null || line.length() == 0) {
									continue;
								}
								line=line.trim();
								
								
								int hash = line.lastIndexOf("#");
								if (hash >= 0) {

									String file_name_path = line.substring(0, hash);
									String sizeStr = line.substring(hash + 1);


									// Every parsed line counts as a file, including those with
									// zero size that are then skipped from the size total.
									_numofFiles += 1;

									double size = Double.parseDouble(sizeStr);
									if (size <= 0.0D) { 
										continue;}
									// Bytes to megabytes. Example: 15728640 bytes gives 15.0 MB,
									// which is above the default 10 MB threshold.
									size /= 1048576D;
									// Collect the files exceeding the threshold
									if(size > thresholdQuota) {
										_filesExceedingThreshold += 1;
										// The path is limited to 512 characters before it is
										// stored.
										file_name_path= EgTest.getValidValue(
												file_name_path, 512);
										numFileList.add(file_name_path+"~!~"+size);

									
									}
									_profileSize += size;
								}
							}
						}
						if(this.debugOn) {
							System.out.println("[VmgLOgOnDetTest] Log strDescriptor ==>"+strDescriptor+" and numFileList ==>"+numFileList);
							System.out.println("[VmgLOgOnDetTest] Log strDescriptor ==>"+strDescriptor+" and gpoIdHash ==>"+gpoIdHash);
						}
						
						if(numFileList != null && numFileList.size() > 0) {
							this.tot_file_DD.put(strDescriptor,numFileList);
						}
						if(this.gpoIdHash != null && this.gpoIdHash.size() > 0){
							this.tot_gpoIdHash.put(strDescriptor,gpoIdHash);
						}


						// The order of values must match the measure order for the test; the two
						// fixed -5 slots keep later positions aligned.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(_logonDuration));
						measureList
								.add(new Double(_FLlogonDuration));
						measureList.add(new Double(_FSLlogonDuration));
						measureList
								.add(new Double(_loadRegistryDuration));
						measureList.add(new Double(-5.0D));
						measureList.add(new Double(-5.0D));
						measureList
								.add(new Double(_loadGPPDuration));
						measureList.add(new Double(_GPSapplied));
						measureList.add(new Double(_numNTUSERDATs));
						measureList.add(new Double(_userLogonTime));
						measureList.add(new Double(_UPSapplied));
						measureList.add(new Double(_FLuserLogonTime));
						measureList.add(new Double(_logonErrors));
						measureList.add(new Double(_logonWarnings));
						measureList.add(new Double(_sysenvpre));
						measureList.add(new Double(_sysenvreg));
						measureList.add(new Double(_sysenvpost));

						// Extra groups are added only when the configured measure count is large
						// enough: profile and folder measures above 17, logon breakdown above 25
						// and logoff breakdown above 35.
						if(measureCount > 17)
						{
							measureList.add(new Double(_redirectFolderCount));
							measureList
									.add(new Double(_redirectFolderTime));

							if (_profileSize > 0
									&& _profileSize >= ProfileSizeLimit)
								measureList.add(new Double(1.0D));
							else
								measureList.add(new Double(0.0D));
							measureList.add(new Double(_profileSize));
							measureList
									.add(new Double(_numofFiles));
							measureList.add(new Double(
									_filesExceedingThreshold));
							measureList
									.add(new Double(_symlinkEnabled));
							measureList
									.add(new Double(_unmirroredFolderCount));
						}
						if (measureCount > 25) {
							measureList.add(new Double(_profileProv));
							measureList.add(new Double(_loadUserFSRDuration));
							measureList.add(new Double(_loadRegHiveDuration));
							measureList.add(new Double(_initialloadProfileDuration));
							measureList.add(new Double(_loadAtReboot));
							measureList.add(new Double(_VDAEventProcessingDur));
							measureList
									.add(new Double(_launchUserEnvironDuration));
							measureList.add(new Double(
									_remainingLogonDuration));
							measureList.add(new Double(_remainingFSLDuration));
							measureList.add(new Double(_remainingEnvironDuration));
						}
						if (measureCount > 35) {
							measureList
									.add(new Double(_deleteProfileDuration));
							measureList
									.add(new Double(_logoffDuration));
							measureList
									.add(new Double(_profileUnLoadDuration));
							measureList
									.add(new Double(_unloadGPPDuration));
							measureList
									.add(new Double(_uploadRegDuration));
							measureList
									.add(new Double(_logoffProcessDuration));
							measureList
									.add(new Double(_uploadRegHiveDuration));
						}
						if (this.debugOn) {
							System.out.println("[" + this.entity + "] strDescriptor ===>"
									+ strDescriptor + "  measureList =>"
									+ measureList + " totalTrimHash =>"
									+ this.totalTrimHash);
						}
						addNewMeasure(strDescriptor, measureList);
						// The cached policy data for this descriptor is removed once reported, so
						// it is not reported again on the next run.
						if (this.CSEListHash_dd != null
								&& this.CSEListHash_dd
										.containsKey(strDescriptor))
							this.CSEListHash_dd.remove(strDescriptor);
						return;
					}
				} else {
					// Lower-version path: event logs are read directly. The saved record IDs are
					// first set up from the newest logon event in the security log and the
					// matching group policy record.
					checkLogsEnabled(vmGuest);
					if ((!this.outListHash.containsKey(strVmName))
							|| (isNonPersistance == 1)) {
						System.out.println(
								"[VmgLogOnDetTest] no vm in outlisthash or non persistance VM ==>" + strVmName);
						String gp_prvEvtID = "";
						String sec_date = "";
						String fgep_Systemdate_str = "";
						String sec_prvEvtID = "";
						long sec_strTime = 0L;
						ArrayList securityLog_list = null;
						ArrayList sysTimeList = null;

						CommandInfo sec_ci = VmCommands
								.callSecurityFirstTime(vmGuest);

						if ((vmGuest.getInsideView().equalsIgnoreCase(
								"wmi") || vmGuest.getInsideView()
								.equalsIgnoreCase("tcp"))
								&& vmGuest.isOperatingSystem(0)) {
							try {
								securityLog_list = getVmgTestResult(vmGuest,
										sec_ci);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
						}

						if (securityLog_list == null
								|| securityLog_list.size() == 0) {
							System.out
									.println("there is no event 4624 from security logs");
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}

						int secListSize = securityLog_list.size();
						for (int secIdx = 0; secIdx < secListSize; secIdx++) {
							String line = (String) securityLog_list
									.get(secIdx);
							if (this.debugOn) {
								System.out.println("[VmgLogONDetTest] line-->"
										+ line);
							}

							if (line == null || line.trim().length() == 0) {
								continue;
							}

							line = line.trim();

							if ((line.startsWith("Date"))
									&& (line.indexOf("Date:") > -1)) {
								int datePostion = line.indexOf(":");
								if (datePostion > -1) {
									sec_date = line.substring(datePostion + 1);

									if (this.debugOn) {
										System.out
												.println("[VmgLogONDetTest] sec_date-->"
														+ sec_date);
									}
									break;
								}

							}

						}

						if (sec_date == null
								|| sec_date.trim().length() == 0) {
							System.out
									.println("Date string is not found in security log. Output is =>"
											+ securityLog_list);
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}

						sec_date = sec_date.trim();

						if (debugOn) {
							System.out
									.println("[VmgLogONDetTest]Event log date from security log==>"
											+ sec_date);
						}

						if (sec_date == null || sec_date.trim().length() == 0) {
							System.out
									.println("Date string is not found in security log. Output is =>"
											+ securityLog_list);
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}

						CommandInfo sysTimeCInfo = VmCommands
								.getVMSystemTime(vmGuest, sec_date);

						if ((vmGuest.getInsideView().equalsIgnoreCase(
								"wmi") || vmGuest.getInsideView()
								.equalsIgnoreCase("tcp"))
								&& vmGuest.isOperatingSystem(0)) {
							try {
								sysTimeList = getVmgTestResult(vmGuest,
										sysTimeCInfo);

							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
						}
						if (debugOn) {
							System.out.println("the System time ==>"
									+ sysTimeList);
						}
						if (sysTimeList == null || sysTimeList.size() < 2) {
							System.out.println("[" + this.entity
									+ "] system time is null");
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}
						
						System.out
								.println("Current time must be greater then the last user loggedin time");
						String vmSystemTimeStr = (String) sysTimeList.get(0);
						
						String timeStr = (String) sysTimeList.get(1);
						if (timeStr != null && timeStr.trim().length() > 0)
							sec_strTime = Long.parseLong(timeStr);
						if (this.debugOn) {
							System.out
									.println("[VmgLogONDetTest]Event log time from security log==>"
											+ sec_strTime);
						}

						if (sec_strTime == -1) {
							System.out
									.println("Date string is not found in security log. Output is =>"
											+ securityLog_list);
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}
						long secCurrentTime = Long.parseLong(vmSystemTimeStr);

						if (secCurrentTime < sec_strTime) {
							System.out
									.println("Current time must be greater then the last user loggedin time");
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}

						long diffValue = secCurrentTime - sec_strTime;
						if (diffValue > 0L) {
							diffValue = diffValue / (60 * 1000);
						}

						if (debugOn) {
							System.out.println("[" + this.entity
									+ "]diffValue =>" + diffValue
									+ " for the strDescriptor =>"+strDescriptor);
						}

						// A starting point is taken only when the last logon was within 1 to 15
						// minutes; a zero difference is also rejected.
						if (diffValue <= 0 || diffValue > 15) {
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}
						VmgUserLogOnThread secThreadObj = new VmgUserLogOnThread(
								"SecFirstRecord", vmGuest, this);

						// The security query runs on its own thread with a timeout, and its output
						// is used only if it finished in time.
						boolean status = checkForTimeout(secThreadObj);

						ArrayList securityLogOut = null;

						if (status) {
							securityLogOut = secThreadObj.output;
						}
						if (securityLogOut == null || securityLogOut.size() == 0) {

							System.out.println(
									"[" + this.entity + "] securityLogOut is null. So return!!!!");
							// This call passes the untrimmed VM name, while every other call
							// passes the lowercased name.
							callEvtForFirstTime(vmGuest,strDescriptor,vmName);
							return;
						}
						if (debugOn) {
							System.out.println(
									"[" + this.entity + "] securityLogOut ==>" + securityLogOut);
						}
						String sec_log = (String) securityLogOut.get(0);
						if (sec_log == null || sec_log.trim().length() == 0) {
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}
						sec_log = sec_log.trim();

						StringTokenizer st = new StringTokenizer(sec_log, "~!~");
						// Tokens are split on any of the characters '~' and '!', not on the
						// three-character string. The second token is the record ID, stored minus
						// one, and the seventh is the system date used to find the matching group
						// policy events.
						if (st.countTokens() > 8) {

							st.nextToken();

							String temp = st.nextToken();

							int tmp_logid = Integer.parseInt(temp);
							tmp_logid--;
							sec_prvEvtID = tmp_logid + "";

							st.nextToken();
							st.nextToken();
							st.nextToken();
							st.nextToken();

							fgep_Systemdate_str = (String) st.nextToken();
							if (debugOn) {
								System.out.println(
										"[" + this.entity + "]sec_evt_id =>" + sec_prvEvtID);
							}
						}

						if (fgep_Systemdate_str == null || fgep_Systemdate_str.trim().length() == 0) {
							System.out
									.println("[" + this.entity + "] Sys_time is null hence return.");
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);

							return;
						}

						VmgUserLogOnThread gpThreadObj = new VmgUserLogOnThread(
								"GPFirstRecord", fgep_Systemdate_str, vmGuest,
								this);

						status = checkForTimeout(gpThreadObj);

						ArrayList gpOut = null;

						if (status) {
							gpOut = gpThreadObj.output;
						}
						if (gpOut == null || gpOut.size() == 0) {
							System.out.println(
									"[" + this.entity + "] GpolicyLogOut is null...");
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}
						if (this.debugOn) {
							System.out.println("[" + this.entity
									+ " ] the gpolicy output =>" + gpOut);
						}
						VmgUserLogOnQueryParser userLogOnQP = new VmgUserLogOnQueryParser(
								this);

						ArrayList parsedGpOut = userLogOnQP
								.getParsedGPLogOutput(gpOut);

						if (this.debugOn) {
							System.out.println("[" + this.entity
									+ " ] the the gpolicy parsed output =>"
									+ parsedGpOut);
						}
						String gp_evt = (String) parsedGpOut.get(0);
						if (gp_evt != null && gp_evt.length() > 0) {

							ArrayList gp_event_list = myTokenizer(
									gp_evt.trim(), "~!~");
							if(gp_event_list != null && gp_event_list.size() > 17) {

								int tmp_gplogid = Integer
										.parseInt((String) gp_event_list
												.get(0));
								tmp_gplogid--;
								gp_prvEvtID = tmp_gplogid + "";
							}

						}

						if (this.debugOn) {
							System.out.println("the gp_evt_id ==>" + gp_prvEvtID);
						}
						Hashtable outHash = new Hashtable();
						// Both IDs are saved together, so the next call queries only records after
						// them.
						outHash.put(strVmName + ":" + GP_policystr, gp_prvEvtID);
						outHash.put(strVmName + ":" + SecurityLogstr, sec_prvEvtID);
						this.outListHash.put(strVmName, outHash);
					}

					Boolean pcObj = (Boolean) this.checkProcessHash
							.get(strVmName + ":" + "procCreation");
					Boolean ptObj = (Boolean) this.checkProcessHash
							.get(strVmName + ":" + "procTerm");

					if (pcObj == null)
						this.procCreation = false;
					else {
						this.procCreation = pcObj.booleanValue();
					}
					if (ptObj == null)
						this.procTerm = false;
					else {
						this.procTerm = ptObj.booleanValue();
					}
					if (this.debugOn) {
						System.out.println(
								"the process creation and process termination value =>"
										+ this.procCreation + "  termination "
										+ this.procTerm
										+ " for the vmname ==>" + strVmName);
					}
					Hashtable outHash = (Hashtable) this.outListHash.get(strVmName);
					if (outHash == null || outHash.size() == 0) {
						String strErrorMsg = "There is no ID values while getting from hash for VM name =>"
								+ strVmName + " with IP Address =>" + strIPAddress;
						logToErrorFile("Error", this.entity, strErrorMsg);
						return;
					}

					this.gpIDval = (String) outHash.get(strVmName + ":"
							+ GP_policystr);
					this.secIDval = (String) outHash.get(strVmName + ":"
							+ SecurityLogstr);

					// Incremental queries need both saved IDs; a VM whose first pass left either
					// empty stops here on every call until its entry is replaced.
					if (this.gpIDval == null || this.gpIDval.length() == 0
							|| this.secIDval == null
							|| this.secIDval.length() == 0) {
						String strErrorMsg = "policy related last record IDList is null while getting from Hash for the VM name =>"
								+ strVmName;
						logToErrorFile("Error", this.entity, strErrorMsg);
						return;
					}

					VmgUserLogOnQueryParser qpObject = new VmgUserLogOnQueryParser(
							this.gpIDval, this.secIDval, vmGuest,
							strDescriptor,strVmName, this);

					if (!(qpObject.executeGPAndSecNextTime())) {
						logToErrorFile("Error",this.entity,"Not able to read or execute the event queries in query parser ");
						return;
					}
					ArrayList gpCachedOut = qpObject.getCachedGPOutputs();
					Hashtable secCachedOut = qpObject.getCachedSectyOutputs();
					if (this.debugOn) {
						System.out.println("[" + this.entity
								+ "] group policy output ->" + gpCachedOut
								+ " strVmName =>" + strVmName);
						System.out.println("[" + this.entity
								+ "] security policy output ->" + secCachedOut
								+ " strVmName =>" + strVmName);
					}
					// Starts as true and becomes false if any group policy entry belongs to
					// another user; the saved record IDs then stay the same so that user's events
					// are read again.
					this.userHash.put(strVmName, new Boolean(true));

					if (gpCachedOut != null && gpCachedOut.size() > 0) {

						Hashtable gpFormattedOut = getformatGPPolicyOut(gpCachedOut,strVmName);
						if (this.debugOn) {
							System.out.println(
									"[" + this.entity + "] group policy formatted output ->"
											+ gpFormattedOut + " strVmName =>" + strVmName);
						}
						if (gpFormattedOut != null && gpFormattedOut.size() > 0) {
							Enumeration enumObj = gpFormattedOut.keys();
							while (enumObj.hasMoreElements()) {

								String uKey = (String) enumObj.nextElement();
								if (uKey == null || uKey.trim().length() == 0)
									continue;
								uKey = uKey.trim();

								StringTokenizer stk = new StringTokenizer(uKey,
										":");

								String user = "";
								String corrID = "";

								// Keys are "user:corrID"; a key that does not have exactly two
								// parts leaves the user empty, so it never matches the descriptor.
								if (stk.countTokens() == 2) {
									user = stk.nextToken().trim().toLowerCase();
									corrID = stk.nextToken();
								}
								if(this.debugOn) {
									System.out.println("[" + this.entity
											+ "] uKey ===>" +user+"  strDescriptor =>"+strDescriptor);
								}
								if(!strDescriptor.equalsIgnoreCase(user)) {
									this.userHash.put(strVmName, new Boolean(false));
									continue;
								}

								ArrayList gpDataList = (ArrayList) gpFormattedOut
										.get(uKey);
								if (this.debugOn) {
									System.out.println("[" + this.entity
											+ "] corrID ->" + corrID + " user ->"
											+ user + " and the output ->"
											+ gpDataList + " strVmName =>" + strVmName);
								}
								if (gpDataList == null || gpDataList.size() == 0)
									continue;

								String gpCompleted = CheckGroupPolicyCompleted(gpDataList);
								if (this.debugOn) {
									System.out.println("[" + this.entity
											+ "] group policy completed ->"
											+ gpCompleted
											+ " for user user key ->" + user
											+ " strVmName =>" + strVmName);
								}
								if (gpCompleted == null
										|| gpCompleted.trim().length() == 0)
									continue;
								gpCompleted = gpCompleted.trim();

								// "100" means the user's policy run is complete in this output, so
								// the measures are reported right away.
								if (gpCompleted.equalsIgnoreCase("100")) {

									ArrayList startup_Scrt_ScriptList = null;
									ArrayList secuN_PL_Users_list = null;
									ArrayList secuU_PL_Users_list = null;
									ArrayList secuGP_Scripts_list = null;
									ArrayList secu_User_Init_list = null;


									if (secCachedOut != null
											&& secCachedOut.containsKey(user)) {
										ArrayList command_list = (ArrayList) secCachedOut
												.get(user);
										if (command_list != null && command_list.size() > 0) {
											qpObject.executeScriptFrmSecurtiy(command_list);
											Hashtable startup_Hash = qpObject
													.getstartupScriptHash();
											Hashtable NPLHash = qpObject.getNPHash();
											Hashtable UPLHash = qpObject.getUPHash();
											Hashtable GPLHash = qpObject.getGPHash();
											Hashtable User_Init_Hash = qpObject
													.getUsrInitHash();

											if (this.debugOn) {
												System.out.println("[" + this.entity
														+ "] security log starting hash ->"
														+ startup_Hash
														+ " strVmName =>" + strVmName);
												System.out.println(
														"[" + this.entity + "] NPQOutput ->"
																+ NPLHash + " strVmName =>"
																+ strVmName);
												System.out.println(
														"[" + this.entity + "] UPQOutput ->"
																+ UPLHash + " strVmName =>"
																+ strVmName);
												System.out.println("[" + this.entity
														+ "] GPScriptOutput ->" + GPLHash
														+ " strVmName =>" + strVmName);
												System.out.println("["
														+ this.entity
														+ "] UserInitOutput ->"
														+ User_Init_Hash
														+ " strVmName =>" + strVmName);
											}
											if (startup_Hash != null
													&& startup_Hash
															.containsKey(user)) {
												startup_Scrt_ScriptList = (ArrayList) startup_Hash
														.get(user);
											}
											if (NPLHash != null
													&& NPLHash.containsKey(user)) {
												secuN_PL_Users_list = (ArrayList) NPLHash
														.get(user);
											}
											if (UPLHash != null
													&& UPLHash.containsKey(user)) {
												secuU_PL_Users_list = (ArrayList) UPLHash
														.get(user);
											}
											if (GPLHash != null
													&& GPLHash.containsKey(user)) {
												secuGP_Scripts_list = (ArrayList) GPLHash
														.get(user);
											}
											if (User_Init_Hash != null
													&& User_Init_Hash
															.containsKey(user)) {
												secu_User_Init_list = (ArrayList) User_Init_Hash
														.get(user);
											}
										}
									}
									this.addAllMeasuresValues(user, gpDataList,
											startup_Scrt_ScriptList,
											secuN_PL_Users_list,
											secuU_PL_Users_list,
											secuGP_Scripts_list,
											secu_User_Init_list, vmGuest,strDescriptor);

									if (this.userMappingHash != null
											&& this.userMappingHash.containsKey(corrID)) {
										this.userMappingHash.remove(corrID);
									}

								} else if (gpCompleted.equalsIgnoreCase("4001")) {

									Hashtable tempHash = new Hashtable();
									tempHash.put(corrID + ":" + "GP",
											gpDataList);
									// The GP and SEC keys point to the same tempHash, so both
									// lists remain reachable through either key.
									this.PreviousHashTable.put(user + ":" + "GP",tempHash);

									if (secCachedOut != null
											&& secCachedOut.size() > 0
											&& secCachedOut.containsKey(user)) {
										ArrayList secuCMDList = (ArrayList) secCachedOut
												.get(user);
										if (secuCMDList != null
												&& secuCMDList.size() > 0) {
											tempHash.put(corrID + ":" + "SEC",
													secuCMDList);
											this.PreviousHashTable.put(user + ":"
													+ "SEC", tempHash);
										}
									}
									if (this.debugOn) {
										System.out.println("[" + this.entity
												+ "] patially started with 4001 ->"
												+ this.PreviousHashTable
												+ " strVmName =>" + strVmName);
									}
									continue;
								} else if (gpCompleted.equalsIgnoreCase("0")) {
									if (this.PreviousHashTable != null
											&& this.PreviousHashTable.size() > 0
											&& this.PreviousHashTable
													.containsKey(user + ":"
															+ "GP")) {
										Hashtable tempHash = (Hashtable) this.PreviousHashTable
												.get(user + ":" + "GP");
										if (tempHash != null
												&& tempHash.containsKey(corrID
														+ ":" + "GP")) {
											ArrayList cachedUserList = (ArrayList) tempHash
													.get(corrID + ":" + "GP");
											if (cachedUserList != null
													&& cachedUserList.size() > 0) {
												if (gpDataList != null) {
													gpDataList
															.addAll(cachedUserList);
													tempHash.put(corrID + ":"
															+ "GP",gpDataList);
													this.PreviousHashTable.put(user
															+ ":" + "GP",tempHash);
												}
											}
										}
									}
									if (this.debugOn) {
										System.out.println("[" + this.entity
												+ "] patially started with 0 ->"
												+ this.PreviousHashTable
												+ " strVmName =>" + strVmName);
									}
									continue;
								}

								else if (gpCompleted.equalsIgnoreCase("8001")) {

									ArrayList cursecLogOutput = new ArrayList();

									if (this.PreviousHashTable != null
											&& this.PreviousHashTable.size() > 0) {

										if (this.PreviousHashTable
												.containsKey(user + ":" + "GP")) {
											Hashtable tempHash = (Hashtable) this.PreviousHashTable
													.get(user + ":" + "GP");
											if (tempHash != null
													&& tempHash.containsKey(corrID
															+ ":" + "GP")) {
												ArrayList cachedUserList = (ArrayList) tempHash
														.get(corrID + ":" + "GP");
												if (cachedUserList != null
														&& cachedUserList.size() > 0) {
													if (gpDataList != null) {
														gpDataList
																.addAll(cachedUserList);
													} else {
														gpDataList = cachedUserList;
													}
												}
											}
										}

										if (this.PreviousHashTable
												.containsKey(user + ":" + "SEC")) {
											Hashtable tempHash = (Hashtable) this.PreviousHashTable
													.get(user + ":" + "SEC");

											if (tempHash != null
													&& tempHash.containsKey(corrID
															+ ":" + "SEC")) {
												ArrayList cachedUserList = (ArrayList) tempHash
														.get(corrID + ":" + "SEC");

												if (cachedUserList != null
														&& cachedUserList.size() > 0) {
													if (cursecLogOutput != null) {
														cursecLogOutput
																.addAll(cachedUserList);
													} else {
														cursecLogOutput = cachedUserList;
													}
												}
											}
										}
									}
									if (this.debugOn) {
										System.out.println("[" + this.entity
												+ "] gpList ->" + gpDataList
												+ " strVmName =>" + strVmName);
										System.out.println("[" + this.entity
												+ "] cursecLogOutput ->"
												+ cursecLogOutput + " strVmName =>"
												+ strVmName);
									}

									ArrayList startup_Scrt_ScriptList = null;
									ArrayList secuN_PL_Users_list = null;
									ArrayList secuU_PL_Users_list = null;
									ArrayList secuGP_Scripts_list = null;
									ArrayList secu_User_Init_list = null;

									if (cursecLogOutput != null
											&& cursecLogOutput.size() > 0) {
										qpObject.executeScriptFrmSecurtiy(cursecLogOutput);
										Hashtable startup_Hash = qpObject
												.getstartupScriptHash();
										Hashtable NPLHash = qpObject.getNPHash();
										Hashtable UPLHash = qpObject.getUPHash();
										Hashtable GPLHash = qpObject.getGPHash();
										Hashtable User_Init_Hash = qpObject
												.getUsrInitHash();

										if (this.debugOn) {
											System.out.println("[" + this.entity
													+ "] group policy output with prvHash ->"
													+ gpCachedOut
													+ " strVmName =>" + strVmName);
											System.out.println("[" + this.entity
													+ "] security log starting hash with prvHash ->"
													+ startup_Hash
													+ " strVmName =>" + strVmName);
											System.out.println("["
													+ this.entity
													+ "] NPQOutput with prvHash ->"
													+ NPLHash + " strVmName =>"
													+ strVmName);
											System.out.println("["
													+ this.entity
													+ "] UPQOutput with prvHash ->"
													+ UPLHash + " strVmName =>"
													+ strVmName);
											System.out.println(
													"[" + this.entity
															+ "] GPScriptOutput with prvHash ->"
															+ GPLHash
															+ " strVmName =>"
															+ strVmName);
											System.out.println("["
													+ this.entity
													+ "] UserInitOutput with prvHash ->"
													+ User_Init_Hash
													+ " strVmName =>" + strVmName);
										}
										if (startup_Hash != null
												&& startup_Hash
														.containsKey(user)) {
											startup_Scrt_ScriptList = (ArrayList) startup_Hash
													.get(user);
										}
										if (NPLHash != null
												&& NPLHash.containsKey(user)) {
											secuN_PL_Users_list = (ArrayList) NPLHash
													.get(user);
										}
										if (UPLHash != null
												&& UPLHash.containsKey(user)) {
											secuU_PL_Users_list = (ArrayList) UPLHash
													.get(user);
										}
										if (GPLHash != null
												&& GPLHash.containsKey(user)) {
											secuGP_Scripts_list = (ArrayList) GPLHash
													.get(user);
										}
										if (User_Init_Hash != null
												&& User_Init_Hash
														.containsKey(user)) {
											secu_User_Init_list = (ArrayList) User_Init_Hash
													.get(user);
										}
									}

									this.addAllMeasuresValues(user, gpDataList,
											startup_Scrt_ScriptList,
											secuN_PL_Users_list,
											secuU_PL_Users_list,
											secuGP_Scripts_list,
											secu_User_Init_list, vmGuest,strDescriptor);

									this.PreviousHashTable.remove(user + ":"
											+ "GP");
									this.PreviousHashTable.remove(user + ":"
											+ "SEC");

									if (this.userMappingHash != null
											&& this.userMappingHash
													.containsKey(corrID)) {
										this.userMappingHash.remove(corrID);
									}

								}
							}

						}

					} else {
						// With no group policy output, only the security record ID is moved
						// forward.
						qpObject.updateLastSecRecrdID();
					}
					boolean isOkay = true;
					if (this.debugOn) {
						System.out.println("[" + this.entity + "] userHash ===>"
								+ this.userHash);
					}
					if (this.userHash != null
							&& this.userHash.containsKey(strVmName)) {
						isOkay = ((Boolean) this.userHash.get(strVmName))
								.booleanValue();
					}
					// The saved IDs move forward only when no other user's data was skipped in
					// this run.
					if (isOkay) {
						this.gpIDval = qpObject.getGPLastRecID();
						this.secIDval = qpObject.getSecurityLastRecID();
						outHash.put(strVmName + ":" + GP_policystr,
								this.gpIDval);
						outHash.put(strVmName + ":" + SecurityLogstr,
								this.secIDval);
						this.outListHash.put(strVmName, outHash);
					}
					if (this.debugOn) {
						System.out.println("[VmgLogOnDetTest] second outListHash--->"
								+ this.outListHash + "  strVmName =>" + strVmName);
					}

				}
			
		}

	}

}
