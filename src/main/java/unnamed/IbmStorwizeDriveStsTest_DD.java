package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IbmStorwizeDriveStsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable driveDDHashtable = null;


	public IbmStorwizeDriveStsTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Looks up the detail line for one drive and uploads it, even when no line was found.
	 */
	public void status_dd(String dt, String node, String domain, String tdi,
			String host, String port, String eid, String measurename,
			String profile, String versionHash, EgTest ds) {

		try {

			this.driveDDHashtable = ((IbmStorwizeDriveStsTest) ds).driveDDHashtable;
			String cell = "";
			// Descriptor ids carry a leading "+"; without it the lookup key stays empty and no
			// line is added.
			if (eid.startsWith("+")) {
				cell = eid.substring(1, eid.length());
			}
			ArrayList tempData = (ArrayList) this.driveDDHashtable.get(cell);
			if (tempData == null || tempData.size() < 1)
				return;

			for (int i = 0; i < tempData.size(); i++) {

				this.addLine((String) tempData.get(i));
			}

		} catch (Exception e) {
			System.out
					.println("Exception in IbmStorwizeDriveStsTest_DD.status_dd():"
							+ e.toString());
			e.printStackTrace();

		}

		try {
			this.uploadStatus = this.uploadResults(dt, node, tdi, host, port,
					eid, measurename, profile, versionHash);
			if (this.uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading IbmStorwizeDriveStsTest_DD");

			return;
		}

	}

}
