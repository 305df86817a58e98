/*
 * Runs one host's configuration fetch on its own thread and records the outcome in the shared
 * tables of an EsxHostMapConfig. The constructor starts the thread at once. run builds an
 * EsxMapConfigConnThread, waits on it through checkForTimeout, and then takes one of three paths:
 * timeout, success or other failure. Every path stamps the current time for the index in
 * ht_lastUpdateHash and removes the index from processingRPs. Only success also copies mp's
 * thisVc* fields and ht_DataStoreHash into the per-index tables. When a sync vector is given,
 * these updates happen while holding its monitor.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class EsxHostMapConfigRunner extends Thread {

	ESX3iInfo esx;
	EsxHostMapConfig mp;
	boolean force = false;
	String index = null;
	/**
	 * Lock object shared across runners; null means the shared tables are updated without locking.
	 */
	Vector syncV = null;

	public EsxHostMapConfigRunner(ESX3iInfo esx,
			EsxHostMapConfig mp, boolean force, String index,
			Vector syncV) {
		this.esx = esx;
		this.mp = mp;
		this.force = force;
		this.index = index;
		this.syncV = syncV;
		// All fields are assigned before start, so run sees them; the caller gets back an object
		// whose thread is already running.
		start();
	}

	@Override
	public void run() {
		EsxMapConfigConnThread emcct = new EsxMapConfigConnThread(esx, mp,
				force);
		// A false result is treated as a connection timeout below.
		boolean isconnected = mp.checkForTimeout(emcct);
		// Because nameIpMap is read through the class, it is static, so this is the same table
		// written through mp below. It is read before any new entry is stored, so the check uses
		// the previous entry for this index.
		Hashtable currRpMap = (Hashtable)EsxHostMapConfig.nameIpMap.get(index);
		boolean anyVcTimeout = false;
		if (currRpMap != null && currRpMap.size()>0) {
			// A timeout reported by mp.vc counts only when an earlier, non-empty entry exists for
			// this index; it marks a config error and takes the timeout path.
			if (mp.vc != null && mp.vc.isAnyTimeout) {
				anyVcTimeout = true;
				mp.configError = true;
			}
		}

		// configError is only ever set to true in this method, never reset.
		if (!emcct.status) {
			mp.configError = true;
		}

		// Timeout path: record the attempt time and free the index, then return without storing
		// any results.
		if (!isconnected || anyVcTimeout) {
			System.out.println("[" + getClass().getName() + "] Connection timedout with the Esxserver [" + index + "] ");
			if (syncV != null) {
				synchronized (syncV) {
					long currentTime = System.currentTimeMillis();					
					mp.ht_lastUpdateHash.put(index, new Long(currentTime));
					mp.processingRPs.remove(index);
				}
			} else {
				long currentTime = System.currentTimeMillis();			
				mp.ht_lastUpdateHash.put(index, new Long(currentTime));
				mp.processingRPs.remove(index);
			}
			return;
		} else {
			// Success needs both done and status; runs that connected but did not finish, or that
			// failed, fall to the last branch.
			if (emcct.done && emcct.status) {				
				if (syncV != null) {
					synchronized (syncV) {
						long currentTime = System.currentTimeMillis();					
						mp.ht_lastUpdateHash.put(index, new Long(currentTime));
						mp.processingRPs.remove(index);
						// Each value is copied only if it is non-null, so a part that is null
						// keeps the table's previous entry for this index.
						if (mp.thisVcInfo != null) {
							mp.nameIpMap.put(index, mp.thisVcInfo);
						}						
						if (mp.thisVcNetworkInfo != null) {
							mp.nameNetworkMap.put(index, mp.thisVcNetworkInfo);
						}
						if (mp.thisVcHostEsxConfigInfo != null) {
							mp.vcHostEsxConfigInfoHash.put(index,mp.thisVcHostEsxConfigInfo);
						}	
						if (mp.thisVcHostMemoryConfigInfo != null) {
							mp.vcHostMemoryConfigInfoHash.put(index,mp.thisVcHostMemoryConfigInfo);
						}	
						if (mp.thisVcHostDnsConfigInfo != null) {
							mp.vcHostDnsConfigInfoHash.put(index,mp.thisVcHostDnsConfigInfo);
						}	
						if (mp.thisVcHostNetworkConfigInfo != null) {
							mp.vcHostNetworkConfigInfoHash.put(index,mp.thisVcHostNetworkConfigInfo);
						}	
						if (mp.thisVcHostSystemConfigInfo != null) {
							mp.vcHostSystemConfigInfoHash.put(index,mp.thisVcHostSystemConfigInfo);
						}	
						if (mp.thisVcHostStorageConfigInfo != null) {
							mp.vcHostStorageConfigInfoHash.put(index,mp.thisVcHostStorageConfigInfo);
						}
						if (mp.thisVcHostSCSIConfigInfo != null) {
							mp.vcHostSCSIConfigInfoHash.put(index,mp.thisVcHostSCSIConfigInfo);
						}
						if (mp.thisVcHostLUNConfigInfo != null) {
							mp.vcHostLUNConfigInfoHash.put(index,mp.thisVcHostLUNConfigInfo);
						}
						if (mp.thisVcHostPhyAdptConfigInfo != null) {
							mp.vcHostPhyAdptConfigInfoHash.put(index,mp.thisVcHostPhyAdptConfigInfo);
						}
						if (mp.thisVcHostVswitchConfigInfo != null) {
							mp.vcHostVswitchConfigInfoHash.put(index,mp.thisVcHostVswitchConfigInfo);
						}
						if (mp.thisVcHostServicesConfigInfo != null) {
							mp.vcHostServicesConfigInfoHash.put(index,mp.thisVcHostServicesConfigInfo);
						}
						if (mp.thisVcHostfirewallConfigInfo != null) {
							mp.vcHostfirewallConfigInfoHash.put(index,mp.thisVcHostfirewallConfigInfo);
						}
						if (mp.thisVcHostStartStopCongiInfo != null) {
							mp.vcHostStartStopCongiInfoHash.put(index,mp.thisVcHostStartStopCongiInfo);
						}
						if (mp.thisVcHostAdvSettingConfigInfo != null) {
							mp.vcHostAdvSettingsConfigInfoHash.put(index,mp.thisVcHostAdvSettingConfigInfo);
						}						
						if (mp.ht_DataStoreHash != null) {
							mp.ht_DataStoreInfoHash.put(index, mp.ht_DataStoreHash);
						}
					}
				} else {
					// Same updates as the locked branch above, done without a lock when no sync
					// vector was given.
					long currentTime = System.currentTimeMillis();					
					mp.ht_lastUpdateHash.put(index, new Long(currentTime));					
					mp.processingRPs.remove(index);
					if (mp.thisVcInfo != null) {
						mp.nameIpMap.put(index, mp.thisVcInfo);
					}
					if (mp.thisVcNetworkInfo != null) {
						mp.nameNetworkMap.put(index, mp.thisVcNetworkInfo);
					}	
					if (mp.thisVcHostEsxConfigInfo != null) {
						mp.vcHostEsxConfigInfoHash.put(index,mp.thisVcHostEsxConfigInfo);
					}	
					if (mp.thisVcHostMemoryConfigInfo != null) {
						mp.vcHostMemoryConfigInfoHash.put(index,mp.thisVcHostMemoryConfigInfo);
					}	
					if (mp.thisVcHostDnsConfigInfo != null) {
						mp.vcHostDnsConfigInfoHash.put(index,mp.thisVcHostDnsConfigInfo);
					}	
					if (mp.thisVcHostNetworkConfigInfo != null) {
						mp.vcHostNetworkConfigInfoHash.put(index,mp.thisVcHostNetworkConfigInfo);
					}	
					if (mp.thisVcHostSystemConfigInfo != null) {
						mp.vcHostSystemConfigInfoHash.put(index,mp.thisVcHostSystemConfigInfo);
					}	
					if (mp.thisVcHostStorageConfigInfo != null) {
						mp.vcHostStorageConfigInfoHash.put(index,mp.thisVcHostStorageConfigInfo);
					}
					if (mp.thisVcHostSCSIConfigInfo != null) {
						mp.vcHostSCSIConfigInfoHash.put(index,mp.thisVcHostSCSIConfigInfo);
					}
					if (mp.thisVcHostLUNConfigInfo != null) {
						mp.vcHostLUNConfigInfoHash.put(index,mp.thisVcHostLUNConfigInfo);
					}
					if (mp.thisVcHostPhyAdptConfigInfo != null) {
						mp.vcHostPhyAdptConfigInfoHash.put(index,mp.thisVcHostPhyAdptConfigInfo);
					}
					if (mp.thisVcHostVswitchConfigInfo != null) {
						mp.vcHostVswitchConfigInfoHash.put(index,mp.thisVcHostVswitchConfigInfo);
					}
					if (mp.thisVcHostServicesConfigInfo != null) {
						mp.vcHostServicesConfigInfoHash.put(index,mp.thisVcHostServicesConfigInfo);
					}
					if (mp.thisVcHostfirewallConfigInfo != null) {
						mp.vcHostfirewallConfigInfoHash.put(index,mp.thisVcHostfirewallConfigInfo);
					}
					if (mp.thisVcHostStartStopCongiInfo != null) {
						mp.vcHostStartStopCongiInfoHash.put(index,mp.thisVcHostStartStopCongiInfo);
					}
					if (mp.thisVcHostAdvSettingConfigInfo != null) {
						mp.vcHostAdvSettingsConfigInfoHash.put(index,mp.thisVcHostAdvSettingConfigInfo);
					}						
					if (mp.ht_DataStoreHash != null) {
						mp.ht_DataStoreInfoHash.put(index, mp.ht_DataStoreHash);
					}					
				}	
			} else {
				// Failed or unfinished fetch: the time is still stamped and the index released,
				// but no results are stored.
				if (syncV != null) {
					synchronized (syncV) {
						long currentTime = System.currentTimeMillis();
						mp.ht_lastUpdateHash.put(index, new Long(currentTime));
						mp.processingRPs.remove(index);
					}
				} else {
					long currentTime = System.currentTimeMillis();
					mp.ht_lastUpdateHash.put(index, new Long(currentTime));
					mp.processingRPs.remove(index);
				}
			}
		}

	}
}
