/*
 * Walks one SNMP table, sorts each returned row into a per-column hashtable keyed by row index,
 * and reports fifteen values for every row found in the descriptor column. Each computeMeasures
 * call runs start() to make fresh current tables and fills them from lhs and rhs after
 * runSnmpCmdForOid. It then turns each counter column into a delta against the previous call's
 * tables through getDiff and getDiffValue, scales the deltas by 1024 and passes one list per row
 * to addNewMeasure. Finally finish() keeps the current tables as the next baseline, so every delta
 * depends on state left by the earlier call on the same instance. Throughout, -5 marks a value
 * that could not be worked out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every reported row carries its values in one fixed order: partition rate, four byte and
 * retransmit counters, four drop counters, then six total-byte counters.
 */
public class PsPartDataTest extends EgSnmpGenericTest {
    /**
     * Root passed to runSnmpCmdForOid on every poll.
     */
    private static String descOid = ".1.3.6.1.4.1.2334.2.1.3.2.1";
    /**
     * The prev tables hold the raw value strings of the last poll, keyed by row index. They begin
     * empty, so on the first poll getDiff finds no earlier value and every counter reports -5.
     */
    private Hashtable prevLBCnt = new Hashtable();
    private Hashtable prevHBCnt = new Hashtable();
    private Hashtable prevLBReXmit = new Hashtable();
    private Hashtable prevHBReXmit = new Hashtable();
    private Hashtable prevLateloDrop = new Hashtable();
    private Hashtable prevHighloDrop = new Hashtable();
    private Hashtable prevSchLoDrop = new Hashtable();
    private Hashtable prevSchHiDrop = new Hashtable();
    private Hashtable prevNonComByteHT = new Hashtable();
    private Hashtable prevHBNonComBytesHT = new Hashtable();
    private Hashtable prevBeforeComBytesHT = new Hashtable();
    private Hashtable prevHBBeforeComBytesHT = new Hashtable();
    private Hashtable prevAfterComBytesHT = new Hashtable();
    private Hashtable prevHBAfterComBytesHT = new Hashtable();
    /**
     * The current tables are replaced by start() and filled by computeMeasures on each poll. Their
     * values stay the raw rhs strings until getDiff parses them.
     */
    Hashtable ClassNameHT = new Hashtable();
    Hashtable partitionRateHT = new Hashtable();
    Hashtable LBCntHT = new Hashtable();
    Hashtable HBCntHT = new Hashtable();
    Hashtable LBReXmitHT = new Hashtable();
    Hashtable HBReXmitHT = new Hashtable();
    Hashtable LateloDropHT = new Hashtable();
    Hashtable HighloDropHT = new Hashtable();
    Hashtable SchLoDropHT = new Hashtable();
    Hashtable SchHiDropHT = new Hashtable();
    Hashtable NonComByteHT = new Hashtable();
    Hashtable HBNonComBytesHT = new Hashtable();
    Hashtable beforeComBytesHT = new Hashtable();
    Hashtable HBBeforeComBytesHT = new Hashtable();
    Hashtable afterComBytesHT = new Hashtable();
    Hashtable HBAfterComBytesHT = new Hashtable();
    /**
     * Divisor applied to every non-negative counter delta, e.g. a delta of 2048 becomes 2.0.
     */
    protected final static int bytokb = 1024;
    /**
     * Equals the number of entries added to each row's list in computeMeasures (1 rate, 8 counters
     * and 6 total-byte counters).
     */
    private static final int PsPartDataTest_measureCount = 15;

