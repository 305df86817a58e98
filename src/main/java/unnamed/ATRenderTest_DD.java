/*
 * Uploads the detail lines for one folder's failed-jobs or jobs-in-queue measure. It reads
 * ddFailedList or ddInQList from the ATRenderTest passed in and calls uploadResults once per call;
 * errors are printed and logged.
 */
package unnamed;

import java.util.ArrayList;

public class ATRenderTest_DD extends EgTest_DD {
 
	boolean uploadStatus = false;
	
	public ATRenderTest_DD(String testName) { super(testName);	}

	public void Jobs_failed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest impl) 
	{
		try
		{
			ATRenderTest atrTest = (ATRenderTest)impl;
			ArrayList ddFailedList = atrTest.ddFailedList;
			// The folder comes from info after the first '+' and is matched as a prefix, so a
			// folder whose path begins another's also picks up that folder's entries.
			String inFolder = info.substring(info.indexOf("+")+1);
			for (int i = 0; i < ddFailedList.size(); i++)
			{
				String str = (String)ddFailedList.get(i);
				str = atrTest.findAndReplaceString(str, "|", fieldSep);
				if (str.startsWith(inFolder))
				{
					String ddStr = str.substring(str.indexOf("@")+1);
					if(addLine(ddStr)){}
				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
			
		}    
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For ATRenderTest_DD:Jobs_failed_dd");
		}
	}
	
	public void Jobs_in_queue_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest impl) 
	{
		try
		{
			ATRenderTest atrTest = (ATRenderTest)impl;
			ArrayList ddInQList = atrTest.ddInQList;
			// Same folder prefix match and line shape as Jobs_failed_dd, taken from the
			// queued-files list instead.
			String inFolder = info.substring(info.indexOf("+")+1);
			for (int i = 0; i < ddInQList.size(); i++)
			{
				String str = (String)ddInQList.get(i);
				str = atrTest.findAndReplaceString(str, "|", fieldSep);
				if (str.startsWith(inFolder))
				{
					String ddStr = str.substring(str.indexOf("@")+1);
					if(addLine(ddStr)){}
				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
			
		}    
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For ATRenderTest_DD:Jobs_failed_dd");
		}
	}
	

}
