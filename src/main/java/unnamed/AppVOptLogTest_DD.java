/*
 * Five methods, one per log level, share one path. Each strips the first character of info and
 * fetches that key's Vector of lines from the level's hash on the test. When fieldSep differs from
 * ~*~, each line goes through findAndReplace. Each line is queued with addLine, and all are
 * uploaded in one uploadResults call whose outcome lands in uploadStatus. A missing key or an
 * empty Vector returns with nothing uploaded. Information_count_dd alone leaves upload exceptions
 * uncaught.
 */
package unnamed;

import java.util.Vector;

/*-------------------------------------------------------------------------------------------------------------*
 * This AppVOptLogTest_DD.java will upload the detailed diagnosis
 * collected by AppVOptLogTest
 * 
 *------------------------------------------------------------------------------------------------------------*/
public class AppVOptLogTest_DD extends EgTest_DD
{
	/**
	 * Set by every method that reaches uploadResults; an early return keeps the previous value.
	 */
	boolean uploadStatus = false;

	public AppVOptLogTest_DD(String logPath)
	{
        super(logPath);

	}

	/**
	 * Reads ddInformationHash. The egTest argument must be an AppVOptLogTest, or the cast throws
	 * ClassCastException.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTest)
	{
		AppVOptLogTest test = (AppVOptLogTest) egTest;
		// The first character is always dropped, so an empty info throws
		// StringIndexOutOfBoundsException.
		String strName   = info.substring(1,info.length());
		Vector vTemp     = (Vector) test.ddInformationHash.get(strName);
		Object logObj = null;
        
		
		if(vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++)
		{
			String line = (String) vTemp.get(k);
		
			// With fieldSep equal to ~*~, lines pass through as stored. Otherwise findAndReplace
			// is applied with ~*~ and fieldSep.
			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line,"~*~",fieldSep);

			addLine(line);

		}

		// There is no try block here, so an upload exception reaches the caller.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 

		if(uploadStatus == true)
		{
		}
		else
		{
		}
	}

	/**
	 * Same path over ddWarningHash; upload exceptions are printed and recorded through
	 * logToErrorFile.
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTest)
	{
		AppVOptLogTest test = (AppVOptLogTest) egTest;
		// As in Information_count_dd, an empty info throws StringIndexOutOfBoundsException before
		// the lookup.
		String strName   = info.substring(1,info.length());
		Vector vTemp     = (Vector) test.ddWarningHash.get(strName);
		Object logObj = null;
        
		
		// No upload is attempted for a missing or empty list, so nothing is sent for this key.
		if(vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++)
		{
			String line = (String) vTemp.get(k);

			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line,"~*~",fieldSep);

			// Lines keep the Vector's order and are all sent by the single upload after the loop.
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
	 * Same path over ddErrorHash, with upload failures caught and logged.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTest)
	{
		AppVOptLogTest test = (AppVOptLogTest) egTest;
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
	 * Same path over ddCriticalHash.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTest)
	{
		AppVOptLogTest test = (AppVOptLogTest) egTest;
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
	 * Same path over ddVerboseHash.
	 */
	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest egTest)
	{
		AppVOptLogTest test = (AppVOptLogTest) egTest;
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
