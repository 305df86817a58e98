/*
 * Reads eleven queue-length counters for every instance of one performance object and reports each
 * instance's raw readings, keeping no state between runs. It reads them locally, or through the
 * host's NetBIOS name when agentless with perfmon. The perfmon discovery also returns the total
 * instance, which is reported under the name Total. A failed name lookup, discovery or counter
 * read sets an error message and calls stopTest, which releases the counter reader so the next run
 * creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class collects the queue lengths from 
 * the MSExchangeTransport Queues performance object.
 */

public class TransportQueueTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;
	private static String object = "MSExchangeTransport Queues";
	private static String[] counters = {"Active Mailbox Delivery Queue Length","Retry Mailbox Delivery Queue Length",
		"Active Remote Delivery Queue Length","Retry Remote Delivery Queue Length","Active Non-Smtp Delivery Queue Length","Retry Non-Smtp Delivery Queue Length",
		"Aggregate Delivery Queue Length (All Queues)","Largest Delivery Queue Length","Unreachable Queue Length",
		"Poison Queue Length","Submission Queue Length"
		};
	
	private boolean debug = false;
	private String[] instances = null;

	public TransportQueueTest(String[] params)
	{		
		super(params);

		// Must match the length of counters, since each measure carries one value per counter.
		setMeasureCount(11);

		isDynamicInfoTest = true;		

		String dbg = getValueForParam("debug");
		if(dbg==null || "false".equalsIgnoreCase(dbg))
			debug = false;
		else
			debug = true ;
	}

	@Override
	public void computeMeasures(Hashtable dataH) 
	{      
		if ( !meAgentless )
		{
		    if (egPerfUtil==null)
							egPerfUtil = new EgJNIUtil();
			//perform object discovery 
			instances = EgJNIUtil.discoverInstances(object);
		}
		else if ( isPerfmon )
		{
			checkNbt();
			
			if (nbtName == null)
			{
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			
			if (egPerfUtil==null)
			{
			    EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			// Unlike local discovery, this call also returns the total instance handled below.
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);       
		}

		if( instances==null || instances.length==0)
		{			
			stopTest();
			setErrorMessage("Instances are null");
			return;
		}

		
		double values[][] = null;
		if ( !meAgentless )
			values = egPerfUtil.getCounterValue (object, instances,counters);
		else if ( isPerfmon )
			values = egPerfUtil.getCounterValue(object, instances,counters,nbtName,"perfmon");
			
		if(values==null || values.length==0)
		{			
			setErrorMessage("No counter values are available in XChgTransportQueueTest for "+targetHost);
			stopTest();
			return;
		}

		for(int i=0; i < instances.length;i++) 
		{
			ArrayList arrLst=new ArrayList();
			
			// Values follow the order of counters and are passed on unchanged, negative readings
			// included.
			for (int j=0;j<counters.length; j++)
			{	
				arrLst.add(new Double(values[i][j])); 				
			}
			
			if(debug)
				System.out.println("Instance is "+ instances[i] +" values are "+arrLst);
						
			String measureName = instances[i];
			// Matched case-insensitively, so "_Total" also becomes Total.
			if (measureName.equalsIgnoreCase("_total")) 
					measureName = "Total";    
			addNewMeasure(measureName, arrLst);								
		}
	}

	@Override
	public void stopTest()
	{
		if (egPerfUtil!=null)
		{
		egPerfUtil.stop();
		egPerfUtil = null;
		} 
	}
}
