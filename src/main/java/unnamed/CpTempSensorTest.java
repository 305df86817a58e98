/*
 * Reads three SNMP table columns keyed by the same rows and reports, for each row of the first, a
 * two-value measure named by that row's value: the reading from the third column, then the status
 * from the second. getMeasure turns each column into a Hashtable; getDoubleValue parses the text
 * and falls back to -5 when it cannot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CpTempSensorTest extends EgSnmpGenericTest {
	
	/**
	 * Cleared after the first empty poll so this error is logged only once per instance.
	 */
	boolean isFirst=true;	
	public CpTempSensorTest(String[] args) {
		super(args);
		setMeasureCount(2);
		snmpPortNo	 = getValueForParam("snmpPort");
		snmpVersion	 = getValueForParam("snmpVersion");
		community	 = getValueForParam("snmpCommunity");		
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable lastSuccMeasure) {
		try {
			Hashtable tempLoctnHash = getMeasure(".1.3.6.1.4.1.2620.1.6.7.8.1.1.2");
			Hashtable tempSensStatusHash = getMeasure(".1.3.6.1.4.1.2620.1.6.7.8.1.1.6");
			Hashtable tempSensValHash = getMeasure(".1.3.6.1.4.1.2620.1.6.7.8.1.1.3");
			// Only the first table decides whether rows exist; rows missing from the other two
			// fall back to -5 below.
			if (tempLoctnHash==null || tempLoctnHash.size()==0){
				if(isFirst){
					logToErrorFile("Error :","CpTempSensorTest error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}	
			
			Enumeration tempLoctnHashKeys = tempLoctnHash.keys();
			String keyVal = "";
			while(tempLoctnHashKeys.hasMoreElements()) {
				keyVal = (String)tempLoctnHashKeys.nextElement();
				String measureName = (String)tempLoctnHash.get(keyVal);
				String tempSenseVal = (String)tempSensStatusHash.get(keyVal);
				String tempSensearVal = (String)tempSensValHash.get(keyVal);
				
				if (tempSenseVal==null || tempSenseVal.trim().length()==0){
					tempSenseVal="-5";
				}	
				
				if (tempSensearVal==null || tempSensearVal.trim().length()==0){
					tempSensearVal="-5";
				}	
				
				// A status of "0" is reported as 100; other numeric statuses pass through as they
				// are, and non-numeric text is reported as -5.
				if (tempSenseVal.trim().equalsIgnoreCase("0")){
					tempSenseVal="100";
				}
				ArrayList measureList = new ArrayList();
				// Reading first, status second: a row with reading "45" and status "0" gives
				// [45.0, 100.0].
				measureList.add(new Double(getDoubleValue(tempSensearVal)));
				measureList.add(new Double(getDoubleValue(tempSenseVal)));
				System.out.println("CpTempSensorTest:: info::"+measureName+" Measures::"+measureList);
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
					// Rows whose lhs entry starts with a dot are skipped; a null rhs makes
					// Hashtable.put throw, and the catch returns the rows stored so far.
					if (!currVal.startsWith(".")){
						retHash.put(lhs[i],rhs[i]);
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error :","CpTempSensorTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return retHash;
	}
	
	/**
	 * Returns -5 for text that does not parse, such as "Unknown".
	 */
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
