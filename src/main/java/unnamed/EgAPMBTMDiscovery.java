/*
 * Runs a daemon loop that reads discovered Java server entries from eg_apmdiscovery.ini, chooses
 * which to report to the manager for auto-manage and which for auto-delete, and posts both lists
 * with app and tier names over HTTP. Each cycle, startBTMDiscover first rebuilds guidMap and lets
 * processAutoDeleteData fill markedForDeletion, and only then calls prepareData, which reads both.
 * After an HTTP 200 reply, getDeletedDetails and getManagedDetails rewrite ini sections, but they
 * act on a component only once its static counter reaches 5. A cycle is skipped while discovery is
 * disabled or while nothing has changed recently.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.apm.APMCleanUpUtils;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMDiscoveryHelper;
import com.eg.apm.APMDiscoveryLogger;
import com.eg.apm.APMUtils;
import com.eg.apm.ApmConfigManager;
import com.eg.apm.ApmDemoInfo;
import com.eg.jtm.BTMConstants;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The instance fields are used only by this thread's own loop, but the static fields (parent,
 * counters, guidMap, thresholds) are shared by every instance and are overwritten by whichever
 * instance last ran.
 */
public class EgAPMBTMDiscovery extends Thread{
	/**
	 * Replaced by every constructor call; supplies the host name, the current manager address and
	 * the proxy settings used by getConnection.
	 */
	private static EgMainAgent parent = null;
	public static Boolean syncFlag = new Boolean(true);
	String osName = null;
	String hostName = "";

	/**
	 * Primary address, overwritten from the PRIMARY section of eg_agentTests.ini on each loop when
	 * ClusterSupported is true.
	 */
	String primaryMgrIp;
	String primaryMgrPort;
	/**
	 * Current manager address, refreshed from parent before each upload; compared with
	 * primaryMgrIp to choose the target URL.
	 */
	String thisMgrIp;
	String thisMgrPort;
	/**
	 * Set only when the PRIMARY natUrl value is non-empty and not "none"; enables the second
	 * upload attempt in uploadAgentDiscoveryData.
	 */
	boolean natURLExists=false;
	String primaryNATUrl="none";

	/**
	 * Modification times seen on the last cycle that got past the skip check; compared with the
	 * current file times in startBTMDiscover.
	 */
	private long apmIniLastUpdatedTime = 0;
	private long apmDiscoveryIniLastUpdatedTime = 0;
	/**
	 * Set only after an HTTP 200 reply, so a failed upload does not reset the six-hour forced
	 * re-upload clock held in reuploadTime.
	 */
	private long lastuploadedTime = 0;
	/**
	 * Set only after a 200 reply that included the already-managed entries; compared with
	 * getDiscoveryDataReUploadTime to decide when to resend them.
	 */
	private long lastUploadTimeOfAllManagedComponents = 0;
	private long reuploadTime = 6 * 60 * 60 * 1000; // 6 hours

	/**
	 * Written by uploadAgentDiscoveryData and read back by startBTMDiscover to decide whether to
	 * rewrite the ini files.
	 */
	int responseCode;
	/**
	 * False when no connection could be opened or the send threw; a false value, with a NAT URL
	 * present, triggers the retry through primaryNATUrl.
	 */
	boolean isSuccessfullSent = true;
	
	/**
	 * Read from eg_apm.ini; when false, deleteBtmComponents returns an empty list and no component
	 * is reported for deletion.
	 */
	boolean autoDelete = true;
	/**
	 * Minutes without a heartbeat before a non-container entry qualifies for deletion;
	 * processAutoDeleteData converts it to milliseconds, e.g. 1440 * 60 * 1000 = 86,400,000.
	 */
	private static int threshForApmDiscovery = 24 * 60; //1440 Minutes  ie. 24 Hours
	/**
	 * Same threshold for container entries; the default 5 becomes 300,000 ms.
	 */
	private static int threshForDockerApmDiscovery = 5; //5 Minutes
	/**
	 * Minutes after agentStartUpTime before any delete list is built, checked by
	 * isOkToSendAutoDeleteData.
	 */
	private static int autoDeleteListStartUpdelay = 6; //6 Minutes
	/**
	 * When true, prepareData sends the Kubernetes service name in place of the tier for container
	 * entries that have one.
	 */
	private static boolean useKubeServiceNameInAppflow = true;
	/**
	 * Pause in milliseconds between interrupting and stopping a timed-out upload thread in
	 * checkForTimeout.
	 */
	public static final long minSleep = 50;
	
	/**
	 * Assigned only on Linux; while it stays null, prepareData leaves each pod name empty.
	 */
	DockerContainers dockConObj = null;
	/**
	 * -1 means eg_apm.ini has not been checked yet, so the first apmIniUpdated call reports a
	 * change and readFromApmIni runs.
	 */
	private long lastApmIniModifiedTime = -1;
	/**
	 * Holds "process:port:pid" keys chosen for deletion in the current cycle; prepareData reads it
	 * to hold back a marked component from auto-manage.
	 */
	private TreeSet markedForDeletion = null;
	/**
	 * Maps key + "_Nick" and key + "_Guid" to the parts getDeletedDetails needs to rebuild the
	 * other ini keys of a marked component.
	 */
	private HashMap markedForDeletionFullData = null;
	/**
	 * Same -1 sentinel as lastApmIniModifiedTime, for eg_agentTests.ini.
	 */
	private static long lastAgentTestsModifiedTime = -1;
	/**
	 * Set when the class loads; auto-delete starts only after autoDeleteListStartUpdelay minutes
	 * have passed since then.
	 */
	private static long agentStartUpTime = System.currentTimeMillis();
	/**
	 * Latch: once set true by isOkToSendAutoDeleteData it is never reset.
	 */
	private static boolean okToSendAutoDeleteData = false;
	private static boolean agentDiscoverEnabled=true;
	/**
	 * Merges both NEWLY_DISCOVERD sections, key "iniKey:nick" mapped to a guid; rebuilt each
	 * processed cycle and read by prepareData to find heartbeats.
	 */
	private static HashMap guidMap = new HashMap();
	/**
	 * Counts, per ini key, how many successful uploads included the component in the manage list;
	 * at 5 getManagedDetails moves it to a _MANAGED section.
	 */
	private static HashMap managedCompCounter = new HashMap();
	/**
	 * Same count for components marked for deletion; at 5 getDeletedDetails removes their ini
	 * entries. Both counters are cleared when a cycle has nothing to send.
	 */
	private static HashMap deletedCompCounter = new HashMap();
	
	protected String loggerDispStr="[EgAPMBTMDiscovery]";
	
	/**
	 * Starts with the current manager as both the primary and the target address; run may later
	 * replace the primary values from eg_agentTests.ini.
	 */
	public EgAPMBTMDiscovery(EgMainAgent parentEgMainAgent)
	{
		parent = parentEgMainAgent;
		osName = System.getProperty("os.name");
		hostName = parent.getHostName();

		primaryMgrIp = EgMainAgent.mgrIp;
		primaryMgrPort = EgMainAgent.port;
		thisMgrIp = EgMainAgent.mgrIp;
		thisMgrPort = EgMainAgent.port;

		// Daemon so this endless loop does not keep the JVM alive on its own.
		setDaemon(true);
		setName("EgAPMBTMDiscovery");
		
		markedForDeletion = new TreeSet();
		markedForDeletionFullData = new HashMap();
		
		// Demo mode and the APM config singleton are set up here, before run starts, since
		// startBTMDiscover reads getDiscoveryDataReUploadTime from that singleton.
		ApmDemoInfo.initDemoMode();
		ApmConfigManager apmConfig = ApmConfigManager.getInstance();
		ApmDiscoveryContributor apObj = new ApmDiscoveryContributor();
		APMDiscoveryLogger.discoveryLogger.info(loggerDispStr+" EgAPMBTMDiscovery Thread started ");
	}
	
