/*
 * Collects per-group EJB measurements from an application server and reports six values for each
 * group: commit rate, rollback rate, in-flight transactions, waiting rate, timeout rate and idle
 * bean percentage. It gets them by calling a helper JSP over HTTP or HTTPS. The constructor parses
 * command-line options, picks the JSP path from the server's major version (found by discovery
 * when not given), and builds the base URL and timeouts. Each measuring run of executeTest reloads
 * group definitions from topology info, posts the bean names to the JSP and parses the returned
 * line for each bean. It turns raw counters into rates by differencing against the previous run's
 * counters, which four Hashtables keyed by bean hold. Network reads run on a ConnectionThread
 * polled by checkForTimeout, and purgeOldEjbs afterwards drops stored counters for beans that no
 * longer report.
 */
package unnamed;

import com.eg.EgAgentTopoInfo;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.eg.IPV6Helper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Output values are filled by column index through the inherited addValueToResultSet and published
 * by updateAllResultSets; the constructor sets numOutputFields to 6 to match the six index
 * constants below.
 */
public class WebLogicEjbTest extends EgTest {

    /**
     * Path of the helper JSP relative to url; it is replaced according to version when version is
     * 6 or above, and otherwise keeps the -uri value, or null without it.
     */
    private String uri = null;
    /**
     * Sent with the password as query parameters on every JSP request.
     */
    private String user = "system";
    private String password = "weblogic";
    /**
     * Site keys (site prefix plus bean name with type suffix) of beans matched in the current run;
     * rebuilt on each measuring run and searched by isValidEjb when purging baselines.
     */
    public ArrayList currentEjbs = new ArrayList();
    /**
     * Set from -ssl through Boolean parsing, so only a case-insensitive "true" enables it; it
     * selects the default URL scheme and the HTTPS branch of both returnMeasures methods.
     */
    public boolean isSsl = false;

    /**
     * Column positions 0 to 5 in each result row, matching numOutputFields = 6 set in the
     * constructor.
     */
    static int txCommitRateIndex = 0;
    static int txRollbackRateIndex = 1;
    static int txInFlightIndex = 2;
    static int numWaitingRateIndex = 3;
    static int timeOutRateIndex = 4;
    static int idleBeanPctIndex = 5;

    /**
     * Per-bean scratch values, overwritten for each bean in executeTest before being added into
     * the group totals.
     */
    double txCommitRate = 0.0;
    double txRollbackRate = 0.0;
    long txInFlight = 0;
    double numWaitingRate = 0.0;
    double timeOutRate = 0.0;
    double idleBeanPct = 0.0;

    /**
     * Raw counters from the previous run as decimal strings, keyed by bean site key; a missing key
     * means there is no baseline yet, which makes that bean's rate -1.
     */
    Hashtable txCommit = new Hashtable();
    Hashtable txRollback = new Hashtable();
    Hashtable waiterTotalCount = new Hashtable();
    Hashtable timeOuts = new Hashtable();


    /**
     * Helper thread created by discovery; the reference is cleared when discovery gives up on it.
     */
    private WebLogicHelperThread sh;
    /**
     * Limit in milliseconds for discovery and for checkForTimeout; it is still 0 when the
     * constructor calls discovery and becomes two minutes only afterwards.
     */
    private long timeout;

    /**
     * Major version number; 0 means unknown and causes discovery to run again in executeTest.
     */
    private int version = 0;
    private boolean useJMX = false;

    /**
     * Clock time in milliseconds of the last bean-list upload; starting at 0 makes the first
     * timeToUpload call return true.
     */
    private long lastUploadTime = 0;
    private EgDateInfo dateInfo = new EgDateInfo();

    /**
     * Supplies both the EJB group definitions and the change check used by updateEjbGroups.
     */
    EgAgentTopoInfo topoInfo = new EgAgentTopoInfo("agent");

    /**
     * Group name mapped to an ArrayList of bean names as configured; executeTest compares these
     * names unchanged against getEjbMeasures keys, so they must carry the same type suffix to
     * match. Null until the first updateEjbGroups call.
     */
    private Hashtable ejbGroups = null;
    /**
     * Optional server name; when it is non-empty, the server and the JSP timeout are both appended
     * to the request.
     */
    private String server = "";
    private String url = "";
    /**
     * Raw value of -encryptPass; only "true", in any case, causes the password to be encrypted.
     */
    private String str = null;

    /**
     * The target host in the form returned by IPV6Helper, used only to build the default URL.
     */
    private String tempHost = "";
    /**
     * Timeout passed to the JSP, in the same unit as measurePeriod divided by 1000.
     */
    protected long jspTimeout;

