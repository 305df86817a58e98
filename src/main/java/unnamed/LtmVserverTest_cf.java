/*
 * Collects configuration details rather than counters. Seven SNMP columns are fetched, numeric
 * codes are mapped to readable labels, and six strings are reported per row under its name. No
 * state is kept between calls, so each `computeMeasures` call is independent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LtmVserverTest_cf extends EgSnmpGenericTest
{
	private static final int F5VSERVERTEST_MEASURECOUNT = 7;

	public LtmVserverTest_cf(String args[])
	{
		super(args);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(F5VSERVERTEST_MEASURECOUNT);
	}

	public static void main(String args[])
	{
		String args1[] = {"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		LtmVserverTest_cf vserversnmptest = new LtmVserverTest_cf(args1);
		vserversnmptest.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			Hashtable names = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.1");
			Hashtable hashtable2 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.3");
			Hashtable addressTypes = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.2");
			Hashtable hashtable4 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.6");
			Hashtable enabledFlags = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.9");
			Hashtable typeCodes = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.15");
			Hashtable hashtable7 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.10");
			// With no names, nothing is reported for this poll, and only an info line is logged.
			if(names == null || names.isEmpty() || names.size() == 0)
			{
				logToErrorFile("Info:", entity + ",No data available for Info", targetHost);
				return;
			}
			Enumeration enumeration = names.keys();
			do
			{
				if(enumeration == null || !enumeration.hasMoreElements())
					break;
				String index = (String)enumeration.nextElement();
				String name = (String)names.get(index);
				String s2 = (String)hashtable2.get(index);
				String addressType = (String)addressTypes.get(index);
				String s4 = (String)hashtable4.get(index);
				String enabled = (String)enabledFlags.get(index);
				String typeCode = (String)typeCodes.get(index);
				String s7 = (String)hashtable7.get(index);
				// `getMeasure` replaces blank values with "-", so a row with no name arrives as
				// "-" and is skipped along with null or empty names.
				if(name == null || name.trim().length() == 0 || name.trim().equals("-"))
					continue;
				String enabledText = "";
				if(enabled == null)
					enabled = "-";
				// Only "0" and "1" are recognised, after trimming; anything else, including a
				// missing value, becomes "-".
				if(enabled.trim().equalsIgnoreCase("0"))
					enabledText = "Disabled";
				else
				if(enabled.trim().equalsIgnoreCase("1"))
					enabledText = "Enabled";
				else
					enabledText = "-";
				String typeName = "";
				try
				{
					// The code is used directly as a list position; for example "4" gives
					// "Fastl4". A negative or out-of-range number gives "-". A null or "-" code
					// makes `parseInt` throw, which is caught and also gives "-".
					int i = Integer.parseInt(typeCode);
					ArrayList typeNames = new ArrayList();
					typeNames.add("Pool based");
					typeNames.add("IP forward");
					typeNames.add("l2forward");
					typeNames.add("Reject");
					typeNames.add("Fastl4");
					typeNames.add("Fasthttp");
					typeNames.add("Stateless");
					typeNames.add("dhcp-relay");
					typeNames.add("Internal");
					if(i < 0 || i >= typeNames.size())
						typeName = "-";
					else
						typeName = (String)typeNames.get(i);
				}
				catch(Exception exception2)
				{
					typeName = "-";
					exception2.printStackTrace();
				}
				try
				{
					// Codes without a case (for example 5) leave `addressType` holding the raw
					// numeric string; a non-numeric value throws and becomes "-".
					switch(Integer.parseInt(addressType))
					{
					case 0:
						addressType = "Unknown";
						break;

					case 1:
						addressType = "IPV4";
						break;

					case 2:
						addressType = "IPV6";
						break;

					case 3:
						addressType = "IPV4z";
						break;

					case 4:
						addressType = "IPV6z";
						break;

					case 16:
						addressType = "DNS";
						break;
					}
				}
				catch(Exception exception1)
				{
					addressType = "-";
					exception1.printStackTrace();
				}
				// Six values in fixed order; the row name is not in the list but is passed as the
				// descriptor.
				ArrayList arraylist = new ArrayList();
				arraylist.add(s2);
				arraylist.add(addressType);
				arraylist.add(s4);
				arraylist.add(enabledText);
				arraylist.add(typeName);
				arraylist.add(s7);
				addNewMeasure(name, arraylist);
			} while(true);
		}
		catch(Exception exception)
		{
			logToErrorFile("Error:", entity + ",error occur in the computeMeasure", exception.toString());
			exception.printStackTrace();
		}
	}

	/**
	 * Same walk as the counter test, except that null or blank values are stored as "-", so every
	 * row present in the result has a non-empty string.
	 */
	private Hashtable getMeasure(String oid)
	{
		Object obj = null;
		Object obj1 = null;
		Hashtable values = new Hashtable();
		boolean found = runSnmpCmdForOid(oid);
		try
		{
			if(found)
			{
				for(int i = 0; i < lhs.length; i++)
				{
					if(lhs[i].startsWith("."))
						continue;
					String key = lhs[i];
					String value = "";
					if(rhs[i] != null && rhs[i].trim().length() > 0)
						value = rhs[i];
					else
						value = "-";
					values.put(key, value);
				}

			}
		}
		catch(Exception exception)
		{
			logToErrorFile("Error:", entity + ",error occur in the computeMeasure", exception.toString());
			exception.printStackTrace();
		}
		return values;
	}
}
