// Stand-in for FtpBean (ftp): not served by any registry; an FTP client handed on to Apache Commons Net's FTPClient, recording whether and how fast (in seconds) the connection and the login succeeded.
package ftp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpBean {

	public boolean connectSuccess = false;
	public double connectTime = -1;
	public boolean authSuccess = false;
	public double authTime = -1;

	private FTPClient client = new FTPClient();

	public FtpBean() {
	}

	public void ftpConnect(String host, int port, String user, String password, String account) throws IOException {
		long start = System.currentTimeMillis();
		client.connect(host, port);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			String reply = client.getReplyString();
			client.disconnect();
			throw new IOException("FTP server refused connection: " + reply);
		}
		connectSuccess = true;
		connectTime = (System.currentTimeMillis() - start) / 1000.0;

		start = System.currentTimeMillis();
		boolean loggedIn;
		if (account != null && account.length() > 0) {
			loggedIn = client.login(user, password, account);
		} else {
			loggedIn = client.login(user, password);
		}
		if (!loggedIn) {
			throw new IOException("FTP login failed: " + client.getReplyString());
		}
		authSuccess = true;
		authTime = (System.currentTimeMillis() - start) / 1000.0;
		client.setFileType(FTP.BINARY_FILE_TYPE);
	}

	public void getBinaryFile(String remoteFile, String localFile) throws IOException {
		FileOutputStream out = new FileOutputStream(localFile);
		try {
			if (!client.retrieveFile(remoteFile, out)) {
				throw new IOException("Could not get " + remoteFile + ": " + client.getReplyString());
			}
		} finally {
			out.close();
		}
	}

	public byte[] getBinaryFile(String remoteFile) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!client.retrieveFile(remoteFile, out)) {
			throw new IOException("Could not get " + remoteFile + ": " + client.getReplyString());
		}
		return out.toByteArray();
	}

	public void putBinaryFile(String localFile, String remoteFile) throws IOException {
		FileInputStream in = new FileInputStream(localFile);
		try {
			if (!client.storeFile(remoteFile, in)) {
				throw new IOException("Could not put " + remoteFile + ": " + client.getReplyString());
			}
		} finally {
			in.close();
		}
	}

	public void close() throws IOException {
		if (client.isConnected()) {
			try {
				if (authSuccess) {
					client.logout();
				}
			} finally {
				client.disconnect();
			}
		}
	}
}
