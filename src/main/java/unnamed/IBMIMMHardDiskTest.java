/*
 * Polls disk rows over SNMP and reports one status measure for each row, named by the row's name.
 * Two columns (name, status) share the same row index. Status text maps Normal to 100, Abnormal to
 * 0 and Unknown to 1, a missing value gives -5, and a numeric value passes through as it is.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class IBMIMMHardDiskTest extends EgSnmpGenericTest
{
	/**
	 * Makes sure an empty SNMP result is logged only once per instance.
	 */
	boolean isFirst = true;

	public IBMIMMHardDiskTest(String args[])
	{
		super(args);

		setMeasureCount(1);
		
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
				hashtable = getMeasure(".1.3.6.1.4.1.2.3.51.3.1.12.2.1.2");
				Hashtable statTable=getMeasure(".1.3.6.1.4.1.2.3.51.3.1.12.2.1.3");

				// A poll with no rows returns before any measure is added.
				if(hashtable == null || hashtable.size() == 0)
				{
					if(isFirst)
					{
						logToErrorFile("Error :","IBMIMMHardDiskTest error occured in getMeasure for targetHost:",targetHost);
						isFirst = false;
					}
					return;
				}

				String currkeys = "";
				String hdName = "";
				String stat = "";

				for(Enumeration enumr = hashtable.keys(); enumr.hasMoreElements();)
				{
					currkeys = (String) enumr.nextElement();
					hdName = (String)hashtable.get(currkeys);
					stat = (String)statTable.get(currkeys);

					// A row with no status still reports, with the value -5.
					if(stat == null || stat.trim().length() == 0)
					{
						stat = "-5";
					}
					// Any other non-numeric text makes new Double throw, which ends this poll for
					// every row not yet reached.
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
					addNewMeasure(hdName,al);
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
			logToErrorFile("Error :","IBMIMMHardDiskTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return hs;
	}
}
