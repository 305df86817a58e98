/*
 * Five drill-down handlers, each reading one detail table from the SBOSrvPrvStats instance passed
 * as test_inst. Each strips a leading "+" from info to form the lookup key, adds every non-empty
 * stored row for that key through addLine, and then calls uploadResults with the original info.
 * They differ only in which table they read and in their log text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SBOSrvPrvStats_DD extends EgTest_DD {	
	/**
	 * Holds the result of the most recent upload from any of the five handlers.
	 */
	boolean uploadStatus=false;	
		public SBOSrvPrvStats_DD(String entity) {
			super(entity);
		}
		
		/**
		 * Adds the pending-activation rows stored under info, then uploads them.
		 */
		public void Pnding_Actvtion_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
								String info, String msmtHost, String msmtTime, String state,EgTest test_inst) {
			try {
				String key = "";			
				// If test_inst is not an SBOSrvPrvStats, the ClassCastException is logged by the
				// catch below and the upload still runs with no lines added.
				Hashtable record = ((SBOSrvPrvStats)test_inst).PendingActivationDD_ht;
				// An empty table returns from the whole method, so no upload happens for any key.
				if (record == null || record.size() == 0) return;
				// A leading "+" on info is dropped before lookup, but the upload below still uses
				// the original info.
				if(info.startsWith("+")) key = info.substring(1);
				else key = info;
				ArrayList<String> values = (ArrayList<String>)record.get(key);
				// A key with no stored rows adds no lines, but the upload below still runs.
				if(values!=null && values.size()>0){
					for(String val:values){
						if(val!=null && val.length()>0)
							addLine(val);
					}				
				}
			}catch (Exception ex) {
				logToErrorFile("Error Occured SBOSrvPrvStats_DD",EgInstallInfo.getStackTraceAsString(ex));
			}
			try {
				// Runs even when the lookup block above failed, because it sits in its own try.
				uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
				if(uploadStatus)
				{					
				}
			} catch(Exception e) {
				logToErrorFile("Error","Exception while uploading SBOSrvPrvStats_DD");
			}
			}
		/**
		 * Same steps as the pending-activation handler, reading PendingProvisionDD_ht.
		 */
		public void Pnding_Prvision_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
				String info, String msmtHost, String msmtTime, String state,EgTest test_inst) {
	try {
		String key = "";			
		
		Hashtable record = ((SBOSrvPrvStats)test_inst).PendingProvisionDD_ht;
		if (record == null || record.size() == 0) return;
		if(info.startsWith("+")) key = info.substring(1);
		else key = info;
		ArrayList<String> values = (ArrayList<String>)record.get(key);
		if(values!=null && values.size()>0){
			for(String val:values){
				if(val!=null && val.length()>0)
					addLine(val);
			}				
		}
	}catch (Exception ex) {
		logToErrorFile("Error Occured SBOSrvPrvStats_DD",EgInstallInfo.getStackTraceAsString(ex));
	}
	try {
		uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
		if(uploadStatus)
		{			
		}
	} catch(Exception e) {
		logToErrorFile("Error","Exception while uploading SBOSrvPrvStats_DD");
	}
	
		}
	/**
	 * Same steps, reading PendingInputDD_ht.
	 */
	public void Pnding_input_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,EgTest test_inst) {
		try {
			String key = "";			
			Hashtable record = ((SBOSrvPrvStats)test_inst).PendingInputDD_ht;
			if (record == null || record.size() == 0) return;
			if(info.startsWith("+")) key = info.substring(1);
			else key = info;
			ArrayList<String> values = (ArrayList<String>)record.get(key);
			if(values!=null && values.size()>0){
				for(String val:values){
					if(val!=null && val.length()>0)
						addLine(val);
				}				
			}
		}catch (Exception ex) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
		}
	try {
		uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
		if(uploadStatus)
		{			
		}
	} catch(Exception e) {
		logToErrorFile("Error","Exception while uploading SBOSrvPrvStats");
	}
		
			}
	
	/**
	 * Same steps, reading Success_ht.
	 */
	public void Success_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,EgTest test_inst) {
		try {
			String key = "";			
			Hashtable record = ((SBOSrvPrvStats)test_inst).Success_ht;
			if (record == null || record.size() == 0) return;
			if(info.startsWith("+")) key = info.substring(1);
			else key = info;
			ArrayList<String> values = (ArrayList<String>)record.get(key);
			if(values!=null && values.size()>0){
				for(String val:values){
					if(val!=null && val.length()>0)
						addLine(val);
				}				
			}
		}catch (Exception ex) {
			logToErrorFile("Error Occured SBOSrvPrvStats_DD",EgInstallInfo.getStackTraceAsString(ex));
		}
	try {
		uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
		if(uploadStatus)
		{			
		}
	} catch(Exception e) {
		logToErrorFile("Error","Exception while uploading SBOSrvPrvStats_DD");
	}
	
		}
	
	/**
	 * Same steps, reading Disabled_ht; an empty table again skips the upload.
	 */
	public void Disabled_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,EgTest test_inst) {
		try {
			String key = "";			
			Hashtable record = ((SBOSrvPrvStats)test_inst).Disabled_ht;
			if (record == null || record.size() == 0) return;
			if(info.startsWith("+")) key = info.substring(1);
			else key = info;
			ArrayList<String> values = (ArrayList<String>)record.get(key);
			if(values!=null && values.size()>0){
				for(String val:values){
					if(val!=null && val.length()>0)
						addLine(val);
				}				
			}
		}catch (Exception ex) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(ex));
		}
	try {
		uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
		if(uploadStatus)
		{			
		}
	} catch(Exception e) {
		logToErrorFile("Error","Exception while uploading SBOSrvPrvStats");
	}
		
			}
	

}
