/*
 * Turns the usage rows gathered by SfSysOverTest into detailed results. API_usage_dd adds each row
 * of the test's ddApiUsage with addLine and then calls uploadResults. A failure in either step is
 * logged and does not stop the other.
 */
package unnamed;

import java.util.ArrayList;

public class SfSysOverTest_DD extends EgTest_DD {
	boolean uploadStatus=false;

	public SfSysOverTest_DD(String transaction){
		super(transaction);
	}

	public void API_usage_dd(String methodName, String measureName, String targetHost,
			String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try{
			// If test is not a SfSysOverTest, the cast throws; the error is logged and the upload
			// still runs without any lines.
			ArrayList ddApiUsage = ((SfSysOverTest)test).ddApiUsage;
			  if(ddApiUsage!=null && ddApiUsage.size()>=0){
				   for(int i=0, size = ddApiUsage.size();i<size;i++){
			  		addLine((String)ddApiUsage.get(i));
				   }
				  }
			         } catch(Exception e){
						logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
				   }
		try{
			        uploadStatus = uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
			        if(uploadStatus){
			        }
			}catch(Exception e){
				logToErrorFile("Error","Exception while uploading SfSysOverTest_DD Test");
			               }
	}

	
}
