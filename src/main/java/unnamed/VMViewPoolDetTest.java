/*
 * Collects per-pool measures for a desktop broker and reports one list of numbers per pool through
 * addNewMeasure, plus an optional "Total" list. computeMeasures drives the run: it reads pool,
 * usage and entitlement data, then hands each pool's record to parsing helpers that fill shared
 * Hashtable fields keyed by pool ID, and turns the size of each pool's list into a count. The
 * isOldScript flag picks between two record layouts, so it is set before any parsing helper runs.
 * Other helpers run external commands to list entitlements and desktop VM states.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Every Hashtable field below maps a pool ID to an ArrayList of detail strings, except
 * totalDesktops_DD and idleDesktopHash_DD, whose values are desktop tables. A pool's count for a
 * measure is the size of its list. A missing key gives 0, or -5 for the measures that start at -5
 * in computeMeasures.
 */
public class VMViewPoolDetTest extends VMwareViewBase{

	/**
	 * Filled in computeMeasures from the pool record's entitlement list, extended with names from
	 * getEntitledUsers; its list size becomes the entitled-users measure, so duplicate names are
	 * counted twice.
	 */
	public Hashtable totalEntitledUsers_DD =new Hashtable();
    /**
     * Holds the whole desktop table returned by getTotalDestopRegisterd, and only when
     * Show_total_desktop_dd is set; its value is a Hashtable, not an ArrayList.
     */
    public Hashtable totalDesktops_DD =new Hashtable();
    /**
     * The session tables from here down to blastSessionHash_DD, plus rdpSessionHash_DD, are
     * written only by getTotalSessions through putMerged, so a pool's remote and local passes add
     * to one list.
     */
    public Hashtable remoteSessionHash_DD =new Hashtable();
    public Hashtable activeDesktopHash_DD =new Hashtable();
    public Hashtable inActiveDesktopHash_DD =new Hashtable();
    public Hashtable activeAppHash_DD =new Hashtable();
    public Hashtable inactiveAppHash_DD =new Hashtable();
    public Hashtable localSessionHash_DD =new Hashtable();
    /**
     * Gets a pool's whole desktop table when no connected or disconnected desktop session was
     * recorded for that pool.
     */
    public Hashtable idleDesktopHash_DD =new Hashtable();
    public Hashtable pcoipSessionHash_DD =new Hashtable();
    public Hashtable blastSessionHash_DD =new Hashtable();

    /**
     * The state tables from here to Pre_provisioned_state_DD are filled by getTotalDestopRegisterd
     * from the state field of each desktop record in the new layout; the old layout leaves them
     * empty.
     */
    public Hashtable Agent_Unreach_state_DD =new Hashtable();
    public Hashtable Disable_state_DD =new Hashtable();
    public Hashtable Invalid_ip_state_DD =new Hashtable();
    public Hashtable Reboot_state_DD =new Hashtable();
    public Hashtable Protocol_fail_state_DD =new Hashtable();
    public Hashtable Domain_fail_state_DD =new Hashtable();
    public Hashtable Already_use_state_DD =new Hashtable();
    public Hashtable Config_error_state_DD =new Hashtable();
    public Hashtable User_conn_state_DD =new Hashtable();
    public Hashtable User_dis_state_DD =new Hashtable();
    public Hashtable Waiting_state_DD =new Hashtable();
    public Hashtable Startup_state_DD =new Hashtable();
    public Hashtable Prov_error_state_DD =new Hashtable();
    public Hashtable Provisioning_state_DD =new Hashtable();
    public Hashtable Pre_provisioned_state_DD =new Hashtable();
    /**
     * VM status tables. getDesktopVmsStatus clears and refills them in the old layout, while
     * getTotalDestopRegisterd appends to several of them in the new layout. computeMeasures does
     * not clear them, and only freeTest or getDesktopVmsStatus replaces them.
     */
    public Hashtable Readyvms=new Hashtable();
    public Hashtable Errorvms =new Hashtable();
    public Hashtable Maintenancevms =new Hashtable();
    public Hashtable Deletingvms=new Hashtable();
    public Hashtable Customizingvms=new Hashtable();
    public Hashtable Cloningvms =new Hashtable();
    public Hashtable Provisionedvms =new Hashtable();
    public Hashtable CloningErrorvms =new Hashtable();
    public Hashtable Undefinedvms =new Hashtable();
    public Hashtable Availablevms =new Hashtable();
    public Hashtable UnAvailablevms =new Hashtable();
    /**
     * Set from the Report_total parameter; when true, computeMeasures also reports the "Total"
     * list.
     */
    private boolean totalFlag=false;
    public Hashtable rdpSessionHash_DD =new Hashtable();
    /**
     * Set from Show_total_desktop_dd; decides whether totalDesktops_DD is filled.
     */
    private boolean isShowtotDeskDD=false;
    /* Default value is not old script*/
    private boolean isOldScript=false;
    public boolean isRemoteSessionDD=false;
    
    public boolean isInactiveDesktopDD=false;
    public boolean isInactiveAppDD=false;
    public boolean isMaintenanceStateDD=false;
    /**
     * Start-time pattern for session records, loaded per reporting name in computeMeasures and
     * rewritten in place by getTotalSessions before parsing.
     */
    private String DateFormtStr="";
    /**
     * When true, getTotalSessions adds IP address, pool category and session type to each session
     * string, giving 12 fields instead of 9.
     */
    private boolean isMgrVersion=false;
	
	/**
	 * Each optional parameter below counts as true for "true" or "yes" in any case. Any other
	 * non-blank value sets false, and a missing or blank parameter leaves the field at its default
	 * of false.
	 */
	public  VMViewPoolDetTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		String totDeskStr =getValueForParam("Show_total_desktop_dd");   
		if(totDeskStr!=null && totDeskStr.trim().length()>0){
			String boolStr =totDeskStr.trim();
			if(boolStr.equalsIgnoreCase("true") || boolStr.equalsIgnoreCase("yes")){
				isShowtotDeskDD=true;
			}else{
				isShowtotDeskDD=false;
				}
		}
		String remoteSessionStr =getValueForParam("Remote_session_dd");   
		if(remoteSessionStr!=null && remoteSessionStr.trim().length()>0){
			String boolStr =remoteSessionStr.trim();
			if(boolStr.equalsIgnoreCase("true") || boolStr.equalsIgnoreCase("yes")){
				isRemoteSessionDD=true;
			}else{
				isRemoteSessionDD=false;
				}
		}
		String desktopInactiveStr =getValueForParam("Disconnected_desktop_dd");   
		if(desktopInactiveStr!=null && desktopInactiveStr.trim().length()>0){
			String boolStr =desktopInactiveStr.trim();
			if(boolStr.equalsIgnoreCase("true") || boolStr.equalsIgnoreCase("yes")){
				isInactiveDesktopDD=true;
			}else{
				isInactiveDesktopDD=false;
				}
		}
		String appInactiveStr =getValueForParam("Disconnected_application_dd");   
		if(appInactiveStr!=null && appInactiveStr.trim().length()>0){
			String boolStr =appInactiveStr.trim();
			if(boolStr.equalsIgnoreCase("true") || boolStr.equalsIgnoreCase("yes")){
				isInactiveAppDD=true;
			}else{
				isInactiveAppDD=false;
				}
		}
		
		String isMaintDDStateStr =getValueForParam("Maintenance_desktop_dd");   
		if(isMaintDDStateStr!=null && isMaintDDStateStr.trim().length()>0){
			String boolStr =isMaintDDStateStr.trim();
			if(boolStr.equalsIgnoreCase("true") || boolStr.equalsIgnoreCase("yes")){
				isMaintenanceStateDD=true;
			}else{
				isMaintenanceStateDD=false;
				}
		}
		String totalPoolStr =getValueForParam("Report_total");   
		if(totalPoolStr!=null && totalPoolStr.trim().length()>0){
			String boolStr =totalPoolStr.trim();
			if(boolStr.equalsIgnoreCase("true") || boolStr.equalsIgnoreCase("yes")){
				totalFlag=true;
			}else{
				totalFlag=false;
				}
		}
		
