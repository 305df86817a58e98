/*
 * Reads four Windows performance counters for each instance of the DFS namespace API request
 * object and reports five measures per instance, skipping the "_total" instance. Counters are read
 * either through a local JNI helper (agent mode) or remotely through perfmon, which needs the
 * target's NetBIOS name. The cumulative failed and processed counts are turned into per-run deltas
 * by comparing them with the values kept in the two static tables, and those deltas give a failure
 * percentage. The value -5 marks a measure that could not be computed.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class DFSSerAPIreqTest extends GenericTest {
    private static final String object = "DFS Namespace Service API Requests";
    /**
     * The column order of each row returned by getCounterValue follows this array, so index 0 is
     * response time, 1 failed, 2 processed and 3 the per-second rate.
     */
    private static final String[] counters = new String[]
            {
                    "Avg.Response Time",
                    "Requests Failed",
                    "Requests Processed",
                    "Requests Processed/sec"
            };

    /**
     * These are static, so the previous counts are kept across runs and shared by every object of
     * this class in the JVM. They are keyed by the target host and the trimmed instance name.
     */
    private static Hashtable prevReqFailHash = new Hashtable();
    private static Hashtable prevReqProcessHash = new Hashtable();


    /**
     * Created lazily on the first run and dropped by stopTest, so the next run after an error
     * builds a fresh helper.
     */
    private EgJNIUtil egutil = null;

    public DFSSerAPIreqTest(final String[] args) {

        super(args);

        this.setMeasureCount(this.measureCount);
        isDynamicInfoTest = true;

    }

    /**
     * Stops the helper and clears the reference; every error path below calls this before
     * returning.
     */
    public void stopTest() {

        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
    }

    public void computeMeasures(final Hashtable types) {

        // -5 is the "not available" marker reported when a value cannot be derived.
        double avgRespTime = -5;
        double failedPerSec = -5;
        double reqProcPerSec = -5;
        double overAllTotReq = -5;
        double failPerTotReq = -5;

        if (object == null) {
            System.out.println("[DFSSerAPIreqTest]" + " object is null so return");
            return;
        }

        double[][] objectsArray = null;
        String[] InstanceValues = null;

        // In agent mode, instances are discovered locally. In agentless perfmon mode, the NetBIOS
        // name is needed first. If neither branch runs, objectsArray stays null and the error path
        // below is taken.
        if (!meAgentless) {
            if (egutil == null) egutil = new EgJNIUtil();

            InstanceValues = egutil.discoverInstances(object);
            if (InstanceValues == null) {
                System.out.println("[DFSSerAPIreqTest] instance values are null");
                stopTest();
                return;
            }

            objectsArray = egutil.getCounterValue(object, InstanceValues, counters);
        } else if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "[DFSSerAPIreqTest]  Failed to get the NETBios name for  " + this.targetHost;
                this.setErrorMessage(errorMsg);
                stopTest();
                return;
            }

            if (egutil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egutil = new EgJNIUtil();
            }

            InstanceValues = egutil.discoverPdhInstancesWithTotal(object, nbtName);

            if (InstanceValues == null) {
                System.out.println("[DFSSerAPIreqTest] Perfmon InstanceValues are null");
                stopTest();
                return;
            }

            objectsArray = egutil.getCounterValue(object, InstanceValues, counters, nbtName, "perfmon");
        }

        if (objectsArray == null || objectsArray.length == 0) {

            String msg = "No counter values are available in [DFSSerAPIreqTest] for " + targetHost;
            this.setErrorMessage(msg);
            stopTest();

            return;
        }
        double totFail = 0;
        double totProc = 0;
        double curTotFail = 0;
        double curTotProc = 0;

        double tobeFailedPerSec = 0;
        double tobeReqProcessedPerSec = 0;
        double tot = 0;

        // Row i of objectsArray is read for InstanceValues[i], so both arrays must keep the same
        // order.
        for (int i = 0; i < InstanceValues.length; i++) {

            String instance = InstanceValues[i].trim();
            if (instance == null || instance.length() == 0) continue;
            if (instance.equalsIgnoreCase("_total")) continue;
            String hashKey = targetHost + "_" + instance;

            avgRespTime = objectsArray[i][0];

            curTotFail = objectsArray[i][1];
            curTotProc = objectsArray[i][2];

            reqProcPerSec = objectsArray[i][3];
            // On the first run there is no earlier sample, so only the baseline is stored and both
            // deltas are reported as -5.
            if (timeSinceLastTest < 0) {
                //First iteration just store the current stats.
                prevReqFailHash.put(hashKey, new Double(curTotFail));
                prevReqProcessHash.put(hashKey, new Double(curTotProc));
                totFail = -5;
                totProc = -5;
            } else {
                // An instance first seen on a later run gets a baseline now and a delta from the
                // next run on.
                if (!prevReqFailHash.containsKey(hashKey)) {
                    prevReqFailHash.put(hashKey, new Double(curTotFail));
                    totFail = -5;

                } else {
                    //Failed requests since the previous run, from current and previous counts
                    double prevTotFail = ((Double) prevReqFailHash.get(hashKey)).doubleValue();

                    // A count that went down (for example after a counter reset) cannot give a
                    // delta, so the baseline is reset and -5 is reported.
                    if (prevTotFail > curTotFail) {
                        //this should never come.in normal condition.
                        prevReqFailHash.put(hashKey, new Double(curTotFail));
                        totFail = -5;
                    } else {
                        // Example: previous 120 and current 150 give 30 failed requests in this
                        // interval.
                        totFail = curTotFail - prevTotFail;
                        prevReqFailHash.put(hashKey, new Double(curTotFail));
                    }
                }


                if (!prevReqProcessHash.containsKey(hashKey)) {
                    prevReqProcessHash.put(hashKey, new Double(curTotProc));
                    totProc = -5;

                } else {
                    //Processed requests since the previous run, from current and previous counts
                    double prevTotProc = ((Double) prevReqProcessHash.get(hashKey)).doubleValue();

                    if (prevTotProc > curTotProc) {
                        //this should never come.in normal condition.
                        prevReqProcessHash.put(hashKey, new Double(curTotProc));
                        totProc = -5;
                    } else {
                        totProc = curTotProc - prevTotProc;
                        prevReqProcessHash.put(hashKey, new Double(curTotProc));
                    }
                }


            }
            tot = (totFail + totProc);
            // Example: 30 failed and 270 processed give tot 300 and 10 percent. If either delta is
            // -5, or both are zero, the percentage is 0.
            if ((totFail != -5) && (totProc != -5)) {
                if (Math.abs(totFail + totProc) > 0.0)
                    failPerTotReq = (totFail / tot) * 100;
                else if ((totFail + totProc) == 0)
                    failPerTotReq = 0;
            } else {
                failPerTotReq = 0;
            }

            ArrayList instanceMeasures = new ArrayList();

            // Measure order: average response time, processed delta, failed delta, failure
            // percentage, processed per second.
            instanceMeasures.add(new Double(avgRespTime));
            instanceMeasures.add(new Double(totProc));
            instanceMeasures.add(new Double(totFail));
            instanceMeasures.add(new Double(failPerTotReq));
            instanceMeasures.add(new Double(reqProcPerSec));
            this.addNewMeasure(instance, instanceMeasures);
        }


    }

    /**
     * Runs a single measurement with an empty parameter table.
     */
    public static void main(String[] ags) throws Exception {
        DFSSerAPIreqTest t = new DFSSerAPIreqTest(ags);
        Hashtable env = new Hashtable();
        t.computeMeasures(env);
    }

}
