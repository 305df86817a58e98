/*
 * Builds the detailed-diagnosis lines for one user's current sessions from the map
 * VCSessionTest.computeMeasures fills, then uploads them. Current_sessions_dd finds the user whose
 * name matches query without its first character. sortIdleSessions turns each of that user's
 * session lists into a fieldSep-joined line and orders the lines by the stored login time, largest
 * first. getDateDifferenceStringforUptime renders that time as text such as "1 Hr 2 Mins 5 Secs ".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCSessionTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	/**
	 * Unit sizes in seconds, from year down to second. A year is taken as 360 days and a month as
	 * 30, so 60 days print as 2 Mths.
	 */
	private static long[] boundaryLimits  = {(long) 360*24*3600, 30*24*3600, 24*3600, 3600, 60, 1};  //month 30 days e.g.60days=2month
	private static String[] boundaries = {"Yr","Mth","Day","Hrs","Min","Sec"};
	/**
	 * uptime_bound holds the singular labels used when a unit's count is exactly 1;
	 * uptime_boundaries holds the plural ones.
	 */
	private static String[] uptime_bound = {"Yr","Mth","Day","Hr","Min","Sec"};	
	private static String[] uptime_boundaries = {"Yrs","Mths","Days","Hrs","Mins","Secs"};
	private static final String BLANK_SPACE = " "; 
	
	
	public VCSessionTest_DD(String args) {
		super(args);
	}
	
	public void Current_sessions_dd(String r_dataFile
            , String starttime
    		, String testName
    		, String ipData
    		, String testType
    		, String Entity
    		, String query
    		, String Serviceid
    		, String itemType
    		, String ConnType
    		, EgTest egTestObj
    		) {
		
		VCSessionTest sessionObj;
		sessionObj = (VCSessionTest) egTestObj;

		String SessionParent = query.substring(1);
		
		Hashtable h_sessions = sessionObj.ht_UserSessionsDD;
		
		if (h_sessions != null) {
			Enumeration users = h_sessions.keys();
			
			while (users.hasMoreElements()) {
				String username = (String) users.nextElement();
				
				// The match ignores letter case, and every matching name has its lines added.
				if (SessionParent.equalsIgnoreCase(username)) {
					Hashtable htSessions = (Hashtable) h_sessions.get(username);
					
					if ( (htSessions != null) && (htSessions.size() > 0) ) {
						//Sort the user's sessions and add each one as a DD line
						ArrayList sortedSessionsList = sortIdleSessions(htSessions);
						if ( (sortedSessionsList != null) && (sortedSessionsList.size() > 0) ) {
							for (int i = 0; i < sortedSessionsList.size(); i++) {
									addLine((String) sortedSessionsList.get(i));
							}
						}
					}
				}
			}
		}
		
		// Only the upload is inside the try; the cast and query.substring(1) above are outside it.
		try {
			uploadStatus = uploadResults(r_dataFile, starttime, ipData, testType, Entity, query, Serviceid, itemType, ConnType);
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
	private ArrayList sortIdleSessions(Hashtable htSessions) {
		if ( (htSessions == null) || (htSessions.size() == 0) ) {
			return null;
		}

		long loginTime = 0;
		String location = "-";
		String ipAddress = "-";
		String sessionKey = "-";
		// idleMinutes and sessionsArr are parallel arrays with one slot per session. A skipped
		// session still advances i, so its slots keep 0 and null.
		int length = htSessions.size();
		long[] idleMinutes = new long[length];
		long idleTemp = 0;
		String sinceLoginText, lineTemp;
		String[] sessionsArr = new String[length];
		String valFinal = "";
		int i = 0;

		Enumeration enumSessions = htSessions.keys();

		while (enumSessions.hasMoreElements()) {
			String key = (String) enumSessions.nextElement();      //get the key

			ArrayList sessionsList = (ArrayList) htSessions.get(key);      //get its value
			if ( (sessionsList == null) || (sessionsList.size() < 3) ) {
				i++;
				continue;
			}
				
			location = (String) sessionsList.get(0);
			if ( (location == null) || (location.length() <=0) ){
				location = " - ";
			}
			
			ipAddress = (String) sessionsList.get(1);
			if ( (ipAddress == null) || (ipAddress.length() <=0) ){
				ipAddress = " - ";
			}
			
			sessionKey = (String) sessionsList.get(2);
			if ( (sessionKey == null) || (sessionKey.length() <=0) ){
				sessionKey = " - ";
			}
			
			
			// Slot 3 holds the login time that VCSessionTest stores; that value is both formatted
			// and used as the sort key.
			Long tempLong = (Long) sessionsList.get(3);
			if (tempLong != null) {
				try {
					loginTime =tempLong.longValue();
					sinceLoginText = getDateDifferenceStringforUptime(loginTime);
					idleMinutes[i] = loginTime;      //add the value to idleMinutes
				} catch (NumberFormatException e) {
					idleMinutes[i] = 0;
					sinceLoginText = "-";
				}
			} else {
				sinceLoginText = "-";
			}
			
			String userName = (String) sessionsList.get(4);
			if ( (userName == null) || (userName.length() <=0) ){
				userName = "-";
			}
			
			// Line layout: user, location, IP, session key, formatted time.
			valFinal = userName + fieldSep + location + fieldSep + ipAddress + fieldSep + sessionKey + fieldSep + sinceLoginText;
			
			sessionsArr[i] = valFinal;      //add the DD string to the sessionsArr
			valFinal = "";
			i++;  //increment to get the next member of sessionsList
		}

		//Now sort idleMinutes and sessionsArr together.
		//The order is descending by idleMinutes
		for (int j = 0; j < length; j++) {
			for (int k = 0; k < j; k++) {
				if (idleMinutes[j] > idleMinutes[k]) {
					//Exchange
					idleTemp = idleMinutes[j];
					idleMinutes[j] = idleMinutes[k];
					idleMinutes[k] = idleTemp;

					//Similarly exchange in sessionsArr
					lineTemp = sessionsArr[j];
					sessionsArr[j] = sessionsArr[k];
					sessionsArr[k] = lineTemp;
				}
			}
		}

		ArrayList sortedSessionsList = new ArrayList(Arrays.asList(sessionsArr));
		return sortedSessionsList;
	}

	
	public String getDateDifferenceStringforUptime(long milliSecondsDiff) {
		StringBuffer sbDateDiff = new StringBuffer();
			
		// Zero returns "0 Secs" straight away, since the loop below would append nothing for it.
		if(milliSecondsDiff==0) {
			sbDateDiff.append(milliSecondsDiff);
			sbDateDiff.append(BLANK_SPACE);
			sbDateDiff.append(uptime_boundaries[uptime_boundaries.length-1]);
			return sbDateDiff.toString();
		}

		int i=0;
		long valLeft =0;

		// Each unit the value reaches adds its count and label, and the remainder carries on to
		// the next unit. Example: 3725 gives 1 Hr (rest 125), 2 Mins (rest 5), 5 Secs.
		for (; i<boundaryLimits.length; i++) {
			if (milliSecondsDiff >= boundaryLimits[i]) {
				valLeft = milliSecondsDiff / boundaryLimits[i];
				milliSecondsDiff = milliSecondsDiff % boundaryLimits[i];

				sbDateDiff.append(valLeft);
				sbDateDiff.append(BLANK_SPACE);
				
				if (valLeft == 1)
				{
					sbDateDiff.append(uptime_bound[i]);
					sbDateDiff.append(BLANK_SPACE);
				}
				else if(valLeft > 1)
				{
					sbDateDiff.append(uptime_boundaries[i]);
					sbDateDiff.append(BLANK_SPACE);
				}
			}
		}

		if ( (milliSecondsDiff > 0) && (i>0) ) {
			sbDateDiff.append(milliSecondsDiff);
			sbDateDiff.append(BLANK_SPACE);
			sbDateDiff.append(boundaries[i]);
			sbDateDiff.append(BLANK_SPACE);
		}
		
		return sbDateDiff.toString();
	}
}
