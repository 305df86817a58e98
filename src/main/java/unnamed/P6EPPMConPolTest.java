/*
 * Reads performance attributes of connection-pool MBeans over JMX for three pools and reports one
 * numeric row per matching MBean. Gauge values such as average times, allocated and in-use
 * connections are reported as read, plus a computed usage percentage. Six cumulative counters are
 * reported instead as the change since the previous run of the same instance. The raw counter
 * totals are kept in prevMeasure, keyed by pool label and MBean key. On the first run, or whenever
 * the base reports a negative timeSinceLastTest, each delta is the sentinel -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

/**
 * Unlike the configuration reader, this class keeps state between runs in prevMeasure. The same
 * instance must be reused across computeMeasures calls for real deltas to appear.
 */
public class P6EPPMConPolTest extends P6EPPMBase {

    /**
     * Maps pool label plus MBean key to the six raw cumulative counters from the last run (Leased, Recycled,
     * Revoked, SucceededLeaseRequests, DeniedLeaseRequest, SQLQueries). It lives as long as this
     * instance, so deltas only work across repeated runs of the same object.
     */
    Hashtable prevMeasure = new Hashtable();

    public P6EPPMConPolTest(String[] args) {
        super(args);
    }

    /**
     * A single test-mode pass starts with an empty prevMeasure, so every delta prints as -5.0 and
     * nothing is reported.
     */
    public static void main(String[] args) {
        P6EPPMConPolTest conPolTest = new P6EPPMConPolTest(args);
        conPolTest.debugComputeMeasures(null, true);
    }

