/*
 * Reads Fast Search Content Distributor counters for each instance and reports them, skipping
 * blank and _total instances. Instances and values come from local counters with an agent. When
 * agentless with perfmon they come from the target host, once nbtName is confirmed. Negative
 * readings are reported as -5, and any exception is printed rather than passed up.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FSContDistTest extends GenericTest {
	private EgJNIUtil egPerfUtil = null;
	private static final String object = "Fast Search Content Distributor";
	private static final String[] counters = {"Average dispatch time",
	"Average processing time",
	"Clients creating sessions",
	"Document processors",
	"Document processors busy",
	"Document processors invalid",
	"Document processors unused",
	"Operation sets submitted",
	"Operations received",
	"Operations last period",
	"Operations/sec",
	"Processing load" };

	public FSContDistTest(String[] argumentArray) {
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
				instances = EgJNIUtil.discoverInstances("Fast Search Content Distributor");
				// An empty discovery stops the test before counters are requested.
				if (instances == null || instances.length == 0) {
					this.stopTest();
					return;
				}
				values = this.egPerfUtil.getCounterValue("Fast Search Content Distributor", instances, counters);
			} else if (this.isPerfmon) {
				this.checkNbt();
				if (this.nbtName == null || this.nbtName.length() == 0) {
					System.out.println("[FSContDistTest] Failed to get NbtName for : " + targetHost);
					this.stopTest();
					return;
				}
				if (this.egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(this.nbtName);
					this.egPerfUtil = new EgJNIUtil();
				}
				instances = EgJNIUtil.discoverPdhInstancesWithTotal("Fast Search Content Distributor", this.targetHost);
				if (instances == null || instances.length == 0) {
					this.stopTest();
					return;
				}
				values = this.egPerfUtil.getCounterValue("Fast Search Content Distributor", instances, counters, this.targetHost, "perfmon");
			}
			// Also reached when agentless without perfmon, since neither branch then sets values.
			if (values == null) {
				this.stopTest();
				return;
			}
			int n = 0;
			while (n < instances.length) {
				instanceName = instances[n].trim();
				// The match on _total ignores case, so _Total is skipped too.
				if (instanceName == null || instanceName.length() == 0 || instanceName.equalsIgnoreCase("_total")) {
					++n;
					continue;
				}
				ArrayList arrayList = new ArrayList();
				// Uses the inherited numOutputFields, not counters.length; each row in values
				// needs at least that many columns, or the index error lands in the catch and the
				// remaining instances go unreported.
				for (int i = 0; i < this.numOutputFields; ++i) {
					double d = values[n][i];
					// Example: a reading of -1 becomes -5, while 0 and 12.5 pass through.
					d = d < 0 ? -5 : values[n][i];
					arrayList.add(new Double(d));
				}
				this.addNewMeasure(instanceName, arrayList);
				++n;
			}
		}
		catch (Exception exception) {
			System.out.println("Exception occured while [FSContDistTest] compute measures calling : " + exception.getMessage());
			exception.printStackTrace(System.err);
		}
	}

	/**
	 * Always clears the field, so the next run rebuilds the helper.
	 */
	public void stopTest() {
		if (this.egPerfUtil != null) {
			this.egPerfUtil.stop();
		}
		this.egPerfUtil = null;
	}
}
