/*
 * Reads two SNMP table columns, one giving a label per row and one a status, and reports one
 * single-value measure per row, named "Power Supply_" followed by the label. getMeasure returns
 * each column as a Hashtable keyed by row, so a row's status is found with the key taken from the
 * label table. getDoubleValue then parses the status text into the reported number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CpPowerSupplyTest extends EgSnmpGenericTest {

	/**
	 * Cleared after the first empty poll so this error is logged only once per instance; later
	 * empty polls return quietly.
	 */
	boolean isFirst=true;	
	public CpPowerSupplyTest(String[] args) {
		super(args);
		setMeasureCount(1);
		snmpPortNo	 = getValueForParam("snmpPort");
		snmpVersion	 = getValueForParam("snmpVersion");
		community	 = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable lastSuccMeasure) {
		try {
			Hashtable powerIdHash = getMeasure(".1.3.6.1.4.1.2620.1.6.7.9.1.1.1");
			Hashtable powerStatusHash = getMeasure(".1.3.6.1.4.1.2620.1.6.7.9.1.1.2");
			if (powerIdHash==null || powerIdHash.size()==0){
				if(isFirst){
					logToErrorFile("Error :","CpPowerSupplyTest error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}	
			
			Enumeration powerIdHashKeys = powerIdHash.keys();
			String keyVal = "";
			while(powerIdHashKeys.hasMoreElements()) {
				keyVal = (String)powerIdHashKeys.nextElement();
				String powerIdVal = (String)powerIdHash.get(keyVal);
				// A row absent from the status table yields null here and is reported as -5 below.
				String powerStatusVal = (String)powerStatusHash.get(keyVal);
				String measureName = "Power Supply_"+powerIdVal;
				
				if (powerStatusVal==null || powerStatusVal.trim().length()==0){
					powerStatusVal="-5";
				}	
				// "Up" maps to 100 and "Down" to 0; any other non-numeric text is reported as -5.
				if (powerStatusVal.trim().equalsIgnoreCase("Up")){
					powerStatusVal="100";
				}else if (powerStatusVal.trim().equalsIgnoreCase("Down")){
					powerStatusVal="0";
				}

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(getDoubleValue(powerStatusVal)));
				System.out.println("CpPowerSupplyTest:: info::"+measureName+" Measures::"+measureList);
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
					// Only rows whose lhs entry does not start with a dot are kept; a null rhs
					// makes Hashtable.put throw, and the catch returns the rows stored so far.
					if (!currVal.startsWith(".")){
						retHash.put(lhs[i],rhs[i]);
					}
				}
			}
		}catch(Exception e){
			logToErrorFile("Error :","CpPowerSupplyTest error occured in getMeasure",e.toString());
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
