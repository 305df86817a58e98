/*
 * Collects six WINS Server performance counters as one row per run, in the order of the counters
 * array. In perfmon mode it first resolves the host's NetBIOS name and queries the counters by
 * that name. Otherwise it calls the two-argument query with no host name. A null result stops the
 * test and records -1 for every counter.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class WinsTest extends GenericTest {

	EgJNIUtil util = null;

	private static final String obj = "WINS Server";

	private static final String counters[] = { "Queries/sec",
			"Failed Queries/sec", "Releases/sec", "Failed Releases/sec",
			"Total Number of Conflicts/sec", "Total Number of Renewals/sec" };

	public WinsTest(String args[]) {
		super(args);

		// The -host and -port arguments set targetHost and portNo, and the index skips past each
		// value.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-host")) {
				targetHost = args[++i];
			} else if (args[i].equalsIgnoreCase("-port")) {
				portNo = args[++i];
			}
		}

		setMeasureCount(counters.length);

	}

	@Override
	public void computeMeasures(Hashtable params) {
		double vals[] = null;

		if (isPerfmon) {

			checkNbt();

			// Without a NetBIOS name no counters can be queried, so the error is logged, results
			// are updated and the util is released.
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				updateAllResultSets();
				stopTest();
				return;
			}

			if (util == null)
				util = new EgJNIUtil();
			EgJNIUtil.isHostAvailable(nbtName);
			vals = util.getCounterValue(obj, counters, nbtName, "perfmon");
		} else {
			if (util == null)
				util = new EgJNIUtil();
			vals = util.getCounterValue(obj, counters);
		}

		if (vals == null) {

			stopTest();
			ArrayList row = new ArrayList();
			for (int i = 0; i < counters.length; i++)
				
				row.add(new Double(-1));
			addNewMeasure(row);
			return;

		}

		ArrayList row = new ArrayList();
		for (int i = 0; i < counters.length; i++)
			row.add(new Double(vals[i]));
		addNewMeasure(row);

	}


	@Override
	public void stopTest() {
		// Stops and drops the util, so the next computeMeasures creates a new one.
		if (util != null)
			util.stop();
		util = null;
	}

}
