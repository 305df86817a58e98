/*
 * Reports three values per disk: a status code, capacity in terabytes and temperature. It reads a
 * disk-count OID, and for each positive entry it fetches the name, status, capacity and
 * temperature tables. These are joined on the keys of the name table, and each disk's values are
 * recorded under its name. Capacity text carrying TB, GB or MB is scaled to terabytes, and -5
 * marks a missing or unparsable reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NASHardDiskTest extends EgSnmpGenericTest {

	public NASHardDiskTest(String[] confParams) {
		super(confParams);
		// Each row holds exactly three values, added in this order: status, capacity, temperature.
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable queryParams) {
		String diskCount = "";
		Hashtable table = getMeasure(".1.3.6.1.4.1.24681.1.2.10.0");
		if (table != null && table.size() > 0) {
			for (Enumeration e = table.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				diskCount = (String) table.get(key);
				// The count is parsed without a guard, so non-numeric text throws
				// NumberFormatException.
				int val = Integer.parseInt(diskCount);
				if (val <= 0) {
					// A zero or negative count skips the entry silently, without an error log.
					continue;
				} else {
					Hashtable diskName = getMeasure(".1.3.6.1.4.1.24681.1.2.11.1.2");
					Hashtable status = getMeasure(".1.3.6.1.4.1.24681.1.2.11.1.4");
					Hashtable volumelist = getMeasure(".1.3.6.1.4.1.24681.1.2.11.1.6");
					Hashtable temperature = getMeasure(".1.3.6.1.4.1.24681.1.2.11.1.3");

					String InfoName = "";
					String statusVal = "";
					String volume = "";
					String temp = "";
					double statusValue = -5;
					double volumeValue = -5;
					double tempValue = -5;

					for (Enumeration oidsDiskName = diskName.keys(); oidsDiskName
							.hasMoreElements();) {
						ArrayList measureList = new ArrayList();

						String ID = (String) oidsDiskName.nextElement();
						InfoName = (String) diskName.get(ID);
						// A key absent from the status table gives null here, and getDoubleValue
						// turns that into -5.
						statusVal = (String) status.get(ID);
						volume = (String) volumelist.get(ID);
						// A row missing from the capacity table reads as "-", no capacity reading.
						if (volume == null)
							volume = "-";
						temp = (String) temperature.get(ID);
						statusValue = getDoubleValue(statusVal);

						// Only one unit branch can match, because stripping a unit removes it from
						// the text. Examples: "1.8 TB" gives 1.8; "500 GB" gives 500/1024, about
						// 0.488; "512 MB" gives 512/1048576, about 0.00049.
						if (volume.indexOf("TB") > -1) {
							volume = volume.substring(0, volume.indexOf("TB"))
									.trim();
							volumeValue = getDoubleValue(volume);
						}
                        if(volume.indexOf("GB")> -1)
                        {
                            volume = volume.substring(0, volume.indexOf("GB")).trim();
                            volumeValue = getDoubleValue(volume)/1024;
                        }
                        if(volume.indexOf("MB")> -1)
                        {
                              volume = volume.substring(0, volume.indexOf("MB")).trim();
                              volumeValue = getDoubleValue(volume)/1048576;
                        }
                        // Any "-" left in the text, including the placeholder for a missing row,
                        // forces -5. For example, "-1 GB" strips to "-1" and becomes -5.
                        if(volume.indexOf("-")> -1)
                              volumeValue = -5;
                        // Example: "41 C" becomes "41", parsed as 41.0. A null temperature skips
                        // the strip and becomes -5.
                        if (temp != null && temp.indexOf("C") > -1)
							temp = temp.substring(0, temp.indexOf("C")).trim();
						tempValue = getDoubleValue(temp);

						measureList.add(new Double(statusValue));
						measureList.add(new Double(volumeValue));
						measureList.add(new Double(tempValue));

						System.out.println("[NASHardDiskTest]" + "InfoName====>"
								+ InfoName + "\t" + "measureList=========>"
								+ measureList);
						addNewMeasure(InfoName, measureList);
					}
				}
			}
		}
	}

	/**
	 * Maps each lhs entry to its paired rhs entry; if a key repeats, the last one wins. A failed
	 * command returns an empty map.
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
	 * Null, blank or non-numeric input gives -5; the value is trimmed before parsing.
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
