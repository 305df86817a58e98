/*
 * Reports two Join Launcher readings per run, join failures and incoming join requests, each read
 * through its own EgJNIUtil helper. computeMeasures fetches both locally when meAgentless is
 * false, or by the host's NetBIOS name in agentless perfmon mode. It then appends failures before
 * requests to the shared measures list via toSetPerfmonMeasures and hands the list to
 * addNewMeasure. If both reads come back empty, or the NetBIOS name is missing, an error is set
 * and stopTest releases the helpers.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * LSJoinLaunchTest class is used to compute (2) measures that represents the Join Launcher information. This one
 * executes counter grouping MEAgent function and get counter values from respective counter group.
 * internally using EgJNIUtil to execute the MEAgent function to get counter values.
 *
 * @see com.egurkha.util.EgJNIUtil
 *
 */

public class LSJoinLaunchTest  extends GenericTest {

    private static final String FailObject =  "LS:JoinLauncher - Join Launcher Service Failures";

    private static final String[]  FailCounters =
    {
          "JOINLAUNCHER - Join failures"
    };

    private static final String InReqObject =  "LS:JoinLauncher - Join Launcher Service incoming Requests";

    private static final String[]  InReqCounters =
    {
          "JOINLAUNCHER - Incoming join requests"
    };

    /**
     * Row for the current run, emptied by replacement after each addNewMeasure.
     */
    public ArrayList measures= new ArrayList();

    /**
     * egutil1 always reads incoming requests and egutil2 always reads failures, in both branches.
     */
    private EgJNIUtil egutil1  = null;
    private EgJNIUtil egutil2  = null;
    private boolean isDebugMode= false;

    public LSJoinLaunchTest(String[] args)
    {
        super(args);
        setMeasureCount(2);
        isNewDynamicInfoTest = true;
    }

    public void stopTest()
    {
        if (egutil1 != null )
        {
           egutil1.stop();
           egutil1 = null;
        }

        if (egutil2 != null )
        {
           egutil2.stop();
           egutil2 = null;
        }

    }

    public void computeMeasures(Hashtable table)
    {
        double[] inErrors=null;
        double[] failErrors= null;

        if (!meAgentless)
        {
            // If either helper is missing, both are rebuilt, keeping the pair in step with
            // stopTest.
            if( egutil1 == null || egutil2 == null )
            {
                egutil1  = new EgJNIUtil();
                egutil2 = new EgJNIUtil();
            }

            inErrors=  egutil1.getCounterValue(InReqObject, InReqCounters);
            failErrors = egutil2.getCounterValue(FailObject, FailCounters);

        }
        else
        {
            // Agentless mode without isPerfmon reads nothing, so both arrays stay null and the
            // no-values error follows.
            if(isPerfmon)
            {
                checkNbt(); //check whether correct nbtname value else get it from the host
                if (nbtName == null)
                {
                    errorMsg = reportingName +  " Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    stopTest();
                    return;
                }

                if ( egutil1 == null || egutil2 == null )
                {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egutil1 = new EgJNIUtil();
                    egutil2 = new EgJNIUtil();
                }

                inErrors=  egutil1.getCounterValue(InReqObject, InReqCounters, nbtName, "perfmon");
                failErrors = egutil2.getCounterValue(FailObject, FailCounters, nbtName, "perfmon");
            }
        }

        if (isDebugMode)
        {
            System.out.println(reportingName + " LSJoinLaunchTest counter values for join lancher incoming request = " + inErrors);
            System.out.println(reportingName + " LSJoinLaunchTest counter values for join lancher service failure = " + failErrors);
        }

        // Failure is reported only when both arrays are empty; a single empty group is padded
        // instead.
        if((inErrors == null  || inErrors.length == 0)  && (failErrors == null  || failErrors.length == 0))
        {
            setErrorMessage(reportingName +  " No counter values are available in LSJoinLaunchTest for "  + targetHost);
            stopTest();
        }
        else
        {
            // Failures are appended before requests even though requests are fetched first, so the
            // row starts with the failure count. For example, failErrors null and inErrors [4.0,
            // 6.0] give [-5.0, 4.0, 6.0].
            toSetPerfmonMeasures(failErrors,FailCounters.length);
            toSetPerfmonMeasures(inErrors,InReqCounters.length);
            addNewMeasure(measures);
            measures= new ArrayList();
        }
    }

    //since we are fetching multiple instances for Incoming requests counter we need to set measures
    // only if instances are available..

    public void toSetPerfmonMeasures(double[] errors, int count)
    {
        // Every returned instance value is appended, so the row has more than two entries when
        // several request instances come back. A null or empty array adds count copies of -5.0
        // instead.
        if(errors!= null && errors.length!= 0)
        {
            for(int i=0; i<errors.length; i++)
            {
                measures.add(new Double(errors[i]));
            }
        }
        else
        {
            if(isDebugMode)
                System.out.println(reportingName + " LSJoinLaunchTest current counter value is null. so added default value..");

            for(int i=0; i< count; i++)
            {
                measures.add(new Double(-5.0));
            }
        }
    }

    /**
     * Command-line entry point that runs one collection pass with an empty table.
     */
    public static void main(String[] args)
    {
        LSJoinLaunchTest mytest = new LSJoinLaunchTest(args);
        Hashtable table = new  Hashtable();
        mytest.computeMeasures(table);
    }
}
