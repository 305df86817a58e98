/*
 * Polls two SNMP tables keyed by the same row index: one gives component names and the other
 * numeric values. Each row whose value parses to a positive number is reported as one measure
 * under its component name. getMeasure runs one SNMP walk per OID and pairs the resulting lhs and
 * rhs arrays into a table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class JexCpuUsageTest extends EgSnmpGenericTest {

	public JexCpuUsageTest(String[] cmdLineArgs) {
		super(cmdLineArgs);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable oidsHashtable) {
		Hashtable cpuHashTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5");
		Hashtable utilHashTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.8");
		String name = "";
		double utilize = -5;
		Enumeration e = cpuHashTable.keys();
		while (e.hasMoreElements()) {
			String index = (String) e.nextElement();
			// A row with no value is logged and set to -5; a value that fails to parse also
			// becomes -5, but is not logged.
			String cpuUtilization = (String) utilHashTable.get(index);
			try {
				if (cpuUtilization != null) {
					utilize = Double.parseDouble(cpuUtilization);
				} else {
					utilize = -5;
					logToErrorFile("Exception",
							"JexCpuUsageTest Exception occured while double conversion for targetHost:",
							targetHost);
				}
			} catch (Exception numFormatExe) {
				utilize = -5;
			}
			// Zero, negative and -5 values are all dropped, so only positive readings appear as
			// measures.
			if (utilize > 0) {
				name = (String) cpuHashTable.get(index);
				ArrayList measureArrayList = new ArrayList();
				measureArrayList.add(new Double(utilize));
				System.out.println("[JnxCpuUsageTest]====cpuName:" + name + "\t" + "Measure:" + measureArrayList);
				addNewMeasure(name, measureArrayList);
			}
		}
	}

	/**
	 * lhs holds the row keys and rhs the values, at matching positions after runSnmpCmdForOid
	 * succeeds. A failed walk gives an empty table, and duplicate keys keep the last value.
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
}
