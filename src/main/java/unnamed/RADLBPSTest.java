/*
 * Reads one numeric status value over SNMP and reports it as a single unkeyed measure after
 * remapping a few codes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class RADLBPSTest extends EgSnmpGenericTest {
	private static final int RADLBPSTEST_MEASURECOUNT = 1;

	public RADLBPSTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBPSTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable h) {
		try {
			double getPower = getMeasure(".1.3.6.1.4.1.1872.2.5.1.3.1.29.2.0");
			// Zero or negative values, including the -5 from a failed read, become -5. A value of
			// 1 becomes 8 and 4 becomes 9; any other positive value passes through unchanged.
			if (getPower <= 0.0D) {
				getPower = -5D;
			} else if (getPower == 1.0D) {
				getPower = 8D;
			} else if (getPower == 4.0D) {
				getPower = 9D;
			}

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(getPower));
			System.out.println(entity + ",measureList====>" + measureList);
			addNewMeasure(measureList);

		} catch (Exception e) {
			logToErrorFile("Error:", (entity + ",error occur in computeMeasure"),
					e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the last parsed value among the returned rows. It returns -5 when the command fails,
	 * no rows come back or that last value does not parse.
	 */
	private double getMeasure(String oid) {
		boolean flag = runSnmpCmdForOid(oid);
		String value = "";
		double memory = -5D;
		if (flag) {
			for (int i = 0; i < lhs.length; i++) {
				value = rhs[i];
				try {
					memory = Double.parseDouble(value);
				} catch (Exception e) {
					memory = -5D;
					System.out.println(entity + ",Exception occur in getMeasures " + e.toString() + ",for targetHost-" + targetHost);
				}
			}
		}
		return memory;
	}

	public static void main(String args[]) {
		RADLBPSTest test = new RADLBPSTest(args);
		Hashtable h = new Hashtable();
		try {
			test.computeMeasures(h);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
