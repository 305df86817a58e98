/*
 * A timer task that, on each tick, refreshes APM configuration and keeps the registered Java
 * components in step with two ini files. The agent ini is read through EgAgentInfo("agent"), and
 * its modification time decides when per-component offload test settings are re-read. eg_apm.ini
 * supplies the offload test names and the custom pattern (CPC) settings. run fixes the order:
 * config checks, snapshot, then componentWatcher, getCPCData and clean-up, each guarded so one
 * failure does not stop the rest. When the agent ini is unchanged, heartBeatCheck instead watches
 * heartbeats and per-component refresh requests. Flags such as isFirstTime, isEgApmIniModified and
 * prepareCpcData carry state between these steps and across ticks.
 */
package com.eg.apm;

import com.eg.jtm.BTMConstants;
import com.eg.jtm.PropsManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ComponentWatcher extends java.util.TimerTask
{
protected static String loggerDispStr = "[ComponentWatcher]";

/**
 * Last JVM test settings per component ID, stored without the JVMTestsInfo marker; static, so
 * every watcher instance shares it.
 */
public static HashMap previousTable = new HashMap();
/**
 * Last seen modification time of the agent ini; -1 until the first componentWatcher pass records
 * it, and that first recording counts as a modification.
 */
public long lastModifiedTime = -1;

/**
 * Path of eg_apm.ini, built from the install directory plus the agent config path.
 */
String egApmIniFile = com.eg.EgInstallInfo.getInstallDir()
   + BTMConstants.agentConfigPath + "eg_apm.ini";

com.eg.EgAgentInfo egApmIniInfo = new com.eg.EgAgentInfo("agent", egApmIniFile);


/**
 * Stays true until a run reaches its end; a run that returns early because APM monitoring is off,
 * or that throws, leaves it set so the next run still does first-time reads.
 */
private boolean isFirstTime = true;
/**
 * Starts true so the first getCPCData builds CPC data; prepareConfigs sets it again when a
 * component asks, and only a successful build clears it.
 */
private boolean prepareCpcData = true;
/**
 * Set when a component is unregistered for lacking an ini section, which forces later components
 * in the same pass to re-read their tests; reset after the pass.
 */
private boolean doReadForDeletedComponent = false;
/**
 * Result of this tick's eg_apm.ini update check; componentWatcher may force it true, which also
 * makes getCPCData rebuild in the same run.
 */
boolean isEgApmIniModified = false;

/**
 * Time of the last heartbeat sweep in milliseconds; -1 means none yet.
 */
public long  lastHeartBeatTimeCheck = -1;

/**
 * Offload test names from eg_apm.ini, shared statically; the previous list is kept when the
 * section comes back empty.
 */
public static String[] offloadTestNames = null;


public ComponentWatcher()
{
}


@Override
public void run()
{
  try
  {
    // Demo configs are refreshed only in demo mode and only when the demo info reports a change.
    if (ApmDemoInfo.isDemoMode() && ApmDemoInfo.checkForUpdate())
      ApmConfigManager.getInstance().updateDemoConfigs();

    ApmConfigManager.getInstance().checkForUpdate();

    // The snapshot runs even when APM monitoring is disabled, because it comes before that check;
    // its failure is logged and does not end the tick.
    try
    {
      APMNodeWorker.snapShotTaker();
    }
    catch (Exception e)
    {
      JavaBTMOffloadLogger.btmOffLoadLogger.warn(
        "{} Unable to do Snapshot taker for NODE BTM : {}", loggerDispStr, e);
    }

    // Monitoring off: everything below is skipped and isFirstTime stays as it was.
    if (!ApmConfigManager.getInstance().isAPMMonitoringEnabled())
    {
      return;
    }

    // Checked once per tick so componentWatcher, getCPCData and clean-up all see the same answer.
    isEgApmIniModified = egApmIniInfo.checkForUpdate();
    JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} isEgApmIniModified : {}",
      loggerDispStr, isEgApmIniModified);

    try
    {
      // Runs before getCPCData so a CPC request raised by prepareConfigs during this tick is
      // served in the same tick.
      componentWatcher();
    }
    catch (Exception e)
    {
      JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Unable to do component watcher tracker : {} ", loggerDispStr, e);
    }

    try
    {
      getCPCData();
    }
    catch (Exception e)
    {
      JavaBTMOffloadLogger.btmOffLoadLogger.warn(
        "{} Unable to get Custom BTM configuration from eg_apm.ini : {}",
        loggerDispStr, e);
    }

    try
    {
      if (ApmConfigManager.getInstance().isCleanUpEnabled())
        new APMCleanUpUtils().initCleanUpProcess(isEgApmIniModified);
    }
    catch (Exception e)
    {
      APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do ini clean up process {}", loggerDispStr, e);
    }

    isFirstTime = false;
  }
  catch (Exception e)
  {
    JavaBTMOffloadLogger.btmOffLoadLogger.warn(
      "{} Unable to do component watcher tracker : {}", loggerDispStr, e);
  }
}

