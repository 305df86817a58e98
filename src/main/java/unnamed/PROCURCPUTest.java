/*
 * Reads one SNMP OID as a CPU usage figure and reports it as the only measure. computeMeasures
 * calls getMeasure and maps any negative result to -5 before passing the one-element list to
 * addNewMeasure. getMeasure runs runSnmpCmdForOid and parses the rhs values the call leaves
 * behind.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PROCURCPUTest extends EgSnmpGenericTest {

	private static final String CPU_USAGE_OID = ".1.3.6.1.4.1.11.2.14.11.5.1.9.6.1.0";

	private static final int ProCurCPUTest_MeasureCount = 1;

	public PROCURCPUTest(String[] args) {
		super(args);
		setMeasureCount(ProCurCPUTest_MeasureCount);
		snmpPortNo = getValueForParam("snmpport");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/**
	 * Runs a single poll from a fixed argument list of host, port, SNMP port, version and
	 * community.
	 */
	public static void main(String args[]) {
		String[] argLst = new String[] { "-host", "192.168.8.247", "-port",
				"NULL", "-snmpPort", "161", "-snmpVersion", "v1",
				"-snmpCommunity", "public" };
		PROCURCPUTest dlswt = new PROCURCPUTest(argLst);
		Hashtable htForget = new Hashtable();
		dlswt.computeMeasures(htForget);
	}

	public void computeMeasures(Hashtable htForget) {
		try {
			double cpuUtilization = getMeasure(CPU_USAGE_OID);
			// Negative values, including -5 from a failed read, are all reported as -5.
			if (cpuUtilization < 0.0)
				cpuUtilization = -5.0;

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(cpuUtilization));
			addNewMeasure(measureList);
		} catch (Exception e) {
			logToErrorFile("Error:", entity
					+ ",error occur in computeMeasures", e.toString());
			e.printStackTrace();
		}
	}

	public double getMeasure(String oid) {
		boolean ret = runSnmpCmdForOid(oid);
		double tmpCpuValue = -5.0;
		String key = null;
		String tmpValue = null;
		if (ret) {
			// The loop keeps the last row's parsed value. A blank value becomes "-5", and a parse
			// failure is logged and sets -5 for that row; key is assigned but never read.
			for (int i = 0; i < lhs.length; i++) {
				key = lhs[i];
				if (rhs[i] != null && rhs[i].trim().length() > 0) {
					tmpValue = rhs[i].trim();
				} else {
					tmpValue = "-5";
				}
				try {
					tmpCpuValue = Double.parseDouble(tmpValue);
				} catch (Exception e) {
					tmpCpuValue = -5.0;
					logToErrorFile("Error:", entity
							+ ",error occur in getMeasure", e.toString());
					e.printStackTrace();
				}
			}
		}
		return tmpCpuValue;
	}
}
