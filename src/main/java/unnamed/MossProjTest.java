package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports five crawl counters per gatherer project instance; the object name is fixed, so no
 * fallback is probed.
 */
public class MossProjTest extends GenericTest {
    private static final String object = "Office Server Search Gatherer Projects";

	private static final String[] counters = { "Document Add Rate", "Error Rate", "Incremental Crawls", "Retries", "Waiting Documents" };
    private EgJNIUtil egPerfUtil = null;

    public MossProjTest(String[] args) {
        super(args);
        setMeasureCount(5);
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable hashtable) {
        try {
            double[][] arrayOfDouble = (double[][]) null;
            String[] arrayOfStrings = null;
            if (!meAgentless) {
                // Instances are rediscovered on every run, so projects that appear or vanish are
                // picked up.
                arrayOfStrings = EgJNIUtil.discoverInstances(object);
                if (arrayOfStrings == null || arrayOfStrings.length == 0) {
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
                    stopTest();
                    return;
                }
                // Includes the total instance when the remote host reports one.
                arrayOfStrings = EgJNIUtil.discoverPdhInstancesWithTotal(object,
                        targetHost);
                if (arrayOfStrings == null || arrayOfStrings.length == 0) {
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
            if (arrayOfDouble == null) {
                stopTest();
                return;
            }
            int i = arrayOfDouble.length;
            for (int j = 0; j < i; j++) {
                // Instance names may carry a prefix before '~'; for "abc~Portal" only "Portal" is
                // used as the measure key.
                String str = arrayOfStrings[j];
                // keep only the part of the instance name after the '~'
                if (str != null && str.indexOf("~") != -1)
                    str = str.substring(str.indexOf("~") + 1);
                // Negative readings become -5, the marker for an unavailable value.
                double d1 = arrayOfDouble[j][0] < 0.0D ? -5.0D
                        : arrayOfDouble[j][0];
                double d2 = arrayOfDouble[j][1] < 0.0D ? -5.0D
                        : arrayOfDouble[j][1];
                double d3 = arrayOfDouble[j][2] < 0.0D ? -5.0D
                        : arrayOfDouble[j][2];
                double d4 = arrayOfDouble[j][3] < 0.0D ? -5.0D
                        : arrayOfDouble[j][3];
                double d5 = arrayOfDouble[j][4] < 0.0D ? -5.0D
                        : arrayOfDouble[j][4];
                ArrayList aList = new ArrayList();
                aList.add(new Double(d1));
                aList.add(new Double(d2));
                aList.add(new Double(d3));
                aList.add(new Double(d4));
                aList.add(new Double(d5));
                addNewMeasure(str, aList);
            }
        } catch (Exception ex) {

            System.out
                    .println("Exception occured while MossProjTest compute measure calling "
                            + ex);
        }
    }

    /**
     * No object is cached here, so stopping only releases the collector.
     */
    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();
        egPerfUtil = null;
    }

    public static void main(String[] args) {
        MossProjTest perfTest = new MossProjTest(args);
        Hashtable serviceMeasures = new Hashtable();
        perfTest.computeMeasures(serviceMeasures);
    }
}
