/*
 * Supplies the drill-down for VCVRAMUsageTest: it looks up the license names stored under a key in
 * that test's table, adds one line per name and then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCVRAMUsageTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public VCVRAMUsageTest_DD(String dbNameMapKey) {
        super(dbNameMapKey);
    }

    /**
     * Lists the license names stored for the host named by info, without its first character,
     * then uploads the lines.
     */
    public void Total_hosts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest totalObject) {
        VCVRAMUsageTest totalObjectLToL = null;
        Object obj = null;
        try {
            // Example: info "Xesx01" looks up "esx01". A null table or no entry for that key
            // returns here, before the upload below.
            totalObjectLToL = (VCVRAMUsageTest) totalObject;
            // Any failure here, including a wrong type or a short info, is ignored silently,
            // and the upload still runs.
            String info1 = info.substring(1);
            Hashtable<String, ArrayList> ht_License_Host_Details_DD = totalObjectLToL.ht_License_Host_Details_DD;
            System.out.println("VCVRAMUsageTest_DD info1 =" + info1);
            System.out.println("VCVRAMUsageTest_DD ht_totalHostDD =" + ht_License_Host_Details_DD);
            if(ht_License_Host_Details_DD == null) return;
            ArrayList<String> totalHostNames = ht_License_Host_Details_DD.get(info1);
            System.out.println("VCVRAMUsageTest_DD totalHostNames =" + totalHostNames);
            if(totalHostNames == null) return ;
            int size = totalHostNames.size();
            for(int i=0;i< size;i++){
                String  hostname = totalHostNames.get(i);
                if(hostname != null) addLine(hostname) ;
            }
        } catch (Exception e) {
        }
        try {
            // Reached only when the lookup did not return early; an exception during upload is
            // logged to the error file.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus)
                return;
        } catch (Exception s) {
            s.printStackTrace();
            String errMsg = "Exception while uploading";
            String msg = "Error";
            logToErrorFile(msg, errMsg);
        }
    }
}
