/*
 * Reads CPU and memory usage for a host over SNMP v2 by walking the OID_perf subtree. It scans the
 * returned lhs/rhs pairs for the entries ending "9.0" and "10.0" and reports two measures, CPU
 * first and memory second. Either value stays -5 when its entry is absent or cannot be parsed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SysHostTest extends EgSnmpGenericTest {

	private static final String OID_perf = ".1.3.6.1.4.1.6213.2.4.1.4";
	private static final String OID_cpuUsed = ".1.3.6.1.4.1.6213.2.4.1.4.9";
	private static final String OID_memUsed = ".1.3.6.1.4.1.6213.2.4.1.4.10";
	private static int numMeasures = 2;

	public SysHostTest(String[] params) {
		super(params);
		isSnmpV2 = true;
		// Sets the number of measures.
		setMeasureCount(numMeasures);
	}

	/**
	 * Parses the value at the same index as the matched lhs entry. Any parse failure yields -5 in
	 * place of an exception.
	 */
	private double getValue(int ind) {
		double d = -5;
		try {
			d = Double.parseDouble(rhs[ind]);
		} catch (Exception e) {
			d = -5;
		}
		return d;
	}

	public void computeMeasures(Hashtable ctx) {
		double cpuUsed = -5;
		double memUsed = -5;
		// If the walk fails, both measures keep -5 but are still reported.
		boolean result = runSnmpCmdForOid(OID_perf);
		if (result) {
			for (int i = 0; i < lhs.length; i++) {
				if (lhs[i].equals("9.0")) {
					double value = getValue(i);
					// CPU is clamped: negative becomes -5 and anything above 100 becomes 100, so
					// 130 is reported as 100. Memory gets only the negative check.
					if (value < 0) value = -5;
					if (value > 100) value = 100;
					cpuUsed = value;
				} else if (lhs[i].equals("10.0")) {
					double value = getValue(i);
					if (value < 0) value = -5;
					memUsed = value;
				}
			}
		}

		ArrayList measures = new ArrayList();
		measures.add(new Double(cpuUsed));
		measures.add(new Double(memUsed));

		addNewMeasure(measures);
	}

	public static void main(String[] args) {
		SysHostTest diskIOTest = new SysHostTest(args);
		Hashtable context = new Hashtable();
		diskIOTest.computeMeasures(context);
	}
}
