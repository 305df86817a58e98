package com.eg.apm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
* This is abstract class, for java and nodejs server sockets can extend
*
*/
public abstract class AgentSocketServer 
{
	
	/**
	 * Prefix for log messages
	 */
	private final String logPrefix;

	/**
	 * Every subclass construction calls ComponentWatcherTracker.isWatcherNull(true) before the
	 * subclass body runs.
	 */
	public AgentSocketServer()
	{
		this.logPrefix = new StringBuilder(" [").append(this.getClass().getName()).append("] ") .toString();
		ComponentWatcherTracker.isWatcherNull(true);
	}
	
	/**
	 * This method is for closing server socket 
	 */
	private void  closeServerSocket(ServerSocket serverSocket)
	{
		try
		{
			if( (serverSocket != null) && ( !serverSocket.isClosed()) )
			{
					serverSocket.close();
			}
		}
		catch(IOException ioe)
		{
			AgentStartupLogger.logger.error("{} I/O Error when try to close server socket port  : {} ", logPrefix, ioe);
		}
		serverSocket = null ;

	}
	
	/**
	 * This method creates and return the server socket instance on given port and bindIp.
	 * @param serverSocket provide the last created serverSocket
	 * @param serverSocketPort provide new port value
	 * @param bindIp provide new ip value
	 * @return the bound server socket, or null if it could not be created
	 */
	protected ServerSocket createServerSocket(ServerSocket serverSocket,int serverSocketPort, String bindIp)
	{
			closeServerSocket(serverSocket);
			try {
				serverSocket = new ServerSocket();
				// An unbound ServerSocket is created first and bound separately, so a busy port
				// shows up as an IOException from bind.
				serverSocket.bind(new InetSocketAddress(bindIp,serverSocketPort));
				AgentStartupLogger.logger.info("{} BTM Offload Server Socket is listening on bindIp: {} \t serverSocketPort: {} ",new Object[] {logPrefix,bindIp,serverSocketPort});
				return serverSocket;

			}
			catch (IOException ioe)
			{
				System.err.println("BTM Offload - Unable to create agent server socket on port :"+serverSocketPort + ". Port may be already in use. "+ ioe.getMessage());
				AgentStartupLogger.logger.error("{} BTM Offload - Unable to create agent server socket on port : {} \t . Port may be already in use. {} ",new Object[] {logPrefix,serverSocketPort,ioe});
			}
			catch ( SecurityException se )
			{
				System.err.println("BTM Offload - Security Manager settings not allowing to create server socket " + se.getMessage());
				AgentStartupLogger.logger.error("{} BTM Offload - Security Manager settings not allowing to create server socket{}", logPrefix, se);
			}
			catch ( IllegalArgumentException iae )
			{
				System.err.println("BTM Offload - Specified server socket port "+ serverSocketPort +" is out of range or invalid " + iae.getMessage());
				AgentStartupLogger.logger.error("{} Given agent server socket port is out of range or invalid :{} {}" , new Object[] {logPrefix, serverSocketPort, iae});
			}
			catch(Exception e)
			{
				System.err.println("BTM Offload - Unable to create server socket due to " + e.getMessage());
				AgentStartupLogger.logger.error("{} BTM Offload - Unable to create server socket due to {}" , logPrefix, e);
			}
		return null;
	}
	
	/**
	 * Method used to make the thread sleep for specified time duration
	 * @param sleeptime input parameter defines sleep time duration.
	 */
	protected void sleepMethod(long sleeptime)
	{
		// An interrupt is logged and swallowed, so the retry loop carries on and the interrupt
		// flag is cleared.
		try 
		{
			Thread.sleep(sleeptime);
		}
		catch(Exception e) 
		{
			AgentStartupLogger.logger.error("{} Unable to sleep   : {}", logPrefix, e);
		}
	}

}
