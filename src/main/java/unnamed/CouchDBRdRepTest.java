package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Monitors and collects CouchDB read repair metrics as measured by the tool.
 * It compares current and previous data snapshots to report differences and totals.
 */
public class CouchDBRdRepTest extends CouchDBBase {

    // List storing previous snapshot of read repair metrics (two double values)
    ArrayList prevList = new ArrayList();

    public CouchDBRdRepTest(String args[]) {
        super(args);
    }

    /**
     * Main method to compute read repair measures for CouchDB.
     * It collects current metrics, compares them with the previous snapshot,
     * computes differences and total repairs, and adds these as new measures.
     *
     * @param metrics       Hashtable passed by the tool containing metric data (unused directly here).
     * @param isDebugRun    If true, skips adding measures (used for debugging/testing).
     */
    public void debugComputeMeasures(Hashtable metrics, boolean isDebugRun) {
        String mName = "[debugComputeMeasures] ";

        try {
            printOut("reportingName :"+reportingName +"targetHost :"+ targetHost +"portNo :"+ portNo );

            // Collect current CouchDB metrics from the tool
            collectCouchDbMetrics();

            Hashtable headerHash = new Hashtable();
            Hashtable statusHash = new Hashtable();

            // Retrieve collected data for current server
            Hashtable metricHash = getData(reportingName+":"+ targetHost +":"+ portNo);
            printOut(mName + "metricHash :"+ metricHash);

            ArrayList repRepList = new ArrayList();
            ArrayList currList = new ArrayList();

            // If no data returned, add default negative measures and return
            if (metricHash == null) {
                ArrayList mes1 = new ArrayList();
                for (int i = 0; i < measureCount; i++) {
                    mes1.add(new Double(-1));
                }
                addNewMeasure(mes1);

                putErrorMessageToLogfile(mName + " Data from getData() is null");
                return;
            }

            // A non-null but empty hash adds no measures, and prevList is then cleared below.
            if (metricHash != null && metricHash.size() > 0) {
                // Extract Status_Metrics hash from metricHash if available
                if (metricHash.containsKey("Status_Metrics")) {
                    statusHash = (Hashtable) metricHash.get("Status_Metrics");
                    if (statusHash != null && statusHash.size() > 0) {
                        if (statusHash.containsKey("DB_Read_Repair_Metrics")) {
                            // Get read repair metrics list from status hash
                            repRepList = (ArrayList) statusHash.get("DB_Read_Repair_Metrics");
                        }
                    }
                }

                // Extract first two double values representing repair metrics
                if (repRepList != null && repRepList.size() > 0) {
                    double d0 = ((Double) repRepList.get(0)).doubleValue();
                    double attempt = ((Double) repRepList.get(1)).doubleValue();

                    currList.add(new Double(d0));
                    currList.add(new Double(attempt));
                }
            }
            printOut(" currList :" + currList);
            printOut(" prevList :" + prevList);

            // Compare current and previous lists if both are valid
            if (currList != null && currList.size() > 0) {
                // The first run with data only stores the baseline and adds no measures.
                if (prevList != null && prevList.size() > 0) {
                    double pd0 = ((Double) prevList.get(0)).doubleValue();
                    double pattempt = ((Double) prevList.get(1)).doubleValue();

                    double cd0 = ((Double) currList.get(0)).doubleValue();
                    double cattempt = ((Double) currList.get(1)).doubleValue();

                    // Calculate differences for each metric
                    double f1 = getDiff(cd0, pd0);
                    double f2 = getDiff(cattempt, pattempt);

                    // Sum the differences
                    double total = 0;
                    // Only positive differences add to the total. For example, f1 = 4 and f2 = -2
                    // give a total of 4.
                    if (f1 > 0) {
                        total += f1;
                    }
                    if (f2 > 0) {
                        total += f2;
                    }

                    ArrayList perfList = new ArrayList();
                    perfList.add(new Double(f1));
                    perfList.add(new Double(f2));
                    perfList.add(new Double(total)); // Total repairs since last check

                    if (!isDebugRun) {
                        addNewMeasure(perfList);
                    }
                    printOut(mName + " measurelist " + perfList);
                }
            }

            // Update prevList with currList for next comparison
            prevList = (ArrayList) currList.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
            putErrorMessageToLogfile(mName+" Exception while uploading "+
                                 "targetHost:"+ reportingName +":"+ targetHost +":"+ portNo +
                                     ex.toString());
        }
    }

    // ---------- EgTest Overriding ----------
    @Override
    public void computeMeasures(Hashtable debugMetrics) {
        debugComputeMeasures(debugMetrics, false /* debugRun */);
    }

    public static void main(String args[]) {
        CouchDBRdRepTest tst = new CouchDBRdRepTest(args);
        int i = 0;
        while (true) {
            i++;
            try {
                // This is a stand-alone loop that polls every 3 seconds in debug mode.
                Thread.sleep(3 * 1000);
            } catch (Exception e) {}

            tst.debugComputeMeasures(new Hashtable(), true /* DebugRun */);
        }
    }
}
