/*
 * Reads one SNMP value on each run and reports it as a single CPU utilization measure, using -5
 * when the value is negative or cannot be read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class NKCPUTest extends EgSnmpGenericTest {
	private static final int NKFWCPUTEST_MEASURE = 1;

	public NKCPUTest(String args[]) {
		super(args);

		// SNMP port, version and community come from the run parameters.
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		setMeasureCount(NKFWCPUTEST_MEASURE);
		isNewDynamicInfoTest = true; // true
									 // if
									 // this
									 // is
									 // a
									 // new
									 // style
									 // dynamic
									 // info
									 // test

	}

	public void computeMeasures(Hashtable hashtable) {
		try {

			// for CPU Utilization
			double cpuUtil = getMeasure(".1.3.6.1.4.1.94.1.21.1.7.1.0");
			// A negative reading, including the -5 from getMeasure, is reported as -5.
			if (cpuUtil < 0)
				cpuUtil = -5.0d;
			ArrayList measureList = new ArrayList();

			measureList.add(new Double(cpuUtil));
			addNewMeasure(measureList);
		} catch (Exception exception) {
			logToErrorFile("Error:", entity + ",Error occur in compute measure", exception.toString());
			exception.printStackTrace();
		}
	}

	/**
	 * Runs the SNMP query, then parses each right-hand value in turn. The last row wins, and an
	 * unparsable last row or a failed query leaves -5.
	 */
	public double getMeasure(String oid) {

		boolean dataRet = runSnmpCmdForOid(oid);
		double value = -5.0;
		String temp = "";
		if (dataRet) {
			for (int j = 0; j < lhs.length; j++) {
				temp = rhs[j];
				try {

					value = Double.parseDouble(temp);
				} catch (Exception e) {
					value = -5.0d;
				}

			}
		}
		return value;

	}

	/**
	 * Replaces any command-line arguments with a fixed set and runs one collection.
	 */
	public static void main(String args[]) {
		args = (new String[] { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1",
				"-snmpCommunity", "public" });
		NKCPUTest net = new NKCPUTest(args);
		Hashtable hash = new Hashtable();
		net.computeMeasures(hash);
	}

}
