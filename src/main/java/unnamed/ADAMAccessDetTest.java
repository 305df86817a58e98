/*
 * Samples 25 directory service performance counters for one fixed instance and reports them as a
 * single row of measures. On an agent host the counters are read locally; in agentless mode with
 * perfmon they are read remotely, and with neither path the read yields null. The counter utility
 * is created on first use and reused across calls. stopTest releases it after a null read or an
 * empty nbtName, so the next call starts with a new one. Negative readings become -5 before the
 * row is added.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

// this is Test class fetching the Active Directory Application Mode Access Details for given Host
public class ADAMAccessDetTest extends GenericTest {
// variable for capturing NT perf counter data
    private EgJNIUtil egPerfUtil = null;

    /**
     * Object, instances and counters together form the query. The position of each counter name
     * fixes its column in the returned array and the slot of its measure, so reordering counters
     * reorders the measures.
     */
    private final static String object = "DirectoryServices";
    private final static String[] instances = {"ADAM_VMwareVDMDS"};
    private final static String[] counters = {
            "DS Name Cache hit rate",
            "DS Notify Queue Size",
            "DS Threads in Use",

            "DS Server Binds/sec",
            "DS Directory Reads/sec",
            "DS Directory Writes/sec",
            "DS Directory Searches/sec",

            "DS % Reads from DRA",
            "DS % Reads from KCC",
            "DS % Reads from LSA",
            "DS % Reads from NSPI",
            "DS % Reads from NTDSAPI",
            "DS % Reads from SAM",

            "DS % Writes from DRA",
            "DS % Writes from KCC",
            "DS % Writes from LSA",
            "DS % Writes from NSPI",
            "DS % Writes from NTDSAPI",
            "DS % Writes from SAM",

            "DS % Searches from DRA",
            "DS % Searches from KCC",
            "DS % Searches from LSA",
            "DS % Searches from NSPI",
            "DS % Searches from NTDSAPI",
            "DS % Searches from SAM"
    };

    // Constructor
    public ADAMAccessDetTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        isDynamicInfoTest = true;    // Mark as Dynamic Details Test
    }

    // add the measures values in Arraylist and add this in common collection using addNewMeasure method
    @Override
    public void computeMeasures(Hashtable hashtable) {
        try {

            double[][] values = null;

            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }

                // The result is indexed as values[instance][counter]; only row 0 is used because
                // there is one instance.
                values = egPerfUtil.getCounterValue(object, instances, counters);
            } else if (isPerfmon) {

                checkNbt();

                // Agentless reads need an nbtName after checkNbt. Without one, the utility is
                // released and the call ends with no measures.
                if (nbtName == null || nbtName.length() == 0) {
                    System.out.println("[ADAMAccessDetTest] Failed to get NbtName for : " + targetHost);
                    stopTest();
                    return;
                }

                if (egPerfUtil == null) {

                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }

                values = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
            }

            // A null result, which is also what happens when agentless mode is on without perfmon,
            // releases the utility and adds no measures.
            if (values == null) {
                stopTest();
                return;
            }

            ArrayList<Double> dynamicData = new ArrayList<Double>();

            // Row 0 must hold at least 25 values. A shorter row throws an index exception, which
            // the catch below prints, and no measures are added for that call.
            double tempCntr0 = values[0][0];
            double tempCntr1 = values[0][1];
            double tempCntr2 = values[0][2];
            double tempCntr3 = values[0][3];
            double tempCntr4 = values[0][4];
            double tempCntr5 = values[0][5];
            double tempCntr6 = values[0][6];
            double tempCntr7 = values[0][7];
            double tempCntr8 = values[0][8];
            double tempCntr9 = values[0][9];

            double tempCntr10 = values[0][10];
            double tempCntr11 = values[0][11];
            double tempCntr12 = values[0][12];
            double tempCntr13 = values[0][13];
            double tempCntr14 = values[0][14];

            double tempCntr15 = values[0][15];
            double tempCntr16 = values[0][16];
            double tempCntr17 = values[0][17];
            double tempCntr18 = values[0][18];
            double tempCntr19 = values[0][19];

            double tempCntr20 = values[0][20];
            double tempCntr21 = values[0][21];
            double tempCntr22 = values[0][22];
            double tempCntr23 = values[0][23];
            double tempCntr24 = values[0][24];

            // In case of negative value set as -5
            tempCntr0 = tempCntr0 < 0 ? -5 : tempCntr0;
            // Only strictly negative readings change; -0.5 becomes -5 while 0 is kept.
            tempCntr1 = tempCntr1 < 0 ? -5 : tempCntr1;
            tempCntr2 = tempCntr2 < 0 ? -5 : tempCntr2;
            tempCntr3 = tempCntr3 < 0 ? -5 : tempCntr3;
            tempCntr4 = tempCntr4 < 0 ? -5 : tempCntr4;
            tempCntr5 = tempCntr5 < 0 ? -5 : tempCntr5;
            tempCntr6 = tempCntr6 < 0 ? -5 : tempCntr6;
            tempCntr7 = tempCntr7 < 0 ? -5 : tempCntr7;
            tempCntr8 = tempCntr8 < 0 ? -5 : tempCntr8;
            tempCntr9 = tempCntr9 < 0 ? -5 : tempCntr9;

            tempCntr10 = tempCntr10 < 0 ? -5 : tempCntr10;
            tempCntr11 = tempCntr11 < 0 ? -5 : tempCntr11;
            tempCntr12 = tempCntr12 < 0 ? -5 : tempCntr12;
            tempCntr13 = tempCntr13 < 0 ? -5 : tempCntr13;
            tempCntr14 = tempCntr14 < 0 ? -5 : tempCntr14;

            tempCntr15 = tempCntr15 < 0 ? -5 : tempCntr15;
            tempCntr16 = tempCntr16 < 0 ? -5 : tempCntr16;
            tempCntr17 = tempCntr17 < 0 ? -5 : tempCntr17;
            tempCntr18 = tempCntr18 < 0 ? -5 : tempCntr18;
            tempCntr19 = tempCntr19 < 0 ? -5 : tempCntr19;

            tempCntr20 = tempCntr20 < 0 ? -5 : tempCntr20;
            tempCntr21 = tempCntr21 < 0 ? -5 : tempCntr21;
            tempCntr22 = tempCntr22 < 0 ? -5 : tempCntr22;
            tempCntr23 = tempCntr23 < 0 ? -5 : tempCntr23;
            tempCntr24 = tempCntr24 < 0 ? -5 : tempCntr24;

            // Values are added in counter order, so measure n reports counters[n].
            dynamicData.add(new Double(tempCntr0));
            dynamicData.add(new Double(tempCntr1));
            dynamicData.add(new Double(tempCntr2));
            dynamicData.add(new Double(tempCntr3));
            dynamicData.add(new Double(tempCntr4));
            dynamicData.add(new Double(tempCntr5));
            dynamicData.add(new Double(tempCntr6));
            dynamicData.add(new Double(tempCntr7));
            dynamicData.add(new Double(tempCntr8));
            dynamicData.add(new Double(tempCntr9));

            dynamicData.add(new Double(tempCntr10));
            dynamicData.add(new Double(tempCntr11));
            dynamicData.add(new Double(tempCntr12));
            dynamicData.add(new Double(tempCntr13));
            dynamicData.add(new Double(tempCntr14));

            dynamicData.add(new Double(tempCntr15));
            dynamicData.add(new Double(tempCntr16));
            dynamicData.add(new Double(tempCntr17));
            dynamicData.add(new Double(tempCntr18));
            dynamicData.add(new Double(tempCntr19));

            dynamicData.add(new Double(tempCntr20));
            dynamicData.add(new Double(tempCntr21));
            dynamicData.add(new Double(tempCntr22));
            dynamicData.add(new Double(tempCntr23));
            dynamicData.add(new Double(tempCntr24));

            // One unkeyed row of 25 values is added per successful call.
            this.addNewMeasure(dynamicData);

        } catch (Exception ce) {
            // Exceptions are only printed to the console and standard error; the utility is kept
            // for the next call.
            System.out.println("Exception occured while [ADAMAccessDetTest] compute measures calling : "+ce.getMessage());
            ce.printStackTrace(System.err);
        }

    }

    // Stops and releases the perf counter utility
    @Override
    public void stopTest() {
        // The old utility is stopped before the field is cleared, and the next computeMeasures
        // then creates a new one.
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }

}
