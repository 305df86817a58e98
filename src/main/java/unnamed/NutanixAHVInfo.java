/*
 * Collects host details for a cluster reached through a controller address, turns the JSON host
 * lists into NutanixAHVServer objects, and caches them in static tables keyed by that address so
 * that every instance sharing it reuses one collection. updateNutanixAHVInfo is the entry point.
 * Under a per-address lock it decides whether the cached data is fresh enough or another thread is
 * already collecting. If neither holds, it runs setNutanixAHVInfo, which fetches pages through
 * NutanixHelper and feeds each one through parseHostData and getHostDetails, and then setHash
 * publishes the result. The lookup methods search vec_Host afterwards, and main builds an
 * ESX3iInfo from command-line flags and runs one update with debug output.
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
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class NutanixAHVInfo {

	/**
	 * When true, collection prints its start and end times and the raw fetched data to standard
	 * output.
	 */
	public boolean isDebugEnabled = false;
	/**
	 * Key for every static table below; set to the controller address from acrInfo, and left at
	 * its initial value when acrInfo is null.
	 */
	private String index = "";
	private ESX3iInfo acrInfo = null;
	public static String sync = new String("jk-nutanix");
	/**
	 * Maps each index to one canonical String object that serves as the lock in
	 * updateNutanixAHVInfo, so instances whose index strings are distinct objects with equal text
	 * still synchronize on the same monitor.
	 */
	public static Hashtable syncHash = new Hashtable();
	/**
	 * Per index, the time in milliseconds when a collection was last claimed or last published.
	 */
	public static Hashtable lastUpdateHash = new Hashtable();
	/**
	 * Two minutes: the shorter freshness window that config sync requests must meet before cached
	 * data is reused.
	 */
	public static long miniTimeOut = 2L * EgConfigInfo.msecPerMin;
	/**
	 * Indexes whose collection is running right now; Vector's synchronized methods make each
	 * contains, add and remove call thread-safe on its own.
	 */
	public static Vector processingNutanixCluster = new Vector();
	public String strAcrploisServer = "";
	public String strControllerServer = "";
	/**
	 * This instance's host list: replaced by a new Vector when collection starts, or pointed at
	 * the shared cached Vector by getHash.
	 */
	public Vector vec_Host = new Vector(); 
	/* to hold server detail objects */
	public ArrayList hostForCluster = new ArrayList();
	/**
	 * Shared cache from index to a Vector of NutanixAHVServer; after getHash, instances with the
	 * same index hold the same Vector object.
	 */
	public static Hashtable ht_Nutanix_Object = new Hashtable();
	private String reportingName = "";
	NutanixAHVServer ahvServer = null;
	
	NutanixHelper nutHelper = null;
	
	/**
	 * The controller address becomes the cache key, so instances built from different ESX3iInfo
	 * objects with the same address share cached hosts.
	 */
	public NutanixAHVInfo(ESX3iInfo acrInfo) {
		this.acrInfo = acrInfo;
		if (acrInfo != null) {
			this.strAcrploisServer = acrInfo.getEsxHostIp();
			this.strControllerServer = acrInfo.getNutanixCVMIP();
			index = strControllerServer;
			this.reportingName = acrInfo.reportingName;
		}
	}

	/**
	 *  To get all the hosts that belong to given cluster uuid
	 *  @param strClusterUuid
	 *  @return list of NutanixAHVServer objects
	 */
	public ArrayList getHostDetailsForCluster(String strClusterUuid) {

		// Replaced on each call, so a list already returned to a caller is not changed by later
		// searches.
		hostForCluster = new ArrayList();
		
		try {

			Vector vecNutanixServers = vec_Host;
			
			if(vecNutanixServers == null) {
				
				return null;
			}

			// Example: hosts with cluster uuids "A", "a" and "B" searched with "A" yield the first
			// two because the match ignores case; hosts with a null uuid are skipped, and a null
			// argument matches nothing, giving an empty list.
			for (int count = 0; count < vecNutanixServers.size(); count++) {

				NutanixAHVServer ahvServer = (NutanixAHVServer) vecNutanixServers.get(count);
				
				if(ahvServer != null) {
					
					String ahvClusterUuid = ahvServer.getClusterUuid();
					
					if(ahvClusterUuid != null && ahvClusterUuid.equalsIgnoreCase(strClusterUuid)) {
						
						hostForCluster.add(ahvServer); 
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when nothing matches; null is returned only when vec_Host itself is null.
		return hostForCluster;
	}

	/**
	 *  To get the NutanixAHVServer object for given host IP or host name
	 *  @param strHostip
	 *  @return NutanixAHVServer object
	 */
	public NutanixAHVServer getNutanixAHVServerUuid(String strHostip) {

		try {
			Vector vecNutanixServers = vec_Host;
			if(vecNutanixServers == null) {
				return null;
			}
			if(vecNutanixServers != null && vecNutanixServers.size() > 0) {
				for (int count=0; count < vecNutanixServers.size(); count++) {
					NutanixAHVServer ahvServer = (NutanixAHVServer) vecNutanixServers.get(count);
					if(ahvServer != null) {
						String hostIp = ahvServer.getHostIP();
						String hostName = ahvServer.getHostName();
						// Lowercased and trimmed for the substring tests, while the two equality
						// tests use the argument as given.
						String searchedIP = strHostip.toLowerCase().trim();
						// Matches an exact IP or name ignoring case, or a name that is the
						// domain-qualified form of the other. Example: "node1" matches host name
						// "node1.lab.local" because it contains "node1.", and "Node1.lab.local"
						// matches host name "node1" the same way; the substring test is not
						// anchored to the start.
						if(strHostip.equalsIgnoreCase(hostIp) 
								|| strHostip.equalsIgnoreCase(hostName) 
								|| hostName.toLowerCase().indexOf(searchedIP+".") >= 0 
								|| searchedIP.indexOf(hostName.toLowerCase()+".") >= 0){
							// The first match in vector order wins.
							return ahvServer;
						}
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * Always returns true; callers read the hosts from vec_Host afterwards, which may still be
	 * null if nothing was ever cached for this index.
	 */
	public boolean updateNutanixAHVInfo(boolean isConfigSync) {
        // Double-checked lookup: a quick unlocked get, then a recheck inside
        // synchronized(syncHash), so only one lock object is ever stored per index.
        String index_key = (String)syncHash.get(index);
        boolean forceUpdate = false;
        if (index_key == null) {
        	synchronized(syncHash) {
        		index_key = (String)syncHash.get(index);
        		if (index_key == null) {
        			syncHash.put(index, new String(index));
        			index_key = (String)syncHash.get(index);
        		}
        	}
        }

		// This lock serializes only the freshness check and the claim of the processing slot for
		// one controller; the collection itself runs outside it, so other callers are not blocked
		// for its duration.
		synchronized (index_key) {
			//Get last update time of the Info collections for the controller IP 
			Long lastUpdateTime = (Long) lastUpdateHash.get(index);
			long expireTime = 0;

			if (lastUpdateTime != null) {
				expireTime = lastUpdateTime.longValue();
			}

			// With no recorded update, expireTime is 0 and the difference is the whole current
			// epoch time, far beyond both windows, so collection is forced.
			long timeOutForUpdate = System.currentTimeMillis() - expireTime;

			// Return from this method if the last update to data is only 4 mins ago;
			// a config sync request returns only if the last update is within 2 mins
			if ((timeOutForUpdate <= 4*EgConfigInfo.msecPerMin) && (!isConfigSync || (timeOutForUpdate <= miniTimeOut))){
				getHash();
				return true;
			}

			//Check if some other thread is processing information for the controller IP,
			//If yes, return from here and it will get the stored information 
			//from ht_Nutanix_Object
			
			if (processingNutanixCluster.contains(index)) {
				
				System.out.println("[NutanixAHVInfo] " + index + " is already in processing so return at " + new Date() );
				// Serves whatever is cached, which is null if the first collection for this index
				// has not been published yet.
				getHash();
				return true;
			} else {
				
				if (!processingNutanixCluster.contains(index)) {
					processingNutanixCluster.add(index);
				}
				
				forceUpdate = true;
				// Stamping the time at the moment of the claim makes callers that arrive during
				// collection see fresh data and return the cache instead of starting a second
				// fetch; setHash stamps the time again when it finishes.
				lastUpdateHash.put(index, new Long( System.currentTimeMillis()));
			}
		}

		//data collection process starts from here
		if (forceUpdate == true) {
			// Exceptions are printed rather than rethrown, so the index is still removed from
			// processingNutanixCluster below when collection throws an Exception.
			try {
				if(isDebugEnabled) {
					System.out.println(index + " [NutanixAHVInfo] calling setNutanixAHVInfo at " + new Date());
				}
				setNutanixAHVInfo();
				if(isDebugEnabled) {
					System.out.println(index + " [NutanixAHVInfo] setNutanixAHVInfo end at " + new Date());
				}
				// Publishes only a non-empty result, so an empty or failed fetch leaves the
				// earlier cache in place.
				setHash();

			} catch (Exception e) {
				e.printStackTrace();
			}
			processingNutanixCluster.remove(index);
		}

		// After an empty collection, this instance falls back to the shared Vector from an earlier
		// run.
		if ((vec_Host == null) || (vec_Host.size() == 0)) {
			vec_Host = (Vector)ht_Nutanix_Object.get(index);
		}

		return true;

	}

	/**
	 * Points vec_Host at the shared Vector for this index, or sets it to null if none is cached.
	 */
	public void getHash() {
		vec_Host = (Vector)ht_Nutanix_Object.get(index);
	}

	/**
	 * Both the cache entry and the timestamp change only when there is at least one host;
	 * otherwise nothing is touched.
	 */
	public void setHash() {
		if (vec_Host != null && vec_Host.size() > 0) {
			ht_Nutanix_Object.put(index, vec_Host);
			lastUpdateHash.put(index, new Long(System.currentTimeMillis()));
		}
	}

	/**
	 * Does nothing when acrInfo is null; otherwise it starts a new vec_Host so that hosts from
	 * every page returned are appended to a single fresh list.
	 */
	public void setNutanixAHVInfo() 
	{
		
		if(acrInfo == null) {
         		return;
		}
         	try
		{
			vec_Host = new Vector();
			nutHelper = new NutanixHelper(acrInfo);
			// Each element is one JSON document as a String (see the cast below); each is parsed
			// on its own and appended.
			ArrayList acroData = nutHelper.getData("hosts"); /* To get host list from nutanix */
			if(isDebugEnabled) {
				System.out.println(index + " [NutanixAHVInfo] setNutanixAHVInfo data = " + acroData);
			}/* to confirm full data is collected or not */
			
			if(acroData != null && acroData.size() > 0)	{
				
				int nSize = acroData.size(); 
				for(int count=0; count < nSize; count++) {
					
					String strJsonData = (String) acroData.get(count);
					parseHostData(strJsonData);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a top-level object with an "entities" array and converts each element with
	 * getHostDetails, skipping null results. Malformed JSON makes stringToJSON return null, and a
	 * missing array gives null too; either way the exception is caught and printed, and that page
	 * adds no hosts.
	 */
	public void parseHostData(String strJson) {
		try {
			Map map = stringToJSON(strJson);
			JSONArray results = (JSONArray) map.get("entities");
			Iterator iteRes = results.iterator(); 

			Vector vec_VMs = new Vector();
			Hashtable hostdetails = new Hashtable();
			while (iteRes.hasNext()) {
				Map map1 = (Map)iteRes.next();
				NutanixAHVServer ahvServer = getHostDetails(map1);
				if(ahvServer != null) {
					vec_Host.add(ahvServer);
				}
			}

		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for malformed text; a top-level array would fail the JSONObject cast with an
	 * exception that is not caught here.
	 */
	public Map stringToJSON(String strJson) {

		JSONParser jsonParser = new JSONParser();
		JSONObject json = null;
		try {
			json = (JSONObject)jsonParser.parse(strJson);
		} catch (ParseException e) {
			return null;
		}
		return json ;

	}
	
	/**
	 * Recursively copies a JSON object into a Hashtable. Integers become Long, booleans Boolean,
	 * decimals Double, nested objects become nested Hashtables (dropped when null or empty),
	 * arrays stay JSONArray, and strings are kept unless they are the text "null". Returns null
	 * for a null or empty map.
	 */
	public static Hashtable getKeyValuePair(Map map) {
		
		
		
		if(map == null || map.size() == 0)
			return null;
		Hashtable ht_OpenSSLInfo = new Hashtable();
		try {
			Set keyss=map.keySet();
			if (keyss == null)
				return null;
			Iterator itr1=keyss.iterator();
			while (itr1.hasNext()) {
				Object key = itr1.next();

				// json-simple parses whole numbers as Long and decimals as Double, so these
				// branches cover its numeric output.
				if(map.get(key) instanceof Integer || map.get(key) instanceof Long){

					long lervalue = ((Number) map.get(key)).longValue();
					ht_OpenSSLInfo.put(key, new Long(lervalue));
				}
				else if (map.get(key) instanceof Boolean){

					boolean boolValue = (boolean)map.get(key);
					ht_OpenSSLInfo.put(key, new Boolean(boolValue));

				}
				else if (map.get(key) instanceof Float || map.get(key) instanceof Double){

					double doubleValue= ((Number) map.get(key)).doubleValue();
					ht_OpenSSLInfo.put(key, new Double(doubleValue));
					
				}
				else if (map.get(key) instanceof JSONObject){
					
					
					Hashtable ht_Value = getKeyValuePair((JSONObject) map.get(key));
					if(ht_Value != null && ht_Value.size() > 0) {
						
						ht_OpenSSLInfo.put(key, ht_Value);
					}

				}
				else if (map.get(key) instanceof JSONArray){

					
					ht_OpenSSLInfo.put(key, (JSONArray) map.get(key));

				}
				
				else {
					String StrValue = (String) map.get(key);
					
					if(StrValue != null && !StrValue.equalsIgnoreCase("null")){

						ht_OpenSSLInfo.put(key, StrValue);
					}
				}
			}
		}
		catch(Exception e) {
			// An exception such as a failed cast ends the loop, and the entries converted so far
			// are still returned.
			e.printStackTrace();
		}
		return ht_OpenSSLInfo;

	}
	
	/** creates the NutanixAHVServer object and returns it.
	 * 
	 * @param map - data collected for host from JSON
	 * @return NutanixAHVServer object, or null on failure
	 */
	
	public NutanixAHVServer getHostDetails(Map map) {
		
		if(map == null || map.size() == 0)
			return null;
		
		try{
			
			Set vmSet = map.keySet();
			if (vmSet == null) return null;
			Iterator itr2= vmSet.iterator();

			NutanixAHVServer ahvServer = new NutanixAHVServer();

			while(itr2.hasNext()) {

				Object hostKey = itr2.next();
				
				// Keys of a parsed JSON object are Strings, which is what the casts in each test
				// below rely on.
				if(hostKey == null) {
					continue;
				}
				
				if (((String)hostKey).equalsIgnoreCase("hypervisorAddress" )){
					ahvServer.setHostIP((String)map.get("hypervisorAddress") );
				}
				else if (((String)hostKey).equalsIgnoreCase("name" )){
					ahvServer.setHostName((String)map.get("name") );
				}
				else if (((String)hostKey).equalsIgnoreCase("hypervisorType" )){
					ahvServer.setHypervisorType((String)map.get("hypervisorType") );
				}
				else if (((String)hostKey).equalsIgnoreCase("hypervisorKey" )){
					ahvServer.setHypervisorKey((String)map.get("hypervisorKey") );
				} 
				else if (((String)hostKey).equalsIgnoreCase("managementServerName" )){
					ahvServer.setManagementServerName((String)map.get("managementServerName") );
				}
				else if (((String)hostKey).equalsIgnoreCase("serviceVMId" )){
					ahvServer.setServiceVMId((String)map.get("serviceVMId") );
				}
				else if (((String)hostKey).equalsIgnoreCase("numCpuThreads" )){
					if (map.get("numCpuThreads") != null) {
						ahvServer.setNumCpuThreads((Long)map.get("numCpuThreads") );								
					}
				}
				else if (((String)hostKey).equalsIgnoreCase("cpuCapacityInHz" )){
					if (map.get("cpuCapacityInHz") != null) {
						ahvServer.setCpuCapacityInHz((Long)map.get("cpuCapacityInHz") );								
					}
				}
				else if (((String)hostKey).equalsIgnoreCase("numCpuCores" )){
					if (map.get("numCpuCores") != null) {
						ahvServer.setNumCpuCores((Long)map.get("numCpuCores") );								
					}
				}
				else if (((String)hostKey).equalsIgnoreCase("numCpuSockets" )){
					if (map.get("numCpuSockets") != null) {
						ahvServer.setNumCpuSockets((Long)map.get("numCpuSockets") );								
					}
				}
				else if (((String)hostKey).equalsIgnoreCase("cpuFrequencyInHz" )){
					if (map.get("cpuFrequencyInHz") != null) {
						ahvServer.setCpuFrequencyInHz((Long)map.get("cpuFrequencyInHz") );								
					}
				}
				else if (((String)hostKey).equalsIgnoreCase("memoryCapacityInBytes" )){
					if (map.get("memoryCapacityInBytes") != null) {
						ahvServer.setMemoryCapacityInBytes((Long)map.get("memoryCapacityInBytes") );								
					}
				}
				else if (((String)hostKey).equalsIgnoreCase("oplogDiskPct" )){
					if (map.get("oplogDiskPct") != null) {
						// Read through Number, so both 5 and 5.5 are accepted and stored as a
						// Double.
						ahvServer.setOplogDiskPct(Double.valueOf(((Number)map.get("oplogDiskPct")).doubleValue()) );								
					}
				}
				else if (((String)hostKey).equalsIgnoreCase("oplogDiskSize" )){
					if (map.get("oplogDiskSize") != null) {
						ahvServer.setOplogDiskSize((Long)map.get("oplogDiskSize") );								
					}
				}
				else if (((String)hostKey).equalsIgnoreCase("hypervisorFullName" )){
					ahvServer.setHypervisorFullName((String)map.get("hypervisorFullName") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("clusterUuid" )){
					ahvServer.setClusterUuid((String)map.get("clusterUuid") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("uuid" )){
					ahvServer.setUuid((String)map.get("uuid") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("stats" )) {
					// getKeyValuePair returns null for a JSON null or an empty object, so this
					// setter and the three below it may receive null.
					Hashtable stas = getKeyValuePair((JSONObject) map.get("stats"));
					ahvServer.setStats(stas );								
				}
				else if (((String)hostKey).equalsIgnoreCase("position" )) {
					Hashtable position = getKeyValuePair((JSONObject) map.get("position"));
					ahvServer.setPosition(position );								
				}
				else if (((String)hostKey).equalsIgnoreCase("usageStats" )){
					Hashtable usageStats = getKeyValuePair((JSONObject) map.get("usageStats"));
					ahvServer.setUsageStats(usageStats );								
				}
				else if (((String)hostKey).equalsIgnoreCase("diskHardwareConfigs" )){
					Hashtable diskHardwareConfigs = getKeyValuePair((JSONObject) map.get("diskHardwareConfigs"));
					ahvServer.setDiskHardwareConfigs(diskHardwareConfigs );								
				}
				else if (((String)hostKey).equalsIgnoreCase("hostInMaintenanceMode" )){
					if (map.get("hostInMaintenanceMode") != null) {
						ahvServer.setHostInMaintenanceMode((Boolean)map.get("hostInMaintenanceMode") );								
					}
				}
				else if (((String)hostKey).equalsIgnoreCase("monitored" )){
					// Passed on as-is, so a JSON null reaches the setter as null, unlike
					// hostInMaintenanceMode above, which is set only when present.
					ahvServer.setMonitored((Boolean)map.get("monitored") );
				}
				else if (((String)hostKey).equalsIgnoreCase("isDegraded" )){
					ahvServer.setIsDegraded((Boolean)map.get("isDegraded") );
				}
				else if (((String)hostKey).equalsIgnoreCase("rebootPending" )){
					ahvServer.setRebootPending((Boolean)map.get("rebootPending") );
				}
				else if (((String)hostKey).equalsIgnoreCase("hbaFirmwaresList" )){
					
					if (map.get("hbaFirmwaresList") != null) {
						// json-simple's JSONArray extends ArrayList, so array values pass this
						// cast.
						ArrayList firmWareList = (ArrayList) map.get("hbaFirmwaresList");
						ahvServer.setHbaFirmwaresList(firmWareList );
					}								
				}
				else if (((String)hostKey).equalsIgnoreCase("serviceVMExternalIP" )){
					ahvServer.setServiceVMExternalIP((String)map.get("serviceVMExternalIP") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("biosVersion" )){
					ahvServer.setBiosVersion((String)map.get("biosVersion") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("biosModel" )){
					ahvServer.setBiosModel((String)map.get("biosModel") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("bmcVersion" )){
					ahvServer.setBmcVersion((String)map.get("bmcVersion") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("bmcModel" )){
					ahvServer.setBmcModel((String)map.get("bmcModel") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("ipmiAddress" )){
					ahvServer.setIpmiAddress((String)map.get("ipmiAddress") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("blockSerial" )){
					ahvServer.setBlockSerial((String)map.get("blockSerial") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("blockModelName" )){
					ahvServer.setBblockModelName((String)map.get("blockModelName") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("blockLocation" )){
					ahvServer.setBlockLocation((String)map.get("blockLocation") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("hypervisorState" )){
					ahvServer.setHypervisorState((String)map.get("hypervisorState") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("metadataStoreStatus" )){
					ahvServer.setMetadataStoreStatus((String)map.get("metadataStoreStatus") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("metadataStoreStatusMessage" )){
					ahvServer.setMetadataStoreStatusMessage((String)map.get("metadataStoreStatusMessage") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("vzoneName" )){
					ahvServer.setVzoneName((String)map.get("vzoneName") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("state" )){
					ahvServer.setState((String)map.get("state") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("failoverClusterNodeState" )){
					ahvServer.setFailoverClusterNodeState((String)map.get("failoverClusterNodeState") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("failoverClusterFqdn" )){
					ahvServer.setFailoverClusterFqdn((String)map.get("failoverClusterFqdn") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("numVMs" )){
					if (map.get("numVMs") != null) {
						ahvServer.setNumVMs((Long)map.get("numVMs") );								
					}
				}
				else if (((String)hostKey).equalsIgnoreCase("serial" )){
					ahvServer.setSerial((String)map.get("serial") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("hostMaintenanceModeReason" )){
					ahvServer.setHostMaintenanceModeReason((String)map.get("hostMaintenanceModeReason") );								
				}
				else if (((String)hostKey).equalsIgnoreCase("cpuModel" )){
					ahvServer.setCPUModel((String)map.get("cpuModel") );								
				}
						
			}
			return ahvServer;

			}
		catch(Exception e) {
			System.out.println(" Exception while collecting host details...."  + e);
		}
		return null;
			
	}


	/**
	 * Reads flag and value pairs in any order; unrecognized arguments are ignored and a later
	 * repeat of a flag overwrites the earlier value.
	 */
	public static void main(String param[]) {
		
		try{
			
			String host = "";
			String user = "";
			String pass = "";
			String cvm = "";
			String ssl = "";
			String webPort = "";

			if(param != null && param.length > 0){
				
				for(int nCount = 0; nCount< param.length; nCount++){

					// a flag without a value falls through to the next checks
					if(param[nCount].trim().equals("-host")){
						nCount++;
						if(nCount < param.length) {
							host = param[nCount];
							continue;
						}
					}

					if(param[nCount].trim().equals("-user")){
						nCount++;
						if(nCount < param.length) {
							user = param[nCount];
							continue;
						}
					}

					if(param[nCount].trim().equals("-pass")){
						nCount++;
						if(nCount < param.length) {
							// The value is passed through EgCrypt.decrypt, and that result is used
							// as the password.
							pass = EgCrypt.decrypt(param[nCount]);
							continue;
						}
					}
					
					if(param[nCount].trim().equals("-ssl")){
						nCount++;
						if(nCount < param.length){
							ssl= param[nCount];
							boolean flag = new Boolean(ssl).booleanValue();
							continue;
						}
					}
					
					if(param[nCount].trim().equals("-cvm")){
						nCount++;
						if(nCount < param.length){
							// "none" clears the controller address, which also serves as this
							// instance's cache key.
							if(param[nCount] == null || param[nCount].equalsIgnoreCase("none")) {
								cvm = "";
							}
							else{
								cvm = param[nCount];								
							}
							continue;
						}
					}
					
					if(param[nCount].trim().equals("-webPort")){
						nCount++;
						if(nCount < param.length) {
							webPort = param[nCount];
						}
					}
				}
			}
			else {			
				// With no arguments at all, prints the expected format and exits without
				// collecting.
				System.out.println("Format should be : java NutanixAHVInfo -host <acropolisIp> -user <rootUser> -pass <rootPass> -ssl <true> -cvm <controlvmIP/PrismIP> -webPort <9440>");
				return;
			}

			ESX3iInfo acrInfo = new ESX3iInfo("Test");
			acrInfo.setWebPort(webPort);
			acrInfo.setEsxHostIp(host);
			acrInfo.setNutanixCVMIP(cvm);
			acrInfo.setRootUser(user);
			acrInfo.setRootPassword(pass);
			acrInfo.setSsl(ssl);
			NutanixAHVInfo ahvInfo = new NutanixAHVInfo(acrInfo);
			ahvInfo.isDebugEnabled = true; /* to print execution details */
			// Run as a config sync; in a new process no timestamp exists yet, so this call always
			// collects, and the debug flag shows the fetched data.
			ahvInfo.updateNutanixAHVInfo(true);
			
		}
		catch(Exception e) {
			
		}
	}
	
}
