/*
 * Reads three cache counters through EgJNIUtil, either locally or through perfmon against the
 * target's NetBIOS name. There are two object and counter name sets, and useObj2 records which set
 * is in use. When a read returns null, the other set is tried at once with a new EgJNIUtil. A
 * result that is missing or shorter than three values stops the test. Otherwise the three values
 * are added as one measure row.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class WebProxyCacheTest extends GenericTest{

	EgJNIUtil egPerf = null;
	private static final String obj = "Web Proxy Server Cache";
	private static final String obj2 = "ISA Server Cache";
	/**
	 * d[0] to d[2] follow the order of whichever counter array was queried.
	 */
	private static final String counters[] = {
		"Disk Cache Allocated Space Sum","Memory Cache Allocated Space","URL Commit Rate"
		};
	private static final String counters2[] = {
		"Disk Cache Allocated Space (KB)","Memory Cache Allocated Space (KB)","URL Commit Rate (URL/sec)"
		};	
	private static final int numMeasures = 3;
	private boolean useObj2 = false;

	public WebProxyCacheTest(String[] args) {
		super(args);
		setMeasureCount(numMeasures);
	}
	public void computeMeasures(Hashtable testInfo) {
		double d[] = null;
		if(!meAgentless) {
			if(egPerf == null) egPerf = new EgJNIUtil();
			if(egPerf != null) {
				// If the first set fails, the second is tried in the same call. If that also
				// fails, useObj2 goes back to false, so the next call starts with the first set
				// and d stays null.
				if(!useObj2) {
					d = egPerf.getCounterValue(obj,counters);
					if(d == null) {
						useObj2 = true;
						egPerf.stop();
						egPerf = new EgJNIUtil();
					}
				}
				if(useObj2) {
					d = egPerf.getCounterValue(obj2,counters2);
					if(d == null) {
						useObj2 = false;
						egPerf.stop();
						egPerf = new EgJNIUtil();
					}
				}
			}
		} else if(isPerfmon){
			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  "+targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				stopTest();
				updateAllResultSets();
				return;
			}
			if(egPerf == null) { 
				EgJNIUtil.isHostAvailable(nbtName);
				egPerf = new EgJNIUtil();
			}
			if(egPerf != null) {
				if(!useObj2) {
					d = egPerf.getCounterValue(obj,counters,nbtName,"perfmon");
					if(d == null) {
						useObj2 = true;
						egPerf.stop();
						egPerf = new EgJNIUtil();
					}	
				}
				if(useObj2) {
					d = egPerf.getCounterValue(obj2,counters2,nbtName,"perfmon");
					if(d == null) {
						useObj2 = false;
						egPerf.stop();
						egPerf = new EgJNIUtil();
					}
				}
			}
		} 
		// Also covers the agentless case without perfmon, where neither branch runs and d stays
		// null.
		if(d == null || d.length < numMeasures) {
			stopTest();
			return;
		}
		measures = new ArrayList();
		measures.add(new Double(d[0]));
		measures.add(new Double(d[1]));
		measures.add(new Double(d[2]));
		addNewMeasure(measures);
	}
	/**
	 * Releases the native helper. The null check in computeMeasures creates a new one on the next
	 * call.
	 */
	public void stopTest() {
		if(egPerf != null) {
			egPerf.stop();
			egPerf = null;
		}
	}
}
