/*
 * Polls eight SNMP values through getMeasure, turns any reading of exactly 0.0 into 100.0, and
 * reports all eight as one row through addNewMeasure. The constructor sets the measure count to 8
 * and copies the SNMP port, version and community from the test parameters. getMeasure depends on
 * runSnmpCmdForOid and the inherited lhs and rhs arrays it reads afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeSensorTest extends EgSnmpGenericTest{
	private static final int Mcafee_Sensor_MEASURE_COUNT = 8;
	public McfeeSensorTest(String args[]){
		super(args);
		setMeasureCount(Mcafee_Sensor_MEASURE_COUNT);
		snmpPortNo= getValueForParam( "snmpPort");
		snmpVersion= getValueForParam( "snmpVersion");
		community= getValueForParam( "snmpCommunity"); 
		isNewDynamicInfoTest = true;
	}

	public static void main(String args[]){
		
		String arg[] = {"-host","192.168.8.247", "-port","NULL","snmpPort","161","snmpversion","v1","snmpCommunity","public"};
		
		McfeeSensorTest m = new McfeeSensorTest(arg);
		Hashtable params =new Hashtable();
	
		m.computeMeasures(params);

		
	}

	public void computeMeasures(Hashtable params) {
		
		try{
		double sensor1 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.2.1.0");
		double sensor2 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.2.2.0");
		double sensor3 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.2.3.0");
		double sensor4 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.2.4.0");
		double sensor5 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.2.5.0");
		double sensor6 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.2.6.0");
		double sensor7 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.2.7.0");
		double sensor8 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.2.8.0");
		
		// Only an exact 0.0 is replaced, so a reading of 0.0 is reported as 100.0 while a failed
		// reading stays -5.0 and any other value passes through unchanged.
		if(sensor1 == 0.0) 
			sensor1 = 100.0;
		if(sensor2 == 0.0) 
			sensor2 = 100.0;
		if(sensor3 == 0.0) 
			sensor3 = 100.0;
		if(sensor4 == 0.0) 
			sensor4 = 100.0;
		if(sensor5 == 0.0) 
			sensor5 = 100.0;
		if(sensor6 == 0.0) 
			sensor6 = 100.0;
		if(sensor7 == 0.0) 
			sensor7 = 100.0;
		if(sensor8== 0.0) 
			sensor8 = 100.0;
	
		
		ArrayList al_temp =  new ArrayList();
		al_temp.add(new Double(sensor1));
		al_temp.add(new Double( sensor2));
		al_temp.add(new Double( sensor3));
		al_temp.add(new Double( sensor4));
		al_temp.add(new Double( sensor5));
		al_temp.add(new Double( sensor6));
		al_temp.add(new Double( sensor7));
		al_temp.add(new Double( sensor8));
		addNewMeasure(al_temp);
		}
		catch(Exception e){
			logToErrorFile("Error :",entity+",error occured in computeMeasures" ,e.toString()); 
			e.printStackTrace();
		}
	}
/**
 * Returns -5.0 when the SNMP command fails. Otherwise each rhs entry is parsed in turn and
 * overwrites val, so the last entry decides the result: if it parses as 42, the result is 42.0; if
 * it fails to parse, the result is -5.0 even when an earlier entry parsed.
 */
public double getMeasure(String OID ){
		
		boolean gotValue = runSnmpCmdForOid(OID);
		String rhsVal=""; 
		double val = -5.0;
		if(gotValue){
			for(int i=0;i< lhs.length;i++){
				rhsVal = rhs[i];
				try{
					val = Double.parseDouble(rhsVal);
				}
				catch(Exception e){
					val = -5.0;
					logToErrorFile("Error :",entity+",error occured in getMeasure" ,e.toString()); 
					e.printStackTrace();
				}
			}
		}
		return val;
	}

}
