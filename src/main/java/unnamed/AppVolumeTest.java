/*
 * Checks the svservice agent on a Windows host and reports one row of five numbers the first time
 * a check completes. computeMeasures drives the run in this order. It confirms the service through
 * isSeviceExists, reads manager host:port entries from the registry with
 * getVmgAppVolumeTestCommand and probes each one with a socket. It then pulls the latest agent
 * start cycle out of svservice.log with collectVolAttchInfoFromLog and times that cycle. From the
 * same lines it keeps error lines, maps volume GUIDs to names decoded from mounted file names, and
 * pairs detected volumes with their service start lines. collectVolumeInfo then reads the
 * _meta.yml files and must run after that name map is filled, because it looks names up in it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Each call of computeMeasures replaces the list fields and the name map before filling them, so
 * they hold only data from the latest call.
 */
public class AppVolumeTest extends GenericTest {
	// Dynamic info class variables
	public ArrayList ddList = new ArrayList();			//VMWare App Volume Manager service URL
	
	/**
	 * Entries come from collectVolumeInfo. When the GUID before the first ~!~ is found in
	 * appstackNameHash, that GUID is replaced by the decoded name; otherwise the entry is kept as
	 * read.
	 */
	public ArrayList appStack_ddList = new ArrayList();	// Successfully attached AppStack DD
														// AppStack name (or volume id)~!~
														// Display name~!~
														// Display version~!~
														// Publisher

	public ArrayList appStack_Name_ddList = new ArrayList();// Successfully attached AppStack name DD
	/**
	 * Entries go in as pairs: a detected-volume line first, then at most one later start line. A
	 * volume with no matching start line stands alone.
	 */
	public ArrayList volumeDDList = new ArrayList();		// Detected appstack volume line, followed by its matching "Starting services on a volume" line.
	public ArrayList errorList_ddList = new ArrayList();	// timeStamp~!~error message
	
	/**
	 * Filled only from MOUNTED-READ log lines. Both collectVolumeInfo and the renaming of
	 * appStack_ddList entries read it, so the log must be parsed before either of them runs.
	 */
	private Hashtable appstackNameHash = new Hashtable();   //Key: appstack volume GUID
															//Value: Appstack name will be stored here
	
	public boolean isDebugOn = true;
	
	/**
	 * Set to false only after a full row has been added. Every early return leaves it true, so the
	 * next call tries again. Once it is false, later calls only reset the collections. freeTest
	 * does not reset it.
	 */
	private boolean firstTime = true;
	
	/**
	 * Passes the inherited measureCount to setMeasureCount and marks the test as a new-style
	 * dynamic info test. No checks run here.
	 */
	public AppVolumeTest(String args[])
	{ super(args);
	
	  setMeasureCount(measureCount);
	  
	  isNewDynamicInfoTest = true;
	}
	
	/**
	 * Drops all collected lists and the name map by replacing them with new empty ones. firstTime
	 * is left as it is.
	 */
	public void freeTest ()
	{
		ddList          = new ArrayList();    
		appStack_ddList = new ArrayList();    
		appStack_Name_ddList   = new ArrayList();
		volumeDDList    = new ArrayList();
		errorList_ddList = new ArrayList();		
		appstackNameHash = new Hashtable();
	}
	
