/*
 * Holds the configuration and statistics of one Nutanix cluster as plain properties, each a
 * private field with a setter that stores the given value and a getter that returns it. No method
 * computes or validates anything, so an object reflects exactly what its filler last set. Until a
 * setter runs, a field keeps its initializer: empty strings for most text, a dash for the two
 * external IP addresses, false for flags, -5 for numbers, and null for every Hashtable and
 * ArrayList. Callers therefore have to null-check the collections before use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Package-private, so only classes in the unnamed package can create or use it.
 */
class NutanixClusterServer {
        
    /**
     * Sets nothing, so every getter of a fresh object returns the initializer written beside its
     * field.
     */
    public NutanixClusterServer(){
        
    }
    
    /**
     * The setter stores the host address as passed, without trimming or any format check, and the
     * getter returns that same value.
     */
    private String str_HostIp= "";
    public void setHostIP(String str_HostIp){
        this.str_HostIp = str_HostIp;
    }
    public String getHostIP(){
        return str_HostIp;
    }
    
    /**
     * Cluster name is kept as given; an unset object returns an empty string, not null.
     */
    private String str_clusName= "";
    public void setClusterName(String str_clusName){
        this.str_clusName = str_clusName;
    }
    public String getClusterName(){
        return str_clusName;
    }
    
    /**
     * Like each flag in this class, it defaults to false, so a getter called before its setter
     * reports the feature off.
     */
    private boolean bol_mulcluster= false;
    public void setMultiCluster(boolean bol_mulcluster){
        this.bol_mulcluster = bol_mulcluster;
    }
    public boolean getMultiCluster(){
        return bol_mulcluster;
    }
    
    private boolean bol_cldCluster= false;
    public void setCloudCluster(boolean bol_cldCluster){
        this.bol_cldCluster = bol_cldCluster;
    }
    public boolean getCloudCluster(){
        return bol_cldCluster;
    }

     private boolean bol_ShadowClone= false;
    public void setShadowClones(boolean bol_ShadowClone){
        this.bol_ShadowClone = bol_ShadowClone;
    }
    public boolean getShadowClones(){
        return bol_ShadowClone;
    }
    
      private boolean bol_LockDown= false;
    public void setLockDown(boolean bol_LockDown){
        this.bol_LockDown = bol_LockDown;
    }
    public boolean getLockDown(){
        return bol_LockDown;
    }
    
    /**
     * Starts at -5, so a getter called before setNoOfNodes returns -5 rather than 0, and a 0 from
     * the getter means a value was set.
     */
    private long noOfNodes = -5;
    public void setNoOfNodes(long noOfNodes) {
        this.noOfNodes = noOfNodes;
    }

    public long getNoOfNodes() {
        return noOfNodes;
    }
    
     /**
      * Despite the int_ prefix the field is a long, so values above Integer.MAX_VALUE, about 2.1
      * GHz in hertz, fit without overflow.
      */
     private long int_CpuCapacityInHz = -5;
    public void setCpuCapacityInHz(long int_CpuCapacityInHz) {
        this.int_CpuCapacityInHz = int_CpuCapacityInHz;
    }

    public long getCpuCapacityInHz() {
        return int_CpuCapacityInHz;
    }
    
    private String str_clusterUuid= "";
    public void setClusterUuid(String str_clusterUuid){
        this.str_clusterUuid = str_clusterUuid;
    }
    public String getClusterUuid(){
        return str_clusterUuid;
    }

     /**
      * The setter keeps the caller's Hashtable reference rather than a copy, so later changes to
      * that table show through getStats; every Hashtable and ArrayList property here works the
      * same way.
      */
     private Hashtable ht_stats= null;
    public void setStats(Hashtable ht_stats){
        this.ht_stats = ht_stats;
    }
    public Hashtable getStats(){
        return ht_stats;
    }

   
    /**
     * Separate from the stats table above; setting one leaves the other untouched, and both stay
     * null until set.
     */
    private Hashtable ht_UsageStats = null;
      public void setUsageStats(Hashtable ht_UsageStats){
        this.ht_UsageStats = ht_UsageStats;
    }
    public Hashtable getUsageStats(){
        return ht_UsageStats;
    }
    
    
    /**
     * Defaults to a dash instead of an empty string, so an unset value here reads differently from
     * the other unset text fields.
     */
    private String clusterExternalDataServicesIPAddress = "-";
    public void setClusterExternalDataServicesIPAddress(String clusterExternalDataServicesIPAddress){
        this.clusterExternalDataServicesIPAddress = clusterExternalDataServicesIPAddress;
    }
    public String getClusterExternalDataServicesIPAddress(){
        return clusterExternalDataServicesIPAddress;
    }
    
     /**
      * The version, fullVersion and nccVersion fields are independent; setting one does not fill
      * or check the others.
      */
     private String version= "";
    public void setVersion(String version){
        this.version = version;
    }
    public String getVersion(){
        return version;
    }
    
     private String fullVersion= "";
    public void setFullVersion(String fullVersion){
        this.fullVersion = fullVersion;
    }
    public String getFullVersion(){
        return fullVersion;
    }
    
