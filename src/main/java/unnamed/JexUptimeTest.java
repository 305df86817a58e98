/*
 * Reads component names and a counter from two SNMP tables on the same row index. Each positive
 * counter is divided by 60000, passed through round with 4, and reported as one measure under its
 * component name. getValue maps missing or unparsable text to -5, so those rows are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class JexUptimeTest extends EgSnmpGenericTest {

	public JexUptimeTest(String[] cmdLineArgs) {
		super(cmdLineArgs);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable oidsHashtable) {
		Hashtable cpuHashTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5");
		Hashtable uptimeHashTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.13");
		String name = "";

		double utilize = 0;
		String uptimeDouble = " ";
		String valueBeforeDecimal = "";
		Enumeration enumeration = cpuHashTable.keys();
		while (enumeration.hasMoreElements()) {
			String currKey = (String) enumeration.nextElement();
			String uptime = (String) uptimeHashTable.get(currKey);
			utilize = getValue(uptime);
			if (utilize > 0d) {
				name = (String) cpuHashTable.get(currKey);
				// Divides by 1000 and then by 60. Example: 120000 gives 2.0 before rounding. round
				// returns a String, which new Double parses back into a number.
				valueBeforeDecimal = round(utilize / 1000 / 60, 4);
				ArrayList measureArrayList = new ArrayList();
				measureArrayList.add(new Double(valueBeforeDecimal));
				System.out.println("[JnxUptimeTest]====info:" + name + "\t" + "Measure:" + measureArrayList);
				addNewMeasure(name, measureArrayList);
			}
		}
	}

	/**
	 * Pairs the lhs and rhs arrays from one SNMP walk into index-to-value entries; a failed walk
	 * gives an empty table.
	 */
	public Hashtable getMeasure(String oid) {
		boolean output = runSnmpCmdForOid(oid);
		Hashtable retHashtable = new Hashtable();
		String cpuAddress = "";
		String utilValue = "";
		if (output) {
			for (int j = 0; j < lhs.length; j++) {
				retHashtable.put(lhs[j], rhs[j]);
			}
		}
		return retHashtable;
	}

	/**
	 * Returns -5 for null and for text Double.parseDouble rejects; otherwise it returns the parsed
	 * value.
	 */
	private double getValue(String oidVal) {
		if (oidVal == null)
			return -5;
		double value = -5;
		try {
			return Double.parseDouble(oidVal);
		} catch (Exception ex) {
			return -5;
		}
	}

}
