package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contextual Plug-in for collecting the configuration information related to
 * DNS Address Records in NetScaler system.
 * 
 */
public class CtxNsTMDNSAddRecord_cf extends CtxNsConfigTestBase
{
	// dataMap -> {hostName :[ip, ttl, type]}

	/**
	 * Initialize the class variables
	 * 
	 * @param config Contains all configuration parameters
	 */
	public CtxNsTMDNSAddRecord_cf(String[] config)
	{
		super(config);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Collect the metrics related to NS DNS Address records and report as measures
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable dataMap)
	{
		try
		{
			collectMetrics();
			Hashtable curRows = null;
			// Only records under this reporting name are formatted.
			if (dnsAddrRecordsHash != null && dnsAddrRecordsHash.containsKey(reportingName))
				curRows = (Hashtable) dnsAddrRecordsHash.get(reportingName);
			// An empty or missing group adds nothing and does not set configError.
			if (curRows == null || curRows.size() == 0)
			{
				System.out
						.println("[" + entity + "] addrRecordsHash is null or addrRecordsHash Size is zero, So return!");
				return;
			}
			// Formatting the collected DNS Address records.
			Long value2 = null;
			String value1 = null, value3 = null, hName = null;

			Iterator itr = curRows.keySet().iterator();
			while (itr.hasNext())
			{
				hName = (String) itr.next();
				ArrayList row = (ArrayList) curRows.get(hName);
				// Three cells (ip, ttl, type) are required; shorter rows are skipped silently.
				if (row != null && row.size() >= 3)
				{
					value1 = (String) row.get(0);
					// The ttl cell must be a Long, or the cast throws and the remaining rows are
					// dropped.
					value2 = (Long) row.get(1);
					value3 = (String) row.get(2);

					if (value1 == null || value1.length() <= 0)
						value1 = "-";
					String strValue2 = "-";
					// A null or negative ttl is shown as "-", and zero is shown as "0".
					if (value2 != null && value2 >= 0)
						strValue2 = value2 + "";
					if (value3 == null || value3.length() <= 0)
						value3 = "-";

					// The column order follows the dataMap comment: ip, ttl, type.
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
			// Any exception stops processing and sets configError.
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
			configError = true;
		}
	}

	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		CtxNsTMDNSAddRecord_cf inst = new CtxNsTMDNSAddRecord_cf(args);
		inst.computeMeasures(ht);
	}
}
