/*
 * Consumes raw transaction messages from a queue, parses each into method-info records, and folds
 * every record into per-component URL-pattern statistics. The statistics live in static Hashtables
 * keyed by component ID: props managers, URL-pattern managers and discovery data, plus a table of
 * renamed IDs, heart-beat times and removal markers. All worker instances and the static accessors
 * share these tables. Record updates in run are serialized under one static lock, while
 * snapShotTaker, clearRepository and the accessor methods read and change the same tables without
 * taking that lock.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.BTMDiscovery;
import com.eg.jtm.NodeMethodInfo;
import com.eg.jtm.NodePropsManager;
import com.eg.jtm.NodeUPDManager;
import com.eg.jtm.NodeURLPatternData;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Each instance holds its own queue reference, parser and stop flag; everything else it touches is
 * static, so records from any worker land in the same per-component tables.
 */
public class APMNodeWorker implements Runnable {

	private APMNodeQueue<Object> myQueue;
	public static int counter = 1;
	// includes URL pattern Data Base
	private static Hashtable<String, NodeUPDManager> UPDmanagerTable = new Hashtable<String, NodeUPDManager>();
	/**
	 * Props managers keyed by component ID (after rename resolution); updateRepositoryTables
	 * creates one before the matching URL-pattern manager because that manager is built from it.
	 */
	private static Hashtable<String, NodePropsManager> PropsManagerTable = new Hashtable<String, NodePropsManager>();
	/**
	 * Discovery data per component, filled only for records whose properties carry the
	 * "DataBaseHT" flag set to "true".
	 */
	private static Hashtable<String, BTMDiscovery> DataBaseHT = new Hashtable<String, BTMDiscovery>();
	/**
	 * Only copied and cleared in this class; nothing here adds to it.
	 */
	private static Hashtable<String, Integer> AutoNameHT = new Hashtable<String, Integer>();
	protected static String loggerDispStr = "[APMNodeWorker]";
	/**
	 * Used as a set: addEntryIntoComputedNodeOrders maps each key to itself and only key presence
	 * is tested.
	 */
	private static Hashtable<String, String> computedNodeOrders = new Hashtable<String, String>();
	/**
	 * Holds plain component or server keys together with keys prefixed by "$", "$$" and "*"; run
	 * and removeEntriesFromApmDiscoveryIni rely on these prefixed variants.
	 */
	private static Hashtable tempComponentIDTable = new Hashtable();
	/**
	 * Component IDs whose repository clearRepository must drop; creating a new URL-pattern manager
	 * for an ID removes its marker.
	 */
	private static Hashtable repositoryRemoved = new Hashtable();
	private static Hashtable heartBeatTable = new Hashtable();
	/**
	 * Static, so it is a single lock shared by every worker, and record processing never runs in
	 * two workers at once.
	 */
	private static Boolean workerSync = new Boolean(true);
	/**
	 * Checked by the inner loop condition and after each outer pass; setRunThis(false) ends run
	 * after the current pass.
	 */
	private boolean runThis = true;

	protected final Logger log = NodeBTMLogger.nodeLogger;
    private NodeBTMDataParser nodeBTMDataParser=new NodeBTMDataParser();
	

	public APMNodeWorker(APMNodeQueue<Object> btmDataQueue) {

		this.myQueue = btmDataQueue;

	}

