/*
 * Six methods upload lists of user names taken from a BBerrySSvrUrTest, and each follows the same
 * pattern. It casts the passed EgTest and walks one of that object's ArrayList fields
 * (Vpn_conn_disabled, Vpn_conn_enabled, Wifi_conn_enabled, Wifi_conn_disabled, Bbr_conn_enabled or
 * Bbr_conn_disabled). It hands every non-null entry to addLine in list order, then calls
 * uploadResults, whose arguments carry only the caller's measurement fields. Any exception is
 * caught and written to the error file under a tag naming that list, so none reaches the caller.
 */
package unnamed;

import java.util.ArrayList;

public class BBerrySSvrUrTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call from any of the six methods; it stays
	 * unchanged when a method returns early or throws before the upload.
	 */
	boolean uploadStatus= false;
	/**
	 * Holds the last EgTest cast by any of the six methods, whatever its name suggests; each
	 * method reassigns it before reading a list, so a list from an earlier call is not read.
	 */
	private BBerrySSvrUrTest vpn_disabled=null;

	public BBerrySSvrUrTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Uploads the VPN-disabled list; targetHost is accepted but not forwarded to uploadResults,
	 * here and in the other five methods.
	 */
	public void Vpn_con_dis_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest dt) {
		try {
			// If dt is not a BBerrySSvrUrTest, this throws ClassCastException, which the catch
			// below logs.
			vpn_disabled = (BBerrySSvrUrTest)dt;
			// The substring result is discarded, so info reaches uploadResults unchanged; a
			// null or empty info still throws here and goes to the error log.
			info.substring(1, info.length());
			ArrayList tmp_conn = vpn_disabled.Vpn_conn_disabled;
			// A null list ends the call silently, with no upload and no error-file entry.
			if(tmp_conn == null) return;
			for(int k=0;k<tmp_conn.size();k++){
				String vpn_disusr = (String)tmp_conn.get(k);
				// Null entries are skipped, and an empty list adds no lines but still triggers the
				// upload. A non-String entry throws ClassCastException at the cast above, after
				// the earlier entries were already added and before any upload.
				if(vpn_disusr != null) addLine(vpn_disusr);
			}
			// The method returns the same way whether the stored result is true or false.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
			return;

		}catch (Exception e) {
			// e.toString() keeps the exception class as well as its message, so the log entry
			// tells a cast failure apart from a null info.
			logToErrorFile("[BBerrySSvrUrTest_DD].VPN Connection Disabled User" , " Exception while uploading "+e.toString()); 
		}
	}

	/**
	 * Same steps as the VPN-disabled method, reading Vpn_conn_enabled instead.
	 */
	public void Vpn_con_en_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest dt) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)dt;
			info.substring(1, info.length());
			ArrayList tmp_conn = vpn_disabled.Vpn_conn_enabled;
			if(tmp_conn == null) return;
			for(int k=0;k<tmp_conn.size();k++){
				String vpn_enusr = (String)tmp_conn.get(k);
				if(vpn_enusr != null) addLine(vpn_enusr);
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
			return;

		}catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].VPN Connection Enabled User" , " Exception while uploading "+e.toString()); 
		}
	}
	
	
	/**
	 * Same steps as the VPN-disabled method, reading Wifi_conn_enabled.
	 */
	public void Wifi_con_en_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest dt) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)dt;
			info.substring(1, info.length());
			ArrayList tmp_conn = vpn_disabled.Wifi_conn_enabled;
			if(tmp_conn == null) return;
			for(int k=0;k<tmp_conn.size();k++){
				String wifi_enusr = (String)tmp_conn.get(k);
				if(wifi_enusr != null) addLine(wifi_enusr);
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
			return;

		}catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].WIFI Connection Enabled User" , " Exception while uploading "+e.toString()); 
		}
	}
	
	
	/**
	 * Same steps as the VPN-disabled method, reading Wifi_conn_disabled.
	 */
	public void Wifi_con_dis_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest dt) {
		try{
			vpn_disabled = (BBerrySSvrUrTest)dt;
			info.substring(1, info.length());
			ArrayList tmp_conn = vpn_disabled.Wifi_conn_disabled ;	
			if (tmp_conn == null) return;
			for(int k=0; k<tmp_conn.size();k++){
				String wifi_disusr = (String)tmp_conn.get(k);
				if(wifi_disusr != null) addLine(wifi_disusr);
			}
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus == true ) return ;
			return;

		}catch (Exception e) {
			// The tag here reads BBerrySSvrUrTest_ex_DD, unlike the other five, so a search of the
			// error file for this method needs that prefix.
			logToErrorFile("[BBerrySSvrUrTest_ex_DD].Wifi Connection Disabled User " , "Exception while uploading " +e.toString()); 
		}

	}
	/**
	 * Same steps as the VPN-disabled method, reading Bbr_conn_enabled.
	 */
	public void Bbr_con_en_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest dt) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)dt;
			info.substring(1, info.length());
			ArrayList tmp_conn = vpn_disabled.Bbr_conn_enabled;
			
			if(tmp_conn == null)return;
			for(int k=0;k<tmp_conn.size();k++){
				String bbr_enusr = (String)tmp_conn.get(k);
				if(bbr_enusr != null) addLine(bbr_enusr);
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
			return;

		}catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].BBr Connection Enabled User" , " Exception while uploading "+e.toString()); 
		}
	}
	
	
	/**
	 * Same steps as the VPN-disabled method, reading Bbr_conn_disabled.
	 */
	public void Bbr_con_dis_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest dt) {
		try {
			vpn_disabled = (BBerrySSvrUrTest)dt;
			info.substring(1, info.length());
			ArrayList tmp_conn = vpn_disabled.Bbr_conn_disabled;
			
			if(tmp_conn == null)return;
			for(int k=0;k<tmp_conn.size();k++){
				String bbr_disusr = (String)tmp_conn.get(k);
				if(bbr_disusr != null) addLine(bbr_disusr);
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
			return;

		}catch (Exception e) {
			logToErrorFile("[BBerrySSvrUrTest_DD].BBr Connection Disabled User" , " Exception while uploading "+e.toString()); 
		}
	}
}
