/*
 * Reads twelve Sender ID agent performance counters through the JNI utility and reports them as
 * one measure row in counter order. In agent mode it reads locally; in agentless perfmon mode it
 * first resolves the target's NetBIOS name and queries that host. The utility is created lazily on
 * the first computeMeasures call and kept across runs. Every failure path calls stopTest, which
 * releases the utility so the next run builds a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SenderIdAgTest extends GenericTest{

    private EgJNIUtil egPerfUtil=null;
	private static String object="MSExchange Sender Id Agent";
	/**
	 * Order matters: the returned values are read by position, so each entry lines up with one
	 * measure column, and the twelve entries match setMeasureCount(12).
	 */
	private static String[] counters={"Messages Validated/sec","Messages With No PRA/sec","Messages Validated/sec with a SoftFail Result","Messages Validated/sec with a Fail - Non-Existent Domain Result","Messages Validated/sec with a Fail - Malformed Domain Result","Messages Validated/sec with a Fail Not - Permitted Result","Messages Validated/sec with a None Result","Messages Validated/sec with a TempError Result","Messages Validated/sec with a Neutral Result","Messages Validated/sec with a Pass Result","Messages Missing Originating IP/sec","Messages Validated/sec with a PermError Result"};
	
	private boolean debug = false;
		
	public SenderIdAgTest(String[] args) {
		super(args);
		setMeasureCount(12);
		String temp = getValueForParam("debug");
		// Debug is on for any value other than a missing parameter or "false" in any case.
		if (temp == null || "false".equalsIgnoreCase(temp)) {
			debug = false;
		} else {
			debug = true;
		}
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable threshDC){

		 // Agent mode reads counters on the local machine, so no host name lookup is needed.
		 if(!meAgentless){
    		if(egPerfUtil == null){
				egPerfUtil = new EgJNIUtil();
    		}
    	}
		else if (isPerfmon){
			checkNbt();
			// Without a NetBIOS name the remote counters cannot be addressed, so the run ends here
			// and the utility is released.
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}
    		if(egPerfUtil == null){
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
    		}
		}

		double[] value =null;

		// When agentless but not perfmon, value stays null and the check below stops the test with
		// an error.
		if(!meAgentless){
			value = egPerfUtil.getCounterValue(object, counters);
		} else if (isPerfmon){
			value = egPerfUtil.getCounterValue(object, counters,nbtName,"perfmon");
		}

		if(value == null || value.length == 0) {
			setErrorMessage("No counter values are available in XChgSenderIdAgentTest_ex for " + targetHost);
			stopTest();
			return;
		}

		ArrayList rows=new ArrayList();
		// value[i] belongs to counters[i]; a shorter array than counters.length would fail here.
		for (int i=0;i<counters.length;i++){
			rows.add(new Double(value[i]));
		}

		addNewMeasure(rows);
			
	}

	/**
	 * Setting the field to null makes the next computeMeasures create a new utility.
	 */
	public void stopTest(){
		if (egPerfUtil != null){
			 egPerfUtil.stop();
			 egPerfUtil = null;
		}
	}

}
