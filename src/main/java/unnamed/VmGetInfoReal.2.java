package unnamed;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serves VM and datastore tables per host or per virtual center. Results are kept in static tables
 * keyed by that target, so all instances for the same target share one cache and one refresh at a
 * time.
 */
class VmGetInfoReal {

	private boolean isDebugEnabled = false;
	protected String host = "";
	protected String strVirtualCenterIp = "";
	private boolean isToRefreshDatastore = true;
	private ArrayList al_HarddiskNames = new ArrayList();
	public static String syncFlag = new String("VmGetInfo");
	/**
	 * Maps each target to a Vector that is used only as its lock, so callers for different targets
	 * do not block each other.
	 */
	private static Hashtable syncVecs = new Hashtable();

	public Hashtable ht_HostVmDetails = new Hashtable();
	public Hashtable ht_VmDataStoreDetails = new Hashtable();
	public Hashtable ht_VmDiskSizeDetails = new Hashtable();
	public Hashtable ht_VmSystemDetails = new Hashtable();
	public Hashtable htHostVmRefs = new Hashtable();
	public Hashtable htVCAllVmRefs = new Hashtable();
	public Hashtable htVCAllVmDs = new Hashtable();
	public Hashtable htVCHostsAndVms = new Hashtable();
	public Hashtable ht_htVmDetails = new Hashtable();
	public Hashtable ht_htTempVmDetails = new Hashtable();
	public Hashtable ht_htVmHardwareDetails = new Hashtable();
	public Hashtable ht_htVmSnapShotDetails = new Hashtable();
	public Hashtable htVmNetIDDetails = new Hashtable();
	public Hashtable ht_htVmToolsDetails = new Hashtable();
	public Hashtable htVmNetDetails = new Hashtable();
	public Hashtable ht_PrevVmRefs = new Hashtable();
	public Hashtable ht_ResourcePoolRefs = new Hashtable();
	public Hashtable ht_PrevVmNames = new Hashtable();
	public Hashtable ht_VmVirtualDiskIds = new Hashtable();
	public Hashtable ht_VmDiskSpace = new Hashtable();

	public static Hashtable ht_lastUpdateHash = new Hashtable();
	public static Hashtable ht_VCDetails = new Hashtable();
	public static Hashtable ht_VCDiskSizeDetails = new Hashtable();
	public static Hashtable ht_VCSystemDetails = new Hashtable();
	public static Hashtable ht_VCDataStoreDetails = new Hashtable();
	public static Hashtable ht_htHostVmRefs = new Hashtable();
	public static Hashtable ht_htVCAllVmRefs = new Hashtable();
	public static Hashtable ht_htVCAllVmDs = new Hashtable();
	public static Hashtable ht_htVCHostsAndVms = new Hashtable();
	public static Hashtable ht_htVcDetails = new Hashtable();
	public static Hashtable ht_htTempVcDetails = new Hashtable();
	public static Hashtable ht_htVcHardwareDetails = new Hashtable();
	public static Hashtable ht_htVcSnapShotDetails = new Hashtable();
	public static Hashtable htAllVmNetIDDetails = new Hashtable();
	public static Hashtable ht_htVcToolsDetails = new Hashtable();
	public static Hashtable htAllVmNetDetails = new Hashtable();
	public static Hashtable ht_PrevVmRefsHash = new Hashtable();
	public static Hashtable ht_ResourcePoolRefsHash = new Hashtable();
	public static Hashtable ht_PrevVmNamesHash = new Hashtable();
	public static Hashtable ht_VmVirtualDiskIdsHash = new Hashtable();
	public static Hashtable ht_VCVmDiskSpace = new Hashtable();

	/**
	 * Per-target override for useRunner. When a target has an entry here, it replaces the
	 * instance's own setting on every call.
	 */
	public static Hashtable useRunnerHash = new Hashtable();

	public boolean useRunner = true;
	private boolean sendFromCache = false;
	private long localCacheTime = EgConfigInfo.msecPerMin;

