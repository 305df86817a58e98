/*
 * Reads two performance counters from one counter object, either through the local agent or, in
 * agentless perfmon mode, from the remote host by its NetBIOS name, and reports them as one
 * measure row. The counter helper is created lazily on the first run and reused on later runs.
 * stopTest releases it whenever no name or no values come back, so the next run builds a fresh
 * one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFAGBasicTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	private final static String object = "Citrix AG Basic";
	private final static  String[] counters = {
		"AG Callback  Calls / second", 
		"AG Callback Average Time (Microseconds)"		
	};
	
	public CtxSFAGBasicTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable htSharedObjects) {
		
		double[] counterValuesArr = null;
		String className = null;
		
		if(!meAgentless){
			if(egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
			// The returned array is read by position: index 0 is the calls-per-second counter and
			// index 1 the average time, in the order of counters.
			counterValuesArr = egPerfUtil.getCounterValue(object, counters);
		}else if(isPerfmon){
			checkNbt();
			if(nbtName == null){
				System.out.println("Failed to get NbtName for " + targetHost);
				stopTest();
				return;
			}
			if(egPerfUtil == null){	
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			className = "perfmon";
			counterValuesArr = egPerfUtil.getCounterValue(object, counters, nbtName, className);
		}

		// An agentless run without perfmon never fills the array, so it also ends here and reports
		// nothing.
		if(counterValuesArr == null){
			stopTest();
			return;
		}

		ArrayList measures = new ArrayList();

		int numCounters = counterValuesArr.length;

		for(int i = 0; i < numCounters; i++){
			
			// Only a positive average time is scaled, so zero and negative values pass through
			// unchanged; for example, 2500 microseconds becomes 0.0025.
			double value = counterValuesArr[i];
			// convert the average callback time from microseconds to seconds
			if(i==1 && value > 0) value /= 1000000;
			measures.add(new Double(value));
		}
		
		addNewMeasure(measures);
		
	}
	
	public void stopTest() {
		
		if(egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	public static void main(String[] args) {
		System.out.println("Hello World!"); // Display the string.
	}

}
