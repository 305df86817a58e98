/*
 * Turns the context routing virtual server rows stored under the current reporting name into one
 * twelve-column measure per server name. computeMeasures calls the inherited collectMetrics()
 * first, then reads crVServersHash by reportingName, normalises each row and passes it to
 * addNewMeasure. Any exception sets the inherited configError flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contextual Plug-in for collecting the configuration information related to
 * Citrix Context Routing Virtual Servers in NetScaler system.
 * 
 */
public class CtxNsTMCRVServers_cf extends CtxNsConfigTestBase
{

	// dataMap -> {crvServer : [server, v6server, state, port, type,
	// totalVserverHits, totalVserverBytesIn, totalVserverBytesOut, context,
	// responder, policyName, deployed]}

	/**
	 * Initialize the class variables
	 * 
	 * @param config Contains all configuration parameters
	 */
	public CtxNsTMCRVServers_cf(String[] config)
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
			// The map is read only after collectMetrics() returns. A missing reporting name and an
			// empty table both end the pass with a console note and no measures.
			if (crVServersHash != null && crVServersHash.containsKey(reportingName))
				curRows = (Hashtable) crVServersHash.get(reportingName);
			if (curRows == null || curRows.size() == 0)
			{
				System.out.println("[" + entity
						+ "] crVServerHash is null or crVServerHash Size is zero, So return!");
				return;
			}

			// Formatting the collected Context Routing Virtual Servers configuration
			// information.
			String crvServerName = null, server = null, v6server = null, state = null, type =
					null, context = null, responder = null, policyName = null, deployed = null;
			Integer port = null;
			Long totalVserverHits = null, totalVserverBytesIn = null, totalVserverBytesOut = null;

			Iterator itr = curRows.keySet().iterator();
			while (itr.hasNext())
			{
				crvServerName = (String) itr.next();
				ArrayList row = (ArrayList) curRows.get(crvServerName);
				// Rows that are null or shorter than 12 entries are skipped silently. Each index
				// is cast to a fixed type, so a value of another type throws ClassCastException,
				// and the catch then ends the loop for all remaining rows.
				if (row != null && row.size() >= 12)
				{
					server = (String) row.get(0);
					v6server = (String) row.get(1);
					state = (String) row.get(2);
					port = (Integer) row.get(3);
					type = (String) row.get(4);
					totalVserverHits = (Long) row.get(5);
					totalVserverBytesIn = (Long) row.get(6);
					totalVserverBytesOut = (Long) row.get(7);
					context = (String) row.get(8);
					responder = (String) row.get(9);
					policyName = (String) row.get(10);
					deployed = (String) row.get(11);

					// Null and empty text both become "-", so no text column is reported as null.
					if (server == null || server.length() <= 0)
						server = "-";
					if (v6server == null || v6server.length() <= 0)
						v6server = "-";
					if (state == null || state.length() <= 0)
						state = "-";
					if (type == null || type.length() <= 0)
						type = "-";
					if (context == null || context.length() <= 0)
						context = "-";
					if (responder == null || responder.length() <= 0)
						responder = "-";
					if (policyName == null || policyName.length() <= 0)
						policyName = "-";
					if (deployed == null || deployed.length() <= 0)
						deployed = "-";
					// Converting numeric values to string format.
					String strPort = "-";
					// Port 0 stays "0"; only a null or negative port prints as "-".
					if (port != null && port >= 0)
						strPort = port + "";
					String strTotalVserverHits = getLongAsString(totalVserverHits);
					String strTotalVserverBytesIn = getLongAsString(totalVserverBytesIn);
					String strTotalVserverBytesOut = getLongAsString(totalVserverBytesOut);

					// Columns keep the input order, with the port and counters as strings; for
					// example, port 80 and totalVserverHits 1200L become "80" and "1200".
					ArrayList currentMetrics = new ArrayList();
					currentMetrics.add(server);
					currentMetrics.add(v6server);
					currentMetrics.add(state);
					currentMetrics.add(strPort);
					currentMetrics.add(type);
					currentMetrics.add(strTotalVserverHits);
					currentMetrics.add(strTotalVserverBytesIn);
					currentMetrics.add(strTotalVserverBytesOut);
					currentMetrics.add(context);
					currentMetrics.add(responder);
					currentMetrics.add(policyName);
					currentMetrics.add(deployed);

					addNewMeasure(crvServerName, currentMetrics);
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
	 * Returns decimal text for a non-negative value and "-" otherwise: 1024L gives "1024", and -1L
	 * gives "-". A null value keeps the start value -5, which fails the >= 0 check and also gives
	 * "-".
	 */
	private String getLongAsString(Long objValue)
	{
		String retValue = "-";
		try
		{
			long tmpValue = -5;
			if (objValue != null)
				tmpValue = objValue.longValue();
			if (tmpValue >= 0)
				retValue = tmpValue + "";
		}
		catch (Exception ex)
		{
			System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + ex);
		}
		return retValue;
	}

	/**
	 * Runs one standalone pass with the command-line arguments as config and an empty map.
	 */
	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		CtxNsTMCRVServers_cf inst = new CtxNsTMCRVServers_cf(args);
		inst.computeMeasures(ht);
	}
}
