/*
 * Runs one data-collection pass for a single entry keyed by index on its own thread, which the
 * constructor starts. performAction stamps the run time on the shared VmGetInfoReal object, passes
 * a new VmGetInfoConnectionThread to checkForTimeout, and records the finish time in the static
 * last-update table. On success it copies each non-null result table from vgi into the matching
 * static VmGetInfoReal table under index. On every outcome with a non-empty index, including
 * exceptions, it then removes index from processingVCs and processingVCsHash. When a sync vector
 * is given, all of these static writes happen while holding its monitor.
 */
package unnamed;

import java.util.Vector;

public class VmGetInfoRunner extends Thread {
	/**
	 * Key for every static table write; a null or empty value makes the pass run without storing
	 * or clearing anything.
	 */
	String index = null;
	/**
	 * Optional shared lock; when null, the static writes run unsynchronized.
	 */
	Vector syncV = null;
	VmGetInfoReal vgi = null;
	String strVirtualCenterIp = null;

	/**
	 * Fields are assigned before start() because run() reads them on the new thread as soon as
	 * start() is called.
	 */
	public VmGetInfoRunner(Vector v, String index, VmGetInfoReal vgi, String strVirtualCenterIp) {
		this.index = index;
		syncV = v;
		this.vgi = vgi;
		this.strVirtualCenterIp = strVirtualCenterIp;
		start();
	}

	@Override
	public void run() {
		// The boolean result of performAction is discarded, so the outcome is visible only through
		// the static tables.
		performAction(syncV, index, vgi, strVirtualCenterIp);
	}

