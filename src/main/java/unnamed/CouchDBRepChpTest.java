package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Monitors CouchDB replication check points metrics.
 * This test collects replication checkpoint data for a CouchDB instance,
 * compares the latest replication status with the previous snapshot,
 * and reports differences as measures for analysis and alerting.
 */
public class CouchDBRepChpTest extends CouchDBBase {

	// List to store the previous set of replication check point metrics
	ArrayList prevList = new ArrayList();

	public CouchDBRepChpTest(String args[]) {
		super(args);
	}

	/**
	 * Main method to compute measures from CouchDB replication checkpoints. 
	 * It fetches current CouchDB metrics, extracts replication check point 
	 * data, compares with previous data, and adds measures representing
	 * the difference between previous and current states.
	 *
	 * @param metrics A Hashtable containing metrics passed by the tool (not used directly here).
	 * @param isDebugRun If true, measures are not added, used for debugging and local test runs.
	 */
	public void debugComputeMeasures(Hashtable metrics, boolean isDebugRun) {
		String mName = "[debugComputeMeasures] ";

		try {
			// Collect CouchDB metrics from the server
			collectCouchDbMetrics();

			Hashtable headerHash = new Hashtable();
			Hashtable statusHash = new Hashtable();
			Hashtable metricHash = getData(reportingName+":"+ targetHost +":"+ portNo);

			ArrayList rp_ChkPoint_List = new ArrayList();
			ArrayList currList = new ArrayList();

			// Handle case when no data is returned
			if (metricHash == null) {
				ArrayList mes1 = new ArrayList();
				for (int i = 0; i < measureCount; i++) {
					mes1.add(new Double(-1));
				}
				addNewMeasure(mes1);

				putErrorMessageToLogfile(mName + " Data from getData() is null");
				return;
			}

			if (metricHash != null && metricHash.size() > 0) {
				// Attempt to get Status_Metrics from metricHash
				if (metricHash.containsKey("Status_Metrics")) {
					statusHash = (Hashtable) metricHash.get("Status_Metrics");
					if (statusHash != null && statusHash.size() > 0) {
						if (statusHash.containsKey("DB_Replicator_Metrics")) {
							rp_ChkPoint_List = (ArrayList) statusHash.get("DB_Replicator_Metrics");
						}
					}
				}

				// Extract the first two replication checkpoint values
				if (rp_ChkPoint_List != null && rp_ChkPoint_List.size() > 0) {
					double d0 = ((Double) rp_ChkPoint_List.get(0)).doubleValue();
					double d1 = ((Double) rp_ChkPoint_List.get(1)).doubleValue();

					currList.add(new Double(d0));
					currList.add(new Double(d1));
				}
			}

			// Print current and previous values for debugging
			printOut(" currList :" + currList);
			printOut(" prevList :" + prevList);

			// Ensure both current and previous lists have valid data
			if (currList != null && currList.size() > 0) {
				if (prevList != null && prevList.size() > 0) {
					// Extract previous checkpoint values
					double pd0 = ((Double) prevList.get(0)).doubleValue();
					double pd1 = ((Double) prevList.get(1)).doubleValue();

					// Extract current checkpoint values
					double cd0 = ((Double) currList.get(0)).doubleValue();
					double cd1 = ((Double) currList.get(1)).doubleValue();

					// Calculate differences
					double f1 = getDiff(cd0, pd0);
					double f2 = getDiff(cd1, pd1);

					// Sum of all differences
					double total = 0;
					// Only positive differences add to the total. f1 = 3 and f2 = 0 give 3.
					if (f1 > 0) {
						total = (total + f1);
					}
					if (f2 > 0) {
						total = (total + f2);
					}

					// Prepare list of measures to add
					ArrayList RepChpList = new ArrayList();
					RepChpList.add(new Double(f1));
					RepChpList.add(new Double(f2));
					RepChpList.add(new Double(total));

					if (!isDebugRun) {
						addNewMeasure(RepChpList);
					}

					printOut(mName + " measurelist " + RepChpList);
				} else {
					// No previous data available - add default measures as negative value (-5)
					ArrayList mes1 = new ArrayList();
					for (int i = 0; i < measureCount; i++) {
						mes1.add(new Double(-5));
					}

					addNewMeasure(mes1);
				}
			}

			// Save current data as previous for next iteration
			prevList = (ArrayList) currList.clone();
		} catch (Exception ex) {
			ex.printStackTrace();
			putErrorMessageToLogfile(mName+" Exception while uploading "+
                                 "targetHost:"+reportingName+":"+targetHost+":"+portNo +
                                     ex.toString());
		}
	}

	@Override
	public void computeMeasures(Hashtable metrics) {
		debugComputeMeasures(metrics, false);
	}

	public static void main(String args[]) {
		CouchDBRepChpTest tst = new CouchDBRepChpTest(args);
		int i = 0;
		while (true) {
			i++;
			try {
				Thread.sleep(3 * 1000);
			} catch (Exception e) {}

			tst.debugComputeMeasures(new Hashtable(), true);
		}
	}
}
