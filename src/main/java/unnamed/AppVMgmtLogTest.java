/*
 * Turns filtered log entries into per-filter measures. computeMeasures reads the log, then, for
 * every key in filtersHash, runs filterType over the entries. It hands the first three Double
 * results to addNewMeasure under that filter's key, or the first five when measureCount is 5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AppVMgmtLogTest extends EventFilterBase {
	private boolean pathNotAvail = false;

	public AppVMgmtLogTest(String[] args) {
		super(args);

		logType = "\"" + logType + "\"";
	}

	/** Generate the new measure details by filtering the log details */
	@Override
	public void computeMeasures(Hashtable ddHashtable) {
		Object logObj = null;
		Vector filterResultsVect = null;
		ArrayList newArray = new ArrayList();

		if (pathNotAvail)
			return;
		boolean status = readLog();
		// The flag is copied only after readLog. Once it is true, every later call returns before
		// reading the log.
		pathNotAvail = isLogPathNotAvail;

		if (pathNotAvail == true || status == false)
			return;

		Hashtable htEntries = getLogEntries();

		// Get the details of each filter by filtering the log details
		Enumeration iter = filtersHash.keys();
		while (iter.hasMoreElements()) {
			ArrayList<Double> al = new ArrayList<Double>();
			String fil = (String) iter.nextElement();

			filterResultsVect = filterType(htEntries, fil);

			if (filterResultsVect != null) {
				if (filterResultsVect.size() >= 3) {
					// With five measures, a filter giving three or four values is skipped rather
					// than reported short.
					if (measureCount == 5 && filterResultsVect.size() < 5)
						continue;
					al.add((Double) filterResultsVect.get(0));
					al.add((Double) filterResultsVect.get(1));
					al.add((Double) filterResultsVect.get(2));
					if (measureCount == 5) {
						al.add((Double) filterResultsVect.get(3));
						al.add((Double) filterResultsVect.get(4));
					}
					// Add the new dynamic data
					addNewMeasure(fil, al);
				}
			}
		}
	}
}
