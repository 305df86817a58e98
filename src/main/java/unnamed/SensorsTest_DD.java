/*
 * Turns per-sensor detail tables into output rows and uploads them. Each public method takes one
 * nested Hashtable from a SensorsTest, finds the entry for the sensor named after the first "+" in
 * info, and adds one row per inner entry through addLine. It then calls uploadResults with the
 * caller's arguments. The nine methods differ only in which SensorsTest table they read. In each
 * one, every row is added before the upload starts, and the shared uploadStatus field keeps the
 * outcome of the most recent upload that returned normally.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * addLine, fieldSep, uploadResults and logToErrorFile are used here without being declared, so
 * they come from EgTest_DD or its ancestors.
 */
public class SensorsTest_DD extends EgTest_DD {

	/**
	 * Shared by all nine methods and overwritten by each call that reaches uploadResults. If
	 * uploadResults throws, the assignment never happens, so the field keeps the previous call's
	 * result.
	 */
	boolean uploadStatus = false;

	/**
	 * Only forwards testId to EgTest_DD; no other state is set up.
	 */
	public SensorsTest_DD(String testId) {
		super(testId);

	}

	// Total_Sesnors
	public void Total_sensor_count_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime,
			String state, EgTest eg) {

		// eg must really be a SensorsTest, or the cast throws ClassCastException before any row is
		// added or any upload starts. sensorDD maps sensor names to inner Hashtables, and each
		// inner table maps an id to an ArrayList holding a value and a status.
		SensorsTest sTest = (SensorsTest) eg;
		Hashtable sensor_name_table = sTest.sensorDD;

		String sensor_name_key = "";
		// The key is the text after the first "+": "srv01+FAN1" gives "FAN1" and "a+b+c" gives
		// "b+c". With no "+", the empty key stays, and a null info throws NullPointerException
		// here.
		if (info.indexOf("+") >= 0) {
			sensor_name_key = info
					.substring(info.indexOf("+") + 1);
		}

		boolean sensor_exist = false;
		// A null table adds no rows, but the upload below still runs.
		if (sensor_name_table != null) {
			// containsKey matches exactly and with case. So "fan1" finds nothing when only "FAN1"
			// is stored, even though the loop below compares without case, and no rows are
			// produced.
			if (sensor_name_table.containsKey(sensor_name_key)) {

				sensor_exist = true;
			}
			if (sensor_exist) {
				// Walks the outer keys to reach the matching entry. If two stored keys differ only
				// in case, such as "FAN1" and "fan1", whichever the enumeration yields first is
				// used.
				Enumeration time_cnt_keys = sensor_name_table.keys();
				while (time_cnt_keys.hasMoreElements()) {
					String curr_sensor_key = (String) time_cnt_keys
							.nextElement();
					if (curr_sensor_key.equalsIgnoreCase(sensor_name_key)) {
						Hashtable curr_time_cnt_dd = (Hashtable) sensor_name_table
								.get(curr_sensor_key);
						if (curr_time_cnt_dd != null) {

							// Adds one row per inner key. Hashtable enumeration order is
							// unspecified, so the row order can differ between runs.
							Enumeration time_cnt_ids = curr_time_cnt_dd.keys();
							while (time_cnt_ids.hasMoreElements()) {
								String curr_cnt_id = (String) time_cnt_ids
										.nextElement();
								ArrayList<String> curr_cnt_result = (ArrayList<String>) curr_time_cnt_dd
										.get(curr_cnt_id);
								String sensorValue = "";
								String sensorStatus = "";
								// A null list or one with fewer than two elements leaves both
								// fields empty, so id "T1" gives "T1" + fieldSep + fieldSep. Any
								// elements after the second are ignored.
								if ((curr_cnt_result != null)
										&& (curr_cnt_result.size() >= 2)) {
									sensorValue = curr_cnt_result
											.get(0);
									sensorStatus = curr_cnt_result
											.get(1);
								}

								// For id "T1" with list ["42", "OK"], the row is "T1" + fieldSep +
								// "42" + fieldSep + "OK".
								addLine(curr_cnt_id + fieldSep + sensorValue
										+ fieldSep + sensorStatus);
							}
						}
						// Stops after the first key that matches without case, so only one
						// sensor's rows are ever added.
						break;
					}
				}
			}
		}

		// Runs whether or not any row was added. Any Exception is caught and only logged, so the
		// caller never sees an upload failure.
		try {
			// The whole info string, prefix included, is passed on, not just the extracted key.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime,
					state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception ex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}// End of Total_Sesnors

	// // CURRENT NORMAL
	public void Current_normal_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest eg) {

		// Same lookup, row format and upload as Total_sensor_count_dd, but the source is
		// currnormalSensorDD.
		SensorsTest sTest = (SensorsTest) eg;
		Hashtable currnormalsensor_name_table = sTest.currnormalSensorDD;

		String currnormalsensor_name_key = "";
		// An info without "+" yields an empty key, as in Total_sensor_count_dd.
		if (info.indexOf("+") >= 0) {
			currnormalsensor_name_key = info.substring(info.indexOf("+") + 1);
		}

		boolean sensor_exist = false;
		if (currnormalsensor_name_table != null) {
			// The exact, case-sensitive containsKey guard must pass before the case-insensitive
			// search runs, so a key that differs only in case adds no rows.
			if (currnormalsensor_name_table
					.containsKey(currnormalsensor_name_key)) {

				sensor_exist = true;
			}
			if (sensor_exist) {
				Enumeration time_cnt_keys = currnormalsensor_name_table.keys();
				while (time_cnt_keys.hasMoreElements()) {
					String curr_sensor_key = (String) time_cnt_keys
							.nextElement();
					if (curr_sensor_key
							.equalsIgnoreCase(currnormalsensor_name_key)) {
						Hashtable curr_time_cnt_dd = (Hashtable) currnormalsensor_name_table
								.get(curr_sensor_key);
						if (curr_time_cnt_dd != null) {

							Enumeration time_cnt_ids = curr_time_cnt_dd.keys();
							while (time_cnt_ids.hasMoreElements()) {
								String curr_cnt_id = (String) time_cnt_ids
										.nextElement();
								// Each inner value is cast unchecked to ArrayList<String>; a value
								// of another type throws ClassCastException outside the try, so
								// the upload is skipped.
								ArrayList<String> curr_cnt_result = (ArrayList<String>) curr_time_cnt_dd
										.get(curr_cnt_id);
								String sensorValue = "";
								String sensorStatus = "";
								if ((curr_cnt_result != null)
										&& (curr_cnt_result.size() >= 2)) {
									sensorValue = curr_cnt_result
											.get(0);
									sensorStatus = curr_cnt_result
											.get(1);
								}

								addLine(curr_cnt_id + fieldSep + sensorValue
										+ fieldSep + sensorStatus);
							}
						}
						break;
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception curr_cnt_id) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	// CURRENT FAULTY
	public void Current_faulty_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest eg) {

		// Same steps as Total_sensor_count_dd, reading currfaultysensorDD.
		SensorsTest sTest = (SensorsTest) eg;
		Hashtable currfaultysensor_name_table = sTest.currfaultysensorDD;

		String currfaultysensor_name_key = "";
		if (info.indexOf("+") >= 0) {
			currfaultysensor_name_key = info.substring(info.indexOf("+") + 1);
		}

		boolean sensor_exist = false;
		if (currfaultysensor_name_table != null) {
			if (currfaultysensor_name_table
					.containsKey(currfaultysensor_name_key)) {

				sensor_exist = true;
			}
			if (sensor_exist) {
				Enumeration time_cnt_keys = currfaultysensor_name_table.keys();
				while (time_cnt_keys.hasMoreElements()) {
					String curr_sensor_key = (String) time_cnt_keys
							.nextElement();
					if (curr_sensor_key
							.equalsIgnoreCase(currfaultysensor_name_key)) {
						Hashtable curr_time_cnt_dd = (Hashtable) currfaultysensor_name_table
								.get(curr_sensor_key);
						if (curr_time_cnt_dd != null) {

							Enumeration time_cnt_ids = curr_time_cnt_dd.keys();
							while (time_cnt_ids.hasMoreElements()) {
								String curr_cnt_id = (String) time_cnt_ids
										.nextElement();
								ArrayList<String> curr_cnt_result = (ArrayList<String>) curr_time_cnt_dd
										.get(curr_cnt_id);
								String sensorValue = "";
								String sensorStatus = "";
								// A list like ["7"] with only one element yields an empty value
								// and an empty status, not "7".
								if ((curr_cnt_result != null)
										&& (curr_cnt_result.size() >= 2)) {
									sensorValue = curr_cnt_result
											.get(0);
									sensorStatus = curr_cnt_result
											.get(1);
								}

								addLine(curr_cnt_id + fieldSep + sensorValue
										+ fieldSep + sensorStatus);
							}
						}
						break;
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception Curr_faulty) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// CURRENT ABSENT

	public void Current_absent_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest eg) {

		// Same steps as Total_sensor_count_dd, reading currabsentsensorDD.
		SensorsTest sTest = (SensorsTest) eg;
		Hashtable currabsentsensor_name_table = sTest.currabsentsensorDD;

		String currabsentsensor_name_key = "";
		if (info.indexOf("+") >= 0) {
			currabsentsensor_name_key = info.substring(info.indexOf("+") + 1);
		}

		boolean sensor_exist = false;
		if (currabsentsensor_name_table != null) {
			if (currabsentsensor_name_table
					.containsKey(currabsentsensor_name_key)) {

				sensor_exist = true;
			}
			if (sensor_exist) {
				Enumeration time_cnt_keys = currabsentsensor_name_table.keys();
				while (time_cnt_keys.hasMoreElements()) {
					String curr_sensor_key = (String) time_cnt_keys
							.nextElement();
					if (curr_sensor_key
							.equalsIgnoreCase(currabsentsensor_name_key)) {
						Hashtable curr_time_cnt_dd = (Hashtable) currabsentsensor_name_table
								.get(curr_sensor_key);
						if (curr_time_cnt_dd != null) {

							Enumeration time_cnt_ids = curr_time_cnt_dd.keys();
							while (time_cnt_ids.hasMoreElements()) {
								String curr_cnt_id = (String) time_cnt_ids
										.nextElement();
								ArrayList<String> curr_cnt_result = (ArrayList<String>) curr_time_cnt_dd
										.get(curr_cnt_id);
								String sensorValue = "";
								String sensorStatus = "";
								if ((curr_cnt_result != null)
										&& (curr_cnt_result.size() >= 2)) {
									sensorValue = curr_cnt_result
											.get(0);
									sensorStatus = curr_cnt_result
											.get(1);
								}

								// Every row has exactly two fieldSep separators, whatever the list
								// held, so each row splits into three fields.
								addLine(curr_cnt_id + fieldSep + sensorValue
										+ fieldSep + sensorStatus);
							}
						}
						break;
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception Curr_absent) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// Current unknown

	public void Current_Unknown_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest eg) {

		// Same steps as Total_sensor_count_dd, reading currunknownsensorDD.
		SensorsTest sTest = (SensorsTest) eg;
		Hashtable currunknownsensor_name_table = sTest.currunknownsensorDD;

		String currunknownsensor_name_key = "";
		if (info.indexOf("+") >= 0) {
			currunknownsensor_name_key = info.substring(info.indexOf("+") + 1);
		}

		boolean sensor_exist = false;
		if (currunknownsensor_name_table != null) {
			if (currunknownsensor_name_table
					.containsKey(currunknownsensor_name_key)) {

				sensor_exist = true;
			}
			if (sensor_exist) {
				Enumeration time_cnt_keys = currunknownsensor_name_table
						.keys();
				while (time_cnt_keys.hasMoreElements()) {
					String curr_sensor_key = (String) time_cnt_keys
							.nextElement();
					if (curr_sensor_key
							.equalsIgnoreCase(currunknownsensor_name_key)) {
						Hashtable curr_time_cnt_dd = (Hashtable) currunknownsensor_name_table
								.get(curr_sensor_key);
						if (curr_time_cnt_dd != null) {

							Enumeration time_cnt_ids = curr_time_cnt_dd.keys();
							while (time_cnt_ids.hasMoreElements()) {
								String curr_cnt_id = (String) time_cnt_ids
										.nextElement();
								ArrayList<String> curr_cnt_result = (ArrayList<String>)

								curr_time_cnt_dd.get(curr_cnt_id);
								String sensorValue = "";
								String sensorStatus = "";
								if ((curr_cnt_result != null)
										&& (curr_cnt_result.size() >= 2)) {
									sensorValue = curr_cnt_result
											.get(0);
									sensorStatus = curr_cnt_result
											.get(1);
								}

								addLine(curr_cnt_id + fieldSep + sensorValue
										+ fieldSep + sensorStatus);
							}
						}
						// Ends the outer search after the first matching sensor; later keys are
						// never examined.
						break;
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception Curr_unkwown) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// New Normal

	public void New_normal_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest eg) {

		// Same steps as Total_sensor_count_dd, reading newnormalSensorDD.
		SensorsTest sTest = (SensorsTest) eg;
		Hashtable newnormalsensor_name_table = sTest.newnormalSensorDD;

		String newnormalsensor_name_key = "";
		if (info.indexOf("+") >= 0) {
			// Only the first "+" splits: "x+y+z" looks up "y+z".
			newnormalsensor_name_key = info.substring(info.indexOf("+") + 1);
		}

		boolean sensor_exist = false;
		if (newnormalsensor_name_table != null) {
			if (newnormalsensor_name_table.containsKey(newnormalsensor_name_key)) {

				sensor_exist = true;
			}
			if (sensor_exist) {
				Enumeration time_cnt_keys = newnormalsensor_name_table.keys();
				while (time_cnt_keys.hasMoreElements()) {
					String new_sensor_key = (String) time_cnt_keys
							.nextElement();
					if (new_sensor_key.equalsIgnoreCase(newnormalsensor_name_key)) {
						Hashtable new_time_cnt_dd = (Hashtable) newnormalsensor_name_table
								.get(new_sensor_key);
						if (new_time_cnt_dd != null) {

							Enumeration time_cnt_ids = new_time_cnt_dd.keys();
							while (time_cnt_ids.hasMoreElements()) {
								String new_cnt_id = (String) time_cnt_ids
										.nextElement();
								ArrayList<String> new_cnt_result = (ArrayList<String>) new_time_cnt_dd
										.get(new_cnt_id);
								String sensorValue = "";
								String sensorStatus = "";
								if ((new_cnt_result != null)
										&& (new_cnt_result.size() >= 2)) {
									sensorValue = new_cnt_result
											.get(0);
									sensorStatus = new_cnt_result
											.get(1);
								}

								addLine(new_cnt_id + fieldSep + sensorValue
										+ fieldSep + sensorStatus);
							}
						}
						break;
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception New_normal) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// New Unknown

	public void New_unknown_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest eg) {

		// Same steps as Total_sensor_count_dd, reading newunknownsensorDD.
		SensorsTest sTest = (SensorsTest) eg;
		Hashtable newunknownsensor_name_table = sTest.newunknownsensorDD;

		String newunknownsensor_name_key = "";
		if (info.indexOf("+") >= 0) {
			newunknownsensor_name_key = info.substring(info.indexOf("+") + 1);
		}

		boolean sensor_exist = false;
		if (newunknownsensor_name_table != null) {
			// A null table or a missing key skips straight to the upload with no rows added.
			if (newunknownsensor_name_table.containsKey(newunknownsensor_name_key)) {

				sensor_exist = true;
			}
			if (sensor_exist) {
				Enumeration time_cnt_keys = newunknownsensor_name_table.keys();
				while (time_cnt_keys.hasMoreElements()) {
					String new_sensor_key = (String) time_cnt_keys
							.nextElement();
					if (new_sensor_key.equalsIgnoreCase(newunknownsensor_name_key)) {
						Hashtable new_time_cnt_dd = (Hashtable) newunknownsensor_name_table
								.get(new_sensor_key);
						if (new_time_cnt_dd != null) {

							Enumeration time_cnt_ids = new_time_cnt_dd.keys();
							while (time_cnt_ids.hasMoreElements()) {
								String new_cnt_id = (String) time_cnt_ids
										.nextElement();
								ArrayList<String> new_cnt_result = (ArrayList<String>) new_time_cnt_dd
										.get(new_cnt_id);
								String sensorValue = "";
								String sensorStatus = "";
								if ((new_cnt_result != null)
										&& (new_cnt_result.size() >= 2)) {
									sensorValue = new_cnt_result
											.get(0);
									sensorStatus = new_cnt_result
											.get(1);
								}

								addLine(new_cnt_id + fieldSep + sensorValue
										+ fieldSep + sensorStatus);
							}
						}
						break;
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception New_unknown) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// New Faulty

	public void New_faulty_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest eg) {

		// Same steps as Total_sensor_count_dd, reading newfaultysensorDD.
		SensorsTest sTest = (SensorsTest) eg;
		Hashtable newfaultysensor_name_table = sTest.newfaultysensorDD;

		String newfaultysensor_name_key = "";
		if (info.indexOf("+") >= 0) {
			newfaultysensor_name_key = info.substring(info.indexOf("+") + 1);
		}

		boolean sensor_exist = false;
		if (newfaultysensor_name_table != null) {
			if (newfaultysensor_name_table.containsKey(newfaultysensor_name_key)) {

				sensor_exist = true;
			}
			if (sensor_exist) {
				Enumeration time_cnt_keys = newfaultysensor_name_table.keys();
				while (time_cnt_keys.hasMoreElements()) {
					String new_sensor_key = (String) time_cnt_keys
							.nextElement();
					if (new_sensor_key.equalsIgnoreCase(newfaultysensor_name_key)) {
						Hashtable new_time_cnt_dd = (Hashtable) newfaultysensor_name_table
								.get(new_sensor_key);
						if (new_time_cnt_dd != null) {

							Enumeration time_cnt_ids = new_time_cnt_dd.keys();
							while (time_cnt_ids.hasMoreElements()) {
								String new_cnt_id = (String) time_cnt_ids
										.nextElement();
								ArrayList<String> new_cnt_result = (ArrayList<String>) new_time_cnt_dd
										.get(new_cnt_id);
								String sensorValue = "";
								String sensorStatus = "";
								if ((new_cnt_result != null)
										&& (new_cnt_result.size() >= 2)) {
									sensorValue = new_cnt_result
											.get(0);
									sensorStatus = new_cnt_result
											.get(1);
								}

								addLine(new_cnt_id + fieldSep + sensorValue
										+ fieldSep + sensorStatus);
							}
						}
						break;
					}
				}
			}
		}

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception New_faulty) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	// New Absent

	public void New_absent_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest eg) {

		// Same steps as Total_sensor_count_dd, reading newabsentsensorDD, the last of the nine
		// tables.
		SensorsTest sTest = (SensorsTest) eg;
		Hashtable newabsentsensor_name_table = sTest.newabsentsensorDD;

		String newabsentsensor_name_key = "";
		if (info.indexOf("+") >= 0) {
			newabsentsensor_name_key = info.substring(info.indexOf("+") + 1);
		}

		boolean sensor_exist = false;
		if (newabsentsensor_name_table != null) {
			if (newabsentsensor_name_table.containsKey(newabsentsensor_name_key)) {

				sensor_exist = true;
			}
			if (sensor_exist) {
				Enumeration time_cnt_keys = newabsentsensor_name_table.keys();
				while (time_cnt_keys.hasMoreElements()) {
					String new_sensor_key = (String) time_cnt_keys
							.nextElement();
					if (new_sensor_key.equalsIgnoreCase(newabsentsensor_name_key)) {
						Hashtable new_time_cnt_dd = (Hashtable) newabsentsensor_name_table
								.get(new_sensor_key);
						if (new_time_cnt_dd != null) {

							Enumeration time_cnt_ids = new_time_cnt_dd.keys();
							while (time_cnt_ids.hasMoreElements()) {
								String new_cnt_id = (String) time_cnt_ids
										.nextElement();
								ArrayList<String> new_cnt_result = (ArrayList<String>) new_time_cnt_dd
										.get(new_cnt_id);
								String sensorValue = "";
								String sensorStatus = "";
								if ((new_cnt_result != null)
										&& (new_cnt_result.size() >= 2)) {
									sensorValue = new_cnt_result
											.get(0);
									sensorStatus = new_cnt_result
											.get(1);
								}

								addLine(new_cnt_id + fieldSep + sensorValue
										+ fieldSep + sensorStatus);
							}
						}
						break;
					}
				}
			}
		}

		// uploadStatus is updated here only when uploadResults returns; an exception leaves the
		// value from the earlier call.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception New_absent) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
