/*
 * Polls three SNMP table columns under one OID prefix and reports one load measure per row.
 * getMeasure maps each row index to its value. computeMeasures takes the row keys from the first
 * column, the row name from the second and the load from the third, and registers each row through
 * addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ESKMCpuTest extends EgSnmpGenericTest {
	/**
	 * Limits the empty-table error log to the first poll that finds no rows.
	 */
	boolean isFirst = true;

	public ESKMCpuTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
	}

	@Override
	public void computeMeasures(Hashtable table) {
		Hashtable measure1 = this.getMeasure(".1.3.6.1.4.1.11.13.1.3.2.4.1.1");
		Hashtable measure2 = this.getMeasure(".1.3.6.1.4.1.11.13.1.3.2.4.1.2");
		Hashtable measure3 = this.getMeasure(".1.3.6.1.4.1.11.13.1.3.2.4.1.3");
		if (measure1 == null || measure1.size() == 0) {
			if (isFirst)
				logToErrorFile("Error :", "ESKMCpuTest error occured in Compute Measures for ", targetHost);
			isFirst = false;
		}
		Enumeration enumLoop = measure1.keys();
		while (enumLoop.hasMoreElements()) {
			String key = (String) enumLoop.nextElement();
			String val = (String) measure2.get(key);
			String load = (String) measure3.get(key);
			// A missing name becomes "CPU - " plus the key, and a missing load becomes the -5
			// sentinel. For example, key "2" with no entries gives "CPU - 2" and -5.0. A load that
			// is not numeric makes new Double throw.
			if (val == null || val.trim().length() == 0)
				val = "CPU - " + key;
			if (load == null || load.trim().length() == 0)
				load = "-5";
			ArrayList measures = new ArrayList();
			measures.add(new Double(load));
			System.out.println("[ESKMCpuTest]info====      >" + val + "  measure::      " + measures);

			addNewMeasure(val, measures);
		}
	}

	/**
	 * Returns an empty table when the SNMP run fails. Otherwise it pairs lhs[i] with rhs[i] for
	 * each index and skips left-hand entries starting with ".".
	 */
	public Hashtable getMeasure(String oidNumber) {
		boolean runResult = runSnmpCmdForOid(oidNumber);
		Hashtable tempTab = new Hashtable();
		String val = "";
		String value = "";
		if (runResult) {
			for (int i = 0; i < lhs.length; i++) {

				if (!lhs[i].startsWith("."))
					tempTab.put(lhs[i], rhs[i]);
			}
		}
		return tempTab;
	}

	public static void main(String[] args) {
		String[] args1 = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1",
				"-snmpCommunity", "public" };
		Hashtable table = new Hashtable();
		ESKMCpuTest test = new ESKMCpuTest(args1);
		test.computeMeasures(table);
	}
}
