/*
 * Collects administrator entries over SNMP as configuration data, one row per name with an address
 * type and an address. getMeasures turns each of three walks into a table, and the name table
 * drives the loop while the other two are looked up by the same key. A run that finds no names
 * logs once per object and returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgAdminInfoTest_cf extends EgSnmpGenericTest
{
	boolean isFirst = true;
	public FgAdminInfoTest_cf(String[] testParams)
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
			String adminNameOID  = ".1.3.6.1.4.1.12356.100.1.2.100.2.1.2";
			String adminTypeOID  = ".1.3.6.1.4.1.12356.100.1.2.100.2.1.3";
			String adminIpOID    = ".1.3.6.1.4.1.12356.100.1.2.100.2.1.4";
			
			Hashtable adminName = getMeasures(adminNameOID);
			Hashtable adminType = getMeasures(adminTypeOID);
			Hashtable adminIp   = getMeasures(adminIpOID);
			
			if(adminName == null || adminName.size() == 0)
			{
				// isFirst limits this log to the first empty result in the object's life, and
				// later empty runs return silently.
				if(isFirst)
				{
					logToErrorFile("Info :","FgAdminInfoTest_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			for (Enumeration e = adminName.keys(); e.hasMoreElements();)
			{
				String key   = (String)e.nextElement();
				String name  = (String)adminName.get(key);
				
				String temp  = (String)adminType.get(key);
				String type  = "";
				// A code is turned into a label only when present; "-" from getMeasures, or a key
				// missing from the type walk, becomes "-".
				if(temp != null && !temp.equals("-")) 
					type  = getType(temp);
				else
					type = "-";
				// A key missing from the address walk puts null into the row.
				String admin = (String)adminIp.get(key);
				
				ArrayList rowMeasures = new ArrayList();
				rowMeasures.add(type);
				rowMeasures.add(admin);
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
		boolean result = runSnmpCmdForOid(oId);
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
	 * Parses the code and maps it to a label, e.g. "2" gives "IPV6". Unlisted codes give "", and a
	 * non-numeric one throws NumberFormatException, which computeMeasures catches, ending its
	 * loop.
	 */
	private String getType(String temp)
	{
		int i = Integer.parseInt(temp);
		String type = "";
		switch(i)
		{
			case 0:
				type = "Unknown";
				break;
			case 1:
				type = "IPV4";
				break;
			case 2:
				type = "IPV6";
				break;
			case 3:
				type = "IPV4Z";
				break;
			case 4:
				type = "IPV6Z";
				break;
			case 16:
				type = "DNS";
				break;		
		}
		return type;
	}
	
	public static void main(String[] x)
	{
		FgAdminInfoTest_cf obj = new FgAdminInfoTest_cf(x);
		obj.computeMeasures(new Hashtable());
	}
}
