/*
 * Writes the detail lines that a VNXeInitiTest stored in vnxEInitiDDHT for one object, then sends
 * them with uploadResults. healthStatus_dd strips the leading "+" from info to form the lookup
 * key, passes each stored string to addLine and then uploads. An exception in the lookup is
 * printed and the upload still runs, but an object with no stored lines returns before any upload.
 * An upload exception is written to the error file without a stack trace.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeInitiTest_DD extends EgTest_DD {

	// initializing variables
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();

	public VNXeInitiTest_DD(String key) {
		super(key);
		System.out.println(className + " constructor");
	}

	public void healthStatus_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest testObj) {

		try {
			ddHashtable = ((VNXeInitiTest)testObj).vnxEInitiDDHT;

			String objectID = "";
			// Only an info string that starts with "+" produces a key, for example "+esx1/I_3"
			// gives "esx1/I_3".
			if(info.startsWith("+"))
				objectID = info.substring(1, info.length());

			ArrayList ioTdd = (ArrayList)ddHashtable.get(objectID);
			// Returning here skips the upload step, so nothing is sent for an object without
			// detail lines.
			if (ioTdd == null || ioTdd.size() < 1) {
				return;
			}

			for (int i = 0; i < ioTdd.size(); i++) {
				String ddLine = (String)ioTdd.get(i);

				addLine(ddLine);
			}

		} catch (Exception e) {
			System.out.println("Exception in " + className + ".healthStatus_dd():" + e.toString());
			e.printStackTrace();
		}

		// This runs after the lookup block even when that block threw an exception.
		try {
			// Send dd to Uploadserver
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus == true) {
			}

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className );

		}
	}

}
