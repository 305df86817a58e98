/*
 * Holds one host's description as a flat set of independent properties, each a private field
 * paired with a setter that overwrites it and a getter that returns it unchanged. No method reads
 * or changes any field other than its own, so properties can be set in any order and in any
 * subset, and nothing checks or links values against each other. Until a setter runs, text fields
 * read as an empty string (one reads as a dash), whole and decimal numbers read as -5, flags read
 * false, and table and list fields read null. The class also carries a main method that only
 * prints a fixed greeting and touches no field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Instances start with every field at its declared default, and there is no constructor that takes
 * values, so describing a host fully takes one setter call per property. No member is
 * synchronized, so this code imposes no ordering on concurrent setter and getter calls made on one
 * instance.
 */
public class NutanixAHVServer {

    /**
     * Each string property follows this pattern: the default is an empty string rather than null,
     * so a caller that reads before any set can still call string methods on the result. No setter
     * checks its argument, though, so passing null stores null and later reads return null.
     */
    private String str_HostIp = "";
    public void setHostIP(String str_HostIp) { this.str_HostIp = str_HostIp; }
    public String getHostIP() { return this.str_HostIp; }

    /**
     * Host name and host address are kept apart with no link between them; setting one leaves the
     * other as it was, so both must be updated separately when both change.
     */
    private String str_HostName = "";
    public void setHostName(String str_HostName) { this.str_HostName = str_HostName; }
    public String getHostName() { return this.str_HostName; }

    private String str_ServiceVMId = "";
    public void setServiceVMId(String str_ServiceVMId) { this.str_ServiceVMId = str_ServiceVMId; }
    public String getServiceVMId() { return this.str_ServiceVMId; }

    /**
     * Only setHypervisorType and getHypervisorType reach this field, and no other member reads it,
     * so it stays independent of the hypervisor key and full-name fields even though they describe
     * the same hypervisor.
     */
    private String str_hyperType="";
    public void setHypervisorType(String str_hyperType){ this.str_hyperType=str_hyperType;}
    public String getHypervisorType(){ return this.str_hyperType;}

    private String str_HypervisorKey = "";
    public void setHypervisorKey(String str_HypervisorKey) { this.str_HypervisorKey = str_HypervisorKey; }
    public String getHypervisorKey() { return this.str_HypervisorKey; }

    private String str_ManagementServerName = "";
    public void setManagementServerName(String str_ManagementServerName) { this.str_ManagementServerName = str_ManagementServerName; }
    public String getManagementServerName() { return this.str_ManagementServerName; }

    private String str_DefaultVhdContainerId = "";
    public void setDefaultVhdContainerId(String str_DefaultVhdContainerId) { this.str_DefaultVhdContainerId = str_DefaultVhdContainerId; }
    public String getDefaultVhdContainerId() { return this.str_DefaultVhdContainerId; }

    private String str_IpmiUsername = "";
    public void setIpmiUsername(String str_IpmiUsername) { this.str_IpmiUsername = str_IpmiUsername; }
    public String getIpmiUsername() { return this.str_IpmiUsername; }

    private String str_ClusterUuid = "";
    public void setClusterUuid(String str_ClusterUuid) { this.str_ClusterUuid = str_ClusterUuid; }
    public String getClusterUuid() { return this.str_ClusterUuid; }

    /**
     * Each numeric property defaults to -5 instead of zero, so a read of -5 means either that the
     * setter never ran or that it was given -5; the class keeps no separate flag to tell these
     * apart. For example, a new instance returns -5 from getCpuCapacityInHz, and after
     * setCpuCapacityInHz(0) it returns 0.
     */
    private long int_CpuCapacityInHz = -5;
    public void setCpuCapacityInHz(long int_CpuCapacityInHz) { this.int_CpuCapacityInHz = int_CpuCapacityInHz; }
    public long getCpuCapacityInHz() { return this.int_CpuCapacityInHz; }

    private long int_MemoryCapacityInBytes = -5;
    public void setMemoryCapacityInBytes(long int_MemoryCapacityInBytes) { this.int_MemoryCapacityInBytes = int_MemoryCapacityInBytes; }
    public long getMemoryCapacityInBytes() { return this.int_MemoryCapacityInBytes; }

    /**
     * The oplog percentage is the one double in this group; its default is the int literal -5
     * widened to -5.0, and the setter stores any double, negative values and NaN included, without
     * a range check.
     */
    private double dble_OplogDiskPct = -5;
    public void setOplogDiskPct(double dble_OplogDiskPct) { this.dble_OplogDiskPct = dble_OplogDiskPct; }
    public double getOplogDiskPct() { return this.dble_OplogDiskPct; }

