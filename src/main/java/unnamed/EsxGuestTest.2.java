package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reports one row of measures per VM, or per user session when reporting by user, for the ESX host
 * named by reportingName. Every value defaults to -5, which is the "no value" marker used across
 * the row.
 */
public class EsxGuestTest extends VmEsx3iBase {

  /**
   * Maps each user name to a table of guest VM name to operating system name. It is rebuilt only
   * in the aggregate user-session branch.
   */
  public Hashtable noOfSessionDt = null;

  /**
   * Maps the last guest VM processed for each row to a two-element list: configured memory, then
   * the memory-limited flag.
   */
  public Hashtable dd_mem = null;

  Vector registeredVm = new Vector();

  Vector templateVm = new Vector();

  Vector orphanedVm = new Vector();

  Hashtable ht_VmConnectionState = new Hashtable();

  Hashtable htVmVCpuDetails = new Hashtable();

  boolean isToAlertPowerChange = false;

  public Vector poweredOnVmList = new Vector();

  Hashtable htVmVirtualDiskDetails = null;

  Hashtable ht_VmVirtualDiskData = null;

  ArrayList al_windows_vm = null;

  int measureTime = 20;

  private boolean reportOnlyPoweredOnVm = false;

  @Override
  public void computeMeasures(Hashtable hash)
  {
      // Holds VM name to raw power-state string for this run. The second pass reads it to choose
      // the availability value.
      Hashtable vmNamePowerState = new Hashtable();
      ht_VmConnectionState = new Hashtable();
      al_windows_vm = new ArrayList();
      dd_mem = new Hashtable();
      // If no host data is available, the method returns without adding any measure, including the
      // default rows.
      boolean hashtable_present = getData();
      if(!hashtable_present)
      {
          return;
      } else
      {
          Hashtable htVmTools = getVmToolsDetails();
          htVmVCpuDetails = getVmVirtualCpuDetails(getVMConfigDetails());
          htVmVirtualDiskDetails = getVmVirtualDiskPerfDetails();
          ht_VmVirtualDiskData = getVmVirtualDiskDetails();
          Hashtable vmSessionDetails = new Hashtable();
          EsxHelper eh = EsxHelper.getEsxHelper();
          // If the full guest table is missing, the method stops here. If the table is present but
          // holds no registered guests, the method still reports host-level data below.
          ArrayList vmGuestTable = eh.getAllVmGuests(esx);
          registeredVm = new Vector();
          if(vmGuestTable == null)
          {
              return;
          }
          // Registered guests drive both the VM info table and the registeredVm list. That list is
          // emptied later as guests are reported by user, so the final loop only reports guests
          // not covered yet.
          ArrayList tem_list = eh.getRegisteredVmGuests(esx);
          if(tem_list != null && tem_list.size() != 0)
          {
              int registeredvmCount = tem_list.size();
              // On a VM-info run, all stored "VMs" rows for this host are deleted first and then
              // rebuilt from htVmInfo. A guest that has disappeared therefore does not keep a
              // stale row.
              boolean isVmTime = isItVmInfoTime();
              System.out.println("IS VM TIME "+isVmTime);
              if(isVmTime)
              {
                  // The key prefix is "ESX#~#<reportingName>#~#". Each row key in htVmInfo appends
                  // the VM name to this prefix, so the delete covers exactly this host's rows.
                  deleteVmInfo("VMs", (new StringBuilder()).append("ESX").append("#~#").append(reportingName).append("#~#").toString(),false);
              }
              Hashtable htVmInfo = new Hashtable();
              for(int y = 0; y < registeredvmCount; y++)
              {
                  VmGuest esxVmGuest = (VmGuest)tem_list.get(y);
                  String tmp_vmname = esxVmGuest.getVmName().trim();
                  String tmp_state = esxVmGuest.getState().trim();
                  String tmp_templateVm = esxVmGuest.getTemplateVmName().trim();
                  String tmp_orphenedVm = esxVmGuest.getOrphenedVmName().trim();
                  String tmp_notConnectedVm = esxVmGuest.getNotConnectedVmName().trim();
                  String tmp_vmConnectionState = esxVmGuest.getVmConnectionState().trim();
                  String vmNameForTest = tmp_vmname;
                  // When the guest reports no connection state, one is derived. Orphaned takes
                  // precedence over template, and anything else counts as connected. The derived
                  // value becomes the connection-state field of the VM info row.
                  if(tmp_vmConnectionState == null || tmp_vmConnectionState.length() == 0)
                  {
                      if(tmp_orphenedVm != null && tmp_orphenedVm.length() > 0)
                      {
                          tmp_vmConnectionState = "orphaned";
                      } else
                      if(tmp_templateVm != null && tmp_templateVm.length() > 0)
                          tmp_vmConnectionState = "template";
                      else
                          tmp_vmConnectionState = "connected";
                  }
                  // Tool status stays empty when no tools data exists. On a VM-info run it is then
                  // written as "-".
                  String vmToolStatus = "";
                  if(htVmTools != null)
                  {
                      Double dVal = null;
                      // The tools table is looked up by the first non-empty name, in this order:
                      // VM name, template name, orphaned name, not-connected name.
                      if(tmp_vmname != null && tmp_vmname.length() > 0)
                          dVal = (Double)htVmTools.get(tmp_vmname);
                      else
                      if(tmp_templateVm != null && tmp_templateVm.length() > 0)
                          dVal = (Double)htVmTools.get(tmp_templateVm);
                      else
                      if(tmp_orphenedVm != null && tmp_orphenedVm.length() > 0)
                          dVal = (Double)htVmTools.get(tmp_orphenedVm);
                      else
                      if(tmp_notConnectedVm != null && tmp_notConnectedVm.length() > 0)
                          dVal = (Double)htVmTools.get(tmp_notConnectedVm);
                      if(dVal != null)
                      {
                          // Numeric tool codes map to text as follows: 0 is not running, 1 is ok,
                          // 2 is starting, 3 is not installed, 4 is old. Any other code leaves the
                          // status empty.
                          double tempStatus = ((Double)dVal).doubleValue();
                          if(tempStatus == 0.0D)
                              vmToolStatus = "toolsNotRunning";
                          else
                          if(tempStatus == 1.0D)
                              vmToolStatus = "toolsOk";
                          else
                          if(tempStatus == 2D)
                              vmToolStatus = "toolsStarting";
                          else
                          if(tempStatus == 3D)
                              vmToolStatus = "toolsNotInstalled";
                          else
                          if(tempStatus == 4D)
                              vmToolStatus = "toolsOld";
                      }
                  }
                  if(isVmTime)
                  {
                      // The key is built before the VM name is replaced by "-" below. A guest with
                      // no name but with an IP address therefore gets a key that ends in an empty
                      // name.
                      String key = (new StringBuilder()).append("ESX").append("#~#").append(reportingName).append("#~#").append(tmp_vmname).toString();
                      String tmp_ipAddress = esxVmGuest.getIpAddresses();
                      // A row is written only when the guest has a usable name or a usable IP
                      // address, where "-" counts as unusable. Fields that are still empty are
                      // stored as "-", so the split on "#~#" always yields six fields.
                      if(tmp_vmname != null && tmp_vmname.length() > 0 && !tmp_vmname.equals("-") || tmp_ipAddress != null && tmp_ipAddress.length() > 0 && !tmp_ipAddress.equals("-"))
                      {
                          if(tmp_vmname == null || tmp_vmname.length() == 0)
                              tmp_vmname = "-";
                          if(tmp_ipAddress == null || tmp_ipAddress.length() == 0)
                              tmp_ipAddress = "-";
                          String dnsName = esxVmGuest.getDnsName();
                          if(dnsName == null || dnsName.length() == 0)
                              dnsName = "-";
                          String os_Type = esxVmGuest.getOs();
                          if(os_Type == null || os_Type.length() == 0)
                              os_Type = "-";
                          String esxVmState = esxVmGuest.getState();
                          if(esxVmState == null || esxVmState.length() == 0)
                              esxVmState = "-";
                          if(vmToolStatus == null || vmToolStatus.length() == 0)
                              vmToolStatus = "-";
                          if(tmp_vmConnectionState == null || tmp_vmConnectionState.length() == 0)
                              tmp_vmConnectionState = "-";
                          // Field order is IP, DNS name, connection state, power state, OS, tool
                          // status, joined by "#~#". Readers of "VMs" depend on this order.
                          String value = (new StringBuilder()).append(tmp_ipAddress).append("#~#").append(dnsName).append("#~#").append(tmp_vmConnectionState).append("#~#").append(esxVmState).append("#~#").append(os_Type).append("#~#").append(vmToolStatus).toString();
                          htVmInfo.put(key, value);
                      }
                  }
                  // A name of "-" is excluded from the list, and each name is added only once, so
                  // the fallback loop reports each VM a single time.
                  if(tmp_vmname != null && !tmp_vmname.trim().equalsIgnoreCase("-") && !registeredVm.contains(tmp_vmname))
                      registeredVm.add(tmp_vmname);
                  if(tmp_templateVm != null && tmp_templateVm.length() > 0 && !templateVm.contains(tmp_templateVm))
                  {
                      // The name used for the Windows check follows the last category that
                      // matched. The order of precedence is not-connected over orphaned over
                      // template over the plain VM name.
                      vmNameForTest = tmp_templateVm;
                      templateVm.add(tmp_templateVm);
                  }
                  if(tmp_orphenedVm != null && tmp_orphenedVm.length() > 0 && !orphanedVm.contains(tmp_orphenedVm))
                  {
                      vmNameForTest = tmp_orphenedVm;
                      orphanedVm.add(tmp_orphenedVm);
                  }
                  // A not-connected guest is recorded only once. Its connection state is stored to
                  // drive the final status loop, and only if that state is non-empty.
                  if(tmp_notConnectedVm != null && tmp_notConnectedVm.length() > 0 && !ht_VmConnectionState.containsKey(tmp_notConnectedVm))
                  {
                      vmNameForTest = tmp_notConnectedVm;
                      if(tmp_vmConnectionState != null && tmp_vmConnectionState.length() > 0)
                          ht_VmConnectionState.put(tmp_notConnectedVm, tmp_vmConnectionState);
                  }
                  // Windows guests are tracked so that, in aggregate mode, their sessions keep the
                  // user name as the measure name instead of the VM name.
                  if(esxVmGuest.isOperatingSystem(0))
                      al_windows_vm.add(vmNameForTest);
                  // A duplicate VM name overwrites the earlier power state, so the last guest in
                  // the list wins.
                  vmNamePowerState.put(tmp_vmname, tmp_state);
              }

              // Only key/value pairs where both sides are non-null are stored. The VM-info
              // timestamp is updated even when no row was written, so an empty host does not
              // trigger another VM-info pass on the next run.
              if(isVmTime)
              {
                  Vector vecKeys = new Vector();
                  Vector vecValues = new Vector();
                  for(Enumeration e = htVmInfo.keys(); e.hasMoreElements();)
                  {
                      String key = (String)e.nextElement();
                      String val = (String)htVmInfo.get(key);
                      if(key != null && val != null)
                      {
                          vecKeys.add(key);
                          vecValues.add(val);
                      }
                  }

                  if(vecKeys.size() > 0)
                      setVmInfo("VMs", vecKeys, vecValues);
                  setVmInfoTime();
              }
          } else
          {
              // With no registered guests, nothing from an earlier run may remain. The list is
              // reset and this host's VM rows are removed.
              registeredVm = new Vector();
              deleteVmInfo("VMs", (new StringBuilder()).append("ESX").append("#~#").append(reportingName).append("#~#").toString());
          }
          Hashtable totalPerfMetrics = getPerformanceData();
          Hashtable hy_vmHarddisk = getVmHardDiskDetails();
          Hashtable vm_respool = getResourcePoolPerformanceData();
          Hashtable hy_vmSystemDetails = getVmSystemDetails();
          // The host core count is loaded from the shared per-host table only when it is not
          // already known. Idle CPU and used CPU below divide by this count.
          if(numCpuCores <= 0)
              numCpuCores = ((Integer)numCpuCoresHash.get(reportingName)).intValue();
          // A clone is passed so that changes made by the guest-info step cannot alter the metrics
          // read below.
          addToGuestInfo((Hashtable)totalPerfMetrics.clone());
          // This is a template row with measureCount entries, all set to -5. Rows for VMs without
          // live data are cloned from it, and only specific slots are filled in.
          ArrayList aRList1 = new ArrayList(measureCount);
          for(int i = 0; i < measureCount; i++)
              aRList1.add(new Double(-5D));

          if(reportbyuser)
          {
              // The result maps each logged-on user to the list of VMs that user has sessions on.
              Hashtable h = eh.getLoggedOnUsers(vmGuestTable, reportingName);
              if(h != null && h.size() > 0)
              {
                  Enumeration e = h.keys();
                  while(e.hasMoreElements()) 
                  {
                      String userName = (String)e.nextElement();
                      ArrayList al_arr = (ArrayList)h.get(userName);
                      if(al_arr != null && al_arr.size() > 0)
                          if(al_arr.size() != 1 && !isUniqueUser(al_arr))
                          {
                              ArrayList al_tmp = new ArrayList();
                              al_tmp.add(userName);
                              vmSessionDetails.put(userName, al_tmp);
                          } else
                          {
                              for(int i = 0; i < al_arr.size(); i++)
                              {
                                  String session = (String)al_arr.get(i);
                                  if(!vmSessionDetails.containsKey(session))
                                  {
                                      ArrayList al_tmp = new ArrayList();
                                      al_tmp.add(userName);
                                      vmSessionDetails.put(session, al_tmp);
                                  } else
                                  {
                                      ArrayList al_tmp = (ArrayList)vmSessionDetails.get(session);
                                      if(!al_tmp.contains(userName))
                                          al_tmp.add(userName);
                                      vmSessionDetails.put(session, al_tmp);
                                  }
                              }

                          }
                  }
              }
              // In aggregate mode, one row is built per key of vmSessionDetails, summing metrics
              // over every VM listed under that key.
              if(aggregateUserSession)
              {
                  if(vmSessionDetails != null && vmSessionDetails.size() > 0)
                  {
                      Enumeration vmNameList = vmSessionDetails.keys();
                      noOfSessionDt = new Hashtable();
                      String vmNamee = "";
                      while(vmNameList.hasMoreElements()) 
                      {
                          ArrayList al_user = new ArrayList();
                          String userName = (String)vmNameList.nextElement();
                          // The name is lowercased before it is used as the lookup key below, so
                          // keys stored in mixed case are looked up in lowercase.
                          if(EgMainAgent.bReportVmNameInLowerCase)
                              userName = userName.toLowerCase();
                          String measureName = userName;
                          // All per-row metrics start at -5, meaning "not reported". The only
                          // exceptions are isConfiguredCorrect, which starts at 0, and
                          // isMemoryLimited, which starts at -2.
                          double cpuDemandEntitlementRatio = -5D;
                          double netDroppedTx = -5D;
                          double netDroppedRx = -5D;
                          double netBroadcastTx = -5D;
                          double netBroadcastRx = -5D;
                          double netMulticastTx = -5D;
                          double netMulticastRx = -5D;
                          double diskHighestLatency = -5D;
                          double memReservedOverhead = -5D;
                          double memActiveWrite = -5D;
                          double memDecompressionRate = -5D;
                          double memCompressionRate = -5D;
                          double memCompressed = -5D;
                          double memHostCacheSwapUsed = -5D;
                          double vmAvailability = -5D;
                          double cpuUsageMhz = -5D;
                          double cpuThrottled = -5D;
                          double cpuUsed = -5D;
                          double cpuSystem = -5D;
                          double cpuWait = -5D;
                          double cpuReady = -5D;
                          double cpuExtra = -5D;
                          double cpuGuaranteed = -5D;
                          double diskReadRequests = -5D;
                          double diskWriteRequests = -5D;
                          double diskCommandsIssued = -5D;
                          double diskAvgReadRequests = -5D;
                          double diskAvgWriteRequests = -5D;
                          double diskAvgCommandsIssued = -5D;
                          double diskCommandAborts = -5D;
                          double diskWriteRate = -5D;
                          double diskReadRate = -5D;
                          double netTransmitRate = -5D;
                          double netReceiveRate = -5D;
                          double netPacketsTransmitted = -5D;
                          double netPacketsReceived = -5D;
                          double memOverhead = -5D;
                          double memSwapOut = -5D;
                          double memConsumed = -5D;
                          double memShared = -5D;
                          double memBalloon = -5D;
                          double memSwapTarget = -5D;
                          double memZero = -5D;
                          double memSwapped = -5D;
                          double memSwapIn = -5D;
                          double memGranted = -5D;
                          double memBalloonTarget = -5D;
                          double memActive = -5D;
                          double memUsage = -5D;
                          double configuredMemory = -5D;
                          double diskProvisioned = -5D;
                          double cpuUsage = -5D;
                          double memSwapInRate = -5D;
                          double memSwapOutRate = -5D;
                          double isConfiguredCorrect = 0.0D;
                          double isMemoryLimited = -2D;
                          double connectionStatus = -5D;
                          double cpuCoStop = -5D;
                          double cpuRun = -5D;
                          double cpuOverlap = -5D;
                          double distributedCpuEntitlement = -5D;
                          double distributedMemoryEntitlement = -5D;
                          double privateMemory = -5D;
                          double cpuIdle = -5D;
                          double cpuShares = -5D;
                          double cpuLimited = -5D;
                          double cpuReservation = -5D;
                          double cpuLatency = -5D;
                          double cpuEntitlement = -5D;
                          double cpuSwapWait = -5D;
                          double cpuMaxLimited = -5D;
                          double cpuDemand = -5D;
                          double memLatency = -5D;
                          double memEntitlement = -5D;
                          double memShares = -5D;
                          double memReservation = -5D;
                          double memSwapInRateFromCache = -5D;
                          double memSwapOutRateToCache = -5D;
                          double memZipped = -5D;
                          double memSavedByZipping = -5D;
                          double netUsage = -5D;
                          double cpuShareLevel = -5D;
                          double memShareLevel = -5D;
                          ArrayList numberOfVMs = (ArrayList)vmSessionDetails.get(userName);
                          // Session count starts as the number of VMs in the list. It becomes -5
                          // when the key is itself a VM name, because that row describes a VM
                          // rather than a user's sessions.
                          double sessionCount = numberOfVMs.size();
                          for(int i = 0; i < numberOfVMs.size(); i++)
                          {
                              String guestVmName = ((String)numberOfVMs.get(i)).trim();
                              vmNamee = guestVmName;
                              if(guestVmName == null)
                                  continue;
                              // For a non-Windows guest, the row is named after the VM instead of
                              // the key.
                              if(!al_windows_vm.contains(guestVmName))
                                  measureName = guestVmName;
                              if(userName.equalsIgnoreCase(guestVmName))
                                  sessionCount = -5D;
                              if(isVmInExcludeList(guestVmName))
                              {
                                  System.out.println((new StringBuilder()).append("EsxGuestTest ").append(reportingName).append("agg").append("  vmName  ").append(guestVmName).append("\tin exclude list so continue ").toString());
                                  continue;
                              }
                              // Guests that appear in the template list, the orphaned list, or are
                              // not connected are skipped and add nothing to the sums.
                              if(!isVirtualMachine(templateVm, guestVmName) || !isVirtualMachine(orphanedVm, guestVmName) || !isConnectedVm(guestVmName))
                                  continue;
                              if(vmGuestTable != null && vmGuestTable.size() > 0)
                              {
                                  for(int m = 0; m < vmGuestTable.size(); m++)
                                  {
                                      VmGuest esxVmGuest = (VmGuest)vmGuestTable.get(m);
                                      String operatingSystem = "";
                                      boolean isDesktopExperienceEnabled = false;
                                      VmGuestOsInfo osInfo = esxVmGuest.getOsInfo();
                                      if(osInfo != null)
                                      {
                                          operatingSystem = osInfo.getOsName();
                                          isDesktopExperienceEnabled = osInfo.getDesktopExperienceEnabled();
                                      }
                                      // The guest is matched by name ignoring case. Server
                                      // operating systems without desktop experience are reported
                                      // as plain VMs when that option is on: availability and
                                      // connection are 1, there is no session count, and the name
                                      // is the VM name.
                                      if(esxVmGuest.getVmName().equalsIgnoreCase(guestVmName))
                                      {
                                          if(EgMainAgent.isReportVmWithoutUserName && !isDesktopOperatingSystem(operatingSystem) && !isDesktopExperienceEnabled)
                                          {
                                              sessionCount = -5D;
                                              vmAvailability = 1.0D;
                                              connectionStatus = 1.0D;
                                              measureName = guestVmName;
                                              break;
                                          }
                                          if(operatingSystem.length() < 0)
                                              operatingSystem = "N/A";
                                          // The guest's operating system name is recorded under
                                          // the user key. The inner table is created on first use.
                                          if(!noOfSessionDt.containsKey(userName))
                                          {
                                              Hashtable osDetails = new Hashtable();
                                              osDetails.put(guestVmName, operatingSystem);
                                              noOfSessionDt.put(userName, osDetails);
                                          } else
                                          {
                                              Hashtable osDetails = (Hashtable)noOfSessionDt.get(userName);
                                              osDetails.put(guestVmName, operatingSystem);
                                              noOfSessionDt.put(userName, osDetails);
                                          }
                                      }
                                  }

                              }
                              if(totalPerfMetrics != null && totalPerfMetrics.containsKey(guestVmName))
                              {
                                  Hashtable aggPerforanceDetails = (Hashtable)totalPerfMetrics.get(guestVmName);
                                  // vCPU count stays 0 when it is unknown. The per-vCPU division
                                  // below is then skipped and the value is left as the total
                                  // across all vCPUs.
                                  int vcpu = 0;
                                  if(htVmVCpuDetails != null && htVmVCpuDetails.containsKey(guestVmName))
                                  {
                                      Integer cpuCount = (Integer)htVmVCpuDetails.get(guestVmName);
                                      if(cpuCount != null)
                                          vcpu = cpuCount.intValue();
                                  }
                                  // This flag is set when disk read/write data is found in
                                  // performance metrics. If it stays false, disk values come from
                                  // the virtual-disk fallback instead.
                                  boolean isVmMetocData = false;
                                  if(aggPerforanceDetails != null && aggPerforanceDetails.size() > 0)
                                  {
                                      if(aggPerforanceDetails.containsKey("cpu"))
                                      {
                                          Hashtable TotalCPUAggStats = (Hashtable)aggPerforanceDetails.get("cpu");
                                          if(TotalCPUAggStats != null && TotalCPUAggStats.size() > 0)
                                          {
                                              for(Enumeration totalEnum = TotalCPUAggStats.keys(); totalEnum.hasMoreElements();)
                                              {
                                                  String keyName = (String)totalEnum.nextElement();
                                                  double val = ((Double)TotalCPUAggStats.get(keyName)).doubleValue();
                                                  // Any negative raw value is collapsed to -5, so one
                                                  // sentinel value drives every "value present" test
                                                  // below.
                                                  if(val < 0.0D)
                                                      val = -5D;
                                                  String keyNameTemp = keyName.toLowerCase();
                                                  // Keys have the form "<metric>#<instance>". A '#' at
                                                  // the very end leaves an empty instance, which marks
                                                  // the VM-wide total rather than a per-vCPU value.
                                                  // Only those totals feed the usage, ratio,
                                                  // entitlement, latency and demand values.
                                                  int instdex_1 = keyNameTemp.lastIndexOf("#");
                                                  int length = keyNameTemp.length();
                                                  if(instdex_1 > 0 && instdex_1 + 1 <= length)
                                                  {
                                                      String instancce = keyNameTemp.substring(instdex_1 + 1, length);
                                                      if(instancce != null && instancce.length() == 0)
                                                      {
                                                          // "usage in mhz" is excluded here so that it reaches
                                                          // its own branch further down. The broad "usage"
                                                          // match would otherwise claim it. Percent values are
                                                          // divided by 100, so 4500 becomes 45.
                                                          if(keyNameTemp.indexOf("usage in mhz") < 0 && (keyNameTemp.indexOf("cpu usage (average)") >= 0 || keyNameTemp.indexOf("cpu usage (average/rate)") >= 0 || keyNameTemp.indexOf("usage") >= 0))
                                                          {
                                                              if(val >= 0.0D)
                                                                  val /= 100D;
                                                              // All sums below use the same rule. The first value
                                                              // replaces the -5 default, further non-negative
                                                              // values are added, and a negative value resets the
                                                              // total to -5.
                                                              if(cpuUsage < 0.0D)
                                                                  cpuUsage = val;
                                                              else
                                                              if(cpuUsage >= 0.0D && val >= 0.0D)
                                                                  cpuUsage += val;
                                                              else
                                                                  cpuUsage = val;
                                                          } else
                                                          if(keyNameTemp.indexOf("demand-to-entitlement ratio") >= 0)
                                                          {
                                                              if(val >= 0.0D)
                                                                  cpuDemandEntitlementRatio = val / 100D;
                                                          } else
                                                          if(keyNameTemp.indexOf("entitlement") >= 0)
                                                              cpuEntitlement = val;
                                                          else
                                                          if(keyNameTemp.indexOf("latency") >= 0)
                                                          {
                                                              if(val >= 0.0D)
                                                                  val /= 100D;
                                                              cpuLatency = val;
                                                          } else
                                                          {
                                                              // a VM-level metric that matches none of the above is skipped
                                                              if(keyNameTemp.indexOf("demand") < 0)
                                                                  continue;
                                                              if(val >= 0.0D)
                                                                  val /= 100D;
                                                              cpuDemand = val;
                                                          }
                                                      }
                                                  }
                                                  // Millisecond counters over the sampling window are
                                                  // turned into percentages with
                                                  // val*100/(measureTime*1000), which is val/200 at 20
                                                  // s. For example, 4000 ms gives 20%, and with 2
                                                  // vCPUs it gives 10% per vCPU.
                                                  if(keyNameTemp.indexOf("swap wait") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuSwapWait < 0.0D)
                                                          cpuSwapWait = cpuavg;
                                                      else
                                                      if(cpuSwapWait >= 0.0D && cpuavg >= 0.0D)
                                                          cpuSwapWait += cpuavg;
                                                      else
                                                          cpuSwapWait = cpuavg;
                                                  }
                                                  // A "swap wait" key also contains "wait", so it adds
                                                  // into cpuWait as well as cpuSwapWait. The cap of
                                                  // 100 applies only to cpuWait.
                                                  if(keyNameTemp.indexOf("cpu wait") >= 0 || keyNameTemp.indexOf("wait") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuWait < 0.0D)
                                                          cpuWait = cpuavg;
                                                      else
                                                      if(cpuWait >= 0.0D && cpuavg >= 0.0D)
                                                          cpuWait += cpuavg;
                                                      else
                                                          cpuWait = cpuavg;
                                                      if(cpuWait > 100D)
                                                          cpuWait = 100D;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu guaranteed") >= 0 || keyNameTemp.indexOf("guaranteed") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuGuaranteed < 0.0D)
                                                          cpuGuaranteed = cpuavg;
                                                      else
                                                      if(cpuGuaranteed >= 0.0D && cpuavg >= 0.0D)
                                                          cpuGuaranteed += cpuavg;
                                                      else
                                                          cpuGuaranteed = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu ready") >= 0 || keyNameTemp.indexOf("ready") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuReady < 0.0D)
                                                          cpuReady = cpuavg;
                                                      else
                                                      if(cpuReady >= 0.0D && cpuavg >= 0.0D)
                                                          cpuReady += cpuavg;
                                                      else
                                                          cpuReady = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu system") >= 0 || keyNameTemp.indexOf("system") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuSystem < 0.0D)
                                                          cpuSystem = cpuavg;
                                                      else
                                                      if(cpuSystem >= 0.0D && cpuavg >= 0.0D)
                                                          cpuSystem += cpuavg;
                                                      else
                                                          cpuSystem = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu extra") >= 0 || keyNameTemp.indexOf("extra") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuExtra < 0.0D)
                                                          cpuExtra = cpuavg;
                                                      else
                                                      if(cpuExtra >= 0.0D && cpuavg >= 0.0D)
                                                          cpuExtra += cpuavg;
                                                      else
                                                          cpuExtra = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu used") >= 0 || keyNameTemp.indexOf("used") >= 0)
                                                  {
                                                      // Used CPU is not divided per vCPU here. It is
                                                      // divided later by host cores and capped at 100.
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuUsed < 0.0D)
                                                          cpuUsed = cpuavg;
                                                      else
                                                      if(cpuUsed >= 0.0D && cpuavg >= 0.0D)
                                                          cpuUsed += cpuavg;
                                                      else
                                                          cpuUsed = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu usage in mhz") >= 0 || keyNameTemp.indexOf("usage in mhz") >= 0)
                                                  {
                                                      if(cpuUsageMhz < 0.0D)
                                                          cpuUsageMhz = val;
                                                      else
                                                      if(cpuUsageMhz >= 0.0D && val >= 0.0D)
                                                          cpuUsageMhz += val;
                                                      else
                                                          cpuUsageMhz = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("co-stop") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuCoStop < 0.0D)
                                                          cpuCoStop = cpuavg;
                                                      else
                                                      if(cpuCoStop >= 0.0D && cpuavg >= 0.0D)
                                                          cpuCoStop += cpuavg;
                                                      else
                                                          cpuCoStop = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("overlap") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuOverlap < 0.0D)
                                                          cpuOverlap = cpuavg;
                                                      else
                                                      if(cpuOverlap >= 0.0D && cpuavg >= 0.0D)
                                                          cpuOverlap += cpuavg;
                                                      else
                                                          cpuOverlap = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("run") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuRun < 0.0D)
                                                          cpuRun = cpuavg;
                                                      else
                                                      if(cpuRun >= 0.0D && cpuavg >= 0.0D)
                                                          cpuRun += cpuavg;
                                                      else
                                                          cpuRun = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("idle") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D && numCpuCores > 0)
                                                          cpuavg = val / numCpuCores;
                                                      if(cpuavg >= 0.0D)
                                                          cpuavg = (cpuavg * 100D) / (measureTime * 1000);
                                                      if(cpuIdle < 0.0D)
                                                          cpuIdle = cpuavg;
                                                      else
                                                      if(cpuIdle >= 0.0D && cpuavg >= 0.0D)
                                                          cpuIdle += cpuavg;
                                                      else
                                                          cpuIdle = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("max limited") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuMaxLimited < 0.0D)
                                                          cpuMaxLimited = cpuavg;
                                                      else
                                                      if(cpuMaxLimited >= 0.0D && cpuavg >= 0.0D)
                                                          cpuMaxLimited += cpuavg;
                                                      else
                                                          cpuMaxLimited = cpuavg;
                                                  }
                                              }

                                          }
                                      }
                                      if(aggPerforanceDetails.containsKey("rescpu"))
                                      {
                                          Hashtable TotalRESCPUAggStats = (Hashtable)aggPerforanceDetails.get("rescpu");
                                          if(TotalRESCPUAggStats != null && TotalRESCPUAggStats.size() > 0)
                                          {
                                              for(Enumeration totalEnum = TotalRESCPUAggStats.keys(); totalEnum.hasMoreElements();)
                                              {
                                                  String keyName = (String)totalEnum.nextElement();
                                                  double val = ((Double)TotalRESCPUAggStats.get(keyName)).doubleValue();
                                                  if(val < 0.0D)
                                                      val = -5D;
                                                  String keyNameTemp = keyName.toLowerCase();
                                                  // Throttled percentages are divided by 100, so 250
                                                  // becomes 2.5. A running total of exactly 0 is
                                                  // replaced rather than added to.
                                                  if(keyNameTemp.indexOf("cpu throttled (1 min. average)") >= 0 || keyNameTemp.indexOf("throttled (1 min average)") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = val / 100D;
                                                      if(cpuThrottled < 0.0D)
                                                          cpuThrottled = cpuavg;
                                                      else
                                                      if(cpuThrottled > 0.0D && cpuavg >= 0.0D)
                                                          cpuThrottled += cpuavg;
                                                      else
                                                          cpuThrottled = cpuavg;
                                                  }
                                              }

                                          }
                                      }
                                      if(aggPerforanceDetails.containsKey("mem"))
                                      {
                                          Hashtable TotalMEMAggStats = (Hashtable)aggPerforanceDetails.get("mem");
                                          if(TotalMEMAggStats != null && TotalMEMAggStats.size() > 0)
                                          {
                                              for(Enumeration totalEnum = TotalMEMAggStats.keys(); totalEnum.hasMoreElements();)
                                              {
                                                  String keyName = (String)totalEnum.nextElement();
                                                  double val = ((Double)TotalMEMAggStats.get(keyName)).doubleValue();
                                                  if(val < 0.0D)
                                                      val = -5D;
                                                  String keyNameTemp = keyName.toLowerCase();
                                                  // Match order matters in this chain. Longer names
                                                  // such as "reserved overhead", "decompression rate",
                                                  // "balloon target", "swap in rate from host cache"
                                                  // and "swap out rate" are tested before the shorter
                                                  // names they contain.
                                                  if(keyNameTemp.indexOf("memory reserved overhead") >= 0 || keyNameTemp.indexOf("reserved overhead") >= 0)
                                                  {
                                                      // Memory sizes are divided by 1024, so 2048 becomes
                                                      // 2.
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memReservedOverhead < 0.0D)
                                                          memReservedOverhead = val;
                                                      else
                                                      if(memReservedOverhead >= 0.0D && val >= 0.0D)
                                                          memReservedOverhead += val;
                                                      else
                                                          memReservedOverhead = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory active write") >= 0 || keyNameTemp.indexOf("active write") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memActiveWrite < 0.0D)
                                                          memActiveWrite = val;
                                                      else
                                                      if(memActiveWrite >= 0.0D && val >= 0.0D)
                                                          memActiveWrite += val;
                                                      else
                                                          memActiveWrite = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory decompression rate") >= 0 || keyNameTemp.indexOf("decompression rate") >= 0)
                                                  {
                                                      // Memory rates are multiplied by 8 and divided by
                                                      // 1024, so 128 becomes 1.
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memDecompressionRate < 0.0D)
                                                          memDecompressionRate = val;
                                                      else
                                                      if(memDecompressionRate >= 0.0D && val >= 0.0D)
                                                          memDecompressionRate += val;
                                                      else
                                                          memDecompressionRate = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory compression rate") >= 0 || keyNameTemp.indexOf("compression rate") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memCompressionRate < 0.0D)
                                                          memCompressionRate = val;
                                                      else
                                                      if(memCompressionRate >= 0.0D && val >= 0.0D)
                                                          memCompressionRate += val;
                                                      else
                                                          memCompressionRate = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory compressed") >= 0 || keyNameTemp.indexOf("compressed") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memCompressed < 0.0D)
                                                          memCompressed = val;
                                                      else
                                                      if(memCompressed >= 0.0D && val >= 0.0D)
                                                          memCompressed += val;
                                                      else
                                                          memCompressed = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory host cache used for swapping") >= 0 || keyNameTemp.indexOf("host cache used for swapping") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memHostCacheSwapUsed < 0.0D)
                                                          memHostCacheSwapUsed = val;
                                                      else
                                                      if(memHostCacheSwapUsed >= 0.0D && val >= 0.0D)
                                                          memHostCacheSwapUsed += val;
                                                      else
                                                          memHostCacheSwapUsed = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("swap out rate to host cache") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memSwapOutRateToCache < 0.0D)
                                                          memSwapOutRateToCache = val;
                                                      else
                                                      if(memSwapOutRateToCache >= 0.0D && val >= 0.0D)
                                                          memSwapOutRateToCache += val;
                                                      else
                                                          memSwapOutRateToCache = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("swap in rate from host cache") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memSwapInRateFromCache < 0.0D)
                                                          memSwapInRateFromCache = val;
                                                      else
                                                      if(memSwapInRateFromCache >= 0.0D && val >= 0.0D)
                                                          memSwapInRateFromCache += val;
                                                      else
                                                          memSwapInRateFromCache = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swap in rate") >= 0 || keyNameTemp.indexOf("swap in rate") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memSwapInRate < 0.0D)
                                                          memSwapInRate = val;
                                                      else
                                                      if(memSwapInRate >= 0.0D && val >= 0.0D)
                                                          memSwapInRate += val;
                                                      else
                                                          memSwapInRate = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swap out rate") >= 0 || keyNameTemp.indexOf("swap out rate") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memSwapOutRate < 0.0D)
                                                          memSwapOutRate = val;
                                                      else
                                                      if(memSwapOutRate >= 0.0D && val >= 0.0D)
                                                          memSwapOutRate += val;
                                                      else
                                                          memSwapOutRate = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory overhead") >= 0 || keyNameTemp.indexOf("overhead consumed") >= 0 || keyNameTemp.indexOf("overhead") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memOverhead < 0.0D)
                                                          memOverhead = val;
                                                      else
                                                      if(memOverhead >= 0.0D && val >= 0.0D)
                                                          memOverhead += val;
                                                      else
                                                          memOverhead = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swap out") >= 0 || keyNameTemp.indexOf("swap out") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memSwapOut < 0.0D)
                                                          memSwapOut = val;
                                                      else
                                                      if(memSwapOut >= 0.0D && val >= 0.0D)
                                                          memSwapOut += val;
                                                      else
                                                          memSwapOut = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory usage") >= 0 || keyNameTemp.indexOf("usage") >= 0 || keyNameTemp.indexOf("host consumed %") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 100D;
                                                      if(memUsage < 0.0D)
                                                          memUsage = val;
                                                      else
                                                      if(memUsage >= 0.0D && val >= 0.0D)
                                                          memUsage += val;
                                                      else
                                                          memUsage = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory consumed") >= 0 || keyNameTemp.indexOf("consumed") >= 0)
                                                  {
                                                      // only the metric name before the instance separator is matched
                                                      String metricName = "";
                                                      if(keyNameTemp.indexOf("#") != -1)
                                                          metricName = keyNameTemp.substring(0, keyNameTemp.indexOf("#"));
                                                      if(metricName != null && (metricName.indexOf("memory consumed") >= 0 || metricName.equalsIgnoreCase("consumed")))
                                                      {
                                                          if(val >= 0.0D)
                                                              val /= 1024D;
                                                          if(memConsumed < 0.0D)
                                                              memConsumed = val;
                                                          else
                                                          if(memConsumed >= 0.0D && val >= 0.0D)
                                                              memConsumed += val;
                                                          else
                                                              memConsumed = val;
                                                      }
                                                  } else
                                                  if(keyNameTemp.indexOf("memory shared") >= 0 || keyNameTemp.indexOf("shared") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memShared < 0.0D)
                                                          memShared = val;
                                                      else
                                                      if(memShared >= 0.0D && val >= 0.0D)
                                                          memShared += val;
                                                      else
                                                          memShared = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory balloon target") >= 0 || keyNameTemp.indexOf("balloon target") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memBalloonTarget < 0.0D)
                                                          memBalloonTarget = val;
                                                      else
                                                      if(memBalloonTarget >= 0.0D && val >= 0.0D)
                                                          memBalloonTarget += val;
                                                      else
                                                          memBalloonTarget = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory balloon") >= 0 || keyNameTemp.indexOf("balloon") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memBalloon < 0.0D)
                                                          memBalloon = val;
                                                      else
                                                      if(memBalloon >= 0.0D && val >= 0.0D)
                                                          memBalloon += val;
                                                      else
                                                          memBalloon = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swap target") >= 0 || keyNameTemp.indexOf("swap target") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memSwapTarget < 0.0D)
                                                          memSwapTarget = val;
                                                      else
                                                      if(memSwapTarget >= 0.0D && val >= 0.0D)
                                                          memSwapTarget += val;
                                                      else
                                                          memSwapTarget = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory zero") >= 0 || keyNameTemp.indexOf("zero") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memZero < 0.0D)
                                                          memZero = val;
                                                      else
                                                      if(memZero >= 0.0D && val >= 0.0D)
                                                          memZero += val;
                                                      else
                                                          memZero = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swapped") >= 0 || keyNameTemp.indexOf("swapped") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memSwapped < 0.0D)
                                                          memSwapped = val;
                                                      else
                                                      if(memSwapped >= 0.0D && val >= 0.0D)
                                                          memSwapped += val;
                                                      else
                                                          memSwapped = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swap in") >= 0 || keyNameTemp.indexOf("swap in") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memSwapIn < 0.0D)
                                                          memSwapIn = val;
                                                      else
                                                      if(memSwapIn >= 0.0D && val >= 0.0D)
                                                          memSwapIn += val;
                                                      else
                                                          memSwapIn = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory granted") >= 0 || keyNameTemp.indexOf("granted") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memGranted < 0.0D)
                                                          memGranted = val;
                                                      else
                                                      if(memGranted >= 0.0D && val >= 0.0D)
                                                          memGranted += val;
                                                      else
                                                          memGranted = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory active") >= 0 || keyNameTemp.indexOf("active") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memActive < 0.0D)
                                                          memActive = val;
                                                      else
                                                      if(memActive >= 0.0D && val >= 0.0D)
                                                          memActive += val;
                                                      else
                                                          memActive = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("latency") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 100D;
                                                      if(memLatency < 0.0D)
                                                          memLatency = val;
                                                      else
                                                      if(memLatency >= 0.0D && val >= 0.0D)
                                                          memLatency += val;
                                                      else
                                                          memLatency = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("entitlement") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memEntitlement < 0.0D)
                                                          memEntitlement = val;
                                                      else
                                                      if(memEntitlement >= 0.0D && val >= 0.0D)
                                                          memEntitlement += val;
                                                      else
                                                          memEntitlement = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("zipped") >= 0 || keyNameTemp.indexOf("zipped memory") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memZipped < 0.0D)
                                                          memZipped = val;
                                                      else
                                                      if(memZipped >= 0.0D && val >= 0.0D)
                                                          memZipped += val;
                                                      else
                                                          memZipped = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory saved by zipping") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memSavedByZipping < 0.0D)
                                                          memSavedByZipping = val;
                                                      else
                                                      if(memSavedByZipping >= 0.0D && val >= 0.0D)
                                                          memSavedByZipping += val;
                                                      else
                                                          memSavedByZipping = val;
                                                  }
                                              }

                                          }
                                      }
                                      if(aggPerforanceDetails.containsKey("net"))
                                      {
                                          Hashtable TotalNETAggStats = (Hashtable)aggPerforanceDetails.get("net");
                                          if(TotalNETAggStats != null && TotalNETAggStats.size() > 0)
                                          {
                                              for(Enumeration totalEnum = TotalNETAggStats.keys(); totalEnum.hasMoreElements();)
                                              {
                                                  String keyName = (String)totalEnum.nextElement();
                                                  double val = ((Double)TotalNETAggStats.get(keyName)).doubleValue();
                                                  if(val < 0.0D)
                                                      val = -5D;
                                                  String keyNameTemp = keyName.toLowerCase();
                                                  String instancce = "";
                                                  int instdex_1 = keyNameTemp.lastIndexOf("#");
                                                  int length = keyNameTemp.length();
                                                  // Only VM-wide totals, meaning keys with an empty
                                                  // instance after the last '#', are summed for
                                                  // network. A key without '#' is treated as a VM-wide
                                                  // total too.
                                                  if(instdex_1 + 1 < length)
                                                      instancce = keyNameTemp.substring(instdex_1 + 1, length);
                                                  if(instancce.length() <= 0)
                                                      if(keyNameTemp.indexOf("network data transmit rate") >= 0 || keyNameTemp.indexOf("data transmit rate") >= 0)
                                                      {
                                                          if(netTransmitRate < 0.0D)
                                                              netTransmitRate = val;
                                                          else
                                                          if(netTransmitRate >= 0.0D && val >= 0.0D)
                                                              netTransmitRate += val;
                                                          else
                                                              netTransmitRate = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("network data receive rate") >= 0 || keyNameTemp.indexOf("data receive rate") >= 0)
                                                      {
                                                          if(netReceiveRate < 0.0D)
                                                              netReceiveRate = val;
                                                          else
                                                          if(netReceiveRate >= 0.0D && val >= 0.0D)
                                                              netReceiveRate += val;
                                                          else
                                                              netReceiveRate = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("network packets transmitted") >= 0 || keyNameTemp.indexOf("packets transmitted") >= 0)
                                                      {
                                                          if(netPacketsTransmitted < 0.0D)
                                                              netPacketsTransmitted = val;
                                                          else
                                                          if(netPacketsTransmitted >= 0.0D && val >= 0.0D)
                                                              netPacketsTransmitted += val;
                                                          else
                                                              netPacketsTransmitted = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("network packets received") >= 0 || keyNameTemp.indexOf("packets received") >= 0)
                                                      {
                                                          if(netPacketsReceived < 0.0D)
                                                              netPacketsReceived = val;
                                                          else
                                                          if(netPacketsReceived >= 0.0D && val >= 0.0D)
                                                              netPacketsReceived += val;
                                                          else
                                                              netPacketsReceived = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("network usage") >= 0 || keyNameTemp.indexOf("usage") >= 0)
                                                      {
                                                          if(netUsage < 0.0D)
                                                              netUsage = val;
                                                          else
                                                          if(netUsage >= 0.0D && val >= 0.0D)
                                                              netUsage += val;
                                                          else
                                                              netUsage = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("droppedtx") >= 0 || keyNameTemp.indexOf("transmit packets dropped") >= 0)
                                                      {
                                                          if(netDroppedTx < 0.0D)
                                                              netDroppedTx = val;
                                                          else
                                                          if(netDroppedTx >= 0.0D && val >= 0.0D)
                                                              netDroppedTx += val;
                                                          else
                                                              netDroppedTx = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("droppedrx") >= 0 || keyNameTemp.indexOf("receive packets dropped") >= 0)
                                                      {
                                                          if(netDroppedRx < 0.0D)
                                                              netDroppedRx = val;
                                                          else
                                                          if(netDroppedRx >= 0.0D && val >= 0.0D)
                                                              netDroppedRx += val;
                                                          else
                                                              netDroppedRx = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("broadcasttx") >= 0 || keyNameTemp.indexOf("broadcast transmits") >= 0)
                                                      {
                                                          if(netBroadcastTx < 0.0D)
                                                              netBroadcastTx = val;
                                                          else
                                                          if(netBroadcastTx >= 0.0D && val >= 0.0D)
                                                              netBroadcastTx += val;
                                                          else
                                                              netBroadcastTx = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("broadcastrx") >= 0 || keyNameTemp.indexOf("broadcast receives") >= 0)
                                                      {
                                                          if(netBroadcastRx < 0.0D)
                                                              netBroadcastRx = val;
                                                          else
                                                          if(netBroadcastRx >= 0.0D && val >= 0.0D)
                                                              netBroadcastRx += val;
                                                          else
                                                              netBroadcastRx = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("multicasttx") >= 0 || keyNameTemp.indexOf("multicast transmits") >= 0)
                                                      {
                                                          if(netMulticastTx < 0.0D)
                                                              netMulticastTx = val;
                                                          else
                                                          if(netMulticastTx >= 0.0D && val >= 0.0D)
                                                              netMulticastTx += val;
                                                          else
                                                              netMulticastTx = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("multicastrx") >= 0 || keyNameTemp.indexOf("multicast receives") >= 0)
                                                          if(netMulticastRx < 0.0D)
                                                              netMulticastRx = val;
                                                          else
                                                          if(netMulticastRx >= 0.0D && val >= 0.0D)
                                                              netMulticastRx += val;
                                                          else
                                                              netMulticastRx = val;
                                              }

                                          }
                                      }
                                      if(aggPerforanceDetails.containsKey("disk"))
                                      {
                                          Hashtable TotalDISKAggStats = (Hashtable)aggPerforanceDetails.get("disk");
                                          if(TotalDISKAggStats != null && TotalDISKAggStats.size() > 0)
                                          {
                                              for(Enumeration totalEnum = TotalDISKAggStats.keys(); totalEnum.hasMoreElements();)
                                              {
                                                  String keyName = (String)totalEnum.nextElement();
                                                  double val = ((Double)TotalDISKAggStats.get(keyName)).doubleValue();
                                                  if(val < 0.0D)
                                                      val = -5D;
                                                  String keyNameTemp = keyName.toLowerCase();
                                                  String instancce = "";
                                                  int instdex_1 = keyNameTemp.lastIndexOf("#");
                                                  int length = keyNameTemp.length();
                                                  if(instdex_1 + 1 < length)
                                                      instancce = keyNameTemp.substring(instdex_1 + 1, length);
                                                  // For disk, VM-wide keys provide the read/write rate
                                                  // and the highest latency. Per-instance keys are
                                                  // summed into request, command and abort counts.
                                                  if(instancce.length() <= 0)
                                                  {
                                                      if(keyNameTemp.indexOf("disk write rate") >= 0 || keyNameTemp.indexOf("write rate") >= 0)
                                                      {
                                                          isVmMetocData = true;
                                                          // Disk rates are divided by 1024, so 5120 becomes 5.
                                                          if(val >= 0.0D)
                                                              val /= 1024D;
                                                          if(diskWriteRate < 0.0D)
                                                              diskWriteRate = val;
                                                          else
                                                          if(diskWriteRate >= 0.0D && val >= 0.0D)
                                                              diskWriteRate += val;
                                                          else
                                                              diskWriteRate = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("disk read rate") >= 0 || keyNameTemp.indexOf("read rate") >= 0)
                                                      {
                                                          isVmMetocData = true;
                                                          if(val >= 0.0D)
                                                              val /= 1024D;
                                                          if(diskReadRate < 0.0D)
                                                              diskReadRate = val;
                                                          else
                                                          if(diskReadRate >= 0.0D && val >= 0.0D)
                                                              diskReadRate += val;
                                                          else
                                                              diskReadRate = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("disk highest latency") >= 0 || keyNameTemp.indexOf("highest latency") >= 0)
                                                      {
                                                          // Latency is divided by 1000. Unlike the other
                                                          // metrics, the last matching key wins instead of
                                                          // being summed.
                                                          if(val >= 0.0D)
                                                              val /= 1000D;
                                                          if(diskHighestLatency < 0.0D)
                                                          {
                                                              double latencyTotal = val;
                                                          } else
                                                          if(diskHighestLatency >= 0.0D && val >= 0.0D)
                                                          {
                                                              double latencyTotal = diskHighestLatency + val;
                                                          } else
                                                          {
                                                              double latencyTotal = val;
                                                          }
                                                          diskHighestLatency = val;
                                                      }
                                                  } else
                                                  if((keyNameTemp.indexOf("disk read requests") >= 0 || keyNameTemp.indexOf("read requests") >= 0) && !keyNameTemp.startsWith("average read requests per second"))
                                                  {
                                                      isVmMetocData = true;
                                                      if(val >= 0.0D)
                                                          val /= measureTime;
                                                      if(diskReadRequests < 0.0D)
                                                          diskReadRequests = val;
                                                      else
                                                      if(diskReadRequests >= 0.0D && val >= 0.0D)
                                                          diskReadRequests += val;
                                                      else
                                                          diskReadRequests = val;
                                                  } else
                                                  if((keyNameTemp.indexOf("disk write requests") >= 0 || keyNameTemp.indexOf("write requests") >= 0) && !keyNameTemp.startsWith("average write requests per second"))
                                                  {
                                                      isVmMetocData = true;
                                                      if(val >= 0.0D)
                                                          val /= measureTime;
                                                      if(diskWriteRequests < 0.0D)
                                                          diskWriteRequests = val;
                                                      else
                                                      if(diskWriteRequests >= 0.0D && val >= 0.0D)
                                                          diskWriteRequests += val;
                                                      else
                                                          diskWriteRequests = val;
                                                  } else
                                                  if((keyNameTemp.indexOf("disk commands issued") >= 0 || keyNameTemp.indexOf("commands issued") >= 0) && !keyNameTemp.startsWith("average commands issued per second"))
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= measureTime;
                                                      if(diskCommandsIssued < 0.0D)
                                                          diskCommandsIssued = val;
                                                      else
                                                      if(diskCommandsIssued >= 0.0D && val >= 0.0D)
                                                          diskCommandsIssued += val;
                                                      else
                                                          diskCommandsIssued = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("disk command aborts") >= 0 || keyNameTemp.indexOf("command aborts") >= 0 || keyNameTemp.indexOf("commands aborted") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= measureTime;
                                                      if(diskCommandAborts < 0.0D)
                                                          diskCommandAborts = val;
                                                      else
                                                      if(diskCommandAborts >= 0.0D && val >= 0.0D)
                                                          diskCommandAborts += val;
                                                      else
                                                          diskCommandAborts = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("average read requests per second") >= 0)
                                                  {
                                                      isVmMetocData = true;
                                                      if(diskAvgReadRequests < 0.0D)
                                                          diskAvgReadRequests = val;
                                                      else
                                                      if(diskAvgReadRequests >= 0.0D && val >= 0.0D)
                                                          diskAvgReadRequests += val;
                                                      else
                                                          diskAvgReadRequests = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("average write requests per second") >= 0)
                                                  {
                                                      isVmMetocData = true;
                                                      if(diskAvgWriteRequests < 0.0D)
                                                          diskAvgWriteRequests = val;
                                                      else
                                                      if(diskAvgWriteRequests >= 0.0D && val >= 0.0D)
                                                          diskAvgWriteRequests += val;
                                                      else
                                                          diskAvgWriteRequests = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("average commands issued per second") >= 0)
                                                  {
                                                      if(diskAvgCommandsIssued < 0.0D)
                                                          diskAvgCommandsIssued = val;
                                                      else
                                                      if(diskAvgCommandsIssued >= 0.0D && val >= 0.0D)
                                                          diskAvgCommandsIssued += val;
                                                      else
                                                          diskAvgCommandsIssued = val;
                                                  }
                                              }

                                          }
                                      }
                                  }
                                  // without disk performance data, fall back to the virtual disk metrics
                                  if(!isVmMetocData && htVmVirtualDiskDetails != null && htVmVirtualDiskDetails.containsKey(guestVmName))
                                  {
                                      // The virtual-disk fallback returns write requests, read
                                      // requests, read rate and write rate, in that order. Fewer
                                      // than four entries leave the defaults in place.
                                      Hashtable vmVirtualDiskDetailsHashtable = (Hashtable)htVmVirtualDiskDetails.get(guestVmName);
                                      ArrayList vmVirtualDisk = getDiskMetricsFromVirtualDisk(vmVirtualDiskDetailsHashtable, guestVmName);
                                      if(vmVirtualDisk != null && vmVirtualDisk.size() >= 4)
                                      {
                                          diskAvgWriteRequests = ((Double)vmVirtualDisk.get(0)).doubleValue();
                                          diskAvgReadRequests = ((Double)vmVirtualDisk.get(1)).doubleValue();
                                          diskReadRate = ((Double)vmVirtualDisk.get(2)).doubleValue();
                                          diskWriteRate = ((Double)vmVirtualDisk.get(3)).doubleValue();
                                      }
                                  }
                              }
                              if(hy_vmHarddisk != null)
                              {
                                  for(Enumeration vmDisk = hy_vmHarddisk.keys(); vmDisk.hasMoreElements();)
                                  {
                                      String diskName = (String)vmDisk.nextElement();
                                      // Provisioned disk is matched by VM name ignoring case. Only
                                      // the first match is taken, and it is summed across the VMs
                                      // in the row.
                                      if(!diskName.equalsIgnoreCase(guestVmName))
                                          continue;
                                      double diskVal = ((Double)hy_vmHarddisk.get(diskName)).doubleValue();
                                      if(diskProvisioned < 0.0D)
                                          diskProvisioned = diskVal;
                                      else
                                      if(diskProvisioned >= 0.0D && diskVal >= 0.0D)
                                          diskProvisioned += diskVal;
                                      else
                                          diskProvisioned = diskVal;
                                      break;
                                  }
                              }
                              if(hy_vmSystemDetails != null)
                              {
                                  for(Enumeration vmSysDet = hy_vmSystemDetails.keys(); vmSysDet.hasMoreElements();)
                                  {
                                      String vmSysKey = (String)vmSysDet.nextElement();
                                      if(!vmSysKey.equalsIgnoreCase(guestVmName))
                                          continue;
                                      Hashtable vm_sysDetail = (Hashtable)hy_vmSystemDetails.get(vmSysKey);
                                      if(vm_sysDetail != null && vm_sysDetail.size() > 0)
                                      {
                                          if(vm_sysDetail.containsKey("Is_configured_correct"))
                                              isConfiguredCorrect = ((Double)vm_sysDetail.get("Is_configured_correct")).doubleValue();
                                          if(vm_sysDetail.containsKey("MemoryLimited"))
                                              isMemoryLimited = ((Double)vm_sysDetail.get("MemoryLimited")).doubleValue();
                                          if(vm_sysDetail.containsKey("ConfiguredMemory"))
                                              configuredMemory = ((Double)vm_sysDetail.get("ConfiguredMemory")).doubleValue();
                                          if(vm_sysDetail.containsKey("distributedCpuEntitlement"))
                                              distributedCpuEntitlement = ((Double)vm_sysDetail.get("distributedCpuEntitlement")).doubleValue();
                                          if(vm_sysDetail.containsKey("distributedMemoryEntitlement"))
                                              distributedMemoryEntitlement = ((Double)vm_sysDetail.get("distributedMemoryEntitlement")).doubleValue();
                                          if(vm_sysDetail.containsKey("privateMemory"))
                                              privateMemory = ((Double)vm_sysDetail.get("privateMemory")).doubleValue();
                                          if(vm_sysDetail.containsKey("CPULimited"))
                                              cpuLimited = ((Double)vm_sysDetail.get("CPULimited")).doubleValue();
                                          if(vm_sysDetail.containsKey("CPU_Shares"))
                                              cpuShares = ((Double)vm_sysDetail.get("CPU_Shares")).doubleValue();
                                          if(vm_sysDetail.containsKey("CPU_Reservation"))
                                              cpuReservation = ((Double)vm_sysDetail.get("CPU_Reservation")).doubleValue();
                                          if(vm_sysDetail.containsKey("Memory_Shares"))
                                              memShares = ((Double)vm_sysDetail.get("Memory_Shares")).doubleValue();
                                          if(vm_sysDetail.containsKey("Memory_Reservation"))
                                              memReservation = ((Double)vm_sysDetail.get("Memory_Reservation")).doubleValue();
                                          if(vm_sysDetail.containsKey("CPU_Share_level"))
                                          {
                                              String shareLevel = (String)vm_sysDetail.get("CPU_Share_level");
                                              // Share levels map as follows: low is 0, normal is
                                              // 1, high is 2, and any other text is 3. A null
                                              // level leaves -5.
                                              if(shareLevel != null)
                                                  if(shareLevel.equalsIgnoreCase("low"))
                                                      cpuShareLevel = 0D;
                                                  else
                                                  if(shareLevel.equalsIgnoreCase("normal"))
                                                      cpuShareLevel = 1.0D;
                                                  else
                                                  if(shareLevel.equalsIgnoreCase("high"))
                                                      cpuShareLevel = 2D;
                                                  else
                                                      cpuShareLevel = 3D;
                                          }
                                          if(vm_sysDetail.containsKey("Mem_Share_level"))
                                          {
                                              String shareLevel = (String)vm_sysDetail.get("Mem_Share_level");
                                              if(shareLevel != null)
                                                  if(shareLevel.equalsIgnoreCase("normal"))
                                                      memShareLevel = 1.0D;
                                                  else
                                                  if(shareLevel.equalsIgnoreCase("low"))
                                                      memShareLevel = 0D;
                                                  else
                                                  if(shareLevel.equalsIgnoreCase("high"))
                                                      memShareLevel = 2D;
                                                  else
                                                      memShareLevel = 3D;
                                          }
                                          break;
                                      }
                                  }
                              }
                              // The guest is removed from registeredVm once it has been reported
                              // here, so the later per-VM loop does not add a second row for it.
                              if(registeredVm != null && registeredVm.size() > 0)
                              {
                                  for(int j = 0; j < registeredVm.size(); j++)
                                  {
                                      String registeredName = (String)registeredVm.get(j);
                                      if(registeredName.equalsIgnoreCase(guestVmName))
                                      {
                                          registeredVm.removeElement(registeredName);
                                          break;
                                      }
                                  }
                              }
                              // Guests seen powered on are remembered. A later power-off then
                              // reports 0 instead of 1.5.
                              if(isToAlertPowerChange && !poweredOnVmList.contains(guestVmName))
                                  poweredOnVmList.add(guestVmName);
                          }

                          // Network byte totals are converted only when positive, so -5 and 0 are
                          // left unchanged. Data rates use *8/1024 (128 becomes 1), and packet
                          // counts are divided by measureTime (200 becomes 10).
                          if(netTransmitRate > 0.0D)
                              netTransmitRate = (netTransmitRate * 8D) / 1024D;
                          if(netReceiveRate > 0.0D)
                              netReceiveRate = (netReceiveRate * 8D) / 1024D;
                          if(netUsage > 0.0D)
                              netUsage = (netUsage * 8D) / 1024D;
                          if(netPacketsTransmitted > 0.0D)
                              netPacketsTransmitted /= measureTime;
                          if(netPacketsReceived > 0.0D)
                              netPacketsReceived /= measureTime;
                          if(netMulticastRx > 0.0D)
                              netMulticastRx /= measureTime;
                          if(netMulticastTx > 0.0D)
                              netMulticastTx /= measureTime;
                          if(netBroadcastRx > 0.0D)
                              netBroadcastRx /= measureTime;
                          if(netBroadcastTx > 0.0D)
                              netBroadcastTx /= measureTime;
                          // Used CPU is divided by host cores and then capped at 100. For example,
                          // 240% on 2 cores becomes 120, which is capped to 100.
                          if(cpuUsed >= 0.0D && numCpuCores > 0)
                              cpuUsed /= numCpuCores;
                          if(cpuUsed > 100D)
                              cpuUsed = 100D;
                          // A per-second average, when present, takes precedence over the count
                          // divided by time.
                          if(diskAvgReadRequests >= 0.0D)
                              diskReadRequests = diskAvgReadRequests;
                          if(diskAvgWriteRequests >= 0.0D)
                              diskWriteRequests = diskAvgWriteRequests;
                          if(diskAvgCommandsIssued >= 0.0D)
                              diskCommandsIssued = diskAvgCommandsIssued;
                          // A CPU limit of -1 is reported as -2.
                          if(cpuLimited == -1D)
                              cpuLimited = -2D;
                          // Math.rint rounds half to even, so 2.5 becomes 2 and 3.5 becomes 4.
                          double readRequestsRounded = Math.rint(diskReadRequests);
                          double writeRequestsRounded = Math.rint(diskWriteRequests);
                          double commandsIssuedRounded = Math.rint(diskCommandsIssued);
                          // Slot order is fixed, and later slots are added only when measureCount
                          // reaches each threshold. Slot 34 is provisioned disk and slot 40 is
                          // connection status. The loops further down write to those indexes
                          // directly.
                          ArrayList totalList = new ArrayList(measureCount);
                          totalList.add(new Double(vmAvailability));
                          totalList.add(new Double(sessionCount));
                          totalList.add(new Double(cpuUsed));
                          totalList.add(new Double(cpuSystem));
                          totalList.add(new Double(cpuWait));
                          totalList.add(new Double(cpuExtra));
                          totalList.add(new Double(cpuReady));
                          totalList.add(new Double(cpuGuaranteed));
                          totalList.add(new Double(memOverhead));
                          totalList.add(new Double(memSwapOut));
                          totalList.add(new Double(memConsumed));
                          totalList.add(new Double(memShared));
                          totalList.add(new Double(memBalloon));
                          totalList.add(new Double(memSwapTarget));
                          totalList.add(new Double(memZero));
                          totalList.add(new Double(memSwapped));
                          totalList.add(new Double(memSwapIn));
                          totalList.add(new Double(memGranted));
                          totalList.add(new Double(memBalloonTarget));
                          totalList.add(new Double(memActive));
                          totalList.add(new Double(memUsage));
                          totalList.add(new Double(readRequestsRounded));
                          totalList.add(new Double(writeRequestsRounded));
                          totalList.add(new Double(commandsIssuedRounded));
                          totalList.add(new Double(diskCommandAborts));
                          totalList.add(new Double(diskWriteRate));
                          totalList.add(new Double(diskReadRate));
                          totalList.add(new Double(netPacketsTransmitted));
                          totalList.add(new Double(netTransmitRate));
                          totalList.add(new Double(netPacketsReceived));
                          totalList.add(new Double(netReceiveRate));
                          if(measureCount > 31)
                          {
                              totalList.add(new Double(cpuUsageMhz));
                              totalList.add(new Double(cpuThrottled));
                              totalList.add(new Double(configuredMemory));
                              totalList.add(new Double(diskProvisioned));
                          }
                          if(measureCount >= 36)
                              totalList.add(new Double(cpuUsage));
                          if(measureCount >= 37)
                          {
                              totalList.add(new Double(memSwapInRate));
                              totalList.add(new Double(memSwapOutRate));
                          }
                          if(measureCount >= 39)
                          {
                              totalList.add(new Double(isMemoryLimited));
                              totalList.add(new Double(isConfiguredCorrect));
                          }
                          if(measureCount >= 41)
                              totalList.add(new Double(connectionStatus));
                          if(measureCount >= 42)
                          {
                              // Combined disk and network throughput counts a missing direction as
                              // 0 rather than -5, so one reported direction still produces a
                              // total.
                              if(diskWriteRate < 0.0D)
                                  diskWriteRate = 0.0D;
                              if(diskReadRate < 0.0D)
                                  diskReadRate = 0.0D;
                              totalList.add(new Double(diskWriteRate + diskReadRate));
                          }
                          if(measureCount >= 43)
                          {
                              if(netReceiveRate < 0.0D)
                                  netReceiveRate = 0.0D;
                              if(netTransmitRate < 0.0D)
                                  netTransmitRate = 0.0D;
                              totalList.add(new Double(netReceiveRate + netTransmitRate));
                          }
                          if(measureCount >= 44)
                          {
                              totalList.add(new Double(cpuCoStop));
                              totalList.add(new Double(cpuOverlap));
                              totalList.add(new Double(cpuRun));
                          }
                          if(measureCount >= 47)
                          {
                              totalList.add(new Double(memCompressed));
                              totalList.add(new Double(distributedCpuEntitlement));
                              totalList.add(new Double(distributedMemoryEntitlement));
                              totalList.add(new Double(privateMemory));
                              totalList.add(new Double(cpuIdle));
                              totalList.add(new Double(cpuShares));
                              totalList.add(new Double(cpuLimited));
                              totalList.add(new Double(cpuReservation));
                              totalList.add(new Double(cpuLatency));
                              totalList.add(new Double(cpuEntitlement));
                              totalList.add(new Double(cpuMaxLimited));
                              totalList.add(new Double(cpuDemand));
                              totalList.add(new Double(memLatency));
                              totalList.add(new Double(memEntitlement));
                              totalList.add(new Double(memShares));
                              totalList.add(new Double(memReservation));
                              totalList.add(new Double(memSwapInRateFromCache));
                              totalList.add(new Double(memSwapOutRateToCache));
                              totalList.add(new Double(memZipped));
                              totalList.add(new Double(memSavedByZipping));
                              totalList.add(new Double(netUsage));
                          }
                          if(measureCount >= 70)
                          {
                              totalList.add(new Double(cpuSwapWait));
                              totalList.add(new Double(cpuDemandEntitlementRatio));
                              totalList.add(new Double(netDroppedTx));
                              totalList.add(new Double(netDroppedRx));
                              totalList.add(new Double(netBroadcastTx));
                              totalList.add(new Double(netBroadcastRx));
                              totalList.add(new Double(netMulticastTx));
                              totalList.add(new Double(netMulticastRx));
                              totalList.add(new Double(memDecompressionRate));
                              totalList.add(new Double(memCompressionRate));
                              totalList.add(new Double(memHostCacheSwapUsed));
                              totalList.add(new Double(memReservedOverhead));
                              totalList.add(new Double(memActiveWrite));
                              totalList.add(new Double(diskHighestLatency));
                          }
                          if(measureCount > 81)
                          {
                              totalList.add(new Double(cpuShareLevel));
                              totalList.add(new Double(memShareLevel));
                          }
                          addNewMeasure(measureName, totalList);
                          // This is keyed by the last VM processed in the loop, even when the row
                          // covers several VMs.
                          al_user.add(new Double(configuredMemory));
                          al_user.add(new Double(isMemoryLimited));
                          dd_mem.put(vmNamee, al_user);
                      }

                  } else
                  if(reportbypoweredOs)
                      getNoUserLoginGuestDetails(totalPerfMetrics, vm_respool, hy_vmHarddisk);
              } else
              {
                  getUserSessionDetails(vmSessionDetails, vmGuestTable, totalPerfMetrics, hy_vmHarddisk);
                  if(reportbypoweredOs)
                      getNoUserLoginGuestDetails(totalPerfMetrics, vm_respool, hy_vmHarddisk);
              }
          } else
          {
              getNoUserLoginGuestDetails(totalPerfMetrics, vm_respool, hy_vmHarddisk);
          }
          // This pass reports guests that were not already covered by a user-session row. It runs
          // when reporting is not by user, or when it is by user and powered-on operating systems
          // are also reported.
          if(!reportbyuser || reportbyuser && reportbypoweredOs)
          {
              if(registeredVm != null && registeredVm.size() > 0)
              {
                  for(int i = 0; i < registeredVm.size(); i++)
                  {
                      String vmName = (String)registeredVm.get(i);
                      if(isVmInExcludeList(vmName))
                      {
                          System.out.println((new StringBuilder()).append("EsxGuestTest ").append(reportingName).append(" 1 vmName ").append(vmName).append("\tin exclude list so continue ").toString());
                      } else
                      {
                          boolean isTemplateVm = false;
                          if(templateVm != null && templateVm.size() > 0)
                          {
                              int templateVmCount = templateVm.size();
                              for(int j = 0; j < templateVmCount; j++)
                              {
                                  String templateName = (String)templateVm.get(j);
                                  if(templateName != null && templateName.equalsIgnoreCase(vmName))
                                  {
                                      isTemplateVm = true;
                                      break;
                                  }
                                  isTemplateVm = false;
                              }

                              // Templates and orphaned guests are skipped here because they get
                              // their own rows below.
                              if(isTemplateVm)
                                  continue;
                          }
                          boolean isOrphanedVm = false;
                          if(orphanedVm != null && orphanedVm.size() > 0)
                          {
                              int orphenedVmCount = orphanedVm.size();
                              for(int j = 0; j < orphenedVmCount; j++)
                              {
                                  String orphenedVm = (String)orphanedVm.get(j);
                                  if(orphenedVm != null && orphenedVm.equalsIgnoreCase(vmName))
                                  {
                                      isOrphanedVm = true;
                                      break;
                                  }
                                  isOrphanedVm = false;
                              }

                              if(isOrphanedVm)
                                  continue;
                          }
                          if(isConnectedVm(vmName))
                          {
                              // The row is cloned from the all -5 template. Only provisioned disk,
                              // connection status and availability are filled in.
                              ArrayList connectedVmList = (ArrayList)aRList1.clone();
                              double diskProvisioned = -5D;
                              if(hy_vmHarddisk != null)
                              {
                                  for(Enumeration disk = hy_vmHarddisk.keys(); disk.hasMoreElements();)
                                  {
                                      String diskKey = (String)disk.nextElement();
                                      if(diskKey.equalsIgnoreCase(vmName))
                                      {
                                          diskProvisioned = ((Double)hy_vmHarddisk.get(diskKey)).doubleValue();
                                          break;
                                      }
                                  }
                              }

                              if(measureCount > 31)
                                  connectedVmList.set(34, new Double(diskProvisioned));
                              double status = 1.0D;
                              if(measureCount >= 41)
                                  connectedVmList.set(40, new Double(status));
                              if(vmNamePowerState != null && vmNamePowerState.containsKey(vmName))
                              {
                                  String powerState = (String)vmNamePowerState.get(vmName);
                                  double vmPowerStatus = -5D;
                                  // Power states map as follows: on is 1, suspended is 2, unknown
                                  // is 3, standby is 4, shutting down is 5, resetting is 6, stuck
                                  // is 7. Off is 0 if the VM was seen on before while power-change
                                  // alerting is enabled, otherwise 1.5. When alerting is disabled,
                                  // off is always 0.
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_ON"))
                                  {
                                      if(isToAlertPowerChange && !poweredOnVmList.contains(vmName))
                                          poweredOnVmList.add(vmName);
                                      vmPowerStatus = 1.0D;
                                  } else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_OFF"))
                                  {
                                      if(isToAlertPowerChange)
                                      {
                                          if(poweredOnVmList.contains(vmName))
                                              vmPowerStatus = 0.0D;
                                          else
                                              vmPowerStatus = 1.5D;
                                      } else
                                      {
                                          vmPowerStatus = 0.0D;
                                      }
                                  } else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_SUSPENDED"))
                                      vmPowerStatus = 2D;
                                  else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_UNKNOWN"))
                                      vmPowerStatus = 3D;
                                  else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_STANDBY"))
                                      vmPowerStatus = 4D;
                                  else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_SHUTTINGDOWN"))
                                      vmPowerStatus = 5D;
                                  else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_RESETTING"))
                                      vmPowerStatus = 6D;
                                  else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_STUCK"))
                                      vmPowerStatus = 7D;
                                  // Availability is always reported when the VM is on. Other
                                  // states are reported only when reportAvailability is set, and
                                  // are -5 otherwise.
                                  if(vmPowerStatus == 1.0D)
                                  {
                                      connectedVmList.set(0, new Double(vmPowerStatus));
                                  } else
                                  if(reportAvailability)
                                  {
                                      connectedVmList.set(0, new Double(vmPowerStatus));
                                  } else
                                  {
                                      connectedVmList.set(0, new Double(-5D));
                                  }
                                  // When only powered-on guests are reported, any other known
                                  // state skips the row. A guest with no power-state entry is
                                  // still reported.
                                  if(reportOnlyPoweredOnVm && vmPowerStatus != 1.0D)
                                      continue;
                              }
                              if(EgMainAgent.bReportVmNameInLowerCase)
                                  addNewMeasure(vmName.toLowerCase(), connectedVmList);
                              else
                                  addNewMeasure(vmName, connectedVmList);
                          }
                      }
                  }

              }
              // Template rows need slot 34, so they are built only when measureCount is over 31.
              // They are not built in by-user mode or in powered-on-only mode.
              if(measureCount > 31 && !reportOnlyPoweredOnVm && !reportbyuser && templateVm != null && templateVm.size() > 0)
              {
                  int templateVmCount = templateVm.size();
                  for(int i = 0; i < templateVmCount; i++)
                  {
                      String templateName = (String)templateVm.get(i);
                      if(isVmInExcludeList(templateName))
                      {
                          System.out.println((new StringBuilder()).append("EsxGuestTest ").append(reportingName).append(" 2 vmName! ").append(templateName).append("\tin exclude list so continue ").toString());
                      } else
                      {
                          double diskProvisioned = -5D;
                          ArrayList connectedVmList = (ArrayList)aRList1.clone();
                          if(hy_vmHarddisk != null)
                          {
                              for(Enumeration disk = hy_vmHarddisk.keys(); disk.hasMoreElements();)
                              {
                                  String diskKey = (String)disk.nextElement();
                                  if(diskKey.equalsIgnoreCase(templateName))
                                  {
                                      diskProvisioned = ((Double)hy_vmHarddisk.get(diskKey)).doubleValue();
                                      break;
                                  }
                              }
                          }

                          if(EgMainAgent.bReportVmNameInLowerCase)
                              templateName = templateName.toLowerCase();
                          // Templates have no connection status (-5), and their name gets a
                          // "[Template]" suffix.
                          double status = -5D;
                          if(measureCount >= 41)
                              connectedVmList.set(40, new Double(status));
                          templateName = (new StringBuilder()).append(templateName).append("[Template]").toString();
                          connectedVmList.set(34, new Double(diskProvisioned));
                          addNewMeasure(templateName, connectedVmList);
                      }
                  }

              }
              // Orphaned and not-connected guests are reported under the same mode as the main
              // pass, but never in powered-on-only mode.
              if((!reportbyuser || reportbyuser && reportbypoweredOs) && !reportOnlyPoweredOnVm)
              {
                  if(orphanedVm != null && orphanedVm.size() > 0)
                  {
                      int orphenedVmCount = orphanedVm.size();
                      for(int i = 0; i < orphenedVmCount; i++)
                      {
                          String orphenedVm = (String)orphanedVm.get(i);
                          if(isVmInExcludeList(orphenedVm))
                          {
                              System.out.println((new StringBuilder()).append("EsxGuestTest ").append(reportingName).append(" 3 vmName! ").append(orphenedVm).append("\tin exclude list so continue ").toString());
                          } else
                          {
                              ArrayList connectedVmList = (ArrayList)aRList1.clone();
                              if(orphenedVm != null && orphenedVm.length() > 0)
                              {
                                  if(measureCount > 31 && hy_vmHarddisk != null)
                                  {
                                      double diskProvisioned = -5D;
                                      for(Enumeration disk = hy_vmHarddisk.keys(); disk.hasMoreElements();)
                                      {
                                          String diskKey = (String)disk.nextElement();
                                          if(diskKey.equalsIgnoreCase(orphenedVm))
                                          {
                                              diskProvisioned = ((Double)hy_vmHarddisk.get(diskKey)).doubleValue();
                                              break;
                                          }
                                      }

                                      connectedVmList.set(34, new Double(diskProvisioned));
                                  }
                                  // Orphaned guests report connection status 0.
                                  double status = 0.0D;
                                  if(measureCount >= 41)
                                      connectedVmList.set(40, new Double(status));
                                  String vmName = orphenedVm;
                                  if(EgMainAgent.bReportVmNameInLowerCase)
                                      vmName = orphenedVm.toLowerCase();
                                  addNewMeasure(vmName, connectedVmList);
                              }
                          }
                      }

                  }
                  if(ht_VmConnectionState != null && ht_VmConnectionState.size() > 0)
                  {
                      for(Enumeration e = ht_VmConnectionState.keys(); e.hasMoreElements();)
                      {
                          String notConnectedVm = (String)e.nextElement();
                          if(isVmInExcludeList(notConnectedVm))
                          {
                              System.out.println((new StringBuilder()).append("EsxGuestTest ").append(reportingName).append(" 4 vmName! ").append(notConnectedVm).append("\tin exclude list so continue ").toString());
                          } else
                          {
                              String status = (String)ht_VmConnectionState.get(notConnectedVm);
                              if(notConnectedVm != null && status != null)
                              {
                                  ArrayList connectedVmList = (ArrayList)aRList1.clone();
                                  if(measureCount > 31 && hy_vmHarddisk != null)
                                  {
                                      double diskProvisioned = -5D;
                                      for(Enumeration disk = hy_vmHarddisk.keys(); disk.hasMoreElements();)
                                      {
                                          String diskKey = (String)disk.nextElement();
                                          if(diskKey.equalsIgnoreCase(notConnectedVm))
                                          {
                                              diskProvisioned = ((Double)hy_vmHarddisk.get(diskKey)).doubleValue();
                                              break;
                                          }
                                      }

                                      connectedVmList.set(34, new Double(diskProvisioned));
                                  }
                                  double vmConnectionStatus = -5D;
                                  // Connection states map as follows: connected is 1, disconnected
                                  // is 2, inaccessible is 3, invalid is 4, orphaned is 0. Any
                                  // other state leaves -5.
                                  if(status.equalsIgnoreCase("connected"))
                                      vmConnectionStatus = 1.0D;
                                  else
                                  if(status.equalsIgnoreCase("disconnected"))
                                      vmConnectionStatus = 2D;
                                  else
                                  if(status.equalsIgnoreCase("inaccessible"))
                                      vmConnectionStatus = 3D;
                                  else
                                  if(status.equalsIgnoreCase("invalid"))
                                      vmConnectionStatus = 4D;
                                  else
                                  if(status.equalsIgnoreCase("orphaned"))
                                      vmConnectionStatus = 0.0D;
                                  if(measureCount >= 41)
                                      connectedVmList.set(40, new Double(vmConnectionStatus));
                                  String vmName = notConnectedVm;
                                  if(EgMainAgent.bReportVmNameInLowerCase)
                                      vmName = notConnectedVm.toLowerCase();
                                  addNewMeasure(vmName, connectedVmList);
                              }
                          }
                      }

                  }
              }
          }
      }
  }

}
