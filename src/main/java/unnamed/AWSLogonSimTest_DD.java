/*
 * Formats one availability record from a logon simulation test's collected logs and uploads it.
 * Logon_availability_dd reads two tables from the AWSLogonSimTest it is handed: a per-key list of
 * log lines and a per-key summary list. It joins the log lines with "#~#" and builds a labelled
 * field string from the summary. It writes both through addLine and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AWSLogonSimTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest uploadResults call; it keeps its previous value when the
	 * upload throws.
	 */
	boolean uploadStatus=false;
	
	
	public AWSLogonSimTest_DD(String testName)
	{
		super(testName);
	}
	
	/**
	 * The test argument must be an AWSLogonSimTest, or the cast below throws ClassCastException.
	 * Nothing is written when its log table is null or empty, or holds no non-empty list for the
	 * key.
	 */
	public void Logon_availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) 
	{
		AWSLogonSimTest rtest 	= 	(AWSLogonSimTest)test;		
		Hashtable LogHash		=	rtest.logHash;
		Hashtable LogSummaryHash=	rtest.logSummaryHash;			
		if(LogHash == null || LogHash.size() == 0) {
			return;
		}	
		// The first character of info is dropped to form the lookup key, so "/abc" looks up
		// "abc". An empty info throws here.
		String key					=	 info.substring(1);
		ArrayList listLogEntry		=	 (ArrayList)LogHash.get(key);
		if(listLogEntry == null || listLogEntry.size() == 0) {
			return;
		}	
		ArrayList listLogSummary	=	 (ArrayList)LogSummaryHash.get(key);
		if(listLogSummary == null)
		{
			listLogSummary	=	new ArrayList();
		}	
		String logEntries			=	"";
		int size					=	listLogEntry.size();
		// Null and blank entries are skipped and the rest are trimmed, so [" a ", "", "b"] gives
		// "a#~#b". A blank entry at index 0 leaves logEntries empty, so the next kept entry is
		// appended after a leading #~#.
		for(int i=0;i<size;i++)
		{
			String value			=	(String)listLogEntry.get(i);
			if(value == null || value.trim().length()==0)
			{
				continue;
			}
			value					=	value.trim();
			if(i == 0)
			{
				logEntries			=	value;
			}
			else
			{ 
				logEntries			=	logEntries + "#~#"+value;
			}
		}
		
		String siteUrl					=	"-";
		String userName				=	"-";
		String loginTime				=	"-";
		String publishedApp			=	"-";
		String publishedAppServer		=	"-";
		String customFields				=	"";
		
		int summarysize				=	listLogSummary.size();
		// Positions 0 to 4 of the summary hold site URL, username, login time, published resource
		// and its server; with fewer than five entries every field stays "-".
		if(summarysize   >= 5)
		{
			siteUrl				=	(String)listLogSummary.get(0);
			userName			=	(String)listLogSummary.get(1);
			loginTime			=	(String)listLogSummary.get(2);
			publishedApp		=	(String)listLogSummary.get(3);
			publishedAppServer=	(String)listLogSummary.get(4);
		}
		
		if(loginTime == null || loginTime.trim().length() == 0)
		{
			loginTime			=	"-";
		}
		else
		{
		   // Everything from the last dot on is cut when a dot appears after the first character,
		   // so "10:15:30.250" becomes "10:15:30".
		   if(loginTime.indexOf(".") > 0)
		   {
			   loginTime		=	loginTime.substring(0,loginTime.lastIndexOf("."));
		   }	
		}
		customFields		=customFields+"Site URL:"+siteUrl+"#~#";	
		customFields		=customFields+ "Username: " + userName + "#~#";	
		customFields		=customFields+"Login Time:" + loginTime + "#~#";	
		// The "-" defaults are non-blank, so a short summary still adds "Published Resource:-->-".
		if(publishedApp != null && publishedApp.trim().length() >0 
				&& publishedAppServer != null && publishedAppServer.trim().length() >0 ) 
		{	
			customFields	=customFields+"Published Resource:" + publishedApp+"->"+publishedAppServer ;
		}
		System.out.println("[AwsLoginSimTest] -->"+customFields+"And "+" LogEntry -->"+logEntries);
		addLine(logEntries+EgTest_DD.fieldSep+customFields);
		// Upload failures are only logged, not rethrown, and the addLine call above has already
		// run by then.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
			if(uploadStatus)
			{
			}			
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
