/*
 * Collects two counter readings per run, one from the SQL archiving adaptor object and one from
 * the Exchange archiving adaptor object, and reports them as one two-value measure row.
 * computeMeasures picks the source: a local call through EgJNIUtil when meAgentless is false, or a
 * remote perfmon query by the host's NetBIOS name in agentless perfmon mode. Each group's result
 * goes through toSetPerfmonMeasures into the shared measures list. That list is handed to
 * addNewMeasure and then replaced, so the next run starts empty. stopTest releases both helpers,
 * and the next computeMeasures rebuilds them.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * LSDataCollectTest class is used to compute (2) measures that represents the LS DATA COLLECTION information. This one
 * executes counter grouping MEAgent function and get counter values from two respective counter groups. internally using EgJNIUtil to execute
 * the MEAgent function to get counter values.
 *
 * @see com.egurkha.util.EgJNIUtil
 *
 */

public class LSDataCollectTest  extends GenericTest {

    /**
     * Counter object and counter names for the first group. The array length sets how many
     * placeholder values are added when this group returns nothing.
     */
    private static final String SQLObject = "LS:DATACOLLECTION - SQL Archiving Adaptor";

    private static final String[]  SQLCounters =
    {
        "UDC - Number of conference activities dropped"
    };

    private static final String ExchangeObject = "LS:DATACOLLECTION - Exchange Archiving Adaptor";

    private static final String[]  ExchangeCounters =
    {
        "UDC - No Task Finish in Expected Time"
    };

    /**
     * Row built during the current run. It is filled in SQL-then-Exchange order and swapped for a
     * new list after each upload.
     */
    public ArrayList measures = new ArrayList();

    /**
     * One helper per counter group. Both are created together and both are cleared by stopTest.
     */
    private EgJNIUtil egutil1 = null;
    private EgJNIUtil egutil2 = null;
    private boolean isDebugMode = false;

    public LSDataCollectTest(String[] args)
    {
        super(args);
        setMeasureCount(2);
        isNewDynamicInfoTest = true;
    }

    public void stopTest()
    {
        if(egutil1 != null)
        {
           egutil1.stop();
           egutil1 = null;
        }

        if(egutil2 != null)
        {
           egutil2.stop();
           egutil2 = null;
        }

    }

    public void computeMeasures(Hashtable table)
    {
        double[] sqlerrors = null;
        double[] exchangeerrors = null;

        // Agentless mode without isPerfmon leaves both arrays null, which leads to the no-values
        // error below.
        if(!meAgentless)
        {
           // Both helpers are rebuilt if either is missing, so they stay paired after stopTest.
           if(egutil1 == null || egutil2 == null)
           {
              egutil1 = new EgJNIUtil();
              egutil2 = new EgJNIUtil();
           }

           sqlerrors = egutil1.getCounterValue(SQLObject, SQLCounters);
           exchangeerrors = egutil2.getCounterValue(ExchangeObject, ExchangeCounters);
        } else {

            if(isPerfmon)
            {
                // get machine nbtname from targetHost
                checkNbt(); //check whether correct nbtname value else get it from the host
                // Without a NetBIOS name no remote query can be made, so the run ends with an
                // error and both helpers are released.
                if (nbtName == null)
                {
                    errorMsg = reportingName +  " Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    stopTest();
                    return;
                }

                if (egutil1 == null || egutil2 == null)
                {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egutil1 = new EgJNIUtil();
                    egutil2 = new EgJNIUtil();
                }

                sqlerrors = egutil1.getCounterValue(SQLObject, SQLCounters, nbtName, "perfmon");
                exchangeerrors = egutil2.getCounterValue(ExchangeObject, ExchangeCounters, nbtName, "perfmon");

            } // if perfmon

         }

         if(isDebugMode)
         {
            System.out.println(reportingName  + " LSDataCollectTest counter values for sql archiving adaptor = " + sqlerrors);
            System.out.println(reportingName  + " LSDataCollectTest counter values for exchange archiving adaptor  = " + exchangeerrors);
         }

         // The error path is taken only when both groups are empty; if just one is, the other
         // still reports and the empty one is padded. For example, SQL returning [3.0] and
         // Exchange returning null gives the row [3.0, -5.0].
         if((sqlerrors == null  || sqlerrors.length == 0) && (exchangeerrors == null  || exchangeerrors.length == 0))
         {
             setErrorMessage(reportingName +  " No counter values are available in LSDataCollectTest for "  + targetHost);
             stopTest();
        } else {
           toSetPerfmonMeasures(sqlerrors, SQLCounters.length);
           toSetPerfmonMeasures(exchangeerrors, ExchangeCounters.length);
           addNewMeasure(measures);
           measures = new ArrayList();
        }
    }


    /**
     * Appends every value in errors, or appends -5.0 count times when errors is null or empty. The
     * number added follows the array length, so a group returning more values than it has counter
     * names widens the row.
     */
    public void toSetPerfmonMeasures(double[] errors, int count)
    {
        if(errors != null && errors.length != 0)
        {
           for(int i=0; i<errors.length; i++)
           {
               measures.add(new Double(errors[i]));
           }

        } else
        {
           if(isDebugMode) System.out.println(reportingName + " LSDataCollectTest current counter value is null. so added default value..");
           for(int i=0; i< count; i++)
              measures.add(new Double(-5.0));
        }
    }

    /**
     * Runs one collection pass from the command line with an empty table.
     */
    public static void main(String[] args)
    {
        LSDataCollectTest mytest = new LSDataCollectTest(args);
        Hashtable table = new Hashtable();
        mytest.computeMeasures(table);
    }
}
