/*
 * Reports, for every instance of a publishing-cache performance object, the hit ratio and the
 * change in object discards since the previous call. Each discards reading is stored per instance
 * in preHashtable, and the next call reports the current reading minus the stored one. Instances
 * are discovered and read locally or, when meAgentless and isPerfmon are set, against targetHost.
 * stopTest clears both the reader and the stored readings, so the first call after a stop reports
 * -5.0 for every discard delta.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MossPubTest extends GenericTest {
    private static final String object = "SharePoint Publishing Cache";

    private static final String[] counters = { "Publishing cache hit ratio",
            "Total object discards" };
    private EgJNIUtil egPerfUtil = null;
    /**
     * Last discards reading per instance name; it is created on first use and cleared by stopTest,
     * which runs on every failed step.
     */
    private Hashtable preHashtable = null;

    public MossPubTest(String[] args) {
        super(args);
        setMeasureCount(2);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hashtable) {
        try {
            double[][] counterValues = (double[][]) null;
            String[] instances = null;
            if (!meAgentless) {
                instances = EgJNIUtil.discoverInstances(object);
                if (instances == null || instances.length == 0) {
                    stopTest();
                    return;
                }
                if (egPerfUtil == null)
                    egPerfUtil = new EgJNIUtil();
                counterValues = egPerfUtil.getCounterValue(object,
                        instances, counters);
            } else if (isPerfmon == true) {
                checkNbt();
                if (nbtName == null) {
                    System.out.println("Failed to get NbtName for "
                            + targetHost);
                    stopTest();
                    return;
                }
                instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,
                        targetHost);
                if (instances == null || instances.length == 0) {
                    stopTest();
                    return;
                }
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                counterValues = egPerfUtil.getCounterValue(object,
                        instances, counters, targetHost, "perfmon");
            }
            if (counterValues == null) {
                stopTest();
                return;
            }
            int i = counterValues.length;
            for (int j = 0; j < i; j++) {
                String instance = instances[j];
                ArrayList measures = new ArrayList();
                // -1 marks that there is no earlier reading; any negative previous value turns the
                // delta below into -5.0.
                double previousDiscards = -1.0D;
                double discardDelta = -5.0D;
                double hitRatio = -5.0D;
                double discards = -5.0D;
                if (preHashtable == null) {
                    preHashtable = new Hashtable();
                }
                // previous discards value for this instance, used to compute the delta
                if ((preHashtable != null) && preHashtable.size() > 0
                        && preHashtable.containsKey(instance)) {
                    previousDiscards = ((Double) (preHashtable.get(instance))).doubleValue();
                }
                // Here zero is replaced as well, so a hit ratio of 0 is reported as -5.0, while
                // for discards only negatives are replaced.
                hitRatio = counterValues[j][0] <= 0.0D ? -5.0D
                        : counterValues[j][0];
                discards = counterValues[j][1] < 0.0D ? -5.0D : counterValues[j][1];
                // The reading is stored before the delta is computed, even when it is -5.0, so
                // after a negative reading the next call's delta is also -5.0.
                preHashtable.put(instance, new Double(discards));
                // Example: a stored 10 and a current 14 give 4; a drop from 14 to 3 is reported as
                // -11; a first reading, or a negative timeSinceLastTest, gives -5.0.
                if (timeSinceLastTest < 0.0D || previousDiscards < 0.0D) {
                    discardDelta = -5.0D;
                } else {
                    discardDelta = discards - previousDiscards;
                }
                measures.add(new Double(hitRatio));
                measures.add(new Double(discardDelta));
                addNewMeasure(instance, measures);
            }
        } catch (Exception ex) {

            // Failures are only printed; readings stored for earlier instances in this call are
            // kept.
            System.out
                    .println("Exception occured while MossPubTest compute measure calling "
                            + ex);
        }
    }

    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();
        egPerfUtil = null;
        preHashtable = null;
    }

    /**
     * Runs one measurement with the command-line arguments; the table argument is never read.
     */
    public static void main(String[] args) {
        MossPubTest perfTest = new MossPubTest(args);
        Hashtable serviceMeasures = new Hashtable();
        perfTest.computeMeasures(serviceMeasures);
    }
}
