/*
 * Collects transaction flow details reported for each node and records JVM identity and naming
 * details into INI files. retriveTransactionFlowDetails takes the TRANSACTION_FLOW_DETAILS map out
 * of an incoming data map. It turns UNIQUE_JVM_GUID entries into host:port values stored in the
 * temp INI, merges the node's target JVMs into AppflowTargetJvms, and appends what remains to that
 * node's BTMDiscovery working copy. The two static tables are process-wide state shared by every
 * caller. Temp INI writes follow the same order each time: EgApmFilesSync.getInstance, then
 * setValue calls, then saveFile and releaseInstance in a finally block.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.BTMDiscovery;
import org.slf4j.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/*
 * Java Transaction flow utility class which used to parse the data map and
 * collect the Appflow target JVMs
 * 
 */
public class JavaTransactionFlowUtility {
    /**
     * One BTMDiscovery per node id, created on first use by retriveTransactionFlowDetails and read
     * back through getBTMDiscoveryObject.
     */
    private static final Hashtable<String, BTMDiscovery> BTMDiscoveryTable = new Hashtable<String, BTMDiscovery>();
    
    protected static final String loggerDispStr = "["+JavaTransactionFlowUtility.class.getSimpleName()+"]";
    
    /**
     * Maps a node id to a TreeSet of target JVM ids; sets only grow across calls, since nothing
     * shown removes entries.
     */
    private static final HashMap AppflowTargetJvms = new HashMap();
    
    /**
     * Absolute path of the temp INI that holds the NEW_UNIQUE_JVM_DETAILS and naming subjects,
     * built from the install directory.
     */
    private static final String EG_APM_TEMP_INI = EgInstallInfo.getInstallDir() + BTMConstants.UNIQUE_JVM_FILEPATH;
    
    /**
     * Discovery INI whose JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING subject is copied into the temp
     * INI by getAndStoreUniqueJvmDetails.
     */
    private static final String EG_APM_DISCOVERY_INI = EgInstallInfo.getInstallDir() + BTMConstants.APM_DISCOVERY_FILEPATH;
    
