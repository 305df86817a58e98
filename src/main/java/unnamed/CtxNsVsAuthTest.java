package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports per virtual server state and counter deltas from authVServerHash, and keeps ddHash
 * entries for the matching _DD class to read by server name.
 */
public class CtxNsVsAuthTest extends CtxNsTestBase
{

	/**
	 * Holds the last sample per server as four Doubles; replaced wholesale each run so servers
	 * that vanish are dropped.
	 */
	private Hashtable prevValueHash = new Hashtable();

	public Hashtable ddHash = new Hashtable();

	private boolean isShowOnlyUpServer = false;

	private ArrayList excludeServersList = new ArrayList();

	public CtxNsVsAuthTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		/*
		 *Get the value from the config file and store it in the member variables
		 */

		String ns_show_up_server_only = getValueForParam("Show_up_server_only");

		if(ns_show_up_server_only != null)
		{
			// Only "True" or "Yes", case-insensitive, turn the filter on; any other value turns it
			// off.
			if(ns_show_up_server_only.trim().equalsIgnoreCase("True") || ns_show_up_server_only.trim().equalsIgnoreCase("Yes"))
			{
				isShowOnlyUpServer = true;
			}
			else
				isShowOnlyUpServer = false;
		}

		String ns_excludeServers = getValueForParam("Exclude_servers");

