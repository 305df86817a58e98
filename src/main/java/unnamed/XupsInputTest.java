/*
 * Reads three columns of a UPS input SNMP table and reports, for each row, a two-value measure
 * named after that row's entry in the index column. computeMeasures walks each column OID through
 * getMeasure. getMeasure runs the inherited runSnmpCmdForOid and maps the inherited lhs entries to
 * their rhs values. The value and voltage tables are then read with each key taken from the index
 * table, so all three walks must yield matching keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class XupsInputTest extends EgSnmpGenericTest
{
	
	public XupsInputTest(String args[]) 
	{
		super(args);
		snmpPortNo		= getValueForParam("snmpPort");
		snmpVersion		= getValueForParam("snmpVersion");
		community		= getValueForParam("snmpCommunity");		
		// Two values per row, taken from the second and third columns in that order.
		setMeasureCount(2);
	}
	
	public void computeMeasures(Hashtable table) 
	{
/** First	SNMP Command */			
		Hashtable snmpTableParamIndex	= getMeasure(".1.3.6.1.4.1.534.1.3.4.1.1");
/** Second  SNMP Command */
		Hashtable snmpTableParamValue	= getMeasure(".1.3.6.1.4.1.534.1.3.4.1.2");
/** Third	SNMP Command */			
		Hashtable snmpTableParamVolt	= getMeasure(".1.3.6.1.4.1.534.1.3.4.1.3");
		
		String  paramIndex 		= "";
		String  measureName		= "";
		String	measureValue	= "";
		String	measureVolt		= "";
		
		// Hashtable key order is unspecified, so phases may be reported in any order.
		Enumeration indexVector = snmpTableParamIndex.keys();
		while(indexVector.hasMoreElements())
		{
			ArrayList averageList 		= new ArrayList();
			String indexKey				= (String)indexVector.nextElement();
			paramIndex 					= (String)snmpTableParamIndex.get(indexKey);
			String paramValue			= (String)snmpTableParamValue.get(indexKey);
			String paramVolt			= (String)snmpTableParamVolt.get(indexKey);			
			// new Double parses each string. Nothing here catches NumberFormatException, so a
			// non-numeric value ends computeMeasures with that exception.
			averageList.add(new Double(paramValue));
			averageList.add(new Double(paramVolt));
			measureName					= "phase_"+paramIndex; 
			System.out.println("[XupsInputTest]info===>"+measureName+"value====>"+averageList);
			addNewMeasure(measureName,averageList);
		}
	}
	
	/** From SNMP Command => SNMPGET c=<community> OID udp:<ip>:<port> */
	public Hashtable getMeasure(String oid) {
		
		/** Call The Superclass to get the data */
		boolean	snmpDataAvailable = runSnmpCmdForOid(oid);
			
		/** If Data Not Available => Measure is zero*/
		String condition = "";
		String	value	= "";
		Hashtable dataTable = new Hashtable();  
		// An empty table is returned when the walk reports no data, and computeMeasures then adds
		// no measures.
		if(snmpDataAvailable) {
			
			for(int i = 0; i < lhs.length; i++) {
				
				dataTable.put(lhs[i], rhs[i]);
			}
		}		
		return dataTable; 
	}
	
	public static void main(String[] args)
	{
		XupsInputTest obj = new XupsInputTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