/**
 * Adds pattern maps from one eg_apm.ini section to cpcdata, keyed by site ID, and returns that
 * same map. Each variable must read name:version:url; for ljpd:3.5.0:u the key is ljpd:3.5.0, and
 * the section value stored under the whole variable gives the pairs. Entries whose site ID the
 * repository does not know are dropped. BTM entries prefix the pairs with url#B=, KBT entries with
 * CPCn#KB=.
 */
private java.util.HashMap computeCpcdata(String subjectName, java.util.HashMap cpcdata, boolean isBtm)
{
  // This local shadows the static offloadTestNames; it holds the section's variables, not the test
  // list.
  String[] offloadTestNames = egApmIniInfo.getVariables(subjectName);
  if( offloadTestNames == null || offloadTestNames.length <=0 ) // Skip other stuff. So return same without changing value.
    return cpcdata;
  
  List offloadTestNameList = Arrays.asList(offloadTestNames);
  JavaBTMOffloadLogger.btmOffLoadLogger.trace(
    "{} Offload CPC components from eg_apm.ini :  {} ",
    loggerDispStr, offloadTestNameList);


  for( int inx = 0; inx < offloadTestNameList.size(); inx++ )
  {
    String version = (String) offloadTestNameList.get(inx);
    if( version == null )
      version = "";
    // A value with any other number of colon-separated parts, including a url that carries its own
    // colon, is skipped.
    String activeTests[] = version.split(":");
    if( activeTests == null || activeTests.length != 3 ) // ljpd:3.5.0:traceStoreURL. Expecting 3 params.
      continue;
    
    String jarName = activeTests[0];
    String jarVersion = activeTests[1];
    String traceStoreURL = activeTests[2];
    
    String siteIDForParams = jarName + ":" + jarVersion; // Ex: ljpd:3.5.0, ljvt:3.5.0
    
    if( !APMComponentIDRepository.isSiteIdAvailable(siteIDForParams) )
      continue;

    // The lookup key is the full variable, url included; a missing value becomes empty, and
    // parseCpcData then yields an empty map.
    String cpcBTMSetData = egApmIniInfo.getValue(subjectName, version);
    if( cpcBTMSetData == null)
      cpcBTMSetData = "";
 
    String cpcStr;
    
    if( isBtm )
    {
      // BTM format data : CPC => HMT196_BTM1_CI#B=A1MountResource[.]*$=er4,B2@javaposconnector.Task10001_BTM2_CI#B=B2@javaposconnector.Task10002

      cpcStr = traceStoreURL + "#B=" + cpcBTMSetData;
    }
    else
    {
      // KBT case : Ex: CPC1#KB=A1MountResource[.]*$=er4,B2@javaposconnector.Task10001
      int cpcCount = 1;
      // n is the size of the site's current map, or 1 if there is none. A first KBT entry gets
      // CPC1; that map then holds CPC1#KB plus the cpcInfo marker, so the next entry gets CPC2.
      // BTM pairs merged earlier also count toward the size.
      if (cpcdata.containsKey(siteIDForParams))
      {
        Object object = cpcdata.get(siteIDForParams);
        HashMap cpcMap = (HashMap) object;
        cpcCount = cpcMap.size();
      }
      String CPCNoStr = "CPC" + cpcCount;
      cpcStr = CPCNoStr + "#KB=" + cpcBTMSetData;
    }
    
    HashMap cpcPatternMap = parseCpcData(cpcStr);

    // Existing site maps are merged in place, so a same-named key is overwritten by the later
    // entry.
    if (cpcdata.containsKey(siteIDForParams))
    {
      HashMap componentExistingCpcData = (HashMap)cpcdata.get(siteIDForParams);
      componentExistingCpcData.putAll(cpcPatternMap);
      cpcdata.put(siteIDForParams, componentExistingCpcData);

    }
    else
      cpcdata.put(siteIDForParams, cpcPatternMap);
  }
  return cpcdata;
}
/**
 * Rebuilds the full CPC table from both sections and pushes it to components, but only when
 * eg_apm.ini changed, on the first run, or on request. BT is read before KBT so KBT numbering
 * counts the BTM entries already present. prepareCpcData is cleared only after success, so a
 * request still pending when an error is thrown is retried next tick.
 */
