package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Per delivery group logon measures of a XenDesktop site, from the "Logon Performance" table of
 * the site output: the number of logons in the period and the average time (seconds) of each
 * logon phase. Reconnects to existing sessions are not counted. logonDDHash keeps, per delivery
 * group, one detail row per logon for CtxXcXDLogonTest_DD.
 */
public class CtxXcXDLogonTest extends CtxXcXDODataBase
{
	/**
	 * Delivery group -> rows of 32 values: machine (String), nine phase durations in ms (Long),
	 * 18 Strings (user, start, client and machine details, reconnect flag), four durations in ms
	 * (Long).
	 */
	public Hashtable logonDDHash = new Hashtable();

	public CtxXcXDLogonTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
	}

	public void freeTest()
	{
		logonDDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable requiredMeasures)
	{
		try
		{
			logonDDHash = new Hashtable();
			collectMetrics();
			if (siteOutputHash == null || siteOutputHash.size() == 0)
				return;
			Hashtable logonPerformanceHash = (Hashtable) siteOutputHash.get(reportingName + ":Logon Performance");
			if (logonPerformanceHash == null)
				return;
			reportLogons(this, logonPerformanceHash, logonDDHash);
		}
		catch (Exception ex)
		{
			logToErrorFile("ERROR", entity, EgInstallInfo.getStackTraceAsString(ex));
		}
	}

	/**
	 * Adds, for every delivery group of the logon performance table (delivery group -> logon
	 * records of 35 values), the logon count and the average phase times, and an "All" row over
	 * all groups; fills ddHash with the detail rows.
	 */
	static void reportLogons(GenericTest test, Hashtable logonPerformanceHash, Hashtable ddHash)
	{
		double[] allTotals = new double[14];
		double allCount = 0;
		Enumeration groups = logonPerformanceHash.keys();
		while (groups.hasMoreElements())
		{
			String group = (String) groups.nextElement();
			ArrayList records = (ArrayList) logonPerformanceHash.get(group);
			if (records == null)
				continue;
			double[] totals = new double[14];
			double count = 0;
			ArrayList ddRows = new ArrayList();
			for (int i = 0; i < records.size(); i++)
			{
				ArrayList rec = (ArrayList) records.get(i);
				if (rec == null || rec.size() < 35)
					continue;
				Boolean isReconnect = (Boolean) rec.get(30);
				if (isReconnect != null && isReconnect.booleanValue())
					continue;
				count++;
				// phases: logon, brokering, VM start, HDX, authentication, GPO, logon scripts,
				// profile load, interactive session, then GPO + scripts, user init, shell
				int[] idx = { 4, 5, 6, 7, 8, 9, 10, 11, 12, 32, 33, 34 };
				for (int k = 0; k < idx.length; k++)
				{
					Long value = (Long) rec.get(idx[k]);
					if (value != null && value.longValue() > 0)
						totals[k] += value.longValue();
				}
				ddRows.add(getDDRow(rec));
			}
			if (count == 0)
				continue;
			ddHash.put(group, ddRows);
			allCount += count;
			for (int k = 0; k < totals.length; k++)
				allTotals[k] += totals[k];
			test.addNewMeasure(group, getMeasures(count, totals));
		}
		if (allCount > 0)
		{
			test.addNewMeasure("All", getMeasures(allCount, allTotals));
		}
	}

	/** Logon count, then the average of each phase in seconds (0 when it never occurred). */
	private static ArrayList getMeasures(double count, double[] totals)
	{
		ArrayList results = new ArrayList();
		results.add(new Double(count));
		for (int k = 0; k < 12; k++)
		{
			results.add(new Double(totals[k] > 0 ? totals[k] / (count * 1000) : 0));
		}
		return results;
	}

	/** The detail row of one logon record. */
	private static ArrayList getDDRow(ArrayList rec)
	{
		ArrayList row = new ArrayList();
		row.add(getString(rec.get(21)));				// machine
		for (int k = 4; k <= 12; k++)
		{
			row.add(getLong(rec.get(k)));				// phase durations
		}
		int[] strings = { 0, 2, 13, 14, 15, 16, 17, 18, 19, 20, 22, 23, 24, 25, 26, 27, 29 };
		for (int k = 0; k < strings.length; k++)
		{
			row.add(getString(rec.get(strings[k])));
		}
		Boolean isReconnect = (Boolean) rec.get(30);
		row.add(isReconnect == null ? "-" : (isReconnect.booleanValue() ? "Yes" : "No"));
		row.add(getLong(rec.get(32)));
		row.add(getLong(rec.get(33)));
		row.add(getLong(rec.get(34)));
		row.add(getLong(rec.get(3)));					// session logon duration
		return row;
	}

	private static String getString(Object value)
	{
		if (value == null || value.toString().trim().length() == 0)
			return "-";
		return value.toString();
	}

	private static Long getLong(Object value)
	{
		if (value instanceof Number)
			return new Long(((Number) value).longValue());
		return new Long(-5);
	}
}
