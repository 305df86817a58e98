/*
 * Collects counter values for one configured object and hands them to the EgSmartTest base class
 * as measures. computeMeasures reads the configuration through getData only while firstTime is
 * set, which it copies from fileModified. setMeasures then validates that configuration and sizes
 * the loop. Values come from EgJNIUtil either as one flat array or as a matrix with one row per
 * instance, and each row becomes one measure set keyed by its instance name. When fetching fails,
 * stopTest releases the utility object, and the next call creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * CLASS <b>EgPerfmonTest</b><sub><em>extends EgSmartTest</em></sub>
 * <br>This class provides implementation for the performance counters.
 */


public class EgPerfmonTest extends EgSmartTest {
    private EgTesterInfo testerInfo = new EgTesterInfo("agent");

    private String object;
    /**
     * Instance names to report on; null means the object is read without instances. instances_neg
     * lists names to remove from it.
     */
    private String[] instances;
    private String[] instances_neg;
    private String[] counters;
    /**
     * Chooses between the flat and the per-instance value arrays; counterValues holds one value
     * per counter, and counterValues1 holds one row per instance.
     */
    private boolean zeroInstances = false;
    private int loopCount = 0;
    private EgJNIUtil egPerfUtil;
    private double[] counterValues;
    private double[][] counterValues1;
    private int status = 0;
    private boolean work = true;
    /**
     * While true, getData re-reads the configuration; getData clears it once it has read.
     */
    private boolean firstTime = false;


    /**
     * Entry point for test execution.<br>Passes the arguments to the constructor
     * and computes the measures once with an empty hash table.
     * @param args the command line arguments.
     */
    public static void main(String[] args) {
        EgPerfmonTest test = new EgPerfmonTest(args);
        Hashtable thrData = new Hashtable();
        test.computeMeasures(thrData);
    }

    /**
     * Constructor.
     * @param args the command line arguments.
     */
    public EgPerfmonTest(String[] args) {
        super(args);
        firstTime = true;
        egPerfUtil = new EgJNIUtil();
    }

    /**
     * Stops the performance counters.
     */
    @Override
    public void stopTest() {
        // The null check lets stopTest run more than once, and nulling the field forces
        // computeMeasures to build a new utility on its next call.
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }

    /**
     * Starts the test to calculate the measured variables.
     * Stores the data calculated in object or string format.
     * @param hash the hash table passed by super class.
     */
    @Override
    public void computeMeasures(Hashtable hash) {
        // Nothing is measured unless loadMethods succeeds.
        if (!loadMethods()) return;
        // Copied from fileModified so that getData re-reads the configuration only when the base
        // class has flagged a change.
        firstTime = fileModified;
        if (!setMeasures()) {
            return;
        }
        // Once setMeasures has consumed the change, fileModified is cleared, so later calls reuse
        // the parsed fields until it is set again.
        firstTime = fileModified;
        fileModified = false;

        ArrayList oneInstance = null;
        ArrayList instances = null;

        if (egPerfUtil == null) {
            egPerfUtil = new EgJNIUtil();
        }
        // The same flag that picks the fetch call also picks the array that is null-checked next,
        // so only the array that was actually filled is tested.
        if (zeroInstances) {
            counterValues = egPerfUtil.getCounterValue(object, counters);
        } else {
            counterValues1 = egPerfUtil.getCounterValue(object, this.instances, counters);
        }

        if (zeroInstances) {
            if (counterValues == null || counterValues.length == 0) {
                // Stopping releases egPerfUtil, and no measures are added on this call.
                stopTest();
                return;
            }
        } else {
            if (counterValues1 == null || counterValues1.length == 0) {
                stopTest();
                return;
            }
        }

        try {

            // loopCount is 1 without instances, or the number of instances; row loop of
            // counterValues1 pairs with this.instances[loop].
            for (int loop = 0; loop < loopCount; loop++) {
                ArrayList singleInstance = new ArrayList();

                // In normal mode values are boxed as Double and go through processMeasures before
                // they are added. In config mode their string forms are added directly.
                if (!isConfigTest) {
                    if (zeroInstances) {
                        // The first measureCount values are taken; outside config mode setMeasures
                        // has already required counters.length == measureCount.
                        for (int i = 0; i < measureCount; i++) {
                            Double measure1 = new Double(counterValues[i]);
                            singleInstance.add(measure1);
                        }
                        oneInstance = processMeasures(singleInstance);
                        addNewMeasure(oneInstance);
                    } else {

                        for (int i = 0; i < measureCount; i++) {
                            Double measure1 = new Double(counterValues1[loop][i]);
                            singleInstance.add(measure1);
                        }
                        oneInstance = processMeasures(this.instances[loop], singleInstance);
                        addNewMeasure(this.instances[loop], oneInstance);
                    }
                } else {
                    if (zeroInstances) {
                        for (int i = 0; i < measureCount; i++) {
                            singleInstance.add(String.valueOf(counterValues[i]));
                        }
                        addNewMeasure(singleInstance);
                    } else {
                        for (int i = 0; i < measureCount; i++) {
                            singleInstance.add(String.valueOf(counterValues1[loop][i]));
                        }
                        addNewMeasure(this.instances[loop], singleInstance);
                    }
                }
            }

        } catch (Exception e) {
            // An exception stops the loop; measures already added for earlier instances stay
            // added.
            e.printStackTrace();
        }
    }

