/*
 * Collects CPU utilization measures for an Oracle ZFS storage appliance each cycle and keeps
 * per-category detail lists that OraZFSCPUUtlTest_DD reads later through the public list fields.
 * debugComputeMeasures picks a look-back window in seconds and turns it into a back time. It then
 * fetches the current, average and maximum utilization and five breakdowns (by CPU, application,
 * mode, process and user) through inherited helpers. Each breakdown fills a detail list and yields
 * one maximum. The eight values go to addNewMeasure unless the run is in debug mode, as main uses.
 * The detail lists are shared state: they must be refilled before the _DD methods run, and
 * freeTest empties them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/* This test Class Monitors Oracle ZFS Storage Appliance CPU Utilization Metrics
 * Metrics list
 * 1. Current CPU utilization(%)
 * 2. Average CPU utilization(%)
 * 3. Maximum CPU utilization(%)
 * 4. Maximum CPU utilization by CPU ID(%)
 * 5. Maximum CPU utilization by Application name(%) 
 * 6. Maximum CPU utilization by CPU mode(%) 
 * 7. Maximum CPU utilization by Process ID(%)
 * 8. Maximum CPU utilization by Users(%)                */

public class OraZFSCPUUtlTest extends OracleZFSStorageBase {

    private String logMessage = "";
    private static final int ORACLE_ZFS_STORAGE_CPU_UTILIZATION_MEASURE_COUNT = 7;
    /**
     * True until the first run of debugComputeMeasures, which is the only run that takes its
     * window from measurePeriod.
     */
    private boolean isFirstTime = true;
    /**
     * Look-back window in seconds, set at the start of each run of debugComputeMeasures.
     */
    double counter = 300; //Seconds
    /**
     * These five detail lists are replaced on every run and each is read by the matching method of
     * OraZFSCPUUtlTest_DD, which expects String entries.
     */
    public ArrayList zfsUtilByCPUIDMaxDDArrayList = new ArrayList();
    public ArrayList zfsUtilByAppNameMaxDDArrayList = new ArrayList();
    public ArrayList zfsUtilByCPUModeMaxDDArrayList = new ArrayList();
    public ArrayList zfsUtilByPIDMaxDDArrayList = new ArrayList();
    public ArrayList zfsUtilByUserMaxDDArrayList = new ArrayList();

    public OraZFSCPUUtlTest(String args[]) {
        super(args);
    }

    public void computeMeasures(Hashtable conf) {
        debugComputeMeasures(conf, false);
    }

    /**
     * Replaces the five detail lists with new empty ones, so a _DD method called afterwards adds
     * no lines and only uploads.
     */
    public void freeTest() {
        zfsUtilByCPUIDMaxDDArrayList = new ArrayList();
        zfsUtilByAppNameMaxDDArrayList = new ArrayList();
        zfsUtilByCPUModeMaxDDArrayList = new ArrayList();
        zfsUtilByPIDMaxDDArrayList = new ArrayList();
        zfsUtilByUserMaxDDArrayList = new ArrayList();
    }

