/*
 * Reads three packet counters (accepted, rejected, dropped) and a filter name over SNMP, and
 * reports four values per run: a packet processing rate and the share of accepted, rejected and
 * dropped packets since the previous run. The previous counter values are kept in fields between
 * executeTest calls. The first run, and any run after a failed read or a counter that went
 * backwards, only stores a baseline and adds no computed values. Every path ends with
 * updateAllResultSets.
 */
package unnamed;

public class CheckPointTest extends EgSnmpTest {

    private static String filterNameOid = ".1.3.6.1.4.1.2620.1.1.2";

    private static String acceptedPacketsOid = ".1.3.6.1.4.1.2620.1.1.4";
    private static String rejectedPacketsOid = ".1.3.6.1.4.1.2620.1.1.5";
    private static String droppedPacketsOid = ".1.3.6.1.4.1.2620.1.1.6";

    /**
     * Positions of the four outputs in the result set, matching numOutputFields set in the
     * constructor.
     */
    private static int pktProcessingRateIndex = 0;
    private static int pctAcceptedPktsIndex = 1;
    private static int pctRejectedPktsIndex = 2;
    private static int pctDroppedPktsIndex = 3;

    private long currentTotalPackets = 0;
    private double pktProcessingRate = -1;
    private double pctAcceptedPkts = -1;
    private double pctRejectedPkts = -1;
    private double pctDroppedPkts = -1;

    /**
     * -1 marks "no baseline yet"; resetCntrs restores this state.
     */
    private long prevAcceptedPackets = -1;
    private long prevRejectedPackets = -1;
    private long prevDroppedPackets = -1;

    private long prevTotalPackets = -1;

    public CheckPointTest(String[] args) {
        super(args);
        numOutputFields = 4;
    }

 public static void main(String[] args) {
        // Six runs ten seconds apart, so every run from the second on has a baseline to diff
        // against.
        CheckPointTest app = new CheckPointTest(args);
        app.executeTest();
        try {
            Thread.sleep(10000);
        } catch (Exception e) {

        }
        app.executeTest();
        try {
            Thread.sleep(10000);
        } catch (Exception e) {

        }
        app.executeTest();

        try {
            Thread.sleep(10000);
        } catch (Exception e) {

        }
        app.executeTest();
        try {
            Thread.sleep(10000);
        } catch (Exception e) {

        }
        app.executeTest();

        try {
            Thread.sleep(10000);
        } catch (Exception e) {

        }
        app.executeTest();

    }

