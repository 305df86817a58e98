package unnamed;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads drive and host group figures from the storage array's REST API and reshapes them into
 * tables keyed by "measures" and "ddMeasures". apiToken must be set before either method is
 * called, because it is what opens the session.
 */
public class PureStorageBase extends GenericTest {
	protected String apiToken = null;
	protected String logMessage = null;

	/**
	 * Returns null when the API version, session or response is missing. Otherwise it returns a
	 * table whose "measures" entry maps "type/drive" to a one-element status code list. Its
	 * "ddMeasures" entry maps the same key to [capacity in MB, last failure, last evacuation,
	 * details]. If the response holds no drives, the returned table has neither key.
	 */
	public Hashtable getPureDriveStatusAndCapacity(String pureAPIVersion,
			boolean debugMode) {
		String sessionName = "[getPureDriveStatusAndCapacity] :";

		// Rows are keyed by drive name, so a repeated name keeps only the last row read. Each list
		// holds type, status, capacity, last failure, last evacuation and details in that order,
		// and the second loop reads them back by these positions.
		Hashtable<String, ArrayList<String>> htDriveList = new Hashtable<String, ArrayList<String>>();
		String methodName = "drive";

		String type = "";
		String status = "";
		String capacity = "";
		String lastFailure = "";
		String lastEvacCompleted = "";
		String details = "";

		String responseString = null;
		JSONArray jsonArrays = null;
		Hashtable measuresTable = null;
		Hashtable dataDrainTable = null;

		String sessionCookie = null;

		Hashtable<String, Hashtable> htValueList = new Hashtable<String, Hashtable>();

		try {
			// Error handling
			if (pureAPIVersion == null || pureAPIVersion.trim().length() == 0) {

				logMessage = sessionName
						+ "Could not get the API Version,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			// Open a session with the API token
			sessionCookie = this.startSession(this.apiToken, pureAPIVersion);

			if (sessionCookie == null || sessionCookie.trim().length() == 0) {

				logMessage = sessionName
						+ "Could not get session ID ,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}

			responseString = this.getURLDetails(pureAPIVersion, sessionCookie,
					methodName);

			if (responseString == null || responseString.trim().length() == 0) {

				logMessage = sessionName
						+ "Response for method is null or empty ,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}

			JSONObject jsonObject = null;

			try {
				// If parsing fails, jsonArrays stays null. The length call below then throws, the
				// outer catch logs it, and an empty table is returned after the session is
				// deleted.
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException jsonException) {

				logMessage = sessionName + " JSONException while parsing "
						+ "responseString :";
				printOutStackTrace(logMessage, jsonException);
				logMessage = "";

				jsonException.printStackTrace();
			}

			jsonObject = null;
			printOut(sessionName + " jsonArrays.length() :"
					+ jsonArrays.length());
			for (int i = 0; i < jsonArrays.length(); i++) {
				// A bad element is logged and skipped, so one malformed drive does not drop the
				// others.
				try {
					jsonObject = jsonArrays.getJSONObject(i);

					printOut(sessionName + " API Result for individual"
							+ " from Drive : " + jsonObject, debug);

					String name = getValueFromJSONObject(jsonObject, "name");

					type = getValueFromJSONObject(jsonObject, "type");

					status = getValueFromJSONObject(jsonObject, "status");

					capacity = getValueFromJSONObject(jsonObject, "capacity");

					lastFailure = getValueFromJSONObject(jsonObject,
							"last_failure");

					lastEvacCompleted = getValueFromJSONObject(jsonObject,
							"last_evac_completed");

					details = getValueFromJSONObject(jsonObject, "details");

					ArrayList<String> arrayList = new ArrayList<String>();

					arrayList.add(type);
					arrayList.add(status);
					arrayList.add(capacity);
					arrayList.add(lastFailure);
					arrayList.add(lastEvacCompleted);
					arrayList.add(details);

					htDriveList.put(name, arrayList);

					printOut(sessionName + "  Drive Name  \t\t:" + name);
					printOut(sessionName + "  Type \t\t\t:" + type);
					printOut(sessionName + "  Status \t\t\t:" + status);
					printOut(sessionName + "  Capacity\t\t\t:" + capacity);
					printOut(sessionName + "  LastFailure \t\t:"
							+ lastFailure);
					printOut(sessionName + "  LastEvacCompleted \t:"
							+ lastEvacCompleted);
					printOut(sessionName + "  Details \t\t\t:" + details);

				} catch (JSONException jsonException) {
					logMessage = sessionName + "JSONException while parsing "
							+ "JSONObjects :";
					printOutStackTrace(logMessage, jsonException);
					logMessage = "";

					jsonException.printStackTrace();
				}
			}// end of for loop

			// These variables are reused in the second pass, so they are cleared to keep values
			// from the parse loop from leaking into it.
			type = "";
			status = "";
			capacity = "";
			lastFailure = "";
			lastEvacCompleted = "";
			details = "";

			if (htDriveList != null && !htDriveList.isEmpty()
					&& htDriveList.size() > 0) {

				measuresTable = new Hashtable<String, ArrayList<Double>>();
				dataDrainTable = new Hashtable<String, ArrayList<Object>>();

				Enumeration htDriveListKey = htDriveList.keys();
				ArrayList<String> arrayList = null;

				while (htDriveListKey != null
						&& htDriveListKey.hasMoreElements()) {

					String driveName = (String) htDriveListKey.nextElement();

					if (driveName == null || driveName.trim().length() == 0) {
						logMessage = sessionName + " Drive name null or empty ,"
								+ ",Could not proceed further ,"
								+ "So test returning";
						printOut(logMessage, debug);
						putErrorMessageToLogfile(logMessage);
						logMessage = "";
						// Skips only this entry. Despite the log text, the remaining drives are
						// still processed.
						continue;
					}

					arrayList = htDriveList.get(driveName);

					if (arrayList != null && arrayList.size() > 0) {

						printOut("Drive name " + driveName);

						// Stays -1 for any status not listed below, so an unknown status is
						// reported as -1 rather than dropped.
						double staus = -1;
						type = arrayList.get(0) + "";
						status = arrayList.get(1) + "";
						capacity = arrayList.get(2) + "";
						lastFailure = arrayList.get(3) + "";
						// An epoch timestamp means no such event happened
						if (lastFailure
								.equalsIgnoreCase("1970-01-01T00:00:00Z")) {
							lastFailure = "-";
						}
						lastEvacCompleted = arrayList.get(4) + "";

						if (lastEvacCompleted
								.equalsIgnoreCase("1970-01-01T00:00:00Z")) {
							lastEvacCompleted = "-";
						}

						details = arrayList.get(5) + "";

						// details arrives as a string, so a JSON null may show up as the text
						// "null". Both that and "none" are shown as "-".
						if (details == null || details.trim().length() == 0
								|| details.equalsIgnoreCase("null")
								|| details.equalsIgnoreCase("none")) {
							details = "-";
						}

						printOut("Staus   :" + status);

						// Map the drive status to a numeric code
						if (status != null && status.trim().length() > 0) {
							status = status.trim();
							if (status.equalsIgnoreCase("unused")) {
								staus = 5;
							} else if (status
									.equalsIgnoreCase("empty")) {
								staus = 4;
							} else if (status
									.equalsIgnoreCase("healthy")) {
								staus = 3;
							} else if (status
									.equalsIgnoreCase("identifying")) {
								staus = 2;
							} else if (status
									.equalsIgnoreCase("unrecognized")) {
								staus = 1;
							} else if (status
									.equalsIgnoreCase("failed")) {
								staus = 0;
							}
						}

						double capacityInMB = 0;

						capacityInMB = convertBytesToMB(capacity);

						ArrayList<Double> a = new ArrayList<Double>();
						a.add(new Double(staus));
						ArrayList<Object> dataDrain = new ArrayList<Object>();
						dataDrain.add(new Double(capacityInMB));
						dataDrain.add(lastFailure);
						dataDrain.add(lastEvacCompleted);
						dataDrain.add(details);

						if (type != null && type.trim().length() > 0) {
							type = type.trim();
						}

						// An unused drive with type "-" is keyed as "Unused/<name>" and gets only
						// a status entry. It is left out of ddMeasures, so the two tables can hold
						// different key sets.
						if (type.equalsIgnoreCase("-")
								&& status.equalsIgnoreCase("unused")) {

							if (driveName != null
									&& driveName.trim().length() > 0) {
								driveName = driveName.trim();
								measuresTable.put("Unused" + "/" + driveName, a);
							}
						} else {
							if (driveName != null
									&& driveName.trim().length() > 0) {
								driveName = driveName.trim();
								measuresTable.put(type + "/" + driveName, a);
								dataDrainTable.put(type + "/" + driveName,
										dataDrain);
							}
						}

					}

					// These puts run on every pass with the same two table objects, so the result
					// is the same as putting them once. They are reached only when at least one
					// drive name was read.
					htValueList.put("measures", measuresTable);
					htValueList.put("ddMeasures", dataDrainTable);

				}// end of while loop
			}// end of if

		} // end of parsing block
		catch (Exception jsonException) {
			logMessage = sessionName + "Exception happened while "
					+ " parsing the outputs :";
			printOutStackTrace(logMessage, jsonException);
			logMessage = "";

			jsonException.printStackTrace();

		}
		printOut(sessionName + "  Output Hashtable :"
				+ htValueList.toString());
		printOut(sessionName
				+ "Calling session invalidate process after collecting "
				+ "informations");
		// Runs even after the parse or loop failed, so any session that was opened is closed. The
		// early returns above exit before this point.
		this.deleteSession(sessionCookie, pureAPIVersion);

		return htValueList;
	}
	/**
	 * Returns null when the API version, session or response is missing. Otherwise "measures" maps
	 * each host group to [size, volumes, snapshots, total, free, used %, free %], with the first
	 * five values in MB. "ddMeasures" maps each group to [thin provisioning, data reduction, total
	 * reduction], each rounded to 2 places. Unlike the drive method, an empty response still
	 * yields both keys holding empty tables.
	 */
	public Hashtable getPureHostGroupCapacity(String pureAPIVersion,
			boolean debugMode) {
		String sessionName = "[getPureHostGroupCapacity] :";

		Hashtable<String, ArrayList<String>> htHostGroupList = null;

		// space=true asks the API for the space fields read below, such as size, volumes,
		// snapshots and the reduction ratios.
		String methodName = "hgroup?space=true";

		String hostGrpName = "";
		String capacity = "";
		String thinProvisioning = "";
		String dataReductionString = "";
		String totalReductionString = "";
		String volumes = "";
		String totalSnapShot = "";
		String total = "";

		String responseString = null;
		JSONArray jsonArrays = null;
		Hashtable measuresTable = null;
		Hashtable dataDrainTable = null;

		String sessionCookie = null;

		Hashtable<String, Hashtable> htValueList = new Hashtable<String, Hashtable>();

		try {

			htHostGroupList = new Hashtable<String, ArrayList<String>>();
			// Error handling
			if (pureAPIVersion == null || pureAPIVersion.trim().length() == 0) {

				logMessage = sessionName
						+ "Could not get the API Version,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}
			// Open a session with the API token

			sessionCookie = this.startSession(this.apiToken, pureAPIVersion);

			if (sessionCookie == null || sessionCookie.trim().length() == 0) {

				logMessage = sessionName
						+ "Could not get session ID ,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				return null;
			}

			responseString = this.getURLDetails(pureAPIVersion, sessionCookie,
					methodName);

			if (responseString == null || responseString.trim().length() == 0) {

				logMessage = sessionName
						+ "Response for method is null or empty ,"
						+ "Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}

			JSONObject jsonObject = null;

			try {
				jsonArrays = new JSONArray(responseString);
			} catch (JSONException jsonException) {

				logMessage = sessionName + " JSONException while parsing "
						+ "responseString :";
				printOutStackTrace(logMessage, jsonException);
				logMessage = "";

				jsonException.printStackTrace();
			}

			jsonObject = null;
			printOut(sessionName + " jsonArrays.length() :"
					+ jsonArrays.length());
			for (int i = 0; i < jsonArrays.length(); i++) {
				try {
					jsonObject = jsonArrays.getJSONObject(i);

					printOut(sessionName + " API Result for individual from "
							+ "Host group : " + jsonObject, debug);

					hostGrpName = getValueFromJSONObject(jsonObject, "name");

					capacity = getValueFromJSONObject(jsonObject, "size");

					thinProvisioning = getValueFromJSONObject(jsonObject,
							"thin_provisioning");

					dataReductionString = getValueFromJSONObject(jsonObject,
							"data_reduction");

					totalReductionString = getValueFromJSONObject(jsonObject,
							"total_reduction");

					volumes = getValueFromJSONObject(jsonObject, "volumes");
					totalSnapShot = getValueFromJSONObject(jsonObject,
							"snapshots");
					total = getValueFromJSONObject(jsonObject, "total");

					// The order is size, thin provisioning, data reduction, total reduction,
					// volumes, snapshots, total. The second loop reads these back by index 0 to 6.
					ArrayList<String> arrayList = new ArrayList<String>();

					arrayList.add(capacity);
					arrayList.add(thinProvisioning);
					arrayList.add(dataReductionString);
					arrayList.add(totalReductionString);
					arrayList.add(volumes);
					arrayList.add(totalSnapShot);
					arrayList.add(total);

					// Keyed by group name, so a repeated name keeps only the last row read.
					htHostGroupList.put(hostGrpName, arrayList);

					printOut(sessionName + "  Host Group Name  :" + hostGrpName);
					printOut(sessionName + "  Capacity\t\t\t:" + capacity);
					printOut(sessionName + "  ThinProvisioning :"
							+ thinProvisioning);
					printOut(sessionName + "  DataReduction \t:"
							+ dataReductionString);
					printOut(sessionName + "  TotalReduction \t:"
							+ totalReductionString);

					printOut(sessionName + "  Volumes \t\t\t:" + volumes);
					printOut(sessionName + "  Snapshots \t\t:"
							+ totalSnapShot);
					printOut(sessionName + "  Total \t\t\t:" + total);

				} catch (JSONException jsonException) {
					logMessage = sessionName + "JSONException while parsing "
							+ "JSONObjects :";
					printOutStackTrace(logMessage, jsonException);
					logMessage = "";

					jsonException.printStackTrace();
				}
			}// end of for loop

			hostGrpName = "";
			capacity = "";
			thinProvisioning = "";
			dataReductionString = "";
			totalReductionString = "";
			volumes = "";
			totalSnapShot = "";
			total = "";

			if (htHostGroupList != null && !htHostGroupList.isEmpty()
					&& htHostGroupList.size() > 0) {

				measuresTable = new Hashtable<String, ArrayList<Double>>();
				dataDrainTable = new Hashtable<String, ArrayList<Double>>();
				Enumeration htHostGroupNameSet = htHostGroupList.keys();
				ArrayList<String> arrayList = null;

				while (htHostGroupNameSet != null
						&& htHostGroupNameSet.hasMoreElements()) {

					String hostGroupName = (String) htHostGroupNameSet
							.nextElement();

					if (hostGroupName == null
							|| hostGroupName.trim().length() == 0) {
						logMessage = sessionName + " Host group name null or"
								+ " empty ," + ",Could not proceed further ,"
								+ "So test returning";
						printOut(logMessage, debug);
						putErrorMessageToLogfile(logMessage);
						logMessage = "";
						continue;
					}

					arrayList = htHostGroupList.get(hostGroupName);
					// Every index from 0 to 6 is read, so each stored list must hold all seven
					// values.
					capacity = arrayList.get(0) + "";
					thinProvisioning = arrayList.get(1) + "";
					dataReductionString = arrayList.get(2) + "";
					totalReductionString = arrayList.get(3) + "";
					volumes = arrayList.get(4) + "";
					totalSnapShot = arrayList.get(5) + "";
					total = arrayList.get(6) + "";

					printOut("Host group name " + hostGroupName);
					double capacityInMB = 0;
					double volumeCapacity;
					double snapshotCapacity;
					double totalValue;
					capacityInMB = convertBytesToMB(capacity);
					printOut(sessionName + "  Capacity in MB :" + capacityInMB);

					volumeCapacity = convertBytesToMB(volumes);
					printOut(sessionName + "  Volume Capacity in MB :"
							+ volumeCapacity);

					snapshotCapacity = convertBytesToMB(totalSnapShot);
					printOut(sessionName + "  SnapShot Capacity in MB :"
							+ snapshotCapacity);
					printOut(sessionName + "  Total   :" + total);
					totalValue = convertBytesToMB(total);

					ArrayList<Double> a = new ArrayList<Double>();
					a.add(new Double(capacityInMB));
					a.add(new Double(volumeCapacity));
					a.add(new Double(snapshotCapacity));
					a.add(new Double(totalValue));

					// Free space is size minus total used. For example, a size of 1000 MB with 250
					// MB used gives 750 MB free, 25.0 % used and 75.0 % free.
					double freeCapacity = capacityInMB - totalValue;
					double usedPercentage = 0;
					double freePercentage = 0;
					// Guards the division. When the size is 0 or negative, both percentages stay 0
					// and free capacity is left unrounded.
					if (capacityInMB > 0) {
						freeCapacity = roundDouble(freeCapacity, 2);
						usedPercentage = roundDouble( ((totalValue / capacityInMB) * 100) ,2);
						freePercentage = roundDouble( (( freeCapacity/capacityInMB) * 100) ,2);
					}
					printOut(sessionName + "  Free Capacity       :"
							+ freeCapacity);
					printOut(sessionName + "  Used Capacity in %  :"
							+ usedPercentage);
					printOut(sessionName + "  Free Capacity in %  :"
							+ freePercentage);
					a.add(new Double(freeCapacity));
					a.add(new Double(usedPercentage));
					a.add(new Double(freePercentage));

					printOut(sessionName + "  Thin Provisioning  :"
							+ thinProvisioning);
					printOut(sessionName + "  Data Reduction     :"
							+ dataReductionString);
					printOut(sessionName + "  Total Reduction    :"
							+ totalReductionString);

					ArrayList<Double> dataValue1 = new ArrayList<Double>();
					double tinProvisin = 0;
					tinProvisin = roundDouble(convertToDouble(thinProvisioning),
							2);
					double dataReduction = 0;
					dataReduction = roundDouble(
							convertToDouble(dataReductionString), 2);
					double totalReduction = 0;
					totalReduction = roundDouble(
							convertToDouble(totalReductionString), 2);
					dataValue1.add(new Double(tinProvisin));
					dataValue1.add(new Double(dataReduction));
					dataValue1.add(new Double(totalReduction));
					// The trimmed name becomes the key, so " hg1 " and "hg1" collapse into one
					// entry, and the last one processed wins.
					if (hostGroupName != null
							&& hostGroupName.trim().length() > 0) {
						hostGroupName = hostGroupName.trim();
						measuresTable.put(hostGroupName, a);

						dataDrainTable.put(hostGroupName, dataValue1);
					}

				}// end of host group name set while loop

				htValueList.put("measures", measuresTable);
				htValueList.put("ddMeasures", dataDrainTable);

			}// end of if

			else {
				measuresTable = new Hashtable<String, ArrayList<Double>>();
				dataDrainTable = new Hashtable<String, ArrayList<Double>>();

				htValueList.put("measures", measuresTable);
				htValueList.put("ddMeasures", dataDrainTable);
			}

		} // end of parsing block
		catch (Exception jsonException) {
			logMessage = sessionName + "Exception happened while "
					+ " parsing the outputs :";
			printOutStackTrace(logMessage, jsonException);
			logMessage = "";

			jsonException.printStackTrace();

		}
		printOut(sessionName + "  Output Hashtable :"
				+ htValueList.toString());
		printOut(sessionName
				+ "Calling session invalidate process after collecting "
				+ "informations");
		this.deleteSession(sessionCookie, pureAPIVersion);

		return htValueList;
	}
}
