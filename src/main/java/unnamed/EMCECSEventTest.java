/*
 * Counts ECS events and keeps a detail line for each one. debugComputeMeasures calls setData and
 * then getEventData, turns each entry's eight fields into one line separated by fieldSep, and
 * appends it to nmbOfEventsArrayList, where EMCECSEventTest_DD reads it. The only value reported
 * is the number of entries in the event table. When debug is set, as it is when main runs, the
 * results are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSEventTest extends EMCECSBase {
	private String logMessage = "";
	/**
	 * Collects one detail line per event, in the table's enumeration order, for
	 * EMCECSEventTest_DD.
	 */
	public ArrayList nmbOfEventsArrayList = new ArrayList();

	public EMCECSEventTest(String args[]) {
		super(args);
	}

	public void freeTest() {
		// A new list drops the lines from the previous run.
		this.nmbOfEventsArrayList = new ArrayList();
	}

	public static void main(String a[]) {
		for (int i = 0; i < a.length; i++) {
			if (a[i].equalsIgnoreCase("-password")) {
				a[i + 1] = EgCrypt.decrypt(a[i + 1]);
				break;
			}
		}
		EMCECSEventTest emcECSEventTest = new EMCECSEventTest(a);
		emcECSEventTest.debugComputeMeasures(new Hashtable(), true);
	}

	public void computeMeasures(Hashtable dummyht) {
		debugComputeMeasures(dummyht, false);
	}

	public void debugComputeMeasures(Hashtable dummyht, boolean debug) {
		Hashtable measureDataHash = null;
		String dateTime = "";
		String dataDomainSeparatedLine = "";
		int listSize = 0;
		try {
			// A failure here is only logged, and the event fetch below still runs.
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace("[debugComputeMeasures] : Exception occured in setData()", e);
		}
		try {
			measureDataHash = getEventData();
			printOut("[debugComputeMeasures] :measureDataHash  :" + measureDataHash);
			if (measureDataHash == null || measureDataHash.isEmpty() || measureDataHash.size() == 0) {
				this.logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "
						+ this.targetHost + ",So returning";
				printOut(this.logMessage);
				putWarningMessageToLogfile(this.logMessage);
				this.logMessage = "";
				// With no data, one default value is reported.
				ArrayList list = setDefaultValue(1);
				if (!debug)
					addNewMeasure(list);
				printOut("[debugComputeMeasures] :No Data for this measure  ,Assinging default values ,Measure list :"
						+ list);
				return;
			}
			printOut("[debugComputeMeasures] :Measure from Event data : " + measureDataHash);
			printOut("[debugComputeMeasures] :Measure from Event data size : " + measureDataHash.size());
			// Taken before the loop, so entries that are skipped for an empty list still count
			// toward the reported total.
			listSize = measureDataHash.size();
			Enumeration keys = measureDataHash.keys();
			while (keys != null && keys.hasMoreElements()) {
				String tempKey = (String) keys.nextElement();
				printOut("[debugComputeMeasures] :key  :" + tempKey);
				ArrayList outData = (ArrayList) measureDataHash.get(tempKey);
				if (outData == null || outData.isEmpty() || outData.size() <= 0)
					continue;
				printOut(
						"[debugComputeMeasures] :key  :" + tempKey + " ,outData  :" + outData);
				// Appending "" turns each field into text; a null field becomes "null" rather than
				// throwing. Index 5 is the timestamp and is converted below.
				String event = outData.get(0) + "";
				String event_type = outData.get(1) + "";
				String event_subcat = outData.get(2) + "";
				String event_node_name = outData.get(3) + "";
				String event_serv_name = outData.get(4) + "";
				dateTime = outData.get(5) + "";
				dateTime = convertTimeStampForEG(dateTime);
				String event_custom_key = outData.get(6) + "";
				String event_child = outData.get(7) + "";

				dataDomainSeparatedLine = event + this.fieldSep + event_type + this.fieldSep + event_subcat
						+ this.fieldSep + event_node_name + this.fieldSep + event_serv_name + this.fieldSep + dateTime
						+ this.fieldSep + event_custom_key + this.fieldSep + event_child;
				this.nmbOfEventsArrayList.add(dataDomainSeparatedLine);
				printOut("[debugComputeMeasures] :ddLine   :" + dataDomainSeparatedLine);
			}
			ArrayList list = new ArrayList();
			// The single value reported is the entry count, for example 3 when getEventData
			// returns three entries.
			list.add(new Double(listSize));
			if (!debug)
				addNewMeasure(list);
			printOut("[debugComputeMeasures] :Measure list :" + list);
			printOut(
					"[debugComputeMeasures] :All Event data DD List  :" + this.nmbOfEventsArrayList);
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace("[debugComputeMeasures] : Exception occured ", e);
		}
	}
}
