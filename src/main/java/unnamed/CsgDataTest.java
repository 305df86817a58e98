/*
 * Reads eight kilobyte counters from the "Secure Gateway" performance object. It turns each
 * counter into a rate: the change since the previous run divided by timeSinceLastTest. A counter
 * with no usable rate is reported as -5. The previous readings are kept in fields and updated on
 * every run, so a run with no earlier reading still reports, with all values at -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CsgDataTest extends GenericTest
{

    EgJNIUtil egPerfUtil = null;

    //The name of the perf mon object to collect data for.
    private static final String perfmonObj = "Secure Gateway";

    // name of the perfmon counters to collect.
    private static final String[] perfmonCounters = new String[]
        {
            "Kilobytes to Client", // counters to be collected.				
            "CGP Kilobytes to Client",
            "SOCKS Kilobytes to Client",
            "HTTP/S Kilobytes to Client",
            "Kilobytes from Client",
            "CGP Kilobytes from Client",
            "SOCKS Kilobytes from Client",
            "HTTP/S Kilobytes from Client"
        };

    /**
     * Eight measures, one rate per counter, in the same order as perfmonCounters.
     */
    private static final int numMeasures = 8; 


    //counter values of the previous run, used to compute the deltas.
    private double prevKbTo = -1;
    /**
     * -1 means no earlier reading, so the first run gives -5 for every counter.
     */
    private double prevCgpTo = -1;
    private double prevSocksTo = -1;
    private double prevHttpsTo = -1;
    private double prevKbFrom = -1;
    private double prevCgpFrom = -1;
    private double prevSocksFrom = -1; 
    private double prevHttpsFrom = -1;


    public CsgDataTest(String argument[])
    {
        super(argument);

        setMeasureCount(numMeasures);
        isDynamicInfoTest = true;
    }



    public void computeMeasures(Hashtable hashtable)
    {
        ArrayList arrayList = null;

        //Get a connection to the perfmon.
        if(isPerfmon)
        {

            // Without the NetBIOS name a remote read cannot be made, so the run records an error
            // and stops.
            if(nbtName == null)
            {
                errorMsg = "CsgDataTest : Failed to get the NETBios name for  " + targetHost;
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
        if(value == null || value.length != numMeasures)
        {
            stopTest();
            return;
        }


        // -5 marks a counter whose rate cannot be computed this run.
        double[] deltaValues = new double[numMeasures];
        // Initialize the delta values.
        for(int i = 0;i < deltaValues.length;i++)
            deltaValues[i] = -5;




        // Calculate the delta values for this run
        if(value[0] >= 0 && prevKbTo >= 0)
        {
            // Example: a previous reading of 1000 and a current one of 1600 give 600; a current
            // reading below the previous one gives -5.
            deltaValues[0] = value[0] - prevKbTo;
            deltaValues[0] = (deltaValues[0] >= 0) ? deltaValues[0] : -5;
        }
        // The baseline is replaced even when no delta was computed, so a negative reading becomes
        // the next baseline and the next run also yields -5.
        prevKbTo = value[0];

        if(value[1] >= 0 && prevCgpTo >= 0)
        {
            deltaValues[1] = value[1] - prevCgpTo;
            deltaValues[1] = (deltaValues[1] >= 0) ? deltaValues[1] : -5;
        }
        prevCgpTo = value[1];


        if(value[2] >= 0 && prevSocksTo >= 0)
        {
            deltaValues[2] = value[2] - prevSocksTo;
            deltaValues[2] = (deltaValues[2] >= 0) ? deltaValues[2] : -5;
        }
        prevSocksTo = value[2];

        if(value[3] >= 0 && prevHttpsTo >= 0)
        {
            deltaValues[3] = value[3] - prevHttpsTo;
            deltaValues[3] = (deltaValues[3] >= 0) ? deltaValues[3] : -5;
        }
        prevHttpsTo = value[3];

        if(value[4] >= 0 && prevKbFrom >= 0)
        {
            deltaValues[4] = value[4] - prevKbFrom;
            deltaValues[4] = (deltaValues[4] >= 0) ? deltaValues[4] : -5;
        }

        prevKbFrom = value[4];

        if(value[5] >= 0 && prevCgpFrom >= 0)
        {
            deltaValues[5] = value[5] - prevCgpFrom;
            deltaValues[5] = (deltaValues[5] >= 0) ? deltaValues[5] : -5;
        }
        prevCgpFrom = value[5];


        if(value[6] >= 0 && prevSocksFrom >= 0)
        {
            deltaValues[6] = value[6] - prevSocksFrom;
            deltaValues[6] = (deltaValues[6] >= 0) ? deltaValues[6] : -5;
        }
        prevSocksFrom = value[6];

        if(value[7] >= 0 && prevHttpsFrom >= 0)
        {
            deltaValues[7] = value[7] - prevHttpsFrom;
            deltaValues[7] = (deltaValues[7] >= 0) ? deltaValues[7] : -5;
        }
        prevHttpsFrom = value[7];


        // convert the values to rates, and send all of them as measures.
		for(int i = 0; i < deltaValues.length; i++)
		{

			// Example: a delta of 600 with timeSinceLastTest 300 gives 2.0 per unit of elapsed
			// time.
			if(timeSinceLastTest > 0)
				deltaValues[i] /= timeSinceLastTest;
			else
				deltaValues[i] = -5;

			// Dividing the -5 marker gives a small negative number (for example -5/300), so it is
			// set back to -5.
			if(deltaValues[i] < 0)
				deltaValues[i] = -5;
		}



        arrayList = new ArrayList();
        
		for(int i = 0;i < deltaValues.length;i++)
            arrayList.add(new Double(deltaValues[i]));

        // All eight rates are reported on every run that reaches here, including the first.
        addNewMeasure(arrayList);

	   // -------------------------------------END  DESIGN AREA-MeasuredComputation Area-----------------------------
    }


    /**
     * computeMeasures calls this only on its early-return paths, so after a normal run the helper
     * instance is kept and reused.
     */
    public void stopTest()
    {
        //Stop the perflib instance.
        if(egPerfUtil != null)
         egPerfUtil.stop();
        egPerfUtil = null;

    }

}
