/*
 * Reads eight proxy service counters through EgJNIUtil, either locally or through perfmon against
 * the target's NetBIOS name. If the first object name returns null, the second is tried in the
 * same call; both names use the same counter list. useObj2 keeps the name that last worked. The
 * byte rates and the per-request time are rescaled before all eight values are added as one
 * measure row. A missing or short result stops the test instead.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class WebProxyServiceTest extends GenericTest{

	EgJNIUtil egPerf = null;
	private static final String obj = "Web Proxy Server Service";
	private static final String obj2 = "ISA Server Web Proxy service";
	private static final String counters[] = {
		"Cache Hit Ratio (%)","Current Users","Client Bytes Received/sec",
		"Client Bytes Sent/sec","Current Average Milliseconds/request",
		"Thread Pool size","Thread Pool active sessions","Thread Pool failures"
		};	
	private static final int numMeasures = 8;
	private boolean useObj2 = false;

	public WebProxyServiceTest(String[] args) {
		super(args);
		setMeasureCount(numMeasures);
		// Created at construction, and created again lazily after stopTest has set it to null.
		egPerf = new EgJNIUtil();
	}
	public void computeMeasures(Hashtable testInfo) {
		double d[] = null;
		if(!meAgentless) {
			if(egPerf == null) egPerf = new EgJNIUtil();
			if(egPerf != null) {
				if(!useObj2) {
					d = egPerf.getCounterValue(obj,counters);
					if(d == null) {
						egPerf.stop();
						egPerf = new EgJNIUtil();
						useObj2 = true;
					}
				}
				if(useObj2) {
					// The alternate object is queried with the same counter names as the first.
					d = egPerf.getCounterValue(obj2,counters);
					if(d == null) {
						egPerf.stop();
						egPerf = new EgJNIUtil();
						useObj2 = false;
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
						egPerf.stop();
						egPerf = new EgJNIUtil();
						useObj2 = true;
					}	
				}
				if(useObj2) {
					d = egPerf.getCounterValue(obj2,counters,nbtName,"perfmon");
					if(d == null) {
						egPerf.stop();
						egPerf = new EgJNIUtil();
						useObj2 = false;
					}
				}
			}
		} 
		// Fewer than eight values, or none, release the helper and add no measures.
		if(d == null || d.length < numMeasures) {
			stopTest();
			return;
		}
		measures = new ArrayList();
		measures.add(new Double(d[0]));
		measures.add(new Double(d[1]));
		// Only positive values are rescaled. d[2] and d[3] are divided by 1024, so 2048 becomes
		// 2.0. d[4] is divided by 1000, so 250 becomes 0.25. Zero or negative values pass through
		// unchanged.
		if(d[2] > 0) d[2] /= 1024.0;
		if(d[3] > 0) d[3] /= 1024.0;
		if(d[4] > 0) d[4] /= 1000.0;
		measures.add(new Double(d[2]));
		measures.add(new Double(d[3]));
		measures.add(new Double(d[4]));
		measures.add(new Double(d[5]));
		measures.add(new Double(d[6]));
		measures.add(new Double(d[7]));
		addNewMeasure(measures);
	}
	public void stopTest() {
		if(egPerf != null) {
			egPerf.stop();
			egPerf = null;
		}
	}
}
