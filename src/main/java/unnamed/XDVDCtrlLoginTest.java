/*
 * Polls the controller's session table on each run and derives four measures: sessions tracked,
 * sessions new since the last run, the share of new sessions in percent, and sessions gone since
 * the last run. getSessionDetails gathers the rows into a table keyed by session id.
 * computeMeasures compares that table with the one kept from the previous call and with a
 * per-session first-seen time table. Sessions that vanish get their elapsed minutes appended to
 * their row list and are kept in logoutSessionDDHash, while a copy of the current table is kept in
 * currentSessionDDHash. Both public tables are read for detailed diagnosis and are replaced by
 * freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Computes new and logged out session measures.
 */
public class XDVDCtrlLoginTest extends XDTestBase {

	/**
	 * Session table from the previous call, keyed by session id; it is the same object
	 * getSessionDetails returned then, not a copy.
	 */
	private Hashtable prevSessions = null;
	/**
	 * Maps a session id to the System.currentTimeMillis() value from when the session was first
	 * counted; its size is what gets reported as the total.
	 */
	private Hashtable prevSessionStartTime = null;
	/**
	 * True until the first computeMeasures call has run; that call only seeds the tables.
	 */
	private boolean firstTime = true;
	
	
	/**	
	 * Current sessions for detailed diagnosis.
	 */
	public Hashtable currentSessionDDHash = new Hashtable();
	/**
	 * Logged out sessions for detailed diagnosis.
	 */
	public Hashtable logoutSessionDDHash = new Hashtable();
	