    /*
     * Method to discover the valid component from the map and update in the
     * BTM Discovery table
     */
    @SuppressWarnings({ "unchecked" })
    public static void retriveTransactionFlowDetails(Map dataMap, String nodeId) {
        try {
            // Creates the node's entry up front so the get at the end of the try block finds a
            // BTMDiscovery.
            if (!BTMDiscoveryTable.containsKey(nodeId)) {
                BTMDiscoveryTable.put(nodeId, new BTMDiscovery());
            }
            TreeSet targetJvms = new TreeSet();
            String jvmName = null;
            HashMap uniqueJvms = new HashMap();
            // Removing the entry takes it out of the caller's map as well; tftObj is null when the
            // key is absent.
            HashMap tftObj = (HashMap) dataMap.remove("TRANSACTION_FLOW_DETAILS");
            
            if( tftObj != null && tftObj.size() > 0 ){
                // Iterates over a clone because removing from tftObj while iterating its own key
                // set would throw ConcurrentModificationException.
                Map tempTFTObjMap =  (HashMap) tftObj.clone();
                Set keyset = tempTFTObjMap.keySet();
                Iterator iterator = keyset.iterator();
                while(iterator.hasNext()){
                    String mapKey = (String) iterator.next();
                    if (mapKey.startsWith("UNIQUE_JVM_GUID")) {
                        tftObj.remove(mapKey);
                        uniqueJvms.put(mapKey.substring((mapKey.lastIndexOf("_") + 1)),getIpPortUsingHttpUrl(mapKey.substring(mapKey.lastIndexOf("#") + 1, (mapKey.lastIndexOf("_")))));
                        targetJvms.add(mapKey.substring((mapKey.lastIndexOf("_") + 1)));
                    }
                }
            }
            
            if(uniqueJvms != null && uniqueJvms.size() > 0)
                storeUniqueJvmGuidIntoTemp(uniqueJvms);
            
            jvmName = nodeId;
            
            // With no UNIQUE_JVM_GUID keys, the node lists itself as its only target.
            if (targetJvms.size() == 0) {
                //Adding self
                targetJvms.add(jvmName);
            }
            // The first call stores the new set; later calls merge into the stored set. E.g. an
            // existing {A} plus a new {B} becomes {A,B}.
            TreeSet treeSet = (TreeSet)AppflowTargetJvms.get(jvmName);
            if(treeSet == null ){
                if(targetJvms.size() > 0){
                    AppflowTargetJvms.put(jvmName, targetJvms);
                }
            }else{
                if(targetJvms.size() > 0){
                    treeSet.addAll(targetJvms);
                }
            }
            JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} AppflowTargetJvms - {} ",loggerDispStr,AppflowTargetJvms);
            JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  Java Transaction Flow Test details getting updated for Node id {} : {} ",loggerDispStr,nodeId,tftObj);
            // Appends the flow details with the GUID keys already stripped out.
            BTMDiscoveryTable.get(nodeId).getWorkingCopy().add(tftObj);
        } catch (Exception e) {
           // Any failure is logged and swallowed, so the caller never sees an exception.
           JavaBTMOffloadLogger.btmOffLoadLogger.warn("{} Exception while retriving Transaction flow test data !!...{} ",loggerDispStr,e);
        }
    }
    
    /*
     * Method to storing the Unique GUID under TEMP ini file
     */
    @SuppressWarnings({ "unchecked" })
    private static void storeUniqueJvmGuidIntoTemp(HashMap inputData) {
        IniFile iniFile = null;
        // Shared instance from EgApmFilesSync; the finally block must release it.
        iniFile = EgApmFilesSync.getInstance(EG_APM_TEMP_INI);
        try {
            if (inputData != null) {
                Set appNames = inputData.keySet();
                for (Object name : appNames) {
                    String appName = name.toString();
                    String appValue = (String) inputData.get(appName);
                    // Strips surrounding brackets, e.g. "[G1]" becomes "G1".
                    if (appName.startsWith("[")) {
                        appName = appName.substring((appName.indexOf("[") + 1), appName.lastIndexOf("]"));
                    }
                    // An id that already has a non-empty value keeps its first value; new values
                    // are never overwritten here.
                    if (isDetailsAvailableInFile(iniFile, appName, "NEW_UNIQUE_JVM_DETAILS")) {
                        JavaBTMOffloadLogger.btmOffLoadLogger.info("{}  JVM Unique Key Details {} already available with value {}",loggerDispStr,appName,appValue);
                    } else {
                        iniFile.setValue("NEW_UNIQUE_JVM_DETAILS", appName, appValue);
                        // Runs once per newly added id, re-copying the whole discovery mapping
                        // into NEW_UNIQUE_JVM_DETAILS each time.
                        getAndStoreUniqueJvmDetails(iniFile);
                        JavaBTMOffloadLogger.btmOffLoadLogger.info("{} Adding JVM Unique Key Details [ {} ] with value [{}] details under subject [{}]",loggerDispStr,appName,appValue,"NEW_UNIQUE_JVM_DETAILS");
                    }
                }
            }
        } catch (Exception ex) {
            JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while storing data into INI files {}",loggerDispStr,ex);
        }finally{
            // Saves and releases even after an exception, so the file instance is never left held.
            iniFile.saveFile();
            EgApmFilesSync.releaseInstance(iniFile);
        }
    }
    
    /**
     * Store FullName data into ini file
     * 
     * @param ResultMap
     */
    @SuppressWarnings({ "unchecked" })
    public static void storeAutoNameIntoIniFile(HashMap ResultMap,String subKey,String newFullName,String auList,Logger btmOffLoadLogger) {
        // size() cannot be negative, so only a null map returns early; an empty map skips the loop
        // but still saves the file.
        if (ResultMap == null || ResultMap.size() < 0) {
            return ;
        }
        IniFile iniFile = null;
        iniFile = EgApmFilesSync.getInstance(EG_APM_TEMP_INI);
        try {
            Set appNames = ResultMap.keySet();
            for (Object name : appNames) {
                String auName = name.toString();
                // Values are stringified; a list prints as "[a, b]" and is normalized below to
                // "a,b".
                String infoName = ResultMap.get(auName).toString();
                if (auName.startsWith("[") && auName.endsWith("]")) {
                    auName = auName.substring((auName.indexOf("[") + 1), auName.lastIndexOf("]"));
                }
                if (infoName.startsWith("[") && infoName.endsWith("]")) {
                    infoName = infoName.substring((infoName.indexOf("[") + 1), infoName.lastIndexOf("]"));
                    infoName = infoName.replace(", ", ",");
                }
                // The existing value is read from the newFullName subject and compared with the
                // new one. If it holds "a,b,c", a new "a,b" counts as present and is skipped,
                // while "a,d" is written under subKey.
                if (isDetailsAvailableInFile(iniFile, auName, infoName , subKey , newFullName , true, auList, btmOffLoadLogger)) {
                    btmOffLoadLogger.info("{} Appflow Naming Details = {} already available with value = {}",loggerDispStr,auName,infoName);
                } else {
                    iniFile.setValue(subKey, auName, infoName);
                    btmOffLoadLogger.info("{} Adding appflow name Details [{}] with value [{}] details under subject [{}]",loggerDispStr,auName,infoName,subKey);
                }
            }
        } catch (Exception ex) {
            btmOffLoadLogger.error("{} Exception while storing data into INI files {}",loggerDispStr,ex);
        }finally{
            iniFile.saveFile();
            EgApmFilesSync.releaseInstance(iniFile);
        }
    }
    

    /**
     * @param appName 
     * @param tierRName
     * @param jvmUniqueID
     */
    static void storeAppTiernameIntoTemp(String appName, String tierRName, String jvmUniqueID) {
        IniFile iniFile = null;
        iniFile = EgApmFilesSync.getInstance(EG_APM_TEMP_INI);
        try {
              // A null appName throws inside the try, so it is logged and the file is still saved.
              if (appName.startsWith("[")) {
                  appName = appName.substring((appName.indexOf("[") + 1), appName.lastIndexOf("]"));
              }
            // Entry key has the form tier:app; the JVM unique id is its value.
            String temp = tierRName + ":" + appName;
            // Checks the SEND_APPLICATION_NAME_DETAILS subject with list matching off, so only an
            // exact equal value counts as present.
            if (isDetailsAvailableInFile(iniFile, temp, jvmUniqueID, "NEW_APPLICATION_NAME_DETAILS", "SEND_APPLICATION_NAME_DETAILS", false, "", JavaBTMOffloadLogger.btmOffLoadLogger)) {
                JavaBTMOffloadLogger.btmOffLoadLogger.info("{} App&Tier name Details {} already available with value {} ",loggerDispStr,temp,jvmUniqueID);
            } else {
                iniFile.setValue("NEW_APPLICATION_NAME_DETAILS", temp, jvmUniqueID);
                getAndStoreUniqueJvmDetails(iniFile);
                JavaBTMOffloadLogger.btmOffLoadLogger.info("{} App&Tier name Details [ {} ] with value [{}] details under subject [{}]",loggerDispStr,temp,jvmUniqueID,"NEW_APPLICATION_NAME_DETAILS");
            }
        } catch (Exception ex) {
            JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while storing App&Tier name data into INI files {} ",loggerDispStr,ex);
        } finally {
            iniFile.saveFile();
            EgApmFilesSync.releaseInstance(iniFile);
        }
    }
    

    private static void getAndStoreUniqueJvmDetails(IniFile iniFile) {
        // A fresh IniFile that is only read, not obtained through EgApmFilesSync.
        IniFile iniFileDiscovery = new IniFile(EG_APM_DISCOVERY_INI);
        try {
            // Variable names and values are paired by index, so both arrays must come back in the
            // same order.
            String[] variables = iniFileDiscovery.getVariables("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING");
            if(variables != null && variables.length > 0 ){
                long length = variables.length;
                Vector allValues = iniFileDiscovery.getAllValues("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING");
                for(int i=0 ; i<length ; i++){
                    String key = (String) allValues.get(i);
                    if (key.startsWith("[")) {
                        key = key.substring((key.indexOf("[") + 1), key.lastIndexOf("]"));
                    }
                    // Key and value are swapped: the mapping's value becomes the key in
                    // NEW_UNIQUE_JVM_DETAILS, and empty values are skipped.
                    if(key.length() > 0){
                        iniFile.setValue("NEW_UNIQUE_JVM_DETAILS", key, variables[i]);
                    }
                }
            }
        } catch ( Exception e) {
            JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Exception while reading data from INI files {}",loggerDispStr,e);
        }
    }

    /**
     * Reduces a URL to host:port, falling back to the protocol's default port.
     */
    private static String getIpPortUsingHttpUrl(String httpUrl){
        StringBuffer ipPortBuffer = new StringBuffer();
        URL url;
        try {
            url = new URL(httpUrl);
            if(url.getPort() < 0){
                ipPortBuffer.append(url.getHost()).append(":").append(url.getDefaultPort());
            }else{
                ipPortBuffer.append(url.getHost()).append(":").append(url.getPort());
            }
        } catch (Exception e) {
            JavaBTMOffloadLogger.btmOffLoadLogger.error("{} Error while creating webservice and http TFT URL : {}",loggerDispStr,e);
        }
        // A malformed URL leaves the buffer empty, so "" is returned.
        return ipPortBuffer.toString();
    }

    public static BTMDiscovery getBTMDiscoveryObject(String nodeId){
        return BTMDiscoveryTable.get(nodeId);
    }
    
    /**
     * Returns the live table, so callers see and can change the shared state.
     */
    public static Hashtable getBTMDiscoveryObject(){
        return BTMDiscoveryTable;
    }
    
    /**
     * Store to ini file
     * 
     * @param mainKey -&gt; Main Subject
     * @param subKey -&gt; Subject
     * @param infoValue value 
     */
    public static boolean storeToIni(String mainKey, String subKey, String infoValue) {
        // All three arguments must be non-empty; otherwise nothing is written and false is
        // returned.
        if( mainKey != null && mainKey.length() > 0 && subKey !=null && subKey.length() > 0 && infoValue != null && infoValue.length() > 0 ){
            List list = new ArrayList();
            list.add(APMUtils.getIniHelper(mainKey, subKey, infoValue));
            List removeList = null;
            return APMDiscoveryHelper.storeToIni(list,removeList);
        }
        return false;
    }
    
    /**
     * Remove from ini file
     * 
     * @param mainKey -&gt; Main Subject
     * @param subKey -&gt; Subject
     * @param subKeyValue value 
     */
    public static boolean storeToIni(String mainKey, String subKey, String subKeyValue,boolean flag) {
        // Same checks as the add overload, but the entry goes in the second list, which is the
        // removal list; flag only tells the overloads apart.
        if( mainKey != null && mainKey.length() > 0 && subKey !=null && subKey.length() > 0 && subKeyValue != null && subKeyValue.length() > 0 ){
            List list = new ArrayList();
            list.add(APMUtils.getIniHelper(mainKey, subKey, subKeyValue));
            List removeList = null;
            return APMDiscoveryHelper.storeToIni(removeList,list);
        }
        return false;
    }
    
    
   /**
    * Add value to ini file
    * @param filePath
    * @param mainKey
    * @param subKey
    * @param value
    */
    public static boolean addToIniFile(String filePath,String mainKey, String subKey, String value){
        // Like storeToIni but writes to the given file path through saveToIni.
        if( mainKey != null && mainKey.length() > 0 && subKey !=null && subKey.length() > 0 && value != null && value.length() > 0 ){
            List list = new ArrayList();
            list.add(APMUtils.getIniHelper(mainKey, subKey, value));
            List removeList = null;
            return APMDiscoveryHelper.saveToIni(filePath,list,removeList);
        }
        return false;
    }
    
    /**
     * Remove value from ini file
     * @param filePath
     * @param mainKey
     * @param subKey
     * @param subKeyValue
     */
    public static boolean deleteFromIniFile(String filePath,String mainKey, String subKey, String subKeyValue, boolean flag){
        // Passes the entry as the removal list for the given file path; flag is not read.
        if( mainKey != null && mainKey.length() > 0 && subKey !=null && subKey.length() > 0 && subKeyValue != null && subKeyValue.length() > 0 ){
            List list = new ArrayList();
            list.add(APMUtils.getIniHelper(mainKey, subKey, subKeyValue));
            List removeList = null;
            return APMDiscoveryHelper.saveToIni(filePath,removeList,list);
        }
        return false;
    }
    
    /**
     * Is details available in file
     * 
     * @param subKey
     * @param mainSubject
     * @return available 
     */
    private static boolean isDetailsAvailableInFile(IniFile iniFile ,String subKey, String mainSubject) {
        // Present means a non-empty value under mainSubject for subKey.
        String available = iniFile.getValue(mainSubject, subKey);
        if(available != null && available.length() > 0){
            return true;
        }
        return false;
    }
    
    /**
     * Is auName Details Available In File
     * 
     * @param subKey
     * @param infoValue
     * @param mainSubject
     * @param subjectName
     *            subject the existing value is read from
     * @param fullApplogicJtf
     * @param reportingName
     * @param btmOffLoadLogger
     * @return available
     */
    private static boolean isDetailsAvailableInFile(IniFile iniFile , String subKey, String infoValue, String mainSubject , String subjectName ,  boolean fullApplogicJtf, String reportingName, Logger btmOffLoadLogger) {
        // The existing value comes from subjectName; mainSubject is not read in this method.
        String available = iniFile.getValue(subjectName, subKey);
        btmOffLoadLogger.trace("{} reportingName {} , available {} & infoValue {} ",loggerDispStr,reportingName,available,infoValue );
        // An exact match is always present; a differing value counts only when list matching is
        // on.
        if (available.length() > 0 && infoValue.equals(available)) 
            return true; 
        else if (available.length() > 0 && !infoValue.equals(available) && fullApplogicJtf) {
            // Compares comma-separated component lists, with no trimming of spaces.
            List existingCompList = java.util.Arrays.asList(available.split(","));
            List newCompList = java.util.Arrays.asList(infoValue.split(","));
            btmOffLoadLogger.trace("{} newCompList {}", loggerDispStr, newCompList);
            btmOffLoadLogger.trace("{} existingCompList {}", loggerDispStr, existingCompList);
            boolean available2 = false;
            // True only if every new component is in the existing list; the first missing one ends
            // the loop with false.
            for (int i = 0; i < newCompList.size(); i++) {
                String componentGuid = (String) newCompList.get(i);
                if (!existingCompList.contains(componentGuid)) {
                    available2 = false;
                    btmOffLoadLogger.trace("{} Component {} not exist in the list {}",loggerDispStr,componentGuid,existingCompList);
                    break;
                } else {
                    btmOffLoadLogger.trace("{} Component {} already exist in the list {}",loggerDispStr,componentGuid,existingCompList);
                    available2 = true;
                }
            }
            return available2;
        }
        return false;
    }

    /**
     * HashMap.clone copies only the outer map, so the returned TreeSets are the same objects later
     * calls keep extending.
     */
    public static HashMap getAppflowTargetJvms() {
       return (HashMap)AppflowTargetJvms.clone();
    }

}