    /**
     * Ignores its params argument and passes the inherited this.params instead, with isTest false
     * so that rows are reported.
     */
    @Override
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(this.params, false);
    }

    /**
     * Queries the three pool patterns in order. Each label becomes part of the baseline key, which
     * keeps the three pools' stored counters apart.
     */
    public void debugComputeMeasures(Hashtable params, boolean isTest) {
        String testCaseTemplate = "[debugComputeMeasures] :";
        String ONLRepName = "Long Running";
        String ONName = "com.primavera.p6web.jmx:type=SQLConnectionPoolPerformanceInfo_LongRunning*";

        collectMBeanData(ONLRepName, ONName, isTest);

        ONLRepName = "Regular";
        ONName = "com.primavera.p6web.jmx:type=SQLConnectionPoolPerformanceInfo_Regular*";
        collectMBeanData(ONLRepName, ONName, isTest);

        ONLRepName = "Transactional";
        ONName = "com.primavera.p6web.jmx:type=SQLConnectionPoolPerformanceInfo_Transactional*";
        collectMBeanData(ONLRepName, ONName, isTest);

    }


    /**
     * For every MBean matching ONName, reads the attributes named in
     * p6ConnectionPoolPerformanceMeasureList, derives the usage percentage and the counter deltas,
     * reports the row unless isTest is set, and stores the raw counters as the next baseline.
     */
    public void collectMBeanData(String ONLRepName, String ONName, boolean isTest) {
        String testCaseTemplate = methodNameTemplate("collectMBeanData");

        try {
            ObjectName oName = new ObjectName(ONName);
            Hashtable riHash = null;
            // A separate ArrayList copy is passed, so getData receives an ordinary resizable list
            // instead of the fixed-size view that Arrays.asList returns.
            ArrayList measureList = new ArrayList(Arrays.asList(p6ConnectionPoolPerformanceMeasureList));
            riHash = getData(oName, measureList);
            if (riHash != null && (!riHash.isEmpty()) && riHash.size() != 0) {
                String key = "";
                Enumeration keyEnum = riHash.keys();
                Hashtable mdHash = null;

                // Gauges start at 0.0. The cumulative counters and their baselines start at -5.0,
                // and any negative baseline makes the matching delta -5.0.
                double AverageSQLTime = 0.0, AverageLeaseTime = 0.0, AverageLeaseWaitTime = 0.0,
                        ConnectionsAllocated = 0.0;
                double ConnectionsInUse = 0.0, pctConnectionUsage = 0.0, WaitingForLease = 0.0,
                        ConnectionsLeased = -5.0;
                double ConnectionsRecycled = -5.0, ConnectionsRevoked = -5.0, SucceededLeaseRequests = -5.0,
                        DeniedLeaseRequest = -5.0;
                double SQLQueries = -5.0, prevConnectionsLeased = -5.0, prevConnectionsRecycled = -5.0, prevConnectionsRevoked = -5.0,
                        prevSucceededLeaseRequests = -5.0;
                double prevDeniedLeaseRequest = -5.0, prevSQLQueries = -5.0 ;
                double Value = -5.0;

                while (keyEnum != null && keyEnum.hasMoreElements()) {
                    key = (String) keyEnum.nextElement();
                    mdHash = (Hashtable) riHash.get(key);
                    // Baselines are reset for each key, so a key with no stored list gets -5.0
                    // deltas instead of the previous key's values.
                    prevConnectionsLeased = -5.0;
                    prevConnectionsRecycled = -5.0;
                    prevConnectionsRevoked = -5.0;
                    prevSucceededLeaseRequests = -5.0;
                    prevDeniedLeaseRequest = -5.0;
                    prevSQLQueries = -5.0;

                    // The baseline is keyed by pool label and MBean key, so each matched MBean's
                    // delta is computed against its own stored counters.
                    ArrayList prevMeasureList = (ArrayList) prevMeasure.get(ONLRepName + ":" + key);
                    // When there is no stored list for this key, as on the first run, all six
                    // baselines stay at -5.0.
                    if (prevMeasureList != null && (!prevMeasureList.isEmpty()) && prevMeasureList.size() >= 3) {
                        // Indexes 0 to 5 follow the order in which measureList3 is filled at the
                        // end of this loop.
                        prevConnectionsLeased = Double.valueOf(((Double) prevMeasureList.get(0)).doubleValue()).doubleValue();
                        prevConnectionsRecycled = Double.valueOf(((Double) prevMeasureList.get(1)).doubleValue()).doubleValue();
                        prevConnectionsRevoked = Double.valueOf(((Double) prevMeasureList.get(2)).doubleValue()).doubleValue();
                        prevSucceededLeaseRequests =
                                Double.valueOf(((Double) prevMeasureList.get(3)).doubleValue()).doubleValue();
                        prevDeniedLeaseRequest = Double.valueOf(((Double) prevMeasureList.get(4)).doubleValue()).doubleValue();
                        prevSQLQueries = Double.valueOf(((Double) prevMeasureList.get(5)).doubleValue()).doubleValue();
                    }

                    // Each numeric attribute is read with getMeasureData(..., true), and its
                    // result replaces the default only when the attribute is present.
                    if (mdHash.containsKey("AverageSQLTime")) {
                        Value = getMeasureData(mdHash, "AverageSQLTime", true);
                        AverageSQLTime = Value;
                    }
                    if (mdHash.containsKey("AverageLeaseTime")) {
                        Value = getMeasureData(mdHash, "AverageLeaseTime", true);
                        AverageLeaseTime = Value;
                    }
                    if (mdHash.containsKey("AverageLeaseWaitTime")) {
                        Value = getMeasureData(mdHash, "AverageLeaseWaitTime", true);
                        AverageLeaseWaitTime = Value;
                    }


                    if (mdHash.containsKey("ConnectionsAllocated")) {
                        Value = getMeasureData(mdHash, "ConnectionsAllocated", true);
                        ConnectionsAllocated = Value;
                    }
                    if (mdHash.containsKey("ConnectionsInUse")) {
                        Value = getMeasureData(mdHash, "ConnectionsInUse", true);
                        ConnectionsInUse = Value;

                        // A negative in-use reading is clamped to 0, so the usage percentage
                        // computed next cannot be negative.
                        if (ConnectionsInUse < 0)
                            ConnectionsInUse = 0.0;
                    }

                    // Usage is in-use divided by allocated, times 100; for example, 15 in use out
                    // of 20 allocated gives 75.0. When nothing is allocated the division is
                    // skipped, which avoids dividing by zero.
                    if (ConnectionsAllocated > 0) {
                        pctConnectionUsage = ConnectionsInUse / ConnectionsAllocated * 100;
                    }

                    if (mdHash.containsKey("WaitingForLease")) {
                        Value = getMeasureData(mdHash, "WaitingForLease", true);
                        WaitingForLease = Value;
                    }
                    if (mdHash.containsKey("ConnectionsLeased")) {
                        Value = getMeasureData(mdHash, "ConnectionsLeased", true);
                        ConnectionsLeased = Value;
                    }
                    if (mdHash.containsKey("ConnectionsRecycled")) {
                        Value = getMeasureData(mdHash, "ConnectionsRecycled", true);
                        ConnectionsRecycled = Value;
                    }
                    if (mdHash.containsKey("ConnectionsRevoked")) {
                        Value = getMeasureData(mdHash, "ConnectionsRevoked", true);
                        ConnectionsRevoked = Value;
                    }
                    if (mdHash.containsKey("SucceededLeaseRequests")) {
                        Value = getMeasureData(mdHash, "SucceededLeaseRequests", true);
                        SucceededLeaseRequests = Value;
                    }
                    if (mdHash.containsKey("DeniedLeaseRequest")) {
                        Value = getMeasureData(mdHash, "DeniedLeaseRequest", true);
                        DeniedLeaseRequest = Value;
                    }
                    if (mdHash.containsKey("SQLQueries")) {
                        Value = getMeasureData(mdHash, "SQLQueries", true);
                        SQLQueries = Value;
                    }

                    // Deltas of the cumulative counters since the previous run; the raw counters are kept for the next run
                    if (timeSinceLastTest < 0 || prevConnectionsLeased < 0) {
                        // The delta is -5.0 when timeSinceLastTest is negative or this key has no
                        // baseline. Otherwise it is current minus previous; for example, 130
                        // leased now after 100 last run gives 30.
                        Value = -5.0;
                    } else
                    {
                        Value = ConnectionsLeased - prevConnectionsLeased;
                    }
                    double ConnectionsLeasedDelta = Value;

                    // The other five counters follow the same rule, each checked against its own
                    // baseline.
                    if (timeSinceLastTest < 0 || prevConnectionsRecycled < 0)
                        Value = -5.0;
                    else
                        Value = ConnectionsRecycled - prevConnectionsRecycled;
                    double ConnectionsRecycledDelta = Value;

                    if (timeSinceLastTest < 0 || prevConnectionsRevoked < 0) {
                        Value = -5.0;
                    } else
                    {
                        Value = ConnectionsRevoked - prevConnectionsRevoked;
                    }
                    double ConnectionsRevokedDelta = Value;

                    if (timeSinceLastTest < 0 || prevSucceededLeaseRequests < 0) {
                        Value = -5.0;
                    } else
                    {
                        Value = SucceededLeaseRequests - prevSucceededLeaseRequests;
                    }
                    double SucceededLeaseRequestsDelta = Value;

                    if (timeSinceLastTest < 0 || prevDeniedLeaseRequest < 0) {
                        Value = -5.0;
                    } else
                    {
                        Value = DeniedLeaseRequest - prevDeniedLeaseRequest;
                    }
                    double DeniedLeaseRequestDelta = Value;

                    if (timeSinceLastTest < 0 || prevSQLQueries < 0) {
                        Value = -5.0;
                    } else
                    {
                        Value = SQLQueries - prevSQLQueries;
                    }
                    double SQLQueriesDelta = Value;
                    // The counter lines print the deltas, not the raw totals.
                    printOut(testCaseTemplate + "Info " + ONLRepName);
                    printOut(testCaseTemplate + "AverageSQLTime " + AverageSQLTime);
                    printOut(testCaseTemplate + "AverageLeaseTime " + AverageLeaseTime);
                    printOut(testCaseTemplate + "AverageLeaseWaitTime " + AverageLeaseWaitTime);
                    printOut(testCaseTemplate + "ConnectionsAllocated " + ConnectionsAllocated);
                    printOut(testCaseTemplate + "ConnectionsInUse " + ConnectionsInUse);
                    printOut(testCaseTemplate + "pctConnectionUsage" + pctConnectionUsage);
                    printOut(testCaseTemplate + "WaitingForLease " + WaitingForLease);
                    printOut(testCaseTemplate + "ConnectionsLeased " + ConnectionsLeasedDelta);
                    printOut(testCaseTemplate + "ConnectionsRecycled " + ConnectionsRecycledDelta);
                    printOut(testCaseTemplate + "ConnectionsRevoked " + ConnectionsRevokedDelta);
                    printOut(
                            testCaseTemplate + "SucceededLeaseRequests " + SucceededLeaseRequestsDelta);
                    printOut(testCaseTemplate + "DeniedLeaseRequest " + DeniedLeaseRequestDelta);
                    printOut(testCaseTemplate + "SQLQueries " + SQLQueriesDelta);

                    // The reported row has 13 positional values: seven gauges including the
                    // computed percentage, then the six deltas in the same order as the baseline
                    // list.
                    ArrayList measureList2 = new ArrayList();
                    measureList2.add(new Double(AverageSQLTime));
                    measureList2.add(new Double(AverageLeaseTime));
                    measureList2.add(new Double(AverageLeaseWaitTime));
                    measureList2.add(new Double(ConnectionsAllocated));
                    measureList2.add(new Double(ConnectionsInUse));
                    measureList2.add(new Double(pctConnectionUsage));
                    measureList2.add(new Double(WaitingForLease));
                    measureList2.add(new Double(ConnectionsLeasedDelta));
                    measureList2.add(new Double(ConnectionsRecycledDelta));
                    measureList2.add(new Double(ConnectionsRevokedDelta));
                    measureList2.add(new Double(SucceededLeaseRequestsDelta));
                    measureList2.add(new Double(DeniedLeaseRequestDelta));
                    measureList2.add(new Double(SQLQueriesDelta));

                    printOut(testCaseTemplate + "Info " + " :" + ONLRepName + " , Measure ArrayList :" + measureList2);

                    if (!isTest) {
                        addNewMeasure(ONLRepName, measureList2);
                    }

                    // The baseline holds the raw totals, not the deltas. It is stored after
                    // reporting and regardless of isTest, so a test pass also primes the next
                    // pass.
                    ArrayList measureList3 = new ArrayList();
                    measureList3.add(new Double(ConnectionsLeased));
                    measureList3.add(new Double(ConnectionsRecycled));
                    measureList3.add(new Double(ConnectionsRevoked));
                    measureList3.add(new Double(SucceededLeaseRequests));
                    measureList3.add(new Double(DeniedLeaseRequest));
                    measureList3.add(new Double(SQLQueries));

                    // put replaces any earlier baseline for this key, so only the most recent run
                    // is kept.
                    prevMeasure.put(ONLRepName + ":" + key, measureList3);

                }
            } else {
                // The inherited logMessage is set, printed, written to the error log and then
                // cleared, so no stale text stays behind.
                logMessage =
                testCaseTemplate + "Mbean Data hash is null. ObjectName : " + ONName + " might not exists ";
                printOut(logMessage);
                putErrorMessageToLogfile(logMessage);
                logMessage = "";
            }
        } catch (Exception e) {
            // An exception stops this pool's loop. Keys handled earlier in the loop keep their
            // newly stored baselines, while later keys keep their old ones.
            logMessage = testCaseTemplate + "Error " + " :" + e.toString();
            printOut(logMessage);
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

}
