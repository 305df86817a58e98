/*
 * Scans the log lines collected for this reporting name, records one entry per broker session for
 * each login and logout event, and reports the two counts as measures. computeMeasures calls
 * collectMeasures, takes the line list stored in measureLogLinesHash under reportingName, and
 * hands it to readLogFile. readLogFile rebuilds logInHash_DD and logOutHash_DD, which
 * HrznLoginTest_DD later reads to build detail lines. For each logout it takes the matching entry
 * out of loginDetHash_DD and appLaunchSesnHash_DD and computes a session duration. Errors go to
 * the error file and are not thrown.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Counts the broker user login and logout events found in the collected
 * log lines and keeps their details for the detailed diagnosis.
 **/

public class HrznLoginTest extends HrznTestLogBase {
	/**
	 * Login details keyed by broker session id; each value is [user display name in lower case,
	 * client IP, time, user SID].
	 */
	public Hashtable logInHash_DD = new Hashtable();
	/**
	 * Logout details keyed by broker session id; each value is [user display name, login time from
	 * loginDetHash_DD, logout time, duration in minutes, user SID].
	 */
	public Hashtable logOutHash_DD = new Hashtable();
	public HrznLoginTest(String[] egCfgArgs) {
		super(egCfgArgs);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Drops both detail tables so the next run starts empty.
	 */
	public void freeTest() {
		logInHash_DD = new Hashtable();
		logOutHash_DD = new Hashtable();
	}

	public void computeMeasures(Hashtable cmdArgsHash) {

		try {	
			collectMeasures();
			if(isDebugOn)
				System.out.println("[" + entity + "] measureLogLinesHash --->"+measureLogLinesHash);
			// When there are no collected lines for this reporting name, nothing is parsed and no
			// measure is added.
			if(measureLogLinesHash == null || measureLogLinesHash.size() == 0 || !measureLogLinesHash.containsKey(reportingName))
				return;
			ArrayList logFileLines_List = (ArrayList)measureLogLinesHash.get(reportingName);
			if(isDebugOn)
				System.out.println("[" + entity + "] logFileLines_List --->"+logFileLines_List);
			readLogFile(logFileLines_List);
		} catch(Exception ex) {
			String fullStackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,fullStackTrace);
		}
	}
	public void readLogFile(ArrayList logFileLines_List) {
		// Recreated on each call, so the counts and details cover only the lines passed in this
		// run.
		logInHash_DD = new Hashtable();
		logOutHash_DD = new Hashtable();
		try
		{
			if(logFileLines_List != null && logFileLines_List.size() > 0)
			{
				String lstr = null;
				int idx = 0;
				int size = logFileLines_List.size();
				int length = 0;
				for(int i=0;i<size;i++)
				{
					lstr = (String)logFileLines_List.get(i);
					if(lstr == null || lstr.length() == 0)
						continue;
					lstr = lstr.trim();

					// A line counts only if it carries both the event tag and "[EventLogger]"; the
					// logout check runs only when the login check fails.
					if(lstr.indexOf("[BROKER_USERLOGGEDIN]") >= 0  && lstr.indexOf("[EventLogger]") >= 0)
					{
						if(isDebugOn)
							System.out.println("[" + entity + "] BROKER_USERLOGGEDIN line==>"+lstr);
						length = lstr.length();
						idx = lstr.indexOf("Info_Event:[BROKER_USERLOGGEDIN]");
						if(idx >=0)
						{
							// Skips 33 characters from where "Info_Event:[BROKER_USERLOGGEDIN]"
							// starts: the 32-character tag plus one more character. The text after
							// the next colon is then a comma-separated list of Key=value
							// attributes.
							lstr = lstr.substring(idx+33,length);
							if(lstr == null || lstr.length() == 0)
								continue;
							lstr = lstr.trim();
							length = lstr.length();
							idx = lstr.indexOf(":");
							if(idx >= 0)
							{
								lstr = lstr.substring(idx+1,length).trim();

								StringTokenizer strTokn = new StringTokenizer(lstr,",");
								String crntToken = "";
								String userDisplayName  = "";
								String timeStamp = "";
								String userSID = "";
								String brokerSessionId = "";
								String clientIpAddress = "";
								// Attributes may come in any order and unknown keys are ignored; a
								// missing attribute stays an empty string.
								while(strTokn.hasMoreTokens())
								{
									crntToken = (strTokn.nextToken()).trim();
									if(crntToken.startsWith("ClientIpAddress="))
									{
										clientIpAddress = myStrTokonizer(crntToken);
									}
									else if(crntToken.startsWith("BrokerSessionId="))
									{
										brokerSessionId = myStrTokonizer(crntToken);
									}
									else if(crntToken.startsWith("UserDisplayName="))
									{
										userDisplayName = myStrTokonizer(crntToken).toLowerCase();
									}
									else if(crntToken.startsWith("Time="))
									{
										timeStamp = myStrTokonizer(crntToken);
									}
									else if(crntToken.startsWith("UserSID="))
									{
										userSID = myStrTokonizer(crntToken);
									}
								}
								ArrayList list = new ArrayList();
								list.add(userDisplayName);
								list.add(clientIpAddress);
								list.add(timeStamp);
								list.add(userSID);
								// Keyed by session id, so a second login for the same session
								// replaces the first, and a line without BrokerSessionId is stored
								// under the empty key.
								logInHash_DD.put(brokerSessionId,list);
							}

						}
					}
					else if(lstr.indexOf("[BROKER_USERLOGGEDOUT]") >=0  && lstr.indexOf("[EventLogger]") >= 0)
					{
						if(isDebugOn)
							System.out.println("[" + entity + "] BROKER_USERLOGGEDOUT line==>"+lstr);
						length = lstr.length();
						idx = lstr.indexOf("Info_Event:[BROKER_USERLOGGEDOUT]");
						if(idx >=0)
						{
							// Here 33 characters are exactly the length of
							// "Info_Event:[BROKER_USERLOGGEDOUT]", so the text starts right after
							// the tag.
							lstr = lstr.substring(idx+33,length);
							if(lstr == null || lstr.length() == 0)
								continue;
							lstr = lstr.trim();
							idx = lstr.indexOf(":");
							if(idx >= 0)
							{
								length = lstr.length();

								String msgIdKeyAttrs = lstr.substring(0,idx);
								// The text before the colon must be non-empty, otherwise the line
								// is skipped and not counted.
								if(msgIdKeyAttrs == null || msgIdKeyAttrs.length() == 0)
									continue;
								msgIdKeyAttrs = msgIdKeyAttrs.trim();
								lstr = lstr.substring(idx+1,length).trim();

								StringTokenizer strTokn = new StringTokenizer(lstr,",");
								String crntToken = "";
								String userDisplayName  = "";
								String timeStamp = "";
								String userSID = "";
								String brokerSessionId = "";
								while(strTokn.hasMoreTokens())
								{
									crntToken = (strTokn.nextToken()).trim();
									if(crntToken.startsWith("Time="))
									{
										timeStamp = myStrTokonizer(crntToken);
									}
									else if(crntToken.startsWith("UserSID="))
									{
										userSID = myStrTokonizer(crntToken);
									}
									else if(crntToken.startsWith("BrokerSessionId="))
									{
										brokerSessionId = myStrTokonizer(crntToken);
									}
									else if(crntToken.startsWith("UserDisplayName="))
									{
										userDisplayName = myStrTokonizer(crntToken).toLowerCase();
									}
								}

								String sessionDuration = "";
								String userLoginTime = "";
								ArrayList tempList = null;
								String key = "";
								ArrayList prevEntry = null;
								// Looks up the login stored under "reportingName:sessionId"; with
								// no match the logout is still recorded, with an empty login time
								// and duration.
								if(loginDetHash_DD != null && loginDetHash_DD.size() > 0 && loginDetHash_DD.containsKey(reportingName+":"+brokerSessionId))
								{
									tempList = (ArrayList)loginDetHash_DD.get(reportingName+":"+brokerSessionId);
									// The entry needs at least four values; index 1 supplies the
									// login time shown in the details and index 2 the time used
									// for the duration.
									if(tempList != null && tempList.size() >= 4)
									{
										userLoginTime = ((String)tempList.get(1)).trim();
										String loginTime = (String)tempList.get(2);
										if(loginTime != null && loginTime.length() > 0 && timeStamp != null && timeStamp.length() > 0)
										{
											// Both timestamps must match this pattern, or the
											// duration is left empty.
											SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
											try
											{
											long startTime = (format.parse(loginTime)).getTime();
											long endTime = (format.parse(timeStamp)).getTime();
											// Example: a login at 10:00:00 and a logout at
											// 10:45:30 are 2730000 ms apart, which integer
											// division turns into "45"; an equal or earlier logout
											// time leaves the duration empty.
											if(endTime > startTime)
											{
												// session duration in minutes
												sessionDuration = Long.toString((endTime-startTime)/1000/60);
											}
											}
											catch(ParseException pe)
											{
												if(isDebugOn)
													System.out.println("[" + entity + "] unparsable time==>" + loginTime + " / " + timeStamp);
											}
										}
									}

									// Removing the matched session from both shared tables means a
									// later logout line for the same session finds no login.
									if(loginDetHash_DD != null && loginDetHash_DD.size() > 0 && loginDetHash_DD.containsKey(reportingName+":"+brokerSessionId))
									{
										key = reportingName+":"+brokerSessionId;
										loginDetHash_DD.remove(key); 
									}
									if(appLaunchSesnHash_DD != null && appLaunchSesnHash_DD.size() > 0 && appLaunchSesnHash_DD.containsKey(reportingName+":"+brokerSessionId))
									{
										key = reportingName+":"+brokerSessionId;
										appLaunchSesnHash_DD.remove(key); 
									}
								}

								prevEntry = new ArrayList();
								prevEntry.add(userDisplayName);
								prevEntry.add(userLoginTime);
								prevEntry.add(timeStamp);
								prevEntry.add(sessionDuration);
								prevEntry.add(userSID);
								logOutHash_DD.put(brokerSessionId,prevEntry);
							}

						}

					}
				}
			}	
			if(isDebugOn)
				System.out.println("[" + entity + "] logedIn_HT==>" + logInHash_DD + "  logedIn_HT==>" + logInHash_DD.size());
			
			if(isDebugOn)
				System.out.println("[" + entity + "] logedOut_HT==>" + logOutHash_DD + "  logedOut_HT==>" + logOutHash_DD.size());
			// Measures in order: number of distinct login session ids, then number of distinct
			// logout session ids, as Doubles.
			ArrayList measureList = new ArrayList();

			measureList.add(new Double(logInHash_DD.size()));
			measureList.add(new Double(logOutHash_DD.size()));
			if(isDebugOn)
				System.out.println("[" + entity + "] measureList==>" + measureList + "  measureList==>" + measureList.size());
			addNewMeasure(measureList);
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
			String fullStackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,fullStackTrace);
		}
	}
	// for local testing 
	public static void main(String[] args) { 
		HrznLoginTest test = new HrznLoginTest(args);
		test.computeMeasures(new Hashtable());
	}
}
