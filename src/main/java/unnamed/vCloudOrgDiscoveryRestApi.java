/*
 * Discovers the organisations of a vCloud Director server over its REST API and caches the result
 * per reporting name for a few minutes. The constructor checks the cache age and, under a per-name
 * lock, calls getOrgDetails, which logs in, runs getOrganizationDetails and then deletes the
 * session. getOrganizationDetails lists the organisations through getOrgList, then reads each
 * one's admin resource, users, VDCs, catalogs and tasks into a vCloudOrganization; users go to
 * getOrganizationUserDetails and VDCs to getOrganizationVdcDetails, which uses getKeyValuePair and
 * getOrgLink. Every fetch uses the token held by vcloudConn, so these helpers only work after the
 * login in getOrgDetails. getAllOrganizations hands out a copy of the result.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Each instance has its own connection and list field, while the three static tables are shared by
 * every instance and keyed by the reporting name, so instances built for the same server share one
 * cached result and one refresh lock.
 */
public class vCloudOrgDiscoveryRestApi {
	/**
	 * May be null; then me stays "" and getOrgDetails returns at once without touching any state.
	 */
	private vCloudInfo vcloudInfo = null;
	/**
	 * A new connection is created by each getOrgDetails call; it holds the session whose token
	 * getOrganizationDetails and getOrganizationVdcDetails read with getAccessToken, so calling
	 * those two before a successful login gives them no token to send.
	 */
	private vCloudRestConnection vcloudConn = null;
	/**
	 * Reporting name of the server, used as the key into all three static tables and as the prefix
	 * of debug lines.
	 */
	private String me ="" ;
	/**
	 * Set in the constructor from the shared cache and then replaced by a fresh fetch when the
	 * cache is old; null means no organisations are known for this instance.
	 */
	public ArrayList  registeredOrganization = null;
	/**
	 * Maps reporting name to the last non-null organisation list; the constructor never stores
	 * null here, so a failed login leaves the earlier list in place for later instances.
	 */
	public static  Hashtable  registeredOrganizationHash =  new Hashtable();
	
	/**
	 * Refresh interval in minutes; the constructor multiplies it by EgConfigInfo.msecPerMin to
	 * compare with currentTimeMillis differences.
	 */
	public long localCacheTime = 5; // 5 min 
	
	/**
	 * Maps reporting name to a Long holding currentTimeMillis of the last refresh attempt, stamped
	 * whether the fetch succeeded or not.
	 */
	public static Hashtable  lastUpdateHash = new Hashtable();
	/**
	 * Maps reporting name to the String object used as that name's lock during a refresh.
	 */
	public static Hashtable  syncHash = new Hashtable();
	/**
	 * Copied once when the class is initialised, so later changes to vCloudCellBase.isDebugEnabled
	 * do not reach this class.
	 */
	public static boolean isDebugEnabled = vCloudCellBase.isDebugEnabled;

	
	public  vCloudOrgDiscoveryRestApi(vCloudInfo vcloudInfo) {
		this.vcloudInfo = vcloudInfo;
		if (vcloudInfo != null)
		  me =vcloudInfo.getReportingName();
		
	    // The list taken from the cache is the same object other instances hold, not a copy;
	    // getAllOrganizations clones it before handing it out.
	    registeredOrganization = (ArrayList) registeredOrganizationHash.get(me);
	    Long mapLastUpdate = (Long)lastUpdateHash.get(me);
	    long lastUpdate = 0;
	    // A name never refreshed has no stamp and counts as time 0, so the first instance built
	    // for a name always triggers a fetch.
	    if (mapLastUpdate == null) {
	    	lastUpdate = 0;
	    } else {
	    	lastUpdate = mapLastUpdate;
	    }
	    
	    String sync = (String) syncHash.get(me);
	    // The lock object is created with a check, a synchronized re-check and a put, so two
	    // threads arriving together for a new name still end up sharing one lock object.
	    if (sync == null) {
	    	synchronized(syncHash) {
	    		sync = (String) syncHash.get(me);
	    		if (sync == null) {
	    			// new String gives an object distinct from any other string with the same
	    			// text, so this lock is held only by refreshes of this reporting name and
	    			// threads for other names are not blocked.
	    			syncHash.put(me, new String(me));
	    			sync = (String) syncHash.get(me);
	    		}
	    	}
	    }
	    long now = System.currentTimeMillis(); // ms;
	    // Example with localCacheTime 5: a refresh stamped three minutes ago is reused as is,
	    // while one stamped six minutes ago exceeds the five-minute interval and starts a new
	    // fetch.
	    if ( (now - lastUpdate) > (localCacheTime * EgConfigInfo.msecPerMin)) {  // ask to update.  
	        synchronized (sync) {
	        	if ( (now - lastUpdate) >  (localCacheTime * EgConfigInfo.msecPerMin)) { // check again to make sure this is the latest.   This is so even the first Thread did the update after it has been sync,  then it will use the newly updated value. 
                   // Fills this instance's registeredOrganization; on a failed login it becomes
                   // null, on an early exit an empty list.
                   getOrgDetails();	  
                   // The time is stamped even when the fetch failed, so a server that refuses the
                   // login is retried only after the full interval, not on every construction.
                   lastUpdateHash.put(me,  new Long(now));
                   // A null result is kept out of the cache so the previous good list stays
                   // available.
                   if (registeredOrganization != null)
                    registeredOrganizationHash.put(me, registeredOrganization);
	        	}
	        }
	    }
	   
	}
	
