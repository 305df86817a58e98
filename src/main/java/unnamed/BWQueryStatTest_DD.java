/*
 * Writes the detailed-diagnosis rows that a BWQueryStatTest has built in its ddTbl for one query,
 * then uploads them. Response_time_dd casts the given test, picks the row list named by info,
 * passes each row to addLine and finally calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BWQueryStatTest_DD extends EgTest_DD {

	private BWQueryStatTest queryStat = null;
	boolean uploadStatus = false;

	public BWQueryStatTest_DD(String testAgentDDList) {
		super(testAgentDDList);

	}

	public void Response_time_dd (String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest test) {
		try {
			System.out.println("dd method entered");
			// The test has to be a BWQueryStatTest; any other type throws here, and the catch
			// block below logs the error.
			queryStat = (BWQueryStatTest) test;
			Hashtable DDDtable = queryStat.ddTbl;
			System.out.println("DEBUG : DDDTABLE " + DDDtable);
			ArrayList EgMsgResponseTime_List = null;

			if (DDDtable == null || DDDtable.isEmpty()
					|| DDDtable.size() == 0) {
				// Returning inside this try skips the upload as well, so nothing is uploaded when
				// there are no rows; an exception instead falls through to the upload.
				return;
			}

			// the seventh argument carries the query name behind a leading "+"
			String key = "";
			if (info.startsWith("+")) {
				key = info.substring(1, info.length());
			}
			EgMsgResponseTime_List = (ArrayList) DDDtable.get(key);
			if (EgMsgResponseTime_List == null || EgMsgResponseTime_List.size() < 1) {
				return;
			}

			for (int i = 0; i < EgMsgResponseTime_List.size(); i++) {

				String result1 = (String) EgMsgResponseTime_List.get(i);
				// A null row is written as "-" so that each entry of the list still produces a
				// line.
				if (result1 == null)
					result1 = "-";
				addLine(result1);
				System.out
						.println("Average_run_time DEBUG: ADDLINE method invoked and added");
			}
		} catch (Exception e) {
			System.out
					.println("BWTempStatTest_ex_DD ::::: DEBUG : Exception occur while addline");
			logToErrorFile("Error", this.getClass().getName() + " "
					+ e.toString());
			e.printStackTrace();
		}

		try {
			// the third argument is not passed on
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			// The result is also kept in uploadStatus.
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			System.out.println("Average_run_time Exception occurs while uploading");
			e.printStackTrace();
			logToErrorFile("Error", this.getClass().getName()
					+ "    Exception while uploading");
		}
	}

	
}// End of class
