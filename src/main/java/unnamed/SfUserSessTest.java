/*
 * Measures Salesforce user sessions per session type by querying AuthSession records on each cycle
 * and publishing four counts per type: active, about to expire, expired and new. The constructor
 * reads credentials and the active-session drill-down settings. computeMeasures logs in, pages
 * through the query with queryMore, and classifies each session by its expiry time (last modified
 * plus NumSecondsValid) against the current time and the previous run's end. It also collects
 * formatted detail lines into the four dd hashtables, logs out, and calls addNewMeasure once per
 * type. State that carries over between runs is lastTestEndTime, isFirstTime, the user-name cache
 * and the cached time zone; freeTest resets the detail tables and stopTest resets the name cache.
 */
package unnamed;

import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SfUserSessTest extends GenericTest
{

/**
 * Created by login() at the start of each computeMeasures run and closed by logout() in its
 * finally block.
 */
private PartnerConnection sessConnection;
private String username = "";
private String password = "";
/**
 * Upper bound on active-session detail lines kept per session type; stays 0 unless
 * show_Active_Session_DD is "yes".
 */
private int sessionDDCount = 0;

/**
 * Caches user id to display name across runs so getUser queries each user only once, until
 * stopTest replaces the table.
 */
Hashtable userIdMap = new Hashtable();
/**
 * Filled on the first successful lookup in changeToUserTimezone and reused for the object's
 * lifetime.
 */
private String userTimeZone = null;

/**
 * Start of the next classification window; only meaningful once isFirstTime is false.
 */
public long lastTestEndTime = 0;
private boolean isFirstTime = true;

private boolean isActiveDDenabled = false;

/**
 * Shared by all instances and loaded lazily; the length check treats the initial value as not yet
 * loaded.
 */
private static String fieldSep = new String("");
/**
 * Lock object for the one-time load of fieldSep.
 */
private static String sync0 = new String("x");

// DD to store the sessions
// The hashtable maps from the session type , i.e. UI, API, ... to
// an ArrayList of details of the session.

public Hashtable ddActiveSession = new Hashtable();
public Hashtable ddExpiredSession = new Hashtable();
public Hashtable ddAboutToExpire = new Hashtable();
public Hashtable ddNewSession = new Hashtable();
        
				 
public SfUserSessTest(String theArgs[]) 
{
	super(theArgs);
	
	// this is a new type of test that needs agentless drill-down info.
	// so this boolean flag is set to true.
	isNewDynamicInfoTest = true;
	
	needAgentlessDD = true;

	// The check is repeated inside the lock so that two constructors racing here load the
	// separator only once.
	if (fieldSep.length() == 0) {
		synchronized (sync0) {
			if (fieldSep.length() == 0) {
				fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}
	}

   username = getValueForParam("email"); 
   password = getValueForParam("password"); 
   String activeSessionDdLimit = getValueForParam("Active_Session_dd_Limit");
   String showActiveSession_dd = getValueForParam("show_Active_Session_DD");
   
   // On invalid credentials the constructor returns early, leaving the drill-down settings at
   // their defaults (no active-session details).
   if (username == null || username.trim().length() == 0 ||
       username.equalsIgnoreCase("NULL")|| username.equalsIgnoreCase("none"))
   {
   	logToErrorFile("Error", this.entity, "Salesforce : User Name is not valid ..");
   	return;
   }
   if (password == null || password.trim().length() == 0 || 
        password.equalsIgnoreCase("NULL")||password.equalsIgnoreCase("none"))
   {
   	logToErrorFile("Error", this.entity, "Salesforce : Password is not valid ..");
   	return;
   }
   
 
	// Values other than "yes" or "no" leave the defaults; with "yes", a limit of "10" lets up to
	// ten active sessions per type be listed.
	if(showActiveSession_dd.equalsIgnoreCase("no"))
		sessionDDCount = 0;
	else if(showActiveSession_dd.equalsIgnoreCase("yes")) {
		sessionDDCount = Integer.parseInt(activeSessionDdLimit);
		isActiveDDenabled = true;
	}
    
}

/**
 * theStatsTable is not read; results are reported through addNewMeasure and the dd tables.
 */
public void computeMeasures(Hashtable theStatsTable) 
{
	
	// A failed login skips the whole cycle, so isFirstTime and lastTestEndTime stay unchanged for
	// the next attempt.
	if (!login()) return;

	// maps the session type to "active,aboutToExpire,expired,new" counts
	Hashtable activeMap = new Hashtable();

	double dactiveCount = 0.0;
	double dExpCount = 0.0;
	double daExpCount = 0.0;
	double dnewSessCount = 0.0;
	
	
	String sessionType = "", loginType = "";
	int measuringTime = 0;

	SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

	SimpleDateFormat sessionTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS z");

	TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

	try 
	{
		Date startDate = null;
		// startDate stays null on the first run; every comparison against it is preceded by
		// !isFirstTime, so short-circuit evaluation keeps it from being used.
		if (!isFirstTime)
				startDate = new Date(this.lastTestEndTime);
		// classDate contains the current time.
		Date classDate = new Date();
		Date currentTime = Calendar.getInstance().getTime();

		// measurePeriod is in milliseconds; for example 300000 becomes 300, so "about to expire"
		// means expiring within the next five minutes.
		measuringTime = (int) (measurePeriod / (1000));
		Calendar aboutToExpCal = Calendar.getInstance();
		aboutToExpCal.setTime(classDate);
		aboutToExpCal.add(Calendar.SECOND, measuringTime);
		// aboutToExpTime is one measure period from now.
		Date aboutToExpTime = aboutToExpCal.getTime();

		// Sessions arrive most recently modified first, which decides which active sessions fill
		// the limited drill-down slots.
		String query = new StringBuffer()
				.append("SELECT Id, UsersId, CreatedDate, LastModifiedDate, NumSecondsValid, ")
				.append("UserType, SourceIp, LoginType, SessionType, ParentId ")
				.append("from AuthSession ORDER BY LastModifiedDate DESC NULLS LAST").toString();
		QueryResult queryResults = this.sessConnection.query(query);

		boolean done = false;

		// An empty result leaves activeMap empty, so no measures are published this cycle.
		if (queryResults.getSize() > 0) 
		{
			while (!done) 
			{
				SObject[] records = queryResults.getRecords();
				for (int i = 0; i < records.length; ++i) 
				{
					SObject item = records[i];
					String id = (String) item.getField("Id");
					String userId = (String) item.getField("UsersId");
					String createdDate = (String) item.getField("CreatedDate");
					String lastModified = (String) item
							.getField("LastModifiedDate");
					String numSecondsValid = (String) item
							.getField("NumSecondsValid");
					String userType = (String) item.getField("UserType");
					String sourceIp = (String) item.getField("SourceIp");
					loginType = (String) item.getField("LoginType");
					sessionType = (String) item.getField("SessionType");
					String parentId = (String) item.getField("ParentId");

					Date createdDateInUTC = null;
					String expirationTime = null;
					Date lastModifiedInUTC = null;
					if (createdDate != null) 
					{
						// The timestamp's trailing Z is rewritten so the "z" pattern can parse it,
						// e.g. "…T10:15:30.000Z" becomes "…T10:15:30.000 UTC".
						createdDate = replace(createdDate, "Z", " UTC");
						createdDateInUTC = sessionTimeFormat.parse(createdDate);
					}

					if (lastModified != null) 
					{
						lastModified = replace(lastModified, "Z", " UTC");
						lastModifiedInUTC = sessionTimeFormat
								.parse(lastModified);
					}

					// Checks if the user ID is present in the hash table
					String userName = "";
					// Names that come back null or "null" are not cached, so such ids are looked
					// up again for every record.
					if (userIdMap.containsKey(userId))
						userName = (String) userIdMap.get(userId);
					else {
						userName = this.getUser(userId);
						if (userName != null
								&& !userName.equalsIgnoreCase("null"))
							userIdMap.put(userId, userName);
					}

					// Expiry is last modified plus the validity, e.g. 10:00:00 plus
					// NumSecondsValid 7200 gives 12:00:00.
					Calendar expiredCalendar = Calendar.getInstance();
					expiredCalendar.setTime(lastModifiedInUTC);
					expiredCalendar.add(Calendar.SECOND, Integer
							.parseInt(numSecondsValid));

					Date expiredDate = expiredCalendar.getTime();
					
					// One drill-down line per session: user, session type, user type, login type,
					// then created, last-modified and expiry times in the user's time zone, and
					// the source IP, all joined by fieldSep.
					String details = new StringBuffer()
					.append(userName)
					.append(fieldSep)
					.append(sessionType)
					.append(fieldSep)
					.append(userType)
					.append(fieldSep)
					.append(loginType)
					.append(fieldSep)
					.append(changeToUserTimezone(createdDateInUTC))
					.append(fieldSep)
					.append(changeToUserTimezone(lastModifiedInUTC))
					.append(fieldSep)
					.append(changeToUserTimezone(expiredDate))
					.append(fieldSep)
					.append(sourceIp).toString();
					
					// A type seen earlier in this run has its four counts parsed back from the
					// stored string in the order active, about-to-expire, expired, new, e.g.
					// "2.0,1.0,0.0,0.0", before this record updates them.
					if (activeMap.containsKey(sessionType)) 
					{
							dactiveCount = dExpCount = daExpCount = dnewSessCount = 0;
							String dataString = null;
							dataString = (String) activeMap.get(sessionType);
							StringTokenizer stk = new StringTokenizer(dataString, ",");
							dactiveCount = Double.parseDouble(stk.nextToken());
							daExpCount = Double.parseDouble(stk.nextToken());
							dExpCount = Double.parseDouble(stk.nextToken());
							dnewSessCount = Double.parseDouble(stk.nextToken());

						// Expired means the expiry falls strictly between the previous run's end
						// and now, so each expiry is counted in at most one window.
						if (!isFirstTime
								&& (expiredDate.before(classDate) && expiredDate
										.after(startDate))) 
						{
							dExpCount += 1;
							ArrayList details_dd = new ArrayList();
							if(ddExpiredSession.containsKey(sessionType))
							{
								details_dd = (ArrayList)ddExpiredSession.get(sessionType);
								
								if(details_dd == null){
									details_dd = new ArrayList();
								}
							}	
							if (details != null && details.length() > 0)
							{
								details_dd.add(details);
							}
							ddExpiredSession.put(sessionType,details_dd);
								
						} 
						else if (expiredDate.after(classDate)) 
						{
							dactiveCount++;
							
							//For theDD, maintaining the count as per SessionDDCount configured in test,
							//if it is = 0, then details should not be added in hashtable.
							//Otherwise, store the details and pass it via DD.
							if(dactiveCount <= sessionDDCount && isActiveDDenabled)
							{
								if (sessionDDCount != 0) 
								{
									ArrayList details_dd = new ArrayList();
									if(ddActiveSession.containsKey(sessionType))
									{
										details_dd = (ArrayList)ddActiveSession.get(sessionType);
										
										if(details_dd == null){
											details_dd = new ArrayList();
										}
									}	
									if (details != null && details.length() > 0)
									{
										details_dd.add(details);
									}
									ddActiveSession.put(sessionType,details_dd);
								}
							}
						}

						// About-to-expire is a subset of active: expiry after now and before now
						// plus one measure period.
						if (expiredDate.after(classDate) && expiredDate.before(aboutToExpTime)) 
						{
							daExpCount += 1;
							ArrayList details_dd = new ArrayList();
							if(ddAboutToExpire.containsKey(sessionType))
							{
								details_dd = (ArrayList)ddAboutToExpire.get(sessionType);
								
								if(details_dd == null){
									details_dd = new ArrayList();
								}
							}	
							if (details != null && details.length() > 0)
							{
								details_dd.add(details);
							}
							ddAboutToExpire.put(sessionType,details_dd);
						}

						// New means created within the window from startDate to now, with both
						// ends included.
						if ((!isFirstTime)&& (createdDateInUTC.after(startDate) || createdDateInUTC.equals(startDate))&& (createdDateInUTC.before(classDate) || classDate.equals(createdDateInUTC))) 
						{
							dnewSessCount += 1;
							
							ArrayList details_dd = new ArrayList();
							if(ddNewSession.containsKey(sessionType))
							{
								details_dd = (ArrayList)ddNewSession.get(sessionType);
								
								if(details_dd == null){
									details_dd = new ArrayList();
								}
							}	
							if (details != null && details.length() > 0)
							{
								details_dd.add(details);
							}
							ddNewSession.put(sessionType,details_dd);
						}
						activeMap.put(sessionType, new String(dactiveCount + "," + daExpCount + "," + dExpCount + "," + dnewSessCount));

					}
					else
					 {
					   	// now create a new entry. But first of all,
					    // initialize all the values to 0.
					    dactiveCount = dExpCount = daExpCount = dnewSessCount = 0;

					    if(!isFirstTime && (expiredDate.before(classDate)) && (expiredDate.after(startDate)))
					    {
					    	dExpCount += 1;
					    	
					    	ArrayList details_dd = new ArrayList();
							details_dd.add(details);
							ddExpiredSession.put(sessionType,details_dd);
					    	
					    }
					    else if (expiredDate.after(classDate)) 
					    {
							dactiveCount++;

							// The first active session of a type is always within the limit, so
							// only the enabled flag and a non-zero limit are checked.
							if (isActiveDDenabled) 
							{
								if (sessionDDCount != 0) 
								{
									ArrayList details_dd = new ArrayList();
									if(details != null && details.length() > 0)
										details_dd.add(details);
									ddActiveSession.put(sessionType,details_dd);
						
								}
							}
					}
					if (expiredDate.after(classDate)&& expiredDate.before(aboutToExpTime))
					{
						daExpCount += 1;
						
						ArrayList details_dd = new ArrayList();
						if(details != null && details.length() > 0 )
						details_dd.add(details);
						ddAboutToExpire.put(sessionType,details_dd);
						
					}
					if ((!isFirstTime)&& (createdDateInUTC.after(startDate) || createdDateInUTC.equals(startDate))&& (createdDateInUTC.before(classDate) || classDate.equals(createdDateInUTC)))
					{
						dnewSessCount += 1;
						
						ArrayList details_dd = new ArrayList();
						if(details != null && details.length() > 0 )
						details_dd.add(details);
						ddNewSession.put(sessionType,details_dd);
						
					}
					activeMap.put(sessionType, new String(dactiveCount + "," + daExpCount + "," + dExpCount + "," + dnewSessCount));
				}
			}
			// queryMore fetches the next batch using the locator until the server reports the
			// result as done.
			if (queryResults.isDone()) {
				done = true;
			} else {
				queryResults = this.sessConnection.queryMore(queryResults.getQueryLocator());
			}
		}
		}
	} 
	catch (ConnectionException e) { 
		String msg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity, msg);
		return;
	}
	catch (Exception e) 
	{
		// Other exceptions fall through, so the counts gathered before the failure are still
		// published.
		String msg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity, msg);
	} 
	finally {
		// Runs on every path once login succeeded, including the early return above.
		this.logout();
	}

	{
		if (activeMap != null && activeMap.size() > 0) 
		{
			Enumeration anEnum = activeMap.keys();
			while (anEnum.hasMoreElements()) 
			{
				sessionType = (String) anEnum.nextElement();
				String dataString = (String) activeMap.get(sessionType);
				StringTokenizer stk = new StringTokenizer(dataString, ",");
				dactiveCount = Double.parseDouble(stk.nextToken());
				daExpCount = Double.parseDouble(stk.nextToken());
				dExpCount = Double.parseDouble(stk.nextToken());
				dnewSessCount = Double.parseDouble(stk.nextToken());

				// The first run has no previous window, so expired and new are reported as -5
				// rather than as counts.
				if (isFirstTime) 
				{
					dExpCount = -5;
					dnewSessCount = -5;
				}
				ArrayList newMeasure = new ArrayList();
				newMeasure.add(new Double(dactiveCount));
				newMeasure.add(new Double(daExpCount));
				newMeasure.add(new Double(dExpCount));
				newMeasure.add(new Double(dnewSessCount));
				
				if (sessionType != null && sessionType.trim().length() > 0	&& newMeasure != null && newMeasure.size() > 0)
					this.addNewMeasure(sessionType, newMeasure); 
			}
		}
	}

	
	// After the first cycle, the expired-session details are reset and the flag is cleared, so the
	// next run measures from lastTestEndTime.
	if (isFirstTime) {
		this.ddExpiredSession = new Hashtable();
		isFirstTime = false;
		lastTestEndTime = System.currentTimeMillis();
	}
	// the next measure period starts just after this one
	this.lastTestEndTime = System.currentTimeMillis() + 1;
	
}

