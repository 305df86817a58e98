/*
 * Walks three SNMP tables through getMeasure (object names in fanObjName_ht, statuses in
 * fanStatus__ht and member ids in devID_ht) and reports one status value for each name instance
 * through addNewMeasure. First, the member-id table is copied into keyTmp and checked for repeated
 * ids, and the name table is checked for repeated names. The two flags this sets are kept in
 * fields and decide how each row label combines member id, object name and key suffix.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class extends EgSnmpGenericTest.
 * This tests Hardware function of the Equalogic server.
 */
class EqlHwComponentTest extends EgSnmpGenericTest{
	
	/**
	 * Ends true after computeMeasures only if two name instances share a value; an empty name
	 * table leaves it at its earlier value, which starts as true.
	 */
	boolean dflag = true;
	/**
	 * Set when two member-id instances carry the same id; nothing here clears it, so once true it
	 * stays true for later calls on the same object.
	 */
	boolean duplicateMemFlag = false;

	/**
	 * Constructor.
	 */
	public EqlHwComponentTest (String[] cmdLineArgs){
		super(cmdLineArgs);
		isDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
		String debugStr = getValueForParam("debug");
		
		if( debugStr == null ){
			debug = false;
		}
		
		// Only "true" or "yes", in any case, turn debug on; any other non-null value leaves debug
		// as the superclass set it.
		if( debugStr != null && ( debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes") ) ){
		     debug = true;
		}
		
		setMeasureCount(1);
	}
	
	/**
	 * This method computes the measures returned by this test.
	 */
	@Override
	public void computeMeasures(Hashtable DM_Hashtable){
		String objNameFanOid       = ".1.3.6.1.4.1.12740.2.1.20.1.2";
		String objStatusFanOid     = ".1.3.6.1.4.1.12740.2.1.20.1.5";
		String devIDOid            = ".1.3.6.1.4.1.12740.2.1.1.1.9";
		
		Hashtable fanObjName_ht = getMeasure(objNameFanOid);
		Hashtable fanStatus__ht = getMeasure(objStatusFanOid);
		Hashtable devID_ht      = getMeasure(devIDOid);
		
			
		if( debug ){
			System.out.println( "[EqlHwComponentTest]nameTable===>" + fanObjName_ht);
			System.out.println( "[EqlHwComponentTest]statusTable===>" + fanStatus__ht);
		}
		String 		iname = "";
		Iterator    it    = devID_ht.keySet().iterator();
		ArrayList 	keyTmp   = new ArrayList();
		ArrayList 	valueTmp = new ArrayList();
		while(it.hasNext()){
			String key    =  (String)it.next();
			String value  =  (String)devID_ht.get(key);
			if( !keyTmp.contains(key) ){
				keyTmp.add(key);
			}
			if( valueTmp.contains(value) ){
				duplicateMemFlag =  true;
			}
			valueTmp.add(value);
		}
		
		ArrayList allValueTmp = new ArrayList();
		
		it    = fanObjName_ht.keySet().iterator();
		
		// Stops at the first repeated name with dflag true; each new name sets dflag false, so it
		// ends false only when every name differs.
		while(it.hasNext()){
			String key    =  (String)it.next();
			String value  =  (String)fanObjName_ht.get(key);
			if( allValueTmp.contains( value )){
				dflag =  true;
				break;
			}
			dflag =  false;
			allValueTmp.add(value);
		}
		
		String fanIndex     = "";
		String fanStatus    = "";
		String fanObjName   = "";
		String memId        = "";
		
		Enumeration e = fanObjName_ht.keys();
		
		while (e.hasMoreElements()) {
			ArrayList measureList = new ArrayList();

			String fKey = (String) e.nextElement();
			int beginIndex  = fKey.lastIndexOf(".");
			String mKey = fKey.substring(0, beginIndex);
			fanIndex    = (String) fanObjName_ht.get(fKey);
			// falls back to the instance suffix when no member id matches the key
			memId       = fKey.substring(fKey.lastIndexOf("."),(fKey.length()));
			String fIndex3;
			String info = fanIndex;
			if (keyTmp.isEmpty() || keyTmp == null) {
				if(dflag ){
						
					// With no member ids, a duplicated name gets the last key segment appended, so
					// name "Fan" at key "1.4.2" becomes "Fan_2"; unique names stay bare.
					fIndex3 = fKey.substring(fKey.lastIndexOf(".") + 1,(fKey.length()));
					info    = info + "_" + fIndex3;
						
				} 
			} else {
				if (keyTmp != null && keyTmp.size() > 0) {
					if( dflag ){
						if(duplicateMemFlag ){
							// memId still holds the dotted suffix here, because the member match
							// comes later, so key "1.4.2" and name "Fan" give ".2_Fan".
							fIndex3 = memId + "_" + fanIndex;
						}else{
							fIndex3 = fanIndex;
						}
						
					}else{
						fIndex3  = fanIndex;
					}
					for( int i = 0; i < keyTmp.size(); i++ ){
						String key = (String)keyTmp.get(i);
						// The first keyTmp entry equal to the key prefix or to the whole key
						// supplies the member id, so key "1.4.2" with "1.4" mapped to "m1" gives
						// the label "m1:Fan".
						if( mKey.equals(key) ){
							memId = (String)devID_ht.get(key);
							break;
						}else if(fKey.equals(key) ){
							memId = (String)devID_ht.get(key);
							break;
						}
					}
					info = memId + ":" + fIndex3;
				}
			}
			fanStatus   = (String)fanStatus__ht.get(fKey);
			// A missing or blank status becomes "-5"; other text that is not numeric makes the
			// Double constructor throw NumberFormatException.
			if( fanStatus == null || fanStatus.trim().length() <= 0){
					fanStatus = "-5";
			}
			measureList.add( new Double(fanStatus) );
			if( debug ){
				System.out.println( "[EqlHwComponentTest]info===>" + info + "     value====>" + measureList);
			}
			
			addNewMeasure(info, measureList);
		}
	}//end computeMeasures()
	
	/**
	 * Walks the given OID and returns a hashtable mapping each instance key
	 * (keys starting with "." are skipped) to its value.
	 */
	public Hashtable getMeasure(String snmpcmd) {
		
		// When runSnmpCmdForOid returns false the table comes back empty, never null; lhs and rhs
		// are read as parallel arrays by index.
		boolean runSnmp 	       = runSnmpCmdForOid(snmpcmd);
		
		Hashtable devInfo = new Hashtable();
		
		String oid, msg;
		msg = oid = "";
		
	    if( runSnmp == true ) {
	        for( int i = 0; i < lhs.length; i++ ){
	    		if(!lhs[i].startsWith(".")){
	    			devInfo.put(lhs[i], rhs[i]);
	    		}
	    	}
	    }//end if
	    return devInfo;
	}//end getMeasure()
	
	public static void main(String args[]) {
		EqlHwComponentTest pedHwTest = new EqlHwComponentTest(args);
		pedHwTest.computeMeasures(new Hashtable());
	}

}//end of class
