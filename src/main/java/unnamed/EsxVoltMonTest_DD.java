/*
 * Adds one detail line with a voltage sensor's status text, which is the third element of that
 * sensor's list in EsxVoltMonTest.getAll, and then uploads. The key is info with a leading "+"
 * removed. A missing key, a list shorter than three or the text "-" adds no line, but
 * uploadResults is still called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxVoltMonTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	public EsxVoltMonTest_DD(String emName) {
		super(emName);
	}
	public void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
			String msmtHost, String msmtTime,String state,EgTest egobj){
		try{

			EsxVoltMonTest localObj = (EsxVoltMonTest)egobj;
			Hashtable ddHashtable = localObj.getAll;
			String dd = info;
			if (info.startsWith("+")){
				dd = info.substring(1);
			}
			if(ddHashtable != null && ddHashtable.containsKey(dd)){
				ArrayList tmp_list = (ArrayList) ddHashtable.get(dd);
				if(tmp_list != null && tmp_list.size() >= 3){
					String statusStr = (String) tmp_list.get(2);
					if (statusStr != null && !statusStr.equalsIgnoreCase("-")){
						addLine(statusStr);
					}
				}
			}
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)return;
		}catch(Exception ex){
			ex.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading For EsxVoltMonTest_DD");
		}
	}
}
