/*
 * Keeps process-wide static registries: a table of JavaAPMComponent objects keyed by component ID,
 * two string tables for temporary component and discovery ping-time entries, and a pair of
 * replaceable GUID/nick maps. Registering creates a component the first time an ID is seen, then
 * adds an entity to it. The full-detail overload also starts the component's snapshot taker. A
 * full unregister strips the component's entities and handler, removes its discovery ini entries,
 * can record it under Removed_Servers, and deletes its zip file. snapShotTaker walks the
 * registered components to refresh their snapshots and transaction flow data.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.BTMDiscovery;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public final class APMComponentIDRepository {
	
	protected static String logPrefix = "APMComponentIDRepository";
	protected static String loggerDispStr = "[" + logPrefix + "]";

	private APMComponentIDRepository()
	{
		
	}
	
	/**
	 * The main registry, from component ID to component, read and written by every register,
	 * unregister and status method here.
	 */
	private static final Hashtable<String, JavaAPMComponent> componentRepository = new Hashtable<>();
	/**
	 * Keys present here make isThisManaged return true, and getJvmGuidFromTemp returns the stored
	 * value. Null keys or values are dropped before the put.
	 */
	private static final Hashtable<String, String> tempComponentRepository = new Hashtable<>();
	/**
	 * Holds ping-time strings per key, filled by addToTempComponentDiscoveryRepository and read by
	 * getLastPingTimeFromDiscoveryTemp.
	 */
	private static final Hashtable<String, String> tempDisocoveredPingTimeRepository = new Hashtable<>();
	
	/**
	 * Reuses the existing component for the ID or creates one that has only the ID. The put runs
	 * either way, so a new component gets stored. Hashtable rejects a null componentID with
	 * NullPointerException.
	 */
	public static void registerJavaComponent(final String componentID, final String entity) {
		
		JavaAPMComponent component = componentRepository.get(componentID);
		if(component == null) {
			component = new JavaAPMComponent(componentID);
		}
		component.addEntity(entity);
		componentRepository.put(componentID, component);
	}
	
	/**
	 * The delegate call goes first so the component surely exists for the lookup below. The flag
	 * it sets is the one setStatusForBtmDiscovery checks.
	 */
	public static void registerJavaComponent(final String componentID, final String entity, boolean isNewlydiscoverd) {
		
		registerJavaComponent(componentID, entity);
		JavaAPMComponent component = componentRepository.get(componentID);
		component.setNewlyDiscoverd(isNewlydiscoverd);
	}

	public static void registerJavaComponent(final String componentID, final String entity, String nickName,
			String hostIP, String hostPort, String componentType) {
		
		// Null or empty IDs are ignored without logging.
		if(componentID == null || componentID.length() <= 0){
			return;
		}
		
		JavaAPMComponent component = componentRepository.get(componentID);
		// Nick, host, port and type are used only when the component is new. For an ID that is
		// already registered they are discarded.
		if(component == null) {
			component = new JavaAPMComponent(componentID, nickName, hostIP, hostPort, componentType);
		}
		component.addEntity(entity);
		componentRepository.put(componentID, component);
		// Runs on every call, including repeat registrations of an existing ID.
		component.initiateSnapShotTaker();
	}

	/**
	 * Both flags are passed on to the ini cleanup, and only when both are true is the server also
	 * recorded under Removed_Servers. An unknown ID does nothing.
	 */
	public static void unRegisterJavaComponent(final String componentID, boolean saveIntoDeletedCompDetails, boolean deleteFully) {
		
		JavaAPMComponent component = componentRepository.remove(componentID);
		if(component != null){
			component.removeAllEntities();
			component.setHandlerObject(null);
			String hostIp = component.getHostIP();
			String hostPort = component.getHostPort();
			String componentType = component.getComponentType();
			String serverDetails = hostIp + ":" +hostPort + ":" + componentType;
			
			APMDiscoveryHelper.removeEntriesFromApmDiscoveryIni(componentID, serverDetails, saveIntoDeletedCompDetails, deleteFully);		
			if(saveIntoDeletedCompDetails && deleteFully){
				// Record the removed server under [Removed_Servers] as type:host:port = type,host,host,port
				String variable = componentType + ":" + hostIp + ":" + hostPort;
				String value = componentType + "," + hostIp + "," + hostIp + "," + hostPort;
				
				addEntryIntoAutoDeleteIni("Removed_Servers", variable, value);
			}
			
			
			//Remove Component zip file
   		 	 String nickName = component.getNickWithPort();
   		 	 // The zip file is keyed by the nick with port, not by the component ID.
   		 	 APMUtils.removeComponentZipFile(nickName);
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Component ID : {} is completely removed from Component Repository.", loggerDispStr, componentID);
		}
	}

	/**
	 * Opens the auto-delete ini through EgApmFilesSync, writes one value and saves. The finally
	 * block releases the instance even when the write fails. Failures are only logged and never
	 * rethrown.
	 */
	private static void addEntryIntoAutoDeleteIni(String subject, String variable, String value) {
		
		String fileinstallLoc = EgInstallInfo.getInstallDir() + BTMConstants.AUTO_DELETE_FILEPATH;
		IniFile inifile = EgApmFilesSync.getInstance(fileinstallLoc, true);
		
		try {
			inifile.setValue(subject, variable, value);
			inifile.saveFile();
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  Add entry to eg_agentAutoDelete.ini :-  {} = {} ", loggerDispStr, variable, value);
		} catch (Exception e) {
			JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Unable to add entry to eg_agentAutoDelete.ini :-  {} = {}", loggerDispStr, variable, value);
		} finally{
			EgApmFilesSync.releaseInstance(inifile);
		}
		
	}
	
	/**
	 * Removes one entity through the component itself and does not take the component out of the
	 * repository. Unknown IDs are ignored.
	 */
	public static void unRegisterJavaComponent(final String componentID, final String entity) {
		final JavaAPMComponent component = componentRepository.get(componentID);
		if(component != null) {
			component.removeEntity(entity);
		}
	}
	
	/**
	 * Returns the live table, not a copy, so changes a caller makes go straight into the registry.
	 */
	public static Hashtable getComponentRepository() {	
		return componentRepository;
	}
	
	public static boolean isSiteIdAvailable(final String componentID) {
		if(componentRepository.containsKey(componentID)== true)	{	
			return true;
		}
		return false;
	}
	
	public static JavaAPMComponent getJavaAPMComponent(final String componentID) {
		return componentRepository.get(componentID);
	}
	
	public static void registerStatusAsManagedOffload(final String componentID) {
		final JavaAPMComponent component = componentRepository.get(componentID);
		if(component != null){
			component.setStatus(Status.MANAGED_OFFLOAD);
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} ComponentID:{} is registered as {} ", loggerDispStr, componentID, Status.MANAGED_OFFLOAD);
		}
	}	
	
	/**
	 * Unknown IDs return false, as in isNonOffloadComponentID below.
	 */
	public static boolean isOffloadComponentID(final String componentID){
		final JavaAPMComponent component = componentRepository.get(componentID);
		if(component != null && component.getStatus() == Status.MANAGED_OFFLOAD){
			return true;
		}
		return false;			
	}
	
	public static boolean isNonOffloadComponentID(final String componentID){
		final JavaAPMComponent component = componentRepository.get(componentID);
		if(component != null && component.getStatus() == Status.MANAGED_NON_OFFLOAD){
			return true;
		}
		return false;			
	}

	
	/**
	 * For each component still present at lookup time, this refreshes its snapshot, then updates
	 * the transmit copy of the BTMDiscovery object for the same ID. Exceptions from the discovery
	 * step are caught per component, so one failure does not end the pass. updateSnapShot runs
	 * outside that try.
	 */
	static void snapShotTaker() {
		
		
		// Iterates over a copy of the keys, so components registered or removed while this loop
		// runs do not disturb the pass.
		final Set keys = new HashSet(Arrays.asList(componentRepository.keySet().toArray()));
		
		for(final Iterator itr=keys.iterator(); itr.hasNext();) {
			final String nodeID = (String) itr.next();
			final JavaAPMComponent component = componentRepository.get(nodeID);
			// The component may have been unregistered after the key copy was taken.
			if(component == null) {
				continue;
			}
			component.updateSnapShot();
			try {
				BTMDiscovery btmDiscoveryWithNodeId = JavaTransactionFlowUtility.getBTMDiscoveryObject(nodeID);
				if(btmDiscoveryWithNodeId != null){
					JavaBTMOffloadLogger.btmOffLoadLogger.trace(" updating transaction flow test data for {}", nodeID);
					btmDiscoveryWithNodeId.updateTransmitCopy();
				}
			} catch (Exception e) {
				JavaBTMOffloadLogger.btmOffLoadLogger.error("{} exception while updating transaction flow test data {}", loggerDispStr, e);
			}
			
		}
	}
	
	/**
	 * Both maps start empty and are replaced as a whole by their setters, never merged.
	 */
	private static HashMap guidNickMap= new HashMap();
	private static HashMap nickGuidMap= new HashMap();
	/**
	 * Looks the nick up in nickGuidMap and returns null when it is unmapped.
	 */
	public static String getGUID(String nodeID){
		 
		return (String)nickGuidMap.get(nodeID);
	}
	
	public static String getNick(String jvmID){
	
		 return (String)guidNickMap.get(jvmID);
	}
	public HashMap getGuidNickMap(){
		
		return guidNickMap;	
	}
	public static void setGuidNickMap(HashMap guidNickMapNew){
			
		// A null or empty replacement is ignored, so the previous map stays in effect.
		if(guidNickMapNew!=null && guidNickMapNew.size()>0){
			  guidNickMap=guidNickMapNew;
		}
		return;
	}
	public HashMap getNickguidMap(){
		
		return nickGuidMap;	
	}
	public static void setNickguidMap(HashMap nickguidMapNew){
			
		if(nickguidMapNew!=null && nickguidMapNew.size()>0){
			nickGuidMap=nickguidMapNew;
		}
		return;
	}
	
	public static Hashtable<String, String> getTempComponentIDTable() {	
		return tempComponentRepository;
	}
	
	public static void addToTempComponentRepository(final String key, final String value) {
		if(key == null || value == null) {
			return;
		}
		
		tempComponentRepository.put(key, value);
	}
	
	public static String getJvmGuidFromTemp(final String key) {	
		return tempComponentRepository.get(key);
	}
	/**
	 * Returns true whether or not the key was present.
	 */
	public static boolean removeFromTempComponentRepository(final String key, final boolean removeDependecy) {
		tempComponentRepository.remove(key);
		return true;
	}
	
	public static boolean isThisManaged(final String componentID){
		if(tempComponentRepository.containsKey(componentID) == true){
			return true;
		}
		return false;
	}
	
	public static Hashtable<String, String> getDiscoveryPingTimeTable() {	
		return tempDisocoveredPingTimeRepository;
	}
	
	public static void addToTempComponentDiscoveryRepository(final String key, final String value) {
		if(key == null || value == null) {
			return;
		}
		tempDisocoveredPingTimeRepository.put(key, value);
	}
	
	public static String getLastPingTimeFromDiscoveryTemp(final String key) {	
		return tempDisocoveredPingTimeRepository.get(key);
	}
	
	/**
	 * Returns true whether or not the key was present.
	 */
	public static boolean removeFromTempComponentDiscoveryRepository(final String key, final boolean removeDependecy) {
		tempDisocoveredPingTimeRepository.remove(key);
		return true;
	}
	
	public static boolean isThisAvailableInDiscoveryPingTime(final String componentID){
		if(tempDisocoveredPingTimeRepository.containsKey(componentID) == true){
			return true;
		}
		return false;
	}
	
	/**
	 * Acts only on components flagged as newly discovered. True sets the finalized flag and false
	 * sets the stored flag, and neither call clears the other flag.
	 */
	public static void setStatusForBtmDiscovery(String jvmGuid, boolean finalized){

		JavaAPMComponent apmComponent = APMComponentIDRepository.getJavaAPMComponent(jvmGuid);
		
		if(apmComponent!= null && apmComponent.isNewlyDiscoverd()){
			if(finalized){
				apmComponent.setDiscoveredDetailsFinalized(true);
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Discovery details stored for {} and discovery finalized ACK added to JavaAPMComponent ", loggerDispStr, jvmGuid);
			}else{
				apmComponent.setDiscoveredDetailsStored(true);
				JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Discovery details stored for {} and discovery stored ACK added to JavaAPMComponent ", loggerDispStr, jvmGuid);

			}
		}		
	}
	
}