    /**
     * Reads the SNMP port, version and community from the parameters before any poll can use them.
     */
    public PsPartDataTest(String[] argvArr) {
        super(argvArr);
        setMeasureCount(PsPartDataTest_measureCount);
        snmpPortNo = getValueForParam("snmpport");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    /**
     * New table objects are made here rather than clearing the old ones, because finish() hands
     * these same objects to the prev fields. Clearing them would also empty the previous sample,
     * and every delta would then be lost. ClassNameHT and partitionRateHT have no prev copy
     * because they are only read within one poll.
     */
    private void start() {
        //Partition Name with ClassName
        ClassNameHT = new Hashtable();
        //partition Rate
        partitionRateHT = new Hashtable();

        LateloDropHT = new Hashtable();
        HighloDropHT = new Hashtable();
        SchLoDropHT = new Hashtable();
        SchHiDropHT = new Hashtable();

        LBCntHT = new Hashtable();
        HBCntHT = new Hashtable();
        LBReXmitHT = new Hashtable();
        HBReXmitHT = new Hashtable();

        //TOTAL BYTES : Begin
        //Total_NonCompress_Low_Order_Bytes
        NonComByteHT = new Hashtable();
        //Total_NonCompress_High_Order_Bytes
        HBNonComBytesHT = new Hashtable();
        //Total_Uncompressed_Before_Loop_Low_Order_Bytes
        beforeComBytesHT = new Hashtable();
        //Total_Uncompressed_Before_Loop_High_Order_Bytes
        HBBeforeComBytesHT = new Hashtable();
        //Total_Uncompressed_After_Loop_Low_Order_Bytes
        afterComBytesHT = new Hashtable();
        //Total_Uncompressed_After_Loop_High_Order_Bytes
        HBAfterComBytesHT = new Hashtable();
        //TOTAL BYTES : END
    }

    /**
     * Only references are handed over, and no copy is made. The next start() points the current
     * fields at new tables, so the prev fields keep this poll's data intact.
     */
    private void finish() {
        prevLateloDrop = LateloDropHT;
        prevHighloDrop = HighloDropHT;
        prevSchLoDrop = SchLoDropHT;
        prevSchHiDrop = SchHiDropHT;
        prevLBCnt = LBCntHT;
        prevHBCnt = HBCntHT;
        prevLBReXmit = LBReXmitHT;
        prevHBReXmit = HBReXmitHT;

        //TOTAL BYTES : Begin
        prevNonComByteHT = NonComByteHT;
        prevHBNonComBytesHT = HBNonComBytesHT;
        prevBeforeComBytesHT = beforeComBytesHT;
        prevHBBeforeComBytesHT = HBBeforeComBytesHT;
        prevAfterComBytesHT = afterComBytesHT;
        prevHBAfterComBytesHT = HBAfterComBytesHT;
        //TOTAL BYTES : END
    }

    @Override
    public void computeMeasures(Hashtable instances) {
        start();
        try {
            // The loop below reads lhs and rhs as parallel arrays left by this call: the OID
            // suffix and the value at the same index.
            boolean first = runSnmpCmdForOid(PsPartDataTest.descOid);
            // Returning here skips finish(), so the prev tables keep the last completed poll while
            // the current tables stay as start() left them.
            if ((first == false) || (lhs == null) || (lhs.length == 0)) {
                return;
            }
            // the column prefix picks the table; the row index after it is the key
            for (int i = 0; i < lhs.length; i++) {
                // The trailing dot in each prefix keeps "2." apart from "26." and "4." apart from
                // "43.", so the branch order does not matter. Each substring length equals its
                // prefix length, so "26.7" and "2.7" both become key "7". Values from the same row
                // therefore line up across tables. Rows matching no prefix are ignored.
                if (lhs[i].startsWith("2.")) {
                    lhs[i] = lhs[i].substring(2);
                    ClassNameHT.put(lhs[i], rhs[i]);
                } else if (lhs[i].startsWith("26.")) {
                    lhs[i] = lhs[i].substring(3);
                    partitionRateHT.put(lhs[i], rhs[i]);
                } else if (lhs[i].startsWith("4.")) {
                    lhs[i] = lhs[i].substring(2);
                    LBCntHT.put(lhs[i], rhs[i]);
                } else if (lhs[i].startsWith("5.")) {
                    lhs[i] = lhs[i].substring(2);
                    HBCntHT.put(lhs[i], rhs[i]);
                } else if (lhs[i].startsWith("35.")) {
                    lhs[i] = lhs[i].substring(3);
                    LBReXmitHT.put(lhs[i], rhs[i]);
                } else if (lhs[i].startsWith("36.")) {
                    lhs[i] = lhs[i].substring(3);
                    HBReXmitHT.put(lhs[i], rhs[i]);
                } else if (lhs[i].startsWith("43.")) {
                    lhs[i] = lhs[i].substring(3);
                    LateloDropHT.put(lhs[i], rhs[i]);
                } else if (lhs[i].startsWith("44.")) {
                    lhs[i] = lhs[i].substring(3);
                    HighloDropHT.put(lhs[i], rhs[i]);
                } else if (lhs[i].startsWith("47.")) {
                    lhs[i] = lhs[i].substring(3);
                    SchLoDropHT.put(lhs[i], rhs[i]);
                } else if (lhs[i].startsWith("48.")) {
                    lhs[i] = lhs[i].substring(3);
                    SchHiDropHT.put(lhs[i], rhs[i]);
                } //Total_NonCompress_Low_Order_Bytes
                else if (lhs[i].startsWith("55.")) {
                    lhs[i] = lhs[i].substring(3);
                    NonComByteHT.put(lhs[i], rhs[i]);
                } //Total_NonCompress_High_Order_Bytes
                else if (lhs[i].startsWith("56.")) {
                    lhs[i] = lhs[i].substring(3);
                    HBNonComBytesHT.put(lhs[i], rhs[i]);
                } //Total_Uncompressed_Before_Loop_Low_Order_Bytes
                else if (lhs[i].startsWith("57.")) {
                    lhs[i] = lhs[i].substring(3);
                    beforeComBytesHT.put(lhs[i], rhs[i]);
                } //Total_Uncompressed_Before_Loop_High_Order_Bytes
                else if (lhs[i].startsWith("58.")) {
                    lhs[i] = lhs[i].substring(3);
                    HBBeforeComBytesHT.put(lhs[i], rhs[i]);
                } //Total_Uncompressed_After_Loop_Low_Order_Bytes
                else if (lhs[i].startsWith("59.")) {
                    lhs[i] = lhs[i].substring(3);
                    afterComBytesHT.put(lhs[i], rhs[i]);
                } //Total_Uncompressed_After_Loop_High_Order_Bytes
                else if (lhs[i].startsWith("60.")) {
                    lhs[i] = lhs[i].substring(3);
                    HBAfterComBytesHT.put(lhs[i], rhs[i]);
                }
            }
            // Dumps the raw tables from this walk before any delta is taken.
            if (debug) {
                System.out.println();
                System.out.println("SNMP WALK Output Hashtable values");
                System.out.println();
                System.out.println("[PsPartDataTest] Descriptor value " + ClassNameHT);
                System.out.println("[PsPartDataTest] partitionRateHT ," + partitionRateHT);
                System.out.println("[PsPartDataTest] low_order_bytes_count value " + LBCntHT);
                System.out.println("[PsPartDataTest] High_order_bytes_count value " + HBCntHT);
                System.out.println("[PsPartDataTest] Low_order_bytes_rexmit value " + LBReXmitHT);
                System.out.println("[PsPartDataTest] High_order_bytes_rexmit value " + HBReXmitHT);
                System.out.println("[PsPartDataTest] late_Low_order_bytes value " + LateloDropHT);
                System.out.println("[PsPartDataTest] late_high_order_bytes value " + HighloDropHT);
                System.out.println("[PsPartDataTest] schedular_drop_low_order value " + SchLoDropHT);
                System.out.println("[PsPartDataTest] schedular_drop_high_order value " + SchHiDropHT);
                System.out.println("[PsPartDataTest] NonCompressByteHT," + NonComByteHT);
                System.out.println("[PsPartDataTest] HBNonCompressBytesHT," + HBNonComBytesHT);
                System.out.println("[PsPartDataTest] beforeCompressBytesHT," + beforeComBytesHT);
                System.out.println("[PsPartDataTest] HBBeforeCompressBytesHT," + HBBeforeComBytesHT);
                System.out.println("[PsPartDataTest] afterCompressBytesHT," + afterComBytesHT);
                System.out.println("[PsPartDataTest] HBAfterCompressBytesHT," + HBAfterComBytesHT);
                System.out.println();
            }
            // Each call pairs one current column with the same column from the previous poll and
            // yields deltas as Doubles, or -5 per row.
            Hashtable lateLoDropValHT = getDiff(LateloDropHT, prevLateloDrop);
            Hashtable lateHiDropValHT = getDiff(HighloDropHT, prevHighloDrop);
            Hashtable schLoDropValHT = getDiff(SchLoDropHT, prevSchLoDrop);
            Hashtable schHiDropValHT = getDiff(SchHiDropHT, prevSchHiDrop);

            Hashtable lbCntValHT = getDiff(LBCntHT, prevLBCnt);
            Hashtable hbCntValHT = getDiff(HBCntHT, prevHBCnt);
            Hashtable lbReXmitValHT = getDiff(LBReXmitHT, prevLBReXmit);
            Hashtable hbReXmitValHT = getDiff(HBReXmitHT, prevHBReXmit);

            Hashtable nonComBytesValHT = getDiff(NonComByteHT, prevNonComByteHT);
            Hashtable HBNonComBytesValHT = getDiff(HBNonComBytesHT, prevHBNonComBytesHT);
            Hashtable beforeComBytesValHT = getDiff(beforeComBytesHT, prevBeforeComBytesHT);
            Hashtable HBBeforeComBytesValHT = getDiff(HBBeforeComBytesHT, prevHBBeforeComBytesHT);
            Hashtable afterComBytesValHT = getDiff(afterComBytesHT, prevAfterComBytesHT);
            Hashtable HBAfterComBytesValHT = getDiff(HBAfterComBytesHT, prevHBAfterComBytesHT);

            // Only keys of the descriptor column are reported. A row that shows up in counter
            // columns but has no descriptor entry produces no measure.
            Enumeration e = ClassNameHT.keys();
            while ((e != null) && (e.hasMoreElements())) {
                String oid = (String) e.nextElement();
                // A descriptor key that begins with a dot is skipped and gives no measure.
                if (oid.startsWith(".")) {
                    continue;
                }
                // Defaults to the -5 marker. Each is overwritten below.
                double partitionRate = -5;
                double lbCntVal = -5, lbReXmitVal = -5, hbCntVal = -5, hbReXmitVal = -5;
                double lateLoDropVal = -5, lateHiDropVal = -5, schLoDropVal = -5, schHiDropVal = -5;
                double NonComByteVal = -5, HBNonComBytesVal = -5, beforeComBytesVal = -5, HBBeforeComBytesVal = -5,
                        afterComBytesVal = -5, HBAfterComBytesVal = -5;

                String classNameVal = (String) ClassNameHT.get(oid);
                String partitionRateStr = (String) partitionRateHT.get(oid);
                // A missing or blank rate falls back to "-5", which the check below keeps at -5.
                if ((partitionRateStr == null) || (partitionRateStr.trim().length() == 0)) {
                    partitionRateStr = "-5";
                }
                // A rate that does not parse throws NumberFormatException into the outer catch.
                // That ends the whole row loop, so later rows of this poll are not reported.
                double partitionRateval = Double.parseDouble(partitionRateStr);
                if (partitionRateval < 0) {
                    partitionRate = -5;
                } else {
                    // Example: a rate string of "2500" gives 2.5. A value of 0 gives 0.0.
                    partitionRate = partitionRateval / 1000;
                }

                // A row key from the descriptor column with no entry in a diff table gets the -5
                // marker for that value.
                lateLoDropVal = getDiffValue(lateLoDropValHT, oid);
                lateHiDropVal = getDiffValue(lateHiDropValHT, oid);
                schLoDropVal = getDiffValue(schLoDropValHT, oid);
                schHiDropVal = getDiffValue(schHiDropValHT, oid);

                lbCntVal = getDiffValue(lbCntValHT, oid);
                hbCntVal = getDiffValue(hbCntValHT, oid);
                lbReXmitVal = getDiffValue(lbReXmitValHT, oid);
                hbReXmitVal = getDiffValue(hbReXmitValHT, oid);

                //TOTAL BYTES
                NonComByteVal = getDiffValue(nonComBytesValHT, oid);
                HBNonComBytesVal = getDiffValue(HBNonComBytesValHT, oid);
                beforeComBytesVal = getDiffValue(beforeComBytesValHT, oid);
                HBBeforeComBytesVal = getDiffValue(HBBeforeComBytesValHT, oid);
                afterComBytesVal = getDiffValue(afterComBytesValHT, oid);
                HBAfterComBytesVal = getDiffValue(HBAfterComBytesValHT, oid);

                // Each counter follows the same rule. A negative value, meaning the -5 marker,
                // stays -5, and anything else is divided by 1024. So 3072.0 becomes 3.0 and a zero
                // delta stays 0.0.
                if (lateLoDropVal < 0) {
                    lateLoDropVal = -5;
                } else {
                    lateLoDropVal = (lateLoDropVal / bytokb);
                }
                if (lateHiDropVal < 0) {
                    lateHiDropVal = -5;
                } else {
                    lateHiDropVal = (lateHiDropVal / bytokb);
                }
                if (schLoDropVal < 0) {
                    schLoDropVal = -5;
                } else {
                    schLoDropVal = (schLoDropVal / bytokb);
                }
                if (schHiDropVal < 0) {
                    schHiDropVal = -5;
                } else {
                    schHiDropVal = (schHiDropVal / bytokb);
                }

                // Same rule for the byte-count and retransmit deltas.
                if (lbCntVal < 0) {
                    lbCntVal = -5;
                } else {
                    lbCntVal = (lbCntVal / bytokb);
                }
                if (hbCntVal < 0) {
                    hbCntVal = -5;
                } else {
                    hbCntVal = (hbCntVal / bytokb);
                }

                if (lbReXmitVal < 0) {
                    lbReXmitVal = -5;
                } else {
                    lbReXmitVal = (lbReXmitVal / bytokb);
                }
                if (hbReXmitVal < 0) {
                    hbReXmitVal = -5;
                } else {
                    hbReXmitVal = (hbReXmitVal / bytokb);
                }
                //TOTAL BYTES
                if (NonComByteVal < 0) {
                    NonComByteVal = -5;
                } else {
                    NonComByteVal = (NonComByteVal / bytokb);
                }
                if (HBNonComBytesVal < 0) {
                    HBNonComBytesVal = -5;
                } else {
                    HBNonComBytesVal = (HBNonComBytesVal / bytokb);
                }
                if (beforeComBytesVal < 0) {
                    beforeComBytesVal = -5;
                } else {
                    beforeComBytesVal = (beforeComBytesVal / bytokb);
                }
                if (HBBeforeComBytesVal < 0) {
                    HBBeforeComBytesVal = -5;
                } else {
                    HBBeforeComBytesVal = (HBBeforeComBytesVal / bytokb);
                }
                if (afterComBytesVal < 0) {
                    afterComBytesVal = -5;
                } else {
                    afterComBytesVal = (afterComBytesVal / bytokb);
                }
                if (HBAfterComBytesVal < 0) {
                    HBAfterComBytesVal = -5;
                } else {
                    HBAfterComBytesVal = (HBAfterComBytesVal / bytokb);
                }

                // Prints the scaled deltas for this row before they are added to the list.
                if (debug) {
                    System.out.println();
                    System.out.println("[PsPartDataTest] Differential value of previous & current measure");
                    System.out.println();
                    System.out.println("[PsPartDataTest] Low_order_bytes_count Diff value " + lbCntVal);
                    System.out.println("[PsPartDataTest] High_order_bytes_count Diff value " + hbCntVal);
                    System.out.println("[PsPartDataTest] Low_order_bytes_rexmit Diff value " + lbReXmitVal);
                    System.out.println("[PsPartDataTest] High_order_bytes_rexmit Diff value " + hbReXmitVal);
                    System.out.println("[PsPartDataTest] Low_order_bytes_rcvd Diff value " + lateLoDropVal);
                    System.out.println("[PsPartDataTest] Low_order_bytes_xmit Diff value " + lateHiDropVal);
                    System.out.println("[PsPartDataTest] High_order_bytes_rcvd Diff value " + schLoDropVal);
                    System.out.println("[PsPartDataTest] High_order_bytes_xmit Diff value " + schHiDropVal);
                    System.out.println("[PsPartDataTest] nonComBytesVal Diff value " + NonComByteVal);
                    System.out.println("[PsPartDataTest] HBNonComBytesVal Diff value " + HBNonComBytesVal);
                    System.out.println("[PsPartDataTest] beforeComBytesVal Diff value " + beforeComBytesVal);
                    System.out.println("[PsPartDataTest] High_order_bytes_xmit Diff value " + HBBeforeComBytesVal);
                    System.out.println("[PsPartDataTest] High_order_bytes_rcvd Diff value " + afterComBytesVal);
                    System.out.println("[PsPartDataTest] High_order_bytes_xmit Diff value " + HBAfterComBytesVal);
                    System.out.println();
                }
                // The list order must match the value order stated for the class. Its fifteen
                // entries match PsPartDataTest_measureCount.
                ArrayList al = new ArrayList();
                al.add(new Double(partitionRate));
                al.add(new Double(lbCntVal));
                al.add(new Double(hbCntVal));
                al.add(new Double(lbReXmitVal));
                al.add(new Double(hbReXmitVal));
                al.add(new Double(lateLoDropVal));
                al.add(new Double(lateHiDropVal));
                al.add(new Double(schLoDropVal));
                al.add(new Double(schHiDropVal));
                //TOTAL BYTES
                al.add(new Double(NonComByteVal));
                al.add(new Double(HBNonComBytesVal));
                al.add(new Double(beforeComBytesVal));
                al.add(new Double(HBBeforeComBytesVal));
                al.add(new Double(afterComBytesVal));
                al.add(new Double(HBAfterComBytesVal));

                if (debug) {
                    System.out.println("[PsPartDataTest] ===>" + classNameVal + " ===> " + al);
                }
                // The row's descriptor string is passed as the first argument, with the fifteen
                // values alongside it.
                addNewMeasure(classNameVal, al);
            }
        } catch (Exception ex) {
            // The error is logged and the poll stops early, but finish() still runs, so any tables
            // filled so far become the baseline for the next poll.
            logToErrorFile("Error:", "PsPartDataTest.computeMeasures", ex.toString());
            ex.printStackTrace();
        }
        // Runs after both normal completion and a caught exception, but not after the early return
        // above.
        finish();
    }

    // per key: current minus previous counter; -5 when there is no previous value or the counter went back
    private Hashtable getDiff(Hashtable currHT, Hashtable prevHT) {
        // The result is always a new table. A null current or previous table gives it empty, so
        // every later lookup yields -5.
        Hashtable diffHT = new Hashtable();
        if ((currHT == null) || (prevHT == null)) {
            return diffHT;
        }
        Enumeration e = currHT.keys();
        while ((e != null) && (e.hasMoreElements())) {
            String oid = (String) e.nextElement();
            // Keys come only from the current table. A row present last time but absent now gets
            // no entry.
            String currValueStr = (String) currHT.get(oid);
            String prevValueStr = (String) prevHT.get(oid);
            double currValue = -5, prevValue = -5, diff = -5;
            try {
                // A blank or missing current value puts no entry here, so getDiffValue later
                // returns -5 for that row.
                if ((currValueStr != null) && (currValueStr.trim().length() > 0)) {
                    currValue = Double.parseDouble(currValueStr);
                } else {
                    continue;
                }
                // A row with no previous value, such as on the first poll or for a newly appeared
                // row, gets an explicit -5.
                if ((prevValueStr != null) && (prevValueStr.trim().length() > 0)) {
                    prevValue = Double.parseDouble(prevValueStr);
                } else {
                    diffHT.put(oid, new Double(-5));
                    continue;
                }

                // The delta is taken only for a non-negative previous value that the current value
                // has not dropped below. Current 3048 and previous 1000 give 2048. Current 500 and
                // previous 1000, as after a counter reset, give -5.
                if ((prevValue >= 0) && (currValue >= prevValue)) {
                    diff = (currValue - prevValue);
                } else {
                    diff = -5;
                }

                if (diff < 0) {
                    diff = -5;
                }
                diffHT.put(oid, new Double(diff));
            } catch (Exception ex) {
                logToErrorFile("Error:", "PsPartDataTest.getDiff", ex.toString());
                ex.printStackTrace();
            }
        }
        return diffHT;
    }

    // the diff for the key, or -5 when the table has none
    private double getDiffValue(Hashtable diffHT, String oid) {
        // A key missing from the diff table, whether skipped or never seen, reads as -5, which the
        // caller keeps as -5.
        Double d = (Double) diffHT.get(oid);
        return d == null ? -5 : d.doubleValue();
    }

    /**
     * Runs a single poll with an empty instances table. The prev tables are still empty, so every
     * counter reports -5, and only the partition rate can carry a real value.
     */
    public static void main(String args[]) {
        Hashtable ht = new Hashtable();
        PsPartDataTest ctTest = new PsPartDataTest(args);
        ctTest.computeMeasures(ht);
    }
}