		// The manager version is taken from the numeric managerVersion first. When that is not
		// above 6.3, the version text from the agent's eg_tests.ini file is used instead.
		if(EgMainAgent.managerVersion > 6.3 ){
			isMgrVersion = true;
		}else{
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
			String mgrVersion = iniFile.getValue("MANAGER_SETTINGS","ManagerVersion");
			if(mgrVersion != null && mgrVersion.trim().length()> 0){
				// This is a lexicographic String comparison: "6.4" gives a positive result and
				// sets the flag, while "6.3.1" itself gives 0 and leaves it false.
				if(mgrVersion.compareTo("6.3.1") > 0){
					isMgrVersion = true;
				}
			}
		}
		
			
	}
	
	  /**
	   * Replaces each of the 38 Hashtable fields with an empty table, so nothing from the last run
	   * survives. Unlike computeMeasures, it also clears the VM status tables from Readyvms to
	   * UnAvailablevms.
	   */
	  public void freeTest() {
		  	totalEntitledUsers_DD=new Hashtable();
		    totalDesktops_DD=new Hashtable();
		    remoteSessionHash_DD=new Hashtable();
		    activeDesktopHash_DD=new Hashtable();
		    inActiveDesktopHash_DD=new Hashtable();
		    activeAppHash_DD=new Hashtable();
		    inactiveAppHash_DD=new Hashtable();
		    localSessionHash_DD=new Hashtable();
		    idleDesktopHash_DD=new Hashtable();
		    pcoipSessionHash_DD=new Hashtable();
		    blastSessionHash_DD=new Hashtable();
		    rdpSessionHash_DD=new Hashtable();
		    Agent_Unreach_state_DD=new Hashtable();
		    Disable_state_DD=new Hashtable();
			Invalid_ip_state_DD=new Hashtable();
			Reboot_state_DD=new Hashtable();
			Protocol_fail_state_DD=new Hashtable();
			Domain_fail_state_DD=new Hashtable();
			Already_use_state_DD=new Hashtable();
			Config_error_state_DD=new Hashtable();
			User_conn_state_DD=new Hashtable();
			User_dis_state_DD=new Hashtable();
			Waiting_state_DD=new Hashtable();
			Startup_state_DD=new Hashtable();
			Prov_error_state_DD=new Hashtable();
			Provisioning_state_DD=new Hashtable();
			Pre_provisioned_state_DD=new Hashtable();
			Readyvms=new Hashtable();
			Errorvms=new Hashtable();
			Maintenancevms=new Hashtable();
			Deletingvms=new Hashtable();
			Customizingvms=new Hashtable();
			Cloningvms=new Hashtable();
			Provisionedvms=new Hashtable();
			CloningErrorvms=new Hashtable();
			Undefinedvms=new Hashtable();
			Availablevms=new Hashtable();
			UnAvailablevms=new Hashtable();

	    }

	/**
	 * Builds and reports one measure list per pool. It clears the per-run tables, loads the pool
	 * records and session usage, and parses each pool's record into its fields, entitlements and
	 * desktops. Those parsers and getTotalSessions fill the shared tables, and the sizes of the
	 * pool's lists become its counts. Any exception is logged and ends the run.
	 */
	public void computeMeasures(Hashtable measureHash){	
		// the broker type keeps its last known value across pools
		double broker_type=-5;
		
		// Starts each run with empty session and state tables, so a pool's counts reflect only
		// this run. The VM status tables are left as they are here.
		totalEntitledUsers_DD=new Hashtable();
	    totalDesktops_DD=new Hashtable();
	    remoteSessionHash_DD=new Hashtable();
	    activeDesktopHash_DD=new Hashtable();
	    inActiveDesktopHash_DD=new Hashtable();
	    activeAppHash_DD=new Hashtable();
	    inactiveAppHash_DD=new Hashtable();
	    localSessionHash_DD=new Hashtable();
	    idleDesktopHash_DD=new Hashtable();
	    pcoipSessionHash_DD=new Hashtable();
	    blastSessionHash_DD=new Hashtable();
	    rdpSessionHash_DD=new Hashtable();
		
		  
	    Agent_Unreach_state_DD=new Hashtable();
	    Disable_state_DD=new Hashtable();
		Invalid_ip_state_DD=new Hashtable();
		Reboot_state_DD=new Hashtable();
		Protocol_fail_state_DD=new Hashtable();
		Domain_fail_state_DD=new Hashtable();
		Already_use_state_DD=new Hashtable();
		Config_error_state_DD=new Hashtable();
		User_conn_state_DD=new Hashtable();
		User_dis_state_DD=new Hashtable();
		Waiting_state_DD=new Hashtable();
		Startup_state_DD=new Hashtable();
		Prov_error_state_DD=new Hashtable();
		Provisioning_state_DD=new Hashtable();
		Pre_provisioned_state_DD=new Hashtable();
		
		// Stays empty unless previousHash holds a table for this reporting name; getTotalSessions
		// uses it to fill in the protocol of disconnected sessions by session type.
		Hashtable preAllSessionHash =new Hashtable();
		
		try{
		    // computeValues runs before every getData call and before the checkScriptHash,
		    // dateFormatHash and previousHash lookups that follow.
		    computeValues();
			ArrayList poolResultList = getData("Pools"); 
			if(isDebugOn)System.out.println("["+entity+"] pool resultList : "+poolResultList);
			// With no pool records the run returns at once, so addNewMeasure is not called and no
			// Total is reported.
			if(poolResultList==null || poolResultList.size()==0){
				return ;
			}
			
			if(isDebugOn)System.out.println("["+entity+"] check version ScriptHash "+checkScriptHash);
			if(checkScriptHash!=null && checkScriptHash.size()>0 && checkScriptHash.containsKey(reportingName+":"+"OldScript")){
			    isOldScript=((Boolean)checkScriptHash.get(reportingName+":"+"OldScript")).booleanValue();
			}
			
			// Only the old layout takes VM states from the PowerShell script. The new layout takes
			// them from the state field of each desktop record in getTotalDestopRegisterd. This
			// step has to come after isOldScript is read and before any pool is parsed.
			if(isOldScript){
				getDesktopVmsStatus();
			}
		
			// Builds a table of pool ID to entitled user names by running external listing
			// commands; it returns an empty table when any credential is blank.
			Hashtable totalEntitledUserHash =getEntitledUsers();
			ArrayList totalPoolUsageList = getData("PoolsUsage"); 
			if(isDebugOn)System.out.println("["+entity+"]  poolUseList :"+totalPoolUsageList);
	
			// The format is looked up by reporting name each run. When no entry exists,
			// DateFormtStr keeps whatever an earlier run left in it, starting from "".
			if(dateFormatHash!=null && dateFormatHash.size()>0 && dateFormatHash.containsKey(reportingName)){
				DateFormtStr=(String)dateFormatHash.get(reportingName); 	
			}
			
			if(previousHash!=null && previousHash.containsKey("PreviousSessions:"+reportingName)){
				preAllSessionHash=(Hashtable)previousHash.get("PreviousSessions:"+reportingName);  
			}
			// The remote table stays null and the local table stays empty when no usage records
			// came back; both are size-checked before getTotalSessions is called.
			Hashtable remoteSessionUsageHash =null;
			Hashtable  localSessionUseageHash =new Hashtable();
			if(totalPoolUsageList!=null && totalPoolUsageList.size()>0){
				 // Each table maps a session key (a machine name in the old layout, or a
				 // lowercased record field in the new one) to the raw session strings for that
				 // key, across all pools.
				 remoteSessionUsageHash =getPoolUsageMeasures(totalPoolUsageList,"remotesessions starts");
				 localSessionUseageHash =getPoolUsageMeasures(totalPoolUsageList,"localsessions starts");
			}
			// Pool ID to the finished measure list, kept so the Total list can be summed after the
			// loop.
			Hashtable poolHash = new Hashtable();
							
			for(int i=0;i<poolResultList.size();i++){
				// Most counts start at 0, but isPoolEnabled, desktop_pool_type, the entitlement
				// values, the percentages, readyvms, cloningvms, Pre_provicon and the timeouts
				// start at -5. A pool with no entry for those keeps -5 in its measure list.
				double isPoolEnabled=-5;
				double desktop_pool_type=-5;
				double isEntitledUsers=-5; 
				double total_Entitled_users=-5;
				double totalDesktops=0;
				double localSessions=0;
				double remoteSessions=0;
				double activeDesktop=0;
				double inActiveDesktop=0;
				double userIdleDesktop=0;
				double inActiveDesktopPct=-5;
				double activeDesktopPct=-5;
				double activeApps=0;
				double pcoipSession=0;
				double blastSession=0;
				double rdpSession=0;
				double inActiveApps=0;
				double readyvms=-5;
				double errorvms =0;
				double maintenancevms =0;
				double Pre_provicon =-5;
				double deletingvms=0;
				double customizingvms=0;
				double cloningvms =-5;
				double provisionedvms =0;
				double undefinedvms =0;
				double availablevms =0;
				double unAvailablevms =-5;
				double status_val=-5;
				double disconnectTimeoutVal=-5;
				double sessionTimeoutVal=-5;
				double agentUnreachable =0;	
				double Waiting=0;
				double Startup=0;
				double Disable=0;
				double Invalid_ip=0;
				double Reboot=0;
				double Protocol_fail=0;
				double Domain_fail=0;
				double Already_use =0;
				double Config_error=0;
				double User_conn=0;
				double User_dis=0;
				double Provi_actual=0;
				double Prov_error=0;
				String poolID ="";
				String str =(String)poolResultList.get(i);
				if(str!=null && str.length()>0){
					str=str.trim();
					// StringTokenizer treats "*%*" as a set of the characters '*' and '%', not as
					// a sequence, so any run of either character splits the record and empty
					// pieces are dropped.
					StringTokenizer poolToken = new StringTokenizer(str, "*%*"); 
					// A pool record needs three parts: the '#'-separated pool details, the
					// entitlement list and the desktop list. A shorter record is skipped without a
					// measure.
					if(poolToken.countTokens()>=3){
						 String p_details=poolToken.nextToken();
						 System.out.println("["+entity+"] p_details --> "+p_details);
						  if(p_details!=null && p_details.length()>0){ 
							  	  p_details=p_details.trim();
								  String total_entitled_info =poolToken.nextToken();
								  String totalDesktop_info =poolToken.nextToken();
								  // The details need at least ten '#' fields, read in order as ID,
								  // skipped, enabled, skipped, providing type, skipped, pool type,
								  // builder status, disconnected-session timeout and session
								  // timeout.
								  StringTokenizer pools_details =new StringTokenizer(p_details,"#");
								  if(pools_details.countTokens()>=10){
									   String id =pools_details.nextToken();
									   if(id!=null && id.length()>0){
											  poolID =id.trim();
											  pools_details.nextToken();
											  String enabledStr =pools_details.nextToken();
											  pools_details.nextToken();
											  String desktopPoolProviding =pools_details.nextToken();
											  pools_details.nextToken();
											  String n_desktop_pools =pools_details.nextToken();
											  String builderstatusstr =pools_details.nextToken();	
											  String disconnectedsessiontimeoutminutes =pools_details.nextToken();	
											  String desktop_pool_user_session_timeout =pools_details.nextToken();
									     
										  // "true" in any case after trimming gives 1; any other
										  // non-empty text gives 0; an empty field keeps -5.
										  if(enabledStr!=null && enabledStr.length()>0){
											  if(enabledStr.trim().equalsIgnoreCase("true")){
												  isPoolEnabled=1;
											  }else{
												  isPoolEnabled=0;
											  }
										  }
												  
										  // Maps the providing type to a code: RDS 1,
										  // INSTANT_CLONE_ENGINE 2, VIEW_COMPOSER 3,
										  // VIRTUAL_CENTER 4, and any other non-empty value 5. For
										  // example, "view_composer" also gives 3, because the
										  // match ignores case.
										  if(desktopPoolProviding!=null && desktopPoolProviding.length()>0){  
											  desktopPoolProviding =desktopPoolProviding.trim();
											   if(desktopPoolProviding.equalsIgnoreCase("RDS")){
												   broker_type=1;
											   }else if(desktopPoolProviding.equalsIgnoreCase("INSTANT_CLONE_ENGINE")){
												   broker_type=2;
											   }else if(desktopPoolProviding.equalsIgnoreCase("VIEW_COMPOSER")){
												   broker_type=3;
												}else if(desktopPoolProviding.equalsIgnoreCase("VIRTUAL_CENTER")){
													   broker_type=4;
												}else{
													   broker_type=5;
												}
										    }
										  // Two spellings map to each code, TerminalService or RDS
										  // to 1, VC or MANUAL to 2, and SVI or AUTOMATED to 3.
										  // Any other value leaves desktop_pool_type at -5.
										  if(n_desktop_pools!=null && n_desktop_pools.trim().length()>0){
												  if(n_desktop_pools.equalsIgnoreCase("TerminalService") || n_desktop_pools.equalsIgnoreCase("RDS")){
													  desktop_pool_type=1;
												  }else if(n_desktop_pools.equalsIgnoreCase("VC") || n_desktop_pools.equalsIgnoreCase("MANUAL")){
													  desktop_pool_type=2;
												  }else if(n_desktop_pools.equalsIgnoreCase("SVI") || n_desktop_pools.equalsIgnoreCase("AUTOMATED")){
													  desktop_pool_type=3;
												  }
										  }
										  
										  // The builder status and both timeouts are converted
										  // with EgLangInfo.getDoubleValue; an empty field keeps
										  // -5.
										  if(builderstatusstr!=null && builderstatusstr.length()>0){
											  status_val=EgLangInfo.getDoubleValue(builderstatusstr.trim());
									      }
										  
										  if(disconnectedsessiontimeoutminutes!=null && disconnectedsessiontimeoutminutes.length()>0){ 
											  disconnectTimeoutVal=EgLangInfo.getDoubleValue(disconnectedsessiontimeoutminutes.trim());
									      }
										  
										  if(desktop_pool_user_session_timeout!=null && desktop_pool_user_session_timeout.length()>0){
											  sessionTimeoutVal=EgLangInfo.getDoubleValue(desktop_pool_user_session_timeout.trim());
									      }
										  
										  // Returns the entitlement entries found in the record,
										  // or null when the entitlement part is empty.
										  ArrayList totalEntitledUsersList=getPoolEntitledUsers(total_entitled_info);
										  
										  // When the record lists entitlements, the pool counts as
										  // entitled, and names that getEntitledUsers found for
										  // this pool are appended without removing duplicates.
										  // For example, 2 record entries plus 3 command names
										  // give total_Entitled_users 5.
										  if(totalEntitledUsersList!=null && totalEntitledUsersList.size()>0){
										      isEntitledUsers=1;
											  totalEntitledUsers_DD.put(poolID,totalEntitledUsersList);
											   if(totalEntitledUserHash!=null && totalEntitledUserHash.size()>0 && totalEntitledUserHash.containsKey(poolID)){
													Enumeration entitledEnum =totalEntitledUserHash.keys();
													 while(entitledEnum.hasMoreElements()){
														 String name =(String)entitledEnum.nextElement();
														 // The key comparison ignores case, but the names are
														 // read with get(poolID); that works because
														 // containsKey(poolID) already confirmed the exact
														 // key exists.
														 if(name!=null && name.trim().length()!=0 && name.trim().equalsIgnoreCase(poolID)){	 
														 	
															 ArrayList name_List =(ArrayList)totalEntitledUserHash.get(poolID);
															 if(name_List!=null && name_List.size()!=0){
																 // This is the same list object stored a few lines
																 // up, so appending to it updates
																 // totalEntitledUsers_DD in place; the put calls
																 // below store the same reference again.
																 ArrayList user =(ArrayList)totalEntitledUsers_DD.get(poolID);
																 if(user==null)user =new ArrayList();
																 for(int a=0;a<name_List.size();a++){
																	String entity_name=(String)name_List.get(a);
																	if(entity_name!=null && entity_name.trim().length()!=0){
																		user.add(entity_name.trim());
																		totalEntitledUsers_DD.put(poolID,user);
																	 }
																 }
															 }}
													 }}
										   }else{
											   // With no record entitlements, the pool is entitled
											   // only if the command table has its ID. In that case
											   // its list is stored as is. Otherwise the flag
											   // becomes 0 and total_Entitled_users stays -5.
											   if(totalEntitledUserHash!=null && totalEntitledUserHash.size()>0 && totalEntitledUserHash.containsKey(poolID)){
												   Enumeration entitledEnum2 =totalEntitledUserHash.keys();
													 while(entitledEnum2.hasMoreElements()){
														 String name =(String)entitledEnum2.nextElement();
														 if(name!=null && name.trim().length()!=0 && name.trim().equalsIgnoreCase(poolID)){	 
														 	
															 ArrayList userList =(ArrayList)totalEntitledUserHash.get(poolID);
															 isEntitledUsers=1;
															 totalEntitledUsers_DD.put(poolID,userList);
													 }}
											   }else{
												   isEntitledUsers=0;
											   } 
										   }
										  
										
										  // Maps a per-desktop key to a detail string. In the new
										  // layout it also sorts desktops into the state and VM
										  // status tables by their own pool-ID field.
										  Hashtable totalDestopRegisterdList=getTotalDestopRegisterd(totalDesktop_info);
										  if(totalDestopRegisterdList!=null && totalDestopRegisterdList.size()>0){
											  // The count is the number of distinct keys, so two
											  // records with the same key count as one desktop.
											  totalDesktops=totalDestopRegisterdList.size();
											  if(isShowtotDeskDD){
												  totalDesktops_DD.put(poolID,totalDestopRegisterdList);
											  }
											  
											  // The remote pass runs first, then the local pass,
											  // over the same pool; putMerged makes the second
											  // pass add to the lists the first pass stored for
											  // this pool.
											  if(remoteSessionUsageHash!=null && remoteSessionUsageHash.size()>0){
												  getTotalSessions(totalDestopRegisterdList,remoteSessionUsageHash,"Remote",poolID,n_desktop_pools,preAllSessionHash);
											  }
											  if(localSessionUseageHash!=null && localSessionUseageHash.size()>0){
												  getTotalSessions(totalDestopRegisterdList,localSessionUseageHash,"Local",poolID,n_desktop_pools,preAllSessionHash);
											  }
											  //To find the idle desktop is available or not.
											  if(activeDesktopHash_DD.size()==0 || !(activeDesktopHash_DD.containsKey(poolID)) ){
												  // A pool counts as idle here only when neither pass
												  // recorded a connected or disconnected desktop
												  // session for it. Application sessions do not affect
												  // this test.
												  if(inActiveDesktopHash_DD.size()==0 || !(inActiveDesktopHash_DD.containsKey(poolID))){
													  userIdleDesktop=userIdleDesktop+1;
													  idleDesktopHash_DD.put(poolID,totalDestopRegisterdList);
												  }
											  }
											  
										  }
										  //For Entitled 
										  if(totalEntitledUsers_DD!=null && totalEntitledUsers_DD.size()>0 && totalEntitledUsers_DD.containsKey(poolID)){
											  ArrayList name_List_Obj =(ArrayList)totalEntitledUsers_DD.get(poolID);
											  if(name_List_Obj!=null){
												  total_Entitled_users=name_List_Obj.size();
											  }
										  }
										  //For local_session 
										  if(localSessionHash_DD!=null && localSessionHash_DD.size()>0 && localSessionHash_DD.containsKey(poolID)){
											  ArrayList localSession_List_Obj =(ArrayList)localSessionHash_DD.get(poolID);
											  if(localSession_List_Obj!=null){
												  localSessions=localSession_List_Obj.size();
											  }
										  }
										  //For remote_session 
										  if(remoteSessionHash_DD!=null && remoteSessionHash_DD.size()>0 && remoteSessionHash_DD.containsKey(poolID)){
											  ArrayList remoteSession_List_Obj =(ArrayList)remoteSessionHash_DD.get(poolID);
											  if(remoteSession_List_Obj!=null){
												  remoteSessions=remoteSession_List_Obj.size(); 
											  }
										  }
										  //For active_session 
										  if(activeDesktopHash_DD!=null && activeDesktopHash_DD.size()>0 && activeDesktopHash_DD.containsKey(poolID)){
											  ArrayList activeDesktop_List_Obj =(ArrayList)activeDesktopHash_DD.get(poolID);
											  if(activeDesktop_List_Obj!=null){
												  activeDesktop=activeDesktop_List_Obj.size(); 
											  }
										  }
										  //For Inactive_session 
										  if(inActiveDesktopHash_DD!=null && inActiveDesktopHash_DD.size()>0 && inActiveDesktopHash_DD.containsKey(poolID)){
											  ArrayList inActiveDesktop_List_Obj =(ArrayList)inActiveDesktopHash_DD.get(poolID);
											  if(inActiveDesktop_List_Obj!=null){
												  inActiveDesktop=inActiveDesktop_List_Obj.size(); 
											  }
										  }
										  //For active_app 
										  if(activeAppHash_DD!=null && activeAppHash_DD.size()>0 && activeAppHash_DD.containsKey(poolID)){
											  ArrayList activeApp_List_Obj =(ArrayList)activeAppHash_DD.get(poolID);
											  if(activeApp_List_Obj!=null){
												  activeApps=activeApp_List_Obj.size(); 
											  }
										  }
										  //For inactive_app 
										  if(inactiveAppHash_DD!=null && inactiveAppHash_DD.size()>0 && inactiveAppHash_DD.containsKey(poolID)){
											  ArrayList inactiveApp_List_Obj =(ArrayList)inactiveAppHash_DD.get(poolID);
											  if(inactiveApp_List_Obj!=null){
												  inActiveApps=inactiveApp_List_Obj.size(); 
											  }
										  }
										  //For pcoip_session 
										  if(pcoipSessionHash_DD!=null && pcoipSessionHash_DD.size()>0 && pcoipSessionHash_DD.containsKey(poolID)){
											  ArrayList pcoipSession_List_obj=(ArrayList)pcoipSessionHash_DD.get(poolID);
											  if(pcoipSession_List_obj!=null){
												  pcoipSession=pcoipSession_List_obj.size();
											  }
										  }
										  //For blast_session 
										  if(blastSessionHash_DD!=null && blastSessionHash_DD.size()>0 && blastSessionHash_DD.containsKey(poolID)){
											  ArrayList blastSession_List_obj=(ArrayList)blastSessionHash_DD.get(poolID);
											  if(blastSession_List_obj!=null){
												  blastSession=blastSession_List_obj.size(); 
											  }
										  }
										  //For rdp_session 
										  if(rdpSessionHash_DD!=null && rdpSessionHash_DD.size()>0 && rdpSessionHash_DD.containsKey(poolID)){
											  ArrayList rdpSession_List_obj=(ArrayList)rdpSessionHash_DD.get(poolID);
											  if(rdpSession_List_obj!=null){
												  rdpSession=rdpSession_List_obj.size();
											  }
										  }
										  //For Readyvms 
										  if(Readyvms!=null && Readyvms.size()>0 && Readyvms.containsKey(poolID)){
											  ArrayList Readyvms_List_obj=(ArrayList)Readyvms.get(poolID);
											  if(Readyvms_List_obj!=null){
												  readyvms=Readyvms_List_obj.size();
											  }
										  }
										  //For Errorvms
										  if(Errorvms!=null && Errorvms.size()>0 && Errorvms.containsKey(poolID)){
											  ArrayList Errorvms_obj=(ArrayList)Errorvms.get(poolID);
											  if(Errorvms_obj!=null){
												  errorvms=Errorvms_obj.size();
											  }
										  }
										  //For Maintenancevms 
										  if(Maintenancevms!=null && Maintenancevms.size()>0 && Maintenancevms.containsKey(poolID)){
											  ArrayList Maintenancevms_obj=(ArrayList)Maintenancevms.get(poolID);
											  if(Maintenancevms_obj!=null){
												  maintenancevms=Maintenancevms_obj.size();
											  }
										  }
										  //For deletingvms
										  if(Deletingvms!=null && Deletingvms.size()>0 && Deletingvms.containsKey(poolID)){
											  ArrayList Deletingvms_obj=(ArrayList)Deletingvms.get(poolID);
											  if(Deletingvms_obj!=null){
												  deletingvms=Deletingvms_obj.size();
											  }
										  }
										   //For Customizingvms
										  if(Customizingvms!=null && Customizingvms.size()>0 && Customizingvms.containsKey(poolID)){
											  ArrayList Customizingvms_obj=(ArrayList)Customizingvms.get(poolID);
											  if(Customizingvms_obj!=null){
												  customizingvms=Customizingvms_obj.size();
											  }
										  }
										  //For Cloningvms
										  if(Cloningvms!=null && Cloningvms.size()>0){
											  ArrayList Cloningvms_obj=(ArrayList)Cloningvms.get(poolID);
											  if(Cloningvms_obj!=null){
												  cloningvms=Cloningvms_obj.size();
											  }
										  }
										  //For Provisionedvms
										  if(Provisionedvms!=null && Provisionedvms.size()>0 && Provisionedvms.containsKey(poolID)){
											  ArrayList Provisionedvms_obj=(ArrayList)Provisionedvms.get(poolID);
											  if(Provisionedvms_obj!=null){
												  provisionedvms=Provisionedvms_obj.size();
											  }
										  }
										  //For CloningErrorvms
										  if(CloningErrorvms!=null && CloningErrorvms.size()>0){
											  ArrayList CloningErrorvms_obj=(ArrayList)CloningErrorvms.get(poolID);
											  if(CloningErrorvms_obj!=null){
												  double cloningErrorvms=CloningErrorvms_obj.size();
											  }
										  }
										  //For Undefinedvms
										  if(Undefinedvms!=null && Undefinedvms.size()>0 && Undefinedvms.containsKey(poolID)){
											  ArrayList Undefinedvms_obj=(ArrayList)Undefinedvms.get(poolID);
											  if(Undefinedvms_obj!=null){
												  undefinedvms=Undefinedvms_obj.size();
											  }
										  }
										   
										  //For Availablevms
										  if(Availablevms!=null && Availablevms.size()>0 && Availablevms.containsKey(poolID)){
											  ArrayList Availablevms_obj=(ArrayList)Availablevms.get(poolID);
											  if(Availablevms_obj!=null){
												  availablevms=Availablevms_obj.size();
											  }
										  }
										  
										  //For State_Agent_Unreachable
										  if(Agent_Unreach_state_DD!=null && Agent_Unreach_state_DD.size()>0 && Agent_Unreach_state_DD.containsKey(poolID)){
											  ArrayList Agent_Unreach_state_DD_obj=(ArrayList)Agent_Unreach_state_DD.get(poolID);
											  if(Agent_Unreach_state_DD_obj!=null){
												  agentUnreachable=Agent_Unreach_state_DD_obj.size();
											  }
										  }
										  //For State_Disabled
										  if(Disable_state_DD!=null && Disable_state_DD.size()>0 && Disable_state_DD.containsKey(poolID)){
											  ArrayList Disable_state_DD_obj=(ArrayList)Disable_state_DD.get(poolID);
											  if(Disable_state_DD_obj!=null){
												  Disable=Disable_state_DD_obj.size();
											  }
										  }
										//For State_INVALID_IP
										  if(Invalid_ip_state_DD!=null && Invalid_ip_state_DD.size()>0 && Invalid_ip_state_DD.containsKey(poolID)){
											  ArrayList Invalid_ip_state_DD_obj=(ArrayList)Invalid_ip_state_DD.get(poolID);
											  if(Invalid_ip_state_DD_obj!=null){
												  Invalid_ip=Invalid_ip_state_DD_obj.size();
											  }
										  }
										//For State_Reboot
										  if(Reboot_state_DD!=null && Reboot_state_DD.size()>0 && Reboot_state_DD.containsKey(poolID)){
											  ArrayList Reboot_state_DD_obj=(ArrayList)Reboot_state_DD.get(poolID);
											  if(Reboot_state_DD_obj!=null){
												  Reboot=Reboot_state_DD_obj.size();
											  }
										  }
										//For State_Protocol_fail
										  if(Protocol_fail_state_DD!=null && Protocol_fail_state_DD.size()>0 && Protocol_fail_state_DD.containsKey(poolID)){
												  ArrayList Protocol_fail_state_DD_obj=(ArrayList)Protocol_fail_state_DD.get(poolID);
											      if(Protocol_fail_state_DD_obj!=null){
												       Protocol_fail=Protocol_fail_state_DD_obj.size();
											      }
										  }
										//For State_Domain_fail
										  if(Domain_fail_state_DD!=null && Domain_fail_state_DD.size()>0 && Domain_fail_state_DD.containsKey(poolID)){
												  ArrayList Domain_fail_state_DD_obj=(ArrayList)Domain_fail_state_DD.get(poolID);
											      if(Domain_fail_state_DD_obj!=null){
												       Domain_fail=Domain_fail_state_DD_obj.size();
											      }
										  }
										//For State_Already_use
										  if(Already_use_state_DD!=null && Already_use_state_DD.size()>0 && Already_use_state_DD.containsKey(poolID)){
												  ArrayList Already_use_state_DD_obj=(ArrayList)Already_use_state_DD.get(poolID);
											      if(Already_use_state_DD_obj!=null){
												       Already_use=Already_use_state_DD_obj.size();
											      }
										  }
										//For State_Config_error
										  if(Config_error_state_DD!=null && Config_error_state_DD.size()>0 && Config_error_state_DD.containsKey(poolID)){
												  ArrayList Config_error_state_DD_obj=(ArrayList)Config_error_state_DD.get(poolID);
											      if(Config_error_state_DD_obj!=null){
												       Config_error=Config_error_state_DD_obj.size();
											      }
										  }
										//For State_User_conn
										  if(User_conn_state_DD!=null && User_conn_state_DD.size()>0 && User_conn_state_DD.containsKey(poolID)){
												  ArrayList User_conn_state_DD_obj=(ArrayList)User_conn_state_DD.get(poolID);
											      if(User_conn_state_DD_obj!=null){
												       User_conn=User_conn_state_DD_obj.size();
											      }
										  }
										  
										//For State_User_dis
										  if(User_dis_state_DD!=null && User_dis_state_DD.size()>0 && User_dis_state_DD.containsKey(poolID)){
												  ArrayList User_dis_state_DD_obj=(ArrayList)User_dis_state_DD.get(poolID);
											      if(User_dis_state_DD_obj!=null){
												       User_dis=User_dis_state_DD_obj.size();
											      }
										  }
										
										//For State_Waiting
										  if(Waiting_state_DD!=null && Waiting_state_DD.size()>0 && Waiting_state_DD.containsKey(poolID)){
												  ArrayList Waiting_state_DD_obj=(ArrayList)Waiting_state_DD.get(poolID);
											      if(Waiting_state_DD_obj!=null){
												       Waiting=Waiting_state_DD_obj.size();
											      }
										  }
										
										//For State_Startup
										  if(Startup_state_DD!=null && Startup_state_DD.size()>0 && Startup_state_DD.containsKey(poolID)){
												  ArrayList Startup_state_DD_obj=(ArrayList)Startup_state_DD.get(poolID);
											      if(Startup_state_DD_obj!=null){
												       Startup=Startup_state_DD_obj.size();
											      }
										  }
										  
										//For State_Provi_actual
										  if(Provisioning_state_DD!=null && Provisioning_state_DD.size()>0 && Provisioning_state_DD.containsKey(poolID)){
												  ArrayList Provisioning_state_DD_obj=(ArrayList)Provisioning_state_DD.get(poolID);
											      if(Provisioning_state_DD_obj!=null){
												       Provi_actual=Provisioning_state_DD_obj.size();
											      }
										  }
										
										//For State_Prov_error
										  if(Prov_error_state_DD!=null && Prov_error_state_DD.size()>0 && Prov_error_state_DD.containsKey(poolID)){
												  ArrayList Prov_error_state_DD_obj=(ArrayList)Prov_error_state_DD.get(poolID);
											      if(Prov_error_state_DD_obj!=null){
												       Prov_error=Prov_error_state_DD_obj.size();
											      }
										  }
										  
										  
										  //For State_Pre_provisioned 
										  if(Pre_provisioned_state_DD!=null && Pre_provisioned_state_DD.size()>0 && Pre_provisioned_state_DD.containsKey(poolID)){
												  ArrayList Pre_provisioned_state_DD_obj=(ArrayList)Pre_provisioned_state_DD.get(poolID);
											      if(Pre_provisioned_state_DD_obj!=null){
												       Pre_provicon=Pre_provisioned_state_DD_obj.size();
											      }
										  }
										  
										  // For example, 3 disconnected desktop sessions against
										  // 12 desktops give 25.0. The value goes through round(…,
										  // 2), which returns a String that is parsed back to a
										  // double when it is not null.
										  if(inActiveDesktop>0 && totalDesktops>0 ){
											  
											  inActiveDesktopPct=(inActiveDesktop*100)/totalDesktops;
											  String value =round(inActiveDesktopPct,2);
											  if(value!=null){
												  inActiveDesktopPct=Double.parseDouble(value);
											  }
											  
										  }
										  
										  // activeDesktop starts at 0, so only totalDesktops
										  // decides whether the percentage is computed. With no
										  // desktops it stays -5; for example, 0 active of 10
										  // desktops gives 0.0.
										  if(activeDesktop>=0 && totalDesktops>0 ){
											  
											  activeDesktopPct=(activeDesktop*100)/totalDesktops;
											  String value =round(activeDesktopPct,2);
											  if(value!=null){
												  activeDesktopPct=Double.parseDouble(value);
											  }
											  
										  }
										  
										  // A pool with no local sessions reports -5 in that slot
										  // rather than 0.
										  if(localSessions==0){
											  
											  localSessions=-5;
											  
										  }
								    
								    // The first 25 entries (indices 0–24) are always present.
								    // Their order is the column order the Total loop reads by
								    // index, so moving an entry shifts every later index.
								    ArrayList measureList =new ArrayList();
								    measureList.add(new Double(isPoolEnabled));
								    measureList.add(new Double(desktop_pool_type));
								    measureList.add(new Double(isEntitledUsers));
								    measureList.add(new Double(total_Entitled_users));
								    measureList.add(new Double(totalDesktops));
								    measureList.add(new Double(localSessions));
								    measureList.add(new Double(remoteSessions));
								    measureList.add(new Double(activeDesktop));
								    measureList.add(new Double(inActiveDesktop));
								    measureList.add(new Double(-5));
								    // For RDS or TerminalService providing types, slots 10 and 11
								    // get -5 and slots 12 and 13 get application counts. Other
								    // types get the disconnected and connected desktop percentages
								    // in 10 and 11 and -5 in 12 and 13.
								    if(desktopPoolProviding!=null && desktopPoolProviding.length()>0 && (desktopPoolProviding.trim().equalsIgnoreCase("RDS") || desktopPoolProviding.trim().equalsIgnoreCase("TerminalService"))){
								    	measureList.add(new Double(-5));
								    	measureList.add(new Double(-5));
								    	measureList.add(new Double(activeApps));
								    	measureList.add(new Double(inActiveApps));
								    	
								    }else{
								    measureList.add(new Double(inActiveDesktopPct));
								    measureList.add(new Double(activeDesktopPct));
								    measureList.add(new Double(-5));
								    measureList.add(new Double(-5));}
								    measureList.add(new Double(readyvms));
								    measureList.add(new Double(errorvms));
								    measureList.add(new Double(maintenancevms));
								    measureList.add(new Double(deletingvms));
								    measureList.add(new Double(customizingvms));
								    measureList.add(new Double(cloningvms));
								    measureList.add(new Double(Pre_provicon));
								    measureList.add(new Double(-5));
								    measureList.add(new Double(undefinedvms));
								    measureList.add(new Double(availablevms));
								    measureList.add(new Double(unAvailablevms));
								    // measureCount controls how long the list grows: above 25 it
								    // reaches 29 entries, above 29 it reaches 31, above 31 it
								    // reaches 32, and above 32 it reaches 48 (indices 32–47,
								    // starting with broker_type).
								    if(measureCount>25){
								    	measureList.add(new Double(status_val));
									    measureList.add(new Double(disconnectTimeoutVal));
									    measureList.add(new Double(sessionTimeoutVal));
									    measureList.add(new Double(-5));
								    }
								    if(measureCount>29){
									    measureList.add(new Double(pcoipSession));
									    measureList.add(new Double(blastSession));
								    }
								    if(measureCount>31){
								    	measureList.add(new Double(rdpSession));
								    	}
								    
								    if(measureCount>32){
								    	 // broker_type here can come from an earlier pool when
								    	 // this pool's providing field was empty.
								    	 measureList.add(new Double(broker_type));
								    	 measureList.add(new Double(agentUnreachable));
								    	 measureList.add(new Double(provisionedvms));
										 measureList.add(new Double(Disable));
										 measureList.add(new Double(Invalid_ip));
										 measureList.add(new Double(Reboot));
										 measureList.add(new Double(Protocol_fail));
										 measureList.add(new Double(Domain_fail));
										 measureList.add(new Double(Already_use));
										 measureList.add(new Double(Config_error));
										 measureList.add(new Double(Prov_error));
										 measureList.add(new Double(User_conn));
										 measureList.add(new Double(User_dis));
										 measureList.add(new Double(Provi_actual));
										 measureList.add(new Double(Waiting));
										 measureList.add(new Double(Startup));
								    }
								    
									
								    if(isDebugOn)System.out.println("["+entity+"] info_measure ->" + poolID +" and measureList ->" + measureList +" and size ->" + measureList.size());    
								    	// Reported under the pool ID; the same list is kept in
								    	// poolHash for the Total loop below.
								    	addNewMeasure(poolID,measureList);
								    
								     poolHash.put(poolID,measureList);
									  
								  }
						  }}}}}
			// Totals are built only when Report_total is set and at least one pool produced a
			// measure list.
			if(totalFlag){
				if(poolHash!=null && poolHash.size()>0){
					//To Calculate the total 
					 double entitledUsers_total=0;
					 double totalDesktops_total=0;
			 	     double remoteSessions_total=0;
					 double activeDesktop_total=0;
					 double inactiveDesktop_total=0;
					 double totalIdleDesktop_total=0;
					 double activeApps_total=0;
					 double inactiveApps_total=0;
					 double readyvms_total=-5;
					 double errorvms_total=0;
					 double maintenancevms_total=0;
					 double deletingvms_total=0;
					 double customizingvms_total=0;
					 double cloningvms_total=-5;
					 double preProvisioned_total=-5;
					 double unusedColumn_total=-5;
					 double undefinedvms_total=0;
					 double availablevms_total=0;
					 double unAvailablevms_total=-5;
					 double statusVal_total=0;
					 double disconnectTimeout_total=0;
					 double sessionTimeout_total=0;
					 double reservedColumn_total=-5;
					 double pcoipTotal_total=0;
					 double blastTotal_total=0;
					 double rdpTotal_total=0;
					 double agentUnreachable_total=0;
					 double provisionedvms_total=0;
					 double disabledTotal_total=0;
					 double invalidIPTotal_total=0;
					 double rebootTotal_total=0;
					 double protocolTotal_total=0;
					 double domainTotal_total=0;
					 double alreadyUsedTotal_total=0;
					 double configTotal_total=0;
					 double provErrorTotal_total=0;
					 double usrConnTotal_total=0;
					 double usrDisConnTotal_total=0;
					 double provisioningTotal_total=0;
					 double waiting_total=0;
					 double startup_total=0;
				    	
		    	      // Hashtable.keys gives no fixed order, so the pools are summed in an
		    	      // unspecified order.
		    	      Enumeration enumObj =poolHash.keys();
				      while(enumObj.hasMoreElements()){
				    	  String poolID =(String)enumObj.nextElement();
				    	  if(poolID!=null && poolID.trim().length()!=0){
				    		  ArrayList lOfPool =(ArrayList)poolHash.get(poolID.trim());  
				    		  System.out.println("["+entity+"]  total measureList --> " +lOfPool);
				    		  // Lists shorter than 29 entries, which is what a measureCount of 25
				    		  // or less produces, are skipped, and then no Total is reported.
				    		  if(lOfPool!=null && lOfPool.size()>=29){
				    			  //For total Entitled users.
				    			  double entitledUsrList =(Double)lOfPool.get(3);
				    			  if(entitledUsrList>0){
				    				  entitledUsers_total=entitledUsers_total+entitledUsrList;
				    			  }
				    			  //For total desktops
				    			  double totalDesktopsVal =(Double)lOfPool.get(4);
				    			  if(totalDesktopsVal>0){
				    				  totalDesktops_total=totalDesktops_total+totalDesktopsVal;
				    			  }
				    			  //For remote sessions
				    			  double remoteSessionsVal =(Double)lOfPool.get(6);
				    			  if(remoteSessionsVal>0){
				    				  remoteSessions_total=remoteSessions_total+remoteSessionsVal; 
				    			  }
				    			  //For active desktops
				    			  double activeDesktopVal =(Double)lOfPool.get(7);
				    			  if(activeDesktopVal>0){
				    				  activeDesktop_total=activeDesktop_total+activeDesktopVal; 
				    			  }
				    			  //For inactive desktops
				    			  double inactiveDesktopVal =(Double)lOfPool.get(8);
				    			  if(inactiveDesktopVal >0 ){
				    				  inactiveDesktop_total=inactiveDesktop_total+inactiveDesktopVal; 
				    			  }
				    			  double totalIdleDesktopVal =(Double)lOfPool.get(9);
				    			  if(totalIdleDesktopVal>0){
				    				  totalIdleDesktop_total=totalIdleDesktop_total+totalIdleDesktopVal; 
				    			  }
				    			  //For active applications
				    			  double activeApplicationVal =(Double)lOfPool.get(12);
				    			  if(activeApplicationVal>0){
				    				  activeApps_total=activeApps_total+activeApplicationVal; 
				    			  }
				    			  //For inactive applications
				    			  double inactiveApplicationVal =(Double)lOfPool.get(13);
				    			  if(inactiveApplicationVal>0){
				    				  inactiveApps_total=inactiveApps_total+inactiveApplicationVal; 
				    			  }
				    			  //For ready vms
				    			  double readyVal =(Double)lOfPool.get(14);
				    			  if(readyVal>0){
				    				  // The -5 start is replaced by 0 on the first positive value.
				    				  // For example, ready counts 4, -5 and 2 give 4 and then 6,
				    				  // while pools with no positive count leave -5.
				    				  readyvms_total=(readyvms_total<0?0:readyvms_total)+readyVal; 
				    			  }
				    			  //For error vms
				    			  double errorVal =(Double)lOfPool.get(15);
				    			  if(errorVal>0){
				    				  errorvms_total=errorvms_total+errorVal; 
				    			  }
				    			  //For maintenance vms
				    			  double maintenanceVal =(Double)lOfPool.get(16);
				    			  if(maintenanceVal>0){
				    				  maintenancevms_total=maintenancevms_total+maintenanceVal; 
				    			  }
				    			  //For deleting vms
				    			  double deletingVal =(Double)lOfPool.get(17);
				    			  if(deletingVal>0){
				    				  deletingvms_total=deletingvms_total+deletingVal; 
				    			  }
				    			  //For customizing vms
				    			  double customizingVal =(Double)lOfPool.get(18);
				    			  if(customizingVal>0){
				    				  customizingvms_total=customizingvms_total+customizingVal; 
				    			  }
				    			  //For cloning vms
				    			  double cloningVal =(Double)lOfPool.get(19);
				    			  if(cloningVal>0){
				    				  cloningvms_total=(cloningvms_total<0?0:cloningvms_total)+cloningVal; 
				    			  }
				    			  //For pre-provisioned vms
				    			  double preProvisionedVal =(Double)lOfPool.get(20);
				    			  if(preProvisionedVal>0){
				    				  preProvisioned_total=(preProvisioned_total<0?0:preProvisioned_total)+preProvisionedVal; 
				    			  }
				    			  double unusedColumnVal =(Double)lOfPool.get(21);
				    			  if(unusedColumnVal>0){
				    				  unusedColumn_total=unusedColumn_total+unusedColumnVal; 
				    			  }
				    			  //For undefined vms
				    			  double undefinedVal =(Double)lOfPool.get(22);
				    			  if(undefinedVal>0){
				    				  undefinedvms_total=undefinedvms_total+undefinedVal; 
				    			  }
				    			  //For available vms
				    			  double availableVal =(Double)lOfPool.get(23);
				    			  if(availableVal>0){
				    				  availablevms_total=availablevms_total+availableVal; 
				    			  }
				    			  //For unavailable vms
				    			  double unAvailableVal =(Double)lOfPool.get(24);
				    			  if(unAvailableVal>0){
				    				  unAvailablevms_total=(unAvailablevms_total<0?0:unAvailablevms_total)+unAvailableVal; 
				    			  }
				    			  double statusVal =(Double)lOfPool.get(25);
				    			  if(statusVal>0){
				    				  statusVal_total=statusVal_total+statusVal; 
				    			  }
				    			  double disconnectTimeoutVal =(Double)lOfPool.get(26);
				    			  if(disconnectTimeoutVal>0){
				    				  disconnectTimeout_total=disconnectTimeout_total+disconnectTimeoutVal; 
				    			  }
				    			  double sessionTimeoutVal =(Double)lOfPool.get(27);
				    			  if(sessionTimeoutVal>0){
				    				  sessionTimeout_total=sessionTimeout_total+sessionTimeoutVal; 
				    			  }
				    			  double reservedColumnVal =(Double)lOfPool.get(28);
				    			  if(reservedColumnVal>0){
				    				  reservedColumn_total=reservedColumn_total+reservedColumnVal; 
				    			  }
				    			  // These indices exist only when measureCount built the longer
				    			  // lists, so the same thresholds used when building each pool's
				    			  // list guard the reads here.
				    			  if(measureCount>29){
				    			  //For PCOIP Total
				    			  double pcoipTotalNumberVal =(Double)lOfPool.get(29);
				    			  if(pcoipTotalNumberVal>0){
				    				  pcoipTotal_total=pcoipTotal_total+pcoipTotalNumberVal; 
				    			  }
				    			  //For BLAST Total
				    			  double blastTotalNumberVal =(Double)lOfPool.get(30);
				    			  if(blastTotalNumberVal>0){
				    				  blastTotal_total=blastTotal_total+blastTotalNumberVal; 
				    			  }
				    			  }
				    			  if(measureCount>31){
				    			  //For RDP Total
				    			  double rdpTotalNumberVal =(Double)lOfPool.get(31);
				    			  if(rdpTotalNumberVal>0){
				    				  rdpTotal_total=rdpTotal_total+rdpTotalNumberVal; 
				    			  }
				    			  }
				    			  if(measureCount>32){
				    			  //For agent unreachable
				    			  double agentUnreachableVal =(Double)lOfPool.get(33);
				    			  if(agentUnreachableVal>0){
				    				  agentUnreachable_total=agentUnreachable_total+agentUnreachableVal; 
				    			  }
				    			  //For provisioned vms
				    			  double provisionedVal =(Double)lOfPool.get(34);
				    			  if(provisionedVal>0){
				    				  provisionedvms_total=provisionedvms_total+provisionedVal; 
				    			  }
				    			  //For disabled
				    			  double disabledVal =(Double)lOfPool.get(35);
				    			  if(disabledVal>0){
				    				  disabledTotal_total=disabledTotal_total+disabledVal; 
				    			  }
				    			  //For invalid ip
				    			  double invalidIPVal =(Double)lOfPool.get(36);
				    			  if(invalidIPVal>0){
				    				  invalidIPTotal_total=invalidIPTotal_total+invalidIPVal; 
				    			  }
				    			  //For reboot
				    			  double rebootVal =(Double)lOfPool.get(37);
				    			  if(rebootVal>0){
				    				  rebootTotal_total=rebootTotal_total+rebootVal; 
				    			  }
				    			  //For protocol failure
				    			  double protocolVal =(Double)lOfPool.get(38);
				    			  if(protocolVal>0){
				    				  protocolTotal_total=protocolTotal_total+protocolVal; 
				    			  }
				    			  //For domain failure
				    			  double domainVal =(Double)lOfPool.get(39);
				    			  if(domainVal>0){
				    				  domainTotal_total=domainTotal_total+domainVal; 
				    			  }
				    			  //For already used
				    			  double alreadyUsedVal =(Double)lOfPool.get(40);
				    			  if(alreadyUsedVal>0){
				    				  alreadyUsedTotal_total=alreadyUsedTotal_total+alreadyUsedVal; 
				    			  }
				    			  //For configuration error
				    			  double configVal =(Double)lOfPool.get(41);
				    			  if(configVal>0){
				    				  configTotal_total=configTotal_total+configVal; 
				    			  }
				    			  //For provisioning error
				    			  double provErrorVal =(Double)lOfPool.get(42);
				    			  if(provErrorVal>0){
				    				  provErrorTotal_total=provErrorTotal_total+provErrorVal; 
				    			  }
				    			  //For unassigned user connected
				    			  double usrConnVal =(Double)lOfPool.get(43);
				    			  if(usrConnVal>0){
				    				  usrConnTotal_total=usrConnTotal_total+usrConnVal; 
				    			  }
				    			  //For unassigned user disconnected
				    			  double usrDisConnVal =(Double)lOfPool.get(44);
				    			  if(usrDisConnVal>0){
				    				  usrDisConnTotal_total=usrDisConnTotal_total+usrDisConnVal; 
				    			  }
				    			  //For provisioning
				    			  double provisioningVal =(Double)lOfPool.get(45);
				    			  if(provisioningVal>0){
				    				  provisioningTotal_total=provisioningTotal_total+provisioningVal; 
				    			  }
				    			  //For Waiting
				    			  double waitingVal =(Double)lOfPool.get(46);
				    			  if(waitingVal>0){
				    				  waiting_total=waiting_total+waitingVal; 
				    			  }
				    			  //For Startup
				    			  double startupVal =(Double)lOfPool.get(47);
				    			  if(startupVal>0){
				    				  startup_total=startup_total+startupVal; 
				    			  }
				    			  }
				    		  
				    			// This list follows the per-pool index layout. Slots that are not
				    			// sums, such as the flags, pool type, local sessions, percentages,
				    			// status and timeouts, are filled with -5.
				    			ArrayList listObj =new ArrayList(); 
				    			listObj.add(new Double(-5));
				    			listObj.add(new Double(-5));
				    			listObj.add(new Double(-5));
				    			listObj.add(new Double(entitledUsers_total));
					  			listObj.add(new Double(totalDesktops_total));
					  			listObj.add(new Double(-5));
					  			listObj.add(new Double(remoteSessions_total));
					  			listObj.add(new Double(activeDesktop_total));
					  			listObj.add(new Double(inactiveDesktop_total));
					  			
					  			listObj.add(new Double(-5));
					  			listObj.add(new Double(-5));
					  			listObj.add(new Double(-5));
					  			
					  			listObj.add(new Double(activeApps_total));
					  			listObj.add(new Double(inactiveApps_total));
					  			listObj.add(new Double(readyvms_total));
					  			listObj.add(new Double(errorvms_total));
					  			listObj.add(new Double(maintenancevms_total));
					  			listObj.add(new Double(deletingvms_total));
								listObj.add(new Double(customizingvms_total));
								listObj.add(new Double(cloningvms_total));
								listObj.add(new Double(preProvisioned_total));
								listObj.add(new Double(-5));
								listObj.add(new Double(undefinedvms_total));
								listObj.add(new Double(availablevms_total));
								listObj.add(new Double(unAvailablevms_total));
								listObj.add(new Double(-5));
								listObj.add(new Double(-5));
								listObj.add(new Double(-5));
								listObj.add(new Double(-5));
								
								if(measureCount>29){
									listObj.add(new Double(pcoipTotal_total));
									listObj.add(new Double(blastTotal_total));
								}
								if(measureCount>31){
								  listObj.add(new Double(rdpTotal_total));
								}
								if(measureCount>32){
								  // Index 32 gets -5 where a pool's list has broker_type, so the
								  // state sums line up with indices 33–47.
								  listObj.add(new Double(-5));
								  listObj.add(new Double(agentUnreachable_total));
								  listObj.add(new Double(provisionedvms_total));
								  listObj.add(new Double(disabledTotal_total));
								  listObj.add(new Double(invalidIPTotal_total));
								  listObj.add(new Double(rebootTotal_total));
								  listObj.add(new Double(protocolTotal_total));
								  listObj.add(new Double(domainTotal_total));
								  listObj.add(new Double(alreadyUsedTotal_total));
								  listObj.add(new Double(configTotal_total));
								  listObj.add(new Double(provErrorTotal_total));
								  listObj.add(new Double(usrConnTotal_total));
								  listObj.add(new Double(usrDisConnTotal_total));
								  listObj.add(new Double(provisioningTotal_total));
								  listObj.add(new Double(waiting_total));
								  listObj.add(new Double(startup_total));
								}
					  			
					  			System.out.println("["+entity+"] total addNewmeasure ->"+listObj);
					  			// This call sits inside the loop, so it runs once per pool, and
					  			// each call carries the sums accumulated up to that pool.
					  			addNewMeasure("Total",listObj);
				    			  }}}}}
				
		}catch(Exception e){
			// Any exception ends the whole run at this point. Pools already passed to
			// addNewMeasure are not undone here.
			String error_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",error_msg);
		}
		
	}

	
	/**
	 * Runs three rounds of external listing commands. The first gets the global entitlement names,
	 * the second gets each entitlement's users, and the third gets each entitlement's pools. It
	 * returns a table of pool ID to that entitlement's user list, which is empty when credentials
	 * are missing or a step finds nothing.
	 */
	private Hashtable getEntitledUsers(){
		
		Hashtable totUsrHash =new Hashtable();
		
		try{
			
			if(user_name!=null && user_name.trim().length()>0 && pass_word!=null && pass_word.trim().length()>0 && domain_name!=null && domain_name.trim().length()>0){
				
				Hashtable userHash =new Hashtable();
				ArrayList globalList =new ArrayList();
				
				String global_command="lmvutil --listGlobalEntitlements --authAs "+user_name+" --authDomain "+ domain_name +" --authPassword "+ pass_word;
				EgUtilities egUtilObj = EgUtilities.createInstance();
				// getExecOutputLines returns a list whose element 0 holds the command's output
				// lines; a result with fewer than two elements is treated as no output.
				ArrayList globalCmdList =egUtilObj.getExecOutputLines(global_command);
				if(isDebugOn)System.out.println("[VmViewPoolDetTest] global_command OutList : "+globalCmdList);
				if((globalCmdList==null || globalCmdList.size()<2) && isDebugOn){
					System.err.println("[VmViewPoolDetTest] Global_command output is null so it will rerturn !!! ");
					return totUsrHash;
				}
				
				ArrayList globalCmdOutList =(ArrayList)globalCmdList.get(0);
				
				if((globalCmdOutList==null || globalCmdOutList.size()==0) && isDebugOn){
					System.err.println("[VmViewPoolDetTest] Global_command Outlist is empty so it will rerturn !!! ");
					return totUsrHash;
				}
				
				for (int i=0;i<globalCmdOutList.size();i++){
					
	                String str = (String) globalCmdOutList.get(i);
	                
	                if(str!=null && str.trim().length()!=0){
	                str=str.trim();
	                
                		if(str.startsWith("Global entitlement") || str.indexOf("Global entitlement")>-1){
                			str=str.trim();
		                	// This keeps the text after the phrase and drops the line's last
		                	// character. For example, "Global entitlement GE1:" gives "GE1".
		                	str=str.substring(str.indexOf("Global entitlement")+("Global entitlement").length(),str.length()-1);
		                        if(str!=null || str.trim().length()!=0){
		                        		str=str.trim();
		                        		globalList.add(str);
		                        }	
                		}
                	}
	            }
				
				if((globalList==null || globalList.size()==0) && isDebugOn){
					System.err.println("[VmViewPoolDetTest] global_List is empty so it will rerturn !!! ");
					return totUsrHash;
				}
			
				for (int i=0;i<globalList.size();i++){
				
	                String str = (String) globalList.get(i);
	                
	                if(str!=null && str.trim().length()!=0){
		                str=str.trim();
		                // Each global entitlement name found above is passed to the second command
		                // to list its users.
		                String user_cmd ="lmvutil --listEntitlements --authAs "+user_name+" --authDomain "+ domain_name +" --authPassword "+ pass_word +" --entitlementName "+ str;
		                ArrayList usrList =egUtilObj.getExecOutputLines(user_cmd);
		                if(isDebugOn)System.out.println("[VmViewPoolDetTest] user_cmd_List for UserList : "+usrList);
		            	// An entitlement whose command returns fewer than two result elements is
		            	// skipped, and the loop moves on to the next name.
		            	if(!(usrList!=null && usrList.size()>=2)){
		            		if(isDebugOn)System.err.println("[VmViewPoolDetTest] user_cmd_List output is null so it will rerturn !!! ");
		            	}else{
				            ArrayList userCmdOutList =(ArrayList)usrList.get(0);
				         
				            if((!(userCmdOutList!=null && userCmdOutList.size()!=0)) && isDebugOn){
				            	System.err.println("[VmViewPoolDetTest] There is no user found here. Outlist is empty so it will rerturn !!! ");
				            }else{
				            	int userCmdCt = userCmdOutList.size();
				            	ArrayList userList =new ArrayList();
				            	for(int m=0;m<userCmdCt;m++){
                                    String userSr=(String)userCmdOutList.get(m);
                                    if(userSr!=null && userSr.trim().length()!=0){
                                    	userSr=userSr.trim();
                                    	if(userSr.indexOf(":")>-1){
                                    		// Each line with a colon adds the text after the first
                                    		// colon, untrimmed, so "Name: u1" adds " u1". Lines
                                    		// without a colon are ignored.
                                    		userSr=userSr.substring(userSr.indexOf(":")+1);
                                    		if(userSr!=null && userSr.trim().length()!=0){
                                    			userList.add(userSr);
                                    			// userHash maps each entitlement name to its user
                                    			// list; an entitlement with no usable lines gets no
                                    			// key and is left out of the pool lookup below.
                                    			userHash.put(str,userList);
                                    		}}}}}
		            	}}}
				if(!(userHash!=null && userHash.size()!=0) && isDebugOn){
					System.err.println("[VmViewPoolDetTest] There is no user here so user_Hash table is empty and it will rerturn !!! ");
					return totUsrHash;
				}
				
				Enumeration poolEnum =userHash.keys();
				while(poolEnum.hasMoreElements()){
					   String user=(String)poolEnum.nextElement();
					   if(user!=null && user.trim().length()!=0){
						    user=user.trim();
						    // The third command lists the pools linked to each entitlement that
						    // has users; an entitlement whose command gives no usable output is
						    // skipped with continue.
						    String pool_cmd ="lmvutil --listAssociatedPools --authAs "+user_name+" --authDomain "+ domain_name +" --authPassword "+ pass_word +" --entitlementName "+ user;
			                ArrayList poolList =egUtilObj.getExecOutputLines(pool_cmd);
			                if(isDebugOn)System.out.println("[VmViewPoolDetTest] pool_cmd_List for UserList : "+poolList);
			            	if(!(poolList!=null && poolList.size()>=2) ){
			            		continue;
			            	}else{
			            		ArrayList poolCmdOutList =(ArrayList)poolList.get(0);
					            if((!(poolCmdOutList!=null && poolCmdOutList.size()!=0))){							            
					            	continue;
					            }else{
					            	int poolCt=poolCmdOutList.size();
					            	for(int p=0;p<poolCt;p++){
					            		String pool_Id =(String)poolCmdOutList.get(p);
					            		if(pool_Id!=null && pool_Id.trim().length()!=0){
					            			pool_Id= pool_Id.trim();
					            			// Any line containing "Id" and a colon gives a pool
					            			// ID, taken as the trimmed text after the first colon.
					            			if((pool_Id.startsWith("Id") || pool_Id.indexOf("Id")>-1) && pool_Id.indexOf(":")>-1){
					            				 String poolId=pool_Id.substring(pool_Id.indexOf(":")+1);
					            				 if(poolId!=null && poolId.trim().length()!=0){
					            					 	poolId=poolId.trim();
					            					 	
					            					 	ArrayList upol_List =(ArrayList)userHash.get(user);
					            					 	if(upol_List!=null && upol_List.size()!=0){
					            					 		// put replaces any earlier entry, so a pool linked
					            					 		// to two entitlements keeps only the user list of
					            					 		// the last entitlement processed.
					            					 		totUsrHash.put(poolId, upol_List);
					            					 	}
					            				 		}}}}}}}}}

			 return totUsrHash;
			
		}catch(Exception e){
			String error_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",error_msg);
		}
		return totUsrHash;
	}
	
	/**
	 * Groups the session strings of one usage section, chosen by its leading marker, by session
	 * key. The old layout keys by machine name and the new layout by a lowercased field. The
	 * result is what getTotalSessions joins against each pool's desktop table.
	 */
	private Hashtable getPoolUsageMeasures(ArrayList pool_usage_List,String typeSession){
		Hashtable totSessionHash =new Hashtable();
		try{
			for(int i=0;i<pool_usage_List.size();i++){
				String allSessionStr =(String)pool_usage_List.get(i);
				if(allSessionStr!=null && allSessionStr.length()!=0){
					allSessionStr=allSessionStr.trim();
					// Only records that begin with the requested marker, such as "remotesessions
					// starts", belong to this section; other records in the usage list are
					// ignored.
					if(allSessionStr.startsWith(typeSession)){ 
							ArrayList all_sessions =new ArrayList();
							// As elsewhere, "^!^" splits on each '^' or '!' character. The marker
							// piece and any "-" pieces are dropped, and each remaining piece is
							// one '#'-separated session.
							StringTokenizer sessionToken2 = new StringTokenizer(allSessionStr, "^!^"); 
							while(sessionToken2.hasMoreTokens()){
								String sessionTokenStr2=sessionToken2.nextToken();
								
								if(sessionTokenStr2!=null && sessionTokenStr2.length()!=0){
									sessionTokenStr2=sessionTokenStr2.trim();
									if (!(sessionTokenStr2.startsWith(typeSession)) && !(sessionTokenStr2.startsWith(typeSession))  && !sessionTokenStr2.equals("-")){
										all_sessions.add(sessionTokenStr2);
									}
								}
							}
							if(isDebugOn)System.out.println("["+entity+"] session "+typeSession+" all_sessions ->"+ all_sessions);
							if(all_sessions!=null && all_sessions.size()>0){ 
								for(int j=0;j<all_sessions.size();j++){
									 String session_list=(String)all_sessions.get(j);
									 if(session_list!=null && session_list.length()!=0){
										 session_list=session_list.trim(); 
										 StringTokenizer sessionToken = new StringTokenizer(session_list, "#"); 
										 // Sessions with fewer than eight '#' fields are skipped.
										 if(sessionToken.countTokens()>=8){
											 
											if(isOldScript){
												String userId_oldStr=sessionToken.nextToken();
												if(userId_oldStr!=null && userId_oldStr.length()!=0 && !userId_oldStr.equals("-")){ 
													userId_oldStr=userId_oldStr.trim();
													 String machineNameStr =sessionToken.nextToken();
													 if(machineNameStr!=null && machineNameStr.length()!=0){
												    	// In the old layout the key is the machine name that
												    	// getInfoName pulls from the second field. An empty
												    	// result skips the session.
												    	machineNameStr=getInfoName(machineNameStr.trim()); 
												    	if(machineNameStr!=null && machineNameStr.length()!=0){
												    			machineNameStr=machineNameStr.trim();
												    			ArrayList list =null;
													    		// A new key gets a fresh one-element list, and an
													    		// existing key gets the session appended, so one
													    		// machine can hold several sessions.
													    		if(totSessionHash!=null && totSessionHash.size()>0 && totSessionHash.containsKey(machineNameStr)){
													    					list =(ArrayList)totSessionHash.get(machineNameStr);
														    		if(list==null) list =new ArrayList();
														    		list.add(session_list);
														    		totSessionHash.put(machineNameStr,list);
													    		}else{
													    			    list =new ArrayList();
														    			list.add(session_list);
														    			totSessionHash.put(machineNameStr,list);
													    		}}}}} else{
												
					    						// In the new layout the fourth field, trimmed and
					    						// lowercased, is the key. getTotalSessions finds
					    						// sessions by this key in the desktop table, which
					    						// getTotalDestopRegisterd keys the same way.
					    						String statePar1=sessionToken.nextToken();
					    						String countPer1=sessionToken.nextToken();
					    						String countPer2=sessionToken.nextToken();
					    						String userPrFNa=sessionToken.nextToken();
					    						if(userPrFNa!=null && userPrFNa.trim().length()!=0){
					    							userPrFNa=userPrFNa.trim();
					    							userPrFNa =userPrFNa.toLowerCase();
												
					    							ArrayList list =null;
					    							if(totSessionHash!=null && totSessionHash.size()>0 && totSessionHash.containsKey(userPrFNa)){
					    								
					    								list =(ArrayList)totSessionHash.get(userPrFNa);
					    								if(list==null) list =new ArrayList();
					    								list.add(session_list);
					    								totSessionHash.put(userPrFNa,list);
					    								
					    							}else{
					    								list =new ArrayList();
					    								list.add(session_list);
					    								totSessionHash.put(userPrFNa,list);
					    							}}}
										 }}}}}}}
		}catch(Exception e){
			// On an exception the sessions grouped so far are still returned after the error is
			// logged.
			String error_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",error_msg);
		}

		if(isDebugOn)System.out.println("["+entity+"] getPoolUsageMeasures totSessionHash ->"+totSessionHash+" and size ->"+totSessionHash.size());
		return totSessionHash;

	}
	
	/**
	 * Counts one pool's sessions of one kind ("Remote" or "Local"). It keeps only the session keys
	 * found in the pool's desktop table and rebuilds each session as a "#~#"-joined string. Each
	 * string is sorted by protocol, by remote or local, and by desktop or application state, and
	 * the lists are merged into the shared session tables under poolID.
	 */
	private  void getTotalSessions(Hashtable totalDesktopHash,  Hashtable totSessionHash,String sessionType,String poolID,String n_desktop_pool_type,Hashtable allSessionhash){
		ArrayList active_desktop =new ArrayList();
		ArrayList inActive_desktop =new ArrayList();
		ArrayList active_app =new ArrayList();
		ArrayList inActive_app =new ArrayList();
		ArrayList remote_Session =new ArrayList();
		ArrayList local_Session =new ArrayList();
		ArrayList pcoipSession =new ArrayList();
		ArrayList blastSession =new ArrayList();
		ArrayList rdpSession =new ArrayList();
		
		try{
			
		Enumeration sessionEnum =totSessionHash.keys();
		while(sessionEnum.hasMoreElements()){
			String sessionKeyStr =(String)sessionEnum.nextElement();
			if(sessionKeyStr!=null && sessionKeyStr.length()!=0){
					sessionKeyStr=sessionKeyStr.trim();
					// This lookup is the join between sessions and desktops: a session counts
					// toward this pool only when its key is one of the pool's desktop keys.
					if(totalDesktopHash.containsKey(sessionKeyStr)){
						ArrayList sesNameModelHAshList_total =(ArrayList)totSessionHash.get(sessionKeyStr);
						if(sesNameModelHAshList_total!=null && sesNameModelHAshList_total.size()!=0){
								 for(int i=0;i<sesNameModelHAshList_total.size();i++){
									  String smo =(String)sesNameModelHAshList_total.get(i);
									  if(smo!=null && smo.trim().length()!=0){
										    smo =smo.trim();
										    StringTokenizer sessionToken = new StringTokenizer(smo, "#");
											 
											if(sessionToken.countTokens()>=8){
												
												String state;
												String rdp;
												String user_category;
												String machineNameStr;
												String sessionData;
												
												if(isOldScript){
													String userId_StartTimeStr=sessionToken.nextToken();
													// An old-layout session with an empty or "-" user
													// field is skipped.
													if(userId_StartTimeStr==null || userId_StartTimeStr.length()==0 || userId_StartTimeStr.equals("-")){
														continue;
													}
													String user_id="";
													String domain="";
													userId_StartTimeStr=userId_StartTimeStr.trim();
													if(userId_StartTimeStr.indexOf("\\")>-1){
														int indexOfUser=userId_StartTimeStr.indexOf("\\");	
														String domainStr=userId_StartTimeStr.substring(0,indexOfUser);
														if(domainStr!=null && domainStr.length()>0){
															domainStr=domainStr.trim();
															if(domainStr.indexOf(".")>-1){
																domain=domainStr.substring(0,domainStr.indexOf("."));
															}else{
																domain=domainStr;
															}}
														user_id=userId_StartTimeStr.substring(indexOfUser+1);
													}
													if(domain!=null && domain.length()>0 && user_id!=null && user_id.length()>0) userId_StartTimeStr=domain+"\\"+user_id;
													String machineNameToken=sessionToken.nextToken();
													String countName1=sessionToken.nextToken();
													String countName2=sessionToken.nextToken();
													String countName3=sessionToken.nextToken();
													state=sessionToken.nextToken();
													String rdpStr=sessionToken.nextToken();
													// A session with an empty protocol field is skipped,
													// since the protocol drives the sorting below.
													if(rdpStr==null || rdpStr.length()==0){
														continue;
													}
													rdp=rdpStr.trim();
													user_category=sessionToken.nextToken();
													if(machineNameToken==null || machineNameToken.length()==0){
														continue;
													}
													machineNameStr=machineNameToken.trim();
													// The old layout's session string carries the name
													// from getDDInfoName, which may be "", rather than
													// the raw machine field; the session key goes last.
													String ddInfoName=getDDInfoName(machineNameStr);
													sessionData=userId_StartTimeStr+"#~#"+ddInfoName+"#~#"+countName1+"#~#"+countName2+"#~#"+countName3+"#~#"+state+"#~#"+rdp+"#~#"+user_category+"#~#"+sessionKeyStr;
													
													}else{
														// In the new layout the fields are read as machine,
														// user, start date, host, elapsed time, a skipped
														// field, state, protocol, category and session type.
														machineNameStr=sessionToken.nextToken();
														String userId_StartTimeStr=sessionToken.nextToken();
														String userConStartDate_Sses=sessionToken.nextToken();
														String host_name=sessionToken.nextToken();
														String elapsedTime=sessionToken.nextToken();
														sessionToken.nextToken();
														state =sessionToken.nextToken();
														String rdpStr =sessionToken.nextToken();
														if(rdpStr==null || rdpStr.length()==0){
															continue;
														}
														rdp=rdpStr.trim();
														user_category =sessionToken.nextToken();
														String sessionTypeStr =sessionToken.nextToken();
														
														/* Elapsed time */
														String elapsedTimeStr="-";
														// Elapsed milliseconds are turned into whole hours
														// and leftover minutes. For example, 5400000 gives
														// 90 minutes, shown as "1 hours 30 minutes". A
														// non-numeric value leaves "-".
														if(elapsedTime!=null && elapsedTime.trim().length()>0){
														try{
														        long diffInMinutes = Long.parseLong(elapsedTime)/1000/60;
														        long diffInHours = diffInMinutes / 60;
														        long diffInmin=diffInMinutes%60;
																elapsedTimeStr=diffInHours+" hours "+diffInmin+" minutes";
														}catch(NumberFormatException nfe){}
														}
														/* IP Address */
														String ipAdd="N/A";
														try{
															// Only a host name with a dot is shortened to its
															// first label and resolved. The shortened name also
															// replaces host_name in the session string, and a
															// name without a dot leaves the IP as "N/A".
															if(host_name!=null && host_name.trim().length()>0){
																host_name =host_name.trim();
																if(host_name.indexOf(".")>-1){
																	host_name=host_name.substring(0,host_name.indexOf("."));
																	ipAdd =InetAddress.getByName(host_name).getHostAddress();
																}}}catch(Exception e){
															System.err.println("["+entity+":"+reportingName+"] host name is not resolved for this address =>"+ipAdd);
														}

														/* User Catergory*/
														if(n_desktop_pool_type!=null && n_desktop_pool_type.trim().length()>0){
															// This reassigns the parameter, so later sessions in
															// the same call see "RDS" or "-". Both values map to
															// themselves on the next pass, so the result does
															// not change.
															n_desktop_pool_type =n_desktop_pool_type.trim();
															if(n_desktop_pool_type.equalsIgnoreCase("RDS") || n_desktop_pool_type.equalsIgnoreCase("TerminalService")){
																n_desktop_pool_type ="RDS";
															}else{
																n_desktop_pool_type ="-";
															}
														}else{
															n_desktop_pool_type ="-";
														}
														/*User Type*/
														String typeStr ="unknown";
														if(sessionTypeStr!=null && sessionTypeStr.trim().length()>0){
															sessionTypeStr =sessionTypeStr.trim();
															// A type such as "Session/abc" gives "abc"; a value
															// without "Session/" leaves "unknown".
															if(sessionTypeStr.indexOf("Session/")>-1){
																typeStr =sessionTypeStr.substring(sessionTypeStr.indexOf("/")+1);
															}}
														/* Start Time */
														if(isDebugOn)System.out.println("["+entity+":"+reportingName+"] DateFormtStr =>"+DateFormtStr);
														String DateFormtStr2="";
														StringTokenizer dateFormatToken = new StringTokenizer(DateFormtStr); 
														// Only the first three whitespace-separated tokens
														// of the pattern are kept, and a third token of "tt"
														// or "t" becomes "a". For example, "M/d/yyyy h:mm:ss
														// tt" becomes "M/d/yyyy h:mm:ss a".
														if(dateFormatToken.countTokens()>=3){
															String month=dateFormatToken.nextToken();
															String date=dateFormatToken.nextToken();
															String yearAndTime=dateFormatToken.nextToken();
															if(yearAndTime!=null && yearAndTime.trim().length()>0){
																yearAndTime =yearAndTime.trim();
																if(yearAndTime.equalsIgnoreCase("tt") || yearAndTime.equalsIgnoreCase("t")){
																	yearAndTime ="a";
																}
																DateFormtStr2=month+" "+date+" "+yearAndTime;
															}else{
																DateFormtStr2=month+" "+date;
															}
															// The field itself is rewritten, so later sessions
															// and runs start from the rewritten pattern; running
															// the rewrite again leaves it unchanged.
															DateFormtStr=DateFormtStr2;
														}
														
														try{
															// If the pattern or the date does not parse, the
															// exception is ignored and the raw start-date text
															// stays in the session string.
															SimpleDateFormat formatter = new SimpleDateFormat(DateFormtStr);
															Date date1 =formatter.parse(userConStartDate_Sses);
													        long currentSessionTime = date1.getTime();
													        userConStartDate_Sses =dateInfo.egetDate(currentSessionTime);
													        System.out.println("["+entity+":"+reportingName+"] start_time ==>"+userConStartDate_Sses);
													        	
														}catch(Exception ee){}
													
														if(state!=null && state.trim().length()>0 && allSessionhash!=null){
															state =state.trim();
															// A disconnected session takes its protocol from the
															// previous sessions table keyed by session type,
															// when that table has the type; this changes which
															// protocol list it is counted in below.
															if(state.equalsIgnoreCase("disconnected") && allSessionhash.containsKey(typeStr) ){
																rdp =(String)allSessionhash.get(typeStr);
																System.out.println("["+entity+":"+reportingName+"] protocol =>"+rdp);
															}}
														// The manager-version flag decides the session
														// string's length, 12 "#~#" fields with IP, pool
														// category and type, or 9 without them; anything
														// splitting these strings has to expect either.
														if(isMgrVersion){
														sessionData =userId_StartTimeStr+"#~#"+machineNameStr+"#~#"+userConStartDate_Sses+"#~#"+host_name+"#~#"+elapsedTimeStr+"#~#"+state+"#~#"+rdp+"#~#"+user_category+"#~#"+sessionKeyStr+"#~#"+ipAdd+"#~#"+n_desktop_pool_type+"#~#"+typeStr;
														}else{
															sessionData =userId_StartTimeStr+"#~#"+machineNameStr+"#~#"+userConStartDate_Sses+"#~#"+host_name+"#~#"+elapsedTimeStr+"#~#"+state+"#~#"+rdp+"#~#"+user_category+"#~#"+sessionKeyStr;
														}
														
													}	
												
												// Protocols other than PCOIP, BLAST or RDP, in any
												// case, are still counted as remote or local
												// sessions but in no protocol list.
												if(rdp.equalsIgnoreCase("PCOIP")){
													pcoipSession.add(sessionData);
												}else if(rdp.equalsIgnoreCase("BLAST")){
													blastSession.add(sessionData);
												}else if(rdp.equalsIgnoreCase("RDP")){
													rdpSession.add(sessionData);
												}
												if(sessionType.equalsIgnoreCase("Remote")){
														remote_Session.add(sessionData);
												}else if (sessionType.equalsIgnoreCase("Local")){ 
														local_Session.add(sessionData);
												}
												// The old layout takes the category from the text
												// after the last colon of the machine field; the new
												// layout uses the category field directly.
												String stringDesk ="";
												if(isOldScript)
													stringDesk =getStringAppsOrDesktop(machineNameStr);
												else
													stringDesk =user_category;
												// Only "connected" and "disconnected" states, in any
												// case, are counted as active or inactive; other
												// states still count as sessions.
												if(stringDesk.equalsIgnoreCase("desktop")){
													if(state.equalsIgnoreCase("connected")){
														active_desktop.add(sessionData);
													}else if(state.equalsIgnoreCase("disconnected")){
														inActive_desktop.add(sessionData);
													}} else if(stringDesk.equalsIgnoreCase("application")){
														if(state.equalsIgnoreCase("connected")){
															active_app.add(sessionData);
														}else if(state.equalsIgnoreCase("disconnected")){
															inActive_app.add(sessionData);
														}}}}}}}}}
				
		if(isDebugOn)System.out.println("remoteSession --"+remote_Session+"  and size ->"+remote_Session.size());
		
		if(isDebugOn)System.out.println("localSession --"+local_Session+"  and size ->"+local_Session.size());
		
		if(isDebugOn)System.out.println("activeDesktop --"+active_desktop+"  and size ->"+active_desktop.size());
		
		if(isDebugOn)System.out.println("inActiveDesktop --"+inActive_desktop+"  and size ->"+inActive_desktop.size());
		
		if(isDebugOn)System.out.println("activeApp --"+active_app+"  and size ->"+active_app.size());
		
		if(isDebugOn)System.out.println("inActiveApp --"+inActive_app+"  and size ->"+inActive_app.size());
		
		if(isDebugOn)System.out.println("blastSession --"+blastSession+"  and blastSession ->"+blastSession.size());
		
		if(isDebugOn)System.out.println("pcoipSession --"+pcoipSession+"  and size ->"+pcoipSession.size());
		
		if(isDebugOn)System.out.println("rdpSession --"+rdpSession+"  and size ->"+rdpSession.size());
		
		 // Each list is merged with what an earlier call stored for this pool, so the local pass
		 // adds to the remote pass's counts. For example, 2 connected desktops from the remote
		 // pass and 1 from the local pass give 3.
		 putMerged(remoteSessionHash_DD,poolID,remote_Session);
		 putMerged(localSessionHash_DD,poolID,local_Session);
		 putMerged(activeDesktopHash_DD,poolID,active_desktop);
		 putMerged(inActiveDesktopHash_DD,poolID,inActive_desktop);
		 putMerged(activeAppHash_DD,poolID,active_app);
		 putMerged(inactiveAppHash_DD,poolID,inActive_app);
		 putMerged(pcoipSessionHash_DD,poolID,pcoipSession);
		 putMerged(blastSessionHash_DD,poolID,blastSession);
		 putMerged(rdpSessionHash_DD,poolID,rdpSession);
		}catch(Exception e){
			String error_msg = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile(entity, "Error",error_msg);
		}
	}
	
	/**
	 * Puts the earlier list's entries in front of the new ones and stores the new list; an absent
	 * key stores the list as given.
	 */
	private void putMerged(Hashtable hash,String key,ArrayList list){
		ArrayList prevList =(ArrayList)hash.get(key);
		if(prevList!=null) list.addAll(0,prevList);
		hash.put(key,list);
	}
	
	/**
	 * Returns the text after the last colon, such as "desktop" from "x:desktop". The result is ""
	 * when there is no colon or the only colon is at index 0.
	 */
	private String getStringAppsOrDesktop(String inputStr){
		String machineNameStr ="";
		try{
			
			if(inputStr!=null && inputStr.length()>0){
				inputStr=inputStr.trim();
				int indexOfmachineNameStr =inputStr.lastIndexOf(":");
				if(indexOfmachineNameStr>0){
					machineNameStr=inputStr.substring(indexOfmachineNameStr+1);
				}}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return machineNameStr;
	}
	
	private String getInfoName(String inputStr){
		String machineNameStr ="";
		try{
			StringTokenizer commaToken = new StringTokenizer(inputStr, ",");
			String machineNameStrAtStr ="";
			while(commaToken.countTokens()>0){
				String cn=commaToken.nextToken();
				if(cn.indexOf("@cn")>0){
					machineNameStrAtStr=cn;
					break;
				}}
			
			if(machineNameStrAtStr!=null && machineNameStrAtStr.length()>0 && machineNameStrAtStr.indexOf("@cn")>0){
				int indexOfmachineNameStr =machineNameStrAtStr.lastIndexOf("=");
				if(indexOfmachineNameStr>0){
					machineNameStr=machineNameStrAtStr.substring(indexOfmachineNameStr+1);
				}}
		}catch(Exception e){
			String error_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",error_msg);
		}
		
		return machineNameStr;
	}
	
	/**
	 * Works like getInfoName but looks for ".cn": "x,y.cn=PC02" gives "PC02", and no match gives
	 * "".
	 */
	private  String getDDInfoName(String inputStr){
		String machineNameStr ="";
		try{
			StringTokenizer commaToken = new StringTokenizer(inputStr, ",");
			String machineNameStrAtStr ="";
			while(commaToken.countTokens()>0){
				String cn=commaToken.nextToken();
				if(cn.indexOf(".cn")>0){
					machineNameStrAtStr=cn;
					break;
				}}
			
			if(machineNameStrAtStr!=null && machineNameStrAtStr.length()>0 && machineNameStrAtStr.indexOf(".cn")>0){
				int indexOfmachineNameStr =machineNameStrAtStr.lastIndexOf("=");
				if(indexOfmachineNameStr>0){
					machineNameStr=machineNameStrAtStr.substring(indexOfmachineNameStr+1);
				}}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return machineNameStr;
	}
		
	
	/**
	 * Turns a pool's desktop list into a table of desktop key to "#~#"-joined details. In the new
	 * layout it also files each desktop's detail string under its own pool-ID field in the state
	 * and VM status table that matches its state. A parse exception is logged and the desktops
	 * read so far are returned.
	 */
	private Hashtable getTotalDestopRegisterd(String inputStr){
		
		Hashtable totUsrHash =new Hashtable();
		try{
	         
				if(inputStr!=null && inputStr.length()>0){	
					StringTokenizer poolToken = new StringTokenizer(inputStr, "^!^");
			        ArrayList desktopList=new ArrayList();
			        while(poolToken.hasMoreTokens()){
			            String tokenStr=poolToken.nextToken();
			            if(tokenStr!=null && tokenStr.length()!=0){
			            		tokenStr=tokenStr.trim();
			            		// The start and stop markers and "-" pieces are dropped; every
			            		// other piece is one '#'-separated desktop record.
			            		if((!(tokenStr.startsWith("Desktops starts")) && !(tokenStr.startsWith("Desktops stops")) && !tokenStr.equals("-"))){
			            			desktopList.add(tokenStr);
			            		}}}

					if(desktopList!=null && desktopList.size()>0){
			
				for(int i=0;i<desktopList.size();i++){
					
					String desktopListStr =(String)desktopList.get(i);
					if(desktopListStr!=null && desktopListStr.length()!=0){
							desktopListStr=desktopListStr.trim();
							StringTokenizer sessionToken = new StringTokenizer(desktopListStr, "#"); 
							
							if(sessionToken.countTokens()>=8){	
								// In the old layout the eighth field is the key; the fourth field
								// is lowercased and kept only inside the detail string.
								if (isOldScript){
										String stateStr=sessionToken.nextToken();
										String countName1=sessionToken.nextToken();
										String countName2=sessionToken.nextToken();
										String countNameStr=sessionToken.nextToken();
										if(countNameStr!=null && countNameStr.trim().length()!=0){
											countNameStr=countNameStr.trim();
											countNameStr=countNameStr.toLowerCase();
											String countName3=sessionToken.nextToken();
											String countName4=sessionToken.nextToken();
											String countName5=sessionToken.nextToken();
											String countName6=sessionToken.nextToken();
											if(countName6!=null && countName6.length()!=0){
												countName6=countName6.trim();
												String countName7=sessionToken.nextToken();
												totUsrHash.put(countName6,stateStr+"#~#"+countName1+"#~#"+countName2+"#~#"+countNameStr+"#~#"+countName3+"#~#"+countName4+"#~#"+countName5+"#~#"+countName6);
											}
										}
								}else{
										// In the new layout the fifth field, lowercased, is the
										// key, matching how getPoolUsageMeasures keys new-layout
										// sessions. The sixth field is the host, and the tenth is
										// the state.
										String poolIdStr=sessionToken.nextToken();
										String countName1=sessionToken.nextToken();
										String countName2=sessionToken.nextToken();
										String countName3=sessionToken.nextToken();
										String countNameStr=sessionToken.nextToken();
										if(countNameStr!=null && countNameStr.trim().length()!=0){
											countNameStr=countNameStr.trim();
											countNameStr=countNameStr.toLowerCase();
									String hostStr=sessionToken.nextToken();
									String countName4=sessionToken.nextToken();
									String countName5=sessionToken.nextToken();
									sessionToken.nextToken();
									String state=sessionToken.nextToken();
											
									try{
										// Unlike getTotalSessions, a host without a dot is
										// resolved too. If resolution fails, the detail string
										// keeps the name, shortened to its first label when it had
										// a dot.
										if(hostStr!=null && hostStr.trim().length()>0){
											hostStr =hostStr.trim();
											if(hostStr.indexOf(".")>-1){
												hostStr=hostStr.substring(0,hostStr.indexOf("."));
												hostStr=InetAddress.getByName(hostStr).getHostAddress();
											}else{
												hostStr=InetAddress.getByName(hostStr).getHostAddress();
											}
										}
									}catch(Exception e){
							System.err.println("["+entity+":"+reportingName+"] host name is not resolved for this address=>"+hostStr);
										}
									String valStr_details=countName1+"#~#"+countName2+"#~#"+countName3+"#~#"+countNameStr+"#~#"+hostStr+"#~#"+countName4+"#~#"+poolIdStr+"#~#"+countName5;
									totUsrHash.put(countNameStr,valStr_details); 
									// Each recognised state appends the detail string to that
									// state's table under the record's pool ID. An unrecognised
									// state leaves the desktop only in the returned table.
									if(state!=null && state.trim().length()>0){
										state =state.trim();
										if(state.equalsIgnoreCase("AGENT_UNREACHABLE")){
						
											 if(Agent_Unreach_state_DD!=null && Agent_Unreach_state_DD.containsKey(poolIdStr)){
												 	  ArrayList state_List=(ArrayList)Agent_Unreach_state_DD.get(poolIdStr);
			 										  if(state_List==null) state_List =new ArrayList();
			 										  state_List.add(valStr_details);
			 										  Agent_Unreach_state_DD.put(poolIdStr,state_List);
										 	  }else{
												 ArrayList state_List =new ArrayList();
												 state_List.add(valStr_details);
												 Agent_Unreach_state_DD.put(poolIdStr,state_List);
										 	  }
									   }else if(state.equalsIgnoreCase("AGENT_DISABLED")){
													
												 if(Disable_state_DD!=null && Disable_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Disable_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Disable_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Disable_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("INVALID_IP")){
												 if(Invalid_ip_state_DD!=null && Invalid_ip_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Invalid_ip_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Invalid_ip_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Invalid_ip_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("AGENT_NEEDS_REBOOT")){
												 if(Reboot_state_DD!=null && Reboot_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Reboot_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Reboot_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Reboot_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("PROTOCOL_FAILURE")){
												 if(Protocol_fail_state_DD!=null && Protocol_fail_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Protocol_fail_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Protocol_fail_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Protocol_fail_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("DOMAIN_FAILURE")){
												 if(Domain_fail_state_DD!=null && Domain_fail_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Domain_fail_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Domain_fail_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Domain_fail_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("ALREADY_USED")){
												 if(Already_use_state_DD!=null && Already_use_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Already_use_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Already_use_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Already_use_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("CONFIGURATION_ERROR")){
												 if(Config_error_state_DD!=null && Config_error_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Config_error_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Config_error_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Config_error_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("UNASSIGNED_USER_CONNECTED")){
												 if(User_conn_state_DD!=null && User_conn_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)User_conn_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  User_conn_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 User_conn_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("UNASSIGNED_USER_DISCONNECTED")){
												 if(User_dis_state_DD!=null && User_dis_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)User_dis_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  User_dis_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 User_dis_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("WAITING_FOR_AGENT")){
												 if(Waiting_state_DD!=null && Waiting_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Waiting_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Waiting_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Waiting_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("STARTUP")){
												 if(Startup_state_DD!=null && Startup_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Startup_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Startup_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Startup_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("PROVISIONED")){
												 if(Provisionedvms!=null && Provisionedvms.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Provisionedvms.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Provisionedvms.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Provisionedvms.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("AVAILABLE")){
												 if(Availablevms!=null && Availablevms.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Availablevms.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Availablevms.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Availablevms.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("PROVISIONING_ERROR")){
												 if(Prov_error_state_DD!=null && Prov_error_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Prov_error_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Prov_error_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Prov_error_state_DD.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("ERROR")){
												 if(Errorvms!=null && Errorvms.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Errorvms.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Errorvms.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Errorvms.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("UNKNOWN")){
												 if(Undefinedvms!=null && Undefinedvms.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Undefinedvms.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Undefinedvms.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Undefinedvms.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("PROVISIONING")){
												 if(Provisioning_state_DD!=null && Provisioning_state_DD.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Provisioning_state_DD.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Provisioning_state_DD.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Provisioning_state_DD.put(poolIdStr,state_List);
											 	  }
										   } else if(state.equalsIgnoreCase("CUSTOMISING")){
												 if(Customizingvms!=null && Customizingvms.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Customizingvms.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Customizingvms.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Customizingvms.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("DELETING")){
												 if(Deletingvms!=null && Deletingvms.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Deletingvms.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Deletingvms.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Deletingvms.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("MAINTENANCE")){
												 if(Maintenancevms!=null && Maintenancevms.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Maintenancevms.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Maintenancevms.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Maintenancevms.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("READY")){
												 if(Readyvms!=null && Readyvms.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Readyvms.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Readyvms.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Readyvms.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("CLONING")){
												 if(Cloningvms!=null && Cloningvms.containsKey(poolIdStr)){
													 	  ArrayList state_List=(ArrayList)Cloningvms.get(poolIdStr);
				 										  if(state_List==null) state_List =new ArrayList();
				 										  state_List.add(valStr_details);
				 										  Cloningvms.put(poolIdStr,state_List);
											 	  }else{
													 ArrayList state_List =new ArrayList();
													 state_List.add(valStr_details);
													 Cloningvms.put(poolIdStr,state_List);
											 	  }
										   }else if(state.equalsIgnoreCase("PRE_PROVISIONED")){
											   	 if(Pre_provisioned_state_DD!=null && Pre_provisioned_state_DD.containsKey(poolIdStr)){
					 							 	  ArrayList state_List=(ArrayList)Pre_provisioned_state_DD.get(poolIdStr);
		 										  if(state_List==null) state_List =new ArrayList();
		 										  state_List.add(valStr_details);
		 										  Pre_provisioned_state_DD.put(poolIdStr,state_List);
									 	 }else{
											 ArrayList state_List =new ArrayList();
											 state_List.add(valStr_details);
											 Pre_provisioned_state_DD.put(poolIdStr,state_List);
									 	 }
										   }else if(state.equalsIgnoreCase("CLONINGERROR")){
											   	 if(CloningErrorvms!=null && CloningErrorvms.containsKey(poolIdStr)){
					 							 	  ArrayList state_List=(ArrayList)CloningErrorvms.get(poolIdStr);
		 										  if(state_List==null) state_List =new ArrayList();
		 										  state_List.add(valStr_details);
		 										  CloningErrorvms.put(poolIdStr,state_List);
									 	 }else{
											 ArrayList state_List =new ArrayList();
											 state_List.add(valStr_details);
											 CloningErrorvms.put(poolIdStr,state_List);
									 	 }
										   }}}}}}}
					}
				}
			
		}catch(Exception e){
			String error_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",error_msg);
		}
		
		if(isDebugOn)System.out.println("["+entity+"] total desktops  totalDesktopHash->" + totUsrHash);
      return totUsrHash;
}
	
	/**
	 * Returns null for an empty entitlement part, and otherwise the list of entries left after
	 * dropping the start and stop markers and "-" pieces, which may itself be empty.
	 */
	private ArrayList getPoolEntitledUsers(String inputStr){
		ArrayList totUsrList =null;
		try{
	         
				if(inputStr!=null && inputStr.length()>0){	
					inputStr=inputStr.trim();
					StringTokenizer poolToken = new StringTokenizer(inputStr, "^!^");
					totUsrList =new ArrayList();
			        while(poolToken.hasMoreTokens()){
			            String tokenStr=poolToken.nextToken();
			            if(tokenStr!=null && tokenStr.length()!=0){
			            		tokenStr=tokenStr.trim();
			            		if(!(tokenStr.startsWith("poolentitlement starts")) && !(tokenStr.startsWith("poolentitlement stops")) && !tokenStr.equals("-")){
			            			totUsrList.add(tokenStr);
			            		}}}
				}
			
		}catch(Exception e){
			String error_msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error",error_msg);
		}
		
      return totUsrList;
}
	
	/**
	 * Clears the VM status tables, runs the desktop state PowerShell script and files each output
	 * line by state under its pool ID. Only the old layout calls it, before any pool is parsed, so
	 * the counts in computeMeasures see these tables.
	 */
	private void getDesktopVmsStatus(){
		Readyvms =new Hashtable();
	    Errorvms=new Hashtable();
	    Maintenancevms=new Hashtable();
	    Deletingvms=new Hashtable();
	    Customizingvms=new Hashtable();
	    Cloningvms=new Hashtable();
	    Provisionedvms=new Hashtable();
	    CloningErrorvms=new Hashtable();
	    Undefinedvms=new Hashtable();
	    Availablevms=new Hashtable();
	    UnAvailablevms=new Hashtable();
	    try{
	    	String install_dir =EgInstallInfo.getInstallDir();
		    	String command=install_dir+"/lib/ViewDesktopState.ps1";
		    	// When signed scripts are enabled, the copy under bin/PSSignedScripts is run
		    	// instead of the lib one.
		    	if(EgMainAgent.isPSSignedScriptEnabled) {
		    		command=install_dir+"/bin/PSSignedScripts/lib/ViewDesktopState.ps1";
		        }
		    	ArrayList desktopStateList =executeCmd(command);
				if(isDebugOn)System.out.println("["+entity+"] view desktop state output ->" + desktopStateList);
				if((desktopStateList==null || desktopStateList.size()==0)) return;
				for (int d=0;d<desktopStateList.size();d++){
		            String desktopState_str = (String)desktopStateList.get(d);
		            if(desktopState_str!=null && desktopState_str.length()!=0){
		            	desktopState_str =desktopState_str.trim();
			            // Lines starting with "Total" are summary lines and are skipped; the
			            // others are ';'-separated.
			            if(!desktopState_str.startsWith("Total"))
			            {
			                StringTokenizer desktopStateToken = new StringTokenizer(desktopState_str, ";");
			                if(desktopStateToken.countTokens()>=5){		                	
	                			String name=desktopStateToken.nextToken();
	                			if(name!=null){
	                				name =name.trim();
	                				String domain="";
	                				String machineName="-";
	                				// The name is split at its first dot: "d1.m1" gives domain
	                				// "d1" and machine "m1". A name without a dot, or one starting
	                				// with a dot, is used for both.
	                				int nameInIndex=name.indexOf("."); 
	                				if(nameInIndex>0){
	                					domain=name.substring(0,nameInIndex).trim();
	                					machineName=name.substring(nameInIndex+1).trim();
	                				}else{
	                					domain=name;
	                					machineName=name;
	                				}
	                				String state=desktopStateToken.nextToken().trim();
	                				String poolName=desktopStateToken.nextToken().trim();
	                				String available=desktopStateToken.nextToken().trim();
	                				String operation_state=desktopStateToken.nextToken().trim();
	                				
	                				String poolId =null;
	                				StringTokenizer pool_id_Token = new StringTokenizer(available, ",");
	                				// The pool ID comes from the fourth field only when it has at
	                				// least five comma-separated parts. It is the text after the
	                				// first '=' of the first part, so "id=p1,a,b,c,d" gives "p1".
	                				// A line without a pool ID is not filed.
	                				if(pool_id_Token.countTokens()>=5){		 
	                					poolId=pool_id_Token.nextToken();
	                				}
	                				if(poolId!=null){
	                					poolId =poolId.trim();
	                					poolId=poolId.substring(poolId.indexOf("=")+1,poolId.length());
	                				String agent=desktopStateToken.nextToken().trim();
	                				String nameVal=domain+";"+machineName+";"+poolId+";"+poolName; 
	                				// A READY VM also goes into the available table when the
	                				// operation state is "0". When it is "1", it goes into the
	                				// unavailable table with the agent field prefixed.
	                				if(state.equalsIgnoreCase("READY")){
	                					Readyvms=addingVmdetails(poolId,nameVal,Readyvms);
	                					if(operation_state.equalsIgnoreCase("0")){
	                						Availablevms=addingVmdetails(poolId,nameVal,Availablevms);
		                				}else if(operation_state.equalsIgnoreCase("1")){
		           
		                					UnAvailablevms=addingVmdetails(poolId,agent+":"+nameVal,UnAvailablevms);
		                				}}else if(state.equalsIgnoreCase("ERROR")){
	                					Errorvms=addingVmdetails(poolId,nameVal,Errorvms);
	                				}else if(state.equalsIgnoreCase("MAINTENANCE")){
		           
		                					Maintenancevms=addingVmdetails(poolId,nameVal,Maintenancevms);
		                			}else if(state.equalsIgnoreCase("DELETING")){
	           
	                					Deletingvms=addingVmdetails(poolId,nameVal,Deletingvms);
	                			}else if(state.equalsIgnoreCase("CUSTOMIZING")){
		           
		                					Customizingvms=addingVmdetails(poolId,nameVal,Customizingvms);
		                			}else if(state.equalsIgnoreCase("CLONING")){
	           
		                					Cloningvms=addingVmdetails(poolId,nameVal,Cloningvms);
		                			}else if(state.equalsIgnoreCase("PRE_PROVISIONED")){
		           
		                					Provisionedvms=addingVmdetails(poolId,nameVal,Provisionedvms);
		                			}else if(state.equalsIgnoreCase("CLONINGERROR")){
		           
		                					CloningErrorvms=addingVmdetails(poolId,nameVal,CloningErrorvms);
		                			}else if(state.equalsIgnoreCase("UNDEFINED")){
		           
		            							Undefinedvms=addingVmdetails(poolId,nameVal,Undefinedvms);
		            				}
	                				}
	                			}}}}}}catch(Exception e){
		            	String error_msg = EgInstallInfo.getStackTraceAsString(e);
		    			logToErrorFile(entity, "Error",error_msg);
		            }}
	
	/**
	 * Appends the detail to the key's list, creating the list for a new key, and returns the same
	 * table it was given. That is why callers can assign the result back to the field.
	 */
	private Hashtable addingVmdetails(String id,String detailStr,Hashtable listHash){
		
		try
		{
			ArrayList listObj =null;
			if(listHash.containsKey(id)){
				listObj =(ArrayList)listHash.get(id);
				listObj.add(detailStr);
			}else{
				listObj =new ArrayList();
				listObj.add(detailStr);
			}
			listHash.put(id,listObj);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return listHash;

	}
	/**
	 * Runs a PowerShell command and returns element 0 of the result, the output lines, printing
	 * any lines in element 1. It returns null when the result has fewer than two elements or an
	 * exception is thrown.
	 */
	public ArrayList executeCmd(String cmd)
    {
		
		ArrayList postiveList =null;
		
		try{
        EgUtilities utilObj = EgUtilities.createInstance();
        ArrayList resultList=utilObj.getExecOutputLinesForPSCommand(cmd);
      
        if(resultList==null || resultList.size()<2){
        	return postiveList;
        }
        postiveList=(ArrayList)resultList.get(0);
       
        ArrayList negativeList=(ArrayList)resultList.get(1);
      
        if(negativeList!=null && negativeList.size()>0){
        	String errMsg=negativeList.toString();
        	System.out.println("errMsg:"+errMsg);
        }
        
        
	} catch (Exception e) {
		e.printStackTrace();
	}
	return postiveList;
    }
	
	/**
	 * Builds the test from the command-line arguments and runs one computeMeasures pass with an
	 * empty table.
	 */
	public static void main(String[] args){

		VMViewPoolDetTest vmViewTestObj = new VMViewPoolDetTest(args);
		Hashtable measureHash =new Hashtable();
		vmViewTestObj.computeMeasures(measureHash);
		
	}
	
	
}
