/*
 * Collects drive inventory from four SNMP table columns: name, model, firmware revision and serial
 * number. getMeasure turns each column into a table keyed by row name. computeMeasures joins the
 * other three tables onto the name table and reports model, firmware and serial under a Drive-
 * instance for each row with a usable name. An empty name table logs an info line and reports
 * nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NKDiskDriveTest_cf extends EgSnmpGenericTest {
	private static final int NKDISKDRIVE_MEASURE = 4;

	public NKDiskDriveTest_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(NKDISKDRIVE_MEASURE);
	}

	public static void main(String args[]) {
		args = (new String[] { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1",
				"-snmpCommunity", "public" });
		NKDiskDriveTest_cf net = new NKDiskDriveTest_cf(args);

		Hashtable hash = new Hashtable();
		net.computeMeasures(hash);

	}

	public void computeMeasures(Hashtable hashtable) {
		try {
			// All four columns are fetched before the empty check, so every query runs even when
			// no names come back.
			Hashtable Name = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.13.1.1");

			Hashtable Model_no = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.13.1.3");
			Hashtable FirmwareRevision = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.13.1.4");
			Hashtable Serial_No = getMeasure(".1.3.6.1.4.1.94.1.21.1.10.13.1.5");
			if (Name == null || Name.isEmpty() || Name.size() == 0) {

				logToErrorFile("Info:", ",No data available for Info", targetHost);
				return;
			}
			Enumeration enu = Name.keys();
			String instName = null;
			String Driver_name = null;
			String Driver_model = null;
			String FR = null;
			String Sl_no = null;
			while ((enu != null) && enu.hasMoreElements()) {

				instName = (String) enu.nextElement();

				Driver_name = (String) Name.get(instName);
				Driver_model = (String) Model_no.get(instName);
				FR = (String) FirmwareRevision.get(instName);
				Sl_no = (String) Serial_No.get(instName);

				// getMeasure stored blank names as "-", so a "-" here means the drive had no name.
				if (Driver_name == null || Driver_name.trim().length() == 0 || Driver_name.trim().equals("-")) {
					continue;
				}

				// A drive name of D0 yields the instance Drive-D0.
				instName = "Drive" + "-" + Driver_name;

				// getMeasure never stores a blank string, so this "-5" applies only when the row
				// is missing from the model column; the same holds for firmware and serial below.
				if (Driver_model == null || Driver_model.trim().length() == 0) {
					Driver_model = "-5";
				}

				if (FR == null || FR.trim().length() == 0) {
					FR = "-5";
				}

				if (Sl_no == null || Sl_no.trim().length() == 0) {
					Sl_no = "-5";
				}

				// Three values are added, in the order model, firmware, serial.
				ArrayList measureList = new ArrayList();
				measureList.add(Driver_model);
				measureList.add(FR);
				measureList.add(Sl_no);
				addNewMeasure(instName, measureList);

			}
		} catch (Exception exception) {
			logToErrorFile("Error:", entity + ",Error occur in the computeMeasure", exception.toString());
			exception.printStackTrace();
		}

	}

	/**
	 * Skips dot-prefixed rows, stores blank values as "-" and returns an empty table when the
	 * query fails.
	 */
	private Hashtable getMeasure(String oid) {

		Hashtable table = new Hashtable();
		String instanceNo = null;
		String inst_name = null;
		String str = "";
		boolean dataRet = false;
		dataRet = runSnmpCmdForOid(oid);

		try {

			if (dataRet) {
				for (int j = 0; j < lhs.length; j++) {

					if (!lhs[j].startsWith(".")) {
						inst_name = lhs[j];
						if ((rhs[j] != null) && (rhs[j].trim().length() > 0)) {
							str = rhs[j];
						} else {
							str = "-";
						}

						table.put(inst_name, str);
					}
				}
			}
		} catch (Exception exception) {
			logToErrorFile("Error:", entity + ",Error occur in the getMeasures", exception.toString());
			exception.printStackTrace();
		}

		return table;

	}

}
