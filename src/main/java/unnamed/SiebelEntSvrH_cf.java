/*
 * Reports each Siebel enterprise parameter as its own dynamic measure entry. debugComputeMeasures
 * runs the inherited collection with setData, reads the stored table with getData, rekeys it by
 * parameter name with getMeasureData, and passes each name and its value list to addNewMeasure.
 * With isdebugMeasures true the same path runs but only logs, which is how main runs it
 * standalone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelEntSvrH_cf extends SiebelEntSvrHidConfigBase {

	public SiebelEntSvrH_cf(String arguments[]) {
		super(arguments);
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {

		// The table passed in is ignored; the data comes from the inherited collection.
		debugComputeMeasures(hashtable, false);
	}

	public void debugComputeMeasures(Hashtable measureHt,
			boolean isdebugMeasures) {

		String methodName = methodNameTemplate("debugComputeMeasures");
		try {
			// get all the data from Base class
			setData();

			Hashtable collectedDataHT = getData();
			// An empty or null result is logged, but processing continues.
			if (collectedDataHT == null || collectedDataHT.isEmpty()
					|| collectedDataHT.size() == 0) {

				printOut(methodName
						+ "Siebel measure data hash is empty or null "
						+ collectedDataHT);

				putInfoMessageToLogfile(methodName
						+ "Siebel measure data hash is empty or null "
						+ collectedDataHT);
			}

			/**
			 * 
			 * collectedDataHT which is collected from the Base class,like
			 * metrics Name(Measurement Name) and metric value
			 */

			printOut(methodName + "Siebel MeasureHash " + collectedDataHT);

			/*
			 * resultHT will have the dynamic info name as key and the
			 * measure values as ArrayList
			 */
			Hashtable resultHT = getMeasureData(collectedDataHT);

			if (resultHT == null || resultHT.isEmpty()
					|| resultHT.size() == 0) {

				printOut(methodName + "Siebel result data hash is empty or null " + resultHT);

				putInfoMessageToLogfile(methodName + "Siebel result data hash is empty or null " + resultHT);
			}

			Enumeration enumRHT_keys = resultHT.keys();

			while (enumRHT_keys.hasMoreElements()) {

				String info = (String) enumRHT_keys.nextElement();

				// Blank names are logged and skipped.
				if (info == null || info.trim().length() <= 0) {

					printOut(methodName + "Info is null or empty");

				} else {

					info = info.trim();

					ArrayList measureList = (ArrayList) resultHT.get(info);

					printOut(methodName + "Adding measure info " + info
							+ " measureList " + measureList);

					// In debug mode the lists are only logged and no measure is added.
					if (!isdebugMeasures) {

						addNewMeasure(info, measureList);
					}
				}

			}

		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}

	}

	public static void main(String arguments[]) {

		SiebelEntSvrH_cf hst = new SiebelEntSvrH_cf(arguments);

		hst.debugComputeMeasures(null, true);

	}
}
