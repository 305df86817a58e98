/*
 * Collects per-interface statistics for a Cisco device over SNMP and writes one result row per
 * operable interface. Each run, executeTest calls discoverInterfaces to rebuild the list of
 * operable interface indexes and their labels, then runCiscoStats. runCiscoStats walks each
 * statistic OID, turning gauges into per-index tables and counters into per-run deltas against
 * stored baselines. Every SNMP walk overwrites the shared lhs/rhs arrays, so each walk's rows must
 * be read before the next walk. Missing or unusable values are reported as -5. When a walk fails
 * during statistics collection, every baseline table is replaced, so counter deltas start over on
 * the next run.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CiscoInterfaceTest extends EgSnmpTest
{
    /**
     * Status values that mark an interface as operable: "1" is compared exactly and "up" ignoring
     * case.
     */
    private static String s_operable = "1";
    private static String s_upoperable = "up";
    /**
     * Divisor of 1,048,576 that turns bits per time unit into megabits, so reported bandwidth uses
     * binary megabits.
     */
    private static double MbTob = 1024 * 1024;
    private static String locInQDrop = ".1.3.6.1.4.1.9.2.2.1.1.26";
    private static String locOutQDrop = ".1.3.6.1.4.1.9.2.2.1.1.27";
    private static String locIfResets = ".1.3.6.1.4.1.9.2.2.1.1.17";
    private static String locIfRestarts = ".1.3.6.1.4.1.9.2.2.1.1.18";
    private static String locInCrc = ".1.3.6.1.4.1.9.2.2.1.1.12";
    private static String locInAbort = ".1.3.6.1.4.1.9.2.2.1.1.16";
    private static String locIfCollisions = ".1.3.6.1.4.1.9.2.2.1.1.25";
    private static String locIfLoad = ".1.3.6.1.4.1.9.2.2.1.1.24";
    private static String locIfReliab = ".1.3.6.1.4.1.9.2.2.1.1.22";
    private static String locIfDelay = ".1.3.6.1.4.1.9.2.2.1.1.23";
    /**
     * Interface indexes (the lhs strings from the oper-status walk) of operable interfaces;
     * getValue and getDiffValue keep only rows whose index is in this list, and discoverInterfaces
     * replaces it.
     */
    private Vector v_idOfInterfaces = new Vector();
    /**
     * Maps interface index to the label used in result keys; runCiscoStats does nothing while it
     * is null or empty.
     */
    private Hashtable ifName;
    private static String nwIfdevOid = ".1.3.6.1.2.1.2.2.1.1";
    private static String nwIfdevnameOid = ".1.3.6.1.2.1.2.2.1.2";
    private static String nwIfdevOperStatOid = ".1.3.6.1.2.1.2.2.1.8";
    private static String nwIfdevSpeedOid = ".1.3.6.1.2.1.2.2.1.5";
    private static String locIn = ".1.3.6.1.2.1.2.2.1.10";
    private static String locOut = ".1.3.6.1.2.1.2.2.1.16";
    private static String nwIfAliasOid = ".1.3.6.1.2.1.31.1.1.1.18";
    private static String locSlowin = ".1.3.6.1.4.1.9.2.2.1.1.30";
    private static String locSlowout = ".1.3.6.1.4.1.9.2.2.1.1.31";
    private static String linkprotocol = ".1.3.6.1.4.1.9.2.2.1.1.2";
    private double reliab;
    private double delay;
    private double load;
    /**
     * Counter baselines keyed by interface index, one table per counter OID, each holding the raw
     * reading from the previous run; getDiffValue reads and overwrites them and initHashtables
     * replaces them all.
     */
    private Hashtable lastIn = new Hashtable();
    private Hashtable lastInQ = new Hashtable();
    private Hashtable lastOut = new Hashtable();
    private Hashtable lastOutQ = new Hashtable();
    private Hashtable lastReset = new Hashtable();
    private Hashtable lastRestart = new Hashtable();
    private Hashtable lastInCrc = new Hashtable();
    private Hashtable lastInAbort = new Hashtable();
    private Hashtable lastCollision = new Hashtable();
    private Hashtable lastInslow = new Hashtable();
    private Hashtable lastOutslow = new Hashtable();
    /**
     * Column positions in each result row; columns 13 to 15 are written only when numOutputFields
     * exceeds 13.
     */
    private static int reliabIndex = 0;
    private static int reliabPctIndex = 1;
    private static int delayIndex = 2;
    private static int loadIndex = 3;
    private static int inBwIndex = 4;
    private static int outBwIndex = 5;
    private static int inQIndex = 6;
    private static int outQIndex = 7;
    private static int resetIndex = 8;
    private static int restartIndex = 9;
    private static int crcIndex = 10;
    private static int abortIndex = 11;
    private static int collisionIndex = 12;
    private static int slowinIndex = 13;
    private static int slowoutIndex = 14;
    private static int protocolindex = 15;
    /**
     * Static and shared by all instances; the first constructor call replaces it with the length
     * of the configured measurement list when that list is not null.
     */
    private static int numMeasures = 13;
    /**
     * Cleared by the first constructor call, so the measurement count is looked up only once for
     * the class.
     */
    public static boolean ft = true;
    private boolean useAlias = false;
    /**
     * Last non-negative inbound and outbound Mbps per result key, reported again when a run has no
     * usable delta for that key.
     */
    private Hashtable previous_inValHash = new Hashtable();
    private Hashtable previous_outValHash = new Hashtable();

    public CiscoInterfaceTest(final String[] array) {
        super(array);
        if (CiscoInterfaceTest.ft) {
            CiscoInterfaceTest.ft = false;
            final EgThresholdInfo egThresholdInfo = new EgThresholdInfo("agent");
            final String[] measurementsForTest = egThresholdInfo.getMeasurementsForTest("CiscoInterfaceTest");
            if (measurementsForTest != null) {
                CiscoInterfaceTest.numMeasures = measurementsForTest.length;
            }
            final EgThresholdInfo egThresholdInfo2 = null;
        }
        this.numOutputFields = CiscoInterfaceTest.numMeasures;
        // Options are scanned from index 2; for example {a, b, "-useAlias", "yes"} turns aliases
        // on, any value other than True or Yes turns them off, and a trailing "-useAlias" with no
        // value ends the scan.
        if (array.length > 2) {
            int i = 2;
            while (i < array.length) {
                if (array[i].equalsIgnoreCase("-useAlias")) {
                    if (++i >= array.length) {
                        break;
                    }
                    final String s = array[i];
                    if (s.equalsIgnoreCase("True") || s.equalsIgnoreCase("Yes")) {
                        this.useAlias = true;
                    }
                    else {
                        this.useAlias = false;
                    }
                }
                ++i;
            }
        }
    }
    
    @Override
    public boolean executeTest() {
        // Discovery has to run before the statistics, since every statistics table is filtered by
        // v_idOfInterfaces and labelled through ifName.
        this.initTest();
        this.discoverInterfaces();
        // With no operable interfaces the result sets are still updated, just with no rows added
        // by this run.
        if (this.v_idOfInterfaces == null || this.v_idOfInterfaces.size() == 0) {
            this.updateAllResultSets(true);
            return true;
        }
        final boolean runCiscoStats = this.runCiscoStats();
        this.updateAllResultSets(true);
        // A false result means one of the statistics walks failed; all baselines are replaced so
        // the next run measures deltas afresh.
        if (!runCiscoStats) {
            this.initHashtables();
        }
        return true;
    }
    
    /**
     * Returns false as soon as any walk yields nothing, and true otherwise, including when ifName
     * is empty. Reliability, load, delay and protocol are read as gauges through getValue; the
     * other OIDs are counters turned into deltas by getDiffValue.
     */
    private boolean runCiscoStats() {
        if (this.ifName == null || this.ifName.size() <= 0) {
            return true;
        }
        final Hashtable reliabilityTable = this.getValue(CiscoInterfaceTest.locIfReliab);
        if (reliabilityTable == null) {
            return false;
        }
        final Hashtable loadTable = this.getValue(CiscoInterfaceTest.locIfLoad);
        if (loadTable == null) {
            return false;
        }
        final Hashtable delayTable = this.getValue(CiscoInterfaceTest.locIfDelay);
        if (delayTable == null) {
            return false;
        }
        // Each getDiffValue call stores its new baselines as it runs, so when a later walk fails,
        // the tables already read hold this run's readings until executeTest replaces them all.
        final Hashtable inBytesDiffs = this.getDiffValue(CiscoInterfaceTest.locIn, this.lastIn);
        if (inBytesDiffs == null) {
            return false;
        }
        final Hashtable outBytesDiffs = this.getDiffValue(CiscoInterfaceTest.locOut, this.lastOut);
        if (outBytesDiffs == null) {
            return false;
        }
        final Hashtable inQueueDropDiffs = this.getDiffValue(CiscoInterfaceTest.locInQDrop, this.lastInQ);
        if (inQueueDropDiffs == null) {
            return false;
        }
        final Hashtable outQueueDropDiffs = this.getDiffValue(CiscoInterfaceTest.locOutQDrop, this.lastOutQ);
        if (outQueueDropDiffs == null) {
            return false;
        }
        final Hashtable resetDiffs = this.getDiffValue(CiscoInterfaceTest.locIfResets, this.lastReset);
        if (resetDiffs == null) {
            return false;
        }
        final Hashtable restartDiffs = this.getDiffValue(CiscoInterfaceTest.locIfRestarts, this.lastRestart);
        if (restartDiffs == null) {
            return false;
        }
        final Hashtable inCrcDiffs = this.getDiffValue(CiscoInterfaceTest.locInCrc, this.lastInCrc);
        if (inCrcDiffs == null) {
            return false;
        }
        final Hashtable inAbortDiffs = this.getDiffValue(CiscoInterfaceTest.locInAbort, this.lastInAbort);
        if (inAbortDiffs == null) {
            return false;
        }
        final Hashtable collisionDiffs = this.getDiffValue(CiscoInterfaceTest.locIfCollisions, this.lastCollision);
        if (collisionDiffs == null) {
            return false;
        }
        final Hashtable protocolTable = this.getValue(CiscoInterfaceTest.linkprotocol);
        if (protocolTable == null) {
            return false;
        }
        final Hashtable slowInDiffs = this.getDiffValue(CiscoInterfaceTest.locSlowin, this.lastInslow);
        if (slowInDiffs == null) {
            return false;
        }
        final Hashtable slowOutDiffs = this.getDiffValue(CiscoInterfaceTest.locSlowout, this.lastOutslow);
        if (slowOutDiffs == null) {
            return false;
        }
        for (int i = 0; i < this.v_idOfInterfaces.size(); ++i) {
            double val = 0.0;
            double val2 = 0.0;
            double val3 = 0.0;
            final String interfaceId = (String)this.v_idOfInterfaces.get(i);
            final String interfaceName = (String)this.ifName.get(interfaceId);
            // Indexes without a label in ifName produce no row.
            if (interfaceName != null) {
                final double rawReliability = this.findVal(reliabilityTable, interfaceId);
                double ifReliability;
                // A negative value here is findVal's -1 for an index missing from the table,
                // reported as the -5 no-value marker; the same mapping follows for each measure.
                if (rawReliability < 0.0) {
                    ifReliability = -5.0;
                }
                else {
                    ifReliability = rawReliability;
                }
                final double rawLoad = this.findVal(loadTable, interfaceId);
                double ifLoad;
                if (rawLoad < 0.0) {
                    ifLoad = -5.0;
                }
                else {
                    ifLoad = rawLoad;
                }
                final double rawDelay = this.findVal(delayTable, interfaceId);
                double ifDelay;
                if (rawDelay < 0.0) {
                    ifDelay = -5.0;
                }
                else {
                    ifDelay = rawDelay;
                }
                final double inBytes = this.findVal(inBytesDiffs, interfaceId);
                final double outBytes = this.findVal(outBytesDiffs, interfaceId);
                double inMbps;
                double outMbps = inMbps = -5;
                final double noValue = -5;
                if (inBytes >= 0.0) {
                    // Byte delta to megabits per time unit: for example 1,310,720 bytes over a
                    // timeSinceLastTest of 10 gives 1,310,720 × 8 / 10 / 1,048,576 = 1.0.
                    inMbps = inBytes * 8.0 / this.timeSinceLastTest / CiscoInterfaceTest.MbTob;
                }
                if (outBytes >= 0.0) {
                    outMbps = outBytes * 8.0 / this.timeSinceLastTest / CiscoInterfaceTest.MbTob;
                }
                final double rawInQueueDrops = this.findVal(inQueueDropDiffs, interfaceId);
                double inQueueDrops;
                if (rawInQueueDrops < 0.0) {
                    inQueueDrops = -5.0;
                }
                else {
                    inQueueDrops = rawInQueueDrops;
                }
                final double rawOutQueueDrops = this.findVal(outQueueDropDiffs, interfaceId);
                double outQueueDrops;
                if (rawOutQueueDrops < 0.0) {
                    outQueueDrops = -5.0;
                }
                else {
                    outQueueDrops = rawOutQueueDrops;
                }
                final double rawResets = this.findVal(resetDiffs, interfaceId);
                double resetCount;
                if (rawResets < 0.0) {
                    resetCount = -5.0;
                }
                else {
                    resetCount = rawResets;
                }
                final double rawRestarts = this.findVal(restartDiffs, interfaceId);
                double restartCount;
                if (rawRestarts < 0.0) {
                    restartCount = -5.0;
                }
                else {
                    restartCount = rawRestarts;
                }
                final double rawCrcErrors = this.findVal(inCrcDiffs, interfaceId);
                double crcErrors;
                if (rawCrcErrors < 0.0) {
                    crcErrors = -5.0;
                }
                else {
                    crcErrors = rawCrcErrors;
                }
                final double rawAborts = this.findVal(inAbortDiffs, interfaceId);
                double abortCount;
                if (rawAborts < 0.0) {
                    abortCount = -5.0;
                }
                else {
                    abortCount = rawAborts;
                }
                final double rawCollisions = this.findVal(collisionDiffs, interfaceId);
                double collisionCount;
                if (rawCollisions < 0.0) {
                    collisionCount = -5.0;
                }
                else {
                    collisionCount = rawCollisions;
                }
                final double slowInCount = this.findVal(slowInDiffs, interfaceId);
                double slowInRate = noValue;
                if (slowInCount >= 0.0) {
                    // The slow-path counts become rates by dividing the delta by
                    // timeSinceLastTest; for example a delta of 50 over 10 gives 5.0.
                    slowInRate = slowInCount / this.timeSinceLastTest;
                }
                final double slowOutCount = this.findVal(slowOutDiffs, interfaceId);
                double slowOutRate = noValue;
                if (slowOutCount >= 0.0) {
                    slowOutRate = slowOutCount / this.timeSinceLastTest;
                }
                final double rawProtocol = this.findVal(protocolTable, interfaceId);
                double protocol;
                if (rawProtocol < 0.0) {
                    protocol = -5.0;
                }
                else {
                    protocol = rawProtocol;
                }
                // Rows are keyed by site name, both separators and the interface label, so two
                // interfaces with the same label share one key.
                final String resultKey = super.siteName + super.siteAndInfoSeparator + super.infoFieldSeparator + interfaceName;
                // true when at least one traffic or error counter has a usable delta
                boolean hasCounterDelta = false;
                if (inMbps >= 0.0) {
                    hasCounterDelta = true;
                }
                else if (outMbps >= 0.0) {
                    hasCounterDelta = true;
                }
                else if (inQueueDrops >= 0.0) {
                    hasCounterDelta = true;
                }
                else if (outQueueDrops >= 0.0) {
                    hasCounterDelta = true;
                }
                else if (resetCount >= 0.0) {
                    hasCounterDelta = true;
                }
                else if (restartCount >= 0.0) {
                    hasCounterDelta = true;
                }
                else if (crcErrors >= 0.0) {
                    hasCounterDelta = true;
                }
                else if (abortCount >= 0.0) {
                    hasCounterDelta = true;
                }
                else if (collisionCount >= 0.0) {
                    hasCounterDelta = true;
                }
                if (hasCounterDelta) {
                    if (inMbps < 0.0) {
                        inMbps = -5.0;
                    }
                    if (outMbps < 0.0) {
                        outMbps = -5.0;
                    }
                    if (inQueueDrops < 0.0) {
                        inQueueDrops = -5.0;
                    }
                    if (outQueueDrops < 0.0) {
                        outQueueDrops = -5.0;
                    }
                    if (resetCount < 0.0) {
                        resetCount = -5.0;
                    }
                    if (restartCount < 0.0) {
                        restartCount = -5.0;
                    }
                    if (crcErrors < 0.0) {
                        crcErrors = -5.0;
                    }
                    if (abortCount < 0.0) {
                        abortCount = -5.0;
                    }
                    if (collisionCount < 0.0) {
                        collisionCount = -5.0;
                    }
                }
                // A row is written if any counter delta is usable or reliability or delay was
                // read; on the first run every counter delta is -1, so a row appears only when
                // reliability or delay is available, and load alone never qualifies.
                if (hasCounterDelta || !(ifReliability < 0.0) || !(ifDelay < 0.0)) {
                    super.addValueToResultSet(resultKey, CiscoInterfaceTest.reliabIndex, ifReliability);
                    if (ifReliability >= 0.0) {
                        // Reliability is scaled from 0 to 255 into a percentage: 255 gives 100 and
                        // 204 gives 80.
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.reliabPctIndex, ifReliability / 255.0 * 100.0);
                    }
                    else {
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.reliabPctIndex, noValue);
                    }
                    if (ifDelay >= 0.0) {
                        // The raw delay is divided by one million before it is reported; for
                        // example 20,000 gives 0.02.
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.delayIndex, ifDelay / 1000000.0);
                    }
                    else {
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.delayIndex, noValue);
                    }
                    if (ifLoad >= 0.0) {
                        // Load uses the same 0 to 255 scale as reliability: 64 gives about 25.1
                        // percent.
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.loadIndex, ifLoad / 255.0 * 100.0);
                    }
                    else {
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.loadIndex, noValue);
                    }
                    if (inMbps >= 0.0) {
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.inBwIndex, inMbps);
                        // Remembered so a later run whose delta is unusable can report this value
                        // instead of -5.
                        this.previous_inValHash.put(resultKey, new Double(inMbps));
                    }
                    else if (this.previous_inValHash != null && this.previous_inValHash.size() > 0) {
                        if (this.previous_inValHash.containsKey(resultKey)) {
                            final double previousInMbps = (double)this.previous_inValHash.get(resultKey);
                            super.addValueToResultSet(resultKey, CiscoInterfaceTest.inBwIndex, previousInMbps);
                            System.out.println("Diff value of received data is below zero hence previous value retained for Cisco Interface " + interfaceName + " targetHost:" + super.targetHost + " reportingName:" + super.reportingName + " currentTime:" + new Date());
                        }
                        else {
                            super.addValueToResultSet(resultKey, CiscoInterfaceTest.inBwIndex, noValue);
                        }
                    }
                    else {
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.inBwIndex, noValue);
                    }
                    if (outMbps >= 0.0) {
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.outBwIndex, outMbps);
                        this.previous_outValHash.put(resultKey, new Double(outMbps));
                    }
                    else if (this.previous_outValHash != null && this.previous_outValHash.size() > 0) {
                        if (this.previous_outValHash.containsKey(resultKey)) {
                            final double previousOutMbps = (double)this.previous_outValHash.get(resultKey);
                            super.addValueToResultSet(resultKey, CiscoInterfaceTest.outBwIndex, previousOutMbps);
                            System.out.println("Diff value of transmitted data is below zero hence previous value retained for Cisco Interface " + interfaceName + " targetHost:" + super.targetHost + " reportingName:" + super.reportingName + " currentTime:" + new Date());
                        }
                        else {
                            super.addValueToResultSet(resultKey, CiscoInterfaceTest.outBwIndex, noValue);
                        }
                    }
                    else {
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.outBwIndex, noValue);
                    }
                    // The counter columns carry raw per-run deltas, not rates, or -5 when
                    // unavailable.
                    super.addValueToResultSet(resultKey, CiscoInterfaceTest.inQIndex, inQueueDrops);
                    super.addValueToResultSet(resultKey, CiscoInterfaceTest.outQIndex, outQueueDrops);
                    super.addValueToResultSet(resultKey, CiscoInterfaceTest.resetIndex, resetCount);
                    super.addValueToResultSet(resultKey, CiscoInterfaceTest.restartIndex, restartCount);
                    super.addValueToResultSet(resultKey, CiscoInterfaceTest.crcIndex, crcErrors);
                    super.addValueToResultSet(resultKey, CiscoInterfaceTest.abortIndex, abortCount);
                    super.addValueToResultSet(resultKey, CiscoInterfaceTest.collisionIndex, collisionCount);
                    // The slow-path rates and the protocol value occupy columns 13 to 15, which
                    // exist only when the configured measurement count is above 13.
                    if (super.numOutputFields > 13) {
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.slowinIndex, slowInRate);
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.slowoutIndex, slowOutRate);
                        super.addValueToResultSet(resultKey, CiscoInterfaceTest.protocolindex, protocol);
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Walks the oper-status OID to choose operable interfaces, then walks interface names and, if
     * useAlias is set, aliases to build ifName.
     */
    private boolean discoverInterfaces() {
        // When the walk fails or returns no rows, the method returns early and v_idOfInterfaces
        // and ifName keep the previous run's contents.
        if (!this.runSnmpCmdForOid(CiscoInterfaceTest.nwIfdevOperStatOid) || this.lhs.length <= 0) {
            return false;
        }
        Vector upInterfaceIds = new Vector();
        int resetBaselines = 0;
        for (int i = 0; i < this.lhs.length; ++i) {
            if (this.rhs[i].equals(CiscoInterfaceTest.s_operable) || this.rhs[i].equalsIgnoreCase(CiscoInterfaceTest.s_upoperable)) {
                upInterfaceIds.addElement(this.lhs[i]);
            }
        }
        if (this.v_idOfInterfaces.size() == 0 || !upInterfaceIds.equals(this.v_idOfInterfaces) || upInterfaceIds.equals(this.v_idOfInterfaces)) {
            this.v_idOfInterfaces = (Vector)upInterfaceIds.clone();
            // The comparison runs against the clone just made, so resetBaselines stays 0 and the baselines are
            // not reset here.
            if (!upInterfaceIds.equals(this.v_idOfInterfaces)) {
                resetBaselines = 1;
            }
            if (resetBaselines != 0) {
                this.initHashtables();
            }
            // Rebuilt on each discovery; if the name walk then fails it stays empty and
            // runCiscoStats writes nothing.
            this.ifName = new Hashtable();
            if (!this.runSnmpCmdForOid(CiscoInterfaceTest.nwIfdevnameOid)) {
                return false;
            }
            // Only names of operable interfaces are kept.
            for (int j = 0; j < this.lhs.length; ++j) {
                if (this.v_idOfInterfaces.contains(this.lhs[j])) {
                    this.ifName.put(this.lhs[j], this.rhs[j]);
                }
            }
            if (this.useAlias) {
                final Hashtable<String, String> aliasByIndex = new Hashtable<String, String>();
                // If the alias walk fails, aliasByIndex stays empty and every interface keeps its
                // name as its label.
                if (this.runSnmpCmdForOid(CiscoInterfaceTest.nwIfAliasOid)) {
                    for (int k = 0; k < this.lhs.length; ++k) {
                        final String aliasIndex = this.lhs[k];
                        if (aliasIndex != null && aliasIndex.trim().length() != 0) {
                            final String aliasText = this.rhs[k];
                            if (aliasText != null && aliasText.trim().length() != 0 && this.v_idOfInterfaces.contains(aliasIndex)) {
                                aliasByIndex.put(aliasIndex, aliasText);
                            }
                        }
                    }
                }
                // A non-empty alias wins over the name; Hashtable.contains checks values, so a
                // label already given to another index gets an "index:" prefix. For example
                // aliases "WAN" at indexes 3 and 7 give "WAN" and "7:WAN" or "3:WAN" and "WAN",
                // depending on the table's unordered enumeration.
                final Enumeration keys = this.ifName.keys();
                final Hashtable labelByIndex = new Hashtable();
                while (keys.hasMoreElements()) {
                    final String ifIndex = (String)keys.nextElement();
                    final String ifAlias = aliasByIndex.get(ifIndex);
                    final String interfaceName = (String)this.ifName.get(ifIndex);
                    if (interfaceName == null) {
                        continue;
                    }
                    if (ifAlias != null && ifAlias.length() != 0) {
                        if (labelByIndex.contains(ifAlias)) {
                            labelByIndex.put(ifIndex, ifIndex + ":" + ifAlias);
                        }
                        else {
                            labelByIndex.put(ifIndex, ifAlias);
                        }
                    }
                    else if (labelByIndex.contains(interfaceName)) {
                        labelByIndex.put(ifIndex, ifIndex + ":" + interfaceName);
                    }
                    else {
                        labelByIndex.put(ifIndex, interfaceName);
                    }
                }
                // The label table replaces the name table, so result keys use these labels.
                this.ifName = labelByIndex;
                if (labelByIndex.size() > 0) {
                    return true;
                }
            }
        }
        return true;
    }
    
    /**
     * Fresh empty baselines make the next getDiffValue call of each counter report -1 for every
     * interface and store a new starting reading.
     */
    private void initHashtables() {
        this.lastIn = new Hashtable();
        this.lastInQ = new Hashtable();
        this.lastOut = new Hashtable();
        this.lastOutQ = new Hashtable();
        this.lastReset = new Hashtable();
        this.lastRestart = new Hashtable();
        this.lastInCrc = new Hashtable();
        this.lastInAbort = new Hashtable();
        this.lastCollision = new Hashtable();
        this.lastInslow = new Hashtable();
        this.lastOutslow = new Hashtable();
    }
    
    /**
     * Returns the current readings of one OID for operable interfaces, keyed by index, or null
     * when the walk fails or returns no rows. A non-numeric reading makes Double.parseDouble throw
     * NumberFormatException, which leaves this method.
     */
    private Hashtable getValue(final String s) {
        if (!this.runSnmpCmdForOid(s) || this.rhs.length < 1) {
            return null;
        }
        final Hashtable<String, Double> hashtable = new Hashtable<String, Double>();
        for (int i = 0; i < this.lhs.length; ++i) {
            if (this.v_idOfInterfaces.indexOf(this.lhs[i]) >= 0) {
                hashtable.put(this.lhs[i], new Double(Double.parseDouble(this.rhs[i])));
            }
        }
        return hashtable;
    }
    
    /**
     * Returns per-index deltas of one counter OID since the previous call, or null when the walk
     * fails or returns no rows, in which case the baselines of that counter are cleared. For
     * example a stored 1000 and a reading of 1500 give 500 and store 1500; a later reading of 900
     * gives -1 and stores 900.
     */
    private Hashtable getDiffValue(final String s, Hashtable<String, Double> hashtable) {
        if (!this.runSnmpCmdForOid(s) || this.rhs.length < 1) {
            hashtable.clear();
            return null;
        }
        final Hashtable<String, Double> hashtable2 = new Hashtable<String, Double>();
        for (int i = 0; i < this.lhs.length; ++i) {
            if (this.v_idOfInterfaces.indexOf(this.lhs[i]) >= 0) {
                double doubleValue = Double.parseDouble(this.rhs[i]);
                if (hashtable == null) {
                    hashtable = new Hashtable<String, Double>();
                }
                // The first reading of an index has nothing to subtract, so it reports -1 and only
                // stores the baseline.
                if (!hashtable.containsKey(this.lhs[i])) {
                    hashtable2.put(this.lhs[i], new Double(-1.0));
                    hashtable.put(this.lhs[i], new Double(doubleValue));
                }
                else {
                    doubleValue -= (double)hashtable.get(this.lhs[i]);
                    // A reading lower than the baseline, such as after a counter wrap or device
                    // reset, is reported as -1 rather than a negative delta.
                    if (doubleValue < 0.0) {
                        doubleValue = -1.0;
                    }
                    hashtable2.put(this.lhs[i], new Double(doubleValue));
                    // The baseline always moves to the raw current reading, so the next delta is
                    // measured from this run.
                    hashtable.put(this.lhs[i], new Double(Double.parseDouble(this.rhs[i])));
                }
            }
        }
        return hashtable2;
    }
    
    /**
     * Returns -1 when the index is absent, which callers treat as no value.
     */
    private double findVal(final Hashtable hashtable, final String s) {
        final Double n = (Double)hashtable.get(s);
        if (n == null) {
            return -1.0;
        }
        return (double)n;
    }
}
