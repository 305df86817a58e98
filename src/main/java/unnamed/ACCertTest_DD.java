package unnamed;

import java.util.Hashtable;

public class ACCertTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public ACCertTest_DD(String template) {
		super(template);
	}

	public void status_dd(String testIdStr, String eg_idStr, String eg_instanceid_cStr,
			      String sAgentInstallDir, String sServerInstallDir, String dsInstance, String sName,
			      String timeVal, String sQueryString, String sDescStr, EgTest egTest) {

		/* test specific business logic */

		try {
			String certName = sName;
			Hashtable ests = null;
			ests = (Hashtable)(((ACCertTest)egTest).ddCertificateHash);
			String TmpString = null;
			if (ests == null || ests.size() == 0) {
				return;
			}
			if (sName.startsWith("+")) {
				certName = sName.substring(1);
			}

			TmpString = (String)(ests.get(certName));
			if (TmpString != null && TmpString.length() >= 0) {
				addLine(TmpString);
			}

		} catch (Exception gf) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(gf));
		}

		/* test specific business logic end */

		try {
			uploadStatus = uploadResults(testIdStr, eg_idStr, sAgentInstallDir,
						     sServerInstallDir, dsInstance, sName, timeVal, sQueryString,
						     sDescStr);
			if (uploadStatus == false)
				return;
		} catch (Exception e) {
			logToErrorFile("Error",
				       "Exception while uploading ACCertTest Test");
			return;
		}

	}

}
