/*
 * Reports three text values for a LAN port: its index, its description and a speed/duplex setting.
 * Each comes from its own SNMP walk, keeping the last row returned. getMeasures gives "-" when
 * there is no data or the value is empty. The third value then goes through getSpeed to become
 * text, and the three are added in that order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PEPLANInfoTest_cf extends EgSnmpGenericTest {
	public PEPLANInfoTest_cf(String[] strArgs) {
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
			
			String index = "", description = "", speed = "", temp="";
			String oid = ".1.3.6.1.4.1.23695.200.1.3.1.1.1";
			index = getMeasures(oid);

			oid = ".1.3.6.1.4.1.23695.200.1.3.1.1.2";
			description = getMeasures(oid);

			oid = ".1.3.6.1.4.1.23695.200.1.3.1.1.3";
			temp = getMeasures(oid);
			// getSpeed parses the value as an int, so "-" or any non-numeric text throws
			// NumberFormatException; that lands in the catch below, and no measure is added in
			// that run.
			speed = getSpeed(temp);

			ArrayList alMeasureVals = new ArrayList();

			alMeasureVals.add(index);
			alMeasureVals.add(description);
			alMeasureVals.add(speed);
			System.out.println(entity + "MeasureList===>" + alMeasureVals);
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
			// A null last value is also turned into "-".
			str = (str == null || str.length() == 0) ? "-" : str;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}
	
		// maps the numeric speed/duplex code to its text; unknown codes give ""
		private String getSpeed(String speed) {
		int speedCode = 0;
		// For example, "4" parses to 4 and gives "fullDulplex100".
		speedCode = Integer.parseInt(speed);
		speed = "";
		switch (speedCode) {
		case 0:
			speed = "Unknown";
			break;
			
		case 1:
			speed = "Auto";
			break;
			
		case 2:
			speed = "fullDulplex10";
			break;
			
		case 3:
			speed = "halfDulplex10";
			break;
			
		case 4:
			speed = "fullDulplex100";
			break;
			
		case 5:
			speed = "halfDulplex100";
			break;
			
		case 6:
			speed = "fullDulplex1000";
			break;
			
		case 7:
			speed = "halfDulplex1000";
			break;
		}
		return speed;
	}

	public static void main(String[] args) {

		PEPLANInfoTest_cf mpst = new PEPLANInfoTest_cf(args);
		mpst.computeMeasures(new Hashtable());
	}

}
