/*
 * Runs a PowerShell script against a connection server, splits its output into named sections, and
 * caches each section per reportingName in static Hashtables, so tests that share a reportingName
 * reuse one run. The constructor picks the script and its arguments from the test parameters and a
 * cscript version probe, then registers empty caches for the reportingName. computeValues reruns
 * the script at most once per 90% of measurePeriod, publishes the lists, and then tracks connected
 * and disconnected sessions through a small file of id=protocol lines. Callers read a section back
 * through getData.
 */
package unnamed;

import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VMwareViewBase extends GenericTest {
	
	/**
	 * Command line built in the constructor; executePSScript returns without running anything when
	 * it is null or blank.
	 */
	String cmd = null ;
	/**
	 * Keyed by reportingName, holds the time in milliseconds of the last script run; being static,
	 * it lets one instance run the script while the others reuse the cached lists.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Maps each reportingName to a String created once; that object's reference is what mySync
	 * locks on.
	 */
	public static Hashtable syncHash = new Hashtable () ;
	private static String mySync = new String("sr") ;
	private long lastUpdatedTime = 0 ;
	/**
	 * Per-run lists that executePSScript refills and computeValues then publishes into the
	 * matching static Hashtables below.
	 */
	ArrayList connBroker = new ArrayList();
	ArrayList pools = new ArrayList();
	ArrayList poolsUsageList = new ArrayList();
	ArrayList domainMonitor = new ArrayList();
	ArrayList vcMonitor = new ArrayList();
	ArrayList dbMonitor = new ArrayList();
	ArrayList license = new ArrayList();
	ArrayList rdsApps = new ArrayList();
	ArrayList farmList = new ArrayList();
	ArrayList rdsHostApps = new ArrayList();
	ArrayList rdsfarmList = new ArrayList();
	String formatString =  new String();
	/**
	 * Static caches keyed by reportingName, each holding the list from the latest run; getData
	 * reads them.
	 */
	public static Hashtable connBrokerHash = new Hashtable () ;
	public static Hashtable poolsHash = new Hashtable() ;
	public static Hashtable PoolUsageHash = new Hashtable() ;
	public static Hashtable domainMonitorHash = new Hashtable() ;
	public static Hashtable vcMonitorHash = new Hashtable() ;
	public static Hashtable dbMonitorHash = new Hashtable() ;
	public static Hashtable licenseHash = new Hashtable() ;
	public static Hashtable rdsAppsHash = new Hashtable() ;
	public static Hashtable farmListHash = new Hashtable() ;
	public static Hashtable rdsHostAppsHash = new Hashtable() ;
	public static Hashtable rdsfarmListHash = new Hashtable() ;
	/**
	 * Holds formatString per reportingName; getData has no branch for it.
	 */
	public static Hashtable dateFormatHash = new Hashtable() ;
	/**
	 * Gets the key reportingName + ":OldScript" set to true when the constructor picks the older
	 * script.
	 */
	public static Hashtable checkScriptHash = new Hashtable() ;
	
    /**
     * Guards the first-time registration of a reportingName in the constructor.
     */
    public static String sync = new String("sr") ;

	public static boolean isDebugOn = true ;
	public String user_name = "" ;
	public String pass_word = "" ;
	public String domain_name = "" ;
	public String conn_srv_name = "" ;
	/**
	 * Per-reportingName file of id=protocol lines for disconnected sessions.
	 */
	private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/HrznSrvDisconnectSessions_" + reportingName + ".log" ;
	private File DisconnFileLoc = null ;
	/**
	 * Key "PreviousSessions:" + reportingName maps to the session id to protocol map from the last
	 * run that produced one.
	 */
	public static Hashtable previousHash = new Hashtable () ;
	/**
	 * Makes the first GetDisconnectedSessions call of this instance read any existing file before
	 * emptying it.
	 */
	private boolean firstTime = true;
	/**
	 * True when the version probe reports a version above 7.0.2; it selects the newer script and
	 * the newer section layout.
	 */
	boolean isHighVersion = false ;
	/**
	 * When true, executePSScript also parses the pool, pool usage and application sections.
	 */
	public boolean session_information = false ;
	
	/**
	 * Reads the test parameters, chooses the script and its arguments, and registers the shared
	 * caches for reportingName.
	 */
	public VMwareViewBase(String[] ss){
		super(ss) ;
		
		
		user_name = getValueForParam("User_name");
		
		pass_word = getValueForParam("Password");
		
		domain_name = getValueForParam("Domain_name");
		
		conn_srv_name = getValueForParam("Connection_server_name");
		
		String session_inf = getValueForParam("Session_information");
		// "yes" or "true" (any case) sets true and any other non-blank value except "none" sets
		// false; null, blank or "none" leaves the default false.
		if (session_inf != null) {
			session_inf = session_inf.trim();
			
			if ((session_inf.length() > 0) && (!session_inf.equalsIgnoreCase("none")) && (!session_inf.equalsIgnoreCase("none"))) {
				if ((session_inf.equalsIgnoreCase("yes")) || (session_inf.equalsIgnoreCase("true"))) {
				    session_information = true ;
				} else {
					session_information = false ;
				}
			}
		}
		
		// The version probe is skipped only when both user name and password are null.
		if((user_name == null) && (pass_word == null)){
			isHighVersion = false ;
		}else{
		
			isHighVersion = getVesrionScript() ;
		}
		if(isDebugOn) System.out.println("[VMwareViewBase] Horizon connection server version : " + isHighVersion);
		if(isHighVersion){
			// If any of user, password, domain or server is null, blank, "none" or "null", the
			// script without arguments is used; for example a domain of "none" selects
			// VMwareViewWithoutSession.ps1.
			if((user_name == null || user_name.trim().length() <= 0 || user_name.equalsIgnoreCase("none") || user_name.equalsIgnoreCase("null")) || (pass_word == null || pass_word.trim().length() <= 0 || pass_word.equalsIgnoreCase("none") || pass_word.equalsIgnoreCase("null")) || (domain_name == null || domain_name.trim().length() <= 0 || domain_name.equalsIgnoreCase("none") || domain_name.equalsIgnoreCase("null")) || (conn_srv_name == null || conn_srv_name.trim().length() <= 0 || conn_srv_name.equalsIgnoreCase("none") || conn_srv_name.equalsIgnoreCase("null"))){
				cmd = EgInstallInfo.getInstallDir() + "/lib/VMwareViewWithoutSession.ps1";
				// The signed-script setting swaps in the copy under bin/PSSignedScripts with the
				// same arguments.
				if(EgMainAgent.isPSSignedScriptEnabled){
					cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/VMwareViewWithoutSession.ps1";
				}
			}else{
				// Arguments are joined with single spaces in the order lib directory, user, the
				// value returned by EgCrypt.oldencrypt, domain, server.
				String password = EgCrypt.oldencrypt(pass_word);
				cmd = EgInstallInfo.getInstallDir()+"/lib/VMwareHorizonView.ps1"+" "+ EgInstallInfo.getInstallDir()+"/lib" +" "+ user_name  +" "+ password +" "+ domain_name +" "+ conn_srv_name;
			if(EgMainAgent.isPSSignedScriptEnabled){
					cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/VMwareHorizonView.ps1"+" "+ EgInstallInfo.getInstallDir()+"/lib" +" "+ user_name  +" "+ password +" "+ domain_name +" "+ conn_srv_name;
				}
			}
		}else{
			// The older script path also forces session_information on, so its pool and usage
			// sections are always parsed.
			checkScriptHash.put(reportingName +":"+ "OldScript",new Boolean(true));
			cmd = EgInstallInfo.getInstallDir() + "/lib/VMwareView.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled){
				cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/VMwareView.ps1";
			}
			session_information = true;
		}
		// Only the first instance for a reportingName creates the cache entries; the check and the
		// puts share one lock so two constructors cannot both register.
		synchronized (sync){
			if(syncHash.get(reportingName) == null) {
				syncHash.put(reportingName, new String(reportingName));
				ht_lastTime.put(reportingName, new Long(0));
				connBrokerHash.put(reportingName,new ArrayList());
				poolsHash.put(reportingName, new ArrayList());
				PoolUsageHash.put(reportingName,new ArrayList());
				domainMonitorHash.put(reportingName,new ArrayList());
				vcMonitorHash.put(reportingName,new ArrayList());
				dbMonitorHash.put(reportingName,new ArrayList());
				licenseHash.put(reportingName,new ArrayList());
				rdsAppsHash.put(reportingName,new ArrayList());
				farmListHash.put(reportingName,new ArrayList());
				rdsHostAppsHash.put(reportingName,new ArrayList());
				rdsfarmListHash.put(reportingName,new ArrayList());
				dateFormatHash.put(reportingName,new String());
				previousHash.put("PreviousSessions:" + reportingName , new Hashtable());
			}
			// Every instance with this reportingName gets the same lock object from syncHash.
			mySync = (String) syncHash.get(reportingName);
		}
		
		// Points at the disconnected-session file; nothing is created on disk here.
		try{
			DisconnFileLoc = new File(installdir);
		}catch(Exception ex){}
	}
	
	
	/**
	 * Runs the script and splits its output into the per-run lists; the lists are reset first, so
	 * any early return leaves them all empty for computeValues to publish.
	 */
	private void executePSScript(){
		connBroker = new ArrayList();
		pools = new ArrayList();
		poolsUsageList = new ArrayList();
		domainMonitor = new ArrayList();
		vcMonitor = new ArrayList();
		dbMonitor = new ArrayList();
		license = new ArrayList();
		rdsApps = new ArrayList();
		farmList = new ArrayList();
		rdsHostApps = new ArrayList();
		rdsfarmList = new ArrayList();
		formatString =  new String();
		ArrayList outList = null ;
		
		try{
			EgUtilities egUtilities = EgUtilities.createInstance();
			if(cmd == null || cmd.trim().length() == 0){
				return ;
			}
			if(isDebugOn)  System.out.println("[VMwareViewBase] cmd =>"+cmd);
		    // Element 0 of the returned list is used as the output lines; a result with fewer than
		    // two elements counts as no output.
		    ArrayList cmdOutList = egUtilities.getExecOutputLinesForPSCommand(cmd);
		    
		    if(isDebugOn)  System.out.println("[VMwareViewBase] cmdOutList : "+ cmdOutList);
		    if(cmdOutList == null || cmdOutList.size() < 2){
				return;
			}
		    outList = (ArrayList) cmdOutList.get(0);

		    if(isDebugOn) System.out.println("[VMwareViewBase] outList : "+outList);
		    
			if(outList == null || outList.size() == 0){
				return ;
			}
			
			int listSize = outList.size();
			boolean isErrorMessage = false ;
		


			// Only the first output line is checked for the connection failure text; on a match
			// the error is logged and every list stays empty.
			String errorMsg = (String) outList.get(0);
			if(errorMsg != null && errorMsg.trim().length() > 0){
				errorMsg = errorMsg.trim();
				if(errorMsg.trim().indexOf("Not able to connect to the server") > -1){
					String msg = "[VMwareViewBase:"+reportingName+"] The connection server "+ conn_srv_name + " is not connected. so please provide the correct credentails in test configuration";
					logToErrorFile(entity, "Error",msg) ; 
					isErrorMessage = true;	
										
				}							
			}

			if(isErrorMessage) return;
			

			int connBroker_index = outList.indexOf("Connection Brokers");
			int pools_index = outList.indexOf("Pools");
			int poolsUsage_index = outList.indexOf("PoolsUsage");
			int domainMonitor_index = outList.indexOf("Domain monitor");
			int vcMonitor_index = outList.indexOf("VC monitor");
			int dbMonitor_index = outList.indexOf("DB monitor");
			int license_index = outList.indexOf("License");
			int rdsApps_index = outList.indexOf("RDS Applications");
			int farmList_index = outList.indexOf("Farm");
			int rdsHostApps_index = outList.indexOf("RDS Host Applications");
			int rdsfarmList_index = outList.indexOf("RDS Farms");
			int formatString_index = outList.indexOf("Date Format");
			String line = "";
			
			if(session_information){
				
				// Broker lines are taken untrimmed, and only when both headers were found.
				if(connBroker_index >= 0 && pools_index > 0){
					for(int i = connBroker_index + 2 ; i < pools_index ; i ++){
						connBroker.add(outList.get(i));
					}
				}
				
				// Pool lines are grouped until a "~#~" line; the first line of a group is the name
				// and later lines are appended with "*%*". For example "P1", "5", "~#~" gives
				// "P1*%*5", and a group with no closing "~#~" is not added.
				boolean isname = true ;
				String name = "";
				for(int i = pools_index + 2 ; i < poolsUsage_index ; i ++){
					line = (String) outList.get(i);
					if(line.equals("~#~")) {
						isname = true ;
						pools.add(name);
					}
					else if(isname) {
						name = line;
						isname = false ;
					}
					else {
						name = name + "*%*" + line ;
					}
				}

				// Usage lines are stored as they are, blanks included; GetPoolUsageForSessions
				// filters them later.
				for(int i = poolsUsage_index +2; i <domainMonitor_index; i ++){
					line = (String) outList.get(i);
					poolsUsageList.add(line);
				}
				
				// Monitor sections keep non-empty lines, trimmed; a line of only spaces passes the
				// length check and is stored as an empty string.
				for(int i = domainMonitor_index + 2 ; i < vcMonitor_index ; i ++){
					line = (String) outList.get(i);
					if(line != null && line.length() > 0){
						line = line.trim();
						domainMonitor.add(line);
					}
				}
				
				for(int i = vcMonitor_index + 2 ; i < dbMonitor_index ; i ++){
					line = (String) outList.get(i);
					if(line != null && line.length() > 0){
						line = line.trim();
						vcMonitor.add(line);
					}
				}
				
				for(int i = dbMonitor_index + 2 ; i < license_index ; i ++){
					line = (String) outList.get(i);
					if(line != null && line.length() > 0){
						line = line.trim();
						dbMonitor.add(line);
					}
				}
				
				// Newer layout: License, RDS Host Applications, RDS Farms, then Date Format. Older
				// layout: License, RDS Applications, then Farm running to the end of output.
				if(isHighVersion){
					
					if(license_index >= 0 && rdsHostApps_index > 0){
						for(int i = license_index +2; i < rdsHostApps_index ; i ++){
							line = (String) outList.get(i);
							if(line != null && line.length() > 0){
								line = line.trim() ;
								license.add(line);
							}
						}
					}
					if(rdsHostApps_index >= 0 && rdsfarmList_index > 0){
						for(int i = rdsHostApps_index +2; i < rdsfarmList_index; i ++){
							line = (String) outList.get(i);
							if(line != null && line.length() != 0){
								line = line.trim();
								rdsHostApps.add(line);
							}
						}
					}
					if(rdsfarmList_index >= 0 && formatString_index > 0){
						for(int i = rdsfarmList_index + 2; i < formatString_index; i ++){
							// Farm lines are stored untrimmed and unfiltered.
							rdsfarmList.add(outList.get(i));
						}
					}
					// Starting at the header itself, each line overwrites formatString, so it ends
					// as the last output line, trimmed when not blank; for example "Date Format",
					// "---", "dd/MM/yyyy" gives "dd/MM/yyyy".
					for(int i = formatString_index; i < listSize ; i ++){
						formatString = (String) outList.get(i);
						if(formatString != null && formatString.trim().length() != 0) 
							formatString = formatString.trim();
					}
				}else{
					
					for(int i = license_index + 2 ; i < rdsApps_index ; i ++){
						line = (String) outList.get(i);
						if(line != null && line.length() > 0){
							line = line.trim();
							license.add(line);
						}
					}
					for(int i = rdsApps_index + 2 ; i < farmList_index; i ++){
						line = (String) outList.get(i);
						if(line != null && line.length() != 0){
						    line = line.trim();
							rdsApps.add(line);
					    }
					}
					
					// Farm entries run from two lines past their header to the end of the output,
					// untrimmed.
					if(farmList_index >= 0 && listSize > 0) {

						for(int i = farmList_index + 2; i < listSize ; i ++){
							farmList.add(outList.get(i));
						}
				    }
				}
			}else{
				
				// Without session information there are no pool sections, so brokers run up to the
				// Domain monitor header.
				if(connBroker_index >= 0 && domainMonitor_index > 0){
					for(int i = connBroker_index + 2 ; i < domainMonitor_index ; i ++){
						connBroker.add(outList.get(i));
					}
				}
			
				for(int i = domainMonitor_index + 2 ; i < vcMonitor_index ; i ++){
					line = (String) outList.get(i);
					if(line != null && line.length() > 0){
						line = line.trim();
						domainMonitor.add(line);
					}
				}
				
				for(int i = vcMonitor_index + 2 ; i < dbMonitor_index ; i ++){
					line = (String) outList.get(i);
					if(line != null && line.length() > 0){
						line = line.trim();
						vcMonitor.add(line);
					}
				}
				
				for(int i = dbMonitor_index + 2 ; i < license_index ; i ++){
					line = (String) outList.get(i);
					if(line != null && line.length() > 0){
						line = line.trim();
						dbMonitor.add(line);
					}
				}
				
				// The license section runs to the end of the output here.
				if(license_index >= 0 && listSize > 0){
					for(int i = license_index + 2 ; i < listSize ; i ++){
						line = (String) outList.get(i);
						if(line != null && line.length() > 0){
							line = line.trim();
							license.add(line);
						}
					}
				}
		   }
			if(isDebugOn){
				System.out.println("[VMwareViewBase] connBroker : "+ connBroker);
				System.out.println("[VMwareViewBase] pools : "+ pools);
				System.out.println("[VMwareViewBase] poolsUsageList: "+ poolsUsageList);
				System.out.println("[VMwareViewBase] domainMonitor : "+ domainMonitor);
				System.out.println("[VMwareViewBase] vcMonitor : "+ vcMonitor);
				System.out.println("[VMwareViewBase] dbMonitor : "+ dbMonitor);
				System.out.println("[VMwareViewBase] license : "+ license);
				System.out.println("[VMwareViewBase] rdsApps : "+ rdsApps);
				System.out.println("[VMwareViewBase] farmList : "+ farmList);
				System.out.println("[VMwareViewBase] rdsHostApps : "+ rdsHostApps);
				System.out.println("[VMwareViewBase] rdsfarmList : "+ rdsfarmList);
				System.out.println("[VMwareViewBase] "+ " formatString : "+ formatString);	
			}
			// An empty license list becomes the single entry "Already expired"; the early returns
			// above skip this step.
			if(license != null && license.size() == 0){
				license.add("Already expired");
			}
		}catch(Exception ex){
			ex.printStackTrace(); 
		}
	}
	
	/**
	 * Reruns the script when enough time has passed since the last run for this reportingName,
	 * publishes the results, and refreshes session tracking; all of it runs under the mySync lock.
	 */
	protected void computeValues(){
		synchronized (mySync) {
			
			System.out.println("[VMwareViewBase] who is comming here " + entity) ;
			
			long curTime = System.currentTimeMillis();
	    	Long nextTimeLastItem = null;
			try {
				nextTimeLastItem = (Long) ht_lastTime.get(reportingName);
			} catch (Exception e) {
				e.printStackTrace() ;
			}
	    	if (nextTimeLastItem != null) lastUpdatedTime = nextTimeLastItem.longValue();
	    	
	        // Reruns once 90% of measurePeriod has passed, in the same units as currentTimeMillis;
	        // with 300000 that is 270000 or more, and calls inside that window keep the cached
	        // data.
	        if (((double) (curTime - lastUpdatedTime)) >= (measurePeriod * .9)) {
	    		// The time is stored before the run, so a failing run still waits a full interval
	    		// before the next attempt.
	    		lastUpdatedTime = curTime ;
	        	ht_lastTime.put(reportingName, new Long(lastUpdatedTime)) ;
	        	
	        	executePSScript();
	        	// Each put replaces the list reference; a caller already holding the old list
	        	// keeps the old contents.
	        	connBrokerHash.put(reportingName,connBroker);
	        	poolsHash.put(reportingName,pools);
	        	PoolUsageHash.put(reportingName,poolsUsageList);
	        	domainMonitorHash.put(reportingName,domainMonitor);
	        	vcMonitorHash.put(reportingName,vcMonitor);
	        	dbMonitorHash.put(reportingName,dbMonitor);
	        	licenseHash.put(reportingName,license);
	        	rdsAppsHash.put(reportingName,rdsApps);
	        	farmListHash.put(reportingName,farmList);
	        	rdsHostAppsHash.put(reportingName,rdsHostApps);
	        	rdsfarmListHash.put(reportingName,rdsfarmList);
	        	dateFormatHash.put(reportingName,formatString);
	        	// Runs after the publish because it reads PoolsUsage back through getData.
	        	GetDisconnectedSessions() ;
	        }
		}
	}
	
	/**
	 * Empties the session file and rebuilds the previous-session map from the new pool usage data.
	 */
	private void GetDisconnectedSessions(){
		Hashtable readedValuesFromFile = new Hashtable() ;
		
		try {
			// On the first call an existing file is read before it is emptied, so sessions
			// recorded by an earlier instance can still supply protocols; later calls only empty
			// it. Either way, the file then holds just this run's disconnected sessions.
			if(firstTime){
				System.out.println("[VMwareViewBase:"+ reportingName + "] who is comming " + entity + " to read the file or create a new file at time =>" + new Date());
				firstTime = false;
				if(!DisconnFileLoc.exists()){
					DisconnFileLoc.createNewFile(); 
				}else{
					readedValuesFromFile = readSessionsFromFile() ;
					System.out.println("[VMwareViewBase:"+ reportingName + "] who is comming " + entity + " to read the file at time =>" + new Date() + "  and date is readedValuesFromFile =>" + readedValuesFromFile );
					if(DisconnFileLoc.exists()) {
						if(DisconnFileLoc.delete()){
							DisconnFileLoc.createNewFile();
						}
					}
				}
			}else{
				if(DisconnFileLoc.exists()) {
					if(DisconnFileLoc.delete()){
						DisconnFileLoc.createNewFile();
					}
				}
			}
		
		    ArrayList poolUsage = getData("PoolsUsage") ;
		    System.out.println("[VMwareViewBase:"+ reportingName + "] readedValuesFromFile =>" + readedValuesFromFile + " previousHash =>"+previousHash);
		    if(poolUsage != null && poolUsage.size() > 0){
		    
		    	// The stored map is replaced only by a non-empty result; an empty result keeps the
		    	// previous map.
		    	Hashtable connect_disconnect_details = GetPoolUsageForSessions(poolUsage,readedValuesFromFile) ;
		    
		    	if(connect_disconnect_details != null && connect_disconnect_details.size() > 0){
		    		previousHash.put("PreviousSessions:" + reportingName , connect_disconnect_details) ;
		    	}
		    }
	
	}catch(Exception ex){
			 String errorDescription = EgInstallInfo.getStackTraceAsString(ex);
			 logToErrorFile(entity, "Error", errorDescription) ;
		 }
	}
	
	/**
	 * Reads the whole file from offset 0 into a session id to protocol map.
	 */
	private Hashtable readSessionsFromFile() {
		Hashtable disconnPrevHash = new Hashtable () ;
		LogFileReader logFileReader = null;
		BufferedReader br = null;
		
		try{
			logFileReader = new LogFileReader(DisconnFileLoc, 0L);
			ArrayList al_lines = logFileReader.readAllLines();
			
			System.out.println("[VMwareHrznPodBase:"+reportingName+"] readed line =>"+al_lines) ;
			
			if((al_lines != null) && (al_lines.size() > 0)){
				int lSize = al_lines.size();
				for(int i=0; i<lSize; i++){
					String line = (String) al_lines.get(i);
					if(line == null ){
						continue;
					}
					line = line.trim();
					if(line.length() == 0){
						continue;
					}
					if (line.length() > 0) {
						// The line is split on '=' and the first two tokens are used; a line with
						// fewer tokens is skipped and a repeated id overwrites the earlier one.
						// For example "42=BLAST" maps 42 to BLAST.
						StringTokenizer line_tokens = new StringTokenizer(line, "=");
						if (line_tokens.countTokens() >= 2) {
						    String sid = line_tokens.nextToken() ;
						    String protocol = line_tokens .nextToken() ;
						    disconnPrevHash.put(sid, protocol) ;
						}
					}
				}
			}
		}catch(Exception ex){}finally{
			try{
				br.close();
			}catch(Exception ex){}
		}
		return disconnPrevHash ;
	}
	
	/**
	 * Builds a session id to protocol map for connected and disconnected sessions found in the
	 * pool usage lines, and appends each disconnected one to the session file.
	 */
	public Hashtable GetPoolUsageForSessions(ArrayList poolUsage ,Hashtable readedValuesFromFile){
		
	    Hashtable disconnHash = new Hashtable() ;	
		
		Hashtable disconnPrevHash = new Hashtable () ;
		
		try{
		// Holds protocols seen in the last run; it is checked before the file contents.
		if(previousHash != null && previousHash.size() > 0 && previousHash.containsKey("PreviousSessions:" + reportingName)){
			disconnPrevHash = (Hashtable) previousHash.get("PreviousSessions:" + reportingName);
			System.out.println("[VMwareViewBase:" + reportingName + "] "  + "disconnPrevHash ->" + disconnPrevHash);
		}
		
		ArrayList poolsUsageDetails = new ArrayList() ;
		int pourdSize = poolUsage.size() ;
			
		for(int j = 0; j < pourdSize ; j ++){
			String records = (String) poolUsage.get(j);
		
			if(records == null || records.length() == 0){
				continue ;
			}
			records = records.trim() ;
				
			if(records.startsWith("remotesessions starts")){
				// StringTokenizer treats "^!^" as the character set ^ and !, so any of those
				// characters splits the record; marker tokens and lone "-" are dropped.
				StringTokenizer strTok = new StringTokenizer(records,"^!^");
				while (strTok.hasMoreTokens()){
					String str = strTok.nextToken();
					if(str == null || str.length() == 0){
						continue ;
					}
					str = str.trim();
					if(str.startsWith("remotesessions starts") || str.startsWith("remotesesions stops") || str.equals("-")){
						continue ;
					}
					poolsUsageDetails.add(str);
				}
			}
		}
			
		int pvSize = poolsUsageDetails.size() ;
			
		for(int k = 0; k < pvSize ; k ++){
			String records = (String) poolsUsageDetails.get(k);
			if (records == null || records.trim().length() == 0){
				continue ;
			}
			
			// StringTokenizer skips empty fields, so the ten fields are read by position among the
			// non-empty ones; records with fewer than ten are skipped.
			StringTokenizer strTok = new StringTokenizer(records, "#");
		    int tokenCount = strTok.countTokens();
		    if (tokenCount < 10) {
		    	System.out.println("[VMwareViewBase:" + reportingName + "] " +"[getPoolUsageDetails] token count is less than 10. so it will continue for the line =>"+ records);
		    	continue;
		    }
		    String date_time = strTok.nextToken() ;
		    String timeStamp = strTok.nextToken() ;
		    String event_user_id = strTok.nextToken() ;
		    String severity = strTok.nextToken() ;
		    String eventType = strTok.nextToken() ;
		    String eventId = strTok.nextToken() ;
		    String state = strTok.nextToken() ;
		    String protocol = strTok.nextToken() ;
		    String pool = strTok.nextToken() ;
		    String machine = strTok.nextToken() ;
		    // The id is the text after the first "/" when the machine field contains "Session/",
		    // for example "Session/42" gives "42"; otherwise every such session shares the key
		    // "unknown".
		    String id =  "unknown";
		    if(machine != null && machine.trim().length() > 0){
		    	machine = machine.trim() ;
		    
		    
		    	if(machine.indexOf("Session/") > -1){
		    		id = machine.substring(machine.indexOf("/")+1);
		    	}
		    }
		    if((state == null || state.trim().length() <= 0) || (pool == null || pool.trim().length() <= 0))
		    	continue;
		    
		    state = state.trim();
			// Connected sessions keep their reported protocol. Disconnected ones take the protocol
			// from the last run, then from the file, else "unknown". For example, session 42
			// connected over BLAST in one run keeps BLAST when it shows as disconnected in the
			// next. Other states are ignored.
			if (state.equalsIgnoreCase("connected")) {
				disconnHash.put(id, protocol);
			} else if (state.equalsIgnoreCase("disconnected")) {
				if((disconnPrevHash != null) && (disconnPrevHash.containsKey(id))){
					protocol = (String) disconnPrevHash.get(id);
					System.out.println("[VMwareViewBase:"+ reportingName + "] " + "enter with protocol=>" + protocol);
				}else if((readedValuesFromFile != null) && (readedValuesFromFile.containsKey(id))){
					protocol = (String) readedValuesFromFile.get(id);
					System.out.println("[VMwareViewBase:"+ reportingName + "] " + "enter 222 with protocol=>" + protocol);
				}else {
					protocol = "unknown" ;
				}
				System.out.println("[VMwareHrznPodBase:"+ reportingName + "] " + "sid ==>"+id+"="+protocol) ;
				// Only disconnected sessions are written, so the file rebuilt each run holds those
				// protocols for the next run.
				WriteToFile(id +  "=" +protocol) ;
         	
				disconnHash.put(id, protocol);
			}
		}
		}catch(Exception ex){
			String errorDescription = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", errorDescription) ;
		}
		System.out.println("[VMwareViewBase:" + reportingName + "] " + " connected_desk =>" + disconnHash );
		return disconnHash  ;
	}
	
	/**
	 * Opens the file in append mode on each call, writes the trimmed text and a newline, then
	 * closes it. Null or empty text writes nothing, and write errors are ignored.
	 */
	public void WriteToFile(String disconnect_desk) {
		
		BufferedWriter  out = null ;
		System.out.println("[VMwareViewBase:"+ reportingName + "] who is comming " + entity + " to write the file content");
		try{
		    out =  new BufferedWriter (new FileWriter(DisconnFileLoc,true));
	
		    if(disconnect_desk != null && disconnect_desk.length() > 0) {
		        out.write(disconnect_desk.trim()) ;
		        out.newLine() ;
		    }
		}catch(IOException ex){
		}
		finally{
			try{
				if(out != null)
				    out.close();
			}catch(IOException io){}
		}   
		 
	}
	
	/**
	 * Returns the cached list for this reportingName, matched case-insensitively on "ConnBroker",
	 * "pools", "PoolsUsage", "dMonitor", "vcMonitor", "dbMonitor", "license", "rdsApps", "farm",
	 * "rdsHostApps" or "rdsfarm". Any other name or an unregistered reportingName gives null, and
	 * the returned list is the shared cached one.
	 */
	public ArrayList getData(String dataName){
		if(dataName.equalsIgnoreCase("ConnBroker")){
			ArrayList connBrokerData = (ArrayList) connBrokerHash.get(reportingName) ;
			if(connBrokerData == null){
				return null ;
			}
			return connBrokerData;
		}
		if(dataName.equalsIgnoreCase("pools")){
			ArrayList poolsData = (ArrayList) poolsHash.get(reportingName) ;
			if(poolsData == null){ 
				return null ;
			}
			return poolsData;
		}
		if(dataName.equalsIgnoreCase("PoolsUsage")){
			ArrayList poolsUsageData = (ArrayList) PoolUsageHash.get(reportingName) ;
			if(poolsUsageData == null){
				return null ;
			}
			return poolsUsageData;
		}
		if(dataName.equalsIgnoreCase("dMonitor")){
			ArrayList domainMonitorData = (ArrayList) domainMonitorHash.get(reportingName) ;
			if(domainMonitorData == null){
				return null ;
			}
			return domainMonitorData;
		}
		if(dataName.equalsIgnoreCase("vcMonitor")){
			ArrayList vcMonitorData = (ArrayList) vcMonitorHash.get(reportingName) ;
			if(vcMonitorData == null){
				return null ;
			}
			return vcMonitorData;
		}
		if(dataName.equalsIgnoreCase("dbMonitor")){
			ArrayList dbMonitorData = (ArrayList) dbMonitorHash.get(reportingName) ;
			if(dbMonitorData == null) {
				return null ;
			}
			return dbMonitorData;
		}
		if(dataName.equalsIgnoreCase("license")){
			ArrayList licenseData = (ArrayList) licenseHash.get(reportingName) ;
			if(licenseData == null){
				return null ;
			}
			return licenseData;
		}
		if(dataName.equalsIgnoreCase("rdsApps")){
			ArrayList rdsAppsData = (ArrayList) rdsAppsHash.get(reportingName) ;
			if(rdsAppsData == null){
				return null ;
			}
			return rdsAppsData;
		}
		if(dataName.equalsIgnoreCase("farm")){
			ArrayList farmListData = (ArrayList) farmListHash.get(reportingName) ;
			if(farmListData == null){
				return null ;
			}
			return farmListData;
		}
		if(dataName.equalsIgnoreCase("rdsHostApps")){
			ArrayList rdsHostAppsData = (ArrayList) rdsHostAppsHash.get(reportingName) ;
			if(rdsHostAppsData == null){
				return null ;
			}
			return rdsHostAppsData;
		}
		if(dataName.equalsIgnoreCase("rdsfarm")){
			ArrayList rdsfarmListData = (ArrayList) rdsfarmListHash.get(reportingName) ;
			if(rdsfarmListData == null){
				return null ;
			}
			return rdsfarmListData;
		}
		return null;
	} 
	
	/**
	 * Runs HrznVersion.vbs through cscript and reads the first output line; the text after the
	 * first ':' is the version.
	 */
	private boolean getVesrionScript(){
		boolean flag  = false;
		try{
			EgUtilities egUtilities = EgUtilities.createInstance();
			String filePath = EgInstallInfo.getInstallDir() + "/lib/HrznVersion.vbs";
			String cmdVersion = "cscript " + filePath + " //Nologo" ;
			
			ArrayList cmdOutput = egUtilities.getExecOutputLines(cmdVersion);
			
			if(cmdOutput == null || cmdOutput.size() < 2){
				System.out.println("[VMwareViewBase] the command output is empty =>"+cmdOutput);
				return false ;
			}
			System.out.println("[VMwareViewBase] the command =>"+ cmdVersion + " and the output =>"+cmdOutput);
			ArrayList outPut = (ArrayList) cmdOutput.get(0);
			if(outPut == null || outPut.size() == 0){
				return false ;
			}
			
			String Version = (String) outPut.get(0);
			if(Version == null || Version.trim().length() == 0){
				return false;
			}
			
			Version = Version.trim();
			StringTokenizer strVersion = new StringTokenizer(Version,":");
			// A line with no ':' makes the second nextToken throw, which is logged, and the result
			// is false.
			strVersion.nextToken();
			String value = strVersion.nextToken();
			if(value == null || value.trim().length() == 0){
				return false;
			}
			
			value = value.trim();
			System.out.println("[VMwareViewBase] value ->"+value);
			// compareTo is a character-by-character string comparison, so "7.5.0" gives true and
			// "7.0.2" gives false.
			if(value.compareTo("7.0.2") > 0){
				flag = true;
			}else{
				flag = false ;
			}
		}catch(Exception ex){
			String errorDescription = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity, "Error", errorDescription) ;
		}
		
		return flag;
	}
	/**
	 * Builds an instance from the command-line arguments and runs one collection cycle.
	 */
	public static void main(String args [] ){
		VMwareViewBase obj = new VMwareViewBase(args);
		obj.computeValues();
	}

}
