/*
 * Reads the three row lists filled by SPOTenantTest and sends them through addLine and
 * uploadResults, with one method per list. Each method casts the given test to SPOTenantTest, adds
 * every element as a String line in list order, then uploads with its measurement context; a null
 * or empty list returns before the upload. Errors while reading or uploading are logged, not
 * thrown.
 */
package unnamed;

import java.util.ArrayList;

public class SPOTenantTest_DD extends EgTest_DD {

	/**
	 * Overwritten by every upload call below.
	 */
	boolean uploadStatus = false;

	public SPOTenantTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Sends the six-field rows built from DD output lines; a ClassCastException from the test or
	 * an element is logged and the upload still runs.
	 */
	public void Deleted_sites_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			
			ArrayList deleted_sites_DD = ((SPOTenantTest)test).deleted_sites_DD;
		
			if(deleted_sites_DD == null || deleted_sites_DD.size() == 0){
				
				return;
				
			}			
			
			for (int i = 0; deleted_sites_DD.size() > i; i++) {
				
				addLine((String) deleted_sites_DD.get(i));
				
			}
		} catch (Exception ex){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
		}
		
		//Upload values to Server
		try{
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex){
			logToErrorFile("Error","Exception while uploading SPOTenantTest_DD");
		}

	}



	/**
	 * Sends the nine-field SPOAppInfo rows, whose first six fields are empty.
	 */
	public void Applications_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			ArrayList applications_DD = ((SPOTenantTest)test).applications_DD;
		
			if(applications_DD == null || applications_DD.size() == 0){
				
				return;
				
			}			
			
			for (int i = 0; applications_DD.size() > i; i++) {
				
				addLine((String) applications_DD.get(i));
				
			}

		} catch (Exception ex){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
		}
		
		//Upload values to Server
		try{
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex){
			logToErrorFile("Error","Exception while uploading SPOTenantTest_DD");
		}

	}

	/**
	 * Sends the fifteen-field SPOTemplates rows unchanged, so the 127-character description limit
	 * comes only from SPOTenantTest.
	 */
	public void Web_templates_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			ArrayList web_Templat_DD = ((SPOTenantTest) test).web_Templat_DD;
			
			if (web_Templat_DD == null || web_Templat_DD.size() == 0) {
				
				return;
			
			}

			for (int i = 0; web_Templat_DD.size() > i; i++) {
				
				addLine((String) web_Templat_DD.get(i));
			
			}

		} catch (Exception ex) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ex));
		}
		
		//Upload values to Server
		try{
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex){
			logToErrorFile("Error","Exception while uploading SPOTenantTest_DD");
		}

	}

}