	public void run() {
		
		// loggerDispStr is static, so each worker that starts overwrites the prefix used by every
		// instance and by the static methods.
		loggerDispStr = "[APMNodeWorker] [" + Thread.currentThread().getName() + "] ";

		while (true) {
			try {
				boolean exit = false;

				NodeBTMLogger.nodeLogger.trace(loggerDispStr + "runThis : {}", runThis);

				// Any exception inside one pass sets exit, which ends this loop; the outer loop
				// then sleeps about 1.1 s, resets exit and resumes unless runThis is false.
				while (!exit && runThis) {
					try {
						NodeMethodInfo methodInfo = null;
						Object message = null;
						Object btmData = myQueue.dequeue(true);
						if (btmData != null) {
							// A message is text lines: the first line supplies the part after
							// ":-:", and the last line supplies both sides of its ":-:". For
							// "a:-:b\n...\nc:-:d" the call is computeTestData("b", "d", "c"); with
							// a single line, first and last are the same line.
							String btmDataArray[] = btmData.toString().split("\n");
							ArrayList transactionList = null;
							try {
								// messages without the ":-:" separator are skipped
								if (btmDataArray[0].indexOf(":-:") <= 0) {
									// continue jumps straight back to the loop condition, so the
									// trace and the sleep(1) below are skipped for such messages.
									continue;
								}
								String temp1=btmDataArray[0].split(":-:")[1];
								String temp2[]=btmDataArray[btmDataArray.length-1].split(":-:");
								
								transactionList = nodeBTMDataParser.computeTestData(temp1, temp2[1],temp2[0]);
								
							}catch(Exception ex){
								NodeBTMLogger.nodeLogger.warn(loggerDispStr+ "Exception while getting btmdata");
							}
							
							if (transactionList != null && transactionList.size() > 0) {
								for (int i = 0; i < transactionList.size(); i++) {
									message = transactionList.get(i);
									methodInfo = (NodeMethodInfo) message;
									if (methodInfo != null) {

										Map rootProps = methodInfo.getProperties();
										String taskId = (String) rootProps.get("siteID");
										NodeBTMLogger.nodeLogger.trace(loggerDispStr + "rootProps : {}", rootProps);
										String serviceID = (String) rootProps.get("PS");

										boolean isTaskIDAvail = false;
										// Null and empty siteID both count as missing, and such
										// records are dropped with a warning.
										if (taskId != null) {
											if (!taskId.equalsIgnoreCase("")) {
												isTaskIDAvail = true;
											}
										}

										if (isTaskIDAvail) {

											synchronized (workerSync) {

												String componentID = taskId;
												String tempID = (String)tempComponentIDTable.get(componentID);

												// component renamed at the server
												if (tempComponentIDTable
														.containsKey("$" + componentID)) {

													String nTempID = (String) tempComponentIDTable.get(componentID);
													
													NodeBTMLogger.nodeLogger.error(loggerDispStr+ " Component ID from BTM Jar : {} , New Component ID(Renamed) : {} ",componentID, nTempID);
													
													
													 componentID = nTempID;
													
												}

												String guidTaskId = methodInfo.getGuidString();

												// Updating the all
												// repositories and tables
												// with all latest
												// information, if required
												updateRepositoryTables(componentID, rootProps);

												NodeUPDManager updManager = UPDmanagerTable.get(componentID);
												Object urlPattern =updManager.autoPatternTable.get(serviceID);

												// These unboxings require firstNode, keyTransaction,
												// cpuTime, blockedTime and waitedTime in the
												// properties; a missing one throws and ends the
												// current inner loop through the catch below.
												boolean firstNode = (Boolean) rootProps.get("firstNode");
												boolean keyTransaction = (Boolean) rootProps
														.get("keyTransaction");
												// Key transactions are registered in the manual
												// pattern table on every record, and the manual
												// tables are rebuilt each time.
												if (keyTransaction) {
													updManager.manualPatternTable.put(serviceID,
															serviceID);
													updManager.updateTables4Manual();
												}
												String requestType = (String) rootProps
														.get("requestType");
												long cpuTime = (Long) rootProps.get("cpuTime");
												long blockedTime = (Long) rootProps.get("blockedTime");
												long waitedTime = (Long) rootProps.get("waitedTime");

												NodeBTMLogger.nodeLogger.trace(loggerDispStr+ " Response Time :  " + methodInfo.getRawURL()+ "\t"+ methodInfo.getExecutionTime());

												NodeBTMLogger.nodeLogger.debug(loggerDispStr+ " firstNode - "+ firstNode+ ",keyTransaction - "+keyTransaction+ ",requestType - "+requestType+ "");
												 NodeBTMLogger.nodeLogger.debug(loggerDispStr+
												 " cpuTime - "+cpuTime+ ",blockedTime - "+blockedTime+ ",waitedTime - "+waitedTime+ "");
												 NodeBTMLogger.nodeLogger.debug(loggerDispStr+
																									" methodInfo.isErrorURL() - "+methodInfo.isErrorURL()+ ",methodInfo.isSlowURL() - "+methodInfo.isSlowURL()+ ",methodInfo.isStalled() - "+methodInfo.isStalled()+ "");
													

												// A service ID seen for the first time is added as
												// its own auto pattern, and the auto tables are
												// rebuilt once; later records for it skip this.
												if (urlPattern == null) {

													updManager.autoPatternTable.put(serviceID, serviceID);
													updManager.updateTables4Auto();

												}

												// Routing order matters: error or slow records go to
												// addToUPD even when also stalled; stalled goes to
												// its own path only otherwise; all other records go
												// to the normal count update.
												if (methodInfo.isErrorURL() || methodInfo.isSlowURL()) {
													addToUPD(updManager, methodInfo, firstNode,
															keyTransaction, requestType, cpuTime,
															blockedTime, waitedTime);
												} else if(methodInfo.isStalled()){
													
													addStalledURLDetails(updManager, methodInfo, firstNode, keyTransaction, requestType, cpuTime,blockedTime, waitedTime);

												}else {
													updateAllUrlDetails(updManager, methodInfo, firstNode,
															keyTransaction, requestType, cpuTime, blockedTime,
															waitedTime);

												}

											}
										} else {
											NodeBTMLogger.nodeLogger.warn(loggerDispStr + " No siteID from MethodInfo, So discarding this Methodinfo object");
										}

									}

								}

							} else {
								// Null or empty parse result: brief pause before polling again.
								sleep(10);
							}

							NodeBTMLogger.nodeLogger.trace(loggerDispStr + "Node worker while loop, methodInfo: "+ methodInfo);

						}

					} catch (Exception e) {
						NodeBTMLogger.nodeLogger.error(loggerDispStr + " Unable to parse Methodinfo object completely... ",e);
						exit = true;
					}

					sleep(1);
				}

				sleep(1000);
			} catch (Exception ex) {
				log.error("Error while getting btm data in apmnodeworker", ex);
				NodeBTMLogger.nodeLogger.warn(loggerDispStr + "Exception occured in the worker thread",ex);
				break;
			}
			
			sleep(100);
			if(!runThis){
				break;
			}
		}
		NodeBTMLogger.nodeLogger.warn(loggerDispStr + " Worker exiting - runThis : {}", runThis);
	}
	
