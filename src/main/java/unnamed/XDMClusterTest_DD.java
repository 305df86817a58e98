/*
 * Feeds the detail rows that XDMClusterTest.computeMeasures stored in connectList and
 * resumeExpectedList to the uploader, with one method per measure. Each method adds every stored
 * row as a line, then calls uploadResults once.
 */
package unnamed;

import java.util.ArrayList;

public class XDMClusterTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public XDMClusterTest_DD(String ThreadName){
		super(ThreadName);
	}
	
	public void conn_cnt_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String slno,String msmtHost,String msmtTime,String state,EgTest test)
	{
		
		try
		{
		ArrayList connectList = ((XDMClusterTest)test).connectList;
		// An absent or empty list returns from inside the try, so uploadResults is skipped and no
		// detail is sent.
		if(connectList==null || connectList.size() == 0){
			return;
		}
		for(int i =0;i<connectList.size();i++)
			addLine((String) connectList.get(i));
		}catch(Exception e){
			// If adding rows fails, the error is logged and the method still goes on to the upload
			// with whatever lines were added.
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",st);
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,slno,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
			else{
			}
		}
		catch(Exception e1){
			logToErrorFile("Error","Exception while uploading XDMCluster Test");
		}
		
	}
	
	public void resume_cnt_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String slno,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
		ArrayList resumeExpectedList = ((XDMClusterTest)test).resumeExpectedList;
		// As in conn_cnt_dd, no expected-resume rows means no upload.
		if(resumeExpectedList==null || resumeExpectedList.size()==0)
			return;
		for(int i =0;i<resumeExpectedList.size();i++)
			addLine((String) resumeExpectedList.get(i));
		}catch(Exception e){
			String st = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",st);
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,slno,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
			else{
			}
		}
		catch(Exception e1){
			logToErrorFile("Error","Exception while uploading XDMCluster Test");
		}
		
	}
	
	
}
