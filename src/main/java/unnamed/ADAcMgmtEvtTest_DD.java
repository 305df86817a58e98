/*
 * Turns the event rows that an ADAcMgmtEvtTest has gathered into detailed-diagnosis lines and
 * uploads them. There is one public method per measure, and each reads exactly one of the fourteen
 * tables ddHash1 to ddHash14. Every method casts the passed test, walks its table key by key and
 * emits up to noOfEventsToReportInDD eight-field lines per key through the inherited addLine. Once
 * all keys are processed it calls uploadResults with the caller's identifying arguments. The
 * methods share only the uploadStatus field and the inherited addLine, fieldSep, uploadResults and
 * logToErrorFile, so lines are always added before the upload that follows them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each public method takes the same eleven-argument signature and differs from the others only in
 * which ddHash table of ADAcMgmtEvtTest it reads. A new measure can follow the same pattern with
 * its own table.
 */
public class ADAcMgmtEvtTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any method of this instance.
	 * It starts false, and when uploadResults throws it keeps whatever value the previous call
	 * left in it.
	 */
	boolean uploadStatus = false;

	/**
	 * Passes homeDirPath unchanged to the EgTest_DD constructor and sets up nothing else.
	 */
	public ADAcMgmtEvtTest_DD(String homeDirPath) {
		super(homeDirPath);
	}

	/**
	 * Builds the lines for ddHash1. eg_test must be an ADAcMgmtEvtTest, or the cast below throws
	 * ClassCastException before any line is added. targetHost is taken but not passed on, while
	 * the other identifying arguments go to uploadResults unchanged.
	 */
	public void Admin_rst_pwd_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		// A null or empty table returns at once, so no lines are added and uploadResults is not
		// called at all. A table that holds keys, even if every list under them is empty, still
		// leads to an upload.
		Hashtable tempHash = agg_test.ddHash1;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		// Hashtable enumerates keys in no defined order, so the order of the blocks of lines for
		// different keys can change between runs. Rows within one key stay in list order.
		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			// Each value is expected to be an ArrayList of rows, and each row is itself an
			// ArrayList of Strings. A missing or empty list only skips that key.
			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			// The cap applies separately to each key, not to the whole table. With 5 rows under a
			// key and noOfEventsToReportInDD = 3, rows 0, 1 and 2 are emitted and rows 3 and 4 are
			// dropped. With a cap of 0 nothing is emitted.
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				// Rows with fewer than eight entries are skipped, but they still use up a slot of
				// the cap because i advances anyway. Entries after index 7 are ignored.
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					// Joins the eight values in the fixed order id, log file, source, type, user,
					// computer, date, details, with the inherited fieldSep between them. A null
					// entry becomes the text "null" through string concatenation.
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		// The upload runs only after every key has been processed, so it carries all lines added
		// above in one call.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Same steps as Admin_rst_pwd_dd, but it reads ddHash2. With a single key holding 2 valid rows
	 * and a cap of 10, the loop stops at the list size and emits both rows.
	 */
	public void User_rst_pwd_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		// Only ddHash2 is read, so rows stored under other tables never appear in this measure's
		// output.
		Hashtable tempHash = agg_test.ddHash2;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash3 the same way. When ddHash3 is null or empty, this measure uploads nothing in
	 * that run, unlike a table with keys but no valid rows, which still uploads.
	 */
	public void User_acc_created_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		// The local reference is taken once, so the method works on whichever table object ddHash3
		// points to at this moment.
		Hashtable tempHash = agg_test.ddHash3;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash4. Because keys come from a Hashtable enumeration, keys "a" and "b" may produce
	 * their blocks in either order.
	 */
	public void User_acc_deleted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		// A null or zero-size ddHash4 ends the method here, before the upload.
		Hashtable tempHash = agg_test.ddHash4;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash5. Worked case: two keys with 4 valid rows each and a cap of 3 give 3 + 3 = 6
	 * lines, not 3.
	 */
	public void User_acc_changed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		Hashtable tempHash = agg_test.ddHash5;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			// The loop bound is the smaller of the list size and the cap, checked on each pass.
			// Changing noOfEventsToReportInDD between calls changes how many rows are emitted.
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash6. A list of rows [short, full, full] with a cap of 2 emits just one line,
	 * because the short row at index 0 takes a slot of the cap without producing output.
	 */
	public void Comp_acc_created_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		Hashtable tempHash = agg_test.ddHash6;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				// The size check guards the eight get calls below from IndexOutOfBoundsException
				// on shorter rows.
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash7. Each field is cast to String, so a row holding any other object type throws
	 * ClassCastException, and no upload happens for that call.
	 */
	public void Comp_acc_deleted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		Hashtable tempHash = agg_test.ddHash7;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					// The line holds exactly seven separators between eight fields, so a consumer
					// that splits on fieldSep gets eight columns only when no field itself
					// contains the separator.
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash8. If uploadResults throws, the method still returns normally after logging, and
	 * the lines already added are not removed here.
	 */
	public void Comp_acc_changed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		Hashtable tempHash = agg_test.ddHash8;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			// Success or failure, control leaves the method right after this block, and nothing
			// further runs in either case.
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash9. The cast of eg_test must succeed first, so passing any other EgTest subtype
	 * fails before ddHash9 is touched.
	 */
	public void UserORComp_obj_del_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		Hashtable tempHash = agg_test.ddHash9;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			// Keys are trimmed before lookup, so a key stored with surrounding spaces is looked up
			// by its trimmed form and may then find no list.
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash10. Each list element is cast to ArrayList, so rows stored as any other
	 * collection type throw ClassCastException.
	 */
	public void UserORComp_obj_enb_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		Hashtable tempHash = agg_test.ddHash10;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			// Row order within a key follows the list's own order, so the first rows stored are
			// the ones kept when the cap cuts the list short.
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash11. With noOfEventsToReportInDD at 0 or below, no line is added, yet
	 * uploadResults is still called because the table is non-empty.
	 */
	public void User_addedto_SG_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		Hashtable tempHash = agg_test.ddHash11;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			// methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime
			// and state pass through in the caller's order.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash12, using the same per-key cap and eight-field rule as the other measures.
	 */
	public void SG_deleted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		Hashtable tempHash = agg_test.ddHash12;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			// A row list with 8 rows and a cap of 8 emits all of them, because i runs from 0 to 7
			// and stops at 8.
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash13. A row of ten Strings emits only its first eight, and indexes 8 and 9 are
	 * never read.
	 */
	public void SG_created_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		Hashtable tempHash = agg_test.ddHash13;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				// Exactly eight entries is enough, since the check is greater than or equal to 8.
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
	/**
	 * Reads ddHash14, the last of the numbered tables. Its lines and upload follow the same
	 * sequence as every other measure here.
	 */
	public void SG_changed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg_test) {
		ADAcMgmtEvtTest agg_test = (ADAcMgmtEvtTest) eg_test;
		info.substring(1);

		Hashtable tempHash = agg_test.ddHash14;
		if ((tempHash == null) || (tempHash.size() == 0))
			return;

		Enumeration ennum = tempHash.keys();
		while (ennum.hasMoreElements()) {
			String key = ((String) ennum.nextElement()).trim();
			if (key == null)
				continue;

			ArrayList tempList = (ArrayList) tempHash.get(key);
			if (tempList == null || tempList.size() == 0)
				continue;

			int tempListSize = tempList.size();
			for (int i = 0; i < tempListSize && i < agg_test.noOfEventsToReportInDD; i++) {
				ArrayList tempListList = (ArrayList) tempList.get(i);
				if (tempListList.size() >= 8) {
					String eventId = (String) tempListList.get(0);
					String logFileName = (String) tempListList.get(1);
					String sourceName = (String) tempListList.get(2);
					String type = (String) tempListList.get(3);
					String user = (String) tempListList.get(4);
					String computer = (String) tempListList.get(5);
					String date = (String) tempListList.get(6);
					String eventDetails = (String) tempListList.get(7);
					addLine(eventId + fieldSep + logFileName + fieldSep + sourceName + fieldSep + type
							+ fieldSep + user + fieldSep + computer + fieldSep + date + fieldSep + eventDetails);
				}
			}
		}

		// uploadStatus is overwritten by this call, so after several measures run in a row it
		// reflects only the latest successful upload result.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus == true)
				return;
		}
		catch (Exception exec) {
			exec.printStackTrace();
			logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
		}
	}
	
}
