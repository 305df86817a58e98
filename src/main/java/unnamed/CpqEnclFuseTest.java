/*
 * Reports the present and condition codes of each enclosure fuse as two numeric measures per fuse.
 * computeMeasures walks six table columns in a fixed order, name column included. After each walk
 * it copies the inherited lhs and rhs arrays into one Hashtable per column, keyed by the lhs
 * entry. It then iterates over the index column's keys and joins the other tables on the same key.
 * Codes are parsed to integers, labelled with the same code tables as the fan test, and reported
 * under a tag of rack, chassis and key, while any failed or empty walk ends the run with no
 * measures added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpqEnclFuseTest extends EgSnmpGenericTest {
	private static String EnclFuRackOid =".1.3.6.1.4.1.232.22.2.3.1.4.1.1";
	private static String EnclFuChasisOid =".1.3.6.1.4.1.232.22.2.3.1.4.1.2";
	private static String EnclFuIndexOid =".1.3.6.1.4.1.232.22.2.3.1.4.1.3";
	private static String EnclFuNameOid =".1.3.6.1.4.1.232.22.2.3.1.4.1.4";
	private static String EnclFuPresOid =".1.3.6.1.4.1.232.22.2.3.1.4.1.6";
	private static String EnclFuCondOid =".1.3.6.1.4.1.232.22.2.3.1.4.1.7";
         
	/**
	 * Public, and reset to new empty tables by freeTest at the start of every computeMeasures
	 * call.
	 */
	public Hashtable ddEnclFuCond = null;
	public Hashtable ddEnclFuPres = null;

   	public CpqEnclFuseTest(String args[]) {
    super(args);
    // Two matches the present and condition values added for each fuse.
    setMeasureCount(2);
    isDynamicInfoTest = true;
	 }
	
	/**
	 * Returns -5 for null, empty or non-numeric text; "4" gives 4, while "4 " gives -5 because
	 * parseInt does not trim.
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
       ddEnclFuCond = new Hashtable();
       ddEnclFuPres = new Hashtable();
	}
	public void computeMeasures(Hashtable params) { 
    Hashtable hhEnclFuRack = new Hashtable();
    Hashtable hhEnclFuIndex = new Hashtable();
    Hashtable hhEnclFuChasis = new Hashtable();
    Hashtable hhEnclFuName = new Hashtable();
    Hashtable hhEnclFuCond = new Hashtable();
    Hashtable hhEnclFuPres = new Hashtable();
	
    
    // Runs first, so both public tables start empty for this run.
    freeTest();

    try {

	
	    boolean snmpSts = false;

        // Each of the six walks returns early on a false result or an empty lhs; later walks never
        // run after such a return.
        snmpSts = runSnmpCmdForOid(EnclFuRackOid);
							     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	// lhs[i] and rhs[i] are paired by position; a null entry or an rhs shorter than lhs
        	// throws, and the catch below handles it.
        	hhEnclFuRack.put(lhs[i], rhs[i]);
        }
	
        System.out.println("[CpqEnclFuseTest] Snmpwalk Encl Fuse Rack State Values ===> " + hhEnclFuRack.size());


         snmpSts = runSnmpCmdForOid(EnclFuIndexOid);
									     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclFuIndex.put(lhs[i], rhs[i]);
        }
	
        System.out.println("[CpqEnclFuseTest] Snmpwalk Encl Fuse Index Status Values ===> " + hhEnclFuIndex.size());


	

        snmpSts = runSnmpCmdForOid(EnclFuChasisOid);
					     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclFuChasis.put(lhs[i], rhs[i]);
        }
	
        System.out.println("[CpqEnclFuseTest] EnclModel Encl Fuse Chasis values ===> " + hhEnclFuChasis.size());
	

        // This walk is required like the others: if it fails or returns nothing, no fuse is
        // reported.
        snmpSts = runSnmpCmdForOid(EnclFuNameOid);
							     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclFuName.put(lhs[i], rhs[i]);
        }
	
        System.out.println("[CpqEnclFuseTest] EnclModel EnclFuse Name values ===> " + hhEnclFuName.size());

        snmpSts = runSnmpCmdForOid(EnclFuPresOid);
									     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclFuPres.put(lhs[i], rhs[i]);
        }
	
		System.out.println("[CpqEnclFuseTest] Snmpwalk Encl Fuse Present values == > "+ hhEnclFuPres.size());
	
       
        snmpSts = runSnmpCmdForOid(EnclFuCondOid);
							     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclFuCond.put(lhs[i], rhs[i]);
        }
	
		System.out.println("[CpqEnclFuseTest] Snmpwalk Encl Fuse Cond values  ===> " + hhEnclFuCond.size());

       
        Enumeration enumKey;
        // Loop on fuse indices
        for (enumKey = hhEnclFuIndex.keys(); enumKey.hasMoreElements();) {
            // Keys come from the index table in unspecified order; a key absent from another table
            // yields null there.
            String key = (String)enumKey.nextElement();
		
            String valRack = (String)hhEnclFuRack.get(key);
            String valChasis = (String)hhEnclFuChasis.get(key);
			String valName = (String)hhEnclFuName.get(key);
            String valPres = (String)hhEnclFuPres.get(key);
            String valCond = (String)hhEnclFuCond.get(key);
              	
            
			
            // null or unreadable codes become -5 and are reported as -5.0.
            int iPres = getInteger(valPres);
            int iCond = getInteger(valCond);
            
            
            
            // Key "3" with rack "1" and chassis "2" gives Rack_1_Chasis_2__Fuse_3; missing rack or
            // chassis values show as null in the tag.
            String tag = "Rack_"+valRack+"_Chasis_"+valChasis+"_"+"_Fuse_"+key;
            System.out.println("Info     "+tag);
            
            String condition ="-"; 
 			// Codes 1 to 4 get labels; any other value, including -5, keeps "-".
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
 			// For presence, 1 is Other, 2 is Absent and 3 is Present; anything else keeps "-".
 			if(iPres ==1){
 				present = "Other";
 			}else if(iPres == 2){
 				present = "Absent";
 			}else if(iPres == 3){
 				present = "Present";
 			}
 			
			
 			// Present first, then condition, two values matching setMeasureCount(2).
 			ArrayList list = new ArrayList();
			list.add(new Double(iPres));
			list.add(new Double(iCond));
			
						
			addNewMeasure(tag, list);
			System.out.println("Info "+tag+" MeasureList "+list);
	    }
        }
		catch (Exception e) {
		// Any runtime failure is logged here and the method returns without rethrowing.
		logToErrorFile("[CpqEnclFuseTest].computeMeasures()", "Exception ", e.toString());
	 }		
	} // end of computeMeasures method

	/**
	 * Runs one collection with the command-line arguments passed to the base class and an empty
	 * params table.
	 */
	public static void main(String args[]) {
		CpqEnclFuseTest testObj = new CpqEnclFuseTest(args);
		Hashtable params = new Hashtable();
		testObj.computeMeasures(params);
	}

	
}
