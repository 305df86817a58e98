/*
 * Reads four counters for each instance of the Windows "DFS Replication Connections" performance
 * object and reports one measure row per instance. The counters come from the local agent, or in
 * agentless Perfmon mode from a remote host found by its NetBIOS name. Three cumulative counters
 * become per-interval deltas by comparison with the previous reading held in static tables, and
 * bandwidth savings is passed through unchanged. computeMeasures creates the EgJNIUtil helper on
 * demand, and stopTest releases it, so the next run creates a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class DFSRepConnTest extends GenericTest {

	private static final String object = "DFS Replication Connections";
	private static final String[] counters = {
		"Bandwidth Savings Using DFS Replication",			//1
		"RDC Bytes Received", 								//2
		"Total Bytes Received",								//3
		"Total Files Received"								//4
	};

	/**
	 * Bytes per megabyte (1,048,576), used only for the two byte deltas.
	 */
	private static double convertMB = 1024*1024;

	/**
	 * Static, so previous readings are shared by every instance of this test in the JVM and kept
	 * between runs, keyed by target host and trimmed instance name.
	 */
	private static Hashtable prevtotFileRecHash = new Hashtable();
	private static Hashtable prevtotByteRecHash = new Hashtable();
	private static Hashtable prevRDCByteRecHash = new Hashtable();
	
	private EgJNIUtil egutil = null;

	public DFSRepConnTest(String[] args) {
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
		double tmpTotFileRec = -5;
		double tmpTotByteRec = -5;
		double tmpRDCByteRec = -5;
		double bandSaving = -5;
		if (object == null) {
			System.out.println("[DFSRepConnTest] object is null so return");
			return;
		}

		double[][] counterValues = null;
		String[] instances = null;
		// Agent mode reads the local counters. Agentless mode reads only when isPerfmon is set;
		// otherwise counterValues stays null and the check below reports the error.
		if (!meAgentless) {
			// For Agent based
			if (egutil == null) {
				egutil = new EgJNIUtil(); 
			}

			instances = egutil.discoverInstances(object); //get instances
			if (instances == null) {
				System.out.println("[DFSRepConnTest] instance values are null");
				stopTest();
				return;
			}

			counterValues = egutil.getCounterValue(object, instances, counters);
		} else {
			if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "[DFSRepConnTest] Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}

				if (egutil == null) {
					// isHostAvailable is static, so this call runs while egutil is still null.
					egutil.isHostAvailable(nbtName);
					egutil = new EgJNIUtil();
				}

				instances = egutil.discoverPdhInstancesWithTotal(object, nbtName);
				if (instances == null) {
					System.out.println("[DFSRepConnTest] Perfmon InstanceValues are null");
					stopTest();
					return;
				}

				counterValues = egutil.getCounterValue(object, instances, counters, nbtName, "perfmon");
			}
		}

		// A null or empty result sets an error message, releases the helper and produces no
		// measures for this run. This includes agentless mode without Perfmon.
		if (counterValues == null || counterValues.length == 0) {
			setErrorMessage("No counter values are available in [DFSRepConnTest] for " + targetHost);
			stopTest();
			return;
		}

		double tmpFil = 0;
		double tmpByteRec = 0;
		double tmpRDCByte = 0;
		double bytesTaken = 0;
		double totByteRecFinal = 0;
		double rdcByteRecFinal = 0;
		double val = 0;

		// Row i of counterValues belongs to instances[i], with columns in the order of counters.
		// Blank names and "_total" are skipped, so only individual connections get measures.
		for(int i=0; i < instances.length; i++) {
			String instName = instances[i];
			instName = instName.trim();

			if (instName == null || instName.length() == 0) {
				continue;
			}
			if (instName.equalsIgnoreCase("_total")) {
				continue;
			}
			// Prefixing the target host keeps the baselines of different monitored hosts apart in
			// the shared static tables.
			String hashKey = targetHost + "_" + instName;

			bandSaving = counterValues[i][0];
			tmpRDCByte = counterValues[i][1];
			tmpByteRec = counterValues[i][2];
			tmpFil = counterValues[i][3];

			// first run: only remember the counter values, no deltas yet
			if (timeSinceLastTest < 0) {
				prevRDCByteRecHash.put(hashKey, new Double(tmpRDCByte));
				prevtotByteRecHash.put(hashKey, new Double(tmpByteRec));
				prevtotFileRecHash.put(hashKey, new Double(tmpFil));
				bytesTaken = -5;
				rdcByteRecFinal = -5;
				totByteRecFinal = -5;
			} 
			else {
				// for RDC byte received
				if(!prevRDCByteRecHash.containsKey(hashKey)){
					// A connection first seen after the first run only stores its baseline and
					// reports -5 for this interval.
					prevRDCByteRecHash.put(hashKey, new Double(tmpRDCByte));
					rdcByteRecFinal = -5;
				}
				else {
					val = ((Double)prevRDCByteRecHash.get(hashKey)).doubleValue();
					// counter went backwards (reset), so no delta for this interval
					if (val > tmpRDCByte) {
						prevRDCByteRecHash.put(hashKey, new Double(tmpRDCByte));
						rdcByteRecFinal = -5;
					} 
					else {
						// Example: a previous reading of 3,145,728 and a current one of 5,242,880
						// give 2,097,152 bytes, which becomes 2.0 MB below. The current reading
						// becomes the new baseline in every branch.
						rdcByteRecFinal = tmpRDCByte - val;
						prevRDCByteRecHash.put(hashKey, new Double(tmpRDCByte));
					}
				}

				// for Total bytes received
				if(!prevtotByteRecHash.containsKey(hashKey)){
					prevtotByteRecHash.put(hashKey, new Double(tmpByteRec));
					totByteRecFinal = -5;
				}
				else {
					val = ((Double)prevtotByteRecHash.get(hashKey)).doubleValue();
					if (val > tmpByteRec) {
						prevtotByteRecHash.put(hashKey, new Double(tmpByteRec));
						totByteRecFinal = -5;
					} 
					else {
						totByteRecFinal = tmpByteRec - val;
						prevtotByteRecHash.put(hashKey, new Double(tmpByteRec));
					}
				}

				//for Total file Received
				if(!prevtotFileRecHash.containsKey(hashKey)){
					prevtotFileRecHash.put(hashKey, new Double(tmpFil));
					bytesTaken = -5;
				}
				else {
					val = ((Double)prevtotFileRecHash.get(hashKey)).doubleValue();
					if (val > tmpFil) {
						prevtotFileRecHash.put(hashKey, new Double(tmpFil));
						bytesTaken = -5;
					} 
					else {
						// bytesTaken holds the Total Files Received delta, a file count, so it is
						// not converted to MB.
						bytesTaken = tmpFil - val;
						prevtotFileRecHash.put(hashKey, new Double(tmpFil));
					}
				}

			} // end of else loop

			ArrayList ai = new ArrayList();
			// A -5 is not divided here, so it is reported as -5.
			rdcByteRecFinal = rdcByteRecFinal == -5 ? -5 : rdcByteRecFinal / convertMB;
			totByteRecFinal = totByteRecFinal == -5 ? -5 : totByteRecFinal / convertMB;

			// Output order is files received, total MB received, RDC MB received and then
			// bandwidth savings, which is not the order of counters.
			ai.add(new Double(bytesTaken));
			ai.add(new Double(totByteRecFinal));
			ai.add(new Double(rdcByteRecFinal));
			ai.add(new Double(bandSaving));

			addNewMeasure(instName, ai);

		} //end of for

	} //end of method computeMeasures

	/**
	 * Main method for testing
	 */
	public static void main(String[] args) throws Exception {
		DFSRepConnTest d = new DFSRepConnTest(args);
		Hashtable measures = new Hashtable();
		// Runs a single computeMeasures pass; the measures table passed in is not read by that
		// method.
		d.computeMeasures(measures);
	}
}
