/*
 * Polls three SNMP table columns for media trays and reports two numeric measures for each tray
 * row: the LED-present value and the LED state. computeMeasures fetches each column through
 * getMeasures, which gives a table keyed by trimmed row index. It then joins the other two columns
 * to the description column by that index. getDoubleValue turns each raw value into a number, with
 * -5 standing for a missing or unparsable value. The constructor sets the SNMP port, version and
 * community from program parameters before any poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMChasMTrayLEDTest extends EgSnmpGenericTest{
	/**
	 * The empty-result notice is logged only on the first empty poll of this instance.
	 */
	boolean isFirst = true;

	public IBMChasMTrayLEDTest(String[] progArgs) {
		super(progArgs);

		                snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpVersion");
                community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true;
		// Matches the two values added for each row below.
		setMeasureCount(2);
	}

	public void computeMeasures(Hashtable oldDDValues){
		
	                Hashtable mediaTrayDescTbl = null;
			              String mediaTrayDescription = ".1.3.6.1.4.1.2.3.51.2.2.8.7.1.1.2";

	                Hashtable mediaTrayLEDPresentTbl = null;
			              String mediaTrayLEDPresentOid = ".1.3.6.1.4.1.2.3.51.2.2.8.7.1.1.3";

	                Hashtable mediaTrayLEDStateTbl = null;
			              String mediaTrayLEDState = ".1.3.6.1.4.1.2.3.51.2.2.8.7.1.1.5";

		try{
			              
                mediaTrayDescTbl = getMeasures(mediaTrayDescription);
	                mediaTrayLEDPresentTbl = getMeasures(mediaTrayLEDPresentOid);
	                mediaTrayLEDStateTbl = getMeasures(mediaTrayLEDState);
	                // The description column drives the loop; if it is empty, nothing is reported
	                // for this poll.
	                if(mediaTrayDescTbl == null || mediaTrayDescTbl.size() == 0){
				if(isFirst){
					logToErrorFile("Info :","IBMChasMTrayLEDTest No Powermodule available for ",targetHost);
					isFirst = false;
				}
				return;
			}
	                        // A row that is in the description table but missing from another
	                        // column keeps -5 for that measure.
	                        Enumeration enumeration = mediaTrayDescTbl.keys();
	                        while(enumeration.hasMoreElements()){
	                                String indexStr = (String)enumeration.nextElement();


	                                String mediaTrayDesc = (String)mediaTrayDescTbl.get(indexStr);
	                                String mediaTrayLEDPres = (String)mediaTrayLEDPresentTbl.get(indexStr);
	                                String mediaTrayState = (String)mediaTrayLEDStateTbl.get(indexStr);

	                                String subMeasName = "";
		        	                        double mediaTrayLEDPresent = -5;
						                double mediaTrayState_ = -5;

	                                // A null description leaves the sub-measure name empty.
	                                if(mediaTrayDesc != null) subMeasName = "MediaTray "+(mediaTrayDesc);
	                                if(mediaTrayLEDPres != null) mediaTrayLEDPresent = getDoubleValue(mediaTrayLEDPres);
	                                if(mediaTrayState  != null) mediaTrayState_  =  getDoubleValue(mediaTrayState);
	                                // The order of these adds fixes the measure order: LED present
	                                // first, then LED state.
	                                ArrayList measListtt = new ArrayList();
	        	                        measListtt.add(new Double(mediaTrayLEDPresent));
	    	        	                measListtt.add(new Double(mediaTrayState_));

        	                	        addNewMeasure(subMeasName,measListtt);

	                        }

		}catch(Exception e){
			// An exception ends the loop; rows already added stay reported.
			logToErrorFile("Exception :","IBMChasMTrayLEDTest Exception occured in computeMeasures for ",targetHost);
			e.printStackTrace();
		}

	}


	/**
	 * Parses the whole string, so "1" gives 1.0, while "on" is logged and gives -5.
	 */
	private double getDoubleValue(String doubleValueStr){
		double doublevalue = -5;

		try{
			doublevalue = Double.parseDouble(doubleValueStr);
		}catch(Exception e){
			logToErrorFile("Error :","IBMChasMTrayLEDTest Error occured in getDoubleValue method for ",targetHost);
			doublevalue  = -5;
		}
		return doublevalue;
	}

	/**
	 * Runs one SNMP walk for the column and maps each trimmed index to its trimmed value; if
	 * nothing is found or an exception is caught, an empty table is returned, never null.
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
			logToErrorFile("Error :","IBMChasMTrayLEDTest Error occured in getMeasures for ",targetHost);
			e.printStackTrace();
		}		

		return measuresTbl;
	}

        /**
         * Runs one poll with the given program arguments.
         */
        public static void main(String[] args){

		  IBMChasMTrayLEDTest obj = new  IBMChasMTrayLEDTest(args);
                  obj.computeMeasures(new Hashtable());

        }



}
