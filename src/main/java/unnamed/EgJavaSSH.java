/*
 * Runs one remote command over SSH on a worker thread, either SSHThread or SSHThreadUsingJSCH for
 * the high-secure call. It polls that thread until it finishes or the timeout passes. The
 * collected output lines are returned, or null on timeout or when fewer than two lines come back.
 * Connection details and the timeout in ms live in fields set by the constructors. The UC4 variant
 * first picks a port from EgMainAgent.Ssh_Port by probing sockets with doesSocketExist. It records
 * failed host:port pairs in a static table so they are skipped for
 * EgMainAgent.workingVmIpCachePeriod ms.
 */
package unnamed;

import com.eg.HelperThread;

import java.util.ArrayList;
import java.util.Hashtable;

public class EgJavaSSH {
	String hostName = "";
	String userName = "";
	String pass = "";
	String cmd = "";
	int port = 22;
	String encryptType = "";			 // Client authentication
	String keyFileName = "";			 // Client authentication
	/**
	 * Timeout in milliseconds, compared against the summed sleep times in the wait loops.
	 */
	public long timeOut =  EgConfigInfo.msecPerMin * 1;
	/**
	 * Keys are "host:port" and values are the failure time in ms as a Long. The table is static,
	 * so every instance shares it.
	 */
	private static Hashtable htFailedHostPortHash = new Hashtable();
	
	public EgJavaSSH(String hostName, int port, String usrName, String pass ) {
		this.hostName = hostName;
		this.port = port;
		this.userName = usrName;
		this.pass = pass;
	}
	/**
	 * timeOut is given here in seconds and stored in ms, so 60 becomes 60000.
	 */
	public EgJavaSSH(String hostName, int port, String usrName, String pass, long timeOut ) {
		this.hostName = hostName;
		this.port = port;
		this.userName = usrName;
		this.pass = pass;
		this.timeOut = timeOut * 1000;
	}
	
	/**
	 * A port that does not parse falls back to 22, so "abc" gives 22.
	 */
	public EgJavaSSH(String hostName, String port, String usrName, String pass, long timeOut ) {
		this.hostName = hostName;
		int iPort = 22;
		try{
			iPort = Integer.parseInt(port);
		}catch(Exception ex){}
		this.port = iPort;
		this.userName = usrName;
		this.pass = pass;
		this.timeOut = timeOut * 1000;
	}
	
    // Client authentication
	public EgJavaSSH(String hostName, int port, String usrName, String pass, String sEncrypt, String sKeyFileName, long timeOut ) {
	
		this.hostName = hostName;
		this.port = port;
		this.userName = usrName;
		this.pass = pass;
		this.timeOut = timeOut * 1000;
		this.encryptType = sEncrypt;
		this.keyFileName = sKeyFileName;
	}
	
	/**
	 * Polls HelperThread with an interval that doubles up to a cap of 30 ms (5, 10, 20, 30, 30 …),
	 * cut to the time left. Returns the helper's status once it is done. After timeOut it
	 * interrupts the helper and returns false.
	 */
	public boolean doesSocketExist(String hostName, int port) {

		HelperThread toMonitor = new HelperThread(hostName,port,(int) timeOut);
		long notificationInterval = 5;
		long totalwaitTime = 0;
		do {
			suspendForPeriod(notificationInterval);
			if (toMonitor.done)
				return toMonitor.status;
			totalwaitTime += notificationInterval;
			if (totalwaitTime >= timeOut) {
				toMonitor.interrupt();
				Thread.currentThread().yield();
				toMonitor = null;
				return false;
			}
			notificationInterval *= 2;
			if (notificationInterval > 30)
				notificationInterval = 30;
			if (timeOut - totalwaitTime < notificationInterval)
				notificationInterval = timeOut - totalwaitTime;		
		} while (notificationInterval > 0);
		toMonitor.interrupt();
		Thread.currentThread().yield();
		toMonitor = null;
		return false;
	}	