	public void getOrgDetails() {
		if (vcloudInfo == null)
			return;
		String strVcloudUrl = vcloudInfo.getApiURL();
		String strApiVersion = vcloudInfo.getRestApiVersion();
		// The login URL is built from getApiURL, whereas the data URLs in getOrganizationDetails
		// are built from the director IP and the isSsl flag; both must point at the same server.
		String strVcloudLoginURL = strVcloudUrl + "/api/sessions";	
		int responseCode = 0;
		String authorization_code = "";
		try {
				String strUserName = vcloudInfo.getAdminUser();
				String strPassword = vcloudInfo.getAdminPassword();
				vcloudConn = new vCloudRestConnection(); 
			    // The default applies to the login and the session delete in this method only;
			    // getOrganizationDetails and getOrganizationVdcDetails read the version from
			    // vcloudInfo again and pass it on as they find it.
			    if (strApiVersion == null || strApiVersion.length() == 0)
                	strApiVersion = "33.0";
                if (isDebugEnabled)
				  System.out.println(me + " [vCloudOrgDiscoveryRestApi] strApiVersion = " + strApiVersion);
			   	// Returns the HTTP status of the session request; only 200 counts as logged in.
			   	responseCode = vcloudConn.isConnectvCloudServer(strUserName,strPassword,strVcloudLoginURL, strApiVersion);
			   	if (isDebugEnabled)
			   	  System.out.println(me + " [vCloudOrgDiscoveryRestApi] vCloudSessionURL = " + strVcloudLoginURL + "\tresponseCode = " + responseCode);
			   	// Without a session there is nothing to delete, so the method returns straight
			   	// after clearing the list.
			   	if(responseCode != 200) {
			   	   registeredOrganization = null;
			   	   return ;
			   	}
				 // An empty list is set before collecting, so if getOrganizationDetails returns
				 // early the result is an empty list rather than null.
				 registeredOrganization  = new ArrayList();
				  getOrganizationDetails();
				// The token is read again after collecting so the session opened above is the one
				// deleted.
				authorization_code = vcloudConn.getAccessToken();
				vcloudConn.deleteSession(strVcloudUrl, authorization_code, strApiVersion);
			
		    } catch(Exception e1){
				// Login or delete failures land here; the session is still deleted when a
				// connection exists, and registeredOrganization keeps whatever value it had
				// reached.
				if (vcloudConn != null){
	                authorization_code = vcloudConn.getAccessToken();
	  	            vcloudConn.deleteSession(strVcloudUrl, authorization_code, strApiVersion);
				} 
	
				e1.printStackTrace();
		     }
		
	}

	
	/**
	 * Builds a table from organisation name to the last path segment of its href, the id that
	 * getOrganizationDetails puts into the admin and task URLs.
	 */
	private Hashtable getOrgList(Map m_orgRef) {
		Hashtable ht_orgList = new Hashtable();
		try { 
			
		  // A response without an "org" array makes m_org null; the iterator call then throws, and
		  // the catch below returns the empty table.
		  JSONArray  m_org = (JSONArray)(m_orgRef.get("org"));
		  Iterator orgiterator = m_org.iterator();
		  Map m_data = null;
		  while(orgiterator.hasNext() ) { 
			  m_data = (Map)orgiterator.next();
			  
			  Set orgSetData = m_data.keySet();
			  if ( orgSetData == null) {
				  return null;
			  }
			  Iterator orgiterdata = orgSetData.iterator();
			  String name = "";
			  String str_href = "";
			  // Only the name and href values are read; the loop over the keys decides whether
			  // each is present.
			  while(orgiterdata.hasNext()) {
				   String str_data =((String) orgiterdata.next());
				   if ( str_data== null)
					   continue;
				    if ( str_data.equalsIgnoreCase("name"))
				    	name = (String)m_data.get("name");
				    if (str_data.equalsIgnoreCase("href"))
				    	str_href = (String) m_data.get("href");
				
			  }
		 
			 // Example: an href ending in "/api/org/a1b2" becomes "a1b2". An href whose only slash
			 // is at position 0, or with no slash, is kept whole.
			 if ( str_href!= null && str_href .indexOf("/") > 0)
				 str_href  = str_href.substring(str_href.lastIndexOf("/")+ 1);
		 
		  // Entries lacking a name or an id are skipped; two entries with the same name keep the
		  // later id.
		  if ( name!=null && name.length() > 0 && str_href != null && str_href .length() > 0)
		     ht_orgList.put(name, str_href);
		  
		  }
		} catch(Exception e ) {
			// A malformed entry stops the loop, and the entries read before it are still returned.
			e.printStackTrace();
		}

			 if (isDebugEnabled)
			  System.out.println(me + " vCloudOrgdiscoveryRestApi ht_orgList : " + ht_orgList);
		  
			return ht_orgList;
	}
	
	
	//  get the link from { "link": [{href:"","type" : "" , "rel" :"" }]
	private static ArrayList getOrgLink(List list) {
		// Returns null for a null or empty list, otherwise a list of distinct trimmed href values
		// in their first-seen order, which may be empty when no entry has an href.
		ArrayList link = new ArrayList();
		
		if (list == null || list.size() == 0)
			return null;
		try {
		    Iterator it = list.iterator();
		    Map m_Data = null;
		    while(it.hasNext() ) { 
		    	m_Data = (Map) it.next();
		    	
	            // Entries that are null or have no non-null href are skipped rather than failing
	            // the whole list.
	            if (! (m_Data != null && m_Data.containsKey("href") && (m_Data.get("href") != null)) )
	            	continue;
	            String str = ((String) m_Data.get("href")).trim();
	            
	            // Example: hrefs "a", " a " and "b" give ["a", "b"], because trimming makes the
	            // first two equal.
	            if (!link.contains(str))
	            	link.add(str);
		    }
		} catch (Exception e ) {
			// An entry that is not a map stops the loop; the links gathered so far are returned.
			e.printStackTrace();
		}

		return link;
}
	/**
	 * This builds one vCloudOrganization per organisation from /api/org, the admin org resource
	 * and the org task list. The collected list replaces registeredOrganization only at the very
	 * end, so a failure midway puts back the cached list.
	 */
	public void getOrganizationDetails() {
		Map m_orgJSON = null;
        // One variable receives every response in this method, the org list, each admin org, each
        // user and each task list, so its value is only meaningful right after the call that
        // filled it.
        ArrayList arr_orgDetails =  null; 
        Hashtable ht_orgList = null;
        try {
        	// Organisations are gathered here and only moved into registeredOrganization once the
        	// whole loop has run.
        	ArrayList arr_ullOrgDetails = new ArrayList();
        	String  strorgAuth = vcloudConn.getAccessToken();
        
        if (vcloudInfo == null || strorgAuth  == null )
        	return ;
        String  str_vcloudIp =  vcloudInfo.getvCloudDirectorIp();
        boolean sslEnabled = vcloudInfo.isSsl();
        String strApiVersion = vcloudInfo.getRestApiVersion();
        
        String orgUrl = "http://" + str_vcloudIp + "/api/org";
        if (sslEnabled)
        	orgUrl = "https://" + str_vcloudIp + "/api/org";
                   
		arr_orgDetails = vcloudConn.getData(orgUrl, strorgAuth,strApiVersion);
        // An empty or null response skips all work and leaves registeredOrganization as it was on
        // entry.
        if (arr_orgDetails != null && arr_orgDetails.size() > 0) {
              m_orgJSON = vcloudConn.stringToJSON(vcloudConn.getArrayToString(arr_orgDetails));
              
              ht_orgList  = getOrgList(m_orgJSON);
               if (ht_orgList != null) {
                
                 java.util.Enumeration org_enu  = ht_orgList.keys();
                 String orgName = null;
                 String str_href = "";
                 // Hashtable enumeration order is unspecified, so the order of the resulting list
                 // bears no relation to the order the server sent.
                 while(org_enu.hasMoreElements()) {
                     orgName = ((String)org_enu.nextElement());
                     if (orgName == null)
                        continue;
                     str_href = (String) ht_orgList.get(orgName);
                     // Each organisation object carries the reporting name me.
                     vCloudOrganization aOrg = new vCloudOrganization(me);
                     aOrg.setOrganizationName(orgName);
                     String strAdminOrgURl = "http://" +  str_vcloudIp + "/api/admin/org/" + str_href ;
                     if (sslEnabled)
                        strAdminOrgURl = "https://" +  str_vcloudIp + "/api/admin/org/" + str_href ;
                     		
                     // This try covers only the admin resource; if any part of it fails, the
                     // organisation keeps the fields set so far and still goes on to its tasks and
                     // into the list.
                     try {
                    	 arr_orgDetails = vcloudConn.getData(strAdminOrgURl, strorgAuth,strApiVersion);
                     
                    	 if (arr_orgDetails != null && arr_orgDetails.size() > 0) {
                         
                    		  Map m_adminOrgRefJSON = vcloudConn.stringToJSON(vcloudConn.getArrayToString(arr_orgDetails));
                        		
                            if (isDebugEnabled)
                              System.out.println( orgName + " vCloudOrgDiscoveryRestApi str_href : " + strAdminOrgURl + " orgAdminRefJSON : " + m_adminOrgRefJSON);
                           
                            
                            if (m_adminOrgRefJSON != null) {
                                if (m_adminOrgRefJSON.containsKey("isEnabled")) {                        	
                    		       Boolean isEnabled = (Boolean) m_adminOrgRefJSON.get("isEnabled");
                    		       if (isEnabled != null) {
                    			      aOrg.setEnabled(isEnabled);
                    		       }
                                }  
                               
                               if (m_adminOrgRefJSON.containsKey("settings")) {
                        	          
                            	      Map orgDetailsData = (Map) m_adminOrgRefJSON.get("settings");
                        	          if (orgDetailsData != null) {
                        	         
                        	          if (orgDetailsData.containsKey("orgGeneralSettings")) {
                        		          
                        	               Map m_orgGeneralSetting = (Map) orgDetailsData.get("orgGeneralSettings");
                        		          
                                           if ( m_orgGeneralSetting != null) {
                                     
                                              if (m_orgGeneralSetting.containsKey("deployedVMQuota")) {
                                            	  Long deployedVMQuota = (Long)m_orgGeneralSetting.get("deployedVMQuota");
                                            	  // A quota key that is present but null gives -5,
                                            	  // while a missing key leaves the setter uncalled.
                                            	  // intValue keeps only the low 32 bits before the
                                            	  // value widens to double, so 10 becomes 10.0 but a
                                            	  // value above Integer.MAX_VALUE arrives changed.
                                            	  double deployedQuota = -5;
                                            	  if (deployedVMQuota != null)
                                            		  deployedQuota = deployedVMQuota.intValue();
                                            	   aOrg.setDeployedVmQuota(deployedQuota);
                                              }
                                              
                                              if (m_orgGeneralSetting.containsKey("delayAfterPowerOnSeconds")) {
                                            	  Long delayPowerOn = (Long)m_orgGeneralSetting.get("delayAfterPowerOnSeconds");
                                            	  double power = -5;
                                            	  if (delayPowerOn != null)
                                            		  power = delayPowerOn.intValue();
                                            	   aOrg.setDelayAfterPowerOnSecs(power);
                                              }
                                              
                                              if (m_orgGeneralSetting.containsKey("storedVmQuota")) {
                                            	  Long oStorageQuata = (Long)m_orgGeneralSetting.get("storedVmQuota");
                                            	  double storageQuota = -5;
                                            	  if (oStorageQuata != null)
                                            		  storageQuota = oStorageQuata.intValue();
                                            	   aOrg.setStoredVmQuota(storageQuota);
                                              }
                                           
                                              
                                              if (m_orgGeneralSetting.containsKey("canPublishCatalogs")) {
                                            	  Boolean canPublishCatalogs = (Boolean) m_orgGeneralSetting.get("canPublishCatalogs");
                                            	  if (canPublishCatalogs != null)
                                            	        aOrg.setCanPublishCatalogs(canPublishCatalogs);
                                              }
                                              
                                              if (m_orgGeneralSetting.containsKey("useServerBootSequence")) {
                                            	  Boolean useServerBootSequence = (Boolean) m_orgGeneralSetting.get("useServerBootSequence");
                                            	  if (useServerBootSequence != null)
                                            	        aOrg.setUseServerBootSequence(useServerBootSequence);
                                              }
                                              
                                           }
                        	          }
                                 
                                	     // The LDAP settings are only printed when debugging;
                                	     // nothing from them is stored on the organisation.
                                	     if (orgDetailsData.containsKey("orgLdapSettings")) {
    
                                	        Map m_orgLdapSeting =(Map) orgDetailsData.get("orgLdapSettings");
                                	        if (isDebugEnabled)
                                	           System.out.println( orgName + " vCloudOrgDiscoveryRestApi m_orgLdapSeting : " + m_orgLdapSeting);
                                	   }
                        		      if (orgDetailsData.containsKey("vAppLeaseSettings")) {
                        			      Map m_vappLeaseSettings = (Map) orgDetailsData.get("vAppLeaseSettings");
                        			      if (m_vappLeaseSettings != null) {
	                        				     if (m_vappLeaseSettings.containsKey("deploymentLeaseSeconds")) {
	                        				        Long deploymentLeaseSecs = (Long) m_vappLeaseSettings.get("deploymentLeaseSeconds");
	                        				        
	                        				        // Same rule as the quotas: -5 when the key is
	                        				        // present with a null value, no setter call when the
	                        				        // key is absent.
	                        				        double lease = -5;      // default value  
	                        				        if (deploymentLeaseSecs != null) {
	                        				        	lease = deploymentLeaseSecs.intValue();
	                        				        }
	                        				       aOrg.setDeploymentLeaseSecs(lease);
	                        				     
	                        				     }
		                        				     
	                        				     if (m_vappLeaseSettings.containsKey("storageLeaseSeconds")) {    
	                        					    Long storageLeaseSeconds = (Long) m_vappLeaseSettings.get("storageLeaseSeconds");
	                        					    double storageLease = -5;    
		      	                        				 if (storageLeaseSeconds != null) {
		      	                        					 storageLease = storageLeaseSeconds.intValue();
		      	                        				 }
		      	                        				aOrg.setStorageLeaseSecs(storageLease); 
	                        				     }
	                        				     
	                        				     if (m_vappLeaseSettings.containsKey("deleteOnStorageLeaseExpiration")) {    
		                        					    Boolean deleteOnStorageLeaseExpiration = (Boolean) m_vappLeaseSettings.get("deleteOnStorageLeaseExpiration");
		                        					       if (deleteOnStorageLeaseExpiration != null)
		      	                        				   aOrg.setDeleteOnStorageLeaseExpiration(deleteOnStorageLeaseExpiration);
		                        				   }
                        			      }
                        		        }
                        	          }
                                }	  
                               
                                                
                               if (m_adminOrgRefJSON.containsKey("users")) {
                            	   // Get the users 
                            	   Map m_userDetails = (Map) m_adminOrgRefJSON.get("users");
                            	   // Users need both the userReference array and, per entry, a
                            	   // name and an href; each kept user costs one more GET.
                            	   if (m_userDetails != null && m_userDetails.containsKey("userReference")
                            			   && m_userDetails.get("userReference") != null) {
                            		  
                            		  JSONArray  m_userRef = (JSONArray) (m_userDetails.get("userReference"));
                            		  Iterator it = m_userRef.iterator();
                            		
                            		  Map m_data = null;
                            		  // Maps user name to the raw JSON text of that user's
                            		  // resource; two users with the same name keep the later one.
                            		  Hashtable ht_userList = new Hashtable();
                            		  while(it.hasNext()) {
                            			  
                            			  m_data = (Map) it.next();
                            			  if (! (m_data != null && m_data.containsKey("name")) )
                            				   continue;
                            			  
                            			  String strName = (String) m_data.get("name");
                            			  if (strName == null ||  !m_data.containsKey("href") )
                            				  continue;
                            		
                            			  String strUserUrl = (String) m_data.get("href");
                            			  arr_orgDetails = vcloudConn.getData(strUserUrl, strorgAuth,strApiVersion);
                                          if (arr_orgDetails != null && arr_orgDetails.size() > 0)
                                             ht_userList.put(strName, vcloudConn.getArrayToString(arr_orgDetails));
                            		  }
                            		  if (isDebugEnabled)
                            			System.out.println(orgName + " vCloudOrgDiscoveryRestApi ht_userList : " + ht_userList);
                            		  
                            		  // getOrganizationUserDetails returns null for an empty
                            		  // input, so users are set only when at least one user
                            		  // resource was read.
                            		  Hashtable ht_orgUserList = getOrganizationUserDetails(ht_userList);
                            		  if (ht_orgUserList != null && ht_orgUserList.size() > 0)
                            			  aOrg.setRegisteredUsers(ht_orgUserList);
                            	   }
                               }
                               
                               if (m_adminOrgRefJSON.containsKey("vdcs")) { 
                            	
                            	   Map m_vdcDetails = (Map) m_adminOrgRefJSON.get("vdcs");
                            	 
                            	   // Each VDC resource is fetched in full here and passed on as
                            	   // JSON text keyed by VDC name.
                            	   if ( m_vdcDetails != null && m_vdcDetails.containsKey("vdc") && (m_vdcDetails.get("vdc") !=null) ) {
                            		  JSONArray vdcJSON = (JSONArray) (m_vdcDetails.get("vdc"));
                            		  Iterator it = vdcJSON.iterator();
                            		  Map m_data = null;
                            		  Hashtable ht_vdcData = new Hashtable();
                            		  while(it.hasNext()) {
                            			 
                            			  m_data = (Map) it.next();
                            			   if (! (m_data != null && m_data.containsKey("name")) )
                               				  continue;
                            			   String strName = (String) m_data.get("name");
                            			   
                            			   if (( strName == null) || ( ! m_data.containsKey("href")) )
                            				      continue;
                            			   
                            			   String strUrl = (String) m_data.get("href");
                             			   arr_orgDetails = vcloudConn.getData(strUrl, strorgAuth,strApiVersion);
                             			  if (arr_orgDetails != null && arr_orgDetails.size() > 0) {
                             				  String ss = vcloudConn.getArrayToString(arr_orgDetails);
                                               if (ss != null)
                                                  ht_vdcData.put(strName,  ss);
                             			  }
                            		  }
                            		  if (isDebugEnabled)
                            		    System.out.println(orgName + " vCloudOrgDiscoveryRestApi ht_vdcData : " + ht_vdcData);
                                      // Only called with a non-empty table; it writes its VDC, VM
                                      // and vApp tables straight onto aOrg.
                                      if (ht_vdcData != null  && ht_vdcData.size() > 0)
                            		  getOrganizationVdcDetails(ht_vdcData, aOrg);
                            	   }
                               }
                               
                               if (m_adminOrgRefJSON.containsKey("catalogs")) {
                            	   Map m_catDetails = (Map) m_adminOrgRefJSON.get("catalogs");
                            	   // Catalog names are trimmed and kept once each, in the order
                            	   // they appear.
                            	   if (m_catDetails != null && m_catDetails.containsKey("catalogReference")) {
                            		   
                            		   JSONArray catRefJSON = (JSONArray) (m_catDetails.get("catalogReference"));
                            		   Iterator it = catRefJSON.iterator();
                            		   Map m_data = null;
                            		   ArrayList arr_catNames = new ArrayList();
                            		   while(it.hasNext()) {
                            			   m_data = (Map) it.next();
                            			   if (m_data != null &&  m_data.containsKey("name")) {
                            				   String strCatName = ((String) m_data.get("name")).trim();
                            				   if (strCatName != null && !arr_catNames.contains(strCatName))
                            					   arr_catNames.add(strCatName);
                            			   }
                            		   }
                            		   
                            		   if (arr_catNames != null)
                            		      aOrg.setCatalogNames(arr_catNames);
                            	   }
                           }
                      }
                   } 
                     } catch(Exception e) {
                    	 e.printStackTrace();
                     }
                     // tasks of the organization
                     
                     try {
                    	 
                         // Tasks have their own try, so a failure in the admin section above does
                         // not stop them from being read.
                         String strOrgTaskUrl = "http://" +  str_vcloudIp + "/api/tasksList/" + str_href ;
                         if (sslEnabled)
                        	strOrgTaskUrl = "https://" +  str_vcloudIp + "/api/tasksList/" + str_href ;
                         		
                         arr_orgDetails = vcloudConn.getData(strOrgTaskUrl, strorgAuth,strApiVersion);
                         
                         
                         if (arr_orgDetails != null && arr_orgDetails.size() > 0) {
                              String taskOrg = vcloudConn.getArrayToString(arr_orgDetails);
                        	  
                              if (isDebugEnabled)
                                System.out.println( orgName + " task vCloudOrgDiscoveryRestApi str_href : " + strOrgTaskUrl + " taskOrg : " + taskOrg);
                             
                              Map m_taskOrg = vcloudConn.stringToJSON(taskOrg);
                              
                              if (m_taskOrg != null && m_taskOrg.containsKey("task")) {
                              
                              JSONArray m_taskArray = (JSONArray) m_taskOrg.get("task");
                              
                              Iterator taskiter = m_taskArray.iterator();
                              // Maps each task href to a table of its fields under fixed keys such
                              // as TaskStatus, TaskName and StartTime.
                              Hashtable ht_taskArray = new Hashtable();
                              Hashtable ht_task =  null;
                              // The pattern has no fraction or zone field; parse(String) reads the
                              // leading part it matches, ignores any trailing text such as an
                              // offset, and reads the time in the JVM's default zone.
                              SimpleDateFormat stime = new  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                              
                              Map m_task = null;
                              while( taskiter.hasNext()) {
                            	  ht_task = new Hashtable();
                            	  m_task = (Map) taskiter.next();
                            	  String str_taskHref = "";
                            	  
                            	  if (m_task != null)
                                      if (m_task.containsKey("href"))
                        		         str_taskHref = (String) m_task.get("href");
                                                    	  
                            	  // Tasks without an href are skipped; this also covers a null
                            	  // entry, whose href stays "", so later lookups on m_task are
                            	  // reached only for non-null entries.
                            	  if ( str_taskHref == null ||  (str_taskHref.length() == 0))
                            		  continue;
                            		  
                            	  if (m_task.containsKey("status")) {
                            		  String status = (String) m_task.get("status");
                            		  if (status != null)
                            		  ht_task.put("TaskStatus", status);
                            		  
                            	  }
                            	  
                            	  if (m_task.containsKey("error")) {
	                            	  // A bad error object costs only the StackTrace and
	                            	  // ErrorMessage fields; the rest of the task is still read.
	                            	  try {
	                            		  Map m_error  = (Map) m_task.get("error");
	                            		  
	                                	  if (m_error != null) {
	                                		  
	                                		  if ( m_error .containsKey("stackTrace")) {
	                                			  
	                                			  String stackTrace = (String) m_error.get("stackTrace");
	                                			  
	                                			  if (stackTrace != null)
	                                				  ht_task.put("StackTrace",   stackTrace);  
	                                			  
	                                		  }
	                                		  
	                                		  if (m_error.containsKey("message"))  {
	                                			  String message = (String) m_error.get("message");
	                                			  if (message != null)
	                                				 ht_task.put("ErrorMessage", message); 
	                                		  }
	                                		  
	                                	  }
	                            	  } catch (Exception e) {
	                            		  e.printStackTrace();
	                            	  }
                            	  }
                            	  
                            	 
                            	  if (m_task.containsKey("operation")) {
                            		  String operation = (String) m_task.get("operation");
                            		  if (operation != null)
                            			  ht_task.put("TaskName", operation);
                            	  }
                            	  
                            	  if (m_task.containsKey("startTime")) {
                            		  String sTime = (String)m_task.get("startTime");
                            		  if (sTime != null) {
                            			  // A timestamp that does not match the pattern throws
                            			  // here with no local catch; the outer catch then drops
                            			  // the whole task table for this organisation, because
                            			  // setOrganizationTasks is never reached.
                            			  Date date = stime.parse(sTime);
                            			  if (date != null)
                            				  ht_task.put("StartTime",date);
                            		  }
                            	  }
                            	  
                            	  if (m_task.containsKey("endTime")) {
                            		  String sTime = (String)m_task.get("endTime");
                            		  if (sTime != null) {
                            			  Date date = stime.parse(sTime);
                            			  if (date != null)
                            				  ht_task.put("EndTime",date);
                            		  }
                            	  } 
                            	  
                            	  if (m_task.containsKey("expiryTime")) {
                            		 String str = (String)m_task.get("expiryTime");
                            		 if (str != null) {
                            			 Date date = stime.parse(str);
                            			 if (date != null)
                            				 ht_task.put("ExpiryTime", date);
                            		 }
                            	  }
                               
                                  if (m_task.containsKey("user")) {
                            	      Map m_user = (Map) m_task.get("user");
                            	      if (m_user != null && m_user.containsKey("name")) {
                            		      String name = (String) m_user.get("name");
                            		      if (name != null)
                            			     ht_task.put("Username", name);
                               
                            	      }
                                 }
                            	  
                            	 if (m_task.containsKey("organization")) {
                                	  Map m_org1 = (Map) m_task.get("organization"); // there is only one name to there,  so, we don't have to put logic to loop through.
                                	  if (m_org1 != null && m_org1.containsKey("name")) {
                                		  String orgName1 = (String) m_org1.get("name");
                                		  if (orgName1 != null)
                                		     ht_task.put("Orgname", orgName1);
                                	  }
                                 }
                                  
                            	  if (m_task.containsKey("owner")) {
                            		  Map m_owner = (Map)m_task.get("owner");
                            		  
                            		  if (m_owner != null && m_owner.containsKey("name")) {
                            			 String name = (String) m_owner.get("name");
                            			 if (name != null)
                            				ht_task.put("Owner", name);
                            		  }
                            	  }
                              
                               // A task is stored only if at least one field was found for it.
                               if(str_taskHref != null  && ht_task.size() > 0)
                            	  ht_taskArray.put(str_taskHref, ht_task);
                              }
                              if (isDebugEnabled)
                              System.out.println(orgName + " vCloudOrgDiscoveryRestApi ht_taskList : " + ht_taskArray);
                              // Called whenever a "task" array exists, even if it yields an empty
                              // table.
                              aOrg.setOrganizationTasks(ht_taskArray);
                              }
                         }
                     } catch(Exception e)  {
          	           e.printStackTrace();
          
                  }
                 // Every organisation is added, including those whose admin or task sections
                 // failed.
                 arr_ullOrgDetails.add(aOrg);
               }
               }
                
                // Reached only when the /api/org response was non-empty; otherwise the list stays
                // as on entry.
                registeredOrganization = arr_ullOrgDetails;            
         }
      } catch(Exception e) {
    	  // A failure outside the inner try blocks, such as in the /api/org request, puts back the
    	  // cached list for this name, which may be null.
    	  registeredOrganization = (ArrayList) registeredOrganizationHash.get(me);
    	  e.printStackTrace();
      }
		
	}
	
