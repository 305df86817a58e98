/*
 * Reads seven groups of conference Windows performance counters on each poll and publishes them as
 * one flat list of 16 numbers. computeMeasures reads each group through its own EgJNIUtil handle.
 * On a management host it reads locally; on an agent host with perfmon enabled it reads from the
 * machine named by its NetBIOS name. toSetPerfmonMeasures then appends each group to the shared
 * measures list in a fixed order, and addNewMeasure publishes it. The handles are kept between
 * polls, and stopTest releases them whenever a poll fails.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class will collect the conference server Perfmon counter values. 
 */
public class LSUserSvcConfTest extends GenericTest {

	/**
	 * Each object name pairs with the counter array below it, and the array order is the order in
	 * which values are read and reported. Inserting or reordering a counter shifts every later
	 * measure position.
	 */
	private static final String PoolObject = "LS:USrv - Pool Conference Statistics";
	private static final String[] PoolCounters = { "USrv - Conference Count" };

	private static final String SprocObject = "LS:USrv - Conference Sprocs";
	private static final String[] SprocCounters = { "USrv - ConfJoinParticipant sproc calls/Sec" };

	private static final String BaseObject = "LS:USrv - Conference Focus Base";
	private static final String[] BaseCounters = { "USrv - INVITEs received", "USrv - ACKs received" };

	/**
	 * Entries 4, 5 and 6 are the millisecond latencies that toSetPerfmonMeasures divides by 1000.
	 * Adding a counter before them means those indices must change too.
	 */
	private static final String MAObject = "LS:USrv - Conference Mcu Allocator";
	private static final String[] MACounters = { "USrv - Factory Unreachable Failures",
			"USrv - Factory Calls Timed-Out", "USrv - Create Conference Mcu Unreachable Failures",
			"USrv - Create Conference Requests Timed-Out", "USrv - Create Conference Latency (msec)",
			"USrv - Factory Call Latency (msec)", "USrv - Allocation Latency (msec)" };

	private static final String FacObject = "LS:USrv - Conference Focus Factory";
	private static final String[] FacCounters = { "USrv - Add Conference requests succeeded" };

	private static final String ControlObject = "LS:USrv - Conference Control";
	private static final String[] ControlCounters = { "USrv - Incoming media specific command requests",
			"USrv - Local C3P failure responses", "USrv - Incoming GetConference requests" };

	private static final String CNObject = "LS:USrv - Conference Control Notification";
	private static final String[] CNCounters = { "USrv - Notifications in processing" };

	/**
	 * Gathers one poll's values across all seven groups. computeMeasures swaps in a new list after
	 * each publish, so the next poll starts empty.
	 */
	public ArrayList measures = new ArrayList();
	/**
	 * One handle per counter object. Each is created lazily in computeMeasures and kept across
	 * polls until stopTest clears it.
	 */
	private EgJNIUtil egutil1 = null;
	private EgJNIUtil egutil2 = null;
	private EgJNIUtil egutil3 = null;
	private EgJNIUtil egutil4 = null;
	private EgJNIUtil egutil5 = null;
	private EgJNIUtil egutil6 = null;
	private EgJNIUtil egutil7 = null;
	private boolean isDebugMode = false;

	/**
	 * Public constructor to set the mgmt host info.
	 */
	public LSUserSvcConfTest(String[] args) {
		super(args);
		// 16 is the combined size of the seven counter arrays (1+1+2+7+1+3+1), so it has to follow
		// any change to them.
		this.setMeasureCount(16);
		this.isNewDynamicInfoTest = true;
	}

	public void stopTest() {
		// computeMeasures builds all seven handles together and this method clears all seven, so
		// they are normally all set or all null.
		if (egutil1 != null || egutil2 != null || egutil3 != null || egutil4 != null || egutil5 != null
				|| egutil6 != null || egutil7 != null) {
			egutil1.stop();
			egutil2.stop();
			egutil3.stop();
			egutil4.stop();
			egutil5.stop();
			egutil6.stop();
			egutil7.stop();
		}
		// With every handle null, the next computeMeasures call builds a fresh set.
		egutil7 = null;
		egutil6 = null;
		egutil5 = null;
		egutil4 = null;
		egutil3 = null;
		egutil2 = null;
		egutil1 = null;
	}

