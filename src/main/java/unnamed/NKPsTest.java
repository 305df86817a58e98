/*
 * Builds one measure row per SNMP table row that has a name, each row holding two numbers taken
 * from the same row index of two other table columns. computeMeasures fetches the name column
 * first and stops with a log entry if it is empty, then fetches the two value columns. getMeasure
 * turns each SNMP walk into a map from row index to value by reading the inherited lhs and rhs
 * arrays right after runSnmpCmdForOid fills them. The map is read before the next SNMP call runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class NKPsTest extends EgSnmpGenericTest
{
	boolean isFirst = true;
	/**
	 * Matches the two values added to each row's list in computeMeasures.
	 */
	private static final int NKPSTEST_MEASURE = 2;

	public NKPsTest(String[] args)
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(NKPSTEST_MEASURE);
		isNewDynamicInfoTest = true;

	}

	@Override
	public void computeMeasures(Hashtable allProps)
	{
		try
		{
			Hashtable entityTable = getMeasure(".1.3.6.1.4.1.94.1.21.1.3.1.1.1");

			// Without names there are no descriptors to report, so the run records nothing.
			if (entityTable == null || entityTable.isEmpty() || entityTable.size() == 0)
			{
				logToErrorFile("Info:", entity + "," + "Error occur for get Info Value", targetHost);
				return;
			}
			
			Hashtable operTable = getMeasure(".1.3.6.1.4.1.94.1.21.1.3.1.1.3");
			Hashtable tempTable = getMeasure(".1.3.6.1.4.1.94.1.21.1.3.1.1.2");
			Enumeration e = entityTable.keys();
			
			// The loop only ends through the hasMoreElements break.
			while (e != null)
			{
				if (!e.hasMoreElements())
				{
					break;
				}
				String index = (String) e.nextElement();
				
				String entityName = (String) entityTable.get(index);
				
				String state = (String) operTable.get(index);
				
				String temperature = (String) tempTable.get(index);
				// An index with no usable name is skipped, so its state and temperature are never
				// reported.
				if (entityName == null || entityName.trim().length() == 0)
				{
					continue;
				}
				// For example, a name value of "1" becomes the descriptor "Powersupply-1".
				entityName = "Powersupply-" + entityName;
				// A missing or blank value becomes "-5" so that the Double constructor below gets
				// numeric text.
				if (state == null || state.trim().length() == 0)
				{
					state = "-5";
				}


				if (temperature == null || temperature.trim().length() == 0)
				{
					temperature = "-5";
				}

	
				// Only a trimmed value of exactly "3" is rewritten. For example, "3" becomes 0.0
				// while "1" stays 1.0.
				if(state.trim().equalsIgnoreCase("3"))
				{
					state="0";
				}
				if(temperature.trim().equalsIgnoreCase("3"))
				{
					temperature="0";
				}
				ArrayList tempList = new ArrayList();

				// Non-numeric text throws NumberFormatException here, and the outer catch logs it,
				// which also ends processing of any remaining rows.
				tempList.add(new Double(state));
				tempList.add(new Double(temperature));

				addNewMeasure(entityName, tempList);
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + "," + "Error occur in compute measure", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only output rows whose left side does not start with "." and maps that left side to
	 * its right side. An empty table comes back when the command reports no OID or when nothing
	 * matches.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean oidGiven = runSnmpCmdForOid(oid);
		Hashtable entityTable = new Hashtable();
		String strOut = "";
		String strErr = "";
		try
		{
			if (oidGiven)
			{
			    for (int i = 0; i < lhs.length; i++)
		            {
		       		if (!lhs[i].startsWith("."))
		       		{
	       	     			entityTable.put(lhs[i], rhs[i]);
		                }
		           }
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + "," + "Error occur in getmeasures", e.toString());
			e.printStackTrace();
		}
		return entityTable;
	}


	public static void main(String[] args)
	{
		String[] test = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity",
				"public" };

		NKPsTest MT = new NKPsTest(test);

		MT.computeMeasures(new Hashtable());

	}

}