	/*
        storedVmQuota 
        deployedVmQuota 
        role
	 */
    public Hashtable getOrganizationUserDetails(Hashtable ht_userList) {
     	// Turns each user's raw JSON text into a table of DeployedVmQuota, StoredVmQuota and
     	// Rolename, keyed by user name; Long values stay Long.
     	Hashtable ht_OrgUserDt = new Hashtable();
     	
    	 try {
    		 // Returns null, not an empty table, for missing input, so callers must check for
    		 // null.
    		 if (ht_userList == null || ht_userList.size() == 0)
    	   		return null;
    	   	 Set s = ht_userList.keySet();
    	   	 
    	   	 Iterator it = s.iterator();
    	   	 String name = null;
    	   	 String userProfile = null;
    	   	 Hashtable userAttr = null;
             Map m_userProfile = null;
             Long longValue = null;      
    	   	 while(it.hasNext()) {
    	   		 name = (String) it.next();
    	   		 if (name == null)
    	   			continue;
    	   		 
    	   		 userAttr = new Hashtable();
    	   		
    	   		 userProfile = (String) ht_userList.get(name);
    	   		 // A user with no profile text is left out entirely, whereas a profile that
    	   		 // stringToJSON cannot turn into a map still gets an empty attribute table.
    	   		 if (userProfile == null || userProfile.length() == 0)
    	   			continue;
    	   		 m_userProfile = vcloudConn.stringToJSON(userProfile);
    	   		
    	   		 if (m_userProfile != null) {
    	   		 if (m_userProfile.containsKey("deployedVmQuota")) {
    	   			 longValue= (Long) m_userProfile.get("deployedVmQuota");
    	   			  if (longValue != null)
    	   				userAttr.put("DeployedVmQuota", longValue);
    	   		 }
    	   		 if (m_userProfile.containsKey("storedVmQuota")) {
    	   		   longValue = (Long) m_userProfile.get("storedVmQuota");
    	   		   if (longValue != null)
    	   		     userAttr.put("StoredVmQuota", longValue);
    	   		 }
    	   		 
    	   		 if (m_userProfile.containsKey("role")) {
    	   			    Map roleProfile  = (Map) m_userProfile.get("role");
    	   			    if (roleProfile != null &&  roleProfile .containsKey("name")) {
    	   			    	String rolename = (String) roleProfile.get("name");
    	   			    	if (rolename != null)
    	   			          userAttr.put("Rolename", rolename);
    	   			    }
    	   		 } 
    	   		 }
    	   		   
    	   		 ht_OrgUserDt.put(name, userAttr);
    	   	    }
    	   	 
      } catch(Exception e ) {
    	  // The table built so far is still returned after a failure.
    	  System.out.println(me + " [vCloudOrgDiscoveryRestApi] exception occured while collecting organization user details");
    	  e.printStackTrace();
      }
    	 
    	 if (isDebugEnabled)
    	 System.out.println(me + " vCloudOrgDiscoveryRestApi ht_OrgUserDt =" + ht_OrgUserDt);
    	 return ht_OrgUserDt;
    }

