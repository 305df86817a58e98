/*
 * Runs one SFTP file transfer on its own thread and records whether it worked and how long it
 * took. The constructor stores the settings and starts the thread at once; callers then poll done
 * before reading availability and totalResponseT. Key-based logins go through SftpKeyBaseAuth;
 * password logins use the zehon SFTPClient for get or put.
 */
package unnamed;

import com.zehon.sftp.SFTPClient;

// Class which handles the SFTP requests.
class SftpHelperThread extends Thread {
	/**
	 * Set only as the last step of run; being volatile, a reader that sees true also sees the
	 * availability, transferStatus and totalResponseT written before it.
	 */
	public volatile boolean done = false;
	String userName;
	String passWord;
	String pKeyPath;
	String command;
	String remote;
	String remotef;
	String local;
	String connHost;
	String pKeyPass;

	public int connPort = 22;
	public boolean usePKey = false;

	/**
	 * 100 when the transfer succeeded, 0 when it failed; meaningful only once done is true.
	 */
	public int availability = 0;
	public int transferStatus = 0;
	/**
	 * Seconds taken, set only on success; stays -1 otherwise.
	 */
	public double totalResponseT = -1;

	public SftpHelperThread(String host, int port, String userName,
							String passWord, String pKeyPath, boolean usePKey,
							String command, String remote, String remotef,
							String local, int httpPort, String pKeyPass) {
		this.connHost = host;
		this.connPort = port;
		this.userName = userName;
		this.passWord = passWord;
		this.pKeyPath = pKeyPath;
		this.usePKey = usePKey;
		this.command = command;
		this.remote = remote;
		this.remotef = remotef;
		this.local = local;
		this.pKeyPass = pKeyPass;

		// Backslashes become forward slashes, so "C:\tmp\a.txt" is used as "C:/tmp/a.txt"; these
		// three fields must be non-null here.
		this.local = this.local.replace('\\', '/');
		this.remotef = this.remotef.replace('\\', '/');
		this.pKeyPath = this.pKeyPath.replace('\\', '/');

		// Started last, after every field is set, because run reads them on the new thread.
		start();
	}

	public void run() {
		int sleepCount = 0;
		long startTime = System.currentTimeMillis();
		// Starts at 100 and is lowered only on a failure path, so a "none" remote or local, or a
		// command that is neither get nor put, ends as 100.
		availability = 100;
		if (usePKey) {
			SftpKeyBaseAuth skba = new SftpKeyBaseAuth(connHost, connPort,
				userName, pKeyPath, pKeyPass, command, remote, remotef, local);
			if (skba.getFileTransferStatus()) {
				availability = 100;
			} else {
				availability = 0;
			}
		} else {

			if (command.equalsIgnoreCase("get")) {
				if (!remote.equalsIgnoreCase("none")) {
					try {
						transferStatus = (new SFTPClient(connHost, connPort,
							userName, passWord)).getFile(remote, remotef, local);

						// Status 1 means success; 0, 2 and 3 each print a reason and set 0; any
						// other code leaves 100.
						if (1 == transferStatus) {
							availability = 100;
							System.out.println(remote
								+ " got downloaded successfully to  folder " +
								local);
						} else if (0 == transferStatus) {
							availability = 0;
							System.out.println(
								"Fail to download  to  folder " + local);
						} else if (3 == transferStatus) {
							availability = 0;
							System.out.println(
								remotef + "/" + remote + " doesn't exist");
						} else if (2 == transferStatus) {
							availability = 0;
							System.out.println(
								"username or password or servername is not found");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						availability = 0;
					}
				}

			} else if (command.equalsIgnoreCase("put")) {
				if (!local.equalsIgnoreCase("none")) {
					try {
						// An empty remote selects the two-argument sendFile; otherwise remote is
						// passed as the third argument.
						if (remote.length() > 0) {
							transferStatus = (new SFTPClient(connHost, connPort,
								userName, passWord)).sendFile(local, remotef, remote);
						} else {
							transferStatus = (new SFTPClient(connHost, connPort,
								userName, passWord)).sendFile(local, remotef);

						}
						if (1 == transferStatus) {
							availability = 100;
							System.out.println(local
								+ " got sftp-ed successfully to  folder " + remotef);
						} else if (0 == transferStatus) {
							availability = 0;
							System.out.println(
								"Fail to ssftp  to  folder " + remotef);
						} else if (3 == transferStatus) {
							availability = 0;
							System.out.println("File doesn't exist");
						} else if (2 == transferStatus) {
							availability = 0;
							System.out.println(
								"username or password or servername is not found");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						availability = 0;
					}
				}
			}
		}
		long endTime = System.currentTimeMillis();
		if (availability == 100) {
			// Milliseconds to seconds, e.g. 2350 ms gives 2.35.
			totalResponseT = 1.0 * (endTime - startTime) / 1000;
		}
		done = true;
	}
}
