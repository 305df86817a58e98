package unnamed;

import com.eg.IPV6Helper;
import com.vmware.vim25.ArrayOfHostNumericSensorInfo;
import com.vmware.vim25.ArrayOfHostStorageElementInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ElementDescription;
import com.vmware.vim25.HostNumericSensorInfo;
import com.vmware.vim25.HostStorageElementInfo;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Extends GenericTest, from which it takes reportingName, targetHost, measurePeriod, meAgentless,
 * getValueForParam and logToErrorFile; each instance is configured for one target, either a single
 * host or a virtual center component, by its constructor.
 */
class EsxHealthBaseReal extends GenericTest {

    /**
     * Heartbeat in epoch milliseconds, rewritten at nearly every step of a collection;
     * checkForTimeout measures how long it has stood still to decide when the worker has stalled.
     * getUpdatedData sets it to -1 while the host map is being rebuilt and back to the current
     * time afterwards.
     */
    public long lastRunTime = 0;

    /**
     * Version number parsed from the first three characters of the helper's version string, so a
     * string starting with digit, dot, digit yields that one-decimal value; it stays -5 when no
     * version was read or parsing failed.
     */
    private float vcVersion = -5;

    /**
     * Connection settings filled in by the constructor: host address, virtual center address,
     * user, decrypted password, ssl flag and web port; read by getDatastoreInfo, getUpdatedData,
     * toGetDetailsOnceAgain and the reference lookup.
     */
    public ESX3iInfo esx = null;
    boolean isSslDone = false;
    /**
     * Static monitor shared by all instances; it is held only while isDataCollected creates a
     * per-reportingName lock vector, so two threads cannot install different vectors for the same
     * name.
     */
    public static Vector syncFlag = new Vector();

    /**
     * Maps reportingName to a Vector used purely as a lock object; it serialises the collection
     * block of isDataCollected so only one thread per name talks to the server at a time.
     */
    private static Hashtable syncVecs = new Hashtable();
    /**
     * Maps reportingName to a second lock Vector guarding only the quick freshness check, so that
     * check is not queued behind a thread holding the collection lock and can reuse the published
     * table instead.
     */
    private static Hashtable syncVecs1 = new Hashtable();

    /**
     * Maps reportingName to the ht_HealthDetails table published at the end of isDataCollected;
     * instances sharing a reportingName read each other's results from here while data is fresh.
     */
    private static Hashtable ht_VCHealthDetails = new Hashtable();

    /**
     * Maps reportingName to the epoch-millisecond time of the latest collection as a Long; written
     * before the worker starts and again when it ends, and compared against 80% of measurePeriod.
     */
    private static Hashtable ht_lastUpdateHash = new Hashtable();
    /**
     * Keyed by the Index used in getDatastoreInfo (virtual center address or host address); holds
     * the time of the last full sweep, from which timeForCheck is counted before hosts in
     * ht_forMobObj are read again.
     */
    private static Hashtable ht_forTimeObj = new Hashtable();
    /**
     * Same key as ht_forTimeObj; holds the Vector of host object references whose property set had
     * no numeric sensor entry, which are skipped while the sweep is still recent.
     */
    private static Hashtable ht_forMobObj = new Hashtable();
    /**
     * Maps reportingName to the time a hardware health reset was last attempted; written even when
     * the reset calls were not made because the health system reference or the service was
     * missing.
     */
    private static Hashtable ht_lastResetDoneTime = new Hashtable();

    /**
     * Maps host name to a two-element Vector: element 0 is the sensor table, element 1 the uptime
     * table with BootTime, CurrentEsxTime and MaintenanceMode. Replaced on every collection and
     * replaced by an empty table before publishing when it is null.
     */
    public Hashtable ht_HealthDetails = new Hashtable();

    /**
     * Configured seconds turned into milliseconds, e.g. 600 becomes 600000; hosts without numeric
     * sensors are re-examined only after this interval. The long literal keeps the product in long
     * arithmetic.
     */
    public long timeForCheck = EgMainAgent.TIME_OUT_EsxHealthCheck * 1000L;

    /**
     * Default of five minutes, replaced in the constructor by a share of
     * VmInfo.CACHE_PERIOD_getVmGuestsInfo with a one-minute floor.
     */
    long cacheTimeOut = 5L * EgConfigInfo.msecPerMin;

    /**
     * URL of the current connection, set in getEsxConnection; it is used to release the pooled
     * connection and, as a string, as the key of the two URL time tables.
     */
    URL up;
    String username;
    String password;
    /**
     * Pooled connection obtained in getEsxConnection; its isAnyTimeout flag is raised when the
     * worker stalls or when the host clock stays behind the boot time after a refresh.
     */
    Vm25Connection vc;
    /**
     * Helper wrapping the connection for property retrieval, service calls and the lock/unlock
     * pair placed around each call; cleared by finish and disconnectEsx and replaced in
     * toGetDetailsOnceAgain.
     */
    VCHelper vcHelper = null;
    /**
     * True when neither a direct host user nor a direct password was configured, so the test uses
     * the virtual center credentials and collects every host the helper returns.
     */
    boolean isItForVCComp = false;
    /**
     * Turns on console tracing; being private, it is switched on only by main.
     */
    private boolean isDebugEnabled = false;
    /**
     * Static list of host names that had a red or yellow numeric sensor on their last scan; in
     * virtual center mode it decides which hosts get a hardware health reset on the next scan.
     */
    private static ArrayList hostWithAlert = new ArrayList();
    /**
     * Host object reference cache keyed by the configured host address, a colon and the virtual
     * center address; paired with ht_HostMOBUpdatedTime, which stores when each entry was found,
     * and trusted for three hours.
     */
    public static Hashtable ht_HostMOBReference = new Hashtable();
    public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();
    /**
     * True when a virtual center address is known, which includes every virtual center component;
     * getEsxConnection then records the URL's active time.
     */
    boolean isConnectedThroughVC = false;

    /**
     * Monitor for the two URL time tables; new String creates an object distinct from the interned
     * literal, so no other code locking on that literal shares it.
     */
    private static String syncStrForVSphere = new String("vSphere");
    /**
     * URL string to the epoch-millisecond time getEsxConnection last opened it while connected
     * through a virtual center.
     */
    public static Hashtable ht_vSphereURLActiveTime = new Hashtable();
    /**
     * URL string to the time getDatastoreInfo last got properties for at least one host over that
     * URL.
     */
    public static Hashtable ht_vSphereURLSuccessTime = new Hashtable();


    /**
     * Returns the connection to the pool with the extra true argument, whereas disconnectEsx uses
     * the two-argument release and also clears the references.
     */
    public void stopTest() {
        Vm25ConnectionPool.freeConnection(up, vc, true);
    }

    /**
     * Drops the helper after each collection in isDataCollected; the pooled connection held in vc
     * is left untouched.
     */
    private void finish() {
        vcHelper = null;
    }


