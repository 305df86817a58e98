package unnamed;

import com.eg.HelperThread;

import java.net.URL;
import java.util.Hashtable;
import com.vmware.vim25.AboutInfo;
import com.vmware.vim25.PerfMetricId;
import com.vmware.vim25.PerfQuerySpec;
import java.util.Date;
import java.util.Vector;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.PerfCounterInfo;
import com.vmware.vim25.PerfSummaryType;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import com.eg.IniFile;
import com.eg.PortDiscovery;
import com.vmware.vim25.DVPortConfigInfo;
import com.vmware.vim25.DVPortState;
import com.vmware.vim25.DVPortStatus;
import com.vmware.vim25.DVPortgroupConfigInfo;
import com.vmware.vim25.DistributedVirtualPort;
import com.vmware.vim25.DistributedVirtualSwitchPortConnectee;
import com.vmware.vim25.DistributedVirtualSwitchPortStatistics;
import com.vmware.vim25.NumericRange;
import java.util.List;
import java.util.StringTokenizer;
import com.vmware.vim25.PerfEntityMetricCSV;
import com.vmware.vim25.PerfMetricSeriesCSV;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ClusterComputeResourceSummary;
import com.vmware.vim25.ClusterConfigInfoEx;
import com.vmware.vim25.ClusterDasConfigInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostConfigInfo;
import com.vmware.vim25.HostDnsConfig;
import com.vmware.vim25.HostNetworkInfo;
import com.vmware.vim25.HostVirtualNic;
import com.vmware.vim25.ManagedEntityStatus;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VsanClusterConfigInfo;
import com.vmware.vim25.VsanClusterConfigInfoHostDefaultInfo;
import com.vmware.vim25.VsanHostConfigInfo;
import com.vmware.vim25.VsanHostConfigInfoClusterInfo;
import java.util.HashSet;
import com.vmware.vim25.ClusterDasFdmHostState;
import com.vmware.vim25.HostRuntimeInfo;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.HostSystemPowerState;
import com.vmware.vim25.UserSession;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.Description;
import com.vmware.vim25.ResourceAllocationInfo;
import com.vmware.vim25.VirtualDevice;
import com.vmware.vim25.VirtualHardware;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConfigSummary;
import com.vmware.vim25.VirtualMachineConnectionState;
import com.vmware.vim25.VirtualMachineFileInfo;
import com.vmware.vim25.VirtualMachinePowerState;
import com.vmware.vim25.VirtualMachineQuickStats;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VirtualMachineSummary;
import com.vmware.vim25.KeyAnyValue;
import com.vmware.vim25.LicenseAssignmentManagerLicenseAssignment;
import com.vmware.vim25.LicenseAvailabilityInfo;
import com.vmware.vim25.LicenseFeatureInfo;
import com.vmware.vim25.LicenseManagerLicenseInfo;
import java.util.Arrays;
import com.vmware.vim25.ArrayOfDatastoreHostMount;
import com.vmware.vim25.ArrayOfPerfCounterInfo;
import com.vmware.vim25.DatastoreHostMount;
import com.vmware.vim25.DatastoreInfo;
import com.vmware.vim25.HostScsiDiskPartition;
import com.vmware.vim25.HostVmfsVolume;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RetrieveOptions;
import com.vmware.vim25.RetrieveResult;
import com.vmware.vim25.VmfsDatastoreInfo;

/**
 * Holds the shared connection and per-report state fields, the caches that
 * store and restore that state by report name, and the reset logic run at the end of a job.
 */
public class VCTestBase extends GenericTest {
    URL up;
  // Connection handler for VC Agent connection
    Vm25Connection vcConn;
  /**
   * Heartbeat for the watchdog in checkForTimeout. Long-running VC calls refresh it so a slow but
   * still active collection is not counted as idle.
   */
	/**
	 * Refreshed inside every loop step so a watcher can tell the collection is still making
	 * progress; set to -1 while the VCVmGetInfoReal query is in flight.
	 */
	//-------------------------For Performance calculation-----------------------------------------------------
	//stores the last time when any measure is reported or fetched
    public long lastRunTime = System.currentTimeMillis();
	//Setting debug mode
    private boolean isDebugEnabled = false;


    /**
     * overridden to return pooled connection to vCenter when test ends.
     */
    @Override
    public void stopTest() {
        Vm25ConnectionPool.freeConnection(up, vcConn, true);
    }

    /**
     * Percent-encoded forms of the characters in reserverCharArray, index for index: "%21" pairs
     * with "!" and "%5D" with "]". Both arrays hold 18 entries, so any edit must keep the two in
     * the same order and length.
     */
    String[] asciiArray = {"%21","%23","%24","%26","%27","%28","%29","%2A","%2B","%2C","%2F","%3A","%3B","%3D","%3F","%40","%5B","%5D"};
    /**
     * Reserved characters matching asciiArray position by position. Reordering one array without
     * the other breaks the pairing.
     */
    String[] reserverCharArray = {"!","#","$","&","'","(",")","*","+",",","/",":",";","=","?","@","[","]"};
    protected long lastTime =0 ;
    protected String vc="virtual_center";
    public static int vcCount = 0;
    public String syncString = new String("jk");
    private static String sync = new String("jk");
    private boolean isConnected = false;
    protected double respTime = 0d;
  // obtain from the vc server. Used for duration calculation
    protected long currVCTime = 0;
  /**
   * Starts below every version gate in getAllHostStatus, so the version-dependent host properties
   * are skipped until a real version is set.
   */
    private float vcVersion = -5;
    /**
     * These static tables are shared by every instance and keyed by reportingName, so two
     * instances with the same reporting name read and overwrite each other's saved state.
     */
    public static Hashtable syncStringHash = new Hashtable();
    private static Hashtable vmHash = new Hashtable();
    public static Hashtable esxHash = new Hashtable();
    public static Hashtable isConnectedHash = new Hashtable();
    public static Hashtable respTimeHash = new Hashtable();
    private static Hashtable lastTimeHash = new Hashtable();
    private boolean isCollectDataStatus = false;
    /**
     * The 30L keeps the product in long arithmetic, so the period is 30 minutes expressed in
     * milliseconds.
     */
    private long VCPerfCachePeriod = 30L*EgConfigInfo.msecPerMin; //default VC cache period (msec)

  // provides an interface to interact with VMWare's VC
	//To get data objects from vCenter
    VCHelper vcHelper = null;
    ESX3iInfo esx = null;

    private boolean isToRefreshDatastore = true;


    /**
     * The per-instance working tables below are swapped in from, and written back to, the matching
     * static ...Hash tables by getHash and setHash.
     */
  /**
   * These tables are handed out only through the getters below, which return shallow clones.
   * Callers can add or remove keys freely, but the value objects are shared with this class.
   */
	//Store the values of each cluster
    protected Hashtable htClusterMeasures = new Hashtable();
    protected Hashtable htClusterVmPerfData = new Hashtable();
    // key is the cluster header id, value is a Hashtable of host name to its DNS name, domain name and IP addresses
	//Stores hosts details for each cluster
    protected Hashtable htClusterHostDetails = new Hashtable();
    protected Hashtable htVCEsxHostsDetails = new Hashtable();
    protected Hashtable htVCVmDetails = new Hashtable();
    protected Hashtable htClusterResPoolMeasures = new Hashtable();
    protected Hashtable htRpAndChildRps = new Hashtable();
    protected Hashtable htRpAndChildVms = new Hashtable();
    protected Hashtable htRpAndChildVmsPoweredOn = new Hashtable();
    protected Hashtable htUserSessionDt = new Hashtable();
    protected Hashtable htDatastorePerf = new Hashtable();
    protected Hashtable htDatastoreVmPerf = new Hashtable();
    protected Hashtable htDatastoreMap = new Hashtable();
    protected Hashtable htLicenseDetails = new Hashtable();
    protected Hashtable htLicenseVRAMDetails = new Hashtable();
    protected Hashtable htVCDataStoreDetails = new Hashtable();
    protected Hashtable htVCDataCenterDetails = new Hashtable();
    // key is the datacenter id, value is the datacenter name
	//hold values Hashtable for each folders
    protected Hashtable htFolderDetails = new Hashtable();
    protected Hashtable htVcStorageFiles = new Hashtable();
    protected Hashtable ht_PrevVmNames = new Hashtable();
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
     * The static caches below are keyed by reportingName. They hold the very Hashtable objects
     * used as instance fields, not copies, so changes made to a working table show up in its cache
     * even before setHash runs.
     */
	private static Hashtable htClusterMeasuresHash = new Hashtable();//Key - ReportingName Value - Inner Hash (Key - Cluster MOR Value Inner Hash)
	private static Hashtable htClusterVmPerfDataHash = new Hashtable();//Key - ReportingName Value - Inner Hash (Key - Cluster VmMOR Value Inner Hash)
	private static Hashtable htClusterHostDetailsHash =new Hashtable();//Key ReportingName Value - Inner Hash (Key - Cluster MOR Value Inner Hash) host properties(key host mor - value Hashtable of properties)
	private static Hashtable htVCEsxHostsDetailsHash =new Hashtable();//Key ReportingName Value - Inner Hash (key -mor of host value hashtable of properties)
	private static Hashtable htVCVmDetailsHash =new Hashtable();//Key ReportingName Value - Inner Hash (key mor of vm value Hashtable of properties)
	private static Hashtable htClusterResPoolMeasuresHash = new Hashtable();//Key - ReportingName Value - Inner Hash (Key - Cluster MOR Value Inner Hash) resource pool properties(key clusterMor - value Hashtable of resourcePool properties)
	private static Hashtable htRpAndChildRpsHash = new Hashtable();//Key ReportingName Value - Inner Hash (Key mor of resource pool value vector of resource pools associated)
	private static Hashtable htRpAndChildVmsHash = new Hashtable();//Key ReportingName Value - Inner Hash (Key mor of resource pool value vector of all vm's associated)
	private static Hashtable htRpAndChildVmsPoweredOnHash = new Hashtable();//Key ReportingName Value - Inner Hash (Key mor of resource pool value vector of all powered on vm's associated)
	
	private static Hashtable htUserSessionDtHash = new Hashtable();  //Key -ReportingName,key of esxmor value - ESXUserInfo
    private static Hashtable htDatastorePerfHash = new Hashtable();
    private static Hashtable htDatastoreVmPerfHash = new Hashtable();
	private static Hashtable htDatastoreMapHash =new Hashtable();  //KEY - REPORTINGNAME INNER HASH (KEY-VM MOR VALUE-DATASTORE ARRAY MOR)
    private static Hashtable htLicenseDetailsHash = new Hashtable();
    private static Hashtable htLicenseVRAMDetailsHash = new Hashtable();
	private static Hashtable htVCDataStoreDetailsHash = new Hashtable();//Key REPORTINGNAME Value Inner HashTable Key DATASTOREMOR VALUE DatastoreInfo
	private static Hashtable htVCDataCenterDetailsHash =new Hashtable(); //Key ReportingName Value Inner Hash (key dcmor value DCInfo object)
	private static Hashtable htFolderDetailsHash = new Hashtable();//Key- ReportingName Value - Inner Hash (Key - DataCenterMOR value FolderDetail)
    private static Hashtable htVcStorageFilesHash = new Hashtable();
    private static Hashtable currVCTimeHash = new Hashtable();
	
	private static Hashtable ht_PrevVmNamesHash = new Hashtable();//Key - Reporting Name, Value - VmDetailsVector Hashtable<VmMor,VmDetails>
	
	private static Hashtable htvSanHostStatusDtHash = new Hashtable();  //key -ReportingName,Key of esxmor value - HashMap of SanHostLun Status values
	private static Hashtable htvSanHostLunDtHash = new Hashtable(); //key ReportingNane value  Hashtable key of esxmor value List of ScsiLun objects 
	
	/** Contains mor of DVSwitches*/
	private static Hashtable  htDVSwitchPortInfoHash= new Hashtable();//Key - ReportingName Value - Inner Hash(Key - dvsMor Value - List of PortKey)
	private static Hashtable  htAllVmNetworksHash= new Hashtable();//Key - ReportingName Value - Inner Hash(Key - vmName Value List of MOR's of all networks)
	private static Hashtable  htDistributedSwitchInfoHash= new Hashtable();//Key - ReportingName Value - Inner Hash(Key- clusterName Value - Inner Hash (key mor of distributed virual surtch Value - dvSwitchName))
	private static Hashtable  htNwInfoHash= new Hashtable();//Key - ReportingName Value - Inner Hash(Key - mor Value - EsxType Object)
	private static Hashtable  htNetworkRefsInfoHash= new Hashtable();//Key - ReportingName Value - Inner Hash(Key - clusterName Value - Inner Hash (key mor of dvswitch Value - List of mor of networks))
    private static Hashtable htPortInfoHash = new Hashtable();
    private static Hashtable htAvailablePortInfoHash = new Hashtable();
    private static Hashtable htVCLunDataHash = new Hashtable();
	
    /**
     * The metric-id, query-spec and refs caches from here down are never read or written by
     * getHash, setHash or finishWork.
     */
	private static Hashtable htVCPerfMetricIdHash=new Hashtable();//Key ReportingName Value:Inner Hashtable Key:MOR of an entity Value:an array of PerfMetricID objects which measures are enabled for that entity
	/**
	 * These static tables are shared by all instances and keyed by reportingName, so every test on
	 * the same VC shares one cache.
	 */
	private static Hashtable htVCPerfCounterInfoHash=new Hashtable();//Key ReportingName Value:inner Hashtable key:MOR of PerfCounterInfo value:PerfCounterInfo object
	private static Hashtable htVCPerfCountersGroupHash=new Hashtable();//Key ReportingName key:groupName value:Vector of key of PerfCounterInfo belonging to this group
	private static Hashtable htVCPerfCountersLastUpdatedTimeHash=new Hashtable();//Key ReportingName Value: Last updated time of vmwareMetricVCRequester
	private static Hashtable htVCClusterMetricIdsHash =new Hashtable();//Key ReportingName Value: array of PerfMetricId
	private static Hashtable htVCVmsMetricIdsHash =new Hashtable();//Key ReportingName Value: array of PerfMetricId
	private static Hashtable htVCVmsDMetricIdsHash =new Hashtable();//Key ReportingName Value: array of PerfMetricId
	private static Hashtable htVCClusterRpsMetricIdsHash =new Hashtable();//Key ReportingName Value: array of PerfMetricId
	private static Hashtable htVCDatastoreMetricIdsHash =new Hashtable();//Key ReportingName Value: array of PerfMetricId

	private static Hashtable htVCClusterPerfQuerySpecHash =new Hashtable();//Key ReportingName Value: array of PerfQuerySpec
	private static Hashtable htVCClustQuerySpecUpdatedTimeHash =new Hashtable();//Key ReportingName Value:time at which clustMetricId is last updated
	private static Hashtable htVCVmsPerfQuerySpecHash =new Hashtable();//Key ReportingName Value: array of PerfQuerySpec
	private static Hashtable htVCVmsQuerySpecUpdatedTimeHash =new Hashtable();//Key ReportingName Value:time at which VmsMetricId is last updated
	
	private static Hashtable htVCVmsDPerfQuerySpecHash =new Hashtable();//Key ReportingName Value: array of PerfQuerySpec
	private static Hashtable htVCVmsDQuerySpecUpdatedTimeHash =new Hashtable();//Key ReportingName Value: last updated time
	private static Hashtable htVCClusterRPsPerfQuerySpecHash =new Hashtable();//Key ReportingName Value: array of PerfQuerySpec
    private static Hashtable htVCDatastorePerfQuerySpecHash = new Hashtable();
	private static Hashtable htVCClustRPsQuerySpecHashUpdatedTimeHash =new Hashtable();//Key ReportingName Value: last updated time of RpsQuerySpecHash
	private static Hashtable htVCDatastoreQuerySpecHashUpdatedTimeHash =new Hashtable();//Key ReportingName Value: last updated time of datastoreQuerySpec
	private static Hashtable htVCClusterRefsHash =new Hashtable();//Key ReportingName Value: Vector of cluster refs
	private static Hashtable htVCVmsRefsHash =new Hashtable();//Key ReportingName Value: Vector of vm refs
	private static Hashtable htVCClusterRpRefsHash =new Hashtable();//Key ReportingName Value: Vector of cluster resource pool refs
    private static Hashtable htVCHostRefsHash = new Hashtable();

    public static Hashtable prevVCdetails = new Hashtable();

    boolean clearFreePoolConnection = false;
    int measureTime = 300;

    public static  boolean isSslDone = false;

    HelperThread ph;
    public static int timeOut = 250;

    // Restores this report's cached state from the shared per-report tables.
    private void getHash() {
        // Marks this instance as active at restore time. setHash stamps the same field again on
        // save.
        lastRunTime = System.currentTimeMillis();
        Long l = (Long) lastTimeHash.get(reportingName);
        if (l != null) {
            lastTime = l.longValue();
        }
        // There is no null check here, so esx becomes null when nothing is stored for this report.
        esx = (ESX3iInfo) esxHash.get(reportingName);
        // syncString is read back here, but setHash never stores it. Whatever syncStringHash holds
        // comes only from other code.
        syncString = (String) syncStringHash.get(reportingName);
        Boolean b = (Boolean) isConnectedHash.get(reportingName);
        if (b != null) {
            isConnected = b.booleanValue();
        }
        Double d = (Double) respTimeHash.get(reportingName);
        if (d != null) {
            respTime = d.doubleValue();
        }
        htClusterMeasures = (Hashtable) htClusterMeasuresHash.get(reportingName);
        htClusterVmPerfData = (Hashtable) htClusterVmPerfDataHash.get(reportingName);
        htClusterHostDetails = (Hashtable) htClusterHostDetailsHash.get(reportingName);
        htVCEsxHostsDetails = (Hashtable) htVCEsxHostsDetailsHash.get(reportingName);
        htVCVmDetails = (Hashtable) htVCVmDetailsHash.get(reportingName);
        htClusterResPoolMeasures = (Hashtable) htClusterResPoolMeasuresHash.get(reportingName);
        htRpAndChildRps = (Hashtable) htRpAndChildRpsHash.get(reportingName);
        htRpAndChildVms = (Hashtable) htRpAndChildVmsHash.get(reportingName);
        htRpAndChildVmsPoweredOn = (Hashtable) htRpAndChildVmsPoweredOnHash.get(reportingName);
        htUserSessionDt = (Hashtable) htUserSessionDtHash.get(reportingName);
        htDatastorePerf = (Hashtable) htDatastorePerfHash.get(reportingName);
        htDatastoreVmPerf = (Hashtable) htDatastoreVmPerfHash.get(reportingName);
        htDatastoreMap = (Hashtable) htDatastoreMapHash.get(reportingName);
        htLicenseDetails = (Hashtable) htLicenseDetailsHash.get(reportingName);
        htLicenseVRAMDetails = (Hashtable) htLicenseVRAMDetailsHash.get(reportingName);
        htVCDataStoreDetails = (Hashtable) htVCDataStoreDetailsHash.get(reportingName);
        htVCDataCenterDetails = (Hashtable) htVCDataCenterDetailsHash.get(reportingName);
        htFolderDetails = (Hashtable) htFolderDetailsHash.get(reportingName);
        htVcStorageFiles = (Hashtable) htVcStorageFilesHash.get(reportingName);
        htvSanHostStatusDt = (Hashtable) htvSanHostStatusDtHash.get(reportingName);
        htvSanHostLunDt = (Hashtable) htvSanHostLunDtHash.get(reportingName);
        htDVSwitchPortInfo = (Hashtable) htDVSwitchPortInfoHash.get(reportingName);
        htAllVmNetworks = (Hashtable) htAllVmNetworksHash.get(reportingName);
        htDistributedSwitchInfo = (Hashtable) htDistributedSwitchInfoHash.get(reportingName);
        htNwInfo = (Hashtable) htNwInfoHash.get(reportingName);
        htNetworkRefsInfo = (Hashtable) htNetworkRefsInfoHash.get(reportingName);
        htPortInfo = (Hashtable) htPortInfoHash.get(reportingName);
        htAvailablePortInfo = (Hashtable) htAvailablePortInfoHash.get(reportingName);
        htVCLunData = (Hashtable) htVCLunDataHash.get(reportingName);
        // currVCTime, like lastTime and respTime, is restored only when present, so a fresh report
        // keeps its initial 0.
        Long l1 = (Long) currVCTimeHash.get(reportingName);
        if (l1 != null) {
            currVCTime = l1.longValue();
        }

        // This is restored last but follows the same rule: null when the report has no saved
        // entry.
        ht_PrevVmNames = (Hashtable) ht_PrevVmNamesHash.get(reportingName);
    }

    // Saves this report's state into the shared per-report tables.
    private void setHash() {

        // lastTime, isConnected, respTime and currVCTime are stored as boxed copies. Later changes
        // to the fields are invisible to the cache until the next setHash.
        lastTimeHash.put(reportingName, new Long(lastTime));
        esxHash.put(reportingName, esx);
        isConnectedHash.put(reportingName, new Boolean(isConnected));
        respTimeHash.put(reportingName, new Double(respTime));
        // Storing the reference means the cache and this instance share one table object. This
        // matters after finishWork replaces a field with a new table: until setHash runs, the
        // cache still points at the old, filled table.
        if (htClusterMeasures != null)
            htClusterMeasuresHash.put(reportingName, htClusterMeasures);
        if (htClusterVmPerfData != null)
            htClusterVmPerfDataHash.put(reportingName, htClusterVmPerfData);
        if (htClusterHostDetails != null)
            htClusterHostDetailsHash.put(reportingName, htClusterHostDetails);
        if (htVCEsxHostsDetails != null)
            htVCEsxHostsDetailsHash.put(reportingName, htVCEsxHostsDetails);
        if (htVCVmDetails != null)
            htVCVmDetailsHash.put(reportingName, htVCVmDetails);
        if (htClusterResPoolMeasures != null)
            htClusterResPoolMeasuresHash.put(reportingName, htClusterResPoolMeasures);
        if (htRpAndChildRps != null)
            htRpAndChildRpsHash.put(reportingName, htRpAndChildRps);
        if (htRpAndChildVms != null)
            htRpAndChildVmsHash.put(reportingName, htRpAndChildVms);
        if (htRpAndChildVmsPoweredOn != null)
            htRpAndChildVmsPoweredOnHash.put(reportingName, htRpAndChildVmsPoweredOn);
        if (htUserSessionDt != null)
            htUserSessionDtHash.put(reportingName, htUserSessionDt);
        if (htDatastorePerf != null)
            htDatastorePerfHash.put(reportingName, htDatastorePerf);
        if (htDatastoreVmPerf != null)
            htDatastoreVmPerfHash.put(reportingName, htDatastoreVmPerf);
        if (htDatastoreMap != null)
            htDatastoreMapHash.put(reportingName, htDatastoreMap);
        if (htLicenseDetails != null)
            htLicenseDetailsHash.put(reportingName, htLicenseDetails);
        if (htLicenseVRAMDetails != null)
            htLicenseVRAMDetailsHash.put(reportingName, htLicenseVRAMDetails);
        if (htVCDataStoreDetails != null)
            htVCDataStoreDetailsHash.put(reportingName, htVCDataStoreDetails);
        if (htvSanHostStatusDt != null)
            htvSanHostStatusDtHash.put(reportingName, htvSanHostStatusDt);
        if (htvSanHostLunDt != null)
            htvSanHostLunDtHash.put(reportingName, htvSanHostLunDt);
        if (htVCDataCenterDetails != null)
            htVCDataCenterDetailsHash.put(reportingName, htVCDataCenterDetails);
        if (htFolderDetails != null)
            htFolderDetailsHash.put(reportingName, htFolderDetails);
        if (htVcStorageFiles != null)
            htVcStorageFilesHash.put(reportingName, htVcStorageFiles);

        if (htDVSwitchPortInfo != null)
            htDVSwitchPortInfoHash.put(reportingName, htDVSwitchPortInfo);
        if (htAllVmNetworks != null)
            htAllVmNetworksHash.put(reportingName, htAllVmNetworks);
        if (htDistributedSwitchInfo != null)
            htDistributedSwitchInfoHash.put(reportingName, htDistributedSwitchInfo);
        if (htNwInfo != null)
            htNwInfoHash.put(reportingName, htNwInfo);
        if (htNetworkRefsInfo != null)
            htNetworkRefsInfoHash.put(reportingName, htNetworkRefsInfo);
        if (htPortInfo != null)
            htPortInfoHash.put(reportingName, htPortInfo);
        if (htAvailablePortInfo != null)
            htAvailablePortInfoHash.put(reportingName, htAvailablePortInfo);

        if (htVCLunData != null)
            htVCLunDataHash.put(reportingName, htVCLunData);
        // currVCTime is saved alongside the tables, so getHash can restore the last vCenter time
        // for this report.
        currVCTimeHash.put(reportingName, new Long(currVCTime));
        if (ht_PrevVmNames != null)
            ht_PrevVmNamesHash.put(reportingName, ht_PrevVmNames);

        // Refreshed after saving, so lastRunTime reflects the end of the save, not the earlier
        // getHash call.
        lastRunTime = System.currentTimeMillis();
    }


    /**
     * Resets the working tables at the end of a job by assigning new empty Hashtables rather than
     * calling clear(). Tables already stored in the static caches keep their contents, and an
     * instance restored earlier by getHash still holds the old objects. The caches only see the
     * empty tables if setHash runs afterwards. Scalars such as lastTime, respTime, isConnected,
     * currVCTime and esx are left untouched.
     */
    protected void finishWork() {

        htClusterMeasures = new Hashtable();
        htClusterVmPerfData = new Hashtable();
        htClusterHostDetails = new Hashtable();
        htVCEsxHostsDetails = new Hashtable();
        htVCVmDetails = new Hashtable();
        htClusterResPoolMeasures = new Hashtable();
        htRpAndChildRps = new Hashtable();
        htRpAndChildVms = new Hashtable();
        htRpAndChildVmsPoweredOn = new Hashtable();
        htUserSessionDt = new Hashtable();
        htDatastorePerf = new Hashtable();
        htDatastoreVmPerf = new Hashtable();
        htDatastoreMap = new Hashtable();
        htLicenseDetails = new Hashtable();
        htLicenseVRAMDetails = new Hashtable();
        htVCDataStoreDetails = new Hashtable();
        htvSanHostStatusDt = new Hashtable();
        htvSanHostLunDt = new Hashtable();
        htVCDataCenterDetails = new Hashtable();
        htFolderDetails = new Hashtable();
        htVcStorageFiles = new Hashtable();


        htDVSwitchPortInfo = new Hashtable();
        htAllVmNetworks = new Hashtable();
        htDistributedSwitchInfo = new Hashtable();
        htNwInfo = new Hashtable();
        htNetworkRefsInfo = new Hashtable();
        htPortInfo = new Hashtable();
        htAvailablePortInfo = new Hashtable();
        // ht_PrevVmNames is emptied along with the rest, so any comparison against previous VM
        // names starts from an empty set on the next run unless the cache is restored first.
        ht_PrevVmNames = new Hashtable();


        htVCLunData = new Hashtable();

        // Dropping the helper forces later code to obtain a new VCHelper rather than reuse this
        // one.
        vcHelper = null;
    }

/**
 * All tests in VMware have to extend this class. This class exposes capability
 * function to be used by the inheriting test.
 */

	public VCTestBase(String[] pArgs) {
		super(pArgs);
		this.needAgentlessDD = true;
		this.fixedTestPeriod = true;

		// get the parameters from web app
		String user = getValueForParam("Vc_user");
		String password = getValueForParam("Vc_password");
		String ssl=getValueForParam("ssl");
		String webPort=getValueForParam("webPort");
		
		// One static lock guards first-time setup, so two instances with the same reportingName
		// cannot both create the shared per-name state.
		synchronized(sync) {
			
			// Shared state is built only for the first instance of a reportingName; later
			// instances reuse the entries stored here and never reset them.
			if(syncStringHash.get(reportingName)==null){
				// A new String gives each reportingName its own lock object, never an interned
				// literal that unrelated code could also lock on. This local shadows the static
				// field.
				String sync = new String (reportingName) ;
				syncStringHash.put(reportingName, sync);
				
				// The counter makes names unique per reportingName, e.g. the first name seen gets
				// "virtual_center0" and the second "virtual_center1". The name later becomes the
				// per-name lock in isDataCollected.
				String name = new String("virtual_center" + vcCount);
				vcCount++;				
				vmHash.put(reportingName, name);			
				// Starting at 0 means the first time check after setup sees a long elapsed time.
				lastTimeHash.put(reportingName,new Long(0));
				esxHash.put(reportingName,new ESX3iInfo(reportingName));

				htClusterMeasuresHash.put(reportingName,new Hashtable());
				htClusterVmPerfDataHash.put(reportingName,new Hashtable());
				htClusterHostDetailsHash.put(reportingName,new Hashtable());
				htVCEsxHostsDetailsHash.put(reportingName,new Hashtable());
				htVCVmDetailsHash.put(reportingName,new Hashtable());
				htClusterResPoolMeasuresHash.put(reportingName, new Hashtable());
				htRpAndChildRpsHash.put(reportingName, new Hashtable());
				htRpAndChildVmsHash.put(reportingName, new Hashtable());
				htRpAndChildVmsPoweredOnHash.put(reportingName, new Hashtable());

				isConnectedHash.put(reportingName, new Boolean(isConnected));
				respTimeHash.put(reportingName, new Double(respTime));
				
				htUserSessionDtHash.put(reportingName, new Hashtable());
				htDatastorePerfHash.put(reportingName, new Hashtable());
				htDatastoreVmPerfHash.put(reportingName, new Hashtable());
				htDatastoreMapHash.put(reportingName, new Hashtable());

				htLicenseDetailsHash.put(reportingName, new Hashtable());
				htLicenseVRAMDetailsHash.put(reportingName,new Hashtable());
				htVCDataStoreDetailsHash.put(reportingName, new Hashtable());

				htvSanHostStatusDtHash.put(reportingName, new Hashtable());
				htvSanHostLunDtHash.put(reportingName,new Hashtable());
				
				htVCDataCenterDetailsHash.put(reportingName, new Hashtable());
				htFolderDetailsHash .put(reportingName, new Hashtable());
				
				currVCTimeHash.put(reportingName, new Long(0));
				
				htVCPerfMetricIdHash.put(reportingName,new Hashtable());//Key ReportingName Value:Inner Hashtable Key:MOR of an entity Value:an array of PerfMetricID objects which measures are enabled for that entity
				htVCPerfCounterInfoHash.put(reportingName,new Hashtable());//Key ReportingName Value:inner Hashtable key:MOR of PerfCounterInfo value:PerfCounterInfo object
				htVCPerfCountersGroupHash.put(reportingName,new Hashtable());//Key ReportingName key:groupName value:Vector of key of PerfCounterInfo belonging to this group
				htVcStorageFilesHash.put(reportingName, new Hashtable());
				// Timestamps start at 0 and metric and query arrays start empty rather than null,
				// so readers of a registered name never see null.
				htVCPerfCountersLastUpdatedTimeHash.put(reportingName,new Long(0));
				htVCClusterMetricIdsHash.put(reportingName,new PerfMetricId[0]);
				htVCVmsMetricIdsHash.put(reportingName,new PerfMetricId[0]);
				htVCVmsDMetricIdsHash.put(reportingName,new PerfMetricId[0]);
				ht_PrevVmNamesHash.put(reportingName,new Hashtable());
				htDVSwitchPortInfoHash.put(reportingName,new Hashtable());
				htAllVmNetworksHash.put(reportingName,new Hashtable());
				htDistributedSwitchInfoHash.put(reportingName,new Hashtable());
				htNwInfoHash.put(reportingName,new Hashtable());
				htNetworkRefsInfoHash.put(reportingName,new Hashtable());
				htPortInfoHash.put(reportingName,new Hashtable());
				htAvailablePortInfoHash.put(reportingName,new Hashtable());
				
				htVCClusterRpsMetricIdsHash.put(reportingName,new PerfMetricId[0]);
				htVCDatastoreMetricIdsHash.put(reportingName,new PerfMetricId[0]);
				
				htVCClusterPerfQuerySpecHash.put(reportingName,new PerfQuerySpec[0]);
				htVCClustQuerySpecUpdatedTimeHash.put(reportingName,new Long(0));
				htVCVmsPerfQuerySpecHash.put(reportingName,new PerfQuerySpec[0]);
				htVCVmsQuerySpecUpdatedTimeHash.put(reportingName,new Long(0));
				
				htVCVmsDPerfQuerySpecHash.put(reportingName,new PerfQuerySpec[0]);
				htVCVmsDQuerySpecUpdatedTimeHash.put(reportingName,new Long(0));
				htVCClusterRPsPerfQuerySpecHash.put(reportingName,new PerfQuerySpec[0]);
				htVCClustRPsQuerySpecHashUpdatedTimeHash.put(reportingName,new Long(0));
				htVCDatastoreQuerySpecHashUpdatedTimeHash.put(reportingName,new Long(0));
				htVCClusterRefsHash.put(reportingName,new Vector());
				htVCClusterRpRefsHash.put(reportingName,new Vector());
				htVCHostRefsHash.put(reportingName,new Vector());
				
				htVCVmsRefsHash.put(reportingName,new Vector());
				htVCLunDataHash.put(reportingName,new Hashtable());
			}
			// Every instance for one reportingName ends up holding the same lock object from the
			// shared table.
			syncString = (String) syncStringHash.get(reportingName);
			
		}
		synchronized(syncString) {
			// The ESX3iInfo is shared by all instances with this reportingName, so the settings
			// below overwrite values set by earlier instances.
			esx = (ESX3iInfo)esxHash.get(reportingName);
		}	
		// A null, empty or "none" user counts as unset. Only a set user marks the target as esx3i
		// and turns on agentless discovery.
		if (user != null && (false == user.equalsIgnoreCase("none")) && (user.length() != 0)) {			
			esx.setRootUser(user);
			// agentless discovery runs only for esx3i machines
			esx.setEsx3i(true); 
			
			AgentDiscovery.isToRunDiscovery = true;			
		} else {
			esx.setEsx3i(false); 
		}
		if (password != null && (false == password.equalsIgnoreCase("none")) && (password.length() != 0)) {
			// The stored password is encrypted and is decrypted before it is handed to the
			// connection settings.
			String deCrypt = EgCrypt.decrypt(password);
			esx.setRootPassword(deCrypt);			
		} 
		if (ssl != null && (false == ssl.equalsIgnoreCase("none")) && (ssl.length() != 0)) {			
			esx.setSsl(ssl);		
		} 
		if (webPort != null && (webPort.length() != 0) && (false == webPort.equalsIgnoreCase("none"))) {
			esx.setWebPort(webPort);
		} 		

		// The settings must be on the shared ESX3iInfo before setHash and before any collection
		// reads them.
		if (targetHost != null && (targetHost.length() != 0) && (false == targetHost.equalsIgnoreCase("none"))) {
			esx.setVirtualCenterHostIp(targetHost);
		} 		
		setHash();
		
		// vc is the shared per-name string, so isDataCollected serialises all instances with the
		// same reportingName.
		vc = (String) vmHash.get(reportingName);
		lastRunTime = System.currentTimeMillis();
	}

