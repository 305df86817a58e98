/*
 * Uploads the detail lines behind each of NSdhcpTest's four DHCP measures. Each of the four public
 * methods casts the passed test to NSdhcpTest and copies one of its lists into this object with
 * addLine. It then calls uploadResults with the measure details it was given. The methods differ
 * only in which list they read. They need to run after computeMeasures has filled the lists and
 * before freeTest replaces them, or they upload no lines.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;

public class NSdhcpTest_DD extends EgTest_DD {

	public NSdhcpTest_DD(String entity){
		super(entity);
	}
	
	/**
	 * Holds the result of the most recent uploadResults call made by any of the four methods; it
	 * is not reset between calls.
	 */
	boolean uploadStatus = false;
	
	
	public void DHCP_send_invalid_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test){
			
		try{

			// If test is not an NSdhcpTest, the cast throws, the exception is logged, and the
			// upload below still runs with no lines added.
			ArrayList dd_dhcpInvalid = ((NSdhcpTest)test).dd_dhcpInvalid;

			if(dd_dhcpInvalid != null && dd_dhcpInvalid.size() >= 0 ){
				
				int size = dd_dhcpInvalid.size();
				// Lines are added in the order computeMeasures found them in the log.
				for(int i = 0 ; i < size ; i++){
					addLine((String)dd_dhcpInvalid.get(i));
				}
			}
			
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			// Runs even when copying the lines failed. An upload exception is logged with a fixed
			// message and no stack trace, and the method returns normally either way.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true){
				return;
			}else
				return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading NSdhcpTest_DD Test");
			return ;
		}
	}

	public void DHCP_acquires_lease_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test){
		
		try{

			// Same steps as DHCP_send_invalid_dd, reading the acquired-lease list instead.
			ArrayList dd_dhcpAcquiresLease = ((NSdhcpTest)test).dd_dhcpAcquiresLease;

			if(dd_dhcpAcquiresLease != null && dd_dhcpAcquiresLease.size() >= 0 ){
				
				int size = dd_dhcpAcquiresLease.size();
				for(int i = 0 ; i < size ; i++){
					addLine((String)dd_dhcpAcquiresLease.get(i));
				}
			}
			
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true){
				return;
			}else
				return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading NSdhcpTest_DD Test");
			return ;
		}
	}

	public void DHCP_release_lease_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test){
		
		try{

			// Reads the released-lease list; otherwise identical to the two methods above.
			ArrayList dd_dhcpReleaseLease = ((NSdhcpTest)test).dd_dhcpReleaseLease;

			if(dd_dhcpReleaseLease != null && dd_dhcpReleaseLease.size() >= 0 ){
				
				int size = dd_dhcpReleaseLease.size();
				for(int i = 0 ; i < size ; i++){
					addLine((String)dd_dhcpReleaseLease.get(i));
				}
			}
			
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true){
				return;
			}else
				return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading NSdhcpTest_DD Test");
			return ;
		}
	}

	public void PBR_Dependent_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test){
		
		try{

			// Reads the PBR-dependent list; the reads, logging and upload match the other three
			// methods.
			ArrayList dd_pbrDependent = ((NSdhcpTest)test).dd_pbrDependent;

			if(dd_pbrDependent != null && dd_pbrDependent.size() >= 0 ){
				
				int size = dd_pbrDependent.size();
				for(int i = 0 ; i < size ; i++){
					addLine((String)dd_pbrDependent.get(i));
				}
			}
			
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true){
				return;
			}else
				return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading NSdhcpTest_DD Test");
			return ;
		}
	}
	
	
	

}
