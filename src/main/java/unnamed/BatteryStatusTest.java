/*
 * Collects battery performance counters for each discovered "Battery Status" instance and hands
 * one list of values per instance to the base class. computeMeasures picks one of two sources: a
 * local EgJNIUtil when meAgentless is false, or a remote perfmon query against targetHost when
 * isPerfmon is set. If neither applies, no result is produced and the test stops. The collector in
 * egPerfUtil is created lazily and reused across runs. stopTest discards it, so the first run
 * after any stop builds a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BatteryStatusTest extends GenericTest {
    private EgJNIUtil egPerfUtil = null;
    private static final String object = "Battery Status";
    /**
     * All five counters are requested in one call for every instance; each result row is copied
     * value by value in the order returned.
     */
    private static final String[] counters = {"Charge Rate","Discharge Rate","Remaining Capacity","Tag","Voltage"};
    /**
     * Takes the command line arguments & passes it to the base class for processing.
     * @param   args   Command line arguments
     */
    public BatteryStatusTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    /**
     * This method is responsible for collecting measurement information
     * & passing it the base class.
     * @param   hashtable   Currently it is ignored.
     */
    public void computeMeasures(Hashtable hashtable) {
        try{
            double[][] result = null;
            String[] instance = null;
            // Outside agentless mode the counters are read on this host. In agentless mode only
            // the perfmon path is handled; any other agentless setup leaves result null, so the
            // test stops below.
            if (!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                instance = EgJNIUtil.discoverInstances(object);
                if(instance==null || instance.length==0) {
                    stopTest();
                    return;
                }
                result = egPerfUtil.getCounterValue(object,instance,counters);
            } else if (isPerfmon) {
                checkNbt();
                // Without an nbtName the remote host cannot be addressed, so the run is abandoned
                // and the collector released.
                if (nbtName == null || nbtName.length() == 0) {
                    System.out.println("[" + entity + "] Failed to get NbtName for : "+ targetHost);
                    stopTest();
                    return;
                }
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                instance = EgJNIUtil.discoverPdhInstancesWithTotal(object,targetHost);
                if(instance==null || instance.length==0) {
                    stopTest();
                    return;
                }
                result = egPerfUtil.getCounterValue(object, instance, counters, targetHost, "perfmon");
            }
            if(result==null) {
                stopTest();
                return;
            }
            // Row i of result belongs to instance[i]. Blank names are skipped with continue, so
            // the pairing does not shift, and names are trimmed before reporting.
            for(int i=0;i<instance.length;i++) {
                String name = instance[i];
                if((name==null||name.length()==0||name.trim().equals(""))) continue;
                ArrayList measures = new ArrayList();
                name = name.trim();
                int count = result[i].length;
                for(int j=0;j<count;j++) {
                    double value = result[i][j];
                    // Negative readings are reported as -5.0; for example, a raw -1 becomes -5.0.
                    if(value < 0) value = -5.0;
                    Double d = new Double(value);
                    measures.add(d);
                }
                addNewMeasure(name,measures);
            }
        }
        catch(Exception e){
            // Any failure is logged with its stack trace, including a result with fewer rows than
            // instances, and the run yields no further measures.
            String stackTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity,"Error",stackTrace);
        }
    }
    /**
     * Stops the running test
     */
    public void stopTest() {
        // Stopping and nulling egPerfUtil makes the next computeMeasures call build a new
        // collector.
        if (egPerfUtil != null) egPerfUtil.stop();
        egPerfUtil = null;
    }
}
