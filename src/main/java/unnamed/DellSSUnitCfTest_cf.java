/*
 * Reads two scalar values by SNMP and records them together as one two-item measure list. The
 * port, version and community come from the command-line parameters, and any failure is logged
 * with the exception text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DellSSUnitCfTest_cf extends EgSnmpGenericTest {

	/**
	 * Matches the two values that computeMeasures adds to its list.
	 */
	private static final int DELLSSUNITCFTEST_MEASURECOUNT = 2;

	public DellSSUnitCfTest_cf(String[] arg) {
		super(arg);
		setConfigInfoTestFlag(false);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		setMeasureCount(DELLSSUNITCFTEST_MEASURECOUNT);
	}

	public static void main(String[] args) {
		String hostname[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion",
				"v1", "-snmpCommunity", "public"};
		DellSSUnitCfTest_cf cf_test = new DellSSUnitCfTest_cf(hostname);
		Hashtable h1 = new Hashtable();
		cf_test.computeMeasures(h1);
	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		try {
			String oid1 = ".1.3.6.1.4.1.6027.3.26.1.3.1.0";
			String oid2 = ".1.3.6.1.4.1.6027.3.26.1.3.2.0";
			String unitName = getMeasure(oid1);
			String unitCount = getMeasure(oid2);

			ArrayList measureList = new ArrayList();
			measureList.add(unitName);
			measureList.add(unitCount);

			addNewMeasure(measureList);
		} catch (Exception e) {
			logToErrorFile("Error:", entity + ",error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Runs the SNMP query for the OID and keeps the right-hand value of the last returned entry
	 * whose left side does not start with a dot. A failed query, no such entry, or an empty value
	 * all yield "-".
	 */
	private String getMeasure(String oid) {
		String result = null;
		boolean continueSNMP = runSnmpCmdForOid(oid);
		if (continueSNMP) {
			for (int a = 0; a < lhs.length; a++) {
				if (!lhs[a].startsWith(".")) {
					if (rhs[a] != null && rhs[a].trim().length() > 0) {
						result = rhs[a];
					} else {
						result = "-";
					}
				}
			}
		}
		if (result == null || result.trim().length() == 0) {
			result = "-";
		}
		return result;
	}

}
