package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Date;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
* This is singleton class, AGENT JAVA SERVER SOCKET will be created in this class to load BTM offload library
**/
public final class AgentJavaSocketServer extends AgentSocketServer
{
	private static ServerSocket serverSocket = null;

	private static final String logPrefix = " ["+AgentJavaSocketServer.class.getName()+"] "+"Java - ";

    /**
     * Thread sleep time duration for agent port
     */
    private static final long AGENT_SOCKET_RETRY_SLEEP_DURATION = 1000;

    /**
     * This represent the maximum tries to create the server socket with random ports
     */
    private static final int AGENT_SOCKET_MAX_RETRY_ATTEMPTS = 0;

	/**
	 * Runs once per instance, called only from startServer; any failure is caught and logged, so
	 * construction never throws and the instance exists even when no socket was bound.
	 */
	private AgentJavaSocketServer(BTMOffloadAPMSocketConfiguration configuration, boolean isDockerHost)
	{
		boolean isServerSocketReqSuccess = false;
		String offloadServerSocketIP = null;
		try
		{
			// A still-open socket from an earlier start is kept, and then nothing in the finally
			// block runs because the success flag stays false.
			if (!isServerSocketCreated())
			{
				{
					int agentSocketPort = configuration.getOffloadJavaServerSocketPort();
					boolean isBindLocalhostIP = configuration.isBindLocalHostOnly();
					 offloadServerSocketIP = configuration.getOffloadServerSocketIP();

					AgentStartupLogger.logger.info("{} isBindLocalHostOnly-{} ,isDockerHost-{} ,isContainerHostIpAvailable-{} ",logPrefix, isBindLocalhostIP,isDockerHost, APMUtils.isContainerHostIpAvailable());

					if(configuration.isCustomIPAvailable())
					{
						offloadServerSocketIP = configuration.getCustomOffloadServerSocketIP();
					}
					else if(isDockerHost && APMUtils.isContainerHostIpAvailable())
					{
						offloadServerSocketIP = APMUtils.getContainerHostIp();
					}
					else {
						if (!isBindLocalhostIP) {
							offloadServerSocketIP = "0.0.0.0";
						} else if (isBindLocalhostIP) {
							offloadServerSocketIP = "127.0.0.1";
						}
					}

					// A configured port of -1 skips the primary attempt and goes straight to the
					// fallback port list.
					if(agentSocketPort != -1)
					{
						serverSocket = createServerSocket(serverSocket, agentSocketPort, offloadServerSocketIP);
					}

					if(serverSocket != null)
					{
						isServerSocketReqSuccess = true ;
						System.out.println(new Date()+logPrefix+" BTM Offload Server Socket running on port -  " +offloadServerSocketIP+":"+agentSocketPort);
						AgentStartupLogger.logger.warn("{} INFO :- BTM Offload Server Socket running on port - {}:{} ",logPrefix,offloadServerSocketIP,agentSocketPort);

						// The offload config files get rewritten only when the bound IP is not a
						// plain wildcard or loopback choice, so clients learn the real address.
						if(configuration.isAgentIPAssignedAsBindIp() || configuration.isCustomIPAvailable() || APMUtils.isContainerHostIpAvailable()) {
							updateBtmFiles(offloadServerSocketIP,agentSocketPort);
						}
					}

					/*
					 * Fall back to the configured port list: each valid port (above 1024)
					 * is tried until a server socket could be created.
					 */
					if(!isServerSocketReqSuccess)
					{
						String[] agentSocketPortList = configuration.getOffloadJavaPortList();
						if ( agentSocketPortList != null && agentSocketPortList.length > 0 )
						{
							for ( int  i = 0; i < agentSocketPortList.length; i++ )
							{
								String agentInstalledPortString = agentSocketPortList[ i ];
								int agentInstalledPort = -1 ;

								try
								{
									agentInstalledPort = Integer.parseInt( agentInstalledPortString );
								}
								catch (Exception e )
								{
									// This logs -1, not the unparsed text, because the parse
									// failed before assignment.
									AgentStartupLogger.logger.warn("{}  Invalid Port No {} is specified.", logPrefix, agentInstalledPort);
									continue ;
								}

								// Ports 1024 and below are rejected, so the fallback list only
								// ever binds unprivileged ports.
								if ( agentInstalledPort <= 1024 )
								{
				                    AgentStartupLogger.logger.warn("{}  Invalid Port No {} is specified.", logPrefix, agentInstalledPort);
									continue;
								}

								if(!isServerSocketReqSuccess)
								{
									int retryCounter = 1;

									// With the max retries set to 0 the counter starts at 1 and
									// breaks after the first pass, so each listed port gets
									// exactly one attempt, one second after the previous one.
									while (!isServerSocketReqSuccess)
									{
										// sleep before next iteration
										sleepMethod(AGENT_SOCKET_RETRY_SLEEP_DURATION); 

										// The custom IP is used first on this path, then container
										// host IP or the wildcard/loopback choice.
										if(configuration.isCustomIPAvailable())
										{
											offloadServerSocketIP = configuration.getCustomOffloadServerSocketIP();
										}
										else if(isDockerHost && APMUtils.isContainerHostIpAvailable())
										{
											offloadServerSocketIP = APMUtils.getContainerHostIp();
										}
										else {
											if (!isBindLocalhostIP) {
												offloadServerSocketIP = "0.0.0.0";
											} else if (isBindLocalhostIP) {
												offloadServerSocketIP = "127.0.0.1";
											}
										}

	                                    AgentStartupLogger.logger.debug("{}  Using {}  Re-attempt {}  to create server socket ...",logPrefix, agentInstalledPort,retryCounter );
										serverSocket = createServerSocket(serverSocket, agentInstalledPort, offloadServerSocketIP);

										if(serverSocket != null)
										{
											isServerSocketReqSuccess = true ;
	                                        AgentStartupLogger.logger.warn("{} BTM Offload Server Socket running on port - {}:{} ",logPrefix,offloadServerSocketIP,agentInstalledPort);
											System.out.println(new Date()+logPrefix+" BTM Offload Server Socket running on port -  " +offloadServerSocketIP+":"+agentInstalledPort);

											if(configuration.isAgentIPAssignedAsBindIp() || configuration.isCustomIPAvailable() || APMUtils.isContainerHostIpAvailable()) {
												updateBtmFiles(offloadServerSocketIP,agentInstalledPort);
											}
										}
										if ( retryCounter > AGENT_SOCKET_MAX_RETRY_ATTEMPTS  )
										{
											break;
										}
										// increment the re-attempt counter
										retryCounter++;
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e) {
			AgentStartupLogger.logger.error("{} Unable to create server socket due to {} ... ",logPrefix,e);
		}
		finally
		{
			// Runs even after an exception; the pool must exist before the listener thread starts,
			// because the listener takes the pool instance.
			if (isServerSocketReqSuccess)
			{
				AgentStartupLogger.logger.info("{} Agent Server Socket has been created successfully ",logPrefix);
				// Create the thread pool manager that will accommodate Threads.
				// This should be done here even before starting the client listener. This is to ensure our thread pool is created before we need the instance in clientListener class
				int offloadWorkers = configuration.getOffloadWorkers();
				int queueSize = configuration.getQueueSize();
				ThreadPoolManager.getThreadPoolManager(true, offloadWorkers, queueSize);

				// Start ClientSocketListener in a separate thread and sit back till
				// a request comes in.
				ClientSocketListener r = new ClientSocketListener(serverSocket);
				Thread t = new Thread(r);
				t.setName("Client Socket Listener");
				// Daemon, so the listener never keeps the JVM alive on its own.
				t.setDaemon(true);
				t.start();
				AgentStartupLogger.logger.debug("{} Server Socket instance is handed off to ClientSocketListener !!!",logPrefix);
			}
			else {
				AgentStartupLogger.logger.error("{} Unable to create agent server socket, returning without socket creation ... ",logPrefix);
			}

		}
	}



	/**
	 * Order matters: a pristine btm_default.zip is copied only the first time, before the source
	 * zip gets rewritten; then the zip is unpacked, its config.props edited, re-zipped over the
	 * source and the temp folder removed. Failures are logged and leave later steps undone.
	 */
	private void updateBtmFiles(String offloadServerSocketIP, int agentSocketPort) {
		try {

			String offloadFolderDir = EgInstallInfo.getInstallDir()+ BTMConstants.apmOffloadFolderPath ;
			updateToOffloadConfigProperties(offloadFolderDir+"default"+ BTMConstants.fileSeperator+"config.props", offloadServerSocketIP,agentSocketPort);

			APMFileOperations apmFileOperations = new APMFileOperations();
			//zip file update
			String targetZipUnzipDirPath = EgInstallInfo.getInstallDir() + BTMConstants.apmOffloadFilePathTemp + "ipupdate";
			String btmSrcZipPath = EgInstallInfo.getInstallDir() + BTMConstants.javaApmSrcZipFilePath;
			String btmDefaultZipPath = EgInstallInfo.getInstallDir() + BTMConstants.apmOffloadFolderPath + "btm_default.zip";
			File btmDefaultZipFile = new File(btmDefaultZipPath);

			if (!btmDefaultZipFile.exists()) {
				apmFileOperations.copyFile(new File(btmSrcZipPath), btmDefaultZipFile);
			}

			//1. Unzip
			apmFileOperations.unZip(btmSrcZipPath, targetZipUnzipDirPath);

			//2. Append IP and port in config.props
			updateToOffloadConfigProperties(targetZipUnzipDirPath+ BTMConstants.fileSeperator+"config.props", offloadServerSocketIP,agentSocketPort);

			//3. Zip
			apmFileOperations.zipDirectory(new File(targetZipUnzipDirPath), btmSrcZipPath);
			//4. Delete the directory.
			apmFileOperations.deleteDirectory(targetZipUnzipDirPath);
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Exception Occurred while updating btm files {} ",logPrefix,e);
		}
	}

	private void updateToOffloadConfigProperties(String configPropPath, String offloadServerSocketIP, int agentSocketPort){
		try {
			// AGENT_IP and AGENT_CONTAINER_IP both get the bound address; other keys in the file
			// are kept on save.
			PropertiesConfiguration propFile = new PropertiesConfiguration(configPropPath);
			propFile.setProperty("AGENT_PORT", agentSocketPort);
			propFile.setProperty("AGENT_IP", offloadServerSocketIP);
			propFile.setProperty("AGENT_CONTAINER_IP", offloadServerSocketIP);
			propFile.save();
			AgentStartupLogger.logger.debug("{} - {} - Bind IP : {}, Port: {}  - updated Successfully!!",logPrefix, propFile.getFileName(), offloadServerSocketIP,agentSocketPort);
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Exception Occurred while updating config.props {} ",logPrefix,e);
		}
	}

	/**
	 * Tells whether or not the AGENT JAVA SOCKET SERVER is available
	 * @return boolean indicates whether socket server started 
	 */
	public static  boolean isSocketServerStarted()
	{
		
		// True only when both the singleton and the static socket are set; closeServerSocket
		// clears both.
		if( (AgentJavaSocketServer.instance != null) && isServerSocketCreated()  )
		{
			return true;
		}
		else {
			return false;
		}
	}

	private static AgentJavaSocketServer instance = null;
	/**
	 * This is the method that gets called to create an instance of AGENT JAVA SERVER SOCKET 
	 * for Offload BTM postProcessData and javaAppModel data. This is a singleton class.
	 * @return AgentJavaSocketServer instance 
	 */
	public static AgentJavaSocketServer startServer(BTMOffloadAPMSocketConfiguration configuration, boolean isDockerHost)
	{
		// Double-checked creation; only the first caller's configuration and isDockerHost are ever
		// used until closeServerSocket resets the instance.
		if (instance == null)
		{
			synchronized( AgentJavaSocketServer.class ) 
			{
				if (instance == null)
				{
					instance = new AgentJavaSocketServer(configuration, isDockerHost);
				}
			}
		}
		return instance;
	}


	/**
	 * This method which checks for server socket created or not
	 * @return boolean whether socket created or not
	 */
	private static boolean isServerSocketCreated()
	{

		if( serverSocket == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * This method used for closing agent causes
	 * 1. Close the server socket
	 * 2. Create the agent server socket & JTM instance (null) to start again when agent restarts.
	 */
	public static void  closeServerSocket() {
		// The field is nulled whether the socket was open, already closed or failed to close.
		if(serverSocket != null) {
			try {
				if (!serverSocket.isClosed()) {
					serverSocket.close();
					AgentStartupLogger.logger.warn("{} eG APM - Java BTM Offload Server Socket Closed",logPrefix);
				}
			}
			catch(IOException ioe)
			{
				AgentStartupLogger.logger.error("{} I/O Error when try to close server socket port  : {}",logPrefix, ioe);
			}
			serverSocket = null;
		}
		//nullify this instance to be able to recreate server socket if the stop/start command was used
		if(AgentJavaSocketServer.instance != null) {
			AgentJavaSocketServer.instance = null;
		}

		//clear the thread pool if it exists
		ThreadPoolManager manager = ThreadPoolManager.getInstance();
		if (manager != null)
		{
			manager.clearThreadPoolManager();
			manager = null;
			AgentStartupLogger.logger.warn("{} Cleared ThreadPoolManager for eG APM - Java BTM",logPrefix);
		}

	}

}
