/*
 * Turns the TACACS server records found under reportingName in authTacacsServersHash into one
 * six-column text row per record key, reading the hash only after collectMetrics() has run. Each
 * record is a positional list: a String address, an Integer port, a Long timeout and three
 * Strings. Null or empty strings and null or negative numbers become "-", and other numbers print
 * in decimal. A missing or empty table returns quietly. Any exception sets configError and
 * abandons the remaining records.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Metrics classes for CtxNsAuthTacacsServer
 *
 */
public class CtxNsAuthTacacsServer_cf extends CtxNsConfigTestBase
{
	/**
	 * Constructor for CtxNsAuthTacacsServer_cf
	 *
	 * @param args
	 *            starting arguments
	 */
	public CtxNsAuthTacacsServer_cf(String[] args)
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

			// Get the required data from authTacacsServersHash variable
			Hashtable authTacasTmp = null;
			if (authTacacsServersHash != null && authTacacsServersHash.containsKey(reportingName))
				authTacasTmp = (Hashtable) authTacacsServersHash.get(reportingName);

			if (authTacasTmp == null || authTacasTmp.size() == 0)
			{
				return;
			}

			// From Hashtable, get the iterator of its KEYs
			Enumeration iterator = authTacasTmp.keys();

			String currKey = null;
			ArrayList currDataList = null;

			String ipAddress0 = null;
			Integer port1 = null;
			Long timeout2 = null;
			String state3 = null, authTimeout4 = null;
			String lbMonitor5 = null;
			String strIpAddress0 = null, strPort1 = null, strTimeout2 = null, strState3 = null, strAuthTimeout4 = null;
			String strLbMonitor5 = null;
			String dash = "-";
			while (iterator != null && iterator.hasMoreElements())
			{
				currKey = (String) iterator.nextElement();
				currDataList = (ArrayList) authTacasTmp.get(currKey);

				// Records with fewer than six values are skipped, and extra values are ignored.
				if (currDataList == null || currDataList.size() < 6)
					continue;

				ipAddress0 = (String) currDataList.get(0);
				// The port must be stored as an Integer and the timeout at index 2 as a Long.
				// Swapping them throws ClassCastException.
				port1 = (Integer) currDataList.get(1);
				timeout2 = (Long) currDataList.get(2);
				state3 = (String) currDataList.get(3);
				authTimeout4 = (String) currDataList.get(4);
				lbMonitor5 = (String) currDataList.get(5);

				strIpAddress0 = ipAddress0 == null || ipAddress0.length() <= 0 ? dash : ipAddress0;
				strPort1 = port1 == null || port1.intValue() < 0 ? dash : port1.intValue() + "";
				// The Long timeout is narrowed with intValue() before the sign test. For example,
				// 30 gives "30" and -1 gives "-".
				strTimeout2 = timeout2 == null || timeout2.intValue() < 0 ? dash : timeout2.intValue() + "";
				strState3 = state3 == null || state3.length() <= 0 ? dash : state3;
				strAuthTimeout4 = authTimeout4 == null || authTimeout4.length() <= 0 ? dash : authTimeout4;
				strLbMonitor5 = lbMonitor5 == null || lbMonitor5.length() <= 0 ? dash : lbMonitor5;

				ArrayList data = new ArrayList();
				data.add(strIpAddress0);
				data.add(strPort1);
				data.add(strTimeout2);
				data.add(strState3);
				data.add(strAuthTimeout4);
				data.add(strLbMonitor5);

				// Rows are keyed by the hash key rather than by the address.
				super.addNewMeasure(currKey, data);
			}
		}
		catch (Exception ex)
		{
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
		CtxNsAuthTacacsServer_cf cncc = new CtxNsAuthTacacsServer_cf(args);
		cncc.computeMeasures(new Hashtable());
	}
}
