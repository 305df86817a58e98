/*
 * Reads the Eicon port operational-state counter for each discovered instance and reports one
 * single-value measure per instance through addNewMeasure. computeMeasures reads local counters
 * when meAgentless is false, or remote perfmon counters via the target's NetBIOS name when
 * agentless with isPerfmon. The EgJNIUtil handle and instances persist across calls until stopTest
 * clears them, which every failure path does.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class EiconPortTest extends GenericTest {

    public static String object = "Eicon Port Object";
    public static String[] counters = {
            "portOperState",
    };
    private EgJNIUtil egPerfUtil = null;

    String[] instances = null;

    public EiconPortTest(String[] args) {
        super(args);
        // One measure, matching the single entry in counters.
        this.setMeasureCount(1);
        this.fixedTestPeriod = true;
        this.isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable rawMeasures) {
        double[][] value = null;
        if (!meAgentless){

            if (this.egPerfUtil == null) {

                this.egPerfUtil = new EgJNIUtil();
            }
            this.instances = EgJNIUtil.discoverInstances(this.object);
        } else if (this.isPerfmon){

            checkNbt();
            if (nbtName == null) {
                this.errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }
            if (egPerfUtil == null) {

                EgJNIUtil.isHostAvailable(nbtName);

                egPerfUtil = new EgJNIUtil();
            }
            this.instances = EgJNIUtil.discoverPdhInstancesWithTotal(this.object, nbtName);
        }

        // Empty or missing discovery stops the test without an error message.
        if ((this.instances == null) || (this.instances.length == 0)) {

            stopTest();
            return;
        }

        if (!meAgentless){
            value = this.egPerfUtil.getCounterValue(this.object, this.instances, this.counters);

        } else if (this.isPerfmon){
            value = this.egPerfUtil.getCounterValue(this.object, this.instances, this.counters, this.nbtName, "perfmon");
        }

        if ((value != null) && (value.length != 0)) {
            // Row i of value belongs to instances[i]; each row holds one column for portOperState.
            for (int i = 0; i < this.instances.length; i++) {
                ArrayList measures = new ArrayList();
                for (int j = 0; j < this.counters.length; j++) {
                    // Negative readings are reported as -5.0; zero and positive values pass
                    // through unchanged.
                    if (value[i][j] < 0.0D) {
                        measures.add(new Double(-5.0D));
                    } else {
                        measures.add(new Double(value[i][j]));
                    }
                }
                System.out.println("Info: " + this.instances[i] + " MeasureList: " + measures);
                addNewMeasure(this.instances[i], measures);
            }
        } else {
            setErrorMessage("No counter values are available in Eicon Port Test for " + targetHost);
            stopTest();
            return;
        }
    }

    /**
     * Stops the native handle if present and nulls both fields so the next computeMeasures starts
     * fresh.
     */
    public void stopTest() {
        if (this.egPerfUtil != null){
            this.egPerfUtil.stop();
        }
        this.egPerfUtil = null;
        this.instances = null;
    }

    public static void main(String[] args) throws Exception {
        // Runs one collection with an empty raw-measure table.
        EiconPortTest egTest = new EiconPortTest(args);
        egTest.computeMeasures(new Hashtable());

    }
}