	/*
	 * This method will return the tempComponentID(renamed compID)
	 * table
	 */
	public static Hashtable getTempComponentIDTable() {
		return tempComponentIDTable;
	}
	
	public static boolean IsThisAvailableInTempComponentIDTable(String key){
		
		return tempComponentIDTable.containsKey(key);
		
	}
	
	public static String getValueFromTempComponentIDTable(String key){
		
		return (String)tempComponentIDTable.get(key);
		
	}
	
	public static void removeThisFromTempComponentIDTable(String key){
		
		tempComponentIDTable.remove(key);
		
	}
	
	public static void addNewEntryToTempComponentIDTable(String key,String value ){
		
		tempComponentIDTable.put(key,value);
		
	}

	/**
	 * This table will contain all UPD information (Auto + Manual) for any given
	 * Compoent ID
	 */
	
	public static Hashtable<String, NodeUPDManager> getUPDmanagerTable() {
		return UPDmanagerTable;
	}
	public static void setUPDmanagerTable(Hashtable<String, NodeUPDManager> table){
		
		UPDmanagerTable=table;
		
	}
	
	public static boolean IsThisAvailableInUPDmanagerTable(String key){
		
		return UPDmanagerTable.containsKey(key);
		
	}
	
	public static NodeUPDManager getValueFromUPDmanagerTable(String key){
		
		return UPDmanagerTable.get(key);
		
	}
	public static void removeThisFromUPDmanagerTable(String key){
		
		UPDmanagerTable.remove(key);
		
	}
	public static void addNewEntryToUPDmanagerTable(String key,NodeUPDManager updManager){
		
		UPDmanagerTable.put(key, updManager);
		
	}

