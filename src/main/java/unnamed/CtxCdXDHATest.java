/*
 * Reads the high availability service performance counters, either locally through the JNI helper
 * or, for agentless monitoring over perfmon, from the remote host named by its NetBIOS name. Each
 * run turns every counter value into one measure, replacing negative readings with -5.0, and can
 * blank the first value depending on Report_db_status. The helper is created lazily, reused across
 * runs and released by stopTest whenever no values come back.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects the data for the Citrix High Availability Service counters
 *
 */
public class CtxCdXDHATest extends GenericTest {

    private static String counterObj = "Citrix High Availability Service";
    /**
     * The order of these names fixes the order of the values and so of the measures; the first
     * entry, Database Connected, is the one Report_db_status can mask.
     */
    private static String[] counterNames = {"Database Connected", "Database Avg. Transaction Time", "Database Transactions/sec", "Database Transaction Errors/sec", "Registration Avg. Request Time", "Registration Requests/sec", "Soft Registrations/sec", "Hard Registrations/sec", "Registration Rejects/sec", "Expired Registrations/sec", "Deregistration Requests", "Application Cache Writes", "Shared Desktop Cache Writes", "Private Desktop Cache Writes", "Icon Cache Writes", "Machine Cache Writes", "Successful Leased Enumerations", "Successful Leased Launches", "Failed Leased Enumerations", "Failed Leased Launches", "Expired Launches/sec", "Lease Sync Skipped", "Lease Uploads", "Lease Writes", "Brokered Sessions", "Ping Requests"};

    private EgJNIUtil egPerfUtil = null;
    private boolean is_db_connect_status = true;

    public CtxCdXDHATest(String[] arg1) {
        super(arg1);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // Only true or yes, in any case and not trimmed, keep database status reporting on once
        // the parameter is given; a missing parameter keeps the true default.
        String rs = getValueForParam("Report_db_status");
        if (rs != null) {
            String sec = rs;
            if (sec.equalsIgnoreCase("true") || sec.equalsIgnoreCase("yes"))
                is_db_connect_status = true;
            else
                is_db_connect_status = false;
        }
    }

    /**
     * Computes the measures and populates for Citrix High Availability Service values.
     */
    public void computeMeasures(Hashtable mp) {

        try {
            double[] vals = (double[]) null;
            ArrayList list = new ArrayList();
            // Local agents read counters directly. Agentless monitoring reads them remotely only
            // in perfmon mode, and any other agentless mode leaves vals null, so the test stops.
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                vals = egPerfUtil.getCounterValue(counterObj, counterNames);
            } else if (isPerfmon) {
                checkNbt();
                // Without a NetBIOS name there is no remote host to query, so the run ends without
                // a measure.
                if (nbtName == null) {
                    return;
                }

                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                vals = egPerfUtil.getCounterValue(counterObj, counterNames, nbtName, "perfmon");
            }
            // A null result releases the helper, so the next run builds a fresh one.
            if (vals == null) {
                stopTest();
                return;
            }

            for (int i = 0; i < vals.length; i++) {
                double val = vals[i];
                // Negative readings are reported as -5.0.
                if (val < 0) {
                    list.add(new Double(-5.0));
                } else {
                    list.add(new Double(val));
                }
            }
            // Masks only the first measure and leaves the rest as read.
            if (!is_db_connect_status) {
                list.set(0, new Double(-5.0));
            }
            addNewMeasure(list);
        } catch (Exception e) {
            System.out.println("[CtxCdXDHATest] Exception occured while calling computeMeasures" + e);
        }
    }

    /**
     * Stops the helper if one exists and clears it, so a later run recreates it lazily.
     */
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }


    /**
     * Passes the command-line arguments to the constructor and runs one collection.
     */
    public static void main(String[] args) {
        new CtxCdXDHATest(args).computeMeasures(new Hashtable());
    }

}
