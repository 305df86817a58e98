/*
 * Counts, for each site reported by the mcli command-line tool, the servers, devices and disks,
 * splitting each count by state, and records nine measures per site along with drilldown tables
 * keyed by site name. The constructor reads the test parameters once. Each computeMeasures call
 * first resolves the mcli executable through setRealCmd and runs one server query covering all
 * sites. It then runs a device query and a disk query for each site, plus, if enabled, one version
 * query per disk through getDiskVersion. Every command goes through getMeasures, and the six
 * drilldown tables are cleared before each server query, so they hold only the latest run's data.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 * Test to get PVS Sites information, 
 * Uses MCLI to get the data from Citrix
 * */

public class PVSSitesTest extends GenericTest {
  private EgUtilities egutil = null;  
  
  /**
   * Drilldown tables keyed by site name. The server tables hold lists of [serverName, IP] pairs,
   * the device tables hold lists of device names, and the disk tables hold strings of disk name
   * and version joined by "@#@".
   */
  public Hashtable ht_PVSServerActive_DD = new Hashtable(); 
  public Hashtable ht_PVSServerInactive_DD = new Hashtable(); 
  public Hashtable ht_PVSDeviceActive_DD = new Hashtable(); 
  public Hashtable ht_PVSDeviceInactive_DD = new Hashtable(); 
  public Hashtable ht_PVSDiskActive_DD = new Hashtable(); 
  public Hashtable ht_PVSDiskInactive_DD = new Hashtable(); 
  
  /**
   * mcli_path is rebuilt by setRealCmd on every computeMeasures call. paramCmd holds the raw
   * MCLI_path parameter, and setRealCmd strips a trailing separator from it in place.
   */
  String mcli_path = "";
  String paramCmd	= "";
  private boolean isLocalhostOnly = false;
  /**
   * Both flags default to true, so only an explicit No or False turns off the matching device
   * drilldown; the device counts are computed either way.
   */
  private boolean isShowEnabledDeviceDD = true, isShowDisabledDeviceDD = true;
  /**
   * The local host name is looked up once. isFirstTime is cleared only when the lookup succeeds,
   * so a failed lookup is retried on the next run.
   */
  private boolean isFirstTime = true;
  private String serverName = "";
  /**
   * Command prefix that runs mcli under the configured domain account; the quoted mcli command is
   * appended to it.
   */
  private String runAs = "";
  private String domainUser = "", domainPwd = "", domainName = "";
  private boolean isUserConfigured = false;
  private boolean isShowVDiskVersion = false;
  
  /**
   * Reads every parameter once at construction; a parameter that is missing or null leaves its
   * setting at the default shown in the field declarations.
   */
  public PVSSitesTest(String[] args) {
	super( args );
	// Nine matches the nine Double values that computeMeasures adds for each site: three for
	// servers, three for devices and three for disks.
	setMeasureCount(9);
	isNewDynamicInfoTest = true;
	
	paramCmd = getValueForParam("MCLI_path");
	String temp_localhost = getValueForParam("Localhost_only");
	// Only Yes or True, trimmed and in any case, turn on localhost-only mode; null or any other
	// value leaves it off.
	if(temp_localhost != null
		&& (temp_localhost.trim().equalsIgnoreCase("Yes")
				|| temp_localhost.trim().equalsIgnoreCase("True"))	){
		isLocalhostOnly = true;
	}else{
		isLocalhostOnly = false;
	}
	
	String temp_enabled_device_dd = getValueForParam("Enabled_device_dd");
	if(temp_enabled_device_dd != null
			&& (temp_enabled_device_dd.trim().equalsIgnoreCase("No") 
					|| temp_enabled_device_dd.trim().equalsIgnoreCase("False")) )	{
		isShowEnabledDeviceDD = false;
	}else{
		isShowEnabledDeviceDD = true;
	}
	
	String temp_disabled_device_dd = getValueForParam("Disabled_device_dd");
	if(temp_disabled_device_dd != null
				&& (temp_disabled_device_dd.trim().equalsIgnoreCase("No") 
						|| temp_disabled_device_dd.trim().equalsIgnoreCase("False") )	){
		isShowDisabledDeviceDD = false;
	}else{
		isShowDisabledDeviceDD = true;
	}

	// when enabled, the vdisk drilldowns also show the vdisk version
	String temp_show_vdisk_version = getValueForParam("Show_vdisk_version");
	isShowVDiskVersion = false;
	// Unlike the other flags, this value is not trimmed, so "yes" surrounded by spaces leaves the
	// version lookup off.
	if(temp_show_vdisk_version != null && temp_show_vdisk_version.length() > 0
			&& (temp_show_vdisk_version.equalsIgnoreCase("true")
					|| temp_show_vdisk_version.equalsIgnoreCase("yes") ) ){
		isShowVDiskVersion = true;
	}
	
	String userStr = getValueForParam("domain_user");
	// NONE and NULL, in any case, count as not set. A configured user also sets the static
	// AgentDiscovery.isToRunDiscovery flag.
	if (userStr != null && userStr.length() > 0 && !userStr.equalsIgnoreCase("NONE") && !userStr.equalsIgnoreCase("NULL")) {
		domainUser = userStr;
		AgentDiscovery.isToRunDiscovery = true;
	}
	String pwdStr = getValueForParam("domain_password");
	if (pwdStr != null && pwdStr.length() > 0 && !pwdStr.equalsIgnoreCase("NONE") && !pwdStr.equalsIgnoreCase("NULL")) {
		domainPwd = pwdStr;
	}
	String domainStr = getValueForParam("domain_name");
	if (domainStr != null && domainStr.length() > 0 && !domainStr.equalsIgnoreCase("NONE") && !domainStr.equalsIgnoreCase("NULL")) {
		domainName = domainStr;
	}
	// The prefix is always built, even with no user, but it is only used when isUserConfigured is
	// true. That flag depends solely on domainUser, not on the password or the domain.
	runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " 
				+ domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
	
	if( domainUser != null && domainUser.length() > 0 ){
		isUserConfigured = true;
	}else{
		isUserConfigured = false;
	}
	
  }

