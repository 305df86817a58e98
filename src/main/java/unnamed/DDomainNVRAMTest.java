/*
 * Polls three numeric SNMP values from the box and reports them together as one measure row per
 * run. computeMeasures calls getMeasure once per OID, divides the first value by 1024 three times
 * when it is positive, and passes the three doubles to addNewMeasure in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * DDomainNVRAMTest class is for getting Data Domain Box NVRAM details
 *
 */
class DDomainNVRAMTest extends EgSnmpGenericTest {
	
	public DDomainNVRAMTest(String[] args) {
		super(args);
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable oldHashtable) {
		try {
			double batteryVoltage = getMeasure(".1.3.6.1.4.1.19746.1.2.1.1.1.2");
			double rearmCount =  getMeasure(".1.3.6.1.4.1.19746.1.2.2.1.1.3");
			double rearmTime = getMeasure(".1.3.6.1.4.1.19746.1.2.2.1.1.2");
			if(batteryVoltage > 0){
				batteryVoltage = batteryVoltage/1024/1024/1024;
			}
			ArrayList<Double> value = new ArrayList<Double>();
			value.add(new Double(batteryVoltage));
			value.add(new Double(rearmCount));
			value.add(new Double(rearmTime));
			System.out.println("[DDomainNVRAMTest]  value===>"+value);
			addNewMeasure(value);
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}

	/**
	 * Runs the SNMP command and parses each returned value, keeping only the last one parsed. A
	 * failed command, an empty result or an unparsable last value yields -5.
	 */
	public double getMeasure(String OID) {
		boolean isMeasuresAvail = runSnmpCmdForOid(OID);
		String key = "", val = ""; 
		double temp = -5;
		if(isMeasuresAvail) {
			for (int j = 0; j < lhs.length; j++) {
				val = rhs[j];
				try {
					temp = Double.parseDouble(val);
				} catch (Exception e) {
					temp = -5;
					e.printStackTrace();
				}
			}
		}
		return temp;
	}
}
