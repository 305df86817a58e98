/*
 * Runs as a daemon thread that, on each pass, decides whether the Java and Node.js BTM offload
 * socket servers should be listening, and starts or closes them. Each pass reloads the offload
 * configuration from eg_agentTests.ini and the agent's current test list. A server is wanted when
 * the configuration asks for the offload port or a matching transaction test is running. On
 * non-Windows Docker hosts, the Java path first settles the container host IP. A Throwable from
 * any pass is counted and followed by a back-off sleep, and the loop never exits.
 */
package unnamed;

import com.eg.EgAgentInfo;
import com.eg.apm.APMUtils;
import com.eg.apm.AgentJavaSocketServer;
import com.eg.apm.AgentNodeSocketServer;
import com.eg.apm.AgentStartupLogger;
import com.eg.apm.BTMOffloadAPMSocketConfiguration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;

public class BTMOffloadServerSocketCreater extends Thread
{
	private String logPrefix = " [" + getClass().getName() + "] ";
	private static final String threadName = "BTM Offload Server Socket Creator";

	public BTMOffloadServerSocketCreater() 
	{
		this.setName(threadName);
		this.setDaemon(true);
		AgentStartupLogger.logger.trace("{} constructor !!!", logPrefix);
	}
	
	public void run()
	{
		AgentStartupLogger.logger.trace("{} BTM Offload Server Socket Creator started !!!", logPrefix);
		
		// Counts consecutive failed passes; a full pass resets it to 0.
		long failureCount =0;
		long maxFailureCount =15;
		while(true)//long running
		{
			try
			{
				//Get OffloadAPMSocketConfiguration from BTMOffloadAPMSocketConfiguration class
				BTMOffloadAPMSocketConfiguration _config = BTMOffloadAPMSocketConfiguration.getBTMOffloadAPMSocketConfiguration("eg_agentTests.ini");
				
				//Open Agent Socket based on the Configuration
				boolean openSocket =  _config.isOpenOffloadPort();
				AgentStartupLogger.logger.trace("{} Open Java BTM Offload Server Socket Port : {}", logPrefix, openSocket);

				EgAgentInfo eginfoagent = new EgAgentInfo("agent");
				ArrayList currentTest =	eginfoagent.getCurrentTests();
				AgentStartupLogger.logger.trace("{} Current tests:  {} " , logPrefix, currentTest);
				
				socket4JavaTechnology(_config, openSocket, currentTest);
				
				socket4NodeJsTechnology(_config, openSocket, currentTest);
				
				// checkInterval is in minutes, and 1000L keeps the product in long arithmetic; for
				// example, an interval of 5 gives 300000 ms.
				suspendThread(1000L * 60 * _config.getCheckInterval() * 1);
				// Reached only after both socket checks and the sleep complete without throwing.
				failureCount = 0;

			}catch (Throwable e) {
				e.printStackTrace();
				failureCount = failureCount + 1;
				AgentStartupLogger.logger.error("{} Counter : {}, Error occurred in BTMOffloadServerSocketCreater ", logPrefix, failureCount, e);
				printWarning(failureCount, maxFailureCount);
			}
		}//End Of While
	}

	private void printWarning(long failureCount, long maxFailureCount) 
	{
		// The test is strictly greater, so the first 15 consecutive failures each wait one minute,
		// and the 16th and every later failure wait 15 minutes until a pass succeeds.
		if( failureCount > maxFailureCount ){
			AgentStartupLogger.logger.warn("{}   Error in BTMOffloadServerSocketCreater, {} - Maximum number of re-attempt completed, 15 mins sleep before next attempt", 
				logPrefix, maxFailureCount);
			suspendThread(1000 * 60 * 15 * 1);// 15 Minute
		} else{
			AgentStartupLogger.logger.error("{}  Error occurred in BTMOffloadServerSocketCreater, One minute sleep before next attempt, Current counter : {} ", logPrefix, failureCount);
			suspendThread(1000 * 60 * 1);// 1 Minute
		}
	}
	
