/*
 * Collects license details for ESX hosts over a vSphere API connection and caches them in static
 * tables shared by all instances, keyed by the host IP, or by the vCenter IP when no host is
 * given. isDataCollected throttles collection per key, using a per-key lock object and a
 * last-update time. It then starts an EsxMapConnThread that is handed this instance, waits on it
 * in checkForTimeout, and publishes this instance's result tables into the shared hashes.
 * toMonitorVmPerformance fills those tables from the license manager, the assignment manager and
 * per-host connection info, building each host's table with getData. Every service call is
 * bracketed by vcHelper.lock and unlock, and getEsxConnection must set vcHelper first, since every
 * query is skipped while vcHelper is null.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.EvaluationLicenseSource;
import com.vmware.vim25.HostConnectInfo;
import com.vmware.vim25.HostLicenseConnectInfo;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.KeyAnyValue;
import com.vmware.vim25.KeyValue;
import com.vmware.vim25.LicenseAssignmentManagerLicenseAssignment;
import com.vmware.vim25.LicenseAvailabilityInfo;
import com.vmware.vim25.LicenseFeatureInfo;
import com.vmware.vim25.LicenseManagerEvaluationInfo;
import com.vmware.vim25.LicenseManagerLicenseInfo;
import com.vmware.vim25.LicenseReservationInfo;
import com.vmware.vim25.LicenseSource;
import com.vmware.vim25.LicenseUsageInfo;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;

import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.datatype.XMLGregorianCalendar;

class VCHostLicenseDetails {

  /**
   * Shared result cache: index (host IP, or vCenter IP for vCenter-level calls) to a table of host
   * name to license detail table, written only by isDataCollected.
   */
  public static Hashtable vcHostLicenseHash = new Hashtable();

  /**
   * Same index to evaluation details; the only key ever put is "Expires", filled on vCenter-level
   * calls whose license source is an evaluation.
   */
  public static Hashtable vcHostLicenseEvalHash = new Hashtable();

  /**
   * Two minutes; when isSkipCol is set, a new collection is allowed once this much time has
   * passed, instead of waiting for the hourly interval.
   */
  public static long miniTimeOut = EgConfigInfo.msecPerMin * 2L;

  public static long maxTimeOut = EgConfigInfo.msecPerMin * 30L;

  /**
   * Set by getEsxConnection and cleared by finish and disconnectEsx; each query below checks it,
   * so a null helper yields empty results rather than an exception.
   */
  VCHelper vcHelper = null;

  /**
   * Monitor used only to serialize creation of the per-index lock vectors in syncVecs.
   */
  public static Vector syncFlag2 = new Vector();

  /**
   * Index to a Vector used purely as a lock, so that callers for the same index serialize the
   * freshness check and the publishing of results, while different indexes do not block each
   * other.
   */
  private static Hashtable syncVecs = new Hashtable();

  /**
   * Index to the Long time of the last collection start or finish; an absent entry counts as time
   * 0, so the first call for an index always collects.
   */
  private static Hashtable ht_lastUpdateHash = new Hashtable();

  private ESX3iInfo esx;

  /**
   * Trimmed license key to used count, rebuilt by the first getData call of a run and read by
   * later calls to override the "Available" figure.
   */
  private Hashtable htLicDetails = new Hashtable();

  /**
   * Host name to detail table for the current run; this object itself is stored into
   * vcHostLicenseHash when the run ends.
   */
  private Hashtable thisVcHostLicenseInfo = new Hashtable();

  private Hashtable thisVcHostLicenseEvalInfo = new Hashtable();

  /**
   * Host MoRef cache keyed "esxNameOrIP:vCenterNameOrIP", paired with ht_HostMOBUpdatedTime under
   * the same key.
   */
  public static Hashtable ht_HostMOBReference = new Hashtable();

  public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();

  /**
   * Refreshed as collection progresses; checkForTimeout measures its deadline from this value, so
   * ongoing progress extends the wait.
   */
  public long lastRunTime = System.currentTimeMillis();

  public EsxHostMap hostMap = null;

  URL up;

  String username;

  String password;

  boolean isSslDone = false;

  /**
   * True when the host IP is null, empty or "none"; it selects the vCenter-level branches in
   * toMonitorVmPerformance.
   */
  boolean isCalledFromVCComp = false;

  String index = "";

  String reportingName = "";

  Vm25Connection vc;

  /**
   * Dropping the helper makes any later query on this instance a no-op until getEsxConnection is
   * called again.
   */
  private void finish() {
    vcHelper = null;
  }

  /**
   * Returns the published table for an index (host name to detail table), or null if nothing was
   * collected for it yet.
   */
  public Hashtable getHostLicenseInfo(String name) {
    lastRunTime = System.currentTimeMillis();
    new Hashtable();
    return (Hashtable) vcHostLicenseHash.get(name);
  }

  public Hashtable getHostLicenseEvalInfo(String name) {
    lastRunTime = System.currentTimeMillis();
    new Hashtable();
    return (Hashtable) vcHostLicenseEvalHash.get(name);
  }

  /**
   * Returns true when cached data is still fresh or the collection thread finished, and false when
   * it timed out or ended without setting done. In both cases the tables gathered so far are
   * published.
   */
  public boolean isDataCollected(ESX3iInfo esxinfo, boolean isSkipCol) {
    esx = esxinfo;
    long currentTm = System.currentTimeMillis();
    String vcIp = esxinfo.getVirtualCenterHostIp();
    Vector vecT = null;
    String tmpHostIp = esxinfo.getEsxHostIp();
    reportingName = esxinfo.reportingName;
    // With no usable host IP, the vCenter IP becomes the index, so all vCenter-level callers share
    // one cache entry and one lock.
    if (tmpHostIp == null || tmpHostIp.length() == 0
        || tmpHostIp.equalsIgnoreCase("none")) {
      isCalledFromVCComp = true;
      tmpHostIp = vcIp;
      index = tmpHostIp;
    } else {
      isCalledFromVCComp = false;
      index = tmpHostIp;
    }
    hostMap = new EsxHostMap();
    // Double-checked creation: the second lookup inside syncFlag2 stops two threads from
    // installing different lock vectors for the same index.
    vecT = (Vector) syncVecs.get(index);
    if (vecT == null) {
      synchronized (syncFlag2) {
        vecT = (Vector) syncVecs.get(index);
        if (vecT == null) {
          vecT = new Vector();
          syncVecs.put(index, vecT);
        }
      }
    }
    int isToProcess = 0;
    synchronized (vecT) {
      Long res = (Long) ht_lastUpdateHash.get(index);
      long lasUpdated = 0;
      if (res != null) {
        lasUpdated = res.longValue();
      }
      long tmpTimeKeeper = System.currentTimeMillis();
      // Example: last update 40 minutes ago. With isSkipCol false this returns true without
      // collecting, since an hour has not passed; with isSkipCol true, 40 minutes exceeds the
      // two-minute minimum, so it collects. Stamping the time inside the lock makes concurrent
      // callers for the same index see the new time and return true.
      if (tmpTimeKeeper - lasUpdated > EgConfigInfo.msecPerHour ||  (isSkipCol && (tmpTimeKeeper - lasUpdated > miniTimeOut))) {
        isToProcess = 1;
        ht_lastUpdateHash.put(index, new Long(tmpTimeKeeper));
      } else {
        return true;
      }
    }
    if (isToProcess == 1) {
      EsxMapConnThread esxMapConn = null;
      esxMapConn = new EsxMapConnThread(esxinfo, this, false);
      // checkForTimeout returns true once the thread reports done and false when its deadline
      // passed; false has already interrupted the thread and flagged the connection.
      boolean isFail = checkForTimeout(esxMapConn);
      long currentTimeStamp2 = System.currentTimeMillis();
      // Restamping at the end makes the next interval count from completion rather than from the
      // start.
      ht_lastUpdateHash.put(index, new Long(currentTimeStamp2));
      if (!isFail) {
        System.out.println("[" + getClass().getName()
            + "] Connection timedout with the Esxserver ["
            + esxinfo.getEsxHostIp() + "] ");
        if (vecT != null) {
          synchronized (vecT) {
            vcHostLicenseHash.put(index, thisVcHostLicenseInfo);
            vcHostLicenseEvalHash.put(index, thisVcHostLicenseEvalInfo);
          }
        } else {
          ht_lastUpdateHash.put(index, new Long(currentTimeStamp2));
        }
        finish();
        return false;
      }
      // done was already true on the successful path above, so this branch publishes the collected
      // tables and reports success.
      if (esxMapConn.done) {
        if (vecT != null) {
          synchronized (vecT) {
            vcHostLicenseHash.put(index, thisVcHostLicenseInfo);
            vcHostLicenseEvalHash.put(index, thisVcHostLicenseEvalInfo);
          }
        } else {
          vcHostLicenseHash.put(index, thisVcHostLicenseInfo);
          vcHostLicenseEvalHash.put(index, thisVcHostLicenseEvalInfo);
        }
        finish();
        return true;
      } else {
        if (vecT != null) {
          synchronized (vecT) {
            vcHostLicenseHash.put(index, thisVcHostLicenseInfo);
            vcHostLicenseEvalHash.put(index, thisVcHostLicenseEvalInfo);
          }
        } else {
          vcHostLicenseHash.put(index, thisVcHostLicenseInfo);
          vcHostLicenseEvalHash.put(index, thisVcHostLicenseEvalInfo);
        }
        finish();
        return false;
      }
    } else {
      thisVcHostLicenseInfo = new Hashtable();
      return true;
    }
  }

  /**
   * Collection runs in four stages: a vCenter-level evaluation expiry, license manager properties
   * and assigned licenses, a per-host pass over connection info, and finally assigned licenses
   * keyed by entity name. Later stages overwrite host entries written by earlier ones.
   */
  public void toMonitorVmPerformance(boolean isCollectingEval) {
    long currentTimeStamp1 = System.currentTimeMillis();
    // Resetting the used-count table lets the first getData call of this run rebuild it from the
    // current license list.
    htLicDetails = new Hashtable();
    ManagedObjectReference morefLicMgr = null;
    ManagedObjectReference morefAssignMgr = null;
    LicenseManagerEvaluationInfo licMgrInfo = null;
    ArrayList licInfo = null;
    LicenseUsageInfo licUsageInfo = null;
    List assignedLics = null;
    try {
      if (vcHelper != null) {
        if (vcHelper.getServiceContent() != null) {
          morefLicMgr = vcHelper.getServiceContent()
              .getLicenseManager();
        }
      }
      try {
        if (isCalledFromVCComp) {
          if (morefLicMgr != null) {
            if (vcHelper != null) {
              if (vcHelper.getServiceContent() != null) {
                vcHelper.lock(reportingName
                    + " : VCHostLicenseDetails ");
                // Exceptions from the call are swallowed here so that unlock below is always
                // reached and the helper is never left locked.
                try {
                  licUsageInfo = vcHelper.getService()
                      .queryLicenseUsage(morefLicMgr, null);
                }
                catch (Exception E) {
                }
                vcHelper.unlock(reportingName
                    + " : VCHostLicenseDetails ");
              }
            }
          }
          if (licUsageInfo != null) {
            LicenseSource licSrc = licUsageInfo.getSource();
            // Only an evaluation source carries remaining hours. Expiry is the vCenter clock's
            // hour plus those hours, set on today's local date and left for Date to roll over.
            // Example: vCenter hour 10 plus 50 remaining hours gives setHours(60), which becomes
            // 12:00 two days later, formatted MM/dd/yyyy.
            if (licSrc instanceof EvaluationLicenseSource) {
              Long remHRs = ((EvaluationLicenseSource) licSrc)
                  .getRemainingHours();
              int esxTotemno = 0;
              if (remHRs != null)
                esxTotemno = remHRs.intValue();
              if (vcHelper != null) {
                long timeVC = vcHelper.getCurrentVCTime();
                int hrs = new Date(timeVC).getHours() + esxTotemno;
                Date exd = new Date();
                exd.setHours(hrs);
                SimpleDateFormat formatter = new SimpleDateFormat(
                    "MM/dd/yyyy");
                String exp = formatter.format(exd);
                thisVcHostLicenseEvalInfo.put("Expires", exp);
              }
            }
          }
        }
      }
      catch (Exception efff) {
        System.out.println("Exception occured  in while collecting "
            + "LicenseUsageInfo details");
        efff.printStackTrace();
      }
    }
    catch (Exception fff) {
      System.out.println("Exception occured in while collecting "
          + "LicenceManager Reference");
      fff.printStackTrace();
    }
    try {
      // Reads three license manager properties. A present assignment manager selects the
      // assigned-licenses path at the end, while its absence enables the per-host reservation and
      // availability queries in the loop.
      if (morefLicMgr != null && vcHelper != null) {
        morefAssignMgr = (ManagedObjectReference) vcHelper
            .getDynamicProperty(morefLicMgr, "licenseAssignmentManager");
        licMgrInfo = (LicenseManagerEvaluationInfo) vcHelper
            .getDynamicProperty(morefLicMgr, "evaluation");
        licInfo = (ArrayList) vcHelper.getDynamicProperty(
            morefLicMgr, "licenses");
        if (morefAssignMgr != null) {
          vcHelper.lock(reportingName + " : VCHostLicenseDetails ");
          try {
            assignedLics = (List) vcHelper.getService()
                .queryAssignedLicenses(morefAssignMgr, null);
          }
          catch (Exception E) {
          }
          vcHelper.unlock(reportingName + " : VCHostLicenseDetails ");
        }
      }
    }
    catch (Exception e) {
      System.out.println("Exception occured in while collecting "
          + "licenseAssignmentManager Reference" + e.toString());
    }
    try {
      // Each HostSystem is fetched with only its connection state and display name.
      String properties[] = { "runtime.connectionState", "name" };
      String type = "HostSystem";
      ObjectContent _VMContent[] = null;
      if (isCalledFromVCComp) {
        if (vcHelper != null) {
          vcHelper.getObjectContent(type, properties);
        }
      } else {
        // Host-specific calls resolve the host's MoRef, which may be cached, and fetch properties
        // for that single object; if no MoRef is found, nothing is collected for the host.
        ManagedObjectReference mr_obj = getvSphereHostMoRef(esx
            .getEsxHostIp(), esx.getVirtualCenterHostIp());
        if (mr_obj != null) {
          if (vcHelper != null) {
            ManagedObjectReference[] refToPass = { mr_obj };
            _VMContent = vcHelper.getObjectContentForSpecifiedMorefs(type,
                refToPass, properties);
          }
        }
      }
      DynamicProperty ObjProps[] = null;
      Hashtable licDetails = null;
      String hostName = "";
      boolean firstToPass = true;
      if (_VMContent != null && _VMContent.length > 0) {
        for (int i = 0; i < _VMContent.length; i++) {
          lastRunTime = System.currentTimeMillis();
          List objProps = _VMContent[i].getPropSet();
          if (objProps != null)
            ObjProps = (DynamicProperty[]) objProps
                .toArray(new DynamicProperty[objProps.size()]);
          ManagedObjectReference mr = _VMContent[i].getObj();
          licDetails = new Hashtable();
          if (mr != null) {
            String vmName = "";
            String conState = "";
            DynamicProperty valSet;
            if (ObjProps != null) {
              valSet = null;
              int ObjPropsLength = ObjProps.length;
              for (int j = 0; j < ObjPropsLength; j++) {
                lastRunTime = System.currentTimeMillis();
                valSet = ObjProps[j];
                String propertyName = valSet.getName();
                // The name property becomes the key under which this host's table is stored in
                // thisVcHostLicenseInfo.
                if (propertyName.equalsIgnoreCase("name")) {
                  vmName = (String) valSet.getVal();
                  hostName = vmName;
                } else if (propertyName
                    .equalsIgnoreCase("runtime.connectionState")) {
                  HostSystemConnectionState hssc = (HostSystemConnectionState) valSet
                      .getVal();
                  if (hssc != null)
                    conState = hssc + "";
                }
              }
            }
            // Disconnected or unresponsive hosts are not queried, but still receive an empty table
            // so they appear in the results.
            if (!conState.equalsIgnoreCase("disconnected")
                && !conState.equalsIgnoreCase("notResponding")) {
              HostConnectInfo hostConInfo = null;
              try {
                if (vcHelper != null) {
                  if (vcHelper.getService() != null) {
                    vcHelper.lock(reportingName
                        + " : VCHostLicenseDetails ");
                    try {
                      hostConInfo = vcHelper.getService()
                          .queryHostConnectionInfo(mr);
                    }
                    catch (Exception E) {
                    }
                    vcHelper.unlock(reportingName
                        + " : VCHostLicenseDetails ");
                    if (hostConInfo != null) {
                      HostLicenseConnectInfo hstLicConInfo = hostConInfo
                          .getLicense();
                      if (hstLicConInfo != null) {
                        LicenseManagerLicenseInfo licMgrLicInfo = hstLicConInfo
                            .getLicense();
                        // This replaces the license manager's evaluation info read earlier, and
                        // the replacing value is the one passed to getData in the
                        // assigned-licenses stage below.
                        licMgrInfo = hstLicConInfo.getEvaluation();
                        if (licMgrLicInfo != null) {
                          // firstToPass is true only for the first getData call of the run, so the
                          // used-count table is built from licInfo once.
                          licDetails = getData(licMgrLicInfo, licMgrInfo,
                              licInfo, firstToPass);
                          firstToPass = false;
                          thisVcHostLicenseInfo.put(hostName, licDetails);
                        }
                      }
                    }
                  }
                }
              }
              catch (Exception COEx) {
                System.out.println("Exception occured in while "
                    + "collecting Licence HostLicenseConnectInfo "
                    + "details");
                COEx.printStackTrace();
              }
              List feature = null;
              LicenseUsageInfo licUsageInfo2 = null;
              if (morefLicMgr != null && vcHelper != null) {
                if (vcHelper.getService() != null) {
                  try {
                    // Per-feature availability and reservation usage are queried only when the
                    // server has no license assignment manager.
                    if (morefAssignMgr == null) {
                      vcHelper.lock(reportingName
                          + " : VCHostLicenseDetails ");
                      try {
                        feature = (List) vcHelper.getService()
                            .queryLicenseSourceAvailability(
                                morefLicMgr, mr);
                        licUsageInfo2 = vcHelper
                            .getService().queryLicenseUsage(
                                morefLicMgr, mr);
                      }
                      catch (Exception e) {
                      }
                      vcHelper.unlock(reportingName
                          + " : VCHostLicenseDetails ");
                    }
                  }
                  catch (Exception eeee) {
                    System.out
                        .println("Exception occured in while collecting "
                            + "Licence details");
                    eeee.printStackTrace();
                  }
                }
              }
              if (morefAssignMgr == null) {
                if (licUsageInfo2 != null) {
                  List licResInfo = licUsageInfo2.getReservationInfo();
                  if (licResInfo != null) {
                    for (int c = 0; c < licResInfo.size(); c++) {
                      LicenseReservationInfo lsInfo = (LicenseReservationInfo) licResInfo
                          .get(c);
                      String key = lsInfo.getKey();
                      String state = lsInfo.getState().toString();
                      // States are mapped for display: "notUsed" becomes "Not Used" and "licensed"
                      // becomes "Licensed for 1 CPU", and any other state is kept as reported.
                      // Only the four known feature keys are stored, under display names.
                      if (state.equalsIgnoreCase("notUsed")) {
                        state = "Not Used";
                      }
                      if (state.equals("licensed")) {
                        state = "Licensed for 1 CPU";
                      }
                      if (key.equals("esxHost")) {
                        licDetails.put(
                            "VirtualCenter Agent for ESX Server",
                            state);
                      }
                      if (key.equals("vmotion")) {
                        licDetails.put("VMotion", state);
                      }
                      if (key.equals("drs")) {
                        licDetails.put("VMware DRS", state);
                      }
                      if (key.equals("das")) {
                        licDetails.put("VMware HA", state);
                      }
                    }
                  }
                }
                double avail = 0;
                double total1 = 0;
                String state2 = "";
                if (feature != null) {
                  int intSize = feature.size();
                  for (int p = 0; p < intSize; p++) {
                    LicenseFeatureInfo lfInfo = ((LicenseAvailabilityInfo) feature
                        .get(p)).getFeature();
                    String featureNm = lfInfo.getFeatureName();
                    String licnckey = lfInfo.getFeatureDescription();
                    avail = ((LicenseAvailabilityInfo) feature.get(p))
                        .getAvailable();
                    total1 = ((LicenseAvailabilityInfo) feature.get(p))
                        .getTotal();
                    // Example: "ESX Server Standard" with 2 available of 2 is "Unlicensed", and 1
                    // of 2 is "Licensed for 1 CPU". For other features, 3 of 3 is "Not Used", a
                    // total of 0 is "Unlicensed", and anything else is "Licensed for 1 CPU".
                    if (featureNm.equals("ESX Server Standard")) {
                      if (avail == total1) {
                        state2 = "Unlicensed";
                      } else {
                        state2 = "Licensed for 1 CPU";
                      }
                    }
                    if (!featureNm.equals("ESX Server Standard")) {
                      if (avail == total1 && !(total1 == 0)) {
                        state2 = "Not Used";
                      } else if (total1 == 0) {
                        state2 = "Unlicensed";
                      } else {
                        state2 = "Licensed for 1 CPU";
                      }
                    }
                    licDetails.put(featureNm, state2);
                  }
                }
                // Stores the same table that the connection-info step may already have stored, now
                // extended with the feature states.
                thisVcHostLicenseInfo.put(hostName, licDetails);
              }
            } else {
              thisVcHostLicenseInfo.put(hostName,
                  new Hashtable());
            }
          }
        }
      }
    }
    catch (Exception somexx) {
      System.out.println("Exception occured in while collecting "
          + "Licence details");
      somexx.printStackTrace();
    }
    // Each assignment is keyed by its entity display name and replaces any table the per-host pass
    // stored under that name; only non-empty tables are stored.
    if (morefAssignMgr != null) {
      if (assignedLics != null) {
        int size = assignedLics.size();
        boolean firstToPass = true;
        for (int i = 0; i < size; i++) {
          LicenseAssignmentManagerLicenseAssignment valSet = (LicenseAssignmentManagerLicenseAssignment) assignedLics
              .get(i);
          lastRunTime = System.currentTimeMillis();
          String hostName = valSet.getEntityDisplayName();
          String entityId = valSet.getEntityId();
          String scope = valSet.getScope();
          LicenseManagerLicenseInfo licManLicProdInfo = valSet
              .getAssignedLicense();
          if (licManLicProdInfo != null) {
            Hashtable licDetails = getData(licManLicProdInfo, licMgrInfo,
                licInfo, firstToPass);
            firstToPass = false;
            if (licDetails != null && licDetails.size() > 0) {
              thisVcHostLicenseInfo.put(hostName, licDetails);
            }
          }
        }
      }
    }
    long endTime = System.currentTimeMillis();
  }

  /**
   * Builds the display table for one license, with the keys Capacity, Available, License Key,
   * Product, Expires, Product Features and Label. When isTrue is set, it first rebuilds the
   * key-to-used table from licenses, skipping "Product Evaluation". Total, cost unit, license key
   * and name of mlicProdInfo must be non-null, or unboxing or string calls throw.
   */
  public Hashtable getData(LicenseManagerLicenseInfo mlicProdInfo,
      LicenseManagerEvaluationInfo lsource, ArrayList<LicenseManagerLicenseInfo> licenses,
      boolean isTrue) {
    String expire;
    expire = "Never";
    Hashtable licDetail = new Hashtable();
    String reCapacity = "Capacity";
    String available = "Available";
    String LKey = "License Key";
    String product = "Product";
    String Expires = "Expires";
    String modMap = "Product Features";
    int total = mlicProdInfo.getTotal();
    String edition = mlicProdInfo.getEditionKey();
    String costUnit = mlicProdInfo.getCostUnit();
    String key = mlicProdInfo.getLicenseKey();
    String n = mlicProdInfo.getName();
    // The licenses list must contain license infos with non-null names and keys; null total or
    // used counts are read as 0.
    if (licenses != null && isTrue) {
      Iterator it = licenses.iterator();
      while (it.hasNext()) {
        LicenseManagerLicenseInfo mInfo = (LicenseManagerLicenseInfo) it
            .next();
        String prod = mInfo.getName();
        String cunit = mInfo.getCostUnit();
        String EKey = mInfo.getEditionKey();
        String Kkey = mInfo.getLicenseKey();
        if (prod.equals("Product Evaluation")) {
          continue;
        }
        int total1 = 0;
        int used = 0;
        Integer temp = mInfo.getTotal();
        if (temp != null)
          total1 = temp.intValue();
        temp = mInfo.getUsed();
        if (temp != null)
          used = temp.intValue();
        int availab = total1 - used;
        htLicDetails.put(Kkey.trim(), used);
      }
    }
    // An edition key of "vcEval", or any key containing "Eval", counts as evaluation. Only then is
    // "expirationDate" read from the evaluation properties; all other licenses report "Never".
    if (edition != null
        && (edition.equalsIgnoreCase("vcEval") || edition
            .indexOf("Eval") >= 0)) {
      if (lsource != null) {
        List prop = lsource.getProperties();
        if (prop != null) {
          for (int a = 0; a < prop.size(); a++) {
            String key_name = ((KeyAnyValue) prop.get(a)).getKey();
            if (key_name != null
                && key_name.equalsIgnoreCase("expirationDate")) {
              XMLGregorianCalendar xml = (XMLGregorianCalendar) ((KeyAnyValue) prop
                  .get(a)).getValue();
              Date exDate = xml.toGregorianCalendar().getTime();
              SimpleDateFormat formatter = new SimpleDateFormat(
                  "MM/dd/yyyy");
              // The expiry date is formatted in a fixed Pacific time zone rather than the local
              // default, so the printed day can differ from local time near midnight.
              formatter.setTimeZone(TimeZone
                  .getTimeZone("America/Los_Angeles"));
              String timez = formatter.format(exDate);
              expire = timez;
            }
          }
        }
      }
    }
    int lic_Available = 0;
    int lic_Used = 0;
    Integer tempP = mlicProdInfo.getUsed();
    if (tempP != null)
      lic_Used = tempP.intValue();
    int lic_capacity = total;
    // Example: a total of 8 with 3 used gives 5 available; when used or total is 0 or less, the
    // total itself is reported.
    if (lic_Used > 0 && lic_capacity > 0) {
      lic_Available = total - lic_Used;
    } else {
      lic_Available = total;
    }
    String modsMap = "";
    // This cost unit is replaced with a readable phrase, which also ends up appended to the
    // product name below.
    if (costUnit.equalsIgnoreCase("cpuPackage:6core")) {
      costUnit = "Licensed for 1 physical CPUs (1-6 cores per CPU)";
    }
    List labelL = mlicProdInfo.getLabels();
    String label = "-";
    if (labelL != null) {
      // When several labels exist, only the last label's value is kept; with none, the label stays
      // "-".
      for (int a = 0; a < labelL.size(); a++) {
        label = ((KeyValue) labelL.get(a)).getValue();
      }
    }
    List Featurelist = mlicProdInfo.getProperties();
    if (Featurelist != null) {
      for (int b = 0; b < Featurelist.size(); b++) {
        String fkey = ((KeyAnyValue) Featurelist.get(b)).getKey();
        Object val = ((KeyAnyValue) Featurelist.get(b)).getValue();
        // Only properties whose value is a KeyValue contribute, and their values are joined with
        // commas in list order.
        if (val instanceof KeyValue) {
          String fval = ((KeyValue) ((KeyAnyValue) Featurelist.get(b))
              .getValue()).getValue();
          if (modsMap.length() == 0 || modsMap.equalsIgnoreCase("")) {
            modsMap = fval;
          } else {
            modsMap = modsMap + "," + fval;
          }
        }
      }
    }
    if (edition != null
        && (edition.equalsIgnoreCase("vcEval") || edition
            .indexOf("Eval") >= 0)) {
      // Evaluation licenses report no key, unlimited capacity and no availability figure, whatever
      // the counts read above.
      key = "(No License Key)";
      licDetail.put(reCapacity, "Unlimited");
      licDetail.put(available, "-");
    } else {
      String capacity = "CPUs";
      // Unit choice: a cost unit containing "server" gives "Instances", one containing "vm" gives
      // "VMs", and anything else gives "CPUs". Example: total 8, 5 available, unit "cpuPackage"
      // gives "8 CPUs" and "5 CPUs".
      if (costUnit.indexOf("server") > -1)
        capacity = "Instances";
      else if (costUnit.indexOf("vm") > -1) {
        capacity = "VMs";
      }
      licDetail.put(reCapacity, total + " " + capacity);
      licDetail.put(available, lic_Available + " " + capacity);
      // When the run's used-count table holds this key, its used figure overrides the one from
      // this license info; for example, a total of 8 with 6 used there gives "2 CPUs".
      if (htLicDetails != null && htLicDetails.containsKey(key.trim())) {
        int dAvailable = total
            - ((Integer) htLicDetails.get(key.trim())).intValue();
        licDetail.put(available, dAvailable + " " + capacity);
      }
    }
    // Every product name except "vCenter Server" is suffixed with its cost unit text.
    if (!n.equalsIgnoreCase("vCenter Server"))
      n = n + " " + costUnit;
    n = n.trim();
    licDetail.put(product, n);
    key = key.trim();
    licDetail.put(LKey, key);
    licDetail.put(Expires, expire);
    licDetail.put(modMap, modsMap.trim());
    licDetail.put("Label", label);
    return licDetail;
  }

  /**
   * Takes a pooled connection and wraps it in a new helper; on failure it returns false, and the
   * credentials are still stored but vcHelper is left unchanged.
   */
  public boolean getEsxConnection(URL url, String username, String pass) {
    this.up = url;
    this.username = username;
    this.password = pass;
    vc = Vm25ConnectionPool.getConnection(url, username, pass);
    if (vc == null) {
      return false;
    }
    vcHelper = new VCHelper(vc);
    lastRunTime = System.currentTimeMillis();
    return true;
  }

  /**
   * Returns the connection to the pool under the URL it was obtained with; the helper is dropped,
   * so further queries become no-ops.
   */
  public void disconnectEsx() {
    Vm25ConnectionPool.freeConnection(up, vc);
    vc = null;
    vcHelper = null;
  }

  private boolean checkForTimeout(EsxMapConnThread connector) {
    long minSleep = 50;
    // TIME_OUT_VmAPI is read in seconds; a zero or negative value falls back to five minutes.
    long maxBlock = EgMainAgent.TIME_OUT_VmAPI * 1000L;
    if (maxBlock <= 0) {
      maxBlock = EgConfigInfo.msecPerMin * 5L;
    }
    long terminate = lastRunTime + maxBlock;
    long currentTime = System.currentTimeMillis();
    // poll the connector until it is done or the wait period has run out
    while (true) {
      currentTime = System.currentTimeMillis();
      if (minSleep > 0) {
        suspendForPeriod(minSleep);
      }
      if (connector.done) {
        return true;
      }
      currentTime = System.currentTimeMillis();
      long minWait = 10;
      // Before the deadline this value is negative and the poll interval stays at 50 ms. The loop
      // only breaks once it reaches maxBlock, or when it hits exactly 0. Example: with a
      // five-minute maxBlock and no progress, polling ends about ten minutes after lastRunTime.
      long timeToSleep = currentTime - (lastRunTime + maxBlock);
      if ((minSleep <= 0) || (timeToSleep >= maxBlock) || (minWait < 0)) {
        break;
      }
      minSleep = timeToSleep;
      if (minSleep > 50 || minSleep < 0) {
        minSleep = 50;
      }
    }
    // On timeout the worker is interrupted and briefly given time to react, and the connection is
    // flagged so its owner can tell a timeout occurred.
    connector.interrupt();
    Thread cur1 = Thread.currentThread();
    cur1.yield();
    try {
      Thread cur = Thread.currentThread();
      cur.sleep(50);
    }
    catch (Exception t) {
    }
    if (vc != null) {
      vc.isAnyTimeout = true;
    }
    return false;
  }

  /**
   * Sleeps until the target time, re-sleeping for the remainder if woken early. Each sleep lasts
   * at least EgAgentCommon.minimumSleep, so the total can exceed waitPeriod.
   */
  private void suspendForPeriod(long waitPeriod) {
    long targetTime = 0;
    targetTime = System.currentTimeMillis() + waitPeriod;
    while (waitPeriod > 0) {
      if (waitPeriod < EgAgentCommon.minimumSleep) {
        waitPeriod = EgAgentCommon.minimumSleep;
      }
      try {
        Thread.sleep(waitPeriod);
      }
      catch (Exception e) {
        System.out.println(e);
      }
      waitPeriod = targetTime - System.currentTimeMillis();
    }
  }

  /**
   * Resolves a host given as IPv4, IPv6 or hostname to its MoRef through the search index, caching
   * only successful results. IPv4 input and hostnames that resolve to IPv4 use findByIp. IPv6
   * input uses its looked-up hostname with findByDnsName, then falls back to findByIp on an
   * address from that name. Unresolvable hostnames are searched by name as given.
   */
  public ManagedObjectReference getvSphereHostMoRef(String originalESXNameIP,
      String vCenterNameIP) {
    ManagedObjectReference mr = null;
    String esxHostName = null;
    boolean flag = false;
    if (originalESXNameIP == null || originalESXNameIP.length() == 0) {
      System.out.println(" VCHostLicenseDetails esxHostIp is "
          + originalESXNameIP + "\tnull/empty getvSphereHostMoRef returns "
          + " null");
      return mr;
    }
    String  esxIP =originalESXNameIP;    // assumed it is IPV4 or IPV6 or Hostname
    // The stamp is written only after a successful search, so a host never found keeps time 0 and
    // is searched again on every call.
    Long l = (Long)ht_HostMOBUpdatedTime.get(originalESXNameIP + ":" + vCenterNameIP);
    
    long timeUpdated = 0;
    if (l != null) {
      timeUpdated = l.longValue();
    }
    long currTime = System.currentTimeMillis();
    if (  (currTime - timeUpdated)  <  3*EgConfigInfo.msecPerHour) { 
    	
    	// a cached reference younger than three hours is still considered valid
      mr = (ManagedObjectReference) ht_HostMOBReference.get(originalESXNameIP
          + ":" + vCenterNameIP);
      return mr;
    }
    if (!IPV6Helper.validateIPV4(originalESXNameIP)) {
      boolean b = IPV6Helper.validateIPV6(originalESXNameIP);
      if (b == true) {
        esxHostName = IPV6Helper.getHostnameForIPV6(originalESXNameIP);
        if (esxHostName == null) {
          System.out
              .println(" VCHostLicenseDetails cant able to find Hostname for "
                  + originalESXNameIP
                  + "\tso getvSphereHostMoRef method returns  null");
          return mr;
        }
      } else {
        // For a plain hostname, flag records that a lookup was attempted. If the lookup fails,
        // esxIP keeps the original name, which is then searched as a DNS name.
        try {
          flag = true;
          esxIP = InetAddress.getByName(originalESXNameIP).getHostAddress();
        }
        catch (Exception e) {
          System.out
              .println(" VCHostLicenseDetails exception in getvSphereHostMoRef ");
          e.printStackTrace();
        }
      }
    }
    if (flag == true) {
      // A lookup that yields a non-IPv4 address makes that address the name to search by DNS name.
      if (IPV6Helper.validateIPV4(esxIP) == false) {
        esxHostName = esxIP;
      }
    }
    ManagedObjectReference searchIndex = null;
    vcHelper.lock(reportingName + " : VCHostLicenseDetails ");
    try {
      if (vcHelper != null) {
        if (vcHelper.getServiceContent() != null) {
          searchIndex = vcHelper
              .getServiceContent().getSearchIndex();
        }
      }
    }
    catch (Exception searchIndexException) {
    }
    vcHelper.unlock(reportingName + " : VCHostLicenseDetails ");
    if (searchIndex != null) {
      try {
        if (esxIP != null) {
          if (IPV6Helper.validateIPV4(esxIP) == true) {
            if (vcHelper != null) {
              if (vcHelper.getService() != null) {
                vcHelper.lock(reportingName
                    + " : VCHostLicenseDetails ");
                try {
                  mr = vcHelper.getService()
                      .findByIp(searchIndex, null, esxIP, false);
                }
                catch (Exception e) {
                }
                vcHelper.unlock(reportingName
                    + " : VCHostLicenseDetails ");
              }
            }
          } else if (esxHostName != null) {
            // A trailing dot is removed and the name lowercased before the DNS-name search.
            if (esxHostName.endsWith(".")) {
              esxHostName = esxHostName.substring(0, esxHostName
                  .length() - 1);
            }
            if (vcHelper != null) {
              if (vcHelper.getService() != null) {
                vcHelper.lock(reportingName
                    + " : VCHostLicenseDetails ");
                try {
                  mr = vcHelper.getService()
                      .findByDnsName(searchIndex, null,
                          esxHostName.toLowerCase(), false);
                }
                catch (Exception ee) {
                }
                vcHelper.unlock(reportingName
                    + " : VCHostLicenseDetails ");
              }
            }
            // If the name search fails, an address derived from the hostname by IPV6Helper is
            // tried with findByIp.
            if (mr == null) {
              String hostip = IPV6Helper
                  .getValidIPForHostName(esxHostName);
              if (hostip != null && hostip.length() > 0) {
                if (vcHelper != null) {
                  if (vcHelper.getService() != null) {
                    vcHelper.lock(reportingName
                        + " : VCHostLicenseDetails ");
                    try {
                      mr = vcHelper
                          .getService().findByIp(searchIndex, null,
                              hostip, false);
                    }
                    catch (Exception e) {
                    }
                    vcHelper.unlock(reportingName
                        + " : VCHostLicenseDetails ");
                  }
                }
              }
            }
          }
        }
      }
      catch (Exception ee) {
        ee.printStackTrace();
      }
    }
    if (mr != null) {
      ht_HostMOBUpdatedTime.put(originalESXNameIP + ":" + vCenterNameIP,
          new Long(currTime));
      ht_HostMOBReference.put(originalESXNameIP + ":" + vCenterNameIP, mr);
    }
    return mr;
  }

  /**
   * Builds a sample host description and starts one collection cycle for it, without calling
   * getEsxConnection first.
   */
  public static void main(String[] args) {
    VCHostLicenseDetails vm = new VCHostLicenseDetails();
    ESX3iInfo ei = new ESX3iInfo("config");
    ei.setRootUser("testuser");
    ei.setEsx3i(true);
    ei.setRootPassword("PASSWORD");
    ei.setEsxHostIp("192.168.10.23");
    ei.setSsl("true");
    ei.setVirtualCenterHostIp("192.168.10.43");
    ei.setWebPort("443");
    vm.isDataCollected(ei, false);
  }
}
