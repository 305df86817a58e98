/*
 * Reports nine performance measures per Pure Storage host. Each run first needs the REST API
 * version; while it is blank the run reports default measures. Otherwise getHostPerformance
 * supplies a "measures" table from host key to six raw Doubles. For each host, byte rates are
 * converted to MB/s and latencies to milliseconds, and the read/write averages are added. The
 * result is one nine-value row per host, passed to addNewMeasure unless debug is set. Any
 * exception is caught and logged, which ends the run for all remaining hosts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

public class PureHostPerfTest extends PureStorageBase {

    /**
     * Must equal the nine values appended to measureList per host: read, write and average MB/s,
     * read, write and average ops, then read, write and average latency in ms.
     */
    private static final int PURE_STORAGE_HOST_PERFORMANCE_MEASURE_COUNT = 9;
    /**
     * Stays true until a non-blank API version has been obtained, so the version is fetched again
     * on each run until then.
     */
    private boolean isFirstTime = true;
    /**
     * The initial value is overwritten by the first getAPIVersion call before it is ever used.
     */
    private String apiVersion = "1.0";

    public PureHostPerfTest(String[] args) {
        super(args);
        setMeasureCount(PURE_STORAGE_HOST_PERFORMANCE_MEASURE_COUNT);
    }

    /**
     * Runs with debug false so the computed rows are actually added as measures.
     */
    public void computeMeasures(Hashtable dataHt) {
        debugComputeMeasures(dataHt, false);
    }

    public void debugComputeMeasures(Hashtable dataHt, boolean debug) {
        try {
            // The API version is fetched until a non-blank result is obtained. If a fetch fails,
            // that run reports default measures and the next run fetches it again.
            if (isFirstTime) {
                apiVersion = getAPIVersion();
                printOut("[debugComputeMeasures] :API Version :" + apiVersion, this.debug);
                isFirstTime = (apiVersion == null) || (apiVersion.trim().length() <= 0);
            }

            if ((apiVersion == null) || (apiVersion.trim().length() <= 0)) {
                logMessage = "[debugComputeMeasures] :Could not get the API Version,So test returning with default measures";
                printOut(logMessage, this.debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                // Reports all nine measures with their default value, so the host still gets a row
                // for this run.
                defaultMeasures(PURE_STORAGE_HOST_PERFORMANCE_MEASURE_COUNT, debug);
            } else {

                Hashtable pureStorageHostPerformanceDataHT = getHostPerformance(apiVersion, debug);

                // Unlike a missing API version, empty performance data returns without adding any
                // measures, default or otherwise.
                if (pureStorageHostPerformanceDataHT == null || pureStorageHostPerformanceDataHT.size() == 0 || pureStorageHostPerformanceDataHT.isEmpty()) {
                    logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + this.targetHost + ",So test returning";
                    printOut(logMessage, this.debug);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    return;
                }

                printOut("[debugComputeMeasures] :Data :" + pureStorageHostPerformanceDataHT, this.debug);

                // Maps each host key to a list ordered as read bytes/s, write bytes/s, read ops/s,
                // write ops/s, read latency and write latency in microseconds.
                Hashtable pureStorageHostPerformanceHt = (Hashtable) pureStorageHostPerformanceDataHT.get("measures");
                String computeMeasuresErrorString = "";
                for (String key : (Set<String>) pureStorageHostPerformanceHt.keySet()) {

                    ArrayList data = (ArrayList) pureStorageHostPerformanceHt.get(key);

                    // Unboxing casts; a missing or non-Double element throws and is handled by the
                    // outer catch, skipping every host not yet processed.
                    double readBytesPerSec = (Double) data.get(0);
                    double writeBytesPerSec = (Double) data.get(1);

                    double readOpsPerSec = (Double) data.get(2);
                    double writeOpsPerSec = (Double) data.get(3);

                    double readLatencyinMicroseconds = (Double) data.get(4);
                    double writeLatencyinMicroseconds = (Double) data.get(5);

                    ArrayList measureList = new ArrayList();

                    // divide by 1048576
                    if (readBytesPerSec > 0) {
                        // Only positive values are scaled, e.g. 5242880 bytes/s becomes 5.0 MB/s;
                        // zero or negative values pass through unchanged.
                        readBytesPerSec = roundDouble(readBytesPerSec / (1024 * 1024));
                    }

                    measureList.add(new Double(readBytesPerSec));

                    // divide by 1048576
                    if (writeBytesPerSec > 0) {
                        writeBytesPerSec = roundDouble(writeBytesPerSec / (1024 * 1024));
                    }

                    measureList.add(new Double(writeBytesPerSec));
                    // average of read and write bytes/sec

                    double totalBytesPerSec = -5;
                    // Averages the already-converted MB/s values, e.g. read 4.0 and write 2.0 give
                    // 3.0; rounding is applied only to a positive result.
                    totalBytesPerSec = (readBytesPerSec + writeBytesPerSec) / 2;
                    if(totalBytesPerSec>0){
                        totalBytesPerSec = roundDouble(totalBytesPerSec);
                    }
                    measureList.add(new Double(totalBytesPerSec));

                    // Operation rates are reported as received, without rounding.
                    measureList.add(new Double(readOpsPerSec));

                    measureList.add(new Double(writeOpsPerSec));
                    // average of read and write ops per sec
                    double totalOpsPerSec = -5;
                    // Same averaging as for bytes, e.g. 100 and 50 ops/s give 75.
                    totalOpsPerSec = (readOpsPerSec + writeOpsPerSec) / 2;
                    if(totalOpsPerSec>0){
                        totalOpsPerSec = roundDouble(totalOpsPerSec);
                    }
                    measureList.add(new Double(totalOpsPerSec));

                    // Convert to milliseconds
                    double readMilliSec = convertMicroToMilliSeconds(readLatencyinMicroseconds);
                    // Latency conversion is delegated to the base-class helper; the two converted
                    // values feed the average below.
                    measureList.add(new Double(readMilliSec));

                    double writeMilliSec = convertMicroToMilliSeconds(writeLatencyinMicroseconds);
                    measureList.add(new Double(writeMilliSec));

                    double avgMilliSec = -5;
                    // The average is taken from the converted milliseconds, not from the raw
                    // microseconds, and is rounded only when positive.
                    avgMilliSec = (readMilliSec + writeMilliSec) / 2;

                    if(avgMilliSec>0){
                        avgMilliSec = roundDouble(avgMilliSec);
                    }
                    measureList.add(new Double(avgMilliSec));

                    if (!debug) {
                        // One measure row per host, keyed by the host key from the data table;
                        // debug runs skip this and only print.
                        addNewMeasure(key, measureList);
                    }
                    printOut("[debugComputeMeasures] :Info name " + key + " , MeasureArrayList :" + measureList);
                    printOut("[debugComputeMeasures] :measureList size= " + measureList.size());
                }
            }
        } catch (Exception e) {
            // Every failure in the run ends up here, and the stack trace is logged through
            // printOutStackTrace as well as printed.
            logMessage = "[debugComputeMeasures] :Exception occured ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {

        PureHostPerfTest iobj = new PureHostPerfTest(args);

        // Runs once in debug mode with an empty table, so results are only printed, never added.
        iobj.debugComputeMeasures(new Hashtable(), true);

    }

}