	/**
	 * The instance of this class will be called by Scheduler at every configured
	 * poll interval and this method will be invoked by the scheduler.
	 * 
	 * @param params - this hash table object contains all the arguments passed in
	 *         configuration file.
	 */
	public void computeMeasures(Hashtable params) {

		// An array stays null when its group is never read, for example on an agent host where
		// isPerfmon is false. That case ends in the no-values error below.
		double poolValues[] = null;
		double sprocValues[] = null;
		double baseValues[] = null;
		double allocatorValues[] = null;
		double factoryValues[] = null;
		double controlValues[] = null;
		double notificationValues[] = null;

		if (!meAgentless) { // Windows Management Host
			// A single missing handle causes all seven to be rebuilt.
			if (egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null || egutil5 == null
					|| egutil6 == null || egutil7 == null) {
				egutil1 = new EgJNIUtil();
				egutil2 = new EgJNIUtil();
				egutil3 = new EgJNIUtil();
				egutil4 = new EgJNIUtil();
				egutil5 = new EgJNIUtil();
				egutil6 = new EgJNIUtil();
				egutil7 = new EgJNIUtil();
			}
			poolValues = egutil1.getCounterValue(PoolObject, PoolCounters);
			sprocValues = egutil2.getCounterValue(SprocObject, SprocCounters);
			baseValues = egutil3.getCounterValue(BaseObject, BaseCounters);
			allocatorValues = egutil4.getCounterValue(MAObject, MACounters);
			factoryValues = egutil5.getCounterValue(FacObject, FacCounters);
			controlValues = egutil6.getCounterValue(ControlObject, ControlCounters);
			notificationValues = egutil7.getCounterValue(CNObject, CNCounters);
		} else { // Agent host - Windows perfmon
			// When isPerfmon is false no counter is read, so every array stays null.
			if (isPerfmon) {
				checkNbt();
				// Without a NetBIOS name the remote counters cannot be addressed, so the poll
				// fails and the handles are released before returning.
				if (nbtName == null) {
					errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if (egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null || egutil5 == null
						|| egutil6 == null || egutil7 == null) {
					// The host is probed once, before the handles are built; the result is not
					// used here.
					EgJNIUtil.isHostAvailable(nbtName);
					egutil1 = new EgJNIUtil();
					egutil2 = new EgJNIUtil();
					egutil3 = new EgJNIUtil();
					egutil4 = new EgJNIUtil();
					egutil5 = new EgJNIUtil();
					egutil6 = new EgJNIUtil();
					egutil7 = new EgJNIUtil();
				}
				// Remote reads pass the NetBIOS name and the "perfmon" source in addition to the
				// object and counters.
				poolValues = egutil1.getCounterValue(PoolObject, PoolCounters, nbtName, "perfmon");
				sprocValues = egutil2.getCounterValue(SprocObject, SprocCounters, nbtName, "perfmon");
				baseValues = egutil3.getCounterValue(BaseObject, BaseCounters, nbtName, "perfmon");
				allocatorValues = egutil4.getCounterValue(MAObject, MACounters, nbtName, "perfmon");
				factoryValues = egutil5.getCounterValue(FacObject, FacCounters, nbtName, "perfmon");
				controlValues = egutil6.getCounterValue(ControlObject, ControlCounters, nbtName, "perfmon");
				notificationValues = egutil7.getCounterValue(CNObject, CNCounters, nbtName, "perfmon");
			}
		}

		if (isDebugMode) {
			System.out.println(reportingName + " LSUserSvcConfTest pool statistics counter values = " + poolValues);
			System.out.println(reportingName + " LSUserSvcConfTest sproc counter values = " + sprocValues);
			System.out.println(reportingName + " LSUserSvcConfTest focus base counter values = " + baseValues);
			System.out.println(reportingName + " LSUserSvcConfTest MCU allocator counter values = " + allocatorValues);
			System.out.println(reportingName + " LSUserSvcConfTest focus factory counter values = " + factoryValues);
			System.out.println(reportingName + " LSUserSvcConfTest control counter values = " + controlValues);
			System.out.println(
					reportingName + " LSUserSvcConfTest control notification counter values = " + notificationValues);
		}

		// The poll fails only when every group is empty. If some groups return values,
		// toSetPerfmonMeasures pads the empty groups with placeholders and the poll still
		// publishes.
		if ((poolValues == null || poolValues.length == 0) && (sprocValues == null || sprocValues.length == 0)
				&& (baseValues == null || baseValues.length == 0) && (allocatorValues == null || allocatorValues.length == 0)
				&& (factoryValues == null || factoryValues.length == 0)
				&& (controlValues == null || controlValues.length == 0)
				&& (notificationValues == null || notificationValues.length == 0)) {
			setErrorMessage(reportingName + " No counter values are available in LSUserSvcConfTest for " + targetHost);
			stopTest();
			return;
		}
		// These calls fix each value's place in the published list: pool, sproc, base (2),
		// allocator (7), factory, control (3), notification.
		toSetPerfmonMeasures(poolValues, PoolCounters.length, false);
		toSetPerfmonMeasures(sprocValues, SprocCounters.length, false);
		toSetPerfmonMeasures(baseValues, BaseCounters.length, false);
		// The allocator is the only group with latency counters, so it alone passes true.
		toSetPerfmonMeasures(allocatorValues, MACounters.length, true);
		toSetPerfmonMeasures(factoryValues, FacCounters.length, false);
		toSetPerfmonMeasures(controlValues, ControlCounters.length, false);
		toSetPerfmonMeasures(notificationValues, CNCounters.length, false);
		addNewMeasure(measures);
		// Clear the measures buffer for new metrics.
		measures = new ArrayList();
	}

	/**
	 * Appends one group's values to measures. maxLen matters only when the group came back empty,
	 * where it sets how many placeholders are added.
	 */
	public void toSetPerfmonMeasures(double[] counterValue, int maxLen, boolean latency) {
		if (counterValue == null || counterValue.length == 0) {
			if (isDebugMode) {
				System.out
						.println(reportingName + " LSUserSvcConfTest current counter value is null. so added default value..");
			}
			// One -5 per expected counter keeps every later group at its usual position.
			for (int i = 0; i < maxLen; i++) {
				measures.add(new Double(-5));
			}
		} else {
			// The length of the returned array, not maxLen, decides how many values are appended
			// here.
			int len = counterValue.length;
			for (int i = 0; i < len; i++) {
				double val = counterValue[i];
				// check only for latency metrics
				if (latency && (i == 4 || i == 5 || i == 6)) {
					// Positive millisecond latencies become seconds, so 2500 becomes 2.5. Zero or
					// negative readings are added unchanged.
					if (val > 0) {
						val = val / 1000;
					}
					measures.add(new Double(val));
				} else {
					measures.add(new Double(val));
				}
			}
		}
	}

	/**
	 * Runs one poll from the command line. computeMeasures never reads params, so an empty table
	 * is enough.
	 */
	public static void main(String[] args) {
		LSUserSvcConfTest test = new LSUserSvcConfTest(args);
		Hashtable params = new Hashtable();
		test.computeMeasures(params);
	}

}
