/*
 * Collects configuration details of VMware ESX hosts through the vSphere API and publishes them
 * into process-wide tables. Each table is keyed by the monitored ESX host IP, or by the
 * virtual-center IP when no host IP is set. updateEsxMap decides per key whether a refresh is due
 * and not already running, then either hands the work to EsxHostMapConfigRunner or starts an
 * EsxMapConfigConnThread and waits for it in checkForTimeout. toMonitorVmPerformance fills the
 * instance's thisVc* tables per host name and refreshes lastRunTime as a progress stamp that
 * checkForTimeout watches. After a successful wait the tables are copied into the static maps that
 * the get* accessors read, and nothing is fetched unless getEsxConnection has set vcHelper.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfHostCpuPackage;
import com.vmware.vim25.ArrayOfHostFirewallRuleset;
import com.vmware.vim25.ArrayOfHostHostBusAdapter;
import com.vmware.vim25.ArrayOfHostPortGroup;
import com.vmware.vim25.ArrayOfHostService;
import com.vmware.vim25.ArrayOfHostVirtualNic;
import com.vmware.vim25.ArrayOfHostVirtualSwitch;
import com.vmware.vim25.ArrayOfPhysicalNic;
import com.vmware.vim25.ArrayOfScsiLun;
import com.vmware.vim25.ArrayOfString;
import com.vmware.vim25.DatastoreCapability;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostConfigManager;
import com.vmware.vim25.HostConnectInfo;
import com.vmware.vim25.HostCpuPackage;
import com.vmware.vim25.HostDatastoreConnectInfo;
import com.vmware.vim25.HostFirewallRule;
import com.vmware.vim25.HostFirewallRuleDirection;
import com.vmware.vim25.HostFirewallRuleset;
import com.vmware.vim25.HostHostBusAdapter;
import com.vmware.vim25.HostIpConfig;
import com.vmware.vim25.HostIpConfigIpV6Address;
import com.vmware.vim25.HostIpConfigIpV6AddressConfiguration;
import com.vmware.vim25.HostNasVolume;
import com.vmware.vim25.HostNetworkPolicy;
import com.vmware.vim25.HostNetworkSecurityPolicy;
import com.vmware.vim25.HostNetworkTrafficShapingPolicy;
import com.vmware.vim25.HostNicOrderPolicy;
import com.vmware.vim25.HostNicTeamingPolicy;
import com.vmware.vim25.HostPortGroup;
import com.vmware.vim25.HostPortGroupSpec;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostService;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.HostSystemResourceInfo;
import com.vmware.vim25.HostVirtualNic;
import com.vmware.vim25.HostVirtualNicSpec;
import com.vmware.vim25.HostVirtualSwitch;
import com.vmware.vim25.HostVirtualSwitchSpec;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.LocalDatastoreInfo;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.NasDatastoreInfo;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.OptionValue;
import com.vmware.vim25.PhysicalNic;
import com.vmware.vim25.PhysicalNicLinkInfo;
import com.vmware.vim25.ResourceAllocationInfo;
import com.vmware.vim25.ResourceConfigSpec;
import com.vmware.vim25.ScsiLun;
import com.vmware.vim25.ScsiLunDurableName;
import com.vmware.vim25.VmfsDatastoreInfo;

import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Instance fields hold one run's connection and results, while the static tables below are shared
 * by every instance in the process. Two instances that monitor different keys therefore publish
 * into the same maps under different keys.
 */
public class EsxHostMapConfig {
  // ***************************************************************************Variable declaration starts************************************************************************************************************************
  private float vcVersion = -5.0f;
  // Hashtable to store EsxHostName against EsxHostIP
  public static Hashtable nameIpMap = new Hashtable();
  // Hashtable to store EsxHostNetwork details
  public static Hashtable nameNetworkMap = new Hashtable();
  // Hashtable to store EsxHostESXConfigDetails
  public static Hashtable vcHostEsxConfigInfoHash = new Hashtable();

  /**
   * Each static vcHost*Hash maps a host index to the Hashtable built by one run, whose own keys
   * are host names. An index stays absent until a run for it succeeds, so the accessors return
   * null before that.
   */
  public static Hashtable vcHostCpuConfigInfoHash = new Hashtable();
  public static Hashtable vcHostMemoryConfigInfoHash = new Hashtable();
  public static Hashtable vcHostDnsConfigInfoHash = new Hashtable();
  public static Hashtable vcHostNetworkConfigInfoHash = new Hashtable();
  public static Hashtable vcHostSystemConfigInfoHash = new Hashtable();
  public static Hashtable vcHostStorageConfigInfoHash = new Hashtable();
  public static Hashtable vcHostSCSIConfigInfoHash = new Hashtable();
  public static Hashtable vcHostLUNConfigInfoHash = new Hashtable();
  public static Hashtable vcHostPhyAdptConfigInfoHash = new Hashtable();
  public static Hashtable vcHostVswitchConfigInfoHash = new Hashtable();
  public static Hashtable vcHostServicesConfigInfoHash = new Hashtable();
  public static Hashtable vcHostfirewallConfigInfoHash = new Hashtable();
  public static Hashtable vcHostStartStopCongiInfoHash = new Hashtable();
  public static Hashtable vcHostAdvSettingsConfigInfoHash = new Hashtable();
  /**
   * Maps a host index to the table of datastore name to "label :value" strings published by the
   * last successful run. getDatastoreInfo reads this earlier copy to fill in a capacity or free
   * space that the server reports as zero.
   */
  public static Hashtable ht_DataStoreInfoHash = new Hashtable();
 
  /**
   * Keyed by "esxHostIp:virtualCenterHostIp", this holds the host reference found by
   * getvSphereHostMoRef. It is written together with the entry in ht_HostMOBUpdatedTime.
   */
  public static Hashtable ht_HostMOBReference = new Hashtable();
  /**
   * Time at which the matching reference in ht_HostMOBReference was found. A lookup younger than
   * three EgConfigInfo.msecPerHour is answered from the cache without querying the server.
   */
  public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();

  /**
   * A scheduled updateEsxMap call (doSchedule true) runs only when the last stamp for its key is
   * older than this value, two units of EgConfigInfo.msecPerMin.
   */
  public static long miniTimeOut = (EgConfigInfo.msecPerMin * 2L);
  /**
   * Base timeout used by checkForTimeout. The fallback of fifteen msecPerMin applies only when
   * this value is zero or negative.
   */
  public static long maxTimeOut = (EgConfigInfo.msecPerMin * 30L);

  /**
   * Keys whose collection is in progress. updateEsxMap adds a key under that key's lock and, on
   * its direct path, removes it when it finishes, so a second caller for the same key returns at
   * once.
   */
  public static Vector processingRPs = new Vector();
  private ESX3iInfo esx;
  /**
   * Guards the creation of per-key lock vectors in syncVecs, and in doTheWork it guards
   * publication of all tables for a key.
   */
  public static Vector syncFlag2 = new Vector();
  /**
   * Maps each host index to an empty Vector used only as a monitor, so runs for different keys
   * never block each other.
   */
  private static Hashtable syncVecs = new Hashtable();
  /**
   * Set true when the last direct run in updateEsxMap failed or produced data judged invalid. It
   * is reset whenever a run is allowed to proceed.
   */
  public boolean configError = false;

  // To decide history every 1 hour

  public static Hashtable ht_lastUpdateHash = new Hashtable();
  /**
   * When true and the key already has published host data, updateEsxMap delegates to
   * EsxHostMapConfigRunner instead of waiting itself. The first run for any key always takes the
   * direct path.
   */
  public static boolean useRunner = true;

  /**
   * Drops the helper after a run so later calls skip server work until getEsxConnection runs
   * again. The pooled connection in vc is released only by disconnectEsx.
   */
  private void finish() {

    vcHelper = null;

  }

  /**
   * Every accessor returns the table last published for the host index, or null when no successful
   * run for that key has been published.
   */
  public Hashtable getNameIpMap(String esxHostIndex) {
    return (Hashtable) nameIpMap.get(esxHostIndex);
  }

  public Hashtable getNameNetworkMap(String esxHostIndex) {

    return (Hashtable) nameNetworkMap.get(esxHostIndex);
  }

