/*
 * Polls two SNMP columns through getMeasure and turns each row of the first column into a pair of
 * numeric measures. The second value of each pair comes from the row with the same key in the
 * other column. computeMeasures relies on getMeasure dropping entries whose name starts with ".".
 * A single-row result is reported without an info label, and several rows are reported as
 * "Unit-<key>". A non-numeric value ends the remaining rows through the catch block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a generic class that collect data from MIB using SNMP
 *
 */

class DlkSWSfGrdTest extends EgSnmpGenericTest{

	/**
	 * Reads the SNMP port, version and community from the test parameters
	 */
	public DlkSWSfGrdTest(String [] args){
		super(args);
		snmpPortNo 	= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community 	= getValueForParam("snmpCommunity");
		// The count of 2 matches the two Doubles built for each row in computeMeasures.
		setMeasureCount(DLKSWSFGRDTEST_MEASURECOUNT);
		isNewDynamicInfoTest	= true;
	}

	// declaring constants
	private static final int DLKSWSFGRDTEST_MEASURECOUNT = 2;
 /**
*Method overridden from EgSnmpGenericTest class
*Method to collect the measure data
*
*/
	public void computeMeasures(Hashtable pTable)	{
		try{
			String myoid = ".1.3.6.1.4.1.171.10.94.89.89.131.1";
			Hashtable sfGrdTable = getMeasure(myoid);
			String  str2 = null;
			// An empty first column leaves nothing to report, so the second query is never sent.
			if ( (sfGrdTable == null) || (sfGrdTable.isEmpty()) || (sfGrdTable.size() == 0) ){
				logToErrorFile("Info:" ,entity+",Error occur for get info Value",targetHost);
				return;
			}
			String sfGrdstatusTable = null;
			myoid = ".1.3.6.1.4.1.171.10.94.89.89.131.2";
			Hashtable sfGrdstatusTable1 = getMeasure(myoid);
			Enumeration itr = sfGrdTable.keys();
			while ( (itr != null) && (itr.hasMoreElements()) ) {
				String str = "";
				str = (String) itr.nextElement();
				if ( (str == null) || (str.trim().length() == 0) ){
					continue;
				}
				sfGrdstatusTable = (String) sfGrdTable.get(str);
				str2 = (String) sfGrdstatusTable1.get(str);
				if ( (sfGrdstatusTable== null) || (sfGrdstatusTable.trim().length() == 0) ){
					sfGrdstatusTable = "-5";
				}
				// A first value of "2" forces the second measure to -5, whatever the other column
				// holds. For example, rows {"1":"1","2":"2"} with status {"1":"3","2":"1"} give
				// Unit-1 [1.0, 3.0] and Unit-2 [2.0, -5.0].
				if (sfGrdstatusTable.trim().equals("2")){
					str2 = "-5";
				}
				if ( (str2== null) || (str2.trim().length() == 0) ){
					str2 = "-5";
				}
				ArrayList measureList = new ArrayList();
				// new Double throws NumberFormatException on text that is not a number, and the
				// outer catch then ends the whole loop.
				measureList.add(new Double(sfGrdstatusTable));
				measureList.add(new Double(str2));
				if(sfGrdTable.size()==1){
					addNewMeasure(measureList);
					System.out.println("measureList_1======>"+measureList);
					continue;
				}else if(sfGrdTable.size()>1){
					// With several rows, keys containing "." are skipped, so only single-part keys
					// become units.
					if (str.trim().indexOf(".")!=-1) {
						continue;
					}
					String info = "Unit-"+str;
					if ( (info == null) || (info.trim().length() == 0) )
						continue;
					System.out.println("measureList_2======>"+measureList+",info===>"+info);
					addNewMeasure(info,measureList);
				}
			}
		} catch ( Exception a ) {
		 logToErrorFile("Error:" ,entity+",Error occur in compute measure",a.toString());
			a.printStackTrace();
		}
	}

	/**
	 * Runs the SNMP query and copies each lhs entry not starting with "." into a table, keyed by
	 * that name, with the rhs value at the same index. A later duplicate name overwrites an
	 * earlier one. A failed query yields an empty table. A null rhs value makes Hashtable.put
	 * throw, which is logged, and the entries gathered so far are returned.
	 */
	public Hashtable getMeasure( String queryOid){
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
 * Runs one collection; computeMeasures never reads the table passed in.
 */
public static void main( String args[] )	{
		DlkSWSfGrdTest dlkswsfgrdtest = new DlkSWSfGrdTest(args);
		dlkswsfgrdtest.computeMeasures(new Hashtable());
	}
}
