/*
 * Records one status value for each service an Oracle ZFS storage target reports.
 * getOracleZFSServices returns a table from service name to a list. A list with exactly one entry
 * gives that entry as the service's value, added under the service name. Any other list size
 * produces a single -5 value added without a name. Nothing is recorded on a dry run, when the
 * table is null or empty, or for services reached after an exception.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraZFSSrvStTest extends OracleZFSStorageBase {


    //Log message
    private String logMessage = "";

    //Measurements
    private static final int ORACLE_ZFS_STORAGE_SERIVICE_STATUS_MEASURE_COUNT = 1;


    /* Constructor which send the input arguments to parent
    */
    public OraZFSSrvStTest(String[] args) {
        super(args);

    }

    /*
    * Computes the measures and records them.
    */

    public void computeMeasures(Hashtable prevData) {

        debugComputeMeasures(prevData, false);
    }

    public void debugComputeMeasures(Hashtable prevData, boolean dryRun) {

        // Holds the last service value read; it stays -5 until the table is found to be non-empty.
        double counter = -5;


        try {

            Hashtable serviceInfoHashTbl = getOracleZFSServices();

            // A null or empty table ends the run with a warning and no values recorded.
            if (serviceInfoHashTbl == null || serviceInfoHashTbl.isEmpty() || serviceInfoHashTbl.size() == 0) {
                logMessage = "[debugComputeMeasures] :command output null or size is zero " +
                        "or empty for " + targetHost + ",So returning";
                printOut(logMessage, debug);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;

            }

            printOut("[debugComputeMeasures] :Data :" + serviceInfoHashTbl, debug);
            counter = 0;
            // Hashtable keys come back in no set order, so services can be recorded in a different
            // order on each run.
            Enumeration serviceHshKeys = serviceInfoHashTbl.keys();


            while (serviceHshKeys != null && serviceHshKeys.hasMoreElements()) {

                String serviceName = (String) serviceHshKeys.nextElement();

                ArrayList serviceNameArrayList = (ArrayList) serviceInfoHashTbl.get(serviceName);
                if (serviceNameArrayList.size() == 1) {

                    // The entry must be a Double to be unboxed here. Any other type throws
                    // ClassCastException, which skips every service not yet reached.
                    counter = (Double) serviceNameArrayList.get(0);
                    ArrayList measureArrayList = new ArrayList();
                    measureArrayList.add(new Double(counter));


                    if (!dryRun)
                        addNewMeasure(serviceName,measureArrayList);
                    printOut("[debugComputeMeasures] :Info name :" + serviceName + ",MeasureArrayList :" + measureArrayList);
                    printOut("[debugComputeMeasures] :measureList size= " + measureArrayList.size());


                } else {


                    ArrayList measureArrayList = new ArrayList();
                    // The loop bound yields a list holding one -5 value.
                    for (int count = 0; count < ORACLE_ZFS_STORAGE_SERIVICE_STATUS_MEASURE_COUNT; count++)
                        measureArrayList.add(new Double(-5));
                    if (!dryRun)
                        addNewMeasure(measureArrayList);
                    printOut("[debugComputeMeasures] : adding default MeasureArrayList :" + measureArrayList);

                }


            }

        }

        catch (Exception e) {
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
        // args is the caller's array, so the decrypted value replaces the encrypted one in place.
        // Only the first -password flag is decrypted.
        String[] args = cmdLineArgs;
        for (int i = 0; i < (args).length; i++) {
            String s = args[i];
            if (s.equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }

        OraZFSSrvStTest test = new OraZFSSrvStTest(args);

        Hashtable t = new Hashtable();
        // Dry run with an empty table: it prints each service's value without recording it.
        test.debugComputeMeasures(t, true);
    }


}
