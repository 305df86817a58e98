/*
 * Reads a processor table over SNMP, labels each row by its processor type, and reports that row's
 * usage value as the first of four measures, with the other three fixed at -5. computeMeasures
 * fetches each column through getMeasure, joins the columns on the row index and stores the parsed
 * values in curhash; prevhash keeps the previous poll's map between calls. The first poll reports
 * every label, while later polls skip labels that were absent from the previous poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class FgFnProcessorTest extends EgSnmpGenericTest 
{
	public ArrayList currList = new ArrayList();
	public ArrayList prevList = new ArrayList();
	public Hashtable curhash = new Hashtable();
	public Hashtable prevhash = new Hashtable();

	public FgFnProcessorTest(String[] poArguments) 
	{
		super(poArguments);
		setMeasureCount(4);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashAttrs) 
	{
		try 
		{
			// Its result is not kept.
			getMeasure(".1.3.6.1.4.1.12356.101.4.4.2.1.1");
			Hashtable typeTable = getMeasure(".1.3.6.1.4.1.12356.101.4.4.2.1.4");
			Hashtable usageTable = getMeasure(".1.3.6.1.4.1.12356.101.4.4.2.1.2");
			Hashtable avgHashTable = getMeasure(".1.3.6.1.4.1.12356.101.4.4.2.1.6");
    			Hashtable maxHashTable = getMeasure(".1.3.6.1.4.1.12356.101.4.4.2.1.7");
	        Hashtable sessionTable = getMeasure(".1.3.6.1.4.1.12356.101.4.4.2.1.8");

			String sUsage = "", sAvg = "", sMax = "", sType = "", sSession = "";

			curhash = new Hashtable();
			// The type column drives the join: an index missing from the type table is ignored,
			// while one missing from another column leaves null for that value.
			Enumeration ids = typeTable.keys();
	
			while (ids.hasMoreElements()) 
			{
				String sIndex = (String) ids.nextElement();
				sType = (String) typeTable.get(sIndex);
				sUsage = (String) usageTable.get(sIndex);
				sAvg = (String) avgHashTable.get(sIndex);
				sMax = (String) maxHashTable.get(sIndex);
				sSession = (String) sessionTable.get(sIndex);

				// A type value matching none of the listed OIDs stays as its raw string and
				// becomes the key unchanged.
				if (sType.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.4.3.1")) 
				{
					sType = "Other";
				} else if (sType.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.4.3.2")) 
				{
					sType = "Intel processor";
				} else if (sType.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.4.3.3")) 
				{
					sType = "AMD processor";
				} else if (sType.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.4.3.4")) 
				{
					sType = "XLR processor";
				} else if (sType.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.4.3.5")) 
				{
					sType = "FortiSoc processor";
				} else if (sType.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.4.3.6")) 
				{
					sType = "NP2 security processor";
				} else if (sType.equalsIgnoreCase(".1.3.6.1.4.1.12356.101.4.4.3.7")) 
				{
					sType = "NP4 security processor";
				}

				currList = new ArrayList();
				// Average, maximum, session and usage values are stored here, but only the usage
				// value is reported below.
				currList.add(new Double(sAvg));
				// new Double on a null or non-numeric string throws; the outer catch then prints
				// the trace and nothing is reported for the whole poll.
				currList.add(new Double(sMax));
				currList.add(new Double(sSession));
				currList.add(new Double(sUsage));
				// Rows with the same type label overwrite each other, so only one row per label is
				// reported.
				curhash.put(sType, currList);
			}
	
			if (curhash != null && curhash.size() > 0) 
			{
				Enumeration enumhash = curhash.keys();
				while (enumhash.hasMoreElements()) 
				{
					String key = (String) enumhash.nextElement();
					if (prevhash != null && prevhash.size() > 0) 
					{
						List prevList = (List) prevhash.get(key);
						List currList = (List) curhash.get(key);
						// A label first seen after the previous poll is skipped now and reported
						// from the next poll on.
						if (prevList == null) {
							continue;
						}
						List value = new ArrayList();
	
						// Each key reports the usage stored in its own list; the other three
						// measures are always -5.
						value.add(currList.get(3));
						value.add(new Double(-5));
						value.add(new Double(-5));
						value.add(new Double(-5));
	
						System.out.println("[FgFnProcessorTest]  Key :" + key + "value===>" + value);
						addNewMeasure(key, value);
					} else 
					{
						// First poll with data: the same report as the branch above, since no
						// difference is computed in either branch.
						List value = new ArrayList();
						value.add(((List) curhash.get(key)).get(3));
						value.add(new Double(-5));
						value.add(new Double(-5));
						value.add(new Double(-5));
	
						System.out.println("[FgFnProcessorTest] key :" + key + "  value===>" + value);
						addNewMeasure(key, value);
					}
				}
				// Saved only when at least one row was read, so an empty type table keeps the
				// older baseline.
				prevhash = (Hashtable) curhash.clone();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns an empty table, not null, when the query fails; names starting with a dot are
	 * dropped and the rest map lhs names to the rhs values at the same position.
	 */
	public Hashtable getMeasure(String oid) 
	{
		boolean sFlag = false;
		sFlag = runSnmpCmdForOid(oid);
		Hashtable hashResult = new Hashtable();
		String key = "", value = "";
		if (sFlag) 
                        for (int i = 0; i < lhs.length; i++) 
                            {
				            if (!(lhs[i].startsWith("."))) 
		                         {
					           key = lhs[i];
				                   value = rhs[i];
                                                   hashResult.put(key, value);
			                  }
                           }
		return hashResult;
	}
}