private void getCPCData()
{
  try
  {
    if( !isEgApmIniModified && !isFirstTime && !prepareCpcData) // No changes in eg_apm.ini, not a first time and nothing requested. So return
      return;
    
    HashMap fullCPCData = new HashMap();
    fullCPCData = computeCpcdata("CUSTOM_PATTERN_CONFIGURATION_BT", fullCPCData, true);
    fullCPCData = computeCpcdata("CUSTOM_PATTERN_CONFIGURATION_KBT",fullCPCData,false);// For KBT
    JavaBTMOffloadLogger.btmOffLoadLogger.trace("{}  fullCPCData : {}",
        loggerDispStr, fullCPCData);

    // An empty result leaves the components' existing maps as they are.
    if( fullCPCData.size() > 0 )
      setCpcTable(fullCPCData);  // There might be a chance that ini files might not have any data.
    // Runs even with no data, so each component lacking a map still gets a marker map.
    checkForDeletedComponents();
    prepareCpcData = false;
  }
  catch (Exception e)
  {
    JavaBTMOffloadLogger.btmOffLoadLogger.warn(
      "{} Unable to get Custom BTM configuration from eg_apm.ini : {} ",
      loggerDispStr, e);
  }
}

/**
 * Sweeps a copy of the component repository at most once every 300000 ms, and the first call
 * sweeps at once. Each sweep skips DISCOVER_ME_ placeholders and missing components, applies the
 * heartbeat timeout and serves per-component refresh requests. Iterating a clone lets the
 * repository change during the sweep.
 */
private void heartBeatCheck(com.eg.EgAgentInfo egAgentInfo)
{
  try
  {
    boolean isCheckHB = false;
    long currentTime = System.currentTimeMillis();
    // If lastHeartBeatTimeCheck is less than 1, then its first time:
    // just set the value and run the check.
    if (lastHeartBeatTimeCheck > 0)
    {
      // Run the check at most once every 5 minutes.
      if (currentTime - lastHeartBeatTimeCheck > 300000)
      {
        isCheckHB = true;
        lastHeartBeatTimeCheck = currentTime;
      }
    }
    else
    {
      lastHeartBeatTimeCheck = currentTime;
      isCheckHB = true;
    }

    if (isCheckHB)
    {

      Hashtable tempComponentIDTable = (Hashtable) APMComponentIDRepository
          .getComponentRepository().clone();
      Iterator iterator = tempComponentIDTable.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry pairs = (Map.Entry) iterator.next();
        String myID = (String) pairs.getKey();

        if (myID != null && myID.startsWith("DISCOVER_ME_"))
          continue;

        JavaBTMOffloadLogger.btmOffLoadLogger.trace(
          "{} Doing heartbeat check for : {}", loggerDispStr, myID);
        JavaAPMComponent javaAPMComponent = APMComponentIDRepository
            .getJavaAPMComponent(myID);

        if (javaAPMComponent == null)
          continue;
        checkAutoUnmanage(javaAPMComponent);
        prepareConfigs(javaAPMComponent, egAgentInfo);

      }

    }
  }
  catch (Exception ex)
  {
    JavaBTMOffloadLogger.btmOffLoadLogger.warn(
      "{} Unable to do heartbeat time check BTM : {}", loggerDispStr, ex);
  }

}

/**
 * Serves flags a component sets to ask for fresh settings, and clears each flag once served. JVM
 * test settings are re-read at once, as if the agent ini had changed. A CPC request only sets
 * prepareCpcData, which getCPCData acts on later in the run.
 */
