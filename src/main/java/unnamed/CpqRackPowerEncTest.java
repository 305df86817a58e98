/*
 * Collects per-enclosure power readings over SNMP. Six table columns are walked in a fixed order,
 * and each is copied out of the inherited lhs/rhs arrays into its own Hashtable keyed by row. The
 * keys of the index column then drive one pass that joins the columns row by row. Each row yields
 * a Rack_..._Power_... label and three numeric measures handed to addNewMeasure. main builds the
 * test from command-line arguments and runs a single computeMeasures pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpqRackPowerEncTest extends EgSnmpGenericTest{

	/**
	 * Column OIDs of one SNMP table; the join in computeMeasures only works if each walk returns
	 * the same row keys in lhs.
	 */
	private static String EnclPRackOid =".1.3.6.1.4.1.232.22.2.3.3.1.1.1";
	private static String EnclPIndexOid = ".1.3.6.1.4.1.232.22.2.3.3.1.1.2" ;
	private static String EnclPNameOid = ".1.3.6.1.4.1.232.22.2.3.3.1.1.3";
	private static String EnclPRedundantOid = ".1.3.6.1.4.1.232.22.2.3.3.1.1.5";
	private static String EnclPLoadBalanceOid = ".1.3.6.1.4.1.232.22.2.3.3.1.1.6" ;
	private static String EnclPCondOid=".1.3.6.1.4.1.232.22.2.3.3.1.1.9";
	/**
	 * Reset to empty tables by freeTest at the start of each computeMeasures; nothing else in this
	 * class fills them.
	 */
	public Hashtable ddEnclPCond = null;
	public Hashtable ddEnclPRedund = null;
	public Hashtable ddEnclPLoad = null;
public CpqRackPowerEncTest(String[] args) {
	super(args);
	// Three values per row: load balance, redundancy and condition, in the order computeMeasures
	// adds them.
	setMeasureCount(3);
	isDynamicInfoTest = true;
}
/**
 * Returns -5 for null, empty or non-integer text, so a missing column entry becomes -5 instead of
 * an exception; e.g. "3" gives 3 and "x" gives -5.
 */
