/*
 * Polls three IMM voltage table columns over SNMP: label, reading and status. The columns are
 * joined by row key, and each label gets two measures, the reading and a numeric status.
 * getMeasure issues one SNMP query per column and, on success, copies the inherited lhs and rhs
 * arrays into a row-keyed table. When the label table is empty nothing is reported, and the error
 * is logged only on the first such poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class IBMIMMVoltageTest extends EgSnmpGenericTest
{

	/**
	 * Cleared after the first empty label table, so the error is not repeated every poll.
	 */
	boolean isFirst =true;
	/**
	 * Constructor for IBMIMMVoltageTest
	 */
	public IBMIMMVoltageTest(String args[])
	{	
		super(args);
		// Two measures per voltage: the reading, then the status, matching the list order below.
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
			Hashtable voltageHashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.2.2.1.2");
			Hashtable valueHashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.2.2.1.3");
			Hashtable statusHashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.2.2.1.11");

			// Only the label table is checked; the reading and status tables may lack rows, which
			// the -5 defaults cover.
			if (voltageHashtable==null || voltageHashtable.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :", "IBMIMMVoltageTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			ArrayList measureList = null;

			String volts = "";
			String value = "";
			String status = "";
			Enumeration keysEnum = voltageHashtable.keys();
			while (keysEnum.hasMoreElements())
			{	
				String key = (String)keysEnum.nextElement();
				volts = (String)voltageHashtable.get(key);
				value = (String)valueHashtable.get(key);
				status = (String)statusHashtable.get(key);
				// A missing reading or status becomes -5 before the text-to-number mapping below.
				if (value == null || value.trim().length()==0){value="-5";}
				if (status == null || status.trim().length()==0){status="-5";} 
				// Normal maps to 100, Abnormal to 0, Unknown to 1. Any other non-empty status must
				// be numeric text, or new Double throws and the catch ends the loop for all
				// remaining voltages.
				if (status.trim().equalsIgnoreCase("Normal"))
				{status="100";}
				else if (status.trim().equalsIgnoreCase("Abnormal"))
				{status="0";}
				else if (status.trim().equalsIgnoreCase("Unknown"))
				{status="1";}

				measureList = new ArrayList();
				measureList.add(new Double(value));
				measureList.add(new Double(status));
				// Each voltage label from the first table becomes the key for its two values.
				addNewMeasure(volts,measureList);
				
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
					// Entries whose left side begins with "." are skipped. A repeated key keeps
					// the last value.
					if(!lhs[i].startsWith("."))
						measureTable.put(lhs[i], rhs[i]);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :", "IBMIMMVoltageTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}

		return measureTable;
	}
}
