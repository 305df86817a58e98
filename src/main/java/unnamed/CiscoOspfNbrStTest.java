/*
 * Reads three columns of a per-neighbour SNMP table into hashtables keyed by row key. For each row
 * with an address, it reports two measures, the interface index and a remapped status, using the
 * address as the info name. getMeasures runs one walk and copies the shared lhs/rhs arrays into a
 * fresh table. getDoubleValue turns each text value into a number, with -5 standing for anything
 * missing or unparseable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CiscoOspfNbrStTest extends EgSnmpGenericTest
{

	/**
	 * Limits the no-neighbour message to the first empty poll of this instance; later empty polls
	 * return silently.
	 */
	private boolean isFirst = true;

	public CiscoOspfNbrStTest(String[] args)
	{
		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	/**
	 *Computes Measures
	 *@param ifaceselected Hashtable
	 */
	public void computeMeasures(Hashtable ifaceselected)
	{
		try
		{
			// The three tables are joined on the walk's row key, so a row missing from the index
			// or status walk gives null there, which getDoubleValue turns into -5.
			Hashtable nbrIpAddrHash = getMeasures(".1.3.6.1.2.1.14.10.1.3");
			Hashtable nbrIfIndexHash = getMeasures(".1.3.6.1.2.1.14.10.1.6");
			Hashtable nbrStatusHash = getMeasures(".1.3.6.1.2.1.14.10.1.9");

			if(nbrIpAddrHash == null || nbrIpAddrHash.size() == 0)
			{
				if (isFirst)
				{
					logToErrorFile("Info", "No OSPF Neighbor configured for ", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration enu = nbrIpAddrHash.keys();
			while(enu.hasMoreElements())
			{
				String nbrIpAddrKey = (String)enu.nextElement();
				String nbrIpAddr = (String)nbrIpAddrHash.get(nbrIpAddrKey);
				String nbrIndexValue = (String)nbrIfIndexHash.get(nbrIpAddrKey);
				String nbrStatusValue = (String)nbrStatusHash.get(nbrIpAddrKey);
				double nbrIfIndexActValue = getDoubleValue(nbrIndexValue);
				double nbrStatusActValue = getDoubleValue(nbrStatusValue);


				// Swaps status codes before reporting: 2 becomes 5, 3 becomes 4, 4 becomes 2 and 5
				// becomes 3. Any other value, including the -5 fallback, passes through unchanged.
				if (nbrStatusActValue == 2)
					nbrStatusActValue = 5;

				else if (nbrStatusActValue == 3)
					nbrStatusActValue = 4;

				else if (nbrStatusActValue == 4)
					nbrStatusActValue = 2;

				else if (nbrStatusActValue == 5)
					nbrStatusActValue = 3;

				// Element 0 is the interface index and element 1 the status, matching the two
				// measures set in the constructor.
				ArrayList valueList = new ArrayList();
				valueList.add(new Double(nbrIfIndexActValue));
				valueList.add(new Double(nbrStatusActValue));
				System.out.println(entity+" Info :"+nbrIpAddr +" MeasureList :"+valueList);
				addNewMeasure(nbrIpAddr,valueList);
			}
		}catch (Exception ex)
		{
			logToErrorFile("Exception :", "CiscoOspfNbrStTest Exception occured in computeMeasures() for ", targetHost);
		}
	}
	/**
	 *getDoubleValue converts to double value from string
	 *@param strValue String
	 *@return double
	 */
	private double getDoubleValue(String strValue)
	{
		double doubleValue = -5;
		try
		{
			// Null or blank text gives -5 without parsing, text such as "3" gives 3.0, and text
			// that fails to parse is logged and also gives -5.
			doubleValue =(strValue != null && strValue.trim().length() > 0)? Double.parseDouble(strValue):-5;
		}catch (Exception ee)
		{
			logToErrorFile("Exception :", "CiscoOspfNbrStTest Exception occured in getDoubleValue() for "+targetHost, ee.toString());
			doubleValue = -5;
		}
		return doubleValue;
	}
	/**
	 *getMeasures collects the values of the given OID.
	 *@param oid String
	 *@return Hashtable
	 */
	private Hashtable getMeasures(String oid)
	{
		Hashtable htTemp = new Hashtable();
		try
		{
			String key = "";
			boolean isRunSnmp = runSnmpCmdForOid(oid);

			if(isRunSnmp)
			{
				for(int esi=0; esi<lhs.length; esi++)
				{
					key = lhs[esi].trim();

					if(rhs[esi] != null && rhs[esi].trim().length() > 0)
						htTemp.put(key, rhs[esi].trim());
					else
						htTemp.put(key, "-5");
				}
			}
		}catch (Exception e)
		{
			logToErrorFile("Exception :", "CiscoOspfNbrStTest Exception occured in getMeasures() for "+targetHost, e.toString());
		}
		return htTemp;
	}
}
