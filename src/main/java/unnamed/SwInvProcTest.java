package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SwInvProcTest extends GenericTest {

	// ----------- variables for perfmon -----------------
	
	// name of the performance object
	private static final String obj = "SMS Software Inventory Processor";

	// counter names for this performance object
	private static final String[] counters =  {	"Total Bad SINVs Processed",		//these counters match the perfmon names exactly
												"Total SINVs Enqueued",
												"Total SINVs Processed"	};
	
	/**
	 * -5 marks "no previous sample" and doubles as the "no value" measure.
	 */
	private double p_bad_sinv = -5;
	private double p_tot_sinv = -5;
	private EgJNIUtil egPerfUtil = null;
	
	// constructor
	public SwInvProcTest(String[] params) {
		super(params);
		setMeasureCount(3);
	}
	
	// reads the perfmon counters and reports the measures;
	// the cumulative counters are reported as deltas since the previous run
	public void computeMeasures(Hashtable attrHash) {
		double results[] = null;
		
		// this ArrayList will contain the Double objects that are used
		// to pass the measures to the framework.
		ArrayList valuesToSend = null;
		
		// temporary variables for the counter values
		double sinv_bad = -5;
		double sinv_tot = -5;
		
		if(!meAgentless) {
			// The local perfmon handle is created lazily and reused across runs until stopTest
			// clears it.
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
				// Called before the handle is created; its return value is ignored.
				EgJNIUtil.isHostAvailable(nbtName);
				// initialize the native method library
	  			egPerfUtil = new EgJNIUtil();	
			}			
			if(egPerfUtil != null)
		        	results = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
		}

		// A null result releases the native handle, so the next run creates it afresh.
		if(results == null) {
			// nothing to do
			stopTest();
			return;
		}
		
		// create a new arrayList to hold the results
		valuesToSend = new ArrayList();

		// check if we got the required(3) results
		if(results.length == 3) {

		 	// The first sample, or one where the stored value is 0, is reported raw rather than as
		 	// a delta. Example: previous 40, current 55 gives 15.
		 	if (p_bad_sinv > 0) {
		 		sinv_bad = results[0] - p_bad_sinv;
			} else {
		 		sinv_bad = results[0];
			}
			// Stored before the sign check, so a counter reset gives one -5 run and then deltas
			// resume from the new base.
			p_bad_sinv = results[0];
			if (!(sinv_bad >= 0))
			 	sinv_bad = -5;
			valuesToSend.add(new Double(sinv_bad));
			// "Total SINVs Enqueued" is reported as read, not as a delta.
			valuesToSend.add( new Double(results[1]));
		 	if (p_tot_sinv > 0 ) {
		 		sinv_tot = results[2] - p_tot_sinv;
		 	} else {
		 		sinv_tot = results[2];
		 	}
		 	p_tot_sinv = results[2];
		 	if (!(sinv_tot >= 0))
		 		sinv_tot = -5;
			// Measures go out in counter order; anything other than exactly three values adds no
			// measure.
			valuesToSend.add(new Double(sinv_tot));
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
