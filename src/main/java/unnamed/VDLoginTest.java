/*
 * Counts user sessions between polling cycles and reports four values in order: active, new, rate
 * and closed sessions. Each cycle, getSession refreshes the data held by the superclass and stores
 * getFarmMaster() in isFarmMaster. It then turns the ":Session" lines into a map from "key#user"
 * to a session-number list; when the host is not the master, computeMeasures returns without
 * reporting. computeMeasures compares that map with the previous cycle's map and records a
 * first-seen time for each new session. For each session that has gone, it appends the name, start
 * time and length in minutes to user, starttime and timeduration.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class VDLoginTest extends XenDDCTestBase {

	/**
	 * The map returned by getSession in the previous cycle; it may be null after a cycle with no
	 * session lines.
	 */
	private Hashtable prevSessions = null;
	/**
	 * Key "key#user#sessionNumber" -> Long millis when the session was first seen; its size
	 * becomes the active count.
	 */
	private Hashtable prevSessionStartTime = null;
	/**
	 * user, starttime and timeduration are parallel lists of the sessions closed in the current
	 * cycle, rebuilt at the start of each computeMeasures.
	 */
	public ArrayList user = null;
	public ArrayList starttime = null;
	public ArrayList timeduration = null;
	
	/**
	 * The first cycle only sets a baseline; later cycles compare against it.
	 */
	boolean firstTime = true;
	
	/**
	 * Set by each getSession call.
	 */
	private boolean isFarmMaster = false;

	public VDLoginTest(String[] args) {
		super(args);
		// Matches the four values passed to addNewMeasure.
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}
	
	public static void main(String args[]) {
		VDLoginTest t = new VDLoginTest(args);
		try {
			// Runs three cycles three seconds apart, so the later ones have a previous cycle to
			// compare with; exceptions are ignored.
			for (int i =0; i<3; i++) {
				t.computeMeasures(new Hashtable());
				Thread.sleep(3000);
			}

		} catch (Exception ex) {

		}

	}

	public void freeTest() {
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
	}
	
	/**
	 * Formats with Locale.US as "MM/dd/yyyy" followed by "HH:mm a" (24-hour hour plus an AM/PM
	 * marker); any failure is printed and "-" is returned.
	 */
	private String convertInstallDate(java.util.Date time) {
		String installDate = "-";

		try {

			Locale locale = Locale.US;
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", locale);
			StringBuffer dateStringToSendBack = new StringBuffer("");
			dateStringToSendBack.append(format.format(time));
			format.applyPattern("HH:mm a");
			dateStringToSendBack.append(" ");
			dateStringToSendBack.append(format.format(time));

			installDate = dateStringToSendBack.toString();

		} catch (Exception e) {
			System.out.println(e);
		}

		return installDate;
	}

	public void computeMeasures(Hashtable hash) {
		// The -5.0 starting values are what is reported for any measure that a branch below does
		// not assign.
		double activeSessions = -5.0;
		double newSessions = -5.0;
		double sessionRate = -5.0;
		double closedSessions = -5.0;
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
		// One timestamp serves the whole cycle, so every session first seen now gets the same
		// start time and every duration uses the same end.
		Long currentLong = new Long(System.currentTimeMillis());
		long currentLongData = currentLong.longValue();
		

		// get Session info
		Hashtable currentSessions = getSession();
		
		// getSession returns an empty map when this host is not the master; no values are reported
		// then, and prevSessions is left as it was.
		if (!isFarmMaster) {
			return;
		}

		// Entries with empty session lists are dropped, so the key counts as absent in the
		// comparisons below.
		if (currentSessions != null && currentSessions.size() > 0) {
			Enumeration enums = currentSessions.keys();
			String keyStr = "";
			while (enums.hasMoreElements()) {
				keyStr = (String) enums.nextElement();
				ArrayList l = (ArrayList) currentSessions.get(keyStr);
				if (l.size() == 0) {
					currentSessions.remove(keyStr);
				}
			}
		} 
		
		// Main case, where both cycles have sessions. A key missing now closes all of its previous
		// sessions; a key still present closes only the session numbers that disappeared. Only
		// sessions with a recorded start time and a non-negative duration are counted.
		if ((prevSessions != null && prevSessions.size() > 0) && (currentSessions != null && currentSessions.size() > 0)) {
			
			closedSessions = 0.0;
			Enumeration enums = prevSessions.keys();
			String keyStr = "";
			while (enums.hasMoreElements()) {
				keyStr = (String) enums.nextElement();
				ArrayList prevSess = (ArrayList) prevSessions.get(keyStr);
				ArrayList currSess = (ArrayList) currentSessions
						.get(keyStr);

				if (!currentSessions.containsKey(keyStr)) {
					if (prevSess != null && prevSess.size() > 0) {
						for (int i = 0; i < prevSess.size(); i++) {

							String sessionNumber = (String) prevSess
									.get(i);
							String init = keyStr
									+ "#" + sessionNumber;
							if (prevSessionStartTime != null) {
								Long longTime = (Long) prevSessionStartTime
										.get(init);
								if (longTime != null) {
									long lo = longTime.longValue();
									// Duration in minutes: a session first seen 90000 ms before
									// this cycle gives 1.5.
									double duration = (double) (currentLongData - lo) / 60000;
									if (duration < 0) {

									} else {
										closedSessions = closedSessions + 1.0;
										user.add(init);
										timeduration.add(new Double(duration));
										String time = convertInstallDate(new java.util.Date(
												lo));
										starttime.add(time);
									}
								}
							}
						}
					}
				} else if (currSess != null && prevSess != null && currSess.size() > 0 && prevSess.size() > 0) {
					for (int i = 0; i < prevSess.size(); i++) {
						String sessionNumber = (String) prevSess.get(i);
						String init = keyStr
								+ "#" + sessionNumber;
						if (!currSess.contains(sessionNumber)) {
							if (prevSessionStartTime != null) {
								Long longTime = (Long) prevSessionStartTime.get(init);
								if (longTime != null) {
									long lo = longTime.longValue();
									double duration = (double) (currentLongData - lo) / 60000;
									if (duration < 0) {

									} else {
										closedSessions = closedSessions + 1.0;
										user.add(init);
										timeduration.add(new Double(duration));
										String time = convertInstallDate(new java.util.Date(
												lo));
										starttime.add(time);
									}
								}
							}
						}
					}
				}

			}

			
			// Closed sessions are forgotten, so activeSessions below counts only live ones.
			for (int i = 0; i < user.size(); i++) {
				String username = (String) user.get(i);
				prevSessionStartTime.remove(username);
			}

			newSessions = 0.0;
			activeSessions = 0.0;
			sessionRate = 0.0;
			
			Enumeration enumeration = currentSessions.keys();
			while (enumeration.hasMoreElements()) {
				keyStr = (String) enumeration.nextElement();
				ArrayList currSess = (ArrayList) currentSessions
						.get(keyStr);
				ArrayList prevSess = (ArrayList) prevSessions.get(keyStr);

				// New sessions are those under a new key, or new numbers under an existing key,
				// that have no start time yet; each gets this cycle's time.
				if (!prevSessions.containsKey(keyStr)) {
					if (currSess != null && currSess.size() > 0) {
						for (int i = 0; i < currSess.size(); i++) {
							String sessionNumber = (String) currSess.get(i);
							String init = keyStr + "#" + sessionNumber;
							if(prevSessionStartTime != null) {
									Long longTime = (Long) prevSessionStartTime
											.get(init);
									if(longTime == null) {
										newSessions = newSessions + 1.0;
										prevSessionStartTime.put(init, currentLong);
						
									}
							} 
						}
					}
				} else if (currSess != null && prevSess != null && currSess.size() > 0 && prevSess.size() > 0) {
					for (int i = 0; i < currSess.size(); i++) {
						String sessionNumber = (String) currSess.get(i);
						String init = keyStr + "#" + sessionNumber;
						if (!prevSess.contains(sessionNumber)) {
							if(prevSessionStartTime != null) {
									Long longTime = (Long) prevSessionStartTime
											.get(init);
									if(longTime == null) {
										newSessions = newSessions + 1.0;
										prevSessionStartTime.put(init, currentLong);
										
									}
							} 
						}
					}
				}
			}
			

			if (prevSessionStartTime != null)
				activeSessions = (double) prevSessionStartTime.size();
			
			// The rate is the percentage of active sessions that are new: 2 new out of 8 active
			// gives 25.0. With no active sessions it stays 0.
			if(activeSessions > 0)
				sessionRate = (newSessions * 100)/activeSessions;
			
			
		}	
		
		// Sessions appear after a cycle with none: each current session without a start time
		// counts as new, and closed is 0.
		if (!firstTime && (prevSessions == null || prevSessions.size() == 0) && (currentSessions != null && currentSessions.size() > 0)) {
			newSessions = 0.0;
			activeSessions = 0.0;
			closedSessions = 0.0;
			sessionRate = 0.0;
			String keyStr = "";
			Enumeration enumeration = currentSessions.keys();
			while (enumeration.hasMoreElements()) {
				keyStr = (String) enumeration.nextElement();

				ArrayList currSess = (ArrayList) currentSessions
						.get(keyStr);
				if (currSess != null && currSess.size() > 0) {
					for (int i = 0; i < currSess.size(); i++) {
						String sessionNumber = (String) currSess.get(i);
						String init = keyStr + "#" + sessionNumber;
						if(prevSessionStartTime != null) {
								Long longTime = (Long) prevSessionStartTime
										.get(init);
								if(longTime == null) {
									newSessions = newSessions + 1.0;
									prevSessionStartTime.put(init, currentLong);
								}
						} 
					}
				}
			}
			
			if (prevSessionStartTime != null)
				activeSessions = (double) prevSessionStartTime.size();


			if(activeSessions > 0)
				sessionRate = (newSessions * 100)/activeSessions;
		}
		
		// All sessions vanished: every timed previous session counts as closed and is removed, so
		// activeSessions becomes the number of start times still held.
		if (!firstTime && (currentSessions == null || currentSessions.size() == 0) && (prevSessions != null && prevSessions.size() > 0)) {
			closedSessions = 0.0;
			newSessions = 0.0;
			activeSessions = 0.0;
			sessionRate = 0.0;
			String keyStr = "";
			Enumeration enums = prevSessions.keys();
			while (enums.hasMoreElements()) {
				keyStr = (String) enums.nextElement();
				ArrayList prevSess = (ArrayList) prevSessions.get(keyStr);
				for (int i = 0; i < prevSess.size(); i++) {
					String sessionNumber = (String) prevSess.get(i);
					String init = keyStr + "#" + sessionNumber;
					if(prevSessionStartTime != null) {
							Long longTime = (Long) prevSessionStartTime
									.get(init);
							if(longTime != null) {
							long lo = longTime.longValue();
							double duration = (double) (currentLongData - lo) / 60000;
							
							if (duration < 0) {
							} else {
							
								closedSessions = closedSessions + 1.0;
								user.add(init);
								timeduration.add(new Double(duration));
								String time = convertInstallDate(new java.util.Date(
										lo));
								starttime.add(time);
							}
						}
					} 
				}
			}
			
				for (int i = 0; i < user.size(); i++) {
						String username = (String) user.get(i);
					prevSessionStartTime.remove(username);
				}
				
			
				if (prevSessionStartTime != null){
					activeSessions = (double) prevSessionStartTime.size();
				}
		}


		// No sessions in either cycle: all four values are 0.
		if (!firstTime && (currentSessions == null || currentSessions.size() == 0) && (prevSessions == null || prevSessions.size() == 0)) {
			activeSessions = 0.0;
			newSessions = 0.0;
			sessionRate = 0.0;
			closedSessions = 0.0;
		}

		// Baseline cycle: active is the number of session keys, the other three keep -5.0, and
		// every current session gets this cycle's time as its start.
		if (firstTime) {
			prevSessions = new Hashtable();
			firstTime = false;
			newSessions = -5.0;
			sessionRate = -5.0;
			closedSessions = -5.0;
			activeSessions = 0.0;
			prevSessionStartTime = new Hashtable();
			user = new ArrayList();
			timeduration = new ArrayList();
			starttime = new ArrayList();
			if (currentSessions != null && currentSessions.size() > 0) {
				activeSessions = (double) currentSessions.size();
		
				Enumeration enums = currentSessions.keys();
				String keyStr = "";
				while (enums.hasMoreElements()) {
					keyStr = (String) enums.nextElement();
					ArrayList prevSess = (ArrayList) currentSessions.get(keyStr);
					if (prevSess != null && prevSess.size() > 0) {
						for (int i = 0; i < prevSess.size(); i++) {
							String sessionNumber = (String) prevSess.get(i);
							String init = keyStr + "#" + sessionNumber;
							prevSessionStartTime.put(init, currentLong);
						}
					}
				}
			}
		}

		ArrayList values = new ArrayList();
		values.add(new Double(activeSessions));
		values.add(new Double(newSessions));
		values.add(new Double(sessionRate));
		values.add(new Double(closedSessions));

		addNewMeasure(values);
		// Saved even when null, so the next cycle treats a missing map like an empty one.
		prevSessions = currentSessions;
	}

	private Hashtable getSession() {
		Hashtable sessInfo = null;
		ArrayList sessionInfo = null;

		// collectMetrics runs before the farm-master check and before totalOutputHash is read.
		collectMetrics();
		isFarmMaster = getFarmMaster();

		if (!isFarmMaster) {
			return new Hashtable();
		}

		// Get Session Info
		if (totalOutputHash != null
				&& totalOutputHash.containsKey(reportingName + ":Session"))
			sessionInfo = (ArrayList) totalOutputHash.get(reportingName
					+ ":Session");

		// Returns null, not an empty map, when there are no session lines; computeMeasures handles
		// both the same way.
		if (sessionInfo == null || sessionInfo.size() == 0)
			return null;

		int size = sessionInfo.size();
		if (sessionInfo != null && size > 0) {
			sessInfo = new Hashtable();
			for (int i = 0; i < size; i++) {

				String eachRecord = (String) sessionInfo.get(i);
				eachRecord = eachRecord.trim();
				if (eachRecord != null && eachRecord.length() > 0) {

					// Records are ";"-separated with at least four fields: key, user, session
					// number, client name and an optional fifth. The user name is cut at the first
					// "$", so "S1;u1$x;3;c" maps "S1#u1" to ["3"]. A later record with the same
					// key and user replaces the earlier one.
					StringTokenizer strTokens = new StringTokenizer(eachRecord,
							";");

					if (strTokens.countTokens() >= 4) {
						ArrayList eachList = new ArrayList();
						String keyVal = strTokens.nextToken().trim()
								+ "";

						String userName = strTokens.nextToken()
								.trim();
						String sessionNumber = strTokens.nextToken()
								.trim();
						// client name
						strTokens.nextToken();
						// delivery group, absent in four-field records
						if (strTokens.hasMoreTokens())
							strTokens.nextToken();

						if (userName != null && userName.indexOf("$") > -1)
							userName = userName.substring(0, userName
									.indexOf("$"));

						eachList.add(sessionNumber);
						keyVal = keyVal + "#" + userName;

						sessInfo.put(keyVal, eachList);
						
					}

				}
			}
		}

		return sessInfo;

	}

}
