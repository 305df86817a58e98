/*
 * Supplies the detailed-diagnosis line for one drive: it reads the status and message tables
 * filled by the last HiVSPGxDriveStTest run, then uploads the result.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPGxDriveStTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private HiVSPGxDriveStTest sensor = null;

    public HiVSPGxDriveStTest_DD(String strArgs) {
       super(strArgs);
    }

    /**
     * info carries one leading character before the entry name, so the lookup key drops its
     * first character.
     */
    public void Drive_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        try {
           // The cast throws for any other test type; the catch below logs it and nothing is
           // uploaded.
           sensor = (HiVSPGxDriveStTest) testObj;
           // An empty info throws StringIndexOutOfBoundsException here, which is logged.
           String key = info.substring(1, info.length());
           Hashtable mibTable = sensor.ddDeviceSts;
           Hashtable endKey = sensor.ddDeviceMsg;
           // Before the first run the tables are null, and the method returns without uploading.
           if ((mibTable == null) || (endKey == null)) {
              return;
           }
           String dddata = (String) mibTable.get(key);
           String ddmsg = (String) endKey.get(key);
           if ((dddata != null) && (ddmsg != null) && (dddata.length() > 0) && (ddmsg.length() > 0)) {
              addLine(dddata + fieldSep + ddmsg);
           }
           uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
           logToErrorFile("[HiVSPGxDriveStTest_DD].Drive_status_dd()", "Exception while uploading " + e.toString());
        }
     }
}
