/*
 * Adds the stored SSD detail lines for one measure to the detail diagnosis and uploads it.
 * healthStatus_dd strips the leading "+" from info and looks that key up in the test object's
 * vnxeSSDDDHT. It passes each line it finds to addLine and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeSSDTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();

	public VNXeSSDTest_DD(String recordType) {
		super(recordType);
		System.out.println(className + " constructor");
	}

	public void healthStatus_dd(String methodName, String measureName,
			String targetHost, String reportingName,
			String portNo, String siteName, String info,
			String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		try {
			ddHashtable = ((VNXeSSDTest) testObj).vnxeSSDDDHT;
			String key = "";
			// Without a leading "+" the key stays empty. vnxeSSDDDHT only holds names whose
			// trimmed length is above zero, so that lookup finds no list.
			if (info.startsWith("+")) {
				key = info.substring(1, info.length());
			}
			ArrayList ddlist = (ArrayList) ddHashtable.get(key);
			// When no rows are stored the method returns before uploading. An exception in this
			// block is only logged, and the upload below still runs.
			if (ddlist == null || ddlist.size() < 1) {
				return;
			} else {
				for (int i = 0; i < ddlist.size(); i++) {
					addLine((String) ddlist.get(i));
				}
			}
		} catch (Exception e) {
			System.out.println("Exception in " + className
					+ ".healthStatus_dd():" + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost,
					msmtTime, state);
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}
	}

}
