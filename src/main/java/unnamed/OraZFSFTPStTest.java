/*
 * Collects one FTP statistics value for a time window from the inherited getFTPStatisticsData and
 * reports it as a one-value measure row. The first call sizes the window as measurePeriod divided
 * by 1000, and later calls use timeSinceLastTest. A zero or negative window, or an empty result,
 * ends the call with a warning and no row. A single-value result is passed through divide by 1024;
 * any other size reports the default row. main decrypts the argument after -password and runs one
 * debug pass without addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSFTPStTest extends OracleZFSStorageBase
{
    private String logMessage = "";
    private static final int ORACLE_ZFS_STORAGE_FTP_STATISTICS_MEASURE_COUNT = 1;
    /**
     * Cleared after the first call, so only that call uses measurePeriod for the window.
     */
    private boolean isFirstTime = true;
    double counter = 300.0D;

    public OraZFSFTPStTest(String[] argv)
    {
        super(argv);
    }

    /**
     * Normal entry point: debugMode false lets the row reach addNewMeasure.
     */
    public void computeMeasures(Hashtable testHashtable) {
        debugComputeMeasures(testHashtable, false);
    }

    public void debugComputeMeasures(Hashtable testHashtable, boolean debugMode)
    {
        try
        {
            if (this.isFirstTime) {
                // For example, a measurePeriod of 300000 gives a 300.0 window.
                counter = (this.measurePeriod / 1000.0D);

                printOut("[debugComputeMeasures] :First time collected time for statistics( " + this.counter + " seconds back time  - Time format is GMT) :" + this.startTime);

                this.isFirstTime = false;
            }
            else {
                counter = this.timeSinceLastTest;

                printOut("[debugComputeMeasures] :After first time collected time for statistics(" + this.counter + " seconds delayed - Time format is GMT) :" + this.startTime);
            }

            // Returns before any data request, so no row is reported for this run.
            if (counter <= 0.0D) {
                logMessage = ("[debugComputeMeasures] :Counter value is zero or negative for " + this.targetHost + ",So returning");

                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);

                logMessage = "";

                return;
            }

            ArrayList statisticsDataArrayList = getFTPStatisticsData(counter);
            // The null test comes first, so the size checks never run on a null list.
            if ((statisticsDataArrayList == null) || (statisticsDataArrayList.isEmpty()) || (statisticsDataArrayList.size() == 0)) {
                logMessage = ("[debugComputeMeasures] :command output null or size is zero or empty for " + this.targetHost + ",So returning");

                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);

                logMessage = "";

                return;
            }

            printOut("[debugComputeMeasures] :Data :" + statisticsDataArrayList, debug);

            double readBytes = 0.0D;

            if (statisticsDataArrayList.size() == 1) {
                // The cast expects a Double; anything else throws into the catch below and no row
                // is added.
                readBytes = ((Double)statisticsDataArrayList.get(0)).doubleValue();

                readBytes = divide(readBytes, 1024.0D);

                ArrayList measureArrayList = new ArrayList();

                measureArrayList.add(new Double(readBytes));

                if (!debugMode) {
                    addNewMeasure(measureArrayList);
                }

                printOut("[debugComputeMeasures] :MeasureArrayList :" + measureArrayList);
                printOut("[debugComputeMeasures] :measureList size= " + measureArrayList.size());
            } else {
                // unexpected data: report -5.0 for every measure
                ArrayList measureArrayList = new ArrayList();

                for (int i = 0; i < ORACLE_ZFS_STORAGE_FTP_STATISTICS_MEASURE_COUNT; i++) {
                    measureArrayList.add(new Double(-5.0D));
                }

                if (!debugMode) {
                 addNewMeasure(measureArrayList);
                }

                printOut("[debugComputeMeasures] : adding default MeasureArrayList :" + measureArrayList);
            }
        }
        catch (Exception e)
        {
            // Exceptions are printed with their stack trace and swallowed, so no row is reported
            // and the caller returns normally.
            this.logMessage = "[debugComputeMeasures] :Exception occured ";

            printOutStackTrace(this.logMessage, e);

            this.logMessage = "";
        }
    }

    public static void main(String[] argv) {
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equalsIgnoreCase("-password")) {
                argv[(i + 1)] = EgCrypt.decrypt(argv[(i + 1)]);
                break;
            }
        }
        OraZFSFTPStTest oraZFSFTPStTest = new OraZFSFTPStTest(argv);
        oraZFSFTPStTest.debugComputeMeasures(new Hashtable(), true);
    }
}
