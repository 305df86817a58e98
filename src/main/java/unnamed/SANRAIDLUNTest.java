/*
 * Polls a WBEM server for one storage array and reports sixteen measures for each storage volume,
 * keyed by the volume's ElementName. Each computeMeasures call connects and walks three levels:
 * from the array to its storage pools, from each pool to its volumes, and from each volume to one
 * statistics instance. It closes the client in a finally block. Status measures come straight from
 * volume properties. Rates are the difference between this poll's raw counters and those kept in
 * previousSamples from the last poll. A separate table of LUN sizes is kept for the companion
 * detail class, which reads genericSMISLUNDDHashtable directly.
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

public class SANRAIDLUNTest extends SANRAIDBase {

    /**
     * Sixteen measures per volume: three status values, seven rates, four size and hit figures,
     * then response time and queue depth. Both measure lists built in computeMeasures have exactly
     * this length.
     */
    private final static int GENERIC_LUN_MEASURE_COUNT = 16;
    /**
     * Shared by all instances and filled once per class from EgTesterInfo in the constructor;
     * syncLock is only the monitor that guards that fill.
     */
    private static String fieldSep = new String("");
    private static String syncLock = new String("x");
    /**
     * Three seven-entry path descriptors handed to processPathNode. Each holds a CIM association
     * class, the class reached through it, two role names, two Boolean flags and a null. List 1
     * leads from the array to its pools, list 2 from a pool to its volumes, and list 3 from a
     * volume to its statistics.
     */
    private static ArrayList lunPathArrayList1 = new ArrayList();
    private static ArrayList lunPathArrayList2 = new ArrayList();
    private static ArrayList lunPathArrayList3 = new ArrayList();
    /**
     * Maps an element name to eleven raw values from the last poll: the statistic time in
     * milliseconds, then the ten perfKeyArrayList counters in order. It is replaced as a whole
     * after each walk that gets through, so a volume missing from a poll loses its history.
     */
    private Hashtable previousSamples = new Hashtable();
    /**
     * Maps an element name to its detail lines, currently one string with the LUN size in GB.
     * Entries are only added or overwritten here; freeTest replaces the whole table, and
     * SANRAIDLUNTest_DD reads it through the test object.
     */
    public Hashtable genericSMISLUNDDHashtable = new Hashtable();
    private CIMInstance arrayInstance = null;
    /**
     * Stays true until the array instance is found, so namespace, credential and array lookup
     * repeat on every poll until then.
     */
    private boolean isFirstTime = true;
    /**
     * Kept from the first setup; client itself is recreated on each poll and set back to null
     * after it is closed.
     */
    private CIMClient client = null;
    private UserPrincipal principal = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;

    static {
        lunPathArrayList1.add("CIM_HostedStoragePool");
        lunPathArrayList1.add("CIM_StoragePool");
        lunPathArrayList1.add("GroupComponent");
        lunPathArrayList1.add("PartComponent");
        lunPathArrayList1.add(Boolean.FALSE);
        lunPathArrayList1.add(Boolean.FALSE);
        lunPathArrayList1.add(null);
        lunPathArrayList2.add("CIM_AllocatedFromStoragePool");
        lunPathArrayList2.add("CIM_StorageVolume");
        lunPathArrayList2.add("Antecedent");
        lunPathArrayList2.add("Dependent");
        lunPathArrayList2.add(Boolean.FALSE);
        lunPathArrayList2.add(Boolean.FALSE);
        lunPathArrayList2.add(null);
        lunPathArrayList3.add("CIM_ElementStatisticalData");
        lunPathArrayList3.add("CIM_BlockStorageStatisticalData");
        lunPathArrayList3.add("ManagedElement");
        lunPathArrayList3.add("Stats");
        lunPathArrayList3.add(Boolean.FALSE);
        lunPathArrayList3.add(Boolean.FALSE);
        lunPathArrayList3.add(null);
    }

    /**
     * Property names read from each volume; the values come back in this order, so index 0 is
     * block size, 1 is block count and 2 is health state.
     */
    ArrayList statusKeyArrayList = new ArrayList();
    /**
     * Counter names read from the statistics instance; positions 0 to 9 here become positions 1 to
     * 10 of each stored sample.
     */
    ArrayList perfKeyArrayList = new ArrayList();

    /** Creates a new instance of SANRAIDLUNTest */
    public SANRAIDLUNTest(String args[]) {
        super(args);
        // Must agree with the length of the lists passed to addNewMeasure, which is sixteen on
        // both the first-sample and the rate paths.
        setMeasureCount(GENERIC_LUN_MEASURE_COUNT);
        // Double-checked fill of the shared separator. The outer test skips locking once it is
        // set, and the inner test stops a second thread that waited on syncLock from loading it
        // again.
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo info = new EgTesterInfo("agent");
                    fieldSep = info.getDDSeparator1();
                }
            }
        }
        statusKeyArrayList.add("BlockSize");
        statusKeyArrayList.add("NumberOfBlocks");
        statusKeyArrayList.add("HealthState");
        perfKeyArrayList.add("KBytesTransferred");
        perfKeyArrayList.add("TotalIOs");
        perfKeyArrayList.add("ReadIOs");
        perfKeyArrayList.add("WriteIOs");
        perfKeyArrayList.add("ReadHitIOs");
        perfKeyArrayList.add("WriteHitIOs");
        perfKeyArrayList.add("KBytesRead");
        perfKeyArrayList.add("KBytesWritten");
        perfKeyArrayList.add("IdleTimeCounter");
        perfKeyArrayList.add("IOTimeCounter");
    }

    /**
     * Runs one poll and passes each volume's sixteen values to addNewMeasure. Errors are printed
     * and logged rather than thrown, and a poll without a known array instance reports nothing.
     */
    public void computeMeasures(Hashtable sysProps) {
        Hashtable hashtable = new Hashtable();
        Object valueArray[] = null;
        Object valueArray1[] = null;
        Object valueArray2[] = null;
        Object valueArray3[] = null;
        Object valueArray4[] = null;
        Object valueArray5[] = null;
        Object valueArray6[] = null;
        Object valueArray7[] = null;
        Object valueArray8[] = null;
        int operationalStatus = 0;
        int detailedOperationalStatus = 0;
        double totalIOs = 0;
        double readIOs = 0;
        double readHitIOs = 0;
        double writeHitIOs = 0;
        Object valueArray9[] = null;
        double kBytesTransferredInKB = 0;
        double idleTimeCounter = 0;
        double ioTimeCounter = 0;
        double diffTimeInMillis = 0;
        double prevTimeInMillis = 0;
        double prevKBytesRead = 0;
        double prevKBytesWritten = 0;
        double prevIdleTimeCounter = 0;
        double prevIOTimeCounter = 0;
        double diffKBytesRead = 0;
        double diffKBytesWritten = 0;
        double diffIdleTimeInMicro = 0;
        double diffIOTimeInMicro = 0;
        // Derived figures start at -5, which is what gets reported whenever a value cannot be
        // computed.
        double diffKBytesTransferred = -5;
        double diffTotalIOs = 0;
        double diffReadIOs = 0;
        double diffWriteIOs = 0;
        double diffReadHitIOs = 0;
        double diffWriteHitIOs = 0;
        double dataTransferred = -5;
        double iops = -5; // events/sec
        double reads = -5; // events/sec
        double writes = -5; // events/sec
        double dataReads = -5; //MB/sec
        double dataWritten = -5; //MB/sec
        double busy = -5; // %
        double avgReadSize = -5;
        double avgWriteSize = -5;
        double readHits = -5;
        double writeHits = -5;
        double averageResponseTime = -5;
        double responseTime = -5;
        double queueDepth = -5;



        // Without a storage unique name no array can be matched, so the poll ends before any
        // connection is made.
        if (storageUniqueName == null || storageUniqueName.trim().length() == 0) {
            printOut("Storage name does not match,please re-enter ");
            return;
        }
        // The namespace, credentials and array instance are resolved until the array is found,
        // then reused. Later polls only reconnect using the stored ns, principal and credential.
        if (isFirstTime) {
            String serverNameSpace = protocol + "://" + targetHost + ":" + port + "/" + namespace;
            ns = new CIMNameSpace(serverNameSpace);
            printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
            principal = new UserPrincipal(userName);
            credential = new PasswordCredential(password);
            try {
                // A failed connection is only printed, and client then stays null for the rest of
                // this poll.
                client = new CIMClient(ns, principal, credential);
            } catch (CIMException de) {
                de.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            printOut("Calling setArrayInstanceName ");
            setArrayInstanceName(client, namespace, isEmbedded, storageUniqueName);
            // The array instance is read back from getData("GENERAL"). With several entries, the
            // last one the Hashtable enumeration yields is kept, and that order is not defined.
            Hashtable hashtable1 = getData("GENERAL");
            if (hashtable1 != null && !hashtable1.isEmpty() && hashtable1.size() > 0) {
                Enumeration enumeration = hashtable1.keys();
                if (enumeration != null) {
                    while (enumeration.hasMoreElements()) {
                        String s = (String) enumeration.nextElement();
                        arrayInstance = (CIMInstance) hashtable1.get(s);
                    }
                }
            }
            // Only a found array ends the setup phase; otherwise the next poll repeats it.
            isFirstTime = (arrayInstance == null);
        } else {
            try {
                // Later polls reuse the stored namespace and credentials; the previous client was
                // closed and nulled in the finally block.
                client = new CIMClient(ns, principal, credential);
            } catch (CIMException de) {
                de.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        try {
            if (arrayInstance != null) {
                // The array's Name property, with double quotes removed, is used only for the
                // printout.
                String arrayName = arrayInstance.getProperty("Name").getValue().toString();
                arrayName = replaceAll(arrayName, "\"", "");
                printOut("Storage System Unique name  : " + arrayName);
                CIMObjectPath cimobjectpath = arrayInstance.getObjectPath();
                if (debug) {
                    printOut("CIM Objectpath :" + cimobjectpath);
                }
                // Level one: storage pools of the array, found through descriptor list 1.
                Enumeration statisticalEnum = processPathNode(client, cimobjectpath, lunPathArrayList1);
                Hashtable measureHashtable = new Hashtable();
                while (statisticalEnum != null && statisticalEnum.hasMoreElements()) {
                    CIMInstance statistic1 = (CIMInstance) statisticalEnum.nextElement();
                    if (deepDebug) {
                        printOut("statistic1 :" + statistic1);
                    }
                    if (statistic1 != null) {
                        // Level two: storage volumes allocated from this pool, found through
                        // descriptor list 2.
                        Enumeration statisticalEnum2 = processPathNode(client, statistic1.getObjectPath(), lunPathArrayList2);
                        ArrayList measureArrayList = null;
                        while (statisticalEnum2 != null && statisticalEnum2.hasMoreElements()) {
                            // Fresh lists for each volume: ddArrayList feeds the detail table and
                            // statisticArrayList collects the sixteen measures in output order.
                            ArrayList ddArrayList = new ArrayList();
                            ArrayList statisticArrayList = new ArrayList();
                            CIMInstance statistic2 = (CIMInstance) statisticalEnum2.nextElement();
                            if (deepDebug) {
                                printOut("statistic2  :" + statistic2);
                            }
                            String elementName = getPropertyValue(statistic2, "ElementName");
                            // A blank name is only reported. Such a volume is still processed, but
                            // none of its results are stored, because every put below requires a
                            // non-blank name.
                            if (elementName == null || elementName.trim().length() == 0) {
                                printOut("Element Name  is null ");
                            }
                            double lunSize = 0;
                            ArrayList statusValueArrayList = getPropertyValueArrayList(statistic2, statusKeyArrayList, true);
                            if (deepDebug) {
                                printOut("ElementName  :" + elementName + "  statusValueArrayList  :" + statusValueArrayList);
                            }
                            // The values are cast to Double. A non-Double entry throws
                            // ClassCastException, which ends the whole poll through the outer
                            // catch.
                            double blockSize = ((Double) statusValueArrayList.get(0)).doubleValue();
                            double totalBlocks = ((Double) statusValueArrayList.get(1)).doubleValue();
                            // Size in bytes converted to GB with two decimals; for example, 512 ×
                            // 4194304 = 2147483648 bytes gives 2.0.
                            lunSize = totalBlocks * blockSize;
                            if (lunSize > 0) {
                                lunSize = roundDouble(lunSize / (1024.0 * 1024.0 * 1024.0), 2);
                            }
                            ddArrayList.add(lunSize + "");
                            try {
                                Vector operSta = getVectorValue(statistic2, "OperationalStatus");
                                // Both statuses are set to -5 before parsing, so a missing or
                                // non-numeric OperationalStatus leaves -5. The first vector entry
                                // gives the operational status and a second entry, when present,
                                // the detailed one.
                                operationalStatus = -5;
                                detailedOperationalStatus = -5;
                                operationalStatus = Integer.parseInt(operSta.get(0).toString());
                                if (operSta.size() > 1) {
                                    detailedOperationalStatus = Integer.parseInt(operSta.get(1).toString());
                                }
                            } catch (Exception ex) {
                                printOut("Exception while processing  operational status");
                                logToErrorFile("[ERROR]", reportingName, entity + "  Exception while processing  operational status");
                            }
                            double healthState = ((Double) statusValueArrayList.get(2)).doubleValue();
                            if (debug) {
                                printOut("Lun Element Name  :" + elementName);
                                printOut("LUN Operational Status :" + operationalStatus);
                                printOut("LUN Operational detailed status  :" + detailedOperationalStatus);
                                printOut("Lun HealthState   :" + healthState);
                                printOut("Lun capacity   :" + lunSize);
                            }
                            // Raw codes are mapped to the test's index values; health, operational
                            // and detailed status fill measure positions 0 to 2.
                            healthState = getHealthStatusIndex((int) healthState);
                            operationalStatus = getOperationalStatusIndex(operationalStatus);
                            detailedOperationalStatus = getDetailedOperationalStatusIndex(detailedOperationalStatus);
                            statisticArrayList.add(new Double(healthState));
                            statisticArrayList.add(new Double(operationalStatus));
                            statisticArrayList.add(new Double(detailedOperationalStatus));
                            if (statistic2 != null) {
                                // Level three: only the first statistics instance of the volume is
                                // used. With none, the volume yields no measures or detail line
                                // this poll, and its stored sample is dropped when previousSamples
                                // is replaced.
                                Enumeration enum3 = processPathNode(client, statistic2.getObjectPath(), lunPathArrayList3);
                                if (enum3 != null && enum3.hasMoreElements()) {
                                    CIMInstance statistic3 = (CIMInstance) enum3.nextElement();
                                    if (deepDebug) {
                                        printOut("statistic3  :" + statistic3);
                                    }
                                    // Rates are derived from the difference to the previous sample of this element
                                    if (elementName != null && previousSamples.containsKey(elementName)) {
                                        // Indexes into prevSampleStore follow the layout written
                                        // into tempArrayList below: 0 is time, 1 to 10 are the
                                        // counters.
                                        ArrayList prevSampleStore = (ArrayList) previousSamples.get(elementName);
                                        prevTimeInMillis = ((Double) prevSampleStore.get(0)).doubleValue();
                                        String statisticTime = getPropertyValue(statistic3, "StatisticTime");
                                        double timeStampInMillis = timeStampToMillsecond(statisticTime, format);
                                        // A zero or negative interval, meaning the same or an
                                        // older statistic time, skips all rate math below and
                                        // leaves the seven rates at -5.
                                        diffTimeInMillis = timeStampInMillis - prevTimeInMillis;
                                        printOut("Current statistic time stamp   :" + statisticTime + "  for the element  ===> " + elementName);
                                        ArrayList statisticArrayList1 = getPropertyValueArrayList(statistic3, perfKeyArrayList, true);
                                        double prevKBytesTransferred = ((Double) prevSampleStore.get(1)).doubleValue();
                                        kBytesTransferredInKB = ((Double) statisticArrayList1.get(0)).doubleValue();
                                        diffKBytesTransferred = kBytesTransferredInKB - prevKBytesTransferred;
                                        double prevTotalIOs = ((Double) prevSampleStore.get(2)).doubleValue();
                                        totalIOs = ((Double) statisticArrayList1.get(1)).doubleValue();
                                        diffTotalIOs = totalIOs - prevTotalIOs;

                                        double prevReadIOs = ((Double) prevSampleStore.get(3)).doubleValue();
                                        readIOs = ((Double) statisticArrayList1.get(2)).doubleValue();
                                        diffReadIOs = readIOs - prevReadIOs;
                                        double prevWriteIOs = ((Double) prevSampleStore.get(4)).doubleValue();
                                        double writeIOs = ((Double) statisticArrayList1.get(3)).doubleValue();
                                        diffWriteIOs = writeIOs - prevWriteIOs;

                                        double prevReadHitIOs = ((Double) prevSampleStore.get(5)).doubleValue();
                                        readHitIOs = ((Double) statisticArrayList1.get(4)).doubleValue();
                                        diffReadHitIOs = readHitIOs - prevReadHitIOs;
                                        double prevWriteHitIOs = ((Double) prevSampleStore.get(6)).doubleValue();
                                        writeHitIOs = ((Double) statisticArrayList1.get(5)).doubleValue();
                                        diffWriteHitIOs = writeHitIOs - prevWriteHitIOs;

                                        prevKBytesRead = ((Double) prevSampleStore.get(7)).doubleValue();
                                        double kBytesRead = ((Double) statisticArrayList1.get(6)).doubleValue();
                                        diffKBytesRead = kBytesRead - prevKBytesRead;
                                        prevKBytesWritten = ((Double) prevSampleStore.get(8)).doubleValue();
                                        double kBytesWritten = ((Double) statisticArrayList1.get(7)).doubleValue();
                                        diffKBytesWritten = kBytesWritten - prevKBytesWritten;

                                        prevIdleTimeCounter = ((Double) prevSampleStore.get(9)).doubleValue();
                                        idleTimeCounter = ((Double) statisticArrayList1.get(8)).doubleValue();
                                        diffIdleTimeInMicro = idleTimeCounter - prevIdleTimeCounter;
                                        prevIOTimeCounter = ((Double) prevSampleStore.get(10)).doubleValue();
                                        ioTimeCounter = ((Double) statisticArrayList1.get(9)).doubleValue();
                                        diffIOTimeInMicro = ioTimeCounter - prevIOTimeCounter;

                                        dataTransferred = -5;
                                        iops = -5;
                                        double diffSeconds = 0;
                                        double readIops = -5;
                                        double writeIops = -5;
                                        double diffSecondsForDataReead = -5;
                                        double diffSecondsForDataWritten = -5;
                                        double busyPercentage = -5;
                                        // Worked case: 300000 ms gives 300 s. A transfer
                                        // difference of 307200 KB becomes 300 MB, so the rate is
                                        // 1.0 MB/s. A total I/O difference of 6000 gives 20 IOPS.
                                        if (diffTimeInMillis > 0) {
                                            double divider = 1024.0;
                                            if (diffKBytesTransferred > 0) {
                                                // Only a positive KB difference is converted to MB;
                                                // a zero or negative one is divided by the seconds
                                                // as it stands.
                                                diffKBytesTransferred = (diffKBytesTransferred) / divider;
                                            }
                                            diffSeconds = diffTimeInMillis / 1000.0;
                                            dataTransferred = diffKBytesTransferred / diffSeconds;
                                            dataTransferred = roundDouble(dataTransferred, 2);
                                            iops = diffTotalIOs / diffSeconds;
                                            iops = roundDouble(iops, 2);
                                            readIops = (diffReadIOs) / diffSeconds;
                                            readIops = roundDouble(readIops, 2);
                                            writeIops = (diffWriteIOs) / diffSeconds;
                                            writeIops = roundDouble(writeIops, 2);

                                            double diffKBytesReadInMB = 0;
                                            // A non-positive read or write difference counts as 0
                                            // MB, so its rate comes out as 0.
                                            if (diffKBytesRead > 0) {
                                                diffKBytesReadInMB = (diffKBytesRead) / divider;
                                            }
                                            diffSecondsForDataReead = diffKBytesReadInMB / diffSeconds;
                                            diffSecondsForDataReead = roundDouble(diffSecondsForDataReead, 2);
                                            double diffKBytesWrittenInMB = 0;
                                            if (diffKBytesWritten > 0) {
                                                diffKBytesWrittenInMB = (diffKBytesWritten) / divider;
                                            }
                                            diffSecondsForDataWritten = diffKBytesWrittenInMB / diffSeconds;
                                            diffSecondsForDataWritten = roundDouble(diffSecondsForDataWritten, 2);
                                            // The idle counter difference is divided by 1000
                                            // before it is compared with the millisecond interval.
                                            // For example, 150000000 gives 150000, and (300000 −
                                            // 150000) / 300000 × 100 gives 50% busy. With no idle
                                            // increase, busy stays -5.
                                            if (diffIdleTimeInMicro > 0) {
                                                double tempIdleTime = diffIdleTimeInMicro / 1000.0;
                                                busyPercentage = ((diffTimeInMillis - tempIdleTime) / diffTimeInMillis);
                                                busyPercentage = 100.0 * busyPercentage;
                                                busyPercentage = roundDouble(busyPercentage, 2);
                                            }

                                        }
                                        // Measure positions 3 to 9: transfer rate, total, read and
                                        // write IOPS, read and write MB/s, and busy percentage.
                                        statisticArrayList.add(new Double(dataTransferred));
                                        statisticArrayList.add(new Double(iops));
                                        statisticArrayList.add(new Double(readIops));
                                        statisticArrayList.add(new Double(writeIops));
                                        statisticArrayList.add(new Double(diffSecondsForDataReead));
                                        statisticArrayList.add(new Double(diffSecondsForDataWritten));
                                        statisticArrayList.add(new Double(busyPercentage));

                                        avgReadSize = -5;
                                        avgWriteSize = -5;
                                        readHits = -5;
                                        writeHits = -5;
                                        // Computed only when reads grew, which avoids dividing by
                                        // zero. For example, 2048 KB over 1000 reads gives 2 MB /
                                        // 1000 = 0.002 average size, and 800 read hits give 80.0%
                                        // read hits.
                                        if (diffReadIOs > 0) {
                                            double diffKBytesReadinMB = 0;
                                            if (diffKBytesRead > 0) {
                                                diffKBytesReadinMB = (diffKBytesRead) / (1024.0);
                                            }
                                            avgReadSize = diffKBytesReadinMB / diffReadIOs;
                                            avgReadSize = roundDouble(avgReadSize, 4);

                                            if (deepDebug) {
                                                printOut("diffKBytesReadinMB  :" + diffKBytesReadinMB);
                                                printOut("diffReadIOs :" + diffReadIOs);
                                                printOut("avgReadSize :" + avgReadSize);
                                            }
                                            readHits = diffReadHitIOs / diffReadIOs;
                                            readHits = roundDouble(readHits * 100, 2);
                                        }
                                        // The same rule applies to writes: with no new writes, the
                                        // average write size and write hits stay -5.
                                        if (diffWriteIOs > 0) {
                                            double diffKBytesWrittenMB = 0;
                                            if (diffKBytesWritten > 0) {
                                                diffKBytesWrittenMB = (diffKBytesWritten) / (1024.0);
                                            }
                                            avgWriteSize = diffKBytesWrittenMB / diffWriteIOs;
                                            avgWriteSize = roundDouble(avgWriteSize, 4);
                                            writeHits = diffWriteHitIOs / diffWriteIOs;
                                            writeHits = roundDouble(writeHits * 100, 2);
                                        }
                                        // Measure positions 10 to 13: average read size, average
                                        // write size, read hit percentage and write hit
                                        // percentage.
                                        statisticArrayList.add(new Double(avgReadSize));
                                        statisticArrayList.add(new Double(avgWriteSize));
                                        statisticArrayList.add(new Double(readHits));
                                        statisticArrayList.add(new Double(writeHits));

                                        averageResponseTime = -5;
                                        queueDepth = -5;
                                        // Average response time is the I/O time counter difference
                                        // per I/O. For example, 60000000 over 6000 I/Os gives
                                        // 10000.
                                        if (diffTotalIOs > 0) {
                                            averageResponseTime = diffIOTimeInMicro / diffTotalIOs;
                                            averageResponseTime = roundDouble(averageResponseTime, 3);
                                        }
                                        // Queue depth is IOPS times response time divided by one
                                        // million. For example, 20 × (10000 / 1000000) gives 0.2.
                                        // It needs both values to be positive.
                                        if ((averageResponseTime > 0) && (iops > 0)) {
                                            queueDepth = iops * (averageResponseTime / (1000 * 1000));
                                            queueDepth = roundDouble(queueDepth, 4);
                                        }
                                        // Measure positions 14 and 15 complete the sixteen.
                                        statisticArrayList.add(new Double(averageResponseTime));
                                        statisticArrayList.add(new Double(queueDepth));



                                        if (deepDebug) {
                                            printOut("diffStatisticTimeInMills=" + diffTimeInMillis);
                                            printOut("diffKBytesTransferred=" + diffKBytesTransferred + " dataTransmitted=" + dataTransferred);
                                            printOut("diffTotalIOs=" + diffTotalIOs + " iops=" + iops);
                                            printOut("diffReadIOs=" + diffReadIOs + "  reads" + readIops);
                                            printOut("diffWriteIOs=" + diffWriteIOs + "  writes=" + writeIops);
                                            printOut("diffKBytesRead=" + diffKBytesRead + "  dataReads=" + diffSecondsForDataReead);
                                            printOut("diffKBytesWritten=" + diffKBytesWritten + "  dataWritten=" + diffSecondsForDataWritten);
                                            printOut("diffIdleTimeInMicro seconds =" + diffIdleTimeInMicro);
                                            printOut("busy    " + busyPercentage);
                                            printOut("avgReadSize=" + avgReadSize);
                                            printOut("avgWriteSize=" + avgWriteSize);
                                            printOut("diffReadHitIOs=" + diffReadHitIOs + "  readHits=" + readHits);
                                            printOut("diffWriteHitIOs=" + diffWriteHitIOs + "  writeHits=" + writeHits);
                                            printOut("diffIOTimeInMillis=" + diffIOTimeInMicro + " averageResponseTime=" + averageResponseTime);
                                            printOut("queueDepth=" + queueDepth);
                                        }

                                        // The new sample layout must stay in step with the
                                        // prevSampleStore indexes read above, or the next poll
                                        // would subtract the wrong counters.
                                        ArrayList tempArrayList = new ArrayList();
                                        tempArrayList.add(new Double(timeStampInMillis)); // 0
                                        tempArrayList.add(new Double(kBytesTransferredInKB)); // 1
                                        tempArrayList.add(new Double(totalIOs)); //2
                                        tempArrayList.add(new Double(readIOs)); // 3
                                        tempArrayList.add(new Double(writeIOs)); // 4
                                        tempArrayList.add(new Double(readHitIOs)); // 5
                                        tempArrayList.add(new Double(writeHitIOs)); // 6
                                        tempArrayList.add(new Double(kBytesRead)); //7
                                        tempArrayList.add(new Double(kBytesWritten)); // 8
                                        tempArrayList.add(new Double(idleTimeCounter)); // 9
                                        tempArrayList.add(new Double(ioTimeCounter)); // 10
                                        // All three tables are written only for a non-blank name;
                                        // hashtable becomes previousSamples once the walk ends.
                                        if (elementName != null && elementName.trim().length() > 0) {
                                            hashtable.put(elementName, tempArrayList);
                                            measureHashtable.put(elementName, statisticArrayList);
                                            genericSMISLUNDDHashtable.put(elementName, ddArrayList);
                                        }
                                    } else {
                                        // No earlier sample for this element, so the raw values
                                        // are stored for the next poll to difference against.
                                        ArrayList tempArrayList = new ArrayList();
                                        String statisticTime = getPropertyValue(statistic3, "StatisticTime");
                                        double timeStampInMillis = timeStampToMillsecond(statisticTime, format);
                                        tempArrayList.add(new Double(timeStampInMillis));
                                        printOut("Statistic time  :" + timeStampInMillis + " First time for the element  ===> " + elementName);
                                        ArrayList statisticArrayList1 = getPropertyValueArrayList(statistic3, perfKeyArrayList, true);
                                        // Counters are copied as returned, without casts; the next
                                        // poll casts them to Double, so they must be Doubles by
                                        // then.
                                        tempArrayList.add(statisticArrayList1.get(0));
                                        tempArrayList.add(statisticArrayList1.get(1));
                                        tempArrayList.add(statisticArrayList1.get(2));
                                        tempArrayList.add(statisticArrayList1.get(3));
                                        tempArrayList.add(statisticArrayList1.get(4));
                                        tempArrayList.add(statisticArrayList1.get(5));
                                        tempArrayList.add(statisticArrayList1.get(6));
                                        tempArrayList.add(statisticArrayList1.get(7));
                                        tempArrayList.add(statisticArrayList1.get(8));
                                        tempArrayList.add(statisticArrayList1.get(9));
                                        // First sample: only the status measures are known, the rates default to -5.
                                        ArrayList QuickEvalStoreArrayList = new ArrayList();
                                        QuickEvalStoreArrayList.add(new Double(healthState));
                                        QuickEvalStoreArrayList.add(new Double(operationalStatus));
                                        QuickEvalStoreArrayList.add(new Double(detailedOperationalStatus));
                                        // Three status values plus thirteen placeholders keep the
                                        // list at the sixteen-measure length.
                                        for (int i = 0; i < 13; i++) {
                                            QuickEvalStoreArrayList.add(DEFAULT_MINUS_FIVE);
                                        }
                                        if (elementName != null && elementName.trim().length() > 0) {
                                            hashtable.put(elementName, tempArrayList);
                                            measureHashtable.put(elementName, QuickEvalStoreArrayList);
                                            genericSMISLUNDDHashtable.put(elementName, ddArrayList);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        printOut("Storage pool is null ");
                    }
                }
                // Volumes not seen in this poll lose their history; a poll that throws before this
                // point keeps the old samples.
                previousSamples = hashtable;
                if (debug) {
                    printOut("Measure datas are :");
                }
                // Each element's sixteen values are reported under its name, in the Hashtable's
                // undefined key order.
                Enumeration keys = measureHashtable.keys();
                while (keys != null && keys.hasMoreElements()) {
                    String newKeyName = (String) keys.nextElement();
                    ArrayList measureArrayList = (ArrayList) measureHashtable.get(newKeyName);
                    if (debug) {
                        printOut("Key   :" + newKeyName);
                        printOut("Value :" + measureArrayList);
                    }
                    addNewMeasure(newKeyName, measureArrayList);
                }
                // This dump includes entries from earlier polls, because the detail table is not
                // cleared between polls.
                if (debug) {
                    printOut("DD Datas are   :");
                    Enumeration keys1 = genericSMISLUNDDHashtable.keys();
                    while (keys1 != null && keys1.hasMoreElements()) {
                        String newKeyName = (String) keys1.nextElement();
                        ArrayList measureArrayList = (ArrayList) genericSMISLUNDDHashtable.get(newKeyName);
                        printOut("Key   :" + newKeyName);
                        printOut("Value :" + measureArrayList);
                    }
                }
            }
        } catch (Exception ex) {
            printOut("Exception : " + ex);
            logToErrorFile("[ERROR]", reportingName, entity + "  Exception : " + ex);
            ex.printStackTrace();
        } finally {
            // The client opened for this poll is closed on every path.
            if (client != null) {
                try {
                    client.close();
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
                // Set to null so that the next poll always starts from a fresh connection.
                client = null;
            }
        }
    }
    /**
     * Drops all stored detail lines. previousSamples is left alone, so rate computation continues
     * across this call.
     */
    public void freeTest() {
        genericSMISLUNDDHashtable = new Hashtable();
    }

    /**
     * Stand-alone loop: one poll every 300 seconds with an empty property table; any exception
     * from a poll or from the sleep is ignored.
     */
    public static void main(String args[]) {
        SANRAIDLUNTest lunTest = new SANRAIDLUNTest(args);
        while (true) {
            try {
                lunTest.computeMeasures(new Hashtable());
                Thread.sleep(300 * 1000);
            } catch (Exception ex) {
            }
        }
    }
}
