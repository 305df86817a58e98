/*
 * Reports, for every instance of the "MSMQ Queue" performance object, the bytes and messages held
 * in the queue and in its journal queue. Byte counts are given in KB and negative readings are
 * replaced by -5. computeMeasures stores the discovered instances in the instances field, then
 * reads the counter rows with the same access path it chose: local when the test is not agentless,
 * remote by NetBIOS name when it is agentless with isPerfmon. stopTest stops the utility and
 * clears both it and the instance list.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*This class will compute the measures related to "MSMQ Queue" object of a machine.
 */
public class MsmqQueueTest extends GenericTest {

    public static String object = "MSMQ Queue";
    /**
     * Column order of each vals row; the first two counters are byte counts and are scaled by
     * 1024.
     */
    public static String counters[] = new String[]{
		"Bytes in Journal Queue",
		"Bytes in Queue",
		"Messages in Journal Queue",
		"Messages in Queue"};
    private EgJNIUtil egPerfUtil = null;
    String instances[] = null;

    public MsmqQueueTest(String st[]) {
        super(st);
        // Four measures per instance, one per counter.
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        // Local access is tested first; an agentless test without isPerfmon sets no new instances
        // here and later gets no vals.
        if (!meAgentless) {
            if (egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil();
            }
            instances = EgJNIUtil.discoverInstances(object);
        } else if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }
            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
        }

        // No instances ends the call quietly, with no error message.
        if (instances == null || instances.length == 0) {
            stopTest();
            return;
        }

        double vals[][] = null;
        if (!meAgentless) {
            vals = egPerfUtil.getCounterValue(object, instances, counters);
        } else if (isPerfmon) {
            vals = egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");
        }

        if (vals == null || vals.length == 0) {
            setErrorMessage("No counter values are available in MSMQ Queue for " + targetHost);
            stopTest();
            return;
        }

        // Names are reported as discovered, untrimmed and without filtering, so a "_total" row
        // from the remote discovery is reported as well.
        for (int i = 0; i < instances.length; i++) {
            ArrayList list = new ArrayList();
            for (int j = 0; j < counters.length; j++) {
                // Byte columns are divided by 1024, e.g. 5120 becomes 5.0; any negative reading in
                // any column is reported as -5.
                if (j == 0 || j == 1) {
                    if (vals[i][j] < 0) {
                        list.add(new Double(-5));
                    } else {
                        list.add(new Double(vals[i][j] / 1024));
                    }
                } else {
                    if (vals[i][j] < 0) {
                        list.add(new Double(-5));
                    } else {
                        list.add(new Double(vals[i][j]));
                    }
                }
            }
            addNewMeasure(instances[i], list);
        }
    }

    @Override
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        // Both fields are cleared even if egPerfUtil was already null, so the next call
        // rediscovers instances with a new utility.
        egPerfUtil = null;
        instances = null;
    }

}