    public boolean executeTest() {
        initTest();

        long presentAcceptedPackets = getAcceptedPackets(acceptedPacketsOid);
        long presentRejectedPackets = getRejectedPackets(rejectedPacketsOid);
        long presentDroppedPackets = getDroppedPackets(droppedPacketsOid);

        // A negative reading means a counter could not be read, so the baseline is cleared and the
        // next good read starts over.
        if ((presentAcceptedPackets < 0) || (presentRejectedPackets < 0)
                || (presentDroppedPackets < 0)) {

            resetCntrs();
            updateAllResultSets();
            return true;
        }

        long deltaAcceptedPackets = -1;
        long deltaRejectedPackets = -1;
        long deltaDroppedPackets = -1;

        if (prevAcceptedPackets < 0) {
            deltaAcceptedPackets = -1;
        } else {
            long tmp = presentAcceptedPackets - prevAcceptedPackets;
            // A counter below its previous value, as after a reset, yields -1 instead of a
            // negative delta.
            deltaAcceptedPackets = tmp >= 0 ? tmp : -1;
        }

        if (prevRejectedPackets < 0) {
            deltaRejectedPackets = -1;
        } else {
            long tmp = presentRejectedPackets - prevRejectedPackets;
            deltaRejectedPackets = tmp >= 0 ? tmp : -1;
        }

        if (prevDroppedPackets < 0) {
            deltaDroppedPackets = -1;
        } else {
            long tmp = presentDroppedPackets - prevDroppedPackets;
            deltaDroppedPackets = tmp >= 0 ? tmp : -1;
        }

        // If any one delta is unusable, the whole computation is skipped for this run.
        if ((deltaAcceptedPackets < 0) || (deltaRejectedPackets < 0)
                || (deltaDroppedPackets < 0)) {

            // no usable deltas yet: remember the current values for the next run
            prevAcceptedPackets = presentAcceptedPackets;
            prevRejectedPackets = presentRejectedPackets;
            prevDroppedPackets = presentDroppedPackets;
            updateAllResultSets();
            return true;
        }

        // now compute the derived metrics
        currentTotalPackets = presentAcceptedPackets + presentRejectedPackets
                + presentDroppedPackets;
        prevTotalPackets = prevAcceptedPackets + prevRejectedPackets
                + prevDroppedPackets;

        // timeSinceLastTest is a base-class field; a zero or negative interval gives -1 rather
        // than a division by it.
        if ((prevTotalPackets < 0) || (timeSinceLastTest <= 0)) {
            pktProcessingRate = -1;
        } else {
            // For example, totals of 1000 before and 1200 now over an interval of 20 give a rate
            // of 10.
            pktProcessingRate = (currentTotalPackets - prevTotalPackets)
                    / timeSinceLastTest;
            pktProcessingRate = pktProcessingRate < 0 ? -1 : pktProcessingRate;
        }

        // currentTotalPackets is reused here for the sum of the deltas; for example, deltas of 90,
        // 8 and 2 give 100, so the shares are 90%, 8% and 2%.
        currentTotalPackets = deltaAcceptedPackets + deltaRejectedPackets
                + deltaDroppedPackets;
        pctAcceptedPkts = (deltaAcceptedPackets / (double) currentTotalPackets) * 100;
        pctAcceptedPkts = pctAcceptedPkts < 0 ? -1 : pctAcceptedPkts;
        pctRejectedPkts = (deltaRejectedPackets / (double) currentTotalPackets) * 100;
        pctRejectedPkts = pctRejectedPkts < 0 ? -1 : pctRejectedPkts;
        pctDroppedPkts = (deltaDroppedPackets / (double) currentTotalPackets) * 100;
        pctDroppedPkts = pctDroppedPkts < 0 ? -1 : pctDroppedPkts;

        String filterName = getFilterName(filterNameOid);

        // The result key joins siteName and the filter name using the base class's separators.
        String rsOptionalInfo = siteName + siteAndInfoSeparator
                + infoFieldSeparator + filterName;

        addValueToResultSet(rsOptionalInfo, pktProcessingRateIndex,
                pktProcessingRate);
        addValueToResultSet(rsOptionalInfo, pctAcceptedPktsIndex,
                pctAcceptedPkts);
        addValueToResultSet(rsOptionalInfo, pctRejectedPktsIndex,
                pctRejectedPkts);
        addValueToResultSet(rsOptionalInfo, pctDroppedPktsIndex,
                pctDroppedPkts);
        
     
        // The baseline advances only after this run's values have been added.
        prevAcceptedPackets = presentAcceptedPackets;
        prevRejectedPackets = presentRejectedPackets;
        prevDroppedPackets = presentDroppedPackets;

        updateAllResultSets();
        return true;

    }

    private void resetCntrs() {
        prevAcceptedPackets = -1;
        prevRejectedPackets = -1;
        prevDroppedPackets = -1;
    }

    /**
     * Keeps the rhs value at the last index of lhs after runSnmpCmdForOid, or returns -1 when the
     * query fails or yields no rows; a non-numeric value throws NumberFormatException.
     */
    private long getAcceptedPackets(String accPkts) {

        String accPkt = null;
        if (runSnmpCmdForOid(accPkts)) {
            for (int i = 0; i < lhs.length; i++) {
                accPkt = rhs[i];
            }
        }

        if (accPkt != null) {
            return (Long.parseLong(accPkt));
        } else {
            return -1;
        }

    }

    /**
     * Same lookup as for the counters, but falls back to a fixed text when no value is returned.
     */
    private String getFilterName(String filterName) {

        String fltrName = null;
        if (runSnmpCmdForOid(filterName)) {
            for (int i = 0; i < lhs.length; i++) {
                fltrName = rhs[i];
            }
        }

        if (fltrName != null) {
            return fltrName;
        } else {
            return "No filter available";
        }

    }

    /**
     * Same lookup as getAcceptedPackets, applied to the dropped-packets OID.
     */
    private long getDroppedPackets(String drpPkts) {
        String drpPkt = null;
        if (runSnmpCmdForOid(drpPkts)) {
            for (int i = 0; i < lhs.length; i++) {
                drpPkt = rhs[i];
            }
        }

        if (drpPkt != null) {
            return (Long.parseLong(drpPkt));
        } else {
            return -1;
        }

    }

    /**
     * Same lookup as getAcceptedPackets, applied to the rejected-packets OID.
     */
    private long getRejectedPackets(String rejPkts) {
        String rejPkt = null;
        if (runSnmpCmdForOid(rejPkts)) {
            for (int i = 0; i < lhs.length; i++) {
                rejPkt = rhs[i];
            }
        }

        if (rejPkt != null) {
            return (Long.parseLong(rejPkt));
        } else {
            return -1;
        }

    }

}
