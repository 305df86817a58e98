/*
 * Gathers seven Data MCU readings per run from four counter objects: three conference counters,
 * two health counters, one annotation counter and one content counter. computeMeasures reads them
 * through one EgJNIUtil per object, either locally or, in agentless perfmon mode, remotely by
 * NetBIOS name. toSetPerfmonMeasures appends the four results to the shared measures list in that
 * fixed order, padding empty groups. The list is passed to addNewMeasure and then replaced. When
 * every group is empty, or the NetBIOS name cannot be found, an error is set and stopTest releases
 * the helpers.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * LSDataMCUTest class is used to compute (7) measures that represents the DATA MCU information. This one
 * executes counter grouping MEAgent function and get counter values from four respective counter group like
 * conferences, health, annotations and content counters. internally using EgJNIUtil to execute
 * the MEAgent function to get counter values.
 *
 * @see com.egurkha.util.EgJNIUtil
 *
 */

public class LSDataMCUTest  extends GenericTest {

    private static final String dataMcuConf_object = "LS:DATAMCU - DataMCU Conferences";

    /**
     * Three counters, so this group fills positions one to three of the row, or three placeholders
     * when it returns nothing.
     */
    private static final String[]  dataMcuConf_counters =
    {
        "DATAMCU - Session queues state",
        "DATAMCU - Number of Data MCU users in any role",
        "DATAMCU - Active Conferences",
    };

    private static final String dataHealthObj = "LS:DATAMCU - MCU Health And Performance";

    /**
     * Fills positions four and five of the row.
     */
    private static final String[]  dataHealthCounters =
    {
        "DATAMCU - MCU Health State",
        "DATAMCU - MCU Draining State"
    };

    private static final String AnnotationObj = "LS:DATAMCU - DataMCU Annotations";

    private static final String[]  AnnotationCounters =
    {
        "DATAMCU - Number of Data MCU annotations under Annotation Container"
    };

    private static final String ContentObj = "LS:DATAMCU - DataMCU Content";

    private static final String[]  ContentCounters =
    {
        "DATAMCU - Number of Data MCU Content objects under Content Manager"
    };

    /**
     * Row for the current run. It is reset to a new list after each upload, so values from one run
     * never carry into the next.
     */
    public ArrayList measures = new ArrayList();
    /**
     * Helpers are created and cleared as a set of four, one per counter object.
     */
    private EgJNIUtil egutil1 = null;
    private EgJNIUtil egutil2 = null;
    private EgJNIUtil egutil3 = null;
    private EgJNIUtil egutil4 = null;
    private boolean isDebugMode = false;

    public LSDataMCUTest(String[] args)
    {
        super(args);
        setMeasureCount(7);
        isNewDynamicInfoTest = true;
    }

    public void stopTest()
    {
        // Stops all four whenever any is set, relying on computeMeasures always creating the four
        // together. All references are cleared afterwards so the next run rebuilds them.
        if(egutil1 != null || egutil2 != null || egutil3 != null || egutil4 != null)
        {
           egutil1.stop();
           egutil2.stop();
           egutil3.stop();
           egutil4.stop();
        }

        egutil4 = null;
        egutil3 = null;
        egutil2 = null;
        egutil1 = null;
    }

    public void computeMeasures(Hashtable table)
    {
        double[] datamcuerrors = null;
        double[] datahealtherrors = null;
        double[] annotationerrors = null;
        double[] contenterrors = null;

        if(!meAgentless)
        {
           // Any missing helper causes all four to be replaced, which keeps the set complete.
           if(egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null)
           {
              egutil1 = new EgJNIUtil();
              egutil2 = new EgJNIUtil();
              egutil3 = new EgJNIUtil();
              egutil4 = new EgJNIUtil();
           }

           datamcuerrors = egutil1.getCounterValue(dataMcuConf_object, dataMcuConf_counters); // call MEAgent function
           datahealtherrors = egutil2.getCounterValue(dataHealthObj, dataHealthCounters);
           annotationerrors = egutil3.getCounterValue(AnnotationObj, AnnotationCounters);
           contenterrors = egutil4.getCounterValue(ContentObj,ContentCounters);

        } else {

            // In agentless mode without isPerfmon nothing is read and the arrays stay null, which
            // leads to the no-values error.
            if(isPerfmon)
            {
                // get machine nbtname from targetHost
                checkNbt(); //check whether correct nbtname value else get it from the host
                if (nbtName == null)
                {
                    errorMsg = reportingName +  " Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    stopTest();
                    return;
                }

                if (egutil1 == null || egutil2 == null  || egutil3 == null || egutil4 == null)
                {
                    // Called before the helpers are built; its return value is not used here.
                    EgJNIUtil.isHostAvailable(nbtName);
                    egutil1 = new EgJNIUtil();
                    egutil2 = new EgJNIUtil();
                    egutil3 = new EgJNIUtil();
                    egutil4 = new EgJNIUtil();
                }

                datamcuerrors = egutil1.getCounterValue(dataMcuConf_object, dataMcuConf_counters, nbtName, "perfmon");
                datahealtherrors = egutil2.getCounterValue(dataHealthObj, dataHealthCounters, nbtName, "perfmon");
                annotationerrors = egutil3.getCounterValue(AnnotationObj, AnnotationCounters, nbtName, "perfmon");
                contenterrors = egutil4.getCounterValue(ContentObj, ContentCounters, nbtName, "perfmon");

            } // if perfmon

         }

         if(isDebugMode)
         {
            System.out.println(reportingName  + " LSDataMCUTest Data MCU conference counter values : " + datamcuerrors);
            System.out.println(reportingName  + " LSDataMCUTest Data MCU health counter values : " + datahealtherrors);
            System.out.println(reportingName  + " LSDataMCUTest Data MCU annotation counter values : " + annotationerrors);
            System.out.println(reportingName  + " LSDataMCUTest Data MCU content values : " + contenterrors);
         }

         // Only an all-empty result is an error; a partial result is reported with placeholders.
         // For instance, if only the health group returns [1.0, 0.0], the row is [-5.0, -5.0,
         // -5.0, 1.0, 0.0, -5.0, -5.0].
         if((datamcuerrors == null  || datamcuerrors.length == 0) && (datahealtherrors == null  || datahealtherrors.length == 0)
                 && (annotationerrors == null  || annotationerrors.length == 0)  && (contenterrors == null  || contenterrors.length == 0))
         {
             setErrorMessage(reportingName +  " No counter values are available in LSDataMCUTest for "  + targetHost);
             stopTest();
        } else {
           toSetPerfmonMeasures(datamcuerrors, dataMcuConf_counters.length);
           toSetPerfmonMeasures(datahealtherrors, dataHealthCounters.length);
           toSetPerfmonMeasures(annotationerrors, AnnotationCounters.length);
           toSetPerfmonMeasures(contenterrors, ContentCounters.length);
           addNewMeasure(measures);
           measures = new ArrayList();
        }

    }


   /**
    * Appends each returned value, or count copies of -5.0 for a null or empty array. The row
    * length therefore matches the counter names only when each group returns one value per name.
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
           if(isDebugMode) System.out.println(reportingName + " LSDataMCUTest current counter value is null. so added default value..");
           for(int i=0; i< count; i++)
              measures.add(new Double(-5.0));
        }
   }

    /**
     * Standalone entry point: builds the test from the arguments and runs one pass.
     */
    public static void main(String[] args)
    {
        LSDataMCUTest mytest = new LSDataMCUTest(args);
        Hashtable table = new Hashtable();
        mytest.computeMeasures(table);
    }

}
