/*
 * Collects global transaction measures for one WebSphere server by requesting a monitoring page
 * over HTTP or HTTPS and turning each returned instance entry into ten values. The constructor
 * reads and prepares the connection parameters once. executeTest then builds the URL, fetches and
 * splits the measure lines through inherited helpers, and for each instance derives rates and
 * scaled durations before storing them under a per-instance key. The ten static index fields fix
 * each value's position in a result row, matching numOutputFields. When the interval is not
 * positive or any value is negative, every value except the active count is reported as -1.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.net.URLEncoder;
import java.util.ArrayList;

public class WsGlobalTxTest extends EgWebSphere {
    /**
     * Path on the web server that serves the measures; executeTest joins it to the scheme, host
     * and port with a slash.
     */
    private String uri = "egurkha/egurkha/EgWebSphere.jsp";
    private String webServerPort = "80";
    public boolean isSsl = false;
    private String url = "";
    private String ndmanager = "none";
    private String connectorport = "none";
    private String user = "none";
    private String password = "none";
    private String encryptPass = "false";
    /**
     * Holds "user:password" for the fetch when a user other than none is given; otherwise the
     * fetch gets the literal "none".
     */
    private String userPassword = "none";
    private String server = "";

    private String serverName = null;

    /* Static values corresponding to the measures */
    private static int globalTransBegunIndex = 0;
    /**
     * Column positions 0 to 9 of each result row; with numOutputFields set to 10 in the
     * constructor, a new measure needs both a new index and a larger count.
     */
    private static int activeGlobalTransIndex = 1;
    private static int globalTranDurationIndex = 2;
    private static int globalCommitDurationIndex = 3;
    private static int numOptimizationIndex = 4;
    private static int globalTransCommittedIndex = 5;
    private static int globalTransRolledBackIndex = 6;
    private static int globalTransTimeoutIndex = 7;
    private static int globalTransInvolvedIndex = 8;
    private static int globalPrepareDurationIndex = 9;

    /* Values associated with the measures */
    private double globalTransBegun = 0;
    /**
     * Working values for the instance being processed; each loop pass overwrites all ten before
     * storing them, so nothing carries over between instances.
     */
    private double activeGlobalTrans = 0;
    private double globalTranDuration = 0;
    private double globalCommitDuration = 0;
    private double numOptimization = 0;
    private double globalTransCommitted = 0;
    private double globalTransRolledBack = 0;
    private double globalTransTimeout = 0;
    private double globalTransInvolved = 0;
    private double globalPrepareDuration = 0;

    /**
     * Target host as returned by IPV6Helper.getValidIPAddress, used only to build the base URL.
     */
    private String tempHost = "";

    /**
     * Reads every parameter by name after the parent constructor has handled args; a missing
     * parameter comes back as null and is replaced or guarded in the steps below.
     */
    public WsGlobalTxTest(String[] args) {
        super(args);
        numOutputFields = 10;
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


        // Boolean of a string is true only for "true" in any letter case, so "yes" or "1" leave
        // SSL off.
        if (useSSL != null) isSsl = (new Boolean(useSSL)).booleanValue();


        // A missing or "localhost" server host name is replaced by getHostName(), so the
        // monitoring page receives a real name.
        if (serverName == null || serverName.equalsIgnoreCase("localhost"))
            serverName = getHostName();

        if (server == null) server = "";


        // With encryptPass true, the password is run through EgCrypt.encrypt; when a user is set,
        // userPassword below takes the EgCrypt.decrypt form of that password.
        if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
            this.password = EgCrypt.encrypt(password, true);
        }

        if (user != null && !(user.equalsIgnoreCase("none")))
            userPassword = user + ":" + EgCrypt.decrypt(password);

        // URL-encoding comes after userPassword is built, so userPassword keeps the raw user while
        // the query string gets escaped copies; a null ndmanager or user is sent as "none".
        ndmanager = URLEncoder.encode(ndmanager == null ? "none" : ndmanager);
        serverName = URLEncoder.encode(serverName);
        server = URLEncoder.encode(server);
        user = URLEncoder.encode(user == null ? "none" : user);
        if (password != null) password = URLEncoder.encode(password);
    }

    public static void main(String[] args) {
        // Prints a usage line and stops unless there are at least two arguments and the first is
        // -host; nothing else is checked here.
        if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) {
            System.err.println("Usage: WsGlobalTxTest -host <targetHost> -port <Port> -webServerPort <webServerPort>");

            return;
        }

        new WsGlobalTxTest(args).executeTest();
    }

    /**
     * Returns false only when no measure lines or no instances come back; on success, and also
     * after any exception, it flushes the result sets and returns true.
     */
    public boolean executeTest() {
        try {
            initTest();
            // Common key prefix; each instance name is appended to it so every instance gets its
            // own result row.
            String resultName = siteName + siteAndInfoSeparator + infoFieldSeparator;

            tempHost = IPV6Helper.getValidIPAddress(targetHost);

            if (isSsl) url = "https://" + tempHost + ":" + webServerPort;
            else url = "http://" + tempHost + ":" + webServerPort;


            // Query asks for the global transaction summary of serverName with the encoded
            // connection settings; "transaction", the SSL flag and userPassword go to
            // returnMeasures alongside the URL.
            ArrayList tempList = returnMeasures(url + "/" + uri + "?module=transactionModule&summary=true&transaction=global&hostname="
                    + serverName + "&ndmanager=" + ndmanager + "&connectorport=" + connectorport + "&user=" + user + "&password=" + password + "&server=" + server,
                    "transaction", isSsl, userPassword);
            // A null list means the fetch gave nothing; the result sets are still updated before
            // the error message is set and false returned.
            if (tempList == null) {
                updateAllResultSets();
                errorMsg = new String(
                        "Measures from eG WebSphere monitoring component is null eG Enterprise Application may not be running. Check in WebSphere Advanced Administrative Console");
                return false;
            }
            // tokenizeMeasureString takes the fetched lines, and getInfo then returns the
            // per-instance strings parsed below.
            tokenizeMeasureString(tempList);
            String[] txInfo = getInfo();

            // Verify the number of transaction information coming from the eG agent.
            if (txInfo == null || txInfo.length == 0) {
                updateAllResultSets();
                errorMsg = new String("Measures from eG WebSphere monitoring component is null eG Enterprise Application may not be running. Check in WebSphere Advanced Administrative Console");
                return false;
            }

            /*
             ************************************************************************************************************************
             * Input the transaction instance information from the collector and convert the attributes into individual measures.   *
             *  Total 10 measures are generated                                                                                     *
             *  	1. Global Transactions Begun/Sec                                                                                    *
             *  	2. Active  Global Transactions                                                                                      *
             *  	3. Average Global Transaction Duration                                                                              *
             *  	4. Average Global Commit Duration                                                                                   *
             *  	5. Number Of Optimizations/Sec                                                                                      *
             *  	6. Global Transactions Committed/Sec                                                                                *
             *  	7. Global Transactions Rolledback/Sec                                                                               *
             *  	8. Global Transactions Timeout/Sec                                                                                  *
             *  	9. Global Transactions Involved                                                                                     *
             *  	10.Average Global Preparing Duration                                                                                *
             *                                                                                                                     *
             ************************************************************************************************************************
             */
            for (int i = 0; i < txInfo.length; i++) {

                // Instance name is the text before the last "transactionModule", minus the one
                // character just before it, so "srv1:transactionModule..." gives "srv1". If the
                // marker is absent or at position 0, the end index is negative and substring
                // throws, which ends the run through the catch.
                String instance = txInfo[i].substring(0, txInfo[i].lastIndexOf("transactionModule") - 1);

                this.globalTransBegun = getValue(txInfo[i], "globalTransBegun", true);
                this.activeGlobalTrans = getValue(txInfo[i], "activeGlobalTrans", false);
                this.globalTranDuration = getValue(txInfo[i], "globalTranDuration", true);
                // Durations above zero are divided by 1000, so 2500 becomes 2.5; zero and negative
                // values pass unchanged, so the negative check below still sees them.
                if (this.globalTranDuration > 0) globalTranDuration = globalTranDuration / 1000;
                this.globalCommitDuration = getValue(txInfo[i], "globalCommitDuration", true);
                if (this.globalCommitDuration > 0) globalCommitDuration = globalCommitDuration / 1000;
                this.numOptimization = getValue(txInfo[i], "numOptimization", true);
                this.globalTransCommitted = getValue(txInfo[i], "globalTransCommitted", true);
                this.globalTransRolledBack = getValue(txInfo[i], "globalTransRolledBack", true);
                this.globalTransTimeout = getValue(txInfo[i], "globalTransTimeout", true);
                this.globalTransInvolved = getValue(txInfo[i], "globalTransInvolved", true);
                this.globalPrepareDuration = getValue(txInfo[i], "globalPrepareDuration", true);
                if (this.globalPrepareDuration > 0) globalPrepareDuration = globalPrepareDuration / 1000;


                // Without a positive interval no rate can be formed, so every value except the
                // active count becomes -1.
                if (timeSinceLastTest <= 0.0) {
                    this.globalTransBegun = -1.0;
                    this.globalTranDuration = -1.0;
                    this.globalCommitDuration = -1.0;
                    this.numOptimization = -1.0;
                    this.globalTransCommitted = -1.0;
                    this.globalTransRolledBack = -1.0;
                    this.globalTransTimeout = -1.0;
                    this.globalTransInvolved = -1.0;
                    this.globalPrepareDuration = -1.0;

                } else {
                    // Only the five counts become rates: 120 begun over an interval of 60 gives 2.
                    // The involved count, the durations and the active count are stored as read.
                    this.globalTransBegun = this.globalTransBegun / timeSinceLastTest;
                    this.numOptimization = this.numOptimization / timeSinceLastTest;
                    this.globalTransCommitted = this.globalTransCommitted / timeSinceLastTest;
                    this.globalTransRolledBack = this.globalTransRolledBack / timeSinceLastTest;
                    this.globalTransTimeout = this.globalTransTimeout / timeSinceLastTest;

                }

                // One negative value marks the whole row invalid: all values except
                // activeGlobalTrans are set to -1 together, so the row shows -1 in every column
                // but the active count.
                if (this.globalTransBegun < 0.0 ||

                        this.globalTranDuration < 0.0 ||
                        this.globalCommitDuration < 0.0 ||
                        this.numOptimization < 0.0 ||
                        this.globalTransCommitted < 0.0 ||
                        this.globalTransRolledBack < 0.0 ||
                        this.globalTransTimeout < 0.0 ||
                        this.globalTransInvolved < 0.0 ||
                        this.globalPrepareDuration < 0.0) {
                    this.globalTransBegun = -1.0;
                    this.globalTranDuration = -1.0;
                    this.globalCommitDuration = -1.0;
                    this.numOptimization = -1.0;
                    this.globalTransCommitted = -1.0;
                    this.globalTransRolledBack = -1.0;
                    this.globalTransTimeout = -1.0;
                    this.globalTransInvolved = -1.0;
                    this.globalPrepareDuration = -1.0;
                }

                /* Store all the measures into ResultSet buffer */
                addValueToResultSet(resultName + instance, this.globalTransBegunIndex, this.globalTransBegun);
                // All ten values go under the same key, resultName plus instance, at their fixed
                // index positions.
                addValueToResultSet(resultName + instance, this.activeGlobalTransIndex, this.activeGlobalTrans);
                addValueToResultSet(resultName + instance, this.globalTranDurationIndex, this.globalTranDuration);
                addValueToResultSet(resultName + instance, this.globalCommitDurationIndex, this.globalCommitDuration);
                addValueToResultSet(resultName + instance, this.numOptimizationIndex, this.numOptimization);
                addValueToResultSet(resultName + instance, this.globalTransCommittedIndex, this.globalTransCommitted);
                addValueToResultSet(resultName + instance, this.globalTransRolledBackIndex, this.globalTransRolledBack);
                addValueToResultSet(resultName + instance, this.globalTransTimeoutIndex, this.globalTransTimeout);
                addValueToResultSet(resultName + instance, this.globalTransInvolvedIndex, this.globalTransInvolved);
                addValueToResultSet(resultName + instance, this.globalPrepareDurationIndex, this.globalPrepareDuration);
            }

            // The true argument is passed only on this success path; the failure and exception
            // paths call the no-argument form.
            updateAllResultSets(true);
            return true;
        } catch (Exception e) {
            // Any exception, including a substring failure on a malformed instance string, skips
            // the remaining instances and flushes through the no-argument updateAllResultSets.
            updateAllResultSets();
            return true;
        }

    }
}
