/*
 * Reads three single load values over SNMP and reports them as one unkeyed measure list. Any
 * negative or unreadable value is replaced with -5. Nothing is kept between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class RADLBMPCPUTest extends EgSnmpGenericTest {
	private static final int RADLBMPCPUTEST_MEASURECOUNT = 3;

	public RADLBMPCPUTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBMPCPUTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable h) {
		try {
			double last1min = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.2.1");
			double last5min = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.2.2");
			double last5sec = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.2.3");
			// getMeasure already returns -5 on failure; these checks also turn negative device
			// readings into -5.
			if (last1min < 0.0D) {
				last1min = -5D;
			}
			if (last5min < 0.0D) {
				last5min = -5D;
			}
			if (last5sec < 0.0D) {
				last5sec = -5D;
			}

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(last1min));
			measureList.add(new Double(last5min));
			measureList.add(new Double(last5sec));
			System.out.println(entity + ",measureList====>" + measureList);
			addNewMeasure(measureList);

		} catch (Exception e) {
			logToErrorFile("Error:", (entity + ",error occur in computeMeasure"),
					e.toString());
			e.printStackTrace();
		}
	}


	/**
	 * Parses every returned value in order and keeps the last one, so with several rows only the
	 * final row counts. A failed command or no rows returns -5. An unparsable final row, including
	 * a null one, also gives -5 even if earlier rows parsed.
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
		RADLBMPCPUTest test = new RADLBMPCPUTest(args);
		Hashtable h = new Hashtable();
		try {
			test.computeMeasures(h);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
