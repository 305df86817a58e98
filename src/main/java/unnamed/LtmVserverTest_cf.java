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
		setMeasureCount(7);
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
			Hashtable hashtable1 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.1");
			Hashtable hashtable2 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.3");
			Hashtable hashtable3 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.2");
			Hashtable hashtable4 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.6");
			Hashtable hashtable5 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.9");
			Hashtable hashtable6 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.15");
			Hashtable hashtable7 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.1.2.1.10");
			if(hashtable1 == null || hashtable1.isEmpty() || hashtable1.size() == 0)
			{
				logToErrorFile("Info:", entity + ",No data available for Info", targetHost);
				return;
			}
			Enumeration enumeration = hashtable1.keys();
			do
			{
				if(enumeration == null || !enumeration.hasMoreElements())
					break;
				String s = (String)enumeration.nextElement();
				String s1 = (String)hashtable1.get(s);
				String s2 = (String)hashtable2.get(s);
				String s3 = (String)hashtable3.get(s);
				String s4 = (String)hashtable4.get(s);
				String s5 = (String)hashtable5.get(s);
				String s6 = (String)hashtable6.get(s);
				String s7 = (String)hashtable7.get(s);
				if(s1 == null || s1.trim().length() == 0 || s1.trim().equals("-"))
					continue;
				String s8 = "";
				if(s5 == null)
					s5 = "-";
				if(s5.trim().equalsIgnoreCase("0"))
					s8 = "Disabled";
				else
				if(s5.trim().equalsIgnoreCase("1"))
					s8 = "Enabled";
				else
					s8 = "-";
				String s9 = "";
				try
				{
					int i = Integer.parseInt(s6);
					ArrayList arraylist2 = new ArrayList();
					arraylist2.add("Pool based");
					arraylist2.add("IP forward");
					arraylist2.add("l2forward");
					arraylist2.add("Reject");
					arraylist2.add("Fastl4");
					arraylist2.add("Fasthttp");
					arraylist2.add("Stateless");
					arraylist2.add("dhcp-relay");
					arraylist2.add("Internal");
					if(i < 0 || i >= arraylist2.size())
						s9 = "-";
					else
						s9 = (String)arraylist2.get(i);
				}
				catch(Exception exception2)
				{
					s9 = "-";
					exception2.printStackTrace();
				}
				try
				{
					switch(Integer.parseInt(s3))
					{
					case 0:
						s3 = "Unknown";
						break;

					case 1:
						s3 = "IPV4";
						break;

					case 2:
						s3 = "IPV6";
						break;

					case 3:
						s3 = "IPV4z";
						break;

					case 4:
						s3 = "IPV6z";
						break;

					case 16:
						s3 = "DNS";
						break;
					}
				}
				catch(Exception exception1)
				{
					s3 = "-";
					exception1.printStackTrace();
				}
				ArrayList arraylist = new ArrayList();
				arraylist.add(s2);
				arraylist.add(s3);
				arraylist.add(s4);
				arraylist.add(s8);
				arraylist.add(s9);
				arraylist.add(s7);
				addNewMeasure(s1, arraylist);
			} while(true);
		}
		catch(Exception exception)
		{
			logToErrorFile("Error:", entity + ",error occur in the computeMeasure", exception.toString());
			exception.printStackTrace();
		}
	}

	private Hashtable getMeasure(String s)
	{
		Object obj = null;
		Object obj1 = null;
		Hashtable hashtable = new Hashtable();
		boolean flag = runSnmpCmdForOid(s);
		try
		{
			if(flag)
			{
				for(int i = 0; i < lhs.length; i++)
				{
					if(lhs[i].startsWith("."))
						continue;
					String s1 = lhs[i];
					String s2 = "";
					if(rhs[i] != null && rhs[i].trim().length() > 0)
						s2 = rhs[i];
					else
						s2 = "-";
					hashtable.put(s1, s2);
				}

			}
		}
		catch(Exception exception)
		{
			logToErrorFile("Error:", entity + ",error occur in the computeMeasure", exception.toString());
			exception.printStackTrace();
		}
		return hashtable;
	}
}
