/*
 * Uploads detailed-diagnosis lines for five log-level counts of an AppVOperLogTest. Every method
 * strips the first character of info and looks up a Vector of lines in the test's hash for that
 * level. When fieldSep differs from ~*~, it passes each line through findAndReplace. It queues the
 * lines with addLine and sends them in one uploadResults call, storing the result in uploadStatus.
 * A missing key or an empty Vector ends the method with nothing uploaded.
 */
package unnamed;

import java.util.Vector;

public class AppVOperLogTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the latest upload; methods that return early do not reset it.
	 */
	boolean uploadStatus = false;

	public AppVOperLogTest_DD(String logPath)
	{
        super(logPath);

	}

	/**
	 * The egTest argument must be an AppVOperLogTest; any other type throws ClassCastException at
	 * the cast.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTest)
	{
		AppVOperLogTest test = (AppVOperLogTest) egTest;
		// The first character of info is always removed before lookup; an empty info throws.
		String strName   = info.substring(1,info.length());
		Vector vTemp     = (Vector) test.ddInformationHash.get(strName);
		Object logObj = null;
        
		
		// Returns before uploadResults, so no empty report is sent for this key.
		if(vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++)
		{
			String line = (String) vTemp.get(k);
		
			// Stored lines are queued unchanged when fieldSep is ~*~. Otherwise findAndReplace is
			// applied with ~*~ and fieldSep before queuing.
			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line,"~*~",fieldSep);

			addLine(line);

		}

		// Called without try, so upload exceptions propagate to the caller, unlike in the four
		// methods below.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 

		if(uploadStatus == true)
		{
		}
		else
		{
		}
	}

	/**
	 * Same steps over ddWarningHash. An exception from uploadResults is printed and reported
	 * through logToErrorFile instead of thrown.
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTest)
	{
		AppVOperLogTest test = (AppVOperLogTest) egTest;
		String strName   = info.substring(1,info.length());
		Vector vTemp     = (Vector) test.ddWarningHash.get(strName);
		Object logObj = null;
        
		
		if(vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++)
		{
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line,"~*~",fieldSep);

			// Lines are queued in Vector order, and nothing is sent until the loop ends.
			addLine(line);
		}
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 
			
		if(uploadStatus == true)
		{
		}
		else
		{
		}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same steps over ddErrorHash, with upload failures caught and logged.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTest)
	{
		AppVOperLogTest test = (AppVOperLogTest) egTest;
		// As above, an empty info throws StringIndexOutOfBoundsException before the lookup.
		String strName   = info.substring(1,info.length());
		Vector vTemp     = (Vector) test.ddErrorHash.get(strName);
		Object logObj = null;
        
		
		if(vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++)
		{
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line,"~*~",fieldSep);

			addLine(line);
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 
			
		if(uploadStatus == true)
		{
		}
		else
		{
		}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}

	/**
	 * Same steps over ddCriticalHash.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTest)
	{
		AppVOperLogTest test = (AppVOperLogTest) egTest;
		String strName   = info.substring(1,info.length());
		Vector vTemp     = (Vector) test.ddCriticalHash.get(strName);
		Object logObj = null;

		if(vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++)
		{
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line,"~*~",fieldSep);

			addLine(line);
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 
			
		if(uploadStatus == true)
		{
		}
		else
		{
		}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same steps over ddVerboseHash.
	 */
	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTest)
	{
		AppVOperLogTest test = (AppVOperLogTest) egTest;
		String strName   = info.substring(1,info.length());
		Vector vTemp     = (Vector) test.ddVerboseHash.get(strName);
		Object logObj = null;

		if(vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++)
		{
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line,"~*~",fieldSep);

			addLine(line);
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);  
			if(uploadStatus == true)
			{
			}
			else
			{
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
}
