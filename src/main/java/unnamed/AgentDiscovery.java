/*
 * Discovers the server components on this agent's host and on remote devices listed in
 * configuration, then reports them to the manager. The run thread reads eg_agentTests.ini and the
 * helper control file on every pass and decides when to call startDiscover. startDiscover probes
 * each local address with discovery classes loaded by name, optional listening-port scans and the
 * remote device handlers of callRemoteAgentDiscovery. Finds pass through preUpdateDiscoverIni or
 * preUpdateDiscoverIni2 into discoverResult, whose first two entries are the nickname and address
 * lists added by assignNickNameForIps, so that call must come before any find is added. At the end
 * the results are posted with retries, saved in eg_agentdiscover.ini and cleared, while the static
 * host tables are shared with the group, removal and topology code.
 */
package unnamed;
import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import com.eg.AgentDiscoveryHelper;
import com.eg.IPV6Helper;
import com.eg.MSSQLDiscovery;
import com.eg.NoDiscovery;
import com.eg.PortDiscovery;
import java.net.InetAddress;
import java.util.Date;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import com.eg.EgManagerInfo;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Enumeration;
import java.util.Vector;
import com.eg.SSLWebServerDiscovery;
import com.egurkha.util.EgUtilities;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import com.egurkha.util.IniFile2;
import java.net.InetSocketAddress;
import java.net.Proxy;
import com.eg.apm.EgLogbackWatcher;

// Runs the discovery for each configured device type (vCenter, HMC, RHEV, Nutanix, Xen pool,
// Oracle VM and NetScaler), stores the results and then uploads them unless skipped.
// Members used here but declared elsewhere in the class:
//   public void assignNickNameForIps()
//   private int uploadAgentDiscoveryData()
//   public void preUpdateDiscoverIni2(String type, String value, String port, String label)
//   public ArrayList egTokenizer(String text, String delimiter)
//   private String getHostName(String address)
//   public String getHostNameForIp(String ip)
//   public String getRemoteAgentIp()


