/*
 * Reads two columns of an SNMP table on the UPS and reports one numeric measure per row, named
 * after that row's entry in the index column. computeMeasures calls getMeasure once per column
 * OID. Each call runs the inherited runSnmpCmdForOid and copies the inherited lhs/rhs arrays into
 * a table keyed by the lhs entries. Rows are joined by looking up each key of the index table in
 * the value table, so both walks must yield the same keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class XupsBypassTest extends EgSnmpGenericTest
{
	
	public XupsBypassTest(String args[]) 
	{
		super(args);
		snmpPortNo		= getValueForParam("snmpPort");
		snmpVersion		= getValueForParam("snmpVersion");
		community		= getValueForParam("snmpCommunity");		
		// One value per row, matching the one-element list built in computeMeasures.
		setMeasureCount(1);
	}
	
	public void computeMeasures(Hashtable table) 
	{
/** First	SNMP Command */			
		Hashtable snmpTableParamIndex	= getMeasure(".1.3.6.1.4.1.534.1.5.3.1.1");
/** Second  SNMP Command */
		Hashtable snmpTableParamValue	= getMeasure(".1.3.6.1.4.1.534.1.5.3.1.2");
		
		String paramIndex 		= "";
		String measureName		= "";
		String measureValue		= "";
		
		// Hashtable key order is unspecified, so rows may be reported in any order.
		Enumeration indexVector = snmpTableParamIndex.keys();
		while(indexVector.hasMoreElements())
		{
			ArrayList averageList 		= new ArrayList();
			String indexKey				= (String)indexVector.nextElement();
			paramIndex 					= (String)snmpTableParamIndex.get(indexKey);
			String paramValue			= (String)snmpTableParamValue.get(indexKey);
			try
			{
				// A value that does not parse as a number drops only that row, not the whole run.
				averageList.add(new Double(paramValue));
			}
			catch(NumberFormatException e)
			{
				continue;
			}
			// For example, an index value of 2 gives the measure name phase_2.
			measureName					= "phase_"+paramIndex; 
			System.out.println("[XupsBypassTest]info===>"+measureName+"value====>"+averageList);
			addNewMeasure(measureName,averageList);
		}
	}
	
	/** From SNMP Command => SNMPGET c=<community> OID udp:<ip>:<port> */
	public Hashtable getMeasure(String oid) {
		/** Call The Superclass to get the data */
		boolean	snmpDataAvailable = runSnmpCmdForOid(oid);
		String	condition = "";
		String	mVaue	= "";
		Hashtable dataTable = new Hashtable();
		// When the walk reports no data an empty table is returned, and computeMeasures then adds
		// no measures.
		if(snmpDataAvailable) 
		{
			for(int i = 0; i < lhs.length; i++) 
			{			
				dataTable.put(lhs[i], rhs[i]);
			}
		}
		return dataTable; 
	}
	
	public static void main(String[] args)
	{
		XupsBypassTest obj = new XupsBypassTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
