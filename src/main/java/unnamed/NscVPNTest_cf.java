/*
 * Polls a VPN table over SNMP and adds one measure per row whose name is present. computeMeasures
 * fetches eight OID columns through getMeasure, each into its own key-to-value table, and walks
 * the keys of the first table to join the other seven on the same key. Four columns hold numeric
 * codes that are turned into labels; the rest pass through unchanged. Each row becomes a
 * seven-value list handed to addNewMeasure under the row name from the first column.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * NSCVPN Test Class.
 */

public class NscVPNTest_cf extends EgSnmpGenericTest {
	
	private static final int NSCVPNTEST_MEASURECOUNT = 8;
	public NscVPNTest_cf(String keys[]) {
		super(keys);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
	    snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount( NSCVPNTEST_MEASURECOUNT );
	} // end of constructor
    
    /**
     * Runs one pass with fixed arguments; the table passed in is not read by computeMeasures.
     */
    public static void main (String args[]) {
    	String strArg[]={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
       
    	new NscVPNTest_cf(strArg).computeMeasures(new Hashtable());
       
    } // end of main
	
	/**
	 * Reads the VPN table over SNMP and adds one measure per entry.
	 * @param h not used.
	 */

	public void computeMeasures(Hashtable h) {
		
		try{

			// The fetch order is not the output order: the list at the end is ordered by table
			// number, not by OID.
			Hashtable OID_1 = getMeasure(".1.3.6.1.4.1.3224.4.1.1.1.4");
			Hashtable OID_2 = getMeasure(".1.3.6.1.4.1.3224.4.1.1.1.5");
			Hashtable OID_3 = getMeasure(".1.3.6.1.4.1.3224.4.1.1.1.12");
			Hashtable OID_4 = getMeasure(".1.3.6.1.4.1.3224.4.1.1.1.6");
			Hashtable OID_5 = getMeasure(".1.3.6.1.4.1.3224.4.1.1.1.10");
			Hashtable OID_6 = getMeasure(".1.3.6.1.4.1.3224.4.1.1.1.8");
			Hashtable OID_7 = getMeasure(".1.3.6.1.4.1.3224.4.1.1.1.13");
			Hashtable OID_8 = getMeasure(".1.3.6.1.4.1.3224.4.1.1.1.15");
	

			
			// With no rows in the first table nothing is added; the method logs and returns.
			if (OID_1 == null || OID_1.isEmpty() || OID_1.size() == 0) {
				logToErrorFile("Info:", ",No data available for Info", targetHost);
				return;

			} // end of if(Hashtable..)

			Enumeration enum1 = OID_1.keys();
			while (enum1 != null && enum1.hasMoreElements()) {
				String strKey = (String) enum1.nextElement();
				String strOID_1 = (String) OID_1.get(strKey);
				// A key missing from any other table yields "-", so no joined value is null and
				// the trim calls below cannot fail.
				String strOID_2 = OID_2.containsKey(strKey) ? (String) OID_2.get(strKey) : "-";
				String strOID_3 = OID_3.containsKey(strKey) ? (String) OID_3.get(strKey) : "-";
				String strOID_4 = OID_4.containsKey(strKey) ? (String) OID_4.get(strKey) : "-";
				String strOID_5 = OID_5.containsKey(strKey) ? (String) OID_5.get(strKey) : "-";
				String strOID_6 = OID_6.containsKey(strKey) ? (String) OID_6.get(strKey) : "-";
				String strOID_7 = OID_7.containsKey(strKey) ? (String) OID_7.get(strKey) : "-";
				String strOID_8 = OID_8.containsKey(strKey) ? (String) OID_8.get(strKey) : "-";
				
				// Rows whose name is blank or the "-" placeholder are skipped before any label
				// mapping.
				if (strOID_1 == null || strOID_1.trim().length() == 0 || strOID_1.trim().equalsIgnoreCase ("-"))
					{
					continue;
					}
				
				
				// A table missing this key yields "-", which maps to "-" here.
				if(strOID_3.trim().equalsIgnoreCase("0"))
					strOID_3 = "Reserved";
				else if(strOID_3.trim().equalsIgnoreCase("1"))
					strOID_3 = "Dialup";
				else if(strOID_3.trim().equalsIgnoreCase("2"))
					strOID_3 = "Site-to-site";
				else 
					strOID_3 = "-";
				
				
				
				// Only "0" and "1" have labels here; any other value, including "-", becomes "-".
				if(strOID_5.trim().equalsIgnoreCase("0"))
					strOID_5 = "Manual";
				else if(strOID_5.trim().equalsIgnoreCase("1"))
					strOID_5 = "Auto ike";
				else 
					strOID_5 = "-";

				try{
				// A "-" placeholder makes parseInt throw and ends as "-"; a number with no case,
				// such as 7, keeps its digits.
				switch (Integer.parseInt(strOID_4)){
				case 0:
					strOID_4="Reserved";
					break;
				case 1:
					strOID_4="Proto-isakmp";
					break;
				case 2:
					strOID_4="Proto-ipsec-ah";
					break;
				case 3:
					strOID_4="Proto-ipsec-esp";
					break;
				case 4:
					strOID_4="Proto-ipcomp";
					break;
				}//switch
				}catch(Exception e){
					strOID_4="-";
					e.printStackTrace();
					
				}



				try{
				// Same handling as the fourth column: non-numeric gives "-", an unlisted number is
				// kept as is.
				switch (Integer.parseInt(strOID_6)){
				case 0:
					strOID_6="Reserved";
					break;
				case 1:
					strOID_6="Hmac-md5";
					break;
				case 2:
					strOID_6="Hmac-sha";
					break;
				case 3:
					strOID_6="Des-mac";
					break;
				case 4:
					strOID_6="Ipdk";
					break;
				}//switch
			}catch(Exception e){strOID_6="-";
			e.printStackTrace();}
				// Values go in table order two to eight, so columns seven and eight reach
				// addNewMeasure as raw SNMP text.
				ArrayList al = new ArrayList();
				al.add(strOID_2);
				al.add(strOID_3);
				al.add(strOID_4);
				al.add(strOID_5);
				al.add(strOID_6);
				al.add(strOID_7);
				al.add(strOID_8);
				addNewMeasure(strOID_1, al);
			}
			
			
		}// end of try

		catch (Exception ex) {
			logToErrorFile(
					"Error:",
					entity + ",Error occur in the computeMeasure", ex
							.toString());
			ex.printStackTrace();
		}
	} // End of computeMeasure(Hashtable h)
	
	/**
	 * Returns an empty table when the SNMP run fails; an exception mid-loop leaves the rows read
	 * so far.
	 */
	private Hashtable getMeasure(String oidValue) 
	{
		Hashtable table = new Hashtable();
		String strLHS = null;
		String strRHS = null;
		boolean output_status = runSnmpCmdForOid(oidValue);
		
		
		try {
			if (output_status){
				for (int i = 0; i < lhs.length; i++) {
					// Entries whose key starts with "." are not stored.
					if (lhs[i].startsWith(".")) {
						continue;

					}
					strLHS = lhs[i];
					// A blank value is stored as "-", which computeMeasures treats as no data.
					if (rhs[i] != null && rhs[i].trim().length() > 0)
						strRHS = rhs[i];
					else
						strRHS = "-";
					table.put(strLHS, strRHS);
				}//end of for loop
			}
		} catch (Exception ex) {
			logToErrorFile("Error:", entity
					+ ",Error occur in getMeasures", ex.toString());
			ex.printStackTrace();
		}
		return table;
	}
	
} // end of class
