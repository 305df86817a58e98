/*
 * Collects business-transaction measures for one monitored Java component, either from data the
 * component pushes to the agent (offload mode) or by pulling it over a socket. computeMeasures
 * drives each run. It finds the component, resets the per-run tables, polls for pushed data and
 * turns test thresholds into compact threshold strings. If no mode is set yet it tries a socket
 * pull, and in offload mode it registers thresholds and props. computeBTMData then turns
 * sourceTable into per-pattern measures via addNewMeasure and fills the detail tables, with
 * formatSource, prepareOrderMap and getDetailsList flattening each call tree into string rows.
 * sourceTable, DataBaseHT and status_code are shared state: getOffLoadData or getBTMData write
 * them, and computeMeasures reads them before calling computeBTMData.
 */
package unnamed;

import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMLanguage;
import com.eg.apm.APMWorker;
import com.eg.apm.ComponentWatcherTracker;
import com.eg.apm.JavaAPMComponent;
import com.eg.apm.JavaBTMLogger;
import com.eg.apm.SnapShotTakerWatcher;
import com.eg.apm.Status;
import com.eg.apm.UserAgentUtil;
import com.eg.apm.util.IPAddressMaskHelper;
import com.eg.apm.util.UrlParamMaskHelper;
import com.eg.jtm.DataBaseUtils;
import com.eg.jtm.MethodInfo;
import com.eg.jtm.PropsManager;
import com.eg.jtm.UPDManager;
import org.objectweb.asm.Type;
import org.slf4j.Logger;
import com.egurkha.util.IPAddressUtils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.mail.URLName;

/**
 * Subclasses supply the results, propsList, socket, logger-string and output-count fields through
 * BTMBase, and call computeMeasures once per measurement cycle; the getters below then read what
 * that run produced.
 */
public abstract class BusinessTransTestBase extends BTMBase {

	/**
	 * Replaced with an empty table at the start of each run that finds its component, then filled
	 * by getOffLoadData from the UPD manager or by getBTMData from the helper thread;
	 * computeBTMData expects pattern-name keys mapping to Hashtables of pattern data.
	 */
	protected Hashtable sourceTable;
	/**
	 * Filled only on the pull path from the helper thread; when the component is not
	 * MANAGED_OFFLOAD, computeBTMData reads the session-user map, time zone, custom point details
	 * and CPU/thread-time support flags from it.
	 */
	protected Hashtable DataBaseHT;
	protected static String logPrefix = "BusinessTransTestBase";
	/**
	 * Static cache shared by every instance and keyed by the raw JDBC URL, so DataBaseInfo parses
	 * each URL once per JVM; entries are added here and never removed.
	 */
	protected static final Hashtable<String, Hashtable<String, String>> jdbcURLDetails = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Recreated in each computeMeasures run, filled by computeBTMData with the "DD" rows
	 * formatSource builds, and read through getSlowURLDetails.
	 */
	protected Hashtable slowURLTable = null; // Key is Pattern Name, Value is details list.
	protected Hashtable stalledURLTable = null; // Key is Pattern Name, Value is details list.
	protected Hashtable errorURLTable = null; // Key is Pattern Name, Value is details list.
	protected Hashtable allURLTable = null; // Key is Pattern Name, Value is details list.
	/**
	 * Value is the combined "EXTRA" lists from the slow, error, all and stalled formatSource calls
	 * for one pattern, read through getExternalCallDetails.
	 */
	protected Hashtable externalTable = null; // Key is Pattern Name, Value is details list.
	protected Hashtable stackTraceTable = null; // Key is Pattern Name, Value is details list.

	/**
	 * Rebuilt every run from the result set thresholds; the key is the pattern name with any site
	 * prefix and leading '+' removed, and the value is a string such as "500.0/2000.0" or
	 * "30000/Unlimited".
	 */
	protected Hashtable recentThresholdTable = null;
	/**
	 * Baseline for getModifiedThresholdPatterns; pullDataFromBTMjar replaces it with an empty
	 * table after a failed pull, so the next comparison starts from nothing.
	 */
	protected Hashtable previousThresholdTable = new Hashtable();
	/**
	 * App and tier name map from the previous run, compared with a fresh read in
	 * checkForAppNameChanges.
	 */
	protected HashMap previousAppNameTable = new HashMap();
	
	/**
	 * Set from the Enable_Thread_Cpu_Monitoring parameter; when false, computeBTMData reports the
	 * CPU average as -5.0 instead of the measured value.
	 */
	protected boolean cpuTimeTrackingFlag = false;
	
	/**
	 * Set from Enable_Thread_Contention_Monitoring; when false, blocked and waited averages are
	 * reported as -5.0.
	 */
	protected boolean contentionTimeTrackingFlag = false;
	
	/**
	 * Makes the first offload-mode run register props with checkForPropsChanges; later runs do so
	 * only when a config request flag is raised.
	 */
	private boolean isFirstTime = true;
	
	/**
	 * Maps an LDAP call key, written as the internal class name, "[*#*]" and the method name, to
	 * the label shown for that call; getLdapDisplayMethodName reads it.
	 */
	private static Hashtable<String, String> ldapMethodMapping = new Hashtable<String, String>();
	
	/**
	 * Key under which the pull-mode DataBaseHT carries the session-id to user-name map.
	 */
	private static final String SESSION_USER_KEY = "SESSION_USER_KEY";
	
	/**
	 * Session-id to user-name map taken from the component or DataBaseHT in computeBTMData;
	 * getUserName treats null as no mapping.
	 */
	private HashMap sessionUserMapping = null;
	
	/**
	 * Entity name that switches on app and tier name handling and turns off the thread-time flags
	 * in the constructor.
	 */
	public static final String TRANSACTION_FLOW_TEST = "TransactionFlowTest";

	/**
	 * Socket read timeout in milliseconds applied in establishConnectionResources; it is static,
	 * so the value from the most recently constructed instance applies to all of them.
	 */
	private static int read_timeout;
	
	/**
	 * Upper bound in milliseconds that getBTMData waits for the helper thread; also static and
	 * shared by every instance.
	 */
	private static int thread_timeout;
	
