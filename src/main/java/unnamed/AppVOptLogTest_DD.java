package unnamed;

import java.util.Vector;

/*-------------------------------------------------------------------------------------------------------------*
 * This AppVOptLogTest_DD.java will upload the detailed diagnosis
 * collected by AppVOptLogTest
 * 
 *------------------------------------------------------------------------------------------------------------*/
public class AppVOptLogTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public AppVOptLogTest_DD(String logPath)
	{
        super(logPath);

	}

	public void Information_count_dd(String hostid, String ciid, String agentid, String runid, String time, String testid, String ddname, String class_name, String testname,String objname,EgTest egTest)
	{
		AppVOptLogTest test = (AppVOptLogTest) egTest;
		// The first character is always dropped, so an empty ddname throws
		// StringIndexOutOfBoundsException.
		String strName   = ddname.substring(1,ddname.length());
		Vector vTemp     = (Vector) test.ddInformationHash.get(strName);
		Object logObj = null;
        
		
		if(vTemp == null || vTemp.size() == 0)
			return;

		int vSize = vTemp.size();
		for (int k = 0; k < vSize; k++)
		{
			String line = (String) vTemp.get(k);
		
			// "~*~" is the stored field separator; it is replaced only when fieldSep is something
			// else.
			if (fieldSep.equals("~*~") == false)
				line = findAndReplace(line,"~*~",fieldSep);

			addLine(line);

		}

		// No try/catch here, so upload exceptions propagate, unlike the other severity methods.
		uploadStatus = uploadResults(hostid,ciid,runid,time,testid,ddname,class_name,testname,objname); 

		if(uploadStatus == true)
		{
		}
		else
		{
		}
	}

	public void Warning_count_dd(String hostid, String ciid, String agentid, String runid, String time, String testid, String ddname, String class_name, String testname,String objname,EgTest egTest)
	{
		AppVOptLogTest test = (AppVOptLogTest) egTest;
		// Same as Information_count_dd but for warning lines.
		String strName   = ddname.substring(1,ddname.length());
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

			addLine(line);
		}
		
		// Upload exceptions are printed and written to the error file, then swallowed.
		try
		{
			uploadStatus = uploadResults(hostid,ciid,runid,time,testid,ddname,class_name,testname,objname); 
			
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

	public void Error_count_dd(String hostid, String ciid, String agentid, String runid, String time, String testid, String ddname, String class_name, String testname,String objname,EgTest egTest)
	{
		AppVOptLogTest test = (AppVOptLogTest) egTest;
		// Same as Information_count_dd but for error lines.
		String strName   = ddname.substring(1,ddname.length());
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
			uploadStatus = uploadResults(hostid,ciid,runid,time,testid,ddname,class_name,testname,objname); 
			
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

	public void Critical_count_dd(String hostid, String ciid, String agentid, String runid, String time, String testid, String ddname, String class_name, String testname,String objname,EgTest egTest)
	{
		AppVOptLogTest test = (AppVOptLogTest) egTest;
		// Same as Information_count_dd but for critical lines.
		String strName   = ddname.substring(1,ddname.length());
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
			uploadStatus = uploadResults(hostid,ciid,runid,time,testid,ddname,class_name,testname,objname); 
			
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

	public void Verbose_count_dd(String hostid, String ciid, String agentid, String runid, String time, String testid, String ddname, String class_name, String testname,String objname,EgTest egTest)
	{
		AppVOptLogTest test = (AppVOptLogTest) egTest;
		// Same as Information_count_dd but for verbose lines.
		String strName   = ddname.substring(1,ddname.length());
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
			uploadStatus = uploadResults(hostid,ciid,runid,time,testid,ddname,class_name,testname,objname);  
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
