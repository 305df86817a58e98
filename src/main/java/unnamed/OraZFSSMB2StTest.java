/*
 * Collects SMB2 operation statistics from an Oracle ZFS storage target and records two values per
 * run: total SMB2 operations, and a maximum taken from the per-operation list.
 * debugComputeMeasures works out a look-back window and asks the base class for a start time
 * covering it. It then fetches the total and the per-operation list for that same span. The list
 * is kept in a public field so that OraZFSSMB2StTest_DD can turn it into detail lines after the
 * run, and freeTest resets it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSSMB2StTest extends OracleZFSStorageBase {


    //Log message
    private String logMessage = "";

    //Measurements
    private static final int ORACLE_ZFS_STORAGE_SMB2_STATISTICS_MEASURE_COUNT = 2;

    // Whether the test is running for the first time
    private boolean isFirstTime = true;

    /**
     * Look-back window in seconds; every debugComputeMeasures call replaces it before it reaches
     * any query.
     */
    double counter = 300;

    //SMB2 IO PS value by operation data dictionary messages
    public ArrayList zfsSmb2IOPSByOpsDDArrayList = new ArrayList();


    /* Constructor which send the input arguments to parent
    */
    public OraZFSSMB2StTest(String[] args) {
        super(args);

    }

    /*
    * Computes the measures and records them.
    */

    public void computeMeasures(Hashtable prevData) {

        // Takes the same path as a dry run, except that the measures are recorded.
        debugComputeMeasures(prevData, false);
    }

    /*
    Releases the data dictionary message list
    */
    public void freeTest() {
        // Swaps in a new empty list rather than clearing the old one, so a _DD call made after
        // this adds no lines.
        zfsSmb2IOPSByOpsDDArrayList = new ArrayList();
    }


    /**
     * Returns early and records nothing when the window is zero or negative or no start time comes
     * back. An exception thrown before addNewMeasure is logged and likewise leaves nothing
     * recorded.
     */
    public void debugComputeMeasures(Hashtable prevData, boolean dryRun) {

        Object obj = null;
        long timeInSeconds = (long) counter;
        double zfsSmb2IOPS = -5;
        double zfsSmb2IOPSByOpsMax = -5;

        try {

            // The first run looks back one full measure period, so measurePeriod 300000 gives
            // 300.0. Later runs use timeSinceLastTest as is, with no conversion.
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

            // Keeps an empty or negative window away from the queries below.
            if (counter <= 0) {

                logMessage = "[debugComputeMeasures] :Counter value is zero or negative for " + targetHost + ",So returning";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;

            }

            // Drops the fraction, so a 299.7 window is queried as 299 seconds.
            timeInSeconds = (long) counter;

            // Both queries below use this start time and the same length, so the total and the
            // per-operation list cover the same span.
            String lastMeasurementTime = getOracleZFSLastMeasurementTime(counter);
            printOut("[debugComputeMeasures] :Back time for SMB2 :" + lastMeasurementTime);

            if (lastMeasurementTime == null || lastMeasurementTime.trim().length() == 0) {
                logMessage = "[debugComputeMeasures] :back time value  is null or empty for the  " + targetHost + ",So returning";
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;

            }

            //SMB2 IOPs
            zfsSmb2IOPS = getOracleZFSGetDataSetInfo("SMB2 Operations", "smb2.ops", lastMeasurementTime, timeInSeconds);

            //SMB2 IOPS top by operation data dictionory messages

            zfsSmb2IOPSByOpsDDArrayList = getOracleZFSStatisticsUsageBy("smb2.ops[op]", "SMB2 Operations by operation", lastMeasurementTime, timeInSeconds, numDDMessages);

            // Derived from the freshly fetched list, so the maximum and the detail lines describe
            // the same window.
            zfsSmb2IOPSByOpsMax = getMaxValueForUtilFromArrayListFirstElement(zfsSmb2IOPSByOpsDDArrayList);


            // Values are added in a fixed order: the total operations first, the per-operation
            // maximum second.
            ArrayList measureList = new ArrayList();
            //SMB2 OPS
            measureList.add(new Double(zfsSmb2IOPS));
            //Maximum SMB2 Operations by operation
            measureList.add(new Double(zfsSmb2IOPSByOpsMax));

            // A dry run computes and prints everything but records nothing.
            if (!dryRun)
                addNewMeasure(measureList);
            printOut("[debugComputeMeasures] :MeasureArrayList :" + measureList);
            printOut("[debugComputeMeasures] :measureList size= " + measureList.size());
            printOut("[debugComputeMeasures] :Average SMB2 Operations  :" + zfsSmb2IOPS);
            printOut("[debugComputeMeasures] :Maximum SMB2 Operations by operation  :" + zfsSmb2IOPSByOpsMax);
            printOut("[debugComputeMeasures] :Top " + numDDMessages + " SMB2 Operations by operation   :" + zfsSmb2IOPSByOpsDDArrayList);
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
        // args refers to the caller's array, so the decrypted value replaces the encrypted one in
        // place. Only the first -password flag is handled.
        String[] args = cmdLineArgs;
        for (int i = 0; i < (args).length; i++) {
            String s = args[i];
            if (s.equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }

        OraZFSSMB2StTest test = new OraZFSSMB2StTest(args);

        Hashtable t = new Hashtable();
        // Runs once as a dry run with an empty previous-data table.
        test.debugComputeMeasures(t, true);
    }


}
