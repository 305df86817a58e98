/*
 * Walks two SNMP columns, a description and a status, and reports one measure per row, keyed by
 * the description. getMeasure turns each walk into a map from the returned index key to its value,
 * and computeMeasures joins the two maps on that key. If the description walk yields nothing, it
 * logs an error once per object, guarded by isFirst, and reports nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * DDomainPowerTest class is for getting Data Domain Box Power details
 *
 */
class DDomainPowerTest extends EgSnmpGenericTest {
	/**
	 * Cleared after the first empty-walk error, so later empty runs skip the error log.
	 */
	boolean isFirst = true;
	public DDomainPowerTest(String[] args) {
		super(args);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable oldHashtable) {
		try {
			Hashtable<String,String> powerDesc = getMeasure(".1.3.6.1.4.1.19746.1.1.1.1.1.1.3");
			Hashtable<String,String> powerStatus = getMeasure(".1.3.6.1.4.1.19746.1.1.1.1.1.1.4");
			if(powerDesc == null || powerDesc.size() ==0){
				if(isFirst){
					logToErrorFile("Error :", "DDomainPowerTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration<String> en = powerDesc.keys();
			String key = "";
			String description = "";
			String status = ""; 
			while(en.hasMoreElements()) {
				key = en.nextElement();
				description = powerDesc.get(key);
				status = powerStatus.get(key);
				// A row missing from the status walk is reported as -5. A non-numeric status makes
				// new Double throw, which ends the loop through the catch below.
				if(status == null || status.trim().length()==0){
					status = "-5";
				}
				ArrayList<Double> value = new ArrayList<Double>();
				value.add(new Double(status));
				addNewMeasure(description, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}

	public Hashtable getMeasure(String OID) {
		boolean isMeasuresAvail = runSnmpCmdForOid(OID);
		Hashtable<String,String> ht = new Hashtable<String,String>();
		String key = "", val = "";
		try {
			if(isMeasuresAvail) {
				for (int j = 0; j < lhs.length; j++) {
					key = lhs[j];
					if (key.startsWith(".")) continue;
					val = rhs[j];
					ht.put(key, val);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "DDomainPowerTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return ht;
	}
}
