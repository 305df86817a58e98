package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IbmStorwizeCanisterTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable canisterDDHashtable = null;


	public IbmStorwizeCanisterTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Looks up the detail line for one canister and uploads it, even when no line was found.
	 */
	public void status_dd(String dt, String node, String domain, String tdi,
			String host, String port, String eid, String measurename,
			String profile, String versionHash, EgTest ds) {

		try {
			canisterDDHashtable = ((IbmStorwizeCanisterTest)ds).canisterDDHashtable;
			String cell = "";
			// Descriptor ids carry a leading "+"; without it the lookup key stays empty and no
			// line is added.
			if (eid.startsWith("+")) {
				cell = eid.substring(1, eid.length());
			}
			ArrayList tempData = (ArrayList) canisterDDHashtable.get(cell);
			if (tempData == null || tempData.size() < 1)
				return;

			for (int i = 0; i < tempData.size(); i++) {

				this.addLine((String) tempData.get(i));
			}

		} catch (Exception e) {
			System.out
					.println("Exception in IbmStorwizeEncCanisterStsTest_DD.status_dd():"
							+ e.toString());
			e.printStackTrace();

		}

		// Upload runs even when the lookup failed or the detail line was missing.
		try {
			this.uploadStatus = this.uploadResults(dt, node, tdi, host, port,
					eid, measurename, profile, versionHash);
			if (this.uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"IbmStorwizeEncCanisterStsTest_DD.status_dd-->"
							+ e.toString());
			return;
		}

	}

}
