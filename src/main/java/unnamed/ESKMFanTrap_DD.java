/*
 * Builds drill-down rows from the fan trap records of an ESKMFanTrap, one row per record, and then
 * calls uploadResults whether or not any row was added. Any exception, including a record of an
 * unexpected shape, is printed and logged and skips whatever remains.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists stored fan traps newest-first for the call name matching info without its leading
 * character.
 */
public class ESKMFanTrap_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public ESKMFanTrap_DD(String test_name) {
		super(test_name);
	}

	public void Fan_failure_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest Log_data) {

		ESKMFanTrap ES = (ESKMFanTrap) Log_data;
		String str = "";
		ArrayList subList = null;
		String msgStr = "";
		String systemName = "";
		String mostSevereAlert = "";

		try {

			if (ES.al_StoreOutput != null && ES.al_StoreOutput != null) {
				// Each index of al_StoreOutput is checked against callName at the same index, so
				// callName must be at least as long.
				for (int i = 0; i < ES.al_StoreOutput.length; i++) {
					// info must be non-empty, because substring(1) drops the leading "+"
					// before comparing.
					if (ES.callName[i].equalsIgnoreCase(info.substring(1))) {
						if (ES.al_StoreOutput[i] != null && ES.al_StoreOutput[i].size() > 0) {
							for (int j = ES.al_StoreOutput[i].size() - 1; j >= 0; j--) {
								str = "";
								subList = (ArrayList) ES.al_StoreOutput[i].get(j);
								if (subList != null && subList.size() > 0) {
									// The record layout is: system name (String), alert time
									// (Date, printed with toString), most severe alert (String),
									// then message fragments.
									systemName = (String) subList.get(0);
									Date alertDate = (Date) subList.get(1);
									mostSevereAlert = (String) subList.get(2);
									String severeString = mostSevereAlert + "=any";
									// The fragments are concatenated directly. The last one has
									// its final two characters cut and so needs at least two. Any
									// fragment equal to the severe alert plus "=any", ignoring
									// case, is left out. For example, "MAJOR" with "fan=1,",
									// "MAJOR=any" and "rpm=0, " gives "fan=1,rpm=0". If nothing is
									// left, "-" is written.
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
								} // end of subList
							} // end of al_StoreOutput
						} // end of ES.al_StoreOutput[i]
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
