/*
 * Turns the pool, entitlement, desktop and session records that computeValues leaves in
 * measureHash into one measure row per desktop pool, plus a Total row. computeMeasures splits each
 * '#'-separated pool line and looks up that pool's entitled users and desktop lines by pool id.
 * For each desktop it calls getTotalSessions, which fills per-pool session lists that
 * computeMeasures then counts. Desktop and session rows are joined with "~!~" and kept in the
 * public *_DD tables, keyed by pool id. Those tables and the per-pool lists are instance fields
 * that each run replaces rather than clears.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Relies on members that are not declared here and come from VMwareHrznPodBase. Among them are
 * getValueForParam, computeValues, getEntitledUsers, getDesktopDetails, getPoolUsageDetails,
 * measureHash, previousHash, addNewMeasure, round, logToErrorFile, entity, reportingName,
 * isDebugOn and measureCount.
 */
public class HrznPODPoolTest extends VMwareHrznPodBase {
	/**
	 * Each *_DD table maps a pool id to an ArrayList of detail rows for one measure.
	 * computeMeasures replaces all of them with empty tables at its start, and freeTest does the
	 * same, so a pool that disappears from the data leaves no stale rows. Except for
	 * totalEntitledUsers_DD, whose lists come from getEntitledUsers, the rows are strings whose
	 * fields are joined with "~!~".
	 */
	public Hashtable totalEntitledUsers_DD=new Hashtable(); 
	public Hashtable totalDesktops_DD=new Hashtable(); 
	public Hashtable activeDesktopHash_DD=new Hashtable(); 
	public Hashtable inActiveDesktopHash_DD=new Hashtable(); 
	public Hashtable activeAppHash_DD=new Hashtable(); 
	public Hashtable inactiveAppHash_DD=new Hashtable(); 
	public Hashtable pcoipSessionHash_DD=new Hashtable(); 
	public Hashtable blastSessionHash_DD=new Hashtable(); 
	public Hashtable rdpSessionHash_DD=new Hashtable(); 
	public Hashtable remoteSessionHash_DD=new Hashtable();
	/**
	 * The state tables from here on each collect the desktop rows of a pool whose state token
	 * matches one state name in computeMeasures, for example AVAILABLE for this one. A desktop
	 * whose state matches none of the names appears only in totalDesktops_DD.
	 */
	public Hashtable Avail_state_DD=new Hashtable();
	public Hashtable Provision_state_DD=new Hashtable();
	public Hashtable Agent_Unreach_state_DD=new Hashtable();
	public Hashtable Disable_state_DD=new Hashtable();
	public Hashtable Invalid_ip_state_DD=new Hashtable();
	public Hashtable Reboot_state_DD=new Hashtable();
	public Hashtable Protocol_fail_state_DD=new Hashtable();
	public Hashtable Domain_fail_state_DD=new Hashtable();
	public Hashtable Already_use_state_DD=new Hashtable();
	public Hashtable Config_error_state_DD=new Hashtable();
	public Hashtable Prov_error_state_DD=new Hashtable();
	public Hashtable User_conn_state_DD=new Hashtable();
	public Hashtable User_dis_state_DD=new Hashtable();
	public Hashtable Unknown_state_DD=new Hashtable();
	public Hashtable Provisioning_state_DD=new Hashtable();
	public Hashtable Custom_state_DD=new Hashtable();
	public Hashtable Waiting_state_DD=new Hashtable();
	public Hashtable Delete_state_DD=new Hashtable();
	public Hashtable Maintain_state_DD=new Hashtable();
	public Hashtable Startup_state_DD=new Hashtable();
	public Hashtable Error_state_DD=new Hashtable();
	/**
	 * Scratch lists for the pool currently being processed: computeMeasures gives each a new
	 * ArrayList at the top of every pool iteration, and getTotalSessions appends to them. The list
	 * object itself is then stored in the matching *_DD table, which is why it is replaced and not
	 * cleared; clearing it would also empty the rows already stored for the previous pool.
	 */
	private ArrayList activeDesktop=new ArrayList(); 
	private ArrayList inActiveDesktop=new ArrayList(); 
	private ArrayList activeApp=new ArrayList(); 
	private ArrayList inActiveApp=new ArrayList(); 
	private ArrayList pcoipSession=new ArrayList(); 
	private ArrayList blastSession=new ArrayList(); 
	private ArrayList rdpSession=new ArrayList(); 
	/**
	 * Every session row of the current pool, whatever its protocol, type or status.
	 */
	private ArrayList totRemote_list=new ArrayList();
	/**
	 * One "~!~" row per parsed desktop of the current pool, added whether or not its state matched
	 * a name; its size becomes the pool's total desktop count.
	 */
	private ArrayList totDesktop_list = new ArrayList();  //Desktop Details
	/**
	 * The flags here and below are set only by the constructor from test parameters; a missing or
	 * blank parameter keeps the initial value shown.
	 */
	public boolean isRemoteSessionDD = false;
	public boolean isShowtotDeskDD = false;
	//inactive desktop data details
	public boolean isInactiveDesktopDD=true;
	public boolean isInactiveAppDD=true;
	//added for maintenance data for details 
	public boolean isMaintenanceStateDD = false;
	/**
	 * Turns a parsed session start time, in milliseconds, into the string stored in session rows
	 * (egetDate in getTotalSessions).
	 */
	public EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * Date pattern for session start times, copied from measureHash under
	 * "DateFormat:"+reportingName when that key is present. getTotalSessions rewrites it in place,
	 * and a run without the key keeps the value from an earlier run.
	 */
	private String DateFormtStr="";
 
	/**
	 * Reads five detail-data switches from test parameters after the base constructor has taken
	 * args. Each switch becomes true for "true" or "yes" in any case after trimming, and false for
	 * any other non-blank text. It keeps its field default when the parameter is null or blank.
	 */
	public HrznPODPoolTest(String[] args) {
    	super(args);
    	// measureCount is read again in computeMeasures, where a value above 40 adds a 41st value
    	// (the capable flag) to every row.
    	setMeasureCount(measureCount);
    	isNewDynamicInfoTest = true;
     	String totRemoteSession=getValueForParam("Total_session_dd");
    	if((totRemoteSession!=null)&&(totRemoteSession.trim().length()>0)){
    		totRemoteSession=totRemoteSession.trim();
    		if((totRemoteSession.equalsIgnoreCase("true"))||(totRemoteSession.equalsIgnoreCase("yes"))){
    			isRemoteSessionDD=true;
	      	}else{
	      		isRemoteSessionDD=false;
	      	}
      	}
      	   
      	String IsShowTotDesktop=getValueForParam("Show_total_desktop_dd");
      	if((IsShowTotDesktop!=null)&&(IsShowTotDesktop.trim().length()>0)){
      		IsShowTotDesktop=IsShowTotDesktop.trim();
		      if((IsShowTotDesktop.equalsIgnoreCase("true"))||(IsShowTotDesktop.equalsIgnoreCase("yes"))){
		       	 isShowtotDeskDD=true;
			}else{
			     isShowtotDeskDD=false;
		    }
	}
      
      	// Unlike the two switches above, this one and the next default to true, so only an
      	// explicit value other than true or yes turns them off.
      	String IsInactiveDesktop=getValueForParam("Disconnected_desktop_dd");
      	if((IsInactiveDesktop!=null)&&(IsInactiveDesktop.trim().length()>0)){
      		IsInactiveDesktop=IsInactiveDesktop.trim();
      		if((IsInactiveDesktop.equalsIgnoreCase("true"))||(IsInactiveDesktop.equalsIgnoreCase("yes"))){
      			isInactiveDesktopDD=true;
      		}else{
      			isInactiveDesktopDD=false;
      		}
      	}
      	String IsInactiveApp=getValueForParam("Disconnected_application_dd");
      
 		if((IsInactiveApp!=null)&&(IsInactiveApp.trim().length()>0)){
			IsInactiveApp=IsInactiveApp.trim();
	   		if((IsInactiveApp.equalsIgnoreCase("true"))||(IsInactiveApp.equalsIgnoreCase("yes"))){
      			isInactiveAppDD=true;
      		}else{
      			isInactiveAppDD=false;
      		}
      	}
 		
 		//maintenance state for details type
 		String IsMaintenance = getValueForParam("Maintenance_desktop_dd");
 		// Same parsing rule as the switches above; this one defaults to false.
 		if ((IsMaintenance != null)	&& (IsMaintenance.trim().length() > 0)) {
 			IsMaintenance = IsMaintenance.trim();
 			if ((IsMaintenance.equalsIgnoreCase("true"))
 					|| (IsMaintenance.equalsIgnoreCase("yes"))) {
 				isMaintenanceStateDD = true;
 			} else {
 				isMaintenanceStateDD = false;
 			}
 		}
      	
    }
	/**
	 * Drops all 31 detail tables by replacing each with an empty Hashtable. The per-pool scratch
	 * lists, the flags and DateFormtStr are left as they are.
	 */
	@Override
	public void freeTest(){
		
		totalEntitledUsers_DD=new Hashtable(); 
		totalDesktops_DD=new Hashtable(); 
		activeDesktopHash_DD=new Hashtable(); 
		inActiveDesktopHash_DD=new Hashtable(); 
		activeAppHash_DD=new Hashtable(); 
		inactiveAppHash_DD=new Hashtable(); 
		pcoipSessionHash_DD=new Hashtable(); 
		blastSessionHash_DD=new Hashtable(); 
		rdpSessionHash_DD=new Hashtable(); 
		remoteSessionHash_DD=new Hashtable(); 
		Avail_state_DD=new Hashtable();
		Provision_state_DD=new Hashtable();
		Agent_Unreach_state_DD=new Hashtable();
		Disable_state_DD=new Hashtable();
		Invalid_ip_state_DD=new Hashtable();
		Reboot_state_DD=new Hashtable();
		Protocol_fail_state_DD=new Hashtable();
		Domain_fail_state_DD=new Hashtable();
		Already_use_state_DD=new Hashtable();
		Config_error_state_DD=new Hashtable();
		Prov_error_state_DD=new Hashtable();
		User_conn_state_DD=new Hashtable();
		User_dis_state_DD=new Hashtable();
		Unknown_state_DD=new Hashtable();
		Provisioning_state_DD=new Hashtable();
		Custom_state_DD=new Hashtable();
		Waiting_state_DD=new Hashtable();
		Delete_state_DD=new Hashtable();
		Maintain_state_DD=new Hashtable();
		Startup_state_DD=new Hashtable();
		Error_state_DD=new Hashtable();
		
	}	
	