	/**
	 * Starts at 0 so the first cycle finds at least five minutes elapsed and forces a full scan.
	 */
	private long lastRunTime = 0; 
	/**
	 * Loops forever: reads the short sleep time and cluster settings, runs one discovery cycle,
	 * then sleeps; suspendForPeriod swallows interrupts, so the loop does not exit on them.
	 */
	public void run(){

		// Waits 30 seconds before the first cycle.
		suspendForPeriod(30000);
		// Primes the eg_agentTests.ini timestamp and loads agentDiscoverEnabled so the first cycle
		// sees the configured value.
		isAgentTestsIniUpdated();
		APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr, agentDiscoverEnabled);
		int counter = 0;
		if(osName.equalsIgnoreCase("linux")){
			dockConObj = DockerContainers.getDockerContainerInstance();
			boolean isDockerServer = dockConObj.isDockerServer;
		}
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_agentTests.ini");
		long APM_DISCOVERY_SLEEP_TIME = 5*60 * 1000;
		while(true)
		{
			// BTMDiscoveryShortSleepTime is in seconds, e.g. "90" gives 90,000 ms; an empty,
			// missing or non-numeric value leaves the 120,000 ms default.
			String sleepTime = iniFile.getValue("AGENT_SETTINGS","BTMDiscoveryShortSleepTime");
			long taskSleepTime = 2*60 * 1000;
			if(sleepTime!= null && sleepTime.length()!=0){
				try {
					taskSleepTime = Integer.parseInt(sleepTime)*1000L;
				} catch (Exception e) {
					taskSleepTime = 2*60 * 1000;
				}
			}
			String clusterSupportedInManagerString = iniFile.getValue("MANAGER_SETTINGS","ClusterSupported");
			// Boolean parsing is true only for "true" in any case; a missing value (null) gives
			// false and the PRIMARY section is not read.
			boolean clusterSupported = new Boolean(clusterSupportedInManagerString).booleanValue();
			if(clusterSupported){

				primaryMgrIp = iniFile.getValue("PRIMARY","Ip");
				primaryMgrPort = iniFile.getValue("PRIMARY","Port");
				primaryNATUrl =iniFile.getValue("PRIMARY","natUrl");
				// NAT fallback counts as present only for a non-empty value other than "none" in
				// any case.
				if(primaryNATUrl!= null && primaryNATUrl.length()>0 && !primaryNATUrl.equalsIgnoreCase("none"))
					natURLExists=true;
				else
					natURLExists=false;
			}

			 startBTMDiscover();

			suspendForPeriod(taskSleepTime);
		}
	}

	/**
	 * Runs one cycle: checks enable flags and file changes, builds the delete and manage lists,
	 * uploads them, and on HTTP 200 stages ini additions, deletions and trash entries.
	 */
	public void startBTMDiscover(){

		// When disabled, waits three minutes and rereads eg_agentTests.ini; if still disabled the
		// cycle ends and run sleeps again, so each disabled cycle lasts about three minutes plus
		// taskSleepTime.
		if(!agentDiscoverEnabled){
			suspendForPeriod(180000);
			isAgentTestsIniUpdated();
			if(!agentDiscoverEnabled)
			{
				APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} , Skipping the process..", loggerDispStr, agentDiscoverEnabled);
				return;
			}
		}
		long currentTime = System.currentTimeMillis();
		long diffRunTime = currentTime - lastRunTime;
		boolean doApmScanProcess = false;
		// A full scan is forced every five minutes; lastRunTime is updated only by cycles that
		// pass the skip check, e.g. with a two-minute sleep after a run at t=0, cycles at t=2 and
		// t=4 may skip and the one at t=6 runs.
		if(diffRunTime >= 5*60*1000){
			isAgentTestsIniUpdated();
			doApmScanProcess = true;
		}else{
			isAgentTestsIniUpdated();
		}
		// Must run before the lists are built, since it decides whether this cycle builds a delete
		// list at all.
		isOkToSendAutoDeleteData();
		// Runs on every cycle, before the change check, so it happens even when the upload is
		// skipped.
		ApmDiscoveryContributor apObj = new ApmDiscoveryContributor(true); 
		apObj.findKubernetesServiceNames();
			
		String iniFileName = EgInstallInfo.getInstallDir()+"/agent/config/eg_apmdiscovery.ini";
		String apmIniFileName = EgInstallInfo.getInstallDir()+"/agent/config/eg_apm.ini";
		IniFile iniFile = new IniFile(iniFileName);
		long currentApmIniModifiedTime = IniFile.getLastModified(apmIniFileName);
		long apmDiscoveryIniModifiedTime = IniFile.getLastModified(iniFileName);
			
		if(APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
			APMDiscoveryLogger.discoveryLogger.trace("{} managedCompCounter  : {} ", loggerDispStr, managedCompCounter);
			APMDiscoveryLogger.discoveryLogger.trace("{} deletedCompCounter  : {} ", loggerDispStr, deletedCompCounter);
			APMDiscoveryLogger.discoveryLogger.trace("{} okToSendAutoDeleteData  : {} ", loggerDispStr, okToSendAutoDeleteData);
			APMDiscoveryLogger.discoveryLogger.trace("{} doProcess  : {} , reuploadTime  : {}, lastRunTime  : {} ", loggerDispStr, doApmScanProcess, reuploadTime, lastRunTime);
			APMDiscoveryLogger.discoveryLogger.trace("{} apmIniLastUpdatedTime  : {}, apmDiscoveryIniLastUpdatedTime  : {}, currentApmIniTime  : {} ", loggerDispStr, apmIniLastUpdatedTime, apmDiscoveryIniLastUpdatedTime, currentApmIniModifiedTime);
			APMDiscoveryLogger.discoveryLogger.trace("{} hostName  : {} ", loggerDispStr, hostName);
		}
		//Upload only if changed after last looptime 
		long currentTime1 = System.currentTimeMillis();
		long lastUploadedTimeDiff = currentTime1 - lastuploadedTime;
			
		// Skips only when both ini files are unchanged since the last processed cycle, the last
		// successful upload is under six hours old, and no five-minute scan is due.
		if(apmDiscoveryIniModifiedTime == apmDiscoveryIniLastUpdatedTime && currentApmIniModifiedTime == apmIniLastUpdatedTime && lastUploadedTimeDiff < reuploadTime  && !doApmScanProcess){
			APMDiscoveryLogger.discoveryLogger.trace("{} eg_apmDiscovery.ini not updated, so skipping the discovery data upload process  : {} ", loggerDispStr);
			return;
		}
		// apmIniUpdated keeps its own timestamp, separate from apmIniLastUpdatedTime, so its
		// result does not depend on the skip check above.
		if (apmIniUpdated()) {
			readFromApmIni();
		}
		// Recorded before the upload, so a failed upload is retried by the five-minute scan or the
		// six-hour re-upload, not by the file change alone.
		apmIniLastUpdatedTime = currentApmIniModifiedTime;
		apmDiscoveryIniLastUpdatedTime = apmDiscoveryIniModifiedTime;
		ArrayList autoDeleteList = new ArrayList();
		// JAVA_SERVER_DETAILS_DISCOVERD_TIME is keyed by ini key; LAST_HEART_BEAT_CHECK_TIME by
		// guid; the mapping section holds "app:tier" values; KUBERNETES_DETAILS is keyed by
		// process name.
		HashMap lastDiscoveredTime = getLinesAsMap(iniFile,"JAVA_SERVER_DETAILS_DISCOVERD_TIME");
		HashMap heartBeatTimeMap = getLinesAsMap(iniFile,"LAST_HEART_BEAT_CHECK_TIME");
		HashMap existInConfig = getLinesAsMap(iniFile,"APPFLOW_SERVICE_AUTO_NAME_MAPPING");
		HashMap dockerServiceDetailsMap = getLinesAsMap(iniFile,"KUBERNETES_DETAILS");
		
		// Reset each cycle so only this cycle's deletion decisions affect prepareData and
		// getDeletedDetails.
		markedForDeletion = new TreeSet();
		markedForDeletionFullData = new HashMap();
		HashMap dockerDiscovered = new HashMap();
		HashMap standAloneDiscovered = new HashMap();
		
		if(okToSendAutoDeleteData){
			autoDeleteList = deleteBtmComponents(iniFile, lastDiscoveredTime, heartBeatTimeMap, existInConfig);
		}else{
			// Before auto-delete is allowed, guidMap is still rebuilt here because prepareData
			// needs the guids for its heartbeat check.
			dockerDiscovered = getLinesAsMap(iniFile,"NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED");
			standAloneDiscovered = getLinesAsMap(iniFile,"NEWLY_DISCOVERD_DETAILS");
			guidMap = new HashMap();
			guidMap.putAll(dockerDiscovered);
			guidMap.putAll(standAloneDiscovered);
		}

		ArrayList appNameList =  new ArrayList();
		ArrayList managerList = discoverBtmComponentsNew(iniFile, lastDiscoveredTime, autoDeleteList, heartBeatTimeMap, appNameList, existInConfig, dockerServiceDetailsMap);

		// Every getDiscoveryDataReUploadTime interval the entries already in _MANAGED sections are
		// sent as well, so the manager keeps seeing them.
		boolean sendAlreadyManaged = currentTime1 - lastUploadTimeOfAllManagedComponents >= ApmConfigManager.getInstance().getDiscoveryDataReUploadTime(); //Send all Managed Inventory to BTM Server periodically
		ArrayList alreadyManagedList = null;
		if(sendAlreadyManaged){
			// Passes the same appNameList, so the app and tier rows for these entries are appended
			// in step with the managerList rows.
			alreadyManagedList = managedBtmComponents(iniFile, lastDiscoveredTime, autoDeleteList, heartBeatTimeMap, appNameList, existInConfig, dockerServiceDetailsMap);
			if(managerList!=null && alreadyManagedList.size()>0)
				managerList.addAll(alreadyManagedList);
		}
		
		if(APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
			APMDiscoveryLogger.discoveryLogger.trace("{} managedList  : {} ", loggerDispStr, alreadyManagedList);
			APMDiscoveryLogger.discoveryLogger.trace("{} sendAlreadyManaged  : {} ", loggerDispStr, sendAlreadyManaged);
			APMDiscoveryLogger.discoveryLogger.trace("{} guidMap  : {} ", loggerDispStr, guidMap);
			APMDiscoveryLogger.discoveryLogger.trace("{} heartBeatMap  : {} ", loggerDispStr, heartBeatTimeMap);
			APMDiscoveryLogger.discoveryLogger.trace("{} lastDiscoveredTime  : {} ", loggerDispStr, lastDiscoveredTime);
			APMDiscoveryLogger.discoveryLogger.trace("{} appNameMap  : {} ", loggerDispStr, existInConfig);
			APMDiscoveryLogger.discoveryLogger.trace("{} serviceNameMap  : {} ", loggerDispStr, dockerServiceDetailsMap);
		}
		
		// Logged at info level, but only when trace is enabled.
		if(APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
			if(autoDeleteList.size() > 0)
				APMDiscoveryLogger.discoveryLogger.info("{} Auto Delete List  : {} ", loggerDispStr, autoDeleteList);
			if(managerList.size() > 0)
				APMDiscoveryLogger.discoveryLogger.info("{} Auto Manager List : {} ", loggerDispStr, managerList);
			if(appNameList.size() > 0)
				APMDiscoveryLogger.discoveryLogger.info("{} Auto Appname Service List : {} ", loggerDispStr, appNameList);
		}
		
		lastRunTime = System.currentTimeMillis();
		
		// With nothing to send, the counters restart, so the five counts toward a move or a
		// deletion come from cycles that each sent data.
		if((managerList==null || managerList.size() <= 0) && (autoDeleteList==null || autoDeleteList.size() <= 0)){
			clearCounters();
		} else {
			// The ini files change only after an HTTP 200 reply; any other code leaves them as
			// they were and the entries are sent again on a later cycle.
			uploadAgentDiscoveryData(managerList, autoDeleteList, appNameList);
			if(responseCode == 200){
				ArrayList addThisToIniList = new ArrayList();
				ArrayList addThisToTrashIni = new ArrayList();
				ArrayList deleteThisFromIni = new ArrayList();
				if(autoDeleteList.size() > 0) {
					// Fills addThisToIniList and deleteThisFromIni through its parameters and
					// returns the trash entries separately.
					addThisToTrashIni = getDeletedDetails(iniFile, autoDeleteList, addThisToIniList, deleteThisFromIni, heartBeatTimeMap, lastDiscoveredTime, existInConfig, standAloneDiscovered, dockerDiscovered);
				}
				if(managerList.size() > 0) {
					getManagedDetails(iniFile, managerList, lastDiscoveredTime, addThisToIniList, deleteThisFromIni);
				}
				
				if(addThisToIniList.size() > 0)
					APMDiscoveryLogger.discoveryLogger.info("{} addThis to eg_apmdiscovery.ini: {} ", loggerDispStr, addThisToIniList);
				if(deleteThisFromIni.size() > 0)
					APMDiscoveryLogger.discoveryLogger.info("{} deleteThis from eg_apmdiscovery.ini: {} ", loggerDispStr, deleteThisFromIni);
				
				// Additions and deletions for both passes are stored in one call, after both lists
				// are complete.
				APMDiscoveryHelper.storeToIni(addThisToIniList, deleteThisFromIni);

				if(addThisToTrashIni.size() > 0) {
					APMDiscoveryLogger.discoveryLogger.info("{} addThis to trash.ini: {} ", loggerDispStr, addThisToTrashIni);
					APMCleanUpUtils apmCleanUp = new APMCleanUpUtils();
					apmCleanUp.addToTempDebugIni(addThisToTrashIni);
				}

				if(sendAlreadyManaged){
					lastUploadTimeOfAllManagedComponents = System.currentTimeMillis();
				}
				lastuploadedTime = System.currentTimeMillis();
			}
		}
		// Only the full-data map is cleared here; markedForDeletion is replaced at the start of
		// the next processed cycle.
		markedForDeletionFullData.clear();
	}

	private void clearCounters() {
		deletedCompCounter.clear();
		managedCompCounter.clear();
	}

	/**
	 * Walks markedForDeletion in sorted order and counts each key; when a key reaches 5, stages
	 * removal of its entries from every related eg_apmdiscovery.ini section and copies the old
	 * values into the returned trash list.
	 */
	private ArrayList getDeletedDetails(IniFile iniFile, ArrayList autoDeleteList, ArrayList addThisToIniList, ArrayList deleteThisFromIni, HashMap heartBeatTimeMap, HashMap lastDiscoveredTime, HashMap existInConfig, HashMap standAloneDiscovered, HashMap dockerDiscovered) {
		ArrayList addThisToTrashIni = new ArrayList();
		try {
			// Nothing is marked, so the counters are not touched and an empty list is returned.
			if (markedForDeletion == null || markedForDeletion.size() <= 0)
				return addThisToTrashIni;

			// Managed and unmanaged sections are merged; on a duplicate key the unmanaged value
			// wins because it is put last.
			HashMap dockerServiceData = getLinesAsMap(iniFile, "JAVA_SERVER_DETAILS_CONTAINER_BASED_MANAGED");
			dockerServiceData.putAll(getLinesAsMap(iniFile, "JAVA_SERVER_DETAILS_CONTAINER_BASED"));
			HashMap standAloneServiceData = getLinesAsMap(iniFile, "JAVA_SERVER_DETAILS_MANAGED");
			standAloneServiceData.putAll(getLinesAsMap(iniFile, "JAVA_SERVER_DETAILS"));

			if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
				APMDiscoveryLogger.discoveryLogger.trace("{} [AutoDelete - IniCleanUp] dockerManaged : {} ", loggerDispStr, dockerServiceData);
				APMDiscoveryLogger.discoveryLogger.trace("{} [AutoDelete - IniCleanUp] standAloneManaged : {} ", loggerDispStr, standAloneServiceData);
				APMDiscoveryLogger.discoveryLogger.trace("{} [AutoDelete - IniCleanUp] markedForDeletionFullData : {} ", loggerDispStr, markedForDeletionFullData);
			}
			Iterator iterate = markedForDeletion.iterator();
			String deleteThis = "DELETE_THIS";
			while (iterate.hasNext()) {
				String key = (String) iterate.next();
				addToCounter(deletedCompCounter, key);
				APMDiscoveryLogger.discoveryLogger.trace("{} [AutoDelete - IniCleanUp] process for : {} ", loggerDispStr, key);
				// A key must be marked in five cycles that ended in a 200 reply; counts 1 to 4 do
				// nothing, the fifth stages the removal.
				if (isReachedToMaximumCounter(deletedCompCounter, key, 5)) {
					String nickName = (String) markedForDeletionFullData.get(key + "_Nick");
					String guid = (String) markedForDeletionFullData.get(key + "_Guid");
					// Rebuilds the NEWLY_DISCOVERD key, e.g. "proc:8080:123" with nick "node1"
					// gives "proc:8080:123:node1".
					String newlyDiscoveredKey = key + ":" + nickName;

					// Standalone sections are checked first; a key found in neither merged map is
					// counted but nothing is staged for it.
					if (standAloneServiceData.containsKey(key)) {

						//Remove from eg_apmdiscovery.ini
						deleteThisFromIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_MANAGED", key, key));
						deleteThisFromIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS", key, deleteThis));
						deleteThisFromIni.add(APMUtils.getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING", key, deleteThis));
						deleteThisFromIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", key, deleteThis));
						deleteThisFromIni.add(APMUtils.getIniHelper("NEWLY_DISCOVERD_DETAILS", newlyDiscoveredKey, deleteThis));
						deleteThisFromIni.add(APMUtils.getIniHelper("LAST_HEART_BEAT_CHECK_TIME", guid, deleteThis));
						deleteThisFromIni.add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_MAPPING", key, deleteThis));
						
						//Add to trash.ini 
						addThisToTrashIni.add(APMUtils.getIniHelper("AUTO_DELETED_TIME", key, new Date(System.currentTimeMillis()).toString()));
						addThisToTrashIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS", key, (String) standAloneServiceData.get(key)));
						addThisToTrashIni.add(APMUtils.getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING", key, (String) existInConfig.get(key)));
						addThisToTrashIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", key, (String) lastDiscoveredTime.get(key)));
						addThisToTrashIni.add(APMUtils.getIniHelper("NEWLY_DISCOVERD_DETAILS", newlyDiscoveredKey, (String) standAloneDiscovered.get(newlyDiscoveredKey)));
						addThisToTrashIni.add(APMUtils.getIniHelper("LAST_HEART_BEAT_CHECK_TIME", guid, (String) heartBeatTimeMap.get(guid)));
						addThisToTrashIni.add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_MAPPING", key, iniFile.getValue("JAVA_UNIQUE_GUID_MAPPING", key)));
						// Counters are dropped so a component that is discovered again starts
						// counting from zero.
						deletedCompCounter.remove(key);
						managedCompCounter.remove(key);

					} else if (dockerServiceData.containsKey(key)) {

						//Remove from eg_apmdiscovery.ini
						deleteThisFromIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED_MANAGED", key, key));
						deleteThisFromIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED", key, deleteThis));
						deleteThisFromIni.add(APMUtils.getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING", key, deleteThis));
						deleteThisFromIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", key, deleteThis));
						deleteThisFromIni.add(APMUtils.getIniHelper("NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED", newlyDiscoveredKey, deleteThis));
						deleteThisFromIni.add(APMUtils.getIniHelper("LAST_HEART_BEAT_CHECK_TIME", guid, deleteThis));
						deleteThisFromIni.add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_MAPPING", key, deleteThis));
						
						//Add to trash.ini 
						addThisToTrashIni.add(APMUtils.getIniHelper("AUTO_DELETED_TIME", key, new Date(System.currentTimeMillis()).toString()));
						addThisToTrashIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED", key, (String) dockerServiceData.get(key)));
						addThisToTrashIni.add(APMUtils.getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING", key, (String) existInConfig.get(key)));
						addThisToTrashIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", key, (String) lastDiscoveredTime.get(key)));
						addThisToTrashIni.add(APMUtils.getIniHelper("NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED", newlyDiscoveredKey, (String) dockerDiscovered.get(newlyDiscoveredKey)));
						addThisToTrashIni.add(APMUtils.getIniHelper("LAST_HEART_BEAT_CHECK_TIME", guid, (String) heartBeatTimeMap.get(guid)));
						addThisToTrashIni.add(APMUtils.getIniHelper("JAVA_UNIQUE_GUID_MAPPING", key, iniFile.getValue("JAVA_UNIQUE_GUID_MAPPING", key)));
						deletedCompCounter.remove(key);
						managedCompCounter.remove(key);
					}
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} [AutoDelete - IniCleanUp] Exception occured in getDeletedDetails() : {} ", loggerDispStr, e);
		}

		return addThisToTrashIni;
	}

	/**
	 * Counts each manage-list entry and, once it has been sent five times and was not discovered
	 * within the last 30 minutes, stages moving its line from the unmanaged section to the
	 * matching _MANAGED section.
	 */
	private ArrayList getManagedDetails(IniFile iniFile, ArrayList managerList, HashMap lastDiscoveredTime, ArrayList addThisToIniList, ArrayList deleteThisFromIni) {
		HashMap<String, String> dockerServiceData = getLinesAsMap(iniFile, "JAVA_SERVER_DETAILS_CONTAINER_BASED"); //get docker discovered
		HashMap<String, String> standAloneServiceData = getLinesAsMap(iniFile, "JAVA_SERVER_DETAILS"); //get stand alone discovered
		if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
			APMDiscoveryLogger.discoveryLogger.trace("{} [AutoManage - SectionMove] dockerDiscovered : {} ", loggerDispStr, dockerServiceData);
			APMDiscoveryLogger.discoveryLogger.trace("{} [AutoManage - SectionMove] standAloneDiscovered : {} ", loggerDispStr, standAloneServiceData);
		}

		long currentTime = System.currentTimeMillis();
		for (int i = 0; i < managerList.size(); i++) {
			try {
				Vector vect = (Vector) managerList.get(i);
				// Rows built by prepareData hold eight entries: port, process name, manager server
				// name, service name, host, uaid, pod and the container flag.
				if(vect != null && vect.size() >= 8) {
					String processName = (String) vect.get(0);
					String serviceName = (String) vect.get(1);
					String portNum = (String) vect.get(3);
					// The variable names do not match the row order, yet the key comes out as the
					// original ini key: for ini key "A:B:C" the row is [C, A, name, B, ...], so
					// serviceName=A, portNum=B, processName=C and key is "A:B:C".
					String key = serviceName + ":" + portNum + ":" + processName; //Compkey
		
					addToCounter(managedCompCounter, key);
					APMDiscoveryLogger.discoveryLogger.trace("{} [AutoManage - SectionMove] process for : {} ", loggerDispStr, key);
					if (isReachedToMaximumCounter(managedCompCounter, key, 5)) {
						String lastDiscoveryTime = (String) lastDiscoveredTime.get(key);
						boolean sendToManage = true;
						// A component discovered under 30 minutes ago is not moved yet, e.g. 20
						// minutes gives 1,200,000 < 1,800,000; its count stays at 5 or more, so a
						// later cycle moves it.
						if (lastDiscoveryTime != null && lastDiscoveryTime.length() > 0) { //due to fresh discovery
							long lastDiscoveryLong = Long.parseLong(lastDiscoveryTime);
							long diffInTime = currentTime - lastDiscoveryLong;
							if (diffInTime < 30 * 60 * 1000) {
								sendToManage = false;
							}
						}
						APMDiscoveryLogger.discoveryLogger.trace("{} [AutoManage - SectionMove] process for : {}, doThis : {} ", loggerDispStr, key, sendToManage);
						if (sendToManage) {
							// Entries found in neither unmanaged section, such as ones sent from
							// _MANAGED sections, are left as they are.
							if (standAloneServiceData.containsKey(key)) {
								//Add to eg_apmdiscovery.ini
								addThisToIniList.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_MANAGED", key, standAloneServiceData.get(key)));
								
								//remove from eg_apmdiscovery.ini
								deleteThisFromIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS", key, "DELETING"));
								managedCompCounter.remove(key);
							} else if (dockerServiceData.containsKey(key)) {
								//Add to eg_apmdiscovery.ini
								addThisToIniList.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED_MANAGED", key, dockerServiceData.get(key)));
								
								//remove from eg_apmdiscovery.ini
								deleteThisFromIni.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED", key, "DELETING"));
								managedCompCounter.remove(key);
							}
						}
					}
				}

			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} [AutoManage - SectionMove] Exception occured getManagedDetails() : {} ", loggerDispStr, e);
			}
		}
		// Returns the same list it was given; startBTMDiscover uses the parameter lists, not this
		// value.
		return addThisToIniList;
	}

	/**
	 * Example: with the default 6-minute delay, auto-delete starts once 360,000 ms have passed
	 * since agentStartUpTime; a later change to the delay has no effect after the latch is set.
	 */
	private void isOkToSendAutoDeleteData() {
		if(!okToSendAutoDeleteData){
			long currentTime = System.currentTimeMillis();
			long diffInTime = currentTime - agentStartUpTime;
			if(diffInTime >= autoDeleteListStartUpdelay * 60 * 1000){
				okToSendAutoDeleteData = true;
			}
		}
	}

	/**
	 * Reads the auto-delete and Appflow settings from eg_apm.ini; a blank or missing value keeps
	 * the current setting, and a non-boolean text gives false.
	 */
	private void readFromApmIni() {
		try{
			String apmIniFile = EgInstallInfo.getInstallDir()+BTMConstants.AGENT_APM_FILEPATH;
			IniFile iniObj = new IniFile(apmIniFile);
			String discoveryFlag = iniObj.getValue("APM_DISCOVERY_AUTO_DELETE","Apm_Discovery_Auto_Delete");
			if(discoveryFlag != null && discoveryFlag.trim().length() > 0) {
				autoDelete = Boolean.parseBoolean(discoveryFlag.trim());
			}
			String appflowService = iniObj.getValue("BTM_APPFLOW","UseKubeServiceNameInAppflow");
			if(appflowService != null && appflowService.trim().length() > 0) {
				useKubeServiceNameInAppflow = Boolean.parseBoolean(appflowService.trim());
			}
			String nonDockerAutoDeletionTime = iniObj.getValue("APM_DISCOVERY_AUTO_DELETE","Delete_Duration_For_NonContainer_Apps");
			if(nonDockerAutoDeletionTime != null && nonDockerAutoDeletionTime.trim().length() > 0) {
				// A non-numeric value throws here and the catch skips the remaining reads, so the
				// container threshold and delay keep their old values.
				threshForApmDiscovery = Integer.parseInt(nonDockerAutoDeletionTime.trim());
			}
			
			String dockerAutoDeletionTime = iniObj.getValue("APM_DISCOVERY_AUTO_DELETE","Delete_Duration_For_Container_Apps");
			if(dockerAutoDeletionTime != null && dockerAutoDeletionTime.trim().length() > 0) {
				threshForDockerApmDiscovery = Integer.parseInt(dockerAutoDeletionTime.trim());
			}

			String delayFor = iniObj.getValue("APM_DISCOVERY_AUTO_DELETE","Delay_To_Prepare_AutoDelete");
			if(delayFor != null && delayFor.trim().length() > 0) {
				autoDeleteListStartUpdelay = Integer.parseInt(delayFor.trim());
			}

			if(APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
				APMDiscoveryLogger.discoveryLogger.trace("{} autoDelete  : {} ", loggerDispStr, autoDelete);
				APMDiscoveryLogger.discoveryLogger.trace("{} autoDeleteListStartUpdelay  : {} ", loggerDispStr, autoDeleteListStartUpdelay);
				APMDiscoveryLogger.discoveryLogger.trace("{} useKubeServiceNameInAppflow  : {} ", loggerDispStr, useKubeServiceNameInAppflow);
				APMDiscoveryLogger.discoveryLogger.trace("{} Delete_Duration_For_NonContainer_Apps  : {} ", loggerDispStr, threshForApmDiscovery);
				APMDiscoveryLogger.discoveryLogger.trace("{} Delete_Duration_For_Container_Apps  : {} ", loggerDispStr, threshForDockerApmDiscovery);
			}
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred while reading eg_apm.ini :{} ", loggerDispStr, e);
		}
	}

	/**
	 * Returns true on the first call and whenever the file time differs from the last one seen,
	 * earlier or later; only then is AgentDiscover reread, and a blank value keeps the current
	 * flag.
	 */
	private boolean isAgentTestsIniUpdated() {
		boolean isIniUpdated = false;
		try{
			long currentAgentTestsIniModifiedTime = IniFile.getLastModified(EgInstallInfo.getInstallDir()+"/agent/config/eg_agentTests.ini");
			APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr+" Current eg_agentTests.ini file LastModified " + currentAgentTestsIniModifiedTime);
			APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr+" Previous eg_agentTests.ini lastAgentTestsModifiedTime " + lastAgentTestsModifiedTime);
			if(lastAgentTestsModifiedTime > -1) {
				if(currentAgentTestsIniModifiedTime != lastAgentTestsModifiedTime) {
					isIniUpdated = true;
					lastAgentTestsModifiedTime = currentAgentTestsIniModifiedTime;
				}
			}else {
				lastAgentTestsModifiedTime = currentAgentTestsIniModifiedTime;
				isIniUpdated = true;
			}
			if(isIniUpdated){
				try{
					String enabled = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_agentTests.ini").getValue("AGENT_SETTINGS","AgentDiscover");
					if(enabled != null && enabled.length()!=0){
						agentDiscoverEnabled = Boolean.parseBoolean(enabled);
					}
				}catch(Exception e){
					APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred :{} ", loggerDispStr, e);
				}
			}
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred :{} ", loggerDispStr, e);
		}
		return isIniUpdated;
	}
	
	/**
	 * Same change test as isAgentTestsIniUpdated but for eg_apm.ini; a first call always returns
	 * true, which makes the first processed cycle load its settings.
	 */
	private boolean apmIniUpdated() {
		boolean isIniUpdated = false;
		long currentApmIniModifiedTime =IniFile.getLastModified(EgInstallInfo.getInstallDir()+BTMConstants.AGENT_APM_FILEPATH);
		APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr+" Current eg_apm.ini file LastModified " + currentApmIniModifiedTime);
		APMDiscoveryLogger.discoveryLogger.trace(loggerDispStr+" Previous eg_apm.ini lastApmIniModifiedTime " + lastApmIniModifiedTime);
		if(lastApmIniModifiedTime > -1) {
			if(currentApmIniModifiedTime != lastApmIniModifiedTime) {
				isIniUpdated = true;
				lastApmIniModifiedTime = currentApmIniModifiedTime;
			}
		}else {
			lastApmIniModifiedTime = currentApmIniModifiedTime;
			isIniUpdated = true;
		}
		return isIniUpdated;
	}
	/**
	 * Rebuilds guidMap, standalone entries overwriting container ones on a shared key, then runs
	 * the container pass before the standalone pass, both appending to one list.
	 */
	private ArrayList deleteBtmComponents(IniFile iniFile, HashMap discoveredTimeMap, HashMap heartBeatTimeMap, HashMap existInConfig) {
		ArrayList autoDeleteList = new ArrayList();
		if (!autoDelete)
			return autoDeleteList; //AutoDelete flag is false

		HashMap dockerDiscovered = getLinesAsMap(iniFile, "NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED");
		HashMap standAloneDiscovered = getLinesAsMap(iniFile, "NEWLY_DISCOVERD_DETAILS");
		guidMap = new HashMap();
		guidMap.putAll(dockerDiscovered);
		guidMap.putAll(standAloneDiscovered);

		APMDiscoveryLogger.discoveryLogger.trace("{} dockerDiscovered  : {} ", loggerDispStr, dockerDiscovered);
		APMDiscoveryLogger.discoveryLogger.trace("{} standAloneDiscovered  : {} ", loggerDispStr, standAloneDiscovered);

		autoDeleteList = processAutoDeleteData(autoDeleteList, heartBeatTimeMap, dockerDiscovered, true, discoveredTimeMap, existInConfig);
		autoDeleteList = processAutoDeleteData(autoDeleteList, heartBeatTimeMap, standAloneDiscovered, false, discoveredTimeMap, existInConfig);

		return autoDeleteList;

	}

	/**
	 * For each "process:port:pid:nick" key mapped to a guid, marks the component for deletion when
	 * its heartbeat is older than the threshold and it was neither freshly discovered nor pinged
	 * recently.
	 */
	private ArrayList processAutoDeleteData(ArrayList autoDeleteList, HashMap heartBeatTimeMap, HashMap data, boolean isDocker, HashMap discoveredTimeMap, HashMap existInConfig) {
		Iterator iter = data.entrySet().iterator();
		long currentTime = System.currentTimeMillis();
		long autoDeleteThreshold = 15 * 60 * 1000; //15 minutes
		long threshold = 0;
		if (isDocker) {
			threshold = threshForDockerApmDiscovery * 60 * 1000;
		} else {
			threshold = threshForApmDiscovery * 60 * 1000;
		}
		long skipAutoDeleteFrom = 15 * 60 * 1000; //15 minutes //Skip from auto delete if discovered is less than 15 minutes.

		while (iter.hasNext()) {
			try {
				boolean sendBtmComp = true;
				Map.Entry<String, String> pairs = (Map.Entry<String, String>) iter.next();
				String nickName_As_ServiceName = pairs.getKey();
				String guid = pairs.getValue();
				String time = (String) heartBeatTimeMap.get(guid);
				// An entry with no heartbeat for its guid is never put on the delete list by this
				// method.
				if (time != null && time.length() > 0) {
					long heartBeatLong = Long.parseLong(time);
					// Strictly greater: with the 5-minute container threshold, a heartbeat 8
					// minutes old (480,000 > 300,000) qualifies and one exactly 300,000 ms old
					// does not.
					boolean isThresholdMet = currentTime - heartBeatLong > threshold;

					APMDiscoveryLogger.discoveryLogger.trace("{} Key : {}, Guid : {}, isDocker : {} ", loggerDispStr, nickName_As_ServiceName, guid, isDocker);
					APMDiscoveryLogger.discoveryLogger.trace("{} {} Threshold[mins] will be applied on {} ", loggerDispStr, threshold / 60000, nickName_As_ServiceName);

					if (isThresholdMet) {
						APMDiscoveryLogger.discoveryLogger.trace("{} Doing auto-delete check for : {} and met auto delete theshold time ", loggerDispStr, nickName_As_ServiceName);
						boolean addThisToAutoDelete = true;

						StringTokenizer st = new StringTokenizer(nickName_As_ServiceName, ":");
						// At least four tokens are needed; StringTokenizer skips empty tokens, so
						// "a::b:c" counts three and the entry is ignored, and tokens after the
						// fourth are dropped.
						if (st.countTokens() > 3) {
							String processName = st.nextToken();
							String port = st.nextToken();
							String pid = st.nextToken();
							String nickName = st.nextToken();
							String variableKey = processName + ":" + port + ":" + pid;

							String lastTimeString = (String) discoveredTimeMap.get(variableKey);
							if (lastTimeString != null && lastTimeString.length() > 0) { //due to fresh discovery

								long lastDiscoveredTime = Long.parseLong(lastTimeString);
								APMDiscoveryLogger.discoveryLogger.trace("{} variable key in auto delete : {} ", loggerDispStr, variableKey);
								APMDiscoveryLogger.discoveryLogger.trace("{} discovery time   : {} , heartbeat time   : {}", loggerDispStr, lastDiscoveredTime, heartBeatLong);
								// A rediscovery after the last heartbeat protects the entry for 15
								// minutes, e.g. heartbeat 30 minutes ago and discovery 10 minutes
								// ago (600,000 <= 900,000) keeps it off the list.
								if (lastDiscoveredTime > heartBeatLong) { //discovery time is heigher than heartbeat then skip
									APMDiscoveryLogger.discoveryLogger.trace("{} Discovery time is grater than heartbeat time : {} ", loggerDispStr, variableKey);
									long diffInTime = currentTime - lastDiscoveredTime;
									APMDiscoveryLogger.discoveryLogger.trace("{} discDiff  : {} ", loggerDispStr, diffInTime);
									if (diffInTime <= skipAutoDeleteFrom) {
										addThisToAutoDelete = false;
										APMDiscoveryLogger.discoveryLogger.debug("{} {} is newly discovered, Skipping to send for auto delete", loggerDispStr, variableKey);
									}
								}
							}
							try {
								// A ping time in the future or under five minutes old also keeps
								// the entry; a failed lookup is logged and leaves the earlier
								// decision in place.
								String timeStamp = APMComponentIDRepository.getLastPingTimeFromDiscoveryTemp(variableKey);
								if (timeStamp != null && timeStamp.length() > 0) {
									long lastDiscoveryTime = Long.parseLong(timeStamp);
									APMDiscoveryLogger.discoveryLogger.trace("{} {} : last discovery Ping time : {} ", loggerDispStr, variableKey, lastDiscoveryTime);
									if (lastDiscoveryTime > currentTime) {
										addThisToAutoDelete = false;
									} else {
										long diffLastDiscoveryTime = currentTime - lastDiscoveryTime;
										APMDiscoveryLogger.discoveryLogger.trace("{} pingDiff : {} ", loggerDispStr, diffLastDiscoveryTime);
										if (diffLastDiscoveryTime < 5 * 60 * 1000) {
											addThisToAutoDelete = false;
										}
									}
								}
								
							} catch(Exception e) {
								APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred :{} ", loggerDispStr, e);
							}
							APMDiscoveryLogger.discoveryLogger.trace("{} {} - add to auto delete list  : {} ", loggerDispStr, variableKey, addThisToAutoDelete);
							if (addThisToAutoDelete) {

								// Row layout sent to the manager: nick name, process name, pid,
								// container flag, app name, tier name.
								ArrayList autoDeleteData = new ArrayList();
								autoDeleteData.add(nickName);
								autoDeleteData.add(processName);
								autoDeleteData.add(pid);
								autoDeleteData.add(isDocker);

								String appName = "MyApp";
								String tierName = "MyTier";
								String mapTime = (String) existInConfig.get(variableKey.trim());
								// The mapping must split into exactly two parts: "Shop:Web" gives
								// Shop and Web, ":Web" keeps MyApp with tier Web, while "Shop:" or
								// "a:b:c" keep both defaults.
								if (mapTime != null && mapTime.length() > 0) {
									String[] appAndTier = mapTime.split(":");
									if (appAndTier.length == 2) {
										String map_appName = appAndTier[0];
										String map_tierName = appAndTier[1];
										if (map_appName != null && map_appName.length() > 0) {
											appName = map_appName;
										}
										if (map_tierName != null && map_tierName.length() > 0) {
											tierName = map_tierName;
										}
									}
								}
								autoDeleteData.add(appName);
								autoDeleteData.add(tierName);

								autoDeleteList.add(autoDeleteData);
								// Marks the key for prepareData and stores the nick name and guid
								// that getDeletedDetails needs later in the cycle.
								markedForDeletion.add(variableKey);
								markedForDeletionFullData.put(variableKey + "_Nick", nickName);
								markedForDeletionFullData.put(variableKey + "_Guid", guid);

							} else {
								// Since the set is reset each cycle, this only removes a mark made
								// for the same key earlier in this cycle, e.g. by the container
								// pass.
								markedForDeletion.remove(variableKey);
							}
						}
					} else {
						APMDiscoveryLogger.discoveryLogger.trace("{} {} - [{}] Not met auto delete threshold, So skipping, auto-delete process", loggerDispStr, nickName_As_ServiceName, guid);
					}
				} else {
					APMDiscoveryLogger.discoveryLogger.trace("{} Skipping auto-delete check for : {} due to time not found in heartbeat map for guid [{}] ", loggerDispStr, nickName_As_ServiceName, guid);
				}
			}catch(Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred in processAutoDeleteData() :{} ", loggerDispStr, e);
			}
		}
		return autoDeleteList;
	}

	/**
	 * Splits each line at its first "=", so "a=b=c" gives key "a" and value "b=c"; lines without
	 * "=" are dropped, a later duplicate key replaces an earlier one, and a missing section or
	 * error gives an empty map.
	 */
	private HashMap getLinesAsMap(IniFile iniFile, String section) {
		HashMap data = new HashMap();
		try{
			String[] lines = iniFile.getLinesUnderSubject(section);
			if(lines!= null && lines.length>0){
				for(int i=0;i<lines.length;i++){
					String lineString = lines[i];
					int delimiterPosition = lineString.indexOf("=");
					if(delimiterPosition >= 0){
						String key = lineString.substring(0,delimiterPosition);
						String value = lineString.substring(delimiterPosition+1);
						data.put(key, value);
					}
				}
			}
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred in getLinesAsMap() :{} ", loggerDispStr, e);
		}
		return data;
	}
	
	/**
	 * Reads the comma-separated section names under AVAILABLE_APM_DISCOVERY_SECTION and lets
	 * prepareData append each section's qualifying rows to one list; empty names are skipped and
	 * names are not trimmed.
	 */
	public ArrayList discoverBtmComponentsNew(IniFile iniFile, HashMap lastDiscoveredTime, ArrayList autoDeleteList, HashMap heartBeatTimeMap,ArrayList appNameList, HashMap existInConfig, HashMap dockerServiceDetailsMap){
		ArrayList managerList =	new ArrayList();
		try{
			String agentUaid = EgMainAgent.uaid;
			Vector vect = iniFile.getAllValues("AVAILABLE_APM_DISCOVERY_SECTION");
			
			if(vect != null && vect.size() > 0) {
				for(int i = 0; i < vect.size(); i++) {
					String str = (String) vect.get(i);
					if(str != null && str.length() > 0) {
						String[] strArray = str.split(",");
						if(strArray != null && strArray.length > 0) {
							for(int j = 0; j < strArray.length; j++) {
								String section = strArray[j];
								if(section != null && section.length() > 0) {
									managerList = prepareData(managerList, iniFile, section, agentUaid, lastDiscoveredTime, autoDeleteList, heartBeatTimeMap, appNameList, existInConfig, dockerServiceDetailsMap);
								}
							}
						}
					}
				}
			}
			if(APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
				APMDiscoveryLogger.discoveryLogger.trace("{} agentUaid  : {} ", loggerDispStr, agentUaid);
				APMDiscoveryLogger.discoveryLogger.trace("{} markedForDeletion  : {} ", loggerDispStr, markedForDeletion);
				APMDiscoveryLogger.discoveryLogger.trace("{} lastDiscoveredTime  : {} ", loggerDispStr, lastDiscoveredTime);
				APMDiscoveryLogger.discoveryLogger.trace("{} Last Discovery Ping Time  : {} ", loggerDispStr, APMComponentIDRepository.getDiscoveryPingTimeTable());
			}
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred in discoverBtmComponentsNew() :{} ", loggerDispStr, e);
		}
		return managerList;
	}

	/**
	 * Same walk as discoverBtmComponentsNew but over each section name with "_MANAGED" appended;
	 * these rows still pass prepareData's time checks before being sent.
	 */
	private ArrayList managedBtmComponents(IniFile iniFile, HashMap lastDiscoveredTime, ArrayList autoDeleteList, HashMap heartBeatTimeMap, ArrayList appNameList, HashMap existInConfig, HashMap dockerServiceDetailsMap) {
		APMDiscoveryLogger.discoveryLogger.trace("{} Preparing to send already managed component list to update timestamp", loggerDispStr);
		ArrayList managerList = new ArrayList();
		try {
			String agentUaid = EgMainAgent.uaid;
			Vector vect = iniFile.getAllValues("AVAILABLE_APM_DISCOVERY_SECTION");

			if (vect != null && vect.size() > 0) {
				for (int i = 0; i < vect.size(); i++) {
					String str = (String) vect.get(i);
					if (str != null && str.length() > 0) {
						String[] strArray = str.split(",");
						if (strArray != null && strArray.length > 0) {
							for (int j = 0; j < strArray.length; j++) {
								String section = strArray[j];
								if (section != null && section.length() > 0) {
									managerList = prepareData(managerList, iniFile, section + "_MANAGED", agentUaid, lastDiscoveredTime, autoDeleteList, heartBeatTimeMap, appNameList, existInConfig, dockerServiceDetailsMap);
								}
							}
						}
					}
				}
			}
			if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled()) {
				APMDiscoveryLogger.discoveryLogger.trace("{} agentUaid  : {} ", loggerDispStr, agentUaid);
				APMDiscoveryLogger.discoveryLogger.trace("{} markedForDeletion  : {} ", loggerDispStr, markedForDeletion);
				APMDiscoveryLogger.discoveryLogger.trace("{} lastDiscoveredTime  : {} ", loggerDispStr, lastDiscoveredTime);
				APMDiscoveryLogger.discoveryLogger.trace("{} Last Discovery Ping Time  : {} ", loggerDispStr, APMComponentIDRepository.getDiscoveryPingTimeTable());
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred in discoverBtmComponentsNew() :{} ", loggerDispStr, e);
		}
		return managerList;
	}

	/**
	 * Turns each "process:service:port" line of a section into a manager row and a matching
	 * app-name row, and appends both only when the timing rules say the component is active.
	 */
	private ArrayList prepareData(ArrayList managerList , IniFile iniFile, String section, String agentUaid, HashMap lastDiscoveredTime, ArrayList autoDeleteList, HashMap heartBeatTimeMap, ArrayList appNameList, HashMap existInConfig, HashMap dockerServiceDetailsMap ){
		String[] lines = iniFile.getLinesUnderSubject(section);
		boolean isDocker = false;
		// A prefix test, so the _MANAGED variant of the container section is also treated as
		// container based.
		if(section.startsWith("JAVA_SERVER_DETAILS_CONTAINER_BASED"))
			isDocker = true;
		
		long currentTime = System.currentTimeMillis();
		
		if(lines!= null && lines.length>0){
			for(int i=0;i<lines.length;i++){
				String lineString = lines[i];
				APMDiscoveryLogger.discoveryLogger.trace("{} lineString  : {} ", loggerDispStr, lineString);
				int delimiterPosition = lineString.indexOf("=");
				if(delimiterPosition >= 0){
					try{
					String key = lineString.substring(0,delimiterPosition);
					StringTokenizer st = new StringTokenizer(key,":");
					String processName = "";
					String serviceName = "";
					String portNum = "";
					String hostName = "";
					String podName = "";
					// Lines whose key has fewer than three tokens are skipped; tokens after the
					// third are ignored.
					if(st.countTokens() >= 3){
						processName = st.nextToken();
						serviceName = st.nextToken();
						portNum = st.nextToken();
					
						Vector vect = new Vector();
						ArrayList appNameLine = new ArrayList();
						vect.add(portNum);		//port
						vect.add(processName);	//nick name
						String dockerService_or_servicename="NONE";
						// KUBERNETES_DETAILS is looked up by process name and its value must split
						// into exactly three colon parts; the third one, e.g. "orders" from
						// "x:y:orders", becomes the service name.
						String serviceLine = (String) dockerServiceDetailsMap.get(processName);
						if (serviceLine != null && serviceLine.length() > 0) {
							String[] serviveStr = serviceLine.split(":");
							if (serviveStr.length == 3) {
								String serviceName_1 = serviveStr[2];
								if (serviceName_1 != null && serviceName_1.length() > 0) {
									dockerService_or_servicename = serviceName_1;
								}
							}
						}
						String mgrsvrname= this.hostName;
						// Container names get the process name and, if known, the service name cut
						// to 17 characters: service "orders-service-long", process "c1", host
						// "node-a" give "orders-service-lo_c1_node-a", 27 characters.
						if(isDocker){
							mgrsvrname = processName+"_"+ this.hostName;
							if(!dockerService_or_servicename.equalsIgnoreCase("none") && mgrsvrname != null){ //prefix the service name when found
								if(dockerService_or_servicename.length() > 17){
									dockerService_or_servicename = dockerService_or_servicename.substring(0, 17);
								}
								mgrsvrname = dockerService_or_servicename + "_" + mgrsvrname;
							}
						}
						// The name is cut to 32 characters, and then one trailing "." or "_" is
						// removed, possibly leaving a shorter name.
						if (mgrsvrname != null && mgrsvrname.length() > 32) {
							mgrsvrname = mgrsvrname.substring(0, 32);
						}
						if (mgrsvrname.endsWith(".") || mgrsvrname.endsWith("_")) {
							mgrsvrname = mgrsvrname.substring(0, mgrsvrname.length() - 1);
						}
						
						if(processName != null && dockConObj != null){
							podName = dockConObj.getPodName(processName);
						}
						vect.add(mgrsvrname);
						vect.add(serviceName);
						// Fills the local hostName, which hides the field of the same name; only
						// the local copy is cut to 32 characters.
						hostName = this.hostName;
						if(hostName.length() > 32) {
							hostName = hostName.substring(0, 32);
						}
						vect.add(hostName);
						vect.add(agentUaid);
						vect.add(podName);
						vect.add(isDocker);
						
						String app = "MyApp";
						String tier = "MyTier";
						// Same "app:tier" parsing as in processAutoDeleteData, keyed here by the
						// trimmed ini key, falling back to MyApp and MyTier.
						String mapTime = (String)existInConfig.get(key.trim());
						if(mapTime!= null && mapTime.length()>0){
							String[] appAndTier = mapTime.split(":");
							if(appAndTier.length == 2){
								String map_appName = appAndTier[0];
								String map_tierName = appAndTier[1];
								if(map_appName != null && map_appName.length()>0){
									app = map_appName;
								}
								if(map_tierName != null && map_tierName.length()>0){
									tier = map_tierName;
								}							
							}
						}
						appNameLine.add(app);
						if (isDocker && useKubeServiceNameInAppflow && !dockerService_or_servicename.equalsIgnoreCase("NONE"))
							appNameLine.add(dockerService_or_servicename);
						else 
							appNameLine.add(tier);
						
						// The app-name row is app, tier (or service name), then the eight
						// manager-row entries, ten entries in all.
						appNameLine.addAll(vect);
						// markedForDeletion holds "process:port:pid" keys built from
						// NEWLY_DISCOVERD names and is matched here against the raw ini key.
						boolean iskeymarkedForDeletion = markedForDeletion.contains(key);
						APMDiscoveryLogger.discoveryLogger.trace("{} Doing auto-manage process for : {} ", loggerDispStr, key);
						APMDiscoveryLogger.discoveryLogger.trace("{} Is this markedAsDeletion  : {} ", loggerDispStr, iskeymarkedForDeletion);
						boolean sendToManage = false;
						// Unmarked components are sent when discovered within 6 minutes; otherwise
						// the heartbeat for their guid, looked up by "key:managerName", decides,
						// and last the discovery ping time.
						if (!iskeymarkedForDeletion) {
							try {
								int skipItFromAutoManage = 1;
								long lastHeartBeatTime = 0;
								long lastDiscoveryTime = 0;
								String lastDiscoveredTimeString = (String) lastDiscoveredTime.get(key);
								if (lastDiscoveredTimeString != null && lastDiscoveredTimeString.length() > 0) {
									long lastDiscoveredTimeLong = Long.parseLong(lastDiscoveredTimeString);
									if ((currentTime - lastDiscoveredTimeLong) <= 6 * 60 * 1000) { //Send for auto manage if discovered within 6 minutes.
										sendToManage = true;
										skipItFromAutoManage = 0;
									} else {
										skipItFromAutoManage = 1;
									}
									lastDiscoveryTime = lastDiscoveredTimeLong;
									APMDiscoveryLogger.discoveryLogger.trace("{} On Discovery time check - Send for auto manage : {} & discoveryTime : {}", loggerDispStr, sendToManage, lastDiscoveryTime);
								}

								if (skipItFromAutoManage != 0) {
									String variableKey = key + ":" + mgrsvrname;
									String guid = (String) guidMap.get(variableKey);
									// A missing guid becomes an empty string, which then goes
									// through the same heartbeat-map lookup.
									guid = guid != null ? guid : "";
									APMDiscoveryLogger.discoveryLogger.trace("{} Guid for {} : {} ", loggerDispStr, variableKey, guid);

									if (!heartBeatTimeMap.containsKey(guid)) {
										// With no discovery time, lastDiscoveryTime stays 0, so
										// this difference is huge and the entry is not sent on
										// this branch; discovered 10 minutes ago it is sent.
										if ((currentTime - lastDiscoveryTime) <= 30 * 60 * 1000) { //Send for auto manage if discovered within 30 minutes.
											sendToManage = true; //fresh discovered
										}
									} else {
										String timeString = (String) heartBeatTimeMap.get(guid);
										if (timeString != null && timeString.length() > 0) {
											long heartbeatLong = Long.parseLong(timeString);
											if ((currentTime - heartbeatLong) <= 6 * 60 * 1000) { //Send for auto manage if heartbeat is within 6 minutes.
												sendToManage = true;
											}
											lastHeartBeatTime = heartbeatLong;
										}
									}
									APMDiscoveryLogger.discoveryLogger.trace("{} On HeartBeat check - Send for auto manage : {}& heartBeatTime : {} ", loggerDispStr, sendToManage, lastHeartBeatTime);
								}
								// Last chance: a ping time in the future or under five minutes old
								// sends the component.
								if(!sendToManage){
									String timeStamp = APMComponentIDRepository.getLastPingTimeFromDiscoveryTemp(key);
									if (timeStamp != null && timeStamp.length() > 0) {
										long lastDiscoveryTimeOfThisComp = Long.parseLong(timeStamp);
										if (lastDiscoveryTimeOfThisComp > currentTime) {
											sendToManage = true;
										} else {
											long diffLastDiscoveryTime = currentTime - lastDiscoveryTimeOfThisComp;
											if (diffLastDiscoveryTime < 5 * 60 * 1000) { // 5 Minutes older last ping time is valid
												sendToManage = true;
											}										
										}
									} 
									APMDiscoveryLogger.discoveryLogger.trace("{} On Discovery last ping time check - Send for auto manage : {} & Last Discovery Ping Time : {} ", loggerDispStr, sendToManage, timeStamp);
								}
							} catch (Exception e) {
								APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred :{} ", loggerDispStr, e);
							}
						} else { //markedForDeletion is true
							int skipItFromAutoManage = 0;
							try {
								String lastDiscoveryPingTime = (String) lastDiscoveredTime.get(key);
								APMDiscoveryLogger.discoveryLogger.trace("{} Last discovery ping time  : {} ", loggerDispStr, lastDiscoveryPingTime);
								if (lastDiscoveryPingTime != null && lastDiscoveryPingTime.length() > 0) {
									long lastDiscoveredTimeLong = Long.parseLong(lastDiscoveryPingTime);
									if ((currentTime - lastDiscoveredTimeLong) < 15 * 60 * 1000) { //Send for auto manage if discovered within 15 minutes.
										skipItFromAutoManage = 1;
									} else {
										skipItFromAutoManage = 0;
										APMDiscoveryLogger.discoveryLogger.debug("{} {} is reached maximum discovery wait time, Skipping to send for auto manage", loggerDispStr, key);
									}
								}
							} catch (Exception e) {
								APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred :{} ", loggerDispStr, e);
							}
							if (skipItFromAutoManage != 0) {
								sendToManage = true;
							}
						}
						APMDiscoveryLogger.discoveryLogger.trace("{} Send for auto manage : {}", loggerDispStr,sendToManage);
						// Both rows are added together, so index i of managerList and appNameList
						// always describe the same component.
						if(sendToManage){
							managerList.add(vect);
							appNameList.add(appNameLine);
						}
					}
					}catch(Exception e){
						APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred prepareData() :{} ", loggerDispStr, e);
					}
				}
			}
		}
		return managerList;
	}
	
	/**
	 * Sends to the primary manager when it is the current manager, otherwise to the current one;
	 * if building the URL fails, url stays null, getConnection returns null and the send counts as
	 * failed.
	 */
	private int uploadAgentDiscoveryData(ArrayList managerList, ArrayList autoDeleteList, ArrayList appNameList) 
	{
		URL url = null;
		try
		{
			thisMgrIp  = parent.mgrIp;
			thisMgrPort  = parent.port;

			if(primaryMgrIp != null && primaryMgrIp.equalsIgnoreCase(thisMgrIp))
			{
				url = new URL(EgInstallInfo.urlPrefix +"//" +primaryMgrIp + ":" + primaryMgrPort + "/final/servlet/com.eg.EgApmBtmDiscoveryServlet");
			}
			else
			{
				url = new URL(EgInstallInfo.urlPrefix+"//" +thisMgrIp + ":" + thisMgrPort + "/final/servlet/com.eg.EgApmBtmDiscoveryServlet");
			}
		}
		catch(MalformedURLException e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} MalformedURLException  : {} ", loggerDispStr, e);
		}

		responseCode=uploadAgentDiscoveryData(url, managerList, autoDeleteList, appNameList);
		APMDiscoveryLogger.discoveryLogger.trace("{} after uploadAgentDiscoveryData responseCode  : {} ", loggerDispStr, responseCode);
		// The NAT retry happens only when no data could be sent, not when the manager replied with
		// a non-200 code; the servlet name is appended directly to primaryNATUrl.
		if(!isSuccessfullSent && natURLExists)
		{
			try {
				url = new URL (primaryNATUrl+"com.eg.EgApmBtmDiscoveryServlet");
			}catch(MalformedURLException  e){
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred in EgAPMBTMDiscovery.uploadAgentDiscoveryData() in creating URL  : {} ", loggerDispStr, e);
			}

			responseCode=uploadAgentDiscoveryData(url, managerList, autoDeleteList, appNameList);
		}

		return responseCode;
	}

	/**
	 * Opens a POST connection, hands the three lists to a ConnectionThread and waits for it with
	 * checkForTimeout; the reply code is 0 when no connection was made or the wait timed out.
	 */
	private int uploadAgentDiscoveryData(URL url, ArrayList managerList, ArrayList autoDeleteList, ArrayList appNameList)
	{
		Object oos= null;
		int httpResponseCode = 0;
		APMDiscoveryLogger.discoveryLogger.trace("{} uploading discovery information to the URL   : {} ", loggerDispStr, url);
		try
		{
			HttpURLConnection uc = getConnection(url);
			APMDiscoveryLogger.discoveryLogger.trace("{} uc  : {} ", loggerDispStr, uc);
			if(uc == null){
				isSuccessfullSent=false;
				return httpResponseCode;
			}

			// The payload order is manager rows, delete rows, app-name rows.
			ArrayList<Object> dataObjectsToBeUploaded = new ArrayList<Object>();
			dataObjectsToBeUploaded.add(managerList);
			dataObjectsToBeUploaded.add(autoDeleteList);
			dataObjectsToBeUploaded.add(appNameList);
			
			APMDiscoveryLogger.discoveryLogger.info("{} dataObjectsToBeUploaded  : {} ", loggerDispStr, dataObjectsToBeUploaded);

			ConnectionThread cThread =  new ConnectionThread(uc,true,null, false, (ArrayList) null, dataObjectsToBeUploaded, true);

			boolean cFlag = checkForTimeout(cThread);

			APMDiscoveryLogger.discoveryLogger.trace("{} cflag  : {} ", loggerDispStr, cFlag);
			// The code is read only when the thread finished in time; a timeout leaves it at 0 but
			// still sets isSuccessfullSent to true, so no NAT retry follows.
			if(cFlag){
				httpResponseCode = cThread.code;
			}
			APMDiscoveryLogger.discoveryLogger.info("{} httpResponseCode  : {} ", loggerDispStr, httpResponseCode);
			uc = null;
			oos = null;
			isSuccessfullSent = true;
		}
		catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Manager could not be contacted  : {} ", loggerDispStr, e);
			isSuccessfullSent=false;
		}

		return httpResponseCode;
	}

	/**
	 * Uses the parent's HTTP proxy when one is set; a missing or non-numeric proxy port becomes 0.
	 * Any failure returns null, which the caller treats as a failed send.
	 */
	private HttpURLConnection getConnection(URL url){
		HttpURLConnection uc = null;
		try {
			if(parent.isProxySet){
				int port = 0;
				try{
					if(parent.proxyPort != null)
						port = Integer.parseInt(parent.proxyPort.trim());
				}catch(Exception e){
					port = 0;
				}
				InetSocketAddress prxy = new InetSocketAddress(parent.proxyHost,port);
				Proxy proxy = new Proxy(Proxy.Type.HTTP,prxy);
				uc = (HttpURLConnection)(url.openConnection(proxy));
			}else{
				uc = (HttpURLConnection)url.openConnection();
			}
			uc.setRequestMethod("POST");
			uc.setDoOutput(true);
			uc.setDoInput(true);
			uc.setUseCaches(false);
			uc.setRequestProperty("Content-Type","application/octet-stream");
			uc.setRequestProperty("Content-length",""+0);
		}catch(Exception e){
			uc = null;
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occurred while getting HTTP connection for the URL : {} ", loggerDispStr, url, e);
		}
		return uc;
	}
	
	/**
	 * An interrupt ends the sleep early and is swallowed, clearing the thread's interrupt status.
	 */
	public void suspendForPeriod(long sleepTime){
		try{Thread.sleep(sleepTime);} catch(InterruptedException ie){}
	}

	/**
	 * Polls every 250 ms, kept within EgAgentCommon's minimum and maximum, until the connection
	 * thread is done; after getResponseCodeTimeout * 10 ms in total, or if the clock goes
	 * backwards, it interrupts, waits minSleep, stops the thread and returns false.
	 */
	private boolean checkForTimeout(ConnectionThread cThread)
	{
		EgConfigInfo ec = new EgConfigInfo("agent");
		long timeOutVal = EgConfigInfo.getResponseCodeTimeout * 10L;
		long realTimeOut = 0;
		long nextSleep = 250;
		while(true)
		{
			long timeTaken = System.currentTimeMillis();
			if(nextSleep < EgAgentCommon.minimumSleep)
				nextSleep = EgAgentCommon.minimumSleep;
			else if (nextSleep > EgAgentCommon.maxSleep)
				nextSleep = EgAgentCommon.maxSleep;
			try{
				Thread.currentThread().sleep(nextSleep);
			}catch(Exception e){}

			// Done is checked only after a sleep, so even a fast upload waits at least one poll
			// interval.
			if(cThread.done)
			{
				break;
			}
			timeTaken = System.currentTimeMillis() - timeTaken;
			realTimeOut += timeTaken;
			if(realTimeOut >= timeOutVal || timeTaken < 0)
			{
				cThread.interrupt();
				try{Thread.currentThread().sleep(minSleep);}catch(Exception e){}
				cThread.stop();
				return false;
			}

			// never sleep past the remaining timeout
			if((timeOutVal-realTimeOut) < nextSleep)
				nextSleep=(timeOutVal-realTimeOut);
			if(nextSleep<=0)
			{
				cThread.interrupt();
				try{Thread.currentThread().sleep(minSleep);}catch(Exception e){}
				cThread.stop();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Starts a key at 1 and adds 1 on each later call; a non-Integer value is logged and left
	 * unchanged.
	 */
	private void addToCounter(HashMap compCounter, String compKey) {
		try {
			if (compCounter.containsKey(compKey)) {
				compCounter.put(compKey, (Integer)compCounter.get(compKey) + 1);
			} else {
				compCounter.put(compKey, 1);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Exception in addToCounter() : ", e);
		}
	}

	/**
	 * True once the stored count is at least maxCounter; an absent key gives false.
	 */
	private boolean isReachedToMaximumCounter(HashMap compCounter, String compKey, int maxCounter) {
		boolean isReachedMax = false;
		try {
			if (compCounter.containsKey(compKey) && (Integer)compCounter.get(compKey) >= maxCounter) {
				isReachedMax = true;
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn(loggerDispStr + " Exception in isReachedToMaximumCounter() : ", e);
		}
		return isReachedMax;
	}
	
	public static void main(String[] args) {

	}
}
