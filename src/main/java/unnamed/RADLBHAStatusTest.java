/*
 * Polls an SNMP table and reports each entry's state and rate as numbers. Each entry is keyed by
 * the value in its index column, not by the raw row key. computeMeasures pulls three columns
 * through getMeasures, joins them on the row key and passes a two-value list per entry to
 * addNewMeasure. Rows whose index value is blank are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class RADLBHAStatusTest extends EgSnmpGenericTest {
	private static final int RADLBHASTATUSTEST_MEASURECOUNT = 2;

	public RADLBHAStatusTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBHASTATUSTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable h) {
		try {
			Hashtable index_Tbl = getMeasures(".1.3.6.1.4.1.1872.2.5.3.3.14.1.1.1.1");
			if (index_Tbl == null || index_Tbl.isEmpty() || index_Tbl.size() == 0) {
				logToErrorFile("Info:", (entity + ",No data available for info"),
						targetHost);
				return;
			}

			Hashtable stateTbl = getMeasures(".1.3.6.1.4.1.1872.2.5.3.3.14.1.1.1.2");
			Hashtable rateTbl = getMeasures(".1.3.6.1.4.1.1872.2.5.3.3.14.1.1.1.3");
			Enumeration myenum = index_Tbl.keys();

			while (myenum != null && myenum.hasMoreElements()) {
				String index = (String) myenum.nextElement();
				String haIndex = (String) index_Tbl.get(index);
				String state = (String) stateTbl.get(index);
				String rate = (String) rateTbl.get(index);

				if (haIndex == null || haIndex.trim().length() == 0) {
					continue;
				}
				if (state == null || state.trim().length() == 0) {
					state = "-5";
				}
				// A state of "2" forces the rate to -5, whatever the device returned.
				if (rate == null || rate.trim().length() == 0
						|| state.trim().equals("2")) {
					rate = "-5";
				}

				ArrayList measureList = new ArrayList();
				// A non-numeric state or rate makes new Double throw. The outer catch then ends
				// the loop; rows already added stay added.
				measureList.add(new Double(state));
				measureList.add(new Double(rate));

				System.out.println(entity + ",haIndex===>" + haIndex + ",measureList===>" + measureList);
				addNewMeasure(haIndex, measureList);


			}

		} catch (Exception e) {
			logToErrorFile("Error:", (entity + ",Error occur in computeMeasure"),
					e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Values are stored raw, with no trimming or defaults. Hashtable.put throws on a null value,
	 * so a null rhs entry ends the loop in the catch, and only the rows put before it are
	 * returned.
	 */
	public Hashtable getMeasures(String oid) {
		boolean flag = runSnmpCmdForOid(oid);
		Hashtable tbl = new Hashtable();
		String key = "";
		String value = "";
		try {
			if (flag) {
				for (int i = 0; i < lhs.length; i++) {
					if (lhs[i].startsWith(".")) {
						continue;
					}
					key = lhs[i];
					value = rhs[i];
					tbl.put(key, value);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error:", (entity + ",Error occur in getmeasures"),
					e.toString());
			e.printStackTrace();
		}


		return tbl;
	}

	public static void main(String args[]) {
		RADLBHAStatusTest test = new RADLBHAStatusTest(args);
		Hashtable h = new Hashtable();
		try {
			test.computeMeasures(h);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
