/*
 * Polls a VC server for recent tasks and events for a monitoring test, and holds the results in
 * tables that callers read through the get...Details methods. Each cycle in isDataCollected starts
 * a VCConnectionThread and waits for it in checkForTimeout. That wait watches lastRunTime as a
 * heartbeat, which almost every step below refreshes. toMonitorVcEvents creates history collectors
 * over the window since the previous run, reads their latest page through the property collector,
 * turns tasks and events into nested Hashtables, and destroys the collectors. Instances with the
 * same reportingName share state through static Hashtables keyed by that name: getHash copies it
 * into the instance fields and setHash copies it back.
 */
package unnamed;

import com.eg.IniFile;
import com.vmware.vim25.ArrayOfEvent;
import com.vmware.vim25.ArrayOfTaskInfo;
import com.vmware.vim25.ComputeResourceEventArgument;
import com.vmware.vim25.DatacenterEventArgument;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ElementDescription;
import com.vmware.vim25.Event;
import com.vmware.vim25.EventFilterSpec;
import com.vmware.vim25.EventFilterSpecByEntity;
import com.vmware.vim25.EventFilterSpecByTime;
import com.vmware.vim25.EventFilterSpecRecursionOption;
import com.vmware.vim25.HostEventArgument;
import com.vmware.vim25.LocalizedMethodFault;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RetrieveOptions;
import com.vmware.vim25.RetrieveResult;
import com.vmware.vim25.TaskDescription;
import com.vmware.vim25.TaskFilterSpec;
import com.vmware.vim25.TaskFilterSpecByEntity;
import com.vmware.vim25.TaskFilterSpecByTime;
import com.vmware.vim25.TaskFilterSpecRecursionOption;
import com.vmware.vim25.TaskFilterSpecTimeOption;
import com.vmware.vim25.TaskInfo;
import com.vmware.vim25.TaskInfoState;
import com.vmware.vim25.TaskReason;
import com.vmware.vim25.TaskReasonAlarm;
import com.vmware.vim25.TaskReasonSchedule;
import com.vmware.vim25.TaskReasonSystem;
import com.vmware.vim25.TaskReasonUser;
import com.vmware.vim25.VmEventArgument;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class VCTaskAndEventBase extends GenericTest
{
  /**
   * URL of the pooled connection, kept so that stopTest and disconnectVC can return vcConn to the
   * pool under the same key.
   */
  URL                                   up;
  /**
   * Connection taken from Vm25ConnectionPool in getVCConnection; vcHelper wraps it for every
   * service call in this class.
   */
  Vm25Connection                            vcConn;
  /**
   * Heartbeat read by checkForTimeout, which gives up only once this value has not advanced for
   * long enough. Any new slow loop or remote call should be followed by a refresh like the many
   * assignments below.
   */
  public long lastRunTime = System.currentTimeMillis();

  /**
   * True while the task description table still has to be fetched. createTaskHistoryCollector
   * clears it, finishWork sets it again, and setHash shares it through hash_TaskDescriptionFlag.
   */
  private boolean taskDescriptionFlag = true;

  /**
   * Lock object guarding the static ini cache fields during the check-and-parse in getFilterTypes.
   */
  private static String synch2 = new String("synch2");
  /**
   * Path of the ini file that getFilterTypes parses; it sits under the agent install directory.
   */
  private static String testInfoFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
  /**
   * Parser for the ini file, set only while getFilterTypes is reparsing and cleared afterwards.
   */
  private static IniFile testInfoFilePtr = null;
  /**
   * Filters from section VCTaskFilterTypes: test name mapped to a Vector holding a Vector of task
   * types and a Vector of test names.
   */
  private static Hashtable ht_VcTaskFilters;
  /**
   * Task types from section VirtualCenterTasks: test name mapped to a Vector of task type strings.
   */
  private static Hashtable ht_TaskTypesFromVmTasks;
  /**
   * Modification time and size of the ini file at its last parse. Both start at 0 and are compared
   * on every getFilterTypes call.
   */
  private static long ini_lastModified=0, ini_lastSize = 0;
  /**
   * Local time of the previous collection. The next task and event window reaches this far back
   * from the current VC time; a value of 0 or below gives an empty window.
   */
  private long lastTestRunTime = -1;
  /**
   * True until toMonitorVcEvents has run once, since that first run only records lastTestRunTime.
   */
  private boolean firstTime = true;
  

  /**
   * Service wrapper built by getVCConnection and dropped after each cycle. Every collector method
   * skips its remote calls while this is null.
   */
  VCHelper                                  vcHelper                      = null;

  /**
   * Connection settings for this VC, shared by reportingName through esxHash and filled by the
   * constructor.
   */
  ESX3iInfo esx = null;

  public static boolean                     isSslDone                     = false;
  /**
   * Time of the last connection attempt in isDataCollected; it limits attempts to one per 0.9
   * measure periods.
   */
  private long                                 lastTime                      = 0;
  /**
   * Result of monitorTask for the startedTime window: descriptionId mapped to a HashMap of task
   * key to task detail table.
   */
  private Hashtable              ht_Started_Task_Details			  = new Hashtable();
  /**
   * Same shape as the started table, filled from tasks whose completion time falls in the window.
   */
  private Hashtable              ht_Completed_Task_Details			  = new Hashtable();
  /**
   * descriptionId mapped to its readable label, taken from the task manager's description
   * property.
   */
  private Hashtable              ht_Task_Descriptions			  = new Hashtable();
  /**
   * Info events: event type name mapped to a Vector of event detail tables, as built by
   * monitorEvents. The error, user and warning tables below have the same shape.
   */
  private Hashtable              ht_Info_Event_Details			      = new Hashtable();
  private Hashtable              ht_Error_Event_Details			      = new Hashtable();
  private Hashtable              ht_User_Event_Details			      = new Hashtable();
  private Hashtable              ht_Warning_Event_Details			  = new Hashtable();

  
  // These are used by multiple object instances.
  public static Hashtable                   hash_Started_Task_Details     = new Hashtable();
  public static Hashtable                   hash_Completed_Task_Details   = new Hashtable();
  public static Hashtable                   hash_Task_Descriptions        = new Hashtable();
  /**
   * Per-reportingName copy of taskDescriptionFlag, so the descriptions are fetched once for all
   * instances sharing that name.
   */
  public static Hashtable                   hash_TaskDescriptionFlag      = new Hashtable();
  public static Hashtable                   hash_Info_Event_Details       = new Hashtable();
  public static Hashtable                   hash_Error_Event_Details      = new Hashtable();
  public static Hashtable                   hash_User_Event_Details       = new Hashtable();
  public static Hashtable                   hash_Warning_Event_Details    = new Hashtable();
  /**
   * Per-reportingName String from syncStringHash; the constructor locks on it while reading
   * esxHash.
   */
  public String                           syncString                    = new String("jk");
  /**
   * Global lock for the first-time registration of a reportingName in the constructor.
   */
  private static String                     sync                          = new String("jk");
  /**
   * reportingName mapped to its own String lock object, created once per name.
   */
  public static                            Hashtable syncStringHash                = new Hashtable();

  /**
   * Lock for isDataCollected. The constructor replaces this default with the distinct string
   * stored in vmHash for the reportingName. Instances that share a name then share one lock, while
   * different names run in parallel.
   */
  protected String                        vc                            = "virtual_center";

  private boolean                         isConnected                   = false;
  
  /**
   * reportingName mapped to the lock string assigned in the constructor, e.g. virtual_center0.
   */
  private static Hashtable vmHash = new Hashtable();
  /**
   * reportingName mapped to the shared ESX3iInfo that holds user, password, ssl, port and host.
   */
  public static Hashtable esxHash = new Hashtable();
  /**
   * reportingName mapped to the outcome of the last connection attempt, which isDataCollected
   * returns between attempts.
   */
  public static Hashtable isConnectedHash = new Hashtable();
  /**
   * lastTime, lastTestRunTime and firstTime per reportingName. getHash reads all three, but
   * setHash writes only lastTime. The other two are written in the constructor and after a
   * successful cycle in isDataCollected.
   */
  private static Hashtable lastTimeHash = new Hashtable();
  private static Hashtable lastTestRunTimeHash = new Hashtable();
  private static Hashtable firstTimeHash = new Hashtable();
  // Counter used to build a unique lock name per Virtual Center
  public static int vcCount=0;

  /**
   * Returns the connection to the pool with the extra true argument, which disconnectVC does not
   * pass.
   */
  @Override
  public void stopTest()
  {
      Vm25ConnectionPool.freeConnection(up,vcConn,true);
  }
  
  /**
   * Loads the shared per-reportingName state into this instance. Scalar values keep their current
   * value when no entry exists. esx, syncString and the seven tables are assigned directly, so
   * they become null for a name the constructor never registered.
   */
  private void getHash(){
	  lastRunTime = System.currentTimeMillis(); 
	  Long tmp = (Long) lastTimeHash.get(reportingName);
	  if(tmp!=null)
		  lastTime = tmp;
	  
	  Boolean tmpB = (Boolean) isConnectedHash.get(reportingName);
	  if(tmpB!=null)
		  isConnected = tmpB;
	  
	  tmp = (Long) lastTestRunTimeHash.get(reportingName);
	  if(tmp!=null)
		  lastTestRunTime = tmp;
	  
	  Boolean tmpBoolean = (Boolean) firstTimeHash.get(reportingName);
	  if(tmpBoolean!=null)
		  firstTime = tmpBoolean;
	  
	  esx = (ESX3iInfo) esxHash.get(reportingName);

	  syncString = (String) syncStringHash.get(reportingName);
	  
	  ht_Started_Task_Details = (Hashtable) hash_Started_Task_Details.get(reportingName);
	  ht_Completed_Task_Details = (Hashtable) hash_Completed_Task_Details.get(reportingName);
	  ht_Task_Descriptions = (Hashtable) hash_Task_Descriptions.get(reportingName);
	  ht_Info_Event_Details = (Hashtable) hash_Info_Event_Details.get(reportingName);
	  ht_Error_Event_Details = (Hashtable) hash_Error_Event_Details.get(reportingName);
	  ht_User_Event_Details = (Hashtable) hash_User_Event_Details.get(reportingName);
	  ht_Warning_Event_Details = (Hashtable) hash_Warning_Event_Details.get(reportingName);
	  
	  Boolean taskDescriptionFlagBoolean = (Boolean)  hash_TaskDescriptionFlag.get(reportingName);
	  if(taskDescriptionFlagBoolean!=null)
		  taskDescriptionFlag = taskDescriptionFlagBoolean;
  }
  
  /**
   * Saves this instance's state under reportingName. A null table is not stored, so a null result
   * from monitorTask or monitorEvents leaves the previous shared table in place for the next
   * getHash. lastTestRunTime and firstTime are not written here.
   */
  private void setHash(){
	  lastRunTime = System.currentTimeMillis(); 
	  lastTimeHash.put(reportingName,new Long(lastTime));
	  isConnectedHash.put(reportingName,new Boolean(isConnected));
	  esxHash.put(reportingName,esx);
	  
	  if(ht_Started_Task_Details != null)
		  hash_Started_Task_Details.put(reportingName,ht_Started_Task_Details);
		  
	  if(ht_Completed_Task_Details != null)
		  hash_Completed_Task_Details.put(reportingName,ht_Completed_Task_Details);
		  
	  if(ht_Task_Descriptions != null)
		  hash_Task_Descriptions.put(reportingName,ht_Task_Descriptions);
		  
	  if(ht_Info_Event_Details != null)
		  hash_Info_Event_Details.put(reportingName,ht_Info_Event_Details);
	  
	  if(ht_Error_Event_Details != null)
		  hash_Error_Event_Details.put(reportingName,ht_Error_Event_Details);
		  
	  if(ht_User_Event_Details != null)
		  hash_User_Event_Details.put(reportingName,ht_User_Event_Details);
		  
	  if(ht_Warning_Event_Details != null)
		  hash_Warning_Event_Details.put(reportingName,ht_Warning_Event_Details);
	  
	  hash_TaskDescriptionFlag.put(reportingName,new Boolean(taskDescriptionFlag));
  }

  /**
   * Replaces every collected table with an empty one and sets taskDescriptionFlag, so descriptions
   * are read again on the next successful cycle. Called on each failed or timed-out attempt just
   * before setHash shares the empty tables.
   */
  protected void finishWork()
  {

	    ht_Started_Task_Details      = new Hashtable();
		ht_Completed_Task_Details    = new Hashtable();
		ht_Task_Descriptions		 = new Hashtable();
		ht_Info_Event_Details		 = new Hashtable();
		ht_Error_Event_Details		 = new Hashtable();
		ht_User_Event_Details		 = new Hashtable();
		ht_Warning_Event_Details	 = new Hashtable();

      taskDescriptionFlag = true;
      vcHelper = null;
  }
  /**
   * Returns a two-element Vector: element 0 is the VCTaskFilterTypes table and element 1 the
   * VirtualCenterTasks table. The file is reparsed only when its modification time or size differs
   * from the last parse. A missing file reports 0 for both through File, which matches the initial
   * cache values, so the tables then stay null.
   */
  private Vector getFilterTypes(){
    File localini = new File(testInfoFile);
    lastRunTime = System.currentTimeMillis();
    // The check and the whole parse happen under one lock, so concurrent instances either reuse
    // the cache or wait for a complete reparse.
    synchronized (synch2) {
      if (ini_lastModified == localini.lastModified() &&
          ini_lastSize == localini.length()) { // ini file unchanged, reuse the cached filters
    	  lastRunTime = System.currentTimeMillis();
    	  Vector toReturn = new Vector();
    	  toReturn.add(ht_VcTaskFilters);
    	  toReturn.add(ht_TaskTypesFromVmTasks);
    	  return toReturn;
      }
      // Cache markers are updated before parsing, so a parse that throws is not retried until the
      // file changes again.
      testInfoFilePtr = new IniFile(testInfoFile);
      ini_lastModified = localini.lastModified();
      ini_lastSize = localini.length();
      
      // A fresh table is built and filled in place, while references handed out earlier keep their
      // old contents.
      ht_VcTaskFilters = new Hashtable();
      String section = "VCTaskFilterTypes";
      String filterTestName = null;
      // Each value has the form types:tests, both comma lists. For example "A, B,A : T1" yields
      // types [A, B] and tests [T1] after trimming and removing duplicates. The HashSet step does
      // not keep the original order. Values with fewer than two colon-separated tokens are
      // skipped, and tokens after the second are ignored.
      String[] var = testInfoFilePtr.getVariables(section);
      if (var != null) {
          int length = var.length;
          for (int j = 0; j < length; j++) {
        	  lastRunTime = System.currentTimeMillis();
              String filterTypListVal = testInfoFilePtr.getValue(section, var[j]);
              if (filterTypListVal != null) {
            	  StringTokenizer st = new StringTokenizer(filterTypListVal,":");
            	  if(st.countTokens()>=2){
            		  String filterTypVal = st.nextToken().trim();
            		  String filterTestVal = st.nextToken().trim();
            		  Vector filterTypVec = new Vector();
            		  if(filterTypVal != null){
                	      st = new StringTokenizer(filterTypVal,",");
                	      int count = st.countTokens();
                	      for(int i=0; i<count; i++){
        	                  filterTypVec.add(st.nextToken().trim());
        				  }
                	  }
            		  Vector filterTestVec = new Vector();
            		  if(filterTestVal != null){
            			  st = new StringTokenizer(filterTestVal,",");
            			  int count = st.countTokens();
                	      for(int i=0; i<count; i++){
        	                  filterTestVec.add(st.nextToken().trim());
            			  }
            		  }
            		  HashSet typFiltHashSet = new HashSet(filterTypVec);
            		  Vector typFiltVec = new Vector(typFiltHashSet);
            		  HashSet testFiltHashSet = new HashSet(filterTestVec);
            		  Vector testFiltVec = new Vector(testFiltHashSet);
            		  filterTestName = null;
            		  // Only keys of the form VCTaskEvtTest:name are kept, stored under name;
            		  // VCTaskEvtTest:VmTasks becomes VmTasks. Values under other keys are parsed
            		  // and then dropped.
            		  if(var[j].startsWith("VCTaskEvtTest:")){
            			  int nextIndex = "VCTaskEvtTest:".length();
            		      int endIndex = var[j].length();
            			  filterTestName = var[j].substring(nextIndex, endIndex);
            		  }
            		  if(filterTestName != null){
            			  Vector ht_val = new Vector();
            			  ht_val.add(typFiltVec);
            			  ht_val.add(testFiltVec);
            			  ht_VcTaskFilters.put(filterTestName, ht_val);
            		  }
            	  }
              }
          }
      }
      ht_TaskTypesFromVmTasks = new Hashtable();
      section = "VirtualCenterTasks";
      // Each value here is a plain comma list of task types, deduplicated the same way. A prefixed
      // key with a null value still gets an empty Vector.
      var = testInfoFilePtr.getVariables(section);
      if (var != null) {
          int length = var.length;
          for (int j = 0; j < length; j++) {
        	  lastRunTime = System.currentTimeMillis();
              String taskTypesStr = testInfoFilePtr.getValue(section, var[j]);
              Vector taskTypesVec = new Vector();
              if (taskTypesStr != null) {
            	  StringTokenizer st = new StringTokenizer(taskTypesStr,",");
            	  int count = st.countTokens();
            	  if(count > 0){
	            	  for(int i=0; i< count; i++){
	            		  String nextToken = st.nextToken().trim();
	            		  if(nextToken != null)
	            			  taskTypesVec.add(nextToken);
	            	  }
            	  }
              }
          	  filterTestName = null;
          	  if(var[j].startsWith("VCTaskEvtTest:")){
    			  int nextIndex = "VCTaskEvtTest:".length();
    		      int endIndex = var[j].length();
          		  filterTestName = var[j].substring(nextIndex, endIndex);
          	  }
              if (filterTestName != null) {  
            	  HashSet typFiltHashSet = new HashSet(taskTypesVec);
        		  Vector typFiltVec = new Vector(typFiltHashSet);
            	  ht_TaskTypesFromVmTasks.put(filterTestName, typFiltVec);
              }
          }
      }
      testInfoFilePtr = null;
    }
    lastRunTime = System.currentTimeMillis();
    
    // The cached static tables themselves are returned, not copies; toMonitorVcEvents assigns them
    // straight back to the same fields.
    Vector toReturn = new Vector();
	  toReturn.add(ht_VcTaskFilters);
	  toReturn.add(ht_TaskTypesFromVmTasks);
	  return toReturn;
    
  }

  /**
   * Reads the user, password, ssl and webPort parameters into the shared ESX3iInfo for this
   * reportingName. A parameter that is null, empty or "none" in any case leaves its setting
   * untouched, except that a missing user sets the esx3i flag false. The target host is stored the
   * same way.
   */
  public VCTaskAndEventBase(String[] args)
  {
    super(args);
    needAgentlessDD = true;
    String tmpstr = getValueForParam("Vc_user");
    String passStr = getValueForParam("Vc_password");
    String sslStr = getValueForParam("ssl");
    String webPortStr = getValueForParam("webPort");

    synchronized (sync) {
    	// Only the first instance per reportingName creates the shared entries, including the lock
    	// string: virtual_center0 for the first name, virtual_center1 for the next.
    	if ((String) syncStringHash.get(reportingName) == null) {
	        String uniqueString = new String(reportingName);
	        syncStringHash.put(reportingName,uniqueString);
	        esxHash.put(reportingName,new ESX3iInfo(reportingName));
	        String vmval = new String("virtual_center"+vcCount);
	        vcCount++;
	        vmHash.put(reportingName,vmval);
	        lastTimeHash.put(reportingName,new Long(0));
	        lastTestRunTimeHash.put(reportingName,new Long(0));
	        isConnectedHash.put(reportingName,new Boolean(isConnected));
	        hash_Started_Task_Details.put(reportingName,new Hashtable());
	        hash_Completed_Task_Details.put(reportingName,new Hashtable());
	        hash_Task_Descriptions.put(reportingName,new Hashtable());
	        hash_TaskDescriptionFlag.put(reportingName,new Boolean(true));
	        hash_Info_Event_Details.put(reportingName,new Hashtable());
	        hash_Error_Event_Details.put(reportingName,new Hashtable());
	        hash_User_Event_Details.put(reportingName,new Hashtable());
	        hash_Warning_Event_Details.put(reportingName,new Hashtable());
	        firstTimeHash.put(reportingName,Boolean.valueOf(firstTime));
	    }
    	syncString = (String) syncStringHash.get(reportingName);
	}

    // esx is read under the per-name lock; the setters below then change the same shared object.
    synchronized(syncString) {
    	esx = (ESX3iInfo) esxHash.get(reportingName);
    }
    // A real user name marks the settings as esx3i and stores the root user; without one the esx3i
    // flag is turned off.
    if (tmpstr != null && !tmpstr.equalsIgnoreCase("none") &&
        !(tmpstr.length() == 0)) {
      esx.setRootUser(tmpstr);
      esx.setEsx3i(true);
    }
    else {
      esx.setEsx3i(false);
    }

    if (passStr != null && !passStr.equalsIgnoreCase("none") &&
        !(passStr.length() == 0)) {
      esx.setRootPassword(passStr);
    }
    if (sslStr != null && !sslStr.equalsIgnoreCase("none") &&
        !(sslStr.length() == 0)) {
      esx.setSsl(sslStr);
    }
    if (webPortStr != null && !(webPortStr.length() == 0) &&
        !webPortStr.equalsIgnoreCase("none")) {
      esx.setWebPort(webPortStr);
    }

    if (targetHost != null && !(targetHost.length() == 0) &&
        !targetHost.equalsIgnoreCase("none")) {
      esx.setVirtualCenterHostIp(targetHost);
    }
    // setHash stores this new instance's field defaults. Building another instance for an existing
    // reportingName therefore resets that name's shared tables, lastTime and connection flag to
    // their initial values.
    setHash();
    vc = (String) vmHash.get(reportingName);
    lastRunTime = System.currentTimeMillis();
  }

  /**
   * Starts at most one collection per 0.9 measure periods per reportingName and otherwise returns
   * the connection state of the last attempt. With measurePeriod 300000, an attempt at 1000000
   * sets lastTime; calls before 1270000 return the stored isConnected without contacting the
   * server.
   */
  public boolean isDataCollected()
  {
	  // Locking on vc serialises instances with the same reportingName, so getHash and setHash
	  // around a cycle are not interleaved with another instance's.
	  synchronized (vc) {
		  getHash();
		  lastRunTime = System.currentTimeMillis();
	      long currentTime = System.currentTimeMillis();
	      int test = 0;
	      if (currentTime - lastTime >= 0.9 * measurePeriod){
		  	test = 0;
	      }
	      else {
	    	  test = 1;
	      }
		  try
		  {
		      // doing this only once per measure period   
		      if (test == 0)  {
		    	lastRunTime = System.currentTimeMillis();
		        // The thread gets the shared settings and this instance; its done and status
		        // fields decide the outcome once checkForTimeout returns.
		        VCConnectionThread vccThread = new VCConnectionThread(esx, this);
		        boolean toContinue = this.checkForTimeout(vccThread);
		        // lastTime is set before the outcome is known, so a failed or timed-out attempt
		        // also waits a full 0.9 period before the next try.
		        lastTime = currentTime;
		        if(!toContinue){
		        	System.out.println("[" + getClass().getName() + "] Connection timedout with the Virtual center ["
		        			+ esx.getVirtualCenterHostIp() + "] ");
		        	isConnected = false;
		        	finishWork();
		        	setHash();
		        	return (false);
		        }
		        // A finished thread with a false status and a thread not yet done are handled like
		        // a timeout: tables are cleared, the state is shared and false is returned.
		        if (vccThread.done) {
		          if (!vccThread.status) {
		            isConnected = false;
		        	finishWork();
		        	setHash();
		            return (false);
		          }
		        }
		        else {
		          isConnected = false;
		        	finishWork();
		        	setHash();
		          return (false);
		        }
		        // On success the helper is dropped, so every cycle connects again. lastTestRunTime
		        // and firstTime are saved explicitly here because setHash does not store them.
		        isConnected = true;
		        vcHelper = null;
	            lastTestRunTimeHash.put(reportingName,new Long(lastTestRunTime));
	            firstTimeHash.put(reportingName,Boolean.valueOf(firstTime));
	            setHash();
		        return(true);
		      }
		    }
		    catch (Exception ex) {
		      // Any exception during the attempt counts as a failure and clears the shared tables
		      // the same way as a timeout.
		      ex.printStackTrace();
		      isConnected=false;
		      finishWork();
		      setHash();
		      return (false);
		    }
	  }
    // Reached only when no attempt was due; the value comes from getHash.
    if(isConnected){
      return true;
    }
    return false;

	  
  }

  /**
   * Collects tasks first, then events, for the window that ends at the current VC time. The
   * window's length is the local time since lastTestRunTime, so a clock offset between this host
   * and the server does not shift which period is covered.
   */
  public void toMonitorVcEvents() {
	  
	  // Tasks and events are collected from (VC time - time since the last run) up to the current VC time.
	  // The local time is used when the VC time cannot be read.
	  long systemCurrentTime = System.currentTimeMillis();
	  long vcCurrentTime = systemCurrentTime;
	  
	  // The shared filter tables are refreshed on every call, including the first, so the filter
	  // getters reflect the ini file from then on.
	  Vector filters = getFilterTypes();
	  if(filters != null && filters.size()>=2){
		  ht_VcTaskFilters = (Hashtable)filters.get(0);
		  ht_TaskTypesFromVmTasks = (Hashtable)filters.get(1);
	  }
	  if(firstTime){
		  // Nothing is collected on the first run; it only marks the start of the collection window.
		  lastTestRunTime = systemCurrentTime;
		  firstTime = false;
		  return ;
	  }
	  lastRunTime = System.currentTimeMillis();
	  XMLGregorianCalendar endTime = null;
	  long utcTime = -1;
	  // vcCurrentTime switches to the server clock only when both reads succeed. endTime is passed
	  // on as read; when not null it supplies the calendar that the collectors copy for both
	  // window ends.
	  if(vcHelper!=null){
		  utcTime = vcHelper.getCurrentVCTime();
		  endTime = vcHelper.getCurrentVCTime(true);
	  }
	  if(endTime != null && (utcTime >= 0))
		  vcCurrentTime = utcTime;
	  getVCTasks(systemCurrentTime, vcCurrentTime, endTime);
	  lastRunTime = System.currentTimeMillis();
	  getVCEvents(systemCurrentTime, vcCurrentTime, endTime);
	  lastRunTime = System.currentTimeMillis();
	  // lastTestRunTime takes the local time at the start of this call, not the end, so time spent
	  // collecting falls into the next window.
	  lastTestRunTime = systemCurrentTime;
	  long currentTime = System.currentTimeMillis();
	  
  }
  
  /**
   * Runs four passes for the event categories info, error, user and warning. Each pass uses its
   * own collector filtered to that category and destroys it before the next. Each table is reset
   * to empty and then replaced by the monitorEvents result, which can be null. An exception in one
   * pass skips the remaining passes and leaves their tables as they were.
   */
  public void getVCEvents(long startTime, long utcTime, XMLGregorianCalendar utcXmlCal){
	  try{
	      ManagedObjectReference infoCollector = this.createEventHistoryCollector("info", startTime, utcTime, utcXmlCal);
	      PropertyFilterSpec[] infoSpecs = null;
	      if (infoCollector != null) {
	    	  infoSpecs = this.createTaskFilterSpec(infoCollector);
	      }
	      lastRunTime = System.currentTimeMillis();  

	      ht_Info_Event_Details = new Hashtable();
	      if(infoSpecs != null){
	    	  ht_Info_Event_Details  = this.monitorEvents(infoSpecs, false);
	    	  lastRunTime = System.currentTimeMillis();
	      }
	      destroyCollector(infoCollector);
	      ManagedObjectReference errorCollector = this.createEventHistoryCollector("error", startTime, utcTime, utcXmlCal);
	      PropertyFilterSpec[] errorSpecs = null;
	      if (errorCollector != null) {
	    	  errorSpecs = this.createTaskFilterSpec(errorCollector);
	      }
	      lastRunTime = System.currentTimeMillis();
	      ht_Error_Event_Details = new Hashtable();
	      if(errorSpecs != null){
	    	  ht_Error_Event_Details  = this.monitorEvents(errorSpecs, false);
	    	  lastRunTime = System.currentTimeMillis();
	      }
	      destroyCollector(errorCollector);

	      ManagedObjectReference userCollector = this.createEventHistoryCollector("user", startTime, utcTime, utcXmlCal);
	      
	      PropertyFilterSpec[] userSpecs = null;
	      if (userCollector != null) {
	    	  userSpecs = this.createTaskFilterSpec(userCollector);
	      }
	      lastRunTime = System.currentTimeMillis();
	      
	      ht_User_Event_Details = new Hashtable();
	      if(userSpecs != null){
	    	  ht_User_Event_Details  = this.monitorEvents(userSpecs, false);
	    	  lastRunTime = System.currentTimeMillis();
	      }
	      destroyCollector(userCollector);
	      lastRunTime = System.currentTimeMillis();
	      ManagedObjectReference warningCollector = this.createEventHistoryCollector("warning", startTime, utcTime, utcXmlCal);
	      lastRunTime = System.currentTimeMillis();

	      PropertyFilterSpec[] warningSpecs = null;
	      
	      if (warningCollector != null) {
	    	  warningSpecs = this.createTaskFilterSpec(warningCollector);
	      }
	      lastRunTime = System.currentTimeMillis();
	      ht_Warning_Event_Details = new Hashtable();
	      if(warningSpecs != null){
	    	  ht_Warning_Event_Details  = this.monitorEvents(warningSpecs, false);
	    	  lastRunTime = System.currentTimeMillis();
	      }
	      destroyCollector(warningCollector);
	  }catch(Exception e){
		  System.out.println("Exception occured while collecting event details");
		  e.printStackTrace();
	  }	  
  }
  
  /**
   * Builds two task collectors over the same window, one matching by startedTime and one by
   * completedTime. A task that both starts and finishes in the window therefore appears in both
   * tables. The monitorTask result, null included, becomes the table value, and each collector is
   * destroyed once read.
   */
  public void getVCTasks(long startTime, long utcTime, XMLGregorianCalendar utcXmlCal){
	  try{
	      lastRunTime = System.currentTimeMillis();
		  TaskFilterSpecTimeOption startedOption = TaskFilterSpecTimeOption.fromValue("startedTime");
	      ManagedObjectReference startedCollector = this.createTaskHistoryCollector(startedOption, startTime, utcTime, utcXmlCal);
	      PropertyFilterSpec[] startedSpecs = null;
	      if (startedCollector != null) {
	    	  startedSpecs = this.createTaskFilterSpec(startedCollector);
	      }
	      lastRunTime = System.currentTimeMillis();
	      ht_Started_Task_Details = new Hashtable();
	      if(startedSpecs != null){
	    	  ht_Started_Task_Details  = this.monitorTask(startedSpecs);
	      }
	      destroyCollector(startedCollector);

	      TaskFilterSpecTimeOption completedOption = TaskFilterSpecTimeOption.fromValue("completedTime");
	      ManagedObjectReference completedCollector = this.createTaskHistoryCollector(completedOption, startTime, utcTime, utcXmlCal);
	      PropertyFilterSpec[] completedSpecs = null;
	      if (completedCollector != null) {
	    	  completedSpecs = this.createTaskFilterSpec(completedCollector);
	      }
	      lastRunTime = System.currentTimeMillis();
	      ht_Completed_Task_Details = new Hashtable();
	      if(completedSpecs != null){
	    	  ht_Completed_Task_Details = this.monitorTask(completedSpecs);
	      }
	      destroyCollector(completedCollector);

	  }catch(Exception e){
		  System.out.println("Exception occured while collecting task details");
		  e.printStackTrace();
	  }

  }

  /**
   * Creates a task history collector limited to the window ending at utcTime, with endTime and
   * lastTestRunTime both in local time. For lastTestRunTime 1000000, endTime 1300000 and utcTime
   * 1305000, the difference is 300000, so the window runs from 1005000 to 1305000. A
   * lastTestRunTime of 0 or below gives difference 0 and an empty window. Returns null when the
   * task manager or collector cannot be obtained, or on an exception.
   */
  private ManagedObjectReference createTaskHistoryCollector(TaskFilterSpecTimeOption timeOption, long endTime, long utcTime, XMLGregorianCalendar utcXmlCal)
  {
	  try{
		  long startTime = endTime;
		  long difference = 0; 
		  if(lastTestRunTime>0){
			  difference = endTime - lastTestRunTime;
		  }
		  startTime = utcTime - difference;
		  
		  Date end = null;
		  Date start = null;
		  XMLGregorianCalendar endTimeXgc = null;
		  XMLGregorianCalendar startTimeXgc = null;
		  GregorianCalendar endGc;
		  GregorianCalendar startGc;
		  
		  // With a server calendar, both ends are copies of it with only the instant changed, so
		  // they keep its time zone. Otherwise new calendars in the JVM default zone are used.
		  if(utcXmlCal != null){
			  startGc = utcXmlCal.toGregorianCalendar();
			  startGc.setTimeInMillis(startTime);
			  endGc = utcXmlCal.toGregorianCalendar();
			  endGc.setTimeInMillis(utcTime);
			  startTimeXgc=DatatypeFactory.newInstance().newXMLGregorianCalendar(startGc);
			  endTimeXgc=DatatypeFactory.newInstance().newXMLGregorianCalendar(endGc);
		  }
		  else{
			  end = new Date(utcTime);
			  start = new Date(startTime);
			  endGc = new GregorianCalendar();
			  startGc = new GregorianCalendar();
			  endGc.setTime(end);
			  startGc.setTime(start);
			  startTimeXgc=DatatypeFactory.newInstance().newXMLGregorianCalendar(startGc);
			  endTimeXgc=DatatypeFactory.newInstance().newXMLGregorianCalendar(endGc);
		  }
		  
		  
		  TaskFilterSpecByTime time = new TaskFilterSpecByTime();
		  time.setBeginTime(startTimeXgc);
		  time.setEndTime(endTimeXgc);
		  time.setTimeType(timeOption);
		  lastRunTime = System.currentTimeMillis();
		  TaskFilterSpec taskSpec = new TaskFilterSpec();
		  taskSpec.setTime(time);
		  
	      ManagedObjectReference taskManager = null;
	      ManagedObjectReference rootFolder = null;
	      // Each service call here and below sits between vcHelper.lock and unlock with the same
	      // label. Exceptions inside are swallowed, so a failed call only leaves its reference
	      // null.
	      if (vcHelper != null && vcHelper.getServiceContent() != null){
	    	  vcHelper.lock(reportingName + " : VCTaskAndEventBase ");
		      try{
		    	  taskManager = vcHelper.getServiceContent().getTaskManager();
		    	  rootFolder = vcHelper.getServiceContent().getRootFolder();
		      }catch(Exception e){}
	    	  
	    	  vcHelper.unlock(reportingName + " : VCTaskAndEventBase ");
	      }
	      // Without the root folder no entity filter is set, and the collector is limited by time
	      // alone; with it, recursion all covers every entity below the root.
	      if (rootFolder != null) {

	    	  TaskFilterSpecByEntity entityFilter = new TaskFilterSpecByEntity();
	    	  entityFilter.setEntity(rootFolder);
	    	  
	    	  TaskFilterSpecRecursionOption rec = TaskFilterSpecRecursionOption.fromValue("all");
	    	  entityFilter.setRecursion(rec);
	    	  
	    	  taskSpec.setEntity(entityFilter);
	      }
	      
	      ManagedObjectReference mor = null;
	      lastRunTime = System.currentTimeMillis();
	      if (taskManager != null) {
	    	  // The task descriptions (descriptionId to label) are fetched once per reportingName
	    	  // and again after finishWork clears them.
	    	  // The flag is shared through hash_TaskDescriptionFlag and is set false even when
	    	  // nothing was read.
	    	  if(taskDescriptionFlag){
	    		  ht_Task_Descriptions = new Hashtable();
	    		  TaskDescription desc = null;
	    		  // Each methodInfo entry maps a description key to its label. monitorTask later
	    		  // looks descriptionId up here for system-initiated tasks that carry no name.
	    		  desc = (TaskDescription) vcHelper.getDynamicProperty(taskManager, "description");
	              List taskList=null;
	              
	              if (desc != null) {
	                 taskList = desc.getMethodInfo();
	              }
	              
	              if(taskList != null){
	            	  for(int i=0;i < taskList.size() ; i++){
	            		  lastRunTime = System.currentTimeMillis();
	            		  String key =((ElementDescription) taskList.get(i)).getKey();
	            		  String label =((ElementDescription) taskList.get(i)).getLabel();
	            		  ht_Task_Descriptions.put(key,label);
	            	  }
	              }
	              taskDescriptionFlag = false;
	    	  }
	    	  vcHelper.lock(reportingName + " : VCTaskAndEventBase ");
	    	  try{
	    		  // No collector is created when vcHelper or the task manager is missing, so the
	    		  // method then returns null.
	    		  mor = vcHelper.getService().createCollectorForTasks(taskManager, taskSpec);
	    	  }catch(Exception e){}
	    	  vcHelper.unlock(reportingName + " : VCTaskAndEventBase ");
	      }
	      // The page size sets how many items latestPage holds: here 1000. latestPage is the only
	      // property requested by the spec from createTaskFilterSpec.
	      if(mor != null){
    		  vcHelper.lock(reportingName + " : VCTaskAndEventBase ");
    		  try{
    			  vcHelper.getService().setCollectorPageSize(mor, 1000);
    		  }catch(Exception e){}
    		  vcHelper.unlock(reportingName + " : VCTaskAndEventBase ");
	      }
	      lastRunTime = System.currentTimeMillis();
	      return mor;
	  }catch(Exception e){
		  System.out.println("Exception occured in VCTaskAndEventBase while creating Task History Collector");
		  e.printStackTrace();
		  return null;
	  }
  }
  
  /**
   * Uses the same window arithmetic and root-folder scope as createTaskHistoryCollector, for an
   * event collector. A non-null filterType such as "error" is added as the only category; with
   * null, all categories match. Returns null when the event manager or collector cannot be
   * obtained, or on an exception.
   */
  private ManagedObjectReference createEventHistoryCollector(String filterType, long endTime, long utcTime, XMLGregorianCalendar utcXmlCal)
  {
      try{
    	  long startTime = endTime;
  		  long difference = 0; 
		  if(lastTestRunTime>0){
			  difference = endTime - lastTestRunTime;
		  }
		  startTime = utcTime - difference;
		  Date end = null;
		  Date start = null;
		  XMLGregorianCalendar endTimeXgc = null;
		  XMLGregorianCalendar startTimeXgc = null;
		  GregorianCalendar endGc;
		  GregorianCalendar startGc;
		  if(utcXmlCal != null){
			  startGc = utcXmlCal.toGregorianCalendar();
			  startGc.setTimeInMillis(startTime);
			  endGc = utcXmlCal.toGregorianCalendar();
			  endGc.setTimeInMillis(utcTime);
			  startTimeXgc=DatatypeFactory.newInstance()
	          .newXMLGregorianCalendar(startGc);
			  endTimeXgc=DatatypeFactory.newInstance()
		      	.newXMLGregorianCalendar(endGc);
		  }
		  else{
			  end = new Date(utcTime);
			  start = new Date(startTime);
			  endGc = new GregorianCalendar();
			  startGc = new GregorianCalendar();
			  endGc.setTime(end);
			  startGc.setTime(start);
			  startTimeXgc=DatatypeFactory.newInstance()
	          .newXMLGregorianCalendar(startGc);
			  endTimeXgc=DatatypeFactory.newInstance()
		      	.newXMLGregorianCalendar(endGc);
		  }		 
	      EventFilterSpecByTime time = new EventFilterSpecByTime();
	      time.setBeginTime(startTimeXgc);
	      time.setEndTime(endTimeXgc);
	      lastRunTime = System.currentTimeMillis();
	      EventFilterSpec evntSpec = new EventFilterSpec();
	      evntSpec.setTime(time);
	      if (filterType != null) {
	         List catList = evntSpec.getCategory();
	         catList.add(filterType);
	      }
	      ManagedObjectReference eventManager = null;
	      ManagedObjectReference rootFolder = null;
	      if (vcHelper != null && vcHelper.getServiceContent() != null)
	      {
		      vcHelper.lock(reportingName + " : VCTaskAndEventBase ");  
		      try{
	              eventManager = vcHelper.getServiceContent().getEventManager();
	    	      rootFolder = vcHelper.getServiceContent().getRootFolder();
		      }catch(Exception e){}
		      vcHelper.unlock(reportingName + " : VCTaskAndEventBase ");
	      }
	      if (rootFolder != null){
	    	  EventFilterSpecByEntity entityFilter = new EventFilterSpecByEntity();
	    	  entityFilter.setEntity(rootFolder);
	    	  
	    	  EventFilterSpecRecursionOption rec = EventFilterSpecRecursionOption.fromValue("all");
	    	  entityFilter.setRecursion(rec);
	    	  
	    	  evntSpec.setEntity(entityFilter);
	      }
	      ManagedObjectReference mor = null;
	      lastRunTime = System.currentTimeMillis();
	      if (eventManager != null) {

	          vcHelper.lock(reportingName + " : VCTaskAndEventBase ");
	          try{
	        	  // Unlike the task version, getService is checked before the create and page-size
	        	  // calls.
	        	  if(vcHelper.getService()!=null)
	              {
	            	  lastRunTime = System.currentTimeMillis(); 
	        	      mor = vcHelper.getService().createCollectorForEvents(
	        	            eventManager, evntSpec);
	        	  }
	          }catch(Exception e){}
	          vcHelper.unlock(reportingName + " : VCTaskAndEventBase ");
	          lastRunTime = System.currentTimeMillis();
	      }
	      if (vcHelper != null && vcHelper.getService() != null && mor != null) {
	    	  vcHelper.lock(reportingName + " : VCTaskAndEventBase ");
	    	  try{
	    		  vcHelper.getService().setCollectorPageSize(mor, 1000);
	    	  }catch(Exception e){}
	    	  vcHelper.unlock(reportingName + " : VCTaskAndEventBase ");
	      }
	      lastRunTime = System.currentTimeMillis();
	      return mor;
      }catch(Exception e){
    	  System.out.println("Exception occured in VCTasksAndEventBase while creating EventHistoryCollector");
		  e.printStackTrace();
		  return null;
      }
  }
  
  /**
   * Builds one property filter that reads only the latestPage property of the given collector. It
   * serves the task collectors, the event collectors and the chain-id collector alike. A null
   * collector yields a spec with neither object nor type set.
   */
  private PropertyFilterSpec[] createTaskFilterSpec( ManagedObjectReference taskCollector)
  {
	  try{
		  lastRunTime = System.currentTimeMillis();
	      PropertySpec propSpec = new PropertySpec();
	      propSpec.setAll(new Boolean(false));
	      List pathSet = propSpec.getPathSet();
	      pathSet.add("latestPage");
	      if (taskCollector != null) {
	    	  propSpec.setType(taskCollector.getType());
	      }
	      ObjectSpec oSpec = new ObjectSpec();
	      if (taskCollector != null) {
	    	 oSpec.setObj(taskCollector);
	      }
	      // skip false makes the collector object itself the one whose property is reported.
	      oSpec.setSkip(new Boolean(false));
	      PropertyFilterSpec spec = new PropertyFilterSpec();
	      List propSet = spec.getPropSet();
	      propSet.add(propSpec);
	      List objectSet = spec.getObjectSet();
	      objectSet.add(oSpec);
	      PropertyFilterSpec[] filters = new PropertyFilterSpec[1];
	      filters[0] = spec;
	      return(filters);
	  }catch(Exception e){
		  System.out.println("Exception occured om VCTaskAndEventBase during TaskFilterSpec creation");
		  e.printStackTrace();
		  return null;
	  }
  }
  
  /**
   * Reads the latestPage of the collector named in spec and turns each TaskInfo into a detail
   * table. The keys are Name, Target, InitatedBy, Date, StartDate, CompletedDate, Status, State,
   * Key, EventChainId and DescriptionId, the optional ones only when set. Results are grouped as
   * descriptionId mapped to a HashMap of task key to table. Returns null when nothing was
   * retrieved or on an exception.
   */
  public Hashtable monitorTask(PropertyFilterSpec[] spec)
  {
	  try{
		  lastRunTime = System.currentTimeMillis();
	      ObjectContent[] ocary = null;
	      if (vcHelper != null) {
	    	  vcHelper.lock(reportingName + " : VCTaskAndEventBase ");
	    	  try{
	              ManagedObjectReference collector = vcHelper.getServiceContent().getPropertyCollector();
	              // Servers at version 4.0 or below use retrieveProperties; newer ones use
	              // retrievePropertiesEx, whose result vcHelper.getResultFromRetrieveResult
	              // gathers into a list. Any failure leaves ocary null.
	              if(vcHelper.vcVersion<=4.0f /*All the Vc(s) till 4.0*/){
	                  List objects=null;
	                try {
						objects = vcHelper.getService().retrieveProperties(collector,
						            Arrays.asList(spec));
					} catch (Exception e) {}
	                if (objects != null) {
	               	 ocary = (ObjectContent[])objects.toArray(new ObjectContent[objects.size()]);
	                }
	   	   	   }
	   	   	   else {
	   	   	      RetrieveOptions options = new RetrieveOptions();
	   	   	      RetrieveResult results=null;
			      try {
					if(collector!=null){
						results = vcHelper.getService().retrievePropertiesEx(collector, Arrays.asList(spec),
					               options);
					}
				} catch (Exception e) {}
	   	   	      
	   	   	      ArrayList objList = new ArrayList();
	   	   	      
	   	   	      if(results!=null){
	   	   	    	  objList = vcHelper.getResultFromRetrieveResult(objList, results, collector);  
	   	   	      }
	   	   	      if(objList!=null && objList.size()>0){
	   	   	    	  try{
	   	   	    		  ocary = (ObjectContent[])objList.toArray(new ObjectContent[objList.size()]);
	   	   	    	  }catch(Exception e){}
	   	   	      }   
	   	   	   }
	    	  }catch(Exception e){}
	    	  vcHelper.unlock(reportingName + " : VCTaskAndEventBase ");
	      }

	      // No retrieved content returns null rather than an empty table, and getVCTasks stores
	      // that null as the table.
	      if(ocary == null){
	    	  return null;
	      }
	      lastRunTime = System.currentTimeMillis();
	      Hashtable allStartedTaskDetails  = new Hashtable();
	      int ocaryLength = ocary.length;

	      for (int ii = 0; ii < ocaryLength; ii++) {
	    	  List propSet = ocary[ii].getPropSet();
	    	  lastRunTime = System.currentTimeMillis();
	    	  if(propSet !=  null){
		          for (int jj = 0; jj < propSet.size(); jj++) {
		              DynamicProperty prop = (DynamicProperty) propSet.get(jj);
		              lastRunTime = System.currentTimeMillis();
		              if (prop.getVal() instanceof ArrayOfTaskInfo) {
		                  ArrayOfTaskInfo taskInfo = (ArrayOfTaskInfo) prop.
		                      getVal();
		                  lastRunTime = System.currentTimeMillis();
		                  List lTaskInfo = null;
		                  if(taskInfo != null){
		                	  lTaskInfo = taskInfo.getTaskInfo();
		                  }
		                  
		                  if (lTaskInfo != null) {
		                      int size = lTaskInfo.size();
		                      for (int kk = 0; kk < size; kk++) {
		                    	  lastRunTime = System.currentTimeMillis();
		                          String description = "";
		                          String stateString = "";
		                          Date queuedDate = null;
		                          Date startDate = null;
		                          Date completedDate = null;
		                          String initiatedBy = "";
		                          String status = null;
		                          Hashtable details_new = new Hashtable();

		                          ManagedObjectReference entity = ((TaskInfo) lTaskInfo.get(
		                              kk)).getEntity();
		                          // The entity's current name property is preferred. The name
		                          // recorded in the task is the fallback when there is no entity
		                          // or helper, or when the property read gives null.
		                          String targetname;
		                          //hacking to get the name of MoRef...
		                          if(entity != null && vcHelper != null)
		                               targetname = (String) vcHelper.getDynamicProperty(
			                        entity,
			                        "name");
		                          else
		                        	   targetname = ((TaskInfo) lTaskInfo.get(
		                                   kk)).getEntityName();
					      
		                          if(targetname == null){
		                        	  targetname = ((TaskInfo) lTaskInfo.get(
			                              kk)).getEntityName();
		                          }
		                          
		                          String descripId = ((TaskInfo) lTaskInfo.get(
		                              kk)).getDescriptionId();
		                          
		                          // Hack to get the name right for VM/Cluster tasks
		                          if(descripId != null && targetname != null){
		    					      ManagedObjectReference parentRef = null;
		                        	  // Folder tasks whose target is named host or vm, and pool or
		                        	  // vApp creation on the pool named Resources, are reported
		                        	  // under the name of the entity's parent.
		                        	  if((descripId.startsWith("Folder") && 
		                        			  (targetname.equalsIgnoreCase("host") || targetname.equalsIgnoreCase("vm"))) || 
		                        			  (descripId.equalsIgnoreCase("ResourcePool.createResourcePool") && targetname.equalsIgnoreCase("Resources")) ||
		                        			  (descripId.equalsIgnoreCase("ResourcePool.createVApp") && targetname.equalsIgnoreCase("Resources"))){
		                        		  parentRef = (ManagedObjectReference)vcHelper.getDynamicProperty(entity,"parent");
		                        		  if(parentRef!=null){
		                        			  targetname = (String)vcHelper.getDynamicProperty(parentRef, "name");
		                        		  }
		                        	  }
		                          }
		                          description = ((TaskInfo) lTaskInfo.get(
		                              kk)).getName();
		                          TaskInfoState state = ((TaskInfo) lTaskInfo.get(kk))
		                              .getState();
		                          // The state becomes text by string concatenation, so a null
		                          // state gives the text null.
		                          stateString = state+"";
		                          XMLGregorianCalendar cal = ((TaskInfo) lTaskInfo.
		                              get(kk)).
		                              getQueueTime();
		                          XMLGregorianCalendar startcal = ((TaskInfo)
		                              lTaskInfo.get(kk)).
		                              getStartTime();
		                          XMLGregorianCalendar completecal = ( (TaskInfo)
		                              lTaskInfo.get(kk)).
		                              getCompleteTime();
		                          String key = ((TaskInfo) lTaskInfo.get(kk)).
		                              getKey();
		                          int eventChainId = ( (TaskInfo) lTaskInfo.get(kk)).
		                              getEventChainId();
		                          LocalizedMethodFault error = ( (TaskInfo) lTaskInfo.
		                              get(kk)).getError();

		                          TaskReason reason = ( (TaskInfo) lTaskInfo.get(kk)).
		                              getReason();
		                          ( (TaskInfo) lTaskInfo.get(kk)).getTask();
		                          lastRunTime = System.currentTimeMillis();
		                          if (cal != null) {
		                              queuedDate = cal.toGregorianCalendar().getTime();
		                          }
		                          if (startcal != null) {
		                              startDate = startcal.toGregorianCalendar().
		                                  getTime();
		                          }
		                          if (completecal != null) {
		                              completedDate = completecal.
		                                  toGregorianCalendar().getTime();
		                          }
		                          // A fault with a message overrides the state: State becomes
		                          // error and Status the message. Otherwise success maps to
		                          // completed, running to In Progress, and any other state text is
		                          // copied unchanged.
		                          if (error != null) {
		                    	      String errMsg = error.getLocalizedMessage();
		                              if (errMsg != null) {
		                                  stateString = "error";
		                                  status = errMsg;
		                              }
		                          }
		                          if (status == null) {
		                    	      if (stateString.equalsIgnoreCase("success")) {
			                              status = "completed";
		                              }
		                    	      else if(stateString.equalsIgnoreCase("running")){
		                    	    	  status = "In Progress";
		                    	      }
		                    	      else{
		                    	    	  status = stateString;
		                    	      }
		                          }
		                          // initiatedBy stays empty when there is no reason or its type is
		                          // not one of the four handled. For a system reason, an empty
		                          // task name is filled from the description table when that table
		                          // has the descriptionId.
		                          if (reason != null) {
		                              if (reason instanceof TaskReasonUser) {
		                                  initiatedBy = ( (TaskReasonUser) reason).
		                                      getUserName();
		                              }
		                              else if (reason instanceof TaskReasonAlarm) {
		                                  initiatedBy = ( (TaskReasonAlarm) reason).
		                                      getAlarmName();
		                              }
		                              else if (reason instanceof TaskReasonSchedule) {
		                            	  initiatedBy = ( (TaskReasonSchedule)
		                                      reason).getName();
		                              }
		                              else if (reason instanceof TaskReasonSystem) {
		                            	  initiatedBy = "System";
		                            	  if((description == null || description.length() == 0) && ht_Task_Descriptions != null && ht_Task_Descriptions.containsKey(descripId)){
		                            		  description = (String)ht_Task_Descriptions.get(descripId);
		                            	  }
		                              }
		                          }
		                          // Only non-null values are stored, so a consumer must treat
		                          // Name, Target, the dates and Key as optional. EventChainId and
		                          // DescriptionId are always put.
		                          if (description != null) {
		                        	  details_new.put("Name",description);
		                          }
		                          if (targetname != null) {
		                       	      details_new.put("Target",targetname);
		                          }
		                          if (initiatedBy != null) {
		                        		   details_new.put("InitatedBy",initiatedBy);
		                          }
		                          if (queuedDate != null) {
		                        	  details_new.put("Date",queuedDate);
		                          }
		                          if (startDate != null) {
		                        	  details_new.put("StartDate",startDate);
		                          }
		                          if (completedDate != null) {
			                	      details_new.put("CompletedDate",completedDate);
		                          }
		                          if (status != null) {
		                        	  details_new.put("Status",status);
		                          }
		                          if (stateString != null) {
		                        	  details_new.put("State",stateString);
		                          }
		                          if (key != null) {
		                        	  details_new.put("Key",key);
		                          }
		                          lastRunTime = System.currentTimeMillis();
		                          details_new.put("EventChainId",new Integer(eventChainId));
		                          details_new.put("DescriptionId",descripId);
		                          // Tasks with the same descriptionId share one HashMap keyed by
		                          // task key, created on first sight. Two tasks with the same key
		                          // keep only the later one.
		                          if(allStartedTaskDetails.containsKey(descripId)){
		                        	  HashMap taskMap = (HashMap)allStartedTaskDetails.get(descripId);
		                        	  if(taskMap == null)
		                        		  taskMap = new HashMap();
		                        	  taskMap.put(key, details_new);
		                        	  allStartedTaskDetails.put(descripId, taskMap);
		                          }
		                          else{
		                        	  HashMap taskMap = new HashMap();
		                        	  taskMap.put(key, details_new);
		                        	  allStartedTaskDetails.put(descripId, taskMap);
		                          }
		                      }
		                  }
		              }
		          }
	    	  }
	      }
	      
	      lastRunTime = System.currentTimeMillis();  
	      return(allStartedTaskDetails);
	      
	  } catch(Exception ex){
		  System.out.println("Exception occured in VCTaskAndEventBase while collecting task details");
		  ex.printStackTrace();
		  return null;
	  }
  }
  
  /**
   * Reads the latestPage of the event collector in spec and returns a table keyed by event type
   * name. The name is the event class name without the com.vmware.vim25. prefix, e.g.
   * VmPoweredOnEvent. With relatedEvents false, each type maps to a Vector of full detail tables.
   * With it true, each type maps to one short table, and a later event of the same type replaces
   * the earlier one.
   */
  public Hashtable monitorEvents(PropertyFilterSpec[] spec, boolean relatedEvents){
	  try{
		  Hashtable hash = new Hashtable();
		  lastRunTime = System.currentTimeMillis();
		  ObjectContent[] ocary = null;
		  if (vcHelper != null) {
			  ManagedObjectReference propCollector = null;
	    	  vcHelper.lock(reportingName + " : VCTaskAndEventBase ");
	    	  try{
	    		
				if(vcHelper.getServiceContent() != null){
		    		propCollector = vcHelper.getServiceContent().getPropertyCollector();
				}
				if(vcHelper.getService() != null){
		            // Same version split as monitorTask; here the service and service content are
		            // null-checked first, and any failure leaves ocary null.
		            if(vcHelper.vcVersion<=4.0f /*All the versions till 4.0*/){
		                List objects=null;
		                try {
		                  objects = vcHelper.getService().retrieveProperties(propCollector,Arrays.asList(spec));
						} catch (Exception e) {
						  }
						if (objects != null) {
						  ocary = (ObjectContent[])objects.toArray(new ObjectContent[objects.size()]);
						}
		   	   	   }
		   	   	   else {
		   	   	      RetrieveOptions options = new RetrieveOptions();
		   	   	      RetrieveResult results=null;
				      try {
						if(propCollector!=null){
							  results = vcHelper.getService().retrievePropertiesEx(propCollector, Arrays.asList(spec),options);
						}
					  } catch (Exception e) {
					  }
		   	   	      
		   	   	      ArrayList objList = new ArrayList();
		   	   	      
		   	   	      if(results!=null){
		   	   	    	  objList = vcHelper.getResultFromRetrieveResult(objList, results, propCollector);  
		   	   	      }
		   	   	      if(objList!=null && objList.size()>0){
		   	   	    	  try{
		   	   	    		  ocary = (ObjectContent[])objList.toArray(new ObjectContent[objList.size()]);
		   	   	    	  }catch(Exception e){}
		   	   	      }   
		   	   	   }
				}
	    	      
	    	  }catch(Exception e){}
	    	  vcHelper.unlock(reportingName + " : VCTaskAndEventBase ");
	    	  lastRunTime = System.currentTimeMillis();
	      }
		  // Nothing retrieved returns null, so getVCEvents stores null for that category and
		  // getEventsUsingChainId returns null.
		  if(ocary == null){
			  System.out.println(reportingName + " [VCTaskAndEventsBase] No Events retrieved!");
			  return null;
		  }
	      for (int ii = 0; ii < ocary.length; ii++) {
	    	  lastRunTime = System.currentTimeMillis();  
	    	  List propSet = ocary[ii].getPropSet();
		      if(propSet !=  null){
			      for (int jj = 0; jj < propSet.size(); jj++) {
			    	  lastRunTime = System.currentTimeMillis();  
			    	  DynamicProperty prop = (DynamicProperty) propSet.get(jj);
			    	  if (prop.getVal() instanceof ArrayOfEvent) {
			              ArrayOfEvent temp = (ArrayOfEvent) prop.getVal();
			              lastRunTime = System.currentTimeMillis();  
			              if(temp == null){
				         	 return null;
				          }
			              List event=temp.getEvent();
			              if(event==null)
			            	  System.out.println("No new events");
			              else {
			            	 int size1 = event.size();
					         for(int kk=0;kk<size1;kk++){
					        	 lastRunTime = System.currentTimeMillis();
					        	 Hashtable eventDetail = new Hashtable();
					        	 String eventId	 = "";
					        	 String hostName = "";
					        	 String clusterName = "";
					        	 String vmName   = "";
					        	 ManagedObjectReference vmRef = null;
					        	 String datacenter = "";
					        	 Event evnt=(Event)event.get(kk);
					        	 Date date = evnt.getCreatedTime().toGregorianCalendar().getTime();
					        	 int key = evnt.getKey();
					        	 String user = evnt.getUserName();
					        	 String msg = evnt.getFullFormattedMessage();
					        	 int chainId = evnt.getChainId();
					        	 HostEventArgument host = evnt.getHost();
					        	 if(host!=null){
					        		 hostName = host.getName();
					        	 }
					        	 VmEventArgument vmArg  = evnt.getVm();
					        	 if(vmArg != null){
					        		 lastRunTime = System.currentTimeMillis();
									 vmName = vmArg.getName();
									 vmRef = vmArg.getVm();
					        	 }
					        	 DatacenterEventArgument dcArg = evnt.getDatacenter();
					        	 if(dcArg != null){
					        		 datacenter = dcArg.getName();
					        	 }
					        	 // Only a compute resource whose reference type is
					        	 // ClusterComputeResource supplies a cluster name; any other type
					        	 // leaves it empty.
					        	 ComputeResourceEventArgument compArg = evnt.getComputeResource();
					        	 if(compArg != null){
					        		 String compResName = compArg.getName();
					        		 ManagedObjectReference mor = compArg.getComputeResource();
					        		 lastRunTime = System.currentTimeMillis();
					        		 String type = null;
					        		 if(mor != null){
					        			 type = mor.getType();
					        			 if(type != null && type.equalsIgnoreCase("ClusterComputeResource")){
					        				 clusterName = compResName;
					        			 }
					        		 }
					        	 }
					        	 //storing various types of events in the same HT : so putting a check on the values
					        	 if(clusterName == null || clusterName.length() == 0)
					        		 clusterName = "-";
					        	 if(hostName == null || hostName.length() == 0)
					        		 hostName = "-";
					        	 if(vmName == null || vmName.length() == 0)
					        		 vmName = "-";
					        	 if(datacenter == null || datacenter.length() == 0)
					        		 datacenter = "-";
					        	 if(user == null || user.length() == 0)
					        		 user = "-";
					        	 if(msg == null || msg.length() == 0)
					        		 msg = "-";
					        	 // Key and chain id are stored as text, and every empty name, user
					        	 // or message field was replaced by a dash above.
					        	 String chainIdStr = chainId+"";
					        	 String keyStr = key+"";
					        	 eventId = evnt.getClass().getName();
					        	 lastRunTime = System.currentTimeMillis();
					        	 // A class outside that package keeps its full name as the type.
					        	 if(eventId.startsWith("com.vmware.vim25.")){
					        		 int index = "com.vmware.vim25.".length();
					        		 if(eventId.length()>index){
					        			 eventId = eventId.substring(index);
					        		 }
					        	 }
					        	 // Relocation, migration and task events, matched by exact name or
					        	 // by the substrings Migrated, Migration or TaskEvent, get a
					        	 // RelatedEvents entry holding the events that share their chain
					        	 // id. getEventsUsingChainId calls back with relatedEvents true,
					        	 // which never takes this branch, so the lookup goes only one
					        	 // level deep.
					        	 if(!relatedEvents){
					        		 if(eventId != null && (eventId.equalsIgnoreCase("VmRelocateFailedEvent") || eventId.equalsIgnoreCase("VmRelocatedEvent") || eventId.indexOf("Migrated")>=0 || eventId.indexOf("Migration")>=0 || eventId.indexOf("TaskEvent")>=0)){
					        			 Hashtable relatedEventsHash = this.getEventsUsingChainId(chainId);
					        			 if(relatedEventsHash != null)
					        				 eventDetail.put("RelatedEvents", relatedEventsHash);
					        		 }
					        		 eventDetail.put("EventType",eventId);
					        		 eventDetail.put("EventId",keyStr);
					        		 eventDetail.put("EventMsg",msg);
					        		 eventDetail.put("UserName",user);
					        		 eventDetail.put("CreatedTime",date);
					        		 eventDetail.put("ChainId",chainIdStr);
					        		 eventDetail.put("ClusterName",clusterName);
					        		 eventDetail.put("HostDisplayName",hostName);
					        		 eventDetail.put("VmName",vmName);
					        		 // VmRef holds the reference's value string and is set only
					        		 // when the event carries a VM reference.
					        		 if(vmRef!=null)
					        			 eventDetail.put("VmRef",vmRef.getValue());
					        		 eventDetail.put("DataCenterName",datacenter);
						        	 if(hash.containsKey(eventId)){
					        			 Vector tmp = (Vector)hash.get(eventId);
					        			 if(tmp == null)
					        				 tmp = new Vector();
					        			 tmp.add(eventDetail);
					        			 hash.put(eventId, tmp);
					        		 }
					        		 else{
					        			 Vector tmp = new Vector();
					        			 tmp.add(eventDetail);
					        			 hash.put(eventId, tmp);
					        		 }
					        	 }
					        	 else{
						        	 // Related events keep only host, cluster, message and
						        	 // creation time.
						        	 eventDetail.put("HostDisplayName",hostName);
						        	 eventDetail.put("ClusterName",clusterName);
						        	 eventDetail.put("EventMsg",msg);
						        	 eventDetail.put("CreatedTime",date);
						        	 hash.put(eventId, eventDetail);
					        	 }
					        	 lastRunTime = System.currentTimeMillis();  
				             }
			        	 }
			         }
			         lastRunTime = System.currentTimeMillis(); 
		     }
	    }
	      }
	      lastRunTime = System.currentTimeMillis();
	      return hash;
	  }
	  catch(Exception ex){
		  System.out.println("Exception occured in VCEventsBase while collecting event details");
		  ex.printStackTrace();
		  return null;
	  }
  }

  /**
   * Stores the URL and takes a pooled connection for it with the given credentials. When the pool
   * gives none, returns false and leaves vcHelper as it was. Otherwise wraps the connection in a
   * new VCHelper for the collector methods.
   */
  public boolean getVCConnection(URL up, String user, String pass)
  {
	this.up = up;
    vcConn = Vm25ConnectionPool.getConnection(up, user, pass);
    if (vcConn == null) {
      return (false);
    }
    vcHelper = new VCHelper(vcConn);
    lastRunTime = System.currentTimeMillis();
    return (true);

  }

  /**
   * Returns the connection to the pool and clears both references, after which collector calls
   * skip their remote work.
   */
  public void disconnectVC()
  {
	  Vm25ConnectionPool.freeConnection(up,vcConn);
	  vcConn = null;
	  vcHelper = null;
  }

  // Waits for the connection thread; gives up once lastRunTime has not advanced for too long.
  private boolean checkForTimeout(VCConnectionThread vccThread)
  {

    // The first check comes after a 50 ms sleep.
    long spTime = 50;
    // timeout is TIME_OUT_VmAPI seconds in milliseconds, or five times msecPerMin when that
    // setting is 0.
    timeout = EgMainAgent.TIME_OUT_VmAPI*1000L;
    if (timeout == 0) {
      timeout = EgConfigInfo.msecPerMin * 5L;
    }
    long  buffer = 0;
    long  diff = 0;
    while(true)
    {
    	// Each pass sleeps spTime and returns true as soon as the thread reports done.
    	if(spTime>0)
    	suspendForPeriod(spTime);
    	if (vccThread.done) {
    		return(true);
    	}
    	// A negative lastRunTime keeps polling with no deadline.
    	if (lastRunTime<0) {
    		spTime = 50;
    		continue;
    	}
   		long currTime = System.currentTimeMillis();
   		buffer = 10;
   		// diff is how far now lies past lastRunTime plus timeout, and the loop ends once diff
   		// reaches timeout, so the limit is twice timeout without a heartbeat. With timeout 300000
   		// and lastRunTime 1000000, polling continues until 1600000. While diff is negative or
   		// above 50, the sleep stays 50 ms.
   		diff = currTime - (lastRunTime + timeout);
   	    if(spTime>0 && diff < timeout &&  buffer >= 0)
   	    {
      		spTime = diff;
      		if(spTime > 50 || spTime < 0)
      			spTime = 50;
        }
   		else {
   			break;
   		}
  	}
    System.err.println("VCTaskAndEvents VCConnectionThread  for  timeout happened ... " + spTime + " diff = " + diff
            + " timeout = " + timeout + " Actual " + buffer);
    // After giving up, the thread is interrupted and given 50 ms, then the connection is marked
    // with isAnyTimeout before false is returned.
    vccThread.interrupt();
    Thread.yield();
    try{
  	  Thread.sleep(50);
    }
    catch(Exception ex){}
    if(vcConn != null){
  	  vcConn.isAnyTimeout = true;
    }
    return(false);

}

/**
 * Sleeps until the given number of milliseconds has passed, looping when woken early. Each sleep
 * lasts at least EgAgentCommon.minimumSleep, so the end can run past the target by nearly that
 * amount. Exceptions are printed and do not end the wait; 0 or less returns at once.
 */
private void suspendForPeriod(long timeout)
{
	long toTime = System.currentTimeMillis()+timeout;
	while(timeout > 0){
		if (timeout < EgAgentCommon.minimumSleep) {
			timeout = EgAgentCommon.minimumSleep;
		}


		try {
			Thread.sleep(timeout);
		}
		catch (Exception ex) {
			System.out.println(ex);
		}
		timeout = toTime - System.currentTimeMillis();
	}

}

  /**
   * The table getters each return a shallow clone, so callers may change top-level keys without
   * touching this instance, but nested tables and Vectors are shared. Null is returned while the
   * table is null, for example after monitorTask retrieved nothing.
   */
  public Hashtable getAllStartedTaskDetails()
  {
	  if(ht_Started_Task_Details != null){
		  return (Hashtable)ht_Started_Task_Details.clone();
	  }
	  return null;
	  
  }

  public Hashtable getAllCompletedTaskDetails()
  {
	  if(ht_Completed_Task_Details != null){
		  return (Hashtable)ht_Completed_Task_Details.clone();
	  }
	  return null;
  }

  /**
   * Returns a copy of the ini filters last set by getFilterTypes or toMonitorVcEvents; null until
   * a parse has filled the table.
   */
  public Hashtable getFilterTypesFromIni()
  {
      if (ht_VcTaskFilters != null) {
          return (Hashtable) ht_VcTaskFilters.clone();
      }
      return null;
  }
  
  public Hashtable getTaskTypesFromEgTestsIni()
  {
      if (ht_TaskTypesFromVmTasks != null) {
          return (Hashtable) ht_TaskTypesFromVmTasks.clone();
      }
      return null;
  }
  
  public Hashtable getTaskDescriptionDetails(){
	  if(ht_Task_Descriptions != null)
		  return (Hashtable)ht_Task_Descriptions.clone();
	  return null;
  }

  public Hashtable getInfoEventDetails()
  {
	  if(ht_Info_Event_Details != null){
		  return (Hashtable)ht_Info_Event_Details.clone();
	  }
	  return null;
	  
  }

  public Hashtable getErrorEventDetails()
  {
	  if(ht_Error_Event_Details != null){
		  return (Hashtable)ht_Error_Event_Details.clone();
	  }
	  return null;
	  
  }

  public Hashtable getUserEventDetails()
  {
	  if(ht_User_Event_Details != null){
		  return (Hashtable)ht_User_Event_Details.clone();
	  }
	  return null;
	  
  }

  public Hashtable getWarningEventDetails()
  {
	  if(ht_Warning_Event_Details != null){
		  return (Hashtable)ht_Warning_Event_Details.clone();
	  }
	  return null;
	  
  }

  /**
   * Fetches events that share chainId through a temporary collector with page size 100 and no time
   * or entity limit. They come back in the short relatedEvents form of monitorEvents, keyed by
   * event type. Returns an empty table when no collector could be created, and null when
   * monitorEvents retrieves nothing or on an exception.
   */
  public Hashtable getEventsUsingChainId(int chainId){
	  try{
		  Hashtable eventDetail = new Hashtable();
		  lastRunTime = System.currentTimeMillis();
		  EventFilterSpec evntSpec = new EventFilterSpec();
		  //Setting the Chain Id in EventFilterSpec
		  evntSpec.setEventChainId(new Integer(chainId)); 
		  ManagedObjectReference mor = null;
		  //Creating & setting the collector on the basis of chainId
		  lastRunTime = System.currentTimeMillis();
		  if (vcHelper != null) {
			  ManagedObjectReference eventManager = null;
		      vcHelper.lock(reportingName + " : VCTaskAndEventBase ");
		      try{
		          eventManager = vcHelper.getServiceContent().getEventManager();
		          if (eventManager != null) {
			          try{
			        	  if(vcHelper.getService()!=null)
			        		  mor = vcHelper.getService().createCollectorForEvents(
			        	            eventManager, evntSpec);
			          }catch(Exception e){}
		        	  lastRunTime = System.currentTimeMillis();
			      }
		          try{
			    	  if(vcHelper.getService()!=null && mor !=null)
			    		  vcHelper.getService().setCollectorPageSize(mor, 100);
		          }catch(Exception e){}
		      }catch(Exception e){}
			  vcHelper.unlock(reportingName + " : VCTaskAndEventBase ");
		  }
		  lastRunTime = System.currentTimeMillis();
		  // The collector is destroyed whether or not the read succeeded.
		  if(mor != null){
			  PropertyFilterSpec[] specs = this.createTaskFilterSpec(mor);
			  if(specs != null){
				  eventDetail  = this.monitorEvents(specs, true);
			  }
			  destroyCollector(mor);
		  }
		  return eventDetail;
	  }catch(Exception e){
		  System.out.println("Exception occured in VCTasksAndEventBase while collecting events related to chain id");
		  e.printStackTrace();
		  return null;
	  }
  }
  /**
   * Releases a collector on the server; nothing is done for a null collector or helper, and a
   * failed destroy is ignored. Every collector created in this class is passed here once its page
   * has been read.
   */
  private void destroyCollector(ManagedObjectReference collector){
	  if(collector == null || vcHelper == null)
		  return;
	  vcHelper.lock(reportingName + " : VCTaskAndEventBase ");
	  try{
		  if(vcHelper.getService()!=null)
			  vcHelper.getService().destroyCollector(collector);
	  }catch(Exception e){}
	  vcHelper.unlock(reportingName + " : VCTaskAndEventBase ");
	  lastRunTime = System.currentTimeMillis();
  }

  /**
   * Runs three collection cycles a minute apart with the given arguments. It prints whether data
   * was collected and, when it was, the started tasks and the four event tables.
   */
  public static void main(String[] args)
  {
	    try
	    {
		    VCTaskAndEventBase testApp = new VCTaskAndEventBase(args);
	        for(int i=0;i<3;i++)
	        {
		      boolean val = testApp.isDataCollected();
		      System.out.println("Is Data collected = " + val);
		      if(val){
			      Hashtable ht_AllStartedTasks = testApp.getAllStartedTaskDetails();
			      System.out.println("ht_AllStartedTasks ="+ ht_AllStartedTasks);
			      
			      Hashtable ht_infoEvt = testApp.getInfoEventDetails();
			      Hashtable ht_errorEvt = testApp.getErrorEventDetails();
			      Hashtable ht_userEvt = testApp.getUserEventDetails();
			      Hashtable ht_warningEvt = testApp.getWarningEventDetails();
			      System.out.println("ht_infoEvt =" + ht_infoEvt);
			      System.out.println("ht_errorEvt =" + ht_errorEvt);
			      System.out.println("ht_userEvt =" + ht_userEvt);
			      System.out.println("ht_warningEvt =" + ht_warningEvt);
		      }
		      try
		      {
		        Thread.sleep(60000);
		      }
		      catch (Exception ex)
		      {
		        ex.printStackTrace();
		      }
		    }
	    }
	    catch (Exception ex)
	    {
	      System.out.println("Formet should be :java VCTaskAndEventBase <VCIP> <user> <pass> <ssl>");
	      System.out.println("Caught Exception :  Name : " + ex.getClass().getName() +
	                         " Message : " +
	                         ex.getMessage() +
	                         " Trace : ");
	      ex.printStackTrace();
	    }

  }

}
