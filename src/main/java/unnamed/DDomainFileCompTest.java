/*
 * Reports total, reserved and available space for each row of a file-system table polled over
 * SNMP. getMeasure keys each table by row index, and computeMeasures walks the total-space table,
 * looking up the other two values under the same index. Values lose any text from "Hex" onward,
 * blanks become -5, and each row becomes a three-value measure named with a running count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Data Domain File System Utilization 
 */
class DDomainFileCompTest extends EgSnmpGenericTest {

	boolean isFirst = true;
	/**
	 *Test constructor
	 */
	public DDomainFileCompTest(String args[]) {
		super(args);
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/**
	 * generates the measures like total, reserved and available space
	 */

	@Override
	public void computeMeasures(Hashtable h) {
		try {
			Hashtable totalSpace = getMeasure(TOTALSPACE_IN_BYTES);
			Hashtable resrvdSpace = getMeasure(RSRVDSPACE_IN_BYTES);
			Hashtable availSpace = getMeasure(AVAILABLE_IN_BYTES);

			// The total-space table drives the loop, so nothing is reported when it is empty; the
			// error is logged only on the first such run.
			if (totalSpace == null || totalSpace.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :",
							" DDomainFileCompTest error occured in getMeasure for targetHost:",
							targetHost);
					isFirst = false;
				}
				return;
			}

			String totalspace = null;
			String resvspace = null;
			String availspace = null;
		
			Enumeration e = totalSpace.keys();
			// Numbering follows the Hashtable's enumeration order, which need not match the SNMP
			// row index.
			int fscount = 1;
			
			while (e.hasMoreElements()) {
				String totalspace_key = (String) e.nextElement();
				totalspace = (String) totalSpace.get(totalspace_key);
				resvspace = (String) resrvdSpace.get(totalspace_key);
				availspace = (String) availSpace.get(totalspace_key);
		
				// Cuts the value at "Hex" and trims it, e.g. "500 Hex" becomes "500"; the
				// available value is not cut this way.
				if(totalspace != null && totalspace.length() > 0 && totalspace.indexOf("Hex")>=0){
					totalspace = totalspace.substring(0,totalspace.indexOf("Hex")).trim();
				}
				if(resvspace != null && resvspace.length() > 0 && resvspace.indexOf("Hex")>=0){
					resvspace = resvspace.substring(0,resvspace.indexOf("Hex")).trim();
				}
				if (totalspace == null || totalspace.trim().length() == 0) {
					totalspace = "-5";
				}
				if (resvspace == null || resvspace.trim().length() == 0) {
					resvspace = "-5";
				}
				if (availspace == null || availspace.trim().length() == 0) {
					availspace = "-5";
				}
			
				String filesysport = "File_system_" + fscount;
				ArrayList values = new ArrayList();
				// The Double constructor throws on non-numeric text, and the outer catch then
				// stops the run.
				values.add(new Double(totalspace));
				values.add(new Double(resvspace));
				values.add(new Double(availspace));
			
				addNewMeasure(filesysport, values);
				fscount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * takes oid and returns Hashtable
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
					if (!lhs[i].startsWith(".")) {
						// Keeps only entries whose left side lacks a leading '.'; a failed command
						// or an exception leaves the table empty rather than null.
						resTable.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", " DDomainFileCompTest error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		}
		return resTable;
	}

	private static final String TOTALSPACE_IN_BYTES = ".1.3.6.1.4.1.19746.1.3.3.1.1.5";
	private static final String RSRVDSPACE_IN_BYTES = ".1.3.6.1.4.1.19746.1.3.3.1.1.6";
	private static final String AVAILABLE_IN_BYTES = ".1.3.6.1.4.1.19746.1.3.3.1.1.11";
}
