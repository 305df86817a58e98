/*
 * Reports LED status and color for each blade server as dynamic info rows. computeMeasures reads
 * the server count from a scalar OID ending in .0. For each server index it fetches LED name,
 * status and color tables as Hashtables keyed by reply row, and joins them on the keys of the name
 * table. It then adds one two-value row per LED, labelled "Blade Server-N_" plus the LED name.
 * Every read goes through runSnmpCmdForOid and the lhs and rhs arrays it leaves, so each result is
 * consumed before the next command runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/********************************************************************************
 Description : This code is  for Server LED information;
 *********************************************************************************/

public class HBladeServerLEDTest extends EgSnmpGenericTest {

	public HBladeServerLEDTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		String numofBladeServers = ".1.3.6.1.4.1.116.5.52.1.1.2.1.0";
		double numS = getMeasure(numofBladeServers);
		ArrayList measureList = new ArrayList();
		// The loop bound is a double. A failed count read gives -5, so no servers are polled,
		// while a count of 4 polls indices 1 to 4.
		for (int i = 1; i <= numS; i++) {
			Hashtable ledName = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.1." + i + ".4.9.1.2");
			Hashtable ledStatus = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.1." + i + ".4.9.1.3");
			Hashtable color = getMeasures(".1.3.6.1.4.1.116.5.52.1.2.1." + i + ".4.9.1.4");
			String mmDesc = "";
			if (ledName != null && ledName.size() > 0) {
				Enumeration e = ledName.keys();
				while (e.hasMoreElements()) {
					// Hashtable enumeration order is not sorted, so the rows for one server may be
					// added in any order.
					String value = (String) e.nextElement();
					String LedName = (String) ledName.get(value);
					String LedStatus = (String) ledStatus.get(value);
					String Color = (String) color.get(value);
					// Status and color come from the other two tables by the name table's key. A
					// key absent from either table gives -5.
					if (LedStatus == null || LedStatus.length() == 0) {
						LedStatus = "-5";
					}
					if (Color == null || Color.length() == 0) {
						Color = "-5";
					}

					if (Color != null) {
						// Color is compared as a string, so "5" becomes 0 but "5.0" does not.
						if (Color.equalsIgnoreCase("5")) {
							Color = "0";
						}
					}

					measureList = new ArrayList();
					// Conversion to Double throws on a non-numeric string. Nothing here catches
					// it, so the remaining LEDs and servers would be skipped.
					measureList.add(new Double(LedStatus));
					measureList.add(new Double(Color));

					String info="Blade Server-" + i + "_" + LedName;
					
					System.out.println("info :"+info+" measureList::"+measureList);
					
					addNewMeasure(info, measureList);
				}
			}
		}
	}

	/**
	 * Parses each reply row in turn, and the last one decides the result. -5 stands for a failed
	 * command or an unparsable last row.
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
	 * Rows whose left side starts with a dot are dropped, and the rest map left value to right
	 * value. A failed command returns an empty table.
	 */
	public Hashtable getMeasures(String oid) {
		boolean test = runSnmpCmdForOid(oid);
		Hashtable hashtable = new Hashtable();
		String status = "";
		String indexNo = "";
		try {
			if (test) {

				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						hashtable.put(lhs[i], rhs[i]);
					}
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
		HBladeServerLEDTest obj = new HBladeServerLEDTest(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}
}
