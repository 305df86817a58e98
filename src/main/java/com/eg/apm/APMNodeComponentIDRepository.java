/*
 * Keeps shared static lookup tables keyed by component ID. They record which tests are enabled for
 * each component, whether the component is in the offload or non-offload set, its pending
 * threshold and property maps, its per-test offload configurations, the earlier names it was known
 * by, and a replaceable map of new IDs. Callers add tests with registerComponentID and remove them
 * with unRegisterComponentID. When removeComponentID is set, unRegisterComponentID also clears the
 * component from several of the other tables and asks APMNodeWorker to drop related data. The
 * getters return the tables themselves, so callers that iterate over or change them act on the
 * shared state directly.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class APMNodeComponentIDRepository {

	protected static String logPrefix = "APMNodeComponentIDRepository";
	protected static String loggerDispStr = '['+logPrefix+']';
	
	private static Hashtable nonOffloadComponentIDTable= new Hashtable( );
	private static Hashtable offloadThresholdTable=new Hashtable();
	private static Hashtable offloadPropsTable=new Hashtable();
	private static Hashtable offloadComponentIDTable= new Hashtable( );
	/**
	 * Maps a component ID to an ArrayList of the test names enabled for it. Removing single tests
	 * never deletes the key, so a component whose last test is removed stays present with an empty
	 * list.
	 */
	private static Hashtable componentIDTable = new Hashtable( );
	private static Hashtable tempComponentIDTable = new Hashtable( );
	private static Hashtable componentWithTestOffloadConfig= new Hashtable();
	private static HashMap componentWithFullTestConfig= new HashMap();
	/**
	 * Maps a current component ID to the List of names it was known by before. getNewComponentName
	 * searches the lists, while isThisComponentNameAvailableInPreviousList checks only the keys.
	 */
	private static Hashtable previousComponentNameListTable= new Hashtable();
	
	/**
	 * setNewComponetIDs replaces this whole map, so a reference taken earlier from
	 * getnewComponetIDs stops seeing changes made after the replacement.
	 */
	private static HashMap newComponetIDs= new HashMap();;
	
	/**
	 * Adds the test name to the component's list only once: registering test A twice for component
	 * c1 leaves [A]. An unknown component gets a new single-element list.
	 */
	public static void registerComponentID (String componentID, String entity){
		if(componentIDTable.containsKey(componentID)){
			ArrayList entities=(ArrayList)componentIDTable.get(componentID);
			if(!entities.contains(entity)){
				entities.add(entity);
				// The list was already changed in place, so this put stores the same object again.
				componentIDTable.put(componentID, entities);	
				NodeBTMLogger.nodeLogger.debug("{} new test[{}] added with ComponentID - {}. Current component id table is {}", loggerDispStr,entity,componentID,componentIDTable);
			}
		} else {
			ArrayList entities=new ArrayList();
			entities.add(entity);
			componentIDTable.put(componentID, entities);
			NodeBTMLogger.nodeLogger.debug("{} New ComponentID - {} is registered in componentIDTable.", loggerDispStr,componentID);
			NodeBTMLogger.nodeLogger.debug("{} New test[{}] added with ComponentID - {}. Current component id table is {}", loggerDispStr,entity,componentID,componentIDTable);

		}
		
	}
	/**
	 * When removeComponentID is true, testName is ignored and the whole component is removed. Its
	 * test list and offload data are dropped, the test-offload, full-test, offload and non-offload
	 * tables forget it, and APMNodeWorker is called for temporary-ID and discovery cleanup before
	 * the component zip is removed. When it is false, only testName is taken out of an existing
	 * list. An unknown component or test leaves everything unchanged.
	 */
	public static void unRegisterComponentID (String componentID, String testName,boolean removeComponentID){
		if(removeComponentID){
			componentIDTable.remove(componentID);
			APMNodeWorker.clearOffloadBTMDataRepository(componentID," Component unmanaged. ");
			APMNodeWorker.addNewEntryTosRepositoryRemoved(componentID,componentID);
			NodeBTMLogger.nodeLogger.debug("{} ComponentID:{}  is removed from Component ID table. Current Component ID Table is {}  ", loggerDispStr,componentID,componentIDTable);
			removeTestOffloadConfig(componentID);
			removeComponentWithFullTestConfig(componentID);
			unRegisterFromOffloadComponentIDTable(componentID);
			unRegisterFromNonOffloadComponentIDTable(componentID);
			String tempCompID=APMNodeWorker.getValueFromTempComponentIDTable(componentID);
			if(tempCompID!=null && tempCompID.length()>0){
				APMNodeWorker.clearOffloadBTMDataRepository(componentID," No need of temporary component id data. ");
			}
			// The temporary-ID table is also queried with the component ID prefixed by an
			// asterisk. The result, turned into a string, is passed on as the server details for
			// removeEntriesFromApmDiscoveryIni.
			String serverDetails=""+APMNodeWorker.getValueFromTempComponentIDTable("*"+componentID);
			APMNodeWorker.removeEntriesFromApmDiscoveryIni(componentID,serverDetails,false,false);
			APMUtils.removeComponentZipFile(componentID);
			
		} else if(componentIDTable.containsKey(componentID)){
			ArrayList entities=(ArrayList)componentIDTable.get(componentID);	
			if(entities.contains(testName)){
				entities.remove(testName);
				NodeBTMLogger.nodeLogger.debug("{} Test[{}] is removed from ComponentID -{} . Current component id table is {} : ", loggerDispStr,testName,componentID,componentIDTable);
				componentIDTable.put(componentID,entities);
				// Removing NodeTransTest or KNodeTransTest, compared ignoring case, leads to the
				// same IsThisAvailableInUPDmanagerTable call for the component. The value it
				// returns is not used here.
				if(testName.equalsIgnoreCase("NodeTransTest")){
					APMNodeWorker.IsThisAvailableInUPDmanagerTable(componentID);
				}else if(testName.equalsIgnoreCase("KNodeTransTest")){
					APMNodeWorker.IsThisAvailableInUPDmanagerTable(componentID);
				}
				
			}
		}
		
	}

	/**
	 * Returns the live table, so changes made through it affect isThisTestEnabled and
	 * isSiteIdAvailable.
	 */
	public static Hashtable getComponentIDTable(){
		
		return componentIDTable;
	}
	
	/**
	 * True only when the component is registered and its list holds this exact name.
	 * ArrayList.contains uses equals, so the match is case-sensitive, unlike the test-name checks
	 * in unRegisterComponentID.
	 */
	public static boolean isThisTestEnabled (String componentID, String testName){
		
		if(componentIDTable.containsKey(componentID)){
			ArrayList entities=(ArrayList)componentIDTable.get(componentID);	
			if(entities.contains(testName)){
				NodeBTMLogger.nodeLogger.debug(" {} {} is enabled for {}.", loggerDispStr,testName,componentID);
				return true;
			} 
		}
			
		return false;
	}

	/**
	 * True whenever the key exists, even after all its tests have been removed and the list is
	 * empty.
	 */
	public static boolean isSiteIdAvailable (String componentID){
		
		if(componentIDTable.containsKey(componentID)){
			return true;
		}else
			return false;
	}
	
	//Methods for offload component id
	
	public static void registerIntoOffloadComponentIDTable (String componentID){
		// The ID is stored as both key and value, so the table works as a set. A repeated
		// registration is skipped and not logged again.
		if(!offloadComponentIDTable.containsKey(componentID)){
			offloadComponentIDTable.put(componentID, componentID);	
			NodeBTMLogger.nodeLogger.debug("{}  ComponentID:{} registered in Offload Table", loggerDispStr,componentID);
		}
	}
	public static void unRegisterFromOffloadComponentIDTable (String componentID){
		if(offloadComponentIDTable.containsKey(componentID)){
			offloadComponentIDTable.remove(componentID);	
			NodeBTMLogger.nodeLogger.debug("{}  ComponentID:{} unregistered in Offload Table", loggerDispStr,componentID);
		}
	}
	
	public static boolean isOffloadComponentID (String componentID){
		
		if(offloadComponentIDTable.containsKey(componentID)){
			return true;
		}else
			return false;
	}
	
	public static Hashtable getOffloadComponentIDTable(){
		return offloadComponentIDTable;
	}
	
	//Methods for non-offload component id list
	
	public static void registerIntoNonOffloadComponentIDTable (String componentID){
		if(!nonOffloadComponentIDTable.containsKey(componentID)){
			nonOffloadComponentIDTable.put(componentID, componentID);	
			NodeBTMLogger.nodeLogger.debug("{} ComponentID:{} registered in Non-Offload Table", loggerDispStr,componentID);
		}
	}
	
	public static boolean isNonOffloadComponentID (String componentID){
		
		if(nonOffloadComponentIDTable.containsKey(componentID)){
			return true;
		}else
			return false;
	}
	
	public static Hashtable getNonOffloadComponentIDTable(){
		
		return nonOffloadComponentIDTable;
	}
	
	public static void unRegisterFromNonOffloadComponentIDTable(String componentID){
		
		if(nonOffloadComponentIDTable.containsKey(componentID)){
			nonOffloadComponentIDTable.remove(componentID);	
			NodeBTMLogger.nodeLogger.debug("{}  ComponentID:{} unregistered in Agent Non-Offload Table", loggerDispStr,componentID);
		}
	}	
	
	//Methods for Agent Threshold Table
	
	public static void registerNewThreshold (String componentID,HashMap tresholdValue){
		// A later registration for the same component replaces the earlier map, and the map is
		// kept as the same reference the caller passed. Hashtable rejects null keys and values, so
		// a null ID or map throws NullPointerException.
		NodeBTMLogger.nodeLogger.debug("{}  {}={} registered in Agent Threshold Table ", loggerDispStr,componentID,tresholdValue);
		offloadThresholdTable.put(componentID, tresholdValue);
	}
	public static void unregisterThreshold(String componentID){
		NodeBTMLogger.nodeLogger.debug("{}  {} Threshold Unregistered in Agent Threshold Table ", loggerDispStr,componentID);
		offloadThresholdTable.remove(componentID);
	}
	public static boolean isNewThresholdAvailable (String componentID){
		
		if(offloadThresholdTable.containsKey(componentID)){
			return true;
		}else
			return false;
	}
	
	public static HashMap getNewThreshold(String componentID){
		// Because Hashtable cannot hold null values, a null result here always means no threshold
		// is registered for the component.
		return (HashMap) offloadThresholdTable.get(componentID);
	}
	
	public static Hashtable getOffloadThresholdTable(){
		
		return offloadThresholdTable;
	}	
	
	//Methods for Agent Props Table
	
	public static Hashtable getOffloadPropsTable(){
		
		return offloadPropsTable;
	}	
	
	public static void registerNewProps (String componentID,HashMap propsData){
		
		NodeBTMLogger.nodeLogger.debug(" {} {}={} registered in Agent Props Table ", loggerDispStr,componentID,propsData);
		// Same rules as registerNewThreshold: a later call replaces the entry, and a null ID or
		// map throws NullPointerException.
		offloadPropsTable.put(componentID, propsData);
	}
	
	public static void unregisterProps(String componentID){
		
		NodeBTMLogger.nodeLogger.debug("{}  {} Props Unregistered in Agent Props Table ", loggerDispStr,componentID);
		offloadPropsTable.remove(componentID);
	}
	
	public static HashMap getNewProps(String componentID){
		return (HashMap) offloadPropsTable.get(componentID);
	}
	
	public static boolean isNewPropsAvailable (String componentID){
		
		if(offloadPropsTable.containsKey(componentID)){
			return true;
		}else
			return false;
	}
	
	//methods for componentWithTestOffloadConfig
	
	public static Object getComponentWithTestOffloadConfigTable(){
		
		// Returns the same live table as getComponentWithTestOffloadConfig() but typed as Object,
		// so callers have to cast it.
		return componentWithTestOffloadConfig;
	}
	
	public static HashMap getComponentWithTestOffloadConfig(String componentID){
		
		// Returns null when setComponentWithTestOffloadConfig has not stored a map for this
		// component or it has since been removed.
		return (HashMap) componentWithTestOffloadConfig.get(componentID);
	}	
	
	public static void setComponentWithTestOffloadConfig(String componentID, HashMap configs){
		
		NodeBTMLogger.nodeLogger.debug("{}  {} Offload config registered in componentWithTestOffloadConfig Table ",loggerDispStr,componentID);
		componentWithTestOffloadConfig.put(componentID, configs);
		
	}
	
	public static boolean isTestOffloadConfigAvailable(String componentID){
		
		if(componentWithTestOffloadConfig.containsKey(componentID)){
			return true;
		}else
			return false;		
	}
	
	public static void removeTestOffloadConfig(String componentID){
		
		NodeBTMLogger.nodeLogger.debug("{}  {} Offload config Unregistered in componentWithTestOffloadConfig Table ",loggerDispStr,componentID);
		componentWithTestOffloadConfig.remove(componentID);
		
	}

	public static Hashtable getComponentWithTestOffloadConfig(){
		return componentWithTestOffloadConfig;
	}
	
	//methods for FullTest offload config
	
	public static HashMap getComponentWithFullTestConfigTable(){
		
		return componentWithFullTestConfig;
	}
	
	public static HashMap getComponentWithFullTestConfig(String componentID){
		
		return (HashMap) componentWithFullTestConfig.get(componentID);
	}	
	
	public static void setComponentWithFullTestConfig(String componentID, HashMap testsWithFullConfigs){
		
		// This setter logs nothing. Its backing HashMap accepts null keys and values, so a stored
		// null map reads back as null, just like a missing entry.
		componentWithFullTestConfig.put(componentID, testsWithFullConfigs);
	}
	
	public static void removeComponentWithFullTestConfig(String componentID){
		
		NodeBTMLogger.nodeLogger.debug("{}  {} Offload Full test config Unregistered in componentWithFullTestConfig Table ",loggerDispStr,componentID);
		componentWithFullTestConfig.remove(componentID);
	}
	public static List getPreviousComponentNameList(String componentID){
		
		return (List) previousComponentNameListTable.get(componentID);
		
	}
	
	public static void setPreviousComponentNameList(String componentID,List names){
		
		NodeBTMLogger.nodeLogger.trace(" {} Old component Name list registered in previousComponentNameListTable-  {} : {}",loggerDispStr,componentID,names);
		previousComponentNameListTable.put(componentID, names);
	}
	
	/**
	 * Returns the key of the first name list that contains the given ID, provided that key differs
	 * from the ID when case is ignored. For example, with c2 mapped to [c1, c2], asking for c1
	 * returns c2. Asking for c2 skips that entry and returns null unless another list holds c2.
	 * Hashtable iteration order is unspecified, so when several lists hold the ID, which key is
	 * returned is not fixed.
	 */
	public static String getNewComponentName(String componentID){
		
		Iterator<Map.Entry<String, List>> it = previousComponentNameListTable.entrySet().iterator();
	     while (it.hasNext()) {
	        Map.Entry<String, List> entry = it.next();
	        String newComponentID=entry.getKey();
	        List nameList=entry.getValue();
	        if(nameList.contains(componentID)){
	        	if(!newComponentID.equalsIgnoreCase(componentID)){
	        		NodeBTMLogger.nodeLogger.trace("{}  New component name found for {} : {}", loggerDispStr,componentID,newComponentID);
	        		return newComponentID;
	        	}
	        }
	    }
		return null;
		
	}
	/**
	 * Checks the keys, which are the current IDs, not the earlier names inside the lists.
	 */
	public static boolean isThisComponentNameAvailableInPreviousList(String componentID){
		
		if(previousComponentNameListTable.containsKey(componentID)){
			return true;
		} else{
			return false;
		}		
	}
	public static void removePreviousComponentNameList(String componentID){
		
		NodeBTMLogger.nodeLogger.debug("{}  {} Previous Component Name List Unregistered in PreviousComponentNameList Table ",loggerDispStr,componentID);
		previousComponentNameListTable.remove(componentID);
	}
	public static Hashtable getPreviousComponentNameListTable(){
		return previousComponentNameListTable;
	}

	

	public static HashMap getnewComponetIDs(){
		return newComponetIDs;
	}
	
	public static void setNewComponetIDs(HashMap ComponetIDs){
		// Stores the caller's map itself rather than copying its entries, so later changes the
		// caller makes to it show up here.
		newComponetIDs=ComponetIDs;
	}
	
	public static boolean IsThisAvailableInNewComponetIDs(String key){
		
		return newComponetIDs.containsKey(key);
	}
	public static String getValueFromNewComponetIDs(String key){
		
		return (String) newComponetIDs.get(key);
	}
	public static void removeThisFromNewComponetIDs(String key){
		
		newComponetIDs.remove(key);
	}
	public static void addNewEntryToNewComponetIDs(String key, String value){
		
		newComponetIDs.put(key,value);
	}



	}
