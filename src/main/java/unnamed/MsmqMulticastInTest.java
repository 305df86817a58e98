/*
 * Reports, for each instance of the "MSMQ Incoming Multicast Session" object, bytes and messages
 * as the change since the previous call, plus the two per-second counters as read. prevHash keeps
 * each instance's raw byte and message counts from the last call, so successive computeMeasures
 * calls on one object build the deltas. stopTest clears prevHash together with the EgJNIUtil
 * handle. Counters are read remotely by NetBIOS name when isPerfmon is set, or locally when the
 * test is not agentless.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*This class will compute the measures for "MSMQ Incoming Multicast Session" object of a machine.
 */
public class MsmqMulticastInTest extends GenericTest {

    //Holds the reference to the JNI Utility class
    private EgJNIUtil egPerfUtil = null;
    private static String object = "MSMQ Incoming Multicast Session";
    /**
     * The first two counters are cumulative totals turned into deltas; the last two are reported
     * as read.
     */
    private static String ctrs[] = new String[]{
		"Incoming Multicast Bytes",
		"Incoming Multicast Messages",
		"Incoming Multicast Bytes/sec",
		"Incoming Multicast Messages/sec"};

    // The value related to the respective measures for the last scan
	private Hashtable prevHash = new Hashtable();

    public MsmqMulticastInTest(String argList[]) {
        super(argList);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable params) {
        double[][] vals = null;
        String[] instances = null;
        // The remote branch takes precedence; an agentless test without isPerfmon leaves vals null
        // and reaches the error path.
        if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                logToErrorFile("ERROR", entity, errorMsg);
                // Every failure path calls stopTest, which also empties prevHash, so deltas start
                // over on the next successful call.
                stopTest();
                return;
            }
            instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
            if (instances == null) {
                System.out.println("[MsmqMulticastInTest] instance values are null either " + object);
                logToErrorFile("ERROR", entity, errorMsg);
                stopTest();
                return;
            }
            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            if (egPerfUtil != null) {
                vals = egPerfUtil.getCounterValue(object, instances, ctrs, nbtName, "perfmon");
            }
        } else if (!meAgentless) {
            instances = EgJNIUtil.discoverInstances(object);
            if (instances == null) {
                System.out.println("[MsmqMulticastInTest] instance values are null either " + object);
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

        // After this return prevHash is empty, so the next successful call reports -5 for bytes
        // and messages.
        if (vals == null) {
            System.out.println("[MsmqMulticastInTest] counter values are null for either " + object + " or " + ctrs);
            logToErrorFile("ERROR", entity, errorMsg);
            stopTest();
            return;
        }

        // -5 marks a measure that could not be computed.
        double bytes = -5;
        double prevbytes = -5;
        double messages = -5;
        double prevmessages = -5;
        double bytesPerSec = -5;
        double messagesPerSec = -5;
        double bytes1 = -5;
        double messages1 = -5;
		
        Hashtable currentValues = new Hashtable();
        int indexLength = instances.length;
        for (int i = 0; i < indexLength; i++) {
            String instance = instances[i];
            if (instance == null || instance.trim().length() == 0) {
                continue;
            }
            // Lowercasing makes the prevHash lookup match the key stored on the previous call.
            instance = instance.trim().toLowerCase();

            if (instance.equalsIgnoreCase("_total")) {
                continue;
            }

            if (ctrs.length >= 4) {
                bytes = vals[i][0];
                messages = vals[i][1];
                bytesPerSec = vals[i][2];
                messagesPerSec = vals[i][3];
            } else {
                continue;
            }

// Get the previous values related to the corresponding instance.
			ArrayList prevList = (ArrayList) prevHash.get(instance);
			// An instance with no stored pair, on the first call or when newly seen, gets -5 as
			// its previous values.
			if (prevList == null || prevList.size() < 2) {
				prevbytes = -5;
				prevmessages = -5;
			} else {
				prevbytes = ((Double) prevList.get(0)).doubleValue();
				prevmessages = ((Double) prevList.get(1)).doubleValue();
			}
			
            // A delta is taken only when a previous value exists and timeSinceLastTest is not
            // negative; e.g. 10240 bytes before and 30720 now gives 20480, reported as 20.0 KB.
            if (prevbytes < 0 || timeSinceLastTest < 0) {
                bytes1 = -5;
            } else {
                bytes1 = bytes - prevbytes;
            }
			
            if (prevmessages < 0 || timeSinceLastTest < 0) {
                messages1 = -5;
            } else {
                messages1 = messages - prevmessages;
            }

            // Raw counts are stored, not deltas or KB, so the next call subtracts like from like;
            // only instances seen in this call carry over.
            ArrayList prv = new ArrayList();
            prv.add(new Double(bytes));
            prv.add(new Double(messages));
			currentValues.put(instance, prv);

            // Only a positive delta is scaled, so zero, negative and -5 pass through unchanged.
            if (bytes1 > 0) {
                bytes1 = bytes1 / 1024;
            }
			
			if(bytesPerSec > 0) {
				bytesPerSec = bytesPerSec / 1024;
			}
			
            ArrayList list = new ArrayList();
            list.add(new Double(bytes1));
            list.add(new Double(messages1));
            list.add(new Double(bytesPerSec));
            list.add(new Double(messagesPerSec));
            // Reported in the order bytes delta, messages delta, bytes per second in KB, messages
            // per second.
            addNewMeasure(instance, list);
        }

// Create the Previous values for all the instances.
		prevHash = (Hashtable) currentValues.clone();
    }

    @Override
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
		// Without stored values, the next call reports -5 for both deltas.
		prevHash = new Hashtable();
    }

    /**
     * Runs a single pass with an empty parameter table.
     */
    public static void main(String args[]) {
        MsmqMulticastInTest mjn = new MsmqMulticastInTest(args);
        mjn.computeMeasures(new Hashtable());
    }

}
