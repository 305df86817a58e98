/*
 * Polls SNMP tables of WLAN profiles and, for each profile, reports two numbers read from its SSID
 * and idle-timeout columns, plus a list of detail lines built from a client table under that
 * profile. computeMeasures drives the work: getMeasures turns one SNMP walk into a key-to-value
 * Hashtable, getRealIPFromHex rewrites a hex address as dotted decimal, and getDoubleValue turns
 * text into numbers, using -5 for missing or bad input. The detail lines go into ddHash under the
 * profile's agent value, the same name passed to addNewMeasure. FgWcWlanProfStTest_DD later reads
 * ddHash by that name to emit the lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FgWcWlanProfStTest extends EgSnmpGenericTest
{
	/**
	 * Makes sure the no-profile message is logged only on the first empty result of this instance.
	 */
	boolean isFirst = true;
	public Hashtable ddHash = new Hashtable();
	/**
	 * Static separator placed between detail fields; the first constructor fills it from
	 * EgTesterInfo, and all instances share it.
	 */
	private static String fieldSep = new String("");
        private static String lock = new String("forti_wireless");

	public FgWcWlanProfStTest(String[] str_args)
	{
		super(str_args);
		// Two measures, matching the two values added for each profile in computeMeasures.
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Double-checked, so only one thread fetches the separator; the inner check sees a value
		// already set by a thread that held lock first.
		if(fieldSep.length() == 0){
                                synchronized(lock){
                                        if(fieldSep.length() == 0){
                                                EgTesterInfo ti = new EgTesterInfo("agent");
                                                fieldSep = ti.getDDSeparator1();
                                        }
                                }
                        }
	}


	@Override
	public void computeMeasures(Hashtable thresholds)
	{
		try{
			/*fgWcWlanProfAgentTable Measures*/
			String oid_1 = ".1.3.6.1.4.1.12356.101.14.3.1.1";  //wProf_Agent
			Hashtable ht_wProf_Agent = getMeasures(oid_1);

			String oid_2 = ".1.3.6.1.4.1.12356.101.14.3.1.2";  //wProf_SSID
			Hashtable ht_wProf_SSID = getMeasures(oid_2);

			String oid_3 = ".1.3.6.1.4.1.12356.101.14.3.1.12";  //wProf_IdleTimeout
			Hashtable ht_wProf_IdleTimeout = getMeasures(oid_3);

			// Without agent rows there is nothing to key profiles by, so the poll ends with no
			// measures.
			if(ht_wProf_Agent == null || ht_wProf_Agent.size() == 0){
				if(isFirst){
					logToErrorFile("Info ","FgWcWlanProfStTest No WLAN profile configured in ",targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration eii = ht_wProf_Agent.keys();
			while(eii.hasMoreElements()) {
				// idx is the row key shared by the three profile columns; a column with no row for
				// it gives null, which later becomes -5.
				String idx = (String)eii.nextElement();
				String wProf_Agent = (String)ht_wProf_Agent.get(idx);
				String wProf_SSID = (String)ht_wProf_SSID.get(idx);
				String wProf_IdleTimeout = (String)ht_wProf_IdleTimeout.get(idx);

				// Appending idx limits the walk to the client rows under this profile; the five
				// walks are matched to each other by their returned keys.
				String oid_4 = ".1.3.6.1.4.1.12356.101.14.5.1.7."+idx; //hex encoded IP
				Hashtable ht_Hex_IP = getMeasures(oid_4);

				String oid_5 = ".1.3.6.1.4.1.12356.101.14.5.1.9."+idx; //Mac Address
				Hashtable ht_Mac_Address = getMeasures(oid_5);

				String oid_6 = ".1.3.6.1.4.1.12356.101.14.5.1.10."+idx; //Client IP Address
				Hashtable ht_Client_IP_Address = getMeasures(oid_6);
				
				String oid_7 = ".1.3.6.1.4.1.12356.101.14.5.1.4."+idx; //vlantag
				Hashtable ht_Vlan_Tag = getMeasures(oid_7);
				
				String oid_8 = ".1.3.6.1.4.1.12356.101.14.5.1.5."+idx; //portname
				Hashtable ht_PortName = getMeasures(oid_8);
						
				ArrayList Total_AL = new ArrayList();//full dd content list
				String dd_Value = null;
				Enumeration ei = ht_Hex_IP.keys();
				while(ei.hasMoreElements())
				{
					String key = (String)ei.nextElement();
					
					String hex_IP = (String)ht_Hex_IP.get(key);
					// A column that lacks this key gives null, which appears as the text null in
					// the joined line.
					String mac_Address = (String)ht_Mac_Address.get(key);
					String ip_Address = (String)ht_Client_IP_Address.get(key);
					String vlantag = (String)ht_Vlan_Tag.get(key);
					String portname = (String)ht_PortName.get(key);
					String real_ip_address = getRealIPFromHex(hex_IP);
					
					if(hex_IP!=null && hex_IP.trim().length()>0)
					{
						dd_Value = real_ip_address+fieldSep+mac_Address+fieldSep+ip_Address+fieldSep+vlantag+fieldSep+portname;
					}
					Total_AL.add(dd_Value);

				}

				// -5 marks a value that is missing or cannot be parsed.
				double wProf_SSID_value = -5;
				double wProf_IdleTimeout_value = -5;

				if(wProf_SSID != null && wProf_SSID.trim().length() > 0){
					wProf_SSID_value = getDoubleValue(wProf_SSID);
				}

				if(wProf_IdleTimeout != null && wProf_IdleTimeout.trim().length() > 0){
					wProf_IdleTimeout_value = getDoubleValue(wProf_IdleTimeout);
				}

				ArrayList prof_Time_AL = new ArrayList();//arrylist for Measure list
				prof_Time_AL.add(new Double(wProf_SSID_value));
				prof_Time_AL.add(new Double(wProf_IdleTimeout_value));
					System.out.println(entity+" MeasureList :"+prof_Time_AL);
					System.out.println(entity+" DD List :"+Total_AL);

					//Adding arraylist to hashtable
					ddHash.put(wProf_Agent,Total_AL);
					// The measures use the same agent value as the ddHash key, which is how the DD
					// class matches them to this detail list; a repeated agent value replaces the
					// earlier list.
					addNewMeasure(wProf_Agent, prof_Time_AL);

			}//end of while loop
		}
		catch(Exception e)
		{
			// Any failure stops the remaining profiles; profiles already processed keep their
			// ddHash entries and measures.
			logToErrorFile("Exception ","FgWcWlanProfStTest Exception occured in computeMeasures() for ",targetHost);
		}
	}

	//converts 4 hex tokens like "0xC0 0x11 0xC0 0x11" to a dotted IP; "-" if not 4 tokens
	private String getRealIPFromHex(String hex_address) {
		// Stays empty if parsing throws, so a malformed token yields an empty string rather than
		// "-".
		String decimal_ToReturn = "";
		try
		{
			String decimal_String = "";
			String decimal_ToReturnDyn = "";
			StringTokenizer st = new StringTokenizer(hex_address);

			if(st.countTokens() == 4){
				while(st.hasMoreTokens()){
					decimal_String = st.nextToken();
					// Only the two characters after 0x are kept, so 0xC0A8 reads as C0, and a
					// short token such as 0x5 throws, which leaves the result empty.
					if(decimal_String.startsWith("0x"))
						decimal_String = decimal_String.substring(2,4);

					// Example: 0xA8 becomes A8 and then 168; each octet gets a leading dot, giving
					// .192.168.1.10 after four tokens.
					decimal_String = Integer.toString(Integer.parseInt(decimal_String,16));
					decimal_ToReturnDyn = decimal_ToReturnDyn + "." + decimal_String;
				}

				// Drops the leading dot so that the result reads 192.168.1.10.
				if(decimal_ToReturnDyn.startsWith(".")){
					int index = decimal_ToReturnDyn.indexOf(".");

					if(index!=-1)
						decimal_ToReturn = decimal_ToReturnDyn.substring(index+1);
				}
			}else
				decimal_ToReturn = "-";
		}catch(Exception e){
			logToErrorFile("Exception ","FgWcWlanProfStTest Exception occured in getRealIPFromHex() for ",targetHost);
		}
	return decimal_ToReturn;
	}

	private double getDoubleValue(String value){
			double d = -5;

			try{
				// Trimmed first, so " 300 " parses as 300.0.
				d = Double.parseDouble(value.trim());
			}catch(Exception e){
				logToErrorFile("Exception ","FgWcWlanProfStTest Exception occured in getDoubleValue() for ",targetHost);
				d = -5;
			}
			return d;
	}

	private Hashtable getMeasures(String oid){

		Hashtable ht_ToReturn = new Hashtable();
		String strLHS = "";
		String strRHS = "";
		boolean isAnyoneTableSNMPValueAvailable = false;

		// A false result skips the loop and returns an empty table; otherwise the inherited lhs
		// and rhs arrays are read pairwise by position.
		isAnyoneTableSNMPValueAvailable = runSnmpCmdForOid(oid);
		try
		{
			if(isAnyoneTableSNMPValueAvailable){

				for(int c = 0;c<lhs.length ;c++){

					strLHS = lhs[c].trim();
					strRHS = "";

					// A blank value is stored as an empty string.
					if(rhs[c]!= null && rhs[c].trim().length() > 0)
					strRHS = rhs[c].trim();

					// If a key repeats, its last value is kept.
					ht_ToReturn.put(strLHS,strRHS);
				}
			}
		}
		catch(Exception e){
			logToErrorFile("Exception ","FgWcWlanProfStTest Exception occured in getMeasures() for ",targetHost);
		}
	return ht_ToReturn;
	}
	public static void main(String args[])
	{
		// Runs a single poll with an empty threshold table.
		FgWcWlanProfStTest obj = new FgWcWlanProfStTest(args);
		Hashtable thresholds = new Hashtable();
		obj.computeMeasures(thresholds);
	}
}
