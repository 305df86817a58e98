/*
 * Samples four SMTP send counters for the discovered instances of one performance object and adds
 * one measure row per instance. Counters come from a local EgJNIUtil when an agent is present, or
 * otherwise from targetHost in perfmon mode once nbtName is resolved. Any other mode leaves values
 * null and stops the test. The helper object is reused across calls until stopTest stops and
 * discards it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013FETSendTest extends GenericTest
{
	private EgJNIUtil egPerfUtil				= null;
	
	private static final String object		= "MSExchangeFrontEndTransport SmtpSend";
	private static final String[] counters	= new String[] { "Average recipients/message", "Connections Created/sec",
															 "Bytes Sent/sec", "Messages Sent/sec" };
	
	public Exc2013FETSendTest(String args[])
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
				// Remote reading needs a non-empty nbtName after checkNbt; otherwise the run
				// prints the host and stops.
				checkNbt();
				
				if ( nbtName == null || nbtName.length() == 0 )
				{
					System.out.println("[Exc2013FETSendTest] Failed to get NbtName for : " + targetHost );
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
					
			// An empty sample stops the helper, so the next call creates a new one and discovers
			// instances again.
			if ( values == null )
			{
				stopTest();
				return;
			}

			for(int i = 0; i < instance.length; i++)
			{
				String key = instance[i];
				
				if ( key == null || key.length() == 0 || key.trim().equals("") )
					continue;
					
				key = key.trim();
				
				// The _total instance is reported under the name Summary.
				if( key.equalsIgnoreCase("_total") )
						key = "Summary";
				
				ArrayList ts = new ArrayList();
				// Only the first numOutputFields counters of each row are read, and each negative
				// one is turned into -5.
				for(int j = 0; j < numOutputFields; j++)
				{
					double currentValue = values[i][j];
					
					if ( currentValue < 0.0 )
						currentValue = -5.0;
				
					// Index 2 is divided by 1024, e.g. 4096 gives 4.0; the -5 marker
					// is left unchanged because only positive values are divided.
					if ( j == 2 && currentValue > 0.0 )
						currentValue = currentValue/1024.0;
 						
					ts.add(new Double(currentValue));
				}
				addNewMeasure(key, ts);
			}

		}
		catch(Exception e)
		{
			System.out.println("Exception occured while [Exc2013FETSendTest] compute measures calling : " + e.getMessage() );
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Stopping and nulling the helper makes the next computeMeasures call construct a fresh
	 * EgJNIUtil.
	 */
	public void stopTest()
	{
		if ( egPerfUtil != null )
			egPerfUtil.stop();
		
		egPerfUtil = null;
	}
}
