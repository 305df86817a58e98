/*
 * A daemon thread that, once started, periodically turns temporary discovery entries in the APM
 * discovery ini into final entries and removes stale log folders. Each loop pass first waits while
 * agent discovery is switched off in the agent tests ini. When the discovery ini has changed, or
 * five minutes have passed, it resolves ports for container-based Java servers, sends HTTP and
 * HTTPS GET requests to hosts queued for manual discovery, and maps Kubernetes pods to service
 * names. It then deletes old BTM jar log folders on a slower timer and reloads the discovery wait
 * time when the APM ini changes. Ini modification times, unknown-container failure counts and
 * first-request times stay in fields between passes, and each ini write goes through
 * APMDiscoveryHelper as lists of IniHelper add and delete entries.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.eg.IniHelper;
import com.eg.apm.APMCleanUpUtils;
import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMDiscoveryHelper;
import com.eg.apm.APMDiscoveryLogger;
import com.eg.apm.APMFileOperations;
import com.eg.apm.APMUtils;
import com.eg.apm.ApmConfigManager;
import com.eg.apm.ContainersService;
import com.eg.apm.KubernetesAPI;
import com.eg.jtm.BTMConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ApmDiscoveryContributor extends Thread
{

	String sep = System.getProperty("file.separator");
	protected final String loggerDispStr = "[ApmDiscoveryContributor]";

	/**
	 * Prefix and suffix placed around the pid to build the Windows command; cmd /c runs the whole
	 * string so that the two findstr pipes work, and getPortUsingPid parses the output in its
	 * "win" mode.
	 */
	private static final String winCommand_1 = "cmd /c netstat -aonp tcp | findstr ";
	private static final String winCommand_2 = "| findstr LISTENING";
	private static final long minSleep = 50 ;
	/**
	 * 180,000 ms serves both as the sleep between checks while discovery is disabled and as the
	 * connect and read timeout of each GET request.
	 */
	private static final long three_Min = 180000 ;
	/**
	 * Static, so every instance shares the last seen modification time of the discovery ini; -1
	 * means not yet read, which makes the first discoveryIniUpdated call report a change.
	 */
	private static long lastModifiedTime = -1 ;
	private static long lastAgentTestsModifiedTime = -1 ;
	/**
	 * Static flag taken from AgentDiscover in the agent tests ini; it starts true and changes only
	 * when that ini's modification time changes and the key holds a non-empty value.
	 */
	private static boolean  agentDiscoverEnabled = true;


	/*************** BTM JAR LOG FILE CLEAN Properties *********/
	private static long lastCleanupiniModifiedTime = -1 ;
	/**
	 * Starts true but is overwritten by readFromini, which leaves it false unless the cleanup ini
	 * enables cleanup.
	 */
	private boolean isCleanUpEnabled = true;
	/**
	 * Absolute folder under the install directory; it is scanned on every cleanup run in addition
	 * to the configurable paths below.
	 */
	private static final String btmJarDefaultLogPath = EgInstallInfo.getInstallDir()+"/lib/apm/Java/default/logs";
	/**
	 * Relative path, so java.io.File resolves it against the process working directory; replaced
	 * by Btm_Jar_Log_Location when that key has a non-empty value.
	 */
	private  String btmJarLogPath = "lib/apm/Java/default/logs" ;
	private static String btmJarLogPathWindows = "lib/apm/Java/default/logs";
	/**
	 * Built from the TEMP environment variable; if TEMP is unset, string concatenation yields the
	 * literal "null/logs".
	 */
	private String windowsTempPath = System.getenv("TEMP")+"/logs";
	private static final String linuxTempPath = "/tmp/logs";
	private static final String btmFileName= "BTMLog.log";
	/**
	 * Cleanup ini path; readFromini and getPathsSentByBTMJar read it, and processIndividualPath
	 * writes removals back to it.
	 */
	private static final String cleanIni = EgInstallInfo.getInstallDir()+BTMConstants.APM_DISCOVERY_CLEANUP;

	/**
	 * Hours a BTMLog.log may stay unmodified before its folder is deleted; replaced by
	 * Log_Cleanup_Threshold.
	 */
	private int cleanUpThreshold = 3; 
	/**
	 * Hours between cleanup runs; replaced by Check_Update_For_Btm_Logs.
	 */
	private int checkForEvery = 3 ; 
	/**
	 * With the default of 3 hours this is 3*60*60*1000 = 10,800,000 ms; readFromini recomputes it
	 * whenever it sets checkForEvery.
	 */
	long threshTimeForDeletion = (checkForEvery*60)*60*1000;   // conveted hour into millisec
	/**
	 * Read from Discovery_Max_Wait_Time; processForManualHttpRequest turns it into milliseconds,
	 * so 15 becomes 900,000.
	 */
	private int dicoveryMaxWaitTime = 15 ;   // in minutes
	/**
	 * Key is a container temp key (containerName:pId:serverName); value is an Integer count of
	 * passes in which no port could be found for it.
	 */
	private HashMap unknownContainers = new HashMap();
	/**
	 * Guid mapped to the time of its first manual HTTP request pass; entries are removed once the
	 * guid leaves the request window or gets discovered.
	 */
	private HashMap<String,Long> manualHttpReq = new HashMap();

	/**
	 * -1 makes the first throttle check pass, since the current time minus -1 exceeds any
	 * interval.
	 */
	private long lastBtmLogDeletionTime = -1;
	private long lastApmIniModifiedTime = -1;
	/**
	 * 0 makes the first loop pass see far more than five minutes elapsed, so discovery always runs
	 * once at start.
	 */
	private long lastRunTime = 0 ;
	/**
	 * Port used for running containers whose port could not be found; run replaces it with
	 * Custom_Port_For_AutoManage when that value is positive.
	 */
	private int customPort = 7011 ;
	
	/**
	 * new String gives an object distinct from the interned literal, so only code that references
	 * this public field shares the lock; findKubernetesServiceNames holds it while it reads and
	 * rewrites the Kubernetes subjects.
	 */
	public static final String kubeSync = new String("kube") ;


	/**
	 * Marks the thread as daemon, names it and starts it at once, then loads the cleanup settings;
	 * run begins with a 30-second sleep before its first pass.
	 */
	public ApmDiscoveryContributor()
	{
		super();
		this.setDaemon(true);
		this.setName("ApmDiscoveryContributor");
		this.start();
		readFromini();
		APMDiscoveryLogger.discoveryLogger.info("{} ApmDiscoveryContributor Thread started ", loggerDispStr) ;
	}

	// Does not start the thread
	public ApmDiscoveryContributor(boolean isFlag)
	{
	}

	/**
	 * Loops forever; an exception inside a pass is logged, and because the trailing sleep sits
	 * inside the try, the next pass then begins without that sleep.
	 */
	public void run()
	{
		suspendThread(30000);
		// The first call always reads AgentDiscover, because the stored modification time starts
		// at -1.
		isAgentTestsIniUpdated();

		APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr, agentDiscoverEnabled);

		// getPort returns 0 for a missing or non-numeric value, which leads to the 7011 fallback.
		int p = this.getPort(new IniFile(EgInstallInfo.getInstallDir()+ BTMConstants.AGENT_APM_FILEPATH), "APM_DISCOVERY", "Custom_Port_For_AutoManage");
		if(p > 0){
			customPort = p;
		}else{
			customPort = 7011;
		}		
		
		// Initialised once before the loop; findKubernetesServiceNames later reads
		// ContainersService.isKube() and its ip, port, token and ssl values.
		ContainersService.initContainerClusterEnvDiscovery();

		while (true)
		{
			try
			{
				// While discovery is disabled the thread only re-reads the agent tests ini every
				// three minutes; the continue simply repeats the loop test.
				while(!agentDiscoverEnabled)
				{
					suspendThread(three_Min) ;
					isAgentTestsIniUpdated();
					APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr, agentDiscoverEnabled);
					if(!agentDiscoverEnabled)
					{
						APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} , Skipping the process..",loggerDispStr, agentDiscoverEnabled);
						continue ;
					}    		
				}

				// discoveryIniUpdated stores the new modification time, so each change triggers
				// exactly one pass.
				boolean iniUpdated = discoveryIniUpdated();
				boolean isTimeThresh = false ;
				// Example: if the last run was 4 minutes ago and the ini is unchanged, nothing
				// runs; once 300,000 ms have passed, the pass runs even without an ini change.
				long diff = System.currentTimeMillis()-lastRunTime;
				if(diff >= (5 * (60 * 1000)))  // 5 min ---> if scanner is down because apm_discovery.ini is not updating
				{
					isTimeThresh = true ;
					isAgentTestsIniUpdated(); // though scanner is down, we are checking for agentTests INI to enable/disable ApmDiscovery manually.
				}

				if(APMDiscoveryLogger.discoveryLogger.isTraceEnabled())
				{	
					APMDiscoveryLogger.discoveryLogger.trace("{} agentDiscoverEnabled  : {} ", loggerDispStr, agentDiscoverEnabled);
					APMDiscoveryLogger.discoveryLogger.trace("{} lastRunTime  : {} ", loggerDispStr, lastRunTime);
					APMDiscoveryLogger.discoveryLogger.trace("{} iniUpdated  : {} ", loggerDispStr, iniUpdated);
					APMDiscoveryLogger.discoveryLogger.trace("{} doProcess  : {} ",  loggerDispStr, isTimeThresh);
					APMDiscoveryLogger.discoveryLogger.trace("{} fullyDiscoveredContainerIds : {} ",  loggerDispStr,APMDiscoveryHelper.getDiscoveredList());
				}

				// Discovery runs when the discovery ini changed or at least 5 minutes have passed since the last run.
				if((iniUpdated || isTimeThresh))
				{
					// Order within a pass: container port resolution, then manual HTTP requests,
					// then Kubernetes service names; each step catches its own exceptions, and
					// lastRunTime is set only after all three return.
					processDiscoveryDetails();
					processForManualHttpRequest();
					findKubernetesServiceNames(); 
					lastRunTime = System.currentTimeMillis() ;
				}
				else{
					APMDiscoveryLogger.discoveryLogger.trace("{} ApmDiscoveryContributor.run()  suspending thread for 10sec....",loggerDispStr);
				}
				
				// Called on every pass, but the method throttles itself with
				// threshTimeForDeletion, so real work happens at most once per interval.
				this.processBtmJarLogFileDeletion();  
				
				// True on the first pass as well, since lastApmIniModifiedTime starts at -1, so
				// the wait time is loaded once at start.
				boolean isUpdated = apmIniUpdated();
				if(isUpdated){
					readFromApmIni();
				}
				// The sleep length is fetched from ApmConfigManager on every pass, so a
				// configuration change applies to the next sleep.
				suspendThread(ApmConfigManager.getInstance().getDiscoveryContributorSleepTime());

			}catch(Exception e)
			{
				APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do process discovery details : {}", loggerDispStr, e);
			}
		}
		
	}
	
	/**
	 * Moves each KUBERNETES_DETAILS_TEMP entry whose value is pod:namespace into
	 * KUBERNETES_DETAILS with value pod:namespace:serviceName and deletes the temp entry, looking
	 * up the service through the pod's first label. Outside Kubernetes it returns at once and
	 * writes nothing.
	 */
	public void findKubernetesServiceNames ()
	{
		
		if(!ContainersService.isKube())
		{
			APMDiscoveryLogger.discoveryLogger.trace("{}  No Kubernetes Env found, Skipping findKubernetesServiceNames() process", loggerDispStr);
			return ;
		}
		
		try
		{
			int i =1 ; 
			ArrayList addThis = new ArrayList();
			ArrayList deleteThis  = new ArrayList();
			
		
			// Holding kubeSync from the read to the store keeps another thread that locks the same
			// object from changing these subjects in between.
			synchronized(kubeSync)
			{
				IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+ BTMConstants.APM_DISCOVERY_FILEPATH);
				String subKubernetesTemp                   = "KUBERNETES_DETAILS_TEMP";
				// Variable names and values are used as parallel lists: the value at index i
				// belongs to the key at index i.
				String variables[]                         = iniFile.getVariables(subKubernetesTemp);
				Vector<String> kubeValueList                            = (Vector<String>) iniFile.getAllValues(subKubernetesTemp);
				APMDiscoveryLogger.discoveryLogger.info("{}  Kubernetes Service Name Discovery Starting : {}",loggerDispStr, kubeValueList);

				APMDiscoveryLogger.discoveryLogger.info("{}  kubeValueList : {}", loggerDispStr, kubeValueList);
				APMDiscoveryLogger.discoveryLogger.info("{}  Kubernetes ip : {}, port : {}, ssl : {}, token : {} ",loggerDispStr,ContainersService.ip,ContainersService.port,ContainersService.ssl, (ContainersService.serviceToken == null ? null : "******"));

				if(variables != null  && variables.length >0 )
				{
					KubernetesAPI k = new KubernetesAPI(ContainersService.ip, ContainersService.port, ContainersService.serviceToken, ContainersService.ssl);
					for(i =0 ; i < variables.length ; i++)
					{
						String key  = variables[i];
						// Reachability is checked only when the loop reaches the third entry; if
						// the master is unreachable, the return skips storeToIni, so nothing
						// collected in this pass is saved.
						if(i==2 && !k.isKubeMasterReachable())
						{
							APMDiscoveryLogger.discoveryLogger.warn("{} Kubernetes Master is unreachable, Skipping Kubernetes Service Name Discovery,  isKubeMasterReachable : {}",loggerDispStr,k.isKubeMasterReachable());
							return ;
						}	
						
						if(key != null && key.length() > 0)
						{
							String value = kubeValueList.get(i);
							// Exactly two ':' tokens are needed, e.g. "web-7d9f:prod" gives pod
							// web-7d9f and namespace prod; StringTokenizer drops empty pieces, so
							// "web-7d9f:" gives one token and the entry stays in the temp subject.
							StringTokenizer stLine = new StringTokenizer(value, ":");
							String pod 			   = "";
							String namespace 	   = "";
						
							if(stLine.countTokens() == 2)
							{
								pod 		= stLine.nextToken();
								namespace 	= stLine.nextToken();

								HashMap<String, String> cachedServicemap = new HashMap<>();
								// The per-namespace cached map, keyed by label name, is tried
								// first; getServicename is called only on a cache miss.
								cachedServicemap = k.getCachedServiceCopy(namespace);
								ArrayList<String> labelList = k.getLabelNameFromPod(namespace, pod);
								k.isKubeMasterReachable();
								
								APMDiscoveryLogger.discoveryLogger.trace("{}  Cached Service map : {}",loggerDispStr,cachedServicemap);

								APMDiscoveryLogger.discoveryLogger.debug("{}  Doing Kubernetes Service Name Discovery for Namespace - {}, Pod - {} labelList : {}",loggerDispStr,namespace, pod, labelList);
								String labelName = "";

								if( labelList != null && labelList.size() > 0) 
								{
									// Only the first label returned for the pod is used; a pod
									// with no labels is skipped and stays in the temp subject.
									labelName = labelList.get(0);	
								}

								int port = 0 ;
								String serviceName = "";

								if(labelName != null && labelName.length() > 0)
								{
									try
									{
										boolean isPortFound = false ;

										if(cachedServicemap != null && cachedServicemap.containsKey(labelName))
										{
											isPortFound = true ;
											serviceName = cachedServicemap.get(labelName);
										}
										else
										{
											serviceName = k.getServicename(namespace,labelName);
											isPortFound = true ;
										}

										APMDiscoveryLogger.discoveryLogger.trace("{}  serviceName : {}",loggerDispStr,serviceName);

										// isPortFound is true whenever this point is reached, so
										// whatever service name was returned is recorded; only an
										// exception from the lookup leaves the entry unchanged.
										if(isPortFound)
										{
											// Example: key k1 with value "web-7d9f:prod" and
											// service web-svc yields KUBERNETES_DETAILS
											// k1=web-7d9f:prod:web-svc, plus removal of k1 from
											// the temp subject.
											addThis.add( getIniHelper("KUBERNETES_DETAILS", key, value+":"+serviceName));
											deleteThis.add(getIniHelper(subKubernetesTemp, key, key));
										}
									}catch(Exception e)
									{
										APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do port finding : ", loggerDispStr, e);
									}
								}
							}
						}
					}
				}    


				// Called even when both lists are empty.
				boolean stored = storeToIni(addThis, deleteThis);

				if( APMDiscoveryLogger.discoveryLogger.isTraceEnabled())
				{
					APMDiscoveryLogger.discoveryLogger.trace("{} ServiceName addThis    : {}",loggerDispStr,addThis);
					APMDiscoveryLogger.discoveryLogger.trace("{} ServiceName deleteThis :   {}",loggerDispStr,deleteThis);
					APMDiscoveryLogger.discoveryLogger.trace("{} ServiceName stored : {}",loggerDispStr,stored);
				}
			}
		}
		catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to process kunernetes service name discovery details : {}", loggerDispStr, e);
		}
	}	
	
	/**
	 * Returns 0 when the value is missing, empty or not an integer; only NumberFormatException is
	 * caught here, so other exceptions from the ini reach the caller.
	 */
	int getPort(IniFile iniFile,String subject , String key ){
		int port = 0 ;
		try{
			String p = iniFile.getValue(subject, key);
			if(p != null && p.length() > 0){
				port = Integer.parseInt(p);
			}
		}catch (NumberFormatException e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while retriving port from ini!!...{} ", loggerDispStr, e );
		}
		return port;
	}


	/**
	 * Returns true for a guid seen for the first time, recording currentTime, and afterwards while
	 * no more than maxWaitTime ms have passed since that first time; returns false once the window
	 * is over. Example with 900,000 ms: first seen at t=0 gives true, t=600,000 gives true,
	 * t=960,000 gives false. An exception yields false.
	 */
	private boolean isMaxDiscoveryTimeReached(String guid, long maxWaitTime, long currentTime)
	{
		boolean isMaxTimeReached = false ;
		try
		{
			if(manualHttpReq.containsKey(guid))
			{
				long diff = currentTime - manualHttpReq.get(guid);
				if(maxWaitTime >= diff)
				{
					isMaxTimeReached = true ;
				}
			}
			else
			{
				isMaxTimeReached = true ; // Making it true , so that it can go and do required action
				manualHttpReq.put(guid, currentTime);
			}
		}
		catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do process isMaxDiscoveryTimeReached() : {}", loggerDispStr, e);
		}

		return isMaxTimeReached ;
	}


	/**
	 * Retries each JAVA_SERVER_DETAILS_DO_HTTP_REQ entry on every discovery pass: while its guid
	 * is undiscovered and inside the wait window, the listening ports for the first value token
	 * are collected and requests go to the entry key on those ports. Once the guid is discovered
	 * or the window ends, the entry is deleted and, when configured, copied to the trash file.
	 */
	private void processForManualHttpRequest()
	{
		try
		{
			// addThis stays empty here, so the storeToIni call below only deletes entries.
			ArrayList addThis = new ArrayList();
			ArrayList deleteThis  = new ArrayList();
			ArrayList addDoneList = new ArrayList();
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+ BTMConstants.APM_DISCOVERY_FILEPATH);
			String sub = "JAVA_SERVER_DETAILS_DO_HTTP_REQ";
			String variables[] = iniFile.getVariables(sub);
			Vector<String> valueList = (Vector<String>) iniFile.getAllValues(sub);


			long maxTimeForDiscovery = dicoveryMaxWaitTime * (60*1000);

			// One timestamp for the whole loop, so every entry in a pass is measured against the
			// same time.
			long currentTime = System.currentTimeMillis(); // Purpose is not to call System.currentTimeMillis() in every loop.
			
			for(int i =0 ; i <variables.length ; i++)
			{	
				String key  = variables[i];
				if(key != null && key.length() > 0)
				{
					String value = valueList.get(i);

					// StringTokenizer treats "#~#" as the character set {'#','~'}, so
					// "host#~#guid#~#x" splits into three tokens; values without exactly three
					// tokens are left untouched.
					StringTokenizer st = new StringTokenizer(value, "#~#");
					if(st.countTokens() == 3)
					{
						String ip = st.nextToken();
						String idUid = st.nextToken();
						// Because of the short-circuit, already discovered guids never reach
						// isMaxDiscoveryTimeReached and so get no timestamp.
						if(!APMDiscoveryHelper.isInDiscoverdList(idUid) && isMaxDiscoveryTimeReached(idUid, maxTimeForDiscovery, currentTime))
						{
							st.nextToken();
							// getAllAvailablePort returns null for an invalid pid, an unsupported
							// OS or a failed command; doManualHttpRequest then sends nothing.
							ArrayList portList = getAllAvailablePort(ip);
							APMDiscoveryLogger.discoveryLogger.trace("{}  Port list {} for  {} :{}",loggerDispStr,portList, key,idUid);
							APMDiscoveryLogger.discoveryLogger.debug("{}  Going to do Http request for {} :{}  {}",loggerDispStr,key, ip,idUid);

							doManualHttpRequest(key,portList);
						}
						else
						{
							// Dropping the timestamp means the guid would start a fresh window if
							// it were queued again.
							manualHttpReq.remove(idUid);
							deleteThis.add(APMUtils.getIniHelper(sub, key, key)); 
							// Keyed ip@key so that the same key arriving with different first
							// tokens keeps separate done entries.
							addDoneList.add(APMUtils.getIniHelper("JAVA_SERVER_DETAILS_HTTP_CALL_DONE", ip+"@"+key, value)); 
							APMDiscoveryLogger.discoveryLogger.trace("{} {} is in discoverd list so skipping manual request for  {}:{} ",loggerDispStr,idUid, key, ip);
						}
					}
				}
			}

			APMDiscoveryHelper.storeToIni(addThis, deleteThis); // For Cleaning the JAVA_SERVER_DETAILS_DO_HTTP_REQ

			// The trash copy is written only when ApmConfigManager enables saving details to a
			// temp file.
			if(ApmConfigManager.getInstance().isSaveDetailsOnTempFile())
			{
				APMDiscoveryHelper.saveToIni(APMCleanUpUtils.getTrashFileName(), addDoneList, null);
			}
		}
		catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do process processForManualHttpRequest() : {} ", loggerDispStr, e);
		}
	}


	/**
	 * Sends one GET with a 180,000 ms connect and read timeout and returns a short text with the
	 * response code, adding "GET request not worked : " for any code other than 200; the body is
	 * never read. On failure the text holds the exception's cause, which appends as "null" when
	 * there is none.
	 */
	public String makeGetRequest(String url,String userAgent){

		StringBuilder sb = new StringBuilder();
		try{
			try{

				APMDiscoveryLogger.discoveryLogger.trace("{}  Doing Http request to {} with  {}",loggerDispStr,url, userAgent);
				URL obj = new URL(url);
				HttpURLConnection con = (HttpURLConnection) obj.openConnection();
				con.setConnectTimeout((int) three_Min);
				con.setReadTimeout((int) three_Min);
				con.setRequestMethod("GET");
				con.setRequestProperty("User-Agent", userAgent);
				int responseCode = con.getResponseCode();
				sb.append(" <h1>Response Code :</h1>").append(responseCode);

				if (responseCode != 200) {
					sb.append("GET request not worked : ");

				}

			}catch(Exception e1){
				sb.append(e1.getCause());
			}
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do make http url hit  : {}", loggerDispStr, e);

		}
		return sb.toString();

	}  



	/**
	 * Calls EgSSL.enableSSL, then builds an SSLContext whose only trust manager is a
	 * MyX509TrustManager and installs its socket factory and a MyHostnameVerifier as the JVM-wide
	 * defaults of HttpsURLConnection, so every later HTTPS connection in the process that uses
	 * those defaults is affected. hitTheUrl runs it before each HTTPS request.
	 */
	private void enableSsl(){
		EgSSL egssl = EgSSL.getInstance() ;
		egssl.enableSSL();

		SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		SSLSocket socket = null;
		try{
			MyX509TrustManager myTm = new MyX509TrustManager();
			KeyManager km[] = null;
			TrustManager tm[] = { myTm };
			SSLContext ctx = SSLContext.getInstance("SSL");
			ctx.init(km, tm, new java.security.SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

		}catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to enable ssl to  make Http Request : {}", loggerDispStr, e);
		}
	}  

	/**
	 * Requests every listed port, then 80, 8080 and 443 unless already listed, each over HTTP and
	 * HTTPS; with ports ["8080","9000"] it requests 8080, 9000, 80 and 443. A null or empty list
	 * sends nothing, and a non-numeric entry is logged and skipped.
	 */
	private void doManualHttpRequest(String ip,  ArrayList portList) 
	{
		try{
			if(portList != null && portList.size() > 0) 
			{

				for(int i =0;i<portList.size();i++)
				{
					try{
						hitTheUrl(ip,Integer.parseInt((String) portList.get(i)));
					}catch(NumberFormatException e){
						APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do process doManualHttpRequest() :{} ", loggerDispStr,  e);
					}

				}
				if(!portList.contains("80")){
					hitTheUrl(ip, Integer.parseInt("80"));
				}
				if(!portList.contains("8080"))
				{
					hitTheUrl(ip,Integer.parseInt("8080"));
				}
				if(!portList.contains("443"))
				{
					hitTheUrl(ip,Integer.parseInt("443"));
				}

			}
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do process doManualHttpRequest() : {}", loggerDispStr, e);
		}
	}

	private void hitTheUrl(String ip ,int port ){
		try
		{
			String http_url = "http://"+ip+":"+port+"/";
			String https_url ="https://"+ip+":"+port+"/";
			String userAgent="Mozilla/5.0";
			makeGetRequest(http_url,userAgent);
			enableSsl();
			makeGetRequest(https_url,userAgent);

		}catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do process discovery details : {}", loggerDispStr, e);
		}
	}


	public ArrayList<String> getAllAvailablePort(String pid   )
	{
		// pid goes into a shell command, so only plain tokens are accepted
		if (pid == null || !pid.matches("[A-Za-z0-9._-]+")) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Invalid Pid [{}], unable to get port details", loggerDispStr, pid);
			return null;
		}
		// "win" is tested first; "nix" covers Unix names, "nux" Linux and "aix" AIX, and anything
		// else returns null.
		String os = System.getProperty("os.name").toLowerCase();
		Runtime run = Runtime.getRuntime();
		if (os.indexOf("win") >= 0) {
			try {
				Process process = run.exec(winCommand_1+pid+winCommand_2);
				ArrayList portList = getPortUsingPid(process, "win");
				APMDiscoveryLogger.discoveryLogger.debug("{} Windows mode retrived all listening port for Pid [{}]", loggerDispStr, pid);
				return portList;
			} catch (Exception e1) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred while executing [Windows command] to get ports and PID - {} ", loggerDispStr, e1);
				return null;
			}
		} else if (os.indexOf("nix") > -1 || os.indexOf("nux") > -1 || os.indexOf("aix") > -1) {
			String command[] = new String[3];
			command[0] = "/bin/sh";
			command[1] = "-c";
			// grep matches the pid text anywhere on a netstat line, and the second grep keeps only
			// listening sockets.
			command[2] = "netstat -anlp | grep " + pid + " | grep LISTEN";
			try {
				Process process = run.exec(command);
				ArrayList portList = getPortUsingPid(process, "linux");
				APMDiscoveryLogger.discoveryLogger.debug("{} Linux mode retrived all listening port for Pid [{}]", loggerDispStr, pid);
				return portList;
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred while executing [Linux command] to get ports and PID.... ", loggerDispStr, e);
				return null;
			}
		} else {
			APMDiscoveryLogger.discoveryLogger.debug("{} Unsuported OS: unable to get port details for Pid: [{}] return false ", loggerDispStr, pid);
			return null;
		}
	}


	/**
	 * Turns each run of spaces into '#' and takes a fixed column: the second on Windows, the
	 * fourth elsewhere. A line with fewer columns throws NoSuchElementException, the catch ends
	 * reading, and the ports collected so far are returned. Duplicates are kept, so one port
	 * listening on IPv4 and IPv6 appears twice.
	 */
	private ArrayList<String> getPortUsingPid(Process process,String osType ){
		String line;
		ArrayList portList = new ArrayList();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String port = null;
			while ((line = reader.readLine()) != null)
			{
				if (osType.equals("win")) {
					line = line.trim();
					line = line.replaceAll(" +", "#");
					StringTokenizer st = new StringTokenizer(line, "#");
					st.nextElement();
					String temp = (String) st.nextElement();
					if(temp != null){
						int index = temp.indexOf(":");
						if(index > -1)
						{
							port = temp.substring(index+1);
							portList.add(port);
						}
					}
				} else {
					line = line.trim();
					line = line.replaceAll(" +", "#");
					StringTokenizer st = new StringTokenizer(line, "#");
					st.nextElement();
					st.nextElement();
					st.nextElement();
					String temp = (String) st.nextElement();
					if(temp != null){
						int index = temp.indexOf(":");
						if(index > -1)
						{
							// Example: "tcp 0 0 :::9000 :::* LISTEN 4321/java" gives fourth token
							// :::9000; removing every colon from the first one onward leaves
							// "9000".
							port = temp.substring(index).replaceAll(":", "").trim();
							portList.add(port);
						}
					}
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred while getting Port using master PID - {} ", loggerDispStr, e);
		}
		return portList;
	}	




	/**************************** BTM JAR LOG FOLDER DELETION after specific time ****************************************/


	void processBtmJarLogFileDeletion()
	{
		// Cleans log folders at most once per threshTimeForDeletion: with checkForEvery 3, a call
		// 2 hours after the last run returns at once and a call 3 hours after it proceeds. The
		// timestamp is taken before the work, so a run that fails still waits a full interval.
		// Folders are handled in order: container folders, the configured path, the install
		// default, the temp logs folder, then paths listed in LOG_PATHS.
		try  
		{
			long diff = System.currentTimeMillis() - lastBtmLogDeletionTime;
			APMDiscoveryLogger.discoveryLogger.trace("{} lastBtmLogDeletionTime  : {} , checkForEvery : {}", loggerDispStr, lastBtmLogDeletionTime, checkForEvery);

			if(diff < threshTimeForDeletion)
			{
				return ;
			}
			lastBtmLogDeletionTime = System.currentTimeMillis(); 

			// The cleanup ini is re-read only when it changed; the interval tested above is the
			// one loaded earlier.
			if(cleanupIniUpdated())
			{
				readFromini();
			}

			if( isCleanUpEnabled )
			{

				// getDockerInstance returns null on a Windows install, so the container pass runs
				// only elsewhere and only on a docker server.
				DockerContainers dockerInstance  = getDockerInstance();

				if(dockerInstance != null && dockerInstance.isDockerServer )
				{
					Hashtable dockerlogFolder = null ;

					dockerlogFolder =  getBtmjarLogFolderNames(btmJarLogPath);
					this.processForDockerContainers(btmJarLogPath,  dockerlogFolder, dockerInstance);	// cleanup Docker container log path for old component details. e.g. lib/apm/Java/default/logs 
				}

				Hashtable logFolder = null;
				if(APMUtils.isWindows)
				{
					logFolder = getBtmjarLogFolderNames( btmJarLogPathWindows);
					this.processForStandAlone(btmJarLogPathWindows, logFolder);
				}else
				{
					logFolder = getBtmjarLogFolderNames( btmJarLogPath);
					this.processForStandAlone(btmJarLogPath, logFolder);
				}

				logFolder = getBtmjarLogFolderNames( btmJarDefaultLogPath);
				this.processForStandAlone( btmJarDefaultLogPath, logFolder);  // lib/apm/Java/default/logs folder

				if(APMUtils.isWindows)
				{
					logFolder = getBtmjarLogFolderNames(windowsTempPath);
					this.processForStandAlone(windowsTempPath, logFolder);
				}else
				{
					logFolder = getBtmjarLogFolderNames(linuxTempPath);
					this.processForStandAlone(linuxTempPath, logFolder);
				}

				// LOG_PATHS entries are handled last and can point anywhere, not just under the
				// scanned folders.
				HashMap hm = this.getPathsSentByBTMJar();
				this.processIndividualPath(hm);
			}
			else
			{
				APMDiscoveryLogger.discoveryLogger.info("{} APM Discovery - BTM Jar log folder cleanup is not enabled", loggerDispStr);
				return ;
			}

		}catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do apm discvoery log deletion process :{} ", loggerDispStr, e);
		}		
	}

	/**
	 * Reads the LOG_PATHS subject of the cleanup ini into a key-to-value map;
	 * processIndividualPath interprets the values.
	 */
	private HashMap getPathsSentByBTMJar()
	{
		new Hashtable();
		IniFile apmDiscoiery = new IniFile(cleanIni);
		HashMap hm = APMUtils.getLinesAsMap(apmDiscoiery,"LOG_PATHS",APMDiscoveryLogger.discoveryLogger);
		return hm   ;
	}


	/**
	 * Cuts each LOG_PATHS value after its first '^' to get a log file path, keeping the whole
	 * value when there is no '^'. If that file is at least cleanUpThreshold hours old, its folder
	 * is deleted and the entry dropped; if the file no longer exists, the entry is dropped without
	 * deleting anything. Entries with a fresh file or a failed deletion stay for the next run.
	 */
	private void processIndividualPath(HashMap hm)
	{
		if(hm.size() < 0)
		{
			return ;
		}
		Iterator itr = hm.entrySet().iterator();

		APMFileOperations obj = new APMFileOperations();
		long currentTime = System.currentTimeMillis() ;
		// With the default threshold of 3 hours this is 10,800,000 ms.
		long threshDiff =  cleanUpThreshold * 60 * 60 * 1000;
		ArrayList thisDeletes = new ArrayList();


		while(itr.hasNext())
		{
			try
			{
				Map.Entry me = (Map.Entry)itr.next();
				String contanierID =  (String) me.getKey();
				String filePath =  (String) me.getValue();
				// Example: "c1^/opt/app/logs/c1/BTMLog.log" gives /opt/app/logs/c1/BTMLog.log.
				filePath = filePath.substring(filePath.indexOf("^")+1);

				File f = new File(filePath);

				if(f != null && f.exists() )
				{
					long lastModiFied = f.lastModified(); 
					long diff = currentTime - lastModiFied;
					if(diff >= threshDiff )
					{	
						// String.replace removes every occurrence of BTMLog.log, leaving the
						// folder path with its trailing separator.
						String folderToDelete = filePath.replace(btmFileName, "");
						boolean isDeleted =   obj.deleteDirectory(folderToDelete);
						if(isDeleted)
						{
							APMDiscoveryLogger.discoveryLogger.warn("{} Old eG_BTM log folder [{}] has been deleted ", loggerDispStr, folderToDelete);
							thisDeletes.add(getIniHelper("LOG_PATHS", contanierID, contanierID));
						}
					}
				}
				else
				{
					thisDeletes.add(getIniHelper("LOG_PATHS", contanierID, contanierID));
				}
			}
			catch(Exception e)
			{
				APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do log folder deletion process for a specific foldername : {}", loggerDispStr, e);
			}

		}
		// Removals are written in a single save, and only when at least one entry is to go.
		if(thisDeletes.size() > 0 )
		{
			APMDiscoveryHelper.saveToIni(cleanIni,null,thisDeletes);
			APMDiscoveryLogger.discoveryLogger.trace("{} Remove log paths from ini  : {} ",loggerDispStr,thisDeletes);
		}
	}

	/**
	 * Deletes each subfolder whose BTMLog.log was last modified at least cleanUpThreshold hours
	 * ago. The map comes from getBtmjarLogFolderNames, so folders without a BTMLog.log are never
	 * touched, and a failure on one folder is logged without stopping the loop.
	 */
	private void processForStandAlone(String btmJarLogPath , Hashtable logFolderNamemap  )
	{
		if(logFolderNamemap.size() < 0)
		{
			return ;
		}

		APMDiscoveryLogger.discoveryLogger.info("{} Log path : {}, logFolderNamemap  : {}",loggerDispStr,btmJarLogPath,logFolderNamemap);
		Iterator itr = logFolderNamemap.entrySet().iterator();

		APMFileOperations obj = new APMFileOperations();
		long currentTime = System.currentTimeMillis() ;
		long threshDiff =  cleanUpThreshold * 60 * 60 * 1000;

		while(itr.hasNext())
		{
			try
			{
				Map.Entry me = (Map.Entry)itr.next();
				String contanierID =  (String) me.getKey();
				long lastModiFied =  (Long) me.getValue();
				long diff = currentTime - lastModiFied;
				if(diff >= threshDiff )
				{
					String folderToDelete = btmJarLogPath+File.separator+contanierID;
					boolean isDeleted =   obj.deleteDirectory(folderToDelete);
					if(isDeleted)
					{
						APMDiscoveryLogger.discoveryLogger.warn("{} Old eG_BTM log folder [{}] that belongs to {} has been deleted ", loggerDispStr,folderToDelete,contanierID);
					}
				}
			}catch(Exception e)
			{
				APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do log folder deletion process for specific foldername {}", loggerDispStr, e);
			}

		}
	}


	/**
	 * Works like processForStandAlone, but a folder is deleted only when its name is not a key of
	 * the running-container ip map. With a 3-hour threshold, the folder of a stopped container
	 * idle 4 hours is deleted, while that of a running container is kept however old; a null ip
	 * map counts as empty, so age alone decides.
	 */
	private void processForDockerContainers(String btmJarLogPath , Hashtable logFolderNamemap , DockerContainers dockerObject)
	{
		if(logFolderNamemap.size() < 0)
		{
			return ;
		}
		Hashtable ipMap = dockerObject.getRunningContainerIpDetails();

		if(ipMap == null)
			ipMap = new Hashtable();

		APMDiscoveryLogger.discoveryLogger.info("{} ipMap  : {}",loggerDispStr,ipMap);
		APMDiscoveryLogger.discoveryLogger.info("{} Log path : {}, logFolderNamemap  : {}",loggerDispStr,btmJarLogPath,logFolderNamemap);
		Iterator itr = logFolderNamemap.entrySet().iterator();

		APMFileOperations obj = new APMFileOperations();
		long currentTime = System.currentTimeMillis() ;
		long threshDiff =  cleanUpThreshold * 60 * 60 * 1000;
		while(itr.hasNext())
		{
			try
			{
				Map.Entry me = (Map.Entry)itr.next();
				String contanierID =  (String) me.getKey();
				long lastModiFied =  (Long) me.getValue();
				long diff = currentTime - lastModiFied;
				if(diff >= threshDiff && !ipMap.containsKey(contanierID))
				{
					String folderToDelete = btmJarLogPath+File.separator+contanierID;
					boolean isDeleted =   obj.deleteDirectory(folderToDelete);
					if(isDeleted)
					{
						APMDiscoveryLogger.discoveryLogger.warn("{} Old eG_BTM log folder [{}] that belongs to {} has been deleted ", loggerDispStr,folderToDelete,contanierID);
					}
				}
			}catch(Exception e)
			{
				APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do log folder deletion process for specific foldername : {}", loggerDispStr, e);
			}

		}
	}

	/**
	 * Maps each subfolder name to the last-modified time of its BTMLog.log. The map is empty when
	 * the folder is missing, not writable or unreadable, and subfolders without that file are left
	 * out; e.g. logs/c1/BTMLog.log plus an empty logs/c2 yields {c1=time}.
	 */
	private Hashtable getBtmjarLogFolderNames(String logFolder  )
	{
		Hashtable nameMap = new Hashtable();
		try{
			String file = logFolder;
			String btmlog = btmFileName;
			File f = new File(file);
			boolean isFileExist = f.exists();
			boolean isWrite = f.canWrite();
			APMDiscoveryLogger.discoveryLogger.debug("{} Log path : {}, isExist : {} , canWrite :{} ",loggerDispStr,logFolder,isFileExist,isWrite);

			if(isFileExist && isWrite)		
			{
				String[] directories = f.list(new FilenameFilter() 
				{
					@Override
					public boolean accept(File current, String name) 
					{
						return new File(current, name).isDirectory();
					}
				});
				APMDiscoveryLogger.discoveryLogger.debug("{} Available folder names under {} : {} ",loggerDispStr,btmJarLogPath,Arrays.toString(directories));
				if(directories != null && directories.length > 0 )
				{
					for(int i = 0 ;  i < directories.length ; i++)
					{
						String containerName = directories[i];
						String filePath = file+File.separator+containerName+File.separator+btmlog;
						File existFile = new File(filePath);
						if(existFile.exists())
						{
							long lastModiFied = existFile.lastModified(); 
							nameMap.put(containerName, lastModiFied);
						}
					}
				}
			}
		}catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get BTM jar log folder name from {}: ",loggerDispStr,btmJarLogPath, e);
		}
		return  nameMap ;
	}



	/**
	 * Reads APM_DISCOVERY_CLEANUP and applies the result in the finally block, so settings are
	 * assigned even after an error. An exception stops parsing, and settings not yet read keep the
	 * local defaults: cleanup off, a 3-hour threshold and a 3-hour interval. The log paths change
	 * only when a non-empty value was read, so earlier paths survive a missing key.
	 */
	private void  readFromini()
	{
		boolean enabled = false;
		String path = null;
		String pathWindows = null;
		int thresh = 3 ;
		int checkFor =3;
		try{
			IniFile ini = new IniFile(cleanIni);
			String sub = "APM_DISCOVERY_CLEANUP";
			String value = ini.getValue(sub, "Apm_Discovery_Cleanup");
			value = value.trim();
			if(value != null && value.length() > 0 )
			{
				enabled = Boolean.parseBoolean(value);
			}
			String l = ini.getValue(sub, "Btm_Jar_Log_Location");
			l = l.trim();
			if(l != null && l.length() > 0 )
			{
				path =l;
			}
			String lWindows = ini.getValue(sub, "Btm_Jar_Log_Location_Windows");
			lWindows = lWindows.trim();
			if(lWindows != null && lWindows.length() > 0 )
			{
				pathWindows =lWindows;
			}

			String cThresh = ini.getValue(sub, "Log_Cleanup_Threshold");
			cThresh = cThresh.trim();
			if(cThresh != null && cThresh.length() > 0 )
			{
				thresh = Integer.parseInt(cThresh);
			}

			String ccheckFor = ini.getValue(sub, "Check_Update_For_Btm_Logs"); // in hours
			ccheckFor = ccheckFor.trim();
			if(ccheckFor != null && ccheckFor.length() > 0)
			{
				checkFor = Integer.parseInt(ccheckFor);
			}

		}catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to read discovery clean up ini : ", loggerDispStr, e);
		}
		finally
		{
			this.isCleanUpEnabled = enabled  ;
			this.cleanUpThreshold = thresh   ;
			this.checkForEvery    = checkFor ;
			// Interval in milliseconds, e.g. 6 hours gives 21,600,000.
			threshTimeForDeletion = checkForEvery*60*60*1000 ;

			if(path != null && path.length() > 0)
			{
				this.btmJarLogPath = path  ;
			}
			if(pathWindows != null && pathWindows.length() > 0)
			{
				this.btmJarLogPathWindows = pathWindows  ;
			}

			APMDiscoveryLogger.discoveryLogger.info("{} isCleanUpEnabled : {}, btmLogPath : {}, btmJarLogPathWindows : {}, cleanUpThreshold : {}, checkForEvery : {}, lastBtmLogDeletionTime : {}, windowsTempPath : {}, linuxTempPath : {}, btmJarDefaultLogPath : {} ", 
									loggerDispStr, isCleanUpEnabled, btmJarLogPath, btmJarLogPathWindows, cleanUpThreshold, checkForEvery, lastBtmLogDeletionTime, windowsTempPath, linuxTempPath, btmJarDefaultLogPath  );
		}	
	}


	/**************************** BTM JAR LOG FOLDER DELETION after specific time END ****************************************/





	/*********************** APM DISCOVERY PROCESS *******************************************/


	void processDiscoveryDetails() 
	{
		// Resolves a port for each JAVA_SERVER_DETAILS_CONTAINER_BASED_TEMP entry, keyed
		// containerName:pId:serverName, and moves entries that have both a port and a guid mapping
		// into the final subjects under containerName:port:serverName. Entries without a port are
		// counted in unknownContainers and deleted after repeated failures, and entries whose guid
		// is already discovered are simply deleted. Guids promoted here are marked discovered only
		// after the store succeeds.
		try
		{
			ArrayList addThis = new ArrayList();
			ArrayList containerIp_s_deleteThis  = new ArrayList();
			ArrayList deleteThis  = new ArrayList();

			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+ BTMConstants.APM_DISCOVERY_FILEPATH);
			String sub = "JAVA_SERVER_DETAILS_CONTAINER_BASED_TEMP";
			String guidTempSubject = "JAVA_UNIQUE_GUID_MAPPING_TEMP";
			String appflowTempSubject = "APPFLOW_SERVICE_AUTO_NAME_MAPPING_TEMP";

			String variables[] = iniFile.getVariables(sub);
			Vector<String> valueList = (Vector<String>) iniFile.getAllValues(sub);

			// Guid temp keys and values are used as parallel lists: guidVariables.indexOf(key)
			// picks the value at the same index.
			String guidTempKeyValues[] = iniFile.getVariables(guidTempSubject);
			Vector<String> guidTempValueList = (Vector<String>) iniFile.getAllValues(guidTempSubject);

			Vector<String> guidVariables = new Vector<String>();
			guidVariables.addAll(Arrays.asList(guidTempKeyValues));

			HashMap appflowKeyValues = APMDiscoveryHelper.getLinesAsMap(iniFile.getLinesUnderSubject(appflowTempSubject));
			boolean dockerContainer = false;
			if(variables != null && variables.length > 0 )
			{	
				DockerContainers dockerContainerObject = getDockerInstance();

				Hashtable portMap = new Hashtable();
				Hashtable ipMap=new Hashtable();
				if(dockerContainerObject != null )
				{
					if(dockerContainerObject.isDockerServer)
						dockerContainer = true;
				}

				// Without a docker server both maps stay empty and no port lookup runs, so every
				// entry goes to unknownContainers.
				if(dockerContainer)
				{
					ipMap = dockerContainerObject.getRunningContainerIpDetails();
					portMap = dockerContainerObject.getContinerPortDetails();
				}
				if(APMDiscoveryLogger.discoveryLogger.isInfoEnabled()  )
				{

					APMDiscoveryLogger.discoveryLogger.trace("{}  is Docker Server : {}",loggerDispStr,dockerContainer);
					APMDiscoveryLogger.discoveryLogger.trace("{}  Container Docker port map() : {}",loggerDispStr,portMap);
					APMDiscoveryLogger.discoveryLogger.trace("{}  Container Docker ip map() : {}",loggerDispStr,ipMap);
					APMDiscoveryLogger.discoveryLogger.info("{}  tempAppNameMap() : {}",loggerDispStr,appflowKeyValues);
					APMDiscoveryLogger.discoveryLogger.info("{} unknownContainers  : {}",loggerDispStr,unknownContainers);
				}

				for(int i =0 ; i <variables.length ; i++)
				{	
					String key  = variables[i];
					if(key != null && key.length() > 0)
					{
						APMDiscoveryLogger.discoveryLogger.trace("{}  Doing docker port check for  : {}",loggerDispStr, key);

						StringTokenizer st = new StringTokenizer(key, ":");
						String dockerContainerName = "";
						// key is containerName:pId:serverName

						String serverName = "";
						// Keys without exactly three ':' tokens are skipped and stay in the temp
						// subject.
						if(st.countTokens() == 3)
						{
							dockerContainerName = st.nextToken();
							st.nextToken();
							serverName = st.nextToken();

							boolean status = false;
							int port = 0;
							if(dockerContainerName  != null && dockerContainerName.length() > 0 )
							{
								try
								{										
									// Port sources in order: the cached port map, then
									// getDockerPort, then getPodPort; e.g. getDockerPort 0 and
									// getPodPort 8080 gives port 8080 with status true, while any
									// non-zero getDockerPort result is accepted at once.
									if(portMap.containsKey(dockerContainerName))
									{
										status = true;
										port = Integer.parseInt((String) portMap.get(dockerContainerName));
									}
									else
									{
										if(dockerContainer)
										{
											port = dockerContainerObject.getDockerPort(dockerContainerName) ;
											APMDiscoveryLogger.discoveryLogger.info("{} dockerContainerName: {}, getDockerPort() : {}", loggerDispStr, dockerContainerName, port);
										}
										if(port == 0 )
										{
											if(dockerContainer)
											{
												port = dockerContainerObject.getPodPort(dockerContainerName) ;
												APMDiscoveryLogger.discoveryLogger.info("{} dockerContainerName: {}, getPodPort(): {}", loggerDispStr, dockerContainerName, port);
											}
											if(port != 0)
											{
												status = true;
											}
										}
										else
										{
											status = true;
										}
									}

									// A running container without a discovered port is managed on the custom port, if that is enabled.
									if(ipMap.containsKey(dockerContainerName)  && port == 0) 
									{
										// Example: both lookups return 0, the container is running
										// and the custom-port option is on, so with the default
										// the component is managed on 7011; with the option off,
										// status stays false.
										if(ApmConfigManager.getInstance().isManageByCustomPortForDocker())
										{
											if(customPort > 0 ){
												port = customPort;
											}else{
												port = 7011;
											}
											APMDiscoveryLogger.discoveryLogger.warn("{} {} port not found in 'docker inspect' cmd but its is available in list of running containers, so considering this as ghost container and using {} to manage the component.",
																loggerDispStr,dockerContainerName, port);
											status = true ;
										}else
										{
											APMDiscoveryLogger.discoveryLogger.warn("{} DOCKER DISCOVERY - Unable to discover port for {}, So, Skipping the auto manage. Component type :{} , Contaiener ID :{} , ",loggerDispStr,dockerContainerName, serverName, dockerContainerName);
										}
									}

									// The count is tested before it is raised: five failing passes
									// bring it to 5, and the sixth finds 5 >= 5, deletes the entry
									// from the container and guid temp subjects and clears its
									// count.
									if(!status)
									{										
										if(isReachedToMaximumDeletionCounter(key))
										{
											APMDiscoveryLogger.discoveryLogger.warn("{} {} is in unknown container list and reached maximum counter for deletion and adding to deletion list.",loggerDispStr,dockerContainerName, key);
											deleteThis.add(getIniHelper(sub, key, key));
											deleteThis.add(getIniHelper(guidTempSubject, key,key));
											unknownContainers.remove(key);
										}
										else
										{
											APMDiscoveryLogger.discoveryLogger.warn("{} container ip & port not found for {} & adding it into unknown containers list ", loggerDispStr, dockerContainerName);
											addToUnKnownContainers(key);
										}
									}
									if(status)
									{
										// Example: key app1:4321:srvA with port 8080 gives pair
										// app1:8080:srvA, the key for every final subject below.
										String pair = dockerContainerName+":"+port+":"+serverName;

										String value =valueList.get(i);
										if(value != null)
										{
											// Every "#~#0#~#" in the value is replaced with the
											// resolved port, so a value with no 0 slot is stored
											// unchanged.
											value = value.replace("#~#0#~#", "#~#"+port+"#~#");
										}

										// JvmGuid is the unique key, so the same JVM is not discovered twice.
										int indexOf  = guidVariables.indexOf(key);
										// With no guid mapping for the key, nothing is added or
										// deleted, so the entry is retried on the next pass.
										if(indexOf > -1)
										{
											String guidKey = guidTempValueList.get(indexOf);
											if(guidKey != null && guidKey.length() > 0)
											{
												// containerIp_s_deleteThis also records the guids
												// promoted in this pass, so a second entry with the
												// same guid in the same pass is deleted instead of
												// promoted.
												if(!containerIp_s_deleteThis.contains(guidKey) && !APMDiscoveryHelper.isInDiscoverdList(guidKey) )
												{
													addThis.add(getIniHelper("JAVA_UNIQUE_GUID_MAPPING", pair,guidKey));
													
													addThis.add(getIniHelper("JAVA_SERVER_DETAILS_CONTAINER_BASED", pair,value));
													addThis.add(getIniHelper("JAVA_SERVER_DETAILS_DISCOVERD_TIME", pair, System.currentTimeMillis()+""));
													String autoServiceName = (String) appflowKeyValues.get(key);
													if(autoServiceName != null && autoServiceName.length() > 0 )
													{
														addThis.add(getIniHelper("APPFLOW_SERVICE_AUTO_NAME_MAPPING", pair, autoServiceName));
														deleteThis.add(getIniHelper(appflowTempSubject, key, key));
													}
													deleteThis.add(getIniHelper(guidTempSubject, key, key));
													deleteThis.add(getIniHelper(sub, key, key));											
													containerIp_s_deleteThis.add(guidKey);
													
													// If the pair is already managed, the earlier
													// JvmGuid and the new guid are linked to each other
													// in both directions in the temp repository.
													if(APMComponentIDRepository.isThisManaged(pair))
													{
														String JvmGuu = APMComponentIDRepository.getJvmGuidFromTemp(pair);
														APMComponentIDRepository.addToTempComponentRepository(JvmGuu,guidKey);
														APMComponentIDRepository.addToTempComponentRepository(guidKey, JvmGuu);
														APMDiscoveryLogger.discoveryLogger.info("{} {} is already discovered and auto-managed with {}:{}, Skipping port docker finding and registering temporary id into repo", loggerDispStr, guidKey ,pair, JvmGuu);
													}
												}
												else
												{
													if(APMDiscoveryHelper.isInDiscoverdList(guidKey))
													{
														APMDiscoveryLogger.discoveryLogger.warn("{} {} Already discovered, so skipping port finding for [{}] and adding to delete list : ", loggerDispStr, guidKey,key );
													}
													String autoServiceName = (String) appflowKeyValues.get(key);
													if(autoServiceName != null && autoServiceName.length() > 0 )
													{
														deleteThis.add(getIniHelper(appflowTempSubject, key, key));
													}
													deleteThis.add(getIniHelper(guidTempSubject, key, key));
													deleteThis.add(getIniHelper(sub, key, key));											
												}
											}
										}
									}
								}catch(Exception e)
								{
									APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do port finding : {}", loggerDispStr, e);
								}
							}
						}
					}
				}
			}    

			boolean stored = storeToIni(addThis, deleteThis);	
			if( APMDiscoveryLogger.discoveryLogger.isTraceEnabled())
			{

				APMDiscoveryLogger.discoveryLogger.trace("{} addThis    : {}",loggerDispStr,addThis);
				APMDiscoveryLogger.discoveryLogger.trace("{} deleteThis :  {}",loggerDispStr,deleteThis);
				APMDiscoveryLogger.discoveryLogger.trace("{} guids :{}",loggerDispStr,containerIp_s_deleteThis);
				APMDiscoveryLogger.discoveryLogger.trace("{} stored : {}",loggerDispStr,stored);

			}
			// Marking happens only after a successful store, so a failed store leaves these guids
			// out of the discovered list.
			if(stored && containerIp_s_deleteThis.size() > 0 )
			{
				setStatus(containerIp_s_deleteThis);
			}
		}catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to process discovery details : {}", loggerDispStr, e);
		}
	}	

	/**
	 * Adds each guid to the discovered list that isInDiscoverdList checks and sets its BTM
	 * discovery status to true; a failure stops at that guid and is logged.
	 */
	private void setStatus(ArrayList guidList)	
	{
		try	
		{
			if(guidList != null && guidList.size() > 0)
			{
				for(int i =0; i<guidList.size() ; i++)
				{
					String guid = (String) guidList.get(i);
					APMDiscoveryHelper.addToDiscoveredList(guid);
					APMComponentIDRepository.setStatusForBtmDiscovery(guid, true);
				}
			}
		}
		catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to set status foe newly discovered jvm guids : {}", loggerDispStr, e);
		}
	}


	/**
	 * Returns the helper's success flag, which processDiscoveryDetails uses to decide whether to
	 * mark guids as discovered.
	 */
	private boolean storeToIni(ArrayList addThis ,ArrayList deleteThis )
	{
		boolean stored  = APMDiscoveryHelper.storeToIni(addThis, deleteThis);
		return stored;
	}

	
	/**************************** APM DISCOVERY PROCESS END ****************************************/



	public DockerContainers getDockerInstance()
	{
		// Stays null on a Windows install; callers still check the instance for null and for
		// isDockerServer.
		DockerContainers  dockerContainerInstance = null ;
		if(!EgInstallInfo.isWindows)
		{
			dockerContainerInstance = DockerContainers.getDockerContainerInstance() ;
		}
		return dockerContainerInstance ;

	}

	/**
	 * Returns true on the first call, then only when the discovery ini's modification time differs
	 * from the stored one, storing the new time; any difference, including an older time, counts
	 * as an update.
	 */
	private boolean discoveryIniUpdated()
	{
		boolean update = false;	
		long currentLastModifiedTime = IniFile.getLastModified(EgInstallInfo.getInstallDir()+ BTMConstants.APM_DISCOVERY_FILEPATH);
		APMDiscoveryLogger.discoveryLogger.trace("{} Current eg_apmdiscovery.ini file LastModified {}",loggerDispStr,currentLastModifiedTime);
		APMDiscoveryLogger.discoveryLogger.trace("{} Previous eg_apmdiscovery.ini lastModifiedTime {} ",loggerDispStr,lastModifiedTime);
		if(lastModifiedTime > -1 )
		{
			if(currentLastModifiedTime != lastModifiedTime)
			{
				update = true ;
				lastModifiedTime = currentLastModifiedTime ;
			}
		}
		else
		{
			lastModifiedTime = currentLastModifiedTime ;
			update = true;
		}

		return update ;
	}

	private boolean isAgentTestsIniUpdated()
	{
		boolean isUpdated = false ;
		try
		{
			// Same pattern with its own static time; on a change it re-reads AgentDiscover, and
			// Boolean.parseBoolean gives true only for "true" in any case, so a value such as
			// "yes" disables discovery.
			long currentLastModifiedTime = IniFile.getLastModified(EgInstallInfo.getInstallDir()+"/agent/config/eg_agentTests.ini");
			APMDiscoveryLogger.discoveryLogger.debug("{} Current eg_agentTests.ini file LastModified {}",loggerDispStr,currentLastModifiedTime);
			APMDiscoveryLogger.discoveryLogger.debug("{} Previous eg_agentTests.ini lastAgentTestsModifiedTime {} ",loggerDispStr,lastAgentTestsModifiedTime);
			if(lastAgentTestsModifiedTime > -1 )
			{
				if(currentLastModifiedTime == lastAgentTestsModifiedTime)
				{
					isUpdated = false ;
				}
				else
				{
					isUpdated = true ;
					lastAgentTestsModifiedTime = currentLastModifiedTime ;
				}
			}
			else
			{
				lastAgentTestsModifiedTime = currentLastModifiedTime ;
				isUpdated = true;
			}
			
			
			if(isUpdated){
				try{
					IniFile ini = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_agentTests.ini");
					String sub = "AGENT_SETTINGS";
					String key = "AgentDiscover";
					String value = ini.getValue(sub, key);
					if(value != null && value.length() != 0){
						agentDiscoverEnabled = Boolean.parseBoolean(value);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}	
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return isUpdated;
	}
	
	
	

	/**
	 * Same change-detection pattern as discoveryIniUpdated, using lastCleanupiniModifiedTime, so
	 * the first call always reports a change.
	 */
	private boolean cleanupIniUpdated()
	{
		boolean update = false;		
		long currentLastModifiedTime = IniFile.getLastModified(cleanIni);
		APMDiscoveryLogger.discoveryLogger.trace("{} Current eg_apmdiscovery_cleanup.inifile LastModified {} ",loggerDispStr,currentLastModifiedTime);
		APMDiscoveryLogger.discoveryLogger.trace("{} Previous eg_apmdiscovery_cleanup.ini lastModifiedTime {}",loggerDispStr,lastModifiedTime);

		if(lastCleanupiniModifiedTime > -1 )
		{
			if(currentLastModifiedTime != lastCleanupiniModifiedTime)
			{
				update = true ;
				lastCleanupiniModifiedTime = currentLastModifiedTime ;
			}
		}
		else
		{
			lastCleanupiniModifiedTime = currentLastModifiedTime ;
			update = true;
		}
		return update ;
	}

	/**
	 * An interruption or other exception ends the sleep early and is only logged; the caller
	 * continues as if the full time had passed.
	 */
	private void suspendThread(long sleep )
	{  
		try{
			Thread.sleep(sleep);
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.error("{} exception in Agent data Contributor thread while suspending Thread..{}", loggerDispStr, e);
		}
	}


	/**
	 * Wraps the entry in an anonymous IniHelper subclass whose toString gives "subject  var=value"
	 * for the trace logs of the add and delete lists; delete entries are built with the variable
	 * name also as the value.
	 */
	private IniHelper getIniHelper(String subject,String var,String value){
		return new IniHelper(subject,var,value){
			@Override
			public String toString(){
				StringBuilder sb =new StringBuilder();
				sb.append(subject).append("  ").append(var).append("=").append(value);
				return sb.toString();

			}
		};
	}
	
	/**
	 * Starts a key at 1 and adds 1 on each later call; the count is read back by
	 * isReachedToMaximumDeletionCounter.
	 */
	private void addToUnKnownContainers(String key)
	{
		try
		{
			if(unknownContainers.containsKey(key))
			{
				int counter = (int) unknownContainers.get(key);
				unknownContainers.put(key, counter+1);
			}
			else
			{
				unknownContainers.put(key, 1);
			}
		}
		catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do process discovery details : {}", loggerDispStr, e);
		}
	}

	/**
	 * True once a key's count is at least 5; false for an unknown key, a lower count or an
	 * exception.
	 */
	private boolean isReachedToMaximumDeletionCounter(String key)
	{
		try
		{
			if(unknownContainers.containsKey(key))
			{
				int counter = (int) unknownContainers.get(key);
				if(counter >= 5)
				{
					return true;
				}
				else
				{
					return false ;
				}
			}
		}
		catch(Exception e)
		{
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do process discovery details : ", loggerDispStr, e);
		}
		return false ;
	}
	
	/**
	 * Reads Discovery_Max_Wait_Time, in minutes, from APM_DISCOVERY; any exception, such as from a
	 * non-numeric value, leaves the previous value, initially 15.
	 */
	private void readFromApmIni(){
		try{
			String fn = EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH;
			IniFile ini = new IniFile(fn);
			String sub = "APM_DISCOVERY";
			String key="Discovery_Max_Wait_Time";
			String value = ini.getValue(sub, key);
			value = value.trim();
			if(value != null && value.length() > 0 )
			{
				dicoveryMaxWaitTime = Integer.parseInt(value);
			}
			
			APMDiscoveryLogger.discoveryLogger.debug("{} dicoveryMaxWaitTime :  {} ",loggerDispStr,dicoveryMaxWaitTime);
			
		}catch(Exception e){
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do read ini file : {}", loggerDispStr , e);
		}
		
	}


	/**
	 * Same change-detection pattern for the APM ini with lastApmIniModifiedTime, so run reloads
	 * the wait time on its first pass and after each change.
	 */
	private boolean apmIniUpdated(){
		boolean update = false;		
		String fn = EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH;
		long currentLastModifiedTime = IniFile.getLastModified(fn);
		APMDiscoveryLogger.discoveryLogger.trace("{} Current eg_apm.ini file LastModified : {}, lastModifiedTime : {}", new Object[]{loggerDispStr,currentLastModifiedTime, lastModifiedTime});

		if(lastApmIniModifiedTime > -1 )
		{
			if(currentLastModifiedTime != lastApmIniModifiedTime)
			{
				update = true ;
				lastApmIniModifiedTime = currentLastModifiedTime ;
			}
		}
		else
		{
			lastApmIniModifiedTime = currentLastModifiedTime ;
			update = true;
		}
		return update ;
	}


}
