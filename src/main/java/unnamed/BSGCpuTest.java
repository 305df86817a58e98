/*
 * SNMP test that walks one CPU table column on the target and reports each row's value as a
 * numeric measure named "CPU - " plus the row key. computeMeasures drives the work, and getMeasure
 * turns the SNMP result into a key-to-value table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("unchecked")
class BSGCpuTest extends EgSnmpGenericTest {
	
	/**
	 * Makes the empty-result error go to the error log at most once per instance.
	 */
	boolean isFirst = true;
	public BSGCpuTest(String inputParms[]) {
		super(inputParms);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable arghash) {

		String dataCPUOutOid = ".1.3.6.1.4.1.3417.2.11.2.4.1.8";   // For CPU
		String measureName;
		String measureValue;

		Hashtable tbCPUOut = getMeasure(dataCPUOutOid);
		
		// An empty table logs once and then falls through, so the loop below has nothing to
		// iterate.
		if((tbCPUOut == null) || tbCPUOut.size()==0){
			if(isFirst)
				logToErrorFile( "Error :", "BSGCpuTest error occured in Compute Measures for ", targetHost);
				
			isFirst = false;
		}

		// Loop through each configured CPU.
		for(Enumeration e = tbCPUOut.keys(); e.hasMoreElements();){
			String key = (String)e.nextElement();

			measureName  = "CPU - "+ key;
	
			measureValue = (String)tbCPUOut.get(key);

			// Blank values become "-5" so that the Double conversion below gets a number; any
			// other non-numeric text makes new Double throw.
			if(measureValue ==null || measureValue.trim().length() ==0)
				measureValue = "-5";
			
		
			
				ArrayList list = new ArrayList();
				
				list.add(new Double(measureValue));
				
				System.out.println("[BSGCpuTest]info====      >" +measureName+"  measure::      "+list);
				addNewMeasure(measureName, list);
			
		}
	}	
	
	/**
	 * Collects, from the inherited lhs and rhs arrays read after runSnmpCmdForOid, each index pair
	 * whose lhs does not start with a dot. A failed command or an exception yields an empty table,
	 * never null.
	 */
	public Hashtable getMeasure(String dataOID) {

		boolean snmpresultok = runSnmpCmdForOid(dataOID);
		String mapKey;
		String mapValue;
		Hashtable tbValues = new Hashtable();

		// loop through each returned entry.
		try {
			if (snmpresultok) {

				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) { // A single OID has been requested
						mapKey =  lhs[i];
						mapValue = rhs[i];
						
						tbValues.put(mapKey, mapValue);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile( "Error :", "BSGCpuTest error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		}

		// return a hashtable to computeMeasures 
		return tbValues;	
	}

	public static void main(String[] args) {
		
		String testParms[] = { "-host", "192.168.8.247","-port", "NULL",
				 "-snmpPort",    "161",
				 "-snmpversion", "v1",
				 "-snmpCommunity", "public"
				};
		
		BSGCpuTest asgTest = new BSGCpuTest(testParms);
		
		Hashtable hasblah = new Hashtable();

		asgTest.computeMeasures(hasblah);
	}

}
