package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contextual Plug-in for collecting the configuration information related to
 * Citrix Context Switch Policy Labels in NetScaler system.
 * 
 */
public class CtxNsTMCSPLabels_cf extends CtxNsConfigTestBase
{
	// dataMap -> {policyLabelName: [transport]}

	/**
	 * Initialize the class variables
	 * 
	 * @param config Contains all configuration parameters
	 */
	public CtxNsTMCSPLabels_cf(String[] config)
	{
		super(config);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Collect the metrics related to NS CS Policy labels and report as measures
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable dataMap)
	{
		try
		{
			collectMetrics();
			Hashtable curRows = null;
			// Only the group for this reporting name is formatted.
			if (csPolicyLabelsHash != null && csPolicyLabelsHash.containsKey(reportingName))
				curRows = (Hashtable) csPolicyLabelsHash.get(reportingName);
			// No rows means an early return that adds no measures and leaves configError
			// unchanged.
			if (curRows == null || curRows.size() == 0)
			{
				System.out.println("[" + entity
						+ "] csPolicyLabelHash is null or csPolicyLabelHash Size is zero, So return!");
				return;
			}
			// Formatting the collected Context Switch Policy Labels configuration
			// information.
			String policyLabelName = null, transport = null;
			Iterator itr = curRows.keySet().iterator();
			while (itr.hasNext())
			{
				policyLabelName = (String) itr.next();
				ArrayList row = (ArrayList) curRows.get(policyLabelName);
				// Extra cells after the first are ignored, and empty rows are skipped.
				if (row != null && row.size() >= 1)
				{
					transport = (String) row.get(0);
					// A null or empty transport is reported as "-".
					if (transport == null || transport.length() <= 0)
						transport = "-";

					ArrayList currentRowInfo = new ArrayList();
					currentRowInfo.add(transport);

					// The label name is the key for the measure.
					addNewMeasure(policyLabelName, currentRowInfo);
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception ends processing and sets configError.
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
			configError = true;
		}
	}

	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		CtxNsTMCSPLabels_cf inst = new CtxNsTMCSPLabels_cf(args);
		inst.computeMeasures(ht);
	}
}
