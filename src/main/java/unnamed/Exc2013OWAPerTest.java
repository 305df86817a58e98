/*
 * Reads a fixed set of OWA performance counters on each run, either locally through the native
 * helper or, when agentless with perfmon, from the target host after its NetBIOS name is resolved.
 * computeMeasures turns negative readings into -5 and then compares them with the previous run's
 * list. A few cumulative counters are reported as the change since that run, and the two time
 * counters are scaled down by 1000. The last counter is not reported; it is stored in ddStr for
 * the detail class to upload. The first successful run only records a baseline, and stopTest
 * releases the helper so a later run recreates it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013OWAPerTest extends GenericTest {

    private EgJNIUtil egPerfUtil = null;
    /**
     * Holds "value~!~w3wp.exe~!~MSExchangeOWAAppPool" built from the last counter.
     * Exc2013OWAPerTest_DD reads it, and freeTest resets it.
     */
    public String ddStr = new String();

    /**
     * Holds the raw readings of the previous run, indexed like counters. Differencing needs it, so
     * nothing is reported until it holds a run.
     */
    private ArrayList previousList = new ArrayList();

    private final static String object = "MSExchange OWA";
    private final static String counters[] = { "Average Response Time", "Average Search Time", "Current Proxy Users",
            "Current Users", "Failed Requests/sec", "IM - Messages Received/sec", "IM - Messages Sent/sec",
            "IM - Sign-In Failure %", "IM - Sign-In Failures", "IM - Total Message Delivery Failures",
            "IM - Total Messages Received", "IM - Total Messages Sent", "IM - Users Currently Signed In",
            "Logons/sec", "Proxy User Requests/sec", "Request Time-Outs", "Requests/sec", "Current Unique Users",
            "PID" };

    public Exc2013OWAPerTest(String params[]) {
        super(params);
        this.setMeasureCount(this.measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable pInputProps) {
        ArrayList measuresList = new ArrayList();
        try {
            double[] counterValues = null;
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                // Returns one value per entry in counters, in the same order, and the index checks
                // below rely on that order.
                counterValues = egPerfUtil.getCounterValue(object, counters);
            } else { // Agentless Test
                if (isPerfmon) {
                    checkNbt();
                    if (nbtName == null || nbtName.length() == 0) {
                        System.out.println("[Exc2013OWAPerTest] Failed to get NbtName for : " + targetHost);
                        stopTest();
                        return;
                    }
                    if (egPerfUtil == null) {
                        EgJNIUtil.isHostAvailable(nbtName);
                        // Need to do it only once
                        egPerfUtil = new EgJNIUtil();
                    }
                    counterValues = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
                }
            }
            // Stays null when agentless without perfmon, as well as when a read fails, and either
            // case ends the run.
            if (counterValues == null) {
                stopTest();
                return;
            }
            for (int i = 0; i < counterValues.length; i++) {
                // A negative reading becomes -5, the error value that the rest of the method
                // passes through.
                double counterReading = counterValues[i] < 0 ? -5 : counterValues[i];
                measuresList.add(new Double(counterReading));
            }
        } catch (Exception e) {
            System.out.println("Exception occured while [Exc2013OWAPerTest] compute measures calling : " + e.getMessage());
            e.printStackTrace(System.err);
        }
        if (measuresList == null || measuresList.size() == 0) {
            return;
        }

        double errorReading = -5;

        if ((measuresList != null || measuresList.size() > 0) && previousList != null && previousList.size() > 0) {

            ArrayList disList = new ArrayList();
            int size = measuresList.size();
            for (int i = 0; i < size; i++) {
                // These are treated as cumulative counts, so the change per run is reported; for
                // example, 120 now and 100 before gives 20.
                if (i == 8 || i == 9 || i == 10 || i == 11 || i == 17) {
                    disList.add(new Double(this.diffMeasures(((Double) measuresList.get(i)).doubleValue(),
                            ((Double) previousList.get(i)).doubleValue())));
                } else if (i == 0 || i == 1) {
                    double currVal = ((Double) measuresList.get(i)).doubleValue();
                    // Converts milliseconds to seconds, so 2500 becomes 2.5, while -5 stays -5.
                    disList.add(new Double(currVal < 0 ? currVal : currVal / 1000));
                } else if (i == 18) {
                    // Index 18 adds no measure, so disList ends up one entry shorter than
                    // measuresList.
                    ddStr = "" + ((Double) measuresList.get(i)).doubleValue() + "~!~" + "w3wp.exe" + "~!~"
                            + "MSExchangeOWAAppPool";
                }

                else {
                    disList.add(measuresList.get(i));
                }
            }
            addNewMeasure(disList);
        }
        // This is stored even when no measure was added, so the second run is the first one to
        // report.
        previousList = measuresList;
    }

    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }

    private double diffMeasures(double curr, double prev) {
        double diff = 0;
        // A negative input, or a drop such as curr 80 and prev 100, yields -5 instead of a
        // negative change.
        if (curr >= 0 && prev >= 0 && curr >= prev) {
            diff = curr - prev;
        } else {
            diff = -5;
        }
        return diff;
    }

    public void freeTest() {
        ddStr = new String();
    }
}