     /**
      * Fills aOrg from the JSON text of each VDC: per-VDC status, quotas, compute capacity,
      * storage, provider and vApp/VM details, plus organisation-wide VM and vApp tables and a list
      * of provider VDC names.
      */
     public void  getOrganizationVdcDetails(Hashtable ht_vdcData, vCloudOrganization aOrg) {
    	    String strName = "";
    	    if (ht_vdcData == null || ht_vdcData.size() == 0)
    	   		return;
    	   	 
    	   	String strData = "";  
    	   	Hashtable vdcData = null;
    	   	// vdcDetailData holds one table per VDC name; ht_orgVmDetails and ht_orgVAppDetails
    	   	// gather VMs and vApps across all VDCs by name, so the same name in a later VDC
    	   	// replaces the earlier one.
    	   	Hashtable vdcDetailData = new Hashtable();
    	    Hashtable ht_orgVmDetails = new Hashtable();
    	    
    	   	Hashtable ht_orgVAppDetails = new Hashtable();
    	   	ArrayList orgVdcRefs = new ArrayList();
    	    ArrayList providerVdcRef = new ArrayList();
    	  	// The session token is read once and reused for every storage profile and resource
    	  	// entity fetched below.
    	  	String orgAuth = vcloudConn.getAccessToken();
    		String strApiVersion = vcloudInfo.getRestApiVersion();
    	   	try {
    	   		 Enumeration vdc_enu = ht_vdcData.keys();
                 while(vdc_enu.hasMoreElements()) {
                	 strName = (String) vdc_enu.nextElement();
                	 strData  = (String) ht_vdcData.get(strName);
                	 vdcData = new Hashtable();
                	 // Every VDC name gets a table in vdcDetailData, even when its JSON cannot be
                	 // parsed, in which case the table stays empty.
                	 Map m_vdcRefJSON = vcloudConn.stringToJSON(strData);
                  	
                	 if (isDebugEnabled)
                 	  	System.out.println(me + " vCloudOrgDiscoveryRestApi vdc_name : " + strName + " orgRefJSON : " + m_vdcRefJSON);
                  	
                	 if ( m_vdcRefJSON !=null) {
                	 
                	 if (m_vdcRefJSON.containsKey("href")) {
                		 String rootHref = (String) m_vdcRefJSON.get("href");
                		 rootHref = rootHref.trim();
                		 if (rootHref != null )
                             vdcData.put("OrgVdcHref",  rootHref);  
                	 }
                	 
                	 if (m_vdcRefJSON.containsKey("status")) {
                		
                		Long status = (Long)m_vdcRefJSON.get("status");
                		if (status != null) {
                			
                		    // Status arrives as a JSON integer and is stored as an Integer.
                		    int iStatus = status.intValue();
                		    vdcData.put("Status", new Integer(iStatus));
                		}
                		
                	}
                	 
                	if (m_vdcRefJSON.containsKey("isEnabled")) {
                		Boolean isEnabled = (Boolean) m_vdcRefJSON.get("isEnabled");
                		   if (isEnabled != null)
                		     vdcData.put("Enabled", isEnabled);
                	}
                	
                	 if (m_vdcRefJSON.containsKey("networkQuota")) {
                		   Long networQuota = (Long)m_vdcRefJSON.get("networkQuota");
                		   if (networQuota != null)
                		     vdcData.put("NetworkQuota", networQuota);

                	 }
                	 
                	 if (m_vdcRefJSON.containsKey("nicQuota")) {
                		   Long nicQuota = (Long) m_vdcRefJSON.get("nicQuota");
                		   if (nicQuota != null)
                		      vdcData.put("NicQuota", nicQuota);
                	 }
                	 
                	 if (m_vdcRefJSON.containsKey("vmQuota") ) {
                		  Long vmQuota = (Long)m_vdcRefJSON.get("vmQuota");
                		  if (vmQuota != null)
                		    vdcData.put("VmQuota", vmQuota);
                	 }
                	 
                	 // Guaranteed CPU and memory are cast to Double, matching how the JSON parser
                	 // returns numbers with a fraction.
                	 if(m_vdcRefJSON.containsKey("resourceGuaranteedCpu")) {
                		  Double resourceGranteedCpu = (Double) m_vdcRefJSON.get("resourceGuaranteedCpu");
                		  if (resourceGranteedCpu != null)
                		    vdcData.put("GuranteedCpu", resourceGranteedCpu );
                	 }
                	 
                	 if (m_vdcRefJSON.containsKey("resourceGuaranteedMemory")) {
                		  Double guranteedMemeory = (Double) m_vdcRefJSON.get("resourceGuaranteedMemory"); 
                		  if (guranteedMemeory != null )
                		    vdcData.put("GuranteedMemory", guranteedMemeory );
                	 }
                	 
                	 if (m_vdcRefJSON.containsKey("vCpuInMhz") ) {
                		  Long vCPUInMhz = (Long) m_vdcRefJSON.get("vCpuInMhz");
                		  if (vCPUInMhz != null)
                		     vdcData.put("VirtualCpu", vCPUInMhz );

                	 }
                	 
                	 if (m_vdcRefJSON.containsKey("isThinProvision")) {
                		   Boolean isThinProvision = (Boolean)m_vdcRefJSON.get("isThinProvision");
                		   if (isThinProvision != null )
                		        vdcData.put("ThinProvison", isThinProvision );
                	 }
                	 
                	 if(m_vdcRefJSON.containsKey("allocationModel")) {
                		   String allochModel = (String) m_vdcRefJSON.get("allocationModel");
                		   if (allochModel != null)
                			   vdcData.put("AllocationModel", allochModel );
                	 }
                	 
                	// example computeCapacity 
                  /* 
                   computeCapacity: 
                    cpu : {overhead : 0,units : "MHz",limit : 2400,used : 0,allocated : 0,extraProperty : {...}}
                   memory : {overhead : 0,units : "MB",limit : 2560,used : 0,allocated : 512,extraProperty : {...}}
                   */
                	 
                  double cpuUsed =  -5;
                  // All CPU and memory figures start at -5 and keep it when the server leaves them
                  // out; the Cpu and Memory keys are written only when computeCapacity is present.
                  double cpuLimit = -5;
                  double cpuOverhead = -5;
                  double cpuAlloc  = -5;
                	 if ( m_vdcRefJSON.containsKey("computeCapacity")) {
                		  JSONObject computeCapacity = (JSONObject)m_vdcRefJSON.get("computeCapacity");
                		  // getKeyValuePair turns nested JSON objects into Hashtables and drops
                		  // empty ones, so a present "cpu" or "memory" entry is a non-empty
                		  // Hashtable.
                		  Hashtable computeCapacityData = getKeyValuePair(computeCapacity);  // get all the key value pair .
                		  double memUsed =-5;
                          double memUsedPer = -5;
                          double memLimit = -5;
                          double memOverhead = -5;
                          double memAlloc = -5;
                          
                		  if (computeCapacityData != null && computeCapacityData.size() > 0){
                			  
                			  if (computeCapacityData.containsKey("cpu")) {
                				  Hashtable cpu = (Hashtable) computeCapacityData.get("cpu");
                				  
                				  if (cpu != null  && cpu.size() > 0) {
                				      if (cpu.containsKey("used")) {
                				    	  Long value = (Long) cpu.get("used");
                				    	  if (value != null)
                				    		   cpuUsed = value.longValue();
                				      }
                				      
                				      if (cpu.containsKey("limit")) {
                				    	  Long value = (Long) cpu.get("limit");
                				    	  cpuLimit = value.doubleValue();
                				      }
                				      
                				      if (cpu.containsKey("allocated")) {
                				    	  Long value = (Long) cpu.get("allocated");
                				    	  if (value   != null )
                				    		  cpuAlloc = value.longValue();
                				      }
                				      
                				      if (cpu.containsKey("overhead")) {
                				    	  Long value = (Long) cpu.get("overhead");
                				    	  if (value  != null)
                				    		cpuOverhead = value.longValue();
                				      }
                				  }
                			  }
                			  
                			  if (computeCapacityData.containsKey("memory")) {
                				   Hashtable memory = (Hashtable) computeCapacityData.get("memory");
                				   if (memory.containsKey("used")) {
                					   Long value = (Long) memory.get("used");
                					   if (value != null )
                					     memUsed = value.longValue();
                				   }
                				   
                				   if (memory.containsKey("limit")) {
                					   Long value = (Long) memory.get("limit");
                					   memLimit = value.doubleValue();
                				   }
                				   
                				   if (memory.containsKey("allocated")) {
                					   Long value = (Long) memory.get("allocated");
                					   if (value  != null )
                					    memAlloc = value.longValue();
                				   }
                				   
                				   if (memory.containsKey("overhead")) {
                					   Long value = (Long) memory.get("overhead");
                					   if (value  != null )
                					     memOverhead =  value.longValue();
                				   }
                				   
                				   // Example: used 256 and allocated 512 give 256 / 512 * 100 =
                				   // 50.0; with nothing allocated or used missing the percentage
                				   // stays -5.
                				   if ( memUsed >= 0  && memAlloc > 0) {
                					   memUsedPer = ( (memUsed / memAlloc) * 100);
                				   }
                			  }
                			  
                		  }
                		  // Nine figures are written: four for CPU and five for memory, including
                		  // the percentage.
                		  vdcData.put("CpuUsed", new Double(cpuUsed));
                          vdcData.put("CpuLimit", new Double(cpuLimit));
                          vdcData.put("CpuAllocated", new Double(cpuAlloc));
                          vdcData.put("CpuOverhead", new Double(cpuOverhead));
                          
                          vdcData.put("MemoryUsed", new Double(memUsed));
                          vdcData.put("MemoryLimit", new Double(memLimit));
                          vdcData.put("MemoryAllocated", new Double(memAlloc));
                          vdcData.put("MemoryOverhead", new Double(memOverhead));
                          vdcData.put("MemoryUsedPercentage", new Double(memUsedPer));
                	 }
                	 
                	 if (m_vdcRefJSON.containsKey("vdcStorageProfiles")) {
                		 Map m_storageProfile = (Map) m_vdcRefJSON.get("vdcStorageProfiles");
                		 
                		 if (m_storageProfile != null && m_storageProfile .containsKey("vdcStorageProfile")) {
                			 JSONArray vdcStorageProf = (JSONArray) (m_storageProfile .get("vdcStorageProfile"));
                			 // Each distinct storage profile href is fetched once, and the usage
                			 // and limit of all of them are summed.
                			 ArrayList storageref  = getOrgLink(vdcStorageProf);
			                 try { 
			                     if (storageref != null && storageref.size() > 0) {
			               	 
			                    	 // Both totals start at -5, so a VDC whose profiles report
			                    	 // nothing stores -5 for both.
			                    	 double m_usedGB = -5 ;
			                    	 double m_totalGB = -5 ;
			                    	
			                         for( int iRefIndex = 0; iRefIndex < storageref.size(); iRefIndex++) {
			                        	 String strStorageRef =(String)storageref.get(iRefIndex); 
			                        	 ArrayList storageData = vcloudConn.getData(strStorageRef, orgAuth,strApiVersion);
			                        	 if (storageData != null && storageData.size() > 0) {
                                             String ss =  vcloudConn.getArrayToString(storageData);
                                             Map  vdcStorage  = vcloudConn.stringToJSON(ss);
                                             if (vdcStorage != null) {
                                              if (vdcStorage .containsKey("storageUsedMB") && vdcStorage.get("storageUsedMB")!= null ) {
                                          	   Long storageUsedMB = (Long)vdcStorage.get("storageUsedMB");
                                          	   // Used space arrives in MB and is divided by 1024,
                                          	   // e.g. 20480 MB becomes 20.0 GB.
                                          	   double valueGB = (storageUsedMB.doubleValue() / 1024); 
                                          	   
                                          	   if (valueGB >= 0) {
                                          		 // Example: profiles of 20.0 and 10.0 GB give 20.0
                                          		 // then 30.0; the first value replaces the -5 start
                                          		 // rather than being added to it.
                                          		 if (m_usedGB > 0) {
                                       				m_usedGB = m_usedGB + valueGB ;
                                       			 } else
                                       				m_usedGB = valueGB;
                                          	   }
                                             }
                                             
                                             // get the limit 
                                             double unit =   1; 
                                             // The limit is scaled to GB by its units: B divides
                                             // by 1024^3, KB by 1024^2, MB by 1024, and any other
                                             // unit is taken as GB. Example: units MB and limit
                                             // 10240 give 10.0 GB.
                                             if ( vdcStorage.containsKey("units") && vdcStorage.get("units") != null) {
                                          	  String units = (String)vdcStorage.get("units");
                                          	  if (units.equalsIgnoreCase("B")) 
                                          		 unit = (1024 * 1024 *1024); 
                                          	  else if (units.equalsIgnoreCase("KB"))
                                       			  unit =(1024 * 1024 );
                                       			else if (units.equalsIgnoreCase("MB"))
                                       			  unit =(1024 );
                                             }
                                           if (vdcStorage.containsKey("limit") && vdcStorage.get("limit")!= null ) { // get the limit 
                                       			Long storageLimit = (Long)vdcStorage.get("limit");
                                       			// The Long limit is unboxed and divided by a double,
                                       			// so the result keeps its fraction.
                                       			double valueGB =   (storageLimit / unit );  
                                       			if (valueGB >= 0)  {
                                       				if (m_totalGB > 0) {
                                       					m_totalGB = m_totalGB + valueGB;
                                       				} else
                                       					m_totalGB = valueGB;
                                       			}
                                          	  }
                                            }
                        	 
			                        	 }
			                      }
			                  // Written only when at least one profile href exists; any failure
			                  // inside this try is swallowed, so neither storage key is written
			                  // for that VDC.
			                  vdcData.put("StorageUsed", new Double(m_usedGB));
			                  vdcData.put("StorageLimit", new Double(m_totalGB));
			               }
			                      } catch(Exception e) {}
                		 }
                		 
                	 }
                	 
                	 // The provider VDC name is stored on the VDC and also collected once per name
                	 // into the organisation-wide list.
                	 if (m_vdcRefJSON.containsKey("providerVdcReference")) {
                		 Map m_providerVdcRef = (Map) m_vdcRefJSON.get("providerVdcReference");
                		 if (m_providerVdcRef != null && m_providerVdcRef.containsKey("name")) {
                			 String provideVdcName = (String)m_providerVdcRef.get("name"); 
                			 if (provideVdcName != null)
                			    vdcData.put("ProviderVdcRef", provideVdcName);
                			 
                			 if (!providerVdcRef.contains(provideVdcName))
                			    providerVdcRef.add(provideVdcName);
                		 }
                	 }
        
                 // example of the resourceEntities 
             /*   
              * resourceEntities : 
                     resourceEntity : [
                           0 : {
                                name : "vapp-1"
                                type : "application/vnd.vmware.vcloud.vApp+xml"
                                href : "http://vcloud.example/api/vApp/f54dd9d2-2197-4d4c-ba03-a4412ad7b1f7"
                                extraProperty : {
                                     name : "vAppStatus"
                                     value : 8
                                }
                           }
                           1 : { ... }
                    ]
              */
                 
                	Hashtable ht_vmDetails = new Hashtable();
                	// Per-VDC tables; the vApp and VM tables for the whole organisation are filled
                	// alongside them.
                	Hashtable ht_vappDetails =  new Hashtable();
                	
                	 if ( m_vdcRefJSON.containsKey("resourceEntities")) {
                		  Map m_resrcEntity = (JSONObject) m_vdcRefJSON.get("resourceEntities");
                		  if ( m_resrcEntity != null && m_resrcEntity.containsKey("resourceEntity")) {
                			  
                			  JSONArray resrcEntityJSON =  (JSONArray) (m_resrcEntity.get("resourceEntity"));
                			  
                			  Iterator resrcIter = resrcEntityJSON.iterator();
                			  Map vmORvappRefs = null;
                			  String strVappObj = "";
                			  while (resrcIter.hasNext()) {
                				  
                				  vmORvappRefs = (Map)resrcIter.next();
                				  if (vmORvappRefs == null)
                        			  continue;
                				   // Reset for every entity, so an entity without a name or href
                				   // is not fetched and no earlier response is reused for it.
                				   strVappObj = "";
                				   String sResrcName = "";
                				   Hashtable vappDetails = new Hashtable();
                				   if ( vmORvappRefs.containsKey("name"))
                				       sResrcName =((String) vmORvappRefs.get("name")).trim();
                        		   if (sResrcName != null   &&  vmORvappRefs.containsKey("href") 
                        			&&   (vmORvappRefs.get("href") != null) ) {
                        			   
                        			   String resHref  = ((String) vmORvappRefs.get("href")).trim();
                        	             
                             		   ArrayList sArr = vcloudConn.getData(resHref, orgAuth,strApiVersion);
                             		   if (sArr != null && sArr.size() > 0){
                             			   strVappObj = vcloudConn.getArrayToString(sArr);
                             		   }
                        		   }
                				 
				                   	// Every fetched entity is read as a vApp, with its VMs under
				                   	// children.vm.
				                   	if (strVappObj != null) {  // vAPPs 
				                   		                   		
				                   		try {
				                   		Map vAppJson  = vcloudConn.stringToJSON(strVappObj);
				                   		if (vAppJson != null) {
				                   			
			                             	      if (vAppJson.containsKey("status"))  {
			                             	    	  Long status =  (Long) vAppJson.get("status");
			                             	    	  if (status != null) {
			                             	    		  int iStatus = status.intValue(); 
					                                      vappDetails.put("Status",  new Integer(iStatus));
			                             	    	  }
						                           }
			                                      
			                             	      if (vAppJson.containsKey("deployed")) {
			                             	    	 Boolean isDeployed = (Boolean)vAppJson.get("deployed");
			                             	    	 if (isDeployed != null)
			                             	    	     vappDetails.put("IsDeployed", isDeployed);
			                             	      }
						                           
			                             	      
			                             	    // Only the first section whose _type matches
			                             	    // leasesettingssectiontype, ignoring case, is read;
			                             	    // the break ends the loop after it.
			                             	    if(vAppJson.containsKey("section")) {
			                             		   JSONArray sectionArr = (JSONArray)vAppJson.get("section");
			                             		   Iterator sectionitr = sectionArr.iterator();
			                             		   Map m_section = null;
			                             		  // Same pattern as for tasks; a lease date that does
			                             		  // not parse jumps to the catch below, so
			                             		  // ChildVmDetails is not added, while fields stored
			                             		  // before it stay in vappDetails.
			                             		  SimpleDateFormat date  = new  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			                             		   
			                             		  // only the first lease settings section is used
			                             		  while(sectionitr.hasNext()) {
			                             			  m_section  = (Map) sectionitr.next();
			                             			  if (m_section == null)
			                                      		  continue;
			                             			  if (  !(  (m_section != null && m_section.containsKey("_type") && 
			                             					  (m_section.get("_type") != null) && 
			                             					 ((String)m_section.get("_type")).equalsIgnoreCase("leasesettingssectiontype")) ))
			                             				  continue;
			                             			 
			                                      	if (m_section.containsKey("deploymentLeaseInSeconds"))	{
			                                      		Long deployLeaseInSec = (Long) m_section.get("deploymentLeaseInSeconds");
			                                             if (deployLeaseInSec!=null)
			                                                 vappDetails.put("DeploymentLease", deployLeaseInSec);
			                                      	}
			                                      	
			                                      	
			                                      	if (m_section.containsKey("deploymentLeaseExpiration")) {
			                                      		String strDeplyLeaseExp = (String) m_section.get("deploymentLeaseExpiration");
			                                      	  Date deployLeaseExpDate = null;
			                                   	       if (strDeplyLeaseExp != null) {
			                                   		  
			                                   		   deployLeaseExpDate  = date.parse(strDeplyLeaseExp);
			                                   		   if (deployLeaseExpDate  != null)
			                                   		     vappDetails.put("DeployLeaseExpirationDate", deployLeaseExpDate);
	                                      		   } 
			                                      	}
			                                      	
			                                		if (m_section.containsKey("storageLeaseInSeconds")) {	
			                                			Long storageLease =(Long) m_section.get("storageLeaseInSeconds");
			                                			if (storageLease != null)
			                                		        vappDetails.put("StorageLease", storageLease );
			                                		}
			                                		
			                                		if (m_section.containsKey("storageLeaseExpiration") 
			                                			 && m_section.get("storageLeaseExpiration") != null) {
			                                			String strStorageLewaseExp = (String) m_section.get("storageLeaseExpiration");
			                                			Date storageExpDate = null;
			                                			if (strStorageLewaseExp != null) {
			                                				storageExpDate = date.parse(strStorageLewaseExp);
			                                				if (storageExpDate != null)
					                                		   vappDetails.put("StorageLeaseExpirationDate", storageExpDate );
			                                			}
			                                		}
			                                		
			                                		if (m_section.containsKey("required")) {
			                                			Boolean required = (Boolean)m_section.get("required");
			                                		}
			                                		break;
			                             		  } // while 
			                                    
			                             	   } 
			                             	   
			                                   // VMs of this vApp only; it becomes the
			                                   // ChildVmDetails entry of the vApp.
			                                   Hashtable ht_vmSettings = new Hashtable();
				                             	if (vAppJson.containsKey("children")) {
				                             	    Map m_VmsJSON = (Map)vAppJson.get("children");  
				                             	    if ( m_VmsJSON != null && m_VmsJSON.containsKey("vm")) {
				                             	    	JSONArray vmArray = (JSONArray) m_VmsJSON.get("vm");
				                             	    	Iterator vmiter = vmArray.iterator();
				                             	    	while (vmiter.hasNext()) {
				                             	    		Hashtable ht_vm = new Hashtable();
				                             	    		Map m_vmJSON = (Map) vmiter.next();
				                             	    		String sVMName = "";
				                             	    		if (m_vmJSON != null) {
				                             	    			if (m_vmJSON.containsKey("name"))
				                             	    				sVMName = (String) m_vmJSON.get("name");
				                             	    			// VMs without a name are skipped, as they have no
				                             	    			// key to be stored under.
				                             	    			if (sVMName == null || sVMName.length() == 0)
				                             	    				continue;
				                             	    			
				                             	    			if (m_vmJSON.containsKey("status")) {
				                             	    				Long status = (Long) m_vmJSON.get("status");
				                             	    				if (status != null) {
				                             	    					int iStatus = status.intValue();
				                             	    					ht_vm.put("Status", new Integer(iStatus));
				                             	    				}
				                             	    			}
				                             	    			
				                             	    			if (m_vmJSON.containsKey("section")) {
				                             	    				Iterator vmSectionItr = ((JSONArray) m_vmJSON.get("section")).iterator();
				                             	    				while (vmSectionItr.hasNext()) {
				                             	    					Map m_vmSection = (Map) vmSectionItr.next();
				                             	    					if (m_vmSection == null)
				                             	    						continue;
				                             	    					String sectionType = "";
				                             	    					if (m_vmSection.containsKey("_type"))
				                             	    						sectionType = (String) m_vmSection.get("_type");
				                             	    					if (sectionType == null)
				                             	    						continue;
				                             	    					
				                             	    					// Three section types are read, matched ignoring
				                             	    					// case: operating system text, IP addresses of the
				                             	    					// network connections, and CPU, memory and disk
				                             	    					// figures from the VM spec.
				                             	    					if (sectionType.equalsIgnoreCase("operatingsystemsectiontype")) {
				                             	    						if (m_vmSection.containsKey("description")) {
				                             	    							Map m_oSection = (Map) m_vmSection.get("description");
				                             	    							if (m_oSection != null && m_oSection.containsKey("value")) {
				                             	    								String os = (String) m_oSection.get("value");
				                             	    								if (os != null)
				                             	    									ht_vm.put("OS", os);
				                             	    							}
				                             	    						}
				                             	    					} else if (sectionType.equalsIgnoreCase("networkconnectionsectiontype")) {
				                             	    						if (m_vmSection.containsKey("networkConnection")) {
				                             	    							Iterator networkitr = ((JSONArray) m_vmSection.get("networkConnection")).iterator();
				                             	    							ArrayList arr_ipLeaseContainer = new ArrayList();
				                             	    							// IP addresses are kept in connection order;
				                             	    							// connections without an ipAddress key are skipped.
				                             	    							while (networkitr.hasNext()) {
				                             	    								Map m_ipLeaseContainer = (Map) networkitr.next();
				                             	    								if (m_ipLeaseContainer != null && m_ipLeaseContainer.containsKey("ipAddress"))
				                             	    									arr_ipLeaseContainer.add((String) m_ipLeaseContainer.get("ipAddress"));
				                             	    							}
				                             	    							if (arr_ipLeaseContainer != null && arr_ipLeaseContainer.size() > 0)
				                             	    								ht_vm.put("IpAddress", arr_ipLeaseContainer);
				                             	    						}
				                             	    					} else if (sectionType.equalsIgnoreCase("VmSpecSectionType")) {
				                             	    						if (m_vmSection.containsKey("numCpus")) {
				                             	    							Long oNumCpus = (Long) m_vmSection.get("numCpus");
				                             	    							if (oNumCpus != null)
				                             	    								ht_vm.put("NoOfCpus", new Double(oNumCpus.doubleValue()));
				                             	    						}
				                             	    						
				                             	    						if (m_vmSection.containsKey("memoryResourceMb")) {
				                             	    							Map m_memoryResourceMb = (Map) m_vmSection.get("memoryResourceMb");
				                             	    							if (m_memoryResourceMb != null && m_memoryResourceMb.containsKey("configured")) {
				                             	    								Long reserveMemory = (Long) m_memoryResourceMb.get("configured");
				                             	    								if (reserveMemory != null)
				                             	    									ht_vm.put("MemorySize", new Double(reserveMemory.doubleValue()));
				                             	    							}
				                             	    						}
				                             	    						
				                             	    						if (m_vmSection.containsKey("diskSection")) {
				                             	    							Map m_hardDisk = (Map) m_vmSection.get("diskSection");
				                             	    							if (m_hardDisk != null && m_hardDisk.containsKey("diskSettings")) {
				                             	    								Iterator diskiter = ((JSONArray) m_hardDisk.get("diskSettings")).iterator();
				                             	    								// Disk sizes in MB are summed, e.g. disks of 40960
				                             	    								// and 10240 give 51200.0; with no sizeMb found the
				                             	    								// stored size is -5.
				                             	    								double diskSize = -5;
				                             	    								while (diskiter.hasNext()) {
				                             	    									Map m_disk = (Map) diskiter.next();
				                             	    									if (m_disk != null && m_disk.containsKey("sizeMb")) {  // Size in MB
				                             	    										Long diskSizeL = (Long) m_disk.get("sizeMb");
				                             	    										if (diskSizeL != null) {
				                             	    											double value = diskSizeL.doubleValue();
				                             	    											if (diskSize >= 0)
				                             	    												diskSize = diskSize + value;
				                             	    											else
				                             	    												diskSize = value;
				                             	    										}
				                             	    									}
				                             	    								}
				                             	    								ht_vm.put("HardDiskSize", new Double(diskSize));
				                             	    							}
				                             	    						}
				                             	    					}
				                             	    				}
				                             	    			}
				                             	    		}
				                             	    		
				                             	    		// One ht_vm table is put into the vApp, VDC and
				                             	    		// organisation tables, so all three share it and a
				                             	    		// change through one shows in the others.
				                             	    		if (sVMName != null && sVMName.length() > 0) {
				                             	    			ht_vmSettings.put(sVMName, ht_vm);
				                             	    			ht_vmDetails.put(sVMName, ht_vm);
				                             	    			ht_orgVmDetails.put(sVMName, ht_vm); // org as the level . 
				                             	    		}
				                             	    	}
				                             	    } 
				                             	}
				                             	    
				                             	  // Put for every vApp whose JSON was parsed, so such
				                             	  // a vApp is always stored below, even with no VMs.
				                             	  vappDetails.put("ChildVmDetails", ht_vmSettings);
				                               	    if (isDebugEnabled)  {
				                                         System.out.println(me + " vCloudOrgDiscoveryRestApi ht_VmDetails : " + ht_vmDetails);
					                                     System.out.println(me + " vCloudOrgDiscoveryRestApi ht_childVmDetails : " + ht_vmSettings);
				                                    }
				         }
                			            } catch(Exception e ) {
                			            	  e.printStackTrace();
                			             }

                	          } //  if (strVappObj != null ) {
                			  
                	          	// vApps are stored per VDC and organisation-wide under the entity
                	          	// name; an entity with no details is left out.
                	          	if ( sResrcName != null && vappDetails != null && vappDetails.size() > 0) {
                				    ht_vappDetails.put(sResrcName, vappDetails);
                				    ht_orgVAppDetails.put(sResrcName, vappDetails);
                	          	}
                	          	
                			  } // while ResrcEntity
                	
		                	  if ( ht_vappDetails != null && ht_vappDetails.size() > 0) {
		                		  vdcData.put("vAppDetails", ht_vappDetails);
		                	  }	  
                		  }
                	 }
                	 
                	  if (ht_vmDetails  != null && ht_vmDetails.size() > 0)
                          vdcData.put("VmDetails", ht_vmDetails);
                	 }
                	
               	    // Written for every VDC name, including ones whose JSON could not be read.
               	    vdcDetailData.put(strName, vdcData);
                 }
             
                 // The setters run once after all VDCs; an exception before this point leaves aOrg
                 // without any VDC, VM or vApp data.
                 aOrg.setOrganizationVdcDetails(vdcDetailData);
                 aOrg.setProviderVdcRefs(providerVdcRef);
                 aOrg.setOrganizationVdcRefs(orgVdcRefs);
                 aOrg.setVmDetails(ht_orgVmDetails);
                 aOrg.setvAppDetails(ht_orgVAppDetails);
                 
      } catch(Exception e ) {
     	 e.printStackTrace();
      }

    }
     
