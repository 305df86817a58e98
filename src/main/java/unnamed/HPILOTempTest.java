/*
 * Polls four SNMP tables and reports one row of two numbers per row index. getMeasure runs one
 * SNMP call per OID and turns the result into a table keyed by row index. computeMeasures
 * enumerates the keys of the first table and looks up the same key in the other three. It then
 * turns a numeric type code into a label and passes the instance name and two Doubles to
 * addNewMeasure. The isFirst flag makes the empty-table error log once per object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class HPILOTempTest extends EgSnmpGenericTest
{
	/**
	 * Set to false after the first empty poll, so repeated empty polls are not logged again by
	 * this object.
	 */
	boolean isFirst=true;

	public HPILOTempTest(String[] args)
	{
		super(args);
		// Matches the two Doubles added for each row below.
		setMeasureCount(2);
	
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion= getValueForParam("snmpVersion");
		community= getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true;

	}

	 public void computeMeasures(Hashtable arguments)
     {
		 try
		 {
			  Hashtable thermometerTable=null;
			   Hashtable temperatureTable= null;
			   Hashtable locationTable = null;
			   Hashtable dbIndexTable = null;
			    String thermName = "";
				 String thermType = "";
				 String thermLoc = "";
				 String thermCliticalTemp = "";
			   
			   thermometerTable= getMeasure(".1.3.6.1.4.1.232.6.2.6.8.1.2");
			  

			   temperatureTable= getMeasure(".1.3.6.1.4.1.232.6.2.6.8.1.3");


				locationTable=getMeasure(".1.3.6.1.4.1.232.6.2.6.8.1.6");
				

			   dbIndexTable=getMeasure(".1.3.6.1.4.1.232.6.2.6.8.1.4");

				// Only the first table decides whether to report. The other tables may be empty,
				// in which case their lookups return null and the defaults below apply.
				if (thermometerTable == null || thermometerTable.size() == 0)
				 {
				  if(isFirst)
				   {
					logToErrorFile("Error :","HPILOTempTest error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				   }
				  return ;
				 }
				 // Hashtable key order is unspecified, so rows reach addNewMeasure in no fixed
				 // order.
				 Enumeration enumer = thermometerTable.keys();
				 while (enumer.hasMoreElements())
				 {
				  String index=(String)enumer.nextElement();
				  thermName = (String)thermometerTable.get(index);
				  thermType = (String)temperatureTable.get(index);
				  if (thermType == null)
					 thermType = "";
				  thermLoc = (String)locationTable.get(index);
				  thermCliticalTemp = (String)dbIndexTable.get(index);

				  // Blank or missing values become "-5" so the Double constructor below can still
				  // parse them.
				  if(thermLoc==null || thermLoc.trim().length()==0)
					 thermLoc = "-5";
				 if(thermCliticalTemp==null || thermCliticalTemp.trim().length()==0)
					thermCliticalTemp = "-5";
				  
				  // Codes 3 to 13 become labels. Any other code, or a blank type, is kept as is,
				  // e.g. "2" stays "2".
				  if (thermType.trim().equalsIgnoreCase("3"))
						thermType = "System";
				  else if (thermType.trim().equalsIgnoreCase("4"))
						thermType = "System Board";
				  else if (thermType.trim().equalsIgnoreCase("5"))
						thermType = "IO Board";
				  else if (thermType.trim().equalsIgnoreCase("6"))
						thermType = "CPU";
				  else if (thermType.trim().equalsIgnoreCase("7"))
						thermType = "Memory";
				  else if (thermType.trim().equalsIgnoreCase("8"))
						thermType = "Storage";
				  else if (thermType.trim().equalsIgnoreCase("9"))
						thermType = "Removable Media";
				  else if (thermType.trim().equalsIgnoreCase("10"))
						thermType = "Power Supply";
				  else if (thermType.trim().equalsIgnoreCase("11"))
						thermType = "Ambient";
				  else if (thermType.trim().equalsIgnoreCase("12"))
						thermType = "Chassis";
				  else if (thermType.trim().equalsIgnoreCase("13"))
						thermType = "Bridge Card";



				  // For code "6" and name "T1" this gives "CPU T1". A blank type gives a leading
				  // space, " T1".
				  String instanceName=thermType+" "+thermName;

				  ArrayList arrlist = new ArrayList();
  
				 // A non-numeric value throws NumberFormatException here. The outer catch prints
				 // it, which skips this row and every remaining row.
				 arrlist.add(new Double(thermLoc));
				 arrlist.add(new Double(thermCliticalTemp));

				 addNewMeasure(instanceName,arrlist);
				 }
		 }
		 catch (Exception e)
		 {
		  e.printStackTrace();
		 }

	}
		/**
		 * Returns a table mapping each returned key to its value, or an empty table when
		 * runSnmpCmdForOid reports failure.
		 */
		public Hashtable getMeasure(String arg_oid)
		{
	   	   	 boolean status=false;

			status=runSnmpCmdForOid(arg_oid);
   	  		 Hashtable ht = new Hashtable();

			
			String l_res = "";
			String r_res = "";

			try
			{
				 if (status)
				 {
					  // lhs and rhs are read as parallel arrays indexed together.
					  for (int i = 0; i < lhs.length; i++) 
					  {
						// Keys starting with "." are dropped, so only other keys are stored.
						if (lhs[i].startsWith(".") == false)
						{
						   // Hashtable rejects a null value with NullPointerException. The catch
						   // then logs it, and the rows stored so far are returned.
						   ht.put(lhs[i], rhs[i]);
						}
				     }

				}
			}
			catch (Exception e)
			{	
				logToErrorFile("Error :","HPILOTempTest error occured in getMeasure",e.toString());
				e.printStackTrace();
			}

			   return ht;

		}

	
}
