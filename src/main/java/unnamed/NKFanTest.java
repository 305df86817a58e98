/*
 * Reports the status of each fan as a number. The name column is read first, and if it is empty an
 * info line is logged and the run ends. Otherwise the status column is read and joined on the row
 * key. Each named fan gets an instance of Fan- plus its name, carrying one number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class NKFanTest extends EgSnmpGenericTest {
	boolean isFirst;
	private static final int NKFANTEST_MEASURE = 1;

	public NKFanTest(String args[]) {
		super(args);
		isFirst = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(NKFANTEST_MEASURE);
		isNewDynamicInfoTest = true;// tempelate based
	}

	public void computeMeasures(Hashtable hashtable) {
		try {
			Hashtable h1 = getMeasure(".1.3.6.1.4.1.94.1.21.1.2.1.1.1");

			if (h1 == null || h1.isEmpty() || h1.size() == 0) {

				logToErrorFile("Info:", entity + ",Error occur for get info Value", targetHost);
				return;
			}
			// The status column is read only after names have been found.
			Hashtable h2 = getMeasure(".1.3.6.1.4.1.94.1.21.1.2.1.1.2");
			String instName = null;
			String temp = null;
			String temp1 = null;
			Enumeration enu = h1.keys();
			while ((enu != null) && enu.hasMoreElements()) {
				instName = (String) enu.nextElement();
				temp1 = (String) h1.get(instName);
				temp = (String) h2.get(instName);
				// Rows with a blank name are skipped.
				if (temp1 == null || temp1.trim().length() == 0) {
					continue;
				}

				instName = "Fan" + "-" + temp1;

				// A fan missing from the status column is reported as -5.
				if (temp == null || temp.trim().length() == 0) {
					temp = "-5";
				}

				// Status 3 is reported as 0, and any other text is converted as it stands, so "1"
				// gives 1.0. Text that is not a number throws; the catch below logs it, and no
				// further fans are reported on that run.
				if (temp.trim().equalsIgnoreCase("3"))
					temp = "0";

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(temp));
				addNewMeasure(instName, measureList);
			}
		} catch (Exception exception) {
			logToErrorFile("Error:", entity + ",Error occur in compute measure", exception.toString());
			exception.printStackTrace();
		}
	}

	/**
	 * Walks the query rows, skips those whose left-hand value starts with a dot, and maps each
	 * remaining left-hand value to its raw right-hand value. A failed query returns an empty
	 * table.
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
			logToErrorFile("Error:", entity + ",Error occur in getmeasures", exception.toString());
			exception.printStackTrace();
		}
		return table;
	}

	public static void main(String args[]) {
		args = (new String[] { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1",
				"-snmpCommunity", "public" });
		NKFanTest net = new NKFanTest(args);
		Hashtable hash = new Hashtable();
		net.computeMeasures(hash);
	}

}