	/**
	 * Builds one measure row per pool and a Total row from the data gathered by computeValues and
	 * previousHash. Any exception inside the try is logged with its stack trace and ends the run.
	 * Rows already passed to addNewMeasure stay, while later pools and the Total row are not sent.
	 */
	@Override
	public void computeMeasures(Hashtable details){
		
		// Fresh tables for this run. Rows are only ever added with put, so without this reset
		// pools from the previous run would remain.
		totalEntitledUsers_DD=new Hashtable(); 
		totalDesktops_DD=new Hashtable(); 
		activeDesktopHash_DD=new Hashtable(); 
		inActiveDesktopHash_DD=new Hashtable(); 
		activeAppHash_DD=new Hashtable(); 
		inactiveAppHash_DD=new Hashtable(); 
		pcoipSessionHash_DD=new Hashtable(); 
		blastSessionHash_DD=new Hashtable(); 
		rdpSessionHash_DD=new Hashtable(); 
		remoteSessionHash_DD=new Hashtable();
		
		Avail_state_DD=new Hashtable();
		Provision_state_DD=new Hashtable();
		Agent_Unreach_state_DD=new Hashtable();
		Disable_state_DD=new Hashtable();
		Invalid_ip_state_DD=new Hashtable();
		Reboot_state_DD=new Hashtable();
		Protocol_fail_state_DD=new Hashtable();
		Domain_fail_state_DD=new Hashtable();
		Already_use_state_DD=new Hashtable();
		Config_error_state_DD=new Hashtable();
		Prov_error_state_DD=new Hashtable();
		User_conn_state_DD=new Hashtable();
		User_dis_state_DD=new Hashtable();
		Unknown_state_DD=new Hashtable();
		Provisioning_state_DD=new Hashtable();
		Custom_state_DD=new Hashtable();
		Waiting_state_DD=new Hashtable();
		Delete_state_DD=new Hashtable();
		Maintain_state_DD=new Hashtable();
		Startup_state_DD=new Hashtable();
		Error_state_DD=new Hashtable();
		
		// Per-pool measure values. Descriptive values start at -5 and keep it when their source
		// field is missing or unrecognised; counters start at 0. All of them are set back to these
		// same values at the start of every pool iteration.
		double poolstatus_enabled=-5;
		double poolstatus_pool_type=-5;
		double poolstatus_provision_type=-5;
		double poolstatus_user_assign=-5;
		double poolstatus_total_user=-5;
		double poolstatus_total_desk=0;
		double poolstatus_active_desk=0;
		double poolstatus_total_remote=0;
		double poolstatus_inactive_desk=0;
		double poolstatus_active_app=0;
		double poolstatus_inactive_app=0;
		double poolstatus_pcoip_session=0;
		double poolstatus_blast_session=0;
		double poolstatus_rdp_session=0;
		double poolstatus_avail_state=0;
		double poolstatus_agent_unreachable_state=0;
		double poolstatus_provisioned_state=0;
		double poolstatus_disable_state=0;
		double poolstatus_invalid_ip_state=0;
		double poolstatus_reboot_state=0;
		double poolstatus_protocol_failure_state=0;
		double poolstatus_domain_failure_state=0;
		double poolstatus_already_used_state=0;
		double poolstatus_config_error_state=0;
		double poolstatus_prov_error_state=0;
		double poolstatus_error_state=0;
		double poolstatus_user_connected_state=0;
		double poolstatus_user_disconnected_state=0;
		double poolstatus_unknown_state=0;
		double poolstatus_provisioning_state=0;
		double poolstatus_customising_state=0;
		double poolstatus_waiting_for_agent_state=0;
		double poolstatus_deleting_state=0;
		double poolstatus_maintenance_state=0;
		double poolstatus_startup_state=0;
		double poolstatus_capacity=-5;
		double poolstatus_usage_peak=-5;
		double poolstatus_allocated=-5;
		double poolstatus_admin_folder_name=-5;
		double poolstatus_inactive=-5;
		double poolstatus_active=-5;
		double poolstatus_enable=-5;
		double poolstatus_apic_capableflag=-5;
		// Lookup tables built from the optional result lists below. Each stays empty when its key
		// is absent, which simply leaves the matching measures at their defaults.
		Hashtable User_hash=new Hashtable();
		Hashtable TotDesktopHash=new Hashtable();
		//added for usage report to get the total sessions
		Hashtable TotPoolUsageHash = new Hashtable();
		//added for previous sessions
		Hashtable previousSessionHash = new Hashtable();
		
		try{
			//Calling Data Sendor Method
			computeValues();
			//Checking measure values of reportingName
			if((measureHash==null||measureHash.size()==0)||(!measureHash.containsKey("PODPools"+":"+reportingName))){
				System.out.println("["+entity+":"+reportingName+"] measureHash table is empty so it will return !!!");
				return;
			}
			
			//Pools result assigned to resultList array list
			ArrayList resultList=(ArrayList)measureHash.get("PODPools"+":"+reportingName);
			
				// Entitlements are optional: getEntitledUsers turns the list into a table from
				// pool id to user list, read later to set the user-assigned flag and the user
				// count.
				if(measureHash.containsKey("PODPoolEnt"+":"+reportingName)){
					ArrayList resultList_user=(ArrayList)measureHash.get("PODPoolEnt"+":"+reportingName);
					if(resultList_user!=null&&resultList_user.size()>0){
						//send result list to get user getEntitledUsers method
						User_hash=getEntitledUsers(resultList_user);
					}
				}
				//added for the desktop details
				if(measureHash.containsKey("PODDesktop"+":"+reportingName)){
					// getDesktopDetails gives a table from pool id to a list of '#'-separated
					// desktop lines, each parsed in the desktop loop below.
					ArrayList resultList_desk=(ArrayList)measureHash.get("PODDesktop"+":"+reportingName);
					if(resultList_desk!=null&&resultList_desk.size()>0){
						//send result list to get getDesktopDetails method
						TotDesktopHash=getDesktopDetails(resultList_desk);
					}
				}
				//added for the usage details
				if(measureHash.containsKey("PODPoolUsage"+":"+reportingName)){
					// This table is keyed by the session token of a desktop line, not by pool id.
					// getTotalSessions scans it for the key that matches a desktop's session
					// token.
					ArrayList resultList_usage_details =(ArrayList)measureHash.get("PODPoolUsage"+":"+reportingName);
					if(resultList_usage_details!=null&&resultList_usage_details.size()>0){
						//send result list to get getPoolUsageDetails method
						TotPoolUsageHash = getPoolUsageDetails(resultList_usage_details);
					}
				}

				if(measureHash.containsKey("DateFormat"+":"+reportingName)){
				    // The pattern is read before the pool loop because getTotalSessions, called
				    // inside it, parses start times with it.
				    DateFormtStr=(String)measureHash.get("DateFormat"+":"+reportingName);
				}
			//added for Previous sessions
				if((previousHash!=null)&&(previousHash.containsKey("PreviousSessions"+":"+reportingName))){
					// Maps a session assignment id to a protocol name. getTotalSessions uses it to
					// give a disconnected session the protocol recorded under that id.
					previousSessionHash = (Hashtable)previousHash.get("PreviousSessions"+":"+reportingName);
				}
			// Debug output of every input table for this run, printed only when isDebugOn is set.
			if(isDebugOn){
				System.out.println("["+entity+":"+reportingName+"] total pools resultList --> "+resultList);
				System.out.println("["+entity+":"+reportingName+"] entitled users  User_hash --> "+User_hash);
				System.out.println("["+entity+":"+reportingName+"] total desktop details TotDesktopHash --> "+TotDesktopHash);
				System.out.println("["+entity+":"+reportingName+"] Pool usage details TotPoolUsageHash --> "+TotPoolUsageHash);
				System.out.println("["+entity+":"+reportingName+"] Date format value DateFormtStr  --> "+DateFormtStr );
				System.out.println("["+entity+":"+reportingName+"] conncted and disconnected hash  --> "+previousSessionHash);
			}
			
			// Pool id to its finished measure list, kept so the Total row can be summed after the
			// loop.
			Hashtable info_measure=new Hashtable();
			//getting the count of number of pools
			int countArray = resultList.size();
			
			// One iteration per pool line. A pool line is skipped, with no measure row and no
			// detail rows, if it is blank, has fewer than 11 '#' tokens, or has a blank id.
			for(int i=0;i<countArray;i++){
				// New list objects, not clear(): the previous pool's lists are now values in the
				// *_DD tables.
				activeDesktop=new ArrayList();
				inActiveDesktop=new ArrayList();
				activeApp=new ArrayList();
				inActiveApp=new ArrayList();
				pcoipSession=new ArrayList();
				blastSession=new ArrayList();
				rdpSession=new ArrayList();
				totRemote_list=new ArrayList();
				totDesktop_list = new ArrayList();
				
				 // Reset per pool so values from the previous pool cannot carry into this one when
				 // a field is missing.
				 poolstatus_enabled=-5;
				 poolstatus_pool_type=-5;
				 poolstatus_provision_type=-5;
				 poolstatus_user_assign=-5;
				 poolstatus_total_user=-5;
				 poolstatus_total_desk=0;
				 poolstatus_active_desk=0;
				 poolstatus_total_remote=0;
				 poolstatus_inactive_desk=0;
				 poolstatus_active_app=0;
				 poolstatus_inactive_app=0;
				 poolstatus_pcoip_session=0;
				 poolstatus_blast_session=0;
				 poolstatus_rdp_session=0;
				 poolstatus_avail_state=0;
				 poolstatus_agent_unreachable_state=0;
				 poolstatus_provisioned_state=0;
				 poolstatus_disable_state=0;
				 poolstatus_invalid_ip_state=0;
				 poolstatus_reboot_state=0;
				 poolstatus_protocol_failure_state=0;
				 poolstatus_domain_failure_state=0;
				 poolstatus_already_used_state=0;
				 poolstatus_config_error_state=0;
				 poolstatus_prov_error_state=0;
				 poolstatus_error_state=0;
				 poolstatus_user_connected_state=0;
				 poolstatus_user_disconnected_state=0;
				 poolstatus_unknown_state=0;
				 poolstatus_provisioning_state=0;
				 poolstatus_customising_state=0;
				 poolstatus_waiting_for_agent_state=0;
				 poolstatus_deleting_state=0;
				 poolstatus_maintenance_state=0;
				 poolstatus_startup_state=0;
				 poolstatus_capacity=-5;
				 poolstatus_usage_peak=-5;
				 poolstatus_allocated=-5;
				 poolstatus_admin_folder_name=-5;
				 poolstatus_inactive=-5;
				 poolstatus_active=-5;
				 poolstatus_enable=-5;
				 poolstatus_apic_capableflag=-5;
				
				//getting result list from eact value 

				String values=(String)resultList.get(i);
				if(values==null||values.trim().length()==0){
					continue;
				}
				values=values.trim();
				
				// StringTokenizer merges adjacent '#' characters, so an empty field is dropped
				// instead of being returned empty, and every later field moves one place left. The
				// count check below catches only lines that end up with too few tokens.
				StringTokenizer tokens=new StringTokenizer(values,"#");
				//checking the count if total token count is less than 11
				if(tokens.countTokens()<11){
					System.out.println("["+entity+":"+reportingName+" ] token count less then 11 for the pooltype= >"+values);
					continue;
				}
				
				// Eleven tokens are consumed in fixed order: id, skipped, sessions-enabled,
				// skipped, the name mapped to pool type, skipped, the name mapped to provision
				// type, capacity, allocated, usage peak and capable flag. Tokens past the eleventh
				// are ignored.
				String pool_id=tokens.nextToken();
				if(pool_id==null||pool_id.trim().length()==0){
					continue;
				}
				pool_id=pool_id.trim();
				tokens.nextToken();
				//Pool status sessions enabled
				String poolstatus_sessions_enabled=tokens.nextToken();
				tokens.nextToken();
				//Pool status pool type
				String poolstatus_global_name=tokens.nextToken();
				tokens.nextToken();
				// Pool status provision type
				String poolstatus_pool_type_name=tokens.nextToken();
				//Maximum pool size, allocated and usage peak
				String poolstatus_capacity_name=tokens.nextToken();
				String poolstatus_allocated_name=tokens.nextToken();
				String poolstatus_usage_peak_name=tokens.nextToken();
				String poolstatus_apic_capable_name=tokens.nextToken();
				
				//Pool Status Enabled
				if((poolstatus_sessions_enabled!=null)&&(poolstatus_sessions_enabled.length()>0)){

					// Only "true", in any case and ignoring surrounding spaces, gives 1; any other
					// text gives 0.
					if(poolstatus_sessions_enabled.trim().equalsIgnoreCase("true")){
						poolstatus_enabled=1;
					}else{
						poolstatus_enabled=0;
					}
				}
				//pool status pool type
				if((poolstatus_global_name!=null)&&(poolstatus_global_name.length()>0)){
					
					poolstatus_global_name=poolstatus_global_name.trim();
					// Code table: RDS or TerminalService 1, INSTANT_CLONE_ENGINE 2, VIEW_COMPOSER
					// 3, VIRTUAL_CENTER 4, anything else 5. The same RDS/TerminalService test is
					// repeated when the row is built, to pick the layout of the last seven values.
					if((poolstatus_global_name.equalsIgnoreCase("RDS"))||(poolstatus_global_name.equalsIgnoreCase("TerminalService"))){
						poolstatus_pool_type=1;
					}else if(poolstatus_global_name.equalsIgnoreCase("INSTANT_CLONE_ENGINE")){
						poolstatus_pool_type=2;
					}else if(poolstatus_global_name.equalsIgnoreCase("VIEW_COMPOSER")){
						poolstatus_pool_type=3;
					}else if(poolstatus_global_name.equalsIgnoreCase("VIRTUAL_CENTER")){
						poolstatus_pool_type=4;
					}else{
						poolstatus_pool_type=5;
					}
				}
				//pool status provision type
				if((poolstatus_pool_type_name!=null)&&(poolstatus_pool_type_name.trim().length()>0)){
					// RDS gives 1, MANUAL 2 and AUTOMATED 3; any other value leaves -5. The same
					// raw token is what getTotalSessions receives as its type name.
					if(poolstatus_pool_type_name.equalsIgnoreCase("RDS")){
						poolstatus_provision_type=1;
					}else if(poolstatus_pool_type_name.equalsIgnoreCase("MANUAL")){
						poolstatus_provision_type=2;
					}else if(poolstatus_pool_type_name.equalsIgnoreCase("AUTOMATED")){
						poolstatus_provision_type=3;
					}
				}
				//pool capacity, allocated and usage peak values
				if((poolstatus_capacity_name!=null)&&(poolstatus_capacity_name.length()>0)){
					// The numeric fields are converted by EgLangInfo.getDoubleValue after
					// trimming; a field not converted keeps -5.
					poolstatus_capacity=EgLangInfo.getDoubleValue(poolstatus_capacity_name.trim());	
				}
				if((poolstatus_allocated_name!=null)&&(poolstatus_allocated_name.length()>0)){
					poolstatus_allocated=EgLangInfo.getDoubleValue(poolstatus_allocated_name.trim());	
				}
				if((poolstatus_usage_peak_name!=null)&&(poolstatus_usage_peak_name.length()>0)){
					poolstatus_usage_peak=EgLangInfo.getDoubleValue(poolstatus_usage_peak_name.trim());	
				}
				//capable flag only applies to automated pools
				if(poolstatus_provision_type==3 && (poolstatus_apic_capable_name!=null)&&(poolstatus_apic_capable_name.trim().length()>0)){
					// Gives 1 for "true" and 0 for "false". It leaves -5 for any other text, and
					// for any pool whose provision code is not 3 (AUTOMATED).
					String poolstatus_csv = poolstatus_apic_capable_name.trim();
					
					if(poolstatus_csv.equalsIgnoreCase("true"))
					{
						poolstatus_apic_capableflag = 1;
						
					}else if(poolstatus_csv.equalsIgnoreCase("false")){
						
						poolstatus_apic_capableflag = 0;
					}	
				}
				
				//check for user hash
				if((User_hash!=null)&&(User_hash.size()>0)&&(User_hash.containsKey(pool_id))){
					ArrayList final_user_list=(ArrayList)User_hash.get(pool_id);
					if(final_user_list==null){
						final_user_list=new ArrayList();
					}
					poolstatus_user_assign=1;
					//getting total entitled user count
					poolstatus_total_user=final_user_list.size();
					totalEntitledUsers_DD.put(pool_id,final_user_list);
				}else{
					poolstatus_user_assign=0;
				}
				
				//check for TOTAL Desktop DETAILS added for details type
				if((TotDesktopHash!=null)&&(TotDesktopHash.size()>0)&&(TotDesktopHash.containsKey(pool_id))){
					ArrayList final_desktop_details_list=(ArrayList)TotDesktopHash.get(pool_id);
					
					if(final_desktop_details_list==null){
						final_desktop_details_list=new ArrayList();
					}
					
					int intvalue_detail=final_desktop_details_list.size();
					
					for(int k=0;k<intvalue_detail;k++){
						
						String desktop_details=(String)final_desktop_details_list.get(k);
						if(desktop_details==null||desktop_details.trim().length()==0){
							continue;
						}
						desktop_details=desktop_details.trim();
						 
						 // Ten tokens are read in order: display name, desktop, DNS name, agent
						 // version, desktop state, machine, user, session token, a skipped token,
						 // and the state used for counting. Lines with fewer than ten tokens are
						 // printed and skipped.
						 StringTokenizer tokenizer=new StringTokenizer(desktop_details,"#");
						 
						 if(tokenizer.countTokens()<10){
							 System.out.println("["+entity+" ] If token count is less than 10. " +
						 		"so it will continue for the line =>"+desktop_details);
							 
							 continue;
						 }
						 
						 String name_camp_display=tokenizer.nextToken();
						 String desktop_csv=tokenizer.nextToken();
						 String dns_name = tokenizer.nextToken();
						 String agentVersion = tokenizer.nextToken();
						 String desktop_state=tokenizer.nextToken();
						 String machine_field=tokenizer.nextToken();
						 String user_name=tokenizer.nextToken();
						 String session_csv=tokenizer.nextToken();
						 tokenizer.nextToken();
						 String state_csv=tokenizer.nextToken();
						 // Runs only when more than ten tokens are still left after the first ten;
						 // the two tokens taken here are not kept.
						 if(tokenizer.countTokens()>10){
							 tokenizer.nextToken();
							 tokenizer.nextToken();
						 }
						 // A blank state becomes "-", which matches no state name below, so that
						 // desktop is counted only in the total.
						 if((state_csv==null)||(state_csv.trim().length()==0)){
							 state_csv="-";
						 }
						 
							try{
								// The machine name is cut at its first dot and resolved with
								// InetAddress.getByName, so the row carries the resolved IP
								// address text. Example: "vm01.corp.local" is looked up as "vm01".
								// When resolution fails, the error is printed and the cut name
								// stays in the row.
								if((machine_field!=null)&&(machine_field.trim().length()>0)){
									machine_field=machine_field.trim();
									 if(machine_field.indexOf(".")>-1){
										 machine_field=machine_field.substring(0,machine_field.indexOf("."));
										 machine_field=InetAddress.getByName(machine_field).getHostAddress();
									 }else{
										 machine_field=InetAddress.getByName(machine_field).getHostAddress();
									 }
								  }
							}catch(Exception e){
								System.err.println("["+entity+":"+reportingName+"] host name is not resolved for this address=>"+machine_field);
							}
						 
						 		
						 			// Only a desktop with a session token adds sessions, and
						 			// getTotalSessions appends them to this pool's scratch lists.
						 			// tokens is never null here, so the raw provision-type token
						 			// is what is passed.
						 			if((session_csv!=null&&(session_csv.trim().length()>0))){
						 				getTotalSessions(session_csv.trim(),TotPoolUsageHash,(tokens==null)?null:poolstatus_pool_type_name,previousSessionHash); 
						 			}
						 
						 //selecting the Desktop Details array list  for the info_measure hash
						 String desktop_detail="";
						 // Detail row fields, joined with "~!~": display name, desktop, DNS name,
						 // agent version, desktop state, resolved machine and user. The same
						 // string goes to at most one state table and always to the total list.
						 desktop_detail=name_camp_display+"~!~"+desktop_csv+"~!~"+dns_name+"~!~"+agentVersion+"~!~"+desktop_state+"~!~"+machine_field+"~!~"+user_name;
						 // The state token is matched, ignoring case, against a fixed list of
						 // whole names. A match increments that state's counter and appends the
						 // row to its table; any other value counts toward no state.
						 if(state_csv.equalsIgnoreCase("AGENT_UNREACHABLE")){
							poolstatus_agent_unreachable_state++;
							// Every state branch uses this same append pattern: reuse the pool's
							// list when the table already has one, otherwise start a new list,
							// then put it back under the pool id.
							if((Agent_Unreach_state_DD!=null)&&(Agent_Unreach_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Agent_Unreach_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Agent_Unreach_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Agent_Unreach_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("PROVISIONED")){
							poolstatus_provisioned_state++;
							if((Provision_state_DD!=null)&&(Provision_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Provision_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Provision_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Provision_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("AVAILABLE")){
							poolstatus_avail_state++;
							if((Avail_state_DD!=null)&&(Avail_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Avail_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Avail_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Avail_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("AGENT_DISABLED")){
							poolstatus_disable_state++;
							if((Disable_state_DD!=null)&&(Disable_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Disable_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Disable_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Disable_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("INVALID_IP")){
							poolstatus_invalid_ip_state++;
							if((Invalid_ip_state_DD!=null)&&(Invalid_ip_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Invalid_ip_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Invalid_ip_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Invalid_ip_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("AGENT_NEEDS_REBOOT")){
							poolstatus_reboot_state++;
							if((Reboot_state_DD!=null)&&(Reboot_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Reboot_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Reboot_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Reboot_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("PROTOCOL_FAILURE")){
							poolstatus_protocol_failure_state++;
							if((Protocol_fail_state_DD!=null)&&(Protocol_fail_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Protocol_fail_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Protocol_fail_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Protocol_fail_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("DOMAIN_FAILURE")){
							poolstatus_domain_failure_state++;
							if((Domain_fail_state_DD!=null)&&(Domain_fail_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Domain_fail_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Domain_fail_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Domain_fail_state_DD.put(pool_id,aul_l);
							}
						
						}else if(state_csv.equalsIgnoreCase("ALREADY_USED")){
							poolstatus_already_used_state++;
							if((Already_use_state_DD!=null)&&(Already_use_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Already_use_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Already_use_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Already_use_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("CONFIGURATION_ERROR")){
							poolstatus_config_error_state++;
							if((Config_error_state_DD!=null)&&(Config_error_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Config_error_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Config_error_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Config_error_state_DD.put(pool_id,aul_l);
							}
						
						}else if(state_csv.equalsIgnoreCase("PROVISIONING_ERROR")){
							poolstatus_prov_error_state++;
							if((Prov_error_state_DD!=null)&&(Prov_error_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Prov_error_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Prov_error_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Prov_error_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("ERROR")){
							// ERROR is tested after CONFIGURATION_ERROR and PROVISIONING_ERROR,
							// but equalsIgnoreCase compares whole strings, so the order does not
							// change which branch a state reaches.
							poolstatus_error_state++;
							if((Error_state_DD!=null)&&(Error_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Error_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Error_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Error_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("UNASSIGNED_USER_CONNECTED")){
							poolstatus_user_connected_state++;
							if((User_conn_state_DD!=null)&&(User_conn_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)User_conn_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								User_conn_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								User_conn_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("UNASSIGNED_USER_DISCONNECTED")){
							poolstatus_user_disconnected_state++;
							if((User_dis_state_DD!=null)&&(User_dis_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)User_dis_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								User_dis_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								User_dis_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("UNKNOWN")){
							poolstatus_unknown_state++;
							if((Unknown_state_DD!=null)&&(Unknown_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Unknown_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Unknown_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Unknown_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("PROVISIONING")){
							// PROVISIONING is a separate state from PROVISIONED above; each needs
							// an exact match, ignoring case.
							poolstatus_provisioning_state++;
							if((Provisioning_state_DD!=null)&&(Provisioning_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Provisioning_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Provisioning_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Provisioning_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("CUSTOMISING")){
							poolstatus_customising_state++;
							if((Custom_state_DD!=null)&&(Custom_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Custom_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Custom_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Custom_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("WAITING_FOR_AGENT")){
							poolstatus_waiting_for_agent_state++;
							if((Waiting_state_DD!=null)&&(Waiting_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Waiting_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Waiting_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Waiting_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("DELETING")){
							poolstatus_deleting_state++;
							if((Delete_state_DD!=null)&&(Delete_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Delete_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Delete_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Delete_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("MAINTENANCE")){
							poolstatus_maintenance_state++;
							if((Maintain_state_DD!=null)&&(Maintain_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Maintain_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Maintain_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Maintain_state_DD.put(pool_id,aul_l);
							}
							
						}else if(state_csv.equalsIgnoreCase("STARTUP")){
							poolstatus_startup_state++;
							if((Startup_state_DD!=null)&&(Startup_state_DD.containsKey(pool_id))){
								ArrayList aul_l=(ArrayList)Startup_state_DD.get(pool_id);
								if(aul_l==null){
									aul_l=new ArrayList();
								}
								aul_l.add(desktop_detail);
								Startup_state_DD.put(pool_id,aul_l);
							}else{
								ArrayList aul_l=new ArrayList();
								aul_l.add(desktop_detail);
								Startup_state_DD.put(pool_id,aul_l);
							}
							
						}	
						 
						 // Added for every parsed desktop, so the total desktop count includes
						 // desktops with an unmatched or "-" state.
						 totDesktop_list.add(desktop_detail);
					}
				}

				if(totDesktop_list!=null&&totDesktop_list.size()>0){
					// Counts come from list sizes; a pool with no parsed desktops keeps a total of
					// 0 and gets no totalDesktops_DD entry.
					poolstatus_total_desk=totDesktop_list.size();
					
					totalDesktops_DD.put(pool_id,totDesktop_list);
					
				}				
				
				//check for active desktop details
				if((activeDesktop!=null)&&(activeDesktop.size()>0)){
					// getTotalSessions filled this list from sessions of type desktop with status
					// connected; the list object is stored as it is.
					poolstatus_active_desk=activeDesktop.size();
					activeDesktopHash_DD.put(pool_id,activeDesktop);
				}
				//check for inactive desktop details
				if((inActiveDesktop!=null)&&(inActiveDesktop.size()>0)){
					poolstatus_inactive_desk=inActiveDesktop.size();
					inActiveDesktopHash_DD.put(pool_id,inActiveDesktop);
				}
				
				
				//check for active App details
				if((activeApp!=null)&&(activeApp.size()>0)){
					poolstatus_active_app=activeApp.size();
					activeAppHash_DD.put(pool_id,activeApp);
				}
				//check for inactive App details
				if((inActiveApp!=null)&&(inActiveApp.size()>0)){
					poolstatus_inactive_app=inActiveApp.size();
					inactiveAppHash_DD.put(pool_id,inActiveApp);
				}				

				//check for pcoip session details
				if((pcoipSession!=null)&&(pcoipSession.size()>0)){
					// PCoIP, Blast and RDP counts come from the protocol each session row ended up
					// with, including one taken from the previous-session table.
					poolstatus_pcoip_session=pcoipSession.size();
					pcoipSessionHash_DD.put(pool_id,pcoipSession);
				}
				//check for blast session details
				if((blastSession!=null)&&(blastSession.size()>0)){
					poolstatus_blast_session=blastSession.size();
					blastSessionHash_DD.put(pool_id,blastSession);
				}
				//check for RDP session details
				if((rdpSession!=null)&&(rdpSession.size()>0)){
					poolstatus_rdp_session=rdpSession.size();
					rdpSessionHash_DD.put(pool_id,rdpSession);
				}	

				//check for remote session details
				if((totRemote_list!=null)&&(totRemote_list.size()>0)){
					// Every session row of the pool is counted here, so this count is at least the
					// sum of the PCoIP, Blast and RDP counts.
					poolstatus_total_remote=totRemote_list.size();
					remoteSessionHash_DD.put(pool_id,totRemote_list);
				}
				// Share of the pool's desktops, in percent, given by disconnected desktop
				// sessions; it is passed through round(value, 2), parsed back, then capped at 100.
				// Example: 3 disconnected sessions over 4 desktops gives 75, and 5 over 4 would
				// give 125, which is capped to 100. With no disconnected sessions the value stays
				// -5.
				if((poolstatus_inactive_desk>0)&&(poolstatus_total_desk>0)) {
					poolstatus_inactive=((poolstatus_inactive_desk*100)/poolstatus_total_desk);
					if(poolstatus_inactive>0) {
				    String round_value=round(poolstatus_inactive,2);
				    if(round_value!=null){
				    	poolstatus_inactive=Double.parseDouble(round_value);
				    }
				 }
					if(poolstatus_inactive>100)
					{
						poolstatus_inactive=100;
					}
			    }
				
				// The first test always holds because the count starts at 0, so any pool with
				// desktops gets a value: 0 active sessions over 4 desktops gives 0, not -5.
				// Rounding and the cap to 100 run only when the result is positive.
				if((poolstatus_active_desk>=0)&&(poolstatus_total_desk>0)){
					poolstatus_active=((poolstatus_active_desk*100)/poolstatus_total_desk);
					if(poolstatus_active>0) {
				    String round_value=round(poolstatus_active,2);
				    if(round_value!=null){
				    	poolstatus_active=Double.parseDouble(round_value);
				    }
					if(poolstatus_active>100)
						{
							poolstatus_active=100;
						}
				 }
			    }
				
				// Measure order per pool: 0 enabled, 1 pool type, 2 provision type, 3 user
				// assigned, 4 user count, 5 total desktops, 6 to 26 the 21 state counts, 27 remote
				// sessions, 28 to 30 PCoIP, Blast and RDP. Then 31 and 32 hold active and inactive
				// desktop sessions, and 33 to 39 hold seven layout-dependent values. The Total
				// loop reads these positions by index, so the order must not change.
				ArrayList info_meas=new ArrayList();
				
				info_meas.add(new Double(poolstatus_enabled));
				info_meas.add(new Double(poolstatus_pool_type));
				info_meas.add(new Double(poolstatus_provision_type));
				info_meas.add(new Double(poolstatus_user_assign));
				info_meas.add(new Double(poolstatus_total_user));
				info_meas.add(new Double(poolstatus_total_desk));
				info_meas.add(new Double(poolstatus_agent_unreachable_state));
				info_meas.add(new Double(poolstatus_provisioned_state));
				info_meas.add(new Double(poolstatus_avail_state));
				info_meas.add(new Double(poolstatus_disable_state));
				info_meas.add(new Double(poolstatus_invalid_ip_state));
				info_meas.add(new Double(poolstatus_reboot_state));
				info_meas.add(new Double(poolstatus_protocol_failure_state));
				info_meas.add(new Double(poolstatus_domain_failure_state));
				info_meas.add(new Double(poolstatus_already_used_state));
				info_meas.add(new Double(poolstatus_config_error_state));
				info_meas.add(new Double(poolstatus_prov_error_state));
				info_meas.add(new Double(poolstatus_error_state));
				info_meas.add(new Double(poolstatus_user_connected_state));
				info_meas.add(new Double(poolstatus_user_disconnected_state));
				info_meas.add(new Double(poolstatus_unknown_state));
				info_meas.add(new Double(poolstatus_provisioning_state));
				info_meas.add(new Double(poolstatus_customising_state));
				info_meas.add(new Double(poolstatus_waiting_for_agent_state));
				info_meas.add(new Double(poolstatus_deleting_state));
				info_meas.add(new Double(poolstatus_maintenance_state));
				info_meas.add(new Double(poolstatus_startup_state));
				info_meas.add(new Double(poolstatus_total_remote));
				info_meas.add(new Double(poolstatus_pcoip_session));
				info_meas.add(new Double(poolstatus_blast_session));
				info_meas.add(new Double(poolstatus_rdp_session));
				info_meas.add(new Double(poolstatus_active_desk));
				info_meas.add(new Double(poolstatus_inactive_desk));
				// RDS or TerminalService pools report application session counts at 33 and 34, and
				// -5 at 38 and 39. Other pools report -5 for the application counts and put the
				// inactive and active percentages at 38 and 39. Capacity, allocated and usage peak
				// sit at 35 to 37 in both layouts.
				if((poolstatus_global_name!=null)&&(poolstatus_global_name.trim().length()>0)&&((poolstatus_global_name.equalsIgnoreCase("RDS"))||(poolstatus_global_name.trim().equalsIgnoreCase("TerminalService")))){
					info_meas.add(new Double(poolstatus_active_app));
					info_meas.add(new Double(poolstatus_inactive_app));
					info_meas.add(new Double(poolstatus_capacity));
					info_meas.add(new Double(poolstatus_allocated));
					info_meas.add(new Double(poolstatus_usage_peak));
					info_meas.add(new Double(-5));
					info_meas.add(new Double(-5));
				}else{
					info_meas.add(new Double(-5));
					info_meas.add(new Double(-5));
					info_meas.add(new Double(poolstatus_capacity));
					info_meas.add(new Double(poolstatus_allocated));
					info_meas.add(new Double(poolstatus_usage_peak));
					info_meas.add(new Double(poolstatus_inactive));
					info_meas.add(new Double(poolstatus_active));
				}
				// With more than 40 measures configured, the capable flag becomes a 41st value at
				// index 40.
				if (measureCount > 40) {
					info_meas.add(new Double(poolstatus_apic_capableflag));
				}
				
				//added for monitoring the info level measure
				if(isDebugOn){
					System.out.println("[ "+ entity+":"+reportingName+" ] info_measure --> "+
							pool_id+" measure --> "+info_meas);
				}
			    // The row is sent under the pool id and also kept for the Total computation.
			    addNewMeasure(pool_id,info_meas);
			    info_measure.put(pool_id,info_meas);
			
			}
			
			//getting total values 
				if((info_measure!=null)&&(info_measure.size()>0)){
					
						// The Total row sums positions 5 to 34 over all pool rows. Only positive
						// values are added, so -5 entries, such as the application counts of
						// non-RDS pools, contribute nothing.
						double poolstatus_total_inact_app=0;
						double poolstatus_total_act_app=0;
						double poolstatus_total_pcoip_all=0;
						double poolstatus_total_prov_err_all=0;
						double poolstatus_total_error_all=0;
						double poolstatus_total_remote_all=0;
						double poolstatus_total_desk_all=0;
						double poolstatus_total_agent_unreachable_all=0;
						double poolstatus_total_rdp_all=0;
						double poolstatus_total_pro_fail_all=0;
						double poolstatus_total_maintenance_all=0;
						double poolstatus_total_avail_all=0;
						double poolstatus_total_provisioned_all=0;
						double poolstatus_total_act_desk_all=0;
						double poolstatus_total_disable_all=0;
						double poolstatus_total_invalid_ip_all=0;
						double poolstatus_total_reboot_all=0;
						double poolstatus_total_domain_fail_all=0;
						double poolstatus_total_already_all=0;
						double poolstatus_total_con_err_all=0;
						double poolstatus_total_user_con_all=0;
						double poolstatus_total_user_discon_all=0;
						double poolstatus_total_unknown_all=0;
						double poolstatus_total_provisioning_all=0;
						double poolstatus_total_customised_all=0;
						double poolstatus_total_waiting_all=0;
						double poolstatus_total_delete_all=0;
						double poolstatus_total_start_all=0;
						double poolstatus_total_inact_desk_all=0;
						double poolstatus_total_blast_all=0;
						
						// Hashtable key order is unspecified, which does not matter here because
						// only sums are taken.
						Enumeration en = info_measure.keys();
						while(en.hasMoreElements()){
							String th=(String)en.nextElement();
							if(th==null||th.trim().length()==0){
								continue;
							}
							ArrayList finalMeas=(ArrayList)info_measure.get(th.trim());
							// Rows shorter than 40 values are skipped. Every row built above has
							// 40 or 41, so this keeps the fixed-index reads below inside the list.
							if(finalMeas==null||finalMeas.size()<40){
								continue;
							}
							
							// Index 5 is the total desktop count; each index read below follows
							// the same positive-only rule.
							double poolstatus_total_desk2=((Double) finalMeas.get(5)).doubleValue();
							if(poolstatus_total_desk2>0){
								poolstatus_total_desk_all+= poolstatus_total_desk2;	
							}
							double poolstatus_total_agent_unreachable2=((Double) finalMeas.get(6)).doubleValue();
							if(poolstatus_total_agent_unreachable2>0){
								poolstatus_total_agent_unreachable_all+= poolstatus_total_agent_unreachable2;	
							}
							double poolstatus_total_provisioned2=((Double) finalMeas.get(7)).doubleValue();
							if(poolstatus_total_provisioned2>0){
								poolstatus_total_provisioned_all+= poolstatus_total_provisioned2;	
							}
							double poolstatus_total_avail2=((Double) finalMeas.get(8)).doubleValue();
							if(poolstatus_total_avail2>0){
								poolstatus_total_avail_all+= poolstatus_total_avail2;	
							}
							double poolstatus_total_disable2=((Double) finalMeas.get(9)).doubleValue();
							if(poolstatus_total_disable2>0){
								poolstatus_total_disable_all+= poolstatus_total_disable2;	
							}
							double poolstatus_total_invalid_ip2=((Double) finalMeas.get(10)).doubleValue();
							if(poolstatus_total_invalid_ip2>0){
								poolstatus_total_invalid_ip_all+= poolstatus_total_invalid_ip2;	
							}
							double poolstatus_total_reboot2=((Double) finalMeas.get(11)).doubleValue();
							if(poolstatus_total_reboot2>0){
								poolstatus_total_reboot_all+= poolstatus_total_reboot2;	
							}
							double poolstatus_total_pro_fail2=((Double) finalMeas.get(12)).doubleValue();
							if(poolstatus_total_pro_fail2>0){
								poolstatus_total_pro_fail_all+= poolstatus_total_pro_fail2;	
							}
							double poolstatus_total_domain_fail2=((Double) finalMeas.get(13)).doubleValue();
							if(poolstatus_total_domain_fail2>0){
								poolstatus_total_domain_fail_all+= poolstatus_total_domain_fail2;	
							}
							double poolstatus_total_already2=((Double) finalMeas.get(14)).doubleValue();
							if(poolstatus_total_already2>0){
								poolstatus_total_already_all+= poolstatus_total_already2;	
							}
							double poolstatus_total_con_err2=((Double) finalMeas.get(15)).doubleValue();
							if(poolstatus_total_con_err2>0){
								poolstatus_total_con_err_all+= poolstatus_total_con_err2;	
							}
							double poolstatus_total_prov_err2=((Double) finalMeas.get(16)).doubleValue();
							if(poolstatus_total_prov_err2>0){
								poolstatus_total_prov_err_all+= poolstatus_total_prov_err2;	
							}
							double poolstatus_total_error2=((Double) finalMeas.get(17)).doubleValue();
							if(poolstatus_total_error2>0){
								poolstatus_total_error_all+= poolstatus_total_error2;	
							}
							double poolstatus_total_user_con2=((Double) finalMeas.get(18)).doubleValue();
							if(poolstatus_total_user_con2>0){
								poolstatus_total_user_con_all+= poolstatus_total_user_con2;	
							}
							double poolstatus_total_user_discon2=((Double) finalMeas.get(19)).doubleValue();
							if(poolstatus_total_user_discon2>0){
								poolstatus_total_user_discon_all+= poolstatus_total_user_discon2;	
							}
							double poolstatus_total_unknown2=((Double) finalMeas.get(20)).doubleValue();
							if(poolstatus_total_unknown2>0){
								poolstatus_total_unknown_all+= poolstatus_total_unknown2;	
							}
							double poolstatus_total_provisioning2=((Double) finalMeas.get(21)).doubleValue();
							if(poolstatus_total_provisioning2>0){
								poolstatus_total_provisioning_all+= poolstatus_total_provisioning2;	
							}
							double poolstatus_total_customised2=((Double) finalMeas.get(22)).doubleValue();
							if(poolstatus_total_customised2>0){
								poolstatus_total_customised_all+= poolstatus_total_customised2;	
							}
							double poolstatus_total_waiting2=((Double) finalMeas.get(23)).doubleValue();
							if(poolstatus_total_waiting2>0){
								poolstatus_total_waiting_all+= poolstatus_total_waiting2;	
							}
							double poolstatus_total_delete2=((Double) finalMeas.get(24)).doubleValue();
							if(poolstatus_total_delete2>0){
								poolstatus_total_delete_all+= poolstatus_total_delete2;	
							}
							double poolstatus_total_maintenance2=((Double) finalMeas.get(25)).doubleValue();
							if(poolstatus_total_maintenance2>0){
								poolstatus_total_maintenance_all+= poolstatus_total_maintenance2;	
							}
							double poolstatus_total_start2=((Double) finalMeas.get(26)).doubleValue();
							if(poolstatus_total_start2>0){
								poolstatus_total_start_all+= poolstatus_total_start2;	
							} 
							double poolstatus_total_remote2=((Double) finalMeas.get(27)).doubleValue();
							if(poolstatus_total_remote2>0){
								poolstatus_total_remote_all+= poolstatus_total_remote2;	
							}
							double poolstatus_total_pcoip2=((Double) finalMeas.get(28)).doubleValue();
							if(poolstatus_total_pcoip2>0){
								poolstatus_total_pcoip_all+= poolstatus_total_pcoip2;	
							}
							double poolstatus_total_blast2=((Double) finalMeas.get(29)).doubleValue();
							if(poolstatus_total_blast2>0){
								poolstatus_total_blast_all+= poolstatus_total_blast2;	
							}
							double poolstatus_total_rdp2=((Double) finalMeas.get(30)).doubleValue();
							if(poolstatus_total_rdp2>0){
								poolstatus_total_rdp_all+= poolstatus_total_rdp2;	
							}
							double poolstatus_total_act_desk2=((Double) finalMeas.get(31)).doubleValue();
							if(poolstatus_total_act_desk2>0){
								poolstatus_total_act_desk_all+= poolstatus_total_act_desk2;	
							}
							double poolstatus_total_inact_desk2=((Double) finalMeas.get(32)).doubleValue();
							if(poolstatus_total_inact_desk2>0){
								poolstatus_total_inact_desk_all+= poolstatus_total_inact_desk2;	
							}
							
							// Example: an RDS pool with 2 active application sessions, plus a
							// non-RDS pool with -5 at this index, adds up to 2.
							double poolstatus_total_act_app2=((Double) finalMeas.get(33)).doubleValue();
							if(poolstatus_total_act_app2>0){
								poolstatus_total_act_app+= poolstatus_total_act_app2;	
							}
							double poolstatus_total_inact_app2=((Double) finalMeas.get(34)).doubleValue();
							if(poolstatus_total_inact_app2>0){
								poolstatus_total_inact_app+= poolstatus_total_inact_app2;	
							}							
						}
						
						// The Total row layout matches the per-pool layout: -5 at 0 to 4, the sums
						// at 5 to 34 in the same order, and -5 at 35 to 39, since capacity, usage
						// peak and the percentages are not summed.
						ArrayList total_measure=new ArrayList();
						
						
						
						total_measure.add(new Double(-5));
						total_measure.add(new Double(-5));
						total_measure.add(new Double(-5));
						total_measure.add(new Double(-5));
						total_measure.add(new Double(-5));
						total_measure.add(new Double(poolstatus_total_desk_all));
						total_measure.add(new Double(poolstatus_total_agent_unreachable_all));
						total_measure.add(new Double(poolstatus_total_provisioned_all));
						total_measure.add(new Double(poolstatus_total_avail_all));
						total_measure.add(new Double(poolstatus_total_disable_all));
						total_measure.add(new Double(poolstatus_total_invalid_ip_all));
						total_measure.add(new Double(poolstatus_total_reboot_all));
						total_measure.add(new Double(poolstatus_total_pro_fail_all));
						total_measure.add(new Double(poolstatus_total_domain_fail_all));
						total_measure.add(new Double(poolstatus_total_already_all));
						total_measure.add(new Double(poolstatus_total_con_err_all));
						total_measure.add(new Double(poolstatus_total_prov_err_all));
						total_measure.add(new Double(poolstatus_total_error_all));
						total_measure.add(new Double(poolstatus_total_user_con_all));
						total_measure.add(new Double(poolstatus_total_user_discon_all));
						total_measure.add(new Double(poolstatus_total_unknown_all));
						total_measure.add(new Double(poolstatus_total_provisioning_all));
						total_measure.add(new Double(poolstatus_total_customised_all));
						total_measure.add(new Double(poolstatus_total_waiting_all));
						total_measure.add(new Double(poolstatus_total_delete_all));
						total_measure.add(new Double(poolstatus_total_maintenance_all));
						total_measure.add(new Double(poolstatus_total_start_all));
						total_measure.add(new Double(poolstatus_total_remote_all));
						total_measure.add(new Double(poolstatus_total_pcoip_all));
						total_measure.add(new Double(poolstatus_total_blast_all));
						total_measure.add(new Double(poolstatus_total_rdp_all));
						total_measure.add(new Double(poolstatus_total_act_desk_all));
						total_measure.add(new Double(poolstatus_total_inact_desk_all));					
						total_measure.add(new Double(poolstatus_total_act_app));
						total_measure.add(new Double(poolstatus_total_inact_app));
						total_measure.add(new Double(-5));
						total_measure.add(new Double(-5));
						total_measure.add(new Double(-5));
						total_measure.add(new Double(-5));
						total_measure.add(new Double(-5));
						
						// Keeps the Total row the same length as the pool rows when the extra
						// value is configured.
						if (measureCount > 40) {
							total_measure.add(new Double(-5));
						}
						
						if(isDebugOn){
							System.out.println("["+entity+"] total measures ==>"+total_measure);
						}
						
						// Sent only when at least one pool row was built.
						addNewMeasure("Total", total_measure);
				}
			
			
				
		}catch (Exception e) {
			// Errors in any step, including computeValues, are written through logToErrorFile with
			// the full stack trace; measures already added remain.
			String error=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity+":"+reportingName,"Error",error);

		}
		
		
	}


	/**
	 * Collects the remote sessions whose usage-table key equals poolKey, ignoring case. Each
	 * session goes into the current pool's scratch lists: all sessions, by protocol, and by
	 * desktop or application type and connected or disconnected status. The third argument is a
	 * type name reduced to "RDS" or "-", and the fourth is the previous-session protocol table,
	 * which shadows the inherited previousHash field. It must run after computeMeasures has reset
	 * the scratch lists for the pool.
	 */
	private void getTotalSessions(String poolKey,Hashtable TotPoolUsageHash,String poolstatus_provision_type_name,Hashtable previousHash){	
		String pool_id = "";
		try{
    		// Every key is scanned, rather than looked up with get, so that the match can ignore
    		// case; if several keys match, each one adds its sessions.
    		if((TotPoolUsageHash!=null)&&(!TotPoolUsageHash.isEmpty())){
    			Enumeration enu = TotPoolUsageHash.keys();
				while(enu.hasMoreElements()){
					pool_id=(String)enu.nextElement();
					if((pool_id==null)||(pool_id.length()==0)){
		    			continue;
		    		}
					pool_id=pool_id.trim();
					//comparing with pool id and given session id to get the total sessions
					if(!poolKey.equalsIgnoreCase(pool_id)){
						continue;
					}
					
					ArrayList final_pool=(ArrayList)TotPoolUsageHash.get(pool_id);
					if((final_pool==null)||(final_pool.size()==0)){
		    			continue;
		    		}
					int total_count = final_pool.size();
					String detail="";
					for(int i=0;i<total_count;i++){
						detail=(String)final_pool.get(i);
						if((detail==null)||(detail.trim().length()==0)){
			    			continue;
			    		}
						detail=detail.trim();
						
						// Ten '#' tokens are read in order: user, desktop, start time, client
						// address, duration, protocol type, status, protocol, session type and
						// session id. Shorter lines are printed and skipped.
						StringTokenizer tokenCount=new StringTokenizer(detail,"#");
						if(tokenCount.countTokens()<10){
							System.out.println("[ "+entity+":"+reportingName+" ] "+
									"[getTotalSessions] token count is less than 10. " +
						 		"so it will continue for the line =>"+detail);
							continue;
						}
						
						String user_name=tokenCount.nextToken();
						String desktop_name=tokenCount.nextToken();
						String start_time=tokenCount.nextToken();
						String client_address=tokenCount.nextToken();
						String protocol_duration=tokenCount.nextToken();
						String protocol_type=tokenCount.nextToken();
						String session_status=tokenCount.nextToken();
						String session_protocol=tokenCount.nextToken();
						String session_type=tokenCount.nextToken();
						String session_id=tokenCount.nextToken();
						
						//getting the host name of the IP address
						String host_name="N/A";
				        // host_name stays "N/A" unless the client address contains a dot. In that
				        // case the address is cut at its first dot and resolved with
				        // InetAddress.getByName, and host_name receives the resolved IP text. The
				        // cut address is what goes into the session row, and a failed lookup is
				        // printed and leaves host_name at "N/A".
				        try {
				        if((client_address!=null)&&(client_address.trim().length()>0)){
							 client_address=client_address.trim();
							 if(client_address.indexOf(".")>-1){
								 client_address=client_address.substring(0,client_address.indexOf("."));
								 host_name=InetAddress.getByName(client_address).getHostAddress();
							 }
						  }
					} catch (Exception e) {
							System.err.println("["+entity+":"+reportingName+"] host name is not resolved for this addredd =>"+
									host_name);
					}
				        if(isDebugOn){
				        	System.out.println("["+entity+":"+reportingName+"] DateFormtStr =>"+DateFormtStr);
				        }
					     // Reduces DateFormtStr to a SimpleDateFormat pattern. With three or more
					     // whitespace-separated tokens, only the first three are kept, and a third
					     // token of "tt" or "t" becomes "a", the am/pm letter. Example:
					     // "MM/dd/yyyy hh:mm:ss tt" becomes "MM/dd/yyyy hh:mm:ss a". The field
					     // itself is overwritten, and applying the rewrite again leaves it
					     // unchanged.
					     StringTokenizer tok = new StringTokenizer(DateFormtStr); 
					     if(tok.countTokens()>=3) {
					     String addr1=tok.nextToken();
					     String addr2=tok.nextToken();
					     String addr3=tok.nextToken();
					     if(addr3!=null && addr3.trim().length()>0) {
					     addr3=addr3.trim();
					     if(addr3.equalsIgnoreCase("tt")||addr3.equalsIgnoreCase("t")) {
					     addr3="a";
					     }
					     DateFormtStr=addr1+" "+addr2+" "+addr3;
					     }
					     else{
					     DateFormtStr=addr1+" "+addr2;
					     }
					    }
				        try{
				        	// If the pattern is invalid or the start time fails to parse, the
				        	// exception is swallowed and the original text is kept. Otherwise the
				        	// time is reformatted through dateInfo.egetDate.
				        	SimpleDateFormat formatter=new SimpleDateFormat(DateFormtStr);
			            	Date date=formatter.parse(start_time);
			            	long lastUpdatedTime = date.getTime();
			            	start_time=dateInfo.egetDate(lastUpdatedTime);
			            	System.out.println("["+entity+":"+reportingName+"] start_time ==>"+start_time);
				        }catch(Exception e){}
				        
				        
				        String duration="-";
				        
				        // The duration is taken as milliseconds and shown as whole hours and
				        // minutes. Example: 5400000 gives 90 minutes, shown as "1 hours 30
				        // minutes". A non-numeric value leaves duration as "-".
				        if((protocol_duration!=null)&&(protocol_duration.trim().length()>0)){
				        	try{
				        	long ses_duration=Long.parseLong(protocol_duration);
				        	// Integer division drops the remainders of seconds and minutes before
				        	// hours and minutes are split. Example: 5459999 gives 5459 seconds,
				        	// then 90 minutes, then 1 hour and 30 minutes.
				        	ses_duration=ses_duration/1000;
				        	ses_duration=ses_duration/60;
				        	long hours = ses_duration/60;
				        	long mins = ses_duration%60;
				        	duration=hours + " hours " + mins + " minutes";
				        	}catch(NumberFormatException nfe){}
				        }
				        
						// RDS or TerminalService becomes "RDS"; any other value, and a missing
						// one, becomes "-". The reassigned parameter is reused on the next row,
						// where "RDS" maps to "RDS" and "-" to "-" again, so every row of one call
						// carries the same value.
						if((poolstatus_provision_type_name!=null)&&(poolstatus_provision_type_name.trim().length()>0)){
							poolstatus_provision_type_name=poolstatus_provision_type_name.trim();
							if((poolstatus_provision_type_name.equalsIgnoreCase("RDS"))||(poolstatus_provision_type_name.equalsIgnoreCase("TerminalService"))){
								poolstatus_provision_type_name="RDS";
							}else{
								poolstatus_provision_type_name="-";
							}
						}else{
							poolstatus_provision_type_name="-";
						}
						
						// The assignment id is the text after the first slash of a session id that
						// contains "Session/". Example: "Session/42" gives "42". Without that
						// marker the id stays "unknown".
						String remote_session_Assigment="unknown";
						
						if((session_id!=null)&&(session_id.trim().length()>0)){
			        		session_id=session_id.trim();
			        		if(session_id.indexOf("Session/")>-1){
			        			remote_session_Assigment=session_id.substring(session_id.indexOf("/")+1);
							}
			        	}
						//checking the protocol names for getting disconnected protocols
						if((session_status!=null)&&(session_status.trim().length()>0)&&(previousHash!=null)){
							session_status=session_status.trim();
							if(session_status.equalsIgnoreCase("disconnected")){
								if(previousHash.containsKey(remote_session_Assigment)){
									session_protocol=(String)previousHash.get(remote_session_Assigment);
									System.out.println("["+entity+":"+reportingName+"] protocol =>"+session_protocol);
								}
							}
						}

						// Session row fields, joined with "~!~": desktop, user, start time, cut
						// client address, duration, status, protocol, resolved host, type name and
						// assignment id.
						String session_info=desktop_name+"~!~"+user_name+"~!~"+start_time+"~!~"+client_address+"~!~"+duration+"~!~"+session_status+"~!~"+session_protocol+"~!~"+host_name+"~!~"+poolstatus_provision_type_name+"~!~"+remote_session_Assigment;
						
						// Every parsed session goes to the all-sessions list before any protocol
						// or type filtering.
						totRemote_list.add(session_info);

						//added to check protocls
						if((session_protocol!=null)&&(session_protocol.trim().length()>0)){
							session_protocol=session_protocol.trim();
							// Protocol names are matched ignoring case; a protocol other than
							// PCOIP, BLAST or RDP is counted only in the all-sessions list.
							if(session_protocol.equalsIgnoreCase("PCOIP")){
								pcoipSession.add(session_info);
							}else if(session_protocol.equalsIgnoreCase("BLAST")){
								blastSession.add(session_info);
							}else if(session_protocol.equalsIgnoreCase("RDP")){
								rdpSession.add(session_info);
							}
						}
						
			            // Sessions are split by type (desktop or application) and by status
			            // (connected or disconnected); any other value of either field leaves the
			            // session out of these four lists. The desktop lists feed indices 31 and
			            // 32, and the application lists feed 33 and 34 for RDS pools.
			            if((session_type!=null)&&(session_type.trim().length()>0)&&(session_status!=null)&&(session_status.trim().length()>0)){
			            	session_type=session_type.trim();
			            	if(session_type.equalsIgnoreCase("desktop")){
			            		//check for active desktop hash
			            		if(session_status.equalsIgnoreCase("connected")){
			            			activeDesktop.add(session_info);
			            		}
			            		//check for inactive desktop hash
			            		else if(session_status.equalsIgnoreCase("disconnected")){
			            			inActiveDesktop.add(session_info);
			            		}
			            	}
			            	else if(session_type.equalsIgnoreCase("application")){
			            		//check for active application hash
			            		if(session_status.equalsIgnoreCase("connected")){
			            			activeApp.add(session_info);
			            		}
			            		//check for inactive application hash
			            		else if(session_status.equalsIgnoreCase("disconnected")){
			            			inActiveApp.add(session_info);
			            		}
			            	}
			            }
					}
				}
			}
		}catch (Exception e) {
			// Logged with the stack trace. Sessions added before the error stay in the scratch
			// lists and are still counted by computeMeasures.
			String error=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity+":"+reportingName,error);

		}
	}
}
