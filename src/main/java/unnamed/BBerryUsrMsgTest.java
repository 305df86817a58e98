/*
 * Reports per-handler mail activity between successive polls. Each computeMeasures call reads a
 * handler table and six per-handler counters over SNMP, builds a six-value list per handler name,
 * and compares it with the lists that the previous call stored in prevhash. Five counters are
 * reported as the change since that call and pending mail as its current value, with -5 where
 * either side is missing. The first call on an instance only records a baseline, so the same
 * instance must be polled at least twice before any measure is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BBerryUsrMsgTest extends EgSnmpGenericTest{

	/**
	 * Maps each handler name to its six values from the last poll that returned any handler; it is
	 * the only state carried between computeMeasures calls.
	 */
	private Hashtable prevhash 	= new Hashtable();



	public BBerryUsrMsgTest(String args[]){
		super(args);

		isNewDynamicInfoTest 	= true;
		snmpPortNo  			= getValueForParam("snmpPort");
		snmpVersion  		 	= getValueForParam("snmpVersion");
		community 				= getValueForParam("snmpCommunity");


		String dbgStr = this.getValueForParam("debug");
		if(dbgStr==null) this.debug = false;
		if (dbgStr!=null&& (dbgStr.equalsIgnoreCase("true")||dbgStr.equalsIgnoreCase("yes")))	this.debug = true;
		// Six values per measure, in the order built before addNewMeasure: filtered, pending,
		// expired, failed, forwards, failed connections.
		setMeasureCount(6);

	}
	
	//method for calculating dynamic measures
	@Override
	public void computeMeasures(Hashtable alerts_list){
		Hashtable current_List = new Hashtable();
		

		Hashtable Handlers_List 	= new Hashtable();
		
		Hashtable eMail_filtered 	= new Hashtable();
		Hashtable eMail_pending 	= new Hashtable();
		Hashtable eMail_expired 	= new Hashtable();
		Hashtable eMail_failed		= new Hashtable();
		Hashtable eMail_forwards 	= new Hashtable();
		Hashtable failed_Conn 	    = new Hashtable();

		
		Handlers_List = getMeasure(".1.3.6.1.4.1.3530.6.7.10.70.10.1.2"); //MapHandlerTable
		
		
		eMail_filtered = getMeasure(".1.3.6.1.4.1.3530.6.7.10.70.30.1.6");//MapHandlerEMFiltered
		eMail_pending = getMeasure(".1.3.6.1.4.1.3530.6.7.10.70.30.1.8"); //MapHandlerEMPending
		eMail_expired = getMeasure(".1.3.6.1.4.1.3530.6.7.10.70.30.1.10");	//MapHandlerEMExpired
		eMail_failed = getMeasure(".1.3.6.1.4.1.3530.6.7.10.70.30.1.12"); //MapHandlerEMFailed
		eMail_forwards = getMeasure(".1.3.6.1.4.1.3530.6.7.10.70.30.1.14");  //MapHandlerEMForwards
		failed_Conn=getMeasure(".1.3.6.1.4.1.3530.6.7.10.70.65.1.4");	//MapHandlerCAFailedConnAttempts
		
		
		if(  debug )System.out.println("[BBerryUsrMsgTest] eMail_filtered ==>" + eMail_filtered);
		if(  debug )System.out.println("[BBerryUsrMsgTest] eMail_pending ===>" + eMail_pending);
		if(  debug )System.out.println("[BBerryUsrMsgTest] eMail_expired ===>" + eMail_expired);
		
		if(  debug )System.out.println("[BBerryUsrMsgTest] eMail_failed ===>" + eMail_failed);
		if(  debug )System.out.println("[BBerryUsrMsgTest] eMail_forwards ===>" + eMail_forwards);
		
		if(  debug )System.out.println("[BBerryUsrMsgTest] failed_Conn===>" + failed_Conn);

		
		String emailFiltered	= "";
		String pendingEmail		= "";
		String expiredEmail     = "";
		String failedEmail		= "";
		String forwardEmail		= "";
		String failedConn       = "";

		
		// Counters are looked up with the handler table's key, so a handler with no matching entry
		// in a counter table gets -5 for that counter.
		Enumeration enu_Handlers_List = Handlers_List.keys();
		
		while(enu_Handlers_List.hasMoreElements()){
			ArrayList msgInfolist = new ArrayList();
			
			String key = (String)enu_Handlers_List.nextElement();
			System.out.println(" Key value in BBerryUsrMsgTest : "+key);
			
			String user_device_NAME = (String)Handlers_List.get(key);
			
			
			
			emailFiltered = (String)eMail_filtered.get(key);
			pendingEmail  = (String)eMail_pending.get(key);
			expiredEmail  = (String)eMail_expired.get(key);
			failedEmail   = (String)eMail_failed.get(key);
			forwardEmail  = (String)eMail_forwards.get(key);
			failedConn    = (String)failed_Conn.get(key);

			
			// Null, empty or "NULL" becomes -5; any other non-numeric text makes new Double throw
			// NumberFormatException out of computeMeasures before prevhash is updated.
			if((emailFiltered == null) || (emailFiltered != null && emailFiltered.length() == 0 || emailFiltered.equalsIgnoreCase("NULL")))
				emailFiltered = "-5";
			if((pendingEmail == null) || (pendingEmail != null && pendingEmail.length() == 0 || pendingEmail.equalsIgnoreCase("NULL")))
				pendingEmail = "-5";
			if((expiredEmail == null) || (expiredEmail != null && expiredEmail.length() == 0 || expiredEmail.equalsIgnoreCase("NULL")))
				expiredEmail = "-5";
			if((failedEmail == null) || (failedEmail != null && failedEmail.length() == 0 || failedEmail.equalsIgnoreCase("NULL")))
				failedEmail = "-5";
			if((forwardEmail == null) || (forwardEmail != null && forwardEmail.length() == 0 || forwardEmail.equalsIgnoreCase("NULL")))
				forwardEmail = "-5";
			if((failedConn == null) || (failedConn != null && failedConn.length() == 0 || failedConn.equalsIgnoreCase("NULL")))
				failedConn = "-5";
           
			msgInfolist.add(new Double(emailFiltered));
			msgInfolist.add(new Double(pendingEmail));
			msgInfolist.add(new Double(expiredEmail));
			msgInfolist.add(new Double(failedEmail));
			msgInfolist.add(new Double(forwardEmail));
		    msgInfolist.add(new Double(failedConn));

			// Keyed by handler name, so a repeated name keeps only the last row's list, and a null
			// name throws NullPointerException because Hashtable rejects null keys.
			current_List.put(user_device_NAME,msgInfolist);

			

		}//end While
		
		// An empty poll skips the comparison and keeps the old prevhash, so the next successful
		// poll is compared with that older baseline.
		if((current_List != null) && (current_List.size()>0)  ){
			Enumeration enu_list = current_List.keys();
			double num_filterd_diff = -5.0;
			double num_exPired_diff = -5.0;
			double num_failed_diff = -5.0;
			double num_fwds_diff=-5.0;
			double num_failed_Conn_diff=-5.0;
			double num_filterd_cur =-5.0;
			double num_pending_cur =-5.0;
			double num_exPired_cur = -5.0;
			double num_failed_cur = -5.0;
			double num_fwds_cur=-5.0;
			double num_filterd_pre =-5.0;
			double num_exPired_pre = -5.0;
			double num_failed_pre = -5.0;
			double num_fwds_pre=-5.0;
			double num_failed_Conn_pre=-5.0;
			double num_failed_Conn_cur=-5.0;
			
				
			while(enu_list.hasMoreElements()){
				String dev_info = (String)enu_list.nextElement();
				
				// With no baseline yet, nothing is reported for any handler on this poll.
				if((prevhash == null) || ( prevhash != null && prevhash.size() == 0)){
				}
				else{
					ArrayList info_value_list = (ArrayList)current_List.get(dev_info);

					ArrayList prev_value_list_mail = (ArrayList)prevhash.get(dev_info);
					// A handler that is new since the last poll is reported only from the next
					// poll on.
					if( prev_value_list_mail == null || info_value_list == null){
					}
					else {
						num_filterd_diff = -5.0;
						num_exPired_diff = -5.0;
						num_failed_diff = -5.0;
					    num_fwds_diff=-5.0;
						num_failed_Conn_diff=-5.0;
					
						
						num_filterd_cur  = (Double)info_value_list.get(0);
						num_filterd_pre  = (Double)prev_value_list_mail.get(0);
						// Pending is taken from the current list only; index 1 of the previous
						// list is never read.
						num_pending_cur  = (Double)info_value_list.get(1);
						num_exPired_cur = (Double)info_value_list.get(2);
						num_exPired_pre = (Double)prev_value_list_mail.get(2);
						num_failed_cur = (Double)info_value_list.get(3);
						num_failed_pre = (Double)prev_value_list_mail.get(3);
						num_fwds_cur = (Double)info_value_list.get(4);
						num_fwds_pre = (Double)prev_value_list_mail.get(4);
						num_failed_Conn_cur = (Double)info_value_list.get(5);
						num_failed_Conn_pre = (Double)prev_value_list_mail.get(5);
						
						
						
						// A negative value on either side, including the -5 placeholder, gives -5
						// instead of a difference. For example, current 12 and previous 9 give 3,
						// while current -5 and previous 9 give -5. A counter that falls, say from
						// 10 to 4, passes this test and gives -6.
						if(num_filterd_cur < 0 || num_filterd_pre < 0)
						{
							num_filterd_diff = -5.0;
						}
						else
							  num_filterd_diff = num_filterd_cur - num_filterd_pre;
						
						if(num_exPired_cur < 0 || num_exPired_pre < 0)
						{
							num_exPired_diff = -5.0;
						}
						else
							 num_exPired_diff = num_exPired_cur - num_exPired_pre;
								
						if(num_failed_cur < 0 || num_failed_pre < 0)
						{
							 num_failed_diff = -5.0;
						}
						else
							  num_failed_diff = num_failed_cur - num_failed_pre;
						
						
						if(num_fwds_cur < 0 || num_fwds_pre < 0)
						{
							 num_fwds_diff = -5.0;
						}
						else
						    num_fwds_diff= num_fwds_cur - num_fwds_pre;
						
						if(num_failed_Conn_cur < 0 || num_failed_Conn_pre < 0)
						{
							 num_failed_Conn_diff = -5.0;
						}
						else
							 num_failed_Conn_diff= num_failed_Conn_cur - num_failed_Conn_pre;
						
						
						// A handler is skipped only when all five deltas and pending are exactly
						// zero; a -5 delta is not zero, so handlers with missing counters are
						// still reported.
						if( (num_filterd_diff == 0) && (num_exPired_diff == 0) &&(num_failed_diff == 0)
								&& (num_fwds_diff == 0) && (num_failed_Conn_diff == 0) && (num_pending_cur == 0))
							continue;
						
						ArrayList failed_fltr_Ex = new ArrayList();
					
						failed_fltr_Ex.add(new Double(num_filterd_diff));
						failed_fltr_Ex.add(new Double(num_pending_cur));
						failed_fltr_Ex.add(new Double(num_exPired_diff));
						failed_fltr_Ex.add(new Double(num_failed_diff));
						failed_fltr_Ex.add(new Double(num_fwds_diff));
					    failed_fltr_Ex.add(new Double(num_failed_Conn_diff));

									
						
						
						if( debug ) System.out.println("[BBerryUsrMsgTest]cur NumMail Filtered===>"+num_filterd_cur);
						if( debug ) System.out.println("[BBerryUsrMsgTest]pre NumMail Filtered===>"+num_filterd_pre);
						if( debug ) System.out.println("[BBerryUsrMsgTest]dif NumMail Filtered===>"+num_filterd_diff);
						
						if( debug ) System.out.println("[BBerryUsrMsgTest]cur NumMail Pending===>"+num_pending_cur);
						

						if( debug ) System.out.println("[BBerryUsrMsgTest]cur NumFailed Connections===>"+num_failed_Conn_cur);
						if( debug ) System.out.println("[BBerryUsrMsgTest]pre NumFailed Connections===>"+num_failed_Conn_pre);
						if( debug ) System.out.println("[BBerryUsrMsgTest]dif NumFailed Connections===>"+num_exPired_diff);
						
						
						if( debug ) System.out.println("[BBerryUsrMsgTest]cur NumMail Failed===>"+num_failed_cur);
						if( debug ) System.out.println("[BBerryUsrMsgTest]pre NumMail Failed===>"+num_failed_pre);
						if( debug ) System.out.println("[BBerryUsrMsgTest]dif NumMail Failed===>"+num_failed_diff);
						
						
						if( debug ) System.out.println("[BBerryUsrMsgTest]cur NumMail Forwards===>"+num_fwds_cur);
						if( debug ) System.out.println("[BBerryUsrMsgTest]pre NumMail Forwards===>"+num_fwds_pre);
						if( debug ) System.out.println("[BBerryUsrMsgTest]dif NumMail Forwards===>"+num_fwds_diff);
						
						if( debug ) System.out.println("[BBerryUsrMsgTest]Cur NumFailed Connection===>"+num_failed_Conn_cur);	
						if( debug ) System.out.println("[BBerryUsrMsgTest]Pre NumFailed Connection===>"+num_failed_Conn_pre);
						if( debug ) System.out.println("[BBerryUsrMsgTest]Diff NumFailed Connection===>"+num_failed_Conn_diff);
						
						// Printed for every reported handler, whether or not debug is on.
						System.out.println("[BBerryUsrMsgTest][In IF block info]===>" + dev_info + "     [value]====>" + failed_fltr_Ex);
						
						
						
						addNewMeasure(dev_info, failed_fltr_Ex);
					
						
					}//else of equal NUll
				}//else 
			}// end of while
			// Hashtable.clone copies the table but not the lists; a fresh list is built for every
			// handler on each call, so later polls do not change the stored baseline.
			prevhash =(Hashtable)current_List.clone();
		}// end of outer if
	
	
	}
	/**
	 * Keys each value by its full OID and returns an empty table when the command fails.
	 */
	public Hashtable getMeasure(String oid){
		boolean status	= false;
		Hashtable hashv = new Hashtable();
		double value = -5.0;
		String key = "";

		status	= runSnmpCmdForOid(oid);
		
		if(status){
			for(int i=0;i<lhs.length;i++){
				
				hashv.put(lhs[i],rhs[i]);	
			}
		}

		return hashv;
	}

	
	
	/**
	 * A single call only fills prevhash, so this run adds no measures.
	 */
	public static void main(String[] args){
		BBerryUsrMsgTest usr_mailQ = new BBerryUsrMsgTest(args);
		Hashtable alerts_list = new Hashtable();

		usr_mailQ.computeMeasures(alerts_list);
	}
}
