/*
 * Reads a call-count total and an average call time from one counter object, locally or from a
 * remote host in agentless perfmon mode. It reports the number of calls since the previous run and
 * the average time in seconds. The value -5 marks a measure that cannot be computed. The previous
 * total is kept between runs so that a delta can be formed.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;
import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFDDirCFactTest extends GenericTest {
	
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Divides microseconds by 1000 to get milliseconds.
	 */
	private static double microToMilliSecs = 1000;
    private final static String object = "Citrix Delegated Directory Claim Factory";
    private final static  String[] counters = {
		"Create Claim   Calls Total",
    	"Create Claim Average Time (Microseconds)"
	};
    
    /**
     * This stays -5 until the first valid reading, so the first run always reports -5 for the
     * delta.
     */
    double prev_create_claim_call_total = -5;
	
	public CtxSFDDirCFactTest(String[] args) {
		super(args);
		
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable htSharedObjects) {
		try
		{
		    double[] counterValuesArr = null;

			if(!meAgentless){
				if(egPerfUtil == null){	
					egPerfUtil = new EgJNIUtil();
				}
				counterValuesArr = egPerfUtil.getCounterValue(object, counters);
			}else if(isPerfmon){
				checkNbt();
				if((nbtName == null) || (nbtName.trim().length() == 0)){
					System.out.println("[CtxSFDDirCFactTest] Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
				}
				if(egPerfUtil == null){	
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				counterValuesArr = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
			}
			
		    // The code indexes positions 0 and 1 directly, so fewer than two values stops the test
		    // instead of failing.
		    if((counterValuesArr == null) || (counterValuesArr.length < 2)){
		    	stopTest();
		    	return;
		    }
		    
		    double create_claim_call_total =  (counterValuesArr[0] < 0) ? -5.0 : counterValuesArr[0];
		    double avg_claim_creation_time = (counterValuesArr[1] < 0) ? -5.0 : counterValuesArr[1]/microToMilliSecs;
		    
		    // Example: a previous total of 100 and a current total of 130 give 30. A total lower
		    // than before gives a negative result, which becomes -5.
		    double create_claim_calls_since_last = ((timeSinceLastTest < 0) || (prev_create_claim_call_total < 0)) ? -5.0 : 
		    	create_claim_call_total - prev_create_claim_call_total;
		    if(create_claim_calls_since_last < 0) create_claim_calls_since_last = -5.0;
		    
		    //convert millisecond to second
			if(avg_claim_creation_time > 0) avg_claim_creation_time /= 1000;
		    
		    // This is stored even when it is -5, so the next run's delta is also -5.
		    prev_create_claim_call_total = create_claim_call_total;
		    
		    ArrayList measures = new ArrayList();
		    measures.add(new Double(create_claim_calls_since_last));
		    measures.add(new Double(avg_claim_creation_time));
		    
		    addNewMeasure(measures);
			
		}catch(Exception ex) {
			logToErrorFile("ERROR", CtxSFDDirCFactTest.class.getSimpleName(), 
					EgInstallInfo.getStackTraceAsString(ex));
		}
	}
	
	/**
	 * Clears the helper even when it was already null, so the next run creates a new one.
	 */
	public void stopTest() {
		if(egPerfUtil != null){
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

}
