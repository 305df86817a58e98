/*
 * Turns the application lines that collectMetrics leaves in outputHash into one measure per
 * application: each line is split on "#~#", the first field becomes the application name and the
 * remaining fields become its values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDApp_cf extends CtxXDConfigTestBase {
	public CtxXcXDApp_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable systemInfoHash) {

		try {
			collectMetrics();

			// Only the list stored under the reporting name joined with ":Application" is read;
			// when it is absent or empty, no measure is added.
			ArrayList outputLines = (ArrayList)outputHash.get(reportingName+":"+"Application");

			if ((outputLines == null) || (outputLines.size() == 0))
				return;

			int SIZE =outputLines.size();

			for (int i=0; i<SIZE; i++) {

				String metrics = (String)outputLines.get(i);

				// A null line ends the whole loop, so later lines add no measures.
				if (metrics == null)
					return;
				ArrayList metricsList = myTokenizer(metrics.trim(), "#~#");

				if ((metricsList == null) || (metricsList.size() == 0))
					continue;

				String parsedVal = (String)metricsList.get(0);

				if ((parsedVal == null) || (parsedVal.trim().length() == 0)) {
					continue;
				}	
				String appName = parsedVal.trim();

				ArrayList appList = new ArrayList(); 

				int displayListSize = metricsList.size();
				String value =null;
				for (int j=1; j<displayListSize; j++) {
					parsedVal = (String)metricsList.get(j);
					// Blank fields become "-", which keeps each value at its column position.
					if ((parsedVal == null) || (parsedVal.trim().length() == 0)) {
						value = "-";
						appList.add(value);
						continue;
					}
					value = parsedVal.trim();
					appList.add(value);
				}
				addNewMeasure(appName, appList);
			}			 
		} catch (Exception e) {
			String errString 	= EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errString);
		}
	}

	public static void main(String args[]) {
		CtxXcXDApp_cf aTest = new CtxXcXDApp_cf(args);

		Hashtable systemInfoHash = new Hashtable();
		aTest.computeMeasures(systemInfoHash);
	}
}
