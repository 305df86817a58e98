/*
 * Builds the detail line for one server and then uploads the results. OperState_dd takes siteName
 * without its leading "+" as the key into chassisServersDDHash on the UCSCsServerTest it is
 * passed. It joins the ten stored fields with fieldSep and hands the line to addLine before
 * calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSCsServerTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public UCSCsServerTest_DD(String aName) {

		super(aName);

	}

	public void OperState_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest ucsTest) {

		Hashtable measureIdKeys = null;

		try {

			String keyId = "";

			if(siteName.startsWith("+"))

				keyId = siteName.substring(1);

			measureIdKeys = ((UCSCsServerTest)ucsTest).chassisServersDDHash;
			// An early return here or below skips the upload. An exception is handled differently:
			// it is logged and the upload still follows.
			if (measureIdKeys == null || measureIdKeys.size() == 0) {
				return;
			}

			// measure present.
			if (!measureIdKeys.containsKey(keyId))
				return;

			ArrayList rDetails = (ArrayList) measureIdKeys.get(keyId);

			// Ten entries are needed because indices 0 to 9 are read; UCSCsServerTest adds exactly
			// ten to each list it stores.
			if (rDetails == null || rDetails.size() < 10)
				return;

			String slotId = (String) rDetails.get(0);
			String chassisId = (String) rDetails.get(1);

			String model = (String) rDetails.get(2);

			String revision = (String) rDetails.get(3);
			String serial = (String) rDetails.get(4);

			String vendor = (String) rDetails.get(5);
			String name = (String) rDetails.get(6);
			String uuid = (String) rDetails.get(7);
			String assignedToDn = (String) rDetails.get(8);
			String originalUuid = (String) rDetails.get(9);

			// Fields are joined in stored order, so the columns follow the add order in
			// UCSCsServerTest.computeMeasures.
			String tLine = slotId+fieldSep+chassisId+fieldSep+model+fieldSep+revision+
			fieldSep+serial+fieldSep+vendor+fieldSep+name+fieldSep+uuid+fieldSep+assignedToDn+fieldSep+originalUuid;

			addLine(tLine);

		} catch( Exception e1){

	        logToErrorFile ("ERROR", "UCSCsServerTest_DD", EgInstallInfo.getStackTraceAsString(e1));

			e1.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					  siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) {
				// successfully uploaded.

			}

		} catch(Exception e) {

			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
}
