/*
 * SNMP test that walks three disk table columns and pairs them by row key. Each disk's size is
 * reported as a numeric measure, named from the first column and the type column. getMeasure turns
 * one walk into a key-to-value table, and computeMeasures joins the three tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("unchecked")
class BSGDiskStatusTest extends EgSnmpGenericTest {

	/**
	 * Makes the empty-result error go to the error log at most once per instance.
	 */
	boolean isFirst = true;


	public BSGDiskStatusTest(String inputParms[]) {
		super(inputParms);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
	}
	
	@Override
	public void computeMeasures(Hashtable arghash) {
		
		String dataDiskStatsOid = ".1.3.6.1.4.1.3417.2.2.1.1.1.1.5"; 
		String dataDiskTypeNameOid = ".1.3.6.1.4.1.3417.2.2.1.1.1.1.8"; 
		String dataDiskSizeOid = ".1.3.6.1.4.1.3417.2.2.1.1.1.1.3";
		
		String measureName;
		String measureValue;

		// The first column supplies the name, the type column a suffix and the size column the
		// value, all joined by the same row key.
		Hashtable tbDiskStats = getMeasure(dataDiskStatsOid);
		Hashtable tbDiskTypeName = getMeasure(dataDiskTypeNameOid);
		Hashtable tbDiskSize = getMeasure(dataDiskSizeOid);
		
		if((tbDiskStats == null) || tbDiskStats.size()==0){
			if(isFirst)
				logToErrorFile( "Error :", "BSGDiskStatusTest error occured in Compute Measures for ", targetHost);

			isFirst = false;
		}
		// loop through all the configured disks. 
		for(Enumeration e = tbDiskStats.keys(); e.hasMoreElements();){
			String key = (String)e.nextElement();

			measureName = (String)tbDiskStats.get(key);
			
			// Rows with null or empty first-column text are skipped; whitespace-only text is kept.
			if(measureName ==null || measureName.length() ==0)
				continue;
			
			measureName = (String)tbDiskStats.get(key);
			String diskType = (String)tbDiskTypeName.get(key);
			measureValue = (String)tbDiskSize.get(key);		
			
			// Blank sizes become "-5". A size that is present but not numeric makes new Double
			// throw, and this method does not catch it.
			if(measureValue ==null || measureValue.trim().length() ==0)
				measureValue = "-5";
			
			if(measureValue ==null || measureValue.trim().length() ==0)
				measureValue = "-5";
			
				// Example: first-column text "A" and type "B" give the name "A-B"; a missing type
				// row gives "A-null".
				measureName      = String.valueOf(measureName)+"-"+diskType;
			
			
				ArrayList list = new ArrayList();
				list.add(new Double(measureValue));
				System.out.println("[BSGDiskStatusTest]info====      >" +measureName+"  measure::      "+list);
				addNewMeasure(measureName, list);
			}
		}
			

	
	/**
	 * Reads the inherited lhs and rhs arrays after runSnmpCmdForOid succeeds, keeping each pair
	 * whose lhs does not start with a dot. Values are stored as returned, and any exception is
	 * logged and leaves whatever was collected so far.
	 */
	public Hashtable getMeasure(String dataOID){

		boolean snmpresultok = runSnmpCmdForOid(dataOID);
		String mapKey;
		String mapValue;
		Hashtable tbValues = new Hashtable();

		// loop through all the disks 
		String diskNumber = "";
		String measureName = "";
		
		try{

			if(snmpresultok){

				for (int i=0;i<lhs.length;i++)
				{
					if(!lhs[i].startsWith(".")) { // A single OID has been requested
						
						mapKey =  lhs[i];
						mapValue = rhs[i];						
						tbValues.put(mapKey, mapValue);
					}
				}
			}
			
		} catch (Exception e) {
			logToErrorFile( "Error :", "BSGDiskStatusTest error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		}

		// return a hashtable to computeMeasures
		return tbValues;
	}

	public static void main(String[] args) {
		
		String testParms[] =  { "-host",          "192.168.8.247", 
				"-port",          "NULL",				
				"-snmpPort",      "161",
				"-snmpversion",   "v1",
				"-snmpCommunity", "public"
		}; 

		BSGDiskStatusTest asgTest = new BSGDiskStatusTest(testParms);
		
		Hashtable hasblah = new Hashtable();
		asgTest.computeMeasures(hasblah);
	}

}