    /**
     * Builds and runs the server query, groups the returned servers by site, then walks the site
     * list. For each site it collects device, disk and server counts and passes them to
     * addNewMeasure under the site name. Any exception past the first query only prints a stack
     * trace, so measures already added for earlier sites are kept.
     */
    public void computeMeasures(Hashtable ht){
	    	
    	// For each site:
    	// 1. servers from "mcli get server -f serverName siteName ip active siteId"
    	// 2. devices from "mcli get device -p siteId=<id> -f collectionName deviceName enabled"
    	// 3. disks from "mcli get diskinfo -p siteId=<id> -f serverName diskLocatorName active storeName"
    	//    and optionally the vdisk version from "mcli get diskversion"
		
	  String paramStr = "";
	  ArrayList measureObjList = new ArrayList();
	  
	    // The three server counts start at -5 and are reset to 0 only inside the per-site block,
	    // when siteServersHT holds the site name.
	    double pvsTotalServers = -5;
		double pvsTotalServers_enabled = -5;
		double pvsTotalServers_disabled = -5;
	    double pvsTotalDisks = -5;
		double pvsTotalDisks_enabled = -5;
		double pvsTotalDisks_disabled = -5;
	    double pvsTotalDevices = -5;
		double pvsTotalDevices_enabled = -5;
		double pvsTotalDevices_disabled = -5;

	 
	   // This must run before any command is built, because it fills mcli_path.
	   setRealCmd();
	   
	   String cmd = "";
	   // In the runAs form, the whole mcli command and its arguments are wrapped in one pair of
	   // quotes and passed after the prefix. In the direct form, only the executable path is
	   // quoted.
	   if(isUserConfigured){
			cmd = runAs+"\""+mcli_path + " get server -f serverName siteName ip active siteId" + "\"" ;
		}else{
			cmd = "\"" + mcli_path + "\" get server -f serverName siteName ip active siteId" ; 
		}
	   
	   // restrict to the local server name
	  if( isLocalhostOnly ){
		if( isFirstTime ){
			try{
				// In localhost-only mode the query is filtered by this host's name through -p
				// serverName=.
				serverName = java.net.InetAddress.getLocalHost().getHostName();
				isFirstTime = false;
			}catch(Exception e ){
				//
			}
		}
		// If no host name is available, the unfiltered query that lists every server is kept.
		if( serverName != null && serverName.trim().length() > 0 ){
			serverName = serverName.trim();
			if(isUserConfigured){
				cmd = runAs+"\""+mcli_path + " get server -p serverName=" + serverName + " -f serverName siteName ip active siteId" + "\"" ;
			}else{
				cmd = "\"" + mcli_path + "\" get server -p serverName="+serverName+" -f serverName siteName ip active siteId" ; 
			}
		}
	  } 
	   
			// The tables are cleared before the query, so a failed query leaves them empty rather
			// than stale.
			ht_PVSServerActive_DD.clear(); ht_PVSServerInactive_DD.clear(); 
			ht_PVSDeviceActive_DD.clear(); ht_PVSDeviceInactive_DD.clear(); 
			ht_PVSDiskActive_DD.clear();ht_PVSDiskInactive_DD.clear();
	    	// get server info for ALL SITES
			/*	get server -f serverName siteName ip active siteId :
			 * 
			 * For each server on a site we need to get
			 * 1. serverName
			 * 2. Server's IP address
			 * 3. Current Status of  server (active : 0/1) ---1=active;0=inactive	   	
			 */
		    ArrayList serverNameAL = new ArrayList();
			ArrayList siteNameAL = new ArrayList();				
			ArrayList siteIdAL = new ArrayList();
			ArrayList serverIPAL = new ArrayList();
			ArrayList activeAL = new ArrayList();
			
			/* for (site1: all server names for site 1)  */
			Hashtable siteServersHT = new Hashtable();
			ArrayList cmdOutputAL = getMeasures( cmd );
			// With no output there is nothing to parse: the error message is set and no measures
			// are added for this run.
			if(cmdOutputAL == null ||  cmdOutputAL.size() == 0 ){
				setErrorMessage("PVSSitesTest Failed to run. The command is  " + cmd);
				return;
			}
			try{
				// Process the output now
				int listLength = cmdOutputAL.size();
				for ( int k=0; k< listLength ; k++ ){
					String recordStr = (String)cmdOutputAL.get(k);
					// Skips blank lines and mcli status lines such as the Executing, Get succeeded
					// and Record headers, so that only "column: value" lines reach the parser.
					if( recordStr == null || recordStr.length() == 0 || recordStr.startsWith("Executing") ||  recordStr.startsWith("Get succeeded") || recordStr.startsWith("Record") ){
						continue;
					}
					recordStr = recordStr.trim();
					// The value is everything after the first colon, trimmed. For example,
					// "siteName: Site1" adds "Site1" to siteNameAL.
					int ind = recordStr.indexOf(":");
					if ( ind >= 0 ){
						String recordStrRHS = "";
						// first part is the column name and rhs is value.
						if ( recordStr.startsWith( "serverName:" )){
							recordStrRHS = recordStr.substring(ind+1);
							serverNameAL.add( recordStrRHS.trim() );
						} 	else if ( recordStr.startsWith( "siteName:" )){
							recordStrRHS = recordStr.substring(ind+1);
							siteNameAL.add(recordStrRHS.trim() );
						} 	else if ( recordStr.startsWith( "ip:" )){
							recordStrRHS = recordStr.substring(ind+1);
							serverIPAL.add(recordStrRHS.trim() );
						} 	else if ( recordStr.startsWith( "active:" )){
							recordStrRHS = recordStr.substring(ind+1);
							activeAL.add(recordStrRHS.trim() );
						} 	else if ( recordStr.startsWith( "siteId:" )){
							recordStrRHS = recordStr.substring(ind+1);
							siteIdAL.add(recordStrRHS.trim() );
						}
					}
				}// end of for
				
				// The server details are only related when the counts of serverNameAL, siteNameAL, serverIPAL, activeAL, siteIdAL are the same.
				int serverNameAL_Size = serverNameAL.size();
				int siteNameAL_Size = siteNameAL.size();
				int serverIPAL_Size = serverIPAL.size();
				int activeAL_Size = activeAL.size();
				int siteIdAL_Size = siteIdAL.size();
					    
				// Logic is to create a ht with key as siteName and value as AL of serverName, serverIP, active
				if( serverNameAL_Size == siteNameAL_Size && siteNameAL_Size == serverIPAL_Size 
											&& serverIPAL_Size == activeAL_Size && activeAL_Size == siteIdAL_Size ){
					for ( int k=0; k< serverNameAL_Size ; k++ ){
						String serverName_temp = (String)serverNameAL.get(k);
						String siteName_temp = (String) siteNameAL.get(k);
						String serverIP_temp = (String) serverIPAL.get(k);
						String serverActive_temp = (String) activeAL.get(k);
						
						// create the hash table
						if( siteName_temp != null ){					
							// Several servers of the same site are appended to one list under that
							// site's name.
							if(siteServersHT.containsKey(siteName_temp)){
								ArrayList siteNameBasedServerAL = (ArrayList)siteServersHT.get(siteName_temp);
								if( siteNameBasedServerAL == null ){
									siteNameBasedServerAL = new ArrayList();
								}
								siteNameBasedServerAL.add( serverName_temp + "#~#" + serverIP_temp + "#~#" + serverActive_temp );
								siteServersHT.put(siteName_temp, siteNameBasedServerAL );
							}else {
								ArrayList siteNameBasedServerAL = new ArrayList();
								siteNameBasedServerAL.add( serverName_temp + "#~#" + serverIP_temp + "#~#" + serverActive_temp );
								siteServersHT.put(siteName_temp, siteNameBasedServerAL );
							}
						}
					}
				}
		    // Now iterate for each site and move on to devices, disks, version
			    
			int size_siteId = 0;
			ArrayList siteServerAL = new ArrayList();
			if ( siteNameAL != null ){
				size_siteId = siteNameAL.size();
			}
			// The walk below runs over siteNameAL and siteIdAL by position. If their lengths
			// differ, the method returns without adding any measures.
			if( size_siteId != siteIdAL_Size ){
				return;
			}
			// siteNameAL has one entry per server record, not one per distinct site, so a site
			// with two servers is processed twice and addNewMeasure is called twice with its name.
			for ( int siteIdCount = 0; siteIdCount < size_siteId; siteIdCount++ ){
				String siteName_temp = (String)siteNameAL.get(siteIdCount);
				siteName_temp = siteName_temp.trim();
				String siteId_temp = (String)siteIdAL.get(siteIdCount);
				
				// A blank siteId skips the site entirely, so no device, disk or server measures
				// are added for it.
				if( siteId_temp != null && siteId_temp.trim().length() != 0 ){
					if(isUserConfigured){
						cmd = runAs+"\""+mcli_path + " get device -p siteId=" + siteId_temp + " -f collectionName deviceName enabled" + "\"" ;
					}else{
						cmd = "\"" + mcli_path + "\" get device -p siteId=" + siteId_temp + " -f collectionName deviceName enabled" ; 
					}
					
					// Device details for this site.
					cmdOutputAL = getMeasures( cmd );
					
					// STEP 1 : execute the device command and get info
					
					ArrayList deviceNameAL_temp = new ArrayList();
					ArrayList deviceEnabledAL = new ArrayList();
					
					if ( cmdOutputAL != null && cmdOutputAL.size() > 0 ){
						listLength = cmdOutputAL.size();
						for ( int lenCount=0; lenCount < listLength; lenCount++ ){
							String recordStr = (String)cmdOutputAL.get(lenCount);
							if( recordStr == null || recordStr.length() == 0 || 
								recordStr.startsWith("Executing") ||  recordStr.startsWith("Get succeeded") || recordStr.startsWith("Record") ){
								continue;
							}
							recordStr = recordStr.trim();
							int ind = recordStr.indexOf(":");
							if ( ind >= 0 ){
								String recordStrRHS = "";	
								// Only the deviceName and enabled columns are kept; collectionName
								// lines are ignored.
								if( recordStr.startsWith( "deviceName:" )){
									recordStrRHS = recordStr.substring(ind+1);
									String attributeValue = recordStrRHS.trim();
									deviceNameAL_temp.add( attributeValue );
								}else if ( recordStr.startsWith( "enabled:" )){	
									recordStrRHS = recordStr.substring(ind+1);
									String enabledValue = recordStrRHS.trim();
									deviceEnabledAL.add( enabledValue );
								}
							}
						}
					}
					
					// STEP 2: count the total, enabled and disabled devices of this site.
					
					int totalDeviceSize = deviceNameAL_temp.size();
					
					int deviceEnabledALSize = deviceEnabledAL.size();
					
					double pvsTotalDevices_Site = 0;
					double pvsTotalDevices_enabled_Site = 0;
					double pvsTotalDevices_disabled_Site = 0;
					ArrayList enabledDeviceAL = new ArrayList();
					ArrayList disabledDeviceAL = new ArrayList();
					// If the two lists differ in length, all three device counts stay 0 and no
					// device drilldown is stored for this site.
					if( totalDeviceSize != deviceEnabledALSize ){
						// count of device and enabled values are not in SYNC
						
					}else{
						// device and enabled values are equal in count, so get how many devices are enabled and disabled.
						pvsTotalDevices_Site = totalDeviceSize;
						for(int deviceCount = 0; deviceCount < totalDeviceSize; deviceCount++ ){
							String deviceName_temp = (String) deviceNameAL_temp.get(deviceCount);
							if( deviceName_temp !=null ){
								deviceName_temp = deviceName_temp.trim();
							}
							String deviceEnabled_temp = (String) deviceEnabledAL.get(deviceCount);
							if( deviceEnabled_temp != null ){
								deviceEnabled_temp = deviceEnabled_temp.trim();
										
								// An enabled value of "1" counts as enabled and "0" as disabled.
								// Any other value is counted in the total only. For example,
								// values 1, 0 and 1 give a total of 3, with 2 enabled and 1
								// disabled.
								if(deviceEnabled_temp != null && deviceEnabled_temp.equalsIgnoreCase( "1" ) ) {
									pvsTotalDevices_enabled_Site++;
									enabledDeviceAL.add(deviceName_temp);
									// The same list object is put on every match, so the stored
									// entry grows as devices are added. The drilldown is stored
									// only when its flag is on, but the counts are kept
									// regardless.
									if( isShowEnabledDeviceDD ){
										ht_PVSDeviceActive_DD.put( siteName_temp, enabledDeviceAL);
									}
								}else if(deviceEnabled_temp != null && deviceEnabled_temp.equalsIgnoreCase( "0" )) {
									pvsTotalDevices_disabled_Site++;
									disabledDeviceAL.add(deviceName_temp);
									if( isShowDisabledDeviceDD ){
										ht_PVSDeviceInactive_DD.put( siteName_temp, disabledDeviceAL);
									}
								}
							}
						}// end of device info for this site
					}

					String diskCmd = "";
					//now get the disk details
					    	if(isUserConfigured){
					    		diskCmd = runAs+"\""+mcli_path + " get diskinfo -p siteId=" + siteId_temp + " -f serverName diskLocatorName active storeName" + "\"" ;
					    	}else{
					    		diskCmd = "\"" + mcli_path + "\" get diskinfo -p siteId=" + siteId_temp + " -f serverName diskLocatorName active storeName" ;
					    	}
					    	
					    	// The disk query is run even when the device lists were out of step;
					    	// the two steps are independent.
					    	ArrayList diskInfoCmdOutputAL = getMeasures( diskCmd );
			    			ArrayList diskNameAL = new ArrayList();
			    			ArrayList storeNameAL = new ArrayList();
			    			ArrayList diskActiveAL = new ArrayList();
				    		if ( diskInfoCmdOutputAL != null && diskInfoCmdOutputAL.size() > 0 ){
				    			// Process the output now
				    			listLength = diskInfoCmdOutputAL.size();
				    			for ( int k=0; k< listLength ; k++ ){
					    			String recordStr = (String)diskInfoCmdOutputAL.get(k);
					    			if( recordStr == null || recordStr.length() == 0 
					    				|| recordStr.startsWith("Executing") ||  recordStr.startsWith("Get succeeded") 
					    				|| recordStr.startsWith("Record")	){
					    				continue;
					    			}
					    			recordStr = recordStr.trim();
					    			int ind = recordStr.indexOf(":");
					    			if ( ind >= 0 ){
					    				String recordStrRHS = "";
					    				// first part is the column name and rhs is value.
					    				if( recordStr.startsWith( "diskLocatorName:" ) ){
					    					recordStrRHS = recordStr.substring(ind+1);
					    					diskNameAL.add( recordStrRHS.trim() );
					    				}else if ( recordStr.startsWith( "storeName:" )){
					    					recordStrRHS = recordStr.substring(ind+1);
					    					storeNameAL.add( recordStrRHS.trim() );
					    				}else if ( recordStr.startsWith( "active:" )){
					    					recordStrRHS = recordStr.substring(ind+1);
					    					diskActiveAL.add( recordStrRHS.trim() );	
					    				}
					    			}
					    		}// end of for loop
				    		}
					    			    		
				    			// Now get the count of disks for this site
				    	    	int pvsSitesDiskNameAL_Size = diskNameAL.size();
				    	    	int pvsSitesStoreNameAL_Size = storeNameAL.size();
				    	    	int pvsSitesActiveAL_Size = diskActiveAL.size();
				    	    			    
				    	    	double pvsTotalDisks_Site = 0;
				    	    	double pvsTotalActiveDisk_Site = 0;
				    	    	double pvsTotalInActiveDisk_Site = 0;
				    	    	ArrayList activeDiskAL = new ArrayList();
				    	    	ArrayList inactiveDiskAL = new ArrayList();
				    	    	// The three disk lists are paired by position and must have equal
				    	    	// lengths; otherwise all three disk counts stay 0.
				    	    	if( pvsSitesDiskNameAL_Size == pvsSitesActiveAL_Size && pvsSitesStoreNameAL_Size == pvsSitesActiveAL_Size ){
				    	    		pvsTotalDisks_Site = pvsSitesActiveAL_Size;
				    	    		for(int diskCount = 0; diskCount < pvsSitesActiveAL_Size; diskCount++ ){
				    	    			String diskName_temp = (String) diskNameAL.get(diskCount);
				    	    			String storeName_temp = (String) storeNameAL.get(diskCount);
				    	    			
				    	    			String diskLocatorActive_temp = (String) diskActiveAL.get(diskCount);
				    	    			if( diskLocatorActive_temp != null ){
				    	    				diskLocatorActive_temp = diskLocatorActive_temp.trim();
				    	    			}
				    	    			
				    	    			String version_temp = "-";
				    	    			if( isShowVDiskVersion ){
					    	    			// This runs one extra mcli call per disk. Any failure
					    	    			// yields "-".
					    	    			version_temp = getDiskVersion( diskName_temp, storeName_temp, siteId_temp );
				    	    			}else{
				    	    				// do nothing, the Version will be set to - itself
				    	    			}
				    	    				    	    			
				    	    			if(diskLocatorActive_temp != null && diskLocatorActive_temp.equalsIgnoreCase( "1" ) ) {
				    	    				pvsTotalActiveDisk_Site++;
				    	    				// Entries look like "vd1@#@3", or "vd1@#@-" when
				    	    				// versions are off. Unlike the device tables, the disk
				    	    				// drilldowns are not controlled by a flag.
				    	    				activeDiskAL.add( diskName_temp + "@#@" + version_temp );
				    	    				ht_PVSDiskActive_DD.put( siteName_temp, activeDiskAL);
				    	    			}else if(diskLocatorActive_temp != null && diskLocatorActive_temp.equalsIgnoreCase( "0" )) {
				    	    				pvsTotalInActiveDisk_Site++;
				    	    				inactiveDiskAL.add( diskName_temp + "@#@" + version_temp );
				    	    				ht_PVSDiskInactive_DD.put( siteName_temp, inactiveDiskAL);
				    	    			}
				    	    		}// end of disk info for this site
				    	    	}
				    	    	
				    	    	// ############## SERVER INFO##################
				    			ArrayList activeServerNamesAL = new ArrayList();
			    				ArrayList inactiveServerNamesAL = new ArrayList();
				    	    	if( siteServersHT != null && siteServersHT.containsKey( siteName_temp ) ){
					    	    		// based on site name, get the server info, iterate thru and get count of active servers, inactive servers
					    	    		pvsTotalServers = 0;
					    				pvsTotalServers_enabled = 0;
					    				pvsTotalServers_disabled = 0;
					    				
					    				// The servers of this site were grouped from the all-sites
					    				// query above, so no further mcli call is made here.
					    				ArrayList siteServersAL = (ArrayList) siteServersHT.get( siteName_temp );
					    				if( siteServersAL != null && siteServersAL.size() > 0 ){
					    					pvsTotalServers = siteServersAL.size();
					    					for( int serverCount = 0; serverCount < siteServersAL.size(); serverCount++ ){
					    						String hostName_IP_ActiveStr = (String) siteServersAL.get(serverCount);
					    						if( hostName_IP_ActiveStr == null ){
					    							continue;
					    						}
					    						// StringTokenizer treats '#' and '~' each as a
					    						// separate delimiter character and drops empty
					    						// tokens. As a result, a blank IP moves the active
					    						// flag into the IP position, and a name that
					    						// contains '#' or '~' splits into extra tokens.
					    						StringTokenizer st = new StringTokenizer( hostName_IP_ActiveStr , "#~#");
					    						if(st.countTokens() >= 3 ){
						    						String serverName_temp = st.nextToken();
						    						String serverIP_temp = st.nextToken();
						    						String serverActive_temp = st.nextToken();
						    						// The drilldown keeps each server as a two-element
						    						// list of name and IP.
						    						ArrayList tmpPair = new ArrayList();
						    						tmpPair.add(serverName_temp);
						    						tmpPair.add(serverIP_temp );
						    						if( serverActive_temp != null ){
						    							serverActive_temp = serverActive_temp.trim();
						    						
						    							// "1" counts as active and "0" as inactive. Any
						    							// other value is included in pvsTotalServers only.
						    							if( serverActive_temp != null && serverActive_temp.equalsIgnoreCase( "1" ) ) {
						    								pvsTotalServers_enabled++;
						    								activeServerNamesAL.add( tmpPair );
						    								ht_PVSServerActive_DD.put( siteName_temp, activeServerNamesAL);
						    								
						    							}else if(serverActive_temp != null && serverActive_temp.equalsIgnoreCase( "0" )) {
						    								pvsTotalServers_disabled++;
						    								inactiveServerNamesAL.add( tmpPair );
						    								ht_PVSServerInactive_DD.put( siteName_temp, inactiveServerNamesAL);
						    								
						    							}
					    							}
					    						}
					    					}// END OF FOR LOOP THRU SERVER INFO OF SITE
					    				}
				    	    	}
				    	    	
				    	    	//######### ADD THE VALUES FOR THE MEASURES
					    	    	// Site servers: pvsTotalServers, pvsTotalServers_enabled, pvsTotalServers_disabled
					    			// Site devices: pvsTotalDevices_Site, pvsTotalDevices_enabled_Site, pvsTotalDevices_disabled_Site
					    	    	// Site disks: pvsTotalDisks_Site, pvsTotalActiveDisk_Site, pvsTotalInActiveDisk_Site
					    	    	measureObjList = new ArrayList();
					    	    	measureObjList.add( new Double(  pvsTotalServers ) );	    	
						    	    measureObjList.add( new Double( pvsTotalServers_enabled ) );
						    	    measureObjList.add( new Double( pvsTotalServers_disabled ) );
					    	    	
						    		measureObjList.add( new Double(  pvsTotalDevices_Site ) );
						    	    measureObjList.add( new Double( pvsTotalDevices_enabled_Site ) );
						    	    measureObjList.add( new Double( pvsTotalDevices_disabled_Site ) );
						    
						    	    measureObjList.add( new Double(  pvsTotalDisks_Site ) );
						    	    measureObjList.add( new Double( pvsTotalActiveDisk_Site ) );
						    	    measureObjList.add( new Double( pvsTotalInActiveDisk_Site ) );
						    	    
						    	    // The site name serves as the descriptor for this row of
						    	    // measures.
						    	    addNewMeasure( siteName_temp, measureObjList);
				    		}	    		
		    } // END OF FOR EACH SITE LOOP	
			
		}catch(Exception e ){
			e.printStackTrace();
		}
		
    }
    
    
    /**
     * Replaces the tables with new empty ones instead of clearing them, so any code still holding
     * the old references keeps their contents.
     */
    public void freeTest() {
    	ht_PVSServerActive_DD = new Hashtable();
  	    ht_PVSServerInactive_DD = new Hashtable();
  	    ht_PVSDeviceActive_DD = new Hashtable();
  	    ht_PVSDeviceInactive_DD = new Hashtable();
  	    ht_PVSDiskActive_DD = new Hashtable();
  	    ht_PVSDiskInactive_DD = new Hashtable();
    }
    
