/*
 * Polls five SNMP table columns for blades and reports four numeric measures for each blade row,
 * naming each sub-measure from the description column. computeMeasures fetches each column through
 * getMeasures, which returns a table keyed by trimmed row index. It then walks the description
 * keys and looks up the same index in the other four tables. getDoubleValue parses each raw value,
 * and -5 is reported for anything missing or unparsable. The constructor must run first, since it
 * sets the SNMP port, version and community.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMChassBladLEDTest extends EgSnmpGenericTest{
	/**
	 * The empty-result notice is logged only on the first empty poll of this instance.
	 */
	boolean isFirst = true;

	public IBMChassBladLEDTest(String[] progArgs) {
		super(progArgs);

		                snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpVersion");
                community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true;
		// Four values per row, matching the list built below.
		setMeasureCount(4);
	}

	public void computeMeasures(Hashtable oldDDValues){
		
	                Hashtable bladeDescTbl = null;
			              String bladeDescription = ".1.3.6.1.4.1.2.3.51.2.2.8.2.1.1.2";

	                Hashtable bladeHealthStatTbl = null;
			              String bladeHealthStatus = ".1.3.6.1.4.1.2.3.51.2.2.8.2.1.1.3";

	                Hashtable bladeComplexTbl = null;
			              String bladeComplex = ".1.3.6.1.4.1.2.3.51.2.2.8.2.1.1.4";

	                Hashtable bladeSrgLEDPresentTbl = null;
			              String bladeSrgLEDPresent = ".1.3.6.1.4.1.2.3.51.2.2.8.2.1.1.5";

	                // Holds the column fetched with bladeSrvLEDState, which feeds the fourth
	                // measure.
	                Hashtable bladeSrgLEDState = null;
			              String bladeSrvLEDState = ".1.3.6.1.4.1.2.3.51.2.2.8.2.1.1.7";

		try{
			              
                bladeDescTbl = getMeasures(bladeDescription);
	                bladeHealthStatTbl = getMeasures(bladeHealthStatus);
	                bladeComplexTbl = getMeasures(bladeComplex);
	                bladeSrgLEDPresentTbl = getMeasures(bladeSrgLEDPresent);
	                bladeSrgLEDState = getMeasures(bladeSrvLEDState);
	                // Blade rows are enumerated from the description table alone, so an empty
	                // description column reports nothing.
	                if(bladeDescTbl == null || bladeDescTbl.size() == 0){
				if(isFirst){
					logToErrorFile("Info :","IBMChassBladLEDTest No Powermodule available for ",targetHost);
					isFirst = false;
				}
				return;
			}
                        // A row missing from any other table gives null for it, and that measure
                        // stays at -5.
                        Enumeration enumeration = bladeDescTbl.keys();
                        while(enumeration.hasMoreElements()){
                                String blades_index = (String)enumeration.nextElement();


				String bladeDesc = (String)bladeDescTbl.get(blades_index);
				String bladeHealthStatus_ = (String)bladeHealthStatTbl.get(blades_index);
				String bladeComplex_ = (String)bladeComplexTbl.get(blades_index);
				String bladeSrgLEDPresent_ = (String)bladeSrgLEDPresentTbl.get(blades_index);
				String bladeSrvLEDState_ = (String)bladeSrgLEDState.get(blades_index);

                                String subMeasName1= "";

                                double bladeHealthStatusVal =-5;
                                double bladeComplexVal = -5;
				double bladeSrgLEDPresentVal = -5;
				double bladeSrvLEDStateVal = -5;

				// A row without a description is named "Unknown Blade" instead of getting an empty
				// name.
				if(bladeDesc != null) subMeasName1= "Blade "+(bladeDesc);
				else subMeasName1 = "Unknown Blade";
				if(bladeHealthStatus_ != null) bladeHealthStatusVal = getDoubleValue(bladeHealthStatus_);
				if(bladeComplex_ != null) bladeComplexVal = getDoubleValue(bladeComplex_);
				if(bladeSrgLEDPresent_ != null) bladeSrgLEDPresentVal = getDoubleValue(bladeSrgLEDPresent_);
				if(bladeSrvLEDState_ != null) bladeSrvLEDStateVal = getDoubleValue(bladeSrvLEDState_);
                                // The order of these adds is the measure order: health status,
                                // complex, LED present, LED state.
                                ArrayList measListtt1 = new ArrayList();
                                measListtt1.add(new Double(bladeHealthStatusVal));
                                measListtt1.add(new Double(bladeComplexVal));
                                measListtt1.add(new Double(bladeSrgLEDPresentVal));
                                measListtt1.add(new Double(bladeSrvLEDStateVal));
                                addNewMeasure(subMeasName1,measListtt1);
			}
		}catch(Exception e){
			// An exception ends the loop; blades already added stay reported.
			logToErrorFile("Exception :","IBMChassBladLEDTest Exception occured in computeMeasures for ",targetHost);
			e.printStackTrace();
		}

	}


	/**
	 * Parses the whole string, so "3" gives 3.0; a failure is logged and gives -5.
	 */
	private double getDoubleValue(String doubleValueStr){
		double doublevalue = -5;

		try{
			doublevalue = Double.parseDouble(doubleValueStr);
		}catch(Exception e){
			logToErrorFile("Error :","IBMChassBladLEDTest Error occured in getDoubleValue method for ",targetHost);
			doublevalue  = -5;
		}
		return doublevalue;
	}

	/**
	 * Maps each trimmed index to its trimmed value after one SNMP walk, and returns an empty
	 * table, never null, when the walk finds nothing or throws.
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
			logToErrorFile("Error :","IBMChassBladLEDTest Error occured in getMeasures for ",targetHost);
			e.printStackTrace();
		}		

		return measuresTbl;
	}

        /**
         * Runs a single poll with the given program arguments.
         */
        public static void main(String[] args){

		  IBMChassBladLEDTest obj = new  IBMChassBladLEDTest(args);
                  obj.computeMeasures(new Hashtable());

        }



}
