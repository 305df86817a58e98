/*
 * Polls a storage array over a CIM client and turns its cumulative block-storage counters into
 * twelve per-interval measures, reported as one row keyed by the array's ElementName. The first
 * successful poll resolves the array instance through setArrayInstanceName and getData("GENERAL")
 * and keeps it, along with the namespace and credentials. Later polls only open a fresh client.
 * Each poll follows the statistics path from the array, reads the first statistics instance, and
 * subtracts the counters saved by the previous poll in prevHashtable, so the first poll for an
 * element only stores a baseline and reports -5 for every rate. The client is closed before each
 * poll returns.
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
 * Title: Test Description: Generic Test For SAN Array
 */
public class SANRAIDArrayTest extends SANRAIDBase {

    /**
     * Twelve values per row: two status indexes, six rates, two average sizes and two hit
     * percentages, in the order computeMeasures appends them; the first-sample branch pads its row
     * to this count as well.
     */
    private static final int GENERIC_ARRAY_MEASURE_COUNT = 12;
    /**
     * Shared by all instances and loaded lazily by the constructor from EgTesterInfo, with sync0
     * as the lock for that load.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    /**
     * Shared and filled once by the static block; passed on every poll to processPathNode to reach
     * the statistics instance of the array.
     */
    private static ArrayList arraysPathArrayList1 = new ArrayList();
    /**
     * Array resolved on the first successful poll and reused afterwards; while it stays null every
     * poll repeats the lookup and reports nothing.
     */
    private CIMInstance arrayInstance = null;
    /**
     * Per-element baseline from the previous poll, mapping an element name to nine Doubles: the
     * statistic time in milliseconds, then the eight counters in perfKeyArrayList order. It is
     * replaced as a whole near the end of each poll that gets that far.
     */
    private Hashtable prevHashtable = new Hashtable();
    /**
     * True until the array instance is found; chooses between the full connection setup and a
     * plain reconnect in computeMeasures.
     */
    private boolean isFirstTime = true;
    /**
     * Created anew on every poll and closed before computeMeasures returns.
     */
    private CIMClient client = null;
    /**
     * Built on the first poll and reused with ns to reconnect on every later poll.
     */
    private UserPrincipal principal = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;
    /**
     * CIM property names read from the statistics instance; their order fixes each counter's index
     * in arrayList and, shifted by one for the leading time, in the saved baseline.
     */
    ArrayList perfKeyArrayList = new ArrayList();

    static {
        // The entries are positional: two class names, the names ManagedElement and Stats, two
        // FALSE flags and a trailing null; reordering them changes what processPathNode receives.
        arraysPathArrayList1.add("CIM_ElementStatisticalData");
        arraysPathArrayList1.add("CIM_BlockStorageStatisticalData");
        arraysPathArrayList1.add("ManagedElement");
        arraysPathArrayList1.add("Stats");
        arraysPathArrayList1.add(Boolean.FALSE);
        arraysPathArrayList1.add(Boolean.FALSE);
        arraysPathArrayList1.add(null);

    }

