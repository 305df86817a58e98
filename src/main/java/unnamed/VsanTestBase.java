/*
 * Collects vSAN data from a vCenter on a worker thread watched by a timeout, and caches the
 * results in static maps that every instance reporting for the same VC shares. isDataCollected
 * limits how often runs happen for each reportingName. caller builds a VCConnectionThread, and
 * checkForTimeout polls it until it finishes or lastRunTime stops advancing for longer than the
 * timeout. collectData needs getVCConnection to have set up vsanConnection first, then walks each
 * cluster in vsanHelper.clusterMoRefTable and refreshes lastRunTime after each query. The
 * resulting nested HashMaps and ArrayLists are read back through the getVsan*Info getters.
 */
package unnamed;

import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vsan.sdk.HostDiskDimensionsLba;
import com.vmware.vsan.sdk.HostScsiDisk;
import com.vmware.vsan.sdk.InvalidArgumentFaultMsg;
import com.vmware.vsan.sdk.NotFoundFaultMsg;
import com.vmware.vsan.sdk.NotSupportedFaultMsg;
import com.vmware.vsan.sdk.RuntimeFaultFaultMsg;
import com.vmware.vsan.sdk.TimedoutFaultMsg;
import com.vmware.vsan.sdk.VsanClusterAdvCfgSyncHostResult;
import com.vmware.vsan.sdk.VsanClusterAdvCfgSyncResult;
import com.vmware.vsan.sdk.VsanClusterBalancePerDiskInfo;
import com.vmware.vsan.sdk.VsanClusterBalanceSummary;
import com.vmware.vsan.sdk.VsanClusterClomdLivenessResult;
import com.vmware.vsan.sdk.VsanClusterHclInfo;
import com.vmware.vsan.sdk.VsanClusterHealthGroup;
import com.vmware.vsan.sdk.VsanClusterHealthSummary;
import com.vmware.vsan.sdk.VsanClusterHealthSystemStatusResult;
import com.vmware.vsan.sdk.VsanClusterHealthSystemVersionResult;
import com.vmware.vsan.sdk.VsanClusterHealthTest;
import com.vmware.vsan.sdk.VsanClusterLimitHealthResult;
import com.vmware.vsan.sdk.VsanClusterNetworkHealthResult;
import com.vmware.vsan.sdk.VsanClusterWhatifHostFailuresResult;
import com.vmware.vsan.sdk.VsanConfigInfoEx;
import com.vmware.vsan.sdk.VsanDataEfficiencyConfig;
import com.vmware.vsan.sdk.VsanHclControllerInfo;
import com.vmware.vsan.sdk.VsanHostClomdLivenessResult;
import com.vmware.vsan.sdk.VsanHostHclInfo;
import com.vmware.vsan.sdk.VsanHostHealthSystemStatusResult;
import com.vmware.vsan.sdk.VsanHostHealthSystemVersionResult;
import com.vmware.vsan.sdk.VsanLimitHealthResult;
import com.vmware.vsan.sdk.VsanNetworkHealthResult;
import com.vmware.vsan.sdk.VsanNetworkPeerHealthResult;
import com.vmware.vsan.sdk.VsanNodeNotMasterFaultMsg;
import com.vmware.vsan.sdk.VsanObjectHealth;
import com.vmware.vsan.sdk.VsanObjectOverallHealth;
import com.vmware.vsan.sdk.VsanObjectSpaceSummary;
import com.vmware.vsan.sdk.VsanPerfEntityMetricCSV;
import com.vmware.vsan.sdk.VsanPerfEntityType;
import com.vmware.vsan.sdk.VsanPerfGraph;
import com.vmware.vsan.sdk.VsanPerfMasterInformation;
import com.vmware.vsan.sdk.VsanPerfMetricId;
import com.vmware.vsan.sdk.VsanPerfMetricSeriesCSV;
import com.vmware.vsan.sdk.VsanPerfNodeInformation;
import com.vmware.vsan.sdk.VsanPhysicalDiskHealth;
import com.vmware.vsan.sdk.VsanPhysicalDiskHealthSummary;
import com.vmware.vsan.sdk.VsanResourceHealth;
import com.vmware.vsan.sdk.VsanSpaceUsage;
import com.vmware.vsan.sdk.VsanSpaceUsageDetailResult;
import com.vmware.vsan.sdk.VsanhealthPortType;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * @see <p>This class fetches various details like VSAN Health Summary(VSAN models), VSAN Space Usage(VSAN models), VSAN Performance Query(VSAN models) details etc.
 */

public class VsanTestBase extends GenericTest {

	/**
	 * Port type that every vSAN query goes through; setMemberObjects copies it from vsanConnection
	 * at the start of collectData, and disconnectVC clears it.
	 */
	private VsanhealthPortType vsanhealthPortType;
	/**
	 * Set by getVCConnection; vsanConnection is created only when at least one cluster was found,
	 * so it stays unset for a VC without clusters.
	 */
	public VsanConnection vsanConnection;
	public VsanHelper vsanHelper;
	public VCHelper vcHelper;
	protected Vm25Connection vm25Connection;
	/**
	 * Worker for the current run, created in caller; collectData and getVCConnection read its
	 * isThreadStopped flag between steps so they can give up once the worker has been stopped.
	 */
	VCConnectionThread connectionThread = null;
	/**
	 * Names passed to vsanHelper.getVsanManagedObjectReference to pick the service object each
	 * query is sent to: cluster config for the dedup check, health system for the summary,
	 * performance manager for the three perf calls, and space report system for space usage.
	 */
	private static final String VSAN_VC_CLUSTER_CONFIG_SERVICEINSTANCEVALUE = "vsan-cluster-config-system";
	private static final String VSAN_VC_HEALTH_SERVICEINSTANCEVALUE = "vsan-cluster-health-system";
	private static final String VSAN_PERF_MANAGER_SERVICEINSTANCEVALUE = "vsan-performance-manager";
	private static final String VSAN_SPACE_REPORT_SERVICEINSTANCEVALUE = "vsan-cluster-space-report-system";
	/**
	 * Managed object type whose properties setTypeInfo registers with vsanHelper before getMoRef
	 * fills clusterMoRefTable.
	 */
	private String objectName = "ClusterComputeResource";
	/**
	 * Per-VC monitor shared through lockHash, so instances reporting for the same reportingName
	 * run isDataCollected one at a time while different VCs run in parallel.
	 */
	private String lock;
	/**
	 * Guards the check-then-insert on esxHash, lockHash and lastTimeHash in the constructor; new
	 * String makes a distinct object, so no code that synchronizes on an equal literal shares this
	 * monitor.
	 */
	private static String totalLock = new String();
	/**
	 * Result of the latest isDataCollected call; it is also true when the run was skipped because
	 * the data was still fresh.
	 */
	public boolean isCollectDataStatus = false;
	/**
	 * Working copy of this VC's entry in lastTimeHash, which holds the time the last collection
	 * attempt ended.
	 */
	private long lastTime = 0;
	/**
	 * Heartbeat for the timeout: checkForTimeout stops the worker once lastRunTime plus timeout
	 * has passed, and collectData and getVCConnection reset lastRunTime after each completed step,
	 * so the limit applies to each step rather than to the whole run.
	 */
	public long lastRunTime = System.currentTimeMillis();
	/**
	 * Response time copied from the worker when it completes; reset to 0 when the run times out or
	 * the worker is not done.
	 */
	protected double respTime = 0;
	/**
	 * Starts below 5.5, so if parsing the version fails while it still has this value, setTypeInfo
	 * requests only the name property.
	 */
	private float vcVersion = -5;
	private URL url;
	private String username;
	private String password;
	/**
	 * Connection settings for this VC, shared through esxHash by every instance with the same
	 * reportingName; each constructor overwrites the user, password, SSL, port and host in it
	 * whenever those parameters are given.
	 */
	private ESX3iInfo esx3iInfo;
	public boolean isDebugEnabled = false;
	private static int name = 7777; // Used to name connection threads in debug mode

	/**
	 * Static per-VC tables keyed by reportingName: lastTimeHash holds the end time of the last
	 * attempt, lockHash the monitor object and esxHash the shared ESX3iInfo; the constructor fills
	 * all three together.
	 */
	private static Hashtable<String, Long> lastTimeHash = new Hashtable<String, Long>();
	private static Hashtable<String, String> lockHash = new Hashtable<String, String>();
	protected static Hashtable esxHash = new Hashtable();

	// Latest collected data, keyed by VC
	private static ConcurrentHashMap spaceUsage_ForAllVC = new ConcurrentHashMap();
	/**
	 * Each value maps a clusterMoRefTable key to that cluster's result: a HashMap for space usage,
	 * health summary and perf query, and an ArrayList of node maps for perf node information.
	 * finishWork replaces these values with empty maps after a failed run.
	 */
	private static ConcurrentHashMap healthSumm_ForAllVC = new ConcurrentHashMap();
	private static ConcurrentHashMap queryPerf_ForAllVC = new ConcurrentHashMap();
	private static ConcurrentHashMap perfNodeInfo_ForAllVC = new ConcurrentHashMap();

