/*
 * Reads seven "MSExchange OWA" perfmon counters, either locally or by NetBIOS name in agentless
 * perfmon mode, and records them as one row. The two average-time counters are divided by 1000.
 * When no values come back, an error is set; in passive mode every measure is recorded as -5. The
 * helper is then released.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test measures
 * Logons/sec
 * Current Unique Users
 * Average Response Time
 * Average Search Time
 * Requests/sec
 * Failed Requests/sec
 * Store Logon Failure %
 */
public class XChgOWATest extends GenericTest {
	private EgJNIUtil egPerfUtil = null;
	private static String object  = "MSExchange OWA";
	private static String[] counters = {"Logons/sec","Current Unique Users","Average Response Time","Average Search Time","Requests/sec","Failed Requests/sec","Store Logon Failure %"};
	/**
	 * Any value other than a missing one or "false" (in any case) turns this on.
	 */
	private boolean debug = false;
	
	public XChgOWATest(String[] arg0) {
		super(arg0);
		setMeasureCount(7);
		String tmp = getValueForParam("debug");
		if(tmp == null || "false".equalsIgnoreCase(tmp)){
			debug = false;
		}else{
			debug = true;
		}
	}
	
	public void computeMeasures(Hashtable props) {
		double[] resVals = null;
		
		if(!meAgentless){
			if(egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
		}else if(isPerfmon){
			
			checkNbt();
			if(nbtName == null){
				errorMsg = "Failed to get the NETBios name for " + " " + targetHost;
				
				setErrorMessage(errorMsg);
		        
		        stopTest();
		        
				return;
			}
			if(egPerfUtil == null){
				 EgJNIUtil.isHostAvailable(nbtName);
				 egPerfUtil = new EgJNIUtil();
			 }
		}
		
		// If the test is agentless but not perfmon, resVals stays null and the no-values branch
		// runs.
		if(!meAgentless){
			resVals = egPerfUtil.getCounterValue(object,counters);
		}else if(isPerfmon){
			resVals = egPerfUtil.getCounterValue(object,counters,nbtName,"perfmon");
		}
		
		
		if (resVals == null || resVals.length == 0) {
			String tmp = "No counter values are available in XChgOWATest for " + targetHost;
			setErrorMessage(tmp);
			if(isPassive) {
				ArrayList nAs = new ArrayList();
				// One -5 per measure, seven in all.
				for(int i=0;i<measureCount;i++)
					nAs.add(new Double(-5));
				
				addNewMeasure(nAs);
			}
			stopTest();
			return;
		}
		
		ArrayList measures = new ArrayList();
		for (int i = 0; i < counters.length; i++) {
			double value = resVals[i];
			// Example: 2500 becomes 2.5; zero and negative values are left as they are.
			if((i == 2 || i == 3) && value > 0){
				//average response and search times are scaled down by 1000
				value = value / 1000;
			}

			Double tmd = new Double(value);
			measures.add(tmd);
		}
		addNewMeasure(measures);
	}

	public void stopTest() {
		if(egPerfUtil !=  null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
}
