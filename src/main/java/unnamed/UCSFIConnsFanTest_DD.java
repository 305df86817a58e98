/*
 * Builds the detail line for one fan instance of UCSFIConnsFanTest and then uploads the result.
 * OperState_dd strips a leading "+" from measureName to get the instance key and looks that key up
 * in the test's fabricInconnsFanDDHash. It joins the seven stored strings with fieldSep, hands the
 * line to addLine and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSFIConnsFanTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    public UCSFIConnsFanTest_DD(String pluginArg){
        super(pluginArg);
    }

    public void OperState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,String state,EgTest test) {
        ArrayList ddData = null;
        try {
            String ddInstance = "";
            // A name without the "+" prefix leaves the instance empty, which finds a row only if
            // an empty key was stored.
            if(measureName.startsWith("+")) {
                ddInstance = measureName.substring(1);
            }
            UCSFIConnsFanTest my_test = (UCSFIConnsFanTest)test;
            Hashtable ddPerInstance = my_test.fabricInconnsFanDDHash;
            // These returns leave the method entirely, so uploadResults below is skipped when no
            // detail row exists. Only an exception inside this block still lets the upload run.
            if(ddPerInstance == null || ddPerInstance.size() == 0) return;
            if(!ddPerInstance.containsKey(ddInstance)) return;

            ddData = (ArrayList)ddPerInstance.get(ddInstance);
            // Indices 0 to 6 follow the order written by UCSFIConnsFanTest: id, model, module,
            // revision, serial, tray, vendor.
            if(ddData == null || ddData.size() < 7) return;
            String id_dd = (String)ddData.get(0);
            String model_dd = (String)ddData.get(1);
            String module_dd = (String)ddData.get(2);
            String revision_dd = (String)ddData.get(3);
            String serial_dd = (String)ddData.get(4);
            String tray_dd = (String)ddData.get(5);
            String vendor_dd = (String)ddData.get(6);

            String disLine = id_dd+fieldSep
                    +model_dd+fieldSep
                    +module_dd+fieldSep
                    +revision_dd+fieldSep
                    +serial_dd+fieldSep
                    +tray_dd+fieldSep
                    +vendor_dd;
            addLine(disLine);
        } catch(Exception e) {
            logToErrorFile("ERROR","UCSFIConnsFanTest_DD",EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try  {
            // An upload failure is logged and swallowed, and uploadStatus then keeps whatever
            // value it had before.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,state);
        } catch(Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
}
