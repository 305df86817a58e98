/*
 * Uploads, as one line each, the mail bodies that MailAlertTest stored for one info label, then
 * calls uploadResults and logs any failure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MailAlertTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public MailAlertTest_DD(String className) {
		super(className);

	}

	public void Alerts_received_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest object) {

		MailAlertTest test = (MailAlertTest) object;
		Hashtable datadict = test.getDDData();
		// the key is the info without its first character
		String infoKey = info.substring(1, info.length());
		System.out.println("dd info=" + info);
		if (datadict != null && datadict.size() > 0) {
			ArrayList arrdata = (ArrayList) datadict.get(infoKey);
			if (arrdata != null && arrdata.size() > 0) {
				for (int i = 0; i < arrdata.size(); i++) {
					System.out.println("dd line=" + (String) arrdata.get(i));
					addLine((String) arrdata.get(i));
				}
			}
		}

		// The upload runs even when no lines were added.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {

			} else {

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
}
