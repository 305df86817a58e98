package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Per-target status hook for EsxFanMonTest; adds the stored message for the target before
 * uploading the measures.
 */
public class EsxFanMonTest_DD extends EgTest_DD {

	boolean uploadStatus=false;

	public EsxFanMonTest_DD(String testName){
		super(testName);
	}

	public void Status_dd(String audit_id , String plugin_id , String logtime , String measures , 
			String module_name , String test_name , String ip , String client_id , String type , String userName, EgTest test){

		try{
			Hashtable getAll = ((EsxFanMonTest)test).getAll;
			String ip_tmp = ip;
			// A leading "+" on the target is dropped only for the lookup key; the upload below
			// still receives the unmodified ip.
			if(ip.startsWith("+")){
				ip_tmp = ip.substring(1);
			}
			
			if(getAll!=null && getAll.containsKey(ip_tmp)){
				ArrayList listInfo = (ArrayList) getAll.get(ip_tmp);
				if(listInfo!=null && listInfo.size()>2){
					String innerMsg= (String) listInfo.get(2);
					// Index 2 of the per-target list holds the message; "-" marks that there is
					// none, so it is skipped.
					if(innerMsg!=null && !innerMsg.equalsIgnoreCase("-")){
						addLine(innerMsg);
					}
				}
			}
			
			uploadStatus = uploadResults(audit_id , plugin_id , measures , module_name , test_name , ip ,
					client_id , type , userName);
			if(uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For "+"EsxFanMonTest_DD");
		}
	}
}
