/*
 * Reads four search-index counters for every instance of the index performance object and adds one
 * measure row per instance. Each row is named after the trimmed instance, with _total mapped to
 * Summary, and negative readings become -5. Instances come from local discovery or, in agentless
 * perfmon mode, from the target host. An empty list, a missing host name or missing values calls
 * stopTest and ends the run; otherwise the reader stays in place between runs.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013SrchIndTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;

	private static final String object = "MSExchange Search Indexes";
	private static final String[] counters = {
		"Crawler: Mailboxes Remaining",
		"Items Processed/sec",
		"Notifications: Age of Last Notification Processed",
		"Retry: Retriable Items" };

	public Exc2013SrchIndTest(String[] tokenizer) {
		super(tokenizer);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable perfData) {

		try {

			double [][] perfInfo = (double [][])null;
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
						System.out.println("[Exc2013SrchIndTest] Failed to get NbtName for : " + targetHost);
						stopTest();
						return;
					}
					if (egPerfUtil == null) { 
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil(); 
					}
					// Discovery is redone on each run, so instances that appear later get rows
					// without restarting the test.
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
			// Index i picks both the name and perfInfo[i], so a blank name skips that row.
			for (int i=0; i<instances.length; i++) {
				instance = instances[i];
				if (instance == null || instance.length() == 0 || instance.trim().equals("")) {
					continue;
				}
				instance = instance.trim();
				if (instance.equalsIgnoreCase("_total")) {
					instance = "Summary";
				}
				ArrayList row = new ArrayList();
				Double val = null;
				// numOutputFields from the base class bounds the columns. Reading beyond what
				// perfInfo holds throws, and the catch ends the run.
				for (int j=0; j<numOutputFields; j++) {
					val = perfInfo[i][j] < 0 ? -5 : perfInfo[i][j];
					row.add(val);
				}
				addNewMeasure(instance, row);
			}			

		} catch (Exception ex) {

			System.out.println("Exception occured while [Exc2013SrchIndTest] compute measures calling : " + ex.getMessage());
			ex.printStackTrace(System.err);
			return;

		}

	}

	public void stopTest() {
		if (egPerfUtil != null) { egPerfUtil.stop(); }
		egPerfUtil = null;
	}

}
