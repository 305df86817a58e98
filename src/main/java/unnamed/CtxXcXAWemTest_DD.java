/*
 * Turns per-entity detail lists from a CtxXcXAWemTest run into output lines and uploads them. Each
 * public method strips one leading "+" from info to get the entity key, reads that entity's
 * strings from the test object, passes lines to the inherited addLine, and stores what
 * uploadResults returns in uploadStatus. Warning and error strings are copied as they are, while
 * timing entries from ddHash get the seconds until the next entry appended. getTimeInMillis reads
 * and changes date fields loaded from vmDateHash, so entries must be parsed in list order after
 * those fields are loaded. A return inside a method's try block skips the upload, but a caught
 * exception does not.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Extends EgTest_DD with one detail-output method per measure. Every public method takes the same
 * eleven arguments and reads its data from the CtxXcXAWemTest passed as obj1.
 */
public class CtxXcXAWemTest_DD extends EgTest_DD {

	/**
	 * Sets the date fields to their defaults. With an empty currentDate, getTimeInMillis returns 0
	 * until a timing method loads a date from vmDateHash, and the time separator starts as ":".
	 */
	public CtxXcXAWemTest_DD(String testName) {
		super(testName);
		currentDate = "";
		isPMFirst = false;
		isAM = false;
		isAMorPMAvail = false;
		timeFormatString = ":";
	}
	
	/**
	 * Holds the boolean from the latest uploadResults call made by any public method. A method
	 * that returns early leaves the previous value in place.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Emits every non-blank string listed for this entity in the test object's warnHash, in list
	 * order, then uploads. For example, info "+vm01" and "vm01" both read warnHash entry "vm01".
	 * If obj1 is not a CtxXcXAWemTest, the cast throws; the exception is printed and the upload
	 * still runs.
	 */
	public void No_of_warning_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		Object objResults = null;

