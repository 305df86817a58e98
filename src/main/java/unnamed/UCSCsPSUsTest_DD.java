/*
 * Builds one detail line for one measured item and then uploads the results. OperState_dd drops a
 * leading "+" from siteName and uses the rest as a key into chassisPSUsDDHash on the UCSCsPSUsTest
 * it is passed. It joins the first five entries of the stored list with fieldSep and hands the
 * line to addLine before uploadResults runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSCsPSUsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public UCSCsPSUsTest_DD(String aName) {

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

			// The cast fails for any other EgTest subclass; the exception goes to the catch below,
			// which logs it, and the upload still runs.
			measureIdKeys = ((UCSCsPSUsTest)ucsTest).chassisPSUsDDHash;

			// This return and the ones below leave the method at once, so uploadResults is skipped
			// when there is no stored detail for this key.
			if (measureIdKeys == null || measureIdKeys.size() == 0) {
				return;
			}

			// measure present.
			if (!measureIdKeys.containsKey(keyId))
				return;

			ArrayList rDetails = (ArrayList) measureIdKeys.get(keyId);

			// A list with fewer than five entries would make one of the get calls below throw, so
			// such lists are skipped.
			if (rDetails == null || rDetails.size() < 5)
				return;

			String vendor = (String) rDetails.get(0);
			String mod = (String) rDetails.get(1);

			String serial = (String) rDetails.get(2);

			String hardwareState = (String) rDetails.get(3);
			String operAction = (String) rDetails.get(4);

			String tLine = vendor+fieldSep+mod+fieldSep+serial+fieldSep+hardwareState+fieldSep+operAction;

			addLine(tLine);

		} catch( Exception e1){

	        logToErrorFile ("ERROR", "UCSCsPSUsTest_DD", EgInstallInfo.getStackTraceAsString(e1));

			e1.printStackTrace();
		}

		// Reached after addLine and also after a logged failure in the block above.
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
