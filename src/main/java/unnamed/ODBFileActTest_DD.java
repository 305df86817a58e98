package unnamed;

import java.util.ArrayList;

/**
 * This class is used to set the drilldown measures.
 */
public class ODBFileActTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the last upload. It is shared by all the methods and is not reset
	 * between calls.
	 */
	boolean uploadStatus = false;

	/**
	 * This constructor will be called by agent to create
	 * the _DD class object for drilldown measures.
	 * @param cTestName
	 */
	public ODBFileActTest_DD(String cTestName) {
		super(cTestName);
	}

	/**
	 * Unique operations drilldown
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 *            not used
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 *            object
	 */
	public void Unique_operations_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {

		try {
			ArrayList uniOprn    =	((ODBFileActTest) test).uniqOpertnDD;

			// With no rows the method returns before calling uploadResults, so nothing is uploaded
			// for this measure.
			if (uniOprn == null || uniOprn.size() == 0){
				return;
			}
			for (int i = 0; i < uniOprn .size(); i++){
				addLine((String) uniOprn.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

		// Still runs after an exception while adding lines, so any lines added before the failure
		// are uploaded.
		try {
			this.uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				// Both outcomes end the method here; a failed upload is not retried or logged.
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBFileActTest_DD " + e);
		}
	}
	
	/**
	 * Unique users drilldown
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 *            not used
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 *            object
	 */
	public void Unique_users_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {
			ArrayList uniqusr = ((ODBFileActTest) test).uniqUsersDD;
			
			if (uniqusr == null || uniqusr.size() == 0){
				return;
			}
			for (int i = 0; i < uniqusr.size(); i++){
				addLine((String) uniqusr.get(i));
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			this.uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading ODBFileActTest_DD " + e);
		}
	}
	
	/**
	 * Unique client IPs drilldown
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 *            not used
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 *            object
	 */
	public void Unique_client_IPs_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {
			ArrayList uniClienIp =	((ODBFileActTest) test).uniqClientIPDD;
			
			if (uniClienIp == null || uniClienIp.size() == 0){
				return ;
			}
				for (int i = 0; i < uniClienIp.size(); i++){
				addLine((String) uniClienIp.get(i));
			}
				
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			this.uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBFileActTest_DD " + e);
		}
	}
	
	/**
	 * Unique sites drilldown
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 *            not used
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 *            object
	 */
	public void Unique_sites_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {
			ArrayList unisite = ((ODBFileActTest) test).uniqSitesDD;
			
			if (unisite == null || unisite.size() == 0){
				return ;
			}
			for (int i = 0; i < unisite.size(); i++){
				addLine((String) unisite.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			this.uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading ODBFileActTest_DD " + e);
		}
	}
	
	/**
	 * Affected item types drilldown
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 *            not used
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 *            object
	 */
	public void Affected_item_types_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {
			ArrayList unitem =	((ODBFileActTest) test).uniqItemsDD;
			
			if (unitem == null || unitem.size() == 0){
				return ;
			}
			for (int i = 0; i < unitem.size(); i++){
				addLine((String) unitem.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			this.uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBFileActTest_DD " + e);
		}
	}
	
	/**
	 * Unique destinations drilldown
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 *            not used
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 *            object
	 */
	public void Unique_destinations_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {
			ArrayList uniDestin =	((ODBFileActTest) test).uniqDestDD;
			if (uniDestin == null || uniDestin.size() == 0 ){
				return ;
			}
			for (int i = 0; i < uniDestin.size(); i++){
				addLine((String) uniDestin.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			this.uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBFileActTest_DD " + e);
		}
	}
	
	/**
	 * Unique user agents drilldown
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 *            not used
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test
	 *            object
	 */
	public void Unique_user_agents_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {
			ArrayList uniUsrAgent =	((ODBFileActTest) test).uniqUsrAgentDD;
			if (uniUsrAgent == null || uniUsrAgent.size() == 0){
				return ;
			}
			for (int i = 0; i < uniUsrAgent.size(); i++){
				addLine((String) uniUsrAgent.get(i));
			}
		} catch (Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			this.uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading ODBFileActTest_DD " + e);
		}
	}
}
