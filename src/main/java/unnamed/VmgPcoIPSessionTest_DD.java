/*
 * Builds the detailed-diagnosis line for one descriptor from
 * VmgPcoIPSessionTest.hrznClientDet_DDHash and uploads it through EgTest_DD.uploadResults.
 */
package unnamed;

import java.util.Hashtable;

public class VmgPcoIPSessionTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private boolean isDebug = true;

	public VmgPcoIPSessionTest_DD(String vmName) {
		super(vmName);
	}
	public void Round_trip_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String strDescriptor_act, String msmtHost, String msmtTime,
			String state, EgTest testobj) {

		try {
			String strDescriptor = strDescriptor_act;

			// The leading "+" is removed only for the table lookup; the upload still receives
			// strDescriptor_act.
			if (strDescriptor.startsWith("+")) {
				strDescriptor = strDescriptor.substring(1);
			}
			Hashtable ht_PcoipHash = ((VmgPcoIPSessionTest) testobj).hrznClientDet_DDHash;
			// An empty or null table returns before any upload.
			if (ht_PcoipHash == null || ht_PcoipHash.size() == 0) {
				return;
			}
			String strDescData = (String) ht_PcoipHash.get(strDescriptor);
			// Missing data for this descriptor adds no line, but the upload still runs.
			if (strDescData != null && strDescData.trim().length() > 0) {
				strDescData = strDescData.trim();
				strDescData = findAndReplace(strDescData, "#~#", fieldSep);
				addLine(strDescData);
			}
			try {
				uploadStatus = super.uploadResults(methodName, measureName, reportingName,
						portNo, siteName, strDescriptor_act, msmtHost, msmtTime,
						state);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
