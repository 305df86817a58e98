/*
 * Reports one status measure per member service, keyed by service name. computeMeasures reads two
 * SNMP columns through getMeasure: one maps row keys to service numbers, the other maps the same
 * row keys to status codes. Each service number becomes a name through the static serviceNameHash,
 * and the matching status, scaled, becomes that name's measure value.
 */
package unnamed;

import java.util.Hashtable;

class IbMemberServiceTest extends EgSnmpGenericTest
{
	/**
	 * Limits the empty-index error log to the first failing poll of this instance.
	 */
	boolean isFirst=true;
	private static final java.util.Hashtable serviceNameHash = new java.util.Hashtable();
	/**
	 * Hashtable compares keys by content, so these new String copies still match the strings read
	 * from SNMP.
	 */
	static
	{
		serviceNameHash.put(new String("1"),"dhcp");
		serviceNameHash.put(new String("2"),"dns");
		serviceNameHash.put(new String("3"),"ntp");
		serviceNameHash.put(new String("4"),"tftp");
		serviceNameHash.put(new String("5"),"http-file-dist");
		serviceNameHash.put(new String("6"),"ftp");
		serviceNameHash.put(new String("7"),"bloxtools-move");
		serviceNameHash.put(new String("8"),"bloxtools");
	}

	public IbMemberServiceTest(String args[])
	{
		super(args);
		setMeasureCount(1);
		snmpPortNo= getValueForParam("snmpPort");
		snmpVersion= getValueForParam("snmpVersion");
		community= getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(java.util.Hashtable tableargs)
	{

		try
		{
			String indexOid=".1.3.6.1.4.1.7779.3.1.1.2.1.9.1.1";
			String statusOid = ".1.3.6.1.4.1.7779.3.1.1.2.1.9.1.2";
			java.util.Hashtable indexList = getMeasure(indexOid);
			java.util.Hashtable statusList = getMeasure(statusOid);
			// With no index rows there is nothing to join. statusList is not checked here; a row
			// with no status falls to -5 below.
			if(indexList == null || indexList.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :","IbMemberServiceTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			java.util.Enumeration enumobj = indexList.keys();
			while(enumobj.hasMoreElements())
			{
				// Example: a row whose index value is "2" and whose status is "1" is added as
				// measure "dns" with 100.0.
				String index = (String)enumobj.nextElement();
				String tmpKey = (String)indexList.get(index);
				String key = getServiceName(tmpKey);
				// Service numbers not in serviceNameHash are skipped.
				if(key == null)
					continue;
				String value = (String)statusList.get(index);
				if (value == null || value.trim().length() == 0)
					value = "-5";
				if(value.equalsIgnoreCase("1"))  // working
					value = "100";
				else if(value.equalsIgnoreCase("3"))  // Warning
					value = "1";

				// Codes other than 1 and 3 pass through as numbers. Non-numeric text throws in new
				// Double, and the catch then ends the loop, dropping the remaining rows.
				java.util.ArrayList values = new java.util.ArrayList();
				values.add(new Double(value));
				addNewMeasure(key, values);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Builds a map from each left side not starting with '.' to its right side. The map is empty
	 * when the command fails, and a repeated left side keeps the later value.
	 */
	public Hashtable getMeasure(String onlyOneOid) {
		boolean res = runSnmpCmdForOid(onlyOneOid);
		System.err.println("result:"+res);
		java.util.Hashtable ht = new java.util.Hashtable();

		String var_name ="";
		String retVal="";
		try{
			if(res)
			{
				for(int i=0; i<lhs.length;i++)
				{
					if(!lhs[i].startsWith("."))
					{
						var_name=lhs[i];
						ht.put(lhs[i],rhs[i]);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error :","IbMemberServiceTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return(ht);
	}

	private String getServiceName(String key)
	{
		String retStr = null;
		try
		{
			if(key == null)
				return null;
			retStr = (String) serviceNameHash.get(key);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retStr;
	}

	private double getDoubleValue(String stVal)
	{
		double doubVal = -5;
		try
		{
			doubVal = Double.parseDouble(stVal);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return doubVal;
	}

}
