/*
 * Reports three text values for the device, its description, name and location, each from its own
 * single-value SNMP request made in that order. getMeasures returns the value of the request's
 * last row, or "-" when the command gave no data or that value is null or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PEPDevInfoTest_cf extends EgSnmpGenericTest {
	public PEPDevInfoTest_cf(String[] strArgs) {
		super(strArgs);
		setMeasureCount(3);
		setConfigInfoTestFlag(false);
		isNewDynamicInfoTest = true;

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable hshAlertDetails) {
		try {

			String description = "", name = "", location = "";
			String oid = ".1.3.6.1.4.1.23695.200.1.1.1.1.1.0";
			description = getMeasures(oid);

			oid = ".1.3.6.1.4.1.23695.200.1.1.1.1.2.0";
			name = getMeasures(oid);

			oid = ".1.3.6.1.4.1.23695.200.1.1.1.1.3.0";
			location = getMeasures(oid);

			ArrayList alMeasureVals = new ArrayList();

			alMeasureVals.add(description);
			alMeasureVals.add(name);
			alMeasureVals.add(location);
			System.out.println(entity + "MeasureList===>" + alMeasureVals);
			// The list holds as many values, in the same order, as the setMeasureCount(3) call in
			// the constructor declares.
			addNewMeasure(alMeasureVals);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getMeasures(String oid) {
		boolean gotSnimpData = runSnmpCmdForOid(oid);

		String str = "";
		try {
			if (gotSnimpData) {
				// keeps the value of the last returned row
				for (int i = 0; i < lhs.length; i++) {

					str = rhs[i];
				}

			}
			str = (str == null || str.length() == 0) ? "-" : str;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	public static void main(String[] args) {

		PEPDevInfoTest_cf mpst = new PEPDevInfoTest_cf(args);
		mpst.computeMeasures(new Hashtable());
	}

}
