/*
 * Polls rows over SNMP and reports two measures for each row, status and then size, named by the
 * value of the first column. Three columns (name, size, status) share the same row index. Status
 * text maps Normal to 100, Abnormal to 0 and Unknown to 1, and missing values give -5. Size is
 * parsed as it is, so it has to be plain numeric text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class IBMIMMMemoryTest extends EgSnmpGenericTest
{
	/**
	 * Makes sure an empty SNMP result is logged only once per instance.
	 */
	boolean isFirst = true;

	public IBMIMMMemoryTest(String args[])
	{
		super(args);

		// Two values per row, which are added in the order status, then size.
		setMeasureCount(2);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		isNewDynamicInfoTest = true;
		
}

	@Override
	public void computeMeasures(Hashtable params)
	{
			try 
			{

				Hashtable hashtable = new Hashtable();
				hashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.5.21.1.2");
				Hashtable sizeTable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.5.21.1.7");
				Hashtable statTable=getMeasure(".1.3.6.1.4.1.2.3.51.3.1.5.21.1.8");

				if(hashtable == null || hashtable.size() == 0)
				{
					if(isFirst )
					{
						logToErrorFile("Error :","IBMIMMMemoryTest error occured in getMeasure for targetHost:",targetHost);
						isFirst = false;
					}
					return;
				}

				String currkeys = "";
				String size = "";
				String stat = "";
				// Holds the first column's value, which is used as the measure name.
				String fanName = "";

				for(Enumeration enumr = hashtable.keys(); enumr.hasMoreElements();)
				{
					currkeys = (String) enumr.nextElement();
					fanName = (String)hashtable.get(currkeys);
					size = (String)sizeTable.get(currkeys);
					stat = (String)statTable.get(currkeys);

					
					// A missing status or size gets the -5 default.
					if(stat == null || stat.trim().length() == 0)
					{
						stat = "-5";
					}
					if(size == null || size.trim().length() == 0)
					{
						size = "-5";
					}
					
					// Any other non-numeric status makes new Double throw and ends the poll for
					// the rows that remain.
					if(stat.trim().equalsIgnoreCase("Normal"))
					{
						stat = "100";
					}
					else if(stat.trim().equalsIgnoreCase("Abnormal"))
					{
						stat = "0";
					}
					else if(stat.trim().equalsIgnoreCase("Unknown"))
					{
						stat= "1";
					}

					ArrayList al = new ArrayList();
					al.add(new Double(stat));

					// Unlike the fan test, no unit is stripped, so text such as "8 GB" would throw
					// here.
					al.add(new Double(size));
					addNewMeasure(fanName,al);

				}
				
			}
			catch (Exception e)
			{
					e.printStackTrace();
			}
	}

	/**
	 * Runs an SNMP query for oid and pairs the lhs and rhs arrays by position, skipping keys that
	 * start with ".". A failed query gives an empty table.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean flag = runSnmpCmdForOid(oid);
		
		Hashtable hs = new Hashtable();

		String msg="",s2="";
		try
		{
			if(flag )
			{	for (int i =0; i<lhs.length;i++ )
				{
					if (lhs[i].startsWith("."))
					{
						continue;
					}
					hs.put(lhs[i],rhs[i]);
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error :","IBMIMMMemoryTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return hs;
	}
}