     /**
      * Copies a JSON map into a Hashtable of plain values, recursing into nested objects. Example:
      * {units:"MHz", limit:2400, extraProperty:{}} gives {units=MHz, limit=2400}, with the empty
      * nested object dropped.
      */
     public static Hashtable getKeyValuePair(Map m_data) {
    	
    	// Returns null for a null or empty map, which the recursion uses to drop empty nested
    	// objects.
    	if (m_data == null || m_data.size() == 0)
    		return null;
    	
    	Hashtable ht_data = new Hashtable();
    	
    	try {
    		Set s = m_data.keySet();
    		if ( s == null)
    			return null;
    		String sKey = "";
    		Iterator m_iter = s.iterator();
    		while(m_iter.hasNext()) {
    			sKey = (String)m_iter.next();
    		   
    			 // Integer and Long become Long, Float and Double become Double, and Boolean stays
    			 // Boolean.
    			 if ( m_data.get(sKey) instanceof Integer || m_data.get(sKey) instanceof Long) {
    				 long longV = ((Number)m_data.get(sKey)).longValue();
                     ht_data.put(sKey, new Long(longV));
    			 } else if (m_data.get(sKey) instanceof Boolean) {
    				 boolean bDebug = ((Boolean)m_data.get(sKey)).booleanValue();
    				 ht_data.put(sKey, new Boolean(bDebug));
    			 } else if (m_data.get(sKey) instanceof Float ||  m_data.get(sKey) instanceof Double ) {
    				 double doubleV = ((Number)m_data.get(sKey)).doubleValue();
                   ht_data.put(sKey, new Double(doubleV));
    			 }else if (m_data.get(sKey) instanceof JSONObject) {
    				 Hashtable m_ret = getKeyValuePair((JSONObject)m_data.get(sKey));
    				 if (m_ret != null &&  m_ret.size() > 0)
    					 ht_data.put(sKey, m_ret );
                 }else if (m_data.get(sKey) instanceof JSONArray) {
                	 // Arrays are kept as the original JSONArray and not converted.
                	 ht_data.put(sKey, (JSONArray)m_data.get(sKey));
                 } else {
                	 // All other values are cast to String; null values and the text "null" are
                	 // left out, and a value of any other type throws, ending the copy with the
                	 // entries read so far.
                	 String sTempData = (String)m_data.get(sKey);
                	 if ( sTempData != null && !sTempData.equalsIgnoreCase("null") )
    		           ht_data.put(sKey, (String)m_data.get(sKey));
    		     }
    		}
    	 }catch(Exception e) {
    		 e.printStackTrace();
    	 }
    		return ht_data;
      }
    
  
    
