/*
 * Produces the drill-down for a controller-status measure from the tables a HiVSPGxCntrlStTest run
 * filled in. It writes one status-and-message line when both are available, then uploads the
 * results.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPGxCntrlStTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private HiVSPGxCntrlStTest sensor = null;
    public HiVSPGxCntrlStTest_DD(String logGurkhaFileName) {
        super(logGurkhaFileName);
    }
    
    /**
     * obj must be the HiVSPGxCntrlStTest that computed the measures. A different type, or an empty
     * info that cannot be cut, ends in the logged catch without an upload.
     */
    public void Controller_status_dd(String methodName, String measureName, String targetHost, String reportingName,
                String portNo, String siteName, String info, String msmtHost,
                String msmtTime, 
                String state, EgTest obj){
        try{
            sensor = (HiVSPGxCntrlStTest)obj;
            // instance name without its leading character
            String device_name = info.substring(1,info.length());
            Hashtable device_st = sensor.ddDeviceSts;
            Hashtable device_msg = sensor.ddDeviceMsg;
            // Both tables are null until freeTest has run, so the method returns without
            // uploading.
            if( (device_st == null) || (device_msg == null) ) return;
            String st_status = (String)device_st.get(device_name);
            String st_message = (String)device_msg.get(device_name);
            // Missing or empty entries skip only the line; the upload below still happens.
            if( (st_status != null) && (st_message != null) &&
                (st_status.length()>0) && (st_message.length()>0) ){
                // For example, status "1" with message "-" gives "1", fieldSep, "-".
                addLine(st_status + fieldSep + st_message);
            }
            uploadStatus = uploadResults(
                methodName, 
                measureName, 
                reportingName, 
                portNo, 
                siteName, 
                info, 
                msmtHost, 
                msmtTime, 
                state);
            if(!uploadStatus){}
        }catch(Exception e){
            logToErrorFile("[HiVSPGxCntrlStTest_DD].Controller_status_dd()", "Exception while uploading "+e.toString());
        }
    }

}
