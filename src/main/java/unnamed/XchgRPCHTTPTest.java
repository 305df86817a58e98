/*
 * Reads four counters of the "RPC/HTTP Proxy" performance object, either locally or remotely
 * through perfmon, and reports them as one row. egPerfUtil is created lazily and reused across
 * calls. When a read returns null, stopTest stops the handle and clears it, so the next call
 * creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgRPCHTTPTest extends GenericTest
{
	
	private static final String object = "RPC/HTTP Proxy"; //PerfMon object name
    private static final String counter[] = { "Current Number of Incoming RPC over HTTP Connections",
                                        "Current Number of Unique Users",
                                        "RPC/HTTP Requests per Second",
                                        "Number of Failed Back-End Connection attempts per Second"};
    
    private EgJNIUtil egPerfUtil = null;
    
	/**
	 * Constructor
	 */
	public XchgRPCHTTPTest(String[] args)
	{
		super(args);
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable config)
	{
		double results[] = null;
		
		if(!meAgentless)//local
		{
			if(egPerfUtil == null) egPerfUtil = new EgJNIUtil();
			
			results = egPerfUtil.getCounterValue(object, counter);
			
		}
		else if (isPerfmon)
		{
			checkNbt();
			
			// The remote path needs a NetBIOS name; without one the call ends with no measures.
			if (nbtName==null)
			{
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return;
			}
			
			if(egPerfUtil == null) 
			{
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			
			results = egPerfUtil.getCounterValue(object, counter, targetHost, "perfmon");
		}

		// Results also stay null when the test is agentless but not perfmon-based.
		if(results == null)
		{
			stopTest();
			
			return;
		}
		
		ArrayList row_measures = new ArrayList();
		// The row width follows the length of the returned array rather than the declared measure
		// count of four.
		int size = results.length;
		for(int i=0; i<size; i++)
		{
			row_measures.add(new Double(results[i]));
		}
		addNewMeasure(row_measures);
	}

	/**
	 * Close JNI
	 */
	public void stopTest()
	{
		if (egPerfUtil != null)
		{
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
}
