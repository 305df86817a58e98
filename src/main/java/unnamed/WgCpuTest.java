/*
 * Reads two utilization values over SNMP and reports them divided by 100, each as a single poll
 * value with no state kept between polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WgCpuTest extends EgSnmpGenericTest {

	public WgCpuTest(String[] p) {
		super(p);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Get measurecount
		setMeasureCount(2);

	}

	public void computeMeasures(Hashtable originalMeasureHash) {

		double currCPUUtil = getMeasure(".1.3.6.1.4.1.3097.6.3.77.0");
		double currMemUtil = getMeasure(".1.3.6.1.4.1.3097.6.3.78.0");

		// Only positive readings are scaled, so 4550 becomes 45.5, while -5 from a failed read
		// stays -5 and 0 stays 0.
		if (currCPUUtil > 0) {
			currCPUUtil = currCPUUtil / 100;
		}
		if (currMemUtil > 0) {
			currMemUtil = currMemUtil / 100;
		}

		ArrayList al = new ArrayList();

		al.add(new Double(currCPUUtil));
		al.add(new Double(currMemUtil));

		System.out.println("[wgCpuTest]:Non Info====================>" + al);

		addNewMeasure(al);

	}

	/**
	 * Parses every value in rhs in turn, so the last row's value wins. A null or non-numeric entry
	 * sets the result to -5 until a later row parses. Returns -5 when the query fails.
	 */
	public double getMeasure(String strOID) {

		boolean bRet = runSnmpCmdForOid(strOID);

		String strTemp = "";
		double dblTemp = -5;
		if (bRet) {

			for (int i = 0; i < lhs.length; i++) {

				strTemp = rhs[i];

				try {
					dblTemp = Double.parseDouble(strTemp);

				} catch (Exception e) {
					dblTemp = -5;
					e.printStackTrace();
				}

			}
		}

		return dblTemp;

	}

}
