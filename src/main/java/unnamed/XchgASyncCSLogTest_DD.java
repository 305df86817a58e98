/*
 * Builds detailed diagnosis for the message-count measure of the log test. It looks up the lines
 * matched for `outName` in the test object's `h_patternsAL` and adds every non-blank trimmed line.
 * It then uploads them with the measurement's identifying fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgASyncCSLogTest_DD extends EgTest_DD {

	public XchgASyncCSLogTest_DD(String testName) {
		super(testName);
	}

	boolean uploadStatus = false;

	public void Num_messages_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String outName, String msmtHost,
			String msmtTime, String state, EgTest testObj) {
		// `testObj` must be an `XchgASyncCSLogTest`; any other type throws `ClassCastException`
		// here.
		XchgASyncCSLogTest asyncTest = (XchgASyncCSLogTest) testObj;
		Hashtable h_patternsAL = asyncTest.h_patternsAL;

		if (h_patternsAL == null || h_patternsAL.size() == 0)
			return;

		if (!asyncTest.h_patternsAL.containsKey(outName))
			return;

		// Each element is a list of matched line strings for one pattern.
		ArrayList a_patterns = (ArrayList) asyncTest.h_patternsAL.get(outName);
		if (a_patterns == null)
			return;

		int totPatterns = a_patterns.size();
		for (int ii = 0; ii < totPatterns; ii++) {
			ArrayList a_lines = (ArrayList) a_patterns.get(ii);
			if (a_lines == null)
				continue;

			int totLines = a_lines.size();

			for (int jj = 0; jj < totLines; jj++) {
				String temp = (String) a_lines.get(jj);
				temp = temp.trim();

				// Lines that are blank after trimming are not sent.
				if (temp.length() > 0)
					addLine(temp);
			}
		}

		try {

			// The upload result is kept in `uploadStatus`; upload exceptions are printed and
			// logged, and the method returns.
			uploadStatus = uploadResults(methodName, measureName,
					reportingName, portNo, siteName, outName, msmtHost,
					msmtTime, state);

			if (!uploadStatus)
				return;
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}

	}
}
