/*
 * Reports LED status and color for each switch module as dynamic info rows. computeMeasures reads
 * the module count as a number. For each module it then fetches three tables of LED names,
 * statuses and colors, each a Hashtable keyed by the reply's left-hand value, and joins them on
 * that key. Each LED yields a two-value row named "Switch Module -N_" plus the LED name. Both
 * readers use the lhs and rhs arrays left by the latest runSnmpCmdForOid call, so each table is
 * built before the next command runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/********************************************************************************
 Description : This code is  for Info Polling
 *********************************************************************************/

public class HBladeSWModLEDTest extends EgSnmpGenericTest {

	public HBladeSWModLEDTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		String numofSwMod = ".1.3.6.1.4.1.116.5.52.1.1.2.3";
		// An unreadable count comes back as -5, so the loop below runs zero times. A count of 2.0
		// runs indices 1 and 2.
		double numofSwModdata = getMeasure(numofSwMod);
		ArrayList measureList = new ArrayList();
		for (int i = 1; i <= numofSwModdata; i++) {
			Hashtable LedName = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.3." + i + ".4.4.1.2");
			Hashtable LedStatus = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.3." + i + ".4.4.1.3");
			Hashtable Color = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.3." + i + ".4.4.1.4");
			String mmDesc = "";
			System.out.println("ledName::" + LedName);
			System.out.println("ledStatus::" + LedStatus);
			System.out.println("ledColor::" + Color);
			if (LedName != null && LedName.size() > 0) {
				Enumeration e = LedName.keys();
				while (e.hasMoreElements()) {
					String value = (String) e.nextElement();
					String ledName = (String) LedName.get(value);
					String ledStatus = (String) LedStatus.get(value);
					String color = (String) Color.get(value);
					// Status and color are looked up with the same key as the name. An LED missing
					// from either table gets -5 for that value.
					if (ledStatus == null || ledStatus.length() == 0) {
						ledStatus = "-5";
					}
					if (color == null || color.length() == 0) {
						color = "-5";
					}

					if (color != null) {
						// A color reply of exactly "5" is reported as 0. Other values, including
						// the -5 placeholder, pass through unchanged.
						if (color.equalsIgnoreCase("5")) {
							color = "0";
						}
					}

					measureList = new ArrayList();
					// new Double parses the string, so a non-numeric status or color throws here.
					// computeMeasures does not catch that exception.
					measureList.add(new Double(ledStatus));
					measureList.add(new Double(color));

					String info="Switch Module -" + i + "_" + ledName;
					
					System.out.println("info :"+info+" measureList::"+measureList);
					
					addNewMeasure(info, measureList);
				}
			}
		}
	}

	/**
	 * Parses each reply row in turn, and the last row decides the result. A row that fails to
	 * parse sets -5, but a later good row replaces it: rows "4" then "x" give -5, while "x" then
	 * "4" give 4.
	 */
	public double getMeasure(String oid) {
		boolean test = runSnmpCmdForOid(oid);
		String dataItem = "";
		double musterySummary = -5;
		if (test) {
			for (int i = 0; i < lhs.length; i++) {
				dataItem = rhs[i];
				try {
					musterySummary = Double.parseDouble(dataItem);
				} catch (Exception e) {
					musterySummary = -5;
					e.printStackTrace();
				}
			}
		}
		return musterySummary;
	}

	/**
	 * Maps each non-dotted left-hand value to its right-hand value, and a repeated key keeps the
	 * later row. A failed command yields an empty table. A null right-hand value makes put throw,
	 * and the catch then returns the rows gathered so far.
	 */
	public Hashtable getMeasures(String oid) {
		System.out.println("oid::" + oid);
		boolean test = runSnmpCmdForOid(oid);
		Hashtable hashtable = new Hashtable();
		String status = "";
		String indexNo = "";
		try {
			if (test) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith("."))
						hashtable.put(lhs[i], rhs[i]);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "HitachiChasStatTest_ex error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return hashtable;
	}

	public static void main(String[] args) {
		String[] str = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1",
				"-snmpCommunity", "public" };
		HBladeSWModLEDTest obj = new HBladeSWModLEDTest(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}
}
