/*
 * Reads eleven groups of user-service Windows performance counters on each poll and publishes them
 * as one list of 15 numbers. computeMeasures reads every group through its own EgJNIUtil handle,
 * either locally or, on an agent host with perfmon enabled, from the machine named by its NetBIOS
 * name. toSetPerfmonMeasures then appends the values in a fixed order. The aggregation counter is
 * reported as its change since the previous published poll, so prevVal and isFirstTime carry state
 * from one call to the next and are reseeded after a failed poll. Handles live across polls, and
 * stopTest releases them when a poll fails.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class will collect some of  the LS user service Perfmon counter values. 
 */
public class LSUserSvcTest extends GenericTest {

	/**
	 * Each object name pairs with the counter array that follows it. Array order is reporting
	 * order, so inserting a counter shifts every later position in the published list.
	 */
	private static final String ServerObject = "LS:USrv - UserServices RPC Server";

	private static final String[] ServerCounters = { "USrv - Calls in progress",
	};

	private static final String AuthObject = "LS:USrv - Unmanaged Certificate Auth Provider";
	private static final String[] AuthCounters = { "USrv - CertStoreGetPublishedCert Sproc calls/Sec" };

	private static final String ExpObject = "LS:USrv - Expiration sprocs";

	private static final String[] ExpCounters = { "USrv - ExpireEndpoint sproc calls/Sec" };

	private static final String NotifyObject = "LS:USrv - Notify";

	private static final String[] NotifyCounters = { "USrv - NOTIFYs sent" };

	private static final String AggObject = "LS:USrv - Server Aggregation";

	private static final String[] AggCounters = { "USrv - Number of aggregation requests" };

	private static final String LockObject = "LS:USrv - Publisher Locks";

	private static final String[] LockCounters = { "USrv - Number of failed publisher lock requests" };

	private static final String CMObject = "LS:USrv - Cluster Manager";

	/**
	 * The largest group: its five values take the seventh to eleventh places of the published
	 * list, after the six single-counter groups before it.
	 */
	private static final String[] CMCounters = { "USrv - Number of times any primary cluster was detected as down",
			"USrv - Number of data loss events with state change",
			"USrv - Number of data loss events without state change",
			"USrv - Number of failures of replication operations sent to other Replicas per second",
			"USrv - Whether server is connected to fabric pool manager" };

	private static final String PresObject = "LS:USrv - SetPresence sproc";
	private static final String[] PresCounters = { "USrv - Sproc calls/Sec" };

	private static final String SubObject = "LS:USrv - Subscribe";
	private static final String[] SubCounters = { "USrv - SUBSCRIBEs received" };

	private static final String EndpointObject = "LS:USrv - Endpoint Cache";
	private static final String[] EndpointCounters = { "USrv - Active Registered Endpoints" };

	private static final String SQLObject = "LS:USrv - Rich presence service SQL calls";
	private static final String[] SQLCounters = { "USrv - Publications/Sec" };

	/**
	 * Gathers one poll's values across all eleven groups. It is replaced with a new list after
	 * each publish, so the next poll starts empty.
	 */
	public ArrayList measures = new ArrayList();
	/**
	 * One handle per counter object. Each is created lazily in computeMeasures and kept until
	 * stopTest nulls it.
	 */
	private EgJNIUtil egutil1 = null;
	private EgJNIUtil egutil2 = null;
	private EgJNIUtil egutil3 = null;
	private EgJNIUtil egutil4 = null;
	private EgJNIUtil egutil5 = null;
	private EgJNIUtil egutil6 = null;
	private EgJNIUtil egutil7 = null;
	private EgJNIUtil egutil8 = null;
	private EgJNIUtil egutil9 = null;
	private EgJNIUtil egutil10 = null;
	private EgJNIUtil egutil11 = null;
	private boolean isDebugMode = false;
	/**
	 * The last raw reading of the aggregation counter, used to compute the next poll's difference.
	 * One field is enough because only that single-counter group is passed as cumulative.
	 */
	private double prevVal = 0;
	/**
	 * Stays true until a poll publishes. While it is true, the cumulative counter only seeds
	 * prevVal and reports -5.
	 */
	private boolean isFirstTime = true;

	/**
	 * Public constructor to set the mgmt host info.
	 */
	public LSUserSvcTest(String[] args) {
		super(args);
		// 15 is the combined size of the eleven counter arrays (six single counters, five cluster
		// counters, then four more single counters).
		this.setMeasureCount(15);
		this.isNewDynamicInfoTest = true;
	}

