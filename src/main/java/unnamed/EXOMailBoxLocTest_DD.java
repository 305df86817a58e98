/*
 * Uploads the location rows from an EXOMailBoxLocTest run, one method per diagnosis. Each method
 * adds every entry of ddloc or ddUsrloc with addLine and then calls uploadResults. There is no
 * empty-list check, so an empty list still leads to an upload call. An exception while reading the
 * list is logged and the upload still runs.
 */
package unnamed;

public class EXOMailBoxLocTest_DD extends EgTest_DD {
    /**
     * Holds the latest uploadResults result. Neither branch that tests it does anything.
     */
    boolean uploadStatus = false;
    
    public EXOMailBoxLocTest_DD(String appname){
        super(appname);
    }
    public void Uniq_loc_dd(String methodName, String measureName, String targetHost,
                            String reportingName, String portNo, String siteName, String info,
                            String msmtHost, String msmtTime,
                            String state, EgTest testObject) {

        try{
            for (Object loc : ((EXOMailBoxLocTest) testObject).ddloc){
                addLine(loc.toString());
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }               
        try{               
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)  ;               
            else   ;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading O365UsageStatsTest");
        }
    }
    
    /**
     * Same flow as Uniq_loc_dd, but it reads ddUsrloc, which holds the #UserLocationDD rows.
     */
    public void Uniq_Usr_loc_dd(String methodName, String measureName, String targetHost,
                                String reportingName, String portNo, String siteName, String info,
                                String msmtHost, String msmtTime,
                                String state, EgTest testObject) {
        try{
               for (Object loc : ((EXOMailBoxLocTest) testObject).ddUsrloc){
                   addLine(loc.toString());
               }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }               
        try{               
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)  ;               
            else   ;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading O365UsageStatsTest");
        }
    }    
    
}
