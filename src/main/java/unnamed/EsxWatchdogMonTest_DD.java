/*
 * Writes one detail line with a watchdog's status text, which is the second element of its list in
 * EsxWatchdogMonTest.ddData, and then uploads. The key is info with a leading "+" removed. A
 * missing entry, a list with fewer than two elements or the text "-" yields no line, though
 * uploadResults is still called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxWatchdogMonTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public EsxWatchdogMonTest_DD(String emName) {
		super(emName);
	}

	public void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
			String msmtHost, String msmtTime,String state,EgTest egobj){
		try{

			EsxWatchdogMonTest localObj = (EsxWatchdogMonTest)egobj;
			Hashtable ddHashtable = localObj.ddData;
			String dd = info;
			if (info.startsWith("+")){
				dd = info.substring(1);
			}
			if(ddHashtable != null && ddHashtable.containsKey(dd)){
				ArrayList tmp_list = (ArrayList) ddHashtable.get(dd);
				if(tmp_list != null && tmp_list.size() >= 2){
					String statusStr = (String) tmp_list.get(1);
					if (statusStr != null && !statusStr.equalsIgnoreCase("-")){
						addLine(statusStr);
					}
				}
			}
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)return;
		}catch(Exception ex){
			ex.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxWatchdogMonTest_DD");
		}
	}
}
