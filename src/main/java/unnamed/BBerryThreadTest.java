/*
 * Polls two SNMP tables of per-row thread counts, failed and pending, and reports one two-value
 * measure for each row of the failed table. The constructor reads the SNMP port, version,
 * community and debug flag from parameters. computeMeasures then calls getMeasure once per OID;
 * getMeasure runs the SNMP command and maps each returned OID to its value. Rows are keyed by the
 * full OID string returned for the failed column, and that same key is used to look up the pending
 * value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BBerryThreadTest extends EgSnmpGenericTest {

	private Hashtable prevhash 	= new Hashtable();
	


	public BBerryThreadTest(String args[]) {
		super(args);

		isNewDynamicInfoTest 	= true;
		snmpPortNo  			= getValueForParam("snmpPort");
		snmpVersion  		 	= getValueForParam("snmpVersion");
		community 				= getValueForParam("snmpCommunity");

		
		String dbgStr = this.getValueForParam("debug");
		if(dbgStr==null) this.debug = false;
		// Only "true" or "yes", in any case, turn debug on; any other non-null value leaves debug
		// as the superclass set it.
		if (dbgStr!=null&& (dbgStr.equalsIgnoreCase("true")||dbgStr.equalsIgnoreCase("yes")))	this.debug = true;
		// Two values per measure, matching the failed and pending entries added to each list
		// below.
		setMeasureCount(2);

	}

	// Method for calculating the dynamic Measures
	@Override
	public void computeMeasures(Hashtable alertsList){

		Hashtable msgs_failed 			= new Hashtable();
		Hashtable msgs_pending				= new Hashtable();
		
		msgs_failed = getMeasure(".1.3.6.1.4.1.3530.6.7.10.40.21.1.2");  //MagThreadNumFailed
		msgs_pending = getMeasure(".1.3.6.1.4.1.3530.6.7.10.40.21.1.6"); //MapThreadNumPending
		if(debug)System.out.println("[BBerryThreadTest] Msgs_Failed ==>" + msgs_failed);
		if(debug)System.out.println("[BBerryThreadTest] Msgs_Pending ===>" + msgs_pending);

		String server_type = "";
		String msg_store_info = "";
		

		// Only the failed table drives the loop, so a row present only in the pending table yields
		// no measure; an empty failed table, as after a failed SNMP command, reports nothing.
		Enumeration msgs_failed_enu = msgs_failed.keys();
		while(msgs_failed_enu.hasMoreElements()){
			String oids_msgs = (String)msgs_failed_enu.nextElement();
			
			String MsgsFailed = (String)msgs_failed.get(oids_msgs);
			String MsgsPending = (String)msgs_pending.get(oids_msgs);
			
			
			// A null, empty or "NULL" value becomes -5, which is then parsed like any reading; any
			// other non-numeric text makes new Double throw NumberFormatException out of
			// computeMeasures.
			if((MsgsFailed == null )|| (MsgsFailed != null && (MsgsFailed.length() == 0) || MsgsFailed.equalsIgnoreCase("NULL"))){
				MsgsFailed ="-5";
			}
			if((MsgsPending == null )|| (MsgsPending != null && (MsgsPending.length() == 0) || MsgsPending.equalsIgnoreCase("NULL"))){
				MsgsPending ="-5";
			}
			
			ArrayList msgs_thread_status_list = new ArrayList();
			msgs_thread_status_list.add(new Double(MsgsFailed));
			msgs_thread_status_list.add(new Double(MsgsPending));
			
			if(debug)System.out.println("[BBerryThreadTest else] value====>" + msgs_thread_status_list );

			addNewMeasure(msgs_thread_status_list);
			
		}//end of while
	
	
	}//end of computeMeasures....
	
	

	public Hashtable getMeasure(String oid){
		boolean status							= false;
		Hashtable hashv 			= new Hashtable();
		double value 				= -5.0;
		String key 									= "";

		// A failed command returns the empty table; on success each lhs entry is paired with the
		// rhs entry at the same position, and a repeated key keeps the later value.
		status					= runSnmpCmdForOid(oid);
		if(status){
			for(int i=0;i<lhs.length;i++){
				hashv.put(lhs[i],rhs[i]);	
			}
		}
		return hashv;
	}


	/**
	 * Runs a single poll with an empty alerts table, which computeMeasures does not read.
	 */
	public static void main(String[] args){
		BBerryThreadTest thr_obj = new BBerryThreadTest(args);
		Hashtable alertsList = new Hashtable();
		thr_obj.computeMeasures(alertsList);



	}

}
