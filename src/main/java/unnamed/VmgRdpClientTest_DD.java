/*
 * Produces the detailed-diagnosis line for the session-count measure by looking up the client IP
 * that VmgRdpClientTest stored under the reported name, then uploads the result.
 */
package unnamed;

import java.util.Hashtable;

public class VmgRdpClientTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	VmgRdpClientTest obj = null;
	
	public VmgRdpClientTest_DD(String vmName){
		super(vmName);		
	}
	
	public void No_of_sessions_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String counterName,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest objTest){
		String uniqueName = siteName;
		try {
			// A leading "+" is removed so the name matches the keys in rdpCilentIpAddressHt_DD.
			if(uniqueName.startsWith("+")){
				uniqueName = uniqueName.substring(1);
			}
			// A test of any other type throws ClassCastException, which is printed, and the upload
			// below still runs.
			obj = (VmgRdpClientTest)objTest;
			Hashtable rdpCilentIpAddressHt_DD = obj.rdpCilentIpAddressHt_DD;
			if(rdpCilentIpAddressHt_DD == null || rdpCilentIpAddressHt_DD.size() == 0) {
				// With no recorded IPs, the method returns before uploading anything.
				return;
			}
			String clientIpAddressDD = (String) rdpCilentIpAddressHt_DD.get(uniqueName);
			if(clientIpAddressDD == null || clientIpAddressDD.trim().length() == 0) {
				// "N/A" is reported when no IP was recorded for this name.
				clientIpAddressDD = "N/A";
			}	
			addLine(clientIpAddressDD.trim());	
		}catch(Exception e){
			e.printStackTrace();
		}		
		try{
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
								siteName, counterName, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}else{
				return;
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
}