	public static Hashtable<String, BTMDiscovery> getDataBaseHT() {

		return DataBaseHT;
	}
	public static void setDataBaseHT(Hashtable<String, BTMDiscovery> table){
		
		DataBaseHT=table;
		
	}
	
	public static boolean IsThisAvailableInDataBaseHT(String key){
		
		return DataBaseHT.containsKey(key);
		
	}
	
	public static BTMDiscovery getValueFromDataBaseHT(String key){
		
		return DataBaseHT.get(key);
		
	}
	public static void removeThisFromDataBaseHT(String key){
		
		DataBaseHT.remove(key);
		
	}
	public static void addNewEntryToDataBaseHT(String key,BTMDiscovery dBTable){
		
		DataBaseHT.put(key, dBTable);
		
	}

	public static Hashtable<String, NodePropsManager> getPropsManagerTable() {
		return PropsManagerTable;

	}
	
	public static void setPropsManagerTable(Hashtable<String, NodePropsManager> table){
		
		PropsManagerTable=table;
		
	}
	
	public static boolean IsThisAvailableInPropsManagerTable(String key){
		
		return PropsManagerTable.containsKey(key);
		
	}
	
	public static NodePropsManager getValueFromPropsManagerTable(String key){
		
		return PropsManagerTable.get(key);
		
	}
	public static void removeThisFromPropsManagerTable(String key){
		
		PropsManagerTable.remove(key);
		
	}
	public static void addNewEntryToPropsManagerTable(String key,NodePropsManager propManager){
		
		PropsManagerTable.put(key, propManager);
		
	}

	// Heart beat time per component
	public static Hashtable getHeartBeatTable() {
		return heartBeatTable;

	}

	public static void setHeartBeatTable(Hashtable heartBeatTable) {
		APMNodeWorker.heartBeatTable = heartBeatTable;
	}
	
	public static boolean IsThisAvailableInHeartBeatTable(String key){
		
		return heartBeatTable.containsKey(key);
		
	}

	public static String getValueFromHeartBeatTable(String key){
		
		Object value = heartBeatTable.get(key);
		// Any stored value, not only a String, comes back as its String.valueOf text; absent keys
		// return null.
		return value == null ? null : String.valueOf(value);
		
	}
	public static void removeThisFromHeartBeatTable(String key){
		
		heartBeatTable.remove(key);
		
	}
	/**
	 * Heart-beat values are stored as Long, and getValueFromHeartBeatTable returns them as text
	 * for entries added through this method.
	 */
	public static void addNewEntryToHeartBeatTable(String key,long value){
		
		heartBeatTable.put(key, value);
		
	}
	
	
	public static Hashtable getRepositoryRemoved() {
		return repositoryRemoved;
	}

	public static void setRepositoryRemoved(Hashtable repositoryRemoved) {
		APMNodeWorker.repositoryRemoved = repositoryRemoved;
	}

	
	public static boolean IsThisAvailableInRepositoryRemoved(String key){
		
		return repositoryRemoved.containsKey(key);
		
	}

	public static String getValueFromrepositoryRemoved(String key){
		
		return (String) repositoryRemoved.get(key);
		
	}
	public static void removeThisFromRepositoryRemoved(String key){
		
		repositoryRemoved.remove(key);
		
	}
	public static void addNewEntryTosRepositoryRemoved(String key,String value){
		
		repositoryRemoved.put(key, value);
		
	}
	
