/*
 * Polls GemFire cache servers over JMX and reports thirteen workload figures for each server. Each
 * run connects to the target host, or else to the first host in a comma-separated list that
 * answers. It then asks the distributed-system MBean for the cache-server object names and reads
 * each server's MBean through a typed proxy. Raw readings are kept per member across runs, so the
 * failed-connection count can be reported as the change since the previous run. Values are rounded
 * to two decimals before reporting, and each run closes its connections in every branch.
 */
package unnamed;

import com.gemstone.gemfire.management.CacheServerMXBean;
import com.gemstone.gemfire.management.DistributedSystemMXBean;

import java.math.BigDecimal;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

/**
 * Measure collector built on EgJMXBase. The JMX settings and the connector fields below are shared
 * by jmxConnection, debugComputeMeasures and disconnect, and the inherited beanServerConnection is
 * the handle that tells them whether a connection exists.
 */
public class GFireServerTest extends EgJMXBase {

    /**
     * Day/month/two-digit-year with a 12-hour clock and AM/PM marker, used only for the timestamp
     * in console lines.
     */
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

    /**
     * An empty string here means no port goes into the JMX URL and the SSL fallback uses the
     * default registry port.
     */
    private String jmxPort;
    private String jndiName;
    private String jmxUserName;
    private String jmxPassword;

    /**
     * Both connectors are set by jmxConnection and closed by disconnect; they stay referenced
     * after closing and are replaced on the next connection attempt.
     */
    private JMXConnector jmxConnector = null;
    private RMIConnector rmiConnector = null;

    private static final double BYTES_TO_MB = (1024.0 * 1024.0);
    /**
     * Sentinel reported when there is nothing to compare against: the failed-connection delta on a
     * server's first reading, and all thirteen values when no cache server data is available.
     */
    private static final double DEFAULT_MINUS_FIVE = -5.0;

    /**
     * Comma-separated hosts, tried in order only when the connection to targetHost does not yield
     * an MBean server connection.
     */
    private String gemfireServers = "";

    /**
     * Maps a member name to its list of thirteen raw Double readings from the previous successful
     * run. It is replaced as a whole at the end of such a run, so members missing from that run
     * lose their history.
     */
    private Hashtable prevCacheServerHT = new Hashtable();

    /**
     * Must match the number of values put into each measure list, which are read back by index 0
     * to 12.
     */
    private static final int GEMFIRE_SERVER_WORK_LOAD_MEASURE_COUNT = 13;

    /**
     * Cached Class object for the proxy interface, filled on first use through class$ and reused
     * by later runs.
     */
    static Class class$com$gemstone$gemfire$management$DistributedSystemMXBean;

    static Class class$com$gemstone$gemfire$management$CacheServerMXBean;

    /**
     * Reads the connection settings and normalises blank values. An empty, blank or "none" port
     * and JNDI name become "". An empty or blank user name and password become "none", and a
     * none/none pair selects the unauthenticated connect in jmxConnection.
     */
    public GFireServerTest(String[] argv) {
        super(argv);
        // Tells the base class that thirteen values are reported per server, matching the lists
        // built in debugComputeMeasures.
        setMeasureCount(GEMFIRE_SERVER_WORK_LOAD_MEASURE_COUNT);

        jmxPort = getValueForParam("JMX_PORT");
        jndiName = getValueForParam("JNDINAME");
        jmxUserName = getValueForParam("JMX_USERNAME");
        jmxPassword = getValueForParam("JMX_PASSWORD");
        gemfireServers = getValueForParam("GemFire_servers");

        if (jmxPort == null || jmxPort.trim().length() == 0
                || jmxPort.equalsIgnoreCase("none")) {
            jmxPort = "";
        }

        if (jndiName == null || jndiName.trim().length() == 0
                || jndiName.equalsIgnoreCase("none")) {
            jndiName = "";
        }

        if (jmxUserName == null || jmxUserName.trim().length() == 0
                || jmxUserName.equalsIgnoreCase("")) {
            jmxUserName = "none";
        }

        if (jmxPassword == null || jmxPassword.trim().length() == 0
                || jmxPassword.equalsIgnoreCase("")) {
            jmxPassword = "none";
        }

        if (gemfireServers == null || gemfireServers.trim().length() == 0
                || gemfireServers.equalsIgnoreCase("")) {
            gemfireServers = "";
        }

    }

