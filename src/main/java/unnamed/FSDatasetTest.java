/*
 * Reads Fast Search Dataset counters for every discovered instance and reports each instance's
 * values, leaving out blank names and _total in any case. An agent reads local counters. When
 * agentless with perfmon, nbtName is confirmed and the counters are read from the target host.
 * Negative readings become -5, and exceptions are printed as a single line without a stack trace.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FSDatasetTest extends GenericTest {
	private EgJNIUtil egPerfUtil = null;
	private static final String object = "Fast Search Dataset";
	private static final String[] counters = {"Active nodes",
	"Active partitions",
	"Average searches per minute",
	"Average time per search \u2013ms",
	"Average uncached search time \u2013ms",
	"Timeout percentage" };

	public FSDatasetTest(String[] argumentArray) {
		super(argumentArray);
		this.isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable) {
		String[] instances;
		try {
			double[][] values = (double[][]) null;
			instances = null;
			String instanceName = "";
			if (!this.meAgentless) {
				if (this.egPerfUtil == null) {
					this.egPerfUtil = new EgJNIUtil();
				}
				instances = EgJNIUtil.discoverInstances("Fast Search Dataset");
				// No instances means no counter request; the helper is released and the run ends.
				if (instances == null || instances.length == 0) {
					this.stopTest();
					return;
				}
				values = this.egPerfUtil.getCounterValue("Fast Search Dataset", instances, counters);
			} else if (this.isPerfmon) {
				this.checkNbt();
				if (this.nbtName == null || this.nbtName.length() == 0) {
					System.out.println("[FSDatasetTest] Failed to get NbtName for : " + targetHost);
					this.stopTest();
					return;
				}
				if (this.egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(this.nbtName);
					this.egPerfUtil = new EgJNIUtil();
				}
				instances = EgJNIUtil.discoverPdhInstancesWithTotal("Fast Search Dataset", this.targetHost);
				if (instances == null || instances.length == 0) {
					this.stopTest();
					return;
				}
				values = this.egPerfUtil.getCounterValue("Fast Search Dataset", instances, counters, this.targetHost, "perfmon");
			}
			// Null values, including the agentless case without perfmon, stop the test.
			if (values == null) {
				this.stopTest();
				return;
			}
			int n = 0;
			while (n < instances.length) {
				instanceName = instances[n].trim();
				if (instanceName == null || instanceName.length() == 0 || instanceName.equalsIgnoreCase("_total")) {
					++n;
					continue;
				}
				ArrayList arrayList = new ArrayList();
				// The column count comes from the inherited numOutputFields; a shorter row throws,
				// and the catch ends the run with later instances unreported.
				for (int i = 0; i < this.numOutputFields; ++i) {
					double d = values[n][i];
					// Example: -3 is reported as -5; 40 is reported as 40.
					d = d < 0 ? -5 : values[n][i];
					arrayList.add(new Double(d));
				}
				this.addNewMeasure(instanceName, arrayList);
				++n;
			}
		}
		catch (Exception exception) {
			System.out.println("Exception occured while [FSDatasetTest] compute measures calling : " + exception);
		}
	}

	/**
	 * Stops any helper and always clears the field, so the next run rebuilds it.
	 */
	public void stopTest() {
		if (this.egPerfUtil != null) {
			this.egPerfUtil.stop();
		}
		this.egPerfUtil = null;
	}
}
