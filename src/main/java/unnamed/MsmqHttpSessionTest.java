/*
 * Reports, for each instance of the "MSMQ Outgoing HTTP Session" performance object, the four
 * counters in ctrs, with the two byte counters scaled by 1024. computeMeasures discovers the
 * instances and reads one row of counter values per instance through EgJNIUtil. It reads from a
 * remote host by NetBIOS name when isPerfmon is set, or locally when the test is not agentless. It
 * then emits one measure list per instance. The EgJNIUtil object is created on first use and kept
 * across calls until stopTest stops and drops it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*This class will compute the measures for "MSMQ Outgoing HTTP Session" object for a machine.
 */
public class MsmqHttpSessionTest extends GenericTest {

    /**
     * Kept between calls; after stopTest sets it to null, the next computeMeasures builds a new
     * one.
     */
    private EgJNIUtil egPerfUtil = null;
    private static String object = "MSMQ Outgoing HTTP Session";
    /**
     * This order fixes both the column order of each vals row and the order of the reported
     * measures.
     */
    private static String ctrs[] = new String[]{
		"Outgoing HTTP Bytes",
		"Outgoing HTTP Messages",
		"Outgoing HTTP Bytes/sec",
		"Outgoing HTTP Messages/sec"};

    public MsmqHttpSessionTest(String argList[]) {
        super(argList);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable params) {
        double[][] vals = null;
        String[] instances = null;
        // The remote branch is tested first and so takes precedence; an agentless test without
        // isPerfmon runs neither branch, leaving vals null and reaching the error path below.
        if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                logToErrorFile("ERROR", entity, errorMsg);
                return;
            }
            instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
            if (instances == null) {
                System.out.println("[MsmqHttpSessionTest] instance values are null either " + object);
                logToErrorFile("ERROR", entity, errorMsg);
                stopTest();
                return;
            }
            if (egPerfUtil == null) {
                // Called once on the remote path, before the first EgJNIUtil for that host is
                // built.
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            if (egPerfUtil != null) {
                vals = egPerfUtil.getCounterValue(object, instances, ctrs, nbtName, "perfmon");
            }
        } else if (!meAgentless) {
            instances = EgJNIUtil.discoverInstances(object);
            if (instances == null) {
                System.out.println("[MsmqHttpSessionTest] instance values are null either " + object);
                logToErrorFile("ERROR", entity, errorMsg);
                stopTest();
                return;
            }
            if (egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil();
            }
            if (egPerfUtil != null) {
                vals = egPerfUtil.getCounterValue(object, instances, ctrs);
            }
        }

        // Failure also calls stopTest, so the next call starts with a new EgJNIUtil.
        if (vals == null) {
            System.out.println("[MsmqHttpSessionTest] counter values are null for either " + object + " or " + ctrs);
            logToErrorFile("ERROR", entity, errorMsg);
            stopTest();
            return;
        }

        double outHttpBytes = -5;
        double outHttpMessages = -5;
        double bytesPerSec = -5;
        double messagePerSec = -5;

        Hashtable currentValues = new Hashtable();
        int indexLength = instances.length;
        // Row i of vals holds the counters of instances[i], so the index must not be shifted when
        // names are skipped.
        for (int i = 0; i < indexLength; i++) {
            String instance = instances[i];
            // Blank names are skipped, names are trimmed and lowercased to give one key per
            // instance, and the "_total" aggregate is left out so only single sessions are
            // reported.
            if (instance == null || instance.trim().length() == 0) {
                continue;
            }
            instance = instance.trim().toLowerCase();

            if (instance.equalsIgnoreCase("_total")) {
                continue;
            }

            if (ctrs.length >= 4) {
                outHttpBytes = vals[i][0];
                outHttpMessages = vals[i][1];
                bytesPerSec = vals[i][2];
                messagePerSec = vals[i][3];
            } else {
                continue;
            }

            // Only positive values are scaled, so zero and negative readings pass through as read;
            // e.g. 3072 bytes becomes 3.0.
            if (outHttpBytes > 0) {
                outHttpBytes = outHttpBytes / 1024;
            }

            if (bytesPerSec > 0) {
                bytesPerSec = bytesPerSec / 1024;
            }

            ArrayList list = new ArrayList();
            list.add(new Double(outHttpBytes));
            list.add(new Double(outHttpMessages));
            list.add(new Double(bytesPerSec));
            list.add(new Double(messagePerSec));
            // One list per instance, keyed by the lowercased name, in ctrs order.
            addNewMeasure(instance, list);
        }
    }

    @Override
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }

    /**
     * Runs a single pass with an empty parameter table.
     */
    public static void main(String args[]) {
        MsmqHttpSessionTest msmh = new MsmqHttpSessionTest(args);
        msmh.computeMeasures(new Hashtable());
    }

}
