package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contextual Plug-in for collecting the configuration information related to
 * DNS CNAME Records in NetScaler system.
 * 
 */
public class CtxNsTMDNSCRecord_cf extends CtxNsConfigTestBase
{
	// dataMap -> {hostName :[alias, ttl, type]}

	/**
	 * Initialize the class variables
	 * 
	 * @param config Contains all configuration parameters
	 */
	public CtxNsTMDNSCRecord_cf(String[] config)
	{
		super(config);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Collect the metrics related to NS DNS Canonical records and report as measures
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable dataMap)
	{
		try
		{
			collectMetrics();
			Hashtable curRows = null;
			// Only the group for this reporting name is used.
			if (dnsCanonicalRecordsHash != null && dnsCanonicalRecordsHash.containsKey(reportingName))
				curRows = (Hashtable) dnsCanonicalRecordsHash.get(reportingName);
			// An early return here adds no measures and leaves configError unchanged.
			if (curRows == null || curRows.size() == 0)
			{
				System.out.println("[" + entity
						+ "] canonicalRecordsHash is null or canonicalRecordsHash Size is zero, So return!");
				return;
			}
			// Formatting the collected DNS Canonical records information.
			Long value2 = null;
			String value1 = null, value3 = null, hName = null;

			Iterator itr = curRows.keySet().iterator();
			while (itr.hasNext())
			{
				hName = (String) itr.next();
				ArrayList row = (ArrayList) curRows.get(hName);
				// Rows need alias, ttl and type; rows with fewer than three cells are skipped.
				if (row != null && row.size() >= 3)
				{
					value1 = (String) row.get(0);
					// The ttl must be a Long, since any other type throws and ends the loop.
					value2 = (Long) row.get(1);
					value3 = (String) row.get(2);

					if (value1 == null || value1.length() <= 0)
						value1 = "-";
					String strValue2 = "-";
					// A missing or negative ttl becomes "-".
					if (value2 != null && value2 >= 0)
						strValue2 = value2 + "";
					if (value3 == null || value3.length() <= 0)
						value3 = "-";

					// Columns are in dataMap order (alias, ttl, type), keyed by host name.
					ArrayList currentRowInfo = new ArrayList();
					currentRowInfo.add(value1);
					currentRowInfo.add(strValue2);
					currentRowInfo.add(value3);

					addNewMeasure(hName, currentRowInfo);
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception aborts the remaining rows and sets configError.
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
			configError = true;
		}
	}

	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		CtxNsTMDNSCRecord_cf inst = new CtxNsTMDNSCRecord_cf(args);
		inst.computeMeasures(ht);
	}
}
