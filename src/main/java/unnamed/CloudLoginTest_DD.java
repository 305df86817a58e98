/*
 * Builds detailed-diagnosis rows from the lists a CloudLoginTest filled during its last run, then
 * uploads them. Sessions_logging_out_dd writes a row for each ended session: user, session id,
 * start, duration and idle figures. The idle figures come from the idle-time tables of
 * VmgSessionActTest, and their entries are removed once used. New_logins_dd writes user, session
 * id and start for each new login, with - in the remaining three columns. Both methods split the
 * stored keys with myTokenizer on the ~#~ separator.
 */
package unnamed;

import java.util.ArrayList;

public class CloudLoginTest_DD extends EgTest_DD
{
	/**
	 * Result of the latest uploadResults call.
	 */
	boolean uploadStatus = false;

	public CloudLoginTest_DD(String instanceName)
	{
		super(instanceName);
	}

    /**
     * Splits on a separator of any length and trims each piece, so a ~#~ b~#~c gives a, b and c;
     * null or empty input gives an empty list.
     */
    private  ArrayList    myTokenizer ( String strVals, String sep)
	{

		if (  strVals == null || strVals.length()==0){
			return new ArrayList();
		}

		ArrayList prevVals = new ArrayList();

		int index = 0;
		String retString = null;
		int lastIndex= 0;

		index = strVals.indexOf( sep);

		while ( index >= 0){

			try
			{
				retString = strVals.substring( lastIndex, index);
				retString = retString.trim();
				prevVals.add( retString);
			}
			catch( Exception e)
			{

			}
			finally
			{
				//the next substring starts after the separator
				lastIndex = index + sep.length();
				index = strVals.indexOf( sep, lastIndex);
			}
		}

		try
		{
			// The text after the last separator, or the whole string when there is no separator,
			// becomes the final piece.
			retString = strVals.substring( lastIndex);
			retString = retString.trim();
			if ( retString != null)
				prevVals.add( retString);
		}
		catch( Exception e)
		{

		}

		return prevVals;
	}
	public void Sessions_logging_out_dd(String methodName, String measureName, String targetHost, String reportingName,
										String portNo, String siteName, String info, String msmtHost,
										String msmtTime, String state, EgTest test)
	{
		CloudLoginTest egTest = (CloudLoginTest)test;

		// Rows are built only when all three lists are non-empty and of equal length, since index
		// i of each list describes the same session.
		if ( !(egTest.user != null && egTest.user.size()!=0 &&
			egTest.timeduration !=null && egTest.timeduration.size()!=0 && egTest.starttime != null &&
			egTest.starttime.size()!=0 &&
			egTest.timeduration.size() == egTest.user.size() &&
			egTest.user.size() == egTest.starttime.size()))
		{
			System.out.println("\tCloudLoginTest_DD " +
			"Sessions_logging_out_dd data from test does not satisfy condition hence returning ");
			return;
		}

		ArrayList usernames = egTest.user;
		int totalCntr = usernames.size();
		for ( int currentCntr=0; currentCntr < totalCntr; currentCntr++)
		{
			String userAsAKey = (String)usernames.get( currentCntr);//user = (username~#~sessionid)
			Double sessionDur = (Double) egTest.timeduration.get( currentCntr);
			String sessionStart = (String)egTest.starttime.get( currentCntr);
			String userName =null;
			String sessionId =null;

			if ( sessionDur != null)
			{
				// The key has the form user~#~sessionId, so its first two pieces are the user name
				// and the session id.
				ArrayList tokenValues = myTokenizer( userAsAKey, "~#~");

				if ( tokenValues != null && tokenValues.size() >= 2)
				{
					//get the valid user name
					userName = (String) tokenValues.get( 0);
					userName = userName.trim();

					sessionId = (String)tokenValues.get( 1);
					sessionId = sessionId.trim();

					double sessDurationMinutes = sessionDur.doubleValue();
					double totalIdleTime=0.0;
					double timePercent=0.0;
					// The key reportingName:userName must match the one VmgSessionActTest uses for
					// its idle-time tables.
					String memHashKey = reportingName+":"+userName;
					Double idleTime = (Double)VmgSessionActTest.totalIdleHash.get( memHashKey);
					if ( idleTime != null)
					{
						// Idle time is stored in seconds and is capped at the session length, so
						// the percentage stays within 100; for example, 1800 s of idle time in a
						// 60-minute session gives 30 minutes and 50 percent.
						totalIdleTime = idleTime/60.0;//get minutes

						if ( totalIdleTime > sessDurationMinutes)
							totalIdleTime = sessDurationMinutes;

						timePercent = (totalIdleTime/sessDurationMinutes)*100.0;

						if ( timePercent >= 100)
							timePercent=100.0;

						// Removing both entries means a user's idle time appears only once, in
						// that user's first logout row.
						VmgSessionActTest.totalIdleHash.remove(memHashKey);
						VmgSessionActTest.totalIdleTimeHash.remove(memHashKey);

					}
					String sessionDuration = round( sessDurationMinutes, 4);

					String userNameKey = EgTest.getValidValue(userName, 128);
					String userNameValue = EgTest.getValidValue(sessionId, 128);

					// Row columns, joined by fieldSep: user index, session id, start date,
					// duration, idle minutes, idle percentage.
					String value = EgTest.getValidIndex( userNameKey) + fieldSep + userNameValue + fieldSep + sessionStart + fieldSep + sessionDuration + fieldSep + totalIdleTime + fieldSep + timePercent;
					addLine( value);
				}
			}
		}

		try
		{
			// All rows added above go out in one upload; an exception is logged, not rethrown.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus)
			{
			}
		}
		catch (Exception ee)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	public void New_logins_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
							  String siteName, String info, String msmtHost, String msmtTime,
							  String state, EgTest test)
	{

		// Each entry is user~#~sessionId~#~date, built by CloudLoginTest for sessions first seen
		// in its last run.
		ArrayList newLoginValues = ((CloudLoginTest)test).dd_NewLogins;
		if ( newLoginValues != null && newLoginValues.size()!=0){

			int iSize = newLoginValues.size();
			for ( int t = 0; t < iSize; t++){

				String value = (String)newLoginValues.get(t);
				if ( value == null || value.length() == 0)
					continue;

				value = value.trim();
				ArrayList newloginDD = myTokenizer( value, "~#~");

				if ( newloginDD!=null && newloginDD.size() >= 3){

					String user = (String)newloginDD.get( 0);
					if ( user != null && user.trim().length()>0){
						user = user.trim();
					}

					String sessionId =(String) newloginDD.get( 1);

					if ( sessionId != null && sessionId.trim().length() > 0)
						sessionId = sessionId.trim();

					String startSessionTime =(String) newloginDD.get( 2);

					String userKey = EgTest.getValidValue( user, 128);
					String sessionIdValue = EgTest.getValidValue( sessionId, 128);

					// A new login has no duration or idle time yet, so those three columns are -.
					String parsedValue = EgTest.getValidIndex( userKey) + fieldSep + sessionIdValue + fieldSep + startSessionTime + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

					addLine( parsedValue);
			   }
			}

			try
			{
				// The upload happens only when there was at least one entry to process.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if (!uploadStatus)
				{
				}
			}
			catch (Exception ee)
			{
				logToErrorFile("Error", "[CloudLoginTest_DD] Exception while uploading New_logins_dd");
			}
		}
	}
}