	public ArrayList executeCommandWithHighSecure(String cmd) {
		// Only one leading and one trailing quote are removed, so "ls -l" in quotes becomes ls -l.
		if (cmd.startsWith("\""))		//Remove the beginning '\"' if any
			cmd = cmd.substring(1);
			
		if ( cmd.endsWith("\"")) 	// Remove the ending '\"' if any.
			cmd = cmd.substring(0, cmd.length() - 1);
		
		SSHThreadUsingJSCH toMonitor = new SSHThreadUsingJSCH(this.hostName,this.userName,this.pass,this.port );
		toMonitor.setTimeOut(this.timeOut);
		toMonitor.executeCommand(cmd);

		boolean bSSHStatus = checkForTimeout2(toMonitor);
		ArrayList sshOutPut = bSSHStatus ? toMonitor.data : null;
		
		// Fewer than two output lines counts as no data and gives null, the same as a timeout.
		boolean bDataAvail = (sshOutPut != null) && (sshOutPut.size() >= 2);
		return (bDataAvail ? sshOutPut : null);
	}
	
	/**
	 * Polls every 250 ms, raised to EgAgentCommon.minimumSleep if that is larger, with the last
	 * wait cut to the remaining time. On timeout the worker is interrupted and stopped and false
	 * is returned.
	 */
	private boolean checkForTimeout2(SSHThreadUsingJSCH toMonitor) {
		long notificationInterval = 250;
		long totalwaitTime = 0;
		do {
			if (notificationInterval < EgAgentCommon.minimumSleep)
				notificationInterval = EgAgentCommon.minimumSleep;
			suspendForPeriod(notificationInterval);
			if (toMonitor.done)		// Normal completion of SSHThread class.
				return true;
			totalwaitTime += notificationInterval;
			if (totalwaitTime >= timeOut) {
				toMonitor.interrupt();
				Thread.currentThread().yield();
				toMonitor.stop();
				toMonitor = null;
				return false;
			}
			if (timeOut - totalwaitTime < notificationInterval)
				notificationInterval = timeOut - totalwaitTime;		
		} while (notificationInterval > 0);
		toMonitor.interrupt();
		Thread.currentThread().yield();
		toMonitor.stop();
		toMonitor = null;
		return false;
	}	

	public ArrayList executeCommand(String cmd) {
		if (cmd.startsWith("\""))		//Remove the beginning '\"' if any
			cmd = cmd.substring(1);
			
		if ( cmd.endsWith("\"")) 	// Remove the ending '\"' if any.
			cmd = cmd.substring(0, cmd.length() - 1);
		
		SSHThread toMonitor = new SSHThread(this.hostName,this.userName,this.pass,this.port );
		toMonitor.setTimeOut(this.timeOut);
		// Client authentication
		toMonitor.setEncryptionType(this.encryptType);
		toMonitor.setKeyFile(this.keyFileName);
		
		toMonitor.executeCommand(cmd);

		boolean bSSHStatus = checkForTimeout(toMonitor);
		ArrayList sshOutPut = bSSHStatus ? toMonitor.data : null;
		
		boolean bDataAvail = (sshOutPut != null) && (sshOutPut.size() >= 2);
		return (bDataAvail ? sshOutPut : null);
	}
	
