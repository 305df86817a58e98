package com.eg.apm;

import com.eg.jtm.NodeThreadPoolManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Date;

/**
* This is singleton class, AGENT NODEJS SERVER SOCKET will be created in this class to load BTM offload library
**/
public final  class AgentNodeSocketServer extends AgentSocketServer
{
	private static  ServerSocket serverSocket = null;
	private static final String logPrefix = new StringBuilder(" [").append(AgentNodeSocketServer.class.getName()).append("]") .append(" Node.js - ").toString();
	
    /**
     * Thread sleep time duration for agent port
     */
    private static final long AGENT_SOCKET_RETRY_SLEEP_DURATION = 1000;
    
    /**
     * This represent the maximum tries to create the server socket with random ports
     */
    private static final int AGENT_SOCKET_MAX_RETRY_ATTEMPTS = 0;
	
	/**
	 * Same flow as the Java server but without custom or container IPs and without rewriting
	 * offload files; construction never throws.
	 */
	private AgentNodeSocketServer(BTMOffloadAPMSocketConfiguration configuration)
	{
		boolean isServerSocketReqSuccess = false;
		try
		{	
			if (!isServerSocketCreated()) 
			{
				{
					/** Reading Agent NodeJS Port No and Bind Local Host details **/
					int agentSocketPort	= configuration.getOffloadNodeServerSocketPort();
					boolean isBindLocalhostIP = configuration.isBindLocalHostOnly();
					String offloadServerSocketIP = configuration.getOffloadServerSocketIP();

					if(agentSocketPort != -1 )
					{
						/** Create new server socket **/

						if(isBindLocalhostIP) {
							offloadServerSocketIP = "127.0.0.1";
						}
						else{
							offloadServerSocketIP = "0.0.0.0";
						}
						serverSocket = createServerSocket(serverSocket,agentSocketPort,offloadServerSocketIP);
					}
					
					if(serverSocket != null)
					{
						isServerSocketReqSuccess = true ;
						System.out.println(new Date()+logPrefix+"BTM Offload Server Socket running on port -  " +offloadServerSocketIP+":"+agentSocketPort);
					}

					if(!isServerSocketReqSuccess)
					{
						String[] agentSocketPortList = configuration.getOffloadNodePortList();
						if ( agentSocketPortList != null && agentSocketPortList.length > 0 )
						{
							for ( int  i = 0; i < agentSocketPortList.length; i++ )
							{ 
								String agentInstalledPortString = agentSocketPortList[ i ];
								int agentInstalledPort	= -1 ;

								try
								{
									agentInstalledPort = Integer.parseInt( agentInstalledPortString );
								}
								catch ( Exception e )
								{
									AgentStartupLogger.logger.warn("{} Invalid Port No ({}) is specified.", logPrefix, agentInstalledPort);
									continue ;
								}
								
								// Ports up to 1024 are skipped, as are entries that fail to parse
								// (logged as -1).
								if ( agentInstalledPort <=1024 )
								{
									AgentStartupLogger.logger.warn("{} Invalid Port No ({}) is specified.", logPrefix, agentInstalledPort);
									continue ;
								}
								
								if(!isServerSocketReqSuccess)
								{
									int retryCounter = 1;
									// Try the loop multiple times if required.
									while (!isServerSocketReqSuccess)
									{																			
										// Sleep before next iteration
										sleepMethod(AGENT_SOCKET_RETRY_SLEEP_DURATION); 

										if(isBindLocalhostIP) {
											offloadServerSocketIP = "127.0.0.1";
										}
										else{
											offloadServerSocketIP = "0.0.0.0";
										}
										AgentStartupLogger.logger.debug("{} Using {} Re-attempt ({}) to create server socket ...",logPrefix,agentInstalledPort,retryCounter );
										serverSocket = createServerSocket(serverSocket,agentInstalledPort,offloadServerSocketIP);

										if(serverSocket != null)
										{
											isServerSocketReqSuccess = true ;
											System.out.println(new Date()+logPrefix+"BTM Offload NodeJS Server Socket running on port : " +agentInstalledPort);
										}

										if ( retryCounter > AGENT_SOCKET_MAX_RETRY_ATTEMPTS  )
										{
											break;
										}
										// Increment the re-attempt counter
										retryCounter++;
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			AgentStartupLogger.logger.error("{} Unable to create server socket due to {} ... {} ", new Object[] {logPrefix, e.getMessage(), e});
		}
		finally
		{
			// Runs after exceptions too; the pool is built before the listener thread so the
			// listener finds it.
			if (isServerSocketReqSuccess)
			{

				AgentStartupLogger.logger.info("{} Agent Server Socket has been created successfully", logPrefix);

				/** BTM thread pool creation is executed only after creating server socket successfully */
				int offloadWorkers = configuration.getOffloadWorkers();
				int queueSize = configuration.getQueueSize();
				NodeThreadPoolManager.getThreadPoolManager(true, offloadWorkers, queueSize);
				
				// Start NodeClientSocketListener in a separate thread and sit back till
				// a request comes in.
				NodeClientSocketListener r = new NodeClientSocketListener(serverSocket);
				Thread t = new Thread( r );
				t.setName("NodeJS_ClientSocketListener");
				t.setDaemon( true);
				t.start();
				AgentStartupLogger.logger.debug("{} Server Socket instance is handed off to NodeClientSocketListener !!!",logPrefix);
			}
			else
			{
				AgentStartupLogger.logger.error("{} Unable to create agent server socket, returning without NodeJS BTM Server Socket creation ... ",logPrefix);
                // On failure the log points the operator to the port order setting to pick a free
                // port.
                AgentStartupLogger.logger.error("{} Please specify available port to \"{}\" in (manager)eg_tests.ini under [{}] section, & restart eG Agent.",new Object[] {logPrefix, "NodeJSAgentServerSocketPortOrder", "AGENT_SOCKET_SETTINGS"});
			}
		}
	}
	
	
	/**
	 * Tells whether or not the AGENT NODE SOCKET SERVER is available
	 * @return boolean indicates whether socket server started 
	 */
	public static  boolean isSocketServerStarted()
	{
		
		if( (AgentNodeSocketServer.instance != null) && isServerSocketCreated()  )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private static AgentNodeSocketServer instance ;
	/**
	 * This is the method that gets called to create an instance of AGENT NODE SERVER SOCKET 
	 * for Offload BTM postProcessData and javaAppModel data. This is a singleton class.
	 * @return AgentNodeSocketServer instance 
	 */
	public static AgentNodeSocketServer startServer(BTMOffloadAPMSocketConfiguration configuration)
	{
			if (instance == null)
			{
				synchronized ( AgentNodeSocketServer.class ) 
				{
					if (instance == null)
					{
						instance = new AgentNodeSocketServer(configuration);
					}
				}
			}
			return instance;
	}
	
	
	/**
	 * This method checks whether the server socket has been created
	 * @return boolean whether socket created or not
	 */
	public static boolean isServerSocketCreated()
	{
		if(serverSocket == null)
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
	public static void  closeServerSocket()
	{
		// The field is nulled whether the socket was open, already closed or failed to close.
		if ( serverSocket != null )
		{
			try 
			{
				if ( !serverSocket.isClosed())
				{
					serverSocket.close();
					AgentStartupLogger.logger.warn("{} eG APM - NodeJS BTM Offload Server Socket Closed",logPrefix);
				}
			}
			catch(IOException ioe)
			{
				AgentStartupLogger.logger.error("{} I/O Error when try to close NodeJS server socket port  : ", logPrefix, ioe);
			}
			serverSocket = null ;
		}
		
		if(instance != null) {
			instance = null;
		}
		
		//nullify thread pool.
		NodeThreadPoolManager manager = NodeThreadPoolManager.getInstance();
		if (manager != null)
		{
			manager.clearThreadPoolManager();
			manager = null;
			AgentStartupLogger.logger.warn("{} Cleared ThreadPoolManager for Node.js BTM",logPrefix);
		}
	}
}
