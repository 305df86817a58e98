/*
 * Sends the detailed records collected by CassLogTest for its error, fatal and warning measures.
 * Each of the three methods takes the test object passed in, casts it to CassLogTest, and reads
 * the public list that matches its measure. Every non-empty record is added with addLine, and then
 * uploadResults sends the batch with the given measure details. Problems while reading a list are
 * logged and the upload is still attempted, so a failure there can lead to a partial or empty
 * upload. None of the methods clears the lists; that happens in CassLogTest.freeTest.
 */
package unnamed;

import java.util.ArrayList;

public class CassLogTest_DD extends EgTest_DD
{
	 boolean uploadStatus = false;
	 /**
	  * Set on each call to the test passed in; a test of another type fails the cast, and that
	  * failure is logged.
	  */
	 private CassLogTest obj = null;

	 public CassLogTest_DD(String agentLookUpName)
	 {
		 super(agentLookUpName);
	 }

	
public void Error_count_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
{
	try
	{
		obj = (CassLogTest)test;
		ArrayList cassErrMsgList  = obj.cassErrMsgList;
		int errCnt=0;
		if(cassErrMsgList!=null)
			errCnt = cassErrMsgList.size();
		for(int i=0;i<errCnt;i++)
		{
			String data = (String)cassErrMsgList.get(i);
			if(data != null  &&   data.length() > 0)
				addLine(data);
		}
		
		
	}
	
	catch (Exception e)
		{
			logToErrorFile("Error", "CassLogTest_ex_DD "+e.toString());
			e.printStackTrace();
		}      
				    
	try
	{
		// Runs even when collecting lines threw, and the upload status is kept in uploadStatus.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus)
			return;
	
	}
	
	
	

	catch (Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
	}
}	
	
	


public void Fatal_count_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
{
	try
	{
		obj = (CassLogTest)test;
		
		ArrayList cassFatalMsgList  = obj.cassFatalMsgList;
		int fatalCnt=0;
		if(cassFatalMsgList!=null)
			fatalCnt = cassFatalMsgList.size();
		for(int i=0;i<fatalCnt ;i++)
		{
			String data = (String)cassFatalMsgList.get(i);
			if(data != null  &&   data.length() > 0)
				addLine(data);
		}
		
	}
	
	catch (Exception e)
		{
			logToErrorFile("Error", "CassLogTest_ex_DD "+e.toString());
			e.printStackTrace();
		}      
				    
	try
	{
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus)
			return;
	}
	
	
	

	catch (Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
	}
}




public void Warning_count_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
{
	try
	{
		obj = (CassLogTest)test;
		ArrayList cassWarnMsgList  = obj.cassWarnMsgList;
		int warnCnt=0;
		if(cassWarnMsgList!=null)
			warnCnt = cassWarnMsgList.size();
		for(int i=0;i<warnCnt ;i++)
		{
			String data = (String)cassWarnMsgList.get(i);
			if(data != null  &&   data.length() > 0)
				addLine(data);
		}
		
	}
	
	catch (Exception e)
		{
			logToErrorFile("Error", "CassLogTest_ex_DD "+e.toString());
			e.printStackTrace();
		}      
				    
	try
	{
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus)
			return;
	}
	
	
	

	catch (Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
	}
}

}
