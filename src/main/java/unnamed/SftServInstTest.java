/*
 * Counts software and system changes on one host for each run and keeps the matching raw records
 * for detail reports. computeMeasures first takes event lists already stored in
 * EventFilterBase.ignoredEventHash under this host's reportingName, then reads two event logs
 * through readLogs and sorts their rows by event id. The eight counts go to addNewMeasure in a
 * fixed order, and the eight record lists go into ddHash, which SftServInstTest_DD reads by the
 * same keys. The instance keeps state between runs: the first call ignores Setup log rows, and
 * freeTest drops the stored lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SftServInstTest extends EventLogRecordBase {
	/**
	 * Maps each measure key to the list of "~*~"-joined records from the latest run;
	 * computeMeasures overwrites each key on every pass that reaches the puts, and freeTest
	 * empties it.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Stays true until the first pass gets past the Setup log read; while true, Setup rows are not
	 * counted.
	 */
	boolean isFirstTimeFlag = true;

	/**
	 * Passes the arguments to the base class and sets inherited flags; measureCount comes from the
	 * base class and is not set here.
	 */
	public SftServInstTest(String argsHash[]) {
		super(argsHash);
		setMeasureCount(measureCount);
		fixedTestPeriod = true;
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable argsHash) {
		// Agentless mode returns before any work, so no measure is added and ddHash keeps the
		// previous run's lists.
		if (meAgentless) {
			return;
		}

		ArrayList appInstallRecords = new ArrayList();
		ArrayList appUpdateRecords = new ArrayList();
		ArrayList appRemoveRecords = new ArrayList();
		ArrayList newFilterDriverRecords = new ArrayList();
		ArrayList newServiceRecords = new ArrayList();
		ArrayList winUpdateInstalledRecords = new ArrayList();
		ArrayList newMsiRecords = new ArrayList();
		ArrayList updatePkgRecords = new ArrayList();

		// Each count starts at -5 and keeps that value when its source is not found, so it differs
		// from 0, which means the source was found with no matching events.
		double newFilterDriverCount = -5;
		double newServiceCount = -5;
		double newMsiFileCount = -5;
		double newAppCount = -5;
		double updatedAppCount = -5;
		double removedAppCount = -5;
		double updatePkgCount = -5;
		double winUpdateCount = -5;

		try {
			// One table per log for this host; each maps a "Source:EventId" key to an ArrayList of
			// records.
			Hashtable appHash = (Hashtable) EventFilterBase.ignoredEventHash.get(reportingName + ":application");
			Hashtable sysHash = (Hashtable) EventFilterBase.ignoredEventHash.get(reportingName + ":system");

			if (appHash != null) {
				ArrayList events = (ArrayList) appHash.get("MsiInstaller:1022");
				// A missing key is treated as an empty list, so the count becomes 0 rather than
				// staying -5.
				if (events == null)
					events = new ArrayList();

				newMsiRecords.addAll(events);

				events = (ArrayList) appHash.get("MsiInstaller:1033");
				if (events == null)
					events = new ArrayList();

				newMsiRecords.addAll(events);

				// Sum of both MSI lists, e.g. two 1022 records and one 1033 record give 3.
				newMsiFileCount = newMsiRecords.size();
			}

			if (sysHash != null) {
				ArrayList events = (ArrayList) sysHash.get("FilterManager:6");
				if (events == null)
					events = new ArrayList();

				newFilterDriverRecords.addAll(events);

				events = (ArrayList) sysHash.get("Service Control Manager:7045");
				if (events == null)
					events = new ArrayList();

				newServiceRecords.addAll(events);

				events = (ArrayList) sysHash.get("WindowsUpdateClient:19");
				if (events == null)
					events = new ArrayList();

				winUpdateInstalledRecords.addAll(events);

				// The three system counts are set together, so all stay -5 when the system table
				// is absent.
				newFilterDriverCount = newFilterDriverRecords.size();
				newServiceCount = newServiceRecords.size();
				winUpdateCount = winUpdateInstalledRecords.size();
			}


			/* Content Under Microsoft-Windows-ApplicationExperience/Program-Inventory is
			 * categorized as
			 *
			 * 		903/904 => New APP Install Case
			 * 		905/906 => Update APP Information
			 * 		907/908 => Remove APP
			 *
			 * */
			String logName = "Microsoft-Windows-ApplicationExperience/Program-Inventory";
			// Each usable row is an ArrayList of exactly eight strings; rows of any other size, or
			// with a null event id, are skipped.
			ArrayList eventLogs = readLogs(logName);
			if (eventLogs != null) {
				int len = eventLogs.size();

				for (int i = 0; i < len; i++) {
					ArrayList currLog = (ArrayList) eventLogs.get(i);

					if (currLog != null && currLog.size() == 8) {
						// 0 : LogName, 1 Time, 2 :Source, 3 Category, 4 : eventid,
						// 5 null, 6 null , 7 : errMessage(reportingName)

						String eventId = ((String) currLog.get(4));

						if (eventId != null) {
							eventId = eventId.trim();
						} else
							continue;

						String logNameLocal = ((String) currLog.get(1));
						String eventCategory = ((String) currLog.get(2));
						String msNullFeild = ((String) currLog.get(5));
						String reportingNameNullFeild = ((String) currLog.get(6));
						// This local hides the inherited reportingName for the rest of the loop
						// body.
						String reportingName = ((String) currLog.get(7));

						// A null field becomes the text "null", e.g. "t", null, null, "r" gives
						// "t~*~null~*~null~*~r".
						String errMessage = logNameLocal + "~*~" + msNullFeild + "~*~" + reportingNameNullFeild + "~*~" + reportingName;

						if (eventCategory.trim().equalsIgnoreCase("Application-Experience")) {
							// Ids are compared after trimming, so " 905 " lands in the update
							// list; ids outside 903 to 908 are dropped.
							if (eventId.equalsIgnoreCase("903") || eventId.equalsIgnoreCase("904")) {
								// new App Install events
								appInstallRecords.add(errMessage);
							} else if (eventId.equalsIgnoreCase("905") || eventId.equalsIgnoreCase("906")) {
								// update App info present
								appUpdateRecords.add(errMessage);
							} else if (eventId.equalsIgnoreCase("907") || eventId.equalsIgnoreCase("908")) {
								// remove App where which is installed
								appRemoveRecords.add(errMessage);
							}
						}
					}
				}

				// These three counts stay -5 only when readLogs returns null.
				newAppCount = appInstallRecords.size();
				updatedAppCount = appUpdateRecords.size();
				removedAppCount = appRemoveRecords.size();
			}

			logName = "Setup";
			eventLogs = readLogs(logName);
			// On the first call the Setup log is still read but its rows are ignored and
			// updatePkgCount stays -5; later calls count rows with id 2 and category Servicing.
			if (eventLogs != null && (isFirstTimeFlag == false)) {
				int len = eventLogs.size();
				for (int i = 0; i < len; i++) {
					ArrayList currLog = (ArrayList) eventLogs.get(i);
					if (currLog != null && currLog.size() == 8) {
						// 0 : LogName, 1 Time, 2 :Source, 3 Category, 4 : eventid,
						// 5 null, 6 null , 7 : errMessage(reportingName)
						String eventId = ((String) currLog.get(4));

						if (eventId != null) {
							eventId = eventId.trim();
						} else {
							continue;
						}

						String logNameLocal = ((String) currLog.get(1));
						String eventCategory = ((String) currLog.get(2));
						String msNullField = ((String) currLog.get(5));
						String reportingNameNullField = ((String) currLog.get(6));
						String reportingName = ((String) currLog.get(7));
						String errMessage = logNameLocal + "~*~" + msNullField + "~*~" + reportingNameNullField + "~*~" + reportingName;
						if (eventId.trim().equalsIgnoreCase("2") && eventCategory.trim().equalsIgnoreCase("Servicing")) {
							// new hotfix Installed
							updatePkgRecords.add(errMessage);
						}
					}
				}
				updatePkgCount = updatePkgRecords.size();
			}
			if (isFirstTimeFlag) {
				isFirstTimeFlag = false;
			}

			// These keys are the ones SftServInstTest_DD passes to parseData; renaming one here
			// needs the same change there.
			ddHash.put("NewKernalFilterDriver", newFilterDriverRecords);
			ddHash.put("NewWindowsService", newServiceRecords);
			ddHash.put("NewMSIfileInstalled", newMsiRecords);
			ddHash.put("NewAppInstall", appInstallRecords);
			ddHash.put("UpdatedApp", appUpdateRecords);
			ddHash.put("RemovedApp", appRemoveRecords);
			ddHash.put("UpdatePackagesInstalled", updatePkgRecords);
			ddHash.put("NewWindowsUpdateInstalled", winUpdateInstalledRecords);

			// The order here is the order addNewMeasure receives: filter drivers, services, MSI
			// files, new, updated and removed apps, update packages, Windows updates.
			ArrayList measuresToUpload = new ArrayList();
			measuresToUpload.add(new Double(newFilterDriverCount));
			measuresToUpload.add(new Double(newServiceCount));
			measuresToUpload.add(new Double(newMsiFileCount));
			measuresToUpload.add(new Double(newAppCount));
			measuresToUpload.add(new Double(updatedAppCount));
			measuresToUpload.add(new Double(removedAppCount));
			measuresToUpload.add(new Double(updatePkgCount));
			measuresToUpload.add(new Double(winUpdateCount));

			addNewMeasure(measuresToUpload);
		} catch (Exception ex) {
			// Any exception above ends the pass here and its stack trace text is logged against
			// entity.
			String err = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, err);
		}
	}

	public static void main(String argsHash[]) {
		// Runs one pass from the command line with an empty argument table.
		SftServInstTest t = new SftServInstTest(argsHash);
		t.computeMeasures(new Hashtable());
	}

	public void freeTest() {
		// Replaces the table rather than clearing it, so a reference taken earlier still sees the
		// old lists.
		ddHash = new Hashtable();
	}
}
