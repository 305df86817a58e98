/*
 * Collects eleven counters from the "Secure Gateway" performance object, read either remotely by
 * NetBIOS name or locally. The first four counters are reported as they are. Counters 4 to 10 are
 * cumulative, so the previous run's readings are kept as a baseline to compute deltas. Each run
 * reports the new total failures and a failure percentage, and stores the per-cause failure
 * breakdown in ddResults for CsgConnectionTest_DD. A run with no baseline only records one and
 * reports nothing. stopTest runs at the end of every path, so the native helper is recreated on
 * each call.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CsgConnectionTest extends GenericTest
{

    /**
     * Created on demand in computeMeasures and released and nulled by stopTest at the end of each
     * run.
     */
    EgJNIUtil egPerfUtil = null;

    //The name of the perf mon object to collect data for.
    private static final String perfmonObj = "Secure Gateway";

    // name of the perfmon counters to collect.
    private static final String[] perfmonCounters = new String[]
        {
            "Active HTTP(S) Connections", // counters to be collected.				
            "Active ICA Connections",
            "Active Other Connections",
            "Pending Connections",
            "Total Successful Connections",
            "Total Failed Connections",
            "Failed Connections (ACL Rejected)",
            "Failed Connections (Server Connect Error)",
            "Failed Connections (SSL Error)",
            "Failed Connections (STA or AS Error)",
            "Failed Connections (Timed Out)"
        };

    /**
     * Six measures: four live counters, the failed-connection delta, and the failure percentage.
     */
    private static final int numMeasures = 6; 

    /**
     * Baselines for counters value[5] through value[10]; -1 means no baseline yet, which makes the
     * next run store values instead of reporting.
     */
    private double totFailCons = -1;
    private double failConsAcl = -1;
    private double failConsSrv = -1;
    private double failConsSsl = -1;
    private double failConsSta = -1;
    private double failConsTimeOut = -1;
    // The previous run's cumulative successful connections.
    private double totSuccCons = -1;

    // Failure breakdown of the last run, read by CsgConnectionTest_DD.
    public double[] ddResults = null;


    public CsgConnectionTest(String argument[])
    {
        super(argument);

        setMeasureCount(numMeasures);
        isDynamicInfoTest = true;
		
    }


    /**
     * Reports six -1 values, drops the breakdown and resets the failure baselines, so the next
     * computeMeasures only re-records a baseline; totSuccCons is not reset.
     */
    private void returnDefaults()
    {

        ddResults = null;
        ArrayList arrayList = new ArrayList(numMeasures);
        for(int i = 0;i < numMeasures;i++)
        {
            arrayList.add(new Double(-1.0));
        }
        addNewMeasure(arrayList);

        totFailCons = -1;
        failConsAcl = -1;
        failConsSrv = -1;
        failConsSsl = -1;
        failConsSta = -1;
        failConsTimeOut = -1;
    }


    /**
     * Order matters here: storeValues replaces the baseline before the deltas are corrected, so
     * the next run always compares against this run's raw readings.
     */
    public void computeMeasures(Hashtable hashtable)
    {
        ArrayList arrayList = null;
        double percentFail = 0;

        //Get a connection to the perfmon.
        if(isPerfmon)
        {

            // A remote read needs the NetBIOS name, so without it the run records an error message
            // and stops.
            if(nbtName == null)
            {
                errorMsg = "CsgConnectionTest : Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }
            // Using remote nbt name
            if(egPerfUtil == null)
            {
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
			

        }
        else if( !meAgentless)
        {
            if(egPerfUtil == null)
            {
                //Local node based
                egPerfUtil = new EgJNIUtil();
            }
        }


        // value stays null in agentless mode without perfmon, and the run then ends with no
        // measures.
        double value[] = null;

        //Get the values for all the counters
        if(isPerfmon)
        {
            value = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters,nbtName,"perfmon");
        }
        else if( !meAgentless)
        {
            value = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters);
        }

        // -------------------------------------BEGIN DESIGN AREA-MeasuredComputation Area-----------------------------
        if(value == null)
        {
            stopTest();
            return;
        }

        // Variables - Delta Values between this run and last run
        double totalSucc = 0.0;
        double dcVtotFailCons = 0.0;
        double dcVfailConsAcl = 0.0;
        double dcVfailConsSrv = 0.0;
        double dcVfailConsSsl = 0.0;
        double dcVfailConsSta = 0.0;
        double dcVfailConsTimeOut = 0.0;


        // A missing baseline or a non-positive elapsed time means no delta can be trusted, so this
        // run only stores values.
        if((totFailCons < 0) || (failConsAcl < 0) || (failConsSrv < 0)
            || (failConsSsl < 0) || (failConsSta < 0) || (failConsTimeOut < 0) || (timeSinceLastTest <= 0))
        {

            // Store the Values
            if(value.length == perfmonCounters.length)
            {

                storeValues(value);
				
            }

            stopTest();
            return;
        }

        else
        {
            // store values
            totalSucc = value[4] - totSuccCons;
            // Example: successes go from 100 to 117 and failures from 10 to 13, giving totalSucc
            // 17 and dcVtotFailCons 3; totAttempt is then 20 and percentFail is 15.
            dcVtotFailCons = value[5] - totFailCons;
            dcVfailConsAcl = value[6] - failConsAcl;
            dcVfailConsSrv = value[7] - failConsSrv;
            dcVfailConsSsl = value[8] - failConsSsl;
            dcVfailConsSta = value[9] - failConsSta;
            dcVfailConsTimeOut = value[10] - failConsTimeOut;

            percentFail = dcVtotFailCons;

            storeValues(value);

            
            double totAttempt = dcVtotFailCons +  totalSucc;
            // With no attempts in the interval the percentage is 0, which also avoids dividing by
            // zero.
            if(totAttempt == 0)
            {
                percentFail = 0;
            }
            else
            {
                percentFail = (percentFail / totAttempt) * 100;
            }
			
            // A negative delta, as when a counter falls below its baseline, is reported as -1.
            dcVtotFailCons = returnCorrectedValue(dcVtotFailCons);
            dcVfailConsAcl = returnCorrectedValue(dcVfailConsAcl);
            dcVfailConsSrv = returnCorrectedValue(dcVfailConsSrv);
            dcVfailConsSsl = returnCorrectedValue(dcVfailConsSsl);
            dcVfailConsSta = returnCorrectedValue(dcVfailConsSta);
            dcVfailConsTimeOut = returnCorrectedValue(dcVfailConsTimeOut);
            percentFail = returnCorrectedValue(percentFail);

            arrayList = new ArrayList(numMeasures);
            // Counters 0 to 3 are current values, so they are reported without a delta.
            for(int i = 0;i < 4;i++)
            {
                arrayList.add(new Double(value[i]));
            }
            arrayList.add(new Double(dcVtotFailCons));
            arrayList.add(new Double(percentFail));

            addNewMeasure(arrayList);
            // Cleared on every reporting run, so the breakdown is present only when this interval
            // had failures.
            ddResults = null;
				
            if(dcVtotFailCons > 0)
            {
                ddResults = new double[5];
                ddResults[0] = dcVfailConsAcl;
                ddResults[1] = dcVfailConsSrv;
                ddResults[2] = dcVfailConsSsl;
                ddResults[3] = dcVfailConsSta;
                ddResults[4] = dcVfailConsTimeOut;
            }
        }

        // -------------------------------------END  DESIGN AREA-MeasuredComputation Area-----------------------------

        // Stop any running tests.
        stopTest();
    }


    /**
     * Returns val when it is zero or positive and -1 otherwise; for example -4 becomes -1.
     */
    private double returnCorrectedValue(double val)
    {
        if(val >= 0)
        {
            return val;
        }
        return -1;
    }

    /**
     * Indexes follow the perfmonCounters order, so the array must hold at least eleven entries.
     */
    private void storeValues(double[] value)
    {

        totFailCons = value[5];
        failConsAcl = value[6];
        failConsSrv = value[7];
        failConsSsl = value[8];
        failConsSta = value[9];
        failConsTimeOut = value[10];
        totSuccCons = value[4];

    }

    /**
     * Safe to call repeatedly, since the helper is nulled after stop and later calls skip it.
     */
    public void stopTest()
    {
        //Stop the perflib instance.
        if(egPerfUtil != null)
         egPerfUtil.stop();
        egPerfUtil = null;

    }


    /**
     * A single run here starts with every baseline at -1, so it only records a baseline.
     */
    public static void main(String argument[]) throws InterruptedException
    {
        CsgConnectionTest cst = new CsgConnectionTest(argument);
        cst.computeMeasures(new Hashtable());

    }
}
