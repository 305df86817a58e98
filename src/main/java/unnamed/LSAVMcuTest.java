/*
 * Reads eight counters from seven performance-counter objects (the "LS:AVMCU - ..." and "LS:AVMP -
 * ..." objects) and reports them as one row of measures each time computeMeasures runs. Each
 * object has its own EgJNIUtil reader. The readers are created together on the first run, either
 * for this machine or for a remote host by NetBIOS name, and stopTest stops and drops them.
 * computeMeasures collects one array per object, then toSetPerfmonMeasures appends the arrays to
 * the shared measures list in a fixed order. Four of those calls report the change since the
 * previous run, using the readings kept in htPrevVal.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSAVMcuTest extends GenericTest {
    private static final String AVOp_object = "LS:AVMCU - Operations";
    /**
     * Each *_counters array lists the counters read from the object named just above it. Its
     * length is also the number of -5.0 placeholders written when that object returns nothing, so
     * the lengths must add up to the count passed to setMeasureCount.
     */
    private static final String[] AVOp_counters = { "AVMCU - Number of Conferences" };
    private static final String Plan_object = "LS:AVMCU - Planning";
    private static final String[] Plan_counters = { "AVMCU - Total Conferences Created" };
    private static final String Info_object = "LS:AVMCU - Informational";
    private static final String[] Info_counters = { "AVMCU - Total SIP BYE Sent" };
    private static final String Health_object = "LS:AVMCU - MCU Health And Performance";
    private static final String[] Health_counters = { "AVMCU - MCU Health State", "AVMCU - MCU Draining State" };
    private static final String Resource_object = "LS:AVMP - Resources";
    private static final String[] Resource_counters = { "AVMP - Number of MP Contexts" };
    private static final String AVMPInfo_object = "LS:AVMP - Informational";
    private static final String[] AVMPInfo_counters = { "AVMP - Total CreateContext requests" };
    private static final String Debug_object = "LS:AVMP - Debugging";
    private static final String[] Debug_counters = { "AVMP - Total RTP EndpointConnectivityStatus events" };
    /**
     * Holds the row being built for the current run. It is handed to addNewMeasure and then
     * replaced by a new list, so each run starts from an empty row.
     */
    public ArrayList measures = new ArrayList();
    /**
     * Holds the last raw reading per delta key (AVMCUPlan, AVMCUInfo, AVMPInfo, AVMPDebug), stored
     * as a Double. It keeps one value per key, which fits because each keyed object here reads a
     * single counter.
     */
    private Hashtable htPrevVal = new Hashtable();
    /**
     * There is one reader per counter object; computeMeasures creates the set as a group and
     * stopTest releases it.
     */
    private EgJNIUtil avOpUtil = null;
    private EgJNIUtil avPlanUtil = null;
    private EgJNIUtil avInfoUtil = null;
    private EgJNIUtil healthUtil = null;
    private EgJNIUtil resourceUtil = null;
    private EgJNIUtil avmpInfoUtil = null;
    private EgJNIUtil debugUtil = null;
    private boolean isDebugMode = false;

    public LSAVMcuTest(final String[] args) {
        super(args);
        // Eight measures: one counter from each of six objects plus the two health counters.
        setMeasureCount(8);
        this.isNewDynamicInfoTest = true;
    }

    @Override
    public void stopTest() {
        // Dropping the saved readings means the next run that gets values reports -5.0 for every
        // delta measure before differences resume.
        if (this.htPrevVal != null) {
            this.htPrevVal.clear();
        }
        if (this.avOpUtil != null || this.avPlanUtil != null || this.avInfoUtil != null || this.healthUtil != null || this.resourceUtil != null || this.avmpInfoUtil != null) {
            this.avOpUtil.stop();
            this.avPlanUtil.stop();
            this.avInfoUtil.stop();
            this.healthUtil.stop();
            this.resourceUtil.stop();
            this.avmpInfoUtil.stop();
            this.debugUtil.stop();
        }
        // The fields are nulled whether or not stop ran, so the next computeMeasures call builds
        // new readers.
        this.debugUtil = null;
        this.avmpInfoUtil = null;
        this.resourceUtil = null;
        this.healthUtil = null;
        this.avInfoUtil = null;
        this.avPlanUtil = null;
        this.avOpUtil = null;
    }

    @Override
    public void computeMeasures(final Hashtable hEnv) {
        double[] dValAVOpUtil = null;
        double[] dValAVPlanUtil = null;
        double[] dValAVInfoUtil = null;
        double[] dValHealthUtil = null;
        double[] dValResourceUtil = null;
        double[] dValAVMPInfoUtil = null;
        double[] dValDebugUtil = null;
        // Counters are read on this machine unless meAgentless is set. With meAgentless they are
        // read remotely only when isPerfmon is also set; otherwise every array stays null and the
        // run ends in the no-values error below.
        if (!this.meAgentless) {
            // If any one reader is missing, all seven are replaced, so the readers are created as
            // a set.
            if (this.avOpUtil == null || this.avPlanUtil == null || this.avInfoUtil == null || this.healthUtil == null || this.resourceUtil == null || this.avmpInfoUtil == null || this.debugUtil == null) {
                this.avOpUtil = new EgJNIUtil();
                this.avPlanUtil = new EgJNIUtil();
                this.avInfoUtil = new EgJNIUtil();
                this.healthUtil = new EgJNIUtil();
                this.resourceUtil = new EgJNIUtil();
                this.avmpInfoUtil = new EgJNIUtil();
                this.debugUtil = new EgJNIUtil();
            }
            dValAVOpUtil = this.avOpUtil.getCounterValue("LS:AVMCU - Operations", LSAVMcuTest.AVOp_counters);
            dValAVPlanUtil = this.avPlanUtil.getCounterValue("LS:AVMCU - Planning", LSAVMcuTest.Plan_counters);
            dValAVInfoUtil = this.avInfoUtil.getCounterValue("LS:AVMCU - Informational", LSAVMcuTest.Info_counters);
            dValHealthUtil = this.healthUtil.getCounterValue("LS:AVMCU - MCU Health And Performance", LSAVMcuTest.Health_counters);
            dValResourceUtil = this.resourceUtil.getCounterValue("LS:AVMP - Resources", LSAVMcuTest.Resource_counters);
            dValAVMPInfoUtil = this.avmpInfoUtil.getCounterValue("LS:AVMP - Informational", LSAVMcuTest.AVMPInfo_counters);
            dValDebugUtil = this.debugUtil.getCounterValue("LS:AVMP - Debugging", LSAVMcuTest.Debug_counters);
        }
        else if (this.isPerfmon) {
            this.checkNbt();
            // A null nbtName after checkNbt ends the run before any reader is made or used.
            if (this.nbtName == null) {
                this.errorMsg = this.reportingName + " Failed to get the NETBios name for  " + this.targetHost;
                this.setErrorMessage(this.errorMsg);
                this.stopTest();
                return;
            }
            if (this.avOpUtil == null || this.avPlanUtil == null || this.avInfoUtil == null || this.healthUtil == null || this.resourceUtil == null || this.avmpInfoUtil == null || this.debugUtil == null) {
                EgJNIUtil.isHostAvailable(this.nbtName);
                this.avOpUtil = new EgJNIUtil();
                this.avPlanUtil = new EgJNIUtil();
                this.avInfoUtil = new EgJNIUtil();
                this.healthUtil = new EgJNIUtil();
                this.resourceUtil = new EgJNIUtil();
                this.avmpInfoUtil = new EgJNIUtil();
                this.debugUtil = new EgJNIUtil();
            }
            // Remote reads pass nbtName and the "perfmon" mode along with the same object and
            // counter names as the local branch.
            dValAVOpUtil = this.avOpUtil.getCounterValue("LS:AVMCU - Operations", LSAVMcuTest.AVOp_counters, this.nbtName, "perfmon");
            dValAVPlanUtil = this.avPlanUtil.getCounterValue("LS:AVMCU - Planning", LSAVMcuTest.Plan_counters, this.nbtName, "perfmon");
            dValAVInfoUtil = this.avInfoUtil.getCounterValue("LS:AVMCU - Informational", LSAVMcuTest.Info_counters, this.nbtName, "perfmon");
            dValHealthUtil = this.healthUtil.getCounterValue("LS:AVMCU - MCU Health And Performance", LSAVMcuTest.Health_counters, this.nbtName, "perfmon");
            dValResourceUtil = this.resourceUtil.getCounterValue("LS:AVMP - Resources", LSAVMcuTest.Resource_counters, this.nbtName, "perfmon");
            dValAVMPInfoUtil = this.avmpInfoUtil.getCounterValue("LS:AVMP - Informational", LSAVMcuTest.AVMPInfo_counters, this.nbtName, "perfmon");
            dValDebugUtil = this.debugUtil.getCounterValue("LS:AVMP - Debugging", LSAVMcuTest.Debug_counters, this.nbtName, "perfmon");
        }
        if (this.isDebugMode) {
            System.out.println(this.reportingName + " LSAVMcuTest counter value for AV operation = " + dValAVOpUtil);
            System.out.println(this.reportingName + " LSAVMcuTest counter value for AV planning = " + dValAVPlanUtil);
            System.out.println(this.reportingName + " LSAVMcuTest counter value for AV information = " + dValAVInfoUtil);
            System.out.println(this.reportingName + " LSAVMcuTest counter value for AV health and performance = " + dValHealthUtil);
            System.out.println(this.reportingName + " LSAVMcuTest counter value for AVMP resource = " + dValResourceUtil);
            System.out.println(this.reportingName + " LSAVMcuTest counter value for AVMP information = " + dValAVMPInfoUtil);
            System.out.println(this.reportingName + " LSAVMcuTest counter value for AVMP debugging = " + dValDebugUtil);
        }
        // This error path is taken only when all seven arrays are null or empty. If even one
        // object answers, the row is still reported, with -5.0 in the missing positions.
        if ((dValAVOpUtil == null || dValAVOpUtil.length == 0) && (dValAVPlanUtil == null || dValAVPlanUtil.length == 0) && (dValAVInfoUtil == null || dValAVInfoUtil.length == 0) && (dValHealthUtil == null || dValHealthUtil.length == 0) && (dValResourceUtil == null || dValResourceUtil.length == 0) && (dValAVMPInfoUtil == null || dValAVMPInfoUtil.length == 0) && (dValDebugUtil == null || dValDebugUtil.length == 0)) {
            this.setErrorMessage(this.reportingName + " No counter values are available in LSAVMcuTest for " + this.targetHost);
            this.stopTest();
        }
        else {
            // "none" reports raw values; any other key reports the change since the previous run
            this.toSetPerfmonMeasures(dValAVOpUtil, LSAVMcuTest.AVOp_counters.length, "none");
            // The order of these calls fixes the measure positions: operations, planning,
            // informational, the two health counters, resources, AVMP informational, then
            // debugging.
            this.toSetPerfmonMeasures(dValAVPlanUtil, LSAVMcuTest.Plan_counters.length, "AVMCUPlan");
            this.toSetPerfmonMeasures(dValAVInfoUtil, LSAVMcuTest.Info_counters.length, "AVMCUInfo");
            this.toSetPerfmonMeasures(dValHealthUtil, LSAVMcuTest.Health_counters.length, "none");
            this.toSetPerfmonMeasures(dValResourceUtil, LSAVMcuTest.Resource_counters.length, "none");
            this.toSetPerfmonMeasures(dValAVMPInfoUtil, LSAVMcuTest.AVMPInfo_counters.length, "AVMPInfo");
            this.toSetPerfmonMeasures(dValDebugUtil, LSAVMcuTest.Debug_counters.length, "AVMPDebug");
            this.addNewMeasure(this.measures);
            // The row is replaced rather than cleared, so appends in later runs go into a new list
            // instead of the one already reported.
            this.measures = new ArrayList();
        }
    }

    /**
     * Appends one object's values to measures. With key "none" each value goes in as read.
     * Otherwise each value becomes the difference from the reading stored under key, and the new
     * reading replaces the stored one. Example: with 120 stored and 150 read, it appends 30.0 and
     * stores 150.
     */
    public void toSetPerfmonMeasures(final double[] dVal, final int size, final String key) {
        if (dVal == null || dVal.length == 0) {
            if (this.isDebugMode) {
                System.out.println(this.reportingName + " LSAVMcuTest current counter value is null. so added default value..");
            }
            // -5.0 marks an unavailable measure
            for (int i = 0; i < size; ++i) {
                this.measures.add(new Double(-5.0));
            }
        }
        else {
            double currVal = -5.0;
            double prevVal = 0.0;
            // The loop runs over the returned length, not size, so the number appended follows
            // what the reader returned.
            for (int j = 0; j < dVal.length; ++j) {
                final double dVal2 = dVal[j];
                if (key.equalsIgnoreCase("none")) {
                    this.measures.add(new Double(dVal2));
                }
                else {
                    if (this.htPrevVal != null && this.htPrevVal.containsKey(key)) {
                        try {
                            // The cast unboxes the stored Double. If it fails, the difference is
                            // taken from 0.0, so the raw reading is reported.
                            prevVal = (double)this.htPrevVal.get(key);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            prevVal = 0.0;
                        }
                        currVal = dVal2 - prevVal;
                        this.htPrevVal.put(key, new Double(dVal2));
                    }
                    else {
                        // no previous value yet, so no difference can be reported
                        currVal = -5.0;
                        this.htPrevVal.put(key, new Double(dVal2));
                    }
                    this.measures.add(new Double(currVal));
                }
            }
        }
    }

    /**
     * Runs a single collection with an empty environment table. Delta measures come out as -5.0
     * because no earlier reading exists yet.
     */
    public static void main(final String[] args) {
        final LSAVMcuTest lsa = new LSAVMcuTest(args);
        lsa.computeMeasures(new Hashtable());
    }
}
