/*
 * Reports the present and condition codes of each enclosure fan as two numeric measures per fan.
 * computeMeasures walks five table columns in a fixed order. After each walk it copies the
 * inherited lhs and rhs arrays into a Hashtable keyed by the lhs entry. It then loops over the
 * keys of the index column and looks each one up in the rack, chassis, present and condition
 * tables. Both codes are parsed with getInteger and added under a tag built from rack, chassis and
 * key, while a failed or empty walk stops the run before any measure is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpqEnclFanTest extends EgSnmpGenericTest {
	private static String EnclFRackOid =".1.3.6.1.4.1.232.22.2.3.1.3.1.1";
	private static String EnclFChasisOid =".1.3.6.1.4.1.232.22.2.3.1.3.1.2";
	private static String EnclFIndexOid =".1.3.6.1.4.1.232.22.2.3.1.3.1.3";
	private static String EnclFNameOid =".1.3.6.1.4.1.232.22.2.3.1.3.1.4";
	private static String EnclFPresentOid =".1.3.6.1.4.1.232.22.2.3.1.3.1.8";
	private static String EnclFCondOid =".1.3.6.1.4.1.232.22.2.3.1.3.1.11";
         
	/**
	 * Both tables are public and replaced by freeTest with new empty ones at the start of each
	 * computeMeasures call.
	 */
	public Hashtable ddEnclFCond = null;
	public Hashtable ddEnclFPres = null;

   	public CpqEnclFanTest(String args[]) {
    super(args);
    // Two matches the present and condition values added for each fan.
    setMeasureCount(2);
    isDynamicInfoTest = true;
	 }
	
	/**
	 * -5 stands for null, empty or non-numeric input; there is no trimming, so "2 " also gives -5.
	 */
	private int getInteger(String args) {
		if (args == null || args.length() == 0 ) return -5;		
		try {
		 		int i = (Integer.parseInt(args));
		 		return i ;
  		}
  		catch (Exception e) {
   		return -5;
  		}
 	}
	
	
	public void freeTest() {
       ddEnclFCond = new Hashtable();
       ddEnclFPres = new Hashtable();
	}
	public void computeMeasures(Hashtable params) { 
    Hashtable hhEnclFRack = new Hashtable();
    Hashtable hhEnclFIndex = new Hashtable();
    Hashtable hhEnclFChasis = new Hashtable();
    Hashtable hhEnclFCond = new Hashtable();
    Hashtable hhEnclFPres = new Hashtable();
	
    
    freeTest();

    try {

	
	    boolean snmpSts = false;

        // Every walk here stops the whole run if the call returns false or lhs is null or empty;
        // otherwise lhs[i] is paired with rhs[i] by position.
        snmpSts = runSnmpCmdForOid(EnclFRackOid);
							     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	// A null lhs or rhs entry makes put throw NullPointerException, which ends in the
        	// catch below.
        	hhEnclFRack.put(lhs[i], rhs[i]);
        }
	
        System.out.println("[CqpEnclFanTest] Snmpwalk EnclFan Rack State Values ===> " + hhEnclFRack.size());


         snmpSts = runSnmpCmdForOid(EnclFIndexOid);
									     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclFIndex.put(lhs[i], rhs[i]);
        }
	
        System.out.println("[CqpEnclFanTest] Snmpwalk Encl Fan Index Status Values ===> " + hhEnclFIndex.size());


	

        snmpSts = runSnmpCmdForOid(EnclFChasisOid);
					     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclFChasis.put(lhs[i], rhs[i]);
        }
	
        System.out.println("[CqpEnclFanTest] EnclModel Encl Fan Chasis values ===> " + hhEnclFChasis.size());
	

        snmpSts = runSnmpCmdForOid(EnclFPresentOid);
									     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclFPres.put(lhs[i], rhs[i]);
        }
	
		System.out.println("[CqpEnclFanTest] Snmpwalk Encl has  Fan Present ===> "+ hhEnclFPres.size());
	
        
        snmpSts = runSnmpCmdForOid(EnclFCondOid);
							     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclFCond.put(lhs[i], rhs[i]);
        }
	
		System.out.println("[CqpEnclDetailsTest] Snmpwalk Encl Cond values  ===> " + hhEnclFCond.size());

       

       

       

        Enumeration enumKey;
        // Loop on fan indices
        for (enumKey = hhEnclFIndex.keys(); enumKey.hasMoreElements();) {
            // Enumeration order is unspecified; a key missing from another table gives null there,
            // which becomes -5 after parsing or the text null in the tag.
            String key = (String)enumKey.nextElement();
		
            String valRack = (String)hhEnclFRack.get(key);
            String valChasis = (String)hhEnclFChasis.get(key);
            String valPres = (String)hhEnclFPres.get(key);
            String valCond = (String)hhEnclFCond.get(key);
              
            
			
            // Values go into the list as parsed, so an unreadable present value is reported as
            // -5.0.
            int iPres = getInteger(valPres);
            int iCond = getInteger(valCond);
            System.out.println("Fan Present" +valPres);
            System.out.println("Fan Condition" +valCond);
            
            
            
            // With key "7", rack "1" and chassis "2" this gives Rack_1_Chasis_2__Fan_7; the
            // doubled underscore comes from the separate "_" and "_Fan_" pieces.
            String tag = "Rack_"+valRack+"_Chasis_"+valChasis+"_"+"_Fan_"+key;
            System.out.println("Info     "+tag);
            
            String condition ="-"; 
 			// Codes 1 to 4 map to labels; any other value, including -5, leaves "-".
 			if(iCond ==1){
 				condition = "Other";
 			}else if(iCond == 2){
 				condition = "Normal";
 			}else if(iCond == 3){
 				condition = "Degraded";
 			}else if(iCond == 4){
 				condition = "Failed";
 			}
			
			 String present ="-"; 
 			// Same scheme for presence: 2 is Absent and 3 is Present, and anything outside 1 to 3
 			// keeps "-".
 			if(iPres ==1){
 				present = "Other";
 			}else if(iPres == 2){
 				present = "Absent";
 			}else if(iPres == 3){
 				present = "Present";
 			}
 			
			
 			// Present comes first, then condition; the order and size must match
 			// setMeasureCount(2).
 			ArrayList list = new ArrayList();
			list.add(new Double(iPres));
			list.add(new Double(iCond));
			
						
			addNewMeasure(tag, list);
			System.out.println("Info "+tag+" MeasureList "+list);
	    }
        }
		catch (Exception e) {
		// A failure at any step is logged here and the method returns normally.
		logToErrorFile("[FcSwConnUnitTest].computeMeasures()", "Exception ", e.toString());
	 }		
	} // end of computeMeasures method

	public static void main(String args[]) {
		CpqEnclFanTest testObj = new CpqEnclFanTest(args);
		Hashtable params = new Hashtable();
		testObj.computeMeasures(params);
	}

	
}
