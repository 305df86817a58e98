package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxWatchdogMonTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public EsxWatchdogMonTest_DD(String emName) {
		super(emName);
	}

	/**
	 * Reads ddData from the paired watchdog test; a leading "+" on the entity name is removed
	 * before lookup.
	 */
	public void Status_dd(String testConfigId,String txnId,String catid,String displayname,String groupname,String typename,String entityName,
			String type, String datas,String datatype,EgTest egobj){
		try{

			EsxWatchdogMonTest localObj = (EsxWatchdogMonTest)egobj;
			Hashtable ddHashtable = localObj.ddData;
			String dd = entityName;
			if (entityName.startsWith("+")){
				dd = entityName.substring(1);
			}
			if(ddHashtable != null && ddHashtable.containsKey(dd)){
				ArrayList tmp_list = (ArrayList) ddHashtable.get(dd);
				// The detail text is the second element here, unlike the voltage table; "-" adds
				// no line.
				if(tmp_list != null && tmp_list.size() >= 2){
					String statusStr = (String) tmp_list.get(1);
					if (statusStr != null && !statusStr.equalsIgnoreCase("-")){
						addLine(statusStr);
					}
				}
			}
			uploadStatus = uploadResults(testConfigId,txnId,displayname,groupname,typename,entityName,type,datas,datatype);
			if(uploadStatus)return;
		}catch(Exception ex){
			ex.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxWatchdogMonTest_DD");
		}
	}
}
