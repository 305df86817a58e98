/*
 * Collects Siebel measure data, selects the Web_Collaboration_Subsystem entries through
 * getMeasureData, and passes each component's measure list to addNewMeasure. debugComputeMeasures
 * loads the data with setData, reads it back with getData, then walks the per-component result.
 * Empty data is only printed and logged, and processing goes on. With isDebugging true the lists
 * are printed but never added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Siebel Web Collaboration Subsystem
 * 
 */

public class SiebelWebCol_cf extends SiebelConfigBase {

	public SiebelWebCol_cf(String argv[]) {
		super(argv);
	}

	/**
	 * AppStatistics is ignored: debugComputeMeasures never reads it, so callers may pass null.
	 */
	public void computeMeasures(Hashtable AppStatistics) {

		debugComputeMeasures(AppStatistics, false);
	}

	public void debugComputeMeasures(Hashtable AppStatistics,
			boolean isDebugging) {

		String methodName = methodNameTemplate("debugComputeMeasures");

		// getData is read only after setData has run, so this order must stay.
		setData();

		Hashtable MeasureHash = getData();

		if ((MeasureHash == null) || (MeasureHash.isEmpty())
				|| (MeasureHash.size() == 0)) {
			printOut(methodName + "Siebel measure data hash is empty or null "
					+ MeasureHash);
			putInfoMessageToLogfile(methodName
					+ "Siebel measure data hash is empty or null "
					+ MeasureHash);
			// do not return, continue with the result hash
		}

		printOut(methodName + "Siebel MeasureHash " + MeasureHash);

		// find the component from the measure hash and report values

		Hashtable MeasureHashResult = getMeasureData(MeasureHash,
				Web_Collaboration_Subsystem);

		if ((MeasureHashResult == null) || (MeasureHashResult.isEmpty())
				|| (MeasureHashResult.size() == 0)) {
			printOut(methodName + "Siebel result data hash is empty or null "
					+ MeasureHashResult);
			putInfoMessageToLogfile(methodName
					+ "Siebel result data hash is empty or null "
					+ MeasureHashResult);
		}

		Enumeration measureKeys = MeasureHashResult.keys();
		while (measureKeys.hasMoreElements()) {

			String componentName = (String) measureKeys.nextElement();

			ArrayList measureList = (ArrayList) MeasureHashResult
					.get(componentName);

			printOut(methodName + "Adding measure info " + componentName
					+ " measureList " + measureList);

			// main passes true, so a standalone run only prints each component's list and
			// registers nothing.
			if (isDebugging == false)
				addNewMeasure(componentName, measureList);

		}

	}

	public static void main(String args[]) {

		SiebelWebCol_cf obj = new SiebelWebCol_cf(args);
		// Passing null is fine because the statistics argument is never read.
		obj.debugComputeMeasures(null, true);

	}

}
