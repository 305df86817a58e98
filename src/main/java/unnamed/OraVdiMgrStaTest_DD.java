/*
 * Casts the passed test to OraVdiMgrStaTest, writes the first two entries of its proc_list_DD as
 * one line joined by fieldSep, then uploads the collected lines with the given measurement details
 * and keeps the outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class OraVdiMgrStaTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
	public OraVdiMgrStaTest_DD(String overrideFileName){
		super(overrideFileName);
	}
	public void Mgr_state_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testClass){

		Object temp = null;
		try{
			ArrayList proc_list_DD = ((OraVdiMgrStaTest)testClass).proc_list_DD;
			// A null list or one with fewer than two entries returns at once, so the upload step
			// below is skipped too.
			if((proc_list_DD == null) || (proc_list_DD.size() < 2)) {
				return;
			}
			String procName = (String) proc_list_DD.get(0);
			String value = (String) proc_list_DD.get(1);
			addLine(procName + fieldSep + value);
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){
			}
		}catch(Exception ex){

			logToErrorFile("Error","Exception while uploading");
		}

	}
}
