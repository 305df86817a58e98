/*
 * Builds the detailed-diagnosis line for one fan from the status and message tables left by the
 * latest HiVSPGxFanStTest run, then uploads it.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPGxFanStTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private HiVSPGxFanStTest sensor = null;

    public HiVSPGxFanStTest_DD(String strArgs) {
       super(strArgs);
    }

    /**
     * Key is info without its first character and must match a name stored by the fan test.
     */
    public void Fan_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        try {
           // The cast throws for any other test type; the catch below logs it and nothing is
           // uploaded.
           sensor = (HiVSPGxFanStTest) testObj;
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
           logToErrorFile("[HiVSPGxFanStTest_DD].Fan_status_dd()", "Exception while uploading " + e.toString());
        }
     }
}
