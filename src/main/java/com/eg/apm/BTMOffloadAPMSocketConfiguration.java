/*
 * Loads the agent's BTM offload socket settings from the [AGENT_SOCKET_SETTINGS] section of an ini
 * file in the agent config folder and serves them from one shared instance. The first call to
 * getBTMOffloadAPMSocketConfiguration builds that instance and reads the file. Each later call
 * rereads it only when the file's last-modified time has changed. A read applies only keys that
 * are present and non-empty, so absent keys keep their earlier values, and it ends by looking up a
 * custom bind IP. Getters substitute defaults for ports and the timeout when no valid value was
 * read.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

import java.io.File;

public final class BTMOffloadAPMSocketConfiguration {
	/*----- START CONSTANTS ----*/
	private static final String NODEJS_AGENT_SERVER_SOCKET_PORTNO = "NodeJSAgentServerSocketPortNo";
	

	public static final String NODEJS_AGENT_SERVER_SOCKET_PORT_ORDER = "NodeJSAgentServerSocketPortOrder";
	private static final int DEFAULT_AGENT_NODEJS_SERVER_SOCKET_PORT = 23700;
	private static final String[] DEFAULT_AGENT_NODEJS_SERVER_SOCKET_PORT_ORDER = {"21700","22700","23700","24700","25700","26700","27700","28700","29700","30700"};
	/**
	 * Static and replaced by any read that finds a non-empty AgentServerSocketPortOrder list. It
	 * starts with the same ten ports as the default array.
	 */
	private static String[] NODEJS_SERVER_SOCKET_PORT_ORDER = {"21700","22700","23700","24700","25700","26700","27700","28700","29700","30700"};
																								
	private static final int DEFAULT_AGENT_JAVA_SERVER_SOCKET_PORT = 13700;
	private static final String[] DEFAULT_AGENT_JAVA_SERVER_SOCKET_PORT_ORDER = {"11700","12700","13700","14700","15700","16700","17700","18700","19700","20700"};
	private static String[] JAVA_SERVER_SOCKET_PORT_ORDER = {"11700","12700","13700","14700","15700","16700","17700","18700","19700","20700"};
	
	static final String AGENT_SOCKET_SETTINGS_SECTION = "AGENT_SOCKET_SETTINGS";
	private static final String AGENT_SERVER_SOCKET_PORTNO = "AgentServerSocketPortNo";
	private static final String AGENT_SERVER_SOCKET_IP = "AgentServerSocketIP";
	static final String AGENT_SOCKET_PORT_ORDER = "AgentServerSocketPortOrder";

	private static final String AGENT_OFFLOAD_QUEUE_SIZE_KEY = "AgentOffloadQueueSize";
	private static final String AGENT_OFFLOAD_WORKERS_KEY = "AgentOffloadWorkers";
	private static final String OpenBTMOffloadPortInAgent = "OpenBTMOffloadPortInAgent";
	private static final String CheckUpdatesForOpenBTMOffloadPortInAgent = "CheckUpdatesForOpenBTMOffloadPortInAgent";
	private static final String BindBTMOffloadPortToLocalhostOnly = "BindBTMOffloadPortToLocalhostOnly";
	private static final String AGENT_SERVER_SOCKET_TIMEOUT = "AgentServerSocketTimeout";
	private static final String CreateBTMJarZipFileOnAgent = "CreateBTMJarZipFileOnAgent";
	/*----- END CONSTANTS ------*/
	
	private String iniFileName;
	
	/**
	 * Stays true unless CreateBTMJarZipFileOnAgent is present with a value other than true or yes.
	 */
	private boolean createBTMJarZip = true; //Default flag.
	
	private boolean OpenOffloadPort = false; //Whether the BTM offload port is to be opened in the agent, read from OpenBTMOffloadPortInAgent.
	
	/**
	 * Stays 0 until the key is read; a non-numeric value sets 15, and no range check is applied to
	 * numeric ones.
	 */
	private int configuredCheckInterval; //Interval to check for updates of the socket settings
	
	private int queuesize; //Offload transaction event Queue Size
	
	private int workers; //Offload transaction event workers
	
	/**
	 * -1 marks a port that was never configured; the getter answers 13700 until a positive value
	 * is read.
	 */
	private int configuredPort = -1; //eG offload server socket port 
	
	private String configuredIP; //eG offload server Socket IP
	
	private String customConfiguredIP = "127.0.0.1"; //eG Custom offload server Socket IP
	
	private boolean isCustomIPAvailable = false; //Custom offload server socket setting info
	
	private boolean isAgentIPAssignedAsBindIp = false; //flag to update the status whether the bind IP is Agent IP.
	
	private boolean isLocalHostIP = false; // Binding IP is set to localhost/127.0.0.1
	
	private boolean bindLocalHostOnly = false; //Whether the offload port is to be bound to localhost only

	/**
	 * -1 marks unset; any parsed integer, negatives included, is stored as it is.
	 */
	private int socketTimeOut = -1; //eG offload server Socket Timeout
	private static final int DEFAULT_SOCKET_TIMEOUT = 1000;

	private int configuredNodePort = -1;
  
	private static final int DEFAULT_CHECK_INTERVAL = 15; 
	
	public static final int DEFAULT_AGENT_OFFLOAD_WORKERS = 5;
	
	public static final int DEFAULT_AGENT_OFFLOAD_QUEUE_SIZE = 100000;
	
	private String logPrefix = new StringBuilder(" [").append(getClass().getName()).append("] ").toString();
	
	private static BTMOffloadAPMSocketConfiguration btmConfig = null;
	
	/**
	 * Static last-modified time of the ini file. It stays -1 until the first timestamp check,
	 * which the constructor does not make.
	 */
	private static long lastModifiedTime = -1;
	
	/**
	 * Reads every key unconditionally but does not record the file's modified time.
	 */
	private BTMOffloadAPMSocketConfiguration(String iniFileName){
		this.iniFileName = iniFileName;
		updateConfiguration();
	}
	
	/**
	 * The iniFileName argument only matters on the first call; later calls reuse the name stored
	 * then. Example: the constructor loads the file but leaves lastModifiedTime at -1, so the
	 * second call records the timestamp and rereads the file once more. From the third call on, a
	 * reread happens only when the timestamp differs.
	 */
	public static BTMOffloadAPMSocketConfiguration getBTMOffloadAPMSocketConfiguration(String iniFileName){
		if(btmConfig == null){
			synchronized (BTMOffloadAPMSocketConfiguration.class) {
				if(btmConfig == null){
					btmConfig = new BTMOffloadAPMSocketConfiguration(iniFileName);
				}
			}
		}else{
			btmConfig.updateConfiguration(true);
		}
		return btmConfig;
	}

	public boolean isOpenOffloadPort() {
		return OpenOffloadPort;
	}

	public int getCheckInterval() {
		return configuredCheckInterval;
	}

	public int getOffloadWorkers() {
		return workers;
	}
	
	public int getQueueSize() {
		return queuesize;
	}
	
	public boolean isBindLocalHostOnly() {
		return bindLocalHostOnly;
	}
	
	/**
	 * A stored 0 is returned as 0; only negative values, the -1 unset marker among them, become
	 * 1000.
	 */
	public int getSocketTimeOut() {
		if (socketTimeOut > -1){
			return socketTimeOut;
		}else {
			return DEFAULT_SOCKET_TIMEOUT;
		}
		
	}
	
	public int getOffloadJavaServerSocketPort() {
		if (configuredPort > 0){
			return this.configuredPort;
		}else {
			return DEFAULT_AGENT_JAVA_SERVER_SOCKET_PORT;
		}
	}
	
	/**
	 * Same rule as the Java port, with 23700 as the fallback.
	 */
	public int getOffloadNodeServerSocketPort() {
		if(configuredNodePort > 0){
			return configuredNodePort;
		} else {
			return DEFAULT_AGENT_NODEJS_SERVER_SOCKET_PORT;
		}
	}

	/**
	 * Null until AgentServerSocketIP has been read with a non-empty value.
	 */
	public String getOffloadServerSocketIP() {
		return configuredIP;
	}
	
	public String getCustomOffloadServerSocketIP() {
		return customConfiguredIP;
	}
	
	public boolean isOffloadServerSocketIPLocal() {
		return isLocalHostIP;
	}
	
	public boolean isCustomIPAvailable() {
		return isCustomIPAvailable;
	}
	
	public void setAgentIpAsBindIp(boolean agentIpAssigned) {
		isAgentIPAssignedAsBindIp = agentIpAssigned;
	}
	
	public boolean isAgentIPAssignedAsBindIp() {
		return isAgentIPAssignedAsBindIp;
	}
	
	public boolean createBTMJarZipFile() {
		return createBTMJarZip;
	}
	
	/**
	 * checkForUpdate is not consulted; the decision rests only on comparing the file's current
	 * last-modified time with the static lastModifiedTime.
	 */
	private void updateConfiguration(boolean checkForUpdate) {
		boolean iniUpdated = false;
		String iniFilePath = new StringBuilder(String.valueOf(EgInstallInfo.getInstallDir())).append(BTMConstants.AGENT_CONFIG_FOLDER).append(File.separator).append(iniFileName).toString();
		long lastModified = IniFile.getLastModified(iniFilePath);
		// Any difference, older or newer, counts as an update, and the new time is stored before
		// the reread.
		if(lastModifiedTime > -1){
			if(lastModified != lastModifiedTime){
				iniUpdated = true;
				lastModifiedTime = lastModified;
			}
		}else{
			lastModifiedTime = lastModified;
			iniUpdated = true; //Considering intially its updated.
		}
		AgentStartupLogger.logger.trace("{} {} iniUpdated :  {} , currentModifiedTime : {}, lastModifiedTime: {}", logPrefix, iniFileName, iniUpdated, lastModified,lastModifiedTime);
		
		if(iniUpdated){
			updateConfiguration();
		}
	}
	
	
	/**
	 * Each block below writes its field only when its key has a non-empty value, so removing a key
	 * from the file leaves the previously read value in place.
	 */
	private void updateConfiguration() {
		
		String iniFilePath = new StringBuilder(String.valueOf(EgInstallInfo.getInstallDir())).append(BTMConstants.AGENT_CONFIG_FOLDER).append(File.separator).append(iniFileName).toString();
		
		AgentStartupLogger.logger.trace("{} Reading BTM offload socket configuration from {}", logPrefix, iniFilePath);
		IniFile IniFileObj = new IniFile(iniFilePath);
						
		String flagStatus = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, OpenBTMOffloadPortInAgent);
		if (flagStatus != null) {
			flagStatus = flagStatus.trim();
		}
		// The value is trimmed first, then compared case-insensitively: true or yes opens the
		// port, and any other non-empty text closes it.
		if (flagStatus != null && flagStatus.length() > 0) {
			if (flagStatus.equalsIgnoreCase("true") || flagStatus.equalsIgnoreCase("yes")) {
				OpenOffloadPort = true;
			}else{
				OpenOffloadPort = false;
			}
		}
		
		String flagValue = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, CheckUpdatesForOpenBTMOffloadPortInAgent);
		if (flagValue != null && flagValue.length() > 0) {
			try{
				configuredCheckInterval = Integer.parseInt(flagValue);
			}catch (Exception e) {
				configuredCheckInterval = DEFAULT_CHECK_INTERVAL;
				AgentStartupLogger.logger.warn("{} Given CheckUpdatesForOpenBTMOffloadPortInAgent is invalid. So, using default value {} ",logPrefix, DEFAULT_CHECK_INTERVAL);
			}
		}
		
		String queueSize = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_OFFLOAD_QUEUE_SIZE_KEY);
		if (queueSize != null && queueSize.length() > 0) {
			try{
				queuesize = Integer.parseInt(queueSize);
				// Zero or negative sizes fall back to 100000, with no warning logged.
				if(queuesize <= 0){
					queuesize = DEFAULT_AGENT_OFFLOAD_QUEUE_SIZE;
				}
			}catch (Exception e) {
				queuesize = DEFAULT_AGENT_OFFLOAD_QUEUE_SIZE ;
				AgentStartupLogger.logger.warn("{} Given Agent offload queue size is invalid. So, using default queue size : {}" ,logPrefix, DEFAULT_AGENT_OFFLOAD_QUEUE_SIZE);
			}
		}
		
		String workerSize = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_OFFLOAD_WORKERS_KEY);

		if (workerSize != null && workerSize.length() > 0) {
			try{
				workers = Integer.parseInt(workerSize);
				// Example: 0 or -3 becomes 5 silently, 30 is logged as an error and becomes 5, and
				// 24 is kept.
				if(workers <= 0){
					workers = DEFAULT_AGENT_OFFLOAD_WORKERS;
				} else if(workers >= 25) {
					AgentStartupLogger.logger.error("{} Given Agent offload workers count[{}] is greater than 25, It will cause eG Agent to get CPU Spike. So, using default workers: {}.\n " +
							"\t\t\t\t\t\t Please give worker count value in eg_tests.ini in manager config under [AGENT_SOCKET_SETTINGS] section, AgentOffloadWorkers=50 or \n " +
							"\t\t\t\t\t\t Please ensure that AGENT SOCKET SETTINGS discovery info getting downloaded in proper order... " ,logPrefix, workers, DEFAULT_AGENT_OFFLOAD_WORKERS);
					workers = DEFAULT_AGENT_OFFLOAD_WORKERS;
				}
			}catch (Exception e) {
				workers = DEFAULT_AGENT_OFFLOAD_WORKERS ;
				AgentStartupLogger.logger.warn("{} Given Agent offload workers count is invalid. So, using default workers: {}" ,logPrefix, DEFAULT_AGENT_OFFLOAD_WORKERS);
			}
		}

		String offloadPort = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SERVER_SOCKET_PORTNO);
		if ((offloadPort != null) && (offloadPort.length() > 0)){
			try{
				int validport = Integer.parseInt(offloadPort);
				// A non-positive or non-numeric port is only logged, so configuredPort keeps
				// whatever it held before.
				if(validport <= 0){
					AgentStartupLogger.logger.warn("{}  Given Offload server socket port {}  is invalid." ,logPrefix, validport);
				} else {
					configuredPort = validport;
				}
			}catch (Exception e){
				AgentStartupLogger.logger.warn("{}  Given Offload server socket port {}  is invalid." ,logPrefix, offloadPort);
			}
		}
		
		String bindIP = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SERVER_SOCKET_IP);
		if (bindIP != null && bindIP.length() > 0){
			configuredIP = bindIP.trim();
			if(configuredIP.equalsIgnoreCase("localhost") || configuredIP.equalsIgnoreCase("127.0.0.1")){
				isLocalHostIP = true;
			}	
		}
		
		String bindLocalhostOnly = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, BindBTMOffloadPortToLocalhostOnly);
		// Unlike the other boolean flags, this value is not trimmed, so " true" reads as false.
		if (bindLocalhostOnly != null && bindLocalhostOnly.length() > 0) {
			if (bindLocalhostOnly.equalsIgnoreCase("true") || bindLocalhostOnly.equalsIgnoreCase("yes")) {
				bindLocalHostOnly = true;
			}else{
				bindLocalHostOnly = false;
			}
		}
		
		String socketTimeout = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SERVER_SOCKET_TIMEOUT);
		if ((socketTimeout != null) && (socketTimeout.length() > 0)){
			try{
				// No range check applies here; a negative value is stored, and getSocketTimeOut
				// then answers 1000 for it.
				socketTimeOut = Integer.parseInt(socketTimeout);
			}catch (Exception e){
				AgentStartupLogger.logger.warn("{}  Given Offload server socket timeout {}  is invalid." ,logPrefix, socketTimeout);
				socketTimeOut = DEFAULT_SOCKET_TIMEOUT;
			}
		}
		
		String offloadNodePort = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, NODEJS_AGENT_SERVER_SOCKET_PORTNO);
		if ((offloadNodePort != null) && (offloadNodePort.length() > 0)){
			try{
				// Mirrors the Java port handling: an invalid value is logged and the previous
				// NodeJS port is kept.
				int validport = Integer.parseInt(offloadNodePort);
				if(validport <= 0){
					AgentStartupLogger.logger.warn("{}  Specified NodeJS Offload server socket port is invalid {} ", logPrefix, validport);
				} else {
					configuredNodePort = validport;
				}
			}catch (Exception e){
				AgentStartupLogger.logger.warn("{}  Specified NodeJS Offload server socket port is invalid {} " ,logPrefix, offloadNodePort);
			}
		}

    String createBTMJarZipValue = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, CreateBTMJarZipFileOnAgent);
    if ((createBTMJarZipValue != null) && (createBTMJarZipValue.length() > 0)){
      try{
    	  // Trimmed and matched case-insensitively against true or yes; any other non-empty text
    	  // turns zip creation off.
    	  createBTMJarZipValue = createBTMJarZipValue.trim();
    	  if (createBTMJarZipValue.equalsIgnoreCase("true") || createBTMJarZipValue.equalsIgnoreCase("yes")) {
    		  createBTMJarZip = true;
  			}else{
  				createBTMJarZip = false;
  			}
			}catch (Exception e){
				AgentStartupLogger.logger.warn("{}  Specified flag for BTM Zip creation is invalid {}  " ,logPrefix, createBTMJarZipValue);
			}
		}
    
    String javaPortList = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SOCKET_PORT_ORDER );
    try {
      if ((javaPortList != null) && (javaPortList.length() > 0)) {
        // Entries are neither trimmed nor checked as numbers. "11700, 12700" gives "11700" and "
        // 12700". A value of "," splits to an empty array, so the length check keeps the previous
        // list.
        String[] javaPorts = javaPortList.split(",");
        if (javaPorts != null && javaPorts.length > 0) {
          JAVA_SERVER_SOCKET_PORT_ORDER = javaPorts;
        }
      }
    } catch (Exception e) {
      AgentStartupLogger.logger.warn("{}  Specified Java Port list is invalid {}  " ,logPrefix, javaPortList);
    }
    
    // NodeJS port list from the ini file
    String nodeJsPortList = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, NODEJS_AGENT_SERVER_SOCKET_PORT_ORDER );
    try {
      if ((nodeJsPortList != null) && (nodeJsPortList.length() > 0)) {
        // Same splitting rules as the Java list, applied to the NodeJS port order.
        String[] nodeJsPorts = nodeJsPortList.split(",");
        if (nodeJsPorts != null && nodeJsPorts.length > 0) {
          NODEJS_SERVER_SOCKET_PORT_ORDER = nodeJsPorts;
        }
      }
    } catch (Exception e) {
      AgentStartupLogger.logger.warn("{}  Specified NodeJS port list is invalid {}  " ,logPrefix, nodeJsPortList);
    }
    
		// Runs last, after every socket key, on each full read.
		updateCustomSocketSetting();
		
	}
	
	/**
	 * Resolves a custom bind IP, checking the eG_BTM_Server_Socket_Bind_IP JVM system property
	 * before AgentServerSocketIP in eg_apm_custom.ini. Any exception is logged and leaves the
	 * previous custom settings unchanged.
	 */
	private void updateCustomSocketSetting() {
		try {
			String customIp = System.getProperty("eG_BTM_Server_Socket_Bind_IP");
			AgentStartupLogger.logger.info("{} eG_BTM_Server_SocketIP from ENV variable: {}  ", logPrefix, customIp );
			
			// The first source that yields a value wins. After that, isCustomIPAvailable stays
			// true, so later reads consult neither the property nor the custom file again.
			if (!isCustomIPAvailable) {
				if (customIp != null && customIp.trim().length() > 0) {
					customConfiguredIP = customIp.trim();
					isCustomIPAvailable = true;
					AgentStartupLogger.logger.warn("{} INFO:- APM - BTM Offload Server Socket IP found in ENV variable: {}  ", logPrefix, customConfiguredIP);
				}
			}
			
			if (!isCustomIPAvailable) {
				String iniFilePath = new StringBuilder(String.valueOf(EgInstallInfo.getInstallDir())).append(BTMConstants.AGENT_CONFIG_FOLDER)
						.append(File.separator).append("eg_apm_custom.ini").toString();
				
				// eg_apm_custom.ini is expected in the same agent config folder as the main ini
				// file.
				IniFile IniFileObj = new IniFile(iniFilePath);
				String bindIP = IniFileObj.getValue(AGENT_SOCKET_SETTINGS_SECTION, AGENT_SERVER_SOCKET_IP);
				
				AgentStartupLogger.logger.info("{} Custom Offload server socker IP bindIP from eg_apm_custom.ini: {}  ", logPrefix, bindIP );
				if(bindIP != null && bindIP.length() > 0){
					customConfiguredIP = bindIP.trim();
					isCustomIPAvailable = true;
					AgentStartupLogger.logger.warn("{} INFO:- APM - BTM Offload Server Socket IP found in eg_apm_custom.ini file: {}  ", logPrefix, customConfiguredIP);
				}
			}
			
			AgentStartupLogger.logger.info("{} isCustomIPAvailable - {}, customConfiguredIP : {}  ", logPrefix, isCustomIPAvailable, customConfiguredIP);
		} catch (Exception e) {
			AgentStartupLogger.logger.warn("{}  Unable to update custom socket settings: {}  ", logPrefix ,e);
		}
	}

	/**
	 * Returns the shared static array itself, not a copy, so changes a caller makes to it show up
	 * in later calls.
	 */
	public String[] getOffloadJavaPortList(){
	  if(JAVA_SERVER_SOCKET_PORT_ORDER != null && JAVA_SERVER_SOCKET_PORT_ORDER.length > 0) {
      return JAVA_SERVER_SOCKET_PORT_ORDER;
    }
	  return DEFAULT_AGENT_JAVA_SERVER_SOCKET_PORT_ORDER;
	}
	
	/**
	 * Prefers the list read from NodeJSAgentServerSocketPortOrder and otherwise returns the ten
	 * default NodeJS ports.
	 */
	public String[] getOffloadNodePortList() {
	  if(NODEJS_SERVER_SOCKET_PORT_ORDER != null && NODEJS_SERVER_SOCKET_PORT_ORDER.length > 0) {
	    return NODEJS_SERVER_SOCKET_PORT_ORDER;
	  }
	  return DEFAULT_AGENT_NODEJS_SERVER_SOCKET_PORT_ORDER;
	}
}
