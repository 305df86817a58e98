/*
 * Reports one speed value per fan. It reads a fan-count OID, and for each positive entry it
 * fetches the fan-name and speed tables. It joins the two tables on the keys taken from the
 * response's lhs entries, and records each speed under the fan's name. Speeds lose a trailing
 * "RPM" or "rpm" before parsing, and -5 marks a missing or unparsable reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NASFanTest extends EgSnmpGenericTest {

	public NASFanTest(String[] confParams) {
		super(confParams);
		// Each row's measureList holds exactly one value, the speed.
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable queryParams) {
		String fanCount = "";
		Hashtable table = getMeasure(".1.3.6.1.4.1.24681.1.2.14.0");
		if (table != null && table.size() > 0) {

			for (Enumeration e = table.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				fanCount = (String) table.get(key);
				// Integer.parseInt is not guarded here, so a non-numeric count throws
				// NumberFormatException out of computeMeasures.
				int val = Integer.parseInt(fanCount);
				// A zero or negative count logs an error and skips that entry without querying the
				// per-fan tables.
				if (val <= 0) {
					errorMsg = "No fans are detected so skipping the test"
							+ targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					continue;
				} else {
					Hashtable fanName = getMeasure(".1.3.6.1.4.1.24681.1.2.15.1.2");
					Hashtable RPM = getMeasure(".1.3.6.1.4.1.24681.1.2.15.1.3");

					String InfoName = "";

					double RPMVal = -5;

					for (Enumeration oidsfanName = fanName.keys(); oidsfanName
							.hasMoreElements();) {
						ArrayList measureList = new ArrayList();

						String ID = (String) oidsfanName.nextElement();

						InfoName = (String) fanName.get(ID);
						// The speed table may lack the key that the name table has, leaving
						// RPMtemp null; getDoubleValue then yields -5.
						String RPMtemp = (String) RPM.get(ID);
						// Example: "3200 RPM" is cut to "3200 ", which getDoubleValue trims and
						// parses as 3200.0.
						if (RPMtemp != null && RPMtemp.indexOf("RPM") > -1) {
							RPMtemp = RPMtemp.substring(0, RPMtemp
									.indexOf("RPM"));
						} else if (RPMtemp != null && RPMtemp.indexOf("rpm") > -1)
							RPMtemp = RPMtemp.substring(0,
									RPMtemp.indexOf("rpm"));
						RPMVal = getDoubleValue(RPMtemp);

						measureList.add(new Double(RPMVal));

						System.out.println("[NASFanTest]" + "InfoName====>"
								+ InfoName + "\t" + "measureList=========>"
								+ measureList);
						addNewMeasure(InfoName, measureList);
					}
				}
			}
		}
	}

	/**
	 * Builds a map from each lhs entry to the rhs entry at the same index; if a key repeats, the
	 * last one wins. A failed command gives an empty map, so callers simply find no rows.
	 */
	public Hashtable getMeasure(String oid) {
		Hashtable oids = new Hashtable();
		boolean result = runSnmpCmdForOid(oid);
		Hashtable table = new Hashtable();
		// get key and value
		if (result) {
			// get oids
			for (int i = 0; i < lhs.length; i++) {
				oids.put(lhs[i], rhs[i]);
			}
			table = oids;
		}
		return table;
	}

	/**
	 * Null, blank or non-numeric input gives -5; surrounding whitespace is trimmed before parsing.
	 */
	private double getDoubleValue(String val) {
		double ans = -5;
		try {
			if (val != null && val.trim().length() > 0) {
				ans = Double.parseDouble(val.trim());
			}
		} catch (Exception e) {
			ans = -5;
		}
		return ans;
	}

}
