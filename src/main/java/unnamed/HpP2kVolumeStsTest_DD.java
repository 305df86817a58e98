/*
 * Supplies detail lines for a volume health measure by looking up the reason lines that
 * HpP2kVolumeStsTest stored, then uploads them with the measurement.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HpP2kVolumeStsTest_DD extends EgTest_DD{
	boolean uploadStatus=false;
	Hashtable healthDDHashtable = new Hashtable();

	public HpP2kVolumeStsTest_DD(String reportingName) {
		super(reportingName);

	}

	public void health_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			                String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
        try {
            // The cast requires test to be an HpP2kVolumeStsTest; any other type is caught below
            // and printed.
            healthDDHashtable = ((HpP2kVolumeStsTest)test).healthDDHashtable;
            String key ="";
            // info of "+vol1" yields the key vol1; info without a leading plus leaves the key
            // empty.
            if (info.startsWith("+")){
               key = info.substring(1,info.length());
            }
            ArrayList lineList = (ArrayList)healthDDHashtable.get(key);
            // With no lines for the key, the method returns before uploadResults, so nothing is
            // uploaded.
            if (lineList == null || lineList.size() < 1) return;
            for (int i =0 ; i < lineList.size(); i++){
                addLine((String)lineList.get(i));
            }
		} catch (Exception e) {
	           System.out.println("Exception in HpP2kVolumeStsTest_DD.health_dd():"+ e.toString());
                   e.printStackTrace();
           }
        try {
			uploadStatus = uploadResults(methodName,
				 measureName, reportingName, portNo, siteName,
               info, msmtHost, msmtTime, state);
			if(uploadStatus){

			}

		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading HpP2kVolumeStsTest_DD");
		}
	}

}
