/*
 * Reads six SNMP columns and reports one configuration row per entry of the first column.
 * getMeasures turns each call's result into a key-to-value table, with "-" for blank values.
 * computeMeasures enumerates the first table, uses each value as the instance name, and adds five
 * values looked up by the same key in the other tables. Values are passed on as strings, without
 * parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRFlashChip_cf extends EgSnmpGenericTest
{
	boolean isFirst=true;

	public HPRFlashChip_cf(String[] args)
	{
		super(args);
		setMeasureCount(6);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion= getValueForParam("snmpVersion");
		community   = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable arguments)
	{
	   try
	   {
		Hashtable chipIDTable = null;
		Hashtable sizeTable = null;
		Hashtable usedCountTable = null;
		Hashtable descTable = null;
		Hashtable devTable = null;
		Hashtable groupMemberTable = null;

		chipIDTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.3");
		sizeTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.2");
		usedCountTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.4");
		descTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.6");
		devTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.5");
		groupMemberTable = getMeasures(".1.3.6.1.4.1.25506.2.5.1.1.3.1.1.7");
		
		// Only the first table is checked. The others may be empty, giving null entries in the
		// row.
		if(chipIDTable ==null || chipIDTable.size() == 0)
		{
			if(isFirst)
			{
				logToErrorFile("Info :","HPRFlashChip_cf error occured in getMeasure for targetHost:",targetHost);
				isFirst=false;
			}

			return;
		}

		Enumeration enumer=chipIDTable.keys();
		while(enumer.hasMoreElements())
		{
			// Keys come from the first table, so rows absent from it are never reported.
			String index=(String)enumer.nextElement();

			String chipId=(String)chipIDTable.get(index);
			String size=(String)sizeTable.get(index);
			String used=(String)usedCountTable.get(index);
			String desc=(String)descTable.get(index);
			String group=(String)groupMemberTable.get(index);
			String dev=(String)devTable.get(index);

			// Entries are added in the order size, used count, description, device, group.
			// devTable is fetched before groupMemberTable but its value is added before the group
			// value.
			ArrayList arr=new ArrayList();
			arr.add(size);
			arr.add(used);
			arr.add(desc);
			arr.add(dev);
			arr.add(group);
			
			// Two keys with the same chip id value give two rows with the same instance name.
			addNewMeasure(chipId,arr);
		}

	   }
	   catch(Exception e)
		{
		logToErrorFile("Error :","HPRFlashChip_cf error occured in getMeasure for targetHost:",e.toString());
		e.printStackTrace();
		}
	
	}

	/**
	 * Null or empty values become "-", so no stored value is null or empty. Returns an empty table
	 * when runSnmpCmdForOid reports failure. Keys are stored untrimmed.
	 */
	public Hashtable getMeasures(String arg_oid)
	{
		boolean status = false;

		status = runSnmpCmdForOid(arg_oid);

		Hashtable ht = new Hashtable();

		String l_res = "";
		String r_res = "";

		try
		{
		 if(status)
		 {
		  for(int i=0; i<lhs.length; i++)
		  {
			l_res = lhs[i];

			r_res = rhs[i];
			

			 if(r_res!=null&&r_res.length()>0)
		     ht.put(l_res,r_res);
			 else
			 ht.put(l_res,"-");	
		  }
		 }
		}
		catch (Exception e)
		{
		logToErrorFile("Error :","HPRFlashChip_cf error occured in getMeasure for targetHost:",e.toString());
		e.printStackTrace();
		}

		return ht;
	}

	/**
	 * Runs one poll with an empty argument table.
	 */
	public static void main(String[] args)
	{
		HPRFlashChip_cf obj = new HPRFlashChip_cf(args);
		obj.computeMeasures(new Hashtable());
	}
}
