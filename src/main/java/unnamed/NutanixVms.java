/*
 * Holds the attributes of one Nutanix virtual machine as plain values, set and read through paired
 * setters and getters with no validation or derived values. String fields start as "", numeric
 * fields as -5, and nonNdfsDetails and every list and table field as null, so readers must tell
 * these defaults apart from real data. Each setter stores the given reference itself, so later
 * changes to a passed list or table show through its getter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NutanixVms 
{
	/**
	 * Like the other String fields except nonNdfsDetails, this reads "" until set and is null only
	 * if a caller passes null.
	 */
	private String strVmName = "";
	public void setVmName(String strVmName)
	{
		this.strVmName = strVmName;
	}
	public String getVmName()
	{
		return strVmName;
	}
    private String strPowerState = "";
    
    public void setPowerState(String strPowerState) 
    {
		this.strPowerState = strPowerState;
	}
    
    public String getPowerState() {
		return strPowerState;
	}
    
    private String strOs = "";
    
    public void setOS(String strOs) {
		this.strOs = strOs;
	}
    
    public String getOS() {
		return strOs;
	}
    
    private String strIpaddr = "";
    
    public void setIpAddress(String strIpaddr) {
		this.strIpaddr = strIpaddr;
	}
    
    public String getIpAddress() {
		return strIpaddr;
	}
    
    
    private String strVmId = "";
    
    public void setVmId(String strVmId) {
		this.strVmId = strVmId;
	}
    
    public String getVmId() {
		return strVmId;
	}
    
    /**
     * Host name, host id and host UUID are stored separately, and nothing checks that they
     * describe the same host.
     */
    private String strHpvHostname = "";
    
    public void setHostName(String strHpvHostname) {
		this.strHpvHostname = strHpvHostname;
	}
    
    public String getHostName() {
		return strHpvHostname;
	}
    
    /**
     * vmUuid and str_Uuid are independent fields; setting one leaves the other unchanged.
     */
    private String vmUuid = "";
    
    public void setVmUuid(String vmUuid) {
		this.vmUuid = vmUuid;
	}
    
    public String getVmUuid() {
		return vmUuid;
	}
    
    private String strHostId = "";
    
    public void setHostId(String strHostId) {
		this.strHostId = strHostId;
	}
    
    public String getHostId() {
		return strHostId;
	}
    
    
    private String strHostUuid = "";
    
    public void setHostUuid(String strHostUuid) {
		this.strHostUuid = strHostUuid;
	}
    
    public String getHostUuid() {
		return strHostUuid;
	}
    
    
    private String strClusUuid = "";
    
    public void setClusterUuid(String strClusUuid) {
		this.strClusUuid = strClusUuid;
	}
    
    public String getClusterUuid() {
		return strClusUuid;
	}
    
    
    
    private String str_Uuid = "";
    
    public void setUuid(String str_Uuid) {
		this.str_Uuid = str_Uuid;
	}
    
    public String getUuid() {
		return str_Uuid;
	}
    
    /**
     * Boolean flags default to false, so an unset flag reads the same as an explicit false.
     */
    private boolean bol_acropolVM = false;
    public void setAcropolisVm(boolean bol_acropolVM) {
		this.bol_acropolVM = bol_acropolVM;
	}
    
    public boolean getAcropolisVm() {
		return bol_acropolVM;
	}
    
    private boolean bol_runNDFS = false;
    
    public void setRunningOnNdfs(boolean bol_runNDFS) {
		this.bol_runNDFS = bol_runNDFS;
	}
    
    public boolean getRunningOnNdfs() {
		return bol_runNDFS;
	}
    
    private boolean bol_controlVM = false;
    
    public void setControllerVm(boolean bol_controlVM) {
		this.bol_controlVM = bol_controlVM;
	}
    
    public boolean getControllerVm() {
		return bol_controlVM;
	}
    
    /**
     * Every numeric field reads -5 until its setter runs, so a caller can tell an unset count from
     * a real 0, though not from an explicitly stored -5.
     */
    private long int_numVCpus = -5 ;
    
    public void setNumVCpus(long int_numVCpus) {
		this.int_numVCpus = int_numVCpus;
	}
    
    public long getNumVCpus() {
		return int_numVCpus;
	}
    
    private long int_cpuReserved = -5;
    
    /**
     * The Hz unit comes only from the accessor names; the class stores whatever number it is
     * given.
     */
    public void setCpuReservedInHz(long int_cpuReserved) {
		this.int_cpuReserved = int_cpuReserved;
	}
    
    public long getCpuReservedInHz() {
		return int_cpuReserved;
	}
    
    /**
     * Byte counts are long, so sizes past the int limit of 2147483647, about 2 GiB, fit.
     */
    private long int_MemoryCapacityInBytes = -5;
    
    public void setMemoryCapacityInBytes(long int_MemoryCapacityInBytes) {
		this.int_MemoryCapacityInBytes = int_MemoryCapacityInBytes;
	}
    
    public long getMemoryCapacityInBytes() {
		return int_MemoryCapacityInBytes;
	}
    
    private long int_MemResrvCapa = -5;
    
    public void setMemoryReservedCapacityInBytes(long int_MemResrvCapa) {
		this.int_MemResrvCapa = int_MemResrvCapa;
	}
    
    public long getMemoryReservedCapacityInBytes() {
		return int_MemResrvCapa;
	}
    
    /**
     * Unlike the other numeric fields this is a double, so it can hold fractions; its -5 default
     * reads as -5.0.
     */
    private double int_NumCpuCores = -5;
    
    public void setNumCpuCores(double int_NumCpuCores) {
		this.int_NumCpuCores = int_NumCpuCores;
	}
    
    public double getNumCpuCores() {
		return int_NumCpuCores;
	}
    
    private long int_netwrk_adap = -5;
    
    public void setNumNetworkAdapters(long int_netwrk_adap) {
		this.int_netwrk_adap = int_netwrk_adap;
	}
    
    public long getNumNetworkAdapters() {
		return int_netwrk_adap;
	}
    
    private long int_DiskCapacty = -5;
    
    public void setDiskCapacityInBytes(long int_DiskCapacty) {
		this.int_DiskCapacty = int_DiskCapacty;
	}
    
    public long getDiskCapacityInBytes() {
		return int_DiskCapacty;
	}
    
    /**
     * Raw Hashtable with unchecked key and value types; Hashtable rejects null keys and values.
     */
    private Hashtable ht_stats = null;
    
    public void setStats(Hashtable ht_stats) {
		this.ht_stats = ht_stats;
	}
    
    public Hashtable getStats() {
		return ht_stats;
	}
    
    /**
     * The disk lists are raw ArrayLists with unchecked element types, and nothing keeps disk
     * names, UUIDs and file paths aligned by index.
     */
    private ArrayList al_noVDisks = null;
    
    public void setNutanixVirtualDisks(ArrayList al_noVDisks) {
		this.al_noVDisks = al_noVDisks;
	}
    
    public ArrayList getNutanixVirtualDisks() {
		return al_noVDisks;
	}
    
    private ArrayList al_container = null;
    
    public void setContainerIds(ArrayList al_container) {
		this.al_container = al_container;
	}
    
    public ArrayList getContainerIds() {
		return al_container;
	}
    
    private ArrayList al_VDisksuuid = null;
    
    public void setNutanixVirtualDiskUuids(ArrayList al_VDisksuuid) {
		this.al_VDisksuuid = al_VDisksuuid;
	}
    
    public ArrayList getNutanixVirtualDiskUuids() {
		return al_VDisksuuid;
	}
    
    private ArrayList al_VDisks = null;
    
    public void setVdiskNames(ArrayList al_VDisks) {
		this.al_VDisks = al_VDisks;
	}
    
    public ArrayList getVdiskNames() {
		return al_VDisks;
	}
    
    private String protectionDomainName = "";
    
    public void setProtectionDomainName(String protectionDomainName) {
		this.protectionDomainName = protectionDomainName;
	}
    
    public String getProtectionDomainName() {
		return protectionDomainName;
	}
    
    private String consistencyGroupName = "";
    
    public void setConsistencyGroupName(String consistencyGroupName) {
		this.consistencyGroupName = consistencyGroupName;
	}
    
    public String getConsistencyGroupName() {
		return consistencyGroupName;
	}
    
    /**
     * Unlike the other String fields this starts as null, so callers must null-check it.
     */
    private String nonNdfsDetails = null;
    
    public void setNonNdfsDetails(String nonNdfsDetails) {
		this.nonNdfsDetails = nonNdfsDetails;
	}
    
    public String getNonNdfsDetails() {
		return nonNdfsDetails;
	}
    
    /**
     * Both deduplication settings are kept as the strings given, not converted to booleans.
     */
    private String strfingerPrintOnWrite = "";
    
    public void setFingerPrintOnWrite(String strfingerPrintOnWrite) {
		this.strfingerPrintOnWrite = strfingerPrintOnWrite;
	}
    
    public String getFingerPrintOnWrite() {
		return strfingerPrintOnWrite;
	}
    
    private String stronDiskDedup = "";
    
    public void setOnDiskDedup(String stronDiskDedup) {
		this.stronDiskDedup = stronDiskDedup;
	}
    
    public String getOnDiskDedup() {
		return stronDiskDedup;
	}
    
    /**
     * Null until setNutanixGuestTools runs; the table's keys are not fixed by this class.
     */
    private Hashtable ht_nutanixGuestTools = null;
    
    public void setNutanixGuestTools(Hashtable ht_nutanixGuestTools) {
		this.ht_nutanixGuestTools = ht_nutanixGuestTools;
	}
    
    public Hashtable getNutanixGuestTools() {
		return ht_nutanixGuestTools;
	}
   
    /**
     * Nothing keeps this list's size in step with the separate network adapter count.
     */
    private ArrayList al_virtualNicIds = null;
    
    public void setVirtualNicIds(ArrayList al_virtualNicIds) {
		this.al_virtualNicIds = al_virtualNicIds;
	}
    
    public ArrayList getVirtualNicIds() {
		return al_virtualNicIds;
	}
    
    private ArrayList al_vdiskFilePaths = null;
    
    public void setVDiskFilePaths(ArrayList al_vdiskFilePaths) {
		this.al_vdiskFilePaths = al_vdiskFilePaths;
	}
    
    public ArrayList getVDiskFilePaths() {
		return al_vdiskFilePaths;
	}

}
