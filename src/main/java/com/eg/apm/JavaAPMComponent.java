/*
 * Keeps the state of one monitored component: its identity, its entity list, per-entity property
 * and threshold maps, JVM test configuration, BTM helpers, exception and status-code repositories,
 * and the flags that say which configurations must be prepared again. The constructor and reset
 * both initialise and apply the PropsManager before building the UPDManager from it, so the two
 * always share one properties source. Property, threshold and JVM config setters merge incoming
 * maps into what is already held, while the clear methods drop entries and collapse empty tables
 * back to null. Once prepareConfigs has run, per-entity config flags are tracked as request-name
 * strings in a list instead of in single boolean fields.
 */
package com.eg.apm;

import com.eg.jtm.PropsManager;
import com.eg.jtm.UPDManager;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;

/**
 * ComponentObject -- This is the basic object to hold an Agent, its entities and their details
 */
@SuppressWarnings({"rawtypes"})
public class JavaAPMComponent {

    // Set once by the constructor and used as the component key in every offload log message.
    private String componentID;
    private String nickName;
    private String hostIp;
    private String hostPort;
    // Built only by the five-argument constructor, so it stays null when the single-argument
    // constructor is used alone.
    private String nickWithPort;
    private String componentType;
    // Holds no duplicates because addEntity checks membership first; removeAllEntities sets it to
    // null.
    private ArrayList<String> entityList;
    // Null until prepareConfigs creates it; afterwards it holds entity names joined with
    // btmConfigRequest or threshConfigRequest.
    private ArrayList<String> entityListForConfigRequest;
    // Created lazily on the first setThresholdDetails call and keyed by entity name; it goes back
    // to null when the last entry is cleared.
    private Hashtable<String, HashMap> thresholdDetails;
    private Hashtable<String, HashMap> propsDetails;
    // The first map passed to setJVMTestConfig is kept by reference, and later maps are merged
    // into that same object.
    private HashMap jvmTestConfigDetails;
    private Status ModeStatus; // mode status of this component
    private Status ComponentOrEntityStatus; // It will be used to find-out either this component or an entity is newly added or not
    private Status heartBeatStatus; // It will be used to find-out either this component is already down or not
    private List previousComponentNameList;
    // Stays at -1 until setHeartBeatTime is called.
    private long heartBeatTime = -1;
    /* For BTM*/
    private PropsManager propsManager = null;
    private UPDManager UPDManagerObj = null;
    private HashMap cpcPatternMap;
    // Filled by updateSessionUserMapping and drained by getSessionUserMapping.
    private Hashtable<String, String> sessionUserMapping = null;
    // Created lazily by getApmRepositoryForException; getJavaAPMExceptions returns null while this
    // is null.
    private APMExceptionDataRepository javaExceptionRepository = null;
    private APMStatusCodeDataRepository javaStatusCodeDataRepository = null;

    private String jvmTimeZone = null;
    private String blockedWaitedTimeNotSupported = null;
    private String cpuTimeNotSupported = null;

    // Stored exactly as passed to setCustomPointCuts and returned as the same object.
    private Hashtable customPCTable = null;
    private Timer snapShotTakerTimer = null;
    private SnapShotTaker snapShotTaker = null;
    private boolean isNewlyDiscoverd = false;
    private boolean isDiscoveredDetailsStored = false;
    private boolean isDiscoveredDetailsFinalized = false;
    // Its setter is private and called only from prepareConfigs with true, so once set it stays
    // true for the life of this object.
    private boolean appServerRestarted = false;
    // These four booleans answer the isPrepare* methods only while entityListForConfigRequest is
    // null.
    private boolean prepareBtmTestConfigs = false;
    private boolean prepareJvmTestConfigs = false;
    private boolean prepareCpcConfigs = false;
    private boolean prepareTresholdConfigs = false;
    protected static String loggerDispStr = "[JavaAPMComponent]";
    // Holds whatever object setHandlerObject received; the field is final, so the controller
    // itself is never replaced.
    final HandlerController control = new HandlerController();

