/*
 * Uploads one measurement for a fan-monitoring test after adding any extra message stored for the
 * target. Status_dd looks up info, minus a leading "+", in the getAll table of the given test,
 * whose cast to EsxFanMonTest must succeed. It adds the list's third entry through addLine unless
 * that entry is "-", then calls uploadResults. Exceptions are printed and logged, not thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxFanMonTest_DD extends EgTest_DD {

	boolean uploadStatus=false;

	public EsxFanMonTest_DD(String testName){
		super(testName);
	}

	public void Status_dd(String methodName , String measureName , String targetHost , String reportingName , 
			String portNo , String siteName , String info , String msmtHost , String msmtTime , String state, EgTest test){

		try{
			Hashtable getAll = ((EsxFanMonTest)test).getAll;
			String ip_tmp = info;
			// A leading "+" on the target is dropped only for the lookup key; the upload below
			// still receives the unmodified info.
			if(info.startsWith("+")){
				ip_tmp = info.substring(1);
			}
			
			if(getAll!=null && getAll.containsKey(ip_tmp)){
				ArrayList listInfo = (ArrayList) getAll.get(ip_tmp);
				// size()>2 guarantees that index 2 exists before it is read.
				if(listInfo!=null && listInfo.size()>2){
					String innerMsg= (String) listInfo.get(2);
					if(innerMsg!=null && !innerMsg.equalsIgnoreCase("-")){
						addLine(innerMsg);
					}
				}
			}
			
			uploadStatus = uploadResults(methodName , measureName , reportingName , portNo , siteName , info ,
					msmtHost , msmtTime , state);
			if(uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For "+"EsxFanMonTest_DD");
		}
	}
}
