/*
 * Reads the four counters of the "MSMQ Incoming HTTP Traffic" object as one host-wide set, with no
 * split by instance, and reports them as a single measure list with the byte counters scaled by
 * 1024. It collects locally when the test is not agentless, and from a remote host by NetBIOS name
 * when it is agentless with isPerfmon set. The EgJNIUtil object is built on first use and kept
 * until stopTest stops and drops it, which each failure path does.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*This class will compute the measures for "MSMQ Incoming HTTP Traffic" object for a machine.
 */
public class MsmqHttpTrafficTest extends GenericTest {

    //Holds the reference to the JNI Utility class
    private EgJNIUtil egPerfUtil = null;

    private static final String object = "MSMQ Incoming HTTP Traffic";

    /**
     * counterData comes back in this order, so indexes 0 to 3 below rely on it.
     */
    private static final String counters[] = new String[]{
		"Incoming HTTP Bytes",
		"Incoming HTTP Messages",
		"Incoming HTTP Bytes/sec",
		"Incoming HTTP Messages/sec"};

    public MsmqHttpTrafficTest(String argList[]) {
        super(argList);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }

    @Override
    public void computeMeasures(Hashtable params) {
        double[] counterData = null;
        // Local collection is tested first; an agentless test without isPerfmon leaves counterData
        // null and takes the error path.
        if (!meAgentless) {
            if (egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil();
            }
            if (egPerfUtil != null) {
                counterData = egPerfUtil.getCounterValue(object, counters);
            }
        } else if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "[MsmqHttpTrafficTest] Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }
            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            if (egPerfUtil != null) {
                counterData = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
            }
        }
        // Fewer than four values is treated the same as none, and stopTest makes the next call
        // reconnect.
        if (counterData == null || counterData.length < 4) {
            errorMsg = "No counter values are available in [MsmqHttpTrafficTest] for " + targetHost;
            setErrorMessage(errorMsg);
            stopTest();
            return;
        }

        ArrayList list = new ArrayList();
        double inHttpBytes = counterData[0];
        double inHttpMessages = counterData[1];
        double bytesPerSec = counterData[2];
        double messagesPerSec = counterData[3];
        
		// Only positive byte values are scaled to KB; e.g. 4096 becomes 4.0, while zero or
		// negative readings stay unchanged.
		if (inHttpBytes > 0) {
			inHttpBytes = inHttpBytes / 1024;
		}
		
		if(bytesPerSec > 0) {
			bytesPerSec = bytesPerSec / 1024;
		}
		
        list.add(new Double(inHttpBytes));
        list.add(new Double(inHttpMessages));
        list.add(new Double(bytesPerSec));
        list.add(new Double(messagesPerSec));
        // A single list with no instance name, in counters order.
        addNewMeasure(list);
    }

    /**
     * Runs a single pass with an empty parameter table.
     */
    public static void main(String argList[]) throws Exception {
        MsmqHttpTrafficTest mht = new MsmqHttpTrafficTest(argList);
        mht.computeMeasures(new Hashtable());
    }

}