		try {
			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;
			String entityKey = info;
			// Only one leading "+" is removed. A null info throws here and is caught, and
			// uploadResults is then called with that null info.
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}
			Hashtable warnHash = obj.warnHash;
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] warnHash : " + warnHash);
			}

			// This return happens inside the try, so the method ends before the upload block. When
			// there are no warnings at all, nothing is uploaded and uploadStatus keeps its earlier
			// value.
			if (warnHash == null || warnHash.size() == 0) {
				return;
			}

			// The value must be a list of strings. Any other value type fails the cast and goes to
			// the catch, which then lets the upload run.
			ArrayList warnList = (ArrayList) warnHash.get(entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] warnList : " + warnList);
			}

			if (warnList == null || warnList.size() == 0) {
				return;
			}

			int warnListSize = warnList.size();

			for (int i = 0; i < warnListSize; i++) {

				String strWarn = (String) warnList.get(i);

				// Null or whitespace-only entries take the empty branch and are dropped, and the
				// loop moves on to the next entry.
				if (strWarn == null || strWarn.trim().length() == 0) {
				}
				else {
					addLine(strWarn);
				}

			}
		}
		catch (Exception e) {
			// A failure part-way through is only printed. Lines already given to addLine remain,
			// and the upload below still happens.
			e.printStackTrace();
		}

		try{
			// Reached after the loop finishes or after a caught exception. The untrimmed info,
			// including any "+", is passed on.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Mirrors No_of_warning_dd but reads errorHash: the non-blank strings listed under the entity
	 * key go to addLine in order, then the results are uploaded.
	 */
	public void No_of_error_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {
		Object objResults = null;

		try {
			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;
			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}
			Hashtable errorHash = obj.errorHash;
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] errorHash : " + errorHash);
			}
			// A missing or empty errorHash returns from inside the try, so this call uploads
			// nothing.
			if (errorHash == null || errorHash.size() == 0) {
				return;
			}
			ArrayList errorList = (ArrayList) errorHash.get(entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] errorList : " + errorList);
			}

			// An entity with no error list also leaves the method before uploadResults.
			if (errorList == null || errorList.size() == 0) {
				return;
			}
			int errorListSize = errorList.size();
			for (int i = 0; i < errorListSize; i++) {
				String strError = (String) errorList.get(i);
				// Blank error strings are skipped rather than emitted as empty lines.
				if (strError == null || strError.trim().length() == 0) {
				}
				else {
					addLine(strError);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Runs unless the try returned early. The result replaces uploadStatus.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Day that parsed times belong to, in dd/MM/yyyy form. The timing methods load it from
	 * vmDateHash, and getTimeInMillis moves it forward one day on a PM-to-AM crossing. While it is
	 * empty, every parse returns 0.
	 */
	private String currentDate = "";
	
	/**
	 * True when an entity's times start in the PM half. It arms the one-time date rollover in
	 * getTimeInMillis and is cleared when the rollover fires.
	 */
	private boolean isPMFirst = false;
	
	/**
	 * Set by getTimeInMillis when an entry's second token is "AM" while isPMFirst holds. It is
	 * cleared together with isPMFirst when the rollover is applied.
	 */
	private boolean isAM = false;
	
	/**
	 * Chooses the parse pattern: 12-hour hh with an a marker when true, 24-hour HH when false.
	 */
	private boolean isAMorPMAvail = false;
	
	/**
	 * Placed between hours, minutes and seconds in the parse pattern. With ":" the 24-hour pattern
	 * becomes dd/MM/yyyy HH:mm:ss.
	 */
	private String timeFormatString = ":";
	
	/**
	 * Emits one line for each entry stored in ddHash under "SQLConfig:" plus the entity key. Each
	 * line is the entry followed by "~!~" and the seconds until the next entry; the results are
	 * then uploaded. Unlike the other timing methods here, blank entries are skipped rather than
	 * ending the method.
	 */
	public void Agnt_SQL_cnfg_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		Object objResults = null;

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			// The leading "+" is removed only for the lookups; uploadResults still receives the
			// original info.
			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			// This debug print runs before the null check, so it can print null.
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] Agnt_SQL_cnfg_tym detail : " + ddHash);
			}
			// With no ddHash, or an empty one, the method returns before the upload.
			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// Keys combine a type prefix with the entity key, for example "SQLConfig:vm01". A
			// missing or empty list returns without uploading.
			ArrayList SQLConfigList = (ArrayList) ddHash.get("SQLConfig:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] SQLConfigList : " + SQLConfigList);
			}

			if (SQLConfigList == null || SQLConfigList.size() == 0) {
				return;
			}

			// Date settings use the bare entity key. If vmDateHash itself is null, this line
			// throws and the catch passes straight to the upload with no lines added.
			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Positions 0 to 3 hold the date string, the PM-first flag, the AM/PM-available flag
			// and the time separator. With fewer than four items, the fields keep what an earlier
			// call left in them.
			if (VMDateList != null && VMDateList.size() >= 4) {
				// Reloading the date here discards any one-day rollover from an earlier call. The
				// rollover changes only this field, never the stored list.
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] currentDate : " + currentDate);
			}

			int SQLConfigListSize = SQLConfigList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			// set when the last entry carries an explicit delay instead of a timestamp
			boolean flagchk = false;

			Long tt;

			// Entry i is paired with entry i+1. For example, with entries "10:00:00 Event -> a",
			// "10:00:05 Event -> b", "10:00:07 Event -> c" and "delay~!~1500" in 24-hour mode:
			// index 0 gives 5000 ms, index 1 gives 2000 ms, index 2 takes 1500 from the delay
			// entry, and index 3 is dropped. The three lines end in 5.0, 2.0 and 1.5.
			for (int i = 0; i < SQLConfigListSize; i++) {

				String strSQLConfigTym = (String) SQLConfigList.get(i);

				// A skipped blank also counts as the partner of the entry before it. That entry's
				// time2 stays 0, so its line shows 0.0.
				if (strSQLConfigTym == null || strSQLConfigTym.trim().length() == 0) {
				}
				else {

					// These are reset for each entry so that a value from the previous pair never
					// carries into this one.
					taskTime = 0.0d;

					time1 = 0;

					time2 = 0;

					// Every entry except the last two is timed as a plain difference of two
					// timestamps.
					if (i < SQLConfigListSize - 2) {

						if (strSQLConfigTym != null && strSQLConfigTym.trim().length() > 0) {
							// Each inner entry is parsed twice: once as the later time of the
							// previous pair and once here as the earlier one. Both parses give the
							// same date, because a rollover, if any, already happened on the first
							// parse.
							time1 = getTimeInMillis(strSQLConfigTym, entityKey, obj);
						}
						String nextStrSQLConfigTym = (String) SQLConfigList.get(i + 1);
						if (nextStrSQLConfigTym != null && nextStrSQLConfigTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrSQLConfigTym, entityKey, obj);
						}
						// Only a pair that parsed and increases counts. A 0 from a failed parse,
						// or a later entry stamped earlier, leaves taskTime at 0. With isPMFirst
						// and 12-hour mode set, "11:59:58 PM" then "12:00:03 AM" still gives 5000
						// ms, because parsing the AM entry first moves currentDate forward a day.
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								// Boxing through Long only turns the millisecond difference into a
								// double, so 5000 becomes 5000.0.
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == SQLConfigListSize - 2) {
						// For the second-to-last entry, the final entry may be a delay marker
						// instead of a timestamp.
						String nextStrSQLConfigTym = (String) SQLConfigList.get(i + 1);

						// The marker is any final entry that contains "delay~!~" after trimming.
						if (nextStrSQLConfigTym != null && nextStrSQLConfigTym.trim().indexOf("delay~!~") > -1) {

							// The text after the first "~!~" is read as milliseconds, so
							// "delay~!~1500" gives 1500.0 and later 1.5. A non-numeric tail throws
							// NumberFormatException; the loop stops in the catch, and the upload
							// still runs.
							taskTime = Double.parseDouble(nextStrSQLConfigTym.trim().substring(nextStrSQLConfigTym.indexOf("~!~") + "~!~".length()));
							// Records that the last entry is a marker, so the final iteration does
							// not emit it.
							flagchk = true;
						}
						else {

							// Without a marker, the last two entries are timed like any other
							// pair.
							if (strSQLConfigTym != null && strSQLConfigTym.trim().length() > 0) {
								time1 = getTimeInMillis(strSQLConfigTym, entityKey, obj);
							}
							if (nextStrSQLConfigTym != null && nextStrSQLConfigTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrSQLConfigTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Converts milliseconds to seconds. A zero stays 0.0, which is what the output
					// shows whenever no duration was found.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}

					// The final index enters neither timing branch. It is emitted with 0.0, unless
					// it is the delay marker, in which case no line is written for it.
					if (i == SQLConfigListSize - 1 && flagchk == true) {

					}
					else {
						// The line keeps the full raw entry and appends "~!~" and the seconds as a
						// double, for example "10:00:00 Event -> a~!~5.0".
						addLine(strSQLConfigTym + "~!~" + taskTime);
					}
				}
			}

		}
		catch (Exception e) {
			// An exception stops the loop part-way. Lines already added remain, and the upload
			// below still runs.
			e.printStackTrace();
		}

		try{
			// Reached unless an early return fired. The original info, with any "+", goes to
			// uploadResults.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries stored in ddHash under "MsUsv:" plus the entity key and appends to each
	 * its gap to the next entry in seconds, then uploads. The pairing matches
	 * Agnt_SQL_cnfg_tym_dd, but a blank entry ends the method instead of being skipped.
	 */
	public void Agnt_USV_setng_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		Object objResults = null;

		try {
			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			// Unlike Agnt_SQL_cnfg_tym_dd, ddHash is not printed in debug mode before this check.
			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// This list is read under its own prefix, so an entity can have data here and none
			// under the other prefixes.
			ArrayList MsUsvList = (ArrayList) ddHash.get("MsUsv:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] MsUsvList : " + MsUsvList);
			}
			if (MsUsvList == null || MsUsvList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// If the entity has no four-item date list, the date values from the previous call
			// stay in force for these parses.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int MsUsvListSize = MsUsvList.size();
			long time1 = 0;
			long time2 = 0;
			double taskTime = 0.0d;
			boolean flagchk = false;
			Long tt;

			for (int i = 0; i < MsUsvListSize; i++) {
				String strMsUsvTym = (String) MsUsvList.get(i);
				// A null or blank entry returns from inside the try. Entries after it produce no
				// lines and uploadResults is skipped, though lines already given to addLine stay.
				if (strMsUsvTym == null || strMsUsvTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;
					time1 = 0;
					time2 = 0;
					// While at least two entries follow, entry i is timed against entry i+1. For
					// example, "08:15:00" and "08:15:30" yield 30000 ms, emitted as 30.0.
					if (i < MsUsvListSize - 2) {
						if (strMsUsvTym != null && strMsUsvTym.trim().length() > 0) {
							time1 = getTimeInMillis(strMsUsvTym, entityKey, obj);
						}
						String nextStrMsUsvTym = (String) MsUsvList.get(i + 1);
						if (nextStrMsUsvTym != null && nextStrMsUsvTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrMsUsvTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}
					}
					else if (i == MsUsvListSize - 2) {
						// At the second-to-last index, the last entry decides: a "delay~!~" marker
						// supplies the time directly, and anything else is parsed as a timestamp.
						String nextStrMsUsvTym = (String) MsUsvList.get(i + 1);
						if (nextStrMsUsvTym != null && nextStrMsUsvTym.trim().indexOf("delay~!~") > -1) {
							// The parsed delay goes through the same division by 1000 below as a
							// measured difference.
							taskTime = Double.parseDouble(nextStrMsUsvTym.trim().substring(nextStrMsUsvTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {
							if (strMsUsvTym != null && strMsUsvTym.trim().length() > 0) {
								time1 = getTimeInMillis(strMsUsvTym, entityKey, obj);
							}
							if (nextStrMsUsvTym != null && nextStrMsUsvTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrMsUsvTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// flagchk can only be set one index earlier, so this skip applies only to the
					// marker entry itself.
					if (i == MsUsvListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strMsUsvTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try{
			// Runs after the loop completes or a caught exception, and stores the upload result.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Same timing flow for ddHash entry "Environ:" plus the entity key. This key is separate from
	 * the "Environment:" entry read by Envrnmnt_tym_dd.
	 */
	public void Agnt_envrnmtl_setng_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		Object objResults = null;

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			// An empty ddHash ends the call with no lines and no upload.
			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// A missing "Environ:" list also returns before the upload.
			ArrayList EnvironList = (ArrayList) ddHash.get("Environ:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] EnvironList : " + EnvironList);
			}
			if (EnvironList == null || EnvironList.size() == 0) {
				return;
			}

			// vmDateHash is keyed by the bare entity key, without the prefix used for ddHash.
			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int EnvironListSize = EnvironList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < EnvironListSize; i++) {

				String strEnvironTym = (String) EnvironList.get(i);

				// Stops at the first blank entry without uploading, so a blank first entry yields
				// no output at all.
				if (strEnvironTym == null || strEnvironTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;
					time1 = 0;
					time2 = 0;
					// For a list of one entry, this branch and the next are both skipped, and the
					// single entry is emitted with 0.0.
					if (i < EnvironListSize - 2) {

						if (strEnvironTym != null && strEnvironTym.trim().length() > 0) {
							time1 = getTimeInMillis(strEnvironTym, entityKey, obj);
						}
						String nextStrEnvironTym = (String) EnvironList.get(i + 1);
						if (nextStrEnvironTym != null && nextStrEnvironTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrEnvironTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == EnvironListSize - 2) {
						String nextStrEnvironTym = (String) EnvironList.get(i + 1);
						// The marker is found anywhere in the trimmed final entry, not only at its
						// start.
						if (nextStrEnvironTym != null && nextStrEnvironTym.trim().indexOf("delay~!~") > -1) {
							// Only the part after the first "~!~" becomes the delay. Anything
							// before "delay" is ignored.
							taskTime = Double.parseDouble(nextStrEnvironTym.trim().substring(nextStrEnvironTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {
							if (strEnvironTym != null && strEnvironTym.trim().length() > 0) {
								time1 = getTimeInMillis(strEnvironTym, entityKey, obj);
							}
							if (nextStrEnvironTym != null && nextStrEnvironTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrEnvironTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// taskTime stays 0.0 for the last entry and for any pair whose times did not
					// parse or did not increase.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					if (i == EnvironListSize - 1 && flagchk == true) {
					}
					else {
						// The raw entry and its seconds are joined with "~!~", the same separator
						// the delay marker uses.
						addLine(strEnvironTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Uploads whatever lines were added before the loop ended or threw.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "SysUtil:" plus the entity key, emitting the seconds from
	 * each entry to the next, then uploads. A blank entry ends the method early.
	 */
	public void Agnt_sys_utilty_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		Object objResults = null;

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// The lookup needs the exact prefix, including the trailing colon.
			ArrayList SysUtilList = (ArrayList) ddHash.get("SysUtil:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] SysUtilList : " + SysUtilList);
			}

			if (SysUtilList == null || SysUtilList.size() == 0) {
				return;
			}

			// The date settings loaded here are shared instance fields and are reused by every
			// getTimeInMillis call in this loop.
			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int SysUtilListSize = SysUtilList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < SysUtilListSize; i++) {

				String strSysUtilTym = (String) SysUtilList.get(i);

				// A blank entry in the middle cuts off the rest of the list and skips the upload.
				if (strSysUtilTym == null || strSysUtilTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;
					time1 = 0;
					time2 = 0;
					// Out-of-order entries give no time: "09:00:10" followed by "09:00:05" leaves
					// taskTime at 0.0 for the first of them.
					if (i < SysUtilListSize - 2) {
						if (strSysUtilTym != null && strSysUtilTym.trim().length() > 0) {
							time1 = getTimeInMillis(strSysUtilTym, entityKey, obj);
						}
						String nextStrSysUtilTym = (String) SysUtilList.get(i + 1);
						if (nextStrSysUtilTym != null && nextStrSysUtilTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrSysUtilTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}
					}
					else if (i == SysUtilListSize - 2) {
						String nextStrSysUtilTym = (String) SysUtilList.get(i + 1);
						// With exactly two entries and a delay marker second, index 0 uses the
						// delay, and the method emits one line.
						if (nextStrSysUtilTym != null && nextStrSysUtilTym.trim().indexOf("delay~!~") > -1) {
							// The trimmed entry is cut at an offset found in the untrimmed entry,
							// so entries are expected to carry no leading spaces.
							taskTime = Double.parseDouble(nextStrSysUtilTym.trim().substring(nextStrSysUtilTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strSysUtilTym != null && strSysUtilTym.trim().length() > 0) {
								time1 = getTimeInMillis(strSysUtilTym, entityKey, obj);
							}
							if (nextStrSysUtilTym != null && nextStrSysUtilTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrSysUtilTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Seconds are kept as a fraction, so 1250 ms becomes 1.25.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// The final entry is left out only when it was recognised as a delay marker.
					if (i == SysUtilListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strSysUtilTym + "~!~" + taskTime);
					}
				}

			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Runs only when the try block did not return early.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "SysMntr:" plus the entity key, appending seconds to the
	 * next entry, then uploads. A blank entry ends the method.
	 */
	public void Agnt_sys_mntrg_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		Object objResults = null;

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// Returns without uploading when this entity has no "SysMntr:" list.
			ArrayList SysMntrList = (ArrayList) ddHash.get("SysMntr:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] SysMntrList : " + SysMntrList);
			}
			if (SysMntrList == null || SysMntrList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// A date list with fewer than four items is ignored entirely, not partly applied.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int SysMntrListSize = SysMntrList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < SysMntrListSize; i++) {

				String strSysMntrTym = (String) SysMntrList.get(i);

				// A blank entry returns at once, and uploadResults is not reached.
				if (strSysMntrTym == null || strSysMntrTym.trim().length() == 0) {
					return;
				}
				else {

					taskTime = 0.0d;

					time1 = 0;

					time2 = 0;

					// Each pair calls getTimeInMillis on both entries, which may advance
					// currentDate for the rest of this list.
					if (i < SysMntrListSize - 2) {

						if (strSysMntrTym != null && strSysMntrTym.trim().length() > 0) {
							time1 = getTimeInMillis(strSysMntrTym, entityKey, obj);
						}
						String nextStrSysMntrTym = (String) SysMntrList.get(i + 1);
						if (nextStrSysMntrTym != null && nextStrSysMntrTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrSysMntrTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == SysMntrListSize - 2) {
						// The final entry is fetched here without a blank check; a blank final
						// entry gives time2 0 and therefore 0.0.
						String nextStrSysMntrTym = (String) SysMntrList.get(i + 1);

						// A final entry with the marker is never parsed as a time.
						if (nextStrSysMntrTym != null && nextStrSysMntrTym.trim().indexOf("delay~!~") > -1) {

							taskTime = Double.parseDouble(nextStrSysMntrTym.trim().substring(nextStrSysMntrTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strSysMntrTym != null && strSysMntrTym.trim().length() > 0) {
								time1 = getTimeInMillis(strSysMntrTym, entityKey, obj);
							}
							if (nextStrSysMntrTym != null && nextStrSysMntrTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrSysMntrTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Only positive values are divided; a zero needs no conversion.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// At the last index, taskTime is still 0.0 from the reset, so the entry is
					// emitted with 0.0 unless it is a marker.
					if (i == SysMntrListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strSysMntrTym + "~!~" + taskTime);
					}
				}

			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Stores the result of uploading this method's lines.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "Kiosk:" plus the entity key, appending seconds to the
	 * next entry, then uploads. Besides the shared pairing logic, it prints the raw millisecond
	 * time of the last timed pair to standard output.
	 */
	public void Agnt_kiosk_setng_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		Object objResults = null;

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// The list is printed only when the test object's debug flag is on.
			ArrayList KioskList = (ArrayList) ddHash.get("Kiosk:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] KioskList : " + KioskList);
			}

			if (KioskList == null || KioskList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Copies the date, both flags and the separator into fields that getTimeInMillis
			// reads.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int KioskListSize = KioskList.size();

			long time1 = 0;
			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < KioskListSize; i++) {

				String strKioskTym = (String) KioskList.get(i);

				// A blank entry returns from inside the try, skipping the rest of the list and the
				// upload.
				if (strKioskTym == null || strKioskTym.trim().length() == 0) {
					return;
				}
				else {

					taskTime = 0.0d;

					time1 = 0;

					time2 = 0;

					// The extra parentheses change nothing; the rules match the other timing
					// methods.
					if (i < KioskListSize - 2) {

						if ((strKioskTym != null) && (strKioskTym.trim().length() > 0)) {

							time1 = getTimeInMillis(strKioskTym, entityKey, obj);
						}

						String nextStrKioskTym = (String) KioskList.get(i + 1);

						if ((nextStrKioskTym != null) && (nextStrKioskTym.trim().length() > 0)) {

							time2 = getTimeInMillis(nextStrKioskTym, entityKey, obj);
						}

						// Both parses must be positive and increasing for a time to be recorded.
						if ((time1 > 0) && (time2 > 0) && (time2 > time1)) {

							long timeDiff = time2 - time1;

							if (timeDiff > 0) {

								tt = new Long(timeDiff);

								taskTime = tt.doubleValue();
							}
						}

					}

					else if (i == KioskListSize - 2) {

						// Reads the final entry to test it for a delay marker.
						String nextStrKioskTym = (String) KioskList.get(i + 1);

						// With a marker present, the second-to-last entry's own timestamp is not
						// parsed at all.
						if ((nextStrKioskTym != null) && (nextStrKioskTym.trim().indexOf("delay~!~") > -1)) {

							// The delay replaces a measured difference for the second-to-last
							// entry.
							taskTime = Double.parseDouble(nextStrKioskTym.trim().substring(nextStrKioskTym.indexOf("~!~") + "~!~".length()));

							flagchk = true;
						}
						else {

							if ((strKioskTym != null) && (strKioskTym.trim().length() > 0)) {

								time1 = getTimeInMillis(strKioskTym, entityKey, obj);
							}

							if ((nextStrKioskTym != null) && (nextStrKioskTym.trim().length() > 0)) {

								time2 = getTimeInMillis(nextStrKioskTym, entityKey, obj);
							}

							if ((time1 > 0) && (time2 > 0) && (time2 > time1)) {

								long timeDiff = time2 - time1;

								if (timeDiff > 0) {

									tt = new Long(timeDiff);

									taskTime = tt.doubleValue();

									// This print runs whatever the debug flag is, and shows
									// milliseconds before the conversion to seconds.
									System.out.println("taskTime-->" + taskTime);
								}
							}
						}
					}
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}

					// Suppresses only the marker line; a timestamped final entry still appears
					// with 0.0.
					if (i == KioskListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strKioskTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Upload after the loop ends normally or throws.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "Application:" plus the entity key, appending seconds to
	 * the next entry, then uploads. A blank entry ends the method.
	 */
	public void Applcatn_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}
			Hashtable ddHash = obj.ddHash;
			if (ddHash == null || ddHash.size() == 0) {
				return;
			}
			// An absent "Application:" list means this call uploads nothing.
			ArrayList ApplcatnList = (ArrayList) ddHash.get("Application:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] ApplcatnList : " + ApplcatnList);
			}

			if (ApplcatnList == null || ApplcatnList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Date settings are refreshed for this entity before any entry is parsed.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int ApplcatnListSize = ApplcatnList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;
			for (int i = 0; i < ApplcatnListSize; i++) {
				String strApplcatnTym = (String) ApplcatnList.get(i);
				// A blank entry ends the method before the upload.
				if (strApplcatnTym == null || strApplcatnTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;
					time1 = 0;
					time2 = 0;
					// For example, a list of five entries gives indices 0 to 2 this branch, index
					// 3 the final-pair branch, and index 4 neither.
					if (i < ApplcatnListSize - 2) {

						if (strApplcatnTym != null && strApplcatnTym.trim().length() > 0) {
							time1 = getTimeInMillis(strApplcatnTym, entityKey, obj);
						}
						String nextStrApplcatnTym = (String) ApplcatnList.get(i + 1);
						if (nextStrApplcatnTym != null && nextStrApplcatnTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrApplcatnTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == ApplcatnListSize - 2) {
						String nextStrApplcatnTym = (String) ApplcatnList.get(i + 1);

						// The delay test trims the final entry before searching it.
						if (nextStrApplcatnTym != null && nextStrApplcatnTym.trim().indexOf("delay~!~") > -1) {
							// The delay value is taken as the rest of the string after "~!~", so
							// "delay~!~2000" gives 2000.0 before division.
							taskTime = Double.parseDouble(nextStrApplcatnTym.trim().substring(nextStrApplcatnTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strApplcatnTym != null && strApplcatnTym.trim().length() > 0) {
								time1 = getTimeInMillis(strApplcatnTym, entityKey, obj);
							}
							if (nextStrApplcatnTym != null && nextStrApplcatnTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrApplcatnTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Turns the millisecond count into seconds for the output line.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// Skips the marker entry on the last pass only when the previous pass found
					// one.
					if (i == ApplcatnListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strApplcatnTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try{
			// uploadResults receives the original info, not the stripped key.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "Printer:" plus the entity key, appending seconds to the
	 * next entry, then uploads. A blank entry ends the method.
	 */
	public void Prntr_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// A missing "Printer:" list returns without an upload.
			ArrayList PrntrList = (ArrayList) ddHash.get("Printer:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] PrntrList : " + PrntrList);
			}

			if (PrntrList == null || PrntrList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Loads this entity's date settings over whatever an earlier call left.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int PrntrListSize = PrntrList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < PrntrListSize; i++) {

				String strPrntrTym = (String) PrntrList.get(i);

				// A null or blank entry returns, so no upload happens for this call.
				if (strPrntrTym == null || strPrntrTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;
					time1 = 0;
					time2 = 0;

					// Pairs entry i with entry i+1 for all but the last two entries.
					if (i < PrntrListSize - 2) {
						if (strPrntrTym != null && strPrntrTym.trim().length() > 0) {
							time1 = getTimeInMillis(strPrntrTym, entityKey, obj);
						}
						String nextStrPrntrTym = (String) PrntrList.get(i + 1);
						if (nextStrPrntrTym != null && nextStrPrntrTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrPrntrTym, entityKey, obj);
						}
						// A pair where either side fails to parse gives 0.0, not an error.
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}
					}
					else if (i == PrntrListSize - 2) {
						// Looks ahead to the last entry to decide between a delay and a timestamp
						// difference.
						String nextStrPrntrTym = (String) PrntrList.get(i + 1);
						// A final entry containing "delay~!~" is taken as a delay, not a time.
						if (nextStrPrntrTym != null && nextStrPrntrTym.trim().indexOf("delay~!~") > -1) {
							taskTime = Double.parseDouble(nextStrPrntrTym.trim().substring(nextStrPrntrTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {
							if (strPrntrTym != null && strPrntrTym.trim().length() > 0) {
								time1 = getTimeInMillis(strPrntrTym, entityKey, obj);
							}
							if (nextStrPrntrTym != null && nextStrPrntrTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrPrntrTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// A delay of 750 becomes 0.75 here, just like a measured 750 ms gap.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;

					}
					if (i == PrntrListSize - 1 && flagchk == true) {
					}
					else {
						// Appends the entry with its gap in seconds.
						addLine(strPrntrTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Upload after the loop, unless a return fired inside the try.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "Network:" plus the entity key, appending seconds to the
	 * next entry, then uploads. A blank entry ends the method.
	 */
	public void Ntwrk_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// Without a "Network:" list there are no lines and no upload.
			ArrayList NtwrkList = (ArrayList) ddHash.get("Network:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] NtwrkList : " + NtwrkList);
			}

			if (NtwrkList == null || NtwrkList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Takes the date settings for this entity when all four items are present.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int NtwrkListSize = NtwrkList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < NtwrkListSize; i++) {

				String strNtwrkTym = (String) NtwrkList.get(i);

				// Returns at the first blank entry and skips the upload.
				if (strNtwrkTym == null || strNtwrkTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;
					time1 = 0;
					time2 = 0;

					// The difference in this branch uses the current date fields, which the parse
					// of entry i+1 may change.
					if (i < NtwrkListSize - 2) {
						if (strNtwrkTym != null && strNtwrkTym.trim().length() > 0) {
							time1 = getTimeInMillis(strNtwrkTym, entityKey, obj);
						}
						String nextStrNtwrkTym = (String) NtwrkList.get(i + 1);
						if (nextStrNtwrkTym != null && nextStrNtwrkTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrNtwrkTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}
					}
					else if (i == NtwrkListSize - 2) {
						// The last entry is fetched for the marker check.
						String nextStrNtwrkTym = (String) NtwrkList.get(i + 1);
						// The marker decides whether the last pair is a delay or a difference.
						if (nextStrNtwrkTym != null && nextStrNtwrkTym.trim().indexOf("delay~!~") > -1) {
							taskTime = Double.parseDouble(nextStrNtwrkTym.trim().substring(nextStrNtwrkTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strNtwrkTym != null && strNtwrkTym.trim().length() > 0) {
								time1 = getTimeInMillis(strNtwrkTym, entityKey, obj);
							}
							if (nextStrNtwrkTym != null && nextStrNtwrkTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrNtwrkTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Scales milliseconds to seconds.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// Leaves out the marker entry itself.
					if (i == NtwrkListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strNtwrkTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Records the upload outcome in uploadStatus.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "VirtualDrive:" plus the entity key, appending seconds to
	 * the next entry, then uploads. Like the "Kiosk:" method, it prints the last pair's
	 * milliseconds unconditionally.
	 */
	public void Vrtual_drv_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// The list is read only from this prefixed key.
			ArrayList VrtualList = (ArrayList) ddHash.get("VirtualDrive:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] VrtualList : " + VrtualList);
			}

			if (VrtualList == null || VrtualList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Shared date fields are set from this entity's list when it has four or more items.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int VrtualListSize = VrtualList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < VrtualListSize; i++) {

				String strVrtualTym = (String) VrtualList.get(i);

				// A blank entry returns without uploading.
				if (strVrtualTym == null || strVrtualTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;

					time1 = 0;
					time2 = 0;

					// Middle entries are timed from their own timestamp to the next one's.
					if (i < VrtualListSize - 2) {

						if (strVrtualTym != null && strVrtualTym.trim().length() > 0) {
							time1 = getTimeInMillis(strVrtualTym, entityKey, obj);
						}
						String nextStrVrtualTym = (String) VrtualList.get(i + 1);
						if (nextStrVrtualTym != null && nextStrVrtualTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrVrtualTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}
					}
					else if (i == VrtualListSize - 2) {
						String nextStrVrtualTym = (String) VrtualList.get(i + 1);
						// A trimmed final entry containing "delay~!~" becomes the delay source.
						if (nextStrVrtualTym != null && nextStrVrtualTym.trim().indexOf("delay~!~") > -1) {
							// A negative delay is kept, but because only positive values are
							// divided, it appears in the output unscaled.
							taskTime = Double.parseDouble(nextStrVrtualTym.trim().substring(nextStrVrtualTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strVrtualTym != null && strVrtualTym.trim().length() > 0) {
								time1 = getTimeInMillis(strVrtualTym, entityKey, obj);
							}
							if (nextStrVrtualTym != null && nextStrVrtualTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrVrtualTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
									// Printed regardless of the debug flag, in milliseconds.
									System.out.println("taskTime-->" + taskTime);
								}
							}
						}
					}
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// Emits the final entry with 0.0 when it is not a marker.
					if (i == VrtualListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strVrtualTym + "~!~" + taskTime);
					}
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Upload runs unless the try returned early.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "Registry:" plus the entity key, appending seconds to the
	 * next entry, then uploads. A blank entry ends the method.
	 */
	public void Registry_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// The "Registry:" list is looked up with the stripped entity key.
			ArrayList RegistryList = (ArrayList) ddHash.get("Registry:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] RegistryList : " + RegistryList);
			}

			if (RegistryList == null || RegistryList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Loads the date and format settings that getTimeInMillis uses for this list.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int RegistryListSize = RegistryList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < RegistryListSize; i++) {

				String strRegistryTym = (String) RegistryList.get(i);

				// A blank entry stops the method with no upload.
				if (strRegistryTym == null || strRegistryTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;

					time1 = 0;
					time2 = 0;

					// Entries that carry no time before their marker parse as 0, and their pair
					// gives 0.0.
					if (i < RegistryListSize - 2) {

						if (strRegistryTym != null && strRegistryTym.trim().length() > 0) {
							time1 = getTimeInMillis(strRegistryTym, entityKey, obj);
						}
						String nextStrRegistryTym = (String) RegistryList.get(i + 1);
						if (nextStrRegistryTym != null && nextStrRegistryTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrRegistryTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == RegistryListSize - 2) {
						String nextStrRegistryTym = (String) RegistryList.get(i + 1);
						// Checks whether the final entry is a delay marker.
						if (nextStrRegistryTym != null && nextStrRegistryTym.trim().indexOf("delay~!~") > -1) {
							// Reads the delay in milliseconds from after "~!~".
							taskTime = Double.parseDouble(nextStrRegistryTym.trim().substring(nextStrRegistryTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strRegistryTym != null && strRegistryTym.trim().length() > 0) {
								time1 = getTimeInMillis(strRegistryTym, entityKey, obj);
							}
							if (nextStrRegistryTym != null && nextStrRegistryTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrRegistryTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Converts the chosen time to seconds.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// No line is written for a delay marker in the last position.
					if (i == RegistryListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strRegistryTym + "~!~" + taskTime);
					}
				}

			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Uploads this method's lines.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "Environment:" plus the entity key, appending seconds to
	 * the next entry, then uploads. A blank entry ends the method.
	 */
	public void Envrnmnt_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// Uses the "Environment:" key, which is separate from "Environ:".
			ArrayList EnvrnmntList = (ArrayList) ddHash.get("Environment:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] EnvrnmntList : " + EnvrnmntList);
			}

			if (EnvrnmntList == null || EnvrnmntList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Replaces the shared date settings for this entity.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int EnvrnmntListSize = EnvrnmntList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < EnvrnmntListSize; i++) {

				String strEnvrnmntTym = (String) EnvrnmntList.get(i);

				// Returns on the first blank entry and skips the upload.
				if (strEnvrnmntTym == null || strEnvrnmntTym.trim().length() == 0) {
					return;
				}
				else {

					taskTime = 0.0d;

					time1 = 0;
					time2 = 0;

					// Computes the gap between consecutive timestamps.
					if (i < EnvrnmntListSize - 2) {

						if (strEnvrnmntTym != null && strEnvrnmntTym.trim().length() > 0) {
							time1 = getTimeInMillis(strEnvrnmntTym, entityKey, obj);
						}
						String nextStrEnvrnmntTym = (String) EnvrnmntList.get(i + 1);
						if (nextStrEnvrnmntTym != null && nextStrEnvrnmntTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrEnvrnmntTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == EnvrnmntListSize - 2) {
						String nextStrEnvrnmntTym = (String) EnvrnmntList.get(i + 1);
						// Tests the last entry for a delay marker.
						if (nextStrEnvrnmntTym != null && nextStrEnvrnmntTym.trim().indexOf("delay~!~") > -1) {
							// The delay text must be a plain number, or the parse throws and ends
							// the loop.
							taskTime = Double.parseDouble(nextStrEnvrnmntTym.trim().substring(nextStrEnvrnmntTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strEnvrnmntTym != null && strEnvrnmntTym.trim().length() > 0) {
								time1 = getTimeInMillis(strEnvrnmntTym, entityKey, obj);
							}
							if (nextStrEnvrnmntTym != null && nextStrEnvrnmntTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrEnvrnmntTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// A gap of 61500 ms becomes 61.5 seconds.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// Omits the final line when it is the marker.
					if (i == EnvrnmntListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strEnvrnmntTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Upload step shared by all paths that do not return early.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "Port:" plus the entity key, appending seconds to the
	 * next entry, then uploads. A blank entry ends the method.
	 */
	public void port_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// Reads this entity's "Port:" list.
			ArrayList PortList = (ArrayList) ddHash.get("Port:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] PortList : " + PortList);
			}

			if (PortList == null || PortList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Date fields come from vmDateHash when the entity has four items there.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int PortListSize = PortList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < PortListSize; i++) {

				String strPortTym = (String) PortList.get(i);

				// A blank entry returns, so none of the later entries are emitted.
				if (strPortTym == null || strPortTym.trim().length() == 0) {
					return;
				}
				else {

					taskTime = 0.0d;

					time1 = 0;
					time2 = 0;

					// Pairwise timing for all entries except the last two.
					if (i < PortListSize - 2) {

						if (strPortTym != null && strPortTym.trim().length() > 0) {
							time1 = getTimeInMillis(strPortTym, entityKey, obj);
						}
						String nextStrPortTym = (String) PortList.get(i + 1);
						if (nextStrPortTym != null && nextStrPortTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrPortTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == PortListSize - 2) {
						String nextStrPortTym = (String) PortList.get(i + 1);
						// Final-entry marker check for the last pair.
						if (nextStrPortTym != null && nextStrPortTym.trim().indexOf("delay~!~") > -1) {
							// The delay replaces the measured gap for the second-to-last entry.
							taskTime = Double.parseDouble(nextStrPortTym.trim().substring(nextStrPortTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strPortTym != null && strPortTym.trim().length() > 0) {
								time1 = getTimeInMillis(strPortTym, entityKey, obj);
							}
							if (nextStrPortTym != null && nextStrPortTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrPortTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Milliseconds to seconds.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// The marker entry gets no line of its own.
					if (i == PortListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strPortTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Uploads the collected lines.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "IniFile:" plus the entity key, appending seconds to the
	 * next entry, then uploads. It also prints the last pair's raw milliseconds to standard
	 * output.
	 */
	public void Ini_file_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// Looks up the "IniFile:" list for the stripped key.
			ArrayList IniFileList = (ArrayList) ddHash.get("IniFile:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] IniFileList : " + IniFileList);
			}

			if (IniFileList == null || IniFileList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Sets the date fields for this entity before parsing.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int IniFileListSize = IniFileList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < IniFileListSize; i++) {

				String strIniFileTym = (String) IniFileList.get(i);

				// A blank entry ends the call with no upload.
				if (strIniFileTym == null || strIniFileTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;

					time1 = 0;
					time2 = 0;

					// Consecutive timestamps give the gap for each middle entry.
					if (i < IniFileListSize - 2) {

						if (strIniFileTym != null && strIniFileTym.trim().length() > 0) {
							time1 = getTimeInMillis(strIniFileTym, entityKey, obj);
						}
						String nextStrIniFileTym = (String) IniFileList.get(i + 1);
						if (nextStrIniFileTym != null && nextStrIniFileTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrIniFileTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}
					}
					else if (i == IniFileListSize - 2) {
						String nextStrIniFileTym = (String) IniFileList.get(i + 1);
						// Decides whether the final entry holds a delay.
						if (nextStrIniFileTym != null && nextStrIniFileTym.trim().indexOf("delay~!~") > -1) {
							// Takes the number after "~!~" as the delay.
							taskTime = Double.parseDouble(nextStrIniFileTym.trim().substring(nextStrIniFileTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strIniFileTym != null && strIniFileTym.trim().length() > 0) {
								time1 = getTimeInMillis(strIniFileTym, entityKey, obj);
							}
							if (nextStrIniFileTym != null && nextStrIniFileTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrIniFileTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
									// Printed whatever the debug flag is, before the conversion to
									// seconds.
									System.out.println("taskTime-->" + taskTime);
								}
							}
						}
					}
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// Skips the final entry only when it is the marker.
					if (i == IniFileListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strIniFileTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Uploads the lines built above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "ExternalTask:" plus the entity key, appending seconds to
	 * the next entry, then uploads. A blank entry ends the method.
	 */
	public void Extrnl_tsk_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// Fetches the "ExternalTask:" list for this entity.
			ArrayList ExtrnlTskList = (ArrayList) ddHash.get("ExternalTask:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] ExtrnlTskList : " + ExtrnlTskList);
			}

			if (ExtrnlTskList == null || ExtrnlTskList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Applies this entity's date settings to the shared fields.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int ExtrnlTskListSize = ExtrnlTskList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < ExtrnlTskListSize; i++) {

				String strExtrnlTskTym = (String) ExtrnlTskList.get(i);

				// A blank entry returns early and skips the upload.
				if (strExtrnlTskTym == null || strExtrnlTskTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;

					time1 = 0;
					time2 = 0;

					// A gap across a day boundary is positive only when the PM-first rollover
					// applies.
					if (i < ExtrnlTskListSize - 2) {

						if (strExtrnlTskTym != null && strExtrnlTskTym.trim().length() > 0) {
							time1 = getTimeInMillis(strExtrnlTskTym, entityKey, obj);
						}
						String nextStrExtrnlTskTym = (String) ExtrnlTskList.get(i + 1);
						if (nextStrExtrnlTskTym != null && nextStrExtrnlTskTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrExtrnlTskTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == ExtrnlTskListSize - 2) {
						String nextStrExtrnlTskTym = (String) ExtrnlTskList.get(i + 1);
						// Checks the final entry for "delay~!~".
						if (nextStrExtrnlTskTym != null && nextStrExtrnlTskTym.trim().indexOf("delay~!~") > -1) {
							// Parses the delay that follows the separator.
							taskTime = Double.parseDouble(nextStrExtrnlTskTym.trim().substring(nextStrExtrnlTskTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strExtrnlTskTym != null && strExtrnlTskTym.trim().length() > 0) {
								time1 = getTimeInMillis(strExtrnlTskTym, entityKey, obj);
							}
							if (nextStrExtrnlTskTym != null && nextStrExtrnlTskTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrExtrnlTskTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Converts to seconds before output.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// Drops the marker entry from the output.
					if (i == ExtrnlTskListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strExtrnlTskTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Stores whether the upload succeeded.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "FileSystem:" plus the entity key, appending seconds to
	 * the next entry, then uploads. A blank entry ends the method.
	 */
	public void File_sys_opr_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// Reads the "FileSystem:" list.
			ArrayList FileSysList = (ArrayList) ddHash.get("FileSystem:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] FileSysList : " + FileSysList);
			}

			if (FileSysList == null || FileSysList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Loads the date context that all parses in this loop share.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int FileSysListSize = FileSysList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < FileSysListSize; i++) {

				String strFileSysTym = (String) FileSysList.get(i);

				// Returns on a blank entry without uploading.
				if (strFileSysTym == null || strFileSysTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;

					time1 = 0;
					time2 = 0;

					// Times each middle entry against the one after it.
					if (i < FileSysListSize - 2) {

						if (strFileSysTym != null && strFileSysTym.trim().length() > 0) {
							time1 = getTimeInMillis(strFileSysTym, entityKey, obj);
						}
						String nextStrFileSysTym = (String) FileSysList.get(i + 1);
						if (nextStrFileSysTym != null && nextStrFileSysTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrFileSysTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == FileSysListSize - 2) {
						String nextStrFileSysTym = (String) FileSysList.get(i + 1);
						// Tests whether the last entry is a delay marker.
						if (nextStrFileSysTym != null && nextStrFileSysTym.trim().indexOf("delay~!~") > -1) {
							// Uses the delay value instead of a timestamp difference.
							taskTime = Double.parseDouble(nextStrFileSysTym.trim().substring(nextStrFileSysTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strFileSysTym != null && strFileSysTym.trim().length() > 0) {
								time1 = getTimeInMillis(strFileSysTym, entityKey, obj);
							}
							if (nextStrFileSysTym != null && nextStrFileSysTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrFileSysTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Scales to seconds.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// The marker line is not emitted.
					if (i == FileSysListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strFileSysTym + "~!~" + taskTime);
					}

				}

			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Final upload for this measure.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "UserDsn:" plus the entity key, appending seconds to the
	 * next entry, then uploads. A blank entry ends the method.
	 */
	public void Usr_dns_Tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// Fetches the "UserDsn:" list for the entity.
			ArrayList UsrDnsList = (ArrayList) ddHash.get("UserDsn:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] UsrDnsList : " + UsrDnsList);
			}

			if (UsrDnsList == null || UsrDnsList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Copies the entity's date settings into the shared fields.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int UsrDnsListSize = UsrDnsList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < UsrDnsListSize; i++) {

				String strUsrDnsTym = (String) UsrDnsList.get(i);

				// A blank entry returns and no upload follows.
				if (strUsrDnsTym == null || strUsrDnsTym.trim().length() == 0) {
					return;
				}
				else {
					taskTime = 0.0d;

					time1 = 0;
					time2 = 0;

					// Pairs consecutive timestamps.
					if (i < UsrDnsListSize - 2) {

						if (strUsrDnsTym != null && strUsrDnsTym.trim().length() > 0) {
							time1 = getTimeInMillis(strUsrDnsTym, entityKey, obj);
						}
						String nextStrUsrDnsTym = (String) UsrDnsList.get(i + 1);
						if (nextStrUsrDnsTym != null && nextStrUsrDnsTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrUsrDnsTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == UsrDnsListSize - 2) {
						String nextStrUsrDnsTym = (String) UsrDnsList.get(i + 1);
						// Looks for the delay marker in the final entry.
						if (nextStrUsrDnsTym != null && nextStrUsrDnsTym.trim().indexOf("delay~!~") > -1) {
							// The delay after "~!~" becomes this entry's time in milliseconds.
							taskTime = Double.parseDouble(nextStrUsrDnsTym.trim().substring(nextStrUsrDnsTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strUsrDnsTym != null && strUsrDnsTym.trim().length() > 0) {
								time1 = getTimeInMillis(strUsrDnsTym, entityKey, obj);
							}
							if (nextStrUsrDnsTym != null && nextStrUsrDnsTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrUsrDnsTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Divides by 1000 for seconds.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// Skips the trailing marker entry.
					if (i == UsrDnsListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strUsrDnsTym + "~!~" + taskTime);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Uploads the lines for this measure.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Times the entries under ddHash key "FileAssociation:" plus the entity key, appending seconds
	 * to the next entry, then uploads. A blank entry ends the method.
	 */
	public void File_assocatn_tym_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1) {

		try {

			CtxXcXAWemTest obj = (CtxXcXAWemTest) obj1;

			String entityKey = info;
			if (entityKey.startsWith("+")) {
				entityKey = entityKey.substring(1);
			}

			Hashtable ddHash = obj.ddHash;

			if (ddHash == null || ddHash.size() == 0) {
				return;
			}

			// Reads the "FileAssociation:" list.
			ArrayList FileAssocatnList = (ArrayList) ddHash.get("FileAssociation:" + entityKey);
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] FileAssocatnList : " + FileAssocatnList);
			}

			if (FileAssocatnList == null || FileAssocatnList.size() == 0) {
				return;
			}

			ArrayList<Object> VMDateList = (ArrayList<Object>) obj.vmDateHash.get(entityKey);

			// Date settings for this entity replace those from any earlier call.
			if (VMDateList != null && VMDateList.size() >= 4) {
				currentDate = (String) VMDateList.get(0);
				isPMFirst = (Boolean) VMDateList.get(1);
				isAMorPMAvail = (Boolean) VMDateList.get(2);
				timeFormatString = (String) VMDateList.get(3);
			}

			int FileAssocatnListSize = FileAssocatnList.size();

			long time1 = 0;

			long time2 = 0;

			double taskTime = 0.0d;

			boolean flagchk = false;

			Long tt;

			for (int i = 0; i < FileAssocatnListSize; i++) {

				String strFileAssocatnTym = (String) FileAssocatnList.get(i);

				// Stops at a blank entry without an upload.
				if (strFileAssocatnTym == null || strFileAssocatnTym.trim().length() == 0) {
					return;
				}
				else {

					taskTime = 0.0d;

					time1 = 0;
					time2 = 0;

					// Gap between this entry and the next for all but the last two.
					if (i < FileAssocatnListSize - 2) {

						if (strFileAssocatnTym != null && strFileAssocatnTym.trim().length() > 0) {
							time1 = getTimeInMillis(strFileAssocatnTym, entityKey, obj);
						}
						String nextStrFileAssocatnTym = (String) FileAssocatnList.get(i + 1);
						if (nextStrFileAssocatnTym != null && nextStrFileAssocatnTym.trim().length() > 0) {
							time2 = getTimeInMillis(nextStrFileAssocatnTym, entityKey, obj);
						}
						if (time1 > 0 && time2 > 0 && time2 > time1) {
							long timeDiff = time2 - time1;
							if (timeDiff > 0) {
								tt = new Long(timeDiff);
								taskTime = tt.doubleValue();
							}
						}

					}
					else if (i == FileAssocatnListSize - 2) {
						String nextStrFileAssocatnTym = (String) FileAssocatnList.get(i + 1);
						// Final-entry delay marker check.
						if (nextStrFileAssocatnTym != null && nextStrFileAssocatnTym.trim().indexOf("delay~!~") > -1) {
							// The number after "~!~" is the delay in milliseconds.
							taskTime = Double.parseDouble(nextStrFileAssocatnTym.trim().substring(nextStrFileAssocatnTym.indexOf("~!~") + "~!~".length()));
							flagchk = true;
						}
						else {

							if (strFileAssocatnTym != null && strFileAssocatnTym.trim().length() > 0) {
								time1 = getTimeInMillis(strFileAssocatnTym, entityKey, obj);
							}
							if (nextStrFileAssocatnTym != null && nextStrFileAssocatnTym.trim().length() > 0) {
								time2 = getTimeInMillis(nextStrFileAssocatnTym, entityKey, obj);
							}
							if (time1 > 0 && time2 > 0 && time2 > time1) {
								long timeDiff = time2 - time1;
								if (timeDiff > 0) {
									tt = new Long(timeDiff);
									taskTime = tt.doubleValue();
								}
							}
						}
					}
					// Converts the result to seconds.
					if (taskTime > 0.0d) {
						taskTime = taskTime / 1000.0;
					}
					// Does not emit the marker entry.
					if (i == FileAssocatnListSize - 1 && flagchk == true) {
					}
					else {
						addLine(strFileAssocatnTym + "~!~" + taskTime);
					}

				}

			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Uploads after the loop.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}

	}

	/**
	 * Converts the time text at the start of one entry into epoch milliseconds on currentDate. It
	 * returns 0 when there is no time text, no date, or a parse failure; callers read 0 as "no
	 * time". It reads the shared date fields and can change currentDate, isPMFirst and isAM, so it
	 * must be called on entries in list order for the midnight rollover to land on the right
	 * entry.
	 */
	private long getTimeInMillis(String strTime, String entityKey, CtxXcXAWemTest obj) {

		// Stays 0 on every path that does not reach a successful parse.
		long eventTime = 0L;

		try {

			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD]before line --->" + strTime);
				System.out.println("[CtxXcXAWemTest_DD]currentDate --->" + currentDate);
			}
			// The untouched entry is kept in line for the AM/PM check below, which tokenises the
			// whole entry, not the cut prefix.
			String line = strTime;

			// keep only the timestamp that precedes the event/warning/exception text
			if (strTime.indexOf("Event ->") > -1 || strTime.indexOf("event ->") > -1) {

				// Only the first marker family found is used, checked in the order event, warning,
				// exception. For example, "10:00:05 Event -> started" leaves "10:00:05 ".
				if (strTime.indexOf("Event ->") > -1) {
					strTime = strTime.substring(0, strTime.indexOf("Event ->"));
				}
				else if (strTime.indexOf("event ->") > -1) {
					strTime = strTime.substring(0, strTime.indexOf("event ->"));
				}
			}
			else if (strTime.indexOf("Warning ->") > -1 || strTime.indexOf("warning ->") > -1) {
				// Reached only when no event marker is present; keeps the text before "Warning
				// ->".
				if (strTime.indexOf("Warning ->") > -1) {
					strTime = strTime.substring(0, strTime.indexOf("Warning ->"));
				}
				else if (strTime.indexOf("warning ->") > -1) {
					strTime = strTime.substring(0, strTime.indexOf("warning ->"));
				}
			}
			else if (strTime.indexOf("Exception ->") > -1 || strTime.indexOf("exception ->") > -1) {
				// Last marker family tried; keeps the text before "Exception ->".
				if (strTime.indexOf("Exception ->") > -1) {
					strTime = strTime.substring(0, strTime.indexOf("Exception ->"));
				}
				else if (strTime.indexOf("exception ->") > -1) {
					strTime = strTime.substring(0, strTime.indexOf("exception ->"));
				}
			}
			// An entry that begins with its marker has no time text and returns 0.
			if (strTime.trim().length() == 0) {
				return 0L;
			}
			// Trimming drops the space left before the marker, for example "10:00:05 " becomes
			// "10:00:05".
			strTime = strTime.trim();
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] line --->" + strTime);
				System.out.println("[CtxXcXAWemTest_DD] isPMFirst --->" + isPMFirst);
			}
			// The check runs only while the PM-first flag is set. For example, "12:00:03 AM Event
			// -> x" has "AM" as its second token.
			if (isPMFirst) {
				StringTokenizer stk = new StringTokenizer(line);
				// An entry with fewer than two tokens returns 0 before any parse, even if its only
				// token is a valid time.
				if (stk.countTokens() < 2) {
					return eventTime;
				}
				// The first token, the time, is read only to reach the AM/PM token.
				stk.nextToken().trim();
				String amOrpm = stk.nextToken().trim();
				// A "PM" token, or any other word, leaves isAM unchanged.
				if (amOrpm.equalsIgnoreCase("AM")) {
					isAM = true;
				}
			}
			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD] isAM --->" + isAM);
				System.out.println("[CtxXcXAWemTest_DD] currentDate --->" + currentDate);
			}

			// On the first AM entry after a PM-first start, the date moves forward one day and
			// both flags clear. Later entries then parse on the new day, and no further rollover
			// happens until the fields are reloaded.
			if (isPMFirst && isAM) {
				SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
				// currentDate must be in dd/MM/yyyy form here. An empty or malformed date throws
				// into the catch, and the flags stay set.
				Date dddd = dayFormat.parse(currentDate);
				// Date.setDate normalises overflow, so the last day of a month moves to the first
				// day of the next.
				dddd.setDate(dddd.getDate() + 1);
				currentDate = dayFormat.format(dddd);

				if (obj.isDebugOn) {
					System.out.println("[CtxXcXAWemTest_DD] after currentDate --->" + currentDate);
					System.out.println("[CtxXcXAWemTest_DD]before obj.vmDateHash --->" + obj.vmDateHash);
				}
				// Clearing both flags makes the rollover happen at most once for each load of the
				// date settings.
				isPMFirst = false;
				isAM = false;
			}

			if (obj.isDebugOn) {
				System.out.println("[CtxXcXAWemTest_DD]line --->" + strTime + " " + currentDate);
			}
			SimpleDateFormat SDFormat = null;
			// With no current date, eventTime stays 0 and no pattern is built.
			if (currentDate != null && currentDate.trim().length() > 0) {
				// In 12-hour mode with ":", the pattern is dd/MM/yyyy hh:mm:ss a, so "11:59:58 PM"
				// parses. In 24-hour mode, text like "23:59:58" is expected.
				if (isAMorPMAvail) {
					SDFormat = new SimpleDateFormat("dd/MM/yyyy hh" + timeFormatString + "mm" + timeFormatString + "ss a");
				}
				else {
					SDFormat = new SimpleDateFormat("dd/MM/yyyy HH" + timeFormatString + "mm" + timeFormatString + "ss");
				}
				// The date and the trimmed time are joined with one space.
				// DateFormat.parse(String) may stop before the end of the text, so trailing
				// characters after the seconds do not fail the parse. The result is in
				// milliseconds in the default time zone.
				eventTime = SDFormat.parse(currentDate + " " + strTime).getTime();
			}
		}
		catch (Exception e) {
			// Any failure is logged with its full stack trace through logToErrorFile against
			// obj.entity, and the method returns 0.
			String errorMessage = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", obj.entity, errorMessage);
		}
		if (obj.isDebugOn) {
			System.out.println("[CtxXcXAWemTest_DD]eventTime --->" + eventTime);
		}
		// Returns the parsed time, or 0 when nothing parsed.
		return eventTime;
	}

}
