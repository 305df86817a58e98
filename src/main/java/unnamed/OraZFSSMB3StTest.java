/*
 * Collects SMB3 operation statistics from an Oracle ZFS storage target and records two values per
 * run: total SMB3 operations, and a maximum taken from the per-operation list.
 * debugComputeMeasures works out a look-back window and asks the base class for a start time
 * covering it. It then fetches the total and the per-operation list over that same span. The list
 * sits in a public field so that OraZFSSMB3StTest_DD can turn it into detail lines after the run,
 * and freeTest resets it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSSMB3StTest extends OracleZFSStorageBase {


    //Log message
    private String logMessage = "";

    //Measurements
    private static final int ORACLE_ZFS_STORAGE_SMB3_STATISTICS_MEASURE_COUNT = 1;

    // Whether the test is running for the first time
    private boolean isFirstTime = true;

    /**
     * Look-back window in seconds; replaced at the start of every debugComputeMeasures call before
     * any query sees it.
     */
    double counter = 300;

    //SMB3 IO PS value by operation data dictionary messages
    public ArrayList zfsSmb3IOPSByOpsDDArrayList = new ArrayList();


    /* Constructor which send the input arguments to parent
    */
    public OraZFSSMB3StTest(String[] args) {
        super(args);

    }

    /*
    * Computes the measures and records them.
    */

    public void computeMeasures(Hashtable prevData) {

        // Same path as a dry run, except that the measures are recorded.
        debugComputeMeasures(prevData, false);
    }

    /*
    Releases the data dictionary message list
    */
    public void freeTest() {
        // A new empty list replaces the old one, so a _DD call made after this finds no lines to
        // add.
        zfsSmb3IOPSByOpsDDArrayList = new ArrayList();
    }


    /**
     * Returns early with nothing recorded when the window is zero or negative or no start time
     * comes back. An exception thrown before addNewMeasure is logged and also leaves nothing
     * recorded.
     */
    public void debugComputeMeasures(Hashtable prevData, boolean dryRun) {

        Object obj = null;
        long timeInSeconds = (long) counter;
        double zfsSmb3IOPS = -5;
        double zfsSmb3IOPSByOpsMax = -5;

        try {

            // The first run looks back one whole measure period, so measurePeriod 60000 gives
            // 60.0. Later runs take timeSinceLastTest unconverted.
            if (isFirstTime) {
                // Converting from milliseconds to seconds
                counter = measurePeriod / 1000.0;
                printOut("[debugComputeMeasures] :First time collected time for statistics " + counter + " seconds from back time");
                // Changing the value to be false
                isFirstTime = false;

            } else {

                counter = timeSinceLastTest;
                printOut("[debugComputeMeasures] :After first time collected time for statistics " + counter + " seconds from back time");


            }

            // Stops a zero or negative window from reaching the queries.
            if (counter <= 0) {

                logMessage = "[debugComputeMeasures] :Counter value is zero or negative for " + targetHost + ",So returning";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;

            }

            // The fraction is dropped, so a window of 59.9 is queried as 59 seconds.
            timeInSeconds = (long) counter;

            // The same start time and length feed both queries, keeping the total and the
            // per-operation list on one span.
            String lastMeasurementTime = getOracleZFSLastMeasurementTime(counter);
            printOut("[debugComputeMeasures] :Back time for SMB3 :" + lastMeasurementTime);

            if (lastMeasurementTime == null || lastMeasurementTime.trim().length() == 0) {
                logMessage = "[debugComputeMeasures] :back time value  is null or empty for the  " + targetHost + ",So returning";
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;

            }

            //SMB3 IOPs
            zfsSmb3IOPS = getOracleZFSGetDataSetInfo("SMB3 Operations", "smb3.ops", lastMeasurementTime, timeInSeconds);

            //SMB3 IOPS top by operation data dictionory messages

            zfsSmb3IOPSByOpsDDArrayList = getOracleZFSStatisticsUsageBy("smb3.ops[op]", "SMB3 Operations by operation", lastMeasurementTime, timeInSeconds, numDDMessages);

            // Taken from the list just fetched, so the maximum and the detail lines describe the
            // same window.
            zfsSmb3IOPSByOpsMax = getMaxValueForUtilFromArrayListFirstElement(zfsSmb3IOPSByOpsDDArrayList);


            // Values go in a fixed order: the total operations first, the per-operation maximum
            // second.
            ArrayList measureList = new ArrayList();
            //SMB3 OPS
            measureList.add(new Double(zfsSmb3IOPS));
            //Maximum SMB3 Operations by operation
            measureList.add(new Double(zfsSmb3IOPSByOpsMax));

            // A dry run prints the computed values without recording them.
            if (!dryRun)
                addNewMeasure(measureList);
            printOut("[debugComputeMeasures] :MeasureArrayList :" + measureList);
            printOut("[debugComputeMeasures] :measureList size= " + measureList.size());
            printOut("[debugComputeMeasures] :Average SMB3 Operations  :" + zfsSmb3IOPS);
            printOut("[debugComputeMeasures] :Maximum SMB3 Operations by operation  :" + zfsSmb3IOPSByOpsMax);
            printOut("[debugComputeMeasures] :Top " + numDDMessages + " SMB3 Operations by operation   :" + zfsSmb3IOPSByOpsDDArrayList);
        } catch (Exception e) {
            logMessage = "[debugComputeMeasures] :Exception occured ";
            printOutStackTrace(logMessage, e);

            logMessage = "";
        }


    }



    /**
     * Runs the test once without recording measures; the value following
     * -password is decrypted first.
     */

    public static void main(String[] cmdLineArgs) {
        // args is the caller's array, so the decrypted value overwrites the encrypted one in
        // place. The loop stops at the first -password flag.
        String[] args = cmdLineArgs;
        for (int i = 0; i < (args).length; i++) {
            String s = args[i];
            if (s.equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }

        OraZFSSMB3StTest test = new OraZFSSMB3StTest(args);

        Hashtable t = new Hashtable();
        // One dry run with an empty previous-data table.
        test.debugComputeMeasures(t, true);
    }


}
