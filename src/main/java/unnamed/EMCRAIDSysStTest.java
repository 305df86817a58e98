/*
 * Polls a storage system through a WBEM client and turns its cumulative block-storage counters
 * into rates for each element. Each call of computeMeasures opens a client and finds the storage
 * system. It walks from the system to its component computer systems and from each of those to its
 * statistical data, then closes the client. Raw counters are kept per element name in
 * prevHashtable between calls. The first call for an element only records a baseline, and the next
 * call reports deltas against it. Each element yields one 20-value row handed to addNewMeasure,
 * and main repeats the poll every minute.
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

public class EMCRAIDSysStTest extends SANRAIDBase
{

    /**
     * Row length for each element: 2 status indexes, 6 throughput rates, 2 average sizes, 2 hit
     * percentages, 5 flush values, 2 queue deltas and the dirty-page percentage add up to 20. The
     * first-poll row (2 + 17 placeholders + 1) matches this length.
     */
    private static final int EMC_SYSTEM_STATUS_MEASURE_COUNT = 20;
    /**
     * Separator shared by all instances. The first constructor that finds it empty reads it once
     * from the agent settings, and sync0 is the lock that guards that read.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    /**
     * Baseline for each element name: a list of 16 Doubles. Index 0 holds the statistic time in
     * milliseconds, followed by the 15 raw counters in the order they are read below.
     */
    private Hashtable prevHashtable = new Hashtable();
    /**
     * Arguments for processPathNode to go from the storage system to its computer systems. They
     * are the association class, the result class and the two role names, then two false flags and
     * a null in fixed positions.
     */
    private static ArrayList systemArrayList1 = new ArrayList();
    /**
     * Same layout, used to go from each computer system to its block-storage statistical data.
     */
    private static ArrayList systemArrayList2 = new ArrayList();
    private CIMInstance arrayInstance = null;
    private CIMClient client = null;
    private UserPrincipal principal = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;

    static
    {
        systemArrayList1.add("CIM_ComponentCS");
        systemArrayList1.add("CIM_ComputerSystem");
        systemArrayList1.add("GroupComponent");
        systemArrayList1.add("PartComponent");
        systemArrayList1.add(false);
        systemArrayList1.add(false);
        systemArrayList1.add(null);

        systemArrayList2.add("CIM_ElementStatisticalData");
        systemArrayList2.add("CIM_BlockStorageStatisticalData");
        systemArrayList2.add("ManagedElement");
        systemArrayList2.add("Stats");
        systemArrayList2.add(false);
        systemArrayList2.add(false);
        systemArrayList2.add(null);
    }

    public EMCRAIDSysStTest(String[] args)
    {
        super(args);
        setMeasureCount(EMC_SYSTEM_STATUS_MEASURE_COUNT);
        String fullNS = protocol + "://" + targetHost + ":" + port + "/" + namespace;
        ns = new CIMNameSpace(fullNS);
        printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
        principal = new UserPrincipal(userName);
        credential = new PasswordCredential(password);
        // The outer check avoids taking the lock once the separator is set. The inner check keeps
        // two instances built at the same time from both reading it.
        if (fieldSep.length() == 0)
            synchronized (sync0)
            {
                if (fieldSep.length() == 0)
                {
                    EgTesterInfo egInfo = new EgTesterInfo("agent");
                    fieldSep = egInfo.getDDSeparator1();
                }
            }
    }

    @Override
    public void computeMeasures(Hashtable tmp)
    {

        Hashtable currStatisticHashtable = new Hashtable();
        Object ComputerSysElement = null;

        Object ElementNames = null;
        Object VirtualSN = null;
        Object ElementCaption = null;
        Object UUID = null;
        Object PrimaryIP = null;
        Object BoundingIP = null;
        Object Active = null;
        Object OpStatus = null;

        // -5 is the value this class reports for a measure it could not compute in a poll.
        int m_OperationalStatus = 0;
        int m_DetailedStatus = 0;
        Object OtherDetailedStatus = null;

        double KBTransfd = 0.0;
        double TotIOs = 0.0;
        double ReadIOs = 0.0;
        double WriteIOs = 0.0;
        double ReadHits = 0.0;
        double WriteHits = 0.0;
        double KBRead = 0.0;
        double KBWritten = 0.0;
        double HiWaterFlushes = -5.0;
        double IdleWaterFlushes = 0.0;
        double LowWaterFlushes = 0.0;
        double WriteFlushes = -5.0;
        double WriteKBFlushed = 0.0;
        double QueueArrivals = 0.0;
        double QueueLength = -5.0;

        double PrevKBTransfd = 0.0;
        double PrevTotIOs = 0.0;
        double PrevReadIOs = 0.0;
        double PrevWriteIOs = 0.0;
        double PrevReadHits = -5.0;
        double PrevWriteHits = 0.0;
        double PrevKBRead = 0.0;
        double PrevKBWritten = 0.0;
        double PrevHiWaterFlushes = 0.0;
        double PrevIdleWaterFlushes = 0.0;
        double PrevLowWaterFlushes = -5.0;
        double PrevWriteFlushes = 0.0;
        double PrevWriteKBFlushed = 0.0;
        double PrevQueueArrivals = 0.0;
        double PrevQueueLength = -5.0;

        double msecOfMeasure = 0.0;
        double measTick = 0.0;

        double KBTransInMB = 0.0;

        double DiffKBTransfd = 0.0;
        double DiffTotIOs = 0.0;
        double DiffReadIOs = 0.0;
        double DiffWriteIOs = 0.0;
        double DiffReadHits = 0.0;
        double DiffWriteHits = 0.0;
        double DiffKBRead = 0.0;
        double DiffKBWritten = 0.0;
        double DiffKBReadinMB = 0.0;
        double DiffKBWrittenInMB = 0.0;
        double DiffHiWaterFlushes = 0.0;
        double DiffIdleWaterFlushes = 0.0;
        double DiffLowWaterFlushes = 0.0;
        double DiffWriteFlushes = 0.0;
        double DiffWriteKBFlushed = 0.0;
        double dataTransmittedInMB = -5.0;
        double DiffQueueArrivals = 0.0;
        double DiffQueueLength = 0.0;
        double writeCacheFlushedRate = -5.0;
        double iops = -5.0;
        double reads = -5.0;
        double writes = -5.0;
        double dataReads = -5.0;
        double dataWritten = -5.0;
        double avgReadSize = -5.0;
        double avgWriteSize = -5.0;
        double readHits = -5.0;
        double writeHits = -5.0;


        double percentDirtyPages = 0.0;


        // Without a storage name the poll ends before any client is opened, and no rows are added.
        if ((storageUniqueName == null) || (storageUniqueName.trim().length() == 0))
        {
            printOut("Storage name does not match,please re-enter ");
            return;
        }


        try
        {
            // A new client is opened on every poll and closed once the try block below ends.
            // When creation fails, client stays null and the failure surfaces later as an
            // exception.
            client = new CIMClient(ns, principal, credential);
        } catch (CIMException ce)
        {
            ce.printStackTrace();
        }

        try
        {
            // The storage system is looked up on every poll, so its status is current and a
            // lookup that finds nothing is tried again on the next poll.
            arrayInstance = findStorageSystem(client, namespace, isEmbedded, storageUniqueName);
            // When no storage system is found, nothing is reported and prevHashtable keeps its
            // previous contents.
            if (arrayInstance != null)
            {
                printOut("Storage System Unique name  : " + replaceAll(arrayInstance.getProperty("Name").getValue().toString(), "\"", ""));

                String elementName = null;
                double KBTransfdPerSecond = -5.0;
                double TotIOsPerSecond = -5.0;
                double readIOsPerSecond = -5.0;
                double writeIOsPerSecond = -5.0;
                double readHitsPerSecond = -5.0;
                double writeHitsPerSecond = -5.0;
                double KBReadPerSecond = 0.0;
                double KBWrittenPerSeconds = 0.0;
                double HiWaterFlushesPerSecond = 0.0;
                double IdleWaterFlushesPerSecond = 0.0;
                double LowWaterFlushesPerSecond = 0.0;
                double WriteFlushesPerSecond = 0.0;
                double WriteKBFlushedPerSec = 0.0;
                double QueueArrivalsPerSecond = 0.0;
                double msecOfLastMeasure = 0.0;

                CIMObjectPath arrayPath = arrayInstance.getObjectPath();
                if (debug)
                    printOut("CIM Objectpath :" + arrayPath);

                // Computer systems linked to the storage system. A null result skips the loops,
                // and prevHashtable is then replaced by an empty table.
                Enumeration Entries = processPathNode(client, arrayPath, systemArrayList1);

                Hashtable measureStatusTable = new Hashtable();

                /*go through the enumeration of computer system */

                while (Entries != null && Entries.hasMoreElements())
                {

                    CIMInstance CSentry = (CIMInstance) Entries.nextElement();
                    if (CSentry == null)
                    {
                        // A null entry is skipped; the other entries are still processed.
                        continue;
                    }
                    // Statistical data instances of this computer system. Each one becomes at most
                    // one row, keyed by its ElementName.
                    Enumeration CsEntries1 = processPathNode(client, CSentry.getObjectPath(), systemArrayList2);

                    while (CsEntries1 != null && CsEntries1.hasMoreElements())
                    {
                        ArrayList tmpList = new ArrayList();
                        CIMInstance CsEntry = (CIMInstance) CsEntries1.nextElement();
                        try
                        {

                            // Status is read from the storage system itself, not from CsEntry, so
                            // every row in a poll carries the same status.
                            Vector OperatingStatusVector = getVectorValue(arrayInstance, "OperationalStatus");
                            // The values are reset only after the vector is fetched. A failed
                            // parse or a one-entry vector therefore leaves -5: for a vector
                            // holding only 2, the operational status is 2 and the detailed status
                            // stays -5.
                            m_OperationalStatus = -5;
                            m_DetailedStatus = -5;
                            m_OperationalStatus = Integer.parseInt(OperatingStatusVector.get(0).toString());
                            if (OperatingStatusVector.size() > 1)
                                m_DetailedStatus = Integer.parseInt(OperatingStatusVector.get(1).toString());

                        } catch (Exception e)
                        {
                            printOut("Exception while processing  operational status");
                            logToErrorFile("[ERROR]", reportingName, entity + "  Exception while processing  operational status");
                        }

                        // A row is still built for a blank name, but it is never stored. Such
                        // elements are not reported and never get a baseline.
                        elementName = getPropertyValue(CsEntry, "ElementName");

                        if ((elementName != null) && (elementName.trim().length() > 0))
                        {
                        } else
                        {
                            printOut("Element Name  is null ");
                        }


                        if (debug)
                        {
                            printOut("Element Name: " + elementName);
                            printOut("System Operational Status :" + m_OperationalStatus);
                            printOut("System detailed status :" + m_DetailedStatus);
                        }

                        // The raw status codes are replaced by the index values that the row
                        // reports.
                        m_OperationalStatus = getOperationalStatusIndex(m_OperationalStatus);
                        m_DetailedStatus = getDetailedOperationalStatusIndex(m_DetailedStatus);

                        tmpList.add(new Double(m_OperationalStatus));
                        tmpList.add(new Double(m_DetailedStatus));


        /* The prevHashtable always stores the previous stored data.
        if the previous hash table has the current  element names stored as key values then
        compare measures. else dont compare  */

                        if ((elementName != null) && prevHashtable.containsKey(elementName))
                        {

                            ArrayList tmpList1 = (ArrayList) prevHashtable.get(elementName);
                            // The interval comes from the device's own StatisticTime values, not
                            // from the poll schedule. diffMsec is the gap between the baseline
                            // sample at index 0 and the current sample, in milliseconds.
                            msecOfMeasure = ((Double) tmpList1.get(0)).doubleValue();
                            String statisticTimeStamp = getPropertyValue(CsEntry, "StatisticTime");
                            measTick = timeStampToMillsecond(statisticTimeStamp, format);
                            double diffMsec = measTick - msecOfMeasure;

                            if (debug)
                                printOut("Current statistic time stamp   :" + statisticTimeStamp);


                            // Each baseline index matches the position used when the baseline list
                            // was built: 1 for KBytesTransferred through 15 for EMCQueueLength.
                            PrevKBTransfd = ((Double) tmpList1.get(1)).doubleValue();
                            KBTransfd = getPropertyValue(CsEntry, "KBytesTransferred", true);
                            DiffKBTransfd = KBTransfd - PrevKBTransfd;

                            PrevTotIOs = ((Double) tmpList1.get(2)).doubleValue();
                            TotIOs = getPropertyValue(CsEntry, "TotalIOs", true);
                            DiffTotIOs = TotIOs - PrevTotIOs;


                            PrevReadIOs = ((Double) tmpList1.get(3)).doubleValue();
                            ReadIOs = getPropertyValue(CsEntry, "ReadIOs", true);
                            DiffReadIOs = ReadIOs - PrevReadIOs;

                            PrevWriteIOs = ((Double) tmpList1.get(4)).doubleValue();
                            WriteIOs = getPropertyValue(CsEntry, "WriteIOs", true);
                            DiffWriteIOs = WriteIOs - PrevWriteIOs;

                            PrevReadHits = ((Double) tmpList1.get(5)).doubleValue();
                            ReadHits = getPropertyValue(CsEntry, "ReadHitIOs", true);
                            DiffReadHits = ReadHits - PrevReadHits;

                            PrevWriteHits = ((Double) tmpList1.get(6)).doubleValue();
                            WriteHits = getPropertyValue(CsEntry, "WriteHitIOs", true);
                            DiffWriteHits = WriteHits - PrevWriteHits;

                            PrevKBRead = ((Double) tmpList1.get(7)).doubleValue();
                            KBRead = getPropertyValue(CsEntry, "KBytesRead", true);
                            DiffKBRead = KBRead - PrevKBRead;

                            PrevKBWritten = ((Double) tmpList1.get(8)).doubleValue();
                            KBWritten = getPropertyValue(CsEntry, "KBytesWritten", true);
                            DiffKBWritten = KBWritten - PrevKBWritten;

                            PrevHiWaterFlushes = ((Double) tmpList1.get(9)).doubleValue();
                            HiWaterFlushes = getPropertyValue(CsEntry, "EMCHighWaterFlushes", true);
                            DiffHiWaterFlushes = HiWaterFlushes - PrevHiWaterFlushes;

                            PrevIdleWaterFlushes = ((Double) tmpList1.get(10)).doubleValue();
                            IdleWaterFlushes = getPropertyValue(CsEntry, "EMCIdleWaterFlushes", true);
                            DiffIdleWaterFlushes = IdleWaterFlushes - PrevIdleWaterFlushes;

                            PrevLowWaterFlushes = ((Double) tmpList1.get(11)).doubleValue();
                            LowWaterFlushes = getPropertyValue(CsEntry, "EMCLowWaterFlushes", true);
                            DiffLowWaterFlushes = LowWaterFlushes - PrevLowWaterFlushes;


                            PrevWriteFlushes = ((Double) tmpList1.get(12)).doubleValue();
                            WriteFlushes = getPropertyValue(CsEntry, "EMCWriteFlushes", true);
                            DiffWriteFlushes = WriteFlushes - PrevWriteFlushes;


                            PrevWriteKBFlushed = ((Double) tmpList1.get(13)).doubleValue();

                            WriteKBFlushed = getPropertyValue(CsEntry, "EMCWriteKBytesFlushed", true);
                            DiffWriteKBFlushed = WriteKBFlushed - PrevWriteKBFlushed;

                            PrevQueueArrivals = ((Double) tmpList1.get(14)).doubleValue();

                            QueueArrivals = getPropertyValue(CsEntry, "EMCQueueArrivals", true);
                            DiffQueueArrivals = QueueArrivals - PrevQueueArrivals;

                            PrevQueueLength = ((Double) tmpList1.get(15)).doubleValue();
                            QueueLength = getPropertyValue(CsEntry, "EMCQueueLength", true);
                            DiffQueueLength = QueueLength - PrevQueueLength;

                            // The dirty-page percentage is reported as sampled, not as a delta.
                            percentDirtyPages = getPropertyValue(CsEntry, "EMCPctDirtyPages", true);

                            // These rates are reset for each element. When diffMsec is not
                            // positive they are reported as -5 instead of reusing the previous
                            // element's values.
                            KBTransfdPerSecond = -5.0;
                            TotIOsPerSecond = -5.0;
                            readIOsPerSecond = -5.0;
                            writeIOsPerSecond = -5.0;
                            KBReadPerSecond = -5.0;
                            KBWrittenPerSeconds = -5.0;
                            writeCacheFlushedRate = -5.0;

                
                /* convert the measure difference into measures per second
                */


                            if (diffMsec > 0)
                            {
                                double converNumber = diffMsec / 1000;

                                // Only positive deltas are converted to MB; a zero or negative
                                // delta is divided as it is.
                                if (DiffKBTransfd > 0)
                                    DiffKBTransfd = DiffKBTransfd / 1024; // Mb
                                KBTransfdPerSecond = DiffKBTransfd / converNumber;
                                KBTransfdPerSecond = roundDouble(KBTransfdPerSecond, 2);

                                // IO rates are counts per second with no unit change; a delta of
                                // 3000 IOs over 60 s gives 50.0.
                                TotIOsPerSecond = DiffTotIOs / converNumber;
                                TotIOsPerSecond = roundDouble(TotIOsPerSecond, 2);

                                readIOsPerSecond = DiffReadIOs / converNumber;
                                readIOsPerSecond = roundDouble(readIOsPerSecond, 2);

                                writeIOsPerSecond = DiffWriteIOs / converNumber;
                                writeIOsPerSecond = roundDouble(writeIOsPerSecond, 2);

                                DiffKBReadinMB = 0.0;
                                if (DiffKBRead > 0)
                                    DiffKBReadinMB = DiffKBRead / 1024; // Mb
                                KBReadPerSecond = DiffKBReadinMB / converNumber;
                                KBReadPerSecond = roundDouble(KBReadPerSecond, 2);

                                DiffKBWrittenInMB = 0.0;
                                if (DiffKBWritten > 0)
                                    DiffKBWrittenInMB = DiffKBWritten / 1024;
                                KBWrittenPerSeconds = DiffKBWrittenInMB / converNumber;
                                KBWrittenPerSeconds = roundDouble(KBWrittenPerSeconds, 2);

                                // Flushed data follows the same MB-per-second rule as the transfer
                                // rate.
                                if (DiffWriteKBFlushed > 0)
                                    DiffWriteKBFlushed = DiffWriteKBFlushed / 1024;
                                writeCacheFlushedRate = DiffWriteKBFlushed / converNumber;
                                writeCacheFlushedRate = roundDouble(writeCacheFlushedRate, 2);


                            }   /* if (diffMsec > 0) */


                            // These six adds fill row positions 2 to 7, after the two status
                            // indexes.
                            tmpList.add(new Double(KBTransfdPerSecond));
                            tmpList.add(new Double(TotIOsPerSecond));
                            tmpList.add(new Double(readIOsPerSecond));
                            tmpList.add(new Double(writeIOsPerSecond));
                            tmpList.add(new Double(KBReadPerSecond));
                            tmpList.add(new Double(KBWrittenPerSeconds));

                            // Reset for each element, so values from the previous element are not
                            // reported when this one had no reads or writes.
                            avgReadSize = -5.0;
                            avgWriteSize = -5.0;
                            readHits = -5.0;
                            writeHits = -5.0;


                            // Average read size is MB per read IO, rounded to 4 places, and the
                            // hit ratio is a percentage; both need at least one read in the
                            // interval. For example, 2048 KB over 512 reads gives 2 MB / 512 =
                            // 0.0039, and 400 hits out of 512 reads gives 78.125 before rounding
                            // to 2 places.
                            if (DiffReadIOs > 0)
                            {
                                DiffKBReadinMB = 0.0;
                                if (DiffKBRead > 0)
                                    DiffKBReadinMB = DiffKBRead / 1024; // Mb
                                avgReadSize = DiffKBReadinMB / DiffReadIOs;
                                avgReadSize = roundDouble(avgReadSize, 4);

                                if (debug)
                                {
                                    printOut("diffKBytesReadinMB  :" + DiffKBReadinMB);
                                    printOut("diffReadIOs :" + DiffReadIOs);
                                    printOut("avgReadSize :" + avgReadSize);
                                }

                                readHits = DiffReadHits / DiffReadIOs;
                                readHits = readHits * 100;
                                readHits = roundDouble(readHits, 2);
                            }

                            // The same rule applies to writes: with no write IOs in the interval,
                            // avgWriteSize and writeHits stay -5.
                            if (DiffWriteIOs > 0)
                            {
                                DiffKBWrittenInMB = 0.0;
                                if (DiffKBWritten > 0)
                                    DiffKBWrittenInMB = DiffKBWritten / 1024; // Mb

                                avgWriteSize = DiffKBWrittenInMB / DiffWriteIOs;
                                avgWriteSize = roundDouble(avgWriteSize, 4);

                                writeHits = DiffWriteHits / DiffWriteIOs;
                                writeHits = writeHits * 100;
                                writeHits = roundDouble(writeHits, 2);
                            }

                            tmpList.add(new Double(avgReadSize));
                            tmpList.add(new Double(avgWriteSize));
                            tmpList.add(new Double(readHits));
                            tmpList.add(new Double(writeHits));

                            // Flush and queue values are plain deltas between the two samples, not
                            // per-second rates. writeCacheFlushedRate is the per-second value
                            // computed above.
                            tmpList.add(new Double(DiffHiWaterFlushes));
                            tmpList.add(new Double(DiffIdleWaterFlushes));
                            tmpList.add(new Double(DiffLowWaterFlushes));
                            tmpList.add(new Double(DiffWriteFlushes));
                            tmpList.add(new Double(writeCacheFlushedRate));

                            tmpList.add(new Double(DiffQueueArrivals));
                            tmpList.add(new Double(DiffQueueLength));
                            tmpList.add(new Double(percentDirtyPages));

                            if (debug)
                            {
                                printOut("diffStatisticTimeInMills=" + diffMsec);
                                printOut("diffKBytesTransferred=" + DiffKBTransfd + " dataTransmitted=" + KBTransfdPerSecond);
                                printOut("diffTotalIOs=" + DiffTotIOs + " iops=" + TotIOsPerSecond);
                                printOut("diffReadIOs=" + DiffReadIOs + "  reads" + readIOsPerSecond);
                                printOut("diffWriteIOs=" + DiffWriteIOs + "  writes=" + writeIOsPerSecond);
                                printOut("diffKBytesRead=" + DiffKBRead + "  dataReads=" + KBReadPerSecond);
                                printOut("diffKBytesWritten=" + DiffKBWritten + "  dataWritten=" + KBWrittenPerSeconds);
                                printOut("avgReadSize=" + avgReadSize);
                                printOut("avgWriteSize=" + avgWriteSize);
                                printOut("diffReadHitIOs=" + DiffReadHits + "  readHits=" + readHits);
                                printOut("diffWriteHitIOs=" + DiffWriteHits + "  writeHits=" + writeHits);
                                printOut("diffHighWaterFlushes=" + DiffHiWaterFlushes);
                                printOut("diffIdleWaterFlushes=" + DiffIdleWaterFlushes);
                                printOut("diffLowWaterFlushes=" + DiffLowWaterFlushes);
                                printOut("diffWriteFlushes=" + DiffWriteFlushes);
                                printOut("diffWriteKBytesFlushed=" + DiffWriteKBFlushed + "  writeCacheFlushedRate " + writeCacheFlushedRate);
                                printOut("diffQueueArrivals=" + DiffQueueArrivals);
                                printOut("diffQueueLength=" + DiffQueueLength);
                            }

            /* The hash table prevHashtables Stores the current value */
                            ArrayList tmpList2 = new ArrayList();
                            // The current raw counters become the next baseline, with the sample
                            // time first and the counters in the order read above.
                            tmpList2.add(new Double(measTick)); /*time stamp*/
                            tmpList2.add(new Double(KBTransfd));
                            tmpList2.add(new Double(TotIOs));
                            tmpList2.add(new Double(ReadIOs));
                            tmpList2.add(new Double(WriteIOs));
                            tmpList2.add(new Double(ReadHits));
                            tmpList2.add(new Double(WriteHits));
                            tmpList2.add(new Double(KBRead));
                            tmpList2.add(new Double(KBWritten));
                            tmpList2.add(new Double(HiWaterFlushes));
                            tmpList2.add(new Double(IdleWaterFlushes));
                            tmpList2.add(new Double(LowWaterFlushes));
                            tmpList2.add(new Double(WriteFlushes));
                            tmpList2.add(new Double(WriteKBFlushed));
                            tmpList2.add(new Double(QueueArrivals));
                            tmpList2.add(new Double(QueueLength));
                            // Only named elements are kept. The baseline goes to the table that
                            // replaces prevHashtable after the loops, and the row goes to the
                            // table reported below.
                            if ((elementName != null) && (elementName.trim().length() > 0))
                            {
                                currStatisticHashtable.put(elementName, tmpList2);
                                measureStatusTable.put(elementName, tmpList);

                            }
                        } else
                        {
                            // First sighting of this element: only a baseline is stored. Its row
                            // carries the status, 17 placeholders and the dirty-page percentage.
                            ArrayList tmpList1 = new ArrayList();
                            String statisticTimeStamp = getPropertyValue(CsEntry, "StatisticTime");
                            measTick = timeStampToMillsecond(statisticTimeStamp, format);
                            tmpList1.add(new Double(measTick));
                            printOut("Statistic time  :" + timeStampToMillsecond(getPropertyValue(CsEntry, "StatisticTime"), format));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "KBytesTransferred", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "TotalIOs", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "ReadIOs", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "WriteIOs", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "ReadHitIOs", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "WriteHitIOs", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "KBytesRead", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "KBytesWritten", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "EMCHighWaterFlushes", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "EMCIdleWaterFlushes", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "EMCLowWaterFlushes", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "EMCWriteFlushes", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "EMCWriteKBytesFlushed", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "EMCQueueArrivals", true)));
                            tmpList1.add(new Double(getPropertyValue(CsEntry, "EMCQueueLength", true)));

                            ArrayList tmpList2 = new ArrayList();
                            tmpList2.add(new Double(m_OperationalStatus));
                            tmpList2.add(new Double(m_DetailedStatus));
                            // The 17 placeholders fill positions 2 to 18, keeping the row at the
                            // 20 values the other branch produces.
                            for (int i = 0; i < 17; i++)
                            {
                                tmpList2.add(DEFAULT_MINUS_FIVE);
                            }

                            tmpList2.add(new Double(getPropertyValue(CsEntry, "EMCPctDirtyPages", true)));

                            if ((elementName != null) && (elementName.trim().length() > 0))
                            {
                                currStatisticHashtable.put(elementName, tmpList1);
                                measureStatusTable.put(elementName, tmpList2);
                            }
                        }   /*the previous hash table doesn't have the element name */

                    }   /* while (CsEntries1 != null && CsEntries1.hasMoreElements()) ends*/

                }   /*while (Entries != null && Entries.hasMoreElements()) ends */

                /* At end of this loop, prevHashtable stores the current value,
                   so that next time these values get compared and thus will compute the deltas */
                prevHashtable = currStatisticHashtable;

                // After the replacement above, an element missing from this poll has no baseline.
                // It is treated as a first sighting when it reappears.
                if (debug)
                    printOut("Measure datas are :");
                // Hashtable keys come back in no fixed order, so rows are added in an order
                // unrelated to the storage system's own ordering.
                Enumeration KeysEnu = measureStatusTable.keys();
                while (KeysEnu != null && KeysEnu.hasMoreElements())
                {
                    String elementKey = (String) KeysEnu.nextElement();
                    ArrayList dataArray = (ArrayList) measureStatusTable.get(elementKey);
                    if (debug)
                    {
                        printOut("Key   :" + elementKey);
                        printOut("Value :" + dataArray);
                    }
                    // Each element's 20-value row is handed on under its element name.
                    addNewMeasure(elementKey, dataArray);
                }


            }   /*if (arrayInstance != null) */


        } catch (Exception ce)
        {
            // Any exception ends the poll here, and rows not yet added are lost. If it came before
            // the baseline replacement, prevHashtable keeps the previous poll's values.
            printOut("Exception : " + ce);
            logToErrorFile("[ERROR]", reportingName, entity + "  Exception : " + ce);
            ce.printStackTrace();
        }   /*catch (Exception ce)*/
        finally
        {
            // Closing and clearing the client in finally means each poll opens its own connection,
            // even after an exception.
            if (client != null)
            {
                try
                {
                    client.close();
                } catch (Exception e)
                {
                    printOut("Exception while closing client : " + e);
                }
                client = null;
            }
        }
    }

    /**
     * Runs the poll forever: one call, then a 60000 ms (60 second) sleep. Any exception, including
     * an interrupted sleep, just starts the next poll.
     */
    public static void main(String args[])
    {


        EMCRAIDSysStTest emcRAIDTest = new EMCRAIDSysStTest(args);

        while (true)
        {
            try
            {
                Hashtable tmp = new Hashtable();
                emcRAIDTest.computeMeasures(tmp);
                Thread.sleep(60000L);

            } catch (Exception e)
            {
                continue;
            }
        }

    }
}