	/**
	 * Called to find out if new measurements have to be made.
	 */
	public boolean isDataCollected() {
		// Locks on the shared per-name string, not on the local vc declared further down, which is
		// a different variable.
		synchronized(vc) {
			getHash();

			long currTime=System.currentTimeMillis();
			// Collection runs again once 90% of the period has passed, e.g. with measurePeriod
			// 300000 ms it runs again after 270000 ms. lastTime moves forward only when collection
			// starts.
			long time=currTime - lastTime;
			
			// collect again once 90% of the measure period has passed
			if(time >= .9 * this.measurePeriod )
			{
				// false here means "collect now", and true means the data is still fresh.
				isCollectDataStatus = false;
				lastTime=currTime;
			}
			else
			{
				isCollectDataStatus = true;
			}
			
			if(isDebugEnabled){
				System.out.println(" Collect data is "+isCollectDataStatus+" "+this.entity+" "+this.reportingName+new Date()+" "+time+" "+measurePeriod);
			}
			try
			{
			if (!isCollectDataStatus ) {
				
				//updating esx map after last run 
				lastRunTime=-1;
				(new EsxHostMap()).updateEsxMap(esx,false);
				lastRunTime=System.currentTimeMillis();
				
				lastRunTime=-1;
				if(isDebugEnabled)
					System.out.println(this.reportingName+" VCTestBase calling VCVmGetInfoReal starts at "+new Date());
				// Uses the host address stored on the shared ESX3iInfo, while the datacenter query
				// below is given targetHost.
				VCVmGetInfoReal vqVmReal=new VCVmGetInfoReal(esx.getVirtualCenterHostIp(),
				esx.getRootUser(),esx.getRootPassword(),esx.isSsl(),esx.getWebPort());
				
				vqVmReal.getAllVmRefs();
				lastRunTime=System.currentTimeMillis();
				if(isDebugEnabled)
					System.out.println(this.reportingName+" VCTestBase calling VCVmGetInfoReal ends at "+new Date());
				lastRunTime=-1;
				if(isDebugEnabled)
					System.out.println(this.reportingName+" VCTestBase calling VCDatacenterInfo at "+new Date());
				VCDatacenterInfo vc=new VCDatacenterInfo(targetHost,esx.getRootUser(),
				esx.getRootPassword(),esx.isSsl(),esx.getWebPort());
				lastRunTime=System.currentTimeMillis();
				vc.getAllVCDCDetails();
				
				if(isDebugEnabled)
					System.out.println(this.reportingName+" VCTestBase calling VCDatacenterInfo ends at "+new Date());
				
				VCConnectionThread vct = new VCConnectionThread(esx,this);
				
				// checkStatus is false when the connection thread did not finish in time. That
				// case, like the others, ends with isConnected false and respTime 0.
				boolean checkStatus = this.checkForTimeout(vct);						
							
				// Runs before lastTime is reset, whatever the outcome of the connection check.
				RefreshDataStore.updateLastTestRuntime(up);
				
				lastTime = System.currentTimeMillis();
				
				if (checkStatus) {
					if(vct.done)
					{
						respTime = vct.respTime;						
						// Every failure path calls finishWork and then setHash, so the shared
						// per-name state records the disconnected result.
						if (vct.status == false) {
							isConnected = false;
							finishWork();
							setHash();
							return false;
						} else {
							isConnected = true;
							// shared objects are released after processing
							vcHelper=null;
							setHash();
							return true;							 
						}
										
					}
					else
					{
						respTime = 0;
						isConnected = false;
						finishWork();
						setHash();
						return false;
					}
					
				} else {
					// thread has timedout. Print the necessary logger messages.
					respTime = 0;
					System.out.println("[" + getClass().getName() + "] Connection timedout with the Esxserver [" + esx.getVirtualCenterHostIp() + "] ");
					isConnected = false;
					finishWork();
					setHash();
					return false;
				}
			}
			}catch(Exception e)
			{
				// Any exception in collection is treated as a failed connection with zero response
				// time and does not propagate.
				respTime = 0;
				e.printStackTrace();
				isConnected = false;
				finishWork();
				setHash();
				return false;
			}
			
		}
		// Reached only when no collection ran; reports the connection state last saved.
		if(isConnected){
			return true;
		}else
		{	
			return false;
		}
	}

	public boolean getVCConnection(URL up, String userName, String password) {
		//Create the connection
		this.up = up;

		vcConn = Vm25ConnectionPool.getConnection(up, userName, password);
		
		if(vcConn == null)
		{
			return false;
		}
		vcHelper = new VCHelper(vcConn);
		lastRunTime = System.currentTimeMillis();
		return true;
	}

	public void disconnectVC() {
		Vm25ConnectionPool.freeConnection(up, vcConn);
		vcConn = null;
		vcHelper = null;		

	}
	
	public String getVersion(){
		
		try {

		AboutInfo aboutInfo=null;
		if(vcHelper!=null){
			if(vcHelper.getServiceContent()!=null)
				aboutInfo = vcHelper.getServiceContent().getAbout();
		}
		
		String version = "";
		if(aboutInfo!=null)
			version = aboutInfo.getVersion();
		return version;
	} catch (Exception e) {
		System.out.println("Exception occured  in while collecting version informations");
		e.printStackTrace();
		return null;
	}
	}

/**
 * Runs one VC collection cycle: it caches the VC's perf counters, gathers VM, host, datastore,
 * license, network and LUN details into instance tables, and aggregates datastore performance
 * across hosts.
 */