private void prepareConfigs(JavaAPMComponent javaAPMComponent,
    com.eg.EgAgentInfo egAgentInfo)
{
  if (javaAPMComponent.isPrepareJvmTestConfigs())
  {
    JavaBTMLogger.btmLogger.info(
      "{} [eGTest_Config_Request] Preparing jvm test configs for {} - {}",
      loggerDispStr, javaAPMComponent.getID(), javaAPMComponent
          .getNickWithPort());

    getEnabledTestsAndConfigsFromIni(javaAPMComponent, egAgentInfo, true, false);
    javaAPMComponent.setPrepareJvmTestConfigs(false);
  }

  if (javaAPMComponent.isPrepareCpcConfigs())
  {
    JavaBTMLogger.btmLogger.info(
      "{} [eGTest_Config_Request] Preparing cpc configs for {} - {}",
      loggerDispStr, javaAPMComponent.getID(), javaAPMComponent
          .getNickWithPort());

    prepareCpcData = true; // Makes getCPCData() rebuild the CPC configs.
    javaAPMComponent.setPrepareCpcConfigs(false);
  }
}

/**
 * Hands each site's pattern map to the component registered under the same key; keys with no
 * component are ignored.
 */
private void setCpcTable(HashMap cpcDatas)
{
  java.util.Iterator iterator = cpcDatas.entrySet().iterator();
  while (iterator.hasNext())
  {
    Map.Entry pairs = (Map.Entry) iterator.next();
    String key = (String) pairs.getKey();
    HashMap value = (HashMap) pairs.getValue();
    JavaAPMComponent javaAPMComponent = APMComponentIDRepository
        .getJavaAPMComponent(key);
    if (javaAPMComponent != null)
      javaAPMComponent.setCPCPatternMap(value);
  }

}

/**
 * Gives each component in a copy of the repository that has no pattern map a map holding only the
 * cpcInfo marker; components that already have a map are left untouched.
 */
private void checkForDeletedComponents()
{
  java.util.Hashtable tempComponentIDTable = new java.util.Hashtable();

  tempComponentIDTable = 
        (java.util.Hashtable) APMComponentIDRepository.getComponentRepository().clone();

  Iterator iterator = tempComponentIDTable.entrySet().iterator();
  while (iterator.hasNext())
  {
    Map.Entry pairs = (Map.Entry) iterator.next();
    JavaAPMComponent apmComponent = APMComponentIDRepository.getJavaAPMComponent((String) pairs.getKey());
    HashMap  cpcPatternMap = apmComponent.getCPCPatternMap();

    if( cpcPatternMap == null )
    {
      cpcPatternMap = new HashMap();
      cpcPatternMap.put("cpcInfo", "cpcInfo");
      apmComponent.setCPCPatternMap(cpcPatternMap);
    }
  }
}

/**
 * Splits a comma-separated list into name=pattern pairs, cutting each piece at its first '='. For
 * example CPC1#KB=abc,x=y gives CPC1#KB→abc and x→y, both trimmed. Pieces with an empty side are
 * dropped. The cpcInfo marker is added only when at least one pair survives, so empty input
 * returns an empty map.
 */
private HashMap parseCpcData(String patternStr)
{
  HashMap cpcPatternMap = new HashMap();
  if (patternStr == null || patternStr.length() <= 0)
    return cpcPatternMap;
  // CPC1#B=A1MountResource/#kb:a=10.,cod=cod,tms=tms
  // CPC2#b=B2@javaposconnector.Task

  if (patternStr == null || patternStr.length() <= 0)
    return cpcPatternMap;
  String cpcPairs[] = patternStr.split(",");
  if (cpcPairs == null || cpcPairs.length <= 0)
    return cpcPatternMap;

  Map inlineP = new HashMap();

  for (int inx = 0; inx < cpcPairs.length; inx++)
  {
    String value = cpcPairs[inx];
    if (value == null || value.length() <= 0)
      continue;
    // A piece with no '=' gives indexOf -1 and substring throws; the exception reaches
    // getCPCData's catch and ends that rebuild.
    String name = value.substring(0, value.indexOf("=")).trim();
    String pattern = value.substring(value.indexOf("=") + 1).trim();
    if (name != null && name.length() > 0 && pattern != null && pattern.length() > 0)
       inlineP.put(name, pattern);
  }

  if (inlineP != null && inlineP.size() > 0)
  {
    cpcPatternMap.putAll(inlineP);
    cpcPatternMap.put("cpcInfo", "cpcInfo");
  }

  return cpcPatternMap;
}

/**
 * Refreshes the static test-name list only when eg_apm.ini changed or on the first run; a missing
 * or empty section keeps the old list, and errors are logged.
 */
