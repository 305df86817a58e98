/*
 * Supplies the detail rows for the three NSMemTest measures. Each method reads one list from the
 * given NSMemTest, adds each stored value, trimmed, as a line, and then uploads the results. The
 * upload is attempted even when reading the list failed, so it sends whatever lines were added
 * before the failure.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;

public class NSMemTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

	public NSMemTest_DD(String agentName){
		super(agentName);
	}

	public void bad_memory_freed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			// The test must be an NSMemTest; any other type throws here, the exception is logged,
			// and the upload below still runs.
			NSMemTest objRes=(NSMemTest)test;

			ArrayList dd_badMemory1=	objRes.dd_badMemory;
			// The loop runs for any non-null list; an empty list adds no lines.
			if(dd_badMemory1!=null && dd_badMemory1.size()>=0){
				
				for(int i=0;i<dd_badMemory1.size();i++){
					
				   String line = (String)dd_badMemory1.get(i);
				   line = line.trim();
				   // Stored values begin right after the marker, so trimming removes the space
				   // between the marker and the value.
				   addLine(line);
				}
			}
		}
		catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			// The upload outcome is kept in uploadStatus; an exception is only logged.
			uploadStatus=uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e){
			logToErrorFile("Error", "Exception while uploading NSMemTest_DD Test");
		}
	}

	/**
	 * Same steps as bad_memory_freed_dd, for the duplicate-memory list.
	 */
	public void duplicate_memory_free_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost,String msmtTime,String state,EgTest test){
		try
		{
			NSMemTest objRes=(NSMemTest)test;
			 ArrayList dd_duplicateMemory1=	objRes.dd_duplicateMemory;
			if(dd_duplicateMemory1!=null && dd_duplicateMemory1.size()>=0){
				
				
				for(int i=0;i<dd_duplicateMemory1.size();i++){
					
				   String line = (String)dd_duplicateMemory1.get(i);
				   line = line.trim();
				   addLine(line);
				}
			}
		}catch(Exception ex){
			
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		try{
			uploadStatus=uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){

			}
		}catch(Exception ex){
			logToErrorFile("Error","Exception while uploading NSMemTest_DD Test");
		}
	}//method 2

	/**
	 * Same steps again, for the wrong-pool list.
	 */
	public void wrong_pool_mem_free_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			NSMemTest objRes=(NSMemTest)test;
			 ArrayList dd_wrongPool1=objRes.dd_wrongPool;
			if(dd_wrongPool1!=null && dd_wrongPool1.size()>=0){
				
				
				for(int i=0;i<dd_wrongPool1.size();i++){
					
				   String line = (String)dd_wrongPool1.get(i);
				   line = line.trim();
				   addLine(line);
				}
			}
		}catch(Exception ex){
			
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		try{
			uploadStatus=uploadResults(methodName, measureName, reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){

			}
		}catch(Exception ex){
			logToErrorFile("Error","Exception while uploading NSMemTest_DD Test");
		}
	}//method 3

	
	
}//class
