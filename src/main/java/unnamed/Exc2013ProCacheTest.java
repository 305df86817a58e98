/*
 * Reports HTTP proxy cache counters for each instance, read locally or, when agentless with
 * perfmon, from the target host. Instances are rediscovered on each run and paired row by row with
 * the returned matrix. Blank names are skipped, and _total is reported as Summary. Size counters
 * are divided by 1024 before they are reported. A failure to resolve the name, find instances or
 * read values calls stopTest, so the helper is recreated on the next run.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013ProCacheTest extends GenericTest {

    private EgJNIUtil egPerfUtil = null;

    private final static String object = "MSExchange HttpProxy Cache";

    private final static String counters[] = { "AnchorMailbox to Database Cache Hit Rate",
            "AnchorMailbox to Database Cache Size", "AnchorMailbox to MailboxServer Cookie Hit Rate",
            "DatabaseGuid to MailboxServer Cache Hit Rate", "DatabaseGuid to MailboxServer Cache Refreshing Queue Length",
            "DatabaseGuid to MailboxServer Cache Size", "FBAModule Key Cache Hits Rate", "FBAModule Key Cache Size",
            "Overall Cache Effectiveness (% of requests)" };

    public Exc2013ProCacheTest(String params[]) {
        super(params);
        this.setMeasureCount(this.measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable pInputProps) {
        try {
            double[][] counterValues = null;
            // Local to each run, so row indexes always match this run's discovery.
            String[] instances = null;
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                instances = EgJNIUtil.discoverInstances(object);

                if (instances == null || instances.length == 0) {
                    stopTest();
                    return;
                }
                counterValues = egPerfUtil.getCounterValue(object, instances, counters);
            } else { // Agentless Test
                if (isPerfmon) {
                    checkNbt();
                    if (nbtName == null || nbtName.length() == 0) {
                        System.out.println("[Exc2013ProCacheTest] Failed to get NbtName for : " + targetHost);
                        stopTest();
                        return;
                    }
                    if (egPerfUtil == null) {
                        EgJNIUtil.isHostAvailable(nbtName);
                        // Need to do it only once
                        egPerfUtil = new EgJNIUtil();
                    }

                    // Agentless discovery and reading use targetHost, while nbtName only gates the
                    // run and the availability check.
                    instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
                    if (instances == null || instances.length == 0) {
                        stopTest();
                        return;
                    }
                    counterValues = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
                }
            }
            if (counterValues == null) {
                stopTest();
                return;
            }
            for (int i = 0; i < instances.length; i++) {
                String curInstance = instances[i];
                // The row is skipped along with its index, so later instances keep their matching
                // rows.
                if (curInstance == null || curInstance.length() == 0 || curInstance.trim().equals("")) {
                    continue;
                }
                curInstance = curInstance.trim();
                // The match ignores case, so _Total and _TOTAL are renamed too.
                if (curInstance.equalsIgnoreCase("_total")) {
                    curInstance = "Summary";
                }
                ArrayList measuresList = new ArrayList();
                // The bound is numOutputFields rather than counters.length, so each row must hold
                // at least that many columns.
                for (int cnt = 0; cnt < this.numOutputFields; cnt++) {
                    double counterReading = counterValues[i][cnt] < 0 ? -5 : counterValues[i][cnt];
                    // These are the three Size counters; for example, 2048 becomes 2.
                    if (cnt == 1 || cnt == 5 || cnt == 7) {
                        counterReading = counterReading / 1024;
                    }
                    measuresList.add(new Double(counterReading));
                }
                // An exception for one instance ends the loop, but measures already added for
                // earlier instances are kept.
                addNewMeasure(curInstance, measuresList);
            }
        } catch (Exception e) {
            System.out.println("Exception occured while [Exc2013ProCacheTest] compute measures calling : " + e.getMessage());
            e.printStackTrace(System.err);
        }
    }

    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }
}
