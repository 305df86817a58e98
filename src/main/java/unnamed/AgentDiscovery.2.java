package unnamed;

import com.eg.AgentDiscoveryHelper;
import com.eg.IPV6Helper;
import com.eg.IniFile;
import com.eg.MSSQLDiscovery;
import com.eg.NoDiscovery;
import com.eg.PortDiscovery;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AgentDiscovery extends Thread {

  private static EgMainAgent parent = null;
  private static Hashtable ipHostTable = new Hashtable();
  private static ArrayList removedList = new ArrayList();

  IniFile discoverAgentsIni = new IniFile(
      EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentdiscover.ini", true);
  String timeOut;
  public long updatePeriod;
  String[] ipAddresses;
  int responseCode;
  int contactManagerCount = 0;
  boolean isSuccessfullSent = true;
  boolean isRediscoverPeriodReached = false;
  ArrayList discoverResult = new ArrayList();
  Hashtable ht_discoverResults = new Hashtable();
  // mappintDetailsTable used for sending mapping details like RemoteAgent
  // details and the app cluster mapping
  Hashtable mappintDetailsTable = new Hashtable();
  String hostName = "";
  boolean connectListenPort = false;
  private String isPortBased = "false";
  private String isNonPortBased = "false";
  private String isDependencyBased = "false";
  private ArrayList selectedServerTypeList = null;
  boolean discoverBasedOnPriority = true;
  boolean considerDependentComponents = false;
  boolean lowPriorityDepedencyRequired = false;
  ArrayList grpList = null;
  private ArrayList aggregateServerTypeList = null;
  private boolean isSpecialCaseForAggregate = false;
  boolean discoverOnlyOs = false;
  // if no component is discovered, the os type alone is reported
  boolean discoverOsNoApps = true;

  boolean isDiscoveryDebugEnabled = false;

  ArrayList grpCompList = null;

  private String isTopoDiscoveryEnabled = "false";

  boolean isRunDiscoveryInDesktop = false;

  public void startDiscover() {
    responseCode = 0;
    String ddcrptName = "";
    String ddcCompPort = "";

    // All the addresses of this host
    String[] ipaddr = parent.ipAddresses;

    ArrayList finalIps = new ArrayList();
    ArrayList IPV4ips = new ArrayList();
    ArrayList IPV6ips = new ArrayList();
    String ip = "";
    // Skips loopback, link-local and IPv6 loopback addresses. Addresses that are neither IPv4 nor
    // IPv6 are kept as they are, ahead of the chosen family.
    for (int i = 0; i < ipaddr.length; i++) {
      ip = ipaddr[i].trim();
      if (ip != null && !ip.startsWith("127.") && !ip.startsWith("169.254.")
          && !ip.startsWith("0:0:0:0:0:0:0:1")) {
        if (IPV6Helper.validateIPV4(ip)) {
          IPV4ips.add(ip);
        } else if (IPV6Helper.validateIPV6(ip)) {
          IPV6ips.add(ip);
        } else {
          finalIps.add(ip);
        }
      }
    }
    // IPV6 addresses are used only when there is no IPV4 address
    if (IPV4ips != null && IPV4ips.size() > 0) {
      finalIps.addAll(IPV4ips);
    } else if (IPV6ips != null && IPV6ips.size() > 0) {
      finalIps.addAll(IPV6ips);
    }
    int size = finalIps.size();
    ipAddresses = new String[size];
    for (int j = 0; j < size; j++) {
      String str = (String) finalIps.get(j);
      ipAddresses[j] = str;
    }

    System.out.println(
        new Date() + "=========== Agent Discovery Started ==============");
    if (isDiscoveryDebugEnabled) {
      writeToDiscoveryDebugLog("======= Agent Discovery Started ========");
    }
    boolean compsAvailableForThisAgent = anyCompAvailForThisAgent();
    try {
      IniFile testDiscovery = new IniFile(
          EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
      String[] tests = testDiscovery.getLinesUnderSubject("AGENT_DISCOVERY");

      timeOut = testDiscovery.getValue("AGENT_SETTINGS", "DiscTimeout");
      assignNickNameForIps();
      PortDiscovery portDisc = new PortDiscovery();
      NoDiscovery noDisc = new NoDiscovery();

      String[] selectedTypes = testDiscovery.getVariables("AGENT_DISCOVERY");
      selectedServerTypeList = new ArrayList();
      if (selectedTypes != null && selectedTypes.length > 0) {
        for (int i = 0; i < selectedTypes.length; i++) {
          // "Format:serverType" is a format line in the ini, not a server type, so it is not
          // selected.
          if (selectedTypes[i] == null
              || !selectedTypes[i].equals("Format:serverType")) {
            selectedServerTypeList.add(selectedTypes[i]);
          }
        }
      }
      if (considerDependentComponents) {
        String[] dependentComponentTypes = testDiscovery
            .getLinesUnderSubject("DEPENDENT_COMPONENTS");
        addDependencyServerTypes(dependentComponentTypes);
      }
      ArrayList lowPriorityMappingList = new ArrayList();
      String[] lowPriorityMappings = testDiscovery
          .getVariables("LOW_PRIORITY_DEPEDENTENCY_MAPPING");

      if (lowPriorityMappings != null && lowPriorityMappings.length > 0) {
        for (int i = 0; i < lowPriorityMappings.length; i++) {
          lowPriorityMappingList.add(lowPriorityMappings[i]);
        }
      }

      // In the aggregate case only the aggregate types are searched, and they replace both the
      // selected and the dependent types.
      if (isSpecialCaseForAggregate) {
        selectedServerTypeList = new ArrayList();
        if (aggregateServerTypeList != null
            && aggregateServerTypeList.size() > 0) {
          selectedServerTypeList.addAll(aggregateServerTypeList);
        }
      }

      AgentDiscoveryHelper helper = new AgentDiscoveryHelper("agent",
          ipAddresses, selectedServerTypeList, lowPriorityMappingList,
          lowPriorityDepedencyRequired);
      boolean kvmAvailable = false;
      boolean dockerAvailable = false;
      grpList = new ArrayList();
      String osType = "";
      String gatewayIp = "";
      boolean flag = false;
      boolean runDiscovery = false;
      String lowerCaseOs = System.getProperty("os.name").toLowerCase();
      // On Windows desktops only Client_desktop is reported, unless discovery
      // in desktops is enabled
      if (lowerCaseOs != null && lowerCaseOs.indexOf("win") > -1) {
        flag = true;
        if (lowerCaseOs.indexOf("2008") > 0
            || lowerCaseOs.indexOf("2012") > 0
            || lowerCaseOs.indexOf("2016") > 0
            || lowerCaseOs.indexOf("2019") > 0
            || lowerCaseOs.indexOf("server") > 0) {
          runDiscovery = true;
        }
      }
      for (int i = 0; i < ipAddresses.length; i++) {
        if (isRunDiscoveryInDesktop || !flag || runDiscovery) {
          if (discoverOnlyOs) {
            // The OS type is looked up once and reused for every address.
            if (i == 0) {
              osType = getOperatingSytem();
            }
            if (osType != null && osType.length() > 0) {
              if (!compsAvailableForThisAgent) {
                preUpdateDiscoverIni(osType, ipAddresses[i], "NULL");
              }
            }
          } else {
            // Docker, KVM and component discovery run only for the first address. Their results
            // are then applied to each address below.
            if (i == 0) {
              // the os type is needed by componentDiscover
              if (osType == null || osType.length() <= 0) {
                osType = getOperatingSytem();
              }
              // Docker agent discovery
              AdditionalDiscoveryHelper addHelper = new AdditionalDiscoveryHelper();
              dockerAvailable = addHelper.dockerDiscovery();
              // KVM agent discovery
              if (!dockerAvailable) {
                kvmAvailable = addHelper.kvmDiscovery();
              }
              ArrayList compDiscoveryIps = helper.componentDiscover(osType,
                  hostName, ipAddresses[i]);
              if (compDiscoveryIps != null && compDiscoveryIps.size() > 0) {
                for (int j = 0; j < compDiscoveryIps.size(); j++) {
                  String resStr = (String) compDiscoveryIps.get(j);
                  if (resStr != null) {
                    // Each entry has the form "name=servType,remoteIp,localIp,port", and entries
                    // with fewer than four fields are dropped. The four-argument form of
                    // preUpdateDiscoverIni is used when the two IPs differ.
                    String dataStr = resStr
                        .substring(resStr.indexOf("=") + 1);
                    StringTokenizer st = new StringTokenizer(dataStr, ",");
                    if (st.countTokens() >= 4) {
                      String servType = st.nextToken();
                      String remoteip = st.nextToken();
                      String localip = st.nextToken();
                      String port = st.nextToken();
                      if (remoteip.equals(localip)) {
                        preUpdateDiscoverIni(servType, remoteip, port);
                      } else {
                        preUpdateDiscoverIni(servType, remoteip, port,
                            localip);
                      }
                    }
                  }
                }
              }
            }
            if (kvmAvailable) {
              preUpdateDiscoverIni("KVM_server", ipAddresses[i], "NULL");
              preUpdateDiscoverIni("KVM_vdi_server", ipAddresses[i], "NULL");
            }
            if (dockerAvailable) {
              // The gateway IP is looked up once, for the first address.
              if (i == 0) {
                gatewayIp = getValidGatewayIp();
              }
              // addresses outside the gateway's network get no Docker_server
              boolean inGatewayNetwork = true;
              if (gatewayIp != null && gatewayIp.length() > 0) {
                gatewayIp = gatewayIp.trim();
                if (gatewayIp.length() >= 7) {
                  String subStr1 = gatewayIp.substring(0, 6);
                  String subStr2 = gatewayIp.substring(0, 4);
                  if (!ipAddresses[i].startsWith(subStr1)
                      && !ipAddresses[i].startsWith(subStr2)) {
                    inGatewayNetwork = false;
                  }
                }
              }
              if (inGatewayNetwork && !ipAddresses[i].trim()
                  .equalsIgnoreCase("192.168.122.1")) {
                preUpdateDiscoverIni("Docker_server", ipAddresses[i],
                    "2375");
              }
            } else {
              Hashtable duplicateCheck = new Hashtable();
              String servType = "";
              String port = "";
              String remoteip = "";
              String localip = "";
              String compHost = "";
              String compName = "";
              String compPort = "";
              String cData = "";
              String dataStr = "";
              String newValue = "";
              String pathValue = "";
              String citrixSiteEnt = "";
              String citrixCompEnt = "";
              String updateStr = "";
              String key = "";
              int citrixFound = 0;
              grpCompList = new ArrayList();
              // Index 0 of the AGENT_DISCOVERY lines is skipped. Each remaining line is read as
              // "compName=servType,... port". A line with no "=", "," or space throws here and
              // aborts the whole address loop.
              for (int lineNo = 1; lineNo < tests.length; lineNo++) {
                compName = tests[lineNo].substring(0,
                    tests[lineNo].indexOf("="));
                servType = tests[lineNo].substring(
                    tests[lineNo].indexOf("=") + 1,
                    tests[lineNo].indexOf(","));
                compPort = tests[lineNo].substring(
                    tests[lineNo].indexOf(" "), tests[lineNo].length());
                if (compPort != null) {
                  compPort = compPort.trim();
                }
                if (servType != null) {
                  servType = servType.trim();
                }
                if (servType.equalsIgnoreCase("PortDiscovery")) {
                  if (!compPort.equalsIgnoreCase("null")) {
                    String arg = "-timeout" + " " + timeOut
                        + " " + "-server" + " " + compName + " "
                        + "-hostIp" + " " + ipAddresses[i] + " "
                        + "-hostName" + " " + ipAddresses[i] + " " + "-port"
                        + " " + compPort + " " + "-fromAgentDiscovery" + " "
                        + "true" + " " + "-isPortBased" + " " + isPortBased
                        + " " + "-isNonPortBased" + " " + isNonPortBased + " "
                        + "-isDependencyBased" + " " + isDependencyBased;
                    String[] cResultData = portDisc.startTest(arg);
                    if (cResultData != null && cResultData.length >= 2) {
                      for (int j = 1; j < cResultData.length; j++) {
                        if (cResultData[j] != null
                            && !isSpecialCaseForAggregate) {
                          cData = cResultData[j].substring(0,
                              cResultData[j].indexOf(":"));
                          key = cResultData[j].substring(0,
                              cResultData[j].indexOf("="));
                          port = key.substring(key.lastIndexOf(":") + 1,
                              key.length());
                          preUpdateDiscoverIni(cData, ipAddresses[i], port);
                        }
                      }
                    }
                  }
                } else if (servType.equalsIgnoreCase("NoDiscovery")) {
                  String[] cResultData = noDisc.startTest("nothing");
                  if (cResultData != null && cResultData.length >= 2
                      && cResultData[1] != null) {
                    preUpdateDiscoverIni(compName, ipAddresses[i], "0");
                  }
                } else if (!compPort.equalsIgnoreCase("null")
                    || compName.equals("Network_node")) {
                  boolean isMsSql = false;
                  if (servType != null
                      && servType.equalsIgnoreCase("MSSQLDiscovery")) {
                    isMsSql = true;
                  }
                  // for logical base class
                  if (!servType.equalsIgnoreCase("ServiceBaseDiscovery")) {
                    key = servType + compPort;
                    if (duplicateCheck.containsKey(key)) {
                      continue;
                    } else {
                      duplicateCheck.put(key, new Integer(1));
                    }
                  }
                  // The discovery class is loaded by name from the com.eg package, so servType
                  // must match a class name exactly.
                  String className = "com.eg." + servType;
                  String arg = "-timeout" + " " + timeOut + " " + "-server"
                      + " " + compName + " " + "-hostIp" + " "
                      + ipAddresses[i] + " " + "-hostName" + " "
                      + ipAddresses[i] + " " + "-port" + " " + compPort;
                  arg += " " + "-fromAgentDiscovery" + " " + "true" + " "
                      + "-isPortBased" + " " + isPortBased + " "
                      + "-isNonPortBased" + " " + isNonPortBased + " "
                      + "-isDependencyBased" + " " + isDependencyBased;
                  String[] cResultData = loadDiscoverClass(
                      new String[] { className, arg });
                  if (cResultData != null && cResultData.length >= 2) {
                    // These values come from static fields on AgentDiscoveryHelper, so they
                    // reflect whichever discovery last set them.
                    ddcrptName = AgentDiscoveryHelper.ddcrptName;
                    ddcCompPort = AgentDiscoveryHelper.ddcCompPort;
                    if (ddcrptName != null && ddcrptName.length() > 0) {
                      citrixSiteEnt = "Citrix_XcXenDesktop_server:"
                          + ddcrptName + ":" + ddcCompPort;
                      try {
                        citrixCompEnt = InetAddress.getLocalHost()
                            .getCanonicalHostName();
                        if (citrixCompEnt != null
                            && citrixCompEnt.indexOf(".") >= 0) {
                          // Keeps only the domain part of the canonical host name. Example:
                          // "host1.corp.local" becomes "corp.local". A failed lookup leaves the
                          // previous value.
                          citrixCompEnt = citrixCompEnt.substring(
                              citrixCompEnt.indexOf(".") + 1);
                        }
                      } catch (Exception e) {
                      }
                      citrixFound = 1;
                    }
                    for (int j = 1; j < cResultData.length; j++) {
                      if (cResultData[j] != null) {
                        remoteip = ipAddresses[i];
                        cData = cResultData[j];
                        // Delivery group entries go to grpList and are not written as components.
                        if (cData.indexOf("DGroup:") >= 0) {
                          grpList.add(cData);
                        } else {
                          if (citrixFound != 0
                              && (cData.indexOf("Citrix_XcXenDesktop_Site") >= 0
                                  || cData.indexOf("Citrix_Cloud_Site") >= 0)) {
                            pathValue = "";
                            if (cData.indexOf("=") > 0) {
                              dataStr = cData
                                  .substring(cData.indexOf("=") + 1);
                              StringTokenizer st = new StringTokenizer(dataStr,
                                  ",");
                              // Site entries carry "servType,path,localIp,port". The path is kept
                              // as the RemoteAgent for cloud sites.
                              if (st.countTokens() >= 4) {
                                servType = st.nextToken();
                                pathValue = st.nextToken();
                                localip = st.nextToken();
                                compPort = st.nextToken();
                                newValue = servType + ":" + localip + ":"
                                    + compPort;
                                updateStr = newValue;
                              }
                            }
                            if (cData.indexOf("Citrix_Cloud_Site") >= 0) {
                              mappintDetailsTable.put("RemoteAgent",
                                  pathValue);
                            }
                          }
                          if (!isSpecialCaseForAggregate) {
                            dataStr = cData
                                .substring(cData.indexOf("=") + 1);
                            StringTokenizer st = new StringTokenizer(dataStr,
                                ",");
                            int countTokens = st.countTokens();
                            if (countTokens >= 4) {
                              servType = st.nextToken();
                              localip = st.nextToken();
                              compHost = st.nextToken();
                              compPort = st.nextToken();
                              // The IP reported by the discovery replaces this host's address.
                              if (!localip.equals(remoteip)) {
                                remoteip = localip;
                              }
                              if (!remoteip.equals("0.0.0.0")
                                  && !remoteip.equals("0:0:0:0:0:0:0:1")) {
                                if (servType.equals("Oracle_server")) {
                                  // When the entry has six or more fields, Oracle ports also carry
                                  // the SID. Example: port 1521 with SID ORCL becomes "1521:ORCL".
                                  if (countTokens >= 6) {
                                    // skips the instance host
                                    st.nextToken();
                                    String SID = st.nextToken();
                                    compPort = compPort + ":" + SID;
                                  }
                                }
                                if (isMsSql) {
                                  // MSSQL discovery also reports the Windows host itself. That
                                  // host is recorded directly only when Windows_server was not
                                  // already selected for discovery.
                                  if (servType.equals("Windows_server")
                                      && !selectedServerTypeList
                                          .contains("Windows_server")) {
                                    updateDiscoverResult(servType, localip,
                                        compPort, compHost);
                                    updateIPHostable(localip);
                                  }
                                  Hashtable ht_ClusterNodeMap = MSSQLDiscovery.ht_ClusterNodeMap;
                                  if (ht_ClusterNodeMap != null
                                      && ht_ClusterNodeMap.size() > 0) {
                                    mappintDetailsTable.put(
                                        "eg_appClusterMapping",
                                        ht_ClusterNodeMap);
                                  }
                                }
                                if (localip.equals(compHost)) {
                                  preUpdateDiscoverIni(servType, remoteip,
                                      compPort);
                                } else {
                                  preUpdateDiscoverIni(servType, remoteip,
                                      compPort, compHost);
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
              // below code for citrix
              if (citrixFound != 0) {
                grpCompList.add(citrixSiteEnt);
                grpCompList.add(citrixCompEnt);
                grpCompList.add(updateStr);
              }
              if (isSpecialCaseForAggregate) {
                if (grpList != null && grpList.size() > 0) {
                  updateIpHostTableForGroup(grpList);
                }
              }
              if (connectListenPort) {
                runNetStatCommand(ipAddresses[i]);
              }
            }
          }
        } else {
          if (!compsAvailableForThisAgent) {
            preUpdateDiscoverIni("Client_desktop", ipAddresses[i], "NULL");
          }
        }
      }

      // remote agent discovery
      callRemoteAgentDiscovery(true);
      // Virtual components are discovered only when non-port-based discovery is "true" or "yes",
      // and never in OS-only mode.
      if (isNonPortBased != null
          && (isNonPortBased.equalsIgnoreCase("true")
              || isNonPortBased.equalsIgnoreCase("yes"))
          && !discoverOnlyOs) {
        ArrayList agentsDiscoveryServers = helper.discoverVirtualComponents();
        String port = "";
        String servType = "";
        String result = "";
        String str = "";
        String hostIp = "";
        String compHost = "";
        for (int i = 0; i < agentsDiscoveryServers.size(); i++) {
          result = (String) agentsDiscoveryServers.get(i);
          str = result.substring(result.indexOf("=") + 1);
          StringTokenizer st = new StringTokenizer(str, ",");
          if (st.countTokens() >= 4) {
            servType = st.nextToken();
            hostIp = st.nextToken();
            compHost = st.nextToken();
            port = st.nextToken();
            // Wildcard and loopback listener addresses are not recorded.
            if (!hostIp.equals("0.0.0.0")
                && !hostIp.equals("0:0:0:0:0:0:0:1")) {
              if (hostIp.equals(compHost)) {
                preUpdateDiscoverIni(servType, hostIp, port);
              } else {
                preUpdateDiscoverIni(servType, hostIp, port, compHost);
              }
            }
          }
        }
        if (agentsDiscoveryServers != null
            && agentsDiscoveryServers.size() > 0) {
          // put remote agent value in mappingdetailstable
          String remoteAgent = getRemoteAgentIp();
          if (remoteAgent != null && remoteAgent.length() > 0) {
            mappintDetailsTable.put("RemoteAgent", remoteAgent);
          }
        }
      }
      // Sending failed data again
      getSendFailedServers();
    } catch (Exception e) {
      System.out.println(
          "Exception Occured in AgentDiscovery.startDiscocver():" + e.toString());
      e.printStackTrace();
    } finally {
      try {
        // This runs in finally, so low-priority types are still added when discovery above threw
        // part way.
        if (discoverBasedOnPriority) {
          addLowPriorityTypesToResult();
        }
        // adding only os types to discoverResult if there is no component
        // discovered
        if (discoverOsNoApps && discoverResult != null
            && discoverResult.size() == 2) {
          String osType = getOperatingSytem();
          for (int i = 0; i < ipAddresses.length; i++) {
            if (osType != null && osType.length() > 0) {
              if (!compsAvailableForThisAgent) {
                preUpdateDiscoverIni(osType, ipAddresses[i], "NULL");
              }
            }
          }
        }
        ArrayList topoResults = new ArrayList();
        removedList = getRemovedList();
        // topology changes
        if (discoverResult.size() > 2 || grpList.size() > 0
            || removedList.size() > 0) {
          // put remote agent value in mappingdetailstable
          if (!mappintDetailsTable.containsKey("RemoteAgent")) {
            String remoteAgent = getRemoteAgentIp();
            if (remoteAgent != null && remoteAgent.length() > 0) {
              mappintDetailsTable.put("RemoteAgent", remoteAgent);
            }
          }
          // sending the components discovered to Manager
          long totalSleep = 0;
          long sleepForRediscovery = 300000;
          long sleepForNextDiscoveryPeriod = 30 * 60 * 1000;
          // Retries until the manager answers 200. The first two failures each wait 5 minutes
          // (300000 ms). After that, each wait is 30 minutes, and the loop gives up once the total
          // wait reaches updatePeriod minutes. Example: with updatePeriod 60 the waits are 5, 5,
          // 30 and 30 minutes, then it stops with isRediscoverPeriodReached set.
          while (responseCode != 200) {
            responseCode = uploadAgentDiscoveryData();
            if (responseCode == 200) {
              // topology changes
              if (isTopoDiscoveryEnabled != null
                  && (isTopoDiscoveryEnabled.equalsIgnoreCase("true") || isTopoDiscoveryEnabled.equalsIgnoreCase("yes"))) {
                Hashtable ht_topologyDependencies = new Hashtable();
                topoResults = addDependencyDataToResult(removedList,
                    ht_topologyDependencies);
                if (topoResults.size() > 0) {
                  if (isDiscoveryDebugEnabled) {
                    writeToDiscoveryDebugLog(
                        "[AgentDiscovery] finalTopoResults " + topoResults);
                  }
                  // The topology temp ini is updated only after the topology upload succeeds.
                  if (uploadTopoDiscoveryData(topoResults)) {
                    updateEgTopoTempIni(ht_topologyDependencies);
                  }
                }

              }
              isRediscoverPeriodReached = false;
              break;
            } else {
              if (contactManagerCount < 2) {
                suspendTesterForPeriod(sleepForRediscovery);
                // sleep5min
                totalSleep = totalSleep + sleepForRediscovery;
              } else {
                // updatePeriod is in minutes, so it is scaled to milliseconds to compare with
                // totalSleep.
                if (totalSleep >= (updatePeriod * 60 * 1000)) {
                  isRediscoverPeriodReached = true;
                  break;
                }
                totalSleep = totalSleep + sleepForNextDiscoveryPeriod;
                suspendTesterForPeriod(sleepForNextDiscoveryPeriod);
              }
              // Counts every failed upload, so only the first two retries use the short wait.
              contactManagerCount++;
            }
          }
        }
        // The marker entry and the clearing of Removed_Servers happen only after a successful
        // upload, so removals are reported again on the next run if the upload failed.
        if (responseCode == 200) {
          preUpdateDiscoverIni("none", "none", "0");
          // clearing the autodelete ini
          IniFile autoDeleteIni = new IniFile(
              EgInstallInfo.getInstallDir()
                  + "/agent/logs/eg_agentAutoDelete.ini",
              true);
          autoDeleteIni.deleteSubject("Removed_Servers");
          autoDeleteIni.saveFile();
          autoDeleteIni = null;
        }
        // Results that were not sent are kept so that getSendFailedServers can send them again on
        // the next run.
        if (!isSuccessfullSent) {
          updateSendFailedServers(discoverResult);
        }
        // The ini is saved whether or not the upload succeeded.
        discoverAgentsIni.saveFile();
        new AgentDiscoveryHelper().getDetailsFromIni();
        // resetting all the instance variables
        contactManagerCount = 0;
        isSuccessfullSent = true;
        discoverResult.clear();
        ht_discoverResults.clear();
        if (grpList != null) {
          grpList.clear();
        }
        System.out.println(new Date()
            + "=========== Agent Discovery Completed ==============");
        if (isDiscoveryDebugEnabled) {
          writeToDiscoveryDebugLog("======= Agent Discovery Completed ========");
        }
        System.out.println(
            " AgentDiscovery . ipHostTable :" + ipHostTable);
      } catch (Exception e) {
        System.out.println(
            "Exception Occured in AgentDiscovery.startDiscocver() finally block:"
                + e.toString());
        e.printStackTrace();
      }

    }

  }

}
