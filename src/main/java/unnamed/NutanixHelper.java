/*
 * Fetches cluster, container and storage pool records from a REST v1 API over HTTP or HTTPS, turns
 * each JSON entity into a NutanixClusterServer or NutanixExternalServer object, and caches the
 * resulting lists per reporting name. The constructor copies connection settings from an ESX3iInfo
 * and, under a static lock, seeds empty lists and zero timestamps for its reporting name in static
 * tables that all instances share. Each get...Information method refetches only when four minutes
 * have passed since its last non-empty result, going through getData, parseData, parseClusterData
 * and one per-entity mapper, and otherwise returns the cached list. The ...NamebyUuid methods then
 * search such a list for an entry whose id or UUID matches.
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

public class NutanixHelper {

	public String strAcropolisIp = "";
	public String strCtrollVmIp = "";
	public String userName = "";
	public String password = "";
	/**
	 * Port used when the ESX3iInfo reports "default"; the constructor overwrites this field with
	 * the configured port in every other case.
	 */
	public String strWebPort = "9440";
	public boolean isSSL = true;
	/**
	 * Path placed between host:port and the resource name in getData, so it has to keep its
	 * trailing slash for the resource name to join correctly.
	 */
	public String prefix = "/PrismGateway/services/rest/v1/";

	/**
	 * Source of the settings copied below; the reference is kept after construction.
	 */
	public ESX3iInfo acrInfo = null;
	/**
	 * Static, keyed by reportingName, holding the last non-empty list of NutanixClusterServer
	 * objects; helpers built for the same reporting name read and replace the same entry.
	 */
	public static Hashtable ht_clusterObj = new Hashtable();
	/**
	 * Milliseconds of the last successful cluster refresh per reporting name; a value of 0 makes
	 * the next getClusterInformation call fetch.
	 */
	private static Hashtable ht_clusterObjUpdatedTimeHash = new Hashtable();
	/**
	 * Static per-reporting-name cache of container objects, filled by getContainerInformation.
	 */
	public static Hashtable ht_containObj = new Hashtable();
	/**
	 * Time of the last successful container refresh; 0 forces a fetch.
	 */
	private static Hashtable ht_containerObjUpdatedTimeHash = new Hashtable();
	/**
	 * Static per-reporting-name cache of storage pool objects, filled by
	 * getStoragePoolInformation.
	 */
	public static Hashtable ht_storageObj = new Hashtable();
	/**
	 * Time of the last successful storage pool refresh; 0 forces a fetch.
	 */
	private static Hashtable ht_strgpoolObjUpdatedTimeHash = new Hashtable();
	/**
	 * Built with new String, so the constructor locks on an object private to this class rather
	 * than on the shared interned literal.
	 */
	public static String syncStr = new String("global");
	/**
	 * Records which reporting names have been seeded; only the presence of a key is checked, the
	 * stored copy of the name is not used otherwise.
	 */
	private static Hashtable ht_SyncHash = new Hashtable();
	/**
	 * Key into every static table above, so it determines which cache entries this helper reads
	 * and writes.
	 */
	public String reportingName = "";

	/**
	 * Copies all connection settings once; later changes to the ESX3iInfo are not seen by this
	 * helper.
	 */
	public NutanixHelper(ESX3iInfo acrInfo) {

		this.acrInfo = acrInfo;
		this.strWebPort = acrInfo.getWebPort();
		this.strAcropolisIp = acrInfo.getHostIp();
		this.strCtrollVmIp = acrInfo.getNutanixCVMIP();
		this.userName = acrInfo.getRootUser();
		this.password = acrInfo.getRootPassword();
		this.reportingName = acrInfo.reportingName;
		this.isSSL = acrInfo.isSsl();

		if (this.strWebPort.equalsIgnoreCase("default")) {
			this.strWebPort = "9440";
		}
		
		// The check and the seeding run under one lock so two helpers created at the same time for
		// one reporting name cannot both reset the tables and drop a list another thread has
		// already cached.
		synchronized (syncStr) {
			String str = (String) ht_SyncHash.get(reportingName);
			// Only the first helper for a reporting name seeds the entries; later helpers leave
			// the existing cached lists and timestamps as they are.
			if (str == null) {
				String reportingNameTemp = new String(this.reportingName);
				ht_SyncHash.put(reportingName, reportingNameTemp);
				ht_clusterObj.put(reportingName, new ArrayList());
				// A zero timestamp guarantees the first refresh check passes, because the current
				// time minus 0 is far above the four-minute window.
				ht_clusterObjUpdatedTimeHash.put(reportingName, new Long(0L));

				ht_containObj.put(reportingName, new ArrayList());
				ht_containerObjUpdatedTimeHash.put(reportingName, new Long(0L));

				ht_storageObj.put(reportingName, new ArrayList());
				ht_strgpoolObjUpdatedTimeHash.put(reportingName, new Long(0L));
			}
		
			str = (String) ht_SyncHash.get(reportingName);
		}
	}

	public static void main(String[] args) {

	}

	/**
	 * Returns null for a null param; otherwise returns whatever NutanixConnection.getData gives
	 * for the built URL, or the initial empty list if an exception is thrown first, since the
	 * exception is printed and not rethrown.
	 */
	public ArrayList getData(String param) {
		ArrayList data = new ArrayList();
		String apiUrl = "";
		try {
			if (param == null) {
				return null;
			}
			// The host is always the controller VM address, not strAcropolisIp; for param
			// "clusters" on port 9440 with SSL the URL ends
			// ":9440/PrismGateway/services/rest/v1/clusters".
			if (isSSL) {
				apiUrl = "https://" + this.strCtrollVmIp + ":" + this.strWebPort + this.prefix + param;
			} else {
				apiUrl = "http://" + this.strCtrollVmIp + ":" + this.strWebPort + this.prefix + param;
			}
			if (apiUrl != null && apiUrl.length() > 0) {
				// A new connection is made on every call and given the credentials each time;
				// parseData expects each returned element to be a JSON response string.
				NutanixConnection con = new NutanixConnection();
				data = con.getData(userName, password, apiUrl);
			}

		} catch (Exception e) {
			System.out.println("[NutanixHelper] exception occured while calling getData");
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns null for malformed JSON; a well-formed document whose top level is not an object
	 * makes the cast throw ClassCastException, which reaches the caller.
	 */
	public Map stringToJSON(String strJSON) {
		JSONParser parser = new JSONParser();
		Object obj = null;
		try {
			obj = parser.parse(strJSON);
		} catch (ParseException pe) {
			return null;
		}
		Map json = (JSONObject) obj;
		return json;
	}

	/**
	 * cluster information
	 */
	public ArrayList getClusterInformation() {
		// Serves the cached cluster list for this reporting name and refetches only when the cache
		// is at least four minutes old; may return null if the entry was never seeded.
		ArrayList out = null;
		Object lastUpdated = (Long) ht_clusterObjUpdatedTimeHash.get(reportingName);
		Long lastUpdatedTime = (Long) lastUpdated;
		long oldTime = 0;
		if (lastUpdated != null) {
			oldTime = lastUpdatedTime.longValue();
		}
		long currentTime = System.currentTimeMillis();
		// The window is 1000 * 4 * 60 = 240000 ms: with a refresh at time t, a call at t+239999
		// returns the cache and a call at t+240000 fetches again.
		if ((currentTime - oldTime) >= 1000 * 4 * 60) {
			ArrayList parsedData = parseData(getData("clusters"), "clusters");
			// A null or empty parse result, from a failed request or zero entities, leaves the
			// timestamp unchanged so the very next call tries again, and the previous list is
			// returned instead of replacing it.
			if (parsedData != null && parsedData.size() > 0) {
				ht_clusterObjUpdatedTimeHash.put(reportingName, new Long(currentTime));
				ht_clusterObj.put(reportingName, parsedData);
				out = parsedData;
			} else {
				out = (ArrayList) ht_clusterObj.get(reportingName);
			}
		} else {
			out = (ArrayList) ht_clusterObj.get(reportingName);
		}
		return out;
	}

	/**
	 * Same caching rule as getClusterInformation, for the "containers" resource and its own
	 * timestamp and cache tables.
	 */
	public ArrayList getContainerInformation() {
		ArrayList out = null;
		Object lastUpdated = (Long) ht_containerObjUpdatedTimeHash.get(reportingName);
		Long lastUpdatedTime = (Long) lastUpdated;
		long oldTime = 0;
		if (lastUpdated != null) {
			oldTime = lastUpdatedTime.longValue();
		}
		long currentTime = System.currentTimeMillis();
		
		// Four-minute window of 240000 ms, measured from the last non-empty container result only.
		if ((currentTime - oldTime) >= 1000 * 4 * 60) {
			ArrayList parsedData = parseData(getData("containers"), "containers");
			// On an empty result the old container list stays cached and is returned, and the
			// timestamp is not advanced, so a retry follows on the next call.
			if (parsedData != null && parsedData.size() > 0) {
				ht_containerObjUpdatedTimeHash.put(reportingName, new Long(currentTime));
				ht_containObj.put(reportingName, parsedData);
				out = parsedData;
			} else {
				out = (ArrayList) ht_containObj.get(reportingName);
			}
		} else {
			out = (ArrayList) ht_containObj.get(reportingName);
		}
		return out;
	}

	/**
	 * Same caching rule as getClusterInformation, for the "storage_pools" resource; the string
	 * passed to parseData must match the name checked in parseClusterData.
	 */
	public ArrayList getStoragePoolInformation() {
		ArrayList out = null;
		Object lastUpdated = (Long) ht_strgpoolObjUpdatedTimeHash.get(reportingName);
		Long lastUpdatedTime = (Long) lastUpdated;
		long oldTime = 0;
		if (lastUpdated != null) {
			oldTime = lastUpdatedTime.longValue();
		}
		long currentTime = System.currentTimeMillis();
		// Four-minute window of 240000 ms, measured from the last non-empty storage pool result
		// only.
		if ((currentTime - oldTime) >= 1000 * 4 * 60) {
			ArrayList parsedData = parseData(getData("storage_pools"), "storage_pools");
			// Failures leave the previous storage pool list and timestamp in place, so the caller
			// still gets the last good data.
			if (parsedData != null && parsedData.size() > 0) {
				ht_strgpoolObjUpdatedTimeHash.put(reportingName, new Long(currentTime));
				ht_storageObj.put(reportingName, parsedData);
				out = parsedData;
			} else {
				out = (ArrayList) ht_storageObj.get(reportingName);
			}
		} else {
			out = (ArrayList) ht_storageObj.get(reportingName);
		}
		return out;
	}

	/**
	 * Hands each response string to parseClusterData with the resource name str; null data yields
	 * an empty list, never null.
	 */
	public ArrayList parseData(ArrayList data, String str) {
		ArrayList containerList = new ArrayList();
		try {
			if (data == null) {
				return containerList;
			}
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					// Elements must be Strings; any exception is printed and the list held at that
					// moment is returned.
					String str1 = (String) data.get(i);
					containerList = parseClusterData(str1, str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return containerList;
	}

	/**
	 * Expects a top-level JSON object with an "entities" array and maps every element with the
	 * mapper chosen by name, compared case-insensitively; an unknown name yields an empty list.
	 */
	public ArrayList parseClusterData(String str1, String name) {
		Map json = null;
		Vector names = null;
		ArrayList container = new ArrayList();
		try {
			if (str1 == null) {
				return container;
			}
			// A null from stringToJSON, or a missing "entities" key, throws NullPointerException
			// on the next lines, which the catch turns into a returned empty or partly built list.
			json = stringToJSON(str1);
			JSONArray jary = (JSONArray) json.get("entities");
			Iterator itr = jary.iterator();

			Map map = null;
			names = new Vector();
			Hashtable eachHash = new Hashtable();
			
			NutanixClusterServer nutanixObj = null;
			NutanixExternalServer nutanixObj1 = null;

			while (itr.hasNext()) {
				// Each entity must be a JSON object; a mapper may return null and that null is
				// still added, which is why the lookup methods skip null entries.
				map = (Map) itr.next();
				if (name.equalsIgnoreCase("clusters")) {
					nutanixObj = getClusterObjectDetails(map);
					container.add(nutanixObj);
				} else if (name.equalsIgnoreCase("containers")) {
					nutanixObj1 = getContainersDetails(map);
					container.add(nutanixObj1);
				} else if (name.equalsIgnoreCase("storage_pools")) {
					nutanixObj1 = getStoragePoolsDetails(map);
					container.add(nutanixObj1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("NutanixClusterBase Exception while parse cluster data...");
		}
		return container;
	}
	
	/**
	 * Walks the entity's keys and copies each recognised one into a new NutanixClusterServer;
	 * unrecognised keys are ignored, and an empty or null map yields null.
	 */
	public NutanixClusterServer getClusterObjectDetails(Map map) {
		
		try {
			if(map == null || map.size()==0) {
				return null;
			}
			Set keys = map.keySet();
			if(keys==null) {
				return null;
			}
			
			// Created only after the guards, so every non-null return has passed through the key
			// loop.
			NutanixClusterServer nutanixObj = new NutanixClusterServer();

			Iterator itrq = keys.iterator();
			
			String key = "";
			while(itrq.hasNext()){
				key = (String)itrq.next();
				// Null keys are skipped rather than compared, since equalsIgnoreCase would be
				// called on them.
				if(key==null) {
					continue;
				}
				// Keys are matched case-insensitively, but the value is read back with the
				// exact-case literal shown in each branch.
				if(key.equalsIgnoreCase("clusterUuid")) {
					nutanixObj.setClusterUuid((String) map.get("clusterUuid")); 
				}else if(key.equalsIgnoreCase("name")) {
					nutanixObj.setClusterName((String) map.get("name")); 	
				}else if(key.equalsIgnoreCase("multicluster")) {
					// Booleans, Strings and Longs are cast directly; json-simple parses whole
					// numbers as Long and decimals as Double, so a decimal in a Long field throws
					// and the catch returns null for the whole entity.
					nutanixObj.setMultiCluster((Boolean) map.get("multicluster")); 
				}else if(key.equalsIgnoreCase("cloudcluster")) {
					nutanixObj.setCloudCluster((Boolean) map.get("cloudcluster"));
				}else if(key.equalsIgnoreCase("enableShadowClones")) {
					nutanixObj.setShadowClones((Boolean) map.get("enableShadowClones"));
				}else if(key.equalsIgnoreCase("enableLockDown")) {
					nutanixObj.setLockDown((Boolean) map.get("enableLockDown"));
				}else if(key.equalsIgnoreCase("numNodes")) {
					// Numeric fields are only set when the value is present, leaving the object's
					// default otherwise.
					if(map.get("numNodes")!=null)
						nutanixObj.setNoOfNodes((Long) map.get("numNodes"));
				}else if(key.equalsIgnoreCase("stats")) {
					// Nested JSON objects are flattened by NutanixAHVInfo.getKeyValuePair before
					// being stored.
					nutanixObj.setStats(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("stats")));
				}else if(key.equalsIgnoreCase("usageStats")) {
					nutanixObj.setUsageStats(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("usageStats")));
				}else if(key.equalsIgnoreCase("version")) {
					nutanixObj.setVersion((String) map.get("version"));
				}else if(key.equalsIgnoreCase("nccVersion")) {
					nutanixObj.setNccVersion((String) map.get("nccVersion"));
				}else if(key.equalsIgnoreCase("fullVersion")) {
					nutanixObj.setFullVersion((String) map.get("fullVersion"));
				}else if(key.equalsIgnoreCase("externalSubnet")) {
					nutanixObj.setExternalSubnet((String) map.get("externalSubnet"));
				}else if(key.equalsIgnoreCase("internalSubnet")) {
					nutanixObj.setInternalSubnet((String) map.get("internalSubnet"));
				}else if(key.equalsIgnoreCase("enforceRackableUnitAwarePlacement")) {
					nutanixObj.setEnforceRackableUnitAwarePlacement((Boolean) map.get("enforceRackableUnitAwarePlacement"));
				}else if(key.equalsIgnoreCase("hasSelfEncryptingDrive")) {
					nutanixObj.setHasSelfEncryptingDrive((Boolean) map.get("hasSelfEncryptingDrive"));
				}else if(key.equalsIgnoreCase("isUpgradeInProgress")) {
					nutanixObj.setIsUpgradeInProgress((Boolean) map.get("isUpgradeInProgress"));
				}else if(key.equalsIgnoreCase("enablePasswordRemoteLoginToCluster")) {
					nutanixObj.setEnablePasswordRemoteLoginToCluster((Boolean) map.get("enablePasswordRemoteLoginToCluster"));
				}else if(key.equalsIgnoreCase("ssdPinningPercentageLimit")) {
					if(map.get("ssdPinningPercentageLimit")!=null)
						nutanixObj.setSsdPinningPercentageLimit((Long) map.get("ssdPinningPercentageLimit"));
				}else if(key.equalsIgnoreCase("clusterExternalIPAddress")) {
					nutanixObj.setClusterExternalIPAddress((String) map.get("clusterExternalIPAddress"));
				}else if(key.equalsIgnoreCase("fingerprintContentCachePercentage")) {
					if(map.get("fingerprintContentCachePercentage")!=null)
						nutanixObj.setFingerprintContentCachePercentage((Long) map.get("fingerprintContentCachePercentage"));
				}else if(key.equalsIgnoreCase("rackableUnits")) {
					// json-simple's JSONArray is an ArrayList, so array values are stored as the
					// parsed lists themselves.
					if(map.get("rackableUnits")!=null)
						nutanixObj.setRackableUnits((ArrayList) map.get("rackableUnits"));
				}else if(key.equalsIgnoreCase("serviceCenters")) {
					if(map.get("serviceCenters")!=null)
						nutanixObj.setServiceCenters((ArrayList) map.get("serviceCenters"));
				}else if(key.equalsIgnoreCase("ntpServers")) {
					if(map.get("ntpServers")!=null)
						nutanixObj.setNtpServers((ArrayList) map.get("ntpServers"));
				}else if(key.equalsIgnoreCase("supportVerbosityType")) {
					nutanixObj.setSupportVerbosityType((String) map.get("supportVerbosityType"));
				}else if(key.equalsIgnoreCase("nameServers")) {
					if(map.get("nameServers")!=null)
						nutanixObj.setNameServers((ArrayList) map.get("nameServers"));
				}else if(key.equalsIgnoreCase("blockSerials")) {
					if(map.get("blockSerials")!=null)
						nutanixObj.setBlockSerials((ArrayList) map.get("blockSerials"));
				}else if(key.equalsIgnoreCase("httpProxies")) {
					if(map.get("httpProxies")!=null)
						nutanixObj.setHttpProxies((ArrayList) map.get("httpProxies"));
				}else if(key.equalsIgnoreCase("hypervisorTypes")) {
					if(map.get("hypervisorTypes")!=null)
						nutanixObj.setHypervisorTypes((ArrayList) map.get("hypervisorTypes"));
				}else if(key.equalsIgnoreCase("securityComplianceConfig")) {
					nutanixObj.setSecurityComplianceConfig(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("securityComplianceConfig")));
				}else if(key.equalsIgnoreCase("hypervisorSecurityComplianceConfig")) {
					nutanixObj.setHypervisorSecurityComplianceConfig(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("hypervisorSecurityComplianceConfig")));
				}else if(key.equalsIgnoreCase("smtpServer")) {
					// smtpServer is copied element by element as Strings and set only when the
					// array has at least one entry; a non-string element throws and nulls the
					// whole entity.
					if(map.get("smtpServer")!=null) {
						JSONArray jary = (JSONArray) map.get(key);
						if (jary != null && jary.size() > 0) {
							ArrayList smtpvalues = new ArrayList();
							for (int i = 0; i < jary.size(); i++) {
								smtpvalues.add((String) jary.get(i));
							}
							nutanixObj.setSmtpServer(smtpvalues);
						}
					}
				}else if(key.equalsIgnoreCase("clusterRedundancyState")) {
					nutanixObj.setClusterRedundancyState(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("clusterRedundancyState")));
				}
			}
			return nutanixObj;
		}catch(Exception e) {
			System.out.println("Exception while collecting Cluster key value details...."+e);
			return null;	
		}
	}
	/**
	 * Maps one container entity into a NutanixExternalServer using the same key loop and casting
	 * rules as getClusterObjectDetails; empty or null input yields null.
	 */
	public NutanixExternalServer getContainersDetails(Map map) {
		try {
			if(map == null || map.size()==0) {
				return null;
			}
			Set keys = map.keySet();
			if(keys==null) {
				return null;
			}
			NutanixExternalServer nutanixObj1 = new NutanixExternalServer();
			Iterator itrq = keys.iterator();
			String key = "";
			while(itrq.hasNext()){
				key = (String)itrq.next();
				if(key==null) {
					continue;
				}
				if(key.equalsIgnoreCase("clusterUuid")) {
					nutanixObj1.setClusterUuid((String) map.get("clusterUuid")); 
				}else if(key.equalsIgnoreCase("name")) {
					nutanixObj1.setName((String) map.get("name")); 	
				}else if(key.equalsIgnoreCase("storagePoolUuid")) {
					nutanixObj1.setStoragePoolUuid((String) map.get("storagePoolUuid")); 
				}else if(key.equalsIgnoreCase("containerUuid")) {
					nutanixObj1.setContainerUuid((String) map.get("containerUuid"));
				}else if(key.equalsIgnoreCase("id")) {
					nutanixObj1.setId((String) map.get("id"));
				}else if(key.equalsIgnoreCase("erasureCode")) {
					nutanixObj1.setErasureCode((String) map.get("erasureCode"));
				}else if(key.equalsIgnoreCase("onDiskDedup")) {
					nutanixObj1.setOnDiskDedup((String) map.get("onDiskDedup"));
				}else if(key.equalsIgnoreCase("markedForRemoval")) {
					nutanixObj1.setMarkedForRemoval((Boolean) map.get("markedForRemoval"));
				}else if(key.equalsIgnoreCase("compressionEnabled")) {
					nutanixObj1.setCompressionEnabled((Boolean) map.get("compressionEnabled"));
				}else if(key.equalsIgnoreCase("replicationFactor")) {
					nutanixObj1.setReplicationFactor((Long) map.get("replicationFactor"));
				}else if(key.equalsIgnoreCase("oplogReplicationFactor")) {
					nutanixObj1.setOplogReplicationFactor((Long) map.get("oplogReplicationFactor"));
				}else if(key.equalsIgnoreCase("maxCapacity")) {
					if(map.get("maxCapacity")!=null)
						nutanixObj1.setMaxCapacity((Long) map.get("maxCapacity"));
				}else if(key.equalsIgnoreCase("stats")) {
					nutanixObj1.setStats(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("stats")));
				}else if(key.equalsIgnoreCase("usageStats")) {
					nutanixObj1.setUsageStats(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("usageStats")));
				}else if(key.equalsIgnoreCase("storagePoolId")) {
					nutanixObj1.setStoragePoolId1((String) map.get("storagePoolId")); 
				}else if(key.equalsIgnoreCase("fingerPrintOnWrite")) {
					nutanixObj1.setFingerPrintOnWrite((String) map.get("fingerPrintOnWrite")); 
				}else if(key.equalsIgnoreCase("ilmPolicy")) {
					if(map.get("ilmPolicy")!=null)
						nutanixObj1.setIlmPolicy((String) map.get("ilmPolicy")); 
				}else if(key.equalsIgnoreCase("nfsWhitelistInherited")) {
					nutanixObj1.setNfsWhitelistInherited((Boolean) map.get("nfsWhitelistInherited")); 
				}else if(key.equalsIgnoreCase("erasureCodeDelaySecs")) {
					if(map.get("erasureCodeDelaySecs")!=null)
						nutanixObj1.setErasureCodeDelaySecs((Long) map.get("erasureCodeDelaySecs")); 
				}else if(key.equalsIgnoreCase("compressionDelayInSecs")) {
					if(map.get("compressionDelayInSecs")!=null)
						nutanixObj1.setCompressionDelayInSecs((Long) map.get("compressionDelayInSecs"));
				}else if(key.equalsIgnoreCase("downMigrateTimesInSecs")) {
					nutanixObj1.setDownMigrateTimesInSecs(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("downMigrateTimesInSecs")));
				}else if(key.equalsIgnoreCase("randomIoPreference")) {
					// These three string arrays are copied as Strings and set only when non-empty,
					// so an empty array leaves the field at its default.
					if(map.get("randomIoPreference")!=null) {
						JSONArray jary = (JSONArray) map.get(key);
						if (jary != null && jary.size() > 0) {
							ArrayList smtpvalues = new ArrayList();
							for (int i = 0; i < jary.size(); i++) {
								smtpvalues.add((String) jary.get(i));
							}
							nutanixObj1.setRandomIoPreference(smtpvalues);
						}
					}
				}else if(key.equalsIgnoreCase("seqIoPreference")) {
					if(map.get("seqIoPreference")!=null) {
						JSONArray jary = (JSONArray) map.get(key);
						if (jary != null && jary.size() > 0) {
							ArrayList smtpvalues = new ArrayList();
							for (int i = 0; i < jary.size(); i++) {
								smtpvalues.add((String) jary.get(i));
							}
							nutanixObj1.setSeqIoPreference(smtpvalues);
						}
					}
				}else if(key.equalsIgnoreCase("vstoreNameList")) {
					if(map.get("vstoreNameList")!=null) {
						JSONArray jary = (JSONArray) map.get(key);
						if (jary != null && jary.size() > 0) {
							ArrayList smtpvalues = new ArrayList();
							for (int i = 0; i < jary.size(); i++) {
								smtpvalues.add((String) jary.get(i));
							}
							nutanixObj1.setVstoreNameList(smtpvalues);
						}
					}
				}
			}
			return nutanixObj1;
		}catch(Exception e) {
			System.out.println("Exception while collecting container key value paire details...."+e);
			return null;
		}
	}
	
	/**
	 * Maps one storage pool entity into a NutanixExternalServer, the same type used for
	 * containers, so both kinds share setters such as setName and setMaxCapacity.
	 */
	public NutanixExternalServer getStoragePoolsDetails(Map map) {
		try {
			if(map == null || map.size()==0) {
				return null;
			}
			Set keys = map.keySet();
			if(keys==null) {
				return null;
			}
			NutanixExternalServer nutanixObj1 = new NutanixExternalServer();
			Iterator itrq = keys.iterator();
			String key = "";
			while(itrq.hasNext()){
				key = (String)itrq.next();
				if(key==null) {
					continue;
				}
				if(key.equalsIgnoreCase("clusterUuid")) {
					nutanixObj1.setClusterUuid((String) map.get("clusterUuid")); 
				}else if(key.equalsIgnoreCase("name")) {
					nutanixObj1.setName((String) map.get("name")); 	
				}else if(key.equalsIgnoreCase("storagePoolUuid")) {
					nutanixObj1.setStoragePoolUuid((String) map.get("storagePoolUuid")); 
				}else if(key.equalsIgnoreCase("id")) {
					// The pool's "id" is stored through setStoragePoolId, the value
					// getStoragePoolNamebyUuid compares against.
					nutanixObj1.setStoragePoolId((String) map.get("id")); 
				}else if(key.equalsIgnoreCase("capacity")) {
					// "capacity" is stored through setMaxCapacity, the same field a container
					// fills from "maxCapacity".
					if(map.get("capacity")!=null)
						nutanixObj1.setMaxCapacity((Long) map.get("capacity"));
				}else if(key.equalsIgnoreCase("reservedCapacity")) {
					if(map.get("reservedCapacity")!=null)
						nutanixObj1.setReservedCapacity((Long) map.get("reservedCapacity"));
				}else if(key.equalsIgnoreCase("diskUuids")) {
					// When the key is present the setter is always called, with an empty list if
					// the value is null, so present-but-null and empty arrays look alike
					// afterwards.
					JSONArray diskUuids = (JSONArray) map.get("diskUuids");
					ArrayList diskIds = new ArrayList();
					if (diskUuids != null) {
						for (int i = 0; i < diskUuids.size(); i++) {
							diskIds.add(diskUuids.get(i));
						}
					}
					nutanixObj1.setDiskUuids(diskIds);
				}else if(key.equalsIgnoreCase("stats")) {
					nutanixObj1.setStats(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("stats")));
				}else if(key.equalsIgnoreCase("usageStats")) {
					nutanixObj1.setUsageStats(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("usageStats")));
				}else if(key.equalsIgnoreCase("markedForRemoval")) {
					nutanixObj1.setMarkedForRemoval((Boolean) map.get("markedForRemoval"));
				}else if(key.equalsIgnoreCase("tierwiseFreeCapacityMap")) {
					nutanixObj1.setTierwiseFreeCapacityMap(NutanixAHVInfo.getKeyValuePair((org.json.simple.JSONObject)map.get("tierwiseFreeCapacityMap")));
				}else if(key.equalsIgnoreCase("ilmDownMigratePctThreshold")) {
					if(map.get("ilmDownMigratePctThreshold")!=null)
						nutanixObj1.setIlmDownMigratePctThreshold((Long) map.get("ilmDownMigratePctThreshold"));
				}else if(key.equalsIgnoreCase("disks")) {
					// Disk entries are copied as parsed, typically JSON objects, without any
					// conversion.
					JSONArray disks = (JSONArray) map.get("disks");
					ArrayList diskValues = new ArrayList();
					if (disks != null) {
						for (int i = 0; i < disks.size(); i++) {
							diskValues.add(disks.get(i));
						}
					}
					nutanixObj1.setDisks(diskValues);
				}
			}
			return nutanixObj1;
		}catch(Exception e) {
			System.out.println("Exception while collecting storage pool key value details...."+e);
			return null;
		}
	}

	/**
	 * Returns null for a null or empty list, "" when nothing matches, and otherwise the name of
	 * the last entry whose id or clusterUuid equals clusterUuid ignoring case; with UUIDs "A" and
	 * "B", searching "a" gives the first entry's name.
	 */
	public String getClusterNamebyUuid(ArrayList list, String clusterUuid) {
		if (list == null || list.size() == 0) {
			System.err.println(new Date() + ":" + reportingName + ":NutanixClusterBase:getClusterNamebyUuid:object is null...");
			return null;
		}
		String name = "";
		if (list != null || list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Entries are cast to NutanixClusterServer, so the list should come from
				// getClusterInformation; null entries left by a failed entity mapping are skipped.
				NutanixClusterServer obj = (NutanixClusterServer) list.get(i);
				if (obj != null) {
					if (obj != null) {
						String id = obj.getId();
						String uuid = obj.getClusterUuid();
						// clusterUuid is the receiver, so a null argument throws
						// NullPointerException once a non-null entry is reached.
						if (clusterUuid.equalsIgnoreCase(id) || clusterUuid.equalsIgnoreCase(uuid)) {
							name = obj.getClusterName();
						}
					}
				}
			}
		}
		return name;
	}

	/**
	 * Same search as getClusterNamebyUuid over a container list, matching id or containerUuid and
	 * returning the last match's name, "" when none match, or null for an empty list.
	 */
	public String getContainerNamebyUuid(ArrayList list, String clusterUuid) {
		if (list == null || list.size() == 0) {
			System.err.println(new Date() + ":" + reportingName + ":NutanixClusterBase:getNameforId: Container object is null...");
			return null;
		}
		String name = "";
		if (list != null || list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				NutanixExternalServer obj = (NutanixExternalServer) list.get(i);
				if (obj != null) {
					if (obj != null) {
						String id = obj.getId();
						String uuid = obj.getContainerUuid();
						if (clusterUuid.equalsIgnoreCase(id) || clusterUuid.equalsIgnoreCase(uuid)) {
							name = obj.getName();
						}
					}
				}
			}
		}
		return name;
	}

	/**
	 * Same search over a storage pool list, matching the value stored from "id" or
	 * storagePoolUuid; returns "" when none match and null for a null or empty list.
	 */
	public String getStoragePoolNamebyUuid(ArrayList list, String uuid) {
		if (list == null || list.size() == 0) {
			System.err.println(new Date() + ":" + reportingName + ":NutanixClusterBase:getNameforId: StoragePool object is null...");
			return null;
		}
		String name = "";
		if (list != null || list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				NutanixExternalServer obj = (NutanixExternalServer) list.get(i);
				if (obj != null) {
					if (obj != null) {
						String id = obj.getStoragePoolId();
						String uuid1 = obj.getStoragePoolUuid();
						if (uuid.equalsIgnoreCase(id) || uuid.equalsIgnoreCase(uuid1)) {
							name = obj.getName();
						}
					}
				}
			}
		}
		return name;
	}
}
