/*
 * Samples five bind-rate performance counters for one fixed instance and adds them as one unkeyed
 * row of measures. Reads are local on an agent host, or go through perfmon in agentless mode. The
 * counter utility is created on first use and reused between calls. stopTest releases it after a
 * null read or an empty nbtName. Negative readings are reported as -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*** this is Test class fetching user Bind details from Active Directory Application Mode ***/
public class ADAMBindTest extends GenericTest {
// variable for capturing NT perf counter data
    private EgJNIUtil egPerfUtil = null;

    /**
     * The order of the counter names sets the order of the five measures.
     */
    private final static String object = "DirectoryServices";
    private final static String[] instances = {"ADAM_VMwareVDMDS"};
    private final static String[] counters = {
            "NTLM Binds/sec",
            "Simple Binds/sec",
            "External Binds/sec",
            "Fast Binds/sec",
            "Negotiated Binds/sec"
    };

    // Conctructor
    public ADAMBindTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        isDynamicInfoTest = true;    // Mark as Dynamic Details Test
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {

        try {

            double[][] values = null;

            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }

                values = egPerfUtil.getCounterValue(object, instances, counters);
            } else if (isPerfmon) {

                checkNbt();

                // Without an nbtName the utility is released and no measures are added.
                if (nbtName == null || nbtName.length() == 0) {
                    System.out.println("[ADAMBindTest] Failed to get NbtName for : " + targetHost);
                    stopTest();
                    return;
                }

                if (egPerfUtil == null) {

                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }

                values = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
            }

            // A null read, which includes agentless mode without perfmon, releases the utility for
            // this call; the next call creates a new one.
            if (values == null) {
                stopTest();
                return;
            }

            ArrayList<Double> dynamicData = new ArrayList<Double>();

            // Row 0 is the single instance. Fewer than five columns throws into the catch below,
            // and nothing is added.
            double tempCntr0 = values[0][0];
            double tempCntr1 = values[0][1];
            double tempCntr2 = values[0][2];
            double tempCntr3 = values[0][3];
            double tempCntr4 = values[0][4];

            // In case of negative value set as -5
            tempCntr0 = tempCntr0 < 0 ? -5 : tempCntr0;
            tempCntr1 = tempCntr1 < 0 ? -5 : tempCntr1;
            tempCntr2 = tempCntr2 < 0 ? -5 : tempCntr2;
            tempCntr3 = tempCntr3 < 0 ? -5 : tempCntr3;
            tempCntr4 = tempCntr4 < 0 ? -5 : tempCntr4;

            dynamicData.add(new Double(tempCntr0));
            dynamicData.add(new Double(tempCntr1));
            dynamicData.add(new Double(tempCntr2));
            dynamicData.add(new Double(tempCntr3));
            dynamicData.add(new Double(tempCntr4));

            this.addNewMeasure(dynamicData);

        } catch (Exception ce) {
            System.out.println("Exception occured while [ADAMBindTest] compute measures calling : "+ce.getMessage());
            ce.printStackTrace(System.err);
        }
    }

    @Override
    public void stopTest() {
        // Stops the utility and clears the field so that a later call starts with a new one.
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }
}