	/**
	 * Targets whose refresh is in progress. processingVCsHash holds the time each one was marked,
	 * which is used to expire stale marks.
	 */
	public static ArrayList processingVCs = new ArrayList();
	public static Hashtable processingVCsHash = new Hashtable();

	public long lastRunTime = System.currentTimeMillis();

	public Object getInfo(int val) {

		// Global settings are copied again on every call, so changes made through EgMainAgent take
		// effect without creating a new instance.
		isToRefreshDatastore = EgMainAgent.bRefreshEsxDatastore;
		al_HarddiskNames = EgMainAgent.al_VMDiskSizeNames;
		int fetchData = 0;
		long time = System.currentTimeMillis();

		Object object = null;
		lastRunTime = System.currentTimeMillis();

		String index = "";
		String Key = "";
		// A null, empty or "none" host means this instance covers a whole virtual center, so the
		// center's address becomes the cache key.
		if (this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none"))
			index = strVirtualCenterIp;
		else
			index = this.host;

		if (isDebugEnabled) {
			System.out.println("VmGetInfoReal host =" + this.host + "\tstrVirtualCenterIp ="
					+ this.strVirtualCenterIp + "\tindex =" + index);
		}

		// The first lookup runs without the lock. The check is repeated under syncFlag so that two
		// first callers for the same key cannot install two different lock objects.
		Vector vec = (Vector) syncVecs.get(index);

		if (vec == null) {
			synchronized (syncFlag) {
				vec = (Vector) syncVecs.get(index);
				if (vec == null) {
					vec = new Vector();
					syncVecs.put(index, vec);
				}
			}
		}

		synchronized (vec) {
			// While another caller's refresh is in progress, fetchData stays 0 and this call is
			// served from the existing cache rather than starting a second refresh.
			if (processingVCs.contains(index)) {

				// a refresh marked as running for more than 30 minutes is treated as stale
				long dateInMilliSec = 0;
				Long longtime = (Long) processingVCsHash.get(index);
				if (longtime != null) {
					dateInMilliSec = longtime.longValue();
				}
				// 1800000 ms is 30 minutes. The stale mark is dropped and this caller takes over
				// the refresh.
				if (System.currentTimeMillis() - dateInMilliSec > 1800000) {
					processingVCs.remove(index);
					processingVCsHash.remove(index);
					fetchData = 1;

				} else {
					// do nothing
				}

			} else {

				Boolean ib = (Boolean) useRunnerHash.get(index);
				if (ib != null) {
					useRunner = ib.booleanValue();
				}

				// The cache lifetime is a fraction of CACHE_PERIOD_getVmGuestsInfo, which is given
				// in minutes. A single host always uses one fifth of it. A virtual center uses one
				// half with the runner and one third without it. For example, a period of 10 gives
				// 2, 5 or about 3.3 minutes.
				if (useRunner) {
					if (strVirtualCenterIp == null || strVirtualCenterIp.length() == 0) {
						localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 * EgConfigInfo.msecPerMin);
					} else {
						localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 2.0 * EgConfigInfo.msecPerMin);
					}
				} else {
					if (strVirtualCenterIp == null || strVirtualCenterIp.length() == 0) {
						localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 * EgConfigInfo.msecPerMin);
					} else {
						localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3.0 * EgConfigInfo.msecPerMin);

					}

				}
				// Lifetimes are never shorter than one minute. For example, a period of 3 divided
				// by 5 is 0.6 minutes, which is raised to 1 minute.
				if (localCacheTime < EgConfigInfo.msecPerMin)
					localCacheTime = EgConfigInfo.msecPerMin;

				Long lastUpdate = (Long) ht_lastUpdateHash.get(index);
				// A target that has never been updated counts as updated at time 0, so its first
				// call always fetches.
				if (lastUpdate == null)
					lastUpdate = 0l;
				time = System.currentTimeMillis();

