/*
 * Formats one logon-simulation result as a detail row. The stored log lines for a reporting name
 * are joined, a header block is built from the matching summary entry, the row is added with
 * addLine, and the results are then uploaded. Both tables come from the HrznLogonSimTest passed
 * in, so its logHash and logSummaryHash must be filled before this runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznLogonSimTest_DD  extends EgTest_DD{

	/**
	 * Holds the result of the last uploadResults call; an exception during upload leaves the
	 * previous value in place.
	 */
	boolean uploadStatus = false;

	public HrznLogonSimTest_DD(String name){

		super(name);
	}

	public void Logon_availability_dd(String host_id, String snapshotFileName, String timeLabel, String downloadID, String type, String name, String path, String height, String width, String type_name, EgTest eg)
	{
		HrznLogonSimTest curTest = (HrznLogonSimTest)eg;

		Hashtable logHash = curTest.logHash;
		Hashtable logSummaryHash = curTest.logSummaryHash;

		if(logHash == null || logHash.size() == 0){

			return;
		}

		// The key is the path minus its first character, so a path "/Site1" looks up "Site1" in
		// both tables.
		String reportingName = path.substring(1); 
		ArrayList curList = (ArrayList)logHash.get(reportingName);

		if(curList == null || curList.size() == 0)
		{
			return;
		}

		ArrayList info = (ArrayList)logSummaryHash.get(reportingName);

		// A missing summary entry becomes an empty list, so every heading keeps its "-" default.
		if(info == null){

			info = new ArrayList();
		}

		String issueStr = "";

		int stringCount = curList.size();

		for(int i = 0; i < stringCount; i++)
		{
			String curString = (String)curList.get(i);

			if(curString == null || curString.trim().length() == 0){

				continue;
			}

			curString = curString.trim();

			if( i == 0 )
			{
				issueStr = curString;
			}
			else
			{
				issueStr+= "#~#" + curString;
			}
		}

		String siteUrl = "-";
		String username = "-";
		String loginTime = "-";
		String resourceType = "-";
		String resourceName = "-";
		String headings = "";
		String screenShotName = "-";
		String jpgName = "-";

		// Summary fields are positional: site URL, username, login time, resource type, resource
		// name, then an optional screenshot file.
		if( info.size() >= 5 )
		{
			siteUrl = (String)info.get(0);
			username = (String)info.get(1);
			loginTime = (String)info.get(2);
			resourceType = (String)info.get(3);
			resourceName = (String)info.get(4);

			if( info.size() >= 6 )
			{
				screenShotName = (String)info.get(5);

				if(screenShotName == null || screenShotName.trim().length() == 0)
				{
					screenShotName = "-";
				}
				else
				{
					// The base name is the text before ".jpg", so "shot1.jpg" gives "shot1"; a
					// name without ".jpg" leaves jpgName as "-".
					int pos = screenShotName.indexOf(".jpg");
					if( pos > 0 )
					{
						jpgName = screenShotName.substring(0,pos);
					}
				}
			}
		}

		if(loginTime == null || loginTime.trim().length() == 0)
		{
			loginTime = "-";
		}

		// Everything from the last dot on is dropped, so "10:15:30.250" becomes "10:15:30".
		if( loginTime.indexOf(".") > 0 )
		{
			loginTime = loginTime.substring(0,loginTime.lastIndexOf("."));
		}

		headings+= "Site URL:" +siteUrl + "#~#";
		headings+= "Username: "+username + "#~#";
		headings+= "Login Time:"+loginTime +"#~#";

		if( resourceType != null && resourceType.trim().length() > 0 && resourceName != null &&
				resourceName.trim().length() > 0 )
		{
			headings+= "Published Resource:"+resourceType + "->"+resourceName;
		}

		headings+= "Screenshot Name:"+screenShotName;

		// Row layout: joined log lines, field separator, headings, field separator, screenshot
		// base name.
		issueStr+= fieldSep + headings + fieldSep+jpgName;

		addLine(issueStr);

		try
		{
			uploadStatus = uploadResults(host_id, snapshotFileName, downloadID, type, name, path, height, width, type_name);
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}


	}
}