	/**
	 * Returns true only when the connection thread finished and reported success; timeouts,
	 * reported failures, unfinished threads and exceptions all end at the final return false.
	 */
	private boolean performAction(Vector syncVector, String index, VmGetInfoReal vgi, String strConstAuthType) {

		boolean isToSync = false;
		try {
			// For example, index "" leaves isToSync false, yet lastRunTime is still set and the
			// connection attempt still runs.
			if (index != null && index.length() > 0) {
				isToSync = true;
			}
			@SuppressWarnings("unused")
			int iErrorCount = 0;
			// Set before the connection attempt, so it marks when this pass began rather than when
			// it ended.
			vgi.lastRunTime = System.currentTimeMillis();

			VmGetInfoConnectionThread vmgictThread = new VmGetInfoConnectionThread(vgi);
			// A true status alone is not success; the thread's done and status flags are checked
			// next.
			boolean status = vgi.checkForTimeout(vmgictThread);
			long ts = System.currentTimeMillis();
			if (isToSync) {
				// Stamped right after checkForTimeout returns and before the outcome is examined,
				// so a timed-out or failed pass still updates the last-update time for index.
				VmGetInfoReal.ht_lastUpdateHash.put(index, new Long(ts));
			}
			if (status) {// Successful - Got data in lesser than finishTime
				if (vmgictThread.done) {
					if (vmgictThread.status) {
						if (syncVector != null) {
							// Holding the vector's monitor keeps this batch of puts and removals
							// from interleaving with other runners that synchronize on the same
							// vector.
							synchronized (syncVector) {
								if (isToSync) {
									// Each table is stored only if non-null, so a table this pass
									// did not produce keeps the entry from the previous pass for
									// index instead of being cleared.
									if (vgi.ht_HostVmDetails != null) {
										VmGetInfoReal.ht_VCDetails.put(index, vgi.ht_HostVmDetails);
									}
									if (vgi.ht_VmDiskSizeDetails != null) {
										VmGetInfoReal.ht_VCDiskSizeDetails.put(index,
												vgi.ht_VmDiskSizeDetails);
									}
									if (vgi.ht_VmSystemDetails != null) {
										VmGetInfoReal.ht_VCSystemDetails.put(index, vgi.ht_VmSystemDetails);
									}
									if (vgi.ht_VmDataStoreDetails != null) {
										VmGetInfoReal.ht_VCDataStoreDetails.put(index,
												vgi.ht_VmDataStoreDetails);
									}
									if (vgi.htHostVmRefs != null) {
										VmGetInfoReal.ht_htHostVmRefs.put(index, vgi.htHostVmRefs);
									}
									if (vgi.htVCAllVmRefs != null) {
										VmGetInfoReal.ht_htVCAllVmRefs.put(index, vgi.htVCAllVmRefs);
									}
									if (vgi.htVCAllVmDs != null) {
										VmGetInfoReal.ht_htVCAllVmDs.put(index, vgi.htVCAllVmDs);
									}
									if (vgi.htVCHostsAndVms != null) {
										VmGetInfoReal.ht_htVCHostsAndVms.put(index, vgi.htVCHostsAndVms);
									}
									if (vgi.ht_htVmDetails != null) {
										VmGetInfoReal.ht_htVcDetails.put(index, vgi.ht_htVmDetails);
									}
									if (vgi.ht_htTempVmDetails != null) {
										VmGetInfoReal.ht_htTempVcDetails.put(index, vgi.ht_htTempVmDetails);
									}
									if (vgi.ht_htVmHardwareDetails != null) {
										VmGetInfoReal.ht_htVcHardwareDetails.put(index,
												vgi.ht_htVmHardwareDetails);
									}
									if (vgi.ht_htVmSnapShotDetails != null) {
										VmGetInfoReal.ht_htVcSnapShotDetails.put(index,
												vgi.ht_htVmSnapShotDetails);
									}
									if (vgi.htVmNetIDDetails != null) {
										VmGetInfoReal.htAllVmNetIDDetails.put(index, vgi.htVmNetIDDetails);
									}
									if (vgi.htVmNetDetails != null) {
										VmGetInfoReal.htAllVmNetDetails.put(index, vgi.htVmNetDetails);
									}
									if (vgi.ht_PrevVmRefs != null) {
										VmGetInfoReal.ht_PrevVmRefsHash.put(index, vgi.ht_PrevVmRefs);
									}
									if (vgi.ht_htVmToolsDetails != null) {
										VmGetInfoReal.ht_htVcToolsDetails.put(index, vgi.ht_htVmToolsDetails);
									}
									if (vgi.htVmNetDetails != null) {
										VmGetInfoReal.htAllVmNetDetails.put(index, vgi.htVmNetDetails);
									}
									if (vgi.ht_PrevVmRefs != null) {
										VmGetInfoReal.ht_PrevVmRefsHash.put(index, vgi.ht_PrevVmRefs);
									}
									if (vgi.ht_ResourcePoolRefs != null) {
										VmGetInfoReal.ht_ResourcePoolRefsHash.put(index,
												vgi.ht_ResourcePoolRefs);
									}
									if (vgi.ht_VmVirtualDiskIds != null) {
										VmGetInfoReal.ht_VmVirtualDiskIdsHash.put(index,
												vgi.ht_VmVirtualDiskIds);
									}
									if (vgi.ht_VmDiskSpace != null) {
										VmGetInfoReal.ht_VCVmDiskSpace.put(index, vgi.ht_VmDiskSpace);
									}
									// The processing entries are removed only after all result
									// tables for index are stored.
									VmGetInfoReal.processingVCs.remove(index);
									VmGetInfoReal.processingVCsHash.remove(index);
								}
							}
						} else {
							// Same copies and removals as the synchronized branch, made without
							// any lock.
							if (isToSync) {
								if (vgi.ht_HostVmDetails != null) {
									VmGetInfoReal.ht_VCDetails.put(index, vgi.ht_HostVmDetails);
								}
								if (vgi.ht_VmDiskSizeDetails != null) {
									VmGetInfoReal.ht_VCDiskSizeDetails.put(index, vgi.ht_VmDiskSizeDetails);
								}
								if (vgi.ht_VmSystemDetails != null) {
									VmGetInfoReal.ht_VCSystemDetails.put(index, vgi.ht_VmSystemDetails);
								}
								if (vgi.ht_VmDataStoreDetails != null) {
									VmGetInfoReal.ht_VCDataStoreDetails.put(index, vgi.ht_VmDataStoreDetails);
								}
								if (vgi.htHostVmRefs != null) {
									VmGetInfoReal.ht_htHostVmRefs.put(index, vgi.htHostVmRefs);
								}
								if (vgi.htVCAllVmRefs != null) {
									VmGetInfoReal.ht_htVCAllVmRefs.put(index, vgi.htVCAllVmRefs);
								}
								if (vgi.htVCAllVmDs != null) {
									VmGetInfoReal.ht_htVCAllVmDs.put(index, vgi.htVCAllVmDs);
								}
								if (vgi.htVCHostsAndVms != null) {
									VmGetInfoReal.ht_htVCHostsAndVms.put(index, vgi.htVCHostsAndVms);
								}
								if (vgi.ht_htVmDetails != null) {
									VmGetInfoReal.ht_htVcDetails.put(index, vgi.ht_htVmDetails);
								}
								if (vgi.ht_htTempVmDetails != null) {
									VmGetInfoReal.ht_htTempVcDetails.put(index, vgi.ht_htTempVmDetails);
								}
								if (vgi.ht_htVmHardwareDetails != null) {
									VmGetInfoReal.ht_htVcHardwareDetails.put(index, vgi.ht_htVmHardwareDetails);
								}
								if (vgi.ht_htVmSnapShotDetails != null) {
									VmGetInfoReal.ht_htVcSnapShotDetails.put(index, vgi.ht_htVmSnapShotDetails);
								}
								if (vgi.htVmNetIDDetails != null) {
									VmGetInfoReal.htAllVmNetIDDetails.put(index, vgi.htVmNetIDDetails);
								}
								if (vgi.htVmNetDetails != null) {
									VmGetInfoReal.htAllVmNetDetails.put(index, vgi.htVmNetDetails);
								}
								if (vgi.ht_PrevVmRefs != null) {
									VmGetInfoReal.ht_PrevVmRefsHash.put(index, vgi.ht_PrevVmRefs);
								}
								if (vgi.ht_htVmToolsDetails != null) {
									VmGetInfoReal.ht_htVcToolsDetails.put(index, vgi.ht_htVmToolsDetails);
								}
								if (vgi.htVmNetDetails != null) {
									VmGetInfoReal.htAllVmNetDetails.put(index, vgi.htVmNetDetails);
								}
								if (vgi.ht_PrevVmRefs != null) {
									VmGetInfoReal.ht_PrevVmRefsHash.put(index, vgi.ht_PrevVmRefs);
								}
								if (vgi.ht_ResourcePoolRefs != null) {
									VmGetInfoReal.ht_ResourcePoolRefsHash.put(index, vgi.ht_ResourcePoolRefs);
								}
								if (vgi.ht_VmVirtualDiskIds != null) {
									VmGetInfoReal.ht_VmVirtualDiskIdsHash.put(index, vgi.ht_VmVirtualDiskIds);
								}
								if (vgi.ht_VmDiskSpace != null) {
									VmGetInfoReal.ht_VCVmDiskSpace.put(index, vgi.ht_VmDiskSpace);
								}
								VmGetInfoReal.processingVCs.remove(index);
								VmGetInfoReal.processingVCsHash.remove(index);
							}
						}
						// The only path that returns true; it is reached even when isToSync is
						// false and nothing was stored.
						return true;
					} else { // Failure reported by the connection thread
						// The thread finished but reported failure; only the processing entries
						// are cleared, so stored tables keep the last successful results.
						if (syncVector != null) {
							synchronized (syncVector) {
								if (isToSync) {
									VmGetInfoReal.processingVCs.remove(index);
									VmGetInfoReal.processingVCsHash.remove(index);
								}
							}
						} else {
							if (isToSync) {
								VmGetInfoReal.processingVCs.remove(index);
								VmGetInfoReal.processingVCsHash.remove(index);
							}
						}
						iErrorCount = iErrorCount + 1;
					}
				} // Connection thread has not finished
				else {
					// checkForTimeout returned true but the thread had not set done; handled like
					// a failure.
					if (syncVector != null) {
						synchronized (syncVector) {
							if (isToSync) {
								VmGetInfoReal.processingVCs.remove(index);
								VmGetInfoReal.processingVCsHash.remove(index);
							}
						}
					} else {
						if (isToSync) {
							VmGetInfoReal.processingVCs.remove(index);
							VmGetInfoReal.processingVCsHash.remove(index);
						}
					}
					iErrorCount = iErrorCount + 1;
				}
			} else {
				// checkForTimeout returned false; the pass is logged as a timeout and handled like
				// a failure.
				System.out
						.println("[" + this.getClass().getName() + "] Connection timedout with the Esxserver/VC ["
								+ index + "] ");
				if (syncVector != null) {
					synchronized (syncVector) {
						if (isToSync) {
							VmGetInfoReal.processingVCs.remove(index);
							VmGetInfoReal.processingVCsHash.remove(index);
						}
					}
				} else {
					if (isToSync) {
						VmGetInfoReal.processingVCs.remove(index);
						VmGetInfoReal.processingVCsHash.remove(index);
					}
				}
				iErrorCount = iErrorCount + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Uses the same non-empty index test as isToSync, so a pass that throws partway
			// through the copies still leaves the processing tables.
			if (syncVector != null) {
				synchronized (syncVector) {
					if (index != null && index.length() > 0) {
						VmGetInfoReal.processingVCs.remove(index);
						VmGetInfoReal.processingVCsHash.remove(index);
					}
				}
			} else {
				if (index != null && index.length() > 0) {
					VmGetInfoReal.processingVCs.remove(index);
					VmGetInfoReal.processingVCsHash.remove(index);
				}
			}
		}
		return false;
	}
}
