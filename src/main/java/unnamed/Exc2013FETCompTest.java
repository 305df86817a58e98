/*
 * Samples three latency percentile counters for the discovered instances of one performance object
 * and records one measure row per instance. With a local agent the counters come straight from
 * EgJNIUtil; in agentless perfmon mode they are read remotely from targetHost once nbtName is
 * known. The EgJNIUtil object is reused across calls and released by stopTest whenever discovery
 * or sampling yields nothing. Exceptions are printed and the call simply returns.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013FETCompTest extends GenericTest
{
	private EgJNIUtil egPerfUtil				= null;
	
	private static final String object		= "MSExchangeFrontEndTransport Component Latency";
	private static final String[] counters	= new String[] { "Percentile90", "Percentile95",
															 "Percentile99" };
	
	public Exc2013FETCompTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable testParams)
	{
		try
		{
			double values[][]  = null;
			String instance[]  = null;

			// If the test is agentless and not perfmon, neither branch runs, values stays null and
			// stopTest is called below.
			if (meAgentless == false) // Computer Agent
			{
				if ( egPerfUtil == null )
					egPerfUtil = new EgJNIUtil();
				
				instance = egPerfUtil.discoverInstances(object);
				
				if ( instance == null || instance.length == 0 )
				{
					stopTest();
					return;
				}
				
				values = egPerfUtil.getCounterValue(object, instance, counters);
			}
			else if( isPerfmon == true ) // Perfmon Test
			{
				checkNbt();
				
				if ( nbtName == null || nbtName.length() == 0 )
				{
					System.out.println("[Exc2013FETCompTest] Failed to get NbtName for : " + targetHost );
					stopTest();
					return;
				}
				if ( egPerfUtil == null )
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				instance = egPerfUtil.discoverPdhInstancesWithTotal(object, targetHost);
				if ( instance == null || instance.length == 0 )
				{
					stopTest();
					return;
				}

				values = egPerfUtil.getCounterValue(object, instance, counters, targetHost, "perfmon");
			}
					
			if ( values == null )
			{
				stopTest();
				return;
			}

			for(int i = 0; i < instance.length; i++)
			{
				// Row i of values is read as the counters for instance[i], so the two arrays must
				// stay aligned.
				String key = instance[i];
				
				if ( key == null || key.length() == 0 || key.trim().equals("") )
					continue;
					
				key = key.trim();
				
				// The total instance, matched in any letter case, is reported under the name
				// Summary.
				if( key.equalsIgnoreCase("_total") )
						key = "Summary";
				
				ArrayList ts = new ArrayList();
				for(int j = 0; j < numOutputFields; j++)
				{
					double currentValue = values[i][j];
					
					// Negative readings are stored as -5.
					if ( currentValue < 0.0 )
						currentValue = -5.0;
 						
					ts.add(new Double(currentValue));
				}
				addNewMeasure(key, ts);
			}

		}
		catch(Exception e)
		{
			System.out.println("Exception occured while [Exc2013FETCompTest] compute measures calling : " + e.getMessage() );
			e.printStackTrace(System.err);
		}
	}

	public void stopTest()
	{
		if ( egPerfUtil != null )
			egPerfUtil.stop();
		
		egPerfUtil = null;
	}
}
