/*
 * Supplies the detail rows for the Rebooted measure. It takes the row that
 * AWSInstUptimeTest.getUptime stored in ddHash for the requested instance, adds it as a line, and
 * then uploads the results.
 */
package unnamed;

import java.util.Hashtable;

public class AWSInstUptimeTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private AWSInstUptimeTest obj = null;

    public AWSInstUptimeTest_DD(String s) {
        super(s);
    }

    public void Rebooted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            obj = (AWSInstUptimeTest) test;
            Hashtable htb = null;
            int size = 0;
            htb = obj.ddHash;
            if (htb != null) {
                size = size + htb.size();
            }
            if (htb != null && size > 0) {
                String childname = new String(info);
                // A leading + on info is dropped so that it matches the display name used as the
                // ddHash key.
                if (info.startsWith("+")) {
                    childname = info.substring(1, info.length());
                }
                String temp = (String) htb.get(childname);
                if (temp != null) {
                    addLine(temp);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error", " AWSInstUptimeTest_DD " + e.toString());
            e.printStackTrace();
        }
        try {
            // the third argument is not passed on to the upload
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
