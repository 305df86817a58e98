/*
 * Turns the processor section of the collected hardware health data into one numeric status
 * measure per processor. It keeps that section in getAll for the drill-down class, which reads it
 * after computeMeasures. Item 0 of each entry is a status word, mapped without regard to case to 1
 * (Green), 2 (Yellow), 3 (Red) or 0 (Unknown), and to -5 for any other word.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxProMonTest extends EsxHealthBaseReal {
	int measurecount = 1;
	/**
	 * Replaced on every run. It holds the Processors table (instance name to status list) from the
	 * last run, or a fresh empty table when that run returned before reaching it.
	 */
	public Hashtable getAll = new Hashtable();

	public EsxProMonTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(measurecount);
	}

	public void freeTest() {
		// free all resources thus initialize again
		getAll = new Hashtable();
	}

	public void computeMeasures(Hashtable ht) {
		// Cleared first, so a run that returns early does not leave the previous run's processors
		// for the drill-down.
		getAll = new Hashtable();
		if (!isDataCollected()) {
			System.out.println(reportingName + " [EsxProMonTest] Hardware status data was not collected. so return at "
					+ new java.util.Date());
			return;
		}

		Hashtable allProcessorData = getHealthData();

		if ((allProcessorData != null) && (allProcessorData.size() > 0)) {
			if (allProcessorData.containsKey("Processors")) {

				// The drill-down later reads item 1 of these same lists, so this table is shared
				// by reference with the health data rather than copied.
				getAll = (Hashtable) allProcessorData.get("Processors");

				if ((getAll != null) && (getAll.size() > 0)) {

					Enumeration en = getAll.keys();
					String instance = "";
					Object o = null;
					while (en.hasMoreElements()) {
						instance = (String) en.nextElement();

						if (instance == null) {
							continue;
						}
						double stat = -5.0;

						// the first element holds the status
						ArrayList value = (ArrayList) getAll.get(instance);
						if ((value == null) || (value.size() < 1)) {
							continue;
						}
						ArrayList ali = new ArrayList();

						String status = (String) value.get(0);
						if (status == null) {
							continue;
						}
						if (status.equalsIgnoreCase("Green")) {
							stat = 1.0;
						} else if (status.equalsIgnoreCase("Yellow")) {
							stat = 2.0;
						} else if (status.equalsIgnoreCase("Red")) {
							stat = 3.0;
						} else if (status.equalsIgnoreCase("Unknown")) {
							stat = 0.0;
						}

						// Exactly one value per instance, matching the measure count of 1 set in
						// the constructor.
						ali.add(new Double(stat));
						addNewMeasure(instance, ali);
					}
				} else {
					System.out.println(reportingName
							+ " [EsxProMonTest] hardware status - processors information is null or empty  " + getAll
							+ "\t" + new java.util.Date());
					return;
				}
			} else {
				System.out.println(reportingName
						+ " [EsxProMonTest] hardware status does not have processor details "
						+ allProcessorData + "\t" + new java.util.Date());
				return;
			}
		} else {
			System.out.println(reportingName + " [EsxProMonTest] hardware status is null or empty  htProcessor ="
					+ allProcessorData + "\t" + new java.util.Date());
			return;
		}
	}

	public static void main(String args[]) {
		EsxProMonTest vmbs = new EsxProMonTest(args);
		Hashtable vmsIP = new Hashtable();
		vmbs.computeMeasures(vmsIP);
	}
}
