/*
 * Reports one performance counter of the "BAM Interceptor" object, read either through a local
 * EgJNIUtil helper or, when agentless with perfmon, against the host's NetBIOS name. The helper is
 * created on first use, kept in egutil across polls and released by stopTest on each failure path.
 * When no value can be read, passive mode still reports -5.0 for every expected measure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTBAMTest extends GenericTest {
    
    private static final String object = "BAM Interceptor"; 
    
    /**
     * Values come back in this order, so counter_values[i] fills measure slot i.
     */
    private static final String[] counters =
    {
        "Total Failed BAM Events During Flush"
    };
    
    /**
     * Created lazily in computeMeasures and reused until stopTest clears it.
     */
    private EgJNIUtil egutil = null;
    
    public BTBAMTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
    }

    /**
     * Releases the native handle
     */
    public void stopTest()
    {
        // Nulling the field makes the next poll build a new helper, and a second call finds null
        // and does nothing.
        if(egutil != null)
        {
            egutil.stop();
            egutil = null;
        }
    } 
    
    /**
     * Reads the counter values and adds them as measures
     */
    public void computeMeasures(Hashtable commonAttrs) 
    {
        ArrayList measure = new ArrayList();

        double[] counter_values = null;
        // Local path when not agentless; the remote path runs only when isPerfmon is set. If
        // neither holds, counter_values stays null and the error branch below runs.
        if (!meAgentless)
        {
            if ( egutil == null )
            {
                egutil = new EgJNIUtil();
            }
            counter_values = egutil.getCounterValue(object, counters);
        }
        else if (isPerfmon)
        {
            // checkNbt runs first so nbtName can be tested; a null name ends the poll.
            checkNbt();
            if (null == nbtName)
            {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                
                // Passive mode still reports one -5.0 per expected measure so the result keeps its
                // full width.
                if(isPassive)
                {
                    for (int i = 0; i < measureCount; i++)
                    {
                        measure.add(new Double(-5.0));	
                    }
                    addNewMeasure(measure);
                }
                stopTest();
                return;
            }
            else if ( egutil == null )
            {
                // Called once before the first remote helper is built; its return value is not
                // checked.
                EgJNIUtil.isHostAvailable(nbtName);
                egutil = new EgJNIUtil();
            }
            counter_values = egutil.getCounterValue(object, counters, nbtName, "perfmon");
        }
        
        // Null or empty values take the same path: an error message, placeholders in passive mode,
        // and release of the helper.
        if( counter_values == null || counter_values.length == 0) 
        {
            setErrorMessage("No counter values are available in BTBAMTest for " + targetHost); 
            if(isPassive)
            {
                for (int i = 0; i < measureCount; i++)
                {
                    measure.add(new Double(-5.0));
                }
                addNewMeasure(measure);
            }
            stopTest();
        }
        else
        {
            // Copies the first measureCount values in counter order into one measure list.
            for(int i = 0; i < measureCount; i++)
            {
                measure.add(new Double(counter_values[i]));
            }
            addNewMeasure(measure);
        }
    }
    
    
    /**
     * contains the main method for running the class as standalone
     */
    public static void main(String[] args)
    {   
        new BTBAMTest(args);
        System.out.println("BTBAMTest");
    }
}
