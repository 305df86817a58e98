/*
 * Supplies detail rows for the five measures of the admin-activity test. Each public method reads
 * one of that test's stored lists: total operations, unique operations, unique users, unique
 * client IPs or MS admin operations. It adds each row with addLine and then calls uploadResults
 * with its own measure context. An empty or null list returns before any upload, so that measure
 * gets no detail for the cycle.
 */
package unnamed;

import java.util.ArrayList;

public class EXOAdminActTest_DD extends EgTest_DD{
	
	/**
	 * Shared by all five methods and overwritten by each uploadResults call.
	 */
	boolean uploadStatus =false;

	public EXOAdminActTest_DD(String str) {
		super(str);
	}
	
	/**
	 * The test object must be an EXOAdminActTest; any other type throws, which the first catch
	 * logs.
	 */
	public void Total_Operations_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _thisTestObj){
		try{
			ArrayList tota= ((EXOAdminActTest)_thisTestObj).tota;
			// Both size() == 0 and isEmpty() give the same answer. Returning here skips the upload
			// entirely.
			if (tota == null || tota.size() == 0  || tota.isEmpty()){
				return;
			}

			for(int i=0;tota.size()>i;i++){
				addLine((String)tota.get(i));
			}
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		// The upload still runs after an exception while adding lines, so rows added before the
		// failure are sent.
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus){
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error", "Error Occured in LicenseUsageTest_DD");

		}
	}
	
	/**
	 * Works like Total_Operations_dd but reads the unio list.
	 */
	public void Unique_Operations_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _thisTestObj){
		try{
			ArrayList unio= ((EXOAdminActTest)_thisTestObj).unio;
			if (unio == null || unio.size() == 0  || unio.isEmpty()){
				return;
			}

			for(int i=0;unio.size()>i;i++){
				addLine((String)unio.get(i));
			}
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus){
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error", "Error Occured in LicenseUsageTest_DD");

		}
	}
	
	/**
	 * Works like Total_Operations_dd but reads the uniu list, which holds one row per user record.
	 */
	public void Unique_Users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _thisTestObj){
		try{
			ArrayList uniu= ((EXOAdminActTest)_thisTestObj).uniu;
			if (uniu == null || uniu.size() == 0  || uniu.isEmpty()){
				return;
			}

			for(int i=0;uniu.size()>i;i++){
				addLine((String)uniu.get(i));
			}
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus){
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error", "Error Occured in LicenseUsageTest_DD");

		}
	}
	
	/**
	 * Works like Total_Operations_dd but reads the unii list, whose rows carry the client IP,
	 * module and total count.
	 */
	public void Unique_ClientIP_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _thisTestObj){
		try{
			ArrayList unii= ((EXOAdminActTest)_thisTestObj).unii;
			if (unii == null || unii.size() == 0  || unii.isEmpty()){
				return;
			}

			for(int i=0;unii.size()>i;i++){
				addLine((String)unii.get(i));
			}
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus){
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error", "Error Occured in LicenseUsageTest_DD");

		}
	}
	
	/**
	 * Works like Total_Operations_dd but reads the ms list, whose rows share the total-operations
	 * column layout.
	 */
	public void Ms_AdminOperation_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest _thisTestObj){
		try{
			ArrayList ms= ((EXOAdminActTest)_thisTestObj).ms;
			if (ms == null || ms.size() == 0  || ms.isEmpty()){
				return;
			}

			for(int i=0;ms.size()>i;i++){
				addLine((String)ms.get(i));
			}
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus){
				return;
			}
		}
		catch (Exception e){
			logToErrorFile("Error", "Error Occured in LicenseUsageTest_DD");

		}
	}
}
