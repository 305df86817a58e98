package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Samples one row of ten search gatherer counters, reading whichever of two perfmon objects exists
 * on the host and remembering it.
 */
public class MossSearchTest extends GenericTest {
	private String object = null;
	private static final String object1 = "Office Server Search Gatherer";
	private static final String object2 = "SharePoint Foundation Search Gatherer";
	private static final String counters[] = {"Documents Filtered Rate", "Filtering Threads", "Threads Accessing Network", "Active Queue Length", "Admin Clients", "Reason to back off", 
		"Threads In Plug-ins", "Delayed Documents", "Idle Threads", "Heartbeats Rate"};
	
	// Instance of EgJNIUtil for invoking JNI methods
	private EgJNIUtil egPerfUtil = null;

	public MossSearchTest(String[] varArg) {
		super(varArg);
		setMeasureCount(10);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable arg0) {
		try {
			double[] dVals = null;
			
			if(!meAgentless) {
				if(egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
	
				// Once an object has answered, only that object is queried until stopTest clears
				// the choice.
				if (object != null) {
					dVals = egPerfUtil.getCounterValue(object, counters);
				} else {
					// check for object 1
					dVals = egPerfUtil.getCounterValue(object1, counters);
					// A null or empty result means the object is absent, so object2 is tried; if
					// both fail, object stays null and the next run probes both again.
					if(dVals != null && dVals.length > 0) {
						object = object1;
					} else {
						// check for object 2
						dVals = egPerfUtil.getCounterValue(object2, counters);
						if(dVals != null && dVals.length > 0) {
							object = object2;
						}
					}
				}
			} else if(isPerfmon) {
				checkNbt();
				if(nbtName == null) {
					System.out.println("Failed to get NbtName for " + targetHost);
					object = null;
					stopTest();
					return;
				}

				if(egPerfUtil == null) {
					// The availability probe runs only when a new EgJNIUtil is created, not on
					// every run.
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				if (object != null) {
					dVals = egPerfUtil.getCounterValue(object, counters, targetHost, "perfmon");
				} else {
					// check for object 1
					dVals = egPerfUtil.getCounterValue(object1, counters, targetHost, "perfmon");
					if(dVals != null && dVals.length > 0) {
						object = object1;
					} else {
						// check for object 2
						dVals = egPerfUtil.getCounterValue(object2, counters, targetHost, "perfmon");
						if(dVals != null && dVals.length > 0) {
							object = object2;
						}
					}
				}
			}
			
			// An empty but non-null array passes this check, so the indexing below throws and the
			// catch handler only prints the exception.
			if (dVals == null) {
				object = null;
				stopTest();
				return;
			}
			
			// Negative counter readings are reported as -5 instead of their raw value.
			double d0 = dVals[0] < 0 ? -5D : dVals[0];
			double d1 = dVals[1] < 0 ? -5D : dVals[1];
			double d2 = dVals[2] < 0 ? -5D : dVals[2];
			double d3 = dVals[3] < 0 ? -5D : dVals[3];
			double d4 = dVals[4] < 0 ? -5D : dVals[4];
			double d5 = dVals[5] < 0 ? -5D : dVals[5];
			double d6 = dVals[6] < 0 ? -5D : dVals[6];
			double d7 = dVals[7] < 0 ? -5D : dVals[7];
			double d8 = dVals[8] < 0 ? -5D : dVals[8];
			double d9  = dVals[9] < 0 ? -5D : dVals[9];
			
			// Order must match the counters array: measure n is counter n.
			ArrayList aList = new ArrayList();
			
			aList.add(new Double(d0));
			aList.add(new Double(d1));
			aList.add(new Double(d2));
			aList.add(new Double(d3));
			aList.add(new Double(d4));
			aList.add(new Double(d5));
			aList.add(new Double(d6));
			aList.add(new Double(d7));
			aList.add(new Double(d8));
			aList.add(new Double(d9));
			
			addNewMeasure(aList);
			
			System.out.println("MossSearchTest aList ======> : " + aList);
		} catch(Exception egEx) {
			System.out.println("Exception occured while MossSearchTest compute measures calling: " + egEx);
		}
		return;
	}
	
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
