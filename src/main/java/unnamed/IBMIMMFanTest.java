/*
 * Polls fan rows over SNMP and reports two measures for each row: status and then speed. Three
 * columns (name, speed, status) share the same row index. The name becomes the measure's name.
 * Status text maps Normal to 100, Abnormal to 0 and Unknown to 1, and a missing value gives -5.
 * Speed loses everything from "%" onward before it is parsed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class IBMIMMFanTest extends EgSnmpGenericTest
{
	/**
	 * Makes sure an empty SNMP result is logged only once per instance.
	 */
	boolean isFirst = true;

	public IBMIMMFanTest(String args[])
	{
		super(args);

		// Two values per row, which are added in the order status, then speed.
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
				hashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.3.2.1.2");
				Hashtable speedTable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.3.2.1.3");
				Hashtable statTable=getMeasure(".1.3.6.1.4.1.2.3.51.3.1.3.2.1.10");

				if(hashtable == null || hashtable.size() == 0)
				{
					if(isFirst )
					{
						logToErrorFile("Error :","IBMIMMFanTest error occured in getMeasure for targetHost:",targetHost);
						isFirst = false;
					}
					return;
				}

				String currkeys = "";
				String speed = "";
				String stat = "";
				String fanName = "";

				for(Enumeration enumr = hashtable.keys(); enumr.hasMoreElements();)
				{
					currkeys = (String) enumr.nextElement();
					fanName = (String)hashtable.get(currkeys);
					speed = (String)speedTable.get(currkeys);
					stat = (String)statTable.get(currkeys);

					
					// A missing status or speed becomes -5, so that row is still reported.
					if(stat == null || stat.trim().length() == 0)
					{
						stat = "-5";
					}
					if(speed == null || speed.trim().length() == 0)
					{
						speed = "-5";
					}
					// Any other non-numeric status makes new Double throw, which ends the whole
					// poll in the catch; rows not yet reached get no measure this poll.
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

					// For example, "45 % of maximum" becomes "45", which is then parsed.
					if(speed.indexOf("%") >= 0)
					{
						speed = speed.substring(0,speed.indexOf("%")).trim();
					}

					ArrayList al = new ArrayList();
					al.add(new Double(stat));

					al.add(new Double(speed));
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
			logToErrorFile("Error :","IBMIMMFanTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return hs;
	}
}
