package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Collects accepted domains and message tracking output. Results go into static tables keyed by
 * reporting name, so all instances with the same reporting name share one cache entry.
 */
public class ExcMailTrackBase extends GenericTest {

	// Last collection time of this test; shared per reporting name through lastTimeHash
	private long lastTime;
	/**
	 * This is a new String object, so the lock belongs to this instance only. It does not
	 * serialize instances that share a reporting name.
	 */
	private String sync = new String("trr");

	//Status going to collect data or not.
	private boolean isCollectDataStatus;
	//First time flag.
	private boolean isFirstTime;
	
	//Append the objects. Every test retrieves corresponding values only.
	private static Hashtable lastTimeHash;

	// Variables used by agent to process data
	private String cmd;
	private String StartTime;
	private String EndTime;

    private String consolePath = "";
    // Command output cache, keyed by reporting name
    public static Hashtable domainAllListHash; // Lists of accepted domains
    public static Hashtable messageTrackAllListHash; // Lists of message track log lines

	static {
		// Append the objects. Every test retrieves corresponding values only
        lastTimeHash = new Hashtable();
        domainAllListHash = new Hashtable();
        messageTrackAllListHash = new Hashtable();

	} 

	public ExcMailTrackBase(String[] args) {
		super(args);

		lastTime = 0;
		isCollectDataStatus = false;
		isFirstTime = true; //First time flag.
		cmd = null;
		StartTime = null;
		EndTime = null;

		consolePath = getValueForParam("XChgExtensionShellPath");
		// Seeds lastTime 0 for this reporting name, because getObjects throws when unboxing a
		// missing entry. Building a new instance also resets the shared time to 0.
		fillObjects(); // store the default values for this reporting name
		if(consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none")){
			consolePath = findShellPath();
		}

	}

	// Methods which are used by agent

	public void collectMetrics() {

		synchronized (sync) {

			getObjects();

			long current_time = System.currentTimeMillis();

			// Collects once at least 90% of the period has passed, so a slightly early call still
			// counts. With a 300000 ms period, 270000 ms is enough. A lastTime of 0 always passes.
			if (current_time - this.lastTime >= 0.9 * measurePeriod) {
				isCollectDataStatus = true;
				this.lastTime = current_time;
			} else {
				isCollectDataStatus = false;
			}

			if (isCollectDataStatus) {

				if (isFirstTime) {

					// Get all accepted domains at first test execution
					getAcceptedDomains();

					getMessageTrackLog();

					isFirstTime = false; // Reset first time flag.

				} else {

					// An empty list, left by a failed fetch, is refetched just like a missing
					// entry.
					if (domainAllListHash.get(reportingName) == null || ((ArrayList) domainAllListHash.get(reportingName)).size() == 0) {
						// No accepted domains cached yet, fetch them again
						getAcceptedDomains();
					}

					getMessageTrackLog();

				}

				// Store the object back
				fillObjects();
			}
		}

	}

	// Method to store the object back
	private void fillObjects() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	// Get old values
	private void getObjects() {
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}

	// Retrieve all accepted domains
	private void getAcceptedDomains() {

		ArrayList curAccList=new ArrayList();
		cmd = "get-accepteddomain | fl"; // Run cmdlet object
		ArrayList fl = runCommandForCmdletObject(consolePath, cmd);
		if (fl != null && fl.size() != 0) {// Check fl false
			String strLog = "";
			String strLog2 = "";
			String domainType = "";

			// Parsing to get the value after ":" on each line
			int flsize = fl.size();
			for (int cnt = 0; cnt < flsize; cnt++) {
				strLog2 = (String) fl.get(cnt);

				if (strLog2 != null && strLog2.trim().length() != 0) {// Check string is valid or not
					
					strLog=strLog2.trim();
					// Without ":" pos is -1, and the whole line becomes the value.
					int pos=strLog.indexOf(":");// Get position of ":"
					String val = strLog.substring(pos+1);// copy the values
					if (val != null) {// check val not to null
						val = val.trim(); // get values without space
					}
					if(strLog.startsWith("DomainType")){
						if (val.length()>0) {
							domainType=val;
						}
					}else if(strLog.startsWith("Name") && domainType.equalsIgnoreCase("Authoritative")){
                        if (val.length()>0) {
                        	curAccList.add(val.toLowerCase());
                        }
					}

				}// End of valid string
			}// End of for(cnt)
			// The cached list is replaced only when at least one authoritative domain was found;
			// otherwise the earlier list stays.
			if(curAccList != null && curAccList.size() > 0){
				domainAllListHash.put(reportingName, curAccList);
			}
		}// End of if(fl)
		else {
			// With no output an empty list is stored, which makes the next collection call
			// getAcceptedDomains again.
			clearObjects();
		}
	}

