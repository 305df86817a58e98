/*
 * Runs one FTP check on its own thread, which the constructor starts. It connects and logs in with
 * FtpBean, then optionally downloads or uploads one file in binary mode, and records the TCP,
 * login and overall results in public fields. done is set last, so a thread that reads done as
 * true also sees the final values of the other fields.
 */
package unnamed;

import ftp.FtpBean;

class  FtpHelperThread extends Thread {

	public volatile boolean done= false;

	String userName = null;
	String passWord = null;
	String command = null;
	String remote = null;
	String local = null;
	String connHost = null;
	int connPort;


	public int availability = 0;
	public int tcpAvailability = 0;
	public int authenticationStatus = -1; 
	public double totalResponseT = -1;
	public double tcpConnectionTime = -1; 
	public double authTime = -1; 

	/**
	 * local and remote must not be null; backslashes become forward slashes before the thread
	 * starts.
	 */
	public FtpHelperThread( String host , int port , String userName, String passWord, String command, String remote, String local, int timeout, String passive) {
		connHost = host;
		connPort = port;
		this.userName =  userName;
		this.passWord = passWord;
		this.command = command;
		this.remote = remote;
		this.local = local;
		this.local = this.local.replace('\\','/');
		this.remote = this.remote.replace('\\','/');
		start();
	}
	
	public void run() {
		FtpBean ftp = new FtpBean();
		int errorFlag = 0;
		long startFtp = System.currentTimeMillis();
		try {
				ftp.ftpConnect(connHost, connPort, userName, passWord, "");
		} catch(Exception e) {
				System.out.println(e);
				errorFlag= 1;
		}
		if (ftp.connectSuccess)  {
			tcpAvailability = 100;
			tcpConnectionTime = ftp.connectTime;
		} else  {
			tcpAvailability = 0;
			tcpConnectionTime = -1.0;
		}
		if (ftp.authSuccess)  {
			authenticationStatus = 100;
			authTime = ftp.authTime;
		} else {
			authenticationStatus = 0;
			authTime = -1.0;
		}
		// Only an exception from ftpConnect marks the service unavailable; a failed login that
		// throws no exception still goes on to the transfer step.
		if (errorFlag != 0)  {
			availability = 0;
			totalResponseT = -1;
			try {
				ftp.close();
			} catch (Exception e) {}
			done = true;
			return;
		} else  {
			availability = 100;
			if (command.equalsIgnoreCase("get")) {
				// A remote name of "none" skips the download and keeps availability at 100.
				if  (!remote.equalsIgnoreCase("none") ) {
					try  {
						if  (local!=null && !local.equalsIgnoreCase("none") )  {
							ftp.getBinaryFile(remote, local);
						} else {
							ftp.getBinaryFile(remote);	
						}
					} catch (Exception e) {
						System.out.println(e);
						availability = 0;
					}
				}
			} else  if (command.equalsIgnoreCase("put")) {
				if  ( !local.equalsIgnoreCase("none") ) {
					try  {
						ftp.putBinaryFile(local, remote );
					} catch (Exception e) {
						System.out.println(e);
						availability = 0;
					}
				}
			}
			try {
				ftp.close();
			} catch (Exception e) {}
		}
		long endFtp = System.currentTimeMillis();
		// The time covers connect, transfer and close in seconds, so 1500 ms gives 1.5; a failed
		// transfer leaves it at -1.
		if (availability == 100) totalResponseT = (double)(endFtp - startFtp) / 1000.0d;
		done = true;
	}
}
