/*
 * Adds the stored detail line for one certificate to the results and then uploads them, reading
 * the line from the ddCertificateHash of the ACCertTest that is passed in.
 */
package unnamed;

import java.util.Hashtable;

public class ACCertTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public ACCertTest_DD(String template) {
		super(template);
	}

	public void status_dd(String methodName, String measureName, String targetHost,
			      String reportingName, String portNo, String siteName, String info,
			      String msmtHost, String msmtTime, String state, EgTest egTest) {

		/* test specific business logic */

		try {
			String certName = info;
			Hashtable ests = null;
			// The cast requires egTest to be an ACCertTest; any other type throws, the exception
			// is only logged, and the upload below still runs.
			ests = ((ACCertTest)egTest).ddCertificateHash;
			String TmpString = null;
			if (ests == null || ests.size() == 0) {
				return;
			}
			// A leading + in info is dropped before the lookup, so +Server:web finds the entry
			// stored under Server:web.
			if (info.startsWith("+")) {
				certName = info.substring(1);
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
			uploadStatus = uploadResults(methodName, measureName, reportingName,
						     portNo, siteName, info, msmtHost, msmtTime,
						     state);
			if (uploadStatus == false)
				return;
		} catch (Exception e) {
			logToErrorFile("Error",
				       "Exception while uploading ACCertTest Test");
			return;
		}

	}

}
