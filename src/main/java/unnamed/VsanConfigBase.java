/*
 * Collects vSAN configuration for the clusters of a vCenter and caches it per reportingName in
 * static maps that every instance with the same reportingName shares. isDataCollected decides
 * whether a new run is due, and caller starts a VCConnectionThread and waits for it through
 * checkForTimeout. getVCConnection opens the pooled vCenter connection, builds the helpers and
 * loads the cluster references; collectData then walks those clusters and fills the four caches.
 * The public getters read the caches, and finishWork empties them after a failed or timed-out run.
 * collectData needs getVCConnection to have set vsanConnection first, and both read
 * connectionThread, which only caller sets.
 */
package unnamed;

import com.vmware.vim25.ClusterConfigInfoEx;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.VsanHostConfigInfo;
import com.vmware.vim25.VsanHostFaultDomainInfo;
import com.vmware.vsan.sdk.InvalidStateFaultMsg;
import com.vmware.vsan.sdk.KeyProviderId;
import com.vmware.vsan.sdk.ResyncIopsInfo;
import com.vmware.vsan.sdk.RuntimeFaultFaultMsg;
import com.vmware.vsan.sdk.VimClusterVSANPreferredFaultDomainInfo;
import com.vmware.vsan.sdk.VimClusterVSANWitnessHostInfo;
import com.vmware.vsan.sdk.VsanConfigInfoEx;
import com.vmware.vsan.sdk.VsanDataEfficiencyConfig;
import com.vmware.vsan.sdk.VsanDataEncryptionConfig;
import com.vmware.vsan.sdk.VsanFaultFaultMsg;
import com.vmware.vsan.sdk.VsanIscsiTargetAuthSpec;
import com.vmware.vsan.sdk.VsanIscsiTargetServiceConfig;
import com.vmware.vsan.sdk.VsanIscsiTargetServiceDefaultConfigSpec;
import com.vmware.vsan.sdk.VsanhealthPortType;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * reportingName, measurePeriod, targetHost, timeout and getValueForParam are not declared here, so
 * they come from GenericTest.
 */
public class VsanConfigBase extends GenericTest {

	/**
	 * Copied from vsanConnection by setMemberObjects and passed to each vSAN health call in
	 * collectData; disconnectVC clears it.
	 */
	private VsanhealthPortType vsanhealthPortType;

	protected Vm25Connection vm25Connection;

	public VCHelper vcHelper;

	public VsanHelper vsanHelper;

	public VsanConnection vsanConnection;

	/**
	 * Replaced on every caller run; collectData and getVCConnection poll its isThreadStopped flag
	 * to give up early once checkForTimeout has stopped it.
	 */
	VCConnectionThread connectionThread = null;

	/**
	 * Service instance values handed to getVsanManagedObjectReference: the first selects the
	 * cluster config system for vsanClusterGetConfig, the second the stretched cluster system for
	 * the preferred fault domain and witness calls.
	 */
	private static final String VSAN_VC_CLUSTER_CONFIG_SERVICEINSTANCEVALUE = "vsan-cluster-config-system";
	private static final String VSAN_VC_STRETCHED_CLUSTER_SERVICEINSTANCEVALUE = "vsan-stretched-cluster-system";

	private String objectName = "ClusterComputeResource";

	/**
	 * Monitor for one reportingName, taken from lockHash so all instances with the same
	 * reportingName synchronize on the same object in isDataCollected.
	 */
	private String lock;

	/**
	 * new String() gives an object of its own rather than a shared literal; it guards the
	 * check-then-put on the static hashes in the constructor.
	 */
	private static String totalLock = new String();

	public boolean isCollectDataStatus = false;

	/**
	 * Local copy only; the value that counts is the entry for reportingName in lastTimeHash.
	 */
	private long lastTime = 0;

	/**
	 * Progress stamp: checkForTimeout measures its deadline from it, and collectData and
	 * getVCConnection refresh it after each step, so the deadline moves forward while work keeps
	 * finishing.
	 */
	public long lastRunTime = System.currentTimeMillis();

	protected double respTime = 0;

	/**
	 * Stays at -5, below the 5.5 threshold in setTypeInfo, until a version string parses.
	 */
	private float vcVersion = -5;

	private URL url;

	private String username;

	private String password;

	private ESX3iInfo esx3iInfo;