private void getOffloadTestNamesFromIni()
{
  try
  {
    if( !isEgApmIniModified && !isFirstTime)
      return;
    String[] offloadtTempTestNames = egApmIniInfo.getVariables("OFFLOAD_SUPPORTING_TEST_NAMES");
    if( offloadtTempTestNames == null || offloadtTempTestNames.length <= 0 )
      return;
    offloadTestNames = offloadtTempTestNames;
  }
  catch (Exception e)
  {
    JavaBTMOffloadLogger.btmOffLoadLogger.error("{} unable to get offloadtestnames from eg_apm.Ini {}", loggerDispStr, e);
  }
}

/**
 * Re-reads each component's offload test settings when the agent ini's modification time moved or
 * on the first run; otherwise it does only the heartbeat sweep. It needs a non-empty test-name
 * list and tries eg_apm.ini once more before giving up.
 */
private void componentWatcher()
{
  if( APMComponentIDRepository.getComponentRepository().size() == 0 )
  {
    JavaBTMOffloadLogger.btmOffLoadLogger.trace(
      "{} APM Component repository is empty.", loggerDispStr);
    return;
  }

  
  boolean isOffloadableComponentsAvailable = false;
  boolean isAgentsIniModified = false;

  com.eg.EgAgentInfo egAgentInfo = new com.eg.EgAgentInfo("agent");
  long modifiedTime = egAgentInfo.lastModified();

  // The first observation of the timestamp counts as a change, so the first pass reads the
  // settings.
  if (lastModifiedTime > -1)
  {
    if (modifiedTime != lastModifiedTime)
    {
      isAgentsIniModified = true;
      lastModifiedTime = modifiedTime;
    }
  }
  else
  {
    // First time
    lastModifiedTime = modifiedTime;
    isAgentsIniModified = true;
  }

  JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} isAgentsIniModified : {}",
    loggerDispStr, isAgentsIniModified);

  if( !isAgentsIniModified && !isFirstTime)
  {
    heartBeatCheck(egAgentInfo);
    return;
  }
 
  getOffloadTestNamesFromIni();

  if (JavaBTMOffloadLogger.btmOffLoadLogger.isTraceEnabled())
  {
    JavaBTMOffloadLogger.btmOffLoadLogger.trace(
      "{} eg_agents.ini is modified {} ", loggerDispStr, modifiedTime);
    JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} isFirstTime : {}",
      loggerDispStr, isFirstTime);
    JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} offloadTestNames : {}",
      loggerDispStr, offloadTestNames);
    JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} ComponentIDTable : {}",
      loggerDispStr,
      APMComponentIDRepository.getComponentRepository());
  }

  if (offloadTestNames == null || offloadTestNames.length == 0)
  {
    JavaBTMOffloadLogger.btmOffLoadLogger
        .info(
          "{} offloadTestNames is null or empty, trying to read offloadTestNames from eg_apm.ini",
          loggerDispStr);  
    
    // Forcing the flag gets past the unchanged-file guard in getOffloadTestNamesFromIni; it stays
    // true for the rest of the tick, so getCPCData rebuilds too.
    isEgApmIniModified = true;
    getOffloadTestNamesFromIni();
  }
  
  if (offloadTestNames == null || offloadTestNames.length == 0)
  {
    JavaBTMOffloadLogger.btmOffLoadLogger.warn(
      "{} offloadTestNames is null or empty, Skipping further processes of ComponentWatcher Tracker ",
      loggerDispStr);
    return;
  }

  // Iterate over a copy because getEnabledTestsAndConfigsFromIni may unregister components during
  // the loop.
  Hashtable tempComponentIDTable = (Hashtable) APMComponentIDRepository.getComponentRepository().clone();
  Iterator iterator = tempComponentIDTable.entrySet().iterator();
  while (iterator.hasNext())
  {
    Map.Entry pairs = (Map.Entry) iterator.next();
    String myID = (String) pairs.getKey();

    if (myID != null && myID.startsWith("DISCOVER_ME_"))
      continue;

    JavaBTMOffloadLogger.btmOffLoadLogger.trace(
      "{} Doing Component tracker task for : {}", loggerDispStr, myID);
    JavaAPMComponent javaAPMComponent = APMComponentIDRepository
        .getJavaAPMComponent(myID);

    if (javaAPMComponent == null)
      continue;

    checkAutoUnmanage(javaAPMComponent);

    isOffloadableComponentsAvailable = true;
    getEnabledTestsAndConfigsFromIni(javaAPMComponent, egAgentInfo, isAgentsIniModified, true);
  }

  // Deletions force re-reads only within the pass that saw them.
  doReadForDeletedComponent = false;

  // The heartbeat sweep runs here only when no component was processed, since each processed one
  // already had its timeout checked.
  if (isOffloadableComponentsAvailable)
    return;
  heartBeatCheck(egAgentInfo);
}

