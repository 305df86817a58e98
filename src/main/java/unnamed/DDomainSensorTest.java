/*
 * Walks SNMP columns for sensor description, temperature and status, and reports one measure per
 * sensor row keyed by its description, with status first and temperature second. getMeasure maps
 * each walk's index keys to values, and computeMeasures joins the maps on those keys. The
 * description column is walked twice: the first result only gates the run, and the second drives
 * the loop. An empty first walk logs an error once, via isFirst, and reports nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * DDomainSensorTest class is for getting Data Domain box Sensor details
 *
 */
class DDomainSensorTest extends EgSnmpGenericTest {
	boolean isFirst = true;
	public DDomainSensorTest(String[] args) {
		super(args);
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable oldHashtable) {
		try {
			Hashtable<String,String> sensorDesc = getMeasure(".1.3.6.1.4.1.19746.1.1.2.1.1.1.4");
			Hashtable<String,String> sensorDesc1 = getMeasure(".1.3.6.1.4.1.19746.1.1.2.1.1.1.4");
			Hashtable<String,String> sensorTemp = getMeasure(".1.3.6.1.4.1.19746.1.1.2.1.1.1.5");
			Hashtable<String,String> sensorStatus = getMeasure(".1.3.6.1.4.1.19746.1.1.2.1.1.1.6");
			if(sensorDesc == null || sensorDesc.size() ==0){
				if(isFirst){
					logToErrorFile("Error :", "DDomainSensorTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration<String> en = sensorDesc1.keys();
			String key = "";
			String description = "";
			String temperature = ""; 
			String status = "";
			while(en.hasMoreElements()) {
				key = en.nextElement();
				description = sensorDesc1.get(key);
				temperature = sensorTemp.get(key);
				status = sensorStatus.get(key);
				// A missing or unparsable temperature becomes -5 through getDoubleValue, and so
				// does any negative reading.
				double temp = getDoubleValue(temperature);
				if(temp<0){
					temp = -5;
				}
				if(status == null || status.trim().length()==0){
					status = "-5";
				}
				// A status of 1 is reported as 100, and other numeric statuses pass through
				// unchanged. A non-numeric status makes new Double throw, which ends the loop in
				// the catch.
				if(status.equalsIgnoreCase("1")){
					status = "100";
				}
				ArrayList<Double> value = new ArrayList<Double>();
				value.add(new Double(status));
				value.add(new Double(temp));
				addNewMeasure(description, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}

	public Hashtable getMeasure(String OID) {
		boolean isMeasuresAvail = runSnmpCmdForOid(OID);
		Hashtable<String,String> ht = new Hashtable<String,String>();
		String key = "", val = "";
		try {
			if(isMeasuresAvail) {
				for (int j = 0; j < lhs.length; j++) {
					key = lhs[j];
					if (key.startsWith(".")) continue;
					val = rhs[j];
					ht.put(key, val);
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "DDomainSensorTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return ht;
	}

	private double getDoubleValue(String temperature) {
		double temp = -5;
		try{
			temp = Double.parseDouble(temperature);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return temp;
	}
}
