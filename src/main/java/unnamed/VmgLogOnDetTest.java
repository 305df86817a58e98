/*
 * Gathers per-user logon duration, group policy and profile-size measures from guest VMs and
 * reports each user's list through addNewMeasure under a descriptor string; a user's event records
 * count only when their display name, "_on_" and the VM name equal that descriptor.
 * computeMeasuresFor drives each VM. Cloud VMs go to addMeasuresforCloudVMs. VMs whose cached
 * version check is high read a prepared timing breakdown (log file or registry JSON) plus group
 * policy results from parseOutNextTime, and the rest walk group policy and security event records
 * through VmgUserLogOnQueryParser into addAllMeasuresValues. Between calls, outListHash keeps each
 * VM's last record IDs so every query starts after them, and PreviousHashTable parks a user's
 * records until the matching end record arrives. The detail tables fill during a run and are
 * replaced by freeTest, while finishWork resets userHash and prunes the static
 * alreadyReportedVMHash.
 */
package unnamed;
import com.eg.IniFile;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import com.eg.EgLangInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.google.gson.JsonPrimitive;

/**
 * Members used but not declared here, such as entity, measureCount, esxi, reportingName,
 * getVmgTestResult, addNewMeasure, logToErrorFile, getDescriptorToReport, getValueForParam and
 * round, come from the class it extends or its ancestors. One instance serves many VMs, so every
 * per-VM table is keyed by VM name or descriptor.
 */
public class VmgLogOnDetTest extends VmgTestBase{
	/**
	 * Gates the extra diagnostic println calls throughout the class; it starts as true, and many
	 * other println calls run regardless of it.
	 */
	boolean debugOn =true;
	/**
	 * Suffix for the key of the last group policy record ID inside a VM's entry in outListHash,
	 * e.g. "vm1:grpPolicy".
	 */
	// Key suffixes of the per-VM entries in outListHash
	private String GP_policystr="grpPolicy";
	/**
	 * Key suffix for the security-log record ID kept next to the group policy ID in each
	 * outListHash entry, as "<vm>:secPolicy". The high-version path and parseOutNextTime store an
	 * empty string under it, and the low-version path refuses to continue when it is empty.
	 */
	private String SecurityLogstr="secPolicy";
	/*****
	* userMappingHash is keyed by the correlation ID of a user
	*****/
	private String gpIDval =null;
	/**
	 * gpIDval and secIDval are shared working fields rather than per-VM state: computeMeasuresFor,
	 * callEvtForFirstTime and executeGPAndSecNextTime all overwrite them, and parseOutNextTime
	 * copies the current gpIDval into the VM's outListHash entry, so their value is only
	 * meaningful within the call that last set them.
	 */
	private String secIDval =null;

	/**
	 * Detail rows of CSE results per descriptor: the plain descriptor key holds every CSE line,
	 * and the "<descriptor>:Warning" and "<descriptor>:Error" keys hold the subsets. freeTest
	 * replaces it, together with the other detail tables, with an empty table.
	 */
	public Hashtable cesHash_DD = new Hashtable();
	// Put the User mapping with the corrID and username
	private Hashtable userMappingHash = new Hashtable();
	/**
	 * Parks group policy lines, and security command lists, for a user whose start record has been
	 * seen without an end record. Outer keys are "<user>:GP" and "<user>:SEC"; the inner table is
	 * keyed "<corrID>:GP" or "<corrID>:SEC". The 8001 branch of computeMeasuresFor merges the
	 * parked data and removes both outer keys. freeTest leaves it alone, so parked data survives
	 * between runs.
	 */
	private  Hashtable PreviousHashTable =  new Hashtable();

	// Measure out put Hash variables
	public Hashtable totalTrimHash = new Hashtable();
	/**
	 * CSE identifier to display name tables, one per descriptor, built from the 4016 records.
	 */
	public Hashtable tot_cseDispName = new Hashtable();
	/**
	 * Per-VM persistent state keyed by the lower-cased VM name. Each value is a Hashtable holding
	 * the "<vm>:grpPolicy" and "<vm>:secPolicy" last record IDs. A VM missing here makes
	 * computeMeasuresFor look up starting IDs before any event is read, and the entry is rewritten
	 * after each successful pass so the next query starts after the records already counted.
	 */
	public Hashtable outListHash = new Hashtable();
	/**
	 * Per-VM flag, set to true before users are walked in the low-version path and to false when a
	 * record belongs to a user other than the descriptor. Only while it stays true are the saved
	 * record IDs advanced. finishWork starts it afresh each run.
	 */
	private Hashtable userHash = new Hashtable();
	/**
	 * Filled by parseOutNextTime with an eight-item list per descriptor, in this order: CSE lines,
	 * CSE display names, fourteen summary numbers, site and path lines, slow-link thresholds, file
	 * rows, warning lines and error lines. The high-version path reads it by those positions and
	 * removes the entry after reporting.
	 */
	private Hashtable CSEListHash_dd = new Hashtable();

	
	/**
	 * Detail rows keyed by descriptor: userDisc_DD holds the 5310 rows, ObjFileHash_DD the %%4132
	 * file rows of 5017 records, slowLnkThresh_DD the slow-link thresholds of 5314 records and
	 * tot_file_DD the profile files above the size threshold.
	 */
	public Hashtable userDisc_DD= new Hashtable();
	public Hashtable ObjFileHash_DD = new Hashtable();
	public Hashtable slowLnkThresh_DD= new Hashtable();
	public Hashtable tot_file_DD=new Hashtable();


	
	/**
	 * Last audit result per VM under "<vm>:procCreation" and "<vm>:procTerm", refreshed by
	 * checkLogsEnabled and read back by the low-version path on every call, including calls where
	 * the audit command is skipped.
	 */
	private Hashtable checkProcessHash =  new Hashtable();
	/**
	 * Per-VM call counter that spaces the audit command out; see checkLogsEnabled.
	 */
	private Hashtable logCheckPeriodHash = new Hashtable();
	/**
	 * Working copies of the audit flags for the VM being measured. addAllMeasuresValues adds the
	 * group policy script time to the logon duration only when both are false.
	 */
	private boolean procCreation = false;
	private boolean procTerm = false;
	/**
	 * Counter ceiling for checkLogsEnabled. With 10, the audit command runs on a VM's first call
	 * and then on every ninth call after it (calls 1, 10, 19 and so on).
	 */
	private static int maxLogCheckPeriod = 10;
	/**
	 * True only when EgMainAgent.managerVersion is above 6.2; every other outcome of the
	 * constructor leaves it false.
	 */
	public boolean is623Mgr =false ;
	/**
	 * Upper bound, in milliseconds, on how long checkForTimeout waits for a query thread: one unit
	 * of EgConfigInfo.msecPerMin. It is compared against the summed sleep periods, not against the
	 * wall clock.
	 */
	public long timeOut=1L*EgConfigInfo.msecPerMin;
	/**
	 * Profile size in MB at or above which the profile-limit measure is set. It comes from the
	 * ProfileSizeLimit parameter and is 100 when the parameter is absent, empty, "none" or not a
	 * number.
	 */
	private double ProfileSizeLimit = 100.0d;
	/**
	 * Per-VM Boolean caching the result of the version query, so the query runs once per VM. A VM
	 * that never gets a usable answer has no entry, is measured on the low-version path, and is
	 * queried again on its next call.
	 */
	private Hashtable checkVersionHash = new Hashtable();
	/**
	 * One megabyte in bytes, 1048576, used when the read-length parameter is missing or not
	 * positive.
	 */
	private double defaultLogfileSize = 1.0*1024*1024;
	/**
	 * Number of bytes of the logon log file read on the high-version path; passed as text to
	 * getUserLogOnFromLog.
	 */
	public double LogfileReadSize = 0.0d;
	/**
	 * File size in MB above which a profile file is counted and listed as exceeding the quota on
	 * the high-version and cloud paths; addAllMeasuresValues applies its own fixed 10 instead.
	 */
	private double thresholdQuota = 10.0d; //10 MB default
	/**
	 * Folder names excluded from the profile size scan, lower-cased and joined with "~!~"; sent to
	 * the guest before each profile size query.
	 */
	public String excludeProfileDir = "";
	/**
	 * This table is static, so it is shared by every instance and survives between runs until
	 * finishWork prunes it.
	 */
	// vmName => userName~!~userSID of the last reported user
	public static Hashtable alreadyReportedVMHash =  new Hashtable();
	/**
	 * Per-measurement table cleared at the start of each non-cloud measurement and copied into
	 * tot_gpoIdHash, keyed by descriptor or user, when it has entries.
	 */
	public Hashtable gpoIdHash = new Hashtable();
	public Hashtable tot_gpoIdHash = new Hashtable();
	
	/**
	 * Last start value extracted per descriptor and session ID, keyed by the two strings joined
	 * directly. getParsedSessionData returns an empty list when the start value is unchanged,
	 * which stops the same session being reported twice. It belongs to this instance and nothing
	 * here removes entries.
	 */
	Hashtable alreadyCollectedHash = new Hashtable() ;


	/**
	 * Reads the test parameters once per instance: the manager version flag, the log read length
	 * in bytes, the profile and per-file size limits in MB and the exclusion folder list. The
	 * values stay fixed for the life of the instance.
	 */
	public VmgLogOnDetTest(String[] args)
	{
	  super(args);
	  setMeasureCount(measureCount);
	  if(EgMainAgent.managerVersion > 6.2)
		    is623Mgr = true;
	  else{
		  IniFile egTsstIni = new IniFile(EgInstallInfo.getInstallDir() +"/agent/config/eg_tests.ini");
		  String mv =egTsstIni.getValue("MANAGER_SETTINGS","ManagerVersion");
		  if(mv!=null && mv.length()>0 && mv.compareTo("6.2.3")>0)
			 is623Mgr=false;
	  }
	  String logfileRead = this.getValueForParam("LogFile_Read_Length(MB)");
	  if(debugOn)
		  System.out.println("[VmgLogOnDetTest] logfileRead is "+logfileRead);
	  // The parameter is in megabytes: 2 becomes 2*1024*1024 = 2097152 bytes, while zero or a
	  // negative value falls back to one megabyte. This parse sits outside any try block, so text
	  // that is not a number throws out of the constructor.
	  if(logfileRead!=null && logfileRead.trim().length()>0){
		  double val = Double.parseDouble(logfileRead.trim());
		  if(val>0.0d)
			  LogfileReadSize = val*1024*1024;
		  else
			  LogfileReadSize = defaultLogfileSize;
	  }else
		  LogfileReadSize = defaultLogfileSize;
	  if(debugOn)
		  System.out.println("is623Mgr ==>"+is623Mgr);
	  System.out.println("[VmgLogOnDetTest] LogfileReadSize is "+LogfileReadSize);
	  String profLmitStr = this.getValueForParam("ProfileSizeLimit");
	  // "none", an empty string or a value that fails to parse all leave 100 MB.
	  if(profLmitStr!=null && !profLmitStr.equalsIgnoreCase("none") && profLmitStr.length()!=0){
		  try{ ProfileSizeLimit = Double.parseDouble(profLmitStr); }catch(Exception e){ ProfileSizeLimit = 100.0d; }
	  }else{ ProfileSizeLimit = 100.0d; }
	  System.out.println("[VmgLogOnDetTest] ProfileSizeLimit is "+ProfileSizeLimit);
	  String threshStr = this.getValueForParam("FileSizeLimit");
	  // Same rules as the profile limit, with 10 MB as the fallback.
	  if(threshStr!=null && !threshStr.equalsIgnoreCase("none") && threshStr.length()!=0){
		  try{ thresholdQuota = Double.parseDouble(threshStr); }catch(Exception e){ thresholdQuota = 10.0d; }
	  }else{ thresholdQuota = 10.0D; } //10mb is default
	  System.out.println("[VmgLogOnDetTest] thresholdQuota is "+thresholdQuota);
	  
	  String excludeProDirs = this.getValueForParam("Exclude_folders");
	  // The parameter is lower-cased and split on commas, and each token is trimmed; blank tokens
	  // are skipped. A token equal to Recycle.Bin, ignoring case, gets a leading "$". Example:
	  // "AppData, Recycle.Bin" becomes "appdata~!~$recycle.bin".
	  if(excludeProDirs!=null && !excludeProDirs.equalsIgnoreCase("none") && !excludeProDirs.equalsIgnoreCase("null")){
		  ArrayList tokens = myTokenizer(excludeProDirs.trim().toLowerCase(),",");
		  if(tokens!=null && tokens.size()>0){
			  int sz = tokens.size();
			  for(int ii=0;ii<sz;ii++){
				  String token = (String)tokens.get(ii);
				  if(token!=null && token.trim().length()!=0){
					  String tmpToken = token.trim();
					  if(tmpToken.equalsIgnoreCase("Recycle.Bin"))
						  tmpToken = "$"+ tmpToken;
					  if(ii==0)
						  excludeProfileDir = tmpToken;
					  else
						  excludeProfileDir += "~!~"+tmpToken;
				  }
			  }
		  }
	  }
	  System.out.println("[VmgLogOnDetTest] excludeProfileDir is "+excludeProfileDir);
	}
	
	/**
	 * Replaces the tables that hold one run's reported detail rows. outListHash,
	 * PreviousHashTable, userMappingHash and the per-VM caches are not touched, so record IDs and
	 * parked data carry over to the next run.
	 */
	public void freeTest()
	{
		cesHash_DD = new Hashtable();
		totalTrimHash = new Hashtable();
		tot_cseDispName = new Hashtable();
		userDisc_DD= new Hashtable();
		ObjFileHash_DD = new Hashtable();
		slowLnkThresh_DD= new Hashtable();
		tot_file_DD=new Hashtable();
		tot_gpoIdHash =  new Hashtable();
	}
	
