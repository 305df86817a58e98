/*
 * Event-log test that collects measures only while one named Windows infrastructure service is
 * running. computeMeasures reads the log through the inherited readLog and getLogEntries. It then
 * applies every configured filter and records the first three or five values of each filter's
 * result as one measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WemServiceLogTest extends EventFilterBase {

	public WemServiceLogTest(String[] testArgs) {
		super(testArgs);
		this.logType = "\"" + this.logType + "\""; /*
													 * Quote the log name so
													 * that names containing
													 * spaces are passed intact
													 */
	}

	// Runs only while the "Norskale Infrastructure Service" Windows service is running.
	@Override
	public void computeMeasures(Hashtable filters) {
		if (!isSeviceExists()) {
			System.out
					.println("["
							+ entity
							+ "] Norskale Agent Host Service(Norskale Agent Host Service) service is not running. So return!");
			return;
		}
		// A false result from readLog is printed and ends the run before any measure is added.
		if (!readLog()) {
			System.out.println("[WemServiceLogTest]readLog returns false ");
			return;
		}

		ArrayList valuesList = null;
		new ArrayList();
		Hashtable eventLog = getLogEntries();
		// Filter names are taken from the inherited filtersHash; the filters argument is not read.
		Enumeration filterNames = filtersHash.keys();
		while (filterNames.hasMoreElements()) {
			valuesList = new ArrayList();
			String filterName = (String) filterNames.nextElement();
			Vector entries = filterType(eventLog, filterName);

			if (entries == null)
				continue;

			// Results shorter than three values are skipped, as are results shorter than five when
			// measureCount is 5; the entries must be Doubles for the casts to succeed.
			if (entries.size() < 3)
				continue;

			if (measureCount == 5 && entries.size() < 5)
				continue;

			valuesList.add((Double) entries.get(0));
			valuesList.add((Double) entries.get(1));
			valuesList.add((Double) entries.get(2));
			if (measureCount == 5) {
				valuesList.add((Double) entries.get(3));
				valuesList.add((Double) entries.get(4));
			}
			addNewMeasure(filterName, valuesList);
		}
	}

	private boolean isSeviceExists() {
		boolean status = false;
		String infrSvc = "Norskale Infrastructure Service";
		EgServiceStates serviceState = new EgServiceStates();
		serviceState.execute(6L * EgConfigInfo.msecPerMin);
		Hashtable winServicesList = serviceState.getServiceStates();
		// An empty or missing service table gives false without looking up the service name.
		if (winServicesList != null && winServicesList.size() != 0) {
			status = isWindowsServiceRunning(infrSvc, winServicesList);

			return status;
		}
		return status;
	}

}
