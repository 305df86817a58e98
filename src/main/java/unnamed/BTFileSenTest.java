/*
 * Reports the four listed counters for each instance of the "BizTalk:FILE Send Adapter"
 * performance object, read through a local EgJNIUtil helper or, when agentless with perfmon,
 * against the host's NetBIOS name. computeMeasures discovers instances, fetches a value matrix
 * with one row per instance and one column per counter, and adds a measure list per instance. The
 * helper stays in egutil across polls, and each failure path calls stopTest so the next poll
 * starts with a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTFileSenTest extends GenericTest {
    
    private static final String object = "BizTalk:FILE Send Adapter"; 
    
    /**
     * Values in each row appear in this order.
     */
    private static final String[] counters =
    {
        "Bytes sent",
        "Bytes sent/Sec",
        "Messages sent",
        "Messages sent/Sec"
    };
    
    /**
     * Built on demand in computeMeasures, released by stopTest.
     */
    private EgJNIUtil egutil = null;
    
    public BTFileSenTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
    }

    /**
     * Releases the native handle
     */
    public void stopTest()
    {
        // After stop the field is nulled, so the next poll builds a new helper and repeat calls do
        // nothing.
        if(egutil != null)
        {
            egutil.stop();
            egutil = null;
        }
    } 
    
    /**
     * Reads the counter values per instance and adds them as measures
     */
    public void computeMeasures(Hashtable commonAttrs) 
    {
        // False at the start of each poll; true only in passive mode after a failed discovery or
        // read.
        isDynamicInfoTest = false;
        ArrayList multiMetricMeasure = new ArrayList();

        String[] discovered_instances  = null; 
        double[][] counter_values = null;
        if (!meAgentless)
        {
            if ( egutil == null )
            {
                egutil = new EgJNIUtil();
            }
            discovered_instances = egutil.discoverInstances(object);
            // Discovery returning null ends the poll after releasing the helper.
            if (null == discovered_instances)
            {
                if(isPassive)
                {
                    isDynamicInfoTest =  true;
                }
                stopTest();
                return;
            }
        
            counter_values = egutil.getCounterValue(object, discovered_instances, counters);
        }
        else if (isPerfmon)
        {
            checkNbt();
            // No NetBIOS name means an error message and an early return, with the passive flag
            // left false.
            if (null == nbtName)
            {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }
            
            if ( egutil == null )
            {
                // Only called before the first remote helper is built; result ignored.
                EgJNIUtil.isHostAvailable(nbtName);
                egutil = new EgJNIUtil();
            }
            discovered_instances = egutil.discoverPdhInstancesWithTotal(object, nbtName);
            if (null == discovered_instances)
            {
                if(isPassive)
                {
                    isDynamicInfoTest =  true;
                }
                stopTest();
                return;
            }
            
            counter_values = egutil.getCounterValue(object, discovered_instances, 
                    counters, nbtName, "perfmon");
        }
        
        // Treats a null or empty matrix as a failed poll.
        if( counter_values == null || counter_values.length == 0) 
        {
            setErrorMessage("No counter values are available in BTFileSenTest for " + targetHost); 
            if(isPassive)
            {
                isDynamicInfoTest =  true;
            }
            stopTest();
        }
        else
        {
            // counter_values[i][j] is counters[j] for discovered_instances[i]; two instances yield
            // two lists of four Doubles.
            for (int i = 0; i < discovered_instances.length; i++)
            {
                // A separate list per instance because each is handed to addNewMeasure.
                multiMetricMeasure = new ArrayList();
                for (int j = 0; j < counters.length; j++)
                {
                    double val = counter_values[i][j];
                    multiMetricMeasure.add(new Double(val));
                }
                addNewMeasure(discovered_instances[i], multiMetricMeasure);
            }
        }
    }
    
    
    /**
     * contains the main method for running the class as standalone
     */
    public static void main(String[] args)
    {   
        // Creates the test and prints its name without running a poll.
        new BTFileSenTest(args);
        System.out.println("BTFileSenTest");
    }
}
