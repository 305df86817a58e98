/*
 * Reads fifteen counters from the single "MSExchangeMTA" performance object, locally through
 * EgJNIUtil or over perfmon in agentless mode. It scales the byte-rate columns to kilobytes and
 * reports them as one measure list with no instance name. The handle is kept between calls and
 * released by stopTest on failure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgMtaTest extends GenericTest   {
	
	private static int i_measures_count = 15;
	
	EgJNIUtil jni_public = null;
	
	private static String s_object = "MSExchangeMTA";

	private String[] s_counters =
	{
		"Adjacent MTA Associations",
			"Messages/Sec",
			"Message Bytes/Sec",
			"Free Elements",
			"Free Headers",
			"Threads In Use",
			"Work Queue Length",			
			"XAPI Gateways",
			"XAPI Clients",
			"XAPI Receive Bytes/sec",
			"XAPI Transmit Bytes/sec",
			"TCP/IP Receive Bytes/sec",
			"TCP/IP Transmit Bytes/sec",
			"X.25 Receive Bytes/sec",
			"X.25 Transmit Bytes/sec"
	};
	
	public XchgMtaTest( String args[] )
	{
		super(args);
		
		setMeasureCount( i_measures_count );
		isDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable params)
	{
		Object[] values = null;
                double[] vals = null;
		
		if ( meAgentless && isPerfmon )
		{
			checkNbt();
			if ( nbtName == null )
			{
				return;
			}
		}
		
		
		if ( jni_public == null )
		{
			jni_public = new EgJNIUtil();
			if ( jni_public == null ) 
			{
				stopTest();
				return;
			}
			
		}
		
                if ( meAgentless == false )
                    vals = jni_public.getCounterValue( s_object, s_counters);
                else if ( isPerfmon )
                    vals = jni_public.getCounterValue( s_object, s_counters, nbtName, "perfmon");
                
		
		if ( vals == null )
		{
			stopTest();
			return;
		}
		
		ArrayList l = new ArrayList();
		
		for (int j=0; j<i_measures_count; j++)
		{
			// Column 2 and columns 9 to 14 are the byte-rate counters, so positive values are
			// divided by 1024; for example, 4096 becomes 4. Negative values are passed through
			// unchanged.
			if ( j == 2 || j > 8 )
			{
				if ( vals[j] > 0 )
				{
					vals[j] = vals[j] / 1024;
				}
			}
			
			l.add(new Double(vals[j]));
		}
		
		addNewMeasure(l);
	}
		
	@Override
	public void stopTest()
	{
		if ( jni_public != null ) 
		{
			jni_public.stop();
			jni_public = null;
		}
	}
}
