/*
 * Collects eight file-replica-connection counters for each discovered instance and reports one
 * measure per instance. With an agent, instances and values come from local counters. When
 * agentless with perfmon, nbtName is checked first and both come from the target host. The native
 * helper is created lazily and kept between runs until stopTest releases it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FReplicaConnTest extends GenericTest {
	private EgJNIUtil egutil = null;
	private static final String obj = "FileReplicaConn";
	private static final String[] counters = { "Authentications",
	"Bindings",
	"Joins",
	"Unjoins",
	"Local Change Orders Sent",
	"Packets Sent",
	"Remote Change Orders Sent",
	"Remote Change Orders Received"};

	public FReplicaConnTest(String[] argumentArray) {
		super(argumentArray);
		this.setMeasureCount(8);
		this.isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable) {
		double[][] values = (double[][]) null;
		String[] instances = null;
		// Agentless without perfmon matches neither branch, so instances stays null and the test
		// stops below.
		if (!meAgentless) {
			if (this.egutil == null) {
				this.egutil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverInstances("FileReplicaConn");
			if (instances != null) {
				values = this.egutil.getCounterValue("FileReplicaConn", instances, counters);
			}
		} else if (isPerfmon) {
			this.checkNbt();
			if (this.nbtName == null) {
				System.out.println("Failed to get nbtName for " + targetHost);
				this.stopTest();
				return;
			}
			if (this.egutil == null) {
				EgJNIUtil.isHostAvailable(this.nbtName);
				this.egutil = new EgJNIUtil();
			}
			if (this.egutil != null) {
				instances = EgJNIUtil.discoverPdhInstances("FileReplicaConn", this.targetHost);
				if (instances != null) {
					values = this.egutil.getCounterValue("FileReplicaConn", instances, counters, this.targetHost, "perfmon");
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
		for (int i = 0; i < instanceCount; ++i) {
			ArrayList arrayList = new ArrayList();
			// values is indexed by instance then counter; each row's own length sets how many
			// values that instance reports.
			int counterCount = values[i].length;
			for (int j = 0; j < counterCount; ++j) {
				arrayList.add(new Double(values[i][j]));
			}
			this.addNewMeasure(instances[i], arrayList);
		}
	}

	/**
	 * Stops and drops the helper so the next run builds a new one; with no helper present it does
	 * nothing.
	 */
	public void stopTest() {
		if (this.egutil != null) {
			this.egutil.stop();
			this.egutil = null;
		}
	}
}
