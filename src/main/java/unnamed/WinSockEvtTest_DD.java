/*
 * Supplies detail-diagnosis uploads for WinSockEvtTest. Each of the nine public methods takes the
 * event entries that the given test stored for one error group in its latest run and passes them
 * to the inherited upload path. All nine follow one pattern: pull the list, swap the "~*~"
 * separator for this instance's fieldSep when they differ, add each entry as a line, then call
 * uploadResults once. A null or empty list returns without uploading, so groups with no matching
 * events send no rows. The test argument must be a WinSockEvtTest, or the cast throws
 * ClassCastException.
 */
package unnamed;

import java.util.ArrayList;

public class WinSockEvtTest_DD extends EgTest_DD {

	/**
	 * Shared by all nine methods, so it holds only the result of the most recent uploadResults
	 * call, whichever group made it.
	 */
	boolean uploadStatus = false;

	public WinSockEvtTest_DD(String str) {
		super(str);
	}

	/*====================================================================================
	 send errors 1003, 1005, 1007, 1011, 1013, 3007
	 receive errors 1004, 1006, 1009, 1012, 1015
	 connect errors 1017, 1018, 1020, 1021, 3006
	 accept errors 1023, 1024, 1026, 1027
	 bind errors 1029, 1030
	 abort errors 1032, 1033
	 listen errors 1036, 1037
	 indication errors 3000, 3001, 3003, 3004
	 other errors 1000, 1001, 1002, 1035
	 ========================================================================================*/


	public void Send_errors_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,
											String siteName, String paramStr, String msmtHost, String msmtTime, String state, EgTest test) {

		ArrayList dataArray = null;
		// Reads the field at call time, so it sees the list assigned by the test's last
		// computeMeasures, or the empty one left by freeTest.
		dataArray = ( (WinSockEvtTest)test).sendErrorsDDList;

		if(dataArray == null || dataArray.size() == 0)
			return;

		int arraySize = dataArray.size();
		for (int i=0; i<arraySize; i++) {
			String line = (String)dataArray.get(i);
			// When fieldSep is already "~*~" the entry is added unchanged; otherwise each
			// separator in it is replaced with fieldSep before upload.
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}
		// One upload per method call, made only after every entry for the group has been added as
		// a line.
		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, paramStr, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;
	}
	public void Receive_errors_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,
											String siteName, String paramStr, String msmtHost, String msmtTime, String state, EgTest test) {

		ArrayList dataArray = null;
		// Same steps as Send_errors_dd, over the entries the test filed under receive errors.
		dataArray = ( (WinSockEvtTest)test).receiveErrorsDDList;

		// Skipping here means a run with no receive-error events sends nothing instead of an empty
		// upload.
		if(dataArray == null || dataArray.size() == 0)
			return;

		int arraySize = dataArray.size();
		for (int i=0; i<arraySize; i++) {
			String line = (String)dataArray.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}
		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, paramStr, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;
	}
	public void Connect_errors_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,
											String siteName, String paramStr, String msmtHost, String msmtTime, String state, EgTest test) {

		ArrayList dataArray = null;
		// Uses the connect-error list, which includes ID 3006 alongside the 10xx IDs.
		dataArray = ( (WinSockEvtTest)test).connectErrorsDDList;

		if(dataArray == null || dataArray.size() == 0)
			return;

		int arraySize = dataArray.size();
		for (int i=0; i<arraySize; i++) {
			String line = (String)dataArray.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}
		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, paramStr, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;
	}
	public void Accept_errors_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,
											String siteName, String paramStr, String msmtHost, String msmtTime, String state, EgTest test) {

		ArrayList dataArray = null;
		// Accept-error entries follow the same separator handling and single upload as the other
		// groups.
		dataArray = ( (WinSockEvtTest)test).acceptErrorsDDList;

		if(dataArray == null || dataArray.size() == 0)
			return;

		int arraySize = dataArray.size();
		for (int i=0; i<arraySize; i++) {
			String line = (String)dataArray.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}
		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, paramStr, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;
	}
	public void Bind_errors_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,
											String siteName, String paramStr, String msmtHost, String msmtTime, String state, EgTest test) {

		ArrayList dataArray = null;
		// Bind-error entries come from the two IDs the test maps to this group.
		dataArray = ( (WinSockEvtTest)test).bindErrorsDDList;

		if(dataArray == null || dataArray.size() == 0)
			return;

		int arraySize = dataArray.size();
		for (int i=0; i<arraySize; i++) {
			String line = (String)dataArray.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}
		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, paramStr, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;
	}
	public void Abort_errors_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,
											String siteName, String paramStr, String msmtHost, String msmtTime, String state, EgTest test) {

		ArrayList dataArray = null;
		// Abort-error entries, taken from the test's latest run.
		dataArray = ( (WinSockEvtTest)test).abortErrorsDDList;

		if(dataArray == null || dataArray.size() == 0)
			return;

		int arraySize = dataArray.size();
		for (int i=0; i<arraySize; i++) {
			String line = (String)dataArray.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}
		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, paramStr, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;
	}
	public void Listen_errors_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,
											String siteName, String paramStr, String msmtHost, String msmtTime, String state, EgTest test) {

		ArrayList dataArray = null;
		// Listen-error entries; an empty list skips the upload.
		dataArray = ( (WinSockEvtTest)test).listenErrorsDDList;

		if(dataArray == null || dataArray.size() == 0)
			return;

		int arraySize = dataArray.size();
		for (int i=0; i<arraySize; i++) {
			String line = (String)dataArray.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}
		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, paramStr, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;
	}
	public void Indication_errors_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,
											String siteName, String paramStr, String msmtHost, String msmtTime, String state, EgTest test) {

		ArrayList dataArray = null;
		// Indication-error entries, all from the 3xxx IDs the test maps here.
		dataArray = ( (WinSockEvtTest)test).indicationErrorsDDList;

		if(dataArray == null || dataArray.size() == 0)
			return;

		int arraySize = dataArray.size();
		for (int i=0; i<arraySize; i++) {
			String line = (String)dataArray.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}
		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, paramStr, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;
	}
	public void Other_errors_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,
											String siteName, String paramStr, String msmtHost, String msmtTime, String state, EgTest test) {

		ArrayList dataArray = null;
		// Entries the test filed as other errors; IDs outside every group were never stored, so
		// they never reach any detail upload.
		dataArray = ( (WinSockEvtTest)test).otherErrorsDDList;

		if(dataArray == null || dataArray.size() == 0)
			return;

		int arraySize = dataArray.size();
		for (int i=0; i<arraySize; i++) {
			String line = (String)dataArray.get(i);
			if (!fieldSep.equals("~*~"))
				line = findAndReplace(line, "~*~", fieldSep);
			addLine(line);
		}
		uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, paramStr, msmtHost, msmtTime, state);
		if (!uploadStatus)
			return;
	}
}
