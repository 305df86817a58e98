/*
 * Collects four search-schema counters for every instance of one of two performance objects and
 * reports one measure row per instance, keyed by instance name. Each call discovers instances, and
 * when no name is cached it probes object1 before object2, caching whichever returns instances.
 * All counters are then read for all instances at once, locally or, when meAgentless and isPerfmon
 * are set, against targetHost after nbtName is resolved. Every failure path clears object and
 * stops the reader, and stopTest clears object as well, so the next call always starts with a
 * fresh probe.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MossSchemaTest extends GenericTest {
    /**
     * Cached object name, cleared on every failure path and by stopTest.
     */
    private String object = null;

    private static final String object1 = "Office Server Search Schema Plugin";

	private static final String object2 = "SharePoint Foundation Search Schema Plugin";

    /**
     * Used for both objects; positions 0 to 3 are aliases mapped, duplicate aliases, refresh count
     * and error documents.
     */
    private static final String[] counters = { "Aliases Mapped",
            "Duplicate aliases", "Refresh count", "Error documents" };

    private EgJNIUtil egPerfUtil = null;

    public MossSchemaTest(String[] args) {
        super(args);
        setMeasureCount(4);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hashtable) {
        try {
            double[][] counterValues = (double[][]) null;
            String[] instances = null;
            if (!meAgentless) {

                // Instances are rediscovered on every call even when object is cached, so rows
                // follow the instances present at that moment.
                if (object != null) {
                    instances = EgJNIUtil.discoverInstances(object);
                } else {
                    instances = EgJNIUtil.discoverInstances(object1);
                    if (instances == null || instances.length <= 0) {
						instances = EgJNIUtil.discoverInstances(object2);
						if (instances != null && instances.length > 0) {
							object = object2;
                        }
                    } else {
                        object = object1;
                    }
                }
                // Also covers object2 returning nothing, in which case object is still null.
                if (instances == null || instances.length == 0) {
                    object = null;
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
                    object = null;
                    stopTest();
                    return;
                }
                if (object != null) {
                    instances = EgJNIUtil.discoverPdhInstancesWithTotal(
                            object, targetHost);
                } else {
                    instances = EgJNIUtil.discoverPdhInstancesWithTotal(
                            object1, targetHost);
                    // The order of the checks differs from the branch above, but the result is the
                    // same: object1 is kept only if it returns instances, and object2 is tried
                    // otherwise.
                    if (instances != null && instances.length > 0)
                        object = object1;
                    else {
						instances = EgJNIUtil.discoverPdhInstancesWithTotal(object2, targetHost);
						if (instances != null && instances.length > 0)
							object = object2;
                    }
                }
                if (instances == null || instances.length == 0) {
                    object = null;
                    stopTest();
                    return;
                }
                // isHostAvailable is called only when a new reader is about to be built.
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                counterValues = egPerfUtil.getCounterValue(object,
                        instances, counters, targetHost, "perfmon");
            }
            // Also reached when meAgentless is true and isPerfmon is false, since neither branch
            // ran.
            if (counterValues == null) {
                object = null;
                stopTest();
                return;
            }

            // Rows are matched to instance names by index; instances must be at least as long
            // as the value array.
            int i = counterValues.length;
            for (int j = 0; j < i; j++) {
                String instance = instances[j];
                ArrayList measures = new ArrayList();
                // Negatives become -5.0 in each column: a row [40, -2, 5, 0] is reported as [40,
                // -5.0, 5, 0].
                double aliasesMapped = counterValues[j][0] < 0.0D ? -5.0D
                        : counterValues[j][0];
                double duplicateAliases = counterValues[j][1] < 0.0D ? -5.0D
                        : counterValues[j][1];
                double refreshCount = counterValues[j][2] < 0.0D ? -5.0D
                        : counterValues[j][2];
                double errorDocuments = counterValues[j][3] < 0.0D ? -5.0D
                        : counterValues[j][3];

                measures.add(new Double(aliasesMapped));
                measures.add(new Double(duplicateAliases));
                measures.add(new Double(refreshCount));
                measures.add(new Double(errorDocuments));

                // One row per instance, so two discovered instances add two rows.
                addNewMeasure(instance, measures);
            }
        } catch (Exception ex) {

            // Failures are only printed; rows added before the failure stay, and object and the
            // reader are kept.
            System.out
                    .println("Exception occured while MossSchemaTest compute measure calling "
                            + ex);
        }
    }

    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();
        egPerfUtil = null;
        object = null;
    }

    /**
     * Runs one measurement with the command-line arguments; the table argument is never read.
     */
    public static void main(String[] args) {
        MossSchemaTest perfTest = new MossSchemaTest(args);
        Hashtable serviceMeasures = new Hashtable();
        perfTest.computeMeasures(serviceMeasures);
    }
}
