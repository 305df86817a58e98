/*
 * Builds one thirteen-column measure per context switch virtual server found for the current
 * reporting name. computeMeasures calls the inherited collectMetrics() and then reads
 * csVirtualServersHash by reportingName, returning after a console note when nothing is there.
 * Each row's text fields fall back to "-", and the port and three Long counters become strings.
 * The list then goes to addNewMeasure keyed by server name, and any exception sets the inherited
 * configError flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Contextual Plug-in for collecting the configuration information related to
 * Citrix Context Switch Virtual Servers in NetScaler system.
 * 
 */
public class CtxNsTMCSVServers_cf extends CtxNsConfigTestBase
{

	// dataMap -> {csVserver: [ip, v6ip, vsType, state, pushVcount, port, policyName,
	// lbvserver, totalHits, totalBytesIn, totalBytesOut, deployed, appliedState]}

	/**
	 * Initialize the class variables
	 * 
	 * @param config Contains all configuration parameters
	 */
	public CtxNsTMCSVServers_cf(String[] config)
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
			if (csVirtualServersHash != null && csVirtualServersHash.containsKey(reportingName))
				curRows = (Hashtable) csVirtualServersHash.get(reportingName);
			// A missing reporting name and an empty table are treated alike: no measures are
			// added, and this method leaves configError untouched.
			if (curRows == null || curRows.size() == 0)
			{
				System.out.println("[" + entity
						+ "] csVirtualServerHash is null or csVirtualServerHash Size is zero, So return!");
				return;
			}
			// Formatting the collected Context Switch Virtual Servers configuration
			// information.
			String csVserver = null, ip = null, v6ip = null, vsType = null, state = null, pushVcount = null, policyName =
					null, lbvserver = null, deployed = null, appliedState = null;
			Integer port = null;
			Long totalHits = null, totalBytesIn = null, totalBytesOut = null;

			Iterator itr = curRows.keySet().iterator();
			while (itr.hasNext())
			{
				csVserver = (String) itr.next();
				ArrayList row = (ArrayList) curRows.get(csVserver);
				// At least 13 entries are required; shorter rows are skipped silently. pushVcount
				// at index 4 is cast to String while port at index 5 is cast to Integer. The
				// producer must keep these exact types per index, or the cast throws and the catch
				// ends the loop.
				if (row != null && row.size() >= 13)
				{
					ip = (String) row.get(0);
					v6ip = (String) row.get(1);
					vsType = (String) row.get(2);
					state = (String) row.get(3);
					pushVcount = (String) row.get(4);
					port = (Integer) row.get(5);
					policyName = (String) row.get(6);
					lbvserver = (String) row.get(7);
					totalHits = (Long) row.get(8);
					totalBytesIn = (Long) row.get(9);
					totalBytesOut = (Long) row.get(10);
					deployed = (String) row.get(11);
					appliedState = (String) row.get(12);

					if (ip == null || ip.length() <= 0)
						ip = "-";
					if (v6ip == null || v6ip.length() <= 0)
						v6ip = "-";
					if (vsType == null || vsType.length() <= 0)
						vsType = "-";
					if (state == null || state.length() <= 0)
						state = "-";
					if (pushVcount == null || pushVcount.length() <= 0)
						pushVcount = "-";
					if (policyName == null || policyName.length() <= 0)
						policyName = "-";
					if (lbvserver == null || lbvserver.length() <= 0)
						lbvserver = "-";
					if (deployed == null || deployed.length() <= 0)
						deployed = "-";
					if (appliedState == null || appliedState.length() <= 0)
						appliedState = "-";

					// Converting numeric values to string format.
					String strPort = "-";
					// Port 0 prints as "0"; a null or negative port prints as "-".
					if (port != null && port >= 0)
						strPort = port + "";
					String strTotalHits = getLongAsString(totalHits);
					String strTotalBytesIn = getLongAsString(totalBytesIn);
					String strTotalBytesOut = getLongAsString(totalBytesOut);

					// Output order matches the input indices, so index 5 is the port text and
					// indices 8 to 10 are the counters. For example, totalHits 0L becomes "0",
					// while null becomes "-".
					ArrayList currentMetrics = new ArrayList();
					currentMetrics.add(ip);
					currentMetrics.add(v6ip);
					currentMetrics.add(vsType);
					currentMetrics.add(state);
					currentMetrics.add(pushVcount);
					currentMetrics.add(strPort);
					currentMetrics.add(policyName);
					currentMetrics.add(lbvserver);
					currentMetrics.add(strTotalHits);
					currentMetrics.add(strTotalBytesIn);
					currentMetrics.add(strTotalBytesOut);
					currentMetrics.add(deployed);
					currentMetrics.add(appliedState);
					addNewMeasure(csVserver, currentMetrics);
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
	 * Uses the same rule as the formatter in the routing server class: null or negative gives "-",
	 * and anything else gives its decimal text. The start value -5 only ensures that the null case
	 * fails the >= 0 check.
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
	 * Runs one standalone pass with the command-line arguments as config.
	 */
	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		CtxNsTMCSVServers_cf inst = new CtxNsTMCSVServers_cf(args);
		inst.computeMeasures(ht);
	}
}