  public Hashtable getEsxConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostEsxConfigInfoHash.get(esxHostIndex);
  }

  /**
   * Replaces null with "-" so the "label :value" strings never contain the word null.
   */
  private String checkVal(String inpStr) {
    if (inpStr == null) {
      return "-";
    }
    return inpStr;
  }

  public Hashtable getHostCpuConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostCpuConfigInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostMemoryConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostMemoryConfigInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostDnsConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostDnsConfigInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostNetworkConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostNetworkConfigInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostSystemConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostSystemConfigInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostStorageConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostStorageConfigInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostSCSIConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostSCSIConfigInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostLUNConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostLUNConfigInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostPhyAdptConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostPhyAdptConfigInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostVswitchConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostVswitchConfigInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostServicesCongigInfo(String esxHostIndex) {
    return (Hashtable) vcHostServicesConfigInfoHash.get(esxHostIndex);
  }
 
  public Hashtable getHostfirewallConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostfirewallConfigInfoHash.get(esxHostIndex);
  }
  
  public Hashtable getHostStartStopCongiInfo(String esxHostIndex) {
    return (Hashtable) vcHostStartStopCongiInfoHash.get(esxHostIndex);
  }

  public Hashtable getHostAdvSettingsConfigInfo(String esxHostIndex) {
    return (Hashtable) vcHostAdvSettingsConfigInfoHash.get(esxHostIndex);
  }
   
  /**
   * Per-run tables, each keyed by host name. toMonitorVmPerformance replaces all of them with new
   * tables before writing, so a table already published into a static map is not written by a
   * later run.
   */
  public Hashtable thisVcInfo = new Hashtable();
  public Hashtable thisVcNetworkInfo = new Hashtable();
  public Hashtable thisVcHostEsxConfigInfo = new Hashtable();

  public Hashtable thisVcHostMemoryConfigInfo = new Hashtable();
  public Hashtable thisVcHostDnsConfigInfo = new Hashtable();
  public Hashtable thisVcHostNetworkConfigInfo = new Hashtable();
  public Hashtable thisVcHostSystemConfigInfo = new Hashtable();
  public Hashtable thisVcHostStorageConfigInfo = new Hashtable();
  public Hashtable thisVcHostSCSIConfigInfo = new Hashtable();
  public Hashtable thisVcHostLUNConfigInfo = new Hashtable();
  public Hashtable thisVcHostPhyAdptConfigInfo = new Hashtable();
  public Hashtable thisVcHostVswitchConfigInfo = new Hashtable();
  public Hashtable thisVcHostServicesConfigInfo = new Hashtable();
  public Hashtable thisVcHostfirewallConfigInfo = new Hashtable();
  public Hashtable thisVcHostStartStopCongiInfo = new Hashtable();
  public Hashtable thisVcHostAdvSettingConfigInfo = new Hashtable();
  /**
   * Datastore name to info list for the current run. It is shared by every host in the run, so a
   * datastore mounted on several hosts is described only once.
   */
  public Hashtable ht_DataStoreHash = new Hashtable();
 
  /**
   * Progress stamp refreshed throughout collection. checkForTimeout computes its deadline from
   * this value, so a slow run that keeps making progress is not cut off.
   */
  public long lastRunTime = System.currentTimeMillis();
  private boolean isDebugEnabled = false;
  // ***************************************************************************Variable declaration ends************************************************************************************************************************
  /**
   * Default constructor to intialise the variables
   * 
   */
  public EsxHostMapConfig() {
    // Re-creates the tables the field initializers already made; thisVcHostAdvSettingConfigInfo
    // keeps the table from its initializer.
    thisVcInfo = new Hashtable();
    thisVcNetworkInfo = new Hashtable();
    thisVcHostEsxConfigInfo = new Hashtable();
    thisVcHostMemoryConfigInfo = new Hashtable();
    thisVcHostDnsConfigInfo = new Hashtable();
    thisVcHostNetworkConfigInfo = new Hashtable();
    thisVcHostSystemConfigInfo = new Hashtable();
    thisVcHostStorageConfigInfo = new Hashtable();
    
    thisVcHostSCSIConfigInfo = new Hashtable();
    thisVcHostLUNConfigInfo = new Hashtable();
    thisVcHostPhyAdptConfigInfo = new Hashtable();
    thisVcHostVswitchConfigInfo = new Hashtable();
    thisVcHostServicesConfigInfo = new Hashtable();
    thisVcHostfirewallConfigInfo = new Hashtable();
    thisVcHostStartStopCongiInfo = new Hashtable();
 
    ht_DataStoreHash = new Hashtable();
    lastRunTime = System.currentTimeMillis();
  }

  // ***************************************************************************Constructor ends************************************************************************************************************************

  /**
   * Method to get the EsxDetails sequencionaly
   *@param esx :Contains the reportingName
   */
  public boolean updateEsxMap(ESX3iInfo esx, boolean doSchedule) {
    // Returns true when the run is skipped, already in progress or delegated, and otherwise
    // returns whether the direct run finished with a good status. A skip and a success therefore
    // look alike to the caller.
    this.esx = esx;
    boolean retFlag = false;
    lastRunTime = System.currentTimeMillis();

    reportingName = esx.reportingName;
    String virtualCenterIndex = esx.getVirtualCenterHostIp();

    String esxHostIndex = esx.getEsxHostIp();
    String thisHostIndex = "";

    // A null, empty or "none" host IP means the whole virtual center is monitored. The key becomes
    // the virtual-center IP and isVC makes collection fetch every HostSystem instead of a single
    // host.
    if ((esxHostIndex == null) || (esxHostIndex.length() == 0)
        || (esxHostIndex.equalsIgnoreCase("none"))) {
      // host index is virtual center index
      thisHostIndex = virtualCenterIndex;
      isVC = true;

    } else {
      // host index is esx host index
      thisHostIndex = esxHostIndex;
      isVC = false;

    }

    // Looks up the key's lock without locking first, then looks again under syncFlag2 before
    // creating one. Two threads racing on a new key therefore share one Vector instead of each
    // installing its own and both running.
    Vector syncVec = (Vector) syncVecs.get(thisHostIndex);

    if (syncVec == null) {
      synchronized (syncFlag2) {
        // Try after getting a lock

        syncVec = (Vector) syncVecs.get(thisHostIndex);

        if (syncVec == null) {
          // create new one and add that
          syncVec = new Vector();
          syncVecs.put(thisHostIndex, syncVec);
        }

      }

    }

    boolean canProceed = false;

    // The throttle check, the processing test and the marking below all happen under the key's
    // lock, so two callers for one key cannot both pass.
    synchronized (syncVec) {

      boolean runOnce = false;
      long timeDiff = 0;

      // With no earlier stamp the difference becomes the full current epoch time, so the first
      // call for a key compares that large value against the thresholds.
      Long lastUpdate = (Long) ht_lastUpdateHash.get(thisHostIndex);
      long tmpLastUpdate = 0;
      if (lastUpdate != null) {
        tmpLastUpdate = lastUpdate.longValue();
      }
      timeDiff = System.currentTimeMillis() - tmpLastUpdate;

      // Example: with a stamp older than miniTimeOut but newer than msecPerHour, only a call with
      // doSchedule true runs. A call with doSchedule false returns until the hour has passed.
      if (timeDiff > EgConfigInfo.msecPerHour) {
        runOnce = true;
      }

      if ((doSchedule) && (timeDiff > miniTimeOut)) {
        runOnce = true;
      }

      // A call that is not yet due returns true without touching any table.
      if (!runOnce) {
        canProceed = false;
        return true;
      } else if (processingRPs.contains(thisHostIndex) == true) {
        System.out.println("EsxHostMapConfig " + thisHostIndex
            + " is already in processing so return at " + (new Date()));
        canProceed = false;
        return true;
      }

      // Marking the key busy and stamping it before releasing the lock makes any caller arriving
      // during the run see either the busy mark or a fresh stamp.
      if (processingRPs.contains(thisHostIndex) == false) {
        processingRPs.add(thisHostIndex);
      }
      canProceed = true;
      // Mark as we are just going to execute
      ht_lastUpdateHash.put(thisHostIndex, new Long(System.currentTimeMillis()));
    }

    if (canProceed) {

      boolean doAlternateThreadMethod = useRunner;
      configError = false;

      // Delegation needs earlier host data for the key, so a first run, or a key whose nameIpMap
      // entry was never published, always waits directly.
      if ((doAlternateThreadMethod == true)
          && (nameIpMap.containsKey(thisHostIndex) == false)) {

        doAlternateThreadMethod = false;
      }

      if (doAlternateThreadMethod == true) {

       // Returns immediately and passes this instance, the key and its lock to the runner. On this
       // path this method does not remove the key from processingRPs.
       new EsxHostMapConfigRunner(esx, this,false,thisHostIndex,syncVec);

        return true;
      } else {

        // The false flag selects the direct variant; doTheWork passes true.
        EsxMapConfigConnThread connT = new EsxMapConfigConnThread(esx, this,false);
        // This is to wait till time out or until the connection is done
        boolean flag = checkForTimeout(connT);
        long entTime = System.currentTimeMillis();

        // Re-stamping at the end starts the next throttle window at completion rather than at the
        // start of the run.
        ht_lastUpdateHash.put(thisHostIndex, new Long(entTime));

        Hashtable tmpStrObj = (Hashtable) nameIpMap.get(thisHostIndex);

        // If data was published before and the connection has recorded a timeout, the new result
        // is treated as invalid. The old tables stay in place and configError is raised.
        boolean isInValid = false;
        if ((tmpStrObj != null) && (tmpStrObj.size() > 0)
            && (vc != null)
            && (vc.isAnyTimeout == true)) {

          isInValid = true;
          // To make sure that next time
          // it will retry to connect
          configError = true;

        } 
        else if (connT.status == false)
           {

          // To make sure that next time it will
          // retry to connect
          configError = true;
        }
        if ((flag == true) && (isInValid == false)) {
          // Publishing needs both completion and a good status; otherwise the key is only released
          // from processingRPs and the old tables remain.
          if (connT.done && connT.status) {

            if (syncVec != null) {
              // Clearing the busy mark and replacing the tables under the key's lock keeps a new
              // caller from seeing the key free while the tables are still being swapped.
              synchronized (syncVec) {
                // at last clear the thread
                processingRPs.remove(thisHostIndex);

                if (thisVcInfo != null) {
                  // Each put replaces the whole table for the key. A reader holding the previous
                  // table keeps it unchanged, because the next collection writes into new tables.
                  nameIpMap.put(thisHostIndex, thisVcInfo);

                }
                if (thisVcNetworkInfo != null) {
                  nameNetworkMap.put(thisHostIndex, thisVcNetworkInfo);

                }
                if (thisVcHostEsxConfigInfo != null) {
                  vcHostEsxConfigInfoHash.put(thisHostIndex, thisVcHostEsxConfigInfo);

                }
                if (thisVcHostMemoryConfigInfo != null) {
                  vcHostMemoryConfigInfoHash.put(thisHostIndex, thisVcHostMemoryConfigInfo);

                }
                if (thisVcHostDnsConfigInfo != null) {
                  vcHostDnsConfigInfoHash.put(thisHostIndex, thisVcHostDnsConfigInfo);

                }
                if (thisVcHostNetworkConfigInfo != null) {
                  vcHostNetworkConfigInfoHash.put(thisHostIndex, thisVcHostNetworkConfigInfo);

                }
                if (thisVcHostSystemConfigInfo != null) {
                  vcHostSystemConfigInfoHash.put(thisHostIndex, thisVcHostSystemConfigInfo);

                }
                if (thisVcHostStorageConfigInfo != null) {
                  vcHostStorageConfigInfoHash.put(thisHostIndex, thisVcHostStorageConfigInfo);

                }
                if (thisVcHostSCSIConfigInfo != null) {
                  vcHostSCSIConfigInfoHash.put(thisHostIndex, thisVcHostSCSIConfigInfo);

                }
                if (thisVcHostLUNConfigInfo != null) {
                  vcHostLUNConfigInfoHash.put(thisHostIndex, thisVcHostLUNConfigInfo);

                }
                if (thisVcHostPhyAdptConfigInfo != null) {
                  vcHostPhyAdptConfigInfoHash.put(thisHostIndex, thisVcHostPhyAdptConfigInfo);

                }
                if (thisVcHostVswitchConfigInfo != null) {
                  vcHostVswitchConfigInfoHash.put(thisHostIndex, thisVcHostVswitchConfigInfo);

                }
                if (thisVcHostServicesConfigInfo != null) {
                  vcHostServicesConfigInfoHash.put(thisHostIndex, thisVcHostServicesConfigInfo);
                 
                }
                if (thisVcHostfirewallConfigInfo != null) {
                  vcHostfirewallConfigInfoHash.put(thisHostIndex, thisVcHostfirewallConfigInfo);
                }
              
                if (thisVcHostStartStopCongiInfo != null) {
                  vcHostStartStopCongiInfoHash.put(thisHostIndex, thisVcHostStartStopCongiInfo);
                }
              
                if (thisVcHostAdvSettingConfigInfo != null) {
                  vcHostAdvSettingsConfigInfoHash.put(thisHostIndex, thisVcHostAdvSettingConfigInfo);
                }
                if (ht_DataStoreHash != null) {
                  ht_DataStoreInfoHash.put(thisHostIndex, ht_DataStoreHash);

                }

                // Marks completion in the progress stamp as well.
                lastRunTime = System.currentTimeMillis();

                retFlag = true;
              }

            } else {
              // at last clear the thread
              processingRPs.remove(thisHostIndex);

              if (thisVcInfo != null) {
                nameIpMap.put(thisHostIndex, thisVcInfo);

              }
              if (thisVcNetworkInfo != null) {
                nameNetworkMap.put(thisHostIndex, thisVcNetworkInfo);

              }

              if (thisVcHostEsxConfigInfo != null) {
                vcHostEsxConfigInfoHash.put(thisHostIndex, thisVcHostEsxConfigInfo);

              }
              if (thisVcHostMemoryConfigInfo != null) {
                vcHostMemoryConfigInfoHash.put(thisHostIndex, thisVcHostMemoryConfigInfo);

              }
              if (thisVcHostDnsConfigInfo != null) {
                vcHostDnsConfigInfoHash.put(thisHostIndex, thisVcHostDnsConfigInfo);

              }
              if (thisVcHostNetworkConfigInfo != null) {
                vcHostNetworkConfigInfoHash.put(thisHostIndex, thisVcHostNetworkConfigInfo);

              }
              if (thisVcHostSystemConfigInfo != null) {
                vcHostSystemConfigInfoHash.put(thisHostIndex, thisVcHostSystemConfigInfo);

              }
              if (thisVcHostStorageConfigInfo != null) {
                vcHostStorageConfigInfoHash.put(thisHostIndex, thisVcHostStorageConfigInfo);

              }
              if (thisVcHostSCSIConfigInfo != null) {
                vcHostSCSIConfigInfoHash.put(thisHostIndex, thisVcHostSCSIConfigInfo);

              }
              if (thisVcHostLUNConfigInfo != null) {
                vcHostLUNConfigInfoHash.put(thisHostIndex, thisVcHostLUNConfigInfo);

              }
              if (thisVcHostPhyAdptConfigInfo != null) {
                vcHostPhyAdptConfigInfoHash.put(thisHostIndex, thisVcHostPhyAdptConfigInfo);

              }
              if (thisVcHostVswitchConfigInfo != null) {
                vcHostVswitchConfigInfoHash.put(thisHostIndex, thisVcHostVswitchConfigInfo);

              }
              if (thisVcHostServicesConfigInfo != null) {
                vcHostServicesConfigInfoHash.put(thisHostIndex, thisVcHostServicesConfigInfo);

              }
              if (thisVcHostfirewallConfigInfo != null) {
                vcHostfirewallConfigInfoHash.put(thisHostIndex, thisVcHostfirewallConfigInfo);

              }
              if (thisVcHostStartStopCongiInfo != null) {
                vcHostStartStopCongiInfoHash.put(thisHostIndex, thisVcHostStartStopCongiInfo);

              }
              if (thisVcHostAdvSettingConfigInfo != null) {
                vcHostAdvSettingsConfigInfoHash.put(thisHostIndex, thisVcHostAdvSettingConfigInfo);

              }
              if (ht_DataStoreHash != null) {
                ht_DataStoreInfoHash.put(thisHostIndex, ht_DataStoreHash);

              }
              lastRunTime = System.currentTimeMillis();

              retFlag = true;
            }
          } else {
            // Reached when the thread did not finish or finished with a bad status. Only the busy
            // mark is removed, so the previously published tables keep serving readers.
            if (syncVec != null) {
              synchronized (syncVec) {
                // at last clear the thread
                processingRPs.remove(thisHostIndex);
              }
            } else {
              // at last clear the thread
              processingRPs.remove(thisHostIndex);
              lastRunTime = System.currentTimeMillis();
            }
            retFlag = false;

          }
        } else {

          // Reached on timeout, or when the new data was judged invalid. The key is freed so a
          // later call can retry, and false is returned.
          System.out.println("[" + this.getClass().getName()
              + "] Connection timedout with the Esxserver [" + thisHostIndex
              + "] ");

          if (syncVec != null) {
            synchronized (syncVec) {
              // at last clear the thread
              processingRPs.remove(thisHostIndex);

              lastRunTime = System.currentTimeMillis();
            }
          } else {
            // at last clear the thread
            processingRPs.remove(thisHostIndex);

            lastRunTime = System.currentTimeMillis();
          }
          retFlag = false;
        }

        // Releases the helper after every direct run, whatever its outcome.
        finish();

        return retFlag;
      }
    }

    thisVcInfo = new Hashtable();
    thisVcNetworkInfo = new Hashtable();
    thisVcHostEsxConfigInfo = new Hashtable();
    thisVcHostMemoryConfigInfo = new Hashtable();
    thisVcHostDnsConfigInfo = new Hashtable();
    thisVcHostNetworkConfigInfo = new Hashtable();
    thisVcHostSystemConfigInfo = new Hashtable();
    thisVcHostStorageConfigInfo = new Hashtable();
    thisVcHostSCSIConfigInfo = new Hashtable();
    thisVcHostLUNConfigInfo = new Hashtable();
    thisVcHostPhyAdptConfigInfo = new Hashtable();
    thisVcHostVswitchConfigInfo = new Hashtable();
    thisVcHostServicesConfigInfo = new Hashtable();
    thisVcHostfirewallConfigInfo = new Hashtable();
    thisVcHostStartStopCongiInfo = new Hashtable();
    thisVcHostAdvSettingConfigInfo = new Hashtable();
    return true;
  }
 

  /**
   * Same wait-and-publish sequence as the direct path of updateEsxMap, with no throttle check and
   * no busy mark. It neither changes processingRPs nor sets configError, and it publishes under
   * the single syncFlag2 lock rather than the key's lock.
   */
  public void doTheWork() {

    boolean canProceed = true;

    System.currentTimeMillis();

    String virtualCenterIndex = esx.getVirtualCenterHostIp();
    String esxHostIndex = esx.getEsxHostIp();
    String thisHostIndex = "";

    String webPort = esx.getWebPort();

    if ((esxHostIndex == null) || (esxHostIndex.length() == 0)
        || (esxHostIndex.equalsIgnoreCase("none"))) {
      // host index is virtual center index
      thisHostIndex = virtualCenterIndex;
      isVC = true;
    } else {
      // host index is esx host index
      thisHostIndex = esxHostIndex;

      isVC = false;
    }

    if (canProceed) {

      // The true flag selects this variant of the connection thread.
      EsxMapConfigConnThread connT = new EsxMapConfigConnThread(esx, this,true);
      boolean flag = checkForTimeout(connT);
      long entTime = System.currentTimeMillis();

      ht_lastUpdateHash.put(thisHostIndex, new Long(entTime));

      Hashtable tmpStrObj = (Hashtable) nameIpMap.get(thisHostIndex);

      boolean isInValid = false;
      // Uses the same validity rule as updateEsxMap: if earlier data exists and the connection
      // recorded a timeout, nothing is published.
      if ((tmpStrObj != null) && (tmpStrObj.size() > 0)
          && (vc != null)
          && (vc.isAnyTimeout == true)) {

        isInValid = true;
      }
      if ((flag == true) && (isInValid == false)) {
        // Publishes once the thread is done without looking at connT.status, unlike the direct
        // path in updateEsxMap.
        if (connT.done) {

          // Publish the details of all hosts together under one lock
          synchronized (syncFlag2) {
            if (thisVcInfo != null) {
              nameIpMap.put(thisHostIndex, thisVcInfo);
            }
            if (thisVcNetworkInfo != null) {
              nameNetworkMap.put(thisHostIndex, thisVcNetworkInfo);
            }

            if (thisVcHostEsxConfigInfo != null) {
              vcHostEsxConfigInfoHash.put(thisHostIndex, thisVcHostEsxConfigInfo);
            }

            if (thisVcHostMemoryConfigInfo != null) {
              vcHostMemoryConfigInfoHash.put(thisHostIndex, thisVcHostMemoryConfigInfo);
            }
           
            if (thisVcHostDnsConfigInfo != null) {
              vcHostDnsConfigInfoHash.put(thisHostIndex, thisVcHostDnsConfigInfo);
            }
            if (thisVcHostNetworkConfigInfo != null) {
              vcHostNetworkConfigInfoHash.put(thisHostIndex, thisVcHostNetworkConfigInfo);
            }
            if (thisVcHostSystemConfigInfo != null) {
              vcHostSystemConfigInfoHash.put(thisHostIndex, thisVcHostSystemConfigInfo);
            }
            if (thisVcHostStorageConfigInfo != null) {
              vcHostStorageConfigInfoHash.put(thisHostIndex, thisVcHostStorageConfigInfo);
            }
           
            if (thisVcHostSCSIConfigInfo != null) {
              vcHostSCSIConfigInfoHash.put(thisHostIndex, thisVcHostSCSIConfigInfo);
            }                    
            
            if (thisVcHostLUNConfigInfo != null) {
              vcHostLUNConfigInfoHash.put(thisHostIndex, thisVcHostLUNConfigInfo);
            }
            
            if (thisVcHostPhyAdptConfigInfo != null) {
              vcHostPhyAdptConfigInfoHash.put(thisHostIndex, thisVcHostPhyAdptConfigInfo);
            }
            
            if (thisVcHostVswitchConfigInfo != null) {
              vcHostVswitchConfigInfoHash.put(thisHostIndex, thisVcHostVswitchConfigInfo);
            } 
                        
            if (thisVcHostServicesConfigInfo != null) {
              vcHostServicesConfigInfoHash.put(thisHostIndex, thisVcHostServicesConfigInfo);
            }
            
            if (thisVcHostfirewallConfigInfo != null) {
              vcHostfirewallConfigInfoHash.put(thisHostIndex, thisVcHostfirewallConfigInfo);
            }
             
            if (thisVcHostStartStopCongiInfo != null) {
              vcHostStartStopCongiInfoHash.put(thisHostIndex, thisVcHostStartStopCongiInfo);
            }
            
            if (thisVcHostAdvSettingConfigInfo != null) {
              vcHostAdvSettingsConfigInfoHash.put(thisHostIndex, thisVcHostAdvSettingConfigInfo);
            }
            
            if (ht_DataStoreHash != null) {
              ht_DataStoreInfoHash.put(thisHostIndex, ht_DataStoreHash);
            }
                            
         }
        } else {
          // The empty block only takes and releases syncFlag2, which waits for any publisher
          // currently holding it.
          synchronized (syncFlag2) {
          }
        }
      }else {
      
      synchronized (syncFlag2) {
      }
    }

    finish();

  }// End of canProceed
}// End of connect method

  /**
   * Set from the key choice in updateEsxMap or doTheWork. It selects an all-hosts or single-host
   * query, changes the vMotion text, and picks the key for the datastore fallback.
   */
  boolean isVC = true;

  URL up;

  String username;

  String password;

  String reportingName = "";

  boolean isSslDone = false;

  /**
   * Pooled connection obtained in getEsxConnection. checkForTimeout sets its isAnyTimeout flag,
   * which later runs read to reject new data.
   */
  Vm25Connection vc;

  /**
   * Wraps vc for every server call. Most calls below are skipped when it is null, which leaves the
   * run with no hosts.
   */
  VCHelper vcHelper = null;
 

  /**
   * Fetches the listed HostSystem properties and, per host, turns them into "label :value" lists
   * and tables stored in the thisVc* fields under the host's name. forPerf is not read. Any
   * exception ends the collection with a stack trace, and hosts processed before it stay in the
   * tables.
   */
  public void toMonitorVmPerformance(boolean forPerf) {

    try {
      System.out.println(isVC + "\t[EsxHostMapConfig]"
          + " starts at " + (new Date()));
      // New tables for every run, so a table published by the previous run is never written again.
      thisVcInfo = new Hashtable();
      thisVcNetworkInfo = new Hashtable();
      thisVcHostEsxConfigInfo = new Hashtable();
      thisVcHostMemoryConfigInfo = new Hashtable();
      thisVcHostDnsConfigInfo = new Hashtable();
      thisVcHostNetworkConfigInfo = new Hashtable();
      thisVcHostSystemConfigInfo = new Hashtable();
      thisVcHostStorageConfigInfo = new Hashtable();
      thisVcHostSCSIConfigInfo = new Hashtable();
      thisVcHostLUNConfigInfo = new Hashtable();
      thisVcHostPhyAdptConfigInfo = new Hashtable();
      thisVcHostVswitchConfigInfo = new Hashtable();
      thisVcHostServicesConfigInfo = new Hashtable();
      thisVcHostfirewallConfigInfo = new Hashtable();
      thisVcHostStartStopCongiInfo = new Hashtable();
      thisVcHostAdvSettingConfigInfo = new Hashtable();
     
      ht_DataStoreHash = new Hashtable();
     
      String version = "";
      if (vcHelper != null) {
        version = vcHelper.getVersion();
      }
      if (version != null && version.length() > 0) {

        // The first three characters of the version are parsed as a float: "5.5.0" gives "5.5" and
        // 5.5, and "10.0" gives "10." and 10.0. A parse failure leaves the earlier value in
        // vcVersion.
        String esxVersion = version.substring(0, 3);
        try {
          vcVersion = Float.parseFloat(esxVersion.trim());
        } catch (Exception e) {

        }

      }

      lastRunTime = System.currentTimeMillis();

      ObjectContent[] ocary = null;

      // These are the properties that will be retrieved from the EsxServer
      String[] vmEsxInfo = new String[] { "name",
          "config.network.dnsConfig.domainName",
          "config.network.dnsConfig.dhcp",
          "config.network.consoleIpRouteConfig.defaultGateway",
          "config.network.consoleIpRouteConfig.gatewayDevice",
          "config.network.ipRouteConfig.defaultGateway",
          "config.network.ipRouteConfig.gatewayDevice",
          "config.network.dnsConfig.address",
          "config.network.dnsConfig.searchDomain",
          "config.network.dnsConfig.virtualNicDevice",
          "config.network.consoleVnic", "config.network.portgroup",
          "config.network.vswitch", "config.network.vnic", "config.network.pnic",
          "config.network.dnsConfig.hostName",
          "config.storageDevice.hostBusAdapter",
          "config.storageDevice.scsiLun",
          "config.product.name",
          "config.product.version",
          "config.hyperThread.active",
          "config.consoleReservation.serviceConsoleReserved",
           "config.autoStart.defaults.stopDelay",
           "config.autoStart.defaults.stopAction",   
           "config.autoStart.defaults.startDelay",  
           "config.autoStart.defaults.enabled",         
           "config.service.service",
           "config.firewall.ruleset",
           "capability.vmotionSupported", "summary.hardware.cpuMhz",
          "summary.hardware.numCpuCores", "summary.hardware.memorySize",
          "summary.hardware.vendor",
          "summary.hardware.cpuModel","summary.config.vmotionEnabled",
          "runtime.connectionState", "runtime.inMaintenanceMode",                    
          "systemResources.config.memoryAllocation.reservation",
          "hardware.cpuPkg",           
          "hardware.systemInfo.model",
          "hardware.systemInfo.vendor",
          "hardware.biosInfo.biosVersion",
          "hardware.biosInfo.releaseDate",  
          "configManager"}; 

      // In virtual-center mode every HostSystem is fetched; otherwise only the host found by
      // getvSphereHostMoRef is fetched. A host that cannot be resolved leaves ocary null, and
      // nothing is collected.
      String HOST_TYPE ="HostSystem";
      if (isVC) {
        if (vcHelper != null) {
          ocary = vcHelper.getObjectContent(HOST_TYPE, vmEsxInfo);
        }
      } else {

        String esxHostIndex = esx.getEsxHostIp();
        String virtualCenterHostIp = esx.getVirtualCenterHostIp();     
        if (isDebugEnabled) {
          System.out.println("[EsxHostMapConfig] EsxHostIndex is " + virtualCenterHostIp);
        }
        // The host IP and the virtual-center IP together form the cache key for the reference
        // lookup.
        ManagedObjectReference hostMob = getvSphereHostMoRef(esxHostIndex,
            virtualCenterHostIp);
        if (hostMob != null) {
          ManagedObjectReference[] ref = { hostMob };

          if (vcHelper != null) {
            ocary = vcHelper.getObjectContentForSpecifiedMorefs(HOST_TYPE, ref, vmEsxInfo);
          }
        }
      }

      if (isDebugEnabled) {
        System.out.println(" EsxHostMapConfig  ocary =" + ocary);
      }

      ObjectContent oc = null;

      DynamicProperty[] dps = null;

      lastRunTime = System.currentTimeMillis();

      if ((ocary != null) && (ocary.length > 0)) {
        for (int i = 0; i < ocary.length; i++) {
          // A new table per host, so a host whose datastore query returns null stores an empty
          // table instead of another host's data.
          Hashtable storageData=new Hashtable();
          lastRunTime = System.currentTimeMillis();
          oc = ocary[i];
          List vmprops = oc.getPropSet();

          if (vmprops != null) {
            // The property list is converted to an array once. The loop then reads each value by
            // its property name, in whatever order the server returned them.
            dps = (DynamicProperty[]) vmprops
                .toArray(new DynamicProperty[vmprops.size()]);
          }
          ManagedObjectReference hostManagedObjectReference = oc.getObj();

          // Host level ESX details
          ArrayList tmpArrList = new ArrayList();

          // Fills the shared ht_DataStoreHash and returns this host's part. Datastores already
          // described by an earlier host in the same run are reused without another query.
          Vector dataStoreVector = getDatastoreInfo(hostManagedObjectReference, ht_DataStoreHash);

          lastRunTime = System.currentTimeMillis();            
          // The vector carries the table, the total capacity and the comma-joined names, in that
          // order, so at least three entries are required before any is read.
          if( dataStoreVector != null && dataStoreVector.size() >=3 ){              
            // storageData is created for each host, so a host whose datastore query returns null
            // stores an empty table.
            storageData =  (Hashtable)dataStoreVector.get(0);                            
            Long diskSpaceObj = (Long)dataStoreVector.get(1);
            if( diskSpaceObj != null ) {           
              tmpArrList.add("DiskStorage:" + diskSpaceObj.longValue());
            }
            String dataStoreNames =(String)dataStoreVector.get(2);              

            if(dataStoreNames != null ){
              tmpArrList.add("DataStore : "+dataStoreNames);                
            }
          }

          String myName = null;
          // Stores the EsxName
          String hostESXName = "";
          // Stores the EsxVersion
          String hostESXVersion = "";

          // Physical NIC device name to Boolean link state; it is published through
          // nameNetworkMap.
          Hashtable nicStatus=new Hashtable();

          ArrayList systemDetailsList = new ArrayList();
          ArrayList memoryDetailsList = new ArrayList();
          ArrayList dnsDetailsList = new ArrayList();

          // A host whose ObjectContent carries no properties produces no entries and is not
          // stored.
          if (dps != null) {
            int dpsLen = dps.length;

            String scsiModelValue = "";

            ArrayList arnameipinfo = new ArrayList();

            // Stores the VirtualNic details
            String virtualNicDevice = "-";

            Hashtable netwrkHashPortGroupVSwitch = new Hashtable();

            Hashtable systemSCSIHash = new Hashtable();

            // Details of the last processed LUN
            ArrayList systemHostLunHash = new ArrayList();

            Hashtable systemLunHostHash = new Hashtable();

            Hashtable vSwitchHash = new Hashtable();

            Hashtable serviceDetailsHashList = new Hashtable();
            Hashtable firewallRuleList = new Hashtable();
            Hashtable physicalNicStatus = new Hashtable();
            Hashtable stardDetails = new Hashtable();
            Hashtable advancedSettings = new Hashtable();

            for (int j = 0; j < dpsLen; j++) {
              lastRunTime = System.currentTimeMillis();
              String tmpPropValue = dps[j].getName();

              if (tmpPropValue != null) {
                // The configManager value supplies the advanced-option manager, whose "setting"
                // list is read with one extra server call.
                if (tmpPropValue.equals("configManager")){
                  //==========================================================================Advanced settings for each ESX started================================                    

                  HostConfigManager hcm = (HostConfigManager) dps[j].getVal();
                  if (hcm != null) {

                    ManagedObjectReference advMor = hcm.getAdvancedOption();

                    ArrayList optionValues = (ArrayList) vcHelper.getDynamicProperty(advMor, "setting");     

                    Hashtable irqObj = new Hashtable();
                    Hashtable numaObj = new Hashtable();
                    Hashtable lvmObj = new Hashtable();
                    Hashtable lPageObj = new Hashtable();
                    Hashtable miscObj = new Hashtable();
                    Hashtable cpuObj = new Hashtable();
                    Hashtable diskObj = new Hashtable();
                    Hashtable bufferCacheObj = new Hashtable();
                    Hashtable netObj = new Hashtable();
                    Hashtable copObj = new Hashtable();
                    Hashtable migrateObj = new Hashtable();
                    Hashtable memObj = new Hashtable();
                    Hashtable nfsObj = new Hashtable();
                    Hashtable vmfs3Obj = new Hashtable();
                    Hashtable UserObj = new Hashtable();
                    Hashtable scsiObj = new Hashtable();
                    Hashtable scratchConfigObj = new Hashtable();
                    Hashtable annotationsObj = new Hashtable();
                    Hashtable filesystemObj = new Hashtable();
                    Hashtable VMKernelObj = new Hashtable();
                    Hashtable syslogObj = new Hashtable();
                    // An empty or null option list leaves advancedSettings empty. Otherwise all
                    // twenty-one group tables are registered, including the empty ones.
                    if ( optionValues != null) {                     	  
                      String valueObj1 = "";

                      for ( int k = 0; k < optionValues.size(); k++ ) {           	        	  
                        OptionValue optionObj = ( OptionValue ) optionValues.get ( k );	
                        String objKey = optionObj.getKey();
                        // Boolean option values are rewritten for display: "true" becomes
                        // "Enabled", "false" becomes "Disabled", and an empty value becomes "-".
                        // Every other value is kept as its string form.
                        valueObj1 = optionObj.getValue().toString();

                        if ( objKey == null ) {
                          objKey = "-";
                        }
                        if ( valueObj1 != null && valueObj1.length()!=0) {
                          if (valueObj1.equalsIgnoreCase( "true") ) {
                            valueObj1 = "Enabled";
                          }else if(valueObj1.equalsIgnoreCase( "false")) {
                            valueObj1 = "Disabled";	
                          }

                        }else {
                          valueObj1 = "-"; 
                        }         	       

                        // Keys are grouped by case-sensitive prefix, and no prefix in the list is
                        // a prefix of another, so each key lands in at most one group. A key such
                        // as "Mem.X" goes only to Mem, and a key matching no prefix is dropped.
                        if (objKey.startsWith ("Irq")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            irqObj.put(tmpkey,valueObj1);
                          }
                        }             
                        // The group table is registered on every iteration. Because it is the same
                        // object each time, repeated puts change nothing, and entries added later
                        // still show through.
                        if(irqObj != null) {    	   			
                          advancedSettings.put("Irq", irqObj);          	   			
                        }

                        if (objKey.startsWith ("Numa")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            numaObj.put(tmpkey,valueObj1);
                          }
                        }             

                        if(numaObj != null){    	   			
                          advancedSettings.put("Numa", numaObj);          	   			
                        }   	   			

                        if (objKey.startsWith ("LVM")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            lvmObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( lvmObj != null){          	   			
                          advancedSettings.put("LVM", lvmObj);          	   			
                        }

                        if (objKey.startsWith ("LPage")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            lPageObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( lPageObj != null) {          	   			
                          advancedSettings.put("LPage", lPageObj);          	   			
                        }

                        if (objKey.startsWith ("Misc")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            miscObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if(miscObj != null) {          	   			
                          advancedSettings.put("Misc", miscObj);          	   			
                        }

                        if (objKey.startsWith ("Cpu")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            cpuObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if(cpuObj != null) {          	   			
                          advancedSettings.put("Cpu", cpuObj);          	   			
                        }	

                        if (objKey.startsWith ("Disk")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            diskObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if(diskObj != null) {          	   			
                          advancedSettings.put("Disk", diskObj);          	   			
                        }

                        if (objKey.startsWith ("BufferCache")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            bufferCacheObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( bufferCacheObj != null) {          	   			
                          advancedSettings.put("BufferCache", bufferCacheObj);          	   			
                        }

                        if (objKey.startsWith ("Net")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            netObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if(netObj != null) {          	   			
                          advancedSettings.put("Net", netObj);          	   			
                        }

                        if (objKey.startsWith ("COW")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            copObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if(copObj != null) {          	   			
                          advancedSettings.put("COW", copObj);          	   			
                        }

                        if (objKey.startsWith ("Migrate")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            migrateObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if(  migrateObj != null) {          	   			
                          advancedSettings.put("Migrate",  migrateObj);          	   			
                        }

                        if (objKey.startsWith ("Mem")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            memObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( memObj != null) {          	   			
                          advancedSettings.put("Mem",  memObj);          	   			
                        }

                        if (objKey.startsWith ("NFS")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            nfsObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if(nfsObj != null) {          	   			
                          advancedSettings.put("NFS", nfsObj);          	   			
                        } 

                        if (objKey.startsWith ("VMFS3")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            vmfs3Obj.put(tmpkey,valueObj1);
                          }
                        }             
                        if(  vmfs3Obj != null) {          	   			
                          // Keys starting with VMFS3 are stored under the group name VMFS, not
                          // VMFS3.
                          advancedSettings.put("VMFS",  vmfs3Obj);          	   			
                        }             	   

                        if (objKey.startsWith ("User")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            UserObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( UserObj != null) {          	   			
                          advancedSettings.put("User",  UserObj);          	   			
                        }  

                        if (objKey.startsWith ("Scsi")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            scsiObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( scsiObj != null) {          	   			
                          advancedSettings.put("Scsi",  scsiObj);          	   			
                        }

                        if (objKey.startsWith ("ScratchConfig")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            scratchConfigObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( scratchConfigObj != null) {          	   			
                          advancedSettings.put("ScratchConfig",   scratchConfigObj);          	   			
                        }
                        if (objKey.startsWith ("Annotations")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            annotationsObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( annotationsObj != null) {          	   			
                          advancedSettings.put("Annotations",   annotationsObj);          	   			
                        }

                        if (objKey.startsWith ("FileSystem")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            filesystemObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( filesystemObj != null) {          	   			
                          advancedSettings.put("FileSystem",   filesystemObj);          	   			
                        }  

                        if (objKey.startsWith ("VMkernel")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            VMKernelObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( VMKernelObj != null) {          	   			
                          advancedSettings.put("VMkernel",   VMKernelObj);          	   			
                        }

                        if (objKey.startsWith ("Syslog")) {
                          String tmpkey = objKey;
                          if ( valueObj1.length() > 0) {
                            syslogObj.put(tmpkey,valueObj1);
                          }
                        }             
                        if( syslogObj != null) {          	   			
                          advancedSettings.put("Syslog",   syslogObj);          	   			
                        }

                      }           	   	                
                    }
                  }
                }

                //................................Advanced settings for each ESX  ends ..................................
                else if (tmpPropValue.startsWith("config")) {

                  // When the bulk fetch returned no host name, it is asked for again on its own.
                  // Only a non-null name is added to the host's name and address list, but "-" is
                  // still recorded in the DNS list.
                  if (tmpPropValue.equals("config.network.dnsConfig.hostName")) {
                    String dnsHostName = (String) dps[j].getVal();
                    if((dnsHostName == null) && (vcHelper != null)){
                      dnsHostName = (String) vcHelper.getDynamicProperty(hostManagedObjectReference, "config.network.dnsConfig.hostName");
                    }

                    if (dnsHostName != null) {
                      arnameipinfo.add(dnsHostName);

                    }
                    dnsDetailsList.add("hostName :"+checkVal(dnsHostName));
                  } else if (tmpPropValue
                      .equals("config.storageDevice.scsiLun")) {
                    // One list of "label :value" strings per LUN, keyed by canonical name. A later
                    // LUN with the same canonical name replaces the earlier one.
                    ArrayOfScsiLun scsiLuns = (ArrayOfScsiLun) dps[j].getVal();
                    ScsiLun[] itemlist = null;
                    List scsiLunList = null;
                    if (scsiLuns != null) {
                      scsiLunList = scsiLuns.getScsiLun();
                    }
                    if (scsiLunList != null) {
                      itemlist = (ScsiLun[]) scsiLunList
                          .toArray(new ScsiLun[scsiLunList.size()]);
                    }
                    if (itemlist != null) {
                      for (int scsiCtr = 0; scsiCtr < itemlist.length; scsiCtr++) {

                        lastRunTime = System.currentTimeMillis();
                        systemHostLunHash = new ArrayList();
                        String serialNumber =  itemlist[scsiCtr].getSerialNumber();
                        Integer scsiLevelObj = itemlist[scsiCtr].getScsiLevel();
                        // -5 stands in for a LUN that reports no SCSI level, so the "scsiLevel"
                        // line is always present.
                        int scsiLevel=-5;
                        if(scsiLevelObj != null){
                          scsiLevel = scsiLevelObj;	
                        }
                        String revisionNumber = itemlist[scsiCtr].getRevision();
                        scsiModelValue = itemlist[scsiCtr].getModel();

                        String uuid =itemlist[scsiCtr].getUuid();
                        String key = itemlist[scsiCtr].getKey();
                        String deviceType =itemlist[scsiCtr].getLunType();
                        String canoicalName =  itemlist[scsiCtr].getCanonicalName();                            
                        String vendorName =  itemlist[scsiCtr].getVendor();

                        ScsiLunDurableName durableName =  itemlist[scsiCtr].getDurableName();
                        // The namespace getters are called, but their results are not used
                        // anywhere.
                        if(durableName !=null){
                          durableName.getNamespace();
                          durableName.getNamespaceId();
                        }

                        if (serialNumber != null) {
                          systemHostLunHash.add("serialNumber :" +serialNumber);
                        }

                        systemHostLunHash
                            .add("scsiLevel :" +scsiLevel);

                        if (revisionNumber != null) {
                          systemHostLunHash.add("revision :" +revisionNumber);
                        }

                        if (scsiModelValue != null) {
                          systemHostLunHash
                              .add("model :" +scsiModelValue);
                        }

                        if (deviceType != null) {
                          systemHostLunHash
                              .add("Device Type :" +deviceType);
                        }

                        if (canoicalName != null) {
                          systemHostLunHash.add("Name :" +canoicalName);
                        }

                        if (vendorName != null) {
                          systemHostLunHash.add("vendor :" +vendorName);
                        }

                        if(systemHostLunHash !=null){
                          systemLunHostHash.put(canoicalName,
                              systemHostLunHash);
                        }

                      }
                    }
                  } else if (tmpPropValue
                      .equals("config.storageDevice.hostBusAdapter")) {
                    // One list per host bus adapter, keyed by device name. The bus number is
                    // always listed, and other fields only when present.
                    ArrayOfHostHostBusAdapter hostBusAdapterList = (ArrayOfHostHostBusAdapter) dps[j]
                        .getVal();
                    HostHostBusAdapter[] itemlist = null;
                    List hostHostBusAdapter = null;
                    int deviceValue = 0;
                    String driverValue = "-";
                    String modelValue = "-";
                    String pciValue = "-";
                    String statusValue = "-";
                    if (hostBusAdapterList != null) {
                      hostHostBusAdapter = hostBusAdapterList
                          .getHostHostBusAdapter();
                    }
                    if (hostHostBusAdapter != null) {
                      itemlist = (HostHostBusAdapter[]) hostHostBusAdapter
                          .toArray(new HostHostBusAdapter[hostHostBusAdapter
                              .size()]);
                    }
                    if (itemlist != null) {
                      for (int hostBusCtr = 0; hostBusCtr < itemlist.length; hostBusCtr++) {
                        lastRunTime = System.currentTimeMillis();
                        ArrayList systemSCSIHashlist = new ArrayList();
                        deviceValue = itemlist[hostBusCtr].getBus();
                        String nameValue = itemlist[hostBusCtr].getDevice();
                        driverValue = itemlist[hostBusCtr].getDriver();
                        modelValue = itemlist[hostBusCtr].getModel();
                        pciValue = itemlist[hostBusCtr].getPci();
                        statusValue = itemlist[hostBusCtr].getStatus();

                        systemSCSIHashlist.add("bus Number :" +
                            deviceValue);

                        if (nameValue != null) {
                          systemSCSIHashlist.add("Name :" +
                              nameValue);
                        }

                        if (driverValue != null) {
                          systemSCSIHashlist.add("driver :" +
                              driverValue);
                        }

                        if (modelValue != null) {
                          systemSCSIHashlist.add("model :" +
                              modelValue);
                        }

                        if (pciValue != null) {
                          systemSCSIHashlist.add("pci :" +
                              pciValue);
                        }

                        if (statusValue != null) {
                          systemSCSIHashlist.add("status :" +
                              statusValue);
                        }

                        // An adapter without a device name is not stored, because its name is the
                        // key.
                        if(systemSCSIHashlist !=null && nameValue !=null){
                          systemSCSIHash.put(nameValue, systemSCSIHashlist);
                        }

                      }
                    }
                  } else if (tmpPropValue.equals("config.product.name")) {
                    hostESXName = (String) dps[j].getVal();

                    if (hostESXName != null) {
                      // This and the other tmpArrList entries form the host summary published
                      // through vcHostEsxConfigInfoHash.
                      tmpArrList.add("EsxName : "+hostESXName);

                    }
                  } else if (tmpPropValue.equals("config.product.version")) {
                    hostESXVersion = (String) dps[j].getVal();

                    if (hostESXVersion != null) {
                      tmpArrList.add("EsxVersion :"+hostESXVersion);

                    }
                  } else if (tmpPropValue.equals("config.hyperThread.active")) {

                    Boolean HyperThreadValue = (Boolean) dps[j].getVal();
                    if (HyperThreadValue != null) {

                      boolean hypervalue =   HyperThreadValue.booleanValue();
                      // Lists hyper-threading as true or false; a missing value adds no line.
                      systemDetailsList.add("Hyperthread :" +hypervalue);

                    }
                  }
                  else if (tmpPropValue
                      .equals("config.consoleReservation.serviceConsoleReserved")) {

                    Long consoleReservedValue = (Long) dps[j].getVal();
                    if (consoleReservedValue != null) {

                      long consoleValue =   consoleReservedValue.longValue();
                      // The service-console reservation is recorded as the raw long the server
                      // returned.
                      memoryDetailsList.add("service console :" +consoleValue);

                    }
                  }

                  else if (tmpPropValue
                      .equals("config.network.ipRouteConfig.defaultGateway")) {

                    String networkValue = (String) dps[j].getVal();
                    if (networkValue != null) { 

                      // The four gateway branches record the VMkernel route and the
                      // service-console route; labels ending in (sc) belong to the console route.
                      dnsDetailsList.add("Default Gateways : " +networkValue);

                    }               
                  }
                  else if (tmpPropValue
                      .equals("config.network.ipRouteConfig.gatewayDevice")) {

                    String networkValue = (String) dps[j].getVal();
                    if (networkValue != null) { 

                      dnsDetailsList.add("gateway device : " +networkValue);

                    }               
                  }
                  else if (tmpPropValue
                      .equals("config.network.consoleIpRouteConfig.defaultGateway")) {

                    String networkValue = (String) dps[j].getVal();
                    if (networkValue != null) { 

                      dnsDetailsList.add("default gateways(sc) :" +networkValue);

                    }               
                  }
                  else if (tmpPropValue
                      .equals("config.network.consoleIpRouteConfig.gatewayDevice")) {

                    String networkValue = (String) dps[j].getVal();
                    if (networkValue != null) { 

                      dnsDetailsList.add("gateways device(sc) : " +networkValue);

                    }               
                  }
                  else if (tmpPropValue.equals("config.network.dnsConfig.address")) {
                    // The first DNS server is the preferred one and the rest are comma-joined. For
                    // servers a, b and c this gives preferedIp "a" and AlternateIp "b,c"; an empty
                    // list gives "-" and an empty string.
                    ArrayOfString strObj = (ArrayOfString) dps[j].getVal();
                    String[] str_dns = null;
                    List listDns = null;
                    if (strObj != null) {
                      listDns = strObj.getString();
                    }
                    if (listDns != null) {
                      str_dns = (String[]) listDns.toArray(new String[listDns
                          .size()]);
                    }

                    String preferedIp = "-";
                    String alternateIp = "";
                    if ((str_dns != null) && (str_dns.length > 0)) {
                      int str_dnsLen = str_dns.length;
                      for (int m = 0; m < str_dnsLen; m++) {
                        lastRunTime = System.currentTimeMillis(); 
                        if (m == 0) {
                          preferedIp = str_dns[m];
                        } else {
                          if (alternateIp.length() == 0) {
                            alternateIp = str_dns[m];
                          } else {
                            alternateIp += "," + str_dns[m];
                          }
                        }
                      }
                    }
                    dnsDetailsList.add("preferedIp : " +preferedIp);

                    dnsDetailsList.add("AlternateIp : " +alternateIp);

                  } else if (tmpPropValue
                      .equals("config.network.dnsConfig.dhcp")) {
                    Boolean dhcpObj = (Boolean) dps[j].getVal();
                    if (dhcpObj != null) {
                      boolean dhcpValue = dhcpObj.booleanValue();
                      dnsDetailsList.add("dhcp :" +dhcpValue);

                    }
                  } else if (tmpPropValue
                      .equals("config.network.dnsConfig.domainName")) {

                    String domainObj = (String) dps[j].getVal();
                    dnsDetailsList.add("domainName :" +checkVal(domainObj));


                  } else if (tmpPropValue
                      .equals("config.network.dnsConfig.searchDomain")) {

                    // Each search domain is followed by a comma, so ["x","y"] gives "x,y," and an
                    // empty or missing list gives "-".
                    ArrayOfString strObjSearchDomain = (ArrayOfString) dps[j]
                        .getVal();
                    String[] strArraySearchDomain = null;
                    List strListSearchDomain = null;

                    if (strObjSearchDomain != null) {
                      strListSearchDomain = strObjSearchDomain.getString();
                      if (strListSearchDomain != null) {
                        strArraySearchDomain = (String[]) strListSearchDomain
                            .toArray(new String[strListSearchDomain.size()]);
                      }
                    }
                    String searchDomainReturned = "-";
                    if ((strArraySearchDomain != null)
                        && (strArraySearchDomain.length != 0)) {
                      searchDomainReturned = "";
                      for (int n = 0; n < strArraySearchDomain.length; n++) {
                        searchDomainReturned += (strArraySearchDomain[n] + ",");
                      }
                    }

                    dnsDetailsList.add("searchDomain :" + searchDomainReturned );                      

                  } else if (tmpPropValue
                      .equals("config.network.dnsConfig.virtualNicDevice")) {

                    // Only remembered here; it is written to the DNS list after the loop, so the
                    // order of properties does not matter.
                    virtualNicDevice = (String) dps[j].getVal();
                  } else if (tmpPropValue
                      .equals("config.network.consoleVnic")) {

                    // The IP address of each service-console virtual NIC joins the host's name and
                    // address list, which is later de-duplicated.
                    ArrayOfHostVirtualNic HostVirtualNicObj = (ArrayOfHostVirtualNic) dps[j]
                        .getVal();
                    HostVirtualNic[] itemlist = null;
                    List HostVirtualNicList = null;
                    if (HostVirtualNicObj != null) {
                      HostVirtualNicList = HostVirtualNicObj.getHostVirtualNic();
                    }
                    if (HostVirtualNicList != null) {
                      itemlist = (HostVirtualNic[]) HostVirtualNicList
                          .toArray(new HostVirtualNic[HostVirtualNicList.size()]);
                    }
                    if (itemlist != null) {
                      for (int p = 0; p < itemlist.length; p++) {
                        HostVirtualNicSpec HostVirtualNicSpecObj = itemlist[p]
                            .getSpec();

                        if (HostVirtualNicSpecObj != null) {

                          HostIpConfig HostIpConfigObj = HostVirtualNicSpecObj
                              .getIp();

                          if (HostIpConfigObj != null) {

                            arnameipinfo.add((HostIpConfigObj
                                .getIpAddress()).trim());

                          }
                        }
                      }
                    }
                  } else if (tmpPropValue
                      .equals("config.network.portgroup")) {

                    // Each port group's computed policy is stored under its name, and the VLAN ID
                    // is added afterwards.
                    ArrayOfHostPortGroup HostPortGroupObj = (ArrayOfHostPortGroup) dps[j]
                        .getVal();
                    HostPortGroup[] itemlist = null;

                    List HostPortGroupList = null;
                    if (HostPortGroupObj != null) {
                      HostPortGroupList = HostPortGroupObj.getHostPortGroup();
                    }
                    if (HostPortGroupList != null) {
                      itemlist = (HostPortGroup[]) HostPortGroupList
                          .toArray(new HostPortGroup[HostPortGroupList.size()]);
                    }
                    if (itemlist != null) {
                      for (int p = 0; p < itemlist.length; p++) {

                        String tmpKey = itemlist[p].getKey();

                        if (tmpKey != null) {

                          // Takes the text after "PortGroup-": a key ending in "PortGroup-VM
                          // Network" yields "VM Network". When the marker is absent, indexOf gives
                          // -1 and the substring starts at index 9.
                          String key = tmpKey.substring(tmpKey.indexOf("PortGroup-")+"PortGroup-".length());

                          HostNetworkPolicy ComputedPolicy = itemlist[p].getComputedPolicy();

                          // Returns null when the port group has no computed policy, and in that
                          // case nothing is stored for it.
                          ArrayList tmpKeyArray = portNetworkPolicy(ComputedPolicy);

                          lastRunTime = System.currentTimeMillis(); 
                          if (key != null && tmpKeyArray !=null) {

                            netwrkHashPortGroupVSwitch.put(key,tmpKeyArray);

                          } else {

                            System.out.println("Host Network is null" );
                          }

                          HostPortGroupSpec portGroupSpec =itemlist[p].getSpec();                      

                          if(portGroupSpec !=null){
                            // The stored entry is this same list, so the VLAN line added after the
                            // put still appears in the published table.
                            tmpKeyArray.add("VLAN ID:"+portGroupSpec.getVlanId());
                          }
                        }

                      }

                    }
                  } else if (tmpPropValue.equals("config.network.vswitch")) {

                    // One entry per virtual switch, keyed by switch name, listing its physical
                    // adapters and its port groups.
                    ArrayOfHostVirtualSwitch virtualSwitchObj = (ArrayOfHostVirtualSwitch) dps[j]
                        .getVal();
                    HostVirtualSwitch[] itemlist = null;
                    String tempVSwitch = "";               
                    String nicVSwitch = "-";
                    List HostVirtualSwitchList = null;

                    if (virtualSwitchObj != null) {
                      HostVirtualSwitchList = virtualSwitchObj
                          .getHostVirtualSwitch();

                    }
                    if (HostVirtualSwitchList != null) {
                      itemlist = (HostVirtualSwitch[]) HostVirtualSwitchList
                          .toArray(new HostVirtualSwitch[HostVirtualSwitchList
                              .size()]);
                    }
                    if (itemlist != null) {
                      for (int p = 0; p < itemlist.length; p++) {
                        lastRunTime = System.currentTimeMillis(); 
                        ArrayList switchDetails = new ArrayList();
                        nicVSwitch = "-";

                        HostVirtualSwitchSpec virtualSwitchSpecObj = itemlist[p]
                            .getSpec();
                        HostNetworkPolicy hostNetWorkPolicy = null;

                        if (virtualSwitchSpecObj != null) {
                          hostNetWorkPolicy = virtualSwitchSpecObj.getPolicy();
                        }

                        lastRunTime = System.currentTimeMillis(); 

                        String tmpKey = itemlist[p].getName();

                        if (tempVSwitch.length() <= 0) {
                          tempVSwitch = tmpKey;
                        } else {
                          tempVSwitch = (tempVSwitch + "," + tmpKey);

                        }

                        List ptrNic = itemlist[p].getPnic();

                        String[] PtrNicArray;
                        // The key lists of physical NICs and port groups are copied to arrays
                        // before being parsed.
                        PtrNicArray = (String[]) ptrNic
                            .toArray(new String[ptrNic.size()]);
                        if (PtrNicArray != null) {

                          String group_id = "";

                          for (int k = 0; k < PtrNicArray.length; k++) {

                            String keyVSwitch = PtrNicArray[k];
                            if (keyVSwitch != null) {
                              // Only the text after the last '-' of each physical NIC key is kept,
                              // and the NICs are joined with commas. nicVSwitch is reset for each
                              // switch, so a switch with no NICs reports "-".
                              int index = keyVSwitch.lastIndexOf("-");

                              if (index > 0) {
                                group_id = keyVSwitch.substring(0, index);

                                String nicName = keyVSwitch.substring(
                                    index + 1, keyVSwitch.length());
                                nicVSwitch = nicVSwitch.equals("-") ? nicName : (nicVSwitch + "," + nicName);

                              }

                            }

                          }
                        }
                        switchDetails.add("Physical Adapters :" +nicVSwitch);

                        List ptrPortGrp = itemlist[p].getPortgroup();

                        String[] PtrPortGrpArray;

                        PtrPortGrpArray = (String[]) ptrPortGrp
                            .toArray(new String[ptrPortGrp.size()]);
                        String portGrpVSwitch = "";

                        if (PtrPortGrpArray != null) {
                          String group_id = "";
                          String portGroup = "";

                          for (int k = 0; k < PtrPortGrpArray.length; k++) {
                            String portGroupKey = PtrPortGrpArray[k];
                            if (portGroupKey != null) {
                              // Port group keys follow the same last-'-' rule as NIC keys, and the
                              // short names are joined with commas into the "PortGroup" line.
                              int index = portGroupKey.lastIndexOf("-");
                              if (index > 0) {
                                group_id = portGroupKey.substring(0, index);

                                portGroup = portGroupKey.substring(index + 1,
                                    portGroupKey.length());

                              }

                              if (portGrpVSwitch.length() <= 0) {
                                portGrpVSwitch = portGroup;
                              } else {
                                portGrpVSwitch += ("," + portGroup);
                              }
                            }
                          }
                        }

                        switchDetails.add("PortGroup :" +portGrpVSwitch);

                        // A later switch with the same name replaces the earlier entry.
                        vSwitchHash.put(tmpKey, switchDetails);

                      }
                    }
                  } else if (tmpPropValue.equals("config.network.vnic")) {

                    // The IPv4 address of each VMkernel NIC joins the host's address list. On
                    // version 4.0 or later its IPv6 addresses are added as well.
                    ArrayOfHostVirtualNic HostVirtualNicObj = (ArrayOfHostVirtualNic) dps[j]
                        .getVal();
                    HostVirtualNic[] itemlist = null;
                    List HostVirtualNicList = null;

                    if (HostVirtualNicObj != null) {
                      HostVirtualNicList = HostVirtualNicObj.getHostVirtualNic();
                    }
                    if (HostVirtualNicList != null) {
                      itemlist = (HostVirtualNic[]) HostVirtualNicList.toArray(new HostVirtualNic[HostVirtualNicList.size()]);
                    }
                    if (itemlist != null) {
                      for (int p = 0; p < itemlist.length; p++) {

                        HostVirtualNicSpec HostVirtualNicSpecObj = itemlist[p].getSpec();
                        if (HostVirtualNicSpecObj != null) {

                          HostIpConfig HostIpConfigObj = HostVirtualNicSpecObj.getIp();
                          if (HostIpConfigObj != null) {


                            arnameipinfo.add((HostIpConfigObj.getIpAddress()).trim());

                            if (vcVersion >= 4.0) {
                              HostIpConfigIpV6AddressConfiguration HostIpConfigIpV6 =  HostIpConfigObj.getIpV6Config();
                              if (HostIpConfigIpV6 != null) {
                                HostIpConfigIpV6Address[] itemlistIpV6 = null;
                                List  HostIpConfigIpV6Addresslist = HostIpConfigIpV6.getIpV6Address();
                                if (HostIpConfigIpV6Addresslist != null) {
                                  itemlistIpV6 = (HostIpConfigIpV6Address[]) HostIpConfigIpV6Addresslist.toArray(new HostIpConfigIpV6Address[HostIpConfigIpV6Addresslist.size()]);
                                }

                                if (itemlistIpV6 != null) {
                                  for (int q = 0; q < itemlistIpV6.length; q++) {
                                    String tmpIpV6 =  itemlistIpV6[q].getIpAddress();
                                    String dadStateObj =  itemlistIpV6[q].getDadState();
                                    // Only IPv6 addresses whose duplicate-address-detection state
                                    // is "preferred" are taken; tentative or other states are
                                    // skipped.
                                    if (tmpIpV6 != null &&  dadStateObj != null &&  dadStateObj.equalsIgnoreCase("preferred")) {
                                      arnameipinfo.add(tmpIpV6.trim());
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  } else if (tmpPropValue.equals("config.network.pnic")) {

                    // One speed list and one link flag per physical NIC, both keyed by device
                    // name.
                    ArrayOfPhysicalNic   ArrayOfPhysicalNicObj = (ArrayOfPhysicalNic) dps[j].getVal();
                    PhysicalNic[] networkObj = null;
                    String nicPortGrpVSwitch = "-";
                    List PhysicalNicList = null;

                    if (ArrayOfPhysicalNicObj != null) {
                      PhysicalNicList = ArrayOfPhysicalNicObj.getPhysicalNic();

                    }
                    if (PhysicalNicList != null) {

                      networkObj = (PhysicalNic[]) PhysicalNicList.toArray(new PhysicalNic[PhysicalNicList.size()]);
                    }

                    if (networkObj != null) {
                      for (int p = 0; p < networkObj.length; p++) {
                        String linkSpeedValue = "";
                        String deviceObj = "";
                        ArrayList speedCount1 = new ArrayList();
                        lastRunTime = System.currentTimeMillis(); 
                        deviceObj = networkObj[p].getDevice();

                        if (deviceObj != null) {
                          speedCount1.add("Name :"+deviceObj);

                        }

                        int speedObj = 0;
                        PhysicalNicLinkInfo linkSpeedObj = networkObj[p].getLinkSpeed();

                        // A link reported at 1000 Mb with duplex set reads "Speed :1000 Full", and
                        // without duplex "Speed :1000 Half". No link information reads "Speed
                        // :down".
                        if (linkSpeedObj != null) {
                          linkSpeedValue = "";
                          boolean duplexObj = linkSpeedObj.isDuplex();
                          if (duplexObj == true) {
                            speedObj = linkSpeedObj.getSpeedMb();
                            linkSpeedValue = speedObj + " Full";
                            speedCount1.add("Speed :" +linkSpeedValue);
                          } else {
                            speedObj = linkSpeedObj.getSpeedMb();
                            linkSpeedValue = speedObj + " Half";
                            speedCount1.add("Speed :" +linkSpeedValue );
                          }
                        } else if (linkSpeedObj == null) {
                          linkSpeedValue = "down";
                          speedCount1.add("Speed :" + linkSpeedValue);
                        }
                        // The link counts as up only when link information exists and its speed is
                        // zero or more.
                        boolean linkStatus = false;
                        if (linkSpeedObj == null) {
                          linkStatus = false;
                        }else {
                          speedObj = linkSpeedObj.getSpeedMb();
                          if (speedObj >=0) {
                            linkStatus = true;
                          }
                        }  

                        nicStatus.put( deviceObj,Boolean.valueOf(linkStatus));


                        if(deviceObj !=null &&  speedCount1 !=null){
                          physicalNicStatus.put(deviceObj,speedCount1);
                        }                                     

                      }
                    }
                  } 
                  else if(tmpPropValue.equals("config.autoStart.defaults.enabled")){

                    // Auto-start defaults are kept under the keys IsEnabled, Start, Action and
                    // Stop, each added only when the server returned a value.
                    String autoStartEnabled ="";
                    Boolean startEnabled =(Boolean) dps[j].getVal();            	  
                    if(startEnabled!=null){
                      if(startEnabled){
                        autoStartEnabled ="Enabled";
                      }else{
                        autoStartEnabled ="Disabled";
                      }

                      stardDetails.put("IsEnabled", autoStartEnabled);
                    }
                  }

                  else if(tmpPropValue.equals("config.autoStart.defaults.startDelay")){

                    Integer startDelay = (Integer) dps[j].getVal();
                    if(startDelay!=null){
                      stardDetails.put("Start", startDelay.toString());
                    }
                  }
                  else if(tmpPropValue.equals("config.autoStart.defaults.stopAction")){

                    String stopAction = (String) dps[j].getVal();
                    if(stopAction!=null){
                      stardDetails.put("Action", stopAction);
                    }
                  }

                  else if(tmpPropValue.equals("config.autoStart.defaults.stopDelay")){

                    Integer stopDelay = (Integer) dps[j].getVal();
                    if(stopDelay!=null){
                      stardDetails.put("Stop", stopDelay.toString());
                    }
                  }

                  else if(tmpPropValue.equals("config.firewall.ruleset")){

                    // One entry per firewall ruleset, keyed by label, holding the enabled state,
                    // inbound and outbound ports, protocols and service name.
                    ArrayOfHostFirewallRuleset firewallRuleObj = (ArrayOfHostFirewallRuleset) dps[j].getVal();
                    HostFirewallRuleset[] itemlist = null;
                    List hostFirewallRuleset = null;
                    if (firewallRuleObj != null) {
                      hostFirewallRuleset = firewallRuleObj.getHostFirewallRuleset();
                    }
                    if (hostFirewallRuleset != null) {
                      itemlist = (HostFirewallRuleset[]) hostFirewallRuleset
                          .toArray(new HostFirewallRuleset[hostFirewallRuleset
                              .size()]);
                    }
                    String ruleset_enabled = "";
                    String label="";


                    if (itemlist != null) {
                      // Replaces the table made before the loop, so only rulesets from this
                      // property are kept.
                      firewallRuleList =new Hashtable();
                      for (int fw = 0; fw < itemlist.length; fw++) {  
                        lastRunTime = System.currentTimeMillis();
                        boolean fwDetails =itemlist[fw].isEnabled();
                        label = itemlist[fw].getLabel();
                        String serviceValue = itemlist[fw].getService(); 

                        if(serviceValue == null){
                          serviceValue ="N/A";
                        }

                        List ruleList =itemlist[fw].getRule();

                        HostFirewallRule[] hostFirewallRuleObj = null;   
                        if(ruleList != null){
                          hostFirewallRuleObj =(HostFirewallRule[])ruleList.toArray(new HostFirewallRule[ruleList.size()]);                                

                        }
                        ArrayList outgoingValueList =new ArrayList(); 
                        ArrayList incomingValueList =new ArrayList(); 
                        ArrayList protocolsValueList =new ArrayList(); 
                        String protocol ="";                      

                        if(hostFirewallRuleObj !=null){       
                          Integer endPort = null;

                          String portCountIn ="";
                          String portCountOut ="";

                          for (int hostFirewallCtr = 0; hostFirewallCtr < hostFirewallRuleObj.length; hostFirewallCtr++) {      
                            lastRunTime = System.currentTimeMillis(); 
                            // The end port is reset for every rule, so a single-port rule never
                            // inherits the range of the rule before it.
                            if  ( hostFirewallRuleObj[hostFirewallCtr].getEndPort()!=null){
                              endPort = hostFirewallRuleObj[hostFirewallCtr].getEndPort();
                            } else {
                              endPort = null;
                            }
                            int portValue= hostFirewallRuleObj[hostFirewallCtr].getPort();
                            protocol= hostFirewallRuleObj[hostFirewallCtr].getProtocol().toUpperCase();
                            HostFirewallRuleDirection      fwDirection= hostFirewallRuleObj[hostFirewallCtr].getDirection();
                            portCountIn ="";
                            portCountOut ="";

                            // The direction is compared by its string form with "inbound" and
                            // "outbound". A rule matching neither adds only its protocol.
                            if((fwDirection !=null) && (fwDirection+"").equals("inbound")){

                              // Port 902 with no end port gives "902", and port 6000 with end port
                              // 6100 gives "6000-6100".
                              if (endPort == null ){
                                portCountIn = String.valueOf(Math.round(portValue)); 
                              }else{
                                portCountIn = String.valueOf(Math.round(portValue))+"-"+endPort.toString(); 
                              }

                              if(portCountIn.length()!=0){
                                incomingValueList.add(portCountIn);
                              }

                            }else if((fwDirection !=null) && (fwDirection+"").equals("outbound")){

                              if (endPort == null ){
                                portCountOut= String.valueOf(Math.round(portValue)); 
                              }else{
                                portCountOut = String.valueOf(Math.round(portValue))+"-"+endPort.toString();  
                              }

                              if(portCountOut.length()!=0){
                                outgoingValueList.add(portCountOut);
                              }


                            }

                            if( protocol.length() != 0) {
                              protocolsValueList.add(protocol);
                            }

                          }


                        }                        

                        if(fwDetails){
                          ruleset_enabled = "Enabled";
                        } else {
                          ruleset_enabled = "Disabled";
                        }

                        // A ruleset with no inbound or outbound ports lists "-" for that side, so
                        // neither list is ever empty.
                        if (incomingValueList == null || incomingValueList.size() == 0) {                                        
                          incomingValueList.add("-");
                        }
                        if( outgoingValueList == null || outgoingValueList.size() == 0) {                                       
                          outgoingValueList.add("-");
                        }


                        // Copying through a HashSet removes duplicates but also loses the original
                        // order of ports and protocols.
                        HashSet  args1  = new HashSet(incomingValueList);
                        incomingValueList = new ArrayList(args1);

                        HashSet  args2  = new HashSet(outgoingValueList);
                        outgoingValueList  = new ArrayList(args2);

                        HashSet  args3  = new HashSet(protocolsValueList);
                        protocolsValueList  = new ArrayList(args3);

                        Hashtable tobjCM =  new Hashtable();

                        tobjCM.put("IsEnabled",ruleset_enabled);
                        tobjCM.put("Incoming",incomingValueList);                     
                        tobjCM.put("Outgoing",outgoingValueList);                     
                        tobjCM.put("Protocol",protocolsValueList);
                        tobjCM.put("Daemon",serviceValue);

                        firewallRuleList.put(label, tobjCM);
                      }

                    }
                  }

                  else if (tmpPropValue.equals("config.service.service")) {

                    // Each service label maps to Running or Stopped. Services sharing a label keep
                    // only the last state.
                    ArrayOfHostService  hostService = (ArrayOfHostService)dps[j].getVal();
                    HostService[] itemlist = null;
                    List hostServiceList = null;
                    String label = "";
                    String status ="";

                    if (hostService!= null) {
                      hostServiceList = hostService.getHostService();
                    }
                    if ( hostServiceList!= null) {
                      itemlist = (HostService[])hostServiceList.toArray(new HostService[hostServiceList.size()]);
                    }

                    if (itemlist != null) {
                      for (int hostCtr = 0; hostCtr < itemlist.length; hostCtr++) {
                        lastRunTime = System.currentTimeMillis(); 
                        label = itemlist[hostCtr].getLabel();
                        boolean statusValue = itemlist[hostCtr].isRunning();
                        if(statusValue == true){
                          status = "Running";	
                        }else{
                          status = "Stopped";
                        }

                        serviceDetailsHashList.put(label, status);

                      }

                    }


                  }
                }

                else if (tmpPropValue.startsWith("summary")) {

                  if (tmpPropValue.equals("summary.managementServerIp")) {
                    String mngntSrvrIPObj = (String) dps[j].getVal();                    	
                    if(mngntSrvrIPObj != null){     
                      systemDetailsList.add("Management ServerIp :"+mngntSrvrIPObj);
                    }

                  }           	                	              

                  else if(tmpPropValue.equals("summary.hardware.cpuMhz")){
                    // The MHz value is divided by 1000 before rounding to one decimal place, so
                    // 2394 MHz is passed to EgConfigUtil.round as 2.394.
                    Integer cpuSpeedObj = (Integer) dps[j].getVal();
                    if(cpuSpeedObj != null){
                      int cpuSpeed = cpuSpeedObj.intValue();
                      String roundOffCpuSped = EgConfigUtil.round((cpuSpeedObj.floatValue()/1000),1);
                      if(roundOffCpuSped != null){                             
                        tmpArrList.add("Processor speed :"+roundOffCpuSped);
                        systemDetailsList.add("cpu speed :" +roundOffCpuSped);

                      }
                    }
                  }
                  else if(tmpPropValue.equals("summary.hardware.numCpuCores")){
                    Short numCpuCoresObj = (Short) dps[j].getVal();
                    if(numCpuCoresObj!=null){
                      short cpuCores = numCpuCoresObj.shortValue();
                      // The core count is taken from the short the server returns.
                      systemDetailsList.add("cores :" +cpuCores);
                    }

                  }else if(tmpPropValue.equals("summary.hardware.memorySize")){
                    Long memorySizeObj = (Long) dps[j].getVal();
                    if(memorySizeObj != null){
                      long memorySize = memorySizeObj.longValue();
                      // The memory size is the raw long and is recorded in both the host summary
                      // and the memory list.
                      tmpArrList.add("memory size :"+memorySize);
                      memoryDetailsList.add("memory size :" +memorySize);
                    }
                  }
                  else if(tmpPropValue.equals("summary.hardware.vendor")){
                    String vendorObj = (String) dps[j].getVal();
                    if(vendorObj != null){
                      systemDetailsList.add("Vendor :"+vendorObj);
                      tmpArrList.add("Vendor :"+vendorObj);
                    }
                  }
                  else if(tmpPropValue.equals("summary.hardware.cpuModel")){
                    String cpuModelObj = (String) dps[j].getVal();
                    if(cpuModelObj != null){
                      systemDetailsList.add("cpu model :"+cpuModelObj);
                      tmpArrList.add("cpu model :"+cpuModelObj);                  	            
                    }
                  }
                  else if(tmpPropValue.equals("summary.config.vmotionEnabled")){

                    Boolean vmotionStatus =(Boolean) dps[j].getVal();           	  
                    if(vmotionStatus!=null){       	     
                      boolean vmotionStatusValue = vmotionStatus.booleanValue();
                      // For a single host queried directly, vMotion disabled is reported as N/A
                      // rather than false. A virtual center reports the actual value.
                      if( !isVC && !vmotionStatusValue ){
                        tmpArrList.add("vmotionEnabled : N/A");
                      }else{
                        tmpArrList.add("vmotionEnabled : "+ vmotionStatusValue);
                      }

                    }

                  }                   	             			           	           

                }

                else if (tmpPropValue.startsWith("runtime")) {

                  if (tmpPropValue.equals("runtime.connectionState")) {

                    HostSystemConnectionState hostSysConnObj = (HostSystemConnectionState) dps[j].getVal();
                    if (hostSysConnObj != null) {		    		
                      // Records the enum's string form of the connection state.
                      tmpArrList.add("HostSystemConnectionState : " +hostSysConnObj);
                    }
                  }


                  else if (tmpPropValue.equals("runtime.inMaintenanceMode")) {
                    Boolean inMaintenanceModeObj = (Boolean) dps[j].getVal();
                    if( inMaintenanceModeObj != null) {
                      boolean maintenanceModeVal =  inMaintenanceModeObj.booleanValue();
                      tmpArrList.add("MaintenanceMode : "+maintenanceModeVal);
                    }
                  } 

                }

                else if (tmpPropValue.equals("systemResources.config.memoryAllocation.reservation")) {
                  // The reservation is recorded as the raw long from the system resource
                  // configuration.
                  Long memoryAllocationObj = (Long) dps[j].getVal();
                  if( memoryAllocationObj != null) {
                    memoryDetailsList.add("Reservation :"+memoryAllocationObj.longValue());                         	   
                  }
                }
                else if (tmpPropValue.startsWith("hardware")) {

                  if (tmpPropValue.equals("hardware.cpuPkg")) {
                    ArrayOfHostCpuPackage  hostCpuPkg = (ArrayOfHostCpuPackage)dps[j].getVal();
                    HostCpuPackage[] itemlist = null;
                    List cpuPackageList = null;
                    if (hostCpuPkg!= null) {
                      cpuPackageList = hostCpuPkg.getHostCpuPackage();
                    }
                    if ( cpuPackageList!= null) {
                      itemlist = (HostCpuPackage[])cpuPackageList.toArray(new HostCpuPackage[cpuPackageList.size()]);
                    }

                    if (itemlist != null) {
                      // Sockets is the number of CPU packages, and the logical processor count is
                      // the thread count of the first package. Two packages with 12 threads each
                      // give sockets 2 and logical processor 12.
                      tmpArrList.add("No.of Processors : "+itemlist.length);
                      systemDetailsList.add("sockets : "+itemlist.length);    
                      systemDetailsList.add("logical processor : "+itemlist[0].getThreadId().size());
                      tmpArrList.add("logical processor : "+itemlist[0].getThreadId().size());
                    }
                  }

                  else if(tmpPropValue.equals("hardware.systemInfo.model")){
                    String modelObj = (String) dps[j].getVal();
                    if(modelObj != null){
                      systemDetailsList.add("sys model :"+modelObj);
                    }
                  }
                  else if(tmpPropValue.equals("hardware.systemInfo.vendor")){
                    String vendorObj = (String) dps[j].getVal();
                    if(vendorObj != null){
                      systemDetailsList.add("Manufacturer :"+vendorObj);
                    }
                  }
                  else if(tmpPropValue.equals("hardware.biosInfo.biosVersion")){
                    String biosInfoVersionObj = (String) dps[j].getVal();
                    if(biosInfoVersionObj != null){
                      systemDetailsList.add("biosVersion : "+biosInfoVersionObj);
                    }
                  }
                  else if(tmpPropValue.equals("hardware.biosInfo.releaseDate")){
                    // Formats the BIOS release date with the fixed pattern and the time zone ID
                    // "GMT+5.30", whatever the local zone of the process.
                    XMLGregorianCalendar releaseDateObj = (XMLGregorianCalendar)dps[j].getVal() ;

                    if(releaseDateObj != null){
                      GregorianCalendar gc = releaseDateObj.toGregorianCalendar();
                      String pattern = "MM/dd/yyyy h:mm:ss a ";
                      String myTimezone = "GMT+5.30";
                      SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                      sdf.setTimeZone(TimeZone.getTimeZone(myTimezone));
                      Date date = gc.getTime();
                      String formattedDate = sdf.format(date);

                      if(formattedDate !=null){
                        systemDetailsList.add("Bios releaseDate : "+formattedDate);
                      }                       	        	    	   
                    }                       	        	    	
                  }
                }

                else if (tmpPropValue.equals("name")) {

                  // The host name becomes the key for every table stored for this host after the
                  // loop.
                  myName = (String) dps[j].getVal();                     	   
                  if(myName !=null){
                    // The HostIp line is added to whichever LUN list is current when this property
                    // is handled.
                    systemHostLunHash.add("HostIp :"+myName);
                    tmpArrList.add("HostIp :"+myName);
                  }
                }
              }

            } // End of for loop


            dnsDetailsList.add("virtualNicDevice :"+checkVal(virtualNicDevice));

            // Falls back to one more server call when the bulk fetch returned no name.
            if(myName == null && vcHelper != null)
            {
              myName = (String) vcHelper.getDynamicProperty(hostManagedObjectReference, "name");
            }

            // A host without a name is not stored in any table, because the name is the key.
            if ((myName != null) &&(myName.length()!=0)) {

              arnameipinfo.add(myName);

              // Removes duplicate names and addresses, such as a DNS name equal to the host name.
              // The HashSet copy does not keep their order.
              HashSet set = new HashSet(arnameipinfo);
              arnameipinfo = new ArrayList(set);

              if(isDebugEnabled){
                System.out.println(" EsxHostMapConfig  myName ="+myName+"\tHostESXDetails ="+tmpArrList);
              }

              // All per-host results are stored under the host name in the instance tables. They
              // reach the static maps only when the caller publishes after a successful wait.
              thisVcInfo.put(myName, arnameipinfo);
              thisVcNetworkInfo.put(myName, nicStatus);
              thisVcHostEsxConfigInfo.put(myName, tmpArrList);
              thisVcHostMemoryConfigInfo.put(myName, memoryDetailsList);
              thisVcHostDnsConfigInfo.put(myName, dnsDetailsList);
              thisVcHostNetworkConfigInfo.put(myName, netwrkHashPortGroupVSwitch);
              thisVcHostSystemConfigInfo.put(myName, systemDetailsList);
              thisVcHostStorageConfigInfo.put(myName, storageData);
              thisVcHostSCSIConfigInfo.put(myName,systemSCSIHash);
              thisVcHostLUNConfigInfo.put(myName,systemLunHostHash);
              thisVcHostPhyAdptConfigInfo.put(myName,physicalNicStatus);
              thisVcHostVswitchConfigInfo.put(myName,vSwitchHash);
              thisVcHostServicesConfigInfo.put(myName,serviceDetailsHashList);
              thisVcHostfirewallConfigInfo.put(myName,firewallRuleList);
              thisVcHostStartStopCongiInfo.put(myName,stardDetails);
              thisVcHostAdvSettingConfigInfo.put(myName,advancedSettings); 

              lastRunTime = System.currentTimeMillis();                  
            } // end of if myName
          } // end of if dps
        } // end of for
      } // end of if ocary,

      lastRunTime = System.currentTimeMillis();

      System.out.println(isVC + "\t[EsxHostMapConfig]"
          + " ends at " + (new Date()));


    } catch(Exception e){
      // Any exception ends this run; tables filled before it remain and may still be published.
      System.out.println("Exception in EsxHostMapConfig");
      e.printStackTrace();
    }

  }

    /**
     * Walks a resource tree depth-first, writing each node's memory and CPU allocation list under
     * its key before visiting its children. The same table is passed down and returned, so it
     * collects every node, and a duplicate key keeps the last one visited.
     */
    private Hashtable childSystemResources(HostSystemResourceInfo obj, Hashtable ht){
       String key = obj.getKey();
       ResourceConfigSpec config = obj.getConfig();    
       ResourceAllocationInfo memory =  config.getMemoryAllocation();
       ArrayList tmpList = new ArrayList();
       if(memory != null){
    	   tmpList.add("Memory Reservation :"+memory.getReservation()); 
    	   tmpList.add("Memory expandableReservation :"+memory.isExpandableReservation());
    	   tmpList.add("Memory limit :"+memory.getLimit());  
    	   tmpList.add("Memory shares :"+memory.getShares().getShares());      	   
       }
       ResourceAllocationInfo cpu =  config.getCpuAllocation();
       if(cpu != null){
    	   tmpList.add("Cpu Reservation :"+cpu.getReservation()); 
    	   tmpList.add("Cpu expandableReservation :"+cpu.isExpandableReservation());
    	   tmpList.add("Cpu limit :"+cpu.getLimit());  
    	   tmpList.add("Cpu shares :"+cpu.getShares().getShares());   	   
       }
       
       // The node is written before its children, so a child's list can replace a parent's only
       // when the keys are equal.
       ht.put(key, tmpList);
   
       List childList = obj.getChild();
       
       if(childList != null)
       {
    	     	   
       for(int q=0;q<childList.size();q++ )
       {
    	   HostSystemResourceInfo childObj = (HostSystemResourceInfo) childList.get(q);
    	   ht = childSystemResources(childObj, ht);
       }
       
       }
       
       return ht;
       }
    
   
    /**
     * Returns a vector holding a table from datastore name to info list for this host, the total
     * capacity as a Long, and the comma-joined names. It returns null when the server gives no
     * connection info, or when any step after the query throws.
     */
    private Vector getDatastoreInfo(ManagedObjectReference hostMOR, Hashtable ht_DataStore)
    {
      String virtualCenterHostIp = esx.getVirtualCenterHostIp();

      String esxHostIndex = esx.getEsxHostIp();

      String webPort = esx.getWebPort();
      String thisFqdn=null;
      // The key used for the fallback lookup in ht_DataStoreInfoHash matches the key under which
      // updateEsxMap and doTheWork publish.
      if (isVC) {
        thisFqdn = virtualCenterHostIp;
        
      }else {
    	thisFqdn = esxHostIndex;
      }
    	lastRunTime  = System.currentTimeMillis();
        Hashtable tmpMap = new Hashtable();
        long tmpSum = 0;
        String storeString = "";
        HostConnectInfo connInfo = null;         
        
        try{
          if((vcHelper != null) && (vcHelper.getService() != null) && (hostMOR != null)){
        	 
             // The server call is made while holding the helper's lock, and the lock is released
             // even when the call throws, because the inner catch swallows the exception.
             vcHelper.lock(reportingName + " : EsxHostMapConfig ");
             try{
              connInfo = vcHelper.getService().queryHostConnectionInfo(hostMOR);
             }catch(Exception e){}
               vcHelper.unlock(reportingName + " : EsxHostMapConfig ");
          }
      } catch(Exception e){
          System.out.println("Exception in EsxHostMapConfig  while calling queryHostConnectionInfo "+e.toString());
      }
    try{
    List datastoreinfo=null;
    if(connInfo != null){    	
    	datastoreinfo= connInfo.getDatastore();    	
    }   
    	lastRunTime  = System.currentTimeMillis();
    // No connection info means no datastore list, and the caller then skips storage data for this
    // host.
    if( datastoreinfo == null ){
    	return null;
    }
    	for(int i=0;i< datastoreinfo.size();i++ )
    	{
    	      lastRunTime  = System.currentTimeMillis();
    		    HostDatastoreConnectInfo hostDs=(HostDatastoreConnectInfo)datastoreinfo.get(i);
    		    DatastoreSummary dsSummary = hostDs.getSummary();
    		    if( dsSummary != null ){
    		    	        String dataStoreKey = dsSummary.getName();
		           // A datastore already described earlier in this run is reused as is. Its
		           // capacity and name are not added to this host's total or name string.
		           ArrayList information = (ArrayList)ht_DataStore.get( dataStoreKey );
		           if(information == null){
		        	    String diskName = "";
		        	    String  version = "-";
		        	    String remoteHost = "-";
                        String remotePath = "-";
                        String path = "-";    
                        String url = "-";
		        	    int blockSizeMB = 0;
		        	    int partition=0;
		        	    long maxFilesSize=0;
		        	    
		        	    boolean directoryHierarchySupported = false;
                        boolean perFileThinProvisioningSupported = false;
                        boolean rawDiskMappingsSupported = false;  
		        	    
		        	    long new_capacity = dsSummary.getCapacity();	        	    
                        long new_freeSpace = dsSummary.getFreeSpace();
                        
                                // When the server reports zero, the value comes from the
                                // previously published list at index 9 (capacity) or index 5
                                // (freeSpace). A list entry "capacity :500" yields 500, and no
                                // earlier data yields 0.
                                if( new_capacity == 0)
                                    {
                                    	new_capacity = hashData(dataStoreKey, (Hashtable)ht_DataStoreInfoHash.get(thisFqdn), 9);
                                    }
                                   
                                    if( new_freeSpace == 0) {
                                    	new_freeSpace = hashData(dataStoreKey, (Hashtable)ht_DataStoreInfoHash.get(thisFqdn), 5);
                                   
                                    }         

		        	    // The host's total counts only datastores first described during this
		        	    // call.
		        	    tmpSum += new_capacity;
                       
		        	    String type_value = dsSummary.getType();
		        		if(storeString.length() <= 0){
                             storeString = dataStoreKey;
                        }else {
                            storeString = (storeString+","+dataStoreKey ) ;                               
                           }
		        	    
		        	    ManagedObjectReference ds_mor = dsSummary.getDatastore();
		        	    lastRunTime  = System.currentTimeMillis();
		        	    DatastoreInfo dsInfo= null;
		        	    DatastoreCapability dsCapability=null;
		        	    if(vcHelper != null)                {
		        	    // Two more server calls per new datastore fetch its type-specific info and
		        	    // its capabilities. Without a helper both stay null and the defaults
		        	    // remain.
		        	    dsInfo= (DatastoreInfo)vcHelper.getDynamicProperty(ds_mor, "info");
		        	    dsCapability= (DatastoreCapability)vcHelper.getDynamicProperty(ds_mor, "capability");
		        	    }
		        	    
		        	    if( dsCapability != null ) {
		        	    	directoryHierarchySupported = dsCapability.isDirectoryHierarchySupported();		        	    	
		        	    	perFileThinProvisioningSupported = dsCapability.isPerFileThinProvisioningSupported();
		        	    	rawDiskMappingsSupported = dsCapability.isRawDiskMappingsSupported();
		        	      }
		        	    
		        	    // For VMFS the disk names of all extents are comma-joined, while partition
		        	    // keeps the number of the last extent.
		        	    if( dsInfo instanceof VmfsDatastoreInfo ) {
		        	    	lastRunTime  = System.currentTimeMillis();
	                    	VmfsDatastoreInfo  vmfsInfo =(VmfsDatastoreInfo)dsInfo;	                    	
	                    	HostVmfsVolume vmfs= vmfsInfo.getVmfs();
	                    	blockSizeMB = vmfs.getBlockSizeMb();
	                    	version = vmfs.getVersion();
	                    	url = vmfsInfo.getUrl();
	                    	maxFilesSize = vmfsInfo.getMaxFileSize(); 
	                      		                    	                        	              
                            List list= vmfs.getExtent();
                            for( int j=0;j< list.size();j++ ) {
                            	lastRunTime  = System.currentTimeMillis();
                            	String name = ((HostScsiDiskPartition)list.get(j)).getDiskName();
                            	
                            	
                            	if(diskName == null || diskName.length() == 0){
                            	    	diskName = name;
                                    }else {
                                    	diskName = (diskName+","+name ) ;
                                        }
                            	
                            	partition=((HostScsiDiskPartition)list.get(j)).getPartition();
                            	
	                         }                    		                    
                      }
	                    else if( dsInfo instanceof NasDatastoreInfo ) {
	                    	lastRunTime  = System.currentTimeMillis();
                    		// For NFS the disk name becomes "remoteHost:remotePath".
                    		HostNasVolume nasObj= ((NasDatastoreInfo)dsInfo).getNas();
                    		remoteHost = nasObj.getRemoteHost();   
                    		remotePath = (nasObj.getRemotePath());
                    		diskName = remoteHost +":"+remotePath; 
                    	}
		        	     else if( dsInfo instanceof LocalDatastoreInfo ) {
		        	                   // A local datastore only contributes its path.
		        	                   path = ((LocalDatastoreInfo)dsInfo).getPath();
                            
                         }

		        	     // hashData reads the list by position, with freeSpace at index 5 and
		        	     // capacity at index 9. Changing the order or count of these adds would
		        	     // change what that fallback returns.
		        	     information = new ArrayList();
		        	     
		        	     information.add("diskname :"+diskName);		        	    
                         information.add("Type : "+type_value);
                         information.add("version :"+version);
		        	     information.add("block size :"+blockSizeMB);	
		        	     information.add("path :"+path);	
		        	     information.add("freeSpace :"+new_freeSpace);	
		        	     information.add("remotePath :"+remotePath);	
		        	     information.add("remoteHost :"+remoteHost);	
		        	     information.add("partition :"+partition);	
		        	     information.add("capacity :"+new_capacity);
                         information.add("maxFileSize :"+maxFilesSize);	
                         information.add("url :"+url);	
                         information.add("directoryHierarchySupported :"+directoryHierarchySupported);	
                         information.add("perFileThinProvisioningSupported :"+perFileThinProvisioningSupported);	
                         information.add("rawDiskMappingsSupported :"+rawDiskMappingsSupported);	
                             
                         // Cached in the shared run table, so other hosts in the same run reuse
                         // this list.
                         ht_DataStore.put(dataStoreKey, information);
                    	 lastRunTime  = System.currentTimeMillis();  
		           }
		           // Every datastore of the host is included in its table, whether it was
		           // described now or earlier in the run.
		           ArrayList par1 = (ArrayList)ht_DataStore.get(dataStoreKey);
		       
		           if( par1 != null ) {
		        	   tmpMap.put( dataStoreKey ,par1);
		           }
		    		
		    	
    		}   
      } 
    	
    	  Vector dataStoreVector = new Vector();
    	  dataStoreVector.add(tmpMap);
    	  dataStoreVector.add(new Long(tmpSum));
    	  dataStoreVector.add(new String(storeString));
    	
     return dataStoreVector;  
    } catch (Exception e){
       System.out.println("Exception in EsxHostMapConfig while calling datastore info");
       return null;
      }
    }

    	
    	/**
    	 * Reads the entry at the given position in a datastore's earlier list and returns the
    	 * number after its ':' if the entry starts with capacity or freeSpace. Otherwise it
    	 * returns 0.
    	 */
    	private long hashData(String dataStoreKey, Hashtable hashInfo, int index)
        {
    	         long data = 0;     
    	          if ( hashInfo != null && hashInfo.containsKey(dataStoreKey)){        	  
    	        	  
    	        	  ArrayList dataStoreList =  (ArrayList)hashInfo.get(dataStoreKey);              	
    	        	  // A list needs more than ten entries before index 9 or 5 is read. Lists
    	        	  // built by getDatastoreInfo hold fifteen.
    	        	  if( dataStoreList != null && dataStoreList.size() > 10) {
    	        		  String capacityAndFreeSpace = "";	        		  
    	        		  capacityAndFreeSpace = (String)dataStoreList.get(index);               
    	                      if(capacityAndFreeSpace.startsWith("capacity") || capacityAndFreeSpace.startsWith("freeSpace") ) { 
		                	int start_index = capacityAndFreeSpace.indexOf(":");
		                   if ( start_index > 0) {                       
		                          String getValue = capacityAndFreeSpace.substring(start_index +1,capacityAndFreeSpace.length());
		                           // A value that is not a number is logged and returns 0.
		                           try {
		                              data = Long.parseLong(getValue);
		                            }
		                             catch(Exception e)
		                             {
		                            	 System.out.println("Exception in casting :EsxHostMapConfig");
		                	    	}
		                	  } 
		                  }
    	              }
    	            }	
    	        
    	        return data;
       }	       
       
    
    
    /**
     * Turns a port group's computed policy into "label:value" strings for security, traffic
     * shaping, NIC teaming and adapter order. A null policy returns null, which the caller treats
     * as no entry.
     */
    private ArrayList portNetworkPolicy(HostNetworkPolicy ComputedPolicy) {
    	
      	        lastRunTime  = System.currentTimeMillis();
    	    	if(ComputedPolicy==null){
    	    				return null;
    	    	}
    	    	
    		    ArrayList tmpArrList = new ArrayList();
    	    	
    	    	HostNetworkSecurityPolicy securityObj=ComputedPolicy.getSecurity();
    		       // The three security flags are recorded as Booleans and print null when unset.
    		       if(securityObj!=null){
    	    	     Boolean promises= securityObj.isAllowPromiscuous();
    	    	     tmpArrList.add("allowPromiscuous :" +promises);        
    	    	     Boolean forged= securityObj.isForgedTransmits();
    	    	     tmpArrList.add("forgedTransmits :" +forged);        
    	    	     Boolean MACChanges=	securityObj.isMacChanges();
    	    	     tmpArrList.add("macChanges :" +MACChanges);   
    	       }
    	    	     HostNetworkTrafficShapingPolicy   shapingPolicyObj =ComputedPolicy.getShapingPolicy();
    	    	     // With shaping enabled, the bandwidths and burst size are divided by 1024 and
    	    	     // rounded to two places. With shaping disabled, the raw values are listed
    	    	     // instead.
    	    	     if(shapingPolicyObj!= null && shapingPolicyObj.isEnabled()){
    	    	    	  
    	    	    	 String averageBandwidthObj = String.valueOf(shapingPolicyObj.getAverageBandwidth());
		    	    	   
		    	    	  String avgBandValueStr = ""; 
		    	          double avgBandValue = 0;
		    	          try{	    	        	  
		    	        	    avgBandValue = Double.parseDouble(averageBandwidthObj); 
		    	          }
		    	          catch( Exception e){
		    	        	  avgBandValue = 0;
		    	          }
		    	       
			    	        // An average bandwidth of 102400 becomes 100.0 before
			    	        // EgConfigUtil.round and is labelled Kbps. A value that fails to parse
			    	        // counts as 0.
			    	        avgBandValueStr =  EgConfigUtil.round(( avgBandValue/1024), 2)+" "+"Kbps";

    		    	    tmpArrList.add("averageBandwidth:"+avgBandValueStr);
		    	    	     
    		    	    String burstSizeObj = String.valueOf(shapingPolicyObj.getBurstSize());
    		    	    	
    		    	    	String burstSizeValueStr = "";    
    		    	    	double burstSizeValue=0;
    		    	    	try{
    		    	    		burstSizeValue= Double.parseDouble(burstSizeObj);
    		    	    	}
    		    	    	catch( Exception e){
    		    	    		burstSizeValue=0;
    		    	    	}
    		    	    	
    		    	    	burstSizeValueStr =  EgConfigUtil.round(( burstSizeValue/1024), 2)+" "+"KB";

    			    	    tmpArrList.add("burstSize:"+burstSizeValueStr);
    			    	    
    	    		    	String peakBandwidthObj = String.valueOf(shapingPolicyObj.getPeakBandwidth());
    			     		
    			     		String peakBandwdthVlueStr = "";
    			     		double peakBandwdthValue=0;
    			     		
    			     		try{
    			     			peakBandwdthValue = Double.parseDouble(peakBandwidthObj);
    			     			
    			     		}catch(Exception e){
    			     			peakBandwdthValue = 0;
    			     		}
    			     		
    			     		peakBandwdthVlueStr = 	EgConfigUtil.round(( peakBandwdthValue/1024), 2)+" "+"Kbps";

    			    	    tmpArrList.add("peakBandwidth:"+peakBandwdthVlueStr);	
    	    	
    			     		tmpArrList.add("enabled:"+"Enabled");			     		       			    	    
                  
    	               }else if(shapingPolicyObj !=null){

    	    	     // With shaping off, the unscaled values are recorded with the enabled flag
    	    	     // set to Disabled.
    	    	     tmpArrList.add("averageBandwidth:"+shapingPolicyObj.getAverageBandwidth());
    	    	     tmpArrList.add("burstSize:"+shapingPolicyObj.getBurstSize());
    	    		 tmpArrList.add("peakBandwidth:"+shapingPolicyObj.getPeakBandwidth());
    	    	     tmpArrList.add("enabled:"+"Disabled");	   
      	               }

    	    	     HostNicTeamingPolicy nicTeamingPolicyObj =ComputedPolicy.getNicTeaming();
    	    	      HostNicOrderPolicy hostNicOrderPolicy=null;
    	    	      
        	    	     if(nicTeamingPolicyObj!= null){
	    	    	     Boolean tNotifySwitches = nicTeamingPolicyObj.isNotifySwitches();
        	    	     tmpArrList.add("notifySwitches:" +tNotifySwitches);
        	    	     
	    	    	     tmpArrList.add("FailureCriteria :" +nicTeamingPolicyObj.getFailureCriteria());
	    	    	     
	    	    	     String tmpPolicy = nicTeamingPolicyObj.getPolicy();
	    	    	     tmpArrList.add("policy:" +tmpPolicy);
	    	    	     
	    	    	     Boolean reverse = nicTeamingPolicyObj.isReversePolicy();
	    	    	     tmpArrList.add("ReversePolicy:" +reverse);
	    	    	     
	    	    	     Boolean rolling = nicTeamingPolicyObj.isRollingOrder();
	    	    	     tmpArrList.add("RollingOrder:" +rolling);
        	    	 
	    	    	     // The NIC order is read only from a teaming policy, so without teaming
	    	    	     // both adapter lists show None.
	    	    	     hostNicOrderPolicy = nicTeamingPolicyObj.getNicOrder();
        	    	    }
        	    	    
        	    	     List  activeNicObj =null;
        	    	     List standByObj =null;
        	    	     
        	    	      if(hostNicOrderPolicy != null){
        	    	      activeNicObj = hostNicOrderPolicy.getActiveNic();
        	    	      standByObj =  hostNicOrderPolicy.getStandbyNic();	    	
        	    	      }
                         
        	    	     String active_Adopter = "";
        	    	     
        	    	     
        	    	     // Active adapters are comma-joined in the order the policy lists them;
        	    	     // standby adapters are handled the same way below.
        	    	     if (activeNicObj != null){
        	    	    	    int activeSize= activeNicObj.size();
                                   for(int j=0;j<activeSize; j++ ){
                                	   lastRunTime  = System.currentTimeMillis();
                                    if( active_Adopter.length() == 0){
                                    	active_Adopter = (String)activeNicObj.get(j);
                                    }else {
                                    	active_Adopter = (active_Adopter+","+((String)activeNicObj.get(j)) ) ;                               
                                    }
                                  }            
        	    	     }  
        	    	     // An empty or missing list is shown as None rather than an empty string.
        	    	     if ( active_Adopter == null|| active_Adopter.length() == 0 ){
               	    	        active_Adopter = "None";
               	    	}


                      String stand_Adopter = "";                      
        	    	     
        	    	     if (standByObj != null) {
        	    	    	    	 int standByObjSize = standByObj.size();

        	    	    	     for (int j= 0; j< standByObjSize ; j++ ){  
        	    	    	    	 lastRunTime  = System.currentTimeMillis();
                                    if ( stand_Adopter.length() == 0 ){
                                    	stand_Adopter = (String)standByObj.get(j);
                                    }else{
                                    	stand_Adopter = (stand_Adopter+","+(String)standByObj.get(j));
                                    }

                                } 
        	    	     }
        	    	     if ( stand_Adopter == null|| stand_Adopter.length() == 0 ){
        	    	        stand_Adopter = "None";
        	    	}
        	    	     tmpArrList.add("Active addopters:" +active_Adopter);
        	    	     tmpArrList.add("Stand adopters:" +stand_Adopter);	
        	    	     lastRunTime  = System.currentTimeMillis();
    	    	return tmpArrList;
    }


  /**
   * This method would initiate the VIM connection
   */
  public boolean getEsxConnection(URL inpUrl, String user, String pass) {
    // Takes a connection from Vm25ConnectionPool for the URL and credentials and wraps it in a new
    // VCHelper. It returns false, leaving vcHelper unchanged, when the pool gives none.
    up = inpUrl;
    username = user;
    password = pass;

    boolean initDone = false;

    vc = Vm25ConnectionPool.getConnection(
      up,
      username,
      password
    );

    if (vc == null) {
      initDone = false;
    } else {
      vcHelper = new VCHelper(vc);
      initDone = true;
      lastRunTime = System.currentTimeMillis();
    }
    return initDone;

  }

  /**
   * method to close esx connection
   * 
   */
  public void disconnectEsx() {

    // Returns the connection to the pool under the URL it was taken with, then clears both
    // references so later collection calls do nothing.
    Vm25ConnectionPool.freeConnection(up, vc);
    vc = null;

    vcHelper = null;

  }

  /**
   * Method to chk if str is of ip address format or not
   * @param str
   * @return true if str is of ip address format else false.
   */
  public boolean isIpAddress(String str) {
    // Accepts exactly four dot-separated parts, each an integer from 0 to 255. A part of 256, a
    // non-numeric part, or three parts all return false.
    StringTokenizer st = new StringTokenizer(str, ".");

    boolean isIpAddress = true;

    if (st.countTokens() == 4) {
      int len = st.countTokens();
      int i = 0;
      while (i < len) {
        try {
          int num = Integer.parseInt(st.nextToken());
          if (num > 255 || num < 0) {
            isIpAddress = false;
            break;
          }
        } catch (Exception e) {
          isIpAddress = false;
          break;
        }
        i++;
      }
    } else {
      isIpAddress = false;
    }

    return isIpAddress;
  }

  /**
   * Waits for the connection thread to finish and checks for timeout
   */

  public boolean checkForTimeout(EsxMapConfigConnThread connT) {
    // Polls until the thread reports done, which returns true, or until the deadline passes, which
    // interrupts the thread, sets vc.isAnyTimeout and returns false. The deadline is measured from
    // lastRunTime, which collection refreshes as it goes.
    long diff = 0;
    long actualTimeOut = 0;
    // This time out is needed i.e timeout is based on when the
    // last update happened
    long lastUpdateTimeOut = 50;
    // A non-positive maxTimeOut falls back to fifteen msecPerMin.
    long timeOut = maxTimeOut;

    if (timeOut <= 0) {
      timeOut = (EgConfigInfo.msecPerMin * 15);
    }
    long lastExecTS = lastRunTime + timeOut;

    while (1 == 1) {
      long startLoopTime = System.currentTimeMillis();

      if (lastUpdateTimeOut > 0) {
        // Sleep for some time
        suspendForPeriod(lastUpdateTimeOut);
      }
      // done is read on each pass, so a thread that finishes is noticed within one poll.
      if (connT.done == true) {

        // VmtConnThread completed it's job
        return true;

      } else if (lastRunTime < 0) {
        // Processing has not started yet
        lastUpdateTimeOut = 50;
      } else {

        long currTime = System.currentTimeMillis();

        actualTimeOut = 10;
        // The loop continues while now minus lastRunTime is less than twice the timeout. With a
        // timeout T, a stamp 1.5T old gives 0.5T and keeps waiting, and a stamp 2T old ends the
        // wait.
        long timeDiff = currTime - (lastRunTime + timeOut);
        diff = timeDiff;

        if (lastUpdateTimeOut > 0 && timeDiff < timeOut && actualTimeOut >= 0) {
          // Still Rp has not yet timed out
          lastUpdateTimeOut = timeDiff;
          // Negative or large differences are clamped to 50, so each poll sleeps at most 50 ms.
          if (lastUpdateTimeOut > 50 || lastUpdateTimeOut < 0) {
            // sleep for 50 msecs
            lastUpdateTimeOut = 50;
          }
        } else {
          break;
        }

      }
    }

    // this is to check for timeout during connection.
    System.err
      .println("EsxHostMapConfig"+" - VmEsxConnectionThread timeout happeneded ... "
          + lastUpdateTimeOut
          + " diff = "
          + diff
          + " timeout = "
          + timeOut
          + " Actual " + actualTimeOut);

    // The thread is asked to stop and given a moment to react before the connection is flagged.
    connT.interrupt();
    Thread.currentThread().yield();
    try {
      Thread.currentThread().sleep(50);
    } catch (Exception e) {
    }

    // The flag makes later updateEsxMap and doTheWork calls treat new data as invalid while older
    // data exists for the key.
    if (vc != null) {
      vc.isAnyTimeout = true;
    }

    return false;
  }

  /**
   * Method to suspend for the specified period of time.
   * @param timeout the amount of time (msecs) to suspend for
   */
  private void suspendForPeriod(long timeout) {
    // Sleeps until the end time, with each step at least EgAgentCommon.minimumSleep. If a sleep is
    // cut short or throws, the remaining time is recomputed and slept again.
    long mSecs = timeout;
    long endTime = System.currentTimeMillis() + mSecs;

    while (mSecs > 0) {
      if (mSecs < EgAgentCommon.minimumSleep) {
        mSecs = EgAgentCommon.minimumSleep;
      }

      try {
        Thread.sleep(mSecs);

        /* If it is over slept then it will try to sleep the rest of time */
      } catch (Exception e) {
        System.out.println(e);
      }

      mSecs = endTime - System.currentTimeMillis();
    }
  }

  public ManagedObjectReference getvSphereHostMoRef( String esxHostIp, String virtualCenterHostIp )
  {            
         
	  // Finds the HostSystem reference for one host through the search index. An IPv4 address is
	  // looked up by IP; a name, or an IPv6 address mapped to a name, is looked up by DNS name
	  // with an IP fallback. Results are cached for three msecPerHour, and a failed lookup returns
	  // null and is not cached.
	  if (( esxHostIp == null ) || ( esxHostIp.length() == 0 )) {                
		  System.out.println(" EsxHostMapConfig esxHostIp is "+esxHostIp +"\tnull/empty getvSphereHostMoRef returns  null");   
		  return null;
	  }   		  		  
	  String tmp_esxHostIp = esxHostIp;

      // The cache key uses the host IP exactly as passed in, before any name resolution below.
      Long lastUpdate = (Long) ht_HostMOBUpdatedTime.get( esxHostIp +":"+virtualCenterHostIp );
      long tmpLastUpdate = 0;
      
      if ( lastUpdate != null ) {
        tmpLastUpdate = lastUpdate.longValue();        
      }
        
      long currentTime =  System.currentTimeMillis();
      
      if( ( currentTime -tmpLastUpdate) < 3 * EgConfigInfo.msecPerHour ){    	  
          return (ManagedObjectReference) ht_HostMOBReference.get( esxHostIp +":"+virtualCenterHostIp );    	  
      }                
      
    boolean hostIp1 = true;
   
  	hostIp1 = isIpAddress(esxHostIp);
    boolean foundValidIPV6 = false;
    boolean isNameAddr = false;
    if (hostIp1 == false) {
       // A string that is neither IPv4 nor valid IPv6 is treated as a name and resolved through
       // DNS. On failure it is kept as given.
       foundValidIPV6 = IPV6Helper.validateIPV6(esxHostIp);

       if (foundValidIPV6 == false) {         
         try {
           isNameAddr = true;
           esxHostIp = (InetAddress.getByName(esxHostIp))
               .getHostAddress();
           
       
         } catch (Exception e) {
           System.out
               .println(" EsxHostMapConfig exception in getvSphereHostMoRef ");
           e.printStackTrace();
         }
       }
    }

    String hostName = null;
    // An IPv6 address must map to a host name; otherwise the method returns null without querying
    // the server.
    if (foundValidIPV6) {

      hostName = IPV6Helper.getHostnameForIPV6(esxHostIp);

      if (hostName != null) {
      } else {
        System.out.println(" EsxHostMapConfig cant able to find Hostname for "+
             esxHostIp + "\tso getvSphereHostMoRef method returns  null");
        
        return null;
      }

    } else if (isNameAddr) {
      // If the name resolved to an IPv4 address, the lookup below goes by IP. Otherwise the
      // resolved or original text is used as a DNS name.
      hostIp1 = isIpAddress(esxHostIp);
      if (hostIp1 == false) {
        hostName = esxHostIp;
      }
    }

    ManagedObjectReference rootFolder = null;
       
    vcHelper.lock(reportingName + " : EsxHostMapConfig ");
    try{
      if((vcHelper != null) && (vcHelper.getServiceContent() != null))
      {

            // The search index is held in rootFolder; every find call below starts from it.
            rootFolder = vcHelper.getServiceContent().getSearchIndex();

      }
    } catch(Exception e){
      
    }
    vcHelper.unlock(reportingName + " : EsxHostMapConfig ");
    
    ManagedObjectReference hostMor = null;

    if (rootFolder != null) {
      try {       
       
       // Lookup by IP covers both a literal IPv4 address and a name that resolved to one.
       if (hostIp1) {

         if ((vcHelper != null) && (vcHelper.getService() != null)) {

           vcHelper.lock(reportingName + " : EsxHostMapConfig ");
           try{
             hostMor = vcHelper.getService().findByIp(
                 rootFolder,
                 null,
                 esxHostIp,
                 false
             );
           } catch(Exception e){
             
           }        
           vcHelper.unlock(reportingName + " : EsxHostMapConfig ");
         }
       } else if (hostName != null) {

         // A trailing dot is removed and the name lowercased before the DNS-name lookup.
         if (hostName.endsWith(".")) {
           hostName = hostName.substring(0, hostName.length() - 1);
         }

         if ((vcHelper != null) && (vcHelper.getService() != null)) {
           vcHelper.lock(reportingName + " : EsxHostMapConfig ");
           try{
             hostMor = vcHelper.getService().findByDnsName(
                 rootFolder,
                 null,
                 hostName.toLowerCase(),
                 false
             );
           }catch(Exception e){
             
             }
           
           vcHelper.unlock(reportingName + " : EsxHostMapConfig ");

         }

         // When the DNS-name lookup finds nothing, IPV6Helper supplies an address for the name and
         // an IP lookup is tried once more.
         if (hostMor == null) {

           String validIp = IPV6Helper
               .getValidIPForHostName(hostName);

           if ((validIp != null)
               && (validIp.length() > 0) && (vcHelper != null)
               && (vcHelper.getService() != null)) {
             vcHelper.lock(reportingName + " : EsxHostMapConfig ");
             try{
             hostMor = vcHelper.getService().findByIp(
                 rootFolder,
                 null,
                 validIp,
                 false
             );
             }catch(Exception e){
               
             }
             vcHelper.unlock(reportingName + " : EsxHostMapConfig ");

           }

         }
       }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    // Only a found reference is cached, so a failure is retried on the next call instead of being
    // remembered.
    if (hostMor != null) {     

    	ht_HostMOBUpdatedTime.put(tmp_esxHostIp +":"+virtualCenterHostIp , new Long( currentTime ) );
    	ht_HostMOBReference.put(tmp_esxHostIp +":"+virtualCenterHostIp , hostMor);      	
    	} 
    
    return hostMor;

  }
  
 
  public static void main(String[] args)
  {
  	// Command-line harness: parses -user, -pass, -ssl, -vc and -webPort, runs one unscheduled
  	// update with debug output on, and prints every published table for the key. It always exits
  	// with status 1.
  	ESX3iInfo esx = new ESX3iInfo( "HostMap" );    
    
  	String esxHostIp = "";
    String rootUser = "";
    String rootPass = "";
    String esxssl = "";
    String virtualCenterIp= "";
    String webPort = "";

    try
    {
      if ((args == null) || (args.length <= 0)) {
        System.out.println("Format should be : java EsxHostMapConfig -user <rootUser> -pass <rootPass> -ssl <SSl> -vc <Virtual center Ip>");
        return;
      }

      // Each flag consumes the next argument as its value; a flag at the very end is left without
      // one.
      for (int i = 0; i < args.length; i++) {
        if (args[i].trim().equals("-user")) {
          i += 1;

          if (i < args.length) {
            rootUser = args[i];
            continue;
          }
        }
        if (args[i].trim().equals("-pass")) {
          i += 1;
              if (i < args.length) {
                rootPass = args[i];
                // The password argument is passed through EgCrypt.decrypt before use.
                rootPass = EgCrypt.decrypt(rootPass);
                continue;
              }
        }
        if (args[i].trim().equals("-ssl")) {
          i += 1;
          if (i < args.length) {
            esxssl = args[i];
            continue;
          }
        }
        if (args[i].trim().equals("-vc")) {
        	i += 1;
            if (i < args.length) {            	
              virtualCenterIp = args[i];
            // "none" is treated as no virtual center.
            if ((virtualCenterIp == null) || (virtualCenterIp.equalsIgnoreCase("none"))) {
              virtualCenterIp = "";
            }
            continue;
            }
          }
        if (args[i].trim().equals("-webPort")) {
          i += 1;
              if (i < args.length) {
                webPort = args[i];
              }
        }
      }

      
    if ((virtualCenterIp != null) && (virtualCenterIp.length() >0) && (!virtualCenterIp.equalsIgnoreCase("none")))
    {
      // The same address is set as both the ESX host IP and the virtual-center IP, so the run key
      // is this address.
      esx.setEsxHostIp(virtualCenterIp);
    }

      esx.setEsx3i(true);
      if ((rootUser != null) && (rootUser.length() > 0) && (!rootUser.equalsIgnoreCase("none")))
      {
        esx.setRootUser(rootUser);
      }

      if ((rootPass != null) && (rootPass.length() > 0) && (!rootPass.equalsIgnoreCase("none")))
      {
        esx.setRootPassword(rootPass);
      }

      if ((esxssl != null) && (esxssl.length() > 0) && (!esxssl.equalsIgnoreCase("none")))
      {
        esx.setSsl(esxssl);
      }
      
      if((virtualCenterIp != null) && (!virtualCenterIp.equalsIgnoreCase("none")) && (virtualCenterIp.length() > 0))
      {
        esx.setVirtualCenterHostIp(virtualCenterIp);
      }
      
      if((webPort != null) && (!webPort.equalsIgnoreCase("none")) && (webPort.length() > 0))
      {
        esx.setWebPort(webPort);
      }
  
      EsxHostMapConfig obj = new EsxHostMapConfig();
      obj.isDebugEnabled = true;
      for(int i=0; i < 1; i++)
      {

          // Removing the stamp makes the throttle check pass even though doSchedule is false.
          ht_lastUpdateHash.remove( virtualCenterIp );
          
            boolean flag= obj.updateEsxMap(esx, false);		   
            System.out.println(i+"EsxHostMapConfig4 flag ="+flag);

            // Tables are printed only when the update reports true; a skip also reports true.
            if(flag){               
               System.out.println("EsxHostMapConfig final  o/p: for EsxHostNames : "+ obj.getNameIpMap(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p for Host network dt : "+obj.getNameNetworkMap(virtualCenterIp));	 
               System.out.println("EsxHostMapConfig final  o/p: for host config details : "+obj.getEsxConfigInfo(virtualCenterIp));
               
               System.out.println("EsxHostMapConfig final  o/p: for host cpu config : "+obj.getHostCpuConfigInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host memory config : "+obj.getHostMemoryConfigInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host dns details : "+obj.getHostDnsConfigInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host NetworkConfig details : "+obj.getHostNetworkConfigInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host System details : "+obj.getHostSystemConfigInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host StorageConfig details : "+obj.getHostStorageConfigInfo(virtualCenterIp));
               
               System.out.println("EsxHostMapConfig final  o/p: for host SCSI details : "+obj.getHostSCSIConfigInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host LUN details : "+obj.getHostLUNConfigInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host PhyAdpt details : "+obj.getHostPhyAdptConfigInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host vSwitch details : "+obj.getHostVswitchConfigInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host Servuces details : "+obj.getHostServicesCongigInfo(virtualCenterIp));
               
               System.out.println("EsxHostMapConfig final  o/p: for host firewall details : "+obj.getHostfirewallConfigInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host startstop details : "+obj.getHostStartStopCongiInfo(virtualCenterIp));
               System.out.println("EsxHostMapConfig final  o/p: for host Advanced Settings details : "+obj.getHostAdvSettingsConfigInfo(virtualCenterIp));
              
               System.out.println("======================================================================================");
               try{
               Thread.sleep(5000);
               }catch ( Exception e) {e.printStackTrace();}        
            }            
      } 
     // The process exits with status 1 after the run, whatever its result.
     System.exit(1); 

    }
     catch (Exception e)
    {
      e.printStackTrace();
      System.out.println("Format should be : java EsxHostMapConfig -user <rootUser> -pass <rootPass> -ssl <SSl> -vc <Virtual center Ip> -webPort <portNo>");
    }
  }       
 
}
