/*
 * Reports background-flush activity for a Mongo server as deltas between polls. After
 * collectMetrics, computeMeasures reads the version and storage engine until both are known. On
 * each later poll it compares the five-entry "backgroundFlushing" list with the one kept from the
 * previous poll. From these it reports the flush count delta, the flush rate, the average
 * milliseconds per flush and the last flush time. Servers at version 3 or later with an engine
 * other than MMAPv1 produce no measures, only a periodic log. getDoubleValue maps bad input to 0,
 * and getDiff maps a dropped counter to -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This script will measures Time spent by background flushing for Mongo Systems.
 */

public class MongoBgFlushingTest extends MongoDbBaseTest {

    /**
     * Baseline from the previous poll; the first qualifying poll only fills it, so measures start
     * on the second.
     */
    private ArrayList prevFlushingList = new ArrayList();

    /**
     * Stays true until the version and, for version 3 or later, the engine are read, so those
     * reads repeat on each poll until they succeed.
     */
    private boolean isFirstTime = true;

    private String engineType = "";

    private double versionNumber = 1.0;

    /**
     * Throttles the unsupported-engine log, which fires only when the counter is 0 or above 3.
     */
    private int msgLogCounter = 0;

    /**
     * Constructor
     *
     * @param  args Arguments passed to the measurement task
     */

    public MongoBgFlushingTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * This method is used to compute measures.
     *
     * @param  measureList The list of Measure Object
     */
    public void computeMeasures(Hashtable measureList) {
        try {

            collectMetrics ();
            Hashtable rdHash = getData ();

            if (rdHash == null || rdHash.size() == 0) {
                return;
            }
            if (isFirstTime) {
                if (!rdHash.containsKey("version")) {
                    isFirstTime = true;
                    return;
                }
                String temp = "";
                String versionTemp = (String) rdHash.get("version");
                engineType = (String) rdHash.get("storageEngine");
                if (versionTemp != null && versionTemp.length() > 0) {
                    // Keeps the text up to the last dot, so "3.6.8" gives "3.6" and 3.6. A version
                    // with no dot makes substring throw; the outer catch absorbs it and
                    // isFirstTime stays true.
                    temp = versionTemp.substring(0,versionTemp.lastIndexOf("."));
                    try {
                        versionNumber = Double.parseDouble(temp);
                    } catch (Exception e) {
                        isFirstTime = true;
                        return;
                    }
                }
                // A 3 or later server without a storageEngine entry has no engine known yet, so the
                // read is retried on the next poll.
                if (versionNumber >= 3 && engineType == null) {
                    isFirstTime = true;
                    return;
                }
                isFirstTime = false;
            }
            // Below version 3 this check is skipped, so a null engine there never reaches
            // equalsIgnoreCase.
            if (versionNumber >= 3 && !engineType.equalsIgnoreCase("MMAPv1")) {
                // A counter of 0 logs and becomes 1; polls at 1, 2 and 3 stay silent; at 4 it logs
                // again and restarts at 1, so one message per four skipped polls.
                if (msgLogCounter > 3 || msgLogCounter == 0) {
                    logToErrorFile("INFO :",entity+" support for Mongo Database MMAPv1 storage engine type only ",
                                   "targetHost:" + targetHost + " reportingName :"+reportingName);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
                return;
            }
            ArrayList bgFlushingList = (ArrayList) rdHash.get("backgroundFlushing");
            System.out.println(entity+"bgFlushingList::"+bgFlushingList);

            if (bgFlushingList != null &&  bgFlushingList.size() == 5) {

                if (prevFlushingList != null && prevFlushingList.size() > 0) {
                    double flushesval = getDoubleValue((String) bgFlushingList.get(0)); // gives background Flushes (.backgroundFlushing.flushes)
                    double tms = getDoubleValue((String) bgFlushingList.get(1)); // gives background Flushes (.backgroundFlushing.total_ms)
                    // Index 3 is reported as read; indexes 2 and 4 feed no measure here.
                    double lms = getDoubleValue((String) bgFlushingList.get(3)); // gives background Flushes (.backgroundFlushing.last_ms)

                    double pflushesval = getDoubleValue((String) prevFlushingList.get(0)); // gives background Flushes (.backgroundFlushing.flushes)
                    double ptms = getDoubleValue((String) prevFlushingList.get(1)); // gives background Flushes (.backgroundFlushing.total_ms)

                    double diff = getDiff(flushesval, pflushesval) ;
                    double diffValuem = getDiff(tms,ptms) ;
                    double bgavg = 0;
                    // Average time per flush, e.g. 500 ms over 10 flushes gives 50. With no new
                    // flushes, or -5 after a counter drop, it stays 0.
                    if (diff > 0 ) {
                        bgavg = diffValuem/diff;
                    }
                    double abgflushrt = -5;
                    // Flushes per interval unit, e.g. 10 flushes over 300 gives about 0.033;
                    // without a positive interval the rate is -5.
                    if (timeSinceLastTest > 0) {
                         abgflushrt = diff / timeSinceLastTest;
                    }

                    ArrayList measureList1= new ArrayList();
                    measureList1.add(new Double(diff));
                    measureList1.add(new Double(abgflushrt));
                    measureList1.add(new Double(bgavg));
                    measureList1.add(new Double(lms));

                    System.out.println("MongoBgFlushingTest"+" reportingName::"+reportingName+"  measureList::"+measureList1);

                    addNewMeasure(measureList1);
                }
                // Keeps this list object as the baseline for the next poll.
                prevFlushingList = bgFlushingList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private double getDoubleValue(String val) {
        // Null or unparsable text yields 0 after printing the stack trace, so getDiff treats it as
        // a zero counter.
        double returnVal = 0;
        try {
            returnVal = Double.parseDouble(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
    }

    public double getDiff (double sumValue1, double sumValue) {
        double usage = 0;
        // Both values must be non-negative, otherwise 0 is returned. A current value below the
        // previous one, as after a counter reset, gives -5.
        if (sumValue1 >= 0 &&  sumValue >= 0 ) {
            usage = sumValue1 - sumValue;
            if (usage < 0 ) {
                usage = -5;
            }
        }
        return usage;
    }

    /**
     * Main entry point for MongoBgFlushingTest class.
     *
     * @param args Input arguments
     *
     */

    public static void main (String[] args) {

        MongoBgFlushingTest dsTest = new MongoBgFlushingTest(args);
        Hashtable measureList = new Hashtable();
        dsTest.computeMeasures(measureList);
    }
}
