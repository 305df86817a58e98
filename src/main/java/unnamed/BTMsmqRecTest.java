/*
 * Collects the BizTalk MSMQ receive adapter counters for each instance of that performance object
 * and reports one measure row per instance. On an agent host the counters are read locally through
 * EgJNIUtil. In agentless mode they are read remotely only when isPerfmon is set, using the
 * NetBIOS name that checkNbt finds. Every failure path calls stopTest, so the next computeMeasures
 * call builds a fresh helper.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTMsmqRecTest extends GenericTest
{
    // Define the object name
    private static final String object = "BizTalk:MSMQ Receive Adapter";
	
    // Define the name of the counters as an array
    private static final String[] counters = 
	{
        	"Bytes received", "Bytes received/Sec", 
		"Messages received", "Messages received/Sec"
	};

    /**
     * Created lazily on the first run and kept across runs until stopTest drops it.
     */
    private EgJNIUtil egutil = null;

    public BTMsmqRecTest(String args[]) 
    {
        super(args);
        setMeasureCount(measureCount);
    }

    public void stopTest() 
    {
        if(egutil != null)
        {
           egutil.stop();
           egutil = null;
        }
    }

    // Computes the measures. This will be called by the framework at every measurePeriod
    public void computeMeasures(Hashtable hm) 
    {
        // Reset on each run; only the failure paths below turn it back on, and only for passive
        // tests.
        isDynamicInfoTest=false;
        ArrayList values = new ArrayList();
        // Array to store counter values
        double[][] allcountervalue = null;
        String[] instances=null;

        // Check if the target available for monitoring
        if(!meAgentless)
        {
	        if(egutil == null)
                {
                    egutil = new EgJNIUtil();
                }

                // A null result ends the run with no measures and no error message.
                instances = egutil.discoverInstances(object);

                if (instances==null)
                {
                        if(isPassive)
                                isDynamicInfoTest=true;
                        stopTest();
                        return;
                }

                // fetches all the counter values returns them as a 2-D array
                allcountervalue = egutil.getCounterValue(object, instances, counters);
        }
        else
        {
                if(isPerfmon)
                {
                        checkNbt();

                        if(nbtName==null)
                        {
                                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                                setErrorMessage(errorMsg);
                                stopTest();
                                return;
                        }

                        if(egutil == null)
                        {
                                egutil.isHostAvailable(nbtName);
                                egutil = new EgJNIUtil();
                        }

                        instances = egutil.discoverPdhInstancesWithTotal(object,nbtName);

                        if(instances==null)
                        {
                                if(isPassive)
                                        isDynamicInfoTest=true;
                                stopTest();
                                return;
                        }
                        allcountervalue = egutil.getCounterValue(object, instances, counters,nbtName,"perfmon");
                }
        }

        // Also reached in agentless mode when isPerfmon is false, because neither branch above
        // fills the array and it stays null.
        if(allcountervalue == null || allcountervalue.length == 0)
        {
           setErrorMessage("No counter values are available in BTMsmqRecTest for " + targetHost);
           if(isPassive)
              isDynamicInfoTest = true;
           stopTest();
           return;
        }

	// Row i is read as instance i and column j as counters[j]. With two instances this gives two
	// addNewMeasure calls of four Doubles each, in the order of the counters array.
	for(int i=0; i<instances.length; i++)
        {
	   ArrayList at = new ArrayList();

            for(int j=0; j<counters.length; j++)
            {
               double cValue = allcountervalue[i][j];
               at.add(new Double(cValue));
            }
            addNewMeasure(instances[i], at);
        }
    }

    // Just to test the code
    public static void main(String args[]) 
    {
        // Only constructs the test and prints its name; no measures are computed.
        BTMsmqRecTest btmsmqrectes = new BTMsmqRecTest(args);
        System.out.println("BTMsmqRecTest");
    }
}
