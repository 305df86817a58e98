/*
 * Reads three chart-image and request-time counters from one of two performance objects, each with
 * its own counter names, and reports them as one unkeyed measure row per call. The first object
 * whose read returns a non-empty array is cached in object, together with its counters array, and
 * that pair is used for later reads. The reader egPerfUtil is created lazily, either locally or,
 * when meAgentless and isPerfmon are set, against targetHost after nbtName is resolved. A null
 * read, a failed nbtName lookup and stopTest all clear object, so the next call probes both names
 * again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MossExWebTest extends GenericTest {
    private String object = null;
    /**
     * Set only together with object, because the two objects use different counter names, for
     * example "Request Time" against "Excel Web Access Request Time".
     */
    private String[] counters = null;

	private static final String object1 = "Excel Web Access";

	private static final String[] counters1 = { "Average Chart Image Request Time", "Chart Image Requests per second", "Excel Web Access Request Time"};

    private static final String object2 = "Excel Services Application Browser";

	private static final String[] counters2 = { "Average Chart Image Request Time", "Chart Image Requests per Second", "Request Time" };

    private EgJNIUtil egPerfUtil = null;

    public MossExWebTest(String[] args) {
        super(args);
        setMeasureCount(3);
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
                    counterValues = egPerfUtil.getCounterValue(object1,
                            counters1);
                    // An empty array counts as failure here as well as null, so either one sends
                    // the probe on to object2.
                    if (counterValues == null || counterValues.length == 0) {
						counterValues = egPerfUtil.getCounterValue(object2, counters2);
						// If object2 also returns nothing, object and counters stay null and the
						// whole probe repeats on the next call.
						if (counterValues != null && counterValues.length > 0) {
							object = object2;
                            counters = counters2;
                        }
                    } else {
                        object = object1;
                        counters = counters1;
                    }
                }
            } else if (isPerfmon) {
                checkNbt();
                if (nbtName == null) {
                    System.out.println("Failed to get NbtName for "
                            + targetHost);
                    object = null;
                    stopTest();
                    return;
                }
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                if (object != null) {
                    counterValues = egPerfUtil.getCounterValue(object, counters,
                            targetHost, "perfmon");
                } else {
                    counterValues = egPerfUtil.getCounterValue(object1,
                            counters1, targetHost, "perfmon");
                    if (counterValues == null || counterValues.length <= 0) {
						counterValues = egPerfUtil.getCounterValue(object2, counters2, targetHost, "perfmon");
						if (counterValues != null && counterValues.length > 0) {
                            object = object2;
                            counters = counters2;
                        }
                    } else {
                        object = object1;
                        counters = counters1;
                    }
                }
            }
            // Also reached when neither branch ran, that is when meAgentless is true and isPerfmon
            // is false.
            if (counterValues == null) {
                object = null;
                stopTest();
                return;
            }
            // Values are taken by position in the chosen counters array, and negatives become
            // -5.0: for example [-1, 2.5, 40] is reported as [-5.0, 2.5, 40].
            double avgChartImageRequestTime = counterValues[0] < 0.0D ? -5.0D : counterValues[0];
            double chartImageRequestRate = counterValues[1] < 0.0D ? -5.0D : counterValues[1];
            double requestTime = counterValues[2] < 0.0D ? -5.0D : counterValues[2];
            measures = new ArrayList();
            measures.add(new Double(avgChartImageRequestTime));// average chart image request time
            measures.add(new Double(chartImageRequestRate));// chart image requests per second
            measures.add(new Double(requestTime));// request time
            addNewMeasure(measures);
            System.out.println("MossExWebTest aList ======> : " + measures);
        } // try
        catch (Exception exception) {
            // Failures are only printed; the cached object, the counters and the reader are all
            // kept.
            System.out
                    .println("Exception occured while MossExWebTest compute measures calling: "
                            + exception);
        }
    }

    /**
     * Clears object so that the next call rediscovers which name the host provides; counters is
     * left as is and is replaced on the next successful probe.
     */
    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();
        object = null;
        egPerfUtil = null;
    }

    /**
     * Runs one measurement with the command-line arguments; the table argument is never read.
     */
    public static void main(String[] args) {
        MossExWebTest perfTest = new MossExWebTest(args);
        Hashtable serviceMeasures = new Hashtable();
        perfTest.computeMeasures(serviceMeasures);
    }
}
