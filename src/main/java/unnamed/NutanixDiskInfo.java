/*
 * Fetches the disk list of a Nutanix cluster with NutanixHelper's "disks" request and turns each
 * JSON entity into a NutanixExternalServer. The resulting Vector is cached in static tables keyed
 * by the controller address, so every instance for the same cluster shares it.
 * updateNutanixDiskInfo is the entry point: under a per-key lock it checks lastUpdateHash and
 * either loads the cached list or runs getRequestOfAllDetails, parseDiskData and getDisksDetails,
 * then stores the result with setHash. getDiskDetailsOfStorage and getDiskForAHVHost only filter
 * vec_disks, so they return null until an update or cache load has filled it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * This class used to get all disks in all clusters. 
 * Disk IO Monitoring
 */
public class NutanixDiskInfo
{
	/**
	 * Turns on progress and data printouts in updateNutanixDiskInfo and getRequestOfAllDetails;
	 * main sets it to true.
	 */
	boolean isDebugEnabled=false;

    /**
     * Cache key for the static tables, set to the controller (CVM) address in the constructor; it
     * stays "" when acrInfo is null.
     */
    private String index="";
    private ESX3iInfo acrInfo=null;
    NutanixHelper nutHelper=null;
    
    public static String sync = new String("jk-nutanix");
    /**
     * Maps each index to the String object used as its monitor, so updates for one cluster run one
     * at a time while different clusters proceed in parallel.
     */
    public static java.util.Hashtable syncHash = new java.util.Hashtable();

    /**
     * Per index, the time in milliseconds of the last update start or finish;
     * updateNutanixDiskInfo compares it with the current time to decide whether cached data is
     * fresh.
     */
    public static java.util.Hashtable lastUpdateHash = new java.util.Hashtable();
    /**
     * Two minutes: the tighter freshness limit applied when updateNutanixDiskInfo runs in uiMode.
     */
    public static long miniTimeOut = (2*EgConfigInfo.msecPerMin);
    // clusters whose disk details are currently being collected
    public static Vector processingNutanixCluster = new Vector();
    /**
     * Host IP used as the key for the host lookup in getHostNode and ht_DiskHostUuidHash.
     */
    public String strAcrploisServer="";
    public String strControllerServer="";
    // Storing all details 
    public static java.util.Hashtable ht_disksObj_pool = new java.util.Hashtable();
    // All disks in cluster
    public Vector vec_disks	=	new Vector();
    // disk for storage pool
    public ArrayList diskForStoragePool = new ArrayList();
    NutanixAHVInfo ahvInfo = null;
    public String reportingName = "";
    /**
     * Static cache from host IP to the NutanixAHVServer found for it; the shown code only adds
     * entries.
     */
    public static java.util.Hashtable ht_DiskHostUuidHash = new java.util.Hashtable();

    /**
     * With a null acrInfo every field keeps its default and ahvInfo stays null.
     */
    public NutanixDiskInfo (ESX3iInfo acrInfo)
    {
		this.acrInfo = acrInfo;
		if(acrInfo != null) {
		    this.strAcrploisServer = acrInfo.getEsxHostIp();
		    this.strControllerServer = acrInfo.getNutanixCVMIP();
		    this.index = strControllerServer;
		    this.reportingName = acrInfo.reportingName;
		    ahvInfo = new NutanixAHVInfo(acrInfo);
		}
    }
    /**
     * This function is used to get the disks that belong to a storage pool,
     * matched by storage pool uuid or storage pool id.
     * @return ArrayList of NutanixExternalServer disk objects
     */

