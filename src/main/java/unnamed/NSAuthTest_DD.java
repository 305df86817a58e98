/*
 * Exports the failed-login records collected by an NSAuthTest as detail lines. Each non-empty
 * record goes to addLine, and uploadResults is then called once for the whole batch. Nothing is
 * uploaded when the list is null or empty.
 */
package unnamed;

import java.util.ArrayList;

public class NSAuthTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public NSAuthTest_DD(String cmdFilePath) {
		super(cmdFilePath);
	}

	public void failedLogins_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eObj) {
		
		String instanceNameTemp = info;
		if(instanceNameTemp.startsWith("+")){
			instanceNameTemp.substring(1); 
		}



		/** Export Auth Logs **/
		ArrayList exportAuthLogs = ((NSAuthTest)eObj).AAAFailedLoginHash;
		String infoFragment = "";
		if(exportAuthLogs != null && exportAuthLogs.size() > 0){
			for(int i=0; i<exportAuthLogs.size(); i++){
				infoFragment = (String)exportAuthLogs.get(i);
				if(infoFragment == null || infoFragment.length() <= 0) continue;

				addLine(infoFragment);
			}
			try{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus){
				}
			}catch(Exception e){ e.printStackTrace();
			// A failed upload is printed and logged, and the records already passed to addLine are
			// not retried here.
			logToErrorFile("Error","Exception while uploading"); }
		}
		/** Export Auth Logs - End **/
	}
}
