/*
 * Uploads the detailed diagnosis for failed dcdiag checks. It reads the "key;location;result"
 * strings collected by ADChecksTest, writes each as one line of three fields joined by fieldSep,
 * then uploads the lines. The upload is attempted even when reading the list fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ADChecksTest_DD extends EgTest_DD {

	boolean	uploadStatus	= false;

	public static void main(String[] args) throws Exception {
		new ADChecksTest_DD("AD");
	}

	public ADChecksTest_DD(String parent) {
		super(parent);
	}

	public void Fail_val_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest) {
		String dispName = null;
		try {
			// The passed test must be an ADChecksTest, whose ADChecks_DD supplies the lines.
			ArrayList data = ((ADChecksTest) eTest).ADChecks_DD;
			String fields = null;
			String key = null;
			StringTokenizer strtok = null;
			String val = null;
			String reason = null;
			int sz = data.size();
			for (int i = 0; i < sz; i++) {
				fields = (String) data.get(i);
				// Only the first three ';'-separated tokens are used. A string with fewer tokens
				// throws, which ends the loop early, and the lines added so far are still
				// uploaded.
				strtok = new StringTokenizer(fields, ";");
				key = strtok.nextToken().trim();
				val = strtok.nextToken().trim();
				reason = strtok.nextToken().trim();
				addLine(key + fieldSep + val + fieldSep + reason);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
