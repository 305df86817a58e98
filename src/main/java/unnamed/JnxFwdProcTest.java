/*
 * Reads four single SNMP values and adds them together as one unnamed four-value measure, matching
 * setMeasureCount(4). Each getMeasure call runs one command and reduces its output to one double.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class JnxFwdProcTest extends EgSnmpGenericTest {
	public JnxFwdProcTest(String args[])	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht)	{
		double node1 = getMeasure(".1.3.6.1.4.1.2636.3.34.1.1.0");
		double node2 = getMeasure(".1.3.6.1.4.1.2636.3.34.1.2.0");
		double node3 = getMeasure(".1.3.6.1.4.1.2636.3.34.1.3.0");
		double node4 = getMeasure(".1.3.6.1.4.1.2636.3.34.1.4.0");
		ArrayList arrInner = new ArrayList();
		arrInner.add(new Double(node1));
		arrInner.add(new Double(node2));
		arrInner.add(new Double(node3));
		arrInner.add(new Double(node4));
		System.out.println("[JnxFwdProcTest]measureList===>" + arrInner);
		// No descriptor name is given, unlike the per-row tests, so this adds one measure set for
		// the whole test.
		addNewMeasure(arrInner);
	}

	/**
	 * Each row overwrites v, so only the last row's value is returned. A failed command or an
	 * empty result gives 0.0, and unparsable last text also gives 0.0.
	 */
	public double getMeasure(String OID)	{
		boolean returnVal = runSnmpCmdForOid(OID);
		String   k = "";
		double      v = 0.0;
		if (returnVal)	{
			for( int i=0; i<lhs.length; i++)	{
				String   value = rhs[i];
				try {
					v = Double.parseDouble(value);
				}	catch (Exception e) {
					v = 0.0;
				}
			}
		}
		return v;
	}
} // end of class JnxFwdProcTest
