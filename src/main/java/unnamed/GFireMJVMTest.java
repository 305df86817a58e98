/*
 * Collects GemFire JVM measures over JMX and reports one summary row plus one row per cluster
 * member, each holding ten values. debugComputeMeasures first calls jmxConnection for the target
 * host, then for each configured server in turn, until the shared beanServerConnection is set. It
 * then reads the distributed-system and member MBeans and rounds values through removeExpAndRound.
 * GC counters become deltas against the raw lists kept from the previous successful run. Every run
 * ends with disconnect, so the next run reconnects.
 */
package unnamed;

import com.gemstone.gemfire.management.DistributedSystemMXBean;
import com.gemstone.gemfire.management.MemberMXBean;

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
 * Connection fields and the previous-run snapshots persist across runs on the same instance;
 * beanServerConnection, targetHost, params, entity and reportingName are inherited, not declared
 * here.
 */
public class GFireMJVMTest extends EgJMXBase {
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    /**
     * Uses a 12-hour clock with an AM/PM marker, and only timestamps console lines in printOut;
     * one static instance is shared by all objects of the class.
     */
    private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

    private String jmxPort;
    private String jndiName;
    private String jmxUserName;
    private String jmxPassword;

    private JMXConnector jmxConnector = null;
    private RMIConnector rmiConnector = null;

    private String gemfireServers = "";

    /**
     * Written wherever a position has no value: unused summary slots, GC deltas before a previous
     * sample exists, and whole default rows.
     */
    private static final double DEFAULT_MINUS_FIVE = -5;

    /**
     * Raw, unrounded per-member lists from the last run that finished without an exception, keyed
     * by member name; the next run subtracts their GC count and time at indexes 8 and 9.
     */
    private Hashtable prevmemJVMHT = new Hashtable();
    /**
     * Raw summary list from the last finished run; only index 8, the cluster GC count, is read
     * back.
     */
    private ArrayList prevAllMemJVMList = new ArrayList();

    /**
     * Every reported row holds exactly this many values, and defaultMeasureArrayList uses it for
     * its size.
     */
    private static final int GEMFIRE_MEMBER_JVM_MEASURE_COUNT = 10;


    /**
     * Reads the connection settings from the process parameters and normalises them, so later code
     * never sees null: a blank or "none" port or JNDI name becomes "", while a blank user name or
     * password becomes "none".
     */
    public GFireMJVMTest(String[] sArgs) {
        super(sArgs);

        setMeasureCount(GEMFIRE_MEMBER_JVM_MEASURE_COUNT);
        jmxPort = getValueForParam("JMX_PORT");

        jndiName = getValueForParam("JNDINAME");
        jmxUserName = getValueForParam("JMX_USERNAME");
        jmxPassword = getValueForParam("JMX_PASSWORD");

        // Comma-separated fallback hosts, tried in order when the target host fails; blank input
        // becomes "", so the tokenizer yields no hosts.
        gemfireServers = getValueForParam("GemFire_servers");
        // An empty port gives a service URL with no port. The SSL fallback then uses the default
        // registry port.
        if (jmxPort == null || jmxPort.trim().length() == 0 || jmxPort.equalsIgnoreCase("none")) {
            jmxPort = "";
        }
        if (jndiName == null || jndiName.trim().length() == 0 || jndiName.equalsIgnoreCase("none")) {
            jndiName = "";
        }
        // jmxConnection sends no credentials only when both user name and password end up as
        // "none".
        if (jmxUserName == null || jmxUserName.trim().length() == 0 || jmxUserName.equalsIgnoreCase("")) {
            jmxUserName = "none";
        }
        if (jmxPassword == null || jmxPassword.trim().length() == 0 || jmxPassword.equalsIgnoreCase("")) {
            jmxPassword = "none";
        }

        if (gemfireServers == null || gemfireServers.trim().length() == 0 || gemfireServers.equalsIgnoreCase("")) {
            gemfireServers = "";
        }

    }