	public void stopTest() {
		if (egutil1 != null || egutil2 != null || egutil3 != null || egutil4 != null || egutil5 != null
				|| egutil6 != null || egutil7 != null || egutil8 != null || egutil9 != null || egutil10 != null
				|| egutil11 != null) {
			egutil1.stop();
			egutil2.stop();
			egutil3.stop();
			egutil4.stop();
			egutil5.stop();
			egutil6.stop();
			egutil7.stop();
			egutil8.stop();
			egutil9.stop();
			egutil10.stop();
			egutil11.stop();
		}
		// Clearing every handle makes the next computeMeasures call build a fresh set.
		egutil11 = null;
		egutil10 = null;
		egutil9 = null;
		egutil8 = null;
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

		// An array stays null when its group is never read, such as on an agent host with
		// isPerfmon false. That case ends in the no-values error below.
		double serverValues[] = null;
		double authValues[] = null;
		double expirationValues[] = null;
		double notifyValues[] = null;
		double aggregationValues[] = null;
		double lockValues[] = null;
		double clusterValues[] = null;
		double presenceValues[] = null;
		double subscribeValues[] = null;
		double endpointValues[] = null;
		double sqlValues[] = null;

		if (!meAgentless) { // Windows Management Host
			// If any one handle is null, all eleven are rebuilt together.
			if (egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null || egutil5 == null
					|| egutil6 == null || egutil7 == null || egutil8 == null || egutil9 == null || egutil10 == null
					|| egutil11 == null) {
				egutil1 = new EgJNIUtil();
				egutil2 = new EgJNIUtil();
				egutil3 = new EgJNIUtil();
				egutil4 = new EgJNIUtil();
				egutil5 = new EgJNIUtil();
				egutil6 = new EgJNIUtil();
				egutil7 = new EgJNIUtil();
				egutil8 = new EgJNIUtil();
				egutil9 = new EgJNIUtil();
				egutil10 = new EgJNIUtil();
				egutil11 = new EgJNIUtil();
			}
			serverValues = egutil1.getCounterValue(ServerObject, ServerCounters);
			authValues = egutil2.getCounterValue(AuthObject, AuthCounters);
			expirationValues = egutil3.getCounterValue(ExpObject, ExpCounters);
			notifyValues = egutil4.getCounterValue(NotifyObject, NotifyCounters);
			aggregationValues = egutil5.getCounterValue(AggObject, AggCounters);
			lockValues = egutil6.getCounterValue(LockObject, LockCounters);
			clusterValues = egutil7.getCounterValue(CMObject, CMCounters);
			presenceValues = egutil8.getCounterValue(PresObject, PresCounters);
			subscribeValues = egutil9.getCounterValue(SubObject, SubCounters);
			endpointValues = egutil10.getCounterValue(EndpointObject, EndpointCounters);
			sqlValues = egutil11.getCounterValue(SQLObject, SQLCounters);
		} else { // Agent host - Windows perfmon
			// When isPerfmon is false nothing is read and every group stays null.
			if (isPerfmon) {
				checkNbt();
				// Without a NetBIOS name the remote counters cannot be addressed, so the poll
				// fails and the handles are released.
				if (nbtName == null) {
					errorMsg = reportingName + " Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if (egutil1 == null || egutil2 == null || egutil3 == null || egutil4 == null || egutil5 == null
						|| egutil6 == null || egutil7 == null || egutil8 == null || egutil9 == null || egutil10 == null
						|| egutil11 == null) {
					// The host is probed once before the handles are created; the result is not
					// used here.
					EgJNIUtil.isHostAvailable(nbtName);
					egutil1 = new EgJNIUtil();
					egutil2 = new EgJNIUtil();
					egutil3 = new EgJNIUtil();
					egutil4 = new EgJNIUtil();
					egutil5 = new EgJNIUtil();
					egutil6 = new EgJNIUtil();
					egutil7 = new EgJNIUtil();
					egutil8 = new EgJNIUtil();
					egutil9 = new EgJNIUtil();
					egutil10 = new EgJNIUtil();
					egutil11 = new EgJNIUtil();
				}

				// Remote reads add the NetBIOS name and the "perfmon" source. The call order
				// matches the local branch.
				serverValues = egutil1.getCounterValue(ServerObject, ServerCounters, nbtName, "perfmon");
				authValues = egutil2.getCounterValue(AuthObject, AuthCounters, nbtName, "perfmon");
				expirationValues = egutil3.getCounterValue(ExpObject, ExpCounters, nbtName, "perfmon");
				notifyValues = egutil4.getCounterValue(NotifyObject, NotifyCounters, nbtName, "perfmon");
				aggregationValues = egutil5.getCounterValue(AggObject, AggCounters, nbtName, "perfmon");
				lockValues = egutil6.getCounterValue(LockObject, LockCounters, nbtName, "perfmon");
				clusterValues = egutil7.getCounterValue(CMObject, CMCounters, nbtName, "perfmon");
				presenceValues = egutil8.getCounterValue(PresObject, PresCounters, nbtName, "perfmon");
				subscribeValues = egutil9.getCounterValue(SubObject, SubCounters, nbtName, "perfmon");
				endpointValues = egutil10.getCounterValue(EndpointObject, EndpointCounters, nbtName, "perfmon");
				sqlValues = egutil11.getCounterValue(SQLObject, SQLCounters, nbtName, "perfmon");
			}
		}

		if (isDebugMode) {
			System.out.println(reportingName + " LSUserSvcTest RPC server counter values = " + serverValues);
			System.out.println(reportingName + " LSUserSvcTest auth provider counter values = " + authValues);
			System.out.println(reportingName + " LSUserSvcTest expiration sproc counter values = " + expirationValues);
			System.out.println(reportingName + " LSUserSvcTest notify counter values = " + notifyValues);
			System.out.println(reportingName + " LSUserSvcTest aggregation counter values = " + aggregationValues);
			System.out.println(reportingName + " LSUserSvcTest publisher lock counter values = " + lockValues);
			System.out.println(reportingName + " LSUserSvcTest cluster manager counter values = " + clusterValues);
			System.out.println(reportingName + " LSUserSvcTest sproc calls counter values = " + presenceValues);
			System.out.println(reportingName + " LSUserSvcTest subscribe counter values = " + subscribeValues);
			System.out.println(reportingName + " LSUserSvcTest endpoing cache counter values = " + endpointValues);
			System.out.println(reportingName + " LSUserSvcTest sql calls counter values = " + sqlValues);
		}

		// The poll fails only if all eleven groups are empty. A partial result still publishes,
		// with the empty groups padded by toSetPerfmonMeasures.
		if ((serverValues == null || serverValues.length == 0) && (authValues == null || authValues.length == 0)
				&& (expirationValues == null || expirationValues.length == 0)
				&& (notifyValues == null || notifyValues.length == 0)
				&& (aggregationValues == null || aggregationValues.length == 0)
				&& (lockValues == null || lockValues.length == 0) && (clusterValues == null || clusterValues.length == 0)
				&& (presenceValues == null || presenceValues.length == 0)
				&& (subscribeValues == null || subscribeValues.length == 0)
				&& (endpointValues == null || endpointValues.length == 0)
				&& (sqlValues == null || sqlValues.length == 0)) {
			setErrorMessage(reportingName + " No counter values are available in LSUserSvcTest for " + targetHost);
			// Resetting the flag makes the next successful poll reseed prevVal instead of
			// differencing against a reading taken before the gap.
			isFirstTime = true;
			stopTest();
			return;
		}
		// These calls fix each value's place in the published list. For example, aggregation is
		// fifth and the cluster group fills places seven to eleven.
		toSetPerfmonMeasures(serverValues, ServerCounters.length, false);
		toSetPerfmonMeasures(authValues, AuthCounters.length, false);
		toSetPerfmonMeasures(expirationValues, ExpCounters.length, false);
		toSetPerfmonMeasures(notifyValues, NotifyCounters.length, false);
		// Only the aggregation counter is reported as a change between polls, so it alone passes
		// true.
		toSetPerfmonMeasures(aggregationValues, AggCounters.length, true);
		toSetPerfmonMeasures(lockValues, LockCounters.length, false);
		toSetPerfmonMeasures(clusterValues, CMCounters.length, false);
		toSetPerfmonMeasures(presenceValues, PresCounters.length, false);
		toSetPerfmonMeasures(subscribeValues, SubCounters.length, false);
		toSetPerfmonMeasures(endpointValues, EndpointCounters.length, false);
		toSetPerfmonMeasures(sqlValues, SQLCounters.length, false);
		addNewMeasure(measures);
		// The flag is cleared only after a successful publish, so from the next poll on the
		// cumulative counter reports differences.
		isFirstTime = false;
		// Clear the measures buffer for new metrics.
		measures = new ArrayList();
	}