		//List of servers which are provided should be excluded from the listing...
		if(ns_excludeServers != null && ns_excludeServers.length() > 0 && !ns_excludeServers.equalsIgnoreCase("none"))
		{
			// Entries are lowercased and trimmed so they compare against the lowercased server
			// name.
			excludeServersList = new ArrayList();
			StringTokenizer st = new StringTokenizer(ns_excludeServers, ",");
			if(st.countTokens() > 0)
			{
				while(st.hasMoreTokens())
				{
					String eServer = st.nextToken();
					// A literal "none" token inside the list is skipped rather than treated as a
					// server name.
					if(eServer == null || eServer.equalsIgnoreCase("none"))continue;
					eServer = eServer.toLowerCase().trim();
					excludeServersList.add(eServer);
				}
			}
		}
	}

	/**
	 * Clears ddHash so the next run's _DD lookups see no stale entries.
	 */
	public void freeTest()
	{
		ddHash = new Hashtable();
	}

	/**
	 * Method which associates individual measures to the variables and finally adds the measures into the instance of the EgMeasure class
	 * @param table
	 */
	public void computeMeasures(Hashtable table)
	{
		try
		{
			collectMetrics();
			Hashtable vsHash = null;

			if(authVServerHash != null && authVServerHash.containsKey(reportingName))
			{
				vsHash = (Hashtable) authVServerHash.get(reportingName);
			}

			// With no data, both caches are reset so the next sample starts without deltas.
			if(vsHash == null || vsHash.size() == 0)
			{
				prevValueHash = new Hashtable();
				ddHash = new Hashtable();
				return;
			}

			Hashtable curValueHash = new Hashtable();
			Enumeration enu = vsHash.keys();
			while (enu.hasMoreElements())
			{
				String vsServer = (String) enu.nextElement();
				ArrayList list = (ArrayList) vsHash.get(vsServer);

				// Entries with fewer than the eight fields described below are skipped.
				if(list == null || list.size() < 8)
					continue;

				/*
				 * Check if any of the virtua lserver name is provided for exclusion and if yes then we can exclude them.
				 */

				boolean isServerExclude = false;

				if(excludeServersList != null && excludeServersList.size() > 0)
				{
					String lvsServer = vsServer.toLowerCase();
					int num = excludeServersList.size();

					for (int k = 0; k < num; k++)
					{
						String excludeServer = (String) excludeServersList.get(k);
						if(excludeServer == null) continue;
						// Patterns are compared against the lowercased name, so exclusion ignores
						// case.
						if(isPatternMatch(lvsServer, excludeServer))
						{
							isServerExclude = true;
							break;
						}
					}
				}

				if(isServerExclude == true)
				{
					System.out.println("[CtxNsVsAuthTest] This server is excluded " + vsServer);
					continue;
				}

				/*
				 *  0 - (String) vsState
				 *  1 - (Long) vsHits
				 *  2 - (Long) vsTtlRequests
				 *  3 - (Long) vsInBytes
				 *  4 - (Long) vsOutBytes
				 *  5 - (String) infoStr
				 *  6 - (Integer) annCode 
				 *  7 - (String) annoInfoStr 
				 */

				String vsState = (String) list.get(0);
				Long vsHits = (Long) list.get(1);
				Long vsTtlRequests = (Long) list.get(2);
				Long vsInBytes = (Long) list.get(3);
				Long vsOutBytes = (Long) list.get(4);
				String infoStr = (String) list.get(5);
				Integer annCode = (Integer) list.get(6);
				String annoInfoStr = (String) list.get(7);

				/*
				 * Add the value into the ddHash 
				 */

				ArrayList ddList = new ArrayList();
				ddList.add(infoStr);
				ddList.add(annCode);
				ddList.add(annoInfoStr);
				// ddHash is filled before the up-only filter, so non-UP servers still get detail
				// rows.
				ddHash.put(vsServer, ddList);

				/*
				 * To get the value directly into the double format we set it to a specific value and if it is null we can skip this problem 
				 */

				double vsHits_ = vsHits != null ? vsHits.doubleValue() : -5;
				double vsTtlRequests_ = vsTtlRequests != null ? vsTtlRequests.doubleValue() : -5;
				double vsInBytes_ = vsInBytes != null ? vsInBytes.doubleValue() : -5;
				double vsOutBytes_ = vsOutBytes != null ? vsOutBytes.doubleValue() : -5;

				double prevVSHits = -1;
				double prevTtlRequests = -1;
				double prevVSInBytes = -1;
				double prevVSOutBytes = -1;
				if(prevValueHash != null && prevValueHash.containsKey(vsServer))
				{
					ArrayList prevList = (ArrayList) prevValueHash.get(vsServer);
					if(prevList != null && prevList.size() == 4)
					{
						prevVSHits = ((Double) prevList.get(0)).doubleValue();
						prevTtlRequests = ((Double) prevList.get(1)).doubleValue();
						prevVSInBytes = ((Double) prevList.get(2)).doubleValue();
						prevVSOutBytes = ((Double) prevList.get(3)).doubleValue();
					}
				}

				double vsState_ = -5;
				double hitsPerSec = -5;
				double vs_ttlRequestsPerSec = -5;
				double vs_InBytesPerSec = -5;
				double vs_OutBytesPerSec = -5;

				/*
				 * Deltas are only computed when a previous sample is available and the current value is known, otherwise -1
				 */

				hitsPerSec = (timeSinceLastTest < 0) || (prevVSHits < 0) || (vsHits_ < 0) ? -1 : vsHits_ - prevVSHits;
				vs_ttlRequestsPerSec = (timeSinceLastTest < 0) || (prevTtlRequests < 0) || (vsTtlRequests_ < 0) ? -1 : vsTtlRequests_ - prevTtlRequests;
				vs_InBytesPerSec = (timeSinceLastTest < 0) || (prevVSInBytes < 0) || (vsInBytes_ < 0) ? -1 : vsInBytes_ - prevVSInBytes;
				vs_OutBytesPerSec = (timeSinceLastTest < 0) || (prevVSOutBytes < 0) || (vsOutBytes_ < 0) ? -1 : vsOutBytes_ - prevVSOutBytes;

				/*
				 * Store the current value in the hashtable which we can store in the  prevValueHask   
				 */

				ArrayList curList = new ArrayList();
				curList.add(new Double(vsHits_));
				curList.add(new Double(vsTtlRequests_));
				curList.add(new Double(vsInBytes_));
				curList.add(new Double(vsOutBytes_));
				// Current values are stored before the up-only check, so skipped servers still
				// keep a baseline.
				curValueHash.put(vsServer, curList);

				/*
				 * Represent vsState in the integer format .. where 0 is UP and 1 is down 
				 */

				if(vsState != null)
				{
					// Names not listed here keep -5.
					if(vsState.equalsIgnoreCase("UP"))
						vsState_ = 0;
					else if(vsState.equalsIgnoreCase("DOWN"))
						vsState_ = 1;
					else if(vsState.equalsIgnoreCase("OFS") || vsState.equalsIgnoreCase("Out of Service"))
						vsState_ = 2;
					else if(vsState.equalsIgnoreCase("TROFS") || vsState.equalsIgnoreCase("Transition Out of Service"))
						vsState_ = 3;
					else if(vsState.equalsIgnoreCase("TROFS_DOWN") || vsState.equalsIgnoreCase("Down When going Out of Service"))
						vsState_ = 4;
					else if(vsState.equalsIgnoreCase("UNKNOWN"))
						vsState_ = -1;

					// Only states above 0 are dropped; -1 (UNKNOWN) and -5 (unrecognised) pass
					// through.
					if(isShowOnlyUpServer && (vsState_ > 0))
					{
						System.out.println("[CtxNsVsAuthTest] This server is not UP state " + vsServer);
						continue;
					}
				}

				// Positive deltas are divided by 1048576, e.g. 2097152 becomes 2.0; zero and
				// negative markers stay as they are.
				if(vs_InBytesPerSec > 0) vs_InBytesPerSec = vs_InBytesPerSec/(1024*1024);
				if(vs_OutBytesPerSec > 0) vs_OutBytesPerSec = vs_OutBytesPerSec/(1024*1024);

				// Order must match the measure definitions: state, hits, total requests, in bytes,
				// out bytes.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(vsState_));
				measureList.add(new Double(hitsPerSec));
				measureList.add(new Double(vs_ttlRequestsPerSec));
				measureList.add(new Double(vs_InBytesPerSec));
				measureList.add(new Double(vs_OutBytesPerSec));

				addNewMeasure(vsServer , measureList);

			}
			// Done only after the loop, so a thrown exception keeps the older baseline.
			prevValueHash = curValueHash;
		}
		catch (Exception e)
		{
			System.out.println("[CtxNsVsAuthTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsVsAuthTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

}