/**
 * Reads the component's offload tests from the agent ini and applies them when the ini changed,
 * the component is flagged new, or a component was removed earlier in this pass. The section is
 * looked up by nick name first, then by nick name, port and test names. If both lookups fail, the
 * component is unregistered and the method returns. After applying, the component's worker
 * repository is cleared and its new-status flag toggled back.
 */
private void getEnabledTestsAndConfigsFromIni(JavaAPMComponent javaAPMComponent, com.eg.EgAgentInfo egAgentInfo,boolean isAgentsIniModified, boolean compareWithPreviousData)
{
  boolean doReadForNewCommonent = false;
  if (javaAPMComponent.isComponentOrEntityStatus())
    doReadForNewCommonent = true;

//Name in the ini file
   String sectionName = javaAPMComponent.getNickName();
   String port = javaAPMComponent.getHostPort();
  
  JavaBTMOffloadLogger.btmOffLoadLogger.trace(
    "{} doReadForDeletedCommonent : {}", loggerDispStr,
    doReadForDeletedComponent);
  JavaBTMOffloadLogger.btmOffLoadLogger.trace(
    "{} doReadForNewComponent : {}", loggerDispStr, doReadForNewCommonent);

  if (isAgentsIniModified || doReadForNewCommonent || doReadForDeletedComponent)
  {

    String[] subjects = egAgentInfo.getTestsForTarget(sectionName, "offload");
    if (subjects == null) 
    {
      //Different section name
      String targetBasedName = egAgentInfo.getSubjectForThisCompoent(sectionName, port, offloadTestNames);
      if( targetBasedName == null )
      {
        String ID = javaAPMComponent.getID();
        JavaBTMOffloadLogger.btmOffLoadLogger.trace(
          "{} SECTION not found in eg_agents.ini {} - {}", loggerDispStr,
          sectionName, targetBasedName);
        JavaBTMOffloadLogger.btmOffLoadLogger.error(
          "{} SECTION not found in eg_agents.ini for {}. Marking as unmanaged component and removed from respository ",
          loggerDispStr, ID);
        APMComponentIDRepository.unRegisterJavaComponent(ID, false, false);
        doReadForDeletedComponent = true;
        return;
      }
      JavaBTMOffloadLogger.btmOffLoadLogger.trace(
          "{} SECTION found in eg_agents.ini for {} - {}", loggerDispStr,
          sectionName, targetBasedName);
      subjects = egAgentInfo.getTestsForTarget(targetBasedName, "offload");
    }
    
    
    // subjects and the returned list are expected to line up by index: updateTestConfigs takes a
    // match position in one and uses it to pick the entry in the other.
    String[] enabledTestsVersions = egAgentInfo.getTests(subjects,"offload");

    updateTestConfigs(javaAPMComponent, subjects, enabledTestsVersions, false,compareWithPreviousData);
    APMWorker.clearRepository(javaAPMComponent);

    if (doReadForNewCommonent)
      javaAPMComponent.changeComponentOrEntityStatus();
  }

}


/**
 * Builds the component's JVM test settings map from the offload test names. For test T on port p,
 * T is enabled if T_p appears in activeTests, and the config line at the same index in allVersions
 * is parsed for options. Disabled tests are removed from the component and marked false; enabled
 * ones are registered with the repository.
 */
