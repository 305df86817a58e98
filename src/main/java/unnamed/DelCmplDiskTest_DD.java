/*
 * Uploads the stored health-state lines for one disk instance, looked up in the table that a
 * DelCmplDiskTest keeps in genericSMISDiskDDHashtable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DelCmplDiskTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable genericSMISDiskDDHashtable = null;

	public DelCmplDiskTest_DD(String pEgName) {
		super(pEgName);
	}

	public void healthState_dd(String platform, String outFile, String status,
			String elementGroup, String element, String instance, String node,
			String user, String applName, String epdb, EgTest pTest) {
		try {
			DelCmplDiskTest et = (DelCmplDiskTest) pTest;
			genericSMISDiskDDHashtable = et.genericSMISDiskDDHashtable;
			String actInstance = "";
			// Only a leading + is stripped, e.g. +disk1 becomes the key disk1; an instance without
			// it keeps actInstance at its starting value instead of the name.
			if (instance.startsWith("+")) {
				actInstance = instance.substring(1, instance.length());
			}
			ArrayList healthStatesAL = (ArrayList) genericSMISDiskDDHashtable
					.get(actInstance);
			// An empty list returns before the second try, so nothing is uploaded; an exception
			// instead falls through, and the upload still runs.
			if (healthStatesAL == null || healthStatesAL.size() < 1) {
				return;
			}
			for (int i = 0; i < healthStatesAL.size(); i++) {
				addLine((String) healthStatesAL.get(i));
			}
		} catch (Exception ex) {
			System.out.println("Exception in " + this.getClass().getName()
					+ " " + "healthState_dd(): " + ex.toString());
			ex.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(platform, outFile, elementGroup, element,
					instance, node, user, applName, epdb);
			if (uploadStatus == true) {
			} else {
			}
		} catch (Exception exp) {
			logToErrorFile("Error", "Exception while uploading "
					+ this.getClass().getName());
		}
	}
}