	/**
	 * HTTP-style status of the latest fetch: getOffLoadData sets 200 when it gets data and
	 * getBTMData copies the helper's code; it is not reset between runs, and computeBTMData runs
	 * only when it is 200.
	 */
	protected int status_code;
	
	 
	static{
		
		// The keys use the same "[*#*]" separator as the method strings passed to
		// getLdapDisplayMethodName, so a lookup matches only on an exact class and method pair.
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
	
	/**
	 * Reads test parameters and the BTM_TIMEOUT_SETTINGS values once; super(args) must run first
	 * because entity, reportingName and portNo come from BTMBase.
	 */
	public BusinessTransTestBase(String args[])  {
		super(args);
		
		// Produces a prefix such as "[name:9090] [BusinessTransTestBase]" that starts every log
		// line of this instance.
		loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + BusinessTransTestBase.logPrefix + "]";
		needAgentlessDD = true; 
		isNewDynamicInfoTest = true; 
		trgtHost = getValueForParam("trgtHost");
		
		
		// For TransactionFlowTest and JavaExceptionsTest both tracking flags stay false, so their
		// CPU, blocked and waited averages always come out as -5.0 unless the server reports them
		// as unsupported.
		if(!entity.equals(TRANSACTION_FLOW_TEST) && !entity.equals("JavaExceptionsTest")) {
			
			String cpuTrackingStr = getValueForParam("Enable_Thread_Cpu_Monitoring");
			
			if(cpuTrackingStr != null  && cpuTrackingStr.equalsIgnoreCase("true")){
				cpuTimeTrackingFlag  = true;
			}
			
			String contentionTrackingStr = getValueForParam("Enable_Thread_Contention_Monitoring");
	         
	         if(contentionTrackingStr != null  && contentionTrackingStr.equalsIgnoreCase("true")){
	        	 contentionTimeTrackingFlag  = true;
			 }
			JavaBTMLogger.btmLogger.debug("{} Thread CPU Time Tracking ? :{} Thread Contention Monitoring ? {}",
					new Object[]{loggerDispStr, cpuTrackingStr, contentionTrackingStr});
		}
		
		//Read timeout
		String timeOutStr = testerInfo.getValueFor("BTM_TIMEOUT_SETTINGS", "ReadTimeout");
		// The default is set before parsing, so a non-numeric value such as "abc" fails inside the
		// try and leaves 2000, and a negative value is reset to 2000; "0" passes through, and
		// Socket.setSoTimeout treats 0 as no read timeout.
		read_timeout = 2000;
		if(timeOutStr!=null && timeOutStr.length()>0) {
			try {
				read_timeout = Integer.parseInt(timeOutStr);
				if(read_timeout<0) {
					read_timeout = 2000; 
				}
			} catch(Exception e) {
				JavaBTMLogger.btmLogger.warn("Exception occured while converting {}, assigning default value for ReadTimeout", timeOutStr);
			}
		}
		
		// The TCPTimeout setting bounds the helper-thread wait, not the connect call, which uses
		// socketTimeout.
		timeOutStr = testerInfo.getValueFor("BTM_TIMEOUT_SETTINGS", "TCPTimeout");
		// Same rule as the read timeout with a default of 10000; a value of 0 makes getBTMData
		// give up after its first 250 ms poll.
		thread_timeout = 10000;
		if(timeOutStr!=null && timeOutStr.length()>0) {
			try {
				thread_timeout = Integer.parseInt(timeOutStr);
				if(thread_timeout<0) {
					thread_timeout = 10000;
				}
			} catch(Exception e) {
				JavaBTMLogger.btmLogger.warn("Exception occured while converting {} , assigning default value for TCPTimeout", timeOutStr);
			}
		}
	}

		
	/**
	 * 
	 * @param propsNameList : names of the test parameters to register
	 * @param apmComp: JavaAPMComponent data.
	 */
    private void checkForPropsChanges(String[] propsNameList, JavaAPMComponent apmComp) {

        // Nothing is registered when the component has no PropsManager, so isFirstTime is still
        // cleared by the caller.
        PropsManager props_mgr = apmComp.getPropsManager();
		if (props_mgr != null) {

	        // The list returned is the shared propsList field itself, holding one value per
	        // parameter name ("-" when unset) followed by NodeID.
	        ArrayList propsList= makePropsListForOffload(propsNameList);
			props_mgr.handlePropChangesFromTest(propsList, entity);
			// Copied into a new map so entries added for TransactionFlowTest do not go into the
			// manager's own map.
			HashMap regPropsTable = new HashMap(props_mgr.getBTMprops());
			
			if(entity.equalsIgnoreCase(TRANSACTION_FLOW_TEST)){
	        	regPropsTable = getAppNameTierNameFromIni(regPropsTable);
			}
			HashMap propsData= new HashMap();
	        propsData.put("ModifiedPropsTable", regPropsTable);
	        propsData.put("Entity", entity);
	        propsData.put("PropsValuesByOrder", propsList);
	        
	        // Registered under the entity name, so several tests on the same component keep
	        // separate props.
	        apmComp.setPropsDetails(entity, propsData);
	        JavaBTMLogger.btmLogger.debug("{} {} is registered with Props {} ", 
					new Object[]{loggerDispStr, apmComp.getID() ,propsData } );
		}		

	} 
 
    
    /**
     * This is for Transaction flow to parse ini with latest appname and tiername..
     * @param apmComp
     */
    private void checkForAppNameChanges(JavaAPMComponent apmComp) {
    	
    	HashMap modifiedPropsTable = new HashMap();
    	HashMap propsData= new HashMap();
    	
    	// Reads the ini into an empty map each time so the comparison uses only current names.
    	HashMap currentAppNameTable = this.getAppNameTierNameFromIni(new HashMap());
    	HashMap modifiedAppTable = this.getModifiedProps(currentAppNameTable, this.previousAppNameTable);
    	
    	modifiedPropsTable.putAll(modifiedAppTable);
    	// The baseline moves to the current names before the emptiness check, so each run compares
    	// only against the run just before it.
    	previousAppNameTable = currentAppNameTable;
    	
		JavaBTMLogger.btmLogger.debug("{}  currentAppNameTable: {} ,  previousAppNameTable: {} , modifiedAppTable: {} ", 
				new Object[]{loggerDispStr, currentAppNameTable, previousAppNameTable, modifiedAppTable} );
		
		// Props are sent to the component only when an app or tier name changed.
		if (modifiedPropsTable != null && modifiedPropsTable.size() > 0) {
			
	        propsData.put("ModifiedPropsTable", modifiedPropsTable);
	        propsData.put("Entity", entity);
	        apmComp.setPropsDetails(entity, propsData);
	        JavaBTMLogger.btmLogger.debug("{}  propsData: {} ", loggerDispStr, propsData);
			
		} else{
			JavaBTMLogger.btmLogger.trace("{}  No difference in props table:", loggerDispStr);
		}

	} 
    
	/**
	 * Runs one cycle: find the component by jvmGUID, reset tables, try push data, build
	 * thresholds, fall back to a socket pull, push threshold and props updates in offload mode,
	 * then compute measures when a status of 200 and data are present.
	 */
	public void computeMeasures(Hashtable pLogInfo, String[] propsNameList) {

		// Both calls must precede the repository lookup, which is keyed by jvmGUID.
		getJvmGuid(true);
		checkTempComponentID();
		JavaAPMComponent apmComp = APMComponentIDRepository.getJavaAPMComponent(jvmGUID);
		
		// Returning here happens before the tables are reset, so the detail getters keep serving
		// the previous run's data.
		if(apmComp==null) {
			JavaBTMLogger.btmLogger.warn("{} Component [{}] - {} is not available in the Repository", 
					new Object[]{loggerDispStr, jvmGUID, NodeID});
			return;
		}

		apmComp.printAPMRepositoryDetails(JavaBTMLogger.btmLogger);
		
		if(JavaBTMLogger.btmLogger.isDebugEnabled()){
			JavaBTMLogger.btmLogger.debug("{}  Component {} - {} is available in the Repository", 
					new Object[]{loggerDispStr, jvmGUID, NodeID});
			
			Hashtable APMComponentRepos = APMComponentIDRepository.getComponentRepository();
			JavaBTMLogger.btmLogger.debug("{} ALL ID's : {} ", loggerDispStr, APMComponentRepos);
		}
		
		boolean isOffLoadDone = false;  // True when data is obtained via PUSH (offload) MODE
		boolean isSocketDone = false; // True when data is obtained via PULL (Socket) MODE 
		
		// For the transaction flow test the current app and tier names are published to APMWorker
		// under NodeID-suffixed keys.
		if(entity.equalsIgnoreCase(TRANSACTION_FLOW_TEST)){
			
			/*  It is unwanted to call two times  */
			this.getAppNameTierNameFromIni(new HashMap());
				
			/*  Call to check for App and Tier name changes  */
			checkForAppNameChanges(apmComp);
			JavaBTMLogger.btmLogger.trace("{} App Name : {}",  loggerDispStr, applicationName);
			JavaBTMLogger.btmLogger.trace("{}  Tier Name : {}", loggerDispStr,  tierName  );
			APMWorker.addNewEntryToAppTierNameTable(NodeID+"_AppName", applicationName);
			APMWorker.addNewEntryToAppTierNameTable(NodeID+"_TierName", tierName);
		}
		
		// Fresh tables each run, so details collected in an earlier run are dropped once the
		// component is found.
		slowURLTable = new Hashtable();
		stalledURLTable = new Hashtable();
		errorURLTable = new Hashtable();
		allURLTable = new Hashtable();
		externalTable =  new Hashtable();
		stackTraceTable = new Hashtable();
		sourceTable = new Hashtable();
		DataBaseHT = new Hashtable();
		recentThresholdTable = new Hashtable();
		
		/*
			If Component is registered as BTM JAR PULL MODE  then DO NOT wait to get data via BTM_PUSH_MODE.
			Register component as BTM PUSH MODE and continue monitoring
		 
		 */
		if(apmComp.getStatus()==Status.NONE) {
			
			int tryCount=1;
			long period=3000;
			int maxTries=10;
			
			//try to load data from PUSH MODE
			while(!isOffLoadDone && tryCount<=maxTries) {
				JavaBTMLogger.btmLogger.trace("{} Component {} - {} - Trying to get data from PUSH MODE ",
						new Object[]{loggerDispStr, jvmGUID, NodeID});
				
				// If data arrives but the status is still NONE, the loop exits after one more
				// sleep because isOffLoadDone is now true.
				isOffLoadDone = getOffLoadData(apmComp); 
				
				if(isOffLoadDone && apmComp.getStatus()==Status.MANAGED_OFFLOAD) { 
					JavaBTMLogger.btmLogger.debug("{} Component {} - {} is registered as {} ",
							new Object[]{loggerDispStr, jvmGUID, NodeID , Status.MANAGED_OFFLOAD});
					break;
				}
				// Once the component reports MANAGED_OFFLOAD, polling stops even without data; the
				// offload branch later fetches again if the component is heart-beating.
				if(apmComp.getStatus()==Status.MANAGED_OFFLOAD) {
					break;
				}
				tryCount++;
			
				// An interrupted sleep is ignored and the loop continues.
				try { Thread.sleep(period); }	catch(Exception ex) {}
			}
		}
		
		if(apmComp.getStatus()== Status.NONE){
			JavaBTMLogger.btmLogger.warn("{} Unable to get data for the component via PUSH MODE "
					+ "{} - {} - Current mode is {} , Ensure that server is up and running on BTM PUSH MODE ",
					new Object[]{loggerDispStr, jvmGUID, NodeID , apmComp.getStatus()});
		}
		
		Enumeration result = results.keys();

		// Static stalled limit written into threshold strings that carry only one limit.
		long staticStalledLimit = getMaxStalledLimit4None();
		/**
		 * Find static threshold limit for Transactions
		 */

		while (result.hasMoreElements()) {

			String key =  (String) result.nextElement();
			EgResultSet rs = (EgResultSet) results.get(key);
			Threshold[] thresholds = rs.thresholds;

			// The second Threshold entry supplies the upper bounds; patterns without bounds add
			// nothing to recentThresholdTable.
			if (thresholds != null && thresholds.length > 0) {

				double[] upperBound = thresholds[1].getUpperBound();

				if(upperBound == null || upperBound.length == 0){
					continue;
				}
				String new_key = key ; 
				// Find delimiter in Key
				int siteIndex = key.indexOf(siteAndInfoSeparator);

				// Strip the siteName from the key.
				if(siteIndex>0)
				{
					new_key = key.substring(siteIndex+1) ;
				}

				/**
				 *  Strip a leading '+' from the key
				 */

				if (new_key.startsWith("+")) {
					new_key = new_key.substring(1);
				}

			/****** Upper Bound Limits *******/

				if(upperBound.length == 1) { // We have only Average value so Major and Critical values will be treated as unlimited

					String infoStr = staticStalledLimit + "/" + "Unlimited" ;
					//Put Value to Static Threashold Table
					recentThresholdTable.put(new_key, infoStr);

				}

				else if (upperBound.length >= 2) {  // ( 0-Average , 1-Major , 2-CriticalLimit) Ignore (3-CriticalMemory Limit)

					/**
					 * Create flag array.
					 */
					boolean[] flagArray = new boolean[upperBound.length];
					int numOfLimitsFound = 0;

					for (int i = 0; i < upperBound.length; i++) {
						if (upperBound[i] >= 0.0) {
							flagArray[i] = true;
							numOfLimitsFound++;
						}
					}

					StringBuilder infoString = new StringBuilder();

					// One set bound gives "Unlimited#<stalled>/<bound>", for example bounds {-1,
					// 800, -1} and stalled limit 30000 give "Unlimited#30000/800.0".
					if (numOfLimitsFound == 1) {  // Unlimited-Unlimited/Major/ []

						infoString.append("Unlimited").append("#")
						.append(staticStalledLimit).append("/");

						for (int i = 0; i < flagArray.length; i++) {
							if (flagArray[i]) {
								infoString.append(upperBound[i]);
								break;
							}
						}

					} else if (numOfLimitsFound == 2) {

						boolean ignoreSlashForFirstValue = false;

						for (int i = 0; i < flagArray.length; i++) {
							if (flagArray[i]) {
								if (ignoreSlashForFirstValue) {
									infoString.append(upperBound[i]);
									break;
								}
								infoString.append(upperBound[i]).append("/");
								ignoreSlashForFirstValue = true;
							}
						}

					} else  if (numOfLimitsFound == 3) {
						// Average, Major and Critical Limit  Average/Critical
						infoString.append(upperBound[0]).append("/").append(upperBound[2]);
					}

					// When no bound is set the string stays empty and the pattern gets no
					// threshold entry.
					if(infoString.length()>0) {
						//Put Value to Static Threashold Table
						recentThresholdTable.put(new_key , infoString.toString());
					}
				}
			}
		}

		// Only patterns whose threshold string differs from the baseline are passed on, both to
		// the socket pull and to updateThresholds.
		Hashtable modifiedThreshPatterns =
				getModifiedThresholdPatterns(recentThresholdTable, previousThresholdTable);

		HashMap propsData= null;
		JavaBTMLogger.btmLogger.debug("{} modifiedThreshPatterns: {}", loggerDispStr, modifiedThreshPatterns);

		// The socket pull is attempted only when push polling did not give the component a mode.
		if(apmComp.getStatus()==Status.NONE){
			
			JavaBTMLogger.btmLogger.trace("{} Component {} - {} - Trying to get data from PULL MODE ", new Object[]{loggerDispStr, jvmGUID, NodeID});
			
			// Builds the props list that queryServer writes first on the socket.
			makePropsList(propsNameList);
			isSocketDone = pullDataFromBTMjar(modifiedThreshPatterns,propsNameList);

			// A successful pull fixes the mode, so later runs skip push polling and go straight to
			// the MANAGED_NON_OFFLOAD branch.
			if(isSocketDone){ //Register as Manager NON OFFLOAD MODE ( PULL MODE)
				apmComp.setStatus(Status.MANAGED_NON_OFFLOAD);
				JavaBTMLogger.btmLogger.debug("{} Component {} - {} is registered as {} ", new Object[]{loggerDispStr, jvmGUID, NodeID ,Status.MANAGED_NON_OFFLOAD});
			}
		}
		
		JavaBTMLogger.btmLogger.debug("{} Component {} - {} is available in the Respository & it's mode {} ",
				new Object[]{loggerDispStr, jvmGUID, NodeID , apmComp.getStatus()});
		
		if (apmComp.getStatus() == Status.MANAGED_OFFLOAD) {

			/* If Active Component HeartBeat status, try to get data from PUSH mode. */
			boolean isActive = apmComp.getHeartbeatStatus() == Status.HEART_BEATING ? true : false;
			
			// When the component was already MANAGED_OFFLOAD at the start, push polling was
			// skipped and this is the run's only fetch.
			if(isOffLoadDone == false && isActive) {
				this.getOffLoadData(apmComp);
			}
			/*
			 * Update all thresholds to be applied from JTM Algo.
			 */
			propsData = this.updateThresholds( modifiedThreshPatterns, entity);
	        if(propsData!=null) {
	        	apmComp.setThresholdDetails(entity, propsData);
	        }
	        
	        
	        // Props are registered once per instance on the first offload run.
	        if(isFirstTime){
	        	
	        	this.checkForPropsChanges(propsNameList, apmComp);
	        	isFirstTime = false;
	        }
			
			/**
			 * This will come into execution flow only when Props Change message is received from GD for specific entity.
			 */
			if(apmComp.isPrepareBtmTestConfigs(entity)){
				
				JavaBTMLogger.btmLogger.info("{} [eGTest_Config_Request] Preparing BTM configs for {} - {} - {}", new Object[]{ loggerDispStr , NodeID,jvmGUID,entity});
				this.checkForPropsChanges(propsNameList, apmComp);
				apmComp.setPrepareBtmTestConfigs(entity, false);  // Reset prepareProps flag.
			}
			
			/**
			 * This will come into execution flow only when Threshold Change message is received from GD for specific entity
			 */
			if(apmComp.isPrepareTresholdConfigs(entity)){
				
				JavaBTMLogger.btmLogger.info("{} [eGTest_Config_Request] Preparing threshold configs for {} - {} - {}", new Object[]{ loggerDispStr , NodeID,jvmGUID,entity});
				// On a threshold config request the whole recentThresholdTable is sent, not just
				// the changes.
				propsData = this.updateThresholds(recentThresholdTable, entity);
		        if(propsData!=null) {
		        	apmComp.setThresholdDetails(entity, propsData);
		        }
		        apmComp.setPrepareTresholdConfigs(entity, false);  // Reset prepareProps flag.
			}
			
			
		} else if (apmComp.getStatus() == Status.MANAGED_NON_OFFLOAD) {
			// Skipped when the pull already ran earlier in this run; otherwise this pull sends the
			// propsList left cleared by the previous exchange.
			if (!isSocketDone) {
				pullDataFromBTMjar(modifiedThreshPatterns,propsNameList);
			}
		} 
		
		// Still without a mode: no measures are computed and sourceTable stays empty for this run.
		if(apmComp.getStatus()== Status.NONE){
			
			JavaBTMLogger.btmLogger.warn("{} Unable to find the running mode [PULL MODE or PUSH MODE] of the Component {} - {} - Current mode is {} \n "
					+ "\t \t \t\t \t \t\t [PULL MODE] --> eGAgent communicate with BTM enabled application server and collect metrics i.e)"
					+ " /<<eg_btm_jar_location>>/config.props having PUSH_TO_AGENT_MODE=false property.\n "
					+ "\t \t \t\t \t \t\t [PUSH MODE] --> eGBTM Jar communicate with eG Agent and send collected metrics "
					+ " i.e) /<<eg_btm_jar_location>>/config.props having PUSH_TO_AGENT_MODE=true property.",
					new Object[]{loggerDispStr, jvmGUID, NodeID , apmComp.getStatus()});
			
			return;
		}

		
		ComponentWatcherTracker.isWatcherNull(true);
		
		SnapShotTakerWatcher.isWatcherNull(true, jvmGUID);
		
		JavaBTMLogger.btmLogger.debug("{} sourceTable:{} " , loggerDispStr, sourceTable);
		
		// Measures are computed only for status 200 with a non-empty source table; a non-200
		// status, for example 500 from the helper, only logs a warning.
		if(status_code == 200 && sourceTable != null && sourceTable.size() > 0) {
			computeBTMData(sourceTable, apmComp);
		} else if(status_code != 200){
			JavaBTMLogger.btmLogger.warn("{} Getting status code {} due to some reasons", loggerDispStr, status_code);
		}
	}

	
	/**
	 *  pullDataFromBTMjar
	 *  @return  this returns boolean flag.
	 * 
	 * */
    private boolean pullDataFromBTMjar(Hashtable modifiedThreshPatterns, String[] propsNameList) {
    	
    	// Opens the socket, sends props and thresholds, waits for the reply, then closes; on any
    	// failure propsList is rebuilt so the next attempt sends the full props again.
    	boolean isPullMode =  false;
		if (this.establishConnectionResources()) {
			this.queryServer(modifiedThreshPatterns, JavaBTMLogger.btmLogger);
			boolean getBTMresult = this.getBTMData();
			this.closeConnectionResources();
			// After an exchange the list is emptied, so a later queryServer call without
			// makePropsList sends just "BTM" and the entity.
			propsList.clear();  //Reset propertylist
			
			if(getBTMresult){
				
				isPullMode = true;
			} else{
				this.makePropsList(propsNameList);
				// A failed pull drops the threshold baseline so every threshold counts as changed
				// on the next comparison.
				previousThresholdTable = new Hashtable();
			}
	    } else {
			JavaBTMLogger.btmLogger.warn("{} Could not establish connection to BTM[PULL MODE] !!! ", loggerDispStr);
			this.makePropsList(propsNameList);
		}
		return isPullMode;
	}

    
    
	/**
	* getBTMData
	* @return true when the BTM data was obtained successfully
	*/

	private boolean getBTMData() {
		// Waits for BTMHelperThread to read the reply from cliSock, polling in 250 ms steps until
		// it finishes or thread_timeout passes, and takes sourceTable, DataBaseHT and status_code
		// from the helper either way.
		boolean isDone = false;

		try {
			BTMHelperThread btmHelper = new BTMHelperThread(cliSock, entity, JavaBTMLogger.btmLogger, loggerDispStr);
			
			//Thread Cancel Logic 
			long timeSpent = 0;
			// Elapsed time is added in steps and re-read from the clock on every fifth poll, so
			// oversleeping is corrected periodically rather than on each poll.
			long timeOut = thread_timeout;
			long pollingInterval = 250;
			int recalCount = 0;
			long startTime = System.currentTimeMillis();
			do {
				suspendForPeriod(pollingInterval);
				if(btmHelper.isDone) {
					sourceTable =  btmHelper.getsourceTable();
					DataBaseHT =  btmHelper.getDataBaseHT();
					status_code = btmHelper.getStatusCode();
					isDone = btmHelper.getIsSuccess();
					// On normal completion the helper closes its own resources; cliSock is closed
					// later by closeConnectionResources.
					btmHelper.closeConnectionResources();
					break;
				} 
				recalCount++;
				if(recalCount>=5) {
					recalCount = 0;
					timeSpent = System.currentTimeMillis() - startTime;
				} else {
					timeSpent += pollingInterval;
				}
				// On timeout the helper is interrupted and its partial results are still taken, so
				// a late reply can yield an incomplete table and whatever status and success flag
				// the helper holds.
				if(timeSpent>=timeOut || pollingInterval<=0) {
					btmHelper.interrupt();
					Thread.currentThread().yield();
					sourceTable =  btmHelper.getsourceTable();
					DataBaseHT =  btmHelper.getDataBaseHT();
					status_code = btmHelper.getStatusCode();
					isDone = btmHelper.getIsSuccess();
					btmHelper.stop();
					btmHelper = null;
					break;
				}
				// The last poll is shortened to the time left, for example with a 1100 ms limit
				// four 250 ms polls reach 1000 and the fifth waits 100 ms, after which the clock
				// re-read shows about 1100 and the helper is stopped.
				long pollingTime = timeOut - timeSpent;
				if(pollingTime<pollingInterval) {
					pollingInterval = pollingTime;
				}
			} while(timeSpent<timeOut  && !isDone);
			//Thread Run Ends
		} catch (Exception e) {
			JavaBTMLogger.btmLogger.error("{} IOException : {}", loggerDispStr, e );
		}
		JavaBTMLogger.btmLogger.debug("{} Method getBTMData returns : {}", loggerDispStr, isDone  );
		return isDone;
	} // get the BTM data

	
	/**
	 * @return boolean
	 */

	protected boolean establishConnectionResources() {
		
		// Resolves trgtHost, connects to BTM_Port within socketTimeout and applies read_timeout;
		// returns false on the caught failures and logs them with the level matching the cause.
		boolean status = false;
		
		try {
			InetAddress inetAddress = InetAddress.getByName(trgtHost);

			cliSock = new Socket();
			
			// Socket.bind(null) picks an ephemeral local port and a local address before the
			// connect.
			cliSock.bind(null); // I do this so that the local address and port are setup before proceeding
			
			JavaBTMLogger.btmLogger.debug("{} Trying to connect to {} at port {} ",
					new Object[]{loggerDispStr,inetAddress, BTM_Port});
			
			// Exceptions outside the caught types, such as an out-of-range port rejected by
			// InetSocketAddress, are not caught here and propagate to the caller.
			cliSock.connect(new InetSocketAddress(inetAddress, BTM_Port), socketTimeout);
			cliSock.setSoTimeout(read_timeout);
			
			JavaBTMLogger.btmLogger.debug("{} Connected to {} on port {} ",
					new Object[]{loggerDispStr,inetAddress, BTM_Port});
			status = true;
		} 
		catch (UnknownHostException e) {
			JavaBTMLogger.btmLogger.error("{} UnknownHostException : {} ", loggerDispStr, e.getMessage());
			status = false;
		}
		catch (SocketTimeoutException e) {
			JavaBTMLogger.btmLogger.warn("{} SocketTimeoutException : Unable to connect BTM port, "
					+ "Ensure that server is up and running on BTM PULL MODE -  {} ", loggerDispStr, e.getMessage());
			status = false;
		}
		catch (ConnectException e) {
			JavaBTMLogger.btmLogger.warn("{} ConnectException - Connection refused: "
					+ " Unable to connect BTM port, Ensure that server is up and running on BTM PULL MODE -  {} ", loggerDispStr, e.getMessage());
			status = false;
		}
		catch (IOException e) {
			JavaBTMLogger.btmLogger.error("{}  IOException : {}", loggerDispStr, e);
			status = false;
		}
		finally{
			// On failure the socket is closed so no half-open socket is left; after an
			// UnknownHostException cliSock may still be the previous, already closed socket, and
			// closing it again has no effect.
			if(!status  && cliSock!=null)
			{
				try {
					cliSock.close();
				} catch (IOException e) {
					JavaBTMLogger.btmLogger.error("{} Unable to close client socket: {} ", loggerDispStr, e);
				}
			}
		}
		
		JavaBTMLogger.btmLogger.debug("{}  Method establishConnectionResources returns : {}", loggerDispStr, status  );
		
		return status;
	} // establishConnectionResources

	
	/**
	 * Closing the ObjectOutputStream also closes the socket's output stream; the socket is then
	 * closed explicitly.
	 */
	protected void closeConnectionResources() {
		try {
			if(oos!=null){
				oos.close();
			}
			if(cliSock!=null){
				cliSock.close();
			}
		} catch (IOException e) {
			JavaBTMLogger.btmLogger.error("{} Error closing connection resources after getting measures from BTM : {} ",loggerDispStr,  e);
		}
	}


	/**
	 * The server receives two serialized objects in this order, the props list and then the
	 * changed-threshold table, so both sides must keep that order.
	 */
	protected void queryServer(Hashtable modifiedThreshPatterns, Logger input) {
		try {
			// An empty list from an earlier exchange is refilled with just "BTM" and the entity so
			// the request still names the test.
			if(propsList != null && propsList.size() == 0) {
				propsList.add("BTM");
				propsList.add(entity);
			}

			oos = new ObjectOutputStream(cliSock.getOutputStream());

			oos.writeObject(propsList);
			oos.writeObject(modifiedThreshPatterns);
			oos.flush();

			JavaBTMLogger.btmLogger.debug("{} Sent the following props list to BTM : {} ", loggerDispStr ,propsList  );
		} catch (IOException e) {
			JavaBTMLogger.btmLogger.error("{} Error in sending the props list to BTM : {}", loggerDispStr,  e);
		}
	}

	
	/**
	 * makePropsList is used to make props to be sent to BTM from the values
	 * of the given parameter names.
	 * @param propNames
	 */
	protected void makePropsList(String[] propNames) {
		// The list always starts with "BTM" and the entity; with no parameter names the measure
		// period follows, otherwise one value per name and then NodeID.
		if(propsList != null && propsList.size() > 0) {
			propsList.clear();
		}
		if(propNames.length == 0) {
			propsList.add("BTM");
			propsList.add(entity);
			propsList.add(String.valueOf(measurePeriod));
		} else {
			String val;
			propsList.add("BTM");
			propsList.add(entity);
			for(int i = 0; i < propNames.length; i++) {
				val = getValueForParam(propNames[i]);
				// A missing parameter becomes "-", which keeps every value at its fixed position,
				// for example names {"A","B"} with B unset give ["BTM", entity, valueOfA, "-",
				// NodeID].
				if(val != null) {  
					propsList.add(val);
				} else { 
					propsList.add("-");
				}
			}
			propsList.add(NodeID); 
		}
		JavaBTMLogger.btmLogger.debug("{} propsList value is {} ", loggerDispStr ,propsList  );
	}


	/**
	 * makePropsListForOffload, it makes for MAMAGED OFFLOAD MODE
	 * @param propNames
	 * @return the props list
	 */
	protected ArrayList makePropsListForOffload(String[] propNames) {
		// Same positional layout as makePropsList but without the "BTM" and entity prefix; with no
		// names the list is left empty and NodeID is not added.
		if(propsList != null && propsList.size() > 0) {
			propsList.clear();
		}
		if(propNames.length > 0){
			String val;
			
			for(int i = 0; i < propNames.length; i++) {
				val = getValueForParam(propNames[i]);
				if(val != null) {  
					propsList.add(val);
				} else { 
					propsList.add("-");
				}
			}
			propsList.add(NodeID);
		} 
		JavaBTMLogger.btmLogger.debug("{} propsList value is {} ", loggerDispStr ,propsList  );
		
		return propsList;
	}


	/**
	 * These getters return null when the table is null, empty or lacks the pattern, and otherwise
	 * the list stored in the table itself.
	 */
	public ArrayList getSlowURLDetails(String url) {

		ArrayList details = null;
		if(slowURLTable != null && slowURLTable.size() > 0) {
			details = (ArrayList) slowURLTable.get(url);
		}
		return details;
	}

	public ArrayList getErrorURLDetails(String url) {

		ArrayList details = null;
		if(errorURLTable != null && errorURLTable.size() > 0) {
			details = (ArrayList) errorURLTable.get(url);
		}
		return details;
	}

	public ArrayList getStalledURLDetails(String url) {

		ArrayList details = null;
		if(stalledURLTable != null && stalledURLTable.size() > 0) {
			details = (ArrayList) stalledURLTable.get(url);
		}
		return details;
	}

	public ArrayList getAllURLDetails(String url) {

		ArrayList details = null;
		if(allURLTable != null && allURLTable.size() > 0) {
			details = (ArrayList) allURLTable.get(url);
		}
		return details;
	}
	
	public ArrayList getExternalCallDetails(String url) {

		ArrayList details = null;
		if(externalTable != null && externalTable.size() > 0) {
			details = (ArrayList) externalTable.get(url);
		}
		return details;
	}
	
	
	/**
	 * Values of stackTraceTable are Hashtables, unlike the list values of the other detail tables.
	 */
	public Hashtable getStackTraceTable(String uri) {

		Hashtable details = null;
		if(stackTraceTable != null && stackTraceTable.size() > 0) {
			details = (Hashtable) stackTraceTable.get(uri);
		}
		return details;
	}

	/**
	 * 
	 * @param jdbcURL
	 * @return jdbcInfo
	 */
	
	public Hashtable DataBaseInfo(String jdbcURL) {

		// Looks the URL up in the static cache; on a miss it parses it with DataBaseUtils,
		// normalises SERVERNAME and PORTNUMBER, and caches the result, and the cached Hashtable
		// itself is returned to every caller.
		Hashtable jdbcInfo = new Hashtable();  

		if(jdbcURLDetails.containsKey(jdbcURL)) {

			jdbcInfo = (Hashtable)jdbcURLDetails.get(jdbcURL);
		} else {
			jdbcInfo = DataBaseUtils.getDBInfo(jdbcURL, null, null , JavaBTMLogger.btmLogger, APMLanguage.JAVA);
			
			String portNum = (String)jdbcInfo.get("PORTNUMBER");
			String serverName = (String)jdbcInfo.get("SERVERNAME");
			
			// When the parser could only return the URL itself as the server name, passwords are
			// masked and the text is kept within the column limit.
			if(serverName.startsWith("jdbc:")){
				serverName = maskedJdbcURL(serverName);

				// Names longer than 256 characters are cut to their first 252.
				if(serverName.length() > 256) {	
					//Not exceed the 256 char limitation
					serverName = serverName.substring(0, 252);
				}
				jdbcInfo.put("SERVERNAME", serverName);	
			} else if (!portNum.equals("-") && !serverName.startsWith("jdbc:") ){
				try{
					Integer.parseInt(portNum.trim()); // Additional Check 
				}catch(NumberFormatException ne){
					serverName = serverName+'\\'+portNum;
					jdbcInfo.put("PORTNUMBER","-");
					jdbcInfo.put("SERVERNAME",serverName);
				}catch(Exception e){}
			}
			jdbcURLDetails.put(jdbcURL, jdbcInfo);
		}
		return jdbcInfo;
	}
	
	/** Mask the password values of a JDBC URL with '$$$$'
	 * @param jdbcURL the JDBC URL
	 * @return the lower-cased JDBC URL with its password values masked
	 */
	private String maskedJdbcURL(String jdbcURL)
	{
		// Lower-cases the URL and replaces each value of "password=" (or, only when that is
		// absent, "ldap_passwd=") with "$$$$", the value ending at ';', ',', '&', ')' or the end
		// of the string.
		int maskCharPlacelen, targetParamLen;
		String[] targetParams = {"password=", "ldap_passwd="};
		String tempURL = jdbcURL.toLowerCase();
		//Find the param and access it length
		maskCharPlacelen = tempURL.indexOf(targetParams[0]);
		targetParamLen = 0; 
		int targetParamIdx = -1;
		
		if( maskCharPlacelen < 0){
			maskCharPlacelen = tempURL.indexOf(targetParams[1]);
			targetParamLen = targetParams[1].length();
			targetParamIdx = 1;
		}
		else{
			targetParamLen = targetParams[0].length();
			targetParamIdx = 0;
		}
		//Target param exist?
		if(maskCharPlacelen <=0 ){
			return tempURL;
		}
		//Build the masked string
		String suffix;
		char currentChar;
		StringBuilder maskedJDBCURL = new StringBuilder();
		while(maskCharPlacelen > 0){
			maskCharPlacelen += targetParamLen;
			suffix = tempURL.substring(maskCharPlacelen);
			maskedJDBCURL.append(tempURL.substring(0, maskCharPlacelen));
			int idx_targetLimit = 0;
			boolean isDelimiterFound = false;
			// The value runs until the first delimiter or the end of the URL
			while(!isDelimiterFound && idx_targetLimit < suffix.length()){
				currentChar = suffix.charAt(idx_targetLimit);
				switch(currentChar){
				case ';':
				case ',':
				case '&':
				case ')':
					isDelimiterFound = true;
					break;
				default:
					idx_targetLimit++;
				}
			}
			// An empty value, where a delimiter follows the '=' directly, is left as it is and
			// gets no "$$$$".
			if(idx_targetLimit > 0){
				//'$$$$' means masked
				suffix = suffix.substring(idx_targetLimit);
				maskedJDBCURL.append("$$$$");
			}
			//Find next one
			maskCharPlacelen = suffix.indexOf(targetParams[targetParamIdx]);
			if(maskCharPlacelen < 0){
				//Target param is not available and append the remains
				maskedJDBCURL.append(suffix);
				break;
			}
			//Need to mask it. Loop iterates
			tempURL = suffix;
		}
		return maskedJDBCURL.toString();
	}
	
	public HashMap getSessionUserMapping() {
		
		return sessionUserMapping;
	}
	
	/**
	 * Drops the entries and the reference, so getUserName falls back to the name it was given
	 * until computeBTMData sets a new map.
	 */
	public void clearSessionUserMapping()
	{
		if(sessionUserMapping!=null)
			sessionUserMapping.clear();
		
		sessionUserMapping=null;
	}

	public String getJvmGUID()
	{
		return jvmGUID;
	}
	
	public String getApplicationName() {
		JavaBTMLogger.btmLogger.debug("{} Method getApplicationName returns :  {}",loggerDispStr,applicationName );
		return applicationName;
	}

	
	public void printOut(String str) {

		// Writes to standard output with the instance, reporting name, a timestamp in mySDF's
		// pattern and the log prefix.
		System.out.println(toString() + " " + reportingName + " " + mySDF.format(new Date()) + " :" + logPrefix + str);
	}
	
	public void printErr(String str) {

		System.err.println(toString() + " " + reportingName + " " + mySDF.format(new Date()) + " :" + logPrefix + str);
	}
	
	/**
	 * Each frame goes on its own line with a leading tab.
	 */
	String STEs2Str(StackTraceElement[] ste) {

		StringBuilder buf = new StringBuilder();
		for(int i = 0; i < ste.length; i++) {
			buf.append('\t').append(ste[i].toString()).append('\n');
		}
		return buf.toString();
	}
	
	/**
	 * Computes the execution time of a method excluding the time of its child methods.
	 * @param exceptionMethodInfo
	 * @param treeMap
	 * @return exclusive time, never negative
	 */
	private long calculateExclusiveTime(MethodInfo exceptionMethodInfo,HashMap treeMap){
		
		// Child times are looked up in treeMap by child id, and ids missing from the map add
		// nothing.
		long temp = 0;
		List exceptionChildIDList = exceptionMethodInfo.getChildMinfos();
		int childIDCount = exceptionChildIDList.size();
		long methodExecTime = exceptionMethodInfo.getExecutionTime();
		
		for(int i = 0; i < childIDCount; i++)
		{
			MethodInfo mi = (MethodInfo) treeMap.get((Long)exceptionChildIDList.get(i));
			if(mi != null)
			{
				temp += mi.getExecutionTime();
			}
		}
		// Overlapping child times can exceed the parent's, for example 120 ms with children of 50
		// and 90 gives -20, which is clamped to 0.
		long exclTime = methodExecTime - temp;
		if(exclTime < 0)
			exclTime = 0; 
		
		return exclTime;
	}
	
	/**
	 * 
	 * @param sessID
	 * @param curUserName
	 * @return the user name, looked up by session when not known
	 */
	private String getUserName(String sessID,String curUserName){
	
		// A session of "-" keeps the given name; a name of "-" is replaced from the session map
		// when the session id is known, for example session "S1" mapped to "alice" turns "-" into
		// "alice".
		if(sessID.equals("-")){
			return curUserName;
		}
		else if(curUserName.equals("-") && sessionUserMapping != null
				&& sessionUserMapping.containsKey(sessID)){
			return (String)sessionUserMapping.get(sessID);
		}
		return curUserName;
	}
    
    /**
     * Turns each root MethodInfo into one row for "DD" and its technology details into rows for
     * "EXTRA"; null or empty input returns null, while input whose entries are all skipped returns
     * a table with two empty lists.
     */
    protected Hashtable formatSource(ArrayList sourceList,Hashtable customPCDetails, String timeZoneStr,boolean isMainFlow)
	{
    	if (sourceList==null||sourceList.isEmpty()) 
		{
			return null;
		}
		
		Hashtable sourceTable = new Hashtable();
		ArrayList mainData    = new ArrayList(); //For DD data
		ArrayList externalData    = new ArrayList(); //For Extra Threads Data
		
		
		//Adding DD data 
		for(int i=0;i<sourceList.size();i++) {
			
			MethodInfo rootInfo = (MethodInfo) sourceList.get(i);
			
			// Null entries, entries without a GUID string, and entries whose times fail to parse
			// are skipped without adding a row.
			if(rootInfo == null)
			{
				JavaBTMLogger.btmLogger.debug("{} rootInfo is NULL ",  loggerDispStr);
				continue;
			}
			
			String guidWithNodeOrder=null;
			try {
				guidWithNodeOrder = rootInfo.getGuidString();
				JavaBTMLogger.btmLogger.debug("{} guidWithNodeOrder  {}", loggerDispStr, guidWithNodeOrder);
			} catch(Exception e) {
				JavaBTMLogger.btmLogger.error("{} guidWithNodeOrder is NULL in Catch Block ==> {}", loggerDispStr, e);
			}
			
			if(guidWithNodeOrder == null) {
				JavaBTMLogger.btmLogger.debug("{} guidWithNodeOrder is NULL ", loggerDispStr);
				continue;
			}
				
			// The GUID string must hold "#~#"; for example "N1#~#G7" gives node name "N1" and GUID
			// "G7", and strings without the marker produce no row.
			int location = guidWithNodeOrder.indexOf("#~#");
			
			JavaBTMLogger.btmLogger.debug("{} nodeIndex :  {}", loggerDispStr, location);
			
			String nodeName = null;
			String nodeGuid = null;

			if(location>=0){
				nodeName = guidWithNodeOrder.substring(0, location);
				nodeGuid = guidWithNodeOrder.substring(location+3,guidWithNodeOrder.length());

				/* Populating main flow data */

				String urlTimeStr = rootInfo.getRawURL();
				// The raw URL carries the URI, " @ ", then a time string in mySDF's pattern.
				String[] splitedStr = urlTimeStr.split(" @ ");

				String convertedTimeStr = splitedStr[1];
				String uri = splitedStr[0];
				String timeOfMeasure = "-";

				Map properties = rootInfo.getProperties();
				String taskType="-";

				// The time is reformatted with finalFormat for display; taskType becomes the UTC
				// form, taken from the "UTC" property when present or else derived with utcSDF and
				// the time zone.
				try {
					Date tempDate = mySDF.parse(convertedTimeStr);
					timeOfMeasure = finalFormat.format(tempDate);

					
					/**
					 * If UTC string is populated from Remote jar, then parsing is not necessary.
					 * It was received from jar, parsed according to its timezone and formatted accordingly.
					 */
					taskType = (String) properties.get("UTC");
					if (taskType == null) {
						try {
							tempDate = utcSDF.parse(convertedTimeStr + " " +timeZoneStr);
							taskType = finalUtcDateFormatter.format(tempDate);
						} catch (Exception e) {
							JavaBTMLogger.btmLogger.error("{} Exception while Parsing Date for UTC format : {} ", loggerDispStr, e);
							continue;
						}
					}
				} catch (Exception e) {
					JavaBTMLogger.btmLogger.error("{} Exception while Parsing Date : {}", loggerDispStr, e);
					continue;
				}

				// type can be Web or Thread.
				String type = rootInfo.getType();
				String callTypeTempStr = "Web";

				// Only "THREAD" roots are thread transactions; every other type, including null,
				// is handled as a web request.
				if (type != null && type.equals("THREAD")) {
					callTypeTempStr = "Thread";
				}
				long totalTimeChange = rootInfo.getExecutionTime();
				Double transDur = new Double(totalTimeChange); // milli
																// seconds.

				// From properties get Context, remote Host of client
				String appContext = (String) properties.get("CONTEXT");
				String remHost = (String) properties.get("remoteHost");

				String threadName =(String) properties.get("Thread_GUID");
				Double slowLimitD = (Double) properties.get("SlowLimit");
				Double stalledLimitD =(Double) properties.get("StalledLimit");

				String queryStr =(String) properties.get("QUERYSTRING");
				String sessID=(String) properties.get("SESSIONID");

				String thread = (String) properties.get("THREAD");
				String device = (String) properties.get("DEVICE");
				String os = (String) properties.get("OS");
				String browser = (String) properties.get("BROWSER");
				String referer = (String) properties.get("REFERER");

				String country = "-";
				String city = "-";
				String position = "-";

				String threadsDetails = "-";
				// "-5.0" is the not-available placeholder for numeric columns, matching the -5.0
				// that computeBTMData uses when tracking is off.
				String clientTime = "-5.0";

				String httpMethodType = "-";
				String respStatusCode = "-";
				String headerData = "-";
				String cookieStr  = "-";
				String userName = "-";
				String businessContext = "-";
				String cpuTime="-5.0";
				String waitedTime="-5.0";
				String blockedTime="-5.0";
				String userAgent="-";
				String browserVersion = "-";
				String state = "-";
				String city1 = "-";
				String threadFQCN = "-";

				if(remHost.startsWith("/"))
				{
					remHost = remHost.substring(1);										
				}

				// Keeps the peer address seen before any forwarded-header override, for the
				// app-change column.
				String remoteHostIPForAppChange = remHost;

				// When the server's zone is unknown, the transaction's own TimeZone property is
				// used for the row.
				if(timeZoneStr != null && timeZoneStr.equals("unknown")) {
					//When TZ of Server is not known.
					timeZoneStr = (String) properties.get("TimeZone");
				}
				
				// The masker expects URL query syntax, so "?" is prefixed and everything through
				// the first "?" is stripped afterwards.
				if(urlParamsMaskFlag && queryStr !=null && !queryStr.equalsIgnoreCase("-")) {
					StringBuilder sb = new StringBuilder();
					sb.append("?");
					sb.append(queryStr);
					queryStr = UrlParamMaskHelper.maskURLParams(sb.toString());
					int index = queryStr.indexOf("?");
					if(index>-1) {
						queryStr = queryStr.substring(index+1);
					}
				}
				
				// HTTP method, status, headers, cookies, user agent, user name and business
				// context are read only for web requests; thread rows keep "-" for them.
				if(callTypeTempStr.equals("Web")) {
					// Get HTTP Method Type.
					try {	
						httpMethodType = (String) properties.get("METHODTYPE");
						
					if(httpMethodType==null){
						httpMethodType = "-";
					}
					} catch(Exception e) {
						JavaBTMLogger.btmLogger.error("{} Exception while getting HTTP Method Type!!.. so set the default value...{}", loggerDispStr, e);
					}  
					
					
					// Get HTTP Response Status Code
					Object respStatusCodeOBJ = null;
					try {
						respStatusCodeOBJ = properties.get("STATUS");
					} catch(Exception e) {
						JavaBTMLogger.btmLogger.error("{} Exception while getting HTTP Status Code!!.. so set the default value...{}", loggerDispStr, e);
					}
					
					if(respStatusCodeOBJ != null ) {
						try {
							respStatusCode = respStatusCodeOBJ.toString();
						} catch(Exception e) {
							JavaBTMLogger.btmLogger.error("{} Exception occured while performing type casting for HTTP Status Code, so setting the default value..{}", loggerDispStr, e);
						}	
				   	}
					
						
					// Getting Cookies, Headers Data and Text
					// If headerNames filter is available then we can populate headers set.
					Hashtable headerSet = null;
					try {
						headerSet = (Hashtable) properties.get("HEADERS");
					} catch(Exception e) {
						JavaBTMLogger.btmLogger.error("{} Exception while doing type casting for Header Data, so setting the default value.. {}", loggerDispStr, e);
					}
					
					// When set, this property names a header, such as a forwarding header, whose
					// value replaces the peer address as the client host.
					String addressHeaderName = (String) properties.get("REMOTE_ADDRESS_HEADER_NAME");
					
					if(headerSet != null && headerSet.size()>0) {
						try {
						Iterator iter = headerSet.keySet().iterator();
						String headerName = null;
						while(iter.hasNext()) {
							headerName = (String) iter.next();
							
							// The cookie header is matched case-insensitively, taken out of the
							// header set so it is not repeated in headerData, and only the first
							// match is used.
							if(headerName.equalsIgnoreCase("cookie")){
								cookieStr = (String)headerSet.remove(headerName);
								break;
							}
						}
						if(cookieStr==null) {
							cookieStr = "-";
						} else if(cookieStr.length()>2000) { // Truncate to 2000 characters.
							
							String truncatedCookie = cookieStr.substring(0,2000);
							
							int charIndex = truncatedCookie.lastIndexOf(';');
								
							cookieStr = truncatedCookie.substring(0,charIndex);
						}
						} catch(Exception e) {
						JavaBTMLogger.btmLogger.error("{} Exception while getting Cookie Values, so setting the default value.. {}", loggerDispStr, e);
						}
						 
						if(headerSet!= null && headerSet.size()>0) {
							headerData = getHeaderString(headerSet);
						}
						
						// The header value is tried with the name as given and then in lower case.
						if(addressHeaderName != null) {
							String addressHeaderValue = (String) headerSet.get(addressHeaderName);
							if(addressHeaderValue == null) {
								addressHeaderValue = (String) headerSet.get(addressHeaderName.toLowerCase());
							}
							if(addressHeaderValue != null){
								remHost = addressHeaderValue;
							}
						}
						
						// The user agent is looked up under the lower-case key "user-agent".
						userAgent = (String) headerSet.get("User-Agent".toLowerCase());
						
					} else { // Populate HTTPHeaders Only uses
						if(addressHeaderName != null) {
							String addressHeaderValue = (String) properties.get("REMOTE_ADDRESS_HEADER_VALUE");
							
							if(addressHeaderValue != null){
								remHost = addressHeaderValue;
							}
						}
						userAgent = (String) properties.get("User-Agent".toLowerCase());
					}
					
					// Get User Agent
					try {
					// The literal text "null" is treated the same as a missing user agent.
					if(userAgent==null || userAgent.equalsIgnoreCase("null") || userAgent.length()<0) {
						userAgent = "-";
					}
					
					} catch(Exception e) {
						JavaBTMLogger.btmLogger.error("{} Exception while getting User Agent!!.. so set the default value...{}", loggerDispStr, e);
					}
					
					// Get UserName and business context
					try {  
						// Values over 2000 characters keep the first 1995 plus "...", 1998 in
						// total.
						userName = (String) properties.get("Username");
						if(userName==null) {
							userName="-";
						} else if(userName.length()>2000) {
							userName = userName.substring(0, 1995)+"...";
						}
					} catch(Exception e) {
						JavaBTMLogger.btmLogger.error("{} Exception while getting Username!!.. so set the default value...{}", loggerDispStr, e);
					}
					
					try {
						businessContext = (String) properties.get("BusinessContext");
						if(businessContext==null) {
							businessContext="-";
						} else if(businessContext.length()>2000) {
							businessContext = businessContext.substring(0, 1995)+"...";
						}
					} catch(Exception e) {
						JavaBTMLogger.btmLogger.error("{} Exception while getting BusinessContext!!.. so set the default value...{}", loggerDispStr, e);
					}
					
					
				} // Unique to web Transactions
				
				// Applied to thread rows too, so a thread transaction can still get a user name
				// from its session.
				userName = getUserName(sessID, userName);
				if(JavaBTMLogger.btmLogger.isDebugEnabled()) {
					JavaBTMLogger.btmLogger.debug("{} IC userName is : {}", loggerDispStr, userName);
					JavaBTMLogger.btmLogger.debug("{} IC businessContext is : {}", loggerDispStr, businessContext);
					JavaBTMLogger.btmLogger.debug("{} HTTP MethodType : {}",loggerDispStr, httpMethodType);
					JavaBTMLogger.btmLogger.debug("{} HTTP ResponseStatusCode : {}", loggerDispStr, respStatusCode);
					JavaBTMLogger.btmLogger.debug("{} headerString : {} requestType : {}", new Object[]{loggerDispStr, headerData, callTypeTempStr});
					JavaBTMLogger.btmLogger.debug("{} cookies :  {}", loggerDispStr, cookieStr);
				}

				/**
				 * This is to change config on the fly whenever required.
				 */

				 HashMap  fastQueryTable = (HashMap) properties.get("Fast_Method_Map");
			     HashMap  sqlSlowExMap = (HashMap) properties.get("Slow_Exceed_Sql_Limit_Map");
				 HashMap  sqlErrorExMap = (HashMap) properties.get("Error_Exceed_Sql_Limit_Map");
			    

				// remote Host of client
				if (remHost.startsWith("/")) {
					remHost = remHost.substring(1);
				}
				// IPv4 loopback addresses and the full-form IPv6 loopback are shown as
				// "localhost".
				if (remHost.startsWith("127.")
						|| remHost.equals("0:0:0:0:0:0:0:1")) {
					remHost = "localhost";
				}

				if (threadName == null) {
					threadName = "-";
				}

				// Query strings over 1024 characters keep 1019 plus "...", and the same limit is
				// checked again after decoding.
				if (queryStr.length() > 1024) {
					queryStr = queryStr.substring(0, 1019) + "...";
				}

				if (referer.length() > 2000) {
					referer = referer.substring(0, 1995) + "...";
				}

				// CHILD_MAP maps node id to MethodInfo for this transaction; a null result or a
				// list not of size two leaves threadsDetails as "-" and adds no extra rows.
				ArrayList formattedStringForThreadData = getDetailsList(rootInfo, customPCDetails,isMainFlow,(HashMap) properties.get("CHILD_MAP"));

				if(formattedStringForThreadData != null && formattedStringForThreadData.size()==2 )
				{
					StringBuilder formattedDetailsString = (StringBuilder) formattedStringForThreadData.get(0);

					if(formattedDetailsString!=null)
					{
						threadsDetails = formattedDetailsString.toString();
					}

					ArrayList extraTechDataList = (ArrayList) formattedStringForThreadData.get(1); // Will get dataList showing fast queries , Exception details, stack queries etc 

					/*********************************************************************
           			 *  Add Fast Entries To Extra Table
           			 *********************************************************************/
					
					if(fastQueryTable != null && fastQueryTable.size()>0)
					{
						updateFastAndExceedSqlDetails(extraTechDataList,fastQueryTable,"FASTQUERY");
					}

					/*********************************************************************
           			 *  Add Slow Exceed Sql Limit Entries
           			 *********************************************************************/

					if(sqlSlowExMap != null && sqlSlowExMap.size()>0)
					{
						updateFastAndExceedSqlDetails(extraTechDataList,sqlSlowExMap,"SLOWEXCCEDQUERY");

					}

					/*********************************************************************
           			 *  Add Error Exceed Sql Limit Entries
           			 *********************************************************************/

					if(sqlErrorExMap != null && sqlErrorExMap.size()>0)
					{
						updateFastAndExceedSqlDetails(extraTechDataList,sqlErrorExMap,"ERROREXCCEDQUERY");
					}

					/*********************************************************************
           			 *  Add Ehcache Entries
           			 *********************************************************************/

					HashMap ehcache_details = (HashMap) properties.get("EHCACHE_DETAILS");

					if(ehcache_details != null &&  ehcache_details.size()>0)
					{
						Set set = ehcache_details.keySet();
						Iterator it = set.iterator();

						while(it.hasNext())
						{
							StringBuilder sb = new StringBuilder();
							String key = (String) it.next();

							double[] value = (double[]) ehcache_details.get(key);

							// Each cache entry becomes "EHCACHE#=#name#=#value[1]#=#value[0]".
							sb.append("EHCACHE").append("#=#");
							sb.append(key).append("#=#");
							sb.append(value[1]).append("#=#");
							sb.append(value[0]);

							extraTechDataList.add(sb);
						}
					}

					// An extra row is node name, node GUID, call type, measure time and a copy of
					// the detail entries, so later additions to extraTechDataList do not change
					// it.
					if(extraTechDataList!= null && extraTechDataList.size()>0)
					{
						ArrayList internalTempList = new ArrayList();
						internalTempList.add(nodeName);
						internalTempList.add(nodeGuid);
						internalTempList.add(callTypeTempStr);
						internalTempList.add(timeOfMeasure);
						internalTempList.add(new ArrayList(extraTechDataList));
						externalData.add(internalTempList);
					}
					
					
					/** Adding Exception Data if URL marked as error but Exception Not available **/
					boolean isErrorFlag = false;
					Boolean isError =  (Boolean) properties.get("isErrorURL");
					
					if(isError != null){
						isErrorFlag = isError;
					}
					// A request marked as error without a captured exception gets a synthetic
					// EXCEPTION entry with a placeholder id, 0.0 duration and the response status
					// as the message.
					if((!properties.containsKey("ExceptionTrace")) && isErrorFlag) {
						
						ArrayList internalTempList = new ArrayList();

						String statusMessage = (String) properties.get("STATUS_MESSAGE");
						
						internalTempList.add(nodeName);
						internalTempList.add(nodeGuid);
						internalTempList.add(callTypeTempStr);
						internalTempList.add(timeOfMeasure);
						
						StringBuilder sb = new StringBuilder();
						sb.append("EXCEPTION").append("#=#");
						sb.append("0.1.2.3.4.5.6.7.8").append("#=#"); //Fake UUID
						sb.append(0.0).append("#=#");
						sb.append("HTTP Error Code " + respStatusCode).append("#=#");
	
						// A status message of "-" gives the generic text with the status code;
						// otherwise the message itself is quoted.
						if(properties.containsKey("STATUS_MESSAGE") && statusMessage.equals("-")){
							sb.append("This request has been marked as error due to response status code :" + respStatusCode);
						} else {
							sb.append("This request has been marked as error due to : " + statusMessage );
						}
						extraTechDataList.add(sb);
						internalTempList.add(new ArrayList(extraTechDataList));
						externalData.add(internalTempList);
					}
				}
				
				
				try{
					// A value that is not a Long throws inside the try, leaving the remaining
					// timings at "-5.0"; negative values are also left as "-5.0".
					Long cpu = (Long) properties.get("cpuTime");
					Long blocktime = (Long) properties.get("blockedTime");
					Long waittime = (Long) properties.get("waitedTime");
					
					if(cpu!=null && cpu >= 0) 
						cpuTime = cpu.toString();
					
					if(blocktime!=null && blocktime >=0) 
					blockedTime = blocktime.toString();
					
					if(waittime!=null && waittime >= 0) 
					waitedTime = waittime.toString();
					
				}catch(Exception e){
					JavaBTMLogger.btmLogger.error("{} Exception while getting Thread Transaction Timings !!.. so set the default value...{}", loggerDispStr, e);
				}
				
				// URLDecoder with UTF-8 turns "%20" and '+' into spaces, so lengths are checked
				// again below.
				uri = BusinessTransTestBase.decodeUrlString(uri,loggerDispStr); // Common function to perform Decoding
				queryStr= BusinessTransTestBase.decodeUrlString(queryStr,loggerDispStr); // Common function to perform Decoding
				referer= BusinessTransTestBase.decodeUrlString(referer,loggerDispStr); // Common function to perform Decoding

				//Not exceed the 1024 char limitation
				if (queryStr.length() > 1024) {
					queryStr = queryStr.substring(0, 1019) + "...";
				}

				//Not exceed the 2000 char limitation
				if (referer.length() > 2000) {
					referer = referer.substring(0, 1995) + "...";
				}
				
				/***************************************  User Agent *****************************************/
				try{
					// Device, OS and browser are parsed from the user agent only when the test has
					// the extended columns and a user agent is known.
					if(measureCount > 23 && !userAgent.equals("-")) {
						Hashtable userAgentInfo = UserAgentUtil.getUserAgentDetails(userAgent);
						device = (String)userAgentInfo.get("DEVICE");
						os = (String)userAgentInfo.get("OS");
						browser = (String)userAgentInfo.get("BROWSER");
						browserVersion = (String)userAgentInfo.get("Browser_version");
					}
				}catch(Exception e){
					JavaBTMLogger.btmLogger.error("{} Exception while getting Device, OS, Browser Details from UserAgent !!.. so set the default value... {} ", loggerDispStr, e);
				}
				
				/*************************************** GEO Location Details *****************************************/
				
				ArrayList locationInfo = null;
				
				try{
						// The local geo file is tried first; fewer than six fields sends the
						// address to GeoLocationInfo instead.
						locationInfo = new GeoLocalXmlFile(reportingName).getLocation(remHost);
						if( locationInfo == null ||  locationInfo.size() < 6 ) {
						
						GeoLocationInfo gl = GeoLocationInfo.getInstance();
						ArrayList setList = new ArrayList();
						setList.add(remHost);
						gl.setIPAddresses(setList);
						 
						 locationInfo = gl.getGeoLocationDetails(remHost);
					}
				}
				catch(Exception e)
				{
					JavaBTMLogger.btmLogger.error("{} Exception while getting Country, Location, Position Details from IP !!.. so set the default value... {} ", loggerDispStr, e);
				}
				
				/** Setting Country, City, Position and State details  **/
					if( locationInfo != null && locationInfo.size() > 0 ) {
						country = (String) locationInfo.get(0);
						city1 = (String) locationInfo.get(2);
							state = (String) locationInfo.get(3);					
							String latitude = (String)locationInfo.get(4);
							String longitude = (String)locationInfo.get(5);
							position = latitude+","+longitude;
					}
				
				
				try{
					// The table is keyed by jvmGUID; true selects the bottom-most exception class
					// of the cause chain, false the root one, and a missing entry leaves "-".
					HashMap causeExceptionTracingTable = (HashMap) getCauseExceptionTracingTable();
						
					if(causeExceptionTracingTable != null && jvmGUID!=null  && causeExceptionTracingTable.size() > 0){
							Object causeFlagObj = causeExceptionTracingTable.get(jvmGUID);
							if(causeFlagObj!=null)
							{
								Boolean causeFlag = (Boolean) causeFlagObj;
								if(causeFlag)
									threadFQCN = (String) properties.get("JAVA_EXCEPTION_FQCN_BOTTOM");
								else
									threadFQCN = (String) properties.get("JAVA_EXCEPTION_FQCN_ROOT");
								
								threadFQCN = threadFQCN==null ? "-"  : threadFQCN;
							}
					}
				} catch(Exception e){
					JavaBTMLogger.btmLogger.error("{} Exception occoured while checking exception FQCN for BusinessTransTest. {} ", loggerDispStr, e);
				}
			
				// Local addresses and "-" are never masked; when the two addresses were the same,
				// the already masked value is reused.
				if(publicIPMaskFlag || privateIPMaskFlag) {
					
					String tempIp = remHost;
					
					if(!checkIsIpLocalhost(remHost)){
						remHost = getMaskedIP(remHost);
					}
					if(!checkIsIpLocalhost(remoteHostIPForAppChange)){
						if(tempIp.equals(remoteHostIPForAppChange)) {
							remoteHostIPForAppChange = remHost;
						} else {
							remoteHostIPForAppChange = getMaskedIP(remoteHostIPForAppChange);
						}
					}
				}

				// Column order matters to the consumer: 32 columns always, and 11 more when
				// measureCount exceeds 23, with waited time placed before blocked time.
				ArrayList valueInfo = new ArrayList();
				valueInfo.add(nodeName);
				valueInfo.add(nodeGuid);
				valueInfo.add(applicationName);
				valueInfo.add(appContext);
				valueInfo.add(timeOfMeasure);
				valueInfo.add(threadName);
				valueInfo.add(uri);
				valueInfo.add(transDur);

				valueInfo.add(timeZoneStr);
				valueInfo.add(remHost);
				valueInfo.add(callTypeTempStr);
				valueInfo.add(type);
				valueInfo.add(slowLimitD);
				valueInfo.add(stalledLimitD);
				valueInfo.add(queryStr);
				valueInfo.add(sessID);

				valueInfo.add(thread);
				valueInfo.add(device);
				valueInfo.add(os);
				valueInfo.add(browser);
				valueInfo.add(referer);
				valueInfo.add(country);
				valueInfo.add(city);
				valueInfo.add(position);
				valueInfo.add(threadsDetails);

				valueInfo.add(clientTime);

				valueInfo.add(httpMethodType);
				valueInfo.add(respStatusCode);
				valueInfo.add(cookieStr);
				valueInfo.add(headerData);
				valueInfo.add(userName);
				valueInfo.add(businessContext);
				
				if(measureCount > 23) {
					valueInfo.add(cpuTime);
					valueInfo.add(waitedTime);
					valueInfo.add(blockedTime);
					// User agents longer than 1996 characters keep 1996 plus "...".
					if(userAgent.length()>1996) {
						userAgent = userAgent.substring(0,1996)+ "...";
					}
					valueInfo.add(userAgent);
					valueInfo.add(browserVersion);
					valueInfo.add(state);
					valueInfo.add(city1);
					valueInfo.add(remoteHostIPForAppChange);
					valueInfo.add(threadFQCN);
					valueInfo.add(jvmGUID);
					valueInfo.add(taskType);
				}

				mainData.add(valueInfo);
			}
		}

		// Both keys are always present, possibly with empty lists.
		sourceTable.put("DD", mainData);
		sourceTable.put("EXTRA", externalData);

		return sourceTable;
	
	}
    
    
    
    /**
     * 
     * @param furbishInfoList list the SQL entries are added to
     * @param FastDetailsTable SQL statement to timing details
     * @param type FASTQUERY, SLOWEXCCEDQUERY or ERROREXCCEDQUERY
     */
    private void updateFastAndExceedSqlDetails(ArrayList furbishInfoList ,Map FastDetailsTable ,String type){
        
    	// Each value is either a double[] of {count, total time} or a comma-separated string of
    	// single durations, for example "12.5,7.5" gives total 20.0 and count 2.
    	Set keyset = FastDetailsTable.keySet();
		Iterator it = keyset.iterator();

		while(it.hasNext()){
		
			    StringBuilder sb= new StringBuilder();
			    
                String sqlQuery = (String) it.next();
                double[] array = null;
                
                Object val = FastDetailsTable.get(sqlQuery);
                int dataCount = 0;
                double totalTime = 0.0;
        		
                if( val instanceof double[] ){
                        array  = (double[]) FastDetailsTable.get(sqlQuery);
                        dataCount = (int)array[0];
                        totalTime = array[1];
                }
                else{
                        String valStr = FastDetailsTable.get(sqlQuery).toString();
        				
                        /** Data Migration support **/
                        StringTokenizer stringTokenizer = new StringTokenizer(valStr,",");
        				
                        while(stringTokenizer.hasMoreTokens()){
                                String temp = stringTokenizer.nextToken();
                                totalTime += Double.parseDouble(temp);
                                dataCount++;
        				}
                }
				
				// The entry reads "SQL#=#type#=#total#=#statement#=#count#=#-#=#-", with the last
				// two fields fixed at "-".
				sb.append("SQL").append("#=#"); 										//SQL for parsing this for chart..
				sb.append(type).append("#=#");											//FastMethod,SLOW,ERROR
				sb.append(totalTime).append("#=#");                		// Total Duration
				sb.append(sqlQuery).append("#=#"); 		//SQL Statement	
				sb.append(dataCount).append("#=#");                          	
				/** Data Migration support **/
				sb.append("-").append("#=#");                          	
				sb.append("-");		//SQL Error

				furbishInfoList.add(sb);
	    }
      
    }
    
  
    /**
     * Joins headers as "name=value#~#" within a budget of 2000, each header charged its name and
     * value lengths plus 2; an empty set gives "-".
     */
    private String getHeaderString(Hashtable headerSet) {
    	StringBuilder headerDataStr = null;
    	try{
    		Set set = headerSet.keySet();
			Iterator it = set.iterator();
			
			if(set.size() > 0){
				String headerName = null;
				String headerValue = null;
				headerDataStr = new StringBuilder();
                int headerSize = 2000;
                int allowedSize;
				
				while(it.hasNext()) {
					headerName=(String) it.next();
					headerValue=(String)headerSet.get(headerName);
					

					allowedSize = headerName.length()+headerValue.length()+2;

					// A header that does not fit is skipped and logged, but later smaller ones can
					// still fit, for example 1500 fits and leaves 500, 600 is skipped, 100 fits.
					if(allowedSize < headerSize) {
						headerDataStr.append(headerName);
						headerDataStr.append("=");
						headerDataStr.append(headerValue);
						headerDataStr.append("#~#");
						headerSize -= allowedSize;
					} else {
						JavaBTMLogger.btmLogger.warn("{} Header size too big ! Header Name........: {} ", loggerDispStr, headerName);
					}
				}
			} else {
				headerDataStr = new StringBuilder();
				headerDataStr.append("-");
			}
    	} catch(Exception e) {
			JavaBTMLogger.btmLogger.error("{} Exception occured while iterating header data : {} ", loggerDispStr, e);
		}	
    return headerDataStr.toString();	
    }
    
    
  	/**
  	 * 
  	 * @param rootinfo
  	 * @param customPCDetails
  	 * @param isMainflow
  	 * @param treeMap
  	 * @return the node details string and the list of extra technology details
  	 */
  	
    private ArrayList getDetailsList(MethodInfo rootinfo, Hashtable customPCDetails,boolean isMainflow,HashMap treeMap){
			
		// Numbers the tree with prepareOrderMap, sorts the order keys with AlphanumComparator, and
		// builds the node string plus a list of per-technology detail entries; returns null when
		// no nodes were numbered.
		HashMap orderWiseMap = prepareOrderMap(rootinfo,treeMap);
	
		StringBuilder buf = null;
		boolean isEJB = false;
		long ejbExecTime = 0;
		String ejbMethodName = null;
		
		ArrayList resultList = null; 
		
		if(orderWiseMap != null && orderWiseMap.size()>0){
			
			Set nodeSet = orderWiseMap.keySet();
            ArrayList nodeList = new ArrayList(nodeSet);
                    
			Collections.sort(nodeList,new AlphanumComparator());
			
			int totalListSize = nodeList.size();
			
			
			Iterator iterator = nodeList.iterator();
        	int counter = 1;
        	MethodInfo methodInfo = null;
        	
        	StringBuilder sb_Temp =  null;
           
        	buf = new StringBuilder();
        	resultList = new ArrayList();
        	
        	ArrayList extraTechDataList = new ArrayList(); 
        	
        	while(iterator.hasNext())
			{
        		sb_Temp = null;
				
				String key = (String)iterator.next();
				methodInfo = (MethodInfo)orderWiseMap.get(key);
				String callType = methodInfo.getType();
				
				
						long execTime = methodInfo.getExecutionTime();
						long exclusiveTime = calculateExclusiveTime(methodInfo, treeMap);
						StringBuilder methodEncToDec = getMethodDisplayName(methodInfo, callType);
					
						// Each node is "order#=#exec#=#exclusive#=#Class.method(args)#=#type", and
						// nodes are separated by "%*%" except after the last.
						buf.append(key).append("#=#");
						buf.append(execTime).append("#=#");
						buf.append(exclusiveTime).append("#=#");
						buf.append(methodEncToDec.toString()).append("#=#");
	
						// EJB_ types are labelled "EJB" unless a bare EJB node is pending, in
						// which case the raw type is kept.
						if(isEJB == false && callType.startsWith("EJB_")){
							buf.append("EJB");
						} else {
							buf.append(callType);
						}
							
						if (counter < totalListSize) {
							buf.append("%*%");
						}
	
						// Only the call types handled below add a detail entry; for others the
						// node appears in the node string only.
						if (callType.equals("SQL"))
						{
                                // Get SQL Stmt, JDBC URL, Exception, StackTrace
                                String sqlStmt = (String) methodInfo.getProperties().get("sqlStmt");
                                String dbIdent = (String) methodInfo.getProperties().get("jdbcUrl");
                                String error = (String) methodInfo.getProperties().get("sqlError");
                                String stackTrace = (String) methodInfo.getProperties().get("stackTrace");

                                sqlStmt=prepQryForUI(sqlStmt);  

                                sb_Temp = new StringBuilder();
                                sb_Temp.append(callType).append("#=#");
                                sb_Temp.append(key);
                                sb_Temp.append("#=#").append(execTime);
                                sb_Temp.append("#=#").append(dbIdent);
                                sb_Temp.append("#=#").append(sqlStmt);
                                sb_Temp.append("#=#").append(error);
                                sb_Temp.append("#=#").append(stackTrace);
                        }
                        else if(callType.equals("EXCEPTION")){

                                String exceptionDetails = (String)methodInfo.getProperties().get("EXCEPTION");
                                
                                // The exception text must contain "?^?" after its first character;
                                // the part before it is the summary and the full text follows.
                                if( exceptionDetails!= null && exceptionDetails.length() > 0 && exceptionDetails.indexOf("?^?") > 0 ){

                                        sb_Temp = new StringBuilder();
                                        sb_Temp.append(callType).append("#=#");
                                        sb_Temp.append(key);
                                        sb_Temp.append("#=#").append(execTime);
                                        sb_Temp.append("#=#").append(exceptionDetails.substring(0, exceptionDetails.indexOf("?^?")));
                                        sb_Temp.append("#=#").append(exceptionDetails);
                                }
                        }
                        else if(callType.equals("HTTP") || callType.equals("HTTPStream") || callType.equals("HttpConn")) {
                                
                                String extUrl = null;
                                String extMethod = null;

                                String nodeOrder = null;
                                String statusCode = null;
                                String responseCode = null;
                                
                                if( methodInfo.getProperties() != null ){
                                        extUrl = (String) methodInfo.getProperties().get("EXTURL");
                                        extMethod = (String)methodInfo.getProperties().get("METHOD");
                                        nodeOrder = (String)methodInfo.getProperties().get("NODE_ORDER");
                                        statusCode = (String)methodInfo.getProperties().get("SC");
                                        responseCode = (String)methodInfo.getProperties().get("RM");
                                }
                                
                                if(nodeOrder ==null)
                                        nodeOrder = "-";

                                if(extUrl == null)
                                        extUrl = "-";

                                if(extMethod == null)
                                        extMethod = "-";

                                if(statusCode == null)
                                        statusCode = "-";

                                if(responseCode == null)
                                        responseCode = "-";

                                sb_Temp = new StringBuilder();
                                sb_Temp.append(callType).append("#=#");
                                sb_Temp.append(key);
                                sb_Temp.append("#=#").append(execTime);
                                sb_Temp.append("#=#").append(extUrl);
                                sb_Temp.append("#=#").append(extMethod);
                                sb_Temp.append("#=#").append(nodeOrder);
                                sb_Temp.append("#=#").append(statusCode);
                                sb_Temp.append("#=#").append(responseCode);
                        }
						else if(callType.startsWith("EJB"))
						{
                                // A bare EJB node is only remembered; the next EJB_ node emits one
                                // entry using the remembered order and time with its own host and
                                // method.
                                if(callType.equalsIgnoreCase("EJB")) {
                                        ejbExecTime = execTime;
                                        ejbMethodName = key;
                                        isEJB = true;
                                } else {
                                        
                                        String nodeType = "EJB";
                                        String ejbHost = (String) methodInfo.getProperties().get("ejbhost");           
                                        String methodType = getEjbMethodName((String) methodInfo.getProperties().get("method"));
                                        
                                        if(ejbHost == null) {
                                                ejbHost = "-";
                                                methodType = "-";
                                        }
                                        else if(ejbHost!=null && !ejbHost.contains("://")) {
                                                if(ejbHost.lastIndexOf('/')>-1) {
                                                        ejbHost = ejbHost.substring(ejbHost.lastIndexOf('/')+1);
                                                }
                                        }
                                        
                                        try {                                   
                                                if( isEJB == true ) {
                                                                isEJB = false;
                                                                sb_Temp = new StringBuilder();
                                                            sb_Temp.append(nodeType).append("#=#");
                                                            sb_Temp.append(ejbMethodName);
                                                            sb_Temp.append("#=#").append(ejbExecTime);
                                                            sb_Temp.append("#=#").append(ejbHost);
                                                            sb_Temp.append("#=#").append(methodType);
                                                } else {
                                                
                                                        sb_Temp = new StringBuilder();
                                                    sb_Temp.append(nodeType).append("#=#");
                                                    sb_Temp.append(key);
                                                    sb_Temp.append("#=#").append(execTime);
                                                    sb_Temp.append("#=#").append(ejbHost);
                                                    sb_Temp.append("#=#").append(methodType);
                                                }
                                        } catch(Exception e) {
                                                JavaBTMLogger.btmLogger.error("{}  Exception in [BusinessTransTestBase] [getDetailsList] {} ", loggerDispStr, e);
                                        }
                            }               

                        }else if(callType.equals("RMI")) {
                                        String ip = (String) methodInfo.getProperties().get("host");
                                        String protocol = (String) methodInfo.getProperties().get("protocol");
                                    
                                    try {
                                            if(ip!=null) {
                                                // The RMI host string holds the address between its
                                                // first '[' and last ']'.
                                                ip  = ip.substring(ip.indexOf('[')+1, ip.lastIndexOf(']'));
                                            }
                                                    
                                            sb_Temp = new StringBuilder();
                                        sb_Temp.append(callType).append("#=#");
                                        sb_Temp.append(key);
                                        sb_Temp.append("#=#").append(execTime);
                                        sb_Temp.append("#=#").append(ip);
                                        sb_Temp.append("#=#").append(protocol);
                                    } catch(Exception e) {
										JavaBTMLogger.btmLogger.error("{}  Exception in getDetailsList while preparing data for RMI : {} ",  loggerDispStr,  e);
                                    }
                                        
						} else if(callType.equals("RUNTIME")) {
                                        
                                    String command = (String)methodInfo.getProperties().get("COMMAND");
                                    
                                    try {
                                            sb_Temp = new StringBuilder();
										sb_Temp.append(callType).append("#=#");
										sb_Temp.append(key);
										sb_Temp.append("#=#").append(execTime);
										sb_Temp.append("#=#").append(command);
                                    } catch(Exception e) {
										JavaBTMLogger.btmLogger.error("{}  Exception in getDetailsList while preparing data for Runtime : {} ", loggerDispStr, e);
                                    }
                                    
                        } 
						else if(callType.equals("EMAIL") || callType.equals("LDAP"))
						{
                                        String method = (String)methodInfo.getProperties().get("method");
                                    String endPt = (String)methodInfo.getProperties().get("endPoint");

                                    try {
                                            // LDAP calls get a display method name, and email
                                            // calls have their endpoint reduced to protocol, host
                                            // and port.
                                            if(callType.equals("LDAP")) {
                                                    method = getLdapDisplayMethodName(method);
                                            }else{
                                            		endPt = getEmailEndPoint(endPt); 
                                            }

                                            sb_Temp = new StringBuilder();
										sb_Temp.append(callType).append("#=#");
										sb_Temp.append(key);
										sb_Temp.append("#=#").append(execTime);
										sb_Temp.append("#=#").append(method);
										sb_Temp.append("#=#").append(endPt);
                                    } catch(Exception e) {
										JavaBTMLogger.btmLogger.error("{}  Exception in getDetailsList while preparing data for EMAIL/LDAP  : {}",loggerDispStr, e );
                                    }
                        } else if(callType.equals("WEBSERVICE")) {
                                
                                String webserviceURL = (String)methodInfo.getProperties().get("TargetUrl");
                                String webserviceOperation = (String)methodInfo.getProperties().get("OperationName");
                                
                                // An operation of the form "{urn:x/}Svc[*#*]{urn:x/}call" is
                                // reduced to the text after the last "/}" on each side, giving
                                // "Svc.call".
                                if(webserviceOperation.indexOf("[*#*]")>-1) {
                                        
                                        int signIndex = webserviceOperation.indexOf("[*#*]");
                                        String part1 = webserviceOperation.substring(0, signIndex);
                                        int part1Index = part1.lastIndexOf("/}");
                                        if(part1Index>-1) {
                                                part1 = part1.substring(part1Index+2, part1.length());
                                        }
                                        
                                        String part2 = webserviceOperation.substring(signIndex, webserviceOperation.length());
                                        int part2Index = part2.lastIndexOf("/}");
                                        if(part2Index>-1) {
                                                part2 = part2.substring(part2Index+2, part2.length());
                                        }
                                        
                                        webserviceOperation = part1 + "." + part2;
                                }
                                
                                
                                
                                 // These values were copied onto the web service node from its
                                 // HTTP child by updateWebServiceProperties.
                                 String nodeOrderView = (String)methodInfo.getProperties().get("NODE_ORDER");
                                 String scView        = (String)methodInfo.getProperties().get("SC");
                                 String rmView        = (String)methodInfo.getProperties().get("RM");
                                
                                 if(nodeOrderView == null) 
                                         nodeOrderView = "-";
                                
                                 if(scView == null) 
                                         scView = "-";
                                
                                 if(rmView == null) 
                                         rmView = "-";
                                
                                 sb_Temp = new StringBuilder();
   								sb_Temp.append(callType).append("#=#");
   								sb_Temp.append(key);
   								sb_Temp.append("#=#").append(execTime);
   								sb_Temp.append("#=#").append(webserviceURL);
   								sb_Temp.append("#=#").append(webserviceOperation);
   								sb_Temp.append("#=#").append(nodeOrderView);
   								sb_Temp.append("#=#").append(scView);
   								sb_Temp.append("#=#").append(rmView);
                                
                        } else if(callType.equals("JMS")) {
                            String jmsProvider   = (String)methodInfo.getProperties().get("JMS-PROVIDER");
							String jmsQueue      = (String)methodInfo.getProperties().get("JMS-QUEUE");
							String jmsMessageType       = (String)methodInfo.getProperties().get("TYPE");
							String nodeOrderView = (String)methodInfo.getProperties().get("NODE_ORDER");

							if(nodeOrderView == null) 
								nodeOrderView = "-";

							sb_Temp = new StringBuilder();
							sb_Temp.append(callType).append("#=#");
							sb_Temp.append(key);
							sb_Temp.append("#=#").append(execTime);
							sb_Temp.append("#=#").append(jmsProvider);
							sb_Temp.append("#=#").append(jmsQueue);
							sb_Temp.append("#=#").append(jmsMessageType);
							sb_Temp.append("#=#").append(nodeOrderView);
                                
                        } else if(callType.equals("JMS_ENTRY")) {
                                
                            String jmsProvider   = (String)methodInfo.getProperties().get("JMS-PROVIDER");
							String jmsQueue      = (String)methodInfo.getProperties().get("JMS-QUEUE");
							String jmsMessageType       = (String)methodInfo.getProperties().get("TYPE");
							
							sb_Temp = new StringBuilder();
							sb_Temp.append(callType).append("#=#");
							sb_Temp.append(key);
							sb_Temp.append("#=#").append(execTime);
							sb_Temp.append("#=#").append(jmsProvider);
							sb_Temp.append("#=#").append(jmsQueue);
							sb_Temp.append("#=#").append(jmsMessageType);
                        } else if(callType.equals("SAP JCO")) {
                                
                            //SAP JCO Feature

                                        
                                        Map detailsTable = methodInfo.getProperties();
                                         
                                        /**
                                         * Properties list :-
                                         * 
                                         * ASHost, CLIENT, GWHost, GWServ, MSHost, Group , SystemId , SystemNo , TPName , URl , User
                                         */
                        
						String ashost = (String)detailsTable.get("ASHost");
						String client = (String)detailsTable.get("CLIENT");
						String gwHost = (String)detailsTable.get("GWHost");
						String gwServ = (String)detailsTable.get("GWServ");
						String msHost = (String)detailsTable.get("MSHost");
						String group = (String)detailsTable.get("Group");
						String systemId = (String)detailsTable.get("SystemID");
						String systemNo = (String)detailsTable.get("SystemNo");
						String TPName = (String)detailsTable.get("TPName");
						String Url = (String)detailsTable.get("URL");
						String jcofunction  = (String)detailsTable.get("JCOFunction");
						String user = (String)detailsTable.get("User");
						
						sb_Temp = new StringBuilder();
						sb_Temp.append(callType).append("#=#");
						sb_Temp.append(key);
						sb_Temp.append("#=#").append(execTime);
						sb_Temp.append("#=#").append(ashost);
						sb_Temp.append("#=#").append(systemNo);
						sb_Temp.append("#=#").append(systemId);
						sb_Temp.append("#=#").append(user);
						sb_Temp.append("#=#").append(client);
						sb_Temp.append("#=#").append(jcofunction);
						sb_Temp.append("#=#").append(group);
						sb_Temp.append("#=#").append(Url);
						sb_Temp.append("#=#").append(TPName);
						sb_Temp.append("#=#").append(gwHost);
						sb_Temp.append("#=#").append(gwServ);
						sb_Temp.append("#=#").append(msHost);
                            
						
						
                        } else if(callType.equals("MONGODB")) {
                                // get MongoDB Details, Server Details
                                String  mongoServerDetails = "localhost", mongoPort = "27017";
                                // "host:port" is split at the first ':'; without a colon the
                                // defaults "localhost" and "27017" stay.
                                String mongoServerDetails_Temp = (String) methodInfo.getProperties().get("mongoServerDetails");
                                int index = mongoServerDetails_Temp.indexOf(":");
                                if(index>-1) {
                                        mongoServerDetails = mongoServerDetails_Temp.substring(0,index);
                                        mongoPort = mongoServerDetails_Temp.substring(index+1);
                                }

                                String mongoDb = (String) methodInfo.getProperties().get("mongoDBName");
                                String mongoTblName = (String) methodInfo.getProperties().get("mongoTableName");
                                String mongoMethod = (String) methodInfo.getProperties().get("mongoMethodName");
                                String mongoQuery = (String) methodInfo.getProperties().get("mongoQuery");

                                //Format String
                                sb_Temp = new StringBuilder();
                                sb_Temp.append(callType).append("#=#");
                                sb_Temp.append(key);
                                sb_Temp.append("#=#").append(execTime);
                                sb_Temp.append("#=#").append(mongoServerDetails);
                                sb_Temp.append("#=#").append(mongoPort);
                                sb_Temp.append("#=#").append(mongoDb);
                                sb_Temp.append("#=#").append(mongoTblName);
                                sb_Temp.append("#=#").append(mongoMethod);
                                sb_Temp.append("#=#").append(mongoQuery);

                        } else if(callType.equals("REDIS")) {

                                String ip = (String) methodInfo.getProperties().get("redisIP");
                                String port = (String) methodInfo.getProperties().get("redisPort");
                                String redisCommand = (String) methodInfo.getProperties().get("redisDetails");
                                Map commandTupleTable= new HashMap<String,String>();
                                // The detail string holds "db#command" items separated by commas,
                                // grouped per database before output as alternating database and
                                // command fields.
                                if (redisCommand.contains(",")) {
                                        StringTokenizer st = new StringTokenizer(redisCommand, ",");
                                        while(st.hasMoreElements()) {
                                                retriveRedisDBAndCommand((String)st.nextElement(), commandTupleTable);
                                        }
                                } else {
                                        retriveRedisDBAndCommand(redisCommand, commandTupleTable);
                                }

                                sb_Temp = new StringBuilder();
                                sb_Temp.append(callType).append("#=#");
                                sb_Temp.append(key);
                                sb_Temp.append("#=#").append(execTime);
                                sb_Temp.append("#=#").append(ip);
                                sb_Temp.append("#=#").append(port);

                                if( commandTupleTable != null && commandTupleTable.size() >= 1 ) {
                                        Set<String> keyset = commandTupleTable.keySet();
                                        for(String keyStr : keyset) {
                                                sb_Temp.append("#=#").append(keyStr);
												sb_Temp.append("#=#").append((String) commandTupleTable.get(keyStr));
                                        }
                                }
                        }
						else if( callType.startsWith("Custom_")){
							
							// A Custom_ type adds an entry only when customPCDetails has a
							// non-empty flow for it.
							String customPCFlow = (String) customPCDetails.get(callType);
							
							if( customPCFlow != null && customPCFlow.length() > 0 ){
								
								sb_Temp = new StringBuilder();
								sb_Temp.append(callType).append("#=#");
								sb_Temp.append(key);
								sb_Temp.append("#=#").append(execTime);
								sb_Temp.append("#=#").append(customPCFlow);
							}
						}
						
						if(sb_Temp != null )
						{
							extraTechDataList.add(sb_Temp);
						}
						
						counter++;
			}
					
			resultList.add(buf);
			resultList.add(extraTechDataList);
		}
				
		return resultList;
	}
		
	
	protected String getEmailEndPoint(String endPt){
				
    	String emailEndPoint = "-";
    	StringBuilder sb = null;

    	try{
			if(endPt!=null && endPt.length() > 1)
			{
				URLName uln = new URLName(endPt);
				 String prot = uln.getProtocol();
				 String host = uln.getHost();
				 int port =  uln.getPort();
				sb = new StringBuilder();
				
				if(prot!=null)
				{
					sb.append(prot);
					sb.append("://");
				}
				if( host != null )
				{
					sb.append(host);
				}

				if( port != -1 )
				{
					sb.append(":");
					sb.append(port);
				}
				
				emailEndPoint = sb.toString();
			}
    	}
		catch(Exception e){
		
			JavaBTMLogger.btmLogger.error("{} Exception occurred while retriving Email EndPoint {} ", loggerDispStr, e);
		}
						
		return emailEndPoint;
		
	}
	
    /**
	 * 
	 * @param redisDB_Command_Dequence "db#command" entry
	 * @param commandTupleTable database name to its commands
	 * @return commandTupleTable
	 */
	private static Map retriveRedisDBAndCommand(String redisDB_Command_Dequence, Map<String,String> commandTupleTable) {

		// Splits at the first '#'; commands for an already seen database are prepended, for
		// example "db0#GET" then "db0#SET" gives "SET,GET".
		int delimiterIndex = redisDB_Command_Dequence.indexOf("#");
		String redisDBName = redisDB_Command_Dequence.substring(0, delimiterIndex);
		String redisCommandName = redisDB_Command_Dequence.substring(delimiterIndex+1,redisDB_Command_Dequence.length());
		if(commandTupleTable.containsKey(redisDBName)) {
			String redisCommand = commandTupleTable.get(redisDBName);
			commandTupleTable.put(redisDBName, redisCommandName+","+redisCommand);
		} else {
			commandTupleTable.put(redisDBName, redisCommandName);
		}
		return commandTupleTable;
	}

    /**
     * Known keys get their mapped label; otherwise the text after the first ']' is prefixed with
     * "LDAP ", for example "x/Y[*#*]compare" gives "LDAP compare", and text without ']' gives "-".
     */
    private static String getLdapDisplayMethodName(String methodName){
		String ldapMethod = "-";
		
		if(ldapMethodMapping != null && ldapMethodMapping.containsKey(methodName)){
			ldapMethod = ldapMethodMapping.get(methodName);
		} else if(methodName!=null) {
			if(methodName.indexOf(']')>-1) {
				ldapMethod = "LDAP "+methodName.substring(methodName.indexOf(']')+1);
			}
		}
		return ldapMethod;
	}
    
    /**
     * Keeps the simple class name and method name, for example "com.x.OrderBean.place(I)V" gives
     * "OrderBean.place"; null or empty input, or text that fails to split, gives "".
     */
    private static String getEjbMethodName(String method) {
		String methodName = "";
		if(method!=null && method.length()>0) {
			try {
				String parenthesis = method.substring(method.lastIndexOf('('));
				String temp = method.substring(0,method.lastIndexOf('('));
				String classPath = temp.substring(0, temp.lastIndexOf('.'));
				String tempMethod = temp.substring(temp.lastIndexOf('.'));
				classPath = classPath.substring(classPath.lastIndexOf('.')+1);
				methodName = classPath + tempMethod;
			} catch(Exception e) {
				JavaBTMLogger.btmLogger.error(" Exception in [BusinessTransTestBase] [getEjbMethodName] {} ", e);
			}
		} 
		
		return methodName;
	}
    
    /**
	 * getMethodDisplayName
	 * @param methodInfo : MethodInfo
	 * @param callType :  "Call type" "THREAD_INIT" checks Async thread
	 * @return StringBuilder of Class.Method(Args)
	 */

	private static StringBuilder getMethodDisplayName(MethodInfo methodInfo, String callType) {


		// Builds "pkg.Cls.method(types)" from the internal class name and the JVM descriptor; for
		// THREAD_INIT nodes the thread name between "[#" and "#] " is moved out of the descriptor
		// and the " [ASYNC]-" suffix is appended.
		StringBuilder methodEncToDec = null;
		String asyncThread = null;
		
		if(methodInfo != null) {
			String className = methodInfo.getClassName();	
			String methodName = methodInfo.getMethodName();
			String methodDesc = methodInfo.getDesc();
			String threadName = null;
			
			if(callType.equals("THREAD_INIT") && methodDesc!=null && methodDesc.indexOf(" [ASYNC]-")>0) {
				asyncThread = methodDesc.substring(methodDesc.indexOf(" [ASYNC]-")+1);
			
				if(methodDesc.indexOf("[#")>0) { 
					threadName = methodDesc.substring(methodDesc.indexOf("[#")+2, methodDesc.indexOf("#] "));
					methodDesc = methodDesc.substring(0, methodDesc.indexOf("[#"));
				}
			}
			
			// For example class "com/x/Svc", method "run" and descriptor "(ILjava/lang/String;)V"
			// give "com.x.Svc.run(int,String)".
			className = className.replace("/", ".");
			methodDesc = methodDesc.trim();
			
			String paramNames = getParamNames(methodDesc);

			methodEncToDec = new StringBuilder();
			methodEncToDec.append(className).append(".").append(methodName).append("(").append(paramNames).append(")");
			
			if(threadName!=null) {
				methodEncToDec.append(" [").append(threadName).append("] ");
			}
			
			if(asyncThread!=null) {
				methodEncToDec.append(asyncThread);
			}
		}
		return methodEncToDec;
	}
	
	
	/**
	 * Null becomes "NULL"; multi-line SQL is joined into one line with each line trimmed and
	 * followed by a space; ",N'" becomes ",'" so the T-SQL Unicode literal prefix is dropped after
	 * a comma.
	 */
	private static String prepQryForUI(String sqlQuery)
	{
		String formattedQuery = sqlQuery;
		
		if (sqlQuery == null) return "NULL" ;
		
		if(sqlQuery.indexOf('\n')==-1) 
		{
            formattedQuery=sqlQuery;
        }
        else 
		{
            // Join the lines of the query with single spaces
            StringTokenizer stringTokenizer = new StringTokenizer(sqlQuery,"\n");//For line seperator
            StringBuilder sb = new StringBuilder();// An empty string builder
            int count=stringTokenizer.countTokens();
            for(int i=0;i<count;i++) 
			{
                String temp=stringTokenizer.nextToken();
                if(temp == null || temp.length() <= 0) continue;
                temp=temp.trim();
                sb.append(temp);
                sb.append(' ');//put a space between two words
            }
            formattedQuery=sb.toString();
        }

    	if (formattedQuery.indexOf(",N'") != -1) {

    	formattedQuery=formattedQuery.replaceAll(",N'", ",'");
    	}
		return formattedQuery;
	}

	/**
	 * getParamNames
	 * @param desc
	 * @return comma separated simple names of the argument types
	 */
	
	private static String getParamNames(String desc) {

		// Parses the descriptor with ASM; primitives get their Java names and other types keep the
		// part after the last '/', for example "(JLjava/util/List;)V" gives "long,List", and no
		// arguments give "".
		StringBuilder paramBuf = new StringBuilder();
		Type[] types = Type.getArgumentTypes(desc);
		for(Type t:types) {
			String paramType = "";
			if (t.equals(Type.BOOLEAN_TYPE))
				paramType = "boolean";
			else if (t.equals(Type.BYTE_TYPE))
				paramType = "byte";
			else if (t.equals(Type.CHAR_TYPE))
				paramType = "char";
			else if (t.equals(Type.SHORT_TYPE))
				paramType = "short";
			else if (t.equals(Type.INT_TYPE))
				paramType = "int";
			else if (t.equals(Type.LONG_TYPE))
				paramType = "long";
			else if (t.equals(Type.FLOAT_TYPE))
				paramType = "float";
			else if (t.equals(Type.DOUBLE_TYPE))
				paramType = "double";
			else if (t.equals(Type.VOID_TYPE))
				paramType = "void";
			else {
				paramType = t.getInternalName();
			}

			int index = paramType.lastIndexOf('/');
			if (index > 0) {
				paramType = paramType.substring(index + 1);
				paramBuf.append(paramType + ",");
			} else {
				paramBuf.append(paramType + ",");
			}
		}

		String returnStr = paramBuf.toString();
		int lastComma = returnStr.lastIndexOf(',');
		// Only the trailing comma is removed, and only when the text is longer than one character.
		if(lastComma>0) {
			returnStr = returnStr.substring(0, lastComma);
		}
		
		return returnStr;
	}

	/**
	 * updateWebServiceProperties
	 * @param : ws
	 * @param : http
	 */
	private void updateWebServiceProperties(MethodInfo ws, MethodInfo http) {
		// Moves NODE_ORDER, SC and RM from the HTTP node to the web service node with "-"
		// defaults, then clears the HTTP node's properties so the data lives only on the web
		// service node.
		try {
			
			String nodeOrder = (String)http.getProperties().get("NODE_ORDER");
			String sc        = (String)http.getProperties().get("SC");
			String rm        = (String)http.getProperties().get("RM");

			if(nodeOrder == null) 
				nodeOrder = "-";

			if(sc == null) 
				sc = "-";

			if(rm == null) 
				rm = "-";

			ws.getProperties().put("NODE_ORDER",nodeOrder);
			ws.getProperties().put("SC",sc);
			ws.getProperties().put("RM",rm);
			http.setProperties(null);
		} catch(Exception e) {
			JavaBTMLogger.btmLogger.error("{} Error Occured in updateWebServiceProperties : {} " , loggerDispStr, e);
		}
	}

	/** 
	 * isHttpCallExists
	 * @param : ws
	 * @boolean return type
	 */
	
	private boolean isHttpCallExists(MethodInfo ws, HashMap treeMap, ArrayList visitedNodes) {
		
		// Looks at the direct children of a web service node; an HTTP, HTTPStream or EXCEPTION
		// child triggers copying HTTP properties and collecting exception ids from the subtree,
		// and returns true only when exception nodes were found.
		MethodInfo rootInfo = ws;
		boolean flag = false;
		Set childNodes = new HashSet();
		/* This is to get child Info List from root Info*/
		 ArrayList  childIds = (ArrayList) rootInfo.getChildMinfos();

		if(childIds == null || childIds.size() == 0) {
			return flag;
		}
		MethodInfo mi = null;
		MethodInfo temp = null;
		
		for(int i = 0; i < childIds.size(); i++)
		{
			 mi = (MethodInfo)treeMap.get((Long)childIds.get(i));
			 if(mi != null)
			 {
				String type = mi.getType();
				if(type.equals("HTTP")) 
				{
					temp = getExceptionInfoList(ws, treeMap, childNodes, true);
					if(temp != null) 
						updateWebServiceProperties(ws,temp); // Copy Properties from HTTP

					// The second walk skips HTTP detection, so it gathers every EXCEPTION id below
					// the web service node within the walk limit.
					getExceptionInfoList(ws, treeMap, childNodes, false);
					if (childNodes != null && childNodes.size() > 0) {
						flag=true;
					}
					// Nodes added here are skipped by prepareOrderMap, which passes this list in
					// as extraSqlNodeList.
					visitedNodes.add(mi);
					break;
				} else if(type.equals("HTTPStream") || type.equals("EXCEPTION")){
					
					temp = getExceptionInfoList(ws, treeMap, childNodes, true);
					
					if(temp!=null && temp.getProperties()!=null) {	
						updateWebServiceProperties(ws,temp);		// Copy Properties from HTTP
					}
					
					getExceptionInfoList(ws, treeMap, childNodes, false);
					
					if (childNodes != null && childNodes.size() > 0) {
						flag=true;
					}
					visitedNodes.add(temp);
				}
				else {
					temp = mi;
				}

			}
		}		
		// When exceptions were found, the web service node's children become just those exception
		// nodes, so prepareOrderMap numbers them and nothing else below it.
		if(childNodes.size() > 0)
		{	
			// Added New Child(Exception) Info for Web Service
			 ws.getChildMinfos().clear();
			 ws.getChildMinfos().addAll(new ArrayList(childNodes));
		}
		return flag;
	}
	
	private MethodInfo getExceptionInfoList(MethodInfo wsInfo, HashMap treeMap, Set childNodes,  boolean isHTTPFlag){
		  
		// Iterative depth-first walk capped at 500 pops, so a very large or cyclic tree stops
		// early; children are pushed in list order, so the last child is visited first.
		Stack stack = new Stack();
		  stack.push(wsInfo);
		  int counter = 0;
		  
		  while(!stack.isEmpty() && counter < 500)
		  {
			  counter++;
			   MethodInfo mi = (MethodInfo)stack.pop();
			   String type = mi.getType();
			   
			   // With isHTTPFlag the first HTTP node reached is returned, and EXCEPTION ids seen
			   // before it are already in childNodes.
			   if(type.equals("HTTP") && isHTTPFlag)
			   {
				   return mi;
			   }
			   else if(type.equals("EXCEPTION")){
				   childNodes.add(mi.getId());
			   }
			   
			   ArrayList  childIds = (ArrayList) mi.getChildMinfos();
			   if(childIds != null && childIds.size() > 0)
				{
					for(int i = 0; i < childIds.size(); i++)
					{
						 mi = (MethodInfo)treeMap.get((Long)childIds.get(i));
						 stack.push(mi);
					} 
				}
			  }
		  return null;
	}
	
	
	/**
	 *  prepareOrderMap
	 *  @return orderWiseMap
	 *  @param : rootInfo, treeMap
	 *  
	 */
	
	private  HashMap prepareOrderMap(MethodInfo rootInfo, HashMap treeMap)
	{
		// Assigns dotted order keys in a depth-first walk: the root is "0" and child i of key k is
		// "k.i", for example a root with children A and B where A has child C gives "0", "0.0",
		// "0.1" and "0.0.0".
		HashMap orderWiseMap = new HashMap();
	 try {
			/* Getting parent(root) Info from already assigned mapping */
			
			Stack stack = new Stack();
			MethodInfo parentInfo  = rootInfo;
			stack.push(parentInfo);
			HashMap nodeOrdering = new HashMap();
			nodeOrdering.put(parentInfo,"0");
			orderWiseMap.put("0",parentInfo);
			
			ArrayList  extraSqlNodeList = new ArrayList(); 
			ArrayList  childIds = null;
			
			while(!stack.isEmpty()) 
			{
				MethodInfo mi = (MethodInfo)stack.pop();
				
				// Nodes absorbed into a web service by isHttpCallExists are not expanded.
				if(extraSqlNodeList.contains(mi)) 
					continue;
				
				String parentOrder = (String)nodeOrdering.get(mi);
				String type = mi.getType();
				
				
				if(type.equals("WEBSERVICE")) 
				{
					// A web service node stays in the map, but its children are walked only when
					// exceptions were found under it.
					if(!isHttpCallExists(mi,treeMap, extraSqlNodeList)) 
					{
						// HTTP Not found so proceed to next node
						continue;
					}
				}
				else if(type.equals("EMAIL")){ 
					  ArrayList tempChild  = (ArrayList) mi.getChildMinfos();
					  
					  // An email node with a single email child takes over that child's endPoint,
					  // or "-" when it has none.
					  if(tempChild.size() ==1) { //To avoid ArrayIndexOutOfBounds exception
					  MethodInfo temp = (MethodInfo)treeMap.get((Long)tempChild.get(0));
					  
					  String tempChildType = temp.getType();
					  
					  if(extraSqlNodeList.contains(temp)){
						  continue;
					  }
					  
					  if(tempChildType.equals("EMAIL")){
						  
						  String endPt = (String)temp.getProperties().get("endPoint");
						  
						  if(endPt == null)
							  endPt = "-";
						  
						  mi.getProperties().put("endPoint", endPt );
					  }
				  }
					
				} else if(type.equals("SQL")) { 
					  
					// SQL nodes keep only EXCEPTION and THREAD_INIT children, and the node's own
					// child list is changed in place, so the other children are gone from that
					// MethodInfo for later readers too.
					try{
						childIds = (ArrayList) mi.getChildMinfos(); 
						
						if(childIds != null && childIds.size() > 0) {
							
							List temp = new ArrayList();
							
							for(int ic = 0; ic < childIds.size(); ic++) {
								
								MethodInfo childInfo = (MethodInfo)treeMap.get((Long)childIds.get(ic));
								
								if(childInfo != null) 
								{
									String callType = childInfo.getType();
									
									if( callType.equals("EXCEPTION") || callType.equals("THREAD_INIT")){
										temp.add(Long.valueOf(childInfo.getId()));
									}
								}
							}
							
							try { 
								if(childIds!=null) {
									childIds.clear();
								}
							} catch(Exception e) {
								JavaBTMLogger.btmLogger.error("{}  Error while clearing SQL ChildInfos : {} ", loggerDispStr, e );
							}
							if(temp.size() > 0)
								childIds.addAll(temp);
						} 
						
					}catch(Exception e){
							JavaBTMLogger.btmLogger.error("{} Exception occured due to : {}", loggerDispStr, e  );
					}
				} 
				
				childIds = (ArrayList) mi.getChildMinfos(); 
				
				JavaBTMLogger.btmLogger.debug("{} childIDList  : {} ", loggerDispStr, childIds );
					
				if(childIds != null && childIds.size() > 0) {
					for(int i = 0; i < childIds.size(); i++) {
						
						 MethodInfo tempMethodInfo = (MethodInfo)treeMap.get((Long)childIds.get(i));
						 
						 // A node listed as its own child is skipped, but its index still counts,
						 // so numbering can have gaps.
						 if(tempMethodInfo.equals(mi))
							 continue;
						 
						 stack.push(tempMethodInfo);
						 
						 nodeOrdering.put(tempMethodInfo,parentOrder+"."+i);
						 orderWiseMap.put(parentOrder+"."+i,tempMethodInfo);
					}
				}
			}
		} catch(Exception e) {
			JavaBTMLogger.btmLogger.error("{} Error Occured in prepareOrderMap : {}", loggerDispStr, e);
		}
		return orderWiseMap;
	} // make 'treeMap' into OrderMap
	
	/**
     * Function to decode URL String
     * @param value
     * @param ID
     * @return the decoded string, or the given one if decoding fails
     */
    public static String decodeUrlString(String value,String ID) {
		
		// Null passes through; a malformed escape such as "%zz" makes URLDecoder throw, and the
		// original string is returned.
		if(value != null) {
			try {
				value = URLDecoder.decode(value , "UTF-8");		
			}catch (Exception e) {
				JavaBTMLogger.btmLogger.warn("{} Decoding fails for the string : {}",ID, value);
				JavaBTMLogger.btmLogger.error("{} Exception occured while decoding the string : {} {}", new Object[]{ID, value, e});
			}
		}
		return value;
	}
    
	private void computeBTMData(Hashtable measures, JavaAPMComponent apmComp) {

		Iterator iterator = measures.keySet().iterator();
		// Whole minutes of the measure period, for example 300000 ms gives 5, used to turn counts
		// into per-minute rates.
		long minuteLength = this.measurePeriod / 1000L / 60L;

		boolean serverCPUTime = false; // true when the server does not support CPU time
		boolean serverThreadTime = false; // true when the server does not support blocked/waited time
		String CPUTimeNotSupported;
		String BlockedWaitTimeNotSupported;
		String timeZoneStr;
		Hashtable customPCDetails;
		
		// Offload mode reads time zone, custom points, session map and support flags from the
		// component object; pull mode reads them from DataBaseHT.
		if(apmComp.getStatus()==Status.MANAGED_OFFLOAD) {
			CPUTimeNotSupported = apmComp.getCPUTimeNotSupported();
			BlockedWaitTimeNotSupported = apmComp.getBlockedWaitTimeNotSupported();
			timeZoneStr =  apmComp.getTimeZone();
			customPCDetails = apmComp.getCustomPointDetails();
			sessionUserMapping = apmComp.getSessionUserMapping();
		} else {
			JavaBTMLogger.btmLogger.debug(" {} == {} DataBaseHT ==> {}  ", new Object[]{loggerDispStr,entity,DataBaseHT });
			sessionUserMapping = (HashMap)DataBaseHT.get(SESSION_USER_KEY);
			
			CPUTimeNotSupported = (String) DataBaseHT.get("cpuTimeNotSupported");
			BlockedWaitTimeNotSupported = (String) DataBaseHT.get("blockedWaitedTimeNotSupported");
			timeZoneStr =   (String)DataBaseHT.get("TimeZone");
			customPCDetails =   (Hashtable) DataBaseHT.get("CustomPC");
		}
		
		if(CPUTimeNotSupported != null && CPUTimeNotSupported.equalsIgnoreCase("true")){
			serverCPUTime = true;
		}

		if(BlockedWaitTimeNotSupported != null && BlockedWaitTimeNotSupported.equalsIgnoreCase("true")){
			serverThreadTime = true;
		}
		
		// "unknown" tells formatSource to take each transaction's own TimeZone property.
		if(timeZoneStr == null) {
			timeZoneStr = "unknown";
		}

		if(customPCDetails == null)
		{
			customPCDetails = new Hashtable();
		}
		
		while (iterator.hasNext()) {

			String key = (String) iterator.next();

			Hashtable data = (Hashtable) measures.get(key);

			// Each pattern's list holds [count, total duration] pairs at even and odd positions;
			// lists shorter than 18 entries add no measure.
			if(data!= null  && data.size() > 0 ) {

				ArrayList bTMList = (ArrayList) data.get("patternData");   // Main Hashtable to have Summary data

				boolean isSummary = false;
				// The summary entry keeps its list under its own key and is reported as "Summary".
				if (key.equals("SUMMARY_PATTERN"))
				{
					isSummary = true;
					//Key is used to get summary data.
					bTMList = (ArrayList) data.get("SUMMARY_PATTERN"); 
				}

				int dataSize = 0;
				if(bTMList != null) {
					dataSize = bTMList.size();
				}
				if (dataSize >= 18 ) {  // Dont allow data from Backward Compatible components.
					ArrayList memData = new ArrayList();

					// Counts received at the even indexes of the pattern data
					double totalTrans = 0.0;	// index 0
					double transAt2 = 0.0;		// index 2
					double transAt4 = 0.0;		// index 4
					double transAt6 = 0.0;		// index 6
					double totalAt10 = 0.0;		// index 10
					double countAt12 = 0.0;		// index 12
					double countAt14 = 0.0;		// index 14
					double countAt16 = 0.0;		// index 16

					double cpuTime = 0.0;		// index 18
					double blockedTime = 0.0;	// index 20
					double waitTime = 0.0;		// index 22

					double pctRemaining = 0.0;
					double pctAt2 = 0.0;
					double pctAt4 = 0.0;
					double pctAt6 = 0.0;

					double transRate = 0.0;
					double rateAt4 = 0.0;
					double rateAt10 = 0.0;
					double rateAt14 = 0.0;

					// A non-summary pattern with zero transactions is skipped entirely, including
					// its detail lists.
					if( ((Double)bTMList.get(0)).doubleValue()==0.0 && !isSummary)
					{
						JavaBTMLogger.btmLogger.debug("{}  Transactions for the Pattern   {} is 0, continuing...", loggerDispStr, key);
						continue;
					}

					// Only the first nine pairs are output as count and average, for example the
					// pair (4, 1000) becomes 4.0 and 250.0.
					int counter = 18;  // only indexes 0 to 17 are sent as count/average pairs

					for(int i = 0; i < dataSize; i+= 2){

						double temp = ((Double)bTMList.get(i)).doubleValue();
						double data2 = ((Double)bTMList.get(i + 1)).doubleValue();

						double interimAvgDur = 0.0;

						if(temp > 0)
						{
							interimAvgDur = data2 / temp;
						}

						if( i < counter){
							memData.add(new Double(temp));
							memData.add(new Double(interimAvgDur));
						}

						switch(i)
						{
							case 0: totalTrans = temp;
							break;

							case 2: transAt2 = temp;
							break;

							case 4: transAt4 = temp;
							break;

							case 6: transAt6 = temp;
							break;

							case 10: totalAt10 = temp;
							break;

							case 12: countAt12 = temp;
							break;

							case 14: countAt14 = temp;
							break;

							case 16: countAt16 = temp;
							break;

							// -4 : not supported by the server, -5 : tracking disabled
							case 18: cpuTime = serverCPUTime ? -4.0 : (cpuTimeTrackingFlag ? interimAvgDur : -5.0);
							break;

							case 20: blockedTime = serverThreadTime ? -4.0 : (contentionTimeTrackingFlag ? interimAvgDur : -5.0);
							break;

							case 22: waitTime = serverThreadTime ? -4.0 : (contentionTimeTrackingFlag ? interimAvgDur : -5.0);
							break;

							default:
							break;
						}
					}

					if(isSummary) {
						key = "Summary"; 
					}

					// Remaining counts are the totals minus the listed parts, for example 100
					// transactions with 10, 5 and 2 at positions 2, 4 and 6 leave 83.
					double remainingAt10 = totalAt10 - (countAt12 + countAt14 + countAt16);
					double remainingTrans = totalTrans - (transAt2 + transAt4 + transAt6);

					memData.add(new Double(remainingTrans));

					// Percentages and per-minute rates stay 0.0 when there were no transactions;
					// the format and parse round trip rounds them with the inherited formatter,
					// for example 100 transactions over 5 minutes gives a rate of 20.0.
					if(totalTrans > 0.0){
						pctRemaining = Double.parseDouble(formatter.format(
								remainingTrans / totalTrans * 100));
						pctAt2 = Double.parseDouble(formatter.format(
								transAt2 / totalTrans * 100));
						pctAt4 = Double.parseDouble(formatter.format(
								transAt4 / totalTrans * 100));
						pctAt6 = Double.parseDouble(formatter.format(
								transAt6 / totalTrans * 100));

						transRate = Double.parseDouble(formatter.format(
								totalTrans / minuteLength));
						rateAt4 = Double.parseDouble(formatter.format(
								transAt4 / minuteLength));
						rateAt10 = Double.parseDouble(formatter.format(
								totalAt10 / minuteLength));
						rateAt14 = Double.parseDouble(formatter.format(
								countAt14 / minuteLength));
					}

					memData.add(new Double(pctRemaining));
					memData.add(new Double(pctAt2));
					memData.add(new Double(pctAt4));
					memData.add(new Double(pctAt6));
										
					// The base measure has 23 values, 18 pair values, the remainder and four
					// percentages; tests with more output fields get eight more, making 31.
					if(numOutputFields > 23) {
						memData.add(new Double(cpuTime));
						memData.add(new Double(blockedTime));
						memData.add(new Double(waitTime));
						memData.add(new Double(transRate));  
						memData.add(new Double(rateAt4));
						memData.add(new Double(remainingAt10));
						memData.add(new Double(rateAt10));
						memData.add(new Double(rateAt14));
					}
					// The decoded key is used both for the measure and for the detail tables
					// below.
					key = decodeUrlString(key, loggerDispStr); // Common function to perform Decoding

					addNewMeasure(key, memData);
					JavaBTMLogger.btmLogger.debug("{} {}  Sent addNewMeasure: {} = {}", new Object[]{loggerDispStr, entity ,key , memData  });
				}

				// The summary has no per-URL detail lists.
				if(isSummary) {
					continue;
				}

				// Each category combines its URL list with its thread list read below, and the
				// combined list is what formatSource receives.
				ArrayList slowThreads = new ArrayList();
				Object urlListObjectForSLOW = data.get("SlowURLLists");

				if(urlListObjectForSLOW != null && urlListObjectForSLOW instanceof ArrayList){
					slowThreads = (ArrayList)urlListObjectForSLOW;
				}

				ArrayList ErrorThreads = new ArrayList();
				Object urlListObjectForErrors = data.get("ErrorURLLists");

				if(urlListObjectForErrors != null && urlListObjectForErrors instanceof ArrayList){
					ErrorThreads = (ArrayList)urlListObjectForErrors;
				}

				ArrayList allThreads = new ArrayList();
				Object urlListObjectForAllURLs  = data.get("AllURLLists");

				if(urlListObjectForAllURLs != null && urlListObjectForAllURLs instanceof ArrayList){
					allThreads = (ArrayList)urlListObjectForAllURLs;
				}

				ArrayList stalledThreads = new ArrayList();
				Object urlListObjectForStalled = data.get("StalledURLLists");

				if(urlListObjectForStalled != null && urlListObjectForStalled instanceof ArrayList){
					stalledThreads = (ArrayList)urlListObjectForStalled;
				}

				/** Implementation for Troubleshooting Backend **/

				ArrayList slowThreadsTemp = null;
				Object outputForSlowUrls = data.get("SlowURLThreadLists");

				if(outputForSlowUrls != null && outputForSlowUrls instanceof ArrayList){
					slowThreadsTemp = (ArrayList)outputForSlowUrls;
				}

				ArrayList ErrorThreadsTemp = null;
				Object outputForErrorUrls = data.get("ErrorURLThreadLists");

				if(outputForErrorUrls != null && outputForErrorUrls instanceof ArrayList){
					ErrorThreadsTemp = (ArrayList)outputForErrorUrls;
				}

				ArrayList stalledThreadsTemp = null;
				Object outputForStalledUrls = data.get("StalledURLThreadLists");

				if(outputForStalledUrls != null && outputForStalledUrls instanceof ArrayList){
					stalledThreadsTemp = (ArrayList)outputForStalledUrls;
				}

				ArrayList allThreadsTemp = null;
				Object outputForHealthyUrls = data.get("HealthyURLThreadLists");

				if(outputForHealthyUrls != null && outputForHealthyUrls instanceof ArrayList){
					allThreadsTemp = (ArrayList)outputForHealthyUrls;
				}

				/**
				 *  Add Slow Unhealthy Threads To Main Thread List.
				 */
				if(slowThreadsTemp != null && slowThreadsTemp.size() > 0)
				{
					slowThreads.addAll(slowThreadsTemp);
				}

				/**
				 *  Add Error Unhealthy Threads To Main Thread List.
				 */
				if(ErrorThreadsTemp != null && ErrorThreadsTemp.size() > 0)
				{
					ErrorThreads.addAll(ErrorThreadsTemp);
				}

				/**
				 *  Add Stalled Unhealthy Threads To Main Thread List.
				 */
				if(stalledThreadsTemp != null && stalledThreadsTemp.size() > 0)
				{
					stalledThreads.addAll(stalledThreadsTemp);
				}

				/**
				 *  Add Others also to make it all Threads
				 */
				if(allThreadsTemp != null && allThreadsTemp.size() > 0)
				{
					allThreads.addAll(allThreadsTemp);
				}

				/** Implementation for Troubleshooting Backend **/		
	
				ArrayList outputExtra =  new ArrayList();
				// Each category's "DD" rows go to its own table under the pattern key, and all
				// four "EXTRA" lists are merged into externalTable.
				Hashtable dataTable1 = formatSource(slowThreads, customPCDetails, timeZoneStr, true);
				
				if(dataTable1 != null && dataTable1.size() > 0 ) {
					ArrayList furbishInfoList = (ArrayList) dataTable1.get("DD");
					ArrayList extraList = (ArrayList) dataTable1.get("EXTRA");

					if(furbishInfoList != null && furbishInfoList.size() > 0)
					{
						this.slowURLTable.put(key,furbishInfoList);
					}
					if(extraList != null && extraList.size() > 0)
					{
						outputExtra.addAll(extraList);
					}
				}

				Hashtable dataTable2 = formatSource(ErrorThreads, customPCDetails, timeZoneStr, true);

				if(dataTable2 != null && dataTable2.size() > 0 ) {
					ArrayList furbishInfoList = (ArrayList) dataTable2.get("DD");
					ArrayList extraList = (ArrayList) dataTable2.get("EXTRA");

					if(furbishInfoList != null && furbishInfoList.size() > 0)
					{
						this.errorURLTable.put(key,furbishInfoList);
					}
					if(extraList != null && extraList.size() > 0)
					{
						outputExtra.addAll(extraList);
					}
				}

				Hashtable dataTable3 = formatSource(allThreads, customPCDetails, timeZoneStr,true);

				if(dataTable3 != null && dataTable3.size() > 0 ) {
					ArrayList furbishInfoList = (ArrayList) dataTable3.get("DD");
					ArrayList extraList = (ArrayList) dataTable3.get("EXTRA");

					if(furbishInfoList != null && furbishInfoList.size() > 0)
					{
						this.allURLTable.put(key, furbishInfoList);
					}
					if(extraList != null && extraList.size() > 0)
					{
						outputExtra.addAll(extraList);
					}
				}

				Hashtable dataTable4 = formatSource(stalledThreads, customPCDetails, timeZoneStr, true);


				if(dataTable4 != null && dataTable4.size() > 0 ) {
					ArrayList furbishInfoList = (ArrayList) dataTable4.get("DD");
					ArrayList extraList = (ArrayList) dataTable4.get("EXTRA");

					if(furbishInfoList != null && furbishInfoList.size() > 0)
					{
						this.stalledURLTable.put(key, furbishInfoList);
					}
					if(extraList != null && extraList.size() > 0)
					{
						outputExtra.addAll(extraList);
					}
				}
				
				if(outputExtra!=null && outputExtra.size()>0) {
					externalTable.put(key,outputExtra);
				}
			}
		}
	} //computeBTMData

	
	/**
	 *  getOffLoadData, gets the measures pushed (offloaded) by the BTM jar for this component.
	 * @param apmComp the component whose data is read
	 * @return true when data was obtained
	 */
	
	private boolean getOffLoadData(JavaAPMComponent apmComp) {
		
		// Asks the component's UPD manager for this entity's measures and marks the fetch as
		// status 200 when any come back.
		boolean isDataObtained = false;
		
		JavaBTMLogger.btmLogger.debug("{} offload JVM GUID :{} - {} & Entity {}", new Object[]{loggerDispStr, jvmGUID , NodeID, entity});
		
		//****************************  GET TO JTM ALGO DIRECTLY  ****************************
		
		UPDManager updMgr = apmComp.getUPDManager();
		if (updMgr != null) {
			sourceTable = updMgr.getMeasures(false, entity);
		}
		if (sourceTable != null && sourceTable.size() > 0) {
			status_code = 200;
			isDataObtained = true;
		}

		return isDataObtained;
	}
	
	/**
	 * This method can be used whenever we want to suspend the current thread for a
	 * particular time period.
	 *
	 * @param period
	 *            The time period in milli seconds, for which the thread is suspended.
	 */
	private void suspendForPeriod(long period) {
	    // Sleeps until the deadline measured on the clock, sleeping again after an early wake-up;
	    // each sleep lasts at least 25 ms, so a 10 ms request waits about 25 ms.
	    long endTime = System.currentTimeMillis() + period;
        long timeLeft = period;

        while (timeLeft > 0) {
            if (timeLeft < 25)
                timeLeft = 25;     // always wait for at least 25 msecs

            try {
                Thread.sleep(timeLeft);
            } catch (Exception e) {}

            timeLeft = endTime - System.currentTimeMillis();
        }
	}

	private String getMaskedIP(String addr)
	{
		// IPAddressUtils decides whether the address is public; it is masked only when the flag
		// for that kind is set, and the helper is told which kind it is.
		if(addr!=null)
		{
			boolean isPublicIp = IPAddressUtils.isValidPublicIp(addr, false);
			if((isPublicIp && publicIPMaskFlag) || (!isPublicIp && privateIPMaskFlag))
			{addr = IPAddressMaskHelper.maskIPAddress(addr, !isPublicIp, isPublicIp);}
		}
		return addr;
	}
	
	/**
	 *This method is used to check given ip as argument is localhost or not. 
	 *
	 * @param clientIPAddress
	 *            ipaddress of client
	 */
	private boolean checkIsIpLocalhost(String clientIPAddress) {
		// "-" counts as local so the placeholder is never masked, while null counts as not local.
		if (clientIPAddress == null) 
		{
			return false;
		}
		if (clientIPAddress.equalsIgnoreCase("localhost")
				|| clientIPAddress.startsWith("127.")
				|| clientIPAddress.equals("0:0:0:0:0:0:0:1")
				|| clientIPAddress.equals("-")) 
		{
			return true;

		} 
		else 
		{
			return false;
		}
	}
	

}
