/*
 * Collects the two counters of every instance of the extensibility agents performance object,
 * either on the local host or remotely through perfmon when the agent is agentless. It reports
 * each instance's average processing time as read. It also reports how many invocations happened
 * since the previous call, derived from the running total kept per instance in prev_agent_table.
 * The first call only records totals, so its invocation measure is -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgExtbleAgntsTest extends GenericTest
{
    private static final String object 		= "MSExchange Extensibility Agents";

    /**
     * Order matters: index 0 is read as the average processing time and index 1 as the cumulative
     * invocation total.
     */
    private static final String counter[] = {
	"Average Agent Processing Time (sec)",
	"Total Agent Invocations"
    };

    /**
     * Maps instance name to the cumulative invocation total seen on the previous call.
     */
    private Hashtable prev_agent_table = new Hashtable();

    /**
     * Stays true until the end of the first computeMeasures call, so no delta is computed on that
     * first pass.
     */
    private boolean firsttime = true;

    private EgJNIUtil egPerfUtil = null;

    public XchgExtbleAgntsTest(String[] params) 
    {
        super(params);

	setMeasureCount(2);  
	isDynamicInfoTest = true;
    }


    public void computeMeasures(Hashtable info) 
    {
        Object pdhThreadObj = null;
	double[][] counterValue = null;
        String[] instances = null;

        // The local agent reads counters directly; an agentless test reads them only in perfmon
        // mode, otherwise counterValue stays null and the test is stopped.
        if(!meAgentless) {
	    instances = EgJNIUtil.discoverInstances(object);
	    if(instances == null) {
		return;
	    }
	    // Created once and reused on later calls until stopTest discards it.
	    if(egPerfUtil == null) {
	        egPerfUtil = new EgJNIUtil();
	    }
	    counterValue = egPerfUtil.getCounterValue(object, instances, counter);
        }
        else if(isPerfmon) {
            checkNbt();
            if(nbtName == null) {
                System.out.println("Failed to get NbtName for " + targetHost);
                stopTest();
                return;
            }
            instances = EgJNIUtil.discoverPdhInstances(object, targetHost);
            if (instances == null) {
		return;
            }
            if(egPerfUtil == null) {
                boolean status = EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil = new EgJNIUtil();
            }
            if(egPerfUtil != null) {
                counterValue = egPerfUtil.getCounterValue(object, instances, counter, nbtName, "perfmon");
            }
        }

        // Stopping also nulls egPerfUtil, so a later call builds a fresh one.
        if(counterValue == null) {
	    stopTest();
	    return;
        } 

	// Row i of counterValue is taken to belong to instances[i].
	int num = instances.length;
	for(int i = 0; i < num; i ++) {
	    int numCounter = counterValue[i].length;

	    ArrayList measures = new ArrayList();

	    double average_agent_processing_time = counterValue[i][0];
	    double total_agent_invocations = counterValue[i][1];
	    double noDataValue = -5;

	    double result = noDataValue;
	    double prev_total_agent_invocations;

	    if(firsttime) {
    	    }
	    else {
		    Double prevData = (Double)prev_agent_table.get(instances[i]);
		    // an instance that was not seen before has no previous value yet
		    if (prevData != null) {
			prev_total_agent_invocations = prevData.doubleValue();

			// A total lower than before is treated as a counter restart and the new total is
			// reported whole: previous 100, now 30 gives 30, while previous 100, now 130 gives 30
			// too.
			if (prev_total_agent_invocations > total_agent_invocations) {
			    result = total_agent_invocations;
			}
			else 
			    result = total_agent_invocations - prev_total_agent_invocations;
		    }
	    }

	    prev_total_agent_invocations = total_agent_invocations;

	    measures.add(new Double(average_agent_processing_time));
	    measures.add(new Double(result));
	    // Stored even on the first pass, so the next call has a baseline.
	    prev_agent_table.put(instances[i], new Double(prev_total_agent_invocations));
	    System.out.println(instances[i]+" "+measures);

            addNewMeasure(instances[i], measures);
        }

	firsttime = false;
    }

    /**
     * Releases the counter helper and clears it so the next collection recreates it.
     */
    public void stopTest()
    {
	if(egPerfUtil != null) {
	    egPerfUtil.stop();	
	    egPerfUtil = null;
	}
    }
} // class XchgExtbleAgntsTest