public class AgentDiscovery
	extends Thread
{
	/**
	 * Cleared when suspendTesterForPeriod begins a wait and set again when a wait runs its full
	 * length. Code that sets it to true during a wait ends that wait early, because the wait loop
	 * checks it after each sleep chunk.
	 */
	public boolean startWork;
	/**
	 * Static, so the parent passed to the most recently constructed instance is the one every
	 * instance uses for manager downloads, proxy settings, addresses and the host name.
	 */
	private static EgMainAgent parent = null;
    /**
     * Lock object for the startWork updates in suspendTesterForPeriod. It is built with new
     * Boolean, so it is its own object and not the shared Boolean.TRUE instance, and it is public
     * so other code can lock on the same object.
     */
    public static Boolean syncFlag=new Boolean(true);
	/**
	 * Address to host name map sent with every upload and every topology upload. It is static and
	 * emptied at the start of each pass of the run loop, then filled by the preUpdate methods,
	 * updateIPHostable, updateIpHostTableForGroup and addDependencyDataToResult.
	 */
	private static Hashtable ipHostTable = new Hashtable();
	/**
	 * Host names for the addresses in removedList, filled by getRemovedList and sent next to that
	 * list; emptied together with ipHostTable at each pass.
	 */
	private static Hashtable removedipHostTable = new Hashtable();
	/**
	 * Entries of the Removed_Servers subject of eg_agentAutoDelete.ini, each held as
	 * 'server,address,otherAddress,lastUpdate'; replaced by getRemovedList near the end of
	 * startDiscover.
	 */
	private static ArrayList removedList = new ArrayList();
    /**
     * Request flag read after each short sleep in run. When other code sets it, the waiting pass
     * goes on to a full discovery instead of looping again; run clears it as soon as that
     * discovery starts.
     */
    public static boolean isToRunDiscovery = false;
	/**
	 * Time of the last downloadDiscoverInfo call that passed its throttle. It is static, so the
	 * three-minute limit holds across instances.
	 */
	private static long l_lastDownLoadTime = 0;	

  /**
   * Persistent record of discovered components. It has one subject per server type, with entries
   * named 'type:address:port' and valued 'type,address,port', plus a Send_Failed_Server subject
   * for triples that could not be sent. Changes stay in memory until saveFile near the end of
   * startDiscover.
   */
  IniFile discoverAgentsIni = new IniFile(
      EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentdiscover.ini", true);

    String timeOut;
    String nickNames;
    /**
     * Holds AgentDiscDelay after getDiscoverySettings and AgentReDiscoverPeriod once a discovery
     * is chosen. Zero stops startDiscover from being called, and the value also bounds the upload
     * retry time.
     */
    public long updatePeriod; // minutes
    
    String[] ipAddresses;
      
    /**
     * HTTP status of the last upload. startDiscover sets it to 0 first and loops until it becomes
     * 200 or the retry time runs out.
     */
    int responseCode;
    
    /**
     * Failed upload attempts in the current startDiscover run. The first two failures wait five
     * minutes each and later ones thirty; reset to 0 at the end of each run.
     */
    int contactManagerCount=0;

    /**
     * False after a send that did not return 200. The end of startDiscover then saves the unsent
     * triples under Send_Failed_Server and sets it back to true.
     */
    boolean isSuccessfullSent=true;

    /**
     * Set when the upload retries stopped because their total wait reached updatePeriod minutes,
     * and cleared after a successful upload.
     */
    boolean isRediscoverPeriodReached=false;


    /**
     * Result list sent to the manager. Index 0 is the nickname list and index 1 the address list,
     * both from assignNickNameForIps. After them come triples of type, address (with ',instance'
     * added when one is given) and port, so code that walks triples starts at index 2 and steps by
     * 3.
     */
    ArrayList discoverResult = new ArrayList();
    /**
     * Lower-cased keys of the triples already in discoverResult; updateDiscoverResult uses them to
     * drop repeats that differ only in case.
     */
    Hashtable ht_discoverResults = new Hashtable();
  // mappintDetailsTable used for sending mapping details like RemoteAgent
  // details and the app cluster mapping
  Hashtable mappintDetailsTable = new Hashtable();
    /**
     * This agent's identity from getRemoteAgentIp, refreshed at the start of
     * callRemoteAgentDiscovery and stored under RemoteAgent by updateMappingDetailsTable.
     */
    String remoteAgent4Mgr = "";
    /**
     * 'IP' makes assignNickNameForIps use the address itself as the generated nickname; any other
     * value makes it use the reverse-lookup host name.
     */
    String discBase = ""; //From key: DiscBase

  	String hostName= "";
    /**
     * Manager address and port used when building servlet URLs; uploads refresh both from
     * EgMainAgent before each send.
     */
    String thisMgrIp;
    String thisMgrPort;

    //Exclusion of ports
    ArrayList excludePortList;
    /**
     * Set when ExcludeSpecificPorts contains a 'true' token; makes startDiscover scan the
     * listening ports of each address through runNetStatCommand.
     */
    boolean connectListenPort=false;
    /**
     * Kept as the strings 'true' or 'false' because they are passed straight into the option
     * strings of the discovery classes; isNonPortBased also gates virtual component discovery in
     * startDiscover.
     */
    private String isPortBased="false";
    private String isNonPortBased="false";
    private String isDependencyBased="false";

    /**
     * Start of the current rediscovery interval; set when count is 1, which is on the first pass
     * and after each periodic discovery.
     */
    public long firsttime;
    /**
     * Milliseconds. Reread from AgentReDiscoverPeriod at every pass and then moved to a random
     * value between 80 and 120 percent of it.
     */
    public long rediscoverPeriod;
    /**
     * Last UpdatedTime seen in eg_DiscoveryHelper.ini. It starts as "0", so any other value read
     * on the first pass counts as a change.
     */
    String updateTime ="0";
    String sep = System.getProperty("file.separator");


    /**
     * Only initialised here; no shown method reads or changes these two fields.
     */
    boolean natURLExists = false;
    String primaryNATUrl ="none";
    
    /**
     * Server types that may be recorded. Rebuilt from AGENT_DISCOVERY plus dependencies in run and
     * again in startDiscover, and replaced by the aggregate types in an automanage run.
     */
    private ArrayList selectedServerTypeList =null;
    private static final String COLON = ":";
    /**
     * Server type to the marker HIGH, for every type named under HIGH_PRIORITY_COMPONENTS except
     * the format line.
     */
    private Hashtable highPriorityServerTypes=null;
    // to store servername and related weightage
    private Hashtable lowPriorityServerTypes = null;
    /**
     * When true, a selected type is recorded only if it is in the high or low priority list, and
     * for low priority types only the entries of the largest weight are kept. The
     * DiscoverBasedOnPriority setting is read inverted: 'true' or 'yes' turns this off.
     */
    boolean discoverBasedOnPriority=true;
    /**
     * Set from IncludeDependencyComponents; when true, the types listed under DEPENDENT_COMPONENTS
     * for a selected type are selected too.
     */
    boolean considerDependentComponents=false; 
    /**
     * Passed to AgentDiscoveryHelper together with the LOW_PRIORITY_DEPEDENTENCY_MAPPING lines.
     */
    boolean lowPriorityDepedencyRequired=false;
    
    private static final String HIGH = "HIGH";
   
    /**
     * Address to the list of high priority server types found there; filled by
     * updateHighPriorityTableData from this run's finds and, on the first discovery, from saved
     * ones.
     */
    private Hashtable highPriorityIPServerTypeMap=null;
    /**
     * Weight string to a list of [type, address or 'address,instance', port] lists that wait for
     * the weight choice made in addLowPriorityTypesToResult.
     */
    private Hashtable lowPriorityListTable=null;
    /**
     * Address to the sorted set of low priority weights seen there; filled from saved results in
     * considerAlreadyDiscovered.
     */
    private Hashtable lowPriorityIPWeightageMap =null;
    /**
     * Lines containing 'DGroup:' returned by discovery classes; sent with the upload and cleared
     * at the end of each run.
     */
    ArrayList grpList= null;
    /**
     * Agg_Automanage setting; with AutoCreateGroups it allows a discovery run even when
     * AgentDiscover is off.
     */
    boolean agg_Automanage =false;

    /**
     * Types named under AGGREGATE_SERVER_TYPES; they become the whole selection in an automanage
     * run.
     */
    private ArrayList aggregateServerTypeList=null;
    /**
     * True for an automanage or group run without regular discovery. Then only aggregate types are
     * selected, port discovery results are ignored, and group lines feed
     * updateIpHostTableForGroup.
     */
    private boolean isSpecialCaseForAggregate=false;
    
    /**
     * Lower-cased os.name, set in the constructor and read by getOperatingSytem and
     * getValidGatewayIp.
     */
    String osName=null;
    
    /**
     * Discover_only_os: record only the operating system type for each address.
     */
    boolean discoverOnlyOs=false;
  // if no component is discovered, the os type alone is reported
  boolean discoverOsNoApps = true;
    /**
     * AutoCreateGroups setting; it has the same effect as agg_Automanage on whether a run starts
     * and on the automanage selection.
     */
    boolean create_autoGroups =false;
    
	/**
	 * AgentDiscoveryDebug; when true, results and upload outcomes are also written to
	 * AgentDiscoveryLog.log.
	 */
	boolean isDiscoveryDebugEnabled = false;
	/**
	 * Three entries added after the class loop when a site name was reported: the site entry, the
	 * domain part of the local canonical host name and the last parsed site triple. Sent with each
	 * upload.
	 */
	ArrayList grpCompList = null;
	
	/**
	 * String 'true' or 'false'; topology data is sent only when it reads true or yes after a
	 * successful upload.
	 */
	private String isTopoDiscoveryEnabled="false";

	/**
	 * Start time of the last remote-agent discovery in run. It starts at 0, so the first enabled
	 * pass always runs it.
	 */
	private long alDiscoveryRunTime = 0;
	
	public static final long minSleep =50;
	/**
	 * RunDiscoveryInDesktop; lets non-server Windows hosts run full discovery instead of reporting
	 * only a client desktop entry.
	 */
	boolean isRunDiscoveryInDesktop =false;	
   
    /**
     * True until the first downloadDiscoverInfo call that passes the throttle; that call always
     * fetches the tests and services files from the manager.
     */
    boolean isFirstTime=true;


	/**
	 * Stores the parent statically, takes the host and manager details from it, then calls
	 * downloadDiscoverInfo so eg_agentTests.ini is rebuilt before run reads it. The three priority
	 * tables are created once here and reused by every later run.
	 */
	public AgentDiscovery(EgMainAgent parentObj)
	{
		parent = parentObj;
		// Lower-cased once so later tests can use plain indexOf and startsWith.
		osName = System.getProperty("os.name").toLowerCase();
		hostName= parent.getHostName(); 
		
	    thisMgrIp = EgMainAgent.mgrIp;
	    thisMgrPort = EgMainAgent.port;
	    
	    downloadDiscoverInfo();
		highPriorityIPServerTypeMap =new Hashtable();
    	lowPriorityListTable =new Hashtable();
    	lowPriorityIPWeightageMap = new Hashtable();
		try
		{
			IniFile agentNickInfo = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_nick.ini");
			// Colon-separated nickname list read later by assignNickNameForIps; null when the key
			// is absent, which that method treats as no nicknames.
			nickNames =agentNickInfo.getValue("NICKNAME","Nick");
			// Adds the format line that getSendFailedServers skips as the first line of this
			// subject; it reaches disk at the next saveFile.
			discoverAgentsIni.setValue("Send_Failed_Server","Format:name","serverType,hostIp,portNo");
		}
		catch(Exception e)
		{
			System.out.println("Exception in AgentDiscovery.AgentDiscovery() constructor:" +e.toString());
			e.printStackTrace();
		}

		try
		{

			// Deletes the removed-servers file at start-up, so removals written before this
			// process started are not reported by getRemovedList.
			java.io.File autoDelete = new java.io.File(new String(EgInstallInfo.getInstallDir()+"/agent/logs/eg_agentAutoDelete.ini"));
			if(autoDelete !=null && autoDelete.exists()){
				autoDelete.delete();
			}
		}
		catch(Exception e){}
	}
	
	
	/**
	 * Rereads the discovery switches from eg_agentTests.ini. Every flag becomes true only for
	 * 'true' or 'yes' in any case and false otherwise, including a missing or empty key.
	 * AgentDiscDelay sets updatePeriod in minutes: a non-numeric value gives 3, while a missing or
	 * empty one keeps the previous value.
	 */
	private void getDiscoverySettings()
	{
		 IniFile discoverInfo = new IniFile( EgInstallInfo.getInstallDir() +"/agent/config/eg_agentTests.ini");
		 String delay = discoverInfo.getValue("AGENT_SETTINGS", "AgentDiscDelay");
	     if(delay!=null&& delay.length()!=0){
		     try
		     {
		   	  	this.updatePeriod = new Long(delay).longValue();
		     }
		     catch(Exception e)
		     {
		     	this.updatePeriod = 3;
		     }
	     }
	     String portBasedDiscovery = discoverInfo.getValue("AGENT_SETTINGS", "PortBasedDiscovery");
	     if(portBasedDiscovery!=null && portBasedDiscovery.length()>0 && (portBasedDiscovery.equalsIgnoreCase("true") ||portBasedDiscovery.equalsIgnoreCase("yes")))
	     {
	    	  isPortBased="true";          
	      }
	      else{
	    	  isPortBased ="false";
	      }
	     
	     String nonPortBasedDiscovery = discoverInfo.getValue("AGENT_SETTINGS", "NonPortBasedDiscovery");
	     if(nonPortBasedDiscovery!=null && nonPortBasedDiscovery.length() >0 && (nonPortBasedDiscovery.equalsIgnoreCase("true") || nonPortBasedDiscovery.equalsIgnoreCase("yes")))
	     {
	    	 isNonPortBased=  "true";           
	     }
	     else	{
	    	 isNonPortBased = "false";
	     }
	     
	     String dependencyBasedDiscovery = discoverInfo.getValue("AGENT_SETTINGS", "DependencyDiscovery");
	     if(dependencyBasedDiscovery!=null && dependencyBasedDiscovery.length()>0 && (dependencyBasedDiscovery.equalsIgnoreCase("true") || dependencyBasedDiscovery.equalsIgnoreCase("yes")))
	     {
	    	 isDependencyBased =  "true";          
	     }
	     else
	     {
	    	 isDependencyBased ="false";
	     }
	     
	     String automanageValue = discoverInfo.getValue("AGENT_SETTINGS", "Agg_Automanage");
	     if(automanageValue!=null && (automanageValue.length()>0) && (automanageValue.equalsIgnoreCase("true") ||automanageValue.equalsIgnoreCase("yes")))
	     {
	    	 agg_Automanage = true;	 
	     }
	     else{
	    	 agg_Automanage = false;
	     }
	     
	     String discoverOnlyOsKey = discoverInfo.getValue("AGENT_SETTINGS", "Discover_only_os");
	     if(discoverOnlyOsKey!=null && discoverOnlyOsKey.length()>0 && (discoverOnlyOsKey.equalsIgnoreCase("true") || discoverOnlyOsKey.equalsIgnoreCase("yes"))	)
	     {
	    	discoverOnlyOs = true;        
	     }
	     else
	     {
	    	 discoverOnlyOs = false;
	     }
	     
	    String discoverOsNoAppsKey = discoverInfo.getValue("AGENT_SETTINGS", "Discover_os_no_applications");
	    if(discoverOsNoAppsKey!=null && discoverOsNoAppsKey.length()>0 && (discoverOsNoAppsKey.equalsIgnoreCase("true") || discoverOsNoAppsKey.equalsIgnoreCase("yes")))
	    {
	    	 discoverOsNoApps = true;                     
	    }
	    else
	    {
	    	discoverOsNoApps = false;
	    }
	     
	    String createAutoGroupsKey = discoverInfo.getValue("AGENT_SETTINGS", "AutoCreateGroups");
	    if(createAutoGroupsKey!=null && createAutoGroupsKey.length()>0 && (createAutoGroupsKey.equalsIgnoreCase("true") || createAutoGroupsKey.equalsIgnoreCase("yes")))
	    {
	    	create_autoGroups	= true;                
	    }
	    else
	    {
	    	create_autoGroups = false;
	    }

		   String agDiscoveryDebug     =discoverInfo.getValue("AGENT_SETTINGS", "AgentDiscoveryDebug");
		    if(agDiscoveryDebug!=null && agDiscoveryDebug.length()>0 && (agDiscoveryDebug.equalsIgnoreCase("true") ||agDiscoveryDebug.equalsIgnoreCase("yes")))
		   {
		    	isDiscoveryDebugEnabled=true;    
		   }
		    else
		   {
		    	isDiscoveryDebugEnabled=false;
		   }
		    
		    String topoDiscoveryEnabledValue = discoverInfo.getValue("AGENT_SETTINGS","TopoDiscoveryEnabled");
		    if(topoDiscoveryEnabledValue!=null && (topoDiscoveryEnabledValue.length()>0) && (topoDiscoveryEnabledValue.equalsIgnoreCase("true") ||topoDiscoveryEnabledValue.equalsIgnoreCase("yes")))
		    {
		    	isTopoDiscoveryEnabled = "true";	 
		    }
		    else{
		    	isTopoDiscoveryEnabled = "false";
		    }
		    
		    String discoveryMode = discoverInfo.getValue("AGENT_SETTINGS","RunDiscoveryInDesktop");
		    if(discoveryMode!=null && (discoveryMode.length()>0) && (discoveryMode.equalsIgnoreCase("true") ||discoveryMode.equalsIgnoreCase("yes")))
		    {
		    	isRunDiscoveryInDesktop = true;
		    }
		    else{
		    	isRunDiscoveryInDesktop = false;
		    }
		    
	}

	/**
	 * Main loop of the discovery thread. Each pass rereads settings and chooses between a
	 * control-file triggered discovery, a periodic one, or a short sleep that may run remote-agent
	 * discovery. Its only return is taken when AgentReDiscoverPeriod is missing or empty.
	 */
	public void run()
	{
    	// Starts the helper threads before the first sleep, so they do not wait for discovery.
    	startAPMActivity();
    	suspendTesterForPeriod(60000);
    	
    	// Kept across passes: a periodic pass that finds no AgentDiscover value reuses the last
    	// decision.
    	boolean isDiscovery = false;
    	getDiscoverySettings();
   		// updatePeriod here is AgentDiscDelay in minutes. A delay of 5 gives a 4-minute wait after
   		// the fixed 60 seconds, while 0 or 1 gives no extra wait.
   		long initialSleep = updatePeriod - 1;
		
		
		if(initialSleep>0)
			{
				suspendTesterForPeriod(initialSleep*60000); //minutes -> ms
			}
    	// Flag file for the control-file triggered discovery: it holds "false" until such a
    	// discovery finishes and "true" afterwards.
    	String discflag = EgInstallInfo.getInstallDir()+sep+"agent"+sep+"logs"+sep+"AgentRediscover"+"."+"discover";
    	String flag_content = "false";
    	File filedisc = new File(discflag);
    	try
    	{
    		BufferedWriter out = new BufferedWriter(new FileWriter(filedisc));
			out.write(flag_content);
			out.close();
    	}catch (IOException e) {
			e.printStackTrace();
		}
    	
    	// count is 1 at the start of each rediscovery interval. It grows on every short-sleep pass
    	// and on control-file runs, and is set back to 1 after a periodic discovery.
    	int count = 1;
    	boolean firstTime = true;
		while(true)
		{
			// The static host tables are emptied at each pass, so an upload carries only the names
			// gathered since then.
			ipHostTable.clear();
			removedipHostTable.clear();
			removedList.clear();
			getDiscoverySettings();
			
			if(count == 1){
				firsttime = System.currentTimeMillis();
			}

			boolean discFlag = false;
			boolean performDiscovery = false;
			
			// To download from manager & check if control file has been updated
			if(parent != null && parent.runningTesters == 0){
				// The control file is fetched from the manager only while no testers are running.
				parent.getHttpFileFromMgr(parent.configInfo.getDiscoveryHelperFile(parent.remote),
						parent.configInfo.getDiscoveryHelperFile(parent.local));
			}
			
			// Both files are reopened on every pass, so edits take effect without a restart.
			IniFile agentTestsInfo = new IniFile( EgInstallInfo.getInstallDir() +"/agent/config/eg_agentTests.ini");
			IniFile discoveryINI = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_DiscoveryHelper.ini");
			String agentDiscoveryEnabled = discoveryINI.getValue("DISCOVERY_SETTINGS","AgentDiscoveryEnabled");			
			// Turning agent discovery off resets the flag file to "false" by deleting and
			// rewriting it.
			if(agentDiscoveryEnabled!= null && agentDiscoveryEnabled.equalsIgnoreCase("false")){
				if(filedisc != null && filedisc.exists()){
					try
					{
						filedisc.delete();
						flag_content = "false";
						BufferedWriter discout = new BufferedWriter(new FileWriter(new File(discflag)));
						discout.write(flag_content);
						discout.close();
					}catch (IOException e) {
						e.printStackTrace();
					}
				}				
			}
			String discoveryflag ="";
			// Only the last line of the flag file counts; a missing file reads as "false".
			if(filedisc!=null && filedisc.exists()){
				try
				{
					BufferedReader fin = new BufferedReader(new FileReader(filedisc));
					String data = "";
					while((data = 	fin.readLine())!=null)
					{
						discoveryflag = data;
					}
					fin.close();
				}catch (IOException e) {
					e.printStackTrace();
				}							
			}else{
				discoveryflag = "false";
			}
			// Milliseconds elapsed in the current rediscovery interval.
			long currentTime = System.currentTimeMillis() - firsttime;
			String rdPeriod = agentTestsInfo.getValue("AGENT_SETTINGS", "AgentReDiscoverPeriod");			
			if(rdPeriod!=null&& rdPeriod.length()!=0){
				try
				{
					// AgentReDiscoverPeriod is in minutes: 60 gives 3,600,000 ms. A non-numeric
					// value gives one hour.
					this.rediscoverPeriod = (Integer.parseInt(rdPeriod)*60000);
				}
				catch(Exception e)
				{
					this.rediscoverPeriod = 1*60*60*1000;
				}
			}
			else{
				// Without a rediscovery period the thread logs the problem and ends for good.
				parent.logToErrorFile("ERROR","AgentDiscovery","Something went wrong in"+EgInstallInfo.getInstallDir() +"/agent/config/eg_agentTests.ini");
				parent.logToErrorFile("ERROR","AgentDiscovery","Stopping A G E N T  D I S C O V E R Y");
				return;
			}
			
			boolean isControlFileChanged = false;
			String updateTimeTemp = discoveryINI.getValue("DISCOVERY_SETTINGS", "UpdatedTime");
			// A changed UpdatedTime, with discovery enabled as "true", forces a discovery on this
			// pass whatever the flag file holds.
			if((updateTime == null ? updateTimeTemp != null : !updateTime.equals(updateTimeTemp)) && agentDiscoveryEnabled != null && agentDiscoveryEnabled.equalsIgnoreCase("true"))
			{
				discoveryflag = "false"; //Trigger discovery
				isControlFileChanged = true;
			}
		
			// Stored even when discovery is disabled, so a change made while disabled does not
			// trigger a run once discovery is enabled again; UpdatedTime must change again.
			updateTime = updateTimeTemp;
						
			//Run remote agent discovery at most once per short rediscovery period
    		boolean runOnShortDiscovery = false;
			// Accepts "true" or "yes" here, while the control-file trigger below needs "true".
			if(agentDiscoveryEnabled != null  && (agentDiscoveryEnabled.equalsIgnoreCase("true") || agentDiscoveryEnabled.equalsIgnoreCase("yes")))
			{

				// Remote-agent discovery runs at most once per AgentShortReDiscoverPeriod minutes;
				// a missing or non-numeric value gives 5. With 5, a pass 4 minutes after the last
				// run skips it, and a pass at 6 minutes runs it and restarts the clock.
				String alShortRediscoveryPeriod = agentTestsInfo.getValue("AGENT_SETTINGS", "AgentShortReDiscoverPeriod");
				int alShortRediscoveryPeriodInt = 0;
				try
				{
					alShortRediscoveryPeriodInt = Integer.parseInt(alShortRediscoveryPeriod);
				}
				catch(Exception e)
				{
					alShortRediscoveryPeriodInt = 5;
				}
				long alShortRediscoveryPeriodMs = alShortRediscoveryPeriodInt * 1000 * 60; //minutes to ms
				long currentTs = System.currentTimeMillis();
				if(  (currentTs - alDiscoveryRunTime) > alShortRediscoveryPeriodMs)
				{
					alDiscoveryRunTime = currentTs;  //Reset start time
					runOnShortDiscovery = true;
				}
				else
					runOnShortDiscovery=false;
			}
			
			if(agentDiscoveryEnabled !=null && discoveryflag!=null && agentDiscoveryEnabled.equalsIgnoreCase("true")  && discoveryflag.equalsIgnoreCase("false") && isControlFileChanged == true)
			{
				discFlag = true;
			}
			else
			{
				// The period was reread above, so the random factor applies to the configured
				// value and does not build up over passes: 60 minutes becomes a value from 48 up
				// to 72 minutes.
				if(this.rediscoverPeriod > 0)
				{
						this.rediscoverPeriod = getRandom(0.8*this.rediscoverPeriod, 1.2*this.rediscoverPeriod, new Random());
				}
				
				if(currentTime< this.rediscoverPeriod)
				{
					if(firstTime && !discFlag && (agg_Automanage || create_autoGroups))
					{
					}

					count++;
					// Length of each short sleep in minutes; 5 minutes when the value is missing,
					// empty or non-numeric.
					String sleepTime = agentTestsInfo.getValue("AGENT_SETTINGS", "AgentDiscoveryShortSleepPeriod");
					long lngSleepTime = 5 * 60 * 1000;
					if(sleepTime!=null && sleepTime.length()>0 ){
						try
						{
							lngSleepTime = Integer.parseInt(sleepTime) * 60 * 1000L;//In minutes
						}
						catch(Exception e)
						{
							
						}
					}
					
					if(runOnShortDiscovery)
					{
						// Downloads only the new or changed remote-agent entries and runs them,
						// uploading right away because the second argument is false.
						ArrayList agentServerList = downloadRemoteDiscoverInfo();
						if(agentServerList!=null && agentServerList.size()>0)
						{
							callRemoteAgentDiscovery(agentServerList,false);
						}
					}					

					suspendTesterForPeriod(lngSleepTime);
					// Without an external request this pass ends here; the continue also skips the
					// firstTime reset at the end of the loop.
					if(!isToRunDiscovery)
					{
						continue;
					}
					performDiscovery = true;
				}
				else if(currentTime >= this.rediscoverPeriod)
				{
					performDiscovery = true;
				}
			}
			
			if(discFlag || performDiscovery)
			{
				// Cleared before the run, so a request made while it runs leads to another run
				// after a later short sleep.
				isToRunDiscovery = false;
				// Throttled to once per three minutes; it refreshes eg_agentTests.ini before the
				// settings below are read.
				downloadDiscoverInfo();
				
				getDiscoverySettings();

				
				if(discFlag){
					String disable = agentDiscoveryEnabled;
					if(disable != null && disable.length() !=0)
					{
						// This branch was entered only when AgentDiscoveryEnabled equals "true" in
						// some case, so new Boolean gives true here.
						isDiscovery = new Boolean(disable).booleanValue();
					}
				}
				
				try
				{
					IniFile discoveryInfo = new IniFile( EgInstallInfo.getInstallDir() +"/agent/config/eg_agentTests.ini");
					if(performDiscovery){

						String isDisc = discoveryInfo.getValue("AGENT_SETTINGS", "AgentDiscover");
						if(isDisc != null && isDisc.length() !=0){
							// new Boolean(String) is true only for "true" in any case, so "yes"
							// here turns regular discovery off.
							isDiscovery = new Boolean(isDisc).booleanValue();
						}
					
						 String automanageReDiscoverVal = discoveryInfo.getValue("AGENT_SETTINGS", "Agg_Automanage");
						 if(automanageReDiscoverVal!=null && (automanageReDiscoverVal.length() >0)&& (automanageReDiscoverVal.equalsIgnoreCase("true") ||automanageReDiscoverVal.equalsIgnoreCase("yes")))
						 {
						 		 agg_Automanage = true;	 
						 }
						 else{
						 		 agg_Automanage = false;
						 }
						 
						 String automanageReDiscoverCategoryVal = discoveryInfo.getValue("AGENT_SETTINGS", "AutoCreateGroups");
						 if(automanageReDiscoverCategoryVal!=null && (automanageReDiscoverCategoryVal.length() >0)&& (automanageReDiscoverCategoryVal.equalsIgnoreCase("true") ||automanageReDiscoverCategoryVal.equalsIgnoreCase("yes")))
						 {
						 		 create_autoGroups = true;	 
						 }
						 else{
						 		 create_autoGroups = false;
						 }		
					}
					
					String rediscoverPeriodVal = discoveryInfo.getValue("AGENT_SETTINGS","AgentReDiscoverPeriod");	
					if(rediscoverPeriodVal!=null&& rediscoverPeriodVal.length()!=0){
						// A non-numeric value throws here, and the catch below then skips the rest
						// of this block, startDiscover included.
						this.updatePeriod = new Long(rediscoverPeriodVal).longValue();
					}
					
					
				     // DiscBase decides whether generated nicknames are addresses or host names.
				     discBase     = discoveryInfo.getValue("AGENT_SETTINGS", "DiscBase");
				     
				     //Port exclusion
				     String excludeports     =discoveryInfo.getValue("AGENT_SETTINGS", "ExcludeSpecificPorts");
				    excludePortList = new ArrayList();
				     if(excludeports!=null && excludeports.length()>0 && !excludeports.equals("-"))
				     {
				    	 //numeric entries are excluded ports, a "true" entry enables connectListenPort
				    	 StringTokenizer Strexcludeports = new StringTokenizer(excludeports,",");	
				    	
				    	 while(Strexcludeports.hasMoreTokens())
				    	 {
				    		 // Example: "8080, true, x" gives excludePortList ["8080"] and sets
				    		 // connectListenPort, while x is dropped; "-" means no exclusions.
				    		 String nextPort = Strexcludeports.nextToken().trim();
				    		 try{
				    			 Integer.parseInt(nextPort);  
				    		 }catch(NumberFormatException nme)
				    		 {
				    			 if(nextPort.equalsIgnoreCase("true"))
				    			 {
				    				 connectListenPort = true;	 
				    			 }
				    			 continue;
				    		 }
				    		 excludePortList.add(nextPort);
				    	 }
				     }
				     //Component priority support
					discoverBasedOnPriority = true;
					// These three start from their defaults on every discovery and are then set
					// from the file below.
					considerDependentComponents = false;
					lowPriorityDepedencyRequired =false;
				    // The DiscoverBasedOnPriority key holds the allowDuplicates setting copied by
				    // writeAgentTestsIni, so 'true' or 'yes' turns priority filtering off.
				    String discoverHetrogenousServers     = discoveryInfo.getValue("AGENT_SETTINGS", "DiscoverBasedOnPriority");
					if(discoverHetrogenousServers!=null && discoverHetrogenousServers.length()>0 && (discoverHetrogenousServers.equalsIgnoreCase("true") || discoverHetrogenousServers.equalsIgnoreCase("yes")))
					{
						discoverBasedOnPriority = false;
					}
					else{
						discoverBasedOnPriority = true;
					}
					
					String  dependentComponentsKey=null;
				
						dependentComponentsKey = discoveryInfo.getValue("AGENT_SETTINGS", "IncludeDependencyComponents");
						if(dependentComponentsKey!=null && dependentComponentsKey.length()>0 && (dependentComponentsKey.equalsIgnoreCase("true") || dependentComponentsKey.equalsIgnoreCase("yes")))
						{
							considerDependentComponents =true;
						}
						else
						{
							considerDependentComponents =false;
						}
					
					String lowPriorityDepedencyRequiredStr = discoveryInfo.getValue("AGENT_SETTINGS","LowPriorityDepedencyMapping");
					if(lowPriorityDepedencyRequiredStr!=null && lowPriorityDepedencyRequiredStr.length()>0 && (lowPriorityDepedencyRequiredStr.equalsIgnoreCase("true")|| lowPriorityDepedencyRequiredStr.equalsIgnoreCase("yes")))
					{
						lowPriorityDepedencyRequired = true;
					}
					else
					{
						lowPriorityDepedencyRequired = false;
					}
					

					// Entry names under this subject are the high priority types; the format line
					// is left out.
					String[] highPriorityServers = discoveryInfo.getVariables("HIGH_PRIORITY_COMPONENTS");
					highPriorityServerTypes=new Hashtable();
					if(highPriorityServers!=null && highPriorityServers.length>0)
					{
						for (int i = 0; i < highPriorityServers.length; i++)
						{
							String entryInfo = highPriorityServers[i];
							if(entryInfo!=null && !entryInfo.equalsIgnoreCase("Format:serverType"))
							{
								highPriorityServerTypes.put(entryInfo,HIGH);							
							}
						}
					}
					String[] lowPriorityServers = discoveryInfo.getVariables("LOW_PRIORITY_COMPONENTS");
					lowPriorityServerTypes=new Hashtable();
					if(lowPriorityServers!=null && lowPriorityServers.length>0)
					{
						String score=null;
						for (int i = 0; i < lowPriorityServers.length; i++)
						{
							String entryInfo = lowPriorityServers[i];
							if(entryInfo!=null && !entryInfo.equalsIgnoreCase("Format:serverType"))
							{
								// The value of each low priority name is its weight.
								score =discoveryInfo.getValue("LOW_PRIORITY_COMPONENTS",entryInfo);
								if(score==null)
								{
									score="0";//default score when none is configured
								}
								lowPriorityServerTypes.put(entryInfo,score);							
							}
						}
					}					
					
					//Aggregate server types
					String[] aggr_server = discoveryInfo.getVariables("AGGREGATE_SERVER_TYPES");
					// Names under AGGREGATE_SERVER_TYPES, used only in an automanage run.
					aggregateServerTypeList=new ArrayList();
					if(aggr_server!=null && aggr_server.length>0)
					{
						for (int i = 0; i < aggr_server.length; i++)
						{
							String entryInfo = aggr_server[i];							
							if(entryInfo!=null && entryInfo.length()!=0)
							{
								aggregateServerTypeList.add(entryInfo);
							}
						}
					}

					
				    String[] selectedServerList;

	            	selectedServerTypeList = new ArrayList();

	            	try
	            	{
	            		// Names under AGENT_DISCOVERY are the types that may be recorded; the
	            		// format line is left out.
	            		selectedServerList = discoveryInfo.getVariables("AGENT_DISCOVERY");

						if(selectedServerList!=null && selectedServerList.length>0)
						{
				        	for(int i=0;i<selectedServerList.length;i++)
				        	{
				        		String entryInfo =selectedServerList[i];
				        		if(entryInfo==null || !entryInfo.equals("Format:serverType"))
				        		{
				        			selectedServerTypeList.add(entryInfo);			
				        		}	
				        	}
						}

						//Decide which dependent components should be discovered
						if(considerDependentComponents){
							// Adds dependency types only for types already selected; see
							// addDependencyServerTypes for the effect of line order.
							addDependencyServerTypes(discoveryInfo.getLinesUnderSubject("DEPENDENT_COMPONENTS"));							
						}


	            	}catch(Exception ee){}
	            	
						// Saved results seed the priority tables once, on the first pass that
						// reaches discovery, so saved low priority entries take part in the weight
						// choice next to this run's finds.
						if(firstTime)
						{
							if(discoverBasedOnPriority)
							{
								considerAlreadyDiscovered();
							}
						
						}

						
						//In Automanage mode, discover non port based application components
						if(!isDiscovery && (agg_Automanage || create_autoGroups)){
							// An automanage run without regular discovery forces non-port-based
							// discovery and turns off dependency and topology discovery;
							// getDiscoverySettings restores the configured values on the next
							// pass.
							isNonPortBased = "true";
							isDependencyBased= "false";
							isSpecialCaseForAggregate=true;
							isTopoDiscoveryEnabled = "false";  // Do not pick up app relations in Automanage mode
						 }
						else{
							isSpecialCaseForAggregate = false;
						}						
						
						

						try
						{
							// updatePeriod now holds AgentReDiscoverPeriod; 0 prevents both kinds
							// of run.
							if(isDiscovery && updatePeriod!=0)
							{
								startDiscover();
							}
							else if((agg_Automanage || create_autoGroups) && updatePeriod !=0)
							{//Discovers when automanage or auto group creation is enabled.
								startDiscover();
							}

						}
						catch(Exception ea)
						{
							ea.printStackTrace();
						}

				}catch(Exception e){
					e.printStackTrace();
				}

				
				// Marks the control-file run as done by rewriting the flag file with "true".
				if(discFlag){
					if(filedisc != null && filedisc.exists()){
						try
						{
							filedisc.delete();
							flag_content = "true";
							BufferedWriter discout = new BufferedWriter(new FileWriter(new File(discflag)));
							discout.write(flag_content);
							discout.close();
						}catch (IOException e) {
							e.printStackTrace();
						}
						
					}
					// Keeps the current rediscovery interval; only a periodic discovery restarts
					// it.
					count++;
				}
				if(performDiscovery){
					count =1;
				}
				
			}						
			// Reached only by passes that did not take the continue in the short-sleep branch.
			firstTime = false;
		}

	}

  /**
   * Runs one full discovery. It builds the address list, probes each address with the configured
   * discovery classes or records only the OS type, adds remote device and virtual component finds
   * and merges the failed sends of the last run. The finally block then applies the priority
   * rules, uploads with retries, saves the results and clears the run state. It relies on the
   * settings and type lists prepared by run.
   */
  public void startDiscover() {
    responseCode = 0;
    String ddcrptName = "";
    String ddcCompPort = "";

    // All the addresses of this host
    String[] ipaddr = parent.ipAddresses;

    ArrayList finalIps = new ArrayList();
    ArrayList IPV4ips = new ArrayList();
    ArrayList IPV6ips = new ArrayList();
    String ip = "";
    // Loopback, link-local and IPv6 loopback addresses are dropped; addresses that are neither
    // valid IPv4 nor valid IPv6 are kept as they are.
    for (int i = 0; i < ipaddr.length; i++) {
      ip = ipaddr[i].trim();
      if (ip != null && !ip.startsWith("127.") && !ip.startsWith("169.254.")
          && !ip.startsWith("0:0:0:0:0:0:0:1")) {
        if (IPV6Helper.validateIPV4(ip)) {
          IPV4ips.add(ip);
        } else if (IPV6Helper.validateIPV6(ip)) {
          IPV6ips.add(ip);
        } else {
          finalIps.add(ip);
        }
      }
    }
    // IPV6 addresses are used only when there is no IPV4 address
    if (IPV4ips != null && IPV4ips.size() > 0) {
      finalIps.addAll(IPV4ips);
    } else if (IPV6ips != null && IPV6ips.size() > 0) {
      finalIps.addAll(IPV6ips);
    }
    int size = finalIps.size();
    ipAddresses = new String[size];
    for (int j = 0; j < size; j++) {
      String str = (String) finalIps.get(j);
      ipAddresses[j] = str;
    }

    System.out.println(
        new Date() + "=========== Agent Discovery Started ==============");
    if (isDiscoveryDebugEnabled) {
      writeToDiscoveryDebugLog("======= Agent Discovery Started ========");
    }
    // Checked once per run: when any line of eg_agents.ini contains '-agentless n', OS-only,
    // no-application and client desktop entries are not added.
    boolean compsAvailableForThisAgent = anyCompAvailForThisAgent();
    try {
      IniFile testDiscovery = new IniFile(
          EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
      // Lines under AGENT_DISCOVERY; each is cut into a name before '=', a class name between '='
      // and the first ',', and a port after the first space.
      String[] tests = testDiscovery.getLinesUnderSubject("AGENT_DISCOVERY");

      timeOut = testDiscovery.getValue("AGENT_SETTINGS", "DiscTimeout");
      // Must come before any find is added, because it puts the nickname and address lists at
      // indices 0 and 1 only when discoverResult is empty.
      assignNickNameForIps();
      PortDiscovery portDisc = new PortDiscovery();
      NoDiscovery noDisc = new NoDiscovery();

      String[] selectedTypes = testDiscovery.getVariables("AGENT_DISCOVERY");
      // Rebuilt from the file here, so dependencies are added again and the automanage swap below
      // starts from the configured types.
      selectedServerTypeList = new ArrayList();
      if (selectedTypes != null && selectedTypes.length > 0) {
        for (int i = 0; i < selectedTypes.length; i++) {
          if (selectedTypes[i] == null
              || !selectedTypes[i].equals("Format:serverType")) {
            selectedServerTypeList.add(selectedTypes[i]);
          }
        }
      }
      if (considerDependentComponents) {
        String[] dependentComponentTypes = testDiscovery
            .getLinesUnderSubject("DEPENDENT_COMPONENTS");
        addDependencyServerTypes(dependentComponentTypes);
      }
      // LOW_PRIORITY_DEPEDENTENCY_MAPPING names, handed to the helper as they are.
      ArrayList lowPriorityMappingList = new ArrayList();
      String[] lowPriorityMappings = testDiscovery
          .getVariables("LOW_PRIORITY_DEPEDENTENCY_MAPPING");

      if (lowPriorityMappings != null && lowPriorityMappings.length > 0) {
        for (int i = 0; i < lowPriorityMappings.length; i++) {
          lowPriorityMappingList.add(lowPriorityMappings[i]);
        }
      }

      // Automanage run without regular discovery: only aggregate types can be recorded.
      if (isSpecialCaseForAggregate) {
        selectedServerTypeList = new ArrayList();
        if (aggregateServerTypeList != null
            && aggregateServerTypeList.size() > 0) {
          selectedServerTypeList.addAll(aggregateServerTypeList);
        }
      }

      AgentDiscoveryHelper helper = new AgentDiscoveryHelper("agent",
          ipAddresses, selectedServerTypeList, lowPriorityMappingList,
          lowPriorityDepedencyRequired);
      boolean kvmAvailable = false;
      boolean dockerAvailable = false;
      grpList = new ArrayList();
      String osType = "";
      String gatewayIp = "";
      boolean flag = false;
      boolean runDiscovery = false;
      String lowerCaseOs = System.getProperty("os.name").toLowerCase();
      // On Windows desktops only Client_desktop is reported, unless discovery
      // in desktops is enabled
      if (lowerCaseOs != null && lowerCaseOs.indexOf("win") > -1) {
        flag = true;
        // Server editions are recognised by a year or 'server' after the start of os.name; other
        // Windows hosts run full discovery only with RunDiscoveryInDesktop.
        if (lowerCaseOs.indexOf("2008") > 0
            || lowerCaseOs.indexOf("2012") > 0
            || lowerCaseOs.indexOf("2016") > 0
            || lowerCaseOs.indexOf("2019") > 0
            || lowerCaseOs.indexOf("server") > 0) {
          runDiscovery = true;
        }
      }
      for (int i = 0; i < ipAddresses.length; i++) {
        if (isRunDiscoveryInDesktop || !flag || runDiscovery) {
          // With Discover_only_os, the OS type is computed on the first address and added for each
          // address unless components exist for this agent.
          if (discoverOnlyOs) {
            if (i == 0) {
              osType = getOperatingSytem();
            }
            if (osType != null && osType.length() > 0) {
              if (!compsAvailableForThisAgent) {
                preUpdateDiscoverIni(osType, ipAddresses[i], "NULL");
              }
            }
          } else {
            // dockerDiscovery, kvmDiscovery and componentDiscover run only for the first address;
            // the two flags they set then apply to every address.
            if (i == 0) {
              // the os type is needed by componentDiscover
              if (osType == null || osType.length() <= 0) {
                osType = getOperatingSytem();
              }
              // Docker agent discovery
              AdditionalDiscoveryHelper addHelper = new AdditionalDiscoveryHelper();
              dockerAvailable = addHelper.dockerDiscovery();
              // KVM agent discovery
              if (!dockerAvailable) {
                kvmAvailable = addHelper.kvmDiscovery();
              }
              // Each helper result is 'key=type,remote,local,port'. The local address becomes the
              // instance only when it differs from the remote one, and results with fewer than
              // four fields are ignored.
              ArrayList compDiscoveryIps = helper.componentDiscover(osType,
                  hostName, ipAddresses[i]);
              if (compDiscoveryIps != null && compDiscoveryIps.size() > 0) {
                for (int j = 0; j < compDiscoveryIps.size(); j++) {
                  String resStr = (String) compDiscoveryIps.get(j);
                  if (resStr != null) {
                    String dataStr = resStr
                        .substring(resStr.indexOf("=") + 1);
                    StringTokenizer st = new StringTokenizer(dataStr, ",");
                    if (st.countTokens() >= 4) {
                      String servType = st.nextToken();
                      String remoteip = st.nextToken();
                      String localip = st.nextToken();
                      String port = st.nextToken();
                      if (remoteip.equals(localip)) {
                        preUpdateDiscoverIni(servType, remoteip, port);
                      } else {
                        preUpdateDiscoverIni(servType, remoteip, port,
                            localip);
                      }
                    }
                  }
                }
              }
            }
            // When kvmDiscovery reported true, two hypervisor types are added for every address.
            if (kvmAvailable) {
              preUpdateDiscoverIni("KVM_server", ipAddresses[i], "NULL");
              preUpdateDiscoverIni("KVM_vdi_server", ipAddresses[i], "NULL");
            }
            // When dockerDiscovery reported true, each address gets at most the container entry,
            // and the configured discovery classes and port scans are not run for any address.
            if (dockerAvailable) {
              if (i == 0) {
                // The gateway is looked up once, on the first address.
                gatewayIp = getValidGatewayIp();
              }
              // addresses outside the gateway's network get no Docker_server
              boolean inGatewayNetwork = true;
              if (gatewayIp != null && gatewayIp.length() > 0) {
                gatewayIp = gatewayIp.trim();
                if (gatewayIp.length() >= 7) {
                  String subStr1 = gatewayIp.substring(0, 6);
                  String subStr2 = gatewayIp.substring(0, 4);
                  if (!ipAddresses[i].startsWith(subStr1)
                      && !ipAddresses[i].startsWith(subStr2)) {
                    inGatewayNetwork = false;
                  }
                }
              }
              if (inGatewayNetwork && !ipAddresses[i].trim()
                  .equalsIgnoreCase("192.168.122.1")) {
                preUpdateDiscoverIni("Docker_server", ipAddresses[i],
                    "2375");
              }
            } else {
              // Created again for each address, so a class and port pair runs at most once per
              // address.
              Hashtable duplicateCheck = new Hashtable();
              String servType = "";
              String port = "";
              String remoteip = "";
              String localip = "";
              String compHost = "";
              String compName = "";
              String compPort = "";
              String cData = "";
              String dataStr = "";
              String newValue = "";
              String pathValue = "";
              String citrixSiteEnt = "";
              String citrixCompEnt = "";
              String updateStr = "";
              String key = "";
              int citrixFound = 0;
              grpCompList = new ArrayList();
              // Starts at 1 to skip the first line. Example: "A_server=ADiscovery, 8080" gives
              // name A_server, class ADiscovery and port "8080".
              for (int lineNo = 1; lineNo < tests.length; lineNo++) {
                compName = tests[lineNo].substring(0,
                    tests[lineNo].indexOf("="));
                servType = tests[lineNo].substring(
                    tests[lineNo].indexOf("=") + 1,
                    tests[lineNo].indexOf(","));
                compPort = tests[lineNo].substring(
                    tests[lineNo].indexOf(" "), tests[lineNo].length());
                if (compPort != null) {
                  compPort = compPort.trim();
                }
                if (servType != null) {
                  servType = servType.trim();
                }
                if (servType.equalsIgnoreCase("PortDiscovery")) {
                  if (!compPort.equalsIgnoreCase("null")) {
                    String arg = "-timeout" + " " + timeOut
                        + " " + "-server" + " " + compName + " "
                        + "-hostIp" + " " + ipAddresses[i] + " "
                        + "-hostName" + " " + ipAddresses[i] + " " + "-port"
                        + " " + compPort + " " + "-fromAgentDiscovery" + " "
                        + "true" + " " + "-isPortBased" + " " + isPortBased
                        + " " + "-isNonPortBased" + " " + isNonPortBased + " "
                        + "-isDependencyBased" + " " + isDependencyBased;
                    String[] cResultData = portDisc.startTest(arg);
                    if (cResultData != null && cResultData.length >= 2) {
                      for (int j = 1; j < cResultData.length; j++) {
                        if (cResultData[j] != null
                            && !isSpecialCaseForAggregate) {
                          cData = cResultData[j].substring(0,
                              cResultData[j].indexOf(":"));
                          key = cResultData[j].substring(0,
                              cResultData[j].indexOf("="));
                          port = key.substring(key.lastIndexOf(":") + 1,
                              key.length());
                          preUpdateDiscoverIni(cData, key.substring(key.indexOf(":") + 1, key.lastIndexOf(":")), port);
                        }
                      }
                    }
                  }
                } else if (servType.equalsIgnoreCase("NoDiscovery")) {
                  // The result only needs a second element; the named component is then recorded
                  // for this address with port "0".
                  String[] cResultData = noDisc.startTest("nothing");
                  if (cResultData != null && cResultData.length >= 2
                      && cResultData[1] != null) {
                    preUpdateDiscoverIni(compName, ipAddresses[i], "0");
                  }
                } else if (!compPort.equalsIgnoreCase("null")
                    || compName.equals("Network_node")) {
                  // Classes run for any port other than "null", and Network_node also runs with
                  // "null".
                  boolean isMsSql = false;
                  if (servType != null
                      && servType.equalsIgnoreCase("MSSQLDiscovery")) {
                    isMsSql = true;
                  }
                  // for logical base class
                  if (!servType.equalsIgnoreCase("ServiceBaseDiscovery")) {
                    // Every class except ServiceBaseDiscovery runs once per class and port for
                    // this address; a repeat is skipped before it is loaded.
                    key = servType + compPort;
                    if (duplicateCheck.containsKey(key)) {
                      continue;
                    } else {
                      duplicateCheck.put(key, new Integer(1));
                    }
                  }
                  // Loaded by name from the com.eg package. Its startTest gets the same option
                  // string as port discovery, and a load or call failure yields a one-element
                  // array that the length check skips.
                  String className = "com.eg." + servType;
                  String arg = "-timeout" + " " + timeOut + " " + "-server"
                      + " " + compName + " " + "-hostIp" + " "
                      + ipAddresses[i] + " " + "-hostName" + " "
                      + ipAddresses[i] + " " + "-port" + " " + compPort;
                  arg += " " + "-fromAgentDiscovery" + " " + "true" + " "
                      + "-isPortBased" + " " + isPortBased + " "
                      + "-isNonPortBased" + " " + isNonPortBased + " "
                      + "-isDependencyBased" + " " + isDependencyBased;
                  String[] cResultData = loadDiscoverClass(
                      new String[] { className, arg });
                  if (cResultData != null && cResultData.length >= 2) {
                    // Static fields set during discovery; a non-empty site name marks this address
                    // for the extra group entries added after the class loop.
                    ddcrptName = AgentDiscoveryHelper.ddcrptName;
                    ddcCompPort = AgentDiscoveryHelper.ddcCompPort;
                    if (ddcrptName != null && ddcrptName.length() > 0) {
                      citrixSiteEnt = "Citrix_XcXenDesktop_server:"
                          + ddcrptName + ":" + ddcCompPort;
                      try {
                        // The domain is the part of the local canonical host name after its first
                        // dot; a lookup error leaves the previous value.
                        citrixCompEnt = InetAddress.getLocalHost()
                            .getCanonicalHostName();
                        if (citrixCompEnt != null
                            && citrixCompEnt.indexOf(".") >= 0) {
                          citrixCompEnt = citrixCompEnt.substring(
                              citrixCompEnt.indexOf(".") + 1);
                        }
                      } catch (Exception e) {
                      }
                      citrixFound = 1;
                    }
                    for (int j = 1; j < cResultData.length; j++) {
                      if (cResultData[j] != null) {
                        remoteip = ipAddresses[i];
                        cData = cResultData[j];
                        // Group lines go to grpList and are not recorded as components.
                        if (cData.indexOf("DGroup:") >= 0) {
                          grpList.add(cData);
                        } else {
                          // Once a site name was seen, site lines supply the triple sent in
                          // grpCompList; for the cloud-site kind the second field, not the
                          // address, is stored as RemoteAgent.
                          if (citrixFound != 0
                              && (cData.indexOf("Citrix_XcXenDesktop_Site") >= 0
                                  || cData.indexOf("Citrix_Cloud_Site") >= 0)) {
                            pathValue = "";
                            if (cData.indexOf("=") > 0) {
                              dataStr = cData
                                  .substring(cData.indexOf("=") + 1);
                              StringTokenizer st = new StringTokenizer(dataStr,
                                  ",");
                              if (st.countTokens() >= 4) {
                                servType = st.nextToken();
                                pathValue = st.nextToken();
                                localip = st.nextToken();
                                compPort = st.nextToken();
                                newValue = servType + ":" + localip + ":"
                                    + compPort;
                                updateStr = newValue;
                              }
                            }
                            if (cData.indexOf("Citrix_Cloud_Site") >= 0) {
                              mappintDetailsTable.put("RemoteAgent",
                                  pathValue);
                            }
                          }
                          if (!isSpecialCaseForAggregate) {
                            dataStr = cData
                                .substring(cData.indexOf("=") + 1);
                            StringTokenizer st = new StringTokenizer(dataStr,
                                ",");
                            // Component results are 'key=type,local,host,port[,...]'; lines with
                            // fewer than four fields are ignored.
                            int countTokens = st.countTokens();
                            if (countTokens >= 4) {
                              servType = st.nextToken();
                              localip = st.nextToken();
                              compHost = st.nextToken();
                              compPort = st.nextToken();
                              // After this check remoteip always equals localip, the second field
                              // of the result.
                              if (!localip.equals(remoteip)) {
                                remoteip = localip;
                              }
                              // Results bound to the wildcard address or the IPv6 loopback are not
                              // recorded.
                              if (!remoteip.equals("0.0.0.0")
                                  && !remoteip.equals("0:0:0:0:0:0:0:1")) {
                                if (servType.equals("Oracle_server")) {
                                  if (countTokens >= 6) {
                                    // skips the instance host
                                    st.nextToken();
                                    String SID = st.nextToken();
                                    compPort = compPort + ":" + SID;
                                  }
                                }
                                // For this class a host-type result is added straight to
                                // discoverResult when that type is not selected, bypassing the
                                // selection and priority rules; the cluster map is passed on for
                                // upload.
                                if (isMsSql) {
                                  if (servType.equals("Windows_server")
                                      && !selectedServerTypeList
                                          .contains("Windows_server")) {
                                    updateDiscoverResult(servType, localip,
                                        compPort, compHost);
                                    updateIPHostable(localip);
                                  }
                                  // Static map filled by the class during its test; stored whole
                                  // under eg_appClusterMapping.
                                  Hashtable ht_ClusterNodeMap = MSSQLDiscovery.ht_ClusterNodeMap;
                                  if (ht_ClusterNodeMap != null
                                      && ht_ClusterNodeMap.size() > 0) {
                                    mappintDetailsTable.put(
                                        "eg_appClusterMapping",
                                        ht_ClusterNodeMap);
                                  }
                                }
                                // A host equal to the address means no instance; otherwise the
                                // host is passed as the instance.
                                if (localip.equals(compHost)) {
                                  preUpdateDiscoverIni(servType, remoteip,
                                      compPort);
                                } else {
                                  preUpdateDiscoverIni(servType, remoteip,
                                      compPort, compHost);
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
              // below code for citrix
              if (citrixFound != 0) {
                // Added once per address after all classes ran, using the last site values parsed.
                grpCompList.add(citrixSiteEnt);
                grpCompList.add(citrixCompEnt);
                grpCompList.add(updateStr);
              }
              // In an automanage run, group members get host names so the manager can show them.
              if (isSpecialCaseForAggregate) {
                if (grpList != null && grpList.size() > 0) {
                  updateIpHostTableForGroup(grpList);
                }
              }
              // Probes every non-excluded listening local port as a web server and as a JVM, for
              // this address.
              if (connectListenPort) {
                runNetStatCommand(ipAddresses[i]);
              }
            }
          }
        } else {
          if (!compsAvailableForThisAgent) {
            preUpdateDiscoverIni("Client_desktop", ipAddresses[i], "NULL");
          }
        }
      }

      // remote agent discovery
      callRemoteAgentDiscovery(true);
      // The call above ran every enabled entry of eg_agentlessdisc.ini without uploading, since
      // its argument is skipUpload. Virtual components from the helper are then parsed like the
      // earlier helper results.
      if (isNonPortBased != null
          && (isNonPortBased.equalsIgnoreCase("true")
              || isNonPortBased.equalsIgnoreCase("yes"))
          && !discoverOnlyOs) {
        // Each entry is 'key=type,hostIp,compHost,port'; the host becomes the instance only when
        // it differs from the address.
        ArrayList agentsDiscoveryServers = helper.discoverVirtualComponents();
        String port = "";
        String servType = "";
        String result = "";
        String str = "";
        String hostIp = "";
        String compHost = "";
        for (int i = 0; i < agentsDiscoveryServers.size(); i++) {
          result = (String) agentsDiscoveryServers.get(i);
          str = result.substring(result.indexOf("=") + 1);
          StringTokenizer st = new StringTokenizer(str, ",");
          if (st.countTokens() >= 4) {
            servType = st.nextToken();
            hostIp = st.nextToken();
            compHost = st.nextToken();
            port = st.nextToken();
            if (!hostIp.equals("0.0.0.0")
                && !hostIp.equals("0:0:0:0:0:0:0:1")) {
              if (hostIp.equals(compHost)) {
                preUpdateDiscoverIni(servType, hostIp, port);
              } else {
                preUpdateDiscoverIni(servType, hostIp, port, compHost);
              }
            }
          }
        }
        // The agent identity is stored as RemoteAgent once any virtual component came back.
        if (agentsDiscoveryServers != null
            && agentsDiscoveryServers.size() > 0) {
          // put remote agent value in mappingdetailstable
          String remoteAgent = getRemoteAgentIp();
          if (remoteAgent != null && remoteAgent.length() > 0) {
            mappintDetailsTable.put("RemoteAgent", remoteAgent);
          }
        }
      }
      // Sending failed data again
      getSendFailedServers();
    } catch (Exception e) {
      System.out.println(
          "Exception Occured in AgentDiscovery.startDiscocver():" + e.toString());
      e.printStackTrace();
    } finally {
      // Runs even when discovery threw, so whatever was collected is still filtered, uploaded and
      // saved.
      try {
        // Low priority types are added only now, after every source reported, so the largest
        // weight per type can be chosen.
        if (discoverBasedOnPriority) {
          addLowPriorityTypesToResult();
        }
        // adding only os types to discoverResult if there is no component
        // discovered
        if (discoverOsNoApps && discoverResult != null
            && discoverResult.size() == 2) {
          String osType = getOperatingSytem();
          for (int i = 0; i < ipAddresses.length; i++) {
            if (osType != null && osType.length() > 0) {
              if (!compsAvailableForThisAgent) {
                preUpdateDiscoverIni(osType, ipAddresses[i], "NULL");
              }
            }
          }
        }
        ArrayList topoResults = new ArrayList();
        // Reads the removed servers and fills removedipHostTable; an upload follows only when
        // there are components beyond the two lists, group lines or removals.
        removedList = getRemovedList();
        // topology changes
        if (discoverResult.size() > 2 || grpList.size() > 0
            || removedList.size() > 0) {
          // put remote agent value in mappingdetailstable
          if (!mappintDetailsTable.containsKey("RemoteAgent")) {
            // The identity is added only if no other step stored one.
            String remoteAgent = getRemoteAgentIp();
            if (remoteAgent != null && remoteAgent.length() > 0) {
              mappintDetailsTable.put("RemoteAgent", remoteAgent);
            }
          }
          // sending the components discovered to Manager
          long totalSleep = 0;
          // Retry timing. With updatePeriod 60, failures one and two wait 5 minutes each (total
          // 10), later failures wait 30 minutes (40, then 70), and the fifth failure sees 70
          // minutes reach the 60-minute limit and stops with isRediscoverPeriodReached set.
          long sleepForRediscovery = 300000;
          long sleepForNextDiscoveryPeriod = 30 * 60 * 1000;
          while (responseCode != 200) {
            // Also updates isSuccessfullSent, which decides below whether the triples are kept for
            // the next run.
            responseCode = uploadAgentDiscoveryData();
            if (responseCode == 200) {
              // topology changes
              if (isTopoDiscoveryEnabled != null
                  && (isTopoDiscoveryEnabled.equalsIgnoreCase("true") || isTopoDiscoveryEnabled.equalsIgnoreCase("yes"))) {
                // Topology data is sent only after the component upload succeeded, and
                // eg_topoTemp.ini is updated only when that send reports success.
                Hashtable ht_topologyDependencies = new Hashtable();
                topoResults = addDependencyDataToResult(removedList,
                    ht_topologyDependencies);
                if (topoResults.size() > 0) {
                  if (isDiscoveryDebugEnabled) {
                    writeToDiscoveryDebugLog(
                        "[AgentDiscovery] finalTopoResults " + topoResults);
                  }
                  if (uploadTopoDiscoveryData(topoResults)) {
                    updateEgTopoTempIni(ht_topologyDependencies);
                  }
                }

              }
              isRediscoverPeriodReached = false;
              break;
            } else {
              // contactManagerCount counts failures for the whole loop and is reset only at the
              // end of startDiscover.
              if (contactManagerCount < 2) {
                suspendTesterForPeriod(sleepForRediscovery);
                // sleep5min
                totalSleep = totalSleep + sleepForRediscovery;
              } else {
                if (totalSleep >= (updatePeriod * 60 * 1000)) {
                  isRediscoverPeriodReached = true;
                  break;
                }
                totalSleep = totalSleep + sleepForNextDiscoveryPeriod;
                suspendTesterForPeriod(sleepForNextDiscoveryPeriod);
              }
              contactManagerCount++;
            }
          }
        }
        if (responseCode == 200) {
          // The "none" call writes every triple of discoverResult into discoverAgentsIni after
          // removing the two lists at its head.
          preUpdateDiscoverIni("none", "none", "0");
          // clearing the autodelete ini
          IniFile autoDeleteIni = new IniFile(
              EgInstallInfo.getInstallDir()
                  + "/agent/logs/eg_agentAutoDelete.ini",
              true);
          // Reported removals are cleared from the auto-delete file.
          autoDeleteIni.deleteSubject("Removed_Servers");
          autoDeleteIni.saveFile();
          autoDeleteIni = null;
        }
        // After a failed send the triples are kept under Send_Failed_Server and merged into the
        // next run by getSendFailedServers.
        if (!isSuccessfullSent) {
          updateSendFailedServers(discoverResult);
        }
        discoverAgentsIni.saveFile();
        new AgentDiscoveryHelper().getDetailsFromIni();
        // resetting all the instance variables
        contactManagerCount = 0;
        isSuccessfullSent = true;
        // Emptied so the next run starts fresh; assignNickNameForIps adds new lists only to an
        // empty discoverResult.
        discoverResult.clear();
        ht_discoverResults.clear();
        if (grpList != null) {
          grpList.clear();
        }
        System.out.println(new Date()
            + "=========== Agent Discovery Completed ==============");
        if (isDiscoveryDebugEnabled) {
          writeToDiscoveryDebugLog("======= Agent Discovery Completed ========");
        }
        System.out.println(
            " AgentDiscovery . ipHostTable :" + ipHostTable);
      } catch (Exception e) {
        System.out.println(
            "Exception Occured in AgentDiscovery.startDiscocver() finally block:"
                + e.toString());
        e.printStackTrace();
      }

    }

  }

    // discoverArgs[0] is the class name, discoverArgs[1] the argument passed to its startTest method
    public String[] loadDiscoverClass(String[] discoverArgs) {
        // Loads a discovery class by name and calls its startTest with one option string.
        Class discoveryClass = null;
        Object o = null;
        Method discoveryMethod = null;
        // Returned unchanged on any failure: a one-element array, which the callers' length >= 2
        // checks treat as no result.
        String[] result = {""};
        
        try {
            // newInstance needs a public no-argument constructor.
            discoveryClass = Class.forName(discoverArgs[0]);
            o = discoveryClass.newInstance();

            discoveryMethod = findDiscoverMethod(discoveryClass);
            Object[] argumentVector = new Object[1];

            argumentVector[0] = discoverArgs[1];

            // The option string is the single argument passed to startTest.
            result = (String[]) discoveryMethod.invoke(o, argumentVector);

        } catch (Exception ie) {
        }
        return result;
    }
    
   
    /**
     * Returns the first public method named startTest, inherited ones included, whatever its
     * parameters. Returns null when none exists, which makes the later invoke throw and
     * loadDiscoverClass return its default.
     */
    public Method findDiscoverMethod(Class discoveryClass) {
        Method[] allmethods = null;
        try {
            allmethods = discoveryClass.getMethods();

            for (int i = 0; i < allmethods.length; i++) {
                if (allmethods[i].getName().equals("startTest")) {
                    return allmethods[i];
                }
            }

            return null;
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.findDiscoverMethod():" + e.toString());
            return null;
        }
    }
    
    

    /**
     * Writes one triple under its type subject as 'type:a:b' = 'type,a,b'. A type that starts with
     * Send_Failed_Server goes to that subject instead: substring(18) removes the 18-character
     * prefix, so "Send_Failed_ServerA_server" is stored as A_server. Only memory changes until
     * saveFile.
     */
    public void updateDiscoverIni(String compType, String deviceId, String ipAddress) {
        try {
            if (compType.startsWith("Send_Failed_Server")) {
                String key = compType.substring(18);
                discoverAgentsIni.setValue("Send_Failed_Server", key + ":" + deviceId + ":"
                        + ipAddress, key + "," + deviceId + "," + ipAddress);
            } else {
                discoverAgentsIni.setValue(compType, compType + ":" + deviceId + ":"
                        + ipAddress, compType + "," + deviceId + "," + ipAddress);
                System.out.println(new Date() + " [AgentDiscovery] the component " + compType + "  " + deviceId
                        + "  " + ipAddress + "  found.");
                if (isDiscoveryDebugEnabled) {
                    writeToDiscoveryDebugLog("[AgentDiscovery] the component " + compType + "  " + deviceId
                            + "  " + ipAddress + "  found.");
                }
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.updateDiscoverIni():" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds the nickname list for ipAddresses. Configured nicknames from eg_nick.ini, colon
     * separated, cover the first addresses in order, and each later address gets its address when
     * DiscBase is IP or its reverse-lookup name otherwise. Both lists go into discoverResult only
     * when it is empty, which keeps them at indices 0 and 1.
     */
    public void assignNickNameForIps() {
        try {
            ArrayList nickNameAL = new ArrayList();
            ArrayList ipAddressAL = new ArrayList();
            Hashtable hostIpTable = new Hashtable();
            int i = 0;
            StringTokenizer nicknameSt = new StringTokenizer(nickNames == null ? "" : nickNames, ":");
            int count = nicknameSt.countTokens();

            for (i = 0; i < count; i++) {
                nickNameAL.add(nicknameSt.nextToken(":"));
            }

            // Finding intranet IP
            String hostHostName = InetAddress.getLocalHost().getHostName();
            InetAddress addrs[] = InetAddress.getAllByName(hostHostName);
            String intAddr = "";
            // Searched only when the local host name resolves to more than one address; takes the
            // first that is not loopback, not link-local and contains no colon.
            if (addrs != null && addrs.length > 1) {
                for (int k = 0; k < addrs.length; k++) {
                    InetAddress addr = addrs[k];
                    if (addr == null || !isLoopbackAddress(addr)) {
                        String val = addr.getHostAddress();
                        if (val != null && !val.startsWith("169.254.") && val.indexOf(":") <= 0) {
                            intAddr = val;
                            break;
                        }
                    }
                }
            }
            hostIpTable.put(intAddr, hostHostName);
            for (i = 0; i < ipAddresses.length; i++) {
                ipAddressAL.add(ipAddresses[i]);
                // Example: nicknames "n1" with addresses [a, b] keep n1 for a and generate a name
                // for b.
                if (nickNameAL.size() == 0 || nickNameAL.size() <= i) {
                    if (discBase.equalsIgnoreCase("IP")) {
                        nickNameAL.add(ipAddresses[i]);
                    } else {
                        String nickName = null;
                        try {
                            nickName = InetAddress.getByName(ipAddresses[i]).getHostName();
                        } catch (Exception ex) {
                        }
                        if (hostHostName != null && nickName != null) {
                            // A name that contains the local host name followed by a dot, or that
                            // came back as the bare address, is replaced by the local host name.
                            if (nickName.indexOf(hostHostName + ".") >= 0) {
                                nickName = hostHostName;
                            }
                            if (nickName.equalsIgnoreCase(ipAddresses[i])) {
                                nickName = hostHostName;
                            }
                        }
                        if (nickName != null && nickName.length() > 0) {
                            nickNameAL.add(nickName);
                        } else {
                            nickNameAL.add(ipAddresses[i]);
                        }
                    }
                }
            }
            // Entries are added only to an empty list, so repeated calls do not stack more lists.
            if (discoverResult.size() == 0) {
                discoverResult.add(nickNameAL);
                discoverResult.add(ipAddressAL);
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.assignNickNameForIps:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Prefix test on the textual address: 127.x and the full-form IPv6 loopback count as loopback.
     */
    private boolean isLoopbackAddress(InetAddress addr) {
        boolean isLoopBack = false;
        String ip = addr.getHostAddress();
        if (ip.startsWith("127.") || ip.startsWith("0:0:0:0:0:0:0:1")) {
            isLoopBack = true;
        }
        return isLoopBack;
    }

    /**
     * Sleeps for the given milliseconds in chunks, recomputing the rest from the end time after
     * each chunk. If another thread sets startWork during the wait, it returns after the current
     * chunk; a full wait ends with startWork set to true. Zero or negative input returns at once
     * after the flag updates.
     */
    public void suspendTesterForPeriod(long suspendWaitTime) {
        long endTime = System.currentTimeMillis() + suspendWaitTime;
        synchronized (syncFlag) {
            startWork = false;
        }

        while (suspendWaitTime > 0) {
            // Each chunk is clamped to EgAgentCommon.minimumSleep and maxSleep, so a request
            // shorter than the minimum still sleeps the minimum.
            if (suspendWaitTime < EgAgentCommon.minimumSleep) {
                suspendWaitTime = EgAgentCommon.minimumSleep;
            } else if (suspendWaitTime > EgAgentCommon.maxSleep) {
                suspendWaitTime = EgAgentCommon.maxSleep;
            }
            try {
                Thread.sleep(suspendWaitTime);
            } catch (InterruptedException ee) {
            }
            if (startWork) {
                return;
            }
            // Remaining time comes from the wall clock, so interrupted or shortened sleeps do not
            // stretch the total.
            suspendWaitTime = endTime - System.currentTimeMillis();
        }
        synchronized (syncFlag) {
            startWork = true;
        }
    }

    /**
     * Builds the servlet URL from the current manager address and port on each call, so a manager
     * change takes effect, then stores and returns the response code. A malformed URL is passed on
     * as null and ends in a failed send.
     */
    private int uploadAgentDiscoveryData() {
        URL mgrURL = null;
        try {
            thisMgrIp = EgMainAgent.mgrIp;
            thisMgrPort = EgMainAgent.port;
            mgrURL = new URL(EgInstallInfo.urlPrefix
                    + "//" + thisMgrIp + ":" + thisMgrPort + "/final/servlet/com.eg.AgentDiscoverServlet");
        } catch (MalformedURLException me) {
            me.printStackTrace();
            System.out.println("Exception Occured in AgentDiscovery.uploadAgentDiscoveryData() in creating URL:" + me);
        }
        // Also refreshes isSuccessfullSent through the overload.
        responseCode = uploadAgentDiscoveryData(mgrURL);
        if (isSuccessfullSent) {
        }
        return responseCode;
    }

    /**
     * Posts the result bundle through a ConnectionThread and returns its HTTP status, or 0 when no
     * connection could be made, the send timed out or anything threw. isSuccessfullSent becomes
     * true only for status 200.
     */
    private int uploadAgentDiscoveryData(URL mgrURL) {
        Object httpInvokerObj = null;
        int httpResponseCode = 0;
        System.out.println(new Date() + " [AgentDiscovery] - uploading discovery information to the URL  :" + mgrURL);
        try {
            HttpURLConnection con = getConnection(mgrURL);
            if (con == null) {
                isSuccessfullSent = false;
                return httpResponseCode;
            }
            if (isDiscoveryDebugEnabled) {
                writeToDiscoveryDebugLog("[AgentDiscovery] discoverResult " + discoverResult);
                writeToDiscoveryDebugLog("[AgentDiscovery] ipHostTable " + ipHostTable);
                if (grpList != null && grpList.size() > 0) {
                    writeToDiscoveryDebugLog("[AgentDiscovery] grpList " + grpList);
                }
                if (removedList != null && removedList.size() > 0) {
                    writeToDiscoveryDebugLog("[AgentDiscovery] removedList " + removedList);
                    writeToDiscoveryDebugLog("[AgentDiscovery] removedipHostTable " + removedipHostTable);
                }
            }
            // Positions are fixed: results, host table, mapping details, group lines, "UID=...",
            // removed list, removed host table, group component list, test configuration
            // parameters. Nulls are replaced with empty collections so every position is filled.
            ArrayList discoverParamsList = new ArrayList();
            discoverParamsList.add(discoverResult);
            discoverParamsList.add(ipHostTable);
            // Helper mappings are merged into any table already stored under "vc" rather than
            // replacing it.
            Hashtable ht_EsxForVCMapp = AgentDiscoveryHelper.ht_EsxForVCMapp;
            if (ht_EsxForVCMapp != null && ht_EsxForVCMapp.size() > 0) {
                if (!mappintDetailsTable.containsKey("vc")) {
                    mappintDetailsTable.put("vc", ht_EsxForVCMapp);
                } else {
                    Hashtable hstbl = (Hashtable) mappintDetailsTable.get("vc");
                    hstbl.putAll(ht_EsxForVCMapp);
                    mappintDetailsTable.put("vc", hstbl);
                }
            }
            discoverParamsList.add(mappintDetailsTable);
            if (grpList == null) {
                grpList = new ArrayList();
            }
            discoverParamsList.add(grpList);
            // Identifies this agent to the manager.
            discoverParamsList.add("UID=" + EgMainAgent.uaid);
            if (removedList == null) {
                removedList = new ArrayList();
            }
            if (removedipHostTable == null) {
                removedipHostTable = new Hashtable();
            }
            discoverParamsList.add(removedList);
            discoverParamsList.add(removedipHostTable);
            if (grpCompList == null) {
                grpCompList = new ArrayList();
            }
            discoverParamsList.add(grpCompList);
            Hashtable ht_testConfigParams = AgentDiscoveryHelper.ht_testConfigParams;
            if (ht_testConfigParams == null) {
                ht_testConfigParams = new Hashtable();
            }
            discoverParamsList.add(ht_testConfigParams);
            ConnectionThread thread_t = new ConnectionThread(con, true, null, false, (ArrayList) null, discoverParamsList, true);
            // The response code is read only when checkForTimeout reports the thread finished. A
            // timeout leaves the code at 0, and only a 200 code counts as a successful send below.
            if (checkForTimeout(thread_t)) {
                httpResponseCode = thread_t.code;
            }
            con = null;
            thread_t = null;
            if (isDiscoveryDebugEnabled) {
                writeToDiscoveryDebugLog("[AgentDiscovery] successfully sent discovered data to manager httpResponseCode is " + httpResponseCode);
            }
            isSuccessfullSent = (httpResponseCode == 200);
        } catch (Exception ie) {
            System.out.println("Manager could not be contacted...");
            isSuccessfullSent = false;
        }

        return httpResponseCode;
    }

    /**
     * Writes each triple from index 2 under Send_Failed_Server through the prefix rule of
     * updateDiscoverIni. It expects the two lists at the head, since it starts at index 2.
     */
    public void updateSendFailedServers(ArrayList ht_dicoverResult) {

        try {
            for (int i = 2; i < (ht_dicoverResult.size()); i += 3) {
                String key = "Send_Failed_Server" + (String) ht_dicoverResult.get(i);
                updateDiscoverIni(key, (String) ht_dicoverResult.get(i + 1), (String) ht_dicoverResult.get(i + 2));
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.updateSendFailedServers():" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Moves the last run's unsent triples back into discoverResult. The subject is emptied down to
     * its format line, each saved 'name=type,address,port' line from the second on is parsed, and
     * a triple is appended unless discoverResult already holds one whose joined text matches
     * ignoring case. Lines taken out here return only if this run's send fails too.
     */
    public void getSendFailedServers() {
        String[] array_result = new String[0];
        boolean isExistsign = true;
        String vmCompnentName = "";
        String vmIp = "";
        String portNo = "";
        String temp = "";
        String key = "";
        String tempkey = "";
        try {
            array_result = discoverAgentsIni.getLinesUnderSubject("Send_Failed_Server");
            if (array_result.length != 0) {
                // The saved lines were read first, so deleting the subject loses nothing; it is
                // rebuilt with just the format line.
                discoverAgentsIni.deleteSubject("Send_Failed_Server");
                discoverAgentsIni.setValue("Send_Failed_Server", "Format:name", "serverType,hostIp,portNo");
                for (int k = 1; k < array_result.length; k++) {//looping through all the lines
                    StringTokenizer sTemp = new StringTokenizer(array_result[k], "=");
                    String ip = sTemp.nextToken();
                    ip = sTemp.nextToken();
                    StringTokenizer st = new StringTokenizer(ip, ",");
                    vmCompnentName = st.nextToken();
                    vmIp = st.nextToken();
                    portNo = st.nextToken();
                    key = vmCompnentName + vmIp + portNo;
                    // Compares against triples from index 2 onward, skipping the two lists.
                    for (int k1 = 2; k1 < discoverResult.size(); k1 = k1 + 3) {
                        tempkey = (String) discoverResult.get(k1) + (String) discoverResult.get(k1 + 1) + (String) discoverResult.get(k1 + 2);
                        if (key.equalsIgnoreCase(tempkey)) {
                            isExistsign = false;
                            break;
                        }
                    }
                    if (isExistsign) {
                        discoverResult.add(vmCompnentName);
                        discoverResult.add(vmIp);
                        discoverResult.add(portNo);
                    }
                    isExistsign = true;
                }
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.getSendFailedServers():" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Removes from the given list, starting at index 2, each triple already stored in
     * discoverAgentsIni with the same value. The index advances only past kept triples, because
     * each remove shifts the next triple into place.
     */
    public void filterAlreadyDiscoverServer(ArrayList ht_dicoverResult) {
        String value = "";
        try {
            int i = 2;
            while (i < (ht_dicoverResult.size())) {
                String key = discoverAgentsIni.getValue(ht_dicoverResult.get(i).toString(),
                        ht_dicoverResult.get(i).toString() + ":" + ht_dicoverResult.get(i + 1)
                        + ":" + ht_dicoverResult.get(i + 2));
                if (key != null && !key.equalsIgnoreCase("")) {
                    value = ht_dicoverResult.get(i) + "," + ht_dicoverResult.get(i + 1)
                            + "," + ht_dicoverResult.get(i + 2);
                    if (key.equalsIgnoreCase(value)) {
                        ht_dicoverResult.remove(i);
                        ht_dicoverResult.remove(i);
                        ht_dicoverResult.remove(i);
                    } else {
                        i += 3;
                    }
                } else {
                    i += 3;
                }
            }
        } catch (Exception e) {
            System.out.println("Exception Occured in AgentDiscovery.fileterAlreadyDiscoverServer():" + e.toString());
            e.printStackTrace();
        }
    }

    private void updateDiscoverResult(String serverType,
            String deviceId, String hostIp, String instanceId) {
        String key_t = "";
        String instUpdatedTag = "";
        if (instanceId != null && instanceId.length() > 0) {
            instUpdatedTag = deviceId + "," + instanceId;
        } else {
            instUpdatedTag = deviceId;
        }
        key_t = serverType + instUpdatedTag + hostIp;
        // Keys are lower-cased, so a repeat that differs only in case is dropped.
        if (!ht_discoverResults.containsKey(key_t.toLowerCase())) {
            ht_discoverResults.put(key_t.toLowerCase(), new Boolean(true));
            discoverResult.add(serverType);
            discoverResult.add(instUpdatedTag);
            discoverResult.add(hostIp);
        }
    }

    /**
     * Groups the waiting low priority entries by type and then by weight, and records for each
     * type only the entries with the largest numeric weight. Example: type A waiting at weights
     * "2" and "10" keeps only the weight-10 entries; non-numeric weights count as 0.
     */
    private void addLowPriorityTypesToResult() {
        if (lowPriorityListTable != null && lowPriorityListTable.size() > 0) {
            Hashtable ht_SortedList = new Hashtable();
            Set lowPriorityCompLevelKeys = lowPriorityListTable.keySet();
            // TreeSet orders the string keys, but the final choice below sorts Integer keys, so
            // "10" beats "9" even though it sorts first as text.
            Iterator lowPriorityCompItr = (new TreeSet(lowPriorityCompLevelKeys)).iterator();
            while (lowPriorityCompItr.hasNext()) {
                String lowPriorityLevel = (String) lowPriorityCompItr.next();
                ArrayList alCompNodes = (ArrayList) lowPriorityListTable.get(lowPriorityLevel);
                if (alCompNodes != null && alCompNodes.size() > 0) {
                    ArrayList alNodeInfo = null;
                    String lowPriorityCompName = "";
                    String lowPriorityCompType = "";
                    String lowPriorityCompIP = "";
                    int priority = 0;
                    try {
                        priority = Integer.parseInt(lowPriorityLevel);
                    } catch (NumberFormatException ne) {
                        priority = 0;
                    }
                    for (int i = 0; i < alCompNodes.size(); i++) {
                        alNodeInfo = (ArrayList) alCompNodes.get(i);
                        if (alNodeInfo != null && alNodeInfo.size() == 3) {
                            lowPriorityCompName = (String) alNodeInfo.get(0);
                            lowPriorityCompType = (String) alNodeInfo.get(1);
                            lowPriorityCompIP = (String) alNodeInfo.get(2);
                            if (highPriorityIPServerTypeMap != null && highPriorityIPServerTypeMap.containsKey(lowPriorityCompType)) {
                                continue;
                            }
                            Hashtable compLevelKeys = null;
                            if (ht_SortedList.containsKey(lowPriorityCompType)) {
                                compLevelKeys = (Hashtable) ht_SortedList.get(lowPriorityCompType);
                            }
                            if (compLevelKeys == null) {
                                compLevelKeys = new Hashtable();
                            }
                            ArrayList levelNodes = null;
                            Integer intPriority = new Integer(priority);
                            if (compLevelKeys.containsKey(intPriority)) {
                                levelNodes = (ArrayList) compLevelKeys.get(intPriority);
                            }
                            if (levelNodes == null) {
                                levelNodes = new ArrayList();
                            }
                            levelNodes.add(alNodeInfo);
                            compLevelKeys.put(intPriority, levelNodes);
                            ht_SortedList.put(lowPriorityCompType, compLevelKeys);
                        }
                    }
                }
            }

            if (ht_SortedList != null && ht_SortedList.size() > 0) {
                Iterator componentsItr = ht_SortedList.keySet().iterator();
                while (componentsItr.hasNext()) {
                    String compType = (String) componentsItr.next();
                    Hashtable prioTable = (Hashtable) ht_SortedList.get(compType);

                    if (prioTable != null && prioTable.size() > 0) {
                        Iterator alTableKeys_ = prioTable.keySet().iterator();
                        //sorting the keys
                        List alTableKeys = new ArrayList(prioTable.keySet());
                        // Sorted ascending, so the last key is the largest weight.
                        Collections.sort(alTableKeys);

                        ArrayList alValuesToAdd = (ArrayList) prioTable.get((Integer) alTableKeys.get(alTableKeys.size() - 1));//getting the highest priority key node list

                        if (alValuesToAdd != null && alValuesToAdd.size() > 0) {
                            for (int i = 0; i < alValuesToAdd.size(); i++) {
                                ArrayList nodeInfo = (ArrayList) alValuesToAdd.get(i);
                                if (nodeInfo != null && nodeInfo.size() == 3) {
                                    // Passed with a null instance, since the stored address part
                                    // may already carry ',instance'.
                                    updateDiscoverResult((String) nodeInfo.get(0), (String) nodeInfo.get(1), (String) nodeInfo.get(2), null);
                                }
                            }

                        }
                        prioTable = null;
                    }
                }
            }
        }
    }

    /**
     * Seeds the priority tables from the components saved in discoverAgentsIni, whose subjects are
     * server types. Only selected types are used: high priority entries register their address,
     * and low priority ones are queued with their configured weight so addLowPriorityTypesToResult
     * weighs them against this run's finds.
     */
    private void considerAlreadyDiscovered(){
        String[] servertypes = discoverAgentsIni.getSubjects();
        if(servertypes!=null && servertypes.length>0){
            for(int ii=0; ii<servertypes.length; ii++){
                String servertype = servertypes[ii];
                if(selectedServerTypeList.contains(servertype)){
                    if(highPriorityServerTypes.containsKey(servertype)){
                        String[] alreadyDiscoveredData = discoverAgentsIni.getVariables(servertype);
                        if(alreadyDiscoveredData!=null && alreadyDiscoveredData.length>0){
                            for(int dd=0; dd<alreadyDiscoveredData.length; dd++){
                                String alData = alreadyDiscoveredData[dd];
                                if(alData!=null){
                                    StringTokenizer st = new StringTokenizer(alData, ":");
                                    // Entry names must split into exactly three colon parts, so
                                    // names whose address contains colons are skipped.
                                    if(st.countTokens()==3){
                                        String serverType = st.nextToken();
                                        String ipAddr = st.nextToken(); 
                                        updateHighPriorityTableData(serverType, ipAddr);
                                    }
                                }
                            }
                        }
                    }else if(lowPriorityServerTypes.containsKey(servertype)){
                        String[] alreadyDiscoveredData = discoverAgentsIni.getVariables(servertype);
                        if(alreadyDiscoveredData!=null && alreadyDiscoveredData.length>0){
                            for(int dd=0; dd<alreadyDiscoveredData.length; dd++){
                                String alData = alreadyDiscoveredData[dd];
                                if(alData!=null){
                                    StringTokenizer st = new StringTokenizer(alData, ":");
                                    if(st.countTokens()==3){
                                        String lserverType = st.nextToken();
                                        String lipAddr = st.nextToken();
                                        String lport = st.nextToken();
                                        String linstance =null;
                                        // The weight comes from the current configuration, not
                                        // from when the entry was saved.
                                        String lweightageStr = (String)lowPriorityServerTypes.get(lserverType);
                                        int lw = 0; 
                                        if(lweightageStr!=null && lweightageStr.length()>0){
                                            try{
                                                lw = Integer.parseInt(lweightageStr);
                                            }catch(NumberFormatException ne){
                                                lw = 0; 
                                            }
                                        }
                                        updateLowPriorityTableData(lserverType, lipAddr, lport, linstance, lw+"");
                                        // Keeps every weight seen per address in ascending order.
                                        if(lowPriorityIPWeightageMap.containsKey(lipAddr)){
                                            TreeSet tset = (TreeSet)lowPriorityIPWeightageMap.get(lipAddr);
                                            tset.add(Integer.valueOf(lw));
                                            lowPriorityIPWeightageMap.put(lipAddr, tset);
                                        }else{
                                            TreeSet tset = new TreeSet();
                                            tset.add(Integer.valueOf(lw));
                                            lowPriorityIPWeightageMap.put(lipAddr, tset);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * For each 'type=dep1,dep2' line whose type is selected, adds the listed types that are
     * missing. It is one pass in line order: with "A=B" then "B=C" and A selected, both B and C
     * are added; in the reverse order only B is, because B was not yet selected when its line was
     * read.
     */
    private void addDependencyServerTypes(String[] dependencies){
        if(dependencies!=null && dependencies.length>0){
            for (int i=0; i<dependencies.length; i++){
                String dependency = dependencies[i];
                if(dependency.indexOf("=")>0){
                    String subjServer = dependency.substring(0, dependency.indexOf("="));
                    if(selectedServerTypeList!=null && selectedServerTypeList.contains(subjServer)){
                        String dependentOn = dependency.substring(dependency.indexOf("=")+1);
                        StringTokenizer st = new StringTokenizer(dependentOn, ",");
                        while(st.hasMoreTokens()){
                            String depSrvr = st.nextToken();
                            if(depSrvr!=null && !selectedServerTypeList.contains(depSrvr)){
                                 selectedServerTypeList.add(depSrvr);       
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Adds the type to its address's list once; the table is keyed by address.
     */
    private void updateHighPriorityTableData(String serverType, String ipAddr){
        if(highPriorityIPServerTypeMap.containsKey(ipAddr)){
            ArrayList alist = (ArrayList)highPriorityIPServerTypeMap.get(ipAddr);
            if(!alist.contains(serverType)){
                alist.add(serverType);
                highPriorityIPServerTypeMap.put(ipAddr, alist);
            }
        }else{
            ArrayList alist = new ArrayList();
            alist.add(serverType);
            highPriorityIPServerTypeMap.put(ipAddr, alist);
        }
        
    }
    
    /**
     * Queues a [type, address or 'address,instance', port] list under its weight. An equal list
     * already queued is skipped, since ArrayList.contains compares element by element.
     */
    private void updateLowPriorityTableData(String serverType, String ipAddr, String port, String instance, String weightage){
        ArrayList pendingQueries = new ArrayList();
        pendingQueries.add(serverType);
        if(instance!=null){
            pendingQueries.add(ipAddr+","+instance);
        }else{
            pendingQueries.add(ipAddr);
        }
        pendingQueries.add(port);
        
        ArrayList alList = null;
            if(lowPriorityListTable.containsKey(weightage)){
                alList = (ArrayList)lowPriorityListTable.get(weightage);
                if(!alList.contains(pendingQueries)){
                    alList.add(pendingQueries);
                    lowPriorityListTable.put(weightage, alList);
                }
            }else{
                alList = new ArrayList();
                alList.add(pendingQueries);
                lowPriorityListTable.put(weightage, alList);
            }
    }
    
    /**
     * Gate for local finds. The type or address "none" instead persists all triples. Otherwise a
     * host name is resolved for the address and the triple is recorded only if its type is
     * selected; with priority on, high priority types are recorded now, low priority ones are
     * queued by weight, and types in neither list are dropped.
     */
    public void preUpdateDiscoverIni(String serverType, String ipAddress, String port, String instance){
        boolean isMSP= false;
        // MSP mode refuses host names that are only addresses.
        if(EgMainAgent.mgrModel.equalsIgnoreCase("msp")){
            isMSP = true;
       }
        try{
            if(serverType.equalsIgnoreCase("none") || ipAddress.equalsIgnoreCase("none")){
                // the first two entries of discoverResult are skipped
                discoverResult.remove(0);
                discoverResult.remove(0); 
                // Walks the remaining triples in steps of 3, writing each through
                // updateDiscoverIni.
                for(int ii=0; ii<discoverResult.size(); ){
                    updateDiscoverIni(discoverResult.get(ii).toString(), discoverResult.get(ii+1).toString(), discoverResult.get(ii+2).toString());
                    ii=ii+3;
                }
            }else{
                      // This local table shadows the static field, which is why the static one is
                      // named through the class below.
                      Hashtable ipHostTable = AgentDiscoveryHelper.getIpHostTable();
                        // resolve the host name only when neither table knows the address
                        if(AgentDiscovery.ipHostTable != null && !AgentDiscovery.ipHostTable.containsKey(ipAddress)
                                && ipHostTable != null && !ipHostTable.containsKey(ipAddress)){
                                         String hostNameStr = null;
                                         try{
                                             InetAddress inet =  InetAddress.getByName(ipAddress);
                                         hostNameStr =  inet.getHostName();
                                         // In MSP mode a lookup that returned only an address is
                                         // not stored.
                                         if(!isMSP){
                                             AgentDiscovery.ipHostTable.put(ipAddress,hostNameStr);
                                         }else {
                                             if(!IPV6Helper.validateIPV4(hostNameStr) && !IPV6Helper.validateIPV6(hostNameStr)){
                                                 AgentDiscovery.ipHostTable.put(ipAddress,hostNameStr);
                                             }
                                         }
                                     }catch(Exception e){
                                         System.out.println(" Cannot get the Host name of the IpAddress :" + ipAddress );
                                         hostNameStr = null;
                                         // Outside MSP mode a failed lookup stores the address as
                                         // its own name.
                                         if(!isMSP ){
                                                  System.out.println("[AgentDiscovery] preUpdateDiscoverIni  222 ipAddress = " + ipAddress +"\tinetaddress hostname ="+ ipAddress);
                                                 AgentDiscovery.ipHostTable.put(ipAddress,ipAddress);
                                         }
                                         e.printStackTrace();
                                     }
                        }else if(ipHostTable.containsKey(ipAddress)){
                           // Reuses a name already known to the helper.
                           String hostNameStr = (String)ipHostTable.get(ipAddress);
                               AgentDiscovery.ipHostTable.put(ipAddress,hostNameStr);
                        }
                        // In MSP mode a component without a real host name is not recorded at all.
                        if(isMSP){
                            String hostname = (String)AgentDiscovery.ipHostTable.get(ipAddress);
                            if(hostname == null || IPV6Helper.validateIPV4(hostname) || IPV6Helper.validateIPV6(hostname)){
                                System.out.println("[AgentDiscovery] preUpdateDiscoverIni component hostname is " + hostname + "so comp will not be added in discovery");
                                return;
                            }
                        }
                        // Types outside the selection are dropped, including when the list is
                        // null.
                        if(selectedServerTypeList!=null && selectedServerTypeList.contains(serverType)){
                            if(discoverBasedOnPriority){
                                if(highPriorityServerTypes.containsKey(serverType)){
                                    updateDiscoverResult(serverType, ipAddress, port, instance);
                                    // updating table with server type and ip address
                                    updateHighPriorityTableData(serverType, ipAddress);
                                }else if(lowPriorityServerTypes.containsKey(serverType)){
                                    // updating table grouped by the weightage of the server type
                                    String weightage = (String)lowPriorityServerTypes.get(serverType);
                                    // A type without a weight is queued under "0".
                                    if(weightage==null || weightage.length()<=0) weightage = "0";
                                    updateLowPriorityTableData(serverType, ipAddress, port, instance, weightage);
                                }
                            }else{
                                updateDiscoverResult(serverType, ipAddress, port, instance);
                            }
                        }
            }
        }catch(Exception e){
            System.out.println("Exception Occured in AgentDiscovery.preUpdateDiscoverIni():"+e.toString());
            e.printStackTrace();
        }
    }

    // When the instance is not an IP address it is taken as the host name of
    // the given IP address; otherwise the host name is looked up.
    public void preUpdateDiscoverIni2(String serverType, String ipAddress, String port, String instance){
        // Same MSP rule as in preUpdateDiscoverIni.
        boolean isMSP= false;
        if(EgMainAgent.mgrModel.equalsIgnoreCase("msp")){
            isMSP = true;
       }
        try{
                // Only a new address gets a host name. After that the triple is recorded without
                // selection or priority checks, and the mapping tables are rebuilt.
                if(ipHostTable != null && !ipHostTable.containsKey(ipAddress)){
                    if(IPV6Helper.validateIPV4(instance) || IPV6Helper.validateIPV6(instance)){
                        String hostNameStr = null;
                        try{
                          InetAddress inet =  InetAddress.getByName(ipAddress);
                          hostNameStr =  inet.getHostName();
                          if(!isMSP){
                              ipHostTable.put(ipAddress,hostNameStr);
                          }else if(!IPV6Helper.validateIPV4(hostNameStr) && !IPV6Helper.validateIPV6(hostNameStr)){
                            ipHostTable.put(ipAddress,hostNameStr);
                           }
                        }catch(Exception e){
                         System.out.println(" [AgentDiscovery] preUpdateDiscoverIni2 Cannot get the Host name of the IpAddress :" + ipAddress );
                         hostNameStr = null;
                         // In MSP mode nothing is stored, so the check below drops the component.
                         if(EgMainAgent.mgrModel.equalsIgnoreCase("msp")){
                             // If we are unable to get the correct hostname then we should not store it
                             isMSP = true;
                         }else{
                             ipHostTable.put(ipAddress,ipAddress);   
                         }
                         e.printStackTrace();
                       }
                    }else{
                        // An instance that is not an address is taken as the host name.
                        ipHostTable.put(ipAddress,instance);   

                    }
                }
             if(isMSP){
               String hostname = (String)ipHostTable.get(ipAddress);
               if(hostname == null || IPV6Helper.validateIPV4(hostname) || IPV6Helper.validateIPV6(hostname)){
                 System.out.println("[AgentDiscovery] preUpdateDiscoverIni2 component hostname is " + hostname + "so comp will not be added in discovery");
                 return;
               }
             }
                // The triple carries no instance; the instance served only as the host name.
                updateDiscoverResult(serverType, ipAddress, port, null);
                updateMappingDetailsTable();
        }catch(Exception e){
            System.out.println("Exception Occured in AgentDiscovery.preUpdateDiscoverIni():"+e.toString());
            e.printStackTrace();
        }    
    }

    /**
     * Three-argument form with no instance.
     */
    public void preUpdateDiscoverIni(String serverType, String ipAddress, String port){
        preUpdateDiscoverIni(serverType, ipAddress, port, null);
    }

    /**
     * Calls within three minutes of the last accepted one do nothing, not even the ini rewrite.
     * The tests and services files are fetched from the manager on the first accepted call or when
     * no upload to the manager has succeeded for 15 minutes; eg_agentTests.ini is then rebuilt
     * from the local copies.
     */
    public void downloadDiscoverInfo() {
        long now = System.currentTimeMillis();

        // Example: a call 2 minutes after the last accepted one returns here; one after 4 minutes
        // goes on and becomes the new reference time.
        if(now-l_lastDownLoadTime < 3*60*1000)
             return;

        l_lastDownLoadTime = now;
        // only get testing ini's if you have not been able to send to manager
        // in 15 minutes
        long timeSinceLastMgrUpload = now - EgMgrUpload.lastSuccessfulUploadTime;
        boolean getTestInisFromMgr = false;
        // More than 900,000 ms since the last successful manager upload counts as stale.
        if(timeSinceLastMgrUpload > 15*60*1000)
            getTestInisFromMgr = true;

        if(isFirstTime || getTestInisFromMgr) {
            if(parent != null) {
                parent.getHttpFileFromMgr(parent.configInfo.getTestsFile(parent.remote),
                        parent.configInfo.getTestsFile(parent.local));

                parent.getHttpFileFromMgr(parent.configInfo.getServicesFile(parent.remote),
                        parent.configInfo.getServicesFile(parent.local));
            }
            isFirstTime = false;
        }

        // and every time we write this
        writeAgentTestsIni();
    }

    /**
     * Asks the manager for this agent's remote-discovery entries, stores them in
     * eg_agentlessdisc.ini and returns the 'key=value' lines that are new or changed. Returns an
     * empty list when there is no connection, the send times out, the status is not 200 or the
     * reply has another shape.
     */
    public ArrayList downloadRemoteDiscoverInfo(){
        URL remoteDiscoveryUrl = null;
        HttpURLConnection uconn = null;
        HashMap  requestTable = new HashMap();
        String remoteAgentID = "";
        String agentId =  new IniFile(EgInstallInfo.getInstallDir() +
        				  "/agent/config/eg_nick.ini").getValue("NICKNAME", "Nick");
        if(EgMainAgent.mgrModel.equalsIgnoreCase("enterprise")){
            if(agentId != null && agentId.length() > 0){
                StringTokenizer st = new StringTokenizer(agentId,":");
                while(st.hasMoreTokens()){
                    String nickname = st.nextToken();
                      remoteAgentID = remoteAgentID + nickname +",";
                }
            }
            for(int ii=0; ii<(EgMainAgent.ipAddresses).length; ii++){
                String ipId = (EgMainAgent.ipAddresses)[ii];
                remoteAgentID = remoteAgentID + ipId +",";
            }
            String localId = this.hostName;
            if(localId.length()>32)
                localId = localId.substring(0, 32);
            remoteAgentID = remoteAgentID + localId;
        }else{
            if(agentId != null && agentId.length() > 0){
                int ind = agentId.indexOf(":");
                if(ind >-1){
                    agentId = agentId.substring(0,ind);
                } 
                remoteAgentID  = agentId; 
            }else{
                if(Arrays.asList(EgMainAgent.ipAddresses).contains(EgMainAgent.mgrIp)){
                    remoteAgentID = EgMainAgent.mgrIp;
                }else {
                    String localId = this.hostName;
                    if(localId.length()>32)
                        localId = localId.substring(0, 32);
                    remoteAgentID = localId; 
                }
            }
        }
        // The request carries the identity and asks only for remote-discovery data.
        requestTable.put("remoteAgent", remoteAgentID);

        requestTable.put("remoteDiscAlone", "yes");
        // pick one manager
        EgManagerInfo mgr = AgentClusterHelper.getInstance().getManagerToUpload();

        // Without a manager from the cluster helper, the configured manager address and port are
        // used.
        if(mgr == null){
            try{
                remoteDiscoveryUrl = new URL(EgInstallInfo.urlPrefix
                                                   + "//" + thisMgrIp + ":"+ thisMgrPort
                                                   + "/final/servlet/com.eg.RemoteDiscoveryInfoDownload");
            }catch (MalformedURLException mue) {
                mue.printStackTrace();
                System.out.println("Exception Occured in AgentDiscovery.downloadDiscoverInfo() in creating URL:" + mue);
            }
        }else{
            String urlprefix = mgr.getURL();
            try{
                remoteDiscoveryUrl = new URL(urlprefix+"com.eg.RemoteDiscoveryInfoDownload");
            }catch (MalformedURLException mue) {
                mue.printStackTrace();
                System.out.println("Exception Occured in AgentDiscovery.downloadDiscoverInfo() in creating URL:" + mue);
            }
        }

        ArrayList resultData = new ArrayList();
        try{
          uconn = getConnection(remoteDiscoveryUrl);
          if(uconn != null){
                ArrayList requestTables = new ArrayList();
                requestTables.add(requestTable);
                ConnectionThread ct = new ConnectionThread(uconn, true, null,false, (ArrayList) null, requestTables, true);
                boolean done = checkForTimeout(ct);
                int code = 0;
                // Data is taken only when the thread finished and reported status 200.
                if(done){
                    code = ct.code;
                    if(ct.done && code == 200)
                      resultData = ct.data;
                }
                Object receivedObject = null;
                if(resultData != null && resultData.size() > 0)
                    receivedObject = resultData.get(0);
                // The reply must be a list holding exactly one map of subject to lines; any other
                // list gives an empty result.
                if(receivedObject instanceof ArrayList){
                    ArrayList returnData = (ArrayList)receivedObject;
                    if(returnData.size() == 1){
                        resultData =  writeAlDiscIniAndGetNewChanges((HashMap)returnData.get(0), remoteAgentID);
                    }else{
                        resultData =  new ArrayList(); 
                    }
                }
          }else{
              System.out.println(new Date()+" [AgentDiscovery] downloadRemoteDiscoverInfo uc is null so return ");
              return resultData;
          }
      }catch (Exception e){
          e.printStackTrace();
          System.out.println("Exception Manager could not be contacted..."+e.toString());
      }
      return resultData;
    }

    /**
     * The argument is passed on as skipUpload: true leaves the upload to the caller, false uploads
     * at once.
     */
    public void callRemoteAgentDiscovery(boolean  discoverSeperately){
        ArrayList alist = new ArrayList();
        callRemoteAgentDiscovery(alist,discoverSeperately);
    }

    /**
     * Runs the remote device discoveries: each 'key=settings' item of a non-empty list, otherwise
     * every entry of eg_agentlessdisc.ini. Keys are a device prefix and '#' before the address,
     * and settings are '~#~' separated with "no" in the first field disabling the entry. Finds go
     * through preUpdateDiscoverIni2, and their credentials go into
     * AgentDiscoveryHelper.ht_testConfigParams under 'type~#~address~#~name~#~port'.
     */
    public void callRemoteAgentDiscovery(ArrayList discoveryList, boolean skipUpload) {
        // Refreshed first, because updateMappingDetailsTable stores it after every find.
        this.remoteAgent4Mgr = this.getRemoteAgentIp();
        IniFile iniFile = new IniFile(new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/config/eg_agentlessdisc.ini").toString());
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        if (discoveryList != null && discoveryList.size() > 0) {
            // Makes sure the two lists head discoverResult before triples are added, which matters
            // on the short-sleep path in run.
            this.assignNickNameForIps();
            for (int i = 0; i < discoveryList.size(); ++i) {
                int separatorIndex;
                String temp = discoveryList.get(i).toString();
                // Items without '=' are ignored; the key is the text before the first '='.
                if ((separatorIndex = temp.indexOf("=")) < 0) continue;
                String ip = temp.substring(0, separatorIndex);
                String params = temp.substring(separatorIndex + 1);
                keys.add(ip);
                values.add(params);
            }
        } else {
            String[] subjects = iniFile.getSubjects();
            if (subjects != null && subjects.length > 0) {
                int subjectCount = subjects.length;
                for (int i = 0; i < subjectCount; ++i) {
                    // Keys and values are paired by position, so these two calls must list a
                    // subject's entries in the same order and number.
                    String[] variables = iniFile.getVariables(subjects[i]);
                    if (variables != null && variables.length > 0) {
                        ArrayList variableList = new ArrayList(Arrays.asList(variables));
                        if (variableList != null && variableList.size() > 0) {
                            keys.addAll(variableList);
                        }
                    }
                    Vector allValues = iniFile.getAllValues(subjects[i]);
                    if (allValues == null || allValues.size() <= 0) continue;
                    values.addAll(allValues);
                }
            }
        }
        eGAgentVCDiscovery vcDiscovery = null;
        pSeriesDiscovery hmcDiscovery = null;
        RHEVHypervisorDiscovery rhevDiscovery = null;
        NutanixDiscovery nutanixDiscovery = null;
        OracleVMDiscovery oracleVMDiscovery = null;
        NetScalerDiscovery netScalerDiscovery = null;
        Hashtable relationTable = new Hashtable();
        if (keys != null) {
            int entryCount = keys.size();
            for (int i = 0; i < entryCount; ++i) {
                int hashIndex;
                String entry = keys.get(i).toString();
                // egTokenizer keeps empty fields, so setting positions stay fixed when one is
                // blank.
                ArrayList settings = this.egTokenizer(values.get(i).toString(), "~#~");
                if (settings.get(0).toString().equalsIgnoreCase("no")) continue;
                // Settings here: enabled, user, encrypted password, web port, ssl.
                if (entry.startsWith("vcenter#")) {
                    if (vcDiscovery == null) {
                        vcDiscovery = new eGAgentVCDiscovery();
                    }
                    hashIndex = entry.indexOf("#");
                    String vcAddress = entry.substring(hashIndex + 1);
                    String vcUser = settings.get(1).toString();
                    String vcPassword = settings.get(2).toString();
                    String webPort = settings.get(3).toString();
                    String ssl = settings.get(4).toString();
                    String protocol = " http://";
                    if (ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("true")) {
                        protocol = " https://";
                    }
                    // Passwords are decrypted only for the call; the stored configuration keeps
                    // the encrypted form.
                    ArrayList hsInfo = vcDiscovery.getHSInfo(new StringBuffer().append(protocol).append(vcAddress).append(":").append(webPort).append("/sdk/vimService ").toString(), vcUser, EgCrypt.decrypt(vcPassword));
                    System.out.println(new StringBuffer().append("AgentDiscovery vc Disc result: ").append(hsInfo).toString());
                    if (hsInfo == null) continue;
                    int hsCount = hsInfo.size();
                    PortDiscovery portDiscovery = new PortDiscovery();
                    for (int j = 0; j < hsCount; ++j) {
                        boolean reachable = false;
                        String hsEntry = hsInfo.get(j).toString();
                        String serverType = hsEntry.substring(0, hsEntry.indexOf(":"));
                        String serverName = hsEntry.substring(hsEntry.indexOf(":") + 1, hsEntry.indexOf("="));
                        String serverIp = hsEntry.substring(hsEntry.indexOf("=") + 1);
                        new ArrayList();
                        // With several '~'-separated addresses, the first that accepts a
                        // connection on port 902 is used, otherwise the first one listed.
                        if (serverIp.indexOf("~") > -1) {
                            String ipList = serverIp;
                            StringTokenizer stringTokenizer = new StringTokenizer(ipList, "~");
                            while (stringTokenizer.hasMoreTokens()) {
                                serverIp = stringTokenizer.nextToken();
                                if (portDiscovery.doesSocketExist(serverIp, 902)) {
                                    reachable = true;
                                    break;
                                }
                            }
                            // no address answered on port 902: fall back to the first one
                            if (!reachable) {
                                serverIp = ipList.substring(0, ipList.indexOf("~"));
                            }
                        }
                        // The labels returned by the discovery are mapped to the server type names
                        // recorded elsewhere.
                        if (serverType.equals("Esx Server")) {
                            serverType = "VmEsx_i_server";
                        } else if (serverType.equals("Vdi Server")) {
                            serverType = "VmVdi_i_server";
                        }
                        // The server name serves as the host name of a new address.
                        this.preUpdateDiscoverIni2(serverType, serverIp, "NULL", serverName);
                        // Configuration key layout: type~#~address~#~name~#~port, with NULL as the
                        // port.
                        String configKey = new StringBuffer().append(serverType).append("~#~").append(serverIp).append("~#~").append(serverName).append("~#~").append("NULL").toString();
                        Hashtable configParams = new Hashtable();
                        configParams.put("virtual_center", vcAddress);
                        configParams.put("Esx_user", vcUser);
                        configParams.put("Esx_password", vcPassword);
                        configParams.put("webPort", webPort);
                        configParams.put("ssl", ssl);
                        AgentDiscoveryHelper.ht_testConfigParams.put(configKey, configParams);
                        StringBuffer stringBuffer = new StringBuffer();
                        // relationTable keys read 'parentType:address:port#childType:address:port'
                        // and map to the child type.
                        stringBuffer.append("Virtual_center").append(":").append(vcAddress).append(":").append("NULL").append("#");
                        stringBuffer.append(serverType).append(":").append(serverIp).append(":").append("NULL");
                        relationTable.put(stringBuffer.toString(), serverType);
                    }
                    // Only an IPv4 address is looked up; any other keeps vcHostName empty, and a
                    // null lookup result falls back to the address.
                    boolean isIpv4 = IPV6Helper.validateIPV4(vcAddress);
                    String vcHostName = "";
                    if (isIpv4 && (vcHostName = this.getHostNameForIp(vcAddress)) == null) {
                        vcHostName = vcAddress;
                    }
                    System.out.println(new StringBuffer().append("[AgentDiscovery] discType =Virtual_center\tvcIP = ").append(vcAddress).append("\tvcHostName =").append(vcHostName).toString());
                    // The manager entry is recorded after its hosts.
                    this.preUpdateDiscoverIni2("Virtual_center", vcAddress, "NULL", vcHostName);
                    String configKey = new StringBuffer().append("Virtual_center").append("~#~").append(vcAddress).append("~#~").append(vcHostName).append("~#~").append("NULL").toString();
                    Hashtable params = new Hashtable();
                    params.put("virtual_center", vcAddress);
                    params.put("Vc_user", vcUser);
                    params.put("Vc_password", vcPassword);
                    params.put("webPort", webPort);
                    params.put("ssl", ssl);
                    AgentDiscoveryHelper.ht_testConfigParams.put(configKey, params);
                    continue;
                }
                // Settings here: enabled, user, encrypted password, ssl, then one unused field.
                if (entry.startsWith("hmc#")) {
                    if (hmcDiscovery == null) {
                        hmcDiscovery = new pSeriesDiscovery();
                    }
                    hashIndex = entry.indexOf("#");
                    String hmcAddress = entry.substring(hashIndex + 1);
                    String hmcUser = settings.get(1).toString();
                    String hmcPassword = settings.get(2).toString();
                    String hmcSsl = settings.get(3).toString();
                    settings.get(4).toString();
                    pSeriesDiscovery currentHmcDiscovery = hmcDiscovery;
                    // The static call connects on port 22; each returned entry is 'label:address'
                    // and only the address part is used.
                    ArrayList pSeriesServers = pSeriesDiscovery.getpSeriesServers(hmcAddress, 22, hmcUser, EgCrypt.decrypt(hmcPassword));
                    System.out.println(new StringBuffer().append("AgentDiscovery hmc Disc result: ").append(pSeriesServers).toString());
                    if (pSeriesServers == null) continue;
                    int serverCount = pSeriesServers.size();
                    if (serverCount <= 0) continue;
                    for (int j = 0; j < serverCount; ++j) {
                        String serverEntry = pSeriesServers.get(j).toString();
                        serverEntry.substring(0, serverEntry.indexOf(":"));
                        String serverAddress = serverEntry.substring(serverEntry.indexOf(":") + 1);
                        this.preUpdateDiscoverIni2("pSeries_server", serverAddress, "NULL", serverAddress);
                        String configKey = new StringBuffer().append("pSeries_server").append("~#~").append(serverAddress).append("~#~").append(serverAddress).append("~#~").append("NULL").toString();
                        Hashtable params = new Hashtable();
                        params.put("management_server", hmcAddress);
                        params.put("management_user", hmcUser);
                        params.put("management_password", hmcPassword);
                        params.put("ssl", hmcSsl);
                        AgentDiscoveryHelper.ht_testConfigParams.put(configKey, params);
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("hmc_server").append(":").append(hmcAddress).append(":").append("443").append("#");
                        stringBuffer.append("pSeries_server").append(":").append(serverAddress).append(":").append("NULL");
                        relationTable.put(stringBuffer.toString(), "pSeries_server");
                    }
                    // The manager entry is recorded even when no server came back, except when the
                    // result was null or empty and the entry was skipped.
                    this.preUpdateDiscoverIni2("hmc_server", hmcAddress, "443", hmcAddress);
                    continue;
                }
                // Settings here: enabled, user, encrypted password, port, ssl, domain.
                if (entry.startsWith("rhev#")) {
                    if (rhevDiscovery == null) {
                        rhevDiscovery = new RHEVHypervisorDiscovery();
                    }
                    hashIndex = entry.indexOf("#");
                    String rhevAddress = entry.substring(hashIndex + 1);
                    // getHostName falls back to the address when no name is found; this local
                    // variable shadows the hostName field.
                    String hostName = this.getHostName(rhevAddress);
                    String mgrUser = settings.get(1).toString();
                    String mgrPassword = settings.get(2).toString();
                    String rhelMgrPort = settings.get(3).toString();
                    // parseInt throws on a non-numeric port, and nothing in this method catches
                    // it.
                    int portNumber = Integer.parseInt(rhelMgrPort);
                    String rhevSsl = settings.get(4).toString();
                    boolean useSsl = Boolean.parseBoolean(rhevSsl);
                    String rhevDomain = settings.get(5).toString();
                    Hashtable mgrIpHypUserPwdMap = rhevDiscovery.getRHEVHypervisorInfo(rhevAddress, mgrUser, EgCrypt.decrypt(mgrPassword), rhevDomain, portNumber, useSsl);
                    System.out.println(new StringBuffer().append("AgentDiscovery rhev Disc result: ").append(mgrIpHypUserPwdMap).toString());
                    // Skips this entry when the connection failed or no map came back.
                    if (!rhevDiscovery.isConnected() || mgrIpHypUserPwdMap == null) continue;
                    Enumeration enumeration = mgrIpHypUserPwdMap.keys();
                    while (enumeration.hasMoreElements()) {
                        String hypervisorName = enumeration.nextElement().toString();
                        ArrayList hypervisorInfo = (ArrayList)mgrIpHypUserPwdMap.get(hypervisorName);
                        // Each hypervisor maps to [address, port]; shorter lists are skipped.
                        if (hypervisorInfo == null || hypervisorInfo.size() < 2) continue;
                        String hypervisorIp = (String)hypervisorInfo.get(0);
                        String hypervisorPort = (String)hypervisorInfo.get(1);
                        // Each hypervisor is recorded as two types with the same address, port and
                        // name.
                        this.preUpdateDiscoverIni2("Redhat_linux_hpv", hypervisorIp, hypervisorPort, hypervisorName);
                        this.preUpdateDiscoverIni2("Redhat_linux_vdi", hypervisorIp, hypervisorPort, hypervisorName);
                        int dotIndex = hypervisorName.indexOf(".");
                        String shortName = hypervisorName;
                        // The short name drops the domain unless the name is an IPv4 address:
                        // "hv1.corp.local" becomes "hv1".
                        if (!IPV6Helper.validateIPV4(shortName) && dotIndex != -1) {
                            shortName = shortName.substring(0, dotIndex);
                        }
                        String hpvKey = new StringBuffer().append("Redhat_linux_hpv").append("~#~").append(hypervisorIp).append("~#~").append(shortName).append("~#~").append(hypervisorPort).toString();
                        String vdiKey = new StringBuffer().append("Redhat_linux_vdi").append("~#~").append(hypervisorIp).append("~#~").append(shortName).append("~#~").append(hypervisorPort).toString();
                        Hashtable hypervisorParams = new Hashtable();
                        hypervisorParams.put("Rhel_mgr_host", rhevAddress);
                        hypervisorParams.put("Rhel_mgr_user", mgrUser);
                        hypervisorParams.put("Rhel_mgr_password", mgrPassword);
                        hypervisorParams.put("Rhel_mgr_port", rhelMgrPort);
                        hypervisorParams.put("Rhel_mgr_domain", rhevDomain);
                        hypervisorParams.put("ssl", rhevSsl);
                        AgentDiscoveryHelper.ht_testConfigParams.put(hpvKey, hypervisorParams);
                        AgentDiscoveryHelper.ht_testConfigParams.put(vdiKey, hypervisorParams);
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("Redhat_linux_mgr").append(":").append(rhevAddress).append(":").append(rhelMgrPort).append("#");
                        stringBuffer.append("Redhat_linux_hpv").append(":").append(hypervisorIp).append(":").append(hypervisorPort);
                        relationTable.put(stringBuffer.toString(), "Redhat_linux_hpv");
                    }
                    // The manager itself is recorded after its hypervisors.
                    this.preUpdateDiscoverIni2("Redhat_linux_mgr", rhevAddress, rhelMgrPort, hostName);
                    int dotIndex = hostName.indexOf(".");
                    String shortName = hostName;
                    if (!IPV6Helper.validateIPV4(shortName) && dotIndex != -1) {
                        shortName = shortName.substring(0, dotIndex);
                    }
                    String managerKey = new StringBuffer().append("Redhat_linux_mgr").append("~#~").append(rhevAddress).append("~#~").append(shortName).append("~#~").append(rhelMgrPort).toString();
                    Hashtable params = new Hashtable();
                    params.put("Rhel_manager_user", mgrUser);
                    params.put("Rhel_manager_password", mgrPassword);
                    params.put("Rhel_manager_domain", rhevDomain);
                    params.put("ssl", rhevSsl);
                    AgentDiscoveryHelper.ht_testConfigParams.put(managerKey, params);
                    continue;
                }
                // Settings here: enabled, user, encrypted password, web port, ssl.
                if (entry.startsWith("nutanix#")) {
                    if (nutanixDiscovery == null) {
                        nutanixDiscovery = new NutanixDiscovery();
                    }
                    hashIndex = entry.indexOf("#");
                    String prismAddress = entry.substring(hashIndex + 1);
                    String prismUser = settings.get(1).toString();
                    String prismPassword = settings.get(2).toString();
                    String prismPort = settings.get(3).toString();
                    String prismSsl = settings.get(4).toString();
                    Hashtable nutanixServersInfoMap = nutanixDiscovery.getNutanixServers(prismAddress, prismUser, EgCrypt.decrypt(prismPassword), prismPort, prismSsl);
                    System.out.println(new StringBuffer().append("AgentDiscovery Nutanix Disc result: ").append(nutanixServersInfoMap).toString());
                    // Gates the cluster entry: it is recorded only when at least one server came
                    // back.
                    boolean discovered = false;
                    if (!nutanixDiscovery.isConnected() || nutanixServersInfoMap == null) continue;
                    Enumeration enumeration = nutanixServersInfoMap.keys();
                    while (enumeration.hasMoreElements()) {
                        String serverType = enumeration.nextElement().toString();
                        Hashtable typeServerTable = (Hashtable)nutanixServersInfoMap.get(serverType);
                        if (typeServerTable == null || typeServerTable.size() == 0) continue;
                        Enumeration serverNames = typeServerTable.keys();
                        while (serverNames.hasMoreElements()) {
                            String serverName = serverNames.nextElement().toString();
                            String serverIp = typeServerTable.get(serverName).toString();
                            String portVal = "NULL";
                            // Results map type to server name to address; only the cluster type
                            // gets a port.
                            if (serverType.equals("Nutanix_Cluster")) {
                                portVal = "9440";
                            }
                            this.preUpdateDiscoverIni2(serverType, serverIp, portVal, serverName);
                            // That type is also recorded a second time as its VDI form, with the
                            // same configuration.
                            if (serverType.equalsIgnoreCase("Nutanix_Acropolis")) {
                                this.preUpdateDiscoverIni2("Nutanix_Acropolis_Vdi", serverIp, portVal, serverName);
                            }
                            String serverKey = new StringBuffer().append(serverType).append("~#~").append(serverIp).append("~#~").append(serverName).append("~#~").append("NULL").toString();
                            Hashtable serverParams = new Hashtable();
                            serverParams.put("Prism_IP", prismAddress);
                            serverParams.put("Prism_user", prismUser);
                            serverParams.put("Prism_password", prismPassword);
                            serverParams.put("webPort", prismPort);
                            serverParams.put("ssl", prismSsl);
                            AgentDiscoveryHelper.ht_testConfigParams.put(serverKey, serverParams);
                            if (serverType.equalsIgnoreCase("Nutanix_Acropolis")) {
                                String vdiKey = new StringBuffer().append("Nutanix_Acropolis_Vdi").append("~#~").append(serverIp).append("~#~").append(serverName).append("~#~NULL").toString();
                                AgentDiscoveryHelper.ht_testConfigParams.put(vdiKey, serverParams);
                            }
                            discovered = true;
                            StringBuffer stringBuffer = new StringBuffer();
                            // The relation key names the same child type for every server type
                            // returned.
                            stringBuffer.append("Nutanix_Cluster").append(":").append(prismAddress).append(":").append("9440").append("#");
                            stringBuffer.append("Nutanix_Acropolis").append(":").append(serverIp).append(":").append("NULL");
                            relationTable.put(stringBuffer.toString(), "Nutanix_Acropolis");
                        }
                    }
                    // No server found means no cluster entry.
                    if (!discovered) continue;
                    this.preUpdateDiscoverIni2("Nutanix_Cluster", prismAddress, "9440", prismAddress);
                    String clusterKey = new StringBuffer().append("Nutanix_Cluster").append("~#~").append(prismAddress).append("~#~").append(prismAddress).append("~#~").append("9440").toString();
                    Hashtable nutanixParams = new Hashtable();
                    nutanixParams.put("Nutanix_prism_user", prismUser);
                    nutanixParams.put("Nutanix_prism_password", prismPassword);
                    nutanixParams.put("webPort", prismPort);
                    nutanixParams.put("ssl", prismSsl);
                    AgentDiscoveryHelper.ht_testConfigParams.put(clusterKey, nutanixParams);
                    continue;
                }
                // Settings here: enabled, user, encrypted password, port, ssl. No pool entry is
                // recorded, only the servers it reports.
                if (entry.startsWith("ctxxenpool#")) {
                    hashIndex = entry.indexOf("#");
                    String poolAddress = entry.substring(hashIndex + 1);
                    String xenUser = settings.get(1).toString();
                    String xenPassword = settings.get(2).toString();
                    String xenPort = settings.get(3).toString();
                    int portNumber = Integer.parseInt(xenPort);
                    String xenSsl = settings.get(4).toString();
                    boolean useSsl = Boolean.parseBoolean(xenSsl);
                    // The port must be numeric; parseInt above is not guarded.
                    CitrixXenServerPoolDiscovery citrixXenServerPoolDiscovery = new CitrixXenServerPoolDiscovery(poolAddress, portNumber, useSsl, xenUser, EgCrypt.decrypt(xenPassword));
                    Hashtable xenServersInfoMap = citrixXenServerPoolDiscovery.getXenPoolServers();
                    System.out.println(new StringBuffer().append("AgentDiscovery CtxXen Disc result: ").append(xenServersInfoMap).toString());
                    if (!citrixXenServerPoolDiscovery.isConnected() || xenServersInfoMap == null) continue;
                    Enumeration enumeration = xenServersInfoMap.keys();
                    while (enumeration.hasMoreElements()) {
                        String serverType = enumeration.nextElement().toString();
                        Hashtable serverTable = (Hashtable)xenServersInfoMap.get(serverType);
                        if (serverTable == null || serverTable.size() == 0) continue;
                        Enumeration serverNames = serverTable.keys();
                        while (serverNames.hasMoreElements()) {
                            String serverName = serverNames.nextElement().toString();
                            String serverIp = serverTable.get(serverName).toString();
                            this.preUpdateDiscoverIni2(serverType, serverIp, "NULL", serverName);
                            String serverKey = new StringBuffer().append(serverType).append("~#~").append(serverIp).append("~#~").append(serverName).append("~#~").append("NULL").toString();
                            Hashtable serverParams = new Hashtable();
                            serverParams.put("Xen_user", xenUser);
                            serverParams.put("Xen_password", xenPassword);
                            serverParams.put("webPort", xenPort);
                            serverParams.put("ssl", xenSsl);
                            AgentDiscoveryHelper.ht_testConfigParams.put(serverKey, serverParams);
                        }
                    }
                    continue;
                }
                // Settings here: enabled, user, encrypted password, port, ssl.
                if (entry.startsWith("oraclevm#")) {
                    if (oracleVMDiscovery == null) {
                        oracleVMDiscovery = new OracleVMDiscovery();
                    }
                    hashIndex = entry.indexOf("#");
                    String managerAddress = entry.substring(hashIndex + 1);
                    String oracleMgrUser = settings.get(1).toString();
                    String oracleMgrPassword = settings.get(2).toString();
                    String oracleMgrPort = settings.get(3).toString();
                    String oracleMgrSSL = settings.get(4).toString();
                    // The map is server name to address; the manager entry below is recorded
                    // whenever a map came back, even an empty one.
                    Hashtable serverNameIpMap = oracleVMDiscovery.getConnection(managerAddress, oracleMgrUser, EgCrypt.decrypt(oracleMgrPassword), oracleMgrPort, oracleMgrSSL);
                    System.out.println(new StringBuffer().append("AgentDiscovery OraVm Disc result: ").append(serverNameIpMap).toString());
                    if (serverNameIpMap == null) continue;
                    Enumeration enumeration = serverNameIpMap.keys();
                    while (enumeration.hasMoreElements()) {
                        String serverName = enumeration.nextElement().toString();
                        String serverIp = (String)serverNameIpMap.get(serverName);
                        this.preUpdateDiscoverIni2("Oracle_vm_server", serverIp, "NULL", serverName);
                        String serverKey = new StringBuffer().append("Oracle_vm_server").append("~#~").append(serverIp).append("~#~").append(serverName).append("~#~").append("NULL").toString();
                        Hashtable serverParams = new Hashtable();
                        serverParams.put("Oracle_vm_mgr_user", oracleMgrUser);
                        serverParams.put("Oracle_vm_mgr_pass", oracleMgrPassword);
                        serverParams.put("webPort", oracleMgrPort);
                        serverParams.put("ssl", oracleMgrSSL);
                        AgentDiscoveryHelper.ht_testConfigParams.put(serverKey, serverParams);
                    }
                    // The manager is recorded with port "7002".
                    this.preUpdateDiscoverIni2("Oracle_vm_mgr", managerAddress, "7002", managerAddress);
                    continue;
                }
                // Any other prefix is ignored.
                if (!entry.startsWith("netscaler#")) continue;
                if (netScalerDiscovery == null) {
                    netScalerDiscovery = new NetScalerDiscovery();
                }
                hashIndex = entry.indexOf("#");
                String netScalerAddress = entry.substring(hashIndex + 1);
                String netScalerUser = settings.get(1).toString();
                String netScalerPassword = settings.get(2).toString();
                String netScalerSSL = settings.get(3).toString();
                boolean useSsl = Boolean.parseBoolean(netScalerSSL);
                // Settings here: enabled, user, encrypted password, ssl.
                Hashtable typeIpInstancePairMap = netScalerDiscovery.getNetScalerInfo(netScalerAddress, netScalerUser, EgCrypt.decrypt(netScalerPassword), useSsl);
                System.out.println(new StringBuffer().append("AgentDiscovery NetScaler Disc result: ").append(typeIpInstancePairMap).toString());
                if (typeIpInstancePairMap == null) continue;
                // The map is component type to instance name to [address, port].
                Enumeration enumeration = typeIpInstancePairMap.keys();
                while (enumeration.hasMoreElements()) {
                    String componentType = enumeration.nextElement().toString();
                    Hashtable ipInstanceMap = (Hashtable)typeIpInstancePairMap.get(componentType);
                    Enumeration instanceNames = ipInstanceMap.keys();
                    while (instanceNames.hasMoreElements()) {
                        String instanceName = instanceNames.nextElement().toString();
                        ArrayList instanceInfo = (ArrayList)ipInstanceMap.get(instanceName);
                        String instanceIp = (String)instanceInfo.get(0);
                        String instancePort = (String)instanceInfo.get(1);
                        this.preUpdateDiscoverIni2(componentType, instanceIp, instancePort, instanceName);
                        String instanceKey = new StringBuffer().append(componentType).append("~#~").append(instanceIp).append("~#~").append(instanceName).append("~#~").append(instancePort).toString();
                        Hashtable netScalerParams = new Hashtable();
                        netScalerParams.put("NetScaler_username", netScalerUser);
                        netScalerParams.put("NetScaler_password", netScalerPassword);
                        netScalerParams.put("ssl", netScalerSSL);
                        AgentDiscoveryHelper.ht_testConfigParams.put(instanceKey, netScalerParams);
                    }
                }
            }
        }
        // When the caller does not handle upload, results are sent now and the status reset, so a
        // later retry loop in startDiscover starts from 0.
        if (!skipUpload) {
            this.uploadAgentDiscoveryData();
            responseCode = 0;
        }
    }

	/**
	 * Rewrites eg_agentTests.ini from the given table. A String value is
	 * written under AGENT_SETTINGS with the table key as its name; a String[]
	 * value holds "key=value" lines and a Hashtable value holds key/value
	 * pairs, both written under the subject named by the table key.
	 */
	public void writeAgentTestsIni(Hashtable agentTestsHash)
	{
		// Rewrites eg_agentTests.ini from the given table.
		String agIniFileName = EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_agentTests.ini";
		IniFile agFileObj = new IniFile(agIniFileName, true);
		try {
			String secAgentSettings = "AGENT_SETTINGS";
			// start with a clean slate by removing any agent discovery
			// configuration in the ini file
			String[] subjects = agFileObj.getSubjects();
			// Every subject is removed first, so only the table's contents remain.
			if (subjects != null && subjects.length > 0) {
				for (int i = 0; i < subjects.length; i++)
					agFileObj.deleteSubject(subjects[i]);
			}
			for (String subject : (Set<String>) agentTestsHash.keySet()) {
				Object value = agentTestsHash.get(subject);
				// A String value goes under AGENT_SETTINGS with the table key as its name.
				if (value instanceof String) {
					agFileObj.setValue(secAgentSettings, subject, (String) value);
					continue;
				}
				if (value instanceof String[]) {
					String[] lines = (String[]) value;
					for (int i = 0; i < lines.length; i++) {
						String line = lines[i];
						// Comment lines starting with '#' or ';' are skipped. StringTokenizer on
						// '=' skips empty tokens and ignores a third one, so "k=a=b" writes k=a.
						if (line.startsWith("#") || line.startsWith(";")) {

						} else {
							StringTokenizer st = new StringTokenizer(line, "=");
							if (st.countTokens() >= 2)
								agFileObj.setValue(subject, st.nextToken(),
										st.nextToken());
						}
					}
					continue;
				}
				// Values of a Hashtable are cast to String, so other value types throw into the
				// catch.
				if (value instanceof Hashtable) {
					Hashtable subjectHash = (Hashtable) value;
					for (String key : (Set<String>) subjectHash.keySet()) {
						agFileObj.setValue(subject, key, (String) subjectHash.get(key));
					}
				}
			}
		} catch (Exception e) {
			System.out.println(" Exception  Occured in writeAgentTestsIni - Hashtable Method....");
			e.printStackTrace();
		} finally {
			// Saved in finally, whatever happened above.
			agFileObj.saveFile();
		}
	}

	/**
	 * Copies the discovery related settings of eg_tests.ini and
	 * eg_services.ini into eg_agentTests.ini.
	 */
	public void writeAgentTestsIni()
	{
		String agIniFileName = EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_agentTests.ini";
		// Rebuilds eg_agentTests.ini from the local eg_tests.ini and eg_services.ini.
		IniFile agFileObj = new IniFile(agIniFileName, true);
		String testsFileName = EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_tests.ini";
		IniFile testsFileObj = new IniFile(testsFileName, false);
		String secAgentSettings = "AGENT_SETTINGS";		
		/*used to get the variable - DiscBase
		 */
		String servicesfileName = EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_services.ini";
		IniFile servicesfileObj = new IniFile(servicesfileName, false);
		
		String secEGMiscArgs = "MISC_ARGS";
		//variables to store AGENT_SETTINGS subject values (apart from discovery)
		String sAgentDisover = "";
		String sAgentDiscDelay = "";
		String sAgentReDiscoverPeriod = "";
		String sDiscTimeout = "";
		String sDiscBase = "";
		//variables for dependent components
		String sPortBasedDiscovery = "";
		String sNonPortBasedDiscovery = "";
		String sDependencyDiscovery = "";


		String secDiscoverySpec = "DISCOVERY_SPECIFICATION";
		String secWindowsServiceMapping = "COMPONENTS_WINDOWS_SERVICE_MAPPING";
		String[] windowsServiceMappingValues;
		String secAgentDiscovery = "AGENT_DISCOVERY";
		/*
		 * variable that holds the DISCOVERY_SPECIFICATION subject list
		 */
		String[] sDiscoverySpec;
		
		String secDiscoveryCredential = "DISCOVERY_CREDENTIAL";
		/*
		 * variable that holds DISCOVERY_CREDENTIAL subject list
		 */
		String[] sDiscoveryCredential;
		
		String[] sExcludeProcess;
		
		//TOPO SETTINGS
		String sTopoDiscoveryEnabled = "";   
		String sTopoDiscoveryFrequency = "";  
		String sTopoDiscoverySendFreqeuncy = "";
		String sTopoReDiscoverPeriod = "";
		
		//exclude IPs
		String secExcludeIPs = "EXCLUDE_IPS";
		String[] sExcludeIPs;
		
		
		//Discover based on Priority allowDuplicates
		String sAllowDuplicates = ""; // discoverbasedonpriority
		
	
		//service configuration
		String secHighPriorityComponents="HIGH_PRIORITY_COMPONENTS";
		String[] sHighPriorityComponents;
		String secLowPriorityComponents="LOW_PRIORITY_COMPONENTS";
		String[] sLowPriorityComponents;
		String secDependentComponents="DEPENDENT_COMPONENTS";
		String[] sDependentComponents;
		String secLowPriorityDepedencyMapping="LOW_PRIORITY_DEPEDENTENCY_MAPPING";
		String[] sLowPriorityDepedencyMapping;
		String sIncludeDependencyComponents="no";
		String sLowPriorityDepedencyMappingType="no";
		String sAgentDiscoveryShortSleepPeriod="5";
		
		//process mapping
		String secProcessMapping="PROCESS_MAPPING";
		String[] sProcessMapping;
		String sDiscoverOnlyOs="No";
		String sDiscoverOsNoApplications ="Yes";
		String sAutoCreateGroups="No";
		//Enterprise Portal Discovery
		String sDiscoverIISWebsites="false";
		String sAgentDiscoveryDebug="No";
		String sAgentShortReDiscoverPeriod="5";
		String sRunDiscoveryInDesktop="No";
		String sAgg_Automanage="No";
		
		String 	secAggregateServerTypes="AGGREGATE_SERVER_TYPES";
		String[] sAggregateServerTypes;
		

		
		try {
			// start with a clean slate by removing any agent discovery
			// configuration in the ini file
			String[] subjects = agFileObj.getSubjects();
			// Every subject is removed first, so settings missing from the sources disappear from
			// the result.
			if (subjects != null && subjects.length > 0) {
				for (int i = 0; i < subjects.length; i++)
					agFileObj.deleteSubject(subjects[i]);
			}
			// Core switches come from eg_tests.ini; DiscBase comes from MISC_ARGS of
			// eg_services.ini.
			sAgentDisover = testsFileObj.getValue(secAgentSettings, "AgentDiscover");
			sAgentDiscDelay = testsFileObj.getValue(secAgentSettings,"AgentDiscDelay");
			sAgentReDiscoverPeriod = testsFileObj.getValue(secAgentSettings,"AgentReDiscoverPeriod");
			sDiscTimeout = testsFileObj.getValue(secAgentSettings, "DiscTimeout");
			sPortBasedDiscovery = testsFileObj.getValue(secAgentSettings, "PortBasedDiscovery");
			sNonPortBasedDiscovery = testsFileObj.getValue(secAgentSettings, "NonPortBasedDiscovery");
			sDependencyDiscovery = testsFileObj.getValue(secAgentSettings, "DependencyDiscovery");					
			
			windowsServiceMappingValues = testsFileObj
					.getLinesUnderSubject(secWindowsServiceMapping);
			
			// DiscBase decides between address and host-name nicknames in assignNickNameForIps.
			sDiscBase = servicesfileObj.getValue(secEGMiscArgs, "DiscBase");
			
			sDiscoverySpec = servicesfileObj
					.getLinesUnderSubject(secDiscoverySpec);
			
			agFileObj.setValue(secAgentSettings, "AgentDiscover", sAgentDisover);
			agFileObj.setValue(secAgentSettings, "AgentDiscDelay", sAgentDiscDelay);
			agFileObj.setValue(secAgentSettings, "AgentReDiscoverPeriod", sAgentReDiscoverPeriod);
			agFileObj.setValue(secAgentSettings, "DiscTimeout", sDiscTimeout);
			agFileObj.setValue(secAgentSettings, "DiscBase", sDiscBase);
			agFileObj.setValue(secAgentSettings, "PortBasedDiscovery", sPortBasedDiscovery);
			agFileObj.setValue(secAgentSettings, "NonPortBasedDiscovery", sNonPortBasedDiscovery);
			agFileObj.setValue(secAgentSettings, "DependencyDiscovery", sDependencyDiscovery);
			
			/*
			 * get lines in subject "[DISCOVERY_SPECIFICATION]" and
			 * write the values under AGENT_DISCOVERY in the ini File
			 */
			if (sDiscoverySpec != null && sDiscoverySpec.length > 0) {
				for (int i = 0; i < sDiscoverySpec.length; i++) {
					String line = sDiscoverySpec[i];
					// Lines are parsed as in the table form: comment lines are skipped, and a
					// value ends at a second '='.
					if (line.startsWith("#") || line.startsWith(";")) {

					} else {
						StringTokenizer st = new StringTokenizer(line, "=");
						if (st.countTokens() >= 2)
							agFileObj.setValue(secAgentDiscovery, st
									.nextToken(), st.nextToken());
					}

				}// end for
			}

			/*
			 * get lines in subject "[COMPONENTS_WINDOWS_SERVICE_MAPPING]" and
			 * write the values in the ini File
			 */
			if (windowsServiceMappingValues != null
					&& windowsServiceMappingValues.length > 0) {
				for (int i = 0; i < windowsServiceMappingValues.length; i++) {
					String line = windowsServiceMappingValues[i];
					if (line.startsWith("#") || line.startsWith(";")) {

					} else {
						StringTokenizer st = new StringTokenizer(line, "=");
						if (st.countTokens() >= 2)
							agFileObj.setValue(secWindowsServiceMapping, st
									.nextToken(), st.nextToken());
					}

				}
			}
			
			/*
			 * get lines in subject DISCOVERY_CREDENTIAL  and copy all the entries
			 */
			sDiscoveryCredential  = testsFileObj.getLinesUnderSubject(secDiscoveryCredential);
			if (sDiscoveryCredential != null && sDiscoveryCredential.length > 0) {
				for (int i = 0; i < sDiscoveryCredential.length; i++) {
					String line = sDiscoveryCredential[i];
					if (line.startsWith("#") || line.startsWith(";")) {

					} else {
						StringTokenizer st = new StringTokenizer(line, "=");
						if (st.countTokens() >= 2)
							agFileObj.setValue(secDiscoveryCredential, st
									.nextToken(), st.nextToken());
					}

				}
			}
			
			// Each optional subject sits in its own try, so one missing subject does not stop the
			// rest.
			try{
			/*
			 * get lines in subject EXCLUDE_PROCESS  and copy all the entries
			 */
				sExcludeProcess  = testsFileObj.getLinesUnderSubject("EXCLUDE_PROCESS");
			if (sExcludeProcess != null && sExcludeProcess.length > 0) {
				for (int i = 0; i < sExcludeProcess.length; i++) {
					String line = sExcludeProcess[i];
					if (line.startsWith("#") || line.startsWith(";")) {

					} else {
						StringTokenizer st = new StringTokenizer(line, "=");
						if (st.countTokens() >= 2)
							agFileObj.setValue("EXCLUDE_PROCESS", st
									.nextToken(), st.nextToken());
					}

				}
			}
			}catch(Exception e)
			{
				System.out.println(" Subject \"[EXCLUDE_PROCESS]\"  is missing / invalid in eg_tests.ini ");
			}
			
			/*
			 * get lines in subject EXCLUDE_IPS and write to eg_agentTests.ini
			 */		
			try{
			sExcludeIPs = testsFileObj.getLinesUnderSubject(secExcludeIPs);
			if (sExcludeIPs != null && sExcludeIPs.length > 0) {
				for (int i=0; i < sExcludeIPs.length; i++) {
					String line = sExcludeIPs[i];
					if (line.startsWith("#") || line.startsWith(";")) {
						
					} else {
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secExcludeIPs, st.nextToken(),
								st.nextToken());
				}
				
				}// end for
			}
			}catch (Exception e) {
				System.out.println(" Subject \"[EXCLUDE_IPS]\"  is missing / invalid in eg_tests.ini ");
			}
			/*
			 * get lines in subject PROCESS_MAPPING and write to eg_agentTests.ini
			 */
			try{
				sProcessMapping = testsFileObj.getLinesUnderSubject(secProcessMapping);
			if (sProcessMapping != null && sProcessMapping.length > 0) {
				for (int i=0; i < sProcessMapping.length; i++) {
					String line = sProcessMapping[i];
					if (line.startsWith("#") || line.startsWith(";")) {
						
					} else {
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secProcessMapping, st.nextToken(),
								st.nextToken());
				}
				
				}// end for
			}
			}catch (Exception e) {
				System.out.println(" Subject \"[PROCESS_MAPPING]\"  is missing / invalid in eg_tests.ini ");
			}		
		try {
			/*
			 * Topology discovery and related parameters to 
			 * write to eg_agentTests.ini. Defaults are written
			 * when they cannot be read.
			 */
			sTopoDiscoveryEnabled = testsFileObj.getValue(secAgentSettings, "TopoDiscoveryEnabled");
			sTopoDiscoverySendFreqeuncy = testsFileObj.getValue(secAgentSettings, "TopoDiscoverySendFreqeuncy");
			sTopoDiscoveryFrequency = testsFileObj.getValue(secAgentSettings, "TopoDiscoveryFrequency");
			sTopoReDiscoverPeriod = testsFileObj.getValue(secAgentSettings,"TopoReDiscoverPeriod");
			
			//if value is empty write default value
			if(sTopoDiscoveryEnabled!=null&&sTopoDiscoveryEnabled.length()==0)
				sTopoDiscoveryEnabled = "false";
			// Defaults replace only empty values; a null from getValue is passed on unchanged.
			if(sTopoDiscoverySendFreqeuncy!=null&&sTopoDiscoverySendFreqeuncy.length()==0)
				sTopoDiscoverySendFreqeuncy = "5/5";
			if(sTopoDiscoveryFrequency!=null&&sTopoDiscoveryFrequency.length()==0)
				sTopoDiscoveryFrequency = "60";
			if(sTopoReDiscoverPeriod!=null&&sTopoReDiscoverPeriod.length()==0)
				sTopoReDiscoverPeriod = "360";
			
			agFileObj.setValue(secAgentSettings, "TopoDiscoveryEnabled",sTopoDiscoveryEnabled);
			agFileObj.setValue(secAgentSettings, "TopoDiscoverySendFreqeuncy",sTopoDiscoverySendFreqeuncy);
			agFileObj.setValue(secAgentSettings, "TopoDiscoveryFrequency",sTopoDiscoveryFrequency);  
			agFileObj.setValue(secAgentSettings, "TopoReDiscoverPeriod",sTopoReDiscoverPeriod);


		
		} catch (Exception e) {
			// Used only when reading or writing above threw.
			agFileObj.setValue(secAgentSettings, "TopoDiscoveryEnabled","false");
			agFileObj.setValue(secAgentSettings, "TopoDiscoverySendFreqeuncy","5/5");
			agFileObj.setValue(secAgentSettings, "TopoDiscoveryFrequency","60");  
			agFileObj.setValue(secAgentSettings, "TopoReDiscoverPeriod","360");
		}
		
		String sExcludePorts = "-";//kept when ExcludeSpecificPorts cannot be read
		try{
			// getValue's result replaces the default whenever it does not throw, even if it is
			// null.
			sExcludePorts = testsFileObj.getValue(secAgentSettings, "ExcludeSpecificPorts");
		}catch(Exception e)
		{
		}
		agFileObj.setValue(secAgentSettings, "ExcludeSpecificPorts",sExcludePorts);
	
		try{
			// The allowDuplicates setting is written under the DiscoverBasedOnPriority key that
			// run reads.
			sAllowDuplicates = servicesfileObj.getValue("DISCOVERY_SETTINGS", "allowDuplicates");
			
		}catch(Exception e)
		{
				sAllowDuplicates = "false";
		}
		// Written even when the value read is null.
		agFileObj.setValue(secAgentSettings, "DiscoverBasedOnPriority", sAllowDuplicates);
		//Read and Write HighPriorityComponents
		 sHighPriorityComponents = null;
		try{
			 /*
			  * get lines in subject "[HIGH_PRIORITY_COMPONENTS]" and write to
			  * eg_agentTests.ini.Uncomment the lines made to comment if any
			  */
			 sHighPriorityComponents = servicesfileObj.getLinesUnderSubject(secHighPriorityComponents);
			if (sHighPriorityComponents != null && sHighPriorityComponents.length > 0) {
				for (int i=0; i < sHighPriorityComponents.length; i++) {
					String line = sHighPriorityComponents[i];
					if (line.startsWith("#") || line.startsWith(";")) {
						// commented entries are written too, without the comment mark
						line = line.substring(1);
						
					} 
					// Commented lines were uncommented above and are written as well:
					// "#A_server=1" becomes A_server=1.
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secHighPriorityComponents, st.nextToken(),
								st.nextToken());
				
				
				}// end for
			}
		}catch (Exception e) {
			System.out.println(" Subject \"[HIGH_PRIORITY_COMPONENTS]\"  is missing.");
		}	
		
		 //Read and Write LowPriorityComponents
		 sLowPriorityComponents = null;
		try{
			 /*
			  * get lines in subject "[LOW_PRIORITY_COMPONENTS]" and write the
			  * values in the ini File. Uncomment the
			  * lines made to comment if any.
			  */
			 sLowPriorityComponents = servicesfileObj.getLinesUnderSubject(secLowPriorityComponents);
			
			if (sLowPriorityComponents != null && sLowPriorityComponents.length > 0) {
				for (int i=0; i < sLowPriorityComponents.length; i++) {
					String line = sLowPriorityComponents[i];
					if (line.startsWith("#") || line.startsWith(";")) {
						// commented entries are written too, without the comment mark
						line = line.substring(1);
						
					} 
					// Same parsing as the high priority list, commented lines included.
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secLowPriorityComponents, st.nextToken(),
								st.nextToken());
				
				
				}
			}
	}catch (Exception e) {
		System.out.println(" Subject \"[LOW_PRIORITY_COMPONENTS]\"  is missing.");
	}		
	
		//Read and Write DependentComponents
		 sDependentComponents = null;
		try{
		
			 sDependentComponents=servicesfileObj.getLinesUnderSubject(secDependentComponents);
			if (sDependentComponents != null && sDependentComponents.length > 0) {
				for (int i=0; i < sDependentComponents.length; i++) {
					String line = sDependentComponents[i];
					if (line.startsWith("#") || line.startsWith(";")) {
					} else {
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secDependentComponents, st.nextToken(),
								st.nextToken());
				}
				
				}// end for
			}
		}catch (Exception e) {
				System.out.println(" Subject \"[DEPENDENT_COMPONENTS]\"  is missing.");
			}	
	
		//Read and Write LowPriorityDepedencyMapping
		 sLowPriorityDepedencyMapping = null;
		try{
		
			 sLowPriorityDepedencyMapping = servicesfileObj.getLinesUnderSubject(secLowPriorityDepedencyMapping);
			if (sLowPriorityDepedencyMapping != null && sLowPriorityDepedencyMapping.length > 0) {
				for (int i=0; i < sLowPriorityDepedencyMapping.length; i++) {
					String line = sLowPriorityDepedencyMapping[i];
					if (line.startsWith("#") || line.startsWith(";")) {
					} else {
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secLowPriorityDepedencyMapping, st.nextToken(),
								st.nextToken());
				}
				
				}// end for
			}
		}catch (Exception e) {
				System.out.println(" Subject \"[LOW_PRIORITY_DEPEDENTENCY_MAPPING]\"  is missing.");
			}	
	
		try{
			sIncludeDependencyComponents = testsFileObj.getValue(secAgentSettings, "IncludeDependencyComponents");
		
		}catch(Exception e)
		{
			sIncludeDependencyComponents = "no";
		}
		// Enables the dependency lookup in run and startDiscover.
		agFileObj.setValue(secAgentSettings, "IncludeDependencyComponents",sIncludeDependencyComponents);
	
		try{
			// LowPriorityDepedencyMapping is written from the IncludeDependencyComponents key,
			// read again here.
			sLowPriorityDepedencyMappingType = testsFileObj.getValue(secAgentSettings, "IncludeDependencyComponents");
		}catch(Exception e)
		{
			sLowPriorityDepedencyMappingType = "no";
		}
		// run reads this key into lowPriorityDepedencyRequired.
		agFileObj.setValue(secAgentSettings, "LowPriorityDepedencyMapping",sLowPriorityDepedencyMappingType);
		
		
		try{
		sAgentDiscoveryShortSleepPeriod = testsFileObj.getValue(secAgentSettings, "AgentDiscoveryShortSleepPeriod");
		}catch(Exception e){
			sAgentDiscoveryShortSleepPeriod="5";
		}
		agFileObj.setValue(secAgentSettings, "AgentDiscoveryShortSleepPeriod",sAgentDiscoveryShortSleepPeriod);
		
		try{
			sAgg_Automanage = testsFileObj.getValue(secAgentSettings, "Agg_Automanage");
		}catch(Exception e)
		{
			sAgg_Automanage = "No";
		}
		agFileObj.setValue(secAgentSettings, "Agg_Automanage",sAgg_Automanage);
		
	
		sAggregateServerTypes = null;
		try{
			 /*
			  * get lines in subject "[AGGREGATE_SERVER_TYPES]" and write the
			  * values in the ini File
			  */
			 sAggregateServerTypes = servicesfileObj.getLinesUnderSubject(secAggregateServerTypes);
			
			if (sAggregateServerTypes != null && sAggregateServerTypes.length > 0) {
				for (int i=0; i < sAggregateServerTypes.length; i++) {
					String line = sAggregateServerTypes[i];
					if (line.startsWith("#") || line.startsWith(";")) {
						
					} else {
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secAggregateServerTypes, st.nextToken(),
								st.nextToken());
				
				}// end for
			}
			}
	}catch (Exception e) {
		System.out.println(" Subject \"[AGGREGATE_SERVER_TYPES]\"  is missing.");
	}
		
		//add Discover_only_os.if not add default No
		
		try{
			sDiscoverOnlyOs = testsFileObj.getValue(secAgentSettings, "Discover_only_os");
		}catch(Exception e)
		{
			sDiscoverOnlyOs = "No";
		}
		agFileObj.setValue(secAgentSettings, "Discover_only_os",sDiscoverOnlyOs);
		
		try{
			sDiscoverOsNoApplications = testsFileObj.getValue(secAgentSettings, "Discover_os_no_applications");
		}catch(Exception e)
		{
			sDiscoverOsNoApplications = "Yes";
		}
		agFileObj.setValue(secAgentSettings, "Discover_os_no_applications",sDiscoverOsNoApplications);
		
		

		/*
		 * Read AutoCreateGroups from eg_services.ini and write it to agentTests.ini
		 */		
		
		try{
			sAutoCreateGroups = servicesfileObj.getValue("DISCOVERY_SETTINGS", "AutoCreateGroups");
		}catch(Exception e)
		{
			sAutoCreateGroups = "No";
		}
		agFileObj.setValue(secAgentSettings, "AutoCreateGroups",sAutoCreateGroups);
		
		//Enterprise Portal Discovery
		try{
			sDiscoverIISWebsites = testsFileObj.getValue(secAgentSettings, "DiscoverIISWebsites");
		}catch(Exception e)
		{
			sDiscoverIISWebsites = "false";
		}
		agFileObj.setValue(secAgentSettings, "DiscoverIISWebsites",sDiscoverIISWebsites);
		
		//discovery debug option
		try{
			sAgentDiscoveryDebug = testsFileObj.getValue(secAgentSettings, "AgentDiscoveryDebug");
		}catch(Exception e)
		{
			sAgentDiscoveryDebug = "No";
		}
		agFileObj.setValue(secAgentSettings, "AgentDiscoveryDebug",sAgentDiscoveryDebug);
		
		
		try{
			sAgentShortReDiscoverPeriod = testsFileObj.getValue(secAgentSettings, "AgentShortReDiscoverPeriod");
		}catch(Exception e){
			sAgentShortReDiscoverPeriod="5";
		}
		agFileObj.setValue(secAgentSettings, "AgentShortReDiscoverPeriod",sAgentShortReDiscoverPeriod);
		
		try{
			sRunDiscoveryInDesktop = testsFileObj.getValue(secAgentSettings, "RunDiscoveryInDesktop");
		}catch(Exception e){
			sRunDiscoveryInDesktop="No";
		}
		agFileObj.setValue(secAgentSettings, "RunDiscoveryInDesktop",sRunDiscoveryInDesktop);
		
		// Socket and offload settings are copied under their own subject, with a default used only
		// when reading throws.
		agFileObj=readOffloadSocketSettings(agFileObj,testsFileObj);

		} catch (Exception e) {
			System.out
					.println("Exception Occured in AgentDiscovery.writeAgentTestsIni():"
							+ e.toString());
			e.printStackTrace();
		} finally {
			// Saved in finally, even after a failure above.
			agFileObj.saveFile();
			
		}

	}
	/**
	 * Replaces one subject of eg_agentlessdisc.ini with the map's lines for it. A comma list of
	 * names is first narrowed to the first name present in the map; when the map is empty, every
	 * name in the list is deleted. Lines split at their first '=' into name and value.
	 */
	private void writeAlDiscIni(HashMap mapHash,String alDiscComponent)
	{
		// for a comma separated list, use the first component present in the map
		if(alDiscComponent.indexOf(",")>0)
		{
			StringTokenizer str = new StringTokenizer(alDiscComponent,",") ;
			while(str.hasMoreTokens())
				{
					String sToken = str.nextToken();
					if(mapHash.containsKey(sToken))
					{
						alDiscComponent = sToken;
						break;
					}
				}
		}
		String alDiscFileName		= EgInstallInfo.getInstallDir() + "/agent/config/eg_agentlessdisc.ini";
		IniFile alDiscFile = new IniFile(alDiscFileName,true);	
		String[] alDiscLines = null;
		if(mapHash != null && mapHash.size()>0)
		{
			alDiscLines = (String[])mapHash.get(alDiscComponent);
			if(alDiscLines != null && alDiscLines.length > 0)
			{
				alDiscFile.deleteSubject(alDiscComponent);
				for(int i = 0; i < alDiscLines.length; i++)
				{
					String alDiscLine = alDiscLines[i];
					alDiscFile.setValue(alDiscComponent, alDiscLine.substring(0,alDiscLine.indexOf("=")), alDiscLine.substring(alDiscLine.indexOf("=")+1));	
				}
			}
			else 
				alDiscFile.deleteSubject(alDiscComponent);
		}
		else 
		{
			if(alDiscComponent.indexOf(",")>0)
			{
				StringTokenizer str = new StringTokenizer(alDiscComponent,",") ;
				while(str.hasMoreTokens())
					alDiscFile.deleteSubject(str.nextToken());
			}
			else alDiscFile.deleteSubject(alDiscComponent);
		}
		alDiscFile.saveFile();
	}

	/**
	 * Replaces each subject in the map with its lines and returns those whose key was absent or
	 * whose value matched none of the subject's old values. Example: with old a=1, new lines a=1
	 * and b=1 return [b=1], and a new line a=2 returns [a=2]. An empty map wipes the whole file,
	 * and a subject with no lines is deleted.
	 */
	private ArrayList writeAlDiscIniAndGetNewChanges(HashMap iniMap, String server_type_with_port_no) {
		IniFile AgentDiscoveryIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentlessdisc.ini", true);
		ArrayList newKeys = new ArrayList();
		if (iniMap != null && iniMap.size() > 0) {
			for (Iterator subjects = iniMap.keySet().iterator(); subjects.hasNext(); ) {
				String subject = (String) subjects.next();
				String existiniKeys[] = AgentDiscoveryIniFile.getVariables(subject);
                ArrayList existingKeys = new ArrayList();
				if (existiniKeys != null) {
					existingKeys = new ArrayList(Arrays.asList(existiniKeys));
				}
				Vector values = AgentDiscoveryIniFile.getAllValues(subject);
				String keys[] = (String[]) iniMap.get(subject);
				if (keys != null && keys.length > 0) {
					AgentDiscoveryIniFile.deleteSubject(subject);
					for (int j = 0; j < keys.length; j++) {
						String key = keys[j].substring(0, keys[j].indexOf("="));
						String value = keys[j].substring(keys[j].indexOf("=") + 1);
						AgentDiscoveryIniFile.setValue(subject, key, value);
						// For a subject that did not exist, the key test is already true, so the
						// old values are not consulted.
						if (!existingKeys.contains(key) || !values.contains(value)) {
							newKeys.add(key + "=" + value);
						}
					}
				} else {
					AgentDiscoveryIniFile.deleteSubject(subject);
				}
			}
		} else {
			String subjects[] = AgentDiscoveryIniFile.getSubjects();
			if (subjects != null && subjects.length > 0) {
				for (int i = 0; i < subjects.length; i++) {
					AgentDiscoveryIniFile.deleteSubject(subjects[i]);
				}
			}
		}
        AgentDiscoveryIniFile.saveFile();
        return newKeys;
	}

	/**
	 * Picks the listing parser from os.name; names matching none of the tests do nothing. Windows
	 * 2000 is excluded from the general Windows branch and handled by its own parser.
	 */
	public void runNetStatCommand(String hostName) {
		String OSname = System.getProperty("os.name").toLowerCase();
		if (OSname.startsWith("windows") && !OSname.equalsIgnoreCase("Windows 2000")) {
			runWindowsNetstat(hostName);
		}else if(OSname.equalsIgnoreCase("windows 2000")) {
			runWindows2000Netstat(hostName);
		} else if (OSname.indexOf("sun") >= 0) {
			runSolarisNetstat(hostName);
		} else if (OSname.indexOf("linux") >= 0) {
			runLinuxNetstat(hostName);
		} else if (OSname.indexOf("aix") >= 0) {
			runAixNetstat(hostName);
		} else if (OSname.indexOf("hp-ux") >= 0) {
			runUnixNetstat(hostName);
		}
	}

	public void runWindows2000Netstat(String hostName) {
		String netstat_command = "netstat -anp tcp";
		EgUtilities utilInstance = EgUtilities.createInstance();
		// The first element of the returned list holds the output lines.
		ArrayList ret = utilInstance.getExecOutputLines(netstat_command);
		ArrayList netStatOut = (ArrayList) ret.get(0);
		for (int i = 0; i < netStatOut.size(); i++) {
			String line = (String) netStatOut.get(i);
			if (line.indexOf("LISTENING") > 0) {
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() == 4) {
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.lastIndexOf(":") > 0) {
						String portNo = localAddress.substring(localAddress.lastIndexOf(":") + 1);
						if (excludePortList.contains(portNo)) {
							continue;
						}else {
							checkWebServerType(java.lang.Integer.parseInt(portNo), hostName);
							checkJmx(hostName, java.lang.Integer.parseInt(portNo));
						}
					}
				}
			}
		}
	}

	/**
	 * Seven-field lines; the port follows the last '.' of the first field, so "*.22 *.* 0 0 49152
	 * 0 LISTEN" gives 22. Ports shown as '*' are skipped.
	 */
	public void runSolarisNetstat(String hostName) {
		String netstat_command = "netstat -anP tcp | grep \"LISTEN\"";
		EgUtilities utilInstance = EgUtilities.createInstance();
		try {
			ArrayList netStatOut = utilInstance.getCommandOutputLines(netstat_command);
			for (int i = 0; i < netStatOut.size(); i++) {
				String line = (String) netStatOut.get(i);
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() == 7) {
					String localAddress = st.nextToken();
					if (localAddress.lastIndexOf(".") > 0) {
						String point = localAddress.substring(localAddress.lastIndexOf(".") + 1);
						if (point.indexOf("*") > -1) {
							continue;
						} else {
							if (excludePortList.contains(point)) {
								continue;
							}else {
								checkWebServerType(java.lang.Integer.parseInt(point), hostName);
								checkJmx(hostName, java.lang.Integer.parseInt(point));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in runSolarisNetstat()");
			e.printStackTrace();
		}
	}

	/**
	 * Six-field lines; the local address is the fourth field and its port follows the last '.', so
	 * "tcp 0 0 *.8080 *.* LISTEN" gives 8080.
	 */
	public void runUnixNetstat(String hostName) {
		String netstat_command = "netstat -an | grep \"LISTEN\"";
		EgUtilities utilInstance = EgUtilities.createInstance();
		try {
			ArrayList netStatOut = utilInstance.getCommandOutputLines(netstat_command);
			for (int i = 0; i < netStatOut.size(); i++) {
				String line = (String) netStatOut.get(i);
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() == 6) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.indexOf(".") > 0) {
						String point = localAddress.substring(localAddress.lastIndexOf(".") + 1);
						if (point.indexOf("*") > -1) {
							continue;
						} else {
							if (excludePortList.contains(point)) {
								continue;
							}else {
								checkWebServerType(java.lang.Integer.parseInt(point), hostName);
								checkJmx(hostName, java.lang.Integer.parseInt(point));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in runUnixNetstat()");
			e.printStackTrace();
		}
	}
	/**
	 * Six-field lines; the port follows the last ':' of the fourth field.
	 */
	public void runAixNetstat(String hostName) {
		String netstat_command = "netstat -tna | grep \"LISTEN\"";
		EgUtilities utilInstance = EgUtilities.createInstance();
		try {
			ArrayList ret = utilInstance.getExecOutputLines(netstat_command);
			ArrayList netStatOut = (ArrayList) ret.get(0);
			for (int i = 0; i < netStatOut.size(); i++) {
				String line = (String) netStatOut.get(i);
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() == 6) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.indexOf(":") > 0) {
						String colonPort = localAddress.substring(localAddress.lastIndexOf(":") + 1);
						if (colonPort.indexOf("*") > -1) {
							continue;
						} else {
							if (excludePortList.contains(colonPort)) {
								continue;
							}else {
								checkWebServerType(java.lang.Integer.parseInt(colonPort), hostName);
								checkJmx(hostName, java.lang.Integer.parseInt(colonPort));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in runAixNetstat()");
			e.printStackTrace();
		}
	}
	// Parses /proc/net/tcp lines: local address and port are hex, state is a hex code
    public void runAlterNetStatComm(ArrayList lines, String hostName) {
		try {
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.get(i);
				if (line != null && line.trim().length() != 0) {
					// Header and blank lines are skipped.
					if (line.indexOf("local_address") >= 0 || line.indexOf("rem_address") >= 0) {
						continue;
					}
				}else {
					continue;
				}
				StringTokenizer st = new StringTokenizer(line);
				int countNo = st.countTokens();
				// Data rows have at least 17 fields: the second is 'HEXADDR:HEXPORT' and the
				// fourth the state code. Example: "0100007F:1F90" with state "0A" is a listener on
				// port 8080.
				if (countNo >= 17) {
					st.nextToken();
					String localAddressWithPort = st.nextToken();
					int i_colon = localAddressWithPort.indexOf(":");
					String address = localAddressWithPort.substring(0, i_colon);
					String port = getPortInDec(localAddressWithPort.substring(i_colon + 1));
					st.nextToken();
					String status = getStatus(st.nextToken());
					// Port 0 rows are skipped along with excluded ports.
					if (status.equalsIgnoreCase("LISTEN") && !port.equalsIgnoreCase("0")) {
						if (excludePortList.contains(port)) {
							continue;
						}else {
							checkWebServerType(java.lang.Integer.parseInt(port), hostName);
							checkJmx(hostName, java.lang.Integer.parseInt(port));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Maps a /proc/net/tcp state code to its TCP state name
	private String getStatus(String value) {
		// Codes not listed below map to "-", which never matches LISTEN.
		String status = "-";
		try {
			if (value == null || value.trim().length() <= 0) {
				return status;
			}
			value = value.trim();
			if (value.equalsIgnoreCase("01"))
				status = "ESTABLISHED";
			else if (value.equalsIgnoreCase("02"))
				status = "SYN_SENT";
			else if (value.equalsIgnoreCase("03"))
				status = "SYN_RECEIVED";
			else if (value.equalsIgnoreCase("04"))
				status = "FIN_WAIT1";
			else if (value.equalsIgnoreCase("05"))
				status = "FIN_WAIT2";
			else if (value.equalsIgnoreCase("06"))
				status = "TIME_WAIT";
			else if (value.equalsIgnoreCase("08"))
				status = "CLOSE_WAIT";
			else if (value.equalsIgnoreCase("0A"))
				status = "LISTEN";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Hex to decimal text: "1F90" gives "8080". An invalid value gives "0", which the caller
	 * skips.
	 */
	private String getPortInDec(String port) {
		String port_dec = "0";
		try {
			port_dec = String.valueOf(Integer.parseInt(port, 16));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return port_dec;
	}

	public void runLinuxNetstat(String hostName) {
		String netstat_command = "netstat -tnpl";
		EgUtilities utilInstance = EgUtilities.createInstance();
		try {
			// The output list must hold at least two elements; its first holds the lines.
			if(!EgMainAgent.isNetStatExistsOnLinux){
				netstat_command = "cat /proc/net/tcp";
				ArrayList procnetLst = utilInstance.getExecOutputLines(netstat_command);
				if(procnetLst != null && procnetLst.size() >= 2){
					procnetLst = (ArrayList) procnetLst.get(0);
					if(procnetLst!=null || procnetLst.size()>0){
						runAlterNetStatComm(procnetLst, hostName);
						return;
					}
				}
			}
			ArrayList ret = utilInstance.getExecOutputLines(netstat_command);
			ArrayList netStatOut = (ArrayList) ret.get(0);
			for (int i = 0; i < netStatOut.size(); i++) {
				String line = (String) netStatOut.get(i);
				StringTokenizer st = new StringTokenizer(line);
				// The fourth field is the local address; its port follows the last ':'.
				if (st.countTokens() == 7) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.lastIndexOf(":") > 0) {
						String portNo = localAddress.substring(localAddress.lastIndexOf(":") + 1);
						if (portNo.indexOf("*") > -1) {
							continue;
						} else {
							if (excludePortList.contains(portNo)) {
								continue;
							}else {
								checkWebServerType(java.lang.Integer.parseInt(portNo), hostName);
								checkJmx(hostName, java.lang.Integer.parseInt(portNo));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in runLinuxNetstat()");
			e.printStackTrace();
		}
	}

	/**
	 * Trimmed lines starting with TCP and containing LISTENING, with more than three fields; the
	 * port follows the last ':' of the second field, which also handles bracketed IPv6 forms such
	 * as "[::]:445".
	 */
	public void runWindowsNetstat(String hostName) {
		String netstat_command = "netstat -an -p TCP";
		String line = null;
		try {
			EgUtilities utilInstance = EgUtilities.createInstance();
			ArrayList ret = utilInstance.getExecOutputLines(netstat_command);
			ArrayList netStatOut = (ArrayList) ret.get(0);
			for (int i = 0; i < netStatOut.size(); i++) {
				line = (String) netStatOut.get(i);
				line = line.trim();
				if (line.startsWith("TCP") && line.indexOf("LISTENING") > 0) {
					StringTokenizer st = new StringTokenizer(line);
					if (st.countTokens() > 3) {
						st.nextToken();
						String localAddress = st.nextToken();
						if (localAddress.lastIndexOf(":") > 0) {
							String portNo = localAddress.substring(localAddress.lastIndexOf(":") + 1);
							if (excludePortList.contains(portNo)) {
								continue;
							} else {
								checkWebServerType(java.lang.Integer.parseInt(portNo), hostName);
								checkJmx(hostName, java.lang.Integer.parseInt(portNo));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in runWindowsNetstat()");
			e.printStackTrace();
		}

	}

	/**
	 * Records the JVM type on this host and port when JmxDiscovery connects; every error is
	 * ignored.
	 */
	public void checkJmx(String hostName, int port){
		try{
			JmxDiscovery jmxObj = new JmxDiscovery();
			if(jmxObj.connectToJVM(hostName, port)){
				preUpdateDiscoverIni("Java_virtual_machine", hostName,Integer.toString(port));
			}
		}catch(Exception e){
		}
	}

	/**
	 * Identifies a plain-HTTP server on the port from its reply to a minimal GET, and falls back
	 * to an SSL probe when nothing matched. A failed connect returns at once, so closed ports skip
	 * the SSL probe too.
	 */
	public void checkWebServerType(int portNo, String hostName) {
		int serverFound = 0;
		Socket socket = null;
		PrintWriter writer = null;
		BufferedReader reader = null;
		try {
			// No connection: skip the SSL probe as well
			try {
				socket = new Socket(hostName, portNo);
				// Reads wait at most one second. A timeout jumps to the catch and skips the header
				// checks, and the SSL probe then runs if no body marker matched.
				socket.setSoTimeout(1000);
			} catch (Exception e) {
				return;
			}
			writer = new PrintWriter(socket.getOutputStream(), false);
			// HTTP/1.0 request with no headers; the blank line ends it.
			writer.print("GET / HTTP/1.0\r\n\r\n");
			writer.flush();
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String lineBuffer = null;
			String serverHeader = null;
			String locationHeader = null;
			boolean isJBoss = false;
			int lineNo = 0;
			if (reader != null) {
				lineBuffer = reader.readLine();
				while (lineBuffer != null) {
					lineNo++;
					if (lineBuffer.indexOf("<address>Xapi Server</address>") >= 0) {
						preUpdateDiscoverIni("Xen_virtual_server", hostName, Integer.toString(portNo));
						serverFound = 1;
					} else if (lineBuffer.indexOf("JBoss") >= 0) {
						preUpdateDiscoverIni("JBoss_server", hostName, Integer.toString(portNo));
						isJBoss = true;
						serverFound = 1;
					}
					if (lineBuffer.startsWith("Server:")) {
						serverHeader = lineBuffer;
					} else if (lineBuffer.startsWith("Content-Location")) {
						locationHeader = lineBuffer;
					}
					lineBuffer = reader.readLine();
					// At most 2000 lines of the reply are read.
					if (lineNo >= 2000) {
						break;
					}		
				}
			}
			// Branches are tried in order, so a header passing a combined test is never checked
			// against the broader single-token tests after it.
			if (serverHeader != null) {
				if (serverHeader.indexOf("Microsoft") >= 0 || serverHeader.indexOf("IIS") >= 0) {
					preUpdateDiscoverIni("IIS_web_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if ((serverHeader.indexOf("Apache") >= 0 && serverHeader.indexOf("Coyote") >= 0) || (serverHeader.indexOf("Apache") >= 0 && serverHeader.indexOf("HTTP") >= 0) || serverHeader.indexOf("atalina") >= 0 || serverHeader.indexOf("Tomcat") >= 0) {
					// A body marker found earlier blocks this type, so only one type is recorded
					// for that server.
					if (!isJBoss) {
						preUpdateDiscoverIni("Tomcat_server", hostName, Integer.toString(portNo));
						serverFound = 1;
					}
				} else if (serverHeader.indexOf("Apache/") >= 0) {
					preUpdateDiscoverIni("Apache_web_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("WebLogic") >= 0) {
					preUpdateDiscoverIni("WebLogic_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("Citrix") >= 0) {
					preUpdateDiscoverIni("Citrix_Nfuse_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("JRun") >= 0) {
					preUpdateDiscoverIni("JRun_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("Sun-ONE") >= 0) {
					preUpdateDiscoverIni("Sun1_App_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("WebSphere Application Server") >= 0) {
					preUpdateDiscoverIni("IBM_WAS_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("GlassFish Server") >= 0) {
					preUpdateDiscoverIni("GlassFish_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception ex) {
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception ex) { 
			}
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception ex) {
			}
		}
		// The SSL probe uses a 250 timeout on the same host and port.
		if (serverFound == 0) {
			SSLWebServerDiscovery sslDiscoveryInstance = new SSLWebServerDiscovery();
			String sslArgs = "-timeout 250 -server Web_server -hostIp " + hostName + " -hostName " + hostName + " -port " + portNo;
			String iniArray[] = sslDiscoveryInstance.startTest(sslArgs);
			for (int h = 0; h < iniArray.length; h++) {
				String iniString = iniArray[h];
				// Format lines and generic Web_server lines are skipped; other names
				// 'type:host:port' are recorded.
				if (iniString.startsWith("Format:name") || iniString.startsWith("Web_server:")) {
					continue;
				} else {
					String subject = iniString.substring(0, iniString.indexOf("="));
					StringTokenizer st = new StringTokenizer(subject, ":");
					if (st.countTokens() == 3) {
						preUpdateDiscoverIni(st.nextToken(), st.nextToken(), st.nextToken());
					}
				}
			}
		}
	}
	
    /**
     * Collects the DEPENDENCY_COMPONENTS lines of eg_discover.ini for the topology upload, after
     * deleting any whose key matches a removed server. Returns a one-element list holding a table
     * with the kept lines under AGENT_DEPENDENCY_COMPONENTS, or an empty list. The kept keys also
     * go into the given table as DONE for updateEgTopoTempIni.
     */
    private ArrayList addDependencyDataToResult(ArrayList agentDiscoveryDependencyData,Hashtable previousDependencyDataTable)
    {
        ArrayList al = new ArrayList();

        String dependencyComponentsStr = "DEPENDENCY_COMPONENTS";
        String egDiscoverIniFilePath = EgInstallInfo.getInstallDir() + "/agent/config/eg_discover.ini" ;

        try
        {

            IniFile egDiscoverIni = new IniFile(egDiscoverIniFilePath, true);
            String previousDependencyDataFilePath = EgInstallInfo.getInstallDir() + "/agent/logs/eg_topoTemp.ini";
            
            IniFile  previousDependencyIni = new IniFile(previousDependencyDataFilePath, false);

            Hashtable table = new Hashtable();
            String[] linesArray = egDiscoverIni.getLinesUnderSubject(dependencyComponentsStr);
            if(linesArray != null)
            {
                String previousDependencyDataStr = "DEPENDENCY_PREVIOUS";
                // load the previously reported dependencies
                previousDependencyIni.getVariables(previousDependencyDataStr, true);
                
                ArrayList array = new ArrayList();
                String line = null;
                String key = "";
        
                boolean change = false;
                String seperatorTopo = "=";
                String seperator2 = "#";
                String seperator3 = ":";
                for (int i = 0; i < linesArray.length; i++)
                {
                    line = linesArray[i];
                    StringTokenizer st = new StringTokenizer(line, seperatorTopo);
                    // Lines 'type:address...#type:address...' have both addresses resolved into
                    // ipHostTable, except lines starting with ddcDomainName.
                    if(line.contains(seperator2) && !line.startsWith("ddcDomainName"))
                    {
                        StringTokenizer st2 = new StringTokenizer(line, seperator2);
                        String firstStr    = st2.nextToken();
                        String secondStr   = st2.nextToken();

                        StringTokenizer st3 = new StringTokenizer(firstStr, seperator3);
                        st3.nextToken(); // skip the device type
                        String ipOfDevice   = st3.nextToken();


                        if(ipOfDevice!=null && !(ipHostTable.containsKey(ipOfDevice)))
                        {
                            String hostNameStr = getHostNameForIp(ipOfDevice);

                            if(hostNameStr!=null)
                            {
                                ipHostTable.put(ipOfDevice,hostNameStr);
                            }
                        }

                        st3 = new StringTokenizer(secondStr, seperator3);
                        st3.nextToken(); // skip the device type
                        ipOfDevice   = st3.nextToken();

                        if(ipOfDevice!=null && !(ipHostTable.containsKey(ipOfDevice)))
                        {
                            String hostNameStr = getHostNameForIp(ipOfDevice);

                            if(hostNameStr!=null)
                            {
                                ipHostTable.put(ipOfDevice,hostNameStr);
                            }
                        }

                    }
                    // Only 'key=value' lines with exactly two tokens are reported or deleted.
                    if (st.countTokens() == 2)
                    {
                        key = st.nextToken(); //  get the Key
                        st.nextToken(); // skip the value

                        boolean deleteThisEntry = false;
                        if(agentDiscoveryDependencyData!=null && agentDiscoveryDependencyData.size() >0)
                        {

                            for(int line2Cnt = 0; line2Cnt < agentDiscoveryDependencyData.size(); line2Cnt++)
                            {
                                String line2 = (String) agentDiscoveryDependencyData.get(line2Cnt);
                                String searchStr = null;
                                String reverseSearchStr = null;
                                if(line2!=null && line2.indexOf(",")>0)
                                {
                                    StringTokenizer st2 = new StringTokenizer(line2, ",");
                                    if(st2.countTokens() >= 4)
                                    {
                                        String uaidStr               = st2.nextToken();
                                        String targetIpStr           = st2.nextToken();
                                        String dependentDeviceIpStr  = st2.nextToken();
                                        String fourthStr             = st2.nextToken();

                                        searchStr     = uaidStr+":"+targetIpStr+":"+fourthStr;
                                        reverseSearchStr = uaidStr+":"+dependentDeviceIpStr+":"+fourthStr;
                                    }

                                }

                                if(searchStr != null && key.indexOf(searchStr) >=0)
                                {
                                    egDiscoverIni.deleteValue(dependencyComponentsStr, key);
                                    change = true;
                                    deleteThisEntry = true;
                                    break;
                                }
                                if(reverseSearchStr != null && key.indexOf(reverseSearchStr) >=0)
                                {
                                    egDiscoverIni.deleteValue(dependencyComponentsStr, key);
                                    change = true;
                                    deleteThisEntry = true;
                                    break;
                                }
                            }
                        }

                        // Kept lines are sent and remembered as already reported.
                        if(!deleteThisEntry)
                        {
                            array.add(line);
                            previousDependencyDataTable.put(key,"DONE");
                        }
                    }
                } // for loop
                if(change == true)
                {
                    // The ini is rewritten only when an entry was deleted.
                    egDiscoverIni.saveFile();
                }
                if(array.size() >0)
                {
                    table.put("AGENT_DEPENDENCY_COMPONENTS", array);
                }
            }
            // al is still empty here, so only the table's size decides.
            int tableSize= al.size();
            // Add table not empty only then add it to the list
            if(table.size() >0|| tableSize>0)
            {
                al.add(table);
            }
        }
        catch(Exception ex)
        {
            System.out.println("Exception in addDependencyDataToResult...... ");
            ex.printStackTrace();
        }
        return al;
    }

    /**
     * Create connection with Url.
     *
     * @param url the URL to connect to
     * @return HttpURLConnection is the connection Object.
     */
    private HttpURLConnection getConnection(URL url)
    {
        // Returns null on any failure; callers treat null as a failed send.
        HttpURLConnection urlConnection = null;
        try
        {
            if (EgMainAgent.isProxySet)
            {
                int proxyPortInt = 0;
                try
                {
                    if (parent.proxyPort != null)
                    {
                        // A missing or non-numeric proxy port becomes 0.
                        proxyPortInt = Integer.parseInt(parent.proxyPort.trim());
                    }
                }
                catch (Exception ex1)
                {
                    proxyPortInt = 0;
                }

                InetSocketAddress saAddr = new InetSocketAddress(parent.proxyHost, proxyPortInt);
                urlConnection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, saAddr));
            }
            else
            {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            // Every request is a POST of a binary body; the length header is preset to 0.
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            String contentLength = "" + 0;
            urlConnection.setRequestProperty("Content-length", contentLength);
        }
        catch (Exception e)
        {
            urlConnection = null;
            System.out.println("Exception occured while getting HTTP connection for the URL :" + url);
            e.printStackTrace();
        }
        return urlConnection;
    }

    /**
     * Send the topology detail to the manager
     *
     * @return boolean the which indicates whether the send was successful or not
     */
    private boolean uploadTopoDiscoveryData(ArrayList topoDiscoveryData)
    {
        // Returns false only when no connection could be made or an exception was thrown; the
        // response code read after the send does not change the result.
        boolean sendSuccessFul = true;

        URL url = null;
        HttpURLConnection tempHttpURLConnection = null;
        final String urlDoc="com.eg.TopologyDiscoveryServlet";

        try
        {
        	
            thisMgrIp=parent.mgrIp;
            thisMgrPort=parent.port;
         
            url = new URL(EgInstallInfo.urlPrefix+"//" + thisMgrIp + ":" + thisMgrPort + "/final/servlet/"+ urlDoc );
            	
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            System.out.println("Exception Occured in AgentDiscovery.uploadTopoDiscoveryData() in creating URL:"+e);
        }


        try
        {
            tempHttpURLConnection = null;
            tempHttpURLConnection = getConnection(url);
            if(tempHttpURLConnection == null)
            {
                return false;
            }

            ArrayList resultArray = new ArrayList();
            resultArray.add(topoDiscoveryData);
            
            // Payload order: topology lines, host table, removed list, then "UID=...".
            resultArray.add(ipHostTable);
            if(removedList == null)
                removedList = new ArrayList();
            resultArray.add(removedList);
            resultArray.add("UID="+parent.uaid);
            ConnectionThread ctObject = new ConnectionThread(tempHttpURLConnection, true,null, false,(ArrayList)null, resultArray,true);
            boolean bConnected = checkForTimeout(ctObject);
            if(bConnected)
            {
                 final int code = ctObject.code;
            }
            ctObject = null;
            resultArray = null;
            tempHttpURLConnection = null;
        }
        catch (final Exception e)
        {
            System.out.println("Manager could not be contacted...");
            sendSuccessFul = false;
        }
        return sendSuccessFul;
    }

    /**
    * Call this method to update eg_topoTemp.ini in folder ../agent/logs
    * This is used by Agent Topo Discovery
    * @param  Hashtable Contains the dependency entries already reported
    * @return void
    */
    public void updateEgTopoTempIni(Hashtable dependencyDataTable)
    {
        // Writes each key with its value under DEPENDENCY_PREVIOUS in eg_topoTemp.ini and then
        // clears the caller's table; a null or empty table writes nothing.
        try
        {
            if(dependencyDataTable!=null && dependencyDataTable.size() >0)
            {
                String previousDependencyDataFilePath = EgInstallInfo.getInstallDir() + "/agent/logs/eg_topoTemp.ini";
                IniFile2 previousDependencyIni = new IniFile2(previousDependencyDataFilePath, true);

                Set keySet = dependencyDataTable.keySet();
                String keyStr=null;
                String keyValue=null;
                if(keySet!=null && keySet.size() >0)
                {
                    Iterator iterator = keySet.iterator();

                    // store each dependency key with its value
                    while(iterator.hasNext())
                    {
                        keyStr    = (String)iterator.next();
                        keyValue  = (String)dependencyDataTable.get(keyStr);
                        previousDependencyIni.setValue("DEPENDENCY_PREVIOUS",keyStr,keyValue);
                    }
                }
                previousDependencyIni.saveFile();
                dependencyDataTable.clear();
                dependencyDataTable = null;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
    * Call this method to update ipHostTable with ip and hostnames of group
    * This is used by Agent Topo Discovery
    * @param  ArrayList containing agent assigned to the group
    * @return void
    */
    public void updateIpHostTableForGroup(ArrayList agentListForGroup)
    {

		// Group lines are 'x#type:address:port'; anything else is skipped. A new address takes its
		// name from the helper's table when known, else from a reverse lookup; in MSP mode a
		// looked-up name that is an address is not stored, and a failed lookup stores nothing.
		boolean isMSPTopology=false;
        if (EgMainAgent.mgrModel.equalsIgnoreCase("msp"))
        	isMSPTopology = true;

        if(agentListForGroup ==null || agentListForGroup.size() ==0)
        {
            return;
        }
        for(int indx=0; indx < agentListForGroup.size(); indx++)
        {
            String line = (String)agentListForGroup.get(indx);
            StringTokenizer st = new StringTokenizer(line,"#");
            String ip = null;
            if(st.countTokens() == 2)
            {
                st.nextToken();
                ip  = st.nextToken();
            }

            if(ip == null)
                continue;

            StringTokenizer st3 = new StringTokenizer(ip, ":");

            if(st3.countTokens() != 3)
            {
                continue;
            }
            st3.nextToken(); // skip the device type
            ip = st3.nextToken();
            if(ip!=null && !(ipHostTable.containsKey(ip)))
            {
                // First check the helper's Ip-HostName table, otherwise resolve the ip
                Hashtable agentHostNamesTable = AgentDiscoveryHelper.getIpHostTable();
                // Names from the helper's table are used without the MSP check.
                if(agentHostNamesTable!=null && agentHostNamesTable.containsKey(ip))
                {
                    String tempHostname = null;
                    tempHostname = (String)agentHostNamesTable.get(ip);
                    if(tempHostname !=null)
                    {
                        ipHostTable.put(ip,tempHostname);
                    }
                }
                else
                {
                    // try to get the Host Name from the InetAddress
                    try
                    {
                        String hostNameObtained = InetAddress.getByName(ip).getHostName();
                        if(!isMSPTopology){
                        	ipHostTable.put(ip, hostNameObtained);
                        }
                        else if(!IPV6Helper.validateIPV4(hostNameObtained) && !IPV6Helper.validateIPV6(hostNameObtained)){
                        	// for MSP only a resolved name is stored, not a bare address
                        	ipHostTable.put(ip, hostNameObtained);
                        }
                    }
                    catch(Exception ex1)
                    {
                        System.out.println(" Cannot get the Host name of the IpAddress :"+ip);
                        if(!isMSPTopology)
                        	ipHostTable.put(ip, ip);
                        ex1.printStackTrace();
                    }
                }
            }
        }// till here for the for loop(for the group info)...
        return;
    }

    /**
    * Call this method to get the server type based on the server OS
    * This is used by Agent Topo Discovery
    * @return String
    */
    public String getOperatingSytem()
    {
        // Maps the lower-cased os.name to a server type; unmatched names and a null name give
        // Windows_server. Examples: "linux" gives Linux_server, "sunos" Solaris_server, "aix"
        // AIX_server, "hp-ux" HPUX_server.
        String operatingSystemName = null;
        String windowsServerStr = "Windows_server";
        String solarisServerStr = "Solaris_server";
        String linuxServerStr   = "Linux_server";
        String hpuxServerStr   = "HPUX_server";
        String aixServerStr   = "AIX_server";
        if(osName == null)
        {
            return windowsServerStr;
        }
        if(osName.startsWith("win") || osName.startsWith("microsoft") || (osName.indexOf("win")>0))
        {
            operatingSystemName = windowsServerStr;
        }
        // This chain runs after the Windows test and can overwrite its result; its final else also
        // gives Windows_server.
        if(osName.equalsIgnoreCase("linux") || osName.startsWith("rhel") || osName.startsWith("oes") ||
          osName.startsWith("otherlinux") || osName.startsWith("redhat") || osName.startsWith("freebsd") ||
          osName.startsWith("suse") || osName.startsWith("ubuntu") || osName.startsWith("centos") )
        {
            operatingSystemName = linuxServerStr;
        }
        else if(osName.equalsIgnoreCase("hp-ux"))
        {
            operatingSystemName = hpuxServerStr;
        }
        else if(osName.equalsIgnoreCase("aix") || (osName.indexOf("aix")>-1) || osName.startsWith("vio") || (osName.indexOf("vio")>-1))
        {
            operatingSystemName = aixServerStr;
        }
        else if(osName.equalsIgnoreCase("sunos") || (osName.indexOf("sun")>=0) || (osName.indexOf("solaris")>=0))
        {
            operatingSystemName = solarisServerStr;
        }
        else
        {
            operatingSystemName = windowsServerStr;
        }
        return operatingSystemName;
    }

    public String getGateWayIpFromAlterComm(ArrayList gateway)
    {
        String gatewayIp = "0.0.0.0";
        try
        {
            int size = gateway.size();
            for(int i=0;i<size;i++)
            {
                String line     = (String) gateway.get(i);
                if(line == null || line.trim().length() ==0)
                    continue;
                line = line.trim();
                if(line.indexOf("Iface") <0 && line.indexOf("Gateway") <0)
                {
                    StringTokenizer st = new StringTokenizer(line);
                    if(st.countTokens() >=11)
                    {
                        st.nextToken();// no need both for Iface and Destination...
                        st.nextToken(); // skip tokens 1,2
                        String gatway = st.nextToken();
                        if(gatway!=null && gatway.trim().length()!=0)
                        {
                            gatway = getIpAddressToDecForm(gatway.trim());
                            if(gatway!=null && !(gatway.equalsIgnoreCase("0.0.0.0")))
                                gatewayIp = gatway;
                        }

                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return gatewayIp;
    }

    private String getIpAddressToDecForm(String ip)
    {
        try
        {
            long adr = Long.parseLong(ip, 16);

            // reverse the byte order of the hex address
            long ladr = (adr >>> 24) | (adr << 24) | ((adr << 8) & 0x00FF0000) | ((adr >> 8) & 0x0000FF00);
            System.out.println("[adr] :"+ladr);
            String ipString =
                    ((ladr >> 24) & 0xFF) + "."
                    + ((ladr >> 16) & 0xFF) + "." + ((ladr >> 8) & 0xFF) + "." + (ladr & 0xFF);
            return ipString;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return  "0.0.0.0";
    }

    /**
     * Linux only; other systems get an empty string. Without netstat the route table file is used.
     * Otherwise the 'netstat -rn' Gateway column is cut at the header's column positions, from the
     * Gateway offset to just before Genmask, and the last non-zero gateway wins.
     */
    public String getValidGatewayIp()
    {
        String cmd ="netstat -rn";
        String validGatewayIp = "";
        if(osName.indexOf("linux") >=0)
        {
            EgUtilities utils = EgUtilities.createInstance();
            if(!EgMainAgent.isNetStatExistsOnLinux) // netstat is not available, so read the routing table instead
            {
                ArrayList gatewayList = utils.getExecOutputLines("cat /proc/net/route");
                if(gatewayList!=null && gatewayList.size() >=2)
                {
                    ArrayList gatewayListTmp = (ArrayList) gatewayList.get(0);
                    if(gatewayListTmp != null && gatewayListTmp.size() >0)
                    {
                        validGatewayIp = getGateWayIpFromAlterComm(gatewayListTmp);
                        return validGatewayIp;
                    }
                }
            }
            ArrayList netStatOutputList = utils.getCommandOutputLines(cmd);
            if(netStatOutputList != null && netStatOutputList.size() > 0)
            {
                final int size = netStatOutputList.size();
                int gatewayOffset = 0;
                int genmaskOffset = 0;
                boolean firstLine = true;
                for (int i = 0; i < size; i++)
                {
                    String lin = (String) netStatOutputList.get(i);
                    if(lin == null)  continue;
                    // The header line fixes the column offsets; lines before it are skipped.
                    if(lin.indexOf("Gateway")>=0)
                    {
                        firstLine  = false;
                        gatewayOffset       = lin.indexOf("Gateway");
                        genmaskOffset       = lin.indexOf("Genmask");
                        continue;
                    }
                    if(firstLine)
                        continue;

                    String gatewayIp = lin.substring(gatewayOffset, genmaskOffset - 1).trim();
                    if(gatewayIp!=null && gatewayIp.length()!=0 && !(gatewayIp.trim().equalsIgnoreCase("0.0.0.0")))
                    {
                        validGatewayIp = gatewayIp;
                    }
                }
            }
        }

        return validGatewayIp;
    }

/**
 * This method is used to retrieve the removed Servers entries
 * and fills removedipHostTable with their ip to host name mapping
 * @return      returns the list containing the removed Server entries
 */
public ArrayList getRemovedList()
{
    // Reads Removed_Servers from the auto-delete file on each call.
    ArrayList removedServerList = new ArrayList();
    IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_agentAutoDelete.ini",true);

    String [] removedServersTable = ini.getLinesUnderSubject("Removed_Servers");
    String line1;
    String serverName;
    String ipAddress;
    String lastUpdate;
    String tempThis, otherIp = null;
    if(removedServersTable != null && removedServersTable.length >0)
    {
        for (int i=0; i < removedServersTable.length; i++)
        {
            int count =0;
            // Looping thrugh each server
            line1 = removedServersTable[i];
            if(line1 != null && line1.indexOf("=") >0 )
            {

                // Values are 'server,address,otherAddress,lastUpdate'; lines with fewer than four
                // fields are skipped.
                tempThis = line1.substring(line1.indexOf("=") +1); // value part after "="
                StringTokenizer tok = new StringTokenizer(tempThis,",");
                count = tok.countTokens();
                if(count >= 4)
                {
                    serverName = tok.nextToken();
                    ipAddress  = tok.nextToken();
                    otherIp  = tok.nextToken();
                    lastUpdate = tok.nextToken();
                    // Equal IPv4 addresses take a known name, a looked-up name, or the address
                    // itself; a non-IPv4 one maps to itself; different addresses map the first to
                    // the second.
                    if(ipAddress.equalsIgnoreCase(otherIp))
                    {
                        if(!IPV6Helper.validateIPV4(otherIp))
                        {
                            removedipHostTable.put(ipAddress, otherIp);
                        }
                        else
                        {
                            if(ipHostTable!=null && !ipHostTable.containsKey(ipAddress))
                            {
                                try
                                {
                                    InetAddress iAdr = InetAddress.getByName(ipAddress);
                                    String hostName = iAdr.getHostName();
                                    removedipHostTable.put(ipAddress,hostName);
                                }
                                catch(Exception ex1)
                                {
                                    System.out.println(" Cannot get the Host name of the srvIp :"+ipAddress);
                                    removedipHostTable.put(ipAddress,ipAddress);
                                    ex1.printStackTrace();
                                }
                            }
                            else if(ipHostTable.containsKey(ipAddress))
                            {
                                String tempHostname = (String)ipHostTable.get(ipAddress);
                                removedipHostTable.put(ipAddress,tempHostname);
                            }
                            else
                            {
                                removedipHostTable.put(ipAddress,ipAddress);
                            }
                        }
                    }
                    else
                    {
                        removedipHostTable.put(ipAddress,otherIp);
                    }
                    // Stored in the same four-field form that addDependencyDataToResult matches
                    // against.
                    removedServerList.add(serverName+","+ipAddress+","+otherIp+","+lastUpdate);
                }
            }
        }
    }
    return removedServerList;
 }
 /**
  * Rebuilds the remote device mapping tables from the subjects of eg_almapping.ini, grouping each
  * subject's lines by prefix into seven tables under fixed keys. An empty table leaves any earlier
  * value under its key in place. Also stores this agent's identity as RemoteAgent.
  */
 private void updateMappingDetailsTable()
 {
     mappintDetailsTable.put("RemoteAgent",remoteAgent4Mgr);

     // Reread on every call, so each preUpdateDiscoverIni2 find sees the current file.
     IniFile mapIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/logs/eg_almapping.ini");
     String targetSbuject[] = mapIni.getSubjects();
     // Only if this array is not null then go ahead and create all the hashs and add the same..
     String tempStrinfo = null;
     Hashtable vcTable = null;
     Hashtable hmcTable = null;
     Hashtable rhevTable = null;
     Hashtable nutanixTable = null;
     Hashtable ctxxenTable = null;
     Hashtable oracleVmTable = null;
     Hashtable netscalerTable = null; 
     if (targetSbuject != null)
     {
         vcTable = new Hashtable();
         hmcTable = new Hashtable();
         rhevTable = new Hashtable();
         nutanixTable = new Hashtable();
         ctxxenTable = new Hashtable();
         oracleVmTable = new Hashtable();
         netscalerTable = new Hashtable();
        
        for (int indx=0; indx < targetSbuject.length; indx++)
         {
             tempStrinfo = targetSbuject[indx];

            if (tempStrinfo.startsWith("vcenter#"))
            {
                vcTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if (tempStrinfo.startsWith("hmc#"))
            {
                hmcTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if (tempStrinfo.startsWith("rhev#"))
            {
                rhevTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if(tempStrinfo.startsWith("nutanix#"))
            {
               nutanixTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if(tempStrinfo.startsWith("ctxxenpool#"))
            {
               ctxxenTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if(tempStrinfo.startsWith("oraclevm#"))
            {
               oracleVmTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
            else if(tempStrinfo.startsWith("netscaler#"))
            {
               netscalerTable.put(tempStrinfo,mapIni.getLinesUnderSubject(tempStrinfo));
            }
        }
     }
    if(vcTable != null && vcTable.size() >0)
        mappintDetailsTable.put("vc",vcTable);
    if(hmcTable != null && hmcTable.size() >0)
        mappintDetailsTable.put("hmc",hmcTable);
    if(rhevTable != null && rhevTable.size() >0)
        mappintDetailsTable.put("rhev",rhevTable);
    if(nutanixTable != null && nutanixTable.size() >0)
        mappintDetailsTable.put("nutanix",nutanixTable);
    if(ctxxenTable != null && ctxxenTable.size() >0)
        mappintDetailsTable.put("ctxxenpool",ctxxenTable);
    if(oracleVmTable != null && oracleVmTable.size() >0)
        mappintDetailsTable.put("oraclevm",oracleVmTable);
    if(netscalerTable != null && netscalerTable.size() >0)
        mappintDetailsTable.put("netscaler",netscalerTable); 
 }

    /**
     * Splits on the whole delimiter string and keeps empty fields, unlike StringTokenizer:
     * "yes~#~u~#~~#~443" with "~#~" gives [yes, u, "", 443]. Null or empty text gives null.
     */
    public ArrayList egTokenizer(String text, String token) {
        if (text == null || text.length() == 0) {
            return null;
        }

        ArrayList result = new ArrayList();
        Object xx = null;
        int tokenLen = token.length();
        int x = -1;
        int next = 0;

        x = text.indexOf(token);
        while (x >= 0) {
            result.add(text.substring(next, x));
            next = x + tokenLen;
            x = text.indexOf(token, next);
        }
        result.add(text.substring(next));
        return result;
    }

    /**
     * Sets one value in eg_almapping.ini and saves at once.
     */
    private void updateMappingIni(String tagable, String tagname, String value) {
        String filename = EgInstallInfo.getInstallDir() + "/agent/logs/eg_almapping.ini";
        IniFile inf = new IniFile(filename, true);
        inf.setValue(tagable, tagname, value);
        inf.saveFile();
    }

    /**
     * Falls back to the address when no name is found.
     */
    private String getHostName(String ipaddress) {
        String retname = "";
        retname = EgInstallInfo.getHostName(ipaddress);
        if (retname == null || retname.length() == 0) {
            retname = ipaddress;
        }
        return retname;
    }

    /**
     * Creates the static table if needed and resolves a new address. In MSP mode a name that is
     * itself an address is not stored, and a failed lookup stores nothing.
     */
    public void updateIPHostable(String ipAddress) {
        boolean isInMspMgr = false;
        if (EgMainAgent.mgrModel.equalsIgnoreCase("msp")) {
            isInMspMgr = true;
        }

        if (ipHostTable == null) {
            ipHostTable = new Hashtable();
        }
        if (ipHostTable.containsKey(ipAddress) == false) {
            try {
                InetAddress ipAddr = InetAddress.getByName(ipAddress);
                String hostName = ipAddr.getHostName();
                if (isInMspMgr == false) {
                    ipHostTable.put(ipAddress, hostName);
                } else {
                    boolean isValidIpv6 = false;
                    boolean isValidIpv4 = false;
                    isValidIpv4 = IPV6Helper.validateIPV4(hostName);
                    if (isValidIpv4 == false) {
                        isValidIpv6 = IPV6Helper.validateIPV6(hostName);
                    }
                    if (isValidIpv4 == false && isValidIpv6 == false) {
                        ipHostTable.put(ipAddress, hostName);
                    }
                }
            } catch (Exception eex) {
                System.out.println(" Cannot get the Host name of the IpAddress :" + ipAddress);
                if (isInMspMgr == false) {
                    ipHostTable.put(ipAddress, ipAddress);
                }
                eex.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so lines from different threads do not interleave. At 5,242,880 bytes the log
     * is renamed to its name plus .1 before appending.
     */
    public synchronized void writeToDiscoveryDebugLog(String str) {
        PrintWriter logfile;
        String filename;
        EgDateInfo gt = new EgDateInfo();
        String timestamp = gt.egetDate(false);

        filename = EgInstallInfo.getInstallDir()
                + sep + "agent" + sep + "logs" + sep + "AgentDiscoveryLog" + "." + "log";

        File logfileobj = new File(filename);
        if (logfileobj.exists()) {
            long size = logfileobj.length();
            if (size >= 5 * 1024 * 1024) {
                EgInstallInfo.fileRename(filename, filename + ".1");
            }
        }
        try {
            logfile = new PrintWriter(new FileWriter(filename, true));
        } catch (Exception e) {
            System.err.println("writeToVmGetInfoDebugLog: Cannot open log file ");
            return;
        }
        logfile.println(timestamp + " : " + str);
        logfile.close();
    }

    /**
     * Copies socket and offload settings into the new file. Each default applies only if reading
     * throws; otherwise the value read is written as it is.
     */
    private IniFile readOffloadSocketSettings(IniFile newData, IniFile modDagatafile) {

        String sectionName = "AGENT_SOCKET_SETTINGS";

        String key = "AgentServerSocketIP";
        String value = "localhost"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r) {
            value = "localhost";
        }
        newData.setValue(sectionName, key, value);

        key = "AgentServerSocketPortNo";
        value = "13700"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "13700"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "AgentServerSocketPortOrder";
        value = "11700,12700,13700,14700,15700,16700,17700,18700,19700,20700"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "11700,12700,13700,14700,15700,16700,17700,18700,19700,20700"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "NodeJSAgentServerSocketPortNo";
        value = "23700"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "23700"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "NodeJSAgentServerSocketPortOrder";
        value = "21700,22700,23700,24700,25700,26700,27700,28700,29700,30700"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "21700,22700,23700,24700,25700,26700,27700,28700,29700,30700"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "AgentOffloadQueueSize";
        value = "100000"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "100000"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "AgentOffloadWorkers";
        value = "5"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "5"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "BindBTMOffloadPortToLocalhostOnly";
        value = "true"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "true"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "OpenBTMOffloadPortInAgent";
        value = "false"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "false"; // default
        }
        newData.setValue(sectionName, key, value);

        key = "CheckUpdatesForOpenBTMOffloadPortInAgent";
        value = "15"; // default
        try {
            value = modDagatafile.getValue(sectionName, key);
        } catch (Exception r1) {
            value = "15"; // default
        }
        newData.setValue(sectionName, key, value);

        String secName2 = "AGENT_SETTINGS";
        key = "BTMDiscoveryShortSleepTime";
        value = "60"; // default
        try {
            value = modDagatafile.getValue(secName2, key);
        } catch (Exception r1) {
            value = "60"; // default
        }
        newData.setValue(secName2, key, value);

        return newData;
    }

    /**
     * Empty string when the lookup fails.
     */
    public String getHostNameForIp(String ipAddress) {
        String hostName = "";
        InetAddress laddr = null;
        try {
            laddr = InetAddress.getByName(ipAddress);
            hostName = laddr.getHostName();
        } catch (Exception e) {
        }
        return hostName;
    }

    /**
     * Empty string when the name cannot be resolved.
     */
    public String getIpForHostName(String hostname) {
        String ip = "";
        InetAddress laddr = null;
        try {
            laddr = InetAddress.getByName(hostname);
            ip = laddr.getHostAddress();
        } catch (Exception e) {
        }
        return ip;
    }

    /**
     * Polls the connection thread every 250 ms, clamped to the agent sleep limits, until it sets
     * done, for at most ten times getResponseCodeTimeout milliseconds. Example: a timeout of 3000
     * allows 30,000 ms, about 120 polls. On expiry, or when the clock steps back, the thread is
     * interrupted, stopped 50 ms later, and false is returned.
     */
    private boolean checkForTimeout(ConnectionThread remResPr) {
        new EgConfigInfo("agent");
        long timetowait = EgConfigInfo.getResponseCodeTimeout;

        long totaltimetowait = timetowait * 10;
        long totalSlept = 0;
        long timetosleep = 250;

        while (true) {
            long start = System.currentTimeMillis();

            if (timetosleep < EgAgentCommon.minimumSleep) {
                timetosleep = EgAgentCommon.minimumSleep;
            } else if (timetosleep > EgAgentCommon.maxSleep) {
                timetosleep = EgAgentCommon.maxSleep;
            }
            try {
                Thread.sleep(timetosleep);
            } catch (Exception r) {
            }
            if (remResPr.done) {
                return true;
            } //if we got the response code then return true

            long end = System.currentTimeMillis();
            totalSlept = totalSlept + (end - start);

            if (totalSlept >= totaltimetowait || ((end - start) < 0)) {
                remResPr.interrupt();
                try {
                    Thread.sleep(50);
                } catch (Exception p) {
                }
                remResPr.stop();
                break;
            } else {
                // The last sleep is shortened to the time left, so the limit is not overshot.
                long timeleft = totaltimetowait - totalSlept;
                if (timeleft < timetosleep) {
                    timetosleep = timeleft;
                }
                if (timetosleep <= 0) {
                    remResPr.interrupt();
                    try {
                        Thread.sleep(50);
                    } catch (Exception p) {
                    }
                    remResPr.stop();
                    break;
                }
            }
        }//while loop ends

        return false;
    }

    /**
     * Starts the offload socket, data contributor and transaction discovery threads and the log
     * watcher, each in its own try so one failure does not stop the others.
     */
    private void startAPMActivity() {
        try {
            new BTMOffloadServerSocketCreater().start();
        } catch (Exception rr) {
            rr.printStackTrace();
        }
        // start AgentDataContributor
        try {
            new AgentDataContributor(parent).start();
        } catch (Exception ew) {
            ew.printStackTrace();
        }

        try {
            new EgAPMBTMDiscovery(parent).start();
        } catch (Exception ew) {
            ew.printStackTrace();
        }

        try {
            EgLogbackWatcher.getInstance();
        } catch (Exception tt) {
            tt.printStackTrace();
        }
    }

    /**
     * Builds the same identity as downloadRemoteDiscoverInfo, using the parent's addresses and
     * manager details.
     */
    public String getRemoteAgentIp() {
        int idx = 0;

        String ownNickName = "";
        String temp = "";
        String token = "";

        IniFile inf = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini");
        String val = inf.getValue("NICKNAME", "Nick");

        if (parent.mgrModel.equalsIgnoreCase("enterprise")) {

            if (val != null && val.length() > 0) {
                StringTokenizer stok = new StringTokenizer(val, ":");
                while (stok.hasMoreTokens()) {
                    token = stok.nextToken();
                    temp = temp + token + ",";
                }
            }
            for (idx = 0; idx < parent.ipAddresses.length; idx++) {
                String ip = parent.ipAddresses[idx];
                temp = temp + ip + ",";
            }
            String host_name = hostName;
            if (host_name.length() > 32) {
                host_name = host_name.substring(0, 32);
            }
            temp = temp + host_name;
            return temp;
        }

        if (val != null && val.length() > 0) {
            idx = val.indexOf(":");
            if (idx > -1) {
                ownNickName = val.substring(0, idx);
            } else {
                ownNickName = val;
            }

        } else {
            // With no nickname, the manager address is used when this host owns it, otherwise the
            // host name cut to 32 characters.
            if (Arrays.asList(parent.ipAddresses).contains(parent.mgrIp)) {
                ownNickName = parent.mgrIp;
            } else {
                String host_name = hostName;
                if (host_name.length() > 32) {
                    host_name = host_name.substring(0, 32);
                }
                ownNickName = host_name;
            }

        }

        return ownNickName;
    }

    /**
     * True as soon as a line of eg_agents.ini contains '-agentless n' in any case; a missing file
     * or an error gives false.
     */
    public boolean anyCompAvailForThisAgent() {
        boolean retval = false;
        try {
            String f = EgInstallInfo.getInstallDir() + "/agent/config/eg_agents.ini";
            IniFile inf = new IniFile(f, true);
            Vector data = inf.getLines();
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    String s = (String) data.get(i);
                    if (s != null) {
                        if (s.toLowerCase().indexOf("-agentless n") >= 0) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            //do nothing
        }
        return retval;
    }

    /**
     * Uniform value in [min, max), truncated to a long. Example: min 2,880,000 and max 4,320,000
     * with nextDouble 0.25 give 360,000 + 2,880,000 = 3,240,000.
     */
    public static long getRandom(double min, double max, Random random) {
        long rndNum = -5;
        long correctRndval1 = 0;
        double diff = max - min;
        rndNum = (long) (diff * random.nextDouble());
        correctRndval1 = (long) (rndNum + min);
        return correctRndval1;
    }

	
}
