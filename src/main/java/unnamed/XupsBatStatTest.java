package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class XupsBatStatTest extends EgSnmpGenericTest
{
	
	public XupsBatStatTest(String args[]) 
	{
		super(args);
		snmpPortNo 			= getValueForParam("snmpPort");
		snmpVersion 		= getValueForParam("snmpVersion");
		community 			= getValueForParam("snmpCommunity");		
		setMeasureCount(5);
	}
	
	/**
	 * The table argument is not read; all five values come from separate SNMP reads of scalar
	 * OIDs.
	 */
	public void computeMeasures(Hashtable table) 
	{
/** First SNMP Command */
		double batRemainingCapcity	= getMeasure(".1.3.6.1.4.1.534.1.2.1.0");
/** Second SNMP Command */
		double batRemainingRunTime	= getMeasure(".1.3.6.1.4.1.534.1.2.2.0");
/** Third SNMP Command */
		double batRechargable		= getMeasure(".1.3.6.1.4.1.534.1.2.3.0");
/** Fourth SNMP Command */
		double batPower				= getMeasure(".1.3.6.1.4.1.534.1.2.4.0");
/** Fifth SNMP Command */
		double batStatus			= getMeasure(".1.3.6.1.4.1.534.1.2.5.0");

		ArrayList averageList = new ArrayList();
		// The order of these five values must match the five measures declared by
		// setMeasureCount(5).
		averageList.add(new Double(batRemainingCapcity));
		averageList.add(new Double(batRemainingRunTime));
		averageList.add(new Double(batRechargable));
		averageList.add(new Double(batPower));
		averageList.add(new Double(batStatus));
		System.out.println("[xupsBatStatTest]measure===>"+averageList);
		addNewMeasure(averageList);
		
	}
	
	/** From SNMP Command => SNMPGET c=<community> OID udp:<ip>:<port> */
	public double getMeasure(String oid) {
		
		/** Call The Superclass to get the data */
		boolean	snmpDataAvailable = runSnmpCmdForOid(oid);
		/** If Data Not Available => Measure is zero*/
		String condition = "";
		double  measure  = 0.0;

		if(snmpDataAvailable) 
		{
			// Only the last row's value is kept; each pass overwrites measure, so a multi-row
			// reply yields the final entry.
			for(int i = 0; i < lhs.length; i++) {
				
				String value 	= rhs[i];
				
				/** Get Values of This OID and return */
				try {
				
					// A non-numeric reply falls back to 0.0 rather than failing the whole measure.
					measure		= Double.parseDouble(value);
					
				} catch(Exception exUn) {
					// A value that does not parse as a number becomes 0.0, the same as when no
					// data came back.
					measure = 0.0;
				}
			}
		}
			
		return measure; 
	}
	
	public static void main(String[] args)
	{
		XupsBatStatTest obj = new XupsBatStatTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
