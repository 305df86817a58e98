/*
 * Adds detail rows for a power-supply health measure from the table that VNXePowerTest filled,
 * looking up the supply named in info and passing each stored row to addLine. It then uploads the
 * result with uploadResults. When no rows are found, the method returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXePowerTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	Hashtable ddHashtable = null;

	String className = this.getClass().getName();

	public VNXePowerTest_DD(String name) {

		super(name);

		System.out.println( className+ " constructor");

	}

	public void healthState_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest EG_test) {

		try {

			// EG_test must be a VNXePowerTest. Any other type throws ClassCastException, which is
			// caught below, and the upload still runs.
			ddHashtable = ((VNXePowerTest) EG_test).vnxePowerDDHT;
			String key = "";

			// The supply name comes from info after a leading "+"; without it key stays empty
			// and normally no rows match.
			if (info.startsWith("+")) {
				key = info.substring(1, info.length());			
			
			}
			

			ArrayList list = (ArrayList) ddHashtable.get(key);
					
			// An empty or missing entry returns here, so the upload step below is skipped.
			if (list == null || list.size() < 1) {
				return;
			} else {
				for (int i = 0; i < list.size(); i++) {
					addLine((String) list.get(i));
				}
			}

		} catch (Exception e) {
			System.out.println(
					"Exception in " + className + ".HealthState_dd():" + e.toString());
			e.printStackTrace();
		}

		// The upload is reached only after rows were added or after an exception in the lookup.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading " + className);
			e.printStackTrace();
		}

	}

}