				if (sendFromCache || (time - lastUpdate) <= localCacheTime)
					fetchData = 0;
				else {
					fetchData = 1;
				}
			}

			// request types 1..20 each select one of the cached tables
			if (fetchData == 0) {
				if (isDebugEnabled) {
					System.out.println(index + " [VmGetInfoReal] Get from cache - for VmGetInfo " + val);
				}

				if (val == 1) {

					ht_HostVmDetails = (Hashtable) ht_VCDetails.get(index);
					return (ArrayList) getList(ht_HostVmDetails);

				} else if (val == 2) {

					ht_VmDiskSizeDetails = (Hashtable) ht_VCDiskSizeDetails.get(index);
					return (Hashtable) getList(ht_VmDiskSizeDetails);

				}

				else if (val == 3) {

					ht_VmDataStoreDetails = (Hashtable) ht_VCDataStoreDetails.get(index);
					return (Hashtable) getList(ht_VmDataStoreDetails);

				}

				else if (val == 4) {

					htHostVmRefs = (Hashtable) ht_htHostVmRefs.get(index);
					return (Hashtable) getList(htHostVmRefs);

				}

				else if (val == 5) {

					htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(index);
					if (htVCAllVmRefs != null) {
						Hashtable htTemp = (Hashtable) htVCAllVmRefs.clone();
						return htTemp;

					} else
						return null;
				}

				else if (val == 6) {

					htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms.get(index);
					if (htVCHostsAndVms != null) {
						Hashtable htTemp = (Hashtable) htVCHostsAndVms.clone();
						return htTemp;

					} else
						return null;
				}

				else if (val == 7) {

					ht_htVmDetails = (Hashtable) ht_htVcDetails.get(index);
					return (Hashtable) getList(ht_htVmDetails);

				}

				else if (val == 8) {

					ht_htTempVmDetails = (Hashtable) ht_htTempVcDetails.get(index);
					return (Hashtable) getList(ht_htTempVmDetails);

				}

				else if (val == 9) {

					ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index);
					return (Hashtable) getList(ht_htVmHardwareDetails);

				}

				else if (val == 10) {

					// Type 10 has no cache and always yields null.
					return null;

				}

				else if (val == 11) {

					ht_htVmSnapShotDetails = (Hashtable) ht_htVcSnapShotDetails.get(index);
					return (Hashtable) getList(ht_htVmSnapShotDetails);

				}

				else if (val == 12) {

					htVmNetIDDetails = (Hashtable) htAllVmNetIDDetails.get(index);
					return (Hashtable) getList(htVmNetIDDetails);

				}

				else if (val == 13) {

					htVmNetDetails = (Hashtable) htAllVmNetDetails.get(index);
					return (Hashtable) getList(htVmNetDetails);

				}

				else if (val == 14) {

					htVCAllVmDs = (Hashtable) ht_htVCAllVmDs.get(index);
					if (htVCAllVmDs != null) {
						Hashtable htTemp = (Hashtable) htVCAllVmDs.clone();
						return htTemp;

					} else
						return null;

				}

				else if (val == 15) {

					ht_htVmToolsDetails = (Hashtable) ht_htVcToolsDetails.get(index);
					return (Hashtable) getList(ht_htVmToolsDetails);

				}

				else if (val == 16) {

					ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index);
					// This is the shared cached object, not a copy, so changes made by the caller
					// reach the cache.
					return (Hashtable) ht_htVmHardwareDetails;

				}

				else if (val == 17) {

					ht_VmSystemDetails = (Hashtable) ht_VCSystemDetails.get(index);
					return (Hashtable) getList(ht_VmSystemDetails);

				}

				else if (val == 18) {

					ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash.get(index);
					return (ArrayList) getList(ht_ResourcePoolRefs);
				}

				else if (val == 19) {

					ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash.get(index);
					return (Hashtable) getList(ht_VmVirtualDiskIds);
				}

				else if (val == 20) {

					ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index);
					return (Hashtable) getList(ht_VmDiskSpace);
				}

			}

			// The in-progress mark is set inside the lock. This ensures that only one caller per
			// target sees fetchData 1 and goes on to refresh.
			if (fetchData == 1 && processingVCs.indexOf(index) < 0) {
				long tm = System.currentTimeMillis();
				processingVCs.add(index);
				processingVCsHash.put(index, new Long(tm));
			}

		}
		// The refresh itself runs outside the lock, so cache readers for the same target are not
		// blocked during a slow fetch.
		if (fetchData == 1) {

			try {
				boolean isRunner = true;
				boolean doPerformAction = true;

				isRunner = useRunner;
				// The background runner is used only after this target already has cached host-VM
				// references. The first fetch for a target is always done synchronously through
				// performAction.
				if (isRunner == true) {
					if (ht_htHostVmRefs.containsKey(index) == false) {
						isRunner = false;
					}
				}
				if (isDebugEnabled) {
					System.out.println(index + " [VmGetInfoReal] isRunner =" + isRunner);
				}

				// In runner mode, the caller gets the data that is already cached. A
				// VmGetInfoRunner is then started to refresh it, and the in-progress mark is left
				// set here.
				if (isRunner) {
					ht_HostVmDetails = (Hashtable) ht_VCDetails.get(index);
					ht_VmDiskSizeDetails = (Hashtable) ht_VCDiskSizeDetails.get(index);
					ht_VmSystemDetails = (Hashtable) ht_VCSystemDetails.get(index);
					ht_VmDataStoreDetails = (Hashtable) ht_VCDataStoreDetails.get(index);
					htHostVmRefs = (Hashtable) ht_htHostVmRefs.get(index);
					htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(index);
					htVCAllVmDs = (Hashtable) ht_htVCAllVmDs.get(index);
					htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms.get(index);
					ht_htVmDetails = (Hashtable) ht_htVcDetails.get(index);
					ht_htTempVmDetails = (Hashtable) ht_htTempVcDetails.get(index);
					ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index);
					ht_htVmSnapShotDetails = (Hashtable) ht_htVcSnapShotDetails.get(index);
					htVmNetIDDetails = (Hashtable) htAllVmNetIDDetails.get(index);
					ht_htVmToolsDetails = (Hashtable) ht_htVcToolsDetails.get(index);
					htVmNetDetails = (Hashtable) htAllVmNetDetails.get(index);
					ht_PrevVmRefs = (Hashtable) ht_PrevVmRefsHash.get(index);
					ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash.get(index);
					ht_PrevVmNames = (Hashtable) ht_PrevVmNamesHash.get(index);
					ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash.get(index);
					ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index);
				} else {

					// performAction fills the static tables for this key. The lookups below then
					// read its results.
					doPerformAction = performAction(vec, index);

				}

				if (doPerformAction) {

					// In every branch below, the synchronous path clears the in-progress mark
					// before returning. If it did not, the next callers would be served from cache
					// until the 30-minute expiry.
					if (val == 1) {

						if (!isRunner)
							ht_HostVmDetails = (Hashtable) ht_VCDetails.get(index);
						object = (ArrayList) getList(ht_HostVmDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;
					} else if (val == 2) {

						if (!isRunner)
							ht_VmDiskSizeDetails = (Hashtable) ht_VCDiskSizeDetails.get(index);
						object = (Hashtable) getList(ht_VmDiskSizeDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 3) {

						if (!isRunner)
							ht_VmDataStoreDetails = (Hashtable) ht_VCDataStoreDetails.get(index);
						object = (Hashtable) getList(ht_VmDataStoreDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 4) {

						if (!isRunner)
							htHostVmRefs = (Hashtable) ht_htHostVmRefs.get(index);
						// This reads from ht_htHostVmRefs as a whole, not from the entry for this
						// key.
						object = (Hashtable) getList(ht_htHostVmRefs);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 5) {

						if (!isRunner)
							htVCAllVmRefs = (Hashtable) ht_htVCAllVmRefs.get(index);
						if (htVCAllVmRefs != null) {
							Hashtable htTemp = (Hashtable) htVCAllVmRefs.clone();
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);
							}
							return htTemp;

						} else {
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);
							}
							return null;
						}
					}

					else if (val == 6) {

						if (!isRunner)
							htVCHostsAndVms = (Hashtable) ht_htVCHostsAndVms.get(index);
						if (htVCHostsAndVms != null) {
							Hashtable htTemp = (Hashtable) htVCHostsAndVms.clone();
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);
							}

							return htTemp;

						} else {
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);
							}
							return null;
						}
					}

					else if (val == 7) {

						if (!isRunner)
							ht_htVmDetails = (Hashtable) ht_htVcDetails.get(index);
						object = (Hashtable) getList(ht_htVmDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 8) {

						if (!isRunner)
							ht_htTempVmDetails = (Hashtable) ht_htTempVcDetails.get(index);
						object = (Hashtable) getList(ht_htTempVmDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 9) {

						if (!isRunner)
							ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index);
						object = (Hashtable) getList(ht_htVmHardwareDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 10) {

						// Type 10 never starts a runner. It only clears the mark and returns null.
						processingVCs.remove(index);
						processingVCsHash.remove(index);
						return null;

					}

					else if (val == 11) {

						if (!isRunner)
							ht_htVmSnapShotDetails = (Hashtable) ht_htVcSnapShotDetails.get(index);
						object = (Hashtable) getList(ht_htVmSnapShotDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 12) {

						if (!isRunner)
							htVmNetIDDetails = (Hashtable) htAllVmNetIDDetails.get(index);
						object = (Hashtable) getList(htVmNetIDDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 13) {

						if (!isRunner)
							htVmNetDetails = (Hashtable) htAllVmNetDetails.get(index);
						object = (Hashtable) getList(htVmNetDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 14) {

						if (!isRunner)
							htVCAllVmDs = (Hashtable) ht_htVCAllVmDs.get(index);
						if (htVCAllVmDs != null) {
							Hashtable htTemp = (Hashtable) htVCAllVmDs.clone();
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);

							}
							return htTemp;

						} else {
							if (isRunner)
								new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
							else {
								processingVCs.remove(index);
								processingVCsHash.remove(index);
							}
							return null;
						}

					}

					else if (val == 15) {

						if (!isRunner)
							ht_htVmToolsDetails = (Hashtable) ht_htVcToolsDetails.get(index);
						object = (Hashtable) getList(ht_htVmToolsDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 16) {

						if (!isRunner)
							ht_htVmHardwareDetails = (Hashtable) ht_htVcHardwareDetails.get(index);
						// As in the cached path, type 16 returns the stored table without getList
						// or cloning.
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return (Hashtable) ht_htVmHardwareDetails;

					} else if (val == 17) {

						if (!isRunner)
							ht_VmSystemDetails = (Hashtable) ht_VCSystemDetails.get(index);
						object = (Hashtable) getList(ht_VmSystemDetails);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					} else if (val == 18) {

						if (!isRunner)
							ht_ResourcePoolRefs = (Hashtable) ht_ResourcePoolRefsHash.get(index);
						object = (ArrayList) getList(ht_ResourcePoolRefs);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					} else if (val == 19) {

						if (!isRunner)
							ht_VmVirtualDiskIds = (Hashtable) ht_VmVirtualDiskIdsHash.get(index);
						object = (Hashtable) getList(ht_VmVirtualDiskIds);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else if (val == 20) {

						if (!isRunner)
							ht_VmDiskSpace = (Hashtable) ht_VCVmDiskSpace.get(index);
						object = (Hashtable) getList(ht_VmDiskSpace);
						if (isRunner)
							new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
						else {
							processingVCs.remove(index);
							processingVCsHash.remove(index);
						}
						return object;

					}

					else {
						processingVCs.remove(index);
						processingVCsHash.remove(index);
						return null;
					}
				} else {

					// This runs when performAction reports false. The mark stays set in that case,
					// so later calls are served from cache until it expires.
					if (isRunner)
						new VmGetInfoRunner(vec, index, this, strVirtualCenterIp);
					if (isDebugEnabled) {
						System.out.println("Perform action in GetInfo is false!");
					}
					return null;

				}
			} catch (Exception e) {
				processingVCs.remove(index);
				processingVCsHash.remove(index);
			}

			return null;

		} else {
			// This point is reached when fetchData is 0 and the request type matched no cached
			// table.
			return null;
		}
	}

}
