/*
 * Reports five values per system volume: a status code, total, free and used capacity in
 * terabytes, and percent used. It reads a volume-count OID, and for each positive entry it fetches
 * the name, total, used and status tables. These are joined on the keys of the name table, and
 * each volume's values are recorded under its name with any surrounding brackets removed.
 * Capacities are scaled from TB, GB or MB text, status text is mapped to a numeric code, and free
 * space and percent used are derived from the scaled totals, with -5 marking any value that can't
 * be derived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NASSysVolumeTest extends EgSnmpGenericTest {

	public NASSysVolumeTest(String[] confParams) {
		super(confParams);
		// Each row holds exactly five values, added in the order status, total, free, used,
		// percent used.
		setMeasureCount(5);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable queryParams) {
		String volumeCount = "";
		Hashtable table = getMeasure(".1.3.6.1.4.1.24681.1.2.16.0");
		if (table != null && table.size() > 0) {

			for (Enumeration e = table.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				volumeCount = (String) table.get(key);
				// The count is parsed without a guard; non-numeric text throws
				// NumberFormatException.
				int val = Integer.parseInt(volumeCount);
				// A zero or negative count logs an error and skips the per-volume queries.
				if (val <= 0) {
					errorMsg = "No System volume are there so skipping the test"
							+ targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					continue;
				} else {
					Hashtable volumeName = getMeasure(".1.3.6.1.4.1.24681.1.2.17.1.2");
					Hashtable totalcapacity = getMeasure(".1.3.6.1.4.1.24681.1.2.17.1.4");
					Hashtable usedcapacity = getMeasure(".1.3.6.1.4.1.24681.1.2.17.1.5");
					Hashtable status = getMeasure(".1.3.6.1.4.1.24681.1.2.17.1.6");

					String InfoName = "";
					String totalCapacity = "";
					String usedCapacity = "";
					double sysvolUsedPer = -5;
					String infoStatus = "";
					double statusValue = -5;
					double freeCapacity = -5;
					double totalCapacities = -5;
					double usedCapacities = -5;
					double usedVal=-5;

					for (Enumeration oidsVolumeName = volumeName.keys(); oidsVolumeName
							.hasMoreElements();) {
						ArrayList measureList = new ArrayList();

						String ID = (String) oidsVolumeName.nextElement();

						InfoName = (String) volumeName.get(ID);
						// Example: "[DataVol1]" becomes "DataVol1"; a name without both brackets
						// is kept as is.
						if (InfoName.startsWith("[")
								&& InfoName.endsWith("]"))
							InfoName = InfoName.substring(1,
									InfoName.length() - 1);
						totalCapacity = (String) totalcapacity.get(ID);
						// A row missing from the total table becomes an empty string, so none of
						// the unit checks below match it.
						if (totalCapacity == null) {
							totalCapacity = "";
							totalCapacities = -5;
						}
						usedCapacity = (String) usedcapacity.get(ID);
						if (usedCapacity == null) {
							usedCapacity = "";
							usedCapacities = -5;
						}
						infoStatus = (String) status.get(ID);
						// Values are scaled to terabytes: TB as is, GB divided by 1024, MB by
						// 1048576. A negative parse result, which includes the -5 for unparsable
						// text, stays -5 instead of being divided.
						if (totalCapacity.indexOf("TB") > -1) {
							totalCapacities = getDoubleValue(totalCapacity
									.substring(0, totalCapacity.indexOf("TB"))
									.trim());
						} else if (totalCapacity.indexOf("GB") > -1) {
							double gb = getDoubleValue(totalCapacity.substring(
									0, totalCapacity.indexOf("GB")).trim());
							if(gb >= 0)
								totalCapacities = gb / 1024;
							else
								totalCapacities = -5;
						} else if (totalCapacity.indexOf("MB") > -1) {
							double mb = getDoubleValue(totalCapacity.substring(
									0, totalCapacity.indexOf("MB")).trim());
							if(mb>= 0)
								totalCapacities = mb / 1048576;
							else
								totalCapacities = -5;
						}

						// Used capacity is scaled the same way as the total, with the same -5
						// handling for an unparsable number.
						if (usedCapacity.indexOf("TB") > -1) {
							usedCapacities = getDoubleValue(usedCapacity
									.substring(0, usedCapacity.indexOf("TB"))
									.trim());
						} else if (usedCapacity.indexOf("GB") > -1) {
							double gb = getDoubleValue(usedCapacity.substring(0,
									usedCapacity.indexOf("GB")).trim());
							if(gb >= 0)
								usedCapacities = gb / 1024;
							else
								usedCapacities = -5;
						} else if (usedCapacity.indexOf("MB") > -1) {
							double mb = getDoubleValue(usedCapacity.substring(0,
									usedCapacity.indexOf("MB")).trim());
							if(mb >= 0)
								usedCapacities = mb / 1048576;
							else
								usedCapacities = -5;
						}

						// "Ready" maps to 1 and "No Disk" to 2, ignoring case. Anything else,
						// including a null status, maps to 3.
						if ("Ready".equalsIgnoreCase(infoStatus))
							infoStatus = "1";
						else if ("No Disk".equalsIgnoreCase(infoStatus))
							infoStatus = "2";
						else
							infoStatus = "3";
						statusValue = getDoubleValue(infoStatus);

						// Free space is reset on every row and is derived only from a positive
						// total and a non-negative used value. Example: 2 TB total and 0.5 TB used
						// gives 1.5.
						freeCapacity = -5;
						if (totalCapacities > 0 && usedCapacities >= 0)
							freeCapacity = totalCapacities - usedCapacities;

						// Example: used 0.5 TB of total 2 TB gives 0.25, so 25 percent. A negative
						// result, or one without a positive total, becomes -5.
						usedVal = usedCapacities/totalCapacities;
						sysvolUsedPer = usedVal * 100;
						if (sysvolUsedPer < 0 || totalCapacities <= 0)
							sysvolUsedPer = -5;
						measureList.add(new Double(statusValue));
						measureList.add(new Double(totalCapacities));
						measureList.add(new Double(freeCapacity));
						measureList.add(new Double(usedCapacities));
						measureList.add(new Double(sysvolUsedPer));

						System.out.println("[NASSysVolumeTest]" + "InfoName====>"
								+ InfoName + "\t" + "measureList=========>"
								+ measureList);
						addNewMeasure(InfoName, measureList);
					}
				}
			}
		}
	}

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
