/*
 * Refreshes the cached inventory for one ESX or vCenter source, identified by index, on its own
 * thread. The constructor stores its arguments and starts the thread. run builds an
 * EsxMapConnThread and waits on it through mp.checkForTimeout, then decides from the outcome
 * whether to copy the results gathered on mp into the static tables of EsxHostMap under index.
 * Every path stamps ht_lastUpdateHash with the current time and removes index from processingRPs.
 * When syncV is given, the writes after the wait happen while holding its monitor, so threads that
 * also synchronize on that Vector never see a half-written set of tables.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class EsxHostMapRunner extends Thread {
  ESX3iInfo esx;
  EsxHostMap mp;
  /**
   * Passed unchanged to EsxMapConnThread; this class does not read it otherwise.
   */
  boolean force = false;
  /**
   * Key under which every EsxHostMap table touched here is read or written.
   */
  String index = null;
  /**
   * Optional lock object; when null, the same writes run without any synchronization.
   */
  Vector syncV = null;

  public EsxHostMapRunner(ESX3iInfo esx, EsxHostMap mp, boolean force, String index, Vector syncV) {
    this.esx = esx;
    this.mp = mp;
    this.force = force;
    this.index = index;
    this.syncV = syncV;
    // start is the last statement so all fields are assigned before run can read them;
    // constructing a runner launches the refresh at once, and calling start again on it would
    // throw IllegalThreadStateException.
    this.start();
  }
  
  public void run() {
    
    // Either 0 or 1; a value of 1 blocks publishing new data even when the connection thread
    // finished in time and succeeded.
    int dupESXFlag = 0;

    // Reset at the start of each run so the flag describes only this attempt; the checks below may
    // set it again.
    mp.configError = false;
    EsxMapConnThread EsxMapConnThread = new EsxMapConnThread(esx, mp, force);
    // finishedInTime is the first gate on whether anything from mp reaches the shared tables.
    boolean finishedInTime = mp.checkForTimeout(EsxMapConnThread);
    
    long ipLong = System.currentTimeMillis();
    // This stamp is written outside any lock on syncV, right after the wait; each branch below
    // stamps index again.
    EsxHostMap.ht_lastUpdateHash.put(index, new Long(ipLong));
    // Known IPs for this index while the VC reports a timeout: keep the old data and flag a config error
    Hashtable tempIps = (Hashtable) EsxHostMap.nameIpMap.get(index);
    if (tempIps != null && tempIps.size() > 0){
      // Both conditions are required: when index has no cached IPs yet, a VC timeout does not set
      // dupESXFlag, so the fresh results can still be published.
      if(mp.vc != null && mp.vc.isAnyTimeout) {
        dupESXFlag = 1;
        mp.configError = true;
      }
    } 
    
    // A failed connection marks a config error on its own, regardless of the timeout and duplicate
    // checks.
    if(!EsxMapConnThread.status) mp.configError = true;
    
    if(finishedInTime && (dupESXFlag == 0)) {
      // Only when the connection thread reports both done and status are mp's results copied out;
      // any other outcome just updates the bookkeeping.
      if(EsxMapConnThread.done && EsxMapConnThread.status) {
        if(syncV != null) {
          synchronized (syncV) {
            long millis = System.currentTimeMillis();
            EsxHostMap.ht_lastUpdateHash.put(index, new Long(millis));
            EsxHostMap.processingRPs.remove(index);
            // Each copy is skipped when mp's field is null, so that table keeps whatever entry it
            // already held for index instead of having it replaced.
            if(mp.thisVcHostInfo != null)         EsxHostMap.nameHostMap.put(index, mp.thisVcHostInfo);
            if(mp.thisVcInfo != null)             EsxHostMap.nameIpMap.put(index, mp.thisVcInfo);
            if(mp.thisVcHwInfo != null)           EsxHostMap.nameHwMap.put(index, mp.thisVcHwInfo);
                if(mp.thisVcHostRefs != null)         EsxHostMap.nameHostRefs.put(index, mp.thisVcHostRefs);
            if(mp.thisVcAllHostRefs != null)      EsxHostMap.nameHostAllRefs.put(index, mp.thisVcAllHostRefs);
            if(mp.thisVcNetworkInfo != null)      EsxHostMap.nameNetworkMap.put(index, mp.thisVcNetworkInfo);
            if(mp.thisVcSwitchInfo != null)       EsxHostMap.nameSwitchMap.put(index, mp.thisVcSwitchInfo);
            if(mp.thisVcDistributedSwitchInfo != null)  EsxHostMap.nameDistributedSwitchMap.put(index, mp.thisVcDistributedSwitchInfo);    
            if(mp.hostDvsPortInfo != null)        EsxHostMap.nameDvsPortMap.put(index, mp.hostDvsPortInfo);

            if(mp.thisVcStorageInfo != null)      EsxHostMap.nameStorageMap.put(index, mp.thisVcStorageInfo);
            if(mp.thisVchostNetworkRefs != null)  EsxHostMap.hostNetworkRefs.put(index, mp.thisVchostNetworkRefs);
            if(mp.thisVcHostDSRefs != null)       EsxHostMap.hostDSRefs.put(index, mp.thisVcHostDSRefs);

            if(mp.thisVcHostDnsConfigInfo != null)  EsxHostMap.vcHostDnsConfigInfoHash.put(index, mp.thisVcHostDnsConfigInfo);
            if(mp.thisVCEsxLunDetails != null )   EsxHostMap.ht_EsxLunDetailsHash.put(index, mp.thisVCEsxLunDetails);   
            if(mp.thisVChostCurrentTimeHash != null)   EsxHostMap.hostCurrentTimeHash.put(index, mp.thisVChostCurrentTimeHash);       
            if(mp.thisVCAndHostTimeHash != null)   EsxHostMap.vcAndHostCurrentTimeHash.put(index, mp.thisVCAndHostTimeHash);       
  
            if(mp.thisVcHostMultiPathInfo != null)        EsxHostMap.hostMultiPathInfo.put(index, mp.thisVcHostMultiPathInfo);
            if(mp.thisVcHostHbas != null)         EsxHostMap.hostHbas.put(index, mp.thisVcHostHbas);
            if(mp.thisVCvSanHostStatus != null)     EsxHostMap.VCvSanHostStatusHash.put(index, mp.thisVCvSanHostStatus);
            if(mp.thisVCHostActiveDirectory != null)     EsxHostMap.hostActiveDirectory.put(index, mp.thisVCHostActiveDirectory);
            if(mp.thisVCHostGPUDetails != null)          EsxHostMap.hostGPUDetailsHash.put(index, mp.thisVCHostGPUDetails);
            if(mp.thisEsxHostConnectionStatus != null)   EsxHostMap.ht_EsxHostConnectionStatus.put(index, mp.thisEsxHostConnectionStatus);
            if(mp.hostVCLunsDetails != null)          EsxHostMap.ht_VCLunsData.put(index, mp.hostVCLunsDetails);
                        }
        } else {
          // Same copying as the locked branch, performed without any lock for callers that passed
          // a null syncV.
          long millis = System.currentTimeMillis();
          EsxHostMap.ht_lastUpdateHash.put(index, new Long(millis));
          EsxHostMap.processingRPs.remove(index);

          if(mp.thisVcHostInfo != null)         EsxHostMap.nameHostMap.put(index, mp.thisVcHostInfo);
          if(mp.thisVcInfo != null)             EsxHostMap.nameIpMap.put(index, mp.thisVcInfo);
          if(mp.thisVcHwInfo != null)           EsxHostMap.nameHwMap.put(index, mp.thisVcHwInfo);
              if(mp.thisVcHostRefs != null)         EsxHostMap.nameHostRefs.put(index, mp.thisVcHostRefs);
          if(mp.thisVcAllHostRefs != null)      EsxHostMap.nameHostAllRefs.put(index, mp.thisVcAllHostRefs);
          if(mp.thisVcNetworkInfo != null)      EsxHostMap.nameNetworkMap.put(index, mp.thisVcNetworkInfo);
          if(mp.thisVcSwitchInfo != null)       EsxHostMap.nameSwitchMap.put(index, mp.thisVcSwitchInfo);
          if(mp.thisVcDistributedSwitchInfo != null)  EsxHostMap.nameDistributedSwitchMap.put(index, mp.thisVcDistributedSwitchInfo);            
          if(mp.hostDvsPortInfo != null)        EsxHostMap.nameDvsPortMap.put(index, mp.hostDvsPortInfo);
          if(mp.thisVcStorageInfo != null)      EsxHostMap.nameStorageMap.put(index, mp.thisVcStorageInfo);
          if(mp.thisVchostNetworkRefs != null)  EsxHostMap.hostNetworkRefs.put(index, mp.thisVchostNetworkRefs);
          if(mp.thisVcHostDSRefs != null)       EsxHostMap.hostDSRefs.put(index, mp.thisVcHostDSRefs);

          if(mp.thisVcHostDnsConfigInfo != null)  EsxHostMap.vcHostDnsConfigInfoHash.put(index, mp.thisVcHostDnsConfigInfo);
             
          if(mp.thisVCEsxLunDetails != null)      EsxHostMap.ht_EsxLunDetailsHash.put(index, mp.thisVCEsxLunDetails);   
          if(mp.thisVChostCurrentTimeHash != null)   EsxHostMap.hostCurrentTimeHash.put(index, mp.thisVChostCurrentTimeHash);       
          if(mp.thisVCAndHostTimeHash != null)   EsxHostMap.vcAndHostCurrentTimeHash.put(index, mp.thisVCAndHostTimeHash);
          if(mp.thisVcHostMultiPathInfo != null)        EsxHostMap.hostMultiPathInfo.put(index, mp.thisVcHostMultiPathInfo);
          if(mp.thisVcHostHbas != null)         EsxHostMap.hostHbas.put(index, mp.thisVcHostHbas);
          if(mp.thisVCvSanHostStatus != null)     EsxHostMap.VCvSanHostStatusHash.put(index, mp.thisVCvSanHostStatus);
          if(mp.thisVCHostActiveDirectory != null)     EsxHostMap.hostActiveDirectory.put(index, mp.thisVCHostActiveDirectory);
          if(mp.thisVCHostGPUDetails != null)          EsxHostMap.hostGPUDetailsHash.put(index, mp.thisVCHostGPUDetails);

          if(mp.thisEsxHostConnectionStatus != null)   EsxHostMap.ht_EsxHostConnectionStatus.put(index, mp.thisEsxHostConnectionStatus);
          if(mp.hostVCLunsDetails != null)          EsxHostMap.ht_VCLunsData.put(index, mp.hostVCLunsDetails);
        }
      } else {
        // Finished in time but the connection thread was not done or did not succeed: cached
        // tables stay untouched, and index is only restamped and removed from processingRPs.
        if(syncV != null) {
          synchronized (syncV) {
            long millis = System.currentTimeMillis();
            EsxHostMap.ht_lastUpdateHash.put(index, new Long(millis));
            EsxHostMap.processingRPs.remove(index);
          }
        } else {
          long millis = System.currentTimeMillis();
          EsxHostMap.ht_lastUpdateHash.put(index, new Long(millis));
          EsxHostMap.processingRPs.remove(index);
        }
      }
    } else {
      // Reached when the wait did not finish in time or when dupESXFlag is 1; in both cases the
      // same message is printed with index, and only the timestamp and processingRPs change.
      System.out.println("[" + this.getClass().getName() + "] Connection timedout with the Esxserver [" + index + "] ");

      if(syncV != null) {
        synchronized (syncV) {
          long millis = System.currentTimeMillis();
          EsxHostMap.ht_lastUpdateHash.put(index, new Long(millis));
          EsxHostMap.processingRPs.remove(index);
        }
      } else {
        long millis = System.currentTimeMillis();
        EsxHostMap.ht_lastUpdateHash.put(index, new Long(millis));
        EsxHostMap.processingRPs.remove(index);
      }
    }
  }
}
