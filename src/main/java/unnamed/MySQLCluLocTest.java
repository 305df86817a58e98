/*
 * Measures table-lock contention on each available node of a MySQL cluster by comparing lock
 * counters between successive runs. Each run refreshes metrics and reads the node list stored
 * under reportingName:portNo:db. It queries each node's two counters into a per-node table, then
 * turns the difference against the previous run's table into a waited percentage and a waited
 * count. The previous table lives in prevHash and is replaced after every run that found cluster
 * data, so a first run with data reports only -5 placeholders. main repeats the calculation every
 * three seconds in debug mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MySQLCluLocTest extends EgMySQLCluBase {

    /**
     * Counters from the last run that found cluster data, keyed by the node's host_port string,
     * each value a two-element list [locks immediate, locks waited]; kept across calls and
     * replaced wholesale at the end of each such run.
     */
    public Hashtable prevHash = new Hashtable();

    /**
     * Hands the arguments to the base class, then registers the inherited measureCount and sets
     * the inherited isNewDynamicInfoTest flag.
     */
    public MySQLCluLocTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * isDebbuger true suppresses the addNewMeasure call that reports each node's computed deltas,
     * so those are only printed; any exception is caught and logged, and prevHash is then left as
     * it was.
     */
    public void debugComputeMeasures(Hashtable argHash, boolean isDebbuger) {
        String failedMethodName = (new StringBuilder("[")).append("debugComputeMeasures").append("]:").toString();
        try {
            collectMetrics();
            // Cluster data is keyed by reportingName, portNo and db joined by colons, e.g. a
            // server named db1 on port 3306 with database test gives db1:3306:test.
            Hashtable clustListHash = getData((new StringBuilder(String.valueOf(reportingName))).append(":").append(portNo).append(":").append(db).toString());
            printOut((new StringBuilder(String.valueOf(failedMethodName))).append("clustListHash :").append(clustListHash).toString());
            // Built fresh each run, so a node whose query fails is absent from it and loses its
            // history once prevHash is replaced.
            Hashtable currHash = new Hashtable();
            ArrayList hostPortList;
            if (clustListHash != null && clustListHash.size() > 0) {
                String host_port = "";
                String port = "";
                // Without an Available_Nodes entry currHash stays empty, so the run reports a
                // single unkeyed -5 pair and prevHash becomes empty.
                if (clustListHash.containsKey("Available_Nodes")) {
                    hostPortList = (ArrayList) clustListHash.get("Available_Nodes");
                    printOut((new StringBuilder(String.valueOf(failedMethodName))).append("hostPortList :").append(hostPortList).toString());
                    if (hostPortList != null && hostPortList.size() > 0) {
                        for (int i = 0; i < hostPortList.size(); i++) {
                            // Each node entry is a list whose first element serves as both host
                            // and node key and whose second is the port.
                            ArrayList individualList = (ArrayList) hostPortList.get(i);
                            printOut((new StringBuilder(String.valueOf(failedMethodName))).append("individualList :").append(individualList).toString());
                            if (individualList != null && individualList.size() > 0) {
                                host_port = (String) individualList.get(0);
                                port = (String) individualList.get(1);
                            }
                            // Queries this node for the two counters read below, passing
                            // "tableLockTest" and measurePeriod through; a null result takes the
                            // placeholder path.
                            ArrayList mySqlStatusMeasures = getMySqlStatusMeasures(host_port, port, db, userName, password, "tableLockTest", measurePeriod);
                            printOut((new StringBuilder(String.valueOf(failedMethodName))).append("Measure data from mysqlStatusMeasures :").append(mySqlStatusMeasures).toString());
                            // A failed node query still reports -5 placeholders, two for each
                            // failed node.
                            if (mySqlStatusMeasures == null) {
                                ArrayList measureList = new ArrayList();
                                for (int u = 0; u < 2; u++)
                                    measureList.add(new Double(-5D));

                                addNewMeasure(host_port, measureList);
                            } else {
                                double dTableLocksImmediate = 0.0D;
                                double dTableLockWaited = 0.0D;
                                // Index 0 is the immediate-lock counter and index 1 the waited
                                // one; currVector keeps that order for the delta step.
                                double cntTableLocksImmediate = ((Double) mySqlStatusMeasures.get(0)).doubleValue();
                                double cntTableLockWaited = ((Double) mySqlStatusMeasures.get(1)).doubleValue();
                                ArrayList currVector = new ArrayList();
                                currVector.add(new Double(cntTableLocksImmediate));
                                currVector.add(new Double(cntTableLockWaited));
                                currHash.put(host_port, currVector);
                            }
                            printOut((new StringBuilder(String.valueOf(failedMethodName))).append("Currhash :").append(currHash).toString());
                            printOut((new StringBuilder(String.valueOf(failedMethodName))).append("prevhash :").append(prevHash).toString());
                        }

                    }
                }
                // Second pass: turns each node's current counters into deltas against prevHash.
                if (currHash != null && currHash.size() > 0) {
                    for (Enumeration e = currHash.keys(); e.hasMoreElements(); ) {
                        String availablekey = (String) e.nextElement();
                        printOut((new StringBuilder("availableKey :")).append(availablekey).toString());
                        double dTableLocksImmediate = 0.0D;
                        double dTableLockWaited = 0.0D;
                        double locationOfHostB = 0.0D;
                        ArrayList prevVector1 = new ArrayList();
                        ArrayList currVector1 = new ArrayList();
                        ArrayList measure;
                        // An empty prevHash means there is no earlier run to compare with, so
                        // every node gets -5 placeholders; when prevHash is not empty but lacks
                        // this node, the node is skipped, so a newly listed node reports nothing
                        // until the following run.
                        if (prevHash != null && prevHash.size() > 0) {
                            prevVector1 = (ArrayList) prevHash.get(availablekey);
                            printOut((new StringBuilder("prevList :")).append(prevVector1).toString());
                            if (prevVector1 == null || prevVector1.size() == 0)
                                continue;
                            currVector1 = (ArrayList) currHash.get(availablekey);
                            printOut((new StringBuilder(String.valueOf(failedMethodName))).append("currList :").append(currVector1).toString());
                            if (currVector1 == null || currVector1.size() == 0)
                                continue;
                            dTableLocksImmediate = getDiff(((Double) currVector1.get(0)).doubleValue(), ((Double) prevVector1.get(0)).doubleValue());
                            dTableLockWaited = getDiff(((Double) currVector1.get(1)).doubleValue(), ((Double) prevVector1.get(1)).doubleValue());
                            printOut((new StringBuilder(String.valueOf(availablekey))).append("dTableLocksImmediate :").append(dTableLocksImmediate).toString());
                            printOut((new StringBuilder(String.valueOf(availablekey))).append("dTableLockWaited :").append(dTableLockWaited).toString());
                            // Share of lock requests that had to wait: with 90 immediate and 10
                            // waited since the last run, 10 / (90 + 10) * 100 gives 10; with no
                            // waits it stays 0.
                            if (dTableLockWaited > 0.0D && dTableLocksImmediate + dTableLockWaited > 0.0D)
                                locationOfHostB = (dTableLockWaited / (dTableLocksImmediate + dTableLockWaited)) * 100D;
                            // Measure order is [waited percentage, waited count].
                            measure = new ArrayList();
                            measure.add(new Double(locationOfHostB));
                            measure.add(new Double(dTableLockWaited));
                        } else {
                            measure = new ArrayList();
                            measure.add(new Double(-5D));
                            measure.add(new Double(-5D));
                        }
                        if (!isDebbuger)
                            addNewMeasure(availablekey, measure);
                        printOut((new StringBuilder(String.valueOf(failedMethodName))).append("Adding measure info ").append(availablekey).append(", ").append("measurelist ").append(measure).toString());
                    }
                } else {
                    // No node produced counters, so one -5 pair is reported without a node key.
                    ArrayList measure = new ArrayList();
                    measure.add(new Double(-5D));
                    measure.add(new Double(-5D));
                    addNewMeasure(measure);
                }
                // Becomes the baseline for the next run; Hashtable.clone copies the table but
                // shares the counter lists, which are not changed afterwards because currHash is
                // rebuilt each call.
                prevHash = (Hashtable) currHash.clone();
                printOut((new StringBuilder("After cloning prevhash :")).append(prevHash).toString());
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        }
    }

    public void computeMeasures(Hashtable argHash) {
        debugComputeMeasures(argHash, false);
    }

    /**
     * Debug loop: recomputes every 3000 ms forever with isDebbuger true; an interrupted sleep is
     * ignored and the loop goes on.
     */
    public static void main(String args[]) {
        MySQLCluLocTest test = new MySQLCluLocTest(args);
        while (true) {
            try {
                Thread.sleep(3000L);
            } catch (Exception e) {
            }
            test.debugComputeMeasures(new Hashtable(), true);
        }

    }

}
