package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contextual Plug-in for collecting the configuration information related to
 * DNS Ipv6 Address Records in NetScaler system.
 */
public class CtxNsTMDNSAAAARecord_cf extends CtxNsConfigTestBase
{
	// dataMap -> {hostName :[ipv6Address, ttl, type, zone]}

	/**
	 * Initialize the class variables
	 * 
	 * @param config Contains all configuration parameters
	 */
	public CtxNsTMDNSAAAARecord_cf(String[] config)
	{
		super(config);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Collect the metrics related to NS DNS AAAA records and report as measures
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable dataMap)
	{
		try
		{
			collectMetrics();
			Hashtable curRows = null;
			// Only records grouped under this reporting name are used.
			if (dnsAAAARecordsHash != null && dnsAAAARecordsHash.containsKey(reportingName))
				curRows = (Hashtable) dnsAAAARecordsHash.get(reportingName);
			// No records means an early return that leaves configError unchanged.
			if (curRows == null || curRows.size() == 0)
			{
				System.out
						.println("[" + entity + "] aaaaRecordsHash is null or aaaaRecordsHash Size is zero, So return!");
				return;
			}
			// Formatting the collected DNS AAAA records information.
			Long value2 = null;
			String value1 = null, value3 = null, value4 = null, hName = null;

			Iterator itr = curRows.keySet().iterator();
			while (itr.hasNext())
			{
				hName = (String) itr.next();
				ArrayList row = (ArrayList) curRows.get(hName);
				// Rows need four cells (ipv6Address, ttl, type, zone); shorter ones are skipped.
				if (row != null && row.size() >= 4)
				{
					value1 = (String) row.get(0);
					// The ttl must be a Long, and any other type throws and aborts the remaining
					// rows.
					value2 = (Long) row.get(1);
					value3 = (String) row.get(2);
					value4 = (String) row.get(3);

					if (value1 == null || value1.length() <= 0)
						value1 = "-";
					String strValue2 = "-";
					// A negative or missing ttl is shown as "-". For example, 300 gives "300".
					if (value2 != null && value2 >= 0)
						strValue2 = value2 + "";
					if (value3 == null || value3.length() <= 0)
						value3 = "-";
					if (value4 == null || value4.length() <= 0)
						value4 = "-";

					// The order matches the dataMap comment, keyed by host name.
					ArrayList currentRowInfo = new ArrayList();
					currentRowInfo.add(value1);
					currentRowInfo.add(strValue2);
					currentRowInfo.add(value3);
					currentRowInfo.add(value4);

					addNewMeasure(hName, currentRowInfo);
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception ends the loop and sets configError.
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
			configError = true;
		}
	}

	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		CtxNsTMDNSAAAARecord_cf inst = new CtxNsTMDNSAAAARecord_cf(args);
		inst.computeMeasures(ht);
	}
}
