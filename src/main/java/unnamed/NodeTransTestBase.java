/*
 * Turns Node.js transaction data collected by an agent into per-pattern measures and detail rows.
 * Each run follows one order. computeMeasures pushes the test's property values and threshold
 * changes, then getNodeJSData pulls a per-pattern source table and a global details table through
 * getOffLoadData, using the component id or, failing that, a temporary id. computeBTMData turns
 * each pattern's count/sum pairs into one measure row via addNewMeasure. It then passes the
 * pattern's slow, error, healthy and stalled transaction lists through formatSource, which uses
 * prepareOrderMap and getDetailsList to number each call tree and build "#=#"-joined external-call
 * records. The results are kept in per-pattern tables that the public getters read until the next
 * computeMeasures call replaces them.
 */
package unnamed;

import com.eg.apm.APMLanguage;
import com.eg.apm.APMNodeComponentIDRepository;
import com.eg.apm.APMNodeWorker;
import com.eg.apm.ComponentWatcherTracker;
import com.eg.apm.NodeBTMLogger;
import com.eg.jtm.DataBaseUtils;
import com.eg.jtm.NodeMethodInfo;
import com.eg.jtm.NodePropsManager;
import com.eg.jtm.NodeUPDManager;
import org.objectweb.asm.Type;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.mail.URLName;

/**
 * 
 *  Super class for all Node.js transaction trace tests
 */

abstract public class NodeTransTestBase extends NodeBTMBase {
  static {
    // The cache behind DataBaseInfo, keyed by JDBC URL. It is static, so every instance of this
    // class and its subclasses shares it, and nothing here removes entries from it.
    jdbcURLDetails = new Hashtable<String,Hashtable<String,String>>();
  }  
  
  /**
   * Filled by getOffLoadData. It maps each pattern string to a Hashtable holding "patternData" (or
   * "SUMMARY_PATTERN") count/sum values plus the slow, error, all and stalled transaction lists
   * that computeBTMData reads.
   */
  protected Hashtable sourceTable;
  /**
   * Global details read with the source table. computeBTMData takes the session-user map, the
   * "cpuTimeNotSupported" and "blockedWaitedTimeNotSupported" flags, "TimeZone" and the "CustomPC"
   * display-name table from it.
   */
  protected Hashtable DataBaseHT;
  
  protected static String logPrefix = "NodeTransTestBase";
  protected static final Hashtable<String, Hashtable<String,String>> jdbcURLDetails;

  /**
   * This table and the five below map a pattern name to the rows built for it in the last run.
   * computeMeasures makes them new and empty before each run, so a getter only sees the current
   * run's results.
   */
  protected Hashtable slowURLTable=null;
  protected Hashtable stalledURLTable=null;
  protected Hashtable errorURLTable=null;
  protected Hashtable allURLTable=null;
  protected Hashtable externalTable=null;
  protected Hashtable stackTraceTable=null;
  /**
   * Maps an info key (the results key after the site separator) to "upper0/upper1", built from the
   * current thresholds. It is compared with previousThresholdTable through
   * getModifiedThresholdPatterns.
   */
  protected Hashtable recentThresholdTable = null;
  protected Hashtable previousThresholdTable = new Hashtable();

  /**
   * When false, computeBTMData reports the CPU time average as -5.0, unless the agent marks CPU
   * time as unsupported, which gives -4.0.
   */
  protected boolean cpuTimeTrackingFlag = false;
  /**
   * Governs the wait-time and block-time averages in the same way the CPU flag governs CPU time.
   */
  protected boolean contentionTimeTrackingFlag = false;
  /**
   * Cleared after the first checkForPropsChanges call on an existing props manager. That first
   * call registers the manager's whole props table as modified instead of a before/after
   * difference.
   */
  private boolean isFirstTime = true;
  /**
   * Maps "internal/class/Name[*#*]method" keys to display labels for LDAP calls. It is filled once
   * in the static block below and read only by getLdapDisplayMethodName.
   */
  private static Hashtable<String, String> ldapMethodMapping = new Hashtable<String, String>();
  private static final String SESSION_USER_KEY = "SESSION_USER_KEY";
  /**
   * Session id to user name, taken from DataBaseHT at the start of computeBTMData. getUserName
   * uses it to fill in "-" user names while transactions are formatted.
   */
  private HashMap sessionUserMapping = null;
  public static final String TRANSACTION_FLOW_TEST = "TransactionFlowTest";
  private static int read_timeout;
  private static int thread_timeout;
  /**
   * Set to 200 by getOffLoadData only when it returns a non-empty source table. computeMeasures
   * computes nothing unless it is 200.
   */
  protected int status_code;
  /**
   * True when the last getOffLoadData read data through the temporary component id. getNodeJSData
   * then does not register nodeId as an offload component, and it resets the flag afterwards.
   */
  private boolean isSourceTableFromTempCompID = false;
  
  static {
  	ldapMethodMapping.put("javax/naming/directory/InitialDirContext[*#*]search", "LDAP Search");
  	ldapMethodMapping.put("com/sun/jndi/ldap/LdapClient[*#*]search", "LDAP Client Search");
  	ldapMethodMapping.put("com/sun/jndi/ldap/LdapClientFactory[*#*]createPooledConnection", "LDAP ClientFactory Connect");
  	ldapMethodMapping.put("com/sun/jndi/ldap/LdapNamingEnumeration[*#*]getNextBatch", "LDAP NamingEnumeration GetNextBatch");
  	ldapMethodMapping.put("com/sun/jndi/ldap/LdapNamingEnumeration[*#*]nextAux", "LDAP NamingEnumeration NextAux");
  	ldapMethodMapping.put("javax/naming/directory/InitialDirContext[*#*]modifyAttributes", "LDAP ModifyAttributes");
  	ldapMethodMapping.put("com/sun/jndi/ldap/LdapClient[*#*]modify", "LDAP Client Modify");
  	ldapMethodMapping.put("javax/naming/directory/InitialDirContext[*#*]bind", "LDAP Bind");
  	ldapMethodMapping.put("javax/naming/directory/InitialDirContext[*#*]rebind", "LDAP Rebind");
  }

  public NodeTransTestBase(String params[]) {
    super(params);
    
    // Prefix for every log line from this instance, for example "[name:port] [NodeTransTestBase]".
    loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix + "]";
    
    needAgentlessDD = true;
    isNewDynamicInfoTest = true;

    trgtHost = getValueForParam("trgtHost");
    applicationName = getValueForParam("Application_Name");
    // "-" stands for a missing application name. The value ends up in every DD row built by
    // formatSource.
    if(applicationName == null){
    	applicationName = "-";
    }
    
    String cpuTimeTracking = getValueForParam("Enable_Thread_Cpu_Monitoring");
    
    // Only the text "true" (in any case) turns tracking on. A missing or other value leaves the
    // flag false.
    if(cpuTimeTracking != null && cpuTimeTracking.equalsIgnoreCase("true")){
    	cpuTimeTrackingFlag = true;
    }
    
    String contentionTimeTracking = getValueForParam("Enable_Thread_Contention_Monitoring");
    
    if(contentionTimeTracking != null && contentionTimeTracking.equalsIgnoreCase("true")){
    	contentionTimeTrackingFlag = true;
    }
    
    NodeBTMLogger.nodeLogger.debug("{} Thread CPU Time Tracking ? : {}  Thread Contention Monitoring ? {}", loggerDispStr,cpuTimeTracking, contentionTimeTracking );
 }
  
  /**
   *   Collects the offloaded transaction data and computes the measures for each pattern.
   */
  public void computeMeasures(Hashtable paramList, String [] propsOrder){
  	
  	// The props step runs before the tables are reset and the data is fetched, so changed test
  	// settings are handed to the props repository before this run's data is read.
  	printAllRepositoryTable();
  	checkForPropsChanges(propsOrder);
  	
  	ComponentWatcherTracker.isWatcherNull(true);
    // Fresh tables each run. getters called while this run is still computing see empty tables,
    // not the previous run's rows.
    slowURLTable = new Hashtable();
    stalledURLTable = new Hashtable();
    errorURLTable = new Hashtable();
    allURLTable = new Hashtable();
    externalTable = new Hashtable();
    stackTraceTable = new Hashtable();
    sourceTable = new Hashtable();
    DataBaseHT = new Hashtable ();
    recentThresholdTable = new Hashtable();
    
    // Gathers the current upper thresholds of every result set so that getNodeJSData can find the
    // patterns whose thresholds changed since they were last sent.
    Enumeration ee = results.keys();
    while(ee.hasMoreElements()){
      String key = (String) ee.nextElement();
      EgResultSet e = (EgResultSet) results.get(key);    
      Threshold[] thresholds = e.thresholds;
      if (thresholds != null && thresholds.length > 0) {
	// The second Threshold of the result set supplies the bounds. Only its first two upper-bound
	// values are used.
	Threshold thresh = thresholds[1];
	double upperBound[] = thresh.getUpperBound();
	if (upperBound!=null && upperBound.length>=2) {
	  // For example, upper bounds {2000.0, 5000.0} become the string "2000.0/5000.0".
	  String upperBoundString = "" + upperBound[0] + "/" + upperBound[1];
	  String infoKey = key;
	  // A key "site<sep>info" is stored under "info". A separator at index 0 (or none) keeps the
	  // whole key.
	  int ind = key.indexOf(siteAndInfoSeparator);
	  if (ind>0) {
	    infoKey = key.substring(ind+1);
	  }
	  recentThresholdTable.put(infoKey, upperBoundString);
	}	
      }
    }
    // Fills sourceTable, DataBaseHT and status_code. sourceTable was just reset, so it stays empty
    // when no data manager is found.
    getNodeJSData();
    NodeBTMLogger.nodeLogger.debug("{}  sourceTable: {}" , loggerDispStr, sourceTable);
    // Both conditions are needed. The data is discarded when the fetch never produced a non-empty
    // table.
    if (( status_code == 200 ) && (sourceTable != null && sourceTable.size() > 0)) {
    	computeBTMData(sourceTable);
    }else{
    	NodeBTMLogger.nodeLogger.warn("{} Discarding the data due to timeout reached or data is null & status code {}" , loggerDispStr, status_code);
    }	
  }
  
  /**
   * There are two paths. A component not yet known as an offload component is tried up to eleven
   * times (one call, then up to ten retries, with a 3 second sleep after each failed retry, about
   * 30 seconds at most). The loop stops early on success or once the component is registered
   * elsewhere. A known offload component gets a single fetch per run.
   */
  protected void getNodeJSData(){
    Hashtable modifiedThreshPatterns = getModifiedThresholdPatterns(recentThresholdTable, previousThresholdTable);
	NodeBTMLogger.nodeLogger.debug("{} modifiedThreshPatterns: {}", loggerDispStr, modifiedThreshPatterns);
	
	if (!APMNodeComponentIDRepository.isOffloadComponentID(nodeId)) {
		// call for agent offload on the given component id
		updateThresholds(modifiedThreshPatterns, entity);			
		NodeBTMLogger.nodeLogger.debug("{} First Time: Trying Agent offload computation on:- '{}' component {}", loggerDispStr,nodeId);
		boolean btmOffloadResult = getOffLoadData();
		int retryCount = 1;
		while (!btmOffloadResult && retryCount <= 10
				&& !APMNodeComponentIDRepository.isOffloadComponentID(nodeId)) {
			btmOffloadResult = getOffLoadData();
			NodeBTMLogger.nodeLogger.debug("{} Waiting for offload data  ", loggerDispStr);
			if(!btmOffloadResult){
				try {
						NodeBTMLogger.nodeLogger.debug("{} Waiting for 3 second and retry  ", loggerDispStr);
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						NodeBTMLogger.nodeLogger.warn("{} Exception in sleep method {}", loggerDispStr,e);
					}
			}else{
				// The list is rebuilt only after a successful retry. It uses the propsOrder field,
				// not a parameter of this method.
				makePropsList(propsOrder);
			}
			++retryCount;
		}
		// Data read through the temporary id does not prove the real id is served, so registration
		// happens only for data fetched under nodeId.
		if (btmOffloadResult && !isSourceTableFromTempCompID){
			isOffloadDataCollection = true;
			APMNodeComponentIDRepository.registerIntoOffloadComponentIDTable(nodeId);
			// remove the given componentid from non-offload component id repository
			APMNodeComponentIDRepository.unRegisterFromNonOffloadComponentIDTable(nodeId);
			NodeBTMLogger.nodeLogger.debug("{} {} uses AGENT OFFLOADING COMPUTATION LOGIC", loggerDispStr, reportingName);
		}
		isSourceTableFromTempCompID = false;		
	}else if (APMNodeComponentIDRepository.isOffloadComponentID(nodeId)) {
		// call for agent offload on the given component id
		updateThresholds(modifiedThreshPatterns, entity);
		NodeBTMLogger.nodeLogger.debug("{} Trying Agent offload computation on:- '{}' component {}", loggerDispStr,nodeId);
		// The return value is not checked here. computeMeasures decides from status_code and the
		// size of sourceTable instead.
		getOffLoadData();
		isOffloadDataCollection = true;			
	}
  	
  }
  
