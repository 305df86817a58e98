/*
 * Reports a numeric state for each live cluster resource listed under ClusterResource for this
 * reporting name. computeMeasures refreshes the cluster data, splits each entry on the full ~!~
 * sequence, maps the state word to a number, and adds it as the single measure for the resource
 * name. It also stores the resource type, outcome and outcome reason in ddHash, which
 * FCCluCoreResTest_DD reads when building detail lines. freeTest replaces that table with an empty
 * one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCCluCoreResTest extends FailOverClusterBase {

	/**
	 * Keys are resource names, and a repeated name overwrites the earlier entry. Entries persist
	 * across runs until freeTest.
	 */
	public Hashtable ddHash = new Hashtable();

	public static void main(String[] args) {
		FCCluCoreResTest obj = new FCCluCoreResTest(args);
		Hashtable runTimeParams = new Hashtable();
		obj.computeMeasures(runTimeParams);
	}

	public FCCluCoreResTest(String args[]) {
		super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable runTimeParams) {
		collectMetrics();
		ArrayList clusterResource = getClusterVauleForKey("ClusterResource",
				reportingName);
		if (clusterResource == null || clusterResource.size() == 0) {
			return;
		}
		ArrayList measures;
		int clusResource = clusterResource.size();
		for (int i = 0; i < clusResource; i++) {
			String clusRes = (String) clusterResource.get(i);

			String dataDisk = null;
			String name = null;

			if (clusRes != null && clusRes.length() != 0) {

				clusRes = clusRes.trim();
				// The -1 limit keeps trailing empty fields, so an entry whose last fields are
				// blank still counts them. An entry with fewer than seven fields is skipped.
				String[] st = clusRes.split("~!~", -1);

				if (st.length >= 7) {
					name = st[0];
					String sstate = st[1];
					// third field is not used
					String resourceType = st[3];
					String outcome = st[4];
					String outcomeReason = st[5];
					String isAlive = st[6];

					// Only resources whose seventh field is True, ignoring case, are measured and
					// recorded.
					if (isAlive != null && isAlive.equalsIgnoreCase("True")) {

						// A state matching none of the names reports -5.
						int state = -5;
						if (sstate != null && sstate.equalsIgnoreCase("Online")) {
							state = 100;
						} else if (sstate != null && sstate.equalsIgnoreCase("Offline")) {
							state = 80;
						} else if (sstate != null && sstate.equalsIgnoreCase("Failed")) {
							state = 90;
						}

						// The state names differ from each other even ignoring case, so at most
						// one of these checks matches and their order does not change the result.
						// For example, Failed gives 90 and Inherited gives 30.
						if (sstate != null && sstate.equalsIgnoreCase("OnlinePending")) {
							state = 70;
						}

						if (sstate != null && sstate.equalsIgnoreCase("OfflinePending")) {
							state = 65;
						}

						if (sstate != null && sstate.equalsIgnoreCase("Pending")) {
							state = 60;
						}

						if (sstate != null && sstate.equalsIgnoreCase("Unknown")) {
							state = 10;
						}

						if (sstate != null && sstate.equalsIgnoreCase("Inherited")) {
							state = 30;
						}

						if (sstate != null && sstate.equalsIgnoreCase("Initializing")) {
							state = 50;
						}

						// The detail is stored with the same ~!~ separator used in the input.
						dataDisk = resourceType + "~!~" + outcome
								+ "~!~" + outcomeReason;
						ddHash.put(name, dataDisk);

						measures = new ArrayList();
						measures.add(new Double(state));
						addNewMeasure(name, measures);
					}
				}
			}
		}
	}

	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}
}
