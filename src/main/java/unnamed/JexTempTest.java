/*
 * Reads component names and temperature-style values from two SNMP tables on the same row index.
 * Each positive value becomes a one-value measure under its component name. A missing value is
 * treated as -5 and skipped without logging; a value that fails to parse is logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JexTempTest extends EgSnmpGenericTest {

	public JexTempTest(String[] 	cmdLineArgs) {
		super(cmdLineArgs);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable oidsHashtable) {
		Hashtable cpuHashTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5");
		Hashtable tempHashTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.7");

		String name = "";
                double utilize = -5;
		Enumeration e = cpuHashTable.keys();
		while (e.hasMoreElements()) {
			String index = (String) e.nextElement();
			String cpuUtilization = (String) tempHashTable.get(index);
			
			// A missing value gives -5 silently; only a parse error is logged, which is the
			// reverse of what JexCpuUsageTest does.
			try {
				if (cpuUtilization != null) {
					utilize = Double.parseDouble(cpuUtilization);
				} else {
					utilize = -5;
 				}
			} catch (Exception numFormatExe) {
				utilize = -5;
				logToErrorFile("Exception","JexTempTest Exception occured while double conversion for targetHost:",
						targetHost);
			}
			// Zero is excluded as well as -5, so a reading of exactly 0 never produces a measure.
			if (utilize > 0) {
				name = (String) cpuHashTable.get(index);

				ArrayList measureArrayList = new ArrayList();
				measureArrayList.add(new Double(utilize));
				System.out.println("[JexCpuOperTemp_ex]====cpuName:" + name + "\t" + "Measure:" + measureArrayList);
				addNewMeasure(name, measureArrayList);
			}
		}

	}

	/**
	 * lhs[j] becomes the key and rhs[j] the value. A failed SNMP walk leaves the table empty.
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
	 * Runs one poll from the command line with fixed arguments.
	 */
	public static void main(String[] args) {
		String testArgs[] = {"-host", "192.168.8.57",
                "-port", "NULL",
                "-snmpPort", "161",
                "-snmpversion", "v1",
                "-snmpCommunity","public"};
	
		JexTempTest obj = new JexTempTest(testArgs);
		obj.computeMeasures(new Hashtable());
	}
}