    /**
     * Returns the first non-empty version value from a diskversion query for one disk. It returns
     * "-" on no output, on any line that contains "***Error,", or on an exception.
     */
    private String getDiskVersion( String diskLocatorName,  String storeName,  String siteId ){
    	String rVal = "-";
    	try{
    		String cmd = "";
        	String diskVersionString = "";
	    	if(isUserConfigured){
	    		cmd = runAs+"\""+mcli_path + " get diskversion -p diskLocatorName=" + diskLocatorName + " storeName=" + storeName +" siteId=" + siteId +" -f version" + "\"" ;
	    	}else{
	    		cmd = "\"" + mcli_path + "\" get diskversion -p diskLocatorName=" + diskLocatorName + " storeName=" + storeName +" siteId=" + siteId +" -f version" ;
	    	}
        	ArrayList versionInfoCmdOutputAL = getMeasures( cmd );
    		if ( versionInfoCmdOutputAL == null ||  versionInfoCmdOutputAL.size() == 0 ){
    			return rVal;
    		}
    		
    		int listLength = versionInfoCmdOutputAL.size();			    			
    		for ( int k=0; k< listLength ; k++ ){
    			String recordStr = (String)versionInfoCmdOutputAL.get(k);
    			if( recordStr == null || recordStr.length() == 0 
    				|| recordStr.startsWith("Executing") ||  recordStr.startsWith("Get succeeded") 
    				|| recordStr.startsWith("Record")	){
    				continue;
    			}
    			recordStr = recordStr.trim();
 
    			String recordStrRHS = "";
    			// The indexOf check alone catches any line that contains the error marker,
    			// wherever it appears.
    			if( recordStr.startsWith("***Error,") || recordStr.indexOf("***Error,") > -1 ){
    				return rVal;
    			}
    			int ind = recordStr.indexOf(":");
    			// Here a colon at position 0 is skipped, whereas the other parsers accept it.
    			if ( ind > 0 ){
    				// first part is the column name and rhs is value.
    				if( recordStr.startsWith( "version:" ) ){
    					recordStrRHS = recordStr.substring(ind+1);
    					diskVersionString = recordStrRHS;
    					// The record line was trimmed as a whole, so "version:" with no value
    					// gives an empty string, and the scan moves on to later lines.
    					if( diskVersionString != null && diskVersionString.length() > 0 ){
    						diskVersionString = diskVersionString.trim();
    						return diskVersionString;
    					}
    				}
    			}
    		}// end of for
    	}catch(Exception e ){
    		return rVal;
    	}
    	return rVal;
    }

