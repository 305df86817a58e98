/*
 * Polls four SNMP tables sharing one row index: names, free memory, buffer memory and heap memory.
 * Rows whose free-memory value is positive produce a three-value measure in that order, named by
 * the row's component name. Values are converted by getDoubleValue, which gives -5 for missing or
 * unparsable input.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JexMemoryTest extends EgSnmpGenericTest {
	
	public JexMemoryTest(String [] cmdLineArgs) {		
		super(cmdLineArgs);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	} 

	/**
	 * The first table's keys drive the loop; rows missing from the other tables yield -5 for those
	 * values.
	 */
	public void computeMeasures(Hashtable oidsHashtable) {
		Hashtable cpuHashTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.5");
		Hashtable cpuFreeMemoryTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.15");
		Hashtable cpuBufferMemoryTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.11");
		Hashtable cpuHeapMemoryTable = getMeasure(".1.3.6.1.4.1.2636.3.1.13.1.12");
		String name = "";
		String bufferMemory = "";
		String heapMemory = "";
		double utilize = -5;
		double bufferMem = -5;
		double heapMem = -5;

		Enumeration e = cpuHashTable.keys();
		while (e.hasMoreElements()) {
			String index = (String) e.nextElement();
			utilize = getDoubleValue((String) cpuFreeMemoryTable.get(index));
			
				// Only the free-memory value gates a row; buffer and heap are reported even when
				// they come out as -5.
				if (utilize > 0) {
					name = (String) cpuHashTable.get(index);
					bufferMemory = (String) cpuBufferMemoryTable.get(index);
					heapMemory = (String) cpuHeapMemoryTable.get(index);
				
					bufferMem = getDoubleValue(bufferMemory);
					heapMem = getDoubleValue(heapMemory);

					ArrayList measureArrayList = new ArrayList();
					measureArrayList.add(new Double(utilize));
					measureArrayList.add(new Double(bufferMem));
					measureArrayList.add(new Double(heapMem));
					System.out.println("[JexMemoryTest_ex]====cpuName:" + name + "\t" + "Measure:" + measureArrayList);

					addNewMeasure(name, measureArrayList);
				}
		}

	}
	
	/**
	 * lhs and rhs are parallel arrays from the last SNMP walk. A failed walk returns an empty
	 * table.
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
	 * Null gives -5 without logging; a parse failure gives -5 and is logged with the target host.
	 */
	private double getDoubleValue(String input) {
		double utilize = -5;
		try {
			if (input != null) {
				utilize = Double.parseDouble(input);
			} else {
				utilize = -5;

			}
		} catch (Exception e) {
			utilize = -5;
			logToErrorFile("Exception",
					"JexMemoryTest Exception occured while double conversion for targetHost:", targetHost);
		}
		return utilize;
	}
	/**
	 * Runs one poll from the command line with a fixed argument set and an empty OID table.
	 */
	public static void main(String[] args) {
		String testArgs[] = {"-host", "192.168.8.57",
                "-port", "NULL",
                "-snmpPort", "161",
                "-snmpversion", "v1",
                "-snmpCommunity","public"};
		JexMemoryTest obj = new JexMemoryTest(testArgs);
		obj.computeMeasures(new Hashtable());
	}
}