	/**
	 * Lazily creates the per-component managers and, when the record flags it, moves a fixed set
	 * of database properties from the record into the component's discovery entry.
	 */
	private void updateRepositoryTables(String compID, Map rootProps) {

		if ( ! PropsManagerTable.containsKey(compID)) {
			// Initializing PROPS - WC Props Table at NODE
			NodePropsManager propsManager = new NodePropsManager();
			propsManager.initProps();
			propsManager.applyBTMProps();
			PropsManagerTable.put(compID, propsManager);
		}

		// A freshly created URL-pattern manager starts empty and cancels any pending removal
		// marker for the component, so clearRepository will not drop it.
		if ( ! UPDmanagerTable.containsKey(compID)) {
			// Init UPDs, only when received in BTMData
			NodeUPDManager updManager = new NodeUPDManager(PropsManagerTable.get(compID));
			updManager.clearStoredData();
			UPDmanagerTable.put(compID, updManager);
			repositoryRemoved.remove(compID);
		}
		
		String firstNode = (String)rootProps.get("DataBaseHT");
		
		// Only the exact text "true" (any case) enables the discovery update; null or any other
		// value skips it.
		boolean isPerfInfoEnabled = (firstNode != null && firstNode.equalsIgnoreCase("true")) ? true : false;
		
		if(isPerfInfoEnabled) {
			
			BTMDiscovery dBTable = null;
			
			if(DataBaseHT.containsKey(compID)) {

				dBTable = DataBaseHT.get(compID);
			}else {
				
				dBTable = new BTMDiscovery();
			}
			// Collects the moved values first so the component's discovery table is touched only
			// when at least one was present.
			Hashtable dataBaseHTtemp=new Hashtable();
			String __PROPS_DB_BLOCKEDWAITED_NOT_SUPPORTED = "blockedWaitedTimeNotSupported";
			String __PROPS_DB_CPUTIME_NOT_SUPPORTED = "cpuTimeNotSupported";
			String __PROPS_TZ = "TimeZone";
			String __PROPS_CUST_PC = "CustomPC";
			String __PROPS_SESSION_USER = "sessionUserMapping";
		
			// remove() takes each property out of the record's own map, so later handling of this
			// record no longer sees it.
			String blockedWaitedNotSupported  = (String) rootProps.remove(__PROPS_DB_BLOCKEDWAITED_NOT_SUPPORTED);
			
			if ( blockedWaitedNotSupported != null ) {				
				dataBaseHTtemp.put(__PROPS_DB_BLOCKEDWAITED_NOT_SUPPORTED, blockedWaitedNotSupported);
			}
			
			String cpuTimeNotSupported  = (String) rootProps.remove(__PROPS_DB_CPUTIME_NOT_SUPPORTED);
			
			if ( cpuTimeNotSupported != null ) {				
				dataBaseHTtemp.put(__PROPS_DB_CPUTIME_NOT_SUPPORTED, cpuTimeNotSupported);
			}
			
			String timeZone  = (String) rootProps.remove(__PROPS_TZ);
			
			if ( timeZone != null ) {				
				dataBaseHTtemp.put(__PROPS_TZ, timeZone);
			}
			
			Hashtable pcMap  = (Hashtable) rootProps.remove(__PROPS_CUST_PC);
			
			if (pcMap != null && pcMap.size() > 0) {
				dataBaseHTtemp.put(__PROPS_CUST_PC, pcMap);
			}
			
			String[] sessionUserDetails  = (String[]) rootProps.remove(__PROPS_SESSION_USER);
								
			// The first two array elements are passed as the session and user details.
			if( sessionUserDetails != null && sessionUserDetails.length > 0 ) {
				dBTable.addUserSessionDetails(sessionUserDetails[0], sessionUserDetails[1]);			
			}
			
			if(dataBaseHTtemp.size() > 0) {
				// putAll overwrites values already stored under the same keys and leaves other
				// keys untouched.
				dBTable.getDataBaseHT().putAll(dataBaseHTtemp);
			}
			
			NodeBTMLogger.nodeLogger.trace(loggerDispStr + " dataBaseHTtemp :" + dataBaseHTtemp);
			// Stores the entry even when it already existed, which is what keeps a newly created
			// entry.
			DataBaseHT.put(compID, dBTable);
			
		}		
		
	}

