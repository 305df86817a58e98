/*
 * Reports the five listed counters for each instance of the "BizTalk:FILE Receive Adapter"
 * performance object, read through a local EgJNIUtil helper or, when agentless with perfmon,
 * against the host's NetBIOS name. computeMeasures discovers instances first, then fetches a value
 * matrix with one row per instance and one column per counter, adding one list per instance.
 * egutil holds the helper between polls and stopTest releases it on each failure path.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTFileRecTest extends GenericTest {
    
    private static final String object = "BizTalk:FILE Receive Adapter"; 
    
    /**
     * Five counters, so each instance's list has five values in this order.
     */
    private static final String[] counters =
    {
        "Bytes received",
        "Bytes received/Sec",
        "Messages received",
        "Messages received/Sec",
        "Lock failures"
    };
    
    /**
     * Lazily created by computeMeasures and kept until stopTest.
     */
    private EgJNIUtil egutil = null;
    
    public BTFileRecTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
    }

    /**
     * Releases the native handle
     */
    public void stopTest()
    {
        // Clearing the field makes the next poll create a fresh helper.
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
        // Cleared at the start of every poll; set again only in passive mode on a failed discovery
        // or read.
        isDynamicInfoTest = false;
        ArrayList measure = new ArrayList();

        String[] discovered_instances  = null; 
        double[][] counter_values = null;
        if (!meAgentless)
        {
            if ( egutil == null )
            {
                egutil = new EgJNIUtil();
            }
            discovered_instances = egutil.discoverInstances(object);
            // Null from discovery ends the poll; the helper is released first.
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
            // A missing NetBIOS name ends the poll but, unlike failed discovery, leaves
            // isDynamicInfoTest false.
            if (null == nbtName)
            {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }
            
            if ( egutil == null )
            {
                // Invoked once before the first remote helper is built; its result is not used.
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
        
        // Null or empty values mean nothing is reported for this poll.
        if( counter_values == null || counter_values.length == 0) 
        {
            setErrorMessage("No counter values are available in BTFileRecTest for " + targetHost); 
            if(isPassive)
            {
                isDynamicInfoTest =  true;
            }
            stopTest();
        }
        else
        {
            // Row i pairs with discovered_instances[i]; for one instance the result is a single
            // list of five Doubles in counter order.
            for (int i = 0; i < discovered_instances.length; i++)
            {
                // A new list per instance, since each is passed on to addNewMeasure.
                measure = new ArrayList();
                for (int j = 0; j < counters.length; j++)
                {
                    double val = counter_values[i][j];
                    measure.add(new Double(val));
                }
                addNewMeasure(discovered_instances[i], measure);
            }
        }
    }
    
    
    /**
     * contains the main method for running the class as standalone
     */
    public static void main(String[] args)
    {   
        // Constructs the test and prints its name; no measures are taken.
        new BTFileRecTest(args);
        System.out.println("BTFileRecTest");
    }
}