    public ArrayList getDiskDetailsOfStorage(String poolUuid , String poolId) {
	
    	// Null means no disks are loaded, while an empty list means disks are loaded but none
    	// belong to the pool.
    	if(vec_disks == null || vec_disks.size() == 0)
    	    return null;
    	// A new list is built on each call and assigned to the field, so a list returned by an
    	// earlier call is not changed.
    	diskForStoragePool = new ArrayList();
    	try {
    	
    	    Vector vec_allDisk 	= vec_disks;
    	    if(vec_allDisk == null)
    	    	return null;
    	    else
    	    {
    	    	
    	    	for(int i=0;i < vec_allDisk.size();i++) {
    	    	
    	    	    NutanixExternalServer disk = (NutanixExternalServer)vec_allDisk.get(i);
    	    	
    	    	    if(disk != null) {
    	    	    	
    	    		    String strPoolUuid 	= disk.getStoragePoolUuid();
    	    		    String strPoolId 	= disk.getStoragePoolId();
    	
    	    		    // A disk matches on pool uuid or pool id, ignoring case, and a null field
    	    		    // on the disk skips that test; e.g. a disk with a null uuid and id "5" is
    	    		    // added for poolId "5" whatever poolUuid is.
    	    		    if(((strPoolUuid != null) && strPoolUuid.equalsIgnoreCase(poolUuid)) ||
    	    					((strPoolId != null) && strPoolId.equalsIgnoreCase(poolId))) 
    	    		    	diskForStoragePool.add(disk);
    	    	    }
    	    	}
    	    }	
    	}
    	catch(Exception e) {
    	    e.printStackTrace();
    	}
    	return diskForStoragePool;
     }
    
