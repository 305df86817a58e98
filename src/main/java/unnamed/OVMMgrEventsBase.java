/*
 * Collects events, jobs and run state from a VM manager's web service and keeps the results per
 * reportingName. The constructor registers one set of shared entries per reportingName in static
 * tables, under a static lock, so every instance for the same target shares one ESX3iInfo, one
 * last-run time and one set of result tables. collectMeasures reloads that shared state with
 * getObjects, runs setOVMManagerEventDetails at most about once per measure period, and then
 * publishes the state back with fillObjects. setOVMManagerEventDetails borrows a pooled connection
 * and fills the event and job tables over a time window that ends at the manager's clock; the
 * getters hand out clones of those tables.
 */
package unnamed;

import com.oracle.ovm.mgr.ws.client.OvmWsClient;
import com.oracle.ovm.mgr.ws.model.Event;
import com.oracle.ovm.mgr.ws.model.Id;
import com.oracle.ovm.mgr.ws.model.Job;
import com.oracle.ovm.mgr.ws.model.JobError;
import com.oracle.ovm.mgr.ws.model.Manager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class OVMMgrEventsBase extends GenericTest {
	public boolean isDebugEnabled = false;
   	/**
   	 * Start of the next query window on the local clock; -1 until the first call to
   	 * setOVMManagerEventDetails. It belongs to this instance and is not kept in the shared tables.
   	 */
   	private long lastTestRunTime = -1;
   	/**
   	 * Makes the first setOVMManagerEventDetails call only record the time and return, so the first
   	 * collection yields empty tables.
   	 */
   	private boolean firstTime = true;
   	/**
   	 * Static lock that serializes creating the per-reportingName entries across all instances.
   	 */
   	private static String sync = new String("jk");
   	
	/**
	 * The static tables are keyed by reportingName and hold state shared by every instance that
	 * reports on the same target.
	 */
	public static Hashtable ovmHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();	
	public static Hashtable syncStringHash = new Hashtable();
	public String syncString = new String("ovmmg-event");
	public static Hashtable vmHash = new Hashtable();
	/**
	 * Instance views of the current result tables, refreshed from the static tables in getObjects
	 * and written back in fillObjects.
	 */
	private Hashtable ht_Event_Details = new Hashtable ();
	private Hashtable ht_Job_Details = new Hashtable ();
	private Hashtable ht_Mgr_State = new Hashtable();

	public static Hashtable hash_ht_Event_Details = new Hashtable  ();
	public static Hashtable hash_ht_Job_Details = new Hashtable (); 
	public static Hashtable hash_ht_Mgr_State = new Hashtable();
	
	/**
	 * Replaced in the constructor by the shared "OVM_manager_N" string for this reportingName;
	 * collectMeasures locks on it.
	 */
	private String vm = new String("OVM_MGR");
	
	/**
	 * Gives each newly registered reportingName a distinct suffix; the first one gets
	 * OVM_manager_0.
	 */
	public static int ovmCount = 0;
	ESX3iInfo ovmInfo = null;
	/**
	 * Starts at 0, so the first collectMeasures for a target always passes the period check.
	 */
	private long lastTime = 0;
	/**
	 * Cap passed to both eventGetAll and jobGetAll; defaults to 100 unless Max_count parses.
	 */
	private int maxCount = 100;
	private OVMServerConnection ovmConnection = null;
	public OVMMgrEventsBase(String[] args) {

		super(args);
		needAgentlessDD = true;
		String ovm_mgr_user = getValueForParam("Oracle_vm_mgr_user");
		String ovm_mgr_pass = getValueForParam("Oracle_vm_mgr_pass");
		String ssl = getValueForParam("ssl");
		String webPort = getValueForParam("webPort");
		String max_count = getValueForParam("Max_count");		
		
		// A value that will not parse keeps 100; " 250 " is trimmed and gives 250.
		if(max_count != null && max_count.length() > 0){
			try {
				maxCount = Integer.parseInt(max_count.trim());
			}catch( Exception e ) {
				
			}
		}
		// Only the first instance for a reportingName creates its entries; later ones reuse them.
		// syncString is then set to the one shared String object, so locking on it works across
		// instances.
		synchronized(sync){
			//This code is written to get a unique string for a particular MO server
			String s = (String)syncStringHash.get(reportingName);
			if(s == null){
				s = new String(reportingName);
				syncStringHash.put(reportingName,s);
				
				String vmName = new String("OVM_manager_" + ovmCount);
				ovmCount++;
				vmHash.put(reportingName,vmName);
				ovmHash.put(reportingName,new ESX3iInfo(reportingName));
				
				// lastTime is still 0 here, so a new target's first collection runs at once.
				lastTimeHash.put(reportingName, new Long(lastTime));
				
				hash_ht_Event_Details.put(reportingName,new Hashtable());
				hash_ht_Job_Details.put(reportingName,new Hashtable());
				hash_ht_Mgr_State.put(reportingName,new Hashtable());
			}
			syncString = (String)syncStringHash.get(reportingName);
		}		
		synchronized(syncString) {
			ovmInfo = (ESX3iInfo)ovmHash.get(reportingName);
		}	
		
		ovmInfo.isOVMServer = true;
		// Empty, "none" and "null" are treated as unset here and for the parameters below.
		if(targetHost != null && targetHost.length() > 0 && !targetHost.equalsIgnoreCase("none") && !targetHost.equalsIgnoreCase("null")){
			ovmInfo.setOVMMgrHostIP(targetHost);
		}
		
		if(ovm_mgr_user != null && ovm_mgr_user.length() !=0 && !ovm_mgr_user.equalsIgnoreCase("none") 
									&& !ovm_mgr_user.equalsIgnoreCase("null")) {
			// A usable user name also calls setEsx3i(true); otherwise setESX3i(false) is called.
			ovmInfo.setRootUser(ovm_mgr_user);		
			ovmInfo.setEsx3i(true);
		} 
		else 
		{
			ovmInfo.setESX3i(false);
		}
		if(ovm_mgr_pass != null && ovm_mgr_pass.length() !=0 && !ovm_mgr_pass.equalsIgnoreCase("none")
									&& !ovm_mgr_pass.equalsIgnoreCase("null")) {
			// The stored parameter passes through EgCrypt.decrypt before it is set on ovmInfo.
			String decryptedPwd = EgCrypt.decrypt(ovm_mgr_pass);		
			ovmInfo.setRootPassword(decryptedPwd);
		}
		if(ssl != null && ssl.length() !=0 && !ssl.equalsIgnoreCase("none"))
		{
			ovmInfo.setSsl(ssl);
		}
		if(webPort != null && webPort.length() !=0 && !webPort.equalsIgnoreCase("none"))
		{
			ovmInfo.setWebPort(webPort);
		}
		// Publishes ovmInfo and this instance's fresh empty result tables under reportingName,
		// which replaces any results already stored there.
		fillObjects();		
		vm = (String)vmHash.get(reportingName);
	}
	/**
	 * Copies the shared state for reportingName into the fields. It relies on the constructor
	 * having registered the entries; if they are missing, unboxing lastTime throws.
	 */
	private void getObjects() {
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
		ovmInfo = (ESX3iInfo)ovmHash.get(reportingName);
		syncString = (String)syncStringHash.get(reportingName);
		
		ht_Event_Details = (Hashtable)hash_ht_Event_Details.get(reportingName);
		ht_Job_Details = (Hashtable)hash_ht_Job_Details.get(reportingName);
		ht_Mgr_State = (Hashtable)hash_ht_Mgr_State.get(reportingName);
		
	}
	
	//fill all the static variables again so that other instances can use them
	private void fillObjects(){
		
		lastTimeHash.put(reportingName, new Long(lastTime));
		ovmHash.put(reportingName,ovmInfo);
		if(ht_Event_Details != null){
			hash_ht_Event_Details.put(reportingName,ht_Event_Details);
		}
		if(ht_Job_Details != null){
			hash_ht_Job_Details.put(reportingName,ht_Job_Details);
		}
		if(ht_Mgr_State != null){
			hash_ht_Mgr_State.put(reportingName,ht_Mgr_State);
		}
		
	}
	/**
	 * Returns a shallow clone, or null when the last event fetch failed.
	 */
	public Hashtable getAllEventDetails(){
		if(ht_Event_Details != null){
			return (Hashtable)ht_Event_Details.clone();
		}
		
		return null;
	}
	
	public Hashtable getAllJobDetails(){
		if(ht_Job_Details != null){
			return (Hashtable)ht_Job_Details.clone();			
		}
		return null;
	}	
	
	public Hashtable getManagerStatus(){
		
		if(ht_Mgr_State != null){
			return (Hashtable)ht_Mgr_State.clone();	
		}
		
		return null;
	}
		
	/** This method is used to collect the measure
	 * 
	 */
	public  void collectMeasures() {

		// Instances for the same reportingName get the same String object from vmHash, so their
		// collections run one at a time.
		synchronized(vm){
			try	{	
				long currentTime;

				getObjects();
				
				currentTime = System.currentTimeMillis();
				// A run slightly earlier than a full period still collects. For example, with
				// measurePeriod 300000 the threshold is 270000, so a gap of 280000 runs.
				if((currentTime - lastTime) >= (0.9*measurePeriod)){
					if(isDebugEnabled){
						System.out.println("[OVMMgrEventsBase] setOVMManagerEventDetails ["+reportingName+"] start time ->"+new Date());
					}					
					setOVMManagerEventDetails();
					if(isDebugEnabled) {
						System.out.println("[OVMMgrEventsBase] setOVMManagerEventDetails ["+reportingName+"] end time ->"+new Date());
					}					
					// lastTime moves only on this path; after an exception it stays unchanged, so
					// the next call tries again.
					lastTime = currentTime;
					fillObjects();	
				}
									
			} catch (Exception e) {
				logToErrorFile("ERROR","OVMMgrEventsBase",EgInstallInfo.getStackTraceAsString(e));
				// Publishes even after a failure, so other instances see whatever state was
				// reached.
				fillObjects();
			}
		}
	}
	
	/**
	 * Borrows a connection from the pool keyed by ovmInfo and keeps it in ovmConnection so
	 * disconnectOVM can return it. Returns true only when a connection exists and
	 * isServerConnected is set.
	 */
	public boolean getOVMConnection(){
		ovmConnection = OVMConnectionPool.getConnection(ovmInfo);
		if(ovmConnection == null){
			return false;
		}else{
			if(ovmConnection.isServerConnected){
				return true;
			}else{
				return false;
			}
		}
	}
	public void disconnectOVM(){
		OVMConnectionPool.freeConnection(ovmInfo,ovmConnection);
	}
	
	public void setOVMManagerEventDetails(){

		// Resetting first means every early return leaves empty tables rather than the previous
		// run's data.
		ht_Mgr_State = new Hashtable();	
		ht_Event_Details = new Hashtable ();
		ht_Job_Details = new Hashtable ();		
		// The first call only anchors the window start and returns.
		if(firstTime == true){
			lastTestRunTime = System.currentTimeMillis();
			firstTime = false;
			return;
		}
		long currentTime = System.currentTimeMillis();
		boolean isConnected;
		try{
			isConnected = getOVMConnection();
			if(isConnected == false){
				System.out.println(reportingName+" [OVMManagerBase] isConnected is "+isConnected+" so return");
				return;
			}
			OvmWsClient ovmWsClient = ovmConnection.getOvmWsClient();
			if(ovmWsClient == null){
				System.out.println(reportingName+" [OVMMgrEventsBase]  OvmWsClient object is null so return");
				return;
			}			
			Manager manager = ovmWsClient.managerGet();
			Manager.ManagerRunState mgrRunState = manager.getManagerRunState();
			if(mgrRunState != null){
				ht_Mgr_State.put("State",mgrRunState.toString());
			}
			// The manager's own clock is used as the end of the query window.
			long currentManagerTime = manager.getManagerTime();
			if(isDebugEnabled){
				System.out.println(reportingName+" [OVMMgrEventsBase] mgrRunState ="+ mgrRunState.toString());
				System.out.println(reportingName+" [OVMMgrEventsBase] currentManagerTime ="+(new Date(currentManagerTime)));
			}			
			ht_Event_Details = getEventDetails(ovmWsClient,currentManagerTime,currentTime);
			if(isDebugEnabled){
				System.out.println(reportingName+" [OVMMgrEventsBase] ht_Event_Details = "+ht_Event_Details);
			}
			ht_Job_Details = getJobDetails(ovmWsClient,currentManagerTime,currentTime);	
			if(isDebugEnabled){
				System.out.println(reportingName+" [OVMMgrEventsBase] ht_Job_Details = "+ht_Job_Details);
			}
			// The window start moves only when both fetches succeeded. For example, if currentTime
			// is 61000, the next window starts at 61001; if a fetch returns null, the next window
			// still starts at the old time and covers the missed span.
			if(ht_Event_Details != null && ht_Job_Details != null){
				lastTestRunTime = currentTime+1;
			}
			disconnectOVM();
		}catch(Exception e){
			System.out.println(reportingName+" [OVMMgrEventsBase] exception occured in setOVMManagerEventDetails ");
			e.printStackTrace();
			disconnectOVM();			
		}		
	}
	
	/*
	 * This API stores and returns Event Details
	 */
	public Hashtable getEventDetails(OvmWsClient ovmWsClient,long currentManagerTime,long currentTime){
				
	    try {						
	    	long endTime = 0;
	    	if(currentManagerTime > 0){
	    		endTime = currentManagerTime;
	    	}else{
	    		endTime = System.currentTimeMillis();
	    	}
	    	long diff_time = 0;
	    	if(lastTestRunTime > 0){
	    		diff_time = currentTime - lastTestRunTime;
	    	}
	    	long startTime = endTime - diff_time;
	    	ArrayList alInformational = new ArrayList();
	    	ArrayList alWarning = new ArrayList();
	    	ArrayList alCritical = new ArrayList();
	    	ArrayList alUnknown = new ArrayList();
			
			//  Retrieve Events that have occurred between two specified dates
	    	if(isDebugEnabled) {
				System.out.println(reportingName+" [OVMMgrEventsBase] start time ="+(new Date(startTime)));		
				System.out.println(reportingName+" [OVMMgrEventsBase] End time ="+(new Date(endTime)));
			}			
			List<Event> l_events = null;
			// At most maxCount events are returned for the window.
			l_events = ovmWsClient.eventGetAll(null, null, null, true,startTime, endTime, true, maxCount);
			if(isDebugEnabled) {
				System.out.println(reportingName+" [OVMMgrEventsBase]  l_events ="+ l_events);
			}			
			if(l_events != null && l_events.size() > 0){			
				int eventCount = l_events.size();
				for(int i=0;i<eventCount;i++){
					Event event = l_events.get(i);
					event.getName();

					String type = event.getType();		
					Event.EventSeverity severity = event.getSeverity();
					String summary =  event.getSummary();		
					Boolean acknowledgeable = event.getAcknowledgeable();
					Boolean acknowledged  = event.getAcknowledged();		
					Long eCreateTime = event.getCreateTime();
					Long eModifyTime = event.getModifyTime();
					String eCreateTimeString = "-";
					String eModifyTimeString = "-"; 
					String strAcknowledged = "-";
					String strAcknowledgeable = "-";
					if(eCreateTime != null){
						eCreateTimeString = new Date(eCreateTime).toString();
					}
					if(eModifyTime != null){
						eModifyTimeString = new Date(eModifyTime).toString();
					}
					
					if(acknowledged != null){
						if(acknowledged.booleanValue() == true){
							strAcknowledged = "Yes";
						}else{
							strAcknowledged = "No";
						}
					}
					if(acknowledgeable != null){
						if(acknowledgeable.booleanValue() == true){
							strAcknowledgeable = "Yes";
						}else{
							strAcknowledgeable = "No";
						}
					}
					if(type == null) {
						type="-";
					}
					if(summary == null) {
						summary = "-";
					}			
					// Joins create time, modify time, type, summary, acknowledged and
					// acknowledgeable with "#~#"; any missing part is "-".
					String eventDetails = eCreateTimeString+"#~#"+eModifyTimeString+"#~#"+type+"#~#"+summary+"#~#"+strAcknowledged+"#~#"+strAcknowledgeable;
					// Events with a null severity, or one outside these four names, are dropped.
					if(severity != null) {
						String strSeverity = severity.toString();
						if(strSeverity.equalsIgnoreCase("INFORMATIONAL")) {
							alInformational.add(eventDetails);
						} else if(strSeverity.equalsIgnoreCase("WARNING")) {
							alWarning.add(eventDetails);
						} else if(strSeverity.equalsIgnoreCase("CRITICAL")) {
							alCritical.add(eventDetails);
						} else if(strSeverity.equalsIgnoreCase("UNKNOWN")) {
							alUnknown.add(eventDetails);
						}				
					}			
				}
			}		
			//storing all 
			Hashtable eventData = new Hashtable();
			// All four keys are always present, each possibly with an empty list.
			eventData.put("INFORMATIONAL",alInformational);
			eventData.put("WARNING",alWarning);
			eventData.put("CRITICAL",alCritical);
			eventData.put("UNKNOWN",alUnknown);		
			if(isDebugEnabled) {
				System.out.println(reportingName+" [OVMMgrEventsBase] eventData ="+ eventData);
			}	
							
			return eventData; 			
		}catch (Exception e) {
			System.err.println(reportingName+" [OVMMgrEventsBase] Exception occured in getEventDetails  "+e.toString());
		}
		// null on any exception, which stops the caller from advancing lastTestRunTime.
		return null;
	}
	
	/*
	 * This API stores and returns Job Details
	 */
	public Hashtable getJobDetails(OvmWsClient ovmWsClient,long currentManagerTime,long currentTime){
		try {
			Hashtable ht_jobDetails = new Hashtable ();
    		long endTime = 0;
    		if(currentManagerTime > 0){
    			endTime = currentManagerTime;
    		}else{
    			endTime = System.currentTimeMillis();
    		}
    		long diff_time = 0;
    		if(lastTestRunTime > 0){
    			diff_time = currentTime - lastTestRunTime;
    		}
    		long startTime = endTime - diff_time;
    		List<Job> al_jobs = ovmWsClient.jobGetAll(startTime, endTime, maxCount);
    		if(isDebugEnabled) {
				System.out.println(reportingName+" [OVMManagerBase] al_jobs ="+al_jobs);
			}			
    		if(al_jobs != null && al_jobs.size() > 0){
    			int jobCount = al_jobs.size();
    			for( int j=0 ;j<jobCount;j++){
    				
    				Job job = al_jobs.get(j);
    				if(job != null){
    					Id jobId = job.getId();
    					Job.JobRunState runstate = job.getJobRunState();
    					String description = job.getDescription();
    					String jobName = job.getName();
    					Long startJobTime = job.getStartTime();
    					Long endJobTime =  job.getEndTime();
    					String progress =  job.getProgressMessage();
    					String userName = job.getUser();
    					JobError e_jobError = job.getError();
    					String m_jobError = "-";
    					// A job without an error keeps "-"; an error with a null message is also
    					// turned into "-" below.
    					if(e_jobError != null){
    						m_jobError = e_jobError.getMessage();
    					}
    					job.getJobSummaryState();		
    					  
    					if(jobName == null){
    						jobName = "-";
    					}
    					String runstateString = "-";
    					if(runstate != null){
    						runstateString = runstate.toString();
    					}
    					
    					if(progress == null){
    						progress = "-";
    					}
    					
    					if(description == null){
    						description = "-";
    					}
    					if(userName == null){
    						userName = "-";
    					}
    					if(m_jobError == null) {
    						m_jobError = "-";
    					}
    					
    					Hashtable ht_job = new Hashtable();
    							
    					ht_job.put("Jobname",jobName);
    					ht_job.put("Runstate",runstateString);		
    					ht_job.put("Progress",progress);
    					ht_job.put("Description",description);		
    					ht_job.put("User",userName);		
    					if(startJobTime != null){		
    						ht_job.put("StartTime",startJobTime);
    					}
    					if(endJobTime != null){
    						ht_job.put("EndTime",endJobTime);
    					}
    					ht_job.put("ErrorMsg",m_jobError);		
    					
    					// A later job with the same Id string overwrites the earlier one. A job
    					// with no Id throws here, so the whole method returns null.
    					ht_jobDetails.put(jobId.toString(),ht_job);
    				}
    			}
    		}		
    		if(isDebugEnabled){
    			System.out.println(reportingName+" [OVMMgrEventsBase] ht_jobDetails ="+ht_jobDetails);
    		}
    				
    		return ht_jobDetails;
	    } catch (Exception e) {
	    	System.err.println(reportingName+" [OVMMgrEventsBase] Exception occured in getJobDetails  "+e.toString());
	    	e.printStackTrace();
	    }
		return null;
	}

	/**
	 * Runs two collections back to back. The first only anchors the window, and the second is
	 * skipped by the period check unless measurePeriod is zero or less.
	 */
	public static void main( String[] args ) {
	
		OVMMgrEventsBase ovmMgr = new OVMMgrEventsBase( args );
		
		for( int i = 0; i < 2; i++ ) {
		
			ovmMgr.collectMeasures();
		
		}
		
	}

}
