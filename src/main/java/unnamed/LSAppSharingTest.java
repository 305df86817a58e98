/*
 * Reads twelve counters from two performance-counter objects, MCU health and conferences, and
 * reports them as one row per computeMeasures call. The readers are created lazily, on this
 * machine or for a remote host by NetBIOS name, and stopTest stops and drops them.
 * toSetPerfmonMeasures picks out two entries by group size and index. It scales one health value
 * down by 1000 and turns total allocated bandwidth into its change since the last run, using
 * prevVal and the isFirstTime flag that computeMeasures maintains.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSAppSharingTest extends GenericTest {
    private static final String Health_object = "LS:AsMcu - MCU Health And Performance";
    private static final String[] Health_counters = { "ASMCU - MCU Health State", "ASMCU - MCU Draining State", "ASMCU - HTTP Stack load" };
    private static final String Conf_object = "LS:AsMcu - AsMcu Conferences";
    /**
     * Index 6 of this array, total allocated bandwidth, is the differenced measure. The array's
     * length of 9 is how toSetPerfmonMeasures recognises the group.
     */
    private static final String[] Conf_counters = { "ASMCU - Active Conferences", "ASMCU - Connected Users", "ASMCU - Active Transcoders", "ASMCU - Active Data Channels", "ASMCU - Packet Loss Failure", "ASMCU - Sip Dialog Failures", "ASMCU - Total allocated bandwidth", "ASMCU - Media Timeout Failures", "ASMCU - Rdp Connection Timeout Failures" };
    public ArrayList measures = new ArrayList();
    private EgJNIUtil healthUtil = null;
    private EgJNIUtil confUtil = null;
    private boolean isDebugMode = false;
    /**
     * Holds the last raw bandwidth reading. stopTest does not reset it; isFirstTime decides
     * whether it is used.
     */
    private double prevVal = 0.0;
    /**
     * Stays true until a run reports values. While it is true, the bandwidth measure is -5.0 and
     * only the reading is stored.
     */
    private boolean isFirstTime = true;

    public LSAppSharingTest(final String[] args) {
        super(args);
        // Three health counters plus nine conference counters.
        setMeasureCount(12);
        this.isNewDynamicInfoTest = true;
    }

    @Override
    public void stopTest() {
        if (this.healthUtil != null) {
            this.healthUtil.stop();
            this.healthUtil = null;
        }
        if (this.confUtil != null) {
            this.confUtil.stop();
            this.confUtil = null;
        }
    }

    @Override
    public void computeMeasures(final Hashtable hEvn) {
        double[] dValHealthUtil = null;
        double[] dValConfUtil = null;
        // Counters are read locally unless meAgentless is set. A remote read also needs isPerfmon;
        // without it both arrays stay null and the run ends in the no-values error.
        if (!this.meAgentless) {
            if (this.healthUtil == null || this.confUtil == null) {
                this.healthUtil = new EgJNIUtil();
                this.confUtil = new EgJNIUtil();
            }
            dValHealthUtil = this.healthUtil.getCounterValue("LS:AsMcu - MCU Health And Performance", LSAppSharingTest.Health_counters);
            dValConfUtil = this.confUtil.getCounterValue("LS:AsMcu - AsMcu Conferences", LSAppSharingTest.Conf_counters);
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
            if (this.healthUtil == null || this.confUtil == null) {
                EgJNIUtil.isHostAvailable(this.nbtName);
                this.healthUtil = new EgJNIUtil();
                this.confUtil = new EgJNIUtil();
            }
            dValHealthUtil = this.healthUtil.getCounterValue("LS:AsMcu - MCU Health And Performance", LSAppSharingTest.Health_counters, this.nbtName, "perfmon");
            dValConfUtil = this.confUtil.getCounterValue("LS:AsMcu - AsMcu Conferences", LSAppSharingTest.Conf_counters, this.nbtName, "perfmon");
        }
        if (this.isDebugMode) {
            System.out.println(this.reportingName + " LSAppSharingTest MCU health counter values = " + dValHealthUtil);
            System.out.println(this.reportingName + " LSAppSharingTest MCU conference counter values  = " + dValConfUtil);
        }
        // The run counts as an error only when both objects return nothing. Setting isFirstTime
        // back to true makes the next run store a new bandwidth baseline instead of differencing
        // against an old one.
        if ((dValHealthUtil == null || dValHealthUtil.length == 0) && (dValConfUtil == null || dValConfUtil.length == 0)) {
            this.setErrorMessage(this.reportingName + " No counter values are available in LSAppSharingTest for " + this.targetHost);
            this.isFirstTime = true;
            this.stopTest();
        }
        else {
            // Health values come first, then conference values, which fixes the positions of the
            // twelve measures.
            this.toSetPerfmonMeasures(dValHealthUtil, LSAppSharingTest.Health_counters.length);
            this.toSetPerfmonMeasures(dValConfUtil, LSAppSharingTest.Conf_counters.length);
            this.addNewMeasure(this.measures);
            // Cleared only after a successful report, so deltas start on the second successful
            // run; a run with no values at all sets it true again.
            this.isFirstTime = false;
            this.measures = new ArrayList();
        }
    }

    /**
     * Appends one object's values and recognises the group by size: 3 for health, 9 for
     * conferences. Because the match is on size, any change to either array's length must be
     * reflected in these checks.
     */
    public void toSetPerfmonMeasures(final double[] dVal, final int size) {
        if (dVal == null || dVal.length == 0) {
            if (this.isDebugMode) {
                System.out.println(this.reportingName + " LSAppSharingTest current counter value is null. so added default value..");
            }
            // -5.0 marks an unavailable measure
            for (int i = 0; i < size; ++i) {
                this.measures.add(new Double(-5.0));
            }
        }
        else {
            double currVal = -5.0;
            for (int j = 0; j < dVal.length; ++j) {
                final double dVal2 = dVal[j];
                // HTTP stack load is scaled down by 1000
                if (size == 3 && j == 2) {
                    // Example: a reading of 4500 becomes 4.5.
                    this.measures.add(new Double(dVal2 / 1000.0));
                }
                // total allocated bandwidth is reported as the change since the previous run
                else if (size == 9 && j == 6) {
                    // Example: with 2000 stored and 2600 read, it appends 600.0 and stores 2600.
                    // On a first run it stores 2600 and reports -5.0.
                    if (this.isFirstTime) {
                        currVal = -5.0;
                        this.prevVal = dVal2;
                    }
                    else {
                        currVal = dVal2 - this.prevVal;
                        this.prevVal = dVal2;
                    }
                    this.measures.add(new Double(currVal));
                }
                else {
                    this.measures.add(new Double(dVal2));
                }
            }
        }
    }

    /**
     * Runs one collection with an empty environment table. isFirstTime is still true, so bandwidth
     * reports -5.0.
     */
    public static void main(final String[] args) {
        final LSAppSharingTest lsa = new LSAppSharingTest(args);
        lsa.computeMeasures(new Hashtable());
    }
}
