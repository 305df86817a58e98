/*
 * Reports one measure per power-supply row read over SNMP: one walk gives each row's name and a
 * second walk gives its status, matched by the same index key. Both walks use getMeasure, which
 * builds a Hashtable from lhs and rhs after its own runSnmpCmdForOid call, skipping keys that
 * begin with ".".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FastIronPSupplyTest extends EgSnmpGenericTest {

	boolean isFirst = true;
	
	public FastIronPSupplyTest(String[] cmdparam) {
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
		
			Hashtable oidTable = getMeasure(".1.3.6.1.4.1.1991.1.1.1.2.1.1.2");
			Hashtable statusTable = getMeasure(".1.3.6.1.4.1.1991.1.1.1.2.1.1.3");
			// An empty name table ends this poll with nothing reported; isFirst lets only the
			// first such poll write to the error file.
			if(oidTable == null || oidTable.size() == 0) {
				if(isFirst) {
					logToErrorFile("Error :", "FastIronPSupplyTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}			
				return;
			}	
			Enumeration en = oidTable.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				String name = (String) oidTable.get(key);
				// A status missing for a key, or blank, becomes -5.
				String normalValue = (String) statusTable.get(key);
				if(normalValue == null || normalValue.trim().length() == 0) {
					normalValue = "-5";
				}
				ArrayList arr = new ArrayList();
				// A non-numeric status throws here; the catch below prints it, and the rows not
				// yet reached in Hashtable order are dropped for this poll.
				arr.add(new Double(normalValue));
				addNewMeasure(name,arr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Hashtable getMeasure(String mbOID) {
		Hashtable tempTable = new Hashtable();
		boolean isOID = runSnmpCmdForOid(mbOID);
		String name =  "";
		String strValue = "";
		try {
				if(isOID) {
					for(int i = 0; i <lhs.length; i++) {
						// Rows whose key begins with "." are left out of the table.
						if(lhs[i].startsWith(".")) {
							continue;
						}
						tempTable.put(lhs[i], rhs[i]);			
					}
				}	
			} catch(Exception e) {
			logToErrorFile("Error :", "FastIronPSupplyTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return tempTable;
	}

} // end of class
