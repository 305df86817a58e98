/*
 * Reads three WPS values over SNMP (admin status, external register status and lock status) and
 * reports them as one row of three text values. getMeasures runs one SNMP command per value and
 * reduces the reply to a single string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WAPWPSInfoTest_cf extends EgSnmpGenericTest{

	public WAPWPSInfoTest_cf(String[] args){
		super(args);
		setMeasureCount(3);
		setConfigInfoTestFlag(false);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
	}

	
	@Override
	public void computeMeasures(Hashtable param) {
		
		//WPS Information is collected ...
		
		String oid_WPS_AdminStatus = ".1.3.6.1.4.1.9.6.1.104.1.18.1.2";
		String oid_External_RegisterStatus = ".1.3.6.1.4.1.9.6.1.104.1.18.1.3";
		String oid_WPSLock_Status = ".1.3.6.1.4.1.9.6.1.104.1.18.1.4";
	
		// Each value stays text: "-" for an empty reply, and "" when the command fails or returns
		// no rows.
		String WPS_AdminStatus = getMeasures(oid_WPS_AdminStatus);
		String External_RegisterStatus = getMeasures(oid_External_RegisterStatus);
		String WPSLock_Status = getMeasures(oid_WPSLock_Status);
		
		ArrayList wpsList = new ArrayList();
		wpsList.add(WPS_AdminStatus);
		wpsList.add(External_RegisterStatus);
		wpsList.add(WPSLock_Status);
		
		
		// One row with no name, in the order admin, external register, lock.
		addNewMeasure(wpsList);
		
		
	}
	
	private String getMeasures(String oid){
		String tmpValue ="";
		
		boolean state = runSnmpCmdForOid(oid);
		try{
			if(state){
				// Every row overwrites tmpValue, so when the reply has several rows only the last
				// one's value is returned.
				for(int j=0; j < lhs.length; j++){
					if(rhs[j] != null && rhs[j].trim().length() > 0){
						tmpValue = rhs[j].trim();
					}else{
						tmpValue = "-";
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error:", "WAPWPSInfoTest_cf Error occured in getMeasures for targetHost :", targetHost);
			e.printStackTrace();
		}
		
		return tmpValue;
		
	}
	

	public static void main(String args[]) {
		Hashtable measureHashTable = new Hashtable();
		WAPWPSInfoTest_cf sc = new WAPWPSInfoTest_cf(args);
		sc.computeMeasures(measureHashTable);	
	}
}