	/**
	 * Reads the VC connection parameters and sets up the state shared per VC.
	 * 
	 * @param args
	 */
	public VsanTestBase(String[] args) {
		// reportingName must be non-null once super returns, because Hashtable rejects null keys
		// in the lookups below; targetHost is also an inherited field.
		super(args);
		username = getValueForParam("Vc_user");
		password = getValueForParam("Vc_password");
		String ssl = getValueForParam("ssl");
		String portNo = getValueForParam("webPort");
		if (isDebugEnabled) {
			System.out.println("USERNAME IS " + username);
			System.out.println("PASSWORD IS " + (password == null ? null : "******"));
		}
		// The first instance for a reportingName creates and registers the ESX3iInfo, the lock and
		// a last-run time of 0; later instances reuse them, so the throttle and lock in
		// isDataCollected work per VC rather than per instance. Because lastTime starts at 0, the
		// first isDataCollected call for a VC sees a very large elapsed time and collects.
		synchronized (totalLock) {
			if (esxHash.containsKey(reportingName)) {
				esx3iInfo = (ESX3iInfo) esxHash.get(reportingName);
				lock = lockHash.get(reportingName);
			} else {
				esx3iInfo = new ESX3iInfo(reportingName);
				esxHash.put(reportingName, esx3iInfo);
				lock = new String(reportingName);
				lockHash.put(reportingName, lock);
				lastTimeHash.put(reportingName, lastTime);
			}
		}
		// An empty or "none" user leads to setEsx3i(false); any other value is stored as the root
		// user and leads to setEsx3i(true). Empty or "none" values for the parameters below leave
		// the shared ESX3iInfo as it was, so it keeps whatever an earlier instance set.
		if (username == null || username.equalsIgnoreCase("none") || username.length() == 0) {
			esx3iInfo.setEsx3i(false);
		} else {
			esx3iInfo.setRootUser(username);
			esx3iInfo.setEsx3i(true);
		}
		if (password == null || password.equalsIgnoreCase("none") || password.length() == 0) {
		} else {
			// The password parameter is passed through EgCrypt.decrypt, and the result is both
			// kept in the field and given to ESX3iInfo.
			password = EgCrypt.decrypt(password);
			esx3iInfo.setRootPassword(password);
		}
		if (ssl == null || ssl.equalsIgnoreCase("none") || ssl.length() == 0) {
		} else {
			esx3iInfo.setSsl(ssl);
		}
		if (portNo == null || portNo.length() == 0 || portNo.equalsIgnoreCase("none")) {
		} else {
			esx3iInfo.setWebPort(portNo);
		}
		if (targetHost == null || targetHost.length() == 0 || targetHost.equalsIgnoreCase("none")) {
		} else {
			// A usable targetHost becomes the VC address in the shared ESX3iInfo.
			esx3iInfo.setVirtualCenterHostIp(targetHost);
		}

	}

	/**
	 * Synchronize the testcase between the threads
	 */
	public boolean isDataCollected() {
		// Runs under the per-VC lock, so a second instance for the same VC waits until the first
		// run ends, then sees the updated lastTime and normally skips. Example with measurePeriod
		// 300000: a run starts only when more than 270000 ms have passed since the last attempt
		// ended, and at 200000 ms the method returns true without collecting.
		synchronized (lock) {
			long currentTime = System.currentTimeMillis();
			lastTime = (lastTimeHash.get(reportingName)).longValue();

			if ((currentTime - lastTime) > (measurePeriod * 0.9)) {
				// caller blocks until the worker ends or times out, and it updates lastTimeHash
				// either way, so a failed run also restarts the throttle window.
				isCollectDataStatus = caller();
			} else {
				isCollectDataStatus = true;
			}
		}
		return isCollectDataStatus;
	}

	/**
	 * Calls a thread to do processing for particular testcase
	 * 
	 * @return
	 */
	public boolean caller() {
		// Each call builds a new worker from the shared ESX3iInfo, waits on it through
		// checkForTimeout, then classifies the run. Success requires that the worker finished and
		// reported status true. A failure reported by the worker, or a timeout, clears this VC's
		// cached data through finishWork and returns false. An exception also returns false but
		// leaves the cache as it was.
		try {
			if (isDebugEnabled) {
				name++;
			}
			boolean status;
			// Re-read from esxHash so the worker gets the object shared by all instances for this
			// VC.
			esx3iInfo = (ESX3iInfo) esxHash.get(reportingName);
			// The worker receives this instance and the shared ESX3iInfo; checkForTimeout only
			// watches its done flag and this instance's lastRunTime.
			connectionThread = new VCConnectionThread(esx3iInfo, this);
			if (isDebugEnabled) {
				connectionThread.setName(String.valueOf(name));
			}
			status = checkForTimeout(connectionThread);
			// The bookkeeping below runs whatever the outcome, setting lastRunTime and
			// lastTimeHash to the end of this attempt.
			RefreshDataStore.updateLastTestRuntime(url);
			lastRunTime = System.currentTimeMillis();
			lastTime = System.currentTimeMillis();
			lastTimeHash.put(reportingName, lastTime);
			// status is true only when checkForTimeout saw done; respTime is then taken from the
			// worker, and the worker's own status decides the result.
			if (status) {
				if (connectionThread.done) {
					respTime = connectionThread.respTime;
					if (!connectionThread.status) {
						finishWork();
						if (isDebugEnabled) {
							System.out.println("Ended the caller in improper way" + reportingName + "threadName is "
									+ connectionThread.getName());
						}
						return false;
					} else {
						if (isDebugEnabled) {
							System.out.println("Ended the caller in proper way" + reportingName + "threadName is  "
									+ connectionThread.getName());
						}
						return true;
					}
				}
			}
			// Reached after a timeout or when done is false here; the response time is reported as
			// 0 and the cached data is cleared.
			respTime = 0;
			finishWork();
			if (isDebugEnabled) {
				System.out.println(
						"Ended the caller in improper way" + reportingName + "threadName is  " + connectionThread.getName());
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void finishWork() {
		// Publishes empty maps instead of removing the entries, so after a failed run the getters
		// return an empty map rather than null or the previous run's data.
		spaceUsage_ForAllVC.put(reportingName, new HashMap());
		healthSumm_ForAllVC.put(reportingName, new HashMap());
		queryPerf_ForAllVC.put(reportingName, new HashMap());
		perfNodeInfo_ForAllVC.put(reportingName, new HashMap());
	}

	/**
	 * checkForTimeout() -- waits until the thread has finished or timed out.
	 * Returns true if the thread finished, false if it was stopped on timeout.
	 */

	private boolean checkForTimeout(VCConnectionThread connectionThread) {

		// Polls the worker every 50 ms against a deadline of lastRunTime + timeout. lastRunTime
		// advances as the worker completes steps, so a run that keeps making progress is not
		// stopped. Example: with timeout 120000 and lastRunTime t0, at t0+119970 diff is 30, so
		// the next sleep is 30 ms; after it diff is no longer positive and the loop breaks.
		long waitTime = 50;
		// TIME_OUT_VmAPI is multiplied by 1000 into milliseconds, so it is taken as seconds; the
		// result goes into the inherited timeout field.
		timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		
		if(timeout == 0) {
			// no timeout configured, fall back to 5 minutes
			timeout = EgConfigInfo.msecPerMin * 5L;
		}
		long diff;
		long actual;

		while (true) {
			if (waitTime > 0) {
				suspendForPeriod(waitTime);
			}
			if (connectionThread.done) {
				return true;
			}
			// A negative lastRunTime suspends the deadline check, and the loop keeps polling only
			// for done.
			if (lastRunTime < 0) {
				waitTime = 50;
				continue;
			}
			long currentTime = System.currentTimeMillis();
			// actual is set to 10 and appears only in the timeout message.
			actual = 10;
			diff = (lastRunTime + timeout) - currentTime;
			if (waitTime <= 0 || diff <= 0 || actual < 0) {
				break;
			}
			waitTime = diff;
			// When less than 50 ms remain, the next sleep is exactly the remainder, so the
			// deadline is not overshot by a full poll interval; otherwise the interval goes back
			// to 50 ms.
			if (waitTime <= 50 && waitTime >= 0) {
				continue;
			}
			waitTime = 50;
		}
		EgDateInfo dateInfo = new EgDateInfo();
		System.err.println(dateInfo.egetDate() + " [VsanTestBase] - " + "VCConnectionThread timeout happened ... "+ waitTime + " diff = " + diff + " timeout = " + timeout+" Actual " + actual);
		// stopThread is called on the worker, whose isThreadStopped flag collectData and
		// getVCConnection check between steps. The yield and the 50 ms sleep give the worker a
		// moment to react before the pooled connection is marked.
		connectionThread.stopThread();
		Thread.yield();
		try {
			Thread.sleep(50);
		} catch (Exception e) {
		}

		// vm25Connection is null if the worker never obtained a connection; when it is present,
		// isAnyTimeout is set on it.
		if (vm25Connection != null) {
			vm25Connection.isAnyTimeout = true;
		}
		return false;
	}

	private void suspendForPeriod(long timeToSuspendFor) {
		// Sleeps until an absolute wake-up time and recomputes the remainder after each sleep, so
		// an early or interrupted wake-up sleeps again instead of returning. Each sleep lasts at
		// least EgAgentCommon.minimumSleep, so a short request can overshoot by up to that amount.
		long targetTimeToWakeUp = System.currentTimeMillis() + timeToSuspendFor;
		long waitTime = timeToSuspendFor;

		while (waitTime > 0) {
			if (waitTime < EgAgentCommon.minimumSleep) {
				waitTime = EgAgentCommon.minimumSleep;
			}

			try {
				Thread.sleep(waitTime);
			} catch (Exception excep) {
				// Thread.sleep clears the interrupted status when it throws, so the exception is
				// printed and the loop goes back to sleep for the remaining time.
				System.out.println(excep);
			}
			waitTime = targetTimeToWakeUp - System.currentTimeMillis();
		}
	}

	/**
	 * collectData() -- collects the vSAN space usage, health summary, performance
	 * query and performance node details of every cluster of the VC.
	 */
	public boolean collectData() {

		// Results are built in local maps and published to the static per-VC maps only after every
		// cluster has been processed, so a run that stops on isThreadStopped or an exception
		// leaves the previous run's data in place.
		try {
			HashMap vsanSpaceUsageHash = new HashMap();
			HashMap vsanHealthSummHash = new HashMap();
			HashMap vsanQueryPerfHash = new HashMap();
			HashMap vsanPerfNodeInfoHash = new HashMap();
			HashMap result;
			boolean isThreadStopped;
			// Must come first, because the port type that every query below uses is taken from
			// vsanConnection; if getVCConnection never created vsanConnection, the resulting
			// NullPointerException is caught below and the method returns false.
			setMemberObjects();
			
			// The keys of clusterMoRefTable identify clusters and also become the keys of each
			// per-cluster result.
			Set<String> serviceInstanceSet = vsanHelper.clusterMoRefTable.keySet();
			Iterator<String> serviceInstItr = serviceInstanceSet.iterator();
			while (serviceInstItr.hasNext()) {
				String serviceInstanceValue = serviceInstItr.next();
				// A key whose reference is null is skipped with no checks and no queries.
				ManagedObjectReference vsanServiceInstance = (ManagedObjectReference) vsanHelper.clusterMoRefTable
						.get(serviceInstanceValue);
				// VSAN space Usage
				if (vsanServiceInstance != null) {
					// Before each call the method checks isThreadStopped so a stopped run issues
					// no more queries, and after each call it resets lastRunTime so
					// checkForTimeout's deadline counts from the end of the last completed step.
					isThreadStopped = connectionThread.isThreadStopped;
					if (isThreadStopped) {
						if (isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  "
									+ Thread.currentThread().getName());
						}
						return false;
					}
					lastRunTime = System.currentTimeMillis();
					result = getVsanSpaceUsage(vsanhealthPortType, vsanServiceInstance);
					if (isDebugEnabled) {
						System.out.println(reportingName + "[VsanTestBase] getVsanSpaceUsage is " + result);
					}
					// getVsanSpaceUsage returns an empty map when its query fails or returns
					// nothing, and such a result is not stored, so that cluster has no entry; the
					// other sections below follow the same rule.
					if (result.size() > 0)
						vsanSpaceUsageHash.put(serviceInstanceValue, result);
					isThreadStopped = connectionThread.isThreadStopped;
					if (isThreadStopped) {
						if (isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  "
									+ Thread.currentThread().getName());
						}
						return false;
					}
					lastRunTime = System.currentTimeMillis();
					// VSAN Health Summary
					result = getVsanVcClusterHealthSummary(vsanhealthPortType, vsanServiceInstance);
					if (isDebugEnabled) {
						System.out.println(
								reportingName + "[VsanTestBase] getVsanVcClusterHealthSummary is " + result);
					}
					if (result.size() > 0)
						vsanHealthSummHash.put(serviceInstanceValue, result);
					isThreadStopped = connectionThread.isThreadStopped;
					if (isThreadStopped) {
						if (isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  "
									+ Thread.currentThread().getName());
						}
						return false;
					}
					lastRunTime = System.currentTimeMillis();
					// VSAN Performance Query
					result = getVsanPerfGetSupportedEntityTypes(vsanhealthPortType, vsanServiceInstance);
					isThreadStopped = connectionThread.isThreadStopped;
					if (isThreadStopped) {
						if (isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  "
									+ Thread.currentThread().getName());
						}
						return false;
					}
					lastRunTime = System.currentTimeMillis();
					// result is replaced by the performance data, keyed by entity type name.
					result = getVsanPerfQueryPerf(vsanhealthPortType, vsanServiceInstance, result);
					if (isDebugEnabled) {
						System.out.println(reportingName + "[VsanTestBase] getVsanPerfQueryPerf is " + result);
					}
					if (result.size() > 0)
						vsanQueryPerfHash.put(serviceInstanceValue, result);
					isThreadStopped = connectionThread.isThreadStopped;
					if (isThreadStopped) {
						if (isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  "
									+ Thread.currentThread().getName());
						}
						return false;
					}

					lastRunTime = System.currentTimeMillis();
					// VSAN Performance Node Information
					ArrayList perfNodeObj = getVsanPerfNodeInformation(vsanhealthPortType, vsanServiceInstance);
					if (isDebugEnabled) {
						System.out.println(
								reportingName + "[VsanTestBase] getVsanPerfNodeInformation is " + perfNodeObj);
					}
					if (perfNodeObj.size() > 0)
						vsanPerfNodeInfoHash.put(serviceInstanceValue, perfNodeObj);
					isThreadStopped = connectionThread.isThreadStopped;
					if (isThreadStopped) {
						if (isDebugEnabled) {
							System.out.println("Thread is killed " + reportingName + "threadName is  "
									+ Thread.currentThread().getName());
						}
						return false;
					}
					lastRunTime = System.currentTimeMillis();
				}

			}
			// Results are stored per VC.
			if (vsanSpaceUsageHash.size() > 0)
				spaceUsage_ForAllVC.put(reportingName,  vsanSpaceUsageHash);
			
