/*
 * Polls one storage system over a CIM client connection and reports one 24-value measure list per
 * LUN on each run. computeMeasures walks from the storage system to its pools, from each pool to
 * its volumes, and from each volume to its first statistics instance, using the three static path
 * lists. The raw counters of every LUN are kept in prevHashtable, keyed by element name, and each
 * counter is differenced against the value stored on the previous run. A LUN seen for the first
 * time only stores its counters and reports -5 for the 21 performance measures. Status codes,
 * rates, percentages and averages are assembled in a fixed order and handed to addNewMeasure,
 * while capacity goes into the public data-definition table. The constructor prepares the
 * namespace and credentials once; each run opens its own client and closes it again, and main
 * repeats runs every five minutes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Connection settings and helpers come from SANRAIDBase: protocol, targetHost, port, namespace,
 * userName, password, storageUniqueName, debug, format, processPathNode, getPropertyValue,
 * roundDouble and addNewMeasure are used here without being declared. This class keeps the per-LUN
 * sample history and does the measure arithmetic on top of them.
 */
public class EMCRAIDLUNTest
        extends SANRAIDBase {
    /**
     * Length of every measure list passed to addNewMeasure and passed to setMeasureCount. Both
     * branches of computeMeasures build exactly this many values: 3 status values plus 21
     * performance values. This count, the list building and the 21 in the default loop must change
     * together.
     */
    private static final int EMC_LUN_MEASURE_COUNT = 24;
    /**
     * Shared by all instances and loaded once from EgTesterInfo in the constructor. An empty
     * string means it has not been loaded yet, so it has to start out empty.
     */
    private static String fieldSeparator = new String("");
    /**
     * A distinct String object whose only use is as the monitor for loading fieldSeparator. new
     * String gives an object of its own rather than the pooled literal "x" that other code could
     * also lock on.
     */
    private static String syncLock = new String("x");
    /**
     * Each of the three path lists describes one association hop for processPathNode in seven
     * entries: association class, result class, two role names, two Boolean flags and a trailing
     * null. Together the hops lead from storage system to pools, from pool to volumes and from
     * volume to statistics.
     */
    private static ArrayList lunPathStoragePool = new ArrayList();
    private static ArrayList lunPathVolume = new ArrayList();
    private static ArrayList lunPathStats = new ArrayList();
    static {
        // Storage system to the pools it hosts, through CIM_HostedStoragePool.
        lunPathStoragePool.add("CIM_HostedStoragePool");
        lunPathStoragePool.add("CIM_StoragePool");
        lunPathStoragePool.add("GroupComponent");
        lunPathStoragePool.add("PartComponent");
        lunPathStoragePool.add(Boolean.FALSE);
        lunPathStoragePool.add(Boolean.FALSE);
        lunPathStoragePool.add(null);
        // Pool to the volumes allocated from it. computeMeasures treats each of these volumes as
        // one LUN.
        lunPathVolume.add("CIM_AllocatedFromStoragePool");
        lunPathVolume.add("CIM_StorageVolume");
        lunPathVolume.add("Antecedent");
        lunPathVolume.add("Dependent");
        lunPathVolume.add(Boolean.FALSE);
        lunPathVolume.add(Boolean.FALSE);
        lunPathVolume.add(null);
        // Volume to its block statistics. Only the first returned instance is read for each LUN.
        lunPathStats.add("CIM_ElementStatisticalData");
        lunPathStats.add("CIM_BlockStorageStatisticalData");
        lunPathStats.add("ManagedElement");
        lunPathStats.add("Stats");
        lunPathStats.add(Boolean.FALSE);
        lunPathStats.add(Boolean.FALSE);
        lunPathStats.add(null);
    }
    /**
     * Maps a LUN element name to the 24 values of its last sample. Index 0 is the statistic time
     * in milliseconds; indexes 1 to 23 are the raw counters in the order computeMeasures reads
     * them. The whole table is replaced at the end of each run that gets that far, so a LUN
     * missing from one run counts as new on the next.
     */
    private Hashtable prevHashtable = new Hashtable();
    /**
     * Maps a LUN element name to its data-definition list, which holds only the capacity string in
     * GB. Entries are only added or overwritten here and are never removed until freeTest replaces
     * the table.
     */
    public Hashtable emcSMISLUNDDHashtable = new Hashtable();
    /**
     * Storage system found by unique name on the first successful lookup. It is reused on every
     * later run, even though each run opens a new client.
     */
    private CIMInstance arrayInstance = null;
    /**
     * Stays true until findStorageSystem returns a non-null instance, so the lookup is repeated on
     * every run until the system is found.
     */
    private boolean isFirstTime = true;
    /**
     * Created anew at the start of each computeMeasures call and closed in that call's finally
     * block.
     */
    private CIMClient client = null;
    private UserPrincipal principal = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;

    /**
     * Only prepares the namespace, principal and credential objects from the inherited settings.
     * The connection itself is opened later by computeMeasures, one client per run.
     */
    public EMCRAIDLUNTest(String[] args) {
        super(args);
        setMeasureCount(EMC_LUN_MEASURE_COUNT);
        String url =
                protocol + "://" + targetHost + ":" + port + "/" + namespace;
        // The parsed host, port, scheme and namespace are printed back, so a malformed URL shows
        // up in the output straight away.
        ns = new CIMNameSpace(url);
        printOut("Host - " + ns.getHost() +
                "  || Port - " + ns.getPort() +
                " || Scheme - " + ns.getScheme() +
                " || NameSpace - " + ns.getNameSpace());
        // User name and password are wrapped once here and reused for every client that
        // computeMeasures creates.
        principal = new UserPrincipal(userName);
        credential = new PasswordCredential(password);
        // Double-checked load of the shared separator. The outer test skips the lock once the
        // value is set, and the inner test stops a second instance that waited on the lock from
        // loading it again.
        if (fieldSeparator.length() == 0) {
            synchronized (syncLock) {
                if (fieldSeparator.length() == 0) {
                    fieldSeparator =
                            new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }
    }
    /**
     * Clears the LUN data definition table.
     */
    public void freeTest() {
        // Replaces the data-definition table, so LUNs that no longer exist drop out of it. The
        // sample history in prevHashtable and the cached storage system stay as they are.
        emcSMISLUNDDHashtable = new Hashtable();
    }
    /**
     * Compute the measures for the LUN test and update the measure table.
     *
     * @param measures not used by this test
     */
    public void computeMeasures(Hashtable measures) {
        // Collects the samples of this run. It becomes prevHashtable only after all pools have
        // been walked without an exception.
        Hashtable currentSamples = new Hashtable();
        Object device = null;
        Object disk = null;
        Object lunCapacity = null;
        Object operationalStatus = null;
        // The per-LUN values below are declared once for the whole run. Those that feed measures
        // are reassigned, or reset to -5, for each LUN before use.
        double healthState = 0;
        Object detailedOperationalStatus = null;
        //
        Object statDevice = null;
        Object statDisk = null;
        Object statSPB = null;
        Object statSPA = null;
        //-------------------------------------
        //Device level measures
        double genericHealth = 0;
        //-------------------------------------
        //Standard measure
        double genericIops = 0;
        double genericReadIops = 0;
        double genericWriteIops = 0;
        double genericthroughput = 0;
        double genericReadThroughput = 0;
        double genericWriteThroughput = 0;
        Object busyPercent = null;
        double IdleTime = 0;
        double diffIdleTimeInMillSeconds = 0;
        // -5 marks a measure that could not be computed in this run, for example because the
        // sample interval was not positive or there were no new IOs.
        double busy = -5.0;
        double genericAverageReadSize = -5.0;
        double genericAverageWriteSize = 0;
        double genericReadHits = 0;
        double genericWriteHits = 0;
        double TotalIOTime = 0;
        double diffIOTimeInMillSeconds = 0;
        double genericAverageResponseTime = -5.0;
        //-------------------------------------
        //Proprietary measures
        double EMCQueueLength = 0;
        double EMCQueueArrivala = 0;
        double EMCDiskCrossings = 0;
        //
        double EMCKBPrefetchedCounter = 0;
        double EMCKBPrefetchedCounterMBPerSeconds =
                -5.0;
        double EMCKBPrefetchedNotUsedCounter = 0;
        double EMCKBPrefetchedNotUsedCounterMBPerSeconds =
                -5.0;
        //
        double EMCSPAIOTimeCounter = 0;
        double EMCSPAIdleTimeCounter = 0;
        double EMCSPBIOTimeCounter = 0;
        double EMCSPBIdleTimeCounter = 0;
        double EMCSPAReadIOs = 0;
        double EMCSPBReadIOs = 0;
        double EMCSPAWriteIOs = 0;
        double EMCSPBWriteIOs = 0;
        double utilThroughputSPA = -5.0;
        double utilThroughputSPB = -5.0;
        double respThroughputSPA = -5.0;
        double respThroughputSPB = -5.0;
        //
        //-------------------------------------
        int operationalStatusInt = 0;
        int detailedOperationalStatusInt = 0;
        //===========================================================
        //CIM_BlockStorageStatisticalData properties
        double StatisticTimeInMills = 0;
        double diffStatisticTimeInMills = 0;
        String StatisticTime = null;
        Object statisticTime = null; //yyyyMMddHHmmss.SSSSSSsUUU
        double KBytesTransferred = 0;
        double diffKBytesTransferred = 0;
        double TotalIOs = 0;
        double diffTotalIOs = 0;
        double ReadIOs = 0;
        double diffReadIOs = 0;
        double WriteIOs = 0;
        double diffWriteIOs = 0;
        double ReadHitIOs = 0;
        double diffReadHitIOs = 0;
        double WriteHitIOs = 0;
        double diffWriteHitIOs = 0;
        double KBytesRead = 0;
        double diffKBytesRead = 0;
        double KBytesWritten = 0;
        double diffKBytesWritten = 0;
        double IdleTimeCounter = 0;
        double diffIdleTimeCounter = 0;
        double IOTimeCounter = 0;
        double diffIOTimeCounter = 0;
        double EMCDiffQueueLength = 0;
        double EMCQueueLengthCounter = 0;
        double EMCDiffDiskCrossings = 0;
        double EMCDiskCrossingsCounter = 0;
        double EMCKBPrefetchedCounterDiff = 0;
        double EMCKBPrefetchedNotUsedCounterDiff = 0;
        double EMCDiffQueueArrivals = 0;
        double EMCQueueArrivalsCounter = 0;
        double EMCDiffSPAIOTimeCounter = 0;
        double EMCDiffSPBIOTimeCounter = 0;
        double EMCDiffSPAIdleTimeCounter = 0;
        double EMCDiffSPBIdleTimeCounter = 0;
        double EMCDiffSPAReadIOs = 0;
        double EMCDiffSPBReadIOs = 0;
        double EMCDiffSPAWriteIOs = 0;
        double EMCDiffSPBWriteIOs = 0;
        //
        if ((storageUniqueName == null) ||
                (storageUniqueName.trim().length() == 0)) {
            // Without a unique name no storage system can be matched, so the run only prints this
            // and reports nothing.
            printOut("Storage name does not match,please re-enter ");
        }
        else {
            // A new client is opened on every run. A CIMException here is printed and the run goes
            // on.
            try {
                client = new CIMClient(ns, principal, credential);
            }
            catch (CIMException e) {
                e.printStackTrace();
            }
            //=============
            // Find the instance of storage system matching the uniqe Name
            if (isFirstTime) {
                // The search uses the namespace, the embedded flag and the unique name. The
                // instance it finds is kept in arrayInstance for later runs.
                arrayInstance = findStorageSystem(client, namespace,
                                                  isEmbedded,
                                                  storageUniqueName);
                // Once the system is found it is not looked up again. While it stays unfound,
                // arrayInstance is null and the work below is skipped.
                isFirstTime = (arrayInstance == null);
            }
            //===========================================================
            // Get the LUN running on the controller which is having the
            // matching UniqueName.
            try {
                CIMObjectPath aPath = null;
                Enumeration objEnum = null;
                // Nothing is reported and the history is left untouched when no storage system has
                // been found.
                if (arrayInstance != null) {
                    // Quote characters are removed from the system's Name property before it is
                    // printed.
                    printOut("Storage System Unique name  : " +
                             replaceAll(arrayInstance.getProperty("Name").
                                        getValue().toString(),
                                        "\"", ""));
                    // The object path of the system is the starting point of the first hop, system
                    // to pools.
                    aPath = arrayInstance.getObjectPath();
                    if (debug)
                        printOut("CIM Objectpath :" + aPath);
                    // storage pools of the array
                    objEnum = processPathNode(client, aPath, lunPathStoragePool);
                    // Maps LUN name to the 24-value measure list for this run. Measures are
                    // reported only after all pools are walked. If a LUN name occurs twice, even
                    // in different pools, the list of the last occurrence wins.
                    Hashtable localMeasureTable = new Hashtable();
                    while ((objEnum != null) && objEnum.hasMoreElements()) {
                        // Despite its name, this is a pool instance returned by the first hop. Its
                        // object path starts the second hop, pool to volumes.
                        CIMInstance aStorageVolumeInstance =
                                (CIMInstance)objEnum.nextElement();
                        // A null pool entry is skipped by the else branch below; the other pools
                        // are still processed.
                        if (aStorageVolumeInstance != null) {
                            Enumeration storageEnum = processPathNode(client,
                                            aStorageVolumeInstance.
                                            getObjectPath(),
                                            lunPathVolume);
                            ArrayList dataList = new ArrayList();
                            // Each volume of the pool is handled as one LUN, with its own status,
                            // capacity and statistics.
                            while ((storageEnum != null) &&
                                    storageEnum.hasMoreElements()) {
                                // ddList receives the data-definition value (capacity) and
                                // ddMeasureList the 24 measures. Both are created fresh for each
                                // LUN because the tables keep references to them.
                                ArrayList ddList = new ArrayList();
                                ArrayList ddMeasureList = new ArrayList();
                                // The cast assumes the hop returns CIMInstance objects; any other
                                // type would throw and end the whole run through the outer catch.
                                CIMInstance ele =
                                        (CIMInstance)storageEnum.nextElement();
                                //lun ElementName
                                String name =
                                        getPropertyValue(ele, "ElementName");
                                // A missing name is only printed. The LUN's values are still
                                // computed, but nothing is stored, because every put below
                                // requires a non-empty name.
                                if ((name == null) ||
                                        (name.trim().length() == 0)) {
                                    printOut("Element Name  is null ");
                                }
                                //
                                double capacity = 0.0;
                                // BlockSize and NumberOfBlocks are read as numbers through the
                                // three-argument getPropertyValue. Their product is the capacity
                                // in bytes.
                                double blockSize =
                                        getPropertyValue(ele,"BlockSize",true);
                                //
                                capacity =
                                        getPropertyValue(ele, "NumberOfBlocks",
                                                         true) * blockSize;
                                //converting bytes to GB
                                if (capacity > 0) {
                                    // Divides by 2^30 to get GB and rounds to 2 places. For
                                    // example, 2097152 blocks of 512 bytes give 1073741824 bytes,
                                    // which becomes 1.0. A product of zero or less is left as it
                                    // is.
                                    capacity = roundDouble(capacity /
                                                           1073741824.0,
                                                           2);
                                }
                                // Stored as text; for example the value 1.0 is stored as the
                                // string "1.0".
                                ddList.add(capacity + "");
                                //
                                try {
                                    // The operational status is read from the LUN itself.
                                    Vector vect =
                                            getVectorValue(ele,
                                            "OperationalStatus");
                                    // Both codes are reset to -5 before parsing. A property with
                                    // one element then leaves the detailed status at -5, and a
                                    // failed parse of the first element leaves both at -5.
                                    operationalStatusInt = -5;
                                    detailedOperationalStatusInt = -5;
                                    // Element 0 holds the primary status code and element 1, when
                                    // present, the more detailed one. Any exception here,
                                    // including an empty vector, is logged, and the LUN keeps
                                    // whatever values were reached.
                                    operationalStatusInt =
                                            Integer.parseInt(vect.get(0).
                                                             toString());
                                    // A single-element status therefore reports a detailed status
                                    // index derived from -5.
                                    if (vect.size() > 1)
                                        detailedOperationalStatusInt =
                                                Integer.parseInt(vect.get(1).
                                                toString());
                                }
                                catch (Exception e) {
                                    printOut("Exception while processing  operational status");
                                    logToErrorFile("[ERROR]",
                                                   reportingName,
                                                   entity +
                                                   "  Exception while processing  operational status");
                                }
                                //
                                healthState =
                                        getPropertyValue(ele, "HealthState",
                                                         true);
                                // HealthState is read as a number through the three-argument
                                // getPropertyValue and cast to int for the mapping below.
                                if (debug) {
                                    printOut("Lun Element Name  :" + name);
                                    printOut("LUN Operational Status :" +
                                             operationalStatusInt);
                                    printOut("LUN Operational detailed status  :" +
                                             detailedOperationalStatusInt);
                                    printOut("Lun HealthState   :" +
                                             healthState);
                                    printOut("Lun capacity   :" + capacity);
                                }
                                //-------------------------------------------
                                genericHealth =
                                        getHealthStatusIndex((int)healthState);
                                // The raw health and status codes are replaced by the indexes that
                                // the inherited mapping methods return. These three values are the
                                // first three of the 24 measures in both branches.
                                operationalStatusInt =
                                        getOperationalStatusIndex(operationalStatusInt);
                                detailedOperationalStatusInt =
                                        getDetailedOperationalStatusIndex(detailedOperationalStatusInt);
                                // addNewMeasure reads the list by position, so health, operational
                                // status and detailed status must stay at positions 0, 1 and 2.
                                ddMeasureList.add(new Double(genericHealth));
                                ddMeasureList.add(new Double(operationalStatusInt));
                                ddMeasureList.add(new Double(detailedOperationalStatusInt));
                                //-------------------------------------------
                                //Navigation for performance statistics
                                //--------------------------------------
                                if (ele != null) {
                                    // Statistics are reached from the volume's own object path
                                    // through the third hop.
                                    CIMObjectPath objPath =
                                            ele.getObjectPath();
                                    // When the hop returns nothing, the whole LUN is left out of
                                    // this run: no measures, no capacity entry and no stored
                                    // sample.
                                    Enumeration statisticEnum = null;
                                    statisticEnum =
                                            processPathNode(client, objPath,
                                                            lunPathStats);
                                    //Handle case when measures not supported
                                    if ((statisticEnum != null) &&
                                            statisticEnum.hasMoreElements()) {
                                        // Only the first statistics instance is used; any further
                                        // instances are ignored.
                                        CIMInstance statistical =
                                                (CIMInstance)statisticEnum.nextElement();
                                        // If a previous sample exists, each counter is differenced
                                        // against the same index of the stored list. Otherwise the
                                        // else branch stores a first sample and reports defaults.
                                        // A null name always takes the else branch.
                                        if ((name != null) &&
                                                prevHashtable.containsKey(name)) {
                                            // previous sample of this LUN;
                                            // the counter variables below get the
                                            // current values, the diff variables
                                            // the change since the previous sample
                                            ArrayList list =
                                                    (ArrayList)prevHashtable.
                                                    get(name);
                                            // time is declared here because it is stored later as
                                            // index 0 of the new sample.
                                            double time = 0;
                                            StatisticTimeInMills =
                                                    (Double)list.get(0);
                                            StatisticTime =
                                                    getPropertyValue(statistical,
                                                                     "StatisticTime");
                                            // The CIM datetime text is turned into milliseconds
                                            // using the inherited format. For example, two samples
                                            // taken five minutes apart give an interval of 300000.
                                            time =
                                                    timeStampToMillsecond(StatisticTime,
                                                            format);
                                            // This interval is the divisor of every per-second
                                            // rate below. A zero or negative value makes all of
                                            // those rates stay at -5.
                                            diffStatisticTimeInMills =
                                                    time - StatisticTimeInMills;
                                            if (debug) {
                                                printOut("Current statistic time stamp   :" +
                                                         StatisticTime);
                                            }
                                            // Each pair reads the current counter and subtracts
                                            // the stored value at the matching index. The read
                                            // order here, the order in both new-sample lists and
                                            // indexes 1 to 23 must stay aligned.
                                            KBytesTransferred =
                                                    getPropertyValue(statistical,"KBytesTransferred", true);
                                            diffKBytesTransferred =
                                                    KBytesTransferred -
                                                    (Double)list.get(1);
                                            //
                                            TotalIOs =
                                                    getPropertyValue(statistical,"TotalIOs", true);
                                            // The change in TotalIOs drives IOPS and the average
                                            // response time; a change of zero leaves the response
                                            // time at -5.
                                            diffTotalIOs =
                                                    TotalIOs -
                                                    (Double)list.get(2);
                                            //
                                            ReadIOs =
                                                    getPropertyValue(statistical,"ReadIOs", true);
                                            // The read and write IO changes also serve as divisors
                                            // for the average sizes and the hit percentages.
                                            diffReadIOs =
                                                    ReadIOs -
                                                    (Double)list.get(3);
                                            WriteIOs =
                                                    getPropertyValue(statistical,"WriteIOs", true);
                                            diffWriteIOs =
                                                    WriteIOs -
                                                    (Double)list.get(4);
                                            //
                                            ReadHitIOs =
                                                    getPropertyValue(statistical,"ReadHitIOs", true);
                                            diffReadHitIOs =
                                                    ReadHitIOs -
                                                    (Double)list.get(5);
                                            //
                                            WriteHitIOs =
                                                    getPropertyValue(statistical,"WriteHitIOs", true);
                                            diffWriteHitIOs =
                                                    WriteHitIOs -
                                                    (Double)list.get(6);
                                            //
                                            KBytesRead =
                                                    getPropertyValue(statistical,"KBytesRead", true);
                                            diffKBytesRead =
                                                    KBytesRead -
                                                    (Double)list.get(7);
                                            //
                                            KBytesWritten =
                                                    getPropertyValue(statistical,"KBytesWritten", true);
                                            diffKBytesWritten =
                                                    KBytesWritten -
                                                    (Double)list.get(8);
                                            //
                                            IdleTimeCounter =
                                                    getPropertyValue(statistical,"IdleTimeCounter", true);
                                            // The idle-counter change is divided by 1000 before it
                                            // is compared with the millisecond interval in the
                                            // busy calculation.
                                            diffIdleTimeCounter =
                                                    IdleTimeCounter -
                                                    (Double)list.get(9);
                                            IOTimeCounter =
                                                    getPropertyValue(statistical,"IOTimeCounter", true);
                                            // The IO time change is divided by the change in
                                            // TotalIOs to give the average response time.
                                            diffIOTimeCounter =
                                                    IOTimeCounter -
                                                    (Double)list.get(10);
                                            //
                                            EMCQueueLengthCounter =
                                                    getPropertyValue(statistical,
                                                                     "EMCQueueLength", true);
                                            // The queue-length and disk-crossing changes are
                                            // reported as raw changes; they are not divided by the
                                            // interval.
                                            EMCDiffQueueLength =
                                                    EMCQueueLengthCounter -
                                                    (Double)list.get(11);
                                            //
                                            EMCDiskCrossingsCounter =
                                                    getPropertyValue(statistical,
                                                                     "EMCDiskCrossings", true);
                                            EMCDiffDiskCrossings =
                                                    EMCDiskCrossingsCounter -
                                                    (Double)list.get(12);
                                            //
                                            EMCKBPrefetchedCounterDiff =
                                                    getPropertyValue(statistical,
                                                                     "EMCKBPrefetched", true);
                                            // From here to the SPB write counter, the variable
                                            // ending in Diff holds the current reading, which is
                                            // stored for the next run, and the other variable
                                            // holds the change used in the measures.
                                            EMCKBPrefetchedCounter =
                                                    EMCKBPrefetchedCounterDiff -
                                                    (Double)list.get(13);
                                            //
                                            EMCKBPrefetchedNotUsedCounterDiff =
                                                    getPropertyValue(statistical,
                                                                     "EMCKBPrefetchedNotUsed", true);
                                            // EMCKBPrefetchedNotUsedCounter, the change, feeds the
                                            // not-used prefetch rate; the Diff variable keeps the
                                            // current reading.
                                            EMCKBPrefetchedNotUsedCounter =
                                                    EMCKBPrefetchedNotUsedCounterDiff -
                                                    (Double)list.get(14);
                                            //
                                            EMCQueueArrivalsCounter =
                                                    getPropertyValue(statistical,
                                                                     "EMCQueueArrivals", true);
                                            // EMCQueueArrivalsCounter keeps the current reading
                                            // and EMCQueueArrivala the change, which is reported
                                            // as is.
                                            EMCQueueArrivala =
                                                    EMCQueueArrivalsCounter -
                                                    (Double)list.get(15);
                                            //
                                            EMCDiffSPAIOTimeCounter =
                                                    getPropertyValue(statistical,
                                                                     "EMCSPAIOTimeCounter", true);
                                            // EMCSPAIOTimeCounter, the change, is used both in the
                                            // SPA utilisation and in the SPA response per IO.
                                            EMCSPAIOTimeCounter =
                                                    EMCDiffSPAIOTimeCounter -
                                                    (Double)list.get(16);
                                            //
                                            EMCDiffSPBIOTimeCounter =
                                                    getPropertyValue(statistical,
                                                                     "EMCSPBIOTimeCounter", true);
                                            EMCSPBIOTimeCounter =
                                                    EMCDiffSPBIOTimeCounter -
                                                    (Double)list.get(17);
                                            //
                                            EMCDiffSPAIdleTimeCounter =
                                                    getPropertyValue(statistical,
                                                                     "EMCSPAIdleTimeCounter", true);
                                            // The SPA idle change is added to the SPA IO change to
                                            // form the base of the SPA utilisation.
                                            EMCSPAIdleTimeCounter =
                                                    EMCDiffSPAIdleTimeCounter -
                                                    (Double)list.get(18);
                                            //
                                            EMCDiffSPBIdleTimeCounter =
                                                    getPropertyValue(statistical,
                                                                     "EMCSPBIdleTimeCounter", true);
                                            EMCSPBIdleTimeCounter =
                                                    EMCDiffSPBIdleTimeCounter -
                                                    (Double)list.get(19);
                                            //
                                            EMCDiffSPAReadIOs =
                                                    getPropertyValue(statistical,
                                                                     "EMCSPAReadIOs", true);
                                            // The SPA read and write changes are added together to
                                            // give the IO count used in the SPA response per IO.
                                            EMCSPAReadIOs =
                                                    EMCDiffSPAReadIOs -
                                                    (Double)list.get(20);
                                            //
                                            EMCDiffSPBReadIOs =
                                                    getPropertyValue(statistical,
                                                                     "EMCSPBReadIOs", true);
                                            EMCSPBReadIOs =
                                                    EMCDiffSPBReadIOs -
                                                    (Double)list.get(21);
                                            //
                                            EMCDiffSPAWriteIOs =
                                                    getPropertyValue(statistical,
                                                                     "EMCSPAWriteIOs", true);
                                            EMCSPAWriteIOs =
                                                    EMCDiffSPAWriteIOs -
                                                    (Double)list.get(22);
                                            //
                                            EMCDiffSPBWriteIOs =
                                                    getPropertyValue(statistical,
                                                                     "EMCSPBWriteIOs", true);
                                            EMCSPBWriteIOs =
                                                    EMCDiffSPBWriteIOs -
                                                    (Double)list.get(23);
                                            //
                                            //Caculationg measures
                                            genericIops = -5.0;
                                            // All rate measures start at -5 for this LUN and are
                                            // overwritten only when the interval is positive.
                                            genericReadIops = -5.0;
                                            genericWriteIops =
                                                    -5.0;
                                            genericthroughput =
                                                    -5.0;
                                            genericReadThroughput =
                                                    -5.0;
                                            genericWriteThroughput =
                                                    -5.0;
                                            busy = -5.0;
                                            EMCKBPrefetchedCounterMBPerSeconds = -5.0;
                                            EMCKBPrefetchedNotUsedCounterMBPerSeconds = -5.0;
                                            // When the sample time did not advance, the values above
                                            // keep -5, which avoids a division by zero or a
                                            // negative interval.
                                            if (diffStatisticTimeInMills > 0) {
                                                // Convert KB to MB
                                                if (diffKBytesTransferred > 0) {
                                                    // Only a positive transfer change is converted from
                                                    // KB to MB; for example, 102400 KB becomes 100 MB. A
                                                    // change of zero or less is divided as it is.
                                                    diffKBytesTransferred =
                                                            diffKBytesTransferred /
                                                            1024.0;

                                                }
                                                // Throughput in MB per second: 100 MB over an
                                                // interval of 300000 ms is 100 / 300, which rounds
                                                // to 0.33.
                                                genericthroughput =
                                                        roundDouble((diffKBytesTransferred /
                                                        (diffStatisticTimeInMills /
                                                        1000)), 2);
                                                // IOs per second: for example, 90000 new IOs over
                                                // 300000 ms give 300.0. The read and write rates
                                                // below use the same division.
                                                genericIops =
                                                        roundDouble((diffTotalIOs /
                                                        (diffStatisticTimeInMills /
                                                        1000)), 2);
                                                genericReadIops =
                                                        roundDouble((diffReadIOs /
                                                        (diffStatisticTimeInMills /
                                                        1000)), 2);
                                                genericWriteIops =
                                                        roundDouble((diffWriteIOs /
                                                        (diffStatisticTimeInMills /
                                                        1000)), 2);
                                                //read throughput in MB/sec
                                                double diffKBytesReadinMB =
                                                        (diffKBytesRead > 0) ?
                                                        diffKBytesRead /
                                                        1024.0 : 0;
                                                // A read change of zero or less counts as 0 MB,
                                                // which gives a rate of 0.0 rather than a negative
                                                // one.
                                                genericReadThroughput =
                                                        roundDouble(diffKBytesReadinMB /
                                                                    (diffStatisticTimeInMills /
                                                                     1000.0),
                                                                    2);
                                                // Write throughput follows the same rule: a write
                                                // change of zero or less gives 0.0 MB per second.
                                                double diffKBytesWrittenInMB =
                                                        (diffKBytesWritten > 0) ?
                                                        diffKBytesWritten /
                                                        1024.0 : 0;
                                                genericWriteThroughput =
                                                        roundDouble(diffKBytesWrittenInMB /
                                                                    (diffStatisticTimeInMills /
                                                                     1000),
                                                                    2);
                                                //
                                                //busy percent
                                                System.out.println("diffIdleTimeInMills " +
                                                                   diffIdleTimeCounter);
                                                double busypercent = 0;
                                                // Busy is computed only when the idle counter grew.
                                                // Otherwise it keeps the default of -5 set for
                                                // this LUN.
                                                if (diffIdleTimeCounter > 0) {
                                                    // Busy share of the interval: the idle change
                                                    // divided by 1000 is subtracted from the millisecond
                                                    // interval. For example, an interval of 300000 and
                                                    // an idle change of 240000000 give 100 * (300000 -
                                                    // 240000) / 300000 = 20.0.
                                                    busypercent =
                                                            (100 *
                                                             ((diffStatisticTimeInMills -
                                                                       (diffIdleTimeCounter /
                                                                        1000.0)) /
                                                              diffStatisticTimeInMills));
                                                    // This trace goes to standard output on every pass,
                                                    // whether or not debug is set.
                                                    System.out.println("busy  :" +
                                                            busypercent +
                                                            " ----> " +
                                                            diffStatisticTimeInMills +
                                                            "-" +
                                                            (diffIdleTimeCounter /
                                                             1000.0) + "/" +
                                                            diffStatisticTimeInMills);
                                                    busy =
                                                            roundDouble(busypercent,
                                                            2);
                                                }
                                                //prefetched MB/sec
                                                double prefetch = 0.0;
                                                // The prefetch rates use the changes held in the
                                                // non-Diff variables. A change of zero or less
                                                // counts as 0 MB and gives 0.0; for example, 30720
                                                // KB over 300000 ms is 30 MB / 300 s = 0.1.
                                                double prefetchNotUsed = 0.0;
                                                if (EMCKBPrefetchedCounter >
                                                    0)
                                                    prefetch =
                                                            EMCKBPrefetchedCounter /
                                                            1024.0;
                                                EMCKBPrefetchedCounterMBPerSeconds =
                                                        roundDouble(prefetch /
                                                                    (diffStatisticTimeInMills /
                                                                     1000),
                                                                    2);
                                                if (EMCKBPrefetchedNotUsedCounter >
                                                    0)
                                                    prefetchNotUsed =
                                                            EMCKBPrefetchedNotUsedCounter /
                                                            1024.0;
                                                // Computed like the prefetch rate above, using the
                                                // change in not-used prefetched KB.
                                                EMCKBPrefetchedNotUsedCounterMBPerSeconds =
                                                        roundDouble(prefetchNotUsed /
                                                                    (diffStatisticTimeInMills /
                                                                     1000),
                                                                    2);
                                                //
                                            }
                                            //Adding  in sequence
                                            ddMeasureList.add(new Double(genericthroughput));
                                            // data transmitted in MB/sec
                                            ddMeasureList.add(new Double(genericIops));
                                            // Together with the two adds above and the four below,
                                            // these fill positions 3 to 9: throughput, IOPS, read
                                            // IOPS, write IOPS, read throughput, write throughput
                                            // and busy.
                                            ddMeasureList.add(new Double(genericReadIops));
                                            ddMeasureList.add(new Double(genericWriteIops));
                                            ddMeasureList.add(new Double(genericReadThroughput));
                                            ddMeasureList.add(new Double(genericWriteThroughput));
                                            ddMeasureList.add(new Double(busy));
                                            //
                                            genericAverageReadSize =
                                                    -5.0;
                                            // Sizes and hit percentages default to -5 and are
                                            // computed only when there was at least one new read
                                            // or write. This does not depend on the time interval.
                                            genericAverageWriteSize =
                                                    -5.0;
                                            genericReadHits =
                                                    -5.0;
                                            genericWriteHits =
                                                    -5.0;
                                            // Average read size in MB per read, rounded to 4
                                            // places: 2048 KB read by 100 new reads give 2 / 100 =
                                            // 0.02.
                                            if (diffReadIOs > 0) {
                                                double diffKBytesReadinMB =
                                                        (diffKBytesRead > 0) ?
                                                        diffKBytesRead /
                                                        1024.0 : 0;
                                                genericAverageReadSize =
                                                        roundDouble(diffKBytesReadinMB /
                                                                    diffReadIOs,
                                                                    4);
                                                if (debug) {
                                                    printOut("diffKBytesReadinMB  :" +
                                                            diffKBytesReadinMB);
                                                    printOut("diffReadIOs :" +
                                                            diffReadIOs);
                                                    printOut("avgReadSize :" +
                                                            genericAverageReadSize);
                                                }
                                                // Read hit percentage: 75 hit reads out of 100 new
                                                // reads give 75.0.
                                                genericReadHits =
                                                        roundDouble(diffReadHitIOs /
                                                                    diffReadIOs *
                                                                    100, 2);
                                            }
                                            // The write size and write hit percentage mirror the
                                            // read case, using the write changes as divisors.
                                            if (diffWriteIOs > 0) {
                                                double diffKBytesWrittenInMB =
                                                        (diffKBytesWritten > 0) ?
                                                        diffKBytesWritten /
                                                        1024.0 : 0;
                                                genericAverageWriteSize =
                                                        roundDouble(diffKBytesWrittenInMB /
                                                                    diffWriteIOs,
                                                                    4);
                                                genericWriteHits =
                                                        roundDouble(diffWriteHitIOs /
                                                                    diffWriteIOs *
                                                                    100, 2);
                                            }
                                            // Positions 10 to 13: average read size, average write
                                            // size, read hits and write hits.
                                            ddMeasureList.add(new Double(genericAverageReadSize));
                                            ddMeasureList.add(new Double(genericAverageWriteSize));
                                            ddMeasureList.add(new Double(genericReadHits));
                                            ddMeasureList.add(new Double(genericWriteHits));
                                            //
                                            genericAverageResponseTime = -5.0;
                                            // Average response time is the IO time change per new
                                            // IO, rounded to 3 places. For example, 1500 over 300
                                            // IOs gives 5.0. It fills position 14.
                                            if (diffTotalIOs > 0) {
                                                // A LUN with no new IOs reports -5.
                                                genericAverageResponseTime =
                                                        roundDouble(diffIOTimeCounter /
                                                                    diffTotalIOs,
                                                                    3);
                                            }
                                            //
                                            ddMeasureList.add(new Double(genericAverageResponseTime));
                                            //
                                            utilThroughputSPA =
                                                    -5.0;
                                            utilThroughputSPB =
                                                    -5.0;
                                            // SPA utilisation is the IO time share of IO plus idle
                                            // time, as a percentage of the changes. For example,
                                            // 30 IO and 70 idle give 30.0; a total of zero or less
                                            // leaves -5.
                                            if ((EMCSPAIOTimeCounter +
                                                    EMCSPAIdleTimeCounter) > 0) {
                                                utilThroughputSPA =
                                                        roundDouble((100 *
                                                        (EMCSPAIOTimeCounter /
                                                        (EMCSPAIOTimeCounter +
                                                         EMCSPAIdleTimeCounter))),
                                                        2);
                                            }
                                            // SPB utilisation is computed the same way from the
                                            // SPB IO and idle changes.
                                            if ((EMCSPBIOTimeCounter +
                                                    EMCSPBIdleTimeCounter) > 0) {
                                                utilThroughputSPB =
                                                        roundDouble((100 *
                                                        (EMCSPBIOTimeCounter /
                                                        (EMCSPBIOTimeCounter +
                                                         EMCSPBIdleTimeCounter))),
                                                        2);
                                            }
                                            respThroughputSPA =
                                                    -5.0;
                                            respThroughputSPB =
                                                    -5.0;
                                            // Response per IO on SPA is the IO time change over
                                            // the read plus write changes, rounded to 3 places.
                                            // For example, 600 over 200 gives 3.0.
                                            if ((EMCSPAReadIOs +
                                                    EMCSPAWriteIOs) > 0) {
                                                respThroughputSPA =
                                                        roundDouble((EMCSPAIOTimeCounter /
                                                                     (EMCSPAReadIOs +
                                                                      EMCSPAWriteIOs)),
                                                                    3);
                                            }
                                            // SPB response uses the SPB changes in the same way; a
                                            // read plus write total of zero or less leaves -5.
                                            if ((EMCSPBReadIOs +
                                                    EMCSPBWriteIOs) > 0) {
                                                respThroughputSPB =
                                                        roundDouble((EMCSPBIOTimeCounter /
                                                                     (EMCSPBReadIOs +
                                                                      EMCSPBWriteIOs)),
                                                                    3);
                                            }
                                            //
                                            ddMeasureList.add(new Double(EMCDiffQueueLength));
                                            // Together with the add above and the adds below,
                                            // these fill positions 15 to 23: queue-length change,
                                            // disk-crossings change, the two prefetch rates,
                                            // queue-arrivals change, then utilisation and response
                                            // for SPA and SPB.
                                            ddMeasureList.add(new Double(EMCDiffDiskCrossings));
                                            ddMeasureList.add(new Double(EMCKBPrefetchedCounterMBPerSeconds));
                                            ddMeasureList.add(new Double
                                                                    (EMCKBPrefetchedNotUsedCounterMBPerSeconds));
                                            ddMeasureList.add(new Double(EMCQueueArrivala));
                                            ddMeasureList.add(new Double(utilThroughputSPA));
                                            ddMeasureList.add(new Double(utilThroughputSPB));
                                            ddMeasureList.add(new Double(respThroughputSPA));
                                            ddMeasureList.add(new Double(respThroughputSPB));
                                            if (debug) {
                                                // The debug trace shows each change next to the
                                                // measure derived from it, so a wrong value can be
                                                // traced back to its raw counter.
                                                printOut("diffStatisticTimeInMills=" +
                                                        diffStatisticTimeInMills);
                                                printOut("diffKBytesTransferred=" +
                                                        diffKBytesTransferred +
                                                        " dataTransmitted=" +
                                                        genericthroughput);
                                                printOut("diffTotalIOs=" +
                                                        diffTotalIOs +
                                                        " iops=" +
                                                        genericIops);
                                                printOut("diffReadIOs=" +
                                                        diffReadIOs +
                                                        "  reads" +
                                                        genericReadIops);
                                                printOut("diffWriteIOs=" +
                                                        diffWriteIOs +
                                                        "  writes=" +
                                                        genericWriteIops);
                                                printOut("diffKBytesRead=" +
                                                        diffKBytesRead +
                                                        "  dataReads" + "=" +
                                                        genericReadThroughput);
                                                printOut("diffKBytesWritten=" +
                                                        diffKBytesWritten +
                                                        "  dataWritten" + "=" +
                                                        genericWriteThroughput);
                                                //Busy & IdelTime
                                                printOut("diffIdleTimeInMicro seconds =" +
                                                        diffIdleTimeCounter);
                                                printOut("busy    " +
                                                        busy);
                                                //
                                                printOut("avgReadSize=" +
                                                        genericAverageReadSize);
                                                printOut("avgWriteSize=" +
                                                        genericAverageWriteSize);
                                                printOut("diffReadHitIOs=" +
                                                        diffReadHitIOs +
                                                        "  readHits" + "=" +
                                                        genericReadHits);
                                                printOut("diffWriteHitIOs=" +
                                                        diffWriteHitIOs +
                                                        "  writeHits" + "=" +
                                                        genericWriteHits);
                                                printOut("diffIOTimeInMillis=" +
                                                        diffIOTimeCounter +
                                                        " averageResponseTime" +
                                                        "=" +
                                                        genericAverageResponseTime);
                                                printOut("diffEMCQueueLength  " +
                                                        EMCDiffQueueLength);
                                                printOut("diffEMCDiskCrossings=" +
                                                        EMCDiffDiskCrossings);
                                                printOut("diffEMCKBPrefetched=" +
                                                        EMCKBPrefetchedCounter +
                                                        "  prefetched" + "=" +
                                                        EMCKBPrefetchedCounterMBPerSeconds);
                                                printOut("diffEMCKBPrefetchedNotUsed=" +
                                                        EMCKBPrefetchedNotUsedCounter +
                                                        "  prefetchedNotUsed" +
                                                        "=" +
                                                        EMCKBPrefetchedNotUsedCounterMBPerSeconds);
                                                printOut("diffEMCQueueArrivals=" +
                                                        EMCQueueArrivala);
                                                //
                                                printOut("diffEMCSPAIOTimeCounter=" +
                                                        EMCSPAIOTimeCounter);
                                                printOut("diffEMCSPBIOTimeCounter=" +
                                                        EMCSPBIOTimeCounter);
                                                printOut("diffEMCSPAIdleTimeCounter=" +
                                                        EMCSPAIdleTimeCounter +
                                                        "  utilThroughSPA" +
                                                        "=" + utilThroughputSPA);
                                                printOut("diffEMCSPBIdleTimeCounter=" +
                                                        EMCSPBIdleTimeCounter +
                                                        "  utilThroughSPB" +
                                                        "=" + utilThroughputSPB);
                                                printOut("diffEMCSPAReadIOs=" +
                                                        EMCSPAReadIOs);
                                                printOut("diffEMCSPBReadIOs=" +
                                                        EMCSPBReadIOs);
                                                printOut("diffEMCSPAWriteIOs=" +
                                                        EMCSPAWriteIOs +
                                                        "  respThroughSPA" +
                                                        "=" +
                                                        respThroughputSPA);
                                                printOut("diffEMCSPBWriteIOs=" +
                                                        EMCSPBWriteIOs +
                                                        "  respThroughSPB" +
                                                        "=" +
                                                        respThroughputSPB);
                                            }
                                            //current counters, kept as previous sample for the next run
                                            ArrayList<Double>
                                                    tempStorePrevVal =
                                                    new ArrayList<Double>();
                                            // The new sample stores current readings in the order
                                            // the history is read: time at index 0, then the 23
                                            // counters. From EMCKBPrefetched on, the variables
                                            // used are the ones that hold current readings.
                                            tempStorePrevVal.add(new Double(time));
                                            tempStorePrevVal.add(new Double(KBytesTransferred));
                                            tempStorePrevVal.add(new Double(TotalIOs));
                                            tempStorePrevVal.add(new Double(ReadIOs));
                                            tempStorePrevVal.add(new Double(WriteIOs));
                                            tempStorePrevVal.add(new Double(ReadHitIOs));
                                            tempStorePrevVal.add(new Double(WriteHitIOs));
                                            tempStorePrevVal.add(new Double(KBytesRead));
                                            tempStorePrevVal.add(new Double(KBytesWritten));
                                            tempStorePrevVal.add(new Double(IdleTimeCounter));
                                            tempStorePrevVal.add(new Double(IOTimeCounter));
                                            tempStorePrevVal.add(new Double(EMCQueueLengthCounter));
                                            tempStorePrevVal.add(new Double(EMCDiskCrossingsCounter));
                                            tempStorePrevVal.add(new Double
                                                                 (EMCKBPrefetchedCounterDiff));
                                            tempStorePrevVal.add(new Double
                                                                 (EMCKBPrefetchedNotUsedCounterDiff));
                                            tempStorePrevVal.add(new Double(EMCQueueArrivalsCounter));
                                            tempStorePrevVal.add(new Double(EMCDiffSPAIOTimeCounter));
                                            tempStorePrevVal.add(new Double(EMCDiffSPBIOTimeCounter));
                                            tempStorePrevVal.add(new Double(EMCDiffSPAIdleTimeCounter));
                                            tempStorePrevVal.add(new Double(EMCDiffSPBIdleTimeCounter));
                                            tempStorePrevVal.add(new Double(EMCDiffSPAReadIOs));
                                            tempStorePrevVal.add(new Double(EMCDiffSPBReadIOs));
                                            tempStorePrevVal.add(new Double(EMCDiffSPAWriteIOs));
                                            tempStorePrevVal.add(new Double(EMCDiffSPBWriteIOs));
                                            //only LUNs with an element name are kept
                                            if ((name != null) &&
                                                    (name.trim().length() > 0)) {
                                                // The new sample, the measure list and the
                                                // data-definition list are stored together under the
                                                // same name. A LUN therefore appears in all three
                                                // tables for this run or in none.
                                                currentSamples.put(name,
                                                        tempStorePrevVal);
                                                localMeasureTable.put(name,
                                                        ddMeasureList);
                                                emcSMISLUNDDHashtable.put(name,
                                                        ddList);
                                            }
                                        }
                                        else {
                                            // First sighting of this LUN name in the history, or a
                                            // LUN without a name. The current readings become the
                                            // baseline for the next run, in the same 24-entry
                                            // order.
                                            ArrayList prevTempStoreVal =
                                                    new ArrayList();
                                            //for previous data
                                            prevTempStoreVal.add(new Double(timeStampToMillsecond(getPropertyValue(statistical,
                                                    "StatisticTime"),
                                                    format)));
                                            // StatisticTime is read and converted a second time
                                            // just for this printout.
                                            printOut("Statistic time  :" +
                                                     new Double(timeStampToMillsecond(getPropertyValue(statistical,
                                                    "StatisticTime"),
                                                    format)));
                                            // Each counter is read straight into the baseline
                                            // list. The order must match the indexes that the
                                            // differencing branch reads, list.get(1) to
                                            // list.get(23).
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "KBytesTransferred",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "TotalIOs",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "ReadIOs",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "WriteIOs",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "ReadHitIOs",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "WriteHitIOs",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "KBytesRead",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "KBytesWritten",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "IdleTimeCounter",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "IOTimeCounter",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCQueueLength",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCDiskCrossings",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCKBPrefetched",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCKBPrefetchedNotUsed",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCQueueArrivals",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCSPAIOTimeCounter",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCSPBIOTimeCounter",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCSPAIdleTimeCounter",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCSPBIdleTimeCounter",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCSPAReadIOs",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCSPBReadIOs",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCSPAWriteIOs",
                                                    true)));
                                            prevTempStoreVal.add(new Double(getPropertyValue(statistical,
                                                    "EMCSPBWriteIOs",
                                                    true)));
                                            //first sample: no differences yet, so the
                                            //performance measures get the default value
                                            ArrayList
                                                    tempStoreValForString =
                                                    new ArrayList();
                                            // Measure list for a first sample: the three status
                                            // values followed by 21 defaults, which keeps the same
                                            // 24 positions as the computed branch.
                                            tempStoreValForString.add(new Double
                                                                      (genericHealth));
                                            tempStoreValForString.add(new Double
                                                                      (operationalStatusInt));
                                            tempStoreValForString.add(new Double
                                                                      (detailedOperationalStatusInt));
                                            // 21 covers positions 3 to 23 and must equal the
                                            // number of performance measures added in the other
                                            // branch.
                                            for (int innerCounter = 0;
                                                    innerCounter < 21;
                                                    innerCounter++) {
                                                tempStoreValForString.add(DEFAULT_MINUS_FIVE);
                                            }
                                            //Adding the System element name
                                            if ((name != null) &&
                                                    (name.trim().length() > 0)) {
                                                // As in the other branch, the sample, measures and
                                                // capacity are stored only under a non-empty name.
                                                currentSamples.put(name,
                                                        prevTempStoreVal);
                                                localMeasureTable.put(name,
                                                        tempStoreValForString);
                                                emcSMISLUNDDHashtable.put(name,
                                                        ddList);
                                            }
                                        }
                                        //
                                    }
                                }
                            }
                        }
                        else {
                            // A null pool entry is skipped; the other pools are still processed.
                            printOut("Storage pool instance is null");
                        }
                    }
                    // Only LUNs sampled in this run are kept as history, so a LUN that disappears
                    // and comes back starts again with defaults. If an exception ends the run
                    // before this point, the older history stays.
                    prevHashtable = currentSamples;
                    if (debug) {
                        printOut("Measure datas are :");
                    }
                    //Add measure
                    Enumeration diskKeys = localMeasureTable.keys();
                    // Each LUN's list is reported under its element name. Hashtable enumeration is
                    // unordered, so the reporting order can differ between runs.
                    while ((diskKeys != null) &&
                           diskKeys.hasMoreElements()) {
                        String key = (String)diskKeys.nextElement();
                        ArrayList myList =
                                (ArrayList)localMeasureTable.get(key);
                        if (debug) {
                            printOut("Key   :" + key);
                            printOut("Value :" + myList);
                        }
                        // Reports the 24 positional values for this LUN through the inherited
                        // addNewMeasure.
                        addNewMeasure(key, myList);
                    }
                    if (debug) {
                        printOut("DD Datas are   :");
                        // The debug dump covers the whole data-definition table, including LUNs
                        // kept from earlier runs that were not seen in this one.
                        Enumeration enumerator1 = null;
                        enumerator1 = emcSMISLUNDDHashtable.keys();
                        while ((enumerator1 != null) &&
                               enumerator1.hasMoreElements()) {
                            String key = (String)enumerator1.nextElement();
                            ArrayList myList =
                                    (ArrayList)emcSMISLUNDDHashtable.get(key);
                            printOut("Key   :" + key);
                            printOut("Value :" + myList);
                        }
                    }
                }
            }
            catch (Exception e) {
                // Any exception during the walk ends the run. Measures not yet reported are lost,
                // and the history is replaced only if the exception came after that step.
                printOut("Exception : " + e);
                logToErrorFile("[ERROR]", reportingName,
                               entity + "  Exception : " + e);
                e.printStackTrace();
            }
            finally {
                // The client is closed whether the run succeeded or failed; an error while closing
                // is only printed.
                try {
                    if (client != null)
                        client.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Standalone driver: it builds one test from the command-line arguments and runs it forever.
     * Reusing the same instance carries the history and the cached storage system over between
     * passes.
     */
    public static void main(String[] args) {
        EMCRAIDLUNTest storagetest = new EMCRAIDLUNTest(args);
        while (true) {
            try {
                // computeMeasures does not read the table passed in; a new empty one is made for
                // each pass.
                Hashtable disks = new Hashtable();
                storagetest.computeMeasures(disks);
                // Sleeps 300000 ms, five minutes, between passes. The counter changes of the next
                // pass cover roughly this gap, measured from the array's own StatisticTime values.
                // Exceptions from a pass or from the sleep are discarded and the loop goes on.
                Thread.sleep(300000);
            }
            catch (Exception e) {
            }
        }
    }
}
