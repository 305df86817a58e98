/*
 * Collects per-table Cassandra metrics over JMX, rolls them up per keyspace, and reports one
 * 18-value row per keyspace through addNewMeasure. computeMeasures reads every Table MBean and
 * groups attribute values by keyspace and table into 22-slot lists. It then turns the seven
 * cumulative slots into deltas against the snapshot kept in prevKeyspaceHash from the previous
 * run, and sums the tables of each keyspace. Rates and average latencies need that earlier
 * snapshot, so a keyspace seen for the first time reports -5 for them. When a keyspace total
 * passes zero, genDD writes up to five table rows into one of five public detail hashtables, which
 * keep growing until freeTest replaces them.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

/**
 * Relies on CassandraBase for connect, disconnect, beanServerConnection, getKeyspaceData,
 * timeSinceLastTest, measureCount and addNewMeasure. A run is one computeMeasures call; the state
 * carried from one run to the next is prevKeyspaceHash plus the five detail hashtables.
 */
public class CassKeySpaceTest extends CassandraBase {

    private String username = "";

    private String password = "";

    private int jmxPort = 7199;

    /**
     * Static, so one separator is shared by every instance; it stays empty until the first
     * constructor fills it, and every detail row built in genDD joins its 13 fields with it.
     */
    private static String fieldSep = new String("");

    /**
     * Monitor for the one-time fill of fieldSep; built with new String, so it is a distinct object
     * and not the interned literal "x".
     */
    private static String sepLock = new String("x");

    /**
     * Previous run's snapshot: keyspace name to a hashtable of table name to the 7-item list from
     * getReqDiffMeas. getDiffMeas subtracts it from the current values. It is replaced wholesale
     * at the end of each run, so a keyspace that disappears drops out of it.
     */
    private Hashtable prevKeyspaceHash = new Hashtable();

    /**
     * Detail rows for read latency, keyed by keyspace name; each value is an ArrayList of
     * separator-joined strings. Filled by genDD with measureNum 15 and emptied by freeTest.
     */
    public Hashtable readLatencyDDHash = new Hashtable();

    /**
     * Detail rows for write latency, keyed by keyspace name; filled by genDD with measureNum 18.
     */
    public Hashtable writeLatencyDDHash = new Hashtable();

    /**
     * Detail rows carrying the bloom filter columns, keyed by keyspace name; filled by genDD with
     * measureNum 4.
     */
    public Hashtable recntBlmFilterFalsPostDDHash = new Hashtable();

    /**
     * Detail rows carrying live disk space and SSTable count, keyed by keyspace name; filled by
     * genDD with measureNum 6.
     */
    public Hashtable ssTableSpaceDDHash = new Hashtable();

    /**
     * Detail rows carrying the three memtable sizes, keyed by keyspace name; filled by genDD with
     * measureNum 8.
     */
    public Hashtable memTableDDHash = new Hashtable();