private void updateTestConfigs(JavaAPMComponent javaAPMComponent, String[] allVersions, String[] activeTests, boolean isProtDataExtreacted, boolean compareWithPreviousData)
{

// Without test names nothing is computed and the component keeps its current settings.
if( offloadTestNames == null || offloadTestNames.length == 0 )
  return;
  
  String compPort = javaAPMComponent.getHostPort();
  List offloadTestNameList = Arrays.asList(activeTests);
  JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Enabled agents tests with port:  {}",
    loggerDispStr, offloadTestNameList);

  HashMap currentJVMTestConfigs = new HashMap();
  String compID = javaAPMComponent.getID();
  for (int inx = 0; inx < offloadTestNames.length; inx++)
  {
    String testName = offloadTestNames[inx];
    // E.g. JvmThreadTest on port 8080 looks for JvmThreadTest_8080.
    int location = offloadTestNameList.indexOf(testName + "_" + compPort);
    if ( location < 0)
    {
      javaAPMComponent.removeEntity(testName);
      currentJVMTestConfigs.put(testName, "false");
    }
    else
    {
      String fullConfigs = allVersions[location];
      HashMap fullConfigData = getFullConfigs( fullConfigs, testName);
      String egMeasPeriod = (String)fullConfigData.get("egMeasPeriod");
      // An enabled test is written as true only when its line carries egMeasPeriod, which also
      // becomes the T plus Frequency entry; otherwise no enabled entry is written.
      if( egMeasPeriod != null )
      {
        currentJVMTestConfigs.put(testName, "true");
        currentJVMTestConfigs.put(testName + "Frequency", egMeasPeriod); //test_name + "Frequency
      }
      
      if( testName.startsWith("Jvm"))
      {
        boolean metricCollFlag = false;
        try
        {
          String metric_collection_mode = (String)fullConfigData.get("metric_collection_type");
          // JVM_METRIC_COLLECTION becomes true exactly when metric_collection_type equals false,
          // ignoring case, and only then are heap or thread-dump options read.
          if( metric_collection_mode != null && metric_collection_mode.equalsIgnoreCase("false"))
            metricCollFlag = true;
        }
        catch(Exception e)
        {
          //ignore. We check if Flag is there. If not ignore
          JavaBTMOffloadLogger.btmOffLoadLogger.debug("Exception while finding metric_collection_mode for the {} and entity {} - {}",
               compID, testName, e.getMessage());
        }
        
        if( metricCollFlag )
        {
          if( testName.equalsIgnoreCase("JvmMemoryDetailsTest"))
          {
            String heapAnalysis = (String)fullConfigData.get("Heap_Analysis"); //testName\.metrics = Heap_Analysis
            String java_Home = (String)fullConfigData.get("Java_Home");

            if( heapAnalysis != null )
              currentJVMTestConfigs.put("Heap_Analysis", heapAnalysis); 
              
            if( java_Home != null )
              currentJVMTestConfigs.put("Java_Home", java_Home); 
          }
          else if( testName.equalsIgnoreCase("JvmThreadTest"))
          {
            //By default it is no limit
            currentJVMTestConfigs.put("Thread_Dump_Limit", "-1"); //NoLIMIT
            // Thread_Dump_Limit starts at -1 and is replaced only by a value Integer.parseInt
            // accepts: 50 is kept, while abc leaves -1.
            String threadDumpLimit = (String)fullConfigData.get("Thread_Dump_Limit");
            if( threadDumpLimit != null )
            {
                try
                {
                  Integer.parseInt(threadDumpLimit);
                  currentJVMTestConfigs.put("Thread_Dump_Limit", threadDumpLimit);
                }
                catch ( Exception e)
                {
                  //Ignore: not a number, keep the default.
                }

            }
          }
        }
        
        if( metricCollFlag ) 
          currentJVMTestConfigs.put("JVM_METRIC_COLLECTION","true");
        else
          currentJVMTestConfigs.put("JVM_METRIC_COLLECTION","false");
        
        String isAgentless = (String)fullConfigData.get("agentless");
        // Only y or Y marks the test agentless; any other or missing value gives false.
        if( isAgentless != null && isAgentless.length() > 0 && isAgentless.equalsIgnoreCase("y"))
        {
          boolean isAgent = true;
          currentJVMTestConfigs.put("isAgentLess","true"); 
        }
        else
          currentJVMTestConfigs.put("isAgentLess","false"); 
        
      }


      APMComponentIDRepository.registerJavaComponent(compID,  testName);
    }
  } 

  JavaBTMOffloadLogger.btmOffLoadLogger.trace(
    "{} Offload test config:- compareWithPreviousData - {} ", loggerDispStr,
    compareWithPreviousData);
  // The backup is copied before the JVMTestsInfo marker is added, so previousTable holds settings
  // only, while the component gets the marked map.
  if (currentJVMTestConfigs.size() > 0)
  {
    HashMap currentConfigBackup = new HashMap(currentJVMTestConfigs);
    previousTable.put(compID, currentConfigBackup);
    currentJVMTestConfigs.put("JVMTestsInfo","JVMTestsInfo");
    javaAPMComponent.setJVMTestConfig(currentJVMTestConfigs);
  }

  JavaBTMOffloadLogger.btmOffLoadLogger
      .trace(
        "{} Current JVM Configuration for ({}) : {}",
        loggerDispStr,
        compID, javaAPMComponent.getJVMTestConfig());
}

