/*
 * Times a perfmon query through EgJNIUtil. It discovers the instances of the Processor object and
 * reads their % Processor Time counter twice, one second apart. It prints the second reading for
 * each instance, stops the utility, and prints in seconds how long discovery and the first read
 * took.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

public class TimePerfmon  {

    private EgJNIUtil egPerfUtil = null;

    public TimePerfmon() {
        egPerfUtil = new EgJNIUtil();

        long startTime = System.currentTimeMillis();
        String[] instances = EgJNIUtil.discoverInstances(object);
        long endDiscoveryTime = System.currentTimeMillis();

        long endGettingValuesTime = -1;
        if (instances != null && instances.length > 0) {
            // The first read only serves as the base for the delta, so its values are discarded;
            // its end time closes the value-timing window before the sleep.
            double[][] counterValues = egPerfUtil.getCounterValue(object,
                                                                  instances,
                                                                  counters);
            endGettingValuesTime = System.currentTimeMillis();

            // wait a second...
            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {
            }

            //second time to do delta
            counterValues = egPerfUtil.getCounterValue(object, instances,
                counters);

            // Rows are printed only when there is one per discovered instance; column 0 is the
            // single requested counter.
            if (counterValues != null
                && counterValues.length == instances.length) {
                for (int i = 0; i < counterValues.length; i++) {
                    System.out.println("Result: " + instances[i] + " \t== " +
                                       counterValues[i][0]);
                }
            }
        }
        egPerfUtil.stop();

        double timeTakenForDiscovery = (endDiscoveryTime - startTime);
        // Stays -1 when no instances were found, which prints as -0.001 secs.
        double timeTakenForValues = -1;
        if (endGettingValuesTime >= 0) {
            timeTakenForValues = endGettingValuesTime - endDiscoveryTime;
        }

        System.out.println("Time taken for perfmon discovery:\t" +
                           timeTakenForDiscovery / 1000 + " secs");
        System.out.println("Time taken for perfmon values:   \t" +
                           timeTakenForValues / 1000 + " secs");
    }

    private static String object = "Processor";
    private static String[] counters = new String[] { "% Processor Time" };
    

    public static void main(String args[]) {
       new TimePerfmon();
    }

}
