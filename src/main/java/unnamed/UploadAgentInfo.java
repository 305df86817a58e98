/*
 * Reports this agent's startup details to the manager and also records them in local counter
 * properties. upload() builds the manager base URL from the EgMainAgent's address, port and path,
 * and reduces the OS name to a coarse family label. It then writes agent, proxy and upgrade
 * settings into the properties and posts a startup record to AgentInfoServlet, using the overload
 * that carries the JRE version when java.version is available. The field p is shared state:
 * writeInfoForEgCheckAgent loads it before getCounterToContactManager reads it, and the upload
 * overloads reload it. Each POST runs on a ConnectionThread that checkForTimeout polls and stops
 * once the configured response timeout elapses.
 */
package unnamed;

import com.eg.Base64Coder;
import com.eg.EgDebugInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

public class UploadAgentInfo {

	/**
	 * Source of the manager address, port, URL path, agent identity and proxy settings. Only the
	 * one-argument constructor sets it, so upload and writeInfoForEgCheckAgent need an instance
	 * built that way.
	 */
	private EgMainAgent mainAgent;
	/**
	 * Outcome of the most recent POST. Each upload overload resets it to true, then clears it on a
	 * 404, a ConnectException or any other exception. writeInfoForEgCheckAgent runs before the
	 * POST, so it stores the value as it stood before that POST, which is true right after
	 * construction.
	 */
	private boolean agentInfoUploaded;
	/**
	 * Counter properties, replaced on every load. getCounterToContactManager dereferences it, so a
	 * load must come first.
	 */
	public Properties p;

	public UploadAgentInfo(EgMainAgent magent) {
		agentInfoUploaded = true;
		mainAgent = magent;
	}

	/**
	 * Leaves mainAgent unset; only encode and the static getOsProcType work without it.
	 */
	public UploadAgentInfo() {
		agentInfoUploaded = true;
	}

