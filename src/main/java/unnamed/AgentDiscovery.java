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

/**
 * Background thread that periodically decides whether to run agent discovery, re-reading its
 * settings from the agent's ini files on every pass of the loop in run().
 */
public class AgentDiscovery
	extends Thread
{
	public boolean startWork;
	/**
	 * Static, so every instance shares the parent most recently passed to the constructor.
	 */
	private static EgMainAgent parent = null;
    public static Boolean syncFlag=new Boolean(true);
	/**
	 * The three static collections are cleared at the start of every loop pass, so they only hold
	 * state for the current pass.
	 */
	private static Hashtable ipHostTable = new Hashtable();
	private static Hashtable removedipHostTable = new Hashtable();
	private static ArrayList removedList = new ArrayList();
    /**
     * Set outside this class; when true, the short-sleep branch in run() goes on to a full
     * discovery instead of looping again. It is reset to false before each discovery.
     */
    public static boolean isToRunDiscovery = false;
	private static long l_lastDownLoadTime = 0;	
	IniFile discoverAgentsIni = new IniFile(EgInstallInfo.getInstallDir() +"/agent/logs/eg_agentdiscover.ini",true);

    String timeOut;
    String nickNames;
    /**
     * Read as minutes. A value of 0 stops startDiscover() from running, and run() sleeps
     * updatePeriod - 1 minutes before its first pass.
     */
    public long updatePeriod; // minutes
    
    String[] ipAddresses;
      
    int responseCode;
    
    int contactManagerCount=0;

    boolean isSuccessfullSent=true;

    boolean isRediscoverPeriodReached=false;


    ArrayList discoverResult = new ArrayList();
    Hashtable ht_discoverResults = new Hashtable();
    Hashtable mappintDetailsTable = new Hashtable();
    String remoteAgent4Mgr = "";
    String discBase = ""; //From key: DiscBase

  	String hostName= "";
    String thisMgrIp;
    String thisMgrPort;

    //Exclusion of ports
    ArrayList excludePortList;
    boolean connectListenPort=false;
    private String isPortBased="false";
    private String isNonPortBased="false";
    private String isDependencyBased="false";

    /**
     * Start of the current rediscovery window. It is reset only when count is 1, which happens at
     * startup and after a periodic discovery.
     */
    public long firsttime;
    /**
     * In milliseconds. It is re-read every pass and then jittered to 80-120% of the configured
     * value, so runs do not line up.
     */
    public long rediscoverPeriod;
    String updateTime ="0";
    String sep = System.getProperty("file.separator");


    boolean natURLExists = false;
    String primaryNATUrl ="none";
    
    private ArrayList selectedServerTypeList =null;
    private static final String COLON = ":";
    private Hashtable highPriorityServerTypes=null;
    private Hashtable lowPriorityServerTypes=null;
    boolean discoverBasedOnPriority=true;
    boolean considerDependentComponents=false; 
    boolean lowPriorityDepedencyRequired=false;
    
    private static final String HIGH = "HIGH";
   
    private Hashtable highPriorityIPServerTypeMap=null;
    private Hashtable lowPriorityListTable=null;
    private Hashtable lowPriorityIPWeightageMap =null;
    ArrayList grpList= null;
    boolean agg_Automanage =false;

    private ArrayList aggregateServerTypeList=null;
    private boolean isSpecialCaseForAggregate=false;
    
    String osName=null;
    
    boolean discoverOnlyOs=false;
    boolean discoverOsNoApps=true;
    boolean create_autoGroups =false;
    
	boolean isDiscoveryDebugEnabled = false;
	ArrayList grpCompList = null;
	
	private String isTopoDiscoveryEnabled="false";

	/**
	 * Time of the last remote agent discovery, used to run it at most once per short rediscovery
	 * period. Starting at 0 means the first check always passes.
	 */
	private long alDiscoveryRunTime = 0;
	
	public static final long minSleep =50;
	boolean isRunDiscoveryInDesktop =false;	
   
    boolean isFirstTime=true;


	/**
	 * Captures host and manager details and downloads discovery info before the priority maps are
	 * created. Any leftover auto-delete ini from an earlier run is removed.
	 */
	public AgentDiscovery(EgMainAgent parentObj)
	{
		parent = parentObj;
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
			nickNames =agentNickInfo.getValue("NICKNAME","Nick");
			discoverAgentsIni.setValue("Send_Failed_Server","Format:name","serverType,hostIp,portNo");
		}
		catch(Exception e)
		{
			System.out.println("Exception in AgentDiscovery.AgentDiscovery() constructor:" +e.toString());
			e.printStackTrace();
		}

		try
		{

			java.io.File autoDelete = new java.io.File(new String(EgInstallInfo.getInstallDir()+"/agent/logs/eg_agentAutoDelete.ini"));
			if(autoDelete !=null && autoDelete.exists()){
				autoDelete.delete();
			}
		}
		catch(Exception e){}
	}
	
	
	/**
	 * Reloads the flags from eg_agentTests.ini. Each flag is true only for "true" or "yes" (any
	 * case); a missing or empty key sets it back to false.
	 */
	private void getDiscoverySettings()
	{
		 IniFile discoverInfo = new IniFile( EgInstallInfo.getInstallDir() +"/agent/config/eg_agentTests.ini");
		 String delay = discoverInfo.getValue("AGENT_SETTINGS", "AgentDiscDelay");
	     // A missing or empty delay keeps the current updatePeriod. Only a value that fails to
	     // parse falls back to 3 minutes.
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
	 * Main loop. Each pass either triggers discovery because the control file changed, waits out
	 * the jittered rediscovery period in short sleeps, or runs a periodic discovery. It never
	 * exits except when AgentReDiscoverPeriod is missing.
	 */
	public void run()
	{
    	startAPMActivity();
    	suspendTesterForPeriod(60000);
    	
    	boolean isDiscovery = false;
    	getDiscoverySettings();
   		// Example: with updatePeriod 3 the thread sleeps 2 minutes here, after the fixed 1-minute
   		// wait above. A value of 0 or 1 skips this sleep.
   		long initialSleep = updatePeriod - 1;
		
		
		if(initialSleep>0)
			{
				suspendTesterForPeriod(initialSleep*60000); //minutes -> ms
			}
    	String discflag = EgInstallInfo.getInstallDir()+sep+"agent"+sep+"logs"+sep+"AgentRediscover"+"."+"discover";
    	String flag_content = "false";
    	File filedisc = new File(discflag);
    	try
    	{
    		// The flag file is reset to "false" at startup so that a later UpdatedTime change is
    		// treated as pending. It is written "true" after a triggered discovery.
    		BufferedWriter out = new BufferedWriter(new FileWriter(filedisc));
			out.write(flag_content);
			out.close();
    	}catch (IOException e) {
			e.printStackTrace();
		}
    	
    	int count = 1;
    	boolean firstTime = true;
		while(true)
		{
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
				parent.getHttpFileFromMgr(parent.configInfo.getDiscoveryHelperFile(parent.remote),
						parent.configInfo.getDiscoveryHelperFile(parent.local));
			}
			
			IniFile agentTestsInfo = new IniFile( EgInstallInfo.getInstallDir() +"/agent/config/eg_agentTests.ini");
			IniFile discoveryINI = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_DiscoveryHelper.ini");
			String agentDiscoveryEnabled = discoveryINI.getValue("DISCOVERY_SETTINGS","AgentDiscoveryEnabled");			
			// While discovery is disabled, the flag file is rewritten as "false" so that enabling
			// it again can trigger a fresh run.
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
			if(filedisc!=null && filedisc.exists()){
				try
				{
					BufferedReader fin = new BufferedReader(new FileReader(filedisc));
					String data = "";
					// Only the last line of the flag file counts.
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
			long currentTime = System.currentTimeMillis() - firsttime;
			String rdPeriod = agentTestsInfo.getValue("AGENT_SETTINGS", "AgentReDiscoverPeriod");			
			// Without this key the thread logs an error and returns, which ends discovery for the
			// life of the thread.
			if(rdPeriod!=null&& rdPeriod.length()!=0){
				try
				{
					// Minutes to ms; for example, 60 becomes 3600000. The int multiply overflows
					// for values above about 35791 minutes.
					this.rediscoverPeriod = (Integer.parseInt(rdPeriod)*60000);
				}
				catch(Exception e)
				{
					this.rediscoverPeriod = 1*60*60*1000;
				}
			}
			else{
				parent.logToErrorFile("ERROR","AgentDiscovery","Something went wrong in"+EgInstallInfo.getInstallDir() +"/agent/config/eg_agentTests.ini");
				parent.logToErrorFile("ERROR","AgentDiscovery","Stopping A G E N T  D I S C O V E R Y");
				return;
			}
			
			boolean isControlFileChanged = false;
			String updateTimeTemp = discoveryINI.getValue("DISCOVERY_SETTINGS", "UpdatedTime");
			// Each time UpdatedTime changes, discovery is forced while it is enabled. The
			// comparison is against the previous pass, and the first pass always differs from the
			// initial "0".
			if((!updateTime.equals(updateTimeTemp)) && agentDiscoveryEnabled != null && agentDiscoveryEnabled.equalsIgnoreCase("true"))
			{
				discoveryflag = "false"; //Trigger discovery
				isControlFileChanged = true;
			}
		
			updateTime = updateTimeTemp;
						
			//Run remote agent discovery at most once per short rediscovery period
    		boolean runOnShortDiscovery = false;
			if(agentDiscoveryEnabled != null  && (agentDiscoveryEnabled.equalsIgnoreCase("true") || agentDiscoveryEnabled.equalsIgnoreCase("yes")))
			{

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
				// The int product overflows for values above about 35791 minutes. The default is 5
				// minutes = 300000 ms.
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
				// Jitter is applied to a value freshly re-read each pass, so it does not build up
				// over repeated passes.
				if(this.rediscoverPeriod > 0)
				{
						this.rediscoverPeriod = (long)getRandom(0.8*this.rediscoverPeriod, 1.2*this.rediscoverPeriod, new Random());
				}
				
				if(currentTime< this.rediscoverPeriod)
				{
					if(firstTime && !discFlag && (agg_Automanage || create_autoGroups))
					{
					}

					count++;
					String sleepTime = agentTestsInfo.getValue("AGENT_SETTINGS", "AgentDiscoveryShortSleepPeriod");
					long lngSleepTime = 5 * 60 * 1000;
					if(sleepTime!=null && sleepTime.length()>0 ){
						try
						{
							// Minutes to ms, computed as long because of 1000L. A value that fails
							// to parse keeps the 5-minute default.
							lngSleepTime = Integer.parseInt(sleepTime) * 60 * 1000L;//In minutes
						}
						catch(Exception e)
						{
							
						}
					}
					
					if(runOnShortDiscovery)
					{
						ArrayList agentServerList = downloadRemoteDiscoverInfo();
						if(agentServerList!=null && agentServerList.size()>0)
						{
							callRemoteAgentDiscovery(agentServerList,false);
						}
					}					

					suspendTesterForPeriod(lngSleepTime);
					if(!isToRunDiscovery)
					{
						// Loops back without discovering; count keeps firsttime fixed until the
						// window elapses.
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
				isToRunDiscovery = false;
				downloadDiscoverInfo();
				
				getDiscoverySettings();

				
				if(discFlag){
					String disable = agentDiscoveryEnabled;
					if(disable != null && disable.length() !=0)
					{
						// Only a case-insensitive "true" parses as true, so "yes" here means
						// false.
						isDiscovery = new Boolean(disable).booleanValue();
					}
				}
				
				try
				{
					IniFile discoveryInfo = new IniFile( EgInstallInfo.getInstallDir() +"/agent/config/eg_agentTests.ini");
					if(performDiscovery){

						String isDisc = discoveryInfo.getValue("AGENT_SETTINGS", "AgentDiscover");
						if(isDisc != null && isDisc.length() !=0){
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
						// Throws on a non-numeric value, which skips the rest of this try block,
						// including discovery.
						this.updatePeriod = new Long(rediscoverPeriodVal).longValue();
					}
					
					
				     discBase     = discoveryInfo.getValue("AGENT_SETTINGS", "DiscBase");
				     
				     //Port exclusion
				     String excludeports     =discoveryInfo.getValue("AGENT_SETTINGS", "ExcludeSpecificPorts");
				    excludePortList = new ArrayList();
				     // "-" means no exclusions.
				     if(excludeports!=null && excludeports.length()>0 && !excludeports.equals("-"))
				     {
				    	 //numeric entries are excluded ports, a "true" entry enables connectListenPort
				    	 StringTokenizer Strexcludeports = new StringTokenizer(excludeports,",");	
				    	
				    	 while(Strexcludeports.hasMoreTokens())
				    	 {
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
					considerDependentComponents = false;
					lowPriorityDepedencyRequired =false;
				    String discoverHetrogenousServers     = discoveryInfo.getValue("AGENT_SETTINGS", "DiscoverBasedOnPriority");
					if(discoverHetrogenousServers!=null && discoverHetrogenousServers.length()>0 && (discoverHetrogenousServers.equalsIgnoreCase("true") || discoverHetrogenousServers.equalsIgnoreCase("yes")))
					{
						// The flag is inverted: DiscoverBasedOnPriority=true turns priority-based
						// discovery off.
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
					

					String[] highPriorityServers = discoveryInfo.getVariables("HIGH_PRIORITY_COMPONENTS");
					highPriorityServerTypes=new Hashtable();
					if(highPriorityServers!=null && highPriorityServers.length>0)
					{
						for (int i = 0; i < highPriorityServers.length; i++)
						{
							String entryInfo = highPriorityServers[i];
							// The "Format:serverType" entry is a header row and is skipped.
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
								score =discoveryInfo.getValue("LOW_PRIORITY_COMPONENTS",entryInfo);
								if(score==null)
								{
									// A low-priority type with no configured value gets a score of
									// "0".
									score="0";//default score when none is configured
								}
								lowPriorityServerTypes.put(entryInfo,score);							
							}
						}
					}					
					
					//Aggregate server types
					String[] aggr_server = discoveryInfo.getVariables("AGGREGATE_SERVER_TYPES");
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
	            		selectedServerList = discoveryInfo.getVariables("AGENT_DISCOVERY");

						if(selectedServerList!=null && selectedServerList.length>0)
						{
				        	for(int i=0;i<selectedServerList.length;i++)
				        	{
				        		String entryInfo =selectedServerList[i];
				        		// A null entry is still added.
				        		if(entryInfo==null || !entryInfo.equals("Format:serverType"))
				        		{
				        			selectedServerTypeList.add(entryInfo);			
				        		}	
				        	}
						}

						//Decide which dependent components should be discovered
						if(considerDependentComponents){
							addDependencyServerTypes(discoveryInfo.getLinesUnderSubject("DEPENDENT_COMPONENTS"));							
						}


	            	}catch(Exception ee){}
	            	
						// Already-discovered components are considered only on the first pass of
						// the thread, not on later rediscoveries.
						if(firstTime)
						{
							if(discoverBasedOnPriority)
							{
								considerAlreadyDiscovered();
							}
						
						}

						
						//In Automanage mode, discover non port based application components
						if(!isDiscovery && (agg_Automanage || create_autoGroups)){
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
					count++;
				}
				if(performDiscovery){
					// After a periodic discovery, count is reset so the next pass starts a new
					// rediscovery window. A triggered discovery only increments count, which
					// leaves the window running.
					count =1;
				}
				
			}						
			// Set after the first pass, including when discovery was skipped.
			firstTime = false;
		}

	}

	
}
