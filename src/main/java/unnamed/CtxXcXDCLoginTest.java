/*
 * Turns each poll's controller session rows into login measures per descriptor: user count, new
 * logins, login percentage and logouts, plus a summed All measure. computeMeasures collects the
 * data and splits the rows either by protocol, or by machine type and protocol. It then compares
 * them with the rows and start times kept from the last poll in prevSessions and
 * prevSessionStartTime. A session is identified by computer:user. One present now without a start
 * time is a login, and one gone since the last poll is a logout whose duration in minutes is
 * appended to its old row. The first poll only records start times and reports -5 for login and
 * logout values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDCLoginTest extends CtxXcXDTestBase {
	/**
	 * Rows of the current poll per descriptor key, keyed by computer:user; only descriptors with
	 * at least one session are added, and the table is rebuilt on every computeMeasures call.
	 */
	public Hashtable currentSessionDDHash = new Hashtable();
	/**
	 * Rows of sessions that ended since the last poll, per descriptor key, each carrying its logon
	 * duration in minutes as the last element; every processed descriptor gets an entry, empty
	 * when nobody logged out.
	 */
	public Hashtable logoutSessionDDHash = new Hashtable();

	/**
	 * Old-style descriptor prefixes: index 0 is the multi-session (Server) group and index 1 the
	 * single-session (Client) group, matching how getSessionsByMachineType fills them.
	 */
	private static String machineType[] = {"Windows Server OS", "Windows Client OS" };
	/**
	 * Used instead of machineType when isReportByNewDescriptor is set, in the same index order.
	 */
	private static String newMachineType[] = {"Server OS Machines", "Desktop OS Machines" };
	/**
	 * Protocol descriptors; All is skipped when seeding state and only names the summed measure.
	 */
	private static String descriptor[] = {"HDX", "RDP", "All" };
	
	/**
	 * Descriptor key to the previous poll's session table (computer:user to row), compared with
	 * the current poll to find logouts and logins.
	 */
	private Hashtable prevSessions = new Hashtable();
	/**
	 * Descriptor key to a table of computer:user to the millisecond time the session was first
	 * seen; it survives across polls, its size is the reported user count and its entries give
	 * logout durations.
	 */
	private Hashtable prevSessionStartTime = new Hashtable();
	/**
	 * Cleared only after a poll finishes without exception, so a failed first poll leaves the next
	 * one still treated as first.
	 */
	private boolean isFirstTime = true;
	
	/**
	 * Chooses grouping by machine type and protocol rather than by protocol only; the constructor
	 * overwrites it from Report_by_machine_type.
	 */
	private boolean isReportByMachineType = true;

	/**
	 * Catalog zone table for this reportingName, refreshed each poll and empty when none is found.
	 */
	public Hashtable catalogZoneHashMap = new Hashtable();

	public CtxXcXDCLoginTest(String args[])  {
		super(args);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		// Only a trimmed, case-insensitive true or yes enables machine-type reporting; a missing
		// parameter or any other value disables it.
		String reportByMcType = getValueForParam("Report_by_machine_type");		
		if((reportByMcType != null) && 
		   (reportByMcType.trim().equalsIgnoreCase("true") || 
			reportByMcType.trim().equalsIgnoreCase("yes"))) {
			isReportByMachineType = true;
		}else {
			isReportByMachineType = false;
		}
	}
	
	@Override
	public void freeTest() {
		currentSessionDDHash = new Hashtable();
		logoutSessionDDHash = new Hashtable();
		catalogZoneHashMap = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable dataMap) {
		try{
			
			// collectMetrics fills controllerOutputHash; with no controller output the poll ends
			// before any session state changes.
			collectMetrics();
			if((controllerOutputHash == null) || (controllerOutputHash.size() ==0)) return;

			catalogZoneHashMap = (Hashtable)catalogZoneHash.get(reportingName);
			if(catalogZoneHashMap == null){
				catalogZoneHashMap = new Hashtable();
			}
			
			// Rows for this controller are stored under reportingName plus :Sessions; rows shorter
			// than 35 fields are ignored when grouping.
			ArrayList sessionList = (ArrayList)controllerOutputHash.get((reportingName + ":Sessions"));
			currentSessionDDHash = new Hashtable();
			logoutSessionDDHash = new Hashtable();
			// Seeds empty previous-session and start-time tables for each descriptor key before
			// the first comparison.
			if(isFirstTime)
				setInitializeForDD();
			if(isReportByMachineType){
				Hashtable sessionsByType = getSessionsByMachineType(sessionList);
				addToReportByMachineTypeMeasures(sessionsByType);
			}else {
				Hashtable sessionsByType = getSessionsByProtocolType(sessionList);
				addToAllMeasures(sessionsByType);
			}
			isFirstTime = false;
		}catch(Exception ex) {
			// Any exception is written to the error log as a stack trace, and isFirstTime is then
			// left unchanged.
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stackTrace);
		}
	}
	
	/**
	 * Walks the Server and Client groups, each mapping descriptor keys such as Windows Server
	 * OS:HDX to that descriptor's sessions. For each descriptor it reports users, logins, login
	 * percent and logouts, then adds an All measure summed over that group only, since the totals
	 * are reset per group.
	 */
	private void addToReportByMachineTypeMeasures(Hashtable sessionsByType) {
		Enumeration machineTypeKeys = sessionsByType.keys();
		while(machineTypeKeys.hasMoreElements()) {
			String key = (String) machineTypeKeys.nextElement();
			Hashtable keySpecificSessions = (Hashtable)sessionsByType.get(key);
			// A group is processed only with at least two descriptor tables;
			// getSessionsByMachineType always supplies its HDX and RDP tables.
			if(keySpecificSessions == null || keySpecificSessions.size() < 2) continue;			
			double userAllCount = 0;
			double loginAllCount = 0;
			double loginAllPct = 0;
			double logoutAllCount = 0;
			Enumeration descriptorKeys = keySpecificSessions.keys();
			while(descriptorKeys.hasMoreElements()) {
				String descKey = (String) descriptorKeys.nextElement();
				Hashtable descKeySpecificSessions = (Hashtable)keySpecificSessions.get(descKey);
				// Previous rows and start times come from earlier polls and are null for a
				// descriptor key never stored before.
				Hashtable prevDescKeySpecificSessions = (Hashtable)prevSessions.get(descKey);
				Hashtable prevDescKeySpecificSessionsTime = (Hashtable)prevSessionStartTime.get(descKey);
				double userCount = 0;
				double loginCount = 0;
				double loginPct = 0;
				double logoutCount = 0;
				
				// Collects rows of sessions that ended during this poll for logoutSessionDDHash.
				Hashtable logoutSessions = new Hashtable();
				//Both previous and current sessions are present
				if(prevDescKeySpecificSessions != null &&
						prevDescKeySpecificSessions.size() > 0 &&
						descKeySpecificSessions != null &&
						descKeySpecificSessions.size() > 0) {
					
					// A session present last poll but absent now has logged out; it is counted
					// only when a start time was recorded for it.
					Enumeration prevKeys = prevDescKeySpecificSessions.keys();
					while(prevKeys.hasMoreElements()) {
						String prevKey = (String)prevKeys.nextElement();
						ArrayList sessionData = (ArrayList)prevDescKeySpecificSessions.get(prevKey);
						if(!descKeySpecificSessions.containsKey(prevKey)) {
							//User Logged out							
							long sessionStartTime = 0;
							double currentTimeMillis = System.currentTimeMillis();
							if(prevDescKeySpecificSessionsTime != null && prevDescKeySpecificSessionsTime.containsKey(prevKey)){
								Long startTime = (Long)prevDescKeySpecificSessionsTime.get(prevKey);
								if(startTime != null) {
									sessionStartTime = startTime;
								}else {
									continue;  //if session start time is null, it should not lead to noise data
								}
								// The start time is removed even when the row is empty, so the
								// user count below no longer includes this session.
								prevDescKeySpecificSessionsTime.remove(prevKey);
								if(sessionData != null && sessionData.size()> 0){
									// Milliseconds become minutes: a start 90,000 ms ago gives
									// 1.5. A negative value, when the clock reads earlier than the
									// recorded start, is skipped and not counted as a logout.
									double userLogonDuration = (currentTimeMillis - sessionStartTime)/(60 * 1000d);
									if(userLogonDuration < 0){
										continue;
									}
									// The duration is appended to the previous poll's row list
									// itself, which then sits in logoutSessionDDHash ending with
									// that value.
									sessionData.add(round(userLogonDuration, 4));
									logoutCount = logoutCount + 1;
									logoutSessions.put(prevKey, sessionData);
								}
							}
						}
					}

					// A current session without a start time is a new login and is stamped with
					// the current time.
					Enumeration currentKeys = descKeySpecificSessions.keys();
					while(currentKeys.hasMoreElements()){
						String currentKey = (String)currentKeys.nextElement();
						//New login: start time not yet recorded
						if(prevDescKeySpecificSessionsTime != null && !prevDescKeySpecificSessionsTime.containsKey(currentKey)){
							long currentTimeMillis = System.currentTimeMillis();
							loginCount = loginCount + 1;
							prevDescKeySpecificSessionsTime.put(currentKey, new Long(currentTimeMillis));
						}
					}
					
					//User count is the number of sessions with a recorded start time
					if(prevDescKeySpecificSessionsTime != null){
						// Example: last poll {a,b,c}, now {b,c,d}; a is a logout and loses its
						// start time, d is a login and gains one, leaving {b,c,d}, so users 3,
						// logins 1 and login percent 33.33.
						userCount = prevDescKeySpecificSessionsTime.size();
					}					
					if(userCount > 0)
						loginPct = (loginCount * 100)/userCount;
				}
				//If it is not first time and previous session is null and currentsession is not 0				
				if(!isFirstTime && (prevDescKeySpecificSessions == null || prevDescKeySpecificSessions.size() == 0)){
					userCount = 0;
					loginCount = 0;					
					loginPct = 0;	
					logoutCount = 0;
					
					// With no previous sessions, every current session counts as a login and gets
					// the current time as its start.
					if(descKeySpecificSessions != null && descKeySpecificSessions.size() > 0) {
						Enumeration currentKeys = descKeySpecificSessions.keys();
						while(currentKeys.hasMoreElements()){
							String currentKey = (String)currentKeys.nextElement();
							if(!prevDescKeySpecificSessions.containsKey(currentKey)){
								if(prevSessionStartTime != null){
									long currentTimeMillis = System.currentTimeMillis();
									loginCount = loginCount + 1;
									prevDescKeySpecificSessionsTime.put(currentKey, new Long(currentTimeMillis));
								}
							}
						}
					}
					if(prevDescKeySpecificSessionsTime != null){
						userCount = prevDescKeySpecificSessionsTime.size();
					}					
					if(userCount > 0)
						loginPct = (loginCount * 100)/userCount;					
				}
				//If user sessions are not first time, and current sessions are null and previous are not null
				if(!isFirstTime && (descKeySpecificSessions == null || descKeySpecificSessions.size() == 0)){
					userCount = 0;
					loginCount = 0;					
					loginPct = 0;
					logoutCount = 0;
					if(prevDescKeySpecificSessions != null && prevDescKeySpecificSessions.size() > 0) {
						// With no current sessions, every previous session is treated as logged
						// out, using the same start-time and duration rules as above.
						Enumeration prevKeys = prevDescKeySpecificSessions.keys();
						while(prevKeys.hasMoreElements()) {
							String prevKey = (String)prevKeys.nextElement();
							ArrayList sessionData = (ArrayList)prevDescKeySpecificSessions.get(prevKey);

							long sessionStartTime = 0;
							double currentTimeMillis = System.currentTimeMillis();
							if(prevDescKeySpecificSessionsTime != null && prevDescKeySpecificSessionsTime.containsKey(prevKey)){
								Long startTime = (Long)prevDescKeySpecificSessionsTime.get(prevKey);
								if(startTime != null) {
									sessionStartTime = startTime;
								}else {
									continue;  //if session start time is null, this should not get noise data
								}
								prevDescKeySpecificSessionsTime.remove(prevKey);
								if(sessionData != null && sessionData.size()> 0){
									double userLogonDuration = (currentTimeMillis - sessionStartTime)/(60 * 1000d);
									if(userLogonDuration < 0){
										continue;
									}
									sessionData.add(round(userLogonDuration, 4));
									logoutCount = logoutCount + 1;
									logoutSessions.put(prevKey, sessionData);
								}	
							}
						}
						// Start times left after the removals become the user count; logins and
						// login percent stay 0.
						if(prevDescKeySpecificSessionsTime != null){
							userCount = prevDescKeySpecificSessionsTime.size();
						}
					}
				}
				// Neither previous nor current sessions: all four values are zero.
				if(!isFirstTime && (descKeySpecificSessions == null || descKeySpecificSessions.size() == 0)) {
					if((prevDescKeySpecificSessions == null || prevDescKeySpecificSessions.size() == 0)) {
						userCount = 0;
						loginCount = 0;					
						loginPct = 0;
						logoutCount = 0;
					}	
				}
				//First run: only start times are recorded, login and logout measures are unavailable (-5)
				if(isFirstTime){
					// Registers a start-time table when none exists for this descriptor, so later
					// polls find one to compare against.
					if(prevDescKeySpecificSessionsTime == null){
						prevDescKeySpecificSessionsTime = new Hashtable();
						prevSessionStartTime.put(descKey, prevDescKeySpecificSessionsTime);
					}
					// The -5 totals are set for every descriptor of the first poll and never
					// summed, so the All measure also reports -5 for logins, login percent and
					// logouts.
					loginAllCount = -5;
					loginAllPct = -5;
					logoutAllCount = -5;
					userCount = 0;
					loginCount = -5;
					loginPct = -5;
					logoutCount = -5;
					if(descKeySpecificSessions != null && descKeySpecificSessions.size() > 0) {
						// The first poll reports the current session count as users; all its
						// sessions share one start time, the time of this poll.
						userCount = descKeySpecificSessions.size();
						Enumeration currentKeys = descKeySpecificSessions.keys();
						long currentTimeMillis = System.currentTimeMillis();
						while(currentKeys.hasMoreElements()){
							String currentKey = (String)currentKeys.nextElement();
							prevDescKeySpecificSessionsTime.put(currentKey, new Long(currentTimeMillis));
						}
					}
				}
				userAllCount  = userAllCount + userCount;
				if(!isFirstTime){
					loginAllCount = loginAllCount + loginCount;
					logoutAllCount = logoutAllCount + logoutCount;
				}				
				// A descriptor with no sessions gets an empty table, so the next poll finds
				// non-null previous data and treats every session then present as a login.
				if(descKeySpecificSessions != null &&
				   descKeySpecificSessions.size() > 0) {
					prevSessions.put(descKey, descKeySpecificSessions);
					currentSessionDDHash.put(descKey, descKeySpecificSessions);
				}else {
					prevSessions.put(descKey, new Hashtable());
				}
				logoutSessionDDHash.put(descKey, logoutSessions);				
				// Measure values in fixed order: users, logins, login percent, logouts.
				ArrayList tmpList = new ArrayList();
				tmpList.add(new Double(userCount));
				tmpList.add(new Double(loginCount));
				tmpList.add(new Double(loginPct));				
				tmpList.add(new Double(logoutCount));
				addNewMeasure(descKey, tmpList);
			}
			// The All name follows the group: Server takes the first machine type prefix and
			// Client the second, in the old or new style; any other group key yields plain All.
			String allMetricName = "All";
			if(key.equalsIgnoreCase("Server")){
				allMetricName = machineType[0] + ":" + "All";
				if(isReportByNewDescriptor){
					allMetricName = newMachineType[0] + ":" + "All";
				}
			}else if(key.equalsIgnoreCase("Client")){
				allMetricName = machineType[1] + ":" + "All";
				if(isReportByNewDescriptor){
					allMetricName = newMachineType[1] + ":" + "All";
				}
			}
			// Group login percent is total logins over total users, e.g. 1 login among 4 users
			// gives 25; with no logins it stays 0, and on the first poll it stays -5.
			if(userAllCount > 0) {
				if(loginAllCount > 0)
					loginAllPct = (loginAllCount * 100)/userAllCount;
			}	
			ArrayList tmpList = new ArrayList();
			tmpList.add(new Double(userAllCount));
			tmpList.add(new Double(loginAllCount));
			tmpList.add(new Double(loginAllPct));				
			tmpList.add(new Double(logoutAllCount));
			addNewMeasure(allMetricName, tmpList);
		}
	}
	
	/**
	 * Applies the same per-descriptor rules as addToReportByMachineTypeMeasures to the flat HDX
	 * and RDP tables, with a single All measure summed over both.
	 */
	private void addToAllMeasures(Hashtable sessionsByType) {
		double userAllCount = 0;
		double loginAllCount = 0;
		double loginAllPct = 0;
		double logoutAllCount = 0;
		
		Enumeration descriptorKeys = sessionsByType.keys();
		while(descriptorKeys.hasMoreElements()) {
			String key = (String) descriptorKeys.nextElement();
			Hashtable keySpecificSessions = (Hashtable)sessionsByType.get(key);
			Hashtable prevKeySpecificSessions = (Hashtable)prevSessions.get(key);
			Hashtable prevKeySpecificSessionsTime = (Hashtable)prevSessionStartTime.get(key);
			double userCount = 0;
			double loginCount = 0;
			double loginPct = 0;
			double logoutCount = 0;
			
			Hashtable logoutSessions = new Hashtable();
			//Both previous and current sessions are present
			if(prevKeySpecificSessions != null && 
			   prevKeySpecificSessions.size() > 0 &&
			   keySpecificSessions != null &&
			   keySpecificSessions.size() > 0) {
				// Sessions absent now are logouts: their duration in minutes is appended to the
				// old row and their start time is removed.
				Enumeration prevKeys = prevKeySpecificSessions.keys();
				while(prevKeys.hasMoreElements()) {
					String prevKey = (String)prevKeys.nextElement();
					ArrayList sessionData = (ArrayList)prevKeySpecificSessions.get(prevKey);
					if(!keySpecificSessions.containsKey(prevKey)) {
						//User Logged out
						long sessionStartTime = 0;
						double currentTimeMillis = System.currentTimeMillis();
						if(prevKeySpecificSessionsTime != null && prevKeySpecificSessionsTime.containsKey(prevKey)){
							Long startTime = (Long)prevKeySpecificSessionsTime.get(prevKey);
							if(startTime != null) {
								sessionStartTime = startTime;
							}else {
								continue;  //if start time is null, it should not get noise data
							}
							prevKeySpecificSessionsTime.remove(prevKey);
							if(sessionData != null && sessionData.size()> 0){
								double userLogonDuration = (currentTimeMillis - sessionStartTime)/(60 * 1000d);
								if(userLogonDuration < 0){
									continue;
								}
								sessionData.add(round(userLogonDuration, 4));
								logoutCount = logoutCount + 1;
								logoutSessions.put(prevKey, sessionData);
							}
						}
					}
				}

				// Current sessions without a start time are new logins, stamped with the current
				// time.
				Enumeration currentKeys = keySpecificSessions.keys();
				while(currentKeys.hasMoreElements()){
					String currentKey = (String)currentKeys.nextElement();
					//New login: start time not yet recorded
					if(prevKeySpecificSessionsTime != null && !prevKeySpecificSessionsTime.containsKey(currentKey)){
						long currentTimeMillis = System.currentTimeMillis();
						loginCount = loginCount + 1;
						prevKeySpecificSessionsTime.put(currentKey, new Long(currentTimeMillis));
					}
				}
				//User count is the number of sessions with a recorded start time
				if(prevKeySpecificSessionsTime != null){
					// Users are the sessions holding a start time after this poll's removals and
					// additions.
					userCount = prevKeySpecificSessionsTime.size();
				}					
				if(userCount > 0)
					loginPct = (loginCount * 100)/userCount;
			}
			//If it is not first time and previous session is null and currentsession is not 0				
			if(!isFirstTime && (prevKeySpecificSessions == null || prevKeySpecificSessions.size() == 0)){
				userCount = 0;
				loginCount = 0;					
				loginPct = 0;	
				logoutCount = 0;
				// When there were no sessions last poll, every current session is a login.
				if(keySpecificSessions!= null && keySpecificSessions.size() > 0) {
					Enumeration currentKeys = keySpecificSessions.keys();
					while(currentKeys.hasMoreElements()){
						String currentKey = (String)currentKeys.nextElement();
						if(!prevKeySpecificSessions.containsKey(currentKey)){
							if(prevSessionStartTime != null){
								long currentTimeMillis = System.currentTimeMillis();
								loginCount = loginCount + 1;
								prevKeySpecificSessionsTime.put(currentKey, new Long(currentTimeMillis));
							}
						}
					}
				}
				if(prevKeySpecificSessionsTime != null){
					userCount = prevKeySpecificSessionsTime.size();
				}					
				if(userCount > 0)
					loginPct = (loginCount * 100)/userCount;					
			}
			//If user sessions are not first time, and current sessions are null and previous are not null
			if(!isFirstTime && (keySpecificSessions == null || keySpecificSessions.size() == 0)){
				userCount = 0;
				loginCount = 0;					
				loginPct = 0;
				logoutCount = 0;
				
				if(prevKeySpecificSessions != null && prevKeySpecificSessions.size() > 0) {
					// With no current sessions, every previous session with a recorded start time
					// becomes a logout.
					Enumeration prevKeys = prevKeySpecificSessions.keys();
					while(prevKeys.hasMoreElements()) {
						String prevKey = (String)prevKeys.nextElement();
						ArrayList sessionData = (ArrayList)prevKeySpecificSessions.get(prevKey);
						long sessionStartTime = 0;
						double currentTimeMillis = System.currentTimeMillis();
						if(prevKeySpecificSessionsTime != null && prevKeySpecificSessionsTime.containsKey(prevKey)){
							Long startTime = (Long)prevKeySpecificSessionsTime.get(prevKey);
							if(startTime != null) {
								sessionStartTime = startTime;
							}else {
								continue;  //if start time is null, this should not get noise data
							}
							prevKeySpecificSessionsTime.remove(prevKey);
							if(sessionData != null && sessionData.size()> 0){
								double userLogonDuration = (currentTimeMillis - sessionStartTime)/(60 * 1000d);
								if(userLogonDuration < 0){
									continue;
								}
								sessionData.add(round(userLogonDuration, 4));
								logoutCount = logoutCount + 1;
								logoutSessions.put(prevKey, sessionData);
							}	
						}
					}
					if(prevKeySpecificSessionsTime != null){
						userCount = prevKeySpecificSessionsTime.size();
					}
				}
			}
			if(!isFirstTime && (keySpecificSessions == null || keySpecificSessions.size() == 0)) {
				if((prevKeySpecificSessions == null || prevKeySpecificSessions.size() == 0)) {
					userCount = 0;
					loginCount = 0;					
					loginPct = 0;
					logoutCount = 0;
				}	
			}
			
			//First run: only start times are recorded, login and logout measures are unavailable (-5)
			if(isFirstTime){
				// Registers a start-time table when none exists, so the next poll can match
				// sessions against it.
				if(prevKeySpecificSessionsTime == null){
					prevKeySpecificSessionsTime = new Hashtable();
					prevSessionStartTime.put(key, prevKeySpecificSessionsTime);
				}
				loginAllCount = -5;
				loginAllPct = -5;
				logoutAllCount = -5;
				userCount = 0;
				loginCount = -5;
				loginPct = -5;
				logoutCount = -5;
				if(keySpecificSessions != null && keySpecificSessions.size() > 0) {
					// First poll: users are the current sessions, all stamped with one shared
					// time.
					userCount = keySpecificSessions.size();
					Enumeration currentKeys = keySpecificSessions.keys();
					long currentTimeMillis = System.currentTimeMillis();
					while(currentKeys.hasMoreElements()){
						String currentKey = (String)currentKeys.nextElement();
						prevKeySpecificSessionsTime.put(currentKey, new Long(currentTimeMillis));		
					}
				}
			}
			// Users are always summed, but logins and logouts are summed only after the first
			// poll, so the first All measure keeps -5 for them.
			userAllCount = userAllCount + userCount;
			if(!isFirstTime){
				loginAllCount = loginAllCount + loginCount;
				logoutAllCount = logoutAllCount + logoutCount;	
			}
			// Stored rows become the previous sessions of the next poll; an empty table replaces a
			// descriptor with no sessions.
			if(keySpecificSessions != null &&
					   keySpecificSessions.size() > 0) {
				prevSessions.put(key, keySpecificSessions);
				currentSessionDDHash.put(key, keySpecificSessions);
			}else {
				prevSessions.put(key, new Hashtable());
			}
			logoutSessionDDHash.put(key, logoutSessions);
			
			ArrayList tmpList = new ArrayList();
			tmpList.add(new Double(userCount));
			tmpList.add(new Double(loginCount));
			tmpList.add(new Double(loginPct));				
			tmpList.add(new Double(logoutCount));
			addNewMeasure(key, tmpList);
		}
		// Without machine-type grouping the summed measure is always named All.
		String allMetricName = "All";
		if(userAllCount > 0) {
			if(loginAllCount > 0)
				loginAllPct = (loginAllCount * 100)/userAllCount;
		}		
		ArrayList tmpList = new ArrayList();
		tmpList.add(new Double(userAllCount));
		tmpList.add(new Double(loginAllCount));
		tmpList.add(new Double(loginAllPct));				
		tmpList.add(new Double(logoutAllCount));
		addNewMeasure(allMetricName, tmpList);
	}

	
	/**
	 * Splits rows into four tables keyed computer:user: MultiSession rows go under Server and
	 * SingleSession rows under Client, each split into HDX (protocol ICA or HDX) and RDP (any
	 * other protocol). Rows of any other session type are dropped.
	 */
	private Hashtable getSessionsByMachineType(ArrayList controllerOutput) {
		Hashtable retSessionHash = new Hashtable();
		Hashtable multiSessionHdxHash = new Hashtable();
		Hashtable multiSessionRdpHash = new Hashtable();
		Hashtable singleSessionHdxHash = new Hashtable();
		Hashtable singleSessionRdpHash = new Hashtable();
		
		int cntr=0;
		int maxcount = controllerOutput.size();
		while(cntr < maxcount) {
			ArrayList uList = (ArrayList)controllerOutput.get(cntr++);
			// Field 0 holds the computer, 1 the user, 18 the protocol and 32 the session type.
			if(uList ==null||uList.size() <35) continue;
			String computer = (String)uList.get(0);
			String user = (String)uList.get(1);
			String protocol = (String)uList.get(18);
			String sessionType = (String)uList.get(32);
			// Repeated computer:user pairs keep only the last row read.
			String key=computer+":"+user;
			if(sessionType.equalsIgnoreCase("SingleSession")){
				if (protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX")) {
					singleSessionHdxHash.put(key, uList);
				}else if (protocol.equalsIgnoreCase("RDP")) {
					singleSessionRdpHash.put(key, uList);
				} else {
					singleSessionRdpHash.put(key, uList);
				}
			}else if(sessionType.equalsIgnoreCase("MultiSession")){
				if (protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX")) {
					multiSessionHdxHash.put(key, uList);
				}else if (protocol.equalsIgnoreCase("RDP")) {
					multiSessionRdpHash.put(key, uList);
				} else {
					multiSessionRdpHash.put(key, uList);
				}
			}
		}
		Hashtable multiSessionDDHash = new Hashtable();
		Hashtable singleSessionDDHash = new Hashtable();
		// Descriptor keys must match the ones setInitializeForDD seeds for the same descriptor
		// style, so previous data is found on the next poll.
		if(isReportByNewDescriptor) {
			multiSessionDDHash.put("Server OS Machines:HDX", multiSessionHdxHash);
			multiSessionDDHash.put("Server OS Machines:RDP", multiSessionRdpHash);
			singleSessionDDHash.put("Desktop OS Machines:HDX", singleSessionHdxHash);
			singleSessionDDHash.put("Desktop OS Machines:RDP", singleSessionRdpHash);
		}else {
			multiSessionDDHash.put("Windows Server OS:HDX", multiSessionHdxHash);
			multiSessionDDHash.put("Windows Server OS:RDP", multiSessionRdpHash);
			singleSessionDDHash.put("Windows Client OS:HDX", singleSessionHdxHash);
			singleSessionDDHash.put("Windows Client OS:RDP", singleSessionRdpHash);			
		}
		retSessionHash.put("Server", multiSessionDDHash);
		retSessionHash.put("Client", singleSessionDDHash);
		return retSessionHash;
	}
	
	/**
	 * Splits rows into HDX (protocol ICA or HDX) and RDP (any other protocol) tables keyed
	 * computer:user, regardless of session type; a repeated key keeps the last row.
	 */
	private Hashtable getSessionsByProtocolType(ArrayList controllerOutput) {
		Hashtable retSessionHash = new Hashtable();
		Hashtable hdxSessionsHash = new Hashtable();
		Hashtable rdpSessionsHash = new Hashtable();
		int cntr=0;
		int maxcount = controllerOutput.size();
		while(cntr < maxcount) {
			ArrayList uList = (ArrayList)controllerOutput.get(cntr++);
			if(uList ==null||uList.size() <35) continue;
			String computer = (String)uList.get(0);
			String user = (String)uList.get(1);
			String protocol = (String)uList.get(18);
			String key=computer+":"+user;
			if (protocol.equalsIgnoreCase("ICA") || protocol.equalsIgnoreCase("HDX")) {
				hdxSessionsHash.put(key, uList);
			} else if (protocol.equalsIgnoreCase("RDP")) {
				rdpSessionsHash.put(key, uList);
			} else {
				rdpSessionsHash.put(key, uList);
			}
		}
		retSessionHash.put("HDX", hdxSessionsHash);
		retSessionHash.put("RDP", rdpSessionsHash);
		return retSessionHash;
	}
	
	/**
	 * Seeds empty previous-session and start-time tables for each key the chosen grouping
	 * produces: four prefix:protocol keys by machine type, or HDX and RDP otherwise.
	 */
	private void setInitializeForDD() {
		if(isReportByMachineType) {
			for(int i=0;i<machineType.length;i++) {
				for(int j=0;j<descriptor.length;j++) {
					if(descriptor[j].equalsIgnoreCase("All"))
						continue;
					String key = machineType[i]+":"+descriptor[j];
					if(isReportByNewDescriptor) {
						key = newMachineType[i]+":"+descriptor[j];
					}
					prevSessions.put(key, new Hashtable());
					prevSessionStartTime.put(key, new Hashtable());					
				}
			}
		}else {
			for(int i=0;i<descriptor.length;i++) {
				String key = descriptor[i];
				if(key.equalsIgnoreCase("All"))
					continue;
				prevSessions.put(key, new Hashtable());
				prevSessionStartTime.put(key, new Hashtable());
			}
		}
		
	}
}
