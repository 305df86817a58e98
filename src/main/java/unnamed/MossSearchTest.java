/*
 * Reads ten search gatherer performance counters once per call and adds them as one measure list,
 * either locally through EgJNIUtil or remotely through perfmon once the target's NetBIOS name is
 * known. The first successful run probes two performance object names in turn and caches the one
 * that answered in object. Later runs query only that object. When no values come back, stopTest
 * discards the helper and the cached name, so the next run builds a new helper and probes again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MossSearchTest extends GenericTest {
	/**
	 * Name of the performance object that last returned values; null means the next run probes
	 * object1 first and object2 only after that, and it is reset to null whenever a run gets no
	 * values or no NetBIOS name.
	 */
	private String object = null;
	private static final String object1 = "Office Server Search Gatherer";
	private static final String object2 = "SharePoint Foundation Search Gatherer";
	/**
	 * The order of these names fixes the order of counterValues and of the measures: index 0 is
	 * the documents filtered rate and index 9 the heartbeats rate, ten in all to match
	 * setMeasureCount(10).
	 */
	private static final String counters[] = {"Documents Filtered Rate", "Filtering Threads", "Threads Accessing Network", "Active Queue Length", "Admin Clients", "Reason to back off", 
		"Threads In Plug-ins", "Delayed Documents", "Idle Threads", "Heartbeats Rate"};
	
	// Instance of EgJNIUtil for invoking JNI methods
	private EgJNIUtil egPerfUtil = null;

	public MossSearchTest(String[] args) {
		super(args);
		setMeasureCount(10);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {
			double[] counterValues = null;
			
			if(!meAgentless) {
				if(egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
	
				// A probe counts as successful only if it returns a non-null, non-empty array;
				// only then is that object name cached for later runs.
				if (object != null) {
					counterValues = egPerfUtil.getCounterValue(object, counters);
				} else {
					// check for object 1
					counterValues = egPerfUtil.getCounterValue(object1, counters);
					if(counterValues != null && counterValues.length > 0) {
						object = object1;
					} else {
						// check for object 2
						counterValues = egPerfUtil.getCounterValue(object2, counters);
						if(counterValues != null && counterValues.length > 0) {
							object = object2;
						}
					}
				}
			} else if(isPerfmon) {
				// checkNbt is expected to set nbtName for targetHost; without it the test stops
				// and the cached object choice is dropped.
				checkNbt();
				if(nbtName == null) {
					System.out.println("Failed to get NbtName for " + targetHost);
					object = null;
					stopTest();
					return;
				}

				// A new helper is made on the first run or after stopTest has cleared the old one,
				// so the host check runs once per helper.
				if(egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				if (object != null) {
					counterValues = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
				} else {
					// check for object 1
					counterValues = egPerfUtil.getCounterValue(object1, counters, targetHost, "perfmon");
					if(counterValues != null && counterValues.length > 0) {
						object = object1;
					} else {
						// check for object 2
						counterValues = egPerfUtil.getCounterValue(object2, counters, targetHost, "perfmon");
						if(counterValues != null && counterValues.length > 0) {
							object = object2;
						}
					}
				}
			}
			
			// Null here covers a failed query on either path and the case where neither local nor
			// perfmon mode applies; stopping drops the helper and the cached object.
			if (counterValues == null) {
				object = null;
				stopTest();
				return;
			}
			
			// Any negative reading is reported as -5 instead of its raw value; for example -1
			// becomes -5 and 3.2 stays 3.2.
			double documentsFilteredRate = counterValues[0] < 0 ? -5D : counterValues[0];
			double filteringThreads = counterValues[1] < 0 ? -5D : counterValues[1];
			double threadsAccessingNetwork = counterValues[2] < 0 ? -5D : counterValues[2];
			double activeQueueLength = counterValues[3] < 0 ? -5D : counterValues[3];
			double adminClients = counterValues[4] < 0 ? -5D : counterValues[4];
			double reasonToBackOff = counterValues[5] < 0 ? -5D : counterValues[5];
			double threadsInPlugins = counterValues[6] < 0 ? -5D : counterValues[6];
			double delayedDocuments = counterValues[7] < 0 ? -5D : counterValues[7];
			double idleThreads = counterValues[8] < 0 ? -5D : counterValues[8];
			double heartbeatsRate  = counterValues[9] < 0 ? -5D : counterValues[9];
			
			ArrayList measures = new ArrayList();
			
			measures.add(new Double(documentsFilteredRate));
			measures.add(new Double(filteringThreads));
			measures.add(new Double(threadsAccessingNetwork));
			measures.add(new Double(activeQueueLength));
			measures.add(new Double(adminClients));
			measures.add(new Double(reasonToBackOff));
			measures.add(new Double(threadsInPlugins));
			measures.add(new Double(delayedDocuments));
			measures.add(new Double(idleThreads));
			measures.add(new Double(heartbeatsRate));
			
			// The list must keep the counters array order, since position is what ties each value
			// to its measure.
			addNewMeasure(measures);
			
			System.out.println("MossSearchTest aList ======> : " + measures);
		} catch(Exception egEx) {
			System.out.println("Exception occured while MossSearchTest compute measures calling: " + egEx);
		}
		return;
	}
	
	/**
	 * Calls stop only when a helper exists but always nulls the field, so the next computeMeasures
	 * creates a fresh one.
	 */
	public void stopTest() {
		if(egPerfUtil != null) {
			egPerfUtil.stop();
		}

		// Nullify the instance of EgJNIUtil
		egPerfUtil = null;

		return;
	}
	
	public static void main(String args[]) {
		MossSearchTest mossTest = new MossSearchTest(args);
		Hashtable h = new Hashtable();
		mossTest.computeMeasures(h);
	}
}
