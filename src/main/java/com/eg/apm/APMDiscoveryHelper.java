/*
 * Records Java server components reported by agents into INI files, and tracks which JVM GUIDs
 * have finished discovery. storeAutoDiscoveryDetails is the entry point: it either records a
 * manual HTTP-request entry, or merges request-time and startup details, settles on a component
 * type and passes them to storeBtmComponentDetails. That method builds an address:port:type ID,
 * assigns a persistent custom port when no port was found, and queues subject/key/value entries
 * for the discovery INI. Writes go through storeToIni or saveToIni, which share one lock. The
 * custom-port map, the last used custom port and the discovered-GUID set are static, loaded at
 * class initialization and updated in memory as components are stored.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.IniHelper;
import com.eg.jtm.BTMConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

public class APMDiscoveryHelper {

	protected static final String loggerDispStr 	= "[APMDiscoveryHelper]";
	/**
	 * Lock shared by saveToIni and storeToIni; new String makes a distinct object, so code locking
	 * on the interned literal "apmSync" does not share this monitor.
	 */
	private static final String apmSync 					= new String("apmSync");
	/**
	 * Maps a jmxUniqueId to the custom port it was given; values loaded from the INI are Strings,
	 * values put at runtime are Integers, which is why readers parse String.valueOf(...).
	 */
	private static HashMap customPortForDiscoveredComponents = new HashMap();
	/**
	 * Highest custom port handed out so far; the next new component gets this plus one, and 7011
	 * is the fallback when neither INI supplies a positive port.
	 */
	private static int lastUsedCustomPort 					= 7011;
	/**
	 * GUIDs whose discovery is complete; storeBtmComponentDetails and storeBtmDetailsForManualReq
	 * return early for any GUID found here.
	 */
	private static final TreeSet fullyDiscoveredContainerIds 				= new TreeSet();
	/**
	 * Field separator inside stored values, e.g. "name#~#scheme#~#address#~#port#~#date".
	 */
	private static final String separatorString 			= "#~#";
	
	/**
	 * Path of the discovery INI, built once at class load and used by storeBtmComponentDetails and
	 * storeToIni.
	 */
	private static final String EG_APM_DISCOVERY_INI 	= EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH;
	/**
	 * Known server names mapped to component types; each shown entry maps to itself, so a lookup
	 * hit means the name is recognized and a miss returns null.
	 */
	private static final HashMap<String, String> CONTAINER_NAME_MAPPINGS;
	static {
		CONTAINER_NAME_MAPPINGS = new HashMap<String, String>();
		CONTAINER_NAME_MAPPINGS.put("Tomcat_server","Tomcat_server");
		CONTAINER_NAME_MAPPINGS.put("JBoss_server","JBoss_server");
		CONTAINER_NAME_MAPPINGS.put("JBoss_AS_server","JBoss_AS_server");
		CONTAINER_NAME_MAPPINGS.put("WildFly","WildFly");
		CONTAINER_NAME_MAPPINGS.put("WebLogic_server","WebLogic_server");
		CONTAINER_NAME_MAPPINGS.put("WebSphere_server","WebSphere_server");
		CONTAINER_NAME_MAPPINGS.put("GlassFish_server","GlassFish_server");
		CONTAINER_NAME_MAPPINGS.put("IBMWLP","IBMWLP");
		CONTAINER_NAME_MAPPINGS.put("Java_virtual_machine","Java_virtual_machine");
		CONTAINER_NAME_MAPPINGS.put("Atlassian_Confluence","Atlassian_Confluence");
		CONTAINER_NAME_MAPPINGS.put("eG_Manager","eG_Manager");
		
		// Runs during class initialization, after the map is filled; it catches its own
		// exceptions, so a missing or bad INI does not stop the class from loading.
		readCustomPortsFromIni();
	}
	
	// To get the custom ports which are already assigned for discovered components
	private static void readCustomPortsFromIni(){
		// Port resolution order: the last port stored in the custom-port INI, then the agent INI
		// setting, then 7011, and the first positive value wins.
		try{
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_CUSTOM);
			// Replaces the empty initial map with whatever "key=value" lines sit under this
			// subject in the custom-port INI.
			customPortForDiscoveredComponents = getLinesAsMap(iniFile.getLinesUnderSubject("CUSTOM_PORTS_USED_FOR_DISCOVERY"));
			
			int port = getPort(iniFile, "LAST_CUSTOM_PORTS_USED_FOR_DISCOVERY", "Port");
			if(port > 0)
				lastUsedCustomPort = port;
			else{
				IniFile agentInstallIni = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH);
				port = getPort(agentInstallIni, "APM_DISCOVERY", "Custom_Port_For_AutoManage");
				if(port > 0)
					lastUsedCustomPort = port;
				else
					lastUsedCustomPort = 7011;
			}
			APMDiscoveryLogger.discoveryLogger.info("{} customPortForDiscoveredComponents - {} ", loggerDispStr, customPortForDiscoveredComponents );
			APMDiscoveryLogger.discoveryLogger.info("{} lastUsedCustomPort - {} ", loggerDispStr, lastUsedCustomPort );
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while retriving custom port data !!...{} " , loggerDispStr, e);
		}
	}
	
	/**
	 * Given an array of Key=Value strings, returns a map that contains all keys against their values. The equal character is used to parse the key/value.
	 */
	public static HashMap getLinesAsMap(String[] lines) {
		// Splits each line at the first '=', so "a=b=c" yields key "a" and value "b=c"; lines with
		// no '=' are skipped, a repeated key keeps its last value, and null or empty input returns
		// an empty map.
		HashMap fileMap = new HashMap();
		try{
			if ((lines != null) && (lines.length > 0)) {
				String data = null;
				for (int i = 0; i < lines.length; i++) {
					data = lines[i];
	                int indexOf = data.indexOf("=");
	        		if (indexOf >= 0) {
	        	        fileMap.put(data.substring(0, indexOf), data.substring(indexOf + 1));
	        		}
	            }
            }
		}catch(Exception e){	
			// A null element throws inside the loop; the exception is logged and the map built up
			// to that point is returned.
			APMDiscoveryLogger.discoveryLogger.error("{} Exception occured due to {} ", loggerDispStr, e);
		}
		return fileMap;
	}
	
	/**
	 * Returns the parsed integer, or 0 when the value is null, empty or not a number; callers
	 * treat anything not above zero as absent.
	 */
	private static int getPort(IniFile iniFile, String subject, String key){
		try{
			String val = iniFile.getValue(subject, key);
			if(val != null && val.length() > 0)
				return Integer.parseInt(val);
		}catch(NumberFormatException e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while retriving port from ini!!...{} " , loggerDispStr, e);
		}
		return 0;
	}
			
	/**
	 * Stores one discovered component: builds its ID, assigns a custom port when needed, skips
	 * GUIDs already discovered, queues the missing entries and writes them through storeToIni. A
	 * non-empty containerName switches to the container subjects, and a container with port 0
	 * writes only to the _TEMP subjects and is not yet marked fully discovered.
	 */
	private static void storeBtmComponentDetails(String componentType, String ip, int port, String scheme, String jmxport, String serverName, String btmId, String jmxUniqueId, String containerName, String appName, String podNameSpace){
		// "-" marks a field the caller could not determine, and "NONE" is the default IP from
		// storeAutoDiscoveryDetails; such components are not stored.
		if((componentType.equals("-") || ip.equals("-") || scheme.equals("-") || ip.equalsIgnoreCase("NONE") )){
			APMDiscoveryLogger.discoveryLogger.warn("{} Some details getting empty {} {} {} , So returning without storing details !!!", loggerDispStr, componentType, ip, scheme);
			return;
		}
		
		boolean discovered = false; // Set once the component details are found or queued for storing.
		boolean hasFetchPortFeature = false;
		boolean isNonContainerBased = false;
		boolean isContainerBased = false;
		
		APMDiscoveryLogger.discoveryLogger.info("{} fullyDiscoveredContainerIds {} ", loggerDispStr, fullyDiscoveredContainerIds);
		
		APMDiscoveryLogger.discoveryLogger.info("{} lastUsedCustomPort - {} customPortForDiscoveredComponents - {}", loggerDispStr, lastUsedCustomPort, customPortForDiscoveredComponents  );
		// ID format address:port:type, e.g. port 8080 and type T give "host:8080:T";
		// container-based components use the container name in place of the address and keep port
		// 0 when none was found.
		String componentID = ip+":"+port+":"+componentType;
		if(isThisValidDocker(containerName))
			componentID = containerName+":"+port+":"+componentType;
		else if(port == 0){
			if(!ApmConfigManager.getInstance().isManageByCustomPort()){
				APMDiscoveryLogger.discoveryLogger.warn("{} Unable to discover port for {}, So, Skipping the auto manage. Component type :{} , IP :{}  , Port :{} , Scheme : {} , Server Name : {}, appTierName : {},  Podname&NameSpace : {}", 
						loggerDispStr , jmxUniqueId, componentType, ip, port, scheme, serverName, appName, podNameSpace);
				return;
			}
			// The jmxUniqueId is the key of the custom port map, so each component reuses the custom port it was given before.
			// Otherwise the next custom port is taken.
			if(customPortForDiscoveredComponents.containsKey(jmxUniqueId)){
				port = Integer.parseInt(String.valueOf(customPortForDiscoveredComponents.get(jmxUniqueId)));
			} else{
				// Example: lastUsedCustomPort 7011 and an unseen jmxUniqueId give port 7012; if
				// the last port was 7076, the check below moves 7077 to 7078.
				port = lastUsedCustomPort + 1;
			}
			// Port 7077 is never handed out as a custom port
			if(port == 7077)	port = port + 1;
			if(port != 0){
				try{
					componentID = ip+":"+port+":"+componentType;
					// The in-memory map and the highest port are updated before the INI write, so
					// later calls in this JVM reuse the port even if saving fails.
					customPortForDiscoveredComponents.put(jmxUniqueId, port);
					if(port > lastUsedCustomPort)
						lastUsedCustomPort = port;
					ArrayList logArr = new ArrayList();
					logArr.add(APMUtils.getIniHelper("CUSTOM_PORTS_USED_FOR_DISCOVERY", jmxUniqueId, port+""));
					logArr.add(APMUtils.getIniHelper("LAST_CUSTOM_PORTS_USED_FOR_DISCOVERY", "Port", lastUsedCustomPort+""));
					// Both the per-GUID port and the new highest port go to the custom-port INI,
					// so readCustomPortsFromIni restores them after a restart.
					saveToIni(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_CUSTOM , logArr, null );
				}catch(Exception e){
					APMDiscoveryLogger.discoveryLogger.warn("{} Unable to store custom port details: ", loggerDispStr, e);
				}
			}
		}
		
		// Records the ID with the current time in milliseconds, before the duplicate check, so
		// repeated reports of an already discovered JVM are still registered.
		APMComponentIDRepository.addToTempComponentDiscoveryRepository(componentID, (System.currentTimeMillis()+""));
		
		// Below checks the discovered list where we have entry for each JmxuniqueId. So If we found a entry for the same case, that means discovery is already completed, just log warning and return.
		if(isInDiscoverdList(jmxUniqueId)){
			APMDiscoveryLogger.discoveryLogger.warn("{} - JVM is already discovered as {}, Skipping the entry [{}]", loggerDispStr, jmxUniqueId, componentID );
			if(APMComponentIDRepository.isThisManaged(componentID)){
				// The ID is already managed under another GUID, so the two GUIDs are mapped to
				// each other in both directions, letting either be resolved to the other.
				String originalJmxUniqueId = APMComponentIDRepository.getJvmGuidFromTemp(componentID);
				APMComponentIDRepository.addToTempComponentRepository(originalJmxUniqueId, jmxUniqueId);
				APMComponentIDRepository.addToTempComponentRepository(jmxUniqueId, originalJmxUniqueId);
				
				APMDiscoveryLogger.discoveryLogger.info("{} - This Request discovery data[{}] is already discovered and auto-managed with {}:{}, registering temporary id into repo", loggerDispStr, jmxUniqueId, componentID, originalJmxUniqueId );
			}
			return;
		}
			 
		// Value stored under the details subject; it ends with the current Date, so two calls for
		// the same component produce different strings.
		StringBuilder componentDetails = new StringBuilder();
		componentDetails.append(serverName).append(separatorString); 		 //Server Name
		componentDetails.append(scheme).append(separatorString); 			 //Server Scheme
		componentDetails.append(ip).append(separatorString);       		 	 //Server IP
		componentDetails.append(port).append(separatorString);       		 //Server Port
		componentDetails.append(new Date());   								 //Date
		String componentDetailStr = componentDetails.toString();
		
		String currentSubject = "JAVA_SERVER_DETAILS";
		String uniqueIDSubject = "JAVA_UNIQUE_GUID_MAPPING";
		String autoNameSubject = "APPFLOW_SERVICE_AUTO_NAME_MAPPING";
		String jmxportMapSubject = "JAVA_SERVER_JMX_MAPPING";
		
		if(isThisValidDocker(containerName)){
			//This means its a dockerbased
			if(port == 0) hasFetchPortFeature = true;
			isContainerBased = true;
			currentSubject = "JAVA_SERVER_DETAILS_CONTAINER_BASED";
		} else {
			isNonContainerBased = true;
			// Reached only for a non-container component with port 0 whose custom-port branch
			// above left the port unchanged; the ID is rebuilt with the next custom port.
			if(port == 0){
				port = lastUsedCustomPort + 1;
				componentID = ip+":"+port+":"+componentType;
			}
		}
		
		// With no port known for a container, entries go to parallel _TEMP subjects; the JMX
		// mapping subject keeps its normal name.
		if(hasFetchPortFeature){
			currentSubject = currentSubject+"_TEMP";
			uniqueIDSubject = uniqueIDSubject+"_TEMP";
			autoNameSubject = autoNameSubject+"_TEMP";
		}
		
		APMDiscoveryLogger.discoveryLogger.info("{} - storeForPortFinding : {} , isDockerBased: {} , isNonDockerBased : {} ", loggerDispStr, hasFetchPortFeature, isContainerBased, isNonContainerBased);
		ArrayList addList 	= new ArrayList();
		IniFile btmDiscoverdIni = new IniFile(EG_APM_DISCOVERY_INI);
		try{
			// Each subject is checked separately, so only the entries not already present are
			// queued; addList is written once, after the finally block.
			if(APMUtils.isDetailsAvailableInFile(btmDiscoverdIni, componentID, componentDetailStr, currentSubject)){
				// discovered is set on both branches, so it is false in the finally block only
				// when this first check or the queueing throws.
				discovered = true;
				APMDiscoveryLogger.discoveryLogger.trace("{} Component Details for :{} with value :{} is already available under [{}] subject...", loggerDispStr, componentID,componentDetailStr, currentSubject );
			} else {
				addList.add(APMUtils.getIniHelper(currentSubject, componentID, componentDetailStr));
				discovered = true;
				APMDiscoveryLogger.discoveryLogger.info("{} Adding Component {}={} details under subject [{}]", loggerDispStr, componentID,componentDetailStr, currentSubject);
			}
			
			if(APMUtils.isDetailsAvailableInFile(btmDiscoverdIni, componentID, jmxUniqueId, uniqueIDSubject)){
				APMDiscoveryLogger.discoveryLogger.trace("{} java unique guid details {}  with value {} already available...", loggerDispStr, componentID,jmxUniqueId );
			} else {
				addList.add(APMUtils.getIniHelper(uniqueIDSubject, componentID, jmxUniqueId ));
				APMDiscoveryLogger.discoveryLogger.info("{} Adding {}={} under subject [{}]", loggerDispStr, componentID,jmxUniqueId, uniqueIDSubject);
			}
			
			if(APMUtils.isDetailsAvailableInFile(btmDiscoverdIni, componentID, appName, autoNameSubject)){
				APMDiscoveryLogger.discoveryLogger.trace("{} App name details {}  with value {} already available...", loggerDispStr, componentID, appName );
			} else {
				addList.add(APMUtils.getIniHelper(autoNameSubject, componentID, appName ));
				APMDiscoveryLogger.discoveryLogger.info("{} Adding {}={} under subject [{}]", loggerDispStr, componentID, appName, autoNameSubject);
			}
			
			// A JMX port is stored only when it is longer than one character and not "0", so both
			// the default "0" and any single digit are skipped.
			if (null != jmxport && jmxport.length() > 1 && !jmxport.equalsIgnoreCase("0")) {
				if(APMUtils.isDetailsAvailableInFile(btmDiscoverdIni, componentID, jmxport, jmxportMapSubject)){
					APMDiscoveryLogger.discoveryLogger.trace("{} Jmx Port For Component :{} with value :{} is already available under [{}] subject...", loggerDispStr, componentID, jmxport, jmxportMapSubject );
				} else {
					addList.add(APMUtils.getIniHelper(jmxportMapSubject, componentID, jmxport));
					APMDiscoveryLogger.discoveryLogger.info("{} Adding Jmx Port For Component {}={} details under subject [{}]", loggerDispStr, componentID, jmxport, jmxportMapSubject);
				}
			 }
			
			if(isContainerBased){
				String kubernetesMapSubject = "KUBERNETES_DETAILS_TEMP";
				// Keyed by container name with the pod:namespace string as value; written whenever
				// the component is container-based, even with a known port.
				addList.add(APMUtils.getIniHelper(kubernetesMapSubject, containerName, podNameSpace));
				APMDiscoveryLogger.discoveryLogger.info("{} Adding {}={} under subject [{}]", loggerDispStr, kubernetesMapSubject, ip, podNameSpace);
			}
			
			// The discovery time is recorded only for components that are not waiting for a port.
			if(!hasFetchPortFeature)
				addList.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", componentID, (System.currentTimeMillis()+"") ));
			
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to update {} {} " , loggerDispStr, BTMConstants.APM_DISCOVERY_FILEPATH, e);
		} finally{
			if (discovered) {
				// The status is first set to false, then set to true below only for non-container
				// components, which are ready for health checks at this point.
				APMComponentIDRepository.setStatusForBtmDiscovery(jmxUniqueId, false); // Updating temporary repository status as discovered
				
				if (isNonContainerBased) {
					APMComponentIDRepository.setStatusForBtmDiscovery(jmxUniqueId, true); // Updating actually the discovered status
																						// and its supposed to be ready for starting
																						// health checks at this point
					fullyDiscoveredContainerIds.add(jmxUniqueId);
				}
				
				//this may call when it was a docker based and discovered through the request discovery, So if it wasnt a port discovery case add to discovered container list.
				if(!isNonContainerBased && !hasFetchPortFeature){
					fullyDiscoveredContainerIds.add(jmxUniqueId);
					if(APMComponentIDRepository.isThisManaged(componentID)){
						String originalJmxUniqueId = APMComponentIDRepository.getJvmGuidFromTemp(componentID);
						APMComponentIDRepository.addToTempComponentRepository(originalJmxUniqueId, jmxUniqueId);
						APMComponentIDRepository.addToTempComponentRepository(jmxUniqueId, originalJmxUniqueId);
						APMDiscoveryLogger.discoveryLogger.info("{} This Request discovery data[{}] is already discovered and auto-managed with {}:{}, registering temporary id into repo", loggerDispStr, jmxUniqueId, componentID, originalJmxUniqueId );
					}
				}
			}
		}
		// Runs after the finally block, so entries queued before an exception are still written.
		if(addList.size() > 0)
			storeToIni(addList, null);
	}
	
	/**
	 * Entry point for one agent report. A DO_HTTP_REQ table takes priority and ends the call;
	 * otherwise request-time values are preferred over startup values for each field. Note that
	 * appName, tierName and each looked-up key are removed from the caller's maps.
	 */
	public static void storeAutoDiscoveryDetails(Map discoveryData, String jvmGuid){

		Hashtable doHttpReqDetails = (Hashtable)discoveryData.get("DO_HTTP_REQ");
		if(doHttpReqDetails != null){
			storeBtmDetailsForManualReq(jvmGuid, doHttpReqDetails);
			return;
		}
		Hashtable startUpDiscoveryDetails = (Hashtable)discoveryData.get("STARTUP_DISCOVERY_DETAILS");
		Hashtable httpReqDiscoveryDetails = (Hashtable)discoveryData.get("REQUEST_DISCOVERY_DETAILS");
		
		APMDiscoveryLogger.discoveryLogger.debug("{} {} discoveryData - {} ", loggerDispStr, jvmGuid, discoveryData );
		APMDiscoveryLogger.discoveryLogger.debug("{} {} STARTUP_DISCOVERY_DETAILS - {} ", loggerDispStr, jvmGuid, startUpDiscoveryDetails );
		APMDiscoveryLogger.discoveryLogger.debug("{} {} REQUEST_DISCOVERY_DETAILS - {} ", loggerDispStr, jvmGuid, httpReqDiscoveryDetails );
		
		// Note:  this is done because if either of the above details are null, its will create problem in below retrieval logic.
		if(startUpDiscoveryDetails == null) startUpDiscoveryDetails = new Hashtable();
		if(httpReqDiscoveryDetails == null) httpReqDiscoveryDetails = new Hashtable();
		
		String appName = (String)discoveryData.remove("appName");
		// Missing or empty names fall back to "MyApp" and "MyTier"; they are joined below as
		// "app:tier".
		appName = appName != null && appName.length() > 0 ? appName : "MyApp";
		
		String tierName = (String)discoveryData.remove("tierName");
		tierName = tierName != null && tierName.length() > 0 ? tierName : "MyTier";
		
		String podName = getDetails("POD_NAME", httpReqDiscoveryDetails, startUpDiscoveryDetails, "NONE");
		podName = podName != null && podName.length()>0 ? podName : "NONE";
		
		String podNameSpace = getDetails("POD_NAME_SPACE", httpReqDiscoveryDetails, startUpDiscoveryDetails, "NONE");
		podNameSpace = podNameSpace != null && podNameSpace.length()>0 ? podNameSpace : "NONE";
				
		String containerName = getDetails("CONTAINER_NAME", httpReqDiscoveryDetails, startUpDiscoveryDetails, "NONE");
				
		String serverName = getDetails("CONTAINER_SERVER_NAME", httpReqDiscoveryDetails, startUpDiscoveryDetails, "NONE");
		
		String ip = getDetails("CONTAINER_IP", httpReqDiscoveryDetails, startUpDiscoveryDetails, "NONE");

		// A port that is missing, "NONE" or "0000" comes back as "0", which leads to the
		// custom-port or _TEMP path in storeBtmComponentDetails.
		String port = getDetails("CONTAINER_PORT", httpReqDiscoveryDetails, startUpDiscoveryDetails,"0");
		
		String scheme = getDetails("CONTAINER_SCHEME", httpReqDiscoveryDetails, startUpDiscoveryDetails,"NONE");
		
		String jmxport = getDetails("CONTAINER_JMX_PORT", httpReqDiscoveryDetails, startUpDiscoveryDetails,"0");
		if(port == null)
			port = "0000";
		
		try{
			// A non-numeric port throws here; the catch below logs it and nothing is stored for
			// this report.
			int siteport = Integer.parseInt(port);
			
			// Server names containing this text are treated as the GlassFish_server type before
			// the map lookup.
			if(serverName != null && serverName.indexOf("Payara") > -1)
				serverName = "GlassFish_server";
			
			String componentTypeStr  = CONTAINER_NAME_MAPPINGS.get(serverName); 
				
			if(componentTypeStr != null && componentTypeStr.length() > 0 && !componentTypeStr.equalsIgnoreCase("Java_virtual_machine")){
				APMDiscoveryLogger.discoveryLogger.info("{} Successfully identified the COMPONENT TYPE via startup discovery.  DISCOVERY RESULT - Component Type :{} , IP :{}  , Port :{} , Scheme : {} , Server Name : {}, Node ID : {}  & JvmGUID : {}", loggerDispStr,
						 componentTypeStr, ip, siteport, scheme, serverName, jvmGuid);
			}
			// No match or the generic JVM type falls back to APMUtils.getServerType, except for
			// two names that are forced to their own types; an unknown serverName of "NONE" also
			// goes down this path.
			if(componentTypeStr  == null || componentTypeStr.equalsIgnoreCase("Java_virtual_machine")){
				componentTypeStr = APMUtils.getServerType(serverName);
				APMDiscoveryLogger.discoveryLogger.info("{} Successfully identified the COMPONENT TYPE via request discovery - DISCOVERY RESULT - Type :{} , IP :{}  , Port :{} , Scheme : {} , Server Name : {}, Node ID : {}  & JvmGUID : {}", 
						loggerDispStr, componentTypeStr, ip, siteport, scheme, serverName, jvmGuid);	
				if(serverName.equalsIgnoreCase("JBoss_AS_server"))
					componentTypeStr = "JBoss_AS_server";
				else if(serverName.equalsIgnoreCase("JBoss_server"))
					componentTypeStr = "JBoss_server";
			}
			// Last fallback, so storeBtmComponentDetails never receives a null or empty type.
			if(componentTypeStr  == null || componentTypeStr.length() == 0)  // just to make sure, if none of them condition is matching, but this loop is entered, some how if componentTypeStr is null.
				componentTypeStr = "Java_virtual_machine";
			
			String jvmUniqueGuid = null;
			// The JvmGUID entry, when present, becomes the jmxUniqueId that keys the custom-port
			// map and the discovered set; otherwise null is passed.
			if(APMUtils.isDetailsAvailable(discoveryData, "JvmGUID") )
				jvmUniqueGuid = (String)discoveryData.get("JvmGUID");
			
			String appTierName = appName+":"+tierName;
			// Example: pod "p1" and namespace "ns" give "p1:ns", or "NONE:NONE" when neither is
			// reported.
			String podNameSpaceKey = podName+":"+podNameSpace;
			
			APMDiscoveryLogger.discoveryLogger.info("{} DISCOVERY RESULT - Type :{} , IP :{}  , Port :{} , Scheme : {} , Server Name : {}, Node ID : {}  & JvmGUID : {} , appTierName : {},  Podname&NameSpace : {}" , 
			loggerDispStr, componentTypeStr, ip, siteport, scheme, serverName, jvmGuid, jvmUniqueGuid, appTierName, podNameSpaceKey);

			storeBtmComponentDetails(componentTypeStr, ip, siteport, scheme, jmxport, serverName, jvmGuid, jvmUniqueGuid, containerName, appTierName, podNameSpaceKey);
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Exception while getting server details !!.. so set the default value...{} ", loggerDispStr, e);
		}
	}
	
	/**
	 * Records a manual HTTP-request report, keyed by IP, under the normal or container details
	 * subject with a _DO_HTTP_REQ suffix. The value is pid#~#guid#~#date. GUIDs already in the
	 * discovered set are skipped.
	 */
	private static void storeBtmDetailsForManualReq(String jvmGuid, Hashtable doHttpReqDetails){
		
		APMDiscoveryLogger.discoveryLogger.debug("{} {} discoveryData of manual http request - {} ", loggerDispStr, jvmGuid, doHttpReqDetails );
		APMDiscoveryLogger.discoveryLogger.info("{} fullyDiscoveredContainerIds {} ", loggerDispStr, fullyDiscoveredContainerIds);
		
		// PID and container name are removed from the caller's table, while the IP is only read
		// and stays in it.
		String pid = (String)doHttpReqDetails.remove("CONTAINER_PID");
		String ip = (String)doHttpReqDetails.get("CONTAINER_IP");
		String containerName = (String)doHttpReqDetails.remove("CONTAINER_NAME");
		
		if(isInDiscoverdList(jvmGuid)){
			APMDiscoveryLogger.discoveryLogger.warn("{} {} Already discovered, so skipping HTTP Request entry to ini [{}] ", loggerDispStr, jvmGuid, ip);
			return;
		}
		ArrayList addList 	= new ArrayList();
		IniFile btmDiscoverdIni = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
		try{
			String currentSubject = "JAVA_SERVER_DETAILS";
			if(isThisValidDocker(containerName))
				currentSubject = "JAVA_SERVER_DETAILS_CONTAINER_BASED";
			
			StringBuilder componentDetails = new StringBuilder();
			componentDetails.append(pid).append(separatorString); 		 //Process ID
			componentDetails.append(jvmGuid).append(separatorString); 					//JVM GUID
			componentDetails.append(new Date()); 	     			         //Date
			
			String saveSubject = currentSubject+"_DO_HTTP_REQ";
			String componentDetailStr = componentDetails.toString();
			
			if(APMUtils.isDetailsAvailableInFile(btmDiscoverdIni, ip, componentDetailStr, saveSubject)){
				APMDiscoveryLogger.discoveryLogger.trace("{} Component Details for :{} with value :{} is already available under [{}] subject...", loggerDispStr, ip,componentDetailStr, saveSubject );
			} else {
				addList.add(APMUtils.getIniHelper(saveSubject, ip, componentDetailStr));
				APMDiscoveryLogger.discoveryLogger.info("{} Adding Component {}={} details under subject [{}]", loggerDispStr, ip,componentDetailStr, saveSubject);
			}
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to update {} {} " , loggerDispStr, BTMConstants.APM_DISCOVERY_FILEPATH, e);
			// The finally block still runs after this return, so entries queued before the failure
			// are written.
			return;
		} finally{
			if(addList.size() > 0)
				storeToIni(addList, null);
		}
	}
	
	
	/**
	 * A container name counts only when it is non-null, non-empty and neither "NONE" nor "-",
	 * compared case-insensitively; this choice selects the container subjects in both store
	 * methods.
	 */
	private static boolean isThisValidDocker(String containerName){
		if(containerName != null && !containerName.equalsIgnoreCase("NONE")  && !containerName.equalsIgnoreCase("-") && containerName.length() > 0)
			return true;
		return false;
	}

	/**
	 * Applies additions and then deletions to the given INI under the shared lock, so a key
	 * present in both lists ends up deleted. For deletions only subject and key matter; the value
	 * is only logged.
	 */
	public static boolean saveToIni(String fileName, java.util.List addList,java.util.List delString){
		synchronized (apmSync) {
			IniFile apmDiscoverdIni = EgApmFilesSync.getInstance(fileName,true);
			int discovered = 0;
			try {
				if (addList != null && addList.size() > 0) {
					for (int i = 0; i < addList.size(); i++) {
						IniHelper help = ((IniHelper) addList.get(i));
						String subject = help.getSubject();
						String key = help.getVariable();
						String value = help.getValue();
						apmDiscoverdIni.setValue(subject, key, value);
						APMDiscoveryLogger.discoveryLogger.info("{} {} : Adding Component {}={} details under subject [{}]",
								loggerDispStr, fileName, key, value, subject);
					}
				}
				if (delString != null && delString.size() > 0) {
					for (int i = 0; i < delString.size(); i++) {
						IniHelper help = ((IniHelper) delString.get(i));
						String subject = help.getSubject();
						String key = help.getVariable();
						String value = help.getValue();
						apmDiscoverdIni.deleteValue(subject, key);
						APMDiscoveryLogger.discoveryLogger.info(
								"{} {}: Deleting Component {}={} details under subject [{}]", loggerDispStr, fileName,
								key, value, subject);
					}
				}
				discovered = 1;
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.error("{} Unable to update {} {} ", loggerDispStr,fileName, e);
			} finally {
				// Saving and releasing happen even after a failure, so entries applied before the
				// exception are kept; the method returns true only when every entry was processed.
				apmDiscoverdIni.saveFile();
				EgApmFilesSync.releaseInstance(apmDiscoverdIni);
			}
			return (discovered == 1);
		}
	}
	
	/**
	 * Same as saveToIni but always targets the discovery INI; when both lists are null or empty
	 * the file is still opened, saved and released.
	 */
	public static boolean storeToIni(java.util.List addList,java.util.List delString){
		
		synchronized (apmSync) {
			IniFile btmDiscoverdIni = EgApmFilesSync.getInstance(EG_APM_DISCOVERY_INI,true);
			int discovered = 0;
			try{
				if(addList != null && addList.size() > 0){
					for(int i = 0; i < addList.size(); i++ ){
						IniHelper help = ((IniHelper)addList.get(i));
						String subject = help.getSubject();
						String key = help.getVariable();
						String value = help.getValue();
						btmDiscoverdIni.setValue(subject, key, value);
						APMDiscoveryLogger.discoveryLogger.info("{} StoreToIni() Adding Component {}={} details under subject [{}]", loggerDispStr, key, value, subject);
					}
				}
				if(delString != null && delString.size() > 0){
					for(int i = 0; i < delString.size(); i++ ){
						IniHelper help = ((IniHelper)delString.get(i));
						String subject = help.getSubject();
						String key = help.getVariable();
						String value = help.getValue();
						btmDiscoverdIni.deleteValue(subject, key);
						APMDiscoveryLogger.discoveryLogger.info("{}  StoreToIni() Deleting Component {}={} details under subject [{}]", loggerDispStr, key, value, subject);
					}
				}
				discovered = 1;
			}catch(Exception e){
				APMDiscoveryLogger.discoveryLogger.error("{} Unable to update {} {} " , loggerDispStr, BTMConstants.APM_DISCOVERY_FILEPATH, e);
			}finally{
				btmDiscoverdIni.saveFile();
				EgApmFilesSync.releaseInstance(btmDiscoverdIni);
			}
			return (discovered == 1);
		}
	}
	
	/**
	 * Removes the key from the request table and returns it if valid; otherwise removes it from
	 * the startup table and returns that if valid, else defaultStr. A valid request value leaves
	 * the startup entry in place.
	 */
	private static String getDetails(String key, Hashtable httpReqDiscoveryDetails, Hashtable startUpDiscoveryDetails, String defaultStr){
		String value = null;
		value = (String)httpReqDiscoveryDetails.remove(key);
		if(isValid(value))
			return value;
		value = (String)startUpDiscoveryDetails.remove(key);
		if(isValid(value))
			return value;
		return defaultStr;
	}
	
	private static boolean isValid(String value ){
		// Rejects null, empty, "NONE" and "0000", case-insensitively; "0" is accepted.
		if(value != null && !value.equalsIgnoreCase("NONE") && value.length() != 0 && !value.equalsIgnoreCase("0000"))
			return true;
		return false;
	}
	
	public static void addToDiscoveredList(String guid){
		// The null check matters because a TreeSet with natural ordering cannot hold null.
		if(guid != null)
			fullyDiscoveredContainerIds.add(guid);
	}
		
	public static void addToDiscoveredList(ArrayList guids){
		if(guids != null)
			fullyDiscoveredContainerIds.addAll(guids);
	}
	
	public static boolean isInDiscoverdList(String guid){
		return fullyDiscoveredContainerIds.contains(guid);
	}
	
	/**
	 * Returns the live shared set rather than a copy, so changes by callers affect every duplicate
	 * check in this class.
	 */
	public static TreeSet getDiscoveredList(){
		return fullyDiscoveredContainerIds;
	}
	
	/**
	 * Removes a component's entries from the discovery INI. With deleteToRestart it deletes the
	 * details and heartbeat entries; with saveDeletedData it first archives the old details value
	 * as value#~#millis under AUTO_DELETED_JAVA_SERVER_DETAILS. A null key does nothing.
	 */
	public static void removeEntriesFromApmDiscoveryIni(String componentId, String key, boolean saveDeletedData, boolean deleteToRestart){
		if(key == null) return;
		ArrayList addList 	= null;
		ArrayList delList = null;
		IniFile btmDiscoverdIni = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
		try{
			// Read before any deletion, so the archived copy holds the value as it was.
			String value = btmDiscoverdIni.getValue("JAVA_SERVER_DETAILS", key);
			if(deleteToRestart){
				delList = new ArrayList();
				delList.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS", key, "DeleteME"));
				delList.add(APMUtils.getIniHelper("LAST_HEART_BEAT_CHECK_TIME", componentId, "DeleteME"));
			}
			if(saveDeletedData){
				addList = new ArrayList();
				addList.add(APMUtils.getIniHelper("AUTO_DELETED_JAVA_SERVER_DETAILS", key, value+separatorString+System.currentTimeMillis() ));
			}
			APMDiscoveryLogger.discoveryLogger.debug("{} {} - related INI Entries are deleted from {} ", loggerDispStr, componentId, BTMConstants.APM_DISCOVERY_FILEPATH );
		} catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.error("{} {}, Unable to delete INI Entries from {} ", loggerDispStr, componentId, BTMConstants.APM_DISCOVERY_FILEPATH );
		} finally{
			// Called from finally, so it runs with whatever lists were built even if reading
			// failed, and with two nulls when both flags are false.
			storeToIni(addList, delList);
		}
	}

	/**
	 * Returns the JMX port recorded for this component during discovery, or the given jmxPort when
	 * monitoring is disabled, port is null or nothing is recorded. The key has the same
	 * address:port:type form that storeBtmComponentDetails uses for the JMX mapping.
	 */
	public static String getDiscoveredJmxPort(String hostName, String ipAddress, String port, String serverType, String jmxPort){
		
		APMDiscoveryLogger.discoveryLogger.trace("{} ApmConfigManager.isApmMonitoringEnabled(): {}, nick: {}, targetHost: {} , portNo: {} , serverType: {}, jmxPort: {} ", 
				loggerDispStr, ApmConfigManager.getInstance().isAPMMonitoringEnabled(), hostName, ipAddress, port, serverType, jmxPort);
		
		if(ApmConfigManager.getInstance().isAPMMonitoringEnabled() && port != null ){
			IniFile btmDiscoverdIni = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH);
			String guid = ipAddress+":"+port+":"+serverType;
			String discoveredJmxPort = btmDiscoverdIni.getValue("JAVA_SERVER_JMX_MAPPING", guid);
			
			APMDiscoveryLogger.discoveryLogger.info("{} APM discovered JMX port reading  key : {}, value : {} ", loggerDispStr, guid, discoveredJmxPort);
			
			// The host-name key is tried only when the IP-keyed lookup returns an empty string; a
			// null result skips this second lookup.
			if(discoveredJmxPort != null && discoveredJmxPort.length() == 0){
				guid = hostName+":"+port+":"+serverType;
				discoveredJmxPort = btmDiscoverdIni.getValue("JAVA_SERVER_JMX_MAPPING", guid);
			}
			
			APMDiscoveryLogger.discoveryLogger.info("{} APM discovered JMX port reading  key : {}, value : {} ", loggerDispStr, guid, discoveredJmxPort);
			
			if(discoveredJmxPort != null && discoveredJmxPort.length() > 0 )
				return discoveredJmxPort;
		}
		return jmxPort;
	}
}