    /**
     * This function is used to find HostNode Connected to diskPorts
     * @return NutanixAHV object
     */
    public NutanixAHVServer getHostNode() {
    	
    	NutanixAHVServer ahv = null;
    	try {
    		
    		// Checks the static cache first; on a miss it refreshes AHV data (uiMode false) and
    		// looks the host up by IP. Only non-null results are cached, so a failed lookup is
    		// tried again on the next call.
    		ahv = (NutanixAHVServer)ht_DiskHostUuidHash.get(strAcrploisServer);
    		
    		if(ahv == null) {
    		
    			ahvInfo.updateNutanixAHVInfo(false);
    			ahv = ahvInfo.getNutanixAHVServerUuid(strAcrploisServer);
    			if(ahv != null) {
    				
    				ht_DiskHostUuidHash.put(strAcrploisServer,ahv);
    			}
    		}
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
		return ahv;
    }
    /**
     * This function is used to get disk details for ahv
     * @return Vector
     */
      public Vector getDiskForAHVHost() {

    	  if(vec_disks == null || vec_disks.size() == 0)
    		  return null;

    	  Vector vec_finalDisk = new Vector();
    	  try {

    		  NutanixAHVServer ahv = getHostNode();
    		  // No resolved host means no filter can be applied, so null is returned, the same as
    		  // when no disks are loaded.
    		  if(ahv == null )
    			  return null;

    		  String ahvUuid 		= ahv.getUuid();
    		  String strServiceVMId = ahv.getServiceVMId();
    		  String strHostIp 		= ahv.getHostIP();

    		  Vector vec_allDisk 	= vec_disks;
    		  int diskSize = vec_allDisk.size();
    		  for(int i=0;i < diskSize;i++) {

    			  NutanixExternalServer disk = (NutanixExternalServer)vec_allDisk.get(i);

    			  if(disk != null) {

    				  String diskNode 	= disk.getNodeUuid();
    				  String diskSID 		= disk.getServiceVMId();
    				  String hostName 	= disk.getHostName();

    				  // A disk is kept if any one of the three links holds: its node uuid equals
    				  // the host uuid, its host name equals the host IP, or its service VM id
    				  // equals the host's.
    				  if(((diskNode != null) && diskNode.equalsIgnoreCase(ahvUuid)) ||
    						  ((hostName != null) && hostName.equalsIgnoreCase(strHostIp)) ||
    						  ((diskSID != null) && diskSID.equalsIgnoreCase(strServiceVMId))) {
    					  vec_finalDisk.add(disk);
    				  }

    			  }
    		  }
    	  }
    	  catch(Exception e) {
    		  e.printStackTrace();
    	  }
    	  return vec_finalDisk;
      }

    /**
     * This function is used to load the cached disk objects that are 
     * stored for particular Nutanix controller IP address
     */

      private void getHash()
      {
    	  //get data from memory
    	  vec_disks = (Vector)ht_disksObj_pool.get(index);
      }

    /**
     * This function is used to store the disk objects in the cache 
     * for particular Nutanix controller IP address
     */

      private void setHash()
      {
    	  // The timestamp is written again after the fetch, so freshness is counted from when the
    	  // data was stored.
    	  lastUpdateHash.put(index,new Long(System.currentTimeMillis()));
    	  // A null list is replaced by an empty Vector so the cache never holds null for a key
    	  // that was updated.
    	  if(vec_disks == null)
        	vec_disks = new Vector();
    	  ht_disksObj_pool.put(index,vec_disks);
      }

    /**
     * This function is used to get disk details for the cluster through api call
     * @return boolean
     */

      public boolean updateNutanixDiskInfo(boolean uiMode)
      { 
    	  // Double-checked lookup: the second read inside synchronized(syncHash) makes sure only
    	  // one lock object is ever stored per index, and re-reading after put returns that stored
    	  // object.
    	  String lockKey = (String)syncHash.get(index);
    	  if(lockKey==null)
    	  {
    		  synchronized(syncHash)
    		  {
    			  lockKey = (String)syncHash.get(index);
    			  if(lockKey==null)
    			  {
    				  lockKey = new String(index);
    				  syncHash.put(index,lockKey);
    				  lockKey = (String)syncHash.get(index);
    			  }
    		  }
    	  }

    	  boolean update =false;
    	  // The lock covers only the freshness decision and marking the cluster as processing, not
    	  // the network fetch below.
    	  synchronized(lockKey)
    	  { 
    		  Long lastupdate    = (Long)lastUpdateHash.get(index);
    		  long msecLastUpdate=0;
    		  if(lastupdate!=null)
    			  msecLastUpdate = lastupdate.longValue();
    		  long msenElasped                =(System.currentTimeMillis()-msecLastUpdate);
    		  // Uses the cache when at most 4 minutes have passed, and in uiMode also at most
    		  // miniTimeOut (2). E.g. 3 minutes elapsed: a non-UI call loads the cache, a UI call
    		  // fetches. With no timestamp, msecLastUpdate is 0, so the elapsed time is huge and a
    		  // fetch runs.
    		  if((msenElasped<=(4L*EgConfigInfo.msecPerMin)) &&
    				  (!uiMode || msenElasped <= miniTimeOut))
    		  {
    			  getHash();
    			  return true;
    		  } 
    		  // Another thread is already fetching this cluster, so the last stored list is loaded
    		  // instead (null if nothing was ever stored).
    		  if(processingNutanixCluster.contains(index))
    		  {           	
    			  System.out.println("[NutanixDiskInfo] "+index+" is already in processing so return at "+(new Date()));
    			  // get data from memory
    			  getHash();
    			  return true;
    		  }
    		  if(!processingNutanixCluster.contains(index))
    			  processingNutanixCluster.add(index);
    		  update=true;
    		  // Stamped before the fetch so callers arriving during it fall into the fresh-cache
    		  // branch.
    		  lastUpdateHash.put(index,new Long(System.currentTimeMillis()));
    	  }
    	  try
    	  {
    		  if(update)
    		  {
    			  if(isDebugEnabled)
    				  System.out.println(index+" [NutanixDiskInfo] calling setNutanixDiskInfo at "+(new Date()));
    			  getRequestOfAllDetails();	
    			  if(isDebugEnabled)
    				  System.out.println(index+" [NutanixDiskInfo] setNutanixDiskInfo end at "+(new Date()));
    			  // getRequestOfAllDetails catches its own exceptions, so setHash normally still
    			  // runs and stores whatever list was built, possibly empty.
    			  setHash();
    		  }
    	  }catch(Exception e){e.printStackTrace();}	
    	  // Runs after the try whatever the fetch outcome, so the cluster is cleared as
    	  // processing; the method returns true on every path.
    	  processingNutanixCluster.remove(index);
    	  return true;
      }

		/**
	     * This function gets the request of all details using NutanixHelper
	     * @return void
		 */
      public void getRequestOfAllDetails() {

		  try {
			  // Reset before the null check, so with a null acrInfo the list ends up empty.
			  vec_disks				= new Vector();
			  if(acrInfo == null)
				  return;
			  nutHelper               = new NutanixHelper(acrInfo);
			  // Each element is a separate JSON text; each one is parsed in turn and its entities
			  // are appended to vec_disks.
			  ArrayList alData 		= nutHelper.getData("disks");

			  if(alData!=null && alData.size() > 0) {

				  int alDataSize 	= alData.size();
				  for(int i=0;i <  alDataSize ;i++) {

					  parseDiskData((String)alData.get(i));
				  }  
			  }

			  if(isDebugEnabled)
				  System.out.println(" [NutanixDiskInfo] data = "+alData);
		  }catch(Exception e){e.printStackTrace();}
	  }
	  
		/**
	     * This function parses the data in json using NutanixHelper
	     * @param diskDetails
	     * @return void 
		 */
      public void parseDiskData(String diskDetails){

		  try {
			  if(diskDetails == null)
				  return;

			  // Relies on nutHelper, which getRequestOfAllDetails sets, so this method must run
			  // after it.
			  Map jsnobject = nutHelper.stringToJSON(diskDetails);
			  JSONArray jsonArray = null;
			  Iterator it 		= null;

			  // A missing "entities" array raises an exception that is caught, so that text adds
			  // nothing beyond disks already appended from it.
			  jsonArray = (JSONArray) jsnobject.get("entities");
			  it = jsonArray.iterator(); 

			  while(it.hasNext()) {

				  NutanixExternalServer disk = getDisksDetails((Map)it.next());

				  if(disk != null) {
					  vec_disks.add(disk);
				  }
			  }
		  }
		  catch(Exception e) {
			  e.printStackTrace();
		  }
	  }
      
  
  	/**
     * This function parses data from json object and sets values to NutanixExternalServer object
     * through generic methods of NutanixExternalServer
     * @return NutanixExternalServer object
  	 */
      public NutanixExternalServer getDisksDetails(Map json) {

	    	try {
	    		// Returning null here makes parseDiskData skip the entity.
	    		if(json == null || json.size() == 0)
	    			return null;
	    		Set jsonKeys = json.keySet();
	    		if(jsonKeys == null)
	    			return null;
	    		NutanixExternalServer disk = new NutanixExternalServer();


	    		Iterator ittr = jsonKeys.iterator();
	    		while(ittr.hasNext()) {

	    			String strKey = (String)ittr.next();
	    			if(strKey == null)
	    				continue;
	    			// Key names are compared ignoring case; keys not listed below are ignored.
	    			if(strKey.equalsIgnoreCase("clusterUuid")) 
	    				
	    				disk.setClusterUuid((String)json.get("clusterUuid"));
	    			else if(strKey.equalsIgnoreCase("hostName")) 
	    				
	    				disk.setHostName((String)json.get("hostName"));
	    			else if(strKey.equalsIgnoreCase("diskUuid")) 
	    				
	    				disk.setDiskUuid((String)json.get("diskUuid"));
	    			else if(strKey.equalsIgnoreCase("id")) 
	    				
	    				disk.setId((String)json.get("id"));
	    			else if(strKey.equalsIgnoreCase("nodeUuid")) 
	    				
	    				disk.setNodeUuid((String)json.get("nodeUuid"));
	    			else if(strKey.equalsIgnoreCase("storagePoolUuid")) 
	    				
	    				disk.setStoragePoolUuid((String)json.get("storagePoolUuid"));
	    			else if(strKey.equalsIgnoreCase("storagePoolId")) 
	    				
	    				disk.setStoragePoolId((String)json.get("storagePoolId"));
	    			else if(strKey.equalsIgnoreCase("storageTierName")) 
	    				
	    				disk.setStorageTierName((String)json.get("storageTierName"));
	    			else if(strKey.equalsIgnoreCase("serviceVMId")) 
	    				
	    				disk.setServiceVMId((String)json.get("serviceVMId"));
	    			else if(strKey.equalsIgnoreCase("diskStatus")) 
	    				
	    				disk.setDiskStatus((String)json.get("diskStatus"));
	    			else if(strKey.equalsIgnoreCase("diskSize")) 
	    				
	    				disk.setDiskSize((Long)json.get("diskSize"));
	    			else if(strKey.equalsIgnoreCase("markedForRemoval")) 
	    				
	    				disk.setMarkedForRemoval((Boolean)json.get("markedForRemoval"));
	    			else if(strKey.equalsIgnoreCase("online")) 
	    				
	    				disk.setOnline((Boolean)json.get("online"));
	    			else if(strKey.equalsIgnoreCase("selfEncryptingDrive")) 
	    				
	    				disk.setSelfEncryptingDrive((Boolean)json.get("selfEncryptingDrive"));
	    			else if(strKey.equalsIgnoreCase("dataMigrated")) 
	    				
	    				disk.setDataMigrated((Boolean)json.get("dataMigrated"));
	    			else if(strKey.equalsIgnoreCase("stats")) 
	    				
	    				disk.setStats(NutanixAHVInfo.getKeyValuePair((JSONObject)json.get("stats")));
	    			else if(strKey.equalsIgnoreCase("usageStats")) 
	    				disk.setUsageStats(NutanixAHVInfo.getKeyValuePair((JSONObject)json.get("usageStats")));
	    			else if(strKey.equalsIgnoreCase("mountPath")) 
	    				
	    				disk.setMountPath((String)json.get("mountPath"));
	    			else if(strKey.equalsIgnoreCase("lastServiceVMId")) 
	    				
	    				disk.setLastServiceVMId((String)json.get("lastServiceVMId"));
	    			else if(strKey.equalsIgnoreCase("lastNodeUuid")) 
	    				
	    				disk.setLastNodeUuid((String)json.get("lastNodeUuid"));
	    			else if(strKey.equalsIgnoreCase("location")) { 

	    				// A null location leaves the disk's location unset.
	    				if(json.get("location") != null)
	    					
	    					disk.setLocation((Long)json.get("location"));
	    			}
	    			else if(strKey.equalsIgnoreCase("diskHardwareConfig")) 
	    				
	    				disk.setDiskHardwareConfig(NutanixAHVInfo.getKeyValuePair((JSONObject)json.get("diskHardwareConfig")));
	    		}
	    		return disk;
	    	}
	    	catch(Exception e) {
	    		// Any cast or setter failure drops the whole disk: null is returned and the caller
	    		// skips it.
	    		System.out.println("Exception while collecting disk key value paire details..."+e);
	    	}
	    	return null;
	  }
    

    /*
     * Main function to trigger from command prompt
     */
    public static void main(String args[]) {
		try {

			String strIP = "";
		    String strport = "";
		    String userName = "";
		    String password = "";
		    String pconnectorIP = "";
		    String ssl ="";

		    if(args==null || args.length <= 0)
		    {
		    	System.out.println("Format should be : java NutanixDiskInfo -host <acropolisIp> -user <rootUser> -pass <rootPass> -ssl <true> -cvm <controlvmIP/PrismIP> -webPort <9440>");
		    	return;
		    }
		    // Each recognised flag takes the next argument as its value; a flag in the last
		    // position leaves its field empty, and unrecognised arguments are skipped.
		    for(int i = 0; i < args.length; i++) {

			    if(args[i].trim().equals("-host")) {

					i = i+1;
					if(i< args.length)
						strIP = args[i];
			    }
			    else
				if(args[i].trim().equals("-CVM_user")) {

					i = i+1;
					if(i< args.length)
						userName = args[i];
			    }
			    else
				if(args[i].trim().equals("-CVM_password")) {

					i = i+1;
					if(i< args.length) {
						password = args[i];
						// The password argument goes through EgCrypt.decrypt before use.
						password = EgCrypt.decrypt(password);
					}
			    }
			    else
				if(args[i].trim().equals("-ssl")) {

			    	i = i+1;
			    	if(i< args.length){
			    		ssl = args[i];
			    	}	
			    }
			    else
				if(args[i].trim().equals("-CVM_IP")) {

			    	i = i+1;
			    	if(i< args.length){

			    		// "none", in any case, clears the CVM address.
			    		if(args[i] != null && !args[i].equalsIgnoreCase("none"))
			    			pconnectorIP = args[i];
			    		else
			    			pconnectorIP = "";
			    	}
			    }
			    else
				if(args[i].trim().equals("-webPort")) {

			    	i = i+1;
			    	if(i< args.length){
			    		strport = args[i];
			    	}
			    }
		    }

		    // Builds the connection settings from the parsed arguments under a fixed name.
		    ESX3iInfo acr = new ESX3iInfo("Test");
		    acr.setWebPort(strport);
		    acr.setEsxHostIp(strIP);
		    acr.setNutanixCVMIP(pconnectorIP);
		    acr.setRootUser(userName);
		    acr.setRootPassword(password);
		    acr.setSsl(ssl);

		    NutanixDiskInfo dskInfo = new NutanixDiskInfo(acr);
		    dskInfo.isDebugEnabled = true;
		    // Runs one non-UI update; with debugging enabled, the fetched data is printed.
		    dskInfo.updateNutanixDiskInfo(false);

		}catch(Exception e) {}
    }
}
