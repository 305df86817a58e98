/*
 * Reads three cumulative message counters for each instance of one performance object, and reports
 * for each instance how much each counter grew since the previous run. It reads them locally, or
 * through the host's NetBIOS name when agentless with perfmon. The last non-negative reading per
 * instance is kept in three tables that persist between computeMeasures calls, so the first run
 * after start or after stopTest reports -5 for every value. A failed name lookup, discovery or
 * counter read calls stopTest, which releases the counter reader and clears those tables.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class collects the Messages Submitted,NDRed,Badmailed from 
 * the MSExchangeTransport Pickup performance object and reports the
 * change since the previous run.
 */

public class TransportPickupTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;
	private static String object = "MSExchangeTransport Pickup";
	private static String[] counters = 
		{"Messages Submitted","Messages NDRed","Messages Badmailed"};

	private String[] instances = null;
	
	/**
	 * Last non-negative raw reading per instance name for the first counter; oldndr and oldbad do
	 * the same for the second and third.
	 */
	private Hashtable oldsubm = new Hashtable();
	private Hashtable oldndr = new Hashtable();
	private Hashtable oldbad = new Hashtable();
	private boolean debug = false;
	
	public TransportPickupTest(String[] params)
	{		
		super(params);

		// Three values per instance, in the order of counters.
		setMeasureCount(3);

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
			// The perfmon branch needs a NetBIOS name from checkNbt; without one the run ends here
			// and stopTest clears all baselines.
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
			instances = EgJNIUtil.discoverPdhInstances(object, nbtName);        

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
			setErrorMessage("No counter values are available in XChgTransportPickupTest for "+targetHost);
			stopTest();
			return;
		}
		

		// Row i of values lines up with instances[i], and column j with counters[j].
		for(int i=0; i < instances.length;i++) 
		{
			ArrayList arrLst=new ArrayList();
			
			Double oldSubmVal=(Double)oldsubm.get(instances[i]);			
			Double oldndrVal=(Double)oldndr.get(instances[i]);			
			Double oldbadVal=(Double)oldbad.get(instances[i]);
												
			// Delta rule, for example: a previous reading of 100 and a new one of 130 gives 30. A
			// new reading of 90 gives -5, as does a missing previous reading or a negative new
			// reading.
			if ( oldSubmVal!= null && !( values[i][0] < 0 ))				  
			{
				double oldSubmValue=(double)oldSubmVal;
				double newval = values[i][0] - oldSubmValue;						
				if (newval < 0)
					newval = -5 ;
				arrLst.add(new Double(newval));
			}
			else
				arrLst.add(new Double(-5)); 
						
			// The baseline moves only for non-negative readings, so a failed reading keeps the
			// older value for the next delta.
			if ( values[i][0] >=0 )
				oldsubm.put(instances[i],new Double(values[i][0]));
			
			if (oldndrVal!= null && !( values[i][1] < 0))
			{
				double oldndrValue=(double)oldndrVal;
				double newval = values[i][1] - oldndrValue;						
				if (newval < 0)
					newval = -5 ;
				arrLst.add(new Double(newval));
			}
			else
				arrLst.add(new Double(-5)); 
		
			if ( values[i][1] >=0 )
				oldndr.put(instances[i],new Double(values[i][1]));
						
			if (oldbadVal!= null && !( values[i][2] < 0))
			{
				double oldbadValue=(double)oldbadVal;
				double newval = values[i][2] - oldbadValue;						
				if (newval < 0)
					newval = -5 ;
				arrLst.add(new Double(newval));
			}
			else				
			arrLst.add(new Double(-5)); 
			
			if ( values[i][2] >=0 )				
				oldbad.put(instances[i],new Double(values[i][2]));

			if(debug)
				System.out.println("Instance is "+ instances[i] +" values are "+arrLst);
						
			// The measure is named by the instance and carries the submitted, NDRed and badmailed
			// deltas in that order.
			addNewMeasure(instances[i], arrLst);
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
		
		// Fresh tables make the next run report -5 for every value until a new baseline exists.
		oldsubm=new Hashtable();
		oldndr = new Hashtable();
		oldbad=new Hashtable();			
	}
}
