/*
 * Writes the detail lines that a VNXeIOTest stored for one measured object, then sends them with
 * uploadResults. healthStatus_dd reads the test's vnxeIODDHT table and looks up the object by the
 * info string without its leading "+". It passes each stored string to addLine and then uploads.
 * An exception during the lookup is printed and the upload still runs, but an object with no
 * stored lines returns before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeIOTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();

	public VNXeIOTest_DD(String key) {
		super(key);
		System.out.println(className + " constructor");
	}

	public void healthStatus_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest testObj) {

		try {
			ddHashtable = ((VNXeIOTest)testObj).vnxeIODDHT;
			
			String objectID = "";
			// Only an info string that starts with "+" produces a lookup key, for example "+7"
			// gives "7".
			if(info.startsWith("+"))
				objectID = info.substring(1, info.length());
			
			ArrayList ioTdd = (ArrayList)ddHashtable.get(objectID);
			// Returning here skips the upload step below, so nothing is sent for an object with no
			// stored lines.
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

		// This runs after the lookup block even when that block failed with an exception.
		try {
			// Send dd to Uploadserver
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);

			if (uploadStatus == true) {
			}

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className );
			e.printStackTrace();

		}

	}

}
