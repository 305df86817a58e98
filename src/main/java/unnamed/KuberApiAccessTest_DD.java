package unnamed;

import java.util.ArrayList;

/**
 * Builds the drill-down for an unavailable API from the message left by KuberApiAccessTest.
 */
public class KuberApiAccessTest_DD extends EgTest_DD {
    public boolean uploadStatus = false;
    public KuberApiAccessTest_DD(String templateDbId){
        super(templateDbId);
    }
    public void Availability_dd(String mrcname, String mrc_thd_warn, String mrc_thd_unused, String mrc_thd_crit,
                    String dep_mrcname, String dep_mrc_thd_warn, String dep_mrc_thd_crit, String operation,
                    String dep_operation, String tgtdbName, EgTest measuretest){
         try{
            // The cast fails for any other test type; the outer catch only prints the trace.
            KuberApiAccessTest kuber_obj = (KuberApiAccessTest) measuretest;
            ArrayList available_DDlist = kuber_obj.available_DDlist;
            // An empty list means the last run got HTTP 200 or no code, so there is nothing to
            // show.
            if(available_DDlist == null || available_DDlist.size() == 0) return;
            // Only the first message is shown; computeMeasures adds at most one per run.
            String errMsg = (String)available_DDlist.get(0);
            if(errMsg != null && errMsg.trim().length() > 0)
                addLine(errMsg.trim());

            try {
                uploadStatus = uploadResults(mrcname,mrc_thd_warn,mrc_thd_crit, dep_mrcname,
                                dep_mrc_thd_warn,dep_mrc_thd_crit,operation, dep_operation, tgtdbName);
                if(uploadStatus){
                    return;
                }
            } catch(Exception ex) {
                String err = "Error";
                logToErrorFile(err,"Exception while uploading");
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
