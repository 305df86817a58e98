/*
 * Reads two counters for each instance of the "DFS Replication Service Volumes" performance
 * object, locally or through remote Perfmon, and reports how much each grew since the previous
 * run. Baselines live in two static tables keyed by host and instance, so they are shared by every
 * object of this class and survive between runs. A missing baseline or a counter that went
 * backwards yields -5 for that interval. stopTest releases the EgJNIUtil helper that
 * computeMeasures creates on demand.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class DFSRepSrvVolTest extends GenericTest {

	private static final String object = "DFS Replication Service Volumes";
	private static final String[] counters = {
		"Database Commits", 								//1
		"Databsae Lookups"								//2
	};

	/**
	 * Static baselines keyed by target host and trimmed instance name, kept between runs.
	 */
	private static Hashtable prevDataCommitHash = new Hashtable();
	private static Hashtable prevDataLookupHash = new Hashtable();

	private EgJNIUtil egutil = null;

	public DFSRepSrvVolTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	@Override
	public void stopTest() {
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}

	@Override
	public void computeMeasures(Hashtable measures) {
		double tmpDataCom = -5;
		double tmpDataLook = -5;

		if (object == null) {
			System.out.println(" [DFSRepSrvVolTest] object is null so return");
			return;
		}

		double[][] counterValues = null;
		String[] instances = null;
		// Agent mode reads the local counters. Agentless mode reads only when isPerfmon is set;
		// otherwise counterValues stays null and is reported below.
		if (!meAgentless) {
			// For Agent based
			if (egutil == null) {
				egutil = new EgJNIUtil(); //egurkha Perfmon library
			}

			instances = egutil.discoverInstances(object); //get instances
			if (instances == null) {
				System.out.println(" [DFSRepSrvVolTest] instance values are null");
				stopTest();
				return;
			}

			counterValues = egutil.getCounterValue(object, instances, counters);
		} else {
			if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "[DFSRepSrvVolTest]  Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}

				if (egutil == null) {
					egutil.isHostAvailable(nbtName);
					egutil = new EgJNIUtil();
				}

				instances = egutil.discoverPdhInstancesWithTotal(object, nbtName);
				if (instances == null) {
					System.out.println("[DFSRepSrvVolTest] Perfmon InstanceValues are null");
					stopTest();
					return;
				}

				counterValues = egutil.getCounterValue(object, instances, counters, nbtName, "perfmon");
			}
		}

		// With no counter values, an error message is set, the helper is released and no measures
		// are added.
		if (counterValues == null || counterValues.length == 0) {
			setErrorMessage("No counter values are available in [DFSRepSrvVolTest] for " + targetHost);
			stopTest();
			return;
		}

		double tmpdatCom = 0;
		double dataLookUp = 0;
		double datCom = 0;
		double tmpdatLook = 0;
		double val = 0;

		for(int i=0; i < instances.length; i++) {
			String instName = instances[i];
			instName = instName.trim();

			if (instName == null || instName.length() == 0) {
				continue;
			}
			if (instName.equalsIgnoreCase("_total")) {
				continue;
			}
			// The host prefix keeps baselines of different targets apart in the shared static
			// tables.
			String hashKey = targetHost + "_" + instName;

			// Column 0 is the commit counter and column 1 the lookup counter, following the order
			// of counters.
			tmpdatCom = counterValues[i][0];
			tmpdatLook = counterValues[i][1];

			// first run: only remember the counter values, no deltas yet
			if (timeSinceLastTest < 0) {
				prevDataCommitHash.put(hashKey, new Double(tmpdatCom));
				prevDataLookupHash.put(hashKey, new Double(tmpdatLook));
				datCom = -5;
				dataLookUp = -5;
			} else {
				// for Data Commit
				if(!prevDataCommitHash.containsKey(hashKey)){
					prevDataCommitHash.put(hashKey, new Double(tmpdatCom));
					datCom = -5;
				}
				else {
					val = ((Double)prevDataCommitHash.get(hashKey)).doubleValue();
					// counter went backwards (reset), so no delta for this interval
					if (val > tmpdatCom) {
						prevDataCommitHash.put(hashKey, new Double(tmpdatCom));
						datCom = -5;
					} 
					else {
						// Example: a baseline of 1,000 commits and a current reading of 1,250 give
						// datCom 250, and 1,250 becomes the new baseline.
						datCom = tmpdatCom - val;
						prevDataCommitHash.put(hashKey, new Double(tmpdatCom));
					}
				}

				// for Data Lookup
				if(!prevDataLookupHash.containsKey(hashKey)){
					prevDataLookupHash.put(hashKey, new Double(tmpdatLook));
					dataLookUp = -5;
				}
				else {
					val = ((Double)prevDataLookupHash.get(hashKey)).doubleValue();
					if (val > tmpdatLook) {
						prevDataLookupHash.put(hashKey, new Double(tmpdatLook));
						dataLookUp = -5;
					} 
					else {
						dataLookUp = tmpdatLook - val;
						prevDataLookupHash.put(hashKey, new Double(tmpdatLook));
					}
				}

			} // end of else loop

			ArrayList ai = new ArrayList();
			// Lookups are added before commits, the reverse of the order of counters.
			ai.add(new Double(dataLookUp));
			ai.add(new Double(datCom));
			addNewMeasure(instName, ai);

		} //end of for
	} //end of method computeMeasures

	/**
	 * Main method for testing
	 */
	public static void main(String[] args) throws Exception {
		DFSRepSrvVolTest d = new DFSRepSrvVolTest(args);
		Hashtable measures = new Hashtable();
		// Runs a single computeMeasures pass; the measures table is not read by that method.
		d.computeMeasures(measures);
	}
}