    public void debugComputeMeasures(Hashtable conf, boolean debugMode) {

        ArrayList commandOutPutList = new ArrayList();
        ArrayList oracleZFSCPUUtilizationArrayList = null;
        long interval = (long) counter;
        ArrayList measureList = new ArrayList();

        /* Start : Initialize Return values */
        double currentCPUUtilization = -5.0;
        // Reported as the average when the average/maximum query returns nothing.
        Double averageCPUUtilization = new Double(0.0);
        // Reported as the maximum when that query returns nothing.
        Double maximumCPUUtilization = new Double(-5.0);
        
        double maxUtilByCPUID = -5.0;
        double maxUtilByAppName = -5.0;
        double maxUtilByCPUMode = -5.0;
        double maxUtilByPID = -5.0;
        double maxUtilByUser = -5.0;
        /* End : Initialize Return values */

        try {

            /* Start : Measure Collection */
            if (isFirstTime) {
                // For example, a measurePeriod of 300000 ms gives a window of 300.0 seconds.
                counter = measurePeriod / 1000.0; // Calculation of seconds from milliseconds
                printOut("[debugComputeMeasures] :First time collected time for statistics " + counter + " seconds from back time");
                isFirstTime = false;
            } else {
                // Later runs use timeSinceLastTest as the window, read as seconds as the log line
                // below states.
                counter = timeSinceLastTest;
                printOut("[debugComputeMeasures] :After first time collected time for statistics " + counter + " seconds from back time");
            }

            // A window of zero or less ends the run before any query, so addNewMeasure is not
            // called and the detail lists keep the previous run's contents.
            if (counter <= 0) {
                logMessage = "[debugComputeMeasures] :Counter value is zero or negative for " + targetHost + ",So returning";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }

            // The cast drops the fraction, e.g. 299.7 seconds becomes 299.
            long oracleZFSCounter = (long) counter;
            //For backtime calculation of specific length
            String oracleZFSLastMeasurementTime = getOracleZFSLastMeasurementTime(counter);
            // An empty or whitespace-only back time also ends the run early, with nothing reported
            // and the detail lists untouched.
            if (oracleZFSLastMeasurementTime == null || oracleZFSLastMeasurementTime.trim().equals("")) {
                logMessage = "[debugComputeMeasures] :back time value  is null or empty for the  " + targetHost + ",So returning";
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            } else {
                printOut("[debugComputeMeasures] :Back time for CPU util :" + oracleZFSLastMeasurementTime);
            }

            //To get infromation on Current CPU Utilization of Oracle ZFS storage system
            double currentStorageCPUUtilization = getOracleZFSCurrentCPUUtilization("now", 5L);
            // The current value is queried with "now" and 5 instead of the back time and window,
            // and is the first entry of measureList.
            measureList.add(new Double(currentStorageCPUUtilization));

            // The result must hold a Double average at index 0 and a Double maximum at index 1; a
            // shorter list or other types throw, the catch below logs it, and nothing is reported
            // for this run.
            oracleZFSCPUUtilizationArrayList = getOracleZFSCPUUtilization(oracleZFSLastMeasurementTime, oracleZFSCounter); //X seconds from backtime;
            if (oracleZFSCPUUtilizationArrayList == null || oracleZFSCPUUtilizationArrayList.isEmpty() || oracleZFSCPUUtilizationArrayList.size() == 0) {
                // Average and maximum are still added, as 0.0 and -5.0, so the positions of the
                // later entries do not shift.
                measureList.add(averageCPUUtilization);
                measureList.add(maximumCPUUtilization);
                logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost + ",So adding default measures";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
            } else {
                averageCPUUtilization = (Double) oracleZFSCPUUtilizationArrayList.get(0);
                maximumCPUUtilization = (Double) oracleZFSCPUUtilizationArrayList.get(1);
                measureList.add(averageCPUUtilization);
                measureList.add(maximumCPUUtilization);
            }
            
            // With the lists reset before the five queries, a query that throws leaves its own
            // list and every later list empty, not holding the previous run's lines.
            zfsUtilByCPUIDMaxDDArrayList = new ArrayList();//DD lists initialization
            zfsUtilByAppNameMaxDDArrayList = new ArrayList();
            zfsUtilByCPUModeMaxDDArrayList = new ArrayList();
            zfsUtilByPIDMaxDDArrayList = new ArrayList();
            zfsUtilByUserMaxDDArrayList = new ArrayList();

            //Monitor the Utilization of Oracle ZFS Storage appliance by CPU ID
            double maxUtilByCPUIDInternal = -5.0;
            // Each of the five blocks queries one breakdown over the same back time and window,
            // passing numDDMessages. It stores the returned list for the _DD class and takes the
            // single maximum measure from that list.
            zfsUtilByCPUIDMaxDDArrayList = getOracleZFSStatisticsUsageBy("cpu.utilization[cpu]", "CPU utilization by CPU", oracleZFSLastMeasurementTime, oracleZFSCounter, numDDMessages);
            maxUtilByCPUIDInternal = getMaxValueForUtilFromArrayListFirstElement(zfsUtilByCPUIDMaxDDArrayList);
            
            //Monitor the Utilization of Oracle ZFS Storage appliance by Application Name
            double maxUtilByAppNameInternal = -5.0;
            zfsUtilByAppNameMaxDDArrayList = getOracleZFSStatisticsUsageBy("cpu.utilization[application]", "CPU utilization by application", oracleZFSLastMeasurementTime, oracleZFSCounter, numDDMessages);
            maxUtilByAppNameInternal = getMaxValueForUtilFromArrayListFirstElement(zfsUtilByAppNameMaxDDArrayList);
            
            //Monitor the Utilization of Oracle ZFS Storage appliance by CPU Mode
            double maxUtilByCPUModeInternal = -5.0;
            zfsUtilByCPUModeMaxDDArrayList = getOracleZFSStatisticsUsageBy("cpu.utilization[mode]", "CPU utilization by mode", oracleZFSLastMeasurementTime, oracleZFSCounter, numDDMessages);
            maxUtilByCPUModeInternal = getMaxValueForUtilFromArrayListFirstElement(zfsUtilByCPUModeMaxDDArrayList);
            
            //Monitor the Utilization of Oracle ZFS Storage appliance by PID/Process ID
            double maxUtilByPIDInternal = -5.0;
            zfsUtilByPIDMaxDDArrayList = getOracleZFSStatisticsUsageBy("cpu.utilization[pid]", "CPU utilization by pid", oracleZFSLastMeasurementTime, oracleZFSCounter, numDDMessages);
            maxUtilByPIDInternal = getMaxValueForUtilFromArrayListFirstElement(zfsUtilByPIDMaxDDArrayList);
            
            //Monitor the Utilization of Oracle ZFS Storage appliance by Users
            double maxUtilByUserInternal = -5.0;
            zfsUtilByUserMaxDDArrayList = getOracleZFSStatisticsUsageBy("cpu.utilization[user]", "CPU utilization by user", oracleZFSLastMeasurementTime, oracleZFSCounter, numDDMessages);
            maxUtilByUserInternal = getMaxValueForUtilFromArrayListFirstElement(zfsUtilByUserMaxDDArrayList);

            // Final order of measureList is current, average, maximum, then the CPU ID,
            // application, mode, process and user maxima, eight values in all.
            measureList.add(new Double(maxUtilByCPUIDInternal));
            measureList.add(new Double(maxUtilByAppNameInternal));
            measureList.add(new Double(maxUtilByCPUModeInternal));
            measureList.add(new Double(maxUtilByPIDInternal));
            measureList.add(new Double(maxUtilByUserInternal));

            /* End : Measure Collection */
            if (!debugMode) {
                // Debug runs skip reporting but still print every value below.
                addNewMeasure(measureList);
            }

            /* Start: Logging */
            printOut("[debugComputeMeasures] :MeasureArrayList :" + measureList);
            printOut("[debugComputeMeasures] :measureList size= " + measureList.size());
            printOut("[debugComputeMeasures] :Current CPU utilization(%):" + currentStorageCPUUtilization);
            printOut("[debugComputeMeasures] :Average CPU utilization(%):" + averageCPUUtilization);
            printOut("[debugComputeMeasures] :Maximum CPU utilization(%):" + maximumCPUUtilization);
            
            printOut("[debugComputeMeasures] :Maximum CPU utilization by CPU ID(%) :" + maxUtilByCPUIDInternal);
            printOut("[debugComputeMeasures] :Top "+numDDMessages+" CPU utilization by CPU ID :" + zfsUtilByCPUIDMaxDDArrayList);
            
            printOut("[debugComputeMeasures] :Maximum CPU utilization by Application name(%)  :" + maxUtilByAppNameInternal);
            printOut("[debugComputeMeasures] :Top "+numDDMessages+" CPU utilization by Application name  :" + zfsUtilByAppNameMaxDDArrayList);
            
            printOut("[debugComputeMeasures] :Maximum CPU utilization by CPU mode(%) :" + maxUtilByCPUModeInternal);
            printOut("[debugComputeMeasures] :Top "+numDDMessages+" CPU utilization by CPU mode :" + zfsUtilByCPUModeMaxDDArrayList);
            
            printOut("[debugComputeMeasures] :Maximum CPU utilization by Process ID(%) :" + maxUtilByPIDInternal);
            printOut("[debugComputeMeasures] :Top "+numDDMessages+" CPU utilization by Process ID :" + zfsUtilByPIDMaxDDArrayList);
            
            printOut("[debugComputeMeasures] :Maximum CPU utilization by Users(%) :" + maxUtilByUserInternal);
            printOut("[debugComputeMeasures] :Top "+numDDMessages+" CPU utilization by Users :" + zfsUtilByUserMaxDDArrayList);

            /* End: Logging */
            return;
        } catch (Exception exception) {

            // Any exception in the run ends here and is logged with its stack trace; no measures
            // are reported unless addNewMeasure had already been reached.
            logMessage = "[debugComputeMeasures] :Exception occured ";
            printOutStackTrace(logMessage, exception);
            logMessage = "";
        }
    }

    /**
     * Runs one debug collection from the command line. The value after -password is replaced by
     * the result of EgCrypt.decrypt before the arguments reach the constructor, and an empty
     * configuration table is passed.
     */
    public static void main(String[] args) {

        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        OraZFSCPUUtlTest obj = new OraZFSCPUUtlTest(args);
        Hashtable conf = new Hashtable();
        obj.debugComputeMeasures(conf, true);
    }

}
