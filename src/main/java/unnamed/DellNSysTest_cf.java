/*
 * Reads six values over SNMP, one OID each, and reports them in a fixed order as a single measure
 * row through addNewMeasure. The constructor turns off config info reading, so it takes port,
 * version and community straight from the run parameters and sets the measure count to six to
 * match the row length.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DellNSysTest_cf extends EgSnmpGenericTest {
	private static final int DELLNSYSTEST_MEASURECOUNT = 6;

	public DellNSysTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(false); // so that it doesn't read ConfigInfo
		// Since setConfigInfoTestFlag(false) is set, need to set the values of
		// the parameters.
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(DellNSysTest_cf.DELLNSYSTEST_MEASURECOUNT);
	}

	/**
	 * Runs one pass with an empty table; computeMeasures here does not read the table.
	 */
	public static void main(String args[]) {
		Hashtable paramHash = new Hashtable();
		DellNSysTest_cf test = new DellNSysTest_cf(args);
		test.computeMeasures(paramHash);
	}

	public void computeMeasures(Hashtable paramHash) {
		try {
			String firstMeasure = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.1");
			String secondMeasure = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.4");
			String thirdMeasure = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.13");
			String fourthMeasure = getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.9");
			String fifthMeasure=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.11");
			String sixthMeasure=getMeasure(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.1.1.1.10");

			ArrayList measureList = new ArrayList();
			measureList.add(firstMeasure);
			measureList.add(secondMeasure);
			measureList.add(thirdMeasure);
			measureList.add(fourthMeasure);
			measureList.add(fifthMeasure);
			measureList.add(sixthMeasure);

			System.out.println(entity + "measureList===>," + measureList);

			addNewMeasure(measureList);
		} catch (Exception ex) {
			// Any exception, including one from addNewMeasure, is logged and no row is added for
			// this pass.
			logToErrorFile("Error:", entity
					+ ",error occur in the computeMeasure", ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Uses the lhs and rhs arrays that runSnmpCmdForOid fills; among entries whose lhs does not
	 * start with a dot, the last one wins, so a later match overwrites an earlier one.
	 */
	private String getMeasure(String strOID) {
		String measureStr = null;
		if (runSnmpCmdForOid(strOID)) {
			for (int i = 0; i < lhs.length; i++) {
				if (!lhs[i].startsWith("."))
				{
					if(rhs[i] == null || rhs[i].trim().length() <= 0)
						measureStr = "-";
					else
						measureStr = rhs[i];
				}
			}
		}
		// Covers a failed SNMP call and a reply with no matching entry, so callers never get null.
		if (measureStr == null || measureStr.trim().length() == 0)
			measureStr = "-";

		return measureStr;
	}
}
