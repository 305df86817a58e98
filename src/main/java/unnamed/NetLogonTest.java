/*
 * Samples the Netlogon semaphore counters for the _Total instance through EgJNIUtil. It reads
 * either the local host or, in agentless perfmon mode, a remote host addressed by its NetBIOS
 * name. Waiters and holders are reported as read. Acquires and timeouts are reported as the change
 * since the previous run, using baselines kept in fields across calls. A missing NetBIOS name or
 * missing counter values stops the test, which releases the EgJNIUtil handle so the next run
 * creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Collects the Netlogon semaphore counters from perfmon.
 */
public class NetLogonTest extends GenericTest {

    /**
     * Created on the first run that needs it and reused after that; stopTest sets it back to null.
     */
    EgJNIUtil egPerfUtil = null;
    private static final String perfmonObj = "Netlogon";
    private static final String perfmonInstances[] = {"_Total"};
    /**
     * Each returned row is read by column in this order: 0 waiters, 1 acquires, 2 holders, 3
     * timeouts.
     */
    private static final String perfmonCounters[] = 
            {"Semaphore Waiters", "Semaphore Acquires", "Semaphore Holders", "Semaphore Timeouts"};
    // Previous value for average value counters required
    private double prevSemaAcquires = -1.0;
    /**
     * A negative value means no baseline has been recorded yet.
     */
    private double prevSemaTimeouts = -1.0;

    /**
     * Creates a new instance of NetLogonTest
     */
    public NetLogonTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable prevHash_p) {
        double[][] values = null;
        if (!meAgentless) {
            if (egPerfUtil == null)
                egPerfUtil = new EgJNIUtil();
            values = egPerfUtil.getCounterValue(perfmonObj, perfmonInstances, perfmonCounters);
        }
        else if (isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                errorMsg = "NetlogonTest: Failed to"
                        + "\tget\tthe\tNETBios\tname for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }
            if (egPerfUtil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            values = egPerfUtil.getCounterValue(perfmonObj, perfmonInstances,
                    perfmonCounters, nbtName, "perfmon");
        }
        // Also reached in agentless mode without perfmon, where values is never assigned and stays
        // null.
        if (values == null || values.length == 0) {
            stopTest();
            return;
        }
        for (int i = 0; i < values.length; i++ ) {
            double semaphoreWaiters = -5.0;
            double semaphoreAcquires = -5.0;
            double semaphoreHolders = -5.0;
            double semaphoreTimeouts = -5.0;
            
            semaphoreWaiters = values[i][0];
            // data for all the counters are collected in the same testing period
            
            // Note: semaphoreAcquires and semaphoreTimeouts are raw values,
            // reported as the change since the previous run
            if ((prevSemaAcquires < 0.0) || (timeSinceLastTest < 0.0)) {
                // The first sample, or a negative timeSinceLastTest, only records the baseline and
                // reports -1; otherwise a reading of 150 after 120 reports 30.
                semaphoreAcquires = -1.0;
                prevSemaAcquires = values[i][1];
            } else {
                semaphoreAcquires = values[i][1] - prevSemaAcquires;
                prevSemaAcquires = values[i][1];
            }
            
            semaphoreHolders = values[i][2];
            // Timeouts get the same baseline-and-delta handling as acquires, using their own
            // previous-value field.
            if ((prevSemaTimeouts < 0.0) || (timeSinceLastTest < 0.0)) {
                semaphoreTimeouts = -1.0;
                prevSemaTimeouts = values[i][3];
            } else {
                semaphoreTimeouts = values[i][3] - prevSemaTimeouts;
                prevSemaTimeouts = values[i][3];
            }
            
            ArrayList measure = new ArrayList();
            measure.add(new Double(semaphoreWaiters));
            measure.add(new Double(semaphoreAcquires));
            measure.add(new Double(semaphoreHolders));
            measure.add(new Double(semaphoreTimeouts));
            addNewMeasure(measure);
        }
        
    }
    
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }
    
}
