/*
 * Reads total and free memory in bytes over SNMP and derives used memory and a usage percentage
 * from them. It reports total, used and free in rounded megabytes, plus the percentage, as one
 * unkeyed list. Any value that cannot be derived is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class RADLBMPMemoryTest extends EgSnmpGenericTest {
	private static final int RADLBMPMEMORYTEST_MEASURECOUNT = 4;
	protected static final double BYTES_TO_MB = 1048576D;

	public RADLBMPMemoryTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBMPMEMORYTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable h) {
		try {
			double total_memory = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.8.1");
			double free_memory = getMeasure(".1.3.6.1.4.1.1872.2.5.1.2.8.3");
			double usedMem = -5D;
			double percentage = -5D;

			// Example: total 2147483648 and free 536870912 give used 1536, percentage 75, total
			// 2048 and free 512. A total of zero or less, or a failed free read, sets all four
			// values to -5.
			if (total_memory > 0.0D && free_memory >= 0.0D) {
				double used_memory = total_memory - free_memory;
				// When free exceeds total, used and percentage stay at -5, but total and free are
				// still converted to megabytes.
				if (used_memory < 0.0D) {
					usedMem = -5D;
					percentage = -5D;
				} else {
					percentage = Math.round(used_memory
							/ total_memory * 100D);
					usedMem = Math.round(used_memory
							/ BYTES_TO_MB);
				}

				total_memory = Math.round(total_memory
						/ BYTES_TO_MB);
				free_memory = Math.round(free_memory
						/ BYTES_TO_MB);

			} else {
				total_memory = -5D;
				free_memory = -5D;
			}

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(total_memory));
			measureList.add(new Double(usedMem));
			measureList.add(new Double(free_memory));
			measureList.add(new Double(percentage));

			System.out.println(entity + ",measureList====>" + measureList);
			addNewMeasure(measureList);

		} catch (Exception e) {
			logToErrorFile("Error:", (entity + ",error occur in computeMeasure"),
					e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the last parsed value among the returned rows. It returns -5 for a failed command, no
	 * rows or an unparsable last value.
	 */
	private double getMeasure(String oid) {
		boolean flag = runSnmpCmdForOid(oid);
		String value = "";
		double memory = -5D;
		if (flag) {
			for (int i = 0; i < lhs.length; i++) {
				value = rhs[i];
				try {
					memory = Double.parseDouble(value);
				} catch (Exception e) {
					memory = -5D;
					System.out.println(entity + ",Exception occur in getMeasures " + e.toString() + ",for targetHost-" + targetHost);
				}
			}
		}
		return memory;
	}

	public static void main(String args[]) {
		RADLBMPMemoryTest test = new RADLBMPMemoryTest(args);
		Hashtable h = new Hashtable();
		try {
			test.computeMeasures(h);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
