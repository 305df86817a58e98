/*
 * Reports one numeric status per row of an SNMP table, labelled "Unit-" plus the row's value in
 * the first column queried. That first column is the same one the fan test uses for unit labels.
 * The second column is joined to it by row key. Status "2" and "3" are rewritten to "7" and "8",
 * and a missing status becomes -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a generic class that collect data from MIB using SNMP for Switch Stack Management
 *
 */

class DlkSWStackPSTest extends EgSnmpGenericTest{

	/**
	 * Reads the SNMP port, version and community from the test parameters
	 */
	public DlkSWStackPSTest(String [] args){
		super(args);
		snmpPortNo 	= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community 	= getValueForParam("snmpCommunity");
		// One measure per unit, matching the single Double added below.
		setMeasureCount(DLKSWSTACKPSTEST_MEASURECOUNT);
		isNewDynamicInfoTest	= true;
	}

	// declaring constants
	private static final int DLKSWSTACKPSTEST_MEASURECOUNT = 1;
 /**
*Method overridden from EgSnmpGenericTest class
*Method to collect the measure data
*
*/
	public void computeMeasures(Hashtable pTable)	{
		try{
		
			String myoid = ".1.3.6.1.4.1.171.10.94.89.89.53.15.1.1";
			Hashtable psIndexTable = getMeasures(myoid);
			String  str2 = null;

			// An empty first column ends the test before the status query is sent.
			if ( (psIndexTable == null) || (psIndexTable.isEmpty()) || (psIndexTable.size() == 0) ){
				logToErrorFile("Info:" ,entity+",No data available for info",targetHost);
				return;
			}

			myoid = ".1.3.6.1.4.1.171.10.94.89.89.53.15.1.2";
			Hashtable psStatusTable = getMeasures(myoid);
			
			Enumeration itr = psIndexTable.keys();
			while ( (itr != null) && (itr.hasMoreElements()) ) {
				String str = "";
				str = (String) itr.nextElement();
				if ( (str == null) || (str.trim().length() == 0) )
					continue;

				String info = "";
				// str2 first holds the unit value used for the label, then is reused for the
				// status at the same key.
				str2 = (String) psIndexTable.get(str);
				if ( (str2 == null) || (str2.trim().length() == 0) )
					continue;
				info = "Unit-"+str2;
				
				str2= (String) psStatusTable.get(str);
				if ( (str2== null) || (str2.trim().length() == 0) )   {
					str2 ="-5";
				}
				
				// The two checks run in order, but "7" cannot match "3", so a value is remapped at
				// most once. For example, status "3" gives Unit-n [8.0].
				if(str2.trim().equals("2")){
					str2="7";
				}
				if(str2.trim().equals("3")){
					str2="8";
				}
				ArrayList measureList1 = new ArrayList();
				// A non-numeric status throws here, and the outer catch stops the remaining rows.
				measureList1.add(new Double(str2));
				if ((info != null) && (info.trim().length() > 0)  ){
					System.out.println(entity+",info1===>"+info+",measureList1===>"+measureList1);
					addNewMeasure(info,measureList1);
				}
			}
			} catch ( Exception a ) {
			logToErrorFile("Error:" ,entity+",error occur in computeMeasure",a.toString());
			a.printStackTrace();
		}
	}

	/**
	 * Keeps lhs entries not starting with "." as keys for the rhs value at the same index. A
	 * failed query gives an empty table.
	 */
	public Hashtable getMeasures( String queryOid){
		boolean flag = runSnmpCmdForOid(queryOid);
		Hashtable tempTable = new Hashtable();
		String key = "";
		String value = "";
		try{
			if(flag){
				for ( int i = 0; i < lhs.length; i++ ) {
					if ( !lhs[i].startsWith(".") ){
						key = lhs[i];
						value = rhs[i];
						tempTable.put(key,value);
					}
				}
			}
		}catch ( Exception ex ) {
			logToErrorFile("Error:" ,entity+",Error occur in getmeasures",ex.toString());
			ex.printStackTrace();
		}
	  return tempTable;
	}


	/**
	 * Runs one collection with an empty table, which computeMeasures ignores.
	 */
	public static void main( String args[] )	{
		DlkSWStackPSTest dlkswstackpstest = new DlkSWStackPSTest(args);
		try {
                  dlkswstackpstest.computeMeasures(new Hashtable());
                }catch (Exception e) {
	          e.printStackTrace();
                }
	}
}
