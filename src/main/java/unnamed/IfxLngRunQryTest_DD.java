/*
 * Adds each non-empty line of an IfxLngRunQryTest's ifxLongQryDDList as a diagnosis line via
 * addLine, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class IfxLngRunQryTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	private IfxLngRunQryTest obj = null;

	public IfxLngRunQryTest_DD(String name) {
		super(name);
	}

	public void No_of_long_running_query_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
			EgTest testObj) {
		try {
			// If testObj is not an IfxLngRunQryTest, the cast throws and the exception is logged,
			// but the upload below still runs.
			obj = (IfxLngRunQryTest) testObj; // recast it back
			ArrayList obj1 = obj.ifxLongQryDDList;
			int size = -1;
			// A null list leaves size at -1, so the loop runs zero times.
			if (obj1 != null) {
				size = obj1.size();
			}
			for (int q = 0; q < size; q++) {
				String obj2 = (String) obj1.get(q);
				if ((obj2 != null) && (obj2.length() > 0)) {
					this.addLine(obj2);
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error", "MongoLogTest_ex_DD " + ex.toString());
			ex.printStackTrace();
		}
		try {
			uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
					msmtTime, state);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

}