    /**
     * Runs one normal cycle; passing debug as false makes the results go to addNewMeasure.
     */
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(this.params, false);
    }

    /**
     * With debug true, the same reads and printing happen but nothing reaches addNewMeasure. The
     * previous-run snapshots are still replaced, so a debug run shifts the baseline for the next
     * GC deltas.
     */
    public void debugComputeMeasures(Hashtable params, boolean debug) {

        jmxConnection(targetHost);
        // fall back to the configured GemFire servers until one of them connects
        if (beanServerConnection == null) {
            printOut("beanserver is null");

            // The same port, JNDI name and credentials are used for every host. A failed attempt
            // leaves beanServerConnection null, and the first host that sets it ends the loop. An
            // empty list goes straight to the error branch.
            StringTokenizer st = new StringTokenizer(gemfireServers, ",");
            while (st.hasMoreTokens()) {
                String jmxHost = st.nextToken();
                printOut("jmxHost" + jmxHost);
                jmxConnection(jmxHost);
                if (beanServerConnection != null) {
                    break;
                }
            }
        }

        if (beanServerConnection != null) {
            try {
                Hashtable allMemJvm = new Hashtable();
                // This Hashtable holds the 10 raw JVM measures of each member, keyed by member name

                ArrayList allMemJvmList = new ArrayList();
                // This ArrayList contains the JVM related measure for all the members combined

                ArrayList MeasureArrayListFinalAll = new ArrayList();
                // This ArrayList contains the JVM related final measure for all the members combined


                ObjectName distributedSystemName = new ObjectName("GemFire:service=System,type=Distributed");


                // Each getter on this proxy is a remote call; any failure jumps to the catch,
                // which skips the snapshot update at the end.
                DistributedSystemMXBean mbean = JMX.newMBeanProxy(beanServerConnection, distributedSystemName, DistributedSystemMXBean.class);

                long jvmPauses = 0;
                long usedHeapSize = 0;
                long garbageCollectionCount = 0;
                long totalHeapSize = 0;
                long freeHeapSize = 0;

                double freeHeapSizePercent = 0;
                double usedHeapSizePercent = 0;


                jvmPauses = mbean.getJVMPauses();
                usedHeapSize = mbean.getUsedHeapSize();
                garbageCollectionCount = mbean.getGarbageCollectionCount();
                totalHeapSize = mbean.getTotalHeapSize();
                // Free heap is derived rather than read. The percentages use long arithmetic and
                // so truncate: used 300 and total 1024 give 30000 / 1024 = 29. They are only
                // printed, never reported.
                freeHeapSize = totalHeapSize - usedHeapSize;
                usedHeapSizePercent = (usedHeapSize * 100) / totalHeapSize;
                freeHeapSizePercent = (freeHeapSize * 100) / totalHeapSize;


                printOut("allJvmPause " + jvmPauses);
                printOut("allHeapSizeUsed " + usedHeapSize);
                printOut("allGarbageCollectCount " + garbageCollectionCount);
                printOut("allTotalHeapSize " + totalHeapSize);
                printOut("allFreeHeapSizePercent " + freeHeapSizePercent);
                printOut("allUsedHeapSizePercent " + usedHeapSizePercent);

                // The summary layout mirrors the member rows: index 0 pauses, 2 total heap, 3 used
                // heap, 8 GC count, and the member-only slots hold -5.
                allMemJvmList.add(new Double(jvmPauses));
                allMemJvmList.add(new Double(DEFAULT_MINUS_FIVE));
                allMemJvmList.add(new Double(totalHeapSize));
                allMemJvmList.add(new Double(usedHeapSize));
                allMemJvmList.add(new Double(DEFAULT_MINUS_FIVE));
                allMemJvmList.add(new Double(DEFAULT_MINUS_FIVE));
                allMemJvmList.add(new Double(DEFAULT_MINUS_FIVE));
                allMemJvmList.add(new Double(DEFAULT_MINUS_FIVE));
                allMemJvmList.add(new Double(garbageCollectionCount));
                allMemJvmList.add(new Double(DEFAULT_MINUS_FIVE));

                if (allMemJvmList != null && !allMemJvmList.isEmpty() && allMemJvmList.size() > 0) {
                    double jvmPausesF = 0;
                    double currHeapF = 0;
                    double totalHeapF = 0;
                    double usedHeapF = 0;
                    double throughtF = 0;
                    double freeHeapF = 0;
                    double usedHeapPerF = 0;
                    double freeHeapPerF = 0;
                    double noOfGCF = 0;
                    double noOfGCTimeF = 0;
                    jvmPausesF = ((Double) allMemJvmList.get(0)).doubleValue();
                    totalHeapF = ((Double) allMemJvmList.get(2)).doubleValue();
                    usedHeapF = ((Double) allMemJvmList.get(3)).doubleValue();
                    noOfGCF = ((Double) allMemJvmList.get(8)).doubleValue();
                    // GC count is reported as the delta to the previous run; -5 until a previous sample exists
                    double diffnoOfGCF = DEFAULT_MINUS_FIVE;

                    // Example: a previous count of 40 and a current count of 55 give 15. A current
                    // count of 30, as after a restart, makes the difference negative, and 0 is
                    // reported.
                    if (prevAllMemJVMList != null && !prevAllMemJVMList.isEmpty() && prevAllMemJVMList.size() > 0) {
                        double diffAmount = noOfGCF - ((Double) prevAllMemJVMList.get(8)).doubleValue();
                        if (diffAmount < 0.00) {
                            diffnoOfGCF = 0.00;
                        } else {
                            diffnoOfGCF = removeExpAndRound(diffAmount);
                        }
                    }

                    jvmPausesF = removeExpAndRound(jvmPausesF);
                    totalHeapF = removeExpAndRound(totalHeapF);
                    usedHeapF = removeExpAndRound(usedHeapF);
                    noOfGCF = removeExpAndRound(noOfGCF);
                    MeasureArrayListFinalAll.add(new Double(jvmPausesF));
                    MeasureArrayListFinalAll.add(new Double(DEFAULT_MINUS_FIVE));
                    MeasureArrayListFinalAll.add(new Double(totalHeapF));
                    MeasureArrayListFinalAll.add(new Double(usedHeapF));
                    MeasureArrayListFinalAll.add(new Double(DEFAULT_MINUS_FIVE));
                    MeasureArrayListFinalAll.add(new Double(DEFAULT_MINUS_FIVE));
                    MeasureArrayListFinalAll.add(new Double(DEFAULT_MINUS_FIVE));
                    MeasureArrayListFinalAll.add(new Double(DEFAULT_MINUS_FIVE));
                    MeasureArrayListFinalAll.add(new Double(diffnoOfGCF));
                    MeasureArrayListFinalAll.add(new Double(DEFAULT_MINUS_FIVE));
                }
                if (!debug) {
                    // The summary goes out under the fixed name "Summary", beside one row per
                    // member name.
                    addNewMeasure("Summary", MeasureArrayListFinalAll);
                }
                printOut("All Measure diff data :" + "" + MeasureArrayListFinalAll);


                // The object name of each member is fetched from the distributed system bean, so
                // special characters in a name are handled there.
                String[] membersName = mbean.listMembers(); //Getting the members in distributed system

                // An empty member array leaves allMemJvm empty and leads to the unnamed default
                // row further down.
                for (int i = 0; i < membersName.length; i++) {

                    ArrayList aList = new ArrayList();
                    printOut("Members avalibles are :" + membersName[i]);

                    ObjectName on1 = mbean.fetchMemberObjectName(membersName[i]);
                    //Get the required attributes

                    MemberMXBean mbs = JMX.newMBeanProxy(beanServerConnection, on1, MemberMXBean.class);


                    double memJvmPauses = 0;
                    double noOfT = 0;
                    double memUsedHeapSize = 0;
                    double memFreeHeapSize = 0;
                    double memTotalHeapSize = 0;
                    double maxHeapSize = 0;
                    double garbageCollectCount = 0;
                    double garbageCollectTime = 0;
                    double usedHeapSizeInPercent = 0;
                    double freeHeapSizeInPercent = 0;


                    memJvmPauses = mbs.getJVMPauses();
                    noOfT = mbs.getNumThreads(); //latest
                    memUsedHeapSize = mbs.getUsedMemory(); //latest
                    memFreeHeapSize = mbs.getFreeMemory(); //latest
                    // Total heap is used plus free, not the max heap: used 600 and free 400 give a
                    // total of 1000, so 60 and 40 percent. A member reporting zero for both gives
                    // NaN percentages, which removeExpAndRound later turns into 0.
                    memTotalHeapSize = memUsedHeapSize + memFreeHeapSize;
                    maxHeapSize = mbs.getMaxMemory(); //latest
                    garbageCollectCount = mbs.getGarbageCollectionCount(); //diff
                    garbageCollectTime = mbs.getGarbageCollectionTime();  //diff
                    usedHeapSizeInPercent = (memUsedHeapSize * 100.00) / memTotalHeapSize;
                    freeHeapSizeInPercent = (memFreeHeapSize * 100.00) / memTotalHeapSize;


                    printOut(on1 + " : " + "jvmPauses " + memJvmPauses);
                    printOut(on1 + " : " + "noOfThreads " + noOfT);
                    printOut(on1 + " : " + "maxHeapSize " + maxHeapSize);
                    printOut(on1 + " : " + "currentHeapSize " + memUsedHeapSize);
                    printOut(on1 + " : " + "freeHeapSize " + memFreeHeapSize);
                    printOut(on1 + " : " + "totalheapSize " + memTotalHeapSize);
                    printOut(on1 + " : " + "garbageCollectCount " + garbageCollectCount);
                    printOut(on1 + " : " + "garbageCollectTime " + garbageCollectTime);
                    printOut(on1 + " : " + "usedHeapSizeInPercent " + usedHeapSizeInPercent);
                    printOut(on1 + " : " + "freeHeapSizeInPercent " + freeHeapSizeInPercent);

                    // Raw row layout, shared with prevmemJVMHT: 0 pauses, 1 threads, 2 max heap, 3
                    // used, 4 free, 5 total, 6 used %, 7 free %, 8 GC count, 9 GC time. The second
                    // pass reads these fixed indexes.
                    aList.add(new Double(memJvmPauses));
                    aList.add(new Double(noOfT));
                    aList.add(new Double(maxHeapSize));
                    aList.add(new Double(memUsedHeapSize));
                    aList.add(new Double(memFreeHeapSize));
                    aList.add(new Double(memTotalHeapSize));
                    aList.add(new Double(usedHeapSizeInPercent));
                    aList.add(new Double(freeHeapSizeInPercent));
                    aList.add(new Double(garbageCollectCount));
                    aList.add(new Double(garbageCollectTime));
                    // A repeated member name would overwrite the earlier row, since Hashtable keys
                    // are unique.
                    allMemJvm.put(membersName[i], aList);


                }


                if (allMemJvm != null && !allMemJvm.isEmpty() && allMemJvm.size() > 0) {
                    // Hashtable enumeration order is unspecified, so rows reach addNewMeasure in
                    // no fixed member order.
                    Enumeration memEnum = allMemJvm.keys();
                    while (memEnum != null && memEnum.hasMoreElements()) {
                        String currMemName = (String) memEnum.nextElement();
                        ArrayList memMeasure = (ArrayList) allMemJvm.get(currMemName);
                        ArrayList MeasureArrayListFinalMemberWise = new ArrayList();

                        // These stay -5 when there is no previous run or when the member was
                        // absent from it, such as a member that just joined.
                        double diffgarbageCollectCount = -5;
                        double diffgarbageCollectTime = -5;
                        double jvmPausesFDiff = 0;
                        double currHeapFDiff = 0;

                        if (memMeasure != null && !memMeasure.isEmpty() && memMeasure.size() > 0) {
                            double jvmPausesF = 0;
                            double noOfTF = 0;
                            double maxHeapF = 0;
                            double currHeapF = 0;
                            double freeHeapF = 0;
                            double totalHeapF = 0;
                            double usedHeapPerF = 0;
                            double freeHeapPerF = 0;
                            double garbageCollectCountF = 0;
                            double garbageCollectTimeF = 0;

                            double jvmPausesF1 = ((Double) memMeasure.get(0)).doubleValue();
                            double noOfTF1 = ((Double) memMeasure.get(1)).doubleValue();
                            double maxHeapF1 = ((Double) memMeasure.get(2)).doubleValue();
                            double currHeapF1 = ((Double) memMeasure.get(3)).doubleValue();
                            double freeHeapF1 = ((Double) memMeasure.get(4)).doubleValue();
                            double totalHeapF1 = ((Double) memMeasure.get(5)).doubleValue();
                            double usedHeapPerF1 = ((Double) memMeasure.get(6)).doubleValue();
                            double freeHeapPerF1 = ((Double) memMeasure.get(7)).doubleValue();
                            double garbageCollectCountF1 = ((Double) memMeasure.get(8)).doubleValue();

                            double garbageCollectTimeF1 = ((Double) memMeasure.get(9)).doubleValue();

                            // Every value except the two GC counters is reported as its latest
                            // reading, rounded to two decimals.
                            jvmPausesF = removeExpAndRound(jvmPausesF1);
                            noOfTF = removeExpAndRound(noOfTF1);
                            maxHeapF = removeExpAndRound(maxHeapF1);
                            currHeapF = removeExpAndRound(currHeapF1);
                            freeHeapF = removeExpAndRound(freeHeapF1);
                            totalHeapF = removeExpAndRound(totalHeapF1);
                            usedHeapPerF = removeExpAndRound(usedHeapPerF1);
                            freeHeapPerF = removeExpAndRound(freeHeapPerF1);

                            // GC count and time are reported as the delta to the member's previous sample
                            if ((prevmemJVMHT != null) && (!prevmemJVMHT.isEmpty()) && (prevmemJVMHT.size() > 0)) {
                                // A member missing from the previous map keeps this empty list, so
                                // its deltas stay -5.
                                ArrayList prevMemList = new ArrayList();
                                if (prevmemJVMHT.containsKey(currMemName)) {
                                    prevMemList = (ArrayList) prevmemJVMHT.get(currMemName);
                                }


                                if ((prevMemList != null) & (!prevMemList.isEmpty()) && (prevMemList.size() > 0)) {

                                    double garbageCollectCountFLast = ((Double) prevMemList.get(8)).doubleValue();
                                    double garbageCollectTimeFLast = ((Double) prevMemList.get(9)).doubleValue();

                                    // Example: a previous count of 12 and time of 340, with a
                                    // current 15 and 400, give deltas of 3 and 60. A negative
                                    // count delta, as after a member restart, zeroes both values;
                                    // the check looks at the count delta alone.
                                    diffgarbageCollectCount = (garbageCollectCountF1 - garbageCollectCountFLast);
                                    diffgarbageCollectTime = (garbageCollectTimeF1 - garbageCollectTimeFLast);

                                    diffgarbageCollectCount = removeExpAndRound(diffgarbageCollectCount);
                                    diffgarbageCollectTime = removeExpAndRound(diffgarbageCollectTime);

                                    if (diffgarbageCollectCount < 0.00) {
                                        diffgarbageCollectCount = 0.00;
                                        diffgarbageCollectTime = 0.00;
                                    }
                                }
                            }


                            MeasureArrayListFinalMemberWise.add(new Double(jvmPausesF));
                            MeasureArrayListFinalMemberWise.add(new Double(noOfTF));
                            MeasureArrayListFinalMemberWise.add(new Double(maxHeapF));
                            MeasureArrayListFinalMemberWise.add(new Double(currHeapF));

                            MeasureArrayListFinalMemberWise.add(new Double(freeHeapF));
                            MeasureArrayListFinalMemberWise.add(new Double(totalHeapF));
                            MeasureArrayListFinalMemberWise.add(new Double(usedHeapPerF));
                            MeasureArrayListFinalMemberWise.add(new Double(freeHeapPerF));
                            MeasureArrayListFinalMemberWise.add(new Double(diffgarbageCollectCount));
                            MeasureArrayListFinalMemberWise.add(new Double(diffgarbageCollectTime));


                            printOut("Member JVM  :" + currMemName + " ," + "MeasureArrayList  :" + MeasureArrayListFinalMemberWise);
                            if (!debug) {
                                addNewMeasure(currMemName, MeasureArrayListFinalMemberWise);
                            }
                        } else {
                            // A member entry with no values gets ten -5 placeholders under its own
                            // name.
                            ArrayList measure = defaultMeasureArrayList();
                            if (!debug) {
                                addNewMeasure(currMemName, measure);
                            }
                        }
                    }
                } else {
                    // With no members at all, one row of -5 placeholders goes out through the
                    // addNewMeasure overload that takes no name.
                    ArrayList measure = defaultMeasureArrayList();
                    if (!debug) {
                        addNewMeasure(measure);
                    }
                }
                // The snapshots are the raw lists, not the rounded ones, and are replaced only
                // when the whole try block succeeds; after an exception, the older baseline stays
                // for the next run.
                prevAllMemJVMList = allMemJvmList;
                prevmemJVMHT = allMemJvm;
            } catch (Exception e) {
                printOut("Error in computeMeasure  " + e.toString());
                putErrorMessageToLogfile("Error in computeMeasure " + e.toString());
                e.printStackTrace();
                disconnect();
            } finally {
                // Runs after both the normal path and the catch, so each run ends disconnected.
                disconnect();
            }
        } else {
            printOut("BeanSever connection is null");
            putErrorMessageToLogfile("BeanSever connection is null");
            disconnect();
        }
    }

    /**
     * Tries one host and leaves beanServerConnection set on success or null on failure, its only
     * signal to the caller. A plain connection is tried first, and any failure there switches to
     * the SSL registry lookup.
     */
    private void jmxConnection(String jmxHost) {
        Object credentials = null;
        JMXServiceURL jmxServiceURL;
        boolean ssl = false;

        Hashtable env = new Hashtable();
        String serviceUrl;

        if (jmxPort == null || jmxPort.equalsIgnoreCase("") || jmxPort.equalsIgnoreCase("none") || jmxPort.trim().length() <= 0) {
            serviceUrl = "service:jmx:rmi:///jndi/rmi://" + jmxHost + "/jmxrmi";
        } else {
            serviceUrl = "service:jmx:rmi:///jndi/rmi://" + jmxHost + ":" + jmxPort + "/jmxrmi";
        }


        try {

            jmxServiceURL = new JMXServiceURL(serviceUrl);

            //this will add jmx server credentials if they are supplied in process parameter
            if (jmxPassword.equalsIgnoreCase("none") && jmxUserName.equalsIgnoreCase("none")) {
                try {

                    jmxConnector = JMXConnectorFactory.connect(jmxServiceURL);
                    printOut("jmxConnector " + jmxConnector);

                } catch (Exception e) {
                    printOut("JMX connection error with user/pass : none/none");
                    putErrorMessageToLogfile("JMX connection error with user/pass : none/none");
                    ssl = true;
                }

            } else {
                String[] cred = new String[]{jmxUserName, jmxPassword};
                // This is the standard JMX credentials attribute; env also carries these
                // credentials into the SSL attempt below.
                String key = "jmx.remote.credentials";
                env.put(key, cred);
                try {
                    jmxConnector = JMXConnectorFactory.connect(jmxServiceURL, env);

                    printOut("" + jmxConnector);
                } catch (Exception e) {
                    printOut("JMX connection error with username" + jmxUserName);
                    putErrorMessageToLogfile("JMX connection error with username" + jmxUserName);
                    ssl = true;
                }
            }
            // The SSL path ignores the service URL: it fetches the RMIServer stub bound under
            // jndiName from a registry reached over SSL sockets, then connects with the same env.
            if (ssl) {
                try {

                    SslRMIClientSocketFactory csf = new SslRMIClientSocketFactory();
                    // This uses the jmxHost argument. An empty port means the default registry
                    // port. A non-numeric port throws here, and that is only logged.
                    Registry registry = LocateRegistry.getRegistry(jmxHost, jmxPort.trim().length() == 0 ? Registry.REGISTRY_PORT : Integer.parseInt(jmxPort), csf);
                    RMIServer server = (RMIServer) registry.lookup(jndiName);
                    // connect to registry

                    rmiConnector = new RMIConnector(server, env);
                    rmiConnector.connect(env);
                    beanServerConnection = rmiConnector.getMBeanServerConnection();

                } catch (Exception e) {
                    printOut("JMX connection error in SSL");
                    putErrorMessageToLogfile("JMX connection error in SSL");
                }
            } else {
                try {
                    // jmxConnector is the one just created, because ssl is false only when the
                    // connect above succeeded.
                    beanServerConnection = jmxConnector.getMBeanServerConnection();
                    printOut("beanServerConnection : " + beanServerConnection);
                } catch (Exception e) {
                    printOut("JMX connection error in beanServerConnection");
                    putErrorMessageToLogfile("JMX connection error in beanServerConnection");
                }

            }
        } catch (Exception e) {

            printOut("Connection to JMX Agent is not established " + e.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established " + e.toString());
            e.printStackTrace();
            disconnect();
            return;
        }
        try {
            // Clears any half-open connector when neither path produced a connection, so the
            // caller's null check moves on to the next host.
            if (beanServerConnection == null) {
                printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
                putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
                disconnect();
            }
        } catch (Exception e) {
            printOut("Connection to JMX Agent is not established " + e.toString());
            putErrorMessageToLogfile("Connection to JMX Agent is not established " + e.toString());
            e.printStackTrace();
            disconnect();
        }

    }

    /**
     * The connection reference is dropped before the connectors are closed, and the fields keep
     * the closed connector objects. An exception while closing jmxConnector returns before
     * rmiConnector is closed.
     */
    protected void disconnect() {
        try {
            if (beanServerConnection != null) {
                beanServerConnection = null;
            }
        } catch (Exception e) {
            printOut("Error in closing beanServerConnection");
            putErrorMessageToLogfile("Error in closing beanServerConnection");
            return;
        }


        try {
            if (jmxConnector != null) {
                jmxConnector.close();
            }
        } catch (Exception e) {
            printOut("Error in closing connection in jmxConnector");
            putErrorMessageToLogfile("Error in closing connection in jmxConnector");
            return;
        }

        try {
            if (rmiConnector != null) {
                rmiConnector.close();
            }
        } catch (Exception e) {
            printOut("Error in closing connection in rmiConnector");
            putErrorMessageToLogfile("Error in closing connection in rmiConnector");

        }
    }

    /**
     * Uses DecimalFormat's default half-even rounding: 0.125 becomes 0.12 and 1234.5678 becomes
     * 1234.57, while whole numbers and negatives such as -5 pass through unchanged. NaN or
     * infinite input makes the BigDecimal constructor throw, and the result is 0.0.
     */
    public double removeExpAndRound(double val) {
        String numAfterRoundStr = "0.0";
        double numAfterRound = 0.0;
        try {
            BigDecimal num = new BigDecimal(val);
            double numBigDouble = num.doubleValue();
            // round to at most two decimal places, without exponent notation
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            String formatedNumStr = df.format(numBigDouble).toString();
            try {
                numAfterRound = Double.parseDouble(formatedNumStr);
            } catch (Exception e2) {
                numAfterRound = Double.parseDouble("0.0");
            }

        } catch (Exception e1) {
            numAfterRound = Double.parseDouble("0.0");
        }
        return numAfterRound;
    }


    /**
     * Ten -5 placeholders, the row sent when a member or the whole cluster yields no values.
     */
    private ArrayList defaultMeasureArrayList() {
        ArrayList arrList = new ArrayList();
        for (int i = 0; i < GEMFIRE_MEMBER_JVM_MEASURE_COUNT; i++) {
            arrList.add(new Double(DEFAULT_MINUS_FIVE));
        }
        return arrList;
    }

    public void printOut(String printStr) {
        printOut(printStr, true);
    }

    /**
     * Prefixes each line with entity, reportingName and the current time; with printFlag false,
     * nothing is printed.
     */
    public void printOut(String printStr, boolean printFlag) {
        if (printFlag) {
            System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + printStr);
        }

    }

    /**
     * The three put*MessageToLogfile methods differ only in the severity label; each passes
     * "reportingName : entity" as the device.
     */
    public void putErrorMessageToLogfile(String printStr) {
        String severity = "ERROR :";
        String device = "" + reportingName + " : " + entity;
        String msg = printStr;
        logToErrorFile(severity, device, msg);
    }

    public void putInfoMessageToLogfile(String printStr) {
        String severity = "INFO :";
        String device = "" + reportingName + " : " + entity;
        String msg = printStr;
        logToErrorFile(severity, device, msg);
    }

    public void putWarningMessageToLogfile(String printStr) {
        String severity = "WARNING :";
        String device = "" + reportingName + " : " + entity;
        String msg = printStr;
        logToErrorFile(severity, device, msg);
    }

    /**
     * Passes the command-line arguments to the constructor and runs one collection cycle.
     */
    public static void main(String args[]) {
        GFireMJVMTest main1 = new GFireMJVMTest(args);
        Hashtable params = new Hashtable();
        main1.computeMeasures(params);
    }
}
