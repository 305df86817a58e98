/*
 * Adds and uploads the detailed-diagnosis line for one CtxFASRACertTest measure. RACert_status_dd
 * looks up dd_Hash by the descriptor after "+", which here is the lifecycle state, and joins name,
 * lifecycle state, serial number and message with fieldSep.
 */
package unnamed;

import java.util.ArrayList;

public class CtxFASRACertTest_DD extends EgTest_DD{
	boolean uploadStatus = false;	
	private CtxFASRACertTest obj = null;
	
	public CtxFASRACertTest_DD(String vmidStr) {
		super(vmidStr);
	}
	public void RACert_status_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		try{			
			obj = (CtxFASRACertTest)test;
			java.util.Hashtable tmpEventsHash = obj.dd_Hash;
			
			// Returning here or below skips the upload block; a failed cast or other exception is
			// logged instead, and the upload still runs.
			if(tmpEventsHash == null || tmpEventsHash.size() == 0){
				return;
			}						
			
			String key = "";
			
			if(info.startsWith("+")){
				key = info.substring(1,info.length());
			}
			else{
				key = "";
			}		
			
			ArrayList tmpList = (ArrayList) tmpEventsHash.get(key);
			
			// Entries from CtxFASRACertTest always carry four fields, so in practice this only
			// rejects a key that is not in the table.
			if(tmpList == null || tmpList.size()< 4){
				return;
			}
			
			String name = (String)tmpList.get(0);
			String lifecyclestate = (String)tmpList.get(1);
			String serialnumber = (String)tmpList.get(2);
			String message1 = (String)tmpList.get(3);
			addLine(name + fieldSep + lifecyclestate + fieldSep + serialnumber + fieldSep + message1);
		}
		catch(Exception ex) {
			logToErrorFile("Error:","Exception occur in CtxFASRACertTest:::"+ex.toString());
			ex.printStackTrace();
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error:","CtxFASRACertTest Exception while uploading result:::"+ex.toString());
		}		
		
		return;
	}
}
