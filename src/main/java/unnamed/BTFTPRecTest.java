/*
 * Reports the four listed counters for each instance of the "BizTalk:FILE Receive Adapter"
 * performance object, read through a local EgJNIUtil helper or, when agentless with perfmon,
 * against the host's NetBIOS name. computeMeasures discovers instances first, then reads a matrix
 * with one row per instance and one column per counter, and adds one measure list per instance.
 * The helper lives in egutil between polls and is released on each failure path, so the next poll
 * builds it again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTFTPRecTest extends GenericTest {
    
    private static final String object = "BizTalk:FILE Receive Adapter"; 
    
    /**
     * Column j of each value row follows this order.
     */
    private static final String[] counters =
    {
        "Bytes received",
        "Bytes received/Sec",
        "Messages received",
        "Messages received/Sec"
    };
    
    /**
     * Created lazily on the first poll and reused until stopTest clears it.
     */
    private EgJNIUtil egutil = null;
    
    public BTFTPRecTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
    }

    /**
     * Releases the native handle
     */
    public void stopTest()
    {
        // Nulling after stop lets computeMeasures rebuild the helper and makes repeated calls
        // harmless.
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
        // Reset each poll; it becomes true only in passive mode when discovery or the counter read
        // yields nothing.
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
            // Only a null list ends the poll here.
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
            // A missing NetBIOS name ends the poll without setting isDynamicInfoTest, unlike the
            // discovery failures.
            if (null == nbtName)
            {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }
            
            if ( egutil == null )
            {
                // Runs once, before the first remote helper is built; its result is ignored.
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
        
        // No values at all: error message, the passive flag, and release of the helper.
        if( counter_values == null || counter_values.length == 0) 
        {
            setErrorMessage("No counter values are available in BTFTPRecTest for " + targetHost); 
            if(isPassive)
            {
                isDynamicInfoTest =  true;
            }
            stopTest();
        }
        else
        {
            // Row i belongs to discovered_instances[i] and column j to counters[j]; for example
            // two instances give two addNewMeasure calls of four Doubles each.
            for (int i = 0; i < discovered_instances.length; i++)
            {
                // A fresh list per instance, since each one is handed to addNewMeasure.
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
        // Only constructs the test and prints its name; no poll runs.
        new BTFTPRecTest(args);
        System.out.println("BTFTPRecTest");
    }
}
