/*
 * Reads three call-rate counters from one counter object, locally or from a remote host in
 * agentless perfmon mode, and reports the values unchanged in counter order. The counter helper is
 * created on first use and dropped by stopTest when no name or no values are returned.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFAuthTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	private final static String obj = "Citrix Credential Wallet";
	private final static  String[] counters = {
		"Store Entry  Calls / second", 
		"Retrieve Entry  Calls / second",
		"Delete Entry  Calls / second"		
	};
	
	public CtxSFAuthTest(String args[]){
		
		super(args);
		setMeasureCount(measureCount);
	}
	
	public void computeMeasures(Hashtable htSharedObjects) {

		double[] counterValuesArr = null;
		String className = null;
		
		if(!meAgentless){
			if(egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();
			// The values come back by position, so measure i is the counter at position i in
			// counters.
			counterValuesArr = egPerfUtil.getCounterValue(obj, counters);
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
			counterValuesArr = egPerfUtil.getCounterValue(obj, counters, nbtName, className);
		}

		// An agentless run without perfmon leaves the array null and also stops here.
		if(counterValuesArr == null){
			stopTest();
			return;
		}
		
		ArrayList measures = new ArrayList();
		
		// An empty array passes the null check above, and then an empty measure list is added.
		if(counterValuesArr != null && counterValuesArr.length > 0){
			
			for(int i = 0; i < counterValuesArr.length; i++) {
				
				double value =  counterValuesArr[i];
				measures.add(new Double(value));
			}
		}
		
		addNewMeasure(measures);

	}
	
	/**
	 * Stops the helper and clears the field, so the next computeMeasures creates a new one.
	 */
	public void stopTest() {
		
		if(egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	public static void main(String[] args) {
		Hashtable<String,Object> htSharedObjects = new Hashtable<String,Object>();
		CtxSFAuthTest testObj = new CtxSFAuthTest(args);
		testObj.computeMeasures(htSharedObjects);
	}

}
