/*
 * Reports the stored Horizon client details for one user: it strips a leading "+" from the unique
 * ID, looks that user up in the test's hrznClientDet_DDHash, converts the "#~#" separators to
 * fieldSep as one line, and uploads. A null or empty table returns before any upload.
 */
package unnamed;

import java.util.Hashtable;

public class VmgBlastTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private boolean isDebug=true;
	public VmgBlastTest_DD(String imName) {
		super(imName);
	}
	
	public void Sessn_rtt_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String uniqueID, String msmtHost, String msmtTime,
			String state, EgTest object) {

		VmgBlastTest burn = null;
		String userName;

		userName = uniqueID;
		try {
			if (userName.startsWith("+")) {
				userName = userName.substring(1);
			}

			// The object must be a VmgBlastTest; any other type throws here, and the outer catch
			// prints the exception.
			burn = (VmgBlastTest) object;
			
			/** 
			 * The test may not have populated the hash yet,
			 * so it is checked for null and emptiness first
			 */
			
			Hashtable hashData = burn.hrznClientDet_DDHash;
			
			if (hashData == null)
				return;
			if (hashData.size() == 0)
				return;
			
			String hashDataString = (String) hashData.get(userName);
			
			// A user with no entry, or with a blank entry, still gets an upload, just without any
			// added line.
			if(hashDataString!=null && hashDataString.trim().length() > 0){
				addLine(findAndReplace(hashDataString.trim(), "#~#", fieldSep));
			}
			
			try {
				uploadStatus = super.uploadResults(methodName, measureName,
						reportingName, portNo, siteName,
						uniqueID, msmtHost, msmtTime,
						state);
			} catch (Exception e) {
				e.printStackTrace();
			}


		} catch (Exception exception) {
			exception.printStackTrace();
		}


	}
}
