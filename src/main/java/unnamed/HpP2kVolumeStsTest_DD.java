package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detail-diagnosis side of HpP2kVolumeStsTest: looks up the lines that test stored and uploads
 * them.
 */
public class HpP2kVolumeStsTest_DD extends EgTest_DD{
	boolean uploadStatus=false;
	Hashtable healthDDHashtable = new Hashtable();

	public HpP2kVolumeStsTest_DD(String reportingName) {
		super(reportingName);

	}

	public void health_dd(String reportingInstallName, String entity, String value2, String ddType, String ddLogic,
			                String dminame, String ddValue, String servername, String userRole, String threshold, EgTest test){
        try {
            // The test passed in must be an HpP2kVolumeStsTest; any other type throws
            // ClassCastException, which is caught below and leaves no lines.
            healthDDHashtable = ((HpP2kVolumeStsTest)test).healthDDHashtable;
            String key ="";
            // Only a value starting with "+" yields a key; otherwise the empty key is looked up
            // and usually finds nothing.
            if (ddValue.startsWith("+")){
               key = ddValue.substring(1,ddValue.length());
            }
            ArrayList lineList = (ArrayList)healthDDHashtable.get(key);
            if (lineList == null || lineList.size() < 1) return;
            for (int i =0 ; i < lineList.size(); i++){
                addLine((String)lineList.get(i));
            }
		} catch (Exception e) {
	           System.out.println("Exception in HpP2kVolumeStsTest_DD.health_dd():"+ e.toString());
                   e.printStackTrace();
           }
        // Runs even when no lines were added or the lookup failed.
        try {
			uploadStatus = uploadResults(reportingInstallName,
				 entity, ddType, ddLogic, dminame,
               ddValue, servername, userRole, threshold);
			if(uploadStatus){

			}

		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading HpP2kVolumeStsTest_DD");
		}
	}

}
