/*
 * Uploads the top sender and top receiver rows that EXOMailActSumTest collected, one method per
 * diagnosis. Each method casts the test object, adds every stored row with addLine and calls
 * uploadResults. A null or empty list returns before any upload, and failures are logged rather
 * than thrown.
 */
package unnamed;

import java.util.ArrayList;

public class EXOMailActSumTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    
    public EXOMailActSumTest_DD(String appname){
        super(appname);
    }

    public void Mails_sent_dd(String methodName, String measureName, String targetHost, String reportingName,
                              String portNo, String siteName, String info,String msmtHost,
                              String msmtTime,  String state, EgTest testObject) {
        // An exception while adding lines, such as a failed cast, is logged and the upload below
        // still runs. The early return for an empty list skips the upload entirely.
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
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)  ;               
            else   ;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading EXOMailActSumTest_DD");
        }
    }
    /**
     * Same flow as Mails_sent_dd, but it reads receivrs_DD, which holds the Top10Receivrs rows.
     */
    public void Mails_received_dd(String methodName, String measureName, String targetHost, String reportingName,
                                  String portNo, String siteName, String info,String msmtHost,
                                  String msmtTime,  String state, EgTest testObject)  {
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
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus)  ;               
            else   ;
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading EXOMailActSumTest_DD");
        }
      
    }

}
