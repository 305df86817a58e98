/*
 * Emits the detail lines behind one per-database unused-index measure. Unused_index_count_dd
 * strips the leading "+" from info to get the descriptor name. It adds each stored line for that
 * name from MsSqlUnusedIdxTest.msSqlUnusedIdxHashtableDD, then uploads them with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlUnusedIdxTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	public MsSqlUnusedIdxTest_DD(String db) {
		super(db);
	}

	public void Unused_index_count_dd(String methodName,
						String measureName,
						String targetHost,
						String reportingName,
						String portNo,
						String siteName,
						String info,
						String msmtHost,
						String msmtTime,
						String state,
						EgTest test) {
		try {
			MsSqlUnusedIdxTest MsSqlUnusedIdxTest = (MsSqlUnusedIdxTest) test;

			Hashtable Unused_statsHT = MsSqlUnusedIdxTest.msSqlUnusedIdxHashtableDD;

			String dbname = "";

			if (info.startsWith("+")) {
				dbname = info.substring(1, info.length());
			}

 			ArrayList index_datadd = (ArrayList) Unused_statsHT.get(dbname);

 			// With no stored lines the method returns before uploading anything.
 			if((index_datadd == null)||(index_datadd.size() < 1)){
				return;
			}
			int index_datanumLines = index_datadd.size();

			for (int i = 0; i < index_datanumLines; i++) {
					addLine((String)index_datadd.get(i));
			}
		} catch (Exception e) {
			System.out
					.println("Exception in MsSqlUnusedIdxTest_DD.Table_count_dd():"
							+ e.toString());
			e.printStackTrace();
		}

		// An exception while adding lines is only printed, so the upload still runs.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus != true) {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading MsSqlUnusedIdxTest_DD");
			return;
		}
	}
}