	public boolean isDebugEnabled = false;

	/**
	 * Counter shared by all instances, bumped only in debug mode to give each connection thread a
	 * distinct name; the first debug run uses 8889.
	 */
	private static int name = 8888;

	/**
	 * lastTimeHash, lockHash and esxHash are all keyed by reportingName and filled together in the
	 * constructor.
	 */
	private static Hashtable<String, Long> lastTimeHash = new Hashtable<String, Long>();

	private static Hashtable<String, String> lockHash = new Hashtable<String, String>();

	private static Hashtable esxHash = new Hashtable();

	/**
	 * The four result caches are keyed by reportingName; each value is a map keyed by cluster key,
	 * written by collectData, emptied by finishWork and read by the getters.
	 */
	private static ConcurrentHashMap vsanConfig_ForAllVC = new ConcurrentHashMap();

	private static ConcurrentHashMap faultDomain_ForAllVC = new ConcurrentHashMap();

	private static ConcurrentHashMap witnessHost_ForAllVC = new ConcurrentHashMap();

	private static ConcurrentHashMap vsanInfoMap_ForAllVC = new ConcurrentHashMap();

	/**
	 * Reads credentials and connection settings from the parameters into an ESX3iInfo shared per
	 * reportingName. A null, empty or "none" value leaves the matching setting untouched.
	 */
	public VsanConfigBase(String[] params) {

		super(params);

		username = getValueForParam("Vc_user");
		password = getValueForParam("Vc_password");
		String ssl = getValueForParam("ssl");
		String webPort = getValueForParam("webPort");

		if (isDebugEnabled) {
			System.out.println("USERNAME IS " + username);
			System.out.println("PASSWORD IS ********");
		}

		// The first instance for a reportingName creates the ESX3iInfo, the lock and a
		// last-collection time of 0, so its first isDataCollected call always collects; later
		// instances reuse them.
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

		// With no usable user name the info is marked not Esx3i and no root user is set.
		if (username == null
				|| (username.equalsIgnoreCase("none") == true)
				|| (username.length() == 0)) {
			esx3iInfo.setEsx3i(false);
		} else {
			esx3iInfo.setRootUser(username);
			esx3iInfo.setEsx3i(true);
		}

		if (password == null || (password.equalsIgnoreCase("none") == true)
				|| (password.length() == 0)) {

		} else {
			// The parameter holds an encrypted password; only the decrypted form is stored in the
			// info and kept in the field.
			password = EgCrypt.decrypt(password);
			esx3iInfo.setRootPassword(password);
		}

		if (ssl == null || ssl.equalsIgnoreCase("none") || ssl.length() == 0) {
		} else {
			esx3iInfo.setSsl(ssl);
		}

		if (webPort == null || webPort.length() == 0
				|| webPort.equalsIgnoreCase("none")) {

		} else {
			esx3iInfo.setWebPort(webPort);
		}

		if (targetHost == null || targetHost.length() == 0
				|| targetHost.equalsIgnoreCase("none")) {

		} else {
			esx3iInfo.setVirtualCenterHostIp(targetHost);
		}

	}

	/**
	 * Runs caller only when more than 90% of measurePeriod has passed since the last run for this
	 * reportingName; otherwise it reports true and the caches keep the earlier data. Example: with
	 * measurePeriod 300000 ms the threshold is 270000, so 280000 ms elapsed triggers a run and
	 * 200000 does not. Holding the shared lock makes a second instance wait, then find the updated
	 * time and skip.
	 */
	public boolean isDataCollected() {
		synchronized (lock) {
			long t = System.currentTimeMillis();
			lastTime = lastTimeHash.get(reportingName);
			if ((t - lastTime) > (0.9 * measurePeriod))
				isCollectDataStatus = this.caller();
			else
				isCollectDataStatus = true;
		}

		return isCollectDataStatus;
	}

