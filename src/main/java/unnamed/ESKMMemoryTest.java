/*
 * Reads two scalar SNMP values in bytes, converts them to MB and registers one row of four
 * measures. The value -5 marks a reading that could not be taken.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports four memory measures in MB from two scalar SNMP OIDs: totalMemory, usedMemory,
 * totalMemory minus usedMemory, and usedMemory as a percentage of totalMemory.
 */
public class ESKMMemoryTest extends EgSnmpGenericTest {
	/**
	 * 1048576 bytes per MB. For example, 2147483648 total and 1073741824 used bytes give 2048 MB,
	 * 1024 MB, 1024 MB free and 50 percent.
	 */
	private double bytesToMB = 1024.0 * 1024.0;

	public ESKMMemoryTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable table) {
		double totalMemory = this.getMeasure(".1.3.6.1.4.1.11.13.1.3.2.6.0");
		double usedMemory = this.getMeasure(".1.3.6.1.4.1.11.13.1.3.2.5.0");
		double free = -5.0;
		double percent = -5.0;
		// Only positive readings are scaled, so the -5 sentinel passes through unchanged.
		if (totalMemory > 0)
			totalMemory = totalMemory / bytesToMB;
		if (usedMemory > 0)
			usedMemory = usedMemory / bytesToMB;

		if (totalMemory >= 0.0 && usedMemory >= 0.0)
			free = totalMemory - usedMemory;

		if (totalMemory > 0.0)
			percent = (usedMemory / totalMemory) * 100.0;

		ArrayList measures = new ArrayList();
		measures.add(new Double(totalMemory));
		measures.add(new Double(usedMemory));
		measures.add(new Double(free));
		measures.add(new Double(percent));
		System.out.println("[ESKMMemoryTest]:Non Info====================>" + measures);

		addNewMeasure(measures);
	}

	/**
	 * Returns -5 when the SNMP run fails, returns no rows, or the value does not parse. With
	 * several rows the last rhs entry wins.
	 */
	public double getMeasure(String oidNumber) {
		boolean runResult = runSnmpCmdForOid(oidNumber);
		String val = "";
		double value = -5.0;
		if (runResult) {
			for (int i = 0; i < lhs.length; i++) {
				String memory = rhs[i];
				try {
					value = Double.parseDouble(memory);
				} catch (Exception ex) {
					value = -5;
					ex.printStackTrace();
				}
			}

		}
		return value;
	}

}
