/*
 * Polls three IMM temperature table columns over SNMP and joins them by row key: sensor name,
 * reading and status. Each sensor gets two measures, the reading and a numeric status. getMeasure
 * runs runSnmpCmdForOid for one column and, on success, copies the inherited lhs and rhs arrays
 * into a table keyed by row. computeMeasures stops when the name table is empty and logs that only
 * the first time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class IBMIMMTempTest extends EgSnmpGenericTest
{ 
	/**
	 * Cleared after the first empty name table, so the error is logged once per instance.
	 */
	boolean isFirst =true;
	/**
	 * Constructor for IBMIMMTempTest
	 */
	public IBMIMMTempTest(String args[])
	{	
		super(args);
		// Two measures per sensor: the reading, then the status, in the order the list is built
		// below.
		setMeasureCount(2);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity"); 

		isNewDynamicInfoTest = true ;
	}

	/**
	 * The abstract in the super class is overridden here.
	 */
	public void computeMeasures(Hashtable prevMeasureTable)
	{	
		try
		{
			Hashtable tempHashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.1.2.1.2");
			Hashtable valueHashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.1.2.1.3");
			Hashtable statusHashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.1.2.1.11");

			// Only the name table is checked; rows missing from the reading or status tables fall
			// back to -5 below.
			if (tempHashtable==null || tempHashtable.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :", "IBMIMMTempTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			ArrayList measureList = null;

			String tempType = "";
			String value = "";
			String status = "";
			Enumeration keysEnum = tempHashtable.keys();
			while (keysEnum.hasMoreElements())
			{	
				String key = (String)keysEnum.nextElement();
				tempType = (String)tempHashtable.get(key);
				value = (String)valueHashtable.get(key);
				status = (String)statusHashtable.get(key);
				// Example: a sensor with no reading and status "Abnormal" reports [-5.0, 0.0]. A
				// status that is not one of the three words must be numeric text, or new Double
				// throws and the catch skips the remaining sensors.
				if (value == null || value.trim().length()==0){value="-5";}
				if (status == null || status.trim().length()==0){status="-5";}
				if (status.trim().equalsIgnoreCase("Normal"))
				{status="100";}
				else if (status.trim().equalsIgnoreCase("Abnormal"))
				{status="0";}
				else if (status.trim().equalsIgnoreCase("Unknown"))
				{status="1";}

				measureList = new ArrayList();
				measureList.add(new Double(value));
				measureList.add(new Double(status));
				// The sensor name from the first column is the key the two values are reported
				// under.
				addNewMeasure(tempType, measureList);
			}
		}
		catch(Exception e){e.printStackTrace();}
	}

	public Hashtable getMeasure(String oid)
	{
		boolean flag = runSnmpCmdForOid(oid);
		Hashtable measureTable = new Hashtable();
		String key ="";
		String value="";
		try
		{
			if (flag)
			{
				for(int i=0;i<lhs.length;i++)
				{
					// Entries whose left side starts with "." are dropped. Each kept entry maps a
					// row key to its text value.
					if(!lhs[i].startsWith("."))
						measureTable.put(lhs[i], rhs[i]);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :", "IBMIMMTempTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}

		return measureTable;
	}
}
