package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects data about the ICA sessions currently running.
 * Aggregated measures, in reporting order:
 * 1. Session count
 * 2. Sessions logging in - sessions active in this execution but not in the previous one
 * 3. Percentage of new sessions
 * 4. Sessions logging out - sessions active in the previous execution but not in this one
 * Per-session details are kept for the detailed diagnosis of current, new and logged-out sessions.
 */
public class CtxNsIsIcaLoginTest extends CtxNsIsTestBase{

	private boolean isFirstTime 				= true;
	private Hashtable previousSessions 			= new Hashtable();
	private Hashtable previousSessionsTime 		= new Hashtable();
	public Hashtable currentSessionsDDHash		= new Hashtable();
	public Hashtable newSessionsDDHash			= new Hashtable();
	public Hashtable logoutSessionsDDHash 		= new Hashtable();

	public CtxNsIsIcaLoginTest(String args[]) {
		super(args);
		setMeasureCount (measureCount);
		isNewDynamicInfoTest	= true;
	}

	public void freeTest () {
		currentSessionsDDHash		= new Hashtable();
		newSessionsDDHash			= new Hashtable();
		logoutSessionsDDHash 		= new Hashtable();
	}

	public void computeMeasures (Hashtable icaSessionHash) {
		try {
			double totalActiveSessions 			= 0;
			double sessLoginInCount 			= 0;
			double percentNewsessions 			= 0;
			double sessLogoutCount 				= 0;

			// First, collect the current metric value being reported.
			collectMetrics ();
			Hashtable currentSessions	= getCurrentSessionInformation ();

			// Comparing sessions needs both tables non-empty; the branches below handle a side
			// being empty. On the first run previousSessions is still empty, so this is skipped.
			if ((previousSessions != null && previousSessions.size () > 0) && (currentSessions!=null && currentSessions.size () > 0)) {

				// -----------------------------------------------------------
				// 1. Compute sess logout count.
				Enumeration previousSessionKeys = previousSessions.keys ();
				while (previousSessionKeys.hasMoreElements ()){
					String key = (String) previousSessionKeys.nextElement ();
					if (! currentSessions.containsKey(key)) {
						// Dropping the creation time here means a session that later reappears
						// with the same id gets a new simulated start time.
						previousSessionsTime.remove (key);
						sessLogoutCount++;
						ArrayList previousSessionInfo = (ArrayList)previousSessions.get(key);
						logoutSessionsDDHash.put(key, previousSessionInfo);						
					}
				}

				//-----------------------------------------------------------
				//2. Compute session login count and percentage
				// New session = if it is not being monitored already.
				Enumeration currentSessionKeys = currentSessions.keys ();
				while (currentSessionKeys.hasMoreElements()) {
					String key = (String) currentSessionKeys.nextElement ();
					if (!previousSessions.containsKey(key)) {
						// New session
						sessLoginInCount++;
						ArrayList currentSessionInfo = (ArrayList)currentSessions.get(key);
						newSessionsDDHash.put(key, currentSessionInfo);
					}
				}

				// again :  Get # active sessions
				if (previousSessionsTime != null)
					totalActiveSessions = previousSessionsTime.size();

				// Compute percent of new sessions out of all active sessions ( subtracting sessions that logged out.).
				if (totalActiveSessions > 0)  percentNewsessions	= (sessLoginInCount * 100)/totalActiveSessions ;
				
			}
			// Reached on later runs when nothing was active last time. Every current session then
			// counts as new.
			if(!isFirstTime && ((previousSessions == null || previousSessions.size() == 0))){
				//if there were no previous sessions, all current sessions are new sessions.
				sessLoginInCount = 0;
				percentNewsessions = 0;
				sessLogoutCount = 0;
				totalActiveSessions = 0;
				if(currentSessions != null && currentSessions.size() > 0){
					Enumeration currentSessionKeys = currentSessions.keys ();
					while (currentSessionKeys.hasMoreElements()) {
						String key = (String) currentSessionKeys.nextElement ();
						// previousSessions is always non-null here, because each run assigns it
						// either a new table or currentSessions.
						if (!previousSessions.containsKey(key)) {
							// New session
							sessLoginInCount++;
							ArrayList currentSessionInfo = (ArrayList)currentSessions.get(key);
							newSessionsDDHash.put(key, currentSessionInfo);
						}
					}
				}
				if (previousSessionsTime != null)
					totalActiveSessions = previousSessionsTime.size();

				// Compute percent of new sessions out of all active sessions ( subtracting sessions that logged out.).
				if (totalActiveSessions > 0)  percentNewsessions	= (sessLoginInCount * 100)/totalActiveSessions ;
			}
			
			// When no session is current, every session from the previous run is counted as logged
			// out. Any new-session count set above is reset to 0.
			if(!isFirstTime && ((currentSessions == null || currentSessions.size() == 0))){
				// if there are no current sessions, all previous sessions logged out.
				sessLoginInCount = 0;
				percentNewsessions = 0;
				sessLogoutCount = 0;
				totalActiveSessions = 0;
				if(previousSessions != null && previousSessions.size() > 0){
					Enumeration previousSessionKeys = previousSessions.keys ();
					while (previousSessionKeys.hasMoreElements ()){
						String key = (String) previousSessionKeys.nextElement ();
						ArrayList previousSessionInfo = (ArrayList)previousSessions.get(key);
						previousSessionsTime.remove (key);
						sessLogoutCount++;
						logoutSessionsDDHash.put(key, previousSessionInfo);
					}
					if (previousSessionsTime != null)
						totalActiveSessions = previousSessionsTime.size();
				}
			}
			// Both sides are empty, so every measure is forced to zero and this overrides the two
			// branches above.
			if(!isFirstTime && ((currentSessions == null || currentSessions.size() == 0)) && 
					(previousSessions == null || previousSessions.size() == 0)){
				/* both the hashes are null or empty, then all these metrics are 0 */
				totalActiveSessions = 0;
				sessLoginInCount = 0;
				percentNewsessions = 0;
				sessLogoutCount = 0;
			}
			// The first run has no baseline. Login, logout and percent report -5, and only the
			// session count holds a real value.
			if(isFirstTime){
				previousSessions 			= new Hashtable();
				isFirstTime = false;
				// Throughout this class, -5 marks a value that could not be determined.
				sessLoginInCount = -5;
				percentNewsessions = -5;
				sessLogoutCount = -5;
				/* the session count reports the current total instead of -5 */
				totalActiveSessions = 0; 
				if(currentSessions != null && currentSessions.size() > 0)
					totalActiveSessions = currentSessions.size();
				
				
			}
			// The order here must match the measure order listed in the class comment.
			ArrayList measure = new ArrayList ();
			measure.add (new Double(totalActiveSessions));
			measure.add (new Double(sessLoginInCount));
			measure.add (new Double(percentNewsessions));
			measure.add (new Double(sessLogoutCount));
			addNewMeasure (measure);

			// Update previous sessions tables to reflect currently active sessions.
			if (currentSessions == null || currentSessions.size() <= 0) {
				previousSessions    = new Hashtable();
			} else {
				// From here on, the current table is also the previous one for the next run.
				// currentSessionsDDHash gets a clone instead of the shared table.
				previousSessions    = currentSessions;
				currentSessionsDDHash	= (Hashtable)currentSessions.clone();
			}
			
		} catch (Exception ex) {
			System.out.println ("[CtxNsIsIcaLoginTest] Exception occured while calling the computeMeasures method " + ex);
			logToErrorFile ("ERROR", "CtxNsIsIcaLoginTest", EgInstallInfo.getStackTraceAsString (ex));
			ex.printStackTrace();
		}
	}
		