    // Appended to an entity name to build a request key, e.g. "BusinessTransTest" +
    // "_Threshold_Config_Request" gives "BusinessTransTest_Threshold_Config_Request".
    private static String threshConfigRequest = "_Threshold_Config_Request";
    private static String btmConfigRequest = "_BTM_Config_Request";
    /**
     * @param componentID
     */
    public JavaAPMComponent(String componentID) {
        this.componentID = componentID;
        entityList = new ArrayList();
        ModeStatus = Status.NONE;
        // Starting as NEW_COMPONENT makes isComponentOrEntityStatus return true until
        // changeComponentOrEntityStatus is called.
        ComponentOrEntityStatus = Status.NEW_COMPONENT;
        heartBeatStatus = Status.NONE;
        // for BTM
        propsManager = new PropsManager();
        // The properties must be initialised and the BTM properties applied before the UPDManager
        // is built from this manager.
        propsManager.initProps();
        propsManager.applyBTMProps();
        UPDManagerObj = new UPDManager(propsManager);
        sessionUserMapping = new Hashtable<String, String>();
        SnapShotTakerWatcher.isWatcherNull(true, componentID);
    }

    /**
     * @param componentID
     * @param nickName
     * @param hostIp
     * @param hostPort
     * @param componentType
     */
    public JavaAPMComponent(String componentID, String nickName, String hostIp, String hostPort, String componentType) {
        // Delegates first so that all status and BTM setup is done before the identity fields are
        // filled.
        this(componentID);
        this.nickName = nickName;
        this.hostIp = hostIp;
        this.hostPort = hostPort;
        this.componentType = componentType;
        // For example, nickName "app1" and hostPort "8080" give "[app1:8080]".
        this.nickWithPort = "[" + nickName + ":" + hostPort + "]";
    }

    public void changeComponentOrEntityStatus() {
        // Adding a new entity afterwards sets the status back to NEW_ENTITY.
        this.ComponentOrEntityStatus = Status.MANAGED_ALREADY;
    }

    public boolean isComponentOrEntityStatus() {
        // True for both NEW_COMPONENT and NEW_ENTITY, and false for MANAGED_ALREADY or any other
        // value.
        if (ComponentOrEntityStatus == Status.NEW_COMPONENT || ComponentOrEntityStatus == Status.NEW_ENTITY)
            return true;
        else
            return false;
    }

    /**
     * @return String
     */
    public String getID() {
        return this.componentID;
    }

    /**
     * @return String
     */
    public String getNickName() {
        return nickName;
    }

    public String getNickWithPort() {
        return nickWithPort;
    }

    /**
     * @return String
     */
    public String getHostIP() {
        return this.hostIp;
    }

    /**
     * @return String
     */
    public String getHostPort() {
        return this.hostPort;
    }

    /**
     * @return String
     */
    public String getComponentType() {
        return this.componentType;
    }

    /**
     * @param entity
     * don't add any entity(already exists)

     */
    public void addEntity(String entity) {

        // Membership uses equals, so adding a name already present changes neither the list nor
        // the status.
        if (entityList.contains(entity)) {
            /*NOP*/
        } else {
            entityList.add(entity);
            // Only a name not yet in the list marks the component as having a new entity.
            ComponentOrEntityStatus = Status.NEW_ENTITY;
        }

    }

    /**
     * Checks if entity exists or not, if it exists returns true  else returns false
     *
     * @param entity String
     * @return boolean
     */
    public boolean isEntityExists(String entity) {
        if (entityList.contains(entity))
            return true;
        else
            return false;
    }

    /**
     * Set Handler object to controller
     *
     * @param handler
     */
    public void setHandlerObject(Object handler) {
        // Any object is accepted here, but getHandlerObject later casts it.
        control.setObject(handler);
    }

    /**
     * Returns the handler object for this component
     *
     * @return
     */
    public ClientSocketHandler getHandlerObject() {
        // The cast throws ClassCastException if the stored object is not a ClientSocketHandler,
        // and returns null if nothing was stored.
        return (ClientSocketHandler) control.getObject();
    }

