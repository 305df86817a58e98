/*
 * Measures the network traffic of each available node of a MySQL cluster as rates derived from
 * byte counters. Each run refreshes metrics, reads the node list stored under
 * reportingName:portNo:db and collects each node's sent and received counters into a per-node
 * table. It then converts the difference against the previous run's table in prevHash into
 * kilobytes per unit of timeSinceLastTest. prevHash is replaced only after a run whose cluster
 * data contained Available_Nodes; other runs leave it untouched and report nothing. main repeats
 * the calculation every three seconds in debug mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MySQLCluNetTest extends EgMySQLCluBase {

    /**
     * Byte counters [sent, received] from the last run that found Available_Nodes, keyed by
     * host_port; replaced wholesale by a copy of that run's table.
     */
    public Hashtable prevHash = new Hashtable();

    public MySQLCluNetTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * isDebbuger true suppresses only the addNewMeasure call for computed node rates; failed-node
     * placeholders and the unkeyed placeholder are still reported. Exceptions are caught and
     * logged, leaving prevHash unchanged.
     */
    public void debugComputeMeasures(Hashtable argHash, boolean isDebbuger) {
        String failedMethodName = (new StringBuilder("[")).append("debugComputeMeasures").append("]:").toString();
        try {
            collectMetrics();
            Hashtable clustListHash = getData((new StringBuilder(String.valueOf(reportingName))).append(":").append(portNo).append(":").append(db).toString());
            printOut((new StringBuilder(String.valueOf(failedMethodName))).append("clustListHash :").append(clustListHash).toString());
            Hashtable currHash = new Hashtable();
            ArrayList hostPortList = null;
            // Without cluster data or an Available_Nodes entry the whole run is skipped, including
            // the prevHash update, so the next run still compares against the older counters.
            if (clustListHash != null && clustListHash.size() > 0 && clustListHash.containsKey("Available_Nodes")) {
                hostPortList = (ArrayList) clustListHash.get("Available_Nodes");
                printOut((new StringBuilder(String.valueOf(failedMethodName))).append("hostPortList :").append(hostPortList).toString());
                String host_port = "";
                String port = "";
                if (hostPortList != null && hostPortList.size() > 0) {
                    for (int i = 0; i < hostPortList.size(); i++) {
                        ArrayList individualList = (ArrayList) hostPortList.get(i);
                        printOut((new StringBuilder(String.valueOf(failedMethodName))).append("individualList :").append(individualList).toString());
                        if (individualList != null && individualList.size() > 0) {
                            host_port = (String) individualList.get(0);
                            port = (String) individualList.get(1);
                        }
                        // Queries this node for the two byte counters read below, passing
                        // "SqlNetTest" and measurePeriod through; a null result takes the
                        // placeholder path.
                        ArrayList mySqlStatusMeasures = getMySqlStatusMeasures(host_port, port, db, userName, password, "SqlNetTest", measurePeriod);
                        printOut((new StringBuilder(String.valueOf(failedMethodName))).append("Measure data from mysqlStatusMeasures :").append(mySqlStatusMeasures).toString());
                        // Each failed node reports its own two -5 values.
                        if (mySqlStatusMeasures == null) {
                            ArrayList measureList = new ArrayList();
                            for (int u = 0; u < 2; u++)
                                measureList.add(new Double(-5D));

                            addNewMeasure(host_port, measureList);
                        } else {
                            double bytes_sent = 0.0D;
                            double bytes_received = 0.0D;
                            double cntBytes_sent = ((Double) mySqlStatusMeasures.get(0)).doubleValue();
                            double cntBytes_received = ((Double) mySqlStatusMeasures.get(1)).doubleValue();
                            ArrayList currVector = new ArrayList();
                            currVector.add(new Double(cntBytes_sent));
                            currVector.add(new Double(cntBytes_received));
                            // Keyed by host_port so the next run can find this node's counters.
                            currHash.put(host_port, currVector);
                        }
                    }

                    printOut((new StringBuilder(String.valueOf(failedMethodName))).append("currHash :").append(currHash).toString());
                    printOut((new StringBuilder(String.valueOf(failedMethodName))).append("prevHash :").append(prevHash).toString());
                }
                if (currHash != null && currHash.size() > 0) {
                    for (Enumeration e = currHash.keys(); e.hasMoreElements(); ) {
                        String availableKey = (String) e.nextElement();
                        ArrayList measure = null;
                        // An empty prevHash, as on the first run with data, gives -5 placeholders
                        // for each node; a node missing from a non-empty prevHash is skipped
                        // without a measure this run.
                        if (prevHash != null && prevHash.size() > 0) {
                            double dBytes_sentVolume = 0.0D;
                            double dBytes_receivedVolume = 0.0D;
                            double bytes_sentVolumeInKb = 0.0D;
                            double bytes_receivedVolumeInKb = 0.0D;
                            ArrayList prevVector = new ArrayList();
                            ArrayList currVector = new ArrayList();
                            prevVector = (ArrayList) prevHash.get(availableKey);
                            printOut((new StringBuilder(String.valueOf(failedMethodName))).append("prevList :").append(prevVector).toString());
                            if (prevVector == null || prevVector.size() == 0)
                                continue;
                            currVector = (ArrayList) currHash.get(availableKey);
                            printOut((new StringBuilder(String.valueOf(failedMethodName))).append("currList :").append(currVector).toString());
                            if (currVector == null || currVector.size() == 0)
                                continue;
                            dBytes_sentVolume = getDiff(((Double) currVector.get(0)).doubleValue(), ((Double) prevVector.get(0)).doubleValue());
                            dBytes_receivedVolume = getDiff(((Double) currVector.get(1)).doubleValue(), ((Double) prevVector.get(1)).doubleValue());
                            // Positive byte deltas are converted to kilobytes; zero or negative
                            // deltas are kept as they are.
                            if (dBytes_sentVolume > 0.0D)
                                dBytes_sentVolume = dBytes_sentVolume / 1024D;
                            if (dBytes_receivedVolume > 0.0D)
                                dBytes_receivedVolume = dBytes_receivedVolume / 1024D;
                            // Divides by the inherited timeSinceLastTest: e.g. 2,048,000 bytes
                            // sent gives 2000 KB, and with timeSinceLastTest 100 the rate is 20.
                            // When timeSinceLastTest is not positive, both rates stay 0.
                            if (timeSinceLastTest > 0.0D) {
                                bytes_sentVolumeInKb = dBytes_sentVolume / timeSinceLastTest;
                                bytes_receivedVolumeInKb = dBytes_receivedVolume / timeSinceLastTest;
                            }
                            // Measure order is [sent rate, received rate].
                            measure = new ArrayList();
                            measure.add(new Double(bytes_sentVolumeInKb));
                            measure.add(new Double(bytes_receivedVolumeInKb));
                        } else {
                            measure = new ArrayList();
                            measure.add(new Double(-5D));
                            measure.add(new Double(-5D));
                        }
                        if (!isDebbuger)
                            addNewMeasure(availableKey, measure);
                        printOut((new StringBuilder(String.valueOf(failedMethodName))).append("Adding measure info ").append(availableKey).append(", measurelist ").append(measure).toString());
                    }

                } else {
                    // Available_Nodes was present but no node returned counters: one unkeyed -5
                    // pair is reported and prevHash becomes empty below.
                    ArrayList measureList1 = new ArrayList();
                    measureList1.add(new Double(-5D));
                    measureList1.add(new Double(-5D));
                    addNewMeasure(measureList1);
                }
                // Baseline for the next run; the shallow Hashtable.clone shares the counter lists,
                // which are not modified afterwards.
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
     * Debug loop every 3000 ms with isDebbuger true; interrupted sleeps are ignored.
     */
    public static void main(String args[]) {
        MySQLCluNetTest test = new MySQLCluNetTest(args);
        while (true) {
            try {
                Thread.sleep(3000L);
            } catch (Exception e) {
            }
            test.debugComputeMeasures(new Hashtable(), true);
        }

    }

}
