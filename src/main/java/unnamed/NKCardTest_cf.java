/*
 * Lists the configured cards and their enabled state from two SNMP table columns. getMeasure turns
 * one column into a table keyed by each row's left-hand value. computeMeasures joins the name
 * column with the status column on that key and adds one measure for each named card. If the name
 * column comes back empty, an info line is logged and nothing is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NKCardTest_cf extends EgSnmpGenericTest {

	private static final int NKCARDTEST_MEASURE = 2;

	public NKCardTest_cf(String args[]) {
		super(args);
		// Marks this run as a configuration-info test.
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		setMeasureCount(NKCARDTEST_MEASURE);

		isNewDynamicInfoTest = true;

	}

	public static void main(String args[]) {
		args = (new String[] { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1",
				"-snmpCommunity", "public" });
		NKCardTest_cf net = new NKCardTest_cf(args);

		Hashtable hash = new Hashtable();
		net.computeMeasures(hash);

	}

	public void computeMeasures(Hashtable hashtable) {
		try {
			// Storing result for Card Name and its corresponding status in
			// Hashtable
			// Hashtable will contain the value Card-name and its status
			// respectively.
			Hashtable h1 = getMeasure(".1.3.6.1.4.1.94.1.21.1.1.6.1.1");
			Hashtable h2 = getMeasure(".1.3.6.1.4.1.94.1.21.1.1.6.1.2");

			if (h1 == null || h1.isEmpty() || h1.size() == 0) {

				logToErrorFile("Info:", ",No data available for Info", targetHost);
				return;
			}
			Enumeration enu = h1.keys();
			String instName = "";
			String data = "";
			String temp1 = "";
			String temp = "";
			while ((enu != null) && enu.hasMoreElements()) {
				temp = "";
				instName = (String) enu.nextElement();
				temp1 = (String) h1.get(instName);
				temp = (String) h2.get(instName);
				// getMeasure stores "-" for blank values, so this skips cards whose name was blank
				// as well as those with no name at all.
				if (temp1 == null || temp1.trim().length() == 0 || temp1.trim().equals("-")) {
					continue;
				}

				// A name value of A1 is reported under the instance Card-A1.
				instName = "Card" + "-" + temp1;

				// Status 1 becomes Enabled and 2 becomes Disabled. Anything else, including a row
				// missing from the status column, becomes "-".
				if (temp != null && temp.trim().equalsIgnoreCase("1"))
					temp = "Enabled"; // It is enable
				else if (temp != null && temp.trim().equalsIgnoreCase("2"))
					temp = "Disabled"; // it is Disable
				else
					temp = "-";

				ArrayList measureList = new ArrayList();
				measureList.add(temp);
				addNewMeasure(instName, measureList);

			}
		} catch (Exception exception) {
			logToErrorFile("Error:", entity + ",Error occur in the computeMeasure", exception.toString());
			exception.printStackTrace();
		}

	}

	/**
	 * Skips rows whose left-hand value starts with a dot and stores blank or null right-hand
	 * values as "-". A failed query yields an empty table rather than null, and a repeated key
	 * keeps the later row.
	 */
	private Hashtable getMeasure(String oid) {

		Hashtable table = new Hashtable();
		String instanceNo = null;
		String inst_name = null;
		String status = "";
		boolean dataRet = false;
		dataRet = runSnmpCmdForOid(oid);

		try {

			if (dataRet) {
				for (int j = 0; j < lhs.length; j++) {
					if (!lhs[j].startsWith(".")) {
						inst_name = lhs[j];
						if ((rhs[j] != null) && (rhs[j].trim().length() > 0)) {
							status = rhs[j];
						} else {
							status = "-";
						}
						// instanceNo value and object result for that
						// instance no. respectively
						table.put(inst_name, status);

					}
				}
			}
		} catch (Exception exception) {
			logToErrorFile("Error:", entity + ",Error occur in getMeasures", exception.toString());
		}
		return table;
	}

}