	/**
	 * ArrayList.clone copies only the list, so callers share the vCloudOrganization objects but
	 * cannot change the cached list itself.
	 */
	public ArrayList getAllOrganizations() {
    
		if (registeredOrganization == null)
			return null;
		return (ArrayList ) registeredOrganization.clone();
	}

	
	/**
	 * Command-line check: builds a vCloudInfo from the arguments and runs one discovery.
	 */
	public static void main(String[] args) {
		
		if ( args.length < 4) {
			System.out.println("Usage :vCloudOrgDiscoveryRestApi <vcloud dir ip>  <user> <pass> <ssl>");
			return;
		}
		
		String vCloudDirectorIP = args[0];
		String apiVersion = "";
		String user= args[1];
		// Example: "admin" becomes "admin@System"; a name already ending in "@System" or "@system"
		// is left unchanged.
		if ( user != null)
			if ( !(user.endsWith("@System") || user.endsWith("@system")))
				user = user + "@System";
		String password = args[2];
		String ssl = args[3];
		String apiURL = null;
		// Only "true" or "yes", in any case, select https for the login URL.
		if ( ssl != null && ( ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes") ))
			apiURL = "https://" + vCloudDirectorIP;
		else
			apiURL = "http://" + vCloudDirectorIP;
			
		vCloudInfo vcloudInfo = new vCloudInfo("test");
		vcloudInfo.setvCloudDirectorIp(vCloudDirectorIP);
		vcloudInfo.setAdminUser(user);
		vcloudInfo.setAdminPassword(password);
		vcloudInfo.setSsl(ssl);
		vcloudInfo.setApiURL(apiURL);
				
		// The constructor does the whole discovery, subject to the same five-minute cache as any
		// other caller.
		vCloudOrgDiscoveryRestApi vCloudOrgDiscovery = new vCloudOrgDiscoveryRestApi(vcloudInfo  );
		

        ArrayList arr = vCloudOrgDiscovery.getAllOrganizations();
   	
        try { 
        	// The pause comes after the discovery has returned, before the closing separator line
        	// is printed.
        	Thread.sleep(3000);
        	System.out.println("------------------------------------------------");
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}
}
