/*
 * Reports one CPU figure for the device from a single SNMP request. computeMeasures divides the
 * number that getMeasure reads by 100, so a read of 4500 gives 45.0. Any negative read, including
 * the -5 that getMeasure returns when nothing usable came back, is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PEPCPUUsageTest extends EgSnmpGenericTest {
	boolean isFirst = true;

	public PEPCPUUsageTest(String[] strArgs) {
		super(strArgs);
		setMeasureCount(1);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hshAlertDetails) {
		try {

			double free_CPU_per = -5, used_CPU_per = -5;
			String oid = ".1.3.6.1.4.1.23695.200.1.1.1.3.1";
			free_CPU_per = getMeasure(oid);
			if (free_CPU_per >= 0)
				used_CPU_per = free_CPU_per / 100;
			else
				used_CPU_per = -5;

			ArrayList alMeasureVals = new ArrayList();
			alMeasureVals.add(new Double(used_CPU_per));
			System.out.println(entity + "_MeasureList===>" + alMeasureVals);
			addNewMeasure(alMeasureVals);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public double getMeasure(String oid) {
		boolean gotSnimpData = runSnmpCmdForOid(oid);

		String ipAddress = "";
		double freeCPU = -5;
		String value = "";

		if (gotSnimpData) {
			for (int i = 0; i < lhs.length; i++) {
				// Rows whose key starts with "." are skipped; the last remaining row wins, and
				// with no such row the result stays -5.
				if (lhs[i].startsWith(".")) {
					continue;
				}

				value = rhs[i].trim();
				// A non-numeric value throws NumberFormatException, which reaches the catch in
				// computeMeasures, so no measure is added in that run.
				freeCPU = (value != null && value.length() > 0) ? Double.parseDouble(value) : -5;
			}

		}

		return freeCPU;
	}

	public static void main(String[] args) {

		PEPCPUUsageTest mpst = new PEPCPUUsageTest(args);
		mpst.computeMeasures(new Hashtable());

	}
}
