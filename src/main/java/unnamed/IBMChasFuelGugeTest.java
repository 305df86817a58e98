/*
 * Polls six SNMP table columns for power modules, turns each row into six numeric measures and
 * reports one sub-measure per row. computeMeasures fetches the columns one at a time through
 * getMeasures, which returns a table keyed by trimmed row index. It then walks the keys of the
 * name column and looks up the same index in the other five tables. getPowerState and
 * getPowerValue parse the raw text, and any value that is missing or fails to parse is reported as
 * -5. The constructor must run first, since it sets the SNMP port, version and community that
 * every lookup uses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMChasFuelGugeTest extends EgSnmpGenericTest{
	/**
	 * Lets the "no power module" notice be logged only on the first empty poll of this instance;
	 * later empty polls return without logging.
	 */
	boolean isFirst = true;

	public IBMChasFuelGugeTest(String[] progArgs) {
		super(progArgs);

		                snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpVersion");
                community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true;
		// Each row passes exactly six values to addNewMeasure, in the order they are added below.
		setMeasureCount(6);
	}

	public void computeMeasures(Hashtable oldDDValues){
		
	                Hashtable powerModNameTbl = null;
			              String powerModuleNameOid = ".1.3.6.1.4.1.2.3.51.2.2.10.1.1.1.2";

	                Hashtable powerModStateTbl = null;
			              String powerModuleStateOid = ".1.3.6.1.4.1.2.3.51.2.2.10.1.1.1.3";

	                Hashtable powerModCurrPowerTbl = null;
			              String powerModuleCurrPowerOid = ".1.3.6.1.4.1.2.3.51.2.2.10.1.1.1.7";

	                Hashtable powerModMaxCurrPowerTbl = null;
			              String powerModuleMaxCurrPowerOid = ".1.3.6.1.4.1.2.3.51.2.2.10.1.1.1.8";

	                Hashtable powerModPowerCapacityTbl = null;
			              String powerModulePowerCapacityOid = ".1.3.6.1.4.1.2.3.51.2.2.10.1.1.1.9";

	                Hashtable powerModPowerRemainingTbl = null;
			              String powerModulePowerRemainingOid = ".1.3.6.1.4.1.2.3.51.2.2.10.1.1.1.10";

		try{
			              
                powerModNameTbl = getMeasures(powerModuleNameOid);
	                powerModStateTbl = getMeasures(powerModuleStateOid);
	                powerModCurrPowerTbl = getMeasures(powerModuleCurrPowerOid);
	                powerModMaxCurrPowerTbl = getMeasures(powerModuleMaxCurrPowerOid);
	                powerModPowerCapacityTbl = getMeasures(powerModulePowerCapacityOid);
	                powerModPowerRemainingTbl = getMeasures(powerModulePowerRemainingOid);
	                // The name column drives the loop, so with no names nothing is reported even
	                // if other columns returned rows.
	                if(powerModNameTbl == null || powerModNameTbl.size() == 0){
				if(isFirst){
					logToErrorFile("Info :","IBMChasFuelGugeTest No Powermodule available for ",targetHost);
					isFirst = false;
				}
				return;
			}
	                        // Rows are joined by index string; a row absent from another column
	                        // gives null there, and that measure stays at -5.
	                        Enumeration enumeration = powerModNameTbl.keys();
	                        while(enumeration.hasMoreElements()){
	                                String indexStr = (String)enumeration.nextElement();


	                                String powerModuleName = (String)powerModNameTbl.get(indexStr);
	                                String powerModuleState = (String)powerModStateTbl.get(indexStr);
	                                String powerModuleCurrPower = (String)powerModCurrPowerTbl.get(indexStr);
	                                String powerModuleMaxCurrPower = (String)powerModMaxCurrPowerTbl.get(indexStr);
	                                String powerModulePowerCapacity = (String)powerModPowerCapacityTbl.get(indexStr);
	                                String powerModulePowerRemaining = (String)powerModPowerRemainingTbl.get(indexStr);

	                                String subMeasName = "";
		        	                        double powModState = -5;
						                double powModCurrPower = -5;
								double powModMaxCurrPower = -5;
								double powModPowerCapacity = -5;
								double powModPowerRemaining = -5;
								double powModuleCosumedPer = -5;

	                                // A row with no name is reported under an empty sub-measure
	                                // name.
	                                if(powerModuleName != null) subMeasName = "PowerDomain "+(powerModuleName);

	                                if(powerModuleState != null) powModState = getPowerState(powerModuleState);
	                                if(powerModuleCurrPower != null) powModCurrPower =  getPowerValue(powerModuleCurrPower);
	                                if(powerModuleMaxCurrPower  != null) powModMaxCurrPower  =  getPowerValue(powerModuleMaxCurrPower);
	                                if(powerModulePowerCapacity != null) powModPowerCapacity =  getPowerValue(powerModulePowerCapacity);
	                                if(powerModulePowerRemaining != null) powModPowerRemaining =  getPowerValue(powerModulePowerRemaining);
	                                
					                                // The capacity check avoids a division by zero and
					                                // the remaining check keeps the -5 sentinel out; for
					                                // example, capacity 2000 and remaining 500 give
					                                // (2000-500)/2000*100 = 75.
					                                if(powModPowerCapacity > 0 && powModPowerRemaining >= 0 ){
									powModuleCosumedPer = ((powModPowerCapacity-powModPowerRemaining)/powModPowerCapacity)*100;
								}
	                                
	                                // The order of these adds fixes the measure order: state,
	                                // current power, max current power, capacity, remaining,
	                                // consumed percentage.
	                                ArrayList measListtt = new ArrayList();
	        	                        measListtt.add(new Double(powModState));
	    	        	                measListtt.add(new Double(powModCurrPower));
	                        	        measListtt.add(new Double(powModMaxCurrPower));
	                	                measListtt.add(new Double(powModPowerCapacity));
        	                	        measListtt.add(new Double(powModPowerRemaining));
	                                	measListtt.add(new Double(powModuleCosumedPer));

        	                	        addNewMeasure(subMeasName,measListtt);

	                        }

		}catch(Exception e){
			// Any exception ends the loop, so rows already passed to addNewMeasure stay reported
			// and the remaining rows are skipped for this poll.
			logToErrorFile("Exception :","IBMChasFuelGugeTest Exception occured in computeMeasures for ",targetHost);
			e.printStackTrace();
		}

	}


	/**
	 * Cuts the text at the first "w" or "W" and parses what comes before it, so "1200W" gives
	 * 1200.0, while "850" is parsed whole; text that does not parse is logged and gives -5.
	 */
	private double getPowerValue(String powerValueStr){
		double powerValue = -5;

		try{
			 if(powerValueStr.toLowerCase().indexOf("w") > -1){
                                 powerValue = Double.parseDouble(powerValueStr.substring(0,powerValueStr.toLowerCase().indexOf("w")));
                              }else{
                                 powerValue = Double.parseDouble(powerValueStr);
                        }
		}catch(Exception e){
			logToErrorFile("Exception :","IBMChasFuelGugeTest Exception occured in getPowerValue method for ",targetHost);
			powerValue = -5;
		}

		return powerValue;
	}



	/**
	 * Parses the trimmed text before the first hyphen, so "2 - text" gives 2.0; without a hyphen
	 * the whole string is parsed, and a failure is logged and gives -5.
	 */
	private double getPowerState(String powerStateStr){
		double powerState = -5;

		try{
			 if(powerStateStr.indexOf("-") > -1){
                                 powerState = Double.parseDouble(powerStateStr.substring(0,powerStateStr.indexOf("-")).trim());
                              }else{
                                 powerState = Double.parseDouble(powerStateStr);
                             }
		}catch(Exception e){
			logToErrorFile("Exception :","IBMChasFuelGugeTest Exception occured in getPowerState method for ",targetHost);
			powerState  = -5;
		}
		return powerState;
	}

	/**
	 * Runs one SNMP walk for the column and maps each trimmed index from lhs to its trimmed value
	 * from rhs; if the walk finds no values or throws, an empty table is returned, never null.
	 */
	private Hashtable getMeasures(String oid){
		boolean valuesFound = false;
		String currlhs = "";
		String currrhs = "";
		Hashtable measuresTbl = new Hashtable();


		try{
			valuesFound = runSnmpCmdForOid(oid);
			if(valuesFound){
				for(int x = 0; x < lhs.length;x++){
					currlhs = (lhs[x]).trim();
					if(rhs[x] != null && rhs[x].trim().length() > 0) {
						currrhs = (rhs[x]).trim();
						measuresTbl.put(currlhs,currrhs);
					}else measuresTbl.put(currlhs,currrhs);
				}

			} 
		}catch(Exception e){
			logToErrorFile("Error :","IBMChasFuelGugeTest Error occured in getMeasures for ",targetHost);
			e.printStackTrace();
		}		

		return measuresTbl;
	}

        /**
         * Runs a single poll with the given program arguments and an empty table of previous
         * values.
         */
        public static void main(String[] args){

		  IBMChasFuelGugeTest obj = new  IBMChasFuelGugeTest(args);
                  obj.computeMeasures(new Hashtable());

        }



}
