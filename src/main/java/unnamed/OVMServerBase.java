/*
 * Gathers metrics for one virtual-machine server host through its manager's web-service client and
 * keeps them in static tables keyed by reportingName, so that every instance built for the same
 * name shares one state. The constructor reads the connection, credential and VM-filter parameters
 * into a shared ESX3iInfo and registers per-name lock strings. collectMeasures runs at most about
 * once per measurePeriod. It refreshes OVMServerInfo and OVMGuestInfo, then setOVMServerDetails
 * borrows a pooled connection. That method fills the OVMServers object with CPU, status, memory,
 * control-domain, VM, local file-system and storage-array tables. getObjects must run before this
 * work and fillObjects after it, so that getMetrics can read the result.
 */
package unnamed;

import com.oracle.ovm.mgr.ws.client.OvmWsClient;
import com.oracle.ovm.mgr.ws.model.ControlDomain;
import com.oracle.ovm.mgr.ws.model.FileServer;
import com.oracle.ovm.mgr.ws.model.FileSystem;
import com.oracle.ovm.mgr.ws.model.Id;
import com.oracle.ovm.mgr.ws.model.Server;
import com.oracle.ovm.mgr.ws.model.Statistic;
import com.oracle.ovm.mgr.ws.model.StorageArray;
import com.oracle.ovm.mgr.ws.model.StorageArrayPlugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Each instance is tied to one reportingName, and all of its lasting state goes through the static
 * hashtables below rather than through instance fields alone.
 */
public class OVMServerBase extends GenericTest {

    /**
     * Turns on the verbose console output. Some prints, such as processor speed and control-domain
     * names, appear even when this is false.
     */
    public boolean isDebugEnabled = false;
     private long now;
    /**
     * This is loaded from lastTimeHash on every collection, so the throttle is shared by all
     * instances with the same reportingName.
     */
    private long lastTime;
    /**
     * This is the number of bytes in one GB (1073741824). File-system and storage-array byte
     * counts are divided by it.
     */
    private long convertBytoToGB = 1024L * 1024L * 1024L;
    /**
     * A static monitor that guards first-time registration of a reportingName. Because it is built
     * with new String, it is a distinct object and not the interned literal.
     */
    private static String sync = new String("jk");
    /**
     * Maps reportingName to its shared ESX3iInfo, which holds the connection settings and filters.
     */
    public static Hashtable esxHash = new Hashtable();
    /**
     * Maps reportingName to the Long time of the last completed collection.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Maps reportingName to a String used only as a lock. Every instance fetches the same object
     * from here, so synchronizing on it serializes them per name.
     */
    public static Hashtable syncStringHash = new Hashtable();
    public String syncString;
    /**
     * Maps reportingName to a generated name such as "OVM_server_0". collectMeasures synchronizes
     * on this string.
     */
    public static Hashtable vmHash = new Hashtable();
    /**
     * Maps reportingName to the most recent OVMServers result. getMetrics reads it.
     */
    public static Hashtable ovmServeMetricsHash = new Hashtable();//this hashtable holds all ovm server details
    /**
     * The next suffix for generated vmHash names. It is changed only inside the sync block.
     */
    public static int ovmCount = 0;
    private String vm;
    ESX3iInfo ovmInfo = null;
    /**
     * The result object that setOVMServerDetails fills. It keeps its last value when an update
     * yields nothing new.
     */
    public OVMServers ovmServer = null;
    private OVMServerInfo serverInfo = null;
    private OVMGuestInfo ovmGuestInfo = null;
    /**
     * Borrowed from OVMConnectionPool in getOVMConnection and handed back in disconnectOVM.
     */
    private OVMServerConnection ovmConnection = null;

