/*
 * Polls a cluster's status over SNMP and reports five values per poll through addNewMeasure. A
 * first reading gates the rest: only when it equals 1 are the node values fetched; otherwise five
 * -5 values are reported. The two boolean fields persist between polls, so the first reported
 * value depends on what node1 read in earlier polls as well as now.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WgClusterStatusTest extends EgSnmpGenericTest {

	boolean isMasterFirst = false;

	boolean isBackupFirst = false;

	public WgClusterStatusTest(String[] p) {
		super(p);
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

	}

	@Override
	public void computeMeasures(Hashtable originalMeasureHash) {

		try {
			double major = -5;
			double node1 = -5;
			double node1Cpu = -5;
			double node1Mem = -5;
			double node2 = 0;

			double nodeNumber = getMeasures(".1.3.6.1.4.1.3097.6.6.1");

			ArrayList al = new ArrayList();

			if (nodeNumber == 1) {

				// Node1

				node1 = getMeasures(".1.3.6.1.4.1.3097.6.6.3");
				node1Cpu = getMeasures(".1.3.6.1.4.1.3097.6.6.4");
				node1Mem = getMeasures(".1.3.6.1.4.1.3097.6.6.9");

				// Node2

				node2 = getMeasures(".1.3.6.1.4.1.3097.6.6.10");

				// The flags make the first value depend on the sequence of node1 readings; from a
				// fresh object, 2 then 3 reports 0 then 1, and 3 then 2 also reports 0 then 1. Any
				// value other than 2 or 3 reports 0 and leaves both flags as they were.
				if (node1 == 3) {
					if (isMasterFirst) {
						major = 1;
						isMasterFirst = false;
					} else {
						major = 0;
						isBackupFirst = true;
					}
				} else if (node1 == 2) {
					if (isBackupFirst) {
						if (node1Mem == 3) {
							major = 1;
						} else {
							major = 1;
						}
						isBackupFirst = false;
					} else {
						major = 0;
						isMasterFirst = true;
					}
				} else {
					major = 0;
				}

				// Only a reading of exactly 100 is kept; anything else, including -5 from a failed
				// read, is reported as 0.
				node1Cpu = (node1Cpu == 100) ? node1Cpu : 0;
				node2 = (node2 == 100) ? node2 : 0;

				al.add(new Double(major));
				al.add(new Double(node1));
				al.add(new Double(node1Cpu));
				al.add(new Double(node1Mem));
				al.add(new Double(node2));
			} else {
				for (int i = 0; i < 5; i++) {
					al.add(new Double(-5));
				}
			}
			System.out.println(entity + " MeasureList :" + al);
			addNewMeasure(al);

		} catch (Exception e) {
			logToErrorFile("Exception",
					"WgClusterStatusTest Exception occured in computeMeasures() for"
							+ targetHost, e.toString());
		}
	}

	/**
	 * Runs one SNMP query and parses the last non-blank value in rhs, so with several rows the
	 * last row wins. Returns -5 if the query fails or every value is blank. A parse error is
	 * logged and leaves the last value parsed, or -5.
	 */
	public double getMeasures(String strOID) {

		double doubleValue = -5;
		boolean bRet = runSnmpCmdForOid(strOID);

		try {
			if (bRet) {
				for (int i = 0; i < lhs.length; i++) {

					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						doubleValue = Double.parseDouble(rhs[i].trim());

					}

				}

			}

		} catch (Exception e) {
			logToErrorFile("Exception",
					"WgClusterStatusTest Exception occured in getMeasures() for"
							+ targetHost, e.toString());
		}
		return doubleValue;
	}

	/**
	 * Builds the test from command-line parameters and runs a single poll with an empty measure
	 * table.
	 */
	public static void main(String[] args) {
		WgClusterStatusTest obj = new WgClusterStatusTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
