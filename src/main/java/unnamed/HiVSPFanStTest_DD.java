package unnamed;

import java.util.Hashtable;

/**
 * Adds the detailed-diagnosis line for one fan entry, using the status and message kept by the
 * matching test.
 */
public class HiVSPFanStTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private HiVSPFanStTest sensor = null;

    public HiVSPFanStTest_DD(String progressFile) {
        super(progressFile);
    }

    public void Fan_status_dd(String suvID, String category_field, String user, String password_field, String tenant, String tenant_pwd, String sysload_5Min, String Reserved, String Delay, String Average, EgTest sensorObj) {
        try {
            this.sensor = (HiVSPFanStTest) sensorObj;

            // Drops the first character of the passed key to match the name the test stored.
            String ddKey = sysload_5Min.substring(1, sysload_5Min.length());

            Hashtable ddDeviceSts = this.sensor.ddDeviceSts;
            Hashtable ddDeviceMsg = this.sensor.ddDeviceMsg;

            if (ddDeviceSts == null || ddDeviceMsg == null) {
                return;
            }
            String sts = (String) ddDeviceSts.get(ddKey);
            String msg = (String) ddDeviceMsg.get(ddKey);
            // A line is added only when both status and message are present and non-empty; the
            // upload runs either way.
            if (sts != null && msg != null && sts.length() > 0 && msg.length() > 0) {
                addLine(sts + fieldSep + msg);
            }

            uploadStatus = uploadResults(suvID, category_field, password_field, tenant, tenant_pwd, sysload_5Min, Reserved, Delay, Average);
            if (uploadStatus) {
                return;
            }
            return;
        } catch (Exception uploadException) {
            this.logToErrorFile("[HiVSPFanStTest_DD].Fan_status_dd()", "Exception while uploading " + uploadException.toString());
        }
    }
}