	private void socket4NodeJsTechnology(BTMOffloadAPMSocketConfiguration config, boolean _openSocket, ArrayList currentTest) throws Error, Exception
	{
		boolean socketServerStarted = AgentNodeSocketServer.isSocketServerStarted();
		boolean isNodeJsTestRunning = isOffloadNodeJsTestsEnabled(currentTest);
		AgentStartupLogger.logger.trace("{} Is any  NodeJS BTM test(s) running ? : {}", logPrefix, isNodeJsTestRunning);
		
		//Close Socket
		try
		{
			// The server closes only when neither the configuration nor a running Node.js test
			// needs it and it is currently started.
			if(! _openSocket && ! isNodeJsTestRunning)
			{
				if( ! _openSocket && ! isNodeJsTestRunning && socketServerStarted ){
					AgentNodeSocketServer.closeServerSocket();
				}
			}
		}catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to close BTM Offload NodeJS socket server {}" ,  logPrefix, e);
			// Rethrown wrapped so that run counts the pass as failed and backs off.
			throw new Exception(e);
		}
		
		//Open Socket
		try{
			// This is the exact complement of the close condition, so in any pass at most one of
			// open or close acts.
			if( _openSocket || isNodeJsTestRunning ){
				if( ! socketServerStarted ){
					AgentNodeSocketServer.startServer(config);
						
					System.out.println(new Date() + " BTM Offload NodeJS Server Socket Started : " + true);
				}
			}
		}catch (Exception e){
			AgentStartupLogger.logger.error("{} Unable to Start Offload NodeJS Server with Agent : {}" ,  logPrefix, e);
			throw new Exception(e);
		}
	}

	private void socket4JavaTechnology(BTMOffloadAPMSocketConfiguration config, boolean _openSocket, ArrayList currentTest) throws Error, Exception
	{
		boolean socketServerStarted = AgentJavaSocketServer.isSocketServerStarted();
		boolean isBTMTestRunning = isOffloadTestsEnabled(currentTest);
		AgentStartupLogger.logger.trace("{} Is any Java BTM test(s) running ? : {} & Is server socket already created ? : {} ", 
			logPrefix, isBTMTestRunning, socketServerStarted);
		
		//Close Socket
		try
		{
			// Same rule as the Node.js path, but keyed on the Java BTM tests.
			if(! _openSocket && ! isBTMTestRunning)
			{
				if( ! _openSocket && ! isBTMTestRunning && socketServerStarted ){
					AgentJavaSocketServer.closeServerSocket();
				}
			}
		}catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to close BTM Offload socket server {}" ,  logPrefix, e);
			// Wrapped and rethrown so the pass counts as a failure in run.
			throw new Exception(e);
		}
		
		//Open Socket
		try
		{
			if( _openSocket || isBTMTestRunning ){
				if( ! socketServerStarted ){
					//Get and validate Docker (Container) Host IP
					DockerContainers dockConObj = getDockerInstance();

					boolean isDockerHost = false;
					// dockConObj is null on Windows, which leaves isDockerHost false and skips the
					// container IP setup.
					if ( dockConObj != null ) isDockerHost = dockConObj.isDockerServer;
					AgentStartupLogger.logger.info("{} isDockerHost : {} , dockConObj : {}", logPrefix, isDockerHost, dockConObj);
					if( isDockerHost )
					{
						String dockerInternalIP = dockConObj.getDockerHostInternalIp();
						
						if ( dockerInternalIP.equalsIgnoreCase("127.0.0.1") ){
						//No docker internal IP found, so the agent host IP address is used instead.
							String agentIp = getAgentIp();
							AgentStartupLogger.logger.trace("{} Agent IP for binding : {} ", logPrefix, agentIp);
							
							//set same IP as a containerHostIP
							APMUtils.setContainerHostIp(agentIp, AgentStartupLogger.logger);
							
							if ( !agentIp.equalsIgnoreCase("127.0.0.1") )
							{
								config.setAgentIpAsBindIp(true);
								AgentStartupLogger.logger.warn("{} INFO:- This Host found as a docker environment," +
									"but unable to find docker internal IP address. Using Agent Host IP address as a Offload Socket bind IP : {}", 
									logPrefix, agentIp);
							}
						}
						else
						{
							//Set container Host Ip
							APMUtils.setContainerHostIp(dockerInternalIP, AgentStartupLogger.logger);
						}

						AgentStartupLogger.logger.info("{} Assigned container Host IP {} ", logPrefix, APMUtils.getContainerHostIp());
					}
					// Started on both Docker and non-Docker hosts; only the flag passed differs.
					AgentJavaSocketServer.startServer(config, isDockerHost);
					System.out.println(new Date() + " BTM Offload Server Socket Started : " + true);
				}
			}
		}catch (Exception e){
			AgentStartupLogger.logger.error("{} Unable to Start Offload Server with Agent : {}" ,  logPrefix, e);
			throw new Exception(e);
		}
	}
	
	private DockerContainers getDockerInstance() 
	{
		DockerContainers dockConObj = null;

		//Check If This Host Is Non-Windows
		if( ! com.eg.EgInstallInfo.isWindows ){
			// Only non-Windows hosts are checked; on Windows this method returns null.
			dockConObj = DockerContainers.getDockerContainerInstance();
		}
		
		return dockConObj;
	}

	private void suspendThread(long sleep) 
	{
		// Interruptions and other exceptions are swallowed, so a sleep may end early without any
		// signal.
		try{Thread.sleep(sleep);}catch (Exception e) {}
	}

	private boolean isOffloadTestsEnabled(ArrayList currentTest) 
	{
		boolean isOffloadTestEnabled = false;
		
		try{
			// Exact, case-sensitive test-name matches; a null or empty list gives false.
			if( currentTest != null && currentTest.size() > 0 
			&& ( currentTest.contains("BusinessTransTest") || currentTest.contains("KBusinessTransTest") ) 
			) 
			{
				isOffloadTestEnabled = true;
			}
		}catch (Exception e) {
			// An exception is logged and reported as no test running.
			AgentStartupLogger.logger.error("{} Unable to check BTM offload testes {} " , logPrefix, e);
		}
		return isOffloadTestEnabled;
	}
	
	private boolean isOffloadNodeJsTestsEnabled(ArrayList currentTest) 
	{
		boolean isOffloadNodeJsTestEnabled = false;
		
		try{
			// Matches NodeTransTest or KNodeTransTest exactly; a null or empty list gives false.
			if( currentTest != null && currentTest.size() > 0 
			&& ( currentTest.contains("NodeTransTest") || currentTest.contains("KNodeTransTest") ) 
			) 
			{
				isOffloadNodeJsTestEnabled = true;
			}
		}catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to check NodeJS BTM offload testes {} " , logPrefix, e);
		}
		return isOffloadNodeJsTestEnabled;
	}
	
	private String getAgentIp()
	{
		String defaultIP = "127.0.0.1";
		try{
			String localHostName = InetAddress.getLocalHost().getHostName();
			
			InetAddress[] inetAddress = InetAddress.getAllByName(localHostName);
			AgentStartupLogger.logger.trace("{} localHostName : {} & InetAddress : {} ", logPrefix, localHostName, inetAddress);
			
			if ( inetAddress != null && inetAddress.length >= 1) 
			{
				for (int i = 0; i < inetAddress.length; i++) {
					InetAddress _ia = inetAddress[i];
					AgentStartupLogger.logger.trace("{} Ip Address : {} ", logPrefix, _ia.getHostAddress());
										
					if ( _ia != null && isLoopbackAddress(_ia) ) continue; 

					String strHostAddress = _ia.getHostAddress();
					if ( strHostAddress != null && ! strHostAddress.startsWith("169.254.") && ! ( strHostAddress.indexOf(":") > 0 ) ) 
					{
						//Find and break first valid IP address
						return strHostAddress;
					}
				}
			}			
		}catch (UnknownHostException e) {
			AgentStartupLogger.logger.error("{} Exception occurred while getting agent Ip {}", logPrefix, e);
		}
		// Also returned when the host name cannot be resolved.
		return defaultIP;
	}

	private  boolean isLoopbackAddress(InetAddress _ia)
	{
		boolean isLoopback = false;
		String strHostAddress = _ia.getHostAddress();
		// This is a plain string prefix test covering any 127.x.x.x address plus the full and
		// compressed IPv6 loopback forms.
		if(strHostAddress.startsWith("127.") || strHostAddress.startsWith("0:0:0:0:0:0:0:1") || strHostAddress.startsWith("::1"))
		{
			isLoopback = true;
		}
		return isLoopback;
	}
}
