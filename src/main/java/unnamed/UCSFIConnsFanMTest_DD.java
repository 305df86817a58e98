/*
 * Writes the detail line for one fan module and then uploads the results. The line comes from
 * looking up the key carried in info in the FIFanModuleDDHash of the UCSFIConnsFanMTest that is
 * passed in. That table is filled by the test's computeMeasures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSFIConnsFanMTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    public UCSFIConnsFanMTest_DD(String aFileName){
        super(aFileName);
    }
    /**
     * Writes the six stored fields for one fan module as a single line. info must start with
     * "+" followed by the display key; otherwise the key stays "" and nothing is found.
     */
    public void OperState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
       ArrayList tempList = null;
       try {
            String key = "";
            if(info.startsWith("+")) {
                key = info.substring(1);
            }
            // test must be a UCSFIConnsFanMTest, otherwise the cast throws and the exception is
            // caught below.
            Hashtable FIFanModuleDDHash = ((UCSFIConnsFanMTest) test).FIFanModuleDDHash;
            // Each of these returns leaves the method entirely, so nothing is uploaded when the
            // table is empty, the key is unknown or the row has fewer than six fields. An
            // exception in this block is logged and the upload still runs.
            if(FIFanModuleDDHash == null || FIFanModuleDDHash.size() == 0) {return;}
            if(!FIFanModuleDDHash.containsKey(key)) {return;}
            tempList = (ArrayList) FIFanModuleDDHash.get(key);
            if(tempList == null || tempList.size() < 6) {return;}
                String fanModId = (String)tempList.get(0);
                String fanModModel = (String)tempList.get(1);
                String fanModRevision = (String)tempList.get(2);
                String fanModSerial = (String)tempList.get(3);
                String fanModTray = (String)tempList.get(4);
                String fanModVendor = (String)tempList.get(5);
                // The six fields are joined with the inherited fieldSep in the order they were
                // stored.
                addLine(fanModId + fieldSep + fanModModel + fieldSep + fanModRevision + fieldSep + fanModSerial + fieldSep + fanModTray + fieldSep + fanModVendor);
       } catch(Exception e) {
            logToErrorFile("ERROR", "UCSFIConnsFanMTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try{
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus){
            }
        }
        catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
}
