/*
 * Collects firewall user entries over SNMP as configuration data, one row per user name holding an
 * authentication label and a state label. getMeasures turns each of three walks into a table, and
 * the user-name table drives the loop while the other two are looked up by the same key. Blank
 * values arrive as "-" and pass through unchanged, and codes are turned into text only when
 * present. A run that finds no names logs once per object and returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgFirewalUsrTest_cf extends EgSnmpGenericTest
{
	boolean isFirst = true;
	public FgFirewalUsrTest_cf(String[] testParams)
	{
		super(testParams);
		setMeasureCount(3);
		// Marks this as a configuration test; the SNMP port, version and community are taken
		// straight from the test parameters.
		setConfigInfoTestFlag(true);
		snmpPortNo  = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community   = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable values)
	{
		try
		{
			String userNameOID   = ".1.3.6.1.4.1.12356.101.5.2.2.1.1.2";
			String userEntryOID  = ".1.3.6.1.4.1.12356.101.5.2.2.1.1.3";
			String userStatOID   = ".1.3.6.1.4.1.12356.101.5.2.2.1.1.4";
			
			Hashtable firewalUsr = getMeasures(userNameOID);
			Hashtable firewalEnt = getMeasures(userEntryOID);
			Hashtable firewalSta = getMeasures(userStatOID);
			
			if(firewalUsr == null || firewalUsr.size() == 0)
			{
				// isFirst limits this log to the first empty result in the object's life, and
				// later empty runs return silently.
				if(isFirst)
				{
					logToErrorFile("Info :","FgFirewalUsrTest_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			for (Enumeration e = firewalUsr.keys(); e.hasMoreElements();)
			{
				String key   = (String)e.nextElement();
				String name  = (String)firewalUsr.get(key);
				
				String temp  = (String)firewalEnt.get(key);
				String auth  = "";
				// A "-" from getMeasures, or a key missing from the entry walk, stays "-" instead
				// of being parsed.
				if(temp != null && !temp.equals("-")) 
					auth  = getAuthentication(temp);
				else
					auth = "-";
				
				String stateVal = (String)firewalSta.get(key);
				String state = "";
				// The state gets the same treatment: only a present, non-"-" value is parsed into
				// a label.
				if(stateVal != null && !stateVal.equals("-"))
					state = getState(stateVal);
				else
					state = "-";
				
				ArrayList rowMeasures = new ArrayList();
				rowMeasures.add(auth);
				rowMeasures.add(state);
				addNewMeasure(name,rowMeasures);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}

	/**
	 * Copies the latest walk into a table and stores "-" for null or blank values; a failed walk
	 * gives an empty table.
	 */
	public Hashtable getMeasures(String oId)
	{
		boolean result 		 = runSnmpCmdForOid(oId);
		Hashtable measures   = new Hashtable();
		String temp = "";
		String temp1 = "";
		try
		{
			if(result)
			{
				for(int i = 0;i < lhs.length;i++)
				{
					String key =lhs[i];
					String value=rhs[i];
					if( value != null && value.trim().length() > 0)
					{
						temp = value;
					}
					else
						temp = "-";
					measures.put(key,temp);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return measures;
	}

	/**
	 * Maps authentication codes, e.g. "16" gives "LDAP". Unlisted codes give "", and a non-numeric
	 * one throws into the catch in computeMeasures, ending its loop.
	 */
	private String getAuthentication(String temp)
	{
		int i = Integer.parseInt(temp);
		String auth  = "";
		switch(i)
		{
			case 1:
				auth = "LOCAL";
				break;
			case 2:
				auth = "RADIUS SINGLE";
				break;
			case 3:
				auth = "RADIUS MULTIPLE";
				break;
			case 16:
				auth = "LDAP";
				break;		
		}
		return auth;
	}

	/**
	 * Only codes 1 (Disabled) and 2 (Enabled) have labels; other codes give "", and non-numeric
	 * input throws into the catch in computeMeasures.
	 */
	private String getState(String temp)
	{
		int i = Integer.parseInt(temp);
		String state = "";
		switch(i)
		{
			case 1:
				state = "Disabled";
				break;
			case 2:
				state = "Enabled";
				break;
		}
		return state;
	}
	public static void main(String[] x)
	{
		FgFirewalUsrTest_cf obj = new FgFirewalUsrTest_cf(x);
		obj.computeMeasures(new Hashtable());
	}
}
