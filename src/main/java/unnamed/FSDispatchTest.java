/*
 * Reads FAST Search FDispatcher counters for each instance, skipping blank and _total names and
 * mapping negative readings to -5. The third value is reported as a change between runs, so
 * preHash carries each instance's last reading from one computeMeasures call to the next. An agent
 * reads local counters. When agentless with perfmon, nbtName is checked first and the counters are
 * read from the target host.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FSDispatchTest extends GenericTest {
	/**
	 * Maps instance name to that instance's previous third-value reading, stored after negatives
	 * were turned into -5.
	 */
	public Hashtable preHash = new Hashtable();
	private EgJNIUtil egPerfUtil = null;
	private static final String object = "FAST Search FDispatcher";
	private static final String[] counters = {"Active count",
	"Instantiate count",
	"Resource usage",
	"Total resource count",
	"Wait queue length"};

	public FSDispatchTest(String[] argumentArray) {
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
				instances = EgJNIUtil.discoverInstances("FAST Search FDispatcher");
				if (instances == null || instances.length == 0) {
					this.stopTest();
					return;
				}
				values = this.egPerfUtil.getCounterValue("FAST Search FDispatcher", instances, counters);
			} else if (this.isPerfmon) {
				this.checkNbt();
				if (this.nbtName == null || this.nbtName.length() == 0) {
					System.out.println("[FSDispatchTest] Failed to get NbtName for : " + targetHost);
					this.stopTest();
					return;
				}
				if (this.egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(this.nbtName);
					this.egPerfUtil = new EgJNIUtil();
				}
				instances = EgJNIUtil.discoverPdhInstancesWithTotal("FAST Search FDispatcher", this.targetHost);
				if (instances == null || instances.length == 0) {
					this.stopTest();
					return;
				}
				values = this.egPerfUtil.getCounterValue("FAST Search FDispatcher", instances, counters, this.targetHost, "perfmon");
			}
			if (values == null) {
				this.stopTest();
				return;
			}
			// Collects this run's third-value readings; it replaces preHash only after every
			// instance is processed.
			Hashtable currentHash = new Hashtable();
			int n = 0;
			while (n < instances.length) {
				instanceName = instances[n].trim();
				if (instanceName == null || instanceName.length() == 0 || instanceName.equalsIgnoreCase("_total")) {
					++n;
					continue;
				}
				ArrayList arrayList = new ArrayList();
				for (int i = 0; i < this.numOutputFields; ++i) {
					double d = values[n][i];
					d = d < 0 ? -5 : values[n][i];
					// The stored reading is d after the negative check, so a negative raw reading
					// is kept as -5 and makes the next run's delta -5 as well.
					if (i == 2) {
						// resource usage is reported as the difference from the previous run
						double previousValue = -5;
						double currentValue = d;
						currentHash.put(instanceName, new Double(currentValue));
						Double storedValue = (Double) this.preHash.get(instanceName);
						if (storedValue != null) {
							previousValue = storedValue;
						}
						// Example: previous 100 and current 130 report 30. On the first run
						// previousValue is -5, so -5 is reported. A drop, such as a counter
						// reset, reports -5.
						d = currentValue >= 0 && previousValue >= 0 && currentValue >= previousValue ? currentValue - previousValue : -5;
					}
					arrayList.add(new Double(d));
				}
				this.addNewMeasure(instanceName, arrayList);
				++n;
			}
			// Instances missing from this run drop out of preHash, so if one returns, its first
			// delta is -5; an exception before this line leaves preHash from the earlier run.
			this.preHash = (Hashtable) currentHash.clone();
		}
		catch (Exception exception) {
			System.out.println("Exception occured while [FSDispatchTest] compute measures calling : " + exception);
		}
	}

	/**
	 * preHash is kept, so deltas continue across a stop and a new helper.
	 */
	public void stopTest() {
		if (this.egPerfUtil != null) {
			this.egPerfUtil.stop();
		}
		this.egPerfUtil = null;
	}
}
