/*
 * Each run lists the current sessions and the published applications open in each, then compares
 * each session's per-application instance counts with those from the previous run. For every
 * application that gained instances, it reports the number of new instances across all sessions.
 * The run is done either locally or on a remote host, depending on meAgentless. The first run that
 * finds new instances only sets the baseline, while later runs report through addNewMeasure, keep
 * the application-to-sessions map in ddHash, and refresh the session-to-client and user mapping.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAApLaunchTest extends GenericTest {
		
	/**
	 * Maps each reported application name to the list of session ids in which it gained instances,
	 * with one entry per new instance.
	 */
	public Hashtable ddHash = new Hashtable();
	public Hashtable sessionDetailsHash = new Hashtable();
	public Hashtable sessionIdUsernameHash = new Hashtable();
	/**
	 * Per-session maps of application to instance list from the previous run. This is the baseline
	 * the next run compares against.
	 */
	private Hashtable prevPublishedAppsHash = new Hashtable();
	private boolean isReportByDomainName = false;
	/**
	 * Counts calls since the last check that the client-name helper exists on the remote host. The
	 * check runs again once the counter is reset to 0.
	 */
	private int tsClientCheckCt = 0;
	private static int maxTsClientCheckCt = 12;
		
	private XCmdGeneric xcmdG = null;
	/**
	 * Cleared on whichever exit the first run takes, so only the first run that reaches reporting
	 * is suppressed.
	 */
	private boolean isFirstTime = true;
	
	public CtxXcXAApLaunchTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
		
		String reportBy = getValueForParam("Report_by_domain_name");
		
		// Only "yes" or "true", in any case, keep the domain part of user names. Any other value,
		// or none, strips the domain.
		if (reportBy != null && (reportBy.equalsIgnoreCase("yes") || reportBy.equalsIgnoreCase("true"))) {
			isReportByDomainName = true;
		}else
				isReportByDomainName = false;
			
		
	}
	
	public void freeTest() {
		ddHash = new Hashtable();
		sessionIdUsernameHash = new Hashtable();
	}
	
	public void computeMeasures(java.util.Hashtable measures) {
		
		ddHash = new Hashtable();
		sessionDetailsHash = new Hashtable();
		Hashtable sessionAppsHash = new Hashtable();
		
		String cmd = null;
		try {
			cmd = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/" + "CtxXcXASessionDetails.vbs";
			ArrayList outList = null;
			if (!meAgentless) {
				CtxXcXASessions vObj = new CtxXcXASessions(cmd);
				vObj.execute();
				outList = vObj.getLines();
			} else {
				checkNbt();
				if (nbtName == null) {
					return;
				}
				if (xcmdG == null) {
					xcmdG = new XCmdGeneric(nbtName);
				}
				if (!xcmdG.checkForExeOnRemote("CtxXcXASessionDetails.vbs")) {
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/" + "CtxXcXASessionDetails.vbs", true);
				}
				ArrayList retList = xcmdG.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "CtxXcXASessionDetails.vbs");
				if (retList != null && retList.size() >= 2) {
					outList = (ArrayList)retList.get(0);
				}
			}
			// An empty script output clears the baseline. On the next run with output, every
			// application instance therefore counts as new.
			if (outList == null || outList.size() == 0) {
				prevPublishedAppsHash = new Hashtable();
				if (isFirstTime) {
					isFirstTime = false;
				}
				return;
			}
			Hashtable publishedAppsHash = new Hashtable();
			
			
			CtxXcXAAppsDiscover objAppsDiscover = new CtxXcXAAppsDiscover();
			objAppsDiscover.execute();
			Hashtable appBrowserHash = objAppsDiscover.getPublishedAppsBrowserName();
			if (appBrowserHash == null) {
				appBrowserHash = new Hashtable();
			}
			
			
			int totalLines = outList.size();
			for (int i = 0; i < totalLines; i++) {
				String line = (String)outList.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim();
				// StringTokenizer skips empty fields, so an empty column shifts the later ones
				// left. A line needs at least six fields in the form
				// session;application;type;host;display;user, and an optional seventh field lists
				// the applications.
				StringTokenizer st = new StringTokenizer(line, ";");
				int totalTokens = st.countTokens();
				if (totalTokens < 6) {
					continue;
				}
				String sessionId = st.nextToken().trim().toLowerCase();
				
				String appNameUnName = st.nextToken().trim().toLowerCase();
				String appType = st.nextToken().trim().toLowerCase();
				String hostedName = st.nextToken().trim().toLowerCase();
				String displayName = st.nextToken().trim().toLowerCase();
				
				String username = st.nextToken().trim().toLowerCase();
				
				ArrayList sessionDetails = new ArrayList();
				sessionDetails.add(appNameUnName);
				sessionDetails.add(appType);
				sessionDetails.add(hostedName);
				sessionDetails.add(displayName);
				sessionDetails.add(username);
				
				sessionDetailsHash.put(sessionId,sessionDetails);
				
				Hashtable sessionMap = new Hashtable();
				
				if (totalTokens > 6) {
					String appList = st.nextToken().toLowerCase();
					appList = appList.trim();
					
					// Each application maps to a list with one entry per occurrence, so the list
					// size is its instance count. For example, "word#~#word#~#excel" gives word
					// with two entries and excel with one.
					ArrayList appArr = myTokenizer(appList, "#~#");
					
					if (appArr != null && appArr.size() > 0) {
						int size = appArr.size();
						for (int j = 0; j < size; j++) {
							String app = (String)appArr.get(j);
							if (app == null || app.trim().length() == 0) {
								continue;
							}
							
							// The application name is replaced by its entry in appBrowserHash when
							// that entry is not blank, so counts are grouped under that name.
							String app1 = (String)appBrowserHash.get(app);
							if (app1 != null && app1.trim().length() > 0) {
								app = app1;
							}
							
							ArrayList sessions = (ArrayList)sessionMap.get(app);
							if (sessions == null) {
								sessions = new ArrayList();
							}
							sessions.add(app);
							sessionMap.put(app,sessions);
						}
					}
				}
				sessionAppsHash.put(sessionId, sessionMap);
			}
			if (sessionDetailsHash == null || sessionDetailsHash.size() == 0) {
				prevPublishedAppsHash = new Hashtable();
				if (isFirstTime) {
					isFirstTime = false;
				}
				return;
			}
		
			Hashtable diffAppSessionHash = new Hashtable();
			
			Enumeration enumSessions = sessionDetailsHash.keys();
			while (enumSessions.hasMoreElements()) {
				String session = (String)enumSessions.nextElement();
					
				Hashtable newSessionMap = (Hashtable)sessionAppsHash.get(session);
				Hashtable oldSessionMap = (Hashtable)prevPublishedAppsHash.get(session);
				
				if (newSessionMap == null) {
					newSessionMap = new Hashtable();
				}
				if (oldSessionMap == null) {
					oldSessionMap = new Hashtable();
				}
				ArrayList sessionArr = new ArrayList();
				Enumeration appEnum = newSessionMap.keys();
				while (appEnum.hasMoreElements()) {
					Object appName = appEnum.nextElement();
					
					ArrayList appInstanceList = (ArrayList)newSessionMap.get(appName);
					if (appInstanceList == null || appInstanceList.size() == 0) {
						continue;
					}
					ArrayList list1 = (ArrayList)oldSessionMap.get(appName);
					if (list1 == null) {
						list1 = new ArrayList();
					}
					// Only increases are counted. If a session had word once before and three
					// times now, word is added to that session's list twice, while a drop in count
					// adds nothing.
					int diffCount = appInstanceList.size() - list1.size();
					if (diffCount <= 0) {
						continue;
					}
					for (int i = 0; i < diffCount; i++) {
						sessionArr.add(appName);
					}
					diffAppSessionHash.put(session, sessionArr);
				}
			}
			// The baseline is replaced before the first-run check, so the first run still sets the
			// comparison point for the next one.
			prevPublishedAppsHash = (Hashtable)sessionAppsHash.clone();
			
			if (diffAppSessionHash == null || diffAppSessionHash.size() == 0) {
				if (isFirstTime) {
					isFirstTime = false;
				}
				return;
			}
			
			Hashtable appHash = new Hashtable();
			
			// Inverts the per-session lists into application to session ids. A session appears
			// once for each new instance, so the measure counts instances. For example, session s1
			// with two new word instances and s2 with one gives word a value of 3.
			enumSessions = diffAppSessionHash.keys();
			while (enumSessions.hasMoreElements()) {
				Object key = enumSessions.nextElement();
					
				ArrayList appList = (ArrayList)diffAppSessionHash.get(key);
				if (appList == null || appList.size() == 0) {
					continue;
				}
				int size = appList.size();
				
				for (int i = 0; i < size; i++) {
					Object obj = appList.get(i);
					
					ArrayList appSession = (ArrayList)appHash.get(obj);
					if (appSession == null) {
						appSession = new ArrayList();
					}
					appSession.add(key);
					appHash.put(obj, appSession);
				}
			}
			if (appHash == null || appHash.size() == 0) {
				if (isFirstTime) {
					isFirstTime = false;
				}
				return;
			}
		
			// This point is reached only on the first run that found new instances. Those
			// instances already existed when monitoring began, so they are not reported.
			if (isFirstTime) {
				isFirstTime = false;
				return;
			}
			
		
			
			// The session-to-client mapping is refreshed only when there is something to report.
			setClientNameWithUserName();
			ArrayList list = null;
			Enumeration enumApps = appHash.keys();
			while (enumApps.hasMoreElements()) {
				String objAppName = (String)enumApps.nextElement();
					
				list = (ArrayList)appHash.get(objAppName);
				if (list == null) {
					list = new ArrayList();
				}
				ArrayList measure = new ArrayList();
				measure.add(new Double(list.size()));
				addNewMeasure(objAppName, measure);
					
			}
			
			
			ddHash = (Hashtable)appHash.clone();
			
		} catch (Exception e) {
			String excMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,excMsg);
		}
	}
	
	public long getRandom(int number) {
		// Scales EgMainAgent.getRandom() into the range from half to one and a half times number.
		// For example, with 12 and a random value of 0.5 the result is 6 + 0.5 * 12 = 12.
		double d2 = number * 1.5;
		double	 d1 = number * 0.5;
		return (long)(d1 + EgMainAgent.getRandom() * (d2 - d1));
	}
	
	private ArrayList myTokenizer(String str, String delimiter) {
		if (str == null || str.length() == 0) {
			return new ArrayList();
		}
		ArrayList tokens = new ArrayList();
		
		int index = 0;
		String token = null;
		index = str.indexOf(delimiter);
		while (index >= 0) {
			token = str.substring(0, index);
			tokens.add(token.trim());
			
			str = str.substring(index+delimiter.length());
			index = str.indexOf(delimiter);
		
		}
		token = str;

		tokens.add(token.trim());
		return tokens;
	}
	/*
	   Maps each ICA session id to its client name and user name, so that the
	   users that launched a session can be shown.
	  */
	private void setClientNameWithUserName() {
		try {
			// The map is replaced before any early return, so a failed or empty lookup leaves it
			// empty rather than holding old data.
			sessionIdUsernameHash = new Hashtable(); //clear existing data.
			ArrayList clientLines = new ArrayList();
			if (!meAgentless) {
				String cmd = EgInstallInfo.getInstallDir() + "/lib/" + "TSClientUserNames.exe localhost";
				EgCtxClient vObj = new EgCtxClient(cmd, true);
				vObj.execute();
				clientLines = vObj.getLines();
			}else{
				checkNbt();
				if (nbtName == null) {
					return;
				}
				if (xcmdG == null) {
					xcmdG = new XCmdGeneric(nbtName);
				}
				// The remote existence check and copy happen only when the counter is 0. The
				// counter resets after a threshold drawn again through getRandom on every call,
				// which spreads the checks over varying numbers of calls.
				if (tsClientCheckCt == 0 && !xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/" + "TSClientUserNames.exe", true);
				}
				tsClientCheckCt++;
				if (tsClientCheckCt >= getRandom(maxTsClientCheckCt)) {
					tsClientCheckCt = 0; 
				}
				ArrayList retList = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
				// At least two result lists are required, and standard output is taken from index
				// 0.
				if (retList == null || retList.size() < 2) {
					return;
				}
				clientLines = (ArrayList)retList.get(0);
			}
			if (clientLines == null || clientLines.size() == 0) {
				return;
			}
			
			int tlines = clientLines.size();
			for (int i = 0; i < tlines; i++ ) {
				String line = (String)clientLines.get(i);
				if (line == null || line.trim().length() == 0) {
					continue;
				}
				line = line.trim().toLowerCase();
				StringTokenizer st = new StringTokenizer(line, ";");
				if (st.countTokens() < 3) {
					continue;
				}
				String sessionId = st.nextToken();
				String clName = st.nextToken();
				String username = st.nextToken();
				// Only rows whose client name starts with "ica-" and whose user is not "-" are
				// kept. Each is stored as the client name followed by the user name.
				if (clName.toLowerCase().startsWith("ica-") && !username.equals("-")) {
					if (!isReportByDomainName) {
						int index = username.indexOf("\\");
				
						if (index > 0) {
							username = username.substring(index + 1);
						}
					}
					ArrayList users = new ArrayList();
					users.add(clName);
					users.add(username);
					sessionIdUsernameHash.put(sessionId, users);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
