/*
 * Reads four columns of a UPS output SNMP table and reports, for each row, a three-value measure
 * named phase_ followed by that row's entry in the index column. computeMeasures calls getMeasure
 * once per column OID. getMeasure runs the inherited runSnmpCmdForOid and maps each inherited lhs
 * entry to its rhs value. The other three tables are then read with keys taken from the index
 * table, so every walk must yield the same keys for a row to be complete.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class XupsOutputTest extends EgSnmpGenericTest
{
	
	public XupsOutputTest(String args[]) 
	{
		super(args);
		snmpPortNo		= getValueForParam("snmpPort");
		snmpVersion		= getValueForParam("snmpVersion");
		community		= getValueForParam("snmpCommunity");		
		// Three values per row, taken from the second, third and fourth columns.
		setMeasureCount(3);
	}
	
	public void computeMeasures(Hashtable table) 
	{
/** First	SNMP Command */			
		Hashtable snmpTableParamIndex	= getMeasure(".1.3.6.1.4.1.534.1.4.4.1.1");
/** Second  SNMP Command */
		Hashtable snmpTableParamValue	= getMeasure(".1.3.6.1.4.1.534.1.4.4.1.2");
/** Third	SNMP Command */			
		Hashtable snmpTableParamAmp		= getMeasure(".1.3.6.1.4.1.534.1.4.4.1.3");
/** Fourth  SNMP Command */
		Hashtable snmpTableParamPct		= getMeasure(".1.3.6.1.4.1.534.1.4.4.1.4");
		
		String paramIndex 		= "";
		String measureName		= "";
		String measureValue		= "";
		String measureAmp		= "";
		String measurePct		= "";
		
		// Hashtable key order is unspecified, so phases may be reported in any order.
		Enumeration indexVector = snmpTableParamIndex.keys();
		while(indexVector.hasMoreElements())
		{
			ArrayList averageList 		= new ArrayList();
			String indexKey				= (String)indexVector.nextElement();
			paramIndex 					= (String)snmpTableParamIndex.get(indexKey);
			String paramValue			= (String)snmpTableParamValue.get(indexKey);
			String paramAmp				= (String)snmpTableParamAmp.get(indexKey);
			String paramPct				= (String)snmpTableParamPct.get(indexKey);
			// The order of these adds fixes the positions in each measure: column 2, then 3, then
			// 4. A non-numeric string throws NumberFormatException, and nothing here catches it.
			averageList.add(new Double(paramValue));
			averageList.add(new Double(paramAmp));
			averageList.add(new Double(paramPct));
			measureName					= "phase_"+paramIndex; 
			System.out.println("info===>"+measureName+"value====>"+averageList);
			addNewMeasure(measureName,averageList);
		}
	}
	
	/** From SNMP Command => SNMPGET c=<community> OID udp:<ip>:<port> */
	public Hashtable getMeasure(String oid) {
		
		/** Call The Superclass to get the data */
		boolean	snmpDataAvailable = runSnmpCmdForOid(oid);
		/** If Data Not Available => Measure is zero*/
		String condition = "";
		String mVaue	= "";
		Hashtable dataTable = new Hashtable();  
		// Without data the table stays empty, so no phase measures are added.
		if(snmpDataAvailable) {
			for(int i = 0; i < lhs.length; i++) {				
				dataTable.put(lhs[i], rhs[i]);
			}
		}		
		return dataTable; 
	}
	
	public static void main(String[] args)
	{
		XupsOutputTest obj = new XupsOutputTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
