/*
 * Builds per-website lookup tables for one Apache server from agent topology data.
 * populateApacheInfo scans the configured tests and keeps the valid Apache web adapter tests whose
 * host and port match the server's listen list (checked by validateTest). It collects their
 * distinct website names and caps the count at the configured limit. It then fills the alias,
 * transaction-name and transaction-pattern arrays, indexed by website position. The limits come
 * from one static config object shared by all instances.
 */
package unnamed;

import com.eg.EgAgentTopoInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;

class ApacheConfigInfo {

    static EgConfigInfo configInfo = new EgConfigInfo("agent");

    String sharedId, portIps;
    /**
     * Stays at the literal text "null" unless the website count exceeds its limit.
     */
    String errorMsg = "null";
    public String categoryName[][];
    public String categoryInfo[][];
    public String webSites[];
    public String aliasSites[][];
    public int categoryCount[];
    public int aliasSiteCount[];
    /**
     * The limits are copied from the shared config each time an instance is created, so later
     * config changes do not affect existing instances.
     */
    public int MAX_NUM_CATEGORIES = configInfo.maxCategories ;
    public int MAX_NUM_WEBSITES = configInfo.maxNumWebSites ;
    public int MAX_NUM_ALIASITES = configInfo.maxAliasSites ;

    public String webSiteResult[];
    public int numWebSites = 0;

    ArrayList webs = new ArrayList();
    ArrayList siteArray = new ArrayList();
    public boolean isNew = true;

    public static void main(String[] args) {
    }

    /**
     * These are preallocations; populateApacheInfo replaces categoryName and categoryInfo with
     * arrays sized to the actual website count, and webSiteResult is only allocated here.
     */
    public ApacheConfigInfo() {
        webSiteResult = new String[MAX_NUM_WEBSITES];
        categoryName = new String[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
        categoryInfo = new String[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
    }

    /**
     * hostIps is a comma-separated list of "ip:port" entries, each split at its first colon. For
     * example, with "_default_:8080, host1:443", apacheIp "host1" and apachePort "443", the second
     * entry matches and the result is true.
     */
    public boolean validateTest(String hostIps, String apacheIp, String apachePort) {

        StringTokenizer st = new StringTokenizer(hostIps, ",");
        int count = st.countTokens();
        for (int i = 0; i < count; i++) {
            String current = st.nextToken();
            int x = current.indexOf(":");
            String temp = current.substring(0, x);
            String port = current.substring(x + 1);
            String ip = temp.trim();
            port = port.trim();
            // A wildcard "*" or "_default_" address matches any apacheIp, but the port must always
            // be equal.
            if ((ip.equals("*") && port.equals(apachePort)) || (ip.equals("_default_") && port.equals(apachePort)) || (ip.equals(apacheIp) && port.equals(apachePort))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets numWebSites and the name list before each run, and every path returns true. The
     * results are left in the public array fields rather than returned.
     */
    public boolean populateApacheInfo(String ip, String port, EgAgentTopoInfo info, EgTest tests[]) {
        sharedId = ip;
        portIps = port;
        numWebSites = 0;
        webs = new ArrayList();
        String[] result1;

        // With no tests, numWebSites stays 0, but the arrays from a previous run are kept.
        if (tests == null || tests.length == 0) {
            return true;
        }
        for (int i = 0; i < tests.length; i++) {
            if (tests[i] == null) {
                continue;
            }
            if (!tests[i].isValid) {
                continue;
            }
            // Each valid entry must be a WebAdapterTest, or this cast throws.
            WebAdapterTest test = (WebAdapterTest) tests[i];
            if (!test.isApache) {
                continue;
            }
            // The server's port string serves as the listen list, and the test's own host and port
            // are checked against it.
            if (!validateTest(port, test.hostIpAddress, test.portNo)) {
                continue;
            }
            // The lookup key is reportingName and portNo joined by a colon, for example "web1:80".
            String str[] = info.getWebSitesForServer(test.reportingName + ":" + test.portNo);
            if (str == null || str.length == 0) {
                continue;
            }
            // A linear duplicate check keeps the first-seen order; k reaches webs.size() only when
            // no equal name was found.
            for (int j = 0; j < str.length; j++) {
                int k = 0;
                for (; k < webs.size(); k++) {
                    if (str[j].equals((String) webs.get(k))) {
                        break;
                    }
                }
                if (k == webs.size()) {
                    webs.add(str[j]);
                }
            }
        }
        if (webs.size() == 0) {
            System.out.println("WebSiteTest:  No WebSites to Monitor for apache server ");
            return true;
        }
        // webSites holds every collected name, but the loops below stop at the capped numWebSites.
        webSites = new String[webs.size()];
        for (int i = 0; i < webs.size(); i++) {
            webSites[i] = (String) webs.get(i);
        }
        numWebSites = webSites.length;
        // For example, 12 sites with a limit of 10 gives numWebSites 10 and sets errorMsg, so
        // sites 11 and 12 get no aliases or categories.
        if (numWebSites > MAX_NUM_WEBSITES) {
            errorMsg = new String("Number of websites exceed theconfigInfo.maxNumWebSites " + MAX_NUM_WEBSITES + " for apache server");
            numWebSites = MAX_NUM_WEBSITES;
        }
        // populate alias sites, if available.

        aliasSites = new String[numWebSites][MAX_NUM_ALIASITES];
        aliasSiteCount = new int[numWebSites];
        for (int i = 0; i < numWebSites; i++) {
            String sites1[] = info.getSiteAlias(webSites[i]);
            if (sites1 == null || sites1.length == 0) {
                aliasSiteCount[i] = 0;
                // Rows for sites without aliases are null, so readers must check aliasSiteCount
                // before indexing.
                aliasSites[i] = null;
                continue;
            }
            int length = sites1.length;
            if (length > MAX_NUM_ALIASITES) {
                length = MAX_NUM_ALIASITES;
            }
            for (int j = 0; j < length; j++) {
                aliasSites[i][j] = sites1[j];
            }
            aliasSiteCount[i] = length;
        }

        categoryCount = new int[numWebSites];
        categoryName = new String[numWebSites][MAX_NUM_CATEGORIES];
        categoryInfo = new String[numWebSites][MAX_NUM_CATEGORIES];
        for (int i = 0; i < numWebSites; i++) {
            result1 = info.getTransactionsForWebSite(webSites[i]);
            if (result1 == null) {
                categoryCount[i] = 0;
            } else {
                // printAndCopy copies at most the row length, which is MAX_NUM_CATEGORIES, so the
                // copied names match this count.
                categoryCount[i] = Math.min(result1.length, MAX_NUM_CATEGORIES);
                printAndCopy(result1, categoryName[i]);
            }
        }
        //Getting category information
        for (int i = 0; i < numWebSites; i++) {
            for (int j = 0; j < categoryCount[i]; j++) {
                // Patterns are looked up per site and category name, so this loop runs only after
                // all names are copied.
                categoryInfo[i][j] = info.getPatternForTransaction(webSites[i], categoryName[i][j]);
            }
        }
        return true;
    }

    /**
     * Copies only up to the shorter of the two arrays and prints nothing.
     */
    private void printAndCopy(String src[], String dest[]) {

        for (int i = 0; i < src.length && i < dest.length; i++) {
            dest[i] = src[i];
        }
    }
}
