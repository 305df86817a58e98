/*
 * Turns an application-launch log into per-application measures: for each application it reports
 * the launch count, the average and the maximum latency, and it adds a "Total" row. Each call to
 * computeMeasures compares the log's current size and modification time with those saved from the
 * previous call, so only new lines are read, and it reads the ".1" backup first when the log has
 * shrunk. Session ids from the log are mapped to session names and users by running an executable,
 * then filtered by protocol prefix according to the entity. For XA7 or XA6 server versions, a
 * script then fills clientInfoHash with per-session client details.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class AppLaunchTest extends GenericTest 
{
	/**
	 * Rebuilt on every call; after a successful parse it holds a shallow copy of the grouping
	 * (application key -> list of token lists from INFO lines), and freeTest empties it.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Maps session id to a list of client-detail strings filled by setXAClientInfo or
	 * setXA6ClientInfo; the two methods store their fields in different orders.
	 */
	public Hashtable clientInfoHash = new Hashtable();
    /**
     * Session id -> lower-cased user name taken from the TSClientUserNames output; the domain
     * prefix is removed unless isReportByDomainName is set.
     */
    public Hashtable sessionIdUsernameHash = new Hashtable();
    /**
     * Session id -> lower-cased session name, whose prefix ("ica-", "rdp-", "vmware-rds") decides
     * which entity keeps a log record.
     */
    public Hashtable sessionIdSessionNameHash = new Hashtable();
    
	/**
	 * orgFileName is the log that is currently written; bkbFileName is its rolled-over copy, read
	 * only after the current file is seen to shrink or to be missing or older.
	 */
	private static String orgFileName = EgInstallInfo.getInstallDir()+"/lib/AppLaunch.txt";
	private static String bkbFileName = EgInstallInfo.getInstallDir()+"/lib/AppLaunch.txt.1";
	
	/**
	 * Size and time of the log at the previous call; prevLength is also the position the next read
	 * starts from.
	 */
	private long prevTime = 0;
	private long prevLength = 0;
	/**
	 * While true, the next call only records a baseline, so lines that already exist are never
	 * reported.
	 */
	private boolean isFirstTime = true;
	private boolean isReportByDomainName = false;
	/**
	 * Passed to LogFileReader as the encoding argument.
	 */
	private String encode = "none";
	
	/**
	 * isXA and isXA6 come from Server_version; isXenApp6 is resolved at run time through
	 * XenAppHelper; isWorker is set by the XenAppDetect script, and isWorkerChk makes sure that
	 * detection runs only once.
	 */
	private boolean isXA = false;
	private boolean isXA6 = false;
	private boolean isXenApp6 = false;
	private boolean isWorker = false;
	private boolean isWorkerChk = true;
	
	 // XenApp6 environment
	private String runAs = "";
    private String domainUser = "";
    private String domainPwd = "";
    private String domainName = "";
    
    // Per-user application launch count and total latency, keyed by reportingName:userName
 	public static Hashtable userWithAppHash = new Hashtable(); 
    
	public AppLaunchTest(String[] args) 
	{	
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		// Only "yes" or "true", in any case, turn on domain-qualified user names; a missing
		// parameter or any other value leaves them off.
		String reportByDomainName = getValueForParam("Report_by_domain_name");
		if (reportByDomainName != null  && (reportByDomainName.equalsIgnoreCase("yes") 
					|| reportByDomainName.equalsIgnoreCase("true"))) {
			isReportByDomainName = true;
		} else {
			isReportByDomainName = false;
		}
		
		// The value is trimmed and compared case-insensitively; anything other than "XA7" or "XA6"
		// leaves both flags false, and client details are then never collected.
		String svrVersion = getValueForParam("Server_version");
		if (svrVersion != null) {
			if(svrVersion.trim().equalsIgnoreCase("XA7")){
				isXA = true;
				isXA6 = false;
			} else if (svrVersion.trim().equalsIgnoreCase("XA6")) {
				isXA = false;
				isXA6 = true;
			} else {
				isXA = false;
				isXA6 = false;
			}
		} else {
			isXA = false;
			isXA6 = false;
		}
		
		// XenApp6 environment
		if (isXA6) {
			String value = getValueForParam("domain_user");
			// Empty, "NONE" and "NULL" all count as unset and leave the field as an empty string;
			// later checks use domainUser.length() > 0 to test for a configured user.
			if (value != null && value.length()>0 && !(value.equalsIgnoreCase("NONE")) && !(value.equalsIgnoreCase("NULL"))) {
				domainUser = value;
			}
			
			value = getValueForParam("domain_password");
			if (value != null && value.length()>0 && !(value.equalsIgnoreCase("NONE")) && !(value.equalsIgnoreCase("NULL"))) {
				domainPwd = value;
			} 
			
			value = getValueForParam("domain_name");
			if (value != null && value.length()>0 && !(value.equalsIgnoreCase("NONE")) && !(value.equalsIgnoreCase("NULL"))) {
				domainName = value;
			} 
			
			String signScriptValue = "ByPass";
	        
	        // The execution policy is RemoteSigned when signed PowerShell scripts are enabled and
	        // ByPass otherwise.
	        if (EgMainAgent.isPSSignedScriptEnabled) {
	        	signScriptValue = "RemoteSigned";	
	        }
	        
			// The prefix ends in "-command " so that setXA6ClientInfo can append the quoted script
			// path; the password goes through EgCrypt.oldencrypt before it is placed on the
			// command line.
			runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " +domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell.exe -InputFormat none -ExecutionPolicy "+signScriptValue+" -command ";
		}
	}
	
	/**
	 * Resets only the per-cycle tables; prevTime and prevLength survive, so the next read carries
	 * on from the last position in the file.
	 */
	@Override
	public void freeTest() 
    {
    	ddHash = new Hashtable();
    	sessionIdUsernameHash = new Hashtable();
    	sessionIdSessionNameHash = new Hashtable();
    	clientInfoHash = new Hashtable();
    }
	
	@Override
	public void computeMeasures(Hashtable pdhHash) 
    {
		try
		{
			// In agentless mode no measure is produced at all, not even the default Total.
			if (meAgentless) {
                return;
            }
			
			// Start the background thread if it is not running yet
			if (!AppLaunchTestThread.isThreadStarted) {
				new AppLaunchTestThread();
			}
			
			ddHash = new Hashtable();
			
			long currTime = 0;
			long currLength = 0;
			
			File orgFile = new File(orgFileName);
			File bkbFile = new File(bkbFileName);
			
			boolean isOrgFileExists = orgFile.exists();
			boolean isBkbFileExists = bkbFile.exists();
			
			// With no file at all the baseline drops to 0/0. When the log appears later, say with
			// 500 bytes, 500 differs from 0, so it is read from offset 0. This call adds no
			// measures.
			if (!isOrgFileExists && !isBkbFileExists) {
				prevTime = currTime;
				prevLength = currLength;
				if (isFirstTime) {
					isFirstTime = false;
				}
				return;
			}
			
			if (isOrgFileExists) {
				currTime = orgFile.lastModified();
				currLength = orgFile.length();
			}
			
			// The first call with a file only stores its size and time; for example 800 bytes
			// becomes the starting offset for the next call.
			if (isFirstTime) {
				isFirstTime = false;
				prevTime = currTime;
				prevLength = currLength;	
				return;
			}
			
			
			String line = null;
			ArrayList outList = new ArrayList();
			
			// An equal size is taken to mean no new data, even if the content changed, and the
			// call reports the default Total.
			if(currLength == prevLength){
				System.out.println("[AppLaunchTest] currLength "+currLength+" prevLength "+prevLength+" are same. So return!");
				setDefaultValue();
				return;
			}
			
			// Growth, for example from 800 to 1200 bytes, reads from offset 800. Shrinkage, for
			// example from 800 to 300, is treated as rollover: the backup is read from 800 to its
			// end, then the new file from 0.
			if (isOrgFileExists && currTime >= prevTime){
				ArrayList tempArr = null;
				
				if (currLength >= prevLength) {
					tempArr = readFromLogFile(orgFileName, prevLength);
					if (tempArr != null && tempArr.size() > 0)
						outList.addAll(tempArr);
				} else {
					if (isBkbFileExists) {
						tempArr = readFromLogFile(bkbFileName, prevLength);
						if (tempArr != null && tempArr.size() > 0)
							outList.addAll(tempArr);
					}
					
					if (isOrgFileExists) {
						tempArr = readFromLogFile(orgFileName, 0);
						if (tempArr != null && tempArr.size() > 0)
							outList.addAll(tempArr);
					}
				}
			} else if (isBkbFileExists){
				ArrayList tempArr = readFromLogFile(bkbFileName, prevLength);
				
				if (tempArr != null && tempArr.size() > 0)
					outList.addAll(tempArr);
				prevTime = 0;
				prevLength = 0;
			}
			
			// The baseline is saved before parsing, so an exception during parsing does not cause
			// the same lines to be read again.
			prevTime = currTime;
			prevLength = currLength;
			
			if (outList == null || outList.size() == 0) {
				setDefaultValue();
				return;
			}
			
			// Loads the session maps with the one-minute timeout variant before any record is
			// matched.
			setClientNameWithUserName();
			// Lets an unknown session id trigger at most one reload of the session maps per call;
			// the record that caused the reload is skipped either way.
			int loopClient = 1;
			
			TreeSet sessionIdList = new TreeSet();
			Hashtable appTotalHash = new Hashtable();
			
			for (int h=0; h<outList.size(); h++) {
				line = (String) outList.get(h);
				
				if (line == null || line.trim().length()==0) {
					continue;
				}
				
				// INFO lines must split into at least 8 fields on "#~#"; field 2 is the session
				// id, field 4 the application and field 6 the latency.
				if (line.indexOf("#~#INFO") != -1) {
					ArrayList tokenList = myTokenizer(line, "#~#");
					
					if (tokenList == null || tokenList.size() < 8) {
						continue;
					}
					
					String sessionId = (String) tokenList.get(2);
					
					if (sessionId == null || sessionId.trim().length()==0) {
						continue;
					}
					
					// The id is recorded before the entity filter below, so sessions of other
					// protocols still count in the later client-detail matching.
					sessionIdList.add(sessionId.trim());
					
					String sessionName = (String) sessionIdSessionNameHash.get(sessionId);
					
					if (sessionName == null || sessionName.trim().length()==0) {
						if (loopClient == 1) {
							setClientNameWithUserName(false);
							loopClient = 0;
							
							sessionName = (String) sessionIdSessionNameHash.get(sessionId);
							if (sessionName != null && sessionName.trim().length()==0) {
								continue;
							}
							continue;
						} else {
							continue;
						}
					}
					
					sessionName = sessionName.trim().toLowerCase();
					
					// AppLaunchTest drops rdp- and vmware-rds sessions, TermAppLaunchTest drops
					// ica- and vmware-rds sessions, and VTAppLaunchTest drops rdp- and ica-
					// sessions; any other entity keeps every session.
					if (entity.equalsIgnoreCase("AppLaunchTest") && (
							sessionName.startsWith("rdp-") || 
							sessionName.startsWith("vmware-rds") )) {
						continue;
					}
					
					if (entity.equalsIgnoreCase("TermAppLaunchTest") && (
							sessionName.startsWith("ica-") || 
							sessionName.startsWith("vmware-rds") )) {
						continue;
					}
					
					if (entity.equalsIgnoreCase("VTAppLaunchTest") && (
							sessionName.startsWith("rdp-") || 
							sessionName.startsWith("ica-") )) {
						continue;
					}
					
					String appName = (String) tokenList.get(4);
					
					if (appName == null || appName.trim().length()==0) {
						continue;
					}
					
					// The key is the lower-cased process name, or its non-empty description when
					// descriptions are enabled, so two processes with the same description add up
					// to one measure.
					String key = appName.trim().toLowerCase();
					
					if (EgMainAgent.isShowProcessDesc) {
						String desc = (String) EgMainAgent.processNameDescHash.get(key.toLowerCase());
						if(desc != null && desc.trim().length() > 0) {
							key = desc;
						}
					} 

					ArrayList tempList = (ArrayList) appTotalHash.get(key);
					
					if (tempList == null) {
						tempList = new ArrayList();
					}
					tempList.add(tokenList);
					appTotalHash.put(key, tempList);
				}
			}
			
			if (appTotalHash == null || appTotalHash.size()==0) {
				setDefaultValue();
				return;
			}
			
			// This check also catches the case where every INFO line had a usable session but was
			// filtered out afterwards.
			if (sessionIdList == null || sessionIdList.size()==0) {
				setDefaultValue();
				return;
			}
			
			// Hashtable.clone is shallow, so ddHash shares the per-application lists with
			// appTotalHash.
			ddHash = (Hashtable) appTotalHash.clone();
			
			// Client details are collected after parsing so that the session ids from the log can
			// be checked against the script output; this method does not read clientInfoHash
			// afterwards.
			if (isXA) {
				setXAClientInfo(sessionIdList);
			} else if(isXA6){
				setXA6ClientInfo(sessionIdList);
			}
			
			// Per-user application count and total latency
			Hashtable userNameWithLatencyDetails = new Hashtable();
			
			// totalAvg holds a running sum until it is divided at the end; totalMax is the largest
			// latency across all applications.
			double totalCount = 0;
			double totalAvg = 0;
			double totalMax = 0;
			
			String key = null;
			ArrayList tempList = null;
			ArrayList measureList = null;
			
			Enumeration appKey = appTotalHash.keys();
			while (appKey.hasMoreElements()) {
				key = (String) appKey.nextElement();
				tempList = (ArrayList) appTotalHash.get(key);
				
				if (tempList == null || tempList.size()==0) {
					continue;
				}
				
				double count = 0;
				double total = 0;
				double maximum = 0; 
				
				for (int n=0; n<tempList.size(); n++) {
					ArrayList temp = (ArrayList) tempList.get(n);
					// Every record is counted, even one with a blank or bad latency; for example
					// latencies 2, 4 and blank give total 6, count 3 and average 2.
					count++;
					totalCount++;
					
					try {
						// parseDoubleValue returns -5 for a missing or unparsable value, and the
						// dVal >= 0 test keeps that value out of the sums and the maxima.
						double dVal = parseDoubleValue((String) temp.get(6));
						
						if (dVal >= 0) {
							total = total + dVal;
							totalAvg = totalAvg + dVal;
							
							if (dVal>maximum) {
								maximum = dVal;
							}
							
							if (dVal>totalMax) {
								totalMax = dVal;
							}
						}
						// index 0 -> application count, index 1 -> total latency
						if(isXA) {		
							// XA7 only: a user's entry is [count, latency sum] under
							// reportingName:userName; for example launches with 3.0 and -5 give
							// [2.0, 3.0].
							String userSessionId = (String) temp.get(2);
							String userName = (String) sessionIdUsernameHash.get(userSessionId);						
							if (userName != null && userName.trim().length() > 0) {	
								ArrayList dlTemp = (ArrayList) userNameWithLatencyDetails.get(reportingName + ":" + userName);				
								if (dlTemp != null && dlTemp.size() != 0) {
									double userTotalAppCount = (Double) dlTemp.get(0);
									double userTotalAppLatency = (Double) dlTemp.get(1);
									
									userTotalAppCount++;
									if (dVal >= 0) {
										userTotalAppLatency = userTotalAppLatency + dVal;
									}
									
									dlTemp = new ArrayList();
									dlTemp.add(new Double(userTotalAppCount));
									dlTemp.add(new Double(userTotalAppLatency));
								} else {
									dlTemp = new ArrayList();
									dlTemp.add(new Double(1));
									dlTemp.add(new Double(dVal >= 0 ? dVal : 0));
								}					
								userNameWithLatencyDetails.put(reportingName + ":" + userName, dlTemp);
							}
						}
					} catch (Exception e) {
					}
				}
				
				// count is at least 1 here, because empty lists were skipped, so the division is
				// always defined.
				double avg = total/count;
				
				// The static table is replaced with a shallow snapshot of the per-user totals,
				// which share their lists with the local table.
				userWithAppHash = (Hashtable) userNameWithLatencyDetails.clone();
				
				// The order count, average, maximum must match the Total row and the default
				// values.
				measureList = new ArrayList();
				measureList.add(new Double(count));
				measureList.add(new Double(avg));
				measureList.add(new Double(maximum));
				
				addNewMeasure(key, measureList);
			}
			
			// The sum is divided only when it is positive; when every latency was negative the
			// average stays 0. For example, latencies 1, 2 and 3 give 6/3 = 2.
			if (totalCount>0 && totalAvg>0) {
				totalAvg = totalAvg/totalCount;
			}
			
			measureList = new ArrayList();
			measureList.add(new Double(totalCount));
			measureList.add(new Double(totalAvg));
			measureList.add(new Double(totalMax));
			
			addNewMeasure("Total", measureList);
		}
		catch (Exception e){
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMsg);
		}
	}
	
	/**
	 * Reports a Total of count 0 with -5 as the average and the maximum, which marks that no
	 * launch data was found in this cycle.
	 */
	private void setDefaultValue()
	{
		ArrayList totalList = new ArrayList();
		
		totalList.add(new Double(0));
		totalList.add(new Double(-5));
		totalList.add(new Double(-5));
		
		addNewMeasure("Total", totalList);
	}
	
	/**
	 * Reads every line from startPos, which callers take from the saved file length; it returns
	 * null on an exception, so callers test for null.
	 */
	public ArrayList readFromLogFile(String fileName, long startPos) {
        LogFileReader reader = null;
        ArrayList portList = null;

        try {
            reader = new LogFileReader(fileName, startPos, encode);
            portList = reader.readAllLines();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return portList;
    }
    
	/**
	 * Splits on the whole multi-character delimiter and keeps empty fields, so field positions
	 * stay fixed; "a#~##~#b" gives ["a", "", "b"], and a trailing delimiter adds an empty last
	 * field.
	 */
	private ArrayList myTokenizer(String line, String delim) {
        if (line == null || line.length() == 0) {
            return new ArrayList();
        }

        ArrayList tempList = new ArrayList();
        String token = null;

        int index1 = 0;
        int index2 = line.indexOf(delim);

        while (index2 >= 0) {
            token = line.substring(index1, index2).trim();
            tempList.add(token);
            index1 = index2 + delim.length();
            index2 = line.indexOf(delim, index1);
        }

        token = line.substring(index1).trim();
        tempList.add(token);

        return tempList;
    }
    
	/**
	 * Returns -5 for null or blank input and also when EgLangInfo.getDoubleValue throws.
	 */
	private double parseDoubleValue(String strVal) {
        double d = -5;

        if (strVal == null || strVal.trim().length() == 0) {
            return d;
        }

        try {
            d = EgLangInfo.getDoubleValue(strVal.trim());
        } catch (Exception e) {
        }

        return d;
    }
    
	private void setClientNameWithUserName() {
		setClientNameWithUserName(true);
	}
	
	/**
	 * Clears both maps first so ended sessions disappear. load=true passes EgConfigInfo.msecPerMin
	 * to execute, and false calls it without an argument. Lines have the form "id;name;user", and
	 * "-" as id or user skips the line. "corp\alice" becomes "alice" unless reporting by domain.
	 */
	private void setClientNameWithUserName(boolean load) {
		sessionIdUsernameHash = new Hashtable();
		sessionIdSessionNameHash = new Hashtable();
		
		ArrayList outList = new ArrayList();
		
		if (!meAgentless){
			String cmd = EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe localhost";
			
			EgCtxClient runner = null;
			
			if (load) {
				runner = new EgCtxClient(cmd);
				runner.execute(EgConfigInfo.msecPerMin);
			} else {
				runner = new EgCtxClient(cmd);
				runner.execute();
			}
			
			outList = runner.getLines();
		}
		
		if (outList == null || outList.size() == 0) {
			return;
		}
		
		String line = null;
		for (int i=0; i<outList.size(); i++) {
			line = (String) outList.get(i);
			
			if (line == null || line.trim().length()==0) {
				continue;
			}
			
			line = line.trim().toLowerCase();
			
			// StringTokenizer merges empty fields between semicolons, so a line with an empty
			// field shifts the later values.
			StringTokenizer st = new StringTokenizer(line, ";");
			if (st.countTokens() < 3) {
				continue;
			}
			
			String sessionId = st.nextToken();
			String sessionName = st.nextToken();
			String userName = st.nextToken();
			
			if (sessionId.equals("-") || userName.equals("-")) {
				continue;
			}
			sessionIdSessionNameHash.put(sessionId, sessionName); 
			if (! isReportByDomainName) {
				int index = userName.indexOf("\\");
				if (index > 0){
					userName = userName.substring(index+1);
				}
			} 
			sessionIdUsernameHash.put(sessionId, userName);
		}
	}
	
	/**
	 * Clears the map, then runs the session script at most twice, 15 seconds apart, until every
	 * session id it lists is in sessionIdList. Whatever the last run printed is parsed, whether it
	 * matched or not.
	 */
	private void setXAClientInfo(TreeSet sessionIdList) 
	{   
		clientInfoHash = new Hashtable();
		
		try
		{
			if (meAgentless){
				return;
			}
			
			System.out.println("[AppLaunchTest] setXAClientInfo sessionIdList "+sessionIdList); 
			
			String cmd = "cscript.exe " + EgInstallInfo.getInstallDir()+"/lib/CtxXcXASessionDetails.vbs";
			
			CtxXcXASessions job = new CtxXcXASessions(cmd);
			
			ArrayList outList = new ArrayList();
			long sleepInc = 15 * 1000;
			long maxSleepTime = 30 * 1000;
			long totSleepTime = 0;
			
			// Retry until every listed session belongs to the known session ids
			while (totSleepTime < maxSleepTime) {
				// The time is added before each run, so the loop runs at 15000 and 30000 and then
				// stops at 30000, which is not below 30000.
				totSleepTime = totSleepTime + sleepInc;
				
				job.execute();
				outList = job.getLines();
				
				System.out.println("[AppLaunchTest] setXAClientInfo outList "+outList);
				
				if (outList == null || outList.size() == 0) {
					try { Thread.sleep(sleepInc); } catch (Exception ex) {}
					continue;
				} 
				
				String line = null;
				boolean isFound = true;
				for (int i=0; i<outList.size(); i++) {
					line = (String) outList.get(i);
					
					if (line == null || line.trim().length()==0) {
						continue;
					}
					
					line = line.trim().toLowerCase();
					
					if (line.length() == 0) {
						continue;
					}
					
					StringTokenizer st = new StringTokenizer(line, ";");
					if (st.countTokens() < 2) {
						continue;
					}
					
					//SessionID;Runtime;Applcation Process;PID;Latency;ClientName;ServerName
					//     0      1           2           3      4         5           6
					String sessionId = st.nextToken().trim();
					
					if (sessionId == null || sessionId.length()==0) {
						continue;
					}
					
					if (!sessionIdList.contains(sessionId)) {
						isFound = false;
						break;
					}
				}
				
				System.out.println("[AppLaunchTest] setXAClientInfo isFound "+isFound+" totSleepTime "+totSleepTime);
				
				if (isFound) {
					break;
				} else {
					try { 
						Thread.sleep(sleepInc); 
					} catch (Exception ex) {}
				}
			}
			
			if (outList == null || outList.size() == 0) {
				return;
			}
			
			String line = null;
			for (int i=0; i<outList.size(); i++) {
				line = (String) outList.get(i);
				
				if (line == null || line.trim().length()==0) {
					continue;
				}
				
				line = line.trim().toLowerCase();
				
				if (line.length() == 0) {
					continue;
				}
				
				StringTokenizer st = new StringTokenizer(line, ";");
				
				//SessionID;Runtime;Applcation Process;PID;Latency;ClientName;ServerName
				//     0      1           2           3      4         5           6
				if (st.countTokens() < 7) {
					continue;
				}
				
				String sessionId = st.nextToken().trim();
				String runtime = st.nextToken().trim();
				String applProcess = st.nextToken().trim();
				String pid = st.nextToken().trim();
				String latency = st.nextToken().trim();
				String clientName = st.nextToken().trim();
				
				if (sessionId == null || sessionId.trim().length() == 0) {
					continue;
				}
				
				// Stored order is runtime, process, pid, latency, client name; a later line for
				// the same session overwrites an earlier one.
				ArrayList tempList = new ArrayList();
				tempList.add(runtime);
				tempList.add(applProcess);
				tempList.add(pid);
				tempList.add(latency);
				tempList.add(clientName);
				
				clientInfoHash.put(sessionId, tempList);
			}
		}
		catch (Exception e){
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMsg);
		}
	}    
	
	private void setXA6ClientInfo(TreeSet sessionIdList) 
	{   
		clientInfoHash = new Hashtable();
		
		try
		{
			if (meAgentless){
				return;
			}
			
			System.out.println("[AppLaunchTest] setXA6ClientInfo sessionIdList "+sessionIdList); 
			
			// The XenApp version is cached per reportingName in XenAppHelper.versionHash; when it
			// is missing, XenAppHelper detects and caches it. If it is still missing, isXenApp6
			// keeps its previous value.
			Boolean isXa6 = (Boolean) XenAppHelper.versionHash.get(reportingName);
			if(isXa6 == null){
				XenAppHelper xh = new XenAppHelper(reportingName, meAgentless);
				xh.setXenAppVersion();				
				Boolean isXa6again = (Boolean) XenAppHelper.versionHash.get(reportingName); // Get again
				if(isXa6again != null){
					isXenApp6 = isXa6again;
				}
			}else{
				isXenApp6 = isXa6;
			}	 	
			
			// Worker detection needs a domain user and marks the server a worker when any line in
			// the first output list contains "Worker". Clearing isWorkerChk stops it from running
			// again for this instance.
			if(isWorkerChk && isXenApp6 && domainUser.length() > 0){
				EgUtilities Utils = EgUtilities.createInstance(); 
		        String command = EgInstallInfo.getInstallDir()+"/lib/XenAppDetect.ps1";
		        
		        if (EgMainAgent.isPSSignedScriptEnabled) {
		        	command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/XenAppDetect.ps1";
		        }
		        
		        ArrayList xenAppDetectRes = Utils.getExecOutputLinesForPSCommand(command);
		      
		        if (xenAppDetectRes != null && xenAppDetectRes.size() >= 2 ) {	
		        	ArrayList errers = (ArrayList)xenAppDetectRes.get(0);
		        	if(errers != null && errers.size() > 0 ) {
		        		
		        		for(int i=0;i< errers.size();i++) {
		        			String textl = (String)errers.get(i);
		        			if(textl != null) {
		        				textl = textl.trim();
		        				if(textl.length() != 0) {
		        					if(textl.startsWith("Worker") || textl.indexOf("Worker") > -1)
		        					{
		        						isWorker = true;
		        					}
		        				}
		        			}
		        		}
		        	}
		        }
		        isWorkerChk = false;
			}
			
			if(isXenApp6){
				EgUtilities.createInstance(); 
				String command = EgInstallInfo.getInstallDir()+"/lib/CtxSessionDetails.ps1";
			
				if (EgMainAgent.isPSSignedScriptEnabled) {
					command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxSessionDetails.ps1";
				}
			
				long p_prevTime = CtxSessionsDiscover.previousTime;
				long p_currTime = 0l;
			
				ArrayList p_val = null;
				
				CtxSessionsDiscover job = null;
				// A worker with a domain user runs the script through the runAs prefix with the
				// path quoted; every other case runs it directly.
				if(isWorker) {
					if(domainUser.length() > 0)
					{
						command = runAs + "\"" + command + "\"";
						job = new CtxSessionsDiscover(isXenApp6, command, isWorker);
					}
					else
					{	
						job = new CtxSessionsDiscover(isXenApp6, command, false);
					}	
				}
				else
					job = new CtxSessionsDiscover(isXenApp6, command, isWorker);
	
				System.out.println("[AppLaunchTest] setXA6ClientInfo start prevTime "+p_prevTime+" start at "+ new Date());
			
				// Polls up to 8 times, 15 seconds apart, waiting for the shared
				// CtxSessionsDiscover.previousTime to move away from the value read at the start
				// and for a result with at least two lists.
				long sleepInc = 15 * 1000;
				long maxSleepTime = 8 * 15 * 1000;
				long totSleepTime = 0;
	
				boolean isTimeChanged = false;
				while(true){
					System.out.println("[AppLaunchTest] setXA6ClientInfo totSleepTime "+totSleepTime);
					if (totSleepTime >= maxSleepTime) {
						break;
					}
					totSleepTime = totSleepTime + sleepInc;
					
					p_currTime = CtxSessionsDiscover.previousTime;
					p_val = job.getValue();
				
					System.out.println("[AppLaunchTest] setXA6ClientInfo sdsList "+p_val);
				
					if (p_currTime == p_prevTime || p_val == null || p_val.size() < 2) {
						try { 
							Thread.sleep(sleepInc); 
						} catch (Exception ex) {}
						continue;
					} 
			
					// Reaching this line means the time has already changed, so isTimeChanged is
					// set and the loop ends after this one session-id check, whether or not the
					// ids match.
					if (p_currTime != p_prevTime) { isTimeChanged = true;}
			
					boolean isFound = true;
					ArrayList currList = (ArrayList) p_val.get(0);
					if (currList == null || currList.size() == 0) {
						try { Thread.sleep(sleepInc); } catch (Exception ex) {}
						continue;
					}
	
					String line = null;
					for (int i=0; i<currList.size(); i++) {
						line = (String) currList.get(i);
						if (line == null) {
							continue;
						}
						
						line = line.trim().toLowerCase();
						
						if (line.length() == 0) {
							continue;
						}
						
						StringTokenizer st = new StringTokenizer(line, ";");
						if (st.countTokens() < 3) {
							continue;
						}
						
						String poolName = st.nextToken().trim();
						String sessionId = st.nextToken().trim();
								
						if (!sessionIdList.contains(sessionId)) {
							isFound = false;
							break;
						}
					}
			
					System.out.println("[AppLaunchTest] setXA6ClientInfo isFound "+isFound+" totSleepTime "+totSleepTime);
					if (isFound) {
						break;
					} else {
						if(isTimeChanged && !isFound){
							System.out.println("[AppLaunchTest] setXA6ClientInfo isTimeChanged "+isTimeChanged+" isFound "+isFound +" totSleepTime "+totSleepTime);
							break;
						}
						try { 
							Thread.sleep(sleepInc); 
						} catch (Exception ex) {}
					}
				}
			
				System.out.println("[AppLaunchTest] setXA6ClientInfo end at "+ new Date());
			
				// The result is fetched again after polling, so the parsed data may be newer than
				// the data that was checked.
				p_val = job.getValue();
				if (p_val == null || p_val.size() < 2) {
					return;
				}
				
				ArrayList currList = (ArrayList) p_val.get(0);
				if (currList == null || currList.size() == 0) {
					return;
				}
				String line = null;
				for (int i=0; i<currList.size(); i++) {
					line = (String) currList.get(i);
					
					if (line == null || line.trim().length()==0) {
						continue;
					}
					
					line = line.trim().toLowerCase();
					
					if (line.length() == 0) {
						continue;
					}
					
					StringTokenizer st = new StringTokenizer(line, ";");
					// Ten fields are required: pool, session, user, application, runtime, client,
					// status, latency, protocol, address. Status, runtime, client, latency and
					// protocol are stored, in an order unlike the XA7 entries.
					if (st.countTokens() < 10) {
						continue;
					}
				
					ArrayList tempList = new ArrayList();
				
					String poolName = st.nextToken().trim();
					String sessionId = st.nextToken().trim();
					String userName = st.nextToken().trim();
					String appName = st.nextToken().trim();
					String retime = st.nextToken().trim();
					String clientName = st.nextToken().trim();
					String status = st.nextToken().trim();
					String latency = st.nextToken().trim();
					String protocol = st.nextToken().trim();
					String phyAdd = st.nextToken().trim();
				
					tempList.add(status);
					tempList.add(retime);
					tempList.add(clientName);
					tempList.add(latency);
					tempList.add(protocol);
				
					clientInfoHash.put(sessionId, tempList);
				}
			}	
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMsg);
		}
	}
}
