/*
 * Samples three counters of the "ISA Server Firewall Service" performance object through EgJNIUtil
 * and adds them unchanged as one measure row. It reads them locally outside agentless mode, or by
 * NetBIOS name in agentless perfmon mode. When fewer than three values come back, including in
 * agentless mode without perfmon, it prints a notice and releases egPerf through stopTest; the
 * next call creates it again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ISAFirewallTest extends GenericTest
{

	EgJNIUtil egPerf = null;

	private static String obj = "ISA Server Firewall Service";

	private static final String[] counters = new String[]
	{
		"DNS Cache Hits %",
		"Pending DNS Resolutions",
		"Worker Threads"
	};

	private static final int numMeasures = 3;

	// constructor
	public ISAFirewallTest(String args[])
	{
			super(args);	
			setMeasureCount(numMeasures); 
			isDynamicInfoTest = true;
	} // constructor
	
	// compute these measures
	public void computeMeasures(Hashtable paramHT)
	{
		// extract the values for the 3 counters
		double arr[] = null;

		if(!meAgentless)
		{
			if(egPerf == null)
			{
				egPerf = new EgJNIUtil();
			}

			if(egPerf != null)
			{
				arr = egPerf.getCounterValue(obj,counters);
			}
		}	
		else if(isPerfmon)
		{

			checkNbt() ;

			// Without a NetBIOS name the error is logged, the counter session is released, and
			// updateAllResultSets is called before returning.
			if(nbtName == null) {
				errorMsg= "Failed to get the NETBios name for  "+targetHost;
				logToErrorFile( "ERROR", entity, errorMsg );
				stopTest();	
				updateAllResultSets();
				return;
			}

			if(egPerf == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				egPerf = new EgJNIUtil();
			}

			if(egPerf != null)
			{
				arr = egPerf.getCounterValue(obj,counters,nbtName,"perfmon");
			}
		}

		if ( (arr != null) && (arr.length >= numMeasures) )
		{
			measures = new ArrayList();
			measures.add(new Double(arr[0]));
			measures.add(new Double(arr[1]));
	
			measures.add(new Double(arr[2]));

			addNewMeasure(measures);
		}
		else
		{
			System.out.println("Null value detected");
			stopTest();	
		}
	} // end of computeMeasures


	public void stopTest() {
		if(egPerf != null)
		{
			egPerf.stop();
			egPerf= null;
		}
	}

	public static void main(String args[])	{
		Hashtable ht = new Hashtable();
		ISAFirewallTest at =  new ISAFirewallTest(args);
		at.computeMeasures(ht);
	}

} // end of class
