/*
 * Counts new logins, their share of current sessions and logouts from the output of "query user",
 * and tracks per-session idle time between runs. Each computeMeasures run does the following: it
 * optionally refreshes the session-to-name maps, parses the current sessions into
 * user~session~logonTime keys, and diffs them against prevSessionStartTime. Keys for new sessions
 * go to logins, and keys and durations of ended sessions go to u and times. TermLoginTest_DD reads
 * these public lists and hashes after the run to build detail rows. State kept across runs lets
 * idle minutes be summed per key until a logout row consumes them. That state is the start times,
 * the previous session list and the idle hashes.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TermLoginTest extends GenericTest {

	/**
	 * Keys of sessions that ended this run. The entry at the same index in times is the session's
	 * length in minutes.
	 */
	public ArrayList u = new ArrayList();
	public ArrayList times = new ArrayList();
	/**
	 * Maps each tracked session key to the millisecond time it was first seen. It is never cleared
	 * by freeTest, so session tracking survives between runs.
	 */
	Hashtable prevSessionStartTime = new Hashtable();
	boolean firstTime = true;
	public ArrayList logins = new ArrayList();
	public Hashtable showMgrTimeHash = new Hashtable();
	public boolean showMgrTime = false;
	/**
	 * Accumulated idle minutes per session key from idle periods that have ended. Entries stay
	 * until the logout detail row removes them.
	 */
	public Hashtable totalIdleHash = new Hashtable();
	/**
	 * Latest idle reading in minutes per session key for the idle period still running.
	 */
	private Hashtable currentIdleHash = new Hashtable();
	public ArrayList prevSessionList = new ArrayList();
	/**
	 * True unless the manager is newer than 6.1 or 6.1.2. When false, detail rows carry two extra
	 * columns.
	 */
	public boolean is61Mgr = true;
	
		private Hashtable sessionWithUserHash = new Hashtable();
		private Hashtable sessionNameHash = new Hashtable();
		private boolean isReportByDomainName = false;
		private int tsClientCheckCt = 0;
		/**
		 * Base for the randomized interval after which the remote executable presence is checked
		 * again.
		 */
		private static int maxTsClientCheckCt = 12;
	XCmdGeneric xcmdG = null;

	/**
	 * Resets only the per-run detail lists and the name maps. Start times and idle totals are
	 * kept.
	 */
	public void freeTest() {
	   
	    logins = new ArrayList();
	    u = new ArrayList();
	    times = new ArrayList();
		
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		
	}

	public TermLoginTest(String args[]) {
		super(args);
		setMeasureCount(3);
		String mgrTimeStr = getValueForParam("Report_Using_ManagerTime");
		if(mgrTimeStr != null){
			mgrTimeStr = mgrTimeStr.trim();
			if(mgrTimeStr.length() > 0 && (mgrTimeStr.equalsIgnoreCase("yes") || mgrTimeStr.equalsIgnoreCase("true")) )
				showMgrTime = true;
			else
				showMgrTime = false;
		
		}
		
		mgrTimeStr = getValueForParam("Report_by_domain_name");
		if(mgrTimeStr != null && (mgrTimeStr.equalsIgnoreCase("yes") || mgrTimeStr.equalsIgnoreCase("true")) ) {
			isReportByDomainName = true;
		}
		else {	
			isReportByDomainName = false;
		}	
		
		// If the agent's manager version does not rule out 6.1, the version string in eg_tests.ini
		// decides. The comparison is lexicographic: "6.1.2" gives 0 and keeps true, while "6.2" or
		// "6.10" sorts higher and clears it.
		if(EgMainAgent.managerVersion > 6.1){
			is61Mgr = false;
		}
		if(is61Mgr){

			String filename = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
			
			IniFile resFile = new IniFile(filename);
			String managerVersion = resFile.getValue("MANAGER_SETTINGS", "ManagerVersion");
			 if (managerVersion != null  && managerVersion.length() > 0) {
				 int ss = managerVersion.compareTo("6.1.2");
				 if (ss > 0)
					 is61Mgr = false;
			} 
		}
	}

	/**
	 * Builds the test from command-line arguments and runs one measurement with an empty sample
	 * table.
	 */
	public static void  main(String[]  sai){
		TermLoginTest u = new TermLoginTest(sai);
		Hashtable samples = new Hashtable();
		u.computeMeasures(samples);
	}

	private void logToErrorFile(String data){
	}
	
	private ArrayList getCtxUsers() {
		String perfmonCmd = "query user";
		ArrayList dm = null;
		Object stest = null;
		
		ArrayList uList = new ArrayList();
		
		// Agent mode runs the query locally. Agentless perfmon mode runs it on the target through
		// xcmdG, using element 0 of the remote result as the output lines.
		if(!meAgentless) {
			
			EgCtxUsers egusers = new EgCtxUsers();
			egusers.execute();
			dm = egusers.getLines();

		} else if(isPerfmon){
			stest = xcmdG.executeRemoteCommand(perfmonCmd);
			// A failed remote run returns here before compareSession, so idle tracking of previous
			// sessions is left untouched.
			if(stest == null ||  ((ArrayList)stest).size() < 2 ) {
				System.out.println("Failed to run"+ perfmonCmd);
				return new ArrayList();
			}
			dm= (ArrayList) ((ArrayList) stest).get(0);
		}
			
		try {
			ArrayList tmp   =   new   ArrayList();	
			EgDateInfo geteg= new EgDateInfo();
			
			if(dm !=  null && dm.size() > 0) {
				int sz = dm.size();
				
				// USERNAME string is language specific, so ignore that line
				String username = " "+EgLangInfo.getAgentCommandSearch(perfmonCmd, "USERNAME");
				String statusActive = EgLangInfo.getAgentCommandSearch(perfmonCmd, "Active");

				// header line is
				//USERNAME              SESSIONNAME        ID  STATE           IDLE TIME  LOGON TIME

				for(int i=0; i< sz; i++) {
					String 	tmpLine = ((String)dm.get(i)).trim();
					
					if(tmpLine.startsWith(username)) continue;
					
					// ignore title line which does not have #
					if(tmpLine.indexOf('#') < 0) continue;
					
					// remove the '>' character
					if(tmpLine.startsWith(">")) {
						tmpLine = tmpLine.substring(1);
					}
					
					StringTokenizer ct = new   StringTokenizer(tmpLine);
					int stz = ct.countTokens();
					if(stz < 5) continue;
					String usr = ct.nextToken();
					String clientName = ct.nextToken().trim();
					
					// handle name with space
					while(clientName.indexOf('#') < 0 && ct.hasMoreTokens()) {
						usr = usr + " " +clientName;
						clientName = ct.nextToken().trim();
					}
					
					if (ct.countTokens() < 2) continue;
					
					// ICA, vmware-rds and console sessions are excluded, as are sessions whose
					// state is not the localized "Active".
					if(clientName.toLowerCase().startsWith("ica") || clientName.toLowerCase().startsWith("vmware-rds")) 
						continue;

					if(clientName.equalsIgnoreCase("console")) 
						continue;					
					
					String id = ct.nextToken();
					String state = ct.nextToken().trim();
					
					//state should be active
					if(!state.equalsIgnoreCase(statusActive))continue;
					
					String idleTime = ct.nextToken().trim();
					String logonTime = "";
					
					// Everything after the idle time is joined with single spaces as the logon
					// time, so multi-token times stay intact in the key.
					while (ct.hasMoreTokens()) {
						logonTime = logonTime + ct.nextToken()+' ';
					}
					
					logonTime = logonTime.trim();
					//for domain name
					if(isReportByDomainName){
							String domainName = (String)sessionNameHash.get(id);
							if(domainName != null && domainName.length() > 0 ){
								usr = domainName;
							} else if(!meAgentless){
									setClientNameWithUserName(true);
									domainName = (String)sessionNameHash.get(id);	
									if(domainName == null || domainName.length() <= 0)	
										continue;			
									usr = domainName;
							}
					}
				
					// The key user~session~logonTime identifies a session across runs. A re-login
					// gets a new logon time and so a new key.
					String key = usr +'~' +clientName+'~'+logonTime;
					tmp.add(key);
					// The manager date is recorded only when a key is first seen, so it stays the
					// session's first-seen time until the logout row removes it.
					if(showMgrTime &&  ! showMgrTimeHash.containsKey(key)) {
						String tmpDate =  geteg.egetDateUS();
						showMgrTimeHash.put(key,   tmpDate);	
					}	
					uList.add(key);
					setIdleTime(key, idleTime);
				}
			}
				
			// Runs on every parse, including an empty one, so sessions missing from this run have
			// their current idle minutes folded into the totals.
			compareSession(uList);
			
			return   tmp;
		} catch (Exception ce ) {	
			ce.printStackTrace();
		}
		return new ArrayList();	
                     
          }
		 
		// idle time comes as [days+][hours:]minutes, where "." or "none" means no idle time
		private void setIdleTime(String keyId, String idleTime) {

			double uptime = 0.0;

			try {
				if (idleTime == null || idleTime.trim().length() <= 0)
					return;

				double hours = 0.0;
				double mins = 0.0;
				double days = 0.0;

				int ss = idleTime.indexOf("+");
				if (ss > -1) {
					String day = idleTime.substring(0, ss);
					idleTime = idleTime.substring(ss + 1);
					days = convertToDouble(day);
				}

				ss = idleTime.indexOf(":");
				if (ss > -1) {
					String hour = idleTime.substring(0, ss);
					idleTime = idleTime.substring(ss + 1);
					hours = convertToDouble(hour);
				}

				// A remaining "." or "none" leaves minutes at 0.
				if (idleTime.equals(".") == false && (idleTime.equalsIgnoreCase("none") == false)) {
					mins = convertToDouble(idleTime);
				}

				uptime = (days * 24 * 60) + (hours * 60) + (mins);

				double prevTime = 0.0;
				Double pval = (Double) currentIdleHash.get(keyId);
				if (pval != null) {
					prevTime = pval.doubleValue();
				}

				if (prevTime < uptime) {
					currentIdleHash.put(keyId, new Double(uptime));
				} else {
					
					if(totalIdleHash.containsKey(keyId) == true) {
						double tmpUptime = prevTime + ((Double)totalIdleHash.get(keyId)).doubleValue();
						totalIdleHash.put(keyId, new Double(tmpUptime));						
					} else {
						totalIdleHash.put(keyId, new Double(prevTime));
					}
					currentIdleHash.put(keyId, new Double(uptime));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * Each key from the previous run that no longer appears is matched case-insensitively. Its
		 * running idle minutes move into totalIdleHash and it is dropped from currentIdleHash, so
		 * the logout row can report it. The current list then becomes the previous list.
		 */
		private void compareSession(ArrayList uList) {

			int currSize = 0;
			int prevSize = 0;

			String currLine;
			String prevLine;

			boolean found = false;

			if (uList != null) {
				currSize = uList.size();
			}

			if (prevSessionList != null) {
				prevSize = prevSessionList.size();
			}

			for (int ss = 0; ss < prevSize; ss++) {
				found = false;
				prevLine = (String) prevSessionList.get(ss);

				if (prevLine == null)
					continue;

				for (int ss1 = 0; ss1 < currSize; ss1++) {

					currLine = (String) uList.get(ss1);

					if (currLine == null)
						continue;

					if (currLine.equalsIgnoreCase(prevLine)) {
						found = true;
						break;
					}
				}

				if (found) {
					continue;
				}

				if (currentIdleHash.containsKey(prevLine)) {
					double idleTime = ((Double) currentIdleHash.get(prevLine)).doubleValue();
					if (totalIdleHash.containsKey(prevLine)) {
						double totalidleTime = idleTime + ((Double) totalIdleHash.get(prevLine)).doubleValue();
						totalIdleHash.put(prevLine, new Double(totalidleTime));
					} else {
						totalIdleHash.put(prevLine, new Double(idleTime));
					}

					currentIdleHash.remove(prevLine);
				}
			}

			prevSessionList = (ArrayList) uList.clone();

		}
		
		/**
		 * Parses with the agent's locale rules. Negative results and parse failures both give 0.0.
		 */
		public double convertToDouble(String number) {
			double val = 0.0;

			try {
				val = EgLangInfo.getDoubleValue(number);
				if (val < 0.0)
					val = 0.0;
			} catch (Exception f) {
			}

			return val;
		}
		

	public void computeMeasures(Hashtable prevVals){
		u = new   ArrayList();
		times = new   ArrayList();
		logins = new ArrayList();

		// Timestamps are taken half a measure period back, placing logins and logouts at the
		// midpoint of the interval.
		long delta = measurePeriod / 2;
		
		if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				xcmdG = null;
				return;
			}
			if(xcmdG == null) xcmdG = new XCmdGeneric(nbtName);
		}
		
		// The session-to-name map is rebuilt before parsing, because getCtxUsers reads it when
		// reporting by domain name.
		if(isReportByDomainName) {
			setClientNameWithUserName();
		}

		ArrayList thisSessions = getCtxUsers();
		if(thisSessions  ==  null) {
			logToErrorFile("Oops sessions is null!");
			return;
		}
		int currentSessionCt = thisSessions.size();

		// sessions no longer present are logouts; collect them in u with their durations
		long currentTime = System.currentTimeMillis()-delta;
		Long mcurrentTime = new Long(currentTime);
		Enumeration e = prevSessionStartTime.keys();
		int logouts = 0;
		while(e.hasMoreElements()) {
			String sessionId = (String)e.nextElement();
			if(thisSessions.indexOf(sessionId) < 0) {
				logouts++;
				Long ol = (Long)prevSessionStartTime.get(sessionId);
				// A missing or negative duration still counts as a logout but adds no detail row.
				if(ol == null) continue;
				double isessionPeriod  = (currentTime-ol.longValue())/ 60000.0;
				if(isessionPeriod < 0) continue;
				u.add(sessionId);
				times.add(new Double(isessionPeriod));
			}
		}

		//clear the prevSessionStartTime if present in u list, we only need  current sessions that are going out and start time of latest log in 
		for(int jj = 0; jj < u.size(); jj++ ) {
			String sesssionId = (String)u.get(jj);
			prevSessionStartTime.remove(sesssionId);
		}

		//add all sessionid and current time to prevSessionStartTime if currently logged-in but not in prevSessionStartTime already
		int newlogins = 0;
		// Every key without a start time is a new login and is stamped with this run's midpoint
		// time.
		for(int i = 0; i < currentSessionCt; i++) {
			String sessionId = (String)thisSessions.get(i);
			Long pTime = (Long)prevSessionStartTime.get(sessionId);
			if(pTime == null)  {
				newlogins++;
				logins.add(sessionId);
				prevSessionStartTime.put(sessionId, mcurrentTime);
			}
		}
		double   pCalc=0.00;
		// Example: 2 new sessions out of 8 current gives 25.0. With no current sessions the
		// percentage stays 0.
		if(currentSessionCt!=0)
			pCalc =  ((double)newlogins*100.0)/(double)currentSessionCt;
		
		// On the first run every existing session looks new, so the three values are reported as
		// -5. The detail lists are cleared, while the start times just recorded are kept as the
		// baseline.
		if(firstTime) {
			newlogins = -5;
			pCalc = -5.0;
			logouts = -5;
			firstTime = false;
			// clear so we dont send the error values for detail data
			u = new ArrayList();
			times = new ArrayList();
			logins = new ArrayList();
			
		}

		// Measure order is new logins, new-login percentage, logouts, matching the three set in
		// the constructor.
		ArrayList myarr=new ArrayList();
		myarr.add(new Double(newlogins));
		myarr.add(new Double(pCalc));
		myarr.add(new Double(logouts));

		addNewMeasure(myarr);
		return;
	}
	
		private void setClientNameWithUserName() {
			setClientNameWithUserName(false);
			
		}
		/**
		 * Rebuilds both maps from TSClientUserNames.exe output lines of the form id;user;name. The
		 * lines are lowercased, so mapped names are lowercase. The third field is stored per
		 * session id unless it is "-". It is also mapped to its list of users when neither field
		 * is "-".
		 */
		private void setClientNameWithUserName(boolean getAllInfo) {
			sessionWithUserHash = new Hashtable();
			sessionNameHash = new Hashtable();
			
			ArrayList loggedOnInfo = new ArrayList();
			ArrayList tmp = null;
					
			if(!meAgentless){
				
				String	exe = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
				Object test = null;
				EgCtxClient ectx = null;
				if(getAllInfo){
					ectx = new EgCtxClient(exe,getAllInfo);
				} else{
					ectx = new EgCtxClient(exe);
				}
				ectx.execute();
					
				tmp = ectx.getLines();
			}				
				else	{
					
					if(xcmdG == null) {
						xcmdG = new XCmdGeneric(nbtName);
					}
					
					// In agentless mode the remote copy of the executable is checked for only when
					// the counter is 0. It is copied if absent.
					if(tsClientCheckCt == 0 && !xcmdG.checkForExeOnRemote("TSClientUserNames.exe")){
					      xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe", true);
					      }
					
					tsClientCheckCt++;
					// The counter resets once it reaches a threshold drawn between 0.5 and 1.5
					// times the maximum. With 12 that is 6 to 18, so the remote check repeats at a
					// randomized interval.
					if(tsClientCheckCt >= getRandom(maxTsClientCheckCt))
						tsClientCheckCt = 0;
										
					loggedOnInfo = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
					
					if(loggedOnInfo==null || loggedOnInfo.size() < 2) {
						return;
					}
					
					tmp = (ArrayList) loggedOnInfo.get(0);
				}
				
				if(tmp == null || tmp.size() == 0 ) 	{
					return;}
				
				int ctSize = tmp.size();
				
				for (int i = 0; i < ctSize; i++) {
					String line = (String)tmp.get(i);
					if (line == null || line.trim().length() == 0) continue;
					line = line.trim();					
					line = line.toLowerCase();
					
					StringTokenizer st = new StringTokenizer(line,";");
					
					if(st.countTokens() < 3) continue;
					
					String sessionId = st.nextToken();	
					String userName = st.nextToken();
					String domainName = st.nextToken();
					
					if(!domainName.equals("-"))
							sessionNameHash.put(sessionId, domainName);
					
					if(userName.equals("-") || domainName.equals("-")) continue; 
										
					ArrayList al = (ArrayList)sessionWithUserHash.get(domainName);
					if(al == null ) al = new  ArrayList();					
					al.add(userName);
					sessionWithUserHash.put(domainName,al);			
				}	
		}
		
	/**
	 * Returns low + r*(high-low), where r comes from EgMainAgent.getRandom. For max 12 and r 0.5
	 * this is 6 + 0.5*12 = 12.
	 */
	public long getRandom(int max) {
		double high = max * 1.5;
		double low = max * 0.5;
		return (long) (low + EgMainAgent.getRandom() * (high - low));
	}

}
