/*
 * Reads eight ActiveSync performance counters, either locally through EgJNIUtil or through perfmon
 * with the NetBIOS name, and reports one row with the first counter divided by 1000. A missing
 * NetBIOS name or an empty read sets an error message and adds a row of -5 values only in passive
 * mode. Both cases call stopTest, so the next run creates a new EgJNIUtil.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChgActiveSyncTest extends GenericTest{
	private EgJNIUtil egPerfUtil=null;

	private static String object = "MSExchange ActiveSync";
	private static String[] counters = {"Average Request Time","Ping Commands Pending","Ping Commands Dropped/sec","Requests/sec","Requests Queued","Sync Commands/sec","Busy Threads","Idle Threads"};
	private boolean debug ;


	public XChgActiveSyncTest(String[] arguments) {
		super(arguments);
		setMeasureCount(8);
		String tmp = getValueForParam("debug");
		if (tmp == null || "false".equalsIgnoreCase(tmp)) {
			debug = false;
		} else {
			debug = true;
		}
	}
	public void computeMeasures(Hashtable previousData) {
		double [] measures = null;
		ArrayList measureList =null;
		if(!meAgentless) {
			if(egPerfUtil==null)
				egPerfUtil = new EgJNIUtil();
		} else if(isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				if (isPassive) {
					measureList = new ArrayList();
					for(int i=0;i<measureCount;i++)
						measureList.add(new Double(-5));
					addNewMeasure(measureList);
				}
				stopTest();
				return;
			}
			if(egPerfUtil==null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil=new EgJNIUtil();
			}
		}
		// When meAgentless is set but isPerfmon is not, no counters are read, and the empty-read
		// branch below handles the run.
		if(!meAgentless) {
			measures = egPerfUtil.getCounterValue(object,counters);
		}else if(isPerfmon) {
			measures = egPerfUtil.getCounterValue(object,counters,nbtName, "perfmon");
		}
		if (measures == null || measures.length ==0) {

			setErrorMessage("No counter values are available in XChgActiveSyncTest for "+targetHost);
			if (isPassive) {
				measureList = new ArrayList();
				for(int i=0;i<measureCount;i++)
					measureList.add(new Double(-5));
				addNewMeasure(measureList);
			}
			stopTest();
			return;
		}
		measureList = new ArrayList();
		for (int i = 0; i < counters.length; i++) {
			// Only a positive first value is scaled, so 1500 becomes 1.5, while 0 and negative
			// values pass through unchanged.
			if(i==0 ){
				if(measures[i]>0){
					measureList.add(new Double(measures[i]/(double)1000));
				}else{
					measureList.add(new Double(measures[i]));
				}
			}else{
				measureList.add(new Double(measures[i]));
			}
		}
		addNewMeasure(measureList);
	}


	public void stopTest() {
    	if(egPerfUtil!=null){
    		egPerfUtil.stop();
    		egPerfUtil=null;
    	}
    }
}
