/*
 * Reports capacity, used, available and use values for each file system found over SNMP. Six
 * tables are fetched through getMeasure, each keyed by row index, and computeMeasures walks the
 * key table and joins the rest on that index. Capacity, used and available lose any text from
 * "Hex" onward, every blank value becomes -5, and the four numbers are added under the file
 * system's name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Data Domain File System Utilization 
 */

class DDomainFileSysTest extends EgSnmpGenericTest {

	/**
	 * Limits the empty-table error log to the first failing run; nothing resets it.
	 */
	boolean isFirst = true;
	/**
	 *Test constructor
	 */
	public DDomainFileSysTest(String args[]) {
		super(args);
		setMeasureCount(4);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/**
	 * generates the measures like capacity, used, available and use
	 */

	@Override
	public void computeMeasures(Hashtable h) {
		try {
			Hashtable keyList = getMeasure(KEY_OID);
			Hashtable nameList = getMeasure(NAME_OID);
			Hashtable capacityList = getMeasure(CAPACITY_OID);
			Hashtable usedList = getMeasure(USED_OID);
			Hashtable availList = getMeasure(AVAILABLE_OID);
			Hashtable useList = getMeasure(USE_OID);

			// Only the key table decides whether anything is reported; the name table supplies the
			// measure name for each row.
			if (keyList == null || keyList.size() == 0) {
				if (isFirst) {
					logToErrorFile(
							"Error :",
							"DDomainFileSysTest error occured in getMeasure for targetHost:",
							targetHost);
					isFirst = false;
				}

				return;
			}
			ArrayList values;
			String keyid = null;
			String fileSysName = null;
			String capacity = null;
			String used = null;
			String avail = null;
			String useHex = null;
			Enumeration e = keyList.keys();
			while (e.hasMoreElements()) {
				keyid = (String) e.nextElement();
				fileSysName = (String) nameList.get(keyid);
				capacity = (String) capacityList.get(keyid);
				used = (String) usedList.get(keyid);
				avail = (String) availList.get(keyid);
				useHex = (String) useList.get(keyid);
				
				// Keeps the trimmed text before "Hex", so "2048 Hex" parses as 2048.
				if(capacity != null && capacity.length() > 0 && capacity.indexOf("Hex")>=0){
					capacity = capacity.substring(0,capacity.indexOf("Hex")).trim();
				}
				if(used != null && used.length() > 0 && used.indexOf("Hex")>=0){
					used = used.substring(0,used.indexOf("Hex")).trim();
				}
				if(avail != null && avail.length() > 0 && avail.indexOf("Hex")>=0){
					avail = avail.substring(0,avail.indexOf("Hex")).trim();
				}
			
				if (capacity == null || capacity.trim().length() == 0) {
					capacity = "-5";
				}
				if (used == null || used.trim().length() == 0) {
					used = "-5";
				}
				if (avail == null || avail.trim().length() == 0) {
					avail = "-5";
				}
				
				// The use value is only defaulted, not cut at "Hex", so it has to be plain numeric
				// text for the Double constructor below.
				if (useHex == null || useHex.trim().length() == 0) {
					useHex = "-5";
				}

				values = new ArrayList();
				// The order capacity, used, available, use gives the four values set in the
				// constructor; a non-numeric string throws, and the outer catch stops the run.
				values.add(new Double(capacity));
				values.add(new Double(used));
				values.add(new Double(avail));
				values.add(new Double(useHex));
						
				
				System.out.println("DDomainFileSysTest compute measure"+values+ "info:" + fileSysName);
				addNewMeasure(fileSysName, values);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 *takes oid and returns Hashtable
 * @param oidStr oid
 * @return Hashtable 
 */
	public Hashtable getMeasure(String oidStr) {
		boolean isSuccess = runSnmpCmdForOid(oidStr);
		Hashtable resTable = new Hashtable();
		String key = "", oid = "";
		try {
			if (isSuccess) {
				for (int i = 0; i < lhs.length; i++) {
					// Keeps entries whose left side has no leading '.', keyed by that left side;
					// the table is empty, not null, after a failed command or an exception.
					if (!lhs[i].startsWith(".")) {
						resTable.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "DDomainFileSysTest error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		}
		return resTable;
	}
	
	// returns -5 when the value is not a number
	private double getDoubleValue(String number) {
		// Null input also yields -5.0, since the NullPointerException from Double.parseDouble is
		// caught too.
		double d = -5.0D;
		try {
			d = Double.parseDouble(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
}

	private static final String KEY_OID = ".1.3.6.1.4.1.19746.1.3.2.1.1.2";
	private static final String NAME_OID = ".1.3.6.1.4.1.19746.1.3.2.1.1.3";
	private static final String CAPACITY_OID = ".1.3.6.1.4.1.19746.1.3.2.1.1.4";
	private static final String USED_OID = ".1.3.6.1.4.1.19746.1.3.2.1.1.5";
	private static final String AVAILABLE_OID = ".1.3.6.1.4.1.19746.1.3.2.1.1.6";
	private static final String USE_OID = ".1.3.6.1.4.1.19746.1.3.2.1.1.7";

	
}
