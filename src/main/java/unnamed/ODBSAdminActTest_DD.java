/*
 * Copies one list of detail rows from an ODBSAdminActTest into an upload. Each public method reads
 * one list field from the object passed as eg, hands every entry to addLine and then calls
 * uploadResults with the measurement details it received. All seven methods have the same two try
 * blocks, so a failure while adding rows is logged and the upload is still attempted with whatever
 * rows were already added. A null or empty list ends the call before the upload, so nothing is
 * sent for that measure. The uploadStatus field is shared by all methods and reflects only the
 * latest upload.
 */
package unnamed;

import java.util.ArrayList;

public class ODBSAdminActTest_DD extends EgTest_DD {


	/**
	 * Overwritten by every upload step; it keeps its earlier value when a call returns early or
	 * uploadResults throws.
	 */
	boolean uploadStatus = false;

	
	/**
	 * Passes the name straight to the base class; no other setup is done.
	 */
	public ODBSAdminActTest_DD(String testName) {
		super(testName);		
	}

	/**
	 * The eg argument must be an ODBSAdminActTest, since any other type throws ClassCastException
	 * inside the first try, which is logged with its stack trace, and the upload below still runs
	 * with no rows added.
	 */
	public void Unique_operations_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
                                     EgTest eg) {
        try {			
            ArrayList ustadmnOpertnDD = ((ODBSAdminActTest)eg).ustadmnOpertnDD;
            // Returning here skips the upload entirely, so an empty list sends nothing, unlike an
            // exception in this block, which still leads to an upload.
            if(ustadmnOpertnDD == null || ustadmnOpertnDD.size() == 0){
                return;
            }
            for(int i=0;ustadmnOpertnDD.size()>i;i++){
                // Each entry must be a String; a non-String entry throws ClassCastException and
                // ends the loop with the earlier entries already added, and the upload below then
                // proceeds with those.
                addLine((String)ustadmnOpertnDD.get(i));
            }
        } catch (Exception e) {
            // Logs the full stack trace, then falls through to the upload step rather than
            // returning.
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        // The rows are handed to addLine before uploadResults is invoked; an exception here is
        // logged with its message only, not its stack trace.
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);	

            if (uploadStatus){
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading ODBSAdminActTest_DD " + e);
        }
    }

	/**
	 * Same flow as Unique_operations_dd, reading the ustadmnUsersDD list instead.
	 */
	public void Unique_users_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
                                EgTest eg) {
        try {
		
            ArrayList ustadmnUsersDD = ((ODBSAdminActTest)eg). ustadmnUsersDD;
		
            if(ustadmnUsersDD == null || ustadmnUsersDD.size() == 0){
                return;
            }
		
            for(int i=0;ustadmnUsersDD.size()>i;i++){
                addLine((String)ustadmnUsersDD.get(i));
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);	

            if (uploadStatus){
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading ODBSAdminActTest_DD " + e);
        }
    }

	/**
	 * Same flow, reading the ustadmnClientIPDD list.
	 */
	public void Unique_client_IPs_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
                                     EgTest eg) {
        try {
		
            ArrayList ustadmnClientIPDD = ((ODBSAdminActTest)eg).ustadmnClientIPDD;
		
            if(ustadmnClientIPDD == null || ustadmnClientIPDD.size() == 0){
                return;
            }
		
            for(int i=0;ustadmnClientIPDD.size()>i;i++){
                addLine((String)ustadmnClientIPDD.get(i));
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, 
                    info, msmtHost, msmtTime, state);	

            if (uploadStatus){		
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading ODBSAdminActTest_DD " + e);
        }
    }

	/**
	 * Same flow, reading the ustadmnSitesDD list.
	 */
	public void Unique_sites_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
                                EgTest eg) {
        try {
		
            ArrayList ustadmnSitesDD = ((ODBSAdminActTest)eg).ustadmnSitesDD;
		
            if(ustadmnSitesDD == null || ustadmnSitesDD.size() == 0){
                return;
            }
		
            for(int i=0;ustadmnSitesDD.size()>i;i++){
                addLine((String)ustadmnSitesDD.get(i));
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);	

            if (uploadStatus){
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading ODBSAdminActTest_DD " + e);
        }
    }

	/**
	 * Same flow, reading the ustadmnItemsDD list.
	 */
	public void Affected_item_types_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
                                       EgTest eg) {
        try {
		
            ArrayList ustadmnItemsDD = ((ODBSAdminActTest)eg).ustadmnItemsDD;
		
            if(ustadmnItemsDD == null || ustadmnItemsDD.size() == 0){
                return;
            }
		
            for(int i=0;ustadmnItemsDD.size()>i;i++){
                addLine((String)ustadmnItemsDD.get(i));
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);	

            if (uploadStatus){		
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading ODBSAdminActTest_DD " + e);
        }
    }

	/**
	 * Same flow, reading the ustadmnDestDD list.
	 */
	public void Unique_destinations_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
                                       EgTest eg) {
        try {
		
            ArrayList ustadmnDestDD = ((ODBSAdminActTest)eg).ustadmnDestDD;
		
            if(ustadmnDestDD == null || ustadmnDestDD.size() == 0){
                return;
            }
		
            for(int i=0;ustadmnDestDD.size()>i;i++){
                addLine((String)ustadmnDestDD.get(i));
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);	

            if (uploadStatus){		
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading ODBSAdminActTest_DD " + e);
        }
    }

	/**
	 * Same flow, reading the ustadmnUsrAgentDD list.
	 */
	public void Unique_user_agents_dd(String methodName, String measureName, String targetHost, String reportingName,
        String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
                                      EgTest eg) {
        try {
		
            ArrayList ustadmnUsrAgentDD = ((ODBSAdminActTest)eg).ustadmnUsrAgentDD;
		
            if(ustadmnUsrAgentDD == null || ustadmnUsrAgentDD.size() == 0){
                return;
            }
		
            for(int i=0;ustadmnUsrAgentDD.size()>i;i++){
                addLine((String)ustadmnUsrAgentDD.get(i));
            }
        } catch (Exception e) {
            logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                    info, msmtHost, msmtTime, state);	

            if (uploadStatus){		
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading ODBSAdminActTest_DD " + e);
        }
    }
}