	public ArrayList executeCommand(String cmd, boolean isUC4) {
		if (cmd.startsWith("\""))		//Remove the beginning '\"' if any
			cmd = cmd.substring(1);
			
		if ( cmd.endsWith("\"")) 	// Remove the ending '\"' if any.
			cmd = cmd.substring(0, cmd.length() - 1);
		
		// Scan the configured SSH ports for a reachable one
		int[] arrSp = EgMainAgent.Ssh_Port;
		if ( arrSp == null)
			port = 22;
		else {
			boolean portFound = false;
			// A single configured port is used as it is, without probing.
			if ( arrSp.length != 1) {
				for ( int i = 0; i < arrSp.length; i++) {
					int sp = arrSp[i];
					String sHostPort = this.hostName + ":" + sp;
					// Recently failed pairs are skipped only when several ports are configured.
					// With ports 22 and 2222, where 22 failed inside the cache period, only 2222
					// is probed.
					if ( arrSp.length > 1 && htFailedHostPortHash.containsKey(sHostPort)){
						Long lTime = (Long)htFailedHostPortHash.get(sHostPort);
						long lStatusTime = 0;	
						if(lTime != null)
							lStatusTime = lTime.longValue();
						long lNowTime = System.currentTimeMillis();
						if ( (lNowTime-lStatusTime) < EgMainAgent.workingVmIpCachePeriod ){
							continue;
						} else{
							// An entry older than the cache period is dropped so that the port is
							// probed again.
							htFailedHostPortHash.remove(sHostPort);
						}							
					}
					if (doesSocketExist(this.hostName, sp)){
						port = sp;
						portFound = true;
						break;
					} else{
						if(arrSp.length > 1)
							htFailedHostPortHash.put(sHostPort, new Long(System.currentTimeMillis()));
					}
				}
				// When no port answers, 22 is used even if it is not configured.
				if(!portFound)
					port = 22;
			}else{
				port = arrSp[0];
			}
		}
		
		SSHThread toMonitor = new SSHThread(this.hostName,this.userName,this.pass,this.port );
		toMonitor.setTimeOut(this.timeOut);
		// Client authentication
		toMonitor.setEncryptionType(this.encryptType);
		toMonitor.setKeyFile(this.keyFileName);
		
		toMonitor.executeCommand(cmd);

		boolean bSSHStatus = checkForTimeout(toMonitor);
		ArrayList sshOutPut = bSSHStatus ? toMonitor.data : null;
		
		boolean bDataAvail = (sshOutPut != null) && (sshOutPut.size() >= 2);
		return (bDataAvail ? sshOutPut : null);
	}
	
	/**
	 * Uses the same polling as checkForTimeout2, applied to SSHThread.
	 */
	private boolean checkForTimeout(SSHThread toMonitor) {
		long notificationInterval = 250;
		long totalwaitTime = 0;
		do {
			if (notificationInterval < EgAgentCommon.minimumSleep)
				notificationInterval = EgAgentCommon.minimumSleep;
			suspendForPeriod(notificationInterval);
			if (toMonitor.done)		// Normal completion of SSHThread class.
				return true;
			totalwaitTime += notificationInterval;
			if (totalwaitTime >= timeOut) {
				toMonitor.interrupt();
				Thread.currentThread().yield();
				toMonitor.stop();
				toMonitor = null;
				return false;
			}
			if (timeOut - totalwaitTime < notificationInterval)
				notificationInterval = timeOut - totalwaitTime;		
		} while (notificationInterval > 0);
		toMonitor.interrupt();
		Thread.currentThread().yield();
		toMonitor.stop();
		toMonitor = null;
		return false;
	}

 	/**
 	 * Sleeps again after any early wakeup until the wall clock reaches the end time. Interruptions
 	 * are swallowed, so the full period always elapses.
 	 */
 	private void suspendForPeriod(long ms) {
 		long time = System.currentTimeMillis();
 		long endTime = time + ms;
 		while (ms > 0) {
 			try {
 				Thread.sleep(ms);
 			} catch (Exception e) {
				// Ignore any exceptions and just proceed.
			}
 			ms = endTime - System.currentTimeMillis();
 		}
	}

 	public static void main(String[] args) {
 		
 		if (args.length < 4) {
 			System.out.println("Usage: java EgJavaSSH <ip> <port> <user> <pass>");
 			System.exit(-1);
 		}
 		// The 60 is in seconds, so the command gets 60000 ms.
 		ArrayList ret = new EgJavaSSH(args[0],args[1],args[2],args[3], 60).executeCommand("hostname");
 		System.out.println(ret);
	}
}
