/*
 * Gathers per-power-supply status for rack server chassis over SNMP. Ten table columns are walked
 * one after another, and each is copied from the inherited lhs/rhs arrays into a local Hashtable.
 * The keys of the index column then drive a single join that reads every column for the same row.
 * Each row becomes a label built from rack, chassis, supply name and row key, plus six numeric
 * measures passed to addNewMeasure, and several status codes are also translated into text on the
 * way. main runs one pass with an empty previous-stats table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpqRackPsTest extends EgSnmpGenericTest{
	private static String RackServerPsRackOid =  ".1.3.6.1.4.1.232.22.2.5.1.1.1.1" ;
	private static String RackServerPsChasisOid = ".1.3.6.1.4.1.232.22.2.5.1.1.1.2" ;
	private static String RackServerPsIndexOid = ".1.3.6.1.4.1.232.22.2.5.1.1.1.3";
	private static String RackServerPsNameOid = ".1.3.6.1.4.1.232.22.2.5.1.1.1.4" ;
	private static String RackServerPsMPwrOid = ".1.3.6.1.4.1.232.22.2.5.1.1.1.9" ;
	private static String RackServerPsCPwrOid = ".1.3.6.1.4.1.232.22.2.5.1.1.1.10";
	private static String RackServerPsStatusOid = ".1.3.6.1.4.1.232.22.2.5.1.1.1.14" ;
	private static String RackServerPsILStatOid = ".1.3.6.1.4.1.232.22.2.5.1.1.1.15";
	private static String RackServerPsPresOid = ".1.3.6.1.4.1.232.22.2.5.1.1.1.16" ;
	private static String RackServerPsCondOid = ".1.3.6.1.4.1.232.22.2.5.1.1.1.17" ;  
	/**
	 * Replaced with empty tables by freeTest at the start of each pass; not filled elsewhere in
	 * this class.
	 */
	public Hashtable ddRackServPspres=null;
	public Hashtable ddRackServPscond=null;
	public Hashtable ddRackServPsstat=null;
	public Hashtable ddRackServPsilst=null;
