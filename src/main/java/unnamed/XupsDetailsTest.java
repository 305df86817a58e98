package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class XupsDetailsTest extends EgSnmpGenericTest
{
	
	public XupsDetailsTest(String args[]) 
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(7);
	}
	
	public void computeMeasures(Hashtable table) 
	{
/** First SNMP Command */
		double voltInOut			= getMeasure(".1.3.6.1.4.1.534.1.3.1.0");
/** Second SNMP Command */
		double acFreqInput		  	= getMeasure(".1.3.6.1.4.1.534.1.3.2.0");
/** Third SNMP Command */
		double  loadInvoltage		= getMeasure(".1.3.6.1.4.1.534.1.3.5.0");
/** Fourth SNMP Command */
		double inputFreq			= getMeasure(".1.3.6.1.4.1.534.1.4.2.0");
/** Fifth SNMP Command */
		double voltOut				= getMeasure(".1.3.6.1.4.1.534.1.4.1.0");
/** Sixth SNMP Command */
		double loadOutVolt			= getMeasure(".1.3.6.1.4.1.534.1.4.5.0");
/** Seventh SNMP Command */
		double powerInApparent		= getMeasure(".1.3.6.1.4.1.534.1.5.1.0");

		// Raw readings for this value, input frequency and apparent power are scaled by 0.1, e.g.
		// 2301 becomes 230.1.
		double loadVolt				= voltInOut * (0.1);
		double loadOutFreq			= inputFreq * (0.1);
		double powerInActive		= powerInApparent * (0.1);

		ArrayList averageList = new ArrayList();
		// The order of these seven values must match setMeasureCount(7); the other four readings
		// are passed through unscaled.
		averageList.add(new Double(loadVolt));
		averageList.add(new Double(acFreqInput));
		averageList.add(new Double(loadInvoltage));
		averageList.add(new Double(loadOutFreq));
		averageList.add(new Double(voltOut));
		averageList.add(new Double(loadOutVolt));
		averageList.add(new Double(powerInActive));
		System.out.println("[xupsBatStatTest_ex]measure===>"+averageList);
		addNewMeasure(averageList);		
	}
	
	/** From SNMP Command => SNMPGET c=<community> OID udp:<ip>:<port> */
	public double getMeasure(String oid) 
	{
		/** Call The Superclass to get the data */
		boolean	snmpDataAvailable = runSnmpCmdForOid(oid);
		String condition = "";
		/** If Data Not Available => Measure is zero*/
		double  measure  = 0.0;
		
		if(snmpDataAvailable) 
		{
			for(int i = 0; i < lhs.length; i++) 
			{
				
				String value 	= rhs[i];			
				
				/** Get Values of This OID and return */
				try {
				
					measure		= Double.parseDouble(value);					
					
				} catch(Exception ex) {
					measure = 0.0;
				}
			}
		}
		return measure; 
	}
	
	public static void main(String[] args)
	{
		XupsDetailsTest obj = new XupsDetailsTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
