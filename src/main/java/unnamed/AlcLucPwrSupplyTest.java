/*
 * Reports a status and a temperature for each entity row whose class value is 6, named by that
 * row's entity name. computeMeasures walks four tables through getMeasures, all keyed by the same
 * row index. It looks up the status and temperature columns by the index taken from the class
 * table. Apart from the one-time log flag, it keeps no state between polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlcLucPwrSupplyTest extends EgSnmpGenericTest {
	boolean isFirst=true;
	public AlcLucPwrSupplyTest(String[] args) {
		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
		snmpPortNo= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion"); 
		community = getValueForParam("snmpCommunity"); 
	}

	@Override
	public void computeMeasures(Hashtable h) {
		try {
			Hashtable entityPhysicalClass = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.5");
			Hashtable entityPhysicalName  = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7");
			
			Hashtable alcLucentChassisPwrStatus= getMeasures(".1.3.6.1.4.1.6486.801.1.1.1.1.1.1.1.2");
			Hashtable alcLucentChassisTempValPwr = getMeasures(".1.3.6.1.4.1.6486.801.1.1.1.1.1.1.1.34");
			// Only the status table is checked here. An empty class table simply yields no
			// measures.
			if(alcLucentChassisPwrStatus==null ||alcLucentChassisPwrStatus.size()==0){
				if(isFirst){
					logToErrorFile("Info: ","AlcLucPwrSupplyTest Error occured in getMeasures for the targetHost ",targetHost);
					isFirst=false;
				}
				return;
			}
			String sysIndex=null;
	
			Enumeration keys = entityPhysicalClass.keys();
			while (keys.hasMoreElements()) {
				 sysIndex = (String) keys.nextElement();
				 String physicalClass = (String)entityPhysicalClass.get(sysIndex);
				 String physicalName ="";
				 double alcChassisPwStatus = -5;
				 double alcChassisTempPwr = -5;
				// physicalClass is never null here, since it comes from the same table's keys.
				// Rows of any other class are skipped.
				if(physicalClass.equalsIgnoreCase("6")){
					 physicalName = (String)entityPhysicalName.get(sysIndex);
					 String alcatelChassisPwrStatus = (String) alcLucentChassisPwrStatus.get(sysIndex);
					 String alcatelChassisTempPwr = (String) alcLucentChassisTempValPwr.get(sysIndex);
						
						
						 alcChassisPwStatus = getDouble(alcatelChassisPwrStatus);
						 alcChassisTempPwr = getDouble(alcatelChassisTempPwr);
						
						// A status of 2 is reported as 0 and any other status is left unchanged;
						// for example, 1 stays 1. A missing status stays -5.
						if(alcChassisPwStatus==2){
							alcChassisPwStatus=0;
						}
						ArrayList al = new ArrayList();
						al.add(new Double(alcChassisPwStatus));
						al.add(new Double(alcChassisTempPwr));
						System.out.println(entity+" MeasureList == >"+al);
						addNewMeasure(physicalName,al);
				  }
			}
		} catch (Exception ex) {
			logToErrorFile("Error:", "AlcLucPwrSupplyTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}

	}
	
	/**
	 * Null or unparsable input gives -5, the value set before the try.
	 */
	private double getDouble(String value){
		double doubeValue =-5;
		try{
			if(value!=null){
				doubeValue= Double.parseDouble(value);
			}else{
				doubeValue =-5;
			}
		}catch(Exception gf){
			gf.printStackTrace();
		}
		return doubeValue;
		
	}

	/**
	 * Converts the walk into a table of trimmed index to trimmed value, using "-5" for blank
	 * values. A failed walk returns an empty table.
	 */
	private Hashtable getMeasures(String oid) {
		Hashtable h_Rhs = new Hashtable();
		String val_lhs = "", val_rhs = "";
		boolean isOk = runSnmpCmdForOid(oid);
		try {
			if (isOk) {
				for (int oo = 0; oo < rhs.length; oo++) {
					val_lhs =lhs[oo].trim();
					if(rhs[oo]!=null && rhs[oo].trim().length()>0){
						val_rhs = rhs[oo].trim();
					}else{
						val_rhs ="-5"; 
					}
					h_Rhs.put(val_lhs, val_rhs);

				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error:", "AlcLucPwrSupplyTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}

		return h_Rhs;
	}

	public static void main(String[] args) {
		AlcLucPwrSupplyTest cpu = new AlcLucPwrSupplyTest(args);
		Hashtable h = new Hashtable();
		cpu.computeMeasures(h);
	}

}