	/**
	 * Returns the POST outcome, except that a desktop agent reports true whatever happened.
	 */
	public boolean upload() {
		String managerUrl = (new StringBuffer())
				.append(EgInstallInfo.urlPrefix)
				.append((new StringBuffer())
						.append("//")
						.append(mainAgent.mgrIp)
						.append(":")
						.append(mainAgent.port)
						.append(mainAgent.configInfo.egMgrUrl)).toString();

		String OSString = System.getProperty("os.name") ;
		
		// On Windows, the raw os.name is replaced by WindowsOsHelper's display name when that name
		// is non-blank.
		if (OSString.toLowerCase().indexOf("win") >= 0) {
			WindowsOsHelper helper = new WindowsOsHelper();
			String osDisplayStringName = helper.setOs();
			if (osDisplayStringName != null && osDisplayStringName.trim().length() > 0 ) {
				OSString = osDisplayStringName.trim();
			}
		}
		String OSStringLowerCase = OSString.toLowerCase();
		// These are substring tests run in order, and the first match wins, so a "7" or "8"
		// anywhere in the name picks an earlier branch. Traced: "windows 10" passes the first two
		// branches' digit tests and matches " 10", giving Windows2012. "windows server 2016" gives
		// Windows2016. A name that matches nothing gives Windows2003.
		if (OSStringLowerCase.indexOf("windows") > -1) {				
			if (OSStringLowerCase.indexOf("vista") >= 0
					|| OSStringLowerCase.indexOf("2008") >= 0
					|| OSStringLowerCase.indexOf(" 7") >= 0
					|| OSStringLowerCase.indexOf("7") >= 0) {
				OSString = "Windows2008";
			} else if(OSStringLowerCase.indexOf("2012") >= 0 
					|| OSStringLowerCase.indexOf(" 8") >= 0
					|| OSStringLowerCase.indexOf("8") >= 0  
					|| OSStringLowerCase.indexOf(" 10") >= 0) {
				OSString = "Windows2012";
			} else if(OSStringLowerCase.indexOf("2016") >= 0) {
				OSString = "Windows2016";
			} else if(OSStringLowerCase.indexOf("2019") >= 0) {
				OSString = "Windows2019";
			}
			else if (OSStringLowerCase.indexOf("xp") >= 0 || OSStringLowerCase.indexOf("2003") >= 0) {
				OSString = "Windows2003";
			} else if(OSStringLowerCase.indexOf("2000") > -1) {
				OSString = "Windows2000";
			} else if(OSStringLowerCase.indexOf("nt") > -1){
				OSString = "WindowsNT";
			} else {
				OSString = "Windows2003";
			}
		} else if (OSString.equalsIgnoreCase("sunos")) {
			OSString = "Solaris";
		}
		else if(OSString.equalsIgnoreCase("HP-UX")||OSString.equalsIgnoreCase("HPUX")){
			OSString = "HPUX";
		}

		boolean status = true;
		
		// The presence of java.version picks the pair of calls. With it, the JRE version is also
		// stored locally and sent, together with the processor type.
		String jreVersion = System.getProperty("java.version"); 
		if(jreVersion != null) {
			writeInfoForEgCheckAgent(new StringBuffer().append(EgInstallInfo
					.urlPrefix).append("//").append(mainAgent.mgrIp)
					.append(":").append(mainAgent.port)
					.append(mainAgent.configInfo.egMgrUrl)
					.toString(), OSString, jreVersion);

			status = upload(mainAgent.ipStr, EgInstallInfo.getAgentVersion(),
					mainAgent.getHostName(), OSString, (new StringBuffer())
							.append(EgInstallInfo.urlPrefix)
							.append("//")
							.append(mainAgent.mgrIp)
							.append(":")
							.append(mainAgent.port)
							.append(mainAgent.configInfo.egMgrUrl)
							.toString(),
					mainAgent.isProxySet
							&& mainAgent.isAuthenticationRequired,
					mainAgent.proxyUsername, mainAgent.proxyPassword, jreVersion);
		}
		else {
			writeInfoForEgCheckAgent(new StringBuffer().append(EgInstallInfo
					.urlPrefix).append("//").append(mainAgent.mgrIp)
					.append(":").append(mainAgent.port)
					.append(mainAgent.configInfo.egMgrUrl)
					.toString(), OSString);

			status = upload(mainAgent.ipStr, EgInstallInfo.getAgentVersion(),
					mainAgent.getHostName(), OSString, (new StringBuffer())
							.append(EgInstallInfo.urlPrefix)
							.append("//")
							.append(mainAgent.mgrIp)
							.append(":")
							.append(mainAgent.port)
							.append(mainAgent.configInfo.egMgrUrl)
							.toString(),
					mainAgent.isProxySet
							&& mainAgent.isAuthenticationRequired,
					mainAgent.proxyUsername, mainAgent.proxyPassword);
		}
		
		if (EgMainAgent.isDesktopAgent()) {
			return true;
		}
		return status;
	}