	public XDVDCtrlLoginTest( String[] argsv) {
		super(argsv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}


	/**
	 * Replaces both diagnosis tables, so logged-out entries pile up only until this is called;
	 * prevSessions and prevSessionStartTime are kept.
	 */
	public void freeTest() {
		currentSessionDDHash = new Hashtable();
		logoutSessionDDHash = new Hashtable();
		
	}
	/**
	 * Function to get information about sessions.
	 */

	public void computeMeasures(Hashtable result) {
		// Starting values; every later branch overwrites them, and the first run sets the three
		// change measures to -5.0 again.
		double total_sessions = -5.0D;
		double no_newsessions = -5.0D;
		double perc_newSessions = -5.0D;
		double no_logoutsess = -5.0D;
		
		Hashtable currentSessions = getSessionDetails(); 
		// Checked after getSessionDetails, so on this path no measure is added and the stored
		// tables are left as they were.
		if(isOnlyMaster){
			return;
		}
		/* Start logic to compute dynamic information */
		if (prevSessions != null && prevSessions.size() > 0
				&& (currentSessions != null) && (currentSessions.size() > 0)) {
				// Finding logout sessions.
				no_logoutsess = 0;
				// A previous session counts as logged out when its id is missing now and it still
				// has a first-seen time. Its start time is removed before the duration check, so a
				// negative duration drops it without counting it.
				Enumeration prevSessionsKeysEnum = prevSessions.keys();
				while (prevSessionsKeysEnum.hasMoreElements()) {
					String key = (String) prevSessionsKeysEnum.nextElement();
					ArrayList prevSessionList = (ArrayList) prevSessions.get(key);
					if (currentSessions.containsKey(key)) {
					} 
					else {
						long startTime = 0L, endTime = 0L;
						double duration = 0D;

						endTime = System.currentTimeMillis();
						if ((prevSessionStartTime == null)
								|| (!prevSessionStartTime.containsKey(key)))
							continue;
						Long longStartTime = (Long) prevSessionStartTime.get(key);
						if (longStartTime == null)
							continue;
						startTime = longStartTime.longValue();
						prevSessionStartTime.remove(key);
						
						// Populating the duration in the logout session Attr List
						if(prevSessionList != null && prevSessionList.size() > 0) {
							// Minutes since first seen: a session first seen 90,000 ms earlier
							// gives 90000 / 60000 = 1.5.
							duration = (endTime - startTime) / 60000D;
							if(duration < 0){
								continue;
							}
							// The rounded duration becomes element 14, after the 14 row fields,
							// which is where Logout_sessions_dd reads it.
							prevSessionList.add(round(duration, 4));
							no_logoutsess++;
							logoutSessionDDHash.put(key, prevSessionList);
						}
					}
				}
				// Finding new sessions.
				total_sessions = no_newsessions = perc_newSessions = 0;
				Enumeration currentSessionsKeysEnum = currentSessions.keys();
				while (currentSessionsKeysEnum.hasMoreElements()) {
					String key = (String) currentSessionsKeysEnum.nextElement();

					// A current id is new when it has no first-seen time; ids already timed keep
					// their original start.
					if ((prevSessionStartTime != null)
							&& (!prevSessionStartTime.containsKey(key))) {
						long startTime = 0L;
						startTime = System.currentTimeMillis();
						no_newsessions++;
						prevSessionStartTime.put(key, new Long(startTime));
					}
				}
				// The total is the size of the start-time table after removals and additions: 6
				// timed, 1 logged out and 3 new gives 8, and 3 * 100 / 8 = 37.5 percent new.
				if (prevSessionStartTime != null && prevSessionStartTime.size() > 0)
					total_sessions = prevSessionStartTime.size();
				if (total_sessions > 0)
					perc_newSessions = (no_newsessions * 100) / total_sessions;
		}
		// No previous sessions: every current id counts as new and its start time is reset to now,
		// even if it was already timed.
		if(!firstTime && (prevSessions == null || prevSessions.size() == 0)) {
			total_sessions = no_newsessions = perc_newSessions = no_logoutsess = 0;
			if ((currentSessions != null) && (currentSessions.size() > 0)) {
				// Finding new sessions.
				Enumeration currentSessionsKeysEnum = currentSessions.keys();
				while (currentSessionsKeysEnum.hasMoreElements()) {
					String key = (String) currentSessionsKeysEnum.nextElement();
					if ((prevSessionStartTime != null)) {
						long startTime = 0L;
						startTime = System.currentTimeMillis();
						no_newsessions++;
						prevSessionStartTime.put(key, new Long(startTime));
					}
				}
			}
			if(prevSessionStartTime != null && prevSessionStartTime.size() > 0)
				total_sessions = prevSessionStartTime.size();
			if(total_sessions > 0)
				perc_newSessions = (no_newsessions * 100) / total_sessions;
		}
		// No current sessions, which includes getSessionDetails returning null: every previous id
		// that still has a start time counts as logged out, and the total becomes the number of
		// timed ids left, or 0 if none remain.
		if(!firstTime && (currentSessions == null || currentSessions.size() == 0))
		{
			total_sessions = no_newsessions = perc_newSessions = no_logoutsess = 0;
			if ((prevSessions != null) && (prevSessions.size() > 0)) {
				// Finding logout sessions.
				Enumeration prevSessionsKeysEnum = prevSessions.keys();
				while (prevSessionsKeysEnum.hasMoreElements()) {
					String key = (String) prevSessionsKeysEnum.nextElement();
					ArrayList prevSessionList = (ArrayList) prevSessions.get(key);
					{
						long startTime = 0L, endTime = 0L;
						double duration = 0;
						endTime = System.currentTimeMillis();
						if ((prevSessionStartTime == null)|| (!prevSessionStartTime.containsKey(key)))
							continue;
						Long longStartTime = (Long) prevSessionStartTime.get(key);
						if (longStartTime == null)
							continue;
						startTime = longStartTime.longValue();
						prevSessionStartTime.remove(key);
						// Populating the duration in the logout session Attr List
						if(prevSessionList != null && prevSessionList.size() > 0){
							duration = (endTime - startTime) / 60000D;
							if(duration < 0)
								continue;
							prevSessionList.add(round(duration, 4));
							logoutSessionDDHash.put(key, prevSessionList);
							no_logoutsess++;
						}
					}
				}
				if(prevSessionStartTime != null && prevSessionStartTime.size() > 0)
				total_sessions = prevSessionStartTime.size();
				
			}
		}
		// When both tables are empty, all four measures are 0.
		if(!firstTime && (currentSessions == null || currentSessions.size() == 0) && (prevSessions == null || prevSessions.size() == 0))
		{ // no session in DB and live
			total_sessions = no_newsessions = perc_newSessions = no_logoutsess = 0.0D;
		}
		// First run only: reports the current session count as the total, stamps every non-empty
		// id with one shared start time, and leaves the change measures at -5.0.
		if (firstTime) {
			prevSessions = new Hashtable();
			firstTime = false;
			total_sessions = 0;
			no_newsessions = -5.0D;
			perc_newSessions = -5.0D;
			no_logoutsess = -5.0D;
			prevSessionStartTime = new Hashtable();
			if (currentSessions != null && currentSessions.size() > 0) {
				total_sessions = currentSessions.size();
				Enumeration currentSessionsKeysEnum = currentSessions.keys();
				long startTime = 0;
				startTime = System.currentTimeMillis();
				while (currentSessionsKeysEnum.hasMoreElements()) {
					String key = (String) currentSessionsKeysEnum.nextElement();
					if (key == null || key.length() == 0)
						continue;
					prevSessionStartTime.put(key, new Long(startTime));
				}
			}
		}
		/* Create Measure object and report results to controller */
		ArrayList measure = new ArrayList();
		// The four values must stay in this order: total, new, percent new, logged out.
		measure.add(new Double(total_sessions));
		measure.add(new Double(no_newsessions));
		measure.add(new Double(perc_newSessions));
		measure.add(new Double(no_logoutsess));
		addNewMeasure(measure);
		
		// Keep the current sessions for the next run, otherwise start with an empty table.
		if (currentSessions != null && currentSessions.size() > 0){
			 // prevSessions takes the table itself, while the diagnosis copy is a shallow
			 // Hashtable clone whose row lists are shared, so a logout duration appended later
			 // shows in both. With no current sessions the diagnosis copy is not refreshed.
			 prevSessions = currentSessions;
			 currentSessionDDHash = (Hashtable)currentSessions.clone();
		}
		else
			prevSessions = new Hashtable();
	}

	/** 
	 * This function returns list of sessions.
	 * @return
	 */
	private Hashtable getSessionDetails(){
		// Returns null when only the master is polled, when the controller output is empty, or
		// when it has no rows under reportingName plus ":Sessions". Otherwise it returns a table
		// from session id (element 0) to a list of the row's first 14 elements in order.
		Hashtable sessions = new Hashtable();
		String hashDelimiter = ":";
		final String SESSION_COLLECTION = "Sessions";
		ArrayList rows = null, row = null;

		String sessId = null;

		try{
			// Collect the latest data
			collectMetrics();
			if(isOnlyMaster)
				return null;
			// Collect the controller output
			if (controllerOutputHash == null || controllerOutputHash.size() == 0) {
				return null;
			}
			
			rows = (ArrayList)controllerOutputHash.get(reportingName + hashDelimiter + SESSION_COLLECTION);
			if(rows == null || rows.size() == 0){
				return null;
			}
			for (int i = 0; i < rows.size(); i++) {
				row = (ArrayList) rows.get(i);
				// Rows with fewer than 14 elements are skipped; when an id repeats, the later row
				// wins.
				if(row == null || row.size() < 14)
					continue;
				
				sessId = (String) row.get(0);
				String sessUserName = (String) row.get(1);
				String hostName = (String) row.get(2);
				String farmName = (String) row.get(3);
				String applicationServer = (String) row.get(4);
				String sessionStatus = (String) row.get(5);
				String loginStatus = (String) row.get(6);
				String applicationName = (String) row.get(7);
				String bootState = (String) row.get(8);
				String sessionNo = (String) row.get(9);
				String connectedSince = (String) row.get(10);
				String ip = (String) row.get(11);
				String Session = (String) row.get(12);
				String sessionId = (String) row.get(13);
					ArrayList logoutSessAttrList = new ArrayList();
					logoutSessAttrList.add(sessId);
					logoutSessAttrList.add(sessUserName);
					logoutSessAttrList.add(hostName);
					logoutSessAttrList.add(farmName);
					logoutSessAttrList.add(applicationServer);
					logoutSessAttrList.add(sessionStatus);
					logoutSessAttrList.add(loginStatus);
					logoutSessAttrList.add(applicationName);
					logoutSessAttrList.add(bootState);
					logoutSessAttrList.add(sessionNo);
					logoutSessAttrList.add(connectedSince);
					logoutSessAttrList.add(ip);
					logoutSessAttrList.add(Session);
					logoutSessAttrList.add(sessionId);

					sessions.put(sessId, logoutSessAttrList);

			} 
		}
		catch (Exception e) {
			// On any exception, the table gathered so far is returned rather than null.
			String stacktrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity,stacktrace) ;

		}
		return sessions;
	}
}
