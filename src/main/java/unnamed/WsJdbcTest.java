/*
 * Collects JDBC connection pool measures for one WebSphere server by requesting a monitoring page
 * and turning each returned pool entry into eleven values. The constructor reads and prepares the
 * connection settings once. executeTest builds the URL, fetches and splits the lines through
 * inherited helpers, skips module-level entries and stores each pool's values under a key built
 * from its whole entry. Count measures become rates over timeSinceLastTest, while pool size,
 * waiters and the two percentages are stored as read.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

public class WsJdbcTest extends EgWebSphere {
    private String uri = "egurkha/egurkha/EgWebSphere.jsp";
    private String webServerPort = "80";
    public boolean isSsl = false;
    private String url = "";
    private String ndmanager = "none";
    private String connectorport = "none";
    private String user = "none";
    private String password = "none";
    private String encryptPass = "false";
    private String userPassword = "none";

    private String serverName = null;
    private String server = "";

    // static values corresponding to the measures
    private static int creationRateIndex = 0;
    /**
     * Column positions 0 to 10 of each result row, matching numOutputFields of 11.
     */
    private static int destroyRateIndex = 1;
    private static int returnRateIndex = 2;
    private static int allocationRateIndex = 3;
    private static int poolSizeIndex = 4;
    private static int concurrentWaitersIndex = 5;
    private static int avgWaitTimeIndex = 6;
    private static int faultsIndex = 7;
    private static int pctUsedIndex = 8;
    private static int pctMaxedIndex = 9;
    private static int prepStmtCacheDiscardsIndex = 10;

    // values associated with the measures
    private double creationRate = 0;
    private double destroyRate = 0;
    private double returnRate = 0;
    private double allocationRate = 0;
    private double poolSize = 0;
    private double concurrentWaiters = 0.0;
    private double avgWaitTime = 0.0;
    private double faults = 0;
    private double pctUsed = 0;
    private double pctMaxed = 0;
    private double prepStmtCacheDiscards = 0;

    private String tempHost = "";

    public WsJdbcTest(String[] args) {
        super(args);

        // num of entries in resultSet
        numOutputFields = 11;

        ndmanager = getValueForParam("ndmanager");
        connectorport = getValueForParam("connectorport");
        user = getValueForParam("user");
        password = getValueForParam("password");
        serverName = getValueForParam("serverHostName");
        url = getValueForParam("url");
        webServerPort = getValueForParam("webServerPort");
        encryptPass = getValueForParam("encryptPass");
        server = getValueForParam("serverName");
        String useSSL = getValueForParam("ssl");

        // Only "true", in any letter case, turns SSL on.
        if (useSSL != null) isSsl = (new Boolean(useSSL)).booleanValue();

        // A missing or "localhost" host name is replaced by getHostName() before it is encoded
        // into the query.
        if (serverName == null || serverName.equalsIgnoreCase("localhost")) serverName = getHostName();

        if (server == null) server = "";

        if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
            this.password = EgCrypt.encrypt(password, true);
        }
        // userPassword is built before URL-encoding, from the raw user and the EgCrypt.decrypt
        // form of the password, and only when a user other than none is given.
        if (user != null && !(user.equalsIgnoreCase("none")))
            userPassword = user + ":" + EgCrypt.decrypt(password);

        // Query values are escaped from here on; a null ndmanager or user is sent as "none".
        ndmanager = URLEncoder.encode(ndmanager == null ? "none" : ndmanager);
        serverName = URLEncoder.encode(serverName);
        server = URLEncoder.encode(server);
        user = URLEncoder.encode(user == null ? "none" : user);
        if (password != null) password = URLEncoder.encode(password);
    }

    public static void main(String[] args) {
        // Runs the test directly, with no argument check.
        new WsJdbcTest(args).executeTest();
    }

    /**
     * Returns false only when the fetch or the split yields nothing; success and any exception
     * both flush the result sets and return true.
     */
    public boolean executeTest() {
        try {
            initTest();
            String resultName = siteName + siteAndInfoSeparator + infoFieldSeparator;

            tempHost = IPV6Helper.getValidIPAddress(targetHost);

            if (isSsl) url = "https://" + tempHost + ":" + webServerPort;
            else url = "http://" + tempHost + ":" + webServerPort;


            // Asks for the connection pool summary of serverName; "connectionPool", the SSL flag
            // and userPassword are passed to returnMeasures with the URL.
            ArrayList tempList = returnMeasures(url + "/" + uri + "?module=connectionPoolModule"
                    + "&summary=true&hostname=" + serverName + "&ndmanager=" + ndmanager
                    + "&connectorport=" + connectorport + "&user=" + user + "&password=" + password + "&server=" + server,
                    "connectionPool", isSsl, userPassword);

            if (tempList == null) {

                // On this failure path the inherited prevValues table is replaced by an empty one
                // before the result sets are flushed and false is returned.
                prevValues = new Hashtable();

                updateAllResultSets();
                errorMsg = new String(
                        "Measures from eG WebSphere monitoring component is null eG Enterprise Application may not be running. Check in WebSphere Advanced Administrative Console");
                return false;
            }
            tokenizeMeasureString(tempList);


            String[] connInfo = getInfo();

            /* Verify the number of connection pool information coming from the eG agent. */
            if (connInfo == null || connInfo.length == 0) {
                // Same reset and error as a null fetch, here for a fetch that returned no pool
                // entries.
                prevValues = new Hashtable();

                updateAllResultSets();
                errorMsg = new String(
                        "Measures from eG WebSphere monitoring component is null eG Enterprise Application may not be running. Check in WebSphere Advanced Administrative Console");
                return false;
            }

            for (int i = 0; i < connInfo.length; i++) {

                // Entries ending in "connectionPoolModule" are skipped, so only the remaining
                // entries produce rows.
                if (connInfo[i].endsWith("connectionPoolModule")) {
                    continue;
                }

                // The key uses the whole entry string, so entries that differ anywhere produce
                // separate rows.
                resultName = siteName + siteAndInfoSeparator + infoFieldSeparator + connInfo[i];


                this.creationRate = getValue(connInfo[i], "numCreates", true);
                this.destroyRate = getValue(connInfo[i], "numDestroys", true);
                this.returnRate = getValue(connInfo[i], "numReturns", true);
                this.allocationRate = getValue(connInfo[i], "numAllocates", true);
                // Pool size, waiters and the two percentages are read with false and are never
                // divided or reset, so they are stored as read even when the interval or another
                // value is invalid.
                this.poolSize = getValue(connInfo[i], "poolSize", false);
                this.concurrentWaiters = getValue(connInfo[i], "concurrentWaiters", false);
                this.avgWaitTime = getValue(connInfo[i], "avgWaitTime", true);
                // Positive wait times are divided by 1000, so 350 becomes 0.35; avgWaitTime is not
                // made into a rate but is part of the negative check below.
                if (this.avgWaitTime > 0) this.avgWaitTime = this.avgWaitTime / 1000;
                this.faults = getValue(connInfo[i], "faults", true);
                this.pctUsed = getValue(connInfo[i], "percentUsed", false);
                this.pctMaxed = getValue(connInfo[i], "percentMaxed", false);
                this.prepStmtCacheDiscards = getValue(connInfo[i], "prepStmtCacheDiscards", true);


                // Without a positive interval the six counts become -1; avgWaitTime keeps its
                // scaled value unless it is negative.
                if (timeSinceLastTest <= 0.0) {
                    this.creationRate = -1.0;
                    this.destroyRate = -1.0;
                    this.returnRate = -1.0;
                    this.allocationRate = -1.0;
                    this.faults = -1.0;
                    this.prepStmtCacheDiscards = -1.0;
                } else {
                    // Each count is divided by the interval: 30 creates over 60 gives 0.5.
                    this.creationRate = this.creationRate / timeSinceLastTest;
                    this.destroyRate = this.destroyRate / timeSinceLastTest;
                    this.returnRate = this.returnRate / timeSinceLastTest;
                    this.allocationRate = this.allocationRate / timeSinceLastTest;
                    this.faults = this.faults / timeSinceLastTest;
                    this.prepStmtCacheDiscards = this.prepStmtCacheDiscards / timeSinceLastTest;
                }
                // If any of these seven values is negative, all seven become -1 together; the four
                // values read with false are left as they are.
                if (this.creationRate < 0.0 ||
                        this.destroyRate < 0.0 ||
                        this.returnRate < 0.0 ||
                        this.allocationRate < 0.0 ||
                        this.avgWaitTime < 0.0 ||
                        this.faults < 0.0 ||
                        this.prepStmtCacheDiscards < 0.0) {
                    this.creationRate = -1.0;
                    this.destroyRate = -1.0;
                    this.returnRate = -1.0;
                    this.allocationRate = -1.0;
                    this.avgWaitTime = -1.0;
                    this.faults = -1.0;
                    this.prepStmtCacheDiscards = -1.0;
                }

                /* Store all the measures into ResultSet buffer */
                addValueToResultSet(resultName, this.creationRateIndex, this.creationRate);
                // All eleven values go under the same key at their fixed index positions.
                addValueToResultSet(resultName, this.destroyRateIndex, this.destroyRate);
                addValueToResultSet(resultName, this.returnRateIndex, this.returnRate);
                addValueToResultSet(resultName, this.allocationRateIndex, this.allocationRate);
                addValueToResultSet(resultName, this.poolSizeIndex, poolSize);
                addValueToResultSet(resultName, this.concurrentWaitersIndex,
                        this.concurrentWaiters);
                addValueToResultSet(resultName, this.avgWaitTimeIndex, this.avgWaitTime);
                addValueToResultSet(resultName, this.faultsIndex, this.faults);
                addValueToResultSet(resultName, this.pctUsedIndex, this.pctUsed);
                addValueToResultSet(resultName, this.pctMaxedIndex, this.pctMaxed);
                addValueToResultSet(resultName, this.prepStmtCacheDiscardsIndex, this.prepStmtCacheDiscards);
            }

            // The true argument appears only on this success path.
            updateAllResultSets(true);
            return true;
        } catch (Exception e) {
            // Any exception skips the remaining entries; the stack trace is printed and the result
            // sets are flushed with the no-argument call, without setting an error message.
            e.printStackTrace();
            updateAllResultSets();
            return true;
        }
    }
}
