package unnamed;

import java.util.ArrayList;

public class EXOMailActSumTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    
    public EXOMailActSumTest_DD(String appname){
        super(appname);
    }

    public void Mails_sent_dd(String ddTime, String ddDur, String ddName, String change,
                              String totChange, String ddtitle, String profName,String agentType,
                              String needRootFolder,  String pathSeparator, EgTest testObject) {
        try{
            ArrayList senders_DD = ((EXOMailActSumTest) testObject).senders_DD;
            if( senders_DD == null || senders_DD.size() == 0){
                return;
            }
            for( int i=0; senders_DD.size() > i; i++ ) {
                String str = (String) senders_DD.get(i);
                addLine(str); 
           }    
        } catch (Exception ex) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
        }
                     
        try{               
            uploadStatus = uploadResults(ddTime, ddDur, change, totChange, ddtitle, profName, agentType, needRootFolder, pathSeparator);
            if(uploadStatus)  ;               
            else   ;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading EXOMailActSumTest_DD");
        }
    }
    public void Mails_received_dd(String ddTime, String ddDur, String ddName, String change,
                                  String totChange, String ddtitle, String profName,String agentType,
                                  String needRootFolder,  String pathSeparator, EgTest testObject)  {
        try{
            ArrayList receivrs_DD = ((EXOMailActSumTest) testObject).receivrs_DD;
            if( receivrs_DD == null || receivrs_DD.size() == 0){
                return;
            }
            for( int i=0; receivrs_DD.size() > i; i++ ) {
                String str = (String) receivrs_DD.get(i);
                addLine(str); 
            }      
        } catch (Exception ex) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
        }               
        try{               
            uploadStatus = uploadResults(ddTime, ddDur, change, totChange, ddtitle, profName, agentType, needRootFolder, pathSeparator);
            if(uploadStatus)  ;               
            else   ;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading EXOMailActSumTest_DD");
        }
      
    }

}
