/*
 * Polls four SNMP port-information columns and reports four status codes per port as dynamic
 * measures. Each code is parsed as an integer, folded into a few buckets and sent as a Double. No
 * state is kept between polls, so every poll reports values directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBSmaPortTest extends EgSnmpGenericTest
{
	/**
	 * Keeps the empty-state-table error to one log entry per instance.
	 */
	boolean isFirst = true;

	public IBSmaPortTest(String args[])
	{
		super(args);
		setMeasureCount(4);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable testParams)
	{
		try
		{
			//SMA port info columns
			Hashtable smaStateTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.5.1.1.6");
			Hashtable smaPhysStateTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.5.1.1.7");
			Hashtable smaActiveLinkSpeedTable = getMeasure(".1.3.6.1.4.1.42.2.135.2.2.5.1.1.10");
			Hashtable smaActiveLinkWidthTable =getMeasure(".1.3.6.1.4.1.42.2.135.2.2.5.1.1.12");

			// The state column alone decides whether the poll runs and which ports are enumerated.
			if(smaStateTable == null || smaStateTable.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :","IBSmaPortTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration smaEnum = smaStateTable.keys();
			while(smaEnum.hasMoreElements())
			{
				String oid = (String)smaEnum.nextElement();
				// The label is the text after the last dot of the row key, e.g. "1.3" gives "Port
				// 3".
				String portno = "Port " + oid.substring(oid.lastIndexOf(".")+1);

				String state = (String)smaStateTable.get(oid);
				String phyState = (String)smaPhysStateTable.get(oid);
				String activeLinkSpeed = (String)smaActiveLinkSpeedTable.get(oid);
				String activeLinkWidth = (String)smaActiveLinkWidthTable.get(oid);

				if(state != null && state.trim().length() != 0)
				{
					// Non-integer text makes Integer.parseInt throw, which ends the poll in the
					// catch and leaves the remaining ports unreported. Values 5 to 15 become 5,
					// values above 15 become 100, and others such as 2 pass through.
					int tempState = Integer.parseInt(state);
					if(tempState >= 5 && tempState <=15)
					{
						state = "5";
					}
					if(tempState > 15)
					{
						state = "100";
					}
				}
				else
					state = "-5";

				if(phyState != null && phyState.trim().length() != 0)
				{
					int tempphyState = Integer.parseInt(phyState);
					// Values 8 to 15 become 8 and values above 15 become 100; e.g. 5 is kept.
					if(tempphyState >= 8 && tempphyState <=15)
					{
						phyState = "8";
					}
					if(tempphyState > 15)
					{
						phyState = "100";
					}
				}
				else
					phyState = "-5";

				if(activeLinkSpeed != null && activeLinkSpeed.trim().length() != 0)
				{
					int tempLinkSpeed = Integer.parseInt(activeLinkSpeed);
					// 0, 3 and 5 to 15 become 5, and values above 15 become 100; e.g. 4 is kept.
					if((tempLinkSpeed >= 5 && tempLinkSpeed <=15) || tempLinkSpeed == 3 || tempLinkSpeed == 0)
					{
						activeLinkSpeed = "5";
					}
					if(tempLinkSpeed > 15)
					{
						activeLinkSpeed = "100";
					}
				}
				else
					activeLinkSpeed = "-5";

				if(activeLinkWidth != null && activeLinkWidth.trim().length() != 0)
				{
					int tempLinkWidth =	Integer.parseInt(activeLinkWidth);
					// 0 and 6 to 15 become 6; there is no rule for larger values, so 20 stays 20.
					if((tempLinkWidth >= 6 && tempLinkWidth <=15) || tempLinkWidth == 0)
					{
						activeLinkWidth = "6";
					}
				}
				else
					activeLinkWidth = "-5";

				ArrayList params = new ArrayList();
				// Measure order: state, physical state, link speed, link width; a missing value is
				// "-5" and parses to -5.0.
				params.add(new Double(getDoubleValue(state)));
				params.add(new Double(getDoubleValue(phyState)));
				params.add(new Double(getDoubleValue(activeLinkSpeed)));
				params.add(new Double(getDoubleValue(activeLinkWidth)));

				addNewMeasure(portno,params);
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Description :","IBSmaPortTest error occured in getMeasure",e.toString());
		}
	}

	/**
	 * Runs one column walk and copies the inherited lhs and rhs arrays into a table, skipping keys
	 * that start with "."; it returns an empty table on failure.
	 */
	public Hashtable getMeasure(String OID)
	{
		boolean val = runSnmpCmdForOid(OID);
		Hashtable targetsTable = new Hashtable();
		String key = "";
		String value = "";
		try
		{
			if(val)
			{
				for(int i =0; i< lhs.length;i++)
				{
					if(!lhs[i].startsWith("."))
						targetsTable.put(lhs[i],rhs[i]);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :","IBSmaPortTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return targetsTable;
	}

	/**
	 * Returns the parsed double, or -5 when parsing fails.
	 */
	private double getDoubleValue(String valueStr)
	{
		double valueNum = -5;
		try
		{
			valueNum = Double.parseDouble(valueStr);
		}
		catch(Exception e)
		{
			System.out.println(entity+"Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return valueNum;
	}
}
