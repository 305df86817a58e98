/*
 * Supplies the detail line for one fan row after HiVSPFanStTest has run on the same sensor object.
 * Fan_status_dd derives the row key from info and reads that row's raw status and message from the
 * sensor's maps. If both are non-empty it adds them as one line joined by fieldSep, and then it
 * calls uploadResults.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPFanStTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private HiVSPFanStTest sensor = null;

    public HiVSPFanStTest_DD(String progressFile) {
        super(progressFile);
    }

    public void Fan_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest sensorObj) {
        try {
            this.sensor = (HiVSPFanStTest) sensorObj;

            // Strips only the first character of info, so "xFAN1" gives "FAN1", which must match a
            // row name stored by the test; an empty info throws and is logged by the catch.
            String ddKey = info.substring(1, info.length());

            Hashtable ddDeviceSts = this.sensor.ddDeviceSts;
            Hashtable ddDeviceMsg = this.sensor.ddDeviceMsg;

            // The maps are null only if the sensor never ran freeTest, in which case nothing is
            // uploaded.
            if (ddDeviceSts == null || ddDeviceMsg == null) {
                return;
            }
            String sts = (String) ddDeviceSts.get(ddKey);
            String msg = (String) ddDeviceMsg.get(ddKey);
            if (sts != null && msg != null && sts.length() > 0 && msg.length() > 0) {
                addLine(sts + fieldSep + msg);
            }

            // Upload runs even when no line was added, so a row missing its status or message is
            // uploaded without detail.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
            return;
        } catch (Exception uploadException) {
            this.logToErrorFile("[HiVSPFanStTest_DD].Fan_status_dd()", "Exception while uploading " + uploadException.toString());
        }
    }
}