     private String nccVersion= "";
    public void setNccVersion(String nccVersion){
        this.nccVersion = nccVersion;
    }
    public String getNccVersion(){
        return nccVersion;
    }
    
    /**
     * The external and internal subnets are stored as plain text; no parsing or validation of the
     * subnet form happens.
     */
    private String externalSubnet= "";
    public void setExternalSubnet(String externalSubnet){
        this.externalSubnet = externalSubnet;
    }
    public String getExternalSubnet(){
        return externalSubnet;
    }
    
     private String internalSubnet= "";
    public void setInternalSubnet(String internalSubnet){
        this.internalSubnet = internalSubnet;
    }
    public String getInternalSubnet(){
        return internalSubnet;
    }
    
      private String domain= "";
    public void setDomain(String domain){
        this.domain = domain;
    }
    public String getDomain(){
        return domain;
    }
    
      /**
       * Each placement and monitoring flag below is a separate field with no link between them;
       * nothing here derives one flag from another.
       */
      private boolean enforceRackableUnitAwarePlacement= false;
    public void setEnforceRackableUnitAwarePlacement(boolean enforceRackableUnitAwarePlacement){
        this.enforceRackableUnitAwarePlacement = enforceRackableUnitAwarePlacement;
    }
    public boolean getEnforceRackableUnitAwarePlacement(){
        return enforceRackableUnitAwarePlacement;
    }
    
      private boolean disableDegradedNodeMonitoring= false;
    public void setDisableDegradedNodeMonitoring(boolean disableDegradedNodeMonitoring){
        this.disableDegradedNodeMonitoring = disableDegradedNodeMonitoring;
    }
    public boolean getDisableDegradedNodeMonitoring(){
        return disableDegradedNodeMonitoring;
    }
   
      private boolean hasSelfEncryptingDrive= false;
    public void setHasSelfEncryptingDrive(boolean hasSelfEncryptingDrive){
        this.hasSelfEncryptingDrive = hasSelfEncryptingDrive;
    }
    public boolean getHasSelfEncryptingDrive(){
        return hasSelfEncryptingDrive;
    }
     
      /**
       * The field starts with is while the setter parameter is upgradeInProgress; the getter is
       * getIsUpgradeInProgress.
       */
      private boolean isUpgradeInProgress= false;
    public void setIsUpgradeInProgress(boolean upgradeInProgress){
        this.isUpgradeInProgress = upgradeInProgress;
    }
    public boolean getIsUpgradeInProgress(){
        return isUpgradeInProgress;
    }
    
      private boolean nosClusterAndHostsDomainJoined= false;
    public void setNosClusterAndHostsDomainJoined(boolean nosClusterAndHostsDomainJoined){
        this.nosClusterAndHostsDomainJoined = nosClusterAndHostsDomainJoined;
    }
    public boolean getNosClusterAndHostsDomainJoined(){
        return nosClusterAndHostsDomainJoined;
    }
    
     private boolean allHypervNodesInFailoverCluster= false;
    public void setAllHypervNodesInFailoverCluster(boolean allHypervNodesInFailoverCluster){
        this.allHypervNodesInFailoverCluster = allHypervNodesInFailoverCluster;
    }
    public boolean getAllHypervNodesInFailoverCluster(){
        return allHypervNodesInFailoverCluster;
    }
   
       private boolean enablePasswordRemoteLoginToCluster= false;
    public void setEnablePasswordRemoteLoginToCluster(boolean enablePasswordRemoteLoginToCluster){
        this.enablePasswordRemoteLoginToCluster = enablePasswordRemoteLoginToCluster;
    }
    public boolean getEnablePasswordRemoteLoginToCluster(){
        return enablePasswordRemoteLoginToCluster;
    }
    
     /**
      * Percentage limit held as a long with a -5 default; no range check, so values outside 0 to
      * 100 are stored as given.
      */
     private long ssdPinningPercentageLimit= -5;
    public void setSsdPinningPercentageLimit(long ssdPinningPercentageLimit){
        this.ssdPinningPercentageLimit = ssdPinningPercentageLimit;
    }
    public long getSsdPinningPercentageLimit(){
        return ssdPinningPercentageLimit;
    }
    
     /**
      * Same pattern as the limit above: a long starting at -5 and accepted without any bounds
      * check.
      */
     private long fingerprintContentCachePercentage= -5;
    public void setFingerprintContentCachePercentage(long fingerprintContentCachePercentage){
        this.fingerprintContentCachePercentage = fingerprintContentCachePercentage;
    }
    public long getFingerprintContentCachePercentage(){
        return fingerprintContentCachePercentage;
    }
    
     /**
      * A long starting at -5 like the other numeric fields, so large identifiers fit.
      */
     private long clusterIncarnationId= -5;
    public void setClusterIncarnationId(long clusterIncarnationId){
        this.clusterIncarnationId = clusterIncarnationId;
    }
    public long getClusterIncarnationId(){
        return clusterIncarnationId;
    }
    
