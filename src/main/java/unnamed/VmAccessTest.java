/*
 * Measures how reachable each guest VM on one virtualization host is by pinging it and reporting
 * four values per VM: average delay, minimum delay, packet loss percentage and availability. The
 * constructor reads the test parameters, picks one platform by a fixed order of configured users,
 * and loads credentials and host settings into an ESXInfo and an ESX3iInfo object. computeMeasures
 * keeps only one of those two objects, gets the guest list through the matching helper, skips
 * excluded or unaddressed guests, and passes each address to executeTest. executeTest builds an
 * nfping or fping/fping6 command, getMeasures runs it, and toParseForWindows or toParseForLinux
 * turns the output into the row given to addNewMeasure. The parse methods share the delay, loss
 * and availability fields and the reachableVms list, which stopTest clears.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The delay, loss and availability fields are overwritten for each VM in turn by the sequential
 * loop in computeMeasures, so one VM's row is complete before the next ping starts.
 */
public class VmAccessTest extends GenericTest {

    public static Hashtable ht_targetHostName = new Hashtable();
    public static Hashtable ht_targetHostsUpdatedTime = new Hashtable();
    private static Vector syncFlag = new Vector();
    /**
     * Ping settings put on the command line: packet size 1000, 10 packets, 100 between packets and
     * a 1000 timeout. Each can be replaced by its test parameter in the constructor.
     */
    int size = 1000;
    int numPac = 10;
    int packetInterval = 100;
    int timeOut = 1000;
    /**
     * Parsed results for the VM being pinged. The parse methods reset the delays and the loss to
     * -5 before reading output, so -5 marks a value that could not be read. Availability is not
     * reset and keeps its last value until a parse sets it.
     */
    int availability;
    double minDelay;
    double avgDelay;
    double lossPct;
    /**
     * Chooses nfping.exe with the Windows parser, or fping/fping6 with the Linux parser.
     */
    private boolean isWindows = false;
    /**
     * Only one of these two is used. On the first run of computeMeasures the other is set to null.
     * After that the null check skips the cache lookup, and the same object stays in use.
     */
    protected ESXInfo esx = null;
    protected ESX3iInfo esxi = null;
    /**
     * Number of values in every VM row: average delay, minimum delay, loss percentage and
     * availability, in that order.
     */
    final int measureCount = 4;
    /**
     * When false, a VM with 100% loss gets an empty list, and computeMeasures adds no row for it.
     * The autoDetect logic can switch it to true, and nothing shown switches it back.
     */
    private boolean isReportUnavailability = true;
    /**
     * When true, a full loss for a VM already in reachableVms turns isReportUnavailability on.
     */
    private boolean isAutoDetect = false;

    /**
     * Holds lowercased, trimmed VM name patterns from the comma-separated exclude_vms parameter.
     * It stays empty unless that parameter is set.
     */
    private ArrayList excludeVmList = new ArrayList();

    /**
     * Names of VMs that reported 100 availability since construction or the last stopTest. The
     * autoDetect check compares later full losses against this list.
     */
    private Vector reachableVms = new Vector();

    /**
     * Forgets which VMs were reachable, so the autoDetect comparison starts over. The
     * unavailability flag and all settings are kept.
     */
    public void stopTest() {
        reachableVms = new Vector();
    }

    /**
     * Reads every parameter through getValueForParam. An absent or empty value, and for most
     * parameters "none", counts as unset. Settings are copied into both info objects. A
     * non-numeric packetSize, packetCount, timeout or packetInterval throws NumberFormatException
     * from here, while a bad Rhel_mgr_port is only logged.
     */
    public VmAccessTest(String username_password_host_args[]) {
        super(username_password_host_args);
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName != null && osName.indexOf("win") >= 0)
            isWindows = true;
        String esxUser = "";
        String esxPassword = "";
        String user = "";
        String virtualCenter = "";
        String realServerName = "";//param field real_ServerName
        String is_managed_by = "";
        String managementServer = "";
        String qvdUser = "";
        String qvdPassword = "";
        String insideView = "";
        String hyperv = "";
        String webPort = "";
        String managementUser = "";
        String managementPassword = "";
        String prismUser = "";
        String prismPassword = "";
        String xenUser = "";
        String xenPassword = "";
        String oraHypervisorUser = "";
        String oraHypervisorPassword = "";
        String rhelMgrHost = "";
        String rhelMgrUser = "";
        String rhelMgrPassword = "";
        String rhelMgrDomain = "";
        String rhelMgrPort = "";
        String ovmMgr = "";
        String ovmMgrUser = "";
        String ovmMgrPass = "";
        String prismIp = "";

        esxUser = getValueForParam("Esx_user");
        esxPassword = getValueForParam("Esx_password");
        qvdUser = getValueForParam("qvd_user");
        qvdPassword = getValueForParam("qvd_password");
        user = getValueForParam("ssl");
        virtualCenter = getValueForParam("virtual_center");
        webPort = getValueForParam("webPort");
        insideView = getValueForParam("Inside_view_using");
        // Inside_view_by is read only when Inside_view_using is null. An empty value does not
        // trigger the fallback.
        if (insideView == null) {
            insideView = getValueForParam("Inside_view_by");
        }
        hyperv = getValueForParam("Hyperv");
        String kvm = getValueForParam("KVM");
        xenUser = getValueForParam("Xen_user");
        xenPassword = getValueForParam("Xen_password");
        oraHypervisorUser = getValueForParam("oracle_hypervisor_user");
        oraHypervisorPassword = getValueForParam("oracle_hypervisor_password");
        realServerName = getValueForParam("real_ServerName");
        is_managed_by = getValueForParam("is_managed_by");
        managementServer = getValueForParam("management_server");
        // Each management setting falls back to its hmc_ counterpart when it is empty or "none".
        // The user chosen here later selects the LPAR branch of the platform choice.
        if (managementServer == null || managementServer.length() == 0 || managementServer.equalsIgnoreCase("none"))
            managementServer = getValueForParam("hmc_server");