	// Run the mail statistics script and cache its output
	private void getMessageTrackLog() {

		if (isFirstTime) {
			long u_StartTime = System.currentTimeMillis();
			long u_EndTime = System.currentTimeMillis();
			StartTime = convertInstallDate(u_StartTime - measurePeriod);
			EndTime = convertInstallDate(u_EndTime);
			
		} else {
			EndTime = convertInstallDate(System.currentTimeMillis());
		}
		
		if (consolePath == null) {
				System.out.println("console path is found to be empty in ExcMailTrackBase. So existing ...");
				return;
		}
		
		// The times only decide whether the script runs. The script gets measurePeriod in whole
		// seconds, e.g. 300000 ms gives " 300". convertInstallDate returns null on failure, which
		// skips the run.
		if (StartTime != null && EndTime != null) {// Check StartTime, EndTime false

            cmd = EgInstallInfo.getInstallDir() + "\\lib\\" + "XChgMailStats.ps1";
            if (EgMainAgent.isPSSignedScriptEnabled) {

                cmd = EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + "XChgMailStats.ps1";
            }
            cmd += " " + measurePeriod / 1000L;
			StartTime=EndTime;
			// Arraylist to get the output of XChgMailStats.ps1
			ArrayList fl1 = runCommandForCmdletObject(consolePath, cmd);
			if (fl1 != null && fl1.size() != 0) {
				// Only non-empty output replaces the cache, so a failed run leaves the previous
				// lines for readers.
				messageTrackAllListHash.put(reportingName, fl1);

	        }
		}

	}

	private void clearObjects() {
		domainAllListHash.put(reportingName, new ArrayList());
	}

	/**
	 * This method is used to execute command and get the output of the command in terms of ArrayList.
	 * 
	 */

    private ArrayList runCommandForCmdletObject(String consolePath, String cmd) {

		ArrayList stdout = null;

		try {
            ArrayList execOutputLines = EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath, cmd);
            // Output must be exactly [stdout, stderr]; any other shape returns null. Stderr is
            // only logged, and stdout is still returned.
            if (execOutputLines != null && execOutputLines.size() == 2) {
                stdout = (ArrayList) execOutputLines.get(0);
                ArrayList stderr = (ArrayList) execOutputLines.get(1);
                if (stderr != null && stderr.size() > 0) {
                    String msg = stderr.toString();
                    System.out.println("Error Message [ExcMailTrackBase] " + reportingName + " Could not Run cmdlet object  " + cmd + " Command :" + msg);
                }
            }
            return stdout;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * This method is used for local testing.
	 */
	public static void main(String[] args) {
		new ExcMailTrackBase(args).collectMetrics();
	}

	// This method converts date to string
	private String convertInstallDate(long dateMilli) {
		String returnDate = null;
		Date installDate = null;
		try {
			installDate = new Date(dateMilli);
			// Formats in the JVM default time zone; returns null if formatting fails.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			returnDate = simpleDateFormat.format(installDate).toString();

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}
		return returnDate;
	}

	/**
	 * Builds the exshell.psc1 path from the PATH line printed by "set", run locally or through
	 * XCmdGeneric when agentless. Returns the first match, or null.
	 */
	public String findShellPath() {
		EgUtilities utils = null;
		XCmdGeneric remoteObj = null;
		String shellPath = "";
		String cmd = "set";
		int cntItr = 0;
		ArrayList outErr = null;
		if (!meAgentless) {
			utils = EgUtilities.createInstance();
			outErr = utils.getExecOutputLines(cmd);
		} else {
			if (remoteObj == null) {
				remoteObj = new XCmdGeneric(nbtName);
				outErr = remoteObj.executeRemoteCommand(cmd);
			}
		}

		if (outErr != null && outErr.size() >= 2) {
			ArrayList stderr = (ArrayList) outErr.get(1);
			ArrayList stdout = (ArrayList) outErr.get(0);
			int val = stdout.size();
			String strLog = "";
			for (cntItr = 0; cntItr < val; cntItr++) {// Start of for(cnt)
				strLog = (String) stdout.get(cntItr);
				// Instead of reading all the lines, get the relevant paths from %Path%
				if (strLog.toLowerCase().startsWith("path=") && strLog.indexOf("Exchange Server") >= 0) {
				// "path=" is matched ignoring case, but "Exchange Server" only with exact case.
				int pos = strLog.indexOf("=");
				if (pos >= 0) {
					String path = strLog.substring(pos + 1);
					StringTokenizer st = new StringTokenizer(path, ";");
					int paths = st.countTokens();
					for (int i = 0; i < paths; ++i) {
						String tmpPath = st.nextToken();
						int pos1 = tmpPath.indexOf("Exchange Server");
						int pos2 = tmpPath.toLowerCase().indexOf("bin");
						
						// "Exchange Server" must not start the entry. An entry containing "bin"
						// anywhere, in any case, is used as is. Otherwise it is cut after
						// "Exchange Server", e.g. "D:\Apps\Exchange Server\Scripts" gives
						// "D:\Apps\Exchange Server\bin\exshell.psc1".
						if (pos1 > 0 && pos2 > 0) {
							shellPath = tmpPath + "\\exshell.psc1";
							System.out.println("[ExcMailTrackBase] Found path 1 " + shellPath);
							return shellPath;	
						} else if (pos1 > 0) {
							tmpPath =  tmpPath.substring(0, pos1 + "Exchange Server".length());
							shellPath = tmpPath + "\\bin\\exshell.psc1";
							System.out.println("[ExcMailTrackBase] Found path " + shellPath);
							return shellPath;
						}
					}
				}
				}
			}
			// Reached when output was read but no entry matched. When output is missing, null is
			// returned with no error message.
			errorMsg = "No information found regarding the Exchange Server in the %path% variable";
			setErrorMessage(errorMsg);
			return null;
		}
		return null;
	}

}
