package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contextual Plug-in for collecting the configuration information related to
 * DNS NS Records in NetScaler system.
 * 
 */
public class CtxNsTMDNSNSRecord_cf extends CtxNsConfigTestBase
{

	// dataMap-> {domain : [text, number, text]}

	/**
	 * Initialize the class variables
	 * 
	 * @param config Contains all configuration parameters
	 */
	public CtxNsTMDNSNSRecord_cf(String[] config)
	{
		super(config);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Collect the metrics related to NS DNS NS records and report as measures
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
			if (dnsNSRecordsHash != null && dnsNSRecordsHash.containsKey(reportingName))
				curRows = (Hashtable) dnsNSRecordsHash.get(reportingName);
			// An empty or missing group returns without measures and leaves configError unchanged.
			if (curRows == null || curRows.size() == 0)
			{
				System.out.println("[" + entity + "] nsRecordsHash is null or nsRecordsHash Size is zero, So return!");
				return;
			}

			// Formatting the collected DNS NS records information.
			Long value2 = null;
			String value1 = null, value3 = null, hName = null;

			Iterator j = curRows.keySet().iterator();
			while (j.hasNext())
			{
				hName = (String) j.next();
				ArrayList rowMX = (ArrayList) curRows.get(hName);
				// Three cells are required; shorter rows are skipped without error.
				if (rowMX != null && rowMX.size() >= 3)
				{
					value1 = (String) rowMX.get(0);
					// The middle cell must be a Long, or the cast throws and the loop ends.
					value2 = (Long) rowMX.get(1);
					value3 = (String) rowMX.get(2);

					if (value1 == null || value1.length() <= 0)
						value1 = "-";
					String strValue2 = "-";
					// A null or negative number is reported as "-", and zero as "0".
					if (value2 != null && value2 >= 0)
						strValue2 = value2 + "";
					if (value3 == null || value3.length() <= 0)
						value3 = "-";

					// The order follows the dataMap comment (text, number, text), keyed by domain.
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
		CtxNsTMDNSNSRecord_cf inst = new CtxNsTMDNSNSRecord_cf(args);
		inst.computeMeasures(ht);
	}
}