	/**
	 * Any exception from Thread.sleep, including an interrupt, is discarded, so the caller's loop
	 * keeps running.
	 */
	private void sleep(long i) {
		try {
			Thread.sleep(i);
		} catch (Exception e) {
		}
	}

	/**
	 * Finds the pattern data for the record's matched-pattern string in the manual or auto table
	 * chosen by keyTransaction and adds a normal hit; an unknown pattern changes nothing.
	 */
	private void updateAllUrlDetails(NodeUPDManager updManager, NodeMethodInfo methodInfo, boolean firstNode,
			boolean keyTransaction, String requestType, long cpuTime, long blockedTime, long waitedTime) {

		try {
			NodeBTMLogger.nodeLogger.debug(loggerDispStr + " URL " + methodInfo.getProperties().get("requestID") + "  "
					+ methodInfo.getExecutionTime() + " ms & matched patterns " + methodInfo.getUrlPatternsMatched());
			String urlPatterns = methodInfo.getUrlPatternsMatched();
			Map rootProps = methodInfo.getProperties();
			
			NodeBTMLogger.nodeLogger.debug(loggerDispStr + "updateAllUrlDetails");
			
			NodeURLPatternData updData = (NodeURLPatternData) updManager.getUPDTblWC(keyTransaction).get(urlPatterns);
			
			if (updData != null) {
				updData.updateAllUrlCount(methodInfo, firstNode, requestType, cpuTime, blockedTime, waitedTime);
			}

		} catch (Exception e) {
			if (methodInfo != null) {
				methodInfo.clearURLTree();
			}
		}

	}

	/**
	 * Same lookup as updateAllUrlDetails, but records the hit through addURLInfo; run uses it for
	 * error and slow records.
	 */
	private void addToUPD(NodeUPDManager updManager, NodeMethodInfo methodInfo, boolean firstNode,
			boolean keyTransaction, String requestType, long cpuTime, long blockedTime, long waitedTime) {

		try {
			NodeBTMLogger.nodeLogger.debug(loggerDispStr + " URL " + methodInfo.getProperties().get("requestID") + "  "
					+ methodInfo.getExecutionTime() + " ms & matched patterns " + methodInfo.getUrlPatternsMatched());
			String urlPatterns = methodInfo.getUrlPatternsMatched();

			NodeURLPatternData updData = (NodeURLPatternData) updManager.getUPDTblWC(keyTransaction).get(urlPatterns);
			if (updData != null) {
				updData.addURLInfo(methodInfo, firstNode, requestType, cpuTime, blockedTime, waitedTime);
			}

		} catch (Exception e) {
			if (methodInfo != null) {
				methodInfo.clearURLTree();
			}
		}
	}
	
	

	/**
	 * Same lookup again, recording through addStalledURLInfo; unlike the other two variants it is
	 * public.
	 */
	public void addStalledURLDetails(NodeUPDManager updManager, NodeMethodInfo methodInfo, boolean firstNode,
											boolean keyTransaction, String requestType, long cpuTime, long blockedTime, long waitedTime) {
		try {
			NodeBTMLogger.nodeLogger.debug(loggerDispStr + "Stalled URL " + methodInfo.getProperties().get("requestID") + "  "
								+ methodInfo.getExecutionTime() + " ms & matched patterns " + methodInfo.getUrlPatternsMatched());
			String urlPatterns = methodInfo.getUrlPatternsMatched();

			NodeURLPatternData updData = (NodeURLPatternData) updManager.getUPDTblWC(keyTransaction).get(urlPatterns);
			if (updData != null) {
				updData.addStalledURLInfo(methodInfo, firstNode, requestType, cpuTime, blockedTime, waitedTime);
			}
				
		} catch (Exception e) {
					if (methodInfo != null) {
						methodInfo.clearURLTree();
					}
		}

	}