private int getInteger(String s){
	int i = -5;
	if((s == null) || (s.length() == 0)){
		return i;
	}
	i = -5;
	try{
		i = Integer.parseInt(s);
	}catch(Exception e){
		i =-5;
	}
	return i;
}
@Override
public void freeTest(){
	ddEnclPCond = new Hashtable();
	ddEnclPRedund = new Hashtable();
	ddEnclPLoad = new Hashtable();
}
@Override
public void computeMeasures(Hashtable prevStats){
	Hashtable EnclPRack = new Hashtable();
	Hashtable EnclPIndex = new Hashtable();
	Hashtable EnclPName = new Hashtable();
	Hashtable EnclPRedundant = new Hashtable();
	Hashtable EnclPLoadBalance = new Hashtable();
	Hashtable EnclPCond = new Hashtable();
	// Runs before any walk, so the dd tables are emptied even when a walk fails and the method
	// returns early.
	freeTest();
	try{
		 // Each runSnmpCmdForOid call replaces the inherited lhs and rhs arrays, so every result
		 // is copied into a local table before the next call; a failed or empty walk of any column
		 // ends the pass with no measures added.
		 boolean valid = runSnmpCmdForOid(EnclPRackOid);
		 if(!valid){
			 return;
		 }
		 if((lhs == null) || (lhs.length == 0) ){
			 return;
		 }
		for(int i=0;i < lhs.length;i++){
			// lhs[i] is the row key and rhs[i] its value; Hashtable rejects null keys and values,
			// so a null entry throws and lands in the catch below.
			EnclPRack.put(lhs[i], rhs[i]);
		}
		System.out.println("[CqpEnclPowerTest] Snmpwalk EnclPower Rack State Values ===> "+EnclPRack.size());
		valid = runSnmpCmdForOid(EnclPIndexOid);
		if(!valid){
			 return;
		}
		if((lhs == null) || (lhs.length == 0)){
			return;
		}
		for(int i=0;i<lhs.length;i++){
			EnclPIndex.put(lhs[i], rhs[i]);
		}
		System.out.println("[CqpEnclPowerTest] Snmpwalk Encl Power Index Status Values ===> "+EnclPIndex.size());
		valid = runSnmpCmdForOid(EnclPNameOid);
		if(!valid){
			 return;
		}
		if((lhs == null) || (lhs.length == 0)){
			return;
		}
		for(int i =0;i<lhs.length;i++){
			EnclPName.put(lhs[i], rhs[i]);
		}
		System.out.println("[CqpEnclPowerTest] EnclModel Encl Power Name values ===> "+EnclPName.size());
		valid = runSnmpCmdForOid(EnclPRedundantOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length == 0)){
			return;
		}
		for(int i =0;i <lhs.length ;i++){
			EnclPRedundant.put(lhs[i], rhs[i]);
		}
		System.out.println("[CqpEnclPowerTest] Snmpwalk Encl power Redundant  ===> "+EnclPRedundant.size());
		valid = runSnmpCmdForOid(EnclPLoadBalanceOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length == 0)){
			return;
		}
		for(int i =0;i<lhs.length;i++){
			EnclPLoadBalance.put(lhs[i], rhs[i]);
		}
		System.out.println("[CqpEnclPowerTest] Snmpwalk Encl Power load Balanced "+EnclPLoadBalance.size());
		valid = runSnmpCmdForOid(EnclPCondOid);
		if(!valid){
			return;
		}
		if((lhs ==  null) || (lhs.length == 0)){
			return;
		}
		for(int i =0;i < lhs.length;i++){
			EnclPCond.put(lhs[i], rhs[i]);
		}
		System.out.println("[CqpEnclPowerTest] Snmpwalk Encl PowerCond values  ===> "+EnclPCond.size());
		
		String key;
		String s_EnclPRack ;
		String s_EnclPName ;
		String s_EnclPRedundant ;
		String s_EnclPLoadBalance ;
		String s_EnclPCond ;
		
		int i_EnclPLoadBalance ;
		int i_EnclPRedundant ;
		int i_EnclPCond ;
		
		// Rows come from the index column only; a row missing from another column reads as null,
		// which gives -5 for numbers and the text "null" in the label.
		Enumeration enumeration =  EnclPIndex.keys();
				
		while(enumeration.hasMoreElements()){
			key = (String)enumeration.nextElement();
			
			s_EnclPRack = (String) EnclPRack.get(key);
			s_EnclPName = (String)EnclPName.get(key);
			s_EnclPRedundant = (String)EnclPRedundant.get(key);
			s_EnclPLoadBalance =(String)EnclPLoadBalance.get(key);
			s_EnclPCond = (String)EnclPCond.get(key);
			
			i_EnclPCond = getInteger(s_EnclPCond);
			i_EnclPLoadBalance = getInteger(s_EnclPLoadBalance);
			i_EnclPRedundant = getInteger(s_EnclPRedundant);
			
			// Load balance is remapped: -1 becomes 0 and 2 becomes 4; every other value, including
			// the -5 from getInteger, passes through unchanged.
			if(i_EnclPLoadBalance ==-1)
				i_EnclPLoadBalance = 0;
			else if(i_EnclPLoadBalance ==2)
				i_EnclPLoadBalance =4;
			
			
		// e.g. rack "1" and name "PS2" give "Rack_1_Power_PS2"; two rows with the same rack and
		// name produce the same label.
		String key1 = "Rack_"+ s_EnclPRack+"_Power_"+s_EnclPName ;
		System.out.println("Info     " + key1);
		
		ArrayList meas = new ArrayList();
		meas.add(new Double( i_EnclPLoadBalance));
		meas.add(new Double(i_EnclPRedundant));
		meas.add(new Double(i_EnclPCond));
		
		
		addNewMeasure( key1, meas ); 
		System.out.println( "Info " + key1 + " MeasureList " + meas );
		
		}
		
		
	}catch(Exception e){
		// Any exception during the walks or the join is logged and ends the pass, so rows later in
		// the enumeration get no measures.
		logToErrorFile( "[FcSwConnUnitTest].computeMeasures()", "Exception ", e.toString() );
	}
	
	
	
}
	public static void main(String args[]){
		CpqRackPowerEncTest obj = new CpqRackPowerEncTest(args);
		Hashtable sample = new Hashtable();
		
		obj.computeMeasures(sample);
	}
}