    /**
     * The field name begins with a capital letter and the setter parameter differs from it only in
     * that first letter's case, so the two names do not clash.
     */
    private String ClusterExternalIPAddress = "-";
    public void setClusterExternalIPAddress(String clusterExternalIPAddress){
        this.ClusterExternalIPAddress = clusterExternalIPAddress;
    }
    public String getClusterExternalIPAddress(){
        return ClusterExternalIPAddress;
    }
    
     /**
      * Timezone is stored as text without parsing, so any string the filler passes is kept.
      */
     private String timezone= "";
    public void setTimezone(String timezone){
        this.timezone = timezone;
    }
    public String getTimezone(){
        return timezone;
    }
    
     /**
      * This id is separate from clusterUuid above; setting one leaves the other unchanged.
      */
     private String id= "";
    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return id;
    }

     /**
      * The setter's parameter is named type; it is stored unchanged in supportVerbosityType.
      */
     private String supportVerbosityType= "";
    public void setSupportVerbosityType(String type){
        this.supportVerbosityType = type;
    }
    public String getSupportVerbosityType(){
        return supportVerbosityType;
    }
    
     /**
      * Both compliance tables are null until set and are held by reference like the stats tables.
      */
     private Hashtable securityComplianceConfig = null;
    public void setSecurityComplianceConfig(Hashtable securityComplianceConfig){
        this.securityComplianceConfig = securityComplianceConfig;
    }
    public Hashtable getSecurityComplianceConfig(){
        return securityComplianceConfig;
    }
    
    private Hashtable hypervisorSecurityComplianceConfig = null;
    public void setHypervisorSecurityComplianceConfig(Hashtable hypervisorSecurityComplianceConfig){
        this.hypervisorSecurityComplianceConfig = hypervisorSecurityComplianceConfig;
    }
    public Hashtable getHypervisorSecurityComplianceConfig(){
        return hypervisorSecurityComplianceConfig;
    }
    
     /**
      * Lists from here on are raw ArrayLists that start null, so readers must null-check them and
      * cast each element to whatever type the filler added.
      */
     private ArrayList globalNfsWhiteList = null;
    public void setGlobalNfsWhiteList(ArrayList globalNfsWhiteList){
        this.globalNfsWhiteList = globalNfsWhiteList;
    }
    public ArrayList getGlobalNfsWhiteList(){
        return globalNfsWhiteList;
    }
    
    private ArrayList rackableUnits = null;
    public void setRackableUnits(ArrayList rackableUnits){
        this.rackableUnits = rackableUnits;
    }
    public ArrayList getRackableUnits(){
        return rackableUnits;
    }
    
    private ArrayList blockSerials = null;
    public void setBlockSerials(ArrayList blockSerials){
        this.blockSerials = blockSerials;
    }
    public ArrayList getBlockSerials(){
        return blockSerials;
    }
    
    /**
     * Held by reference like the other lists; the getter returns the same list the setter
     * received.
     */
    private ArrayList credential = null;
    public void setCredential(ArrayList credential){
        this.credential = credential;
    }
    public ArrayList getCredential(){
        return credential;
    }
    
      private ArrayList smtpServer = null;
    public void setSmtpServer(ArrayList smtpServer){
        this.smtpServer = smtpServer;
    }
    public ArrayList getSmtpServer(){
        return smtpServer;
    }
   
      /**
       * Redundancy state is a Hashtable rather than a list; it is null until set.
       */
      private Hashtable clusterRedundancyState = null;
    public void setClusterRedundancyState(Hashtable clusterRedundancyState){
        this.clusterRedundancyState = clusterRedundancyState;
    }
    public Hashtable getClusterRedundancyState(){
        return clusterRedundancyState;
    }
    
    /**
     * The name server and NTP server lists are stored independently of each other and of the other
     * lists.
     */
    private ArrayList nameServers = null;
    public void setNameServers(ArrayList nameServers){
        this.nameServers = nameServers;
    }
    public ArrayList getNameServers(){
        return nameServers;
    }
    
    private ArrayList ntpServers = null;
    public void setNtpServers(ArrayList ntpServers){
        this.ntpServers = ntpServers;
    }
    public ArrayList getNtpServers(){
        return ntpServers;
    }
    
    private ArrayList serviceCenters = null;
    public void setServiceCenters(ArrayList serviceCenters){
        this.serviceCenters = serviceCenters;
    }
    public ArrayList getServiceCenters(){
        return serviceCenters;
    }
    
    private ArrayList httpProxies = null;
    public void setHttpProxies(ArrayList httpProxies){
        this.httpProxies = httpProxies;
    }
    public ArrayList getHttpProxies(){
        return httpProxies;
    }
    
    private ArrayList publicKeys = null;
    public void setPublicKeys(ArrayList publicKeys){
        this.publicKeys = publicKeys;
    }
    public ArrayList getPublicKeys(){
        return publicKeys;
    }
    
    /**
     * The last list property, again null until set and returned by reference.
     */
    private ArrayList hypervisorTypes = null;
    public void setHypervisorTypes(ArrayList hypervisorTypes){
        this.hypervisorTypes = hypervisorTypes;
    }
    public ArrayList getHypervisorTypes(){
        return hypervisorTypes;
    }
 
    public static void main(String[] args)
    {
        
    }
}
