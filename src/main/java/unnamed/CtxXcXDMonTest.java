/*
 * Reads four database counters of the "CitrixMonitor" performance object through EgJNIUtil and
 * reports them as one measure row. In agent mode it queries the local machine. In agentless mode
 * it queries the host by NetBIOS name, but only when perfmon is on; otherwise it gets no values
 * and stops. computeMeasures creates the EgJNIUtil lazily and stopTest releases it, so the next
 * run builds a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDMonTest extends GenericTest {

    private static String counterObj = "CitrixMonitor";
    /**
     * This order fixes which slot of the returned array each measure reads, so it must match the
     * indices 0-3 used in computeMeasures.
     */
    private static String counterNames[] =
            new String[] {"Database Avg. Transaction Time", "Database Connected",
                    "Database Transaction Errors/sec", "Database Transactions/sec"};

    private EgJNIUtil egPerfUtil = null;
    private boolean is_db_connect_status = true;

    public CtxXcXDMonTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
        // "true" or "yes", in any case, keeps the database-connected measure on. Any other value
        // present turns it off, and a missing parameter leaves it on.
        String isDBConnectCheckEnabled = getValueForParam("Report_db_status");
        if (isDBConnectCheckEnabled != null) {
            if (isDBConnectCheckEnabled.equalsIgnoreCase("true")
                    || (isDBConnectCheckEnabled.equalsIgnoreCase("yes"))) {
                is_db_connect_status = true;
            } else {
                is_db_connect_status = false;

            }
        }
    }

    @Override
    public void computeMeasures(Hashtable Measures) {
        try {
            double[] val = null;
            // reporting for non Agentless mode
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                val = egPerfUtil.getCounterValue(counterObj, counterNames);
            } else {
                // if agentless, perfmon based monitoring
                if (isPerfmon) {
                    if (nbtName == null) {
                        errorMsg = "Failed to get the NETBios name for  " + reportingName;
                        setErrorMessage(errorMsg);
                        stopTest();
                        return;
                    } else {
                        if (egPerfUtil == null) {
                            EgJNIUtil.isHostAvailable(nbtName);
                            egPerfUtil = new EgJNIUtil();
                        }

                        val = egPerfUtil.getCounterValue(counterObj, counterNames, nbtName,
                                "perfmon");
                    }
                }
            }
            // No values, or fewer than measureCount, stop the test and report nothing. This
            // includes agentless mode without perfmon.
            if (val == null || val.length < measureCount) {
                stopTest();
                return;
            }
            double avgTxT = val[0];
            double isDBConnect = val[1];
            double txErrors = val[2];
            double tx = val[3];
            // Each negative counter becomes -5 on its own, so {12.0, -1, 0, 3} is reported as
            // {12.0, -5, 0, 3}.
            if (avgTxT < 0)
                avgTxT = -5;
            if (isDBConnect < 0)
                isDBConnect = -5;
            if (txErrors < 0)
                txErrors = -5;
            if (tx < 0)
                tx = -5;
            // When Report_db_status turned the check off, the connected value is reported as -5
            // whatever the counter read.
            if(!is_db_connect_status)
                isDBConnect = -5;

            ArrayList newMeasure = new ArrayList();
            newMeasure.add(new Double(avgTxT));
            newMeasure.add(new Double(isDBConnect));
            newMeasure.add(new Double(txErrors));
            newMeasure.add(new Double(tx));
            addNewMeasure(newMeasure);
        } catch (Exception e) {
            System.out.println("[CtxXcXDMonTest] Exception occured while calling computeMeasures "
                    + e);
        }
    }

    @Override
    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();
        egPerfUtil = null;
    }

}
