/*
 * Reports one numeric status per access point, named by that access point's name. computeMeasures
 * makes two SNMP walks through getMeasures, one for names and then one for statuses. Each walk
 * comes back as a table from the trimmed row key to the trimmed value, and the two tables are
 * joined on that key. An empty name walk ends the run with no measures and is logged only once per
 * object, because isFirst is cleared on the first such run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PEPAPStateTest extends EgSnmpGenericTest {
	boolean isFirst = true;

	public PEPAPStateTest(String[] strArgs) {
		super(strArgs);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hshAlertDetails) {
		try {
			ArrayList allMeasureValues;
			Hashtable apName = getMeasures(".1.3.6.1.4.1.23695.4.4.1.1.3");
			Hashtable apStatus = getMeasures(".1.3.6.1.4.1.23695.4.4.1.1.6");
			String key = "";
			String name = "";
			String status = "";
			if (apName == null || apName.size() == 0) {
				if (isFirst) {
					logToErrorFile("Info :", "PEPAPStateTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}

				return;
			}

			for (Enumeration e = apName.keys(); e.hasMoreElements();) {
				key = (String) e.nextElement();
				name = (String) apName.get(key);
				// The status walk is a separate request, so a key missing from it gives null here;
				// that access point is skipped and the loop goes on with the rest.
				status = (String) apStatus.get(key);
				if (status == null) {
					continue;
				}
				allMeasureValues = new ArrayList();
				// A status that is not numeric throws here, and the catch below ends the whole
				// loop, so access points not yet reached get no measure in that run; a blank
				// value, stored as "-5", parses to -5.0.
				allMeasureValues.add(new Double(status));
				addNewMeasure(name, allMeasureValues);
				System.out.println("[PEPAPStateTest]" + "MeasureList=====>"
						+ allMeasureValues);
			}

		} catch (Exception e) {
			logToErrorFile("Error:", "PEPAPStateTest error occured in getMeasure", e.toString());

			e.printStackTrace();
		}

	}

	public Hashtable getMeasures(String oid) {
		boolean gotSnimpData = runSnmpCmdForOid(oid);
		// Stays empty when the SNMP command reports no data, so callers get an empty table rather
		// than null.
		Hashtable hstMeasureVals = new Hashtable();
		String name = "";
		String ipAddress = "";
		try {
			String key = "";
			String value = "";

			if (gotSnimpData) {
				for (int i = 0; i < lhs.length; i++) {
					key = lhs[i].trim();
					// A null or blank value is stored as "-5", and a duplicate key keeps the later
					// row.
					value = rhs[i] != null && rhs[i].trim().length() > 0 ? rhs[i].trim() : "-5";
					hstMeasureVals.put(key, value);
				}

			}

		} catch (Exception e) {
			logToErrorFile("Error:", "PEPAPStateTest error occured in getMeasure", e.toString());

			e.printStackTrace();
		}

		return hstMeasureVals;
	}

	public static void main(String[] args) {
		PEPAPStateTest mpat = new PEPAPStateTest(args);
		mpat.computeMeasures(new Hashtable());
	}

}
