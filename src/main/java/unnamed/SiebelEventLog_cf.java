/*
 * Collects the Event_Logging measures. setData loads the data, getData returns it, and
 * getMeasureData picks out this subsystem's measures; each name with its value list is then added.
 * computeMeasures runs this for real, while main runs it with debugFlag set so that measures are
 * only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelEventLog_cf extends SiebelConfigBase {
	public SiebelEventLog_cf(String[] args) {
		super(args);
	}

	public void computeMeasures(Hashtable measureHash) {
		debugComputeMeasures(measureHash, false);
	}

	public void debugComputeMeasures(Hashtable measureHash, boolean debugFlag) {

		String methodName = SiebelConfigBase.methodNameTemplate("debugComputeMeasures");

		// setData runs on every call, before getData reads the table.
		setData();

		Hashtable MeasureHash = getData();

		// A null or empty table is only logged; the steps below still run.
		if (MeasureHash == null || MeasureHash.isEmpty() || MeasureHash.size() == 0) {
			printOut(methodName + "Siebel measure data hash is empty or null " + MeasureHash);
			putInfoMessageToLogfile(methodName + "Siebel measure data hash is empty or null " + MeasureHash);
		}

		printOut(methodName + "Siebel MeasureHash " + MeasureHash);


		Hashtable resultH = getMeasureData(MeasureHash, Event_Logging);

		if (resultH == null || resultH.isEmpty() || resultH.size() == 0) {
			printOut(methodName + "Siebel result data hash is empty or null " + resultH);
			putInfoMessageToLogfile(methodName + "Siebel result data hash is empty or null " + resultH);
		}

		for (Enumeration e = resultH.keys(); e.hasMoreElements();) {
			String measureName = (String) e.nextElement();
			ArrayList measureList = (ArrayList)resultH.get(measureName);
			printOut(methodName + "Adding measure info " + measureName + " measureList " + measureList);
			// In debug mode the measure is printed above but not added.
			if (debugFlag == false) {
				addNewMeasure(measureName, measureList);
			}
		}
	}

	public static void main(String[] args) {
		SiebelEventLog_cf siebelCF = new SiebelEventLog_cf(args);
		siebelCF.debugComputeMeasures(null, true);
	}
}
