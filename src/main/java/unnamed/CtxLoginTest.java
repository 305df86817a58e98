/*
 * Tracks remote user sessions on a host as a periodic monitoring test and reports, per poll, how
 * many sessions appeared, what percentage of current sessions are new, and how many disappeared.
 * computeMeasures drives each poll: it resolves the remote target when needed, optionally maps
 * session ids to client names, parses "query user" output in getCtxUsers, and on newer managers
 * pulls per-session details from PowerShell scripts. Session keys of the form name~id~logonTime
 * are shared between the parsing, idle-time and login/logout bookkeeping, so all of them must
 * build keys the same way. State such as start times and idle totals lives across polls in this
 * instance.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxLoginTest extends GenericTest {

	/**
	 * Keys of sessions found gone in the current poll; times holds their durations in minutes at
	 * the same index.
	 */
	public ArrayList logoutUsers = new ArrayList();
	public ArrayList times = new ArrayList();
	/**
	 * Maps each session key to the Long time, in milliseconds, assigned when it was first seen;
	 * entries are removed once the session disappears.
	 */
	Hashtable prevSessionStartTime = new Hashtable();
	boolean firstTime = true;
	public ArrayList logins = new ArrayList();
	/**
	 * Session key to the date string from EgDateInfo taken the first time the key was seen; filled
	 * only when showMgrTime is set.
	 */
	public Hashtable showMgrTimeHash = new Hashtable();
	public boolean showMgrTime = false;
	/**
	 * Client name to the list of user names read for it; one client name can collect several
	 * users.
	 */
	private Hashtable sessionWithUserHash = new Hashtable();
	/**
	 * Session id token, lowercased, to client name, used to replace the user name when reporting
	 * by domain name.
	 */
	private Hashtable sessionNameHash = new Hashtable();
	private boolean isReportByDomainName = false;

	/**
	 * Poll counter for the agentless path; the remote executable is checked for only when this is
	 * zero.
	 */
	private int tsClientCheckCt = 0;
	private static int maxTsClientCheckCt = 12;
	
	public boolean isXenApp6 = false;
	public boolean is56Mgr = true;
	public boolean is61Mgr = true;
	public Hashtable sdsHash = new Hashtable();
	/**
	 * Keeps every detail entry ever added to sdsHash; existing keys are not overwritten.
	 */
	public Hashtable  prevSdsHash = new Hashtable();
	
	public String runAs = "";
	public String domainUser = "", domainPwd = "", domainName = "";
	public boolean isWorker = false, isWorkerChk = true;
	
	/**
	 * Session key to accumulated idle minutes from idle periods that have ended; currentIdleHash
	 * holds the running idle value of the present period.
	 */
	public Hashtable totalIdleHash = new Hashtable();
	private Hashtable currentIdleHash = new Hashtable();
	public ArrayList prevSessionList = new ArrayList();

	XCmdGeneric xcmdG = null;
	
	/**
	 * Clears only the per-poll collections; start times, idle hashes and prevSdsHash survive so
	 * history carries into the next poll.
	 */
	public void freeTest() {
		logins = new ArrayList();
		logoutUsers = new ArrayList();
		times = new ArrayList();
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		sdsHash = new Hashtable();
	}

	public CtxLoginTest(String[] args) {
		super(args);
		// Three values per measure: logins, login percentage and logouts, in the order
		// computeMeasures adds them.
		setMeasureCount(3);
		String reportMgrTime = getValueForParam("Report_Using_ManagerTime");
		
		if (reportMgrTime != null) {
			reportMgrTime = reportMgrTime.trim();
			if (reportMgrTime.length() > 0
					&& ((reportMgrTime.equalsIgnoreCase("yes")) || (reportMgrTime
							.equalsIgnoreCase("true")))) {
				showMgrTime = true;
			} else {
				showMgrTime = false;
			}
		}

		String reportByDomain = getValueForParam("Report_by_domain_name");

		if (reportByDomain != null
				&& ((reportByDomain.equalsIgnoreCase("yes")) || (reportByDomain
						.equalsIgnoreCase("true")))) {
			isReportByDomainName = true;
		} else
			isReportByDomainName = false;
		
		String userName = getValueForParam("domain_user");
		// The literals NONE and NULL count as unset, leaving the field as the empty string.
		if (userName != null && (userName.length() > 0)&&(!userName.equalsIgnoreCase("NONE"))&&(!userName.equalsIgnoreCase("NULL"))) {
			domainUser = userName;
		}
		String password = getValueForParam("domain_password");
		if (password != null && (password.length() > 0)&&(!password.equalsIgnoreCase("NONE"))&&(!password.equalsIgnoreCase("NULL"))) {
			domainPwd = password;
		}

		// Read the values.
		String domainNameVal = getValueForParam("domain_name");
		if (domainNameVal != null && (domainNameVal.length() > 0)&&(!domainNameVal.equalsIgnoreCase("NONE"))&&(!domainNameVal.equalsIgnoreCase("NULL"))) {
			domainName = domainNameVal;
		}
		String policy = "ByPass";
		if(EgMainAgent.isPSSignedScriptEnabled){
			policy = "RemoteSigned";
		}
		// Command prefix for running a PowerShell command as the domain user; the script path is
		// appended in quotes by getUserDetails.
		runAs = EgInstallInfo.getInstallDir()
				+ "/bin/eGRunAS.exe " + domainUser
				+ " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName
				+ " powershell.exe -InputFormat none -ExecutionPolicy "+ policy+" -command ";
		
		// Above 6.1 both flags clear; above 5.6 only is56Mgr clears; otherwise both stay set and
		// the ini file decides.
		if(EgMainAgent.managerVersion > 6.1){
			is56Mgr = false;
			is61Mgr = false;
		}
		else if(EgMainAgent.managerVersion > 5.6){
			is56Mgr = false;
		}
		
		if((is61Mgr)||(is56Mgr)){
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
					+ "/agent/config/eg_tests.ini");
			String appVersion = iniFile.getValue("MANAGER_SETTINGS","ManagerVersion");
			if ((appVersion != null) && (appVersion.length() > 0)) {
				// Plain string comparison: "5.6.5" is greater than "5.6.4" and clears is56Mgr,
				// while "5.6.4" itself leaves it set.
				if (appVersion.compareTo("5.6.4") > 0) {
					is56Mgr = false;
				}
				if (appVersion.compareTo("6.1.2") > 0) {
					is61Mgr = false;
				}
			} 
		}
	}

	/**
	 * Builds the test from command-line arguments and runs a single poll.
	 */
	public static void main(String[] args) {
		CtxLoginTest xel = new CtxLoginTest(args);

		Hashtable measureHash = new Hashtable();
		    xel.computeMeasures(measureHash);        
	}
	
	private void logToErrorFile(String msg) {
		
	}
	
			
	/**
	 * Returns one key per active session as name~id~logonTime, or an empty list when the command
	 * fails or throws. As a side effect it updates idle times and, after the first poll, compares
	 * the session list against the previous one.
	 */
	private ArrayList getCtxUsers() {
		final String cmd = "query user";
		ArrayList lines = null;
		ArrayList sessionsWithIdle = new ArrayList();

		// Local agents run the query directly; agentless runs need the perfmon path and xcmdG,
		// which computeMeasures creates before this is called.
		if(!this.meAgentless){
			final EgCtxUsers exel = new EgCtxUsers();
			exel.execute(); // execute query user
			lines = exel.getLines();
		}
		else {
			if(isPerfmon){
				ArrayList remoteResults = xcmdG.executeRemoteCommand(cmd);
				// The remote result needs at least two elements; element 0 holds the output lines.
				if(remoteResults == null || remoteResults.size() < 2){
					System.out.println("Failed to run"+cmd);
					return new ArrayList();
				}
				lines = (ArrayList)remoteResults.get(0);
			}
		}

		try {
			ArrayList users = new ArrayList();
			if (lines != null && (lines.size() > 0)) {
				int lsize = lines.size();
				// The header row is skipped by its localized USERNAME word; the leading space
				// matches the header layout after trimming.
				String userNameSearchStr = " "+EgLangInfo.getAgentCommandSearch(cmd,"USERNAME");
				String activeSearchStr = EgLangInfo.getAgentCommandSearch(cmd,"Active");
				String userEntries = null;
				EgDateInfo ei = new EgDateInfo();
				for (int j = 0; j < lsize; j++) {
					String line = (String) lines.get(j);
					line = line.trim();
					if (line.startsWith(userNameSearchStr)) continue;
					
					// the # symbol is never localized
					if (line.indexOf('#') < 0) //if a row does not contain the # it isn't a session, probably trash from the command
						continue;
					
					// The current session is marked with a leading '>' that must go before
					// tokenizing.
					if (line.startsWith(">"))
						line = line.substring(1);

					StringTokenizer stok = new StringTokenizer(line);
					if (stok.countTokens() >= 5) {
						String uname = stok.nextToken();
						String next = stok.nextToken().trim();
						// User names may contain spaces, so tokens are joined until one containing
						// '#' appears, which is taken as the session name. For "user1 ica-tcp#1 2
						// Active 5 ..." uname is user1 and next is ica-tcp#1.
						while ((next.indexOf('#') < 0) && (stok.hasMoreTokens())) {
							uname = uname + " " + next;
							next = stok.nextToken().trim();
						}
						// starts from id; rdp and console sessions are skipped
						if ((stok.countTokens() >= 2)
								&& (!next.toLowerCase().startsWith("rdp"))
								&& (!next.equalsIgnoreCase("console"))) {
							String id = stok.nextToken();

							String next1 = stok.nextToken().trim();
							//3840                   rds  2812                                    Active  none                                   7/10/2007  6:29 AM
							if (next1.equalsIgnoreCase(activeSearchStr)){
							String idleTime = stok.nextToken().trim();
							String logonTime = "";
							// Logon time keeps all remaining tokens, since date and time are split
							// by spaces.
							while (stok.hasMoreTokens()) {
							logonTime += stok.nextToken() + ' ';
							}
							logonTime = logonTime.trim();
							if (isReportByDomainName) {
								// get the user name
								String clientName = (String) sessionNameHash
										.get(id);
								if ((clientName != null)
										&& (clientName.length() > 0)) {
									uname = clientName;
								} else {
									// If the id is unknown, the client names are reloaded once in
									// data mode and the session is skipped when still unresolved;
									// agentless runs keep the user name.
									if(!meAgentless){
										setClientNameWithUserName(true);										
									clientName = (String) sessionNameHash
											.get(id);
									if ((clientName != null)
											&& (clientName.length() > 0)) {
										uname = clientName;
										} else
											continue;
									}
								}
							}
							// This key format must match the keys read back by computeMeasures and
							// the idle hashes.
							userEntries = uname + '~' + id + '~' + logonTime;
							users.add(userEntries);

							//time stemp for the entry
							if(showMgrTime){
								if (!showMgrTimeHash.containsKey(userEntries)) {
									String logTime = ei.egetDateUS();
									showMgrTimeHash.put(userEntries,
											logTime);
								}
							}
							sessionsWithIdle.add(userEntries);
							setIdleTime(userEntries,idleTime);
						}
					}
					}
				}
			}

			// The first poll only records the baseline list; later polls close idle periods of
			// sessions that vanished.
			if (firstTime)
				prevSessionList = (ArrayList)sessionsWithIdle.clone();
			else {
				compareSession(sessionsWithIdle);
			}
			return users;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return new ArrayList();
	}

	
	/**
	 * Converts a query-user idle string of the form days+hours:minutes into minutes and keeps
	 * running and total idle values. For "1+02:30", day is 1, hour 2 and min 30, giving
	 * 1440+120+30 = 1590 minutes.
	 */
	private void setIdleTime(String userEntries, String idleTime) {
		
		try {
			
			double idle = 0;
			if (( idleTime != null) && (idleTime.trim().length() > 0)) {
				double day = 0;
				double hour = 0;
				double min = 0;
				int index = idleTime.indexOf("+");
					if (index > -1) { 
						String dayStr = idleTime.substring(0,index);
						idleTime =  idleTime.substring(index + 1);
						day = convertToDouble(dayStr);						
					}
					index = idleTime.indexOf(":");
					if (index > -1) { 
						String hourStr = idleTime.substring(0,index);
						idleTime =  idleTime.substring(index + 1);
						hour = convertToDouble(hourStr);						
					}
					// A dot or "none" means no idle minutes.
					if ((idleTime.equals(".")) || (idleTime.equalsIgnoreCase("none"))) {
						min = 0;
					} else {
						min = convertToDouble(idleTime); 
					}

					idle = day * 24 * 60 + hour * 60 + min;
					
					double prevVal = 0;
					Double prevValDble = (Double)currentIdleHash.get(userEntries);
					
					if(prevValDble != null)
						prevVal = prevValDble.doubleValue();
					
					// While idle keeps growing only the running value is replaced; any value not
					// larger ends the period, adding the previous running value to the total
					// before storing the new one.
					if(prevVal < idle) 
						currentIdleHash.put(userEntries,new Double(idle));
					else
					{
						if(totalIdleHash.containsKey(userEntries)) {
							double prevTotIdle = prevVal + ((Double)totalIdleHash.get(userEntries)).doubleValue();
							totalIdleHash.put(userEntries,new Double(prevTotIdle));	
						}
						else
							totalIdleHash.put(userEntries,new Double(prevVal));	
						currentIdleHash.put(userEntries,new Double(idle));
					}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
	}

	/**
	 * For each previous key missing from the current list (matched ignoring case), its running
	 * idle value is moved into the total and the running entry is removed, so ended sessions stop
	 * accruing.
	 */
	private void compareSession(ArrayList sessionsWithIdle) {
		
		int sessionSize = 0,prevSessionSize = 0;
		
		if(sessionsWithIdle != null)
			sessionSize = sessionsWithIdle.size();

		if(prevSessionList != null)
			prevSessionSize = prevSessionList.size();
		
		for(int j=0; j < prevSessionSize; j++) {
			boolean foundMatch = false;
			String prevVal = (String)prevSessionList.get(j);
			if(prevVal == null) continue;
			for(int i=0; i < sessionSize; i++) {
				String curVal = (String)sessionsWithIdle.get(i);
				if(curVal == null) continue;
				if(curVal.equalsIgnoreCase(prevVal)){
					foundMatch = true;
					break;
				}
			}
			if(!foundMatch) {
				if(currentIdleHash.containsKey(prevVal)) {
					double val = ((Double)currentIdleHash.get(prevVal)).doubleValue();
					if(totalIdleHash.containsKey(prevVal)) {
						double prevTotIdle = val + ((Double)totalIdleHash.get(prevVal)).doubleValue();
						totalIdleHash.put(prevVal,new Double(prevTotIdle));	
					}
					else
						totalIdleHash.put(prevVal,new Double(val));	
					currentIdleHash.remove(prevVal);
				}
			}
		}
		
		// Shallow copy, so later changes to the current list do not alter the stored baseline.
		prevSessionList = (ArrayList)sessionsWithIdle.clone();
		
	}
	
	/**
	 * Negative and unparseable values give 0, so a bad field never reduces idle time.
	 */
	public double convertToDouble(String idleVal) {
        double convertedVal = 0;
        try {
			convertedVal = (EgLangInfo.getDoubleValue(idleVal));
			if(convertedVal < 0)
				convertedVal = 0;
		} catch (Exception e) {
		}
        return convertedVal;
    }
	
	/**
	 * One poll: logouts are sessions with a stored start time that are absent now, logins are
	 * current sessions without one. The first poll reports -5 for all three values and empties the
	 * lists, so only a baseline is stored.
	 */
	public void computeMeasures(Hashtable props) {
		logoutUsers = new ArrayList();
		times = new ArrayList();
		logins = new ArrayList();
		// session times are taken at the middle of the measure period
		long halfPeriod = measurePeriod / 2l;
		// Agentless runs need the NetBIOS name; without it the poll stops with an error and the
		// remote helper is dropped so a new one is built later.
		if(isPerfmon){	
			checkNbt();
			if(nbtName == null){
				errorMsg = "Failed to get the NETBios name for  "+targetHost;
				setErrorMessage(errorMsg);
				xcmdG = null;
				return;
			}
			if(xcmdG == null)
				xcmdG = new XCmdGeneric(nbtName);
		}
		
		if (isReportByDomainName) {
			setClientNameWithUserName();
		}

		ArrayList sessions = getCtxUsers();
		if (sessions == null) {
			logToErrorFile("Oops sessions is null!");
			return;
		}
		int cursize = sessions.size();
		// Collects the XenApp session details via ps scripts
		if((!is56Mgr)){
			this.getUserDetails();
		}
		// Start and end times are placed half a period back from now, the middle of the interval
		// in which the change happened.
		long time = System.currentTimeMillis() - halfPeriod; // current time less half the period
		Long cTime = new Long(time); //current time object
		Enumeration e = prevSessionStartTime.keys();
		int loggedOutCount = 0;
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (sessions.indexOf(key) < 0) {
				// session is not found in the current list.
				// so compute its time and add it to the logoutCount
				loggedOutCount += 1;
				Long timeOfLogin = (Long) prevSessionStartTime.get(key);

				if (timeOfLogin == null)
					continue;

				// Duration in minutes; a session stamped at t and found gone 600000 ms later
				// yields 10.0.
				double del = (time - timeOfLogin.longValue()) / 60000.0d;
				if (del < 0)
					continue;

				logoutUsers.add(key);
				times.add(new Double(del));
			}
		}

		// Removed after the enumeration finishes, so the Hashtable is not changed while its keys
		// are being walked.
		for (int k = 0; k < logoutUsers.size(); k++) {
			String logoutKey = (String) logoutUsers.get(k);
			prevSessionStartTime.remove(logoutKey);
		}

		int loggedInCount = 0;
		for (int i = 0; i < cursize; i++) {
			String sessionKey = (String) sessions.get(i);
			Long prevTimeOfLogin = (Long) prevSessionStartTime.get(sessionKey);
			if (prevTimeOfLogin == null) {
				// this is a case of login
				loggedInCount += 1;
				logins.add(sessionKey);
				prevSessionStartTime.put(sessionKey, cTime);
			}
		}

		double perOfLogin = 0;
		// Percentage of current sessions that are new: 2 new out of 8 gives 25.0; with no sessions
		// it stays 0.
		if (cursize > 0)
			perOfLogin = (loggedInCount * 100.0d) / cursize;

		if (firstTime) {
			firstTime = false;
			loggedInCount = -5;
			perOfLogin = -5;
			loggedOutCount = -5;
			logoutUsers = new ArrayList();
			times = new ArrayList();
			logins = new ArrayList();
		}

		ArrayList values = new ArrayList();
		Double d = new Double(loggedInCount);
		values.add(d);
		Double d1 = new Double(perOfLogin);
		values.add(d1);
		Double d2 = new Double(loggedOutCount);
		values.add(d2);
		addNewMeasure(values);
	}

	private void setClientNameWithUserName() {
		setClientNameWithUserName(false);
	}

	/**
	 * Rebuilds both name maps from TSClientUserNames.exe output, lowercased, keeping only lines
	 * containing "ica-tcp" in the form sessionId;user;clientName. A "-" in a field means missing:
	 * a missing client name adds nothing, a missing user adds only the id mapping.
	 */
	private void setClientNameWithUserName(boolean getData) {
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		ArrayList lines;
		if(!meAgentless){		
			String command = EgInstallInfo.getInstallDir()
					+ "/lib/TSClientUserNames.exe localhost";
			EgCtxClient exel;
			if (getData)
				exel = new EgCtxClient(command, getData);
			else
				exel = new EgCtxClient(command);
			exel.execute();
			lines = exel.getLines();
		}
		else {
			// now check if the file TSClientUserNames.exe is present on remote machine
			if(xcmdG == null){
				xcmdG = new XCmdGeneric(nbtName);				
			}
			// force a check again after a random number of polls
			if(tsClientCheckCt == 0){
				if(!xcmdG.checkForExeOnRemote("TSClientUserNames.exe"))
					xcmdG.copyExeToRemote( EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe",true);	
			}
			
			tsClientCheckCt++;
			// The wrap point is drawn again each poll from getRandom, between half and one and a
			// half times the maximum, so with a random factor in 0 to 1 a maximum of 12 gives 6 up
			// to 18.
			if(tsClientCheckCt >= getRandom(maxTsClientCheckCt))
				tsClientCheckCt = 0;

			String command = EgInstallInfo.getXCmdRemoteDirectory() +
							 "TSClientUserNames.exe localhost";
			ArrayList remoteResults = xcmdG.executeRemoteCommand(command);
			if(remoteResults == null || 
					remoteResults.size() < 2){
				return;
			}	
			lines = (ArrayList)remoteResults.get(0);				
		}

		if (lines == null || lines.size() == 0)
			return;

		int lsize = lines.size();
		for (int i = 0; i < lsize; i++) {
			String line = (String) lines.get(i);
			if(line == null || 
				line.trim().length() == 0) continue;
				line = line.trim();
			line = line.trim().toLowerCase();
			// ICA-TCP#1;user1;client1
			int p = line.toLowerCase().indexOf("ica-tcp");

			if (p >= 0) {
				StringTokenizer stok = new StringTokenizer(line, ";");
				// Lines with fewer than three fields are ignored.
				if (stok.countTokens() >= 3) {
					String sessionId = stok.nextToken();
					String userName = stok.nextToken();
					String sessionName = stok.nextToken();
					if (!sessionName.equals("-"))
						sessionNameHash.put(sessionId,sessionName);
					if ((!userName.equals("-"))&&(!sessionName.equals("-"))) {
						ArrayList users = (ArrayList)sessionWithUserHash.get(sessionName);
						if(users == null)
							users = new ArrayList();
						users.add(userName);
						// there may be more than on user name associated with session name
						sessionWithUserHash.put(sessionName,users);
					}
				}
			}
		}
	}
	
	/**
	 * Scales EgMainAgent.getRandom linearly from 0.5*maxVal to 1.5*maxVal and truncates to a long.
	 */
	public long getRandom(int maxVal){
		double maxD = (double)maxVal*1.5;
		double minD = (double)maxVal*0.5;
		return (long)(minD + EgMainAgent.getRandom() * (maxD - minD));
	}
	
	/**
	 * Runs only for local agents: detects the XenApp version, once checks whether the host is a
	 * worker, then loads session details into sdsHash keyed by name~sessionId.
	 */
	private void getUserDetails() {
		
		if(!this.meAgentless){
			// The version result is cached per reportingName in the shared XenAppHelper map, so
			// detection runs only when no entry exists yet.
			Boolean versionVal = (Boolean)XenAppHelper.versionHash.get(reportingName);
			if(versionVal == null){
				XenAppHelper xah = new XenAppHelper(reportingName, meAgentless); 
				xah.setXenAppVersion();
				versionVal = (Boolean)XenAppHelper.versionHash.get(reportingName);
				if(versionVal != null)
					isXenApp6 = versionVal.booleanValue();
			}
			else
				isXenApp6 = versionVal.booleanValue();

			if(!this.meAgentless){
				if((isWorkerChk) && (isXenApp6)){
					// The worker check needs a domain user and, once it has run, is not repeated
					// because isWorkerChk is cleared.
					if (domainUser.length() > 0) {
						EgUtilities utils = EgUtilities.createInstance();
						String psFile = EgInstallInfo.getInstallDir()
								+ "/lib/XenAppDetect.ps1";
						if(EgMainAgent.isPSSignedScriptEnabled){
							psFile = EgInstallInfo.getInstallDir()
							+ "/bin/PSSignedScripts/lib/XenAppDetect.ps1";
							}
						ArrayList results = utils
								.getExecOutputLinesForPSCommand(psFile);
						if ((results != null) && (results.size() >= 2)) {
							ArrayList entries = (ArrayList) results.get(0);
							if ((entries != null) && (entries.size() > 0)) {
								int msize = entries.size();
								for (int i = 0; i < msize; i++) {
									String entry = (String) entries.get(i);
									// got the resutls
									if (entry != null) {
										entry = entry.trim();
										if ((entry.length() == 0))
											continue;
										// Any entry containing "Worker" marks the host as a
										// worker; the flag is never cleared here.
										if (entry.startsWith("Worker")) {
											isWorker = true;
										} else if (entry.indexOf("Worker") > -1) {
											isWorker = true;
										}
									}
								}
							}
						}
						isWorkerChk = false;
					}
				}
				if (isXenApp6) {
					EgUtilities utils = EgUtilities.createInstance();
					String psFile = EgInstallInfo.getInstallDir()
							+ "/lib/CtxSessionDetails.ps1";
					if(EgMainAgent.isPSSignedScriptEnabled){
						psFile = EgInstallInfo.getInstallDir()
						+ "/bin/PSSignedScripts/lib/CtxSessionDetails.ps1";
						}
					ArrayList results = null;
					// Worker hosts with a domain user run the script through the runAs prefix; all
					// other cases run it directly.
					if (isWorker) {
						if (domainUser.length() > 0)
							results = utils
									.getExecOutputLinesFromeGRunas(runAs + "\""
											+ psFile + "\"");
						else
							results = utils
									.getExecOutputLinesForPSCommand(psFile);
					} else
						results = utils.getExecOutputLinesForPSCommand(psFile);

					if ((results != null) && (results.size() >= 2)) {
						ArrayList entries = (ArrayList) results.get(0);
						if ((entries != null) && (entries.size() > 0)) {
							int msize = entries.size();
							for (int i = 0; i < msize; i++) {
								String entry = (String) entries.get(i);
								// got the resutls
								if (entry != null) {
									entry = entry.trim().toLowerCase();
									if ((entry.length() == 0))
										continue;

									StringTokenizer stLine = new StringTokenizer(
											entry, ";");

									// Lines need at least ten fields; extra fields are ignored.
									// The stored list order is name, logon time, idle time, client
									// name, display width, display height, client address.
									if (stLine.countTokens() >= 10) {
										ArrayList values = new ArrayList();
										String sessionId = stLine.nextToken()
												.trim();
										// the second and third fields are not used
										stLine.nextToken().trim();
										stLine.nextToken().trim();
										String name = stLine.nextToken()
												.trim();
										String logonTime = stLine.nextToken()
												.trim();
										String idleTime = stLine.nextToken()
												.trim();
										String clientName = stLine.nextToken()
												.trim();
										String displayWidth = stLine
												.nextToken().trim();
										String displayHeight = stLine
												.nextToken().trim();
										String clientAddress = stLine
												.nextToken().trim();
										
										int p = -1;
										if(!isReportByDomainName){
											p = name.indexOf("\\");
											if (p > -1) {
												name = name.substring(p + 1);
											}
										}
										String userSessionId = name + "~"
												+ sessionId;

										values.add(name);
										values.add(logonTime);
										values.add(idleTime);
										values.add(clientName);
										values.add(displayWidth);
										values.add(displayHeight);
										values.add(clientAddress);
										sdsHash.put(userSessionId, values);
									}
								}
							}
						}
					}
				}
			}
			// New detail keys are copied into prevSdsHash; keys already present keep their first
			// values.
			if ((sdsHash != null) && (sdsHash.size() > 0)) {
				Enumeration enumObj = sdsHash.keys();
				while (enumObj.hasMoreElements()) {
					String userSessionId = (String) enumObj.nextElement();
					if (!prevSdsHash.containsKey(userSessionId)) {
						ArrayList values = (ArrayList) sdsHash.get(userSessionId);
						prevSdsHash.put(userSessionId, values);
					}
				}
			}
		}
	}
}
