/*
 * Turns the TACACS policy records found under reportingName in authTacacsPoliciesHash into one
 * two-column row per record key, after collectMetrics() has run. Each record must hold at least
 * two Strings, a name and a rule, and null or empty values become "-". A missing or empty table
 * returns with no rows. Any exception sets configError and stops the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Metrics classes for CtxNsAuthTacacsPolicy
 *
 */
public class CtxNsAuthTacacsPolicy_cf extends CtxNsConfigTestBase
{
	/**
	 * Constructor for CtxNsAuthTacacsPolicy_cf
	 *
	 * @param args
	 *            starting arguments
	 */
	public CtxNsAuthTacacsPolicy_cf(String[] args)
	{
		super(args);
		super.setMeasureCount(measureCount);
		super.setConfigInfoTestFlag(true);
	}

	/**
	 * Overrides computeMeasures()
	 *
	 * @param schemas
	 *            Hashtable containing measure descriptions
	 */
	@SuppressWarnings(value = { "unchecked" })
	public void computeMeasures(Hashtable schemas)
	{
		try
		{
			collectMetrics();

			// Get the required data from authTacacsPoliciesHash variable
			Hashtable authTacasTmp = null;
			if (authTacacsPoliciesHash != null && authTacacsPoliciesHash.containsKey(reportingName))
				authTacasTmp = (Hashtable) authTacacsPoliciesHash.get(reportingName);

			if (authTacasTmp == null || authTacasTmp.size() == 0)
			{
				return;
			}

			// From Hashtable, get the iterator of its KEYs
			Enumeration iterator = authTacasTmp.keys();

			String currKey = null;
			ArrayList currDataList = null;

			String name0 = null, rule1 = null;
			String strName0 = null, strRule1 = null;
			String dash = "-";
			while (iterator != null && iterator.hasMoreElements())
			{
				currKey = (String) iterator.nextElement();
				currDataList = (ArrayList) authTacasTmp.get(currKey);

				// Shorter records are skipped, and anything past index 1 is ignored.
				if (currDataList == null || currDataList.size() < 2)
					continue;

				name0 = (String) currDataList.get(0);
				rule1 = (String) currDataList.get(1);

				strName0 = name0 == null || name0.length() <= 0 ? dash : name0;
				strRule1 = rule1 == null || rule1.length() <= 0 ? dash : rule1;

				ArrayList data = new ArrayList();
				data.add(strName0);
				data.add(strRule1);

				// Rows are keyed by the hash key, which need not equal name0.
				super.addNewMeasure(currKey, data);
			}
		}
		catch (Exception ex)
		{
			// For example, a non-String at index 0 throws ClassCastException and lands here.
			configError = true;
		}
	}

	/**
	 * program's entry point
	 *
	 * @param args
	 *            arguments
	 */
	public static void main(String[] args)
	{
		CtxNsAuthTacacsPolicy_cf cncc = new CtxNsAuthTacacsPolicy_cf(args);
		cncc.computeMeasures(new Hashtable());
	}
}
