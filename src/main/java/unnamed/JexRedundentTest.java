/*
 * Pairs an SNMP table of component names with a table of state values on the same row index. Each
 * state is reported as a single numeric measure under its component name. Rows with no state are
 * skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JexRedundentTest extends EgSnmpGenericTest {

	public JexRedundentTest(String[] cmdLineArgs) {
		super(cmdLineArgs);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable oidsHashtable) {
		Hashtable cpuHashTable = getMeasure(".1.3.6.1.4.1.2636.3.1.14.1.5");
		Hashtable redundentStateHashTable = getMeasure(".1.3.6.1.4.1.2636.3.1.14.1.7");
		String name = "";
		String cpuRedundentState = " ";

		Enumeration e = cpuHashTable.keys();
		while (e.hasMoreElements()) {
			String index = (String) e.nextElement();

				name = (String) cpuHashTable.get(index);
				// A missing index yields null, and that component is skipped.
				cpuRedundentState = (String)redundentStateHashTable.get(index);
				if (cpuRedundentState == null)
					continue;
				
				ArrayList measureArrayList = new ArrayList();
				// new Double(String) parses the text. A non-numeric state throws
				// NumberFormatException, which is not caught and ends computeMeasures, so later
				// rows are not reported.
				measureArrayList.add(new Double(cpuRedundentState));
				System.out.println("[JexRedundentTest_ex]====cpuName:" + name + "\t" + "Measure:" + measureArrayList);
				addNewMeasure(name, measureArrayList);
		}

	}

	/**
	 * Builds index-to-value pairs from the lhs and rhs arrays of one SNMP walk; a failed walk
	 * gives an empty table.
	 */
	public Hashtable getMeasure(String oid) {
		boolean output = runSnmpCmdForOid(oid);
		Hashtable retHashtable = new Hashtable();
	        String cpuAddress = "";
	         String utilValue = "";
		if (output) {
			for (int j = 0; j < lhs.length; j++) {
				retHashtable.put(lhs[j], rhs[j]);
			}
		}
		return retHashtable;
	}
	/**
	 * Runs a single poll from the command line with fixed arguments.
	 */
	public static void main(String[] args) {
		String testArgs[] = {"-host", "192.168.8.57",
                "-port", "NULL",
                "-snmpPort", "161",
                "-snmpversion", "v1",
                "-snmpCommunity","public"};
		JexRedundentTest obj = new JexRedundentTest(testArgs);
		obj.computeMeasures(new Hashtable());
		
	}
	

}