        managementUser = getValueForParam("management_user");
        if (managementUser == null || managementUser.length() == 0 || managementUser.equalsIgnoreCase("none"))
            managementUser = getValueForParam("hmc_user");

        managementPassword = getValueForParam("management_password");
        if (managementPassword == null || managementPassword.length() == 0 || managementPassword.equalsIgnoreCase("none"))
            managementPassword = getValueForParam("hmc_password");

        rhelMgrHost = getValueForParam("Rhel_mgr_host");
        rhelMgrUser = getValueForParam("Rhel_mgr_user");
        rhelMgrPassword = getValueForParam("Rhel_mgr_password");
        rhelMgrDomain = getValueForParam("Rhel_mgr_domain");
        // When both the RHEL manager user and domain are set, the domain becomes user@domain. For
        // example, user admin and domain corp give admin@corp, which setRhelDomain receives
        // further down.
        if (rhelMgrUser != null && rhelMgrUser.trim().length() > 0 && !rhelMgrUser.equalsIgnoreCase("none")) {
            if (rhelMgrDomain != null && rhelMgrDomain.trim().length() > 0 && !rhelMgrDomain.equalsIgnoreCase("none")) {
                rhelMgrUser = rhelMgrUser.trim();
                rhelMgrDomain = rhelMgrDomain.trim();
                rhelMgrDomain = rhelMgrUser + "@" + rhelMgrDomain;
            }
        }

        rhelMgrPort = getValueForParam("Rhel_mgr_port");

        ovmMgr = getValueForParam("Oracle_vm_mgr");
        ovmMgrUser = getValueForParam("Oracle_vm_mgr_user");
        ovmMgrPass = getValueForParam("Oracle_vm_mgr_pass");

        prismIp = getValueForParam("Prism_IP");
        prismUser = getValueForParam("Prism_user");
        prismPassword = getValueForParam("Prism_password");


        // An empty value keeps the default. A value that is not an integer makes Integer.parseInt
        // throw out of the constructor.
        String packetSize = getValueForParam("packetSize");
        if (packetSize != null && packetSize.length() != 0)
            size = Integer.parseInt(packetSize);
        String packetCount = getValueForParam("packetCount");
        if (packetCount != null && packetCount.length() != 0)
            numPac = Integer.parseInt(packetCount);
        String timeout = getValueForParam("timeout");
        if (timeout != null && timeout.length() != 0)
            timeOut = Integer.parseInt(timeout);
        String packetInterval = getValueForParam("packetInterval");
        if (packetInterval != null && packetInterval.length() != 0)
            this.packetInterval = Integer.parseInt(packetInterval);

        // Only "false" or "no", in any case, turns off rows for fully unreachable VMs. Any other
        // value leaves them on.
        String reportUnavailability = getValueForParam("reportUnavailability");
        if (reportUnavailability != null && reportUnavailability.length() != 0) {
            if (reportUnavailability.equalsIgnoreCase("false") || reportUnavailability.equalsIgnoreCase("no"))
                isReportUnavailability = false;
        }
        // Only "true" or "yes", in any case, turns autoDetect on.
        String autoDetect = getValueForParam("autoDetect");
        if (autoDetect != null && autoDetect.length() != 0) {
            if (autoDetect.equalsIgnoreCase("true") || autoDetect.equalsIgnoreCase("yes"))
                isAutoDetect = true;
        }

        // esx comes from the static getESXInfo factory, while esxi is built new for this test's
        // reportingName.
        esx = ESXInfo.getESXInfo();
        esxi = new ESX3iInfo(reportingName);

        String exclude_vms = getValueForParam("exclude_vms");
        // Each entry is compared with "none" before it is trimmed, then lowercased and trimmed.
        // For example, "Web01,none, DB1" keeps "web01" and "db1".
        if (exclude_vms != null && exclude_vms.length() > 0 && !exclude_vms.equalsIgnoreCase("none")) {
            excludeVmList = new ArrayList();
            StringTokenizer st = new StringTokenizer(exclude_vms, ",");
            if (st.countTokens() > 0) {
                while (st.hasMoreTokens()) {
                    String val = st.nextToken();
                    if (val != null && val.length() > 0 && !val.equalsIgnoreCase("none")) {
                        excludeVmList.add(val.toLowerCase().trim());
                    }

                }
            }
            // Both info objects get the exclude list only when the parameter is set.
            esx.setExcludeVms(excludeVmList);
            esxi.setExcludeVms(excludeVmList);
        }

        // With no inside-view parameter both objects use "exe". A value other than exe, wmi or tcp
        // makes no call at all.
        if (insideView == null) {
            esx.setInsideView("exe");
            esxi.setInsideView("exe");
        } else {
            if (insideView.equalsIgnoreCase("exe")) {
                esx.setInsideView("exe");
                esxi.setInsideView("exe");
            } else if (insideView.equalsIgnoreCase("wmi")) {
                esx.setInsideView("wmi");
                esxi.setInsideView("wmi");
            } else if (insideView.equalsIgnoreCase("tcp")) {
                esx.setInsideView("tcp");
                esxi.setInsideView("tcp");
            }
        }

