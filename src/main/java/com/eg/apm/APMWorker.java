/*
 * Runs as a queue consumer that takes objects from an APMQueue and handles each by its runtime
 * type: per-request MethodInfo records, JVMMetricData snapshots, and raw HashMap discovery
 * payloads. A MethodInfo is matched to the JavaAPMComponent registered for its JvmGUID. It records
 * a status-code entry, registers its URL pattern with the component's UPDManager, and is then
 * added to the matching URLPatternData as an error, slow, stalled or normal request. Three static
 * Hashtables hold node-order counts, computed node orders and app/tier names; all worker instances
 * and the static accessors share them. Stopping is cooperative through setRunThis.
 */
package com.eg.apm;

import com.eg.jtm.MethodInfo;
import com.eg.jtm.UPDManager;
import com.eg.jtm.URLPatternData;
import com.eg.jvmmonitor.JVMMetricData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class APMWorker implements Runnable {
	private APMQueue myQueue;
	public static int counter = 1;
	/**
	 * Static and overwritten in run() with the current thread name, so with several workers the
	 * prefix shows whichever thread started last.
	 */
	protected static String loggerDispStr = "[APMWorker]";
	/**
	 * Counts sightings of each "nodeID>pattern>guid" node-order key; the count starts at 1 and can
	 * rise to at most 101.
	 */
	private static Hashtable <String,Integer>AutoNameHT = new Hashtable<String,Integer>();
	/**
	 * Used as a set (key equals value) of node orders; while a key is in it,
	 * updateAutoNamingTables never starts a new count for that key.
	 */
	private static Hashtable <String,String>computedNodeOrders = new Hashtable <String,String>();
	/**
	 * Holds "<id>_AppName" and "<id>_TierName" entries plus a bare "<id>" entry mapping to a JVM
	 * unique name, all as Strings.
	 */
	private static Hashtable appTierNameTable =new Hashtable();	
	/**
	 * Checked before each dequeue and after each restart pause; false ends both loops in run().
	 */
	private boolean runThis = true;

	public APMWorker(APMQueue<Object> myQueue) {
		this.myQueue = myQueue;
	}

	public void run() {
		loggerDispStr ="[APMWorker] ["+Thread.currentThread().getName()+"] ";
		// The outer loop restarts item processing after a failed item, pausing 1 ms, 1000 ms and
		// 100 ms before the next dequeue.
		while(true) {
			try {
				Object apmObj;
				boolean error=false;
				JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} runThis : {}",loggerDispStr,runThis);
				// The inner loop ends on the first exception that escapes an item handler, or as
				// soon as runThis is false.
				while(!error){
					if (!runThis) break;
					try {
						apmObj = myQueue.dequeue(true);
						if (apmObj instanceof MethodInfo) {
							MethodInfo methodInfo = (MethodInfo) apmObj;
							if (methodInfo != null) {
								processMethodInfo(methodInfo);
							}
						}
						else if (apmObj instanceof JVMMetricData) {
							try {
								processJvmMetricData((JVMMetricData)apmObj);
							}
							catch (Exception e) {
								JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Unable to parse JVMMetricData object completely... {}", loggerDispStr, e);
							}
						}
						else if (apmObj instanceof HashMap) {
							
							// Discovery data arrives as a plain HashMap whose "JvmGUID" entry
							// names the reporting JVM.
							HashMap discoveryData=(HashMap)apmObj;
							String jvmGUID=(String)discoveryData.get("JvmGUID");
							processAutoDiscovery(discoveryData,jvmGUID);
						}
						else {
							// Objects of any other type, including null, only cause a 10 ms pause.
							sleep(10);
						}
					}
					catch (Exception e) {
							JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Unable to parse apm object completely... {}", loggerDispStr, e);
							// Stops the inner loop so the outer loop can pause and start it again,
							// instead of ending the thread.
							error = true;
					}
					sleep(1);
				}
				sleep(1000);
			} catch (Exception e) {
					JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Exception occured in the worker thread {}", loggerDispStr, e);
					// An exception outside item handling ends the worker for good, not just the
					// current item.
					break;
			}
			sleep(100);
			if (!runThis)
				break;
		}
		JavaBTMOffloadLogger.btmOffLoadLogger.warn("{}  Worker exiting - runThis : {}", loggerDispStr, runThis);
	}

	/**
	 * Stores the "JVM" sub-table under the JvmGUID in JVMDataRepository; a missing sub-table
	 * leaves the repository unchanged.
	 */
	private void processJvmMetricData(JVMMetricData jvmMD) {
		if (jvmMD != null) {
			Map dataMap = jvmMD.getProperties();
			String jvmGUIDFromJar = (String) dataMap.get("JvmGUID");
			Hashtable<String, Object> jvmMetricData = (Hashtable<String, Object>) dataMap.get("JVM");
			if (jvmMetricData != null) {
				JVMDataRepository.setData(jvmGUIDFromJar, jvmMetricData);
			}
		}
	}

	/**
	 * Stores only payloads with a non-blank CONTAINER_NAME; for example, "  " trims to empty and
	 * the payload is only logged.
	 */
	private void processAutoDiscovery(Map discoveryData, String jvmGUID) {
		try {
			String container = (String) discoveryData.get("CONTAINER_NAME");
			if (container != null && container.trim().length() > 0) {
				APMDiscoveryHelper.storeAutoDiscoveryDetails(discoveryData, jvmGUID);
			}
			else
				APMDiscoveryLogger.discoveryLogger.debug("{} Discovery data received seems to be invalid, Hence discarding the discoverd details for {}, discovered data - {} ", loggerDispStr, jvmGUID, discoveryData);
		}
		catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while getting auto discovery details !!.. so set the default value... {}", loggerDispStr, e);
		}
	}

	/**
	 * Steps run in a fixed order: component lookup, 404 short-circuit, transaction flow, common
	 * JVM details, pattern registration, status code, then classification. Any exception drops the
	 * rest of the request.
	 */
	private void processMethodInfo(MethodInfo methodInfo) {
		try {
			Map mainMap = methodInfo.getProperties();
			String jvmGUIDFromJar = (String) mainMap.get("JvmGUID");
			String nodeID = (String) mainMap.get("NodeID");
			JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} NodeID : {} , JvmGUID : {} & Main Props : {}", loggerDispStr, nodeID, jvmGUIDFromJar, mainMap);
			JavaAPMComponent javaAPMComponentObj = APMComponentIDRepository.getJavaAPMComponent(jvmGUIDFromJar);
			// Requests from a JVM with no registered component are dropped without logging.
			if(javaAPMComponentObj == null)
				return;
			// A 404 request only adds a status-code entry; pattern registration and URL
			// aggregation are skipped.
			if(mainMap.containsKey("is404Request") && (Boolean)mainMap.get("is404Request")) {
				processStatusCodeDetails(mainMap, javaAPMComponentObj, true);
				return;			
			}			
			
			String patternStr = (String) mainMap.get("PS");
			if (APMUtils.isDetailsAvailable(mainMap, "TRANSACTION_FLOW_DETAILS")) {
				JavaTransactionFlowUtility.retriveTransactionFlowDetails(mainMap, jvmGUIDFromJar);			
				updateAutoNamingTables(nodeID, methodInfo.getGuidString(), patternStr);
				// Passes the node ID, not the JvmGUID, so app/tier lookups are keyed by node ID.
				checkAppnameTiername(mainMap, nodeID);
			}
			// Removes several keys from mainMap, so later steps no longer see them.
			updateCommonJVMDetails(javaAPMComponentObj, mainMap);
			// Unboxing throws NullPointerException if any of these keys is missing; the catch
			// below then drops the request.
			boolean isFirstNode = (Boolean)mainMap.get("firstNode");
			boolean isKTransaction = (Boolean)mainMap.get("keyTransaction");
			String requestType = (String)mainMap.get("requestType");
			long eachRequestCPUTime = (Long)mainMap.get("cpuTime");	
			long eachRequestBlockedTime = (Long)mainMap.get("blockedTime");	
			long eachRequestWaitedTime = (Long)mainMap.get("waitedTime");
			if(JavaBTMOffloadLogger.btmOffLoadLogger.isDebugEnabled()) {			
				if(JavaBTMOffloadLogger.btmOffLoadLogger.isDebugEnabled()) {
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} URL : {} \t Response Time :  {} ",loggerDispStr, methodInfo.getRawURL(), methodInfo.getExecutionTime());
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} isFirstNode -   {}, keyTransaction -  {}, requestType -   {}",loggerDispStr,isFirstNode,isKTransaction,requestType);
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} CPU time -   {}, Blocked time -   {}, Waited time -   {}",loggerDispStr,eachRequestCPUTime,eachRequestBlockedTime,eachRequestWaitedTime);	
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} methodInfo.isErrorURL() - {}, methodInfo.isSlowURL() - {}, methodInfo.isStalled() - {}",loggerDispStr,methodInfo.isErrorURL(),methodInfo.isSlowURL(),methodInfo.isStalled());
				}
			}		
			UPDManager updManager = javaAPMComponentObj.getUPDManager();	
			// Key transactions go to the manual table, others to the auto table. The first
			// sighting of a pattern adds it and rebuilds that side's tables. A null pattern makes
			// Hashtable throw, and the request is dropped.
			if(isKTransaction){
				if(updManager.manualPatternTable.get(patternStr) == null){
					updManager.manualPatternTable.put(patternStr, patternStr);
					updManager.updateTables4Manual(); 		
				}
			} else {
				if(updManager.autoPatternTable.get(patternStr) == null){
					updManager.autoPatternTable.put(patternStr, patternStr); 
					updManager.updateTables4Auto();
				}
			}
			// The status code is recorded before classification, so every non-404 request with a
			// usable status gets an entry whatever its category.
			processStatusCodeDetails(mainMap, javaAPMComponentObj, false);			
			// Precedence is error, then slow, then stalled. Error and slow share addToUPD; only
			// errors also record exception details.
			if (methodInfo.isErrorURL()) {
				addToUPD(updManager, methodInfo, isFirstNode, isKTransaction, requestType, eachRequestCPUTime, eachRequestBlockedTime, eachRequestWaitedTime);
				// Removing the details takes them out of the map. Only a non-empty list becomes an
				// exception object, keyed by the request GUID.
				ArrayList exceptionDetails =(ArrayList)mainMap.remove("JAVA_EXCEPTION_DETAILS");
				if(exceptionDetails != null && exceptionDetails.size()>0){
					String rId=(String)mainMap.get("GUID");;
					JavaAPMExceptionObject exceptionObject= new JavaAPMExceptionObject(rId,requestType,patternStr,exceptionDetails);
					javaAPMComponentObj.getApmRepositoryForException().addExceptions(exceptionObject);
				}
			} else if (methodInfo.isSlowURL()) {
				addToUPD(updManager, methodInfo, isFirstNode, isKTransaction, requestType, eachRequestCPUTime, eachRequestBlockedTime, eachRequestWaitedTime);
			} else if (methodInfo.isStalled()) {
				addStalledURLDetails(updManager, methodInfo, isFirstNode, isKTransaction, requestType, eachRequestCPUTime, eachRequestBlockedTime, eachRequestWaitedTime);
			} else {
				updateAllUrlDetails(updManager ,methodInfo, isFirstNode, isKTransaction, requestType, eachRequestCPUTime, eachRequestBlockedTime, eachRequestWaitedTime);
			}
		}
		catch (Exception e){
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Unable to parse Methodinfo object completely... {}", loggerDispStr, e);
		}
	}
	
	/**
	 * For 404s, "404RequestDetails" must be a double[] of at least two values. Otherwise a STATUS
	 * of "-" means there is no status to record. Any other value must be an Integer, and
	 * REDIRECTED_ERROR_PAGE must be a Boolean, or the cast fails and only an error is logged.
	 */
	private void processStatusCodeDetails(Map dataMap,JavaAPMComponent javaAPMComponentObj,boolean is404Request) {
		try {
			if(is404Request) {
				double[] responseDetails=(double[])dataMap.get("404RequestDetails");
				JavaAPMStatusCodeObject statusCodeObjectForRequest=new JavaAPMStatusCodeObject("404",responseDetails[0],responseDetails[1],true);
				javaAPMComponentObj.getApmRepositoryForStatusCode().addStatusCodes(statusCodeObjectForRequest);	
			}
			else {
				Object statusReceived=dataMap.get("STATUS");
				if(statusReceived != null && statusReceived.equals("-"))
					return;
				int statusCode=(Integer)dataMap.get("STATUS");
				String statusMessage=(String)dataMap.get("STATUS_MESSAGE");
				// A missing message is stored as "-".
				if(statusMessage==null){
					statusMessage="-";
				}
				boolean isRedirectedErrorPage=(Boolean)dataMap.remove("REDIRECTED_ERROR_PAGE");		
				String patternStr  = (String) dataMap.get("PS");
				String rID=(String)dataMap.get("GUID");
				JavaAPMStatusCodeObject statusCodeObjectForRequest=new JavaAPMStatusCodeObject(rID, patternStr,String.valueOf(statusCode),statusMessage,isRedirectedErrorPage);
				javaAPMComponentObj.getApmRepositoryForStatusCode().addStatusCodes(statusCodeObjectForRequest);
			}			
		}catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} exception while updating status code repository  {} ", loggerDispStr, e);
		}
		// Runs whether or not the update succeeded.
		JavaBTMOffloadLogger.btmOffLoadLogger.trace(loggerDispStr+"{} updated status code details in status code repository for  {}", loggerDispStr,dataMap.get("requestID"));
	}
	
	
	/**
	 * Compares the app and tier names the agent reports with those in appTierNameTable, treating
	 * null as "". A name is overridden only while the stored value is still "MyApp" or "MyTier".
	 * For example, stored "MyApp"/"Shop" and reported "Billing"/"Shop" stores "Billing:none",
	 * where "none" marks the unchanged side.
	 */
	private void checkAppnameTiername(Map dataMap, String jvmGUIDFromJar) {
		try {
			String appnameFromJar = (String) dataMap.get("appName");
			if (appnameFromJar == null)
				appnameFromJar = "";
			String tiernameFromJar = (String) dataMap.get("tierName");
			if (tiernameFromJar == null)
				tiernameFromJar = "";
			
			JavaBTMOffloadLogger.btmOffLoadLogger.trace("{}  appnameFromJar : {} , tiernameFromJar : {}  ", loggerDispStr, appnameFromJar, tiernameFromJar);
			String key=jvmGUIDFromJar+"_AppName";
			String appnameFromManager = getValueFromAppTierNameTable(key);
			if (appnameFromManager == null)
				appnameFromManager = "";
			key=jvmGUIDFromJar+"_TierName";
			String tiernameFromManager = getValueFromAppTierNameTable(key);
			if (tiernameFromManager == null)
				tiernameFromManager = "";			
			JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} appnameFromManager : {} , tiernameFromManager : {}  ", loggerDispStr, appnameFromManager, tiernameFromManager);
			String appnameToStoreInTempFile="none";
			String tiernameToStoreInTempFile="none";
			if (!appnameFromJar.equals(appnameFromManager) || !tiernameFromJar.equals(tiernameFromManager)) {
				boolean isAppNameOK=false;
				boolean isTierNameOK=false;
				if (appnameFromManager.equals("MyApp") && !appnameFromJar.equals(appnameFromManager)) {
					appnameToStoreInTempFile=appnameFromJar;
					JavaBTMOffloadLogger.btmOffLoadLogger.trace("{}  appnameFromJar from JAR is not same, so using {} to update eg_apmTemp.ini", loggerDispStr, appnameFromJar);
				} else
					isAppNameOK=true;
				if (tiernameFromManager.equals("MyTier") && !tiernameFromJar.equals(tiernameFromManager)) {
					tiernameToStoreInTempFile=tiernameFromJar;
					JavaBTMOffloadLogger.btmOffLoadLogger.trace("{}  tiernameFromJar [{}] from JAR is not same, so using {} to update eg_apmTemp.ini", loggerDispStr,tiernameFromJar,tiernameFromManager);
				} else
					isTierNameOK=true;
				if(!appnameToStoreInTempFile.equals("none")||!tiernameToStoreInTempFile.equals("none")) {
					key=jvmGUIDFromJar;
					String jvmUniqueName = getValueFromAppTierNameTable(key);
					// A JVM with no unique-name entry is stored under "Not_Found".
					if(jvmUniqueName==null)
						jvmUniqueName="Not_Found";
					JavaTransactionFlowUtility.storeAppTiernameIntoTemp(jvmGUIDFromJar, jvmUniqueName, appnameToStoreInTempFile+":"+tiernameToStoreInTempFile);
				}																
			} else {
				JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} Both App and Tier name from JAR and MANAGER is same", loggerDispStr);
			}
		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Exception occured due to {} ", loggerDispStr, e);
		}
	}
	
	/**
	 * The key ends with the text after the last "#~#": "a#~#b#~#XYZ" gives "XYZ", so node N1 and
	 * pattern /login give "N1>/login>XYZ". A new key that is not already computed starts at 1.
	 * Counts 1 to 100 go up by one, so the highest is 101. A key at 101 is removed once it appears
	 * in computedNodeOrders; until then it stays at 101.
	 */
	private void updateAutoNamingTables(String nodeID, String fullTransactionJourney, String patternStr) {
		StringBuilder nodeOrderStr = new StringBuilder();
		// Without "#~#", lastIndexOf returns -1, so the substring starts at index 2.
		String guidStrFromJar = fullTransactionJourney.substring(fullTransactionJourney.lastIndexOf("#~#") + 3);
		nodeOrderStr.append(nodeID);
		nodeOrderStr.append(">");
		nodeOrderStr.append(patternStr);
		nodeOrderStr.append(">");
		nodeOrderStr.append(guidStrFromJar);
		String nodeOrderFromJar = nodeOrderStr.toString();
		Integer count = AutoNameHT.get(nodeOrderFromJar);
		if (!isAvilableInComputedNodeOrders(nodeOrderFromJar) && count == null) 
			AutoNameHT.put(nodeOrderFromJar, 1);
		else if (count != null && (0 < count && count <= 100)) 
			AutoNameHT.put(nodeOrderFromJar, count + 1);
		else if (isAvilableInComputedNodeOrders(nodeOrderFromJar)) {
			JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} {} Node order reached maximum count limit,so discarding this node order ", loggerDispStr, nodeOrderFromJar);
			AutoNameHT.remove(nodeOrderFromJar);
		} 
		JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} AutoNameHT : {}", loggerDispStr, AutoNameHT);
		JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} computedNodeOrders : {}", loggerDispStr, computedNodeOrders);
	}

	private void updateCommonJVMDetails(JavaAPMComponent javaAPMComponentObj, Map dataMap){
		// Every MethodInfo marks the component as heart-beating.
		javaAPMComponentObj.setHeartBeatStatus(Status.HEART_BEATING);
		String IsExists = (String) dataMap.get("DataBaseHT");
		// Only when "DataBaseHT" is "true" in any letter case are the time zone, support flags and
		// custom pointcuts moved from the map onto the component.
		if (IsExists != null && IsExists.equalsIgnoreCase("true")) {
			String jvmTimeZone = (String) dataMap.remove("TimeZone");
			String isBlockedWaitNotSupported = (String) dataMap.remove("blockedWaitedTimeNotSupported");
			String isCpuTimeNotSupported = (String) dataMap.remove("cpuTimeNotSupported");
			Hashtable customPointcutsHT = (Hashtable) dataMap.remove("CustomPC");
			javaAPMComponentObj.setTimeZone(jvmTimeZone);
			javaAPMComponentObj.setBlockedWaitNotSupported(isBlockedWaitNotSupported);
			javaAPMComponentObj.setCpuTimeNotSupported(isCpuTimeNotSupported);
			javaAPMComponentObj.setCustomPointCuts(customPointcutsHT);
		}
		String [] sessionUserMapping = (String[])dataMap.remove("sessionUserMapping");
		if(sessionUserMapping != null && sessionUserMapping.length > 0 ) {
			String userNameStr = sessionUserMapping[0];
			// Element 1 is passed as the first argument and element 0 as the user name.
			javaAPMComponentObj.updateSessionUserMapping(sessionUserMapping[1], userNameStr);
		}
	}

	/**
	 * Interrupts are swallowed, so interrupting the thread does not stop it; only runThis does.
	 */
	private void sleep(long timeout) {
		try {
			Thread.sleep(timeout);
		} catch (Exception ex) {
			//ignore
		}
	}

	/**
	 * Looks up the URLPatternData by the matched-pattern string in the table chosen by
	 * keyTransaction; a missing entry is ignored. An exception clears the MethodInfo's URL tree
	 * instead of reaching the worker loop.
	 */
	private void updateAllUrlDetails( UPDManager apmUPDManager, MethodInfo methodInfo, boolean firstNode, boolean keyTransaction, String requestType, long eachRequestCPUTime,long blockedTime,long waitedTime) {
		try {
			String urlPatternsMatched = methodInfo.getUrlPatternsMatched();
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} URL - {}   {}ms & matched patterns {}", loggerDispStr, methodInfo.getProperties().get("requestID"), methodInfo.getExecutionTime(), methodInfo.getUrlPatternsMatched());
			URLPatternData urlPatternData = (URLPatternData) (apmUPDManager.getUPDTblWC(keyTransaction).get(urlPatternsMatched));
			if (urlPatternData !=null)
				urlPatternData.updateAllUrlCount(methodInfo, firstNode, requestType, eachRequestCPUTime,blockedTime,waitedTime);
		} catch(Exception e) {
			if(methodInfo != null){
				methodInfo.clearURLTree();
			}
		}
	}

	/**
	 * Used for both error and slow requests, with the same lookup and failure handling as
	 * updateAllUrlDetails.
	 */
	private void addToUPD(UPDManager apmUPDManager, MethodInfo methodInfo, boolean firstNode, boolean keyTransaction, String requestType, long eachRequestCPUTime,long blockedTime,long waitedTime) {
		try {
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} URL - {}   {}ms & matched patterns {}", loggerDispStr, methodInfo.getProperties().get("requestID"), methodInfo.getExecutionTime(), methodInfo.getUrlPatternsMatched());

			String urlPatternsMatched = methodInfo.getUrlPatternsMatched();
			URLPatternData urlPatternData = (URLPatternData) (apmUPDManager.getUPDTblWC(keyTransaction).get(urlPatternsMatched));
			if (urlPatternData != null) {
				urlPatternData.addURLInfo(methodInfo, firstNode, requestType, eachRequestCPUTime,blockedTime,waitedTime);
			}
		} catch (Exception e) {
			if(methodInfo != null){
				methodInfo.clearURLTree();
			}
		}
	}

	/**
	 * Same lookup as addToUPD but records the request as stalled.
	 */
	public void addStalledURLDetails(UPDManager apmUPDManager, MethodInfo methodInfo, boolean firstNode, boolean keyTransaction, String requestType, long eachRequestCPUTime,long blockedTime,long waitedTime) {
		try {
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} URL - {}   {}ms & matched patterns {}", loggerDispStr, methodInfo.getProperties().get("requestID"), methodInfo.getExecutionTime(), methodInfo.getUrlPatternsMatched());
			String urlPatternsMatched = methodInfo.getUrlPatternsMatched();
			URLPatternData urlPatternData = (URLPatternData) (apmUPDManager.getUPDTblWC(keyTransaction).get(urlPatternsMatched));
			if (urlPatternData != null) {
				urlPatternData.addStalledURLInfo(methodInfo, firstNode, requestType, eachRequestCPUTime,blockedTime,waitedTime);
			}
		} catch (Exception e) {
			if(methodInfo != null){
				methodInfo.clearURLTree();
			}
		}
	}

	/**
	 * Drops entries keyed by the component ID and nick-with-port from both node-order tables.
	 * reset() runs only when isEntityExists returned false for both test entity names, so both
	 * removeEntity calls ran.
	 */
	static void clearRepository(JavaAPMComponent javaAPMComponentObj){
		String iD=javaAPMComponentObj.getID();
		String nickWithPort=javaAPMComponentObj.getNickWithPort();
		AutoNameHT.remove(iD);
		AutoNameHT.remove(nickWithPort);
		computedNodeOrders.remove(iD);
		computedNodeOrders.remove(nickWithPort);
		int callbackCount=0;
		if (!javaAPMComponentObj.isEntityExists("BusinessTransTest")) {
			javaAPMComponentObj.removeEntity("BusinessTransTest");
			callbackCount++;
		}
		if(!javaAPMComponentObj.isEntityExists("KBusinessTransTest")) {
			javaAPMComponentObj.removeEntity("KBusinessTransTest");
			callbackCount++;
		}
		if(callbackCount==2)
			javaAPMComponentObj.reset();					
	}

	/**
	 * Returns a shallow copy, so callers can iterate while workers keep updating the live table.
	 */
	public static Hashtable<String, Integer> getAutoNameHT() {
		return (Hashtable<String,Integer>)AutoNameHT.clone();
	}
	public static void clearAutoNameHT() {
		AutoNameHT.clear();
	}

	/**
	 * Returns the live table, not a copy, unlike getAutoNameHT.
	 */
	public static Hashtable<String, String> getComputedNodeOrders() {
		return computedNodeOrders;
	}
	
	/**
	 * Replaces the whole table; later lookups by every worker use the new one.
	 */
	public static void setComputedNodeOrders(Hashtable<String, String> computedNodeOrders) {
		APMWorker.computedNodeOrders = computedNodeOrders;
	}
	
	public static void addEntryIntoComputedNodeOrders(String nodeOrder) {
		computedNodeOrders.put(nodeOrder, nodeOrder);
	}
	
	public static boolean isAvilableInComputedNodeOrders(String nodeOrder) {
		return computedNodeOrders.containsKey(nodeOrder);
	}

	public void setRunThis(boolean runThis) {
		this.runThis = runThis;
	}
	
	public static Hashtable getAppTierNameTable() {
		return appTierNameTable;
	}

	public static void setAppTierNameTable(Hashtable appTierNameTable) {
		APMWorker.appTierNameTable = appTierNameTable;
	}
	
	public static boolean IsThisAvailableInAppTierNameTable(String key) {
		return appTierNameTable.containsKey(key);
	}
	
	/**
	 * Returns null when the key is absent; callers above turn null into "" or "Not_Found".
	 */
	public static String getValueFromAppTierNameTable(String key) {
		return (String)appTierNameTable.get(key);
	}
	
	public static void removeThisFromAppTierNameTable(String key) {
		appTierNameTable.remove(key);
	}
	
	public static void addNewEntryToAppTierNameTable(String key, String value) {
		appTierNameTable.put(key, value);
	}
}
