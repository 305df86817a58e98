/*
 * Supplies the detailed-diagnosis lines for the hit-ratio measure. Hit_ratio_dd reads the
 * per-database lines that PgIndexIOTest left in hitRatioDDHash, adds each one with addLine, then
 * uploads them through uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PgIndexIOTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	String className = this.getClass().getName();

	public PgIndexIOTest_DD(String checkKey) {
		super(checkKey);
	}

	public void Hit_ratio_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest test) {

		try {
			Hashtable hitRatioDDHash =
					((PgIndexIOTest) test).hitRatioDDHash;
			// For info "x+db" the key becomes "db"; with no '+' the whole info string is the key.
			String lvkey = new String(info);
			// the database name follows the first '+'
			int index = lvkey.indexOf("+");
			if (index > -1)
				lvkey = info.substring(index + 1);
			ArrayList ddList = (ArrayList) hitRatioDDHash.get(lvkey);
			// With no lines the method returns before uploading. An exception in the lookup is
			// only printed, and the upload below still runs.
			if (ddList == null || ddList.size() < 1) {
				return;
			}
			for (int j = 0; j < ddList.size(); j++) {
				addLine((String) ddList.get(j));
			}
		} catch (Exception e) {
			System.out.println("Exception in " + className
					+ ".Hit_ratio_dd():" + e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus =
					uploadResults(methodName, measureName, reportingName, portNo, siteName,
							info, msmtHost, msmtTime, state);
			if (uploadStatus)
				return;
			return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			return;
		}
	}
}