	/**
	 * Posts the basic startup record, without the JRE version or the processor type.
	 */
	public boolean upload(String ipAddress, String agentVersion,
			String hostname, String osName, String url, boolean credentialsNeeded,
			String proxyUsername, String proxyPassword) {

		agentInfoUploaded = true;
		// The servlet class name is appended with no separator, so egMgrUrl supplies any trailing
		// slash before "com.eg.AgentInfoServlet".
		String agentInfoServletUrl = ((new StringBuffer())
				.append(EgInstallInfo.urlPrefix)
				.append("//")
				.append(mainAgent.mgrIp)
				.append(":")
				.append(mainAgent.port)
				.append(mainAgent.configInfo.egMgrUrl)
				.append("com.eg.AgentInfoServlet")).toString();
		URL agentInfoServletURL = null;
		try {
			agentInfoServletURL = new URL(agentInfoServletUrl);
		} catch (MalformedURLException malformedurlexception) {
			writeDebugInfo(new StringBuffer().append("Malformed URL ").append(
					agentInfoServletUrl).toString());
			return false;
		}
		writeDebugInfo("UploadAgentInfo.upload() : url is created");
		HttpURLConnection httpurlconnection = null;
		try {
			try {
				// An absent or unparsable proxyPort leaves the port at 0. For example, " 8080 "
				// trims and parses to 8080.
				if (mainAgent.isProxySet) {
					int proxyPortInt = 0;
					try {
						if (mainAgent.proxyPort != null) {
							proxyPortInt = Integer.parseInt(mainAgent.proxyPort
									.trim());
						}
					} catch (Exception e) {
					}
					InetSocketAddress inetSocketAddress = new InetSocketAddress(
							mainAgent.proxyHost, proxyPortInt);
					Proxy proxy = new Proxy(Proxy.Type.HTTP, inetSocketAddress);
					httpurlconnection = (HttpURLConnection) agentInfoServletURL
							.openConnection(proxy);
				} else {
					httpurlconnection = (HttpURLConnection) agentInfoServletURL
							.openConnection();
				}
				httpurlconnection.setRequestMethod("POST");
				httpurlconnection.setDoOutput(true);
				httpurlconnection.setDoInput(true);
				
				httpurlconnection.setRequestProperty("Content-Type",
						"text/html");
				// These are positional fields: the command AgentStartup, ip, hostname, OS label,
				// agent version, the literal "a", then the last upgraded package and its time.
				ArrayList<String> argList = new ArrayList<String>();
				argList.add("AgentStartup");
				argList.add(ipAddress);
				argList.add(hostname);
				argList.add(osName);
				argList.add(agentVersion);
				argList.add("a");
				
				// Missing or empty upgrade values are sent as "None". If loading the properties
				// throws, both upgrade fields are left off the list instead.
				try {
					p = EgCheckAgent.loadEgCounterIniFile();
					String noOfPackageInstaed = p.getProperty("LastUpgradedPackage");
					String timeInstaedPackage = p.getProperty("LastUpgradedTime");
					if(noOfPackageInstaed == null || noOfPackageInstaed.length() == 0) {
						noOfPackageInstaed = "None";
					}
					if(timeInstaedPackage == null || timeInstaedPackage.length() == 0) {
						timeInstaedPackage = "None";
					}
					argList.add(noOfPackageInstaed);
					argList.add(timeInstaedPackage);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				// The connection and arguments go to the thread; from here this method only waits
				// on it.
				ConnectionThread connectionthread = new ConnectionThread(
						httpurlconnection, false, argList);
				writeDebugInfo("UploadAgentInfo.upload() : Connected to servlet");
				// Only a finished exchange with code 404 marks failure. Other codes count as
				// success, and a timeout returns false here without clearing the flag.
				if (checkForTimeout(connectionthread)) {
					if(connectionthread.code == 404 ){
						agentInfoUploaded = false;
					}
				}
				httpurlconnection = null;
			} catch (ConnectException connectexception) {
				// A refused or failed connection marks the upload as failed.
				writeDebugInfo(new StringBuffer().append(
						"ConnectException while writing agent startup info to AgentInfoServlet").append(
						connectexception.toString()).toString());
				agentInfoUploaded = false;
			} catch (Exception exception) {
				// Any other error is logged and printed and also marks the upload as failed.
				writeDebugInfo(new StringBuffer().append(
						"Exception while writing agent startup info to AgentInfoServlet")
						.append(exception.toString()).toString());
				exception.printStackTrace();
				agentInfoUploaded = false;
			}
		} finally {
			if (httpurlconnection != null) {
				httpurlconnection = null;
			}
		}
		return agentInfoUploaded;
	}
	
	
	/**
	 * Builds the same POST as the eight-argument overload. It adds the JRE version and the
	 * processor label after the "a" field and before the upgrade fields.
	 */
	public boolean upload(String ipAddress, String agentVersion,
			String hostname, String osName, String url, boolean credentialsNeeded,
			String proxyUsername, String proxyPassword, String JREVersion) {

		agentInfoUploaded = true;
		String agentInfoServletUrl = ((new StringBuffer())
				.append(EgInstallInfo.urlPrefix)
				.append("//")
				.append(mainAgent.mgrIp)
				.append(":")
				.append(mainAgent.port)
				.append(mainAgent.configInfo.egMgrUrl)
				.append("com.eg.AgentInfoServlet")).toString();
		URL agentInfoServletURL = null;
		try {
			agentInfoServletURL = new URL(agentInfoServletUrl);
		} catch (MalformedURLException malformedurlexception) {
			writeDebugInfo(new StringBuffer().append("Malformed URL ").append(
					agentInfoServletUrl).toString());
			return false;
		}
		writeDebugInfo("new     UploadAgentInfo.upload() : url is created");
		HttpURLConnection httpurlconnection = null;
		try {
			try {
				if (mainAgent.isProxySet) {
					int proxyPortInt = 0;
					try {
						if (mainAgent.proxyPort != null) {
							proxyPortInt = Integer.parseInt(mainAgent.proxyPort
									.trim());
						}
					} catch (Exception e) {
					}
					InetSocketAddress inetSocketAddress = new InetSocketAddress(
							mainAgent.proxyHost, proxyPortInt);
					Proxy proxy = new Proxy(Proxy.Type.HTTP, inetSocketAddress);
					httpurlconnection = (HttpURLConnection) agentInfoServletURL
							.openConnection(proxy);
				} else {
					httpurlconnection = (HttpURLConnection) agentInfoServletURL
							.openConnection();
				}
				httpurlconnection.setRequestMethod("POST");
				httpurlconnection.setDoOutput(true);
				httpurlconnection.setDoInput(true);
				
				httpurlconnection.setRequestProperty("Content-Type",
						"text/html");
				ArrayList<String> argList = new ArrayList<String>();
				argList.add("AgentStartup");
				argList.add(ipAddress);
				argList.add(hostname);
				argList.add(osName);
				argList.add(agentVersion);
				argList.add("a");
				argList.add(JREVersion);
				// This yields a label such as 64bit, 32bit, sparc, ia64, risc, i86 or N/A.
				String OSProcType = getOsProcType();
				if(OSProcType != null) {
					argList.add(OSProcType);
				}
				try {
					p = EgCheckAgent.loadEgCounterIniFile();
					String noOfPackageInstaed = p.getProperty("LastUpgradedPackage");
					String timeInstaedPackage = p.getProperty("LastUpgradedTime");
					if(noOfPackageInstaed == null || noOfPackageInstaed.length() == 0) {
						noOfPackageInstaed = "None";
					}
					if(timeInstaedPackage == null || timeInstaedPackage.length() == 0) {
						timeInstaedPackage = "None";
					}
					argList.add(noOfPackageInstaed);
					argList.add(timeInstaedPackage);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				ConnectionThread connectionthread = new ConnectionThread(
						httpurlconnection, false, argList);
				writeDebugInfo("UploadAgentInfo.upload() : Connected to servlet");
				if (checkForTimeout(connectionthread)) {
					if(connectionthread.code == 404 ){
						agentInfoUploaded = false;
					}
				}
				httpurlconnection = null;
			} catch (ConnectException connectexception) {
				writeDebugInfo(new StringBuffer().append(
						"ConnectException while writing agent startup info to AgentInfoServlet").append(
						connectexception.toString()).toString());
				agentInfoUploaded = false;
			} catch (Exception exception) {
				writeDebugInfo(new StringBuffer().append(
						"Exception while writing agent startup info to AgentInfoServlet")
						.append(exception.toString()).toString());
				exception.printStackTrace();
				agentInfoUploaded = false;
			}
		} finally {
			if (httpurlconnection != null) {
				httpurlconnection = null;
			}
		}
		return agentInfoUploaded;
	}

	/**
	 * Builds an HTTP Basic authorization value from "user:password". For example, user "a" and
	 * password "b" give "Basic YTpi".
	 */
	public String encode(String userName, String password) {
		String authString = userName + ":" + password;
		String authStringEnc = Base64Coder.encodeString(authString);
		return "Basic " + authStringEnc;
	}

	/**
	 * Sleeps in slices of up to 250 ms and returns true as soon as the thread's done flag is set.
	 * It returns false after interrupting and stopping the thread once the summed sleep time
	 * reaches getResponseCodeTimeout.
	 */
	private boolean checkForTimeout(ConnectionThread connectionthread) {
		new EgConfigInfo("agent");
		long timeOut = EgConfigInfo.getResponseCodeTimeout;
		long startTime = System.currentTimeMillis();
		long timeWaiting = 0L;
		long timeToSuspend = 250L;
		// Only time measured across each sleep counts. Traced with a 600 ms timeout: sleeps of 250
		// and 250 reach 500, the last slice shrinks to 100, and 600 triggers the stop. With 1000
		// ms, four 250 ms slices are needed.
		do {
			startTime = System.currentTimeMillis();
			suspendForPeriod(timeToSuspend);
			if (connectionthread.done) {
				return true;
			}
			long timeForLoop = System.currentTimeMillis() - startTime;
			timeWaiting += timeForLoop;
			// A negative pass time means the wall clock moved backwards, and it is handled as a
			// timeout.
			if ((timeWaiting >= timeOut) || (timeForLoop < 0L)) {
				// The thread is interrupted first, the caller yields so it can react, and then it
				// is stopped outright.
				connectionthread.interrupt();
				Thread.currentThread();
				Thread.yield();
				connectionthread.stop();
				return false;
			}
			if ((timeOut - timeWaiting) < timeToSuspend) {
				timeToSuspend = timeOut - timeWaiting;
			}
			if (timeToSuspend > 0L) {
				continue;
			}
			connectionthread.interrupt();
			Thread.currentThread();
			Thread.yield();
			connectionthread.stop();
			return false;
		} while (true);
	}

	/**
	 * An interruption ends the sleep early and is swallowed, so the caller just measures a shorter
	 * pass.
	 */
	private void suspendForPeriod(long time) {
		try {
			java.lang.Thread.sleep(time);
		} catch (InterruptedException e) {}
	}

	/**
	 * Loads the counter properties, overwrites the identity, manager URL, security and proxy keys,
	 * refreshes the upgrade slot and stores the file back. Keys not set here stay as they were
	 * loaded.
	 */
	private void writeInfoForEgCheckAgent(String url, String osName) {
		String ipStr = mainAgent.ipStr;
		String hostname = mainAgent.getHostName();
		String egInstallDir = EgInstallInfo.getInstallDir();
		String agentVersion = EgInstallInfo.getAgentVersion();

		writeDebugInfo((new StringBuffer()).append(ipStr).append(", ")
				.append(EgInstallInfo.urlPrefix).append("//")
				.append(mainAgent.mgrIp).append(":").append(mainAgent.port)
				.append(mainAgent.configInfo.egMgrUrl).append(", ")
				.append(egInstallDir).append(", ").append(osName).append(", ")
				.append(agentVersion).toString());
		p = EgCheckAgent.loadEgCounterIniFile();

		// write the values in Props p, then store in same eg_counter.ini file.
		p.setProperty("AgentID", ipStr);
		p.setProperty("AgentVersion", agentVersion);
		p.setProperty("AgentOS", osName);
		p.setProperty("HostName", hostname);
		p.setProperty("URLString", (new StringBuffer()).append(
				EgInstallInfo.urlPrefix).append("//").append(
				mainAgent.mgrIp).append(":").append(mainAgent.port).append(
				mainAgent.configInfo.egMgrUrl).toString());
		p.setProperty("EgInstallDir", egInstallDir);
		p.setProperty("AgentInfoUploaded",
				(agentInfoUploaded == true) ? "true" : "false");
		p.setProperty("IsProxySet", (mainAgent.isProxySet) ? "true" : "false");
		p.setProperty("IsAuthenticationRequired",
				(mainAgent.isAuthenticationRequired) ? "true" : "false");

		// Null or empty proxy values are written as the literal "none", so every proxy key is
		// present in the stored file.
		String proxyHost = "none";

		if (mainAgent.proxyHost != null) {
			if (mainAgent.proxyHost.length() > 0) {
				proxyHost = mainAgent.proxyHost;
			}
		}
		String proxyPort = "none";
		if (mainAgent.proxyPort != null) {
			if (mainAgent.proxyPort.length() > 0) {
				proxyPort = mainAgent.proxyPort;
			}
		}
		String proxyUserName = "none";
		if (mainAgent.proxyUsername != null) {
			if (mainAgent.proxyUsername.length() > 0) {
				proxyUserName = mainAgent.proxyUsername;
			}
		}
		String proxyPassword = "none";
		if (mainAgent.proxyPassword != null) {
			if (mainAgent.proxyPassword.length() > 0) {
				proxyPassword = mainAgent.proxyPassword;
			}
		}
		p.setProperty("Ssl", (EgInstallInfo.isSSL()) ? "true" : "false");
		p.setProperty("HighSecurity",
				(mainAgent.highSecurity == true) ? "true" : "false");
		p.setProperty("ProxyHost", proxyHost);
		p.setProperty("ProxyPort", proxyPort);
		p.setProperty("ProxyUsername", proxyUserName);
		// The password, or "none", goes through EgCrypt.encrypt before it is stored.
		p.setProperty("ProxyPassword", EgCrypt.encrypt(proxyPassword, true));

		// UpgradeCounter is seeded with 0 only when it is absent or empty. An existing count is
		// kept.
		if (p.getProperty("UpgradeCounter") == null
				|| p.getProperty("UpgradeCounter").equals("")) {
			p.setProperty("UpgradeCounter", new Integer(0).toString());
		}

		// This must follow the load into p, because getCounterToContactManager reads p and may
		// change GenerateUpgradeCounter.
		p.setProperty("StartUpgradeProcessAt", getCounterToContactManager());

		EgCheckAgent.storeEgCounterIniFile(p);
	}
	
	/**
	 * Same as the two-argument version, plus a JREVersion key.
	 */
	private void writeInfoForEgCheckAgent(String url, String osName, String JREVersion) {
		String ipStr = mainAgent.ipStr;
		String hostname = mainAgent.getHostName();
		String egInstallDir = EgInstallInfo.getInstallDir();
		String agentVersion = EgInstallInfo.getAgentVersion();

		writeDebugInfo((new StringBuffer()).append(ipStr).append(", ")
				.append(EgInstallInfo.urlPrefix).append("//")
				.append(mainAgent.mgrIp).append(":").append(mainAgent.port)
				.append(mainAgent.configInfo.egMgrUrl).append(", ")
				.append(egInstallDir).append(", ").append(osName).append(", ")
				.append(agentVersion).toString());
		p = EgCheckAgent.loadEgCounterIniFile();

		// write the values in Props p, then store in same eg_counter.ini file.
		p.setProperty("AgentID", ipStr);
		p.setProperty("AgentVersion", agentVersion);
		p.setProperty("AgentOS", osName);
		p.setProperty("HostName", hostname);
		p.setProperty("JREVersion", JREVersion);
		p.setProperty("URLString", (new StringBuffer()).append(
				EgInstallInfo.urlPrefix).append("//").append(
				mainAgent.mgrIp).append(":").append(mainAgent.port).append(
				mainAgent.configInfo.egMgrUrl).toString());
		p.setProperty("EgInstallDir", egInstallDir);
		p.setProperty("AgentInfoUploaded",
				(agentInfoUploaded == true) ? "true" : "false");
		p.setProperty("IsProxySet", (mainAgent.isProxySet) ? "true" : "false");
		p.setProperty("IsAuthenticationRequired",
				(mainAgent.isAuthenticationRequired) ? "true" : "false");

		String proxyHost = "none";

		if (mainAgent.proxyHost != null) {
			if (mainAgent.proxyHost.length() > 0) {
				proxyHost = mainAgent.proxyHost;
			}
		}
		String proxyPort = "none";
		if (mainAgent.proxyPort != null) {
			if (mainAgent.proxyPort.length() > 0) {
				proxyPort = mainAgent.proxyPort;
			}
		}
		String proxyUserName = "none";
		if (mainAgent.proxyUsername != null) {
			if (mainAgent.proxyUsername.length() > 0) {
				proxyUserName = mainAgent.proxyUsername;
			}
		}
		String proxyPassword = "none";
		if (mainAgent.proxyPassword != null) {
			if (mainAgent.proxyPassword.length() > 0) {
				proxyPassword = mainAgent.proxyPassword;
			}
		}
		p.setProperty("Ssl", (EgInstallInfo.isSSL()) ? "true" : "false");
		p.setProperty("HighSecurity",
				(mainAgent.highSecurity == true) ? "true" : "false");
		p.setProperty("ProxyHost", proxyHost);
		p.setProperty("ProxyPort", proxyPort);
		p.setProperty("ProxyUsername", proxyUserName);
		p.setProperty("ProxyPassword", EgCrypt.encrypt(proxyPassword, true));

		if (p.getProperty("UpgradeCounter") == null
				|| p.getProperty("UpgradeCounter").equals("")) {
			p.setProperty("UpgradeCounter", new Integer(0).toString());
		}
		
		p.setProperty("StartUpgradeProcessAt", getCounterToContactManager());

		EgCheckAgent.storeEgCounterIniFile(p);
	}

	/**
	 * Prints only when agent debugging is enabled.
	 */
	private void writeDebugInfo(String info) {
		if (EgDebugInfo.getAgentdebug()) {
			System.out.println(info);
		}
	}
	/**
	 * Picks the upgrade slot. If GenerateUpgradeCounter is "false" and StartUpgradeProcessAt
	 * exists, it sets the flag back to "true" and reuses the stored slot once. Otherwise it
	 * returns a new random slot from 0 up to the interval minus 1.
	 */
	public String getCounterToContactManager(){
		// A missing or empty flag counts as "true", which means a new random slot is drawn.
		if(p.getProperty("GenerateUpgradeCounter") == null || p.getProperty("GenerateUpgradeCounter").equals("")){
			p.setProperty("GenerateUpgradeCounter", "true");
		}
		if(p.getProperty("GenerateUpgradeCounter").equalsIgnoreCase("false")){
			if(p.getProperty("StartUpgradeProcessAt") != null){
				p.setProperty("GenerateUpgradeCounter", "true");
				return p.getProperty("StartUpgradeProcessAt");
			}
		}
		// 288 is the default interval when neither ini file gives a usable value.
		int autoUpgradeIntervalInt = 288;
		Random ran;
		String installDir = EgInstallInfo.getInstallDir();

		if (!installDir.endsWith(System
				.getProperty("file.separator"))) {
			installDir += System.getProperty("file.separator");
		}
		String configDirString = installDir + "agent"
				+ System.getProperty("file.separator") + "config"
				+ System.getProperty("file.separator");

		IniFile testsafeConfigFile = new IniFile(configDirString
				+ "eg_tests.ini");
		IniFile autoUpdIni = new IniFile(configDirString
				+ "eg_autoupgrade.ini");
		// eg_autoupgrade.ini takes precedence; eg_tests.ini is read only when the first file has
		// no value.
		String autoUpgradeInterval = autoUpdIni.getValue(
				"AGENT_SETTINGS", "AutoUpgradeInterval");
		if (autoUpgradeInterval == null || autoUpgradeInterval.equals("")) {
			autoUpgradeInterval = testsafeConfigFile.getValue(
					"AGENT_SETTINGS", "AutoUpgradeInterval");
		}
		// A non-numeric value throws NumberFormatException out of this method, and so out of
		// writeInfoForEgCheckAgent.
		if (autoUpgradeInterval != null && !autoUpgradeInterval.equals("")) {
			autoUpgradeIntervalInt = Integer
					.parseInt(autoUpgradeInterval);
		}
		// Random.nextInt needs a positive bound, so zero or negative values fall back to 288.
		if (autoUpgradeIntervalInt <= 0) {
			autoUpgradeIntervalInt = 288;
		}

		ran = new Random();
		// With an interval of 288, the result is a whole number from 0 to 287.
		int autoUpgradeRandomInt = ran.nextInt(autoUpgradeIntervalInt);
		return (new Integer(autoUpgradeRandomInt)).toString();
	}
	
	
	/**
	 * Returns sparc or i86 on SunOS, ia64 or risc on HP-UX, and 64bit or 32bit elsewhere. It
	 * returns N/A when the expected output is missing, when no non-null line is read, or when any
	 * exception occurs.
	 */
	public static String getOsProcType() {
	    String command = "";
	    String osProcType= "";
	    String procType = "N/A";
		try{
			EgUtilities utility = EgUtilities.createInstance();
			String currOs = System.getProperty("os.name").toLowerCase();
			if (currOs.equalsIgnoreCase("SUNOS")) {
				  command = "/sbin/uname -p";
		    	  // On SunOS and HP-UX, the java -version output is only printed, and only when
		    	  // exactly two lists come back. The result comes from uname.
		    	  ArrayList list = utility.getExecOutputLines(EgInstallInfo.getInstallDir() +"/jre/bin/java -version");
					if (list != null && list.size() == 2) {
			    		System.out.println(list);
			    	}
			}
		    else if(currOs.equalsIgnoreCase("HP-UX")||currOs.equalsIgnoreCase("HPUX")) {
		    	command = "/sbin/uname -m";
		    	ArrayList list = utility.getExecOutputLines(EgInstallInfo.getInstallDir() +"/jre/bin/java -version");
		    	if (list != null && list.size() == 2) {
		    		System.out.println(list);
		    	}
		    }
		    else if (currOs.indexOf("windows") > -1) {
		    	// On Windows the command runs through cmd.exe. Other systems run the bundled JRE's
		    	// java directly.
		    	command  = "cmd.exe /c "+ EgInstallInfo.getInstallDir() +"/jre/bin/java -version";
		    }
		    else {
		    	command =EgInstallInfo.getInstallDir() +"/jre/bin/java -version";
		    }
		    ArrayList aList = utility.getExecOutputLines(command);
		    ArrayList aListFirst = null;
			ArrayList aListSecond = null;
			// Output is read as two lists of lines, and fewer than two lists gives N/A.
			if (aList != null && aList.size() >= 2) {
				aListFirst = (ArrayList) aList.get(0);
				aListSecond = (ArrayList) aList.get(1);
			} else {
				System.out.println("Failed to get Os Processor type...");
				return "N/A";
			}
			// "java -version" reports on the second list, uname on the first
	    	if(command!= null && command.endsWith("java -version")){
				if (aListSecond != null && aListSecond.size() > 0) {
				
				} else {
					System.out.println("Failed to get Os Processor type...");
					return "N/A";
				}
			}
			else if (aListSecond != null && aListSecond.size() > 0) {
				System.out.println("Failed to get Os Processor type...");
				return "N/A";
			}
			else if (aListFirst != null && aListFirst.size() > 0) {
				
			} else {
				System.out.println("Failed to get Os Processor type...");
				return "N/A";
			}
			// Only the list chosen for the command is scanned.
			ArrayList aListParse = new ArrayList();
			if(command!= null && command.endsWith("java -version")){
				aListParse.addAll(aListSecond);
			}else{
				aListParse.addAll(aListFirst);
			}
	    
	    System.out.println("aListParse ____________"+aListParse);
	    String line ="";
	    // Each non-null line sets the family default and can return early on a match. For example,
	    // on Linux a line "OpenJDK 64-Bit Server VM" returns 64bit, while lines without "64-Bit"
	    // leave 32bit.
	    for(int i=0; i < aListParse.size(); i++) {
	    	line = (String) aListParse.get(i);
	    	
	    	if(line != null) {
	    		line.trim();
	    		if(currOs.equalsIgnoreCase("SUNOS")) {
	    			procType = "i86";
	    			if(line.toUpperCase().indexOf("SPARC")> -1) {
	    				return "sparc";
	    			}
	    		}else if(currOs.equalsIgnoreCase("HP-UX")||currOs.equalsIgnoreCase("HPUX")){
	    			 procType = "risc";
	    			 // The whole line must equal ia64, ignoring case; otherwise HP-UX reports
	    			 // risc.
	    			 if(line.equalsIgnoreCase("ia64")) {
	    				 return "ia64";
	 	    		}
	    		}
	    		else {
	    			 procType = "32bit";
	    			 if( (line.startsWith("Java HotSpot") && (line.indexOf("64-Bit")>-1)) || (line.startsWith("OpenJDK") && (line.indexOf("64-Bit")>-1))){	
	    				 return "64bit";
		    		}
	    		}
	    	}
	    	
	    }
	    return procType;
	    
		
	} catch(Exception e) {
		// Any exception from running or parsing the command is printed and yields N/A.
		System.out.println("Execution of command for Os Processor type failed!");
		e.printStackTrace();
	}
		return "N/A";
}
}