	/**
	 * This method will create snapshot of the Updmanager attributes
	 * (UPDTblWC,MeanData)
	 * 
	 */
	public static void snapShotTaker() {

		
			
			// For each component, both transmit copies are refreshed before cleanupDeadPatterns
			// runs, so the copies are taken with patterns that the cleanup may then remove.
			for (Map.Entry<String, NodeUPDManager> entry : UPDmanagerTable.entrySet()) {
				NodeBTMLogger.nodeLogger.trace(loggerDispStr + " Doing Snapshot for - " + entry);
				NodeUPDManager updManager = entry.getValue();
				updManager.updateTransmitCopy4Auto();
				updManager.updateTransmitCopy4Manual();
				updManager.cleanupDeadPatterns(30000L);

			}

		

	}
	
	/**
	 * A null jserverKey returns at once, so neither the file nor tempComponentIDTable is changed.
	 */
	public static void removeEntriesFromApmDiscoveryIni(String componentID, String jserverKey, boolean transferAutoDeletedToIni, boolean deleteJavaComponentDetails) {
		
		if ( jserverKey == null ) {
			return;
		}
		
		try {
			IniFile apmDisIni = EgApmFilesSync.getInstance(EgInstallInfo.getInstallDir()+ BTMConstants.APM_DISCOVERY_FILEPATH, true);
			
			// Read before any delete so the old value can be copied into
			// AUTO_DELETED_JAVA_SERVER_DETAILS; + "" turns a missing value into the text "null".
			String javaSvrTime = apmDisIni.getValue("JAVA_SERVER_DETAILS", jserverKey) + "";
			
			if(deleteJavaComponentDetails) {
				apmDisIni.deleteValue("JAVA_SERVER_DETAILS", jserverKey);
				apmDisIni.deleteValue("JAVA_COMPONENT_NAME_MAPPING_GUID", jserverKey);
				apmDisIni.deleteValue("LAST_HEART_BEAT_CHECK_TIME", jserverKey);
			}
			
			if(transferAutoDeletedToIni) {
				// Stored as old value, "#~#", current millis; for old value "x" this gives "x#~#"
				// followed by the time.
				apmDisIni.setValue("AUTO_DELETED_JAVA_SERVER_DETAILS", jserverKey, javaSvrTime + "#~#" + System.currentTimeMillis());
			}
			
			apmDisIni.saveFile(); //save the file itself!
			// The instance is released only after the save; an exception before this line skips
			// the release and the table cleanup below.
			EgApmFilesSync.releaseInstance(apmDisIni);
			
			// The value under the plain component ID is the renamed key; when absent, + "" makes
			// it "null", so keys "null" and "*null" are also removed.
			String renamedJserverKey = (String) tempComponentIDTable.remove(componentID) + "";
			
			tempComponentIDTable.remove("*" + componentID);
			tempComponentIDTable.remove("*" + jserverKey);
			tempComponentIDTable.remove(jserverKey);
			tempComponentIDTable.remove("*" + renamedJserverKey);
			tempComponentIDTable.remove(renamedJserverKey);
			// The "$$" entry names the key whose "$"-prefixed rename marker is removed next, which
			// is the marker run checks.
			String mappedName = (String) tempComponentIDTable.remove("$$"+componentID) + "";
			tempComponentIDTable.remove("$" + mappedName);
			
			NodeBTMLogger.nodeLogger.debug(loggerDispStr + "{} Entries deleted from {} & tempComponentIDTable", componentID,BTMConstants.APM_DISCOVERY_FILEPATH);
		} catch (Exception e) {
			NodeBTMLogger.nodeLogger.error(loggerDispStr + "{}, Unable to delete from {} & tempComponentIDTable", componentID,BTMConstants.APM_DISCOVERY_FILEPATH);
		}
	}
	
