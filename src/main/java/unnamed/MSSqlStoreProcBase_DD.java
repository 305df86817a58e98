/*
 * Adds the detailed-diagnosis line for the stored procedure test. It reads the message left in
 * dd_Msg by the MSSqlStoreProcBase passed as tc and uploads it with the given measure details.
 */
package unnamed;

public class MSSqlStoreProcBase_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public MSSqlStoreProcBase_DD(String args) {
		super(args);
	}

	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tc) {

		// tc must be an MSSqlStoreProcBase; otherwise the cast throws ClassCastException.
		MSSqlStoreProcBase test = (MSSqlStoreProcBase) tc;

		String tmp_dd_Msg = test.dd_Msg;

		// An absent or empty message is uploaded as "-".
		if (tmp_dd_Msg == null || tmp_dd_Msg.length() == 0) {
			tmp_dd_Msg = "-";
		}

		addLine(tmp_dd_Msg);
		try {
			// upload Results
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);
			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading dd");
		}
	}
}
