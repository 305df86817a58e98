/*
 * Performs one SFTP get or put over a JSch session logged in with a private key. The constructor
 * stores the settings and normalizes the passphrase and path separators; getFileTransferStatus
 * connects the session, then hands it to cp, which opens an sftp channel, copies the file and
 * closes the channel and the session. A call reports true only when the copy finished without an
 * exception.
 */
package unnamed;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.util.Properties;

public class SftpKeyBaseAuth {
	String userName;
	String pKeyPath;
	String pKeyPass;
	String command;
	String remote;
	String remotef;
	String local;
	String connHost;
	public int connPort = 22;

	public SftpKeyBaseAuth(String host, int port, String userName,
						   String pKeyPath, String pKeyPass,
						   String command, String remote, String remotef, String local) {
		this.connHost = host;
		this.connPort = port;
		this.userName = userName;
		this.pKeyPath = pKeyPath;
		this.pKeyPass = pKeyPass;
		this.command = command;
		this.remote = remote;
		this.remotef = remotef;
		this.local = local;

		// A null, "NULL" or "none" passphrase, in any case, becomes the empty string before
		// addIdentity uses it.
		if (this.pKeyPass == null || this.pKeyPass.equalsIgnoreCase("NULL")
			|| this.pKeyPass.equalsIgnoreCase("none")) {
			this.pKeyPass = "";
		}

		this.local = this.local.replace('\\', '/');
		this.remotef = this.remotef.replace('\\', '/');
		this.pKeyPath = this.pKeyPath.replace('\\', '/');
	}

	public boolean getFileTransferStatus() {
		JSch ssh = new JSch();
		Channel ch = null;
		ChannelSftp chsftp = null;
		Session session = null;
		boolean transferResult = false;
		if (pKeyPath == null) {
			return transferResult;
		}
		try {
			// Loads the private key with its passphrase; a wrong path or passphrase throws and the
			// method returns false.
			ssh.addIdentity(pKeyPath, pKeyPass);
			ssh.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			session = ssh.getSession(userName,
				connHost, connPort);
			// The lookup key is the bare host for port 22 and "[host]:port" otherwise, e.g. host h
			// on port 2222 is looked up as "[h]:2222".
			Properties p = new Properties();
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			p.put("StrictHostKeyChecking", ssh.getHostKeyRepository().getHostKey(connPort == 22 ? connHost : "[" + connHost + "]:" + connPort, null).length > 0 ? "yes" : "no");
			session.setConfig(p);
			// cp disconnects this session in its finally block.
			session.connect();
			if (command.equalsIgnoreCase("get")) {
				if (!remote.equalsIgnoreCase("none")) {
					transferResult = cp(session, command);
				}
			} else if (command.equalsIgnoreCase("put")) {
				if (!local.equalsIgnoreCase("none")) {
					transferResult = cp(session, command);
				}
			}
		} catch (Exception ex) {

			System.out.println("[SftpKeyBaseAuth]  exception occured in getFileTransferStatus for " +
				connHost + "\t msg "
				+ ex);

			ex.printStackTrace();
			transferResult = false;
		}
		return transferResult;
	}

	/**
	 * Requires a connected session and, once past that check, disconnects it in its finally block,
	 * so a session serves one call.
	 */
	public boolean cp(Session session, String operation) {
		boolean status = false;
		if (!session.isConnected()) {
			System.out.println("[SftpKeyBaseAuth] Session is not connected...");
			return status;
		}
		Channel channel = null;
		ChannelSftp sftp = null;
		try {
			channel = session.openChannel("sftp");
			channel.connect();
			sftp = (ChannelSftp) channel;
			// Makes remotef absolute and slash-ended and stores it back in the field, e.g. "in"
			// becomes "/in/", so a later call sees the updated value.
			if (!remotef.endsWith("/")) {
				remotef += "/";
			}
			if (!remotef.startsWith("/")) {
				remotef = "/" + remotef;
			}
			if (operation.equalsIgnoreCase("put")) {
				File f = new File(local);
				if (!f.exists()) {
					System.out.println("[SftpKeyBaseAuth] file " + local + " is not available to put");
					// Returning here still runs the finally block, so the channel and session are
					// closed and the result is false.
					return status;
				} else {
					// The target is the directory remotef, so the file keeps its own name there.
					sftp.put(local, remotef);
					System.out.println("[SftpKeyBaseAuth] file " + f.getName() + " successfully copied to sftp server");
				}
			}
			if (operation.equalsIgnoreCase("get")) {
				// Paths are built from the file name remote, e.g. remotef "/in/", remote "a.txt"
				// and local "C:/tmp" give "/in/a.txt" copied to "C:/tmp/a.txt".
				String remoteFile = remotef + remote;
				String local1 = local;
				if (!local1.endsWith("/")) {
					local1 += "/";
				}
				String localFile = local1 + remote;
				sftp.cd(remotef);
				sftp.get(remoteFile, localFile);
				System.out.println("[SftpKeyBaseAuth] file " + remote + " successfully copied from sftp server");
			}
			status = true;
		} catch (Exception ex) {
			System.out.println(" [SftpKeyBaseAuth] Exception occured while coping the file" + ex);
			status = false;
			ex.printStackTrace();
		} finally {
			if (channel == null) {
				System.out.println(" [SftpKeyBaseAuth]  Channel is null ...");
			} else {
				if (sftp != null && !sftp.isClosed()) {
					sftp.exit();
					sftp.disconnect();
				}
			}
			session.disconnect();
		}
		return status;
	}
}
