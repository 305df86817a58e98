/*
 * Uploads detailed-diagnosis lines for the folder-activity test, with one method per measure. Each
 * method casts the given test to SPOFolderActTest and reads one of its prepared lists of formatted
 * lines. It adds every line to this object's pending output with addLine, then passes the
 * measure's identifiers to uploadResults. The lists must already be filled by the SPOFolderActTest
 * run, and a null or empty list makes a method return without uploading. All seven methods write
 * the same uploadStatus field, so it holds the result of whichever upload ran last.
 */
package unnamed;

import java.util.ArrayList;

public class SPOFolderActTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	public SPOFolderActTest_DD(String entity) {
		super(entity);
	}
	
	/**
	 * Uploads the lines held in ufldrOpertnDD. The two try blocks are independent, so a failure
	 * while collecting lines is logged with its stack trace and the upload below still runs with
	 * whatever lines were already added. Such a failure can be test not being a SPOFolderActTest,
	 * or a list element that is not a String. For example, if the third of five elements is not a
	 * String, only the first two lines are uploaded.
	 */
	public void Unique_operations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			SPOFolderActTest spofatest_new = (SPOFolderActTest) test;
			ArrayList ddArr = spofatest_new.ufldrOpertnDD;
			// A null or empty list returns here, before the upload block, so no upload call is
			// made for this measure.
			if (ddArr == null || ddArr.size() == 0) return;
			for (int k = 0; ddArr.size() > k; k++) {
				addLine((String)ddArr.get(k));
			}
		}
		catch (Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stackTrace);
		}
		try {
			// A failure in the upload is logged with a fixed message only, unlike the first block,
			// which keeps the full stack trace.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error","Exception while uploading SPOFolderActTest_DD");
		}
	}
	
	/**
	 * Follows the same collect-then-upload flow as Unique_operations_dd, but reads ufldrUsersDD.
	 */
	public void Unique_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			SPOFolderActTest spofatest_new = (SPOFolderActTest) test;
			ArrayList ddArr = spofatest_new.ufldrUsersDD;
			// An empty or null list again skips the upload entirely.
			if (ddArr == null || ddArr.size() == 0) return;
			for (int k = 0; ddArr.size() > k; k++) {
				addLine((String)ddArr.get(k));
			}
		}
		catch (Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stackTrace);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error","Exception while uploading SPOFolderActTest");
		}
	}
	
	/**
	 * Collects from ufldrClientIPDD and uploads under the given measure, with the same early
	 * return on an empty list.
	 */
	public void Unique_client_IPs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			SPOFolderActTest spofatest_new = (SPOFolderActTest) test;
			ArrayList ddArr = spofatest_new.ufldrClientIPDD;
			if (ddArr == null || ddArr.size() == 0) return;
			for (int k = 0; ddArr.size() > k; k++) {
				addLine((String)ddArr.get(k));
			}
		}
		catch (Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stackTrace);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error","Exception while uploading SPOFolderActTest");
		}
	}
	
	/**
	 * Collects from ufldrSitesDD; a cast or element failure still lets the upload run with the
	 * lines added so far.
	 */
	public void Unique_sites_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			SPOFolderActTest spofatest_new = (SPOFolderActTest) test;
			ArrayList ddArr = spofatest_new.ufldrSitesDD;
			if (ddArr == null || ddArr.size() == 0) return;
			for (int k = 0; ddArr.size() > k; k++) {
				addLine((String)ddArr.get(k));
			}
		}
		catch (Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stackTrace);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error","Exception while uploading SPOFolderActTest");
		}
	}
	
	/**
	 * Collects from ufldrItemsDD and uploads them in list order, since addLine is called from
	 * index 0 upward.
	 */
	public void Affected_item_types_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			SPOFolderActTest spofatest_new = (SPOFolderActTest) test;
			ArrayList ddArr = spofatest_new.ufldrItemsDD;
			if (ddArr == null || ddArr.size() == 0) return;
			for (int k = 0; ddArr.size() > k; k++) {
				addLine((String)ddArr.get(k));
			}
		}
		catch (Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stackTrace);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error","Exception while uploading SPOFolderActTest");
		}
	}
	
	/**
	 * Collects from ufldrDestDD using the same two-block flow.
	 */
	public void Unique_destinations_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			SPOFolderActTest spofatest_new = (SPOFolderActTest) test;
			ArrayList ddArr = spofatest_new.ufldrDestDD;
			if (ddArr == null || ddArr.size() == 0) return;
			for (int k = 0; ddArr.size() > k; k++) {
				addLine((String)ddArr.get(k));
			}
		}
		catch (Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stackTrace);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error","Exception while uploading SPOFolderActTest");
		}
	}
	
	/**
	 * Collects from ufldrUsrAgentDD, the last of the seven lists this class uploads.
	 */
	public void Unique_user_agents_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			SPOFolderActTest spofatest_new = (SPOFolderActTest) test;
			ArrayList ddArr = spofatest_new.ufldrUsrAgentDD;
			if (ddArr == null || ddArr.size() == 0) return;
			for (int k = 0; ddArr.size() > k; k++) {
				addLine((String)ddArr.get(k));
			}
		}
		catch (Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stackTrace);
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) {
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error","Exception while uploading SPOFolderActTest");
		}
	}

}
