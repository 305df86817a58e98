package unnamed;

public class EXOMailBoxLocTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    
    public EXOMailBoxLocTest_DD(String appname){
        super(appname);
    }
    public void Uniq_loc_dd(String ddTime, String ddDur, String ddName,
                            String totalC, String changeC, String ddtitle, String profName,
                            String agentType, String needRootFolder,
                            String pathSeparator, EgTest testObject) {

        try{
            for (Object loc : ((EXOMailBoxLocTest) testObject).ddloc){
                addLine(loc.toString());
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }               
        try{               
            uploadStatus = uploadResults(ddTime, ddDur, totalC, changeC, ddtitle, profName, agentType, needRootFolder, pathSeparator);
            if(uploadStatus)  ;               
            else   ;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading O365UsageStatsTest");
        }
    }
    
    public void Uniq_Usr_loc_dd(String ddTime, String ddDur, String ddName,
                                String totalC, String changeC, String ddtitle, String profName,
                                String agentType, String needRootFolder,
                                String pathSeparator, EgTest testObject) {
        try{
               for (Object loc : ((EXOMailBoxLocTest) testObject).ddUsrloc){
                   addLine(loc.toString());
               }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }               
        try{               
            uploadStatus = uploadResults(ddTime, ddDur, totalC, changeC, ddtitle, profName, agentType, needRootFolder, pathSeparator);
            if(uploadStatus)  ;               
            else   ;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading O365UsageStatsTest");
        }
    }    
    
}