	/**
	 * Does nothing beyond resetting the collections when meAgentless is set or a row has already
	 * been reported. Values always go out in this order: a 1.0 or 0.0 flag, the volume count, the
	 * number of appStack_ddList entries, the running flag, and the load time in seconds.
	 */
	public void computeMeasures(Hashtable perfInfo)
	{
		ddList          = new ArrayList();
		appStack_ddList = new ArrayList();
		appStack_Name_ddList = new ArrayList();
		volumeDDList    = new ArrayList();
		errorList_ddList = new ArrayList();		
		appstackNameHash = new Hashtable();
		double isRunning        = 0.0;
		// These start at -5.0 and are reported unchanged when no metadata count is read or no
		// cycle can be timed.
		double volumeCount      = -5.0;
		double appStack_Count   = 0.0;
		double volumeLoadTime       = -5.0;
		double attachedAppVolumeCnt = 0.0;		
		
		try {	
			// Any exception below, such as a port that is not numeric or a timestamp that will
			// not parse, ends up in the outer catch. In that case nothing is reported and
			// firstTime stays true.
			if(firstTime == true && !meAgentless){
				
				// VMG AppVolume service(svservice) is not running. So no need to run the test.
				
				if(!isSeviceExists()){
					if(isDebugOn){
						System.out.println("["+entity+"] If App Volume service(svservice) is not running. So it will return!");
					}
					// Returning here keeps firstTime true, so the service check runs again on the
					// next call.
					return;
				}
				
				// Get Virtual Machine Managers from Windows Registry.
				
				ArrayList brokerList = getVmgAppVolumeTestCommand();
				int size =  brokerList.size();
				boolean isConnected = false;
				for(int i = 0; i < size; i++){
					String virtualMachineMgr = (String)brokerList.get(i);
					if(virtualMachineMgr == null || virtualMachineMgr.trim().length() == 0){
						continue;
					}

					// Check each Virtual Machine Managers are connected or not from Windows Registry. 

					ArrayList tokeList = myTokenizer(virtualMachineMgr.trim(), ":");
					String vmmServerName = "";
					int portNo = 0;
					// Only an entry that splits into exactly two parts on ':' is used. For
					// example, host:443 gives host and port 443. An entry with no colon, or with
					// more than one, leaves the name empty and is skipped below.
					if(tokeList != null && tokeList.size() == 2){
						vmmServerName = (String)tokeList.get(0);
						portNo = Integer.parseInt(((String)tokeList.get(1)).trim());
					}
					if(vmmServerName == null || vmmServerName.trim().length() == 0){
						continue;
					}
					Socket socket = null;
					try {
						// Opening the socket is the whole reachability test. The constructor
						// either connects or throws, and finally closes the socket in both cases.
						socket  = new Socket(vmmServerName, portNo);
						if(socket != null && socket.isConnected() == true){
							// One reachable manager is enough for the run to go on.
							isConnected = true;
							ddList.add(vmmServerName);
						}
					} catch (Exception connEx) {
						if(isDebugOn){
							System.out.println("["+entity+"]  Unable to connect to "+vmmServerName+":"+portNo);
						}
					} finally {
						if(socket != null){
							try {
								socket.close();
							} catch (Exception closeEx) {
								//Do nothing
							}
						}
					}
				}
				if(isDebugOn){			
					System.out.println("["+entity+"]  ddList --->"+ddList);
					System.out.println("["+entity+"]  isConnected --->"+isConnected);
				}
				// With no manager reachable, a row of 0.0 and -5.0 values is added and firstTime
				// stays true. Later calls therefore retry and may add another row.
				if(isConnected == false){
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(0.0));
					measureList.add(new Double(volumeCount));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(-5.0));
					measureList.add(new Double(volumeLoadTime));
					if(isDebugOn){
						System.out.println("["+entity+"] AppVolume manager not connected");
					}
					addNewMeasure(measureList);
					return;
				}


				//Set attach start time and end time if those are there in the logs.
				boolean  isStartTimeEvent = false;
				boolean  isEndTimeEvent = false;

				// Start Line ---> Running from: "C:\Program Files (x86)\CloudVolumes\Agent\App Volumes Agent.msi"
				// 2021-03-18 11:07:47.883 DEBUG svservice.exe Running from: "C:\Program Files (x86)\CloudVolumes\Agent\App Volumes Agent.msi" 
				// ----
				//[2016-12-29 01:59:51.299 DEBUG svservice.exe All volumes finished processing.]
				//[2016-12-29 02:00:27.343 DEBUG svservice.exe All volumes finished processing.]
				//
				//No service running. Start
				//	[2015-10-22 04:01:18.596 DEBUG svservice.exe No service running. Start] 
				//  [2016-01-24 05:32:25.200 DEBUG svservice.exe All volumes finished processing.]
				
				String startTimeStamp = "";
				String endTimeStamp = "";
				// Holds the lines of the latest agent start cycle logged in the last ten minutes,
				// or is empty.
				ArrayList checkAgentStartLog = collectVolAttchInfoFromLog();

				ArrayList attachedVolumeList = new ArrayList();
				if(checkAgentStartLog != null && checkAgentStartLog.size() > 0){
					int logSize = checkAgentStartLog.size();
					
					long startAgentLong = 0;
					long endAgentLong = 0;
					
					for(int j=0 ; j < logSize; j++){
						String logLine  = (String)checkAgentStartLog.get(j);
						if(logLine == null || logLine.trim().length() == 0){
							continue;
						}
						
						// The stamp is the text after the leading '[' up to three characters
						// before the first ']'. DateFormat.parse reads the leading yyyy-MM-dd
						// HH:mm:ss.SSS and ignores any text after it. A later matching line
						// overwrites an earlier stamp.
						if(logLine.indexOf("Running from:") > -1){
							int start = logLine.indexOf("]");
							if(start != -1){
								String oneTimeStartTime = logLine.substring(1, start-3);
								if(oneTimeStartTime != null && oneTimeStartTime.trim().length() != 0){
									startTimeStamp = oneTimeStartTime.trim();
									// Both stamps are parsed in the default time zone, so the zone
									// does not change their difference.
									startAgentLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(startTimeStamp).getTime();
									isStartTimeEvent = true;
								}
							}
							continue;
						}
						if(logLine.indexOf("All volumes finished processing") > -1){
							int start = logLine.indexOf("]");
							if(start != -1){
								String oneTimeEndTime = logLine.substring(1, start-3);
								if(oneTimeEndTime != null && oneTimeEndTime.trim().length() != 0){
									endTimeStamp = oneTimeEndTime.trim();
									
									endAgentLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(endTimeStamp).getTime();
									
									isEndTimeEvent = true;
								}
							}
							continue;
						}
						
						if((logLine.indexOf("RunExecutableAsUser") > -1) && 
								(logLine.indexOf("CommandLine svservice.exe message") > -1)){
							// The offset 35 skips the 33-character marker plus two more
							// characters, and length()-1 drops the last character of the line. The
							// result is stored as timestamp~!~message.
							String errorStr = logLine.substring((logLine.indexOf("CommandLine svservice.exe message") + 35), (logLine.length()-1));
							if(errorStr == null || errorStr.length() <= 0){
								continue;
							}
							int start = logLine.indexOf("]");
							if(start != -1){
								String argumentTimeStamp = logLine.substring(1, (start-3));
								if(argumentTimeStamp == null || argumentTimeStamp.trim().length() == 0){
									continue;
								}
								String timeStampError = argumentTimeStamp+"~!~"+errorStr;
								errorList_ddList.add(timeStampError);
							}
							continue;
						}
						if((logLine.startsWith("MOUNTED-READ") == true) || 
								logLine.indexOf("MOUNTED-READ") > -1){
							// MOUNTED-READ;C:\ProgramData\CloudVolumes\Apps\_Pending_\0!accessencoder.vmdk!{0065344d-a47c-4914-a15b-5a2cb07b1598};{DE8478A9-2D82-4207-94AF-AA3F105F5B0C}
							//
							ArrayList tokensList = myTokenizer(logLine, ";");
							// Exactly three ';' fields are needed: the marker, the volume file
							// path and the GUID.
							if(tokensList == null || tokensList.size() != 3){
								continue;							
							}
							String appStackDrive = (String)tokensList.get(1);
							String app_Stack_Guid = (String)tokensList.get(2);
						    if(appStackDrive == null || appStackDrive.trim().length() <= 0 || app_Stack_Guid == null || 
						    		app_Stack_Guid.trim().length() <= 0){
						    	continue;
						    }
						    String encyodedStr = "";
						    String appId = appStackDrive.trim();
						    String app_Stack_Guid_Str = app_Stack_Guid.trim();
						    // Takes the file name after the last backslash, cuts it at its last
						    // '.', splits it on '!' and decodes each part as a hex character code.
						    // For example, 41 is 0x41 = 65, which gives 'A'. A part that is not
						    // hex, such as Data1, is appended unchanged. For 8!Data1.vmdk!{...}
						    // the name becomes 8!Data1, because the last '.' comes before vmdk.
						    if (appId.lastIndexOf("\\") > -1) {
								appId = appId.substring(appId.lastIndexOf("\\") + 1).trim();
								if(appId.lastIndexOf(".") > -1){
									appId = appId.substring(0, appId.lastIndexOf("."));
								}
								StringTokenizer tokens = new StringTokenizer(appId, "!");
				                while (tokens.hasMoreTokens()) {
				                  String str = tokens.nextToken().trim();
				                  if(str == null || str.length() == 0){
				                	  continue;
				                  }
				                  try {
									encyodedStr = encyodedStr+((char)Integer.parseInt(str, 16));
								} catch (Exception e) {
									encyodedStr = encyodedStr+str;
								}
				                }
							}
						    // When the path has no backslash nothing is decoded, and the whole
						    // trimmed path is used as the name.
						    if(encyodedStr == null || encyodedStr.trim().length() == 0){
						    	encyodedStr = appId;
						    }
						    if(app_Stack_Guid_Str.indexOf("\"") > -1){
						    	app_Stack_Guid_Str = replace(app_Stack_Guid_Str, "\"", "");
						    }
						    // Quotes are removed from the GUID key but braces are kept. A later
						    // MOUNTED-READ line for the same GUID replaces the earlier name.
						    appstackNameHash.put(app_Stack_Guid_Str, encyodedStr);
							continue;
						}
						//Detected appstack volume.
						//
						//Path: C:\ProgramData\CloudVolumes\Apps\_Pending_\8!Data1.vmdk!{0bdc11c2-fbb3-4c63-98e1-bac4bb4c4718};GUID: {f736005d-632f-d003-8ada-c6ef929f5c6a}
						//
						//Starting services on a volume
						//
						//  Drive expression: F:\
						//           On boot: False
						//           Services:
						//                     1. ESym
						//                     2. VMwareCAFCommAmqpListener
						//                     3. VMwareCAFManagementAgentHost
						//                     4. VMwareCAFVmgRemotingExtension.exe
						//                     5. WinAppSvc

						if(logLine.indexOf("Detected appstack volume.") > -1){
							// Both kinds of line are kept in log order, so the pairing pass below
							// can search forward from each detected volume to its start line.
							attachedVolumeList.add(logLine);
							continue;
						}
						if(logLine.indexOf("Starting services on a volume") > -1){
							attachedVolumeList.add(logLine);
							continue;
						}
					}
					// A time is produced only when the end comes after the start. For example,
					// 11:07:47.883 to 11:08:02.383 is 14500 ms, reported as 14.5 seconds.
					if(startAgentLong > 0 && endAgentLong > startAgentLong){
						long diff = endAgentLong - startAgentLong;
						if(diff > 0){
							volumeLoadTime = (new Long(diff)).doubleValue() / 1000;
						}
					}
				}
				if(attachedVolumeList != null && attachedVolumeList.size() > 0){
					int size3 = attachedVolumeList.size();
					for(int j=0; j < size3; j++){
						
						String appStackStr = (String)attachedVolumeList.get(j);
						if(appStackStr == null || appStackStr.trim().length() == 0){
							continue;
						}
						String str = appStackStr.trim();
						
						// Detected appstack volume.
						if(str.indexOf("Detected appstack volume.") > -1){
							//Path: C:\ProgramData\CloudVolumes\Apps\_Pending_\8!Data1.vmdk!{0bdc11c2-fbb3-4c63-98e1-bac4bb4c4718};GUID: {f736005d-632f-d003-8ada-c6ef929f5c6a}
							int pathStart = str.indexOf("Path:");
							int guidStart = str.indexOf("GUID:");
							
							// pathStart > 0 requires 'Path:' to come after the first character.
							// The path is the text between 'Path:' and 'GUID:', so after trimming
							// it still ends with the ';' that comes before GUID. The GUID is the
							// rest of the line.
							if(pathStart > 0 && guidStart > 0){						
								String volumePathStr = str.substring(pathStart+5, guidStart);
								String volumeGUIDStr = str.substring(guidStart+5);
								if(volumePathStr == null || volumePathStr.trim().length() == 0 ||
										volumeGUIDStr == null || volumeGUIDStr.trim().length() == 0){
									continue;
								}
								volumePathStr = volumePathStr.trim();
								volumeGUIDStr = volumeGUIDStr.trim();
								
								volumeDDList.add(str);
								// Searches forward for the first start line that contains both the
								// path and the GUID. Start lines for other volumes are passed
								// over, and one start line can be matched by more than one
								// detected line.
								for(int k=j+1; k < size3; k++){
									String volumeAttachLineStr = (String)attachedVolumeList.get(k);
									if(volumeAttachLineStr == null || volumeAttachLineStr.trim().length() == 0){
										continue;
									}
									volumeAttachLineStr = volumeAttachLineStr.trim();
									if((volumeAttachLineStr.indexOf("Starting services on a volume") > -1)){
										//Starting services on a volume

										//	Drive expression: F:\
										//           	  On boot: False
										//           	  Services:
										//                     1. ESym
										//                     2. VMwareCAFCommAmqpListener
										//                     3. VMwareCAFManagementAgentHost
										//                     4. VMwareCAFVmgRemotingExtension.exe
										//                     5. WinAppSvc

										if((volumeAttachLineStr.indexOf(volumePathStr) > -1) &&
										  (volumeAttachLineStr.indexOf(volumeGUIDStr) > -1))
										{
											volumeDDList.add(volumeAttachLineStr);
											break;
										}
									}
								}
							}
						}
					}
				}
				
				// Without a 'Running from:' line no row is added and firstTime stays true. The
				// lists filled so far keep their contents until the next call resets them.
				if(isStartTimeEvent != true){
					if(isDebugOn){
						
						System.out.println("["+entity+"]  There is no need to report when agent restarts. Bcox starting line may not be avalibale when agent restarts !!!.");
					}
					return;
				}
				
				// A start with no matching end counts as not running, and any load time found is
				// discarded.
				if(isStartTimeEvent == true && isEndTimeEvent == true){
					isRunning = 1.0;
				}
				else{
					// no need to calculate AppVolume isRunning when agent restarts
					isRunning = 0.0;
					volumeLoadTime = -5.0;
				}
				// Index 0 holds the metadata file count as text, such as 2.0. Later entries have
				// the form guid~!~name~!~version~!~publisher.
				ArrayList configuredVolumeList = collectVolumeInfo();
				if(configuredVolumeList != null && configuredVolumeList.size() >= 1){
					// Adding volume Count
					String volumeCountStr = (String)configuredVolumeList.get(0);
					if(volumeCountStr != null && volumeCountStr.trim().length() > 0){
						volumeCount = Double.parseDouble(volumeCountStr.trim());
					}
					if(configuredVolumeList.size() > 1){
						int volumesize1 = configuredVolumeList.size();
						for(int p=1; p < volumesize1; p++){
							String lineStr = (String)configuredVolumeList.get(p);
							if(lineStr == null || lineStr.trim().length() == 0){
								continue;
							}
							lineStr = lineStr.trim();
							
							if(lineStr.indexOf("~!~") > -1){
								int start = lineStr.indexOf("~!~");
								String app_Stack_Guid = lineStr.substring(0, start);
								// The text before the first ~!~ is the GUID used as the lookup
								// key.
								String encoded = (String)appstackNameHash.get(app_Stack_Guid);
								if(encoded == null || encoded.trim().length() <= 0){
									//Do nothing
								}
								else{
									String extraVal = lineStr.substring(start+3);
									encoded = encoded.trim();
									lineStr = encoded+"~!~"+extraVal;
								}						
							}										
							appStack_ddList.add(lineStr);
						}
					}
				}
				
				if(appStack_ddList != null && appStack_ddList.size() > 0){
					// Counts entries rather than distinct GUIDs, so two metadata files with the
					// same GUID count twice.
					appStack_Count = appStack_ddList.size();
				}
				
				ArrayList measureList = new ArrayList();
				
				measureList.add(new Double(1.0));
				measureList.add(new Double(volumeCount));
				measureList.add(new Double(appStack_Count));
				measureList.add(new Double(isRunning));	
				measureList.add(new Double(volumeLoadTime));
				if(isDebugOn){
					System.out.println("["+entity+"]  measureList --->"+measureList);
				}		
				addNewMeasure(measureList);

				firstTime = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs reg query on the svservice Parameters key and uses the first element of the output as
	 * the list of lines; fewer than two elements gives an empty list. Each lowercased line that
	 * contains 'manager' is split on whitespace and its third token is kept. For example, manager1
	 * reg_sz host:443 yields host:443. A value containing spaces keeps only its first word. On
	 * failure it prints a stack trace and returns the entries gathered so far.
	 */
	private ArrayList getVmgAppVolumeTestCommand() {
		ArrayList vmgAppVolumeTestCommandList = new ArrayList();
	    String regCommand = "reg query HKEY_LOCAL_MACHINE\\SYSTEM\\" + "CurrentControlSet\\services" + "\\svservice\\Parameters";
	    ArrayList lines = null;
	    try {
				lines = EgUtilities.createInstance().getExecOutputLines(regCommand);
				if ((lines == null) || (lines.size() < 2)) {
					return vmgAppVolumeTestCommandList;
				}
	      	ArrayList lines1 = (ArrayList)lines.get(0);
		    if ((lines1 == null) || (lines1.size() == 0)) {
			      return vmgAppVolumeTestCommandList;
		    }
		      
	      int size = lines1.size();
	      for (int i = 0; i < size; i++) {
	        String line = (String)lines1.get(i);
	        if ((line == null) || (line.trim().length() == 0)) {
	          continue;
	        }
	        	line = line.trim().toLowerCase();
	        if ((line == null) || (line.indexOf("manager") <= -1)) {
	          continue;
	        }
	        StringTokenizer tokens = new StringTokenizer(line);
	        if (tokens.countTokens() < 3) {
	          continue;
	        }
	        tokens.nextToken();
	        tokens.nextToken();
	        String manager = tokens.nextToken();
	        if ((manager == null) || (manager.trim().length() <= 0)) {
	          continue;
	        }
	        vmgAppVolumeTestCommandList.add(manager.trim());
	      }
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	    if (this.isDebugOn) {
	      System.out.println("[" + this.entity + "] brokerList --->" + vmgAppVolumeTestCommandList);
	    }
	    return vmgAppVolumeTestCommandList;
	}
	
	/**
	 * Looks in each subfolder of %SystemDrive%/SnapVolumesTemp/MountPoints/ for
	 * metadata\_meta.yml. Each file found adds one to the count, even if it yields no entry. A
	 * missing, non-folder or empty mount folder returns an empty list, which leaves volumeCount at
	 * -5.0 in the caller.
	 */
	private ArrayList collectVolumeInfo(){	
		ArrayList volumeDetailList = new ArrayList();
		
		try {
			double volumeCount = 0;
			
			String systemDrive = System.getenv("SystemDrive");
			String mountPoints = systemDrive + "/SnapVolumesTemp/MountPoints/";
			
			File file = new File(mountPoints);
			if (!file.exists()) {
				return new ArrayList();
			}
			
			if (!file.isDirectory()) {
				return new ArrayList();
			}
			
			File[] mountPointArray = file.listFiles();
		    
			int lenOfArray = mountPointArray.length;
			
			if(lenOfArray == 0){				
				return new ArrayList();
			}
			
			ArrayList list = new ArrayList();
			
			for(int i = 0; i < lenOfArray; i++){
				File metaDataFile_Parent_Dir = mountPointArray[i];
					
				if(metaDataFile_Parent_Dir == null || metaDataFile_Parent_Dir.exists() == false){
					continue;
				}
				
				if(metaDataFile_Parent_Dir.isDirectory()){
					String metaData_AbsolutePath = metaDataFile_Parent_Dir.getAbsolutePath();
					String _MetaDataPath_String = metaData_AbsolutePath+"\\"+"metadata"+"\\"+"_meta.yml";
					File _YMLFile = new File(_MetaDataPath_String);
					
					if(_YMLFile == null || _YMLFile.exists() == false){
						
						continue;
					}
					// metadata fie found 
					
					//Metadata files layout
					//ApplicationId: "b6d06025-51ce-48a8-85df-2b7e37e66689"
					//VolumeID: "854c91a6-c59d-415d-9072-4c6b85e11dae"
					//VolumeGUID: "80eed321-278f-42e7-9059-f953963ceac7"
					//UserID: "b042fe73e92441ab8d6f214d57c3e66c"
					//CreatedTime: "2020-11-11T15:36:57.0000000-07:00"
					//ApplicationType: "appstack"
					//DisplayName: "AppStacks Import"
					//DisplayVersion: ""
					//Publisher: "VMware"
					//BrandText: ""
					//BrandIcon: ""
					//ProductKey: ""
					
					volumeCount = volumeCount+1;					
					// Java's UTF-16 charset follows a byte order mark when one is present and
					// reads big-endian otherwise. An exception while reading skips the rest of
					// that file but keeps the entries already added.
					BufferedReader entityReader = new BufferedReader(new InputStreamReader(new FileInputStream(_YMLFile), "UTF-16"));
					
					try{
						String rowLine = "";
						
						String appStack_Guid = "";
						String appName = "";
						String appVersion = "";
						String appSource = "";
						String applictionType = "";
						
						while((rowLine = entityReader.readLine()) != null){
							
							String fileLine = rowLine.trim();
							// Every key check uses indexOf, so a key anywhere in the line matches,
							// and the checks run in the order shown. An ApplicationId line starts
							// a new record by clearing name, version and type, while the GUID
							// carries over.
							if(fileLine.startsWith("ApplicationId") || fileLine.indexOf("ApplicationId") > -1){
								appName = "";				
								appVersion = "";
								applictionType = "";
								continue;
							}
							if(fileLine.startsWith("VolumeID") || fileLine.indexOf("VolumeID") > -1){
								int start = fileLine.indexOf(":");
								if(start > 0){
									appStack_Guid = fileLine.substring(start+1);
									if(appStack_Guid == null && appStack_Guid.trim().length() <= 0){
										continue;
									}
									appStack_Guid = appStack_Guid.trim();
									if(appStack_Guid.indexOf("\"") > -1){
										appStack_Guid = replace(appStack_Guid.trim(), "\"", "");
									}
									// When the GUID is known from a MOUNTED-READ line, its decoded
									// name is added to appStack_Name_ddList.
									if(appstackNameHash != null && appstackNameHash.containsKey(appStack_Guid)){
										String encodedString = (String)appstackNameHash.get(appStack_Guid);
										if(encodedString != null && encodedString.trim().length() > 0){
											appStack_Name_ddList.add(encodedString);											
										}
									}
								}
								continue;
							}
							if(fileLine.startsWith("DisplayName") || fileLine.indexOf("DisplayName") > -1){
								int start = fileLine.indexOf(":");
								if(start > 0){
									appName = fileLine.substring(start+1).trim();
									if(appName.indexOf("\"") > -1){
										appName = replace(appName.trim(), "\"", "");
									}
								}
								continue;
							}
							if(fileLine.startsWith("DisplayVersion") || fileLine.indexOf("DisplayVersion") > -1){
								int start = fileLine.indexOf(":");
								if(start > 0){
									appVersion = fileLine.substring(start+1).trim();
									if(appVersion.indexOf("\"") > -1){
										appVersion = replace(appVersion.trim(), "\"", "");
									}
								}
								continue;
							}
							if(fileLine.startsWith("Publisher") || fileLine.indexOf("Publisher") > -1){
								int start = fileLine.indexOf(":");
								if(start > 0){
									appSource = fileLine.substring(start+1).trim();
									if(appSource.indexOf("\"") > -1){
										appSource = replace(appSource.trim(), "\"", "");
									}
									// An entry is written only when a Publisher line is read,
									// using the fields seen so far. For example, DisplayName
									// Editor, DisplayVersion 2 and Publisher Pub give
									// guid~!~Editor~!~2~!~Pub. A file with no Publisher line adds
									// no entry.
									list.add(appStack_Guid+"~!~"+appName+"~!~"+appVersion+"~!~"+
											appSource);
								}
								continue;
							}
						}					
					}catch(Exception ex){
						//Do nothing
					}
					try {
						entityReader.close();
					} catch (Exception ex1) {
						//Do nothing
					}
				}				
			}		
			// The count is stored as the text of a double; three files give 3.0.
			volumeDetailList.add(String.valueOf(volumeCount));
			volumeDetailList.addAll(list);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(isDebugOn){
			
			System.out.println("["+entity+"] volumeDetailList -->"+volumeDetailList);
		}

		return volumeDetailList;
	}	
		
	/**
	 * Finds svservice.log and reads its last megabyte as UTF-16LE. It skips lines until one is
	 * stamped later than ten minutes ago, then collects lines. Each 'Running from:' line restarts
	 * the collection, and the first 'All volumes finished processing' line ends it, so the result
	 * is the latest start cycle up to that end.
	 */
	private ArrayList collectVolAttchInfoFromLog() {
		ArrayList volAttachList = new ArrayList();
		
		// 1024*1024 is 1,048,576 bytes. A 3,000,000-byte log is read from offset 1,951,424; a
		// smaller log is read from offset 0.
		long k_bytes = 1024*1024;				
		long lastLogsBytePosition = 0;
		
		FileInputStream svservice_ReaderObject = null;
		try {
			String systemDrive = System.getenv("SystemDrive");
			
			// Paths are tried in this order: the Progra~2 and Progra~1 short names, then Program
			// Files (x86), then Program Files. If none exists the result is empty.
			String logFilePath_64bitOs = systemDrive + "\\Progra~2\\CloudVolumes\\Agent\\Logs\\svservice.log";

			File logFileInstance = new File(logFilePath_64bitOs);
		      
			if (!logFileInstance.exists()) {
				String logFilePath_32BitOS = systemDrive + "\\Progra~1\\CloudVolumes\\Agent\\Logs\\svservice.log";
								
				logFileInstance = new File(logFilePath_32BitOS);
		        if(!logFileInstance.exists()){
		        	// Default AppVolumeSvService
					// C:\Program Files (x86)\CloudVolumes\Agent
		        	//
					String logFilePath_64bitOs_With_Default_Path = systemDrive + "\\Program Files (x86)\\CloudVolumes\\Agent\\Logs\\svservice.log";
					
					logFileInstance = new File(logFilePath_64bitOs_With_Default_Path);
					if (!logFileInstance.exists()) {
						String logFilePath_32bitOs_With_Default_Path = systemDrive + "\\Program Files\\CloudVolumes\\Agent\\Logs\\svservice.log";
						// C:\Program Files\CloudVolumes\Agent
						logFileInstance = new File(logFilePath_32bitOs_With_Default_Path);
						if(!logFileInstance.exists()){
			   		      return new ArrayList();														
						}						        	
					}
		        }
			}
		  	      	      
		      long availBytes = logFileInstance.length();
		      
		      if(availBytes > k_bytes){
		    	  lastLogsBytePosition = availBytes - k_bytes;
		      }
		      else{
		    	  lastLogsBytePosition = 0;
		      }
		      String svservice_LogFileName = (logFileInstance).getAbsolutePath();	
		      
		      if(svservice_LogFileName == null || svservice_LogFileName.trim().length() <= 0){
		    	  return new ArrayList();
		      }
		      
		      svservice_LogFileName = svservice_LogFileName.trim();
		      LogFileReader logFileObject = new LogFileReader(svservice_LogFileName, lastLogsBytePosition, "UTF-16LE");
		      ArrayList logFileList = logFileObject.readAllLines();
		      
		      System.out.println("["+entity+"] collectVolAttchInfoFromLog logFileList ===> "+logFileList);
		      boolean  foundLogLine = false;
		      if (logFileList == null || logFileList.size() == 0){
		    	  return new ArrayList();
		      }
		      
		      long millisec = Calendar.getInstance().getTimeInMillis();
		      long timeDiff = 0;
		      
		      // Ten minutes is 600,000 ms. The cutoff is formatted in UTC and compared as text
		      // with the log stamps. At 12:00:00.000 UTC the cutoff is 11:50:00.000 that day, so a
		      // line stamped 11:51:02.000 passes.
		      timeDiff = millisec - (1000 * 60 * 10);
		      
		      Date lastDate = new Date(timeDiff);
		      DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");	      
		      format.setTimeZone(TimeZone.getTimeZone("UTC"));
		      
		      String newDateStr = format.format(lastDate);
		      
		      int size2 = logFileList.size();
		      
		      for(int k = 0; k < size2; k++){
		    	  
		    	  String fileLine = (String)logFileList.get(k);
		    	  
		    	  if(fileLine == null || fileLine.trim().length() == 0){
		    		  continue;
		    	  }
		    	  
		    	  fileLine = fileLine.trim();
		    	  // After one line passes the cutoff, every later line is taken with no stamp
		    	  // check.
		    	  if(foundLogLine == false){
		    		  // 	  		[2015-10-22 02:11:11.939 DEBUG svservice.exe Starting a listener]
		    		  int start = fileLine.indexOf("[");
		    		  int end = fileLine.indexOf("]");
		    		  
		    		  String date = "";
		    		  
		    		  if(start == -1 || end == -1){
		    			  // No need to check for log format
		    			  continue;
		    		  }
		    		  else if(start >= 0 && end > 0){
		    			  
		    			  String timeStr = "";
		    			  
		    			  // When ']' comes fewer than four characters after '[', substring throws
		    			  // and the line is skipped.
		    			  try {
		    				  //Date Format
		    				  //2015-10-22 02:11:11.939
		    				  
		    				  timeStr = fileLine.substring(start+1, end-3);
		    				  
		    			  } catch (Exception ex) {
		    				  // No need to check for log format
		    				  continue;
		    			  }
		    			  
		    			  if(timeStr == null){
		    				  // No need to check for log format
		    				  continue;
		    			  }
		    			  else{
		    				  // Check that the time stamp starts with numeric year digits
		    					String yearStr = timeStr.substring(0, 2);
		    					
		    					// The first two characters must parse as an integer. A stamp
		    					// shorter than two characters makes substring throw into the outer
		    					// catch, which returns the empty list.
		    					if(yearStr != null && yearStr.trim().length() > 0){
		    						try {
		    							Integer.parseInt(yearStr);
									} catch (Exception e) {
										// No need to check for log format
										continue;
									}									
		    					}
		    				  date = timeStr.trim();
		    			  }
		    		  }
		    		  
		    		  // Both strings begin with the same zero-padded yyyy-MM-dd HH:mm:ss.SSS
		    		  // layout, so text order follows time order.
		    		  if(date.compareTo(newDateStr) > 0){
		    			  
		    			  foundLogLine = true;
		    		  }
		    		  else{
		    			  continue;
		    		  }
		    	  }
		    	  //[2015-10-22 04:11:41.699 DEBUG svservice.exe Available attached volumes on this machine are:]
		    	  // We started when Each time there is a log message is "Running from: ".
		    	  if(fileLine.indexOf("Running from:") > -1){
		    		  // Discards everything gathered before the latest agent start.
		    		  volAttachList = new ArrayList();
		    	  }
		    	  volAttachList.add(fileLine);
		    	  
		    	  // The end line is added before the loop stops, so the caller sees it and can
		    	  // time the cycle.
		    	  if(fileLine.indexOf("All volumes finished processing") > -1){
		    		  break;
		    	  }
		      }
		      
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(isDebugOn){
			
			System.out.println("["+entity+"] volAttachList ===> "+volAttachList);
		}
		return volAttachList;
	}
	
	/**
	 * Splits on every occurrence of delim and keeps empty pieces. For example, a::b on ':' gives
	 * a, an empty string and b. Text without the delimiter gives a one-element list, and null or
	 * empty input returns null.
	 */
	private ArrayList myTokenizer(String str, String delim) {
	    if (str == null || str.length() == 0) {
	      return null;
	    }

	    ArrayList result = new ArrayList();
	    String value = null;

	    int pos = 0;
	    int idx = str.indexOf(delim);
	    int len = delim.length();

	    while (idx >= 0) {
	      value = str.substring(pos, idx);
	      result.add(value);
	      pos = idx + len;
	      idx = str.indexOf(delim, pos);       
	    }
	    value = str.substring(pos);
	    result.add(value);
	    
	    return result;
	}
	
	/**
	 * Replaces every occurrence from left to right without rescanning inserted text. For example,
	 * removing the quote character from "abc" gives abc.
	 */
	private static String replace(String originalStr, String origSubStr, String newSubStr){
    	StringBuffer newStrBuff = new StringBuffer();
  		String tempStr = originalStr;
  		while (tempStr.indexOf(origSubStr) > -1) {
  			String subline = tempStr.substring(0, tempStr.indexOf(origSubStr));
  			newStrBuff.append(subline+newSubStr);
  			tempStr = tempStr.substring(tempStr.indexOf(origSubStr) + origSubStr.length(), tempStr.length());
  		}
  		if (tempStr.length() > 0) {
  			newStrBuff.append(tempStr);
  		}		
  		return newStrBuff.toString();
    }
	
	/**
	 * Returns false when the service state map is null or empty. Otherwise the answer for
	 * svservice comes from isWindowsServiceRunning.
	 */
	private boolean isSeviceExists() {
		boolean isInstalled = false;
		//layout
		//svservice
		//  <OR>
		//AppVolumes Agent Service
		String serviceName = "svservice";
		EgServiceStates egServiceStatesObj = new EgServiceStates();
		egServiceStatesObj.execute(EgConfigInfo.msecPerMin * 6);
		
		Hashtable serviceStatesHash = egServiceStatesObj.getServiceStates();
		
		if(serviceStatesHash == null || serviceStatesHash.size() == 0){
			return isInstalled;
		}

		isInstalled = isWindowsServiceRunning(serviceName, serviceStatesHash);
		return isInstalled;
	}
	
}
