package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class has the logic to upload DD after each test basis.
 */

public class HpP2kVDiskStsTest_DD extends EgTest_DD {

	/**
	 * 'true' if the results were correctly uploaded
	 */
	boolean uploadStatus = false;
	/**
	 * Hashtable which holds the different health DD.
	 */
	Hashtable healthDDHashtable = new Hashtable();

	/**
	 * Constructor for HpP2kVDiskStsTest_DD
	 * 
	 * @param cArgs
	 *            command line parameters
	 */
	public HpP2kVDiskStsTest_DD(String cArgs) {
		super(cArgs);
	}// end HpP2kVDiskStsTest_DD

	/**
	 * <p>
	 * To add 2nd Part of DD Logic;ie apart from measures add the log section.
	 * This DD is used to log the different health info.
	 * </p>
	 */
	public void health_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest objTest) {
		try {
			// Throws ClassCastException unless objTest is an HpP2kVDiskStsTest; the catch logs it
			// and goes on to the upload.
			healthDDHashtable = ((HpP2kVDiskStsTest) objTest).healthDDHashtable;
			String key = "";
			// Without a leading "+", the key stays "" and usually finds no lines.
			if (info.startsWith("+")) {
				key = info.substring(1, info.length());
			}// end if info.startsWith("+")

			ArrayList lines = (ArrayList) healthDDHashtable.get(key);
			// When there are no lines, it returns before uploading, so nothing is sent for that
			// disk.
			if (lines == null || lines.size() < 1)
				return;

			for (int i = 0; i < lines.size(); i++) {
				addLine(((String) lines.get(i)));
			}// end for i
		}// end try
		catch (Exception e) {
			System.out.println("Exception in HpP2kVDiskStsTest_DD.health_dd():"
					+ e.toString());
			e.printStackTrace();
		}// end catch

		// upload results
		try {
			// Runs even when collecting lines failed, in which case it uploads whatever addLine
			// received.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
		}// end try
		catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading HpP2kVDiskStsTest_DD");
		}// end catch
		if (uploadStatus == false)
			return;
	}// end health_dd()

}// end class HpP2kVDiskStsTest_DD
