package com.eg;

/**
 * How to reach the manager, as the agent hands it to the agent inside a virtual machine:
 * toString() gives "name=value" pairs separated by ';' (the proxy password encoded).
 */
public class EgManagerObject {

	private String managerIp;
	private boolean authenticationRequired;
	private boolean highSecurity;
	private boolean proxySet;
	private boolean ssl;
	private boolean encryptionRequired;
	private String managerUrl;
	private String proxyHost;
	private String proxyPort;
	private String proxyUsername;
	private String proxyPassword;

	public EgManagerObject(String managerIp, boolean authenticationRequired, boolean highSecurity,
			boolean proxySet, boolean ssl, boolean encryptionRequired, String managerUrl,
			String proxyHost, String proxyPort, String proxyUsername, String proxyPassword) {
		this.managerIp = managerIp;
		this.authenticationRequired = authenticationRequired;
		this.highSecurity = highSecurity;
		this.proxySet = proxySet;
		this.ssl = ssl;
		this.encryptionRequired = encryptionRequired;
		this.managerUrl = managerUrl;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUsername = proxyUsername;
		this.proxyPassword = proxyPassword;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("managerIp=").append(managerIp);
		sb.append(";authentication=").append(authenticationRequired);
		sb.append(";highSecurity=").append(highSecurity);
		sb.append(";proxy=").append(proxySet);
		sb.append(";ssl=").append(ssl);
		sb.append(";encryption=").append(encryptionRequired);
		sb.append(";url=").append(managerUrl);
		sb.append(";proxyHost=").append(proxyHost);
		sb.append(";proxyPort=").append(proxyPort);
		sb.append(";proxyUsername=").append(proxyUsername);
		sb.append(";proxyPassword=").append(proxyPassword == null ? null : EgCrypt.encrypt(proxyPassword));
		return sb.toString();
	}
}
