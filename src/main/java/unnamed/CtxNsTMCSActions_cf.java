/*
 * Reports each context switch action under the current reporting name as one measure holding its
 * target virtual server and target expression, each shown as "-" when null or empty.
 * computeMeasures calls the inherited collectMetrics() first, then reads csActionsHash by
 * reportingName. An exception at any step sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contextual Plug-in for collecting the configuration information related to
 * Citrix Context Switch Actions in NetScaler system.
 */
public class CtxNsTMCSActions_cf extends CtxNsConfigTestBase
{
	// dataMap -> {actionName : [targetVServer, targetVServerExpr]}

	/**
	 * Initialize the class variables
	 * 
	 * @param config Contains all configuration parameters
	 */
	public CtxNsTMCSActions_cf(String[] config)
	{
		super(config);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable dataMap)
	{
		try
		{
			collectMetrics();
			Hashtable curRows = null;
			if (csActionsHash != null && csActionsHash.containsKey(reportingName))
				curRows = (Hashtable) csActionsHash.get(reportingName);
			// A missing reporting name and an empty table are treated alike: a console note is
			// printed and no measures are added.
			if (curRows == null || curRows.size() == 0)
			{
				System.out.println("[" + entity + "] csActionHash is null or csActionHash Size is zero, So return!");
				return;
			}

			// Formatting the collected Context Switch Actions configuration information.
			String actionName = null, targetVServer = null, targetVServerExpr = null;
			Iterator itr = curRows.keySet().iterator();
			while (itr.hasNext())
			{
				actionName = (String) itr.next();
				ArrayList row = (ArrayList) curRows.get(actionName);
				// Rows with fewer than two entries are skipped. A non-String entry throws
				// ClassCastException, which aborts the remaining rows through the catch below.
				if (row != null && row.size() >= 2)
				{
					targetVServer = (String) row.get(0);
					targetVServerExpr = (String) row.get(1);

					if (targetVServer == null || targetVServer.length() <= 0)
						targetVServer = "-";
					if (targetVServerExpr == null || targetVServerExpr.length() <= 0)
						targetVServerExpr = "-";

					ArrayList currentRowInfo = new ArrayList();
					currentRowInfo.add(targetVServer);
					currentRowInfo.add(targetVServerExpr);

					addNewMeasure(actionName, currentRowInfo);
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
			configError = true;
		}
	}

	/**
	 * Runs one standalone pass with the arguments as config and an empty map.
	 */
	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		CtxNsTMCSActions_cf inst = new CtxNsTMCSActions_cf(args);
		inst.computeMeasures(ht);
	}
}
