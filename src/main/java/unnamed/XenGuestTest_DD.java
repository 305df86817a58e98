/*
 * Builds one row per user holding a session on the VM this call is for, then uploads the rows. The
 * VM name is taken from loginId minus its first character; only that VM's entry in the per-VM
 * user/session-count table contributes rows.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class XenGuestTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	private XenGuestTest obj = null;

	public XenGuestTest_DD(String displayName){
		super(displayName);
	}

	public void Current_sessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
									String siteName, String loginId, String msmtHost, String msmtTime, String state,
									EgTest testObject){
		try {

			// An empty loginId makes substring throw; the catch below swallows it, and the upload
			// still runs with no rows.
			String imVmName = loginId.substring(1);
			obj = (XenGuestTest)testObject;
			Hashtable vmDataDt = obj.noOfSessionDt;
			if (vmDataDt != null && vmDataDt.size() > 0){	
				Enumeration keys = vmDataDt.keys();
				//iterate the vm names
				while(keys.hasMoreElements()){
					String vmName = (String)keys.nextElement();
					Hashtable noOfSessionDt = (Hashtable) vmDataDt.get(vmName);
					if(noOfSessionDt != null && noOfSessionDt.size()>0){
						//now iterate the user names
						Enumeration keys2 = noOfSessionDt.keys();
						while (keys2.hasMoreElements()){
							String userName = (String)keys2.nextElement();
							String userCount = (String)noOfSessionDt.get(userName);
							// The name is compared before any trimming, so the VM key must match
							// loginId exactly.
							if(vmName.equals(imVmName)){
								String displayVmName = vmName;
								int temp = vmName.indexOf("_on_");
								// The name is cut at the first "_on_" only when that text is not
								// at position 0; for example "vm1_on_host2" becomes "vm1".
								if(temp > 0){
									displayVmName = vmName.substring(0,temp);
								}

								String line = EgTest.getValidIndex(userName) + fieldSep + displayVmName
								+ fieldSep + userCount;
								addLine(line);
							}



						}
					} 
				}
			}
		}
		catch (Exception ex) {

		}
		try {

			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, loginId, msmtHost,msmtTime,state);
			if(uploadStatus){
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
