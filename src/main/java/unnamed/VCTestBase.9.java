package unnamed;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ClusterDasFdmHostState;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostRuntimeInfo;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.HostSystemPowerState;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.UserSession;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class VCTestBase extends GenericTest {

  // Connection handler for VC Agent connection
  Vm25Connection vcConn;

  /**
   * Heartbeat for the watchdog in checkForTimeout. Long-running VC calls refresh it so a slow but
   * still active collection is not counted as idle.
   */
  public long lastRunTime = System.currentTimeMillis();

  private boolean isDebugEnabled = false;

  // obtain from the vc server. Used for duration calculation
  protected long currVCTime = 0;

  /**
   * Starts below every version gate in getAllHostStatus, so the version-dependent host properties
   * are skipped until a real version is set.
   */
  private float vcVersion = -5;

  // provides an interface to interact with VMWare's VC
  VCHelper vcHelper = null;

  /**
   * These tables are handed out only through the getters below, which return shallow clones.
   * Callers can add or remove keys freely, but the value objects are shared with this class.
   */
  protected Hashtable htClusterMeasures = new Hashtable();

  protected Hashtable htClusterVmPerfData = new Hashtable();

  protected Hashtable htClusterHostDetails = new Hashtable();

  protected Hashtable htVCEsxHostsDetails = new Hashtable();

  protected Hashtable htVCVmDetails = new Hashtable();

  protected Hashtable htClusterResPoolMeasures = new Hashtable();

  protected Hashtable htRpAndChildRps = new Hashtable();

  protected Hashtable htRpAndChildVms = new Hashtable();

  protected Hashtable htRpAndChildVmsPoweredOn = new Hashtable();

  protected Hashtable htDatastorePerf = new Hashtable();

  protected Hashtable htDatastoreVmPerf = new Hashtable();

  protected Hashtable htDatastoreMap = new Hashtable();

  protected Hashtable htLicenseDetails = new Hashtable();

  protected Hashtable htLicenseVRAMDetails = new Hashtable();

  protected Hashtable htVCDataStoreDetails = new Hashtable();

  protected Hashtable htVCDataCenterDetails = new Hashtable();

  protected Hashtable htVcStorageFiles = new Hashtable();

  protected Hashtable htvSanHostStatusDt = new Hashtable();

  protected Hashtable htvSanHostLunDt = new Hashtable();

  protected Hashtable htDVSwitchPortInfo = new Hashtable();

  protected Hashtable htAllVmNetworks = new Hashtable();

  protected Hashtable htDistributedSwitchInfo = new Hashtable();

  protected Hashtable htNwInfo = new Hashtable();

  protected Hashtable htNetworkRefsInfo = new Hashtable();

  protected Hashtable htPortInfo = new Hashtable();

  protected Hashtable htAvailablePortInfo = new Hashtable();

  protected Hashtable htVCLunData = new Hashtable();

  /**
   * This method used to get data center name, traverse cluster, folder for
   * standalone esx servers
   */
  public String getClusterDataCenterRef1(ManagedObjectReference moref,
      String dcName) {
    ManagedObjectReference currParent = null;
    String name = null;
    lastRunTime = System.currentTimeMillis();
    if (moref != null) {
      // VC requests handling
      String moType = moref.getType();
      if (vcHelper != null) {
        name = (String) vcHelper.getDynamicProperty(moref, "name");
      }
      // The match is case-insensitive, so a user object really named "Host" is dropped from the
      // path too.
      if ((name != null)
          && (!(name.equalsIgnoreCase("host")
              || name.equalsIgnoreCase("Datacenters") || name
                .equalsIgnoreCase("Discovered Virtual Machine")))) {
        if ((dcName != null) && dcName.length() != 0) {
          dcName = "" + name + "->" + dcName;
        } else {
          dcName = "" + name;
        }
      }
      if (vcHelper != null) {
        currParent = (ManagedObjectReference) vcHelper.getDynamicProperty(
            moref, "parent");
      }
      // Reaching the root, where there is no parent, ends the recursion with the path built so
      // far.
      if (currParent == null) {
        return dcName;
      }
      dcName = getClusterDataCenterRef1(currParent, dcName);
    }
    lastRunTime = System.currentTimeMillis();
    return dcName;
  }

  /**
   * This method used to get data center name, traverse cluster, folder for
   * standalone esx servers
   */
  public Vector getClusterDataCenterRef(ManagedObjectReference moref,
      String dcName) {
    ManagedObjectReference currParent = null;
    String name = null;
    Vector vDatacenterInfo = new Vector();
    lastRunTime = System.currentTimeMillis();
    if (moref != null) {
      // VC requests handling
      String moType = moref.getType();
      // This check comes before the name lookup, so the datacenter's name is never prepended.
      if (moType.equalsIgnoreCase("Datacenter")) {
        vDatacenterInfo.add(moref);
        vDatacenterInfo.add(dcName);
        return vDatacenterInfo;
      }
      if (vcHelper != null) {
        name = (String) vcHelper.getDynamicProperty(moref, "name");
      }
      if ((name != null)
          && (!(name.equalsIgnoreCase("host")
              || name.equalsIgnoreCase("Datacenters") || name
                .equalsIgnoreCase("Discovered Virtual Machine")))) {
        if ((dcName != null) && dcName.length() != 0) {
          dcName = "" + name + "\\" + dcName;
        } else {
          dcName = "" + name;
        }
      }
      if (vcHelper != null) {
        currParent = (ManagedObjectReference) vcHelper.getDynamicProperty(
            moref, "parent");
      }
      return getClusterDataCenterRef(currParent, dcName);
    }
    lastRunTime = System.currentTimeMillis();
    return vDatacenterInfo;
  }

  /**
   * Checks for a VCConnectionThread timeout.
   */
  private boolean checkForTimeout(VCConnectionThread vcConnectionThread) {
    long timeNow;
    long sleepTime = 50, timeLeft = 10, slepTimeDiff;

    // The setting is in seconds. For example, 120 becomes 120000 ms, and 0 falls back to five
    // minutes.
    timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L; // convert to millisec
    if (timeout == 0) {
      timeout = (EgConfigInfo.msecPerMin * 5L);
    }

    // if current handler is idle for more than timeout, time out it
    long timeoutBy = (lastRunTime + timeout);

    for (;;) {
      timeNow = System.currentTimeMillis();

      if (sleepTime > 0) {
        suspendForPeriod(sleepTime);
      }

      if (vcConnectionThread.done) {
        return true;
      }

      // A negative lastRunTime keeps the watchdog waiting without ever timing out.
      if (lastRunTime < 0) {
        sleepTime = 50;
        continue;
      }

      timeNow = System.currentTimeMillis();

      timeLeft = 10;
      // diff is equals time out condition break timeout loop

      slepTimeDiff = timeNow - (lastRunTime + timeout);

      if ((sleepTime > 0) && (slepTimeDiff < timeout) && (timeLeft >= 0)) {
        sleepTime = slepTimeDiff;
        // The sleep is capped at 50 ms to keep the done flag checked often. A negative gap also
        // resets it to 50. A gap of exactly 0 makes sleepTime 0, and the next pass then leaves the
        // loop.
        if ((sleepTime > 50) || (sleepTime < 0)) {
          sleepTime = 50;
        }
        continue;
      }

      break;
    }

    EgDateInfo dateInfo = new EgDateInfo();
    System.err.println(dateInfo.egetDate()
        + " [VCTestBase] - VCConnectionThread timeout happened ... "
        + sleepTime + " diff = " + slepTimeDiff + " timeout = " + timeout
        + " Actual " + timeLeft);

    vcConnectionThread.interrupt();

    // wait some more before returning
    Thread.currentThread();
    Thread.yield();

    try {
      Thread.currentThread();
      Thread.sleep(50);
    } catch (Exception exception) {
    }

    // Marks the shared connection so later users can tell a call was abandoned.
    if (vcConn != null) {
      vcConn.isAnyTimeout = true;
    }

    return false;
  }

  /**
   * Sleep for the time period specified. Unlike Thread.sleep, suspendForPeriod
   * will ensure that you do in fact sleep for at least the time specified
   * 
   * @param timeInMillis
   *          Time to sleep in milli-seconds
   */
  private void suspendForPeriod(long timeInMillis) {
    long targetTime = System.currentTimeMillis() + timeInMillis;
    long timeRemaining = timeInMillis;

    while (timeRemaining > 0) {
      if (timeRemaining < EgAgentCommon.minimumSleep) {
        timeRemaining = EgAgentCommon.minimumSleep;
      }

      try {
        Thread.sleep(timeRemaining);
      } catch (Exception e) {
        System.out.println(e);
      }
      timeRemaining = targetTime - System.currentTimeMillis();
    }
  }

  /**
   * @return the htClusterMeasures
   */
  public Hashtable getClusterMeasures() {
    if (htClusterMeasures != null) {
      return ((Hashtable) htClusterMeasures.clone());
    }
    return null;
  }

  /**
   * @return the htClusterVmPerfData
   */
  public Hashtable getClusterVmPerfData() {
    if (htClusterVmPerfData != null) {
      return ((Hashtable) htClusterVmPerfData.clone());
    }
    return null;
  }

  /**
   * @return the htClusterHostDetails
   */
  public Hashtable getClusterHostDetails() {
    if (htClusterHostDetails != null) {
      return ((Hashtable) htClusterHostDetails.clone());
    }
    return null;
  }

  /**
   * @return the htVCEsxHostsDetails
   */
  public Hashtable getAllVCEsxHostDetails() {
    if (htVCEsxHostsDetails != null) {
      return ((Hashtable) htVCEsxHostsDetails.clone());
    }
    return null;
  }

  /**
   * @return the htVCVmDetails
   */
  public Hashtable getAllVCVmDetails() {
    if (htVCVmDetails != null) {
      return ((Hashtable) htVCVmDetails.clone());
    }
    return null;
  }

  /**
   * @return the htClusterResPoolMeasures
   */
  public Hashtable getClusterResourcePoolMeasures() {
    if (htClusterResPoolMeasures != null) {
      return ((Hashtable) htClusterResPoolMeasures.clone());
    }
    return null;
  }

  /**
   * @return the htRpAndChildRps
   */
  public Hashtable getResPoolChildRPDt() {
    if (htRpAndChildRps != null) {
      return ((Hashtable) htRpAndChildRps.clone());
    }
    return null;
  }

  /**
   * @return the htRpAndChildVms
   */
  public Hashtable getResPoolChildVmDt() {
    if (htRpAndChildVms != null) {
      return ((Hashtable) htRpAndChildVms.clone());
    }
    return null;
  }

  /**
   * @return the htRpAndChildVmsPoweredOn
   */
  public Hashtable getResPoolChildVmPoweredOnDt() {
    if (htRpAndChildVmsPoweredOn != null) {
      return ((Hashtable) htRpAndChildVmsPoweredOn.clone());
    }
    return null;
  }

  /**
   * @return the htLicenseDetails
   */
  public Hashtable getVCLicenseDetails() {
    if (htLicenseDetails != null) {
      return ((Hashtable) htLicenseDetails.clone());
    }
    return null;
  }

  /**
   * @return the htLicenseVRAMDetails
   */
  public Hashtable getVCLicenseVRAMDetails() {
    if (htLicenseVRAMDetails != null) {
      return ((Hashtable) htLicenseVRAMDetails.clone());
    }
    return null;
  }

  /**
   * @return the vcDataStore details
   */
  public Hashtable getVCDataStoreInfo() {
    if (htVCDataStoreDetails != null) {
      return ((Hashtable) htVCDataStoreDetails.clone());
    }
    return null;
  }

  /**
   * @return the VC vSan Host Status details
   */
  public Hashtable getVCvSanHostStatus() {
    if (htvSanHostStatusDt != null) {
      return ((Hashtable) htvSanHostStatusDt.clone());
    }
    return null;
  }

  /**
   * @return the VC distributed switch port details
   */
  public Hashtable getVCDVSPortDetails() {
    if (htDVSwitchPortInfo != null) {
      return ((Hashtable) htDVSwitchPortInfo.clone());
    }
    return null;
  }

  /**
   * @return the htAllVmNetworks
   */
  public Hashtable getVCVmNetworkRefsDetails() {
    if (htAllVmNetworks != null) {
      return ((Hashtable) htAllVmNetworks.clone());
    }
    return null;
  }
  
  /**
   * @return the htDistributedSwitchInfo
   */
  public Hashtable getVCDistributedSwitchDetails() {
    if (htDistributedSwitchInfo != null) {
      return ((Hashtable) htDistributedSwitchInfo.clone());
    }
    return null;
  }
  
  /**
   * @return the htNwInfo
   */
  public Hashtable getVCNwInfoDetails() {
    if (htNwInfo != null) {
      return ((Hashtable) htNwInfo.clone());
    }
    return null;
    
  }
  
  /**
 * @return the htNetworkRefsInfo
 */
  public Hashtable getVCHostNetworkRefsDetails() {
    if (htNetworkRefsInfo != null) {
      return ((Hashtable) htNetworkRefsInfo.clone());
    }
    return null;
  }

  /**
   * @return the htPortInfo
   */
  public Hashtable getVCPortInfoDetails() {
    if (htPortInfo != null) {
      return ((Hashtable) htPortInfo.clone());
    }
    return null;
  }
  
  /**
   * @return the htAvailablePortInfo
   */
  public Hashtable getVCAvailablePortInfoDetails() {
    if (htAvailablePortInfo != null) {
      return ((Hashtable) htAvailablePortInfo.clone());
    }
    return null;
  }
  
  /**
 * @return the htvSanHostLunDt
 */
  public Hashtable getVCvSanHostLunDt() {
    if (htvSanHostLunDt != null) {
      return ((Hashtable) htvSanHostLunDt.clone());
    }
    return null;
  }

  /**
   * @return the htVCLunData
   */
  public Hashtable getVCLunsData() {
    if (htVCLunData != null) {
      return ((Hashtable) htVCLunData.clone());
    }
    return null;
  }

  
  
  /**
   * @return the vcDataStoreFiles details
   */
  public Hashtable getVCDataStoreFiles() {
    if (htVcStorageFiles != null) {
      return ((Hashtable) htVcStorageFiles.clone());
    }
    return null;
  }

  /**
   * @return data center details
   */
  public Hashtable getVCDataCenterInfo() {
    if (htVCDataCenterDetails != null) {
      return ((Hashtable) htVCDataCenterDetails.clone());
    }
    return null;
  }

  /**
   * @return the htDatastorePerf
   */
  public Hashtable getVCDatastorePerf() {
    if (htDatastorePerf != null) {
      return ((Hashtable) htDatastorePerf.clone());
    }
    return null;
  }

  /**
   * @return the htDatastoreVmPerf
   */
  public Hashtable getVCDatastoreVmPerf() {
    if (htDatastoreVmPerf != null) {
      return ((Hashtable) htDatastoreVmPerf.clone());
    }
    return null;
  }

  /**
   * @return htDatastoreMap
   */
  public Hashtable getVCDatastoreMap() {
    if (htDatastoreMap != null) {
      return ((Hashtable) htDatastoreMap.clone());
    }
    return null;
  }

  /**
   * @return the currVCTime
   */
  public long getVCCurrentTime() {
    return currVCTime;
  }

  /**
   * @return user sessions keyed by session key, each holding user name, full
   *         name, login time, login time in millis, last active time and idle
   *         seconds
   */
  public Hashtable getVCUserSessionDt() {

    if (isDebugEnabled) {
      System.out.println(reportingName
          + " [VCTestBase] getVCUserSessionDt starts at " + new Date());
    }

    UserSession[] currentSession = null;
    ManagedObjectReference userSessionMgr = null;
    Date lastActiveTime = null, loginTimeDate = null;

    Hashtable htUserSessions = new Hashtable();

    lastRunTime = System.currentTimeMillis();

    long duration = 0;
    String lastActive = "", loginTime = "", userName = "";
    String fullName = "", sessionKey = "";
    List uSLst = null;

    if (vcHelper != null && vcHelper.getServiceContent() != null) {
      userSessionMgr = vcHelper.getServiceContent().getSessionManager();
    }
    if (userSessionMgr != null) {
      if (vcHelper != null) {
        uSLst = (List) vcHelper.getDynamicProperty(userSessionMgr,
            "sessionList");
        if (uSLst != null) {
          currentSession = (UserSession[]) ((uSLst
              .toArray(new UserSession[uSLst.size()])));
        }
      }

      // The local copy hides the field of the same name. It uses the VC server clock, so idle time
      // does not depend on the agent's clock.
      long currVCTime = getVCCurrentTime();

      if (isDebugEnabled) {
        System.out.println(reportingName
            + " [VCTestBase] currentSession =" + currentSession);
      }

      if (currentSession != null) {
        for (int iSession = 0; iSession < currentSession.length; iSession++) {

          lastRunTime = System.currentTimeMillis();

          ArrayList tuple = new ArrayList();

          fullName = currentSession[iSession].getFullName();
          sessionKey = currentSession[iSession].getKey();
          lastActiveTime = currentSession[iSession].getLastActiveTime()
              .toGregorianCalendar().getTime();

          // Idle seconds. For example, VC time 10,000,000 ms and last activity at 9,940,000 ms
          // give 60.
          duration = (currVCTime - lastActiveTime.getTime()) / 1000;
          lastActive = lastActiveTime.toString();

          loginTimeDate = currentSession[iSession].getLoginTime()
              .toGregorianCalendar().getTime();
          long lLoginTime = loginTimeDate.getTime();
          loginTime = loginTimeDate.toString();

          String locale = currentSession[iSession].getLocale();
          String messageLocale = currentSession[iSession].getMessageLocale();

          userName = currentSession[iSession].getUserName();

          tuple.add(userName);
          tuple.add(fullName);
          tuple.add(loginTime);
          tuple.add(new Long(lLoginTime));
          tuple.add(lastActive);
          tuple.add(new Long(duration));

          // A repeated session key overwrites the earlier entry.
          htUserSessions.put(sessionKey, tuple);

        }
      }

    }

    if (isDebugEnabled) {
      System.out.println(reportingName
          + " [VCTestBase] getVCUserSessionDt ends at " + new Date());
    }
    return htUserSessions;

  }
  
  /**
   * @return host status details keyed by host name, or null on failure
   */
  public Hashtable getAllHostStatus() {
    Vector hostSummary;
    Vector vms;
    Vector hostDt;
    Object propObj = null;
    Hashtable htVCEsxHostStatus = new Hashtable();
    String filterProps[] = { "name", "runtime", "vm" };
    String objType = "HostSystem";
    ObjectContent objContent[] = null;
    try{
    if (vcHelper != null) {
      objContent = vcHelper.getObjectContent(objType, filterProps);
    }
    if (objContent == null) {
      System.out
          .println(new Date()
              + " "
              + reportingName
              + " VCTestBase - getAllHostStatus objectcontent is null so return ");
      return null;
    }

    ManagedObjectReference moref;
    List dynamicProperty;

    String hostName = null;
    ArrayOfManagedObjectReference arrMoref;
    ManagedObjectReference vmMoref;
    List lstMoref;
      String connectionState = "";
      String dasHostState = "";
      boolean inMaintenanceMode = false;
      String powerState = "";
      String standbyMode = "";
      
    for (int i = 0; i < objContent.length; i++) {

      lastRunTime = System.currentTimeMillis();

      dynamicProperty = objContent[i].getPropSet();
      moref = objContent[i].getObj();
      // Reset for every host so values from the previous host never carry over.
      hostName = null;
        connectionState = "";
        dasHostState = "";
        inMaintenanceMode = false;
        powerState = "";
        standbyMode = "";
        vms = new Vector();
        hostDt = new Vector();
      // The order of the property set is not fixed, so each entry is told apart by its value type
      // or its name rather than by its position.
      if (dynamicProperty != null) {
        int size = dynamicProperty.size();
        for (int count = 0; count < size; count++) {
          lastRunTime = System.currentTimeMillis();
          if (((DynamicProperty) dynamicProperty.get(count)).getVal() instanceof HostRuntimeInfo) {
            HostRuntimeInfo hostRunTime = (HostRuntimeInfo) ((DynamicProperty) dynamicProperty
                .get(count)).getVal();
            if (hostRunTime != null) {
              HostSystemConnectionState hostConState = hostRunTime
                  .getConnectionState();
              if (hostConState != null) {
                  connectionState = "" + hostConState;
                
              }
              // The DAS host state is read only for version 5 and above. A failure here leaves the
              // value empty instead of aborting the whole host list.
              if (vcVersion >= 5) {
                try {
                  ClusterDasFdmHostState dasFDMHostState = hostRunTime
                      .getDasHostState();
                  if (dasFDMHostState != null) {
                      dasHostState = dasFDMHostState.getState();
                    
                  }
                } catch (Exception e) {
                }
              }
              inMaintenanceMode = hostRunTime.isInMaintenanceMode();
              HostSystemPowerState powerSte = hostRunTime.getPowerState();
              if (powerSte != null) {
                  powerState = "" + powerSte;
                
              }
              // The standby mode is read only for version 4.1 and above, with the same tolerance
              // for failure.
              if (vcVersion >= 4.1f) {
                try {
                    standbyMode = hostRunTime.getStandbyMode();
                } catch (Exception e) {
                }
              }
            }
          } else if (((DynamicProperty) dynamicProperty.get(count)).getName()
              .equals("name")) {
            hostName = (String) ((DynamicProperty) dynamicProperty.get(count))
                .getVal();
          } else if (((DynamicProperty) dynamicProperty.get(count)).getVal() instanceof ArrayOfManagedObjectReference) {
            arrMoref = (ArrayOfManagedObjectReference) ((DynamicProperty) dynamicProperty
                .get(count)).getVal();
            if (arrMoref != null) {
              lstMoref = arrMoref.getManagedObjectReference();
              if (lstMoref != null) {
                int listSize = lstMoref.size();
                for (int listCount = 0; listCount < listSize; listCount++) {
                  vmMoref = (ManagedObjectReference) lstMoref.get(listCount);
                  vms.add(vmMoref.getValue());
                }
              }
            }
          }
        }
        // Falls back to a separate lookup when the name was missing from the property set.
        if (hostName == null) {
          // use managed object reference to get name
          if (vcHelper != null) {
            hostName = (String) vcHelper.getDynamicProperty(moref, "name");
          }
        }
        // Hosts without a usable name are left out, because the name is the table key.
        if (hostName != null && hostName.length() != 0) {

          // Getters can return null, so each string is normalized to "" so that consumers always
          // see strings.
          if(dasHostState == null){
              dasHostState = "";
            }
            if(powerState == null){
              powerState = "";
            }
            if(standbyMode == null){
              standbyMode = "";
            }
          hostDt.add(connectionState);
          hostDt.add(vms);
          hostDt.add(dasHostState);
          hostDt.add(new Boolean(inMaintenanceMode));
          hostDt.add(powerState);
          hostDt.add(standbyMode);
          hostDt.add(moref);
          htVCEsxHostStatus.put(hostName, hostDt);
        }
      }
    }
    lastRunTime = System.currentTimeMillis();
    }catch(Exception e){
      System.out.println(new Date()+" [VCTestBase] exception while getting Esx Host status");
      e.printStackTrace();
      return null;
    }
    return htVCEsxHostStatus;
  }
  
} // end VCTestBase(class)
