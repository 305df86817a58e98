package com.eg;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashSet;

/**
 * One manager of a manager cluster, as the agent's copy of eg_managers.ini describes it: whether
 * it is the primary, the agents assigned to it, how it is reached (SSL, proxy, encryption) and its
 * URL, plus a second URL by which it is reached across a NAT. The agent uses whichever of the two
 * answers (setValidUrlForAgent); getURL() ends with the servlet path and '/'.
 */
public class EgManagerInfo {

	/** The proxy the agent itself was started with (-proxyHost ...), for all its requests. */
	public static boolean isAgentProxySet = false;
	public static String agentProxyHost = null;
	public static String agentProxyPort = null;
	public static String agentProxyUserName = null;
	public static String agentProxyPassword = null;

	/** How long (msec) to wait for a manager to accept a connection when choosing its URL. */
	private static final int CONNECT_TIMEOUT = 10000;

	private boolean primary;
	private String server;
	private HashSet assignedAgents;
	private boolean authentication;
	private boolean proxy;
	private boolean ssl;
	private boolean encryption;
	private String url;
	private String natUrl;
	private String proxyHost;
	private String proxyPort;
	private String proxyUser;
	private String proxyPassword;
	private boolean running;

	private String validUrl;
	private boolean bothIpsFailed = false;

	/**
	 * @param proxyPassword as stored in eg_managers.ini (encoded)
	 * @param natUrl the manager's URL across a NAT, "none" when there is none
	 */
	public EgManagerInfo(boolean primary, String server, HashSet assignedAgents, boolean authentication,
			boolean proxy, boolean ssl, boolean encryption, String url, String proxyHost, String proxyPort,
			String proxyUser, String proxyPassword, boolean running, String natUrl) {
		this.primary = primary;
		this.server = server;
		this.assignedAgents = assignedAgents;
		this.authentication = authentication;
		this.proxy = proxy;
		this.ssl = ssl;
		this.encryption = encryption;
		this.url = normalize(url);
		this.natUrl = (natUrl == null || natUrl.trim().length() == 0 || natUrl.equalsIgnoreCase("none")) ? null : normalize(natUrl);
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = EgCrypt.decrypt(proxyPassword);
		this.running = running;
		this.validUrl = this.url;
	}

	/** A URL ending with '/', so that servlet names can be appended. */
	private static String normalize(String u) {
		if (u == null) return null;
		u = u.trim();
		if (u.length() == 0) return null;
		return u.endsWith("/") ? u : u + "/";
	}

	/** True when a connection to the host and port of the URL can be opened. */
	private static boolean isReachable(String u) {
		if (u == null) return false;
		Socket s = null;
		try {
			URL parsed = new URL(u);
			int port = parsed.getPort() > 0 ? parsed.getPort() : parsed.getDefaultPort();
			s = new Socket();
			s.connect(new InetSocketAddress(parsed.getHost(), port), CONNECT_TIMEOUT);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (s != null) s.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Chooses the URL to use: the manager's own when it answers, else the NAT one when that
	 * answers; when neither does, the own URL is kept and checkIfBothIpsFailed() says so.
	 */
	public void setValidUrlForAgent() {
		if (isReachable(url)) {
			validUrl = url;
			bothIpsFailed = false;
		} else if (natUrl != null && isReachable(natUrl)) {
			validUrl = natUrl;
			bothIpsFailed = false;
		} else {
			validUrl = url;
			bothIpsFailed = true;
		}
		System.out.println("[EgManagerInfo] " + server + " is reached at " + validUrl + (bothIpsFailed ? " (not answering)" : ""));
	}

	/** Takes over the choice made earlier for the same manager. */
	public void setValidUrl(String chosenUrl, boolean bothFailed) {
		String u = normalize(chosenUrl);
		validUrl = (u != null) ? u : url;
		bothIpsFailed = bothFailed;
	}

	public boolean checkIfBothIpsFailed() {
		return bothIpsFailed;
	}

	/** The URL in use, ending with '/'. */
	public String getURL() {
		return validUrl;
	}

	/** The agents assigned to this manager. */
	public HashSet getAA() {
		return assignedAgents;
	}

	/** The host of the URL in use. */
	public String getManagerIP() {
		try {
			return new URL(validUrl).getHost();
		} catch (Exception e) {
			return server;
		}
	}

	/** The port of the URL in use. */
	public String getManagerPort() {
		try {
			URL parsed = new URL(validUrl);
			int port = parsed.getPort() > 0 ? parsed.getPort() : parsed.getDefaultPort();
			return Integer.toString(port);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isSSL() {
		return ssl;
	}

	public boolean isEncryptionRequired() {
		return encryption;
	}
}
