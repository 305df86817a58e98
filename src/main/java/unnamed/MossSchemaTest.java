package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports four search schema counters per instance, trying the Office Server object first and then
 * the SharePoint Foundation one.
 */
public class MossSchemaTest extends GenericTest {
    /**
     * Object name that last returned instances; null means both names are probed again.
     */
    private String object = null;

    private static final String object1 = "Office Server Search Schema Plugin";

	private static final String object2 = "SharePoint Foundation Search Schema Plugin";

    /**
     * Both objects are read with this same list, so only the object name switches on fallback.
     */
    private static final String[] counters = { "Aliases Mapped",
            "Duplicate aliases", "Refresh count", "Error documents" };

    private EgJNIUtil egPerfUtil = null;

    public MossSchemaTest(String[] args) {
        super(args);
        setMeasureCount(4);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hashtable) {
        try {
            double[][] arrayOfDouble = (double[][]) null;
            String[] arrayOfStrings = null;
            if (!meAgentless) {

                if (object != null) {
                    arrayOfStrings = EgJNIUtil.discoverInstances(object);
                } else {
                    arrayOfStrings = EgJNIUtil.discoverInstances(object1);
                    // A zero-length array counts as a failed lookup, so the second name is tried.
                    if (arrayOfStrings == null || arrayOfStrings.length <= 0) {
						arrayOfStrings = EgJNIUtil.discoverInstances(object2);
						if (arrayOfStrings != null && arrayOfStrings.length > 0) {
							object = object2;
                        }
                    } else {
                        object = object1;
                    }
                }
                // Clearing object here means the next run starts over with object1.
                if (arrayOfStrings == null || arrayOfStrings.length == 0) {
                    object = null;
                    stopTest();
                    return;
                }
                if (egPerfUtil == null)
                    egPerfUtil = new EgJNIUtil();
                arrayOfDouble = egPerfUtil.getCounterValue(object,
                        arrayOfStrings, counters);
            } else if (isPerfmon == true) {
                checkNbt();
                if (nbtName == null) {
                    System.out.println("Failed to get NbtName for "
                            + targetHost);
                    // Forgets the chosen object as well as the collector when the host name cannot
                    // be resolved.
                    object = null;
                    stopTest();
                    return;
                }
                if (object != null) {
                    arrayOfStrings = EgJNIUtil.discoverPdhInstancesWithTotal(
                            object, targetHost);
                } else {
                    arrayOfStrings = EgJNIUtil.discoverPdhInstancesWithTotal(
                            object1, targetHost);
                    // Same fallback order as the local path, written with the success branch
                    // first.
                    if (arrayOfStrings != null && arrayOfStrings.length > 0)
                        object = object1;
                    else {
						arrayOfStrings = EgJNIUtil.discoverPdhInstancesWithTotal(object2, targetHost);
						if (arrayOfStrings != null && arrayOfStrings.length > 0)
							object = object2;
                    }
                }
                if (arrayOfStrings == null || arrayOfStrings.length == 0) {
                    object = null;
                    stopTest();
                    return;
                }
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                arrayOfDouble = egPerfUtil.getCounterValue(object,
                        arrayOfStrings, counters, targetHost, "perfmon");
            }
            // A failed counter read also clears object so discovery restarts.
            if (arrayOfDouble == null) {
                object = null;
                stopTest();
                return;
            }

            // Rows are matched to instance names by index; arrayOfStrings must be at least as long
            // as the value array.
            int i = arrayOfDouble.length;
            for (int j = 0; j < i; j++) {
                String str = arrayOfStrings[j];
                ArrayList aList = new ArrayList();
                // Negative readings become -5, the marker for an unavailable value.
                double d1 = arrayOfDouble[j][0] < 0.0D ? -5.0D
                        : arrayOfDouble[j][0];
                double d2 = arrayOfDouble[j][1] < 0.0D ? -5.0D
                        : arrayOfDouble[j][1];
                double d3 = arrayOfDouble[j][2] < 0.0D ? -5.0D
                        : arrayOfDouble[j][2];
                double d4 = arrayOfDouble[j][3] < 0.0D ? -5.0D
                        : arrayOfDouble[j][3];

                aList.add(new Double(d1));
                aList.add(new Double(d2));
                aList.add(new Double(d3));
                aList.add(new Double(d4));

                addNewMeasure(str, aList);
            }
        } catch (Exception ex) {

            System.out
                    .println("Exception occured while MossSchemaTest compute measure calling "
                            + ex);
        }
    }

    /**
     * Clears object as well, so the next run probes both object names again.
     */
    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();
        egPerfUtil = null;
        object = null;
    }

    public static void main(String[] args) {
        MossSchemaTest perfTest = new MossSchemaTest(args);
        Hashtable serviceMeasures = new Hashtable();
        perfTest.computeMeasures(serviceMeasures);
    }
}