	/**
	 * Appends one group's values to measures. maxLen is used only for an empty group, to add the
	 * right number of placeholders.
	 */
	public void toSetPerfmonMeasures(double[] counterValue, int maxLen, boolean cumulative) {
		if (counterValue == null || counterValue.length == 0) {
			if (isDebugMode) {
				System.out
						.println(reportingName + " LSUserSvcTest current counter value is null. so added default value..");
			}
			// One -5 per expected counter keeps later groups at their usual positions.
			for (int i = 0; i < maxLen; i++) {
				measures.add(new Double(-5));
			}
		} else {
			// The returned array's length, not maxLen, decides how many values are appended.
			int len = counterValue.length;
			for (int i = 0; i < len; i++) {
				double val = counterValue[i];
				// cumulative counters report the change since the previous poll
				if (cumulative) {
					// Starts at -5, which is what the first poll reports because there is no
					// earlier reading to subtract.
					double val1 = -5;
					if (isFirstTime) {
						prevVal = val;
					} else {
						// For example, a prevVal of 120 and a new reading of 150 give 30, and 150
						// becomes the new prevVal.
						val1 = (val - prevVal);
						prevVal = val;
					}
					measures.add(new Double(val1));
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
		LSUserSvcTest test = new LSUserSvcTest(args);
		Hashtable params = new Hashtable();
		test.computeMeasures(params);
	}

}
