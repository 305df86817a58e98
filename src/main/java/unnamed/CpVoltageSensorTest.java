/*
 * Reads three SNMP table columns sharing row keys and reports, for each row of the first, a
 * two-value measure named by that row's value: the reading from the third column, then the status
 * from the second. getMeasure turns each column into a Hashtable keyed by row; getDoubleValue
 * parses the text and falls back to -5 when it cannot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CpVoltageSensorTest extends EgSnmpGenericTest {
	
	/**
	 * Cleared after the first empty poll so this error is logged only once per instance.
	 */
	boolean isFirst=true;	
	public CpVoltageSensorTest(String[] args) {
		super(args);
		setMeasureCount(2);
		snmpPortNo	 = getValueForParam("snmpPort");
		snmpVersion	 = getValueForParam("snmpVersion");
		community	 = getValueForParam("snmpCommunity");		
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable lastSuccMeasure) {
		try {
			Hashtable voltageLoctnHash = getMeasure(".1.3.6.1.4.1.2620.1.6.7.8.3.1.2");
			Hashtable voltageSensStatusHash = getMeasure(".1.3.6.1.4.1.2620.1.6.7.8.3.1.6");
			Hashtable voltageSensValHash = getMeasure(".1.3.6.1.4.1.2620.1.6.7.8.3.1.3");
			// Only the first table decides whether rows exist; an empty one ends the poll with no
			// measures.
			if (voltageLoctnHash==null || voltageLoctnHash.size()==0){
				if(isFirst){
					logToErrorFile("Error :","CpVoltageSensorTest error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}	
			
			Enumeration voltageLoctnHashKeys = voltageLoctnHash.keys();
			String keyVal = "";
			while(voltageLoctnHashKeys.hasMoreElements()) {
				keyVal = (String)voltageLoctnHashKeys.nextElement();
				String measureName = (String)voltageLoctnHash.get(keyVal);
				String voltageSenseVal = (String)voltageSensStatusHash.get(keyVal);
				// A row missing from either of the other tables yields null here and becomes -5
				// below.
				String voltageSensearVal = (String)voltageSensValHash.get(keyVal);
				
				if (voltageSenseVal==null || voltageSenseVal.trim().length()==0){
					voltageSenseVal="-5";
				}	
				
				if (voltageSensearVal==null || voltageSensearVal.trim().length()==0){
					voltageSensearVal="-5";
				}	
				
				// A status of "0" is reported as 100; any non-numeric status or reading is
				// reported as -5.
				if (voltageSenseVal.trim().equalsIgnoreCase("0")){
					voltageSenseVal="100";
				}
				ArrayList measureList = new ArrayList();
				// Reading first, status second: reading "12.1" with status "0" gives [12.1,
				// 100.0], and status "2" gives [12.1, 2.0].
				measureList.add(new Double(getDoubleValue(voltageSensearVal)));
				measureList.add(new Double(getDoubleValue(voltageSenseVal)));
				System.out.println("CpVoltageSensorTest:: info::"+measureName+" Measures::"+measureList);
				addNewMeasure(measureName,measureList);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public Hashtable getMeasure(String oid){
		boolean bool =  runSnmpCmdForOid(oid);
		Hashtable retHash = new Hashtable();		
		String val="";
		String hrKey="";
			try {
			if(bool) {
				for(int i=0; i<lhs.length; ++i) {
					String currVal = lhs[i];
					// Rows whose lhs starts with a dot are skipped; a null rhs makes Hashtable.put
					// throw, and the catch returns the rows stored so far.
					if (!currVal.startsWith(".")){
						retHash.put(lhs[i],rhs[i]);
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error :","CpVoltageSensorTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return retHash;
	}
	
	private double getDoubleValue(String val){
		double retVal=-5;
		try{
		retVal=Double.parseDouble(val);
		}catch(Exception e){
			e.printStackTrace();
		}
		return retVal;
	}
}
