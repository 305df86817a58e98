package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*
* Sampler to monitor BizTalk Orchestrations details for
* the BizTalk Server Orchestrations instance on a local machine on perfmon=no mode and
* remote machine on perfmon=yes mode
*/

public class BizTalkOrcTest extends GenericTest{

    private static final String objectName = "XLANG/s Orchestrations";

    /**
     * The position of each name is the measure position reported by addNewMeasure, and index 16 is
     * read as a running total in computeMeasures, so inserting or reordering entries shifts every
     * measure and breaks that lookup.
     */
    private static final String[] counters = {
        // don't change the order of the counters.
        "Idle orchestrations",
        "Orchestrations created",
        "Orchestrations created/sec",
        "Running orchestrations",
        "Orchestrations completed",
        "Orchestrations completed/sec",
        "Orchestrations discarded",
        "Orchestrations discarded/sec",
        "Orchestrations suspended",
        "Orchestrations suspended/sec",
        "Orchestrations rehydrated",
        "Orchestrations rehydrated/sec",
        "Orchestrations dehydrated",
        "Orchestrations dehydrated/sec",
        "Pending messages",
        "Pending work items",
        "MessageBox databases connection failures",
        "Database transactions",
        "Database transactions/sec",
        "Orchestrations resident in-memory",
        "Megabytes allocated private memory",
        "Megabytes allocated virtual memory",
        "% used physical memory"
    };

    private EgJNIUtil egutil = null;
    /**
     * Maps instance name to the last raw "MessageBox databases connection failures" value, so the
     * next sample can report a per-interval difference.
     */
    private Hashtable prevMsgConnFailure = new Hashtable();

    private boolean firstTime = true;

    /**
    * Constructor initializes the sampler for the test from the
    * command-line parameters of this test.
    * @param parameters the command-line parameters
    */
    public BizTalkOrcTest(String[] parameters) {
        super(parameters);
        setMeasureCount(measureCount);
    }

    /**
    * StopTest - releases the native utility and clears the previous values.
    */
    public void stopTest() {
        // Releasing the native utility here makes the next computeMeasures build a fresh one, and
        // clearing the previous values makes the first sample after a failure report -5.0 for the
        // failure delta.
        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
        prevMsgConnFailure.clear();
    }

    /**
    * ComputeMeasures method, computes the data values for the various measures
    * of this test. A measure list is added for each discovered instance
    * using the <code>addNewMeasure()</code> method.
    * @param measures Hashtable passed in for the current sample interval
    */
    public void computeMeasures(Hashtable measures) {

        isDynamicInfoTest = false;

        ArrayList m = new ArrayList();
        double [][] allCounterVal = null;
        String [] instances = null;

        // Agentless without perfmon leaves allCounterVal null, so that mode always ends in the "No
        // counter values" error below.
        if (!meAgentless) {
            // create EgJNIUtil on first call
            if (egutil == null)
                egutil = new EgJNIUtil();

            // A null instance list means the object has no instances or discovery failed; a
            // passive test is then flagged as dynamic before stopping.
            instances = EgJNIUtil.discoverInstances(objectName);
            if (instances == null) {
                if(isPassive)
                    isDynamicInfoTest = true;
                stopTest();
                return;
            }
            allCounterVal = egutil.getCounterValue (objectName, instances, counters);
        }
        else if (isPerfmon) { // in perfmon mode
            checkNbt(); // get the hostname

            if (nbtName == null) { // if unable to get the hostname
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }

            // The utility is built once per run of successful samples; stopTest sets it to null,
            // so the availability check repeats only after a failure.
            if (egutil == null) {
                /* test for host availability */
                EgJNIUtil.isHostAvailable (nbtName);
                egutil = new EgJNIUtil();
            }

            instances = EgJNIUtil.discoverPdhInstancesWithTotal(objectName, nbtName);
            if(instances == null) {
                if(isPassive)
                    isDynamicInfoTest = true;
                stopTest();
                return;
            }
            allCounterVal = egutil.getCounterValue (objectName, instances, counters, nbtName, "perfmon");
        }

        // if error
        if (allCounterVal == null || allCounterVal.length == 0) {
            setErrorMessage("No counter values are available in BizTalkOrcTest for " + targetHost);
            if(isPassive)
                isDynamicInfoTest = true;
            stopTest();
            return;
        }

        double curMsgConnFailure;
        // -5.0 marks a value with no prior sample; any negative previous value is treated as
        // missing.
        double prevNum = -5.0;
        double val;
        double calcVal;
        Hashtable currentCntVal = new Hashtable();

        for (int instIndex = 0; instIndex < instances.length; instIndex++) {
            m = new ArrayList();
            // Reset for each instance so one instance's previous value never feeds another's
            // delta.
            prevNum = -5.0;
            if (prevMsgConnFailure.containsKey(instances[instIndex])) {
                try {
                    prevNum = ((Double) prevMsgConnFailure.get(instances[instIndex])).doubleValue();
                } catch (Exception e) {
                    System.out.println("Err in converting double value");
                }
            }
            for (int j = 0; j < counters.length; j++) {
                val = allCounterVal [instIndex][j];
                // Only this counter is turned into a difference, for example 12 now and 9 last
                // time gives 3; the first sample for an instance gives -5.0.
                if (j == 16) { // "MessageBox databases connection failures" is the 17'th counter
                    curMsgConnFailure = val;
                    if(prevNum < 0) // If prev value < 0, then set CurrVal-PrevVal = -5.0
                        calcVal = -5.0;
                    else {
                        calcVal = curMsgConnFailure - prevNum;
                        prevNum = curMsgConnFailure;
                    }
                    // The raw value is stored, not the delta, so the next interval subtracts from
                    // the true total.
                    currentCntVal.put(instances[instIndex],new Double(curMsgConnFailure));
                    m.add(new Double(calcVal));
                }
                else
                    m.add(new Double(val));
            }
            addNewMeasure(instances[instIndex],m);
        }
        // Replacing rather than merging drops instances that vanished, so a returning instance
        // restarts with a -5.0 delta.
        prevMsgConnFailure = currentCntVal;
    }

    /**
    * Main entry point for the testing and debugging of this sampler.
    * @param args The command-line arguments passed in
    */
    public static void main(String[] args) {
        BizTalkOrcTest objTest = new BizTalkOrcTest(args);
        System.out.println("BizTalkOrcTest");
    }
}
