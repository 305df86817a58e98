/*
 * Reads eight counters from four "CCCP Processing" performance-counter objects and reports them as
 * one row per computeMeasures call. Each object has its own EgJNIUtil reader. The readers are
 * created as a group on the first run, locally or for a remote host by NetBIOS name, and stopTest
 * stops and drops them. toSetPerfmonMeasures appends each object's values in counter order. For
 * the three keyed objects, the first counter is reported as its change since the previous run,
 * using the reading kept in htPrevVal.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSAppProcessTest extends GenericTest {
    private static final String AppSharing_object = "LS:AsMcu - CCCP Processing";
    /**
     * The array lengths (four, one, one and two) add up to the eight measures. They also set how
     * many -5.0 placeholders an object gets when it returns nothing.
     */
    private static final String[] AppSharing_counters = { "ASMCU - CCCP Messages Retried/sec", "ASMCU - Current CCCP Message Queue Size", "ASMCU - Number of add conference requests failed", "ASMCU - Number of add user requests failed" };
    private static final String AV_object = "LS:AVMCU - CCCP Processing";
    private static final String[] AV_counters = { "AVMCU - Total CCCP Messages Received" };
    private static final String MCUF_object = "LS:MCUF - CCCP Processing";
    private static final String[] MCUF_counters = { "MCUF - Total CCCP Messages Received" };
    private static final String IM_object = "LS:ImMcu - CCCP Processing";
    private static final String[] IM_counters = { "IMMCU - Total CCCP Messages Received", "IMMCU - Number of add conference requests failed" };
    public ArrayList measures = new ArrayList();
    /**
     * Holds the previous first-counter reading per key (AVMCU, MCUF, IMMCU). One value per key is
     * enough because only index 0 of each keyed object is differenced.
     */
    private Hashtable htPrevVal = new Hashtable();
    private EgJNIUtil appSharingUtil = null;
    private EgJNIUtil avUtil = null;
    private EgJNIUtil mcufUtil = null;
    private EgJNIUtil imUtil = null;
    private boolean isDebugMode = false;

    public LSAppProcessTest(final String[] args) {
        super(args);
        // The count is 4 + 1 + 1 + 2 counters across the four objects.
        setMeasureCount(8);
        this.isNewDynamicInfoTest = true;
    }

    @Override
    public void stopTest() {
        // Dropping the saved readings makes the first run after a stop report -5.0 for each
        // differenced counter.
        if (this.htPrevVal != null) {
            this.htPrevVal.clear();
        }
        if (this.appSharingUtil != null || this.avUtil != null || this.mcufUtil != null || this.imUtil != null) {
            this.appSharingUtil.stop();
            this.avUtil.stop();
            this.mcufUtil.stop();
            this.imUtil.stop();
        }
        // The fields are nulled whether or not stop ran, so the next computeMeasures call creates
        // the four readers again.
        this.imUtil = null;
        this.mcufUtil = null;
        this.avUtil = null;
        this.appSharingUtil = null;
    }

    @Override
    public void computeMeasures(final Hashtable hEvn) {
        double[] dValAppSharingUtil = null;
        double[] dValAvUtil = null;
        double[] dValMcufUtil = null;
        double[] dValImUtil = null;
        // Counters are read locally unless meAgentless is set. A remote read also needs isPerfmon;
        // without it every array stays null and the run ends in the no-values error.
        if (!this.meAgentless) {
            if (this.appSharingUtil == null || this.avUtil == null || this.mcufUtil == null || this.imUtil == null) {
                this.appSharingUtil = new EgJNIUtil();
                this.avUtil = new EgJNIUtil();
                this.mcufUtil = new EgJNIUtil();
                this.imUtil = new EgJNIUtil();
            }
            dValAppSharingUtil = this.appSharingUtil.getCounterValue("LS:AsMcu - CCCP Processing", LSAppProcessTest.AppSharing_counters);
            dValAvUtil = this.avUtil.getCounterValue("LS:AVMCU - CCCP Processing", LSAppProcessTest.AV_counters);
            dValMcufUtil = this.mcufUtil.getCounterValue("LS:MCUF - CCCP Processing", LSAppProcessTest.MCUF_counters);
            dValImUtil = this.imUtil.getCounterValue("LS:ImMcu - CCCP Processing", LSAppProcessTest.IM_counters);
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
            // If any reader is missing, all four are replaced together.
            if (this.appSharingUtil == null || this.avUtil == null || this.mcufUtil == null || this.imUtil == null) {
                EgJNIUtil.isHostAvailable(this.nbtName);
                this.appSharingUtil = new EgJNIUtil();
                this.avUtil = new EgJNIUtil();
                this.mcufUtil = new EgJNIUtil();
                this.imUtil = new EgJNIUtil();
            }
            dValAppSharingUtil = this.appSharingUtil.getCounterValue("LS:AsMcu - CCCP Processing", LSAppProcessTest.AppSharing_counters, this.nbtName, "perfmon");
            dValAvUtil = this.avUtil.getCounterValue("LS:AVMCU - CCCP Processing", LSAppProcessTest.AV_counters, this.nbtName, "perfmon");
            dValMcufUtil = this.mcufUtil.getCounterValue("LS:MCUF - CCCP Processing", LSAppProcessTest.MCUF_counters, this.nbtName, "perfmon");
            dValImUtil = this.imUtil.getCounterValue("LS:ImMcu - CCCP Processing", LSAppProcessTest.IM_counters, this.nbtName, "perfmon");
        }
        if (this.isDebugMode) {
            System.out.println(this.reportingName + " LSAppProcessTest application sharing cccp processing counter values = " + dValAppSharingUtil);
            System.out.println(this.reportingName + " LSAppProcessTest audio video cccp processing counter values  = " + dValAvUtil);
            System.out.println(this.reportingName + " LSAppProcessTest MCUF counter values  = " + dValMcufUtil);
            System.out.println(this.reportingName + " LSAppProcessTest instant message counter values  = " + dValImUtil);
        }
        // The run counts as an error only if every object returned nothing. Otherwise the missing
        // objects are padded with -5.0 and the row is still reported.
        if ((dValAppSharingUtil == null || dValAppSharingUtil.length == 0) && (dValAvUtil == null || dValAvUtil.length == 0) && (dValMcufUtil == null || dValMcufUtil.length == 0) && (dValImUtil == null || dValImUtil.length == 0)) {
            this.setErrorMessage(this.reportingName + " No counter values are available in LSAppProcessTest for " + this.targetHost);
            this.stopTest();
        }
        else {
            // "none" reports raw values; any other key reports the change of the first counter since the previous run
            this.toSetPerfmonMeasures(dValAppSharingUtil, LSAppProcessTest.AppSharing_counters.length, "none");
            // The order of these calls fixes measure positions: the four application sharing
            // values first, then the AV, MCUF and IM values.
            this.toSetPerfmonMeasures(dValAvUtil, LSAppProcessTest.AV_counters.length, "AVMCU");
            this.toSetPerfmonMeasures(dValMcufUtil, LSAppProcessTest.MCUF_counters.length, "MCUF");
            this.toSetPerfmonMeasures(dValImUtil, LSAppProcessTest.IM_counters.length, "IMMCU");
            this.addNewMeasure(this.measures);
            // A new list replaces the reported row, so the next run starts empty.
            this.measures = new ArrayList();
        }
    }

    /**
     * Appends one object's values. With key "none", or at any index past 0, the value goes in as
     * read. Index 0 of a keyed object becomes the difference from the previous reading under that
     * key. Example: IMMCU returns {500, 3} after a stored 420, so it appends 80.0 and 3.0 and
     * stores 500.
     */
    public void toSetPerfmonMeasures(final double[] dVal, final int size, final String key) {
        if (dVal == null || dVal.length == 0) {
            if (this.isDebugMode) {
                System.out.println(this.reportingName + " LSAppProcessTest current counter value is null. so added default value..");
            }
            // -5.0 marks an unavailable measure
            for (int i = 0; i < size; ++i) {
                this.measures.add(new Double(-5.0));
            }
        }
        else {
            // currVal starts at -5.0 but is set again on both keyed paths before it is added.
            double currVal = -5.0;
            double prevVal = 0.0;
            for (int j = 0; j < dVal.length; ++j) {
                final double dVal2 = dVal[j];
                if (key.equalsIgnoreCase("none") || j != 0) {
                    this.measures.add(new Double(dVal2));
                }
                else {
                    if (this.htPrevVal != null && this.htPrevVal.containsKey(key)) {
                        try {
                            // Unboxes the stored Double. If that fails, the previous value falls
                            // back to 0.0, so the raw reading is reported as the difference.
                            prevVal = (double)this.htPrevVal.get(key);
                        }
                        catch (Exception e) {
                            prevVal = 0.0;
                            e.printStackTrace();
                        }
                        currVal = dVal2 - prevVal;
                        this.htPrevVal.put(key, new Double(dVal2));
                    }
                    else {
                        // no previous value yet, so no difference can be reported
                        currVal = -5.0;
                        // Storing the first reading lets the next run compute a difference against
                        // it.
                        this.htPrevVal.put(key, new Double(dVal2));
                    }
                    this.measures.add(new Double(currVal));
                }
            }
        }
    }

    /**
     * Runs one collection with an empty environment table. The keyed counters report -5.0 because
     * nothing has been saved yet.
     */
    public static void main(final String[] args) {
        final LSAppProcessTest lsa = new LSAppProcessTest(args);
        lsa.computeMeasures(new Hashtable());
    }
}
