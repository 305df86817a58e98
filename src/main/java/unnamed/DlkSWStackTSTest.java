/*
 * Reports one numeric status per unit from two columns of an SNMP table, labelled "Unit-" plus
 * each row's value in the first column. The second column is fetched once before the loop and
 * matched by the same row key. Its value is used as read, except that a missing or blank one
 * becomes -5. A non-numeric value ends the loop through the single catch block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a generic class that collect data from MIB using SNMP for Switch Stack Management
 *
 *
 */

class DlkSWStackTSTest extends EgSnmpGenericTest{

	/**
	 * Reads the SNMP port, version and community from the test parameters
	 */
	public DlkSWStackTSTest(String [] args){
		super(args);
		snmpPortNo 	= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community 	= getValueForParam("snmpCommunity");
		// One measure per unit, matching the single Double built per row.
		setMeasureCount(DLKSWSTACKTSTEST_MEASURECOUNT);
		isNewDynamicInfoTest	= true;
	}

	// declaring constants
	private static final int DLKSWSTACKTSTEST_MEASURECOUNT = 1;
 /**
*Method overridden from EgSnmpGenericTest class
*Method to collect the measure data
*
*/
	public void computeMeasures(Hashtable pTable)	{
		try{
			
			String myoid = ".1.3.6.1.4.1.171.10.94.89.89.53.15.1.1";
			Hashtable tsIndexTable = getMeasures(myoid);
			String  str2 = null;

			// No first-column rows means no labels, so the status query is skipped.
			if ( (tsIndexTable == null) || (tsIndexTable.isEmpty()) || (tsIndexTable.size() == 0) ){
				logToErrorFile("Info:" ,entity+",No data available for info",targetHost);
				return;
			}

			myoid = ".1.3.6.1.4.1.171.10.94.89.89.53.15.1.10";
			Hashtable tsStatusTable = getMeasures(myoid);

			Enumeration itr = tsIndexTable.keys();
			while ( (itr != null) && (itr.hasMoreElements()) ) {
				String str = "";
				str = (String) itr.nextElement();
				if ( (str == null) || (str.trim().length() == 0) )
					continue;

				String info = "";
				// str2 first carries the value for the unit label, then is overwritten with the
				// status at the same row key.
				str2 = (String) tsIndexTable.get(str);
				if ( (str2 == null) || (str2.trim().length() == 0) )
					continue;
				info = "Unit-"+str2;

				// Unlike DlkSWStackPSTest, no remapping of "2" or "3" happens here. For example,
				// status "4" gives [4.0].
				str2= (String) tsStatusTable.get(str);
				if ( (str2== null) || (str2.trim().length() == 0) )   {
					str2 ="-5";
				}

				ArrayList measureList1 = new ArrayList();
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
	 * lhs entries not starting with "." become keys for the rhs value at the same index. A failed
	 * query returns an empty table.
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
	 * Runs one collection with an empty table, which computeMeasures does not read.
	 */
	public static void main( String args[] )	{
		DlkSWStackTSTest dlkswstackpstest = new DlkSWStackTSTest(args);
		try{
                  dlkswstackpstest.computeMeasures(new Hashtable());
                }catch (Exception e){
                  e.printStackTrace();
                }
	}
}
