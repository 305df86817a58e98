/*
 * Reads three SNMP values and adds them as one unnamed three-value measure, in the order the OIDs
 * are queried. getMeasure runs one command per OID and reduces the output to a single double.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JnxLgSecFlowTest extends EgSnmpGenericTest {

	public JnxLgSecFlowTest(String args[])	{
		super(args);
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht)	{
		double node1 = getMeasure(".1.3.6.1.4.1.2636.3.39.1.17.5.1.1.1.1.3");
		double node2 = getMeasure(".1.3.6.1.4.1.2636.3.39.1.17.5.1.1.1.1.4");
		double node3 = getMeasure(".1.3.6.1.4.1.2636.3.39.1.17.5.1.1.1.1.5");

		ArrayList arrInner = new ArrayList();
		arrInner.add(new Double(node1));
		arrInner.add(new Double(node2));
		arrInner.add(new Double(node3));
		System.out.println("[JnxLgSecFlowTest] measureList===>" + arrInner);
		// The list order node1, node2, node3 is the measure order, and its length matches
		// setMeasureCount(3).
		addNewMeasure(arrInner);
	}

	/**
	 * v holds the last row's value after the loop. No rows, a failed command or unparsable last
	 * text each give 0.0.
	 */
	public double getMeasure(String OID)	{
		boolean returnVal = runSnmpCmdForOid(OID);
		String   k = "";
		double      v = 0.0;
		if (returnVal){
			for( int i=0; i<lhs.length; i++){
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
} // end of class JnxLgSecFlowTest
