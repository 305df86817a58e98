/*
 * Reads five crawl counters for every instance of a single fixed performance object and reports
 * one measure row per instance. Each call rediscovers instances and then reads all counters for
 * them at once. The read is done locally or, when meAgentless and isPerfmon are set, against
 * targetHost after nbtName is resolved. Instance names are cut at the first '~' before they are
 * used as row keys. The reader egPerfUtil is created on first use and dropped by stopTest whenever
 * a step comes back empty.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MossProjTest extends GenericTest {
    private static final String object = "Office Server Search Gatherer Projects";

	/**
	 * Position in this array fixes the column in each value row: 0 document add rate, 1 error
	 * rate, 2 incremental crawls, 3 retries, 4 waiting documents.
	 */
	private static final String[] counters = { "Document Add Rate", "Error Rate", "Incremental Crawls", "Retries", "Waiting Documents" };
    private EgJNIUtil egPerfUtil = null;

    public MossProjTest(String[] args) {
        super(args);
        setMeasureCount(5);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hashtable) {
        try {
            double[][] counterValues = (double[][]) null;
            String[] instances = null;
            if (!meAgentless) {
                // Discovery runs before the reader is created, so on a first failed call stopTest
                // finds no reader.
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
            // Also reached when meAgentless is true and isPerfmon is false, since neither branch
            // ran.
            if (counterValues == null) {
                stopTest();
                return;
            }
            // Rows are matched to instance names by position, so instances must be at least as
            // long as the value array.
            int i = counterValues.length;
            for (int j = 0; j < i; j++) {
                String instance = instances[j];
                // keep only the part of the instance name after the '~'
                if (instance != null && instance.indexOf("~") != -1)
                    instance = instance.substring(instance.indexOf("~") + 1);
                // Negatives become -5.0 in each column: a row [12, -1, 3, 0, 7] is reported as
                // [12, -5.0, 3, 0, 7].
                double documentAddRate = counterValues[j][0] < 0.0D ? -5.0D
                        : counterValues[j][0];
                double errorRate = counterValues[j][1] < 0.0D ? -5.0D
                        : counterValues[j][1];
                double incrementalCrawls = counterValues[j][2] < 0.0D ? -5.0D
                        : counterValues[j][2];
                double retries = counterValues[j][3] < 0.0D ? -5.0D
                        : counterValues[j][3];
                double waitingDocuments = counterValues[j][4] < 0.0D ? -5.0D
                        : counterValues[j][4];
                ArrayList measures = new ArrayList();
                measures.add(new Double(documentAddRate));
                measures.add(new Double(errorRate));
                measures.add(new Double(incrementalCrawls));
                measures.add(new Double(retries));
                measures.add(new Double(waitingDocuments));
                // Keyed by the shortened name, so two instances that differ only before the '~'
                // produce rows with the same key.
                addNewMeasure(instance, measures);
            }
        } catch (Exception ex) {

            // Failures are only printed; rows added before the failure stay and the reader is
            // kept.
            System.out
                    .println("Exception occured while MossProjTest compute measure calling "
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
        MossProjTest perfTest = new MossProjTest(args);
        Hashtable serviceMeasures = new Hashtable();
        perfTest.computeMeasures(serviceMeasures);
    }
}
