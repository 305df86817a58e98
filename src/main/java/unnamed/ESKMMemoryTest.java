package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports four memory measures in MB from two scalar SNMP OIDs: val1, val2, val1 minus val2, and
 * val2 as a percentage of val1.
 */
public class ESKMMemoryTest extends EgSnmpGenericTest {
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
		double val1 = this.getMeasure(".1.3.6.1.4.1.11.13.1.3.2.6.0");
		double val2 = this.getMeasure(".1.3.6.1.4.1.11.13.1.3.2.5.0");
		double free = -5.0;
		double percent = -5.0;
		// Only positive readings are scaled, so -5 stays as the failure marker. For example,
		// 2147483648 bytes becomes 2048 MB.
		if (val1 > 0)
			val1 = val1 / bytesToMB;
		if (val2 > 0)
			val2 = val2 / bytesToMB;

		// The difference is computed only when both readings are valid, otherwise it stays -5.
		if (val1 >= 0.0 && val2 >= 0.0)
			free = val1 - val2;

		// A guard against dividing by zero. For example, 512 out of 2048 gives 25.0.
		if (val1 > 0.0)
			percent = (val2 / val1) * 100.0;

		ArrayList measures = new ArrayList();
		measures.add(new Double(val1));
		measures.add(new Double(val2));
		measures.add(new Double(free));
		measures.add(new Double(percent));
		System.out.println("[ESKMMemoryTest]:Non Info====================>" + measures);

		addNewMeasure(measures);
	}

	/**
	 * Returns the last parsed rhs value, or -5 when the command fails or the value does not parse.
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
