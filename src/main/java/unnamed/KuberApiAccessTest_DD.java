/*
 * Builds the detail record for the API access test. It takes the first error message from the
 * test's available_DDlist, adds it as a line and uploads the result, storing the outcome in
 * uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class KuberApiAccessTest_DD extends EgTest_DD {
    public boolean uploadStatus = false;
    public KuberApiAccessTest_DD(String templateDbId){
        super(templateDbId);
    }
    public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName,
                    String portNo, String siteName, String info, String msmtHost,
                    String msmtTime, String state, EgTest measuretest){
         try{
            // measuretest must be a KuberApiAccessTest; any other type throws ClassCastException,
            // which the outer catch prints.
            KuberApiAccessTest kuber_obj = (KuberApiAccessTest) measuretest;
            ArrayList available_DDlist = kuber_obj.available_DDlist;
            // An empty list, as after a 200 response, uploads nothing and leaves uploadStatus
            // unchanged.
            if(available_DDlist == null || available_DDlist.size() == 0) return;
            // Only the first message is used, even if the list holds more.
            String errMsg = (String)available_DDlist.get(0);
            if(errMsg != null && errMsg.trim().length() > 0)
                addLine(errMsg.trim());

            try {
                uploadStatus = uploadResults(methodName,measureName,reportingName, portNo,
                                siteName,info,msmtHost, msmtTime, state);
                if(uploadStatus){
                    return;
                }
            } catch(Exception ex) {
                String err = "Error";
                // An upload failure is logged and not rethrown.
                logToErrorFile(err,"Exception while uploading");
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
