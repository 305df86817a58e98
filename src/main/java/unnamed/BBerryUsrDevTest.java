/*
 * Reports four readings for each message handler of a server polled over SNMP: network type as a
 * numeric code, free flash memory, signal strength and remaining battery. computeMeasures first
 * reads a device name with getString. It then reads the handler table and four per-handler columns
 * with getMeasureLastIndex, which keys each value by the last component of its OID so the columns
 * line up by row index. Each handler becomes one measure named by its table value, with -5 for a
 * missing reading. The constructor reads the SNMP port, version, community and debug flag from
 * parameters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class BBerryUsrDevTest extends EgSnmpGenericTest{

	public Hashtable prevhash 	= new Hashtable();


	public BBerryUsrDevTest(String args[]){

		super(args);
		isNewDynamicInfoTest 	= true;
		snmpPortNo  			= getValueForParam("snmpPort");
		snmpVersion  		 	= getValueForParam("snmpVersion");
		community 				= getValueForParam("snmpCommunity");

		String dbgStr = this.getValueForParam("debug");
		if(dbgStr==null) this.debug = false;
		if (dbgStr!=null&& (dbgStr.equalsIgnoreCase("true")||dbgStr.equalsIgnoreCase("yes")))	this.debug = true;


		// Four values per measure, in the order they are added below: network code, flash memory,
		// signal strength, battery.
		setMeasureCount(4);
	}

	
	

	@Override
	public void computeMeasures(Hashtable alert_list){

		Hashtable Handlers_Lis 			= new Hashtable();
		Hashtable user_net_type 			= new Hashtable();
		Hashtable dev_flash_Mem_avail 			= new Hashtable();
		Hashtable dev_Signal_Strength 			= new Hashtable();
		Hashtable dev_batt_demand_pwr_remaining 			= new Hashtable();
		String dev_net_obj = "";
		String dev_flash_mem_obj = "";
		String dev_signal_strength_str_obj = "";
		String dev_batt_demand_pwr_remaining_obj = "";

		// Gets the last value returned for this OID, or an empty string if the command fails; it
		// is used only to build a name for a handler whose name is missing.
		String dev_Name = getString(".1.3.6.1.4.1.3530.6.7.25.10.10.1.4");

		Handlers_Lis = getMeasureLastIndex(".1.3.6.1.4.1.3530.6.7.10.70.10.1.2"); //MapHandlerTable
		user_net_type = getMeasureLastIndex(".1.3.6.1.4.1.3530.6.7.25.70.20.1.2"); // BbHandlerNetworkType

		dev_flash_Mem_avail = getMeasureLastIndex(".1.3.6.1.4.1.3530.6.7.25.70.50.1.2");//BbDeviceFlashMemoryAvail 
		dev_Signal_Strength = getMeasureLastIndex(".1.3.6.1.4.1.3530.6.7.25.70.50.1.4");
		dev_batt_demand_pwr_remaining = getMeasureLastIndex(".1.3.6.1.4.1.3530.6.7.25.70.50.1.8");
		
		
		if( debug ) System.out.println("[BBerryUsrDevTest]index===>" + Handlers_Lis);
		if( debug ) System.out.println("[BBerryUsrDevTest] usr network type ==>" + user_net_type);

		if( debug ) System.out.println("[BBerryUsrDevTest] dev falsh Mem avail  ===>" + dev_flash_Mem_avail);
		if( debug ) System.out.println("[BBerryUsrDevTest] dev signal strength  ===>" + dev_Signal_Strength);
		if( debug ) System.out.println("[BBerryUsrDevTest] dev batt pwr remain  ===>" + dev_batt_demand_pwr_remaining);
		
		
		
		// Only handler indexes drive the loop, so a column row with no matching handler index is
		// ignored.
		Enumeration enu_user_net_type =  Handlers_Lis.keys();

		while(enu_user_net_type.hasMoreElements()){
			ArrayList usr_dev_List = new ArrayList();
			
			String index = (String)enu_user_net_type.nextElement();
			
			String user_device_name = (String)Handlers_Lis.get(index);
			// The fallback keeps the missing name in the text: with a device name of X, a null
			// handler value gives "X_null" and an empty one gives "X_".
			if( user_device_name==null|| user_device_name.length()==0)
				user_device_name 	= dev_Name+"_"+user_device_name;
			
			String network_name = (String)user_net_type.get(index);
			
			if ((network_name == null) || network_name.length() == 0 || network_name.equalsIgnoreCase("NULL"))
			{
				network_name = "-5";
			}
			
			// Maps network names to codes: GPRS 1, 3G 2, IDEN 3, CDMA 4, 802.11 5, UNKNOWN 6; an
			// unlisted name is reported as UNKNOWN (6).
			if (network_name.equalsIgnoreCase("GPRS"))
				network_name = "1";
			if (network_name.equalsIgnoreCase("3G"))
				network_name = "2";
			if (network_name.equalsIgnoreCase("IDEN"))
				network_name = "3";
			if (network_name.equalsIgnoreCase("CDMA"))
				network_name = "4";
			// This else binds only to the 802.11 test; earlier matches have already become digits,
			// so they cannot match "UNKNOWN".
			if (network_name.equalsIgnoreCase("802.11"))
				network_name = "5";
			else if (network_name.equalsIgnoreCase("UNKNOWN"))
				network_name = "6";
			
		
			String dev_flash_mem = (String)dev_flash_Mem_avail.get(index);
			
			if ((dev_flash_mem == null) || (dev_flash_mem.length() == 0) || dev_flash_mem.equalsIgnoreCase("NULL"))
			{
				dev_flash_mem = "-5";
			}
			
			String dev_signal_strength_str = (String)dev_Signal_Strength.get(index);
			if ((dev_signal_strength_str == null) || dev_signal_strength_str.length() == 0 || dev_signal_strength_str.equalsIgnoreCase("NULL"))
			{
				dev_signal_strength_str = "-5";
			}
			// Stripping one leading minus sign makes -85 report as 85, and it also turns the -5
			// placeholder set just above into 5.
			if (dev_signal_strength_str.startsWith("-"))
				dev_signal_strength_str = dev_signal_strength_str.substring(1, dev_signal_strength_str.length());
			// Printed for every handler, whether or not debug is on.
			System.out.println(" dev_signal_strength_str Values  in BBerryUsrDevTest_ex : "+dev_signal_strength_str);
			String batt_demand_pwr = (String)dev_batt_demand_pwr_remaining.get(index);
			if ((batt_demand_pwr == null) || batt_demand_pwr.length() == 0 || batt_demand_pwr.equalsIgnoreCase("NULL"))
			{
				batt_demand_pwr = "-5";
			}

			// A numeric network value passes through unchanged, so the -5 placeholder reports -5,
			// not 6; only non-numeric text reaches the catch and becomes 6.
			try {
				usr_dev_List.add(new Double(network_name));
			} catch (NumberFormatException e) {
				usr_dev_List.add(new Double("6"));
			}
			// Unlike the network code, these three values have no catch: non-numeric text throws
			// NumberFormatException out of computeMeasures and ends the loop, so the remaining
			// handlers are not reported.
			usr_dev_List.add(new Double(dev_flash_mem));
			usr_dev_List.add(new Double(dev_signal_strength_str));
			usr_dev_List.add(new Double(batt_demand_pwr));
			
			System.out.println("[BBerryUsrDevTest] Info ==>" + user_device_name+"Measure List  "+usr_dev_List);

			// Reported under the handler name; two handlers with the same name give two calls with
			// that same name.
			addNewMeasure(user_device_name,usr_dev_List);
			
		}//end of while 	 - usr and network type
	 }

	
	
	/**
	 * Keys each value by its full OID and returns an empty table when the command fails.
	 */
	public Hashtable getMeasure(String oid){
		boolean status							= false;
		Hashtable hashv 			= new Hashtable();
		double value 				= -5.0;
		String key 									= "";

		status					= runSnmpCmdForOid(oid);
		if(status){
			for(int i=0;i<lhs.length;i++){
				hashv.put(lhs[i],rhs[i]);	
			}
		}
		return hashv;
	}


