package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contextual Plug-in for collecting the configuration information related to
 * Citrix Context Switch Policies in NetScaler system.
 */
public class CtxNsTMCSPolicies_cf extends CtxNsConfigTestBase
{

	// dataMap -> {policyName : [rule, action, logAction, targetLbVserver,
	// hits]}

	/**
	 * Initialize the class variables
	 * 
	 * @param config Contains all configuration parameters
	 */
	public CtxNsTMCSPolicies_cf(String[] config)
	{
		super(config);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Collect the metrics related to NS CS Policies and report as measures
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable dataMap)
	{
		try
		{
			collectMetrics();
			Hashtable curRows = null;
			// Only rows stored under this reporting name are considered.
			if (csPoliciesHash != null && csPoliciesHash.containsKey(reportingName))
				curRows = (Hashtable) csPoliciesHash.get(reportingName);
			// An absent or empty group adds nothing and flags no error.
			if (curRows == null || curRows.size() == 0)
			{
				System.out.println("[" + entity + "] csPolicyHash is null or csPolicyHash Size is zero, So return!");
				return;
			}

			// Formatting the collected Context Switch Policies configuration information.
			String policyName = null, rule = null, action = null, logAction = null, targetLbVserver = null, hits = null;
			Iterator itr = curRows.keySet().iterator();
			while (itr.hasNext())
			{
				policyName = (String) itr.next();
				ArrayList row = (ArrayList) curRows.get(policyName);
				// Rows with fewer than five cells are skipped without notice.
				if (row != null && row.size() >= 5)
				{
					rule = (String) row.get(0);
					action = (String) row.get(1);
					logAction = (String) row.get(2);
					targetLbVserver = (String) row.get(3);
					// Hits arrive here as text, not as a number, so they are not checked for
					// negatives the way the numeric columns are.
					hits = (String) row.get(4);

					if (rule == null || rule.length() <= 0)
						rule = "-";
					if (action == null || action.length() <= 0)
						action = "-";
					if (logAction == null || logAction.length() <= 0)
						logAction = "-";
					if (targetLbVserver == null || targetLbVserver.length() <= 0)
						targetLbVserver = "-";
					if (hits == null || hits.length() <= 0)
						hits = "-";

					// The column order must match the dataMap comment: rule, action, logAction,
					// targetLbVserver, hits.
					ArrayList currentRowInfo = new ArrayList();
					currentRowInfo.add(rule);
					currentRowInfo.add(action);
					currentRowInfo.add(logAction);
					currentRowInfo.add(targetLbVserver);
					currentRowInfo.add(hits);

					addNewMeasure(policyName, currentRowInfo);
				}
			}
		}
		catch (Exception ex)
		{
			// A failure such as a non-String cell aborts the loop and sets configError.
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
			configError = true;
		}
	}

	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		CtxNsTMCSPolicies_cf inst = new CtxNsTMCSPolicies_cf(args);
		inst.computeMeasures(ht);
	}
}
