/*
 * Reads one counter for every instance of a per-server performance object and reports one measure
 * row per instance, named by the trimmed instance with _total shown as Summary. Instances are
 * discovered again on each run, from the local host or, in agentless perfmon mode, from the target
 * host. An empty instance list or missing values stops the reader and ends the run. Otherwise the
 * reader is built once and kept until stopTest.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013RpcSerTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;

	private static final String object = "RPC/HTTP Proxy Per Server";
	private static final String[] counters = {
		"Current Number of Backend Connections" };

	public Exc2013RpcSerTest(String[] tokenizer) {
		super(tokenizer);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable perfData) {

		try {

			double[][] perfInfo = (double[][])null;
			String[] instances = null;
			if (!meAgentless) {
				// NonAgentless Server
				if (egPerfUtil == null) { egPerfUtil = new EgJNIUtil(); }
				instances = EgJNIUtil.discoverInstances(object);
				if (instances == null || instances.length == 0) {
					stopTest();
					return;
				}
				perfInfo = egPerfUtil.getCounterValue(object, instances, counters);
			} else {
				if (isPerfmon) { // Perfmon
					checkNbt();
					if (nbtName == null || nbtName.length() == 0) {
						System.out.println("[Exc2013RpcSerTest] Failed to get NbtName for : " + targetHost);
						stopTest();
						return;
					}
					if (egPerfUtil == null) { 
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil(); 
					}
					instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);
					if (instances == null || instances.length == 0) {
						stopTest();
						return;
					}
					perfInfo = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
				}
			}				

			if (perfInfo == null) {
				stopTest();
				return;
			}

			String instance = "";
			// perfInfo rows line up with instances by index, so a skipped blank name also skips
			// its row.
			for (int i=0; i<instances.length; i++) {
				instance = instances[i];
				if (instance == null || instance.length() == 0 || instance.trim().equals("")) {
					continue;
				}
				instance = instance.trim();
				// e.g. " _Total " trims to "_Total" and is reported as Summary.
				if (instance.equalsIgnoreCase("_total")) {
					instance = "Summary";
				}
				ArrayList row = new ArrayList();
				Double val = null;
				// numOutputFields from the base class bounds the columns read. If it exceeds the
				// values per instance the access throws, and the catch ends the run.
				for (int j=0; j<numOutputFields; j++) {
					val = perfInfo[i][j] < 0 ? -5 : perfInfo[i][j];
					row.add(val);
				}
				addNewMeasure(instance, row);
			}			

		} catch (Exception ex) {

			System.out.println("Exception occured while [Exc2013RpcSerTest] compute measures calling : " + ex.getMessage());
			ex.printStackTrace(System.err);
			return;

		}

	}

	public void stopTest() {
		if (egPerfUtil != null) { egPerfUtil.stop(); }
		egPerfUtil = null;
	}

}
