/*
 * Turns the per-group logon records held by a CtxXcXDLogonTest object into separator-joined text
 * lines, then uploads them. No_of_logins_dd reads that object's logonDDHash and strips a leading
 * "+" from info to form the lookup key. It then hands the table to setUploadData, which writes one
 * addLine per 32-value record, and only afterwards calls uploadResults in its own try block.
 * setUploadData picks one of three paths by the key: every group for "All", every group except the
 * other Windows family for the Windows ":All" keys, or the one named group. getTimeInSecs turns
 * each millisecond Long into seconds for the time columns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

//This class is responsible for Generating CSV of Logon Duration for all the Users of the
//DG specified.

public class CtxXcXDLogonTest_DD extends EgTest_DD {

	/* Global scope variables - Starts */
	private boolean reportDDForAllInfo = false;

	/**
	 * Holds the result of the last uploadResults call; it keeps its earlier value when that call
	 * throws or when No_of_logins_dd returns before uploading.
	 */
	boolean uploadStatus = false;

	/* Global scope variables - Ends */


	public CtxXcXDLogonTest_DD(String msgfilename) {
		super(msgfilename);

	}


	/*
	 * Description: This method adds the logon data of the given DG and uploads the results.
	 */

	public void No_of_logins_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, EgTest MyTestObj) {

		// Lookup and row building share one try whose catch is empty. A failed cast of MyTestObj,
		// a null info or any other error therefore drops the rows silently, and control still
		// reaches the upload below.
		try {

			Hashtable dgLogonsHash = null;

			dgLogonsHash = ((CtxXcXDLogonTest) MyTestObj).logonDDHash;

			if (dgLogonsHash == null) {
				// Returning here leaves the whole method, so nothing is uploaded when the table is
				// missing or, just below, empty.
				return;
			}

			int hashSize = dgLogonsHash.size();

			if (hashSize == 0) {
				return;
			}

			// A leading "+" is stripped only for the data lookup, so the hash key has no prefix.
			// The upload below still receives the unstripped info.
			String dgName_TimeOuted = info;
			if (info.startsWith("+")) {
				dgName_TimeOuted = info.substring(1, info.length());

			}

			// Every line must be added through addLine before uploadResults runs, so this call has
			// to stay ahead of the second try block.
			setUploadData(dgLogonsHash, dgName_TimeOuted, "Logons");
		}
		
		catch (Exception ex) {

		}

		try {
		    // This runs even when the lookup above failed, so an upload is attempted with whatever
		    // lines were added. An exception here is printed and logged, not thrown.
		    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);

		}

		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}


	}


	/* METHOD setUploadData */

	private void setUploadData(Hashtable dgLogonsHash, String dgName, String fileNamePart) {

		// dgLogonsHash maps group names to lists of records, and each record is itself a list. All
		// three paths below share the same per-record column layout and differ only in which
		// groups they visit.
		ArrayList itemArrayList = null;
		ArrayList dgForAll = null;
		Enumeration itemEnum = null;

		/*
		 * Each item holds 32 values: a String at 0, times in milliseconds (Long) at 1-9 and
		 * 28-31, Strings at 10-27. Times are written in seconds.
		 */

		try {

			int iIdx = 0;

			// The match ignores case, so "all" or "ALL" also enter here, but only while
			// reportDDForAllInfo is true. Otherwise the key falls through and is looked up by its
			// own name further down.
			if (dgName.equalsIgnoreCase("All")) {

				if (reportDDForAllInfo) {

					// Hashtable keys come back in no defined order, so lines from different groups
					// appear in hash order, not sorted.
					itemEnum = dgLogonsHash.keys();

					while (itemEnum.hasMoreElements()) {

						String keyDG = (String) itemEnum.nextElement();

						dgForAll = (ArrayList) dgLogonsHash.get(keyDG);

						// A null or empty group list is skipped, so one missing group does not end
						// the walk over the others.
						if (dgForAll == null || dgForAll.size() == 0) {
							continue;
						}

						int userLogonSize = dgForAll.size();

						for (iIdx = 0; iIdx < userLogonSize; ++iIdx) {

							itemArrayList = (ArrayList) dgForAll.get(iIdx);

							// Records with fewer than 32 values are skipped, and values past index
							// 31 are ignored. A value of the wrong type at a used index throws
							// ClassCastException, which the outer catch turns into a return. Later
							// records and groups are then dropped, while lines already added stay.
							if (itemArrayList == null || itemArrayList.size() < 32) {
								continue;
							}

							String strField0 = (String) itemArrayList.get(0);
							Long lTime1 = (Long) itemArrayList.get(1);
							Long lTime2 = (Long) itemArrayList.get(2);
							Long lTime3 = (Long) itemArrayList.get(3);
							Long lTime4 = (Long) itemArrayList.get(4);
							Long lTime5 = (Long) itemArrayList.get(5);
							Long lTime6 = (Long) itemArrayList.get(6);
							Long lTime7 = (Long) itemArrayList.get(7);
							Long lTime8 = (Long) itemArrayList.get(8);
							Long lTime9 = (Long) itemArrayList.get(9);
							String strField10 = (String) itemArrayList.get(10);
							String strField11 = (String) itemArrayList.get(11);
							String strField12 = (String) itemArrayList.get(12);
							String strField13 = (String) itemArrayList.get(13);
							String strField14 = (String) itemArrayList.get(14);
							String strField15 = (String) itemArrayList.get(15);
							String strField16 = (String) itemArrayList.get(16);
							String strField17 = (String) itemArrayList.get(17);
							String strField18 = (String) itemArrayList.get(18);
							String strField19 = (String) itemArrayList.get(19);
							String strField20 = (String) itemArrayList.get(20);
							String strField21 = (String) itemArrayList.get(21);
							String strField22 = (String) itemArrayList.get(22);
							String strField23 = (String) itemArrayList.get(23);
							String strField24 = (String) itemArrayList.get(24);
							String strField25 = (String) itemArrayList.get(25);
							String strField26 = (String) itemArrayList.get(26);
							String strField27 = (String) itemArrayList.get(27);
							Long lTime28 = (Long) itemArrayList.get(28);
							Long lTime29 = (Long) itemArrayList.get(29);
							Long lTime30 = (Long) itemArrayList.get(30);
							Long lTime31 = (Long) itemArrayList.get(31);

							double dTime1 = getTimeInSecs(lTime1);
							double dTime2 = getTimeInSecs(lTime2);
							double dTime3 = getTimeInSecs(lTime3);
							double dTime4 = getTimeInSecs(lTime4);
							double dTime5 = getTimeInSecs(lTime5);
							double dTime6 = getTimeInSecs(lTime6);
							double dTime7 = getTimeInSecs(lTime7);
							double dTime8 = getTimeInSecs(lTime8);
							double dTime9 = getTimeInSecs(lTime9);
							double dTime28 = getTimeInSecs(lTime28);
							double dTime29 = getTimeInSecs(lTime29);
							double dTime30 = getTimeInSecs(lTime30);
							double dTime31 = getTimeInSecs(lTime31);

							// Columns are not written in index order: 0, 25, times 1-9, strings
							// 10-18, then 24, then 19-23, 26, 27, and times 28-31, giving 32
							// columns in all. A record whose index 1 holds 2500 shows 2.5 in the
							// third column. fieldSep and addLine are inherited.
							addLine(strField0 + fieldSep + strField25 + fieldSep + dTime1 + fieldSep
									+ dTime2 + fieldSep + dTime3 + fieldSep + dTime4 + fieldSep + dTime5
									+ fieldSep + dTime6 + fieldSep + dTime7 + fieldSep + dTime8 + fieldSep
									+ dTime9 + fieldSep + strField10 + fieldSep + strField11 + fieldSep
									+ strField12 + fieldSep + strField13 + fieldSep + strField14 + fieldSep
									+ strField15 + fieldSep + strField16 + fieldSep + strField17 + fieldSep
									+ strField18 + fieldSep + strField24 + fieldSep + strField19 + fieldSep
									+ strField20 + fieldSep + strField21 + fieldSep + strField22 + fieldSep
									+ strField23 + fieldSep + strField26 + fieldSep + strField27 + fieldSep
									+ dTime28 + fieldSep + dTime29 + fieldSep + dTime30 + fieldSep
									+ dTime31);

						}

					}

					// Returns so that the Windows and named-group paths below do not also run for
					// "All".
					return;
				}
			}

			/* If "Windows Server OS" or "Windows client OS", start */
			boolean isWindowsServerOS = false;
			boolean isWindowsClientOS = false;
			boolean isWindowsOSAll = false;

			// Both spellings of each family set the same flags, and each comparison ignores case.
			if ((dgName.equalsIgnoreCase("Windows Server OS:All"))
					|| (dgName.equalsIgnoreCase("Server OS Machines:All"))) {
				isWindowsServerOS = true;
				isWindowsOSAll = true;

			}

			else if ((dgName.equalsIgnoreCase("Windows Client OS:All"))
					|| (dgName.equalsIgnoreCase("Desktop OS Machines:All"))) {
				isWindowsClientOS = true;
				isWindowsOSAll = true;

			}


			// The requested family only decides what to exclude. Keys of the other family are
			// skipped, and every other key is reported, including keys from neither family.
			if (isWindowsOSAll && reportDDForAllInfo) {

				itemEnum = dgLogonsHash.keys();

				while (itemEnum.hasMoreElements()) {

					String keyDG = (String) itemEnum.nextElement();

					// These prefix tests are case-sensitive, unlike the match on the requested
					// key. With "Server OS Machines:All", a key "Desktop OS Machines:Pool1" is
					// skipped, while "Server OS Machines:Farm" and a key such as "Pool2" are both
					// kept.
					if (isWindowsServerOS && (keyDG.startsWith("Windows Client OS:")
							|| keyDG.startsWith("Desktop OS Machines:"))) {
						continue;
					}

					if (isWindowsClientOS && ((keyDG.startsWith("Windows Server OS:"))
							|| (keyDG.startsWith("Server OS Machines:")))) {
						continue;
					}


					dgForAll = (ArrayList) dgLogonsHash.get(keyDG);

					if (dgForAll == null || dgForAll.size() == 0) {
						continue;
					}

					int userLogonSize = dgForAll.size();

					for (iIdx = 0; iIdx < userLogonSize; ++iIdx) {


						itemArrayList = (ArrayList) dgForAll.get(iIdx);

						if (itemArrayList == null || itemArrayList.size() < 32) {

							continue;
						}

						String strField0 = (String) itemArrayList.get(0);
						Long lTime1 = (Long) itemArrayList.get(1);
						Long lTime2 = (Long) itemArrayList.get(2);
						Long lTime3 = (Long) itemArrayList.get(3);
						Long lTime4 = (Long) itemArrayList.get(4);
						Long lTime5 = (Long) itemArrayList.get(5);
						Long lTime6 = (Long) itemArrayList.get(6);
						Long lTime7 = (Long) itemArrayList.get(7);
						Long lTime8 = (Long) itemArrayList.get(8);
						Long lTime9 = (Long) itemArrayList.get(9);
						String strField10 = (String) itemArrayList.get(10);
						String strField11 = (String) itemArrayList.get(11);
						String strField12 = (String) itemArrayList.get(12);
						String strField13 = (String) itemArrayList.get(13);
						String strField14 = (String) itemArrayList.get(14);
						String strField15 = (String) itemArrayList.get(15);
						String strField16 = (String) itemArrayList.get(16);
						String strField17 = (String) itemArrayList.get(17);
						String strField18 = (String) itemArrayList.get(18);
						String strField19 = (String) itemArrayList.get(19);
						String strField20 = (String) itemArrayList.get(20);
						String strField21 = (String) itemArrayList.get(21);
						String strField22 = (String) itemArrayList.get(22);
						String strField23 = (String) itemArrayList.get(23);
						String strField24 = (String) itemArrayList.get(24);
						String strField25 = (String) itemArrayList.get(25);
						String strField26 = (String) itemArrayList.get(26);
						String strField27 = (String) itemArrayList.get(27);
						Long lTime28 = (Long) itemArrayList.get(28);
						Long lTime29 = (Long) itemArrayList.get(29);
						Long lTime30 = (Long) itemArrayList.get(30);
						Long lTime31 = (Long) itemArrayList.get(31);

						double dTime1 = getTimeInSecs(lTime1);
						double dTime2 = getTimeInSecs(lTime2);
						double dTime3 = getTimeInSecs(lTime3);
						double dTime4 = getTimeInSecs(lTime4);
						double dTime5 = getTimeInSecs(lTime5);
						double dTime6 = getTimeInSecs(lTime6);
						double dTime7 = getTimeInSecs(lTime7);
						double dTime8 = getTimeInSecs(lTime8);
						double dTime9 = getTimeInSecs(lTime9);
						double dTime28 = getTimeInSecs(lTime28);
						double dTime29 = getTimeInSecs(lTime29);
						double dTime30 = getTimeInSecs(lTime30);
						double dTime31 = getTimeInSecs(lTime31);

						// Uses the same column order as the "All" path, so lines from both paths
						// line up column for column.
						addLine(strField0 + fieldSep + strField25 + fieldSep + dTime1 + fieldSep
								+ dTime2 + fieldSep + dTime3 + fieldSep + dTime4 + fieldSep + dTime5
								+ fieldSep + dTime6 + fieldSep + dTime7 + fieldSep + dTime8 + fieldSep
								+ dTime9 + fieldSep + strField10 + fieldSep + strField11 + fieldSep
								+ strField12 + fieldSep + strField13 + fieldSep + strField14 + fieldSep
								+ strField15 + fieldSep + strField16 + fieldSep + strField17 + fieldSep
								+ strField18 + fieldSep + strField24 + fieldSep + strField19 + fieldSep
								+ strField20 + fieldSep + strField21 + fieldSep + strField22 + fieldSep
								+ strField23 + fieldSep + strField26 + fieldSep + strField27 + fieldSep
								+ dTime28 + fieldSep + dTime29 + fieldSep + dTime30 + fieldSep
								+ dTime31);

					}

				}


				// Stops here so that the named-group lookup below does not also run for the ":All"
				// key.
				return;
			}
			// if, "Windows Server OS" or "Windows client OS", end

			/** @note default: Get data for given DG (default or named) */

			dgForAll = (ArrayList) dgLogonsHash.get(dgName);

			// The lookup above is an exact, case-sensitive key match. An unknown group produces no
			// lines, and so does "All" with reportDDForAllInfo false, unless a key with exactly
			// that name exists.
			if (dgForAll == null || dgForAll.size() == 0) {
				return;
			}

			int userLogonSize = dgForAll.size();
			for (iIdx = 0; iIdx < userLogonSize; ++iIdx) {

				itemArrayList = (ArrayList) dgForAll.get(iIdx);

				/** @note Ensuring for atleast 32 values */
				if (itemArrayList == null || itemArrayList.size() < 32) {

					continue;
				}

				String strField0 = (String) itemArrayList.get(0);
				Long lTime1 = (Long) itemArrayList.get(1);
				Long lTime2 = (Long) itemArrayList.get(2);
				Long lTime3 = (Long) itemArrayList.get(3);
				Long lTime4 = (Long) itemArrayList.get(4);
				Long lTime5 = (Long) itemArrayList.get(5);
				Long lTime6 = (Long) itemArrayList.get(6);
				Long lTime7 = (Long) itemArrayList.get(7);
				Long lTime8 = (Long) itemArrayList.get(8);
				Long lTime9 = (Long) itemArrayList.get(9);
				String strField10 = (String) itemArrayList.get(10);
				String strField11 = (String) itemArrayList.get(11);
				String strField12 = (String) itemArrayList.get(12);
				String strField13 = (String) itemArrayList.get(13);
				String strField14 = (String) itemArrayList.get(14);
				String strField15 = (String) itemArrayList.get(15);
				String strField16 = (String) itemArrayList.get(16);
				String strField17 = (String) itemArrayList.get(17);
				String strField18 = (String) itemArrayList.get(18);
				String strField19 = (String) itemArrayList.get(19);
				String strField20 = (String) itemArrayList.get(20);
				String strField21 = (String) itemArrayList.get(21);
				String strField22 = (String) itemArrayList.get(22);
				String strField23 = (String) itemArrayList.get(23);
				String strField24 = (String) itemArrayList.get(24);
				String strField25 = (String) itemArrayList.get(25);
				String strField26 = (String) itemArrayList.get(26);
				String strField27 = (String) itemArrayList.get(27);
				Long lTime28 = (Long) itemArrayList.get(28);
				Long lTime29 = (Long) itemArrayList.get(29);
				Long lTime30 = (Long) itemArrayList.get(30);
				Long lTime31 = (Long) itemArrayList.get(31);

				double dTime1 = getTimeInSecs(lTime1);
				double dTime2 = getTimeInSecs(lTime2);
				double dTime3 = getTimeInSecs(lTime3);
				double dTime4 = getTimeInSecs(lTime4);
				double dTime5 = getTimeInSecs(lTime5);
				double dTime6 = getTimeInSecs(lTime6);
				double dTime7 = getTimeInSecs(lTime7);
				double dTime8 = getTimeInSecs(lTime8);
				double dTime9 = getTimeInSecs(lTime9);
				double dTime28 = getTimeInSecs(lTime28);
				double dTime29 = getTimeInSecs(lTime29);
				double dTime30 = getTimeInSecs(lTime30);
				double dTime31 = getTimeInSecs(lTime31);

				// Same 32-column order as the two loops above.
				addLine(strField0 + fieldSep + strField25 + fieldSep + dTime1 + fieldSep + dTime2
						+ fieldSep + dTime3 + fieldSep + dTime4 + fieldSep + dTime5 + fieldSep + dTime6
						+ fieldSep + dTime7 + fieldSep + dTime8 + fieldSep + dTime9 + fieldSep
						+ strField10 + fieldSep + strField11 + fieldSep + strField12 + fieldSep
						+ strField13 + fieldSep + strField14 + fieldSep + strField15 + fieldSep
						+ strField16 + fieldSep + strField17 + fieldSep + strField18 + fieldSep
						+ strField24 + fieldSep + strField19 + fieldSep + strField20 + fieldSep
						+ strField21 + fieldSep + strField22 + fieldSep + strField23 + fieldSep
						+ strField26 + fieldSep + strField27 + fieldSep + dTime28 + fieldSep + dTime29
						+ fieldSep + dTime30 + fieldSep + dTime31);


			}
			// for - dgForAll restricted, ends here


		}
		// try - setUploadData (), ends


		catch (Exception ex) {
			// Errors are printed and swallowed, so the caller's upload still runs on whatever
			// lines were added before the failure.
			ex.printStackTrace();
			return;
		}
	}


	/**
	 * Null becomes 0, and a positive value is divided by 1000, so 1500 becomes 1.5. Zero and
	 * negative values are returned unscaled: -1 stays -1 rather than becoming -0.001.
	 */
	private double getTimeInSecs(Long aValue) {
		double dTime = 0;

		try {
			if (aValue != null) {
				dTime = aValue.intValue();

			}
		} catch (Exception e) {
		}
		if (dTime > 0) {
			dTime = dTime / 1000;
		}

		return dTime;

	}


}


// Class, ends