    /**
     * Sets the necessary information for this test.
     */
    private boolean setMeasures() {
        // change is true only when getData actually re-read the configuration, and only then are
        // instances filtered.
        boolean change = getData();
        if (object == null || object.length() == 0) {
            setErrorMessage("No Perfmon Objects Defined");
            return false;
        }
        // This is decided before updateInstances runs, so a list that filtering empties stays
        // non-null, and loopCount becomes 0, so no measures are added.
        zeroInstances = (instances == null);

        if (counters == null) {
            setErrorMessage("No Perfmon Counters Defined");
            return false;
        }

        if (!isConfigTest) {
            if (counters.length != measureCount) {
                setErrorMessage("Incorrect Number of Counters configured");
                return false;
            }
        }

        long interval = 0;
        double custom = 0.0d;
        if (change) {
            updateInstances();
        }

        if (!zeroInstances)
            loopCount = this.instances.length;
        else
            loopCount = 1;

        return true;
    }

    /**
     * Tokenizes the comma separated counter string and returns as String[].
     */
    private String[] tokenizeCounters(String counts) {
        // StringTokenizer skips empty fields, so "a,,b" yields two tokens, and a string of only
        // commas yields none, which makes the method return null.
        StringTokenizer st = new StringTokenizer(counts, ",");
        int cnt = st.countTokens();
        if (cnt < 1) {
            return null;
        }

        String tmp;
        int index = 0;
        String[] toRet = new String[cnt];

        for (int i = 0; i < cnt; i++) {
            tmp = st.nextToken().trim();
            index = tmp.indexOf(":");
            // The text before the first colon is dropped and the rest is kept without trimming:
            // "P: Handles" gives " Handles". A token with no colon leaves a null slot.
            if (index >= 0) {
                toRet[i] = tmp.substring(index + 1);
            }
        }
        return toRet;
    }

    /**
     * Tokenizes the comma separated instance string and returns as String[].
     */
    private String[] tokenizeInstances(String counters) {
        StringTokenizer st = new StringTokenizer(counters, ",");
        int cnt = st.countTokens();

        if (cnt < 1) {
            return null;
        }

        String[] toRet = new String[cnt];

        for (int i = 0; i < cnt; i++) {
            // Each name is trimmed, so "a, b ,c" gives [a, b, c].
            toRet[i] = st.nextToken().trim();
        }
        return toRet;
    }

    /**
     * Reads the configuration of this test from the tests file.
     * @return boolean true if the values were read.
     */
    private boolean getData() {
        if (firstTime) {
            // Each key is read for this entity; fields whose key is empty keep their earlier
            // values.
            object = testsFilePtr.getValue("OBJECTS", entity);
            System.out.println("OBJECT = " + object);
            String entry = testsFilePtr.getValue("INSTANCES", entity);
            System.out.println("ENTRY = " + entry);

            // An empty INSTANCES entry falls back to discovering every instance of the object, and
            // null from that makes the object read without instances.
            if (entry == null || entry.length() == 0) {
                if (object != null) {
                    instances = EgJNIUtil.discoverInstances(object);
                    System.out.println("BOOLEAN " + (instances == null));
                }

            } else {
                instances = tokenizeInstances(entry);
            }
            entry = testsFilePtr.getValue("INSTANCES_NEG", entity);
            if (entry != null && entry.length() != 0) {
                instances_neg = tokenizeInstances(entry);
            }

            entry = testsFilePtr.getValue("COUNTERS", entity);
            if (entry != null && entry.length() != 0) {
                counters = tokenizeCounters(entry);
            }
            firstTime = false;
            return true;
        }
        return false;
    }

    /**
     * Removes duplicate instances and the instances listed in instances_neg
     * from instances.
     */

    public void updateInstances() {
        // Both lists must be non-empty; otherwise instances is left untouched, duplicates
        // included.
        if (instances_neg == null || instances_neg.length == 0)
            return;

        if (instances == null || instances.length == 0)
            return;

        ArrayList<String> newInst = new ArrayList<String>();
        // Duplicates are removed while the first order is kept, then every negative name is
        // dropped: [a, b, a, c] with negatives [b] becomes [a, c].
        for (int i = 0; i < instances.length; i++) {
            if (newInst.indexOf(instances[i]) < 0)
                newInst.add(instances[i]);
        }
        for (int i = 0; i < instances_neg.length; i++) {
            if (newInst.indexOf(instances_neg[i]) >= 0)
                newInst.remove(instances_neg[i]);
        }
        // The filtered list replaces the array, and setMeasures then sets loopCount from its new
        // length.
        instances = new String[newInst.size()];
        for (int i = 0; i < newInst.size(); i++)
            instances[i] = newInst.get(i);

    }

}