	/**
	 * Returns true only if the thread finished before the timeout and reported status true; every
	 * other outcome clears this reportingName's caches via finishWork. The run times are stored
	 * whatever the outcome, so after a failure the next attempt also waits for the 90% threshold.
	 */
	public boolean caller() {
		try {

			if ((isDebugEnabled))
				name++;

			// Same object the constructor stored for this reportingName.
			esx3iInfo = (ESX3iInfo) esxHash.get(reportingName);

			connectionThread = new VCConnectionThread(esx3iInfo, this);

			if ((isDebugEnabled))
				connectionThread.setName(String.valueOf(name));

			boolean status = this.checkForTimeout(connectionThread);

			RefreshDataStore.updateLastTestRuntime(url);

			lastRunTime = System.currentTimeMillis();
			lastTime = System.currentTimeMillis();
			lastTimeHash.put(reportingName, lastTime);

			if (status) {
				if (connectionThread.done) {
					// When the thread finished but failed, its measured respTime is kept; the
					// other failure paths set it to 0.
					respTime = connectionThread.respTime;
					if (connectionThread.status == false) {
						finishWork();
						if ((isDebugEnabled))
							System.out
									.println("Ended the caller in improper way"
											+ reportingName
											+ "threadName is  "
											+ connectionThread.getName());

						return false;
					} else {
						if ((isDebugEnabled))
							System.out.println("Ended the caller in proper way"
									+ reportingName + "threadName is  "
									+ connectionThread.getName());

						return true;
					}
				} else {
					respTime = 0;
					finishWork();
					if ((isDebugEnabled))
						System.out.println("Ended the caller in improper way"
								+ reportingName + "threadName is  "
								+ connectionThread.getName());
					return false;
				}
			} else {
				respTime = 0;
				finishWork();
				if ((isDebugEnabled))
					System.out.println("Ended the caller in improper way"
							+ reportingName + "threadName is  "
							+ connectionThread.getName());
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Puts empty maps rather than removing the entries, so after a failed run the getters return
	 * an empty map instead of the previous data.
	 */
	private void finishWork() {
		vsanConfig_ForAllVC.put(reportingName,
				new HashMap());
		faultDomain_ForAllVC.put(reportingName,
				new HashMap());
		witnessHost_ForAllVC.put(reportingName,
				new HashMap());
		vsanInfoMap_ForAllVC.put(reportingName,
				new HashMap());

	}

	// Polls until the connection thread is done; stops it once the allowed time has passed.
	private boolean checkForTimeout(VCConnectionThread thread) {
		// timeout1 is computed but the loop recomputes the deadline from lastRunTime on each pass,
		// so collectData's updates to lastRunTime extend it.
		long timeout1 = 0;

		long timeout2 = 50;

		// EgMainAgent.TIME_OUT_VmAPI is taken as seconds and converted to milliseconds; zero falls
		// back to five minutes.
		timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L;

		if (timeout == 0)
			timeout = 5 * EgConfigInfo.msecPerMin;

		timeout1 = lastRunTime + timeout;

		long delta;
		long diff;
		while (true) {
			if (timeout2 > 0)
				suspendForPeriod(timeout2);
			if (thread.done) {
				return true;
			}

			// A negative lastRunTime keeps the loop waiting in 50 ms steps without checking the
			// deadline.
			if (lastRunTime < 0) {
				timeout2 = 50;
				continue;
			}

			long currentTime = System.currentTimeMillis();
			delta = 10;
			// diff is negative before the deadline. Example: timeout 300000, lastRunTime T; at
			// T+299990 diff is -10, so timeout2 becomes -10 and is reset to 50; at T+300040 diff
			// is 40 and the loop exits as a timeout.
			diff = currentTime - (lastRunTime + timeout);
			if ((timeout2 <= 0) || (diff >= 0) || (delta < 0)) {
				break;
			}

			timeout2 = diff;

			if ((timeout2 > 50) || (timeout2 < 0)) {
				timeout2 = 50;
			}

		}

		EgDateInfo dtI = new EgDateInfo();
		System.err.println(dtI.egetDate()
				+ " [VsanTestBase]"
				+ " - VCConnectionThread timeout happened ... "
				+ timeout2
				+ " diff = "
				+ diff
				+ " timeout = "
				+ timeout
				+ " Actual "
				+ delta);

		// On timeout the thread is asked to stop, gets a short pause, and the connection is
		// flagged isAnyTimeout; collectData and getVCConnection see isThreadStopped and return
		// false.
		thread.stopThread();

		Thread.yield();

		try {
			Thread.sleep(50);
		} catch (Exception e) {
		}

		if (this.vm25Connection != null)
			vm25Connection.isAnyTimeout = true;
		return false;
	}

	/**
	 * Sleeps until an absolute end time and sleeps again if woken early; no single sleep is
	 * shorter than EgAgentCommon.minimumSleep, so a small remainder can overshoot the end time.
	 */
	private void suspendForPeriod(long t) {
		long e = System.currentTimeMillis() + t;

		while (t > 0) {

			if (t < EgAgentCommon.minimumSleep)
				t = EgAgentCommon.minimumSleep;

			try {
				Thread.sleep(t);
			} catch (Exception e2) {
				System.out.println(e2);
			}

			t = e - System.currentTimeMillis();

		}
	}

	/**
	 * For each cluster key it groups hosts by fault domain from the cached properties, then makes
	 * three vSAN health calls. It checks isThreadStopped before each call and refreshes
	 * lastRunTime after each, so a stopped thread returns false without touching the caches.
	 * Results are built in local maps and published only at the end.
	 */
	public boolean collectData() {

		try {
			HashMap vsanConfig = new HashMap();

			HashMap faultDomainInfo = new HashMap();

			HashMap witnessHostInfo = new HashMap();

			HashMap vsanInfoMap = new HashMap();

			long startTime = System.currentTimeMillis();
			// Reads vsanConnection, which getVCConnection must have set or this throws and
			// collectData returns false.
			this.setMemberObjects();

			Set hostKeySet = vsanHelper.clusterMoRefTable.keySet();

			Iterator it = hostKeySet.iterator();

			while (it.hasNext()) {
				String moRefKey = (String) it.next();
				String reportName = moRefKey;
				HashMap singleVsanInfoMap = new HashMap(3, 1);
				this.getVsanInfo(reportName, singleVsanInfoMap);
				// Clusters with no fault domain entries are left out of vsanInfoMap.
				if (singleVsanInfoMap.size() > 0)
					vsanInfoMap.put(moRefKey, singleVsanInfoMap);
				ManagedObjectReference moRef = (ManagedObjectReference) vsanHelper.clusterMoRefTable
						.get(moRefKey);
				// Without a reference only the fault domain grouping is gathered for this key.
				if (moRef != null) {

					if (connectionThread.isThreadStopped) {
						if ((isDebugEnabled))
							System.out
									.println("Thread is killed "
											+ reportingName
											+ "threadName is  "
											+ Thread.currentThread().getName());

						return false;
					}
					lastRunTime = System.currentTimeMillis();
					HashMap vsanClusterMap = getVsanConfigInfo(
							vsanhealthPortType, moRef);
					if ((isDebugEnabled))
						System.out.println(reportingName
								+ "[VsanConfigBase] getVsanConfigInfo is "
								+ vsanClusterMap);

					if (vsanClusterMap.size() > 0)
						vsanConfig.put(moRefKey, vsanClusterMap);

					if (connectionThread.isThreadStopped) {
						if ((isDebugEnabled))
							System.out
									.println("Thread is killed "
											+ reportingName
											+ "threadName is  "
											+ Thread.currentThread().getName());
						return false;
					}

					lastRunTime = System.currentTimeMillis();
					HashMap faultDomainMap = getVsanVcPreferredFaultDomain(
							vsanhealthPortType, moRef);

					if ((isDebugEnabled))
						System.out
								.println(reportingName
										+ "[VsanConfigBase] getVsanVcPreferredFaultDomain is "
										+ faultDomainMap);

					if (faultDomainMap.size() > 0)
						faultDomainInfo.put(moRefKey, faultDomainMap);

					if (connectionThread.isThreadStopped) {
						if ((isDebugEnabled))
							System.out
									.println("Thread is killed "
											+ reportingName
											+ "threadName is  "
											+ Thread.currentThread().getName());
						return false;
					}

					lastRunTime = System.currentTimeMillis();
					HashMap witnessHostMap = getVsanVcWitnessHosts(
							vsanhealthPortType, moRef);

					if ((isDebugEnabled))
						System.out
								.println(reportingName
										+ "[VsanConfigBase] getVsanVcWitnessHosts is "
										+ witnessHostMap);

					if (witnessHostMap.size() > 0)
						witnessHostInfo.put(moRefKey, witnessHostMap);

					if (connectionThread.isThreadStopped) {
						if ((isDebugEnabled))
							System.out
									.println("Thread is killed "
											+ reportingName
											+ "threadName is  "
											+ Thread.currentThread().getName());
						return false;
					}

					lastRunTime = System.currentTimeMillis();
				}

			}
			// Only a non-empty result replaces the cache, so if every cluster returned nothing the
			// entry from an earlier run stays.
			if (vsanInfoMap.size() > 0)
				vsanInfoMap_ForAllVC.put(reportingName, vsanInfoMap);

			if (vsanConfig.size() > 0)
				vsanConfig_ForAllVC.put(reportingName, vsanConfig);
			if (faultDomainInfo.size() > 0)
				faultDomain_ForAllVC.put(reportingName, faultDomainInfo);

			if (witnessHostInfo.size() > 0)
				witnessHost_ForAllVC.put(reportingName, witnessHostInfo);

			long EndtTimeAll = System.currentTimeMillis();

			if ((isDebugEnabled))
				System.out
						.println("Finished the collectData method "
								+ reportingName + "threadName is  "
								+ Thread.currentThread().getName());
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Chooses which ClusterComputeResource properties to fetch from the first three characters of
	 * the vCenter version. Example: "6.7.0" gives 6.7, which is at least 5.5, so configurationEx
	 * is added; "5.1.0" gives 5.1 and only name is fetched. A parse failure keeps the previous
	 * vcVersion.
	 */
	public void setTypeInfo() {
		String[] props = null;
		String version = vcHelper.getVersion();
		version = version.trim();
		props = new String[] { "name" };
		if (version != null && version.length() > 0) {

			String vcversion = version.substring(0, 3);
			try {
				vcVersion = Float.parseFloat(vcversion.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (vcVersion >= 5.5F)
				props = new String[] { "name", "configurationEx" };

		}

		vsanHelper.setObjectTypeInfo(objectName, props);
	}

	/**
	 * Finds the cached cluster entry whose property values include reportName and that has
	 * configurationEx, then groups host names by fault domain name. Example: hosts h1 and h2 in
	 * fd-a and h3 in fd-b give {fd-a=[h1, h2], fd-b=[h3]}. Hosts with a null fault domain or name
	 * are skipped. Any exception, including a missing ClusterComputeResource list, is printed and
	 * the map keeps what was already added.
	 */
	public void getVsanInfo(String reportName,
			HashMap<String, ArrayList<String>> singleVsanInfoMap) {
		try {
			HashMap hash = vsanHelper.objectPropertyMap;
			if (hash != null) {
				ArrayList<HashMap<String, Object>> compClusterList = (ArrayList<HashMap<String, Object>>) hash
						.get("ClusterComputeResource");
				for (int i = 0; i < compClusterList.size(); i++) {
					HashMap<String, Object> vsanClusterValuesMap = compClusterList
							.get(i);
					if (vsanClusterValuesMap != null
							&& vsanClusterValuesMap.containsValue(reportName)
							&& vsanClusterValuesMap
									.containsKey("configurationEx")) {
						ClusterConfigInfoEx cmcInfo = (ClusterConfigInfoEx) vsanClusterValuesMap
								.get("configurationEx");
						if (cmcInfo != null) {
							cmcInfo.getVsanConfigInfo();
							List<VsanHostConfigInfo> vsanHostConfig = cmcInfo
									.getVsanHostConfig();
							if (vsanHostConfig != null) {
								for (VsanHostConfigInfo vsanHostConfigInfo : vsanHostConfig) {
									if (vsanHostConfigInfo != null) {
										VsanHostFaultDomainInfo faultDomainInfo = vsanHostConfigInfo
												.getFaultDomainInfo();
										if (faultDomainInfo != null) {
											String faultDomainName = faultDomainInfo
													.getName();
											ManagedObjectReference host = vsanHostConfigInfo
													.getHostSystem();
											String hostName = (String) vcHelper
													.getDynamicProperty(host,
															"name");
											if (faultDomainName == null)
												continue;
											if (hostName == null)
												continue;

											ArrayList list = (ArrayList) singleVsanInfoMap
													.get(faultDomainName);
											if (list != null) {
												list.add(hostName);
												singleVsanInfoMap.put(
														faultDomainName, list);
											} else {
												ArrayList newList = new ArrayList();
												newList.add(hostName);
												singleVsanInfoMap.put(
														faultDomainName,
														newList);
											}

										}
									}
								}
							}

						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Vsan_Cluster_GetConfig API gets the config options from a VSAN cluster.
	 * 
	 * @param vsanHealthPortType
	 *            - Port used to call the vSAN health service.
	 * @param moRef
	 *            - Reference to ClusterComputeResource managed object.
	 */
	public HashMap getVsanConfigInfo(
			VsanhealthPortType vsanHealthPortType,
			com.vmware.vim25.ManagedObjectReference moRef) {

		// Builds a flat map of cluster settings from vsanClusterGetConfig. isDedupEnabled and
		// isEncryptionEnabled are stored as returned, while null compression, erase-before-use and
		// iSCSI flags become false. Any fault is printed and the map built so far is returned, so
		// a failed call yields an empty map, which collectData drops.
		com.vmware.vsan.sdk.ManagedObjectReference vsanClusterConfigSystem = vsanHelper
				.getVsanManagedObjectReference(VSAN_VC_CLUSTER_CONFIG_SERVICEINSTANCEVALUE);

		HashMap vsanClusterValuesMap = new HashMap(11, 1);

		try {

			VsanConfigInfoEx vsanClusterConfigInfo = vsanHealthPortType
					.vsanClusterGetConfig(vsanClusterConfigSystem,
							VsanHelper.ConvertToHealthMoRef(moRef));

			if (vsanClusterConfigInfo != null) {

				VsanDataEfficiencyConfig dataEfficiency = vsanClusterConfigInfo
						.getDataEfficiencyConfig();
				if (dataEfficiency != null) {
					vsanClusterValuesMap.put("isDedupEnabled",
							dataEfficiency.isDedupEnabled());
					Boolean isCompressionEnabled = dataEfficiency
							.isCompressionEnabled();
					if (isCompressionEnabled != null) {
						vsanClusterValuesMap.put("isCompressionEnabled",
								isCompressionEnabled.booleanValue());
					} else {
						vsanClusterValuesMap.put("isCompressionEnabled", false);
					}
				}

				VsanDataEncryptionConfig dataEncryptionConfig = vsanClusterConfigInfo
						.getDataEncryptionConfig();
				if (dataEncryptionConfig != null) {
					vsanClusterValuesMap.put("isEncryptionEnabled",
							dataEncryptionConfig.isEncryptionEnabled());
					Boolean eraseDisksBeforeUse = dataEncryptionConfig
							.isEraseDisksBeforeUse();
					if (eraseDisksBeforeUse != null) {
						vsanClusterValuesMap.put("isEraseDisksBeforeUse",
								eraseDisksBeforeUse.booleanValue());
					} else {
						vsanClusterValuesMap.put("isEraseDisksBeforeUse", false);
					}
					KeyProviderId kmsProviderId = dataEncryptionConfig
							.getKmsProviderId();
					if (kmsProviderId != null) {
						vsanClusterValuesMap.put("kmsProviderId",
								kmsProviderId.getId());
					}
				}
				ResyncIopsInfo resyncIopsLimitConfig = vsanClusterConfigInfo
						.getResyncIopsLimitConfig();
				if (resyncIopsLimitConfig != null) {
					vsanClusterValuesMap.put("resyncIops",
							resyncIopsLimitConfig.getResyncIops());
				}

				VsanIscsiTargetServiceConfig iscsiConfig = vsanClusterConfigInfo
						.getIscsiConfig();
				if (iscsiConfig != null) {
					Boolean isEnabled = iscsiConfig.isEnabled();
					if (isEnabled != null) {
						vsanClusterValuesMap.put("isIscsiEnabled",
								isEnabled.booleanValue());
					} else {
						vsanClusterValuesMap.put("isIscsiEnabled", false);
					}
					VsanIscsiTargetServiceDefaultConfigSpec defaultConfig = iscsiConfig
							.getDefaultConfig();
					// authType appears only when an auth spec exists; networkInterface and port
					// are written whenever the default config exists, even as null.
					if (defaultConfig != null) {
						VsanIscsiTargetAuthSpec iscsiTargetAuthSpec = defaultConfig
								.getIscsiTargetAuthSpec();
						if (iscsiTargetAuthSpec != null) {
							vsanClusterValuesMap.put("authType",
									iscsiTargetAuthSpec.getAuthType());
						}
						vsanClusterValuesMap.put("networkInterface",
								defaultConfig.getNetworkInterface());
						vsanClusterValuesMap.put("port",
								defaultConfig.getPort());
					}

				}
			}

		} catch (InvalidStateFaultMsg isfm) {

			isfm.printStackTrace();
		} catch (RuntimeFaultFaultMsg rffm) {

			rffm.printStackTrace();
		} catch (VsanFaultFaultMsg vsanfm) {

			vsanfm.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return vsanClusterValuesMap;
	}

	/**
	 * Get Preferred site in stretched cluster.
	 * 
	 * @param vsanHealthPortType
	 *            - Port used to call the vSAN health service.
	 * @param moRef
	 *            - Reference to cluster managed object.
	 */
	public HashMap getVsanVcPreferredFaultDomain(
			VsanhealthPortType vsanHealthPortType,
			com.vmware.vim25.ManagedObjectReference moRef) {

		// Uses the stretched cluster system; both keys are written whenever info comes back, even
		// when the values are null.
		com.vmware.vsan.sdk.ManagedObjectReference vsanClusterConfigSystem = vsanHelper
				.getVsanManagedObjectReference(VSAN_VC_STRETCHED_CLUSTER_SERVICEINSTANCEVALUE);

		HashMap vsanClusterPreferredFaultDomain = new HashMap(3, 1);

		try {

			VimClusterVSANPreferredFaultDomainInfo vimClusterVSANPreferredFaultDomainInfo = vsanHealthPortType
					.vsanVcGetPreferredFaultDomain(vsanClusterConfigSystem,
							VsanHelper.ConvertToHealthMoRef(moRef));

			if (vimClusterVSANPreferredFaultDomainInfo != null) {
				String preferredFaultDomainId = vimClusterVSANPreferredFaultDomainInfo
						.getPreferredFaultDomainId();
				String preferredFaultDomainName = vimClusterVSANPreferredFaultDomainInfo
						.getPreferredFaultDomainName();
				vsanClusterPreferredFaultDomain.put("preferredFaultDomainId",
						preferredFaultDomainId);
				vsanClusterPreferredFaultDomain.put("preferredFaultDomainName",
						preferredFaultDomainName);
			}

		} catch (InvalidStateFaultMsg isfm) {

			isfm.printStackTrace();
		} catch (RuntimeFaultFaultMsg rffm) {

			rffm.printStackTrace();
		} catch (VsanFaultFaultMsg vsanfm) {

			vsanfm.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return vsanClusterPreferredFaultDomain;

	}

	/**
	 * Get Witness hosts in stretched cluster.
	 * 
	 * @param vsanHealthPortType
	 *            - Port used to call the vSAN health service.
	 * @param moRef
	 *            - Reference to cluster managed object.
	 */
	public HashMap getVsanVcWitnessHosts(
			VsanhealthPortType vsanHealthPortType,
			com.vmware.vim25.ManagedObjectReference moRef) {

		com.vmware.vsan.sdk.ManagedObjectReference vsanClusterConfigSystem = vsanHelper
				.getVsanManagedObjectReference(VSAN_VC_STRETCHED_CLUSTER_SERVICEINSTANCEVALUE);

		HashMap vsanClusterValuesMap = new HashMap(7, 1);

		try {

			List<VimClusterVSANWitnessHostInfo> vimClusterVSANWitnessHostInfoList = vsanHealthPortType
					.vsanVcGetWitnessHosts(vsanClusterConfigSystem,
							VsanHelper.ConvertToHealthMoRef(moRef));

			if (vimClusterVSANWitnessHostInfoList != null) {

				// Each witness writes the same six keys, so with several witnesses the map holds
				// only the values of the last non-null one in the list.
				for (VimClusterVSANWitnessHostInfo vimClusterVSANWitnessHostInfo : vimClusterVSANWitnessHostInfoList) {

					if (vimClusterVSANWitnessHostInfo != null) {
						String faultDomainName = vimClusterVSANWitnessHostInfo
								.getFaultDomainName();
						String nodeUuid = vimClusterVSANWitnessHostInfo
								.getNodeUuid();
						String preferredFdName = vimClusterVSANWitnessHostInfo
								.getPreferredFdName();
						String preferredFdUuid = vimClusterVSANWitnessHostInfo
								.getPreferredFdUuid();

						String unicastAgentAddr = vimClusterVSANWitnessHostInfo
								.getUnicastAgentAddr();
						com.vmware.vsan.sdk.ManagedObjectReference host = vimClusterVSANWitnessHostInfo
								.getHost();
						// The vSAN SDK reference is copied into a vim25 reference so vcHelper can
						// look up the host's name.
						ManagedObjectReference hostRef = new ManagedObjectReference();
						hostRef.setType(host.getType());
						hostRef.setValue(host.getValue());
						String name = (String) vcHelper.getDynamicProperty(
								hostRef, "name");

						vsanClusterValuesMap
								.put("faultDomainName", faultDomainName);
						vsanClusterValuesMap.put("nodeUUID", nodeUuid);
						vsanClusterValuesMap.put("preferredFdName",
								preferredFdName);
						vsanClusterValuesMap.put("preferredFdUuid",
								preferredFdUuid);
						vsanClusterValuesMap.put("unicastAgentAddr",
								unicastAgentAddr);
						vsanClusterValuesMap.put("witnessHost", name);

					}
				}
			}

		} catch (InvalidStateFaultMsg isfm) {

			isfm.printStackTrace();
		} catch (RuntimeFaultFaultMsg rffm) {

			rffm.printStackTrace();
		} catch (VsanFaultFaultMsg vsanfm) {

			vsanfm.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return vsanClusterValuesMap;

	}

	/**
	 * Gets a pooled vCenter connection, builds the helpers, sets the property types and loads the
	 * cluster references. The vSAN connection is opened only when at least one cluster exists, so
	 * with no clusters it returns false. If the thread was stopped meanwhile, a successful
	 * connection is closed again and false is returned.
	 */
	public boolean getVCConnection(URL url, String username, String password)
			throws InterruptedException {
		lastRunTime = System.currentTimeMillis();
		boolean connectionStatus = false;
		try {

			this.url = url;
			this.vm25Connection = Vm25ConnectionPool.getConnection(url,
					username, password);
			if (vm25Connection != null) {
				this.vcHelper = new VCHelper(vm25Connection);
				vsanHelper = new VsanHelper(vcHelper);
				this.setTypeInfo();

				vsanHelper.getMoRef();

				if (vsanHelper.clusterMoRefTable.size() > 0) {
					vsanConnection = new VsanConnection(url);
					connectionStatus = vsanConnection
							.getConnection(vm25Connection);
					// Reads the connectionThread set by caller.
					if (connectionThread.isThreadStopped) {
						if (connectionStatus)
							disconnectVC();

						if ((isDebugEnabled))
							System.out
									.println("Thread is killed during connection threadName is  "
											+ Thread.currentThread().getName());

						return false;
					}
				}
				lastRunTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return connectionStatus;

		}
		return connectionStatus;
	}

	/**
	 * Releases the VC connection and the vSAN connection.
	 */
	public void disconnectVC() {
		// Hands the vCenter connection back to the pool before the fields are cleared; a new
		// getVCConnection is then needed before collectData can run again.
		Vm25ConnectionPool.freeConnection(url, vm25Connection);
		vsanConnection.disconnectVC();
		vm25Connection = null;

		vsanhealthPortType = null;
		vsanConnection = null;
		vcHelper = null;
		vsanHelper = null;

	}

	/**
	 * Must run after getVCConnection, since it dereferences vsanConnection.
	 */
	public void setMemberObjects() {
		vsanhealthPortType = vsanConnection.vsanhealthPortType;
	}

	/**
	 * The four getters return null for a reportingName never collected and an empty map after a
	 * failed run.
	 */
	public HashMap getVsanClusterConfigInfo(String reportName) {
		return (HashMap) vsanConfig_ForAllVC.get(reportName);
	}

	public HashMap getVsanFaultDomainInfo(String reportName) {
		return (HashMap) faultDomain_ForAllVC.get(reportName);
	}

	public HashMap getVsanWitnessHostInfo(String reportName) {
		return (HashMap) witnessHost_ForAllVC.get(reportName);
	}

	public HashMap getVsanInfo(String reportName) {
		return (HashMap) vsanInfoMap_ForAllVC.get(reportName);
	}

	public static void main(String[] args) {

	}

}
