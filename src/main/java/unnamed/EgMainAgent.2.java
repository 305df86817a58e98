package unnamed;
import com.eg.BlockedThreadFinder;
import com.eg.EgLangInfo;
import com.eg.EgManagerInfo;
import com.eg.EgSetupInfo;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.net.Authenticator;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public  class EgMainAgent extends EgAgentCommon {


	public static String syncMgrUpload = new String("kimu");
	public static EgMainAgent me = null;

	public static boolean isProxySet = false;
	public static boolean isAuthenticationRequired = false;
	public static String proxyHost;
	public static String proxyPort;
	public static String proxyUsername;
	public static String proxyPassword;
	public static boolean isEncryptionRequired = false;
	public long lastErrorFileChangeTime = 0;
	public long sleepPeriod;
	

	public boolean highSecurity = false;
	public String ipList ;
	public com.eg.EgConfigInfo configInfo ;
	public String	local	=	"agent" ;
	public String	remote	=	"manager" ;
	public String entity = "EgMainAgent";
	
	public static String mgrIp ;
	public static String port = "8080";
	private String egAgentTempConfigFile;

	public String os ;
	public String hostName = getHostName();
	public static String[] ipAddresses;
	public static String ipStr = "";

	public String idDigestStr = null;
	private long speriod;
	private long lperiod;
	public String[] configFile;
	public String testInfoFile;
	public long[] configUpdateTime ;
	public long lastUpdateTime ;
	private EgDateInfo       dateInfo ;
	public ArrayList filesToUpdate = new ArrayList();
	public EgAgentTimer timer;
	private long lastTimerUpdate = 0;
	private long lastEncryptUpdate = 0;
	public String osType = "";
	private boolean useNick = false;
	private String nickName = null;
	private String[] allNicks = null;

	public static String sslFlag = null;
	

	public static EgMgrUpload mgrUpload = null;

	private long downloadTestInterval = 0;
	
	private static ArrayList perfObjs = new ArrayList();
	private static ArrayList perfCounters = new ArrayList();
	
	public long downloadMgrConfigFileTime; // Time at which eg_manager.ini file has been downloaded last
	
	
	AgentClusterHelper helper = null;
	private boolean doPerfmonCheck = true;
	private boolean isEnglish = true;
	private boolean maxSleepSet = false;
	private static boolean _isDesktopAgent = false;
	
	private EgDesktopAgent desktopAgent = null;
	
	private UploadAgentInfo uploadAgentInfo = null;
	
	public static boolean java15Version = System.getProperty("java.version").compareTo("1.5") >= 0;
	
	public static EgVmAgentThread VmAgentUpgThread = null;
	
	public static String ip_sep = null;
	public static String ipV6Identifier = null;
	public static String uaid = null;
	public static String mgrModel = "enterprise";
	
	public  EgMainAgent( String[] args )
	{
        System.setProperty("https.protocols", "SSLv3,TLSv1,TLSv1.1,TLSv1.2");
        me = this;
		logToErrorFile("INFO",entity,"Started at "+new Date());

		//kill all agent processes before start
		try {
			String command = EgInstallInfo.getInstallDir() + "/bin/KillAgentExecProcesses.bat";
			EgUtilities.createInstance().getExecOutputLines(command);
		} catch(Exception e) {

		} 
		
		/* 
		 * remove eg_vm.ini and eg_vcentermapping.ini on agent
		 */
		File vmIniFile = null;
		File vMapFile = null;
		try {
			vmIniFile = new File(new String(EgInstallInfo.getInstallDir()+ "/agent/logs/eg_vm.ini"));
			if (vmIniFile != null && vmIniFile.exists())
				vmIniFile.delete();

			vMapFile = new File(new String(EgInstallInfo.getInstallDir()+ "/agent/logs/eg_vcentermapping.ini"));
			if (vMapFile != null && vMapFile.exists())
				vMapFile.delete();
		} catch(Exception ee) {	}
		
		
		/* Call "SetAutoNick.bat" script, if nick is not already defined */
		try {
			String nickFile = EgInstallInfo.getInstallDir()+"/agent/config/eg_nick.ini";
			IniFile nickF = new IniFile(nickFile);
			if (nickF != null) {
				String nick = nickF.getValue("NICKNAME","Nick");
				if (nick == null || nick.trim().length() == 0) {
					String setNickScript = EgInstallInfo.getInstallDir()+"/lib/SetAutoNick.bat";
					File f= new File(setNickScript);				
					if (f != null && f.exists()) {
						EgUtilities.createInstance().getExecOutputLines(setNickScript);
					}
				}
			}
		}
		catch (Exception e) {
		}
		
		/*
		 * This block is to set netStat.exists() flag to true for Linux
		 */
		if (System.getProperty("os.name").indexOf("linux") >= 0)
			setNetStatExistsOnLinux();
		
		/*
		 * Write the agent JVM parameters to eg_jvmparameter.properties
		 */

		List jvmArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
		System.out.println("Agent JVM Settings = " + jvmArgs);
		
		if (jvmArgs != null && jvmArgs.size() > 0) {
			FileOutputStream fos = null;
			try {
				fos = null;
				File temp = null;
				int jvmSize = jvmArgs.size();
				temp = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_jvmparameter.properties");
				fos = new FileOutputStream(temp);
				for (int i = 0; i < jvmSize; i++) {
					String eachArg = (String) jvmArgs.get(i);
					if (eachArg != null) {
						fos.write(eachArg.getBytes());
						fos.write("\n".getBytes());
					}
				}
				
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			finally {
				try {
					if (fos != null)
						fos.close();
					fos = null;
				} catch (Exception eee) {
				}
			}		
		}
		
		if(args.length == 0)
		{
			System.out.println("Usage " + entity + " EgMainAgent " +
					"-manager <managerHost> -port <port> -dir <path> -speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>" );
			System.exit(-1);


		}

		downloadTestInterval = 3 * EgConfigInfo.msecPerHour;
		if(args.length > 4)
		{   
			if( (!args[0].equalsIgnoreCase("-manager")) || (!args[2].equalsIgnoreCase("-port")) ||
					(!args[4].equalsIgnoreCase("-dir")) )
			{
					System.out.println("Usage " + entity + " EgMainAgent " +
						"-manager <managerHost> -port <port> -dir <path> -speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>" );
				System.exit(-1);
			}
			mgrIp = new String( args[1] );
			port = new String( args[3] );
			
			EgAgentTimer tmp = new EgAgentTimer(this);
			osType = tmp.getOSName();

			configInfo	=	new com.eg.EgConfigInfo( "agent" ) ;
			downloadMgrConfigFileTime = 0;
			
			speriod	= configInfo.retryPeriod;
			lperiod = configInfo.agentUpdatePeriod ;

			for( int i = 6; i < args.length; i++ )
			{
				if(args[i].equals("-ssl"))
				{
					i++;
					if(i<args.length)
						sslFlag = args[i];
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -speriod <shortPeriod> -lperiod <longPeriod> -ssl <ssl>" );
						System.exit(-1);
					}
				}
				else if(args[i].equals("-perfmonCheck")) {
					i++;
					
					if (i < args.length) {
						if (args[i].equalsIgnoreCase("no"))
							doPerfmonCheck = false;
						else if (args[i].equalsIgnoreCase("yes"))
							doPerfmonCheck = true;
					}
				}
				//to enter proxy hostname
				else if(args[i].equals("-proxyHost"))
				{
					i++;
					if(i<args.length)
						proxyHost= args[i];
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				//to enter proxy portnumber
				else if(args[i].equals("-proxyPort"))
				{
					i++;
					if(i<args.length)
					{	proxyPort= args[i];
						isProxySet = true;
					}
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				else if(args[i].equals("-highSecurity"))
				{
					i++;
					if(i < args.length) {
						if (args[i].equalsIgnoreCase("true"))
							highSecurity = true;
					}
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				else if(args[i].equals("-isDesktop"))
				{
					i++;
					if(i < args.length) {
						if (args[i].equalsIgnoreCase("true"))
							_isDesktopAgent = true;
					}
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				//to enter username for proxy
				else if(args[i].equals(("-proxyUsername")))
				{
					i++;
					if(i<args.length)
						proxyUsername= args[i];
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				//to enter password for proxy
				else if(args[i].equals(("-proxyPassword")))
				{
					i++;
					if(i<args.length)
					{	proxyPassword= args[i];
						proxyPassword = EgCrypt.decrypt(proxyPassword);
						isAuthenticationRequired = true;
					}
					else
					{
						System.out.println("Usage "+entity+" EgMainAgent "+
								"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -proxyHost <proxyHost> -proxyPort <proxyPort> -proxyUserName <proxyusername> -proxyPassword <proxypassword>" );
						System.exit(-1);
					}
				}
				//to enter maxSleep
				else if(args[i].equals(("-maxSleep")))
				{
					i++;
					if(i<args.length)
					{	
						double sleep = 15d;

						try {
							sleep = Double.parseDouble(args[i]);
						} catch (Exception e) {
							sleep = 15d;
						}
						
						maxSleep = (long) (sleep * EgConfigInfo.msecPerMin);
						maxSleepSet = true;
					}
				}
			}
		}
		else
		{
			System.out.println("Usage "+entity+" EgMainAgent "+
					"-manager <managerHost> -port <port> -dir <path> -ssl <ssl> -speriod <shortPeriod> -lperiod <longPeriod>" );
			System.exit(-1);
		}

		if (_isDesktopAgent) {
		
			desktopAgent = new EgDesktopAgent(this);
		}
		
		if (java15Version) {
			
			VmAgentUpgThread = EgVmAgentThread.getInstance();
			VmAgentUpgThread.setMainAgent(this);
			VmAgentUpgThread.start();
		}
		
		// Instantiate the blocked thread finder
		BlockedThreadFinder.getInstance();

		
		EgSetupInfo setUpInfo = new EgSetupInfo();
		Hashtable mgrData = setUpInfo.getMgrInfo();
		
		if (mgrData != null && mgrData.size() > 0) {
			
			mgrIp = (String) mgrData.get("manager");
			port = (String) mgrData.get("port");
			sslFlag = (String) mgrData.get("ssl");
			
			if ((sslFlag == null) ||(sslFlag.length() == 0 ) || (sslFlag.equalsIgnoreCase("n") )
					||(sslFlag.equalsIgnoreCase("no")) || sslFlag.equalsIgnoreCase("false") )
				sslFlag = "false";
			else
				sslFlag = "true";

			proxyHost = (String) mgrData.get("proxyHost");
			proxyPort =	(String) mgrData.get("proxyPort");

			if ((proxyHost != null) && (proxyPort != null) ) {
				isProxySet = true;
			} else
				isProxySet = false;

			String highSecurityStr = (String) mgrData.get("highSecurity");
			if (highSecurityStr != null && highSecurityStr.equalsIgnoreCase("true"))
				highSecurity = true;
			else
				highSecurity = false;
			
			proxyUsername = (String) mgrData.get("proxyUsername");
			proxyPassword = (String) mgrData.get("proxyPassword");

			if ((proxyUsername != null) && (proxyPassword != null) ) {
				isAuthenticationRequired = true;
			} else
				isAuthenticationRequired = false;
			
			System.out.println("Manager: " + mgrIp + " Port: " + port 
					+ " SslFlag: " + sslFlag + " proxyHost: " + proxyHost
					+ " proxyPort: " + proxyPort + " proxyUser: " + proxyUsername
					+ " proxyPassword: " + (proxyPassword == null ? null : "******") + " highSecurity: " 
					+ highSecurity);
		}
		else {
			
			String filePathName = EgInstallInfo.getInstallDir()	+ "/agent/config/eg_setup.ini" ;
			try {
				File sf = new File(filePathName);
				sf.delete();
			}
			catch(Exception e) 	{	}
			
			IniFile setupFile = new IniFile(filePathName,true);
			setupFile.setValue(mgrIp+":"+port, "manager", mgrIp);
			setupFile.setValue(mgrIp+":"+port, "port", port);
			setupFile.setValue(mgrIp+":"+port, "ssl", sslFlag);
			setupFile.setValue(mgrIp+":"+port, "highSecurity", highSecurity+"");

			if (isProxySet) {
				setupFile.setValue(mgrIp+":"+port, "proxyHost", proxyHost);
				setupFile.setValue(mgrIp+":"+port, "proxyPort", proxyPort);
				if (isAuthenticationRequired) {
					setupFile.setValue(mgrIp+":"+port, "proxyUsername", proxyUsername);
					setupFile.setValue(mgrIp+":"+port, "proxyPassword", EgCrypt.encrypt(proxyPassword,true));
				}
			}

			setupFile.saveFile();
		}

		//read UAID from eg_uaid.ini
		String ipFileStr = EgInstallInfo.getInstallDir() + "/agent/config/eg_uaid.ini";
		File uaidFile = new File(ipFileStr);
		if (!uaidFile.exists()) {
			uaid =  "";			
		} else {
			IniFile uaidF =   new IniFile(ipFileStr);
			uaid = uaidF.getValue("UAID","UID");
			if(uaid != null) {
				if (uaid.length() == 0 || uaid.equalsIgnoreCase("null"))
					uaid = "DummyUID";
			} else
				uaid = "DummyUID";
		}
		
		EgManagerInfo.isAgentProxySet = isProxySet;
		EgManagerInfo.agentProxyHost = proxyHost;
		EgManagerInfo.agentProxyPort = proxyPort;
		EgManagerInfo.agentProxyUserName = proxyUsername;
		EgManagerInfo.agentProxyPassword = proxyPassword;

		if ((sslFlag == null) ||(sslFlag.length() == 0 ) || (sslFlag.equalsIgnoreCase("n") )
				||(sslFlag.equalsIgnoreCase("no")) || sslFlag.equalsIgnoreCase("false") )
			sslFlag = "false";
		else
			sslFlag = "true";

		System.setProperty("sslValue", sslFlag);
		EgInstallInfo.setSSLFlag( sslFlag ) ;
		EgInstallInfo.setUrlPrefix(); 

		if( sslFlag.equalsIgnoreCase("true")|| sslFlag.equalsIgnoreCase("y") 
				|| sslFlag.equalsIgnoreCase( "yes") )
			enableSSL();
		
		if(isProxySet) {}

		if(isProxySet && isAuthenticationRequired)
		{
			Authenticator.setDefault(new EgMainAgentClosure(this));
		}

		MainAgentHelper.checkForDebugOnOff();


		System.out.println("Set classpath to " + System.getProperty("java.class.path"));
		System.out.println("Uaid is " + uaid);

		timer = new EgAgentTimer(this);

		os  = getOsOfHost();
		
		/* differentiate between English and non-English systems */
		EgLangInfo langInfo = new EgLangInfo("agent");
		EgLangInfo eg21 = langInfo;
		boolean isLang = EgLangInfo.isLang;
		
		int langCtr = 0;
		dateInfo = new EgDateInfo();
		while( true )
		{
			langCtr++;
			ipAddresses	= getIpAddressesOfHost();
			if((ipAddresses == null) || (ipAddresses.length == 0))
			{
				if (isLang && langCtr == 1) {
					System.out.println("Starting perfmon check ...");
					eg21 = langInfo;
					eg21.unsetLang();
					
					String[] processInstances = EgJNIUtil.discoverInstances("Process");
					
					System.out.println("After perfmon check ...");
					
					if (processInstances == null || processInstances.length <= 0 ) {
						isEnglish = false;
					}
					else
						isEnglish = true;
					
					if (!isEnglish) {
						eg21 = langInfo;
						eg21.unsetLang();
						langInfo = new EgLangInfo("agent");
					}
					continue;
				}
				else {
					if (isLang) {
						langInfo = new EgLangInfo("agent");
						isEnglish = true;
						langCtr=0;
					}
					
					logToErrorFile("ERROR",entity," Failed to find IP address of host ...") ;
					threadSleep( speriod );
					continue;
				}
			}
			boolean realIP = false;
			for(int i=0;i<ipAddresses.length;i++) {
				if(!ipAddresses[i].equals("0.0.0.0")) {
					realIP = true;
					break;
				}
			}
			if( !realIP ) {
				if (isLang && langCtr == 1) {
					System.out.println("Starting perfmon check ...");
					eg21 = langInfo;
					eg21.unsetLang();
					
					String[] processInstances = EgJNIUtil.discoverInstances("Process");
					
					System.out.println("After perfmon check ...");
					
					if (processInstances == null || processInstances.length <= 0 ) {
						isEnglish = false;
					}
					else
						isEnglish = true;
					
					if (!isEnglish) {
						eg21 = langInfo;
						eg21.unsetLang();
						langInfo = new EgLangInfo("agent");
					}
					continue;
				}
				else  {
					if (isLang) {
						langInfo = new EgLangInfo("agent");
						isEnglish = true;
						langCtr = 0;
					}
					logToErrorFile("ERROR",entity," Failed to find IP address of host ..." ) ;
					threadSleep( speriod );
					continue ;
				}
			}

			sleepPeriod = configInfo.initialSleepPeriod ;


			helper = AgentClusterHelper.getInstance();
			EgManagerInfo mgrObj = null;
			boolean syncTime = false;

			mgrObj = helper.getManagerToUpload(this);
			syncTime = timer.syncAgentTime();
			
			
			if(mgrObj != null && !syncTime) {
				do {
					syncTime = timer.syncAgentTime();
					if(syncTime) 
						break;
					else {
						helper.switchManager();
						if(!helper.managerChangeOccured)
							waitForManagerStartup();
					}
				} while(true);
			}
			else if(!syncTime) {
				do {
					syncTime = timer.syncAgentTime();
					if(syncTime)
						break;
					else {
						waitForManagerStartup();
					}
				} while(true);
			}
			reinitSleepTimes();

			idDigestStr	= generateMD(ipAddresses[0]);

			configFile = new String[2];
			configFile[0]		= com.eg.EgConfigInfo.egAgentConfigFile;
			configFile[1]		= com.eg.EgConfigInfo.egTopologyConfigFile;
			testInfoFile = com.eg.EgConfigInfo.egTestInfoFile;

			configUpdateTime	=	new long[2];

			filesToUpdate.add(configFile[1]);
			filesToUpdate.add(configFile[0]);

			lastUpdateTime = System.currentTimeMillis();

			if (_isDesktopAgent) {
			
				reinitSleepTimes();
				int mgrErrCode = validateSendingDesktopInfo();

				if (EgInstallInfo.isClusterSupported && mgrErrCode == -1) {
					do {
						mgrErrCode = validateSendingDesktopInfo();
						if (mgrErrCode != -1) {
							break;
						}
						else {
							helper.switchManager();
							if (!helper.managerChangeOccured)
								waitForManagerStartup();
						}
					} while(true);
				} 
			}

			// For the MSP manager model, get a valid nick for the agent from the manager
			reinitSleepTimes();
			if (mgrModel != null) {
				IniFile np = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini");
				String nn = np.getValue("NICKNAME","Nick");

				System.out.println("*******  Manager Model " + mgrModel + " Nick Name is " + nn);

				if (mgrModel.equalsIgnoreCase("msp")) {

					String nick = "";

					if (nn == null || nn.trim().length() == 0)
						nick = hostName;
					else
						nick = nn;

					do {

						String domainName = getFullyQualifiedDomainName();
						System.out.println("*******  FQDN " + domainName);
						System.out.println("*******  UAID "  + uaid);
						String updNick = timer.getValidNickForAgent(uaid,nick,domainName);

						if (updNick != null && updNick.length() > 0) {

							if (!updNick.equalsIgnoreCase("INVALID_NICK")) {
								EgNick nIdSaver = new EgNick();
								nIdSaver.setNick(updNick,true);
								System.out.println("*******  Setting nick of agent to "  + updNick);
								reinitSleepTimes();
								break;
							}
						}
						if (EgInstallInfo.isClusterSupported) {
							helper.switchManager();
							if (!helper.managerChangeOccured)
								waitForManagerStartup();
						}
						else
							waitForManagerStartup();
						

					} while (true) ; //forever loop - exit can be done only when manager responds
				}
			}

			// build the list of IP addresses followed by the nicks or the host name
			ipStr = "";
			for (int i = 0; i < ipAddresses.length; i++) {
				if (i == ipAddresses.length - 1) {
					ipStr = ipStr + ipAddresses[i];
					break;
				}
				ipStr = ipStr + ipAddresses[i] + ip_sep;
			}
			ipList = ipStr;
			nickName = new EgNick(null).getNick();
			useNick = false;
			if (nickName != null && !nickName.equals("")) {
				useNick = true;
				StringTokenizer nickTokens = new StringTokenizer(nickName, ip_sep);
				allNicks = new String[nickTokens.countTokens()];
				for (int i = 0; i < allNicks.length; i++) {
					allNicks[i] = nickTokens.nextToken();
					ipStr = ipStr + ip_sep + allNicks[i];
				}
			}
			else if (hostName != null && !hostName.equals(""))
				ipStr = ipStr + ip_sep + hostName;
			else
				ipStr = ipStr + ip_sep + " ";
			ipStr = ipV6Identifier + ipStr;
			System.out.println("Agent's ipStr is " + ipStr);
			new AgentDiscovery(this).start();
			new EgNetStatDependencyThread(this).start();
			
			int validated = 	validateAgent();

			if(EgInstallInfo.isClusterSupported && validated == -1){
				do
				{
					if (validateAgent() != -1)
						break;
                    helper.switchManager();
                    if (!helper.managerChangeOccured)
                    	waitForManagerStartup();
				} while(true);
			}
			
			if (_isDesktopAgent) {
				if (validated == 0 || validated == 2 || validated == 3) {
					System.exit(-1);  //Just shutdown the agent.
				}
			} 

			reinitSleepTimes();
			
			if(EgInstallInfo.isClusterSupported) {
				do {
                	boolean status = getHttpFileFromMgr( configInfo.getManagerIniFile(remote),
                		configInfo.getManagerIniFile(local) );
                	if(status)
                		break;
                	else {
                		helper.switchManager();
                		if (!helper.managerChangeOccured)
                			waitForManagerStartup();
                	}
                } while(true);
			}



			reinitSleepTimes();
			isEncryptionRequired = timer.getEncryption();
			lastTimerUpdate = System.currentTimeMillis();
			lastEncryptUpdate = lastTimerUpdate ;
			lastErrorFileChangeTime = lastTimerUpdate;

			synchronized (syncMgrUpload) {
				if (mgrUpload == null) {
					mgrUpload = new EgMgrUpload(this);
				}
			}
			
			uploadAgentInfo = new UploadAgentInfo(this);
			
			boolean uploadStatus = uploadAgentInfo.upload(); //Uploading agent info directly from here 
			
			if (EgInstallInfo.isClusterSupported && !uploadStatus) {
				do {
					uploadStatus = uploadAgentInfo.upload();
					if (uploadStatus)
						break;
					else {
						helper.switchManager();
						if (!helper.managerChangeOccured)
							waitForManagerStartup();
					}
				} while (true);
			} 
			
			reinitSleepTimes();

			try
			{
				String tempPath = com.eg.EgConfigInfo.tmpDir;
				egAgentTempConfigFile = File.createTempFile("Eg_",".ini",new File(tempPath)).getAbsolutePath();
			}
			catch( Exception e )
			{
				e.printStackTrace();
				logToErrorFile("ERROR",entity," Failed to create temp file ");
				System.exit(-1);
			}

			if (doPerfmonCheck) {
				
				perfObjs = new ArrayList();
				perfCounters = new ArrayList();
				String[] processorInstances = EgJNIUtil.discoverInstances("Processor");

				if (processorInstances != null && processorInstances.length > 0) {
					perfObjs.add("Processor");
					perfCounters.add("% Processor Time");
				}
			}

			MainAgentHelper mainHelper = new MainAgentHelper(doPerfmonCheck, perfObjs, perfCounters);
			DDDataUploader ddDataUploader = new DDDataUploader(this, mainHelper);
			DDImageUploader ddImageUploader = new DDImageUploader(this, mainHelper);
			ddDataUploader.start();
			ddImageUploader.start();
            DDProfilerDumpUploader ddProfilerDumpUploader = new DDProfilerDumpUploader(this, mainHelper);
            ddProfilerDumpUploader.start();
			
			this.start();

			break;
		}
		
	}

}
