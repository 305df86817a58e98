/*
 * Reads two counters, active requests and requests per second, from whichever of two performance
 * object names the host exposes, and reports them as one unkeyed measure row per call.
 * computeMeasures reads through the egPerfUtil reader either locally (meAgentless false) or, when
 * meAgentless and isPerfmon are both set, against targetHost after nbtName is resolved. The first
 * object name that returns values is cached in object, so later calls skip the probe. stopTest
 * drops the reader, and the next call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MossExSerTest extends GenericTest {
    private static final String oldobject = "Excel Services Web Front End";
    private static final String newobject = "Excel Services Application Web Front End";

    /**
     * Name that last returned values, or null until a probe succeeds; stopTest leaves it set, so
     * after a stop the next call still queries that name directly.
     */
    private String object = null;

    /**
     * The order here fixes the order of the returned values: index 0 is read as active requests
     * and index 1 as requests per second.
     */
    private static final String[] counters = { "Active Requests", "Requests per second" };
    private EgJNIUtil egPerfUtil = null;

    public MossExSerTest(String[] args) {
        super(args);
        // Matches the two values added to each row below.
        setMeasureCount(2);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hashtable) {
        try {
            ArrayList measures = null;
            double[] counterValues = null;
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                if (object != null) {
                    counterValues = egPerfUtil.getCounterValue(object,
                            counters);
                } else {
                    // try the older object name first, then the newer one
                    counterValues = egPerfUtil.getCounterValue(oldobject,
                            counters);
                    // Only a non-null result is cached; if both names return null, object stays
                    // null and the next call probes again.
                    if (counterValues == null) {
                        counterValues = egPerfUtil.getCounterValue(newobject,
                                counters);
                        if (counterValues != null)
                            object = newobject;
                    } else {
                        object = oldobject;
                    }
                }
            } else if (isPerfmon) {
                checkNbt();
                if (nbtName == null) {
                    System.out.println("Failed to get NbtName for "
                            + targetHost);
                    stopTest();
                    return;
                }
                if (egPerfUtil == null) {
                    // Called only when a new reader is about to be built, not on every call.
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                if (object != null) {
                    counterValues = egPerfUtil.getCounterValue(object, counters,
                            targetHost, "perfmon");
                } else {
                    counterValues = egPerfUtil.getCounterValue(oldobject,
                            counters, targetHost, "perfmon");
                    if (counterValues == null) {
                        counterValues = egPerfUtil.getCounterValue(newobject,
                                counters, targetHost, "perfmon");
                        if (counterValues != null)
                            object = newobject;
                    } else {
                        object = oldobject;
                    }
                }
            }
            // Also reached when meAgentless is true and isPerfmon is false, since neither branch
            // ran.
            if (counterValues == null) {
                stopTest();
                return;
            }
            // Negative readings become -5.0, so -1 is reported as -5.0 while 0 stays 0.
            double activeRequests = counterValues[0] < 0.0D ? -5.0D : counterValues[0];// active requests
            double requestsPerSecond = counterValues[1] < 0.0D ? -5.0D : counterValues[1];// requests per second

            measures = new ArrayList();
            measures.add(new Double(activeRequests));
            measures.add(new Double(requestsPerSecond));
            addNewMeasure(measures);
            System.out.println("MossExSerTest aList ======> : " + measures);
        } // try
        catch (Exception exception) {
            // Failures are only printed; no row is added and the reader is kept for the next call.
            System.out
                    .println("Exception occured while MossExSerTest compute measures calling : "
                            + exception);
        }
    }

    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();
        egPerfUtil = null;
    }

    /**
     * Runs one measurement with the command-line arguments; computeMeasures never reads the table
     * passed in.
     */
    public static void main(String[] args) {
        MossExSerTest perfTest = new MossExSerTest(args);
        Hashtable serviceMeasures = new Hashtable();
        perfTest.computeMeasures(serviceMeasures);
    }
}