    /**
     * Cores, sockets and threads are stored as separate longs and never derived from one another,
     * so setting sockets and cores leaves the thread count at whatever it held before; each must
     * be set on its own.
     */
    private long  int_NumCpuCores = -5;
    public void setNumCpuCores(long int_NumCpuCores) { this.int_NumCpuCores = int_NumCpuCores; }
    public long getNumCpuCores() { return this.int_NumCpuCores; }

    private long  int_NumCpuSockets = -5;
    public void setNumCpuSockets(long int_NumCpuSockets) { this.int_NumCpuSockets = int_NumCpuSockets; }
    public long getNumCpuSockets() { return this.int_NumCpuSockets; }

    private long int_CpuFrequencyInHz = -5;
    public void setCpuFrequencyInHz(long int_CpuFrequencyInHz) { this.int_CpuFrequencyInHz = int_CpuFrequencyInHz; }
    public long getCpuFrequencyInHz() { return this.int_CpuFrequencyInHz; }

    private long int_OplogDiskSize = -5;
    public void setOplogDiskSize(long int_OplogDiskSize) { this.int_OplogDiskSize = int_OplogDiskSize; }
    public long getOplogDiskSize() { return this.int_OplogDiskSize; }

    private String str_HypervisorFullName = "";
    public void setHypervisorFullName(String str_HypervisorFullName) { this.str_HypervisorFullName = str_HypervisorFullName; }
    public String getHypervisorFullName() { return this.str_HypervisorFullName; }

    /**
     * Despite the str_ prefix, this field is a long with the same -5 default as the other counts,
     * and its accessors take and return long.
     */
    private long str_NumCpuThreads = -5;
    public void setNumCpuThreads(long str_NumCpuThreads) { this.str_NumCpuThreads = str_NumCpuThreads; }
    public long getNumCpuThreads() { return this.str_NumCpuThreads; }

    private String str_Serial = "";
    public void setSerial(String str_Serial) { this.str_Serial = str_Serial; }
    public String getSerial() { return this.str_Serial; }

    private String str_BlockSerial = "";
    public void setBlockSerial(String str_BlockSerial) { this.str_BlockSerial = str_BlockSerial; }
    public String getBlockSerial() { return this.str_BlockSerial; }

    /**
     * The password is held as an ordinary String, and getHypervisorPassword returns the stored
     * reference as given. Nothing here masks, copies or clears it, so it stays in the object for
     * the life of the instance unless a caller overwrites it.
     */
    private String str_HypervisorPassword = "";
    public void setHypervisorPassword(String str_HypervisorPassword) { this.str_HypervisorPassword = str_HypervisorPassword; }
    public String getHypervisorPassword() { return this.str_HypervisorPassword; }

    private String str_BblockModelName = "";
    public void setBblockModelName(String str_BblockModelName) { this.str_BblockModelName = str_BblockModelName; }
    public String getBblockModelName() { return this.str_BblockModelName; }

    private String str_Uuid = "";
    public void setUuid(String str_Uuid) { this.str_Uuid = str_Uuid; }
    public String getUuid() { return this.str_Uuid; }

    /**
     * Table and list properties default to null, not to an empty collection, so a reader must
     * check for null before iterating or looking up keys. The setter stores the caller's reference
     * and the getter hands back that same reference, so changes made through either one show up in
     * this object. The raw Hashtable type fixes no key or value type; casts at the point of use
     * decide them, and Hashtable itself rejects null keys and null values on put.
     */
    private Hashtable ht_stats = null;
    public void setStats(Hashtable ht_stats) { this.ht_stats = ht_stats; }
    public Hashtable getStats() { return this.ht_stats; }

    /**
     * Position, stats and usage stats are three separate tables; filling one does not fill the
     * others, and each stays null until its own setter runs.
     */
    private Hashtable ht_Position = null;
    public void setPosition(Hashtable ht_Position) { this.ht_Position = ht_Position; }
    public Hashtable getPosition() { return this.ht_Position; }

    private Hashtable ht_UsageStats = null;
    public void setUsageStats(Hashtable ht_UsageStats) { this.ht_UsageStats = ht_UsageStats; }
    public Hashtable getUsageStats() { return this.ht_UsageStats; }

    private Hashtable ht_DiskHardwareConfigs = null;
    public void setDiskHardwareConfigs(Hashtable ht_DiskHardwareConfigs) { this.ht_DiskHardwareConfigs = ht_DiskHardwareConfigs; }
    public Hashtable getDiskHardwareConfigs() { return this.ht_DiskHardwareConfigs; }

