/*
 * Builds one detail line for a row reported by HiVSPPSStTest. It drops the first character of info
 * to get the row name and reads that row's raw status and ini message from the sensor's two
 * tables. When both are non-empty it adds them as one field-separated line, then uploads through
 * uploadResults.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPPSStTest_DD extends EgTest_DD
{

    boolean uploadStatus = false;
    private HiVSPPSStTest sensor = null;


    public HiVSPPSStTest_DD(String testname)
    {
        super(testname);
    }


    /**
     * Results are uploaded even when no line was added, such as for a row the sensor skipped. A
     * sensorHandle of another type throws ClassCastException, which is only logged.
     */
    public void Power_stupply_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest sensorHandle)
    {
        try
        {
            sensor = (HiVSPPSStTest)sensorHandle;
            // The first character of info is dropped so the rest matches the row name used as
            // the key.
            String queryKey = info.substring(1, info.length());
            Hashtable ddDeviceSts = sensor.ddDeviceSts;
            Hashtable ddDeviceMsg = sensor.ddDeviceMsg;
            if (ddDeviceSts == null || ddDeviceMsg == null)
                return;

            String disconButton = (String)ddDeviceSts.get(queryKey);
            String tempStatus = (String)ddDeviceMsg.get(queryKey);
            if (disconButton != null && tempStatus != null && disconButton.length() > 0 && tempStatus.length() > 0)
            {
                addLine(disconButton + fieldSep + tempStatus);
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch (Exception e)
        {
            logToErrorFile("[HiVSPPSStTest_DD].Power_stupply_status_dd()", "Exception while uploading " + e.toString());
        }
    }
}
