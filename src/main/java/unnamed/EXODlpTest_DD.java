/*
 * Uploads detailed diagnosis rows built from an EXODlpTest run, one method per diagnosis. Each
 * method casts the test object, reads one list, returns without uploading when that list is null
 * or empty, adds lines with addLine and then calls uploadResults. The detail method adds the
 * stored rows unchanged, while the sender and receiver methods each build one row from placeholder
 * columns plus the joined names. Upload exceptions are printed and logged rather than thrown.
 */
package unnamed;

import java.util.ArrayList;

public class EXODlpTest_DD extends EgTest_DD {
    /**
     * Holds the result of the latest uploadResults call. Neither branch that tests it does
     * anything.
     */
    boolean uploadStatus = false;

    public EXODlpTest_DD(String appname) {
        super(appname);
    }

    /**
     * Adds every row EXODlpTest stored from DlpDetect lines. Those rows are already joined with
     * ~!~ and have their eleventh field mapped, and they are uploaded under ddtitle.
     */
    public void DLP_detect_dd(String ddTime, String ddDur, String ddName,
                                       String totalC, String changeC, String ddtitle, String profName,
                                       String agentType, String needRootFolder,
                                       String pathSeparator, EgTest testObject) {
        // get the DLP details list from the test object
        ArrayList dlpDetails = null;
        
        dlpDetails = ((EXODlpTest) testObject).dlpDet_dd;
        
        if( dlpDetails == null || dlpDetails.size() == 0 ){
            return;
        }
        
        if (ddtitle.startsWith("+")) {
            ddtitle.substring(1);
        }
        
        ArrayList dlpDetaillshtDD = ((EXODlpTest) testObject).dlpDet_dd;
        if( dlpDetaillshtDD != null && dlpDetaillshtDD.size() >0 ){
            for( int i=0; dlpDetaillshtDD.size() > i; i++ ) {
                  String str = (String) dlpDetaillshtDD.get(i);
                  addLine(str); 
            }
        }      
        try {
            uploadStatus = uploadResults(ddTime, ddDur, totalC, changeC,
                                         ddtitle, profName, agentType,
                                         needRootFolder, pathSeparator);
            if (uploadStatus)
                ;

            else
                ;
        } catch (Exception e) {
            // Catching the exception here means the caller never sees an upload failure, only the
            // log entry.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
 
    /**
     * Sends one row in which the sender string sits after a run of - placeholder columns. The name
     * is followed by two more - columns, while the receiver row places only one after its name.
     */
    public void Unique_senders_dd(String ddTime, String ddDur, String ddName,
                               String totalC, String changeC, String ddtitle, String profName,
                               String agentType, String needRootFolder,
                               String pathSeparator, EgTest testObject) {

        // get the unique senders/receivers list from the test object
        ArrayList UniqSndRec = null;

        UniqSndRec = ((EXODlpTest) testObject).UniqSndRec;       

        if( UniqSndRec == null || UniqSndRec.size() == 0 ){
            return;
        }
        
        if (ddtitle.startsWith("+")) {
            ddtitle.substring(1);
        }

        // Index 0 is the sender string joined by EXODlpTest, with a leading space such as " a, b".
        String Senders = (String) UniqSndRec.get(0);
        String str = "- ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ " + Senders + "~!~ - ~!~ -";
        addLine(str);
        
        try {
            uploadStatus = uploadResults(ddTime, ddDur, totalC, changeC,
                                         ddtitle, profName, agentType,
                                         needRootFolder, pathSeparator);
            if (uploadStatus)
                ;

            else
                ;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    /**
     * Mirrors Unique_senders_dd but reads index 1 of UniqSndRec, which EXODlpTest fills with the
     * joined receivers.
     */
    public void Unique_receiver_dd(String ddTime, String ddDur, String ddName,
                            String totalC, String changeC, String ddtitle, String profName,
                            String agentType, String needRootFolder,
                            String pathSeparator, EgTest testObject) {

        // get the unique senders/receivers list from the test object
        ArrayList UniqSndRec = null;

        UniqSndRec = ((EXODlpTest) testObject).UniqSndRec;       

        if( UniqSndRec == null || UniqSndRec.size() == 0 ){
            return;
        }
        if (ddtitle.startsWith("+")) {
            ddtitle.substring(1);
        }
        String Receiver = (String)UniqSndRec.get(1);
        String str = "- ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ - ~!~ " + Receiver + " ~!~ -";
        addLine(str);

        try {
            uploadStatus = uploadResults(ddTime, ddDur, totalC, changeC,
                                         ddtitle, profName, agentType,
                                         needRootFolder, pathSeparator);
            if (uploadStatus)
                ;

            else
                ;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
}
