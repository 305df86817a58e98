/*
 * Discovers provider VDCs, ESX hosts, vCenter servers and datastores through a vCloud Director
 * admin extension REST API, and caches the results per director under its reporting name. The
 * constructor checks whether the shared caches are older than localCacheTime minutes. If they are,
 * it calls getResourceDetails, which logs in through vCloudRestConnection, runs
 * getvCloudAdminExtensionDetails to fill the instance tables, and then deletes the session. Each
 * fetch method requests a reference list, turns it into a lookup table with getApiRefs, fetches
 * every href and copies selected JSON fields into nested Hashtables. Static tables hold each
 * director's last results, its timestamp and a lock that serializes refreshes, and the getters
 * return shallow copies.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class vCloudResourceDetailsRestApi 
{
	/**
	 * Supplies URLs, credentials, API version and the SSL flag. When it is null, the constructor
	 * keys everything under an empty name and getResourceDetails does nothing.
	 */
	private vCloudInfo vcloudInfo = null;
	/**
	 * A new connection is created by each getResourceDetails call. Every fetch method then reads
	 * it for the access token and for its GET requests, so those methods only work after a
	 * successful login has set it.
	 */
	private vCloudRestConnection vcloudConn = null;
	/**
	 * Reporting name of the director and the key into every static table below. Two infos with the
	 * same reporting name share cached results and one refresh lock.
	 */
	private String me = "";
	/** Time intervals for updating vCloud Resource discovery */
	public long localCacheTime = 10; //minutes
    /**
     * Maps reporting name to a Long holding the System.currentTimeMillis() value of the last
     * refresh that passed the staleness check. A missing entry counts as time zero.
     */
    static public Hashtable lastUpdateHash = new Hashtable(); // keep the last discovery time by director instances
    /**
     * Maps reporting name to the String object used as that director's refresh lock. The map
     * itself is locked only while that object is created.
     */
    static public Hashtable syncHash = new Hashtable();// keep the synchronized director instance for locking
    
    /**
     * Provider VDC name to a table of its enabled flag, status, CPU, memory and storage figures
     * and reference lists, filled by getVdcProviderData.
     */
    public Hashtable ht_ProviderVDC = null; 
    static public Hashtable ht_ProviderVDCHash = new Hashtable();
    
    /**
     * ESX host name to a table of its OS, state flags and capacity numbers, filled by getHostData.
     */
    public Hashtable ht_EsxHosts = null;
    static public Hashtable ht_EsxHostsHash = new Hashtable();
    
    /**
     * vCenter IP, or the reference name when no IP could be parsed, to its name, URLs, connection
     * flags and VM list, filled by getVCHostData.
     */
    public Hashtable ht_VCHosts = null; 
    static public Hashtable ht_VCHostsHash = new Hashtable(); 

    /**
     * Datastore moRef to its name, capacities and flags, filled by getDataStoreData.
     */
    public Hashtable ht_Datastores = null; 
    static public Hashtable ht_DatastoresHash = new Hashtable();
    
    /**
     * vCenter name to the list of datastore names it holds. It is rebuilt as a side effect of
     * getDataStoreData rather than assigned from a return value.
     */
    public Hashtable ht_vcDataStore = null; 
    static public Hashtable ht_vcDataStoreHash = new Hashtable();
    
    /**
     * Copied once when this class is initialised, so later changes to
     * vCloudCellBase.isDebugEnabled are not seen here.
     */
    public static boolean isDebugEnabled = vCloudCellBase.isDebugEnabled;
	
	/**
	 * Instantiates a new vCloud provider Vdc, esx hosts and datastore discovery.
	 *
	 * @param vcloudInfo
	 */
	public vCloudResourceDetailsRestApi(vCloudInfo vcloudInfo) 
	{
		this.vcloudInfo = vcloudInfo;

		if(vcloudInfo != null)
    		me = vcloudInfo.getReportingName();
		
		// Seeds the instance tables from the shared caches first. An instance created while the
		// cache is fresh can then answer the getters without any network call. Each table may be
		// null if this director has never produced it.
		ht_ProviderVDC = (Hashtable) ht_ProviderVDCHash.get(me);
		ht_EsxHosts = (Hashtable) ht_EsxHostsHash.get(me);
		ht_VCHosts = (Hashtable) ht_VCHostsHash.get(me);
		ht_Datastores = (Hashtable) ht_DatastoresHash.get(me);
		ht_vcDataStore = (Hashtable) ht_vcDataStoreHash.get(me);
    	
		Long instanceLastUpdate = (Long)lastUpdateHash.get(me);

    	// lastUpdate stays 0 when nothing is recorded. now minus 0 then exceeds any cache window,
    	// so the first instance for a director always refreshes.
    	long lastUpdate = 0;
    	if(instanceLastUpdate == null)
    		lastUpdate = 0;
    	else
    		lastUpdate = instanceLastUpdate.longValue();
    	
    	/* Lock object per Director instance */
    	String lockobj = (String) syncHash.get(me);
    	// The lock String is created under syncHash with a second lookup inside, so two threads
    	// racing on a new director end up synchronising on the same object. new String(me) gives
    	// each director its own lock instance rather than a shared literal.
    	if(lockobj == null)
    	{
    		synchronized(syncHash)
    		{
    			lockobj = (String) syncHash.get(me);
    			if(lockobj == null)
    			{
    				syncHash.put(me, new String(me));
    				lockobj = (String) syncHash.get(me);
    			}
    		}
    	}
    	// Example: localCacheTime is 10, so a refresh runs once now - lastUpdate exceeds 10 *
    	// EgConfigInfo.msecPerMin. This check runs inside the constructor, so only the field's
    	// initial value of 10 ever takes part.
    	long now = System.currentTimeMillis();
    	
    	if ((now - lastUpdate) > (localCacheTime * EgConfigInfo.msecPerMin)) 
    	{
    		// Only one thread per director refreshes at a time. Threads for other directors lock
    		// other objects and run in parallel.
    		synchronized(lockobj)
    		{	/* Re-check again for synchronization */
    	    	if ((now - lastUpdate) > (localCacheTime * EgConfigInfo.msecPerMin)) 
    	    	{
        			getResourceDetails();
        			
        			// The timestamp is stored even if the login failed, so a failed director is
        			// not retried until the window passes again. In that case the tables below are
        			// null and are not written, and later instances keep reading the older cached
        			// tables.
        			lastUpdateHash.put(me, new Long(now));
        			// Only non-null tables replace cached ones, so a partly failed discovery keeps
        			// the previous value for each table it could not fetch.
        			if(ht_ProviderVDC != null)
        				ht_ProviderVDCHash.put(me, ht_ProviderVDC);
                    if(ht_EsxHosts != null)
                        ht_EsxHostsHash.put(me, ht_EsxHosts);
                    if(ht_VCHosts != null)
                        ht_VCHostsHash.put(me, ht_VCHosts);
                    if(ht_Datastores != null)
                        ht_DatastoresHash.put(me, ht_Datastores);
                    if(ht_vcDataStore != null)
                        ht_vcDataStoreHash.put(me, ht_vcDataStore);
                    
    	    	} // End if
    		} // End synchronized
    	} // End if
    	
	}// End Constructor

	/**
	 * Gets the Details of vCloud ProviderVdc, Esx Hosts and all Datastores
	 */
	public void getResourceDetails()
	{
		// Without connection details there is nothing to log in with. The instance tables keep
		// whatever the constructor copied from the cache.
		if(vcloudInfo == null)
			return;
		
		String apiURL = vcloudInfo.getApiURL();
		String apiVersion = vcloudInfo.getRestApiVersion();
		// Login goes to apiURL plus /api/sessions. The fetch methods build their URLs from the
		// director IP and the SSL flag instead; only the vdcReferences lookup in
		// getVdcProviderData uses apiURL again.
		String vCloudSessionURL = apiURL + "/api/sessions";
		int responseCode = -1;
		
		try
		{
			String vCloudAdminUsr = vcloudInfo.getAdminUser();
			String vCloudAdminPwd = vcloudInfo.getAdminPassword();
			
			// A new connection is made for each refresh. The fetch methods reach it through the
			// vcloudConn field, so it must be assigned before getvCloudAdminExtensionDetails runs.
			vcloudConn = new vCloudRestConnection();
			
			// Default login version
			if(apiVersion == null || apiVersion.length() == 0)
				apiVersion = "33.0";
			
			// The defaulted version is used only for this login and for the session delete. The
			// fetch methods read getRestApiVersion() from vcloudInfo again and pass that value as
			// it is.
			responseCode = vcloudConn.isConnectvCloudServer(vCloudAdminUsr, vCloudAdminPwd, vCloudSessionURL, apiVersion);
			if(isDebugEnabled)
				System.out.println(me + " [vCloudResourceDetailsRestApi] vCloudSessionURL = " + vCloudSessionURL + "\tresponseCode = " + responseCode);
				
			// Any status other than 200 counts as a failed login. All five tables are cleared, so
			// the constructor will not write them back to the shared caches, and no session exists
			// to delete.
			if(responseCode != 200)
			{
				ht_ProviderVDC = null;
				ht_EsxHosts = null;
				ht_VCHosts = null;
				ht_Datastores = null;
				ht_vcDataStore = null;
				return;
			}
			// Get Admin Extension details
			getvCloudAdminExtensionDetails();

			/* Delete the session after using the connection */
			String accessToken = vcloudConn.getAccessToken();
			// The session is closed only after all the fetches, because they all reuse its access
			// token.
			vcloudConn.deleteSession(apiURL, accessToken, apiVersion);
		}
		catch(Exception e)
		{
			// A delete is attempted whenever a connection object exists, even when the login call
			// itself threw.
			if(vcloudConn != null)
			{
				/* Delete the session after using the connection */
				String accessToken = vcloudConn.getAccessToken();
				vcloudConn.deleteSession(apiURL, accessToken, apiVersion);
			}
			
			e.printStackTrace();
		}
	}// end of getResourceDetails
	
	/**
	 * Gets the vCloud ProviderVdc, Esx Hosts and all Datastores
	 */
	public void getvCloudAdminExtensionDetails()
	{
		// The four fetches run in sequence, and each sets its own field. Each fetch method catches
		// its own errors, so one that fails yields null or a partial table without stopping the
		// others. Datastores come last and also rebuild ht_vcDataStore, which is why that table is
		// not assigned here.
		try
		{
			// Get access Token
			String accessToken = vcloudConn.getAccessToken();
			// An empty token means there is no usable session. Returning here leaves the tables as
			// the constructor seeded them from the cache.
			if(accessToken == null || accessToken.length() == 0)
				return;
			
			// Get ProviderVDC information
			ht_ProviderVDC = getProviderVdcDetails(accessToken);
			
			// Get all Esx hosts details
			ht_EsxHosts = getAllHostsDetails(accessToken);
			
			// Get all vCenter hosts details
			ht_VCHosts = getAllVCHosts(accessToken);
			
			// Get all datastore details
			ht_Datastores = getAllDatastores(accessToken);
			
			if(isDebugEnabled)
			{
				System.out.println(me + " [vCloudResourceDetailsRestApi] ht_ProviderVDC : " + ht_ProviderVDC);
				System.out.println(me + " [vCloudResourceDetailsRestApi] ht_EsxHosts : " + ht_EsxHosts);
				System.out.println(me + " [vCloudResourceDetailsRestApi] ht_VCHosts : " + ht_VCHosts);
				System.out.println(me + " [vCloudResourceDetailsRestApi] ht_Datastores : " + ht_Datastores);
				System.out.println(me + " [vCloudResourceDetailsRestApi] ht_vcDataStore : " + ht_vcDataStore);
			}
			return;
		}
        catch(Exception e)
        {
        	// Reached only for errors the fetch methods do not catch themselves, such as a failure
        	// while reading the token. Fields assigned before the error keep their new values.
        	System.out.println(me + " [vCloudResourceDetailsRestApi] exception occured while collecting admin extension details");
        	e.printStackTrace();
        	return;
        }
	}// End of getvCloudAdminExtensionDetails
	
	/**
	 * Gets the all Datastore details in all Esx host.
	 * @param accessToken
	 */
	public Hashtable getAllDatastores(String accessToken)
	{
		// Stays null unless the reference list was fetched and holds a "reference" array, so null
		// means nothing was discovered.
		Hashtable hDatastore = null;
		try
		{
			if(accessToken == null)
				return null;
			
	    	// Getting required vCloud Director information from vCloudInfo Object
	    	String ip = vcloudInfo.getvCloudDirectorIp();
	        String apiVersion = vcloudInfo.getRestApiVersion();
			String dataStoreUrl = "http://" + ip +"/api/admin/extension/datastores";
			if(vcloudInfo.isSsl())
				dataStoreUrl = "https://" + ip +"/api/admin/extension/datastores";
			
			// A null or empty response skips parsing, and the method returns null.
			ArrayList datastoreRespose = vcloudConn.getData(dataStoreUrl, accessToken, apiVersion);
			if(datastoreRespose != null && datastoreRespose.size() > 0)
			{
				// The response list is turned into one string by getArrayToString before it is
				// parsed as a JSON object.
				String dStoreStr = vCloudRestConnection.getArrayToString(datastoreRespose);
				Map dataJson = vCloudRestConnection.stringToJSON(dStoreStr);
				if(dataJson!= null && dataJson.containsKey("reference"))
				{
					JSONArray dataArray = (JSONArray) dataJson.get("reference");
					// getApiRefs maps each reference's name to its href. getDataStoreData then
					// fetches every href and re-keys the results by moRef.
					Hashtable ht_dstore = getApiRefs(dataArray, "reference");
					hDatastore = getDataStoreData(ht_dstore, accessToken, apiVersion);
				}
			}
		}
		catch(Exception e)
		{
			// Errors are printed and swallowed, and the caller sees null or whatever hDatastore
			// already holds.
			e.printStackTrace();
		}
		return hDatastore;
	}// End getAllDatastores
	
	/**
	 * Gets the all vCenter Host details.
	 * @param accessToken
	 */
	public Hashtable getAllVCHosts(String accessToken)
	{
		// Null unless vimServerReference entries were found; in that case it holds whatever
		// getVCHostData built.
		Hashtable hVCHosts = null;
		try
		{
			if(accessToken == null)
				return null;
			
	    	// Getting required vCloud Director information from vCloudInfo Object
	    	String ip = vcloudInfo.getvCloudDirectorIp();
	        String apiVersion = vcloudInfo.getRestApiVersion();
			String vCServersUrl = "http://" + ip +"/api/admin/extension/vimServerReferences";
			if(vcloudInfo.isSsl())
				vCServersUrl = "https://" + ip +"/api/admin/extension/vimServerReferences";
			
			ArrayList vCserversRespose = vcloudConn.getData(vCServersUrl, accessToken, apiVersion);
			if(vCserversRespose != null && vCserversRespose.size() > 0)
			{
				String vcServersStr = vCloudRestConnection.getArrayToString(vCserversRespose);
				Map vcServersJson = vCloudRestConnection.stringToJSON(vcServersStr);
				if(vcServersJson!= null && vcServersJson.containsKey("vimServerReference"))
				{
					JSONArray vcServersArray = (JSONArray) vcServersJson.get("vimServerReference");
					// A table of server name to href, which getVCHostData expands one server at a
					// time.
					Hashtable ht_vc = getApiRefs(vcServersArray, "vimServerReference");
					hVCHosts = getVCHostData(ht_vc, accessToken);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return hVCHosts;
	}// End getAllVCHosts
	
	/**
	 * Gets the vCenter host data.
	 * @param hVCHosts
	 * @param accessToken
	 */
	public Hashtable getVCHostData(Hashtable hVCHosts, String accessToken)
	{
		// Results are keyed by vCenter IP when the server URL yields one, and otherwise by the
		// server name from the reference list.
		Hashtable ht_host = new Hashtable();
		
		try
		{
			// An empty or missing reference table returns null instead of an empty table.
			if(hVCHosts == null || hVCHosts.size() == 0)
				return null;
			
	        String apiVersion = vcloudInfo.getRestApiVersion();
	        
			Enumeration hosts = hVCHosts.keys();
			
			while(hosts.hasMoreElements())
			{
				String host = (String) hosts.nextElement();
				if(host == null)
					continue;
				
				String href = (String) hVCHosts.get(host);
				// hVc collects this server's fields. vCIp stays empty unless the url field parses
				// into host and port, and that decides the key used below.
				Hashtable hVc = new Hashtable();
				String vCIp = "";
				if(href != null)
				{
					// Per-server try: a failed fetch or a bad cast prints the error and moves on
					// to the next server, keeping what was already put into hVc.
					try
					{
						// One request for the server itself and one below for its VM list, so each
						// vCenter costs two GETs.
						ArrayList vCserversRespose = vcloudConn.getData(href, accessToken, apiVersion);
						if(vCserversRespose != null && vCserversRespose.size() > 0)
						{
							String vcServersStr = vCloudRestConnection.getArrayToString(vCserversRespose);
							Map vcServersJson = vCloudRestConnection.stringToJSON(vcServersStr);
							if(vcServersJson != null)
							{
								// This inner try ignores any error in the VM lookup, so the
								// server's own fields below are still recorded.
								try
								{
									Hashtable vcVmHash = new Hashtable();
									// The VM list lives at the server href plus /vmsList.
									String vmSlistRef = href.trim() + "/vmsList";
									ArrayList vmSrespose = vcloudConn.getData(vmSlistRef, accessToken, apiVersion);
									if(vmSrespose != null && vmSrespose.size() > 0)
									{
										String vmSStr = vCloudRestConnection.getArrayToString(vmSrespose);
										Map vmSJson = vCloudRestConnection.stringToJSON(vmSStr);
										if(vmSJson != null && vmSJson.containsKey("vmObjectRef"))
										{
											JSONArray vcVms = (JSONArray) vmSJson.get("vmObjectRef");
											// Passing "vmObjectRef" makes getApiRefs key the table
											// by moRef with the VM name as value. The other
											// reference lists are keyed by name instead.
											Hashtable ht_vmhash = getApiRefs(vcVms, "vmObjectRef");
											if(ht_vmhash != null && ht_vmhash.size() > 0)
												vcVmHash.putAll(ht_vmhash);
										}
									}
									// The VM table is stored only when it is non-empty. A missing
									// VCVmDetails key means no VMs were listed or the lookup
									// failed.
									if(vcVmHash.size() > 0)
										hVc.put("VCVmDetails", vcVmHash);
								}
								catch(Exception e)
								{}
								
			    				if(vcServersJson.containsKey("name"))
			    				{
			    					String name = (String) vcServersJson.get("name");
			    					if(name != null)
			    						hVc.put("VCName", name);
			    				}
			    				if(vcServersJson.containsKey("href"))
			    				{
			    					String vchref = (String) vcServersJson.get("href");
			    					if(vchref != null)
			    						hVc.put("VCHref", vchref);
			    				}
			    				if(vcServersJson.containsKey("shieldManagerHost"))
			    				{
			    					String vshieldHost = (String) vcServersJson.get("shieldManagerHost");
			    					if(vshieldHost != null)
			    						hVc.put("vShildIp", vshieldHost);
			    				}
			    				if(vcServersJson.containsKey("url"))
			    				{
			    					String vchref = (String) vcServersJson.get("url");
			    					if(vchref != null)
			    					{
			    						hVc.put("VCUrl", vchref);
			    						
			    						int start = vchref.indexOf("//");
			    						int end = vchref.length();
			    						if(start + 2 < end)
			    						{
			    							vchref = vchref.substring(start+2, end);
			    							int index1 = vchref.indexOf(":");
			    							if(index1 >= 0 && index1 < vchref.length())
			    							{
			    								vCIp = vchref.substring(0, index1);
			    								String vCport = vchref.substring(index1+1, vchref.length());
			    								if(vCIp != null)  // Get VC IP Address
			    									hVc.put("VCIP", vCIp.trim());
			    								if(vCport != null) // Get VC Port
			    									hVc.put("VCPort", vCport.trim());
			    							}
			    						}
			    					}
			    				}
			    				if(vcServersJson.containsKey("isConnected"))
			    				{
			    					Boolean isConnected = (Boolean) vcServersJson.get("isConnected");
			    					if(isConnected != null)
			    						hVc.put("IsConnected", isConnected);
			    				}
			    				if(vcServersJson.containsKey("isEnabled"))
			    				{
			    					Boolean isEnabled = (Boolean) vcServersJson.get("isEnabled");
			    					if(isEnabled != null)
			    						hVc.put("IsEnabled", isEnabled);
			    				}
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				// A server that yielded no fields at all is dropped, so it never appears in the
				// result.
				if(hVc != null && hVc.size() > 0)
				{
					// Two servers with the same IP share one key, and the one enumerated later
					// replaces the earlier.
					if(vCIp != null && vCIp.length() > 0)
						ht_host.put(vCIp, hVc);
					else
						ht_host.put(host, hVc);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(isDebugEnabled)
			System.out.println(me + " vCloudResourceDetailsRestApi ht_vcDetails : " + ht_host);
        // Returns an empty table, not null, when references existed but no server produced data.
        // An exception outside the per-server try returns what was built so far.
        return ht_host;
	}// End getVCHostData
	
	/**
	 * Gets all Esx host details from the admin extension host references.
	 * @param accessToken
	 */
	public Hashtable getAllHostsDetails(String accessToken)
	{	
		// Null unless a hostReference array came back. Otherwise it is whatever getHostData
		// returns for the name-to-href table.
		Hashtable hAllHosts = null;
		try
		{
			if(accessToken == null)
				return null;
			
	    	// Getting required vCloud Director information from vCloudInfo Object
	    	String ip = vcloudInfo.getvCloudDirectorIp();
	        String apiVersion = vcloudInfo.getRestApiVersion();
			String allHostsUrl = "http://" + ip +"/api/admin/extension/hostReferences";
			if(vcloudInfo.isSsl())
				allHostsUrl = "https://" + ip +"/api/admin/extension/hostReferences";
			// The host list URL follows the same http or https rule as the other admin extension
			// calls.
			ArrayList allhostrespose = vcloudConn.getData(allHostsUrl, accessToken, apiVersion);
			if(allhostrespose != null && allhostrespose.size() > 0)
			{
				String hostsStr = vCloudRestConnection.getArrayToString(allhostrespose);
				Map hostJson = vCloudRestConnection.stringToJSON(hostsStr);
				if(hostJson!= null && hostJson.containsKey("hostReference"))
				{
					JSONArray hostArray = (JSONArray) hostJson.get("hostReference");
					// Host name to href. getHostData fetches each href and replaces the href with
					// a table of that host's fields.
					Hashtable ht_host = getApiRefs(hostArray, "hostReference");
					hAllHosts = getHostData(ht_host,accessToken, apiVersion);
					
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    
        return hAllHosts;
	}// End getAllHostsDetails
	
	/**
	 * Gets the all Esx host data
	 * @param hResource
	 * @param accessToken
	 */
	public Hashtable getHostData(Hashtable hResource, String accessToken, String apiVersion)
	{
		// Missing or empty input returns null before any request is made.
		if(hResource == null || hResource.size() == 0)
			return null;
		Hashtable ht_host = new Hashtable();
		try
		{
			Enumeration hosts = hResource.keys();
			
			while(hosts.hasMoreElements())
			{
				String host = (String) hosts.nextElement();
				if(host == null)
					continue;
				
				String href = (String) hResource.get(host);
				// Unlike the vCenter and datastore builders, every host name gets an entry here.
				// It is an empty table when its href was missing or its fetch returned nothing.
				Hashtable hHost = new Hashtable();
				if(href != null)
				{
					ArrayList hResponse = vcloudConn.getData(href, accessToken, apiVersion);
					if(hResponse != null && hResponse.size() > 0)
					{
						String hostsStr = vCloudRestConnection.getArrayToString(hResponse);
						Map hostJson = vCloudRestConnection.stringToJSON(hostsStr);
						if(hostJson != null)
						{
		    				// json-simple parses integral numbers as Long and numbers with a
		    				// fraction or exponent as Double, so each cast below relies on the
		    				// server's form for that field. A mismatch throws, and the outer catch
		    				// ends the loop, returning the hosts gathered so far.
		    				if(hostJson.containsKey("hostOsName"))
		    				{
		    					String hostOSName = (String) hostJson.get("hostOsName");
		    					if(hostOSName != null)
		    						hHost.put("HostOsName", hostOSName);
		    				}
		    				if(hostJson.containsKey("hostOsVersion"))
		    				{
		    					String hostOsVersion = (String) hostJson.get("hostOsVersion");
		    					if(hostOsVersion != null)
		    						hHost.put("HostOsVersion", hostOsVersion);
		    				}
		    				if(hostJson.containsKey("systemMessages"))
		    				{
		    					String sysMessage = (String) hostJson.get("systemMessages");
		    					if(sysMessage != null)
		    						hHost.put("HostSystemMessage", sysMessage);
		    				}
		    				if(hostJson.containsKey("href"))
		    				{
		    					String hossRef = (String) hostJson.get("href");
		    					if(hossRef != null)
		    						hHost.put("HostRef", hossRef);
		    				}
		    				if(hostJson.containsKey("available"))
		    				{
		    					Boolean isAvailable = (Boolean) hostJson.get("available");
		    					if(isAvailable != null)
		    						hHost.put("IsAvailable", isAvailable);
		    				}
		    				if(hostJson.containsKey("busy"))
		    				{
		    					Boolean isBusy = (Boolean) hostJson.get("busy");
		    					if(isBusy != null)
		    						hHost.put("IsBusy", isBusy);
		    				}
		    				if(hostJson.containsKey("enabled"))
		    				{
		    					Boolean isenabled = (Boolean) hostJson.get("enabled");
		    					if(isenabled != null)
		    						hHost.put("IsEnabled", isenabled);
		    				}
		    				if(hostJson.containsKey("enableHostForHostSpanning"))
		    				{
		    					Boolean isEnableHostForHostSpanning = (Boolean) hostJson.get("enableHostForHostSpanning");
		    					if(isEnableHostForHostSpanning != null)
		    						hHost.put("IsEnableHostForSpanning", isEnableHostForHostSpanning);
		    				}
		    				if(hostJson.containsKey("ready"))
		    				{
		    					Boolean isReady = (Boolean) hostJson.get("ready");
		    					if(isReady != null)
		    						hHost.put("IsReady", isReady);
		    				}
		    				// Integer counts are stored as Double; for example, cpuTotal 24000
		    				// becomes 24000.0. Every numeric value in a host table is therefore a
		    				// Double.
		    				if(hostJson.containsKey("cpuTotal"))
		    				{
		    					Long cpuTotal = (Long) hostJson.get("cpuTotal");
		    					if(cpuTotal != null)
		    						hHost.put("TotalCpu", new Double(cpuTotal.doubleValue()));
		    				}
		    				if(hostJson.containsKey("memTotal"))
		    				{
		    					Double memTotal = (Double) hostJson.get("memTotal");
		    					if(memTotal != null)
		    						hHost.put("TotalMemory", memTotal);
		    				}
		    				if(hostJson.containsKey("memUsed"))
		    				{
		    					Double memUsed = (Double) hostJson.get("memUsed");
		    					if(memUsed != null)
		    						hHost.put("MemoryUsed", memUsed);
		    				}
		    				if(hostJson.containsKey("numOfCpusLogical"))
		    				{
		    					Long numOfCpusLogical = (Long) hostJson.get("numOfCpusLogical");
		    					if(numOfCpusLogical != null)
		    						hHost.put("CpuCycles", new Double(numOfCpusLogical.doubleValue()));
		    				}
		    				if(hostJson.containsKey("numOfCpusPackages"))
		    				{
		    					Long numOfCpusPackages = (Long) hostJson.get("numOfCpusPackages");
		    					if(numOfCpusPackages != null)
		    						hHost.put("CpuPackages", new Double(numOfCpusPackages.doubleValue()));
		    				}
						}
					}
				}
				// A host name appearing twice in the input cannot occur because the input is a
				// Hashtable, so each name is fetched once.
				ht_host.put(host, hHost);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(isDebugEnabled)
			System.out.println(me + " [vCloudResourceDetailsRestApi] Esx host ht_host = " + ht_host);
		return ht_host;
	}// End getHostData
	
	/**
	 * Gets the datastore data.
	 * @param hDatastore
	 * @param accessToken
	 */
	public Hashtable getDataStoreData(Hashtable hDatastore, String accessToken, String apiVersion)
	{
		Hashtable ht_dstore = new Hashtable();
		// ht_vcDataStore is replaced with an empty table on every call, before the input check.
		// Even an empty reference list therefore clears this instance's previous
		// vCenter-to-datastore grouping.
		ht_vcDataStore = new Hashtable();
		try
		{
			// Returns null, not an empty table, when there are no references.
			if(hDatastore == null || hDatastore.size() == 0)
				return null;
			
			Enumeration listDs = hDatastore.keys();
			
			while(listDs.hasMoreElements())
			{
				String dSKey = (String) listDs.nextElement();
				if(dSKey == null)
					continue;
				
				String dSRef = (String) hDatastore.get(dSKey);
				if(dSRef != null)
				{
					Hashtable hDsStorage = new Hashtable();
					ArrayList dsResponse = vcloudConn.getData(dSRef, accessToken, apiVersion);
					// moRef and vcName start as empty strings and are filled only from
					// vimObjectRef. A datastore without that object is keyed and grouped under an
					// empty value.
					String moRef = "";
					String vcName = "";
					if(dsResponse != null && dsResponse.size() > 0)
					{
						String dsStr = vCloudRestConnection.getArrayToString(dsResponse);
						Map dsJson = vCloudRestConnection.stringToJSON(dsStr);
						String dsName = "";
						if(dsJson != null)
						{
							// Get data store ref details
							if(dsJson.containsKey("vimObjectRef"))
							{
								// vimObjectRef gives the managed-object id used as this
								// datastore's key. Through vimServerRef it also gives the name of
								// the vCenter that owns the datastore.
								Map vimObjectRef = (Map) dsJson.get("vimObjectRef");
			    				if(vimObjectRef != null)
			    				{
			    					if(vimObjectRef.containsKey("moRef"))
			    						moRef = (String) vimObjectRef.get("moRef");
			    					if(vimObjectRef.containsKey("vimServerRef"))
			    					{
			    						Map vimServer = (Map)vimObjectRef.get("vimServerRef");
			    						if(vimServer != null && vimServer.containsKey("name"))
			    							vcName = (String) vimServer.get("name");
			    					}
			    				}
							}
							
							
							// Get data store name
		    				if(dsJson.containsKey("name"))
		    				{
		    					dsName = (String) dsJson.get("name");
		    					if(dsName != null)
		    						hDsStorage.put("DatastoreName", dsName);
		    				}
		    				if(dsJson.containsKey("provisionedSpaceGb"))
		    				{
		    					Double provisionedSpace = (Double) dsJson.get("provisionedSpaceGb");
		    					if(provisionedSpace != null)
		    						hDsStorage.put("ProvisionedSpace", provisionedSpace);
		    				}
		    				if(dsJson.containsKey("requestedStorageGb"))
		    				{
		    					Double requestedStorage = (Double) dsJson.get("requestedStorageGb");
		    					if(requestedStorage != null)
		    						hDsStorage.put("RequestedStorageSpace", requestedStorage);
		    				}
		    				if(dsJson.containsKey("totalCapacityGb"))
		    				{
		    					Double totalCapacity = (Double) dsJson.get("totalCapacityGb");
		    					if(totalCapacity != null)
		    						hDsStorage.put("TotalCapacity", totalCapacity);
		    				}
		    				if(dsJson.containsKey("usedCapacityGb"))
		    				{
		    					Double usedCapacity = (Double) dsJson.get("usedCapacityGb");
		    					if(usedCapacity != null)
		    						hDsStorage.put("UsedCapacity", usedCapacity);
		    				}
		    				if(dsJson.containsKey("usedCapacityPercent"))
		    				{
		    					Double usedCapacityPercentage = (Double) dsJson.get("usedCapacityPercent");
		    					if(usedCapacityPercentage != null)
		    						hDsStorage.put("UsedCapacityPercentage", usedCapacityPercentage);
		    				}
		    				if(dsJson.containsKey("enabled"))
		    				{
		    					Boolean enabled = (Boolean) dsJson.get("enabled");
		    					if(enabled != null)
		    						hDsStorage.put("IsEnabled", enabled);
		    				}
		    				if(dsJson.containsKey("busy"))
		    				{
		    					Boolean isBusy = (Boolean) dsJson.get("busy");
		    					if(isBusy != null)
		    						hDsStorage.put("IsBusy", isBusy);
		    				}
						}
						// Only named datastores are grouped, and each name is appended to the list
						// for its vCenter. For example, datastores ds1 and ds2 on vCenter vc1 give
						// vc1 -> [ds1, ds2].
						if(dsName != null && dsName.length() > 0)
						{
							if(vcName != null && ht_vcDataStore != null && ht_vcDataStore.containsKey(vcName))
							{
								ArrayList dslist = (ArrayList) ht_vcDataStore.get(vcName);
								dslist.add(dsName);
								ht_vcDataStore.put(vcName, dslist);
							}
							else
							{
								ArrayList dslist = new ArrayList();
								dslist.add(dsName);
								ht_vcDataStore.put(vcName, dslist);
							}
						}
					}
					// A datastore is kept only if at least one field was read. One with the same
					// moRef as an earlier one replaces it.
					if(moRef != null && hDsStorage != null && hDsStorage.size() > 0)
						ht_dstore.put(moRef, hDsStorage);
				}
			}
		}
		catch(Exception e)
		{
			// An exception, including a cast mismatch on a numeric field, stops the loop and
			// returns the datastores collected so far.
			e.printStackTrace();
		}
		if(isDebugEnabled)
		{
			System.out.println(me + " vCloudResourceDetailsRestApi ht_vcDataStore : " + ht_vcDataStore);
			System.out.println(me + " vCloudResourceDetailsRestApi ht_datastore : " + ht_dstore);
		}
		return ht_dstore;
	}// End getDataStoreData
	
	/**
	 * Gets the provider vdc, esx hosts and datastore apis from admin extension
	 */
	private Hashtable getApiRefs(List allData,String dsType)
	{
		// Turns a JSON array of reference objects into a lookup table. Most lists map name to
		// href; when dsType is vmObjectRef in any letter case, the table maps moRef to name.
		// Entries missing either needed value are skipped, and a repeated key keeps the later
		// entry. Null or empty input returns null, and any exception is swallowed with the table
		// built so far returned.
		Iterator dIterator = null;
		Hashtable ht_provider = new Hashtable();
		try 
		{
			if(allData == null || allData.size() == 0)
				return null;
			dIterator = allData.iterator();
			
			while(dIterator.hasNext()) 
			{
				// Each element must be a JSON object. Anything else throws ClassCastException,
				// which ends the loop with the entries collected so far.
				Map dataJson = (Map) dIterator.next();
				Set provider = dataJson.keySet();
				if(provider == null)
					return null;
				
				Iterator kIterator = provider.iterator();
				String refName = "";
				String hrefData = "";
				String moRef = "";
				while(kIterator.hasNext()) 
				{
					String pKey = (String) kIterator.next();
					if(pKey == null)
						continue;
					if(pKey.equalsIgnoreCase("name"))
						refName = (String) dataJson.get("name");
					if(pKey.equalsIgnoreCase("href"))
						hrefData = (String) dataJson.get("href");
					if(pKey.equalsIgnoreCase("moRef"))
						moRef = (String) dataJson.get("moRef");
				}
				if(dsType.equalsIgnoreCase("vmobjectref"))
				{
					if(refName != null && refName.length() > 0 && moRef != null && moRef.length() > 0)
						ht_provider.put(moRef, refName);
				}
				else
				{
					if(refName != null && refName.length() > 0 && hrefData != null && hrefData.length() > 0)
						ht_provider.put(refName, hrefData);
				}
			}
		} 
		catch (Exception e) 
		{
		}
		if(isDebugEnabled)
			System.out.println(me + " : " + dsType + " vCloudResourceDetailsRestApi ht_provider : " + ht_provider);
		return ht_provider;
	}// End getApiRefs
	
	
	/**
	 * Gets the All Provider VDC information
	 * @param accessToken
	 */
	public Hashtable getProviderVdcDetails(String accessToken)
	{
		// Any error returns null. Otherwise the result is null when no providerVdcReference array
		// came back, or whatever getVdcProviderData built from the name-to-href table.
		try
		{
			if(accessToken == null)
				return null;

	    	// Getting required vCloud Director information from vCloudInfo Object
	    	String ip = vcloudInfo.getvCloudDirectorIp();
	        String apiVersion = vcloudInfo.getRestApiVersion();
			String provideUrl = "http://" + ip +"/api/admin/extension/providerVdcReferences";
			if(vcloudInfo.isSsl())
				provideUrl = "https://" + ip +"/api/admin/extension/providerVdcReferences";
			
			ArrayList providerRespose = vcloudConn.getData(provideUrl, accessToken, apiVersion);
			
			Hashtable ht_provider = null;
			if(providerRespose != null && providerRespose.size() > 0)
			{
				String proStr = vCloudRestConnection.getArrayToString(providerRespose);
				Map proJson = vCloudRestConnection.stringToJSON(proStr);
				if(proJson != null && proJson.containsKey("providerVdcReference"))
				{
					JSONArray provideArray = (JSONArray) proJson.get("providerVdcReference");
					ht_provider = getApiRefs(provideArray, "providerVdcReference");
					
					ht_provider = getVdcProviderData(ht_provider,accessToken,apiVersion);
				}				
			}
			
			if(isDebugEnabled)
				System.out.println(me + " vCloudOrgDiscoveryRestApi vdc ht_ProviderVDC : " + ht_provider);
			
            return ht_provider;
		}
		catch(Exception e)
		{
			System.out.println(me + " [vCloudResourceDetailsRestApi] exception occured while collecting ProviderVdc details");
			e.printStackTrace();
			return null;
		}
	}// End getProviderVdcDetails
	
	/**
	 * Gets the vdc provider data.
	 * @param hProvider
	 * @param accessToken
	 * @param apiVersion
	 */
	public Hashtable getVdcProviderData(Hashtable hProvider, String accessToken, String apiVersion)
	{
		// Missing or empty input returns null before any request is made.
		if( hProvider == null || hProvider.size() == 0)
			return null;
		
		// Provider name to its field table. Providers whose table stays empty are left out.
		Hashtable ht_provider = new Hashtable();
		try
		{
			Enumeration pNames = hProvider.keys();
			
			while(pNames.hasMoreElements())
			{
				String providerName = (String) pNames.nextElement();
				if(providerName == null)
					continue;

				String href = (String) hProvider.get(providerName);
				Hashtable hp = new Hashtable();
				if(href != null)
				{
					// One GET per provider. Each top-level key of the answer feeds one optional
					// block below, and absent keys leave their fields out.
					ArrayList pResponse = vcloudConn.getData(href, accessToken, apiVersion);
					if(pResponse != null && pResponse.size() > 0)
					{
						String pResStr = vCloudRestConnection.getArrayToString(pResponse);
						Map pJson = vCloudRestConnection.stringToJSON(pResStr);
						if(pJson != null)
						{
							if(pJson.containsKey("isEnabled"))
							{
								Boolean isEnabled = (Boolean) pJson.get("isEnabled");
								if(isEnabled != null)
									hp.put("IsEnabled", isEnabled);
							}
							if(pJson.containsKey("status"))
							{
								// status arrives as a JSON integer, which json-simple gives as a
								// Long, and is narrowed to Integer.
								Long statusLong = (Long) pJson.get("status");
								if(statusLong != null)
									hp.put("Status", new Integer(statusLong.intValue()));
							}
							if(pJson.containsKey("computeCapacity"))
							{
								Map compCapacity = (Map) pJson.get("computeCapacity");
								if(compCapacity != null)
								{
									if(compCapacity.containsKey("isElastic"))
									{
										Boolean isElastic = (Boolean) compCapacity.get("isElastic");
										if(isElastic != null)
											hp.put("IsElastic", isElastic);
									}
									if(compCapacity.containsKey("isHA"))
									{
										Boolean isHa = (Boolean) compCapacity.get("isHA");
										if(isHa != null)
											hp.put("IsHA", isHa);
									}
									if(compCapacity.containsKey("cpu"))
									{
										// -5.0 marks a value the server did not send. Real counts
										// are not negative, so the checks below treat any negative
										// as missing, and the sentinel is stored as it is when a
										// field is absent.
										double allocation = -5.0;
										double total = -5.0;
										double used = -5.0;
										double overHead = -5.0;
										double cpuPercentageUsed = -5.0;
										double cpuPercentageAllocation = -5.0;
										Map cpu = (Map) compCapacity.get("cpu");
										if(cpu != null)
										{
											if(cpu.containsKey("allocation"))
											{
												Long allocaLong = (Long) cpu.get("allocation");
												if(allocaLong != null)
													allocation = allocaLong.longValue();
											}
											if(cpu.containsKey("total"))
											{
												Long totalLong = (Long) cpu.get("total");
												if(totalLong != null)
													total = totalLong.longValue();
											}
											if(cpu.containsKey("used"))
											{
												Long usedLong = (Long) cpu.get("used");
												if(usedLong != null)
													used = usedLong.longValue();
											}
											if(cpu.containsKey("overhead"))
											{
												Long overheadLong = (Long) cpu.get("overhead");
												if(overheadLong != null)
													overHead = overheadLong.longValue();
											}
										}
										// Example: used 2000 and total 8000 give 2000 / 8000 * 100
										// = 25.0. With total 0 or missing, the percentage stays
										// -5.0 and no division happens.
										if(used >= 0.0 && total > 0.0)
											cpuPercentageUsed = (used / total) * 100.0;
										if(allocation >= 0.0 && total > 0.0)
											cpuPercentageAllocation = (allocation / total) * 100.0;
										hp.put("TotalCpu", new Double(total));
										hp.put("CpuUsed", new Double(used));
										hp.put("CpuAllocation", new Double(allocation));
										hp.put("CpuOverhead", new Double(overHead));
										hp.put("PercentageCpuUsed", new Double(cpuPercentageUsed));
										hp.put("PercentageCpuAllocated", new Double(cpuPercentageAllocation));
									}
									if(compCapacity.containsKey("memory"))
									{
										double total = -5.0;
										double used = -5.0;
										double allocation = -5.0;
										double overHead = -5.0;
										double memoryPercentageUsed = -5.0;
										double memoryPercentageAllocation = -5.0;
										Map mem = (Map) compCapacity.get("memory");
										if(mem != null)
										{
											if(mem.containsKey("total"))
											{
												Long totalLong = (Long) mem.get("total");
												if(totalLong != null)
													total = totalLong.longValue();
											}
											if(mem.containsKey("used"))
											{
												Long usedLong = (Long) mem.get("used");
												if(usedLong != null)
													used = usedLong.longValue();
											}
											if(mem.containsKey("allocation"))
											{
												Long allocaLong = (Long) mem.get("allocation");
												if(allocaLong != null)
													allocation = allocaLong.longValue();
											}
											if(mem.containsKey("overhead"))
											{
												Long overheadLong = (Long) mem.get("overhead");
												if(overheadLong != null)
													overHead = overheadLong.longValue();
											}
										}
										// Memory follows the same rule as CPU; for example,
										// allocation 6144 of total 8192 gives a
										// PercentageMemoryAllocated of 75.0.
										if(used >= 0.0 && total > 0.0)
											memoryPercentageUsed = (used / total) * 100.0;
										if(allocation >= 0.0 && total > 0.0)
											memoryPercentageAllocation = (allocation / total) * 100.0;
										hp.put("TotalMemory", new Double(total));
										hp.put("MemoryUsed", new Double(used));
										hp.put("MemoryAllocation", new Double(allocation));
										hp.put("MemoryOverhead", new Double(overHead));
										hp.put("PercentageMemoryUsed", new Double(memoryPercentageUsed));
										hp.put("PercentageMemoryAllocated", new Double(memoryPercentageAllocation));
									}
								}
							}
							if(pJson.containsKey("storageProfiles"))
							{
								Map storageProfiles = (Map) pJson.get("storageProfiles");
								if(storageProfiles != null && storageProfiles.containsKey("providerVdcStorageProfile"))
								{
									// Storage totals start at the -5.0 sentinel. The first
									// non-negative capacity replaces it and later ones are added,
									// so the result is a sum over all storage profiles.
									double storageTotal = -5.0;
									double StorageUsed = -5.0;
									double storagePercentage = -5.0;
									
									JSONArray vcJsonArray = (JSONArray) storageProfiles.get("providerVdcStorageProfile");
									Iterator i = vcJsonArray.iterator();
									while(i.hasNext())
									{
										Map vcJson = (Map)i.next();
										if(vcJson != null && vcJson.containsKey("href"))
										{
											String vchref = (String) vcJson.get("href");
											// Each storage profile href is fetched separately,
											// which adds one request per profile.
											ArrayList sResponse = vcloudConn.getData(vchref, accessToken, apiVersion);
											if(sResponse != null && sResponse.size() > 0)
											{
												String sStr = vCloudRestConnection.getArrayToString(sResponse);
												try
												{
													if(sStr == null || sStr.length() == 0)
														return null;
													Map vcStore = vCloudRestConnection.stringToJSON(sStr);
													if(vcStore != null)
													{
														if(vcStore.containsKey("capacityTotal"))
														{
															Double storageCapacity = (Double) vcStore.get("capacityTotal");
															if(storageCapacity != null)
															{
																double capacity = storageCapacity.doubleValue();
																if(capacity >= 0.0)
																{
																	if(storageTotal >= 0.0)
																		storageTotal = storageTotal + capacity;
																	else
																		storageTotal = capacity;
																}
															}
														}
														if(vcStore.containsKey("capacityUsed"))
														{
															Double storageCapacity = (Double) vcStore.get("capacityUsed");
															if(storageCapacity != null)
															{
																double capacity = storageCapacity.doubleValue();
																if(capacity >= 0.0)
																{
																	if(StorageUsed >= 0.0)
																		StorageUsed = StorageUsed + capacity;
																	else
																		StorageUsed = capacity;
																}
															}
														}
													}
												}
												catch(Exception e)
												{
													e.printStackTrace();
												}
											}
										}
									}
									// Example: two profiles with capacityTotal 512000 each sum to
									// 1024000, which divided by 1024 gives 1000.0. A capacityUsed
									// sum of 256000 gives 250.0 and a percentage of 25.0. A sum
									// that stays at -5.0 is neither divided nor used for a
									// percentage.
									if(storageTotal > 0.0)
										storageTotal = (storageTotal / 1024);
									if(StorageUsed > 0.0)
										StorageUsed = (StorageUsed / 1024);
									if(StorageUsed >= 0.0 && storageTotal > 0.0)
										storagePercentage = (StorageUsed / storageTotal) * 100.0;
									
									hp.put("TotalStorage", new Double(storageTotal));
									hp.put("StorageUsed", new Double(StorageUsed));
									hp.put("PercentageStorageUsed", new Double(storagePercentage));
								}
							}
							if(pJson.containsKey("dataStoreRefs"))
							{
								Map dataStoreRefs = (Map) pJson.get("dataStoreRefs");
								if(dataStoreRefs != null && dataStoreRefs.containsKey("vimObjectRef"))
								{
									// Datastore moRefs are collected without duplicates, in
									// response order, and stored only if at least one was found.
									ArrayList al_dstorerefs = new ArrayList();
									JSONArray dataStoreArray = (JSONArray) dataStoreRefs.get("vimObjectRef");
									Iterator ds = dataStoreArray.iterator();
									while(ds.hasNext())
									{
										Map dataJson = (Map) ds.next();
										if(dataJson == null || !dataJson.containsKey("moRef"))
											continue;

										String moRef = (String) dataJson.get("moRef");
										if(moRef == null || al_dstorerefs.contains(moRef))
											continue;
										al_dstorerefs.add(moRef);
								
									}
									if(al_dstorerefs.size() > 0)
										hp.put("DatastoreRefs", al_dstorerefs);
								}
							}
							if(pJson.containsKey("resourcePoolRefs"))
							{
								Map vimObjectRefs = (Map) pJson.get("resourcePoolRefs");
								if(vimObjectRefs != null && vimObjectRefs.containsKey("vimObjectRef"))
								{
									// Resource pool moRefs are collected the same way: without
									// duplicates, in order, and only when at least one exists.
									ArrayList al_resPoolRefs = new ArrayList();
									JSONArray resPoolArray = (JSONArray) vimObjectRefs.get("vimObjectRef");
									Iterator ds = resPoolArray.iterator();
									while(ds.hasNext())
									{
										Map dataJson = (Map) ds.next();
										if(dataJson == null || !dataJson.containsKey("moRef"))
											continue;

										String moRef = (String) dataJson.get("moRef");
										if(moRef == null || al_resPoolRefs.contains(moRef))
											continue;
										al_resPoolRefs.add(moRef);
								
									}
									if(isDebugEnabled)
										System.out.println(me + " [vCloudResourceDetailsRestApi] al_resPoolRefs  =" + al_resPoolRefs);
									if(al_resPoolRefs.size() > 0)
										hp.put("ResourcePoolRef", al_resPoolRefs);
								}
							}
							if(pJson.containsKey("hostReferences"))
							{
								Map hostRef = (Map) pJson.get("hostReferences");
								if(hostRef != null && hostRef.containsKey("hostReference"))
								{
									// Host name to href for this provider; a later host with the
									// same name replaces the earlier one.
									Hashtable ht_hostRef = new Hashtable();
									JSONArray hostRefArray = (JSONArray) hostRef.get("hostReference");
									Iterator ds = hostRefArray.iterator();
									while(ds.hasNext())
									{
										Map dataJson = (Map) ds.next();
										if(dataJson == null || !dataJson.containsKey("name"))
											continue;

										String hostName = (String) dataJson.get("name");
										if(hostName == null || !dataJson.containsKey("href"))
											continue;
										String ref = (String) dataJson.get("href");
										ht_hostRef.put(hostName, ref);
								
									}
									if(ht_hostRef.size() > 0)
										hp.put("HostRef", ht_hostRef);
								}
							}
						}
					}
					// The vdcReferences call runs even when the provider fetch returned nothing.
					// It takes the provider id from the last path segment of href, so an href
					// ending in /providervdc/p1 gives apiURL +
					// /api/admin/providervdc/p1/vdcReferences. Errors here are ignored, so they
					// never drop the fields already gathered.
					try
					{
						String apiURL = vcloudInfo.getApiURL();
						String pIdSplit = href.substring(href.lastIndexOf("/")+1);
						String vdcRefApi = apiURL.trim() + "/api/admin/providervdc/" + pIdSplit.trim() + "/vdcReferences";
						ArrayList vdRefsResponse = vcloudConn.getData(vdcRefApi, accessToken, apiVersion);
						if(vdRefsResponse != null && vdRefsResponse.size() > 0)
						{
							String vdcRefResStr = vCloudRestConnection.getArrayToString(vdRefsResponse);
							Map vdcRefJson = vCloudRestConnection.stringToJSON(vdcRefResStr);
							if(vdcRefJson != null && vdcRefJson.containsKey("vdcReference"))
							{
								JSONArray vcdName = (JSONArray) vdcRefJson.get("vdcReference");
								Iterator it = vcdName.iterator();
								ArrayList al_dstorerefs = new ArrayList();
								while(it.hasNext())
								{
									Map dataJson = (Map) it.next();
									if(dataJson == null || !dataJson.containsKey("name"))
										continue;

									String refName = (String) dataJson.get("name");
									if(refName == null || al_dstorerefs.contains(refName))
										continue;
									// Org VDC names are de-duplicated and stored under OrgVdcRefs
									// only when the list is non-empty.
									al_dstorerefs.add(refName);
								}
								if(al_dstorerefs.size() > 0)
									hp.put("OrgVdcRefs", al_dstorerefs);
							}
						}
					}
					catch(Exception e)
					{}
				}
				if(hp != null && hp.size() > 0)
					ht_provider.put(providerName, hp);
			}
		}
		catch(Exception e)
		{
			// Unlike the per-lookup errors, an exception here discards every provider gathered so
			// far and returns null.
			e.printStackTrace();
			return null;
		}
		return ht_provider;
	}// End getVdcProviderData
	
	/**
	 * Parses the provider vdc names and hrefs from a provider vdc references JSON response
	 * @param providerUrl
	 */
	public static Hashtable getProviderVDCData(String providerUrl)
	{
		// The argument is parsed as JSON text, and its providerVdcReference array becomes a
		// name-to-href table. Entries lacking either value are skipped. Unparsable text, a missing
		// array or an element of the wrong type all end in null through the catch below.
		Hashtable ht_providerData = new Hashtable();
		try
		{
			if(providerUrl == null || providerUrl.length() == 0)
				return null;
			Map prData = stringToJSON(providerUrl);
			JSONArray prArray = (JSONArray) prData.get("providerVdcReference");
			
		    
			Iterator dIterator = null;
			dIterator = prArray.iterator();
			
			while(dIterator.hasNext()) 
			{
				Map dataJson = (Map) dIterator.next();
				Set provider = dataJson.keySet();
				if(provider == null)
					return null;
				
				Iterator kIterator = provider.iterator();
				String refName = "";
				String hrefData = "";
				while(kIterator.hasNext()) 
				{
					String pKey = (String) kIterator.next();
					if(pKey == null)
						continue;
					if(pKey.equalsIgnoreCase("name"))
						refName = (String) dataJson.get("name");
					if(pKey.equalsIgnoreCase("href"))
						hrefData = (String) dataJson.get("href");
				}
				if(refName != null && refName.length() > 0 && hrefData != null && hrefData.length() > 0)
					ht_providerData.put(refName, hrefData);
			}
		}
		catch(Exception e)
		{
			return null;
		}
		return ht_providerData;
	}// End getProviderVDCData
	
	/**
	 * Get Provider data of all provider vdc's 
	 */
	public Hashtable getProviderVdc()
	{
		// Returns a shallow copy, or null when nothing was discovered. Callers may add or remove
		// top-level entries without touching this table or the shared cache, but the nested
		// per-item tables are shared with them.
		if(ht_ProviderVDC == null)
			return null;
		return (Hashtable) ht_ProviderVDC.clone();
	}// End getProviderVdc
	
	/**
	 * Get all esx host details
	 */
	public Hashtable getEsxHosts()
	{
		// Same copy rule as getProviderVdc: top-level keys are copied, and the nested host tables
		// are shared.
		if(ht_EsxHosts == null)
			return null;
		return (Hashtable) ht_EsxHosts.clone();
	}// End getEsxHosts
	
	/**
	 * Get All vCenter data
	 */
	public Hashtable getVCHosts()
	{
		// Same copy rule as getProviderVdc: top-level keys are copied, and the nested vCenter
		// tables are shared.
		if(ht_VCHosts == null)
			return null;
		return (Hashtable) ht_VCHosts.clone();
	}// End getVCHosts
	
	/**
	 * Get all Datastore details
	 */
	public Hashtable getDatastores()
	{
		// Same copy rule as getProviderVdc: top-level keys are copied, and the nested datastore
		// tables are shared.
		if(ht_Datastores == null)
			return null;
		return (Hashtable) ht_Datastores.clone();
	}// End getDatastores
	
	/**
	 * Get All vCenter Data Store
	 */
	public Hashtable getVCDataStore()
	{
		// Same copy rule as getProviderVdc: top-level keys are copied, and the name lists are
		// shared.
		if(ht_vcDataStore == null)
			return null;
		return (Hashtable) ht_vcDataStore.clone();
	}// End getVCDataStore
	
	/** 
	 * Convert String to JSON object
	 * @param responseApi
	 */
	public static Map stringToJSON(String responseApi)
	{
		// Only a syntax error returns null. Text that parses to anything other than a JSON object
		// throws ClassCastException to the caller.
		JSONParser parser=new JSONParser();
		Map dataJson = null;
		try 
		{
			Object obj = parser.parse(responseApi);
			dataJson = (JSONObject)obj;
		} 
		catch (ParseException e) 
		{
			return null;
		}
		return dataJson;
	}// End stringToJSON
	
	/** 
	 * Get JSONArray from String 
	 * @param apiResponse
	 * @return JSONArray
	 */
	public static JSONArray stringToJSONArray(String apiResponse)
	{
		// The array version of stringToJSON: a syntax error returns null, but a top-level object
		// or other value throws ClassCastException.
		JSONParser parser=new JSONParser();
		JSONArray jArray = null;
		try 
		{
			Object obj = parser.parse(apiResponse);
			jArray = (JSONArray)obj;
		} 
		catch (ParseException e) 
		{
			return null;
		}
		return jArray;
	}// End stringToJSONArray
	
	public static void main(String args[])
	{
	}// End main
	
}
