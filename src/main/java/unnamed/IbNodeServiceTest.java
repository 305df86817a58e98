/*
 * Reports one status measure per node component, such as disks, fans or power supplies, named from
 * a fixed table. computeMeasures reads an index column and a status column through getMeasure and
 * joins them on the shared row key. It names each row from serviceNameHash and adds its scaled
 * status with addNewMeasure. isFirst keeps the empty-reply error to one log entry per instance.
 */
package unnamed;

import java.util.Hashtable;

class IbNodeServiceTest extends EgSnmpGenericTest
{
	boolean isFirst=true;
	private static final java.util.Hashtable serviceNameHash = new java.util.Hashtable();
	/**
	 * Maps service numbers "9" through "56" to names. Any number outside this table is skipped in
	 * computeMeasures.
	 */
	static
	{
		serviceNameHash.put("9","node-status");
		serviceNameHash.put("10","disk-usage");
		serviceNameHash.put("11","enet-lan");
		serviceNameHash.put("12","enet-lan2");
		serviceNameHash.put("13","enet-ha");
		serviceNameHash.put("14","enet-mgmt");
		serviceNameHash.put("15","lcd");
		serviceNameHash.put("16","memory");
		serviceNameHash.put("17","replication");
		serviceNameHash.put("18","db-object");
		serviceNameHash.put("19","raid-summary");
		serviceNameHash.put("20","raid-disk1");
		serviceNameHash.put("21","raid-disk2");
		serviceNameHash.put("22","raid-disk3");
		serviceNameHash.put("23","raid-disk4");
		serviceNameHash.put("24","raid-disk5");
		serviceNameHash.put("25","raid-disk6");
		serviceNameHash.put("26","raid-disk7");
		serviceNameHash.put("27","raid-disk8");
		serviceNameHash.put("28","fan1");
		serviceNameHash.put("29","fan2");
		serviceNameHash.put("30","fan3");
		serviceNameHash.put("31","fan4");
		serviceNameHash.put("32","fan5");
		serviceNameHash.put("33","fan6");
		serviceNameHash.put("34","fan7");
		serviceNameHash.put("35","fan8");
		serviceNameHash.put("36","power-supply1");
		serviceNameHash.put("37","power-supply2");
		serviceNameHash.put("38","ntp-sync");
		serviceNameHash.put("39","cpu1-temp");
		serviceNameHash.put("40","cpu2-temp");
		serviceNameHash.put("41","sys-temp");
		serviceNameHash.put("42","raid-battery");
		serviceNameHash.put("43","cpu-usage");
		serviceNameHash.put("44","ospf");
		serviceNameHash.put("45","bgp");
		serviceNameHash.put("46","mgm-service");
		serviceNameHash.put("47","subgrid-conn");
		serviceNameHash.put("48","network-capacity");
		serviceNameHash.put("49","reporting");
		serviceNameHash.put("50","dns-cache-acceleration");
		serviceNameHash.put("51","ospf6");
		serviceNameHash.put("52","swap-usage");
		serviceNameHash.put("53","discovery-consolidator");
		serviceNameHash.put("54","discovery-collector");
		serviceNameHash.put("55","discovery-capacity");
		serviceNameHash.put("56","threat-protection");

	}

	public IbNodeServiceTest(String args[])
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
			String indexOid=".1.3.6.1.4.1.7779.3.1.1.2.1.10.1.1";
			String statusOid = ".1.3.6.1.4.1.7779.3.1.1.2.1.10.1.2";
			// Both columns are fetched before the check, each with its own runSnmpCmdForOid call,
			// so the two maps come from separate replies.
			java.util.Hashtable indexList = getMeasure(indexOid);
			java.util.Hashtable statusList = getMeasure(statusOid);
			// An empty index map ends the poll with no measures. Only the first such poll is
			// logged, since isFirst is never set back to true.
			if(indexList == null || indexList.size() == 0)
			{

				if(isFirst)
				{
					logToErrorFile("Error :","IbNodeServiceTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			// Hashtable keys come in no fixed order, so measures are added in an order that can
			// change between polls.
			java.util.Enumeration enumobj = indexList.keys();
			while(enumobj.hasMoreElements())
			{
				String index = (String)enumobj.nextElement();
				String tmpKey = (String)indexList.get(index);
				String key = getServiceName(tmpKey);
				// Rows whose index value is null or not in the table produce no measure.
				if(key == null)
					continue;
				String value = (String)statusList.get(index);
				if (value == null || value.trim().length() == 0)
					value = "-5";
				// Example: index value "16" with status "3" is added as "memory" with 1.0. Status
				// "2" stays 2.0, and an empty status gives -5.0.
				if(value.equalsIgnoreCase("1"))  // working
					value = "100";
				else if(value.equalsIgnoreCase("3"))  // Warning
					value = "1";

				java.util.ArrayList values = new java.util.ArrayList();
				// Non-numeric status text throws here. The outer catch then stops the loop, and
				// later rows are lost for this poll.
				values.add(new Double(value));
				addNewMeasure(key, values);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new map on every call, empty when the command fails. Entries come only from rows
	 * whose left side does not begin with '.'.
	 */
	public Hashtable getMeasure(String onlyOneOid) {
		boolean res = runSnmpCmdForOid(onlyOneOid);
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
			logToErrorFile("Error :","IbNodeServiceTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return(ht);
	}

	/**
	 * Returns null for a null key or for a number not in serviceNameHash.
	 */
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