			if (vsanHealthSummHash.size() > 0)
				healthSumm_ForAllVC.put(reportingName,  vsanHealthSummHash);
			
			if (vsanQueryPerfHash.size() > 0)
				queryPerf_ForAllVC.put(reportingName,  vsanQueryPerfHash);
			
			if (vsanPerfNodeInfoHash.size() > 0)
				perfNodeInfo_ForAllVC.put(reportingName,  vsanPerfNodeInfoHash);
			
			if (isDebugEnabled) {
				System.out.println("Finished the collectData method " + reportingName + "threadName is  "
						+ Thread.currentThread().getName());
			}
			return true;
		} catch (Exception excep) {
			excep.printStackTrace();
			return false;
		}
	}

	/**
	 * Method to set the objectType and properties fetched for the clusters
	 */
	public void setTypeInfo() {
		// Picks the properties to fetch from the VC version by parsing its first three characters
		// as the major version. For example, "6.7.0" gives 6.7, which is at least 5.5, so
		// configurationEx is added, while "5.1.0" gives 5.1 and only name is fetched.
		String version = null;
		version = vcHelper.getVersion();
		version = version.trim();
		String[] propNames = new String[] { "name" };
		if (version != null && version.length() > 0) {
			String majorVersion = version.substring(0, 3);
			try {
				// If parsing fails, the exception is printed and vcVersion keeps its previous
				// value, initially -5, which selects only name.
				vcVersion = Float.parseFloat(majorVersion.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// if prior to 5.5 skip this
			if (vcVersion >= 5.5F) {
				propNames = new String[] { "name",
						"configurationEx"
				};
			}
		}
		// getVCConnection calls this before vsanHelper.getMoRef, so the property list is in place
		// before the clusters are fetched.
		vsanHelper.setObjectTypeInfo(objectName, propNames);
	}
	
	// VSAN Space Usage
	public HashMap getVsanSpaceUsage(VsanhealthPortType vsanhealthPortType,
			ManagedObjectReference vsanServiceInstance) {
		// Returns an empty map when the query fails or returns null, so collectData drops the
		// cluster. Otherwise the map holds five keys, which fit without resizing at capacity 5 and
		// load factor 1, since HashMap rounds the table up to 8.
		VsanSpaceUsage vsanSpaceUsageResult = null;
		com.vmware.vsan.sdk.ManagedObjectReference vsanSpaceReportSystem = vsanHelper
				.getVsanManagedObjectReference(VSAN_SPACE_REPORT_SERVICEINSTANCEVALUE);

		HashMap spaceUsageHash = new HashMap(5, (float) 1);
		try {
			vsanSpaceUsageResult = vsanhealthPortType.vsanQuerySpaceUsage(vsanSpaceReportSystem,
					VsanHelper.ConvertToHealthMoRef(vsanServiceInstance));

			if (vsanSpaceUsageResult != null) {

				// Each object type becomes a map of objType and usedB; null entries are skipped,
				// and the list is stored even when it is empty.
				VsanSpaceUsageDetailResult spaceDetailObj = vsanSpaceUsageResult.getSpaceDetail();
				ArrayList spaceUsageByObjectTypeArray = new ArrayList();
				if (spaceDetailObj != null) {
					List spaceUsageByObjectType = spaceDetailObj.getSpaceUsageByObjectType();
					if (spaceUsageByObjectType != null) {
						Iterator spaceUsageByObjectTypeItr = spaceUsageByObjectType.iterator();
						while (spaceUsageByObjectTypeItr.hasNext()) {
							HashMap spaceUsageHashInfo = new HashMap();
							VsanObjectSpaceSummary vsanObjectSpaceSummary = (VsanObjectSpaceSummary) spaceUsageByObjectTypeItr
									.next();
							if (vsanObjectSpaceSummary != null) {
								spaceUsageHashInfo.put("objType", vsanObjectSpaceSummary.getObjType());
								spaceUsageHashInfo.put("usedB", vsanObjectSpaceSummary.getUsedB());
								spaceUsageByObjectTypeArray.add(spaceUsageHashInfo);
							}
						}
					}
				}
				VsanObjectSpaceSummary spaceOverviewObj = vsanSpaceUsageResult.getSpaceOverview();
				// spaceOverview stays an empty map when the service returns no overview.
				HashMap spaceOverviewHash = new HashMap(7, (float) 1);
				if (spaceOverviewObj != null) {
					spaceOverviewHash.put("usedB", spaceOverviewObj.getUsedB());
					spaceOverviewHash.put("overheadB", spaceOverviewObj.getOverheadB());
					spaceOverviewHash.put("temporaryOverheadB", spaceOverviewObj.getTemporaryOverheadB());
					spaceOverviewHash.put("primaryCapacityB", spaceOverviewObj.getPrimaryCapacityB());
					spaceOverviewHash.put("physicalUsedB", spaceOverviewObj.getPhysicalUsedB());
					spaceOverviewHash.put("overReservedB", spaceOverviewObj.getOverReservedB());
				}
				spaceUsageHash.put("freeCapacityB", vsanSpaceUsageResult.getFreeCapacityB());
				spaceUsageHash.put("spaceDetail", spaceUsageByObjectTypeArray);
				spaceUsageHash.put("spaceOverview", spaceOverviewHash);
				spaceUsageHash.put("totalCapacityB", vsanSpaceUsageResult.getTotalCapacityB());
				// Makes a second service call for each cluster, to the cluster config system; a
				// failure there yields false instead of aborting the space usage result.
				spaceUsageHash.put("isDedupCompEnabled",isDedupCompressionEnabled(vsanhealthPortType,vsanServiceInstance));

			}
		} catch (InvalidArgumentFaultMsg e) {
			e.printStackTrace();
		} catch (NotSupportedFaultMsg e) {
			e.printStackTrace();
		} catch (RuntimeFaultFaultMsg e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return spaceUsageHash;
	}

	/**
	 * True only when both compression and deduplication are enabled; compression alone, dedup
	 * alone, a missing config, a missing data-efficiency config or any exception all give false.
	 */
	private boolean isDedupCompressionEnabled(VsanhealthPortType vsanHealthPortType,
			ManagedObjectReference vsanServiceInstance) {
		com.vmware.vsan.sdk.ManagedObjectReference vsanClusterConfig = vsanHelper
				.getVsanManagedObjectReference(VSAN_VC_CLUSTER_CONFIG_SERVICEINSTANCEVALUE);
		VsanConfigInfoEx vsanConfigInfoEx = null;
		try {
			vsanConfigInfoEx = vsanHealthPortType.vsanClusterGetConfig(vsanClusterConfig,
					VsanHelper.ConvertToHealthMoRef(vsanServiceInstance));
			System.out.println("vsanConfigInfoEx is " + vsanConfigInfoEx);

			if (vsanConfigInfoEx == null) {
				return false;
			}
			VsanDataEfficiencyConfig vsanDataEfficiencyConfig = vsanConfigInfoEx.getDataEfficiencyConfig();
			System.out.println("vsanDataEfficiencyConfig is " + vsanDataEfficiencyConfig);
			if (vsanDataEfficiencyConfig == null) {
				return false;
			}
			// The compression flag is a Boolean and can be null, which counts as disabled.
			Boolean isCompressionEnabled = vsanDataEfficiencyConfig.isCompressionEnabled();

			boolean isDeduplicationEnabled = vsanDataEfficiencyConfig.isDedupEnabled();
			System.out.println(
					"isCompressionEnabled and isDeduplicationEnabled is " + isCompressionEnabled + "," + isDeduplicationEnabled);
			if (isCompressionEnabled != null && isCompressionEnabled) {
				if (isDeduplicationEnabled) {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	// VSAN Health Summary
	public HashMap getVsanVcClusterHealthSummary(VsanhealthPortType vsanhealthPortType,
			ManagedObjectReference vsanServiceInstance) {
		// Flattens the cluster health summary into nested HashMaps and ArrayLists keyed by the SDK
		// property names, skipping null list entries. groups and physicalDisksHealth are stored
		// whenever a summary arrives, even as empty lists; the other sections appear only when the
		// service returned them. The map exists before the call, so an early failure returns it
		// empty and a later failure returns whatever was filled in so far.
		HashMap healthSummaryObjHash = null;
		VsanClusterHealthSummary clusterHealthSummaryObject = null;
		com.vmware.vsan.sdk.ManagedObjectReference vsanHealthSystem = vsanHelper
				.getVsanManagedObjectReference(VSAN_VC_HEALTH_SERVICEINSTANCEVALUE);
		healthSummaryObjHash = new HashMap(12, (float) 1);
		try {
			clusterHealthSummaryObject = vsanhealthPortType.vsanQueryVcClusterHealthSummary(vsanHealthSystem,
					VsanHelper.ConvertToHealthMoRef(vsanServiceInstance), null, null, true, null, false, null,
					null);

			if (clusterHealthSummaryObject != null) {
				// clusterStatus holds the overall status plus one map per tracked host with
				// hostName, status and issues.
				VsanClusterHealthSystemStatusResult clusterStatusObj = clusterHealthSummaryObject.getClusterStatus();
				HashMap clusterStatusObjHash = new HashMap(3, (float) 1);
				if (clusterStatusObj != null) {
					clusterStatusObjHash.put("status", clusterStatusObj.getStatus());
					List trackedHostsStatus = clusterStatusObj.getTrackedHostsStatus();
					ArrayList trackedStatusObjHashArray = new ArrayList();
					if (trackedHostsStatus != null) {
						Iterator trackedHostsStatusItr = trackedHostsStatus.iterator();
						while (trackedHostsStatusItr.hasNext()) {
							VsanHostHealthSystemStatusResult hostSystemStatus = (VsanHostHealthSystemStatusResult) trackedHostsStatusItr
									.next();
							if (hostSystemStatus != null) {
								HashMap trackedStatusObjHash = new HashMap(4, (float) 1);
								trackedStatusObjHash.put("hostName", hostSystemStatus.getHostname());
								trackedStatusObjHash.put("status", hostSystemStatus.getStatus());
								trackedStatusObjHash.put("issues", hostSystemStatus.getIssues());
								trackedStatusObjHashArray.add(trackedStatusObjHash);
							}
						}
					}
					clusterStatusObjHash.put("trackedHostsStatus", trackedStatusObjHashArray);
					healthSummaryObjHash.put("clusterStatus", clusterStatusObjHash);
				}
				// Each group becomes groupName plus a list of testName and testHealth maps; a
				// group with no tests still appears, with an empty list.
				List groupsOfStuff = clusterHealthSummaryObject.getGroups();
				ArrayList vSanClusterHealthGroupArray = new ArrayList();
				if (groupsOfStuff != null) {
					Iterator groupItr = groupsOfStuff.iterator();
					while (groupItr.hasNext()) {
						VsanClusterHealthGroup vsanClusterHealthGroup = (VsanClusterHealthGroup) groupItr.next();
						if (vsanClusterHealthGroup != null) {
							List groupTestsArr = vsanClusterHealthGroup.getGroupTests();
							ArrayList groupTestsArray = new ArrayList();
							if (groupTestsArr != null) {
								Iterator groupTestsItr = groupTestsArr.iterator();
								while (groupTestsItr.hasNext()) {
									VsanClusterHealthTest clusterHealthTest = (VsanClusterHealthTest) groupTestsItr
											.next();
									if (clusterHealthTest != null) {
										HashMap groupTestHash = new HashMap(3, (float) 1);
										groupTestHash.put("testName", clusterHealthTest.getTestName());
										groupTestHash.put("testHealth", clusterHealthTest.getTestHealth());
										groupTestsArray.add(groupTestHash);
									}
								}
							}
							HashMap groupTestHashObj = new HashMap(3, (float) 1);
							groupTestHashObj.put("groupName", vsanClusterHealthGroup.getGroupName());
							groupTestHashObj.put("groupTests", groupTestsArray);
							vSanClusterHealthGroupArray.add(groupTestHashObj);
						}
					}
				}
				healthSummaryObjHash.put("groups", vSanClusterHealthGroupArray);

				// One map per host, holding hostname, its disks, and the components, heaps and
				// slabs reported with issues, each as a list of health and resource maps.
				List physicalDisksHealthArr = clusterHealthSummaryObject.getPhysicalDisksHealth();
				ArrayList healthSummaryObjArray = new ArrayList();
				if (physicalDisksHealthArr != null) {
					Iterator physicalDisksHealthItr = physicalDisksHealthArr.iterator();
					while (physicalDisksHealthItr.hasNext()) {
						VsanPhysicalDiskHealthSummary vsanPhysicalDiskHealthSummary = (VsanPhysicalDiskHealthSummary) physicalDisksHealthItr
								.next();
						if (vsanPhysicalDiskHealthSummary != null) {
							List vsanPhysicalDiskHealthArr = vsanPhysicalDiskHealthSummary.getDisks();
							ArrayList vsanPhysicalDiskHealthSummaryArray = new ArrayList();
							if (vsanPhysicalDiskHealthArr != null) {
								Iterator vsanPhysicalDiskHealthItr = vsanPhysicalDiskHealthArr.iterator();
								while (vsanPhysicalDiskHealthItr.hasNext()) {
									VsanPhysicalDiskHealth vsanPhysicalDiskHealth = (VsanPhysicalDiskHealth) vsanPhysicalDiskHealthItr
											.next();
									if (vsanPhysicalDiskHealth != null) {
										HashMap vsanPhysicalDiskHash = new HashMap();
										// scsiDisk is an empty map when the SCSI disk is absent,
										// and its capacity map is empty when capacity is absent,
										// so readers must allow missing keys at each level.
										HostScsiDisk ScsiDisk = vsanPhysicalDiskHealth.getScsiDisk();
										HashMap scsiDiskHash = new HashMap(3, (float) 1);
										if (ScsiDisk != null) {
											HostDiskDimensionsLba ScsiDiskCapacity = ScsiDisk.getCapacity();
											HashMap scsiDiskCapacityHash = new HashMap(3, (float) 1);
											if (ScsiDiskCapacity != null) {
												scsiDiskCapacityHash.put("block", ScsiDiskCapacity.getBlock());
												scsiDiskCapacityHash.put("blockSize", ScsiDiskCapacity.getBlockSize());
											}
											scsiDiskHash.put("ssd", ScsiDisk.isSsd());
											scsiDiskHash.put("capacity", scsiDiskCapacityHash);
										}
										vsanPhysicalDiskHash.put("scsiDisk", scsiDiskHash);
										vsanPhysicalDiskHash.put("name", vsanPhysicalDiskHealth.getName());
										vsanPhysicalDiskHash.put("operationalHealthDescription",
												vsanPhysicalDiskHealth.getOperationalHealthDescription());
										vsanPhysicalDiskHash.put("uuid", vsanPhysicalDiskHealth.getUuid());
										vsanPhysicalDiskHash.put("capacity", vsanPhysicalDiskHealth.getCapacity());
										vsanPhysicalDiskHash.put("usedCapacity",
												vsanPhysicalDiskHealth.getUsedCapacity());
										vsanPhysicalDiskHash.put("reservedCapacity",
												vsanPhysicalDiskHealth.getReservedCapacity());
										vsanPhysicalDiskHash.put("capacityHealth",
												vsanPhysicalDiskHealth.getCapacityHealth());
										vsanPhysicalDiskHash.put("compLimitHealth",
												vsanPhysicalDiskHealth.getCompLimitHealth());
										vsanPhysicalDiskHash.put("congestionArea",
												vsanPhysicalDiskHealth.getCongestionArea());
										vsanPhysicalDiskHash.put("congestionHealth",
												vsanPhysicalDiskHealth.getCongestionHealth());
										vsanPhysicalDiskHash.put("congestionValue",
												vsanPhysicalDiskHealth.getCongestionValue());
										vsanPhysicalDiskHash.put("inCmmds", vsanPhysicalDiskHealth.isInCmmds());
										vsanPhysicalDiskHash.put("maxComponents",
												vsanPhysicalDiskHealth.getMaxComponents());
										vsanPhysicalDiskHash.put("metadataHealth",
												vsanPhysicalDiskHealth.getMetadataHealth());
										vsanPhysicalDiskHash.put("operationalHealth",
												vsanPhysicalDiskHealth.getOperationalHealth());
										vsanPhysicalDiskHash.put("usedComponents",
												vsanPhysicalDiskHealth.getUsedComponents());
										vsanPhysicalDiskHealthSummaryArray.add(vsanPhysicalDiskHash);
									}
								}
							}
							List componentsWithIssuesArr = vsanPhysicalDiskHealthSummary.getComponentsWithIssues();
							ArrayList componentsWithIssuesArray = new ArrayList();
							if (componentsWithIssuesArr != null) {
								Iterator componentsWithIssuesItr = componentsWithIssuesArr.iterator();
								while (componentsWithIssuesItr.hasNext()) {
									VsanResourceHealth vsanResourceHealth = (VsanResourceHealth) componentsWithIssuesItr
											.next();
									if (vsanResourceHealth != null) {
										HashMap componentsWithIssuesHash = new HashMap(3, (float) 1);
										componentsWithIssuesHash.put("health", vsanResourceHealth.getHealth());
										componentsWithIssuesHash.put("resource", vsanResourceHealth.getResource());
										componentsWithIssuesArray.add(componentsWithIssuesHash);
									}
								}
							}
							List heapsWithIssuesArr = vsanPhysicalDiskHealthSummary.getHeapsWithIssues();
							ArrayList heapsWithIssuesArray = new ArrayList();
							if (heapsWithIssuesArr != null) {
								Iterator heapsWithIssuesItr = heapsWithIssuesArr.iterator();
								while (heapsWithIssuesItr.hasNext()) {
									VsanResourceHealth vsanResourceHealth = (VsanResourceHealth) heapsWithIssuesItr
											.next();
									if (vsanResourceHealth != null) {
										HashMap heapsWithIssuesHash = new HashMap(3, (float) 1);
										heapsWithIssuesHash.put("health", vsanResourceHealth.getHealth());
										heapsWithIssuesHash.put("resource", vsanResourceHealth.getResource());
										heapsWithIssuesArray.add(heapsWithIssuesHash);
									}
								}
							}
							List slabsWithIssuesArr = vsanPhysicalDiskHealthSummary.getSlabsWithIssues();
							ArrayList slabsWithIssuesArray = new ArrayList();
							if (slabsWithIssuesArr != null) {
								Iterator slabsWithIssuesItr = slabsWithIssuesArr.iterator();
								while (slabsWithIssuesItr.hasNext()) {
									VsanResourceHealth vsanResourceHealth = (VsanResourceHealth) slabsWithIssuesItr
											.next();
									if (vsanResourceHealth != null) {
										HashMap slabsWithIssuesHash = new HashMap(3, (float) 1);
										slabsWithIssuesHash.put("health", vsanResourceHealth.getHealth());
										slabsWithIssuesHash.put("resource", vsanResourceHealth.getResource());
										slabsWithIssuesArray.add(slabsWithIssuesHash);
									}
								}
							}
							HashMap healthSummaryObj = new HashMap(6, (float) 1);
							healthSummaryObj.put("hostname", vsanPhysicalDiskHealthSummary.getHostname());
							healthSummaryObj.put("disks", vsanPhysicalDiskHealthSummaryArray);
							healthSummaryObj.put("componentsWithIssues", componentsWithIssuesArray);
							healthSummaryObj.put("heapsWithIssues", heapsWithIssuesArray);
							healthSummaryObj.put("slabsWithIssues", slabsWithIssuesArray);
							healthSummaryObjArray.add(healthSummaryObj);
						}
					}
				}
				healthSummaryObjHash.put("physicalDisksHealth", healthSummaryObjArray);

				// limitHealth pairs per-host component limits with the what-if host failure
				// results, each kept as a list of maps.
				VsanClusterLimitHealthResult vsanClusterLimitHealthResult = clusterHealthSummaryObject.getLimitHealth();
				if (vsanClusterLimitHealthResult != null) {
					List vsanLimitHealthResultArr = vsanClusterLimitHealthResult.getHostResults();
					ArrayList vsanLimitHealthResultArray = new ArrayList();
					if (vsanLimitHealthResultArr != null) {
						Iterator vsanLimitHealthResultItr = vsanLimitHealthResultArr.iterator();
						while (vsanLimitHealthResultItr.hasNext()) {
							VsanLimitHealthResult vsanLimitHealthResult = (VsanLimitHealthResult) vsanLimitHealthResultItr
									.next();
							if (vsanLimitHealthResult != null) {
								HashMap vsanLimitHealthResultHash = new HashMap(5, (float) 1);
								vsanLimitHealthResultHash.put("componentLimitHealth",
										vsanLimitHealthResult.getComponentLimitHealth());
								vsanLimitHealthResultHash.put("freeComponents",
										vsanLimitHealthResult.getFreeComponents());
								vsanLimitHealthResultHash.put("hostname", vsanLimitHealthResult.getHostname());
								vsanLimitHealthResultHash.put("maxComponents",
										vsanLimitHealthResult.getMaxComponents());
								vsanLimitHealthResultArray.add(vsanLimitHealthResultHash);
							}
						}
					}
					List vsanClusterWhatifHostFailuresArr = vsanClusterLimitHealthResult.getWhatifHostFailures();
					ArrayList vsanClusterWhatifHostFailuresArray = new ArrayList();
					if (vsanClusterWhatifHostFailuresArr != null) {
						Iterator vsanClusterWhatifHostFailuresItr = vsanClusterWhatifHostFailuresArr.iterator();
						while (vsanClusterWhatifHostFailuresItr.hasNext()) {
							VsanClusterWhatifHostFailuresResult vsanClusterWhatifHostFailures = (VsanClusterWhatifHostFailuresResult) vsanClusterWhatifHostFailuresItr
									.next();
							if (vsanClusterWhatifHostFailures != null) {
								HashMap vsanClusterWhatifHostFailuresHash = new HashMap(10, (float) 1);
								vsanClusterWhatifHostFailuresHash.put("componentLimitHealth",
										vsanClusterWhatifHostFailures.getComponentLimitHealth());
								vsanClusterWhatifHostFailuresHash.put("diskFreeSpaceHealth",
										vsanClusterWhatifHostFailures.getDiskFreeSpaceHealth());
								vsanClusterWhatifHostFailuresHash.put("rcFreeReservationHealth",
										vsanClusterWhatifHostFailures.getRcFreeReservationHealth());
								vsanClusterWhatifHostFailuresHash.put("totalCapacityB",
										vsanClusterWhatifHostFailures.getTotalCapacityB());
								vsanClusterWhatifHostFailuresHash.put("totalComponents",
										vsanClusterWhatifHostFailures.getTotalComponents());
								vsanClusterWhatifHostFailuresHash.put("totalRcReservationB",
										vsanClusterWhatifHostFailures.getTotalRcReservationB());
								vsanClusterWhatifHostFailuresHash.put("totalRcSizeB",
										vsanClusterWhatifHostFailures.getTotalRcSizeB());
								vsanClusterWhatifHostFailuresHash.put("totalUsedCapacityB",
										vsanClusterWhatifHostFailures.getTotalUsedCapacityB());
								vsanClusterWhatifHostFailuresHash.put("usedComponents",
										vsanClusterWhatifHostFailures.getUsedComponents());
								vsanClusterWhatifHostFailuresArray.add(vsanClusterWhatifHostFailuresHash);
							}
						}
					}
					HashMap vsanLimitHealthResultObj = new HashMap(3, (float) 1);
					vsanLimitHealthResultObj.put("hostResults", vsanLimitHealthResultArray);
					vsanLimitHealthResultObj.put("whatifHostFailures", vsanClusterWhatifHostFailuresArray);
					healthSummaryObjHash.put("limitHealth", vsanLimitHealthResultObj);
				}
				// Each host result carries two lists built the same way, peerHealth from the peer
				// checks and vMotionHealth from the vMotion checks; each entry has the ping
				// success percentages, maximum latency, same-subnet flag and peer identity.
				VsanClusterNetworkHealthResult vsanClusterNetworkHealthResult = clusterHealthSummaryObject
						.getNetworkHealth();
				if (vsanClusterNetworkHealthResult != null) {
					List vsanClusterHostResultsArr = vsanClusterNetworkHealthResult.getHostResults();
					ArrayList vsanClusterHostResultsArray = new ArrayList();
					if (vsanClusterHostResultsArr != null) {
						Iterator vsanClusterHostResultsItr = vsanClusterHostResultsArr.iterator();
						while (vsanClusterHostResultsItr.hasNext()) {
							VsanNetworkHealthResult vsanNetworkHealthResult = (VsanNetworkHealthResult) vsanClusterHostResultsItr
									.next();
							if (vsanNetworkHealthResult != null) {
								List peerHealthArr = vsanNetworkHealthResult.getPeerHealth();
								ArrayList peerHealthArray = new ArrayList();
								if (peerHealthArr != null) {
									Iterator peerHealthItr = peerHealthArr.iterator();
									while (peerHealthItr.hasNext()) {
										VsanNetworkPeerHealthResult vsanNetworkPeerHealthResult = (VsanNetworkPeerHealthResult) peerHealthItr
												.next();
										if (vsanNetworkPeerHealthResult != null) {
											HashMap peerHealthHash = new HashMap(7, (float) 1);
											peerHealthHash.put("largePingTestSuccessPct",
													vsanNetworkPeerHealthResult.getLargePingTestSuccessPct());
											peerHealthHash.put("maxLatencyUs",
													vsanNetworkPeerHealthResult.getMaxLatencyUs());
											peerHealthHash.put("onSameIpSubnet",
													vsanNetworkPeerHealthResult.isOnSameIpSubnet());
											peerHealthHash.put("peerHostname",
													vsanNetworkPeerHealthResult.getPeerHostname());
											peerHealthHash.put("peerVmknicName",
													vsanNetworkPeerHealthResult.getPeerVmknicName());
											peerHealthHash.put("smallPingTestSuccessPct",
													vsanNetworkPeerHealthResult.getSmallPingTestSuccessPct());
											peerHealthArray.add(peerHealthHash);
										}
									}
								}
								List vMotionHealthArr = vsanNetworkHealthResult.getVMotionHealth();
								ArrayList vMotionHealthArray = new ArrayList();
								if (vMotionHealthArr != null) {
									Iterator vMotionHealthItr = vMotionHealthArr.iterator();
									while (vMotionHealthItr.hasNext()) {
										VsanNetworkPeerHealthResult vsanNetworkPeerHealthResult = (VsanNetworkPeerHealthResult) vMotionHealthItr
												.next();
										if (vsanNetworkPeerHealthResult != null) {
											HashMap vMotionHealthHash = new HashMap(7, (float) 1);
											vMotionHealthHash.put("largePingTestSuccessPct",
													vsanNetworkPeerHealthResult.getLargePingTestSuccessPct());
											vMotionHealthHash.put("maxLatencyUs",
													vsanNetworkPeerHealthResult.getMaxLatencyUs());
											vMotionHealthHash.put("onSameIpSubnet",
													vsanNetworkPeerHealthResult.isOnSameIpSubnet());
											vMotionHealthHash.put("peerHostname",
													vsanNetworkPeerHealthResult.getPeerHostname());
											vMotionHealthHash.put("peerVmknicName",
													vsanNetworkPeerHealthResult.getPeerVmknicName());
											vMotionHealthHash.put("smallPingTestSuccessPct",
													vsanNetworkPeerHealthResult.getSmallPingTestSuccessPct());
											vMotionHealthArray.add(vMotionHealthHash);
										}
									}
								}
								HashMap vsanNetworkPeerHealthResultHash = new HashMap(6, (float) 1);
								vsanNetworkPeerHealthResultHash.put("hostname",
										vsanNetworkHealthResult.getHostname());
								vsanNetworkPeerHealthResultHash.put("ipSubnets",
										vsanNetworkHealthResult.getIpSubnets());
								vsanNetworkPeerHealthResultHash.put("vsanVmknicPresent",
										vsanNetworkHealthResult.isVsanVmknicPresent());
								vsanNetworkPeerHealthResultHash.put("peerHealth", peerHealthArray);
								vsanNetworkPeerHealthResultHash.put("vMotionHealth", vMotionHealthArray);
								vsanClusterHostResultsArray.add(vsanNetworkPeerHealthResultHash);
							}
						}
					}
					HashMap vsanClusterNetworkHealthResultHash = new HashMap(4, (float) 1);
					vsanClusterNetworkHealthResultHash.put("hostsCommFailure",
							vsanClusterNetworkHealthResult.getHostsCommFailure());
					vsanClusterNetworkHealthResultHash.put("hostsDisconnected",
							vsanClusterNetworkHealthResult.getHostsDisconnected());
					vsanClusterNetworkHealthResultHash.put("hostResults", vsanClusterHostResultsArray);
					healthSummaryObjHash.put("networkHealth", vsanClusterNetworkHealthResultHash);
				}
				// Each detail entry keeps the health state, the object count and the object UUIDs.
				VsanObjectOverallHealth vsanObjectOverallHealth = clusterHealthSummaryObject.getObjectHealth();
				if (vsanObjectOverallHealth != null) {
					List objectHealthDetailArr = vsanObjectOverallHealth.getObjectHealthDetail();
					ArrayList objectHealthDetailArray = new ArrayList();
					if (objectHealthDetailArr != null) {
						Iterator objectHealthDetailItr = objectHealthDetailArr.iterator();
						while (objectHealthDetailItr.hasNext()) {
							VsanObjectHealth vsanObjectHealth = (VsanObjectHealth) objectHealthDetailItr.next();
							if (vsanObjectHealth != null) {
								HashMap objectHealthDetailHash = new HashMap(4, (float) 1);
								objectHealthDetailHash.put("health", vsanObjectHealth.getHealth());
								objectHealthDetailHash.put("numObjects", vsanObjectHealth.getNumObjects());
								objectHealthDetailHash.put("objUuids", vsanObjectHealth.getObjUuids());
								objectHealthDetailArray.add(objectHealthDetailHash);
							}
						}
					}
					HashMap vsanObjectOverallHealthResultHash = new HashMap(2, (float) 1);
					vsanObjectOverallHealthResultHash.put("objectHealthDetail", objectHealthDetailArray);
					healthSummaryObjHash.put("objectHealth", vsanObjectOverallHealthResultHash);
				}

				VsanClusterClomdLivenessResult vsanClusterClomdLivenessResult = clusterHealthSummaryObject
						.getClomdLiveness();
				// clomdLiveness is stored only when the service returned it, like the sections
				// around it, and holds one clomdStat and hostname map per host.
				HashMap vsanClusterClomdLivenessResultHash = new HashMap(2, (float) 1);
				if (vsanClusterClomdLivenessResult != null) {
					List vsanClusterClomdLivenessResultArr = vsanClusterClomdLivenessResult
							.getClomdLivenessResult();
					ArrayList vsanClusterClomdLivenessResultArray = new ArrayList();
					if (vsanClusterClomdLivenessResultArr != null) {
						Iterator clomdLivenessItr = vsanClusterClomdLivenessResultArr.iterator();
						while (clomdLivenessItr.hasNext()) {
							VsanHostClomdLivenessResult vsanHostClomdLivenessResult = (VsanHostClomdLivenessResult) clomdLivenessItr
									.next();
							if (vsanHostClomdLivenessResult != null) {
								HashMap clomdStatHash = new HashMap(3, (float) 1);
								clomdStatHash.put("clomdStat",
										vsanHostClomdLivenessResult.getClomdStat());
								clomdStatHash.put("hostname",
										vsanHostClomdLivenessResult.getHostname());
								vsanClusterClomdLivenessResultArray.add(clomdStatHash);
							}
						}
					}
					vsanClusterClomdLivenessResultHash.put("clomdLivenessResult",
							vsanClusterClomdLivenessResultArray);
					healthSummaryObjHash.put("clomdLiveness", vsanClusterClomdLivenessResultHash);
				}

				// hclInfo keeps the HCL database age health and last update, plus per host the
				// release name and one map per controller with its device, driver, firmware and
				// release values and the matching supported flags.
				VsanClusterHclInfo vsanClusterHclInfo = clusterHealthSummaryObject.getHclInfo();
				if (vsanClusterHclInfo != null) {
					List vsanClusterHostHclInfoArr = vsanClusterHclInfo.getHostResults();
					ArrayList vsanClusterHostHclInfoArray = new ArrayList();
					if (vsanClusterHostHclInfoArr != null) {
						Iterator vsanHostHclInfoItr = vsanClusterHostHclInfoArr.iterator();
						while (vsanHostHclInfoItr.hasNext()) {
							VsanHostHclInfo vsanHostHclInfo = (VsanHostHclInfo) vsanHostHclInfoItr.next();
							if (vsanHostHclInfo != null) {
								List vsanHclControllerInfoArr = vsanHostHclInfo.getControllers();
								ArrayList vsanHclControllerInfoArray = new ArrayList();
								if (vsanHclControllerInfoArr != null) {
									Iterator vsanHclControllerInfoItr = vsanHclControllerInfoArr.iterator();
									while (vsanHclControllerInfoItr.hasNext()) {
										VsanHclControllerInfo vsanHclControllerInfo = (VsanHclControllerInfo) vsanHclControllerInfoItr
												.next();
										if (vsanHclControllerInfo != null) {
											HashMap vsanHclControllerInfoHash = new HashMap();
											vsanHclControllerInfoHash.put("deviceDisplayName",
													vsanHclControllerInfo.getDeviceDisplayName());
											vsanHclControllerInfoHash.put("deviceName",
													vsanHclControllerInfo.getDeviceName());
											vsanHclControllerInfoHash.put("diskMode",
													vsanHclControllerInfo.getDiskMode());
											vsanHclControllerInfoHash.put("diskModeOnHcl",
													vsanHclControllerInfo.getDiskModeOnHcl());
											vsanHclControllerInfoHash.put("diskModeSupported",
													vsanHclControllerInfo.isDiskModeSupported());
											vsanHclControllerInfoHash.put("driverName",
													vsanHclControllerInfo.getDriverName());
											vsanHclControllerInfoHash.put("driverVersion",
													vsanHclControllerInfo.getDriverVersion());
											vsanHclControllerInfoHash.put("driverVersionsOnHcl",
													vsanHclControllerInfo.getDriverVersionsOnHcl());
											vsanHclControllerInfoHash.put("driverVersionSupported",
													vsanHclControllerInfo.isDriverVersionSupported());
											vsanHclControllerInfoHash.put("fwVersion",
													vsanHclControllerInfo.getFwVersion());
											vsanHclControllerInfoHash.put("fwVersionOnHcl",
													vsanHclControllerInfo.getFwVersionOnHcl());
											vsanHclControllerInfoHash.put("fwVersionSupported",
													vsanHclControllerInfo.isFwVersionSupported());
											vsanHclControllerInfoHash.put("releasesOnHcl",
													vsanHclControllerInfo.getReleasesOnHcl());
											vsanHclControllerInfoHash.put("releaseSupported",
													vsanHclControllerInfo.isReleaseSupported());
											vsanHclControllerInfoArray.add(vsanHclControllerInfoHash);
										}

									}
								}
								HashMap vsanHclControllerInfoHostArrayHash = new HashMap(4, (float) 1);
								vsanHclControllerInfoHostArrayHash.put("hostname", vsanHostHclInfo.getHostname());
								vsanHclControllerInfoHostArrayHash.put("releaseName",
										vsanHostHclInfo.getReleaseName());
								vsanHclControllerInfoHostArrayHash.put("controllers", vsanHclControllerInfoArray);
								vsanClusterHostHclInfoArray.add(vsanHclControllerInfoHostArrayHash);
							}
						}
					}
					HashMap clusterHclInfoHash = new HashMap(4, (float) 1);
					clusterHclInfoHash.put("hclDbAgeHealth", vsanClusterHclInfo.getHclDbAgeHealth());
					clusterHclInfoHash.put("hclDbLastUpdate", vsanClusterHclInfo.getHclDbLastUpdate());
					clusterHclInfoHash.put("hostResults", vsanClusterHostHclInfoArray);
					healthSummaryObjHash.put("hclInfo", clusterHclInfoHash);
				}
				// clusterVersions holds the VC version and a list of hostname and version maps.
				VsanClusterHealthSystemVersionResult vsanClusterHealthSystemVersionResultObj = clusterHealthSummaryObject
						.getClusterVersions();
				if (vsanClusterHealthSystemVersionResultObj != null) {
					HashMap vsanClusterHealthSystemVersionResultObjHash = new HashMap(3, (float) 1);
					ArrayList vsanHostsVersionHashArray = new ArrayList();
					List vsanHostsVersionObj = vsanClusterHealthSystemVersionResultObj.getHostResults();
					if (vsanHostsVersionObj != null) {
						Iterator vsanHostsVersionItr = vsanHostsVersionObj.iterator();
						while (vsanHostsVersionItr.hasNext()) {
							VsanHostHealthSystemVersionResult vsanHostHealthSystemVersionResult = (VsanHostHealthSystemVersionResult) vsanHostsVersionItr
									.next();
							if (vsanHostHealthSystemVersionResult != null) {
								HashMap vsanHostsVersionHash = new HashMap(3, (float) 1);
								vsanHostsVersionHash.put("hostname",
										vsanHostHealthSystemVersionResult.getHostname());
								vsanHostsVersionHash.put("version",
										vsanHostHealthSystemVersionResult.getVersion());
								vsanHostsVersionHashArray.add(vsanHostsVersionHash);
							}
						}
					}
					vsanClusterHealthSystemVersionResultObjHash.put("vcVersion",
							vsanClusterHealthSystemVersionResultObj.getVcVersion());
					vsanClusterHealthSystemVersionResultObjHash.put("hostResults",
							vsanHostsVersionHashArray);
					healthSummaryObjHash.put("clusterVersions",
							vsanClusterHealthSystemVersionResultObjHash);
				}

				// diskBalance holds one map per disk with its fullness, uuid and variance.
				VsanClusterBalanceSummary vsanClusterBalanceSummaryObj = clusterHealthSummaryObject
						.getDiskBalance();
				if (vsanClusterBalanceSummaryObj != null) {
					List vsanDiskBalanceInfoArr = vsanClusterBalanceSummaryObj.getDisks();
					ArrayList vsanDiskBalanceInfoHashArray = new ArrayList();
					if (vsanDiskBalanceInfoArr != null) {
						Iterator vsanDiskBalanceInfoItr = vsanDiskBalanceInfoArr.iterator();
						while (vsanDiskBalanceInfoItr.hasNext()) {
							VsanClusterBalancePerDiskInfo vsanClusterBalancePerDiskInfo = (VsanClusterBalancePerDiskInfo) vsanDiskBalanceInfoItr
									.next();
							if (vsanClusterBalancePerDiskInfo != null) {
								HashMap vsanDiskBalanceInfoHash = new HashMap(4, (float) 1);
								vsanDiskBalanceInfoHash.put("fullness",
										vsanClusterBalancePerDiskInfo.getFullness());
								vsanDiskBalanceInfoHash.put("uuid", vsanClusterBalancePerDiskInfo.getUuid());
								vsanDiskBalanceInfoHash.put("variance",
										vsanClusterBalancePerDiskInfo.getVariance());
								vsanDiskBalanceInfoHashArray.add(vsanDiskBalanceInfoHash);
							}
						}
					}
					HashMap vsanClusterBalanceSummaryObjHash = new HashMap(2, (float) 1);
					vsanClusterBalanceSummaryObjHash.put("disks", vsanDiskBalanceInfoHashArray);
					healthSummaryObjHash.put("diskBalance", vsanClusterBalanceSummaryObjHash);
				}

				// advCfgSync is a list with one map per advanced setting, holding its name and
				// each host's value; unlike groups, the key is absent when the service returns no
				// list.
				List vsanClusterAdvCfgSyncResultArr = clusterHealthSummaryObject.getAdvCfgSync();
				ArrayList vsanClusterAdvCfgSyncResultHashArray = new ArrayList();
				if (vsanClusterAdvCfgSyncResultArr != null) {
					Iterator vsanClusterAdvCfgSyncResultItr = vsanClusterAdvCfgSyncResultArr.iterator();
					while (vsanClusterAdvCfgSyncResultItr.hasNext()) {
						VsanClusterAdvCfgSyncResult vsanClusterAdvCfgSyncResult = (VsanClusterAdvCfgSyncResult) vsanClusterAdvCfgSyncResultItr
								.next();
						if (vsanClusterAdvCfgSyncResult != null) {
							HashMap vsanClusterAdvCfgSyncResultHash = new HashMap(3, (float) 1);
							List vsanClusterAdvCfgSyncResultHasArr = vsanClusterAdvCfgSyncResult
									.getHostValues();
							ArrayList vsanClusterAdvCfgSyncResultHasArray = new ArrayList();
							if (vsanClusterAdvCfgSyncResultHasArr != null) {
								Iterator vsanClusterAdvCfgSyncHostResultItr = vsanClusterAdvCfgSyncResultHasArr
										.iterator();
								while (vsanClusterAdvCfgSyncHostResultItr.hasNext()) {
									VsanClusterAdvCfgSyncHostResult vsanClusterAdvCfgSyncHostResult = (VsanClusterAdvCfgSyncHostResult) vsanClusterAdvCfgSyncHostResultItr
											.next();
									if (vsanClusterAdvCfgSyncHostResult != null) {
										HashMap vsanClusterAdvCfgSyncHostResultHash = new HashMap(3,
												(float) 1);
										vsanClusterAdvCfgSyncHostResultHash.put("hostname",
												vsanClusterAdvCfgSyncHostResult.getHostname());
										vsanClusterAdvCfgSyncHostResultHash.put("value",
												vsanClusterAdvCfgSyncHostResult.getValue());
										vsanClusterAdvCfgSyncResultHasArray
												.add(vsanClusterAdvCfgSyncHostResultHash);
									}
								}
							}
							vsanClusterAdvCfgSyncResultHash.put("hostValues",
									vsanClusterAdvCfgSyncResultHasArray);
							vsanClusterAdvCfgSyncResultHash.put("name",
									vsanClusterAdvCfgSyncResult.getName());

							vsanClusterAdvCfgSyncResultHashArray.add(vsanClusterAdvCfgSyncResultHash);
						}

					}

					healthSummaryObjHash.put("advCfgSync", vsanClusterAdvCfgSyncResultHashArray);
				}
			}
		} catch (NotFoundFaultMsg ex) {
			ex.printStackTrace();
		} catch (RuntimeFaultFaultMsg e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return healthSummaryObjHash;
	}

	// VSAN Performance Node Information
	public ArrayList getVsanPerfNodeInformation(VsanhealthPortType vsanhealthPortType,
			ManagedObjectReference vsanServiceInstance) {

		// Returns one map per node with hostname, isStatsMaster, isCmmdsMaster, vsanNodeUuid and a
		// masterInfo map, which is empty when the node reports no master information. A failure
		// leaves the list with the nodes mapped before it.
		ArrayList masterNodeInfoArray = new ArrayList();
		List vsanPerfNodeInfo = null;
		com.vmware.vsan.sdk.ManagedObjectReference vsanPerfManager = vsanHelper
				.getVsanManagedObjectReference(VSAN_PERF_MANAGER_SERVICEINSTANCEVALUE);
		try {
			vsanPerfNodeInfo = vsanhealthPortType.vsanPerfQueryNodeInformation(vsanPerfManager,
					VsanHelper.ConvertToHealthMoRef(vsanServiceInstance));
			// A null list from the service gives an empty result, which collectData does not
			// store.
			if (vsanPerfNodeInfo != null) {
				Iterator vsanPerfNodeInfoItr = vsanPerfNodeInfo.iterator();
				while (vsanPerfNodeInfoItr.hasNext()) {
					VsanPerfNodeInformation vsanPerfNodeInformation = (VsanPerfNodeInformation) vsanPerfNodeInfoItr
							.next();
					if (vsanPerfNodeInformation != null) {
						HashMap masterNodeInformationObjHash = new HashMap(6, (float) 1);
						VsanPerfMasterInformation masterNodeInformationValueObj = vsanPerfNodeInformation
								.getMasterInfo();
						HashMap masterNodeInfoObjHash = new HashMap(7, (float) 1);
						if (masterNodeInformationValueObj != null) {
							masterNodeInfoObjHash.put("collectionFailureHostUuids",
									masterNodeInformationValueObj.getCollectionFailureHostUuids());
							masterNodeInfoObjHash.put("renamedStatsDirectories",
									masterNodeInformationValueObj.getRenamedStatsDirectories());
							masterNodeInfoObjHash.put("secSinceLastStatsCollect",
									masterNodeInformationValueObj.getSecSinceLastStatsCollect());
							masterNodeInfoObjHash.put("secSinceLastStatsWrite",
									masterNodeInformationValueObj.getSecSinceLastStatsWrite());
							masterNodeInfoObjHash.put("statsDirectoryPercentFree",
									masterNodeInformationValueObj.getStatsDirectoryPercentFree());
							masterNodeInfoObjHash.put("statsIntervalSec",
									masterNodeInformationValueObj.getStatsIntervalSec());
						}
						masterNodeInformationObjHash.put("hostname",
								vsanPerfNodeInformation.getHostname());
						masterNodeInformationObjHash.put("isStatsMaster",
								vsanPerfNodeInformation.isIsStatsMaster());
						masterNodeInformationObjHash.put("isCmmdsMaster",
								vsanPerfNodeInformation.isIsCmmdsMaster());
						masterNodeInformationObjHash.put("masterInfo", masterNodeInfoObjHash);
						masterNodeInformationObjHash.put("vsanNodeUuid",
								vsanPerfNodeInformation.getVsanNodeUuid());
						masterNodeInfoArray.add(masterNodeInformationObjHash);
					}
				}
			}
		} catch (NotSupportedFaultMsg e) {
			e.printStackTrace();
		} catch (RuntimeFaultFaultMsg e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return masterNodeInfoArray;
	}

	// VSAN Performance Query
	private HashMap getVsanPerfGetSupportedEntityTypes(VsanhealthPortType vsanhealthPortType,
			ManagedObjectReference vsanServiceInstance) {
		// Builds the metric labels to query, keeping only the six entity types named below; names
		// are matched ignoring case but keyed as returned. Labels from all graphs of a type are
		// flattened into one list, so a label that appears in two graphs is listed twice. Example:
		// a cache-disk type with two graphs of three metrics each maps to six labels.
		List perfEntityType = null;
		com.vmware.vsan.sdk.ManagedObjectReference vsanPerfManager = vsanHelper
				.getVsanManagedObjectReference(VSAN_PERF_MANAGER_SERVICEINSTANCEVALUE);
		HashMap entityMetricCSV = new HashMap(7, (float) 1);
		try {
			// This call takes only the performance manager, not the cluster, so every cluster is
			// queried with the same set of types.
			perfEntityType = vsanhealthPortType.vsanPerfGetSupportedEntityTypes(vsanPerfManager);
			
			if (perfEntityType != null) {
				ArrayList entityGraphListArray = null;
				Iterator perfEntityTypesItr = perfEntityType.iterator();
				while (perfEntityTypesItr.hasNext()) {
					VsanPerfEntityType vsanPerfEntityType = (VsanPerfEntityType) perfEntityTypesItr.next();
					if (vsanPerfEntityType != null) {
						String entityName = vsanPerfEntityType.getName();
						// A type with a null name throws here, and the outer catch then returns
						// the map built so far.
						if(entityName.equalsIgnoreCase("cluster-domclient") ||
								entityName.equalsIgnoreCase("cluster-domcompmgr") ||
								entityName.equalsIgnoreCase("cache-disk") ||
								entityName.equalsIgnoreCase("capacity-disk") ||
								entityName.equalsIgnoreCase("disk-group") ||
						entityName.equalsIgnoreCase("vsan-vnic-net")) {
							List perfEntityGraphs = vsanPerfEntityType.getGraphs();
							// The list is recreated for each matching type, so each type gets its
							// own label list.
							entityGraphListArray = new ArrayList();
							if (perfEntityGraphs != null) {
								Iterator perfEntityGraphsItr = perfEntityGraphs.iterator();
								while (perfEntityGraphsItr.hasNext()) {
									VsanPerfGraph vsanPerfEntityGraph = (VsanPerfGraph) perfEntityGraphsItr.next();
									if (vsanPerfEntityGraph != null) {
										List metricsArr = vsanPerfEntityGraph.getMetrics();
										if (metricsArr != null) {
											Iterator metricArrItr = metricsArr.iterator();
											while (metricArrItr.hasNext()) {
												VsanPerfMetricId vsanPerfMetricId = (VsanPerfMetricId) metricArrItr.next();
												if (vsanPerfMetricId != null) {
													entityGraphListArray.add(vsanPerfMetricId.getLabel());
												}
											}
										}
									}
								}
							}
							entityMetricCSV.put(entityName, entityGraphListArray);
						}
						
					}
				}
			}
		} catch (RuntimeFaultFaultMsg ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return entityMetricCSV;
	}

	/**
	 * Queries the last 30 minutes of VC time for every entity type in metricsHash, one call per
	 * type. It returns a map from type name to a list of entity maps, each with an entityRefId and
	 * a value list of metric series holding a label and the values. A type whose query throws one
	 * of the listed fault messages is left out, while the remaining types are still queried.
	 */
	public HashMap getVsanPerfQueryPerf(VsanhealthPortType vsanhealthPortType,
			ManagedObjectReference vsanServiceInstance, HashMap<String, ArrayList<String>> metricsHash) {
		HashMap queryPerfMetricsHash = new HashMap(7, (float) 1);
		try {
			com.vmware.vsan.sdk.ManagedObjectReference vsanPerfManager = vsanHelper
					.getVsanManagedObjectReference(VSAN_PERF_MANAGER_SERVICEINSTANCEVALUE);
		
			Set metricsKey = metricsHash.keySet();
			List querySpecs = null;
			ArrayList entityMetricsArr = null;
			// Both ends come from the VC clock, not the local one; the start is a clone, so moving
			// it leaves egEndTime unchanged.
			XMLGregorianCalendar egEndTime = vcHelper.getCurrentVCTime(true);
			XMLGregorianCalendar egStartTime = (XMLGregorianCalendar) egEndTime.clone();
			// the start time is 30 minutes before the current VC time
			if (egStartTime != null) {

				// Subtracts 30 minutes by hand. 10:45 gives 10:15. 10:10 gives iDiff -20, which
				// wraps to 40 with the hour moved back, so 09:40. At 00:10 the hour becomes 23 and
				// a negative one-day duration moves the date back, giving 23:40 of the previous
				// day. Seconds are kept.
				int iCurrentMin = egStartTime.getMinute();
				int iDiff = iCurrentMin - 30;
				int iHour;
				if (iDiff < 0) {
					iDiff = 0 + iDiff;
					iDiff = 60 + iDiff;
					iHour = egStartTime.getHour();
					if (iHour == 0) {
						egStartTime.setHour(23);
						egStartTime.add(DatatypeFactory.newInstance().newDuration(false, 0, 0, 1, 0, 0, 0));
					} else {
						egStartTime.setHour(iHour - 1);
					}
					egStartTime.setMinute(iDiff);
				} else {
					egStartTime.setMinute(iDiff);
				}
			}

			Iterator metricsKeyItr = metricsKey.iterator();
			while (metricsKeyItr.hasNext()) {
				String metricNames = (String) metricsKeyItr.next();
				// The entity id pairs the type name with *, so one spec covers every entity of
				// that type.
				String entityId = metricNames + ":*";
				ArrayList metricLabels = (ArrayList) metricsHash.get(metricNames);
				// creating list of querySpec
				VsanSpecCreator vsanQuerySpec = null;
				// A fresh spec list for each type, so each call asks about a single type; when the
				// labels are null, the list is sent empty.
				querySpecs = new ArrayList();
				if (metricLabels != null) {
					// creating the query spec
					vsanQuerySpec = new VsanSpecCreator();
					vsanQuerySpec.setParameters(egStartTime, egEndTime, metricLabels, entityId);
					// adding the query spec to the list
					querySpecs.add(vsanQuerySpec);
				}

				// The listed fault messages are caught here so the loop moves on to the next type;
				// any other exception leaves the loop through the outer catch, with only the types
				// finished so far in the result.
				try {
					// querying the performance data of the cluster
					List entityMetricCSV = vsanhealthPortType.vsanPerfQueryPerf(vsanPerfManager, querySpecs,
							VsanHelper.ConvertToHealthMoRef(vsanServiceInstance));
					entityMetricsArr = new ArrayList();

					if (entityMetricCSV != null) {
						Iterator entityMetricCSVItr = entityMetricCSV.iterator();
						while (entityMetricCSVItr.hasNext()) {
							VsanPerfEntityMetricCSV vsanPerfEntityMetricCSV = (VsanPerfEntityMetricCSV) entityMetricCSVItr
									.next();
							ArrayList metricSeriesArr = new ArrayList();
							if (vsanPerfEntityMetricCSV != null) {
								HashMap entityMetricCSVHash = new HashMap(3, (float) 1);
								List vsanPerfMetricSeriesCSVObjs = vsanPerfEntityMetricCSV.getValue();
								if (vsanPerfMetricSeriesCSVObjs != null) {
									Iterator perfMetricSeriesCSVObjsArr = vsanPerfMetricSeriesCSVObjs
											.iterator();
									while (perfMetricSeriesCSVObjsArr.hasNext()) {
										VsanPerfMetricSeriesCSV vsanPerfMetricSeriesCSV = (VsanPerfMetricSeriesCSV) perfMetricSeriesCSVObjsArr
												.next();
										if (vsanPerfMetricSeriesCSV != null) {
											HashMap metricSeriesObj = new HashMap(3, (float) 1);
											VsanPerfMetricId vsanMetricId = vsanPerfMetricSeriesCSV
													.getMetricId();
											HashMap vsanMetricIdObj = new HashMap(2, (float) 1);
											if (vsanMetricId != null) {
												vsanMetricIdObj.put("label", vsanMetricId.getLabel());
											}
											metricSeriesObj.put("metricId", vsanMetricIdObj);
											metricSeriesObj.put("values", vsanPerfMetricSeriesCSV.getValues());
											metricSeriesArr.add(metricSeriesObj);
										}
									}
								}
								entityMetricCSVHash.put("entityRefId", vsanPerfEntityMetricCSV.getEntityRefId());
								entityMetricCSVHash.put("value", metricSeriesArr);
								entityMetricsArr.add(entityMetricCSVHash);
							}
						}
					}

					// Stored only after the call returns; an empty list means the call succeeded
					// with no entities.
					queryPerfMetricsHash.put(metricNames, entityMetricsArr);
				} catch (InvalidArgumentFaultMsg ex) {
					ex.printStackTrace();

				} catch (NotFoundFaultMsg ex) {
					ex.printStackTrace();

				} catch (NotSupportedFaultMsg ex) {
					ex.printStackTrace();

				} catch (RuntimeFaultFaultMsg ex) {
					ex.printStackTrace();

				} catch (TimedoutFaultMsg ex) {
					ex.printStackTrace();

				} catch (VsanNodeNotMasterFaultMsg ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return queryPerfMetricsHash;
	}

	public boolean getVCConnection(URL url, String url_username, String url_password) throws InterruptedException {
		// lastRunTime is set before connecting so the timeout counts from now, and again at the
		// end so collectData starts with a full timeout.
		lastRunTime = System.currentTimeMillis();
		boolean success = false;
		try {
			this.url = url;
			// Takes a pooled connection; a null result returns false before any helper is built.
			if ((vm25Connection = Vm25ConnectionPool.getConnection(url, url_username, url_password)) == null) {
				return success;
			}
			this.vcHelper = new VCHelper(vm25Connection);
			this.vsanHelper = new VsanHelper(this.vcHelper);
			// setTypeInfo has to run before getMoRef. The vSAN connection is opened only when at
			// least one cluster was found, so a VC without clusters returns false.
			setTypeInfo();
			vsanHelper.getMoRef();
			if (vsanHelper.clusterMoRefTable.size() > 0) {
				this.vsanConnection = new VsanConnection(url);
				success = vsanConnection.getConnection(vm25Connection);

				// If the worker was stopped while connecting, a connection that was just made is
				// released and false is returned so the run does not go on.
				boolean isThreadStopped = connectionThread.isThreadStopped;
				if (isThreadStopped) {
					if (success) {
						disconnectVC();
					}
					if (isDebugEnabled) {
						System.out.println("Thread is killed during connection threadName is  "
								+ Thread.currentThread().getName());
					}
					return false;
				}
			}
			lastRunTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/*****************************************
	 * Function : disconnectVC() Purpose : This function disconnects VC connection.
	 ******************************************/
	public void disconnectVC() {
		// Returns the vm25 connection to the pool, closes the vSAN connection and drops every
		// helper, so this instance needs getVCConnection again before collectData.
		Vm25ConnectionPool.freeConnection(url, vm25Connection);
		vsanConnection.disconnectVC();
		vm25Connection = null;
		vsanhealthPortType = null;
		vsanConnection = null;
		vcHelper = null;
		vsanHelper = null;
	}

	public void setMemberObjects() {
		// Takes the port type from the current vsanConnection; collectData calls this first.
		vsanhealthPortType = this.vsanConnection.vsanhealthPortType;
	}

	/**
	 * The argument is looked up as a reportingName, the key that collectData and finishWork use.
	 * Each getter returns null before the VC's first run, an empty map after a failed run, and
	 * otherwise a map from cluster key to that cluster's result.
	 */
	public HashMap getVsanHealthSummaryInfo(String serviceInstanceName) {
		return (HashMap) healthSumm_ForAllVC.get(serviceInstanceName);
	}

	public HashMap getVsanSpaceUsageInfo(String serviceInstanceName) {
		return (HashMap) spaceUsage_ForAllVC.get(serviceInstanceName);
	}

	public HashMap getVsanQueryPerfInfo(String serviceInstanceName) {
		return (HashMap) queryPerf_ForAllVC.get(serviceInstanceName);
	}

	/**
	 * Each value in this map is an ArrayList of node maps, not a HashMap.
	 */
	public HashMap getVsanPerfNodeInfo(String serviceInstanceName) {
		return (HashMap) perfNodeInfo_ForAllVC.get(serviceInstanceName);
	}

	public static void main(String[] args) {
		// Runs one throttled collection cycle for the VC described by the arguments.
		VsanTestBase vsan = new VsanTestBase(args);
		vsan.isDataCollected();
	}


}
