/*
 * Reports two numeric values for each process, drawn from four SNMP table columns. The first
 * column supplies the names; if it is empty, the run ends with an info log. Otherwise the other
 * three columns are read and joined on the row key. Each named row becomes an instance, named from
 * the name plus an optional qualifier from the second column, carrying two numbers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class NKProcessTest extends EgSnmpGenericTest {
	boolean isFirst;
	private static final int NKPROCESSTEST_MEASURE = 2;

	public NKProcessTest(String args[]) {
		super(args);
		isFirst = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(NKPROCESSTEST_MEASURE);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable) {
		try {
			Hashtable h1 = getMeasure(".1.3.6.1.4.1.94.1.21.1.7.2.1.1");
			if (h1 == null || h1.isEmpty() || h1.size() == 0) {
				logToErrorFile("Info:", entity + ",Error occur for get info Value", targetHost);
				return;
			}
			// The other three columns are read only after names have been found.
			Hashtable h2 = getMeasure(".1.3.6.1.4.1.94.1.21.1.7.2.1.6");
			Hashtable h3 = getMeasure(".1.3.6.1.4.1.94.1.21.1.7.2.1.4");
			Hashtable h4 = getMeasure(".1.3.6.1.4.1.94.1.21.1.7.2.1.5");
			String instName = "";
			String temp0 = null;
			String temp = null;
			String temp1 = null;
			String temp3 = null;
			Enumeration enu = h1.keys();
			while ((enu != null) && enu.hasMoreElements()) {
				instName = "";
				instName = (String) enu.nextElement();
				temp0 = (String) h1.get(instName);
				temp = (String) h2.get(instName);
				temp1 = (String) h3.get(instName);
				temp3 = (String) h4.get(instName);
				if (temp0 == null || temp0.trim().length() == 0) {
					continue;
				}

				// With name P and qualifier 2 the instance is P-2; with no qualifier it is just P.
				if (temp == null || temp.trim().length() == 0) {
					instName = temp0;
				} else {
					instName = temp0 + "-" + temp;
				}

				// A row missing from either value column reports -5 for that value.
				if (temp1 == null || temp1.trim().length() == 0) {
					temp1 = "-5";
				}
				if (temp3 == null || temp3.trim().length() == 0) {
					temp3 = "-5";
				}

				// The value from the column read into h4 is added first, then the one from h3, so
				// the list order differs from the order the columns were read.
				ArrayList measureList = new ArrayList();

				// Text that is not a number makes the Double constructor throw; the catch below
				// logs it, and the remaining rows are not reported.
				measureList.add(new Double(temp3));
				measureList.add(new Double(temp1));
				addNewMeasure(instName, measureList);
			}
		} catch (Exception exception) {
			logToErrorFile("Error:", entity + ",Error occur in compute measure", exception.toString());
			exception.printStackTrace();
		}
	}

	/**
	 * Skips dot-prefixed rows, stores raw right-hand values keyed by the left-hand value, and
	 * returns an empty table when the query fails.
	 */
	public Hashtable getMeasure(String oid) {
		String instanceNo = null;
		String inst_name = null;
		boolean dataRet = runSnmpCmdForOid(oid);
		Hashtable table = new Hashtable();
		String value = "";
		String task = "";
		try {
			if (dataRet) {
				for (int j = 0; j < lhs.length; j++) {
					if (!lhs[j].startsWith(".")) {
						inst_name = lhs[j];
						value = rhs[j];
						task = rhs[j];
						table.put(inst_name, task);
					}
				}
			}
		} catch (Exception exception) {
			logToErrorFile("Error:", entity + ",Error occur in getmeasure", exception.toString());
			exception.printStackTrace();
		}
		return table;
	}

	public static void main(String args[]) {
		args = (new String[] { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1",
				"-snmpCommunity", "public" });
		NKProcessTest net = new NKProcessTest(args);
		Hashtable hash = new Hashtable();
		net.computeMeasures(hash);
	}

}
