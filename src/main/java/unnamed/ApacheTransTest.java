/*
 * Pushes each discovered Apache server's per-site configuration to a native library and later
 * pulls per-site results back, grouping them under the tests that report on that server.
 * populateConfigInfo stores the topology, tests and tester, then calls setApacheConfigInfo with
 * refresh set. That call rebuilds apacheConfig from the inherited sharedIds and portIps and sends
 * every site's categories through the native sendConfigInfo. executeTest rebuilds first if any
 * valid Apache test has no entry in sharedIdPortIp. It then fills each server's siteArray from
 * native getResult and maps "reportingName:portNo" to that list. Until populateConfigInfo supplies
 * tests, numServers stays 0 and executeTest returns null.
 */
package unnamed;

import com.eg.EgAgentTopoInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class ApacheTransTest extends ApacheAdapterTest
{
	private int  NONE  	 = -1;
    private int  FALSE   = 0;
    private int  TRUE    = 1;

	private boolean debug = true;
	/**
	 * Lets setApacheConfigInfo skip a rebuild only after its first full run.
	 */
	private boolean firstTime   = true;
	/**
	 * Set true when a native send reports failure for any site, or when sending throws a
	 * RuntimeException.
	 */
	private boolean someApacheGone = false;

	/**
	 * Overwritten by executeTest's early-exit paths and printed when a server stops answering or
	 * an exception is caught.
	 */
	public String errorMsg = "Null";
	public int numServers  = 0;

	/**
	 * The same instance is cleared and returned by every executeTest call, and its values are the
	 * servers' siteArray lists, which the next call also clears and refills.
	 */
	public Hashtable retValue = new Hashtable();

	/**
	 * One entry per shared id, index-aligned with sharedIds and portIps. It starts empty so the
	 * length checks in executeTest fail cleanly.
	 */
	ApacheConfigInfo[] apacheConfig = new ApacheConfigInfo[0];
	EgTest[] tests;
    EgAgentTopoInfo topo;
	WebSiteTransactionTester tester;
	private boolean isConfigFileModified = false;

	static {
	    System.loadLibrary("ApacheTransTest");
	}

	public native boolean getResult(int entry, String[] data, int categoryCount, int webSites, String sharedId);
	public native boolean sendConfigInfo(int entry, String[] category, String[] data, int categoryCount, String webSite, String[] aliasSites, int numAlias, int webSites, String sharedId);

	public static void main(String[] args)
	{
	}

	public  ApacheTransTest(String nbt)
	{
		 super(nbt);
	}

	/**
	 * Returns true if any native send returned false, and false if all succeeded. On a
	 * RuntimeException it also returns false but sets someApacheGone. Servers with no sites or no
	 * shared id are skipped, and isConfigFileModified is reset only when the loop finishes
	 * normally.
	 */
	private boolean sendConfigInfo() {
		boolean retStatus = false;

		try {
			for (int server = 0; server < numServers; server++) {
				if (apacheConfig[server] == null)
					continue;
				if (apacheConfig[server].numWebSites == 0)
					continue;
				if (apacheConfig[server].sharedId == null)
					continue;
				for (int entry = 0; entry < apacheConfig[server].numWebSites; entry++) {
					if (!sendConfigInfo(entry, apacheConfig[server].categoryName[entry], apacheConfig[server].categoryInfo[entry], apacheConfig[server].categoryCount[entry], apacheConfig[server].webSites[entry], apacheConfig[server].aliasSites[entry], apacheConfig[server].aliasSiteCount[entry], apacheConfig[server].numWebSites, apacheConfig[server].sharedId))
						retStatus = true;
				}

			}
			isConfigFileModified = false;
		} catch (RuntimeException re) {
			someApacheGone = true;
			System.out.println("ApacheSiteTest : error here sendConfigInfo RuntimeException error=" + errorMsg);
			return false;
		}
		someApacheGone = retStatus;

		return someApacheGone;
	}

    public Hashtable executeTest() {
   		retValue.clear();
		boolean getResult = false;

		if (!checkForServerTestMapping()) {
			setApacheConfigInfo(topo, false);
		}

		if (numServers <= 0) {
			errorMsg = "ApacheTransTest : No Apache server is running";
			return null;
		}

		if (apacheConfig == null) {
			errorMsg = "ApacheSiteTest : No Apache server matching to existing WebSiteTests";
			return null;
		}

		if (apacheConfig.length == 0) {
			errorMsg = "ApacheSiteTest : No Apache server matching to existing WebSiteTests";
			return null;
		}

		try{
			for (int server = 0; server < numServers; server++) {
				 if (apacheConfig[server] == null)
					 continue;
				if (apacheConfig[server].numWebSites  == 0)
					 continue;

				// The previous run's result table holds this same list, so clearing it here also
				// empties what was handed out before.
				apacheConfig[server].siteArray.clear();
				if (apacheConfig[server].sharedId != null) {
					for (int entry = 0; entry < apacheConfig[server].numWebSites; entry++) {
						getResult = true;

						// One slot beyond MAX_NUM_CATEGORIES is allocated. Only the first
						// MAX_NUM_CATEGORIES are preset to "", so the last stays null unless the
						// native call fills it.
						String[] f_result = new String[apacheConfig[server].MAX_NUM_CATEGORIES + 1];
						for (int i=0; i<apacheConfig[server].MAX_NUM_CATEGORIES; i++)
							f_result[i] = "";

						getResult = getResult(entry, f_result, apacheConfig[server].categoryCount[entry], apacheConfig[server].numWebSites, apacheConfig[server].sharedId);
						if (getResult)
							apacheConfig[server].siteArray.add(f_result);
						else {
							// the server stopped answering: drop its shared id and its sites
							if (sharedIdPortIp.containsKey(apacheConfig[server].sharedId)) {
								sharedIdPortIp.remove(apacheConfig[server].sharedId);
							}
							// Nulling the id and zeroing the site count makes the test loop below
							// skip this server, so rows already added for it are not reported.
							// Because its sharedIdPortIp entry is gone, the next
							// checkForServerTestMapping fails for its tests and forces a rebuild.
							apacheConfig[server].sharedId = null;
							apacheConfig[server].numWebSites = 0;
							System.out.println(errorMsg);
							break;
						}
					}
				}
			}

			if (tests == null)
				return null;
			if (tests.length == 0)
				return null;
			for ( int i =0; i < tests.length ; i++ ) {
				if ( tests[i] == null ) continue;
				if ( (tests[i].isValid == true) && (tests[i].isApache == true) ) {
					// validateTest returns -1 when no server matches the test's address and port,
					// and the test is then left out of the result.
					int serverIndex = validateTest(tests[i].hostIpAddress, tests[i].portNo);
					if (serverIndex == -1) continue;
					if( apacheConfig[serverIndex] == null ) {
						continue;
					}
					if ((apacheConfig[serverIndex].sharedId == null) || (apacheConfig[serverIndex].numWebSites == 0))
						continue;
					// For example, reporting name "web1" on port "80" gives key "web1:80". Two
					// tests resolving to one server share the same siteArray object.
					String key  = tests[i].reportingName + ":" + tests[i].portNo;
					retValue.put(key, apacheConfig[serverIndex].siteArray);
				}
			}
			return retValue;
		} catch (RuntimeException rt) {
			System.out.println("errorMsg =" + errorMsg);
			return null;
		}

	}

	/**
	 * Returns true only if every valid Apache test is found by checkForTestMapping. A null or
	 * empty test array returns false, which makes executeTest attempt a rebuild.
	 */
	public boolean checkForServerTestMapping() {
		if ((tests == null))
			return false;
		if (tests.length == 0)
			return false;
		for (int i=0; i < tests.length; i++) {
			if (tests[i] == null)
				continue;
			if (!tests[i].isValid || !tests[i].isApache) {
				continue;
			}
			if (!checkForTestMapping(tests[i].reportingName,tests[i].portNo))
				return false;
		}
		return true;
	}

	public boolean checkForTestMapping(String hostName, String portNo) {
        String[] keyList = null;
        String[] dataList = null;
        int size = sharedIdPortIp.size();

        // An empty table means no test can be mapped, so the whole check fails.
        if (size == 0)
            return false;

        keyList = new String[size];
        dataList = new String[size];
        Enumeration e = sharedIdPortIp.keys();
        for (int i = 0; i < size; i++) {
            String key = (String) e.nextElement();
            String data =  (String) sharedIdPortIp.get(key);
            keyList[i] = key;
            dataList[i] = data;
        }
        int dataLen = dataList.length;
        for (int i = 0; i < dataLen; i++) {
            if (dataList[i].indexOf(portNo) == -1) {
                continue;
            }
            // entries are comma separated "host:port" pairs
            StringTokenizer st = new StringTokenizer(dataList[i], ",");
            int tok = st.countTokens();
            int ipLen = -1;
            for (int j = 0; j < tok; j++) {
                String tokStr = st.nextToken();
                // Each token must contain a colon. The host is the text before the first colon and
                // the port is everything after it, both trimmed before comparison.
                int p = tokStr.indexOf(":");
                String host = tokStr.substring(0, p);
                String port = tokStr.substring(p+1);
                host = host.trim();
                port = port.trim();
                if (((host.equals("*")) && (port.equals(portNo))) ||
                    ((host.equals("_default_")) && (port.equals(portNo))) ||
                    ((host.equals(hostName)) && (port.equals(portNo)))) {
                    return true;
                }
            }
        }
        return false;
    }

	public boolean populateConfigInfo(EgAgentTopoInfo topoInfo, EgTest[] tests, WebSiteTransactionTester tester)
	{
			this.topo = topoInfo;
			this.tester = tester;
			this.tests = tests;
			// refresh=true forces a rebuild even when populatePortIps reports nothing new.
			return setApacheConfigInfo(topo, true);
	}

	/**
	 * Returns true on every path, so callers cannot tell from the result whether a rebuild
	 * happened. Null or empty tests return before any state changes.
	 */
	public boolean setApacheConfigInfo(EgAgentTopoInfo topo, boolean refresh) {
		int server = 0;

		if (tests == null) {
			System.out.println("ApacheTransTest : setApacheConfigInfo() tests== null ooopppsss ...!!!");
			return true;
		}

		if (tests.length == 0) {
			System.out.println("ApacheTransTest : setApacheConfigInfo() tests== null ooopppsss ...!!!");
			return true;
		}
		isConfigFileModified = false;

		// The rebuild is skipped only when populatePortIps returns false, this is not the first
		// call, and no refresh was requested.
		if (!populatePortIps() && !firstTime && !refresh) {
			firstTime = false;
			return true;
		}

		firstTime = false;

		if (apacheConfig != null)
		   for (int i=0; i < apacheConfig.length; i++)
			apacheConfig[i] = null;
		// With zero shared ids the old array stays in place with all entries nulled, and
		// numServers 0 makes executeTest return null.
		numServers = sharedIds.length;
		if (numServers <= 0 )
   			return true;
		apacheConfig = new ApacheConfigInfo[numServers];

		for (int i=0; i < numServers; i++)
			apacheConfig[i] = new ApacheConfigInfo();

		for (server = 0; server < numServers; server++) {
			apacheConfig[server].populateApacheInfo(sharedIds[server], portIps[server], topo, tests);
		}

		// The boolean result is not used here; failures surface only through someApacheGone.
		sendConfigInfo();

		return true;
	}


}