        // Picks one platform in this order: Esx_user, the Hyperv flag, the KVM flag, then the Xen,
        // management (LPAR), Oracle hypervisor, RHEL manager, QVD, OVM manager and Prism users.
        // The first one set wins; it sets the static ESXInfo.isEsx3i and the matching flag on
        // esxi. With none of them set, esxi is marked not ESX3i.
        if (esxUser == null || esxUser.length() == 0 || esxUser.equalsIgnoreCase("none")) {
            if (hyperv != null && (hyperv.equalsIgnoreCase("yes") || hyperv.equalsIgnoreCase("true"))) {
                // HyperV and KVM are chosen by their yes/true flags alone and set no root user
                // here.
                ESXInfo.isEsx3i = true;
                esxi.setESX3i(true);
                esxi.isHyperV = true;
            } else if (kvm != null && (kvm.equalsIgnoreCase("yes") || kvm.equalsIgnoreCase("true"))) {
                ESXInfo.isEsx3i = true;
                esxi.setESX3i(true);
                esxi.isKVM = true;
            } else if (xenUser == null || xenUser.length() == 0 || xenUser.equalsIgnoreCase("none")) {
                if (managementUser == null || managementUser.length() == 0 || managementUser.equalsIgnoreCase("none")) {
                    if (oraHypervisorUser == null || oraHypervisorUser.length() == 0 || oraHypervisorUser.equalsIgnoreCase("none")) {
                        // The RHEL user also counts as unset when it is the text "null".
                        if (rhelMgrUser == null || rhelMgrUser.length() <= 0 || rhelMgrUser.equalsIgnoreCase("none") || rhelMgrUser.equalsIgnoreCase("null")) {
                            if (qvdUser == null || qvdUser.length() == 0 || qvdUser.equalsIgnoreCase("none")) {
                                if (ovmMgrUser == null || ovmMgrUser.length() == 0 || ovmMgrUser.equalsIgnoreCase("none")) {
                                    if (prismUser == null || prismUser.length() == 0 || prismUser.equalsIgnoreCase("none")) {
                                        esxi.setESX3i(false);
                                    } else {
                                        esx.setRootUser(prismUser);
                                        ESXInfo.isEsx3i = true;
                                        esxi.setRootUser(prismUser);
                                        esxi.setEsx3i(true);
                                        esxi.isAcropolisServer = true;
                                    }

                                } else {
                                    esx.setRootUser(ovmMgrUser);
                                    ESXInfo.isEsx3i = true;
                                    esxi.setRootUser(ovmMgrUser);
                                    esxi.setEsx3i(true);
                                    esxi.isOVMServer = true;
                                }
                            } else {
                                esx.setRootUser(qvdUser);
                                ESXInfo.isEsx3i = true;
                                esxi.setRootUser(qvdUser);
                                esxi.setEsx3i(true);
                                esxi.isQVD = true;
                            }
                        } else {
                            rhelMgrUser = rhelMgrUser.trim();
                            esx.setRootUser(rhelMgrUser);
                            ESXInfo.isEsx3i = true;
                            esxi.setRootUser(rhelMgrUser);
                            esxi.setEsx3i(true);
                            esxi.isRHELHyperV = true;
                        }

                    } else {
                        esx.setRootUser(oraHypervisorUser);
                        ESXInfo.isEsx3i = true;
                        esxi.setRootUser(oraHypervisorUser);
                        esxi.setEsx3i(true);
                        esxi.isOraHypervisor = true;
                    }
                } else {
                    esx.setRootUser(managementUser);
                    ESXInfo.isEsx3i = true;
                    esxi.setRootUser(managementUser);
                    esxi.setEsx3i(true);
                    esxi.isLpar = true;
                }
            } else {
                esx.setRootUser(xenUser);
                ESXInfo.isEsx3i = true;
                esxi.setRootUser(xenUser);
                esxi.setESX3i(true);
                // Xen starts on port 80. The ssl and webPort settings below can replace it.
                esxi.xen_port = 80;
                esxi.isXenServer = true;
            }
        } else {
            // An Esx user puts both objects in ESX3i mode, with that user as root user.
            esx.setRootUser(esxUser);
            ESXInfo.isEsx3i = true;
            esxi.setRootUser(esxUser);
            esxi.setEsx3i(true);
        }

        // The password follows its own order, independent of the platform chosen above: Esx, Xen,
        // management, Oracle hypervisor, RHEL manager, QVD, OVM manager, then Prism. The first one
        // set goes to both objects. Only the Esx password passes through EgCrypt.decrypt first.
        if (esxPassword != null && esxPassword.length() != 0 && !esxPassword.equalsIgnoreCase("none")) {
            esxPassword = EgCrypt.decrypt(esxPassword);
            esx.setRootPassword(esxPassword);
            esxi.setRootPassword(esxPassword);
        } else if (xenPassword != null && xenPassword.length() != 0 && !xenPassword.equalsIgnoreCase("none")) {
            esx.setRootPassword(xenPassword);
            esxi.setRootPassword(xenPassword);
        } else if (managementPassword != null && managementPassword.length() != 0 && !managementPassword.equalsIgnoreCase("none")) {
            esx.setRootPassword(managementPassword);
            esxi.setRootPassword(managementPassword);
        } else if (oraHypervisorPassword != null && oraHypervisorPassword.length() != 0 && !oraHypervisorPassword.equalsIgnoreCase("none")) {
            esx.setRootPassword(oraHypervisorPassword);
            esxi.setRootPassword(oraHypervisorPassword);
        } else if (rhelMgrPassword != null && rhelMgrPassword.length() != 0 && !rhelMgrPassword.equalsIgnoreCase("none") && !rhelMgrPassword.equalsIgnoreCase("null")) {
            rhelMgrPassword = rhelMgrPassword.trim();
            esx.setRootPassword(rhelMgrPassword);
            esxi.setRootPassword(rhelMgrPassword);
        } else if (qvdPassword != null && qvdPassword.length() != 0 && !qvdPassword.equalsIgnoreCase("none")) {
            esx.setRootPassword(qvdPassword);
            esxi.setRootPassword(qvdPassword);
        } else if (ovmMgrPass != null && ovmMgrPass.length() != 0 && !ovmMgrPass.equalsIgnoreCase("none")) {
            esx.setRootPassword(ovmMgrPass);
            esxi.setRootPassword(ovmMgrPass);
        } else if (prismPassword != null && prismPassword.length() != 0 && !prismPassword.equalsIgnoreCase("none")) {
            esx.setRootPassword(prismPassword);
            esxi.setRootPassword(prismPassword);
        }

        // The target host is set first, so a management server set further down replaces it as the
        // host IP of both objects.
        if (targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none")) {
            esx.setEsxHostIp(targetHost);
            esxi.setEsxHostIp(targetHost);
        }

