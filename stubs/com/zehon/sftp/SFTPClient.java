// Stand-in for the Zehon SFTP client (com.zehon.sftp): not served by any registry; transfers one file over SFTP handed on to JSch, answering 1 when done, 0 when the transfer fails, 2 when the server or the login fails and 3 when the file is not there.
package com.zehon.sftp;

import java.io.File;
import java.util.Properties;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

public class SFTPClient {

	private static final int SUCCESS = 1;
	private static final int FAILURE = 0;
	private static final int NOT_CONNECTED = 2;
	private static final int NOT_FOUND = 3;

	private String host = null;
	private int port = 22;
	private String user = null;
	private String password = null;

	public SFTPClient(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	// Copies remoteFolder/remoteFileName into localFolder under the same name.
	public int getFile(String remoteFileName, String remoteFolder, String localFolder) {
		Session session = null;
		ChannelSftp sftp = null;
		try {
			session = openSession();
		} catch (JSchException e) {
			System.out.println("[SFTPClient] Could not connect to " + host + ":" + port + " : " + e);
			return NOT_CONNECTED;
		}
		try {
			sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect();
			String local = localFolder;
			if (!local.endsWith("/")) {
				local += "/";
			}
			sftp.get(remotePath(remoteFolder, remoteFileName), local + remoteFileName);
			return SUCCESS;
		} catch (SftpException e) {
			System.out.println("[SFTPClient] Could not get " + remoteFileName + " : " + e);
			if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
				return NOT_FOUND;
			}
			return FAILURE;
		} catch (Exception e) {
			System.out.println("[SFTPClient] Could not get " + remoteFileName + " : " + e);
			return FAILURE;
		} finally {
			close(session, sftp);
		}
	}

	public int sendFile(String localFile, String remoteFolder) {
		return sendFile(localFile, remoteFolder, new File(localFile).getName());
	}

	// Copies localFile to remoteFolder/remoteFileName.
	public int sendFile(String localFile, String remoteFolder, String remoteFileName) {
		if (!new File(localFile).isFile()) {
			return NOT_FOUND;
		}
		Session session = null;
		ChannelSftp sftp = null;
		try {
			session = openSession();
		} catch (JSchException e) {
			System.out.println("[SFTPClient] Could not connect to " + host + ":" + port + " : " + e);
			return NOT_CONNECTED;
		}
		try {
			sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect();
			sftp.put(localFile, remotePath(remoteFolder, remoteFileName));
			return SUCCESS;
		} catch (Exception e) {
			System.out.println("[SFTPClient] Could not send " + localFile + " : " + e);
			return FAILURE;
		} finally {
			close(session, sftp);
		}
	}

	private Session openSession() throws JSchException {
		Session session = new JSch().getSession(user, host, port);
		session.setPassword(password);
		Properties config = new Properties();
		config.put("StrictHostKeyChecking", "no");
		session.setConfig(config);
		session.connect();
		return session;
	}

	private static String remotePath(String folder, String name) {
		if (folder == null || folder.length() == 0) {
			return name;
		}
		if (folder.endsWith("/")) {
			return folder + name;
		}
		return folder + "/" + name;
	}

	private static void close(Session session, ChannelSftp sftp) {
		if (sftp != null) {
			sftp.disconnect();
		}
		if (session != null) {
			session.disconnect();
		}
	}
}