  /**
   * Runs the command and keeps only the first element of the executor's result, which is itself a
   * list of output lines. The result must have at least two elements. If it has fewer, or if that
   * first list is empty, the method returns null, and callers treat null as no output.
   */
  private ArrayList getMeasures( String cmd ){	  
		ArrayList cmdOutputAL = EgUtilities.createInstance().getExecOutputLines(cmd);
		ArrayList tmplst = null;
		if (cmdOutputAL != null && cmdOutputAL.size() >= 2){
			tmplst = (ArrayList)cmdOutputAL.get(0);
			if (tmplst == null || tmplst.size() == 0){
				return null; 
			} else{
				return tmplst;
			}
		}else {
			return null;
		}
  }
  
  /**
   * Sets mcli_path to a directory followed by \mcli.exe. The directory comes from the MCLI_path
   * parameter when it is given. Otherwise it is the install path stored in
   * CitrixHomeHelper.citrixHomeHash for this reportingName.
   */
  private void setRealCmd(){
		String runCmd_str = "";
		// Logic is
		// 1st check if param "MCLI_path" is given and use the mcli from that path
		// 2nd take the mcli path from the registry
		
		if( paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") && !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null") ){
			// 1st case , param value is given
			if( paramCmd.endsWith( "\\" ) || paramCmd.endsWith( "/" ) ){
				int ind = paramCmd.lastIndexOf( "\\" );
				if( ind > 0 ){
					paramCmd = paramCmd.substring( 0, ind );
				}else{
					ind = paramCmd.lastIndexOf( "/" );
					if( ind > 0 ){
						paramCmd = paramCmd.substring( 0, ind );
					}
				}
			}
			this.mcli_path = paramCmd + "\\mcli.exe";  
		}else{
			// 2nd case, registry path
			if( !meAgentless ){
				// The static hash is shared, keyed by reportingName. The registry helper runs only
				// on a cache miss, and the hash is read again after it runs.
				String citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
				if (citrixHome == null) {
					new CitrixHomeHelper(this.reportingName, meAgentless).getPathFromRegistry("PvsMcliPath.vbs");
					citrixHome = (String) CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
					if (citrixHome != null)
						runCmd_str = citrixHome;
				} else {
					runCmd_str = citrixHome;
				}
			}else{
				// In agentless mode the lookup runs only when isPerfmon is set. Otherwise
				// runCmd_str stays empty.
				if (isPerfmon) {
				 	checkNbt();
					if (nbtName == null) {
						errorMsg = "Failed to get the NETBios name for  " + reportingName;
						setErrorMessage(errorMsg);
						// Returning here leaves mcli_path at its previous value, which on the
						// first run is the empty string.
						return;
					}
					String citrixHome = (String) CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
					if (citrixHome == null) {
						new CitrixHomeHelper(nbtName, this.reportingName, true).getPathFromRegistry("PvsMcliPath.vbs");
						citrixHome = (String) CitrixHomeHelper.citrixHomeHash.get(this.reportingName);
						if (citrixHome != null)
							runCmd_str = citrixHome;
					} else {
						runCmd_str = citrixHome;
					}
				}
			}
		  
		  // If no directory was found, runCmd_str is empty and the path is just "\mcli.exe".
		  this.mcli_path = runCmd_str + "\\mcli.exe";
		}
	}
  
  public static void main( String args[] ){
	  // Runs a single measurement pass using the command-line arguments as test parameters.
	  new PVSSitesTest(args).computeMeasures(new Hashtable());
  }
  
}// end of class
