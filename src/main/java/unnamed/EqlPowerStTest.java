/*
 * Walks SNMP tables of object names, currents, voltages and member ids through getMeasure, and
 * reports two values for each name instance through addNewMeasure. Before the per-instance loop,
 * the member-id table is copied into keyTmp and checked for repeated ids, and the name table is
 * checked for repeated names. The two flags this sets are kept in fields and choose how each row
 * label joins member id, name and key suffix. Current and voltage are read with the same instance
 * key as the name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class extends EgSnmpGenericTest.
 * This tests Power Information.
 */
class EqlPowerStTest extends EgSnmpGenericTest{
	
	/**
	 * Ends true only if two name instances share a value; an empty name table leaves it at its
	 * earlier value, true at first.
	 */
	boolean dflag = true;
	/**
	 * Set when two member-id instances hold the same id; it is not cleared here, so it persists
	 * across calls on one object.
	 */
	boolean duplicateMemFlag = false;

	/**
	 * Constructor.
	 */
	public EqlPowerStTest (String[] cmdLineArgs){
		super(cmdLineArgs);
		isDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
		String debugStr = getValueForParam("debug");
		
		if( debugStr == null ){
			debug = false;
		}
		
		if( debugStr != null && ( debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes") ) ){
		     debug = true;
		}
		
		// Two values per row, current then voltage, matching the order they are added below.
		setMeasureCount(2);
	}
	
	/**
	 * This method computes the measures returned by this test.
	 */
	@Override
	public void computeMeasures(Hashtable DM_Hashtable){
		String objNamePowerOid  = ".1.3.6.1.4.1.12740.2.1.8.1.2";
		String currentPowerOid  = ".1.3.6.1.4.1.12740.2.1.8.1.3";
		String voltagePowerOid  = ".1.3.6.1.4.1.12740.2.1.8.1.4";
		String devIDOid         = ".1.3.6.1.4.1.12740.2.1.1.1.9";
		
		String powerIndex     = "";
		String PowerObjName   = "";
		String ObjNameOut     = "";
		String PWCurrentOut   = "";
		String volatageOut    = "";
		
		Hashtable PowerObjNametable = getMeasure(objNamePowerOid);
		Hashtable PowerCurrentTable = getMeasure(currentPowerOid);
		Hashtable PowerVoltageTable = getMeasure(voltagePowerOid);
		Hashtable devID_ht          = getMeasure(devIDOid);
					
		if( debug ){
			System.out.println( "[EqlPowerStTest]infoTable===>" + PowerObjNametable);
			System.out.println( "[EqlPowerStTest]currentTable===>" + PowerCurrentTable);
			System.out.println( "[EqlPowerStTest]fanTable===>" + PowerVoltageTable);
		}
		
		String          info  = "";
		Iterator        it    = devID_ht.keySet().iterator();
		ArrayList       keyTmp   = new ArrayList();
		ArrayList       valueTmp = new ArrayList();
		
		while(it.hasNext()){
			String key    =  (String)it.next();
			String value  =  (String)devID_ht.get(key);
			if( !keyTmp.contains(key) ){
				keyTmp.add(key);
			}
			if( valueTmp.contains(value)){
				duplicateMemFlag =  true;
			}
			valueTmp.add(value);
		}
		
		ArrayList allValueTmp = new ArrayList();
		
		it    = PowerObjNametable.keySet().iterator();
		
		// Breaks at the first repeated name with dflag true; each unseen name resets it to false,
		// so false means every name was distinct.
		while( it.hasNext() ){
			String key    =  (String)it.next();
			String value  =  (String)PowerObjNametable.get(key);
			if( allValueTmp.contains( value ) ){
				dflag =  true;
				break;
			}
			dflag =  false;
			allValueTmp.add(value);
		}
		
		
		Enumeration e   = PowerObjNametable.keys();
		
		while (e.hasMoreElements()) {
			ArrayList measureList = new ArrayList();
			String fKey     = (String) e.nextElement();
			int beginIndex  = fKey.lastIndexOf(".");
			String mKey     = fKey.substring(0, beginIndex);
			PowerObjName    = (String) PowerObjNametable.get(fKey);
			// falls back to the instance suffix when no member id matches the key
			String memId    = fKey.substring(fKey.lastIndexOf("."),(fKey.length()));
			String PowerIndex3;
			info = PowerObjName;
			if (keyTmp.isEmpty() || keyTmp == null) {
				if( dflag ){
						// With no member ids, duplicated names get the last key segment appended,
						// so "PS" at key "1.2.3" becomes "PS_3"; unique names stay bare.
						PowerIndex3  = "_" + fKey.substring(fKey.lastIndexOf(".") + 1,(fKey.length()));
						info         = PowerObjName + PowerIndex3;
				}
			} else {
				if (keyTmp != null && keyTmp.size() > 0) {
					if( dflag ){
						if (duplicateMemFlag ){
							// memId still holds the dotted key suffix at this point, so key
							// "1.2.3" and name "PS" give ".3_PS".
							PowerIndex3 = memId + "_" + PowerObjName;
							}else{
								PowerIndex3  = PowerObjName;
							}
						}
					else{
						PowerIndex3 = PowerObjName;
					} 
					for( int i = 0; i < keyTmp.size(); i++ ){
						    String key = (String)keyTmp.get(i);
						    // The first keyTmp entry equal to the key prefix or to the full key
						    // supplies memId, so "1.2" mapped to "m1" labels key "1.2.3" as
						    // "m1:PS".
						    if( mKey.equals(key) ){
							    memId = (String)devID_ht.get(key);
							    break;
						    }else if(fKey.equals(key)){
							    memId = (String)devID_ht.get(key);
							    break;
						    }
					}
					info = memId + ":" + PowerIndex3;
				}
			}
			String current = (String)PowerCurrentTable.get(fKey);
			String voltage = (String)PowerVoltageTable.get(fKey);
			
			// Missing or blank readings become "-5"; non-numeric text makes the Double constructor
			// throw NumberFormatException.
			if( current == null || current.trim().length() <= 0){
				current = "-5";
			}
			if( voltage == null || voltage.trim().length() <= 0){
				voltage = "-5";
			}
			
			measureList.add( new Double(current) );
			measureList.add( new Double(voltage) );
		
			if( debug ){
				System.out.println( "[EqlPowerStTest]info===>" + info + "     value====>" + measureList);
			}
			addNewMeasure(info, measureList);
		}
	}//end computeMeasures()
	
	/**
	 * Walks the given OID and returns a hashtable mapping each instance key
	 * (keys starting with "." are skipped) to its value.
	 */
	public Hashtable getMeasure(String snmpcmd) {
		
		// An empty table, never null, comes back when runSnmpCmdForOid returns false; lhs and rhs
		// are read in step by index.
		boolean runSnmp 	       = runSnmpCmdForOid(snmpcmd);
		
		Hashtable devInfo = new Hashtable();
		
		String oid, msg;
		msg = oid = "";
		
	    if( runSnmp == true ) {
	        for( int i = 0; i < lhs.length; i++ ){
	    		if(!lhs[i].startsWith(".")){
	    			devInfo.put(lhs[i], rhs[i]);
	    		}
	    	}//end for()
	    }//end if
	    return devInfo;
	}//end getMeasure()
	
	public static void main(String args[]) {
		EqlPowerStTest pedHwTest = new EqlPowerStTest(args);
		pedHwTest.computeMeasures(new Hashtable());
	}

}//end class
