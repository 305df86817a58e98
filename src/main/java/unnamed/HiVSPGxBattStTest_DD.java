/*
 * Produces the drill-down for a battery-status measure from the tables a HiVSPGxBattStTest run
 * left behind. It writes at most one status-and-message line and then uploads the results.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPGxBattStTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private HiVSPGxBattStTest sensor = null;
    public HiVSPGxBattStTest_DD(String logGurkhaFileName) {
        super(logGurkhaFileName);
    }
    
    /**
     * obj must be the HiVSPGxBattStTest that produced the measures. Any other type, or an empty
     * info, throws inside the try, which logs the error and skips the upload.
     */
    public void Battery_status_dd(String methodName, String measureName, String targetHost, String reportingName,
                String portNo, String siteName, String info, String msmtHost,
                String msmtTime, 
                String state, EgTest obj){
        try{
            sensor = (HiVSPGxBattStTest)obj;
            // instance name without its leading character
            String device_name = info.substring(1,info.length());
            Hashtable device_st = sensor.ddDeviceSts;
            Hashtable device_msg = sensor.ddDeviceMsg;
            // Both tables stay null until freeTest has run once, so before the first poll nothing
            // is uploaded.
            if( (device_st == null) || (device_msg == null) ) return;
            String st_status = (String)device_st.get(device_name);
            String st_message = (String)device_msg.get(device_name);
            // The line is added only when both entries are non-empty, but the upload below runs
            // either way.
            if( (st_status != null) && (st_message != null) &&
                (st_status.length()>0) && (st_message.length()>0) ){
                // For example, status "3" with message "-" produces "3", fieldSep, "-".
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
            logToErrorFile("[HiVSPGxBattStTest_DD].Battery_status_dd()", "Exception while uploading "+e.toString());
        }
    }

}
