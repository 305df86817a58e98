/*
 * Polls a gateway table over SNMP and adds one measure per row whose name is present.
 * computeMeasures fetches five OID columns through getMeasure, each into its own key-to-value
 * table, then walks the keys of the first table and joins the other four on the same key. Numeric
 * codes in the third, fourth and fifth columns are turned into labels before the four values go to
 * addNewMeasure under the row name from the first column. The SNMP settings come from constructor
 * parameters and must be set before computeMeasures runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * NSCVpnGW Test Class.
 */
public class NscVPNGWTest_cf extends EgSnmpGenericTest {
	private static final int NSCVPNTEST_MEASURECOUNT = 5;

	public NscVPNGWTest_cf(String keys[]) {
		super(keys);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(NSCVPNTEST_MEASURECOUNT);
	} // end of constructor

	/**
	 * Runs one pass with fixed arguments; the table passed in is not read by computeMeasures.
	 */
	public static void main(String args[]) {
		String strArg[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity", "public"};

		new NscVPNGWTest_cf(strArg).computeMeasures(new Hashtable());

	} // end of main

	/**
	 * Reads the gateway table over SNMP and adds one measure per entry.
	 * @param hashtable not used.
	 */

	public void computeMeasures(Hashtable hashtable) {

		try {

			// Each call runs a separate SNMP request, so the five tables may differ in size and
			// keys.
			Hashtable OID_1 = getMeasure(".1.3.6.1.4.1.3224.4.4.1.1.2");
			Hashtable OID_2 = getMeasure(".1.3.6.1.4.1.3224.4.4.1.1.4");
			Hashtable OID_3 = getMeasure(".1.3.6.1.4.1.3224.4.4.1.1.3");
			Hashtable OID_4 = getMeasure(".1.3.6.1.4.1.3224.4.4.1.1.7");
			Hashtable OID_5 = getMeasure(".1.3.6.1.4.1.3224.4.4.1.1.14");

			// With no rows in the first table nothing is added; the method logs and returns.
			if (OID_1 == null || OID_1.isEmpty() || OID_1.size() == 0) {
				logToErrorFile("Info:",
						",No data available for Info",
						targetHost);
				return;
			} // end of if(Hashtable..)

			Enumeration enum1 = OID_1.keys();
			while (enum1 != null && enum1.hasMoreElements()) {
				String strKey = (String) enum1.nextElement();
				String strOID_1 = (String) OID_1.get(strKey);
				// The other tables may lack a key and return null. A null mode value is
				// reported as "-".
				String strOID_2 = (String) OID_2.get(strKey);
				String strOID_3 = (String) OID_3.get(strKey);
				String strOID_4 = (String) OID_4.get(strKey);
				String strOID_5 = (String) OID_5.get(strKey);

				// getMeasure stores "-" for blank values, so rows whose name is null, blank or "-"
				// are skipped.
				if (strOID_1 == null || strOID_1.trim().length() == 0 || strOID_1.equalsIgnoreCase("-")) {
					continue;
				}

				// The constant is compared first, so a null mode falls through to "-".
				if ("0".equalsIgnoreCase(strOID_4)) {
					strOID_4 = "Main";
				}
				else if ("1".equalsIgnoreCase(strOID_4)) {
					strOID_4 = "Aggressive";
				}
				else {
					strOID_4 = "-";
				}
				try{
				// parseInt throws on null or on a "-" placeholder, which gives "-"; a number with
				// no case, such as 2, keeps its digits.
				switch (Integer.parseInt(strOID_3)) {
				case 0:
					strOID_3 = "Static ip";
					break;
				case 1:
					strOID_3 = "Dynamic ip";
					break;
				case 3:
					strOID_3 = "Dial up user";
					break;
				}////switch
				}catch(Exception e){strOID_3="-";
				e.printStackTrace();}

				try{	
					switch (Integer.parseInt(strOID_5)){
						case 0:
							strOID_5="None";
							break;
						case 1:
							strOID_5="Pkcs7";
							break;
						case 2:
							strOID_5="Pgp";
							break;
						case 3:
							strOID_5="Dns";
							break;
						case 4:
							strOID_5="X509-sig";
							break;
						case 5:
							strOID_5="X509-ke";
							break;
						case 6:
							strOID_5="keerberos";
							break;
						case 7:
							strOID_5="Crl";
							break;
						case 8:
							strOID_5="Arl";
							break;
						case 9:
							strOID_5="Spki";
							break;
						case 10:
							strOID_5="X509-att";
							break;
					
					}////switch
				}catch(Exception e){strOID_5="-";
				e.printStackTrace();}
				// List order sets measure order: columns two, three, four, five. A missing
				// second-column value goes in as null.
				ArrayList al = new ArrayList();
				al.add(strOID_2);
				al.add(strOID_3);
				al.add(strOID_4);
				al.add(strOID_5);
				addNewMeasure(strOID_1, al);
			}

		}// end of try

		catch (Exception ex) {
			logToErrorFile("Error:",
					entity + ",Error occur in the computeMeasure", ex.toString());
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
		try	{
			if (output_status)	{
				for (int i = 0; i < lhs.length; i++)	{
					// Entries whose key starts with "." are not stored.
					if (lhs[i].startsWith("."))	{
						continue;
					}
					strLHS = lhs[i];
					if (rhs[i] != null && rhs[i].trim().length() > 0)
						strRHS = rhs[i];
					else
						strRHS = "-";
					table.put(strLHS, strRHS);
				}//end of for loop
			}
		}	catch (Exception ex)	{
			logToErrorFile("Error:",	entity + ",Error occur in the getMeasures",ex.toString());
			ex.printStackTrace();
		}
		return table;
	}
} // end of class
