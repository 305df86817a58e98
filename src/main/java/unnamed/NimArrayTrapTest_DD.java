/*
 * Writes the detail rows for the NimArrayTrapTest measure named by info and uploads them. For the
 * matching entry it walks the stored trap records from last to first and turns each into one
 * field-separated line: index name, arrival time, list name and the joined values. uploadResults
 * then sends the lines added through addLine, and any exception is printed and logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class NimArrayTrapTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public NimArrayTrapTest_DD(String errorLogFile) {
		super(errorLogFile);
	}

	/**
	 * Writes one line per stored trap for the entry whose callName matches info without its first
	 * character, newest first.
	 */
	public void Num_messages_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test) {

		NimArrayTrapTest NimArrayTrapTestObj = (NimArrayTrapTest) test;

		String o1_IndexName = "";
		String trapEntriesString = null;
		String sn12mlvList = "";
		String sn12mlvValue = "";
		ArrayList htrapEntryArray = null;

		try {
			if (NimArrayTrapTestObj.al_StoreOutput != null) {
				for (int i = 0; i < NimArrayTrapTestObj.al_StoreOutput.length; i++) {
					if (NimArrayTrapTestObj.callName[i].equalsIgnoreCase(info.substring(1))) {
						if (NimArrayTrapTestObj.al_StoreOutput[i] != null && NimArrayTrapTestObj.al_StoreOutput[i].size() > 0) {
							for (int j = NimArrayTrapTestObj.al_StoreOutput[i].size() - 1; j >= 0; j--) {

								trapEntriesString = "";
								// Each record is a list holding the index name, the arrival Date,
								// the list name, then value strings from position 3 on.
								htrapEntryArray = (ArrayList) NimArrayTrapTestObj.al_StoreOutput[i].get(j);
								if (htrapEntryArray != null && htrapEntryArray.size() > 0) {
									o1_IndexName = (String) htrapEntryArray.get(0);
									Date arrTime = (Date) htrapEntryArray.get(1);
									sn12mlvList = (String) htrapEntryArray.get(2);
									// Values equal to the list name plus "=any" are left out of
									// the output.
									String temp_str = sn12mlvList + "=any";
									for (int count = 3; count < htrapEntryArray.size(); count++) {

										sn12mlvValue = (String) htrapEntryArray.get(count);
										// The last value has its final two characters cut before
										// the check, e.g. with list X the values X=any and k=7ab
										// yield k=7.
										if (count + 1 == htrapEntryArray.size()) {
											sn12mlvValue = sn12mlvValue.substring(0, sn12mlvValue.length() - 2);

										}
										if (!sn12mlvValue.equalsIgnoreCase(temp_str)) {
											trapEntriesString += sn12mlvValue;
										}
									}
									// A record with no remaining values shows - in its value
									// column.
									if (trapEntriesString == null || trapEntriesString.length() == 0)
										trapEntriesString = "-";
									addLine(o1_IndexName + fieldSep + arrTime + fieldSep + sn12mlvList + fieldSep + trapEntriesString);
								}
							}
						}
					}
				}
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus == true) {

			}
		} catch (Exception e2) {
			e2.printStackTrace();
			System.out.println(e2.getMessage());
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
