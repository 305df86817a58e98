/*
 * Writes the detail line for one FC port and then uploads the results. The line comes from looking
 * up the display key carried in info in the fcPortsDDHash of the UCSFIConnsFCPTest that is passed
 * in. The lookup only finds rows after that test's computeMeasures has filled the table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSFIConnsFCPTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public UCSFIConnsFCPTest_DD(String aFileName) {
        super(aFileName);
    }

    /**
     * Writes the seven stored fields for one port as a single line. info must start with "+"
     * followed by the display key; otherwise the key stays "" and nothing is found.
     */
    public void OperState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        ArrayList tempList = null;
        try {
            String key = "";
            if(info.startsWith("+")) {
                key = info.substring(1);
            }
            // test must be a UCSFIConnsFCPTest, otherwise the cast throws and the exception is
            // caught below.
            Hashtable fcPortsDDHash = ((UCSFIConnsFCPTest) test).fcPortsDDHash;
            // Each of these returns leaves the method entirely, so nothing is uploaded when the
            // table is empty, the key is unknown or the row is short. An exception in this block,
            // by contrast, is logged and the upload still runs.
            if(fcPortsDDHash == null || fcPortsDDHash.size() == 0) {return;}
            if(!fcPortsDDHash.containsKey(key)) {return;}
            tempList = (ArrayList) fcPortsDDHash.get(key);
            if(tempList == null || tempList.size() < 7) {return;}
            String fcPrtId = (String)tempList.get(0);
            String fcPrtSlotId = (String)tempList.get(1);
            String fcPrtIfType = (String)tempList.get(2);
            String fcPrtType = (String)tempList.get(3);
            String fcPrtTransport = (String)tempList.get(4);
            String fcPrtWwn = (String)tempList.get(5);
            String fcPrtMode = (String)tempList.get(6);
            // The seven fields are joined with the inherited fieldSep in the order they were
            // stored.
            addLine(fcPrtId + fieldSep + fcPrtSlotId + fieldSep + fcPrtIfType + fieldSep + fcPrtType + fieldSep + fcPrtTransport + fieldSep + fcPrtWwn + fieldSep + fcPrtMode);
        } catch(Exception e) {
            logToErrorFile("ERROR", "UCSFIConnsFCPTest_DD", EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus) {}
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