	@SuppressWarnings("unchecked")
	public void toMonitorVcPerformance() {
		System.out.println(reportingName + "	[VCTestBase] starts at "+new Date());
		
		this.isToRefreshDatastore = EgMainAgent.bRefreshEsxDatastore;
		lastRunTime = System.currentTimeMillis();
		long currentTime = System.currentTimeMillis();
		
		String strVersion = getVersion();
		System.out.println(reportingName + "	[VCTestBase] version =" + strVersion + "	vcHelper =" + vcHelper);
		if (strVersion != null && strVersion.length() > 0) {
			clearFreePoolConnection = false;
			// Only the first three characters are parsed, e.g. "6.7.0" gives 6.7. A string shorter
			// than three characters throws and is not caught here. A parse failure leaves
			// vcVersion unchanged (initially -5).
			String version = strVersion.substring(0, 3);
			try {
				vcVersion = Float.parseFloat(version.trim());
			} catch (Exception e) {
			}
		} else {
			// An empty or null version flags the pooled connection to be cleared.
			clearFreePoolConnection = true;
		}
		
		ManagedObjectReference mOR_pm = null;
		// lock is called before the null check on vcHelper, so a null vcHelper fails here. unlock
		// is not in a finally block, but the only exceptions from the guarded call are swallowed.
		vcHelper.lock(reportingName+" : VCTestBase ");
		try {
			if (vcHelper != null && vcHelper.getServiceContent() != null)
				mOR_pm = vcHelper.getServiceContent().getPerfManager();
		} catch (Exception ex) {
		}
		vcHelper.unlock(reportingName+" : VCTestBase ");
		PerfCounterInfo[] perfCounters = null;
		
		if (mOR_pm != null && vcHelper != null) {
			if (isDebugEnabled)
				System.out.println(reportingName + "	[VCTestBase]  getting perfcounters at "
						+ new Date());
			// lastRunTime is set to -1 around long remote calls and reset right after. Code that
			// reads it can treat -1 as "call in progress" rather than a stale timestamp.
			lastRunTime = -1;
			perfCounters = getCountersInfo(mOR_pm);
			lastRunTime = System.currentTimeMillis();
			if (isDebugEnabled)
				System.out.println(reportingName + "	[VCTestBase]  getting perfcounters ends at "
						+ new Date());
		}
		
		Long vcGroupsLastUpdateTimeL = (Long) htVCPerfCountersLastUpdatedTimeHash
				.get(reportingName);
		long vcGroupsLastUpdateTime = 0;
		if (vcGroupsLastUpdateTimeL != null) {
			vcGroupsLastUpdateTime = vcGroupsLastUpdateTimeL;
		}
		// Rebuild the per-VC counter caches at most once per VCPerfCachePeriod (30 minutes), and
		// only when counters were fetched. A missing timestamp counts as 0, which forces a build
		// on the first run.
		if (((System.currentTimeMillis() - vcGroupsLastUpdateTime) >= VCPerfCachePeriod)
				&& (perfCounters != null)) {
			Hashtable htThisVCCounterGroup = new Hashtable();
			Hashtable htThisVCCounterInfo = new Hashtable();
			for (int i = 0; i < perfCounters.length; i++) {
				lastRunTime = System.currentTimeMillis();
				PerfCounterInfo pci = perfCounters[i];
				String group = pci.getGroupInfo().getKey();
				String name = pci.getNameInfo().getKey();
				PerfSummaryType rump = pci.getRollupType();
				// Counters are keyed both by "group.name.rollup" and by numeric key. A duplicate
				// key overwrites the earlier counter.
				String group_name_rump = group + "." + name + "." + rump;
				int key = pci.getKey();

				htThisVCCounterGroup.put(group_name_rump, pci);
				htThisVCCounterInfo.put(new Integer(key), pci);
			}
			lastRunTime = System.currentTimeMillis();

			htVCPerfCountersGroupHash.put(reportingName, htThisVCCounterGroup);
			htVCPerfCounterInfoHash.put(reportingName, htThisVCCounterInfo);
			// The cache time is taken after the loop, so the 30-minute period runs from the end of
			// the rebuild.
			htVCPerfCountersLastUpdatedTimeHash.put(reportingName, new Long(
					lastRunTime));
		}
		currentTime = System.currentTimeMillis();
		if (isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling VCDatacenterInfo  starts at "+new Date());
		lastRunTime = -1;
		VCDatacenterInfo vcDcInfo = new VCDatacenterInfo(esx.getVirtualCenterHostIp(), esx
				.getRootUser(), esx.getRootPassword(), esx.isSsl(), esx.getWebPort());
		Hashtable htVCDCRefs = vcDcInfo.getAllVCDCDetails();
		this.htFolderDetails = vcDcInfo.getVCDCRefs();
		Hashtable htVCDatastoreRefs = vcDcInfo.getAllVCDatastoreDetails();
		lastRunTime = System.currentTimeMillis();
		if (isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling VCDatacenterInfo  ends at "+new Date());
		htLicenseVRAMDetails = new Hashtable<String, ArrayList>();
		long vmDetailsStart = System.currentTimeMillis();
		Vector vecAllVmRef = getAllVmDetails();
		Vector vecVMRef = new Vector();
		Hashtable vcVCLicenseVRAMDt = new Hashtable();
		// The result is used only when it holds at least three entries: the VM details table, the
		// VM refs and the license vRAM table. Otherwise the previous htVCVmDetails is kept.
		if ((vecAllVmRef != null) && vecAllVmRef.size() >= 3) {
			this.htVCVmDetails = (Hashtable) vecAllVmRef.get(0);
			vecVMRef = (Vector) vecAllVmRef.get(1);
			vcVCLicenseVRAMDt = (Hashtable) vecAllVmRef.get(2);
		}
		lastRunTime = System.currentTimeMillis();
		
		currentTime = System.currentTimeMillis();
		if (isDebugEnabled){
			System.out.println(reportingName + " [VCTestBase] getAllVmDetails takes "
					+ (currentTime - vmDetailsStart));
		}
		if (htVCVmDetails != null)
			System.out.println(reportingName + " [VCTestBase] final vms = "+htVCVmDetails.size());
		this.htVCEsxHostsDetails = getAllEsxHostDetails(htVCVmDetails);
		System.out.println(reportingName + " [VCTestBase] host count is "+this.htVCEsxHostsDetails.size());
		this.setDiscoveryInfo(htVCEsxHostsDetails);

		lastRunTime = System.currentTimeMillis();
		this.htUserSessionDt = getVCUserSessionDt();
		currentTime = System.currentTimeMillis();
		if (isDebugEnabled) {
			System.out.println(reportingName
					+ " [VCTestBase] getVCUserSessionDt takes "
					+ (currentTime - lastRunTime));
			System.out.println(reportingName
					 + " [VCTestBase] htUserSessionDt =" + this.htUserSessionDt);
		}
		
		lastRunTime = System.currentTimeMillis();
		this.htLicenseDetails = getLicenseDetails();
		lastRunTime = System.currentTimeMillis();
		System.out.println(reportingName
				+ " [VCTestBase] htLicenseDetails =" + this.htLicenseDetails);

		lastRunTime = -1;
		
		if (this.isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling VCVmGetInfoReal  starts at "+new Date());
		VCVmGetInfoReal vcVmInfo = new VCVmGetInfoReal(esx.getVirtualCenterHostIp(), esx
				.getRootUser(), esx.getRootPassword(), esx.isSsl(), esx.getWebPort());
		Hashtable htVcDatastoreRefs = vcVmInfo.getVcDataStoreInfo();
		Hashtable vcDatastoreFiles = vcVmInfo.getVCVmHardware();
		htAllVmNetworks = vcVmInfo.getVmNetDetails();
		Hashtable vcpFiles = new Hashtable();
		if (this.isDebugEnabled){
			System.out.println(reportingName+"	[VCTestBase]  calling VCVmGetInfoReal  ends at "+new Date());
			System.out.println(reportingName+"	[VCTestBase] vcDatastoreFiles ="+vcDatastoreFiles);
		}
		// Flatten the per-VM file tables into one table. A file key shared by two VMs keeps the
		// later VM's entry.
		if (vcDatastoreFiles != null) {
			Enumeration<String> vmKeyEnum = vcDatastoreFiles.keys();
			while (vmKeyEnum.hasMoreElements()) {
				String vmRef = vmKeyEnum.nextElement();
				Hashtable vcpOfVM = (Hashtable) vcDatastoreFiles.get(vmRef);
				if (vcpOfVM != null) {
					vcpFiles.putAll(vcpOfVM);
				}
			}
		}
		
		htVcStorageFiles = getDatastoreFiles(vcpFiles);
		Hashtable htVmDatastoreDetailsTmp = null;
		if (htVcDatastoreRefs != null)
			htVmDatastoreDetailsTmp = parseDatastoreForVm(htVcDatastoreRefs);
		
		lastRunTime = System.currentTimeMillis();
		
		lastRunTime = -1;
		if (this.isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling EsxHostMap at "+new Date());
		EsxHostMap esxMap = new EsxHostMap();
		esxMap.updateEsxMap(esx, false);
		lastRunTime = System.currentTimeMillis();
		Hashtable htHostDatastoreDetailsTmp = null;

		Hashtable htHostRef = esxMap.getDataStoreRefs(esx.getVirtualCenterHostIp());
		if (this.isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  EsxHostMap ends at "+new Date());
		if (htHostRef != null)
			htHostDatastoreDetailsTmp = parseDatastoreForHost(htHostRef);
		if (this.vcHelper != null){
			try{
			this.currVCTime = vcHelper.getCurrentVCTime();
			}catch(Exception e){
			}
		}
		htvSanHostStatusDt = esxMap.getvSanHostStatusDetails(esx.getVirtualCenterHostIp());
		htvSanHostLunDt = esxMap.getHostLunDetails(esx.getVirtualCenterHostIp());
		htDistributedSwitchInfo = esxMap.getDistributedSwitchInfo(esx.getVirtualCenterHostIp());
		htNwInfo = esxMap.getNameNetworkMap(esx.getVirtualCenterHostIp());
		Hashtable esxDVSwtichDetails = esxMap.getDVSPortInfo(esx.getVirtualCenterHostIp());
		if (esxDVSwtichDetails != null)
			htDVSwitchPortInfo = getDvSwitchPortInfo(esxDVSwtichDetails);
		if (this.isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] htDVSwitchPortInfo ==> "+htDVSwitchPortInfo);
		
		htVCLunData = esxMap.getVCLunsData(esx.getVirtualCenterHostIp());
		if (this.isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] htVCLunData : "+htVCLunData);
		lastRunTime = System.currentTimeMillis();
		long clusterPerfStart = System.currentTimeMillis();
		if (this.isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling toMonitorClusterPerformance  starts at "+new Date());
		toMonitorClusterPerformance(mOR_pm, htVCEsxHostsDetails, htVCVmDetails);
		lastRunTime = System.currentTimeMillis();
		currentTime = System.currentTimeMillis();
		System.err.println(reportingName + " [VCTestBase]  toMonitorClusterPerformance takes" + (currentTime - clusterPerfStart));

		Hashtable ht_AllVCDatastoreDt = getAllVCDatastoreDetails(htVCDatastoreRefs, htVCEsxHostsDetails, htVCVmDetails, htVmDatastoreDetailsTmp, htHostDatastoreDetailsTmp);
		if (this.isDebugEnabled)
			System.out.println(reportingName + "	[VCTestBase] ht_AllVCDatastoreDt =" + ht_AllVCDatastoreDt);

		Vector vcDataStoreDetails = getDataStoreDetails(htVCDCRefs, htVCEsxHostsDetails,
				htVCVmDetails, htVmDatastoreDetailsTmp, htHostDatastoreDetailsTmp,
				ht_AllVCDatastoreDt);
		if (this.isDebugEnabled)
			System.out.println(reportingName + "	[VCTestBase] DataStoreDetails ="
					+ vcDataStoreDetails);
		// Datastore and datacenter tables are replaced only when both are present. Otherwise the
		// previous values remain.
		if (vcDataStoreDetails != null && vcDataStoreDetails.size() >= 2) {
			this.htVCDataStoreDetails = (Hashtable) vcDataStoreDetails.get(0);
			this.htVCDataCenterDetails = (Hashtable) vcDataStoreDetails.get(1);
		}

		Hashtable htHostRefs = getAllHostRefs(esx.getVirtualCenterHostIp());
		Vector vecOfHostRef = new Vector();
		if (htHostRefs != null && htHostRefs.size() > 0) {
			Set htHostRefsKeySet = htHostRefs.keySet();
			Iterator htHostRefsIter = htHostRefsKeySet.iterator();
			while (htHostRefsIter.hasNext()) {
				ManagedObjectReference host_Ref = (ManagedObjectReference) htHostRefsIter
						.next();
				if (host_Ref != null) {
					vecOfHostRef.add(host_Ref);
				}
			}
		}

		Hashtable esx_NetworkRefs = esxMap.getNetworkRefs(esx.getVirtualCenterHostIp());
		if (esx_NetworkRefs != null && esx_NetworkRefs.size() > 0) {
			Set esxNwRefsKeySet = esx_NetworkRefs.keySet();
			Iterator esxNwRefsIter = esxNwRefsKeySet.iterator();
			while (esxNwRefsIter.hasNext()) {
				Object nw_Ref = esxNwRefsIter.next();
				Hashtable htNetworkDt = (Hashtable) esx_NetworkRefs.get(nw_Ref);
				// htNetworkRefsInfo is never cleared here, so entries from earlier runs persist
				// and matching refs are overwritten.
				this.htNetworkRefsInfo.put(nw_Ref, htNetworkDt);
			}
		}

		// detect whether the host references changed since the previous run
		boolean changedHostRefs = false;
		Vector vcHostRefsVec = (Vector) htVCHostRefsHash.get(reportingName);
		// Host references count as changed only when a previous run exists and the sets differ in
		// size or membership. On the first run for this reportingName this stays false. The result
		// is passed to getPerfQuerySpec.
		if(vcHostRefsVec != null && vecOfHostRef != null && (vcHostRefsVec.size() != vecOfHostRef.size() || !vcHostRefsVec.containsAll(vecOfHostRef) || !vecOfHostRef.containsAll(vcHostRefsVec))){
			changedHostRefs = true;
		}
		if (this.isDebugEnabled)
			System.out.println(reportingName+"	[VCTestBase]  calling Datastore performance starts at ="+new Date());
		Hashtable htDSPerfHostData_tmp = getPerfStats(mOR_pm, this.getPerfQuerySpec(mOR_pm, vecOfHostRef, "Datastore", changedHostRefs), htHostRefs, false, "Datastore");
		if (this.isDebugEnabled){
			System.out.println(reportingName+"	[VCTestBase]  calling Datastore performance ends at ="+new Date());
			System.out.println(reportingName+"	[VCTestBase]  calling Datastore performance htDSPerfHostData ="+htDSPerfHostData_tmp);
		}
		
		// Store the current host refs only after the datastore query, so the next run compares
		// against this run's set.
		htVCHostRefsHash.put(reportingName, vecOfHostRef);

		if (htDSPerfHostData_tmp != null && htDSPerfHostData_tmp.size() > 0) {

			Set htDSPerfHostData_tmpKeySet = htDSPerfHostData_tmp.keySet();
			Iterator htDSPerfHostData_tmpIter = htDSPerfHostData_tmpKeySet.iterator();
			this.htDatastorePerf = new Hashtable();
			// per datastore: how many hosts reported values at indices 2, 3, 4 and 8, used for averaging
			Hashtable htByDataStoreNumVMs = new Hashtable();
			// These counters are declared outside the loops and reused for every datastore key,
			// hence the explicit reload and reset per key.
			int final_a = 0, final_b = 0, final_c = 0, final_h=0;
			while (htDSPerfHostData_tmpIter.hasNext()) {
				String number = (String) htDSPerfHostData_tmpIter.next();

				Hashtable htThisHostDSPerfData_tmp = getDSPerfData((Hashtable)htDSPerfHostData_tmp.get(number));
				if (htThisHostDSPerfData_tmp != null && htThisHostDSPerfData_tmp.size() > 0) {

					Set htThisHostDSPerfData_tmpKeySet = htThisHostDSPerfData_tmp.keySet();
					Iterator htThisHostDSPerfData_tmpIter = htThisHostDSPerfData_tmpKeySet.iterator();
					while (htThisHostDSPerfData_tmpIter.hasNext()) {
						String name_key = (String) htThisHostDSPerfData_tmpIter.next();
						ArrayList ar_value = (ArrayList) htThisHostDSPerfData_tmp.get(name_key);
						ArrayList arNumVms_tmp = (ArrayList) htByDataStoreNumVMs.get(name_key);
						// Reload this datastore's reporter counts before merging. final_a..final_h
						// are shared across datastores, so skipping this would carry counts over
						// from the previous key.
						if(arNumVms_tmp != null && arNumVms_tmp.size() >= 4){
							final_a = (Integer)arNumVms_tmp.get(0);
							final_b = (Integer)arNumVms_tmp.get(1);
							final_c = (Integer)arNumVms_tmp.get(2);
							final_h = (Integer)arNumVms_tmp.get(3);
						}
						
						if (htDatastorePerf != null && htDatastorePerf.containsKey(name_key)) {
							
							ArrayList exitingTmp = (ArrayList) this.htDatastorePerf.get(name_key);
							ArrayList newOrNot = new ArrayList(9);

							double val = -5.0f;
							double exitingARL = -5.0f, otherARL = -5.0f;
							// Merge this host's nine values into the running total for the
							// datastore. -5 marks "no value": a slot stays -5 only when both sides
							// lack it; otherwise a missing side counts as 0 and the two are added.
							for (int b = 0; b < 9; ++b) {
								exitingARL = (Double) exitingTmp.get(b);
								otherARL = (Double) ar_value.get(b);
								if (otherARL != -5.0f || exitingARL != -5.0f) {
									if (exitingARL == -5.0f){
										exitingARL = 0.0f;
									}
									if (otherARL == -5.0f) {
										otherARL = 0.0f;
									} else {
										// Only slots 2, 3, 4 and 8 get a reporter count, and only
										// when this host supplied a real value. The other slots
										// stay plain sums. For example, 10.0 then 6.0 in slot 2
										// gives a sum of 16.0 with final_a = 2.
										if (b == 2) 
											final_a++;
										if (b == 3) 
											final_b++;	
										if (b == 4) 
											final_c++;
										if (b == 8)
											final_h++;
										}
									val = exitingARL + otherARL;
								} else {
									val = -5.0f;
								}
								newOrNot.add(new Double(val));
							}
							this.htDatastorePerf.put(name_key, newOrNot);
							ArrayList aftr = new ArrayList();
							aftr.add(new Integer(final_a));
							aftr.add(new Integer(final_b));
							aftr.add(new Integer(final_c));
							aftr.add(new Integer(final_h));
							
							htByDataStoreNumVMs.put(name_key, aftr);
							
						} else {
							this.htDatastorePerf.put(name_key, ar_value);
							// This is the first host seen for this datastore. Its list is stored
							// as is, and each averaged slot starts with a count of 1 only if its
							// value is non-negative, so a -5 placeholder is not counted as a
							// reporter.
							final_a=0;final_b=0;final_c=0;final_h=0;
							ArrayList arList = new ArrayList();
							try{
								Double tmpDbl = (Double) ar_value.get(2);
								if(tmpDbl >= 0){
									final_a=1;
								}
							}catch(Exception e){
							}
							try{
								Double tmpDbl = (Double) ar_value.get(3);
								if(tmpDbl >= 0){
									final_b=1;
								}
								
							}catch(Exception e){
							}
							try{
								Double tmpDbl = (Double) ar_value.get(4);
								if(tmpDbl >= 0){
									final_c=1;
								}
							}catch(Exception e){
							}
							try{
								Double tmpDbl = (Double) ar_value.get(8);
								if(tmpDbl >= 0){
									final_h=1;
								}
							}catch(Exception e){
							}
							arList.add(new Integer(final_a));
							arList.add(new Integer(final_b));
							arList.add(new Integer(final_c));
							arList.add(new Integer(final_h));
							htByDataStoreNumVMs.put(name_key, arList);
						}
					}
				}
			}
			
			// Turn the summed slots 2, 3, 4 and 8 into per-host averages. A -5 (negative) slot is
			// left untouched. Counts default to 1 when absent, so the value is kept rather than
			// divided by zero. Example: a sum of 16.0 over 2 reporters becomes 8.0.
			if(htDatastorePerf != null && htDatastorePerf.size() > 0){
				Set htDatastorePerfSet = htDatastorePerf.keySet();
				Iterator htDatastorePerfIter = htDatastorePerfSet.iterator();
				while(htDatastorePerfIter.hasNext()){
					String nameKey = (String)htDatastorePerfIter.next();
					ArrayList arValue = (ArrayList) htDatastorePerf.get(nameKey);
					if(arValue != null && arValue.size() >= 9){
						
						ArrayList arList = (ArrayList)htByDataStoreNumVMs.get(nameKey);
						final_a=1;
						final_b=1;
						final_c=1;
						final_h=1;
						if(arList != null && arList.size() >=4){
							final_a = (Integer)arList.get(0);
							final_b = (Integer)arList.get(1);
							final_c = (Integer)arList.get(2);
							final_h = (Integer)arList.get(3);
							
						}
						
						// arValue may be the same list object as a host's ar_value stored at first
						// sight, so set() changes it in place. A non-Double or short entry aborts
						// the remaining slots for this key only.
						try{
							Double avgVal = (Double) arValue.get(2);
							
							if(avgVal >= 0 && final_a > 0){
								avgVal = avgVal/final_a;
							}
							arValue.set(2, new Double(avgVal)); 
							
							avgVal = (Double) arValue.get(3);
							if(avgVal >= 0 && final_b > 0){
								avgVal = avgVal/final_b;
							}
							arValue.set(3, new Double(avgVal));

							avgVal = (Double) arValue.get(4);
							if(avgVal >= 0 && final_c > 0){
								avgVal = avgVal/final_c;
							}
							arValue.set(4, new Double(avgVal));

							avgVal = (Double) arValue.get(8);
							if(avgVal >= 0 && final_h > 0){
								avgVal = avgVal/final_h;
							}
							arValue.set(8, new Double(avgVal));
						}catch(Exception e){
						}
					}
				}
			}
		}
		
		long currentTime_start = System.currentTimeMillis();
		if (this.isDebugEnabled){
			System.out.println(reportingName+" [VCTestBase] calling cluster resource pool performance at "
					+ new Date());
		}
		
		toMonitorClusterResPoolPerformance(mOR_pm, htVCVmDetails, htVCEsxHostsDetails);
		lastRunTime = System.currentTimeMillis();
		long currentTime_end_test = System.currentTimeMillis();
		if (this.isDebugEnabled){
			System.out.println(reportingName+" [VCTestBase] cluster resource pool performance ends  at " + new Date());
		}
		System.out.println(reportingName+" [VCTestBase] toMonitorClusterResPoolPerformance takes "
				+ (currentTime_end_test - currentTime_start));
		lastRunTime = System.currentTimeMillis();
		currentTime = System.currentTimeMillis();
		System.out.println(reportingName+"	[VCTestBase] ends at "+new Date());
	}

    /**
     * Builds one info table per distributed port, keyed "switchName:portGroupName:portKey", from a
     * map of switch name to switch UUID. Returns an empty table for null or empty input and null
     * if anything outside the inner try blocks throws. As a side effect it records, per switch,
     * the port keys in htPortInfo and the connectee names in htAvailablePortInfo.
     */
    private Hashtable getDvSwitchPortInfo(Hashtable dvswitches) {
		Hashtable htVcDvsPortInfo = new Hashtable();
		try {
			if (dvswitches != null && dvswitches.size() > 0) {
				ManagedObjectReference dvsMgr = null;

				// Serialize access to the shared VC connection
				vcHelper.lock(reportingName + " : " + "VCTestBase ");
				try {
                    if (vcHelper != null) {

                        if (vcHelper.getServiceContent() != null) {
                            dvsMgr = vcHelper.getServiceContent().getDvSwitchManager();
                        }
                    }
                } catch (Exception e) {
                }
                vcHelper.unlock(reportingName + " : " + "VCTestBase ");

                for (Enumeration liter = dvswitches.keys(); liter.hasMoreElements();) {
                    String dvsname = (String) liter.nextElement();
                    String switchuuid = (String) dvswitches.get(dvsname);

                    ManagedObjectReference managedObjRef = null;
                    // Without the switch manager or a UUID there is nothing to query, so the
                    // switch is skipped.
                    if (dvsMgr != null && switchuuid != null) {
                        if (vcHelper != null && vcHelper.getService() != null) {
                            vcHelper.lock(reportingName + " : " + "VCTestBase ");
                            try {
                                managedObjRef = vcHelper.getService().queryDvsByUuid(dvsMgr, switchuuid);
                            } catch (Exception e) {
                            }
                            vcHelper.unlock(reportingName + " : " + "VCTestBase ");
                        }
                    }

                    if (managedObjRef != null) {
                        List portgrpList = null;
						// Maps port group key to port group name, so each port's group key can be
						// shown as a readable name in its id.
						Hashtable htPortGroupNames = new Hashtable();
						if (vcHelper != null) {
							portgrpList = (List) vcHelper.getDynamicProperty(managedObjRef, "portgroup");
						}
						if (portgrpList != null) {
							for (int jj = 0; jj < portgrpList.size(); jj++) {
								ManagedObjectReference portgrpManagedObjRef = (ManagedObjectReference) portgrpList.get(jj);
								if (portgrpManagedObjRef == null) {
									System.out.println(reportingName + " VCTestBase managed port grp null so continue..");
									continue;
								}
								DVPortgroupConfigInfo dvPortGrpConfigInfo = null;
								if (vcHelper != null) {
									dvPortGrpConfigInfo = (DVPortgroupConfigInfo) (vcHelper.getDynamicProperty(portgrpManagedObjRef, "config"));
								}
								if (dvPortGrpConfigInfo != null) {
									String portGrpName = dvPortGrpConfigInfo.getName();
									String portgrpKey = dvPortGrpConfigInfo.getKey();
									if (portGrpName != null && portgrpKey != null) {
										htPortGroupNames.put(portgrpKey, portGrpName);
									}
								}
							}
						}

						List ports = null;
						if (vcHelper != null && vcHelper.getService() != null && managedObjRef != null) {
							vcHelper.lock(reportingName + " : " + "VCTestBase ");
							try {
								ports = vcHelper.getService().fetchDVPorts(managedObjRef, null);
							} catch (Exception e) {
							}
							vcHelper.unlock(reportingName + " : " + "VCTestBase ");
						}
						ArrayList alPortKeys = new ArrayList();
						// A switch whose port fetch failed or returned no ports gets no entries in
						// htPortInfo or htAvailablePortInfo.
						if (ports == null || ports.size() <= 0) {
							continue;
						}
						int size = ports.size();
						ArrayList alAvailablePortNames = new ArrayList();
						for (int i = 0; i < size; i++) {
							Hashtable htDvPortInfo = new Hashtable();
							DistributedVirtualPort port = (DistributedVirtualPort) ports.get(i);

							if (port != null) {
								String porgrpKey = port.getPortgroupKey();
								DVPortConfigInfo config = port.getConfig();

								// Stays empty when the port has no config.
								String portConfigName = "";
								if (config != null) {
									portConfigName = config.getName();

								}
								DistributedVirtualSwitchPortConnectee portConnectee = port.getConnectee();
								if (portConnectee != null) {
									// The connectee's name is looked up through its connected
									// entity reference and is also listed as an available name for
									// this switch.
									String hostName = "";
									String nicKey = portConnectee.getNicKey();
									String porttype = portConnectee.getType();
									ManagedObjectReference hostMOR = portConnectee.getConnectedEntity();
									if (vcHelper != null) {
										hostName = (String) vcHelper.getDynamicProperty(hostMOR, "name");
									}


									if (hostName != null) {
										htDvPortInfo.put("ConnecteeName", hostName);
										alAvailablePortNames.add(hostName);
									}

								}

								String portKey = port.getKey();
								// The id is never null. If the group key is unknown the name is
								// empty, e.g. switch "dvs1", port "42" gives "dvs1::42".
								String portId = "";
								alPortKeys.add(portKey);
								String portGrpName = "";
								if (porgrpKey != null && htPortGroupNames != null && htPortGroupNames.containsKey(porgrpKey)) {
									portGrpName = (String) htPortGroupNames.get(porgrpKey);
								}
								if (dvsname != null && portGrpName != null) {
									portId = dvsname + ":" + portGrpName + ":" + portKey;
								}

								DVPortState portState = port.getState();
								String directPathIO = "";
								if (portState != null) {
									DVPortStatus runtimeInfo = portState.getRuntimeInfo();
									if (runtimeInfo != null) {

										String linkPeerName = runtimeInfo.getLinkPeer();
										boolean isBlocked = runtimeInfo.isBlocked();
										boolean islinkUp = runtimeInfo.isLinkUp();
										Boolean directPathGen2 = runtimeInfo.isVmDirectPathGen2Active();
										String macAddress = runtimeInfo.getMacAddress();
										List vlanList = runtimeInfo.getVlanIds();
										String vLanRange = "";
										// Each range is written as "start-end". Only the last
										// non-null range in the list is kept, so ranges 10-10 and
										// 20-30 give "20-30".
										if (vlanList != null) {
											for (int k = 0; k < vlanList.size(); k++) {
												NumericRange numRange = (NumericRange) vlanList.get(k);
												if (numRange != null) {
													String start = String.valueOf(numRange.getStart());
													String end = String.valueOf(numRange.getEnd());
													vLanRange = start + "-" + end;
												}
											}
										}
										// Blocked and link-up flags are stored only when runtime
										// info exists. A port with no state and no connectee ends
										// with an empty table and is left out below.
										htDvPortInfo.put("isBlocked", new Boolean(isBlocked));
										htDvPortInfo.put("islinkUp", new Boolean(islinkUp));
										if (directPathGen2 != null) {
											htDvPortInfo.put("DirectPathIO", directPathGen2);
										}
										if (macAddress != null) {
											htDvPortInfo.put("macAddress", macAddress);
										}
										if (vLanRange != null) {
											htDvPortInfo.put("VLanID", vLanRange);
										}

										DistributedVirtualSwitchPortStatistics stats = portState.getStats();
										if (stats != null) {
											double bytesInBroadcast = stats.getBytesInBroadcast();
											double bytesInMulticast = stats.getBytesInMulticast();
											double bytesInUnicast = stats.getBytesInUnicast();
											double bytesOutBroadcast = stats.getBytesOutBroadcast();
											double bytesOutMulticast = stats.getBytesOutMulticast();
											double bytesOutUnicast = stats.getBytesOutUnicast();
											double packetsInBroadcast = stats.getPacketsInBroadcast();
											double packetsInDropped = stats.getPacketsInDropped();
											double packetsInException = stats.getPacketsInException();
											double packetsInMulticast = stats.getPacketsInMulticast();
											double packetsInUnicast = stats.getPacketsInUnicast();
											double packetsOutBroadcast = stats.getPacketsOutBroadcast();
											double packetsOutDropped = stats.getPacketsOutDropped();
											double packetsOutException = stats.getPacketsOutException();
											double packetsOutMulticast = stats.getPacketsOutMulticast();
											double packetsOutUnicast = stats.getPacketsOutUnicast();
											// Byte counters are turned into KB, so 2048 bytes is
											// stored as 2.0. Negative values are kept unchanged.
											// Packet counters are never scaled.
											if (bytesInBroadcast >= 0) {
												bytesInBroadcast = bytesInBroadcast / 1024;
											}
											if (bytesInMulticast >= 0) {
												bytesInMulticast = bytesInMulticast / 1024;
											}
											if (bytesInUnicast >= 0) {
												bytesInUnicast = bytesInUnicast / 1024;
											}
											if (bytesOutBroadcast >= 0) {
												bytesOutBroadcast = bytesOutBroadcast / 1024;
											}
											if (bytesOutMulticast >= 0) {
												bytesOutMulticast = bytesOutMulticast / 1024;
											}
											if (bytesOutUnicast >= 0) {
												bytesOutUnicast = bytesOutUnicast / 1024;
											}
											htDvPortInfo.put("bytesInBroadcast", new Double(bytesInBroadcast));
											htDvPortInfo.put("bytesInMulticast", new Double(bytesInMulticast));
											htDvPortInfo.put("bytesInUnicast", new Double(bytesInUnicast));
											htDvPortInfo.put("bytesOutBroadcast", new Double(bytesOutBroadcast));
											htDvPortInfo.put("bytesOutMulticast", new Double(bytesOutMulticast));
											htDvPortInfo.put("bytesOutUnicast", new Double(bytesOutUnicast));
											htDvPortInfo.put("packetsInBroadcast", new Double(packetsInBroadcast));
											htDvPortInfo.put("packetsInDropped", new Double(packetsInDropped));
											htDvPortInfo.put("packetsInException", new Double(packetsInException));
											htDvPortInfo.put("packetsInMulticast", new Double(packetsInMulticast));
											htDvPortInfo.put("packetsInUnicast", new Double(packetsInUnicast));
											htDvPortInfo.put("packetsOutBroadcast", new Double(packetsOutBroadcast));
											htDvPortInfo.put("packetsOutDropped", new Double(packetsOutDropped));
											htDvPortInfo.put("packetsOutException", new Double(packetsOutException));
											htDvPortInfo.put("packetsOutMulticast", new Double(packetsOutMulticast));
											htDvPortInfo.put("packetsOutUnicast", new Double(packetsOutUnicast));

										}

									}
								}
								// Only ports that gathered at least one value are published.
								if (portId != null && htDvPortInfo != null && htDvPortInfo.size() > 0) {
									htVcDvsPortInfo.put(portId, htDvPortInfo);
								}
							}
						}
						htPortInfo.put(dvsname, alPortKeys);
						htAvailablePortInfo.put(dvsname, alAvailablePortNames);

					}

				}

			}
			return htVcDvsPortInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Records the reachable hosts reported by the VC in eg_vcentermapping.ini under targetHost.
	 * Entries already in that file for hosts this VC no longer reports are moved to
	 * eg_agentAutoDelete.ini. prevVCdetails keeps, per reportingName, the DNS name to IP of hosts
	 * already written, so they are not added again.
	 */
	public void setDiscoveryInfo(Hashtable hmServerInfo) {
        // this method write the esx/vdi discovery info in eg_vcentermapping.ini
        String conatinerId = null;
        Hashtable vhPrevDetails = null;
        if ((prevVCdetails != null) && (prevVCdetails.containsKey(reportingName))) {
            vhPrevDetails = (Hashtable) prevVCdetails.get(reportingName);
        }
        // With no server info nothing is written and no stale entries are removed.
        if (hmServerInfo==null || hmServerInfo.size()<=0) return;
        
        Hashtable vhDiscoveredServers = new Hashtable();
        Iterator iter = hmServerInfo.keySet().iterator();
        boolean newHostParam = false;
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_vcentermapping.ini", true);
        ArrayList alAlreadyExistServers = new ArrayList() ;
			// Snapshot of the current entries. Every entry still matched by a reported host is
			// dropped from this list, and whatever remains afterwards is treated as stale.
			String vhostParams[] = iniFile.getVariables(targetHost);
			if (vhostParams != null && vhostParams.length>0){
				for( int i=0;i<vhostParams.length;i++){
					String hostParam = vhostParams[i];
					if (hostParam != null){
						if (hostParam.length() > 0){
							String existingServer = iniFile.getValue(targetHost, hostParam);
							alAlreadyExistServers.add(existingServer);
						}
					}
				}
			}

        String hostIp = "";// Default
        boolean createFile = true;

        Hashtable htAvailableHost = new Hashtable();
        
        while (iter.hasNext()) {
            Hashtable hmHostVm = (Hashtable) hmServerInfo.get((String) iter
                    .next());
            String ipAddress = "";
            String dnsName = "";
            String hostConfigUsers = "";

            if (hmHostVm != null && hmHostVm.size()>0) {

                String hostIPAddrStr = ((String) hmHostVm.get("hostip"));
                String hostDNSName = ((String) hmHostVm.get("hostdnsname"));
                Boolean esxHostFlag = ((Boolean) hmHostVm.get("isEsxServer"));
                String hostStatus = ((String) hmHostVm.get("hoststatus"));
                 // A host whose status is anything other than "connected" is skipped before the
                 // stale-entry check. Its existing ini entry therefore stays in the list and gets
                 // auto-deleted.
                 if(hostStatus !=null && !hostStatus.equalsIgnoreCase("connected")){
                    System.out.println(" [VCTestBase] vsphere host " + hostIPAddrStr + " is not connected with vc it will not discover ");
                    continue;
                }
                
                hostIp = "";
                boolean vdiHostFlag = false;
                dnsName = hostDNSName;
                
                if (hostIPAddrStr != null && hostIPAddrStr.length()>0) {
                        // With a comma-separated list, only the first address that answers on port
                        // 902 is used. If none answers, hostIp stays empty.
                        if (hostIPAddrStr.indexOf(",") >= 0) {
                            // use the first address that answers on port 902
                            StringTokenizer stHostNames = new StringTokenizer(
                                    hostIPAddrStr, ",");
                            while (stHostNames.hasMoreTokens()) {
                                PortDiscovery objPortInventory = new PortDiscovery();
                                String ipAddrStr = stHostNames
                                        .nextToken();

                                if ((ipAddrStr != null)
                                        && (objPortInventory.doesSocketExist(
                                                ipAddrStr, 902))) {
                                    // A host already known under its DNS name is flagged so it is
                                    // not discovered again. Only new hosts are recorded with their
                                    // ESX flag for choosing the entry type later.
                                    if ((vhPrevDetails == null)
                                            || (!vhPrevDetails
                                                    .containsKey(hostDNSName
                                                            .trim()))) {
                                        hostIp = ipAddrStr.trim();
                                        htAvailableHost.put(hostIp, esxHostFlag);
                                    } else {
                                        vdiHostFlag = true;
                                    }
                                    break;
                                }
                            }

                        } else {
                            if ((vhPrevDetails != null)
                                    && (vhPrevDetails.containsKey(hostDNSName
                                            .trim()))) {
                                vdiHostFlag = true;
                                hostIp = hostIPAddrStr.trim();
                            }

                            else {
                                hostIp = hostIPAddrStr.trim();
                                htAvailableHost.put(hostIp.trim(), esxHostFlag);

                            }

                        }
                    if (hostDNSName!=null && hostDNSName.length()>0){
                    	dnsName=hostDNSName;
                    }else{
                    	dnsName=hostIp;
                    }

                }
                boolean esxSocket=false ;
                // Known hosts are skipped. A new host is added only if port 902 answers through
                // the timed check below.
                if (vdiHostFlag==false){

                	esxSocket = doesSocketExist(hostIp, 902);
                	if(esxSocket){

                		vhDiscoveredServers.put(dnsName.trim(), hostIp);
                		newHostParam = true;
                		int i =1;
                	}
                }
                
				// servers still reported by the VC are not auto-deleted
				if (alAlreadyExistServers != null && alAlreadyExistServers.size()>0){
					String vhostType = "VmEsx_i_server";
					// Entry type follows the ESX flag, so an entry of the other type for the same
					// host is not matched and stays stale.
					if (!esxHostFlag.booleanValue()){
						vhostType = "VmVdi_i_server";
					}
					Iterator iter2= alAlreadyExistServers.iterator();
					while (iter2.hasNext()){
						String exstingServerNameNew = (String)iter2.next();
						if ((exstingServerNameNew.toLowerCase()).indexOf((vhostType.toLowerCase())) >= 0){
							if ((((exstingServerNameNew.toLowerCase()).indexOf(","+hostIp.toLowerCase()+",")>0)) || (((exstingServerNameNew.toLowerCase()).indexOf(","+dnsName.toLowerCase()+",")>0))){
								iter2.remove();
							}
						}
					}
				}
                              
            }

        }
        if (alAlreadyExistServers != null && alAlreadyExistServers.size()>0){

			IniFile autoDeletefile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentAutoDelete.ini", true);

			for (int i = 0; i<alAlreadyExistServers.size();i++) {

				String serverLine = (String)alAlreadyExistServers.get(i);
				StringTokenizer st = new StringTokenizer(serverLine,",");
				String hrvmid = "" ;
				String hrvmName = "";
				String srcSiteHostName = "";
				String hrState = "";
				// Only entries with the five-field layout are removed. The deletion key
				// "type:ip:NULL" rebuilds the key that was used when the entry was written.
				if(st.countTokens()==5){
					String type = st.nextToken();
					String host = st.nextToken();
					String appHostName = st.nextToken();
					String hostName = st.nextToken();
					String entry = type+":"+host+":"+hostName;

					autoDeletefile.setValue("Removed_Servers", entry,serverLine);
					iniFile.deleteValue(targetHost,entry);
					iniFile.saveFile();

					// The third field is the DNS name used as the key in prevVCdetails, so
					// removing it lets the host be discovered again later.
					if (vhPrevDetails != null && vhPrevDetails.containsKey(appHostName.trim())){
						vhPrevDetails.remove(appHostName.trim());
						prevVCdetails.put(reportingName, vhPrevDetails); 
					}

				}
			}
			autoDeletefile.saveFile();
		}

        // Stale entries are removed even when no new host was found.
        if (!newHostParam) {
            return;
        } else {
            if (vhDiscoveredServers != null && vhDiscoveredServers.size() > 0) {
                Iterator vhKeys = vhDiscoveredServers.keySet().iterator();
                if (vhPrevDetails == null) {
                    vhPrevDetails = new Hashtable();
                }
                // Remember new hosts before writing, so later calls treat them as known.
                vhPrevDetails.putAll(vhDiscoveredServers);
                prevVCdetails.put(reportingName, vhPrevDetails);
                Vector keys = new Vector();
                Vector values = new Vector();

                Set set = vhDiscoveredServers.keySet();
                Iterator iters = set.iterator();

                while (iters.hasNext()) {
                    String serverDnsName = (String) iters.next();
                    String serverIp = (String) vhDiscoveredServers
                            .get(serverDnsName);
                    // Hosts that reached this point through the multi-address path without a
                    // recorded flag default to the VDI type.
                    boolean esxFlag = false;
                    if (htAvailableHost != null
                            && htAvailableHost.containsKey(serverIp)) {
                        esxFlag = ((Boolean) htAvailableHost.get(serverIp))
                                .booleanValue();
                    }
                    if (serverIp != null && serverDnsName != null) {
                        if (esxFlag) {
                            String key = "VmEsx_i_server:" + serverIp + ":"
                                    + "NULL";
                            String value = "VmEsx_i_server," + serverIp + ","
                                    + serverDnsName + "," + "NULL" + ","
                                    + "false";
                            keys.add(key);
                            values.add(value);
                        } else {
                            String key = "VmVdi_i_server:" + serverIp + ":"
                                    + "NULL";
                            String value = "VmVdi_i_server," + serverIp + ","
                                    + serverDnsName + "," + "NULL" + ","
                                    + "false";
                            keys.add(key);
                            values.add(value);
                        }
                    }
                }

                iniFile.setValues(targetHost, keys, values, false);
                iniFile.saveFile();

            }
        }

    }
    
    /**
     * Checks whether ip:port accepts a connection through a HelperThread, waiting at most timeOut
     * ms. Returns false on timeout. The wait doubles from 5 ms and the last step is capped at the
     * time left. With timeOut 250 the waits are 5, 10, 20, 40, 80 and then 95 instead of 160, for
     * a total of 250, and then the method gives up.
     */
    public boolean doesSocketExist(String ip, int port) {
    	boolean ret = false;

    	ph = new HelperThread(ip, port,timeOut);

    	long sleep_period = 5; //open with value 5

    	long total_sleep = 0;

    	// poll in a do/while loop to get a quicker response
    	do {
    		suspendForPeriod(sleep_period);
    		// Checked after every sleep, so a fast answer returns after as little as 5 ms.
    		if (ph.done) {
    			ret =  ph.status;
    			return ret;
    		}

    		// try to start with a smaller delays and build proportionaly up to timeout 

    		total_sleep += sleep_period;
    		if (total_sleep >= timeOut) {

    			// Stop the thread
    			ph.interrupt();
    			// Give the thread a chance to stop
    			Thread.currentThread().yield();
    			// then set to null for GC
    			ph = null;

    			return false;
    		}

    		// Gradually allow message delays for up to the timeout value
    		// with doubling period
    		sleep_period *= 2;
    		// But never exceed timeout limit
    		if ((timeOut - total_sleep) < sleep_period) 
    			sleep_period = timeOut - total_sleep;
    	} while (sleep_period > 0);

    	// Reached only if the loop ends with no time left and no earlier return. The helper is
    	// stopped the same way as on timeout.
    	ph.interrupt();
    	Thread.currentThread().yield();
    	ph = null;

    	return false; //If polling reached end

    }

/**
 * <p>Title: VCTestBase</p>
 *
 */


  /**
   * Turns datastore counter readings into one 9-slot list per datastore token. Slots: 0 write
   * requests/s, 1 read requests/s, 2 write latency, 3 read latency, 4 SIOC normalized latency, 5
   * SIOC aggregated IOPS, 6 read rate, 7 write rate, 8 SIOC active time percentage. Slots with no
   * reading hold -5.
   */
  public Hashtable getDSPerfData(Hashtable dataStoreMetrics) {

    Hashtable finalDSMeasures = new Hashtable();


    Double MinusFiveDouble = new Double(-5);

    lastRunTime = System.currentTimeMillis();

    if (dataStoreMetrics != null && dataStoreMetrics.size() > 0) {

      Enumeration dsIds = dataStoreMetrics.keys();

      while (dsIds.hasMoreElements()) {

        double writeRequests = -5;
        double readRequests = -5;
        double writeLatency = -5;
        double readLatency = -5;
        double aggSICTRL = -5;
        double sIOCIOPS = -5;
        double readRate = -5;
        double writeRate = -5;

        double actiTime = -5;



        lastRunTime = System.currentTimeMillis();
        String key = (String) dsIds.nextElement();

        String perfRef = "";

        Double value = (Double) dataStoreMetrics.get(key);

        String sarasToken = "";
        // The token is whatever follows the last '#'. A key "...#ds1" gives "ds1". A key with no
        // '#' gives the whole key, and a key ending in '#' leaves the token empty, so those
        // readings all share the "" entry.
        int iIndex = key.lastIndexOf("#");
        int len = key.length();
        if ( (iIndex + 1) < len) {
          sarasToken = key.substring(iIndex + 1, len);
        }
        String lowerKey = key.toLowerCase();


        // Negative readings are skipped before any branch, so the value >= 0.0 tests below always
        // pass and their -5 fallbacks are never taken. A null value would throw here on unboxing.
        if (value < 0.0) {
          continue;
        }

        // Branch order matters because matching is by substring on the lower-cased key. A key is
        // handled only by the first branch it contains, so a key holding several phrases lands in
        // the earliest slot.
        if (lowerKey.indexOf("average write requests per second") >= 0) {

          if ( value >= 0.0) {
            writeRequests = value.doubleValue();
          }
          else {
            writeRequests = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add WriteRequests

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              // Existing lists only take an update when they hold at least 8 entries. Lists built
              // here always hold 9, so every reading after the first for a token fills its slot.
              if (list.size() >= 8) {
                list.set(0, new Double(writeRequests));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            // The new list is always built with 9 entries: the reading in its own slot and -5 in
            // the other eight.
            list = new ArrayList(measureCount);
            list.add(new Double(writeRequests));
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        else if (lowerKey.indexOf(
            "average read requests per second") >=
                 0) {
          lastRunTime = System.currentTimeMillis();
          if ( value >= 0.0) {
            readRequests = value.doubleValue();
          }
          else {
            readRequests = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add readRequests

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(1, new Double(readRequests));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add( MinusFiveDouble);
            list.add(new Double(readRequests));
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }

        // write latency part
        else if (lowerKey.indexOf("write latency") >= 0) {

          if ( value >= 0.0) {
            // Divided by 1000, so 2500 becomes 2.5.
            writeLatency = (value.doubleValue()) / 1000.0;
          }
          else {
            writeLatency = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add WriteLatency

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(2, new Double(writeLatency));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(new Double(writeLatency));
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }

        // read latency part
        else if (lowerKey.indexOf("read latency") >=
                 0) {
          lastRunTime = System.currentTimeMillis();
          if ( value >= 0.0) {
            readLatency = (value.doubleValue()) / 1000.0;
          }
          else {
            readLatency = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add ReadLatency

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(3, new Double(readLatency));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(new Double(readLatency));
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        // sioc part
        else if (lowerKey.indexOf("storage i/o control normalized latency") >= 0) {
          if ( value >= 0.0) {
            // Divided by 1,000,000, so 1500000 becomes 1.5.
            aggSICTRL = (value.doubleValue()) / 1000000.0;
          }
          else {
            aggSICTRL = -5;
          }
          ArrayList list = null;
          if (finalDSMeasures.containsKey(sarasToken)) { // add aggSICTRL

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(4, new Double(aggSICTRL));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(new Double(aggSICTRL));

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        // IOPS Part
        else if (lowerKey.indexOf(
            "storage i/o control aggregated iops") >=
                 0) {
          lastRunTime = System.currentTimeMillis();
          if ( value >= 0.0) {
            sIOCIOPS = (value.doubleValue());
          }
          else {
            sIOCIOPS = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) {  // add sIOCIOPS

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(5, new Double(sIOCIOPS));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(new Double(sIOCIOPS));
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        else if (lowerKey.indexOf("read rate") >=
                 0) {

          if ( value >= 0.0) {
            // Divided by 1024, so 2048 becomes 2.0.
            readRate = (value.doubleValue()) / 1024;


          }
          else {
            readRate = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { //add readRate

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(6, new Double(readRate));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(new Double(readRate));
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        else if (lowerKey.indexOf("write rate") >=
                 0) {
          lastRunTime = System.currentTimeMillis();

          if ( value >= 0.0) {
            writeRate = value.doubleValue() / 1024;

          }
          else {
            writeRate = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add write rate

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                list.set(7, new Double(writeRate));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(new Double(writeRate));
            list.add(MinusFiveDouble);


            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }
        else if (lowerKey.indexOf(
            "storage i/0 control active time percentage") >=
                 0 ||
                 lowerKey.indexOf(
                     "storage i/o control active time percentage") >= 0) {

          if ( value >= 0.0) {
            actiTime = (value.doubleValue());
          }
          else {
            actiTime = -5;
          }
          ArrayList list = null;

          if (finalDSMeasures.containsKey(sarasToken)) { // add active time percentage

            list = (ArrayList) finalDSMeasures.get(sarasToken);

            if (list != null) {
              if (list.size() >= 8) {
                // Slot 8 is the ninth entry. The size check only guarantees 8 entries, so this
                // relies on the list having the full 9 that the builders here always add.
                list.set(8, new Double(actiTime));
              }
            }
            finalDSMeasures.put(sarasToken, list);

          }
          else {
            list = new ArrayList(measureCount);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);

            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(MinusFiveDouble);
            list.add(new Double(actiTime));

            // add key value
            finalDSMeasures.put(sarasToken, list);
          }

        }

      }

    }

    lastRunTime = System.currentTimeMillis();

    return finalDSMeasures;
  }


  /**
   * Groups datastore file sizes by the host name from each datastore's "DataStoreMob" table. For
   * each host it returns "StorageMeasures" with four MB totals (disk, vmsn/delta, swap/mem, other)
   * and "StorageDD" with five per-file size tables. Empty or null input gives an empty table.
   */
  private Hashtable getDatastoreFiles(Hashtable dataStoreFiles) {

    lastRunTime = System.currentTimeMillis();
    // 1048576 bytes per MB, so 5242880 bytes gives 5.0.
    double totalSize_MB = (1024 * 1024);

    Hashtable SPTable = null;

    Hashtable vmDSSizeTable = null;
    Hashtable dsDSSizeTable = null;
    Hashtable FinalDSTable = new Hashtable();


    if (dataStoreFiles != null && dataStoreFiles.size() > 0) {

      Enumeration dsKey = dataStoreFiles.keys();

      vmDSSizeTable = new Hashtable();
      dsDSSizeTable = new Hashtable();
      FinalDSTable = new Hashtable();
      while (dsKey.hasMoreElements()) {
        lastRunTime = System.currentTimeMillis();
        String dsIp = (String) dsKey.nextElement();
        Hashtable dsLevelData = (Hashtable) dataStoreFiles.get(dsIp);
        Hashtable dsURLHostNameTable = new Hashtable();
        if (dsLevelData != null && dsLevelData.size() > 0) {
          if (dsLevelData.containsKey("DataStoreMob")) {
            dsURLHostNameTable = (Hashtable) dsLevelData.get("DataStoreMob");
          }
          if (dsLevelData.containsKey("vSphereDiskFiles")) {
            Hashtable perDSUniqFileLst = (Hashtable) dsLevelData.get("vSphereDiskFiles");
            if (perDSUniqFileLst != null && perDSUniqFileLst.size() > 0) {
              Enumeration perDSUniqFileKey = perDSUniqFileLst.keys();
              while (perDSUniqFileKey.hasMoreElements()) {
                String filename = (String) perDSUniqFileKey.nextElement();
                if (filename != null && filename.length() > 0) {
                  int findex1 = filename.indexOf('[');
                  int findex2 = filename.indexOf(']');
                  // The file name is expected to look like "[name] path". The bracketed part,
                  // lower-cased and trimmed, is looked up among the host names. A name without
                  // both brackets throws here.
                  String ipAddress = filename.substring(findex1 + 1, findex2).toLowerCase().trim();
                  // get the ds host name
                  String hostip2 = "";
                  // When the bracketed name is not found, hostip2 stays "", so all such files are
                  // pooled under the "" key.
                  if (dsURLHostNameTable != null && dsURLHostNameTable.containsKey(ipAddress)) {
                    hostip2 = (String) dsURLHostNameTable.get(ipAddress);
                  }
                  ArrayList sizeLst = (ArrayList) perDSUniqFileLst.get(filename);
                  String storagePath = filename.substring(findex2 + 1, filename.length());
                  // Files are keyed by the path after ']'. A later file with the same path on the
                  // same host replaces the earlier one.
                  if (vmDSSizeTable != null && vmDSSizeTable.containsKey(hostip2)) {
                    // update the data to be added
                    Hashtable vmTotalExisting = (Hashtable) vmDSSizeTable.get(hostip2);
                    vmTotalExisting.put(storagePath, sizeLst);
                    vmDSSizeTable.put(hostip2, vmTotalExisting);
                  }
                  else {
                    Hashtable newData = new Hashtable();
                    newData.put(storagePath, sizeLst);
                    vmDSSizeTable.put(hostip2, newData);
                  }
                } // if valid file name is there.
              }
            } // if dsVMfiles size > 0
          } // If files contains dSData
        } // if Per ds data > 0
      }

      SPTable = new Hashtable();

      if (vmDSSizeTable != null && vmDSSizeTable.size() > 0) {
        Enumeration esxkey = vmDSSizeTable.keys();
        // the last size read is kept when a file has no size entry
        Long datastoreUsedSize = null;
        //checks for each datastore host its file sizes
        while (esxkey.hasMoreElements()) {
          lastRunTime = System.currentTimeMillis();
          // 0 diskSize,
          // 1 vmsn,deltadisksize,
          // 2 swap,memSize,
          // 3 snapsize

          double diskSize = 0.0d;
          double vmsnSize = 0.0d;
          double vswpSize = 0.0d;
          double snapsizeSize = 0.0d;
          String perDSKey2 = (String) esxkey.nextElement();
          Hashtable perDSFiles2 = (Hashtable) vmDSSizeTable.get(perDSKey2); // all the files
          Hashtable vmDiskSizeTableByDatastore = new Hashtable();
          Hashtable vmDMSizeTable = new Hashtable();
          Hashtable vmSWPSizeTableByDatastore = new Hashtable();
          Hashtable vmLastSnapSizeTable = new Hashtable();
          Hashtable allFilesSizeTable = new Hashtable();
          if (perDSFiles2 != null) {

            Enumeration fileKeyData = perDSFiles2.keys();

            while (fileKeyData.hasMoreElements()) {
              lastRunTime = System.currentTimeMillis();
              String fileKeyName = (String) fileKeyData.nextElement();
              ArrayList diskFileData = (ArrayList) perDSFiles2.get(fileKeyName); // get the individual file data
              String dsPath = null;
              // A list needs at least two entries: a path and a Long size. Otherwise
              // datastoreUsedSize keeps the previous file's size, and it is null for the first
              // file, which throws below.
              if (diskFileData != null && diskFileData.size() > 1) {
                dsPath = (String) diskFileData.get(0);
                datastoreUsedSize = (Long) diskFileData.get(1);
              }
              double dSize = datastoreUsedSize.doubleValue() / totalSize_MB;
              allFilesSizeTable.put(fileKeyName, new Double(dSize));
              // The suffix checks are tested in order, and anything not matching flat.vmdk, vmsn,
              // delta.vmdk, vswp or vmem is counted under slot 3.
              if (fileKeyName.endsWith("flat.vmdk")) {
                // Setting the first value and then adding gives the same result as a plain running
                // sum from 0.
                if (diskSize == 0.0) {
                  diskSize = dSize;
                }
                else {
                  diskSize = diskSize + dSize;
                }
                vmDiskSizeTableByDatastore.put(fileKeyName, new Double(dSize));
              }
              else if (fileKeyName.endsWith(".vmsn") ||fileKeyName.endsWith("delta.vmdk")) {
                if (vmsnSize == 0.0) {
                  vmsnSize = dSize;
                }
                else {
                  vmsnSize = vmsnSize + dSize;
                }
                vmDMSizeTable.put(fileKeyName, new Double(dSize));
              }
              else if (fileKeyName.endsWith(".vswp") || fileKeyName.endsWith(".vmem")) {
                if (vswpSize == 0.0) {
                  vswpSize = dSize;
                }
                else {
                  vswpSize = vswpSize + dSize;
                }
                vmSWPSizeTableByDatastore.put(fileKeyName, new Double(dSize));
              }
              else {
                if (snapsizeSize == 0.0) {
                  snapsizeSize = dSize;
                }
                else {
                  snapsizeSize = snapsizeSize + dSize;
                }
                vmLastSnapSizeTable.put(fileKeyName, new Double(dSize));
              }
            }
          }
          // The order here is the one readers of "StorageDD" index by: disk, vmsn/delta, swap/mem,
          // other, then all files.
          ArrayList sizeTablesLst = new ArrayList();
          sizeTablesLst.add(vmDiskSizeTableByDatastore);
          sizeTablesLst.add(vmDMSizeTable);
          sizeTablesLst.add(vmSWPSizeTableByDatastore);
          sizeTablesLst.add(vmLastSnapSizeTable);
          sizeTablesLst.add(allFilesSizeTable);
          dsDSSizeTable.put(perDSKey2, sizeTablesLst);
          ArrayList measuresLst = new ArrayList();
          measuresLst.add(new Double(diskSize));
          measuresLst.add(new Double(vmsnSize));
          measuresLst.add(new Double(vswpSize));
          measuresLst.add(new Double(snapsizeSize));
          SPTable.put(perDSKey2, measuresLst); // add the one to main hashTable
        } // while ds esx Files exists.
      }
    }
    // Both tables exist only when the input was non-empty, so empty input returns an empty table
    // without either key.
    if (SPTable != null && dsDSSizeTable != null) {
      FinalDSTable.put("StorageMeasures", SPTable);
      FinalDSTable.put("StorageDD", dsDSSizeTable);
    }
    lastRunTime = System.currentTimeMillis();
    return FinalDSTable;
  }




  /**
   *
   * @param datastoreFiles Hashtable
   * @return Hashtable
   */
  public Hashtable parseDatastoreForVm(Hashtable datastoreFiles) {

    Hashtable final_Store_VMLst = new Hashtable();

    lastRunTime = System.currentTimeMillis();
    if (datastoreFiles != null && datastoreFiles.size() > 0) {
      Enumeration dsKeys = datastoreFiles.keys();
      while (dsKeys.hasMoreElements()) {
        lastRunTime = System.currentTimeMillis();
        ManagedObjectReference dsMor = (ManagedObjectReference) dsKeys.nextElement();
        if (dsMor != null) {
          Hashtable VMLst = (Hashtable) datastoreFiles.get(dsMor);
          if (VMLst != null && VMLst.size() > 0) {

            Enumeration vmJustKey = VMLst.keys();

            while (vmJustKey.hasMoreElements()) {
              lastRunTime = System.currentTimeMillis();
              String vmJustFile = (String) vmJustKey.nextElement();

              ArrayList lstDataStoresMoLst = new ArrayList();

              // The list fetched from the table is the same object, so adding to it updates the
              // entry; putting it back again changes nothing.
              if (final_Store_VMLst != null && final_Store_VMLst.containsKey(vmJustFile)) {
                lstDataStoresMoLst = (ArrayList) final_Store_VMLst.get(vmJustFile);
                lstDataStoresMoLst.add(dsMor);
                final_Store_VMLst.put(vmJustFile, lstDataStoresMoLst);
              }
              else {
                lstDataStoresMoLst = new ArrayList();
                lstDataStoresMoLst.add(dsMor);
                final_Store_VMLst.put(vmJustFile, lstDataStoresMoLst);
              }

            }
          }
        }
      }
    }
    lastRunTime = System.currentTimeMillis();
    return final_Store_VMLst;

  }




  /**
   * Inverts a datastore-to-host-list map into host reference -> list of datastore references. A
   * host listed twice under one datastore gets that datastore twice.
   */
  public Hashtable parseDatastoreForHost(Hashtable datastoreMobs) {
    lastRunTime = System.currentTimeMillis();
    Hashtable dataStoreHosts = new Hashtable();
    if (datastoreMobs != null && datastoreMobs.size() > 0) {
      Enumeration dsKeys = datastoreMobs.keys();

      while (dsKeys.hasMoreElements()) {
        lastRunTime = System.currentTimeMillis();
        ManagedObjectReference dsMor = (ManagedObjectReference) dsKeys.nextElement();

        if (dsMor != null) {

          ArrayList hostList = (ArrayList) datastoreMobs.get(dsMor);
          if (hostList != null && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
              lastRunTime = System.currentTimeMillis();
              ManagedObjectReference epsxMor = (ManagedObjectReference) hostList.get(i);
              ArrayList dsHostMobs = new ArrayList();
              if (dataStoreHosts != null && dataStoreHosts.containsKey(epsxMor)) {
                dsHostMobs = (ArrayList)dataStoreHosts.get(epsxMor);
                dsHostMobs.add(dsMor);
                dataStoreHosts.put(epsxMor, dsHostMobs);
              }
              else {
                dsHostMobs = new ArrayList();
                dsHostMobs.add(dsMor);
                dataStoreHosts.put(epsxMor, dsHostMobs);
              }
            }
          }

        }
      }
    }
    lastRunTime = System.currentTimeMillis();
    return dataStoreHosts;

  }

      public void toMonitorClusterPerformance(ManagedObjectReference vCenterRootRef, Hashtable oldClusterObj, Hashtable oldDatastoreObj)
    {
        try
        {
            // lastRunTime is refreshed before each stage and loop pass, so its value always
            // reflects the most recent step reached.
            lastRunTime = System.currentTimeMillis();
            Hashtable htClusterData = getClusterDetails(oldClusterObj, oldDatastoreObj);
            long currentTime = System.currentTimeMillis();
            if(isDebugEnabled)
            {
                System.out.println(reportingName + " [VCTestBase] getClusterDetails takes " + (currentTime - lastRunTime));
                System.out.println(reportingName + " [VCTestBase] htClusterData =" + htClusterData);
            }
            Hashtable clusterRefs = new Hashtable();
            Hashtable clusterHostRefs = new Hashtable();
            Hashtable clusterData = new Hashtable();
            if(htClusterData != null && htClusterData.size() > 0)
            {
                if(htClusterData.containsKey("ClusterRefs"))
                    clusterRefs = (Hashtable)htClusterData.get("ClusterRefs");
                if(htClusterData.containsKey("ClusterHostRefs"))
                    clusterHostRefs = (Hashtable)htClusterData.get("ClusterHostRefs");
                if(htClusterData.containsKey("ClusterData"))
                    clusterData = (Hashtable)htClusterData.get("ClusterData");
            }
            Hashtable clusterPerfData = null;
            if(clusterRefs != null)
            {
                Hashtable clusterNameRefsHash = new Hashtable();
                Vector clusterRefsVec = new Vector();
                String clusterName;
                ManagedObjectReference clusterRef;
                // The update clause runs after the body, so each reference is added to
                // clusterRefsVec only after its reverse mapping, from reference to name, is
                // stored. getPerfStats uses that reverse map to put cluster names on its results.
                for(Enumeration measurement = clusterRefs.keys(); measurement.hasMoreElements(); clusterRefsVec.add(clusterRef))
                {
                    lastRunTime = System.currentTimeMillis();
                    clusterName = (String)measurement.nextElement();
                    clusterRef = (ManagedObjectReference)clusterRefs.get(clusterName);
                    clusterNameRefsHash.put(clusterRef, clusterName);
                }

                // Expiry is set only when a previous list exists for this reportingName and the
                // set of cluster references has changed, whether in size or membership. The first
                // run never counts as expired.
                boolean isTimeToExpire = false;
                Vector htOldClusterRefsVec = (Vector)htVCClusterRefsHash.get(reportingName);
                if(htOldClusterRefsVec != null && clusterRefsVec != null && (htOldClusterRefsVec.size() != clusterRefsVec.size() || !htOldClusterRefsVec.containsAll(clusterRefsVec) || !clusterRefsVec.containsAll(htOldClusterRefsVec)))
                    isTimeToExpire = true;
                // The reference list is remembered only when cluster reporting is on. If reporting
                // is off, a later comparison is made against an older list, or there is no list at
                // all.
                if(EgMainAgent.isReportClusterPerformance)
                {
                    PerfQuerySpec qSpecs[] = getPerfQuerySpec(vCenterRootRef, clusterRefsVec, "Cluster", isTimeToExpire);
                    System.out.println(reportingName + " [VCTestBase]   Cluster  starts getPerfStats at " + new Date());
                    clusterPerfData = getPerfStats(vCenterRootRef, qSpecs, clusterNameRefsHash, true, "Cluster");
                    System.out.println(reportingName + " [VCTestBase]  Cluster  end getPerfStats at " + new Date());
                    if(isDebugEnabled)
                        System.out.println(reportingName + " [VCTestBase]  Cluster performance data =" + clusterPerfData);
                    htVCClusterRefsHash.put(reportingName, clusterRefsVec);
                }
            }
            if(clusterPerfData != null)
            {
                for(Enumeration clusterPerfDataEnums = clusterPerfData.keys(); clusterPerfDataEnums.hasMoreElements();)
                {
                    lastRunTime = System.currentTimeMillis();
                    String clusterName = (String)clusterPerfDataEnums.nextElement();
                    double CPUMhz = -5D;
                    double memUsage = -5D;
                    double MemoryConsumed = -5D;
                    Hashtable clusterPerf = (Hashtable)clusterPerfData.get(clusterName);
                    if(clusterPerf != null && clusterPerf.size() > 0)
                    {
                        for(Enumeration myEnum = clusterPerf.keys(); myEnum.hasMoreElements();)
                        {
                            lastRunTime = System.currentTimeMillis();
                            String counterName = (String)myEnum.nextElement();
                            double value = ((Double)clusterPerf.get(counterName)).doubleValue();
                            // Any negative reading is folded into the -5 sentinel, which is also
                            // the value used for a counter that was not returned.
                            if(value < 0.0D)
                                value = -5D;
                            counterName = counterName.toLowerCase();
                            // Order matters here. "usage" is a substring of "usage in mhz", so the
                            // CPU test must come first, and each continue stops a value from
                            // falling into a later branch.
                            if(counterName.indexOf("cpu usage in mhz") >= 0 || counterName.indexOf("usage in mhz") >= 0)
                            {
                                CPUMhz = value;
                                continue;
                            }
                            if(counterName.indexOf("memory usage") >= 0 || counterName.indexOf("usage") >= 0)
                            {
                                // Example: a raw value of 4523 is stored as 45.23. The sentinel
                                // passes through unscaled.
                                if(value >= 0.0D)
                                    memUsage = value / 100D;
                                else
                                    memUsage = value;
                                continue;
                            }
                            if(counterName.indexOf("memory consumed") >= 0 || counterName.indexOf("consumed") >= 0)
                                if(value >= 0.0D)
                                    MemoryConsumed = value / 1024D;
                                else
                                    MemoryConsumed = value;
                        }

                    }
                    // Only clusters already present in clusterData get the three values. A cluster
                    // that appears only in the performance results is dropped.
                    if(clusterData != null && clusterData.containsKey(clusterName))
                    {
                        Hashtable oldObjectProps = (Hashtable)clusterData.get(clusterName);
                        oldObjectProps.put("ActualClusterCpuUsage", new Double(CPUMhz));
                        oldObjectProps.put("ClusterMemoryUsage", new Double(memUsage));
                        oldObjectProps.put("ClusterMemoryConsumed", new Double(MemoryConsumed));
                        clusterData.put(clusterName, oldObjectProps);
                    }
                }

            }
            // This replaces the whole measure table and does not merge into it. If an exception is
            // thrown earlier, the previous table is kept.
            htClusterMeasures = clusterData;
            lastRunTime = System.currentTimeMillis();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * For each requested stat, every counter key equal to it, ignoring case, adds one metric id.
     * Instance "*" asks for all instances. When the counter map is null or empty, one warning is
     * printed per stat and an empty list is returned.
     */
    public List getRequiredPerfMetricIdDetails(String requireStats[], Hashtable vmPerfCounters)
    {
        List counterIdList = new ArrayList();
        Vector measureName = new Vector();
        for(int index = 0; index < requireStats.length; index++)
        {
            if(vmPerfCounters != null && vmPerfCounters.size() > 0)
            {
                Iterator it = vmPerfCounters.keySet().iterator();
                do
                {
                    if(!it.hasNext())
                        break;
                    String nameKey = (String)it.next();
                    if(nameKey.equalsIgnoreCase(requireStats[index]))
                    {
                        PerfCounterInfo perfCounterInfo = (PerfCounterInfo)vmPerfCounters.get(nameKey);
                        if(perfCounterInfo != null)
                        {
                            int key = perfCounterInfo.getKey();
                            PerfMetricId counter = new PerfMetricId();
                            counter.setCounterId(key);
                            counter.setInstance("*");
                            counterIdList.add(counter);
                        }
                    }
                } while(true);
            } else
            {
                System.out.println("Warning: Skipping unknown stat " + requireStats[index]);
            }
        }

        return counterIdList;
    }

    /**
     * Returns one spec per entity, all with the same counter list, or null on empty input or any
     * exception. This method sets measureTime as a side effect, and getPerfStats reads it, so this
     * call must come first for each entity type.
     */
    public PerfQuerySpec[] getPerfQuerySpec(ManagedObjectReference vCenterRootRef, Vector vEntityRefs, String entityName, boolean isTimeToExpire)
    {
        PerfQuerySpec qSpecs[] = (PerfQuerySpec[])null;
        if(vEntityRefs == null || vEntityRefs.size() == 0)
            return (PerfQuerySpec[])null;
        PerfQuerySpec qSpec = (PerfQuerySpec)null;
        try
        {
            lastRunTime = System.currentTimeMillis();
            Hashtable vmPerfCounters = (Hashtable)htVCPerfCountersGroupHash.get(reportingName);
            // This stays null unless the matching timestamp table has an entry for reportingName.
            // In that case, getRequiredPerfMetricIdDetails throws on the null array, the exception
            // is caught below, and null is returned.
            String requireBasicStats[] = (String[])null;
            if(entityName.equalsIgnoreCase("Cluster"))
            {
                if(htVCClustQuerySpecUpdatedTimeHash.containsKey(reportingName))
                {
                    Long expiredTime = (Long)htVCClustQuerySpecUpdatedTimeHash.get(reportingName);
                    // 300 selects the 5-minute interval id. The time-window logic in getPerfStats
                    // only applies to that value.
                    measureTime = 300;
                    requireBasicStats = (new String[] {
                        "cpu.usagemhz.AVERAGE", "mem.usage.AVERAGE", "mem.consumed.AVERAGE"
                    });
                }
            } else
            if(entityName.equalsIgnoreCase("ClusterRP"))
            {
                if(htVCClustRPsQuerySpecHashUpdatedTimeHash.containsKey(reportingName))
                {
                    Long expiredTime = (Long)htVCClustRPsQuerySpecHashUpdatedTimeHash.get(reportingName);
                    measureTime = 300;
                    requireBasicStats = (new String[] {
                        "cpu.usagemhz.AVERAGE", "mem.overhead.AVERAGE", "mem.vmmemctl.AVERAGE", "mem.consumed.AVERAGE"
                    });
                    // With the initial vcVersion of -5, this check fails and the shorter list
                    // above is used.
                    if(vcVersion >= 5.1F)
                        requireBasicStats = (new String[] {
                            "cpu.corecount.provisioned.average", "cpu.corecount.contention.average", "cpu.capacity.usage.average", "cpu.capacity.entitlement.average", "cpu.capacity.demand.average", "cpu.capacity.contention.average", "cpu.usagemhz.average", "mem.active.average", "mem.zero.average", 
                            "mem.overhead.average", "mem.vmmemctl.average", "mem.shared.average", "mem.granted.average", "mem.consumed.average"
                        });
                }
            } else
            if(entityName.equalsIgnoreCase("Datastore"))
            {
                if(htVCDatastoreQuerySpecHashUpdatedTimeHash.containsKey(reportingName))
                {
                    Long expiredTime = (Long)htVCDatastoreQuerySpecHashUpdatedTimeHash.get(reportingName);
                    // 20 selects the real-time interval, which getPerfStats limits to a single
                    // sample.
                    measureTime = 20;
                    requireBasicStats = (new String[] {
                        "datastore.read.AVERAGE", "datastore.write.AVERAGE", "datastore.numberReadAveraged.AVERAGE", "datastore.numberWriteAveraged.AVERAGE", "datastore.totalReadLatency.AVERAGE", "datastore.totalWriteLatency.AVERAGE", "datastore.sizeNormalizedDatastoreLatency.AVERAGE", "datastore.datastoreIops.AVERAGE"
                    });
                    if(vcVersion >= 5.0F)
                        requireBasicStats = (new String[] {
                            "datastore.read.AVERAGE", "datastore.write.AVERAGE", "datastore.numberReadAveraged.AVERAGE", "datastore.numberWriteAveraged.AVERAGE", "datastore.totalReadLatency.AVERAGE", "datastore.totalWriteLatency.AVERAGE", "datastore.sizeNormalizedDatastoreLatency.AVERAGE", "datastore.datastoreIops.AVERAGE", "datastore.siocActiveTimePercentage.AVERAGE"
                        });
                }
            }
            int qSpecsSize = vEntityRefs.size();
            qSpecs = new PerfQuerySpec[qSpecsSize];
            List counterIdList = new ArrayList();
            counterIdList = getRequiredPerfMetricIdDetails(requireBasicStats, vmPerfCounters);
            for(int count = 0; count < qSpecsSize; count++)
            {
                lastRunTime = System.currentTimeMillis();
                ManagedObjectReference objectRef = (ManagedObjectReference)vEntityRefs.get(count);
                qSpecs[count] = new PerfQuerySpec();
                qSpecs[count].setEntity(objectRef);
                // When no counter matched, the spec has no metric ids.
                if(counterIdList != null && counterIdList.size() > 0)
                    qSpecs[count].getMetricId().addAll(counterIdList);
                qSpecs[count].setFormat("csv");
                qSpecs[count].setIntervalId(new Integer(measureTime));
            }

            return qSpecs;
        }
        catch(Exception ex)
        {
            System.out.println(reportingName + " Exception occured in [VCTestBase] while calling getPerfQuerySpec");
            ex.printStackTrace();
        }
        return (PerfQuerySpec[])null;
    }

    /**
     * The result is keyed by object name, with values that map name#unit#instance to a reading.
     * For DatastoreVM real-time data, it is instead keyed by instance, then object name, then
     * measure key. Null is returned on missing input, when no result is available after retries,
     * or on any exception.
     */
    public Hashtable getPerfStats(ManagedObjectReference vCenterRootRef, PerfQuerySpec qSpecs[], Hashtable vEntityRefs, boolean cleanLog, String entityName)
    {
        Hashtable outerAttrValues = new Hashtable();
        if(vCenterRootRef == null || qSpecs == null || qSpecs.length == 0)
            return (Hashtable)null;
        try
        {
            Hashtable perfCounters = VmConstants.getEsxPerformanceCounters();
            lastRunTime = System.currentTimeMillis();
            List samples;
            Hashtable allAttributeValue = new Hashtable();
            XMLGregorianCalendar endTime = (XMLGregorianCalendar)null;
            XMLGregorianCalendar startTime = (XMLGregorianCalendar)null;
            // If vcHelper is null or the time call fails, both times stay null and the specs go
            // out with no window.
            if(measureTime == 300)
            {
                if(vcHelper != null)
                    try
                    {
                        // End and start are fetched as two separate objects because add() changes
                        // the start in place. Sharing one object would move the end as well.
                        endTime = vcHelper.getCurrentVCTime(true);
                        startTime = vcHelper.getCurrentVCTime(true);
                    }
                    catch(Exception ex) { }
                if(startTime != null)
                {
                    // start 40 minutes before the end, across hour and day boundaries
                    startTime.add(DatatypeFactory.newInstance().newDuration(false, 0, 0, 0, 0, 40, 0));
                }
            }
            int qSpecsSize = qSpecs.length;
            System.out.println(reportingName + "  VCTestBase qSpecsSize =" + qSpecsSize);
            System.out.println(reportingName + "  VCTestBase startTime =" + startTime);
            System.out.println(reportingName + "  VCTestBase endTime =" + endTime);
            System.out.println(reportingName + "  VCTestBase entityName =" + entityName + "\tmeasureTime =" + measureTime);
            List vQSpecs = new ArrayList();
            for(int index = 0; index < qSpecsSize; index++)
                if(qSpecs[index] == null)
                {
                    System.out.println(reportingName + "  VCTestBase qSpecs is null");
                } else
                {
                    if(measureTime == 300 && startTime != null && endTime != null)
                    {
                        qSpecs[index].setStartTime(startTime);
                        qSpecs[index].setEndTime(endTime);
                    } else
                    if(measureTime == 20)
                        qSpecs[index].setMaxSample(new Integer(1));
                    // Null entries are skipped, so vQSpecs can be shorter than qSpecs.
                    vQSpecs.add(qSpecs[index]);
                }

            PerfEntityMetricCSV returnVal[] = (PerfEntityMetricCSV[])null;
            List perfEntiValue = (List)null;
            // Up to 5 attempts are made, 100 ms apart. Each one stops as soon as a non-empty
            // result arrives. queryPerf exceptions are swallowed, so a failed call simply counts
            // as an empty attempt.
            for(int retry = 0; retry < 5; retry++)
            {
                lastRunTime = System.currentTimeMillis();
                try
                {
                    if(vcHelper != null && vcHelper.getService() != null && vCenterRootRef != null)
                    {
                        lastRunTime = System.currentTimeMillis();
                        long queryperfStart = System.currentTimeMillis();
                        vcHelper.lock(reportingName + " : VCTestBase ");
                        try
                        {
                            perfEntiValue = vcHelper.getService().queryPerf(vCenterRootRef, vQSpecs);
                        }
                        catch(Exception ex) { }
                        // The unlock sits outside the inner try, so it runs even when queryPerf
                        // throws.
                        vcHelper.unlock(reportingName + " : VCTestBase ");
                        lastRunTime = System.currentTimeMillis();
                    }
                    if(perfEntiValue != null && perfEntiValue.size() != 0)
                        break;
                    try
                    {
                        Thread.currentThread();
                        Thread.sleep(100L);
                    }
                    catch(Exception err)
                    {
                        err.printStackTrace();
                    }
                }
                catch(Exception quryperferr)
                {
                    quryperferr.printStackTrace();
                }
            }

            // A non-null but empty list after all retries is not caught here. It falls through and
            // yields an empty table.
            if(perfEntiValue == null)
            {
                System.out.println(reportingName + "  VCTestBase queryPerf value is null");
                return (Hashtable)null;
            }
            Hashtable vmPerfCountersInfo = (Hashtable)htVCPerfCounterInfoHash.get(reportingName);
            for(int i = 0; i < perfEntiValue.size(); i++)
            {
                lastRunTime = System.currentTimeMillis();
                Hashtable outerAttrValue = new Hashtable();
                PerfEntityMetricCSV perfData = (PerfEntityMetricCSV)perfEntiValue.get(i);
                samples = perfData.getValue();
                // Entities with no series or no sample info are skipped and get no entry in the
                // result.
                if(samples.isEmpty())
                {
                    System.out.println(reportingName + " [VCTestBase] No stats retrieved. ");
                    continue;
                }
                if (perfData.getSampleInfoCSV() == null) {
                    System.out.println(reportingName + "  VCTestBase No Samples available. Continuing.");
                    continue;
                }
                ManagedObjectReference entityRef = perfData.getEntity();
                String objectName = "";
                Enumeration vEntityRefsEnums;
                if(vEntityRefs != null)
                {
                    for(vEntityRefsEnums = vEntityRefs.keys(); vEntityRefsEnums.hasMoreElements();)
                    {
                        ManagedObjectReference objRef = (ManagedObjectReference)vEntityRefsEnums.nextElement();
                        // Entities are matched on the reference value, ignoring case. The first
                        // match wins.
                        if(objRef != null && objRef.getValue().equalsIgnoreCase(entityRef.getValue()))
                        {
                            objectName = (String)vEntityRefs.get(objRef);
                            break;
                        }
                    }

                }
                // When no name was found in the map, the name is read from the server. This also
                // happens when vEntityRefs is null.
                if(objectName == null || objectName.length() == 0)
                    objectName = (String)vcHelper.getDynamicProperty(entityRef, "name");
                if (isDebugEnabled)
                    System.out.println(reportingName + " VCTestBase  entity name =" + objectName);
                int vSamples = samples.size();
                for(int index = 0; index < vSamples; index++)
                {
                    lastRunTime = System.currentTimeMillis();
                    PerfMetricSeriesCSV perfStats = (PerfMetricSeriesCSV)samples.get(index);
                    String attributeValue = perfStats.getValue();
                    attributeValue = attributeValue.trim();
                    double attrValue = -5D;
                    if(attributeValue != null)
                    {
                        StringTokenizer sValue = new StringTokenizer(attributeValue, ",");
                        int sizeValue = sValue.countTokens();
                        // With cleanLog set, only the first 7 comma-separated samples are kept.
                        // Example: "1,2,3,4,5,6,7,8,9" becomes "1,2,3,4,5,6,7".
                        if(cleanLog && sizeValue > 7)
                        {
                            String temp = "";
                            for(int count = 0; count < 7; count++)
                                if(count == 6)
                                    temp = temp + sValue.nextToken();
                                else
                                    temp = temp + sValue.nextToken() + ",";

                            attributeValue = temp;
                        }
                        String maxValue = "";
                        // The last sample is used. Example: "10,20,-1,-1" strips both -1 entries
                        // and reads 20. "-1,-1" reduces to "-1" and is parsed as -1. A value with
                        // no comma, such as "5", goes to the else branch and is parsed whole.
                        // place > 0 also sends a string that starts with its only comma to the
                        // else branch.
                        int place = attributeValue.lastIndexOf(",");
                        if(place > 0 && attributeValue.length() >= place + 1)
                        {
                            // skip trailing "-1" samples to reach the last real value
                            maxValue = attributeValue.substring(place + 1, attributeValue.length()).trim();
                            for(; maxValue.equals("-1"); maxValue = attributeValue.substring(place + 1, attributeValue.length()).trim())
                            {
                                attributeValue = attributeValue.substring(0, attributeValue.lastIndexOf(","));
                                place = attributeValue.lastIndexOf(",");
                                if(place <= 0 || attributeValue.length() < place + 1)
                                {
                                    maxValue = attributeValue;
                                    break;
                                }
                            }

                            try
                            {
                                attrValue = Double.parseDouble(maxValue);
                            }
                            catch(Exception errnum)
                            {
                                // A sample that cannot be parsed becomes the -5 sentinel.
                                attrValue = -5D;
                            }
                        } else
                        {
                            try
                            {
                                attrValue = Double.parseDouble(attributeValue);
                            }
                            catch(Exception errnum)
                            {
                                attrValue = -5D;
                            }
                        }
                        int counterID = perfStats.getId().getCounterId();
                        Integer counterInteger = new Integer(counterID);
                        // Counters missing from the cached info table for this reportingName
                        // produce no measure at all, even though a value was parsed.
                        if(vmPerfCountersInfo != null && vmPerfCountersInfo.containsKey(counterInteger))
                        {
                            PerfCounterInfo info = (PerfCounterInfo)vmPerfCountersInfo.get(counterInteger);
                            String unitKey = info.getUnitInfo().getKey().trim();
                            String grpKey = info.getGroupInfo().getKey().trim();
                            String nameKey = info.getNameInfo().getKey().trim();
                            PerfSummaryType summaryType = info.getRollupType();
                            // The key is group, name and rollup type joined by dots. It is looked
                            // up in the ESX counter table to get a custom display name. When it is
                            // absent, the counter's own label is used, for any entity type.
                            String custMeasureSummaryTypeName = grpKey + "." + nameKey + "." + summaryType;
                            String custMeasureName = "";
                            if(perfCounters != null && perfCounters.containsKey(custMeasureSummaryTypeName))
                                custMeasureName = (String)perfCounters.get(custMeasureSummaryTypeName);
                            else
                            if(entityName.equals("Cluster"))
                                custMeasureName = info.getNameInfo().getLabel();
                            else
                                custMeasureName = info.getNameInfo().getLabel();
                            String instance = perfStats.getId().getInstance();
                            // The instance part is empty for the aggregate series and holds the
                            // instance id for per-instance series, so both can be stored side by
                            // side.
                            String measurekey = custMeasureName + "#" + unitKey + "#" + perfStats.getId().getInstance();
                            if(isDebugEnabled)
                                System.out.println(reportingName + "   VCTestBase\t:" + custMeasureSummaryTypeName + "\t:\t" + measurekey + "\t:\t" + attrValue);
                            outerAttrValue.put(measurekey, new Double(attrValue));
                            // For DatastoreVM real-time datastore counters, each value is also
                            // nested under instance and then VM name. Existing nested tables are
                            // reused, so several VMs and measures are collected under the same
                            // instance.
                            if(instance != null && instance.length() > 0 && entityName.equals("DatastoreVM") && measureTime == 20 && info.getGroupInfo().getKey().toString().equalsIgnoreCase("datastore"))
                            {
                                Hashtable dsVmHash = null;
                                Hashtable dsHash = null;
                                if(outerAttrValues != null && outerAttrValues.containsKey(instance))
                                    dsVmHash = (Hashtable)outerAttrValues.get(instance);
                                else
                                    dsVmHash = new Hashtable();
                                if(dsVmHash != null && dsVmHash.containsKey(objectName))
                                    dsHash = (Hashtable)dsVmHash.get(objectName);
                                else
                                    dsHash = new Hashtable();
                                if(dsHash != null)
                                    dsHash.put(measurekey, new Double(attrValue));
                                if(dsVmHash != null)
                                    dsVmHash.put(objectName, dsHash);
                                if(outerAttrValues != null)
                                    outerAttrValues.put(instance, dsVmHash);
                            }
                        }
                    }
                }

                // Entities are stored by name, so two entities that resolve to the same name
                // overwrite each other.
                allAttributeValue.put(objectName, outerAttrValue);
            }

            // Once any nested datastore entry exists, the nested table is returned and the flat
            // per-object table is discarded.
            if(outerAttrValues != null && outerAttrValues.size() > 0)
                return outerAttrValues;
            else
                return allAttributeValue;
        }
        catch(Exception ex)
        {
            System.out.println(reportingName + " VCTestBase exception occured in getPerfStats");
            ex.printStackTrace();
        }
        return (Hashtable)null;
    }

				
	
	/**
	 * Collects cluster and resource pool data, queries performance for every pool reference and
	 * merges the results; lastRunTime is refreshed throughout.
	 */
	public void toMonitorClusterResPoolPerformance( ManagedObjectReference msRmRef, Hashtable htHostNameAndRefs, Hashtable htRpAndVmsNotPoweredOn  ){
		lastRunTime = System.currentTimeMillis();
		
		Vector clusterRpData = getClusterRPData( htHostNameAndRefs, htRpAndVmsNotPoweredOn );
		
		// getClusterRPData returns the cluster measures at index 0 and the pool data at index 1,
		// so fewer than two entries cannot be used.
		if( clusterRpData == null || clusterRpData.size() < 2 ){
			System.out.println( reportingName + " [VCTestBase]  htClusterRefsAndData is null so return" );
			return;
		}
		
		Hashtable htHostAndClsuterNameAndMeasures = null;
		//get the cluster measures
		Hashtable htHostClusterNameAndMeasures = (Hashtable)clusterRpData.get(0);		
		
		
		//get the rp and it's child related performance information 
		Hashtable htRpAndChildData = (Hashtable)clusterRpData.get(1);
				
		Hashtable htClusterResPoolNameAndPerfData = null;
		
		Vector vcClusterRpRefsVector = new Vector();
		
		if( htRpAndChildData !=null && htRpAndChildData.size()>0){
			Hashtable htRefsAndClusterRpNameHash = new Hashtable();
			Enumeration enu = htRpAndChildData.keys();			
			while( enu.hasMoreElements() ){
				lastRunTime = System.currentTimeMillis();
				String clusterName = (String)enu.nextElement();
				Hashtable htRpNameAndRp = (Hashtable)htRpAndChildData.get( clusterName );
				if( htRpNameAndRp == null || htRpNameAndRp.size() <=0){
					continue;
				}
				// at this level we have hashtable of rps hashtable RPName-Ref
				Enumeration rpRefsEnu = htRpNameAndRp.keys();
				while( rpRefsEnu.hasMoreElements() ){
					lastRunTime = System.currentTimeMillis();
					String rpName = (String)rpRefsEnu.nextElement();
					ManagedObjectReference rpRef = (ManagedObjectReference)htRpNameAndRp.get( rpName );					
					// A null reference is still added here so the count used for the change check
					// includes it, but it gets no name mapping.
					vcClusterRpRefsVector.add( rpRef);
					String keyName = clusterName + "***" + rpName;
					if( rpRef != null ){						
						htRefsAndClusterRpNameHash.put( rpRef, keyName );
					}	
					
				}
			}
		
			boolean isRebootRequired = false;
			// Reference vectors are remembered per reportingName in a static table shared by all
			// instances; a change in the number of pool references since the last run is passed on
			// as isRebootRequired.
			Vector oldRefsVector = (Vector)htVCClusterRpRefsHash.get( reportingName );		
			if( oldRefsVector != null && vcClusterRpRefsVector != null && oldRefsVector.size() != vcClusterRpRefsVector.size() ){
				isRebootRequired = true;
			}
			
					
			if( EgMainAgent.isReportClusterPerformance ){			
				PerfQuerySpec[] clusterRpPerfQuerySpec = getPerfQuerySpec(msRmRef, vcClusterRpRefsVector, "ClusterRP", isRebootRequired );
				System.out.println( reportingName + " [VCTestBase]  before call resourcePool getPerfStats " + new Date() );
				htClusterResPoolNameAndPerfData = getPerfStats( msRmRef, clusterRpPerfQuerySpec, htRefsAndClusterRpNameHash, true , "ClusterRP");
				System.out.println( reportingName + " [VCTestBase]  after call resourcePool getPerfStats " + new Date() );
				// The references are stored only after a query, so when cluster reporting is off
				// the comparison above keeps using the older vector.
				htVCClusterRpRefsHash.put( reportingName, vcClusterRpRefsVector);
			}		
		}
		
		
		//compute and compile the result
		computePerformanceMetrics( htHostClusterNameAndMeasures, htClusterResPoolNameAndPerfData );
		
		lastRunTime = System.currentTimeMillis();
	}

	
	/**
	 * Merges per resource pool perf counters, keyed "cluster***rp", into the per-cluster measures
	 * table, converting memory counters and stamping lastRunTime so a watcher sees progress.
	 */
	public void computePerformanceMetrics( Hashtable htClusterResPoolMeasures, Hashtable htClusterResPoolNameAndPerfData ){
		lastRunTime = System.currentTimeMillis();
		if(  htClusterResPoolNameAndPerfData != null && htClusterResPoolNameAndPerfData.size() >0 ){
			int swapVal =1024;
			
			Enumeration enu = htClusterResPoolNameAndPerfData.keys();
			while( enu.hasMoreElements() ){
				lastRunTime = System.currentTimeMillis();
				// Each resource pool starts from -5.0 for every metric, so a counter absent from
				// the perf data is still written out as -5.0 rather than left out.
				double cpuUsageInMhz = -5.0;
				double memoryActive = -5.0;
				double memoryZero = -5.0;
				double memorySwapped = -5.0;
				double memoryOverhead = -5.0;
				double balloonMemory = -5.0;
				double sharedMemory = -5.0;
				double memoryGranted = -5.0;
				double memoryUsage = -5.0;
				double memoryConsumed = -5.0;			
					
				double cpuCoreCountProvisioned = -5.0;
				double cpuCoreCountContention = -5.0;
				double cpuCapacityUsage = -5.0;
				double cpuCapacityEntitlement = -5.0;
				double cpuCapacityDemand = -5.0;
				double cpuCapacityContention = -5.0;
				
				String key = (String)enu.nextElement();
				// StringTokenizer treats "***" as a set of delimiter characters, not a sequence,
				// so runs of '*' collapse into one break; a name that itself contains '*' splits
				// into more than two tokens, and only the first two are taken.
				StringTokenizer stemp = new StringTokenizer( key,  "***" );
				String clusterRpName = "";
				String clusterName = "";
				// Keys are built as cluster + "***" + rp, so the first token is the cluster name
				// and the second the resource pool name, despite the variable names. With fewer
				// than two tokens both stay "" and the lookup below finds nothing.
				if( stemp.countTokens() >= 2 ){
					clusterRpName = stemp.nextToken();
					clusterName = stemp.nextToken();
				}
				
				Hashtable htClusterRspPoolMeasures = (Hashtable)htClusterResPoolNameAndPerfData.get( key );
				if( htClusterRspPoolMeasures != null && htClusterRspPoolMeasures.size() >0 ){
					Enumeration criticalCounterEnu = htClusterRspPoolMeasures.keys();
					while( criticalCounterEnu.hasMoreElements() ){
						lastRunTime = System.currentTimeMillis();
						String countername = (String)criticalCounterEnu.nextElement();						
						double value = ((Double)htClusterRspPoolMeasures.get(countername)).doubleValue();
						// Any negative reading is normalised to -5.0, the same sentinel the locals
						// start with, so consumers see one marker for both missing and invalid
						// values; the conversions below are skipped for it.
						if( value <0 ){
							value = -5.0;
						}
						// Matching is by substring and the order of the branches matters: the
						// specific "cpu ..." tests must come before the bare "usage" and "active"
						// tests, or "cpu capacity usage" would land in memoryUsage. Any new
						// counter whose name contains "usage" must be placed above that branch.
						String tempCounterName = countername.toLowerCase();
						// "usage in mhz" is tested here, so a counter with that phrase never
						// reaches the memory "usage" branch.
						if( tempCounterName.indexOf( "cpu usage in mhz") >=0 || tempCounterName.indexOf( "usage in mhz") >=0 ){
							cpuUsageInMhz = value;							
						}else if( tempCounterName.indexOf("cpu core count provisioned") >=0 ){
							cpuCoreCountProvisioned = value;
						}else if( tempCounterName.indexOf("cpu core count contention") >=0 ){
							cpuCoreCountContention = value;
						}else if( tempCounterName.indexOf("cpu capacity usage") >=0 ){
							cpuCapacityUsage = value;
						}else if( tempCounterName.indexOf("cpu capacity entitlement") >=0 ){
							cpuCapacityEntitlement = value;
						}else if( tempCounterName.indexOf("cpu capacity demand") >=0 ){
							cpuCapacityDemand = value;
						}else if( tempCounterName.indexOf("cpu capacity contention") >=0 ){
							cpuCapacityContention = value;							
						}else if( ( tempCounterName.indexOf("memory active") >=0 )|| ( tempCounterName.indexOf("active") >=0 )  ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memoryActive = value;							
						}else if( tempCounterName.indexOf("memory zero") >=0  || tempCounterName.indexOf("zero") >=0  ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memoryZero = value;							
						}else if( tempCounterName.indexOf("memory swapped") >=0  || tempCounterName.indexOf("swapped") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memorySwapped = value;							
						}else if( tempCounterName.indexOf("memory overhead") >=0  || tempCounterName.indexOf("overhead") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memoryOverhead = value;
							
						}else if( tempCounterName.indexOf("memory balloon") >=0  || tempCounterName.indexOf("balloon") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							balloonMemory = value;							
						}else if( tempCounterName.indexOf("memory shared") >=0  || tempCounterName.indexOf("shared") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							sharedMemory = value;
							
						}else if( tempCounterName.indexOf("memory granted") >=0  || tempCounterName.indexOf("granted") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memoryGranted = value;
							
						}else if( tempCounterName.indexOf("memory usage") >=0  || tempCounterName.indexOf("usage") >=0 ){
							if( value >= 0 ){
								// Memory usage is divided by 100 rather than 1024, e.g. a raw 2550
								// becomes 25.5; every other memory counter is divided by 1024,
								// e.g. 2048 becomes 2.0.
								value = value/100;
							}							
							memoryUsage = value;
							
						}else if( tempCounterName.indexOf("memory consumed") >=0  || tempCounterName.indexOf("consumed") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memoryConsumed = value;
						}
					}
				}
				
				// Results are written only into a cluster entry that already exists in
				// htClusterResPoolMeasures; pools whose cluster was not reported by the cluster
				// data are dropped.
				if( htClusterResPoolMeasures != null && htClusterResPoolMeasures.containsKey(clusterRpName)  ){					
					Hashtable htClusterMeasure = (Hashtable)htClusterResPoolMeasures.get( clusterRpName );
					if( htClusterMeasure != null && htClusterMeasure.size() >0 ){											
						Enumeration clusterTempNameEnu = htClusterMeasure.keys();
						while( clusterTempNameEnu.hasMoreElements() ){
							lastRunTime = System.currentTimeMillis();
							String clusterTempName = (String)clusterTempNameEnu.nextElement();							
							// Cluster names are compared ignoring case, and only the first match
							// is updated because of the break.
							if( clusterTempName.equalsIgnoreCase(clusterName) ){
								Hashtable htClusterNameData = (Hashtable)htClusterMeasure.get( clusterTempName);
								if( htClusterNameData == null ){
									htClusterNameData = new Hashtable();
								}
								htClusterNameData.put( "RPCpuUsageInMhz", new Double(cpuUsageInMhz) );
								htClusterNameData.put( "RPMemoryActive", new Double(memoryActive) );
								htClusterNameData.put( "RPMemoryZero", new Double(memoryZero) );
								htClusterNameData.put( "RPMemorySwapped", new Double(memorySwapped) );
								htClusterNameData.put( "RPMemoryOverhead", new Double(memoryOverhead) );
								htClusterNameData.put( "RPBalloonMemory", new Double(balloonMemory) );
								htClusterNameData.put( "RPSharedMemory", new Double(sharedMemory) );
								htClusterNameData.put( "RPMemoryGranted", new Double(memoryGranted) );
								htClusterNameData.put( "RPMemoryUsage", new Double(memoryUsage) );
								
								
								htClusterNameData.put( "RPMemoryConsumed", new Double(memoryConsumed) );
								
								htClusterNameData.put( "RPCpuCoreCountProvisioned", new Double(cpuCoreCountProvisioned) );
								htClusterNameData.put( "RPCpuCoreCountContention", new Double(cpuCoreCountContention) );
								htClusterNameData.put( "RPCpuCapacityUsage", new Double(cpuCapacityUsage) );
								htClusterNameData.put( "RPCpuCapacityEntitlement", new Double(cpuCapacityEntitlement) );
								htClusterNameData.put( "RPCpuCapacityDemand", new Double(cpuCapacityDemand) );
								htClusterNameData.put( "RPCpuCapacityContention", new Double(cpuCapacityContention) );
								
								htClusterMeasure.put( clusterTempName, htClusterNameData );
								htClusterResPoolMeasures.put( clusterRpName, htClusterMeasure );
								break;
							}
						}
					}
				}				
			}			
		}
		// The passed table is stored even when there is no perf data, so the field always reflects
		// the latest run's cluster measures.
		this.htClusterResPoolMeasures = htClusterResPoolMeasures;
		lastRunTime = System.currentTimeMillis();
	}


	public Vector getClusterRPData( Hashtable htHostNameAndRefs, Hashtable htRpAndVmsNotPoweredOn ){		
		if( isDebugEnabled )System.out.println( reportingName + " [VCTestBase] clusterRpData calling ClusterRpGetInfo  at " + new Date() );		
		// lastRunTime is set to -1 while the remote call runs and restored after it, so a long
		// call shows as a distinct state.
		lastRunTime = -1;
		ClusterRpGetInfo clusterRpInfo = new ClusterRpGetInfo( esx.getVirtualCenterHostIp(), esx.getRootUser(), esx.getRootPassword(), esx.isSsl(), esx.getWebPort());
		Vector clusterRefsAndData = clusterRpInfo.getClusterRpInfo();
		lastRunTime = System.currentTimeMillis();
		if( isDebugEnabled )System.out.println( reportingName + " [VCTestBase] clusterRpData  ClusterRpGetInfo ends at " + new Date() );
		// Five entries are expected: pool data, cluster data, pool to child pools, pool to child
		// VMs and pool to powered-on VMs. The child tables at 2 to 4 are kept in fields; they may
		// be null.
		if(  clusterRefsAndData == null || clusterRefsAndData.size() < 5 ){
			System.out.println( reportingName + " [VCTestBase] clusterRpData is null so return"  );
			return null;
		}		
		
		//get the cluster and its information details
		Hashtable htResPoolNameAndData = (Hashtable)clusterRefsAndData.get(0);
		Hashtable htClusterData = (Hashtable)clusterRefsAndData.get(1);		
		htRpAndChildRps = (Hashtable)clusterRefsAndData.get(2);
		htRpAndChildVms = (Hashtable)clusterRefsAndData.get(3);
		htRpAndChildVmsPoweredOn = (Hashtable)clusterRefsAndData.get(4);
		
		
		
		if( htResPoolNameAndData == null ){
			htResPoolNameAndData = new Hashtable();
		}
		if( htClusterData == null ){
			htClusterData = new Hashtable();
		}
		Vector clusterRpData = new Vector();
		// Order is fixed: cluster data first, then pool data, matching what
		// toMonitorClusterResPoolPerformance reads.
		clusterRpData.add( htClusterData );
		clusterRpData.add( htResPoolNameAndData );
		lastRunTime = System.currentTimeMillis();
		return clusterRpData;
	}
	

	/**
	 * Returns a table from host reference to host name, or null for an empty lookup or when no
	 * hosts are found even after a forced refresh.
	 */
	public Hashtable getAllHostRefs( String lookUp ){						
		int totalHosts = 0;
		Hashtable htHostRefs = new Hashtable();
		String clusterName = "";
		if( lookUp == null || lookUp.length() ==0 ){
			return null;
		}
		String hostName = lookUp;
		lastRunTime = -1;
		EsxHostMap esxHostMap = new EsxHostMap();
		esxHostMap.updateEsxMap( esx, false );	
		lastRunTime = System.currentTimeMillis();
		Hashtable esxHosts = esxHostMap.getHostRefs( hostName );		
		// A first lookup uses the existing map; only on an empty result is the map rebuilt with
		// the second flag set to true and the lookup retried once.
		if( esxHosts == null || esxHosts.size() ==0 ){
			esxHostMap.updateEsxMap( esx, true );
			int refreshCount = 1;
			esxHosts = esxHostMap.getHostRefs( hostName );	
		}
		if( esxHosts == null || esxHosts.size() ==0 ){
			return null;
		}
		Enumeration enu = esxHosts.keys();
		while( enu.hasMoreElements() ){
			String odlHostName = (String)enu.nextElement();
			ManagedObjectReference hostRef  = (ManagedObjectReference)esxHosts.get( odlHostName );
			// The result is inverted to map reference to name; hosts sharing a reference keep only
			// the last name seen.
			if( hostRef != null ){
				htHostRefs.put( hostRef, odlHostName );
			}
		}
		return htHostRefs;		
	}	

// Gathers cluster, host and virtual machine details from vCenter
// and groups them by cluster and data center.
    
    public Hashtable getClusterDetails(Hashtable ht_EsxHostDetails, Hashtable ht_VmDetails) {
        Hashtable ht_ClusterDetails = null;
        try {
            
            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] getClusterDetails starts at " + new Date());
            }
            
            lastRunTime = System.currentTimeMillis();

            String props_array[] = {"name", "host", "summary", "parent", "configurationEx"};
            String morHost = "ClusterComputeResource";
            ObjectContent[] ocary = null;

            // Without a vcHelper no query is made, and the method returns an empty result.
            if (vcHelper != null) {
                ocary = vcHelper.getObjectContent(morHost, props_array);
            }
            
            ObjectContent oc = null;
            // lastRunTime is refreshed all through the method, so it records the latest progress
            // of a long-running scan.
            lastRunTime = System.currentTimeMillis();

            // main container of all details about all cluster.
            ht_ClusterDetails = new Hashtable();

            // key is cluster header id, value is the cluster reference
            Hashtable ht_Clusters = new Hashtable();

            // key is cluster header id, and value is Hashtable of host references
            // (key: Hostname, value: host reference)
            Hashtable al_ClusterHosts = new Hashtable();

            // key is cluster header id, and value is Hashtable of the cluster summary details
            Hashtable ht_ClusterData = new Hashtable();

            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] getClusterDetails ocary =" + ocary + "\t\t" + new Date());
                System.out.println(reportingName + "\t[VCTestBase] ht_EsxHostDetails =" + ht_EsxHostDetails);
            }

            // An empty or failed cluster query gives an empty table, not null.
            if (ocary == null || ocary.length == 0) {
                return ht_ClusterDetails;
            }
            for (int i = 0; i < ocary.length; i++) {
                lastRunTime = System.currentTimeMillis();

                oc = ocary[i];
                List dps = oc.getPropSet();
                String ClusterName = "";
                String DatacenterName = "";
                String ParentDetails = "";
                Hashtable ht_ClusterSummaryDetails = new Hashtable();
                double FailoverLevel = 0;
                double TotalCpuDetail = 0, TotalMemoryDetail = 0, TotalMemoryusageDetail = 0;
                double TotalVmTemplates = 0, TotalVm = 0, RunningVm = 0, NotRunningVm = 0, S3Vm = 0;
                double TotalMemoryusage = 0;

                // key is hostname and value is MOR
                Hashtable ht_ClusterHostHosts = new Hashtable();

                // key is hostname and value is ArrayList of DNS name, domain name and IP addresses
                Hashtable ht_Details2Save = new Hashtable();

                Vector al_TotalVmNames = new Vector();
                Vector al_TotalVmTemplates = new Vector();
                Vector al_PoweredOnVm = new Vector();
                Vector al_TotalVMMOR = new Vector();
                HashSet hs_TotalVmNames = new HashSet();	// to remove duplicates
                HashSet hs_TotalVmTemplates = new HashSet();// to remove duplicates
                HashSet hs_PoweredOnVm = new HashSet();		// to remove duplicates

                // The properties are read in whatever order vCenter returns them. The host list
                // fills the VM counts, the summary fills the capacity figures, the parent sets the
                // datacenter and folder path, the configuration sets the HA, DRS, DPM and vSAN
                // flags, and any other value is taken as the cluster name.
                int size = dps.size(), count;
                for (count = 0; count < size; count++) {
                    lastRunTime = System.currentTimeMillis();

                    // Hosts whose details are already in ht_EsxHostDetails are read from there.
                    // Any other host is put in al_CluserHostRefs, and those are all fetched from
                    // vCenter in one query after the loop.
                    if (((DynamicProperty) dps.get(count)).getVal() instanceof ArrayOfManagedObjectReference) {
                        ArrayOfManagedObjectReference aomor = (ArrayOfManagedObjectReference) ((DynamicProperty) dps.get(count)).getVal();
                        List hosts_lo = null;
                        if (aomor != null) {
                            hosts_lo = aomor.getManagedObjectReference();
                        }
                        ArrayList al_CluserHostRefs = new ArrayList();
                        if (hosts_lo != null) {
                            int hosts_lo_size = hosts_lo.size();
                            for (int iteratorCount = 0; iteratorCount < hosts_lo_size; iteratorCount++) {
                                // get mor of the host
                                ManagedObjectReference HOST_mor = (ManagedObjectReference) hosts_lo.get(iteratorCount);
                                lastRunTime = System.currentTimeMillis();

                                String hostName = "";
                                String hostDnsName = "";
                                String hostDomainName = "";
                                String IPString = "";

                                // ht_EsxHostDetails is keyed by the host reference's value string,
                                // not by the reference object, so a host matches here only if its
                                // details were stored under that value.
                                if (ht_EsxHostDetails != null && ht_EsxHostDetails.containsKey(HOST_mor.getValue())) {
                                    Hashtable host_details_ht = null;
                                    host_details_ht = (Hashtable) ht_EsxHostDetails.get(HOST_mor.getValue());
                                    if (host_details_ht != null) {
                                        hostName = (String) host_details_ht.get("hostname");
                                        hostDnsName = (String) host_details_ht.get("hostdnsname");
                                        hostDomainName = (String) host_details_ht.get("hostdomainname");
                                        IPString = (String) host_details_ht.get("hostip");

                                        Hashtable VmList = (Hashtable) host_details_ht.get("hostvmdetails");
                                        if (VmList != null && VmList.size() > 0) {
                                            for (Enumeration e = VmList.keys(); e.hasMoreElements();) {
                                                String vmid = (String) e.nextElement();
                                                if (vmid == null) {
                                                    continue;
                                                }
                                                String tmpVmdetails = "";
                                                boolean IsVmTemplate = false, IsVmOrphan = false, IsVmConnected = true;
                                                int memoryusage = 0, profilability = 0;
                                                Hashtable ala_Valueshashtable = (Hashtable) VmList.get(vmid);
                                                if (ala_Valueshashtable != null) {
                                                    if (ala_Valueshashtable.containsKey("VMMOR")) {
                                                        String VMMOR = (String) ala_Valueshashtable.get("VMMOR");
                                                        if (VMMOR != null) {
                                                            al_TotalVMMOR.add(VMMOR);
                                                        }
                                                    }
                                                    if (ala_Valueshashtable.containsKey("state")) {
                                                        tmpVmdetails = (String) ala_Valueshashtable.get("state");
                                                    }
                                                    if (ala_Valueshashtable.containsKey("memoryusage")) {
                                                        // The cast to Integer assumes the host details store
                                                        // memoryusage as an Integer. Values of zero or below
                                                        // are read but not added to the total.
                                                        memoryusage = (Integer) ala_Valueshashtable.get("memoryusage");
                                                        if (memoryusage > 0) {
                                                            TotalMemoryusage += memoryusage;
                                                        }
                                                    }
                                                    if (ala_Valueshashtable.containsKey("TemplateVm")) {
                                                        Boolean bl_IsVmTemplate = null;
                                                        bl_IsVmTemplate = (Boolean) ala_Valueshashtable.get("TemplateVm");
                                                        if (bl_IsVmTemplate != null) {
                                                            IsVmTemplate = bl_IsVmTemplate.booleanValue();
                                                        }
                                                    }
                                                    if (ala_Valueshashtable.containsKey("OrphanedVm")) {
                                                        Boolean bl_IsVmOrphan = null;
                                                        bl_IsVmOrphan = (Boolean) ala_Valueshashtable.get("OrphanedVm");
                                                        if (bl_IsVmOrphan != null) {
                                                            IsVmOrphan = bl_IsVmOrphan.booleanValue();
                                                        }
                                                    }
                                                    if (ala_Valueshashtable.containsKey("ConnectedVm")) {
                                                        Boolean bl_IsVmConnected = null;
                                                        bl_IsVmConnected = (Boolean) ala_Valueshashtable.get("ConnectedVm");
                                                        if (bl_IsVmConnected != null) {
                                                            IsVmConnected = bl_IsVmConnected.booleanValue();
                                                        }
                                                    }
                                                }

                                                String strLine = vmid + "#~#" + hostDnsName + "#~#" + IPString;
                                                // TotalVm and the other counters go up once for
                                                // every occurrence, while the HashSets keep only
                                                // distinct entries. A VM reported twice therefore
                                                // adds 2 to TotalVm but only 1 name to TotalVmNames.
                                                if (!IsVmTemplate) {
                                                    TotalVm++;
                                                    // check for duplicates
                                                    hs_TotalVmNames.add(strLine);
                                                }
                                                if (IsVmTemplate) {
                                                    TotalVmTemplates++;
                                                    // check for duplicates
                                                    hs_TotalVmTemplates.add(vmid);
                                                }
                                                // Templates are never counted as running, stopped or
                                                // suspended here. A state other than these three is
                                                // counted in none of them.
                                                if (tmpVmdetails.equalsIgnoreCase("poweredOn") && !IsVmTemplate) {
                                                    RunningVm++;
                                                    // check for duplicates
                                                    hs_PoweredOnVm.add(strLine);
                                                } else if (tmpVmdetails.equalsIgnoreCase("poweredOff") && !IsVmTemplate) {
                                                    NotRunningVm++;
                                                } else if (tmpVmdetails.equalsIgnoreCase("suspended") && !IsVmTemplate) {
                                                    S3Vm++;
                                                }

                                            }
                                        }
                                    }

                                    if (hostName != null && hostName.length() > 0) {
                                        ht_ClusterHostHosts.put(hostName, hosts_lo);
                                    }
                                    ArrayList al_hostdetails = new ArrayList();
                                    al_hostdetails.add(hostDnsName);
                                    al_hostdetails.add(hostDomainName);
                                    al_hostdetails.add(IPString);
                                    // When no host name was found, hostName is "" or null, and the
                                    // details are saved under that key. Every such host in this
                                    // cluster shares the one entry, so the last one overwrites the
                                    // others.
                                    ht_Details2Save.put(hostName, al_hostdetails);
                                } else {
                                    al_CluserHostRefs.add(HOST_mor);
                                }

                            }
                        }

                        // hosts missing from the given host details: fetch name, IP, DNS and domain from vCenter
                        if (al_CluserHostRefs != null && al_CluserHostRefs.size() > 0) {
                            if (isDebugEnabled) {
                                System.out.println(reportingName + "\t[VCTestBase] getClusterDetails  al_CluserHostRefs starts at " + new Date());
                            }
                            // All hosts not found in the given host details are fetched in one
                            // round trip. If there are none, this block is skipped.
                            ManagedObjectReference[] morHosts = (ManagedObjectReference[]) al_CluserHostRefs.toArray(new ManagedObjectReference[al_CluserHostRefs.size()]);
                            Hashtable hostdetails = new Hashtable();
                            
                            if (morHosts != null && vcHelper != null) {
                                String morHostType = "HostSystem";
                                String hostprops[] = {"name", "config", "vm"};
                                ObjectContent[] ocary_host = vcHelper.getObjectContentForSpecifiedMorefs(morHostType, morHosts, hostprops);
                                if (isDebugEnabled) {
                                    System.out.println(reportingName + "\t[VCTestBase] getClusterDetails  al_CluserHostRefs ocary1 =" + ocary_host + " at " + new Date());
                                }
                                if (ocary_host != null) {
                                    hostdetails = vcHelper.getObjectContentProperty(ocary_host);
                                }
                            }

                            // The hostdetails returned by the helper is keyed by
                            // ManagedObjectReference. Each property value is an ArrayList whose
                            // first element holds the value.
                            if (hostdetails != null && hostdetails.size() > 0) {
                                for (Enumeration e = hostdetails.keys(); e.hasMoreElements();) {
                                    ManagedObjectReference host_mor = (ManagedObjectReference) e.nextElement();
                                    if (host_mor == null) {
                                        continue;
                                    }
                                    Hashtable host_details_ht = (Hashtable) hostdetails.get(host_mor);
                                    if (host_details_ht == null) {
                                        continue;
                                    }

                                    String hostName = "";
                                    String hostDnsName = "";
                                    String hostDomainName = "";
                                    String IPString = "";

                                    if (host_details_ht.containsKey("name")) {
                                        hostName = (String) ((ArrayList) host_details_ht.get("name")).get(0);
                                    }

                                    if (host_details_ht.containsKey("config")) {
                                        HostConfigInfo config = (HostConfigInfo) ((ArrayList) host_details_ht.get("config")).get(0);
                                        config.getHost();
                                        HostNetworkInfo hni = null;
                                        if (config != null) {
                                            hni = config.getNetwork();
                                        }
                                        HostDnsConfig dns_config = null;
                                        List host_vnic_list = null;
                                        if (hni != null) {
                                            dns_config = hni.getDnsConfig();
                                            host_vnic_list = hni.getConsoleVnic();
                                        }
                                        if (dns_config != null) {
                                            // The DNS host name is trimmed, but the domain name is
                                            // used as returned.
                                            hostDnsName = (dns_config.getHostName().trim());
                                            hostDomainName = dns_config.getDomainName();
                                        }
                                        ArrayList al_host_vnic = new ArrayList();
                                        if (host_vnic_list != null) {
                                            for (int iteratorCount = 0; iteratorCount < host_vnic_list.size(); iteratorCount++) {
                                                lastRunTime = System.currentTimeMillis();

                                                String tmpIp = ((HostVirtualNic) host_vnic_list.get(iteratorCount)).getSpec().getIp().getIpAddress().trim();
                                                if (!al_host_vnic.contains(tmpIp)) {
                                                    if (IPString.length() > 0) {
                                                        IPString += "," + tmpIp;
                                                    } else {
                                                        IPString = tmpIp;
                                                    }
                                                    al_host_vnic.add(tmpIp);
                                                }
                                            }
                                        }
                                        // Regular vmkernel NICs are used only when the console
                                        // NICs gave no IP at all. The two lists are never mixed.
                                        if (al_host_vnic.size() <= 0 && hni != null) {
                                            List vnic = hni.getVnic();
                                            if (vnic != null) {
                                                for (int tmpcount = 0; tmpcount < vnic.size(); tmpcount++) {
                                                    lastRunTime = System.currentTimeMillis();

                                                    String tmpIp = ((HostVirtualNic) vnic.get(tmpcount)).getSpec().getIp().getIpAddress().trim();
                                                    if (!al_host_vnic.contains(tmpIp)) {
                                                        if (IPString.length() > 0) {
                                                            IPString += "," + tmpIp;
                                                        } else {
                                                            IPString = tmpIp;
                                                        }
                                                        al_host_vnic.add(tmpIp);
                                                    }
                                                }
                                            }
                                        }

                                    }

                                    if (host_details_ht.containsKey("vm")) {
                                        ArrayList host_vmref_al = (ArrayList) host_details_ht.get("vm");
                                        List host_vmref = null;
                                        ArrayOfManagedObjectReference host_vm = (ArrayOfManagedObjectReference) host_vmref_al.get(0);
                                        if (host_vm != null) {
                                            host_vmref = host_vm.getManagedObjectReference();
                                        }
                                        if (host_vmref != null) {
                                            int host_vmref_size = host_vmref.size();
                                            for (int tmpcount = 0; tmpcount < host_vmref_size; tmpcount++) {
                                                ManagedObjectReference tmpVm = (ManagedObjectReference) host_vmref.get(tmpcount);
                                                if (tmpVm != null) {
                                                    String tmpVmName = "";
                                                    String tmpVmdetails = "";
                                                    boolean IsVmTemplate = false, IsVmOrphan = false, IsVmConnected = true;
                                                    int memoryusage = 0, profilability = 0;
                                                    int CPUUtilization = 0, MemoryActive = 1;
                                                    // -5 marks "no memory figure". Only a positive value
                                                    // read from ht_VmDetails is added to
                                                    // TotalMemoryusage.
                                                    double MemoryAllocation = -5;
                                                    Integer miFreeMemory = null;
                                                    // VMs fetched this way are looked up by the
                                                    // reference's toString() form. A VM not in
                                                    // ht_VmDetails is left out of every count, and its
                                                    // MOR is not kept for cluster tagging.
                                                    if (ht_VmDetails != null && ht_VmDetails.containsKey(tmpVm.toString())) {
                                                        Hashtable ala_Valueshashtable = (Hashtable) ht_VmDetails.get(tmpVm.toString());
                                                        if (ala_Valueshashtable != null) {
                                                            if (ala_Valueshashtable.containsKey("name")) {
                                                                tmpVmName = (String) ala_Valueshashtable.get("name");
                                                            }
                                                            
                                                            // The name key here is the VM name after getVmName.
                                                            // In the first branch it is the VM id, so both forms
                                                            // can end up in the same sets.
                                                            tmpVmName = getVmName(tmpVmName);
                                                            
                                                            if (ala_Valueshashtable.containsKey("state")) {
                                                                tmpVmdetails = (String) ala_Valueshashtable.get("state");
                                                            }
                                                            if (ala_Valueshashtable.containsKey("TemplateVm")) {
                                                                Boolean bl_IsVmTemplate = null;
                                                                bl_IsVmTemplate = (Boolean) ala_Valueshashtable.get("TemplateVm");
                                                                if (bl_IsVmTemplate != null) {
                                                                    IsVmTemplate = bl_IsVmTemplate.booleanValue();
                                                                }
                                                            }
                                                            if (ala_Valueshashtable.containsKey("memoryusage")) {
                                                                miFreeMemory = (Integer) ala_Valueshashtable.get("memoryusage");
                                                            }
                                                            if (miFreeMemory != null) {
                                                                MemoryAllocation = miFreeMemory.intValue();
                                                            }
                                                            if (MemoryAllocation > 0) {
                                                                TotalMemoryusage += MemoryAllocation;
                                                            }
                                                            String strLine = tmpVmName + "#~#" + hostDnsName + "#~#" + IPString;
                                                            if (!IsVmTemplate) {
                                                                TotalVm++;
                                                                // check for duplicates
                                                                hs_TotalVmNames.add(strLine);
                                                            }
                                                            if (IsVmTemplate) {
                                                                TotalVmTemplates++;
                                                                // check for duplicates
                                                                hs_TotalVmTemplates.add(tmpVmName);
                                                            }
                                                            // Unlike the first branch, this branch does not
                                                            // check the template flag when counting states.
                                                            if (tmpVmdetails.equalsIgnoreCase("poweredOn")) {
                                                                RunningVm++;
                                                                // check for duplicates
                                                                hs_PoweredOnVm.add(strLine);
                                                            } else if (tmpVmdetails.equalsIgnoreCase("poweredOff")) {
                                                                NotRunningVm++;
                                                            } else if (tmpVmdetails.equalsIgnoreCase("suspended")) {
                                                                S3Vm++;
                                                            }

                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }

                                    if (hostName != null && hostName.length() > 0) {
                                        ht_ClusterHostHosts.put(hostName, host_mor);
                                    }
                                    ArrayList al_hostdetails = new ArrayList();
                                    al_hostdetails.add(hostDnsName);
                                    al_hostdetails.add(hostDomainName);
                                    al_hostdetails.add(IPString);
                                    ht_Details2Save.put(hostName, al_hostdetails);

                                }
                            }

                            if (isDebugEnabled) {
                                System.out.println(reportingName + "\t[VCTestBase] getClusterDetails  al_CluserHostRefs ends at " + new Date());
                            }
                        }

                        // copy the de-duplicated names from the HashSets into the Vectors
                        al_TotalVmNames.clear();
                        al_TotalVmNames.addAll(hs_TotalVmNames);
                        al_TotalVmTemplates.clear();
                        al_TotalVmTemplates.addAll(hs_TotalVmTemplates);
                        al_PoweredOnVm.clear();
                        al_PoweredOnVm.addAll(hs_PoweredOnVm);

                        // The counts are stored as Double so that every numeric summary value in
                        // ht_ClusterSummaryDetails has the same type.
                        ht_ClusterSummaryDetails.put("TotalVm", new Double(TotalVm));
                        ht_ClusterSummaryDetails.put("TemplateVm", new Double(TotalVmTemplates));
                        ht_ClusterSummaryDetails.put("RunningVm", new Double(RunningVm));
                        ht_ClusterSummaryDetails.put("NotRunningVm", new Double(NotRunningVm));
                        ht_ClusterSummaryDetails.put("SuspendedVm", new Double(S3Vm));
                        ht_ClusterSummaryDetails.put("MemInUseByVms", new Double(TotalMemoryusage));
                        ht_ClusterSummaryDetails.put("TotalVmNames", al_TotalVmNames);
                        ht_ClusterSummaryDetails.put("TotalVmTemplates", al_TotalVmTemplates);

                        ht_ClusterSummaryDetails.put("PoweredOnVmNames", al_PoweredOnVm);

                    } else if (((DynamicProperty) dps.get(count)).getVal() instanceof ClusterComputeResourceSummary) {
                        ClusterComputeResourceSummary ccrc = (ClusterComputeResourceSummary) ((DynamicProperty) dps.get(count)).getVal();
                        // -5 marks a value that could not be read. It is stored as -5 when the
                        // summary is null.
                        double dEffectiveCpu = -5;
                        double dEffectiveMemory = -5;
                        double dNmCpuCores = -5;
                        double dNmEffectiveHosts = -5;
                        double dNmHosts = -5;
                        double dTotalCpu = -5;
                        double dTotalMemory = -5;
                        double dNumVmotions = -5;
                        String ArchitectureType = "";
                        if (ccrc != null) {
                            dEffectiveCpu = ccrc.getEffectiveCpu();
                            dEffectiveMemory = ccrc.getEffectiveMemory();
                            dNmCpuCores = ccrc.getNumCpuCores();
                            dNmEffectiveHosts = ccrc.getNumEffectiveHosts();
                            dNmHosts = ccrc.getNumHosts();
                            ManagedEntityStatus managedEntityStatus = ccrc.getOverallStatus();
                            String OverallStatus = ArchitectureType + managedEntityStatus;
                            dTotalCpu = ccrc.getTotalCpu();
                            dTotalMemory = ccrc.getTotalMemory();
                            dNumVmotions = ccrc.getNumVmotions();
                        }

                        // convert bytes to mb
                        if (dTotalMemory >= 0) {
                            dTotalMemory = dTotalMemory / (1024 * 1024);
                        }

                        ht_ClusterSummaryDetails.put("EffectiveCpu", new Double(dEffectiveCpu));
                        ht_ClusterSummaryDetails.put("EffectiveMemory", new Double(dEffectiveMemory));
                        ht_ClusterSummaryDetails.put("NumCpuCores", new Double(dNmCpuCores));
                        ht_ClusterSummaryDetails.put("NumEffectiveHosts", new Double(dNmEffectiveHosts));
                        ht_ClusterSummaryDetails.put("NumHosts", new Double(dNmHosts));
                        ht_ClusterSummaryDetails.put("TotalCpu", new Double(dTotalCpu));
                        ht_ClusterSummaryDetails.put("TotalMemory", new Double(dTotalMemory));
                        ht_ClusterSummaryDetails.put("TotalMigrations", new Double(dNumVmotions));

                    } else if (((DynamicProperty) dps.get(count)).getVal() instanceof ManagedObjectReference) {
                        ManagedObjectReference ccr = (ManagedObjectReference) ((DynamicProperty) dps.get(count)).getVal();
                        String id = ccr.getValue();

                        // A parent that is a Datacenter gives the name directly. Any other parent,
                        // such as a folder, is walked up by getClusterDataCenterRef, which also
                        // builds ParentDetails.
                        if (ccr.getType().equals("Datacenter")) {
                            lastRunTime = System.currentTimeMillis();
                            // htFolderDetails works as a cache of datacenter id to name, but it is
                            // only read here, never filled.
                            if (htFolderDetails != null && htFolderDetails.containsKey(id)) {
                                DatacenterName = (String) htFolderDetails.get(id);
                            } else {
                                if (vcHelper != null) {
                                    if (htFolderDetails == null) {
                                        DatacenterName = getClusterDataCenterRef1(ccr, ParentDetails);
                                    } else {
                                        DatacenterName = (String) vcHelper.getDynamicProperty(ccr, "name");
                                    }
                                }
                            }
                        } else {
                            lastRunTime = System.currentTimeMillis();
                            ManagedObjectReference tmpCcr = null;
                            Vector v_Tmp = getClusterDataCenterRef(ccr, ParentDetails);
                            // getClusterDataCenterRef is expected to return the datacenter
                            // reference at index 0 and the folder path text at index 1. Anything
                            // shorter is ignored.
                            if (v_Tmp != null && v_Tmp.size() >= 2) {
                                tmpCcr = (ManagedObjectReference) v_Tmp.get(0);
                                ParentDetails = (String) v_Tmp.get(1);
                            }
                            if (tmpCcr != null) {
                                id = tmpCcr.getValue();
                                if (htFolderDetails != null && htFolderDetails.containsKey(id)) {
                                    DatacenterName = (String) htFolderDetails.get(id);
                                } else {
                                    if (vcHelper != null) {
                                        if (htFolderDetails == null) {
                                            DatacenterName = getClusterDataCenterRef1(ccr, ParentDetails);
                                        } else {
                                            DatacenterName = (String) vcHelper.getDynamicProperty(tmpCcr, "name");
                                        }
                                    }
                                }
                            }
                        }

                    } else if (((DynamicProperty) dps.get(count)).getVal() instanceof ClusterConfigInfoEx) {
                        ClusterConfigInfoEx cci = (ClusterConfigInfoEx) ((DynamicProperty) dps.get(count)).getVal();
                        if (cci != null) {
                            ClusterDasConfigInfo cdas = cci.getDasConfig();
                            boolean bl_HAEnabled = false;
                            // The nested objects for DAS, DPM and DRS configuration are used
                            // without a null check. If vCenter leaves any of them out, the
                            // exception is caught by the outer catch and the whole call returns
                            // null.
                            Boolean HAEnabled = cdas.isEnabled();
                            if (HAEnabled != null) {
                                bl_HAEnabled = HAEnabled.booleanValue();
                            }

                            boolean bl_DPMEnabled = false;
                            Boolean DPMEnabled = cci.getDpmConfigInfo().isEnabled();
                            if (DPMEnabled != null) {
                                bl_DPMEnabled = DPMEnabled.booleanValue();
                            }

                            boolean bl_DRSEnabled = false;
                            Boolean DRSEnabled = cci.getDrsConfig().isEnabled();
                            if (DRSEnabled != null) {
                                bl_DRSEnabled = DRSEnabled.booleanValue();
                            }

                            ht_ClusterSummaryDetails.put("HAEnabled", new Boolean(bl_HAEnabled));
                            ht_ClusterSummaryDetails.put("DPMEnabled", new Boolean(bl_DPMEnabled));
                            ht_ClusterSummaryDetails.put("DRSEnabled", new Boolean(bl_DRSEnabled));

                            // vSAN details of the cluster, and which of the
                            // known hosts run the vSAN service
                            if (vcVersion >= (float) 5.5) {

                                VsanClusterConfigInfo CVSANCI = cci.getVsanConfigInfo();
                                boolean bVSANEnabled = false;

                                if (CVSANCI != null) {
                                    Boolean VSANEnabled = CVSANCI.isEnabled();
                                    if (VSANEnabled != null) {
                                        bVSANEnabled = VSANEnabled.booleanValue();
                                    }
                                }
                                ht_ClusterSummaryDetails.put("vSanEnabled", new Boolean(bVSANEnabled));

                                // List of hosts inside cluster running VSAN service
                                if (bVSANEnabled) {

                                    // With vSAN enabled, the default configuration and the
                                    // per-host cluster info are used without a null check.
                                    VsanClusterConfigInfoHostDefaultInfo pdefaults = CVSANCI.getDefaultConfig();
                                    String vsanuuid = pdefaults.getUuid();
                                    Boolean isautoclaim = pdefaults.isAutoClaimStorage();

                                    if (isautoclaim != null) {
                                        ht_ClusterSummaryDetails.put("isAutoClaimStorage", isautoclaim);
                                    }

                                    List vsanhostconfig = cci.getVsanHostConfig();

                                    if (vsanhostconfig != null && vsanhostconfig.size() > 0) {
                                        int vsansize = vsanhostconfig.size();

                                        VsanHostConfigInfo vsanhostconfigInfo = null;
                                        for (int ii = 0; ii < vsansize; ii++) {
                                            vsanhostconfigInfo = (VsanHostConfigInfo) vsanhostconfig.get(ii);
                                            Boolean thisVsanHostEnabled = vsanhostconfigInfo.isEnabled();

                                            VsanHostConfigInfoClusterInfo CDVHCIC = vsanhostconfigInfo.getClusterInfo();
                                            String primaryNodeUuid = CDVHCIC.getNodeUuid();
                                            String CVICUUID = CDVHCIC.getUuid();

                                            ManagedObjectReference hostMOR = vsanhostconfigInfo.getHostSystem();

                                            // The per-host vSAN flag is written back into the
                                            // caller's ht_EsxHostDetails under
                                            // "vSanServiceEnabled". Hosts not already in that
                                            // table are skipped, not added.
                                            if (thisVsanHostEnabled != null) {
                                                if (ht_EsxHostDetails != null && ht_EsxHostDetails.containsKey(hostMOR.getValue())) {

                                                    Hashtable host_details_ht = (Hashtable) ht_EsxHostDetails.get(hostMOR.getValue());
                                                    if (host_details_ht == null) {
                                                        host_details_ht = new Hashtable();
                                                    }
                                                    host_details_ht.put("vSanServiceEnabled", thisVsanHostEnabled);
                                                    ht_EsxHostDetails.put(hostMOR.getValue(), host_details_ht);
                                                }
                                            }

                                        }
                                    }

                                }
                            }

                        }

                    } else {
                        ClusterName = (String) ((DynamicProperty) dps.get(count)).getVal();
                    }
                }

                // tag every VM of this cluster with the cluster name
                if (al_TotalVMMOR != null && al_TotalVMMOR.size() > 0 && ht_VmDetails != null && ht_VmDetails.size() > 0) {
                    String clvkey = "";
                    int tmpVMSize = al_TotalVMMOR.size();
                    for (int clv = 0; clv < tmpVMSize; clv++) {
                        clvkey = (String) al_TotalVMMOR.get(clv);
                        // ht_VmDetails must be keyed by the same MOR strings stored under "VMMOR".
                        // VMs found only by the vCenter query are not tagged.
                        if (clvkey != null && ht_VmDetails.containsKey(clvkey)) {
                            Hashtable htValues = (Hashtable) ht_VmDetails.get(clvkey);
                            if (htValues != null) {
                                htValues.put("ClusterName", ClusterName);
                            }
                            ht_VmDetails.put(clvkey, htValues);
                        }
                    }
                }

                String orig_ClusterName = ClusterName;
                if (ParentDetails != null && ParentDetails.length() > 0) {
                    // The folder path goes before the name, for example "Prod->ClusterA". With a
                    // datacenter it becomes "DC1::Prod->ClusterA".
                    ClusterName = ParentDetails + "->" + ClusterName;
                }
                // header_id is the key in all four tables. Two clusters with the same datacenter,
                // path and name would overwrite each other.
                String header_id = ClusterName;
                if (DatacenterName != null && DatacenterName.length() > 0) {
                    header_id = DatacenterName + "::" + header_id;
                }

                // save details of cluster into hashtables
                // cluster reference
                ht_Clusters.put(header_id, oc.getObj());
                
                // host references
                al_ClusterHosts.put(header_id, ht_ClusterHostHosts);
                
                // cluster details
                ht_ClusterData.put(header_id, ht_ClusterSummaryDetails);
                
                // host details
                htClusterHostDetails.put(header_id, ht_Details2Save);
            }

            // The result always has these three keys once any cluster was read. With no clusters
            // it is an empty Hashtable, and on any exception it is null.
            ht_ClusterDetails.put("ClusterRefs", ht_Clusters);
            ht_ClusterDetails.put("ClusterHostRefs", al_ClusterHosts);
            ht_ClusterDetails.put("ClusterData", ht_ClusterData);

            lastRunTime = System.currentTimeMillis();
            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] getClusterDetails ends at " + new Date());
            }
            return ht_ClusterDetails;

        } catch (Exception e) {
            // Any failure in any cluster drops the whole result. The partial tables are discarded
            // and null is returned.
            e.printStackTrace();
            return null;
        }
    }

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

	/**
	 * Builds one entry per host known to the VC, keyed by host reference; returns null if any step
	 * throws. Fills "HostName" into each matching map in vmhash as a side effect.
	 */
	public Hashtable getAllEsxHostDetails(Hashtable vmhash) {
		try {
			lastRunTime=System.currentTimeMillis();
			// lastRunTime is set to -1 around remote calls and back to the current time after
			// them, so a reader of this field can tell a blocking call is in progress.
			lastRunTime=-1L;
			VCVmGetInfoReal vci = new VCVmGetInfoReal(esx.getVirtualCenterHostIp(), esx.getRootUser(), esx.getRootPassword(),esx.isSsl(),esx.getWebPort());
			Hashtable Host_Vm_ht = vci.getHostAndVmDetails();
			lastRunTime=System.currentTimeMillis();
			Hashtable Host_StatusMap = this.getAllHostStatus();
			Hashtable HostsMap = new Hashtable();
			String vcHostIP = esx.getVirtualCenterHostIp();
			lastRunTime=-1L;
			EsxHostMap hs = new EsxHostMap();
			hs.updateEsxMap(esx,false);
			lastRunTime=System.currentTimeMillis();
			Hashtable HM_HostRef_Ht = hs.getHostAllRefs(vcHostIP,true);	
			// An empty or missing reference map after the first update triggers a second update
			// with true, then one more lookup; if it is still empty the method returns an empty
			// map.
			if (HM_HostRef_Ht == null || HM_HostRef_Ht.size()==0) {
				lastRunTime=-1L;
				hs.updateEsxMap(esx,true);	
				lastRunTime=System.currentTimeMillis();
				HM_HostRef_Ht = hs.getHostAllRefs(vcHostIP,true);
			}
			Hashtable HM_HostDns_Ht = hs.getHostDnsConfigInfo(vcHostIP);
			Hashtable HM_HostHw_Ht = hs.getNameHwMap(vcHostIP);
			Hashtable HM_HostIp_Ht = hs.getNameIpMap(vcHostIP);
			lastRunTime=System.currentTimeMillis();
			if (HM_HostRef_Ht != null && HM_HostRef_Ht.size() > 0) {
				Enumeration enum_keys = HM_HostRef_Ht.keys();
				while (enum_keys.hasMoreElements()) {
					String homeDnsHostName = "", homeDnsDomainName = "";
					String homeDnsHostIp = "";
					String homeStatus = "";
					String homePowerState = "";
					String homeStandByMode = "";
					String hmd = "";
					Hashtable local_ht = new Hashtable();
					// -5 marks cpu and memory as unknown when the hardware list has fewer than two
					// entries.
					double cpu = -5, memory = -5;
					boolean isesx = false;
				
					Boolean ismaintanancemode = new Boolean(false);

					String hostname = (String) enum_keys.nextElement();
					// Each host record is stored under this reference, so two hostnames with the
					// same reference leave only the last one in the result.
					String ref = (String) HM_HostRef_Ht.get(hostname);
					if (HM_HostDns_Ht != null) {
						ArrayList host_ArrayList = (ArrayList) HM_HostDns_Ht.get(hostname);
						if (host_ArrayList != null) {
							for (int i = 0; i < host_ArrayList.size(); i++) {
								hmd = (String)host_ArrayList.get(i);
								// Entries have the form "domainName : value" or "hostName :
								// value"; everything after the first colon, trimmed, is kept.
								if (hmd.startsWith("domainName :")) {
									int firstindex = hmd.indexOf(":");
									if (firstindex >= 0) 
									homeDnsDomainName = hmd.substring(firstindex + 1).trim();
								} else if (hmd.startsWith("hostName :")) {
									int lastindex = hmd.indexOf(":");
									if (lastindex >= 0)
										homeDnsHostName = hmd.substring(lastindex + 1).trim();
								}
							}
						}
					}
					if (HM_HostIp_Ht != null) {
						ArrayList HM_HostIp_Ar = (ArrayList) HM_HostIp_Ht.get(hostname);
						if (HM_HostIp_Ar != null && HM_HostIp_Ar.size() > 0) {
							for (int hmx = 0; hmx < HM_HostIp_Ar.size(); hmx++) {
								hmd = (String) HM_HostIp_Ar.get(hmx);
								if (this.isIpAddress(hmd)) {
									if (homeDnsHostIp.length()>0)
										homeDnsHostIp = homeDnsHostIp + "," + hmd;
									else 										
										homeDnsHostIp = hmd;
								}
							}
						}
					}
					if (HM_HostHw_Ht != null) {
						ArrayList HM_HostIp_Ar = (ArrayList) HM_HostHw_Ht.get(hostname);
						if (HM_HostIp_Ar != null && HM_HostIp_Ar.size() >=2) {
							int cpux = ((Integer) HM_HostIp_Ar.get(0)).intValue();
							cpu = (double) cpux;
							int memoryx = ((Integer) HM_HostIp_Ar.get(1)).intValue();
							memory = (double) memoryx;
						}
					}
					String homeDasFdmState = "";
					Vector Host_VmNames_Ht = null;
					if (Host_StatusMap != null) {
						Vector Host_StatusV = (Vector)Host_StatusMap.get(hostname);
						// The status vector needs at least two entries for status and VM names;
						// the remaining four fields are read only when it has six or more,
						// otherwise they stay empty or false.
						if (Host_StatusV!=null && Host_StatusV.size()>1) {
						    homeStatus = (String)Host_StatusV.get(0); 
						    Host_VmNames_Ht = (Vector)Host_StatusV.get(1);
						    if (Host_StatusV.size()>=6) {
								homeDasFdmState = (String)Host_StatusV.get(2);
								ismaintanancemode = (Boolean)Host_StatusV.get(3);
								homePowerState = (String)Host_StatusV.get(4);
							    homeStandByMode = (String)Host_StatusV.get(5);
						    }
						}
					}
					// host counts as ESX server when server-class guests are at least as many as the others
					if (Host_Vm_ht != null && Host_Vm_ht.size()>0) {
						Vector Host_VmName_Ar = (Vector) Host_Vm_ht.get(hostname);
						if (Host_VmName_Ar != null && Host_VmName_Ar.size() > 0) {
							int iswindowsvms = 0, islinuxvms = 0;
							for (int x = 0; x < Host_VmName_Ar.size(); x++) {
								String vmName = (String) Host_VmName_Ar.get(x);
								if (vmhash != null && vmhash.containsKey(vmName)) {
									Hashtable vmMap = (Hashtable) vmhash.get(vmName);
									if (vmMap != null) {
										String vmMapName = (String) vmMap.get("name");
										if (vmMapName!=null)
											local_ht.put(vmMapName, vmMap);
										
										if (hostname != null)
											vmMap.put("HostName",hostname);
										
										vmhash.put(vmName, vmMap);
										String os = (String) vmMap.get("os");
										if(os != null){
										    os=os.toLowerCase();
										}
										// Year tags and "server" need a preceding character (index
										// > 0), whereas "linux", "centos", "other" and "freebsd"
										// count anywhere. A guest with no os value counts against
										// the host.
										if (os != null
												&& (os.indexOf("2008") > 0
														|| os.indexOf("2010") > 0
														|| os.indexOf("2012") > 0
														|| os.indexOf("2016") > 0
														|| os.indexOf("2019") > 0
														|| os.indexOf("linux") >= 0
														|| os.indexOf("centos") >= 0 
														|| os.indexOf("server") > 0
														|| os.indexOf("other") >= 0
														|| os.indexOf("freebsd") >= 0)) {
											++iswindowsvms;
										} else {
											++islinuxvms;
										}
									}
								}
							}
							// Ties count as ESX server, e.g. 2 matching and 2 other guests gives
							// true; so does a host whose guests are not found in vmhash (0 >= 0).
							if (iswindowsvms >= islinuxvms) {
								isesx = true;
							} else {
								isesx = false;
							}
						} else {
							// A host listed with no guests is treated as an ESX server; a host
							// missing from both guest sources keeps false.
							isesx = true;
						}
					}else if(Host_VmNames_Ht != null &&  Host_VmNames_Ht.size() > 0){
						if (Host_VmNames_Ht != null && Host_VmNames_Ht.size() > 0) {
							int iswindowsvms = 0, islinuxvms = 0;
							for (int x = 0; x < Host_VmNames_Ht.size(); x++) {
								String vmName = (String) Host_VmNames_Ht.get(x);
								if (vmhash != null && vmhash.containsKey(vmName)) {
									Hashtable vmMap = (Hashtable) vmhash.get(vmName);
									if (vmMap != null) {
										String vmMapName = (String) vmMap.get("name");
										if (vmMapName!=null)
											local_ht.put(vmMapName, vmMap);
										
										if (hostname != null)
											vmMap.put("HostName",hostname);
										
										vmhash.put(vmName, vmMap);
										String os = (String) vmMap.get("os");
										if(os != null){
										    os=os.toLowerCase();
										}
										if (os != null
												&& (os.indexOf("2008") > 0
														|| os.indexOf("2010") > 0
														|| os.indexOf("2012") > 0
														|| os.indexOf("2016") > 0
														|| os.indexOf("2019") > 0
														|| os.indexOf("linux") >= 0
														|| os.indexOf("centos") >= 0 
														|| os.indexOf("server") > 0
														|| os.indexOf("other") >= 0
														|| os.indexOf("freebsd") >= 0)) {
											++iswindowsvms;
										} else {
											++islinuxvms;
										}
									}
								}
							}
							if (iswindowsvms >= islinuxvms) {
								isesx = true;
							} else {
								isesx = false;
							}
						} else {
							isesx = true;
						}
					}
					// Hardware is stored as [cpu, memory] in that order.
					Vector host_config_v = new Vector();
					host_config_v.add(new Double(cpu));
					host_config_v.add(new Double(memory));
					Hashtable Host_Content_Ht = new Hashtable();
					Host_Content_Ht.put("hostname", hostname);
					Host_Content_Ht.put("hostdnsname", homeDnsHostName);
					Host_Content_Ht.put("hostdomainname", homeDnsDomainName);
					Host_Content_Ht.put("hostip",homeDnsHostIp);
					Host_Content_Ht.put("hoststatus", homeStatus);
					Host_Content_Ht.put("hostvmdetails", local_ht);
					Host_Content_Ht.put("hosthardwaredetails",host_config_v);
					Host_Content_Ht.put("hostdasfdmstate",homeDasFdmState);
					Host_Content_Ht.put("isInMaintenanceMode",ismaintanancemode);
					Host_Content_Ht.put("hostPowerState", homePowerState);
					Host_Content_Ht.put("standbyMode", homeStandByMode);
					Host_Content_Ht.put("isEsxServer",new Boolean(isesx));
					HostsMap.put(ref,Host_Content_Ht);
					lastRunTime=System.currentTimeMillis();				
				}
			}
			lastRunTime=System.currentTimeMillis();
			return HostsMap;
		} catch (Exception e) {
			e.printStackTrace();
			// The failure is only logged; callers get null rather than a partial map.
			System.out.println(reportingName+"[VCTestBase] Exception occured while collecting guest & host metrics through vc");
		}
		return null;
	}

/**
 * Base for tests that read virtual machine details; esx and vcHelper must be set before
 * getAllVmDetails is called.
 */

	
	/**
	 * Returns a three-element Vector, in order: a Hashtable of per-VM detail tables keyed by MOR
	 * value, a Vector of VM references, and a Hashtable mapping each reference to its display
	 * name. Returns null on any exception or when the fallback path finds no VMs.
	 */
	public Vector getAllVmDetails() {
		try {
			Hashtable finalVmDetails = new Hashtable();
			Vector allVmRefs = new Vector();
			Hashtable allVmNames = new Hashtable();
			
			// Stays -1 until getAllVmRefs returns, so a hang in that call shows as -1 rather than
			// as a recent timestamp.
			lastRunTime = -1;
			VCVmGetInfoReal vmGetInfo = new VCVmGetInfoReal(esx.getVirtualCenterHostIp(), esx.getRootUser(), esx.getRootPassword(), esx.isSsl(),esx.getWebPort());
			Hashtable vms = vmGetInfo.getAllVmRefs();
			lastRunTime = System.currentTimeMillis();
			// The first path uses the per-VM tables from VCVmGetInfoReal; only when that yields
			// nothing does the else branch query through vcHelper.
			if (vms != null && vms.size() > 0) {
				Enumeration vmsEnum = vms.keys();
				while (vmsEnum.hasMoreElements()) {
					String vmName = (String) vmsEnum.nextElement();
					ManagedObjectReference vmMOR = null;
					
					Hashtable vmDetails = (Hashtable) vms.get(vmName);
					String vmname = null;
					String vmos = null;
					String state = null;
					String hostRef = null;
					Integer memoryusage = null;
					Double cpuReserved = null;
					Double memReserved = null;
					Double configuredMemory = null;
					Double numCpu = null;
					Double hardDiskSize = null;
					boolean templateVm = false;
					boolean orphanedVm = false;
					boolean connectedVm = false;
					boolean inaccessibleVm = false;
					boolean invalidVm = false;
					boolean disconnectedVm = false;
					String rpName = null;
					String datastoreName = null;
					
					Hashtable vmDetail = new Hashtable();
					lastRunTime = System.currentTimeMillis();
					if (vmDetails != null) {
						if(vmDetails.containsKey("vmname")) {
							vmname = (String)vmDetails.get("vmname");
						}
						if(vmDetails.containsKey("vmos")) {
							vmos = (String)vmDetails.get("vmos");
						}
						if(vmDetails.containsKey("state")) {
							// Execution states are mapped to the power-state names used in the
							// else branch, so both paths produce the same "state" values; a null
							// or unknown state counts as poweredOff.
							String tempstate = (String)vmDetails.get("state");
							if(tempstate != null) {
								if(tempstate.equalsIgnoreCase("VM_EXECUTION_STATE_OFF")) {
									state = "poweredOff";
								} else if(tempstate.equalsIgnoreCase("VM_EXECUTION_STATE_ON")) {
									state = "poweredOn";
								} else if(tempstate.equalsIgnoreCase("VM_EXECUTION_STATE_SUSPENDED")) {
									state = "suspended";
								} else {
									state = "poweredOff";
								}
							} else {
								state = "poweredOff";
							}
						}
						if(vmDetails.containsKey("host")) {
							hostRef = (String)vmDetails.get("host");
						}
						if(vmDetails.containsKey("memoryusage")) {
							memoryusage = (Integer)vmDetails.get("memoryusage");
						}
						if(vmDetails.containsKey("VmCpuReserved")) {
							Integer tempcpuReserved = (Integer)vmDetails.get("VmCpuReserved");
							if(tempcpuReserved != null) {
								// Reservations are stored as Double so both paths give the same
								// value type for CpuReserved and MemReserved.
								cpuReserved = new Double(tempcpuReserved.intValue());
							}
						}
						if(vmDetails.containsKey("VmMemReserved")) {
							Integer tempMemReserved = (Integer)vmDetails.get("VmMemReserved");
							if(tempMemReserved != null) {
								memReserved = new Double(tempMemReserved.intValue());
							}
						}
						if(vmDetails.containsKey("TemplateVm")) {
							Boolean temptemplateVm = (Boolean)vmDetails.get("TemplateVm");
							if(temptemplateVm != null) {
								templateVm = temptemplateVm.booleanValue();
							}
						}
						if(vmDetails.containsKey("OrphanedVm")) {
							Boolean tempOrphanedVm = (Boolean)vmDetails.get("OrphanedVm");
							if(tempOrphanedVm != null) {
								orphanedVm = tempOrphanedVm.booleanValue();
							}
						}
						if(vmDetails.containsKey("VmConnectionState")) {
							String tempVmConnectionState = (String)vmDetails.get("VmConnectionState");
							if(tempVmConnectionState != null) {
								// Unlike the fallback path, connectedVm defaults to false here, so
								// an unrecognised or missing connection state leaves every
								// connection flag false.
								if(tempVmConnectionState.equalsIgnoreCase("connected")) {
									connectedVm = true;
								} else if(tempVmConnectionState.equalsIgnoreCase("inaccessible")) {
									inaccessibleVm = true;
								} else if(tempVmConnectionState.equalsIgnoreCase("invalid")) {
									invalidVm = true;
								} else if(tempVmConnectionState.equalsIgnoreCase("disconnected")) {
									disconnectedVm = true;
								}
							}
						}
						if(vmDetails.containsKey("VMMOB")) {
							vmMOR = (ManagedObjectReference)vmDetails.get("VMMOB");
						}
						if(vmDetails.containsKey("ConfiguredMemory")) {
							configuredMemory = (Double)vmDetails.get("ConfiguredMemory");
						}
						if(vmDetails.containsKey("NumCpu")) {
							numCpu = (Double)vmDetails.get("NumCpu");
						}
						if(vmDetails.containsKey("HardDiskSize")) {
							hardDiskSize = (Double)vmDetails.get("HardDiskSize");
						}
						if(vmDetails.containsKey("DatastoreName")) {
							datastoreName = (String)vmDetails.get("DatastoreName");
						}
						if(vmDetails.containsKey("RPName")) {
							rpName = (String)vmDetails.get("RPName");
						}
					} 

					// Empty strings are left out, so callers must treat a missing key and an empty
					// value the same way.
					if (datastoreName != null && datastoreName.length() > 0) {
						vmDetail.put("DatastoreName", datastoreName);
					}
					if (rpName != null && rpName.length() > 0) {
						vmDetail.put("RPName", rpName);
					}
					if(vmname != null && vmname.length() > 0) {
						vmDetail.put("name", vmname);
	
					}
					if(vmos != null && vmos.length() > 0) {
						vmDetail.put("os", vmos);
					}
					if(state != null && state.length() > 0) {
						vmDetail.put("state", state);
					}
					if(memoryusage != null) {
						vmDetail.put("memoryusage", memoryusage);
					}
					if(cpuReserved != null) {
						vmDetail.put("CpuReserved", cpuReserved);
					}
					if(memReserved != null) {
						vmDetail.put("MemReserved", memReserved);
					}
					if(hostRef != null) {
						vmDetail.put("hostref", hostRef);
					}
					if(configuredMemory != null) {
						vmDetail.put("ConfiguredMemory", configuredMemory);
					}
					if(numCpu != null) {
						vmDetail.put("NumCpu", numCpu);
					}
					if(hardDiskSize != null) {
						vmDetail.put("HardDiskSize", hardDiskSize);
					}
					
					// The six flags are always written, even when vmDetails was null, so they
					// never come back missing.
					vmDetail.put("TemplateVm", new Boolean(templateVm));
					vmDetail.put("OrphanedVm", new Boolean(orphanedVm));
					vmDetail.put("ConnectedVm", new Boolean(connectedVm));
					vmDetail.put("InaccessibleVm", new Boolean(inaccessibleVm));
					vmDetail.put("InvalidVm", new Boolean(invalidVm));
					vmDetail.put("DisconnectedVm", new Boolean(disconnectedVm));
					// Here the key and VMMOR value are the key from the vms table, not a MOR value
					// read from a reference.
					vmDetail.put("VMMOR",vmName);
					finalVmDetails.put(vmName, vmDetail);
					
					// Entries without a VMMOB reference still appear in finalVmDetails but are
					// left out of allVmRefs and allVmNames.
					if(vmMOR != null) {
						allVmRefs.add(vmMOR);
						allVmNames.put(vmMOR,vmname);
					}
				}
			} else {
				Hashtable vmNames = new Hashtable();
				lastRunTime = System.currentTimeMillis();
				// The property names decide which branch of the instanceof and name checks below
				// handles each value.
				String properties[] = { "name", "runtime", "summary", "config", "datastore","resourcePool" };
				String type = "VirtualMachine";
				VirtualMachineRuntimeInfo vmRuntimeInfo = null;
				VirtualMachineSummary vmSummary = null;
				VirtualMachineConfigInfo vmConfigInfo = null;
				ObjectContent ocs[] = null;
				if(vcHelper != null) {
					ocs = vcHelper.getObjectContent(type, properties);
				}
				
				// Returns null, not an empty result, so callers must check for null.
				if (ocs == null || ocs.length == 0) {
					System.out.println(reportingName +"  VCTestBase in else going to collect vm details ObjectContent is null so return ");
					return null;
				}
				
				DynamicProperty prop[] = null;
				ObjectContent oc = null;
				Hashtable resPoolNamesTable = new Hashtable();
				Hashtable dataStoreNamesTable = new Hashtable();
				for (int vmsCount = 0; vmsCount < ocs.length; vmsCount++) {
					lastRunTime = System.currentTimeMillis();
					List propSets = ocs[vmsCount].getPropSet();
					prop = null;
					if (propSets != null) {
						prop = (DynamicProperty[]) propSets.toArray(new DynamicProperty[propSets.size()]);
					}
					
	
					ManagedObjectReference vmRef = ocs[vmsCount].getObj();
					String vmValue = vmRef.getValue();
					String name = "";
					// This throws if propSets was null; the outer catch then turns the whole
					// collection into null.
					int propsLen = prop.length;
					String vmname = "";
					String vmos = "";
					String state = "";
					boolean templateVm = false;
					boolean orphanedVm = false;
					// Starts true so a VM with no runtime property counts as connected; only an
					// unrecognised state sets it false.
					boolean connectedVm = true;
					boolean inaccessibleVm = false;
					boolean invalidVm = false;
					boolean disconnectedVm = false;
					Integer memoryusage = null;
					Double cpuReserved = null;
					Double memReserved = null;
					Double configuredMemory = null;
					Double numCpu = null;
					Double hardDiskSize = null;
					
					Hashtable vmDetail = new Hashtable();
					ManagedObjectReference hostRef = null;
					String rpName = "";
					String datastoreName = "";
					String datastores = null;
					String rpNameFromTable = null;
					VirtualMachineFileInfo vmFileInfo = null;
					for (int i = 0; i < propsLen; i++) {
						lastRunTime = System.currentTimeMillis();
						if (prop[i].getVal() instanceof VirtualMachineRuntimeInfo) {
							vmRuntimeInfo = (VirtualMachineRuntimeInfo) prop[i].getVal();
							vmSummary = null;
							if (vmRuntimeInfo != null) {
								hostRef = vmRuntimeInfo.getHost();
								
								
								VirtualMachinePowerState poweredState = vmRuntimeInfo.getPowerState();
								if (poweredState != null) {
									// Power state is taken from the enum's string form, giving
									// values such as "poweredOn".
									state = "" + poweredState;
								}
								VirtualMachineConnectionState connectionState = vmRuntimeInfo.getConnectionState();
								if (connectionState != null) {
									String tempConnectionState = ("" + connectionState).toLowerCase().trim();
									
									if (tempConnectionState.equalsIgnoreCase("orphaned")) {
										orphanedVm = true;
									} else if (tempConnectionState.equalsIgnoreCase("inaccessible")) {
										inaccessibleVm = true;
									} else if (tempConnectionState.equalsIgnoreCase("invalid")) {
										invalidVm = true;
									} else if (tempConnectionState.equalsIgnoreCase("disconnected")) {
										disconnectedVm = true;
									} else if (tempConnectionState.equalsIgnoreCase("connected")) {
										connectedVm = true;
									} else {
										connectedVm = false;
									}
								}
							} 
						} else if (prop[i].getVal() instanceof VirtualMachineSummary) {
							lastRunTime = System.currentTimeMillis();
							vmSummary = (VirtualMachineSummary) prop[i].getVal();
							vmRuntimeInfo = null;
							if (vmSummary != null) {
								VirtualMachineQuickStats stats = vmSummary.getQuickStats();
								if (stats != null) {
									memoryusage = stats.getHostMemoryUsage();
								}
								VirtualMachineConfigSummary configSummary = vmSummary.getConfig();
								if(configSummary != null) {
									Integer temp_configuredMemory = configSummary.getMemorySizeMB();
									if(temp_configuredMemory != null) {
										configuredMemory = new Double(temp_configuredMemory.intValue());
									}
									Integer temp_numCpu = configSummary.getNumCpu();
									if(temp_numCpu != null) {
										numCpu = new Double(temp_numCpu.intValue());
									}
								}
							} 
						} else if (prop[i].getVal() instanceof VirtualMachineConfigInfo) {
							vmConfigInfo = (VirtualMachineConfigInfo) prop[i].getVal();
							if(vmConfigInfo != null) {
								vmos = vmConfigInfo.getGuestFullName();
								templateVm = vmConfigInfo.isTemplate();
								vmFileInfo = vmConfigInfo.getFiles();
								ResourceAllocationInfo cpuInfo = vmConfigInfo.getCpuAllocation();
								if(cpuInfo != null) {
									// getReservation() is unboxed without a null check; a null
									// reservation ends the whole call through the outer catch.
									cpuReserved = new Double(cpuInfo.getReservation().longValue());
								}
								ResourceAllocationInfo memInfo = vmConfigInfo.getMemoryAllocation();
								if(memInfo != null) {
									memReserved = new Double(memInfo.getReservation().longValue());
								}
								VirtualHardware hardware = vmConfigInfo.getHardware();
								// sum of the hard disk sizes parsed from the device summaries (KB), converted to MB; stays -5 if none found
								double hdSizeHw = 0 - 5;
								if(hardware != null) {
									List hardwareDevice = hardware.getDevice();
									if(hardwareDevice != null) {
										int lenRef = hardwareDevice.size();
										for(int hw=0; hw < lenRef; hw++) {
											if(hardwareDevice.get(hw) != null) {
												lastRunTime = System.currentTimeMillis();
												Description desp = ((VirtualDevice)hardwareDevice.get(hw)).getDeviceInfo();
												if(desp.getLabel().toLowerCase().indexOf("hard disk") >= 0) {
													String summary = desp.getSummary().trim();
													// Everything from "KB" on is dropped, and then only
													// digits are kept, so thousands separators and other
													// characters are removed before parsing.
													if(summary.indexOf("KB") > 0) {
														summary = summary.substring(0, summary.indexOf("KB"));
													}
													summary = summary.trim();
													String filteredSummary = "";
													if(summary != null && summary.length() > 0) {
														for(int l=0;l<summary.length();l++) {
															lastRunTime = System.currentTimeMillis();
															if(Character.isDigit(summary.charAt(l))) {
																filteredSummary = filteredSummary + summary.charAt(l);
															}
														}
														summary = filteredSummary;
														double hdSize = 0;
														// A summary with no digits parses as 0, so the disk
														// adds nothing.
														try {
															hdSize = Double.parseDouble(summary);
														} catch (Exception Ex) {
															hdSize = 0;
														}
														if(hdSizeHw >= 0) {
															hdSizeHw = hdSizeHw + hdSize;
														} else {
															hdSizeHw = hdSize; 
														}
													}
												}
											}
										}
										if(hdSizeHw >= 0) {
											hdSizeHw = hdSizeHw/1024;
										}
										hardDiskSize = new Double(hdSizeHw);
									}
								}
								
							} 
						} else if(prop[i].getName().equals("datastore")) {
							ArrayOfManagedObjectReference arrayDataStoreRef  = (ArrayOfManagedObjectReference) prop[i].getVal() ; 
							if(arrayDataStoreRef != null) {
								List dataStoreRefList = arrayDataStoreRef.getManagedObjectReference();
								if(dataStoreRefList != null) {
									int dsrefCount = 0;
									for(dsrefCount=0;dsrefCount<dataStoreRefList.size();dsrefCount++) {
										if(dataStoreRefList.get(dsrefCount) != null) {
											name = null;
											ManagedObjectReference dsref = (ManagedObjectReference)(dataStoreRefList.get(dsrefCount));
											// Datastore and resource pool names are cached per
											// call, keyed by reference, so a store shared by many
											// VMs is looked up only once. Failed lookups are not
											// cached and are tried again for the next VM.
											if(!dataStoreNamesTable.containsKey(dsref)) {
												try {
														DatastoreSummary dsSummary = null;
														if(vcHelper != null) {
															dsSummary = (DatastoreSummary)vcHelper.getDynamicProperty(dsref, "summary");
														}
														if(dsSummary != null) {
															name = dsSummary.getName();
														}
														
														if(name != null) {
															dataStoreNamesTable.put(dsref, name);
														}
													} catch (Exception ex) {
														
												}
											} else {
												name = (String)dataStoreNamesTable.get(dsref);
											}
											if(name != null) {
												if(datastores == null) {
													datastores = name;
												} else {
													// Several datastores are joined into one
													// comma-separated string in the order they were
													// returned.
													datastores = datastores + "," + name;
												}
											}
										}
									}
								}
							}
						} else if(prop[i].getName().equals("resourcePool")) {
							ManagedObjectReference rpRef = (ManagedObjectReference)prop[i].getVal();
							if(rpRef != null) {
								if(!resPoolNamesTable.containsKey(rpRef)) {
									rpNameFromTable = null;
									if(vcHelper != null) {
										rpNameFromTable = (String)vcHelper.getDynamicProperty(rpRef, "name");
									}
									if(rpNameFromTable != null) {
										resPoolNamesTable.put(rpRef, rpNameFromTable);
									}
								} else {
									rpNameFromTable = (String)resPoolNamesTable.get(rpRef);
								}
							}
						} else if (prop[i].getName().equals("name")) {
							// getVmName is applied both to the server-reported name and to the
							// path-derived name below.
							vmname = getVmName((String) prop[i].getVal());
						}
					}
					if(vmFileInfo != null) {
						String vmPathName = vmFileInfo.getVmPathName();
						// For non-template VMs whose .vmx path holds "<vmname>_", the
						// datastore-stripped path part before the first "/" replaces vmname. For
						// example, "[ds1] web_01/web_01.vmx" yields "web_01" passed through
						// getVmName. datastoreName here is used only for naming; the stored
						// DatastoreName comes from the datastore property.
						if(!templateVm) {
							if(vmPathName != null) {
								if(vmPathName.indexOf(vmname + "_")>=0) {
									if(vmPathName.indexOf("/")>0) {
										datastoreName = vmPathName.substring(0,vmPathName.indexOf("/"));
										datastoreName = datastoreName.trim();
										if(datastoreName != null) {
											if(datastoreName.indexOf("[") >= 0) {
												if(datastoreName.indexOf("]")>0) {
													int starIndex = datastoreName.indexOf("]");
													int endIndex = datastoreName.length();
													// This is always true, since "]" was found inside
													// the string.
													if(endIndex + 1 > starIndex) {
														datastoreName = datastoreName.substring(starIndex + 1,endIndex);
														datastoreName = datastoreName.trim();
													}
													datastoreName = getVmName(datastoreName);
													vmname = datastoreName;
												}
											}
										}
									}
								}
							}
						}
					}
					
					
					// a name already taken by another VM gets the path-derived name or the MOR value appended
					boolean addVm = true;
					// Names are compared without regard to case. A match with a different MOR
					// value is renamed to the path-derived name, or, if none was found, gets
					// "[<MOR value>]" appended, for example "web[vm-42]".
					if(vmNames != null && vmNames.size() > 0) {
						Enumeration enum1 = vmNames.keys();
						while(enum1.hasMoreElements()) {
							String name1 = (String)enum1.nextElement();
							if(name1.equalsIgnoreCase(vmname)) {
								addVm = false;
								ManagedObjectReference mor1 = (ManagedObjectReference)vmNames.get(name1);
								String mor1Value = null;
								if(mor1 != null) {
									mor1Value = mor1.getValue();
								}
								if(mor1Value != null) {
									if(!vmValue.equalsIgnoreCase(mor1Value)) {
										
										if(datastoreName != null && datastoreName.length() > 0) {
											if(!datastoreName.equalsIgnoreCase(vmname)) {
												vmname = datastoreName;
											}
										} else {
											vmname = vmname + "[" + vmValue + "]";
										}
									}
								}
								// The entry is stored under the new name, but a second clash with
								// that name is not checked again, so the names are not guaranteed
								// to be unique.
								vmNames.put(vmname, vmRef);
								break;
							}
						}
					}
					if(addVm) {
						vmNames.put(vmname, vmRef);
					}
					
					if(vmname != null && vmname.length() > 0) {
						vmDetail.put("name", vmname);
	
					}
					if(vmos != null && vmos.length() > 0) {
						vmDetail.put("os", vmos);
					}
					if(state != null && state.length() > 0) {
						vmDetail.put("state", state);
					}
					if(memoryusage != null) {
						vmDetail.put("memoryusage", memoryusage);
					}
					if(cpuReserved != null) {
						vmDetail.put("CpuReserved", cpuReserved);
					}
					if(memReserved != null) {
						vmDetail.put("MemReserved", memReserved);
					}
					// Only the reference's value string is stored, matching the String hostref
					// from the first path.
					if(hostRef != null) {
						vmDetail.put("hostref", hostRef.getValue());
					}
					if(configuredMemory != null) {
						vmDetail.put("ConfiguredMemory", configuredMemory);
					}
					if(numCpu != null) {
						vmDetail.put("NumCpu", numCpu);
					}
					if(hardDiskSize != null) {
						vmDetail.put("HardDiskSize", hardDiskSize);
					}
					if(datastores != null && datastores.length() > 0) {
						vmDetail.put("DatastoreName", datastores);
					}
					if(rpNameFromTable != null && rpNameFromTable.length() > 0) {
						vmDetail.put("RPName", rpNameFromTable);
					}
					
					vmDetail.put("TemplateVm", new Boolean(templateVm));
					vmDetail.put("OrphanedVm", new Boolean(orphanedVm));
					vmDetail.put("ConnectedVm", new Boolean(connectedVm));
					vmDetail.put("InaccessibleVm", new Boolean(inaccessibleVm));
					vmDetail.put("InvalidVm", new Boolean(invalidVm));
					vmDetail.put("DisconnectedVm", new Boolean(disconnectedVm));
					vmDetail.put("VMMOR", vmRef.getValue());
					// The key is the MOR value, so a VM is never dropped when display names
					// collide; name handling only affects "name" and allVmNames.
					finalVmDetails.put(vmRef.getValue(), vmDetail);
					allVmRefs.add(vmRef);
					allVmNames.put(vmRef, vmname);
				}
			}
			Vector finalList = new Vector();
			finalList.add(finalVmDetails);
			finalList.add(allVmRefs);
			finalList.add(allVmNames);
			return finalList;
		} catch (Exception Ex) {
			System.out.println("Exception occured at VCTestBase while collecting vm details");
			Ex.printStackTrace();
		}
		return null;
	}

/**
 * Collects vCenter license usage through vcHelper. Both methods return null, or an empty table,
 * when vcHelper or the license manager is unavailable.
 */

    /**
     * @param htVCEsxHosts Hashtable of ESX hosts state
     * @return Hashtable of vRAM license details.
     */
    public Hashtable getLicensevRAMDetails(Hashtable htVCEsxHosts) {

        System.out.println(reportingName + " [VCTestBase] getLicensevRAMDetails htVCEsxHostsDetails =" + htVCEsxHosts);

        // A null or empty host table gives null rather than an empty result.
        if (htVCEsxHosts == null || htVCEsxHosts.size() == 0) {
            return null;
        }

        long startTime = System.currentTimeMillis();

        Hashtable<String, Hashtable> return_ht = new Hashtable<String, Hashtable>();

        Enumeration e = htVCEsxHosts.keys();

        while (e.hasMoreElements()) {
            String hostMOB = (String) e.nextElement();

            if(hostMOB == null)
                continue;

            System.out.println(reportingName + " [VCTestBase] getLicensevRAMDetails hostMOB =" + hostMOB);

            Hashtable hostDetails = (Hashtable) htVCEsxHosts.get(hostMOB);

            // Skip hosts that are not connected
            if (hostDetails != null && hostDetails.containsKey("hoststatus")) {
                String hostStatus = (String) hostDetails.get("hoststatus");
                // Only hosts with a status other than "connected" are skipped. Hosts that have no
                // status or a null status are still queried.
                if (hostStatus != null && !hostStatus.equalsIgnoreCase("connected")) {
                    continue;
                }
            }
            ManagedObjectReference licenseManager = null;
            // Get License Manager

            LicenseAssignmentManagerLicenseAssignment[] avail4 = null;
            List temp_avail = null;

            if (vcHelper != null && vcHelper.getServiceContent() != null)
                licenseManager = vcHelper.getServiceContent().getLicenseManager();

            if (licenseManager != null && vcHelper != null && vcHelper.getService() != null) {

                // Gets the normal source from licenseAssignmentManager
                try {

                    ManagedObjectReference licenseAssignmentManager = null;

                    licenseAssignmentManager = (ManagedObjectReference) vcHelper.getDynamicProperty(licenseManager,
                            "licenseAssignmentManager");

                    if (licenseAssignmentManager != null) {
                        // The query is made while vcHelper holds its lock. Any exception from the
                        // query is swallowed, so the unlock below still runs, and temp_avail stays
                        // null for this host.
                        vcHelper.lock(reportingName + " : VCTestBase ");
                        try {
                            temp_avail = vcHelper.getService().queryAssignedLicenses(licenseAssignmentManager,
                                    hostMOB);
                        } catch (Exception ex) {
                        }
                        vcHelper.unlock(reportingName + " : VCTestBase ");

                    }

                    if (temp_avail != null)
                        avail4 = (LicenseAssignmentManagerLicenseAssignment[]) temp_avail
                                .toArray(new LicenseAssignmentManagerLicenseAssignment[temp_avail.size()]);

                } catch (Exception er) {
                }

            }

            System.out.println(reportingName + " [VCTestBase] getLicensevRAMDetails avail4 =" + avail4);
            if (avail4 != null) {

                int availLength = avail4.length;
                for (int k = 0; k < availLength; k++) {
                    // lastRunTime is refreshed for every assignment processed, not only once per
                    // call.
                    lastRunTime = System.currentTimeMillis();

                    String hostName = avail4[k].getEntityDisplayName();
                    double total = avail4[k].getAssignedLicense().getTotal();
                    String editionKey = avail4[k].getAssignedLicense().getEditionKey();
                    String licenseName = avail4[k].getAssignedLicense().getName();

                    if (licenseName == null) {
                        licenseName = "";
                    }
                    if (editionKey == null) {
                        editionKey = "";
                    }

                    // Only edition keys containing "esx" are kept. The result maps each edition
                    // key to a table of host MOB to [total, license name, host display name].
                    if (editionKey != null && editionKey.indexOf("esx") >= 0) {

                        // A later assignment for the same host and edition replaces the earlier
                        // one.
                        if (return_ht.containsKey(editionKey)) {
                            Hashtable tempHT = return_ht.get(editionKey);

                            if (tempHT == null) {
                                tempHT = new Hashtable<String, Vector>();
                            }

                            Vector tempVectLicenseVrams = new Vector();

                            tempVectLicenseVrams.add(new Double(total));
                            tempVectLicenseVrams.add(licenseName);
                            tempVectLicenseVrams.add(hostName);

                            tempHT.put(hostMOB, tempVectLicenseVrams);
                            return_ht.put(editionKey, tempHT);

                        } else {

                            Hashtable tempHT = new Hashtable<String, Vector>();

                            Vector tempVectLicenseVrams = new Vector();

                            tempVectLicenseVrams.add(new Double(total));
                            tempVectLicenseVrams.add(licenseName);
                            tempVectLicenseVrams.add(hostName);

                            tempHT.put(hostMOB, tempVectLicenseVrams);
                            return_ht.put(editionKey, tempHT);
                        }
                    }
                }
            }

        }

        long endTime = System.currentTimeMillis();

        if (isDebugEnabled)
            System.out.println(reportingName + " VCTestBase getLicensevRAMDetails takes " + (endTime - startTime));

        return return_ht;

    }

    /**
     * @return ht
     * Returns Hashtable of vCenter License Details
     */
    public Hashtable getLicenseDetails() {

        if (isDebugEnabled)
            System.out.println(reportingName + " [VCTestBase] getLicenseDetails starts at " + new Date());

        Hashtable<String, ArrayList> ht = new Hashtable<String, ArrayList>();
        try {

            LicenseAssignmentManagerLicenseAssignment[] avail4 = null;
            lastRunTime = System.currentTimeMillis();
            ManagedObjectReference licenseManager = null;
            ManagedObjectReference licenseAssignmentManager = null;
            // Get License Manager
            ArrayList licLst = null;
            if (vcHelper != null && vcHelper.getServiceContent() != null)
                licenseManager = vcHelper.getServiceContent().getLicenseManager();

            LicenseAvailabilityInfo[] avail = null;

            if (licenseManager != null && vcHelper != null && vcHelper.getService() != null) {

                // Gets the normal source from licenseAssignmentManager
                licenseAssignmentManager = (ManagedObjectReference) vcHelper.getDynamicProperty(licenseManager, "licenseAssignmentManager");

                licLst = (ArrayList) vcHelper.getDynamicProperty(licenseManager, "licenses");

                if (licLst != null) {
                    Iterator iter = licLst.iterator();
                    while (iter.hasNext()) {

                        LicenseManagerLicenseInfo lic = (LicenseManagerLicenseInfo) iter.next();

                        // A license with a null name would throw here, and the outer catch then
                        // makes the whole call return null.
                        String key = lic.getName();

                        // The evaluation license is left out of the result.
                        if (key.equals("Product Evaluation"))
                            continue;

                        int tmpUsed = 0;
                        int tmpTotal = 0;

                        Integer ltTotal = (Integer) lic.getTotal();
                        if (ltTotal != null) {
                            tmpTotal = ltTotal.intValue();
                        }

                        Integer ltUsed = lic.getUsed();
                        if (ltUsed != null) {
                            tmpUsed = ltUsed.intValue();
                        }

                        if (ht.containsKey(key)) {
                            ArrayList tempArrayList = ht.get(key);
                            // Entries are ordered total, used, avail, percent. Licenses that share
                            // a name are merged. For example, totals 10 and 6 with used 4 and 2
                            // become 16, 6, 10 and 37.5.
                            double prevTotal = ((Double) tempArrayList.get(0)).doubleValue();
                            double prevUsed = ((Double) tempArrayList.get(1)).doubleValue();
                            double prevAvail;
                            double prevpercentUtilized;

                            prevTotal = prevTotal + tmpTotal;
                            prevUsed = prevUsed + tmpUsed;
                            prevAvail = prevTotal - prevUsed;
                            // A zero total gives 0 percent instead of dividing by zero.
                            if (prevTotal != 0)
                                prevpercentUtilized = (prevUsed / prevTotal) * 100;
                            else
                                prevpercentUtilized = 0;

                            tempArrayList = new ArrayList();
                            tempArrayList.add(new Double(prevTotal));
                            tempArrayList.add(new Double(prevUsed));
                            tempArrayList.add(new Double(prevAvail));
                            tempArrayList.add(new Double(prevpercentUtilized));

                            ht.put(key, tempArrayList);

                        } else {

                            ArrayList tempArrayList = new ArrayList();

                            tempArrayList.add(new Double(tmpTotal));
                            tempArrayList.add(new Double(tmpUsed));
                            tempArrayList.add(new Double(tmpTotal - tmpUsed));

                            double percentUtilized = (double) 0;
                            if (tmpTotal != 0)
                                percentUtilized = new Double((double) tmpUsed) / new Double((double) tmpTotal) * 100;

                            tempArrayList.add(new Double(percentUtilized));
                            ht.put(key, tempArrayList);
                        }

                    }
                }
                // Without an assignment manager or a license list, fall back to the license source availability

                if (licenseAssignmentManager == null && licLst == null) {

                    List tempAvail = null;

                    // The service calls are made while vcHelper holds its lock. Exceptions from
                    // the call are swallowed, so unlock is always reached.
                    vcHelper.lock(reportingName + " : VCTestBase ");

                    try {
                        tempAvail = (List) vcHelper.getService().queryLicenseSourceAvailability(licenseManager, null);
                    } catch (Exception ex) {
                    }
                    System.out.println(reportingName + " : " + new Date() + " [VCTestBase] availTemp " + tempAvail);

                    vcHelper.unlock(reportingName + " : VCTestBase ");

                    try {
                        if (tempAvail != null)
                            avail = (LicenseAvailabilityInfo[]) tempAvail.toArray(new LicenseAvailabilityInfo[tempAvail.size()]);
                    } catch (Exception ex) {
                    }
                    if (avail != null)
                        System.out.println(reportingName + " : " + new Date() + " [VCTestBase] avail " + java.util.Arrays.toString(avail));

                } else if (licLst == null) {
                    List temp_avail1 = null;

                    vcHelper.lock(reportingName + " : VCTestBase ");

                    try {
                        temp_avail1 = (List) vcHelper.getService().queryAssignedLicenses(licenseAssignmentManager, null);

                    } catch (Exception ex) {
                    }
                    vcHelper.unlock(reportingName + " : VCTestBase ");

                    try {
                        if (temp_avail1 != null) {
                            avail4 = (LicenseAssignmentManagerLicenseAssignment[]) temp_avail1.toArray(new LicenseAssignmentManagerLicenseAssignment[temp_avail1.size()]);
                        }
                    } catch (Exception exx) {
                    }

                    if (avail4 != null)
                        System.out.println(reportingName + " : " + new Date() + " [VCTestBase] avail4 " + java.util.Arrays.toString(avail4));
                }
            }
            // The assignment-manager path applies whenever either source was found. Otherwise the
            // license-source availability array, which may be null, is used.
            if (licenseAssignmentManager != null || licLst != null) {

                try {
                    // Only the assignment manager is available: aggregate the assigned licenses
                    if (licLst == null && avail4 != null) {

                        String key = null;
                        // -5 marks a used or percent value that could not be read. If any step for
                        // an assignment throws, used falls back to -5.
                        double used = -5;
                        double total = 0;
                        double percentUtilized = -5;

                        int len = avail4.length;

                        Hashtable tmpLicHt = new Hashtable();
                        String licName = null;
                        Integer dUSed = null;
                        for (int i = 0; i < len; i++) {
                            Hashtable hostHash = new Hashtable();

                            ArrayList tmpLst = new ArrayList();
                            lastRunTime = System.currentTimeMillis();

                            total = avail4[i].getAssignedLicense().getTotal();
                            licName = avail4[i].getAssignedLicense().getName();
                            key = avail4[i].getAssignedLicense().getLicenseKey();
                            String editonKey = avail4[i].getAssignedLicense().getEditionKey();

                            try {
                                dUSed = avail4[i].getAssignedLicense().getUsed();
                                if (dUSed != null)
                                    used = dUSed.intValue();
                                else {
                                    // Without a used count, take the entity cost from the assignment properties
                                    List assignedLicenseProperties = avail4[i].getProperties();
                                    for (int j = 0; j < assignedLicenseProperties.size(); j++) {
                                        KeyAnyValue value = (KeyAnyValue) assignedLicenseProperties.get(j);
                                        double prevUsed = 0;
                                        // Only the entityCost property supplies a used value. If
                                        // the property is absent, used keeps whatever it held
                                        // before.
                                        if (value.getKey().equalsIgnoreCase("entityCost")) {
                                            prevUsed = ((Integer) value.getValue()).intValue();

                                            if (ht.containsKey(licName)) {
                                                ArrayList templist = ht.get(licName);
                                                if (templist != null) {

                                                    double vusedtotal = ((Double) templist.get(1));

                                                    if (vusedtotal > 0) {
                                                        used = vusedtotal + prevUsed;
                                                    } else
                                                        used = prevUsed;
                                                }
                                            } else
                                                used = prevUsed;
                                        }
                                    }
                                }
                            } catch (Exception exc) {
                                used = -5;
                            }

                            // When the server reports a used count, only the first entry for each
                            // license key under a name is kept, and later duplicates are dropped.
                            if (dUSed != null) {
                                tmpLst.add(total);
                                tmpLst.add(used);
                                tmpLst.add(editonKey);

                                if (tmpLicHt.containsKey(licName)) {
                                    Hashtable tmpHash = (Hashtable) tmpLicHt.get(licName);
                                    if (!tmpHash.containsKey(key))
                                        tmpHash.put(key, tmpLst);
                                } else {
                                    hostHash.put(key, tmpLst);
                                    tmpLicHt.put(licName, hostHash);
                                }
                            }

                            else {

                                if (tmpLicHt.containsKey(licName)) {
                                    Hashtable tmpHash = (Hashtable) tmpLicHt.get(licName);

                                    if (!tmpHash.containsKey(key)) {
                                        tmpLst.add(total);
                                        tmpLst.add(used);
                                        tmpLst.add(editonKey);
                                        tmpHash.put(key, tmpLst);
                                    } else {
                                        // Entity costs for a license key already seen under this
                                        // name add to its earlier used value instead of replacing
                                        // it.
                                        used += (Double) ((ArrayList) tmpHash.get(key)).get(1);
                                        tmpLst.add(total);
                                        tmpLst.add(used);
                                        tmpLst.add(editonKey);

                                        tmpHash.put(key, tmpLst);

                                    }
                                } else {

                                    tmpLst.add(total);
                                    tmpLst.add(used);
                                    tmpLst.add(editonKey);
                                    hostHash.put(key, tmpLst);
                                    tmpLicHt.put(licName, hostHash);

                                }

                            }

                        }
                        Enumeration elements = tmpLicHt.keys();
                        while (elements.hasMoreElements()) {
                            String element = (String) elements.nextElement();
                            Hashtable elValhash = (Hashtable) tmpLicHt.get(element);
                            String editionKey = null;
                            double prevAvail;
                            // This sums total and used over every license key under one name.
                            // editionKey ends up as the key of whichever entry the iteration
                            // reaches last.
                            if (elValhash.size() > 0) {
                                Set all = elValhash.keySet();
                                used = 0d;
                                total = 0d;
                                Iterator iter = all.iterator();
                                while (iter.hasNext()) {
                                    Object licenseId = iter.next();
                                    ArrayList list = (ArrayList) elValhash.get(licenseId);
                                    total += (Double) list.get(0);
                                    used += (Double) list.get(1);
                                    editionKey = (String) list.get(2);

                                }
                            }
                            
                            // An evaluation edition with no capacity is stored with total -2 and
                            // avail and percent -5, so it is not reported as a real zero-size
                            // license.
                            if ((total == 0) && ((editionKey != null) && ((editionKey.equalsIgnoreCase("vcEval")) || (editionKey.indexOf("Eval") >= 0)))) {
                                total = -2;
                                prevAvail = -5;
                                percentUtilized = -5;
                            } else {

                                // used is -5 when reading it failed, so only a positive value is subtracted
                                if (total > 0 && used > 0)
                                    prevAvail = total - used;
                                else
                                    prevAvail = total;
                                if (total > 0 && used >= 0)
                                    percentUtilized = (used / total) * 100;

                            }
                            
                            ArrayList templist = new ArrayList();
                            templist.add(new Double(total));
                            templist.add(new Double(used));
                            templist.add(new Double(prevAvail));
                            templist.add(new Double(percentUtilized));
                            ht.put(element, templist);
                        }

                    }

                } catch (Exception e) {
                	e.printStackTrace();
                }
            } else {

                int len = -1;
                if (avail != null)
                    len = avail.length;

                // len starts at -1, so the loop does not run when avail is null.
                for (int i = 0; i < len; i++) {
                    lastRunTime = System.currentTimeMillis();

                    double total = avail[i].getAvailable();
                    // The list is ordered used, avail, total, percent. used holds getTotal and
                    // total holds getAvailable, so the difference is the in-use count. For
                    // example, getTotal 10 and getAvailable 4 give 6 in use and 60 percent.
                    double used = avail[i].getTotal();
                    double prevAvail = -5;
                    double percentUtilized = -5;

                    LicenseFeatureInfo lic1 = avail[i].getFeature();
                    String key = lic1.getFeatureName();

                    Boolean isFeature = false;
                    Boolean isFeature1 = lic1.isEdition();

                    if (isFeature1 != null)
                        isFeature = isFeature1.booleanValue();

                    // A feature that is not an edition and has a zero getTotal is marked with used
                    // = -2, and its avail and percent stay at -5.
                    if (isFeature || used != 0) {
                        if (total >= 0 && used > 0)
                            prevAvail = used - total;
                        else
                            prevAvail = 0;
                        if (used > 0 && prevAvail >= 0)
                            percentUtilized = (prevAvail / used) * 100;
                    }

                    else
                        used = -2;

                    ArrayList templist = new ArrayList();
                    templist.add(new Double(used));
                    templist.add(new Double(prevAvail));
                    templist.add(new Double(total));
                    templist.add(new Double(percentUtilized));
                    ht.put(key, templist);
                }

            }

            if (isDebugEnabled)
                System.out.println(reportingName + " [VCTestBase] getLicenseDetails ends at " + new Date());

            // An empty table means no license data was found, while null means an exception
            // interrupted the collection.
            return ht;
        } catch (Exception e) {
            System.out.println("Exception occured  in VCTestBase while collecting license details");
            e.printStackTrace();
            return null;
        }

    }

	//--------------------------------------------------------------------------------------------------------

	//Method to get datastore details, its vm list and network
	public Vector getDataStoreDetails(Hashtable objectProps,Hashtable hostProps,Hashtable vmProps,Hashtable clusterProps,Hashtable poolProps,Hashtable dataCenterProps){
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getDataStoreDetails starts at "+new Date());
		if(objectProps==null)
			return null;
		Hashtable ordDataStoreDetails=new Hashtable();
		Hashtable htFolderdatastores=new Hashtable();
		Hashtable ordHostProps=new Hashtable();
		Hashtable htMobNames=new Hashtable();
		Hashtable folderpath=new Hashtable();
		Enumeration objectEnum=objectProps.keys();
		while(objectEnum.hasMoreElements()){
			//For performance calculation
			lastRunTime=System.currentTimeMillis();
			ManagedObjectReference morefolder=(ManagedObjectReference)objectEnum.nextElement();
			Hashtable folderDetails=(Hashtable)objectProps.get(morefolder);	
			if(folderDetails==null || folderDetails.size()==0)
				continue;
			String dataceneterName=null;
			/* Description of the below code:
			 * Managed object reference value of the datacenter will be compared with the htFolderDetails
			 * If matched, then the datacenterName is picked up.
			 */
			String morfoldervalue=morefolder.getValue();
			// Only folders whose reference value appears in htFolderDetails are processed. Any
			// other folder reaches the else branch with a null name and is skipped.
			if(htFolderDetails!=null && htFolderDetails.containsKey(morfoldervalue)){
				dataceneterName=(String)htFolderDetails.get(morfoldervalue);
			}
			else if(dataceneterName==null || dataceneterName.length()==0)
				continue;
			Vector clusterNames=new Vector();
			Vector vmtemplates=new Vector();
			Vector validDataStores=new Vector();
			HashSet uniqueDataStores=new HashSet();
			Vector validNetworks=new Vector();
			Vector clusterHostDetails=new Vector();
			Vector hostdetails=new Vector();
			HashSet uniqueVmNames=new HashSet();
			Vector lstvminfo=new Vector();			
			// Only the first element of the "datastore" list is read. It is expected to hold the
			// whole ArrayOfManagedObjectReference.
			ArrayList listDatastore=(ArrayList)folderDetails.get("datastore");
			//This code check the datastores and will be added to UniqueDataStore set
			if(listDatastore!=null && listDatastore.size()>0){
				//For performance calculation
				lastRunTime=System.currentTimeMillis();
				ArrayOfManagedObjectReference arrOfmofDatastores=(ArrayOfManagedObjectReference)listDatastore.get(0);
				if(arrOfmofDatastores!=null){
					List lstmof=arrOfmofDatastores.getManagedObjectReference();
					if(lstmof!=null){
						int lstmofSize=lstmof.size();
						for(int lstCount=0;lstCount<lstmofSize;lstCount++){
							ManagedObjectReference mof=(ManagedObjectReference)lstmof.get(lstCount);
							// Datastore details are looked up in dataCenterProps by reference
							// value. Datastores absent from it are neither recorded nor counted as
							// unique.
							if(dataCenterProps!=null && dataCenterProps.containsKey(mof.getValue())){
								Hashtable dataStoreDetails=(Hashtable)dataCenterProps.get(mof.getValue());
								if(dataStoreDetails!=null){
									String hostName=(String)dataStoreDetails.get("name");
									// This stamps the datacenter onto the shared details table.
									// The split below depends on it to build per-datacenter keys.
									dataStoreDetails.put("DataCenterName",dataceneterName);
									String str=hostName;
									// ordDataStoreDetails is keyed by the plain datastore name
									// until two different references share that name.
									if(!ordDataStoreDetails.containsKey(str))
										ordDataStoreDetails.put(str, dataStoreDetails);
									else{
										Hashtable existingDS=(Hashtable)ordDataStoreDetails.get(str);
										String existingDSRef=null;
										if(existingDS!=null) 
											existingDSRef=(String)existingDS.get("mobRef");
										if(existingDSRef!=null){
											// The same reference seen again is merged into the
											// existing entry rather than duplicated.
											if(existingDSRef.equalsIgnoreCase(mof.getValue())){
												ordDataStoreDetails=getUpdatedDataStoreDetails(str, ordDataStoreDetails, dataStoreDetails);
											}else{
												// Two datastores with one name but different
												// references are re-keyed as name#~#datacenter. For
												// example, "ds1" in DC-A and DC-B becomes
												// "ds1#~#DC-A" and "ds1#~#DC-B", and the plain "ds1"
												// key is removed. If the existing entry has no
												// mobRef, nothing is changed.
												String existingDSDataCenter=(String)existingDS.get("DataCenterName");
												String newKey=str+"#~#"+dataceneterName;
												String oldKey=str+"#~#"+existingDSDataCenter;
												ordDataStoreDetails.remove(str);
												ordDataStoreDetails.put(newKey,dataStoreDetails);
												ordDataStoreDetails.put(oldKey, existingDS);
											}
											
										}
									}
									uniqueDataStores.add(hostName);
								}
							}
						}
					}
				}
			}
			//This code check the networks and will be added to Unique Networks
			ArrayList listNetworks=(ArrayList)folderDetails.get("network");
			if(listNetworks!=null && listNetworks.size()>0){
				ArrayOfManagedObjectReference arrOfmofNetworks=(ArrayOfManagedObjectReference)listNetworks.get(0);
				if(arrOfmofNetworks!=null){
					List lstmofNetworks=arrOfmofNetworks.getManagedObjectReference();
					ArrayList referredNetworks=new ArrayList();					
					if(lstmofNetworks!=null){
						int lstmofSize=lstmofNetworks.size();
						for(int lstCount=0;lstCount<lstmofSize;lstCount++){
							//For performance calculation
							lastRunTime=System.currentTimeMillis();
							ManagedObjectReference mofNetwork=(ManagedObjectReference)lstmofNetworks.get(lstCount);
							// htMobNames caches network names per call. References with no cached
							// name are collected so they can be fetched in one batch below.
							String netName=(String)htMobNames.get(mofNetwork);
							if(netName==null)
								referredNetworks.add(mofNetwork);					
							else{
								if(!htMobNames.containsKey(mofNetwork))
									htMobNames.put(mofNetwork, netName);
								if(!validNetworks.contains(netName))
									validNetworks.add(netName);
							}			
						}
					}
					if(referredNetworks!=null && referredNetworks.size()>0){
						// A single property query covers all unresolved networks, instead of one
						// call per network.
						ManagedObjectReference[] arrNetworks=(ManagedObjectReference[])referredNetworks.toArray(new ManagedObjectReference[referredNetworks.size()]);
						String networkTypeName = "Network";
						String[] networkPropsKey={"name"};
						ObjectContent[] objectContent=null;
						Hashtable networkProps=null;
						if(vcHelper!=null && arrNetworks!=null){
							objectContent=vcHelper.getObjectContentForSpecifiedMorefs(networkTypeName, arrNetworks, networkPropsKey);
							if(objectContent!=null){
								networkProps=vcHelper.getObjectContentProperty(objectContent);
							}
							if(networkProps!=null && networkProps.size()>0){
								Enumeration enumRefs=networkProps.keys();
								ManagedObjectReference mofNetwork=null;
								while(enumRefs.hasMoreElements()){
									mofNetwork=(ManagedObjectReference)enumRefs.nextElement();
									Hashtable networkNames=(Hashtable)networkProps.get(mofNetwork);
									if(networkNames!=null && networkNames.containsKey("name")){
										// The "name" property value is a list, and only its first
										// element is used as the label.
										String descLabel=(String)((ArrayList)networkNames.get("name")).get(0);
										if(descLabel!=null){
											// The first name seen for a reference wins. Labels are
											// added to validNetworks only once.
											if(!htMobNames.containsKey(mofNetwork))
												htMobNames.put(mofNetwork, descLabel);
											if(!validNetworks.contains(descLabel))
												validNetworks.add(descLabel);
										}
									}
								}
							}
						}
					}
				}		
			}
			ArrayList listHostFolder=(ArrayList)folderDetails.get("hostFolder");
			if(listHostFolder!=null && listHostFolder.size()>0){
				ManagedObjectReference mofHostFolder=(ManagedObjectReference)listHostFolder.get(0);				
				if(mofHostFolder!=null){
					// The walk starts at an empty path, so top-level entities get no path prefix.
					String firstElement="";
					String hostFolderPath=firstElement;
					//For performance calculation
					if(isDebugEnabled)
						System.out.println(reportingName+" [VCTestBase] getChildFolderDetails starts at "+new Date());
					// folderpath and htMobNames are passed in this order. Inside the walk,
					// folderpath records visited entity paths and htMobNames supplies network
					// names.
					getChildFolderDetails(mofHostFolder,hostFolderPath,folderpath,dataceneterName,clusterNames,clusterHostDetails,uniqueVmNames,ordHostProps,hostProps,vmProps,ordDataStoreDetails,htMobNames,uniqueDataStores,hostdetails,lstvminfo,validNetworks,clusterProps,poolProps,dataCenterProps);
					if(isDebugEnabled)
						System.out.println(reportingName+" [VCTestBase] getChildFolderDetails ends at "+new Date());
				}
			}
			validDataStores.clear();
			validDataStores.addAll(uniqueDataStores);
			vmtemplates.clear();
			vmtemplates.addAll(uniqueVmNames);
			//Removing the duplicates VmNames and template names
			HashSet hsTemp=new HashSet(lstvminfo);
			lstvminfo=new Vector(hsTemp);

			lastRunTime=System.currentTimeMillis();
			// The order of these seven entries is fixed. Index 0 holds datastores, 1 networks, 2
			// cluster hosts, 3 VM names, 4 clusters, 5 standalone hosts and 6 VM info. Readers
			// access them by position.
			Vector vecTemp=new Vector();
			vecTemp.add(validDataStores);
			vecTemp.add(validNetworks);
			vecTemp.add(clusterHostDetails);
			vecTemp.add(vmtemplates);
			vecTemp.add(clusterNames);
			vecTemp.add(hostdetails);
			vecTemp.add(lstvminfo);
			// Results are keyed by datacenter name, so a later folder with the same name replaces
			// an earlier one.
			htFolderdatastores.put(dataceneterName, vecTemp);		
		}
		// The returned vector holds two tables. Index 0 holds datastore details by name, and index
		// 1 holds per-datacenter vectors.
		Vector retvector=new Vector();
		retvector.add(ordDataStoreDetails);
		retvector.add(htFolderdatastores);
				
		//For performance calculation
		lastRunTime=System.currentTimeMillis();
		
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getDataStoreDetails ends at "+new Date());
		return retvector;
	}
	
	/* Walks the child entities of a folder: collects cluster, compute resource and VM details
	 * and recurses into sub folders, recording each visited entity's path in htMobNames.
	 */
	public void getChildFolderDetails(ManagedObjectReference morefolder,String parentFolderPath,Hashtable htMobNames,String dataceneterName,Vector clusterNames,Vector clusterHostDetails,HashSet uniqueClusterVmNames,Hashtable ordHostProps,
			Hashtable hostProps,Hashtable vmProps, Hashtable ordDataStoreDetails,Hashtable htNetworks,HashSet uniqueDataStores,Vector hostdetails,Vector lstvminfo,Vector validNetworks,Hashtable clusterProps,Hashtable poolProps,Hashtable dataCenterProps){
		// A null folder ends this branch of the recursion.
		if(morefolder==null)
			return ;
		//For performance calculation
		long startTimeL=System.currentTimeMillis();
		// This name cache lives only for one call, so it covers one folder level.
		Hashtable htMobRefDescLabel=new Hashtable();
		List arrMofs=null;	
		//For performance calculation
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getChildFolderDetails calling getDynamicProperty for childEntity at "+new Date());
		if(vcHelper!=null)
			arrMofs=(List)vcHelper.getDynamicProperty(morefolder, "childEntity");
		//For performance calculation
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getChildFolderDetails getDynamicProperty for childEntity ends at "+new Date());
		Hashtable vecMobClusterRefs=new Hashtable();
		if(arrMofs!=null){
			int arrofsize=arrMofs.size();
			for(int i=0;i<arrofsize;i++){
				ManagedObjectReference currMof=(ManagedObjectReference)arrMofs.get(i);
				// Entities already recorded in htMobNames are skipped. This keeps an entity from
				// being processed twice and stops the recursion from revisiting folders.
				if(!htMobNames.containsKey(currMof)){
					String currMOFType=currMof.getType();
					if(isDebugEnabled)
						System.out.println(reportingName+" [VCTestBase] getChildFolderDetails childMobType1 ="+ currMOFType);
					// Children are grouped by managed object type. Types other than
					// ClusterComputeResource, ComputeResource and Folder are ignored.
					Vector vecClusters=(Vector)vecMobClusterRefs.get(currMOFType);
					if(vecClusters==null){
						Vector temp=new Vector();
						vecMobClusterRefs.put(currMOFType,temp);
						temp.add(currMof); 
					}else{
						if(!vecClusters.contains(currMof))
							vecClusters.add(currMof);
					}

				}
			}
			if(vecMobClusterRefs!=null){
				// Clusters are handled before standalone compute resources and before recursing
				// into sub folders.
				Vector vecClusterCompute=(Vector)vecMobClusterRefs.get("ClusterComputeResource");
				if(vecClusterCompute!=null && vecClusterCompute.size()>0){
					int size=vecClusterCompute.size();
					///------Cluster Computre Resource---------
					for(int j=0;j<size;j++){
						String clusterName="";
						//For performance calculation
						if(isDebugEnabled)
							System.out.println(reportingName+" [VCTestBase] calling getDynamicProperty for name at "+new Date());
						clusterName=(String)htMobRefDescLabel.get(vecClusterCompute.get(j));
						if(clusterName==null){
							if(vcHelper!=null){
								clusterName=(String)vcHelper.getDynamicProperty((ManagedObjectReference)vecClusterCompute.get(j), "name"); 
								// A missing name is stored as an empty string so the remote lookup
								// is not repeated.
								if(clusterName==null)
									clusterName="";
								htMobRefDescLabel.put(vecClusterCompute.get(j), clusterName);
							}
						}
						//For performance calculation
						if(isDebugEnabled)
							System.out.println(reportingName+" [VCTestBase] calling getDynamicProperty name end at "+new Date());
						// Cluster paths join with "->" while folder paths join with "\". For
						// example, folder A containing folder B containing cluster C gives
						// "A\B->C".
						if(parentFolderPath!=null && parentFolderPath.length()>0){
							clusterName=parentFolderPath+"->"+clusterName;
						}	
						if(clusterName!=null)
							htMobNames.put((ManagedObjectReference)vecClusterCompute.get(j), clusterName);
						//For performance calculation
						if(isDebugEnabled)
							System.out.println(reportingName+" [VCTestBase] calling getClusterComputeResourceDetails at "+new Date());
						getClusterComputeResourceDetails(dataceneterName,clusterName,clusterNames,clusterHostDetails,uniqueClusterVmNames,clusterProps,poolProps);	
						//For performance calculation
						if(isDebugEnabled)
							System.out.println(reportingName+" [VCTestBase] getClusterComputeResourceDetails ends at "+new Date());
					}
				}
				///------Compute Resource---------
				if(vecMobClusterRefs.containsKey("ComputeResource")){
					Vector vecComputeResource=(Vector)vecMobClusterRefs.get("ComputeResource");
					if(vecComputeResource!=null && vecComputeResource.size()>0){
						int size=vecComputeResource.size();
						for(int j=0;j<size;j++){	
							//For performance calculation
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] calling getComputeResourceDetails at "+new Date());
							getComputeResourceDetails(dataceneterName,(ManagedObjectReference)vecComputeResource.get(j),
									ordHostProps,	hostProps,vmProps,	ordDataStoreDetails,htNetworks,	uniqueDataStores,hostdetails,lstvminfo,
									validNetworks,clusterProps,poolProps,dataCenterProps);
							//For performance calculation
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] getComputeResourceDetails ends at "+new Date());
						}
					}
				}
				///------Folder--------
				if(vecMobClusterRefs.containsKey("Folder")){
					Vector vecFolders=(Vector)vecMobClusterRefs.get("Folder");
					if(vecFolders!=null && vecFolders.size()>0){
						int size=vecFolders.size();
						for(int j=0;j<size;j++){
							String newFolderName="";
							newFolderName=(String)htMobRefDescLabel.get(vecFolders.get(j));
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] newFolderName ="+newFolderName);
							if(newFolderName==null){
								if(vcHelper!=null){
									//For performance calculation
									if(isDebugEnabled)
										System.out.println(reportingName+" [VCTestBase] calling  getDynamicProperty  for folder name at "+new Date());
									newFolderName=(String)vcHelper.getDynamicProperty((ManagedObjectReference)vecFolders.get(j),"name");
									//For performance calculation
									if(isDebugEnabled)
										System.out.println(reportingName+" [VCTestBase] getDynamicProperty  for folder name  end at "+new Date());
									if(isDebugEnabled)
										System.out.println(reportingName+" [VCTestBase] 2 newFolderName ="+newFolderName);
									// An empty string stands in for a missing folder name so the
									// path can still be built and the walk can recurse.
									if (newFolderName==null){
										newFolderName="";
									}
									htMobRefDescLabel.put(vecFolders.get(j), newFolderName);									
								}
							}
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] currFolderFullPath ="+parentFolderPath +"\t\tnewFolderName ="+ newFolderName);
							String folderFullPath;
							if(parentFolderPath!=null && parentFolderPath.length()>0){
								folderFullPath=parentFolderPath+"\\"+newFolderName;
							}else
								folderFullPath=newFolderName;
							if(newFolderName!=null)
								htMobNames.put((ManagedObjectReference)vecFolders.get(j), folderFullPath);
							//For performance calculation
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] calling Folder getChildFolderDetails at "+new Date());
							// The recursion is depth-first, and every collection is shared and
							// filled in place across all levels.
							getChildFolderDetails((ManagedObjectReference)vecFolders.get(j),folderFullPath,htMobNames,dataceneterName,
									clusterNames,clusterHostDetails,uniqueClusterVmNames,ordHostProps,hostProps,vmProps,ordDataStoreDetails,htNetworks,uniqueDataStores,hostdetails,lstvminfo,validNetworks,clusterProps,poolProps,dataCenterProps);	
							//For performance calculation
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] Folder getChildFolderDetails end at "+new Date());
						}
					}
				}			
			}			
		}
		long endTimeL=System.currentTimeMillis();
		
		//For performance calculation
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getChildFolderDetails takes ="+(endTimeL-startTimeL));
	}
	
	/**
	 * Adds the cluster name, the hosts of the cluster and the names of its VMs. The data comes
	 * from the htClusterHostDetails and htClusterMeasures tables filled by this test.
	 */
	public void getClusterComputeResourceDetails(String dataceneterName,String clusterName,Vector clusterNames,Vector clusterHostDetails,HashSet uniqueClusterVmNames,Hashtable clusterProps,Hashtable poolProps){
		//For performance calculation
		lastRunTime=System.currentTimeMillis();
		// The cluster name is added even if no host or measure data matches. Repeated calls add
		// duplicates.
		clusterNames.add(clusterName);		
		// When htClusterHostDetails is empty, VM names from htClusterMeasures are not collected
		// either, because that lookup is nested inside this check.
		if(htClusterHostDetails!=null && htClusterHostDetails.size()>0){
			Enumeration hst=htClusterHostDetails.keys();
			while(hst.hasMoreElements()){
				//For performance calculation
				lastRunTime=System.currentTimeMillis();
				String hostStr=(String) hst.nextElement();
				// Keys have the form datacenter::cluster and are compared case-insensitively. Only
				// the first match is used.
				if(hostStr.equalsIgnoreCase(dataceneterName+"::"+clusterName)){
					Hashtable htHost=(Hashtable)htClusterHostDetails.get(hostStr);
					if(htHost!=null && htHost.size()>0){
						Enumeration hstEnum=htHost.keys();
						while(hstEnum.hasMoreElements()){
							//For performance calculation
							lastRunTime=System.currentTimeMillis();
							String hostName=(String) hstEnum.nextElement();
							String hostIp="";
							ArrayList lst=(ArrayList)htHost.get(hostName);
							// A host entry list needs at least three items, with the name at index
							// 0 and the IP at index 2. Shorter lists fall back to the table key as
							// the name and an empty IP.
							if(lst!=null && lst.size()>=3){
								hostName=(String)lst.get(0);
								hostIp=(String)lst.get(2);
								if(hostIp==null)
									hostIp="";
							}
							if(hostName!=null){
								String str=hostName+"#~#"+hostIp;
								if(!clusterHostDetails.contains(str))
									clusterHostDetails.add(str);
							}
						}
					}
					break;
				}
			}
			if(htClusterMeasures!=null && htClusterMeasures.size()>0){
				Enumeration enumCluster=htClusterMeasures.keys();
				while (enumCluster.hasMoreElements()) {
					//For performance calculation
					lastRunTime=System.currentTimeMillis();
					String cluster=(String)enumCluster.nextElement();
					if(cluster.equalsIgnoreCase(dataceneterName+"::"+clusterName)){
						Hashtable htCL=(Hashtable)htClusterMeasures.get(cluster);
						if(htCL!=null && htCL.containsKey("TotalVmNames")){
							Vector vecVmName=(Vector)htCL.get("TotalVmNames");
							if(vecVmName!=null && vecVmName.size()>0){
								int size=vecVmName.size();
								for(int j=0;j<size;j++){
									//For performance calculation
									lastRunTime=System.currentTimeMillis();
									// The HashSet drops VM names already collected from other
									// clusters.
									uniqueClusterVmNames.add((String)vecVmName.get(j));
								}
							}
						}
						break;
					}
				}
			}
		}
	}
	
	//Get the host names and host ip for that particular compute resource 
	public void getComputeResourceDetails(String dataceneterName,
			ManagedObjectReference computeMor,Hashtable ordHostProps,
			Hashtable hostProps,Hashtable vmProps, Hashtable ordDataStoreDetails,
			Hashtable htNetworks,HashSet uniqueDataStores,Vector hostdetails,Vector lstvminfo,
			Vector validNetworks, Hashtable clusterProps, Hashtable poolProps, Hashtable dataCenterProps) {
		//For performance calculation
		lastRunTime=System.currentTimeMillis();
		ArrayList<?> arrHostProp=null;
		//For performance calculation
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getComputeResourceDetails calling getDynamicProperty for host at "+new Date());
		if(vcHelper!=null){
			arrHostProp=(ArrayList<?>)vcHelper.getDynamicProperty(computeMor, "host");
		}			
		//For performance calculation
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getComputeResourceDetails  getDynamicProperty for host ends at "+new Date());
		if(arrHostProp!=null){
			int arrSize=arrHostProp.size();
			String hostName=null;
			String hostIp=null;
			for(int count=0;count<arrSize;count++){
				ManagedObjectReference host=null;
				host=(ManagedObjectReference)arrHostProp.get(count);
				//For performance calculation
				lastRunTime=System.currentTimeMillis();
				// Host details are looked up by reference value. Hosts missing from hostProps
				// contribute nothing.
				if(hostProps!=null && hostProps.containsKey(host.getValue())){
					Hashtable hostDetails=(Hashtable)hostProps.get(host.getValue());	
					if(hostDetails!=null){
						hostName=(String)hostDetails.get("hostdnsname");
						hostIp=(String)hostDetails.get("hostip");
						// A missing DNS name or IP is recorded as "-" so the #~# separated fields
						// stay positional.
						if(hostName==null ||hostName.length()==0)
							hostName="-";
						if(hostIp==null || hostIp.length()==0)
							hostIp="-";	
						if(hostName!=null){
							String str=hostName+"#~#"+hostIp;
							if(!hostdetails.contains(str))
								hostdetails.add(str);
						}
					}
					if(hostDetails!=null){
						if(isDebugEnabled)
							System.out.println(reportingName+" [VCTestBase] getComputeResourceDetails hostName ="+hostName+"\thostIp ="+hostIp);
						// The "hostvmdetails" table is keyed by VM name.
						Hashtable hostVmDetails=(Hashtable)hostDetails.get("hostvmdetails");
						if(hostVmDetails!=null && hostVmDetails.size()>0){
							Enumeration vmEnum=hostVmDetails.keys();
							while(vmEnum.hasMoreElements()){
								String vmname=(String)vmEnum.nextElement();
								if(vmname!=null){								
									Hashtable objects=(Hashtable)hostVmDetails.get(vmname);
									int templateVm=0;
									int orphaned=0;
									int connectedVm=1;
									int invalidVm=0;
									int inaccessibleVm=0;
									if(objects!=null){
										Boolean bTemplate=null,bOrpahned=null,bConnected=null,bInvalid=null,bInaccessible=null;
										bTemplate=(Boolean)objects.get("TemplateVm");
										if(bTemplate!=null && bTemplate.booleanValue())
											templateVm= 1;
										bOrpahned=(Boolean)objects.get("OrphanedVm");
										if(bOrpahned!=null && bOrpahned.booleanValue())
											orphaned=1;
										bConnected=(Boolean)objects.get("ConnectedVm");
										if(bConnected!=null && bConnected.booleanValue())
											connectedVm=1;
										bInvalid=(Boolean)objects.get("InvalidVm");
										if(bInvalid!=null && bInvalid.booleanValue())
											invalidVm=1;
										bInaccessible=(Boolean)objects.get("InaccessibleVm");
										if(bInaccessible!=null && bInaccessible.booleanValue())
											inaccessibleVm=1;
									}

									// Entries follow the format vm#~#host#~#ip, for example
									// "vm1#~#esx1#~#-". Duplicates are removed later by the
									// caller.
									lstvminfo.add(vmname+"#~#"+hostName+"#~#"+hostIp);

								}
							}
						}
					}
				}
			}			
		}
	}	

    /**
     * Builds one detail table per datastore, keyed by the datastore's managed object reference
     * value. Returns null when ht_DatastoreProps is null or empty, or when any exception escapes.
     */
    public Hashtable getAllVCDatastoreDetails(Hashtable ht_DatastoreProps, Hashtable ht_HostNames,
                                              Hashtable ht_VmInformation,
                                              Hashtable ht_VmsInDatastore, Hashtable ht_HostsInDatastore
    ) {
        Hashtable ht;
        try {
            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] " +
                                   "getAllVCDatastoreDetails starts  at " + new Date());
            }

            ht = new Hashtable();
            if (ht_DatastoreProps == null || ht_DatastoreProps.size() == 0) {
                return null;
            }
            boolean isAccessible = false;

            // When refresh is on, the datastore refresher is registered with the connection URL
            // and root credentials before any datastore is read; esx must not be null here.
            if (isToRefreshDatastore) {
                if (isDebugEnabled) {
                    System.out.println(reportingName + "\t[VCTestBase] " +
                                       " calling RefreshDataStore for " + up.toString());
                }
                RefreshDataStore.addDataStore(up, esx.getRootUser(), esx.getRootPassword());
                RefreshDataStore.getInstance();
            }
            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] " +
                                   "no of datastores = " + ht_DatastoreProps.size());
            }


            // Byte counts are divided by 1024*1024 to give MB, e.g. 2147483648 bytes gives 2048.0.
            double TO_MB = 1024 * 1024;
            Enumeration ds = ht_DatastoreProps.keys();
            while (ds.hasMoreElements()) {
                ManagedObjectReference mor_DsRef = (ManagedObjectReference) ds.nextElement();
                if (mor_DsRef == null)
                    continue;
                Hashtable htProp_Ds = (Hashtable) ht_DatastoreProps.get(mor_DsRef);
                if (htProp_Ds == null) {
                    continue;
                }
                Hashtable htDatastoreDetails = new Hashtable();
                ArrayList al_HostMobs = null;
                ArrayList al_VmMobs = null;
                String dsName = "";
                // -5 marks a value that was never filled in, for example when no "summary"
                // property is present. pctused also keeps -5 when capacity is 0.
                double freespace = -5;
                double capacity = -5;
                double pctused = -5;
                double avail = -5;
                double used = -5;
                double provisioned = -5;
                double uncommenttedSpace = -5;
                String dsType = "";
                Vector vctVMs = new Vector();
                HashSet vms = new HashSet();
                Hashtable hostNames = new Hashtable();
                String dsUUID = "";
                Vector luns = new Vector();
                if (htProp_Ds.containsKey("summary")) {

                    // Each property value is an ArrayList whose first element is the actual value;
                    // the same applies to "info", "host", "vm", "name" and "runtime" below.
                    DatastoreSummary ds_Summary = (DatastoreSummary) ((ArrayList) htProp_Ds.get("summary")).get(0);
                    if (ds_Summary != null) {
                        ManagedObjectReference dsMor = ds_Summary.getDatastore();
                        dsType = ds_Summary.getType();
                        capacity = ds_Summary.getCapacity() / TO_MB;
                        Long ulUncommenttedSpace = ds_Summary.getUncommitted();
                        if (ulUncommenttedSpace != null) {
                            uncommenttedSpace = (ulUncommenttedSpace.longValue()) / TO_MB;
                        }
                        freespace = ds_Summary.getFreeSpace() / TO_MB;
                        dsName = ds_Summary.getName();
                        isAccessible = ds_Summary.isAccessible();
                        if (isAccessible) {
                            avail = 100;
                        } else {
                            avail = 0;
                        }
                        // Example: capacity 1000 MB and free 250 MB give used 750 and pctused 75.
                        // With uncommitted 500, provisioned is 1250. Uncommitted counts as 0 when
                        // the summary has no value, but stays -5 in that case and is still added.
                        used = (capacity - freespace);
                        if (capacity > 0) {
                            pctused = (used * 100 / capacity);
                        }
                        provisioned = (capacity - freespace + uncommenttedSpace);

                        if (ht_HostsInDatastore != null && ht_HostsInDatastore.containsKey(mor_DsRef))
                            al_HostMobs = (ArrayList) ht_HostsInDatastore.get(mor_DsRef);

                        // VMs are looked up by the datastore reference value, while hosts are
                        // looked up by the reference object itself.
                        if (dsName != null && dsName.length() > 0 && ht_VmsInDatastore != null && ht_VmsInDatastore.containsKey(dsMor.getValue()))
                            al_VmMobs = (ArrayList) ht_VmsInDatastore.get(dsMor.getValue());
                    }
                }

                if (htProp_Ds.containsKey("info")) {
                    DatastoreInfo ds_Info = (DatastoreInfo) ((ArrayList) htProp_Ds.get("info")).get(0);
                    if (ds_Info != null) {
                        String url = ds_Info.getUrl();
                        // A trailing "/" is removed and the part after "/volumes/" becomes the
                        // path key; 9 is the length of "/volumes/". A URL without that segment
                        // leaves dsUUID empty.
                        if (url != null && url.length() > 0) {
                            if (url.endsWith("/")) {
                                url = url.substring(0, url.lastIndexOf("/"));
                            }
                            int pos = -1;
                            pos = url.indexOf("/volumes/");
                            if (pos > 0 && url.length() > pos + 9) {
                                dsUUID = url.substring(pos + 9);
                            }
                        }
                        // LUN names come only from VMFS extents; other datastore types keep an
                        // empty list.
                        if (dsType != null && dsType.equalsIgnoreCase("vmfs")) {
                            VmfsDatastoreInfo vmfsDsInfo = null;
                            if (ds_Info instanceof VmfsDatastoreInfo) {
                                vmfsDsInfo = (VmfsDatastoreInfo) ds_Info;
                            }
                            if (vmfsDsInfo != null) {
                                HostVmfsVolume mor_HostVolume = vmfsDsInfo.getVmfs();
                                if (mor_HostVolume != null) {

                                    List extents = mor_HostVolume.getExtent();
                                    HostScsiDiskPartition[] extExtents = (HostScsiDiskPartition[]) extents
                                                                                                                          .toArray(new HostScsiDiskPartition[extents.size()]);

                                    if (extExtents != null) {
                                        for (HostScsiDiskPartition hp : extExtents) {
                                            String lunName = hp.getDiskName();
                                            if (lunName != null && lunName.length() > 0) {
                                                luns.add(lunName);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Host mounts read from the property are used only when the caller gave no hosts
                // for this datastore.
                if ((al_HostMobs == null || al_HostMobs.size() == 0) && htProp_Ds.containsKey("host")) {
                    ArrayOfDatastoreHostMount arOfDsHost = (ArrayOfDatastoreHostMount) ((ArrayList) htProp_Ds.get("host")).get(0);
                    List al_DsHostMounts =
                        null;
                    if (arOfDsHost != null)
                        al_DsHostMounts = arOfDsHost.getDatastoreHostMount();
                    if (al_DsHostMounts != null) {
                        al_HostMobs = new ArrayList();
                        int li_NoOfHosts = al_DsHostMounts.size();
                        for (int cnt = 0; cnt < li_NoOfHosts; cnt++) {
                            ManagedObjectReference mor_HostDsMnt = ((DatastoreHostMount) al_DsHostMounts.get(cnt))
                                                                                                      .getKey();
                            if (mor_HostDsMnt != null)
                                al_HostMobs.add(mor_HostDsMnt);
                        }
                    }
                }
                if (al_VmMobs == null && htProp_Ds.containsKey("vm")) {
                    ArrayOfManagedObjectReference arOfVmMobs = (ArrayOfManagedObjectReference) ((ArrayList) htProp_Ds
                                                                                                                      .get("vm")).get(0);
                    if (arOfVmMobs != null)
                        al_VmMobs = (ArrayList<ManagedObjectReference>) arOfVmMobs
                                                                                  .getManagedObjectReference();
                }
                if (al_HostMobs != null) {
                    int totalDsHost = al_HostMobs.size();
                    for (int cnt = 0; cnt < totalDsHost; cnt++) {
                        ManagedObjectReference mor_Host
                            = (ManagedObjectReference) al_HostMobs
                                                                  .get(cnt);
                        if (mor_Host != null) {
                            String morName
                                = mor_Host.getValue();
                            String dns = null;
                            String ip = null;
                            // A host is recorded only if a DNS name was found, stored as
                            // "dns#~#ip" with an empty IP when none is known. The fallback lookup
                            // by "name" never sets an IP.
                            if (ht_HostNames != null && ht_HostNames.containsKey(morName)) {
                                Hashtable ht_HostDetails = (Hashtable) ht_HostNames.get(morName);
                                if (ht_HostDetails != null) {
                                    dns = (String) ht_HostDetails.get(
                                                                     "hostdnsname");
                                    ip = (String) ht_HostDetails.get(
                                                                    "hostip");
                                }
                            } else if (vcHelper != null) {
                                dns = (String) vcHelper.getDynamicProperty(mor_Host, "name");
                            }
                            if (ip == null) {
                                ip = "";
                            }
                            if (dns != null) {
                                hostNames.put(morName, dns + "#~#" + ip);
                            }
                        }
                    }
                }
                if (al_VmMobs != null)

                {
                    int entries = al_VmMobs.size();

                    ArrayList al_TempVmMobs = new ArrayList();
                    for (int cnt = 0; cnt < entries; cnt++) {
                        ManagedObjectReference mor_Vm = (ManagedObjectReference)
                                                                                al_VmMobs.get(cnt);
                        if (mor_Vm != null) {
                            String ip = "";
                            String dns = "";
                            boolean templateVm = false;
                            boolean orphanVm = false;
                            boolean connectedVm = true;
                            ObjectContent oCont = null;
                            String vmName = null;

                            String vmMobRefWithOutSid = mor_Vm.getValue();
                            // VMs found in ht_VmInformation are resolved locally. The rest are
                            // collected and fetched from the server in a single batch below.
                            if (vmMobRefWithOutSid != null && vmMobRefWithOutSid.length() > 0 && ht_VmInformation != null && ht_VmInformation.containsKey(vmMobRefWithOutSid)) {
                                Hashtable htVmDetails = (Hashtable) ht_VmInformation.get(vmMobRefWithOutSid);
                                if (htVmDetails != null) {
                                    vmName = (String) htVmDetails.get("name");
                                    Boolean bTemplateVm = (Boolean) htVmDetails
                                                                                                .get("TemplateVm");
                                    if (bTemplateVm != null) {
                                        templateVm = bTemplateVm.booleanValue();
                                    }
                                    Boolean bOrphanVm = (Boolean) htVmDetails
                                                                                                .get("OrphanedVm");
                                    if (bOrphanVm != null) {
                                        orphanVm = bOrphanVm.booleanValue();
                                    }
                                    Boolean bConnectedVm = (Boolean) htVmDetails
                                                                                                 .get("ConnectedVm");
                                    if (bConnectedVm != null) {
                                        connectedVm = bConnectedVm.booleanValue();
                                    }
                                    String hostSid = (String) htVmDetails
                                                                                      .get("hostref");

                                    if (hostSid != null && ht_HostNames != null && ht_HostNames.containsKey(hostSid)) {
                                        Hashtable ht_HostDetails = (Hashtable) ht_HostNames.get(hostSid);
                                        if (ht_HostDetails != null) {
                                            dns = (String) ht_HostDetails.get(
                                                                             "hostdnsname");
                                            ip = (String) ht_HostDetails.get(
                                                                            "hostip");
                                        }
                                    }
                                }
                                if (vmName == null) {
                                    vmName = "";
                                }
                                if (dns == null) {
                                    dns = "";
                                }
                                if (ip == null) {
                                    ip = "";
                                }
                                // VmName#~#HostDns#~#HostIP
                                String vmDetails = vmName + "#~#" + dns + "#~#" + ip;
                                // vms is a HashSet, so identical name#~#dns#~#ip strings are kept
                                // once and the order is lost.
                                if (vmDetails != null) {
                                    vms
                                       .add(vmDetails);
                                }
                            } else {
                                al_TempVmMobs.add(mor_Vm);
                            }
                        }
                    }
                    if (al_TempVmMobs != null && al_TempVmMobs.size() > 0) {
                        if (isDebugEnabled) {
                            System.out.println(reportingName + "\t[VCTestBase] " +
                                               "getAllVCDatastoreDetails  al_TempVmMobs starts  at " + new Date());
                        }

                        ManagedObjectReference[]
                            mhostOR = (ManagedObjectReference[]) al_TempVmMobs
                            .toArray(new ManagedObjectReference[al_TempVmMobs
                                                                                         .size()]);
                        ObjectContent[] ocary = null;
                        if (mhostOR != null && vcHelper != null) {
                            String aType = "VirtualMachine";
                            String[] pathArray = {
                                "name", "runtime"};
                            if (isDebugEnabled) {
                                System.out.println(reportingName + "\t[VCTestBase] " + "calling  " +
                                                   "getObjectContentForSpecifiedMorefs for vms " + mhostOR.length + "\tat " + new Date());
                            }
                            ocary = vcHelper
                                            .getObjectContentForSpecifiedMorefs(aType,
                                                                                mhostOR, pathArray);
                            if (isDebugEnabled) {
                                System.out.println(reportingName + "\t[VCTestBase] " +
                                                   "getAllVCDatastoreDetails  al_TempVmMobs ocary ="
                                                   + ocary + "  at " + new Date());
                            }
                            if (isDebugEnabled) {
                                System.out.println(reportingName + "\t[VCTestBase] " +
                                                   "getObjectContentForSpecifiedMorefs for vms " + mhostOR.length + "\tends at " + new Date());
                            }
                        }
                        Hashtable ht_TempVmDetails = null;
                        if (ocary != null && vcHelper != null) {
                            ht_TempVmDetails = vcHelper
                                                                        .getObjectContentProperty(ocary);
                        }
                        if (ht_TempVmDetails != null && ht_TempVmDetails
                                                                                                        .size() > 0) {
                            Enumeration vmMobRef = ht_TempVmDetails.keys();
                            while (vmMobRef.hasMoreElements()) {
                                ManagedObjectReference mor_Vm = (ManagedObjectReference)
                                                                                        vmMobRef
                                                                                                    .nextElement();
                                if (mor_Vm == null) {
                                    continue;
                                }
                                Hashtable htVmProps =
                                    (Hashtable) ht_TempVmDetails
                                                                             .get(mor_Vm);
                                if (htVmProps == null) {
                                    continue;
                                }
                                String vmName = null;
                                String ip = "";
                                String dns = "";
                                if (htVmProps.containsKey("name")) {
                                    vmName = (String) ((ArrayList) htVmProps.get("name")).get(0);
                                }
                                if (htVmProps.containsKey("runtime")) {
                                    VirtualMachineRuntimeInfo vmRtInfo = (VirtualMachineRuntimeInfo) ((ArrayList) htVmProps.get("runtime")).get(0);
                                    if (vmRtInfo != null) {
                                        ManagedObjectReference mor_Host = vmRtInfo.getHost();
                                        if (mor_Host != null) {
                                            String morName
                                                = mor_Host.getValue();
                                            if (morName != null && ht_HostNames != null && ht_HostNames.containsKey(morName)) {
                                                Hashtable ht_HostDetails = (Hashtable) ht_HostNames
                                                                                                                                               .get(morName);
                                                if (ht_HostDetails != null) {
                                                    dns = (String) ht_HostDetails.get(
                                                                                     "hostdnsname");
                                                    ip = (String) ht_HostDetails.get(
                                                                                    "hostip");
                                                }
                                            }
                                        }
                                    }
                                }
                                // Names fetched from the server may be percent-escaped and are
                                // decoded here. Names taken from ht_VmInformation are used as
                                // given.
                                vmName = getVmName(vmName);
                                if (vmName == null) {
                                    vmName = "";
                                }
                                if (dns == null) {
                                    dns = "";
                                }
                                if (ip == null) {
                                    ip = "";
                                }
                                // VmName#~#HostDns#~#HostIP
                                String vmDetails = vmName + "#~#" + dns + "#~#" + ip;
                                if (vmDetails != null) {
                                    vms
                                       .add(vmDetails);
                                }
                            }
                        }
                        if (isDebugEnabled) {
                            System.out.println(reportingName + "\t[VCTestBase] " + "getAllVCDatastoreDetails  al_TempVmMobs ends  at " + new Date());
                        }
                    }
                }
                vctVMs.clear();
                vctVMs.addAll(vms);
                htDatastoreDetails.put("name", dsName);
                htDatastoreDetails.put("hosts", hostNames);
                htDatastoreDetails.put("vms", vctVMs);
                htDatastoreDetails.put("capacity", new Double(capacity));
                htDatastoreDetails.put("used", new Double(used));
                htDatastoreDetails.put("free", new Double(freespace));
                htDatastoreDetails.put("pctused", new Double(pctused));
                htDatastoreDetails.put("avail", new Double(avail));
                htDatastoreDetails.put("provisioned",
                                       new Double(provisioned));
                htDatastoreDetails.put("mobRef", mor_DsRef
                                                                    .getValue());
                htDatastoreDetails.put("path", dsUUID);
                htDatastoreDetails.put("luns", luns);
                // Datastores with no path key all share the "" entry, and the last one processed
                // wins.
                htDatastoreMap.put(dsUUID, dsName);
                if (dsType != null && dsType.length() > 0) {
                    htDatastoreDetails.put("DatstoreType", dsType);
                }

                // Datastores whose reference values are equal overwrite each other in the result.
                ht.put(mor_DsRef
                                            .getValue(), htDatastoreDetails);
            }
            if (isDebugEnabled) {
                System.out.println(reportingName + "\t[VCTestBase] " + "getAllVCDatastoreDetails ends  at " + new Date());
            }
            return ht;

        } catch (Exception ex) {
            System.out.println(reportingName + " Exception in\t[VCTestBase] while calling getAllVCDatastoreDetails ");
            ex.printStackTrace();
        }
        return null;

    }


    public Hashtable getUpdatedDataStoreDetails(String dsPath, Hashtable ht_PreviousDataStoreDetails, Hashtable ht_hostDSDetails) {
        if (ht_PreviousDataStoreDetails == null)
            return null;
        long beginTime = System.currentTimeMillis();
        // Both maps are cloned shallowly, so the caller's outer tables keep their entries, but the
        // inner tables and vectors are shared with the result.
        Hashtable htPrevClone = (Hashtable) ht_PreviousDataStoreDetails.clone();
        Hashtable htClone = new Hashtable();
        if (ht_hostDSDetails != null) {
            htClone = (Hashtable) ht_hostDSDetails.clone();
        }
        Hashtable htPreviousDsDetails = (Hashtable) htPrevClone.get(dsPath);
        if (htPreviousDsDetails != null && htPreviousDsDetails.size() > 0) {
            Enumeration enu = htPreviousDsDetails.keys();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                // Both equalsIgnoreCase tests must hold for the same key, and no string equals
                // both "hosts" and "vms", so this branch is never taken and no entries get merged.
                if (key.equalsIgnoreCase("hosts") && key.equalsIgnoreCase("vms") && htClone != null && htClone.containsKey(key)) {
                    Vector vctCurrenCustomProps = (Vector) htPreviousDsDetails.get(key);
                    Vector vctNewCustomProps = (Vector) htClone.get(key);
                    Vector v = new Vector();
                    HashSet hs = new HashSet();
                    if (vctNewCustomProps != null) {
                        hs.addAll(vctNewCustomProps);
                    }
                    if (vctCurrenCustomProps != null) {
                        hs.addAll(vctCurrenCustomProps);
                    }
                    v.addAll(hs);
                    htClone.put(key, v);
                }
            }
            // The clone of ht_hostDSDetails replaces the entry for dsPath only when there was
            // previous data for that path; when the previous map has no entry for dsPath,
            // htPrevClone goes back unchanged.
            if (ht_hostDSDetails != null) {
                htPrevClone.put(dsPath, htClone);
            }
        }
        long timeTaken = (System.currentTimeMillis()) - beginTime;
        if (isDebugEnabled) {
            System.out.println(reportingName + "\t[VCTestBase] " +
                               "getUpdatedDataStoreDetails for =" + dsPath + "\ttakes " + timeTaken);
        }

        return htPrevClone;
    }


    /**
     * Reads the "perfCounter" property of the given PerformanceManager. Returns null when nothing
     * is found or any step throws.
     */
    public PerfCounterInfo[] getCountersInfo(ManagedObjectReference mor_PerformanceManager) {
        try {
            // Create Property Spec.
            ManagedObjectReference propCollector = null;
            if (vcHelper != null && vcHelper.getServiceContent() != null) {
                propCollector = vcHelper.getServiceContent().getPropertyCollector();
            }
            ObjectSpec objectSpec = new ObjectSpec();
            objectSpec.setObj(mor_PerformanceManager);
            PropertySpec propertySpec = new PropertySpec();
            propertySpec.setType("PerformanceManager");
            propertySpec.getPathSet().add("perfCounter");
            // Now create Property Filter Spec
            PropertyFilterSpec propertyFilterSpec = new PropertyFilterSpec();
            propertyFilterSpec.getPropSet().add(propertySpec);
            propertyFilterSpec.getObjectSet().add(objectSpec);
            List propFilterSpecs = new ArrayList();
            propFilterSpecs.add(propertyFilterSpec);
            ObjectContent ocary[] = null;

            // vcVersion starts at -5, so this older retrieveProperties path is taken until the
            // version is set above 4.0. Errors from that call are dropped and leave ocary null.
            if (vcVersion <= 4.0f) {
                List oc = null;
                if (vcHelper != null && vcHelper.getService() != null && propCollector != null) {
                    try {
                        oc = vcHelper.getService().retrieveProperties(propCollector, propFilterSpecs);
                        if (oc != null) {
                            ocary = (ObjectContent[]) oc.toArray(new ObjectContent[oc.size()]);
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                // Newer servers use retrievePropertiesEx. The results are gathered by
                // vcHelper.getResultFromRetrieveResult, which is handed the collector, presumably
                // to fetch any further pages.
                RetrieveOptions ropts = new RetrieveOptions();
                RetrieveResult rslts = null;
                if (vcHelper != null && vcHelper.getService() != null && propCollector != null) {
                    rslts = vcHelper.getService().retrievePropertiesEx(propCollector, propFilterSpecs, ropts);
                }
                ArrayList listpcoc = new ArrayList();
                if (rslts != null && vcHelper != null) {
                    listpcoc = vcHelper.getResultFromRetrieveResult(listpcoc, rslts, propCollector);
                }
                if (listpcoc != null && listpcoc.size() > 0) {
                    try {
                        ocary = (ObjectContent[]) listpcoc.toArray(new ObjectContent[listpcoc.size()]);
                    } catch (Exception e) {
                    }
                }
            }


            // Keeps the counter list of the last property found
            List arOfPerfCounterInfo = null;
            PerfCounterInfo[] perfCounterInfo = null;
            if (ocary != null && ocary.length > 0) {
                int oc_len = ocary.length;
                for (int i = 0; i < oc_len; i++) {
                    if (ocary[i] != null) {
                        List dpcol = ocary[i].getPropSet();
                        if (dpcol != null && dpcol.size() > 0) {
                            int dpsize = dpcol.size();
                            for (int ji = 0; ji < dpsize; ji++) {
                                DynamicProperty dp = (DynamicProperty) dpcol
                                                                                                                  .get(ji);
                                // Each property overwrites the list, so only the last non-null
                                // perfCounter property found is kept. A value that is not an
                                // ArrayOfPerfCounterInfo throws, and the method returns null.
                                if (dp != null)
                                    arOfPerfCounterInfo = ((ArrayOfPerfCounterInfo) dp.getVal())
                                                                                                                      .getPerfCounterInfo();
                            }

                        }
                    }
                }
            }
            if (arOfPerfCounterInfo != null) {
                perfCounterInfo = (PerfCounterInfo[]) arOfPerfCounterInfo.toArray
                                                                                 (new PerfCounterInfo[arOfPerfCounterInfo.size()]);
            }
            return perfCounterInfo;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception occured while collecting performance counters in VCTestBase");
        }
        return null;
    }

    /**
     * Turns percent-escaped characters in a VM name back into the reserved characters listed in
     * reserverCharArray, e.g. "a%2Fb" becomes "a/b".
     */
    public String getVmName(String vmNameMshed) {
        // Null and empty input both give "", never null.
        if (vmNameMshed == null || vmNameMshed.length() == 0)
            return "";
        int pos = vmNameMshed.indexOf("%");
        // A name without "%" cannot hold an escape, so it is returned as is and not cached.
        if (pos < 0)
            return vmNameMshed;

        // Decoded names are cached per raw name and never evicted. A raw name that decodes to an
        // empty string is not served from the cache and is decoded again on each call.
        String vmName = (String) ht_PrevVmNames.get(vmNameMshed);
        if (vmName != null && vmName.length() > 0) {
            return vmName;
        }
        long sTime = System.currentTimeMillis();

        vmName = vmNameMshed;
        int len = asciiArray.length;
        // asciiArray and reserverCharArray are parallel: index i maps a percent-escape to its
        // character, e.g. "%2F" to "/". Both arrays must keep the same length and order.
        for (int i = 0; i < len; i++) {
            String ascii = asciiArray[i];
            pos = 0;
            // The test is made on the original name, not the partly decoded one. If the uppercase
            // escape is absent, the lowercase form ("%2f") is tried instead, so a name that mixes
            // "%2F" and "%2f" has only the uppercase form replaced.
            pos = vmNameMshed.indexOf(ascii);
            if (pos < 0)
                ascii = ascii.toLowerCase();
            vmName = findAndReplaceInfoString(vmName, ascii,
                                                      reserverCharArray[i]);

        }
        ht_PrevVmNames.put(vmNameMshed, vmName);

        long eTime = System.currentTimeMillis();

        return vmName;
    }


    public static void main(String args[]) {
        VCTestBase vt = new VCTestBase(args);
        vt.isDebugEnabled = true;
        try {
            long st = System.currentTimeMillis();
            // Debug entry point: runs one collection with debug output, prints the elapsed time
            // and license data, then exits the JVM.
            boolean status = vt.isDataCollected();
            long et = System.currentTimeMillis();
            System.out.println("Status   :" + status
                );

            System.out.println("VCTestBase has  takes " + (et - st));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("VC License Data : " + vt.getLicenseDetails());
        System.exit(0);
    }
} // end VCTestBase(class)
