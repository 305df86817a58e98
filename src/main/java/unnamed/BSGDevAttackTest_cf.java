/*
 * SNMP configuration test that walks two columns, device names and their attack status, and
 * matches them by row key. Each named device is reported as a text measure: "No attack", "Under
 * attack" or "-". getMeasure reads one walk into a table, and computeMeasures joins the two
 * tables. computeMeasures logs and stops early when no device names come back, and logs any
 * exception raised during the join together with the entity.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BSGDevAttackTest_cf extends EgSnmpGenericTest {

	// The number of measures that this test can be collecting
	private static final int BSGDEVATTACKTEST_MEASURE = 2;

	// Constructor.
	public BSGDevAttackTest_cf(String inputParms[]) {
		super(inputParms);
		
		// Marks this as a configuration-info test; the measure count is fixed at two.
		setConfigInfoTestFlag(true);		
		snmpPortNo = getValueForParam("snmpPort");		
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(BSGDEVATTACKTEST_MEASURE);
	}

	@Override
	public void computeMeasures(Hashtable arghash) {
		try {
		String atckDevOID = ".1.3.6.1.4.1.3417.2.3.1.1.1.1.2";
		String atckDevStatusOid = ".1.3.6.1.4.1.3417.2.3.1.1.1.1.3";

		Hashtable tbAtkDev = getMeasure(atckDevOID);
		Hashtable tbAtkStatus = getMeasure(atckDevStatusOid);

		if (tbAtkDev == null || tbAtkDev.isEmpty() || tbAtkDev.size() == 0) {
			logToErrorFile("Info:", ",No data available for Info", targetHost);
			return;
		}
		for (Enumeration e = tbAtkDev.keys(); e != null && e.hasMoreElements();) {
			String key = (String) e.nextElement();
			
			String measureName = (String) tbAtkDev.get(key);
			// A row present in the name column but missing from the status column is treated as
			// status "-".
			String attkStatus = tbAtkStatus.containsKey(key) ? (String) tbAtkStatus.get(key) : "-";
			
			// Rows whose name is blank or "-" (the placeholder getMeasure stores for empty values)
			// are skipped.
			if (measureName == null || measureName.trim().length() == 0 || measureName.equals("-"))
				continue;
			
			String measureValue = "-";
			// Only codes 1 and 2 are mapped; any other status, including "-", is reported as "-".
			if (attkStatus.equalsIgnoreCase("1"))
				measureValue = "No attack";
			else if (attkStatus.equalsIgnoreCase("2"))
				measureValue = "Under attack";
			
			ArrayList list = new ArrayList();
			list.add(measureValue);
			
			addNewMeasure(measureName, list);
		}
		} catch (Exception e) {
			logToErrorFile("Error:", entity + ",error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps each lhs/rhs pair whose lhs does not start with a dot, storing "-" for a null or blank
	 * value so neither table holds empty strings. It also prints the OID and whether the SNMP call
	 * succeeded.
	 */
	private Hashtable getMeasure(String dataOID) {

		Hashtable tbValues = new Hashtable();
		String mapKey = null;
		String mapValue = null;
		
		boolean snmpresultok = runSnmpCmdForOid(dataOID);
		System.out.println(entity+",oid==>"+dataOID+",result==>"+snmpresultok); 
		if (snmpresultok) {
			for (int i = 0; i < lhs.length; i++) {								
				if (!lhs[i].startsWith(".")) { // A single OID has been requested
					mapKey = lhs[i];
					mapValue = rhs[i] != null && rhs[i].trim().length() > 0? rhs[i]: "-";
					tbValues.put(mapKey, mapValue);
				}
			}
		}

		// return a hashtable back to computeMeasures method
		return tbValues;
	}
	
	public static void main(String[] args) {

		String testParms[] = { "-host", "192.168.8.247", "-port", "NULL",
				"-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity",
				"public" };
		BSGDevAttackTest_cf testisgDevPort = new BSGDevAttackTest_cf(testParms);
		Hashtable hasblah = new Hashtable();
		testisgDevPort.computeMeasures(hasblah);
	}

}
