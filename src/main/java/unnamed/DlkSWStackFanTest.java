/*
 * Reads six columns of one SNMP table and reports five numeric measures per row, labelled "Unit-"
 * plus the row's value in the first column. All columns are fetched before the loop and joined on
 * the row key returned by getMeasures. A row missing from a later column still appears, with -5 in
 * that slot. Values "2" and "3" are rewritten to "7" and "8" before becoming Doubles. A single
 * catch covers the whole method, so a failure such as a non-numeric value stops all remaining
 * rows.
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

class DlkSWStackFanTest extends EgSnmpGenericTest{

	/**
	 * Reads the SNMP port, version and community from the test parameters
	 */
	public DlkSWStackFanTest(String [] args){
		super(args);
		snmpPortNo 	= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community 	= getValueForParam("snmpCommunity");
		// Five matches the five Doubles added per row.
		setMeasureCount(DLKSWSTACKFANTEST_MEASURECOUNT);
		isNewDynamicInfoTest	= true;
	}

	// declaring constants
	private static final int DLKSWSTACKFANTEST_MEASURECOUNT = 5;
 /**
*Method overridden from EgSnmpGenericTest class
*Method to collect the measure data
*
*/
	public void computeMeasures(Hashtable pTable)	{
		try{

			String myoid = ".1.3.6.1.4.1.171.10.94.89.89.53.15.1.1";
			Hashtable fanIndexTable = getMeasures(myoid);

			// Without the first column there are no row keys, so the other five queries are
			// skipped.
			if ( (fanIndexTable == null) || (fanIndexTable.isEmpty()) || (fanIndexTable.size() == 0) ){
				logToErrorFile("Info:" ,entity+",No data available for info",targetHost);
				return;
			}

			myoid = ".1.3.6.1.4.1.171.10.94.89.89.53.15.1.4";
			Hashtable fanNumberIndexTable = getMeasures(myoid);
			
			myoid = ".1.3.6.1.4.1.171.10.94.89.89.53.15.1.5";
			Hashtable fanTypeTable = getMeasures(myoid);
		
			myoid = ".1.3.6.1.4.1.171.10.94.89.89.53.15.1.6";
			Hashtable fanSpeedTable = getMeasures(myoid);		
		
			myoid = ".1.3.6.1.4.1.171.10.94.89.89.53.15.1.7";
			Hashtable fanstatusTable = getMeasures(myoid);	
		
			myoid = ".1.3.6.1.4.1.171.10.94.89.89.53.15.1.8";
			Hashtable fanstatusTable1 = getMeasures(myoid);
			Enumeration itr = fanIndexTable.keys();
			while ( (itr != null) && (itr.hasMoreElements()) ) {
				String str = "";
				str = (String) itr.nextElement();
				if ( (str == null) || (str.trim().length() == 0) )
					continue;

				// The unit label comes from the first column's value, not from the key. A row
				// whose value is blank is dropped entirely.
				String unitIndex = (String) fanIndexTable.get(str);
				String fanNumber = (String) fanNumberIndexTable.get(str);
				String fanType = (String) fanTypeTable.get(str);
				String fanSpeed = (String) fanSpeedTable.get(str);
				String fanStatus = (String) fanstatusTable.get(str);
				String fanStatus1 = (String) fanstatusTable1.get(str);
				String info = "";
				if ( (unitIndex == null) || (unitIndex.trim().length() == 0) )
					continue;
				info = "Unit-"+unitIndex;

				// Missing or blank cells in the other five columns default to -5, so every row
				// keeps five measures in the same positions.
				if ( (fanNumber== null) || (fanNumber.trim().length() == 0) )   {
					fanNumber ="-5";
				}
				if ( (fanType== null) || (fanType.trim().length() == 0) )   {
					fanType ="-5";
				}
				if ( (fanSpeed== null) || (fanSpeed.trim().length() == 0) )   {
					fanSpeed ="-5";
				}
				if ( (fanStatus== null) || (fanStatus.trim().length() == 0) )   {
					fanStatus ="-5";
				}
				if ( (fanStatus1== null) || (fanStatus1.trim().length() == 0) )   {
					fanStatus1 ="-5";
				}
				// values 2 and 3 are reported as 7 and 8
				if(fanNumber.trim().equals("2") || fanNumber.trim().equals("3")){
					if (fanNumber.equals("2")){
						fanNumber = "7";
					}else if (fanNumber.equals("3")){
						fanNumber = "8";
					}
				}
				if(fanType.trim().equals("2") || fanType.trim().equals("3")){
					if (fanType.equals("2")){
						fanType = "7";
					}else if (fanType.equals("3")){
						fanType = "8";
					}
				}
				if(fanSpeed.trim().equals("2") || fanSpeed.trim().equals("3")){
					if (fanSpeed.equals("2")){
						fanSpeed = "7";
					}else if (fanSpeed.equals("3")){
						fanSpeed = "8";
					}
				}
				if(fanStatus.trim().equals("2") || fanStatus.trim().equals("3")){
					if (fanStatus.equals("2")){
						fanStatus = "7";
					}else if (fanStatus.equals("3")){
						fanStatus = "8";
					}
				}
				if(fanStatus1.trim().equals("2") || fanStatus1.trim().equals("3")){
					if (fanStatus1.equals("2")){
						fanStatus1 = "7";
					}else if (fanStatus1.equals("3")){
						fanStatus1 = "8";
					}
				}
				// The order of these adds fixes the measure order: number, type, speed, then the
				// two status columns.
				ArrayList measureList1 = new ArrayList();
				measureList1.add(new Double(fanNumber));
				measureList1.add(new Double(fanType));
				measureList1.add(new Double(fanSpeed));
				measureList1.add(new Double(fanStatus));
				measureList1.add(new Double(fanStatus1));
								
				// Each row is added under its own info label; two rows that share a unit value
				// produce the same label.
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
	 * Same scheme as in the other SNMP tests: lhs entries not starting with "." become keys for
	 * the rhs value at the same index. A failed query returns an empty table, and a null value
	 * stops the copy partway through.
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
	public static void main( String args[] ){
		DlkSWStackFanTest dlkswstackfantest = new DlkSWStackFanTest(args);
		try{
                  dlkswstackfantest.computeMeasures(new Hashtable());
                }catch(Exception e){
                  e.printStackTrace();
                }
	}
}
