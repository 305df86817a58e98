/*
 * Collects eight file-replica-set counters for each discovered instance and reports one list per
 * instance name, with no filtering of names or values. An agent reads local counters. When
 * agentless with perfmon, nbtName is checked, instances are discovered with
 * discoverPdhInstancesWithTotal and counters are read from the target host. Missing instances or
 * values stop the test, which releases the native helper.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FReplicaSetTest extends GenericTest {
	EgJNIUtil egutil = null;
	private static final String obj = "FileReplicaSet";
	private static final String[] counters = {"Change Orders Received",
	"Change Orders Sent",
	"Files Installed",
	"Packets Received",
	"Packets Sent",
	"Usn Records Accepted",
	"KB of Staging Space Free",
	"KB of Staging Space In Use"};

	public FReplicaSetTest(String[] argumentArray) {
		super(argumentArray);
		this.setMeasureCount(8);
		this.isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable) {
		String[] instances = null;
		double[][] values = (double[][]) null;
		// Agentless without perfmon sets neither instances nor values, so the checks below stop
		// the test.
		if (!meAgentless) {
			if (this.egutil == null) {
				this.egutil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverInstances("FileReplicaSet");
			if (instances != null) {
				values = this.egutil.getCounterValue("FileReplicaSet", instances, counters);
			}
		} else if (isPerfmon) {
			this.checkNbt();
			if (this.nbtName == null) {
				System.out.println("Failed to get NbtName for " + targetHost);
				this.stopTest();
				return;
			}
			if (this.egutil == null) {
				EgJNIUtil.isHostAvailable(this.nbtName);
				this.egutil = new EgJNIUtil();
			}
			if (this.egutil != null) {
				instances = EgJNIUtil.discoverPdhInstancesWithTotal("FileReplicaSet", this.targetHost);
				if (instances != null) {
					values = this.egutil.getCounterValue("FileReplicaSet", instances, counters, this.targetHost, "perfmon");
				}
			}
		}
		if (instances == null || instances.length == 0) {
			this.stopTest();
			return;
		}
		if (values == null) {
			this.stopTest();
			return;
		}
		int instanceCount = instances.length;
		// Each instance's measure list is as long as its row in values, with one Double per
		// counter value read.
		for (int i = 0; i < instanceCount; ++i) {
			ArrayList arrayList = new ArrayList();
			int counterCount = values[i].length;
			for (int j = 0; j < values[i].length; ++j) {
				arrayList.add(new Double(values[i][j]));
			}
			this.addNewMeasure(instances[i], arrayList);
		}
	}

	/**
	 * Releases the helper so the next computeMeasures creates a fresh one.
	 */
	public void stopTest() {
		if (this.egutil != null) {
			this.egutil.stop();
			this.egutil = null;
		}
	}
}
