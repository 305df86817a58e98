/*
 * Polls a device over SNMP for a table of per-user entries with two counters each, and reports how
 * fast each user's counters grew since the previous call. computeMeasures probes one OID to choose
 * between two OID sets. It walks the user, txts and rxts columns through getMeasure and reads a
 * user count through getMeasure1 to decide whether to go on. Entries are cut down to one index per
 * user, turned into a user-to-counters table, and compared with the table saved in prevhash by the
 * last call, so calls must run in sequence on one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*****************************
 * This test reports the traffic rates of each VPN user on a Forti device.
 *
 ****************************/
class FgFnVpnUserTest extends EgSnmpGenericTest {

	/**
	 * Maps each user string to a two-element list of counter values; built anew on each call and
	 * copied into prevhash at the end.
	 */
	public Hashtable curhash = new Hashtable();
	/**
	 * Counter snapshot from the previous call that reached the end; while it is empty, every user
	 * gets -5 placeholders instead of rates.
	 */
	public Hashtable prevhash = new Hashtable();
	boolean isFirst = false;
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	boolean b_result = false;
	
	/**
	 * Declares two measures per user and takes the SNMP port, version and community from the
	 * parsed arguments.
	 */
	public FgFnVpnUserTest(String args[]) {
		super(args);
		setMeasureCount(2);
		 snmpPortNo = getValueForParam("snmpPort");
		 snmpVersion = getValueForParam("snmpVersion");
		 community = getValueForParam("snmpCommunity");
		 isNewDynamicInfoTest = true;
	}

