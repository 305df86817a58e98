/*
 * Reports one numeric status per VPN profile, keyed by the profile's name. computeMeasures makes
 * two SNMP walks through getMeasures, first for names and then for statuses. Each is returned as a
 * table from the trimmed row key to the trimmed value, and the two are matched on that key. An
 * empty name walk ends the run without measures and is logged only once per object, since isFirst
 * is cleared on the first such run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PEPVPNProfStTest extends EgSnmpGenericTest {
	boolean isFirst = true;

	public PEPVPNProfStTest(String[] strArgs) {
		super(strArgs);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hshAlertDetails) {
		try {
			ArrayList alMeasureVals;
			Hashtable profName = getMeasures(".1.3.6.1.4.1.23695.200.1.10.1.1.2.1.2");
			Hashtable profStatus = getMeasures(".1.3.6.1.4.1.23695.200.1.10.1.1.2.1.3");
			String key = "";
			String name = "";
			String status = "";
			if (profName == null || profName.size() == 0) {
				if (isFirst) {
					logToErrorFile("Info :", "PEPVPNProfStTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}

				return;
			}

			for (Enumeration e = profName.keys(); e.hasMoreElements();) {
				key = (String) e.nextElement();
				name = (String) profName.get(key);
				// A key present in the names but absent from the statuses gives null; that profile
				// is skipped and the loop goes on with the rest.
				status = (String) profStatus.get(key);
				if (status == null) {
					continue;
				}
				alMeasureVals = new ArrayList();
				// A non-numeric status throws here, and the catch below ends the loop, so profiles
				// not yet reached get no measure in that run; blank values were stored as "-5" and
				// give -5.0.
				alMeasureVals.add(new Double(status));
				addNewMeasure(name, alMeasureVals);
			}

		} catch (Exception e) {
			logToErrorFile("Error:", "PEPVPNProfStTest error occured in getMeasure", e.toString());

			e.printStackTrace();
		}

	}

	public Hashtable getMeasures(String oid) {
		boolean gotSnimpData = runSnmpCmdForOid(oid);
		// Stays empty when the SNMP command reports no data, so the caller's size check sees 0
		// rather than null.
		Hashtable hstMeasureVals = new Hashtable();
		String name = "";
		String ipAddress = "";
		try {
			String key = "";
			String value = "";

			if (gotSnimpData) {
				for (int i = 0; i < lhs.length; i++) {
					key = lhs[i].trim();
					// A null or blank value becomes "-5", and a duplicate key keeps the later row.
					value = rhs[i] != null && rhs[i].trim().length() > 0 ? rhs[i].trim() : "-5";
					hstMeasureVals.put(key, value);
				}

			}

		} catch (Exception e) {
			logToErrorFile("Error:", "PEPVPNProfStTest error occured in getMeasure", e.toString());

			e.printStackTrace();
		}

		return hstMeasureVals;
	}

	public static void main(String[] args) {
		PEPVPNProfStTest mpat = new PEPVPNProfStTest(args);
		mpat.computeMeasures(new Hashtable());
	}

}
