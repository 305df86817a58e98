/*
 * Samples six counters of the "ISA Server Cache" performance object through EgJNIUtil and adds
 * them as one measure row. Outside agentless mode it reads local counters; in agentless perfmon
 * mode it first resolves the host's NetBIOS name with checkNbt and reads the counters remotely by
 * that name. The third counter is reported as a change between samples, so PreviousDiskFailureRate
 * carries state from call to call. stopTest releases egPerf, and the next call creates it again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ISACacheTest extends GenericTest
{

	EgJNIUtil egPerf = null;

	private static String obj = "ISA Server Cache";

	private static final String[] counters = new String[]
	{
		"Bytes Retrieved Rate from Disk Cache (KB/sec)",
		"Bytes Retrieved Rate from Memory Cache (KB/sec)",
		"Disk Failure Rate (Fail/sec)",
		"Disk Write Rate (writes/sec)",
		"Memory Usage Ratio Percent (%)",
		"URLs in Cache"
	};

	private static final int numMeasures = 6;
	private double PreviousDiskFailureRate= 0;
	private double CurrentDiskFailureRate = 0;

	// constructor
	public ISACacheTest(String args[])
	{
			super(args);	
			setMeasureCount(numMeasures); 
			isDynamicInfoTest = true;
	} // constructor
	
	// compute these measures
	public void computeMeasures(Hashtable paramHT)
	{
		// extract the values for the 6 counters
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

		// Agentless mode without perfmon leaves arr null, so that case also ends here, releasing
		// egPerf without adding a row.
		if ( (arr == null) || (arr.length < numMeasures) )
		{		
			stopTest();	
			return;
		}

		measures = new ArrayList();
		
		measures.add(new Double(arr[0]));
		measures.add(new Double(arr[1]));
		// A negative timeSinceLastTest reports -5 instead of a change. Otherwise a previous value
		// of 10 and a current value of 14 give 4. The raw value is saved for the next call in
		// either case.
		if (timeSinceLastTest<0)
			CurrentDiskFailureRate =-5;
		else
		{
			CurrentDiskFailureRate =Math.abs(arr[2] - PreviousDiskFailureRate);
		}	
		PreviousDiskFailureRate=arr[2];
			
		measures.add(new Double(CurrentDiskFailureRate ));
		measures.add(new Double(arr[3]));
		measures.add(new Double(arr[4]));
		measures.add(new Double(arr[5]));

		addNewMeasure(measures);
	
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
		ISACacheTest at =  new ISACacheTest(args);
		at.computeMeasures(ht);
	}

} // end of class
