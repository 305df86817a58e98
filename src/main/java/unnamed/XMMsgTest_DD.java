/*
 * Supplies per-device detail lines for the message test, with one method per status group. Each
 * method takes the matching table from the XMMsgTest passed in and looks up the host name without
 * its leading +. It adds each non-empty line with addLine and then calls uploadResults. An empty
 * or missing table ends the method before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XMMsgTest_DD  extends EgTest_DD{
      /**
       * Holds the result of the most recent uploadResults call from any of the three methods.
       */
      boolean uploadStatus = false;

       public XMMsgTest_DD(String hostID){
        
        super(hostID);
    }

    /**
     * Sends the NEW-status detail lines of one device:mac key.
     */
    public void new_status_msg_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String hostName, String msmtHost, String msmtTime, String state, EgTest mainTest)
    {
        
        try{
            String client_id = "";
            // mainTest must be an XMMsgTest; otherwise the cast throws, the error is logged, and
            // the upload below still runs with no lines added.
            Hashtable ddNewStatusMsg = ((XMMsgTest)mainTest).ddNewStatusMsg;
              // Returning here skips the upload as well, since it leaves the whole method.
              if(ddNewStatusMsg == null || ddNewStatusMsg.size() == 0)
                return;
              
            // The host name is read as + followed by the deviceID:mac key; without the +,
            // client_id stays empty, the lookup uses an empty key, and the upload still runs.
            if(hostName.startsWith("+"))
                client_id = hostName.substring(1);
    
      ArrayList ddMsg = (ArrayList)ddNewStatusMsg.get(client_id);
    if (ddMsg!=null && ddMsg.size()>0) {
		for (int i=0; i<ddMsg.size(); i++) {
			// Each line is one row's received time, type, status and status time, separated by
			// ~!~.
			String track = (String)ddMsg.get(i);
			if (track!=null && track.length()>0)
				addLine(track);
		
                        }
                }

        
        }catch(Exception e){
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
            }
        try{
        // Uploads whatever lines were added, even none; failures are only logged.
        uploadStatus= uploadResults( methodName,  measureName,  reportingName,  portNo, siteName, hostName,  msmtHost, msmtTime, state);
        if(uploadStatus){
            
        }
    }catch(Exception e){
        logToErrorFile("Error","Exception while uploading XMConnectionsTest" );
    }        
        
    }
    /**
     * Same steps as new_status_msg_dd, reading the CANCELED-status table.
     */
    public void cancel_status_msg_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String hostName, String msmtHost, String msmtTime, String state, EgTest mainTest)
    {
                try{
        String client_id = "";
            Hashtable ddNewStatusMsg = ((XMMsgTest)mainTest).ddCanceledStatusMsg;
              if(ddNewStatusMsg == null || ddNewStatusMsg.size() == 0)
                return;
              
            if(hostName.startsWith("+"))
                client_id = hostName.substring(1);
    
      
      ArrayList ddMsg = (ArrayList)ddNewStatusMsg.get(client_id);
    if (ddMsg!=null && ddMsg.size()>0) {
		for (int i=0; i<ddMsg.size(); i++) {
			String track = (String)ddMsg.get(i);
			if (track!=null && track.length()>0)
				addLine(track);
		
                        }
                }
        
        }catch(Exception e){
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
            }
       try{
        uploadStatus= uploadResults( methodName,  measureName,  reportingName,  portNo, siteName, hostName,  msmtHost, msmtTime, state);
        if(uploadStatus){
            
        }
    }catch(Exception e){
        logToErrorFile("Error","Exception while uploading XMConnectionsTest" );
    }        
    }

    /**
     * Same steps, reading the table of rows whose status was neither NEW nor CANCELED.
     */
    public void other_status_msg_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String hostName, String msmtHost, String msmtTime, String state, EgTest mainTest)
    {
                try{
        String client_id = "";
            Hashtable ddNewStatusMsg = ((XMMsgTest)mainTest).ddOtherStatusMsg;
              if(ddNewStatusMsg == null || ddNewStatusMsg.size() == 0)
                return;
              
            if(hostName.startsWith("+"))
                client_id = hostName.substring(1);
    
      
      ArrayList ddMsg = (ArrayList)ddNewStatusMsg.get(client_id);
    if (ddMsg!=null && ddMsg.size()>0) {
		for (int i=0; i<ddMsg.size(); i++) {
			String track = (String)ddMsg.get(i);
			if (track!=null && track.length()>0)
				addLine(track);
		}
                }
        
        }catch(Exception e){
            logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
            }
        try{
        uploadStatus= uploadResults( methodName,  measureName,  reportingName,  portNo, siteName, hostName,  msmtHost, msmtTime, state);
        if(uploadStatus){
            
        }
    }catch(Exception e){
        logToErrorFile("Error","Exception while uploading XMConnectionsTest" );
    }        
    }
    
}