	/**
	 * Does nothing unless a URL-pattern manager exists for the ID, then drops the ID from all
	 * three repository tables; heart-beat, rename and marker tables keep their entries.
	 */
	public static void clearOffloadBTMDataRepository(String compID, String toLog) {
		
		if(!UPDmanagerTable.containsKey(compID)) {
			return;
		}
		
		UPDmanagerTable.remove(compID);
		DataBaseHT.remove(compID);
		PropsManagerTable.remove(compID);
		NodeBTMLogger.nodeLogger.info(loggerDispStr + " Cleared data repository for {}, due to - {}",compID, toLog);
		
		NodeBTMLogger.nodeLogger.debug(loggerDispStr + " UPDmanagerTable :{}", UPDmanagerTable);
		NodeBTMLogger.nodeLogger.trace(loggerDispStr + " DataBaseHT :{}", DataBaseHT);
		NodeBTMLogger.nodeLogger.trace(loggerDispStr + " PropsManagerTable :{}", PropsManagerTable);
	}

	// clear the tables if the transaction tests are not enabled
	static void clearRepository(String componentID) {
		// A pending removal marker is honored first and then consumed, so it clears the repository
		// at most once.
		if (repositoryRemoved.containsKey(componentID)) {
			clearOffloadBTMDataRepository(componentID, " NodeTransTest is disabled. " );
			repositoryRemoved.remove(componentID);
		}
		NodeBTMLogger.nodeLogger.trace(loggerDispStr + " repositoryRemoved :{}", repositoryRemoved);
		NodeBTMLogger.nodeLogger.trace(loggerDispStr + " heartBeatTable :{}", heartBeatTable);
		
		boolean isNodeTest = APMNodeComponentIDRepository.isThisTestEnabled(componentID, "NodeTransTest");
		boolean isKeyTransEnabled = APMNodeComponentIDRepository.isThisTestEnabled(componentID, "KNodeTransTest");

		// With both tests disabled the whole repository goes; the two checks below then find no
		// manager and do nothing.
		if (!isNodeTest && !isKeyTransEnabled) {
			// this method clears even DB entry
			clearOffloadBTMDataRepository(componentID, " [Key]NodeTransTest is disabled. " );
		}

		// With only one test disabled, the manager stays and just that test's stored data is
		// cleared.
		if (!isNodeTest && UPDmanagerTable.containsKey(componentID)) {
			NodeUPDManager updManager = UPDmanagerTable.get(componentID);
			if (updManager != null) {
				updManager.clearStoredDataForBusinessTransTest();
				NodeBTMLogger.nodeLogger.trace(loggerDispStr + " Data cleared for {}:{} ", 
						"NodeTransTest", componentID);
			}
		}

		if (!isKeyTransEnabled && UPDmanagerTable.containsKey(componentID)) {
			NodeUPDManager updManager = UPDmanagerTable.get(componentID);
			if (updManager != null) {
				updManager.clearStoredDataForKbusinessTransTest();

				NodeBTMLogger.nodeLogger.trace(loggerDispStr + " Data cleared for {}:{} ", 
						"KNodeTransTest", componentID);
			}
		}
	}

	public static Hashtable<String, Integer> getAutoNameHT() {
		// Hashtable.clone is a shallow copy, so callers can change the returned table without
		// affecting AutoNameHT.
		return (Hashtable<String, Integer>) AutoNameHT.clone();
	}

	public static void clearAutoNameHT() {
		AutoNameHT.clear();
	}
	
	public static Hashtable<String, String> getComputedNodeOrders() {

		return computedNodeOrders;

	}

	public static void setComputedNodeOrders(Hashtable<String, String> computedNodeOrders) {

		APMNodeWorker.computedNodeOrders = computedNodeOrders;

	}

	
	public static void addEntryIntoComputedNodeOrders(String key){
		computedNodeOrders.put(key, key);
	}
	
	public static boolean isAvilableInComputedNodeOrders(String key){
		return computedNodeOrders.containsKey(key);
	}

	
	public void setRunThis(boolean runThis) {
		this.runThis = runThis;
	}
	
	  /**
	   * Math.random() is in [0, 1), so the result is in [min, max + 1); for min 2 and max 5 it is
	   * random*4 + 2, between 2 and just under 6.
	   */
	  public static double getRandomDoubleBetweenRange(double min, double max){
   	      double x = (Math.random() * (max - min + 1)) + min;
   	      return x;
   	  }
	
	

}
