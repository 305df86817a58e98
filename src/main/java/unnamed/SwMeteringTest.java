package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SwMeteringTest extends GenericTest {

	// ----------- variables for perfmon -----------------
	
	// name of the performance object
	private static final String obj = "SMS Software Metering Processor";

	// counter names for this performance object
	private static final String[] counters =  { "Total Bad SWM Usage Files Processed",		//these counters match the perfmon names exactly
												"Total SWM Usage Files Enqueued",
												"Total SWM Usage Processing Threads",
												"Total SWM Usage Records Processed"	};
	
	/**
	 * -5 means no previous sample; it is also the value reported when a delta is unavailable.
	 */
	private double p_bad_swm_proc = -5;
	private double p_tot_swm_rec_proc = -5;
	private EgJNIUtil egPerfUtil = null;

	// constructor
	public SwMeteringTest(String[] params) {
		super(params);
		setMeasureCount(4);
	}
	
	// reads the perfmon counters and reports the measures;
	// the cumulative counters are reported as deltas since the previous run
	public void computeMeasures(Hashtable attrHash) {
		double results[] = null;
		
		// this ArrayList will contain the Double objects that are used
		// to pass the measures to the framework.
		ArrayList valuesToSend = null;
		// variables for setting the counter values
		double swu_bad = -5;
		double swu_tot = -5;
				
		if(!meAgentless) {
			// Created once and kept until stopTest.
			if(egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
		
			results = egPerfUtil.getCounterValue(obj, counters);
		}
		else if(isPerfmon) {
			// get hostname for the targetHost(IP)
			checkNbt();
			if(nbtName == null)
			{
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return;
			}

			if(egPerfUtil == null) {
				// Runs only on the first agentless run; its result is not checked.
				EgJNIUtil.isHostAvailable(nbtName);
				// initialize the native method library
	  			egPerfUtil = new EgJNIUtil();	
			} 		

			if(egPerfUtil != null)
		        	results = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
		}

		// When no counters come back, the handle is dropped and rebuilt on the next run.
		if(results == null) {
			// nothing to do
			stopTest();
			return;
		}
		
		// create a new arrayList to hold the results
		valuesToSend = new ArrayList();

		// check if we got the required(4) results
		if(results.length == 4) {

			// The first run, or a stored value of 0, reports the raw total. Example: 120 then 150
			// gives 30.
			if (p_bad_swm_proc > 0) {
				swu_bad = results[0] - p_bad_swm_proc;
			} else {
				swu_bad = results[0];
			}
			// Updated even when the delta is negative, so after a counter reset only one run
			// reports -5.
			p_bad_swm_proc = results[0];
			if (!(swu_bad >= 0)) {
				swu_bad = -5;
			}	
			valuesToSend.add(new Double(swu_bad));
			// Enqueued files and processing threads are passed through without taking a delta.
			valuesToSend.add( new Double(results[1]));
			valuesToSend.add(new Double(results[2]));
			if (p_tot_swm_rec_proc > 0) {
				swu_tot = results[3] - p_tot_swm_rec_proc;
			} else {
				swu_tot = results[3];
			}
			p_tot_swm_rec_proc = results[3];
			if (!(swu_tot >= 0)) {
				swu_tot = -5;
			}
			// Four measures go out in counter order; any other result length adds nothing.
			valuesToSend.add(new Double(swu_tot));
			// add these results to the agent
			addNewMeasure(valuesToSend);			
		}
	}

	public void stopTest() {
		if(egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
}
