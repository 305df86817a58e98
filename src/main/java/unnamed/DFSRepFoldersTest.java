/*
 * Reads ten counters for each instance of the "DFS Replicated Folders" performance object, either
 * locally through the agent or remotely over Perfmon by NetBIOS name. It adds one ten-value
 * measure row per folder. Six cumulative cleaned-up and generated counters become per-interval
 * deltas against baselines in six static tables. The three space-in-use counters are scaled from
 * bytes to megabytes, and bandwidth savings is passed through. The EgJNIUtil helper is created on
 * demand in computeMeasures and released by stopTest on every failure path.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class DFSRepFoldersTest extends GenericTest {

	private static final String object = "DFS Replicated Folders";
	private static final String[] counters = {
		"Bandwidth Savings Using DFS Replication",			//1
		"Conflict Files Cleaned Up", 						//2
		"Conflict Files Generated",							//3
		"Conflict Space In Use",							//4
		"Deleted Files Cleaned up",							//5
		"Deleted Files Generated",							//6
		"Deleted Space In Use",								//7
		"Staging Files Cleaned up",							//8
		"Staging Files Generated",							//9
		"Staging Space In Use"								//10
	};

	/**
	 * 1,048,576 bytes per megabyte, applied only to the three space-in-use values.
	 */
	private static double convertMB = 1024*1024;

	/**
	 * Static baselines are keyed by target host and trimmed instance name and persist across runs.
	 */
	private static Hashtable prevConFileClnHash = new Hashtable();
	private static Hashtable prevConFileGenHash = new Hashtable();
	private static Hashtable prevDelFileClnHash = new Hashtable();
	private static Hashtable prevDelFileGenHash = new Hashtable();
	private static Hashtable prevStgFileClnHash = new Hashtable();
	private static Hashtable prevStgFileGenHash = new Hashtable();

	private EgJNIUtil egutil = null;

	public DFSRepFoldersTest(String[] args) {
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
		double delFileClnFinal = -5;
		double n_totalFile = -5;
		double n_totalByte = -5;
		double n_repMbyte = -5;
		double delFileGenFinal = -5;
		double n_rdcdbyte = -5;

		double bandSaving = -5;
		double conFileClnFinal = -5;
		double conFileGenFinal = -5;
		double conSpaceFinal = -5;
		double delSpaceFinal = -5;		
		double stgFileClnFinal = -5;
		double stgFileGenFinal = -5;
		double stgSpaceFinal = -5;

		if (object == null) {
			System.out.println("[DFSRepFoldersTest] object is null so return");
			return;
		}

		double[][] counterValues = null;
		String[] instances = null;
		// Agent mode reads the local counters. In agentless mode nothing is read unless isPerfmon
		// is set, which leaves counterValues null for the check below.
		if (!meAgentless) {
			// For Agent based
			if (egutil == null) {
				egutil = new EgJNIUtil(); //egurkha Perfmon library
			}

			instances = egutil.discoverInstances(object); //get instances
			if (instances == null) {
				System.out.println("[DFSRepFoldersTest] instance values are null");
				stopTest();
				return;
			}

			counterValues = egutil.getCounterValue(object, instances, counters);
		} else {
			if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "[DFSRepFoldersTest] Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}

				if (egutil == null) {
					egutil.isHostAvailable(nbtName);
					egutil = new EgJNIUtil();
				}

				// Any "_total" instance returned here is skipped in the loop below, as are blank
				// names.
				instances = egutil.discoverPdhInstancesWithTotal(object, nbtName);
				if (instances == null) {
					System.out.println("[DFSRepFoldersTest] Perfmon InstanceValues are null");
					stopTest();
					return;
				}

				counterValues = egutil.getCounterValue(object, instances, counters, nbtName, "perfmon");
			}
		}

		// A null or empty result sets an error message, releases the helper and adds no measures
		// for this run.
		if (counterValues == null || counterValues.length == 0) {
			setErrorMessage("No counter values are available in [DFSRepFoldersTest] for " + targetHost);
			stopTest();
			return;
		}

		double tmpConFileCl = 0;
		double tmpConFileGe = 0;
		double tmpDelFileCl = 0;
		double tmpDelFileGe = 0;

		double tmpStgFileCl = 0;
		double tmpStgFileGe = 0;

		double conFileClean = 0;
		double conFileGene = 0;
		double delFileClean = 0;
		double delFileGene = 0;

		double val = 0;
		double conSpace = 0;
		double delSpace = 0;
		double stgSpace = 0;

		double tmpStgFileCl1 = 0;
		double tmpStgFileGe1 = 0;

		// Row i of counterValues matches instances[i], with columns in the order of counters.
		// Indexes 3, 6 and 9 are the space counters; the others are counts or the savings value.
		for(int i=0; i < instances.length; i++) {
			String instName = instances[i];
			instName = instName.trim();

			if (instName == null || instName.length() == 0) {
				continue;
			}
			if (instName.equalsIgnoreCase("_total")) {
				continue;
			}
			// The host prefix keeps baselines of different targets separate inside the shared
			// static tables.
			String hashKey = targetHost + "_" + instName;

			bandSaving = counterValues[i][0];
			tmpConFileCl = counterValues[i][1];
			tmpConFileGe = counterValues[i][2];
			conSpace = counterValues[i][3];
			tmpDelFileCl = counterValues[i][4];
			tmpDelFileGe = counterValues[i][5];
			delSpace = counterValues[i][6];
			tmpStgFileCl = counterValues[i][7];
			tmpStgFileGe = counterValues[i][8];
			stgSpace = counterValues[i][9];

			// first run: only remember the counter values, no deltas yet
			if (timeSinceLastTest < 0) {
				prevConFileClnHash.put(hashKey, new Double(tmpConFileCl));
				prevConFileGenHash.put(hashKey, new Double(tmpConFileGe));
				prevDelFileClnHash.put(hashKey, new Double(tmpDelFileCl));
				prevDelFileGenHash.put(hashKey, new Double(tmpDelFileGe));
				prevStgFileClnHash.put(hashKey, new Double(tmpStgFileCl));
				prevStgFileGenHash.put(hashKey, new Double(tmpStgFileGe));
				// On the first run the six deltas are reported as 0. On later runs, a missing
				// baseline or a counter that went backwards reports -5 instead.
				conFileClean = 0;
				conFileGene = 0;
				delFileClean = 0;
				delFileGene = 0;
				tmpStgFileCl1 = 0;
				tmpStgFileGe1 = 0;
			} 
			else {
				// for tmpConFileCl
				if(!prevConFileClnHash.containsKey(hashKey)){
					// A folder first seen after the first run stores its baseline and reports -5
					// for this counter until the next interval.
					prevConFileClnHash.put(hashKey, new Double(tmpConFileCl));
					conFileClean = -5;
				}
				else {
					val = ((Double)prevConFileClnHash.get(hashKey)).doubleValue();
					// counter went backwards (reset), so no delta for this interval
					if (val > tmpConFileCl) {
						prevConFileClnHash.put(hashKey, new Double(tmpConFileCl));
						conFileClean = -5;
					} 
					else {
						// Example: a baseline of 12 and a current reading of 15 give conFileClean
						// 3. The current reading then replaces the baseline.
						conFileClean = tmpConFileCl - val;
						prevConFileClnHash.put(hashKey, new Double(tmpConFileCl));
					}
				}

				// for tmpConFileGe
				if(!prevConFileGenHash.containsKey(hashKey)){
					prevConFileGenHash.put(hashKey, new Double(tmpConFileGe));
					conFileGene = -5;
				}
				else {
					val = ((Double)prevConFileGenHash.get(hashKey)).doubleValue();
					if (val > tmpConFileGe) {
						prevConFileGenHash.put(hashKey, new Double(tmpConFileGe));
						conFileGene = -5;
					} 
					else {
						conFileGene = tmpConFileGe - val;
						prevConFileGenHash.put(hashKey, new Double(tmpConFileGe));
					}
				}

				// for tmpDelFileCl
				if(!prevDelFileClnHash.containsKey(hashKey)){
					prevDelFileClnHash.put(hashKey, new Double(tmpDelFileCl));
					delFileClean = -5;
				}
				else {
					val = ((Double)prevDelFileClnHash.get(hashKey)).doubleValue();
					if (val > tmpDelFileCl) {
						prevDelFileClnHash.put(hashKey, new Double(tmpDelFileCl));
						delFileClean = -5;
					} 
					else {
						delFileClean = tmpDelFileCl - val;
						prevDelFileClnHash.put(hashKey, new Double(tmpDelFileCl));
					}
				}

				// for tmpDelFileGe
				if(!prevDelFileGenHash.containsKey(hashKey)){
					prevDelFileGenHash.put(hashKey, new Double(tmpDelFileGe));
					delFileGene = -5;
				}
				else {
					val = ((Double)prevDelFileGenHash.get(hashKey)).doubleValue();
					if (val > tmpDelFileGe) {
						prevDelFileGenHash.put(hashKey, new Double(tmpDelFileGe));
						delFileGene = -5;
					} 
					else {
						delFileGene = tmpDelFileGe - val;
						prevDelFileGenHash.put(hashKey, new Double(tmpDelFileGe));
					}
				}

				// for tmpStgFileCl
				if(!prevStgFileClnHash.containsKey(hashKey)){
					prevStgFileClnHash.put(hashKey, new Double(tmpStgFileCl));
					// tmpStgFileCl1 and tmpStgFileGe1 carry the staging deltas, while tmpStgFileCl
					// and tmpStgFileGe keep the raw readings they are derived from.
					tmpStgFileCl1 = -5;
				}
				else {
					val = ((Double)prevStgFileClnHash.get(hashKey)).doubleValue();
					if (val > tmpStgFileCl) {
						prevStgFileClnHash.put(hashKey, new Double(tmpStgFileCl));
						tmpStgFileCl1 = -5;
					} 
					else {
						tmpStgFileCl1 = tmpStgFileCl - val;
						prevStgFileClnHash.put(hashKey, new Double(tmpStgFileCl));
					}
				}

				// for tmpStgFileGe
				if(!prevStgFileGenHash.containsKey(hashKey)){
					prevStgFileGenHash.put(hashKey, new Double(tmpStgFileGe));
					tmpStgFileGe1 = -5;
				}
				else {
					val = ((Double)prevStgFileGenHash.get(hashKey)).doubleValue();
					if (val > tmpStgFileGe) {
						prevStgFileGenHash.put(hashKey, new Double(tmpStgFileGe));
						tmpStgFileGe1 = -5;
					} 
					else {
						tmpStgFileGe1 = tmpStgFileGe - val;
						prevStgFileGenHash.put(hashKey, new Double(tmpStgFileGe));
					}
				}
 
     } // end of else loop

      ArrayList ai = new ArrayList();
      // Space values are point-in-time readings, not deltas, so they are only scaled. For example,
      // 52,428,800 bytes becomes 50.0 MB.
      conSpaceFinal = conSpace / convertMB;
      delSpaceFinal = delSpace / convertMB;
      stgSpaceFinal = stgSpace / convertMB;

      // Output order is bandwidth savings, then the six deltas (conflict, deleted and staging,
      // with cleaned-up before generated), then the three space values in MB.
      ai.add(new Double(bandSaving));
      ai.add(new Double(conFileClean));
      ai.add(new Double(conFileGene));
      ai.add(new Double(delFileClean));
      ai.add(new Double(delFileGene));
      ai.add(new Double(tmpStgFileCl1));
      ai.add(new Double(tmpStgFileGe1));
      ai.add(new Double(conSpaceFinal));
      ai.add(new Double(delSpaceFinal));
      ai.add(new Double(stgSpaceFinal));

      // Called once for each instance that is not blank and not "_total", including on the first
      // run.
      addNewMeasure(instName, ai);

  } //end of for
  } //end of method computeMeasures
  /**
		 * Main method for testing
		 */
  public static void main(String[] args) throws Exception {
  	DFSRepFoldersTest d = new DFSRepFoldersTest(args);
  	Hashtable measures = new Hashtable();
  	// Runs one computeMeasures pass; the measures table is not read by that method.
  	d.computeMeasures(measures);
  }
}
