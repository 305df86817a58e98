/*
 * Uploads the health-state lines stored for one LUN instance in the table a DelCmplLUNTest keeps
 * in genericSMISLUNDDHashtable, with one addLine call per string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DelCmplLUNTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable genericSMISLUNDDHashtable = null;

	public DelCmplLUNTest_DD(String pEgName) {
		super(pEgName);
	}

	public void healthState_dd(String platform, String outFile, String status,
			String elementGroup, String element, String instance, String node,
			String user, String applName, String epdb, EgTest pTest) {
		try {
			DelCmplLUNTest et = (DelCmplLUNTest) pTest;
			genericSMISLUNDDHashtable = et.genericSMISLUNDDHashtable;
			String actInstance = "";
			// The instance name loses its leading +, so +lun5 becomes the key lun5; without the +
			// the lookup does not use the name at all.
			if (instance.startsWith("+")) {
				actInstance = instance.substring(1, instance.length());
			}
			ArrayList healthStatesAL = (ArrayList) genericSMISLUNDDHashtable
					.get(actInstance);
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

		// This upload sits in its own try, so it runs even when the lookup threw, but not after
		// the early return for an empty list.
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