        // The name is trimmed and wrapped in double quotes, so vm01 becomes "vm01" with the quote
        // marks included. Without real_ServerName, the reportingName is quoted instead.
        if (realServerName != null && realServerName.length() != 0 && !realServerName.equalsIgnoreCase("none") && !realServerName.equalsIgnoreCase("null")) {
            realServerName = realServerName.trim();
            realServerName = "\"" + realServerName + "\"";
            esxi.setRealServerName(realServerName);

        } else {
            realServerName = reportingName;
            realServerName = "\"" + realServerName + "\"";
            esxi.setRealServerName(realServerName);
        }

        // An exact "ivm" in any case, or a value containing lowercase "ivm", sets isIvm. Every
        // other value, including an empty one, sets isHmc.
        if (is_managed_by != null && is_managed_by.length() > 0 && (is_managed_by.equalsIgnoreCase("ivm") || is_managed_by.indexOf("ivm") > -1))
            esxi.isIvm = true;
        else
            esxi.isHmc = true;

        if (managementServer != null && managementServer.length() != 0 && !managementServer.equalsIgnoreCase("none")) {
            esx.setEsxHostIp(managementServer);
            esxi.setEsxHostIp(managementServer);

        }

        if (rhelMgrHost != null && rhelMgrHost.length() > 0 && !rhelMgrHost.equalsIgnoreCase("none") && !rhelMgrHost.equalsIgnoreCase("null")) {
            rhelMgrHost = rhelMgrHost.trim();
            esxi.setRhelMgrHostIp(rhelMgrHost);
        }

        if (rhelMgrDomain != null && rhelMgrDomain.length() > 0 && !rhelMgrDomain.equalsIgnoreCase("none") && !rhelMgrDomain.equalsIgnoreCase("null")) {
            rhelMgrDomain = rhelMgrDomain.trim();
            esxi.setRhelDomain(rhelMgrDomain);
        }

        // A port that is not an integer is logged to the error file with its stack trace and left
        // unset. Construction continues.
        if (rhelMgrPort != null && rhelMgrPort.length() > 0 && !rhelMgrPort.equalsIgnoreCase("none") && !rhelMgrPort.equalsIgnoreCase("null")) {
            rhelMgrPort = rhelMgrPort.trim();
            try {
                int port = Integer.parseInt(rhelMgrPort);
                esxi.setRhelPort(port);
            } catch (Exception ex) {
                String errMsg = EgInstallInfo.getStackTraceAsString(ex);
                logToErrorFile(entity, "Error", errMsg);
            }
        }
        // The ssl value goes to both objects. For Xen it also moves the port to 443, though
        // webPort below can still override that.
        if (user != null && user.length() != 0 && !user.equalsIgnoreCase("none")) {
            esx.setSsl(user);
            esxi.setSsl(user);
            if (esxi.isXenServer) {
                esxi.xen_port = 443;
            }

        }

        // Without a virtual center, both objects get an empty string.
        if (virtualCenter != null && virtualCenter.length() != 0 && !virtualCenter.equalsIgnoreCase("none")) {
            esx.setVirtualCenterHostIp(virtualCenter);
            esxi.setVirtualCenterHostIp(virtualCenter);
        } else {
            esx.setVirtualCenterHostIp("");
            esxi.setVirtualCenterHostIp("");
        }

        if (ovmMgr != null && ovmMgr.length() > 0 && !ovmMgr.equalsIgnoreCase("none") && !ovmMgr.equalsIgnoreCase("null")) {
            esxi.setOVMMgrHostIP(ovmMgr.trim());

        }

        if (prismIp != null && prismIp.length() > 0 && !prismIp.equalsIgnoreCase("none") && !prismIp.equalsIgnoreCase("null")) {
            esxi.setNutanixCVMIP(prismIp.trim());

        }

        // The Windows admin domain, user and password are copied whenever non-empty. Here "none"
        // is not treated as unset.
        String domain = getValueForParam("domain");
        if (domain != null && domain.length() != 0) {
            esx.setWindowsAdminDomain(domain);
            esxi.setWindowsAdminDomain(domain);

        }

        String admin_user = getValueForParam("admin_user");
        if (admin_user != null && admin_user.length() != 0) {
            esx.setWindowsAdminUser(admin_user);
            esxi.setWindowsAdminUser(admin_user);

        }

        String admin_password = getValueForParam("admin_password");
        if (admin_password != null && admin_password.length() != 0) {
            esx.setWindowsAdminPassword(admin_password);
            esxi.setWindowsAdminPassword(admin_password);

        }

        // The sudo command goes through static setters, so it applies to both info classes as a
        // whole.
        String sudocmd = getValueForParam("sudocmd");
        if (sudocmd != null && sudocmd.length() != 0 && !sudocmd.equalsIgnoreCase("none")) {
            ESXInfo.setSudoCmd(sudocmd);
            ESX3iInfo.setSudoCmd(sudocmd);
        }

        esxi.meAgentless = meAgentless;
        esx.meAgentless = meAgentless;

        // Both objects are marked as not running inside an inside-view test. A RHEL manager host
        // still sets fromInsideView on them.
        esxi.isItInsideViewTest = false;
        esx.isItInsideViewTest = false;
        if (rhelMgrHost != null && rhelMgrHost.length() > 0 && !rhelMgrHost.equalsIgnoreCase("none") && !rhelMgrHost.equalsIgnoreCase("null")) {
            esxi.fromInsideView = true;
            esx.fromInsideView = true;
        }

        //for Xen running on https://ip:80 or https://ip:443 like connections
        if (webPort != null && webPort.length() != 0) {
            esx.setWebPort(webPort);
            esxi.setWebPort(webPort);
            // For Xen, "default" picks 443 or 80 according to the ssl setting, and a number such
            // as 8443 is used as given. An unparsable value prints its stack trace, then falls
            // back the same way as "default".
            if (esxi.isXenServer) {
                if (webPort.equalsIgnoreCase("default")) {
                    if (esxi.isSsl()) {
                        esxi.xen_port = 443;
                    } else {
                        esxi.xen_port = 80;
                    }

                } else {
                    int webport = 0;
                    try {
                        webport = Integer.parseInt(webPort);
                    } catch (Exception ei) {
                        if (esxi.isSsl()) {
                            webport = 443;
                        } else {
                            webport = 80;
                        }
                        ei.printStackTrace();
                    }
                    esxi.xen_port = webport;
                }

            }
        }

