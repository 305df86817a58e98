/*
 * Polls two IMM processor table columns over SNMP, a name column and a status column, and reports
 * one status measure per processor. computeMeasures calls getMeasure once per column. Each call
 * runs runSnmpCmdForOid and, when that succeeds, reads the inherited lhs and rhs arrays into a
 * row-key-to-text table. The two tables are then joined on the same row key. Text statuses are
 * turned into numbers before each processor's measure is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class IBMIMMProcessorTest extends EgSnmpGenericTest
{
	/**
	 * Cleared after the first empty name table, so the error for a host is logged only once per
	 * instance.
	 */
	boolean isFirst =true;
	/**
	 * Constructor for IBMIMMProcessorTest
	 */
	public IBMIMMProcessorTest(String args[])
	{	
		super(args);
		// One measure per processor: the numeric status built in the loop below.
		setMeasureCount(1);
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
			Hashtable processorHashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.5.20.1.2");
			Hashtable statusHashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.5.20.1.11");

			// Only the name table is checked; a row that is missing from the status table falls
			// through to the -5 default below.
			if (processorHashtable==null || processorHashtable.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :", "IBMIMMProcessorTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			ArrayList measureList = null;

			String processorName = "";
			String status = "";
			Enumeration keysEnum = processorHashtable.keys();
			while (keysEnum.hasMoreElements())
			{	
				// The keys are the row keys shared by both tables from getMeasure, so one key
				// selects the name and the status of the same processor.
				String key = (String)keysEnum.nextElement();
				processorName = (String)processorHashtable.get(key);
				status = (String)statusHashtable.get(key);
				// Status mapping: empty or missing becomes -5, Normal 100, Abnormal 0, Unknown 1.
				// Any other text must parse as a number, or new Double throws and the catch ends
				// the loop for the remaining processors.
				if (status == null || status.trim().length()==0){status="-5";} 
				if (status.trim().equalsIgnoreCase("Normal"))
				{status="100";}
				else if (status.trim().equalsIgnoreCase("Abnormal"))
				{status="0";}
				else if (status.trim().equalsIgnoreCase("Unknown"))
				{status="1";}
				measureList = new ArrayList();
				measureList.add(new Double(status));
				addNewMeasure(processorName,measureList);
			}
		}
		catch(Exception e)
		{e.printStackTrace();}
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
					// Entries whose left side starts with "." are dropped. A repeated key
					// overwrites the earlier value.
					if(!lhs[i].startsWith("."))
						measureTable.put(lhs[i], rhs[i]);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :", "IBMIMMProcessorTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}

		return measureTable;
	}
}
