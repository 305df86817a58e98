/*
 * Collects two FC statistics values for a time window from the inherited getFCStatisticsData and
 * reports them as one measure row. On the first call the window is measurePeriod divided by 1000;
 * later calls use timeSinceLastTest. A zero or negative window, or an empty result, ends the call
 * with a warning and no row. A result of exactly two values is reported with the first passed
 * through divide by 1024, and any other size reports the default row. main replaces the argument
 * after -password with EgCrypt.decrypt's result and runs one debug pass, where addNewMeasure is
 * skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSFCStatTest extends OracleZFSStorageBase
{
    /**
     * Built for one warning, logged, then reset to "" so no text carries into the next message.
     */
    private String logMessage = "";
    private static final int ORACLE_ZFS_STORAGE_ISCSI_STATISTICS_MEASURE_COUNT = 2;
    /**
     * Cleared after the first call, so only that call sizes the window from measurePeriod.
     */
    private boolean isFirstTime = true;
    double counter = 300.0D;

    public OraZFSFCStatTest(String[] argv)
    {
        super(argv);
    }

    /**
     * Normal entry point: debugMode false lets the collected row reach addNewMeasure.
     */
    public void computeMeasures(Hashtable testHashtable)
    {
        debugComputeMeasures(testHashtable, false);
    }

    public void debugComputeMeasures(Hashtable testHashtable, boolean debugMode)
    {
        try
        {
            if (isFirstTime) {
                // For example, a measurePeriod of 300000 gives a 300.0 window.
                counter = (this.measurePeriod / 1000.0D);

                printOut("[debugComputeMeasures] :First time collected time for statistics( " + counter + " seconds back time  - Time format is GMT) :" + startTime);

                isFirstTime = false;
            }
            else {
                counter = timeSinceLastTest;

                printOut("[debugComputeMeasures] :After first time collected time for statistics(" + counter + " seconds delayed - Time format is GMT) :" + startTime);
            }

            // Stops before any data request, so this run reports no row at all.
            if (counter <= 0.0D) {
                logMessage = ("[debugComputeMeasures] :Counter value is zero or negative for " + targetHost + ",So returning");

                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);

                logMessage = "";

                return;
            }

            ArrayList statisticsDataArrayList = getFCStatisticsData(counter);
            // The null test comes first, so the size checks never run on a null list.
            if ((statisticsDataArrayList == null) || (statisticsDataArrayList.isEmpty()) || (statisticsDataArrayList.size() == 0)) {
                logMessage = ("[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost + ",So returning");

                printOut(logMessage, debug);

                putWarningMessageToLogfile(logMessage);

                logMessage = "";

                return;
            }

            printOut("[debugComputeMeasures] :Data :" + statisticsDataArrayList, debug);

            double readBytes = 0.0D;
            double writeBytes = 0.0D;

            if (statisticsDataArrayList.size() == 2) {
                // The casts expect Double entries; anything else throws into the catch below, and
                // no row is added.
                readBytes = ((Double)statisticsDataArrayList.get(0)).doubleValue();
                writeBytes = ((Double)statisticsDataArrayList.get(1)).doubleValue();

                ArrayList measureArrayList = new ArrayList();

                // Only the first value goes through the inherited divide with 1024; the second is
                // added as returned.
                readBytes = divide(readBytes, 1024.0D);

                measureArrayList.add(new Double(readBytes));
                measureArrayList.add(new Double(writeBytes));

                if (!debugMode) {
                    addNewMeasure(measureArrayList);
                }

                printOut("[debugComputeMeasures] :MeasureArrayList :" + measureArrayList);
                printOut("[debugComputeMeasures] :measureList size= " + measureArrayList.size());
            } else {
                // unexpected data: report -5.0 for every measure
                ArrayList measureArrayList = new ArrayList();

                for (int i = 0; i < ORACLE_ZFS_STORAGE_ISCSI_STATISTICS_MEASURE_COUNT; i++) {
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
            // Any exception is printed with its stack trace and swallowed, so the caller sees a
            // normal return with no row.
            logMessage = "[debugComputeMeasures] :Exception occured ";

            printOutStackTrace(logMessage, e);

            logMessage = "";
        }
    }

    public static void main(String[] argv) {
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equalsIgnoreCase("-password")) {
                argv[(i + 1)] = EgCrypt.decrypt(argv[(i + 1)]);
                break;
            }
        }
        OraZFSFCStatTest oraZFSFCStatTest = new OraZFSFCStatTest(argv);

        oraZFSFCStatTest.debugComputeMeasures(new Hashtable(), true);
    }
}
