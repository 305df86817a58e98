/*
 * Writes the per-VM memory rows from HvOSMemoryTest as detailed-diagnosis lines and uploads them.
 */
package unnamed;

import java.util.ArrayList;

public class HvOSMemoryTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public HvOSMemoryTest_DD(String fileName){
		super(fileName);
	}

	/**
	 * Each ddList row becomes name, MB and percent joined by fieldSep. An empty or null list
	 * uploads nothing, and upload exceptions are logged instead of thrown.
	 */
	public void Physical_mem_utilze_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		ArrayList counterTable = ((HvOSMemoryTest)test).ddList;
		if(counterTable == null || counterTable.size() == 0)
			return;

		int tLen = counterTable.size();
		for(int i = 0; i < tLen; i++){
			ArrayList rList = (ArrayList)counterTable.get(i);
			String mName = (String)rList.get(0);
			double mbValue = ((Double)rList.get(1)).doubleValue();
			double utilizePer = ((Double)rList.get(2)).doubleValue();

			addLine(mName+fieldSep+mbValue+fieldSep+utilizePer);
		}

		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(!uploadStatus)return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
