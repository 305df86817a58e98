/*
 * Writes one detail line for a port measure and then uploads the results. OperState_dd strips the
 * leading "+" from snapName to get the display key. It reads the eight strings UCSFIConnsEthPTest
 * stored under that key in ethPortsDDHash and joins them with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSFIConnsEthPTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public UCSFIConnsEthPTest_DD(String arg) {
		super(arg);
	}

	public void OperState_dd(String uName, String entity, String reportingName, String uuidName, String agentName, String componentName,
			String snapName, String host, String catName, String snapDate, EgTest egtObj) {

		Object tmpObj = null;

		try {

			String key = "";

			if(snapName.startsWith("+")) {
				key = snapName.substring(1);
			}

			Hashtable ethPortsDDHash = ((UCSFIConnsEthPTest)egtObj).ethPortsDDHash;

			// These returns leave the whole method, so nothing is uploaded when no row exists for
			// the key.
			if(ethPortsDDHash == null || ethPortsDDHash.size() == 0)
				return;

			if(ethPortsDDHash.containsKey(key) == false)
				return;

			ArrayList ddList = (ArrayList) ethPortsDDHash.get(key);
			if(ddList == null || ddList.size() < 8)
				return;

 			String portId = (String)ddList.get(0);
			String slotId = (String)ddList.get(1);
			String ifType = (String)ddList.get(2);
			String ifRole = (String)ddList.get(3);
			String transport = (String)ddList.get(4);
			String type = (String)ddList.get(5);
			String mac = (String)ddList.get(6);
			String mode = (String)ddList.get(7);

			addLine(portId + fieldSep + slotId + fieldSep + ifType + fieldSep + ifRole + fieldSep +
					transport + fieldSep + type + fieldSep + mac + fieldSep + mode);
		} catch(Exception exp) {

			String methodName = "ERROR";
			String className = "UCSFIConnsEthPTest_DD";
			String stackTrace = EgInstallInfo.getStackTraceAsString(exp);

			logToErrorFile(methodName, className, stackTrace);
			exp.printStackTrace();
		}

		try {
			// This runs even when building the detail line threw an exception; its result is only
			// kept in uploadStatus.
			uploadStatus = uploadResults(uName, entity, uuidName, agentName, componentName, snapName, host, catName, snapDate);

			if ( uploadStatus ) {
				return;
			}
			else {
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