    /**
     * The nested length check under sync0 keeps a thread that waited for the lock from loading
     * fieldSep a second time.
     */
    public SANRAIDArrayTest(String[] arg) {
        super(arg);
        setMeasureCount(GENERIC_ARRAY_MEASURE_COUNT);
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
                }
            }
        }

        perfKeyArrayList.add("KBytesTransferred");
        perfKeyArrayList.add("TotalIOs");
        perfKeyArrayList.add("ReadIOs");
        perfKeyArrayList.add("WriteIOs");
        perfKeyArrayList.add("ReadHitIOs");
        perfKeyArrayList.add("WriteHitIOs");
        perfKeyArrayList.add("KBytesRead");
        perfKeyArrayList.add("KBytesWritten");

    }

    /**
     * Collects the status and performance measures of the storage array and
     * reports one measure row per storage element.
     */
    @Override
    public void computeMeasures(Hashtable params) {

        Hashtable tempHashtable = new Hashtable();
        Object objResponse = null;
        Enumeration enum1 = null;        
        Hashtable currentHashtable = null;
        int operationalStatus = 0;
        int detailedOperationalStatus = 0;
        CIMInstance statistic1 = null;
        double statisticTime = 0.0;
        double kbTranfered = 0.0;
        double totalIos = 0.0;
        double readIos = 0.0;
        double writeIos = 0.0;
        double readHitIOs = 0.0;
        double writeHitIOs = 0.0;
        double kbRead = 0.0;
        double kbWritten = 0.0;
        //measures
        double dataReads = -5.0;
        double dataWritten = -5.0;
        double dataTransmitted = 0.0;
        double iops = 0.0;
        double reads = 0.0;
        double writes = 0.0;
        double avgReadSize = -5.0;
        double avgWriteSize = -5.0;
        double readHits = -5.0;
        double writeHits = -5.0;
        // A blank storageUniqueName skips the whole poll and only prints a message.
        if (storageUniqueName != null && storageUniqueName.trim().length() != 0) {
            if (isFirstTime) {
                // Builds the connection from the base class's protocol, host, port and namespace;
                // a failure to create the client is only printed, and the poll continues.
                String nameSpaceURI = protocol + "://" + targetHost + ":" + port + "/"
                        + namespace;
                ns = new CIMNameSpace(nameSpaceURI);
                printOut("Host - " + ns.getHost()
                        + "  || Port - " + ns.getPort() + " || Scheme - "
                        + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
                principal = new UserPrincipal(userName);
                credential = new PasswordCredential(password);
                try {
                    client = new CIMClient(ns, principal, credential);
                } catch (CIMException e) {
                    e.printStackTrace();
                } catch (Exception et) {
                    et.printStackTrace();
                }

                printOut("Calling setArrayInstanceName ");
                // Looks up the storage system matching storageUniqueName; the result is read back
                // from the GENERAL table below.
                setArrayInstanceName(client, namespace, isEmbedded, storageUniqueName);

                // If the table holds several entries, the instance under the last key enumerated
                // is kept; Hashtable defines no order, so the choice is predictable only with a
                // single entry.
                Hashtable genTable = getData("GENERAL");
                if (genTable == null || genTable.isEmpty() || genTable.size() <= 0) {
                } else {
                    enum1 = genTable.keys();
                    if (enum1 != null) {
                        while (enum1.hasMoreElements()) {
                            objResponse = (String) enum1.nextElement();
                            arrayInstance = (CIMInstance) genTable.get((String) objResponse);
                        }
                    }
                }
                // Stays set while the array is not found, so the lookup is retried on the next
                // poll.
                isFirstTime = (arrayInstance == null);
            } else {
                try {
                    // Later polls reuse the saved namespace and credentials and open a new client,
                    // because the previous one was closed at the end of the last poll.
                    client = new CIMClient(ns, principal, credential);
                } catch (CIMException e) {
                    e.printStackTrace();
                } catch (Exception et) {
                    et.printStackTrace();
                }
            }
            try {

                if (arrayInstance != null) {
                    // The quote-stripped Name is used only for the log line.
                    String clarName = replaceAll(arrayInstance.getProperty("Name").getValue().toString(), "\"", "");
                    printOut("Storage System Unique name  : " + clarName);

                    CIMObjectPath arrayPath = arrayInstance.getObjectPath();
                    if (debug) {
                        printOut("CIM Objectpath :" + arrayPath);
                    }
                    printOut(reportingName + ":" + entity + " Array instance  :" + arrayInstance);

                    // Follows the statistics path from the array; only the first element of the
                    // returned enumeration is used below.
                    enum1 = processPathNode(client, arrayPath, arraysPathArrayList1);

                    // ElementName keys both the saved baseline and the reported row; when it is
                    // blank, neither a row nor a baseline is stored, so every poll for it stays a
                    // first sample.
                    String elementName = getPropertyValue(arrayInstance, "ElementName");
                    if (elementName == null || elementName.trim().length() == 0) {
                        printOut("Element name is null ");
                    }
                    // Gathers the rows to report this poll; because only one statistics instance
                    // is read, it holds at most one entry.
                    currentHashtable = new Hashtable();
                    ArrayList multMeasureData = new ArrayList();

                    try {
                        // The first two entries of OperationalStatus are the main and detailed
                        // codes. The -5 defaults are set only after the vector is read, so if that
                        // read throws, both stay 0; a one-entry vector leaves the detailed code at
                        // -5.
                        Vector operStatusVect = getVectorValue(arrayInstance, "OperationalStatus");
                        operationalStatus = -5;
                        detailedOperationalStatus = -5;
                        operationalStatus = Integer.parseInt(operStatusVect.get(0).toString());
                        if (operStatusVect.size() > 1) {
                            detailedOperationalStatus = Integer.parseInt(operStatusVect.get(1).toString());
                        }
                    } catch (Exception e) {
                        printOut("Exception while processing  operational status");
                        logToErrorFile("[ERROR]", reportingName, entity + "  Exception while processing  operational status");
                    }
                    if (debug) {
                        printOut("Storage ElementName  :"
                                + elementName);
                        printOut("Array Operational Status :" + operationalStatus);
                        printOut("Array Detailed  Status :" + detailedOperationalStatus);
                    }

                    // Raw CIM codes are replaced by the indexes the base class maps them to; these
                    // become the first two measures.
                    operationalStatus = getOperationalStatusIndex(operationalStatus);
                    detailedOperationalStatus = getDetailedOperationalStatusIndex(detailedOperationalStatus);

                    multMeasureData.add(new Double(operationalStatus));
                    multMeasureData.add(new Double(detailedOperationalStatus));
                    if (enum1 == null || !enum1.hasMoreElements()) {
                        printOut("enum1  is null ...");
                    }
                    // Only the first statistics instance is read; any others returned by
                    // processPathNode are ignored.
                    if (enum1 != null && enum1.hasMoreElements()) {
                        statistic1 = (CIMInstance) enum1.nextElement();
                        if (debug && deepDebug) {
                            printOut("statistic1  :" + statistic1);
                        }
                        if (statistic1 == null) {
                            // Keep the previous samples so the next call can still compute
                            // deltas.
                            tempHashtable = prevHashtable;
                        } else {
                            // With a baseline for this element, every counter becomes a difference
                            // against it; otherwise the else branch stores the first baseline.
                            if (elementName != null && prevHashtable.containsKey(elementName)) {
                                ArrayList prevarrayList = (ArrayList) prevHashtable.get(elementName);

                                // Index 0 of the baseline is the previous statistic time in
                                // milliseconds and indexes 1 to 8 hold the counters, while
                                // arrayList from the current instance has the same counters at 0
                                // to 7.
                                double prestatisticTime = ((Double) prevarrayList.get(0)).doubleValue();

                                String startTimeStr = getPropertyValue(statistic1, "StatisticTime");
                                // Parsed with the base class's format; its difference to the
                                // previous time is the interval that every rate is divided by.
                                statisticTime = timeStampToMillsecond(startTimeStr, format);
                                double diffStatisticTimeInMills = statisticTime - prestatisticTime;
                                printOut("Current statistic time stamp   :" + startTimeStr + "  for the element  ===> " + elementName);

                                ArrayList arrayList = getPropertyValueArrayList(statistic1, perfKeyArrayList, true);

                                // This is the previous KBytesTransferred value from baseline slot
                                // 1, still in kilobytes.
                                double mbPreTranfered = ((Double) prevarrayList.get(1)).doubleValue();
                                kbTranfered = ((Double) arrayList.get(0)).doubleValue(); //array report data in KB 
                                double diffKBytesTransferred = kbTranfered - mbPreTranfered;
               
                                totalIos = ((Double) arrayList.get(1)).doubleValue();
                                double preTotalIos = ((Double) prevarrayList.get(2)).doubleValue();
                                double diffTotalIOs = totalIos - preTotalIos;

                                readIos = ((Double) arrayList.get(2)).doubleValue();
                                double preReadIOs = ((Double) prevarrayList.get(3)).doubleValue();
                                double diffReadIOs = readIos - preReadIOs;

                                writeIos = ((Double) arrayList.get(3)).doubleValue();
                                double preWriteIOs = ((Double) prevarrayList.get(4)).doubleValue();
                                double diffWriteIOs = writeIos - preWriteIOs;

                                //readHits 
                                readHitIOs = ((Double) arrayList.get(4)).doubleValue();
                                double preReadHitIOs = ((Double) prevarrayList.get(5)).doubleValue();
                                double diffReadHitIos = readHitIOs - preReadHitIOs;
                                //writeHits 
                                writeHitIOs = ((Double) arrayList.get(5)).doubleValue();
                                double preWriteHitIOs = ((Double) prevarrayList.get(6)).doubleValue();
                                double diffWriteHitIos = writeHitIOs - preWriteHitIOs;

                                kbRead = ((Double) arrayList.get(6)).doubleValue();
                                double preKbRead = ((Double) prevarrayList.get(7)).doubleValue();
                                double diffKBytesRead = kbRead - preKbRead;

                                //KBytesWritten
                                kbWritten = ((Double) arrayList.get(7)).doubleValue();
                                double preKbWritten = ((Double) prevarrayList.get(8)).doubleValue();
                                double diffKBytesWritten = kbWritten - preKbWritten;

                                // The rates start at -5 and keep that value when the interval is
                                // zero or negative, for example when the array returns the same
                                // statistic time twice.
                                dataReads = -5.0;
                                dataWritten = -5.0;
                                dataTransmitted = -5.0;
                                iops = -5.0;
                                reads = -5.0;
                                writes = -5.0;
                                readHits = -5.0;
                                writeHits = -5.0;

                                // per-second rates over the interval between the two statistic samples;
                                // data amounts are converted from KB to MB
                                if (diffStatisticTimeInMills > 0) {
                                    // Only a positive transfer delta is converted to MB; a zero or
                                    // negative one is divided by the interval unconverted.
                                    // Example: 61440 KB over 60000 ms gives 60 MB / 60 s = 1.0.
                                    if (diffKBytesTransferred > 0) {
                                        diffKBytesTransferred = diffKBytesTransferred / 1024;
                                    }
                                    dataTransmitted = roundDouble((diffKBytesTransferred / (diffStatisticTimeInMills / 1000)), 2);
                                
                                    // Example: 1200 more total IOs over 60000 ms gives iops 20.0.
                                    iops = roundDouble((diffTotalIOs / (diffStatisticTimeInMills / 1000)), 2);
                                    reads = roundDouble((diffReadIOs / (diffStatisticTimeInMills / 1000)), 2);

                                    writes = roundDouble((diffWriteIOs / (diffStatisticTimeInMills / 1000)), 2);
                                    // The read and written amounts fall to 0 when their counter
                                    // did not grow, so a counter that went backwards reports 0
                                    // rather than a negative rate.
                                    double diffKBytesReadinMB = 0.0;
                                    if (diffKBytesRead > 0) {
                                        diffKBytesReadinMB = (diffKBytesRead / 1024);
                                    }
                                    dataReads = roundDouble((diffKBytesReadinMB / (diffStatisticTimeInMills / 1000)), 2);
                                    double diffKBytesWrittenInMB = 0.0;
                                    if (diffKBytesWritten > 0) {
                                        diffKBytesWrittenInMB = (diffKBytesWritten / 1024);
                                    }
                                    dataWritten = roundDouble((diffKBytesWrittenInMB / (diffStatisticTimeInMills / 1000)), 2);
                                  
                            
                                }
                                // Positions three to eight of the row, after the two status
                                // indexes.
                                multMeasureData.add(new Double(dataTransmitted)); 
                                multMeasureData.add(new Double(iops));
                                multMeasureData.add(new Double(reads));
                                multMeasureData.add(new Double(writes));
                                multMeasureData.add(new Double(dataReads));
                                multMeasureData.add(new Double(dataWritten));

                                //average read and average write size
                                if (diffReadIOs > 0) {
                                    double diffKBytesReadinMB = 0.0;
                                    if (diffKBytesRead > 0) {
                                        diffKBytesReadinMB = (diffKBytesRead / 1024);
                                    }
                                    avgReadSize = roundDouble((diffKBytesReadinMB / diffReadIOs), 4);
                                    if (deepDebug) {
                                        printOut("diffKBytesReadinMB  :" + diffKBytesReadinMB);
                                        printOut("diffReadIOs :" + diffReadIOs);
                                        printOut("avgReadSize :" + avgReadSize);
                                    }

                                    readHits = roundDouble(((diffReadHitIos / diffReadIOs) * 100), 2);
                                }
                                // Without new write IOs, both write values stay -5, which also
                                // avoids a division by zero.
                                if (diffWriteIOs > 0) {
                                    double diffKBytesWrittenInMB = 0.0;
                                    if (diffKBytesWritten > 0) {
                                        diffKBytesWrittenInMB = (diffKBytesWritten / 1024);
                                    }
                                    avgWriteSize = roundDouble((diffKBytesWrittenInMB / diffWriteIOs), 4);
                                    writeHits = roundDouble(((diffWriteHitIos / diffWriteIOs) * 100), 2);
                                }
                                multMeasureData.add(new Double(avgReadSize));
                                multMeasureData.add(new Double(avgWriteSize));
                                //read and write hitio profile, not implemented in 3PAR
                                if (namespace.equalsIgnoreCase("/root/tpd")) {
                                    multMeasureData.add(new Double(-5));
                                    multMeasureData.add(new Double(-5));
                                    printOut("3PAR-read and write hit io profile not implemented .so passing -5 values");

                                } else {
                                    multMeasureData.add(new Double(readHits));
                                    multMeasureData.add(new Double(writeHits));
                                }
                                if (deepDebug) {
                                    printOut("diffStatisticTimeInMills=" + diffStatisticTimeInMills);
                                    printOut("diffKBytesTransferred=" + diffKBytesTransferred + " dataTransmitted=" + dataTransmitted);
                                    printOut("diffTotalIOs=" + diffTotalIOs + " iops=" + iops);
                                    printOut("diffReadIOs=" + diffReadIOs + "  reads" + reads);
                                    printOut("diffWriteIOs=" + diffWriteIOs + "  writes=" + writes);
                                    printOut("diffKBytesRead=" + diffKBytesRead + "  dataReads=" + dataReads);
                                    printOut("diffKBytesWritten=" + diffKBytesWritten + "  dataWritten=" + dataWritten);
                                    printOut("avgReadSize=" + avgReadSize);
                                    printOut("avgWriteSize=" + avgWriteSize);
                                    printOut("diffReadHitIOs=" + diffReadHitIos + "  readHits=" + readHits);
                                    printOut("diffWriteHitIOs=" + diffWriteHitIos + "  writeHits=" + writeHits);

                                }

                                // Prepare a measure counter parrayList
                                ArrayList counterParrayList = new ArrayList();
                                // The new baseline holds the raw current counters, not the
                                // differences, in the same nine-slot layout the next poll reads as
                                // prevarrayList.
                                counterParrayList.add(new Double(statisticTime));
                                counterParrayList.add(new Double(kbTranfered));
                                counterParrayList.add(new Double(totalIos));
                                counterParrayList.add(new Double(readIos));
                                counterParrayList.add(new Double(writeIos));
                                //readHit 
                                counterParrayList.add(new Double(readHitIOs));
                                //writeHit
                                counterParrayList.add(new Double(writeHitIOs));
                                counterParrayList.add(new Double(kbRead));
                                counterParrayList.add(new Double(kbWritten));
                                // A blank name stores nothing, so no row is reported for it.
                                if (elementName != null && elementName.trim().length() > 0) {
                                    tempHashtable.put(elementName.trim(), counterParrayList);
                                    currentHashtable.put(elementName.trim(), multMeasureData);
                                }
                            } else {
                                // First sample for this element: the raw counters become the
                                // baseline, and the row carries the two status indexes followed by
                                // ten -5 values, since no difference can be taken yet.
                                ArrayList counterParrayList = new ArrayList();
                                statisticTime = timeStampToMillsecond(getPropertyValue(statistic1, "StatisticTime"), format);
                                counterParrayList.add(new Double(statisticTime));
                                printOut("Statistic time  :" + statisticTime + " First time for the element  ===> " + elementName);

                                ArrayList arrayList = getPropertyValueArrayList(statistic1, perfKeyArrayList, true);
                                counterParrayList.add(arrayList.get(0));
                                counterParrayList.add(arrayList.get(1));
                                counterParrayList.add(arrayList.get(2));
                                counterParrayList.add(arrayList.get(3));
                                counterParrayList.add(arrayList.get(4));
                                counterParrayList.add(arrayList.get(5));
                                counterParrayList.add(arrayList.get(6));
                                counterParrayList.add(arrayList.get(7));

                                ArrayList listInfo = new ArrayList();
                                listInfo.add(new Double(operationalStatus));
                                listInfo.add(new Double(detailedOperationalStatus));

                                //array values dataTransmitted; iops; reads;
                                //  writes; dataReads; dataWritten; avgReadSize; avgWriteSize;
                                //readHits; writeHits
                                for (int i = 0; i < GENERIC_ARRAY_MEASURE_COUNT - 2; i++) {
                                    listInfo.add(DEFAULT_MINUS_FIVE);
                                }
                                if (elementName != null && elementName.trim().length() > 0) {
                                    tempHashtable.put(elementName, counterParrayList);
                                    currentHashtable.put(elementName, listInfo);
                                }
                            }
                        }
                    }
                }

                // Because the baseline is swapped here, an element missing from this poll loses
                // its history, and an empty statistics enumeration clears it; if an exception is
                // thrown earlier, the old baseline survives for the next poll.
                prevHashtable = tempHashtable;
                // Nulled after closing so the finally block does not close it a second time.
                client.close();
                client = null;
                if (debug) {
                    printOut("Measure data : ");
                }
                // Each stored row is handed to addNewMeasure under its element name.
                enum1 = currentHashtable.keys();
                while ((enum1 != null) && (enum1.hasMoreElements())) {
                    objResponse = (String) enum1.nextElement();
                    ArrayList multMeasureData1 = (ArrayList) currentHashtable.get((String) objResponse);
                    if (debug) {
                        printOut("Key   :" + ((String) objResponse));
                        printOut("Value :" + multMeasureData1);
                    }
                    addNewMeasure((String) objResponse, multMeasureData1);
                }
            } catch (Exception e) {
                printOut("Exception : " + e);
                logToErrorFile("[ERROR]", reportingName, entity + "  Exception : " + e);
                e.printStackTrace();
            } finally {
                if (client != null) {
                    try {
                        client.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    client = null;
                }
            }
        } else {
            printOut("Storage name does not match,please re-enter ");
        }
    }

    /**
     * Standalone loop: prints usage, builds the test from the command-line arguments and polls
     * every 300000 ms (five minutes), swallowing any exception so the loop never ends.
     */
    public static void main(String[] args) {
        System.out.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
        SANRAIDArrayTest test = new SANRAIDArrayTest(args);
        while (true) {
            try {
                Hashtable pp = new Hashtable();
                test.computeMeasures(pp);
                Thread.sleep(300000);
            } catch (Exception exp) {
            }
        }
    }
}
