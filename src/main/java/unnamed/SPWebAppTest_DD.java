/*
 * Outputs the content database names that SPWebAppTest.computeMeasures stored in dbNameDD for one
 * server URL, one line per name, then uploads the measurement. The key is info after a leading +,
 * and an empty map returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class SPWebAppTest_DD extends EgTest_DD {

	public SPWebAppTest_DD(String testclassname) {
		super(testclassname);
	}
	
	
	boolean uploadStatus = false;

	public void ContentDB_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, 
			String msmtHost,String msmtTime,String state,EgTest egTest) {
		
		try{
			String key = null;
			HashMap hmlines = ((SPWebAppTest)egTest).dbNameDD;
			if(hmlines==null || hmlines.size()==0){	
				return;//no lines to output
			}
			
			if(info.startsWith("+")){
				key = info.substring(1);
			}
			ArrayList lines = (ArrayList) hmlines.get(key);
			if(lines!=null && lines.size()>0){

				
				// Names come out in the order they appeared in the ~-separated field.
				for(int i=0;i<lines.size();i++){
					String line = (String) lines.get(i);
					super.addLine(line);
				}
			}
		}catch(Exception e){
			super.logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true){
				;//for debugging
			}
		}catch(Exception e){
			super.logToErrorFile("Error", "Exception while uploading SPWebAppTest");
		}

	}
	
	
	
	
}
