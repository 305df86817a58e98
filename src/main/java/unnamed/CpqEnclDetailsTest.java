/*
 * Collects enclosure status over SNMP and reports it as seven numeric measures per enclosure.
 * computeMeasures walks ten table columns in a fixed order. After each walk it copies the
 * inherited lhs and rhs arrays into a Hashtable for that column, keyed by the lhs entry. It then
 * iterates over the keys of the index column and looks up the same key in every other table. The
 * condition column is parsed as an integer, the six has-component columns are reduced to 0, 1 or
 * -5, and all seven values are added under a tag built from rack and model, while a failed or
 * empty walk ends the run before any measure is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpqEnclDetailsTest extends EgSnmpGenericTest {
	/**
	 * These OIDs share one table prefix and differ only in the last arc; computeMeasures joins the
	 * walked columns on their row keys, so the walks must return matching keys for one row.
	 */
	private static String EnclRackOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.1";
	private static String EnclIndexOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.2";
	private static String EnclModelOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.3";
	private static String EnclNameOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.9";
	private static String EnclCondOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.16";
	private static String EnclhasServBladeOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.17";
	private static String EnclhasPwrsuppliesOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.18";
	private static String EnclhasNetConnectorsOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.19";
	private static String EnclhasTempSensorsOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.20";
	private static String EnclhasFansOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.21";
	private static String EnclhasFuseOid =".1.3.6.1.4.1.232.22.2.3.1.1.1.22";
         
	/**
	 * Public, and replaced by freeTest with a new empty Hashtable at the start of every
	 * computeMeasures call.
	 */
	public Hashtable ddEnclCond = null;

   	public CpqEnclDetailsTest(String args[]) {
    super(args);
    // Seven matches the number of values added to each measure list in computeMeasures; change
    // both together.
    setMeasureCount(7);
    isDynamicInfoTest = true;
	 }
	
	/**
	 * Returns -5 for null, empty or non-numeric text, so a missing column value still yields a
	 * number; parseInt does not trim, so "3" gives 3 but " 3" gives -5.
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
	
	// "1" maps to 0, any other non-blank value to 1, missing or blank to -5
	private int getCondition(String args) {
		int i = -5;
		if (args != null){
                  if (args.trim().length() > 0) {
                   // equals compares the untrimmed text, so " 1" passes the blank check above but
                   // maps to 1, not 0.
                   if (args.equals("1")) {
                      i = 0;
                    } else {
                      i = 1;
                    }
                  }
		}
		return i;

	}
	
	public void freeTest() {
       ddEnclCond = new Hashtable();
	}
	public void computeMeasures(Hashtable params) { 
    Hashtable hhEnclRack = new Hashtable();
    Hashtable hhEnclIndex = new Hashtable();
    Hashtable hhEnclModel = new Hashtable();
    Hashtable hhEnclCond = new Hashtable();
    Hashtable hhEnclhasServBlade = new Hashtable();
    Hashtable hhEnclhasPwrsupplies = new Hashtable();
    Hashtable hhEnclhasNetConnectors = new Hashtable();
    Hashtable hhEnclhasTempSensors = new Hashtable();
    Hashtable hhEnclhasFans = new Hashtable();
    Hashtable hhEnclhasFuse = new Hashtable();
    Hashtable hhEnclCondAskedSet = new Hashtable();
	
    
    // Runs first, so the shared table starts empty for this run.
    freeTest();

    try {

	
	    boolean snmpSts = false;

        // Each walk below follows one pattern: stop if the call returns false, stop if lhs is null
        // or empty, otherwise pair lhs[i] with rhs[i] by position; if rhs is shorter than lhs, the
        // loop throws and the catch at the end takes over.
        snmpSts = runSnmpCmdForOid(EnclRackOid);
							     
        if(!snmpSts){
        	return;
        }
        
        // A return here or at any later walk leaves this run with no measures, because measures
        // are only added in the final loop.
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	// Hashtable.put throws NullPointerException on a null key or value, which the catch
        	// below logs; a repeated key keeps the last value.
        	hhEnclRack.put(lhs[i], rhs[i]);
        }
	
        System.out.println("[CqpEnclDetailsTest] Snmpwalk EnclRack State Values ===> " + hhEnclRack.size());


         snmpSts = runSnmpCmdForOid(EnclIndexOid);
									     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclIndex.put(lhs[i], rhs[i]);
        }
	
        System.out.println("[CqpEnclDetailsTest] Snmpwalk EnclIndex Status Values ===> " + hhEnclIndex.size());


	

        snmpSts = runSnmpCmdForOid(EnclModelOid);
					     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclModel.put(lhs[i], rhs[i]);
        }
	
        System.out.println("[CqpEnclDetailsTest] EnclModel Snmpwalk Name values ===> " + hhEnclModel.size());

	
        snmpSts = runSnmpCmdForOid(EnclCondOid);
									     
        if(!snmpSts){
        	return;
        }
        
        if (lhs == null || lhs.length == 0) return;	
        for (int i = 0; i < lhs.length; i++){
        	hhEnclCond.put(lhs[i], rhs[i]);
        }
	
		System.out.println("[CqpEnclDetailsTest] Snmpwalk Encl Cond values  ===> " + hhEnclCond.size());

	
		snmpSts = runSnmpCmdForOid(EnclhasServBladeOid);
							     
		if(!snmpSts){
			return;
		}
        
		if (lhs == null || lhs.length == 0) return;	
		for (int i = 0; i < lhs.length; i++){
			hhEnclhasServBlade.put(lhs[i], rhs[i]);
		}
	
		System.out.println("[CqpEnclDetailsTest] Snmpwalk Encl has  ServBlade ===> "+ hhEnclhasServBlade.size());
	
		snmpSts = runSnmpCmdForOid(EnclhasPwrsuppliesOid);
									     
		if(!snmpSts){
			return;
		}
        
		if (lhs == null || lhs.length == 0) return;	
		for (int i = 0; i < lhs.length; i++){
			hhEnclhasPwrsupplies.put(lhs[i], rhs[i]);
		}
	
		System.out.println("[CqpEnclDetailsTest] Snmpwalk Encl has Power Supplies ===> " + hhEnclhasPwrsupplies.size());

	
		snmpSts = runSnmpCmdForOid(EnclhasNetConnectorsOid);
									     
		if(!snmpSts){
			return;
		}
        
		if (lhs == null || lhs.length == 0) return;	
		for (int i = 0; i < lhs.length; i++){
			hhEnclhasNetConnectors.put(lhs[i], rhs[i]);
		}
	
		System.out.println("[CqpEnclDetailsTest] Snmpwalk Encl has Net Connector ===> " + hhEnclhasNetConnectors.size());

	
		snmpSts = runSnmpCmdForOid(EnclhasTempSensorsOid);
									     
		if(!snmpSts){
			return;
		}
        
		if (lhs == null || lhs.length == 0) return;	
		for (int i = 0; i < lhs.length; i++){
			hhEnclhasTempSensors.put(lhs[i], rhs[i]);
		}
	
		System.out.println("[CqpEnclDetailsTest] Snmpwalk Encl has Temp Sensors ===> " + hhEnclhasTempSensors.size());

	
		snmpSts = runSnmpCmdForOid(EnclhasFansOid);
									     
		if(!snmpSts){
			return;
		}
        
		if (lhs == null || lhs.length == 0) return;	
		for (int i = 0; i < lhs.length; i++){
			hhEnclhasFans.put(lhs[i], rhs[i]);
		}
	
		System.out.println("[CqpEnclDetailsTest] Snmpwalk Encl has Fans  ===> " + hhEnclhasFans.size());

		
		snmpSts = runSnmpCmdForOid(EnclhasFuseOid);
									     
		if(!snmpSts){
			return;
		}
        
		if (lhs == null || lhs.length == 0) return;	
		for (int i = 0; i < lhs.length; i++){
			hhEnclhasFuse.put(lhs[i], rhs[i]);
		}
	
		System.out.println("[CqpEnclDetailsTest] Snmpwalk Encl has Fuse Supplies ===> " + hhEnclhasFuse.size());


        Enumeration enumKey;
        // Loop on enclosure indices
        for (enumKey = hhEnclIndex.keys(); enumKey.hasMoreElements();) {
            // Hashtable enumeration order is unspecified, so enclosures are reported in no fixed
            // order; a key that is absent from another table yields null there, which the helpers
            // turn into -5.
            String key = (String)enumKey.nextElement();
		
            String valRack = (String)hhEnclRack.get(key);
            String valModel = (String)hhEnclModel.get(key);
            String valCond = (String)hhEnclCond.get(key);
            String valSrvBlade = (String)hhEnclhasServBlade.get(key);
            String valPwrsupply = (String)hhEnclhasPwrsupplies.get(key);
            String valTempSen = (String)hhEnclhasTempSensors.get(key);
            String valNetConn = (String)hhEnclhasNetConnectors.get(key);
            String valFans = (String)hhEnclhasFans.get(key);
            String valFuse = (String)hhEnclhasFuse.get(key);
			
            // Condition keeps its parsed integer, while the component columns go through
            // getCondition: valCond "2" gives 2, valFans "1" gives 0 and valFans "2" gives 1.
            int iCond = getInteger(valCond);
            int iSrvBlade = getCondition(valSrvBlade);
            int iPwrsupply = getCondition(valPwrsupply);
            int iTempSen = getCondition(valTempSen);
            int iNetConn = getCondition(valNetConn);
            int iFans = getCondition(valFans);
            int iFuse = getCondition(valFuse);
            
            // A missing rack or model is concatenated as the text null, so rack "1" with no model
            // gives Rack_1_null; two enclosures with the same rack and model share one tag.
            String tag = "Rack_"+valRack+"_"+valModel;
            System.out.println("Info     "+tag);
            
            String condition ="-"; 
 		 	
			
 			// The order is condition, server blade, power supply, temperature sensor, net
 			// connector, fan, fuse: seven values matching setMeasureCount(7).
 			ArrayList list = new ArrayList();
			list.add(new Double(iCond));
			list.add(new Double(iSrvBlade));
			list.add(new Double(iPwrsupply));
			list.add(new Double(iTempSen));
			list.add(new Double(iNetConn));
			list.add(new Double(iFans));
			list.add(new Double(iFuse));
						
			addNewMeasure(tag, list);
			System.out.println("Info "+tag+" MeasureList "+list);
	    }
        }
		catch (Exception e) {
		// A runtime failure at any step, such as a failed put or a String cast, is logged here and
		// the method returns normally without rethrowing.
		logToErrorFile("[CpqEnclDetailsTest].computeMeasures()", "Exception ", e.toString());
	 }		
	} // end of computeMeasures method

	/**
	 * Runs one collection with the command-line arguments passed to the base class and an empty
	 * params table.
	 */
	public static void main(String args[]) {
		CpqEnclDetailsTest testObj = new CpqEnclDetailsTest(args);
		Hashtable params = new Hashtable();
		testObj.computeMeasures(params);
	}

	
}
