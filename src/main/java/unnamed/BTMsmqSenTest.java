/*
 * Gathers the BizTalk MSMQ send adapter counters per instance and reports them as one measure row
 * per instance. Counters are read locally through EgJNIUtil on an agent host, or remotely by
 * NetBIOS name when agentless and isPerfmon is set. Failures stop the helper with stopTest so that
 * a later run starts again with a new one. Passive tests are also flagged through
 * isDynamicInfoTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTMsmqSenTest extends GenericTest
{
    // Define the object name
    private static final String object = "BizTalk:MSMQ Send Adapter";
    
    // Define the name of the counters as an array
    private static final String[] counters = 
    {
        	"Bytes sent", "Bytes sent/Sec", 
		"Messages sent", "Messages sent/Sec"
    };

    /**
     * Built on first use; stopTest stops and clears it, so the next run creates a new one.
     */
    private EgJNIUtil egutil = null;

    public BTMsmqSenTest(String args[])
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
        // Cleared at the start of every run so that a flag from an earlier failure does not carry
        // over.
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

                // When discovery returns null the run ends quietly, without setting an error
                // message.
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

        // In agentless mode without isPerfmon the array is never assigned, so the run ends here
        // with the "No counter values" message.
        if(allcountervalue == null || allcountervalue.length == 0)
        {
           setErrorMessage("No counter values are available in BTMsmqSenTest for " + targetHost);
           if(isPassive)
             isDynamicInfoTest = true;
           stopTest();
           return;
        }

        // Each instance becomes one measure of four values taken from row i, in the same order as
        // the counters array.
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
        // Builds the test and prints its name without computing anything.
        BTMsmqSenTest btmsmqsentes = new BTMsmqSenTest(args);
        System.out.println("BTMsmqSenTest");
    }
}
