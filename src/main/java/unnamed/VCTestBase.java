package unnamed;

import com.eg.HelperThread;

import java.net.URL;
import java.util.Hashtable;

/**
 * Holds the shared connection and per-report state fields, the caches that
 * store and restore that state by report name, and the reset logic run at the end of a job.
 */
public class VCTestBase extends GenericTest {
    URL up;
    Vm25Connection vcConn;
    public long lastRunTime = System.currentTimeMillis();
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
    protected long currVCTime = 0;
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

    VCHelper vcHelper = null;
    ESX3iInfo esx = null;

    private boolean isToRefreshDatastore = true;


    /**
     * The per-instance working tables below are swapped in from, and written back to, the matching
     * static ...Hash tables by getHash and setHash.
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
    protected Hashtable htUserSessionDt = new Hashtable();
    protected Hashtable htDatastorePerf = new Hashtable();
    protected Hashtable htDatastoreVmPerf = new Hashtable();
    protected Hashtable htDatastoreMap = new Hashtable();
    protected Hashtable htLicenseDetails = new Hashtable();
    protected Hashtable htLicenseVRAMDetails = new Hashtable();
    protected Hashtable htVCDataStoreDetails = new Hashtable();
    protected Hashtable htVCDataCenterDetails = new Hashtable();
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
    private static Hashtable htClusterMeasuresHash = new Hashtable();
    private static Hashtable htClusterVmPerfDataHash = new Hashtable();
    private static Hashtable htClusterHostDetailsHash = new Hashtable();
    private static Hashtable htVCEsxHostsDetailsHash = new Hashtable();
    private static Hashtable htVCVmDetailsHash = new Hashtable();
    private static Hashtable htClusterResPoolMeasuresHash = new Hashtable();
    private static Hashtable htRpAndChildRpsHash = new Hashtable();
    private static Hashtable htRpAndChildVmsHash = new Hashtable();
    private static Hashtable htRpAndChildVmsPoweredOnHash = new Hashtable();
    private static Hashtable htUserSessionDtHash = new Hashtable();
    private static Hashtable htDatastorePerfHash = new Hashtable();
    private static Hashtable htDatastoreVmPerfHash = new Hashtable();
    private static Hashtable htDatastoreMapHash = new Hashtable();
    private static Hashtable htLicenseDetailsHash = new Hashtable();
    private static Hashtable htLicenseVRAMDetailsHash = new Hashtable();
    private static Hashtable htVCDataStoreDetailsHash = new Hashtable();
    private static Hashtable htVCDataCenterDetailsHash = new Hashtable();
    private static Hashtable htFolderDetailsHash = new Hashtable();
    private static Hashtable htVcStorageFilesHash = new Hashtable();
    private static Hashtable currVCTimeHash = new Hashtable();
    private static Hashtable ht_PrevVmNamesHash = new Hashtable();
    private static Hashtable htvSanHostStatusDtHash = new Hashtable();
    private static Hashtable htvSanHostLunDtHash = new Hashtable();
    private static Hashtable htDVSwitchPortInfoHash = new Hashtable();
    private static Hashtable htAllVmNetworksHash = new Hashtable();
    private static Hashtable htDistributedSwitchInfoHash = new Hashtable();
    private static Hashtable htNwInfoHash = new Hashtable();
    private static Hashtable htNetworkRefsInfoHash = new Hashtable();
    private static Hashtable htPortInfoHash = new Hashtable();
    private static Hashtable htAvailablePortInfoHash = new Hashtable();
    private static Hashtable htVCLunDataHash = new Hashtable();
    /**
     * The metric-id, query-spec and refs caches from here down are never read or written by
     * getHash, setHash or finishWork.
     */
    private static Hashtable htVCPerfMetricIdHash = new Hashtable();
    private static Hashtable htVCPerfCounterInfoHash = new Hashtable();
    private static Hashtable htVCPerfCountersGroupHash = new Hashtable();
    private static Hashtable htVCPerfCountersLastUpdatedTimeHash = new Hashtable();
    private static Hashtable htVCClusterMetricIdsHash = new Hashtable();
    private static Hashtable htVCVmsMetricIdsHash = new Hashtable();
    private static Hashtable htVCVmsDMetricIdsHash = new Hashtable();
    private static Hashtable htVCClusterRpsMetricIdsHash = new Hashtable();
    private static Hashtable htVCDatastoreMetricIdsHash = new Hashtable();
    private static Hashtable htVCClusterPerfQuerySpecHash = new Hashtable();
    private static Hashtable htVCClustQuerySpecUpdatedTimeHash = new Hashtable();
    private static Hashtable htVCVmsPerfQuerySpecHash = new Hashtable();
    private static Hashtable htVCVmsQuerySpecUpdatedTimeHash = new Hashtable();
    private static Hashtable htVCVmsDPerfQuerySpecHash = new Hashtable();
    private static Hashtable htVCVmsDQuerySpecUpdatedTimeHash = new Hashtable();
    private static Hashtable htVCClusterRPsPerfQuerySpecHash = new Hashtable();
    private static Hashtable htVCDatastorePerfQuerySpecHash = new Hashtable();
    private static Hashtable htVCClustRPsQuerySpecHashUpdatedTimeHash = new Hashtable();
    private static Hashtable htVCDatastoreQuerySpecHashUpdatedTimeHash = new Hashtable();
    private static Hashtable htVCClusterRefsHash = new Hashtable();
    private static Hashtable htVCVmsRefsHash = new Hashtable();
    private static Hashtable htVCClusterRpRefsHash = new Hashtable();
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
}
