/*
 * SNMP configuration test that walks a column of names and a column of health-check status codes
 * and joins them by row key. Each named row is reported as a text measure holding the code's
 * description. getMeasure turns one walk into a key-to-value table with "-" for blank values.
 * computeMeasures returns early, after logging, when the name column is empty, and logs any other
 * exception with the entity.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BSGDevHCTest_cf extends EgSnmpGenericTest {

	// The number of measures that this test can be collecting
	private static final int BSGDEVHCTEST_MEASURE = 2;

	// Constructor.
	public BSGDevHCTest_cf(String inputParms[]) {
		super(inputParms);
		
		// Marks this as a configuration-info test; the measure count is fixed at two.
		setConfigInfoTestFlag(true);		
		snmpPortNo = getValueForParam("snmpPort");		
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(BSGDEVHCTEST_MEASURE);
	}

	@Override
	public void computeMeasures(Hashtable arghash) {
		try {
		String hcDevOID = ".1.3.6.1.4.1.3417.2.7.1.2.1.1.1";
		String hcDevStatusOid = ".1.3.6.1.4.1.3417.2.7.1.2.1.1.2";

		Hashtable tbHCDev = getMeasure(hcDevOID);
		Hashtable tbHCStatus = getMeasure(hcDevStatusOid);

		// With no names there is nothing to report, so the method logs and returns without adding
		// measures.
		if (tbHCDev == null || tbHCDev.isEmpty() || tbHCDev.size() == 0) {
			logToErrorFile("Info:", ",No data available for Info", targetHost);
			return;
		}
		for (Enumeration e = tbHCDev.keys(); e != null && e.hasMoreElements();) {
			String key = (String) e.nextElement();
			
			String measureName = (String) tbHCDev.get(key);
			// A row missing from the status column gives null here, which parseInt below rejects.
			String hcStatus = (String) tbHCStatus.get(key);
			
			if (measureName == null || measureName.trim().length() == 0 || measureName.equals("-"))
				continue;
			
			// Unmapped status codes are reported as they are
			String measureValue = hcStatus;
			try{
			// Codes 1 to 8 become text. A numeric code outside that range, such as 9, keeps its
			// raw "9". Non-numeric input, such as the "-" placeholder or null, throws and is
			// reported as "-".
			switch(Integer.parseInt(hcStatus)){
			case 1:
				measureValue = "Unknown";
				break;
			case 2:
				measureValue = "Ok";
				break;
			case 3:
				measureValue = "Ok With Errors";
				break;
			case 4:
				measureValue = "Ok for some IPs";
				break;
			case 5:
				measureValue = "Ok but failing";
				break;
			case 6:
				measureValue = "Check failed";
				break;
			case 7:
				measureValue = "DNS failed";
				break;
			case 8:
				measureValue = "Ok on alt server";
				break;
			}
			}
			catch(Exception E){
				measureValue = "-";
				E.printStackTrace();
			}
			
			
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
	 * value. The table is empty when the SNMP call fails.
	 */
	private Hashtable getMeasure(String dataOID) {

		Hashtable tbValues = new Hashtable();
		String mapKey = null;
		String mapValue = null;
		
		boolean snmpresultok = runSnmpCmdForOid(dataOID);
		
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
		BSGDevHCTest_cf testhcDevPort = new BSGDevHCTest_cf(testParms);
		Hashtable hasblah = new Hashtable();
		testhcDevPort.computeMeasures(hasblah);
	}

}
