package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contextual Plug-in for collecting the configuration information related to
 * DNS MX Records in NetScaler system.
 */
public class CtxNsTMDNSMXRecord_cf extends CtxNsConfigTestBase
{

	// dataMap -> {hostName : [text, number, text, number]}

	/**
	 * Initialize the class variables
	 * 
	 * @param config Contains all configuration parameters
	 */
	public CtxNsTMDNSMXRecord_cf(String[] config)
	{
		super(config);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Collect the metrics related to NS Mail Exchanger(MX) records and report as
	 * measures
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable dataMap)
	{
		try
		{
			collectMetrics();
			Hashtable curRows = null;
			// Records are looked up by reporting name.
			if (dnsMXRecordsHash != null && dnsMXRecordsHash.containsKey(reportingName))
				curRows = (Hashtable) dnsMXRecordsHash.get(reportingName);
			// No records means an early return without flagging an error.
			if (curRows == null || curRows.size() == 0)
			{
				System.out.println("[" + entity + "] mxRecordsHash is null or mxRecordsHash Size is zero, So return!");
				return;
			}
			// Formatting the collected Mail Exchange(MX) records information.
			Long value2 = null, value4 = null;
			String value1 = null, value3 = null, hName = null;

			Iterator j = curRows.keySet().iterator();
			while (j.hasNext())
			{
				hName = (String) j.next();
				ArrayList rowMX = (ArrayList) curRows.get(hName);
				// Four cells are required; rows with fewer are skipped silently.
				if (rowMX != null && rowMX.size() >= 4)
				{
					value1 = (String) rowMX.get(0);
					// Cells 1 and 3 must be Longs, and cells 0 and 2 Strings; a mismatch throws
					// and aborts the loop.
					value2 = (Long) rowMX.get(1);
					value3 = (String) rowMX.get(2);
					value4 = (Long) rowMX.get(3);

					if (value1 == null || value1.length() <= 0)
						value1 = "-";
					String strValue2 = "-";
					// A negative or null number is shown as "-". For example, 10 gives "10".
					if (value2 != null && value2 >= 0)
						strValue2 = value2 + "";
					if (value3 == null || value3.length() <= 0)
						value3 = "-";
					String strValue4 = "-";
					// The second numeric cell follows the same rule: a value below zero or null
					// becomes "-".
					if (value4 != null && value4 >= 0)
						strValue4 = value4 + "";

					// The order follows the dataMap comment: text, number, text, number.
					ArrayList currentRowInfo = new ArrayList();
					currentRowInfo.add(value1);
					currentRowInfo.add(strValue2);
					currentRowInfo.add(value3);
					currentRowInfo.add(strValue4);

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
		CtxNsTMDNSMXRecord_cf inst = new CtxNsTMDNSMXRecord_cf(args);
		inst.computeMeasures(ht);
	}
}