    /**
     * Ignores its argument and passes the inherited params field on, with false so that measures
     * are reported rather than only printed.
     */
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(this.params, false);
    }

    // When realServerTest is true, measures are only printed and not reported
    public void debugComputeMeasures(Hashtable params, boolean realServerTest)
    {
        // On success this sets beanServerConnection. On failure jmxConnection calls disconnect,
        // which leaves it null and triggers the fallback below.
        jmxConnection(targetHost);

        if (beanServerConnection == null) {
            printOut("beanserver is null");
            // An empty server list yields no tokens, so the loop is skipped and the
            // null-connection branch at the end reports the failure.
            StringTokenizer st2 = new StringTokenizer(gemfireServers, ",");
            String jmxHost = null;
            while (st2.hasMoreTokens()) {
                jmxHost = st2.nextToken();
                printOut("jmxHost" + jmxHost);
                jmxConnection(jmxHost);
                if (beanServerConnection != null) {
                    break;
                }
            }
        }

        if (beanServerConnection != null) {
            // Keeps object names in first-seen order without duplicates.
            ArrayList cacheServObjNameList = new ArrayList();
            // Member name to raw readings for this run only; it becomes prevCacheServerHT once all
            // servers are processed.
            Hashtable cacheServHT = new Hashtable();
            try {
                ObjectName distObjNm = new ObjectName(
                        "GemFire:service=System,type=Distributed");
                // Proxy on the distributed-system MBean. The ternary loads and caches the
                // interface Class only the first time it is needed.
                DistributedSystemMXBean bean = (DistributedSystemMXBean) JMX
                .newMBeanProxy(
                        beanServerConnection,
                        distObjNm,
                        class$com$gemstone$gemfire$management$DistributedSystemMXBean != null ? class$com$gemstone$gemfire$management$DistributedSystemMXBean
                                : (class$com$gemstone$gemfire$management$DistributedSystemMXBean = class$("com.gemstone.gemfire.management.DistributedSystemMXBean")));

                ObjectName servObjNames[] = bean.listCacheServerObjectNames();

                for (int indx = 0; indx < servObjNames.length; indx++) {
                    if (!cacheServObjNameList.contains(servObjNames[indx])) {
                        cacheServObjNameList.add(servObjNames[indx]);
                    }
                }

                printOut("Cache server object List :" + cacheServObjNameList);

                // The size check repeats the isEmpty test; either way an empty list skips straight
                // to the default-values branch below.
                if ((cacheServObjNameList != null)
                        && (!cacheServObjNameList.isEmpty())
                        && (cacheServObjNameList.size() > 0)) {
                    for (int indx = 0; indx < cacheServObjNameList.size(); indx++) {
                        ArrayList measureArrayList = new ArrayList();
                        ObjectName cacheServObjNm = (ObjectName) cacheServObjNameList
                        .get(indx);

                        String cacheServStrObjNm = cacheServObjNm.toString();

                        // Takes everything after "member=", since 7 is the length of that key. For
                        // example "GemFire:type=Member,member=srv1" gives "srv1". If the key is
                        // absent, indexOf returns -1, so the substring starts at index 6.
                        String cacheServerStr = cacheServStrObjNm
                        .substring(cacheServStrObjNm.indexOf("member=") + 7);

                        // Errors are caught per server, so one unreadable server is skipped
                        // without stopping the others. It gets no entry in cacheServHT and so also
                        // loses its previous readings.
                        try {
                            printOut("locatorName " + cacheServObjNm);
                            CacheServerMXBean cacheServBean = (CacheServerMXBean) JMX
                            .newMBeanProxy(
                                    beanServerConnection,
                                    cacheServObjNm,
                                    class$com$gemstone$gemfire$management$CacheServerMXBean != null ? class$com$gemstone$gemfire$management$CacheServerMXBean
                                            : (class$com$gemstone$gemfire$management$CacheServerMXBean = class$("com.gemstone.gemfire.management.CacheServerMXBean")));

                            double currentMaxConnection;
                            double currentMaxThreads;
                            double currentMaximumTimeBetweenPings;
                            double currentActiveCQCount;
                            double currentClientNotificationAvgLatency;
                            double currentConnectionThreads;
                            double currentCurrentClients;
                            double currentGetRequestAvgLatency;
                            double currentGetRequestRate;
                            double currentPutRequestAvgLatency;
                            double currentPutRequestRate;
                            double currentThreadQueueSize;
                            double currentTotalFailedConnectionAttempts;

                            currentMaxConnection = 0;
                            currentMaxThreads = 0;
                            currentMaximumTimeBetweenPings = 0;
                            currentActiveCQCount = 0;
                            currentClientNotificationAvgLatency = 0;
                            currentConnectionThreads = 0;
                            currentCurrentClients = 0;
                            currentGetRequestAvgLatency = 0;
                            currentGetRequestRate = 0;
                            currentPutRequestAvgLatency = 0;
                            currentPutRequestRate = 0;
                            currentThreadQueueSize = 0;
                            currentTotalFailedConnectionAttempts = 0;

                            // Each getter is a remote attribute read through the proxy; any
                            // failure jumps to the catch below before anything is stored for this
                            // server.
                            currentMaxConnection = cacheServBean
                            .getMaxConnections();
                            currentMaxThreads = cacheServBean.getMaxThreads();
                            currentMaximumTimeBetweenPings = cacheServBean
                            .getMaximumTimeBetweenPings();
                            currentActiveCQCount = cacheServBean
                            .getActiveCQCount();
                            currentClientNotificationAvgLatency = cacheServBean
                            .getClientNotificationAvgLatency();
                            currentConnectionThreads = cacheServBean
                            .getConnectionThreads();
                            currentCurrentClients = cacheServBean
                            .getCurrentClients();
                            currentGetRequestAvgLatency = cacheServBean
                            .getGetRequestAvgLatency();
                            currentGetRequestRate = cacheServBean
                            .getGetRequestRate();
                            currentPutRequestAvgLatency = cacheServBean
                            .getPutRequestAvgLatency();
                            currentPutRequestRate = cacheServBean
                            .getPutRequestRate();
                            currentThreadQueueSize = cacheServBean
                            .getThreadQueueSize();
                            currentTotalFailedConnectionAttempts = cacheServBean
                            .getTotalFailedConnectionAttempts();

                            // The order of these adds fixes the index of each value: 0 max
                            // connections through 12 total failed connection attempts. The reads
                            // further down depend on that order.
                            measureArrayList.add(new Double(currentMaxConnection));
                            measureArrayList.add(new Double(currentMaxThreads));
                            measureArrayList
                            .add(new Double(
                                    currentMaximumTimeBetweenPings));
                            measureArrayList.add(new Double(
                                    currentActiveCQCount));
                            measureArrayList.add(new Double(
                                    currentClientNotificationAvgLatency));
                            measureArrayList.add(new Double(
                                    currentConnectionThreads));
                            measureArrayList.add(new Double(
                                    currentCurrentClients));
                            measureArrayList.add(new Double(
                                    currentGetRequestAvgLatency));
                            measureArrayList.add(new Double(
                                    currentGetRequestRate));
                            measureArrayList.add(new Double(
                                    currentPutRequestAvgLatency));
                            measureArrayList.add(new Double(
                                    currentPutRequestRate));
                            measureArrayList.add(new Double(
                                    currentThreadQueueSize));
                            measureArrayList
                            .add(new Double(
                                    currentTotalFailedConnectionAttempts));

                            // If two object names share the same member text, the later one
                            // overwrites the earlier entry.
                            cacheServHT.put(cacheServerStr, measureArrayList);
                        } catch (Exception e) {
                            printOut("Exception while process cacheServObjNameList  "
                                    + e.toString());
                            putErrorMessageToLogfile("Exception while process cacheServObjNameList  "
                                    + e.toString());
                        }
                    }
                }

                printOut("Measure to be added " + cacheServHT);

                if ((cacheServHT != null) && (!cacheServHT.isEmpty())
                        && (cacheServHT.size() > 0)) {
                    // Hashtable key order is unspecified, so servers are reported in no particular
                    // order.
                    Enumeration cacheServEnum = cacheServHT.keys();
                    while ((cacheServEnum != null)
                            && (cacheServEnum.hasMoreElements())) {
                        String serverName = (String) cacheServEnum.nextElement();
                        ArrayList measureArrayList = (ArrayList) cacheServHT
                        .get(serverName);
                        // Defaults to an empty list for a member seen for the first time. The size
                        // check below then fails, and the failed-connection value stays at -5.
                        ArrayList prevMeasureArrayList = new ArrayList();

                        if (prevCacheServerHT.containsKey(serverName)) {
                            prevMeasureArrayList = (ArrayList) prevCacheServerHT
                            .get(serverName);
                        }
                        double currentMaxConnection;
                        double currentMaxThreads;
                        double currentMaximumTimeBetweenPings;
                        double currentActiveCQCount;
                        double currentClientNotificationAvgLatency;
                        double currentConnectionThreads;
                        double currentCurrentClients;
                        double currentGetRequestAvgLatency;
                        double currentGetRequestRate;
                        double currentPutRequestAvgLatency;
                        double currentPutRequestRate;
                        double currentThreadQueueSize;
                        double currentTotalFailedConnectionAttempts;

                        // Despite its name, this ends up holding the reported change in failed
                        // connection attempts, not the previous reading.
                        double prevTotalFailedConnectionAttempts = DEFAULT_MINUS_FIVE;

                        currentMaxConnection = ((Double) measureArrayList
                                .get(0)).doubleValue();
                        currentMaxThreads = ((Double) measureArrayList.get(1))
                        .doubleValue();
                        currentMaximumTimeBetweenPings = ((Double) measureArrayList
                                .get(2)).doubleValue();
                        currentActiveCQCount = ((Double) measureArrayList.get(3))
                        .doubleValue();
                        currentClientNotificationAvgLatency = ((Double) measureArrayList
                                .get(4)).doubleValue();
                        currentConnectionThreads = ((Double) measureArrayList
                                .get(5)).doubleValue();
                        currentCurrentClients = ((Double) measureArrayList.get(6))
                        .doubleValue();
                        currentGetRequestAvgLatency = ((Double) measureArrayList
                                .get(7)).doubleValue();
                        currentGetRequestRate = ((Double) measureArrayList.get(8))
                        .doubleValue();
                        currentPutRequestAvgLatency = ((Double) measureArrayList
                                .get(9)).doubleValue();
                        currentPutRequestRate = ((Double) measureArrayList.get(10))
                        .doubleValue();
                        currentThreadQueueSize = ((Double) measureArrayList
                                .get(11)).doubleValue();
                        currentTotalFailedConnectionAttempts = ((Double) measureArrayList
                                .get(12)).doubleValue();

                        // Delta of the cumulative failure counter. For example, a previous 100 and
                        // a current 120 give 20. With a previous 100 and a current 5 the result is
                        // -95, which is negative, so the current 5 is reported as if counting
                        // restarted from zero.
                        if ((prevCacheServerHT != null)
                                && (!prevCacheServerHT.isEmpty())
                                && (prevCacheServerHT.size() > 0)
                                && ((prevMeasureArrayList != null) && (prevMeasureArrayList
                                .size() > 0))) {
                            prevTotalFailedConnectionAttempts = ((Double) prevMeasureArrayList
                                    .get(12)).doubleValue();
                            prevTotalFailedConnectionAttempts = currentTotalFailedConnectionAttempts
                            - prevTotalFailedConnectionAttempts;
                            if (prevTotalFailedConnectionAttempts < 0) {
                                prevTotalFailedConnectionAttempts = currentTotalFailedConnectionAttempts;
                            }
                        }

                        // Rounding applies only to the reported copies. The raw values stay in
                        // cacheServHT and serve as next run's previous readings.
                        currentMaxConnection = removeExpAndRound(currentMaxConnection);
                        currentMaxThreads = removeExpAndRound(currentMaxThreads);
                        currentMaximumTimeBetweenPings = removeExpAndRound(currentMaximumTimeBetweenPings);
                        currentActiveCQCount = removeExpAndRound(currentActiveCQCount);
                        currentClientNotificationAvgLatency = removeExpAndRound(currentClientNotificationAvgLatency);
                        currentConnectionThreads = removeExpAndRound(currentConnectionThreads);
                        currentCurrentClients = removeExpAndRound(currentCurrentClients);
                        currentGetRequestAvgLatency = removeExpAndRound(currentGetRequestAvgLatency);
                        currentGetRequestRate = removeExpAndRound(currentGetRequestRate);
                        currentPutRequestAvgLatency = removeExpAndRound(currentPutRequestAvgLatency);
                        currentPutRequestRate = removeExpAndRound(currentPutRequestRate);
                        currentThreadQueueSize = removeExpAndRound(currentThreadQueueSize);

                        prevTotalFailedConnectionAttempts = removeExpAndRound(prevTotalFailedConnectionAttempts);

                        // Same layout as the raw list, except that slot 12 carries the computed
                        // delta instead of the cumulative count.
                        ArrayList measureList = new ArrayList();

                        measureList.add(new Double(currentMaxConnection));
                        measureList.add(new Double(currentMaxThreads));
                        measureList.add(new Double(
                                currentMaximumTimeBetweenPings));
                        measureList.add(new Double(currentActiveCQCount));
                        measureList.add(new Double(
                                currentClientNotificationAvgLatency));
                        measureList.add(new Double(currentConnectionThreads));
                        measureList.add(new Double(currentCurrentClients));
                        measureList.add(new Double(currentGetRequestAvgLatency));
                        measureList.add(new Double(currentGetRequestRate));
                        measureList.add(new Double(currentPutRequestAvgLatency));
                        measureList.add(new Double(currentPutRequestRate));
                        measureList.add(new Double(currentThreadQueueSize));
                        measureList
                        .add(new Double(prevTotalFailedConnectionAttempts));

                        printOut("Info " + serverName + " MeasureArrayList : "
                                + measureList);

                        if (!realServerTest) {
                            // Reported under the member name so each server gets its own row of
                            // thirteen values.
                            addNewMeasure(serverName,measureList);
                        }

                    }

                } else {
                    // Thirteen -5.0 values reported without a server name, covering both no listed
                    // servers and every server failing.
                    ArrayList measArrList = new ArrayList(); // report default values when no cache server data is available
                    for(int i=0; i< GEMFIRE_SERVER_WORK_LOAD_MEASURE_COUNT; i++)
                    {
                        measArrList.add(new Double(DEFAULT_MINUS_FIVE));
                    }
                    if (!realServerTest) {
                        addNewMeasure(measArrList);
                    }
                }

                // Skipped when an exception reaches the outer catch, because it returns first, so
                // the older readings survive that run. An empty table here means next run treats
                // every server as new.
                prevCacheServerHT = cacheServHT;

            } catch (Exception e) {
                printOut("Error in computeMeasure :" + e.toString());
                putErrorMessageToLogfile("Error in computeMeasure :"
                        + e.toString());
                e.printStackTrace();

                // The finally block runs after this return as well, so disconnect is called twice
                // on this path.
                disconnect();
                return;
            } finally {
                disconnect();
            }
        } else {
            // Reached when neither targetHost nor any listed server produced a connection.
            printOut("Could not connect the GemFire Server ");
            putErrorMessageToLogfile("Could not connect the GemFire Server ");
            disconnect();
        }

    }

    /**
     * Connects to one host and leaves the result in beanServerConnection. It first tries a plain
     * JMX service URL, with or without credentials. If that connect throws, it looks up jndiName
     * in an SSL RMI registry on the same host and port. Every failure is logged rather than
     * thrown, and a missing connection at the end triggers disconnect.
     */
    private void jmxConnection(String jmxHost) {
        String jmxURL = "";
        Hashtable values = new Hashtable();
        if (jmxPort == null || jmxPort.equalsIgnoreCase("")
                || jmxPort.equalsIgnoreCase("none") || jmxPort.trim().length() <= 0) {
            jmxURL = "service:jmx:rmi:///jndi/rmi://" + jmxHost + "/jmxrmi";
        } else {
            jmxURL = "service:jmx:rmi:///jndi/rmi://" + jmxHost + ":" + jmxPort
            + "/jmxrmi";
        }
        // Set only when the connect call throws; it chooses between the SSL fallback and fetching
        // the connection from jmxConnector.
        boolean err = false;
        try {
            JMXServiceURL url = new JMXServiceURL(jmxURL);
            // Credentials are skipped only when both user name and password are "none"; a single
            // real value sends both, with "none" for the other.
            if (jmxPassword.equalsIgnoreCase("none")
                    && jmxUserName.equalsIgnoreCase("none")) {
                try {
                    jmxConnector = JMXConnectorFactory.connect(url);
                    printOut("jmxConnector " + jmxConnector);
                } catch (Exception e) {
                    err = true;
                    printOut("JMX connection error with user/pass : none/none");
                    putErrorMessageToLogfile("JMX connection error with user/pass : none/none");
                }
            } else {
                // The standard JMX credentials key expects a two-element array of user name then
                // password.
                String[] creds = { jmxUserName, jmxPassword };

                values.put("jmx.remote.credentials", creds);

                try {
                    jmxConnector = JMXConnectorFactory.connect(url, values);
                    printOut("" + jmxConnector);
                    err = false;
                } catch (Exception e) {
                    err = true;
                    printOut("JMX connection error with username"
                            + this.jmxUserName);
                    putErrorMessageToLogfile("JMX connection error with username"
                            + this.jmxUserName);
                }
            }

            // Fall back to an SSL registry lookup when the plain connection failed
            if (err) {
                try {
                    SslRMIClientSocketFactory ssl = new SslRMIClientSocketFactory();
                    // A blank port falls back to the standard registry port of 1099. A non-numeric
                    // port makes parseInt throw, which the catch below logs as an SSL error.
                    Registry registry = LocateRegistry.getRegistry(jmxHost, jmxPort.trim().length() == 0 ? Registry.REGISTRY_PORT : Integer
                            .parseInt(jmxPort), ssl);
                    RMIServer stub = (RMIServer) registry.lookup(jndiName);
                    // The environment map holds credentials only if the authenticated branch ran;
                    // after a none/none failure it is empty.
                    rmiConnector = new RMIConnector(stub, values);

                    rmiConnector.connect(values);
                    beanServerConnection = rmiConnector
                    .getMBeanServerConnection();
                } catch (Exception e) {
                    printOut("JMX connection error in SSL");
                    putErrorMessageToLogfile("JMX connection error in SSL");
                }
            } else {
                try {
                    // Reached only after a successful connect, so jmxConnector is non-null here.
                    beanServerConnection = jmxConnector
                    .getMBeanServerConnection();
                    printOut("beanServerConnection : "
                            + beanServerConnection);

                } catch (Exception e) {
                    printOut("JMX connection error in beanServerConnection");
                    putErrorMessageToLogfile("JMX connection error in beanServerConnection");
                }
            }

        } catch (Exception e) {
            printOut("Connection to JMX Agent is not established "
                    + e.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established "
                    + e.toString());
            e.printStackTrace();
            disconnect();
            return;
        }
        try {
            // Catches every path that ended without a connection, including a failed SSL fallback,
            // and closes the connectors.
            if (beanServerConnection == null) {
                printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
                putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
                disconnect();
                return;
            }
        } catch (Exception e) {
            printOut("Connection to JMX Agent is not established "
                    + e.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established "
                    + e.toString());
            e.printStackTrace();
            disconnect();
            return;
        }
    }

    /**
     * Drops the MBean server connection and closes both connectors. A failure while closing the
     * JMX connector returns before the RMI connector is closed.
     */
    protected void disconnect() {
        try {
            // Only clears the reference; the connection itself ends when its connector is closed
            // below.
            if (beanServerConnection != null) {
                beanServerConnection = null;
            }
        } catch (Exception ex) {
            printOut("Error in closing beanServerConnection");
            putErrorMessageToLogfile("Error in closing beanServerConnection");
            return;
        }

        try {
            if (jmxConnector != null) {
                jmxConnector.close();
            }
        } catch (Exception ex) {
            printOut("Error in closing connection in jmxConnector");
            putErrorMessageToLogfile("Error in closing connection in jmxConnector");
            return;
        }

        try {
            if (rmiConnector != null) {
                rmiConnector.close();
            }
        } catch (Exception ex) {
            printOut("Error in closing connection in rmiConnector");
            putErrorMessageToLogfile("Error in closing connection in rmiConnector");
            return;
        }
    }

    /**
     * Rounds to at most two decimals through a DecimalFormat with US symbols. For example,
     * 3.14159 becomes 3.14 and 0.00001 becomes 0. Any failure gives 0.0: the BigDecimal
     * constructor throws for NaN and infinity.
     */
    public double removeExpAndRound(double num) {
        BigDecimal bigDecimal = null;
        double bigDecimalDou = 0;
        String bigDecimalStr = "0.0";
        double roundedNum = 0;
        try {
            bigDecimal = new BigDecimal(num);
            bigDecimalDou = bigDecimal.doubleValue();
            // The pattern never produces exponent notation, so large values come out as plain
            // digits. US symbols keep '.' as the separator that parseDouble needs. Rounding uses
            // DecimalFormat's default half-even mode.
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            try {
                bigDecimalStr = df.format(bigDecimalDou).toString();
                roundedNum = Double.parseDouble(bigDecimalStr);
            } catch (Exception ex) {
                // Any formatting or parsing failure yields 0.0 rather than propagating.
                roundedNum = Double.parseDouble("0.0");
            }
        } catch (Exception ex) {
            roundedNum = Double.parseDouble("0.0");
        }
        return roundedNum;
    }

    /**
     * Prints unconditionally; the two-argument form can suppress output.
     */
    public void printOut(String string) {
        printOut(string, true);
    }

    /**
     * Each line carries the entity, reporting name and current time before the message, so lines
     * from different tests can be told apart.
     */
    public void printOut(String string, boolean out) {
        if (out) {
            System.out.println(" >> [ " + this.entity + " ] : [ "
                    + this.reportingName + " ] : [ " + mySDF.format(new Date())
                    + " ] : >> " + string);
        }
    }

    /**
     * Prefixes the message with a severity tag and a "reportingName : entity" source before
     * passing it to the base class error log.
     */
    public void putErrorMessageToLogfile(String msg) {
        logToErrorFile("ERROR :", reportingName + " : " + entity, msg);
    }

    public void putInfoMessageToLogfile(String msg) {
        logToErrorFile("INFO :", reportingName + " : " + entity, msg);
    }

    public void putWarningMessageToLogfile(String msg) {
        logToErrorFile("WARNING :", reportingName + " : " + entity, msg);
    }

    /**
     * Runs one collection cycle from the command line with the given arguments, reporting the
     * measures rather than only printing them.
     */
    public static void main(final String[] params) {
        new GFireServerTest(params).computeMeasures(new Hashtable());
    }

    /**
     * Loads a class by name for the proxy interface fields. A missing class surfaces as
     * NoClassDefFoundError, an Error that the Exception handlers in debugComputeMeasures do not
     * catch.
     */
    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}