    /**
     * reset all the details of this object, including the BTM data.
     */
    public void removeAllEntities() {
        // Drops the entity, configuration and BTM state by setting the fields to null.
        this.entityList = null;
        this.thresholdDetails = null;
        this.propsDetails = null;
        this.jvmTestConfigDetails = null;
        this.javaExceptionRepository = null;
        this.ModeStatus = null;
        this.propsManager = null;
        this.UPDManagerObj = null;
        this.customPCTable = null;
        this.sessionUserMapping = null;
        this.cpcPatternMap = null;
        if (snapShotTakerTimer != null) {
            // Timer.cancel discards the scheduled tasks, and a cancelled Timer cannot be scheduled
            // again, so the field is cleared below.
            snapShotTakerTimer.cancel(); //remove all scheduled tasks
        }
        this.snapShotTaker = null;
        this.snapShotTakerTimer = null;
        JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Full repository reset[BTM&JVM] done for {} .", loggerDispStr, componentID);
    }

    /**
     * reset the BTM data
     */
    public void reset() {
        //NOT for entity specific
        propsManager = new PropsManager();
        // Same order as in the constructor: initialise and apply the properties before the new
        // UPDManager is built from them.
        propsManager.initProps();
        propsManager.applyBTMProps();
        // Both repositories are recreated lazily by their getters on next use. Entities,
        // thresholds and property maps are left as they are.
        javaExceptionRepository = null;
        javaStatusCodeDataRepository = null;
        UPDManagerObj = new UPDManager(propsManager);
        sessionUserMapping = new Hashtable<String, String>();
        JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} BTM repository reset done for {} .", loggerDispStr, componentID);
    }

    /**
     * Removes the entity from entity list,threshold details and property details etc. if exists else does nothing
     *
     * @param entityName
     */
    public void removeEntity(String entityName) {
        // List.remove reports whether the name was present, while the threshold and property
        // entries are removed either way.
        boolean bRemoved = this.entityList.remove(entityName);
        if (thresholdDetails != null)
            thresholdDetails.remove(entityName);
        if (propsDetails != null)
            propsDetails.remove(entityName);
        // UPD data is cleared only when the entity was actually in the list; equalsIgnoreCase also
        // matches names such as "businesstranstest".
        if (bRemoved) {
            /*If a business transaction test is removed than clear its UPD data*/
            if (entityName.equalsIgnoreCase("BusinessTransTest")) {
                this.UPDManagerObj.clearStoredDataForBusinessTransTest();
                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Data cleared for {}:{} ", new Object[]{loggerDispStr, entityName, componentID});
            } else if (entityName.equalsIgnoreCase("KBusinessTransTest")) {
                this.UPDManagerObj.clearStoredDataForKbusinessTransTest();
                JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Data cleared for {}:{} ", new Object[]{loggerDispStr, entityName, componentID});
            }
        }
    }

    // Can be null after removeAllEntities.
    public Status getStatus() {
        return ModeStatus;
    }

    public void setStatus(Status status) {
        this.ModeStatus = status;
    }

    public void setHeartBeatStatus(Status heartBeatStatus) {
        this.heartBeatStatus = heartBeatStatus;
    }

    public Status getHeartbeatStatus() {
        return heartBeatStatus;
    }

    public void setPropsDetails(String entityName, HashMap propsMap) {
        // The table starts with capacity 2; Hashtable.put throws NullPointerException if
        // entityName or propsMap is null.
        if (propsDetails == null) {
            propsDetails = new Hashtable(2);
            propsDetails.put(entityName, propsMap);
        } else {
            // Fetch current property details
            HashMap tmpMap = propsDetails.get(entityName);
            if (tmpMap == null) { // no property details for this entity
                // The caller's map is stored by reference, so later merges for this entity change
                // that same map object.
                propsDetails.put(entityName, propsMap);
            } else { // there are existing property details for this entity
                //add incoming props details into current props map
                tmpMap.putAll(propsMap);
                propsDetails.put(entityName, tmpMap);
            }
        }
        JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Registered entity {} & its propsMap {} into master proppsDetails {} - {} .", new Object[]{loggerDispStr, entityName, propsMap, propsDetails, componentID});

    }

    // Returns the stored map itself, not a copy, or null if the entity or the whole table is
    // absent.
    public HashMap getPropsDetails(String entityName) {
        if (propsDetails != null) {
            return propsDetails.get(entityName);
        } else {
            return null;
        }
    }

    /**
     * clear Props details for given entity, and if property details in empty than set it to null.
     *
     * @param entityName
     */
    public void clearPropsDetails(String entityName) {
        if (propsDetails != null) {
            propsDetails.remove(entityName);
        }
        //make propsDetails as null if its empty;
        try {
            // When propsDetails is null, isEmpty throws NullPointerException, which the catch
            // absorbs, so the call then changes nothing.
            if (propsDetails.isEmpty()) {
                // Resetting the field to null means the next setPropsDetails creates a new table.
                propsDetails = null;
            }
        } catch (Exception ex) {
            //just ignore
        }
        JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Entity - {} props details are cleared for {}, Current propsDetails - {}.", new Object[]{loggerDispStr, entityName, componentID, propsDetails});
    }

    // Works like setPropsDetails: the table is created lazily, the first map is stored by
    // reference, and later maps are merged into it.
    public void setThresholdDetails(String entityName, HashMap threshMap) {
        if (thresholdDetails == null) {
            thresholdDetails = new Hashtable(2);
            thresholdDetails.put(entityName, threshMap);
        } else {
            // Fetch current threshhold details
            HashMap tmpMap = thresholdDetails.get(entityName);
            if (tmpMap == null) // no threshold details for this entity
                thresholdDetails.put(entityName, threshMap);
            else { // there are existing threshold details for this entity
                //add incoming threshold details into current threshold Map
                tmpMap.putAll(threshMap);
                thresholdDetails.put(entityName, tmpMap);
            }
        }
        JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Registered entity {} & its threshMap {} into master thresholdDetails {} - {} .", new Object[]{loggerDispStr, entityName, threshMap, thresholdDetails, componentID});

    }

    // Returns the live map or null, like getPropsDetails.
    public HashMap getThresholdDetails(String entityName) {
        if (thresholdDetails != null) {
            return thresholdDetails.get(entityName);
        } else {
            return null;
        }
    }

    /**
     * clear threshold details for given entity, and if property Threashld details in empty than set it to null.
     *
     * @param entityName
     */
    public void clearThresholdDetails(String entityName) {
        if (thresholdDetails != null) {
            thresholdDetails.remove(entityName);
        }
        //make thresholdDetails as null if its empty;
        try {
            // A null table makes isEmpty throw, and the catch below turns that into a no-op; an
            // empty table collapses to null.
            if (thresholdDetails.isEmpty()) {
                thresholdDetails = null;
            }
        } catch (Exception ex) {
            //just ignore
        }
        JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Entity - {} threshold details are cleared for {}, Current thresholdDetails - {}.", new Object[]{loggerDispStr, entityName, componentID, thresholdDetails});
    }

    public void setJVMTestConfig(HashMap jvmTestConfigDetails) {
        // The first map is kept by reference; later maps are merged into it with putAll, so their
        // keys overwrite matching ones.
        if (this.jvmTestConfigDetails == null) {
            this.jvmTestConfigDetails = jvmTestConfigDetails;
        } else {
            //add incoming jvm test config details into current jvm test config details.
            this.jvmTestConfigDetails.putAll(jvmTestConfigDetails);
        }
        // The parameter shadows the field here, so only the incoming map is logged, not the merged
        // result.
        JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Registered JVM test config details  for {} - {} ", new Object[]{loggerDispStr, componentID, jvmTestConfigDetails});
    }

    public HashMap getJVMTestConfig() {
        return jvmTestConfigDetails;
    }

    /**
     * clear JVM configuration details and set it to null.
     */
    public void clearJVMTestConfig() {
        if (jvmTestConfigDetails != null) {
            // Clearing before dropping the reference also empties the map object that was first
            // passed to setJVMTestConfig.
            jvmTestConfigDetails.clear();//clear it explicitly;
        }
        jvmTestConfigDetails = null;
        JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} JVM test config details are cleared for {} - {} ", new Object[]{loggerDispStr, componentID, jvmTestConfigDetails});
    }

    public void setPreviousComponentNameList(List previousComponentNameList) {
        this.previousComponentNameList = previousComponentNameList;
    }

    public List getPreviousComponentNameList() {
        return previousComponentNameList;
    }

    /**
     * PropsManager -> This will be used for reading all the properties
     *
     * @return
     */
    public PropsManager getPropsManager() {
        // Null after removeAllEntities until reset builds a new one.
        return this.propsManager;
    }

    /**
     * UPDManager for maintaining all the required data
     *
     * @return
     */
    public UPDManager getUPDManager() {
        // Built from the current PropsManager; it is null after removeAllEntities and replaced by
        // reset.
        return this.UPDManagerObj;
    }

    /**
     * Timezone for this JVM
     *
     * @return
     */
    public String getTimeZone() {

        return this.jvmTimeZone;
    }

    public Hashtable getCustomPointDetails() {

        return this.customPCTable;
    }

    public String getCPUTimeNotSupported() {
        return cpuTimeNotSupported;
    }

    public String getBlockedWaitTimeNotSupported() {
        return blockedWaitedTimeNotSupported;

    }

    public void setTimeZone(String jvmTimeZone) {
        this.jvmTimeZone = jvmTimeZone;
    }

    public void setBlockedWaitNotSupported(String blockedTimeNotSupported) {
        this.blockedWaitedTimeNotSupported = blockedTimeNotSupported;
    }

    public void setCpuTimeNotSupported(String cpuTimeNotSupported) {
        this.cpuTimeNotSupported = cpuTimeNotSupported;
    }

    public void setCustomPointCuts(Hashtable customList) {
        this.customPCTable = customList;
    }

    public void updateSessionUserMapping(String sessionId, String userName) {
        // Hashtable rejects null keys and values, so a null sessionId or userName throws
        // NullPointerException.
        this.sessionUserMapping.put(sessionId, userName);
    }

    public HashMap getSessionUserMapping() {
        // Drains the mappings: it returns null rather than an empty map when nothing has been
        // recorded since the last call.
        if (sessionUserMapping.size() > 0) {
            Hashtable cloneSesUsrMap = (Hashtable) sessionUserMapping.clone();
            // Replacing the table means mappings recorded after this call go to a new table, so
            // each mapping is handed out once; e.g. two recorded mappings give a two-entry map,
            // and an immediate second call gives null.
            sessionUserMapping = new Hashtable<String, String>();
            return new HashMap(cloneSesUsrMap);
        } else
            return null; // No Session Usr Mapping to Send
    }

    public void setHeartBeatTime(long heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public long getHeartBeatTime() {
        return heartBeatTime;
    }

    /*** --------- For Exception ---------- ****/
    public APMExceptionDataRepository getApmRepositoryForException() {
        // Lazy creation; the same repository is returned on every call until reset or
        // removeAllEntities clears it.
        if (javaExceptionRepository == null) {
            javaExceptionRepository = new APMExceptionDataRepository();
        }
        return javaExceptionRepository;
    }

    public ArrayList<JavaAPMExceptionObject> getJavaAPMExceptions() {
        if (javaExceptionRepository != null) {
            // Null here means no repository exists yet, which is different from a repository that
            // holds no exceptions.
            return this.javaExceptionRepository.getExceptions();
        } else
            return null;
    }

    /** ------ For StatusCode-------  */
    public APMStatusCodeDataRepository getApmRepositoryForStatusCode() {
        // Lazily created like the exception repository; reset drops it.
        if (javaStatusCodeDataRepository == null) {
            javaStatusCodeDataRepository = new APMStatusCodeDataRepository();
        }
        return javaStatusCodeDataRepository;
    }

    public ArrayList<JavaAPMStatusCodeObject> getJavaAPMStatusCode() {
        if (javaStatusCodeDataRepository != null) {
            return this.javaStatusCodeDataRepository.getStatusCodes();
        } else
            return null;
    }

    public void updateSnapShot() {
        // Always acts on the current UPDManagerObj, which reset replaces, and calls the three
        // steps in this order.
        this.UPDManagerObj.updateTransmitCopy4Auto();
        this.UPDManagerObj.updateTransmitCopy4Manual();
        this.UPDManagerObj.cleanupDeadPatterns();
    }

    public HashMap getCPCPatternMap() {
        return this.cpcPatternMap;
    }

    public void setCPCPatternMap(HashMap cpcPatternMap) {
        // A null or empty map is ignored, so any patterns already registered stay; only
        // clearCPCDataMap removes them.
        if (cpcPatternMap != null && cpcPatternMap.size() > 0) {
            this.cpcPatternMap = cpcPatternMap;
            JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  {} - {} CPC Patterns are registered.", new Object[]{loggerDispStr, componentID, cpcPatternMap});
        }
    }

    /**
     * Clears the registered CPC patterns, so that the map gets re-created when they are registered again.
     */
    public void clearCPCDataMap() {
        this.cpcPatternMap = null;
        JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} {} CPC Patterns are cleared.", loggerDispStr, componentID);

    }

    public Timer getSnapShotTakerTimer() {
        return snapShotTakerTimer;
    }

    // removeAllEntities cancels whatever Timer is stored here.
    public void setSnapShotTakerTimer(Timer snapShotTakerTimer) {
        this.snapShotTakerTimer = snapShotTakerTimer;
    }

    public void setSnapShotTaker(SnapShotTaker snapShotTaker) {
        this.snapShotTaker = snapShotTaker;
    }


    public SnapShotTaker getSnapShotTaker() {
        return snapShotTaker;
    }

    public void initiateSnapShotTaker() {
        SnapShotTakerWatcher.isWatcherNull(true, componentID);

    }

    /**
     * For DEbugging
     *
     * @param logger
     */
    public void printAPMRepositoryDetails(Logger logger) {
        // Checking the level first avoids building the argument arrays when trace output is off.
        if (logger.isTraceEnabled()) {
            logger.trace("{} componentID - {}, \t nickName - {}, \t hostIp - {}, \t hostPort - {}, \t nickWithPort - {}, \t componentType - {},",
                    new Object[]{loggerDispStr, componentID, nickName, hostIp, hostPort, nickWithPort, componentType});
            logger.trace("{} ModeStatus - {}, \t ComponentOrEntityStatus - {}, \t heartBeatTime - {}, \t jvmTimeZone - {}, \t blockedWaitedTimeNotSupported - {}, \t cpuTimeNotSupported - {} ",
                    new Object[]{loggerDispStr, ModeStatus, ComponentOrEntityStatus, heartBeatTime, jvmTimeZone, blockedWaitedTimeNotSupported, cpuTimeNotSupported});
            logger.trace("{} HandlerController {} , snapShotTakerTimer - {}, \t snapShotTaker - {}",
                    new Object[]{loggerDispStr, control.getObject(), snapShotTakerTimer, snapShotTaker});
            logger.trace("{} entityList - {}, \t propsDetails - {}, \t previousComponentNameList - {}",
                    new Object[]{loggerDispStr, entityList, propsDetails, previousComponentNameList});
            logger.trace("{} thresholdDetails - {}, \t  jvmTestConfigDetails - {}, \t propsManager - {}, \t UPDManagerObj - {}",
                    new Object[]{loggerDispStr, thresholdDetails, jvmTestConfigDetails, propsManager, UPDManagerObj});
            logger.trace("{} cpcPatternMap - {}, \t sessionUserMapping - {}, \t javaExceptionRepository - {}, \t customPCTable - {}",
                    new Object[]{loggerDispStr, cpcPatternMap, sessionUserMapping, javaExceptionRepository, customPCTable});
            logger.trace("{} heartBeatStatus - {}, appServerRestarted : {}, prepareBtmTestConfigs : {}, prepareCpcConfigs : {}, prepareJvmTestConfigs  : {}, prepareTresholdConfigs : {}, entityListForConfigRequest : {}",
                    new Object[]{loggerDispStr, heartBeatStatus, appServerRestarted, prepareBtmTestConfigs, prepareCpcConfigs, prepareJvmTestConfigs, prepareTresholdConfigs, entityListForConfigRequest});
        }

    }//end of method

    public void setNewlyDiscoverd(boolean isNewlyDiscoverd) {
        this.isNewlyDiscoverd = isNewlyDiscoverd;
    }

    public boolean isNewlyDiscoverd() {
        return isNewlyDiscoverd;
    }

    public void setDiscoveredDetailsStored(boolean isDiscoveredDetailsStored) {
        this.isDiscoveredDetailsStored = isDiscoveredDetailsStored;
    }

    public boolean isDiscoveredDetailsStored() {
        return isDiscoveredDetailsStored;
    }

    public void setDiscoveredDetailsFinalized(boolean isDiscoveredDetailsFinalized) {
        this.isDiscoveredDetailsFinalized = isDiscoveredDetailsFinalized;
    }

    public boolean isDiscoveredDetailsFinalaized() {
        return isDiscoveredDetailsFinalized;
    }

    public boolean isAppServerRestarted() {
        return appServerRestarted;
    }

    public void prepareConfigs() {
        // Creating the list switches the isPrepare* entity checks from the shared booleans to list
        // membership, so this must run before the setPrepare calls below can record names.
        entityListForConfigRequest = new ArrayList(2);
        setAppServerRestarted(true);
        // After these calls the list holds four keys, the BTM and threshold requests for
        // BusinessTransTest and KBusinessTransTest; calling prepareConfigs again starts from a new
        // list.
        setPrepareBtmTestConfigs("BusinessTransTest", true);
        setPrepareBtmTestConfigs("KBusinessTransTest", true);
        setPrepareTresholdConfigs("BusinessTransTest", true);
        setPrepareTresholdConfigs("KBusinessTransTest", true);
        setPrepareJvmTestConfigs(true);
        setPrepareCpcConfigs(true);
    }

    private void setAppServerRestarted(boolean appServerRestarted) {
        this.appServerRestarted = appServerRestarted;
    }

    public boolean isPrepareBtmTestConfigs(String entityName) {
        //check testConfigReuest List if exists set true else false
        if (entityListForConfigRequest != null) {

            // For example, after prepareConfigs, "BusinessTransTest" returns true until
            // setPrepareBtmTestConfigs("BusinessTransTest", false) removes its key, and any other
            // name returns false.
            return entityListForConfigRequest.contains(entityName + btmConfigRequest);
        } else {
            // Before prepareConfigs, the same boolean is returned whatever entity name is passed.
            return prepareBtmTestConfigs;
        }
    }

    public void setPrepareBtmTestConfigs(String entityName, boolean prepareBtmTestConfigs) {
        String requestName = entityName + btmConfigRequest;
        // The contains check keeps each request key in the list at most once; remove does nothing
        // if the key is absent.
        if (entityListForConfigRequest != null) {
            if (prepareBtmTestConfigs) {
                //add it into testConfigDetails list
                if (!entityListForConfigRequest.contains(requestName))
                    entityListForConfigRequest.add(requestName);
            } else {
                //remove from the  testConfigDetails list
                entityListForConfigRequest.remove(requestName);
            }
        }
        // The boolean is always updated, so it holds the value from the last call for any entity,
        // but it is read only while the list is null.
        this.prepareBtmTestConfigs = prepareBtmTestConfigs;
    }

    public boolean isPrepareJvmTestConfigs() {
        return prepareJvmTestConfigs;
    }

    public void setPrepareJvmTestConfigs(boolean prepareJvmTestConfigs) {
        this.prepareJvmTestConfigs = prepareJvmTestConfigs;
    }

    public boolean isPrepareCpcConfigs() {
        return prepareCpcConfigs;
    }

    public void setPrepareCpcConfigs(boolean prepareCpcConfigs) {
        this.prepareCpcConfigs = prepareCpcConfigs;
    }

    public boolean isPrepareTresholdConfigs(String entityName) {
        //check testConfigReuest List if exists set true else false
        if (entityListForConfigRequest != null) {
            // Same lookup as isPrepareBtmTestConfigs, using the threshold suffix.
            return entityListForConfigRequest.contains(entityName + threshConfigRequest);
        } else {
            return prepareTresholdConfigs;
        }
    }

    public void setPrepareTresholdConfigs(String entityName, boolean prepareTresholdConfigs) {
        String requestName = entityName + threshConfigRequest;
        if (entityListForConfigRequest != null) {
            if (prepareTresholdConfigs) {
                //add it into testConfigDetails list
                if (!entityListForConfigRequest.contains(requestName))
                    entityListForConfigRequest.add(requestName);
            } else {
                //remove from the  testConfigDetails list
                entityListForConfigRequest.remove(requestName);
            }
        }
        // Like the BTM flag, it records the last value set for any entity and is read only when
        // the list is null.
        this.prepareTresholdConfigs = prepareTresholdConfigs;
    }
}//end of class
