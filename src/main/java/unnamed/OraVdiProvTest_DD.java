/*
 * Supplies detail lines for four OraVdiProvTest measures. Each handler reads one of the test's
 * tables (status_DD, poolList_DD, datacenter_DD or total_desktopDD) by the provider name, taken
 * from location with any leading "+" removed. It adds its lines through addLine and then calls
 * uploadResults. A return inside the first try exits the whole method, so nothing is uploaded when
 * the table or the provider's entry is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVdiProvTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any handler.
	 */
	boolean uploadStatus = false;

	public OraVdiProvTest_DD(String dirName) {
		super(dirName);
	}

	public void Status_dd(String resourceId, String resourceVersion,
			String browseInfo, String winEntity, String objName,
			String resourceName, String location, String resourceClass,
			String parentId, String lastCollectTime, EgTest obj1) {
		Hashtable hashtable = null;

		String reportingName = location;

		try {

			// Location may carry a leading "+" that the stored keys lack, so "+prov1" is looked up
			// as "prov1".
			if (reportingName.startsWith("+")) {
				reportingName = reportingName.substring(1);
			}

			// obj1 must be the OraVdiProvTest whose tables were filled. Any other type throws
			// ClassCastException, which is printed, and the upload below still runs with no lines
			// added.
			OraVdiProvTest provTestObj = (OraVdiProvTest) obj1;

			// get reference to the detail hashtable
			hashtable = provTestObj.status_DD;

			// check for empty hash table
			if ((hashtable == null) || (hashtable.size() == 0)) {
				return;
			}

			// The provider's raw first list element is reported as a single line.
			String progName = (String) hashtable.get(reportingName);

			addLine(progName);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// upload the result
			uploadStatus = uploadResults(resourceId, resourceVersion, winEntity,
					objName, resourceName, location, resourceClass, parentId,
					lastCollectTime);
			// Either result ends the method; only an exception thrown by uploadResults is logged.
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			EgTest_DD.logToErrorFile("Error", "Exception while uploading");
		}

	}

	public void Num_pools_dd(String resourceId, String resourceVersion,
			String browseInfo, String winEntity, String objName,
			String resourceName, String location, String resourceClass,
			String parentId, String lastCollectTime, EgTest obj1) {
		Hashtable hashtable = null;

		String reportingName = location;

		try {

			if (reportingName.startsWith("+")) {
				reportingName = reportingName.substring(1);
			}

			OraVdiProvTest provTestObj = (OraVdiProvTest) obj1;

			// get reference to the detail hashtable
			hashtable = provTestObj.poolList_DD;

			// check for empty hash table
			if ((hashtable == null) || (hashtable.size() == 0)) {
				return;
			}

			// Each non-blank pool name becomes its own line exactly as stored, including any
			// leading space left by getValues.
			ArrayList st = (ArrayList) hashtable.get(reportingName);
			if ((st == null) || (st.size() == 0)) {
				return;
			}
			int poolSize = st.size();
			for (int i = 0; i < poolSize; i++) {
				String poolName = (String) st.get(i);
				if ((poolName == null) || (poolName.trim().length() == 0)) {
					continue;
				}
				addLine(poolName);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// upload the result
			uploadStatus = uploadResults(resourceId, resourceVersion, winEntity,
					objName, resourceName, location, resourceClass, parentId,
					lastCollectTime);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			EgTest_DD.logToErrorFile("Error", "Exception while uploading");
		}

	}

	public void Num_datacenters_dd(String resourceId, String resourceVersion,
			String browseInfo, String winEntity, String objName,
			String resourceName, String location, String resourceClass,
			String parentId, String lastCollectTime, EgTest obj1) {
		Hashtable hashtable = null;

		String reportingName = location;

		try {

			if (reportingName.startsWith("+")) {
				reportingName = reportingName.substring(1);
			}

			OraVdiProvTest provTestObj = (OraVdiProvTest) obj1;

			// get reference to the detail hashtable
			hashtable = provTestObj.datacenter_DD;

			// check for empty hash table
			if ((hashtable == null) || (hashtable.size() == 0)) {
				return;
			}

			// Works the same way as Num_pools_dd, with one line per non-blank datacenter name.
			ArrayList st = (ArrayList) hashtable.get(reportingName);
			if ((st == null) || (st.size() == 0)) {
				return;
			}
			int poolSize = st.size();
			for (int i = 0; i < poolSize; i++) {
				String dataCenterName = (String) st.get(i);
				if ((dataCenterName == null)
						|| (dataCenterName.trim().length() == 0)) {
					continue;
				}
				addLine(dataCenterName);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// upload the result
			uploadStatus = uploadResults(resourceId, resourceVersion, winEntity,
					objName, resourceName, location, resourceClass, parentId,
					lastCollectTime);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			EgTest_DD.logToErrorFile("Error", "Exception while uploading");
		}

	}

	public void Total_desk_dd(String resourceId, String resourceVersion,
			String browseInfo, String winEntity, String objName,
			String resourceName, String location, String resourceClass,
			String parentId, String lastCollectTime, EgTest obj1) {
		Hashtable hashtable = null;

		String reportingName = location;

		try {

			if (reportingName.startsWith("+")) {
				reportingName = reportingName.substring(1);
			}

			OraVdiProvTest provTestObj = (OraVdiProvTest) obj1;

			// get reference to the detail hashtable
			hashtable = provTestObj.total_desktopDD;

			// check for empty hash table
			if ((hashtable == null) || (hashtable.size() == 0)) {
				return;
			}

			ArrayList st = (ArrayList) hashtable.get(reportingName);
			if ((st == null) || (st.size() == 0)) {
				return;
			}
			int sz = st.size();
			StringTokenizer strTokz;
			String tmpUrl = "";
			for (int i = 0; i < sz; i++) {
				tmpUrl = (String) st.get(i);
				if ((tmpUrl == null) || (tmpUrl.trim().length() == 0)) {
					continue;
				}

				// the second field is reported first, then the first one
				strTokz = new StringTokenizer(tmpUrl, ":");
				// Entries with fewer than seven colon-separated tokens produce no line, and any
				// tokens after the seventh are dropped.
				if (strTokz.countTokens() > 6) {
					String field1 = strTokz.nextToken();
					String field2 = strTokz.nextToken();
					String field3 = strTokz.nextToken();
					String field4 = strTokz.nextToken();
					String field5 = strTokz.nextToken();
					String field6 = strTokz.nextToken();
					String field7 = strTokz.nextToken();

					// Example: "a:b:c:d:e:f:g" becomes b, a, c, d, e, f, g joined with fieldSep.
					String tmpDinfo = field2 + EgTest_DD.fieldSep
							+ field1 + EgTest_DD.fieldSep + field3
							+ EgTest_DD.fieldSep + field4 + EgTest_DD.fieldSep
							+ field5 + EgTest_DD.fieldSep + field6
							+ EgTest_DD.fieldSep + field7;

					addLine(tmpDinfo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// upload the result
			uploadStatus = uploadResults(resourceId, resourceVersion, winEntity,
					objName, resourceName, location, resourceClass, parentId,
					lastCollectTime);
			if (uploadStatus) {
				return;
			}
		} catch (Exception ex) {
			EgTest_DD.logToErrorFile("Error", "Exception while uploading");
		}

	}

}