/**
 * Returns the Name of the first matching User, or null when none matches; after an exception it
 * returns the initial value.
 */
private String getUser(String userId) {
	String userName = "";
	try {
		QueryResult queryResults;

		// The id is escaped because it is placed inside a single-quoted SOQL literal.
		String query = new StringBuffer().append(
				"SELECT Id, Name FROM User WHERE Id='").append(escapeSoql(userId)).append(
				"'").toString();
		queryResults = this.sessConnection.query(query);
		if (queryResults.getSize() > 0) {
			SObject result = queryResults.getRecords()[0];
			userName = (String) result.getField("Name");
		} else {
			userName = null;
		}

	} catch (ConnectionException e) {
	} catch (Exception e) {
		String msg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity, msg);
	}
	return userName;
}

// escapes backslashes and quotes for use inside a quoted SOQL literal
private static String escapeSoql(String value) {
	if (value == null)
		return null;
	// Backslashes are doubled first so that the backslash added before each quote is not doubled
	// again; for example a'b becomes a\'b.
	return value.replace("\\", "\\\\").replace("'", "\\'");
}

/**
 * Builds a connector config from the constructor's credentials; newConnection performs the login,
 * and any failure is logged and reported as false.
 */
private boolean login() {
	boolean isLoggedIn = false;
	try {
		ConnectorConfig config = new ConnectorConfig();
		config.setUsername(this.username);
		config.setPassword(this.password);
		this.sessConnection = Connector.newConnection(config);
		isLoggedIn = true;
	} catch (Exception e) {
		String msg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity, msg);
	}
	return isLoggedIn;
}

