/*
 * Reports, for each instance of the "MSMQ Outgoing Multicast Session" object, bytes and messages
 * as the change since the previous call, plus the two per-second counters as read. prevHash holds
 * each instance's raw byte and message counts from the last call, so repeated computeMeasures
 * calls on one object produce the deltas. stopTest empties it and releases the EgJNIUtil handle.
 * Collection is remote by NetBIOS name when isPerfmon is set, or local when the test is not
 * agentless.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*This class will compute the measures for "MSMQ Outgoing Multicast Session" object of a machine.
*/
public class MsmqMulticastOutTest extends GenericTest {

    //Holds the reference to the JNI Utility class
    private EgJNIUtil egPerfUtil = null;

    private static String object = "MSMQ Outgoing Multicast Session";
    /**
     * The first two counters are cumulative and become deltas; the per-second pair is reported as
     * read.
     */
    private static String ctrs[] = new String[]{
		"Outgoing Multicast Bytes",
		"Outgoing Multicast Messages",
		"Outgoing Multicast Bytes/sec",
		"Outgoing Multicast Messages/sec"};

    // The values related to the measures during the last scan
	private Hashtable prevHash = new Hashtable();

    public MsmqMulticastOutTest(String argList[]) {
        super(argList);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable params) {
        double[][] vals = null;
        String[] instances = null;
        // The remote branch takes precedence; an agentless test without isPerfmon leaves vals null
        // and takes the error path.
        if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                logToErrorFile("ERROR", entity, errorMsg);
                // Every failure path calls stopTest, clearing prevHash so deltas restart with -5
                // on the next successful call.
                stopTest();
                return;
            }
            instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
            if (instances == null) {
                System.out.println("[MsmqMulticastOutTest] instance values are null either " + object);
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
                System.out.println("[MsmqMulticastOutTest] instance values are null either " + object);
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

        if (vals == null) {
            System.out.println("[MsmqMulticastOutTest] counter values are null for either " + object + " or " + ctrs);
            logToErrorFile("ERROR", entity, errorMsg);
            stopTest();
            return;
        }

        // Here bytes1 and messages1 hold the raw counts while bytes and messages receive the
        // deltas; -5 marks a value not computed.
        double bytes1 = -5;
        double prevbytes = -5;
        double messages1 = -5;
        double prevmessages = -5;
        double bytes = -5;
        double messages = -5;
        double bytesPerSec = -5;
        double messagesPerSec = -5;
		
        Hashtable currentValues = new Hashtable();
        int indexLength = instances.length;
        for (int i = 0; i < indexLength; i++) {
            String instance = instances[i];
            if (instance == null || instance.trim().length() == 0) {
                continue;
            }
            // Trimmed, lowercased names keep prevHash keys stable between calls, and "_total" is
            // skipped.
            instance = instance.trim().toLowerCase();

            if (instance.equalsIgnoreCase("_total")) {
                continue;
            }

            if (ctrs.length >= 4) {
                bytes1 = vals[i][0];
                messages1 = vals[i][1];
                bytesPerSec = vals[i][2];
                messagesPerSec = vals[i][3];
            } else {
                continue;
            }
// Get the previous value related to the particular instance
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
			
            // A delta needs a stored value and a non-negative timeSinceLastTest; e.g. 2048 bytes
            // before and 7168 now gives 5120, reported as 5.0 KB.
            if (prevbytes < 0 || timeSinceLastTest < 0) {
                bytes = -5;
            } else {
                bytes = bytes1 - prevbytes;
            }
			
            if (prevmessages < 0 || timeSinceLastTest < 0) {
                messages = -5;
            } else {
                messages = messages1 - prevmessages;
            }

            // The raw counts are stored so the next call subtracts like from like; instances
            // missing from this call drop out of prevHash.
            ArrayList prv = new ArrayList();
            prv.add(new Double(bytes1));
            prv.add(new Double(messages1));
            currentValues.put(instance, prv);

			// converting to KB
            if (bytes > 0) {
                // Only a positive delta is scaled, so zero, negative and -5 are reported
                // unchanged.
                bytes = bytes / 1024;
            }
			
			if(bytesPerSec > 0) {
				bytesPerSec = bytesPerSec / 1024;
			}
			
            ArrayList list = new ArrayList();
            list.add(new Double(bytes));
            list.add(new Double(messages));
            list.add(new Double(bytesPerSec));
            list.add(new Double(messagesPerSec));
            // One list per lowercased instance name, in ctrs order.
            addNewMeasure(instance, list);
        }

// create the Previous values set for all the instances
		prevHash = (Hashtable) currentValues.clone();
    }

    @Override
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
		// With no stored values, the next call reports -5 for both deltas.
		prevHash = new Hashtable();
    }

    /**
     * Runs a single pass with an empty parameter table.
     */
    public static void main(String args[]) {
        MsmqMulticastOutTest mjn = new MsmqMulticastOutTest(args);
        mjn.computeMeasures(new Hashtable());
    }

}