public CpqRackPsTest(String args[]){
	super(args);
	// Six measures per row, matching the six values added to meas in computeMeasures.
	setMeasureCount(6);
	isDynamicInfoTest = true;
}
/**
 * Null, empty or unparsable text yields -5, so absent column entries never throw; e.g. "" and
 * "n/a" both give -5 while "12" gives 12.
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
		i=-5;
	}
	return i;
}
@Override
public void freeTest(){
	ddRackServPspres=new Hashtable();
	ddRackServPscond=new Hashtable();
	ddRackServPsstat=new Hashtable();
	ddRackServPsilst=new Hashtable();
}
@Override
public void computeMeasures(Hashtable prevStats){
	Hashtable RackServerPsRack = new Hashtable();
	Hashtable RackServerPSChasis = new Hashtable();
	Hashtable RackServerPsIndex = new Hashtable();
	Hashtable RackServerPsName = new Hashtable();
	Hashtable RackServerPsMPwr = new Hashtable();
	Hashtable RackServerPsCPwr = new Hashtable();
	Hashtable RackServerPsStatus = new Hashtable();
	Hashtable RackServerPsILStat = new Hashtable();
	Hashtable RackServerPsPres = new Hashtable();
	Hashtable RackServerPsCond = new Hashtable();
	
	// Called before the walks so the dd tables are emptied on every pass, including passes that
	// stop early.
	freeTest();
	try{
		 // Each call overwrites lhs and rhs, so every column must be copied before the next call.
		 // A failed or empty result for any of the ten columns ends the pass before any row is
		 // reported.
		 boolean valid = runSnmpCmdForOid(RackServerPsRackOid);
		 if(!valid){
			 return;
		 }
		 if((lhs == null) || (lhs.length == 0) ){
			 return;
		 }
		for(int i=0;i <lhs.length ;i++){
			// Hashtable throws on a null key or value, so a null lhs or rhs entry aborts the pass
			// through the catch at the end.
			RackServerPsRack.put(lhs[i], rhs[i]);
		}
		System.out.println("[RackServerPsTest] Snmpwalk RackServerPs Rack Values ===> "+
				RackServerPsRack.size());
		
		valid = runSnmpCmdForOid(RackServerPsChasisOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length ==0)){
			return;
		}
		for(int i =0;i < lhs.length;i++){
			RackServerPSChasis.put(lhs[i], rhs[i]);
		}
		System.out.println("[RackServerPSTest] Snmpwalk Rack Server Ps Index Values ===> "
				+RackServerPSChasis.size());
		
		valid = runSnmpCmdForOid(RackServerPsIndexOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length ==0)){
			return;
		}
		for(int i =0;i<lhs.length;i++){
			RackServerPsIndex.put(lhs[i], rhs[i]);
		}
		System.out.println("[RackServerPSTest] EnclModel Rack Server Ps Chasis Values ===> "
				+RackServerPsIndex.size());
		
		valid = runSnmpCmdForOid(RackServerPsNameOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length == 0)){
			return;
		}
		for(int i = 0;i<lhs.length;i++){
			RackServerPsName.put(lhs[i], rhs[i]);
		}
		System.out.println("[RackServerPSTest] Snmpwalk Rack Server Ps Name Values ===> "
				+RackServerPsName.size());
		
		valid = runSnmpCmdForOid(RackServerPsMPwrOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length == 0)){
			return;
		}
		for(int i =0;i<lhs.length;i++){
			RackServerPsMPwr.put(lhs[i], rhs[i]);
		}
                
		System.out.println("[RackServerPSTest] Snmpwalk Rack Server Blade Present Values  ===> "
				+RackServerPsMPwr.size());
		
		valid = runSnmpCmdForOid(RackServerPsCPwrOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length == 0)){
			return;
		}
		for(int i=0;i<lhs.length;i++){
			RackServerPsCPwr.put(lhs[i],rhs[i]);
		}
		System.out.println("[RackServerPSTest] Snmpwalk Rack Server Blade Present Values  ===> "
				+RackServerPsCPwr.size());
		
		valid = runSnmpCmdForOid(RackServerPsStatusOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length == 0)){
			return;
		}
		for(int i =0;i < lhs.length;i++){
			RackServerPsStatus.put(lhs[i], rhs[i]);
		}
		System.out.println("[RackServerPSTest] Snmpwalk Rack Server Blade Present Values  ===> "
				+RackServerPsStatus.size());
		
		valid = runSnmpCmdForOid(RackServerPsILStatOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length ==0)){
			return;
		}
		for(int i = 0;i<lhs.length;i++){
			RackServerPsILStat.put(lhs[i], rhs[i]);
		}
		System.out.println("[RackServerPSTest] Snmpwalk Rack Server Blade Present Values  ===> "
				+RackServerPsILStat.size());
			
		valid = runSnmpCmdForOid(RackServerPsPresOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length == 0)){
			return;
		}
		for(int i =0;i <lhs.length ;i++){
			RackServerPsPres.put(lhs[i], rhs[i]);
		}
		System.out.println("[RackServerPSTest] Snmpwalk Rack Server Blade Present Values  ===> "
				+RackServerPsPres.size());
		
		valid = runSnmpCmdForOid(RackServerPsCondOid);
		if(!valid){
			return;
		}
		if((lhs == null) || (lhs.length == 0)){
			return;
		}
		for(int i =0;i<lhs.length;i++){
			RackServerPsCond.put(lhs[i], rhs[i]);
		}
		System.out.println("[RackServerPSTest] Snmpwalk Rack Server Blade Condition Values  ===> "+
				RackServerPsCond.size());
		
		String key;
		String key1;
		
		String s_RackServerPsRack;
		String s_RackServerPSChasis;
		String s_RackServerPsName;
		String s_RackServerPsMPwr;
		String s_RackServerPsCPwr;
		String s_RackServerPsStatus;
		String s_RackServerPsILStat;
		String s_RackServerPsPres;
		String s_RackServerPsCond;
		
		int i_RackServerPsMPwr;
		int i_RackServerPsCPwr;
		
		
		String p_RackServerPsPres;
		String p_RackServerPsCond;
		String p_RackServerPsILStat;
		String p_RackServerPsStatus;
		
		
		// Only rows present in the index column are reported; the other columns are looked up by
		// the same key and may return null.
		Enumeration enumeration = RackServerPsIndex.keys();
		
		while( enumeration.hasMoreElements() ){
			key = (String)enumeration.nextElement();
			
			s_RackServerPsRack = (String)RackServerPsRack.get( key );
			s_RackServerPSChasis = (String)RackServerPSChasis.get( key );
			s_RackServerPsName = (String)RackServerPsName.get( key );
			s_RackServerPsMPwr = (String)RackServerPsMPwr.get( key );
			s_RackServerPsCPwr = (String)RackServerPsCPwr.get(key);
			s_RackServerPsStatus = (String)RackServerPsStatus.get(key);
			s_RackServerPsILStat = (String)RackServerPsILStat.get(key);
			s_RackServerPsPres = (String)RackServerPsPres.get( key );
			s_RackServerPsCond = (String)RackServerPsCond.get(key);
			
			
			// MPwr and CPwr are reported as parsed integers, -5 when the column had no entry for
			// this row or held non-numeric text.
			i_RackServerPsMPwr = getInteger( s_RackServerPsMPwr );
			i_RackServerPsCPwr = getInteger( s_RackServerPsCPwr );
			System.out.println("Pwr Supply Present "+s_RackServerPsPres);
			
			// e.g. rack "1", chassis "2", name "PS1" and row key k give
			// "Rack_1_Chasis_2__Ps_PS1_k"; ending with the row key keeps labels distinct when
			// names repeat, and a missing column shows as "null".
			key1 = "Rack_"+s_RackServerPsRack+"_Chasis_"+s_RackServerPSChasis+"_"+ "_Ps_"+s_RackServerPsName+"_"+key;
			System.out.println("Info     " + key1);
			
			 int def = -5;
			 // Presence code t: 1, 2 and 3 map to Other, Absent and Present; any other value,
			 // including the -5 from getInteger, leaves "-".
			 int t = getInteger( s_RackServerPsPres );
			 p_RackServerPsPres = "-";
			 if ( t == 1 ){
				 p_RackServerPsPres = "Other";
			 } 
			 else if ( t == 2 ){
				 p_RackServerPsPres = "Absent";
			 }
			 else if ( t == 3 ){
				 p_RackServerPsPres = "Present";
				 
			 }
			 
			 int def1 = -5;
			 // Condition code k: 1 to 4 map to Other, Normal, Degraded and Failed; anything else
			 // keeps "-".
			 int k = getInteger( s_RackServerPsCond );
			 p_RackServerPsCond = "-";
			 if ( k == 1 ){
				 p_RackServerPsCond = "Other";
			 } 
			 else if ( k == 2 ){
				 p_RackServerPsCond = "Normal";
			 }
			 else if ( k == 3 ){
				 p_RackServerPsCond = "Degraded";
			 }
			 else if ( k == 4 ){
				 p_RackServerPsCond = "Failed";
			}
			 
			 int def2 = -5;
			 // Input line status code w: 1 to 6 each select a text label; any other value keeps
			 // "-".
			 int w = getInteger( s_RackServerPsILStat );
			 p_RackServerPsILStat = "-";
			 if ( w == 1 ){
				 p_RackServerPsILStat = "No Error";
			 } 
			 else if ( w == 2 ){
				 p_RackServerPsILStat = "Line OverVoltage";
			 }
			 else if ( w == 3 ){
				 p_RackServerPsILStat = "Line UnderVoltage";
			 }
			 else if ( w == 4 ){
				 p_RackServerPsILStat = "Line Hit";
			}
			 else if ( w == 5 ){
				 p_RackServerPsILStat = "BrownOut";
			}
			 else if ( w == 6 ){
				 p_RackServerPsILStat = "Line PowerLoss";
			}
			 int def3 = -5;
			 // Supply status code q: 1 to 16 each select a text label, any other value keeps "-";
			 // the numeric q is what goes into the measures.
			 int q = getInteger( s_RackServerPsStatus );
			 p_RackServerPsStatus = "-";
			 if ( q == 1 ){
				 p_RackServerPsStatus = "No Error";
			 } 
			 else if ( q == 2 ){
				 p_RackServerPsStatus = "General Failure";
			 }
			 else if ( q == 3 ){
				 p_RackServerPsStatus = "Bist Failure";
			 }
			 else if ( q == 4 ){
				 p_RackServerPsStatus = "Fan Failure";
			}
			 else if ( q == 5 ){
				 p_RackServerPsStatus = "Temp Failure";
			}
			 else if ( q == 6 ){
				 p_RackServerPsStatus = "Inter LockOpen";
			 }
			 else if ( q == 7 ){
				 p_RackServerPsStatus = "EPROM Failed";
			}
			else if ( q == 8 ){
				 p_RackServerPsStatus = "vrefFailed";
			}
			else if ( q == 9 ){
				 p_RackServerPsStatus = "dacFailed";
			}
		
			else if ( q == 10 ){
				 p_RackServerPsStatus = "ramTestFailed";
			}
		
			else if ( q == 11 ){
				 p_RackServerPsStatus = "voltageChannelFailed";
			}
	
			else if ( q == 12 ){
				 p_RackServerPsStatus = "orringdiodeFailed";
			}

			else if ( q == 13 ){
				 p_RackServerPsStatus = "brownOut";
			}
	
			else if ( q == 14 ){
				 p_RackServerPsStatus = "giveupOnStartup";
			}

			else if ( q == 15 ){
				 p_RackServerPsStatus = "nvramInvalid";
			}

			else if ( q == 16 ){
				 p_RackServerPsStatus = "calibrationTableInvalid";
			}
			 
			 // Measure order is fixed: status q, input line status w, MPwr, CPwr, presence t,
			 // condition k, each as a Double with -5 for a missing or unparsable value.
			 ArrayList meas = new ArrayList();
			 meas.add( new Double( q ));
			 meas.add( new Double( w ));
			 meas.add( new Double( i_RackServerPsMPwr ));
			 meas.add( new Double( i_RackServerPsCPwr ));
			 meas.add( new Double( t ));
			 meas.add( new Double( k ));
	
			
			
			
			 addNewMeasure( key1, meas ); 
			 System.out.println( "Info " + key1 + " MeasureList " + meas );
		
	}
	}
	catch ( Exception e )
	{
		// Any exception in the walks or the join is logged and ends the pass, so rows later in the
		// enumeration get no measures.
		logToErrorFile( "[CpqRackServerPSTest].computeMeasures()", "Exception ", e.toString() );
	}
			
}

public static void main(String args[] )
{
	// Runs one pass from the command line; the empty table goes in as prevStats, which
	// computeMeasures does not read.
	CpqRackPsTest obj = new CpqRackPsTest(args);
	Hashtable prevSt = new Hashtable();
	obj.computeMeasures(prevSt);
	
}

}
