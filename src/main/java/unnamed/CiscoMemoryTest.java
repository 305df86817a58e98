package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class CiscoMemoryTest extends EgSnmpTest
{
	// Set OID's to check here
	private String memPoolNames = ".1.3.6.1.4.1.9.9.48.1.1.1.2";
	/**
	 * Entries from this column only count as usable when their value is "1"; others are dropped
	 * from the pool table.
	 */
	private String validMemPoolNames = ".1.3.6.1.4.1.9.9.48.1.1.1.4";
	private String memPoolUsed = ".1.3.6.1.4.1.9.9.48.1.1.1.5";
	private String memPoolFree = ".1.3.6.1.4.1.9.9.48.1.1.1.6";

	// Indexes into the result set
	private int pctMemoryUsedIndex = 0;
	private int memUsedIndex = 1;
	private int memFreeIndex = 2;

	private double pctMemoryUsed = 0.0;
	private double memUsed = 0.0;
	private double memFree = 0.0;

	/**
	 * With a counter that wraps at 12, discovery runs on the first poll and then once every 12
	 * polls.
	 */
	private int reDiscoveryCount = 12; // Re-discover memory pool names every 12th poll
	private int reRun = 0;

	private Hashtable validMemoryPoolNames;
	private Hashtable memoryUsed;
	private Hashtable memoryFree;

	/**
	 * Shared by all instances, so only the first instance looks up the measure labels; later ones
	 * reuse the static count.
	 */
	public static boolean ft = true;
	private static int numMeasures = 1;

	public CiscoMemoryTest(String[] args)
	{
		super(args);

		if (ft)
		{
			ft = false;

			EgThresholdInfo threshInfo = new EgThresholdInfo("agent");
			String[] measLabels = threshInfo.getMeasurementsForTest("CiscoMemoryTest");

			if(measLabels != null)
				numMeasures = measLabels.length;

			threshInfo = null;
		}

		// When no labels come back the count stays at 1, so only the percentage column is filled.
		numOutputFields = numMeasures;
	}

	public static void main(String[] args)
	{
		CiscoMemoryTest thisTest = new CiscoMemoryTest(args);
		thisTest.executeTest();
	}

	public boolean executeTest()
	{
		String memName = null;
		String thisKey = null;
		Enumeration keys;

		// Initialize things
		initTest();

		// If it's time
		if(reRun == 0)
		{
			// Find out which memory pool names are actually available at this host
			findValidMemoryPools();
		}

		// Only do the below if valid mem pools were found
		if((validMemoryPoolNames == null) || (validMemoryPoolNames.size() == 0))
		{
			// Results are still pushed with no pools, and the counter is reset so discovery is
			// tried again next poll.
			updateAllResultSets();
			reRun = 0;
			return true;
		}

		// The counter is advanced only after pools are known, so a run with no pools never counts
		// toward the 12.
		reRun++;
		if(reRun >= reDiscoveryCount)
			reRun = 0;

		// Set up and get the rest of the OID's we need to get
		findMemoryUsed();
		findMemoryFree();

		double pctMemoryUsed;

		// Now compute the memory usage for each valid memory pool.
		keys = validMemoryPoolNames.keys();

		while(keys.hasMoreElements())
		{
			thisKey = (String)keys.nextElement();

			memName = (String)validMemoryPoolNames.get(thisKey);

			// Make sure this pool was in the list we got from the snmp query
			if(memoryUsed.containsKey(thisKey) && memoryFree.containsKey(thisKey))
			{
				// Used and free values are SNMP strings; a non-numeric value throws here and is
				// not caught in this method.
				double thisMemUsed = Double.parseDouble((String)memoryUsed.get(thisKey));
				double thisMemFree = Double.parseDouble((String)memoryFree.get(thisKey));

				// Convert to MB
				double memUsed = thisMemUsed / (1024 * 1024);
				double memFree = thisMemFree / (1024 * 1024);
				
				// Guarding against a zero total avoids NaN; for example 3 used and 1 free give 75
				// percent.
				if((thisMemUsed + thisMemFree) == 0.0)
					pctMemoryUsed = 0;
				else
					pctMemoryUsed = (thisMemUsed * 100.0) / (thisMemUsed + thisMemFree);

				// The key is built from the pool name rather than its index, so two pools with the
				// same name share one row.
				String measureKey = siteName + siteAndInfoSeparator + infoFieldSeparator + memName;
				addValueToResultSet(measureKey, pctMemoryUsedIndex, pctMemoryUsed); // Always add pct memory used
				if(numOutputFields > 1) // If a second threshold (memory used) is defined - add the value
					addValueToResultSet(measureKey, memUsedIndex, memUsed);
				addValueToResultSet(measureKey, memFreeIndex, memFree); // Always add MemFree
			}
		}

		// Clear out objects
		memoryUsed = null;
		memoryFree = null;

		updateAllResultSets();

		return true;
	}

	// Get all of the memory names and keep only the valid ones.
	public void findValidMemoryPools()
	{
		// Pool names are keyed by the SNMP index, and that same key is used to join the used and
		// free tables.
		validMemoryPoolNames = new Hashtable();

		if(runSnmpCmdForOid(memPoolNames))
			for(int i = 0; i < lhs.length; i++)
				validMemoryPoolNames.put((Object)lhs[i], (Object)rhs[i]);
		else
			return; // nothing to check

		// Now check that each one is valid
		if(runSnmpCmdForOid(validMemPoolNames))
		{
			for(int i = 0; i < lhs.length; i++)
			{
				// If one is valid, its value with be 1
				if(!(rhs[i].equals("1")))
					validMemoryPoolNames.remove(lhs[i]);
			}
		}
	}

	public void findMemoryUsed()
	{
		// Get the amount of memory currently used by each pool
		memoryUsed = new Hashtable();

		if(runSnmpCmdForOid(memPoolUsed))
			for(int i = 0; i < lhs.length; i++)
				memoryUsed.put((Object)lhs[i], (Object)rhs[i]);
	}

	public void findMemoryFree()
	{
		// Get the amount of memory currently free in each pool
		memoryFree = new Hashtable();

		if(runSnmpCmdForOid(memPoolFree))
			for(int i = 0; i < lhs.length; i++)
				memoryFree.put((Object)lhs[i], (Object)rhs[i]);
	}
}
