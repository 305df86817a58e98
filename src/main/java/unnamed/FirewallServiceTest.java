/*
 * Reads six Windows performance counters through EgJNIUtil, either locally or from the target's
 * NetBIOS name in perfmon mode, under one of two counter object names. A failed read switches the
 * name for the next attempt. The last two values are divided by 1024 before being reported.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FirewallServiceTest extends GenericTest {
	/**
	 * Kept between calls. stopTest stops and clears it, and the next computeMeasures creates a new
	 * one.
	 */
	EgJNIUtil egPerf = null;

	private static final String obj = "Microsoft Firewall Service";
	private static final String counters[] = {
		"Active Sessions",
		"Active TCP Connections",
		"Active UDP Connections",
		"Available Worker Threads",
		"Bytes Read/sec",
		"Bytes Written/sec" 
	};
	private static final String obj2 = "ISA Server Firewall Service";
	/**
	 * This flag is set after a null read under obj, and obj2 is then tried in the same call. It is
	 * cleared after a null read under obj2, so the following call starts again with obj.
	 */
	private boolean useObj2 = false;
	private static final int numMeasures = 6;

	public FirewallServiceTest(String args[]) {
		super(args);
		this.setMeasureCount(numMeasures);
	}

	public void computeMeasures(Hashtable argHashTable) {
		double[] vals = null;
		// Check if its a agentless mode of operation
		if (!meAgentless) {
			// Not in Agentless mode.
			if (egPerf == null) {
				egPerf = new EgJNIUtil();
			}
			if (egPerf != null) {
				if (!useObj2) {
					vals = egPerf.getCounterValue(obj, counters);
					if (vals == null) {
						// assume its obj2
						useObj2 = true;
						// The current EgJNIUtil is stopped and replaced before the other object
						// name is queried.
						egPerf.stop();
						egPerf = new EgJNIUtil();
					}
				}
				if (useObj2) {
					vals = egPerf.getCounterValue(obj2, counters);
					if (vals == null) {
						if (useObj2) {
							useObj2 = false;
							egPerf.stop();
							egPerf = new EgJNIUtil();
						}
						// getting error
					}
				}
			}
		} else if (isPerfmon) {
			// perfmon mode
			checkNbt();
			if (nbtName == null) {
				this.errorMsg = "Failed to get the NETBios name for  "
						+ this.targetHost;
				this.logToErrorFile("ERROR", this.entity, this.errorMsg);
				this.stopTest();
				this.updateAllResultSets();
				return;
			}

			if (egPerf == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerf = new EgJNIUtil();
			}
			if (egPerf != null) {
				if (!useObj2) {
					vals = egPerf.getCounterValue(obj, counters, nbtName,
							"perfmon");
					if (vals == null) {
						// assume its obj2
						useObj2 = true;
						egPerf.stop();
						egPerf = new EgJNIUtil();
					}
				}

				if (useObj2) {
					vals = egPerf.getCounterValue(obj2, counters, nbtName,
							"perfmon");
					if (vals == null) {
						if (useObj2) {
							useObj2 = false;
							egPerf.stop();
							egPerf = new EgJNIUtil();
						}
						// getting error
					}
				}
			}
		}

		// At least six values are needed. The two byte rates are divided by 1024, so 2048 becomes
		// 2.0.
		if (vals != null && vals.length >= numMeasures) {
			measures = new ArrayList();
			measures.add(new Double(vals[0]));
			measures.add(new Double(vals[1]));
			measures.add(new Double(vals[2]));
			measures.add(new Double(vals[3]));
			measures.add(new Double(vals[4] / 1024));
			measures.add(new Double(vals[5] / 1024));
			this.addNewMeasure(measures);
		} else
			this.stopTest();
	}

	/**
	 * Also runs when no values were read, so the next call begins with a fresh EgJNIUtil.
	 */
	public void stopTest() {
		if (egPerf != null) {
			egPerf.stop();
			egPerf = null;
		}
	}

}
