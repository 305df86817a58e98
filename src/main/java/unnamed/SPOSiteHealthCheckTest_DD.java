/*
 * Publishes the health-check rule details that SPOSiteHealthCheckTest sorted into three maps, one
 * method per status. Each method takes the descriptor name from info after a leading "+", adds
 * every stored string for it with addLine, and then calls uploadResults. An empty or null map
 * returns before the upload. Without a leading "+", the name stays null, the lookup finds nothing,
 * and the upload runs with no lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class SPOSiteHealthCheckTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	
	public SPOSiteHealthCheckTest_DD(String shellCmdLine) {
		super(shellCmdLine);
	}

	/**
	 * Example: info "+SiteA" looks up "SiteA" in passedDD and adds entries such as "Foo" +
	 * separator + "abc".
	 */
	@SuppressWarnings("unchecked")
	public void Passed_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest egTest) {
		try {
				String dataDescriptorVal = null;
				String dataDescriptorName = null;
				ArrayList passedData = null;
				// A failed cast is caught below, and the upload still runs.
				HashMap passedDD = ((SPOSiteHealthCheckTest)egTest).passedDD;
				
				if(passedDD == null || passedDD.size() == 0)
					return;
				
				if(info.startsWith("+"))
					dataDescriptorName = info.substring(1);
				
				if( (passedData = (ArrayList)passedDD.get(dataDescriptorName)) != null && passedData.size() >0){
					for(int i = 0; i < passedData.size(); i++){
						dataDescriptorVal  = (String)passedData.get(i);
						addLine(dataDescriptorVal);	
					}
				}
				
			
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		} 
		
		try {
			// uploadStatus is overwritten by each call and not read afterwards.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPOSiteHealthCheckTest_DD");
		}
		
	}

	/**
	 * Same steps as Passed_dd, reading failedWarningDD instead.
	 */
	@SuppressWarnings("unchecked")
	public void Failed_warnings_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest egTest) {
				
		try {
				String dataDescriptorVal = null;
				String dataDescriptorName = null;
				ArrayList failedWarningData = null;
				HashMap failedWarningDD = ((SPOSiteHealthCheckTest)egTest).failedWarningDD;
				
				if(failedWarningDD == null || failedWarningDD.size() == 0)
					return;
				
				if(info.startsWith("+"))
					dataDescriptorName = info.substring(1);
				
				if( (failedWarningData = (ArrayList)failedWarningDD.get(dataDescriptorName)) != null && failedWarningData.size() >0){
					for(int i = 0; i < failedWarningData.size(); i++){
						dataDescriptorVal  = (String)failedWarningData.get(i);
						addLine(dataDescriptorVal);	
					}
				}
				
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		} 
		
		
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPOSiteHealthCheckTest_DD");
		}
		
	}

	/**
	 * Same steps as Passed_dd, reading failedErrorsDD, which also holds any record whose status
	 * was unexpected.
	 */
	@SuppressWarnings("unchecked")
	public void Failed_errors_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest egTest) {
		
		try {
				String dataDescriptorVal = null;
				String dataDescriptorName = null;
				ArrayList failedErrorsData = null;
				HashMap failedErrorsDD = ((SPOSiteHealthCheckTest)egTest).failedErrorsDD;
					
				if(failedErrorsDD == null || failedErrorsDD.size() == 0)
						return;
				
				if(info.startsWith("+"))
						dataDescriptorName = info.substring(1);
					
					if( (failedErrorsData = (ArrayList)failedErrorsDD.get(dataDescriptorName)) != null && failedErrorsData.size() >0){
						for(int i = 0; i < failedErrorsData.size(); i++){
							dataDescriptorVal  = (String)failedErrorsData.get(i);
							addLine(dataDescriptorVal);	
						}
					}
				
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		} 
		
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
				
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPOSiteHealthCheckTest_DD");
		}
	}	
}