	/**
	 * Refreshes procCreation and procTerm for one VM from the guest's audit policy output, but
	 * runs the command only when the per-VM counter is 1. On other calls the fields are just reset
	 * to false here, and the low-version path reloads the last stored result from checkProcessHash
	 * afterwards. Exceptions are printed and leave the counter unchanged.
	 */
	private void checkLogsEnabled(VmGuest vmg) {
		String ipAddr = vmg.getIpAddress();
		String vmName = vmg.getVmName().trim().toLowerCase();
		//check the log auditing only once every maxLogCheckPeriod calls per VM
		procCreation = false;
		procTerm = false; 
		try{
			// Counters live per VM, so one VM's schedule does not shift another's.
			Integer intval  = (Integer)logCheckPeriodHash.get(vmName);
			int counter =1;
			if(intval!=null)  
				counter= intval.intValue(); 
			// Trace: no entry gives 1, so the command runs and 2 is stored; later calls store 3, 4
			// and so on up to 10; the call that reads 10 resets it to 1 and runs the command
			// again.
			if(counter >= maxLogCheckPeriod)
				counter =1;
			

			if(counter==1){
				counter=counter+1;
				CommandInfo  cmdInfo = null;
				ArrayList resultList = null;
				resultList = new VmgUserLogVmcommands(this).vmcommands(vmg, "checklogs", "");
				if(debugOn)
					System.out.println(ipAddr+"["+entity+"] list ->"+resultList);
				if(resultList!=null && resultList.size()>0){
					int sz = resultList.size();
					int foundCount=0;
					for(int ii=0;ii<sz;ii++){
						String tok = (String)resultList.get(ii);
						if(tok!=null && tok.trim().length()!=0){
							String tokArr = tok.trim().toLowerCase();
							// A line counts only when it names the category and also says "success
							// and failure", so a category audited for success alone leaves its
							// flag false. The loop stops once two matching lines have been
							// counted.
							if(tokArr.indexOf("process termination")>-1 && tokArr.indexOf("success and failure")>-1){
								procTerm = true;
								foundCount++;
							}else if(tokArr.indexOf("process creation")>-1 && tokArr.indexOf("success and failure")>-1){
								foundCount++;
								procCreation = true;
							}
							if(foundCount==2){
								if(debugOn)
									System.out.println(ipAddr+" Found ->"+foundCount+"  procCreation =>"+procCreation+" and procTerm ->"+procTerm );
								break;
							}
						}
					}
				}
				if(debugOn)
					System.out.println(ipAddr+" procCreation =>"+procCreation+" and procTerm ->"+procTerm );
				// Stored even when the output was empty, in which case both flags are saved as
				// false.
				checkProcessHash.put(vmName+":procCreation",new Boolean(procCreation));
				checkProcessHash.put(vmName+":procTerm",new Boolean(procTerm));
			}else{
				counter = counter +1;
			}
			logCheckPeriodHash.put(vmName,new Integer(counter));
				
		}catch(Exception e){ e.printStackTrace();}
		System.out.println("["+entity+" ] checkProcessHash =>"+checkProcessHash+"for -->"+vmName);
	}
	
	
	/**
	 * Returns the record ID of the first parsed group policy event, taken as its first "~!~"
	 * field, or "" when the guest is not reached over wmi or tcp, the query returns nothing, the
	 * first record has 17 fields or fewer, or anything throws, including an empty parsed list.
	 * computeMeasuresFor compares it with the saved ID to detect a reset log.
	 */
	private String getGPID(VmGuest vmg) {
		ArrayList testResults = null;
		String gpid="";
		try{
			CommandInfo cmdInfo = VmCommands.getVmgEuemGPCmdForFirstTime(vmg);
			// For any other inside view testResults stays null and "" is returned.
			if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)){
				try { testResults = getVmgTestResult(vmg,cmdInfo);}catch(Exception e){ e.printStackTrace();}
			} 
			if(debugOn)
				System.out.println("["+entity+" ] the gpolicy output when persistent check =>"+testResults);
			if(testResults!=null && testResults.size()>0){
				VmgUserLogOnQueryParser  parser = new VmgUserLogOnQueryParser(this);
				ArrayList googUsers = parser.getParsedGPLogOutput(testResults);
				if(debugOn)
					System.out.println("["+entity+" ] the gpolicy parsed output when persistent check =>"+googUsers);
				String firstField = (String)googUsers.get(0);
				if(firstField!=null && firstField.length()>0){
					ArrayList tokens  = myTokenizer(firstField.trim(),"~!~");
						if(tokens!=null && tokens.size()>17){
							gpid = (String)tokens.get(0);
				}
			}
			}
		}catch(Exception e){e.printStackTrace();}
		System.out.println("["+entity+" ] at last GPID when persistent check =>"+gpid);
		return gpid;
	}



	/**
	 * Measures one guest per call. Guests that fail the OS check, lack an architecture or come
	 * from the skipped broker are ignored, and cloud VMs are handed to addMeasuresforCloudVMs. For
	 * the rest the method checks whether the event log was reset, caches the product version once,
	 * then takes the high-version path (prepared timing breakdown plus parseOutNextTime) or the
	 * low-version path (event records through VmgUserLogOnQueryParser and addAllMeasuresValues).
	 * Several early returns report nothing for the call.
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
		// An architecture that is missing, blank or "-" stops the measurement for this guest.
		if (strOSArchitecture == null || strOSArchitecture.trim().length() == 0 || strOSArchitecture.trim().equals("-")) {
			System.out.println("[VmgLogOnDetTest] osArch is " + strOSArchitecture + " for "
					+ vmGuest.getVmName());
			return;
		}

		String vmName = vmGuest.getVmName();
		if(debugOn) {
			System.out.println("[VmgLogOnDetTest] brokeredBy ==>" + strBrokeredBy+ " for vmname "+vmGuest.getVmName());
		}
		if (strBrokeredBy.equalsIgnoreCase("Citrix")) {
			// If it is a citrix VM, then we have to return from here
			return;
		}
		String strIPAddress = vmGuest.getIpAddress();

		// The lower-cased name keys outListHash, checkVersionHash, checkProcessHash and userHash,
		// while vmName keeps its original case.
		String strVmName = vmGuest.getVmName().trim().toLowerCase();
		if (strVmName == null || strVmName.length() == 0)
			return;
		strVmName = strVmName.trim();
		// Descriptors that carry a user contain "_on_"; event records match a user only when their
		// display name, "_on_" and the VM name equal this string, ignoring case.
		String strDescriptor = getDescriptorToReport(vmGuest);
		if(debugOn){
			System.out.println("[VmgLogOnDetTest] strDescriptor ==>"+strDescriptor);
			System.out.println("[VmgLogOnDetTest] outListHash ==>"+outListHash);
		}

		if (vmGuest.isCloudVm()) {
			this.addMeasuresforCloudVMs(vmGuest);
		} else {
			// Set to 1 when the newest group policy record ID is not above the saved one, which is
			// treated as a reset event log; it forces the starting IDs to be looked up again
			// further down.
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
				// Saved ID from the last pass, compared below with the newest ID now in the log.
				String gpPrvEvtID = (String) hwOut.get(strVmName + ":"
						+ GP_policystr);
				String gpCurrentEvtID = getGPID(vmGuest);

				if (gpCurrentEvtID != null && gpCurrentEvtID.trim().length() > 0) {
					gpCurrentEvtID = gpCurrentEvtID.trim();

					// An empty saved ID, left when no group policy event was found on the first
					// pass, is treated like a reset log so the saved IDs are rebuilt.
					int old_gpEvtID = (gpPrvEvtID == null || gpPrvEvtID.trim().length() == 0) ? Integer.MAX_VALUE : Integer.parseInt(gpPrvEvtID.trim());

					// Example: saved 120 and current 121 keeps the saved IDs; saved 120 and
					// current 40 marks a reset. Equal IDs also count, so a log with no new group
					// policy record since the last pass triggers the same rebuild.
					if (Integer.parseInt(gpCurrentEvtID) <= old_gpEvtID) {
						isNonPersistance = 1;
					}
				}

			}

			// A failure while reading the Horizon version only skips the version check
			versionCheck:
			if(!checkVersionHash.containsKey(strVmName) && strBrokeredBy.equalsIgnoreCase("Vmware")) {
				// The version is the second colon-separated part of the first output line. "x:8"
				// parses to 8.0 and counts as high; "x:7.13.0" fails the number parse but compares
				// above "7.1.0" as a string and counts as high; "x:7.0" passes neither test and
				// counts as low. Output that is empty or has no colon caches nothing.
				CommandInfo mCommandInfo= VmCommands.getHorizonServerVersion(vmGuest);
				ArrayList output=null;
				if ((vmGuest.getInsideView().equalsIgnoreCase("wmi")
						|| vmGuest.getInsideView().equalsIgnoreCase("tcp"))
						&& vmGuest.isOperatingSystem(0)) {
					try {
						output = getVmgTestResult(vmGuest, mCommandInfo);
					} catch (Exception e) {
						e.printStackTrace();
						break versionCheck;
					}
				}
				if(this.debugOn) {
					System.out.println("[VmgLOgOnDetTest] Log strVmName ==>"+strVmName+" and versionOutput ==>"+output);
				}
				// Only the first output line is read.
				if (output != null && output.size() != 0) {
					String versionStr = (String) output.get(0);
					if (versionStr != null && versionStr.trim().length() != 0) {
						versionStr = versionStr.trim();
						if(this.debugOn) {
							System.out.println("[VmgLOgOnDetTest] Log strVmName ==>"+strVmName+" and versionStr ==>"+versionStr);
						}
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
									double proVersionDouble = Double
											.parseDouble(proVersion);
									// Two tests: a numeric value above 7.0, or, when that parse
									// fails or gives 7.0 or less, a string comparison against
									// "7.1.0".
									if (proVersionDouble > 7.0) {
										isVersionHigh = true;
									}
								} catch (Exception e) {
								}
								if (!isVersionHigh
										&& proVersion.compareTo("7.1.0") >= 0) {
									isVersionHigh = true;
								}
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
			
			// A VM without a cached answer is treated as low version.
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
			// On a high-version VM a descriptor without "_on_" has no user part, so nothing is
			// measured.
			if(isVersionHigh == true && (strDescriptor != null && strDescriptor.indexOf("_on_")== -1)) {
				return;
			}
			
				// Emptied at the start of every non-cloud measurement so entries left by an
				// earlier VM are not reported under this descriptor.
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


					// The prepared breakdown is read from the log file first, limited to
					// LogfileReadSize bytes; an empty result falls back to the registry JSON for
					// this descriptor. An empty list, which the registry path returns for a
					// session already collected, or a null list ends the call without reporting.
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
						// Fewer than ten fields skips every timing calculation, but the group
						// policy and profile steps still run and the timing measures are reported
						// as -5.
						if (prfLoadMonOut != null && lineCount >= 10) {
							String ntuserProfileValue = "";
							// With the registry source, index 0 is the client logon duration, 1
							// user profile, 2 profile sync, 3 hive load, 4 user policy, 5 shell
							// load, 6 agent prepare, 7 user script, 8 protocol startup and 9
							// connect wait, as built in getParsedSessionData; the variables below
							// take those values by position.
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
							// Seventeen or more fields also give indexes 10 to 16; from the
							// registry these are broker, broker launch, machine prepare, machine
							// selection, session script, authentication and the total duration.
							// Index 16 becomes _unloadProfileDuration and later raises the logon
							// duration when it is larger.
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
								
								// Each positive raw value is divided by 1000 for reporting and
								// anything else becomes 0; the raw values of indexes 11 to 14 are
								// kept aside for the logoff remainder below.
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
								// Remainder = index 11 minus (index 13 + index 12 + index 14),
								// clamped at zero, in the unit of its inputs. Example: 9000 -
								// (2000 + 3000 + 1000) = 3000. A non-positive input counts as 0 on
								// either side.
								_logoffProcessDuration = (logOffDuration - (removeProfDur + profuloadduration + delProfileDur));
								if (_logoffProcessDuration < 0.0D)
									_logoffProcessDuration = 0.0D;
							}
							// Logon duration is the positive parts of indexes 6, 0 and 9 added up,
							// raised to index 16 when that is larger, then divided by 1000.
							// Example: 1500 + 3000 + 500 = 5000, index 16 is 6200, reported as
							// 6.2.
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
							double logonDuration = prfLoadDur + logondur
									+ initLoadDur;
							System.out.println("[" + this.entity + "] logonDuration--->" + logonDuration
									+ " logOnDuratInProfiler ==>" + _unloadProfileDuration+" for the strDescriptor ==>"+strDescriptor);
							if (_unloadProfileDuration > logonDuration) {
								logonDuration = _unloadProfileDuration;
							}
							if (logonDuration > 0.0D) {
								_logonDuration = (logonDuration / 1000D);
							} else {
								System.out.println("[VmgLogOnDetTest] Logonduration is zero for this VmName-->"
										+ strDescriptor + "  so assign broker time to logon duration==>"
										+ _deleteProfileDuration);
								// With no positive duration the index 10 value stands in, already
								// in seconds, or -5 when there were fewer than seventeen fields;
								// if it is not positive either, the call returns without reporting
								// anything.
								_logonDuration= _deleteProfileDuration;
								if (_logonDuration <= 0.0D) {
									System.out.println(
											"[VmgLogOnDetTest] Logonduration is zero for this VmName-->"
													+ strDescriptor + "  so it is return");
									double _LoadDurReliability = -5.0D;
									return;
								}
							}
							// Profile provisioning is the positive parts of indexes 0 and 9 in
							// seconds; example 3000 + 500 = 3500, reported as 3.5.
							_profileProv = (logondur + initLoadDur);
							if (_profileProv > 0.0D) {
								_profileProv /= 1000D;
							}
							// Remaining logon = index 0 minus the positive parts of indexes 1, 4
							// and 5, kept only when their sum is positive and smaller than index
							// 0. Example: 5000 - (1000 + 800 + 700) = 2500, later 2.5. The index 4
							// and 5 measures are divided in place here, so their raw copies are
							// taken first.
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
							if (totSysenv < _userProfileSize
									&& totSysenv > 0.0D
									&& _userProfileSize > 0.0D) {
								_remainingLogonDuration = (_userProfileSize - totSysenv);
							}
							// Remaining profile load = index 1 minus the positive parts of indexes
							// 2 and 3, under the same rule; index 1 itself is only divided by 1000
							// further down, so it is still raw here.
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
							double totFsl = fsrPart + regHivePart;
							if (totFsl < _FSLlogonDuration
									&& totFsl > 0.0D
									&& _FSLlogonDuration > 0.0D) {
								_remainingFSLDuration = (_FSLlogonDuration - totFsl);
							}
							// Remaining environment = index 6 minus the positive parts of indexes
							// 7 and 8, kept when both sides are positive and the parts are
							// smaller.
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
							// When no positive index 10 value exists, the three logoff measures
							// take the launch environment value, which is already in seconds at
							// this point.
							if (_deleteProfileDuration <= 0.0D) {
								_deleteProfileDuration = _launchUserEnvironDuration;
								_logoffDuration = _launchUserEnvironDuration;
								_profileUnLoadDuration = _launchUserEnvironDuration;
							}
							// These raw values are converted last because the remainder
							// calculations above need them in the original unit.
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
						// Starting IDs are rebuilt when the VM has no saved entry or the log
						// looked reset. The group policy record must be 1 to 25 minutes old by the
						// VM's clock; its ID minus one is saved so the next query still includes
						// it. Every path that cannot establish this falls back to
						// callEvtForFirstTime.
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

							// No output: the IDs come from callEvtForFirstTime, and the block
							// below is skipped because the list is null or empty.
							if (gpOutPut == null || gpOutPut.size() == 0) {
								callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
								System.out.println("[" + this.entity
										+ " ] GroupPolicy broked or Group policy does not have ouput");
							}
							if (gpOutPut != null && gpOutPut.size() > 0) {
								VmgUserLogOnQueryParser userLogOnQPObj = new VmgUserLogOnQueryParser(
										this);
								// The parser turns the output into a time string; getVMSystemTime
								// then returns the VM's current time and the event time, both
								// parsed as longs in milliseconds.
								String systemTimeFormatted = userLogOnQPObj
										.getParsedGPQueryFirstTime(gpOutPut);

								if (systemTimeFormatted == null
										|| systemTimeFormatted.trim().length() <= 0) {
									callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
								} else {

									// The guest answers with its own clock, so the age is measured
									// on the VM's time rather than the agent's.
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

									// Age in whole minutes is (VM time - event time) / 60000, and
									// a negative difference leaves 0. Example: 1,200,000 ms gives
									// 20 and passes; 1,800,000 gives 30 and 30,000 gives 0, and
									// both fall back.
									long diffValue = 0L;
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
									// Largest age in minutes accepted for the first group policy
									// record.
									int time = 25;
									System.out.println(
											"[" + this.entity + "] time =>" + time+ "strDescriptor =>"+strDescriptor);
									if (diffValue > 0L && diffValue <= time) {

										ArrayList gpolicyOut = null;

										// The same first-time query runs again, and only its first
										// parsed record is used.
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
												if(gp_event_list != null && gp_event_list.size() > 17) {

													// Example: a first record with ID 1542 saves "1541".
													// A first record of 17 fields or fewer leaves the ID
													// empty, which the reset check later treats as a
													// reset.
													int tmp_gplogid = Integer
															.parseInt((String) gp_event_list
																	.get(0));
													tmp_gplogid--;
													gpPreviousEvtID = tmp_gplogid
															+ "";
												}

											}
											// The security ID is stored empty; the high-version
											// path reads only the group policy ID.
											Hashtable outHash = new Hashtable();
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
						// With an ID saved, the records after it are fetched and parseOutNextTime
						// groups them per user, storing a breakdown in CSEListHash_dd for each
						// user with both start and end records and rewriting this VM's outListHash
						// entry.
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

								// An empty saved ID skips the group policy step, and its measures
								// stay -5.
								this.gpIDval = (String) outHash.get(strVmName
										+ ":" + GP_policystr);
								if (this.gpIDval != null
										&& this.gpIDval.length() > 0) {

									this.gpIDval = this.gpIDval.trim();
									ArrayList gpNextTimeOutPut = getVmgTestResult(vmGuest,VmCommands.getVmgEuemGPCmdForNextTime(vmGuest, this.gpIDval));
									if (this.debugOn) {
										System.out.println("[VmgLOgOnDetTest]  strDescriptor: "
												+ strDescriptor
												+ "  ddOutput next Time   -->"
												+ gpNextTimeOutPut);
									}
									// parseOutNextTime rewrites outListHash for this VM in several
									// cases, so the saved ID may move even when nothing is
									// reported below.
									boolean isCompleted = parseOutNextTime(
											gpNextTimeOutPut, strVmName,strDescriptor);
									if (this.debugOn) {
										System.out.println("[VmgLOgOnDetTest]  strDescriptor: "
												+ strDescriptor
												+ "  completed   -->"
												+ isCompleted);
									}
									// No user has completed yet, so nothing is reported for this
									// call.
									if (!isCompleted) {
										System.out.println("[VmgLOgOnDetTest]  strDescriptor: "
												+ strDescriptor+"Group policy not completed !!!");
										return;
									}

									// Keyed by descriptor, matching the key parseOutNextTime used.
									ArrayList listHash = (ArrayList) this.CSEListHash_dd.get(strDescriptor);
									if (this.debugOn) {

										System.out.println("[VmgLOgOnDetTest] Log strDescriptor ==>"+strDescriptor+" and listHash ==>"+listHash);
									}
									// Positions follow the list built in parseOutNextTime. Of the
									// fourteen numbers, index 0 is the applied state, 1 and 2 the
									// two 5017 values, 3 the 5326 time, 4 the %%4132 sum, 5 the
									// 4016 count, 6 to 8 the success, warning and error counts, 9
									// the CSE time sum, 10 bandwidth, 11 the slow-link state, 12
									// and 13 the two mode values; each lands in the variable read
									// from that index.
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

										// Fewer than fourteen numbers leaves these measures at -5.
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
										// Items 3, 4 and 5 go to userDisc_DD, slowLnkThresh_DD and
										// ObjFileHash_DD, and items 6 and 7 to the ":Warning" and
										// ":Error" keys of cesHash_DD, each only when non-empty.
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
						// Profile lines are "path#bytes". Every line with a "#" adds to the file
						// count even when its size is zero or less, sizes are converted to MB, and
						// files above thresholdQuota are listed as "path~!~MB" after getValidValue
						// with 512. Example: 15728640 bytes is 15 MB, over the default 10.
						ArrayList userProfileSizeOutList = getUserProfileSize(vmGuest,strDescriptor,excludeProfileDir);
						if(this.debugOn) {
							System.out.println("[VmgLOgOnDetTest] Log strDescriptor ==>"+strDescriptor+" and output ==>"+userProfileSizeOutList);
						}
						ArrayList numFileList =new ArrayList();

						// With any profile output the profile measures start from zero instead of
						// -5.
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
								
								
								// lastIndexOf keeps any "#" inside the path in the path part.
								int hash = line.lastIndexOf("#");
								if (hash >= 0) {

									String file_name_path = line.substring(0, hash);
									String sizeStr = line.substring(hash + 1);


									_numofFiles += 1;

									double size = Double.parseDouble(sizeStr);
									if (size <= 0.0D) { 
										continue;}
									size /= 1048576D;
									// Collect the files exceeding the threshold
									if(size > thresholdQuota) {
										_filesExceedingThreshold += 1;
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


						// The list order is the measure order. Its length follows measureCount: 17
						// entries, 25 above 17, 35 above 25 and 42 above 35, so the count matches
						// the configured measures.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(_logonDuration));
						measureList
								.add(new Double(_FLlogonDuration));
						measureList.add(new Double(_FSLlogonDuration));
						measureList
								.add(new Double(_loadRegistryDuration));
						// Two fixed slots always reported as -5 on this path.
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

						if(measureCount > 17)
						{
							measureList.add(new Double(_redirectFolderCount));
							measureList
									.add(new Double(_redirectFolderTime));

							// Example: 120 MB with the default limit of 100 gives 1; a size of 0
							// gives 0 whatever the limit.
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
						// Removed once reported, so each breakdown feeds a single report.
						if (this.CSEListHash_dd != null
								&& this.CSEListHash_dd
										.containsKey(strDescriptor))
							this.CSEListHash_dd.remove(strDescriptor);
						return;
					}
				} else {
					// Low-version path: refresh the audit flags, make sure starting IDs exist,
					// then read the records after them through VmgUserLogOnQueryParser and report
					// each completed user through addAllMeasuresValues.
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

						// The starting IDs are rebuilt from the newest logon security record when
						// it is 1 to 15 minutes old by the VM's clock; every other outcome takes
						// them from callEvtForFirstTime. A query exception returns without either.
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

						// No security output: the IDs come from callEvtForFirstTime and the call
						// ends without reporting.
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

							// The first line that starts with "Date" and contains "Date:" supplies
							// the text after its first colon, which getVMSystemTime turns into the
							// event time.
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
						// Element 0 is the VM's current time and element 1 the event time, both in
						// milliseconds.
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

						// -1 from the time command is treated as a date that could not be read.
						if (sec_strTime == -1) {
							System.out
									.println("Date string is not found in security log. Output is =>"
											+ securityLog_list);
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}
						long secCurrentTime = Long.parseLong(vmSystemTimeStr);

						// An event time later than the VM clock gives no usable age.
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

						// Example: 600,000 ms is 10 minutes and passes; 960,000 ms is 16 minutes
						// and anything under one minute is 0, and both fall back.
						if (diffValue <= 0 || diffValue > 15) {
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);
							return;
						}
						// The first security record query runs on its own thread so
						// checkForTimeout can abandon it after timeOut; on timeout the output is
						// ignored.
						VmgUserLogOnThread secThreadObj = new VmgUserLogOnThread(
								"SecFirstRecord", vmGuest, this);

						// True only when the thread finished within timeOut.
						boolean status = checkForTimeout(secThreadObj);

						ArrayList securityLogOut = null;

						if (status) {
							securityLogOut = secThreadObj.output;
						}
						if (securityLogOut == null || securityLogOut.size() == 0) {

							System.out.println(
									"[" + this.entity + "] securityLogOut is null. So return!!!!");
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

						// StringTokenizer treats "~!~" as a set of single characters, so any run
						// of '~' and '!' separates tokens and empty fields collapse. Token 2 is
						// the record ID, saved one lower, and token 7 is the time string handed to
						// the group policy query. Example: ID 8810 saves "8809".
						StringTokenizer st = new StringTokenizer(sec_log, "~!~");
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

							fgep_Systemdate_str = st.nextToken();
							if (debugOn) {
								System.out.println(
										"[" + this.entity + "]sec_evt_id =>" + sec_prvEvtID);
							}
						}

						// Fewer than nine tokens leaves the time empty, so the IDs come from
						// callEvtForFirstTime.
						if (fgep_Systemdate_str == null || fgep_Systemdate_str.trim().length() == 0) {
							System.out
									.println("[" + this.entity + "] Sys_time is null hence return.");
							callEvtForFirstTime(vmGuest,strDescriptor,strVmName);

							return;
						}

						// Group policy first-record query anchored at that time string; its first
						// parsed record ID minus one becomes the group policy starting ID, or
						// stays empty when that record has 17 fields or fewer.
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
						// Both IDs sit one below the records found, so the next queries include
						// those records.
						Hashtable outHash = new Hashtable();
						outHash.put(strVmName + ":" + GP_policystr, gp_prvEvtID);
						outHash.put(strVmName + ":" + SecurityLogstr, sec_prvEvtID);
						this.outListHash.put(strVmName, outHash);
					}

					// The stored audit result is used even on calls where checkLogsEnabled skipped
					// the command; a VM never checked counts as false.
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
					// Entry from this call or an earlier one; it is still missing when
					// callEvtForFirstTime could not build one.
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

					// Both IDs are needed. An empty security ID, as the high-version path stores,
					// stops here with an error logged.
					if (this.gpIDval == null || this.gpIDval.length() == 0
							|| this.secIDval == null
							|| this.secIDval.length() == 0) {
						String strErrorMsg = "policy related last record IDList is null while getting from Hash for the VM name =>"
								+ strVmName;
						logToErrorFile("Error", this.entity, strErrorMsg);
						return;
					}

					// The parser reads the records after both IDs; its cached group policy lines
					// come as a list and its security output maps a user to a list of commands.
					VmgUserLogOnQueryParser qpObject = new VmgUserLogOnQueryParser(
							this.gpIDval, this.secIDval, vmGuest,
							strDescriptor,strVmName, this);

					// A failed query run ends the call and the saved IDs stay for the next try.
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
					// Reset to true for this pass; a record of another user turns it false below.
					this.userHash.put(strVmName, new Boolean(true));

					if (gpCachedOut != null && gpCachedOut.size() > 0) {

						// Groups the lines by "displayName:userName", where the display name
						// already ends with "_on_<vm>". The first part is compared with the
						// descriptor and the second serves as corrID. A key that does not split
						// into exactly two parts leaves both empty, so it counts as another user.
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

								if (stk.countTokens() == 2) {
									user = stk.nextToken().trim().toLowerCase();
									corrID = stk.nextToken();
								}
								if(this.debugOn) {
									System.out.println("[" + this.entity
											+ "] uKey ===>" +user+"  strDescriptor =>"+strDescriptor);
								}
								// A record of any other user keeps the saved IDs where they were,
								// so those records are read again on the next call.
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

								// The completion code picks the branch: "100" reports now, "4001"
								// parks the lines, "0" adds them to parked lines, and "8001"
								// merges parked data and reports. An empty code skips the user.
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

								// Complete within this batch: security commands for the user are
								// run and the measures reported at once.
								if (gpCompleted.equalsIgnoreCase("100")) {

									ArrayList startup_Scrt_ScriptList = null;
									ArrayList secuN_PL_Users_list = null;
									ArrayList secuU_PL_Users_list = null;
									ArrayList secuGP_Scripts_list = null;
									ArrayList secu_User_Init_list = null;


									// Security commands for this user run through the parser,
									// which fills its per-user tables; each list handed on is null
									// when the user has no entry.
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

									// Drops the mapping whose key is this record's user field once
									// the user has been reported.
									if (this.userMappingHash != null
											&& this.userMappingHash.containsKey(corrID)) {
										this.userMappingHash.remove(corrID);
									}

								} else if (gpCompleted.equalsIgnoreCase("4001")) {

									// Only a start was seen. The lines are parked under
									// "<user>:GP"; when security commands exist the same inner
									// table also goes under "<user>:SEC", so both outer keys share
									// one table.
									Hashtable tempHash = new Hashtable();
									tempHash.put(corrID + ":" + "GP",
											gpDataList);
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
									// Neither a start nor an end in this batch. The lines join the
									// parked list for this user and corrID, ahead of the parked
									// ones; with nothing parked they are dropped.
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

									// Only an end was seen. Parked lines and parked security
									// commands for this user and corrID are merged in, the user is
									// reported, and both parked entries are removed whether or not
									// anything was merged.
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

									// Reports with whatever was merged; gpDataList holds only this
									// batch's lines when nothing was parked.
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
						// No group policy lines at all: only the parser's last security record ID
						// is moved on.
						qpObject.updateLastSecRecrdID();
					}
					// Unless another user's record was seen, both saved IDs advance to the
					// parser's last record IDs. outHash is the object already stored in
					// outListHash, so the final put only re-stores it.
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
					// isOkay stays true when the VM has no userHash entry.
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

	                                        

	/**
	 * Fallback used whenever starting IDs cannot be derived directly. It asks
	 * VmgUserLogOnQueryParser for both IDs and stores the returned table as the VM's entry only
	 * when both are non-empty; otherwise an error is logged and the VM's entry is left as it was,
	 * so a missing entry is tried again next call. It also overwrites gpIDval and secIDval.
	 */
	public void callEvtForFirstTime(VmGuest vmGuest, String keyUser, String strVmName)
	{
		VmgUserLogOnQueryParser vmqp = new VmgUserLogOnQueryParser(vmGuest, keyUser, strVmName, this);
		Hashtable outlIdHash = vmqp.executeQueryFirstTime();				
		// An empty table means the first-time query found no events.
		if (outlIdHash != null && outlIdHash.size() != 0) 
		{
			gpIDval  = (String)outlIdHash.get(strVmName+":"+this.GP_policystr);
			secIDval = (String)outlIdHash.get(strVmName+":"+this.SecurityLogstr);	
			if (gpIDval != null && gpIDval.length() != 0 && secIDval != null && secIDval.length() != 0)
			{
				this.outListHash.put(strVmName, outlIdHash);
				if (debugOn)
				{
					System.out.println("[" + entity + "] ID values of vm outListHash ->" + outListHash + " strVmName =>" + strVmName);
				}
			}
			else
			{
				String errMsg = "policy related last record ID List is null of the VM name =>" + strVmName;
				logToErrorFile("Error", entity, errMsg) ;	
			}
		}
		else
		{
			String errMsg =	"There is no event log output when it first time executed !!! of vmname ->" + strVmName;
			logToErrorFile("Error", entity, errMsg) ;
		}
	}

	/**
	 * Builds and reports one user's measure list from that user's group policy lines and the
	 * security-derived time lists. strVmName receives the descriptor from its callers and keys the
	 * detail rows. Times are milliseconds turned into seconds by getDecimalValue, counters left at
	 * 0 are reported as -5, and any exception is logged with nothing reported.
	 */
	private void addAllMeasuresValues(String keyUser, ArrayList eventLog, ArrayList curStartList,
									  ArrayList npqList, ArrayList upqList, ArrayList gpsqList,
									  ArrayList userIniList, VmGuest vmGuest, String strVmName)
	{
		try
		{
			double logOnDur		= 0;
			double npq			= 0;
			double upq			= 0;
			double gpoTime		= 0;
			double gpsq			= 0;
			double preShlTotal 	= 0;
			double shlTotal		= 0;
			double logonType 	= 0;
			double perft_KeyLockedRestored		= 0;
			double perft_KeySavedUnRestored		= 0;
			double perft_KeyRestoreTotalTrim	= 0; 
			double perft_KeyRollback			= 0;
			double warning    = 0; 
			double error      = 0;
			double success    = 0;
			double detailedErrorNum = 0;
			double ErrExecutionTime_6016 = 0;
			String groupPolStrtTrim = "";
			long gpoStartTime = 0;
			long gpoEndTime   = 0;
			double lnkDesc = -5;
			double bandwidth = -5;
			double dwnmode = -5;
			double asynmode = -5;
			long lstGroupEndTime = 0;
			long grppolScriptStrt = 0;
		
			ArrayList cesList = new ArrayList();
			Hashtable cesDispName = new Hashtable();
			ArrayList warnEvtlst_CSE = new ArrayList();
			ArrayList error5310lst_DD = new ArrayList();
			ArrayList userDiscLst = new ArrayList();
			ArrayList ObjFileDiscLst = new ArrayList();
			ArrayList slowLnkThresh = new ArrayList();
			ArrayList tot_file_LST = new ArrayList();
			
			// Nothing is reported for an empty user.
			if (keyUser == null || keyUser.length() == 0)
			{
				return;
			}
			
			System.out.println("the keyUser ==>" + keyUser);
			
			// user profile size, leaving out the directories named in excludeProfileDir
			ArrayList usrPrflSzLst = getUserProfileSize(vmGuest, keyUser, excludeProfileDir);
			
			// Fixed 10 MB cut-off for listing large files on this path.
			double maxSize = 10;
			
			// -5 is kept when the profile query returns nothing.
			double totProfileSize = -5;
			int numOfFile = -5;
			int numFileQuoto = -5;
			
			if (usrPrflSzLst != null && usrPrflSzLst.size() > 0)
			{
				totProfileSize = 0;
				numOfFile = 0;
				numFileQuoto = 0;
				
				int len = usrPrflSzLst.size();
				for (int j=0; j<len; j++)
				{
					String recdStr = (String)usrPrflSzLst.get(j);
					if (recdStr == null || recdStr.length() == 0) {
						continue;
					}
					recdStr = recdStr.trim();
					int poundPos = recdStr.lastIndexOf("#");
					if (poundPos < 0) {
						continue;
					}
					String fileName = recdStr.substring(0, poundPos);
					String strSize = recdStr.substring(poundPos+1);
					// Counted before the size check, so zero-byte files still add to the file
					// count.
					numOfFile++;
					double iSize = Double.parseDouble(strSize);
					if (iSize <= 0) {
						continue;
					}
					// convert bytes into Megabytes
					iSize = iSize/((double)1024 * 1024);
					
					if (iSize > maxSize)
					{
						numFileQuoto++;
						tot_file_LST.add(fileName + "~!~" + iSize);
					}
					totProfileSize += iSize;
				}
			}
			
			if (debugOn)
			{
				System.out.println("totProfSize =>" + totProfileSize + " totNumFile =>" + numOfFile + " numFileQuoto =>" + numFileQuoto);
			}
			// Lines are processed in list order, and later values overwrite the single-value
			// measures.
			if (eventLog != null && eventLog.size() > 0)
			{				
				int len = eventLog.size();

				
				for (int i = 0; i < len; i++)
				{
					String temp = (String)eventLog.get(i);
					if (temp == null || temp.length() == 0)
					{
						continue;						
					}

					temp = temp.trim();
					
					// Fields are read by position: 1 is the time stamp, 3 the event code and the
					// higher fields depend on the code. myTokenizer keeps empty fields, so
					// positions stay stable; a line shorter than a field read here throws and ends
					// the whole method.
					ArrayList tempList = myTokenizer(temp, "~!~");
					if (tempList == null || tempList.size() < -7)
					{
						continue;						
					}
					
					// A non-numeric code counts as 0 and the line is skipped.
					String errlogstr = (String)tempList.get(3);
					if (errlogstr == null || errlogstr.length() == 0)
					{
						continue;						
					}

					errlogstr = errlogstr.trim();
					
					int errlogId = 0;
					try
					{
						errlogId = Integer.parseInt(errlogstr);
					}
					catch(Exception ecp)
					{
						errlogId = 0;
					}
					
										
					if (errlogId == 0)
					{
						continue;						
					}
					
					// Logon type: 6001 gives 2, 8000 or 8001 gives 1 and 7001 gives 3; when
					// several appear the last one read wins. 8001 also supplies the end time used
					// for the group policy duration.
					if (errlogId == 6001 || errlogId == 8000 || errlogId == 8001)
					{
						if (errlogId == 6001)
						{
							logonType = 2;
						}
						else if (errlogId == 8000 || errlogId == 8001)
						{
							logonType = 1;
							if (errlogId == 8001)
							{
								// convertTimeToLong returns -1 on failure, which the duration
								// check below then ignores.
								gpoEndTime =  convertTimeToLong((String)tempList.get(1));
								lstGroupEndTime = gpoEndTime;
							}							
						}
					}
					// check for logontype as 3.
					if (errlogId == 7001)
					{
						logonType = 3;
					}
					
					// group policy start: background and asynchronous mode
					if (errlogId == 4000 || errlogId == 4001)
					{
						// 4001 supplies the start time. Field 19 "true" or "false" sets dwnmode to
						// 1 or 2, and field 20 sets asynmode the other way round, "true" 2 and
						// "false" 1.
						if (errlogId == 4001)
						{
							gpoStartTime = convertTimeToLong((String)tempList.get(1));
							String deviceName = (String)tempList.get(19);
							System.out.println("the backround ==>" + deviceName);
							if (deviceName != null && deviceName.length() > 0)
							{
								deviceName = deviceName.trim();
								if (deviceName.equalsIgnoreCase("true"))
								{
									dwnmode = 1;
								}
								else if (deviceName.equalsIgnoreCase("false"))
								{
									dwnmode = 2;
								}
							}
							String binaryfileid = (String)tempList.get(20);
							System.out.println("the asynch ==>" + binaryfileid);
							if (binaryfileid != null && binaryfileid.length() > 0)
							{
								binaryfileid = binaryfileid.trim();
								if (binaryfileid.equalsIgnoreCase("true"))
								{
									asynmode = 2;
								}
								else if (binaryfileid.equalsIgnoreCase("false"))
								{
									asynmode = 1;
								}
							}
						}
					}
					
					if (errlogId == 5017)
					{
						String instanceID = (String)tempList.get(10);
						String detailedRes = (String)tempList.get(11);
						if(instanceID != null && instanceID.length() > 0)
						{
							instanceID = instanceID.trim();
							
							// Field 10 selects what field 11 holds: two codes set single values,
							// and %%4132 adds to a running sum and a detail row
							// "field25~!~field11~!~field14". Values go through getDecimalValue, so
							// 2500 becomes 2.5.
							if (instanceID.equalsIgnoreCase("%%4118"))
							{
								double tempnpq = EgLangInfo.getDoubleValue(detailedRes.trim());
								perft_KeyLockedRestored = getDecimalValue(tempnpq, 2);								
							}
							else if (instanceID.equalsIgnoreCase("%%4120"))
							{
								double tempupq = EgLangInfo.getDoubleValue(detailedRes.trim());
								perft_KeySavedUnRestored = getDecimalValue(tempupq, 2);
							}
							else if (instanceID.equalsIgnoreCase("%%4132"))
							{
								double errres = EgLangInfo.getDoubleValue(detailedRes.trim());								
								detailedErrorNum = detailedErrorNum + getDecimalValue(errres, 2);
								String filname = (String)tempList.get(25);
								String ErrComp = (String)tempList.get(11);
								String localId = (String)tempList.get(14);
								String fullval = filname+ "~!~"+ErrComp +"~!~"+localId;								
								System.out.println("vmglogDetTest temp ==>" + fullval);
								ObjFileDiscLst.add(fullval);								
							}
							
						}						
					}
					else if (errlogId == 5326)
					{
						// Field 12 of a 5326 record holds a time; the last such record wins.
						String   runtime = (String)tempList.get(12);
						
						if(runtime != null && runtime.length() > 0)
						{
							runtime = runtime.trim();
							double tempruntime = EgLangInfo.getDoubleValue(runtime.trim());
							perft_KeyRestoreTotalTrim = getDecimalValue(tempruntime, 2);							
						}
						
					}
					else if (errlogId == 4016)
					{
						// Counts 4016 records and maps the CSE identifier in field 16 to the name
						// in field 18.
						perft_KeyRollback = perft_KeyRollback + 1;
						
						String cseNum = (String)tempList.get(16);
						String cseName = (String)tempList.get(18);
						if(cseNum != null && cseNum.length() > 0 && cseName != null && cseName.length() > 0)
						{
							cesDispName.put(cseNum, cseName);
						}
						
					}
					
					// CSE execution results: 5016 success, 6016 warning, 7016 error.
					else if (errlogId == 5016 || errlogId == 6016 || errlogId == 7016)
					{
						// Each 5016, 6016 or 7016 adds its field 13 time, in seconds, to one
						// shared sum and a row "field15~!~seconds~!~field16~!~field14" to the CSE
						// list; warnings and errors also go to their own lists.
						String error_desc = "";
						if (errlogId == 5016)
						{
							success = success + 1;
							error_desc = "Success";
						}
						else if (errlogId == 6016)
						{
							warning = warning + 1;
							error_desc = "Warning";
							
						}
						else if (errlogId == 7016)
						{
							error = error + 1;
							error_desc = "Error";
							
						}								
						
						double ErrExecutionTime = EgLangInfo.getDoubleValue(((String)tempList.get(13)).trim());
						ErrExecutionTime = getDecimalValue(ErrExecutionTime, 2);
						ErrExecutionTime_6016 = ErrExecutionTime_6016 + ErrExecutionTime;
						String locId = (String)tempList.get(15);
						String cseVal = (String)tempList.get(16);
				
						String dupl_error_desc  = (String)tempList.get(14);
						System.out.println("the error code when the success ->" + dupl_error_desc);
						String fullval = locId+ "~!~"+ErrExecutionTime +"~!~"+cseVal +"~!~"+ dupl_error_desc ;
						System.out.println("[" + entity + " the temp value ==>" + fullval);
						cesList.add(fullval);
						
						if (error_desc.equalsIgnoreCase("Warning"))
						{
							warnEvtlst_CSE.add(fullval);							
						}
						else if (error_desc.equalsIgnoreCase("Error"))
						{
							error5310lst_DD.add(fullval);							
						}
						
					}
					else if (errlogId == 5310)
					{
						// Row "field23~!~field24~!~field21~!~field22" per 5310 record.
						String Accountnme		= (String)tempList.get(21);
						String sourceLocation	= (String)tempList.get(22);
						String destiLocation	= (String)tempList.get(23);
						String errdesc			= (String)tempList.get(24);
						
						String TABSep = destiLocation+"~!~" + errdesc + "~!~"+ Accountnme +"~!~"+ sourceLocation ;
						userDiscLst.add(TABSep);
					}
					else if (errlogId == 5314)
					{
						String lnkdec = (String)tempList.get(29);
						System.out.println("lnkdec ==============>" + lnkdec);
						// Only the two listed codes in field 29 count; field 26 is the bandwidth,
						// field 27 "true" or "false" sets the link state to 1 or 2, and field 28
						// is kept as a threshold row.
						if(lnkdec.equalsIgnoreCase("%%4113") || lnkdec.equalsIgnoreCase("%%4112"))
						{
						
							String bndwdth = (String)tempList.get(26);
							System.out.println("bandwdth ==============>" + bndwdth);
						
							// The last qualifying 5314 record wins.
							bandwidth = EgLangInfo.getDoubleValue(bndwdth.trim());
						
							String slowlnkthresh = (String)tempList.get(27);
							if (slowlnkthresh != null && slowlnkthresh.trim().length() > 0)
							{
								slowlnkthresh = slowlnkthresh.trim();
								if (slowlnkthresh.equalsIgnoreCase("true"))
								{
									lnkDesc = 1;
								}
								else if (slowlnkthresh.equalsIgnoreCase("false"))
								{
									lnkDesc = 2;
								}
							}
						
							String slownlm = (String)tempList.get(28);
						
							slowLnkThresh.add(slownlm);
							System.out.println("slowLnkThresh ==============>" + slowLnkThresh);
						}
					}
				}
			}
							
			// Get the gourp Policy duration time.
			if (gpoEndTime > 0 && gpoStartTime > 0)
			{
				// Duration = end - start in milliseconds, converted to seconds; for example 14500
				// - 10000 gives 4.5. "end~start" is also kept for getInterimDelay.
				if (gpoEndTime > gpoStartTime)
				{
					gpoTime = gpoEndTime - gpoStartTime;
					gpoTime = getDecimalValue(gpoTime, 2);
					groupPolStrtTrim = gpoEndTime + "~" + gpoStartTime;
				}
			}
			
			// Extract values
			if (npqList != null && npqList.size() > 0)
			{
				// Each "a~b" entry adds a - b; see getDiffValue.
				npq = getDiffValue(npqList);
			}
			
			if (upqList != null && upqList.size() > 0)
			{
				upq = getDiffValue(upqList);
			}
			if (gpsqList != null && gpsqList.size() > 0)
			{
				String temp = (String)gpsqList.get(0);
				if (temp != null && temp.length() > 0)
				{	
					// The first entry's first field is the script start time, compared later with
					// the group policy end time.
					StringTokenizer stTemp = new StringTokenizer(temp, "~");
					int len = stTemp.countTokens();
					if (len == 2)
					{
						String tmpGpsqStartTym = stTemp.nextToken();
						tmpGpsqStartTym = tmpGpsqStartTym.trim();
						grppolScriptStrt = Long.parseLong(tmpGpsqStartTym);
					}
				}
				// The script duration sums every entry, not only the first.
				gpsq = getDiffValue(gpsqList);
			}
	
			// Get Startup & Logon duration.
			if (userIniList != null && userIniList.size() > 0)
			{
				// Each entry needs five "~" fields: start, end, a third that must still be
				// numeric, a shell time and a logon time. Example "1000~4000~0~2000~9000" adds
				// 3000 to the pre-shell total, 2000 to the shell total and 9000 to the logon
				// duration, reported as 3, 2 and 9.
				System.out.println("[" + entity + "] curUsrIniList loop for strVmName =>" + vmGuest.getVmName());

				int len = userIniList.size();
				for (int i = 0; i < len; i++)
				{
					String temp = (String)userIniList.get(i);
					if (temp == null || temp.length() == 0)
					{
						continue;						
					}
					
					StringTokenizer st = new StringTokenizer(temp, "~");
					int len1 = st.countTokens();
					if (len1 != 5)
					{
						continue;
					}
					
					// Pre-shell time counts only when both times are positive and the end is
					// later.
					long strshllckStart = Long.parseLong(st.nextToken().trim());
					long strshllckEnd = Long.parseLong(st.nextToken().trim());
					if (strshllckEnd > 0 && strshllckStart > 0)
					{
						if ( strshllckEnd > strshllckStart)
						{
							preShlTotal = preShlTotal + (strshllckEnd - strshllckStart);
						}
					}
					
					// the third field is parsed but not used
					Long.parseLong(st.nextToken().trim());
					shlTotal = shlTotal + Long.parseLong(st.nextToken().trim());
					logOnDur = logOnDur + Long.parseLong(st.nextToken().trim());
				}
				// Sums stay in milliseconds until this conversion.
				preShlTotal = getDecimalValue(preShlTotal, 2);
				shlTotal = getDecimalValue(shlTotal, 2);
				logOnDur = getDecimalValue(logOnDur, 2);
			}
			
			if (debugOn) {
				System.out.println("[" + entity + "] curStartList for loop for strVmName =>" + vmGuest.getVmName());
			}
			
			// When the user-init records gave no logon duration, it falls back to the 8001 end
			// time minus the first recorded start time; with no end time the difference is
			// negative and getDecimalValue returns 0.
			if (curStartList != null && curStartList.size() > 0 && logOnDur <= 0)
			{				
				Long stTym = (Long)curStartList.get(0);
				if (stTym != null)
				{
					logOnDur = getDecimalValue(gpoEndTime - stTym, 2);
				}
			}
			
			if (debugOn) { 
				
				System.out.println("logOnDur =>" + logOnDur + " and gpolicyTime ->" + gpoTime + "  for strVmName =>" + vmGuest.getVmName());
			}
			
			// A longer group policy duration replaces the logon duration.
			if (gpoTime > logOnDur)
			{
				logOnDur = gpoTime;
			}
			
			double interimNpq     = 0;
			double interimUpq     = 0;
			double interimGpq     = 0;
			double interimGpsq    = 0;
			double preshltotlTime = 0;
			double shltotlTime    = 0;

			// Check interim delay time.
			String interimLogOnVal = getInterimDelay(keyUser, curStartList, npqList, upqList, groupPolStrtTrim, gpsqList, userIniList);

			if (debugOn)
			{
					System.out.println("[" + entity + "] interim delay ->" + interimLogOnVal + " strVmName =>" + vmGuest.getVmName());
			}

			// The arguments map to getInterimDelay's parameters by position: curStartList as login
			// times, npqList as script times, upqList as user logon times, the "end~start" string
			// as shell time, gpsqList as profile times and userIniList as policy times.
			if ((interimLogOnVal != null) && (interimLogOnVal.length() > 0))
			{
				ArrayList intliList = myTokenizer(interimLogOnVal, "~");
				// Six "~" numbers in seconds, in the order getInterimDelay computes the gaps.
				if (intliList != null && intliList.size() >= 6)
				{
					String interim = "";
					interimNpq     = Double.parseDouble((String)intliList.get(0));
					interimUpq     = Double.parseDouble((String)intliList.get(1));
					interimGpq     = Double.parseDouble((String)intliList.get(2));
					interimGpsq    = Double.parseDouble((String)intliList.get(3));
					preshltotlTime = Double.parseDouble((String)intliList.get(4));
					shltotlTime    = Double.parseDouble((String)intliList.get(5));
				}
			}

			// Each gap is added to its stage, and when the stage total is positive the gap alone
			// is recorded in totalTrimHash under "<descriptor>~NPQ", "~UPQ", "~GPQ", "~GPSQ",
			// "~PRESHL" or "~SHL".
			if (npq >= 0 && interimNpq >= 0)
			{
				npq = npq + interimNpq;
				if (npq > 0) { totalTrimHash.put(strVmName+"~"+"NPQ", Double.toString(interimNpq));}
			}
			if (upq >= 0 && interimUpq >= 0)
			{
				upq = upq + interimUpq;
				if (upq > 0) { 	totalTrimHash.put(strVmName+"~"+"UPQ", Double.toString(interimUpq)); }
			}
			if (gpoTime >= 0 && interimGpq >= 0)
			{
				gpoTime = gpoTime + interimGpq;
				if (gpoTime > 0) { totalTrimHash.put(strVmName+"~"+"GPQ", Double.toString(interimGpq)); }
			}
			if ((gpsq >= 0) && (interimGpsq >= 0))
			{
				gpsq = gpsq + interimGpsq;
				if (gpsq > 0) 	{ totalTrimHash.put(strVmName+"~"+"GPSQ", Double.toString(interimGpsq)); }
			}
			if (((preShlTotal>=0) && (preshltotlTime>=0)))
			{
				preShlTotal = preShlTotal + preshltotlTime;
				if (preShlTotal > 0) { totalTrimHash.put(strVmName+"~"+"PRESHL", Double.toString(preshltotlTime)); }
			}
			if (((shlTotal>=0) && (shltotlTime>=0)))
			{
				shlTotal = shlTotal + shltotlTime;
				if (shlTotal > 0) { 	totalTrimHash.put(strVmName+"~"+"SHL", Double.toString(shltotlTime));}
			}
			
			// Zero counts become -5 only after all lines were counted.
			if (success == 0) { success = -5;}
			if (warning == 0) { warning= -5;}
			if (error == 0) { error = -5;}
			
			// Detail rows are stored under the descriptor passed in as strVmName.
			if (cesList != null && cesList.size() > 0)
			{
				cesHash_DD.put(strVmName, cesList);
			}
			if (warnEvtlst_CSE != null && warnEvtlst_CSE.size() > 0)
			{
				cesHash_DD.put(strVmName+":Warning", warnEvtlst_CSE);
			}
			if (error5310lst_DD != null && error5310lst_DD.size() > 0)
			{
				cesHash_DD.put(strVmName+":Error", error5310lst_DD);
			}
			
			if (cesDispName != null && cesDispName.size() > 0)
			{
				tot_cseDispName.put(strVmName, cesDispName);
			}
			
			if (userDiscLst != null && userDiscLst.size() > 0)
			{
				this.userDisc_DD.put(strVmName, userDiscLst);
				System.out.println("userDisc_DD ==>" + this.userDisc_DD);
			}
			
			if (ObjFileDiscLst != null && ObjFileDiscLst.size() > 0)
			{
				ObjFileHash_DD.put(strVmName, ObjFileDiscLst);
				System.out.println("the ObjFileHash_DD ==>" + ObjFileHash_DD);
			}

			if (slowLnkThresh != null && slowLnkThresh.size() > 0)
			{
				slowLnkThresh_DD.put(strVmName, slowLnkThresh);
			}
			
			if (tot_file_LST != null && tot_file_LST.size() > 0)
			{
				tot_file_DD.put(strVmName, tot_file_LST);
			}
			
			// keep the GPO ids for this user
			if (gpoIdHash != null && gpoIdHash.size() > 0)
			{
				// Keyed by keyUser, which equals the descriptor on this path.
				tot_gpoIdHash.put(keyUser, gpoIdHash);
			}
			
			// When the script starts after the last 8001 end and neither audit flag is set, the
			// script time is added to the logon duration. With no 8001 record the end time is 0,
			// so any positive script start qualifies.
			if (grppolScriptStrt > lstGroupEndTime)
			{
				if (procCreation == false && procTerm == false)
				{
				System.out.println("the group policy script starts after the group policy end");
					logOnDur = logOnDur + gpsq;
				System.out.println("[" + entity + "] logOnDur--->" + logOnDur + " for strVmName =>" + vmGuest.getVmName());
			}
			}
			
			// Add the measure values.
			ArrayList measureList = new ArrayList();

			// Zeros become -5 only now, after they were used in the sums above.
			if (npq == 0) { npq = -5;}
			if (upq == 0) { upq = -5;}
			if (gpsq == 0) { gpsq = -5;}
			if (preShlTotal == 0) { preShlTotal = -5;}
			if (shlTotal == 0) { shlTotal = -5;}
			
			// Seventeen base values, then the same 8, 10 and 7 extensions by measureCount as the
			// high-version path, so both paths report lists of equal length.
			measureList.add(new Double(logOnDur));
			measureList.add(new Double(npq));
			measureList.add(new Double(upq));
			measureList.add(new Double(gpoTime));
			measureList.add(new Double(gpsq));
			measureList.add(new Double(preShlTotal));
			measureList.add(new Double(shlTotal));
			measureList.add(new Double(logonType));
			measureList.add(new Double(perft_KeyLockedRestored));
			measureList.add(new Double(perft_KeySavedUnRestored));
			measureList.add(new Double(perft_KeyRestoreTotalTrim));
			measureList.add(new Double(detailedErrorNum));
			measureList.add(new Double(perft_KeyRollback));
			measureList.add(new Double(success));
			measureList.add(new Double(warning));
			measureList.add(new Double(error));
			measureList.add(new Double(ErrExecutionTime_6016));
			
			// extended measures: link, profile size and policy modes
			if (measureCount > 17)
			{
				measureList.add(new Double(bandwidth));
				measureList.add(new Double(lnkDesc));

				// check for user profile size
				if (totProfileSize > 0 && totProfileSize >= ProfileSizeLimit) 
				{
					// This path reports 0 rather than -5 when the limit is not reached.
					measureList.add(new Double(1));					
				}
				else
				{
					measureList.add(new Double(0));
				}
				measureList.add(new Double(totProfileSize));
				measureList.add(new Double(numOfFile));
				measureList.add(new Double(numFileQuoto));
				measureList.add(new Double(dwnmode));
				measureList.add(new Double(asynmode));
			}
			
			// placeholders for the additional measures
			if (measureCount > 25){
				// Placeholders keep the length aligned: 10 more above 25 measures and 7 more above
				// 35.
				for (int i=0; i<10; i++){
					measureList.add(new Double(-5));
				}
			}
			if (measureCount > 35) {
				for (int i=0; i<7; i++){
					measureList.add(new Double(-5));
				}		
			}
			
		 	if (debugOn) {
			System.out.println("[" + entity + "] strDescriptor ===>" + strVmName + "  measureList =>" + measureList + " totalTrimHash =>" + totalTrimHash);
}
			addNewMeasure(strVmName, measureList);
		}
		catch (Exception ex)
		{
				String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile(entity, "Error", stackTrace);
		}
	}	
	
	private ArrayList getUserProfileSize(VmGuest vmGuest, String keyUser, String excludeProfileDir)
	{
		ArrayList retList = new ArrayList();
		try
		{
			if (debugOn)
			{
				System.out.println("[" + entity + "] user at starting  =>" + keyUser);

			}
			// myTokenizer splits on the whole "_on_" marker.
			ArrayList tempList2 = myTokenizer(keyUser, "_on_");
			if (tempList2 != null && tempList2.size() > 0)
			{
				
				String userinfo1 = (String)tempList2.get(0);
				if (debugOn)
					System.out.println("[" + entity + "] user at info1  =>" + userinfo1);
				if (userinfo1 != null && userinfo1.length() > 0)
				{
					userinfo1 = userinfo1.trim();
					int backslashPos1 = userinfo1.indexOf("\\");
					if (backslashPos1 > 0)
					{
						keyUser = userinfo1.substring(backslashPos1+1);						
					}
					System.out.println("[VmgLogOnDetTest] user is " + keyUser);
					VmgUserLogVmcommands vmUsrLogVmCmd = new VmgUserLogVmcommands(this);
					// Sent before the size query on the same command object.
					vmUsrLogVmCmd.userProfileSize(vmGuest, "ExcludeDirectory", excludeProfileDir);
					 retList = vmUsrLogVmCmd.userProfileSize(vmGuest, "UserProfileSize", keyUser);
					if (debugOn)
					{
						System.out.println("[" + entity + "] user  =>" + keyUser + " output =>" + retList);
					}
				}
			}
		}
		catch(Exception ep)
		{
		}
		return (retList);
	}
	/**
	 * Classifies one user's lines by the code in their fourth field: start and end gives "100",
	 * start only "4001", end only "8001", neither "0", and an unexpected exception "". 8000 is not
	 * an end here. Lines shorter than four fields or with a non-numeric code are ignored.
	 */
	private String CheckGroupPolicyCompleted(ArrayList elst)
	{
		
		String res = "";
		try
		{
			int  gpsqEvt = 0;
			int  Sevt = 0;
			// gpsqEvt is set for the start events 4000/4001,
			// Sevt for the end events 8001, 7001 or 6001.
			int errId = 0;
			for (int i = 0, len = elst.size(); i < len; i++)
			{
				String temp = (String)elst.get(i);
				if (temp == null || temp.trim().length() == 0)
				{
					continue;
				}
				ArrayList tempList = myTokenizer(temp.trim(), "~!~");	
				if (tempList == null || tempList.size() < 4)
				{
					continue;						
				}

				String vallog = (String)tempList.get(3);
				if (vallog == null || vallog.length() == 0)
				{
					continue;						
				}

				vallog = vallog.trim();
				
				try
				{
					errId = Integer.parseInt(vallog);
				}
				catch(Exception exe)
				{
					String stackTrace = EgInstallInfo.getStackTraceAsString(exe);
					errId = 0;
				}

				// Codes of zero or below, including unparsable ones, leave both flags unchanged.
				if (errId > 0)
				{
					if (errId == 4000 || errId == 4001){
						gpsqEvt = 1;
					}
					else if (errId == 8001 || errId == 7001 || errId == 6001){
						Sevt = 1;
					}						
				}
			}
			if (gpsqEvt != 0 && Sevt != 0)
			{
				res = "100";
			}
			else if (gpsqEvt != 0 && Sevt == 0)
			{
				res = "4001";
			}
			else if (Sevt != 0 && gpsqEvt == 0)
			{
				res = "8001";
			}
			else
			{
				res = "0";
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			res = "";
		}
		return(res);
	}

	/**
	 * Converts a millisecond amount to seconds: positive input is divided by 1000, formatted by
	 * round with count places and parsed back through EgLangInfo.getDoubleValue. Zero, negative
	 * input or any failure gives 0. Example: 4567 becomes 4.567 before rounding.
	 */
	private double getDecimalValue(double tmpVar, int count)
	{
		double resVal = 0;
		try
		{
			if (tmpVar > 0)
			{
				tmpVar = tmpVar/1000;
				String resDouble = round(tmpVar, count);
				if (resDouble != null || resDouble.length() > 0)
				{
					resVal = EgLangInfo.getDoubleValue(resDouble.trim());
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			resVal = 0;
		}
		return(resVal);
	}

	
	/**
	 * Sums the differences of all "first~second" time pairs in the list.
	 */
	private double getDiffValue(ArrayList list) {
		// Only entries with exactly two "~" fields count. The sum of first minus second is
		// converted to seconds once at the end, so a negative total becomes 0. Example:
		// "5000~2000" and "3500~3000" sum to 3500 and return 3.5.
		double diffValue=0;
		try {
			if(list!=null && list.size()>0) {
				int sz = list.size();
				for(int i=0;i<sz; i++ ) {
					String myRec = (String)list.get(i);
					if(myRec==null || myRec.length()==0) continue;
					myRec = myRec.trim();
					StringTokenizer st = new StringTokenizer(myRec,"~");
					if(st.countTokens()==2) {
						long time1 = Long.parseLong(st.nextToken().trim());
						long time2 = Long.parseLong(st.nextToken().trim());
						diffValue+= (time1 - time2);						
					}
				}
				diffValue = getDecimalValue(diffValue,2);		
			}
			
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",errMsg);
		}
		
		return diffValue;
	}
	 
	
	/**
	 * Computes the delays between the logon stages. Each list entry holds "~"-separated times;
	 * when a stage has no time, the start time of the previous stage is passed on.
	 */
	private String getInterimDelay(String typeOfLogon, ArrayList LoginTimeList,
			ArrayList scriptStartTimeList,
			ArrayList userLogonTimeList,
			String shellLoadTime,
			ArrayList userProfileTimeList,
			ArrayList userPolicyTimeList) {		
		
		// For each login time the six gaps are worked out again, and the values left after the
		// last login time are returned, joined by "~" in seconds. Within every list only the last
		// non-empty entry counts. Example: login 1000 and script entry "2000~1500" give 0.5; user
		// logon entry "4000~3000" then gives 3000 - 2000 = 1.0. A parse failure is logged and the
		// last completed result returned.
		String retList = "";		
		try {
			// No login times: the empty result leaves the caller's interim values at 0.
			if(LoginTimeList==null || LoginTimeList.size()==0) return "";
			double machineActivity=0;
			double scriptExecution=0;
			double userlogon=0;
			double shellLoadDelay=0;
			double userProfileDelay=0;
			double userProfilePolicy=0;
			
			int sz = LoginTimeList.size();
			for(int i=0;i<sz;i++) {
				Long logOnTime = (Long)LoginTimeList.get(i);
				if(logOnTime==null) continue;
				long machineActivityTime = logOnTime.longValue();	
				// Calculate machineActivity				
				long scriptStartTime =0;
				long scriptEventTime =0;
				if(scriptStartTimeList!=null && scriptStartTimeList.size()>0) {
					int sz2 = scriptStartTimeList.size();
					for(int j=0;j<sz2;j++) {
						String scriptTimeVal = (String)scriptStartTimeList.get(j);
						if(scriptTimeVal==null || scriptTimeVal.length()==0) continue;
						StringTokenizer st = new StringTokenizer(scriptTimeVal,"~");
						scriptStartTime = Long.parseLong(st.nextToken().trim());
						scriptEventTime = Long.parseLong(st.nextToken().trim());
					}
				}
								
				// Machine activity = script event time - login time; without both, the login time
				// stands in as the script start for the next gap.
				if(scriptEventTime>0 && machineActivityTime>0) {					
					machineActivity = getDecimalValue(scriptEventTime - machineActivityTime , 2);
				} else {
					scriptStartTime = machineActivityTime;
				}
				
				// Calculate scriptExecution
				long userLogonTime =0;
				long userLogonEventTime =0;
				if(userLogonTimeList!=null && userLogonTimeList.size()>0) {
					int sz2 = userLogonTimeList.size();
					for(int j=0;j<sz2;j++) {
						String userLogonVal = (String)userLogonTimeList.get(j);
						if(userLogonVal==null || userLogonVal.length()==0) continue;
						StringTokenizer st = new StringTokenizer(userLogonVal,"~");
						userLogonTime = Long.parseLong(st.nextToken().trim());
						userLogonEventTime = Long.parseLong(st.nextToken().trim());				
					}
				}
				
				// Script execution = user logon event time - script start; without both, the
				// script start carries forward.
				if(userLogonEventTime > 0 && scriptStartTime >0) {					
					scriptExecution = getDecimalValue(userLogonEventTime - scriptStartTime , 2);
				} else {
					userLogonTime = scriptStartTime;
				}
				
				// Calculate userlogon				
				long shellStartTime=0;				
				long shellEventTime=0;				
				if(shellLoadTime!=null && shellLoadTime.length()>0) {
					StringTokenizer st = new StringTokenizer(shellLoadTime,"~");
					shellStartTime = Long.parseLong(st.nextToken().trim());
					shellEventTime = Long.parseLong(st.nextToken().trim());												
				}
				// User logon = shell event time - user logon start. shellLoadTime is "end~start"
				// of group policy, so the group policy start is the event time here and the group
				// policy end becomes the shell start.
				if (shellEventTime > 0 && userLogonTime > 0 )  {
					userlogon = getDecimalValue(shellEventTime - userLogonTime, 2);
				} else {
					shellStartTime = userLogonTime;				
				}

				// Calculate shellLoadDelay 
				long profileStart=0;
				long profileEventTime=0;
				if(userProfileTimeList!=null && userProfileTimeList.size()>0) {
					int sz2 = userProfileTimeList.size();
					for(int j=0;j<sz2;j++) {
						String userProfileVal = (String)userProfileTimeList.get(j);
						if(userProfileVal==null || userProfileVal.length()==0) continue;
						StringTokenizer st = new StringTokenizer(userProfileVal,"~");
						profileStart = Long.parseLong(st.nextToken().trim());
						profileEventTime = Long.parseLong(st.nextToken().trim());
					}
				}
				
				// Shell load delay = profile event time - shell start.
				if (profileEventTime > 0 && shellStartTime > 0 )  {
					shellLoadDelay = getDecimalValue(profileEventTime - shellStartTime, 2);
				} else {
					profileStart = shellStartTime;
				}
			
				// Calculate userProfileDelay and userProfilePolicy
				long profileEnd =0;				
				long policyStartTime =0;				
				long policyEndTime =0;				
				if(userPolicyTimeList!=null && userPolicyTimeList.size()>0) {
					int sz2 = userPolicyTimeList.size();
					for(int j=0;j<sz2;j++) {
						String userPolicyVal = (String)userPolicyTimeList.get(j);
						if(userPolicyVal==null || userPolicyVal.length()==0) continue;
						// Policy entries need at least four "~" fields: profile end, policy start,
						// policy end and a fourth that must parse.
						StringTokenizer st = new StringTokenizer(userPolicyVal,"~");
						profileEnd = Long.parseLong(st.nextToken().trim());
						policyStartTime = Long.parseLong(st.nextToken().trim());
						policyEndTime = Long.parseLong(st.nextToken().trim());
						Long.parseLong(st.nextToken().trim());
					}
				}
				// Profile delay = profile end - profile start; without both, the profile start
				// stands in as the policy start.
				if (profileEnd > 0 && profileStart > 0 )  {
					userProfileDelay= getDecimalValue(profileEnd - profileStart, 2);
				} else {
					policyStartTime = profileStart;
				}
				// Policy time = policy end - policy start when both are positive.
				if (policyStartTime > 0 && policyEndTime > 0 )  {
					userProfilePolicy= getDecimalValue(policyEndTime - policyStartTime, 2);
				}			
				
				// Rebuilt on each login time; a gap whose condition fails keeps the value from an
				// earlier login time.
				retList =machineActivity+"~"+scriptExecution+"~"+userlogon+"~"+shellLoadDelay+"~"+userProfileDelay+"~"+userProfilePolicy;
			}		
						
			
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",errMsg);
		}
		return retList;
	}
	
	/**
	 * Fills userMappingHash with user name to display name for the records with code 4001 or 8001.
	 */
	private void getUserMappingValues(ArrayList list, String appendFile) {
		try {
			int sz = list.size();
			for(int i=0;i<sz;i++) {
				String myRec = (String)list.get(i);
				if(myRec==null || myRec.trim().length()==0) continue;
				ArrayList tRecList = myTokenizer(myRec.trim(),"~!~");
				// Lines with fewer than 18 fields are skipped before field 7 is read.
				if(tRecList== null || tRecList.size() < 18) continue;
				int LogonCode=0;
				String sLogonCode = (String)tRecList.get(3);
				if(sLogonCode==null || sLogonCode.length()==0) continue;
				sLogonCode = sLogonCode.trim();
				try {
					LogonCode = Integer.parseInt(sLogonCode);
				}catch(Exception excep) {
					String errMsg = EgInstallInfo.getStackTraceAsString(excep);
					logToErrorFile(entity, "Error",errMsg);
				}	
				if(LogonCode<=0) continue;
				
				// put username , display name
				
				if(LogonCode == 4001 || LogonCode == 8001) {
					String userDispName = (String)tRecList.get(7);
					String userName = (String)tRecList.get(4);
					if(appendFile!=null && appendFile.trim().length()>0) {
						userDispName +="_on_"+appendFile;
					}
					// A later line for the same user field replaces the display name.
					userMappingHash.put(userName, userDispName);
				}			
			}	
			if(debugOn)System.out.println("["+entity+"] [getUserMappingValues] userMappingHash ==>"+userMappingHash);
			
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",errMsg);
		}
		
	}
	
	
	/**
	 * Groups the records of the listed logon codes by "displayName:userName".
	 */
	private Hashtable getformatGPPolicyOut(ArrayList list, String appendFile) {
		// Returns null when no mapping exists at all and an empty table when nothing matched. Only
		// the fourteen listed codes are kept, and a line whose field 4 has no mapping is dropped,
		// so a user needs a 4001 or 8001 line in this batch or a mapping still held from an
		// earlier one. Lines keep their input order within each group.
		Hashtable retHash = new Hashtable(); 
		try {
			// get User name mapping
			getUserMappingValues(list,appendFile);
			if(userMappingHash == null || userMappingHash.size() ==0) return null;
			int sz = list.size();
			for(int i=0;i<sz;i++) {
				String myRec = (String)list.get(i);
				if(myRec==null || myRec.trim().length()==0)continue;
				myRec = myRec.trim();
				ArrayList tRecList = myTokenizer(myRec,"~!~");
				if(tRecList== null || tRecList.size() < 18) continue;
				int LogonCode=0;
				String sLogonCode = (String)tRecList.get(3);
				if(sLogonCode==null || sLogonCode.length()==0) continue;
				sLogonCode = sLogonCode.trim();
				try {
					LogonCode = Integer.parseInt(sLogonCode);
				}catch(Exception excep) {
					String errMsg = EgInstallInfo.getStackTraceAsString(excep);
					logToErrorFile(entity, "Error",errMsg);
				}	
				if(LogonCode<=0) continue;
				// Codes outside this set are dropped even when the user is known.
				if( LogonCode != 4000  && LogonCode !=4001  && LogonCode !=8000 && LogonCode != 8001 
						&& LogonCode!=6001 && LogonCode!= 7001 && LogonCode!=4016 && LogonCode!=5016
						&& LogonCode!=5017 && LogonCode!=5326 && LogonCode!=6016 && LogonCode!=7016 
						&& LogonCode!=5310 && LogonCode!=5314) continue;
				
				String userName = (String)tRecList.get(4);
				if(userMappingHash!=null && userMappingHash.containsKey(userName)) {
					String displayName =(String)userMappingHash.get(userName);
					if(displayName==null || displayName.length()==0) continue;
					displayName = displayName.trim();
					ArrayList tempList =null;
					// One list per "displayName:userName".
					if(retHash!=null && retHash.containsKey(displayName+":"+userName)) {
						tempList = (ArrayList)retHash.get(displayName+":"+userName);	
						if(tempList==null) {
							tempList = new ArrayList();
						}	
						tempList.add(myRec);		
						retHash.put(displayName+":"+userName,tempList);
					}else {
						tempList = new ArrayList();
						tempList.add(myRec);		
						retHash.put(displayName+":"+userName,tempList);
					}	
				}	
			}
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",errMsg);
		}
		return retHash;
	}
	
	/**
	 * Splits on the whole delimiter, unlike StringTokenizer, trims each part and keeps empty
	 * fields, so field positions stay fixed. Example: "a~!~~!~b" with "~!~" gives ["a", "", "b"],
	 * and "a~!~" gives ["a", ""]. Null or empty input gives an empty list.
	 */
	@Override
	public ArrayList myTokenizer(String tString ,String delim) {
		
		if(tString==null || tString.length()==0) return new ArrayList();
		ArrayList list = new ArrayList();
		int indexFirst = 0;
		try {
			indexFirst = tString.indexOf(delim);
			int nextIndex = 0;
			while(indexFirst >=0) {
				list.add(tString.substring(nextIndex,indexFirst).trim());
				nextIndex = indexFirst+delim.length();
				indexFirst = tString.indexOf(delim,nextIndex);
			}
			// The text after the last delimiter is always added, even when empty.
			list.add(tString.substring(nextIndex).trim());
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",errMsg);
		}
		return list;
	}
	
	/**
	 * Cuts the fraction to milliseconds and parses the UTC time stamp; returns -1 on failure.
	 */
	private long convertTimeToLong(String StrDate) {		
		long timeinMillies = 0;		
		try{
			// Keeps the text up to three digits after the last '.', then appends from the first
			// 'Z', so seven fractional digits become three. The quoted 'Z' is matched as text, so
			// the formatter's default time zone applies; differences between two parsed times are
			// unaffected.
			String StrDate2 = StrDate.substring(0,StrDate.lastIndexOf(".")+4);
			
			String StrDate3 = StrDate.substring(StrDate.indexOf("Z"));
			
			StrDate = StrDate2+ StrDate3;
			
			if(StrDate==null) return timeinMillies;
			
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Date date = null;
			try {
				date = df.parse(StrDate);
			}catch(Exception extep) {
				extep.printStackTrace();
			}
			// If parsing failed, date is null and this line throws, which the outer catch turns
			// into -1.
			timeinMillies = date.getTime();
		}catch(Exception e){
			System.out.println(e);
			timeinMillies=-1;
		}
		return timeinMillies;
	}
	
	
	/*
	  Waits until
	  i) the timeout has elapsed, or 
	  ii) the thread reports that it is done.
	  If the thread is not done at the end of this period it is interrupted and stopped.
	*/
	private boolean checkForTimeout(VmgUserLogOnThread obj) {
	    // Polls every 250 ms, or EgAgentCommon.minimumSleep when that is larger, and returns true
	    // as soon as the done flag is seen after a sleep. Example: with a 60,000 ms timeOut and
	    // 250 ms steps, at most 240 checks happen before the thread is interrupted and stopped and
	    // false is returned.
	    long sleepTime   = 250;   // .25 seconds  
	    long totalSleepTime = 0;
	    do {
	      if ( sleepTime < EgAgentCommon.minimumSleep )
		sleepTime = EgAgentCommon.minimumSleep; 
	      suspendForPeriod(sleepTime);
	      // Checked only after sleeping, so even an already finished thread costs one sleep.
	      if ( obj.done ) return true; // Ok
	      totalSleepTime +=  sleepTime;
	      /*
		Don't sleep more than what is left of the timeout period
	      */
	      if(totalSleepTime >= timeOut){
	        obj.interrupt();
	        Thread.currentThread().yield();
	        obj.stop();
	        System.err.println(" [VmgUserLogOnQueryParser] totalSleepTime -:"+ totalSleepTime + " sleepTime :"+ sleepTime + " timeOut :"+ timeOut + " for thread ->"+obj.getName()  );
		return false;
	      }
	      // The last step is shortened to what remains of timeOut.
	      if ( (timeOut - totalSleepTime) < sleepTime )
		sleepTime = timeOut - totalSleepTime;
	     
	    } while ( sleepTime > 0 );
	    
	    obj.interrupt();
	    Thread.currentThread().yield();
	    obj.stop();
	    
	    return false;
	}
	
	/**
	 * Sleeps until the wall-clock end time; an interrupt or early wake-up only ends one sleep, and
	 * the loop sleeps again for the rest.
	 */
	private void suspendForPeriod(long periodInRealMilliseconds){
	    long endTime = System.currentTimeMillis() + periodInRealMilliseconds;
	    long periodStillToGo = periodInRealMilliseconds;
	    while(periodStillToGo > 0) {
	      try {
		Thread.sleep(periodStillToGo);
	      } catch (Exception excep) {
	      }
	      // Recomputed from the clock so the total wait is at least the requested period.
	      periodStillToGo = endTime - System.currentTimeMillis();
	    }
	}
	
	/**
	 * Parses "yyyy-MM-dd'T'HH:mm:ss.SSS" in the default time zone and returns milliseconds, or -1
	 * when the text does not parse.
	 */
	private long  cvtDateToLong(String dateStr) {
		long retVal= -1;
		try {
			 dateStr = dateStr.trim();
			 SimpleDateFormat dayformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			 ParsePosition pos = new ParsePosition(0);
			 Date date = dayformatter.parse(dateStr);
			 retVal = date.getTime();
		}catch(ParseException e) {
			System.out.println(e);
		}
		return retVal;
	}
	
	/**
	 * Always returns false and ignores its arguments; the measures are built in
	 * computeMeasuresFor.
	 */
	@Override
	public boolean parse(ArrayList arrList, Hashtable resultHash) throws Exception {
		return false;
	}
	
	
	/**
	 * Runs the logon-from-log policy query on Windows guests.
	 */
	private ArrayList getUserLogOnFromLog(VmGuest vmGuest, String cmdType) {
		// cmdType carries the read length as text, e.g. "1048576.0" for the one-megabyte default.
		// Returns null when the guest is not reached over wmi or tcp or the query throws.
		ArrayList outList = null;		
		try {			
			CommandInfo comObj = VmCommands.policyQueryCommand(vmGuest,"UserLogOnFromLog",cmdType);
			if(( ((vmGuest.getInsideView().equalsIgnoreCase("wmi")) 
					|| (vmGuest.getInsideView().equalsIgnoreCase("tcp"))) 
					&& vmGuest.isOperatingSystem(0))) {
					String mycmd = comObj.getCommand();
					System.out.println("[VmgUserLogVmcommands] mycmd-->"+mycmd+" Date -->"+new Date());
					outList = getVmgTestResult(vmGuest,comObj);	
					System.out.println("[VmgUserLogVmcommands]  Date -->"+new Date()+" mycmd-->"+mycmd+"  outList==>"+outList);		    
			}		    
		} catch (Exception excep) {
			String errMsg = EgInstallInfo.getStackTraceAsString(excep);
			System.err.println("Error message [VmgLOgOnDetTest] [getUserLogOnFromLog] errMsg ->"+errMsg);
			logToErrorFile("ERROR","VmgLOgOnDetTest", errMsg);
		}	
		return outList;
	}
	
	/**
	 * Each output line is "sessionId=json", split at the first "=". Every valid line is parsed,
	 * but only the last one's result is returned, and each parsed session is also recorded in
	 * alreadyCollectedHash. Returns an empty list when the query gave nothing, and null when the
	 * last session's JSON lacks a usable start or fails to parse.
	 */
	private ArrayList getUserLogonFromRegistry(VmGuest vmgGuest, String strDescriptor) {
		
		ArrayList outList = null;
		ArrayList dataList = new ArrayList();
		try {
			CommandInfo comObj = VmCommands.getLogonFrmRegistryCmd(vmgGuest);
			
			if(( ((vmgGuest.getInsideView().equalsIgnoreCase("wmi")) 
					|| (vmgGuest.getInsideView().equalsIgnoreCase("tcp"))) 
					&& vmgGuest.isOperatingSystem(0))) {
					String mycmd = comObj.getCommand();
					System.out.println("[VmgUserLogVmcommands] mycmd-->"+mycmd+" Date -->"+new Date());
					outList = getVmgTestResult(vmgGuest,comObj);	
					System.out.println("[VmgUserLogVmcommands]  Date -->"+new Date()+" mycmd-->"+mycmd+"  out==>"+outList);		    
			}			
			
			if(debugOn) System.out.println("["+entity+"] outList --->"+outList);
			// An empty list rather than null when nothing came back.
			if(outList==null || outList.size()==0) return dataList;
			
			String sessionLine,sessionId, sessionData="";
			int sz= outList.size();
			for(int i=0;i<sz;i++) {
				sessionLine =(String)outList.get(i);	
				if(debugOn) System.out.println("["+entity+"] sessionLine --->"+sessionLine);
				if(sessionLine==null || sessionLine.trim().length()==0) continue;
				// each line is "sessionId=sessionData"
				sessionLine = sessionLine.trim();
				int initialIndx = sessionLine.indexOf("=");
				if(initialIndx==-1) continue;
				sessionId = sessionLine.substring(0,initialIndx);
				if(debugOn) System.out.println("["+entity+"] sessionId --->"+sessionId);
				sessionData = sessionLine.substring(initialIndx+1);
				if(debugOn) System.out.println("["+entity+"] sessionData --->"+sessionData);
				if(sessionId==null || sessionData==null || sessionId.trim().length()==0 ||sessionData.trim().length()==0)continue;	
				// Each valid line overwrites dataList.
				dataList = getParsedSessionData(strDescriptor,sessionData,sessionId);
			}
			
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [VmgLOgOnDetTest] [getUserLogOnFromLog] errMsg ->"+errMsg);
			logToErrorFile("ERROR","VmgLOgOnDetTest", errMsg);
		}
		return dataList;
	}
	
	/**
	 * Reads the JSON object under "v1": "s" is the start value used to spot a session already
	 * collected, "d" the total duration, and nested "agent" and "broker" objects give stage
	 * durations. Missing members read as "0", or "0.0" for the agent values when "agent" is
	 * absent. Returns 17 strings that computeMeasuresFor reads by index, an empty list for a
	 * repeat, or null on failure.
	 */
	private ArrayList getParsedSessionData(String strDescriptor, String outputString, String sessionId) {
		ArrayList dataList = null;
		try {
			System.out.println("["+entity+"] enter here ->"+strDescriptor+" with output ->"+outputString+" and sessionId =>"+sessionId );
			JsonParser parser = new JsonParser();
			JsonReader reader = new JsonReader(new StringReader(outputString));
			// Lenient mode accepts JSON that strict parsing rejects, such as unquoted names.
			reader.setLenient(true);			
			JsonObject obj = (JsonObject)parser.parse(reader);
			// A missing "v1" member throws inside and the method returns null.
			JsonObject logOnObj  = obj.get("v1").getAsJsonObject();
			JsonElement startEle = logOnObj.get("s");
			// A missing start throws and gives null; a start that is an object or array returns
			// null directly.
			if(!startEle.isJsonPrimitive()) {
				System.out.println("["+entity+"]  start date not available for the strDescriptor =>"+strDescriptor);
				return dataList;
			}
			// toString keeps the quotes of a JSON string, so "abc" is held as "\"abc\"", while
			// numbers keep their plain text; stored and compared values use the same form.
			String startDate = startEle.toString();
			String logOnDurat =logOnObj.get("d").toString();
			if(logOnDurat==null || logOnDurat.trim().length()==0) logOnDurat ="0.0";
			
			if(debugOn)System.out.println("["+entity+"] logOnDurat --->"+logOnDurat+" strDescriptor =>"+strDescriptor);
			if(debugOn)System.out.println("["+entity+"] startDate --->"+startDate+" strDescriptor =>"+strDescriptor);
			if(debugOn)System.out.println("["+entity+"] alreadyCollectedHash --->"+alreadyCollectedHash+"strDescriptor ="+strDescriptor);
			
			//check if this is already collected
			if(alreadyCollectedHash!=null && alreadyCollectedHash.containsKey(strDescriptor+""+sessionId)) {
				String prevStartDate =(String) alreadyCollectedHash.get(strDescriptor+""+sessionId);
				if(prevStartDate!=null && prevStartDate.trim().length()>0 
						&& prevStartDate.trim().equalsIgnoreCase(startDate)) {
					// log on data extracted and added already
					dataList = new ArrayList();
					return dataList;
				}
			}			
			
			// A missing "agent" member makes this null, and the agent values keep their "0.0"
			// defaults.
			JsonObject agentObj = (JsonObject)logOnObj.get("agent");
			System.out.println("[UserLogOnDetTest] agentObj ==>"+agentObj);
			
			//Initialize all variables
			String connectTime = "0.0";
			String clientLogonTime = "0.0";
			String userPolicyTime = "0.0";
			String shellLoadTime ="0.0";
			String userProfileLoadtime ="0.0";
			String hiveLoadTime ="0.0";
			String userProfileSyncTime ="0.0";
			String diffFileList="0.0";
			String autoResetTime = "0.0";
			String resolutionAdjTime ="0.0";
			String fslogixAppStarttime ="0.0";
			String printInitTime="0.0";
			String networkShareTime="0.0";
			String connectGedInfo ="0.0";
			String capInitInfo ="0.0";
			String netShareInfo ="0.0";
			
			if(agentObj!=null) {
				// agent.clientConnectWait.d, then agent.clientLogon.d.
				connectTime = getValueFromInnerObject(agentObj, "clientConnectWait","d");
				JsonObject clientLogonObj = getObjectFrmElement(agentObj,"clientLogon");
				clientLogonTime = getValueFromObject(clientLogonObj,"d");
				
				// clientLogon.userGpo.d and clientLogon.shellLoad.d.
				userPolicyTime = getValueFromInnerObject(clientLogonObj,"userGpo","d");
			
				shellLoadTime = getValueFromInnerObject(clientLogonObj,"shellLoad","d");
				
				// clientLogon.userProfile.d with its hiveLoad.d and profileSync.d.
				JsonObject userProfileLoadObj = getObjectFrmElement(clientLogonObj,"userProfile");
				userProfileLoadtime = getValueFromObject(userProfileLoadObj,"d");
				
				hiveLoadTime  = getValueFromInnerObject(userProfileLoadObj,"hiveLoad","d");
				userProfileSyncTime = getValueFromInnerObject(userProfileLoadObj,"profileSync","d");
			}
			// A missing "broker" object yields "0" for every broker value, because the helpers
			// return "0" or null for a null object.
			JsonObject brokerObj = (JsonObject)logOnObj.get("broker");
			String brokerLogonTime = getValueFromObject(brokerObj,"d");
			
			// broker.brokerLaunch.d with its machineSelection.d and sessionScript.d.
			JsonObject brokerLaunchObj = getObjectFrmElement(brokerObj,"brokerLaunch");
			String brokerLaunchTime = getValueFromObject(brokerLaunchObj,"d");
			String brokerSelectTime = getValueFromInnerObject(brokerLaunchObj,"machineSelection","d");
			String sessinScriptTime = getValueFromInnerObject(brokerLaunchObj,"sessionScript","d");			
			
			// brokerLaunch.machinePrepare.d and machinePrepare.agentPrepare.d with its
			// userScript.d and protocolStartup.d.
			JsonObject machinePrepareObj = getObjectFrmElement(brokerLaunchObj,"machinePrepare");
			String machinePrepareTime = getValueFromObject(machinePrepareObj,"d");
			JsonObject agentPrepareObj = getObjectFrmElement(machinePrepareObj,"agentPrepare");
			String agentPrepare = getValueFromObject(agentPrepareObj,"d");
			String userScriptTime = getValueFromInnerObject(agentPrepareObj,"userScript","d");
			String protocolStartTime = getValueFromInnerObject(agentPrepareObj,"protocolStartup","d");
			String authentication = getValueFromInnerObject(brokerObj,"authentication","d");
			
			if(debugOn)   {
				System.out.println("logOnDurat --->"+logOnDurat);
				System.out.println("connectWait --->"+ connectTime);				
				System.out.println("clientLogon --->"+ clientLogonTime);			
				System.out.println("userGpo --->"+userPolicyTime);
				System.out.println("shellLoad --->"+shellLoadTime);
				System.out.println("userProfileTime --->"+ userProfileLoadtime);
				System.out.println("hiveLoad --->"+hiveLoadTime);				
				System.out.println("connectWait --->"+ connectTime);				
				System.out.println("brokerTime --->"+ brokerLogonTime);
				System.out.println("brokerLaunchTime --->"+ brokerLaunchTime);
				System.out.println("machineSelection --->"+ brokerSelectTime);
				System.out.println("sessionScript --->"+ sessinScriptTime);
				System.out.println("machinePrepare --->"+ machinePrepareTime);
				System.out.println("agentPrepare --- >"+agentPrepare);
				System.out.println("userScript --->"+ userScriptTime);
				System.out.println("protocolStartup --->"+ protocolStartTime);				
				System.out.println("authentication --->"+ authentication);
			}
			// Order: 0 client logon, 1 user profile, 2 profile sync, 3 hive load, 4 user policy, 5
			// shell load, 6 agent prepare, 7 user script, 8 protocol startup, 9 connect wait, 10
			// broker, 11 broker launch, 12 machine prepare, 13 machine selection, 14 session
			// script, 15 authentication, 16 total.
			dataList = new ArrayList();
			dataList.add(new String(clientLogonTime));
			dataList.add(new String(userProfileLoadtime));
			dataList.add(new String(userProfileSyncTime));
			dataList.add(new String(hiveLoadTime));
			dataList.add(new String(userPolicyTime));
			dataList.add(new String(shellLoadTime));
			dataList.add(new String(agentPrepare));
			
			dataList.add(new String(userScriptTime));
			
			dataList.add(new String(protocolStartTime));
			
			dataList.add(new String(connectTime));
			
			dataList.add(new String(brokerLogonTime));
			dataList.add(new String(brokerLaunchTime));
			
			dataList.add(new String(machinePrepareTime));
			
			dataList.add(new String(brokerSelectTime));
			
			dataList.add(new String(sessinScriptTime));
			dataList.add(new String(authentication));
			
			dataList.add(new String(logOnDurat));
			
			// Recorded only after the list was built, so a session that fails to parse is tried
			// again next time.
			alreadyCollectedHash.put(strDescriptor+""+sessionId, new String(startDate));
			
		}catch(Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity,errMsg);
		}
		System.out.println("["+entity+"] dataList --->"+dataList +" for the strDescriptor =>"+strDescriptor);
		return dataList;
	}

	/**
	 * Returns null for a null object, a missing member, or a member that is not an object, whose
	 * getAsJsonObject throws IllegalStateException that is caught here.
	 */
	private JsonObject getObjectFrmElement(JsonObject jObject,String elementName)
	{
		JsonObject jsonObject = null;
		try{
			if (jObject == null)
				return jsonObject;
			JsonElement jelement = jObject.get(elementName);
			if (jelement == null)
				return jsonObject;
			jsonObject = jelement.getAsJsonObject();
		}
		catch (Exception e)
		{
			EgInstallInfo.getStackTraceAsString(e);
		}
		return jsonObject;
	}

	/**
	 * "0" for a null object or a missing member; a member that is an object or array also leaves
	 * "0". A primitive is returned through toString, so strings keep their quotes.
	 */
	private String getValueFromObject(JsonObject jObject,String elementName)
	{
		String elementValue = "0";
		try{
			if (jObject == null)
				return elementValue;
			JsonElement jelement = jObject.get(elementName);
			if (jelement == null)
				return elementValue;
			// Empty text from the primitive also gives "0".
			if (jelement.isJsonPrimitive())
			{
				JsonPrimitive jprimVal = jelement.getAsJsonPrimitive();
				elementValue = jprimVal.toString();
				if (elementValue == null || elementValue.trim().length() == 0)
					return "0";
			}
		}
		catch (Exception e)
		{
			EgInstallInfo.getStackTraceAsString(e);
		}
		return elementValue;
	}

	/**
	 * Reads jObject.elementName.reqValue; "0" when any level is missing or the inner value is not
	 * a primitive, and a middle level that is not an object throws inside and also gives "0".
	 */
	private String getValueFromInnerObject(JsonObject jObject,String elementName,String reqValue)
	{
		String elementValue = "0";
		try{
			if (jObject == null)
				return elementValue;
			JsonElement jelement = jObject.get(elementName);
			if (jelement == null)
				return elementValue;
			JsonObject jObject1 = jelement.getAsJsonObject();
			if (jObject1 == null)
				return elementValue;
			if (!jObject1.has(reqValue))
				return elementValue;
			JsonElement innerJelement = jObject1.get(reqValue);
			if (innerJelement.isJsonPrimitive())
			{
				JsonPrimitive jprimVal = innerJelement.getAsJsonPrimitive();
				elementValue = jprimVal.toString().trim();
			}
		}
		catch (Exception e)
		{
			EgInstallInfo.getStackTraceAsString(e);
		}
		return elementValue;
	}

	
	/***
	* Parses the group policy log output of a VM and, for every user whose group policy
	* processing has completed, stores the breakdown in CSEListHash_dd and updates outListHash
	***/
	public  boolean parseOutNextTime(ArrayList gpPolicyOutput,String strVmName,String strDescriptor) {
		// executeGPAndSecNextTime parses the raw output and moves gpIDval to the first record's
		// ID. When nothing is parsed or grouped, the VM entry is rewritten with that gpIDval and
		// an empty security ID and false is returned. Any exception is printed and the result so
		// far returned.
		boolean isGPCompleted = false;
		Hashtable totalRecd_policy =  new Hashtable();

		try{
			gpPolicyOutput = executeGPAndSecNextTime(gpPolicyOutput,strVmName);

			System.out.println("[VmgLOgOnDetTest] Log strVmName ==>"+strVmName+" and gpPolicyOutput ==>"+gpPolicyOutput);
			if (gpPolicyOutput == null || gpPolicyOutput.size() == 0)
			{
				Hashtable outLtHsh = new Hashtable();    
				outLtHsh.put(strVmName+":"+GP_policystr,gpIDval);
				outLtHsh.put(strVmName+":"+SecurityLogstr,"");
				outListHash.put(strVmName,outLtHsh);
				return false;
			}
			// Grouping adds "_on_<vm>" to each display name.
			Hashtable formatTerpolicyOutput = getformatGPPolicyOut(gpPolicyOutput,strVmName);

			if (debugOn)
				System.out.println(" [VmgLOgOnDetTest] group policy formatted output ->"+formatTerpolicyOutput);
			if (formatTerpolicyOutput == null || formatTerpolicyOutput.size() == 0)
			{
				Hashtable outLtHsh = new Hashtable();    
				    outLtHsh.put(strVmName+":"+GP_policystr,gpIDval);
					outLtHsh.put(strVmName+":"+SecurityLogstr,"");
				    outListHash.put(strVmName,outLtHsh);
					return false;
			}

			/**
			* Parse the GP Policy Outputs
			**/

			String userKey = "";
			Enumeration gpKeyEnm = formatTerpolicyOutput.keys();   
			while (gpKeyEnm.hasMoreElements())
			{
				userKey = (String)gpKeyEnm.nextElement(); 
				if (userKey == null || userKey.trim().length() == 0)
					continue;
				userKey = userKey.trim(); 

				StringTokenizer strUserKey = new StringTokenizer(userKey,":");   
				String uAddress = "";
				String corrID = "";
				if (strUserKey.countTokens() == 2)
				{
					uAddress = strUserKey.nextToken();
					corrID = strUserKey.nextToken();
				}
				
				ArrayList gpOutputLst = (ArrayList)formatTerpolicyOutput.get(userKey);
				if (debugOn)
					System.out.println("[VmgLOgOnDetTest] corrID ->"+corrID+" user ->"+uAddress+" and the output ->"+gpOutputLst);

				if (gpOutputLst == null || gpOutputLst.size() == 0)
					continue;
				
				// Codes as returned by CheckGroupPolicyCompleted.
				String gpCompleted = CheckGroupPolicyCompleted(gpOutputLst);
				if (gpCompleted == null || gpCompleted.trim().length() == 0 )
					continue;
				
				gpCompleted = gpCompleted.trim();
				if (debugOn)
					System.out.println("[VmgLOgOnDetTest] gpCompleted ->"+gpCompleted);
				// Only users with both start and end lines ("100") produce a breakdown here; codes
				// "4001", "8001" and "0" are skipped without parking anything, unlike the
				// low-version path.
				if (gpOutputLst != null && gpOutputLst.size() > 0 && gpCompleted.equalsIgnoreCase("100"))
				{   
					ArrayList gpLdapLst = new ArrayList();
					ArrayList actDiscLst = new ArrayList();
					ArrayList slowLnkThreshLst = new ArrayList();
					ArrayList cseLst = new ArrayList();
					ArrayList userWarningLst = new ArrayList();
					ArrayList userErrLst = new ArrayList();
					Hashtable cseDisName = new Hashtable();

					double grpPolArray = 0;
					double userActDiscTime  = 0;
					double ldapDisc = 0;
					double dcDiscoveryTime = 0;
					double actDiscValues = 0;
					double cseTotCount = 0;
					double success_momDisc = 0;
					double warning_ldapDisc = 0;
					double error_uSite = 0;
					double cseValue = 0;
					double slowLinkConst = -5;
					double band_width = -5;
					double synch_proc = -5;
					double asyn_proc = -5;

					int gpSize = gpOutputLst.size();
					for (int gpCount = 0; gpCount < gpSize; gpCount++) 
					{	            
						String tempLine = (String)gpOutputLst.get(gpCount);
						System.out.println("[VmgLOgOnDetTest] tempLine ->"+tempLine);

						if (tempLine == null || tempLine.length() == 0)
							continue;

						tempLine =  tempLine.trim();

						ArrayList logMessageStr = myTokenizer(tempLine,"~!~");

						// Lines with fewer than 18 fields are skipped before any field is read.
						if (logMessageStr == null || logMessageStr.size() < 18)
							continue;


						String strsevText = (String)logMessageStr.get(3);  
						if (strsevText == null || strsevText.length() == 0)
							continue;

						strsevText = strsevText.trim();
						int sevInt = 0;

						try{
							sevInt = Integer.parseInt(strsevText);
						}
						catch(Exception e){ 
							sevInt = 0; 
						}
						if (sevInt == 0)
							continue;

						// the event ID in the fourth field selects how the line is read
						switch(sevInt)
						{
						// Counts CSEs and maps field 16 to the display name in field 18, passed
						// through getValidValue with 2000.
						case 4016:
							{
								cseTotCount++;
								String cseID = (String)logMessageStr.get(16);
								String cseDisplayName = (String)logMessageStr.get(18);
								if (debugOn)
									System.out.println("[VmgLOgOnDetTest]  cse ID ->"+cseID+" and cse Display Name ->"+cseDisplayName);
								if (cseID != null && cseID.length() > 0 && cseDisplayName != null && cseDisplayName.length() > 0)
									cseDisName.put(cseID,EgTest.getValidValue(cseDisplayName,2000));
								break;
							}

						// Applied state: 6001 gives 2, 7001 gives 3, 8000 or 8001 gives 1; the
						// last such line wins.
						case 6001:
							grpPolArray = 2;
							break;

						case 7001:
							grpPolArray = 3;
							break;

						case 8000:
						case 8001:
							grpPolArray = 1;
							break;

						// Field 12 holds a millisecond time, stored in seconds; the last 5326 line
						// wins.
						case 5326:				
							{
								String userTotalProfTime = (String)logMessageStr.get(12);

								if (userTotalProfTime != null && userTotalProfTime.length() > 0)
									dcDiscoveryTime = getDecimalValue(EgLangInfo.getDoubleValue(userTotalProfTime.trim()),2);

								System.out.println("[VmgLOgOnDetTest]dcDiscoveryTime ==>"+dcDiscoveryTime);
								break;
							}

						// Field 10 selects what field 11 holds; %%4132 adds to a running sum and a
						// row "name~!~field11~!~field14" with the name from field 25 after
						// getValidValue with 512.
						case 5017:
							{
								String momTotVal = (String)logMessageStr.get(10);
								String momType = (String)logMessageStr.get(11);

								if (momTotVal != null && momTotVal.length() > 0)
								{
									momTotVal =  momTotVal.trim();
									
									if (momTotVal.equalsIgnoreCase("%%4118"))
									{
										userActDiscTime = getDecimalValue(EgLangInfo.getDoubleValue(momType.trim()),2);
									}
									else if (momTotVal.equalsIgnoreCase("%%4120"))
									{
										ldapDisc = getDecimalValue(EgLangInfo.getDoubleValue(momType.trim()),2);
									}
									else if (momTotVal.equalsIgnoreCase("%%4132"))
									{
										String cse_value = (String)logMessageStr.get(11);
										actDiscValues += getDecimalValue(EgLangInfo.getDoubleValue(cse_value.trim()),2);

										String cse_valname = (String)logMessageStr.get(25);
										cse_valname = EgTest.getValidValue(cse_valname,512);
										String cseTot = (String)logMessageStr.get(11);
										String cseProfVal = (String)logMessageStr.get(14);

										String temp = (cse_valname+"~!~"+cseTot+"~!~"+cseProfVal);
										System.out.println("VmgLOgOnDetTest temp ==>"+temp);

										actDiscLst.add(temp);
									}
									System.out.println("[VmgLOgOnDetTest]userActDiscTime ==>"+userActDiscTime);
									System.out.println("[VmgLOgOnDetTest]ldapDisc ==>"+ldapDisc);
								}
								break;
							}

						// Same link handling as addAllMeasuresValues: field 26 bandwidth, field 27
						// state 1 or 2, field 28 threshold row.
						case 5314:
							{	
								String sevText = (String)logMessageStr.get(29);   
								System.out.println("lnkdec ==============>"+sevText);
								if (sevText.equalsIgnoreCase("%%4113") || sevText.equalsIgnoreCase("%%4112"))
								{
									String bndWdth = (String)logMessageStr.get(26);
									System.out.println("bandwdth ==============>"+bndWdth);
									band_width = EgLangInfo.getDoubleValue(bndWdth.trim());
									String slowLnk = (String)logMessageStr.get(27);
									System.out.println("slowlink ==============>"+slowLnk);
									if (slowLnk != null && slowLnk.trim().length() > 0)
									{
										slowLnk = slowLnk.trim();
										if (slowLnk.equalsIgnoreCase("true"))
											slowLinkConst = 1;
										else if (slowLnk.equalsIgnoreCase("false"))
											slowLinkConst = 2;
									}	
									String slowlnKThresh = (String)logMessageStr.get(28);
									slowLnkThreshLst.add(slowlnKThresh);

									System.out.println("slowLnkThresh ==============>"+slowLnkThreshLst);
								}

								break;
							}

						// Row "field23~!~field24~!~field21~!~field22", with field 21 passed
						// through getValidValue with 128.
						case 5310:
							{
								String curSite = (String)logMessageStr.get(22);

								String dcName = (String)logMessageStr.get(23);

								String  queryTime = (String)logMessageStr.get(24);

								String propPath = (String)logMessageStr.get(21);
								propPath = EgTest.getValidValue(propPath,128);

								String temp = (dcName+"~!~"+queryTime+"~!~"+propPath+"~!~"+curSite);
								gpLdapLst.add(temp);
								break;
							}

						// Field 19 "true" or "false" gives 1 or 2; field 20 the reverse, "true" 2
						// and "false" 1.
						case 4001:
							{
								String sevText = (String)logMessageStr.get(19);   
								System.out.println("the   ==>"+sevText);

								if (sevText != null && sevText.length() > 0)
								{
									sevText = sevText.trim();
									if (sevText.equalsIgnoreCase("true"))
										synch_proc = 1;
									else if (sevText.equalsIgnoreCase("false"))
										synch_proc = 2;
								}

								sevText = (String)logMessageStr.get(20);
								System.out.println("the asynch ==>"+sevText);
								if (sevText != null && sevText.length() > 0)
								{
									sevText = sevText.trim();
									if (sevText.equalsIgnoreCase("true"))
										asyn_proc = 2;	
									else if (sevText.equalsIgnoreCase("false"))
										asyn_proc = 1;
								}
							}
							break;

						// CSE processed with success (5016), warning (6016) or error (7016)
						case 5016:
						case 6016:
						case 7016:
							{
								// The field 13 time in seconds is summed for all three codes, and
								// each code bumps its own counter. A row
								// "field15~!~seconds~!~field16~!~field14" is added only when field
								// 16 is non-empty, and also to the warning or error list.
								String cseTime = (String)logMessageStr.get(13);  
								double tempCseValue = getDecimalValue(EgLangInfo.getDoubleValue(cseTime.trim()),2);
								cseValue += tempCseValue;

								String cseName = (String)logMessageStr.get(14);   			 	    
								String cseExtensionName = (String)logMessageStr.get(15);
								String cse_extID = (String)logMessageStr.get(16); 

								String cseStrStatus = "";
								if (sevInt == 5016)  
								{ 
									success_momDisc += 1;
									cseStrStatus = "Success";
								}
								else if (sevInt == 6016)
								{
									warning_ldapDisc++;
									cseStrStatus = "Warning";
								}  
								else if (sevInt == 7016)  
								{ 
									error_uSite++;
									cseStrStatus = "Error";
								}

								if (debugOn)
									System.out.println("[VmgLOgOnDetTest]  cseTime ->"+cseTime+" cseExtensionName =>"+cseExtensionName+"cse_extID ->"+cse_extID);

								if (cse_extID != null && cse_extID.length() > 0)
								{
									cseExtensionName = EgTest.getValidValue(cseExtensionName,512);
									String cseLine = (cseExtensionName+"~!~"+tempCseValue+"~!~"+cse_extID+"~!~"+cseName);

									if (cseStrStatus.equalsIgnoreCase("Warning"))
										userWarningLst.add(cseLine);	
									if (cseStrStatus.equalsIgnoreCase("Error"))
										userErrLst.add(cseLine);	

									cseLst.add(cseLine);
								}
								break;
							}

						default:
							break;
						}

					}

					// Zero counts become -5; the 4016 count stays 0 when none were seen.
					if (success_momDisc == 0)
						success_momDisc = -5;
					if (warning_ldapDisc == 0)
						warning_ldapDisc = -5;
					if (error_uSite == 0)
						error_uSite = -5;

					// Fourteen numbers in the order the high-version path reads them by index.
					ArrayList gpBrkUpLst = new ArrayList();
					gpBrkUpLst.add(new Double(grpPolArray));
					gpBrkUpLst.add(new Double(userActDiscTime));
					gpBrkUpLst.add(new Double(ldapDisc));
					gpBrkUpLst.add(new Double(dcDiscoveryTime));
					gpBrkUpLst.add(new Double(actDiscValues));
					gpBrkUpLst.add(new Double(cseTotCount));
					gpBrkUpLst.add(new Double(success_momDisc));
					gpBrkUpLst.add(new Double(warning_ldapDisc));
					gpBrkUpLst.add(new Double(error_uSite));
					gpBrkUpLst.add(new Double(cseValue));
					gpBrkUpLst.add(new Double(band_width));
					gpBrkUpLst.add(new Double(slowLinkConst));
					gpBrkUpLst.add(new Double(synch_proc));
					gpBrkUpLst.add(new Double(asyn_proc));

					if (debugOn)
						System.out.println("[VmgLOgOnDetTest]  uKey ==>"+uAddress+" and gpBrkUpList ==>"+gpBrkUpLst);

					// Eight items in the order the high-version path reads them.
					ArrayList listHash = new ArrayList();
					listHash.add(cseLst);
					listHash.add(cseDisName);
					listHash.add(gpBrkUpLst);
					listHash.add(gpLdapLst);
					listHash.add(slowLnkThreshLst);
					listHash.add(actDiscLst);
					listHash.add(userWarningLst);
					listHash.add(userErrLst);


					if (debugOn)
						System.out.println("[VmgLOgOnDetTest] strDescriptor ==>"+strDescriptor+" and listHash ==>"+listHash);

					uAddress = uAddress.toLowerCase();
					// The entry is keyed by strDescriptor alone, so when several completed users
					// share one call, each overwrites the last and only the final user's breakdown
					// remains. The lists in listHash are created fresh for each user.
					CSEListHash_dd.put(strDescriptor,listHash);
					// The next query starts at the current gpIDval, the first parsed record's ID;
					// the security ID is emptied.
					Hashtable outLtHsh = new Hashtable();    
					outLtHsh.put(strVmName+":"+GP_policystr,gpIDval);
					outLtHsh.put(strVmName+":"+SecurityLogstr,"");
					outListHash.put(strVmName,outLtHsh);
					System.out.println("[VmgLOgOnDetTest] VM: "+strVmName+" gpIDval is updated");
					// Removes the mapping keyed by this group's user field.
					if (userMappingHash != null && userMappingHash.containsKey(corrID))
					{
						if (debugOn)
							System.out.println("[VmgLOgOnDetTest] userMappingHash before remove ->"+userMappingHash);
						userMappingHash.remove(corrID);
						if (debugOn)
							System.out.println("[VmgLOgOnDetTest] userMappingHash after remove ->"+userMappingHash);
					}
					// One completed user is enough for true.
					isGPCompleted = true;
				}
			}

		}catch(Exception e){

			String errMsg =EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [VmgLOgOnDetTest] [getformatGPPolicyOut] errMsg ->"+errMsg);
		}

		if (debugOn)
			System.out.println("[VmgLOgOnDetTest] [parseOutNextTime] CSEListHash =>"+isGPCompleted);
		return isGPCompleted;

	}






	/**
		 * Parses the group policy log output and keeps the record ID of its first line in gpIDval
		 **/
		private  ArrayList executeGPAndSecNextTime(ArrayList outputLst,String strVmName)
		{
			// Returns the trimmed non-empty parsed lines, or an empty list for null or empty input
			// or a failure. gpIDval changes only when the first parsed line is non-empty, and it
			// takes the text before the first '~' or '!', since StringTokenizer splits on each
			// character.
			ArrayList gpPolicyOutputs = null;
			gpPolicyOutputs = new ArrayList();
			try{
				if (debugOn)
					System.out.println("[parseOutNextTime] [executeGPAndSecNextTime] group policy output ->"+outputLst);
				
				if (outputLst != null && outputLst.size() > 0){

					VmgUserLogOnQueryParser userLogOnQueryPareser = new VmgUserLogOnQueryParser(this);
					
					// The raw guest output becomes "~!~" records here.
					outputLst = userLogOnQueryPareser.getParsedGPLogOutput(outputLst);


					if (outputLst != null && outputLst.size() > 0)
					{
					    int len = outputLst.size();	            	    
						for (int count = 0; count < len; count++)
						{   
							String strGPoutput = (String)outputLst.get(count);

							if (strGPoutput == null || strGPoutput.length() == 0)
								continue;

							strGPoutput = strGPoutput.trim();

							if (count == 0)
							{
								StringTokenizer grpTempFirst = new StringTokenizer(strGPoutput,"~!~");
								if (grpTempFirst.countTokens() > 0)
								{
									gpIDval = grpTempFirst.nextToken(); 
								}
							}
							gpPolicyOutputs.add(strGPoutput);
							
						}   
					}
				}				
				if (debugOn)
				{
					System.out.println("[VmgLOgOnDetTest] [executeGPAndSecNextTime] last record ID value ->"+gpIDval);
					System.out.println("[VmgLOgOnDetTest] [executeGPAndSecNextTime] GPOutputs ->"+gpPolicyOutputs);
				}

				}catch(Exception e){

					String errMsg = EgInstallInfo.getStackTraceAsString(e);
					System.err.println("Error message [VmgLOgOnDetTest] [executeGPAndSecNextTime] errMsg ->"+errMsg);
					logToErrorFile("ERROR","VmgLOgOnDetTest",errMsg);
				}
			return gpPolicyOutputs;
		}

	/**
	 * Resets userHash and removes VMs that are not powered on from alreadyReportedVMHash.
	 */
	@Override
	public void finishWork() 
	{
		// The static alreadyReportedVMHash is emptied for every instance when this host lists no
		// registered VMs, and each VM not in VM_EXECUTION_STATE_ON loses its entry, so the user of
		// a VM that comes back on is reported again.
		if (userHash != null)
			userHash = new Hashtable();

		ArrayList vmsList = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
		System.out.println("[VmgLOgOnDetTest] vmgList =>"+vmsList + " for the reporting name =>"+reportingName);

		System.out.println("[VmgLOgOnDetTest] alreadyReportedVMHash at start: "+alreadyReportedVMHash+" alreadyReportedVMHash size: "+alreadyReportedVMHash.size() + " for the reporting name =>"+reportingName);
		if (vmsList == null || vmsList.size() == 0)
			alreadyReportedVMHash = new Hashtable();
		
		if(vmsList != null) {
			int siz = vmsList.size();
			for (int i=0; i < siz; i++)
			{
				VmGuest vmobj = (VmGuest) vmsList.get(i);
				if (!vmobj.getState().equalsIgnoreCase("VM_EXECUTION_STATE_ON"))
				{
					String name = vmobj.getVmName();
					alreadyReportedVMHash.remove(name);
				}
			}
		}
		System.out.println("[VmgLOgOnDetTest] alreadyReportedVMHash: "+alreadyReportedVMHash+" alreadyReportedVMHash size: "+alreadyReportedVMHash.size() + " for the reporting name =>"+reportingName );
	}

	
	
	/**
	 * Cloud-VM path. Three guest commands supply group policy event lines, a ten-value timing list
	 * and per-file profile sizes, which become one 35-value list, plus 7 placeholders above 35
	 * measures, reported under the descriptor. The VM's last reported "user~!~id" is kept in
	 * alreadyReportedVMHash so the same logon is reported once. Any exception is logged and
	 * nothing reported.
	 */
	public void addMeasuresforCloudVMs(VmGuest guest)
	{
		try {
			String strDescriptor = getDescriptorToReport(guest);
			String guestName = guest.getVmName();
			
			String userNameWithId="";
			// A descriptor without "_on_" means no user is logged on; a VM that was reported is
			// forgotten here so its next logon is reported.
			if( strDescriptor.indexOf("_on_") < 0 && alreadyReportedVMHash != null && alreadyReportedVMHash.containsKey(guestName)){
				System.out.println("[VmglogonDetTest] for CloudVMs there is no users logged in");
				alreadyReportedVMHash.remove(guestName);
				return;
			}			
			if(debugOn) System.out.println("[VmgLogOnDetTest] for CloudVMs strDescriptor ==>"+strDescriptor);
			// Session query whose lines feed setUsernameWithID.
			CommandInfo cmdInfo = VmCommands.getTSClientNamesForLocalhost(guest);
			ArrayList userdataList = null;
			if((guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp")) && guest.isOperatingSystem(0))	
			{
				 userdataList = getVmgTestResult(guest,cmdInfo);
				 System.out.println("[VmgLogOnDetTest] tsclient output userdataList =====>"+userdataList+" for vm- >"+guestName+" reportingname=>"+reportingName);
			}
			
			if( userdataList != null && userdataList.size() >0 )
			{
				userNameWithId = setUsernameWithID(userdataList);
				System.out.println("[VmgCtxXcXAEuemTest]  "+guestName+" userNameWithId --->"+userNameWithId+" reportingname=>"+reportingName);
			}
			
			// Same user and id as last reported: the logon was already counted.
			if( strDescriptor.indexOf("_on_") > 0 && alreadyReportedVMHash != null && alreadyReportedVMHash.containsKey(guestName))
			{
				String lastLoggedInUser= (String) alreadyReportedVMHash.get(guestName);
				if( lastLoggedInUser != null && lastLoggedInUser.trim().length() >0 && lastLoggedInUser.trim().equalsIgnoreCase(userNameWithId)) 
				{
					System.out.println("[VmgCtxXcXAEuemTest] the vm is already reported "+guestName+" userNameWithId --->"+userNameWithId+" reportingname=>"+reportingName);
					return;
				}
			}
			
			
			ArrayList EvntlogList = null;
			ArrayList HrznLogList = null;
			ArrayList userProfileList = null;
			
			
			cmdInfo = VmCommands.getVmgUserlogonEventCommand(guest);
			
			if( (guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp"))  && guest.isOperatingSystem(0))	
			{
				EvntlogList =  getVmgTestResult(guest,cmdInfo);
				if(debugOn) System.out.println("[VmglogonDetTest] EvntlogOutput =>"+EvntlogList+" for the command =>"+cmdInfo.getCommand());
			}					
			
			// No event output ends the call with nothing reported.
			if(EvntlogList == null || EvntlogList.size() == 0)
			{
				System.out.println("There is no Group policy output. May be there is no users recently logged in"); 
				return;
			}
			
			cmdInfo = VmCommands.getVmgUserlogonLogCommand(guest);
			if( (guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp"))  && guest.isOperatingSystem(0))	
			{
				HrznLogList =  getVmgTestResult(guest,cmdInfo);
				if(debugOn) System.out.println("[VmglogonDetTest] HrznLogOtuput =>"+HrznLogList+" for the command =>"+cmdInfo.getCommand());
			}					
			

			// Per-file profile sizes as "path#bytes".
			cmdInfo = VmCommands.getVmgUserprofileCommand(guest);
			if( (guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp"))  && guest.isOperatingSystem(0))	
			{
				userProfileList =  getVmgTestResult(guest,cmdInfo);
				if(debugOn) System.out.println("[VmglogonDetTest] userProfileOut =>"+userProfileList+" for the command =>"+cmdInfo.getCommand());
			}					
			
			// Every measure starts at -5 and keeps it when its source is missing.
			double gp_applied = -5;
			double userActDisc = -5;
			double ldapDisc = -5;
			double dcDiscoveryTime = -5;
			double fileAccAclTime = -5;
		
			double fileSysAclCse = -5;
			double gppprCse = -5;
			
			
			double totalBtchCses = -5;
			double totalSucCses = -5;
			double totalWarnCses = -5;
			double totalErrCses = -5;
			double cseExeionTime = -5;
			
			double slowLink = -5;
			double slowLnkBandwdth = -5;
			
			double secLyrGPOApplStatus = -5;
			double secLyrGPOFailStatus = -5;
			
			double itemDiscovryCses = -5;
			
			double appProfilesSize = -5;
			int profFileCount = -5;
			int gt_qty_count = -5;
			
			double cseViewTime =-5;
			double hnzView_DesktopLcnchEvntTime = -5;
			double hnzView_AllotSessionTime = -5;
			double hnzViewAllotSession_ServerStartTime = -5;
			
			
			double actual_LogonTime = -5;
			double launching_desktop = -5;
			double shell_loaded = -5;
			double session_alloted_server = -5;
			double session_start = -5;
			double total_visible_time = -5;
			double displayLogonTime = -5;
			
			
			if(HrznLogList!= null && HrznLogList.size() > 0)
			{
				int eachListSize = HrznLogList.size();
				if(HrznLogList != null && eachListSize >= 10)
				{						
					// Timing list positions: index 0 is the logon time and 6 and 9 join it in the
					// total, while 1 to 5, 7 and 8 are parts compared against those; each reported
					// value is divided by 1000.
					double logonTimeInMilSec = Double.parseDouble(((String)HrznLogList.get(0)).trim());
					launching_desktop = Double.parseDouble(((String)HrznLogList.get(1)).trim());
					shell_loaded  = Double.parseDouble(((String)HrznLogList.get(2)).trim());
					session_alloted_server = Double.parseDouble(((String)HrznLogList.get(3)).trim());
					session_start = Double.parseDouble(((String)HrznLogList.get(4)).trim());
					total_visible_time = Double.parseDouble(((String)HrznLogList.get(5)).trim());
					fileSysAclCse = Double.parseDouble(((String)HrznLogList.get(6)).trim());					
					gppprCse = Double.parseDouble(((String)HrznLogList.get(7)).trim());
					itemDiscovryCses = Double.parseDouble(((String)HrznLogList.get(8)).trim());
					displayLogonTime = Double.parseDouble(((String)HrznLogList.get(9)).trim());
					
					double fileSysAclCseInMilSec=0;
					double actual_ltmseconds=0;
					double display_ltmseconds=0;
					double launching_ltmseconds=0;
					double session_start_ltmseconds=0;
					double visible_ltmseconds=0;
					double shell_ltmseconds=0;
					double session_ltmseconds=0;
					double gppprCseInMilSec=0;
					double itemDiscovryTimeInMilSec=0;
					
							
					if(fileSysAclCse > 0)
					{							
						fileSysAclCseInMilSec = fileSysAclCse;
					}
					if(logonTimeInMilSec > 0)
					{
						actual_ltmseconds = logonTimeInMilSec;
					}
					if(displayLogonTime > 0)
					{
						display_ltmseconds = displayLogonTime;
						displayLogonTime = displayLogonTime/1000.0;
					}
					
					// Total = positive parts of indexes 6, 0 and 9; example 800 + 4000 + 1200 =
					// 6000, reported as 6.0. A total of zero ends the call without reporting.
					double totalLogonTime = fileSysAclCseInMilSec + actual_ltmseconds + display_ltmseconds;
					
					if(!(totalLogonTime > 0))
					{
						System.out.println("[VmgLogOnDetTest] Logonduration is zero for this VmName-->"+strDescriptor+"  so return...");
						return;
					}
					actual_LogonTime = totalLogonTime/1000.0;
					// Indexes 0 and 9 alone, in seconds.
					cseViewTime = actual_ltmseconds + display_ltmseconds;
					if(cseViewTime > 0)
					{
						cseViewTime = cseViewTime / 1000.0;
					}
					
					if(launching_desktop > 0) 
					{
						launching_ltmseconds = launching_desktop;
					}
					if(session_start > 0) 
					{
						session_start_ltmseconds = session_start;
						session_start = session_start/1000.0;
					}
					if(total_visible_time > 0) 
					{
						visible_ltmseconds = total_visible_time;
						total_visible_time = total_visible_time/1000.0;
					}
					// Remainder = index 0 - (index 1 + index 4 + index 5), kept when the parts sum
					// is positive and smaller; example 6000 - (2000 + 1000 + 500) = 2500, later
					// 2.5.
					double desktopLaunchTotal = launching_ltmseconds + session_start_ltmseconds + visible_ltmseconds;
					if(desktopLaunchTotal < logonTimeInMilSec && desktopLaunchTotal > 0 && logonTimeInMilSec > 0)
					{
						hnzView_DesktopLcnchEvntTime = logonTimeInMilSec - desktopLaunchTotal;
					}
					if(shell_loaded > 0) 
					{
						shell_ltmseconds = shell_loaded;
						shell_loaded = shell_loaded/1000.0;
					}
					if(session_alloted_server > 0) 
					{
						session_ltmseconds = session_alloted_server;
						session_alloted_server = session_alloted_server/1000.0;
					}
					// Remainder = index 1 - (index 2 + index 3), compared against index 1 before
					// it is divided.
					double allotSessionTotal = shell_ltmseconds + session_ltmseconds;
					if(allotSessionTotal < launching_desktop && allotSessionTotal > 0 && launching_desktop > 0)
					{
						hnzView_AllotSessionTime = launching_desktop - allotSessionTotal;
					}
					if(gppprCse > 0)
					{							
						gppprCseInMilSec = gppprCse;
						gppprCse = gppprCse / 1000.0;
					}
					if(itemDiscovryCses > 0)
					{							
						itemDiscovryTimeInMilSec = itemDiscovryCses;
						itemDiscovryCses = itemDiscovryCses / 1000.0;
					}
					// Remainder = index 6 - (index 7 + index 8) when both sides are positive and
					// the parts are smaller.
					double cseTotalTime = gppprCseInMilSec + itemDiscovryTimeInMilSec;
					if(cseTotalTime < fileSysAclCse)
					{
						if(cseTotalTime > 0 && fileSysAclCse <= 0)
						{
							fileSysAclCse = cseTotalTime;
						}
						else if(cseTotalTime > 0 && fileSysAclCse > 0)
						{
							hnzViewAllotSession_ServerStartTime = fileSysAclCse - cseTotalTime;
						}
					}
					// Conversions to seconds come last because the remainders need raw values; -5
					// markers are left alone.
					if(fileSysAclCse > 0)
					{
						fileSysAclCse = fileSysAclCse / 1000.0;
					}
					if(launching_desktop > 0)
					{
						launching_desktop = launching_desktop/1000.0;
					}
					if(hnzView_DesktopLcnchEvntTime > 0)
					{
						hnzView_DesktopLcnchEvntTime = hnzView_DesktopLcnchEvntTime/1000.0;
					}
					if(hnzView_AllotSessionTime > 0)
					{
						hnzView_AllotSessionTime = hnzView_AllotSessionTime/1000.0;
					}
					if(hnzViewAllotSession_ServerStartTime > 0)
					{
						hnzViewAllotSession_ServerStartTime = hnzViewAllotSession_ServerStartTime/1000.0;
					}
				}				
					
			}
			
			// Lines are grouped as in the high-version path, and only the group whose display part
			// equals the descriptor, ignoring case, is used once its group policy processing shows
			// both start and end.
			if(EvntlogList!= null && EvntlogList.size() > 0)
			{
				String localTsClientForUserSID = strDescriptor.toLowerCase();	
				// The guest name, in its original case, is the "_on_" suffix here.
				Hashtable outputHash = getformatGPPolicyOut(EvntlogList,guestName);	
				if(debugOn) System.out.println("[VmglogonDetTest] formatted group policy output outputHash ==>"+outputHash);
				if(outputHash != null && outputHash.size() >0)
				{
					Enumeration userKeys = outputHash.keys();
					while(userKeys.hasMoreElements())
					{
						String userNameWithSID = (String) userKeys.nextElement();
						if(userNameWithSID == null || userNameWithSID.trim().length() ==0) continue;						
						userNameWithSID = userNameWithSID.trim();
						StringTokenizer stOut = new StringTokenizer(userNameWithSID,":");															
						String username_sid = "";
						String usernameWrdp = "";
						if(stOut != null && stOut.countTokens() == 2){
							username_sid = stOut.nextToken();
							usernameWrdp = stOut.nextToken();
						
						}
						if( username_sid.toLowerCase().equalsIgnoreCase(localTsClientForUserSID))
						{
							
							
							ArrayList gppUserLogOutData = (ArrayList)outputHash.get(userNameWithSID);
							if(gppUserLogOutData == null || gppUserLogOutData.size() ==0) continue;
							
							
							//wait for the group policy settings to be completed.
							String gpCompleted = CheckGroupPolicyCompleted(gppUserLogOutData);
							if(debugOn) System.out.println("[VmglogonDetTest] gpCompleted ==>"+gpCompleted);
							if(gpCompleted == null || gpCompleted.trim().length() ==0) continue;
							else if( !gpCompleted.trim().equalsIgnoreCase("100")) 
							{
								System.out.println("[VmglogonDetTest] group policy not completed");
								continue;
							}
							else
							{
								ArrayList strExtNameList = new ArrayList();
								ArrayList objFileSizeList = new ArrayList();
								ArrayList cseExtensionNameList = new ArrayList();
								ArrayList cse_ErrorList = new ArrayList();
								ArrayList cse_warningList = new ArrayList();
								Hashtable cseDispNameHash = new Hashtable();								
								ArrayList slowLnkThreshList = new ArrayList();
								int gppUserLogOutDataSize = gppUserLogOutData.size();
								for(int k=0; k < gppUserLogOutDataSize; k++)
								{
										String slowLinkStr = (String)gppUserLogOutData.get(k);
										if(slowLinkStr == null || slowLinkStr.length() ==0) continue;
										ArrayList slowLinkOut = myTokenizer(slowLinkStr.trim(),"~!~");
										if(slowLinkOut == null || slowLinkOut.size() <18) continue;
										String evtIdAttrs = (String)slowLinkOut.get(3);
										if(evtIdAttrs == null || evtIdAttrs.length()==0) continue;
										evtIdAttrs = evtIdAttrs.trim();
										int cse_evtId =0;
										try{
											cse_evtId = Integer.parseInt(evtIdAttrs);
										}
										catch(Exception e)
										{
											cse_evtId = 0;
										}										
										if(cse_evtId == 0)continue;										
										// 4001 field 19 "true" or "false" gives 1 or 2, and field
										// 20 gives 2 or 1, as in the other paths.
										if(cse_evtId == 4000 || cse_evtId == 4001)
										{									
												if(cse_evtId == 4001)
												{												
													String secLyrGPOAppl = (String)slowLinkOut.get(19);
													if(secLyrGPOAppl != null && secLyrGPOAppl.length() >0)
													{
														secLyrGPOAppl = secLyrGPOAppl.trim();
														if(secLyrGPOAppl.equalsIgnoreCase("true")) secLyrGPOApplStatus =1;
														else if(secLyrGPOAppl.equalsIgnoreCase("false")) secLyrGPOApplStatus =2;														
													}
													
													String secLyrGPOFail = (String)slowLinkOut.get(20);
													if(secLyrGPOFail != null && secLyrGPOFail.length() >0)
													{
														secLyrGPOFail = secLyrGPOFail.trim();
														if(secLyrGPOFail.equalsIgnoreCase("true")) secLyrGPOFailStatus =2;
														else if(secLyrGPOFail.equalsIgnoreCase("false")) secLyrGPOFailStatus =1;														
													}
												}
										}
										else if(cse_evtId == 5017)
										{
											String privKey = (String)slowLinkOut.get(10);
											String privValue = (String)slowLinkOut.get(11);
											
											if(privKey != null && privKey.length() > 0)
											{
												privKey = privKey.trim();
												
												if(privKey.equalsIgnoreCase("%%4118")) userActDisc = getDecimalValue(EgLangInfo.getDoubleValue(privValue.trim()),2);
												else if(privKey.equalsIgnoreCase("%%4120")) ldapDisc= getDecimalValue(EgLangInfo.getDoubleValue(privValue.trim()),2);
												else if(privKey.equalsIgnoreCase("%%4132"))
												{
													double fileAcc = getDecimalValue(EgLangInfo.getDoubleValue(privValue.trim()),2);
													
													// Values start at -5: the first non-negative value
													// replaces it and later ones add. Example: -5, then
													// 1.2 gives 1.2, then 0.8 gives 2.0.
													if(fileAcc >=0) 
													{
														if(fileAccAclTime >=0)fileAccAclTime += fileAcc;
														else fileAccAclTime = fileAcc;
													}
													String objectName_File = (String)slowLinkOut.get(25);
													String objectName_Profsize = (String)slowLinkOut.get(11);
													String prof_file_count = (String)slowLinkOut.get(14);
													
													
													objectName_File = EgTest.getValidValue(objectName_File,128);
													objFileSizeList.add(objectName_File + "~!~" + objectName_Profsize + "~!~" + prof_file_count);
												}
												
												if(debugOn)System.out.println("[VmglogonDetTest]userActDisc ==>"+ userActDisc);
												if(debugOn)System.out.println("[VmglogonDetTest]ldapDisc ==>"+ldapDisc);
											}
														
										}
										else if(cse_evtId == 5326)
										{
											// The last 5326 record wins; the time is stored in
											// seconds.
											String dcDiscMsg =(String)slowLinkOut.get(12);
											
											if(dcDiscMsg != null && dcDiscMsg.length() >0)
											{
												dcDiscoveryTime = getDecimalValue(EgLangInfo.getDoubleValue(dcDiscMsg.trim()),2);
											}
											
											if(debugOn)System.out.println("[VmglogonDetTest]dcDiscoveryTime ==>"+ dcDiscoveryTime);
										}
										else if(cse_evtId == 5314)
										{
											// Same two codes in field 29 as the other paths.
											String drvmappingDesc = (String)slowLinkOut.get(29);
											if(debugOn) System.out.println("lnkdec ==============>"+drvmappingDesc);
											
											if(drvmappingDesc.equalsIgnoreCase("%%4113") || drvmappingDesc.equalsIgnoreCase("%%4112"))	
											{
												String drvBandWdtTime = (String)slowLinkOut.get(26);
												if(debugOn) System.out.println("bandwidth ==============>"+drvBandWdtTime);
												double drvBandWdtlen = EgLangInfo.getDoubleValue(drvBandWdtTime.trim());
												slowLnkBandwdth = drvBandWdtlen;
												String drvSltLnk = (String)slowLinkOut.get(27);
												if(debugOn) System.out.println("slowlink ==============>"+drvSltLnk);
												if(drvSltLnk != null && drvSltLnk.trim().length() >0)
												{
													drvSltLnk = drvSltLnk.trim();
													if(drvSltLnk.equalsIgnoreCase("true")) slowLink =1;
													else if(drvSltLnk.equalsIgnoreCase("false")) slowLink =2;
												}
												String slwLnkthresh = (String)slowLinkOut.get(28);
												slowLnkThreshList.add(slwLnkthresh);
												if(debugOn) System.out.println("slowLnkThresh ==============>"+slowLnkThreshList);
											}													
										}																	
										else if(cse_evtId == 5310)
										{
											// Row "field23~!~field24~!~field21~!~field22", with
											// field 21 through getValidValue with 128.
											String userDiscName = (String)slowLinkOut.get(21);
											String userDiscAttr1 = (String)slowLinkOut.get(22);
											String userDiscAttr2 = (String)slowLinkOut.get(23);
											String userDiscAttr3 = (String)slowLinkOut.get(24);
											userDiscName = EgTest.getValidValue(userDiscName,128);
											strExtNameList.add(userDiscAttr2 + "~!~" + userDiscAttr3 + "~!~" + userDiscName + "~!~" + userDiscAttr1);
										}
										else if(cse_evtId == 4016)
										{
											// Counters start at -5, so the first record lifts them
											// to 1.
											totalBtchCses = (totalBtchCses < 0 ? 0 : totalBtchCses) + 1;
											String cseName = (String)slowLinkOut.get(16);
											String cseDispName = (String)slowLinkOut.get(18);
											if(debugOn) System.out.println("[VmglogonDetTest]  cse ID ->"+cseName+" and cse Display Name ->"+cseDispName);
											
											if(cseName != null && cseName.length() >0 && cseDispName != null && cseDispName.length() >0)
											{	
												cseDispNameHash.put(cseName,cseDispName);
											}
										}
										else if(cse_evtId == 5016 || cse_evtId == 6016 || cse_evtId == 7016)
										{
											String cseExeTime = (String)slowLinkOut.get(13);
												
												double cseTime = getDecimalValue(EgLangInfo.getDoubleValue(cseExeTime.trim()),2);
												if(cseTime >= 0) 
												{
													if(cseExeionTime >=0)cseExeionTime += cseTime;
													else cseExeionTime = cseTime;
												}
												
												
												String cseExtensionName = (String)slowLinkOut.get(14);
												String cseName = (String)slowLinkOut.get(15);
												String cse_extID = (String)slowLinkOut.get(16);
												
												if(debugOn) System.out.println("[VmglogonDetTest]  cseTime ->"+cseExeTime+" cseExtensionName =>"+cseName+"cse_extID ->"+cse_extID);
												String cse_Status = "";
											if(cse_evtId == 5016)
											{
												totalSucCses = (totalSucCses < 0 ? 0 : totalSucCses) + 1;
												cse_Status="Success";
											}
											else if(cse_evtId == 6016)
											{
												totalWarnCses = (totalWarnCses < 0 ? 0 : totalWarnCses) + 1;
												cse_Status="Warning";
											}
											else if(cse_evtId == 7016)
											{
												totalErrCses = (totalErrCses < 0 ? 0 : totalErrCses) + 1;
												cse_Status="Error";	
											}
											
											if(cse_extID != null && cse_extID.length() >0)
											{
												// This row keeps the raw field 13 text and a status
												// word:
												// "field15~!~field13~!~status~!~field14~!~field16".
												String cse_details = cseName + "~!~"+ cseExeTime +"~!~"+ cse_Status +"~!~"+ cseExtensionName +"~!~"+ cse_extID;
												cseExtensionNameList.add(cse_details);
												if(cse_Status.equalsIgnoreCase("Warning"))cse_warningList.add(cse_details);
												else if(cse_Status.equalsIgnoreCase("Error"))cse_ErrorList.add(cse_details);
											}
										}
										else if(cse_evtId == 6001)
										{
											gp_applied = 2.0;
										}
										else if(cse_evtId == 7001)
										{
											gp_applied = 3.0;
										}
										else if(cse_evtId == 8000 || cse_evtId == 8001)
										{
											gp_applied = 1.0;
										}		
								}
								
								if(totalSucCses == 0) 
								{
										totalSucCses = -5;
								}						 
								if(totalWarnCses == 0) 
								{									
									totalWarnCses = -5;
								}							
								if(totalErrCses == 0) 
								{								
									totalErrCses = -5;
								}
								if(totalBtchCses == 0) totalBtchCses = -5;
								
								if(cseExtensionNameList != null && cseExtensionNameList.size() >0)
								{													
									cesHash_DD.put(strDescriptor,cseExtensionNameList);	
								}
								if(cseDispNameHash != null && cseDispNameHash.size() >0)
								{													
									tot_cseDispName.put(strDescriptor,cseDispNameHash);	
								}
								if(strExtNameList != null && strExtNameList.size() >0)
								{													
									userDisc_DD.put(strDescriptor,strExtNameList);	
								}
								if(slowLnkThreshList != null && slowLnkThreshList.size() >0)
								{													
									slowLnkThresh_DD.put(strDescriptor,slowLnkThreshList);
								}
								if(objFileSizeList != null && objFileSizeList.size() >0)
								{
									ObjFileHash_DD.put(strDescriptor,objFileSizeList);
									System.out.println("the ObjFileHash_DD ==>"+ObjFileHash_DD);
								}
								if(cse_warningList != null && cse_warningList.size() >0)
								{													
									cesHash_DD.put(strDescriptor+":"+"Warning",cse_warningList);	
								}
								if(cse_ErrorList != null && cse_ErrorList.size() >0)
								{													
									cesHash_DD.put(strDescriptor+":"+"Error",cse_ErrorList);	
								}
								
								// Drops the mapping keyed by this group's user field after the
								// breakdown is stored.
								if(userMappingHash != null && userMappingHash.containsKey(usernameWrdp))
								{
									if(debugOn) System.out.println("[VmglogonDetTest] userMappingHash before remove ->"+userMappingHash);
									userMappingHash.remove(usernameWrdp);	
									if(debugOn) System.out.println("[VmglogonDetTest] userMappingHash after remove ->"+userMappingHash);
								}
									
							}							
						}
					}
				}
			}
			
			ArrayList numFileList = new ArrayList();
			if(userProfileList!= null && userProfileList.size() > 0)
			{
				appProfilesSize = 0.0;
				profFileCount = 0;
				gt_qty_count = 0;
				int userProfileListSize = userProfileList.size();
				for(int s=0; s <userProfileListSize; s++ )
				{
					String fileList = (String)userProfileList.get(s);
					if(fileList == null || fileList.length() == 0) continue;	
					fileList = fileList.trim();
					
					// each entry is <path>#<size in bytes>
					int ttatalItems = fileList.lastIndexOf("#");
					// Same per-file rules as the high-version path, using thresholdQuota.
					if(ttatalItems < 0) continue;
					String numfile = fileList.substring(0,ttatalItems);
					String size = fileList.substring(ttatalItems+1);
					
					
					// Counted before the size check.
					profFileCount++;
					double fileSize = Double.parseDouble(size);
							
					if(fileSize <= 0) continue;
					// 15728640 bytes becomes 15.0 MB.
					fileSize = fileSize/(1024*1024);
					
					if(fileSize > thresholdQuota){
						gt_qty_count++;
						numfile = EgTest.getValidValue(numfile,512);
						String numfile_dir_size = numfile + "~!~"+fileSize;
						numFileList.add(numfile_dir_size);
					}
					
					appProfilesSize = appProfilesSize + fileSize;
				
				}
			}
			if(debugOn) System.out.println("[VmglogonDetTest] Log vm_name ==>"+guest.getVmName()+" and numFileList ==>"+numFileList);
			if(numFileList != null && numFileList.size() > 0)
			{													
				tot_file_DD.put(strDescriptor,numFileList);	
			}
			
			// Always 35 values here in this order, plus 7 placeholders when measureCount is above
			// 35; the fixed -5 slots keep positions aligned with the other paths.
			ArrayList finalEvntLogOut = new ArrayList();
			finalEvntLogOut.add(new Double(actual_LogonTime));
			finalEvntLogOut.add(new Double(-5));
			finalEvntLogOut.add(new Double(launching_desktop));
			finalEvntLogOut.add(new Double(session_start));
			finalEvntLogOut.add(new Double(-5));
			finalEvntLogOut.add(new Double(-5));
			finalEvntLogOut.add(new Double(total_visible_time));
			finalEvntLogOut.add(new Double(gp_applied));
			finalEvntLogOut.add(new Double(userActDisc));
			finalEvntLogOut.add(new Double(ldapDisc));
			finalEvntLogOut.add(new Double(dcDiscoveryTime));
			finalEvntLogOut.add(new Double(fileAccAclTime));
			finalEvntLogOut.add(new Double(totalBtchCses));
			finalEvntLogOut.add(new Double(totalSucCses));
			finalEvntLogOut.add(new Double(totalWarnCses));	
			finalEvntLogOut.add(new Double(totalErrCses));	
			finalEvntLogOut.add(new Double(cseExeionTime));
			finalEvntLogOut.add(new Double(slowLnkBandwdth));	
			finalEvntLogOut.add(new Double(slowLink));
			// This path reports -5 rather than 0 when the limit is not reached.
			if(appProfilesSize > 0 && appProfilesSize>=ProfileSizeLimit) 
			{
				finalEvntLogOut.add(new Double(1.0));
			}
			else 
			{
				finalEvntLogOut.add(new Double(-5));
			}
			finalEvntLogOut.add(new Double(appProfilesSize));	
			finalEvntLogOut.add(new Double(profFileCount));
			finalEvntLogOut.add(new Double(gt_qty_count));
			finalEvntLogOut.add(new Double(secLyrGPOApplStatus));	
			finalEvntLogOut.add(new Double(secLyrGPOFailStatus));
			finalEvntLogOut.add(new Double(cseViewTime));	
			finalEvntLogOut.add(new Double(shell_loaded));
			finalEvntLogOut.add(new Double(session_alloted_server));
			finalEvntLogOut.add(new Double(displayLogonTime));
			finalEvntLogOut.add(new Double(itemDiscovryCses));
			finalEvntLogOut.add(new Double(gppprCse));
			finalEvntLogOut.add(new Double(fileSysAclCse));
			finalEvntLogOut.add(new Double(hnzView_DesktopLcnchEvntTime));
			finalEvntLogOut.add(new Double(hnzView_AllotSessionTime));
			finalEvntLogOut.add(new Double(hnzViewAllotSession_ServerStartTime));
			
			if(measureCount > 35)
			{
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
				finalEvntLogOut.add(new Double(-5));
			}
			 System.out.println("[VmglogonDetTest] strDescriptor =>"+strDescriptor+" and the measureList =>"+finalEvntLogOut);
			 
			 
			 // userName~!~userSid
			 alreadyReportedVMHash.put(guestName, userNameWithId);
			 
			 // Recorded before reporting, so the same user and id on a later call returns early.
			 addNewMeasure(strDescriptor,finalEvntLogOut);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println( "Error message [VmgLogOnDetTest] [addMeasuresforCloudVMs] errMsg ->"+errMsg);
			logToErrorFile("ERROR","VmgLogOnDetTest",errMsg);
		}
	}
	
	private String setUsernameWithID(ArrayList userdataList) {
		String userNameWithId ="";
		if(userdataList == null || userdataList.size() == 0)
		{	
			System.out.println( "Failed to run TSClientNames.exe");
			return "";
		}
		int userListSize = userdataList.size();
		
		for(int i=0; i<userListSize; i++)
		{
			String userInput = ((String)userdataList.get(i)).trim();
			if(userInput == null || userInput.trim().length() == 0) continue;
			userInput = userInput.trim();
			if(userInput.indexOf("Services") > -1) continue;
			StringTokenizer stForName = new StringTokenizer(userInput,";");
			if(stForName != null && stForName.countTokens() == 3)	
			{									
				String userSid = stForName.nextToken();
				String sessionField = stForName.nextToken();
				// skip entries whose second field is "-"
				if( sessionField.equalsIgnoreCase("-")) continue;
				// Lower-cased so it compares equal with the value stored in alreadyReportedVMHash.
				String username = stForName.nextToken().toLowerCase();
				
				userNameWithId = username+"~!~"+userSid;
			}
		}
		return userNameWithId;
	}


}
