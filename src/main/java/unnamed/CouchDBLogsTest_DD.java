package unnamed;

import java.util.ArrayList;

/**
 * Handles the dynamic data (DD) logic for collecting categorized log lines
 * (alert, critical, emergency, error, warning) from the CouchDBLogsTest tool,
 * and uploading them to the appropriate dynamic data forms.
 */
public class CouchDBLogsTest_DD extends EgTest_DD {

    // Upload status flag
    boolean uploaded=false;
    // Class name for debugging
    String className = getClass().getName();

    /**
     * Constructor that initializes the DD test handler with test name.
     *
     * @param _testName The name of the test.
     */
    public CouchDBLogsTest_DD(String _testName){
        super(_testName);
        System.out.println(className+"constructor");
    }

    /**
     * Handles uploading alert log lines collected during the test.
     *
     * @param methodName
     * @param measureName
     * @param targetHost
     * @param reportingName
     * @param portNo
     * @param siteName
     * @param info
     * @param msmtHost
     * @param msmtTime
     * @param state
     * @param egTest          EgTest instance containing alert messages.
     */
    public void alertCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
                                  String siteName,String info,String msmtHost,
                                  String msmtTime,String state, EgTest egTest){

        // This prefix is used only in the exception message below.
        String tName=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
        try{
            // The cast requires a CouchDBLogsTest and throws ClassCastException for any other
            // EgTest. That is caught below, and the upload is still attempted.
            ArrayList al_alertMsgList =((CouchDBLogsTest)egTest).alertMsgList;
            // With no alert lines the method returns before uploading, so nothing is sent for this
            // form.
            if (al_alertMsgList== null || al_alertMsgList.size()<1){
                return;
            }else{
                // Each entry is already a fieldSep-joined line built by CouchDBLogsTest. If an
                // exception happens partway through, the lines added before it remain and are
                // still uploaded.
                for(int i=0;i<al_alertMsgList.size();i++){
                    String line = (String)al_alertMsgList.get(i);
                    addLine(line);
                }
            }
        }catch(Exception e1){
            System.out.println (tName+"Exception in "+className+".alertCount_dd():"+e1.toString());
            e1.printStackTrace();
        }

        try
        {
            // uploaded is a field shared by all five handlers, so it holds only the result of the
            // latest upload.
            uploaded=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploaded)
                return;
        }catch(Exception e){
        logToErrorFile("Error", "Exception while uploading "+className);
        e.printStackTrace();
        }
    }

    /**
     * Handles uploading critical log lines collected during the test.
     *
     * @param methodName
     * @param measureName
     * @param targetHost
     * @param reportingName
     * @param portNo
     * @param siteName
     * @param info
     * @param msmtHost
     * @param msmtTime
     * @param state
     * @param egTest          EgTest instance containing critical messages.
     */
    public void criticalCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
                                  String siteName,String info,String msmtHost,
                                  String msmtTime,String state, EgTest egTest){

        String tName=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
        try{
            // Same steps as alertCount_dd, but for critical lines. An empty list means no upload.
            ArrayList al_cricticalMsgList =((CouchDBLogsTest)egTest).cricticalMsgList;
            if (al_cricticalMsgList== null || al_cricticalMsgList.size()<1){
                return;
            }else{
                for(int i=0;i<al_cricticalMsgList.size();i++){
                    String line = (String)al_cricticalMsgList.get(i);
                    addLine(line);
                }
            }
        }catch(Exception e1){
            System.out.println (tName+"Exception in "+className+".criticalCount_dd():"+e1.toString());
            e1.printStackTrace();
        }

        try
        {
            uploaded=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploaded)
                return;
        }catch(Exception e){
        logToErrorFile("Error", "Exception while uploading "+className);
        e.printStackTrace();
        }
    }

    /**
     * Handles uploading emergency log lines collected during the test.
     *
     * @param methodName
     * @param measureName
     * @param targetHost
     * @param reportingName
     * @param portNo
     * @param siteName
     * @param info
     * @param msmtHost
     * @param msmtTime
     * @param state
     * @param egTest          EgTest instance containing emergency messages.
     */
    public void emergencyCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
                                  String siteName,String info,String msmtHost,
                                  String msmtTime,String state, EgTest egTest){

        String tName=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
        try{
            // Same steps as alertCount_dd, but for emergency lines. An empty list means no upload.
            ArrayList al_emergencyMsgList =((CouchDBLogsTest)egTest).emergencyMsgList;
            if (al_emergencyMsgList== null || al_emergencyMsgList.size()<1){
                return;
            }else{
                for(int i=0;i<al_emergencyMsgList.size();i++){
                    String line = (String)al_emergencyMsgList.get(i);
                    addLine(line);
                }
            }
        }catch(Exception e1){
            System.out.println (tName+"Exception in "+className+".emergencyCount_dd():"+e1.toString());
            e1.printStackTrace();
        }

        try
        {
            uploaded=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploaded)
                return;
        }catch(Exception e){
        logToErrorFile("Error", "Exception while uploading "+className);
        e.printStackTrace();
        }
    }

    /**
     * Handles uploading error log lines collected during the test.
     *
     * @param methodName
     * @param measureName
     * @param targetHost
     * @param reportingName
     * @param portNo
     * @param siteName
     * @param info
     * @param msmtHost
     * @param msmtTime
     * @param state
     * @param egTest          EgTest instance containing error messages.
     */
    public void errorCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
                                  String siteName,String info,String msmtHost,
                                  String msmtTime,String state, EgTest egTest){

        String tName=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
        try{
            // Same steps as alertCount_dd, but for error lines. An empty list means no upload.
            ArrayList al_errorMsgList =((CouchDBLogsTest)egTest).errorMsgList;
            if (al_errorMsgList== null || al_errorMsgList.size()<1){
                return;
            }else{
                for(int i=0;i<al_errorMsgList.size();i++){
                    String line = (String)al_errorMsgList.get(i);
                    addLine(line);
                }
            }
        }catch(Exception e1){
            System.out.println (tName+"Exception in "+className+".errorCount_dd():"+e1.toString());
            e1.printStackTrace();
        }

        try
        {
            uploaded=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploaded)
                return;
        }catch(Exception e){
        logToErrorFile("Error", "Exception while uploading "+className);
        e.printStackTrace();
        }
    }

    /**
     * Handles uploading warning log lines collected during the test.
     *
     * @param methodName
     * @param measureName
     * @param targetHost
     * @param reportingName
     * @param portNo
     * @param siteName
     * @param info
     * @param msmtHost
     * @param msmtTime
     * @param state
     * @param egTest          EgTest instance containing warning messages.
     */
    public void warningCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
                                  String siteName,String info,String msmtHost,
                                  String msmtTime,String state, EgTest egTest){

        String tName=" >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
        try{
            // Same steps as alertCount_dd, but for warning lines. An empty list means no upload.
            ArrayList al_warningMsgList =((CouchDBLogsTest)egTest).warningMsgList;
            if (al_warningMsgList== null || al_warningMsgList.size()<1){
                return;
            }else{
                for(int i=0;i<al_warningMsgList.size();i++){
                    String line = (String)al_warningMsgList.get(i);
                    addLine(line);
                }
            }
        }catch(Exception e1){
            System.out.println (tName+"Exception in "+className+".warningCount_dd():"+e1.toString());
            e1.printStackTrace();
        }

        try
        {
            uploaded=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploaded)
                return;
        }catch(Exception e){
        logToErrorFile("Error", "Exception while uploading "+className);
        e.printStackTrace();
        }
    }
}
