/*
 * Reads the AppVersion MBean through getData, requesting the attributes in
 * p6CAppVersionMeasureList, and adds one measure per returned key holding the version string. If
 * an entry lacks the AppVersion attribute, "-" is reported in its place. An empty or null result
 * and any exception are only printed and logged. In debug mode, values are printed and no measure
 * is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

/**
 * Discover P6 EPPM Application versions
 */

public class P6EPPMApVTest_cf extends P6EPPMBase {

	public P6EPPMApVTest_cf(String[] args) {
		super(args);
	}

	public static void main(String[] args) {
		P6EPPMApVTest_cf p6EPPMApVTest = new P6EPPMApVTest_cf(args);
		// Runs with debug on and null parameters, so results are printed and no measure is added.
		p6EPPMApVTest.debugComputeMeasures(null, true);
	}

	public void computeMeasures(Hashtable params) {
		// Passes the object's own params field, not the argument.
		debugComputeMeasures(this.params, false);
	}

	public void debugComputeMeasures(Hashtable params, boolean debug) {
		String logPrefix = "[debugComputeMeasures] :";
		Hashtable dataHash = null;
		try {
			ObjectName objectName = new ObjectName("com.primavera.p6web.jmx:type=AppVersion");
			dataHash = getData(objectName, new ArrayList<String>(Arrays.asList(p6CAppVersionMeasureList)));

			if (dataHash != null && !dataHash.isEmpty() && dataHash.size() != 0) {
				Enumeration allKeyEnum = dataHash.keys();
				Hashtable subDataList;
				String allKey;
				String appVersion ;
				String p6cAppVersionMeans = "AppVersion";

				while (allKeyEnum != null && allKeyEnum.hasMoreElements()) {
					allKey = (String) allKeyEnum.nextElement();
					subDataList = ((Hashtable) dataHash.get(allKey));
					// Reset for every key, so a missing attribute reports "-" and never the
					// previous key's version.
					appVersion = "-";
					if (subDataList.containsKey(p6cAppVersionMeans)) {
							appVersion = getMeasureDataForConfig(subDataList, p6cAppVersionMeans);
					}
					printOut(logPrefix + "App Version :" + appVersion);
					ArrayList valList = new ArrayList();
					valList.add(appVersion);
					printOut(logPrefix + "Measure ArrayList :" + valList);
					// Only a non-debug run reports the single-value measure.
					if (!debug)
						addNewMeasure(valList);
				}
			} else {
				logMessage = logPrefix + "Mbean Data hash is null. ObjectName : "
						+ "com.primavera.p6web.jmx:type=AppVersion" + " might not exists ";
				printOut(logMessage);
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
			}

		} catch (Exception ex) {
			logMessage = logPrefix + "Error  :" + ex.toString();
			printOut(logMessage);
			printOutStackTrace(logMessage, ex);
			logMessage = "";
			ex.printStackTrace();
		}
	}
}
