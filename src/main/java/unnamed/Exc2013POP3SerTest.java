/*
 * Collects POP3 counters for each discovered instance. It reads them locally through the native
 * helper or, when agentless with perfmon, through the target's NetBIOS name for both discovery and
 * reading. Each run rediscovers the instances and reads a matrix with one row per instance and one
 * column per counter. Negative readings are clamped to -5, the three time counters are scaled, and
 * one measure list is reported per instance. When no name, instance or value is found, stopTest
 * releases the helper and the run reports nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013POP3SerTest extends GenericTest {

    private EgJNIUtil egPerfUtil = null;
    /**
     * Refreshed on each run, and the rows of the counter matrix follow this order.
     */
    private String instances[] = null;

    private final static String object = "MSExchangePop3";
    private final static String counters[] = { "Active SSL Connections", "Average Command Processing Time (milliseconds)",
            "Average LDAP Latency", "Average RPC Latency", "Connections Current", "Connections Rate" };

    public Exc2013POP3SerTest(String params[]) {
        super(params);
        this.setMeasureCount(this.measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable pInputProps) {
        try {
            double[][] counterValues = null;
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
                        stopTest();
                        return;
                    }
                    if (egPerfUtil == null) {
                        EgJNIUtil.isHostAvailable(nbtName);
                        // Need to do it only once
                        egPerfUtil = new EgJNIUtil();
                    }
                    // Discovery here and the read below both address the host by nbtName.
                    instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
                    if (instances == null || instances.length == 0) {
                        stopTest();
                        return;
                    }
                    counterValues = egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");
                }
            }

            if (counterValues == null || counterValues.length == 0) {
                stopTest();
                return;
            }

            // Row i belongs to instances[i]. If the matrix has fewer rows, the index throws into
            // the catch below, and measures already added for earlier instances remain.
            for (int i = 0; i < instances.length; i++) {
                ArrayList measuresList = new ArrayList();
                for (int cnt = 0; cnt < counters.length; cnt++) {
                    // A negative reading means the counter could not be read, and it is reported
                    // as -5.
                    double counterReading = counterValues[i][cnt] < 0 ? -5 : counterValues[i][cnt];
                    // The three latency and processing-time counters are divided by 1000, so 1500
                    // becomes 1.5. A -5 reading stays -5.
                    if ((cnt == 1 || cnt == 2 || cnt == 3) && counterReading >= 0) {
                        counterReading = counterReading / 1000;
                    }

                    measuresList.add(new Double(counterReading));
                }
                // The instance name is passed as it is, with no trimming or renaming.
                addNewMeasure(instances[i], measuresList);
            }
        } catch (Exception e) {
            System.out.println("Exception occured while [Exc2013POP3SerTest] compute measures calling : " + e.getMessage());
            e.printStackTrace(System.err);
        }
    }

    /**
     * Clears the helper so the next computeMeasures creates a new one, and the agentless path then
     * checks the host again.
     */
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }
}
