/*
 * Reports one measure per fan row read over SNMP: one walk gives each row's name and a second walk
 * gives its value, matched by the same index key. Both walks go through getMeasure, which fills a
 * Hashtable from the lhs and rhs arrays right after its own runSnmpCmdForOid call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FastIronFanTest extends EgSnmpGenericTest {

	/**
	 * Limits the empty-result error log to the first such poll of this object.
	 */
	boolean isFirst = true;
	
	public FastIronFanTest(String[] cmdparam) {
		super(cmdparam);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	} // end of constructor

	@Override
	public void computeMeasures(Hashtable ddTable) {
		try {
		
			Hashtable oidTable = getMeasure(".1.3.6.1.4.1.1991.1.1.1.3.2.1.3");
			Hashtable fanValueTable = getMeasure(".1.3.6.1.4.1.1991.1.1.1.3.2.1.4");
			// With no names, nothing is reported for this poll, and only the first such poll logs
			// an error.
			if(oidTable == null || oidTable.size() == 0) {
				if(isFirst) {
					logToErrorFile("Error :", "FastIronFanTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}			
				return;
			}			
			Enumeration en = oidTable.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				String name = (String) oidTable.get(key);
				String value = (String) fanValueTable.get(key);
				// A row missing from the value walk, or a blank value, is reported as -5.
				if(value == null || value.trim().length() == 0) {
					value = "-5";
				}
				ArrayList arr = new ArrayList();
				// A non-numeric value throws NumberFormatException, caught below, which stops the
				// remaining rows for this poll. Rows come in Hashtable order, so which rows were
				// already added is not fixed.
				arr.add(new Double(value));
				addNewMeasure(name,arr);		
						
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Hashtable getMeasure(String mbOID) {
		boolean isOID = runSnmpCmdForOid(mbOID);
		Hashtable tempTable = new Hashtable();
		String name =  "";
		String strValue = "";

		try {
				if(isOID) {
					for(int i = 0; i <lhs.length; i++) {
						// Keys starting with "." are skipped and never enter the table.
						if(lhs[i].startsWith(".")) {
						  continue;
						 }
						tempTable.put(lhs[i], rhs[i]);			
					}
				}	

			} catch(Exception e) {
			logToErrorFile("Error :", "FastIronFanTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return tempTable;
	}


} // end of class
