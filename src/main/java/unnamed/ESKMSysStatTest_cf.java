/*
 * Reads four scalar SNMP values and reports them together as one row of strings. The constructor
 * reads the SNMP settings and declares four measures. computeMeasures queries each OID in turn
 * through getMeasure, which runs a separate SNMP command per value, then passes the row to
 * addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ESKMSysStatTest_cf extends EgSnmpGenericTest {
	private static final int ESKMSYSTEST_MEASURE = 4;

	public ESKMSysStatTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(false);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(ESKMSYSTEST_MEASURE);
	}

	public static void main(String args[]) {

		String[] argArray = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public"};
		ESKMSysStatTest_cf test = new ESKMSysStatTest_cf(argArray);

		// Because we are not passing info table to constructor, call the method.
		test.computeMeasures(new Hashtable());

	}

	@Override
	public void computeMeasures(Hashtable infoTable) {
		String oid=null;
		// Any exception from the four queries skips the whole row. It is logged to the error file
		// together with the entity and then printed.
		try {
			oid = ".1.3.6.1.4.1.11.13.1.3.1.1.0";
			String name = getMeasure(oid);

			oid = ".1.3.6.1.4.1.11.13.1.3.1.2.0";
			String description = getMeasure(oid);

			oid = ".1.3.6.1.4.1.11.13.1.3.1.3.0";
			String upTime = getMeasure(oid);

			oid = ".1.3.6.1.4.1.11.13.1.3.1.4.0";
			String contact = getMeasure(oid);

			ArrayList measureList = new ArrayList();

			measureList.add(name);
			measureList.add(description);
			measureList.add(upTime);
			measureList.add(contact);

			addNewMeasure(measureList);

		} catch (Exception e) {
			logToErrorFile("Error:", entity + ",Error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Runs one SNMP query and returns the value of the last result entry whose name does not start
	 * with ".". A blank value, a failed query or no such entry all give "-", so the row never
	 * holds null or blank text.
	 */
	private String getMeasure(String oid) {
		String value = null;
		if (runSnmpCmdForOid(oid)) {
			for (int i = 0; i < lhs.length; i++) {
				if (!lhs[i].startsWith(".")) {
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						value = rhs[i];
					} else {
						value = "-";
					}
				}
			}
		}
		if (value == null || value.trim().length() == 0) {
			value = "-";
		}
		return value;
	}

}
