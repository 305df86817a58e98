/*
 * Builds the drill-down for a cache-status measure from the detail tables filled by a
 * HiVSPGxCacheStTest run. It adds a status-and-message line when both entries are present, then
 * uploads.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPGxCacheStTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private HiVSPGxCacheStTest sensor = null;
    public HiVSPGxCacheStTest_DD(String logGurkhaFileName) {
        super(logGurkhaFileName);
    }
    
    /**
     * The cast requires obj to be the HiVSPGxCacheStTest that ran computeMeasures. A wrong type or
     * an empty info ends in the catch, which logs and does not upload.
     */
    public void Cache_status_dd(String methodName, String measureName, String targetHost, String reportingName,
                String portNo, String siteName, String info, String msmtHost,
                String msmtTime, 
                String state, EgTest obj){
        try{
            sensor = (HiVSPGxCacheStTest)obj;
            // instance name without its leading character
            String device_name = info.substring(1,info.length());
            Hashtable device_st = sensor.ddDeviceSts;
            Hashtable device_msg = sensor.ddDeviceMsg;
            // Null tables mean freeTest has not run yet, so the method returns without uploading.
            if( (device_st == null) || (device_msg == null) ) return;
            String st_status = (String)device_st.get(device_name);
            String st_message = (String)device_msg.get(device_name);
            // An empty or missing status or message suppresses the line only; uploadResults is
            // still called.
            if( (st_status != null) && (st_message != null) &&
                (st_status.length()>0) && (st_message.length()>0) ){
                // Status "2" with message "-" gives "2", then fieldSep, then "-".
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
            logToErrorFile("[HiVSPGxCacheStTest_DD].Cache_status_dd()", "Exception while uploading "+e.toString());
        }
    }

}