    /**
     * Field names from here on drop the type prefix, but the pattern is the same: an empty-string
     * default, an unchecked setter and a getter that returns the stored value.
     */
    private String serviceVMExternalIP = "";
    public void setServiceVMExternalIP(String serviceVMExternalIP) { this.serviceVMExternalIP = serviceVMExternalIP; }
    public String getServiceVMExternalIP() { return this.serviceVMExternalIP; }

    private String ipmiAddress = "";
    public void setIpmiAddress(String ipmiAddress) { this.ipmiAddress = ipmiAddress; }
    public String getIpmiAddress() { return this.ipmiAddress; }

    private String hypervisorState = "";
    public void setHypervisorState(String hypervisorState) { this.hypervisorState = hypervisorState; }
    public String getHypervisorState() { return this.hypervisorState; }

    private String metadataStoreStatus = "";
    public void setMetadataStoreStatus(String metadataStoreStatus) { this.metadataStoreStatus = metadataStoreStatus; }
    public String getMetadataStoreStatus() { return this.metadataStoreStatus; }

    /**
     * Unlike the other text properties, the zone name defaults to a single dash. A fresh instance
     * therefore returns "-" here while every other string getter returns an empty string, so a
     * test for an unset zone has to compare with "-" rather than call isEmpty().
     */
    private String vzoneName = "-";
    public void setVzoneName(String vzoneName) { this.vzoneName = vzoneName; }
    public String getVzoneName() { return this.vzoneName; }

    private String metadataStoreStatusMessage = "";
    public void setMetadataStoreStatusMessage(String metadataStoreStatusMessage) { this.metadataStoreStatusMessage = metadataStoreStatusMessage; }
    public String getMetadataStoreStatusMessage() { return this.metadataStoreStatusMessage; }

    private String defaultVmLocation = "";
    public void setDefaultVmLocation(String defaultVmLocation) { this.defaultVmLocation = defaultVmLocation; }
    public String getDefaultVmLocation() { return this.defaultVmLocation; }

    private String defaultVmContainerId = "";
    public void setDefaultVmContainerId(String defaultVmContainerId) { this.defaultVmContainerId = defaultVmContainerId; }
    public String getDefaultVmContainerId() { return this.defaultVmContainerId; }

    private String defaultVmContainerUuid = "";
    public void setDefaultVmContainerUuid(String defaultVmContainerUuid) { this.defaultVmContainerUuid = defaultVmContainerUuid; }
    public String getDefaultVmContainerUuid() { return this.defaultVmContainerUuid; }

    private String failoverClusterNodeState = "";
    public void setFailoverClusterNodeState(String failoverClusterNodeState) { this.failoverClusterNodeState = failoverClusterNodeState; }
    public String getFailoverClusterNodeState() { return this.failoverClusterNodeState; }

    private String failoverClusterFqdn = "";
    public void setFailoverClusterFqdn(String failoverClusterFqdn) { this.failoverClusterFqdn = failoverClusterFqdn; }
    public String getFailoverClusterFqdn() { return this.failoverClusterFqdn; }

    private String str_cpuModel = "";
    public void setCPUModel(String str_cpuModel) { this.str_cpuModel = str_cpuModel; }
    public String getCPUModel() { return this.str_cpuModel; }

    /**
     * The VM count and boot time share the -5 default. On a fresh instance getBootTimeInUsecs
     * returns -5, so any arithmetic done on it before the setter has run, such as taking a
     * difference from another time, works from -5.
     */
    private long lng_numVMs = -5;
    public void setNumVMs(long lng_numVMs) { this.lng_numVMs = lng_numVMs; }
    public long getNumVMs() { return this.lng_numVMs; }

    private long bootTimeInUsecs = -5;
    public void setBootTimeInUsecs(long bootTimeInUsecs) { this.bootTimeInUsecs = bootTimeInUsecs; }
    public long getBootTimeInUsecs() { return this.bootTimeInUsecs; }

    private String str_dynamicRingChangingNode = "";
    public void setDynamicRingChangingNode(String str_dynamicRingChangingNode) { this.str_dynamicRingChangingNode = str_dynamicRingChangingNode; }
    public String getDynamicRingChangingNode() { return this.str_dynamicRingChangingNode; }

    private String hostMaintenanceModeReason = "";
    public void setHostMaintenanceModeReason(String hostMaintenanceModeReason) { this.hostMaintenanceModeReason = hostMaintenanceModeReason; }
    public String getHostMaintenanceModeReason() { return this.hostMaintenanceModeReason; }

    private String biosVersion = "";
    public void setBiosVersion(String biosVersion) { this.biosVersion = biosVersion; }
    public String getBiosVersion() { return this.biosVersion; }

