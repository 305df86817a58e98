/*
 * Reads the "BizTalk:Message Agent" performance counters for every discovered instance and records
 * one row of 22 values per instance through addNewMeasure. Counters are read locally when
 * meAgentless is false, or remotely through the NetBIOS name with the perfmon source when
 * isPerfmon is set. egutil is created on the first run and reused afterwards. Every failure path
 * calls stopTest, which stops and drops egutil so the next computeMeasures call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class BizTalkMsgAgTest extends GenericTest {
	
	private final static String object = "BizTalk:Message Agent";
	/**
	 * The order of this array fixes the order of values in each measure row, because column c of
	 * the result is read for counters[c].
	 */
	private final static String[] counters = { "Message publishing delay (ms)",
			"Message publishing incoming rate", "Message publishing outgoing rate",
			"Message publishing throttling state", "Message delivery delay (ms)",
			"Message delivery incoming rate", "Message delivery outgoing rate",
			"Message delivery throttling state", "High database session",
			"High database size", "High in-process message count",
			"High message delivery rate", "High message publishing rate",
			"High process memory", "High system memory", "High thread count",
			"Thread count", "Thread count threshold", "Database size",
			"Database session", "Process memory usage (MB)",
			"Process memory usage threshold (MB)"
	};
	
	private EgJNIUtil egutil = null;

	public BizTalkMsgAgTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void stopTest() {
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}

	public void computeMeasures(Hashtable props) {

		// Reset on each run; it turns true only on a failure path while isPassive is set.
		isDynamicInfoTest = false;
		ArrayList measures = new ArrayList();
		
		double[][] values = (double[][]) null;
		String[] instances = null;
		
		if (!meAgentless) {
			if (egutil == null)
				egutil = new EgJNIUtil();
			instances = EgJNIUtil.discoverInstances(object);
			if (instances == null) {
				if (isPassive)
					isDynamicInfoTest = true;
				stopTest();
				return;
			}
			values = egutil.getCounterValue(object, instances, counters);
		}

		else if (isPerfmon) {
			// With meAgentless set and isPerfmon clear, neither branch runs, values stays null and
			// the check below reports that no counter values are available.
			checkNbt();

			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
			if (egutil == null){
				EgJNIUtil.isHostAvailable(nbtName);
				egutil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
			if (instances == null) {
				if (isPassive)
					isDynamicInfoTest = true;
				stopTest();
				return;
			}

			values = egutil.getCounterValue(object, instances, counters,
					nbtName, "perfmon");
		}
		
		if (values == null || values.length == 0){
			setErrorMessage("No counter values are available in BizTalkMsgAgTest for "+targetHost);

			if(isPassive)
				isDynamicInfoTest = true; 
			stopTest();
			return;
		}
		
		// Relies on values holding one row per instance in the same order, each with one entry per
		// counter; instance i gets values[i][0] through values[i][21].
		for (int i = 0;i < instances.length; i++){
		
			 measures = new ArrayList();

			 for ( int c = 0; c < counters.length; c++) {
			
			  double value = values [i][c]; measures.add(new Double(value)); 
			 }
			 addNewMeasure(instances[i], measures); 
		 }
	}

	 /**
	  * main only constructs the test and prints its class name; it never calls computeMeasures.
	  */
	 public static void main(String[] args) { BizTalkMsgAgTest test = new 
	 BizTalkMsgAgTest(args); System.out.println("BizTalkMsgAgTest"); }
	 

}