    /**
     * Passes args to CassandraBase, then fills the shared separator. The emptiness test is
     * repeated inside the lock so that two instances created at the same moment do not both query
     * EgTesterInfo. Later instances see a non-empty value and never take the lock.
     */
    public CassKeySpaceTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);

        if (fieldSep.length() == 0) {
            synchronized (sepLock) {

                if (fieldSep.length() == 0) {
                    // Until this assignment runs, fieldSep is the empty string, and the rows from
                    // genDD would have their fields run together.
                    EgTesterInfo infoObj = new EgTesterInfo("agent");
                    String DDSep = infoObj.getDDSeparator1();
                    fieldSep = DDSep;
                }
            }
        }

    }

    @Override
    public void computeMeasures(Hashtable oldCumMeasureHash) {
        try {
            // connect is expected to set beanServerConnection. A null value afterwards ends the
            // run before prevKeyspaceHash is touched, so the next successful run still diffs
            // against the older snapshot.
            connect();

            if (beanServerConnection == null) {
                printOut("beanServerConnection  is null"
                        + ",Connection to JMX Agent is not established ");
                putErrorMessageToLogfile("beanServerConnection  is null"
                        + ",Connection to JMX Agent is not established ");
                disconnect();
                return;
            }

            try {
                printOut("beanServerConnection " + beanServerConnection);
                Hashtable tableRow = new Hashtable();
                Hashtable currentKeyspaceHash = new Hashtable();
                Hashtable tableCurHash;
                // Wildcard pattern matching the Table metric MBeans across all keyspaces and
                // tables. The keys of the returned hashtable are split below on their keyspace=,
                // scope= and name= parts.
                String objName = "org.apache.cassandra.metrics:type=Table,keyspace=*,scope=*,name=*";
                ObjectName oName = new ObjectName(objName);
                Object attrValue = null;
                // Hash includes <keyspace:scope, <measureName, measureScore>>
                Hashtable tableMeasuresHash = new Hashtable();
                // Attribute names requested from each matching MBean. Below, Count is used when
                // present and Value otherwise, and 99thPercentile is read only for ReadLatency and
                // WriteLatency.
                ArrayList allRequiredMeasureList = new ArrayList();
                allRequiredMeasureList.add("Value");
                allRequiredMeasureList.add("Count");
                allRequiredMeasureList.add("99thPercentile");
                // Measure List
                ArrayList dataDumpMeasureList = new ArrayList();

                // Eighteen metric names to collect. Each matches a name that checkMeasurePosition
                // maps to a slot between 1 and 21. The _99thPercentile slots are not requested by
                // name; they are filled from the 99thPercentile attribute where it is stored.
                dataDumpMeasureList.add("BloomFilterDiskSpaceUsed");
                dataDumpMeasureList.add("BloomFilterFalsePositives");
                dataDumpMeasureList.add("BloomFilterFalseRatio");
                dataDumpMeasureList.add("RecentBloomFilterFalsePositives");
                dataDumpMeasureList.add("RecentBloomFilterFalseRatio");
                dataDumpMeasureList.add("LiveDiskSpaceUsed");
                dataDumpMeasureList.add("LiveSSTableCount");
                dataDumpMeasureList.add("MemtableLiveDataSize");
                dataDumpMeasureList.add("MemtableOffHeapSize");
                dataDumpMeasureList.add("MemtableOnHeapSize");
                dataDumpMeasureList.add("MemtableColumnsCount");
                dataDumpMeasureList.add("MemtableSwitchCount");
                dataDumpMeasureList.add("ReadLatency");
                dataDumpMeasureList.add("ReadTotalLatency");
                dataDumpMeasureList.add("WriteLatency");
                dataDumpMeasureList.add("WriteTotalLatency");
                dataDumpMeasureList.add("RangeLatency");
                dataDumpMeasureList.add("RangeTotalLatency");

                // Returns a hashtable keyed by MBean name string, each value a hashtable of
                // attribute name to string value. The connection is closed right after, because
                // everything below works on this copy.
                Hashtable tableListHash = getKeyspaceData(oName,
                        allRequiredMeasureList, dataDumpMeasureList);
                disconnect();

                // Null or empty data skips all reporting for this run and goes to the logging
                // branch.
                if (tableListHash != null && !tableListHash.isEmpty()
                        && tableListHash.size() != 0) {
                    if (tableListHash != null && !(tableListHash.isEmpty())
                            && tableListHash.size() > 0) {
                        int indexScopePt = 0;
                        int indexKeyspacePt = 0;
                        int indexNamePt = 0;
                        String keyspaceNamefin = "";
                        String scopeName = "";
                        String ksInfo = "";
                        // First pass: regroups the flat per-MBean entries into keyspace:scope to a
                        // hashtable of measure name to raw string value.
                        Enumeration tableRowIt = tableListHash.keys();

                        while (tableRowIt != null
                                && tableRowIt.hasMoreElements()) {
                            String key1 = (String) tableRowIt.nextElement();
                            // The offsets 10, 7 and 6 are the lengths of ",keyspace=", ",scope="
                            // and ",name=". For a key ending
                            // ",keyspace=ks1,scope=users,name=ReadLatency" this gives keyspace
                            // ks1, scope users and measure ReadLatency. The substrings assume the
                            // three parts appear in that order.
                            indexKeyspacePt = key1.indexOf(",keyspace=");
                            indexScopePt = key1.indexOf(",scope=");
                            indexNamePt = key1.indexOf(",name=");
                            keyspaceNamefin = key1.substring(
                                    indexKeyspacePt + 10, indexScopePt);
                            scopeName = key1.substring(indexScopePt + 7,
                                    indexNamePt);
                            String measureName = key1.substring(
                                    indexNamePt + 6, key1.length());
                            String value99Percent = "";
                            String scorePer99Name = "";
                            tableRow = (Hashtable) tableListHash.get(key1);
                            String keyValue = "";
                            // Count is taken first and Value only when Count is absent, so an
                            // MBean exposing both is reported by its Count.
                            keyValue = (String) tableRow.get("Count");

                            if (keyValue == null) {
                                keyValue = (String) tableRow.get("Value");
                            }

                            // Only these two measures carry a percentile. It is stored under a
                            // derived name such as ReadLatency_99thPercentile so that
                            // checkMeasurePosition gives it its own slot. RangeLatency gets none,
                            // which leaves slot 20 at its 0.0 default.
                            if (measureName.equalsIgnoreCase("ReadLatency")
                                    || measureName.equalsIgnoreCase("WriteLatency")) {
                                value99Percent = (String) tableRow
                                        .get("99thPercentile");
                                scorePer99Name = measureName
                                        + "_99thPercentile";
                            }

                            String key2 = "";
                            // The keyspace:scope key groups every measure of one table; the scope
                            // part is treated as the table name in the second pass.
                            key2 = keyspaceNamefin + ":" + scopeName;

                            // Adds the measure to the table's hashtable when one exists, otherwise
                            // starts a new hashtable for the table.
                            if (tableMeasuresHash != null
                                    && tableMeasuresHash.size() > 0) {

                                if (tableMeasuresHash.containsKey(key2)) {
                                    tableCurHash = (Hashtable) tableMeasuresHash
                                            .get(key2);

                                    tableCurHash.put(measureName, keyValue);
                                    if (measureName
                                            .equalsIgnoreCase("ReadLatency")
                                            || measureName
                                            .equalsIgnoreCase("WriteLatency"))
                                        tableCurHash.put(scorePer99Name,
                                                value99Percent);
                                    tableMeasuresHash
                                            .put(key2, tableCurHash);

                                } else {
                                    tableCurHash = new Hashtable();
                                    tableCurHash.put(measureName, keyValue);
                                    tableMeasuresHash
                                            .put(key2, tableCurHash);

                                }
                            } else {
                                tableCurHash = new Hashtable();
                                tableCurHash.put(measureName, keyValue);
                                tableMeasuresHash.put(key2, tableCurHash);
                            }

                        }

                        // Keyspace name to a hashtable of table name to that table's 22-slot list.
                        Hashtable tablesCumMeasHash = new Hashtable();
                        // consolidate all TABLES

                        Enumeration mixIt = tableMeasuresHash.keys();
                        int keSpIndex = 0;
                        String keyspaceName = "";

                        while (mixIt.hasMoreElements()) {
                            String key1 = (String) mixIt.nextElement();
                            // Splits at the first colon, so the keyspace part must not contain
                            // one; the table part keeps everything after it.
                            keSpIndex = key1.indexOf(":");
                            keyspaceName = key1.substring(0, keSpIndex);
                            String tableName = key1.substring(keSpIndex + 1,
                                    key1.length());
                            Hashtable singleTableHash = (Hashtable) tableMeasuresHash
                                    .get(key1);
                            Hashtable tableCumHash = new Hashtable();
                            ArrayList tableMeasuresList = new ArrayList();
                            // Slot 0 holds the table name and slots 1 to 21 the measures in
                            // checkMeasurePosition order. The 21 zeros let set() place values by
                            // position and leave any measure that was not returned at 0.0.
                            tableMeasuresList.add(tableName);

                            for (int tabZal = 1; tabZal < 22; tabZal++) {
                                tableMeasuresList.add(new Double(0d));
                            }

                            Enumeration tableHashIt = singleTableHash.keys();

                            while (tableHashIt.hasMoreElements()) {
                                String measure1 = (String) tableHashIt
                                        .nextElement();
                                String measureValue1 = (String) singleTableHash
                                        .get(measure1);
                                double dMes;
                                dMes = 0.0d;
                                // getDoubleValue converts the string; a NaN result is replaced
                                // with 0 so the sums in consolidTableMeasure stay numeric.
                                dMes = getDoubleValue(measureValue1);
                                if (Double.isNaN(dMes)) {
                                    dMes = 0;
                                }
                                int measurePos = 0;
                                measurePos = checkMeasurePosition(measure1);

                                // Slots 1, 6, 8, 9 and 10 (bloom filter disk space, live disk
                                // space and the three memtable sizes) are divided by 1048576,
                                // which is 2^20; for example 3145728 becomes 3.0. Slots 14, 15,
                                // 17, 18, 20 and 21 (percentiles and total latencies) are divided
                                // by 1000. Counts and ratios stay as read. Scaling happens before
                                // differencing, so the saved snapshot is in the scaled units too.
                                if (measurePos == 1 || measurePos == 6
                                        || measurePos == 8 || measurePos == 9
                                        || measurePos == 10) {
                                    dMes = dMes / 1048576d;
                                } else if (measurePos == 14 || measurePos == 15
                                        || measurePos == 17 || measurePos == 18
                                        || measurePos == 20
                                        || measurePos == 21) {
                                    dMes = dMes / 1000d;

                                }

                                // Because the list was prefilled, set() replaces a zero rather
                                // than inserting. A second measure with the same position
                                // overwrites the first.
                                tableMeasuresList.set(measurePos, new Double(
                                        dMes));

                            }

                            // Files the table list under its keyspace, creating that keyspace's
                            // hashtable the first time the keyspace is met.
                            if (tablesCumMeasHash != null
                                    && tablesCumMeasHash.size() > 0) {
                                if (tablesCumMeasHash.containsKey(keyspaceName)) {
                                    Hashtable curTabMeasHash = (Hashtable) tablesCumMeasHash
                                            .get(keyspaceName);
                                    curTabMeasHash
                                            .put(tableName, tableMeasuresList);
                                    tablesCumMeasHash.put(keyspaceName,
                                            curTabMeasHash);
                                } else {
                                    tableCumHash.put(tableName,
                                            tableMeasuresList);
                                    tablesCumMeasHash.put(keyspaceName,
                                            tableCumHash);
                                }

                            } else {
                                tableCumHash.put(tableName, tableMeasuresList);
                                tablesCumMeasHash
                                        .put(keyspaceName, tableCumHash);
                            }
                        }

                        // Third pass: one reported row and optional detail rows per keyspace.
                        Enumeration tblsCumHash = tablesCumMeasHash.keys();

                        while (tblsCumHash.hasMoreElements()) {
                            keyspaceName = (String) tblsCumHash.nextElement();
                            Hashtable allTablesHash = (Hashtable) tablesCumMeasHash
                                    .get(keyspaceName);
                            // Previous run's snapshot for this keyspace; null on the first run or
                            // when the keyspace is new.
                            Hashtable keyspaceCumHash = (Hashtable) prevKeyspaceHash
                                    .get(keyspaceName);
                            Hashtable consKSPHash = new Hashtable();
                            // mst holds this run's raw cumulative values for each table. It is
                            // both the current side of the deltas and the snapshot saved for the
                            // next run.
                            Hashtable mst = getReqDiffMeas(allTablesHash);
                            // Diff over unlimited Table Rows
                            ArrayList tableDiffMes = getDiffMeas(
                                    allTablesHash, mst, keyspaceCumHash);
                            // Sums each slot over all tables into a 21-item list whose index is
                            // the slot number minus one, so get(3) is slot 4 and get(11) is slot
                            // 12.
                            ArrayList consTableRowListLatency = consolidTableMeasure(tableDiffMes);

                            ArrayList consKspMeasMatrix = null;
                            // Same lookup as keyspaceCumHash; whether it is present decides if
                            // deltas exist for computing rates and averages.
                            Hashtable cumTableHash = (Hashtable) prevKeyspaceHash
                                    .get(keyspaceName);

                            // Consolidated Diff measures
                            double cSwitchCount = 0d;

                            double cReadLatencyTS = 0d;
                            double cRLMinusCumRLTS = 0d;

                            double cWriteLatencyTS = 0d;
                            double cWLMinusCumWLTS = 0d;

                            double cRangeLatencyTS = 0d;
                            double cRLMinusCumRLTS1 = 0d;

                            double cReadLat = 0d;
                            double cWriteLat = 0d;
                            double cRangeLat = 0d;
                            double dBloomFalsePos = 0d;
                            double dMemtLiveDSize = 0d;
                            double dLiveDiskSpaceUsed = 0d;

                            // Indices 3, 5 and 7 are slots 4, 6 and 8: recent bloom filter false
                            // positives, live disk space and memtable live data size. They gate
                            // the detail rows below.
                            dBloomFalsePos = ((Double)consTableRowListLatency.get(3)).doubleValue();
                            dLiveDiskSpaceUsed = ((Double)consTableRowListLatency.get(5)).doubleValue();
                            dMemtLiveDSize = ((Double)consTableRowListLatency.get(7)).doubleValue();

                            // Consolidated Latency Others

                            if (cumTableHash != null && cumTableHash.size() > 0) {
                                //MemtableSwitch Count
                                cSwitchCount = ((Double)consTableRowListLatency.get(11)).doubleValue()/ timeSinceLastTest;
                                
                                // ReadLatency
                                cReadLatencyTS = ((Double)consTableRowListLatency.get(12)).doubleValue();
                                // ReadTotalLatency
                                cRLMinusCumRLTS = ((Double)consTableRowListLatency.get(14)).doubleValue();
                                // WriteLatency
                                cWriteLatencyTS = ((Double)consTableRowListLatency.get(15)).doubleValue();
                                // WriteTotalLatency
                                cWLMinusCumWLTS = ((Double)consTableRowListLatency.get(17)).doubleValue();
                                // RangeLatency
                                cRangeLatencyTS = ((Double)consTableRowListLatency.get(18)).doubleValue();
                                // RangeTotalLatency
                                cRLMinusCumRLTS1 = ((Double)consTableRowListLatency.get(20)).doubleValue();

                                // Each average is the keyspace's total-latency delta over its
                                // latency-count delta, so several tables are averaged by their
                                // combined operations and not table by table.
                                cReadLat = calcAvgLatency(cReadLatencyTS,
                                        cRLMinusCumRLTS);

                                cWriteLat = calcAvgLatency(cWriteLatencyTS,
                                        cWLMinusCumWLTS);
                                cRangeLat = calcAvgLatency(cRangeLatencyTS,
                                        cRLMinusCumRLTS1);
                            } else {
                                // Without an earlier snapshot there are no deltas, so the switch
                                // rate and the three average latencies are reported as -5.
                                cSwitchCount = -5d;
                                cReadLat = -5d;
                                cWriteLat = -5d;
                                cRangeLat = -5d;
                            }

                            // Each positive total triggers the matching detail ranking. The
                            // measureNum passed (4, 6, 8, 15, 18) selects the hashtable genDD
                            // fills and the columns it writes.
                            if (dBloomFalsePos > 0) {
                                genDD(keyspaceName, tableDiffMes, 4);
                            }

                            if (dLiveDiskSpaceUsed > 0) {
                                genDD(keyspaceName, tableDiffMes, 6);
                            }

                            if (dMemtLiveDSize > 0) {
                                genDD(keyspaceName, tableDiffMes, 8);

                            }
                            // On a keyspace's first run cReadLat and cWriteLat are -5, so no
                            // latency detail rows are produced for it then.
                            if (cReadLat > 0) {
                                genDD(keyspaceName, tableDiffMes, 15);

                            }

                            if (cWriteLat > 0) {
                                genDD(keyspaceName, tableDiffMes, 18);
                            }

                            // Stored in this run's snapshot, which becomes prevKeyspaceHash after
                            // the loop.
                            currentKeyspaceHash.put(keyspaceName, mst);
                            
                            ArrayList curRtList = new ArrayList();
                            
                            double measure1;
                            // The first eleven totals, slots 1 to 11, go out unchanged, with sizes
                            // already scaled; the interval-based values follow.
                            for (int ik = 0; ik < 11; ik++) {
                                measure1 = ((Double)consTableRowListLatency.get(ik)).doubleValue();
                                curRtList.add(new Double(measure1));
                            }
                            
                            // The row continues with the switch rate, then average and 99th
                            // percentile for read, write and range latency: 18 values in all. The
                            // percentile values are sums of the per-table percentiles.
                            curRtList.add(new Double(cSwitchCount));
                            curRtList.add(new Double(cReadLat));
                            double cReadLat99Per = ((Double)consTableRowListLatency.get(13)).doubleValue();
                            double cWriteLat99Per = ((Double)consTableRowListLatency.get(16)).doubleValue();
                            double cRangeLat99Per = ((Double)consTableRowListLatency.get(19)).doubleValue();
                            
                            curRtList.add(new Double(cReadLat99Per));
                            curRtList.add(new Double(cWriteLat));
                            curRtList.add(new Double(cWriteLat99Per));
                            curRtList.add(new Double(cRangeLat));
                            curRtList.add(new Double(cRangeLat99Per));

                            ksInfo = keyspaceName;
                            System.out.println("ksInfo::"+ ksInfo);
                            System.out.println("MeasureList::"+ curRtList);
                            // Reports the 18-value row with the keyspace name as its descriptor.
                            addNewMeasure(ksInfo, curRtList);

                        }
                    }
                } else {
                    // Nothing is reported in this case. The empty currentKeyspaceHash copied below
                    // clears the snapshot, so on the next run every keyspace reports -5 for its
                    // rates.
                    printOut("Mbean Data hash is null."
                            + " ObjectName : " + objName + " might not exists");
                    putInfoMessageToLogfile("Mbean Data hash is null."
                            + " ObjectName : " + objName + " might not exists");
                    ArrayList tableMeasures = new ArrayList();
                    for (int ash = 0; ash < measureCount; ash++) {
                        tableMeasures.add(new Double(-5d));
                    }
                }
                // Runs after both branches but is skipped if the inner try throws, which keeps the
                // older snapshot. clone() copies only the outer hashtable; each run builds new
                // inner tables.
                prevKeyspaceHash = (Hashtable) currentKeyspaceHash.clone();

            } catch (Exception ex) {
                // Failures while processing are only printed here; the outer handler never sees
                // them.
                ex.printStackTrace();
            }

        } catch (Exception tex) {
            tex.printStackTrace();
            // Reached for failures outside the inner try, such as a failing connect.
            logToErrorFile("Error  :", entity
                    + " ComputeMeasures() exception while uploading" + " targetHost:"
                    + targetHost + " reportingName :" + reportingName + " Port :"
                    + portNo + "", tex.toString());

        } finally {
            // Disconnects on every path, including after the earlier disconnect calls.
            disconnect();
        }
    }

    /**
     * Copies, for each table, the seven cumulative slots 12, 13, 15, 16, 18, 19 and 21 in that
     * order, giving a 7-item list indexed 0 to 6.
     */
    private Hashtable getReqDiffMeas(Hashtable allTablesHash) {
        // Keyed by the same table names as allTablesHash. With the 22-item lists built in
        // computeMeasures, each value has exactly seven items, which is the layout getDiffMeas
        // reads with indices 0 to 6.
        Hashtable tempMst = new Hashtable();
        Enumeration uIt = allTablesHash.keys();
        while (uIt.hasMoreElements()) {
            String um = (String) uIt.nextElement();
            ArrayList tempUmst = (ArrayList) allTablesHash.get(um);
            ArrayList tempCmst = new ArrayList();
            for (int i = 0; i < tempUmst.size(); i++) {
                if (i == 12 || i == 13 || i == 15 || i == 16 || i == 18
                        || i == 19 || i == 21) {
                    double sCumU = 0d;
                    sCumU = ((Double) tempUmst.get(i)).doubleValue();
                    tempCmst.add(new Double(sCumU));
                }
            }
            tempMst.put(um, tempCmst);
        }

        return tempMst;

    }

    /**
     * Builds one 22-item row per table. Slot 0 is the table name, the seven cumulative slots hold
     * the change since the previous run, and all other slots are copied as this run's values. Rows
     * come out in hashtable order, so genDD ranks them before use.
     */
    private ArrayList getDiffMeas(Hashtable allTableHash,
                                  Hashtable mst,
                                  Hashtable cumKspHash) {
        ArrayList unLimTableMeasList = new ArrayList();

        if (allTableHash != null && allTableHash.size() > 0) {
            Enumeration tIt = allTableHash.keys();
            while (tIt.hasMoreElements()) {
                String table = (String) tIt.nextElement();
                ArrayList cTabMeasList = (ArrayList) allTableHash.get(table);
                ArrayList diffTabMeasList = new ArrayList();
                // mst was built from allTableHash in the same run, so every table has an entry
                // here.
                ArrayList cMstList = (ArrayList) mst.get(table);

                for (int i = 0; i < cTabMeasList.size(); i++) {
                    if (i == 0) {
                        diffTabMeasList.add(cTabMeasList.get(i));
                    } else {
                        double cSumU = 0d;
                        double diffMes = 0d;

                        if (i == 12 || i == 13 || i == 15 || i == 16 || i == 18
                                || i == 19 || i == 21) {
                            // Without a previous snapshot for the keyspace, or for this particular
                            // table, the delta stays 0.
                            if (cumKspHash != null && cumKspHash.size() > 0) {
                                ArrayList cumTabList = (ArrayList) cumKspHash
                                        .get(table);
                                if (cumTabList != null
                                        && cumTabList.size() != 0) {
                                    int iVal = 0;
                                    if( i == 12){
                                        iVal = 0; // MemtableSwitchCount
                                    }else if( i == 13) {
                                        iVal = 1; // ReadLatency
                                    }else if( i == 15) {
                                        iVal = 2; // ReadTotalLatency
                                    }else if( i == 16) {
                                        iVal = 3; // WriteLatency
                                    }else if( i == 18) {
                                        iVal = 4; // WriteTotalLatency
                                    }else if( i == 19) {
                                        iVal = 5; // RangeLatency
                                    }else if( i == 21) {
                                        iVal = 6; // RangeTotalLatency
                                    }
                                    // Current value minus the previous run's value for
                                    // these slots.
                                    diffMes = getDiff(
                                            ((Double)cMstList.get(iVal)).doubleValue(),
                                            ((Double)cumTabList.get(iVal)).doubleValue());
                                }
                            }

                            diffTabMeasList.add(new Double(diffMes));
                        } else {
                            
                                // Non-cumulative slots pass through as this run's value.
                                double measure1 = ((Double)cTabMeasList.get(i)).doubleValue();                      
                                diffTabMeasList.add(new Double(measure1));
                            
                        }

                    }
                }

                unLimTableMeasList.add(diffTabMeasList);

            }
        }
        return unLimTableMeasList;

    }

    /**
     * Divides the total-latency delta by the count delta; for example, a total that grew by 500
     * over 50 operations gives 10. A count delta of zero or less gives 0, avoiding a division by
     * zero.
     */
    private double calcAvgLatency(double tsLatency, double cumLatency) {
        double avg = 0d;
        if (tsLatency > 0) {
            avg = cumLatency / tsLatency;
        }

        return avg;
    }

    /**
     * Formats with at most four decimals and no exponent, using the default locale's symbols and
     * half-even rounding: 2.5 gives "2.5", 1234.567891 gives "1234.5679" and 0.00001 gives "0".
     * new BigDecimal throws on NaN or infinity, and the catch then returns "0.0".
     */
    private static String removeExpAndRound(double valToCheck) {
        String dStr = "0.0";
        try {
            BigDecimal bd = new BigDecimal(valToCheck);
            double d = bd.doubleValue();
            dStr = new DecimalFormat("#.####").format(d).toString();
            return dStr;

        } catch (Exception ex) {
            return dStr;
        }
    }

    /**
     * Returns curMeas minus cumMeas when the value has not gone down; for example, 150 after 100
     * gives 50. A drop, as when a counter restarts, gives 0 rather than a negative delta, and a
     * negative previous value also gives 0.
     */
    private double getDiff(double curMeas, double cumMeas) {

        double diff = 0d;

        if (cumMeas < 0)
            return 0.0;

        if (curMeas >= cumMeas) {
            diff = curMeas - cumMeas;
            if (diff < 0)
                diff = -5d;
        }
        return diff;
    }

    /**
     * Sums slots 1 to 21 over every table row into a 21-item list whose index is one less than the
     * slot; the table name in slot 0 is skipped. An empty input yields 21 zeros.
     */
    private ArrayList consolidTableMeasure(ArrayList tableDiffMeasureList) {

        double tBloomFilterDiskSpaceUsed = 0d;
        double tBloomFilterFalsePositives = 0d;
        double tBloomFilterFalseRatio = 0d;
        double tRecentBloomFilterFalsePositives = 0d;
        double tRecentBloomFilterFalseRatio = 0d;
        double tLiveDiskSpaceUsed = 0d;
        double tLiveSSTableCount = 0d;
        double tMemtableLiveDataSize = 0d;
        double tMemtableOffHeapSize = 0d;
        double tMemtableOnHeapSize = 0d;
        double tMemtableColumnsCount = 0d;
        double tMemtableSwitchCount = 0d;
        double tReadLatency = 0d;
        double tReadLatency_99th = 0d;
        double tReadTotalLatency = 0d;
        double tWriteLatency = 0d;
        double tWriteLatency_99th = 0d;
        double tWriteTotalLatency = 0d;
        double tRangeLatency = 0d;
        double tRangeLatency_99th = 0d;
        double tRangeTotalLatency = 0d;

        ArrayList tempTotalMeasList = new ArrayList();

        for (int i = 0; i < tableDiffMeasureList.size(); i++) {
            ArrayList innerTableList = (ArrayList) tableDiffMeasureList.get(i);

            tBloomFilterDiskSpaceUsed += ((Double)innerTableList.get(1)).doubleValue();
            tBloomFilterFalsePositives += ((Double)innerTableList.get(2)).doubleValue();
            tBloomFilterFalseRatio += ((Double)innerTableList.get(3)).doubleValue();
            tRecentBloomFilterFalsePositives += ((Double)innerTableList.get(4)).doubleValue();
            tRecentBloomFilterFalseRatio += ((Double)innerTableList.get(5)).doubleValue();
            tLiveDiskSpaceUsed += ((Double)innerTableList.get(6)).doubleValue();
            tLiveSSTableCount += ((Double)innerTableList.get(7)).doubleValue();
            tMemtableLiveDataSize += ((Double)innerTableList.get(8)).doubleValue();
            tMemtableOffHeapSize += ((Double)innerTableList.get(9)).doubleValue();
            tMemtableOnHeapSize += ((Double)innerTableList.get(10)).doubleValue();
            tMemtableColumnsCount += ((Double)innerTableList.get(11)).doubleValue();
            tMemtableSwitchCount += ((Double)innerTableList.get(12)).doubleValue();
            tReadLatency += ((Double)innerTableList.get(13)).doubleValue();
            tReadLatency_99th += ((Double)innerTableList.get(14)).doubleValue();
            tReadTotalLatency += ((Double)innerTableList.get(15)).doubleValue();
            tWriteLatency += ((Double)innerTableList.get(16)).doubleValue();
            tWriteLatency_99th += ((Double)innerTableList.get(17)).doubleValue();
            tWriteTotalLatency += ((Double)innerTableList.get(18)).doubleValue();
            tRangeLatency += ((Double)innerTableList.get(19)).doubleValue();
            tRangeLatency_99th += ((Double)innerTableList.get(20)).doubleValue();
            tRangeTotalLatency += ((Double)innerTableList.get(21)).doubleValue();

        }

        tempTotalMeasList.add(new Double(tBloomFilterDiskSpaceUsed));
        tempTotalMeasList.add(new Double(tBloomFilterFalsePositives));
        tempTotalMeasList.add(new Double(tBloomFilterFalseRatio));
        tempTotalMeasList.add(new Double(tRecentBloomFilterFalsePositives));
        tempTotalMeasList.add(new Double(tRecentBloomFilterFalseRatio));
        tempTotalMeasList.add(new Double(tLiveDiskSpaceUsed));
        tempTotalMeasList.add(new Double(tLiveSSTableCount));
        tempTotalMeasList.add(new Double(tMemtableLiveDataSize));
        tempTotalMeasList.add(new Double(tMemtableOffHeapSize));
        tempTotalMeasList.add(new Double(tMemtableOnHeapSize));
        tempTotalMeasList.add(new Double(tMemtableColumnsCount));
        tempTotalMeasList.add(new Double(tMemtableSwitchCount));
        tempTotalMeasList.add(new Double(tReadLatency));
        tempTotalMeasList.add(new Double(tReadLatency_99th));
        tempTotalMeasList.add(new Double(tReadTotalLatency));
        tempTotalMeasList.add(new Double(tWriteLatency));
        tempTotalMeasList.add(new Double(tWriteLatency_99th));
        tempTotalMeasList.add(new Double(tWriteTotalLatency));
        tempTotalMeasList.add(new Double(tRangeLatency));
        tempTotalMeasList.add(new Double(tRangeLatency_99th));
        tempTotalMeasList.add(new Double(tRangeTotalLatency));

        return tempTotalMeasList;

    }

    /**
     * Maps a measure name, ignoring case, to its slot in the 22-item table row; this order is the
     * column order read by consolidTableMeasure and genDD. A name not listed here gets 1.
     */
    private int checkMeasurePosition(String measureName) {
        int position = 0;
        position = 1;
        if (measureName.equalsIgnoreCase("BloomFilterDiskSpaceUsed")) {
            position = 1;
        } else if (measureName.equalsIgnoreCase("BloomFilterFalsePositives")) {
            position = 2;
        } else if (measureName.equalsIgnoreCase("BloomFilterFalseRatio")) {
            position = 3;
        } else if (measureName
                .equalsIgnoreCase("RecentBloomFilterFalsePositives")) {
            position = 4;
        } else if (measureName
                .equalsIgnoreCase("RecentBloomFilterFalseRatio")) {
            position = 5;
        } else if (measureName
                .equalsIgnoreCase("LiveDiskSpaceUsed")) {
            position = 6;
        } else if (measureName
                .equalsIgnoreCase("LiveSSTableCount")) {
            position = 7;
        } else if (measureName.equalsIgnoreCase("MemtableLiveDataSize")) {
            position = 8;
        } else if (measureName.equalsIgnoreCase("MemtableOffHeapSize")) {
            position = 9;
        } else if (measureName.equalsIgnoreCase("MemtableOnHeapSize")) {
            position = 10;
        } else if (measureName.equalsIgnoreCase("MemtableColumnsCount")) {
            position = 11;
        } else if (measureName.equalsIgnoreCase("MemtableSwitchCount")) {
            position = 12;
        } else if (measureName.equalsIgnoreCase("ReadLatency")) {
            position = 13;
        } else if (measureName.equalsIgnoreCase("ReadLatency_99thPercentile")) {
            position = 14;
        } else if (measureName.equalsIgnoreCase("ReadTotalLatency")) {
            position = 15;
        } else if (measureName.equalsIgnoreCase("WriteLatency")) {
            position = 16;
        } else if (measureName
                .equalsIgnoreCase("WriteLatency_99thPercentile")) {
            position = 17;
        } else if (measureName.equalsIgnoreCase("WriteTotalLatency")) {
            position = 18;
        } else if (measureName.equalsIgnoreCase("RangeLatency")) {
            position = 19;
        } else if (measureName
                .equalsIgnoreCase("RangeLatency_99thPercentile")) {
            position = 20;
        } else if (measureName.equalsIgnoreCase("RangeTotalLatency")) {
            position = 21;
        }

        return position;
    }

    /**
     * Ranks this keyspace's table rows with EgSorter on column measureNum + 1 with the "desc"
     * option, then turns at most the first five rows into separator-joined strings. Each string is
     * the table name followed by 12 columns: bloom filter disk space, recent false positives,
     * recent false ratio, live disk space, SSTable count, memtable live, off-heap and on-heap
     * size, read latency, read total latency, write latency and write total latency. Columns
     * unrelated to the measure hold "-". Any other measureNum builds rows but stores nothing.
     */
    private void genDD(String keyspaceName,
                       ArrayList tableDiffMeasureList,
                       int measureNum) {

        System.out.println("Inside genDD post::"+measureNum);
        ArrayList outList = tableDiffMeasureList;
        EgSorter sorting = null;
        System.out.println("keyspace::"+keyspaceName+" ::outList::"+outList);
        // 22 matches the width of each row: the table name plus slots 1 to 21.
        sorting = new EgSorter(outList, 22);
        ArrayList tempList = (ArrayList) sorting
                                                .sort(measureNum + 1, "Double", "desc");
        System.out.println("sortList"+tempList);
        if (tempList != null && tempList.size() > 0) {

            ArrayList saveList = new ArrayList();
            for (int h = 0; h < tempList.size(); h++) {
                // Caps the output at five rows per call.
                if (h == 5) {
                    break;
                }
                String keySpace = "";
                String bloomFilterDiskSpaceUsed = "0.0";
                String bloomFilterFalsePositives = "0.0";
                String bloomFilterFalseRatio = "0.0";
                String recentBloomFilterFalsePositives = "0.0";
                String recentBloomFilterFalseRatio = "0.0";
                String liveDiskSpaceUsed = "0.0";
                String liveSSTableCount = "0.0";
                String memtableLiveDataSize = "0.0";
                String memtableOffHeapSize = "0.0";
                String memtableOnHeapSize = "0.0";
                String memtableColumnsCount = "0.0";
                String memtableSwitchCount = "0.0";
                String readLatency = "0.0";
                String readLatency99thPercentile = "0.0";
                String readTotalLatency = "0.0";
                String writeLatency = "0.0";
                String writeLatency99thPercentile = "0.0";
                String writeTotalLatency = "0.0";
                String rangeLatency = "0.0";
                String rangeLatency99thPercentile = "0.0";
                String rangeTotalLatency = "0.0";
                String s22 = "0.0";

                ArrayList dumpList = (ArrayList) tempList.get(h);
                keySpace = (String) dumpList.get(0);

                // Sizes, counts and latencies go through removeExpAndRound. The bloom filter
                // counts and ratios and the SSTable count use plain string concatenation, which
                // can print scientific notation such as 1.0E-4.
                bloomFilterDiskSpaceUsed = removeExpAndRound(((Double) dumpList.get(1))
                        .doubleValue());
                bloomFilterFalsePositives = "" + ((Double) dumpList.get(2)).doubleValue();
                bloomFilterFalseRatio = "" + ((Double) dumpList.get(3)).doubleValue();
                recentBloomFilterFalsePositives = "" + ((Double) dumpList.get(4)).doubleValue();
                recentBloomFilterFalseRatio = "" + ((Double) dumpList.get(5)).doubleValue();
                liveDiskSpaceUsed = removeExpAndRound(((Double) dumpList.get(6))
                        .doubleValue());
                liveSSTableCount = "" + ((Double) dumpList.get(7)).doubleValue();
                memtableLiveDataSize = removeExpAndRound(((Double) dumpList.get(8))
                        .doubleValue());
                memtableOffHeapSize = removeExpAndRound(((Double) dumpList.get(9))
                        .doubleValue());
                memtableOnHeapSize = removeExpAndRound(((Double) dumpList.get(10))
                        .doubleValue());
                memtableColumnsCount = removeExpAndRound(((Double) dumpList.get(11))
                        .doubleValue());
                memtableSwitchCount = removeExpAndRound(((Double) dumpList.get(12))
                        .doubleValue());
                readLatency = removeExpAndRound(((Double) dumpList.get(13))
                        .doubleValue());
                readLatency99thPercentile = removeExpAndRound(((Double) dumpList.get(14))
                        .doubleValue());
                readTotalLatency = removeExpAndRound(((Double) dumpList.get(15))
                        .doubleValue());
                writeLatency = removeExpAndRound(((Double) dumpList.get(16))
                        .doubleValue());
                writeLatency99thPercentile = removeExpAndRound(((Double) dumpList.get(17))
                        .doubleValue());
                writeTotalLatency = removeExpAndRound(((Double) dumpList.get(18))
                        .doubleValue());
                rangeLatency = removeExpAndRound(((Double) dumpList.get(19))
                        .doubleValue());
                rangeLatency99thPercentile = removeExpAndRound(((Double) dumpList.get(20))
                        .doubleValue());
                rangeTotalLatency = removeExpAndRound(((Double) dumpList.get(21))
                        .doubleValue());

                // keySpace holds the table name from slot 0; a blank name becomes "-".
                keySpace = getValue(keySpace);

                String logRow = "";

                // Each branch keys its row list by keyspaceName. The first row for a keyspace goes
                // in through saveList, which becomes the stored list itself, so later rows from
                // this call and from later calls append to that same list.
                if (measureNum == 4) {

                    logRow = keySpace + fieldSep + bloomFilterDiskSpaceUsed + fieldSep + recentBloomFilterFalsePositives
                            + fieldSep + recentBloomFilterFalseRatio + fieldSep + "-" + fieldSep 
                            + "-" + fieldSep + "-" + fieldSep + "-" 
                            + fieldSep + "-" + fieldSep + "-" + fieldSep 
                            + "-" + fieldSep + "-" + fieldSep + "-";

                    if (recntBlmFilterFalsPostDDHash != null
                            && recntBlmFilterFalsPostDDHash.size() > 0) {

                        if (recntBlmFilterFalsPostDDHash
                                .containsKey(keyspaceName)) {
                            ArrayList rowsList = (ArrayList) recntBlmFilterFalsPostDDHash
                                    .get(keyspaceName);
                            rowsList.add(logRow);
                            recntBlmFilterFalsPostDDHash.put(keyspaceName,
                                    rowsList);
                        } else {
                            saveList.add(logRow);
                            recntBlmFilterFalsPostDDHash.put(keyspaceName,
                                    saveList);

                        }
                    } else {
                        saveList.add(logRow);
                        recntBlmFilterFalsPostDDHash.put(keyspaceName,
                                saveList);
                    }
                } else if (measureNum == 6) {

                    logRow = keySpace + fieldSep + "-"  + fieldSep + "-"
                            + fieldSep + "-" + fieldSep + liveDiskSpaceUsed + fieldSep + liveSSTableCount
                            + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + "-";

                    if (ssTableSpaceDDHash != null
                            && ssTableSpaceDDHash.size() > 0) {

                        if (ssTableSpaceDDHash.containsKey(keyspaceName)) {
                            ArrayList rowsList = (ArrayList) ssTableSpaceDDHash
                                    .get(keyspaceName);
                            rowsList.add(logRow);
                            ssTableSpaceDDHash.put(keyspaceName, rowsList);
                        } else {
                            saveList.add(logRow);
                            ssTableSpaceDDHash.put(keyspaceName, saveList);

                        }
                    } else {
                        saveList.add(logRow);
                        ssTableSpaceDDHash.put(keyspaceName, saveList);
                    }

                } else if (measureNum == 8) {

                    logRow = keySpace + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + memtableLiveDataSize + fieldSep + memtableOffHeapSize + fieldSep + memtableOnHeapSize
                            + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + "-";

                    if (memTableDDHash != null && memTableDDHash.size() > 0) {

                        if (memTableDDHash.containsKey(keyspaceName)) {
                            ArrayList rowsList = (ArrayList) memTableDDHash
                                    .get(keyspaceName);
                            rowsList.add(logRow);
                            memTableDDHash.put(keyspaceName, rowsList);
                        } else {
                            saveList.add(logRow);
                            memTableDDHash.put(keyspaceName, saveList);
                        }
                    } else {
                        saveList.add(logRow);
                        memTableDDHash.put(keyspaceName, saveList);
                    }

                } else if (measureNum == 15) {

                    logRow = keySpace + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + readLatency + fieldSep + readTotalLatency
                            + fieldSep + "-" + fieldSep + "-";

                    if (readLatencyDDHash != null && readLatencyDDHash.size() > 0) {

                        if (readLatencyDDHash.containsKey(keyspaceName)) {
                            ArrayList rowsList = (ArrayList) readLatencyDDHash
                                    .get(keyspaceName);
                            rowsList.add(logRow);
                            readLatencyDDHash.put(keyspaceName, rowsList);
                        } else {
                            saveList.add(logRow);
                            readLatencyDDHash.put(keyspaceName, saveList);
                        }
                    } else {
                        saveList.add(logRow);
                        readLatencyDDHash.put(keyspaceName, saveList);
                    }
                } else if (measureNum == 18) {

                    logRow = keySpace + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
                            + fieldSep + "-" + fieldSep + "-" + fieldSep + writeLatency
                            + fieldSep + writeTotalLatency;

                    System.out.println("ddLine::>>" + logRow);

                    if (writeLatencyDDHash != null
                            && writeLatencyDDHash.size() > 0) {

                        if (writeLatencyDDHash.containsKey(keyspaceName)) {
                            ArrayList rowsList = (ArrayList) writeLatencyDDHash
                                    .get(keyspaceName);
                            rowsList.add(logRow);
                            writeLatencyDDHash.put(keyspaceName, rowsList);
                        } else {
                            saveList.add(logRow);
                            writeLatencyDDHash.put(keyspaceName, saveList);
                        }
                    } else {
                        saveList.add(logRow);
                        writeLatencyDDHash.put(keyspaceName, saveList);
                    }
                }
            }
        }
    }

    /**
     * Replaces the five detail hashtables with empty ones, discarding every row genDD has gathered
     * since the last call. prevKeyspaceHash is left alone, so deltas continue across the reset.
     */
    @Override
    public void freeTest() {
        readLatencyDDHash = new Hashtable();

        writeLatencyDDHash = new Hashtable();

        recntBlmFilterFalsPostDDHash = new Hashtable();

        ssTableSpaceDDHash = new Hashtable();

        memTableDDHash = new Hashtable();

    }
    
    /**
     * Trims the label; null, empty or all-blank input yields "-", so a detail row never starts
     * with an empty field.
     */
    private String getValue( String param )
    {

       String value;

       if(param != null && param.trim().length() != 0) {
          value = param.trim();
       } else {
	 value = "-";
       }

     return value;
    }

    /**
     * Runs three collection cycles three seconds apart with the given arguments. Each call gets an
     * empty hashtable, which computeMeasures ignores. Any exception reaching here, including an
     * interrupted sleep, ends the loop without a message.
     */
    public static void main(String[] args) {
        CassKeySpaceTest obj = new CassKeySpaceTest(
                args);
        try {
            for(int i=0; i<3; i++)
            {
                    obj.computeMeasures(new Hashtable());
                    Thread.sleep(3000);
            }
        } catch (Exception tex) {
            ;
        }
    }// end main

}