    private String biosModel = "";
    public void setBiosModel(String biosModel) { this.biosModel = biosModel; }
    public String getBiosModel() { return this.biosModel; }

    private String bmcVersion = "";
    public void setBmcVersion(String bmcVersion) { this.bmcVersion = bmcVersion; }
    public String getBmcVersion() { return this.bmcVersion; }

    private String bmcModel = "";
    public void setBmcModel(String bmcModel) { this.bmcModel = bmcModel; }
    public String getBmcModel() { return this.bmcModel; }

    private String defaultVhdLocation = "";
    public void setDefaultVhdLocation(String defaultVhdLocation) { this.defaultVhdLocation = defaultVhdLocation; }
    public String getDefaultVhdLocation() { return this.defaultVhdLocation; }

    private String defaultVhdContainerUuid = "";
    public void setDefaultVhdContainerUuid(String defaultVhdContainerUuid) { this.defaultVhdContainerUuid = defaultVhdContainerUuid; }
    public String getDefaultVhdContainerUuid() { return this.defaultVhdContainerUuid; }

    private String state = "";
    public void setState(String state) { this.state = state; }
    public String getState() { return this.state; }

    /**
     * The three lists, like the tables, default to null and share the caller's reference in both
     * directions: after setHostNicIds(list), adding to list also changes what getHostNicIds
     * returns. The raw ArrayList type accepts elements of any class.
     */
    private ArrayList removalStatus = null;
    public void setRemovalStatus(ArrayList removalStatus) { this.removalStatus = removalStatus; }
    public ArrayList getRemovalStatus() { return this.removalStatus; }

    private ArrayList hostNicIds = null;
    public void setHostNicIds(ArrayList hostNicIds) { this.hostNicIds = hostNicIds; }
    public ArrayList getHostNicIds() { return this.hostNicIds; }

    private ArrayList hbaFirmwaresList = null;
    public void setHbaFirmwaresList(ArrayList hbaFirmwaresList) { this.hbaFirmwaresList = hbaFirmwaresList; }
    public ArrayList getHbaFirmwaresList() { return this.hbaFirmwaresList; }

    /**
     * Flags default to false and are read through getX methods rather than isX. A fresh instance
     * therefore reports monitored, rebootPending, hasCsr, isDegraded and hostInMaintenanceMode all
     * as false, whether or not any of them has been set.
     */
    private boolean monitored = false;
    public void setMonitored(boolean monitored) { this.monitored = monitored; }
    public boolean getMonitored() { return this.monitored; }

    private boolean rebootPending = false;
    public void setRebootPending(boolean rebootPending) { this.rebootPending = rebootPending; }
    public boolean getRebootPending() { return this.rebootPending; }

    private boolean hasCsr = false;
    public void setHasCsr(boolean hasCsr) { this.hasCsr = hasCsr; }
    public boolean getHasCsr() { return this.hasCsr; }

    private boolean isDegraded = false;
    public void setIsDegraded(boolean isDegraded) { this.isDegraded = isDegraded; }
    public boolean getIsDegraded() { return this.isDegraded; }

    /**
     * The maintenance flag and the hostMaintenanceModeReason string are set independently, so the
     * flag can be true with an empty reason, or false with a reason still stored.
     */
    private boolean hostInMaintenanceMode = false;
    public void setHostInMaintenanceMode(boolean hostInMaintenanceMode) { this.hostInMaintenanceMode = hostInMaintenanceMode; }
    public boolean getHostInMaintenanceMode() { return this.hostInMaintenanceMode; }

    /**
     * This is another raw Hashtable: it stays null until set and is shared by reference with the
     * caller, in the same way as the tables above.
     */
    private Hashtable keyManagementDeviceToCertificateStatus = null;
    public void setKeyManagementDeviceToCertificateStatus(Hashtable keyManagementDeviceToCertificateStatus) { this.keyManagementDeviceToCertificateStatus = keyManagementDeviceToCertificateStatus; }
    public Hashtable getKeyManagementDeviceToCertificateStatus() { return this.keyManagementDeviceToCertificateStatus; }

    private String blockModel = "";
    public void setBlockModel(String blockModel) { this.blockModel = blockModel; }
    public String getBlockModel() { return this.blockModel; }

    private String blockLocation = "";
    public void setBlockLocation(String blockLocation) { this.blockLocation = blockLocation; }
    public String getBlockLocation() { return this.blockLocation; }

    /**
     * Prints a fixed line to standard output and ignores its arguments. It creates no instance of
     * this class, so running the class directly exercises none of its properties.
     */
    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