	/**
	 * Builds a table keyed by ICA session id from the raw data for reportingName. The result is
	 * empty when nothing is found or an exception occurs.
	 */
	private  Hashtable getCurrentSessionInformation () { 
		Hashtable currentSession = new Hashtable ();
		try{
			Hashtable icaSessionInformation	= null;
			// The following block is not under this if. It reads icaSessionInformation, which
			// stays null when the key is missing and then returns an empty table.
			if (icaSessionHash!=null  && icaSessionHash.containsKey (reportingName))
				icaSessionInformation	= (Hashtable) icaSessionHash.get (reportingName);

				if (icaSessionInformation==null || icaSessionInformation.size ()==0 ) {
					return currentSession;
				}

				Enumeration enu	= icaSessionInformation.keys ();
				while (enu.hasMoreElements ()) {
					String sessionUId	= (String) enu.nextElement ();

					ArrayList itemMeasures	= (ArrayList) icaSessionInformation.get (sessionUId);
					if (itemMeasures==null || itemMeasures.size () == 0) { continue; }

					int cnt	 			= itemMeasures.size ();
					for (int lp=0; lp < cnt; lp++) {

						ArrayList val = (ArrayList)itemMeasures.get (lp);
						
						// Each value list holds the session fields at fixed positions, up to index 37.
						if (val==null || val.size () < 38) { continue; }
					
						// Rows with the same ICA session id overwrite each other, and the last one
						// wins.
						String icaSessionId	= (String)val.get (0);
						Double max_format_time_value    = (Double) val.get (1);
						Double max_assemble_time_value	= (Double) val.get (2);
						Double max_send_time_value		= (Double) val.get (3);
						Double max_sleep_time_value		= (Double) val.get (7);
						Double fixed_logon_time			= (Double) val.get (14);
						String proxySTR             = (String)val.get(21);
						String protocolSTR          = (String)val.get(22);
						String userString = (String)val.get(23);
						String userNameSTR = (String)val.get(24);
						String logonServer              =(String)val.get(25);
						Double screenSize              =(Double)val.get(37);

						double format_time = -5;
						if (max_format_time_value!=null) {
							 format_time			= max_format_time_value.doubleValue ();
						}
						if(format_time > 0){
							// Worked example: 2500 becomes 2.5. Only positive values are divided
							// by 1000, so -5 stays as -5.
							format_time = format_time/1000;
						}

						double assemble_time = -5;
						if (max_assemble_time_value!=null) {
							 assemble_time			= max_assemble_time_value.doubleValue ();
						} 

						double send_time = -5;
						if (max_send_time_value!=null) {
							 send_time			= max_send_time_value.doubleValue ();
						} 

						double sleep_time = -5;
						if (max_sleep_time_value!=null) {
							 sleep_time			= max_sleep_time_value.doubleValue ();
						} 

						double session_length = -5;
						if (fixed_logon_time!=null) {
							 session_length			= fixed_logon_time.doubleValue ();
						} 

						double screenSizeTmp = -5;
						if(screenSize != null)	screenSizeTmp = screenSize.doubleValue();
						/* Convert to kb */
						if(screenSizeTmp > 0) screenSizeTmp = screenSizeTmp/1024;

						// Session creation date is not permanently replicated so we maintain a simulated version.
						String sessionCreationDate	= (String) previousSessionsTime.get (icaSessionId);
						// The start time is computed only once per session id, so it stays stable
						// across runs until the session logs out.
						if (sessionCreationDate == null) {
							sessionCreationDate	= getSessionStartTime (session_length);
							previousSessionsTime.put (icaSessionId, sessionCreationDate);
						}
						
						// This field order is what CtxNsIsIcaLoginTest_DD reads at indexes 0 to
						// 13.
						ArrayList sessValues = new ArrayList();
						sessValues.add(sessionUId);
						sessValues.add(icaSessionId);
						sessValues.add(sessionCreationDate);
						sessValues.add(new Double(session_length));
						sessValues.add(new Double(assemble_time));
						sessValues.add(new Double(send_time));
						sessValues.add(new Double(sleep_time));
						sessValues.add(new Double(format_time));
						sessValues.add(proxySTR);
						sessValues.add(protocolSTR);
						sessValues.add(userString);
						sessValues.add(userNameSTR);
						sessValues.add(logonServer);
						sessValues.add(new Double(screenSizeTmp));
						currentSession.put(icaSessionId, sessValues);
					}
				}

		}catch(Exception ex){
			System.out.println ("[CtxNsIsIcaLoginTest] Exception occured while calling the getCurrentSessionInformation method " + ex);
			logToErrorFile ("ERROR", "CtxNsIsIcaLoginTest", EgInstallInfo.getStackTraceAsString (ex));
			ex.printStackTrace();
		}
		return currentSession;
	}
}