    /**
     * Reads the test parameters into esx. Direct-host mode is chosen when either Esx_user or
     * Esx_password is non-empty; otherwise the Vc_user and Vc_password pair is used and the target
     * host itself becomes the virtual center address. Any value that is empty or equal to "none"
     * in any case is ignored and leaves the matching esx setting unset.
     */
    public EsxHealthBaseReal(String args[]) {
        super(args);
        needAgentlessDD = true;
        esx = new ESX3iInfo(this.reportingName);

        String Esxuser = "";
        String Esxpassword = "";
        String ssl = "";
        String virtualcenter = "";
        String webPort = "";
        String userinput = getValueForParam("Esx_user");
        String passinput = getValueForParam("Esx_password");
        String sslinput = getValueForParam("ssl");
        String vcinput = getValueForParam("virtual_center");
        webPort = getValueForParam("webPort");
        // Either credential alone selects direct mode, so a password given with an empty user
        // still counts as a direct host configuration.
        if ((userinput != null && userinput.length() != 0)
                || (passinput != null && passinput.length() != 0)) {
            isItForVCComp = false;
        } else {
            userinput = getValueForParam("Vc_user");
            passinput = getValueForParam("Vc_password");
            // In virtual center mode the target host is the virtual center, which also makes
            // isConnectedThroughVC true further down.
            vcinput = this.targetHost;
            isItForVCComp = true;
        }
        if (userinput != null && userinput.length() != 0
                && !userinput.equalsIgnoreCase("none")) {
            Esxuser = userinput;
            esx.setRootUser(Esxuser);
            // Any usable user name marks the info object as isEsx3i.
            esx.isEsx3i = true;
        }
        if (passinput != null && passinput.length() != 0
                && !passinput.equalsIgnoreCase("none")) {
            Esxpassword = passinput;
            // The stored password is encrypted; only the decrypted form is handed to esx.
            String plain = EgCrypt.decrypt(Esxpassword);
            esx.setRootPassword(plain);

        }
        if (targetHost != null && targetHost.length() != 0
            && !targetHost.equalsIgnoreCase("none")) {
           esx.setEsxHostIp(targetHost);
        }
        if (sslinput != null && sslinput.length() != 0
                && !sslinput.equalsIgnoreCase("none")) {
            ssl = sslinput;
            esx.setSsl(ssl);
        }
        if (webPort != null && webPort.length() != 0
                && !webPort.equalsIgnoreCase("none")) {
            esx.setWebPort(webPort);
        }

        // Without a virtual center address the field is set to an empty string;
        // toGetDetailsOnceAgain then falls back to the host address, and the reference cache key
        // ends with an empty suffix.
        if (vcinput != null && vcinput.length() != 0
                && !vcinput.equalsIgnoreCase("none")) {
            virtualcenter = vcinput;
            esx.setVirtualCenterHostIp(virtualcenter);
            isConnectedThroughVC = true;
        }else{
            isConnectedThroughVC = false;
            esx.setVirtualCenterHostIp("");
        }

        esx.meAgentless = this.meAgentless;
        // Worker timeout is two measure periods.
        this.timeout = 2 * this.measurePeriod;
        this.isNewDynamicInfoTest = true;
        // Cache life is half the guest cache period for virtual center components and a fifth for
        // direct hosts, in minutes converted to milliseconds; a period of 10 gives 5 and 2
        // minutes. Anything below one minute is raised to one minute, so a period of 3 gives 0.6
        // and then 1 minute for a direct host.
        if (isItForVCComp) {
            this.cacheTimeOut = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo /2.0 * EgConfigInfo.msecPerMin);
        } else {
            this.cacheTimeOut = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo /5.0 * EgConfigInfo.msecPerMin);
        }
        if (this.cacheTimeOut < EgConfigInfo.msecPerMin)
            this.cacheTimeOut = EgConfigInfo.msecPerMin;
        // Starts the heartbeat at construction time so an early checkForTimeout has a recent
        // reference point.
        lastRunTime = System.currentTimeMillis();
    }

    /**
     * Returns the sensor table, element 0 of this host's entry from getUpdatedData, or null when
     * nothing was collected or no collected host name matches the configured address.
     */
    public  Hashtable getHealthData() {

        Vector res = null;
        Hashtable HealthData = null;
        res = getUpdatedData();
        if(res!=null && res.size() >= 2){
            HealthData = (Hashtable)res.get(0);
        }

        return HealthData;
    }

    /**
     * Returns the uptime table, element 1, holding BootTime, CurrentEsxTime and MaintenanceMode.
     * It uses the same lookup as getHealthData, so each call refreshes the host map again.
     */
    public  Hashtable getUptimeData() {

        Vector res = null;
        Hashtable HealthData = null;
        res = getUpdatedData();
        if(res!=null && res.size() >= 2){
            HealthData = (Hashtable)res.get(1);
        }
        return HealthData;
    }


    /**
     * Returns the whole host-name keyed table of the last collection without any host matching, or
     * null when it is missing or empty.
     */
    public  Hashtable getVCSensorData() {
            if(this.ht_HealthDetails!=null && this.ht_HealthDetails.size()!=0)
                return this.ht_HealthDetails;
            else{
                return null;
            }
    }

    /**
     * Maps the configured host address to the name used as key in ht_HealthDetails and returns
     * that host's Vector. EsxHostMap supplies a table of host names to alias lists; a name matches
     * if it equals the address, or any of its aliases does, ignoring case. An empty first map is
     * rebuilt once with the force flag before giving up. Returns null when nothing was collected,
     * the map stays empty or no name matches.
     */
    public Vector getUpdatedData() {
        // Nothing collected yet: return before touching the host map at all.
        if (this.ht_HealthDetails == null || this.ht_HealthDetails.size() == 0) {
             return null;
        }
        Vector healthDetails = null;
        String Index = this.esx.getEsxHostIp();

        Hashtable curTable = null;
        EsxHostMap EsxMap = new EsxHostMap();

        // The heartbeat reads -1 while the map refresh runs and is set to the current time again
        // once it returns.
        lastRunTime = -1;
        EsxMap.updateEsxMap(esx, false);
        curTable = EsxMap.getNameIpMap(Index);
        lastRunTime = System.currentTimeMillis();


        if (this.isDebugEnabled) {
            System.out.println(this.reportingName+" [EsxHealthBaseReal] index ="+Index+"\tmap ="+curTable);
        }

        if (curTable == null || curTable.size() == 0) {
            // retry once with a forced refresh of the host map
            lastRunTime = -1;
            EsxMap.updateEsxMap(esx, true);
            lastRunTime = System.currentTimeMillis();
            curTable = EsxMap.getNameIpMap(Index);

            // Still empty after the forced refresh, so no name can be found and null is returned.
            if(curTable==null||curTable.size()==0){
                if (this.isDebugEnabled) {
                    System.out.println(this.reportingName+" [EsxHealthBaseReal] index ="+Index+"\tmap is null so return");
                }
                return null;
            }
        }

        String TargetHostName1  = "";

        // Example: with Index "hostA.lan" and a map {"hostA" -> ["alias1", "hostA.lan"]}, the
        // alias loop sets isFound and "hostA" is chosen. Entries whose alias list is null are
        // skipped before their key is even compared.
        if(curTable!=null && curTable.size()>0){
            lastRunTime = System.currentTimeMillis();
            int isFound = 0;
            Enumeration keys = curTable.keys();
            while(keys.hasMoreElements()){
                String targetHostName = (String)keys.nextElement();
                ArrayList values = (ArrayList)curTable.get(targetHostName);
                if(values==null) continue;

                // Key comparison ignores case, so the configured address may also be the host name
                // itself.
                if(targetHostName.equalsIgnoreCase(Index))
                    isFound = 1;

                if(isFound==0){
                    for(int i=0;i<values.size();i++){
                        String value1 =(String)values.get(i);
                        if(value1.equalsIgnoreCase(Index)){
                            isFound = 1;
                            break;
                        }
                    }
                }
                if(isFound==1){
                    TargetHostName1 = targetHostName;
                    break;
                }
            }
        }

        // Case-insensitive scan of the collected table, whose keys are the names reported by the
        // hosts and may differ in case from the map's keys. An empty chosen name means no match
        // and returns null.
        String strEsxHostName = TargetHostName1;
        if(strEsxHostName!=null && strEsxHostName.length()!=0){
            Enumeration e = this.ht_HealthDetails.keys();
            while(e.hasMoreElements()){
                String key = (String) e.nextElement();
                if(key.equalsIgnoreCase(strEsxHostName)){
                    healthDetails = (Vector)ht_HealthDetails.get(key);
                    break;
                }
            }
            if (this.isDebugEnabled) {
                System.out.println(this.reportingName+" [EsxHealthBaseReal] strEsxHostName =" + strEsxHostName + "\tdata =" + healthDetails);
            }
        }else{
            if (this.isDebugEnabled) {
                System.out.println(this.reportingName+" [EsxHealthBaseReal] strEsxHostName =" + strEsxHostName + "\tis null so return");
            }
            return null;
        }

        return healthDetails;
    }



    /**
     * Decides whether this call needs a fresh collection and runs it when it does. Data counts as
     * fresh for 80% of measurePeriod after the stamp in ht_lastUpdateHash; with 300000 ms the
     * cut-off is 240000 ms. Fresh data is copied from ht_VCHealthDetails and true returned.
     * Otherwise a worker is built with this test and awaited; true comes back only when it
     * finished with status set, false on timeout, failure or exception. Every outcome restamps the
     * time, publishes a non-null table and clears vcHelper.
     */
    public boolean isDataCollected() {
        boolean isNeedToUpdate = false;
        long tStamp = System.currentTimeMillis();
        Hashtable hostHealth = null;
        boolean isNewDataAvailable = false;
        // Double-checked lazy creation: the unlocked get keeps the common path off syncFlag, and
        // the second get under syncFlag stops two threads from installing different lock vectors
        // for one name.
        Vector syncFlagVec  = (Vector) syncVecs.get(this.reportingName);
        if (syncFlagVec == null) {
        synchronized (syncFlag) {
                syncFlagVec = (Vector) syncVecs.get(this.reportingName);
                if (syncFlagVec == null) {
                    syncFlagVec = new Vector();
                    syncVecs.put(this.reportingName, syncFlagVec);
                }
            }
        }

        Vector syncVec = (Vector) syncVecs1.get(this.reportingName);
        if (syncVec == null) {
        synchronized (syncFlag) {
                syncVec = (Vector) syncVecs1.get(this.reportingName);
                if (syncVec == null) {
                    syncVec = new Vector();
                    syncVecs1.put(this.reportingName, syncVec);
                }
            }
        }
        // Quick check under its own lock; since the collection below stamps the time before its
        // worker runs, a caller arriving mid-collection sees a recent stamp and takes the
        // previously published table instead of waiting.
        synchronized(syncVec){

             boolean needUpdate = false;

            // Stamps are epoch-millisecond Longs; a missing stamp reads as 0, so the difference is
            // huge and a collection is needed.
            Long value = (Long) ht_lastUpdateHash.get(this.reportingName);
            long lastUpdatedValue = 0;

            if (value != null) {
                lastUpdatedValue = value.longValue();
            }

		    if(System.currentTimeMillis() - lastUpdatedValue > (.80 * this.measurePeriod) ){
			    needUpdate = true;
		    }

			if(!needUpdate ) {
			   // data collected recently by another test for the same component is reused
			   hostHealth = (Hashtable)EsxHealthBaseReal.ht_VCHealthDetails.get(this.reportingName);
               // When no table has been published yet for this name, as during the very first
               // collection, this sets ht_HealthDetails to null and getUpdatedData and
               // getVCSensorData then return null.
               this.ht_HealthDetails = hostHealth;
                return true;
			}
        }
        // Collection lock: one thread per reportingName collects at a time. The freshness test is
        // repeated because another thread may have finished a collection while this one waited
        // here.
        synchronized (syncFlagVec) {
            Long value = (Long) ht_lastUpdateHash.get(this.reportingName);
            long lastUpdatedValue = 0;

            if (value != null) {
                lastUpdatedValue = value.longValue();

            }
            tStamp = System.currentTimeMillis();
			if(value== null)
			{
				lastUpdatedValue = 0;
			}

            if (System.currentTimeMillis()-lastUpdatedValue >(.80 * this.measurePeriod)) {
                isNeedToUpdate = true;
            }

            if(!isNeedToUpdate){
               hostHealth = (Hashtable)EsxHealthBaseReal.ht_VCHealthDetails.get(this.reportingName);
            this.ht_HealthDetails = hostHealth;
                return true;
            }

            lastRunTime = System.currentTimeMillis();
            try {
            if (!isNeedToUpdate) {
                return isNewDataAvailable;
            }
            // Stamped before the worker starts so concurrent callers treat the data as recent
            // instead of starting a second collection for the same name.
            this.ht_lastUpdateHash.put(this.reportingName, new Long(System.currentTimeMillis()));

                   // The worker gets this test and its esx settings; checkForTimeout then waits
                   // for the worker's done flag while watching lastRunTime, which the collection
                   // keeps advancing.
                   VmEsxConnectionThread vcThread = new VmEsxConnectionThread(this.esx,this,false);

                   // checkForTimeout returns true once done was seen and false when the wait gave
                   // up and the worker was interrupted.
                   if(this.checkForTimeout(vcThread)){
				   if(!vcThread.done ){
					    tStamp = System.currentTimeMillis();
                        this.ht_lastUpdateHash.put(this.reportingName, new Long(tStamp));
                        if(this.ht_HealthDetails == null) {
                              this.ht_HealthDetails = new Hashtable();
                        }
                        ht_VCHealthDetails.put(this.reportingName,this.ht_HealthDetails);
                        this.finish();
                        return isNewDataAvailable;
				   }else if(!vcThread.status){

                        // The worker ended without success; whatever ht_HealthDetails holds, or a
                        // new empty table, is still published and false returned.
                        tStamp = System.currentTimeMillis();
                        this.ht_lastUpdateHash.put(this.reportingName, new Long(tStamp));
                        if(this.ht_HealthDetails == null) {
                              this.ht_HealthDetails = new Hashtable();
                        }
                        ht_VCHealthDetails.put(this.reportingName,this.ht_HealthDetails);

                          this.finish();

                          return isNewDataAvailable;

				   }
				   // Success path: the new table is published for the name and true reported.
				   tStamp = System.currentTimeMillis();
                   this.ht_lastUpdateHash.put(this.reportingName, new Long(tStamp));
                   if(this.ht_HealthDetails == null) {
                              this.ht_HealthDetails = new Hashtable();
                    }
                  ht_VCHealthDetails.put(this.reportingName,this.ht_HealthDetails);

                   this.finish();
                   return  true;
               }else{
                    // Timed out: the stamp is renewed too, so no new attempt starts for this name
                    // until 80% of measurePeriod has passed again.
                    tStamp = System.currentTimeMillis();
                    this.ht_lastUpdateHash.put(this.reportingName, new Long(tStamp));
                    if(this.ht_HealthDetails == null) {
                              this.ht_HealthDetails = new Hashtable();
                    }
                    ht_VCHealthDetails.put(this.reportingName,this.ht_HealthDetails);
                    this.finish();
                   return isNewDataAvailable;
               }
            }catch (Exception e) {
                e.printStackTrace();
                    tStamp = System.currentTimeMillis();
                    this.ht_lastUpdateHash.put(this.reportingName, new Long(tStamp));
                    if(this.ht_HealthDetails == null) {
                              this.ht_HealthDetails = new Hashtable();
                    }
                    ht_VCHealthDetails.put(this.reportingName,this.ht_HealthDetails);
                this.finish();
            }
        }
        return isNewDataAvailable;
    }


    /**
     * Rebuilds ht_HealthDetails through getDatastoreInfo after recording the helper's version in
     * vcVersion. Any exception is swallowed, leaving ht_HealthDetails as the empty table created
     * first; a null result from getDatastoreInfo leaves it null, which isDataCollected later
     * replaces with an empty table before publishing.
     */
    public void toMonitorVmPerformance(boolean ignoreExists) {
	    try{

        System.out.println(this.reportingName+"\t[EsxHealthBaseReal] starts at "+new Date());

        ht_HealthDetails = new Hashtable();
        String version="";
        if(vcHelper!=null)
            version  = vcHelper.getVersion();
        if(version!=null && version.length()>0){

            // Only the first three characters are parsed; a version string shorter than that
            // throws here, and the outer catch then skips the collection entirely.
            String vseersionStr = version.substring(0,3);
            try{
                this.vcVersion = Float.parseFloat(vseersionStr.trim());
            }catch(Exception e){
            }
        }
    	ht_HealthDetails = this.getDatastoreInfo();
        System.out.println(this.reportingName+"\t[EsxHealthBaseReal] ends at "+new Date());
	    } catch(Exception e) {
	    }
    }

    /**
     * Fetches health, boot, connection and clock-related properties of HostSystem objects and
     * returns host name to Vector[sensor table, uptime table], keeping only hosts whose connection
     * state reads connected. In virtual center mode all hosts are fetched, otherwise only the
     * reference found by getvSphereHostMoRef. Returns an empty table when no objects come back and
     * null on any exception. Side effects: hardware health resets, hostWithAlert updates, the
     * sweep cache and the URL success time.
     */
    private Hashtable getDatastoreInfo(){
        lastRunTime = System.currentTimeMillis();
        Hashtable health = null;
        lastRunTime = System.currentTimeMillis();
        health = new Hashtable();
        boolean hasReported = false;
        try {

            // Property paths requested for each host; results are looked up in the hd table below
            // by exactly these strings, so any change here needs the matching containsKey change.
            String properties[] = {"name", "runtime.healthSystemRuntime.hardwareStatusInfo.cpuStatusInfo",
                                   "runtime.healthSystemRuntime.hardwareStatusInfo.memoryStatusInfo",
                                   "runtime.healthSystemRuntime.hardwareStatusInfo.storageStatusInfo",
                                   "runtime.healthSystemRuntime.systemHealthInfo.numericSensorInfo",
                                    "runtime.bootTime",
                                   "runtime.connectionState",
                                    "runtime.inMaintenanceMode",
                                    "configManager.dateTimeSystem",
                                    "configManager.healthStatusSystem",
                                   "config.network.dnsConfig.hostName"
                                   };

            String objectType = "HostSystem";
            ObjectContent[] ocary = null;

            if(this.isDebugEnabled)
                System.out.println(this.reportingName+" [EsxHealthBaseReal] isItForVCComp ="+isItForVCComp);
            // Virtual center mode reads every host the helper's property retrieval returns.
            if(isItForVCComp){
                ocary = vcHelper.getObjectContent(objectType, properties);
            }else{
                // Direct mode: the single host reference comes from the three-hour cache or a
                // search-index lookup keyed by host and virtual center address; no reference
                // leaves ocary null and the method returns the empty table.
                String esxHostIp= esx.getEsxHostIp();
                String EsxHostIndex = esx.getVirtualCenterHostIp();
                if(this.isDebugEnabled)
                    System.out.println("[EsxHealthBaseReal] EsxHostIndex is "+EsxHostIndex);
                ManagedObjectReference mObjHost = this.getvSphereHostMoRef(esxHostIp,EsxHostIndex);
                if(mObjHost!=null){
                    ManagedObjectReference[] mobys = new ManagedObjectReference[1];
                    mobys[0] = mObjHost;
                    // Only the listed properties of that one reference are fetched.
                    ocary = vcHelper.getObjectContentForSpecifiedMorefs(objectType, mobys, properties);
                }
            }
            if(this.isDebugEnabled){
                System.out.println(reportingName+" [EsxHealthBaseReal] ocary ="+ocary);
            }

	       if (ocary != null && ocary.length > 0) {
                String name = null;
                boolean fetchData = false;
                // hosts that returned no numeric sensor data; skipped until timeForCheck elapses
                Vector mobList = null;
                String esxHostIp= esx.getEsxHostIp();
                String EsxHostIndex = esx.getVirtualCenterHostIp();
                String Index = null;

                // The sweep cache is keyed by the virtual center address in virtual center mode
                // and by the host address otherwise.
                if(isItForVCComp){
                    Index = EsxHostIndex;
                }else{
                    Index = esxHostIp;
                }
                long anchorTime = 0;
                if(this.ht_forTimeObj!=null && this.ht_forTimeObj.containsKey(Index)){
                    anchorTime = ((Long)this.ht_forTimeObj.get(Index)).longValue();

                }
                lastRunTime = System.currentTimeMillis();
                // Example: timeForCheck of 600000 ms and a sweep 200000 ms ago gives fetchData
                // false, so hosts listed by that sweep are skipped; after 600000 ms every host is
                // read again and a fresh list is built. With no stored time anchorTime is 0,
                // forcing a full sweep.
                if ((lastRunTime - anchorTime) < this.timeForCheck){
                    fetchData = false;

                }else{
                    fetchData = true;
                    mobList = new Vector();
                }

                // When not sweeping, the cached Vector itself is used, so hosts found below
                // without sensor data are appended to the stored list.
                if(!fetchData  && this.ht_forMobObj!=null&& this.ht_forMobObj.containsKey(Index)){
                    mobList  = (Vector)this.ht_forMobObj.get(Index);

                }

                String connState  = "";

                for (int i = 0; i < ocary.length ;i++) {
                     lastRunTime = System.currentTimeMillis();
                     // getPropSet holds only the properties the server returned; a property not
                     // available on a host is simply absent from it.
                     List dynamic = ocary[i].getPropSet();
                     ManagedObjectReference monRef = ocary[i].getObj();
                    // A host is processed when sweeping or when it is not on the skip list; list
                    // membership uses ManagedObjectReference equality.
                    if(fetchData || mobList == null || !mobList.contains(monRef)){
                        String mobName = "";
                        long tStampTmp = 0;
                        boolean isMaintanaceMode = false;
                        long tStamp = 0;
                        // Per-host tables: the overall sensor and uptime tables, one result table
                        // and one duplicate history per category, plus the alert list.
                        Hashtable sensorsTable = new Hashtable();
                        Hashtable uptimeTable = new Hashtable();
                        Vector mobilityHost = new Vector();
                        Hashtable voltageSensorTable = new Hashtable();
                        Hashtable powerSensorTable = new Hashtable();
                        Hashtable TemperatureSensorTable = new Hashtable();
                        Hashtable fanSensorTable = new Hashtable();
                        Hashtable memorySensorTable = new Hashtable();
                        Hashtable storageSensorTable = new Hashtable();
                        Hashtable processorSensorTable = new Hashtable();
                        Hashtable softwareSensorTable = new Hashtable();
                        Hashtable slotConnectorSensorTable = new Hashtable();
                        Hashtable systemSensorTable = new Hashtable();
                        Hashtable batterySensorTable = new Hashtable();
                        Hashtable chassisSensorTable = new Hashtable();
                        Hashtable watchdogSensorTable = new Hashtable();
                        Hashtable memoryAlertList = new Hashtable();
                        Hashtable storageElementList = new Hashtable();
                        Hashtable processorAlertList = new Hashtable();

                        Hashtable voltageHistoryTable = new Hashtable();
                        Hashtable powerHistoryTable = new Hashtable();
                        Hashtable TemperatureHistoryTable = new Hashtable();
                        Hashtable fanHistoryTable = new Hashtable();
                        Hashtable memoryHistoryTable = new Hashtable();
                        Hashtable processorHistoryTable = new Hashtable();
                        Hashtable softwareHistoryTable = new Hashtable();
                        Hashtable slotConnHistoryTable = new Hashtable();
                        Hashtable systemHistoryTable = new Hashtable();
                        Hashtable batteryHistoryTable = new Hashtable();
                        Hashtable chassisHistoryTable = new Hashtable();
                        Hashtable watchdogHistoryTable = new Hashtable();
                        Hashtable sensorAlertList = new Hashtable();
                        String hostDisplayName = "";
                        Vector propNameList = new Vector();
                        boolean hasNewAlert = false;

                        if (dynamic != null) {
                           int ic = dynamic.size();

                           Hashtable hd = new Hashtable();//hold the extracted data
                           int storageLength = 0;

                            // Groups property values by name; a name seen twice keeps both values,
                            // but only element 0 of each Vector is read later.
                            for (int k = 0; k < ic; k++) {
                                 lastRunTime = System.currentTimeMillis();
                                name = ( (DynamicProperty) dynamic.get(k)).getName();
                               propNameList.add(name);
                               Vector v = (Vector) hd.get(name);
                               if (v == null)
                                  v = new Vector();
                               v.add(((DynamicProperty) dynamic.get(k)).getVal());
                               hd.put(name, v);
                            }


                            if(hd!=null && hd.size()>0){
                                 // hasReported becomes true as soon as any host returned
                                 // properties, which drives the URL success time at the end.
                                 hasReported = true;
                                 boolean hasAlert = false;
                                 if(hd.containsKey("name")){
                                      lastRunTime = System.currentTimeMillis();
                                         mobName = (String)((Vector)hd.get("name")).get(0);
                                      // hasAlert means this host had a red or yellow numeric
                                      // sensor on its previous scan, taken from the static
                                      // hostWithAlert list.
                                      if(this.hostWithAlert!=null && this.hostWithAlert.contains(mobName))
                                          hasAlert = true;

                                 }
                                 // The DNS host name from the host config; it is added to the
                                 // sensor table as HostDisplayName only when non-empty.
                                 if(hd.containsKey("config.network.dnsConfig.hostName")){
                                     hostDisplayName = (String)((Vector)hd.get("config.network.dnsConfig.hostName")).get(0);
                                 }

                                 if(hd.containsKey("configManager.healthStatusSystem")){
                                     // Reference to the host's health status system, the target of
                                     // the reset and refresh calls below.
                                     ManagedObjectReference healthSystem = (ManagedObjectReference)((Vector)hd.get("configManager.healthStatusSystem")).get(0);
                                     // Hardware health reset, only when the agent enables it.
                                     // Direct mode resets at most once per timeToResetHardwarESX
                                     // since the last reset for this reportingName, and with no
                                     // recorded reset the first scan qualifies; virtual center
                                     // mode resets on every scan while the host stays on
                                     // hostWithAlert. Reset and refresh each run under the helper
                                     // lock, and failures are only printed.
                                     if(EgMainAgent.isToResetHardwareForESX){
                                         lastRunTime = System.currentTimeMillis();
                                                 Long lastTime  = (Long)EsxHealthBaseReal.ht_lastResetDoneTime.get(this.reportingName);
                                            long lastDoneval = 0;
                                            if(lastTime!=null)
                                                lastDoneval = lastTime.longValue();

                                                 long populateTime= System.currentTimeMillis();

                                            if((!isItForVCComp && populateTime-lastDoneval >EgMainAgent.timeToResetHardwarESX) || (isItForVCComp && hasAlert)){
                                                if(healthSystem!=null && vcHelper!=null){
                                                    if(vcHelper.getService() != null){
                                                        lastRunTime = System.currentTimeMillis();
                                                        // lock and unlock bracket each service call with the
                                                        // same label; unlock sits outside the try, so it
                                                        // also runs after a caught failure.
                                                        vcHelper.lock( this.reportingName+ " : EsxHealthBaseReal ");
                                                              try{
                                                                     vcHelper.getService().resetSystemHealthInfo(healthSystem);
                                                                    System.out.println(this.reportingName+" [EsxHealthBaseReal]  resetSystemHealthInfo done at "+new Date());
                                                                 }catch(Exception e){
                                                                     System.err.println(this.reportingName+" [EsxHealthBaseReal] exception occured while calling resetSystemHealthInfo");
                                                                        e.printStackTrace();
                                                                 }

                                                        vcHelper.unlock( this.reportingName+ " : EsxHealthBaseReal " );


                                                        vcHelper.lock( this.reportingName+ " : EsxHealthBaseReal ");
                                                              try{
                                                                     vcHelper.getService().refreshHealthStatusSystem(healthSystem);
                                                                    System.out.println(this.reportingName+" [EsxHealthBaseReal]  refreshHealthStatusSystem done at "+new Date());
                                                                 }catch(Exception e){
                                                                     System.err.println(this.reportingName+" [EsxHealthBaseReal] exception occured while calling refreshHealthStatusSystem");
                                                                        e.printStackTrace();
                                                                 }

                                                        vcHelper.unlock( this.reportingName+ " : EsxHealthBaseReal " );
                                                    }
                                                }
                                                // Stamped whether or not the calls ran, so a missing
                                                // health system reference or service still waits out
                                                // the full interval in direct mode.
                                                this.ht_lastResetDoneTime.put(this.reportingName, new Long(System.currentTimeMillis()));
                                            }
                                      }
                                 }

                                 // Numeric sensors: the wrapper in element 0 is unwrapped into a
                                 // HostNumericSensorInfo array; an empty list or a failing toArray
                                 // leaves it null and no sensors are read.
                                 if (hd.containsKey("runtime.healthSystemRuntime.systemHealthInfo.numericSensorInfo")) {
                                    lastRunTime = System.currentTimeMillis();
                                    Vector healthInfoV = (Vector) hd.get(
                                          "runtime.healthSystemRuntime.systemHealthInfo.numericSensorInfo");
                                    ArrayOfHostNumericSensorInfo ophostInfoSet = null;
                                    HostNumericSensorInfo hostInfoSet[] = null;
                                    if (healthInfoV != null && healthInfoV.size() > 0) {
                                        ophostInfoSet = (ArrayOfHostNumericSensorInfo) healthInfoV.get(
                                              0);
                                    }

                                    if (ophostInfoSet != null) {
                                        List hostInfoArraySystemHealth = ophostInfoSet.
                                              getHostNumericSensorInfo();
                                        if (hostInfoArraySystemHealth != null &&
                                            hostInfoArraySystemHealth.size() > 0) {
                                            try {
                                                hostInfoSet = (HostNumericSensorInfo[])
                                                      hostInfoArraySystemHealth.toArray(new
                                                      HostNumericSensorInfo[
                                                      hostInfoArraySystemHealth.size()]);
                                            }
                                            catch (Exception e) {
                                            }
                                        }
                                    }


                                    String opValue = "";
                                    String onlyName = "";
                                    String type = "";
                                    long longVal = 0;

                                    int numericSensorlength = 0;
                                    String sensorType = "";
                                    if (hostInfoSet != null) {

                                        numericSensorlength = hostInfoSet.length;
                                        // Every sensor in the array counts toward TotalSensors,
                                        // including those skipped below for a missing state, a
                                        // "not installed" name or the rollup name.
                                        storageLength += numericSensorlength;
                                       for (int v1 = 0; v1 < numericSensorlength; v1++) {
                                           opValue = onlyName = type = "";
                                           longVal = 0;
                                           lastRunTime = System.currentTimeMillis();
                                               ElementDescription op = hostInfoSet[v1].
                                                 getHealthState();
                                           // Sensors without a health state are ignored entirely.
                                           if (op == null)
                                              continue;
                                              sensorType = hostInfoSet[v1].getSensorType();
                                           onlyName = hostInfoSet[v1].getName();
                                               if (onlyName != null && onlyName.length() > 0) {
                                                   // indexOf greater than 0 means the phrase must
                                                   // follow some text; a name that starts with it is
                                                   // not skipped.
                                                   if(onlyName.toLowerCase().indexOf(" not installed")> 0)
                                                      continue;
                                                   // split the state suffix off the sensor name
                                                   int onNameIndx = onlyName.indexOf(" Normal");
                                                   int devIndx = onlyName.indexOf(" Deassert");
                                                   int unknownIndx = onlyName.indexOf(" Unknown");
                                                   int deIndx = onlyName.indexOf(" deasserted");
                                                   int redIndx = onlyName.indexOf(" redundant");
                                                   int configIndx = onlyName.indexOf(" Config Error");
                                                    // Only the first suffix found in this order is cut
                                                    // off, even if a later one appears earlier in the
                                                    // name; opValue keeps the leading space until
                                                    // trimmed below. Example: "CPU1 Temp - Normal" gives
                                                    // opValue " Normal" and name "CPU1 Temp -".
                                                    if(onNameIndx > 0){
                                                       opValue = onlyName.substring(onNameIndx,onlyName.length());
                                                       onlyName = onlyName.substring(0,onNameIndx).trim();
                                                   }else if(devIndx > 0){
                                                     opValue = onlyName.substring(devIndx,onlyName.length());
                                                       onlyName = onlyName.substring(0,devIndx).trim();
                                                   }else if(unknownIndx > 0){
                                                     opValue = onlyName.substring(unknownIndx,onlyName.length());
                                                       onlyName = onlyName.substring(0,unknownIndx).trim();

                                                   }else if(deIndx > 0){
                                                     opValue = onlyName.substring(deIndx,onlyName.length());
                                                       onlyName = onlyName.substring(0,deIndx).trim();
                                                   }else if(redIndx > 0){
                                                     opValue = onlyName.substring(redIndx,onlyName.length());
                                                       onlyName = onlyName.substring(0,redIndx).trim();
                                                   }else if(configIndx > 0){
                                                     opValue = onlyName.substring(configIndx,onlyName.length());
                                                       onlyName = onlyName.substring(0,configIndx).trim();
                                                   }

                                                   // A remaining " -" splits again. With a colon, the
                                                   // text after the last colon is prepended to opValue
                                                   // and the name ends before it: "Disk Bay 2: Drive
                                                   // Fault - Deassert" becomes name "Disk Bay 2" and
                                                   // opValue " Drive Fault - Deassert". Without a colon
                                                   // the name is cut at the separator and the tail,
                                                   // starting with "-", is used only when opValue is
                                                   // still empty; "CPU1 Temp -" becomes "CPU1 Temp".
                                                   int spIndx = onlyName.lastIndexOf(" -");
                                                   if(spIndx >0 && onlyName!=null && onlyName.length()>0){
                                                       String temp = "";
                                                       int val = onlyName.lastIndexOf(":");
                                                       if(val > 0){
                                                         temp = onlyName.substring(val + 1,onlyName.length());
                                                               if(opValue!=null && opValue.length()!=0)
                                                               opValue = new StringBuffer().append(temp).append(opValue).toString();
                                                               else
                                                                   opValue = temp;
                                                         onlyName = onlyName.substring(0,val);

                                                       }else{
                                                        if(spIndx+1< onlyName.length())
                                                          temp = onlyName.substring(spIndx+1,onlyName.length());
                                                      if(opValue==null||opValue.length()==0)
                                                        opValue = temp;
                                                      onlyName = onlyName.substring(0,spIndx);
                                                       }

                                                   }

                                               }

                                                // A trailing "_fail" (five characters) and then one
                                                // trailing colon are removed from the name.
                                                if(onlyName.endsWith("_fail")) onlyName = onlyName.substring(0,onlyName.length()-5);
                                                if(onlyName.endsWith(":")) onlyName = onlyName.substring(0,onlyName.length()-1);

                                                        opValue = opValue.trim();

                                               // Raw current reading as reported by the sensor,
                                               // with no unit scaling applied.
                                               longVal = hostInfoSet[v1].getCurrentReading();


                                               // The health state's key is the colour compared
                                               // below against red, yellow, green and unknown,
                                               // always ignoring case.
                                               type = op.getKey();

                                                // The rollup health-state sensor is left out of
                                                // every category table and of the alert list.
                                                if(!onlyName.equalsIgnoreCase("VMware Rollup Health State")){
                                                    // Red and yellow sensors go to the alert list as
                                                    // [state, opValue, sensorType] and mark the host as
                                                    // alerting; a later sensor with the same name
                                                    // overwrites its alert entry.
                                                    if(type.equalsIgnoreCase("red") || type.equalsIgnoreCase("yellow") ){
                                                        ArrayList arAlertDetails = new ArrayList();
                                                        arAlertDetails.add(type);
                                                        arAlertDetails.add(opValue);
                                                        arAlertDetails.add(sensorType);
                                                        sensorAlertList.put(onlyName,arAlertDetails);
                                                        hasNewAlert = true;
                                                    }



                                                    // Green sensors report "-" as their value text, so
                                                    // in the history all green readings of one name
                                                    // share the key "-".
                                                    if(type.equalsIgnoreCase("green"))
                                                        opValue = "-";

                                                    // a repeated sensor name only replaces the reported state when it is worse
                                                    String sensor = onlyName.trim();
                                                    // A repeat replaces the stored entry only when worse
                                                    // than every state seen for that name: red if no red
                                                    // yet, yellow if neither red nor yellow, unknown if
                                                    // none of the three; green repeats never replace.
                                                    // Hashtable.contains searches values, so the
                                                    // opValue-to-state history is searched by state.
                                                    // Example: "Fan 1" green, then red, then yellow ends
                                                    // as red.
                                                    if(sensorType.equalsIgnoreCase("voltage")){

                                                        if(voltageHistoryTable!=null && voltageHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)voltageHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    voltageSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    voltageSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    voltageSensorTable.put(sensor, details);
                                                                }
                                                                // The history is updated on every repeat, even when
                                                                // the entry was not replaced, so a later yellow
                                                                // still sees an earlier red.
                                                                volHist.put(opValue,type);
                                                                voltageHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            // Numeric categories (voltage, power, temperature,
                                                            // fan) store [state, Long reading, opValue]. History
                                                            // tables are created per host, so duplicates are
                                                            // merged only within one host's sensor list.
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(new Long(longVal));
                                                            details.add(opValue);
                                                            voltageSensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            voltageHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    if(sensorType.equalsIgnoreCase("power")){

                                                        if(powerHistoryTable!=null && powerHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)powerHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    powerSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    powerSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    powerSensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                powerHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(new Long(longVal));
                                                            details.add(opValue);
                                                            powerSensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            powerHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    if(sensorType.equalsIgnoreCase("temperature")){

                                                        if(TemperatureHistoryTable!=null && TemperatureHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)TemperatureHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    TemperatureSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    TemperatureSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    TemperatureSensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                TemperatureHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(new Long(longVal));
                                                            details.add(opValue);
                                                            TemperatureSensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            TemperatureHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    if(sensorType.equalsIgnoreCase("fan")){

                                                        if(fanHistoryTable!=null && fanHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)fanHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    fanSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    fanSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(new Long(longVal));
                                                                    details.add(opValue);
                                                                    fanSensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                fanHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(new Long(longVal));
                                                            details.add(opValue);
                                                            fanSensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            fanHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    // Non-numeric categories store only [state,
                                                    // opValue], without the reading, under the same
                                                    // replacement rule.
                                                    if(sensorType.equalsIgnoreCase("memory")){

                                                        if(memoryHistoryTable!=null && memoryHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)memoryHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    memorySensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    memorySensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    memorySensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                memoryHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(opValue);
                                                            memorySensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            memoryHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    // Both the singular and the plural sensor type are
                                                    // filed in the processor table.
                                                    if(sensorType.equalsIgnoreCase("Processors") || sensorType.equalsIgnoreCase("Processor")){

                                                        if(processorHistoryTable!=null && processorHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)processorHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    processorSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    processorSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    processorSensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                processorHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(opValue);
                                                            processorSensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            processorHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    if(sensorType.equalsIgnoreCase("Software Components")){

                                                        if(softwareHistoryTable!=null && softwareHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)softwareHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    softwareSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    softwareSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    softwareSensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                softwareHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(opValue);
                                                            softwareSensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            softwareHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    if(sensorType.equalsIgnoreCase("Slot/Connector")){

                                                        if(slotConnHistoryTable!=null && slotConnHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)slotConnHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    slotConnectorSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    slotConnectorSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    slotConnectorSensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                slotConnHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(opValue);
                                                            slotConnectorSensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            slotConnHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    // The same rule applies to the remaining categories;
                                                    // the sensor type must match a listed name apart
                                                    // from case, so a sensor of any other type appears
                                                    // only in the alert list and in the total count.
                                                    if(sensorType.equalsIgnoreCase("System")){

                                                        if(systemHistoryTable!=null && systemHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)systemHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    systemSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    systemSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    systemSensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                systemHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(opValue);
                                                            systemSensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            systemHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    if(sensorType.equalsIgnoreCase("Battery")){

                                                        if(batteryHistoryTable!=null && batteryHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)batteryHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    batterySensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    batterySensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    batterySensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                batteryHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(opValue);
                                                            batterySensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            batteryHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    if(sensorType.equalsIgnoreCase("Chassis")){

                                                        if(chassisHistoryTable!=null && chassisHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)chassisHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    chassisSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    chassisSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    chassisSensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                chassisHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(opValue);
                                                            chassisSensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            chassisHistoryTable.put(sensor,volHist);
                                                        }
                                                    }
                                                    if(sensorType.equalsIgnoreCase("Watchdog")){

                                                        if(watchdogHistoryTable!=null && watchdogHistoryTable.containsKey(sensor)){
                                                            Hashtable volHist = (Hashtable)watchdogHistoryTable.get(sensor);

                                                            if(volHist!= null && volHist.size() > 0){

                                                                if(type.equalsIgnoreCase("red") && !volHist.contains("red")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    watchdogSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("yellow") && !volHist.contains("red") &&! volHist.contains("yellow")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    watchdogSensorTable.put(sensor, details);
                                                                }else if(type.equalsIgnoreCase("unknown") && !volHist.contains("red")  && !volHist.contains("yellow") && !volHist.contains("unknown")){
                                                                    ArrayList details = new ArrayList();
                                                                    details.add(type);
                                                                    details.add(opValue);
                                                                    watchdogSensorTable.put(sensor, details);
                                                                }
                                                                volHist.put(opValue,type);
                                                                watchdogHistoryTable.put(sensor,volHist);


                                                            }
                                                        }else{
                                                            ArrayList details = new ArrayList();
                                                            details.add(type);
                                                            details.add(opValue);
                                                            watchdogSensorTable.put(sensor, details);
                                                            Hashtable volHist = new Hashtable();
                                                            volHist.put(opValue,type);
                                                            watchdogHistoryTable.put(sensor,volHist);
                                                        }
                                                    }

                                                    // Storage-type numeric sensors bypass the duplicate
                                                    // rule: the last one with a given name wins, and a
                                                    // storage element of the same name parsed below
                                                    // replaces it.
                                                    if(sensorType.equalsIgnoreCase("Storage")){
                                                        ArrayList attr = new ArrayList();
                                                        attr.add(type);
                                                        attr.add(opValue);
                                                        storageElementList.put(sensor, attr);
                                                    }


                                                }

                                        }
                                    }
                                }
                                // Storage elements arrive as a separate array and only element 0
                                // of the grouped values is read. Each element with a status
                                // becomes [status, "-"] in the storage table, while the text split
                                // off its name is used only in its alert entry.
                                if (hd.containsKey("runtime.healthSystemRuntime.hardwareStatusInfo.storageStatusInfo")) {
                                    Vector healthInfoV = (Vector) hd.get(
                                                       "runtime.healthSystemRuntime.hardwareStatusInfo.storageStatusInfo");
                                    if (healthInfoV != null) {
                                        lastRunTime = System.currentTimeMillis();
                                        ArrayOfHostStorageElementInfo opstorageInfoSet = null;
                                        HostStorageElementInfo storageInfoSet[] = null;
                                        opstorageInfoSet = (ArrayOfHostStorageElementInfo) healthInfoV.get(
                                              0);
                                        if (opstorageInfoSet != null) {
                                            List StorageInfoArray = opstorageInfoSet.getHostStorageElementInfo();
                                            if (StorageInfoArray != null &&
                                                StorageInfoArray.size() > 0) {
                                                try {
                                                        storageInfoSet = (HostStorageElementInfo[])
                                                              StorageInfoArray.toArray(new HostStorageElementInfo[
                                                              StorageInfoArray.size()]);
                                                }
                                                catch (Exception e) {
                                                }
                                            }
                                        }

                                        Object elementDesc = null;
                                        String status = "";
                                        String name1 = "";
                                        if (storageInfoSet != null) {
                                               // Storage elements also count toward TotalSensors;
                                               // 20 numeric sensors and 6 storage elements give
                                               // 26.0.
                                               int length = storageInfoSet.length;

                                           storageLength += length;
                                           String opValue = "";
                                           for (int m = 0; m < length; m++) {
                                                  opValue = "";
                                            status = name1 = "";
                                            elementDesc = storageInfoSet[m].getStatus();
                                            name1 = storageInfoSet[m].getName();
                                                   if (name1 != null && name1.length() > 0) {
                                                       // Split at the last " - ": "Controller 0 - Battery"
                                                       // gives name "Controller 0" and opValue "- Battery",
                                                       // because the tail starts one past the space. Names
                                                       // without the separator keep their full text and
                                                       // opValue becomes "-".
                                                       int spIndx = name1.lastIndexOf(" - ");
                                                       if(spIndx >0 && name1!=null && name1.length()>0){
                                                           String temp2 = "";

                                                           if(spIndx+1< name1.length())
                                                              temp2 = name1.substring(spIndx+1,name1.length());

                                                          if(opValue==null||opValue.length()==0)
                                                            opValue = temp2;
                                                          name1 = name1.substring(0,spIndx).trim();

                                                       }
                                                   }
                                                   if(opValue ==null || opValue.length()==0)
                                                     opValue = "-";
                                            // Elements without a status are added to neither the
                                            // storage table nor the alert list.
                                            if (elementDesc != null) {
                                               status = ((ElementDescription) elementDesc).getKey();
                                                   ArrayList attr = new ArrayList();
                                                   attr.add(status);
                                                   attr.add("-");
                                                   storageElementList.put(name1, attr);
                                                       // Storage alerts carry "Storage" as sensor type;
                                                       // they do not set hasNewAlert, so only numeric
                                                       // sensor alerts put a host on hostWithAlert.
                                                       if(status.equalsIgnoreCase("red") || status.equalsIgnoreCase("yellow") ){
                                                           ArrayList arAlertDetails = new ArrayList();
                                                           arAlertDetails.add(status);
                                                           arAlertDetails.add(opValue);
                                                           arAlertDetails.add("Storage");
                                                           sensorAlertList.put(name1,arAlertDetails);
                                                       }
                                            }
                                           }
                                        }
                                     }
                                 }
                                 // uptime and maintenance mode information goes into uptimeTable

                                 if (hd.containsKey("runtime.bootTime")) {
                                    // Boot time in epoch milliseconds; it stays 0 when the
                                    // property is absent or has no calendar.
                                    XMLGregorianCalendar bootCal = (XMLGregorianCalendar) ((Vector) hd.get("runtime.bootTime")).get(0);
                                    if (bootCal != null) {
                                           GregorianCalendar gCal = bootCal.toGregorianCalendar();
                                       if (gCal != null)
                                          tStampTmp = gCal.getTimeInMillis();
                                    }
                                 }


                                 if (hd.containsKey("runtime.connectionState")) {
                                 lastRunTime = System.currentTimeMillis();
                                 // The enum is turned into text through StringBuffer and compared
                                 // with "connected" ignoring case, here and when deciding whether
                                 // the host goes into the result.
                                 HostSystemConnectionState connstatus = (HostSystemConnectionState) ( (Vector)
                                       hd.get("runtime.connectionState")).get(0);
                                       if(connstatus != null )
                                     connState = new StringBuffer().append(connstatus).toString();
                           }

                                 if (hd.containsKey("runtime.inMaintenanceMode")) {
                                     // Maintenance mode is reported as a Boolean in the uptime
                                     // table, false when the property is absent.
                                     isMaintanaceMode = ((Boolean)((Vector)hd.get("runtime.inMaintenanceMode")).get(0)).booleanValue();
                                 }

                                 // The host clock is read only for connected hosts; otherwise
                                 // CurrentEsxTime becomes -5 and an INFO line says the uptime will
                                 // not be reported.
                                 if(connState!=null&& connState.equalsIgnoreCase("connected")){
                                     lastRunTime = System.currentTimeMillis();
                                     if( hd.containsKey("configManager.dateTimeSystem") ){
                                         // Reference to the host's date-time system, used for
                                         // queryDateTime and refreshDateTimeSystem.
                                         ManagedObjectReference mobj = (ManagedObjectReference)((Vector)hd.get("configManager.dateTimeSystem")).get(0) ;
                                         if(mobj!= null && vcHelper!= null && vcHelper.getService() != null){
                                             lastRunTime = System.currentTimeMillis();
                                             XMLGregorianCalendar cal2 = null;

                                             // queryDateTime runs under the helper lock; on
                                             // failure cal2 stays null and tStamp keeps its
                                             // initial 0.
                                             vcHelper.lock( this.reportingName+ " : EsxHealthBaseReal ");
                                             try{
                                                 cal2 = vcHelper.getService().queryDateTime(mobj) ;
                                             }catch(Exception e){
                                                 System.err.println(this.reportingName+" EsxHealthBaseReal exception occured while calling queryDateTime");
                                                 e.printStackTrace();
                                             }

                                             vcHelper.unlock( this.reportingName+ " : EsxHealthBaseReal " );
                                             lastRunTime = System.currentTimeMillis();
                                             if(cal2!= null) {
                                                 GregorianCalendar gCal = cal2.toGregorianCalendar();
                                                 if (gCal != null ){
                                                     tStamp = gCal.getTimeInMillis();
                                                 }
                                             }
                                             // a host clock behind its boot time is refreshed and queried again
                                             if (tStampTmp > tStamp) {
                                                 // Refresh, then query again, each under its own
                                                 // lock. A failed first query (tStamp 0) with a known
                                                 // boot time also lands here, since any positive boot
                                                 // time is greater than 0.
                                                 vcHelper.lock( this.reportingName+ " : EsxHealthBaseReal ");
                                                 try{
                                                     lastRunTime = System.currentTimeMillis();
                                                     vcHelper.getService().refreshDateTimeSystem(mobj);
                                                     lastRunTime = System.currentTimeMillis();
                                                 }catch(Exception e){
                                                     System.out.println("Exception occured in EsxHealthBaseReal while refreshDateTimeSystem ");
                                                     e.printStackTrace();
                                                 }

                                                 vcHelper.unlock( this.reportingName+ " : EsxHealthBaseReal " );
                                                 XMLGregorianCalendar cal3 = null;
                                                 vcHelper.lock( this.reportingName+ " : EsxHealthBaseReal ");
                                                 try{
                                                     cal3 = vcHelper.getService().queryDateTime(mobj);
                                                 }catch(Exception e){
                                                     System.err.println(this.reportingName+" EsxHealthBaseReal    exception occured while calling queryDateTime");
                                                     e.printStackTrace();
                                                 }

                                                 vcHelper.unlock( this.reportingName+ " : EsxHealthBaseReal " );
                                                 lastRunTime = System.currentTimeMillis();
                                                 if(cal3 != null){
                                                     GregorianCalendar gCal1 = cal3.toGregorianCalendar();
                                                     if (gCal1 != null)
                                                         tStamp = gCal1.getTimeInMillis();
                                                 }
                                                 // If the clock is still behind the boot time, the
                                                 // connection's isAnyTimeout flag is raised; both
                                                 // values are still reported in the uptime table.
                                                 if(tStampTmp > tStamp){
                                                     vc.isAnyTimeout = true;
                                                 }
                                             }
                                         }else {
                                             tStamp = -5;
                                             logToErrorFile("INFO", reportingName, " dateTimeSystem object is null or service is null.EsxUptimeTest will not report uptime ");
                                         }
                                     } else {
                                         tStamp = -5;
                                         logToErrorFile("INFO", reportingName, " dateTimeSystem object is not available.EsxUptimeTest will not report uptime ");
                                     }
                                 }else{
                                     tStamp = -5;
                                     logToErrorFile("INFO", reportingName, " Esxserver is not in connected state.EsxUptimeTest will not report uptime ");
                                 }
                            }

                            // Hosts whose property set lacked numeric sensor info are added to the
                            // skip list, so later calls within timeForCheck pass over them.
                            if(!propNameList.contains("runtime.healthSystemRuntime.systemHealthInfo.numericSensorInfo")){
                               mobList.add(monRef);
                            }

                            // Merges the processor and memory alert tables and the storage element
                            // list into their category tables before filing them.
                            processorSensorTable.putAll(processorAlertList);
                            memorySensorTable.putAll(memoryAlertList);
                            storageSensorTable.putAll(storageElementList);

                            // Sensor table keys: one per category name, "Sensors" for the red and
                            // yellow list, "TotalSensors" as a Double count, and "HostDisplayName"
                            // when a DNS host name came back.
                            sensorsTable.put("Processors",processorSensorTable);
                            sensorsTable.put("Memory",memorySensorTable);
                            sensorsTable.put("Storage",storageSensorTable);
                            sensorsTable.put("Voltage",voltageSensorTable);
                            sensorsTable.put("Power",powerSensorTable);
                            sensorsTable.put("Temperature",TemperatureSensorTable);
                            sensorsTable.put("Fan",fanSensorTable);
                            sensorsTable.put("Software Components",softwareSensorTable);
                            sensorsTable.put("Slot/Connector",slotConnectorSensorTable);
                            sensorsTable.put("System",systemSensorTable);
                            sensorsTable.put("Battery",batterySensorTable);
                            sensorsTable.put("Chassis",chassisSensorTable);
                            sensorsTable.put("Watchdog",watchdogSensorTable);
                            sensorsTable.put("Sensors",sensorAlertList);
                            sensorsTable.put("TotalSensors",new Double(storageLength));


                            if(hostDisplayName!=null && hostDisplayName.length()>0){
                                sensorsTable.put("HostDisplayName",  hostDisplayName);
                            }

                            // CurrentEsxTime is -5 when the clock could not be read and 0 when the
                            // query failed; BootTime is 0 when absent.
                            uptimeTable.put("BootTime", new Long(tStampTmp));
                            uptimeTable.put("CurrentEsxTime", new Long(tStamp));
                            uptimeTable.put("MaintenanceMode", new Boolean(isMaintanaceMode));

                            lastRunTime = System.currentTimeMillis();
                            if(mobName!=null ){
                                // Order matters: element 0 must be the sensor table and element 1
                                // the uptime table, because getHealthData and getUptimeData read
                                // them by position.
                                mobilityHost.add(sensorsTable);
                                mobilityHost.add(uptimeTable);
                                // Hosts not in the connected state are left out of the result but
                                // still update hostWithAlert below.
                                if(connState.equalsIgnoreCase("connected"))
                                    health.put(mobName,mobilityHost);

                                // hostWithAlert follows the latest scan: the host is added when
                                // any numeric sensor was red or yellow and removed otherwise.
                                if(hasNewAlert){
                                    if(!this.hostWithAlert.contains(mobName))
                                         this.hostWithAlert.add(mobName);
                                 } else{
                                     if(this.hostWithAlert.contains(mobName))
                                         this.hostWithAlert.remove(mobName);
                                 }
                            }
                        }
                    }

                }
                // After a full sweep the anchor time and the new skip list are stored for this
                // Index; partial passes leave both as they were.
                if(fetchData){
                    lastRunTime = System.currentTimeMillis();
                    this.ht_forTimeObj.put(Index,new Long(lastRunTime));
                    this.ht_forMobObj.put(Index,mobList);
                }
            }
            lastRunTime = System.currentTimeMillis();
            if(this.isDebugEnabled){
                System.out.println(this.reportingName+" [EsxHealthBaseReal] health ="+health);
            }

            // Success time is recorded per URL string under the shared monitor whenever any host
            // returned properties.
            if(hasReported){
                if(this.up!=null){
                   synchronized(syncStrForVSphere){
                        long controlTime = System.currentTimeMillis();
                           EsxHealthBaseReal.ht_vSphereURLSuccessTime.put(this.up.toString(), new Long(controlTime));
                   }
                }
            }


        } catch(Exception e) {
	      System.out.println("Exception occured at EsxHealthBaseReal during calling system health status");
          e.printStackTrace();
          // Any exception discards the partial results and yields null.
          return null;
        }
       return health;
    }

    /**
     * Obtains a pooled connection for the URL and credentials and builds the helper around it;
     * returns false when the pool returns none, leaving vcHelper as it was. When connected through
     * a virtual center, the URL's active time is recorded first, even if the connection then
     * fails.
     */
    public boolean getEsxConnection(URL url,String userName,String password){

        if(this.isConnectedThroughVC && url!=null){
            long controlTime = System.currentTimeMillis();
            synchronized(EsxHealthBaseReal.syncStrForVSphere){
                EsxHealthBaseReal.ht_vSphereURLActiveTime.put(url.toString(), new Long(controlTime));
            }
        }



        // Kept so stopTest and disconnectEsx release the same pooled entry.
        this.up = url;
        this.username = userName;
        this.password = password;
        vc = Vm25ConnectionPool.getConnection(url, userName, password);
        if (vc == null) {
            return false;
        } else {
          vcHelper = new VCHelper(vc);
        }
        lastRunTime= System.currentTimeMillis();
        return true;
    }



    /**
     * Releases the pooled connection and clears both references; vc and vcHelper stay null until
     * getEsxConnection runs again.
     */
    public void disconnectEsx(){
       Vm25ConnectionPool.freeConnection(up, vc);
       vc = null;
       vcHelper = null;
    }

    /**
     * Looks up a public method, inherited ones included, with exactly these parameter types;
     * getMethod throws when no such method exists, so the catch yields false.
     */
    boolean methodExists(Object o, String methodName, Class clsArr[]) {
      boolean methExists = false;
      java.lang.reflect.Method m = null;
      try {
         m = o.getClass().getMethod(methodName, clsArr);
         if (m != null)
            methExists = true;
      }
      catch (Exception e) {}
      return methExists;
   }
    /**
     * Accepts only text with four dot-separated parts, each an integer from 0 to 255; "a.b.c.d"
     * fails the parse, a three- or five-part string fails the count, and any part above 255 fails
     * the range test.
     */
    public boolean isIpAddress(String hostname){

        StringTokenizer tx = new StringTokenizer(hostname,".");
        if(tx.countTokens() != 4){
            return false;
        }
            int count = tx.countTokens();
            for(int i=0;i<count;i++){
                try {
                    // parseInt rejects non-numeric parts through the catch; negative values are
                    // caught by the range test.
                    int val = Integer.parseInt(tx.nextToken());
                    if(val>255 || val < 0) return false;
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
    }


    /**
     * Polls the worker every 50 ms or less and returns true as soon as done is set. The deadline
     * moves with lastRunTime: diff is now minus (lastRunTime plus timeout), and polling stops once
     * diff reaches timeout, i.e. two API timeouts after the last heartbeat. Example:
     * TIME_OUT_VmAPI of 60 gives timeout 60000, so the wait ends 120000 ms after the last update.
     * On giving up it interrupts the worker, pauses 50 ms, flags the connection and returns false.
     */
    private boolean checkForTimeout(VmEsxConnectionThread patientThread){
        long threadResidualTime = 50;
        // The configured value is scaled by 1000 to milliseconds.
        long timeout = EgMainAgent.TIME_OUT_VmAPI * 1000L;
        long safeBuffer;
        long diff;
            do{
                if( threadResidualTime > 0 ) this.suspendForPeriod(threadResidualTime);

                if(patientThread.done){
                    return true;
                }
                long currentTime =  System.currentTimeMillis();
				safeBuffer = 10;
				// lastRunTime is re-read each pass, so progress reported by the worker extends the deadline
				diff = currentTime - (this.lastRunTime + timeout);

                // diff is negative while the worker is active, and the clamp turns that into a 50
                // ms sleep; only a diff between 0 and 50 shortens the next sleep.
                if(threadResidualTime > 0 && diff < (timeout ) && safeBuffer >=0 ){
                    threadResidualTime = diff;
                    if(threadResidualTime > 50 || threadResidualTime < 0){
                        threadResidualTime = 50;
                    }
                }else{
                    break;
                }
            }while(true);
            EgDateInfo ob = new EgDateInfo();
            System.err.println( ob.egetDate()+" EsxHealthBase - VmEsxConnectionThread timeout happeneded ... "+threadResidualTime+" diff = "+diff + " timeout = "+timeout + " Actual "+safeBuffer );
            // interrupt only requests a stop, so the worker may still be running when false is
            // returned.
            patientThread.interrupt();
            Thread.yield();
            try{
                Thread.sleep(50) ;
            }catch(Exception e){}
            // Sets isAnyTimeout on the shared connection, as getDatastoreInfo does when the host
            // clock stays behind the boot time.
            if (this.vc != null)
                this.vc.isAnyTimeout = true;
            return false;
    }

      /**
       * Sleeps until the end time computed from the requested period, sleeping again after early
       * wake-ups or interruptions; each sleep lasts at least EgAgentCommon.minimumSleep, so the
       * total can exceed the request. A request of 50 ms with a 100 ms minimum sleeps about 100
       * ms.
       */
      private void suspendForPeriod(long threadResidualTime) {
          	 long endTime = System.currentTimeMillis()+threadResidualTime;
          	 long diffTime = threadResidualTime;
          	 while(diffTime > 0){
          		 if (diffTime < EgAgentCommon.minimumSleep){
          			 diffTime = EgAgentCommon.minimumSleep;
          		 }
                try{
                    Thread.sleep(diffTime);
                }catch(Exception e){
                    System.out.println("Exception in EsxHealthBase! " + e);
                    e.printStackTrace();
                }

                diffTime = endTime - System.currentTimeMillis();
             }
     }

    /**
     * Opens its own Vm25Connection rather than one from the pool, reads host clock data through
     * getHostUptimeDetails and returns the uptime table of the configured host, holding
     * CurrentEsxTime. The target is the virtual center address when set, else the host address,
     * with the credentials stored in esx. Returns null on URL, connection or map failures and an
     * empty table when no name matches. The connection is closed on every path once it was opened.
     */
    public Hashtable toGetDetailsOnceAgain(){

        String EsxHostIndex = this.esx.getVirtualCenterHostIp();
        String ipAddress = null;
        if(EsxHostIndex!= null && EsxHostIndex.length() >0)
            ipAddress = EsxHostIndex;
        else
            ipAddress = this.esx.getEsxHostIp();

        URL naUrl = null;
        try {
            String url;
            // The scheme follows esx.isSsl(); the chosen address is placed into the service path.
            if (this.esx.isSsl()) {
                url = "https://" + ipAddress + "/sdk/vimService";
                naUrl = new URL(url);
            } else {
                url = "http://" + ipAddress + "/sdk/vimService";
                naUrl = new URL(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        boolean result = false;

        if(naUrl == null)
            return null;

        Vm25Connection naVc = new Vm25Connection();
        try {
        result = naVc.getEsxConnection(naUrl, this.esx.getRootUser(), this.esx.getRootPassword());
        if (!result) {
        return null;
        } else {
          // Overwrites this test's vcHelper, so getHostUptimeDetails and getvSphereHostMoRef run
          // over the new connection; the field still refers to that helper after the disconnect.
          this.vcHelper = new VCHelper(naVc);
        }
        Hashtable upTime = this.getHostUptimeDetails();

        Hashtable res = new Hashtable();


        EsxHostMap EsxMap = new EsxHostMap();
        // Host map refreshed without forcing; an empty map closes the connection and yields null.
        EsxMap.updateEsxMap(this.esx, false);

        Hashtable curTable = EsxMap.getNameIpMap(esx.getEsxHostIp());
        lastRunTime = System.currentTimeMillis();
        if(curTable == null || curTable.size() == 0){
            naVc.disconnectEsx();
            return null;
        }

        String TargetHostName1  = "";

        if(curTable!=null && curTable.size()>0){
            lastRunTime = System.currentTimeMillis();
            int isFound = 0;
            Enumeration keys = curTable.keys();
            // Unlike getUpdatedData, the key is compared before a null alias list is skipped, so a
            // matching key with no aliases is still found.
            while(keys.hasMoreElements()){
                String targetHostName = (String)keys.nextElement();
                ArrayList values = (ArrayList)curTable.get(targetHostName);
                if(targetHostName.equalsIgnoreCase(esx.getEsxHostIp()))
                    isFound = 1;
                if(values==null) continue;

                if(isFound==0){
                    for(int i=0;i<values.size();i++){
                        String value =(String)values.get(i);
                        if(value.equalsIgnoreCase(esx.getEsxHostIp())){
                            isFound = 1;
                            break;
                        }
                    }
                }
                if(isFound==1){
                    TargetHostName1 = targetHostName;
                    break;
                }
            }
        }


        if(upTime!=null && upTime.size()>0){
            Enumeration e = upTime.keys();
            while(e.hasMoreElements()){
                String key = (String) e.nextElement();
                // res stays the empty table created above when no uptime entry matches the chosen
                // name.
                if(TargetHostName1!=null && key.equalsIgnoreCase(TargetHostName1)){
                    res = (Hashtable)upTime.get(key);
                    break;
                }
            }
        }

       naVc.disconnectEsx();
       return res;
    }catch(Exception e){
        if(result)
            naVc.disconnectEsx();

        e.printStackTrace();
        return null;
    }
    }

  	/**
  	 * Reads name, connection state and the date-time system of the configured host, or of every
  	 * host when no single reference is found, and returns host name to a table holding
  	 * CurrentEsxTime. The value is the host clock in epoch milliseconds, -5 when the host is not
  	 * connected or has no usable date-time system, and 0 when the query failed. Returns null when
  	 * no objects come back or on any exception.
  	 */
  	public Hashtable getHostUptimeDetails() {

        lastRunTime = System.currentTimeMillis();
        Hashtable health = new Hashtable();
        try {
            String properties[] = {"name",  "runtime.connectionState","configManager.dateTimeSystem"
                                   };

            String objectType = "HostSystem";
            ObjectContent[] ocary = null;

            String esxHostIp= esx.getEsxHostIp();
            String EsxHostIndex = esx.getVirtualCenterHostIp();
            if(this.isDebugEnabled)
                System.out.println("[EsxHealthBaseReal] EsxHostIndex is "+EsxHostIndex);
            // Falls back to reading every host when no reference is found, whereas
            // getDatastoreInfo in direct mode then reads none.
            ManagedObjectReference mObjHost = this.getvSphereHostMoRef(esxHostIp,EsxHostIndex);
            if(mObjHost!=null){
                ManagedObjectReference[] mobys = new ManagedObjectReference[1];
                mobys[0] = mObjHost;
                ocary = vcHelper.getObjectContentForSpecifiedMorefs(objectType, mobys, properties);
            }else{
                ocary = vcHelper.getObjectContent(objectType, properties);
            }
            if(ocary == null || ocary.length == 0){
                System.out.println( this.reportingName+"\tEsxUptimTest getHostUptimeDetails ocary null");
                return null;
            }

            String name = null;
            for (int i = 0; i < ocary.length; i++) {
                lastRunTime = System.currentTimeMillis();
                List dynamic = ocary[i].getPropSet();
                String esxName = "";
                String connState  = "";
                long tStamp = 0;

                Hashtable uptimeTable = new Hashtable();

                if (dynamic != null) {
                    int ic = dynamic.size();

                    Hashtable hd = new Hashtable();//hold the extracted data
                    // Properties are grouped by name as in getDatastoreInfo; only element 0 of
                    // each Vector is read.
                    for (int k = 0; k < ic; k++) {
                        lastRunTime = System.currentTimeMillis();
                        name = ( (DynamicProperty) dynamic.get(k)).getName();
                        Vector v = (Vector) hd.get(name);
                        if (v == null)
                            v = new Vector();
                        v.add(((DynamicProperty) dynamic.get(k)).getVal());
                        hd.put(name, v);
                    }


                    if(hd!=null && hd.size()>0){
                        lastRunTime = System.currentTimeMillis();

                        if (hd.containsKey("runtime.connectionState")) {
                            HostSystemConnectionState connstatus = (HostSystemConnectionState) ( (Vector)
                               hd.get("runtime.connectionState")).get(0);
                            if(connstatus != null )
                               connState = new StringBuffer().append(connstatus).toString();
                        }
                        if (hd.containsKey("name")) {
                            esxName = (String) ( (Vector) hd.get("name")).get(0);
                        }
                        lastRunTime = System.currentTimeMillis();
                        if(connState.equalsIgnoreCase("connected")){
                            if( hd.containsKey("configManager.dateTimeSystem") ){
                                ManagedObjectReference mobj = (ManagedObjectReference)((Vector)hd.get("configManager.dateTimeSystem")).get(0) ;
                                if(mobj!= null && vcHelper!= null && vcHelper.getService() != null){
                                    lastRunTime = System.currentTimeMillis();
                                    XMLGregorianCalendar cal2 = null;

                                    vcHelper.lock( this.reportingName+ " : EsxHealthBaseReal ");
                                    try{
                                        // Query failures are ignored here without output, leaving
                                        // tStamp at 0.
                                        cal2 = vcHelper.getService().queryDateTime(mobj) ;
                                    }catch(Exception e){

                                    }

                                    vcHelper.unlock( this.reportingName+ " : EsxHealthBaseReal " );

                                    lastRunTime = System.currentTimeMillis();

                                    if(cal2 != null){
                                        GregorianCalendar gCal = cal2.toGregorianCalendar();
                                        if (gCal != null){
                                            tStamp = gCal.getTimeInMillis();
                                        }
                                    }
                                }else {
                                    tStamp = -5;
                                    logToErrorFile("INFO", this.reportingName, " In getHostUptimeDetails dateTimeSystem object is null or service is null.EsxUptimeTest will not report uptime ");
                                }
                            } else {
                                tStamp = -5;
                                logToErrorFile("INFO", this.reportingName, " In getHostUptimeDetails dateTimeSystem object is not available.EsxUptimeTest will not report uptime ");
                            }
                        }else{
                            tStamp = -5;
                            logToErrorFile("INFO", this.reportingName, " In getHostUptimeDetails Esxserver is not in connected state.EsxUptimeTest will not report uptime ");
                        }
                        uptimeTable.put("CurrentEsxTime", new Long(tStamp));
                        // Hosts without a name property are filed under the empty string.
                        health.put(esxName,uptimeTable);
                    }
                }
            }

            return health;
        } catch (Exception e) {
            System.out.println(" Exception occured at EsxHealthBaseReal while collecting uptime details");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Finds the host's object reference through the search index and caches it for three hours
     * under the given address, a colon and the virtual center address. Dotted IPv4 input is
     * searched by IP. IPv6 input is turned into a host name by IPV6Helper, returning null if none
     * exists. Other names are resolved through DNS: an IPv4 result is searched by IP, anything
     * else as a DNS name with an IP fallback. Returns null on empty input or when nothing is
     * found; failures are not cached.
     */
    public ManagedObjectReference getvSphereHostMoRef(String oriEsxHostIp,String EsxHostIndex){
        if(oriEsxHostIp==null || oriEsxHostIp.length()==0){

            System.out.println(" EsxHealthBaseReal esxHostIp is "+oriEsxHostIp+"\tnull/empty getvSphereHostMoRef returns  null");
            return null;
    }
         String originalEsxhostIp = oriEsxHostIp;
        String  esxHostIp = oriEsxHostIp;

         // The key uses the address exactly as given, so the same host written once as a name and
         // once as an IP gets two cache entries.
         Long val = (Long)EsxHealthBaseReal.ht_HostMOBUpdatedTime.get(esxHostIp+":"+EsxHostIndex);
        long updatedTime =0;
        if(val!=null) updatedTime = val.longValue();

        long currentTime = System.currentTimeMillis();
        // cached host references are reused for three hours
        if(currentTime-updatedTime< 3 * EgConfigInfo.msecPerHour){

            // Both tables are written together below, so a fresh time always comes with a stored
            // reference.
            return (ManagedObjectReference)EsxHealthBaseReal.ht_HostMOBReference.get(esxHostIp+":"+EsxHostIndex);
        }

        boolean isIp  = false;
        boolean isIPv6 = false;
        boolean makeResolve = false;


        if (!isIp)
               isIp = this.isIpAddress(esxHostIp);


           if (!isIp) {
            // IPV6Helper decides whether the text is an IPv6 literal; only non-IPv6 names go
            // through DNS resolution.
            isIPv6 = IPV6Helper.validateIPV6(esxHostIp);
           if (!isIPv6) {
              try{
                 makeResolve = true;
           // A failed lookup leaves the original name in esxHostIp, which then becomes hostName
           // below and is searched by DNS name.
           esxHostIp = InetAddress.getByName(esxHostIp).
                       getHostAddress();
           }
           catch (Exception ee) {
           System.out.println(" EsxHealthBaseReal exception in getvSphereHostMoRef ");
           ee.printStackTrace();
           }
           }
           }



        String hostName = null;
            if (isIPv6) {
               hostName = IPV6Helper.getHostnameForIPV6(esxHostIp);
           if (hostName == null) {
              System.out.println(" EsxHealthBaseReal cant able to find Hostname for "+esxHostIp+"\tso getvSphereHostMoRef method returns  null");
              return null;
           }
           }else if (makeResolve) {
              // After resolution, a dotted IPv4 result switches to IP search with the resolved
              // address; any other result is searched as a DNS name.
              isIp = this.isIpAddress(esxHostIp);
           if (!isIp) {
              hostName = esxHostIp;
           }
           }

        ManagedObjectReference searchIndx = null;

        // The search index is read under the helper lock; a failure leaves it null and the method
        // returns null without caching.
        vcHelper.lock( this.reportingName+ " : EsxHealthBaseReal ");
        try{
            if(vcHelper!=null&& vcHelper.getServiceContent()!= null)
                searchIndx = vcHelper.getServiceContent().getSearchIndex();
            }catch(Exception e){
            }
        vcHelper.unlock( this.reportingName+ " : EsxHealthBaseReal " );

        ManagedObjectReference retval = null;
        if(searchIndx!= null){
             try {

                    if(isIp){
                     if(vcHelper!= null && vcHelper.getService()!= null){
                    vcHelper.lock( this.reportingName+ " : EsxHealthBaseReal ");
                    try{
                     retval = vcHelper.getService().findByIp(searchIndx,null,esxHostIp,false);
                    }catch(Exception e) {

                }
                    vcHelper.unlock( this.reportingName+ " : EsxHealthBaseReal " );
                 }

              }else{
                  if(hostName!=null){

                   // One trailing dot of a fully qualified name is dropped, and the name is
                   // lowercased before findByDnsName.
                   if(hostName.endsWith(".")){
                       int indx = hostName.length();
                       hostName = hostName.substring(0,indx-1);
                   }


                      if(vcHelper!= null && vcHelper.getService()!= null){
                        vcHelper.lock( this.reportingName+ " : EsxHealthBaseReal ");
                        try{
                         retval = vcHelper.getService().findByDnsName(searchIndx,null,hostName.toLowerCase(),false);
                        }catch(Exception e) {

                      }

                        vcHelper.unlock( this.reportingName+ " : EsxHealthBaseReal " );
                      }

                      // Fallback when the DNS-name search finds nothing: an address that
                      // IPV6Helper returns for the name is tried with findByIp.
                      if(retval == null){
                          String validIP = IPV6Helper.getValidIPForHostName(hostName);
                          if(validIP!=null && validIP.length()>0){
                              if(vcHelper!= null && vcHelper.getService()!= null){
                                vcHelper.lock( this.reportingName+ " : EsxHealthBaseReal ");
                                try{
                                 retval = vcHelper.getService().findByIp(searchIndx,null,validIP,false);
                                }catch(Exception e) {

                                }

                                 vcHelper.unlock( this.reportingName+ " : EsxHealthBaseReal " );
                              }
                          }

                      }
                  }
              }
             }catch (Exception e) {
              e.printStackTrace();
               }
             }

                   // Only successful lookups are cached, keyed by the original input address
                   // rather than the resolved one.
                   if(retval!= null){
                       EsxHealthBaseReal.ht_HostMOBUpdatedTime.put(originalEsxhostIp+":"+EsxHostIndex,new Long(currentTime));
                       EsxHealthBaseReal.ht_HostMOBReference.put(originalEsxhostIp+":"+EsxHostIndex,retval);
                       return retval;
                   }

        return retval;
    }

  	/**
  	 * Manual run with tracing on: three collection attempts through isDataCollected, printing the
  	 * sensor table and pausing ten seconds after each success.
  	 */
  	public static void main(String args[]) {
    	EsxHealthBaseReal c = new EsxHealthBaseReal(args);

       	c.isDebugEnabled = true;

       	for (int i = 0; i < 3 ; i++) {

           	boolean isCollected = c.isDataCollected();
        	System.out.println(" EsxHealthBaseReal isCollected ="+isCollected);
        	if (isCollected) {

            	System.out.println("EsxHealthBaseReal final  o/p:" + c.getHealthData());
    		    try {
        			Thread.sleep(10000) ;
    		    } catch (Exception ee) {
                }
            }
    	}
    }
}