    /**
     * Reads the configuration, registers or reuses the shared per-name entries, and copies each
     * usable parameter into the shared ESX3iInfo.
     */
    public OVMServerBase(String[] argv) {
        super(argv);
        now = System.currentTimeMillis();
        lastTime = 0L;
        syncString = new String("ovm");
        vm = new String("OVM_Server");
        ovmInfo = null;
        lastTime = 0L;
        ovmServer = null;
        serverInfo = null;
        ovmGuestInfo = null;
        ovmConnection = null;
        // An inherited flag, set here for every OVM server instance.
        needAgentlessDD = true;

        String mgrHost = getValueForParam("Oracle_vm_mgr");
        String mgrUser = getValueForParam("Oracle_vm_mgr_user");
        String mgrPassword = getValueForParam("Oracle_vm_mgr_pass");
        String ssl = getValueForParam("ssl");
        String webPort = getValueForParam("webPort");
        String domain = getValueForParam("domain");
        String adminUser = getValueForParam("admin_user");
        String adminPassword = getValueForParam("admin_password");
        String ignoreVms = getValueForParam("ignore_vms");//get ignore_vms
        String ignoreWinNt = getValueForParam("ignore_winNT");
        String insideView = getValueForParam("Inside_view_using");
        if (isDebugEnabled) {
            System.out.println(reportingName + " [OVMServerBase] OvmMgrIp =" + mgrHost + "\ttargethost =" + targetHost + "\tOvmMgrUser =" + mgrUser);
        }

        // When ignore_vms is missing, empty or "none", the list is taken from
        // ignore_vms_inside_view instead.
        if (ignoreVms == null || ignoreVms.length() == 0 || ignoreVms.equalsIgnoreCase("none")) {
            ignoreVms = getValueForParam("ignore_vms_inside_view");
        }

        String excludeVms = getValueForParam("exclude_vms");
        // The fallback to Inside_view_by happens only when Inside_view_using is null, not when it
        // is empty.
        if (insideView == null) {
            insideView = getValueForParam("Inside_view_by");
        }

        // Only the first instance for a reportingName creates its lock string, VM name, ESX3iInfo
        // and time entry. Later instances reuse them. For example, two distinct names registered
        // in turn get "OVM_server_0" and "OVM_server_1".
        synchronized (sync) {
            if ((String) syncStringHash.get(reportingName) == null) {
                String syncName = new String(reportingName);
                syncStringHash.put(reportingName, syncName);
                String vmName = new String("OVM_server_".concat(String.valueOf(String.valueOf(ovmCount))));
                ovmCount++;
                vmHash.put(reportingName, vmName);
                ESX3iInfo info = new ESX3iInfo(reportingName);
                esxHash.put(reportingName, info);
                // A start time of 0 makes the first collectMeasures call pass the throttle at
                // once.
                lastTimeHash.put(reportingName, new Long(lastTime));
            }
            // The instance's own "ovm" string is replaced by the shared per-name object, so the
            // next block locks across instances.
            syncString = (String) syncStringHash.get(reportingName);
        }
        synchronized (syncString) {
            ovmInfo = (ESX3iInfo) esxHash.get(reportingName);
        }
        // Set on the shared object, so it applies to every instance with this reportingName.
        ovmInfo.isOVMServer = true;

        // For most parameters, a value that is null, empty, "none" or "null" (ignoring case)
        // counts as unset and leaves the ESX3iInfo field unchanged. Here the presence of a manager
        // user also decides the ESX3i flag.
        if (mgrUser != null && mgrUser.length() != 0 && !mgrUser.equalsIgnoreCase("none") && !mgrUser.equalsIgnoreCase("null")) {
            ovmInfo.setRootUser(mgrUser);
            ovmInfo.setEsx3i(true);
        } else {
            ovmInfo.setESX3i(false);
        }
        if (mgrPassword != null && mgrPassword.length() != 0 && !mgrPassword.equalsIgnoreCase("none") && !mgrPassword.equalsIgnoreCase("null")) {
            // The stored manager password is first passed through EgCrypt.decrypt. The admin
            // password further down is only trimmed.
            String password =EgCrypt.decrypt(mgrPassword);
            ovmInfo.setRootPassword(password);
        }
        if (targetHost != null && targetHost.length() > 0 && !targetHost.equalsIgnoreCase("none") && !targetHost.equalsIgnoreCase("null") ) {
            ovmInfo.setEsxHostIp(targetHost);
        }
        if (mgrHost != null && mgrHost.length() > 0 && !mgrHost.equalsIgnoreCase("none") && !mgrHost.equalsIgnoreCase("null")) {
            ovmInfo.setOVMMgrHostIP(mgrHost.trim());
        }
        // ssl and webPort are rejected only when empty or "none". A literal "null" is stored as
        // given.
        if (ssl != null && ssl.length() != 0 && !ssl.equalsIgnoreCase("none")) {
            ovmInfo.setSsl(ssl);
        }
        if (webPort != null && webPort.length() != 0 && !webPort.equalsIgnoreCase("none")) {
            ovmInfo.setWebPort(webPort);
        }
        if (domain != null && domain.length() != 0 && !domain.equalsIgnoreCase("none") && !domain.equalsIgnoreCase("null") ) {
            String trimmedDomain = domain.trim();
            ovmInfo.setAdminDomain(trimmedDomain);
        }
        if (adminUser != null && adminUser.length() > 0 && !adminUser.equalsIgnoreCase("none") && !adminUser.equalsIgnoreCase("null") ) {
            String trimmedUser = adminUser.trim();
            ovmInfo.setAdminUser(trimmedUser);
        }
        if (adminPassword != null && adminPassword.length() != 0 && !adminPassword.equalsIgnoreCase("none") && !adminPassword.equalsIgnoreCase("null") ) {
            String trimmedPassword = adminPassword.trim();
            ovmInfo.setAdminPassword(trimmedPassword);
        }
        if (ignoreVms != null && ignoreVms.length() > 0 && !ignoreVms.equalsIgnoreCase("none") && !ignoreVms.equalsIgnoreCase("null") ) {
            String trimmedIgnoreVms = ignoreVms.trim();
            ovmInfo.setIgnoreVms(trimmedIgnoreVms);
        }
        if (ignoreWinNt != null && ignoreWinNt.length() > 0 && !ignoreWinNt.equalsIgnoreCase("none") && !ignoreWinNt.equalsIgnoreCase("null") ) {
            ovmInfo.setToIgnoreWindowsNt(ignoreWinNt);
        }
        // Splits exclude_vms on commas, skips "none" tokens, and stores each token lowercased and
        // trimmed. For example, "VM1, Db ,none" becomes ["vm1", "db"]. The list is set even when
        // every token was skipped, which leaves it empty.
        if (excludeVms != null && excludeVms.length() > 0 && !excludeVms.equalsIgnoreCase("none")) {
            ArrayList excludeList = new ArrayList();
            StringTokenizer tokenizer = new StringTokenizer(excludeVms, ",");
            if (tokenizer.countTokens() > 0) {
                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken();
                    if (token == null || token.length() <= 0 || token.equalsIgnoreCase("none")) {
                        continue;
                    }
                    excludeList.add(token.toLowerCase().trim());
                }

            }
            ovmInfo.setExcludeVms(excludeList);
        }
        // Only exe, wmi or tcp are accepted, in any case, and each is stored in lowercase. Any
        // other value leaves the inside-view setting as it was.
        if (insideView != null) {
            if (insideView.equalsIgnoreCase("exe")) {
                ovmInfo.setInsideView("exe");
            } else if (insideView.equalsIgnoreCase("wmi")) {
                ovmInfo.setInsideView("wmi");
            } else if (insideView.equalsIgnoreCase("tcp")) {
                ovmInfo.setInsideView("tcp");
            }
        }
        // This writes this instance's lastTime of 0 into lastTimeHash. Constructing another
        // instance for a name already registered therefore resets that name's shared collection
        // time.
        fillObjects();
        // From here on, collectMeasures locks on the shared per-name string instead of
        // "OVM_Server".
        vm = (String) vmHash.get(reportingName);
    }

    /**
     * Reloads the shared per-name state into this instance. It relies on the constructor having
     * put the lastTimeHash entry; otherwise the cast result would be null and unboxing would
     * throw.
     */
    private void getObjects() {
        lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
        ovmInfo = (ESX3iInfo) esxHash.get(reportingName);
        syncString = (String) syncStringHash.get(reportingName);
    }

    /**
     * Writes this instance's time and info back to the shared tables. ovmServer is published only
     * when non-null, so a failed cycle leaves the previous metrics in place.
     */
    private void fillObjects() {
        if (isDebugEnabled) {
            System.out.println(reportingName + " [OVMServerBase] ovmServer =" + ovmServer);
        }
        lastTimeHash.put(reportingName, new Long(lastTime));
        esxHash.put(reportingName, ovmInfo);
        if (ovmServer != null) {
            ovmServeMetricsHash.put(reportingName, ovmServer);//putting the metrics
        }
    }

    /**
     * Synchronizing on the per-name vm string keeps two instances for the same reportingName from
     * collecting at once.
     */
    public void collectMeasures() {
        synchronized (vm) {
            try {
                getObjects();
                now = System.currentTimeMillis();
                // Collection runs only when at least 90% of measurePeriod has passed since the
                // last success. For example, with a measurePeriod of 60000 the threshold is 54000,
                // so a gap of 50000 skips the cycle.
                if ((double) (now - lastTime) >= 0.90000000000000002D * (double) measurePeriod) {
                    if (isDebugEnabled) {
                        System.out.println("[OVMServerBase] setOVMServerDetails [" + reportingName + "] start time ->" + new Date());
                    }
                    // New helper objects are built on every cycle from the shared ovmInfo. Both
                    // are updated here and updated again inside setOVMServerDetails.
                    serverInfo = new OVMServerInfo(ovmInfo);
                    serverInfo.updateOVmServerInfo(false);
                    ovmGuestInfo = new OVMGuestInfo(ovmInfo);
                    ovmGuestInfo.updateOVmGuestInfo(false);
                    setOVMServerDetails();
                    if (isDebugEnabled) {
                        System.out.println("[OVMServerBase] setOVMServerDetails [" + reportingName + "] end time ->" + new Date());
                    }
                    // lastTime moves forward only after the details step returns. After an
                    // exception, the unchanged time is stored, so the next call tries again.
                    lastTime = now;
                    fillObjects();
                }
            } catch (Exception exception) {
                logToErrorFile("ERROR", "OVMServerBase", EgInstallInfo.getStackTraceAsString(exception));
                fillObjects();
            }
        }
    }

    /**
     * Borrows the pooled connection for this ovmInfo. It returns true only when the pool gave a
     * connection and that connection reports isServerConnected.
     */
    public boolean getOVMConnection() {
        boolean connected = false;
        ovmConnection = OVMConnectionPool.getConnection(ovmInfo);
        if (ovmConnection == null) {
            return false;
        }
        if (ovmConnection.isServerConnected) {
            connected = true;
        }
        return connected;
    }

    /**
     * Hands the borrowed connection back to the pool. setOVMServerDetails calls this both at its
     * normal end and in its catch block.
     */
    public void disconnectOVM() {
        OVMConnectionPool.freeConnection(ovmInfo, ovmConnection);
    }

    /**
     * Fills ovmServer group by group from the server's web-service data. The early returns before
     * the try block leave ovmServer unchanged, or null, and open no connection.
     */
    public void setOVMServerDetails() {
        boolean updated = false;
        updated = serverInfo.updateOVmServerInfo(false);
        if (isDebugEnabled) {
            System.out.println(reportingName + " [OVMServerBase] " + entity + "\tflag =" + updated);
        }
        if (updated) {
            // ovmServer is replaced only when the server info reports an update. Otherwise the
            // object from an earlier cycle gets the new tables.
            ovmServer = serverInfo.getOvmServerDetails(targetHost);
        }
        if (ovmServer == null) {
            System.out.println(reportingName + " [OVMServerBase] ovmServer data is null so return");
            return;
        }
        Id serverId = ovmServer.getOVMServerId();
        if (serverId == null) {
            System.out.println(reportingName + " [OVMServerBase] OvmServerId is null so return ");
            return;
        }
        try {
            boolean connected = getOVMConnection();
            if (!connected) {
                System.out.println(reportingName + " [OVMServerBase] isConnected is " + connected + " so return");
                return;
            }
            OvmWsClient client = ovmConnection.getOvmWsClient();
            if (client == null) {
                System.out.println(reportingName + " [OVMServerBase] OvmWsClient is " + client + " so return");
                return;
            }
            // Every later query about this host uses this one Server snapshot and the same client.
            Server server = client.serverGetById(serverId);
            Hashtable cpuDetails = new Hashtable();
            Integer coresPerSocket = server.getCoresPerProcessorSocket();
            // The core counts and processor speed fall back to 0 when absent, while utilization
            // values fall back to -5.
            double cores = 0.0D;
            if (coresPerSocket != null) {
                cores = coresPerSocket.intValue();
            }
            if (isDebugEnabled) {
                System.out.println(reportingName + " [OVMServerBase] coresPerSocket =" + coresPerSocket);
            }
            Double processorSpeed = server.getProcessorSpeed();
            double speed = 0.0D;
            if (processorSpeed != null) {
                // The raw processor speed is divided by 1048576. For example, 3145728000 becomes
                // 3000.0.
                speed = processorSpeed / (1024D * 1024D);
            }
            Integer totalCores = server.getTotalProcessorCores();
            double total = 0.0D;
            if (totalCores != null) {
                total = totalCores.intValue();
            }
            Double cpuUtilized = getPerfData(client, serverId, Statistic.StatisticType.CPU_UTILIZATION);
            if (isDebugEnabled) {
                System.out.println(reportingName + " [OVMServerBase] d_CPUUtilized =" + cpuUtilized);
            }
            // -5 marks a value that could not be obtained
            if (cpuUtilized == null) {
                cpuUtilized = new Double(-5D);
            }
            // This line prints even when debug output is off.
            System.out.println(reportingName + " [OVMServerBase] processorSpeed =" + processorSpeed + "   totalProcesserCores =" + totalCores);
            cpuDetails.put("Total_processor", new Double(total));
            cpuDetails.put("Cores_per_socket", new Double(cores));
            cpuDetails.put("Processor_speed", new Double(speed));
            cpuDetails.put("Cpu_utilized", cpuUtilized);
            ovmServer.setOvmServerCpuDetails(cpuDetails);
            if (isDebugEnabled) {
                System.out.println(reportingName + " [OVMServerBase] ht_HostCpuDetails =" + cpuDetails);
            }
            // RUNNING maps to 1, STOPPED to 0, STARTING to 2 and STOPPING to 3. UNKNOWN, a null
            // state or any other state stays at -5.
            Server.ServerRunState runState = server.getServerRunState();
            double hostRunState = -5D;
            if (runState != null) {
                String state = runState.toString();
                if (state.equalsIgnoreCase("RUNNING")) {
                    hostRunState = 1.0D;
                } else if (state.equalsIgnoreCase("UNKNOWN")) {
                    hostRunState = -5D;
                } else if (state.equalsIgnoreCase("STARTING")) {
                    hostRunState = 2D;
                } else if (state.equalsIgnoreCase("STOPPING")) {
                    hostRunState = 3D;
                } else if (state.equalsIgnoreCase("STOPPED")) {
                    hostRunState = 0.0D;
                }
            }
            // Maintenance mode is 1 when on and 0 when off. It stays -5 when the server does not
            // report it.
            Boolean inMaintenance = server.getMaintenanceMode();
            double maintenance = -5D;
            if (inMaintenance != null) {
                if (inMaintenance.booleanValue()) {
                    maintenance = 1.0D;
                } else {
                    maintenance = 0.0D;
                }
            }
            Hashtable statusDetails = new Hashtable();
            statusDetails.put("Runstate", new Double(hostRunState));
            statusDetails.put("MaintenanceMode", new Double(maintenance));
            ovmServer.setOvmServerStatusDetails(statusDetails);
            if (isDebugEnabled) {
                System.out.println(reportingName + " [OVMServerBase]  runState =" + runState + "\thostRunState =" + hostRunState);
                System.out.println(reportingName + " [OVMServerBase] isInMaintenance =" + inMaintenance);
            }

            Hashtable memDetails = new Hashtable();
            Long totalMemory = server.getMemory();
            // Total and usable memory default to 0 when missing. Used memory comes from the latest
            // statistic and falls back to -5.
            double totalMem = 0.0D;
            if (totalMemory != null) {
                totalMem = totalMemory.longValue();
            }
            Long usableMemory = server.getUsableMemory();
            double usableMem = 0.0D;
            if (usableMemory != null) {
                usableMem = usableMemory.longValue();
            }
            Double memUsed = getPerfData(client, serverId, Statistic.StatisticType.MEMORY_USED);
            if (isDebugEnabled) {
                System.out.println(reportingName + " [OVMServerBase] d_MemUsed =" + memUsed);
            }
            if (memUsed == null) {
                memUsed = new Double(-5D);
            }
            memDetails.put("Total_memory", new Double(totalMem));
            memDetails.put("Usable_memory", new Double(usableMem));
            memDetails.put("Memory_used", memUsed);
            ovmServer.setOvmServerMemoryDetails(memDetails);
            if (isDebugEnabled) {
                System.out.println(reportingName + " [OVMServerBase] ht_HostMemDetails =" + memDetails);
                System.out.println(reportingName + " [OVMServerBase] totalMemory =" + totalMemory + "   usableMemory =" + usableMemory);
            }
            // Builds one table per control domain, keyed by domain name, so domains with the same
            // name overwrite each other. Hashtable rejects a null key, and such an error would end
            // the whole collection in the catch block.
            Hashtable ctrlDomainDetails = new Hashtable();
            List controlDomainIds = server.getControlDomainIds();
            if (controlDomainIds != null) {
                List controlDomains = client.controlDomainGetListById(controlDomainIds);
                if (controlDomains != null) {
                    int size = controlDomains.size();
                    for (int i = 0; i < size; i++) {
                        ControlDomain controlDomain = (ControlDomain) controlDomains.get(i);
                        if (controlDomain != null) {
                            String domainName = controlDomain.getName();
                            Integer cpuCount = controlDomain.getCpuCount();
                            // CPU count and memory stay -5 when the domain does not report them.
                            double domainCpus = -5D;
                            if (cpuCount != null) {
                                domainCpus = cpuCount.intValue();
                            }
                            Long domainMemory = controlDomain.getMemory();
                            double domainMem = -5D;
                            if (domainMemory != null) {
                                domainMem = domainMemory.longValue();
                            }
                            System.out.println(reportingName + " [OVMServerBase] cntDomainName =" + domainName);
                            System.out.println(reportingName + " [OVMServerBase] cntDomainCpuCount =" + cpuCount + " \tcntDomainMemory =" + domainMemory);
                            Double domainCpuUtilized = getPerfData(client, controlDomain.getId(), Statistic.StatisticType.CPU_UTILIZATION);
                            if (domainCpuUtilized == null) {
                                domainCpuUtilized = new Double(-5D);
                            }
                            // Memory_used for a control domain is always the -5 placeholder. No
                            // statistic is fetched for it.
                            Double domainMemUsed = new Double(-5D);
                            Hashtable domainDetails = new Hashtable();
                            domainDetails.put("Cpu_count", new Double(domainCpus));
                            domainDetails.put("Memory", new Double(domainMem));
                            domainDetails.put("Cpu_utilized", domainCpuUtilized);
                            domainDetails.put("Memory_used", domainMemUsed);
                            ctrlDomainDetails.put(domainName, domainDetails);
                            if (isDebugEnabled) {
                                System.out.println(reportingName + " [OVMServerBase] ht_controlDomainDt =" + ctrlDomainDetails);
                            }
                        }
                    }

                }
            }
            ovmServer.setOvmServerCtrDomainDetails(ctrlDomainDetails);
            // Guest data is gathered only when collectMeasures has built ovmGuestInfo. If its
            // update reports no change, both tables stay null, the loop is skipped, and null is
            // stored as the VM details.
            if (ovmGuestInfo != null) {
                boolean guestUpdated = ovmGuestInfo.updateOVmGuestInfo(false);
                Hashtable vmDetails = null;
                Hashtable vmIds = null;
                if (guestUpdated) {
                    vmDetails = ovmGuestInfo.getVmData();
                    vmIds = ovmGuestInfo.getVmIdDetails();
                }
                if (isDebugEnabled) {
                    System.out.println(reportingName + " [OVMServerBase]  ht_vmDetails =" + vmDetails);
                    System.out.println(reportingName + " [OVMServerBase]  ht_VmIds =" + vmIds);
                }
                // Adds each VM's latest CPU utilization under "Cpuutilization". For example, with
                // vmDetails {web:{...}} and vmIds {web:id1, db:id2}, web's existing table gains
                // the key, and db gets a new table holding only that key.
                if (vmIds != null && vmIds.size() > 0) {
                    Enumeration enumeration = vmIds.keys();
                    while (enumeration.hasMoreElements()) {
                        String vmName = (String) enumeration.nextElement();
                        Id vmId = (Id) vmIds.get(vmName);
                        if (vmId == null) {
                            continue;
                        }
                        Double vmCpuUtilized = getPerfData(client, vmId, Statistic.StatisticType.CPU_UTILIZATION);
                        if (isDebugEnabled) {
                            System.out.println(reportingName + " [OVMServerBase]  vmname =" + vmName + "  d_VmCPUUtilized =" + vmCpuUtilized);
                        }
                        if (vmCpuUtilized == null) {
                            vmCpuUtilized = new Double(-5D);
                        }
                        if (vmDetails != null && vmDetails.containsKey(vmName)) {
                            Hashtable vmData = (Hashtable) vmDetails.get(vmName);
                            if (vmData == null) {
                                vmData = new Hashtable();
                            }
                            vmData.put("Cpuutilization", vmCpuUtilized);
                            vmDetails.put(vmName, vmData);
                            continue;
                        }
                        // vmDetails can still be null here when the guest data had IDs but no
                        // detail table, so it is created on first need.
                        if (vmDetails == null) {
                            vmDetails = new Hashtable();
                        }
                        Hashtable newVmData = new Hashtable();
                        newVmData.put("Cpuutilization", vmCpuUtilized);
                        vmDetails.put(vmName, newVmData);
                    }
                }
                if (isDebugEnabled) {
                    System.out.println(reportingName + " [OVMServerBase] ht_vmDetails =" + vmDetails);
                }
                ovmServer.setOvmServerVmDetails(vmDetails);
            }
            // Local file systems are keyed by fileSystem.toString(). Each entry holds size, used
            // and free values, plus a Boolean isshared when it is known.
            Hashtable localFsDetails = new Hashtable();
            Id fileServerId = server.getLocalFileServerId();//returns the id of local file server
            if (isDebugEnabled) {
                System.out.println(new Date() + " [OVMServerBase] fileServerId =" + fileServerId);
            }
            if (fileServerId != null) {
                FileServer fileServer = client.fileServerGetById(fileServerId);
                if (fileServer != null) {
                    fileServer.getName();

                    List fileSystemIds = fileServer.getFileSystemIds();//gives the list of ids of file system
                    if (fileSystemIds != null) {
                        List fileSystems = client.fileSystemGetListById(fileSystemIds);//gives the list of files system
                        if (fileSystems != null) {
                            int size = fileSystems.size();
                            for (int i = 0; i < size; i++) {
                                FileSystem fileSystem = (FileSystem) fileSystems.get(i);
                                if (fileSystem != null) {
                                    Hashtable fsDetails = new Hashtable();
                                    fileSystem.getName();
                                    Long fsSize = fileSystem.getSize();
                                    Long fsFree = fileSystem.getFreeSize();
                                    fileSystem.getStorageElementId();
                                    double sizeGb = -5D;
                                    double freeGb = -5D;
                                    double usedGb = -5D;
                                    if (fsSize != null) {
                                        sizeGb = fsSize.longValue();
                                    }
                                    if (fsFree != null) {
                                        freeGb = fsFree.longValue();
                                    }
                                    // Bytes are converted to GB only when both size and free are
                                    // present. For example, 107374182400 and 32212254720 give a
                                    // size of 100, free of 30 and used of 70.
                                    if (sizeGb >= 0.0D && freeGb >= 0.0D) {
                                        usedGb = (sizeGb - freeGb) / (double) convertBytoToGB;
                                        freeGb = freeGb / (double) convertBytoToGB;
                                        sizeGb = sizeGb / (double) convertBytoToGB;
                                    }// file system values in GB
                                    Boolean shared = fileSystem.getShared();//return shared file system or not (true/false)
                                    fileSystem.getDescription();
                                    fileSystem.getPath();
                                    String fsKey=fileSystem.toString();
                                    fsDetails.put("filesystemsize", new Double(sizeGb));
                                    fsDetails.put("filesystemused", new Double(usedGb));
                                    fsDetails.put("filesystemfree", new Double(freeGb));
                                    // isshared is added only when the flag is reported, so a table
                                    // can hold both Double and Boolean values.
                                    if (shared != null) {
                                        fsDetails.put("isshared", shared);
                                    }
                                    localFsDetails.put(fsKey, fsDetails);
                                }
                            }

                        }
                    }
                }
            }
            if (isDebugEnabled) {
                System.out.println(new Date() + " [OVMServerBase] ht_localFileServerDetails = " + localFsDetails);
            }
            ovmServer.setOvmLocalFileServerDetails(localFsDetails);
            // Walks each storage-array plugin and then each of its arrays, keyed by array name.
            // Arrays with the same name under different plugins overwrite each other.
            Hashtable storageArrayDetails = new Hashtable();
            List pluginIds = server.getStorageArrayPluginIds();
            if (pluginIds != null) {
                List plugins = client.storageArrayPluginGetListById(pluginIds);
                if (plugins != null) {
                    int pluginCount = plugins.size();
                    for (int i = 0; i < pluginCount; i++) {
                        StorageArrayPlugin plugin = (StorageArrayPlugin) plugins.get(i);
                        if (plugin != null) {
                            plugin.getName();
                            plugin.getPluginName();
                            List storageArrayIds = plugin.getStorageArrayIds();
                            if (storageArrayIds != null) {
                                List storageArrays = client.storageArrayGetListById(storageArrayIds);
                                int arrayCount = storageArrays.size();
                                for (int j = 0; j < arrayCount; j++) {
                                    StorageArray storageArray = (StorageArray) storageArrays.get(j);
                                    String arrayName = storageArray.getName();
                                    Long allocatedSize = storageArray.getAllocatedSize();
                                    Long freeSize = storageArray.getFreeSize();
                                    String status = storageArray.getStatus();
                                    storageArray.getStorageName();
                                    Long usedSize = storageArray.getUsedSize();
                                    Long totalSize = storageArray.getTotalSize();
                                    double arrayTotal = -5D;
                                    double arrayFree = -5D;
                                    double arrayUsed = -5D;
                                    double arrayAllocated = -5D;
                                    // Each size is converted on its own and stays -5 when absent.
                                    // For example, 53687091200 bytes becomes 50.0.
                                    if (totalSize != null) {
                                        arrayTotal = (double) totalSize.longValue() / (double) convertBytoToGB;
                                    }
                                    if (freeSize != null) {
                                        arrayFree = (double) freeSize.longValue() / (double) convertBytoToGB;
                                    }
                                    if (usedSize != null) {
                                        arrayUsed = (double) usedSize.longValue() / (double) convertBytoToGB;
                                    }
                                    if (allocatedSize != null) {
                                        arrayAllocated = (double) allocatedSize.longValue() / (double) convertBytoToGB;
                                    }
                                    Hashtable arrayDetails = new Hashtable();
                                    arrayDetails.put("Totalsize", new Double(arrayTotal));
                                    arrayDetails.put("Freesize", new Double(arrayFree));
                                    arrayDetails.put("Usedsize", new Double(arrayUsed));
                                    arrayDetails.put("Allocatedsize", new Double(arrayAllocated));
                                    // Status is a String and is stored only when present.
                                    if (status != null) {
                                        arrayDetails.put("Status", status);
                                    }
                                    storageArrayDetails.put(arrayName, arrayDetails);
                                }

                            }

                        }
                    }

                }
            }
            if (isDebugEnabled) {
                System.out.println(reportingName + " [OVMServerBase] ht_storageArrayDetails =" + storageArrayDetails);
            }
            ovmServer.setStorageArrayDetails(storageArrayDetails);
            // The connection goes back to the pool on success here, and in the catch block on any
            // failure after the try began.
            disconnectOVM();
        } catch (Exception exception) {
            logToErrorFile("ERROR", "OVMServerBase-setOVMServerDetails", EgInstallInfo.getStackTraceAsString(exception));
            disconnectOVM();
        }
    }

    /**
     * Returns the latest statistic value of the given type for one object ID. It returns null when
     * there is no statistic or when the call throws, and each caller then substitutes -5.
     */
    public Double getPerfData(OvmWsClient client, Id id, Statistic.StatisticType type) {
        Statistic statistic = null;
        Double value = null;
        try {
            statistic = client.statisticGetLatestForObject(id, type);
            if (statistic != null) {
                value = statistic.getValue();
            }
            // This print runs on every successful call, whatever the debug setting.
            System.out.println(type + " =" + value);
        } catch (Exception exception) {
            System.err.println(reportingName + " [OVMServerBase] Exception occured in getPerfData while getting " + type + " for " + id);
            return null;
        }
        return value;
    }

    /**
     * Reads the shared result for this reportingName. It stays null until a collection has
     * produced a non-null ovmServer and fillObjects has published it.
     */
    public OVMServers getMetrics() {
        OVMServers servers = (OVMServers) ovmServeMetricsHash.get(reportingName);
        if (servers != null) {
            return servers;
        } else {
            return null;
        }
    }

    /**
     * Builds an instance from the command-line arguments, turns on debug output and runs a single
     * collection cycle.
     */
    public static void main(String args[]) {
        OVMServerBase ovmServerBase = new OVMServerBase(args);
        ovmServerBase.isDebugEnabled = true;
        System.out.println("Calling collectmeasures");
        ovmServerBase.collectMeasures();
    }
}