        // Declares four values per VM row, matching the four doubles a complete parse returns.
        isNewDynamicInfoTest = true;
        setMeasureCount(measureCount);
    }

    /**
     * Resolves which info object to use, lists the guests, and adds one measure row for each
     * powered-on, addressed, non-excluded VM whose ping gave a non-empty result. testInput is not
     * read.
     */
    public void computeMeasures(Hashtable testInput) {
        initTest();
        if (esx != null && esxi != null) {
            // Looks for an ESX3iInfo cached under this reportingName, first in VmEsx3iBase, then
            // only in the cache of each platform flagged on esxi. A found entry only decides which
            // object is used; the guest list is still read through the constructor's objects.
            ESX3iInfo esx3iTemp = (ESX3iInfo) VmEsx3iBase.esxHash.get(reportingName);
            if (esx3iTemp == null && esxi.isHyperV) {
                esx3iTemp = (ESX3iInfo) HypervTestBase.esxHash.get(reportingName);
            }
            if (esx3iTemp == null && esxi.isLpar) {
                esx3iTemp = (ESX3iInfo) LparTestBase.esxHash.get(reportingName);
            }
            if (esx3iTemp == null && esxi.isOraHypervisor) {
                esx3iTemp = (ESX3iInfo) OraVdiVMBoxTestBase.esxHash.get(reportingName);
            }
            if (esx3iTemp == null && esxi.isRHELHyperV) {
                esx3iTemp = (ESX3iInfo) RHEVHyperVTestBase.esxHash.get(reportingName);
            }
            if (esx3iTemp == null && esxi.isKVM) {
                esx3iTemp = (ESX3iInfo) KVMTestBase.esxHash.get(reportingName);
            }
            if (esx3iTemp == null && esxi.isXenServer) {
                esx3iTemp = (ESX3iInfo) XenGuestTestBase.esxHash.get(reportingName);
            }
            if (esx3iTemp == null && esxi.isAcropolisServer) {
                esx3iTemp = (ESX3iInfo) NutanixAcropolisBase.esxHash.get(reportingName);
            }
            if (esx3iTemp == null && esxi.isQVD) {
                esx3iTemp = (ESX3iInfo) QVDTestBase.esxHash.get(reportingName);
            }
            if (esx3iTemp == null && esxi.isOVMServer) {
                esx3iTemp = (ESX3iInfo) OVMServerBase.esxHash.get(reportingName);
            }
            // No cached entry leads to the ESXInfo path through VmHelper. A cached entry leads to
            // the ESX3iInfo path through EsxHelper.
            if (esx3iTemp == null) {
                esxi = null;
            } else {
                esx = null;
            }
        }
        ArrayList guestdt = null;
        if (esx != null) {
            VmHelper vmHelper = VmHelper.getVmHelper();
            guestdt = vmHelper.getAllVmGuests(esx);
        } else
            guestdt = EsxHelper.getEsxHelper().getAllVmGuests(esxi);

        // A null or empty guest list ends the cycle with no rows.
        if (guestdt == null || guestdt.size() == 0) {
            System.out.println("[VmAccessTest] output of  guestdt object is null");
            return;
        }

        for (int i = 0; i < guestdt.size(); i++) {
            VmGuest vmguest = (VmGuest) guestdt.get(i);
            // State, name and address are trimmed before use, and excluded VMs are skipped before
            // any ping.
            String vm_state = vmguest.getState().trim();
            String vmName = vmguest.getVmName().trim();
            String ip_addr = vmguest.getIpAddress().trim();
            ArrayList result = null;
            if (isVmInExcludeList(vmName)) {
                System.out.println("VmAccessTest " + reportingName + " 1 vmName " + vmName + "\t" + "in exclude list so continue ");
                continue;
            }
            // Only guests in state VM_EXECUTION_STATE_ON with an address are pinged. The
            // placeholders "-" and "na" count as no address.
            if (vm_state != null && vm_state.equals("VM_EXECUTION_STATE_ON") && ip_addr != null && ip_addr.length() > 0) {
                ip_addr = ip_addr.trim();
                if (ip_addr.equals("-") || ip_addr.equalsIgnoreCase("na")) {
                    continue;
                }
                result = executeTest(ip_addr, vmName);
                // A null or empty result adds no row. This happens for an address rejected by
                // isHostAddress, or for a fully lost VM while unavailability reporting is off.
                if (result == null || result.size() == 0) {
                    continue;
                }
                addNewMeasure(vmName, result);
            }
        }
    }

    /**
     * Runs the platform's ping tool once with the configured size, count, interval and timeout. It
     * returns the row from the matching parser, or null for an address that fails isHostAddress.
     */
    public ArrayList executeTest(String ip_addr, String vmName) {

        String installDir = EgInstallInfo.getInstallDir();
        String cmd = null;

        // The address is joined straight into a command line, so only strings built from the
        // characters isHostAddress allows get this far.
        if (!isHostAddress(ip_addr)) {
            System.out.println("VmAccessTest " + reportingName + " vmName " + vmName + "\t" + "address is not in expected format");
            return null;
        }

        if (isWindows) {
            // With the defaults, the options passed are -t 100 -s 1000 -n 10 -w 1000 -i after the
            // address.
            cmd = installDir + "\\bin\\nfping.exe " + ip_addr + " -t " + packetInterval + " -s " + size + " -n " + numPac + " -w " + timeOut + " -i";
            ArrayList outArray = null;
            outArray = getMeasures(cmd);
            return toParseForWindows(outArray, vmName);
        } else {
            String ipVersion = "";
            boolean ipv4 = false;
            boolean ipv6 = false;
            ipv4 = IPV6Helper.validateIPV4(ip_addr);

            if (ipv4) {
                // With the defaults this is fping -q -e -p 100 -b 1000 -c 10 -t 1000 followed by
                // the address. -q limits the output to the per-host summary line that
                // toParseForLinux reads.
                cmd = new String(installDir + "/bin/fping -q -e -p " + packetInterval + " -b " + size + " -c " + numPac + " -t " + timeOut + " " + ip_addr);
            } else if ((ipv6 = IPV6Helper.validateIPV6(ip_addr)) == true) {
                cmd = new String(installDir + "/bin/fping6 -q -e -p " + packetInterval + " -b " + size + " -c " + numPac + " -t " + timeOut + " " + ip_addr);
            }

            // A string neither validator accepts is still pinged with the IPv4 command and parsed
            // with the IPv4 layout.
            if (!ipv4 && !ipv6) {
                ipv4 = true;
                cmd = new String(installDir + "/bin/fping -q -e -p " + packetInterval + " -b " + size + " -c " + numPac + " -t " + timeOut + " " + ip_addr);
            }

            ArrayList outArray = null;
            outArray = getMeasures(cmd);
            return toParseForLinux(outArray, ipv6, ipv4, vmName);
        }
    }

    /**
     * Accepts only letters, digits and the characters . : - _ %. Dotted IPv4 addresses, IPv6
     * addresses with a %zone suffix, and host names pass, while spaces, quotes and shell symbols
     * make it false. A leading '-' is refused so the address cannot be read as a tool option, and
     * null or empty input is false.
     */
    private static boolean isHostAddress(String addr) {
        if (addr == null || addr.length() == 0 || addr.charAt(0) == '-')
            return false;
        for (int i = 0; i < addr.length(); i++) {
            char c = addr.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '.' && c != ':' && c != '-' && c != '_' && c != '%')
                return false;
        }
        return true;
    }

    /**
     * Runs the command through EgUtilities and expects a list whose first element holds output
     * lines and whose second holds error lines. It returns the output lines, or the error lines
     * when there are none, and null when both are empty or fewer than two lists come back.
     */
    private ArrayList getMeasures(String cmd) {
        ArrayList out = null;
        EgUtilities egUtility = EgUtilities.createInstance();
        out = egUtility.getExecOutputLines(cmd);

        ArrayList outData = null;
        if (out != null && out.size() >= 2) {
            outData = (ArrayList) out.get(0);// getting data from inputstream of process
            if (outData == null || outData.size() <= 0) {
                // fping with -q writes its summary to the error stream, so on that path the first
                // list is empty and this one is used.
                outData = (ArrayList) out.get(1); // now taking data from error of list
                System.out.println("[VMAccessTest] outData from error list ->" + outData);
                if (outData == null || outData.size() <= 0) {
                    System.out.println("In VmAccessTest the command  " + cmd + " is not in expected format");
                    return null;
                }
            }
        } else {
            System.out.println("VmAccessTest  " + cmd + "command failed to execute");
            return null;
        }
        return outData;
    }

    /**
     * Reads fping's summary line by token position after splitting on ':', '=' and ','. For IPv4,
     * the address and label are two tokens, loss is the third and the min/avg/max triple the
     * fifth. For IPv6 the address takes five tokens, so loss is the seventh and the triple the
     * ninth. Returns average delay, minimum delay, loss and availability, with -5 for any value it
     * could not read.
     */
    public ArrayList toParseForLinux(ArrayList outData, boolean ipv6, boolean ipv4, String vmName) {
        ArrayList sendArray = null;
        String lossStr = "";
        minDelay = -5;
        avgDelay = -5;
        lossPct = -5;
        sendArray = new ArrayList();
        if (outData != null && outData.size() != 0) {
            try {
                String str;
                StringTokenizer s;
                for (int i = 0; i < outData.size(); i++) {
                    str = (String) outData.get(i);
                    // An IPv4 line such as "H : xmt/rcv/%loss = 10/7/30%, min/avg/max =
                    // 0.21/0.35/0.90" gives five tokens: "H", the loss label, "10/7/30%", the
                    // delay label and "0.21/0.35/0.90".
                    s = new StringTokenizer(str, ":=,");
                    // When the token count does not fit, only the sent/received/loss field is
                    // recovered and a row of -5, -5, loss, 0 is returned, so availability is
                    // reported as 0 while loss can still be a real value. With unavailability
                    // reporting off, a full loss gives an empty list, as for a full line.
                    if ((ipv4 && s.countTokens() != 5) || (ipv6 && s.countTokens() != 9)) {
                        // The IPv6 short line has seven tokens, with loss last. A three-token line
                        // such as "H : xmt/rcv/%loss = 10/0/100%" has loss third. Any other count
                        // leaves lossStr as it was, normally empty, so loss stays -5.
                        if (ipv6 && s.countTokens() == 7) {
                            s.nextToken();
                            s.nextToken();
                            s.nextToken();
                            s.nextToken();
                            s.nextToken();
                            s.nextToken();
                            lossStr = s.nextToken();
                        } else if (s.countTokens() == 3) {
                            s.nextToken();
                            s.nextToken();
                            lossStr = s.nextToken().trim();
                        }

                        // "10/0/100%" splits on '/' and '%' into 10, 0 and 100. Transmitted 10 and
                        // received 0 give (10 - 0) * 100.0 / 10 = 100.0. The third number from
                        // fping is ignored because loss is recomputed from the counts. More
                        // received than sent counts as 0.
                        StringTokenizer st = new StringTokenizer(lossStr, "/%");
                        if (st.countTokens() == 3) {
                            String numTransmit = st.nextToken().trim();
                            String numRecd = st.nextToken().trim();
                            int transmitted = -5;
                            int recd = -5;
                            try {
                                transmitted = Integer.parseInt(numTransmit);
                            } catch (Exception e) {
                                transmitted = -5;
                            }
                            try {
                                recd = Integer.parseInt(numRecd);
                            } catch (Exception e) {
                                recd = -5;
                            }
                            if (transmitted > 0 && recd >= 0) {
                                if (recd >= transmitted)
                                    lossPct = 0;
                                else
                                    lossPct = (((transmitted - recd) * 100.0) / transmitted);
                            }
                        }
                        sendArray = new ArrayList();
                        // A VM that was reachable before and now loses every packet turns
                        // unavailability reporting on for this VM and every later one.
                        if (isAutoDetect && lossPct == 100 && reachableVms.contains(vmName))
                            isReportUnavailability = true;
                        if (!isReportUnavailability && lossPct == 100)
                            return sendArray;
                        sendArray.add(new Double(-5));
                        sendArray.add(new Double(-5));
                        sendArray.add(new Double(lossPct));
                        sendArray.add(new Double(0));
                        return sendArray;
                    }

                    String rtt = "";
                    // On a full line, the address and loss label are skipped, and so is the delay
                    // label between the loss and the triple.
                    if (ipv6) {
                        s.nextToken();
                        s.nextToken();
                        s.nextToken();
                        s.nextToken();
                        s.nextToken();
                        s.nextToken();
                        lossStr = s.nextToken();
                        s.nextToken();
                        rtt = s.nextToken();
                    } else {
                        s.nextToken();
                        s.nextToken();
                        lossStr = s.nextToken().trim();
                        s.nextToken();
                        rtt = s.nextToken().trim();
                    }

                    String numTransmit = "";
                    String numRecd = "";

                    StringTokenizer st = new StringTokenizer(lossStr, "/%");
                    // A loss field that does not split into three parts gives a row with the loss
                    // computed so far, normally -5, and -5 for availability.
                    if (st.countTokens() != 3) {
                        sendArray = new ArrayList();
                        errorMsg = new String("fping output is not in the expected form");
                        sendArray.add(new Double(-5));
                        sendArray.add(new Double(-5));
                        sendArray.add(new Double(lossPct));
                        sendArray.add(new Double(-5));
                        return sendArray;
                    }
                    numTransmit = st.nextToken().trim();
                    numRecd = st.nextToken().trim();
                    int transmitted = -5;
                    int recd = -5;
                    try {
                        transmitted = Integer.parseInt(numTransmit);
                    } catch (Exception e) {
                        transmitted = -5;
                    }
                    try {
                        recd = Integer.parseInt(numRecd);
                    } catch (Exception e) {
                        recd = -5;
                    }
                    // With "10/7/30%", transmitted 10 and received 7 give (10 - 7) * 100.0 / 10 =
                    // 30.0.
                    if (transmitted > 0 && recd >= 0) {
                        if (recd >= transmitted)
                            lossPct = 0;
                        else
                            lossPct = (((transmitted - recd) * 100.0) / transmitted);
                    }
                    st = new StringTokenizer(rtt, "/");
                    // A delay field that does not split into three parts gives four -5 values and
                    // ends parsing of this output.
                    if (st.countTokens() != 3) {
                        sendArray = new ArrayList();
                        errorMsg = new String("fping output is not in the expected form");
                        sendArray.add(new Double(-5));
                        sendArray.add(new Double(-5));
                        sendArray.add(new Double(-5));
                        sendArray.add(new Double(-5));
                        return sendArray;
                    }
                    // Loss is capped at 100, and only exactly 100 counts as unavailable. Any lower
                    // value, including an unread -5, reports availability 100.
                    if (lossPct > 100)
                        lossPct = 100.0;
                    if (lossPct == 100)
                        availability = 0;
                    else
                        availability = 100;

                    // Only min and avg are read, each divided by 1000, so "0.21/0.35/0.90" gives
                    // minDelay 0.00021 and avgDelay 0.00035. The maximum is ignored, and a
                    // non-numeric value throws into the catch below.
                    minDelay = Double.parseDouble(st.nextToken()) / 1000;
                    avgDelay = Double.parseDouble(st.nextToken()) / 1000;

                }
                // With several full lines, each one overwrites the values, so the row reflects the
                // last line read.
                sendArray = new ArrayList();
                // The autoDetect check runs before the unavailability check, so a previously
                // reachable VM that now loses every packet still gets its row.
                if (isAutoDetect) {
	                if (lossPct == 100 && reachableVms.contains(vmName))
	                	isReportUnavailability = true;
                }
                if (!isReportUnavailability) {
	                if (lossPct == 100) {
	                	return sendArray;
	                }
                }
                // A VM is recorded as reachable only after a row with availability 100. The
                // autoDetect checks on later runs rely on this.
                if (availability == 100 && !reachableVms.contains(vmName)) {
                	reachableVms.add(vmName);
                }
                // For the example line the row is 0.00035, 0.00021, 30.0, 100.
                sendArray.add(new Double(avgDelay));
                sendArray.add(new Double(minDelay));
                sendArray.add(new Double(lossPct));
                sendArray.add(new Double(availability));
                return sendArray;
            } catch (Exception e) {
                // On a parse exception, a -5 is added only for each of minDelay, avgDelay and
                // lossPct still at or below zero, then availability, so the row can have fewer
                // than four values. A loss of 0 or below also sets availability to -5.
                sendArray = new ArrayList();
                if (minDelay <= 0)
                    sendArray.add(new Double(-5));
                if (avgDelay <= 0)
                    sendArray.add(new Double(-5));
                if (lossPct <= 0) {
                    sendArray.add(new Double(-5));
                    availability = -5;
                }
                sendArray.add(new Double(availability));
                return sendArray;
            }
        } else {
            // Null or empty output gives four -5 values and an errorMsg saying fping failed.
            sendArray = new ArrayList();
            errorMsg = new String("VmAccessTest Execution of fping failed");
            sendArray.add(new Double(-5));
            sendArray.add(new Double(-5));
            sendArray.add(new Double(-5));
            sendArray.add(new Double(-5));
            return sendArray;
        }
    }

    /**
     * Scans every line for the packet line containing "% loss" and the line with both "Minimum ="
     * and "Maximum =". Loss comes from the Sent and Received counts, and delays come from getVal.
     * The row order and the autoDetect rules are the same as in the Linux parser. Null or empty
     * output gives four -5 values without setting errorMsg.
     */
    public ArrayList toParseForWindows(ArrayList outData, String vmName) {
        lossPct = -5;
        minDelay = -5;
        avgDelay = -5;
        ArrayList sendArray = new ArrayList();
        if (outData == null || outData.size() == 0) {
            sendArray = new ArrayList();
            sendArray.add(new Double(-5));
            sendArray.add(new Double(-5));
            sendArray.add(new Double(-5));
            sendArray.add(new Double(-5));
            return sendArray;
        }

        try {
            for (int i = 0; i < outData.size(); i++) {
                String str = (String) outData.get(i);
                if (str != null) {
                    if (str.indexOf("% loss") >= 0) // "Packets: Sent = 50, Received = 0, Lost = 50 (100% loss),"
                    {
                        // For the sample line, the first three comma tokens are "Packets: Sent =
                        // 50", "Received = 0" and "Lost = 50 (100% loss)". Splitting on '=' gives
                        // 50 sent and 0 received, so loss is 50 * 100.0 / 50 = 100.0. The labels
                        // and the Lost part are read but not used.
                        StringTokenizer st = new StringTokenizer(str, ",");
                        if (st.countTokens() >= 3) {
                            String sentStr = st.nextToken().trim();
                            String recdStr = st.nextToken().trim();
                            String lostStr = st.nextToken().trim();
                            int sent = -5;
                            int recd = -5;
                            StringTokenizer st1 = new StringTokenizer(sentStr, "=");
                            if (st1.countTokens() >= 2) {
                                String sentLabel = st1.nextToken().trim();
                                String sentVal = st1.nextToken().trim();
                                try {
                                    sent = Integer.parseInt(sentVal);
                                } catch (Exception e) {
                                    sent = -5;
                                }
                            }

                            st1 = new StringTokenizer(recdStr, "=");
                            if (st1.countTokens() >= 2) {
                                String recdLabel = st1.nextToken().trim();
                                String recdVal = st1.nextToken().trim();
                                try {
                                    recd = Integer.parseInt(recdVal);
                                } catch (Exception e) {
                                    recd = -5;
                                }
                            }
                            if (sent > 0 && recd >= 0) {
                                if (recd >= sent)
                                    lossPct = 0;
                                else
                                    lossPct = (((sent - recd) * 100.0) / sent);
                            }

                        }
                    } else if (str.indexOf("Minimum =") >= 0 && str.indexOf("Maximum =") >= 0) // "Minimum = 9ms, Maximum = 10ms, Average = 9ms"
                    {
                        // Splitting the sample on '=' gives "Minimum ", " 9ms, Maximum ", " 10ms,
                        // Average " and " 9ms". getVal reads 9 from the second and the fourth, so
                        // both delays are 0.009. The third token, which holds the maximum, is
                        // skipped.
                        StringTokenizer st = new StringTokenizer(str, "=");
                        if (st.countTokens() >= 4) {
                            String minLabel = st.nextToken();
                            String minDelayStr = st.nextToken().trim();
                            String maxLabel = st.nextToken();
                            String avgDelayStr = st.nextToken().trim();
                            minDelay = getVal(minDelayStr);
                            avgDelay = getVal(avgDelayStr);
                        }
                    }
                }
            }
            // Without a "% loss" line, loss stays -5, which is not 100, so availability is
            // reported as 100.
            if (lossPct > 100)
                lossPct = 100.0;

            if (lossPct == 100)
                availability = 0;
            else
                availability = 100;
            sendArray = new ArrayList();
            // As on Linux, a previously reachable VM with full loss turns unavailability reporting
            // on before the check below decides whether to return an empty row.
            if (isAutoDetect) {
                if (lossPct == 100 && reachableVms.contains(vmName))
                	isReportUnavailability = true;
            }
            if (!isReportUnavailability) {
                if (lossPct == 100) {
                	return sendArray;
                }
            }
            if (availability == 100 && !reachableVms.contains(vmName)) {
            	reachableVms.add(vmName);
            }
            sendArray.add(new Double(avgDelay));
            sendArray.add(new Double(minDelay));
            sendArray.add(new Double(lossPct));
            sendArray.add(new Double(availability));
            return sendArray;
        } catch (Exception e) {
            // Same fallback as the Linux parser: only values still at or below zero add a -5, so
            // the row can be shorter than four.
            sendArray = new ArrayList();
            if (minDelay <= 0)
                sendArray.add(new Double(-5));
            if (avgDelay <= 0)
                sendArray.add(new Double(-5));
            if (lossPct <= 0) {
                sendArray.add(new Double(-5));
                availability = -5;
            }
            sendArray.add(new Double(availability));
            return sendArray;
        }
    }

    /**
     * getVal takes the first whitespace-separated word without any trailing unit or comma and
     * converts milliseconds to seconds, so "9ms," and "9 ms" give 0.009. It returns -5 for blank
     * or unparsable input.
     */
    private double getVal(String valString) {
        String val;
        double valNum = -5;
        StringTokenizer st1 = new StringTokenizer(valString);
        if (st1.countTokens() < 1)
            return valNum;
        // Only a trailing run is stripped, so "9ms," becomes "9", but a word with a leading
        // non-digit such as "<1ms" keeps it and yields -5.
        val = st1.nextToken().replaceAll("[^0-9.]+$", "");
        try {
            valNum = Double.parseDouble(val) / 1000;
            return valNum;
        } catch (Exception e) {
            valNum = -5;
            return valNum;
        }
    }

    /**
     * Lowercases the VM name and returns true at the first stored pattern that isPatternMatch
     * accepts. Patterns were lowercased when stored, so both sides of each call are lowercase. An
     * empty list or no match gives false.
     */
    public boolean isVmInExcludeList(String vmName) {
        boolean res = false;
        if (excludeVmList == null || excludeVmList.size() <= 0)
            return res;
        int size = excludeVmList.size();
        for (int i = 0; i < size; i++) {
            String excludePattern = (String) excludeVmList.get(i);
            if (excludePattern == null) continue;
            if (isPatternMatch(vmName.toLowerCase(), excludePattern)) {
                return true;
            }
        }
        return res;
    }

    /**
     * Builds the test from the command-line arguments and runs one measurement cycle with an empty
     * input table.
     */
    public static void main(String args[]) {
        Hashtable curTestInput = new Hashtable();
        VmAccessTest ob = new VmAccessTest(args);
        ob.computeMeasures(curTestInput);
    }
}
