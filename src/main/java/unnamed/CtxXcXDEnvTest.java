/*
 * Reads four database counters of the "CitrixEnvTest" performance object, either locally or from a
 * remote Perfmon host, and reports them as one measure row. The constructor reads the
 * Report_db_status parameter. computeMeasures creates the EgJNIUtil helper on first use and reuses
 * it, and stopTest stops and discards it so that the next run creates a new one. Negative counter
 * values are replaced by -5.0 before the four values are added through addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDEnvTest extends GenericTest
{

    //Object name ....
    private static String counterObj = "CitrixEnvTest";

    //Counter names ....
    private static String[] counterNames =
    {
        "Database Avg. Transaction Time", "Database Connected", "Database Transaction Errors/sec",
        "Database Transactions/sec"
    };


    //Utility object ....
    private EgJNIUtil egPerfUtil = null;

    //Check for db status ....
    private boolean is_db_connect_status = true;

    /**
     * A Report_db_status of "true" or "yes" in any case keeps the database-connected measure. Any
     * other value makes that measure report -5.0 on every run, and an absent parameter keeps the
     * default of true.
     */
    public CtxXcXDEnvTest(String inputArgs[])
    {
        super(inputArgs);

        //Set measure count ....
        setMeasureCount(measureCount);

        //Report database status ....
        String db_check = getValueForParam("Report_db_status");
        if (db_check != null)
        {
            if (db_check.equalsIgnoreCase("true") || db_check.equalsIgnoreCase("yes"))
            {
                is_db_connect_status = true;
            }
            else
            {
                is_db_connect_status = false;
            }
        }
    }//EOM

    /**
     * Compute measures
     */
    public void computeMeasures(Hashtable hashW)
    {
        try
        {
            double values[] = null;

            // Agent-based runs read local counters. Agentless runs read only when isPerfmon is
            // set; otherwise values stays null and the test stops below.
            if (!meAgentless)
            {
                if (egPerfUtil == null)
                {
                    //JNI call
                    egPerfUtil = new EgJNIUtil();
                }
                values = egPerfUtil.getCounterValue(counterObj, counterNames);

            }
            else
            {
                if (isPerfmon)
                {
                    //machine name is required in case of Perfmon
                    if (nbtName == null)
                    {
                        // Without a NetBIOS name the remote host cannot be addressed, so the error
                        // is recorded and the helper is released before returning.
                        errorMsg = "Failed to get the NETBios name for  " + reportingName;
                        setErrorMessage(errorMsg);
                        stopTest();
                        return;
                    }
                    if (egPerfUtil == null)
                    {
                        //JNI call
                        EgJNIUtil.isHostAvailable(nbtName);
                        egPerfUtil = new EgJNIUtil();
                    }
                    values = egPerfUtil.getCounterValue(counterObj, counterNames, nbtName, "perfmon");

                }
            }

            // Null or fewer values than measureCount stops the test and releases the helper
            // instead of reporting partial data.
            if (values == null || values.length < measureCount)
            {
                stopTest();
                return;
            }
            double AvgTransactionTime = values[0];
            double DatabaseConnected = values[1];
            double DatabaseTransactionErrors = values[2];
            double DatabaseTransactions = values[3];

            //Out of the values ....
            if (AvgTransactionTime < 0)
            {
                // Example: a counter read of -1 is reported as -5.0, while 0 and positive values
                // pass through unchanged.
                AvgTransactionTime = -5.0;
            }
            if (DatabaseConnected < 0)
            {
                DatabaseConnected = -5.0;
            }
            if (DatabaseTransactionErrors < 0)
            {
                DatabaseTransactionErrors = -5.0;
            }
            if (DatabaseTransactions < 0)
            {
                DatabaseTransactions = -5.0;
            }


            // Applied after the clamp, so with reporting off this measure is -5.0 even when the
            // counter read was valid.
            if (!is_db_connect_status)
            {
                DatabaseConnected = -5.0;
            }

            //Add all new measures ....
            ArrayList measures = new ArrayList();
            measures.add(new Double(AvgTransactionTime));

            /**
             * isDatabaseConnected
             */
            measures.add(new Double(DatabaseConnected));

            /**
             * Database transaction errors
             */
            measures.add(new Double(DatabaseTransactionErrors));

            /**
             * Database transactions
             */
            measures.add(new Double(DatabaseTransactions));
            // The list order matches counterNames: transaction time, connected, errors per second,
            // transactions per second.
            addNewMeasure(measures);
        }
        catch (Exception e)
        {
            // Exceptions are printed to standard output and not rethrown.
            System.out.println("[CtxXcXDEnvTest] Exception occured while calling computeMeasures " + e);

        }//EOF try 


    }

    /**
     * With no helper this only clears the field; afterwards computeMeasures creates a new
     * EgJNIUtil.
     */
    public void stopTest()
    {
        if (egPerfUtil != null)
        {
            egPerfUtil.stop();
        }
        egPerfUtil = null;
    }
}