  /**
   * Rebuilds the shared propsList. For a non-empty order it is "BTM", entity, one value per
   * parameter ("-" when missing), then nodeId. For example, order {"A","B"} with only A set to "x"
   * gives [BTM, entity, x, -, nodeId]. An empty order gives [BTM, entity, measurePeriod].
   */
  protected void makePropsList(String  [] propsOrder) {
    if(propsList != null && propsList.size()>0){
      propsList.clear();
    }
    if(propsOrder.length != 0) {
      String testConfValue = null;
      propsList.add("BTM");
      propsList.add(entity);			
      for (int i = 0; i < propsOrder.length; i++) {
        testConfValue = getValueForParam(propsOrder[i]);
        if (testConfValue != null) {
          propsList.add(testConfValue);
        } else {
          propsList.add("-");
        }
      }
      propsList.add(nodeId);
      testConfValue = null;	
    }else{
      propsList.add("BTM");
      propsList.add(entity);
      propsList.add(String.valueOf(measurePeriod));
    }
    NodeBTMLogger.nodeLogger.debug("{} propsList value is {}", loggerDispStr, propsList );	
  }
  
  /**
   * Acts only for components already registered for offloading, and there are three cases. On the
   * first call with an existing props manager, the whole props table counts as modified. On later
   * calls, the table before and after applying the values is compared. Without a manager, one is
   * created, initialised with defaults, given the values, stored and fully registered. Any
   * exception is printed and ignored.
   */
  @Override
  void checkForPropsChanges(String  [] propsOrder) {
    try {
    	
      HashMap currentPropsTable = new HashMap();
      HashMap modifiedPropsTable = new HashMap();
      HashMap previousPropsTable = new HashMap();
      if (APMNodeComponentIDRepository.isOffloadComponentID(nodeId)) {
    	  
        NodePropsManager nodePropsManager = APMNodeWorker.getValueFromPropsManagerTable(nodeId);
        HashMap propsData = new HashMap();
        if (nodePropsManager != null) {
          ArrayList propsValuesByOrder = null;
          if(isFirstTime){
            propsValuesByOrder = makePropsListForOffload(propsOrder);
            nodePropsManager.handlePropChangesFromTest(propsValuesByOrder, entity);
            // The props are copied into a new map, so the table registered below does not change
            // when the manager is updated later.
            modifiedPropsTable = new HashMap(nodePropsManager.getBTMprops());
            NodeBTMLogger.nodeLogger.debug("{}  propsValuesByOrder: {}", loggerDispStr, propsValuesByOrder);
            isFirstTime = false;
          } else {
            // A snapshot taken before the new values are applied. This ordering is what lets
            // getModifiedProps see only what this run changed.
            previousPropsTable = new HashMap(nodePropsManager.getBTMprops());
            // modify the props table and store the new value in the CurrentPropsTable
            propsValuesByOrder = makePropsListForOffload(propsOrder);
            nodePropsManager.handlePropChangesFromTest(propsValuesByOrder, entity);
            currentPropsTable = new HashMap(nodePropsManager.getBTMprops());
            modifiedPropsTable = getModifiedProps(currentPropsTable, previousPropsTable);
            NodeBTMLogger.nodeLogger.debug(" {} currentPropsTable: {} ", loggerDispStr, currentPropsTable);
            NodeBTMLogger.nodeLogger.debug(" {}  propsValuesByOrder: {} ", loggerDispStr, propsValuesByOrder);
            NodeBTMLogger.nodeLogger.debug(" {} previousPropsTable: {}", loggerDispStr, previousPropsTable);
            NodeBTMLogger.nodeLogger.debug(" {}  modifiedPropsTable: {}", loggerDispStr, modifiedPropsTable);
          }
          // put the modified difference props table and props values by order
          // store the props data into PropsRepository table
          if (( modifiedPropsTable != null) && modifiedPropsTable.size() > 0) {
            propsData.put("ModifiedPropsTable", modifiedPropsTable);
            propsData.put("Entity", entity);
            propsData.put("PropsValuesByOrder", propsValuesByOrder);
            if(entity.equalsIgnoreCase("NodeTransTest")){
              APMNodeComponentIDRepository.registerNewProps(nodeId, propsData);
            } else if(entity.equalsIgnoreCase("KNodeTransTest")){
              APMNodeComponentIDRepository.registerNewProps("K_"+nodeId, propsData);
            }
            NodeBTMLogger.nodeLogger.debug("{}  PropsValuesByOrder: {}", loggerDispStr, propsValuesByOrder);
          }else {
        	  NodeBTMLogger.nodeLogger.debug("{}  No difference in props table:", loggerDispStr);
          }
          
        } else {
          // create a new instance of the Nodeprops Manager
          nodePropsManager = new NodePropsManager();
          // initialize nodepropsManager object with default props
          nodePropsManager.initProps();
          // Uses the same value list as the branches above: one value per parameter in propsOrder,
          // followed by nodeId.
          ArrayList propsValuesByOrder = makePropsListForOffload(propsOrder);
          nodePropsManager.handlePropChangesFromTest(propsValuesByOrder,entity);

          propsData = new HashMap();
          propsData.put("Entity", entity);
          propsData.put("PropsValuesByOrder", propsValuesByOrder);
          propsData.put("ModifiedPropsTable", new HashMap(nodePropsManager.getBTMprops()));
          APMNodeWorker.addNewEntryToPropsManagerTable(nodeId, nodePropsManager);
          
          NodeBTMLogger.nodeLogger.debug("{}  nodePropsManager.getBTMprops() : {}", loggerDispStr,nodePropsManager.getBTMprops());
          NodeBTMLogger.nodeLogger.debug("{}  propsData : {}", loggerDispStr,propsData);
          
          if(entity.equalsIgnoreCase("NodeTransTest")){
            APMNodeComponentIDRepository.registerNewProps(nodeId, propsData);
          } else if( entity.equalsIgnoreCase("KNodeTransTest")){
            APMNodeComponentIDRepository.registerNewProps("K_"+nodeId, propsData);
          }
          NodeBTMLogger.nodeLogger.debug("{}  PropsValuesByOrder: {}", loggerDispStr, propsValuesByOrder);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Like makePropsList but without the "BTM" and entity prefix. An empty propsOrder gives an empty
   * list. The returned object is the propsList field itself, so the next call to either builder
   * clears and refills the list the caller holds.
   */
  protected ArrayList makePropsListForOffload(String  [] propsOrder) {
    if(propsList != null && propsList.size()>0){
      propsList.clear();
    }
    if(propsOrder.length > 0) {
      String testConfValue = null;			
      for (int i = 0; i < propsOrder.length; i++) {
        testConfValue = getValueForParam(propsOrder[i]);
        if (testConfValue != null) {
          propsList.add(testConfValue);
        } else {
          propsList.add("-");
        }
      }
      propsList.add(nodeId);
      testConfValue = null;	
    }
    NodeBTMLogger.nodeLogger.debug("{} propsList value is {}",loggerDispStr, propsList);
    return propsList;	
  }  

  // This call should still work, if no such url occurs.
  public ArrayList getSlowURLDetails(String patDesc){
    ArrayList result=null;
    if(slowURLTable != null && slowURLTable.size() > 0){
      result = (ArrayList)slowURLTable.get(patDesc);
    }
    NodeBTMLogger.nodeLogger.debug("{} Method getSlowURLDetails returns : {}",loggerDispStr, result);
    return result;
  }

  // This call should still work, if no such url occurs.
  public ArrayList getErrorURLDetails(String patDesc){
    // The key is the pattern name as computeBTMData stored it, which is the URL-decoded name
    // whenever a measure row was produced for that pattern.
    ArrayList result=null;
    if(errorURLTable != null && errorURLTable.size() > 0){
      result = (ArrayList)errorURLTable.get(patDesc);
    }
    NodeBTMLogger.nodeLogger.debug("{} Method getErrorURLDetails returns : {}",loggerDispStr, result);
    return result;
  }

  // This call should still work, if no such url occurs.
  public ArrayList getStalledURLDetails(String patDesc){
    // Works like the slow and error getters, but on the stalled rows.
    ArrayList result=null;
    if(stalledURLTable != null && stalledURLTable.size() > 0){
      result = (ArrayList)stalledURLTable.get(patDesc);
    }
    NodeBTMLogger.nodeLogger.debug("{} Method getStalledURLDetails returns : {}",loggerDispStr, result);
    return result;
  }

  // This call should still work, if no such url occurs.
  public ArrayList getAllURLDetails(String patDesc){
    // The "all" rows cover healthy transactions, including the healthy thread transactions merged
    // in by computeBTMData.
    ArrayList result=null;
    if(allURLTable != null && allURLTable.size() > 0){
      result = (ArrayList)allURLTable.get(patDesc);
    }
    NodeBTMLogger.nodeLogger.debug("{} Method getAllURLDetails returns : {}",loggerDispStr, result);
    return result;
  }

  /**
   * Each entry is [guid, node order, request type, date, record list] as built from formatSource's
   * EXTRA output, for the slow, error, healthy and stalled lists together.
   */
  public ArrayList getExternalCallDetails(String patDesc){
    ArrayList result=null;
    if(externalTable != null && externalTable.size() > 0){
      result = (ArrayList)externalTable.get(patDesc);
    }
    NodeBTMLogger.nodeLogger.debug("{} Method getExternalCallDetails returns : {}",loggerDispStr, result);
    return result;
  }
    
  /**
   * Nothing in this class writes to stackTraceTable besides its reset in computeMeasures, so this
   * returns null unless a subclass fills it.
   */
  public Hashtable getStackTraceTable(String patDesc){
    Hashtable resultTable=null;
    if(stackTraceTable != null && stackTraceTable.size() > 0){
      resultTable = (Hashtable)stackTraceTable.get(patDesc); 
    }
    NodeBTMLogger.nodeLogger.debug("{} Method getStackTraceTable returns : {}",loggerDispStr, resultTable);
    return resultTable;
  }

  /**
   * The first lookup for a URL asks DataBaseUtils for its details as a Node.js database and caches
   * the answer. Later lookups, from any instance, return the cached Hashtable itself.
   */
  public Hashtable DataBaseInfo(String jdbcUrl){
    Hashtable result = new Hashtable();
    if (jdbcURLDetails.containsKey(jdbcUrl)) {
      result = jdbcURLDetails.get(jdbcUrl);
    } else {
      result = DataBaseUtils.getDBInfo(jdbcUrl, null, null, NodeBTMLogger.nodeLogger, APMLanguage.NODEJS);
      jdbcURLDetails.put(jdbcUrl, result);
    }                
    NodeBTMLogger.nodeLogger.debug("{} Method DataBaseInfo returns : {}",loggerDispStr, result);

    return result;
  }
  
  /**
   * Returns the live map held by this instance, or null before computeBTMData has run or after
   * clearSessionUserMapping.
   */
  public HashMap getSessionUserMapping(){
  	return sessionUserMapping;
  }
  
  /**
   * Empties the map first, then drops the reference. getUserName then keeps the given user names
   * until computeBTMData loads a new map.
   */
  public void clearSessionUserMapping(){
  	if(sessionUserMapping != null){
  		sessionUserMapping.clear();
  	}
  	sessionUserMapping = null;
  }
  
  public String getApplicationName() {
  	NodeBTMLogger.nodeLogger.debug("{} Method getApplicationName returns : {}",loggerDispStr, applicationName);
  	return applicationName;
  }
    
  public void printOut(String msg) {
	  // The line starts with the object's toString, the reporting name and a mySDF timestamp, so
	  // output from several instances can be told apart.
	  System.out.println(toString()+" "+reportingName +" "+ mySDF.format(new Date())+" :"+logPrefix+msg);
}

  public void printErr(String msg) {
	  System.err.println(toString()+" "+reportingName +" "+ mySDF.format(new Date())+" :"+logPrefix+msg);
}

  /**
   * Each element goes on its own line, indented by a tab. For example, two elements give
   * "\ta\n\tb\n".
   */
  String STEs2Str(StackTraceElement[] STEArr){
		StringBuffer TraceSB = new StringBuffer();
		for (int i = 0; i < STEArr.length; i++) {
			TraceSB.append('\t').append(STEArr[i].toString()).append('\n');
		}
		return TraceSB.toString();
	}
  
  /**
   * Exclusive time is the node's own execution time minus that of its direct children found in
   * childMap. Ids missing from childMap count as zero. Parent 100 with children 30 and 50 gives
   * 20. Children 80 and 40 would give -20, which is clamped to 0.
   */
  private long calculateExclusiveTime(NodeMethodInfo methodInfo, HashMap childMap) {
	  long childTimes = 0L;
	  List<Long> children = methodInfo.getChildMinfos();
	  int len = children.size();
	  long this_execution_time = methodInfo.getExecutionTime();
	  for (int i = 0; i < len; i++) {
		  Long id = children.get(i);
		  NodeMethodInfo childInfo = (NodeMethodInfo) childMap.get(id);
		  if (childInfo != null) {
			  childTimes += childInfo.getExecutionTime();
		  }
	  }
	  
	  long exclusiveTime = this_execution_time - childTimes;
	  if (exclusiveTime < 0L) {
		  exclusiveTime = 0L;
	  }
	  
	  return exclusiveTime;
  }
  
  /**
   * A session of "-" keeps the given name. A given name of "-" is replaced by the mapped name when
   * the session is in the mapping. Otherwise the given name stands. For example, ("s1", "-") with
   * s1 mapped to "ann" gives "ann".
   */
  private String getUserName(String sessionString, String userName){
  	
  	if(sessionString.equals("-")){
  		return userName;
  	}
  	
  	if(userName.equals("-") && sessionUserMapping != null && 
  			sessionUserMapping.containsKey(sessionString))
  	{
  		return (String)sessionUserMapping.get(sessionString);
  	}
  	
  	return userName;
  }
  
  /**
   * Builds one DD row per root transaction, plus an EXTRA entry when the call tree yields
   * external-call records. A null or empty list gives null. A root is skipped when it is null, its
   * GUID string has no "#~#", or its request time cannot be parsed.
   */
  protected Hashtable formatSource(ArrayList sourceList, Hashtable CustomPCTable, String timezone, boolean traceAll) {
  	if( sourceList == null || sourceList.isEmpty() ){
  		return null;
  	}

    Hashtable resultTable = new Hashtable();
    ArrayList resultList = new ArrayList();
    ArrayList extFinalList = new ArrayList();
    for (int k = 0; k < sourceList.size(); k++) {
      NodeMethodInfo rootInfo = (NodeMethodInfo) sourceList.get(k);
      if (rootInfo == null) {
        NodeBTMLogger.nodeLogger.debug("{} rootInfo is NULL ",loggerDispStr);
        continue;
      }
			String guidWithNodeOrder = null;			
			try {
				guidWithNodeOrder = rootInfo.getGuidString();
				NodeBTMLogger.nodeLogger.debug("{}  guidWithNodeOrder {}",loggerDispStr, guidWithNodeOrder);
			} catch (Exception exc) {
				NodeBTMLogger.nodeLogger.error("{} guidWithNodeOrder is NULL in Catch Block ==> {}",loggerDispStr,exc);
			}
			if (guidWithNodeOrder == null) {
				NodeBTMLogger.nodeLogger.debug("{} guidWithNodeOrder is NULL ",loggerDispStr);
				continue;
			}
			
			// The GUID string has the form "guid#~#order". For example, "abc#~#2" gives the GUID
			// "abc" and the node order "2".
			int nodeIndex = guidWithNodeOrder.indexOf("#~#");
			NodeBTMLogger.nodeLogger.debug("{} nodeIndex : {}",loggerDispStr, nodeIndex);
			if(nodeIndex < 0){
				continue;
			}
			String guidString = guidWithNodeOrder.substring(0, nodeIndex);
			String nodeOrder = guidWithNodeOrder.substring(nodeIndex+3);
			// Here get  the whole details,  for DD case
			String rawURL = rootInfo.getRawURL();
			// The raw URL has the form "<url> @ <time>". The time is parsed with mySDF and
			// reformatted with finalFormat. A parse failure drops the whole transaction.
			String [] splitRawURL = rawURL.split(" @ ");
			String requestTime = splitRawURL[1];
			String requestURL = splitRawURL[0];
			String finalDate = "-";
			
			try {
				Date firstDate = mySDF.parse(requestTime);
			  finalDate = finalFormat.format(firstDate);
			} catch (Exception e) {
				NodeBTMLogger.nodeLogger.error("{} Exception while Parsing Date : {} ", loggerDispStr, e);
				continue;
			}
			
			String transType =  rootInfo.getType();
			String requestType = "Web";
			// Only the type "THREAD" counts as a thread transaction. Any other type, including
			// null, is treated as Web.
			if (transType != null && transType.equals("THREAD")) {
				requestType = "Thread";
			}
			 
			Map rootMap =rootInfo.getProperties();

			long exetime = rootInfo.getExecutionTime();
			Double responseTime =  new Double(exetime);
  		String contextName = (String) rootMap.get("CONTEXT");

			String remoteHost = (String) rootMap.get("remoteHost");
			String threadGuid = (String) rootMap.get("Thread_GUID");
  		Double slowThreshLimit = (Double)rootMap.get("SlowLimit");
  		Double stalledThreshLimit = (Double)rootMap.get("StalledLimit");
  		String queryString = (String)rootMap.get("QUERYSTRING");
  		String sessionId = (String)rootMap.get("SESSIONID");
  		String threadId = (String)rootMap.get("THREAD");
  		String device = (String)rootMap.get("DEVICE");
  		String os = (String)rootMap.get("OS");
  		String browser = (String)rootMap.get("BROWSER");
  		String referer = (String)rootMap.get("REFERER");
  		String country = "-";
  		String location = "-";
  		String postion = "-";
  		// "-5.0" marks a value that was not calculated, the same marker computeBTMData uses. The
  		// three timing strings below keep it unless the agent supplies a non-negative value.
  		String preProcessorTime = "-5.0";
  		String methodType = "-";
  		String httpResponseCode="-";
  		String headerString = "-";
  		String cookies="-";
  		String userName="-";
  		String businessContext="-";
  		String cpuTime="-5.0";
  		String waitTime="-5.0";
  		String blockTime="-5.0";
  		String serverName="-";	// not used at the moment
  		String serverIP="-";	// not used at the moment
  		String serverPort="-";	// not used at the moment
  		String serverScheme="-";	// not used at the moment
  		
  		// HTTP method, status, cookies, headers, user name and business context are read only for
  		// Web transactions. Thread transactions keep "-" for all of them.
  		if(requestType.equals("Web")){
  		  
  		  try {
  		    methodType = (String)rootMap.get("METHODTYPE");
  		    if(methodType == null){
  		      methodType = "-";
  		    }
  		  } catch (Exception e) {
  		  	NodeBTMLogger.nodeLogger.error("{} Exception while getting HTTP Method Type!!.. so set the default value...{}" , loggerDispStr, e);
  		  }

  		  Object responseStatusCode = null;
  		  try {
					responseStatusCode = rootMap.get("STATUS");
				} catch (Exception e) {
					NodeBTMLogger.nodeLogger.error("{} Exception while getting HTTP Status Code!!.. so set the default value...{}" , loggerDispStr, e);
				}

  		  // Any status object is accepted and turned into text with toString, so both numeric and
  		  // string codes work.
  		  if(responseStatusCode != null){
  		    try{
  		      httpResponseCode = responseStatusCode.toString();            
  		    }catch(Exception e){
  		    	NodeBTMLogger.nodeLogger.error("{} Exception occured while performing type casting for HTTP Status Code, so setting the default value.. {}", loggerDispStr, e);
  		    }
  		  }

				Hashtable headersData = null;
				try {
					headersData = (Hashtable) (rootMap.get("HEADERS"));
				} catch (Exception e) {
					e.printStackTrace();
					NodeBTMLogger.nodeLogger.error("{} Exception while doing type casting for Header Data, so setting the default value.. {}", loggerDispStr, e);
				}
				
				// The first header whose name equals "cookie" in any case is removed from the
				// headers map, so the cookie value goes to the cookies column and not into the
				// header string built from what remains.
				if(headersData != null && headersData.size() > 0){
					try{
						Set cookieKey = headersData.keySet();
						Iterator cookieNameItr = cookieKey.iterator();
						String cookieName = null;
        
						while(cookieNameItr.hasNext()){
							cookieName = (String)cookieNameItr.next();
            
							if(cookieName.equalsIgnoreCase("cookie")){
								cookies = (String)headersData.remove(cookieName);
								break;
							}
						}
						
						if(cookies == null){
							cookies = "-";
						}else if(cookies.length() > 2000 ){
							String cookiesSubString = cookies.substring(0, 2000);
							cookies = cookiesSubString.substring(0,cookiesSubString.lastIndexOf(';'));
						}
					}catch(Exception e){
						NodeBTMLogger.nodeLogger.error("{} Exception while getting Cookie Values, so setting the default value.. {}", loggerDispStr, e);
					}
          
					// The check is repeated because removing the cookie may have emptied the map,
					// in which case headerString keeps "-".
					if(headersData != null && headersData.size() > 0){
						headerString = getHeaderString(headersData);
					}
				}

				try {
					userName = (String) (rootMap.get("Username"));
					if(userName == null){
						userName = "-";
					}else if(userName.length() > 2000){
						// Values over 2000 characters become the first 1995 characters plus "...",
						// 1998 characters in all. The business context below is capped the same
						// way.
						userName = userName.substring(0,1995)+"...";
					}
				} catch (Exception e) {
					NodeBTMLogger.nodeLogger.error("{} Exception while getting Username!!.. so set the default value... {} ", loggerDispStr, e);
				}
				
				try {
					businessContext = (String) (rootMap.get("BusinessContext"));
					if(businessContext == null){
						businessContext = "-";
					}else if(businessContext.length() > 2000){
						businessContext = businessContext.substring(0,1995)+"...";
					}
				} catch (Exception e) {
					NodeBTMLogger.nodeLogger.error("{} Exception while getting BusinessContext!!.. so set the default value...{}",loggerDispStr, e);
				}
  		  
  		  	}
  		  
  		  // Runs for both request types, so a thread transaction can get a user name through its
  		  // session id.
  		  userName = getUserName(sessionId, userName);
  		  NodeBTMLogger.nodeLogger.debug("{} IC userName is : {}",loggerDispStr,userName);
  	    NodeBTMLogger.nodeLogger.debug("{}  IC businessContext is : {}",loggerDispStr,businessContext);
  		  NodeBTMLogger.nodeLogger.debug("{} HTTP MethodType : {}",loggerDispStr,methodType);
  		  NodeBTMLogger.nodeLogger.debug("{}  HTTP ResponseStatusCode : {}", loggerDispStr,httpResponseCode);
  		  NodeBTMLogger.nodeLogger.debug("{} headerString : {} requestType : {}", new Object[] {loggerDispStr, headerString,requestType});
			NodeBTMLogger.nodeLogger.debug("{} cookies : {}",loggerDispStr,cookies);
			
			// For Query Execution Breakup.
			Map fastSqlDetails =(HashMap) (rootMap.get("Fast_Method_Map"));
			NodeBTMLogger.nodeLogger.debug("{} FastSql Map : {}",loggerDispStr,fastSqlDetails);
			
			// Loopback addresses ("127." prefixes and the IPv6 "0:0:0:0:0:0:0:1") are shown as
			// "localhost".
			if(remoteHost.startsWith("127.") || remoteHost.equals("0:0:0:0:0:0:0:1")){
				remoteHost = "localhost";
			}
			
			if( threadGuid == null){
				threadGuid = "-";
			}
			
  		// The query string is capped at 1019 characters plus "..." and the referer at 1995 plus
  		// "...". Both caps are applied again after decoding further down.
  		if(queryString.length() > 1024){
  			queryString = queryString.substring(0,1019)+"...";
  		}
  		if(referer.length() > 2000){
  			referer = referer.substring(0,1995)+"...";
  		}
  		
  		// Maps method ids to NodeMethodInfo nodes. prepareOrderMap and getDetailsList resolve
  		// every child id through it.
  		HashMap childMap = (HashMap)rootMap.get("CHILD_MAP");
			ArrayList detailsList = getDetailsList(rootInfo, CustomPCTable, traceAll, childMap);

			NodeBTMLogger.nodeLogger.debug("{} detailsList :{}",loggerDispStr, detailsList);
			
			if(detailsList != null && detailsList.size() > 0){
				// The first element of getDetailsList's result is its record list. Fast-query
				// summaries are appended to that same list, so they are reported with the other
				// external calls.
				ArrayList extraDetailsList = (ArrayList)detailsList.get(0);
				
				// Query Execution Breakup
				if(fastSqlDetails != null && fastSqlDetails.size() > 0){
					// One record per JDBC URL:
					// "SQL#=#FASTQUERY#=#<total>#=#<url>#=#<count>#=#-#=#-". For example, times
					// "12,8,5" give a total of 25.0 and a count of 3. The second field holds
					// "FASTQUERY" where other records hold a node order key.
					Iterator fastSqlItr = fastSqlDetails.keySet().iterator();
					
					while(fastSqlItr.hasNext()){
						
						StringBuffer fastSqlDetailsBuffer = new StringBuffer();
						String jdbcUrl = (String)fastSqlItr.next();
						StringBuffer exeTimeList = (StringBuffer)fastSqlDetails.get(jdbcUrl);
						String exeTimeListInStr = exeTimeList.toString();
						double exeTimeTotal = 0.0;
						int sqlCallCount = 0;
						
						StringTokenizer exeTimeToken = new StringTokenizer(exeTimeListInStr, ",");
						
						while(exeTimeToken.hasMoreTokens()){
							String exeTime = exeTimeToken.nextToken();
							exeTimeTotal += Double.parseDouble(exeTime);
							sqlCallCount++;
						}
						
						fastSqlDetailsBuffer.append("SQL").append("#=#");
						fastSqlDetailsBuffer.append("FASTQUERY").append("#=#");
						fastSqlDetailsBuffer.append(exeTimeTotal).append("#=#");
						fastSqlDetailsBuffer.append(jdbcUrl).append("#=#");
						fastSqlDetailsBuffer.append(sqlCallCount).append("#=#");
						fastSqlDetailsBuffer.append("-").append("#=#");
						fastSqlDetailsBuffer.append("-");
						
						NodeBTMLogger.nodeLogger.debug("{} fastSqlDetailsBuffer to DB : {}",loggerDispStr, fastSqlDetailsBuffer);
						
						extraDetailsList.add(fastSqlDetailsBuffer);
  				}  				
  		  }
				
				// The record list is copied into the EXTRA entry, together with the transaction's
				// GUID, node order, request type and formatted date.
				if(extraDetailsList != null && extraDetailsList.size() > 0 ){
					ArrayList extCallList = new ArrayList();
					extCallList.add(guidString);
					extCallList.add(nodeOrder);
					extCallList.add(requestType);
					extCallList.add(finalDate);
					extCallList.add(new ArrayList(extraDetailsList));
					extFinalList.add(extCallList);          
				}
			}
  		
  	try {
  			// Each timing replaces its "-5.0" default only when present and non-negative. A value
  			// that is not a Long throws a ClassCastException, which is logged, and the remaining
  			// defaults stay.
  			Long tmpCpuTime = (Long)rootMap.get("CPU_TIME");
				Long tmpBlockTime = (Long)rootMap.get("BLOCK_TIME");
				Long tmpWaitTime = (Long)rootMap.get("WAIT_TIME");

				if(tmpCpuTime != null && tmpCpuTime >= 0) {
					cpuTime = tmpCpuTime.toString();
				}
				
				if(tmpBlockTime != null && tmpBlockTime >= 0) {
					blockTime = tmpBlockTime.toString();
				}
				
				if(tmpWaitTime != null && tmpWaitTime >= 0) {
					waitTime = tmpWaitTime.toString();
				}
			} catch (Exception e) {
				NodeBTMLogger.nodeLogger.error("{} Exception while getting Thread Transaction Timings !!.. so set the default value...{}" , loggerDispStr, e);
			}
  		
			/**
  		 * Decode all required fields  
  		*/
  		requestURL = decodeUrlString(requestURL, loggerDispStr);
  		// The fields are decoded as UTF-8 URL text. decodeUrlString keeps the original text when
  		// decoding fails.
  		queryString = decodeUrlString(queryString, loggerDispStr);
  		referer = decodeUrlString(referer, loggerDispStr);
  		
  		if(queryString.length() > 1024){
  			queryString = queryString.substring(0,1019)+"...";
  		}
  		if(referer.length() > 2000){
  			referer = referer.substring(0,1995)+"...";
  		}
			
			String callGraphString = (String) rootMap.get("callTrace");
			ArrayList dataList = new ArrayList();
				
				// Every DD row gets these 32 values in this fixed order. country, location and
				// postion are always "-" and preProcessorTime is always "-5.0" here.
				dataList.add(guidString);
				dataList.add(nodeOrder);
				dataList.add(applicationName);
				dataList.add(contextName);
				dataList.add(finalDate);
				dataList.add(threadGuid);
				dataList.add(requestURL);		
				dataList.add(responseTime);
				dataList.add(timezone);
				dataList.add(remoteHost);
				dataList.add(requestType);				
				dataList.add(transType);				
				dataList.add(slowThreshLimit);
				dataList.add(stalledThreshLimit);
				dataList.add(queryString);
				dataList.add(sessionId);
				dataList.add(threadId);
				dataList.add(device);
				dataList.add(os);
				dataList.add(browser);
				dataList.add(referer);
				dataList.add(country);
				dataList.add(location);
				dataList.add(postion);
  		  dataList.add(callGraphString);
  		  dataList.add(preProcessorTime);
  		  dataList.add(methodType);
  		  dataList.add(httpResponseCode);
  		  dataList.add(cookies);
  		  dataList.add(headerString);
  		  dataList.add(userName);
  		  dataList.add(businessContext);  			
  		  // With more than 23 measures, CPU, wait and block times are added at the end, giving 35
  		  // values per row.
  		  if(measureCount > 23) {  			
  		  	dataList.add(cpuTime);
  		  	dataList.add(waitTime);
  		  	dataList.add(blockTime);  			
  		  }      
				resultList.add(dataList);
    }
    	
    // When the input list is non-empty, both keys are always present, even if their lists are
    // empty.
    resultTable.put("DD" , resultList);
    resultTable.put("EXTRA",extFinalList);
    
    NodeBTMLogger.nodeLogger.debug("{} Result Table : {}",loggerDispStr,resultTable);
    return resultTable;
  }
  
  /**
   * Joins the headers as "name=value#~#" under a budget of 2000 characters, where each header
   * costs its name and value lengths plus 2. A header that does not fit in what is left is logged
   * and skipped, and later smaller ones can still fit. For example, 1500 used leaves 500, so a 600
   * header is skipped but a 100 header is added.
   */
  private String getHeaderString(Hashtable headersData){
  	
  	StringBuffer headerBuffer = null;
  	
  	try{
  		Set headerKeys = headersData.keySet();
  		Iterator headerIterator = headerKeys.iterator();
  		
  		if(headerKeys.size() > 0){
  			headerBuffer = new StringBuffer();

  			String key,value;
  			int keySize,valueSize,totalSize,dbSize;
  			dbSize = 2000;

  			while(headerIterator.hasNext()){
  				key = (String)headerIterator.next();
  				value = (String)headersData.get(key);
  				keySize = key.length();
  				valueSize = value.length();
  				totalSize = keySize + valueSize + 2;
  				
  				if( totalSize < dbSize){
  					headerBuffer.append(key);
  					headerBuffer.append("=");
  					headerBuffer.append(value);
  					headerBuffer.append("#~#");
  					dbSize = dbSize - totalSize;
  				} else{
  					NodeBTMLogger.nodeLogger.error("{} Header size too big ! Header Name........: {}",loggerDispStr, key);
  				}
  			}
  		}
  		else{
  			headerBuffer = new StringBuffer();
  			headerBuffer.append("-");
  		}
  	}
  	catch( Exception e ){
  		NodeBTMLogger.nodeLogger.error("{} Exception occured while iterating header data : {}",loggerDispStr, e);    	
  	}
  	return headerBuffer.toString(); 
  }
  
  /**
   * Numbers the call tree with prepareOrderMap, sorts the order keys with AlphanumComparator and
   * builds one external-call record for each node whose type is handled below. The result is null
   * when the level map is empty. Otherwise it is a one-element list that holds the record list.
   * Every record starts "<type>#=#<order key>#=#<execution time>".
   */
  private ArrayList getDetailsList(NodeMethodInfo rootInfo, Hashtable customPCTable, boolean traceAll, HashMap childMap){

  	//First prepare map of NodeMethodInfo with its order (e.g 1.0.1.0)
  	HashMap levelMap = prepareOrderMap(rootInfo, childMap);
  	
  	boolean isEjbHideChild = false;
  	long ejbParentExecutionTime =0L;
  	String ejbParentKeyString = null;
  	  StringBuffer callGraphBuffer = null;
  	  ArrayList resultList = null;
  	
  	if(levelMap != null && levelMap.size() > 0){
  		
  		Set levelKeys = levelMap.keySet();  		
  		ArrayList sortedKeys = new ArrayList(levelKeys);
			Collections.sort(sortedKeys, new AlphanumComparator());

  		Iterator itr = sortedKeys.iterator();
  		String keyString = null;
  		NodeMethodInfo tempInfo = null;
  		int level = 1;
  		
  		callGraphBuffer = new StringBuffer();
			resultList = new ArrayList();
  		ArrayList extraDetailsList = new ArrayList();
  		
  		while(itr.hasNext()){
  			keyString = (String)itr.next();
  			tempInfo = (NodeMethodInfo)levelMap.get(keyString);
  			String methodType = tempInfo.getType();
  			long executionTime = tempInfo.getExecutionTime();
  			StringBuffer extCallBuffer = null;
  			
  			// SQL records add the JDBC URL, the query flattened by prepQryForUI ("NULL" when
  			// absent), the SQL error text and the stack trace lines.
  			if(methodType.equals("SQL")){
  				String sqlStmt= (String)tempInfo.getProperties().get("sqlStmt");
  				String jdbcUrl=(String)tempInfo.getProperties().get("jdbcUrl");
  				String sqlError = (String)tempInfo.getProperties().get("sqlError");
  				String expLines= (String)tempInfo.getProperties().get("stackTrace");
  				String formattedQueryString = prepQryForUI(sqlStmt);
  				
  				extCallBuffer = new StringBuffer();
  				extCallBuffer.append(methodType).append("#=#").append(keyString);
  				extCallBuffer.append("#=#").append(executionTime);
  				extCallBuffer.append("#=#").append(jdbcUrl);
  				extCallBuffer.append("#=#").append(formattedQueryString);
  				extCallBuffer.append("#=#").append(sqlError);
  				extCallBuffer.append("#=#").append(expLines);  				
  			} else if(methodType.equals("EXCEPTION")){
					String excpnStr =(String)tempInfo.getProperties().get("EXCEPTION");
					if(excpnStr != null && excpnStr.length()>0 && excpnStr.indexOf("?^?") > 0 ){
  					extCallBuffer = new StringBuffer();
  					extCallBuffer.append(methodType).append("#=#").append(keyString);
  					extCallBuffer.append("#=#").append(executionTime);
  					extCallBuffer.append("#=#").append(excpnStr.substring(0,excpnStr.indexOf("?^?")));
  					extCallBuffer.append("#=#").append(excpnStr);
					}
  				
  			} else if(methodType.equals("HTTP") || methodType.equals("HTTPStream") || methodType.equals("HttpConn")){
  			  String extUrl = null;
  			  String doMethod = null;
  			  String callOrder = null;
  			  String statusCode = null;
  			  String responseMessage = null;
  			   
  			  if(tempInfo.getProperties() != null) {
							extUrl = (String)tempInfo.getProperties().get("EXTURL");
							doMethod = (String)tempInfo.getProperties().get("METHOD");
							callOrder = (String)tempInfo.getProperties().get("NODE_ORDER");
							statusCode = (String)tempInfo.getProperties().get("SC");
							responseMessage =(String) tempInfo.getProperties().get("RM");
  			  }
  				
					if (callOrder == null) {
						callOrder = "-";						
					}

					if (extUrl == null) {
						extUrl = "-";
					}

					if (doMethod == null) {
						doMethod = "-";
					}

					if (statusCode == null) {
						statusCode = "-";
					}

					if (responseMessage == null) {
						responseMessage = "-";
					}

					if(!extUrl.equals("-")){
						extCallBuffer = new StringBuffer();
						extCallBuffer.append(methodType).append("#=#").append(keyString);
						extCallBuffer.append("#=#").append(executionTime);				
						extCallBuffer.append("#=#").append(extUrl);
						extCallBuffer.append("#=#").append(doMethod);
						extCallBuffer.append("#=#").append(callOrder);
						extCallBuffer.append("#=#").append(statusCode);
						extCallBuffer.append("#=#").append(responseMessage);						
					}
  			}  else if(methodType.equals("WEBSERVICE")){
  				
  				String targetUrl = (String)tempInfo.getProperties().get("TargetUrl");
  				String operationName =(String)tempInfo.getProperties().get("OperationName");

					if (operationName.indexOf("[*#*]") > -1) {
						int extindex = operationName.indexOf("[*#*]");
						String firstPart = operationName.substring(0, extindex);
						int index = firstPart.lastIndexOf("/}");

						if (index > -1) {
							firstPart = firstPart.substring(index + 2, firstPart.length());
						}

						String secondPart = operationName.substring(extindex,
								operationName.length());
						index = secondPart.lastIndexOf("/}");

						if (index > -1) {
							secondPart = secondPart.substring(index + 2,secondPart.length());
						}

						operationName = firstPart + "." + secondPart;
					}

					String callOrder = (String)tempInfo.getProperties().get("NODE_ORDER");
					String statusCode = (String)tempInfo.getProperties().get("SC");
					String responseMessage = (String)tempInfo.getProperties().get("RM");

                	if(callOrder == null){
                		callOrder = "-";
                	}

                	if(statusCode == null){
                		statusCode = "-";
                	}

                	if(responseMessage == null){
                		responseMessage = "-";
                	}

  				extCallBuffer = new StringBuffer();
  				extCallBuffer.append(methodType).append("#=#").append(keyString);
  				extCallBuffer.append("#=#").append(executionTime);
  				extCallBuffer.append("#=#").append(targetUrl);
  				extCallBuffer.append("#=#").append(operationName);
  				extCallBuffer.append("#=#").append(callOrder);
  				extCallBuffer.append("#=#").append(statusCode);
  				extCallBuffer.append("#=#").append(responseMessage);
  			} else if(methodType.startsWith("EJB")){
  				
					if (methodType.equalsIgnoreCase("EJB")) {
						ejbParentExecutionTime = executionTime;
						ejbParentKeyString = keyString;
						isEjbHideChild = true;
					} else {//EJB_
						methodType = "EJB";
						String ejbHost= (String)tempInfo.getProperties().get("ejbhost");
						String invokedMethod = (String)tempInfo.getProperties().get("method");
						String ejbMethod = getEjbMethodName(invokedMethod);

						// A missing host sets both host and method to "-". A host without "://"
						// keeps only the text after its last '/', so "ctx/server1" becomes
						// "server1".
						if (ejbHost == null) {
							ejbHost = "-";
							ejbMethod = "-";
						} else if (ejbHost != null && !ejbHost.contains("://") && ejbHost.lastIndexOf('/') > -1) {
							ejbHost = ejbHost.substring(ejbHost.lastIndexOf('/') + 1);
						}

						try {
							if (isEjbHideChild) {
								isEjbHideChild = false;
								extCallBuffer = new StringBuffer();
								extCallBuffer.append(methodType).append("#=#").append(ejbParentKeyString);
								extCallBuffer.append("#=#").append(ejbParentExecutionTime);
								extCallBuffer.append("#=#").append(ejbHost);
								extCallBuffer.append("#=#").append(ejbMethod);
							} else {
								extCallBuffer = new StringBuffer();
								extCallBuffer.append(methodType).append("#=#").append(keyString);
								extCallBuffer.append("#=#").append(executionTime);
								extCallBuffer.append("#=#").append(ejbHost);
								extCallBuffer.append("#=#").append(ejbMethod);
							}
						} catch (Exception e) {
							NodeBTMLogger.nodeLogger.error("{} Exception in [NodeTransTestBase] [getDetailsList] {}",loggerDispStr, e);
						}
					}
  			} else if(methodType.equals("RMI") ){
					String targetUrl = (String)tempInfo.getProperties().get("host");
					String protocol= (String)tempInfo.getProperties().get("protocol");				 
					try{
						/**
						*	Sample format saved : "[127.0.0.1:8080]"
						*/
						if(targetUrl != null){
							// Keeps the text between the first '[' and the last ']'. A host
							// without brackets makes substring throw, which is caught and logged,
							// and that node gets no record.
							int startBracketIndex = targetUrl.indexOf('[')+1;
							int endBracketIndex = targetUrl.lastIndexOf(']');
							targetUrl = targetUrl.substring(startBracketIndex,endBracketIndex);
						}
          
          
							extCallBuffer = new StringBuffer();
							extCallBuffer.append(methodType).append("#=#").append(keyString);
							extCallBuffer.append("#=#").append(executionTime);
							extCallBuffer.append("#=#").append(targetUrl);
							extCallBuffer.append("#=#").append(protocol);      
					} catch(Exception e) {
							NodeBTMLogger.nodeLogger.error("{} Exception in getDetailsList while preparing data for RMI : {}", loggerDispStr,e);
					}
  			} else if(methodType.equals("RUNTIME") ){        
					String command = (String)tempInfo.getProperties().get("COMMAND");				 
					try {
							extCallBuffer = new StringBuffer();
							extCallBuffer.append(methodType).append("#=#").append(keyString);
							extCallBuffer.append("#=#").append(executionTime);
							extCallBuffer.append("#=#").append(command);
					} catch(Exception e) {
							NodeBTMLogger.nodeLogger.error("{} Exception in getDetailsList while preparing data for Runtime : {} ", loggerDispStr,e);
					}     
  			} else if(methodType.equals("EMAIL") || methodType.equals("LDAP")){
  				
					String methodName= (String)tempInfo.getProperties().get("method");				 
					String endPoint = (String)tempInfo.getProperties().get("endPoint");	
					try {
						// LDAP method signatures are mapped to display labels. For EMAIL the end
						// point is reduced to protocol, host and port.
						if (methodType.equals("LDAP")) {
							methodName = getLdapDisplayMethodName(methodName);
						} else {
							endPoint = getEmailEndPoint(endPoint);
						}

						extCallBuffer = new StringBuffer();
						extCallBuffer.append(methodType).append("#=#").append(keyString);
						extCallBuffer.append("#=#").append(executionTime);
						extCallBuffer.append("#=#").append(methodName);
						extCallBuffer.append("#=#").append(endPoint);
					} catch (Exception e) {
						NodeBTMLogger.nodeLogger.error("{} Exception in getDetailsList while preparing data for EMAIL/LDAP  : {}",loggerDispStr, e);
					}
				} else if(methodType.equals("JMS")){
					String jmsProvider= (String)tempInfo.getProperties().get("JMS-PROVIDER");				 
					String queueName= (String)tempInfo.getProperties().get("JMS-QUEUE");
					String jmsType= (String)tempInfo.getProperties().get("TYPE");
					// Outbound JMS records carry the call order as a fourth value. JMS_ENTRY
					// records below have only provider, queue and type.
					String callOrder = (String)tempInfo.getProperties().get("NODE_ORDER");

					if (callOrder == null) {
						callOrder = "-";
					}

					extCallBuffer = new StringBuffer();
					extCallBuffer.append(methodType).append("#=#").append(keyString);
					extCallBuffer.append("#=#").append(executionTime);
					extCallBuffer.append("#=#").append(jmsProvider);
					extCallBuffer.append("#=#").append(queueName);
					extCallBuffer.append("#=#").append(jmsType);
					extCallBuffer.append("#=#").append(callOrder);
  			} else if(methodType.equals("JMS_ENTRY")){
					String jmsProvider= (String)tempInfo.getProperties().get("JMS-PROVIDER");				 
					String queueName= (String)tempInfo.getProperties().get("JMS-QUEUE");
					String jmsType= (String)tempInfo.getProperties().get("TYPE");

					extCallBuffer = new StringBuffer();
					extCallBuffer.append(methodType).append("#=#").append(keyString);
					extCallBuffer.append("#=#").append(executionTime);
					extCallBuffer.append("#=#").append(jmsProvider);
					extCallBuffer.append("#=#").append(queueName);
					extCallBuffer.append("#=#").append(jmsType);
  			} else if(methodType.equals("SAP JCO")){  				
  				Map sapMap = tempInfo.getProperties();
					String ASHost = (String) sapMap.get("ASHost");
					String Client = (String) sapMap.get("CLIENT");
					String GWHost = (String) sapMap.get("GWHost");
					String GWServ = (String) sapMap.get("GWServ");
					String MSHost = (String) sapMap.get("MSHost");
					String Group = (String) sapMap.get("Group");
					String systemID = (String) sapMap.get("SystemID");
					String systemNo = (String) sapMap.get("SystemNo");
					String TPName = (String) sapMap.get("TPName");
					String URL = (String) sapMap.get("URL");
					String JCOFunction = (String) sapMap.get("JCOFunction");
  				String userName = (String) sapMap.get("User");
  				
  				// The SAP values are written in a different order from the one they are read in.
  				// The record order here is what readers of the record see.
  				extCallBuffer = new StringBuffer();
					extCallBuffer.append(methodType).append("#=#").append(keyString);
					extCallBuffer.append("#=#").append(executionTime);
					extCallBuffer.append("#=#").append(ASHost);
  				extCallBuffer.append("#=#").append(systemNo);
  				extCallBuffer.append("#=#").append(systemID);
  				extCallBuffer.append("#=#").append(userName);
  				extCallBuffer.append("#=#").append(Client);						
					extCallBuffer.append("#=#").append(JCOFunction);
  				extCallBuffer.append("#=#").append(Group);
					extCallBuffer.append("#=#").append(URL);
					extCallBuffer.append("#=#").append(TPName);
					extCallBuffer.append("#=#").append(GWHost);
					extCallBuffer.append("#=#").append(GWServ);				
					extCallBuffer.append("#=#").append(MSHost);
  			} else if(methodType.equals("MONGODB")){
					// These defaults are used only when the server details contain no ':'.
					// Otherwise they are split at the first ':', so "db1:27018" gives the host
					// "db1" and the port "27018".
					String mongoHost ="localhost";				 
					String mongoPort="27017";	
					
					String mongoServerObj = (String)tempInfo.getProperties().get("mongoServerDetails");
					int hostPortIdx = mongoServerObj.indexOf(":");
					
					if (hostPortIdx > -1){
						mongoHost = mongoServerObj.substring(0, hostPortIdx);
						mongoPort = mongoServerObj.substring(hostPortIdx+1);
				  }
					String mongoDbName =(String)tempInfo.getProperties().get("mongoDBName");
					String mongoTableName =(String)tempInfo.getProperties().get("mongoTableName");
					String mongoMethodName= (String)tempInfo.getProperties().get("mongoMethodName");				
  				String mongoQuery = (String)tempInfo.getProperties().get("mongoQuery");
  				
  				extCallBuffer = new StringBuffer();
					extCallBuffer.append(methodType).append("#=#").append(keyString);
					extCallBuffer.append("#=#").append(executionTime);
					extCallBuffer.append("#=#").append(mongoHost);
  				extCallBuffer.append("#=#").append(mongoPort);
  				extCallBuffer.append("#=#").append(mongoDbName);
  				extCallBuffer.append("#=#").append(mongoTableName);
  				extCallBuffer.append("#=#").append(mongoMethodName);
					extCallBuffer.append("#=#").append(mongoQuery);
  			}   else if(methodType.equals("REDIS")) {
  				String redisIP = (String)tempInfo.getProperties().get("redisIP");				 
					String redisPort = (String)tempInfo.getProperties().get("redisPort");
					String redisDetails = (String)tempInfo.getProperties().get("redisDetails");
					Map<String, String> redisDetailsMap = new HashMap<>();					
					// The Redis details are "db#command" pairs separated by commas and grouped per
					// database. For example, "0#GET,0#SET,1#DEL" gives 0 -> "SET,GET" and 1 ->
					// "DEL", appended as key/value pairs in HashMap order.
					if(redisDetails.contains(",")) {
						StringTokenizer stringTokenizer = new StringTokenizer(redisDetails, ",");
						while(stringTokenizer.hasMoreElements()){
							String redisDBAndCommand = (String) stringTokenizer.nextElement();
							retriveRedisDBAndCommand(redisDBAndCommand, redisDetailsMap);
						}
					} else {
						retriveRedisDBAndCommand(redisDetails, redisDetailsMap);
					}
					extCallBuffer = new StringBuffer();
					extCallBuffer.append(methodType).append("#=#").append(keyString);
					extCallBuffer.append("#=#").append(executionTime);
					extCallBuffer.append("#=#").append(redisIP);
					extCallBuffer.append("#=#").append(redisPort);
					if(redisDetailsMap != null && redisDetailsMap.size() >= 1 ) {				
						for (String key : redisDetailsMap.keySet()) {
							extCallBuffer.append("#=#").append(key);
							extCallBuffer.append("#=#").append(redisDetailsMap.get(key));
						}
					}
  			} else if(methodType.startsWith("Custom_")){
  				// A custom pointcut gives a record only when the CustomPC table maps its type to a
  				// non-empty display name.
  				String customPointCutDisplayName = (String)customPCTable.get(methodType);
					if(customPointCutDisplayName != null && customPointCutDisplayName.length() > 0){
  					extCallBuffer = new StringBuffer();
  					extCallBuffer.append(methodType).append("#=#").append(keyString);
  					extCallBuffer.append("#=#").append(executionTime);
  					extCallBuffer.append("#=#").append(customPointCutDisplayName);
					}
  			}	  			
  			
				// Node types not handled above, and handled nodes that lacked the needed data, add
				// no record.
				if(extCallBuffer != null){
  				NodeBTMLogger.nodeLogger.debug("{} extCallBuffer :  {}",loggerDispStr,extCallBuffer.toString());
  				extraDetailsList.add(extCallBuffer);
  			}

  			level = level + 1;
  		}
  		
  		NodeBTMLogger.nodeLogger.debug("{} callGraphBuffer :  {}",loggerDispStr,callGraphBuffer.toString());
			resultList.add(extraDetailsList);  
  	}
  	
    NodeBTMLogger.nodeLogger.debug("{} resultList : {}",loggerDispStr,resultList);
    
  	return resultList;
  }
  
	/**
	 * Keeps only the protocol, host and port of the URLName, so any user, password or file part is
	 * dropped. A port of -1 means none was given and is left out. Input that is null, of length 1
	 * or less, or fails to parse gives "-".
	 */
	protected String getEmailEndPoint(String endPoint) {

		try {

			if (endPoint == null || endPoint.length() <= 1) {
				return "-";
			} else {
				StringBuffer tempURL = new StringBuffer();
				URLName urlName = new URLName(endPoint);
				String protocolName = urlName.getProtocol();
				String hostName = urlName.getHost();
				int portNumber = urlName.getPort();

				if (protocolName != null) {
					tempURL.append(protocolName);
					tempURL.append("://");
				}

				if (hostName != null) {
					tempURL.append(hostName);
				}

				if (portNumber != -1) {
					tempURL.append(":");
					tempURL.append(portNumber);
				}

				return tempURL.toString();
			}
		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.error("{} Exception occurred while retriving Email EndPoint {}", loggerDispStr, e);
		}
		
		return "-";
	}
	
	/**
	 * Splits at the first '#' into database and command. A command for a database already in the
	 * map is put in front of the stored ones, with a comma. For example, adding "0#SET" to 0 ->
	 * "GET" gives "SET,GET".
	 */
	private static Map retriveRedisDBAndCommand(String redisDetails, Map<String, String> redisDetailsMap) {

		int indexHash = redisDetails.indexOf("#");
		
		String redisDB = redisDetails.substring(0, indexHash);
		String commandName = redisDetails.substring(indexHash + 1,redisDetails.length());
	
		if(redisDetailsMap.containsKey(redisDB)){
			String cmd = redisDetailsMap.get(redisDB);
			String newCmd =  commandName+","+cmd;
			redisDetailsMap.put(redisDB, newCmd);
		} else {
			redisDetailsMap.put(redisDB, commandName);
		}
		
		return redisDetailsMap;
	}
	
	/**
	 * An exact key in ldapMethodMapping gives its label. Otherwise the text after the first ']' is
	 * shown with an "LDAP " prefix, so "a/b/Dir[*#*]lookup" gives "LDAP lookup". Anything else
	 * gives "-".
	 */
	private static String getLdapDisplayMethodName(String fullyQualMethod){
		 String ldapMethodDisplayName = "-";
		
		 if(ldapMethodMapping != null && ldapMethodMapping.containsKey(fullyQualMethod)){
			 ldapMethodDisplayName = ldapMethodMapping.get(fullyQualMethod);
		 }
		 else if(fullyQualMethod != null && fullyQualMethod.indexOf("]") > -1){
			 ldapMethodDisplayName = "LDAP "+ fullyQualMethod.substring(fullyQualMethod.indexOf("]")+1);			 
		 }
		 
		 return ldapMethodDisplayName;
	}
	
	
	/**
	 * For example, "com.a.Bean.run(int)" loses its parameters to give "com.a.Bean.run", then keeps
	 * the last two dotted segments to give "Bean.run". Input without '(' throws, is logged and
	 * gives "". Null or empty input also gives "".
	 */
	private static String getEjbMethodName(String invokedMethod) {
		// Reduces a fully qualified method signature to "Class.method"
		String result = "";

		if (invokedMethod != null && invokedMethod.length() > 0) {
			try {
				
				String invokedMethodWithoutParams = invokedMethod.substring(0, invokedMethod.lastIndexOf('('));
				
				int lastDotIndexValue = invokedMethodWithoutParams.lastIndexOf('.');

				String ejbMethodWithoutLastDotPart = invokedMethodWithoutParams.substring(0, lastDotIndexValue);
				String ejbMethodLastPart = invokedMethodWithoutParams.substring(invokedMethodWithoutParams.lastIndexOf('.'));

				String ejbMethodLastSecondPart = ejbMethodWithoutLastDotPart.substring(ejbMethodWithoutLastDotPart.lastIndexOf('.') + 1);
				
				result = ejbMethodLastSecondPart + ejbMethodLastPart;
			} catch (Exception ex) {
				NodeBTMLogger.nodeLogger.error("Exception in [NodeTransTestBase] [getEjbMethodName] {}", ex);
			}
		}
		return result;
	}
	
	/**
	 * Builds "dotted.Class.method(ParamTypes)". For THREAD_INIT, a " [ASYNC]-" suffix and an
	 * optional "[#name#] " thread name are taken out of the descriptor first. For example, class
	 * "a/B", method "m" and descriptor "(I)V[#worker#] [ASYNC]-g1" give "a.B.m(int) [worker]
	 * [ASYNC]-g1".
	 */
	private static StringBuffer getMethodDisplayName(NodeMethodInfo methodInfo, String methodType) {

	  StringBuffer methodDisplayName = null;
	  
	  String asyncGuid = null;
	  
		if (methodInfo != null) {
			String className = methodInfo.getClassName();
			String methodName = methodInfo.getMethodName();
			String desc = methodInfo.getDesc();
			String threadName = null;
			
			if (methodType.equals("THREAD_INIT")) {

				if (desc != null && desc.indexOf(" [ASYNC]-") > 0) {
					asyncGuid = desc.substring(desc.indexOf(" [ASYNC]-")+1);
					int index = desc.indexOf("[#");

					if (index > 0) {
						threadName = desc.substring(desc.indexOf("[#")+2,desc.indexOf("#] "));
						desc = desc.substring(0, desc.indexOf("[#"));
					}			
				}
			}
			
			String dotClassName = className.replace("/", ".");
			String paramNames = getParamNames(desc.trim());
			methodDisplayName = new StringBuffer();
			methodDisplayName.append(dotClassName);
			methodDisplayName.append(".");
			methodDisplayName.append(methodName);
			methodDisplayName.append("(");
			methodDisplayName.append(paramNames);
			methodDisplayName.append(")");
			
			if (threadName != null) {
				methodDisplayName.append(" [").append(threadName).append("] ");
			}

			if (asyncGuid != null) {
				methodDisplayName.append(asyncGuid);
			}
		}

		return methodDisplayName;
	}
	
	// Joins multi-line queries into one line and replaces N' literals with '
	private static String prepQryForUI(String inQry){
		
		String tempQry = null;
		if(inQry == null){
			return "NULL";
		}
		
		// Every line is trimmed and followed by one space, so "SELECT *\n  FROM t" becomes "SELECT
		// * FROM t " with a trailing space. Empty lines are never returned as tokens by
		// StringTokenizer.
		if(inQry.indexOf('\n') != -1){
			StringTokenizer myTokenizer = new StringTokenizer(inQry,"\n");
			StringBuffer myBuffer = new StringBuffer();
			String myToken = null;
			int tokCount = myTokenizer.countTokens();
			
			for(int k=0; k<tokCount; k++){
				myToken = myTokenizer.nextToken();
				
				if(myToken != null && myToken.length()>0){
					myBuffer.append(myToken.trim());
					myBuffer.append(' ');
				}
			}     
			
			tempQry = myBuffer.toString();
		}
		else{
			tempQry = inQry;
		}
		
		if(tempQry.indexOf(",N\'") != -1){
			return tempQry.replaceAll(",N\'", ",\'");
		}
		
		return tempQry;
	}
		
	
	/**
	 * Uses ASM to split a method descriptor into argument types. Primitive types get their Java
	 * keyword, and other types keep the part of their internal name after the last '/'. For
	 * example, "(ILjava/lang/String;)V" gives "int,String", and "()V" gives "".
	 */
	private static String getParamNames(String descString){
		StringBuffer paramString = new StringBuffer();
		Type[] paramTypes = Type.getArgumentTypes(descString);
		Type tp;
		int paramLen = paramTypes.length;
		String internalName = "";
		String resultParam;
				
		for(int k=0; k<paramLen; k++){   
			tp = paramTypes[k];
			
			if(tp.equals(Type.BOOLEAN_TYPE)){
				internalName = "boolean";
			}
			else if(tp.equals(Type.BYTE_TYPE)){
				internalName = "byte";
			}
			else if(tp.equals(Type.CHAR_TYPE)){
				internalName = "char";
			}
			else if(tp.equals(Type.SHORT_TYPE)){
				internalName = "short";
			}
			else if(tp.equals(Type.INT_TYPE)){
				internalName = "int";
			}
			else if(tp.equals(Type.LONG_TYPE)){
				internalName = "long";
			}
			else if(tp.equals(Type.FLOAT_TYPE)){
				internalName = "float";
			}
			else if(tp.equals(Type.DOUBLE_TYPE)){
				internalName = "double";
			}
			else if(tp.equals(Type.VOID_TYPE)){
				internalName = "void";
			}
			else{
				internalName = tp.getInternalName();
			}
			
			int lastIndex = internalName.lastIndexOf('/');
			
			if(lastIndex > 0){
				String paramClassName = internalName.substring(lastIndex+1);
				paramString.append(paramClassName+",");				
			}
			else{
				paramString.append(internalName+",");
			}
		}
		
		resultParam = paramString.toString();
		
		// Removes the trailing comma that the loop leaves after the last name.
		int index = resultParam.lastIndexOf(',');  
    
		if(index > 0){
			resultParam = resultParam.substring(0,index);
		}

		return resultParam;				
	}

	/**
	 * Assigns dotted order keys with an explicit stack. The root is "0", and child k of the node
	 * with key P is "P.k", where k is the child's index in its list even when a self-reference is
	 * skipped. Keys are set when a node is pushed, so the pop order does not change them. On an
	 * exception the map built so far is returned.
	 */
	private HashMap prepareOrderMap(NodeMethodInfo rootInfo, HashMap childMap){

		NodeMethodInfo thisInfo;
		HashMap levelMap = new HashMap();		
		
		try{
			Stack blocks = new Stack();
			thisInfo = rootInfo;
			blocks.push(thisInfo);
			HashMap orderMap = new HashMap();
			orderMap.put(thisInfo,"0");
			levelMap.put("0",thisInfo);

			ArrayList hideInfo = new ArrayList();
				
			while (!blocks.isEmpty()) {
				
				thisInfo = (NodeMethodInfo) blocks.pop();				
				// Hidden nodes already have a key and stay in the level map. Skipping them here
				// only stops their children from being numbered.
				if(hideInfo.contains(thisInfo)){
					continue;
				}
				
			  String orderString = (String) orderMap.get(thisInfo);
			  
			  String methodType = thisInfo.getType();
			  // The children of a web service node are rebuilt in place. An HTTP child is hidden
			  // after its order, status and message are copied onto the web service node, and only
			  // the EXCEPTION children beneath it are kept. Direct EXCEPTION children are kept but
			  // hidden, and other children are kept. When nothing is kept, the node gets no
			  // children.
			  if(methodType.equals("WEBSERVICE")){
					boolean isExceptionPresent = false;
					List expMethodInfoIdList = new ArrayList();
							
					ArrayList<Long> tempChildIdList = (ArrayList<Long>) thisInfo.getChildMinfos();
				 	try{
						for(int k=0; k < tempChildIdList.size(); k++){
							Long methodId = tempChildIdList.get(k);
							NodeMethodInfo hideMInfo = (NodeMethodInfo)childMap.get(methodId);
							String hideMInfoType = hideMInfo.getType();
							
							if(hideMInfoType.equals("HTTP")){
								
								try {
									String callOrder = (String)hideMInfo.getProperties().get("NODE_ORDER");
									String statusCode = (String)hideMInfo.getProperties().get("SC");
									String responseMsg = (String)hideMInfo.getProperties().get("RM");
								
									if (callOrder == null) {
										callOrder = "-";
									}

									if (statusCode == null) {
										statusCode = "-";
									}

									if (responseMsg == null) {
										responseMsg = "-";
									}

									thisInfo.getProperties().put("NODE_ORDER", callOrder);
									thisInfo.getProperties().put("SC", statusCode);
									thisInfo.getProperties().put("RM", responseMsg);
								} catch (Exception e) {
									NodeBTMLogger.nodeLogger.error("{} Error Occured in prepareOrderMap : {}",loggerDispStr, e);
								}
								
								ArrayList<Long> tempHttpChild  = (ArrayList<Long>) hideMInfo.getChildMinfos();
								int tempHttpChildSize = tempHttpChild.size();
								
								for(int j=0; j < tempHttpChildSize; j++){
									Long httpInfoId = tempHttpChild.get(j);
									NodeMethodInfo httpChildMInfo = (NodeMethodInfo)childMap.get(httpInfoId);
									String httpChildMInfoType = httpChildMInfo.getType();
									
									if(httpChildMInfoType.equals("EXCEPTION")){
										expMethodInfoIdList.add(Long.valueOf(httpChildMInfo.getId()));
										isExceptionPresent = true;
									}
								}
								hideInfo.add(hideMInfo);
							}
							else if(hideMInfoType.equals("EXCEPTION")){
								expMethodInfoIdList.add(Long.valueOf(hideMInfo.getId()));
								isExceptionPresent = true;
								hideInfo.add(hideMInfo);
							}
							else{								
								expMethodInfoIdList.add(Long.valueOf(hideMInfo.getId()));
								isExceptionPresent = true;								
							}							
						}						
						if(tempChildIdList != null){
							// The list returned by getChildMinfos is cleared and refilled in
							// place, and the child loop at the end reads it back through
							// getChildMinfos. Numbering therefore follows the filtered list.
							tempChildIdList.clear();
						}
					}catch(Exception e){
						NodeBTMLogger.nodeLogger.error("{} Error while clearing WebService/ HTTP ChildInfos : {}",loggerDispStr,e);
					}
										
					if(isExceptionPresent == false){
						continue;
					}
					else{
						tempChildIdList.addAll(expMethodInfoIdList);
					}
			  }	else if(methodType.equals("EMAIL")){			  	
			  	ArrayList<Long> tempChildIdList = (ArrayList<Long>)thisInfo.getChildMinfos();
			  	
			  	// When an EMAIL node has exactly one child that is an EMAIL node and not hidden,
			  	// the child's end point is copied up, so the outer node's record shows it ("-"
			  	// when absent).
			  	if(tempChildIdList.size() == 1){
			  		Long methodId = tempChildIdList.get(0);
			  		NodeMethodInfo emailChildMethod = (NodeMethodInfo) childMap.get(methodId);
			  		String emailChildMethodType = emailChildMethod.getType();
				  	
			  		if (hideInfo.contains(emailChildMethod)) {
							continue;
						} else if(emailChildMethodType.equals("EMAIL")){
				  		String emailUrl = (String)emailChildMethod.getProperties().get("endPoint");
				  		
							if (emailUrl == null) {
								emailUrl = "-";
							}

				  		thisInfo.getProperties().put("endPoint", emailUrl);
						}
					}
			  }	
			  else if(methodType.equals("SQL")){
					// An SQL node keeps only its EXCEPTION and THREAD_INIT children, so JDBC
					// internals below it get no order keys and no records.
					try{
						ArrayList<Long> tempChildIdList =(ArrayList<Long>)thisInfo.getChildMinfos();
						
						if (tempChildIdList != null && tempChildIdList.size() > 0) {
							List<Long> expMethodInfoList = new ArrayList<Long>();

							for (int k = 0; k < tempChildIdList.size(); k++) {
								Long methodId = tempChildIdList.get(k);
								NodeMethodInfo hideMInfo = (NodeMethodInfo) childMap.get(methodId);

								if (hideMInfo != null) {
									String transType = hideMInfo.getType();
									if (transType.equals("EXCEPTION") || transType.equals("THREAD_INIT")) {
										expMethodInfoList.add(Long.valueOf(hideMInfo.getId()));
									}
								}
							}
							
							try {
								if(tempChildIdList != null){
									tempChildIdList.clear();
								}
							} catch(Exception err){
								NodeBTMLogger.nodeLogger.error("{} Error while clearing SQL ChildInfos : {}",loggerDispStr, err);
							}
							
							NodeBTMLogger.nodeLogger.debug("{} expMethodInfoList    : {}",loggerDispStr, expMethodInfoList);
							
							if(expMethodInfoList.size()>0){
								  tempChildIdList.addAll(expMethodInfoList);
							}

						}// tempChildIdList null check


					} catch (Exception e) {
						NodeBTMLogger.nodeLogger.error("{} Exception occured due to : {}",loggerDispStr,e);
					}				
			  }

			  ArrayList<Long> childIDList = (ArrayList<Long>)thisInfo.getChildMinfos();
			  NodeBTMLogger.nodeLogger.debug(loggerDispStr+" childIDList  : "+childIDList);

			  if(childIDList != null && childIDList.size() > 0){
			  	for (int k = 0; k < childIDList.size(); k++) {
			  		Long childId = childIDList.get(k);
			  		NodeMethodInfo tempInfo = (NodeMethodInfo) childMap.get(childId);
			  		// A node that lists itself as a child is skipped, which stops it from being
			  		// pushed onto the stack again.
			  		if (tempInfo.equals(thisInfo)) {
			  			continue;
			  		}
			  		blocks.push(tempInfo);
			  		orderMap.put(tempInfo, orderString + "." + k);
			  		levelMap.put(orderString + "." + k, tempInfo);
			  	}
			  }
			}

			blocks = null;
		}	catch(Exception e){
			NodeBTMLogger.nodeLogger.error("{} Error Occured in prepareOrderMap : {}",loggerDispStr,e);
		}
		
		NodeBTMLogger.nodeLogger.debug("{} Method prepareOrderMap returns  : {}",loggerDispStr,levelMap);
		return levelMap;
	}	
	
	/**
	 * A null input is returned unchanged. Malformed input, such as a '%' not followed by two hex
	 * digits, is logged and returned as it was. For example, "a%20b+c" decodes to "a b c".
	 */
	public static String decodeUrlString(String encodedUrlString,String loggerDispString){
		
	    String decodedUrlString = encodedUrlString;
	    if(encodedUrlString != null){
	    	try{
	    		decodedUrlString = URLDecoder.decode(encodedUrlString, "UTF-8");
	    	}catch(Exception e){
	    		NodeBTMLogger.nodeLogger.warn("{} Decoding fails for the string : {}",loggerDispString, encodedUrlString);
	    		NodeBTMLogger.nodeLogger.error("{} Exception occured while decoding the string : {} {}",new Object[]{loggerDispString,encodedUrlString,e});
	    	}    	
	    }
	    return decodedUrlString;
	}
  
  /**
   *  Computes the measures of every pattern in the source table and collects
   *  the slow, error, healthy and stalled transaction details per pattern.
   *  A value of -4.0 marks an unsupported timing, -5.0 one that is not calculated.
   **/
	private void computeBTMData(Hashtable sourceTable) {
		
		NodeBTMLogger.nodeLogger.debug("{} {} DataBaseHT ==> {}",loggerDispStr, entity, DataBaseHT);
		// Loaded before the pattern loop so that getUserName can use it while formatSource builds
		// rows for every pattern.
		sessionUserMapping = (HashMap) DataBaseHT.get(SESSION_USER_KEY);		
		Set levelKeys = sourceTable.keySet();
		Iterator levelItr = levelKeys.iterator();
		// Turns measurePeriod from milliseconds into whole minutes by integer division, so 300000
		// gives 5. A period under a minute gives 0.
		long testFrequency = measurePeriod/1000/60; 

		
		boolean isCPUTimeNotSupported = false;
		boolean isBlockedWaitedTimeNotSupported = false;
		
		String cpuTimeNotSupported = (String)DataBaseHT.get("cpuTimeNotSupported");
		String blockedWaitedTimeNotSupported = (String)DataBaseHT.get("blockedWaitedTimeNotSupported");
		
		// An unsupported timing is reported as -4.0 even when tracking is turned on. The -4.0
		// check is made before the tracking flag check.
		if(cpuTimeNotSupported != null && cpuTimeNotSupported.equalsIgnoreCase("true")){
			isCPUTimeNotSupported = true;
		}
		
		if(blockedWaitedTimeNotSupported != null && blockedWaitedTimeNotSupported.equalsIgnoreCase("true")){
			isBlockedWaitedTimeNotSupported = true;
		}
		
		while (levelItr.hasNext()) {
			boolean summaryData = false;
			String levelString = (String) levelItr.next();
			Hashtable levelTable = (Hashtable) sourceTable.get(levelString);
			
      NodeBTMLogger.nodeLogger.debug("{}  {} levelString ==> {} [levelTable ==>] {}", new Object[]{loggerDispStr,entity, levelString,levelTable });
			
			if (levelTable != null && levelTable.size() > 0) {
			  
				// The pattern data is count/sum pairs. Indexes 0/1 are all transactions, 2/3 slow,
				// 4/5 error, 6/7 stalled, and 18/19, 20/21 and 22/23 are CPU, wait and block time.
				// Pairs 8 to 17 are passed on as counts and averages without further use.
				ArrayList resultList = (ArrayList) levelTable.get("patternData");
				
				// The summary entry keeps its pairs under its own key. It is reported under the
				// name "Summary" and has no transaction details.
				if(levelString.equals("SUMMARY_PATTERN")){
					
					summaryData = true;
					resultList = (ArrayList) levelTable.get("SUMMARY_PATTERN");
				}
				int resultSize = 0;
			
				if(resultList != null){
					resultSize = resultList.size();
				}
				
				NodeBTMLogger.nodeLogger.debug("{} {}  resultSize==> [resultList ==>] {}", new Object[]{loggerDispStr,entity,resultSize,resultList});
				
				// With fewer than 18 values no measure row is sent, but the pattern's transaction
				// details are still formatted below.
				if ( resultSize >= 18){
				  
					ArrayList resultDataList = new ArrayList();
					double healthy = 0;
					double slow = 0;
					double stalled = 0;
					double sql = 0;
		  			double error = 0;
		  			double total = 0;
		  			
					double averageHealthyPercentage = 0.00;
					double averageSlowPercentage = 0.00;
					double averageErrorPercentage= 0.00;
					double averageStalledPercentage = 0.00;
		  			double totalCallPerMinutes = 0;
		  			double errorCallPerMinutes = 0;		  			
		  				  			
					double cpuTime = 0;
					double waitTime = 0;
					double blockTime = 0;
					// Only the first nine pairs (18 values) become count/average columns. Later
					// pairs are read only for CPU, wait and block time.
					int updateCount = 18;
					
					if (summaryData) {
						updateCount = 18;
					} else {
						double all_url_count = (Double)resultList.get(0);
						// A pattern with no transactions skips the rest of the loop body,
						// including its transaction details.
						if(all_url_count == 0){
							NodeBTMLogger.nodeLogger.debug("{}  Transactions for the Pattern {} is 0, continuing...",loggerDispStr,levelString);
							continue;
						}
					}
					
					// The average is the sum divided by the count, or 0.0 when the count is zero.
					// For example, a count of 4 with a sum of 1000 gives 250.0.
					for(int i = 0; i < resultSize; i=i+2) {	
							double count = (Double)resultList.get(i);
							double sum = (Double)resultList.get(i+1);				
							double average = 0.0;
							
							if(count>0){
								average = sum/count;
							}
							
							if(i < updateCount ){
								resultDataList.add(new Double(count));				
								resultDataList.add(new Double(average));
							}
			    	    
							switch(i){
								case 0:
									total = count;										
									break;	    	    	           
								case 2:
									slow = count;
									break;
								case 4:
									error = count;
									break;
								case 6:
									stalled = count;
									break;
								
								case 18:
									cpuTime = (isCPUTimeNotSupported) ?  -4.0 : (cpuTimeTrackingFlag)? average: -5.0;
									break;									
								case 20:
									waitTime = (isBlockedWaitedTimeNotSupported) ? -4.0 :(contentionTimeTrackingFlag)? average:-5.0;
									break;									
								case 22:
									blockTime = (isBlockedWaitedTimeNotSupported) ?  -4.0 : (contentionTimeTrackingFlag)? average:-5.0;
									break;	    	    	   
							}
					}

						if(summaryData){
							levelString = "Summary";
						}  
						
						// Healthy is whatever is not slow, error or stalled. For example, 10
						// transactions with 2 slow, 1 error and 0 stalled give 7 healthy: 70, 20,
						// 10 and 0 percent. With a frequency of 5 minutes that is 2.0 calls and
						// 0.2 errors per minute.
						healthy = total - (slow + error + stalled);
	
						resultDataList.add(healthy);
						
						if( total > 0 ){
							// Each value goes through the inherited formatter and is parsed back,
							// so the stored double has the formatter's precision.
							averageHealthyPercentage = Double.parseDouble(formatter.format( ((healthy/total) * 100)));
							averageSlowPercentage = Double.parseDouble(formatter.format( ((slow/total) * 100) ));
			  				averageErrorPercentage = Double.parseDouble(formatter.format( ((error/total) * 100) ));
			  				averageStalledPercentage = Double.parseDouble(formatter.format( ((stalled/total) * 100) ));
			  				totalCallPerMinutes = Double.parseDouble(formatter.format((total/testFrequency)));			  				
			  				errorCallPerMinutes = Double.parseDouble(formatter.format((error/testFrequency)));
						}
						// The row now holds 18 pair values, the healthy count and four
						// percentages, 23 values in all. With more than 23 output fields, 5 more
						// follow, 28 in all.
						resultDataList.add(averageHealthyPercentage);		    	    
						resultDataList.add(averageSlowPercentage);
						resultDataList.add(averageErrorPercentage);		    	    
						resultDataList.add(averageStalledPercentage);
	
						if (numOutputFields > 23) {
							resultDataList.add(cpuTime);
							resultDataList.add(waitTime);
							resultDataList.add(blockTime);
							resultDataList.add(totalCallPerMinutes);
							resultDataList.add(errorCallPerMinutes);
						}
	
						NodeBTMLogger.nodeLogger.debug("{} {}  levelString: {}  \t resultDataList :", new Object[]{loggerDispStr,entity, levelString,resultDataList});
	
						// From here the decoded pattern name is also the key for the URL and
						// external-call tables below.
						levelString = decodeUrlString(levelString, loggerDispStr);
	
						addNewMeasure(levelString, resultDataList);
						
						NodeBTMLogger.nodeLogger.debug(" {} {} Sent addNewMeasure: {} = {}", new Object[]{loggerDispStr,entity, levelString, resultDataList});
				}
				
				if(summaryData){
					continue;
				}
	
				ArrayList slowList = new ArrayList();
				// Each list is optional. A missing value or one that is not an ArrayList leaves an
				// empty list.
				Object slowObject = levelTable.get("SlowURLLists");
				
				if (slowObject != null && slowObject instanceof ArrayList) {				
					slowList = (ArrayList) slowObject;				
		      NodeBTMLogger.nodeLogger.debug("{}  slowList Size ==> {} [slowList ==>] {}", new Object[] {loggerDispStr,slowList.size(),slowList});							
				}
				
				ArrayList errorList = new ArrayList();
				Object errorObject = levelTable.get("ErrorURLLists");
				
				if(errorObject != null && errorObject instanceof ArrayList){				
					errorList = (ArrayList) errorObject;
		    	NodeBTMLogger.nodeLogger.debug("{}  slowList Size ==> {} [slowList ==>] {}", new Object[] {loggerDispStr,errorList.size(),errorList});			
				}
				
				ArrayList allList = new ArrayList();
				Object allObject = levelTable.get("AllURLLists");
				if(allObject != null && allObject instanceof ArrayList){				
					allList = (ArrayList) allObject;
					NodeBTMLogger.nodeLogger.debug("{}  allList Size ==> {} [allList ==>] {}", new Object[] {loggerDispStr,allList.size(),allList});			
				}
			
				ArrayList stalledList = new ArrayList();
				Object stalledObject = levelTable.get("StalledURLLists");
				if(stalledObject != null && stalledObject instanceof ArrayList){				
					stalledList = (ArrayList) stalledObject;
		    	NodeBTMLogger.nodeLogger.debug("{}  stalledList Size ==> {} [stalledList ==>] {}", new Object[] {loggerDispStr,stalledList.size(),stalledList});			   			    
				}
				
				ArrayList slowThreadList = null;
				Object slowThreadObject = levelTable.get("SlowURLThreadLists"); 
				if(slowThreadObject != null && slowThreadObject instanceof ArrayList){
					slowThreadList = (ArrayList) slowThreadObject;
				}

				ArrayList errorThreadList = null;
				Object errorThreadObject = levelTable.get("ErrorURLThreadLists");
				if(errorThreadObject != null && errorThreadObject instanceof ArrayList){
					errorThreadList = (ArrayList) errorThreadObject;
				}
				
				ArrayList stalledThreadList = null;
				Object stalledThreadObject = levelTable.get("StalledURLThreadLists");
				if(stalledThreadObject != null && stalledThreadObject instanceof ArrayList){
					stalledThreadList = (ArrayList) stalledThreadObject;
				}				
				
				ArrayList healthyThreadList = null;
				Object healthyThreadObject = levelTable.get("HealthyURLThreadLists");
				if(healthyThreadObject != null && healthyThreadObject instanceof ArrayList){
					healthyThreadList = (ArrayList) healthyThreadObject;
				}				
				
				String serverTimeZone = (String)DataBaseHT.get("TimeZone");
				Hashtable customPointcutTable = (Hashtable)DataBaseHT.get("CustomPC");
				
				if(serverTimeZone == null){
					serverTimeZone = "unknown";
				}
				
				// Thread transactions are merged into the matching Web list, and healthy thread
				// transactions join the "all" list, so each category table holds both request
				// types.
				if(slowThreadList != null && slowThreadList.size() > 0){
					slowList.addAll(slowThreadList);
				}

				if(errorThreadList != null && errorThreadList.size() > 0){
					errorList.addAll(errorThreadList);
				}

				if(stalledThreadList != null && stalledThreadList.size() > 0){
					stalledList.addAll(stalledThreadList);
				}

				if(healthyThreadList != null && healthyThreadList.size() > 0){
					allList.addAll(healthyThreadList);
				}
				
				// Collects the EXTRA entries from all four categories, so getExternalCallDetails
				// returns one combined list per pattern.
				ArrayList OtherCallDetails = new ArrayList();  		
				// Each category goes through formatSource with the same time zone and custom
				// pointcut table. A null result, from an empty list, leaves that category's table
				// without an entry for the pattern.
				Hashtable slowResultTable = formatSource(slowList, customPointcutTable, serverTimeZone, true);
				      
				     
				NodeBTMLogger.nodeLogger.debug("{} slowResultTable : {}",loggerDispStr,slowResultTable);
				
				if(slowResultTable != null && slowResultTable.size() > 0){
					ArrayList slowDDList = (ArrayList) slowResultTable.get("DD"); 
					ArrayList slowExtraList = (ArrayList) slowResultTable.get("EXTRA");
					
					NodeBTMLogger.nodeLogger.debug("{}  slowDDList : {}",loggerDispStr,slowDDList);
					
					if(slowDDList != null && slowDDList.size() > 0){
						slowURLTable.put(levelString, slowDDList);
					}
					
					NodeBTMLogger.nodeLogger.debug("{}  slowExtraList : {}",loggerDispStr,slowExtraList);
					
					if(slowExtraList != null && slowExtraList.size() > 0){
						OtherCallDetails.addAll(slowExtraList);
					}
				}
				
				Hashtable errorResultTable = formatSource(errorList, customPointcutTable, serverTimeZone, true);
				
				NodeBTMLogger.nodeLogger.debug("{} errorResultList :{}",loggerDispStr,errorResultTable);
				
				if(errorResultTable != null && errorResultTable.size() > 0){
					ArrayList errorDDList = (ArrayList) errorResultTable.get("DD");
					ArrayList errorExtraList = (ArrayList) errorResultTable.get("EXTRA");
					
					NodeBTMLogger.nodeLogger.debug("{}  errorDDList : {}",loggerDispStr,errorDDList);
					
					if(errorDDList != null && errorDDList.size() > 0){
						errorURLTable.put(levelString, errorDDList);
					}
					
					NodeBTMLogger.nodeLogger.debug("{}  errorExtraList : {}",loggerDispStr,errorExtraList);
					
					if(errorExtraList != null && errorExtraList.size() > 0){
						OtherCallDetails.addAll(errorExtraList);  
					}
				}
				
				Hashtable healthyResultTable = formatSource(allList, customPointcutTable, serverTimeZone, true);
				
				NodeBTMLogger.nodeLogger.debug("{} healthyResultTable :{}",loggerDispStr,healthyResultTable);
				if(healthyResultTable != null && healthyResultTable.size() > 0){
					ArrayList healthyDDList = (ArrayList) healthyResultTable.get("DD");
					ArrayList healthyExtraList = (ArrayList) healthyResultTable.get("EXTRA");
					
					NodeBTMLogger.nodeLogger.debug("{} healthyDDList : {}",loggerDispStr,healthyDDList);
					
					if(healthyDDList != null && healthyDDList.size() > 0){
						allURLTable.put(levelString, healthyDDList);
					}    
					
					NodeBTMLogger.nodeLogger.debug("{}  healthyExtraList : {}",loggerDispStr,healthyExtraList);
					
					if(healthyExtraList != null && healthyExtraList.size() > 0){
						OtherCallDetails.addAll(healthyExtraList);
					}
				}
				
				Hashtable stalledResultTable = formatSource(stalledList, customPointcutTable, serverTimeZone, true);
				NodeBTMLogger.nodeLogger.debug("{} stalledResultTable : {}",loggerDispStr,stalledResultTable);
				
				if(stalledResultTable != null && stalledResultTable.size() > 0){
					ArrayList stalledDDList = (ArrayList) stalledResultTable.get("DD");
					ArrayList stalledExtraList = (ArrayList) stalledResultTable.get("EXTRA");
					
					NodeBTMLogger.nodeLogger.debug("{}  stalledDDList : {}",loggerDispStr,stalledDDList);
					
					if(stalledDDList != null && stalledDDList.size() > 0){
						stalledURLTable.put(levelString, stalledDDList);
					}     
					
					NodeBTMLogger.nodeLogger.debug("{}  stalledExtraList : {}",loggerDispStr,stalledExtraList);
					
					if(stalledExtraList != null && stalledExtraList.size() > 0){
						OtherCallDetails.addAll(stalledExtraList);
					}
				}
				
				if(OtherCallDetails != null && OtherCallDetails.size() > 0){
					externalTable.put(levelString, OtherCallDetails);
				}				
				NodeBTMLogger.nodeLogger.debug("{}  externalTable : {}",loggerDispStr,externalTable);
		}
	}
}
  
  /**
   * Reads the per-pattern table through the UPD manager for nodeId. Without one, it uses the
   * manager for the temporary component id, whose offload repository is cleared after the manager
   * is fetched and before its measures are read. Returns true, and sets status_code to 200, only
   * when the table read is non-empty.
   */
  public boolean getOffLoadData(){
  	
  	boolean isSuccess = false;
  	NodeBTMLogger.nodeLogger.debug("{} offload nodeId : {}",loggerDispStr,nodeId);
  	NodeBTMLogger.nodeLogger.debug("{} offload entity : {}",loggerDispStr,entity);
  	NodeBTMLogger.nodeLogger.trace("{} APMNodeWorker.UPDmanagerTable : {}",loggerDispStr,APMNodeWorker.getUPDmanagerTable());
  	NodeUPDManager updm;
    updm = APMNodeWorker.getValueFromUPDmanagerTable(nodeId);

    if(updm != null){
      sourceTable = updm.getMeasures(false,entity);      
      if(APMNodeWorker.IsThisAvailableInDataBaseHT(nodeId)){
        // The global details come from the same id as the measures. The session user key is
        // removed only after those details have been taken.
        DataBaseHT = APMNodeWorker.getValueFromDataBaseHT(nodeId).getGlobalDetails();
        APMNodeWorker.getValueFromDataBaseHT(nodeId).removeSessionUserKey();
      } 
      isSourceTableFromTempCompID = false;
    } else {
      NodeBTMLogger.nodeLogger.debug("{} Trying to fetch data using Temporary Component ID {}",loggerDispStr, tempComponentID);
      NodeUPDManager tempUpdm = APMNodeWorker.getValueFromUPDmanagerTable(tempComponentID);
      if (tempUpdm == null) {
        // With neither id registered, sourceTable and DataBaseHT keep their earlier values, which
        // within computeMeasures means the empty tables it just created.
        return isSuccess;    
      }
      APMNodeWorker.clearOffloadBTMDataRepository(tempComponentID, " No need of temporary component id data. ");
      sourceTable = tempUpdm.getMeasures(false, entity);
      if(APMNodeWorker.IsThisAvailableInDataBaseHT(tempComponentID)){
        DataBaseHT = APMNodeWorker.getValueFromDataBaseHT(tempComponentID).getGlobalDetails();
        // The session user key is removed through the temporary id the details were read from.
        APMNodeWorker.getValueFromDataBaseHT(tempComponentID).removeSessionUserKey();
      }
      isSourceTableFromTempCompID = true;
      NodeBTMLogger.nodeLogger.debug("{} isSourceTableFromTempCompID : {}",loggerDispStr, isSourceTableFromTempCompID);
    }
    
  	if ( (sourceTable != null) && (sourceTable.size() > 0) ) {
  		status_code = 200;
  		isSuccess = true;
  	}
  	
  	return isSuccess;
  }
  
  /**
   * Sleeps until the given time has passed, recomputing what is left after each wake-up. Each
   * sleep lasts at least 25 ms, and interruptions are ignored. For example, 1000 ms with an early
   * wake after 990 ms sleeps another 25 ms. A zero or negative period returns at once.
   */
  private void suspendForPeriod(long sleepPeriod) {
		long nextMeasureTime = System.currentTimeMillis() + sleepPeriod;
		long currentTime;

		while (sleepPeriod > 0) {
			if (sleepPeriod < 25) {
				sleepPeriod = 25L;
			}

			try {
				Thread.sleep(sleepPeriod);
			} catch (Exception ex) {
			}

			currentTime = System.currentTimeMillis();
			sleepPeriod = nextMeasureTime - currentTime;
		}
	}
}
