/*
 * Reads three SNMP columns from the target host that share index suffixes and turns each row into
 * a single-value measure. computeMeasures fetches the info column first and stops if it is empty,
 * then fetches the unit and sensor-value columns and joins the three tables by key. getMeasures
 * runs the SNMP command for one OID and copies the inherited lhs and rhs arrays into a table. main
 * builds the test from command-line arguments and runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FPRSVoltTest extends EgSnmpGenericTest {
	public FPRSVoltTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Each measure list below holds exactly one value, matching this count.
		setMeasureCount(FPRSVOLTTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}

	private static final int FPRSVOLTTEST_MEASURECOUNT = 1;

	public void computeMeasures(Hashtable ignoreHash) 
	{    
		try {   	
			// voltage Info
			Hashtable resultHash = getMeasures(".1.3.6.1.4.1.231.2.10.2.2.10.6.3.1.1");
			
			if (resultHash == null || resultHash.isEmpty() || resultHash.size() == 0) {
				logToErrorFile("Info:",entity+",No data available for info",targetHost);
				return;
			}
			// voltage Unit
			Hashtable unitHash = getMeasures(".1.3.6.1.4.1.231.2.10.2.2.10.6.3.1.3");
			// voltage Sensor value
			Hashtable sensorValueHash = getMeasures(".1.3.6.1.4.1.231.2.10.2.2.10.6.3.1.4");

			Enumeration resutltKeys=null;
			if(resultHash!=null){
				resutltKeys = resultHash.keys();
			}

			while (resutltKeys!=null && resutltKeys.hasMoreElements()) {
				String key= null;
				key = (String)resutltKeys.nextElement();            
				
				if(key == null || key.trim().length() == 0)
					continue;
				
				String info = (String)resultHash.get(key);
				String unit = (String)unitHash.get(key);
				String value = (String)sensorValueHash.get(key);
					
				// A row needs both info and unit to form a name; a missing sensor value alone does
				// not skip it but reports -5.
				if(info == null || info.trim().length() == 0 || unit == null || unit.trim().length() == 0)
					continue;
					
				// Example: info "Board" and unit "mV" give the measure name "Unit-Board_mV".
				String measureName = "Unit-"+info+"_"+unit;					
				String measureVal = "-5";
				
				if(value != null && value.trim().length() != 0)
					measureVal = value;
			    ArrayList measureList = new ArrayList();				
		    	// A non-numeric sensor value throws here; the outer catch logs it and no further
		    	// rows are processed.
		    	measureList.add(new Double(measureVal));
					
				System.out.println(entity+",info===>"+measureName+",measureList===>"+measureList);
				if(measureName != null && !(measureName.trim().length()<=0))
					addNewMeasure(measureName, measureList);
		    }
	    }catch (Exception e) {
			logToErrorFile("Error:",entity+",error occur in computeMeasure",e.toString());
			e.printStackTrace();
	    }
	} 

	public Hashtable getMeasures(String oid){
		
		boolean result = runSnmpCmdForOid(oid);
		Hashtable hash = new Hashtable();
	  	String oidStr = "";
		String prevOid = "";
	
	    try {
		if (result==false) return hash;
		// Keys are the lhs entries and values the rhs entries at the same index; entries starting
		// with a dot are left out.
		for(int i=0;i<lhs.length;i++){
			if (lhs[i].startsWith(".")==false) hash.put(lhs[i],rhs[i]);
		  }
		}catch (Exception e) {
			logToErrorFile("Error:",entity+",Error occur in getmeasures",e.toString());
			e.printStackTrace();
		}
		return hash;	
	}
	
	public static void main(String[] args) {

		FPRSVoltTest t = new FPRSVoltTest(args);

		try{
			t.computeMeasures(new Hashtable());
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
