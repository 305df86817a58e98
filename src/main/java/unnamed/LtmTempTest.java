/*
 * Reads sensor names and temperature readings from two SNMP table walks and reports one measure
 * per sensor, named "Temperature_" plus the sensor name. getMeasure turns each walk into a map
 * from row key to value, and computeMeasures joins the two maps on that key, taking names from the
 * first walk and readings from the second.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * @info   - 
 * 
 * 1.       .1.3.6.1.4.1.3375.2.1.3.2.3.2.1.1.{temperature}   VALUE: name
 * 2.       .1.3.6.1.4.1.3375.2.1.3.2.3.2.1.2.{temperature}   VALUE: temperature
 */

class LtmTempTest extends EgSnmpGenericTest {

	public LtmTempTest(String[] argV) {
		super(argV);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable measureHash) {
		Hashtable tempNameHashtable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.2.3.2.1.1");
		Hashtable tempHashtable = getMeasure(".1.3.6.1.4.1.3375.2.1.3.2.3.2.1.2");

		// Iteration follows the Hashtable's key order, which is unspecified, so sensors are
		// reported in no fixed order.
		for (Enumeration keys = tempNameHashtable.keys(); keys.hasMoreElements();) {
			ArrayList temperMeasureList = new ArrayList();

			String key = (String) keys.nextElement();
			String Name = (String) tempNameHashtable.get(key);
			// This is null when the temperature walk lacks this index or failed. Such a sensor
			// is skipped so the later sensors are still reported.
			String temerature = (String) tempHashtable.get(key);
			if (temerature == null) {
				continue;
			}
			
			// A reading that is not numeric makes the Double constructor throw. Nothing here
			// catches it, so computeMeasures stops at that sensor.
			temperMeasureList.add(new Double(temerature));
			
			String newObject = "Temperature_" + Name;
			System.out.println("[LtmTempTest]info===>" + newObject + "   measure===>" + temperMeasureList);
			addNewMeasure(newObject, temperMeasureList);
		}
	}

	public Hashtable getMeasure(String oid) {
		boolean snmpStatus = runSnmpCmdForOid(oid);
		Hashtable retHash = new Hashtable();
		String oidString = "";
		String retString = "";

		// When the walk fails, the table stays empty and every lookup on it returns null.
		if (snmpStatus) {
			for (int i = 0; i < lhs.length; i++) {
				retHash.put(lhs[i], rhs[i]);
			}
		}
		return retHash;
	}

	
	public static void main(String[] argV) {
		new LtmTempTest(argV).computeMeasures(new Hashtable());
	}
}