/**
 * Turns an option line into a key→value map. It keeps the text from just after the '-' of -host up
 * to the last comma, squeezes runs of up to four spaces to one, and splits on ' -'. For x -host h1
 * -egMeasPeriod 5,z this gives host→h1 and egMeasPeriod→5. Each option needs a value after one
 * space, or reading pairs[1] throws. Without -host the cut starts at the beginning, and a line
 * with no comma after that point makes substring throw.
 */
private HashMap getFullConfigs(String fullConfig, String testName)
{
  HashMap fullConfigDataMap = new HashMap();
  int beginIndex = fullConfig.indexOf("-host");
  int endIndex = fullConfig.lastIndexOf(",");
  String rawConfigs = fullConfig.substring(beginIndex+1, endIndex);
  rawConfigs = rawConfigs.replace("   ", " ");
  rawConfigs = rawConfigs.replace("  ", " ");

  String configs[] = rawConfigs.split(" -");
  
  for( int inx = 0; inx < configs.length; inx ++)
  {
    String singleConfig = configs[inx];
    String pairs[] = singleConfig.split(" ");
    fullConfigDataMap.put(pairs[0], pairs[1]);
    
  }
  
  return fullConfigDataMap;
}


/**
 * this method is to check the auto unmanage process.
 * 
 * @param javaAPMComponent the component to check.
 */
private void checkAutoUnmanage(JavaAPMComponent javaAPMComponent)
{
  // A component still marked as heartbeating is set to no-heartbeat and reset once six measure
  // periods pass without a heartbeat; a negative last time or a missing PropsManager skips the
  // check. E.g. a measure period of 300000 gives a limit of 1800000, compared directly with the
  // milliseconds since the last beat.
  long currentTime = System.currentTimeMillis();
  boolean isHBSetNear = false;

  if (javaAPMComponent.getHeartbeatStatus() == Status.HEART_BEATING)
    isHBSetNear        = true;

  long lastHeartBeatTime = javaAPMComponent.getHeartBeatTime();
  long diffs = System.currentTimeMillis() - lastHeartBeatTime;

  JavaBTMOffloadLogger.btmOffLoadLogger.trace(
      "{} lastHeartBeatTime :{} , currenTime :{} ,diffs :{}",
      loggerDispStr, lastHeartBeatTime, currentTime, diffs);

  if( lastHeartBeatTime < 0 )
  {
    // never occurred test previously...
    return;
  }

  PropsManager propsManager = javaAPMComponent.getPropsManager();
  if( propsManager == null )
    return; // Basically if Props manager is not available then, meas period will be empty. Skip

  JavaBTMOffloadLogger.btmOffLoadLogger.trace(
      "{} Measure period for {} :{}", loggerDispStr,
      javaAPMComponent.getID(), propsManager.getEgMeasPeriod());
  // Take a timeout time based on the MEAS Period
  long carePeriod = 6*propsManager.getEgMeasPeriod();

    // Requiring HEART_BEATING makes the reset happen once; afterwards the status stays
    // NO_HEART_BEATING until something sets it back.
    if ((diffs >= carePeriod) && isHBSetNear)
    {
      JavaBTMOffloadLogger.btmOffLoadLogger.warn(
          "{} Doing  BTM repository reset due to no heart beat for a few couple of measure peroid : {} ",
          loggerDispStr, javaAPMComponent.getID());

      javaAPMComponent.setHeartBeatStatus(Status.NO_HEART_BEATING);
      javaAPMComponent.reset();
    }
}

/**
 * Returns the entries of currentConfig that are new or whose value differs from prevConfig; e.g.
 * current {a=1,b=2} against prev {a=1,b=3} gives {b=2}. Keys only in prevConfig are not reported.
 * A null or empty current gives an empty map; otherwise prevConfig must be non-null and values
 * must be Strings.
 */
protected static HashMap getModifiedConfig(HashMap currentConfig,
    HashMap prevConfig)
{
  HashMap modifiedConfig = new HashMap();
  if (currentConfig != null && currentConfig.size() > 0)
  {
    Iterator iter = currentConfig.keySet().iterator();
    String key, value;
    while (iter.hasNext())
    {
      key = (String) iter.next();
      value = (String) currentConfig.get(key);
      if (prevConfig.containsKey(key))
      {
        if (!value.equals((String) prevConfig.get(key)))
          modifiedConfig.put(key, value);
      }
      else
        modifiedConfig.put(key, value);
    }
  }
  return modifiedConfig;
}

}