    /**
     * Requires "-host <host>" as the first two arguments and exits with -1 otherwise. The
     * remaining options come as name and value pairs in any order and are matched ignoring case. A
     * missing value prints usage and returns from the constructor at once, which leaves url,
     * timeout and jspTimeout at their initial values.
     */
    public WebLogicEjbTest(String[] args) {
        super(args);
        numOutputFields = 6;
        if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) {
            System.err.println("Usage: WebLogicEjbTest -host <targetHost> -port <Port> ");
            System.exit(-1);
        }
        targetHost = new String(args[1]);
        String JSPTestTiming = null;
        if (args.length > 2) {
            // Each option branch consumes its value by advancing i; an unknown option is skipped
            // one token at a time.
            for (int i = 2; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-version")) {
                    i++;
                    if (i < args.length && !args[i].equalsIgnoreCase("none")) {
                        String versionStr = args[i];
                        // Only the part before the first dot is kept, so "10.3" becomes 10; a
                        // non-numeric value resets version to 0, which makes the code below call
                        // discovery.
                        int decimalIndex = versionStr.indexOf(".");
                        if (decimalIndex >= 0) {
                            versionStr = versionStr.substring(0, decimalIndex);
                        }
                        try {
                            version = Integer.parseInt(versionStr);
                        } catch (Exception e) {
                            version = 0;
                        }
                    }
                } else if (args[i].equalsIgnoreCase("-port")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage: WebLogicEjbTest -host <targetHost> -port <Port> ");
                        return;
                    }
                    portNo = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-snmpPort")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage: WebLogicEjbTest -host <targetHost> -port <Port> ");
                        return;
                    }
                } else if (args[i].equalsIgnoreCase("-snmpCommunity")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage: WebLogicEjbTest -host <targetHost> -port <Port> ");
                        return;
                    }
                } else if (args[i].equalsIgnoreCase("-uri")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage: WebLogicEjbTest -host <targetHost> -port <Port> ");
                        return;
                    }
                    uri = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-ssl")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage: WebLogicEjbTest -host <targetHost> -port <Port> ");
                        return;
                    } else if (args[i] != null) {
                        // new Boolean(String) yields true only for "true" ignoring case; any other
                        // value gives false.
                        isSsl = (new Boolean(args[i])).booleanValue();
                    }
                } else if (args[i].equalsIgnoreCase("-user")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
                        return;
                    }
                    user = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-url")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
                        return;
                    }
                    url = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-server")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
                        return;
                    }
                    server = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-password")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
                        return;
                    }
                    password = new String(args[i]);
                } else if (args[i].equalsIgnoreCase("-egMeasHost")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
                        return;
                    }
                    measurementHost = args[i];
                } else if (args[i].equalsIgnoreCase("-encryptPass")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
                        return;
                    }
                    str = args[i];
                } else if (args[i].equalsIgnoreCase("-jspTimeout")) {
                    i++;
                    if (i >= args.length) {
                        System.err.println("Usage:WebLogicTest -host <targetHost> -port <port> -snmpPort <snmpPort> -snmpCommunity <community> ");
                        return;
                    }
                    JSPTestTiming = args[i];
                }
            }
        }

        // Encryption runs after every option has been read, so -encryptPass and -password may
        // appear in either order.
        if (str != null && str.equalsIgnoreCase("true"))
            password = EgCrypt.encrypt(password, true);

        // Version 12 and above selects the JMX page, 7 to 11 the version 7 page and 6 its own
        // page; other versions keep uri from -uri. executeTest repeats the same choice on every
        // run.
        if (version == 0) {
            version = discovery();
            System.out.println("************VERSION: ******************** " + version);
            if (version >= 7) {
                if (version >= 12)
                    uri = "egurkha/egurkhaEjb7UsingJMX.jsp";
                else
                    uri = "egurkha/egurkhaEjb7.jsp";

            }
            if (version == 6) {
                uri = "egurkha/egurkhaEjb6.jsp";
            }
        } else {
            if (version >= 7) {
                if (version >= 12)
                    uri = "egurkha/egurkhaEjb7UsingJMX.jsp";
                else
                    uri = "egurkha/egurkhaEjb7.jsp";
            }
            if (version == 6) {
                uri = "egurkha/egurkhaEjb6.jsp";
            }
        }


        // for IPv6 usage
        tempHost = targetHost;
        // The host passes through IPV6Helper so that the form it returns is what goes into the
        // URL.
        tempHost = IPV6Helper.getValidIPAddress(tempHost);

        if (url == null || url.equals("") || url.equalsIgnoreCase("none"))
            if (isSsl == true)
                url = "https://" + tempHost + ":" + portNo;
            else
                url = "http://" + tempHost + ":" + portNo;
        else {
            url = url.toLowerCase();
            if (isSsl) {
                if (url.indexOf("https") < 0)
                    url = findAndReplaceString(url, "http", "https");
            }
        }

        // Two minutes in milliseconds, bounding both discovery waits and each JSP read in
        // checkForTimeout.
        if (timeout == 0)
            timeout = 2 * EgConfigInfo.msecPerMin;


        // The default JSP timeout is a third of measurePeriod divided by 1000; for example, a
        // measurePeriod of 300000 gives 300 and a default of 100. A configured value of 300 or
        // more, one that fails to parse, a blank value, "null" or "none" all fall back to that
        // default.
        long measurePeriod1 = measurePeriod / 1000L;
        long diffTimeNew = measurePeriod1 / 3L;
        if (JSPTestTiming != null && JSPTestTiming.trim().length() != 0
                && !JSPTestTiming.equalsIgnoreCase("null")
                && !JSPTestTiming.equalsIgnoreCase("none")) {
            try {
                jspTimeout = Long.parseLong(JSPTestTiming);
                if (jspTimeout >= measurePeriod1) {
                    jspTimeout = diffTimeNew;
                    System.out.println("[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values " + JSPTestTiming);
                    logToErrorFile("Info :", "[" + entity + "] : [" + reportingName + "] :  Configured JSP timeout is more than test frequceny, so setting default values ", JSPTestTiming);

                }
            } catch (Exception e) {
                jspTimeout = diffTimeNew;
            }
        } else {
            jspTimeout = diffTimeNew;
        }
        System.out.println("[" + entity + "] : [" + reportingName + "] : JSP timeout " + JSPTestTiming);

    }

    /**
     * Builds the test from the arguments and runs a single executeTest pass.
     */
    public static void main(String[] args) {
        WebLogicEjbTest test = new WebLogicEjbTest(args);
        test.executeTest();
    }


    /**
     * Publishes a row of six zeros for every bean the JSP lists, keyed by site prefix plus bean
     * name with its type suffix. Each response line must split into exactly two ":" tokens and ten
     * "," fields. The first line that fails this ends the loop, and the rows already added are
     * still published.
     */
    public void uploadLatestBeans() {
        String siteBeanStr = siteName + siteAndInfoSeparator + infoFieldSeparator;
        // This overload sends a plain request with no bean list in its body.
        ArrayList list = returnMeasures();

        if (list == null || list.size() == 0) {
            updateAllResultSets(true);
            return;
        }
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            // The local name version hides the field; it holds one response line.
            String version = (String) list.get(i);
            StringTokenizer st = new StringTokenizer(version, ":");
            if (st.countTokens() != 2) {
                updateAllResultSets(true);
                return;
            }
            st.nextToken();
            String measures = st.nextToken();
            StringTokenizer st2 = new StringTokenizer(measures, ",");
            if (st2.countTokens() != 10) {
                updateAllResultSets(true);
                return;
            }
            String currentBeanName = st2.nextToken();
            String beanType = st2.nextToken();
            String siteInfo = siteBeanStr + currentBeanName;
            // Types map to the same suffixes that getEjbMeasures uses; an unknown type leaves the
            // name without a suffix.
            if (beanType.equals("Entity"))
                siteInfo = siteInfo + "(Entity)";
            else if (beanType.equals("Stateful Session"))
                siteInfo = siteInfo + "(Stateful)";
            else if (beanType.equals("Stateless Session"))
                siteInfo = siteInfo + "(Stateless)";
            else if (beanType.equals("Message"))
                siteInfo = siteInfo + "(Message)";

            addValueToResultSet(siteInfo, txCommitRateIndex, 0.0);
            addValueToResultSet(siteInfo, txRollbackRateIndex, 0.0);
            addValueToResultSet(siteInfo, txInFlightIndex, 0.0);
            addValueToResultSet(siteInfo, numWaitingRateIndex, 0.0);
            addValueToResultSet(siteInfo, timeOutRateIndex, 0.0);
            addValueToResultSet(siteInfo, idleBeanPctIndex, 0.0);
        }
        updateAllResultSets(true);
    }

    /**
     * Returns true at most once every four hours and records the time when it does. For example,
     * with the last upload at time T, a call at T plus 3 hours returns false, and a call at T plus
     * 4 hours returns true and restarts the interval.
     */
    private boolean timeToUpload() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastUploadTime;
        if (diff >= EgConfigInfo.msecPerHour * 4) {
            lastUploadTime = currentTime;
            return true;
        }
        return false;

    }


    @Override
    public boolean executeTest() {
        // Inherited setup that runs before any version or group handling on each run.
        initTest();

        // The version is resolved again on every run, so a failed discovery in the constructor is
        // retried on each call until it returns a non-zero version.
        if (version == 0) {
            version = discovery();
            if (version >= 7) {
                if (version >= 12)
                    this.uri = "egurkha/egurkhaEjb7UsingJMX.jsp";
                else
                    this.uri = "egurkha/egurkhaEjb7.jsp";
            }
            if (version == 6) {
                this.uri = "egurkha/egurkhaEjb6.jsp";
            }
        } else {
            if (version >= 7) {
                if (version >= 12)
                    this.uri = "egurkha/egurkhaEjb7UsingJMX.jsp";
                else
                    this.uri = "egurkha/egurkhaEjb7.jsp";
            }
            if (version == 6) {
                this.uri = "egurkha/egurkhaEjb6.jsp";
            }
        }

        // Versions 1 to 5 get no JSP and disable the test. With version 0 a run only publishes and
        // purges, and discovery is retried on the next run.
        if (version >= 6) {
            // The upload branch returns before any measuring, so the first run reports only the
            // zeroed bean list. As long as disableInfo stays true, every run takes this branch.
            if (timeToUpload() || disableInfo == true) {
                disableInfo = true;
                uploadLatestBeans();
                return true;
            }
            // Group definitions are refreshed first because the bean list sent to the JSP is built
            // from them.
            updateEjbGroups();
            String siteBeanStr = siteName + siteAndInfoSeparator + infoFieldSeparator;
            currentEjbs = new ArrayList();
            ArrayList list = returnMeasures(ejbGroups);
            // With no data all four baseline maps are dropped, so every rate is -1 on the next run
            // that gets data; these early returns do not reach purgeOldEjbs.
            if (list == null || list.size() == 0) {
                txCommit = new Hashtable();
                txRollback = new Hashtable();
                waiterTotalCount = new Hashtable();
                timeOuts = new Hashtable();
                updateAllResultSets(true);
                return true;
            }
            Hashtable ejbMeasures = getEjbMeasures(list);
            if (ejbMeasures == null || ejbMeasures.size() == 0) {
                txCommit = new Hashtable();
                txRollback = new Hashtable();
                waiterTotalCount = new Hashtable();
                timeOuts = new Hashtable();
                updateAllResultSets(true);
                return true;
            }
            String eachGroupBean;
            StringTokenizer tempToken = null;
            String tempString = null;
            Object groupValue = null;
            double tempTxCommitRate = 0.0;
            double tempTxRollbackRate = 0.0;
            long tempTxInFlight = 0;
            double tempNumWaitingRate = 0.0;
            double tempIdleBeanPct = 0.0;
            double tempTimeOutRate = 0.0;
            String siteInfo = null;
            // One result row per group, whose values are the sums over its member beans.
            Enumeration groupNamesEnum = ejbGroups.keys();
            while (groupNamesEnum.hasMoreElements()) {
                String currentGroup = (String) groupNamesEnum.nextElement();
                ArrayList currentBeans = (ArrayList) ejbGroups.get(currentGroup);
                if (currentBeans != null && currentBeans.size() != 0) {
                    tempTxCommitRate = 0.0;
                    tempTxRollbackRate = 0.0;
                    tempTxInFlight = 0;
                    tempNumWaitingRate = 0.0;
                    tempTimeOutRate = 0.0;
                    tempIdleBeanPct = 0.0;
                    int numBeans = currentBeans.size();
                    for (int j = 0; j < numBeans; j++) {
                        eachGroupBean = (String) currentBeans.get(j);
                        // Members not present in the response are skipped and add nothing to the
                        // group totals.
                        if (ejbMeasures.containsKey(eachGroupBean)) {
                            groupValue = ejbMeasures.get(eachGroupBean);

                            // The eight fields after name and type are, in order: commits,
                            // rollbacks, in-flight, total beans, waiting count, timeouts, idle
                            // beans and one unused field. Any other field count skips the bean,
                            // and a field that fails to parse becomes -1 through parseLong.
                            tempToken = new StringTokenizer((String) groupValue, ",");
                            if (tempToken.countTokens() != 8)
                                continue;
                            long txCommit1 = 0;
                            long txRollback1 = 0;
                            long txInFlight1 = 0;
                            long totalBeans1 = 0;
                            long numWaiting1 = 0;
                            long txTimeout1 = 0;
                            long idleBeanCount1 = 0;
                            String val = tempToken.nextToken().trim();
                            txCommit1 = parseLong(val);
                            val = tempToken.nextToken().trim();
                            txRollback1 = parseLong(val);
                            val = tempToken.nextToken().trim();
                            txInFlight1 = parseLong(val);
                            val = tempToken.nextToken().trim();
                            totalBeans1 = parseLong(val);
                            val = tempToken.nextToken().trim();
                            numWaiting1 = parseLong(val);
                            val = tempToken.nextToken().trim();
                            txTimeout1 = parseLong(val);
                            val = tempToken.nextToken().trim();
                            idleBeanCount1 = parseLong(val);
                            // the eighth field is not used
                            tempToken.nextToken();
                            siteInfo = siteBeanStr + eachGroupBean;
                            currentEjbs.add(siteInfo);
                            // The rate is (current minus previous) divided by timeSinceLastTest;
                            // for example, 100 commits before, 160 now and a timeSinceLastTest of
                            // 30 give 2.0. No baseline, a non-positive interval or a counter that
                            // went down gives -1.
                            tempString = (String) txCommit.get(siteInfo);
                            if (tempString == null) {
                                txCommitRate = -1;
                            } else {
                                if (timeSinceLastTest > 0) {
                                    txCommitRate = ((double) parseLong(txCommit1 + "")
                                            - (double) parseLong(tempString)) / timeSinceLastTest;
                                    txCommitRate = (txCommitRate < 0) ? -1 : txCommitRate;
                                } else {
                                    txCommitRate = -1;
                                }
                            }

                            tempString = (String) txRollback.get(siteInfo);
                            if (tempString == null) {
                                txRollbackRate = -1;
                            } else {
                                if (timeSinceLastTest > 0) {
                                    txRollbackRate = ((double) parseLong(txRollback1 + "")
                                            - (double) parseLong(tempString)) / timeSinceLastTest;
                                    txRollbackRate = (txRollbackRate < 0) ? -1 : txRollbackRate;
                                } else {
                                    txRollbackRate = -1;
                                }
                            }
                            // Waiting rate, timeout rate and idle percentage are computed only for
                            // keys ending in "(Stateless)"; every other bean contributes 0 for all
                            // three.
                            if (siteInfo.endsWith("(Stateless)")) {
                                tempString = (String) waiterTotalCount.get(siteInfo);
                                if (tempString == null) {
                                    numWaitingRate = -1;
                                } else {
                                    if (timeSinceLastTest > 0) {
                                        numWaitingRate = ((double) parseLong(numWaiting1 + "")
                                                - (double) parseLong(tempString)) / timeSinceLastTest;
                                        numWaitingRate = (numWaitingRate < 0) ? -1 : numWaitingRate;
                                    } else {
                                        numWaitingRate = -1;
                                    }
                                }

                                tempString = (String) timeOuts.get(siteInfo);
                                if (tempString == null) {
                                    timeOutRate = -1;
                                } else {
                                    if (timeSinceLastTest > 0) {
                                        timeOutRate = ((double) parseLong(txTimeout1 + "")
                                                - (double) parseLong(tempString)) / timeSinceLastTest;
                                        timeOutRate = (timeOutRate < 0) ? -1 : timeOutRate;
                                    } else {
                                        timeOutRate = -1;
                                    }
                                }
                                // Idle share of the pool: 3 idle beans out of 12 total gives 25.0.
                                // A total of zero gives 0, and a negative total, such as -1 from a
                                // field that failed to parse, gives -1.
                                if (parseLong(totalBeans1 + "") > 0)
                                    idleBeanPct = (parseLong(idleBeanCount1 + "") * 100.0) / ((double)parseLong(totalBeans1 + ""));
                                else if (parseLong(totalBeans1 + "") == 0)
                                    idleBeanPct = 0;
                                else
                                    idleBeanPct = -1;
                            } else {
                                timeOutRate = 0;
                                idleBeanPct = 0;
                                numWaitingRate = 0;
                            }
                            // Baselines are stored for every matched bean, including beans whose
                            // waiting and timeout values were not used this run.
                            txCommit.put(siteInfo, txCommit1 + "");
                            txRollback.put(siteInfo, txRollback1 + "");
                            waiterTotalCount.put(siteInfo, numWaiting1 + "");
                            timeOuts.put(siteInfo, txTimeout1 + "");
                            // The in-flight count is reported as its raw value rather than as a
                            // rate.
                            txInFlight = txInFlight1;
                            // A bean's -1 is added into the sum unchanged. One bean at -1 and
                            // another at 3.0 give 2.0, while -1 and 0.5 give -0.5, which is turned
                            // into -1 below.
                            tempTxCommitRate += txCommitRate;
                            tempTxRollbackRate += txRollbackRate;
                            tempTxInFlight += txInFlight;
                            tempNumWaitingRate += numWaitingRate;
                            tempTimeOutRate += timeOutRate;
                            tempIdleBeanPct += idleBeanPct;
                        }
                    }
                    // Any negative group total is reported as -1.
                    tempTxCommitRate = (tempTxCommitRate < 0) ? -1 : tempTxCommitRate;
                    tempTxRollbackRate = (tempTxRollbackRate < 0) ? -1 : tempTxRollbackRate;
                    tempTxInFlight = (tempTxInFlight < 0) ? -1 : tempTxInFlight;
                    tempNumWaitingRate = (tempNumWaitingRate < 0) ? -1 : tempNumWaitingRate;
                    tempTimeOutRate = (tempTimeOutRate < 0) ? -1 : tempTimeOutRate;
                    tempIdleBeanPct = (tempIdleBeanPct < 0) ? -1 : tempIdleBeanPct;
                    // The row key is the site prefix plus the group name, not a bean name.
                    siteInfo = siteBeanStr + currentGroup;
                    addValueToResultSet(siteInfo, txCommitRateIndex, tempTxCommitRate);
                    addValueToResultSet(siteInfo, txRollbackRateIndex, tempTxRollbackRate);
                    addValueToResultSet(siteInfo, txInFlightIndex, tempTxInFlight);
                    addValueToResultSet(siteInfo, numWaitingRateIndex, tempNumWaitingRate);
                    addValueToResultSet(siteInfo, timeOutRateIndex, tempTimeOutRate);
                    addValueToResultSet(siteInfo, idleBeanPctIndex, tempIdleBeanPct);
                }
            }
        } else if (version != 0) {
            // No JSP is chosen for a known version below 6, so the test is switched off.
            disableTest = true;
        }
        // Publishes whatever rows were added, then drops the baselines of beans absent from this
        // run.
        updateAllResultSets(true);
        purgeOldEjbs();
        return true;
    }

    /**
     * Turns each response line into a map entry. For example, "P:Foo,Stateless
     * Session,1,2,3,4,5,6,7,8" gives key "Foo(Stateless)" and value "1,2,3,4,5,6,7,8". Any line
     * that does not split into exactly two ":" tokens makes the whole result null, and a later
     * line with the same key replaces an earlier one.
     */
    private Hashtable getEjbMeasures(ArrayList target) {
        Hashtable values = new Hashtable();
        String delim = ":";
        StringTokenizer tempToken = null;
        String ejbName = null;
        String ejbType = null;
        String valString = null;
        for (int i = 0; i < target.size(); i++) {
            String targetStr = (String) target.get(i);
            tempToken = new StringTokenizer(targetStr, delim);
            if (tempToken.countTokens() != 2)
                return null;
            tempToken.nextToken();
            String retVal = tempToken.nextToken();
            StringTokenizer st = new StringTokenizer(retVal, ",");
            ejbName = st.nextToken();
            ejbType = st.nextToken();
            String key = ejbName;
            if (ejbType.equals("Entity"))
                key = ejbName + "(Entity)";
            else if (ejbType.equals("Stateful Session"))
                key = ejbName + "(Stateful)";
            else if (ejbType.equals("Stateless Session"))
                key = ejbName + "(Stateless)";
            else if (ejbType.equals("Message"))
                key = ejbName + "(Message)";

            valString = "";
            while (st.hasMoreTokens())
                valString = valString + st.nextToken() + ",";
            // Removes the trailing comma left by the joining loop.
            values.put(key, valString.substring(0, valString.length() - 1));
        }
        return values;
    }

    // returns false if the bean no longer exists on the remote host
    public boolean isValidEjb(String targetBean) {
        // Linear search by equals over this run's keys; purgeOldEjbs calls it once for each stored
        // baseline.
        if (currentEjbs.indexOf(targetBean) >= 0)
            return true;
        else
            return false;
    }

    /**
     * Rebuilds the group map on first use or when topoInfo reports a change; otherwise the
     * previous map is kept. The lookup uses reportingName and portNo joined by ":", and each
     * group's comma-separated bean list becomes an ArrayList. When no groups come back, the map is
     * left empty rather than null, so executeTest finds no groups instead of failing on null.
     */
    private void updateEjbGroups() {
        if (ejbGroups == null || topoInfo.checkForUpdate()) {
            ejbGroups = new Hashtable();
            Hashtable groups = topoInfo.getEjbGroups(entity, reportingName + ":" + portNo);

            if (groups == null || groups.size() == 0) return;

            Enumeration groupNames = groups.keys();
            while (groupNames.hasMoreElements()) {
                String tempGroup = (String) groupNames.nextElement();
                String tempGroupStr = (String) groups.get(tempGroup);
                ArrayList tempList = new ArrayList();
                StringTokenizer tempToken = new StringTokenizer(tempGroupStr, ",");
                while (tempToken.hasMoreTokens()) {
                    tempList.add(tempToken.nextToken());
                }
                ejbGroups.put(tempGroup, tempList);
            }
        }
    }

    /**
     * Removes the baselines of beans not seen in this run, and replaces all four maps with empty
     * ones when no bean was seen. Keys come from txCommit alone, which is enough because
     * executeTest writes and resets all four maps together, giving them the same key set.
     */
    private void purgeOldEjbs() {
        if (currentEjbs == null || currentEjbs.size() == 0) {
            txCommit = new Hashtable();
            txRollback = new Hashtable();
            waiterTotalCount = new Hashtable();
            timeOuts = new Hashtable();
            return;
        }
        Enumeration temp = txCommit.keys();
        while (temp.hasMoreElements() == true) {
            Object oldEjb = temp.nextElement();
            if (isValidEjb((String) oldEjb) == false) {
                txCommit.remove(oldEjb);
                txRollback.remove(oldEjb);
                waiterTotalCount.remove(oldEjb);
                timeOuts.remove(oldEjb);
            }
        }
    }

    /**
     * Returns -1 for null, empty or non-integer input, so a real value of -1 cannot be told apart
     * from a failure.
     */
    private int parse(String target) {
        if (target == null || target.equals(""))
            return -1;
        try {
            return Integer.parseInt(target);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same contract as parse, for long values; executeTest relies on the -1 result to mark fields
     * that failed to parse.
     */
    private long parseLong(String target) {
        if (target == null || target.equals(""))
            return -1;
        try {
            return Long.parseLong(target);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Fetches bean lines with a request that has no body; only uploadLatestBeans uses it. The
     * query carries user, the URL-encoded password, host and port, and only a copy with the
     * password masked is logged. Returns null on any exception, a timeout, a status other than 200
     * or an empty body; otherwise it returns only the lines that start with the bean marker
     * prefix, which may be none.
     */
    private ArrayList returnMeasures() {
        HttpURLConnection conn = null;
        String measureUri = null;
        ArrayList value = new ArrayList();
        if (isSsl) {
            String controlUri = null;
            try {
                controlUri = url + "/" + uri + "?e1=egurkha&e2=monitoring&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo;
            } catch (UnsupportedEncodingException e9) {
                e9.printStackTrace();
            }
            measureUri = url + "/" + uri + "?e1=egurkha&e2=monitoring&user=" + user + "&password=******* &host=" + targetHost + "&port=" + portNo;
            if (!server.equals("")) {
                // The timeout appended here is jspTimeout, not the millisecond timeout used by
                // checkForTimeout.
                controlUri = controlUri + "&server=" + server + "&timeout=" + jspTimeout;
                measureUri = measureUri + "&server=" + server + "&timeout=" + jspTimeout;
            }
            System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + measureUri);

            EgSSL.getInstance();
            EgSSL.enableSSL();
            SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            int code = 0;
            // The trust manager and hostname verifier are installed as JVM-wide HttpsURLConnection
            // defaults, so they also apply to any HTTPS connection the process later opens with
            // the default settings.
            try {
                MyX509TrustManager xtm = new MyX509TrustManager();
                KeyManager km[] = null;
                TrustManager tm[] = {xtm};
                SSLContext ctx = SSLContext.getInstance("SSL");
                ctx.init(km, tm, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

                conn = (HttpURLConnection) new URL(controlUri).openConnection();
                conn.connect();
                // The ConnectionThread reads the response; once checkForTimeout sees its done
                // flag, code and data hold the HTTP status and the response lines.
                ConnectionThread con = new ConnectionThread(conn, false);
                ArrayList listPortions = null;
                boolean good = false;
                code = 0;
                good = checkForTimeout(con);
                if (good) {
                    code = con.code;
                    listPortions = con.data;
                }
                // The connection is closed before the result is examined, and the catch block
                // closes it when an exception comes first.
                conn.disconnect();
                conn = null;

                if (!good || code != 200) {
                    return null;
                }
                if (listPortions == null || listPortions.size() == 0) {
                    return null;
                }
                for (int i = 0; i < listPortions.size(); i++) {
                    String tempPort = (String) listPortions.get(i);
                    if (tempPort.startsWith("eGurkhaWLEJB")) {
                        value.add(tempPort);
                    }
                }
                return value;
            } catch (Exception e) {
                if (conn != null) {
                    conn.disconnect();
                }
                return null;
            }
        } else {
            String controlUri = null;
            try {
                controlUri = url + "/" + uri + "?e1=egurkha&e2=monitoring&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo;
                System.out.println(entity + ":" + reportingName + " version : " + version + " URI : " + url + "/" + uri);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            measureUri = url + "/" + uri + "?e1=egurkha&e2=monitoring&user=" + user + "&password=*******&host=" + targetHost + "&port=" + portNo;
            if (!server.equals("")) {
                controlUri = controlUri + "&server=" + server + "&timeout=" + jspTimeout;
                measureUri = measureUri + "&server=" + server + "&timeout=" + jspTimeout;
            }
            System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + measureUri);

            try {

                conn = (HttpURLConnection) new URL(controlUri).openConnection();
                conn.connect();
                ConnectionThread con = new ConnectionThread(conn, false);
                ArrayList listPortions = null;
                boolean good = false;
                int code = 0;

                good = checkForTimeout(con);
                if (good) {
                    code = con.code;
                    listPortions = con.data;
                }
                conn.disconnect();
                conn = null;

                if (!good || code != 200) {
                    return null;
                }
                if (listPortions == null || listPortions.size() == 0) {
                    return null;
                }
                for (int i = 0; i < listPortions.size(); i++) {
                    String tempPort = (String) listPortions.get(i);
                    if (tempPort.startsWith("eGurkhaWLEJB")) {
                        value.add(tempPort);
                    }
                }

                return value;
            } catch (Exception e) {
                if (conn != null) {
                    conn.disconnect();
                }
                return null;
            }
        }
    }

    /**
     * Cuts each name at its first "(", so "Foo(Stateless)" becomes "Foo", and a name without "("
     * stays unchanged; order and duplicates are kept.
     */
    private ArrayList tokenizeEjbs(ArrayList target) {
        ArrayList tempList = new ArrayList();
        String currentBean = null;
        int roundBreak = 0; //Index of first occurence of "("

        for (int i = 0; i < target.size(); i++) {
            currentBean = (String) target.get(i);
            roundBreak = currentBean.indexOf("(");
            if (roundBreak < 0)
                tempList.add(currentBean);
            else {
                currentBean = currentBean.substring(0, roundBreak);
                tempList.add(currentBean);
            }
        }
        return tempList;
    }

    /**
     * Sends the bare names of all beans in all groups as one serialised Java ArrayList in the
     * request body and reads back lines in the same format as the other overload. A bean listed in
     * two groups appears twice in the list. Returns null on the same failures as the overload with
     * no arguments.
     */
    private ArrayList returnMeasures(Hashtable source) {
        ArrayList targetBeans = new ArrayList();

        // This local Enumeration named ejbGroups hides the field of the same name for the rest of
        // the method.
        Enumeration ejbGroups = source.elements();
        while (ejbGroups.hasMoreElements()) {
            targetBeans.addAll(tokenizeEjbs((ArrayList) ejbGroups.nextElement()));
        }

        HttpURLConnection conn = null;
        String controlUri = null;
        ArrayList value = new ArrayList();

        if (isSsl) {
            controlUri = null;
            try {
                controlUri = url + "/" + uri + "?e1=egurkha&e2=monitoring&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo;
            } catch (UnsupportedEncodingException e9) {
                e9.printStackTrace();
            }
            String measureUri = url + "/" + uri + "?e1=egurkha&e2=monitoring&user=" + user + "&password=*******&host=" + targetHost + "&port=" + portNo;
            if (!server.equals("")) {
                controlUri = controlUri + "&server=" + server + "&timeout=" + jspTimeout;
                measureUri = measureUri + "&server=" + server + "&timeout=" + jspTimeout;
            }
            System.out.println("[" + reportingName + ":" + entity + "]  measureUri : " + measureUri);
            EgSSL.getInstance();
            EgSSL.enableSSL();
            SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            int code = 0;
            try {
                MyX509TrustManager xtm = new MyX509TrustManager();
                KeyManager km[] = null;
                TrustManager tm[] = {xtm};
                SSLContext ctx = SSLContext.getInstance("SSL");
                ctx.init(km, tm, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

                conn = (HttpURLConnection) new URL(controlUri).openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // The list is serialised into a byte array first so that Content-length can be set
                // to its exact size before the body is sent.
                ByteArrayOutputStream bArrOutput = new ByteArrayOutputStream();
                ObjectOutputStream stream = new ObjectOutputStream(bArrOutput);
                stream.writeObject(targetBeans);
                stream.flush();
                byte myArr[] = bArrOutput.toByteArray();
                conn.setRequestProperty("Content-type",
                        "application/octet-stream");
                conn.setRequestProperty("Content-length",
                        myArr.length + "");
                // Getting the output stream opens the connection, and with doOutput set
                // HttpURLConnection sends the request as POST; the later connect() call then does
                // nothing more.
                DataOutputStream out = new DataOutputStream(conn
                        .getOutputStream());

                out.write(myArr);
                out.flush();
                out.close();
                conn.connect();


                ConnectionThread con = new ConnectionThread(conn, false);

                ArrayList listPortions = null;
                boolean good = false;
                code = 0;
                good = checkForTimeout(con);
                if (good) {
                    code = con.code;
                    listPortions = con.data;
                }

                conn.disconnect();
                conn = null;

                if (!good || code != 200) {
                    return null;
                }
                if (listPortions == null || listPortions.size() == 0) {
                    return null;
                }
                for (int i = 0; i < listPortions.size(); i++) {
                    String tempPort = (String) listPortions.get(i);
                    if (tempPort.startsWith("eGurkhaWLEJB")) {
                        value.add(tempPort);
                    }
                }

                return value;
            } catch (Exception e) {
                if (conn != null) {
                    conn.disconnect();
                }
                return null;
            }
        } else {
            try {
                controlUri = url + "/" + uri + "?e1=egurkha&e2=monitoring&user=" + user + "&password=" + EgURLEncoder.encode(password, "UTF-8") + "&host=" + targetHost + "&port=" + portNo;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Unlike the SSL branch, this branch logs no masked URI.
            if (!server.equals(""))
                controlUri = controlUri + "&server=" + server + "&timeout=" + jspTimeout;

            try {

                conn = (HttpURLConnection) new URL(controlUri).openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                ByteArrayOutputStream bArrOutput = new ByteArrayOutputStream();
                ObjectOutputStream stream = new ObjectOutputStream(bArrOutput);
                stream.writeObject(targetBeans);
                stream.flush();
                byte myArr[] = bArrOutput.toByteArray();
                conn.setRequestProperty("Content-type",
                        "application/octet-stream");
                conn.setRequestProperty("Content-length",
                        myArr.length + "");
                DataOutputStream out = new DataOutputStream(conn
                        .getOutputStream());

                out.write(myArr);
                out.flush();
                out.flush();
                out.close();
                conn.connect();

                ConnectionThread con = new ConnectionThread(conn,false);

                ArrayList listPortions = null;
                boolean good = false;
                int code = 0;
                good = checkForTimeout(con);
                if (good) {
                    code = con.code;
                    listPortions = con.data;
                }

                conn.disconnect();
                conn = null;

                if (!good || code != 200) {
                    return null;
                }
                if (listPortions == null || listPortions.size() == 0) {
                    return null;
                }
                for (int i = 0; i < listPortions.size(); i++) {
                    String tempPort = (String) listPortions.get(i);
                    if (tempPort.startsWith("eGurkhaWLEJB")) {
                        value.add(tempPort);
                    }
                }
                return value;
            } catch (Exception e) {
                if (conn != null) {
                    conn.disconnect();
                }
                return null;
            }
        }
    }

    /**
     * Polls the ConnectionThread every 250 ms and returns true once its done flag is set, or false
     * after timeout milliseconds, when it interrupts and stops the thread. The flag is checked
     * only after sleeping, so every wait lasts at least 250 ms. A timeout of 1000 gives four
     * polls, and 120000 allows up to 480.
     */
    private boolean checkForTimeout(ConnectionThread threadMon) {
        long maxTime = timeout;
        long elapsedTime = 0;

        long sleepTime = 250;
        while (true) {
            suspendForPeriod(sleepTime);
            if (threadMon.done)
                return true;
            elapsedTime += sleepTime;
            if (elapsedTime >= maxTime) {
                threadMon.interrupt();
                Thread.currentThread().yield();

                threadMon.stop();
                return false;
            }
            // The last sleep is shortened so that the total wait ends exactly at maxTime; for
            // example, a timeout of 1100 ends with a 100 ms sleep.
            if (maxTime - elapsedTime < sleepTime) {
                sleepTime = maxTime - elapsedTime;
            }
            if (sleepTime <= 0) {
                threadMon.interrupt();
                Thread.currentThread().yield();

                threadMon.stop();
                return false;
            }
        }
    }

    /**
     * Starts WebLogicHelperThread for host, port and SSL flag and returns its version once done,
     * or stops it and returns 0 after timeout milliseconds. Sleeps double (5, 10, 20 ms and so
     * on), and the last is cut to the time left. With two minutes, 14 sleeps reach 81915 ms and a
     * fifteenth of 38085 ms ends at 120000. With a timeout of 0, it returns 0 after one 5 ms sleep
     * unless the helper was already done. portNo must be numeric, or Integer.parseInt throws.
     */
    public int discovery() {
        sh = new WebLogicHelperThread(targetHost, Integer.parseInt(portNo), isSsl);
        long maxTime = timeout;
        long elapsedTime = 0;

        long sleepTime = 5;

        while (true) {
            if (sh.done) {
                return sh.version;
            }

            suspendForPeriod(sleepTime);
            elapsedTime += sleepTime;

            if (elapsedTime >= maxTime) {
                sh.stop();
                sh = null;
                return 0;
            }

            sleepTime = 2 * sleepTime;

            if (maxTime - elapsedTime < sleepTime) {
                sleepTime = maxTime - elapsedTime;
            }

            if (sleepTime <= 0) {
                sh.stop();
                sh = null;
                return 0;
            }
        }
    }

    /**
     * Sleeps for the full period even when interrupted: interruptions are swallowed, and the time
     * left is recomputed from the clock after each wake-up. A zero or negative period returns at
     * once.
     */
    private void suspendForPeriod(long period) {
        long endTime = System.currentTimeMillis() + period;
        while (period > 0) {
            try {
                Thread.sleep(period);
            } catch (Exception e) {
            }
            period = endTime - System.currentTimeMillis();
        }
    }

    private String findAndReplaceString(String origstr, String strtobereplaced, String strtoreplaceby)
    {
        StringBuffer sbuff = new StringBuffer();
        int i = 0;
        while (origstr.indexOf(strtobereplaced) > -1)
        {
            // i stays 0, so each step takes the text before the next match of what remains.
            String temp = origstr.substring(i,origstr.indexOf(strtobereplaced));
            sbuff.append(temp+strtoreplaceby);

            origstr = origstr.substring(origstr.indexOf(strtobereplaced)+strtobereplaced.length(), origstr.length());
        }
        if (origstr.length() > 0)
            sbuff.append(origstr);

    return sbuff.toString();
    }
}
