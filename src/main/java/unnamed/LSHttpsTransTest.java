package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * LSHttpsTransTest class is used to compute (1) measure that represents the HTTPS transport information. This one
 * executes counter grouping MEAgent function and get counter values from respective counter group.
 * internally using EgJNIUtil to execute the MEAgent function to get counter values.
 *
 * @see com.egurkha.util.EgJNIUtil
 *
 */

public class LSHttpsTransTest extends GenericTest {

    private static final String object =  "LS:USrv - Https Transport";

    private static final String[]  counters =
    {
        "USrv - Number of failed connection attempts / Sec"
    };

    private EgJNIUtil egutil = null;
    private boolean isDebugMode = false;

    public LSHttpsTransTest(String[] args)
    {
        super(args);
        // One measure, the failed-connection rate; the loop below reads exactly measureCount
        // values.
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
    }

    public void stopTest()
    {
        if(egutil != null)
        {
           egutil.stop();
           egutil = null;
        }
    }

    public void computeMeasures(Hashtable table)
    {
        ArrayList measure = new ArrayList();
        double[] errorarray  = null;

        if(!meAgentless)
        {
           if(egutil == null)
           {
              egutil = new EgJNIUtil();
           }

           // Returns one value per entry in counters, in the same order.
           errorarray = egutil.getCounterValue(object, counters); // call MEAgent function

        } else {

            if(isPerfmon)
            {
                // get machine nbtname from targetHost
                checkNbt(); //check whether correct nbtname value else get it from the host
                // Without a NetBIOS name no perfmon query is possible, so the error is recorded
                // and the handle is released.
                if (nbtName == null)
                {
                    errorMsg = reportingName +  " Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    stopTest();
                    return;
                }

                if (egutil == null)
                {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egutil = new EgJNIUtil();
                }

                errorarray = egutil.getCounterValue(object, counters, nbtName, "perfmon");

            } // if perfmon

         }

         if(isDebugMode) System.out.println(reportingName  + " LSHttpsTransTest counterValues =  " + errorarray);

         if(errorarray == null  || errorarray.length == 0)
         {
             setErrorMessage(reportingName +  " No counter values are available in LSHttpsTransTest for "  + targetHost);
             stopTest();
         } else {

             // This loop assumes the array holds at least measureCount values; a shorter non-empty
             // array would throw an exception.
             for (int i=0; i < measureCount; i++)
             {
                 measure.add(new Double(errorarray[i]));
             }

             // A new list is built on each call, so there is nothing to reset afterwards.
             addNewMeasure(measure);
         }
    }

    public static void main(String[] args)
    {
        LSHttpsTransTest mytest = new LSHttpsTransTest(args);
        Hashtable table = new Hashtable();
        mytest.computeMeasures(table);
    }
}