	/*
	 * Reads the per-user VPN counters and reports their rate of change
	 * since the previous run.
	 */
	public void computeMeasures(Hashtable svcObjHs) {

		try {

			Hashtable thread_lhs = new Hashtable();
			Hashtable rxts = new Hashtable();
			Hashtable txts = new Hashtable();

			String vpnUserCount = "";
			// A true result from probing versionoid selects the first OID set below; any other
			// result falls back to the second set.
			b_result = runSnmpCmdForOid(versionoid);	
			double dvpnusers = -5.0;
			System.err.println("[FgFnVpnUserTest:] b_result::" + b_result);  

			if(b_result) {
				thread_lhs = getMeasure(".1.3.6.1.4.1.12356.9.6.1.3");
			    txts = getMeasure(".1.3.6.1.4.1.12356.9.6.1.7");
				rxts = getMeasure(".1.3.6.1.4.1.12356.9.6.1.8");
				vpnUserCount = getMeasure1(".1.3.6.1.4.1.12356.9.5.1.7");
			   
			} else {
				thread_lhs = getMeasure(".1.3.6.1.4.1.12356.101.12.2.4.1.3");
			    txts = getMeasure(".1.3.6.1.4.1.12356.101.12.2.4.1.7");
				rxts = getMeasure(".1.3.6.1.4.1.12356.101.12.2.4.1.8");
				vpnUserCount = getMeasure1(".1.3.6.1.4.1.12356.101.12.2.3.1.6");
			}

			// A missing or blank count becomes -5; a non-numeric one throws and is caught at the
			// end, so the call ends with only a stack trace.
			if (vpnUserCount != null && vpnUserCount.trim().length() > 0) {
				dvpnusers = Double.parseDouble(vpnUserCount);
			} else {
				dvpnusers = -5.0; 
			}

		 	// Zero or fewer users ends the call here and leaves prevhash unchanged, so the next
		 	// rates are taken against the older snapshot.
		 	if ((dvpnusers)<=0.00) {
				if (isFirst)
				{
					logToErrorFile("Error :", "FgFnVpnUserTest error occured in getMeasure for targetHost",targetHost );
					isFirst = false;
				}
				return;
			} 

			String info = "";
			String reason = "";
			ArrayList valueList = null;

			curhash = new Hashtable();
			Hashtable IP_Hash = new Hashtable();
			ArrayList temp_Info = new ArrayList();
			
				
			// Collects every user string so getInfoPresenceCount can tell how often each one
			// appears among all indexes.
			for (Enumeration enumer_1 = thread_lhs.keys(); enumer_1.hasMoreElements();)
			{
				String indx = (String) enumer_1.nextElement();
				temp_Info.add((String) thread_lhs.get(indx));
			}

			// keep one index per user; duplicated users without traffic are skipped
			for (Enumeration enumer_1 = thread_lhs.keys(); enumer_1.hasMoreElements();)
			{
				String indx 		  = (String) enumer_1.nextElement();			
				String Info  		  = (String) thread_lhs.get(indx);				
				String connection1    = (String) txts.get(indx);
				String connection2    = (String) rxts.get(indx);

				if (getInfoPresenceCount(Info,temp_Info) > 1) {
					if (connection1.equals("0") && connection2.equals("0")){
						continue;
					} else {
						 if(IP_Hash != null && IP_Hash.containsValue(Info)) {
								continue;
						 
						 }else {
							 	IP_Hash.put(indx,Info);
							 	continue;
						 	  }							
					}
				} else {
					  IP_Hash.put(indx,Info);
				} 				
			}	
			
			// Element 0 comes from the txts column and element 1 from rxts, and the rate loop
			// reads them back by these positions. A non-numeric counter throws and aborts the
			// whole call.
			for (Enumeration enumer_1 = IP_Hash.keys(); enumer_1.hasMoreElements();)
			{
				valueList = null;
				
				String indx = (String) enumer_1.nextElement();			// index
				String Info = (String) IP_Hash.get(indx);				// Info
				String connection1 = (String) txts.get(indx);
				String connection2 = (String) rxts.get(indx);
	
				valueList = new ArrayList();
				valueList.add(new Double(connection1));
				valueList.add(new Double(connection2));

				curhash.put(Info, valueList);				
			}

			// With no users left, clearing prevhash makes the next call emit placeholders rather
			// than rates against older values.
			if (curhash == null || curhash.size() == 0)
			{
				prevhash = new Hashtable();
				return;
			}

			for (Enumeration enumer_1 = curhash.keys(); enumer_1.hasMoreElements();){
				ArrayList curr_values;
				ArrayList prev_values;
				String vinfo = (String) enumer_1.nextElement();

				if (prevhash != null && prevhash.size() > 0)
				{
					
					prev_values = (ArrayList) prevhash.get(vinfo);
					curr_values = (ArrayList) curhash.get(vinfo);
				    	
					// A user absent from the previous snapshot gets no measure on this call and
					// gets rates from the next call on.
					if (prev_values == null)
					{
						continue;
					}

					double curRxValue = ((Double) curr_values.get(0)).doubleValue();
					double curTxvalue = ((Double) curr_values.get(1)).doubleValue();

					double prevRxValue = ((Double) prev_values.get(0)).doubleValue();
					double prevTxvalue = ((Double) prev_values.get(1)).doubleValue();

					double calcRxValue = -5.0;
					double calcTxvalue = -5.0;

					if (curRxValue >= 0.0 && prevRxValue >= 0.0)
					{
						// Difference divided by 1024 times timeSinceLastTest: cur 3,072,000, prev
						// 1,024,000 and timeSinceLastTest 10 give 2,048,000 / 10,240 = 200. If
						// either sample is below zero, the -5 default stays.
						calcRxValue = (curRxValue - prevRxValue) / (1024.0 * (timeSinceLastTest));	
					}
					if (curTxvalue >= 0.0 && prevTxvalue >= 0.0){
						calcTxvalue = (curTxvalue - prevTxvalue) / (1024.0 * (timeSinceLastTest));	
					}						
					
					   // A counter that dropped, as after a reset, gives a negative rate, which is
					   // reported as -5 like a failed read.
					   if (calcRxValue < 0.0) { 
						   calcRxValue = -5.0;
					   }
					   
					   if (calcTxvalue < 0.0) {
						   calcTxvalue = -5.0;						   
					   }
					   
					ArrayList MeasureList = new ArrayList();


					MeasureList.add(new Double(calcRxValue));
					MeasureList.add(new Double(calcTxvalue));

					System.out.println ("[FgFnVpnUserTest]"+"info====>"+vinfo+" "+" MeasureList===>"+MeasureList);

					addNewMeasure(vinfo,MeasureList);

				}

				else {
					// Without a previous snapshot, every user gets -5 for both measures; the
					// snapshot saved below lets rates start on the next call.
					ArrayList valueList1 = new ArrayList();
					valueList1.add(new Double(-5.0));
					valueList1.add(new Double(-5.0));

					System.out.println ("[FgFnVpnUserTest] "+"info==>"+vinfo+" "+"valueList====>"+valueList1);					
					addNewMeasure(vinfo, valueList1);

				}

			}						
			// curhash is replaced by a new table on each call, so later calls do not change this
			// shallow copy.
			prevhash = (Hashtable) curhash.clone();

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return;

	}	 		

	/**
	 * This method will return how often the given info occurs in the list
	 * (case-insensitive).
	 * 
	 * @param Info
	 * @param temp_Info
	 * @return int
	 */

	private int getInfoPresenceCount(String Info,ArrayList temp_Info) {
		// Scans the whole list on each call, so the dedup loop takes time quadratic in the number
		// of entries.
		int index = 0;
		int count = 0;
		String s = "";
		for (index = 0;index < temp_Info.size();index++)
		{
			s = (String) temp_Info.get(index);
			if (Info.equalsIgnoreCase(s)) 
				count++;
		}
		return count;

	}

	/**
	 * This method will return Measure
	 * 
	 * @param oid4
	 *            String OID to walk
	 * @return Hashtable
	 */

	public Hashtable getMeasure(String oid4) {
		
		boolean success = runSnmpCmdForOid(oid4);
		Hashtable ht = new Hashtable();
		String returnVal = "";
		String returnRhs = "";
		try {
			if (success) {
				// Keeps only rows whose lhs does not begin with a dot, keyed by that lhs; a failed
				// command yields an empty table, so every later lookup returns nothing.
				for (int i = 0; i < lhs.length; i++) {
					returnVal = lhs[i];
					if (!returnVal.startsWith(".")) {
						returnRhs = rhs[i];
						ht.put(returnVal, returnRhs);
					}
				}
			}
		} catch (Exception exception) {
			logToErrorFile("Error :", "FgFnVpnUserTest error occured in getMeasure",exception.toString());
			exception.printStackTrace();
		}
		return ht;
	}

	/**
	 * Returns the rhs of the last row, or an empty string when the command fails or returns no
	 * rows, which computeMeasures treats as no users.
	 */
	public String getMeasure1(String oid) {
		boolean bool = runSnmpCmdForOid(oid);
		String vpnusers = "";
		if (bool) {
			int i = 0;
			while (i < lhs.length) {
				String returnVal = lhs[i];
				vpnusers = rhs[i];
				i++;
			}
		}
		return vpnusers;
	}

	/**
	 * Polls every 120 seconds with fixed arguments until an exception, including an interrupted
	 * sleep, ends the loop.
	 */
	public static void main(String args[]) {

		String test_args[] = new String[10];
		test_args[0] = "-host";
		test_args[1] = "192.168.10.254";
		test_args[2] = "-port";
		test_args[3] = "NULL";
		test_args[4] = "-snmpPort";
		test_args[5] = "161";
		test_args[6] = "-snmpversion";
		test_args[7] = "v1";
		test_args[8] = "-snmpCommunity";
		test_args[9] = "COMMUNITY_PLACEHOLDER";
		
		FgFnVpnUserTest rub = new FgFnVpnUserTest(test_args);
		try {
			for (;;) {
				rub.computeMeasures(new Hashtable());

				Thread.sleep(120 * 1000);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

}
