/*
 * Converts the power-supply trap records kept by an ESKMPowerSupplyTrap into drill-down rows and
 * uploads them. uploadResults runs after the scan even if no row matched. An exception anywhere in
 * the scan or upload is printed, sent to the error file, and ends the method.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists stored power-supply traps newest-first for the call name equal to info without its
 * first character.
 */
public class ESKMPowerSupplyTrap_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public ESKMPowerSupplyTrap_DD(String test_name) {
		super(test_name);
	}

	public void Power_failure_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest Log_data) {

		ESKMPowerSupplyTrap ES = (ESKMPowerSupplyTrap) Log_data;
		String str = "";
		ArrayList subList = null;
		String msgStr = "";
		String systemName = "";
		String mostSevereAlert = "";

		try {

			if (ES.al_StoreOutput != null && ES.al_StoreOutput != null) {
				// callName is read at every index of al_StoreOutput, so it must have at least that
				// many entries.
				for (int i = 0; i < ES.al_StoreOutput.length; i++) {
					// info must be non-empty, because substring(1) strips its leading "+".
					if (ES.callName[i].equalsIgnoreCase(info.substring(1))) {
						if (ES.al_StoreOutput[i] != null && ES.al_StoreOutput[i].size() > 0) {
							for (int j = ES.al_StoreOutput[i].size() - 1; j >= 0; j--) {
								str = "";
								subList = (ArrayList) ES.al_StoreOutput[i].get(j);
								if (subList != null && subList.size() > 0) {
									// Fields by position: 0 system name, 1 alert Date (shown
									// through toString), 2 most severe alert, 3 and later message
									// fragments.
									systemName = (String) subList.get(0);
									Date alertDate = (Date) subList.get(1);
									mostSevereAlert = (String) subList.get(2);
									String severeString = mostSevereAlert + "=any";
									// Fragments are appended without separators, and the last one
									// drops its final two characters, so it must be at least two
									// long. A fragment matching the severe alert plus "=any", case
									// ignored, is skipped. For example, "WARN" with "psu=2,",
									// "WARN=any" and "volt=low, " yields "psu=2,volt=low", and an
									// empty result is shown as "-".
									for (int k = 3; k < subList.size(); k++) {
										msgStr = (String) subList.get(k);
										if (k + 1 == subList.size()) {
											msgStr = msgStr.substring(0, msgStr.length() - 2);
										}
										if (msgStr.equalsIgnoreCase(severeString))
											continue;
										str += msgStr;
									}
									if (str == null || str.length() == 0)
										str = "-";
									addLine(systemName + fieldSep + alertDate + fieldSep + mostSevereAlert + fieldSep
											+ str);
								}
							}
						}
					}
				}
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus) {
				return;
			} else
				return;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