/**
 * Connection errors during logout are ignored; other exceptions are logged.
 */
private void logout() {
	try {
		if (this.sessConnection != null) {
			this.sessConnection.logout();
		}
	} catch (ConnectionException e) {
	} catch (Exception e) {
		String msg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity, msg);
	}
}

/**
 * Runs a single measurement cycle from the command-line arguments; the empty table passed in is
 * not read.
 */
public static void main(String args[]) 
{
	SfUserSessTest test = new SfUserSessTest(args);
	Hashtable dummy = new Hashtable();
	test.computeMeasures(dummy);
}

/**
 * Replaces the four detail tables so the next cycle starts without any earlier drill-down lines.
 */
public  void freeTest()
{
	this.ddActiveSession = new Hashtable();
	this.ddExpiredSession = new Hashtable();
	this.ddAboutToExpire = new Hashtable();
	this.ddNewSession = new Hashtable();
}

/**
 * Replaces the name cache, so user names are queried again on the next run.
 */
public void stopTest()
{
	this.userIdMap = new Hashtable();
}

/**
 * Formats a date as dd-MM-yyyy HH:mm:ss in the time zone of the User whose Email matches the login
 * name; it returns null for a null date or when no zone was found.
 */
private String changeToUserTimezone(Date aDate)
{
	String convertedDate = null;

	try
	{
		// If the lookup finds no User, the field stays null and the query is repeated on every
		// call.
		if(userTimeZone == null)
		{
     	String query = new StringBuffer()
			    .append("select TimeZoneSidKey from User where Email='")
			    .append(escapeSoql(this.username)).append("'").toString();
     	QueryResult queryResults = this.sessConnection.query(query);
     	if ((queryResults != null) && (queryResults.getSize() > 0)) 
     	{
     		SObject item = queryResults.getRecords()[0];
     		userTimeZone = (String) item.getField("TimeZoneSidKey");
       }
		}
    if ((aDate != null) && (userTimeZone != null) && userTimeZone.length() > 0) {
        SimpleDateFormat sdf = 
        	new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // TimeZone.getTimeZone falls back to GMT for an unrecognised id, so an unknown key still
        // produces a time.
        TimeZone aTimeZone = TimeZone.getTimeZone(userTimeZone);
        Date theDate = new Date();
        try {
            sdf.setTimeZone(aTimeZone);
            convertedDate = sdf.format(aDate);
        } catch (Exception e) {
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, msg);
        }
    }
	}
	catch (ConnectionException e) { 
	}
	catch (Exception e) 
	{
		String msg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity, msg);
	}
  return convertedDate;
}

private String convertToUTCtime (Date aDate)
{
	String utcTime = null;
	if(aDate != null)
	{
		 SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		 TimeZone tz = TimeZone.getTimeZone("UTC");
	   try {
        	  utcFormat.setTimeZone(tz);
        	 utcTime = utcFormat.format(aDate);
		    } catch (Exception e) {
		        String msg = EgInstallInfo.getStackTraceAsString(e);
		        logToErrorFile("Error", entity, msg);
		    }
	}
	return utcTime;
}

/**
 * Replaces every occurrence of find, working left to right; e.g. replace("aZbZ", "Z", "-") gives
 * "a-b-". Input with no match is returned unchanged.
 */
private String replace(String givenString, String find, String replace) {
	StringBuffer buffer = new StringBuffer();
	while (true) {
		int index = givenString.indexOf(find);
		if (index < 0)
			break;
		buffer.append(new StringBuffer().append(
				givenString.substring(0, givenString.indexOf(find)))
				.append(replace).toString());
		// Keeps only the text after the match, so the next indexOf continues scanning from there.
		givenString = givenString.substring(givenString.indexOf(find)
				+ find.length(), givenString.length());

	}
	if (givenString.length() > 0) {
		buffer.append(givenString);
	}
	return buffer.toString();
}
}
