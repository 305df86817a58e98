/*
 * Builds and uploads the detailed-diagnosis line for one CtxFASMSCertTest item: Is_Accessible_dd
 * reads the dashboard name stored in that test's ddHash under the descriptor after the leading
 * "+", adds it as a single line and calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class CtxFASMSCertTest_DD extends EgTest_DD{
	boolean uploadStatus = false;	
	private CtxFASMSCertTest obj = null;
	
	public CtxFASMSCertTest_DD(String vmidStr) {
		super(vmidStr);
	}
	
	public void Is_Accessible_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		try{
			obj = (CtxFASMSCertTest)test;
			java.util.Hashtable tempEventsHash = obj.ddHash;
			// An empty table, for instance right after freeTest, returns before the upload;
			// exceptions are logged instead, and the upload is still attempted.
			if(tempEventsHash == null || tempEventsHash.size() == 0){
				return;
			}
			
			String key = "";
			if(info.startsWith("+")){
				key = info.substring(1,info.length());
			}
			else{
				key = "";
			}
			
			ArrayList tmplist = (ArrayList) tempEventsHash.get(key);
			if(tmplist == null || tmplist.size() < 1){
				return;
			}
			String dashboardName = (String)tmplist.get(0);	
			addLine(dashboardName);				
		}
		catch(Exception ex) {
			logToErrorFile("Error:","Exception occur in CtxFASMSCertTest:::"+ex.toString());
			ex.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error:","CtxFASMSCertTest Exception while uploading result:::"+ex.toString());
		}		
		return;
	}
}
