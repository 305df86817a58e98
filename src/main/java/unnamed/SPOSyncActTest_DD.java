/*
 * Hands the data-driven rows collected by an SPOSyncActTest run to the reporting layer, with one
 * method per row list. Each method casts the supplied test to SPOSyncActTest, reads one ArrayList
 * field from it, feeds every element to addLine as a String, then calls uploadResults with the
 * measurement context it was given. A null or empty list returns at once, so no upload happens for
 * that call. The lists must be filled by the test before these methods run; this class only reads
 * them. Failures in either phase are logged to the error file rather than thrown.
 */
package unnamed;

import java.util.ArrayList;

public class SPOSyncActTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call from any of the methods below; each
	 * call overwrites it.
	 */
	boolean uploadStatus = false;

	public SPOSyncActTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Emits the rows of usyncOpertnDD. Each element must be a String, because the cast in the loop
	 * throws otherwise. That ClassCastException, like a failed cast of test itself, is caught and
	 * logged, and the upload step still runs afterwards with whatever lines were added before the
	 * failure.
	 */
	public void Unique_operations_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			ArrayList usyncOpertnDD = ((SPOSyncActTest)test).usyncOpertnDD;
			if(usyncOpertnDD == null || usyncOpertnDD.size() == 0){
				return;
			}

			for (int i = 0; usyncOpertnDD.size() > i; i++) {
				//Data Driven metric into Graph Window Added here
				addLine((String) usyncOpertnDD.get(i));
				
			}
		} catch (Exception ex){
			// Logging instead of rethrowing lets the upload attempt below still run even if
			// reading the list failed partway.
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
		}
		
		//Upload values to Server
		try{
			// targetHost is not among the values passed on; the upload uses the reporting name,
			// port, site, info, measurement host, time and state.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex){
			logToErrorFile("Error","Exception while uploading SPOSyncActTest_DD");
		}
	}

	/**
	 * Same two-phase flow as the method above, reading usyncUsersDD instead.
	 */
	public void Unique_users_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			ArrayList usyncUsersDD = ((SPOSyncActTest)test).usyncUsersDD;
			if(usyncUsersDD == null || usyncUsersDD.size() == 0){
				return;
			}

			for (int i = 0; usyncUsersDD.size() > i; i++) {
				//Data Driven metric into Graph Window Added here
				addLine((String) usyncUsersDD.get(i));
				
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
			logToErrorFile("Error","Exception while uploading SPOSyncActTest_DD");
		}
	}

	/**
	 * Same flow for usyncClientIPDD; lines are added in list order, index 0 first, so the uploaded
	 * row order matches the order the test stored them.
	 */
	public void Unique_client_IPs_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			ArrayList usyncClientIPDD = ((SPOSyncActTest)test).usyncClientIPDD;
			if(usyncClientIPDD == null || usyncClientIPDD.size() == 0){
				return;
			}

			for (int i = 0; usyncClientIPDD.size() > i; i++) {
				//Data Driven metric into Graph Window Added here
				addLine((String) usyncClientIPDD.get(i));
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
			logToErrorFile("Error","Exception while uploading SPOSyncActTest_DD");
		}
	}

	/**
	 * Same flow for usyncSitesDD; its upload failure message also names this method and appends
	 * the exception text, so the log points at the failing measure.
	 */
	public void Unique_sites_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			ArrayList usyncSitesDD = ((SPOSyncActTest)test).usyncSitesDD;
			if(usyncSitesDD == null || usyncSitesDD.size() == 0){
				return;
			}

			for (int i = 0; usyncSitesDD.size() > i; i++) {
				//Data Driven metric into Graph Window Added here
				addLine((String) usyncSitesDD.get(i));
				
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
			logToErrorFile("Error","Exception while uploading [SPOSyncActTest_DD] - Unique_sites_dd "+ex);
		}

	}

	/**
	 * Same flow for usyncItemsDD, with a method-specific upload error message carrying the
	 * exception.
	 */
	public void Affected_item_types_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			ArrayList usyncItemsDD = ((SPOSyncActTest)test).usyncItemsDD;
			if(usyncItemsDD == null || usyncItemsDD.size() == 0){
				return;
			}

			for (int i = 0; usyncItemsDD.size() > i; i++) {
				//Data Driven metric into Graph Window Added here
				addLine((String) usyncItemsDD.get(i));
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
			logToErrorFile("Error","Exception while uploading [SPOSyncActTest_DD] - Affected_item_types_dd "+ex);
		}
	}

	/**
	 * Same flow for usyncDestDD, with a method-specific upload error message carrying the
	 * exception.
	 */
	public void Unique_destinations_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			ArrayList usyncDestDD = ((SPOSyncActTest)test).usyncDestDD;
			if(usyncDestDD == null || usyncDestDD.size() == 0){
				return;
			}

			for (int i = 0; usyncDestDD.size() > i; i++) {
				//Data Driven metric into Graph Window Added here
				addLine((String) usyncDestDD.get(i));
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
			logToErrorFile("Error","Exception while uploading [SPOSyncActTest_DD] - Unique_destinations_dd "+ex);
		}
	}

	/**
	 * Same flow for usyncUsrAgentDD; its upload error message is the generic one, without the
	 * exception text.
	 */
	public void Unique_user_agents_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			ArrayList usyncUsrAgentDD = ((SPOSyncActTest)test).usyncUsrAgentDD;
			if(usyncUsrAgentDD == null || usyncUsrAgentDD.size() == 0){
				return;
			}

			for (int i = 0; usyncUsrAgentDD.size() > i; i++) {
				//Data Driven metric into Graph Window Added here
				addLine((String) usyncUsrAgentDD.get(i));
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
			logToErrorFile("Error","Exception while uploading SPOSyncActTest_DD");
		}
	}
}