//This method for last index values
	public Hashtable getMeasureLastIndex(String msg_ht_oid){

		boolean 				status			= false;
		Hashtable hashv 			= new Hashtable();
		String key 									= "";

		// Keys each value by the text after the last dot of its OID; for example, a returned OID
		// ending in .12 gives key "12". OIDs that share that last component overwrite each other,
		// and the later one is kept. A failed command yields an empty table.
		status					= runSnmpCmdForOid(msg_ht_oid);
		if(status){
			for(int i=0;i<lhs.length;i++){
				//creating handlers List
				String msgkey = lhs[i];
				msgkey = msgkey.substring(msgkey.lastIndexOf(".")+1, msgkey.length());
				hashv.put(msgkey,rhs[i]);	
			}
		}

		return hashv;
	}

	public String getString(String a_oid){
		
		String key 			= "";
		String val = "";
		boolean status		= false;
		double value = -5.0;
		status		= runSnmpCmdForOid(a_oid);
		
		if(status){
			// The loop keeps only the last returned value, so a multi-row result yields the value
			// of its final row.
			for(int i=0; i<lhs.length;i++){
				val	= rhs[i];
			}
		} 	
		
		return val;
		
	}
	/**
	 * Runs a single poll with an empty alert table, which computeMeasures does not read.
	 */
	public static void main(String[] args){
		BBerryUsrDevTest usr_dev = new BBerryUsrDevTest(args);
		Hashtable alert_list = new Hashtable();
		usr_dev.computeMeasures(alert_list);
	}
}
