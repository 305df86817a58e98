/*
 * Polls three SNMP table columns for storage entries and reports two numeric measures for each
 * row: the LED-present value and the LED state. computeMeasures fetches each column with
 * getMeasures, which gives a table keyed by trimmed row index. The description table supplies both
 * the row keys and the sub-measure name. getDoubleValue converts the raw text, with -5 marking a
 * value that is absent or cannot be parsed. The constructor sets the SNMP connection parameters
 * that every lookup depends on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMChasStrgeLEDTest extends EgSnmpGenericTest{
	/**
	 * The empty-result notice is written once per instance; later empty polls return silently.
	 */
	boolean isFirst = true;

	public IBMChasStrgeLEDTest(String[] progArgs) {
		super(progArgs);

		                snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpVersion");
                community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true;
		// Two values are added for each row below, matching this count.
		setMeasureCount(2);
	}

	public void computeMeasures(Hashtable oldDDValues){
		
	                Hashtable storageDescTbl = null;
			              String storageDescription = ".1.3.6.1.4.1.2.3.51.2.2.8.11.1.1.2";

	                Hashtable storageLEDPresentTbl = null;
			              String storageLEDPresentOid = ".1.3.6.1.4.1.2.3.51.2.2.8.11.1.1.3";

	                Hashtable storageLEDStateTbl = null;
			              String storageLEDState = ".1.3.6.1.4.1.2.3.51.2.2.8.11.1.1.4";

		try{
			              
                storageDescTbl = getMeasures(storageDescription);
	                storageLEDPresentTbl = getMeasures(storageLEDPresentOid);
	                storageLEDStateTbl = getMeasures(storageLEDState);
	                // Without description rows there are no keys to walk, so the method returns
	                // before reporting anything.
	                if(storageDescTbl == null || storageDescTbl.size() == 0){
				if(isFirst){
					logToErrorFile("Info :","IBMChasStrgeLEDTest No Powermodule available for ",targetHost);
					isFirst = false;
				}
				return;
			}
	                        // Each key looks up the other two tables; a missing entry yields null
	                        // and leaves that measure at -5.
	                        Enumeration enumeration = storageDescTbl.keys();
	                        while(enumeration.hasMoreElements()){
	                                String indexStr = (String)enumeration.nextElement();


	                                String storageDesc = (String)storageDescTbl.get(indexStr);
	                                String storageLEDPres = (String)storageLEDPresentTbl.get(indexStr);
	                                String storageState = (String)storageLEDStateTbl.get(indexStr);

	                                String subMeasName = "";
		        	                        double storageLEDPresent = -5;
						                double storageState_ = -5;

	                                // With no description, the sub-measure name stays an empty
	                                // string.
	                                if(storageDesc != null) subMeasName = "Storage "+(storageDesc);
	                                if(storageLEDPres != null) storageLEDPresent = getDoubleValue(storageLEDPres);
	                                if(storageState  != null) storageState_  =  getDoubleValue(storageState);
	                                // The list order is the measure order: LED present, then LED
	                                // state.
	                                ArrayList measListtt = new ArrayList();
	        	                        measListtt.add(new Double(storageLEDPresent));
	    	        	                measListtt.add(new Double(storageState_));

        	                	        addNewMeasure(subMeasName,measListtt);

	                        }

		}catch(Exception e){
			// Any exception stops the remaining rows; those already added are kept.
			logToErrorFile("Exception :","IBMChasStrgeLEDTest Exception occured in computeMeasures for ",targetHost);
			e.printStackTrace();
		}

	}


	/**
	 * Parses the full string as a double, so "0" gives 0.0; a parse failure is logged and returns
	 * -5.
	 */
	private double getDoubleValue(String doubleValueStr){
		double doublevalue = -5;

		try{
			doublevalue = Double.parseDouble(doubleValueStr);
		}catch(Exception e){
			logToErrorFile("Error :","IBMChasStrgeLEDTest Error occured in getDoubleValue method for ",targetHost);
			doublevalue  = -5;
		}
		return doublevalue;
	}

	/**
	 * Maps each trimmed index to its trimmed value after a single SNMP walk; a failed or empty
	 * walk gives an empty table rather than null.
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
			logToErrorFile("Error :","IBMChasStrgeLEDTest Error occured in getMeasures for ",targetHost);
			e.printStackTrace();
		}		

		return measuresTbl;
	}

        /**
         * Performs one poll with the given program arguments.
         */
        public static void main(String[] args){

		  IBMChasStrgeLEDTest obj = new  IBMChasStrgeLEDTest(args);
                  obj.computeMeasures(new Hashtable());

        }



}
