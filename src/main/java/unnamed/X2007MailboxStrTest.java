/*
 * Reads the counters listed below for each instance of the obj performance object and reports one
 * measure list per instance. Values come from the local host, or, in agentless perfmon mode, from
 * the host's NetBIOS name. A missing NetBIOS name, no instances or no values stops the test, which
 * releases the counter reader.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class X2007MailboxStrTest extends GenericTest
{
    private static final String obj = "MSExchangeIS Mailbox";
    /**
     * Order matters: the values columns follow this array, index 1 is converted from ms to
     * seconds, and only the first measureCount counters are reported.
     */
    private static final String[] counters = {
    															"Active Client Logons",
																"Average Delivery Time",
																"Categorization Count",
																"Client Logons",
																"Local Delivery Rate",
																"Messages Queued for Submission",
																"Messages Delivered/sec",
																"Message Opens/sec",
																"Messages Sent/sec",
																"Messages Submitted/sec",
																"Receive Queue Size",
																"Search Task Rate",
																"Slow FindRow Rate",
																"RPC Average Latency"
    };

    private String[] instances = null;

    private EgJNIUtil egPerfUtil = null;


    public X2007MailboxStrTest(String args[])
    {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable  parentHash)
    {

        if(!meAgentless){

    		// The reader is created once and reused across runs until stopTest clears it.
    		if(egPerfUtil == null)
    			egPerfUtil = new EgJNIUtil();
    		instances = egPerfUtil.discoverInstances(obj);
    	}else if(isPerfmon){
    		
    		checkNbt();
    		// Without a NetBIOS name no remote counters can be read, so the run ends with an error
    		// message.
    		if(nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost; 
				setErrorMessage(errorMsg);
    			stopTest();
    			return;
    		}
    		if(egPerfUtil == null)
    		{
				EgJNIUtil.isHostAvailable(nbtName);
    			egPerfUtil = new EgJNIUtil();
    		}
    		instances = egPerfUtil.discoverPdhInstancesWithTotal(obj, nbtName);
		
    	}

        // A null or empty instance list ends the run and releases the reader.
        if(instances == null || instances.length == 0) {
    		stopTest();
    		setErrorMessage("Instances are null");
    		return;
    	}


        // values[i][j] holds counter j for instance i.
        double[][] values = null;
        if (!meAgentless) {
        	values = egPerfUtil.getCounterValue(obj, instances, counters);
        }else if(isPerfmon){
        	values = egPerfUtil.getCounterValue(obj, instances, counters,nbtName,"perfmon");
		}

        if(values == null)
    	{
    		stopTest();
    		return;
    	}

        double num = -5;
        for (int i = 0; i < instances.length; i++)
        {
            measures = new ArrayList();

            for (int j = 0; j < counters.length; j++)
            {
            	num = values[i][j];
	    		// Negative readings become -5; otherwise an average delivery time of 2500 ms is
	    		// stored as 2.5 s.
	    		if(num < 0)
	    			num = -5;
                // "Average Delivery Time" reported in milli-seconds.
                // It has to be stored in seconds.
                else if (j == 1)
                	num = num / 1E3;

                if (j < measureCount)
                    measures.add(new Double(num));
            }

            // Report the "_Total" instance as "Total".
            if( (instances[i].equalsIgnoreCase("_Total") == true) )
            	instances[i] = "Total";

            addNewMeasure(instances[i], measures);
        }

    }


    /**
     * Releases the counter reader; the next computeMeasures creates a new one.
     */
    public void stopTest()
    {

        if (egPerfUtil != null)
        {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }

    public static void main(String args[])
    {
          X2007MailboxStrTest x = new X2007MailboxStrTest(args);
        // Measures every 300000 ms, that is every five minutes, until the process is stopped.
        while (true) {
            x.computeMeasures(new Hashtable());

            try {
                Thread.sleep(300000);
            } catch(Exception e) {}
        }
    }
}
