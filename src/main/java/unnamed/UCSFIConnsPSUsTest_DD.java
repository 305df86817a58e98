/*
 * Builds the detail line for one power-supply instance of UCSFIConnsPSUsTest and uploads it.
 * OperState_dd strips a leading "+" from measureName, looks the rest up in fiPSSUsDDHash, joins
 * the five stored strings with fieldSep and passes the line to addLine. It then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSFIConnsPSUsTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    public UCSFIConnsPSUsTest_DD(String pluginArg){
        super(pluginArg);
    }

    public void OperState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest test) {

        ArrayList ddData = null;
        try {
            String ddInstance = "";
            // Without the "+" prefix the instance stays empty and matches only an empty stored
            // key.
            if(measureName.startsWith("+")) {
                ddInstance = measureName.substring(1);
            }
            UCSFIConnsPSUsTest my_test = (UCSFIConnsPSUsTest)test;
            Hashtable ddPerInstance = my_test.fiPSSUsDDHash;
            // These returns skip the upload below as well. An exception in this block is logged
            // and the upload still runs.
            if(ddPerInstance == null || ddPerInstance.size() == 0) return;
            if(!ddPerInstance.containsKey(ddInstance)) return;

            ddData = (ArrayList)ddPerInstance.get(ddInstance);
            // Indices 0 to 4 are id, model, revision, serial and vendor, in the order
            // UCSFIConnsPSUsTest writes them.
            if(ddData == null || ddData.size() < 5) return;
            String id_dd = (String)ddData.get(0);
            String model_dd = (String)ddData.get(1);
            String revision_dd = (String)ddData.get(2);
            String serial_dd = (String)ddData.get(3);
            String vendor_dd = (String)ddData.get(4);
            String disLine = id_dd+fieldSep
                    +model_dd+fieldSep
                    +revision_dd+fieldSep
                    +serial_dd+fieldSep
                    +vendor_dd;
            addLine(disLine);
        } catch(Exception e) {
            logToErrorFile("ERROR","UCSFIConnsPSUsTest_DD",EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try  {
            // An upload failure is logged and swallowed, and uploadStatus keeps its previous
            // value.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
        } catch(Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
}
