/*
 * Collects five search-indexer counters for every instance of one of two performance objects and
 * reports one measure row per instance, keyed by instance name. Each call first discovers
 * instances. When no name is cached it probes object1 and then object2, and it caches whichever
 * returned instances. All counters for all instances are then read in one call, either locally or,
 * when meAgentless and isPerfmon are set, against targetHost after nbtName is resolved. An empty
 * discovery or a null read clears object and stops the reader, so the next call probes afresh.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This class is responsible for computing (1) queries failed (2) queries succeeded
 * (3) total number of queries made (4) no. of documents filtered (5) total index size
 * of each individual index
 *
 */
public class MossIndexTest extends GenericTest {
    /**
     * The failure paths below clear this before calling stopTest, which itself leaves it
     * unchanged.
     */
    private String object = null;

    private static final String object1 = "Office Server Search Indexer Catalogs";

    /**
     * Both objects are read with this one list, so value positions 0 to 4 mean the same thing
     * whichever object was found.
     */
    private static final String[] counters = { "Queries Failed",
            "Queries Succeeded", "Queries", "Documents Filtered", "Index Size" };

	private static final String object2 = "SharePoint Foundation Search Indexer Plugin";

    private EgJNIUtil egPerfUtil = null;

    public MossIndexTest(String[] args) {
        super(args);
        setMeasureCount(5);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hashtable) {
        try {
            // Rows of this array line up with instances by index, one row per instance and
            // one column per counter.
            double[][] counterValues = (double[][]) null;
            String[] instances = null;
            if (!meAgentless) {

                // Instances are rediscovered on every call even when object is cached, so the set
                // of rows follows the indexes present at that moment.
                if (object != null) {
                    instances = EgJNIUtil.discoverInstances(object);
                } else {
                    instances = EgJNIUtil.discoverInstances(object1);
                    if (instances == null || instances.length == 0) {
						instances = EgJNIUtil.discoverInstances(object2);
						if (instances != null && instances.length > 0) {
							object = object2;
                        }
                    } else {
                        object = object1;
                    }
                }
                // Also covers the case where object2 returned nothing too, in which object is
                // still null.
                if (instances == null || instances.length == 0) {
                    object = null;
                    stopTest();
                    return;
                }
                // The reader is built only after discovery succeeds, so a host without either
                // object never gets one.
                if (egPerfUtil == null)
                    egPerfUtil = new EgJNIUtil();
                counterValues = egPerfUtil.getCounterValue(object,
                        instances, counters);
            } else if (isPerfmon == true) {
                checkNbt();
                if (nbtName == null) {
                    System.out.println("Failed to get NbtName for "
                            + targetHost);
                    // Unlike the other failure paths, this one keeps object, so a cached name
                    // survives a failed nbtName lookup.
                    stopTest();
                    return;
                }
                if (object != null) {
                    instances = EgJNIUtil.discoverPdhInstancesWithTotal(
                            object, targetHost);
                } else {
                    instances = EgJNIUtil.discoverPdhInstancesWithTotal(
                            object1, targetHost);
                    if (instances == null || instances.length <= 0) {
						instances = EgJNIUtil.discoverPdhInstancesWithTotal(object2, targetHost);
						if (instances != null && instances.length > 0) {
                            object = object2;
                        }
                    } else {
                        object = object1;
                    }
                }
                if (instances == null || instances.length == 0) {
                    object = null;
                    stopTest();
                    return;
                }
                if (egPerfUtil == null) {
                    // Called only when a new reader is about to be built.
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                counterValues = egPerfUtil.getCounterValue(object,
                        instances, counters, targetHost, "perfmon");
            }
            // Also reached when neither branch ran, that is when meAgentless is true and isPerfmon
            // is false.
            if (counterValues == null) {
                object = null;
                stopTest();
                return;
            }

            // Loops over the rows of the value array; instances must be at least as long, or
            // the lookup throws.
            int i = counterValues.length;
            for (int j = 0; j < i; j++) {
                String instance = instances[j];
                ArrayList measures = new ArrayList();
                // Each cell is checked on its own, and negatives become -5.0: a row [3, -1, 10, 0,
                // 2048] is reported as [3, -5.0, 10, 0, 2048].
                double queriesFailed = counterValues[j][0] < 0.0D ? -5.0D
                        : counterValues[j][0];
                double queriesSucceeded = counterValues[j][1] < 0.0D ? -5.0D
                        : counterValues[j][1];
                double queries = counterValues[j][2] < 0.0D ? -5.0D
                        : counterValues[j][2];
                double documentsFiltered = counterValues[j][3] < 0.0D ? -5.0D
                        : counterValues[j][3];
                double indexSize = counterValues[j][4] < 0.0D ? -5.0D
                        : counterValues[j][4];
                measures.add(new Double(queriesFailed));
                measures.add(new Double(queriesSucceeded));
                measures.add(new Double(queries));
                measures.add(new Double(documentsFiltered));
                measures.add(new Double(indexSize));
                // Each instance gets its own row, so a call that finds two indexes adds two rows.
                addNewMeasure(instance, measures);
            }
        } catch (Exception ex) {

            // Failures are only printed; rows already added before the failure stay, and object
            // and the reader are kept.
            System.out
                    .println("Exception occured while MossIndexTest compute measure calling "
                            + ex);
        }
    }

    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();
        egPerfUtil = null;
    }

    /**
     * Runs one measurement with the command-line arguments; the table argument is never read.
     */
    public static void main(String[] args) {
        MossIndexTest perfTest = new MossIndexTest(args);
        Hashtable serviceMeasures = new Hashtable();
        perfTest.computeMeasures(serviceMeasures);
    }
}
