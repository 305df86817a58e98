package unnamed;

import java.util.Hashtable;

public class HiVSPGxFanStTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private HiVSPGxFanStTest sensor = null;

    public HiVSPGxFanStTest_DD(String strArgs) {
       super(strArgs);
    }

    /**
     * Key is strMsg without its first character and must match a name stored by the fan test.
     */
    public void Fan_status_dd(String overwrite, String tableName, String monName, String currTimestamp, String nodeID, String nodeType, String strMsg, String orgName, String instName, String primKey, EgTest testObj) {
        try {
           sensor = (HiVSPGxFanStTest) testObj;
           String key = strMsg.substring(1, strMsg.length());
           Hashtable mibTable = sensor.ddDeviceSts;
           Hashtable endKey = sensor.ddDeviceMsg;
           // Null tables mean computeMeasures has never run; the method returns without uploading.
           if ((mibTable == null) || (endKey == null)) {
              return;
           }
           String dddata = (String) mibTable.get(key);
           String ddmsg = (String) endKey.get(key);
           // Empty or missing values skip the line, yet uploadResults is still called.
           if ((dddata != null) && (ddmsg != null) && (dddata.length() > 0) && (ddmsg.length() > 0)) {
              addLine(dddata + fieldSep + ddmsg);
           }
           uploadStatus = uploadResults(overwrite, tableName, currTimestamp, nodeID, nodeType, strMsg, orgName, instName, primKey);
        } catch (Exception e) {
           logToErrorFile("[HiVSPGxFanStTest_DD].Fan_status_dd()", "Exception while uploading " + e.toString());
        }
     }
}
