/*
 * Collects HDX and ICA statistics from targetHost through the Nitro client and publishes them into
 * static Hashtables keyed by reportingName, one entry per monitored target, for other code to
 * read. The constructor registers a shared lock string and a per-target lock for the name, then
 * reads credentials, the ssl flag and a timeout from the ini file. collectMetrics runs a
 * collection at most about once per 90% of measurePeriod per name: setMetrics starts a
 * CtxNsIsConnectionThread with this object and waits on it through checkForTimeout, emptying every
 * table when it does not finish. setPerformanceMetrics records the version flag first and then
 * fills each table in turn; each setter catches its own exceptions, so one failing query does not
 * stop the others. Session details are tied to usernames through
 * CtxNsIsIcaSessionThread.sessIdAndUserNameHash.
 */
package unnamed;

import com.citrix.mas.nitro.resource.config.af.hdx_desktop;
import com.citrix.mas.nitro.resource.config.af.hdx_desktop_session;
import com.citrix.mas.nitro.resource.config.af.ica_app;
import com.citrix.mas.nitro.resource.config.af.ica_channel;
import com.citrix.mas.nitro.resource.config.af.ica_client_user_agent;
import com.citrix.mas.nitro.resource.config.af.ica_device;
import com.citrix.mas.nitro.resource.config.af.ica_device_active;
import com.citrix.mas.nitro.resource.config.af.ica_session;
import com.citrix.mas.nitro.resource.config.af.ica_user;
import com.citrix.mas.nitro.resource.config.af.ssl_vpn_license;
import com.citrix.mas.nitro.resource.config.mps.managed_device;
import com.citrix.mas.nitro.service.nitro_service;
import com.citrix.mas.nitro.service.options;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.eg.NsHostnameVerifier;
import com.eg.NsX509TrustManager;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.net.ssl.SSLSocketFactory;

public class CtxNsIsTestBase extends GenericTest{
	
	/**
	 * Credentials passed to CtxNsIsConnectionThread and CtxNsIsIcaSessionThread; they stay empty
	 * strings unless the Insight_username or Insight_password parameter is non-blank, in which
	 * case the trimmed value is kept.
	 */
	private String insightUsername = "";
	private String insightPassword = "";
	/**
	 * Scheme used in every request URL built here; switched to https in the constructor when the
	 * ssl parameter is Yes or True.
	 */
	private String protocol = "http";
	
	/**
	 * Maps reportingName to the Long start time of the last collection, so all instances sharing a
	 * reportingName follow one schedule.
	 */
	private static Hashtable lastTimeHash=new Hashtable();
	/**
	 * Maps reportingName to one String object created once per name; every instance for that name
	 * locks on that same object through lockstr, which a per-instance new String would not give.
	 */
	private static   Hashtable  syncStringHash=new Hashtable();
	/**
	 * Maps reportingName to a second per-name lock string built from nsCount; nsSynch is looked up
	 * from here so collections for one name run one at a time.
	 */
	private static   Hashtable  vmHash=new Hashtable();
	/**
	 * Guards the check-and-insert into syncStringHash and vmHash, so two constructors racing on a
	 * new reportingName cannot both register it and take different counter values.
	 */
	private static  String globalSynch= new String("hdx_insight");
	/**
	 * Replaced in the constructor by the vmHash string for the name; the initial value is only a
	 * placeholder until then.
	 */
	private String nsSynch=new String("CitrixNetScalerHDXInSight");
	public   String lockstr=new String("NS_HDX_INSIGHT");
	

	/**
	 * Suffix for the vmHash strings; advanced only under globalSynch, so each new reportingName in
	 * the JVM gets the next number, e.g. the first two names get 0 and 1.
	 */
	private static int nsCount = 0;
	
	/**
	 * This instance's copy of the shared last-collection time; it is 0 until a collection runs,
	 * which makes the first elapsed-time check pass.
	 */
	private long lastTime=0L;
	private boolean isDataCollected = false;
	/**
	 * Seconds to wait for the connection thread. Being static, the value read by the most recent
	 * constructor applies to every instance; 240 becomes 240000 ms in checkForTimeout and 960 s
	 * for the session thread.
	 */
	private static long NITRO_API_TIMEOUT = 240L; // default 240 sec in case of any invalid seetings in ini file
	/**
	 * Sent with every Nitro query in this class as the duration and page size options.
	 */
	private static String duration = "last_5_min";
	
	private static int pageSize = 25000;
	
	

	/**
	 * Per instance; isSslDone is shared across the JVM and set only after installSSL succeeds, so
	 * later constructors skip the install.
	 */
	private boolean isSsl = false;
	private static boolean isSslDone = false;
	private static String sslSynch = new String("hdxSslSynch");
	
	/**
	 * Result tables, each keyed by reportingName; every setter here stores a whole new list or
	 * table for the name instead of editing the previous one.
	 */
	protected static Hashtable sslVpnLicenseHash = new Hashtable();
	protected static Hashtable icaDeviceHash = new Hashtable();
	protected static Hashtable icaDeviceActiveHash = new Hashtable();
	
	protected static Hashtable hdxDesktopHash = new Hashtable();
	protected static Hashtable hdxDesktopSessionHash = new Hashtable();
	
	protected static Hashtable icaAppHash = new Hashtable();
	protected static Hashtable icaUserHash = new Hashtable();
	protected static Hashtable icaSessionHash = new Hashtable();
	/**
	 * Both user/session map tables are written only by setIcaUser and clearMetrics in this code.
	 */
	protected static Hashtable  icaUserAndSessionIDMapHash= new Hashtable();
	protected static Hashtable icaSessionIDAndUserMapHash = new Hashtable();
	
	
	
	protected static Hashtable icaUserAgentHash = new Hashtable();
	protected static Hashtable icaChannelHash = new Hashtable();
	
	
	 /**
	  * Maps reportingName to Boolean, true when at least one managed_device version string does
	  * not contain ns9. or ns10.
	  */
	 public static Hashtable  netScalerVersionHash=new Hashtable(); 
	 /**
	  * Decides bandwidth scaling and whether setIcaDeviceActive runs; it keeps its previous value
	  * when no version entry exists for the name.
	  */
	 public boolean isNS11AndAbove = true;	//by default assume NS11 or above

	 

	 
	 	
	/**
	 * Registers this reportingName in the shared tables, reads credentials and the ssl flag under
	 * the per-name lock, installs SSL once per JVM when needed, and reads the Nitro timeout from
	 * eg_tests.ini.
	 */
	public  CtxNsIsTestBase(String[] args) {
		super(args);
		this.needAgentlessDD=true;
		this.fixedTestPeriod=true;
		
		// The first instance for a reportingName creates its lock string and vmHash string; later
		// instances reuse them. setLastExecutionTime here stores lastTime, still 0, so the first
		// collection for the name is due at once.
		synchronized (globalSynch) {
			if(syncStringHash.get(reportingName) == null){
				String temp = new String(reportingName);
				syncStringHash.put(reportingName,temp);
				String sVM = new String("CitrixNetScalerHDXInSight_"+nsCount);
				nsCount++;
				vmHash.put(reportingName, sVM);
				
				setLastExecutionTime();
			}

			// Every instance for the same name ends with the identical lock object, so the
			// synchronized block below is shared across them.
			lockstr=(String)syncStringHash.get(reportingName);
		} // globalSynch.
		
		
		// get user info
		synchronized (lockstr) {
			String insightUsernameStr = getValueForParam("Insight_username");
			if(insightUsernameStr != null && insightUsernameStr.trim().length() > 0) {
				insightUsername = insightUsernameStr.trim();
			}
			String insightPasswordStr = getValueForParam("Insight_password");
			if(insightPasswordStr != null && insightPasswordStr.trim().length() > 0) {
				insightPassword = insightPasswordStr.trim();
			}
			
			
			// Only a non-blank value changes isSsl: "yes" or "TRUE" in any case enable it,
			// anything else such as "no" disables it, and an absent parameter keeps the default
			// false.
			String sslFlag = getValueForParam("ssl");
			if(sslFlag != null && sslFlag.trim().length() > 0) {
				sslFlag = sslFlag.trim();
				if(sslFlag.equalsIgnoreCase("Yes") || sslFlag.equalsIgnoreCase("True")) {
					isSsl = true;
				} else {
					isSsl = false;
				}
			}			
		
			if(isSsl) {
				protocol = "https";
				// A failed installSSL leaves isSslDone false, so the next constructor that needs
				// https tries the install again.
				if(!isSslDone) {
					installSSL();
				}
			}
		
		} // lockstr.
		
		// set the initial time
		setLastExecutionTime();
		// The per-name lock that collectMetrics synchronizes on.
		nsSynch = (String) vmHash.get(reportingName);
		
		// Timeout in seconds from AGENT_SETTINGS / Netscaler_Insight_Timeout; "300" sets 300,
		// "abc" falls back to 240 and the parse error is logged, and a blank or absent value keeps
		// whatever the static already holds.
		String nsTimeoutStr = (new IniFile (EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false)).getValue ("AGENT_SETTINGS", "Netscaler_Insight_Timeout");
		if (nsTimeoutStr != null && nsTimeoutStr.trim().length() > 0) {
			try {
				NITRO_API_TIMEOUT = Long.parseLong(nsTimeoutStr.trim());
			}catch(Exception ex) {
				NITRO_API_TIMEOUT = 240L;
				logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			}
		}
		
		
	}
	
	
	/**
	 * Runs a collection only when enough time has passed since the last one for this
	 * reportingName, so several instances with the same name that fire together collect once. All
	 * work happens inside nsSynch, so concurrent callers for one name wait rather than overlap.
	 */
	protected void collectMetrics() {
		
		// check for wthr it has enough time to collect metrics
		synchronized(nsSynch) {
			// Refresh lastTime from the shared table first, because another instance with the same
			// name may have collected since this one last ran.
			getLastExectionTime();
			long curtime = System.currentTimeMillis();
			long elapsedTime = (curtime-lastTime);
			isDataCollected=false;
			// The threshold is 90% of measurePeriod: with measurePeriod 300000 and the last run
			// 280000 ms ago, 280000 ≥ 270000 so it collects; at 250000 ms it skips. The new time
			// is stored before setMetrics, so the next interval counts from the start of this run.
			if(elapsedTime >= (0.9*(double)measurePeriod)) {
				isDataCollected=true;
				lastTime = System.currentTimeMillis();
				setLastExecutionTime();
			}
			if(isDataCollected) {
				System.out.println("[CtxNsIsTestBase] Data collection starting at "+ (new Date()) + " for "+reportingName );
				
				setMetrics();
				
				System.out.println("[CtxNsIsTestBase] Data collection ended at "+ (new Date()) + " for "+reportingName );
			
				// Stores the same start time again, since lastTime is not changed during
				// setMetrics.
				setLastExecutionTime();
			} // collection time.
		}  //syncString
		
	}
	
	
	/**
	 * Starts a CtxNsIsConnectionThread for targetHost with this object, then blocks in
	 * checkForTimeout. A timeout, or a thread that stopped without setting done, empties all
	 * tables for the name through clearMetrics so values from an earlier cycle are not left in
	 * place.
	 */
	private void setMetrics() {
		
		try {
			
			CtxNsIsConnectionThread connectionThread = new CtxNsIsConnectionThread(targetHost, protocol, insightUsername, insightPassword, this);
			boolean retvalue = checkForTimeout (connectionThread);
			if(!retvalue) {
				clearMetrics();
				return;
			}
			
			if (connectionThread.done) {
				return;
			}else {
				clearMetrics();
				return;
			}
		} catch(Exception ex) {
			// Errors here are logged and the tables are left as they were, unlike the timeout
			// paths above.
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		} 
	}
	
	
	/**
	 * Fills the result tables for reportingName from one client in a fixed order: version first,
	 * because isNS11AndAbove decides bandwidth scaling and whether active devices are queried;
	 * then the session-map thread; then each statistic. The client is logged out at the end and,
	 * as a best effort, after any exception that escapes, with logout errors there swallowed.
	 */
	public void setPerformanceMetrics(nitro_service client) {
		try {
						
			// SetNetScalerVersion
			setNetScalerVersion(client);
			// If setNetScalerVersion stored nothing (no devices or an error), the flag keeps its
			// value from the previous cycle or the default true.
			if(netScalerVersionHash.containsKey(reportingName)) {
				isNS11AndAbove = ((Boolean)netScalerVersionHash.get(reportingName)).booleanValue();// by default set isNS11AndAbove true
			}
			
			// Only launches the background session-map thread; getHdxSessionsDetails and
			// getIcaSessionsDetails later read whatever
			// CtxNsIsIcaSessionThread.sessIdAndUserNameHash holds for the name at that moment.
			setHdxAndICASessionsDetails();
			
			// set ssl vpn license
			setSslVpnLicenseStats(client);
			
			//ica_devices
			setIcaDevices(client);
			
			// active ica devices
			if(isNS11AndAbove) {
				// When this is skipped, icaDeviceActiveHash keeps its previous entry for the name.
				setIcaDeviceActive(client);
			}
			
			// hdx desktops
			setHDXDesktops(client);
			
			// ica_app
			setICAApplications(client);
			
			
			// ica_user
			setIcaUser(client);
			
			
			// user agents
			setUserAgents(client);
			

			
			// ica_channel
			setICAChannels(client);
			
			if (client != null) {
				client.logout();
			}
			
			
		} catch(Exception ex) {
			try {
				if (client != null) {
				client.logout();
				}
			}catch(Exception innerEx) {}
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		} 
		
	}
	
	/**
	 * Replaces every result entry for reportingName with an empty container, an empty ArrayList
	 * for the license pair and empty Hashtables elsewhere, so no table holds the previous cycle's
	 * data.
	 */
	public void clearMetrics() {
		sslVpnLicenseHash.put(reportingName, new ArrayList());
		icaDeviceHash.put(reportingName, new Hashtable());
		icaDeviceActiveHash.put(reportingName, new Hashtable());
		hdxDesktopHash.put(reportingName, new Hashtable());
		hdxDesktopSessionHash.put(reportingName, new Hashtable());
		icaAppHash.put(reportingName, new Hashtable());
		icaUserAgentHash.put(reportingName, new Hashtable());
		icaChannelHash.put(reportingName, new Hashtable());
		
		icaUserHash.put(reportingName, new Hashtable());
		icaSessionHash.put(reportingName, new Hashtable());
		
		icaUserAndSessionIDMapHash.put(reportingName, new Hashtable());
		icaSessionIDAndUserMapHash.put(reportingName, new Hashtable());
		
	}

	
	/**
	 * Publishes this instance's lastTime; getLastExectionTime reads it back and leaves lastTime
	 * unchanged when the name has no entry.
	 */
	private void setLastExecutionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}
	private void getLastExectionTime() {
		Long timeInteger = (Long)lastTimeHash.get(reportingName);
		if(timeInteger != null) {
			lastTime =  timeInteger.longValue();
		}
	}
	

	
	/**
	 * Sorts each managed_device version string, lower-cased, into older (contains "ns10." or
	 * "ns9.") or newer (anything else), e.g. "NS10.5" is older and "ns12.1" newer, and stores true
	 * when at least one newer device exists. An empty result returns without storing; a null
	 * version throws inside the loop, is logged, and also stores nothing.
	 */
	private void setNetScalerVersion(nitro_service client) {
		try {
			
			ArrayList pre12NsList = new ArrayList();	//ns9.x and ns10.x versions
			ArrayList post12NsList	=	new ArrayList();	//all other versions
			boolean isNewerNsExists = true;	// by default exists
			
			
			managed_device[] nsValue = managed_device.get(client);
			if(nsValue == null || nsValue.length == 0) {
				return;
			}else {
				for(managed_device stat : nsValue ) {
					String version = stat.get_version();
					version=version.toLowerCase();
					if(version.indexOf("ns10.") > -1 || version.indexOf("ns9.") > -1) {
						pre12NsList.add(version);
					}else {
						post12NsList.add(version);
					}
				}
				if(post12NsList.size() > 0){
					isNewerNsExists = true;
				}else {
					isNewerNsExists = false;
				}
				
				netScalerVersionHash.put(reportingName, new Boolean(isNewerNsExists));
			}
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the setNetScalerVersion method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Keeps the totals from the last non-null row only, e.g. rows (100, 10) then (200, 20) give
	 * [200.0, 20.0]. The stored list is [total, in use], each -5.0 when missing; an empty result
	 * stores an empty list.
	 */
	private void setSslVpnLicenseStats(nitro_service client) {
			
		try {
			options opt = new options();
			opt.set_duration(duration);
			opt.set_duration_summary(1);
			ssl_vpn_license[] nsValue = ssl_vpn_license.get_with_options (client, opt);
			
			
			if(nsValue == null || nsValue.length == 0) {
				sslVpnLicenseHash.put(reportingName, new ArrayList());
				return;
			} else {
				Double totalLicense  = null;
				Double totalLicenseInUse  = null;

				
				for(ssl_vpn_license stat : nsValue ) {
					if(stat != null ) {
						totalLicense = stat.get_total_license();
						totalLicenseInUse = stat.get_license_in_use();	
					}
					
				}
				
				if(totalLicense == null) {
					totalLicense = new Double(-5.0);
				}
				if(totalLicenseInUse == null ) {
					totalLicenseInUse = new Double(-5.0);
				}
				
				ArrayList tmpList = new ArrayList();
				tmpList.add(totalLicense);
				tmpList.add(totalLicenseInUse);
				
				sslVpnLicenseHash.put(reportingName,tmpList);
			}
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the setSslVpnLicenseStats method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Builds name → [name, ip, user count, session count] for every row with a non-blank name; a
	 * blank ip becomes "-" and missing counts become -5.0. A repeated name keeps the last row, and
	 * an empty result stores an empty table.
	 */
	private void setIcaDevices(nitro_service client) {
		
		try {
			options opt = new options();
			opt.set_type("user_count");
			opt.set_duration(duration);
			opt.set_pagesize(pageSize);
			opt.set_duration_summary(1);
			
			ica_device[] nsValue = ica_device.get_with_options (client, opt);
			
			if(nsValue == null || nsValue.length == 0) {
				icaDeviceHash.put(reportingName, new Hashtable());
				return;
			} else {
				String name = null;
				String ipaddress = null;
				Double userCount = null;
				Double sessionCount = null;
				
				Hashtable localHash = new Hashtable();
				
				for(ica_device stat : nsValue ) {
					if(stat == null) { continue; }
					
					name = stat.get_name();
					if(name == null || name.trim().length() == 0 ) {
						continue;
					}
					ipaddress = stat.get_ip_address();
					userCount = stat.get_user_count();
					// The session-count slot is filled from the row's app launch count.
					sessionCount = stat.get_app_launch_count();
					
					
					if(ipaddress == null || ipaddress.trim().length() == 0) {
						ipaddress = "-";
					}
					
					if(userCount == null) {
						userCount = new Double(-5.0);
					}
					
					if(sessionCount == null) {
						sessionCount = new Double(-5.0);
					}
					
					ArrayList tmpList = new ArrayList();
					tmpList.add(name);
					tmpList.add(ipaddress);
					tmpList.add(userCount);
					tmpList.add(sessionCount);
					
					localHash.put(name, tmpList);
					
				}// end of for loop stat.
				
				icaDeviceHash.put(reportingName,localHash);
			}
			
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the setIcaDevices method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as setIcaDevices with five slots, [name, ip, active sessions, active apps,
	 * active desktops], requested in descending active_session_count order; missing numbers become
	 * -5.0 and a blank ip "-".
	 */
	private void setIcaDeviceActive(nitro_service client) {
		
		try {
			options opt = new options();
			opt.set_asc(false);
			opt.set_order_by("active_session_count");
			opt.set_duration(duration);
			ica_device_active[] nsValue = ica_device_active.get_with_options (client, opt);
			
			if(nsValue == null || nsValue.length == 0) {
				icaDeviceActiveHash.put(reportingName, new Hashtable());
				return;
			} else {
				String name = null;
				String ipaddress = null;
				Double activeSessions = null;
				Double activeApps = null;
				Double activeDesktop = null;
				
				Hashtable localHash = new Hashtable();
				
				for(ica_device_active stat : nsValue ) {
					if(stat == null) { continue; }
					
					name = stat.get_name();
					if(name == null || name.trim().length() == 0 ) {
						continue;
					}
					ipaddress = stat.get_ip_address();
					activeSessions = stat.get_active_session_count();
					activeApps = stat.get_active_app_count();
					activeDesktop = stat.get_active_desktop_count();
					
					
					if(ipaddress == null || ipaddress.trim().length() == 0) {
						ipaddress = "-";
					}
					
					if(activeSessions == null) {
						activeSessions = new Double(-5.0);
					}
					
					if(activeApps == null) {
						activeApps = new Double(-5.0);
					}
					
					if(activeDesktop == null) {
						activeDesktop = new Double(-5.0);
					}
					
					
					ArrayList tmpList = new ArrayList();
					tmpList.add(name);
					tmpList.add(ipaddress);
					tmpList.add(activeSessions);
					tmpList.add(activeApps);
					tmpList.add(activeDesktop);
					
					localHash.put(name, tmpList);
					
				}// end of for loop stat.
				
				icaDeviceActiveHash.put(reportingName,localHash);
			}
			
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the setIcaDeviceActive method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Builds username → [username, desktop count, bandwidth, ICA RTT, client latency, server
	 * latency, client SRTT, server SRTT, session duration]. Missing numbers stay null and an empty
	 * username is accepted; only a null username is skipped. An empty result clears both desktop
	 * tables for the name.
	 */
	private void setHDXDesktops(nitro_service client) {
		
		try {
			options opt = new options();
			opt.set_duration(duration);
			opt.set_pagesize(pageSize);
			hdx_desktop[] nsValue = hdx_desktop.get_with_options (client, opt);
			
			
			if(nsValue == null || nsValue.length == 0) {
				System.out.println("[CtxNsIsTestBase] " + reportingName + 
						" setHDXDesktops() hdx_desktop_stats object is null or size is zero. So return!. " + nsValue);
				hdxDesktopHash.put(reportingName, new Hashtable());
				hdxDesktopSessionHash.put(reportingName, new Hashtable());
				return;
			} else {
				
				String username = null;

				Double desktopCount = null;
				Double bandwidth = null;
				Double icaRTT = null;
				Double clientLatency = null;
				Double serverLatency = null;
				Double clientSRTT = null;
				Double serverSRTT = null;
				Double sessionDuration = null;
				
				Hashtable localHash = new Hashtable();
				
				for(hdx_desktop stat : nsValue ) {
					if(stat == null) { continue; }
					
					username = stat.get_username();
					
					if(username == null ) {
						continue;
					}
					
					desktopCount = stat.get_desktop_count();
					bandwidth = stat.get_bandwidth();
					
					
					// Positive bandwidth is multiplied by 8 when isNS11AndAbove, e.g. 1250.0
					// becomes 10000.0; zero, negative and null values pass through. The same rule
					// is repeated for users, sessions, agents and channels.
					if(isNS11AndAbove && bandwidth != null) {
						double bwTmp = bandwidth.doubleValue();
						if(bwTmp > 0) {
							bandwidth = new Double(bwTmp*8);
						}
					}
					
					icaRTT = stat.get_ica_rtt();
					clientLatency = stat.get_client_latency();
					serverLatency = stat.get_server_latency();
					clientSRTT = stat.get_client_srtt();
					serverSRTT = stat.get_server_srtt();
					sessionDuration = stat.get_session_duration();
					
				
					
					ArrayList tmpList = new ArrayList();
					tmpList.add(username);
					
					tmpList.add(desktopCount);
					tmpList.add(bandwidth);
					tmpList.add(icaRTT);
					tmpList.add(clientLatency);				
					tmpList.add(serverLatency);					
					tmpList.add(clientSRTT);
					tmpList.add(serverSRTT);
					tmpList.add(sessionDuration);	
					
					localHash.put(username, tmpList);
					
				}// end of for loop stat.
				
				// The desktop table is stored before the session query; getHdxSessionsDetails
				// catches its own errors and returns what it gathered, so hdxDesktopSessionHash
				// always receives a table here.
				hdxDesktopHash.put(reportingName,localHash);
				

				// desktop sessions.
				Hashtable desktopSessionHash = getHdxSessionsDetails(client);
				hdxDesktopSessionHash.put(reportingName, desktopSessionHash);
			}
			
			
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the setHDXDesktops method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}

	

	/**
	 * Returns username → list of per-session lists, tying each hdx_desktop_session row to a user
	 * through the session id → username map in CtxNsIsIcaSessionThread.sessIdAndUserNameHash. Rows
	 * with a blank id or an id missing from the map are dropped; a user with two sessions gets two
	 * inner lists. An empty or absent map returns an empty table without querying, and an error
	 * mid-loop returns the rows gathered so far.
	 */
	private Hashtable getHdxSessionsDetails(nitro_service client) {
		
		Hashtable localHash = new Hashtable();
		String sessionID = null;
		
		Hashtable userSessionIdHash = (Hashtable)CtxNsIsIcaSessionThread.sessIdAndUserNameHash.get(reportingName);
		if(userSessionIdHash == null || userSessionIdHash.size() == 0) {
			System.out.println("[CtxNsIsTestBase] " + reportingName + " HDX sessIdAndUserNameHash: " + userSessionIdHash);
			return localHash;
			
		}
		
		
		try {
			options opt = new options();
			opt.set_duration(duration);
			opt.set_pagesize(pageSize);
			opt.set_detailview(true);
			
			
			hdx_desktop_session[] nsValue = hdx_desktop_session.get_with_options (client, opt);
			
			if(nsValue == null || nsValue.length == 0) {
				System.out.println("[CtxNsIsTestBase] " + reportingName +  " hdx_desktop_session_stats is null or length is zero. So return!: " + nsValue);
				return localHash;
			} else {

				String vmImageName = null;

				Double bandwidth = null;
				Double clientLatency = null;
				Double serverLatency = null;
				Double clientSideNsDelay = null;
				Double serverSideNsDelay = null;
				Double hostDelay = null;
				Double icaRTT = null;
				Double serverSRTT = null;
				Double clientSRTT = null;
				Double clientside0win = null;
				Double serverside0win = null;
				Double clientSideRTO = null;
				Double serverSideRTO = null;
				Double sessionDuration = null;
				Double clientsidepacketRetries = null;
				Double serversidepacketRetries = null;
				Double clientsidecb = null;
				Double serversidecb = null;
				Double l7Clientsidelatency = null;
				Double l7Serversidelatency = null; 
				
				
				String serverIP = null;
				String clientIP = null;
				String icaDeviceIP = null;
				
				Double euem = null;
				Double isMSI = null;
				Double reconnectCount = null;
				Double acrCount = null;
				String userType = null;
				
				String country = null;
				String region = null;
				String city = null;
				Double latitude = null;
				Double longitude = null; 
				Double totalBytes = null;
				
				String  clientType = null;
				String  clientVersion = null;
				String  state = null;
				
				String username = null;
				
				
				for ( hdx_desktop_session  stat : nsValue ) {
				    if(stat == null) { continue; }
				    
				    sessionID = stat.get_id();
				    if(sessionID == null || sessionID.trim().length() == 0) {
				    	continue;
				    }
				    
				    username = (String) userSessionIdHash.get(sessionID);
				    if(username == null) {
				    	continue;
				    }
				    
				    // Appends to the user's list from an earlier row when there is one; the put at
				    // the end stores the same list again.
				    ArrayList existingList = (ArrayList)localHash.get(username);
					if(existingList == null) {
						existingList = new ArrayList();
					}
					
					vmImageName = stat.get_vdi_image_name();
					

				    bandwidth = stat.get_bandwidth();
				    
				    
				    
				    if(isNS11AndAbove && bandwidth != null) {
						double bwTmp = bandwidth.doubleValue();
						if(bwTmp > 0) {
							bandwidth = new Double(bwTmp*8);
						}
					}
				    
				    clientLatency = stat.get_client_latency();
				    serverLatency = stat.get_server_latency();
				    clientSideNsDelay = stat.get_client_side_ns_delay();
				    serverSideNsDelay = stat.get_server_side_ns_delay();
				    hostDelay = stat.get_host_delay();
				    icaRTT = stat.get_ica_rtt();
				    clientSRTT = stat.get_client_srtt();
				    serverSRTT = stat.get_server_srtt();
				    clientside0win = stat.get_clientside_0_win();
				    serverside0win = stat.get_serverside_0_win();
				    clientSideRTO = stat.get_clientside_rto();
				    serverSideRTO = stat.get_serverside_rto();
				    sessionDuration = stat.get_session_duration();
				    
				    
				    serverIP = stat.get_server_ip_address();
				    clientIP = stat.get_client_ip_address();
				    
				    icaDeviceIP = stat.get_ica_device_ip_address();
				    clientsidepacketRetries = stat.get_clientside_packet_retransmits();
				    serversidepacketRetries = stat.get_serverside_packet_retransmits();
				    clientsidecb = stat.get_clientside_cb();
				    serversidecb = stat.get_serverside_cb();
				    l7Clientsidelatency = stat.get_l7_clientside_latency();
				    l7Serversidelatency = stat.get_l7_serverside_latency();
				    clientType = stat.get_client_type();
				    clientVersion = stat.get_client_version();
				    state = stat.get_state();
				    
				    
				    euem = stat.get_euem();
				    isMSI = stat.get_is_msi();
				    reconnectCount = stat.get_sr_reconnect_count();
				    acrCount = stat.get_acr_count();
				    userType = stat.get_user_type();
				    country = stat.get_country();
				    region = stat.get_region();
				    city = stat.get_city();
				    latitude = stat.get_latitude();
				    longitude = stat.get_longitude();
				    totalBytes = stat.get_total_bytes();
				    
				    
				    // Each inner list starts with session id, image name and bandwidth, then
				    // latencies, delays, window, timeout and retransmit values, addresses, client
				    // details, location and total bytes, in exactly this add order; inserting a
				    // value shifts every later slot. Values are not defaulted and may be null.
				    ArrayList tmpList = new ArrayList();
				    tmpList.add(sessionID);
					tmpList.add(vmImageName);
					tmpList.add(bandwidth);
					
					tmpList.add(clientLatency);				
					tmpList.add(serverLatency);	
					tmpList.add(clientSideNsDelay);	
					tmpList.add(serverSideNsDelay);	
					tmpList.add(hostDelay);	
					tmpList.add(icaRTT);
					
					tmpList.add(clientSRTT);
					tmpList.add(serverSRTT);
					tmpList.add(clientside0win);
					tmpList.add(serverside0win);
					tmpList.add(clientSideRTO);
					
					tmpList.add(serverSideRTO);
					tmpList.add(sessionDuration);	
					tmpList.add(serverIP);
					tmpList.add(clientIP);
					tmpList.add(icaDeviceIP);
					
					tmpList.add(clientsidepacketRetries);
					tmpList.add(serversidepacketRetries);
					tmpList.add(clientsidecb);
					tmpList.add(serversidecb);
					tmpList.add(l7Clientsidelatency);
					
					tmpList.add(l7Serversidelatency);
					tmpList.add(clientType);
					tmpList.add(clientVersion);
					tmpList.add(state);
					tmpList.add(euem);
					
					tmpList.add(isMSI);
					tmpList.add(reconnectCount);
					tmpList.add(acrCount);
					tmpList.add(userType);
					tmpList.add(country);
					
					tmpList.add(region);
					tmpList.add(city);
					tmpList.add(latitude);
					tmpList.add(longitude);
					tmpList.add(totalBytes);
					
					existingList.add(tmpList);
					
					localHash.put(username, existingList);
					
				    
				    
				}
				
			}// else
			
			
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the getHdxSessionsDetails method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
		
		return localHash;
	}
	
	
	
	
	/**
	 * Builds name → [name, launch count, user count, launch duration]; null or negative numbers
	 * become -5.0, e.g. a launch duration of -1.0 is stored as -5.0. The null test comes first, so
	 * the comparison never unboxes null.
	 */
	private void setICAApplications(nitro_service client) {
		
		try {
			options opt = new options();
			opt.set_duration(duration);
			opt.set_pagesize(pageSize);
			
			ica_app[] nsValue = ica_app.get_with_options (client, opt);
			
			if(nsValue == null || nsValue.length == 0) {
				icaAppHash.put(reportingName, new Hashtable());
				return;
			} else {
				String appName = null;
				Double appLaunchCount = null;
				Double appUserCount  = null;
				Double launchDuration = null;

				
				Hashtable localHash = new Hashtable();
				
				for(ica_app stat : nsValue ) {
					if(stat == null) { continue; }
					
					appName = stat.get_name();
					if(appName == null || appName.trim().length() == 0) {
						continue;
					}
					appLaunchCount = stat.get_app_launch_count();
					appUserCount = stat.get_user_count();
					launchDuration = stat.get_launch_duration();
				
					
					if(appLaunchCount == null || appLaunchCount < 0 ) {
						appLaunchCount = new Double(-5.0);
					}
					
					if(appUserCount == null || appUserCount < 0) {
						appUserCount = new Double(-5.0);
					}
					
					if(launchDuration == null || launchDuration < 0) {
						launchDuration = new Double(-5.0);
					}
					
				
					ArrayList tmpList = new ArrayList();
					tmpList.add(appName);
					tmpList.add(appLaunchCount);
					tmpList.add(appUserCount);
					tmpList.add(launchDuration);
					
					localHash.put(appName, tmpList);
					
				}// end of for loop stat.
				
				icaAppHash.put(reportingName,localHash);
			}
			
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the setICAApplications method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Builds the user table, one 14-slot list per non-blank user name. For each user with a
	 * positive launch count it sends a further ica_app query filtered by ica_user_name, so a cycle
	 * costs one query per such user on top of the main one. Session details are fetched and stored
	 * after the user table.
	 */
	private void setIcaUser(nitro_service client) {
		
		Hashtable localHash = new Hashtable();
		
		try {
			options opt = new options();
			opt.set_duration(duration);
			opt.set_pagesize(pageSize);
			opt.set_detailview(true);
			
			
			ica_user[] nsValue = ica_user.get_with_options (client, opt);
			
			// An empty user result also clears the session table and both map tables for the name.
			if(nsValue == null || nsValue.length == 0) {
				System.out.println("[CtxNsIsTestBase] " + reportingName + " setIcaUser() ica_user_stats object is null or size is zero. So return!. " + nsValue);
				icaUserHash.put(reportingName, new Hashtable());
				icaSessionHash.put(reportingName, new Hashtable());
				icaUserAndSessionIDMapHash.put(reportingName, new Hashtable());
				icaSessionIDAndUserMapHash.put(reportingName, new Hashtable());
				return;
			} else {
				String userName = null;
				Double totalLaunchCount = null;
				Double bandwidth = null;
				Double icaRTT = null;
				Double clientLatency = null;
				Double serverLatency = null;
				Double clientSRTT = null;
				Double serverSRTT = null;
				Double clientJitter =  null;
				Double serverJitter = null; 
				String appNameList = null;
				Double activeAppCount = null;
				Double activeDesktopCount = null;
				Double totalBytes = null;
				
				Hashtable localUserSessionHash = new Hashtable();
				Hashtable localSessionUserHash = new Hashtable();
				
				for(ica_user stat : nsValue ) {
					if(stat == null) { continue; }
					
					userName = stat.get_name();
					if(userName == null || userName.trim().length() == 0) { 
						continue; 
					}
					totalLaunchCount = stat.get_app_launch_count();
					bandwidth = stat.get_bandwidth();
					
					
					if(isNS11AndAbove && bandwidth != null) {
						double bwTmp = bandwidth.doubleValue();
						if(bwTmp > 0) {
							bandwidth = new Double(bwTmp*8);
						}
					}
					
					icaRTT = stat.get_ica_rtt();
					clientLatency = stat.get_client_latency();
					serverLatency = stat.get_server_latency();
					clientSRTT = stat.get_client_srtt();					
					serverSRTT = stat.get_server_srtt();					
					clientJitter = stat.get_client_jitter();					
					serverJitter = stat.get_server_jitter();					
					activeAppCount = stat.get_active_app_count();					
					activeDesktopCount = stat.get_active_desktop_count();					
					totalBytes = stat.get_total_bytes();	
					
					
					String appFilter = "ica_user_name:"+userName;
					// The app list is comma-joined, e.g. apps appA and appB give "appA,appB"; a
					// null or zero launch count skips the query, and any empty result becomes "App
					// Not Launched".
					appNameList = "";
					String appName = "";	
					
					if(totalLaunchCount != null && totalLaunchCount > 0.0 ) {
						opt = new options();
						opt.set_duration(duration);
						opt.set_pagesize(pageSize);
						opt.set_filter(appFilter);
						opt.set_detailview(true);
						
						ica_app[] nsValue1 = ica_app.get_with_options (client, opt);
						if(nsValue1 != null ) {
							int k = 0;
							int n = nsValue1.length;
							for(k=0; k < n; k++) {
								ica_app stat1 = nsValue1[k];
								if(stat1 == null ) { continue; }
								appName = stat1.get_name();
								if(appName != null && appName.trim().length() > 0) {
									// Index 0 takes the name with no leading comma; every later
									// name is added after a comma.
									if(k == 0) {
										appNameList = appName;	
									}else {
										appNameList = appNameList+","+appName;
									}
								}
							}
						}
					}// end appName.
					
					if(appNameList == null || appNameList.trim().length() == 0) {
						appNameList = "App Not Launched";
					}
					
					// Slots in order: name, launch count, bandwidth, ICA RTT, client and server
					// latency, client and server SRTT, client and server jitter, app list, active
					// apps, active desktops, total bytes.
					ArrayList tmpList = new ArrayList();
					tmpList.add(userName);
					tmpList.add(totalLaunchCount);
					tmpList.add(bandwidth);
					tmpList.add(icaRTT);
					
					tmpList.add(clientLatency);				
					tmpList.add(serverLatency);	
					tmpList.add(clientSRTT);		
					tmpList.add(serverSRTT);	
					tmpList.add(clientJitter);	
					tmpList.add(serverJitter);	
					tmpList.add(appNameList);	
					tmpList.add(activeAppCount);
					tmpList.add(activeDesktopCount);
					tmpList.add(totalBytes);
					
					localHash.put(userName, tmpList);
				}// user.
				
				icaUserHash.put(reportingName,localHash);
				
				// ica session details.
				Hashtable icaSessionHash1 = getIcaSessionsDetails(client);
				icaSessionHash.put(reportingName, icaSessionHash1);
				
				icaUserAndSessionIDMapHash.put(reportingName, localUserSessionHash);
				icaSessionIDAndUserMapHash.put(reportingName, localSessionUserHash);
				
			}// else
			
			
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the setIcaUser method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * Same user join as getHdxSessionsDetails for ica_session rows, with session RTT and uptime
	 * and no image name. Rows whose session_type is 1 are dropped, while a missing type counts as
	 * 0 and is kept; results are keyed by username with one inner list per kept session.
	 */
	private Hashtable getIcaSessionsDetails(nitro_service client) {
		
		Hashtable localHash = new Hashtable();
		String sessionID = null;
		
		Hashtable userSessionIdHash = (Hashtable)CtxNsIsIcaSessionThread.sessIdAndUserNameHash.get(reportingName);
		if(userSessionIdHash == null || userSessionIdHash.size() == 0) {
			System.out.println("[CtxNsIsTestBase] " + reportingName +" ICA sessIdAndUserNameHash: " + userSessionIdHash);
			return localHash;
		}
		
		try {
			options opt = new options();
			opt.set_duration(duration);
			opt.set_pagesize(pageSize);
			opt.set_detailview(true);
			
			
			ica_session[] nsValue = ica_session.get_with_options (client, opt);
			
			
			if(nsValue == null || nsValue.length == 0) {
				System.out.println("[CtxNsIsTestBase] " + reportingName +  " ica_session_stats is null or length is zero. So return!" + nsValue);
				return localHash;
			} else {
			
				Double bandwidth = null;
				Double clientLatency = null;
				Double serverLatency = null;
				Double clientSideNsDelay = null;
				Double serverSideNsDelay = null;
				Double hostDelay = null;
				Double sessionRTT = null;
				Double serverSRTT = null;
				Double clientSRTT = null;
				Double clientside0win = null;
				Double serverside0win = null;
				Double clientSideRTO = null;
				Double serverSideRTO = null;
				Double upTime = null;
				Double clientsidepacketRetries = null;
				Double serversidepacketRetries = null;
				Double clientsidecb = null;
				Double serversidecb = null;
				Double l7Clientsidelatency = null;
				Double l7Serversidelatency = null; 
				
				String serverIP = null;
				String clientIP = null;
				String icaDeviceIP = null;
				
				Double euem = null;
				Double isMSI = null;
				Double reconnectCount = null;
				Double acrCount = null;
				String userType = null;
				String country = null;
				String region = null;
				String city = null;
				Double latitude = null;
				Double longitude = null; 
				Double totalBytes = null;
				
				
				String  clientType = null;
				String  clientVersion = null;
				String  state = null;
				
				
				String userName = null;
				
				
				for ( ica_session  stat : nsValue ) {
				    if(stat == null) { continue; }
				    
				    sessionID = stat.get_id();
				    if(sessionID == null || sessionID.trim().length() == 0) {
				    	continue;
				    }
				    
				    userName = (String) userSessionIdHash.get(sessionID);
				    if(userName == null) {
				    	continue;
				    }
				    
				    ArrayList existingList = (ArrayList)localHash.get(userName);
					if(existingList == null) {
						existingList = new ArrayList();
					}
					
					
					// Only the integer part of the type is compared, so a type of 1.0 is skipped
					// and 2.0 kept.
					int iFlag = 0;
					Double tmpFlag = stat.get_session_type();
				    if(tmpFlag != null) {
				    	iFlag = tmpFlag.intValue();
				    }
				    
				    if(iFlag == 1) {
				    	continue;
				    }
				    
				    bandwidth = stat.get_bandwidth();
				    
				    
				    if(isNS11AndAbove && bandwidth != null) {
						double bwTmp = bandwidth.doubleValue();
						if(bwTmp > 0) {
							bandwidth = new Double(bwTmp*8);
						}
					}
				    
				    clientLatency = stat.get_client_latency();
				    serverLatency = stat.get_server_latency();
				    clientSideNsDelay = stat.get_client_side_ns_delay();
				    serverSideNsDelay = stat.get_server_side_ns_delay();
				    hostDelay = stat.get_host_delay();
				    sessionRTT = stat.get_session_rtt();
				    clientSRTT = stat.get_client_srtt();
				    serverSRTT = stat.get_server_srtt();
				    clientside0win = stat.get_clientside_0_win();
				    serverside0win = stat.get_serverside_0_win();
				    clientSideRTO = stat.get_clientside_rto();
				    serverSideRTO = stat.get_serverside_rto();
				    upTime = stat.get_up_time();
				    
				    
				    
				    clientsidepacketRetries = stat.get_clientside_packet_retransmits();
				    serversidepacketRetries = stat.get_serverside_packet_retransmits();
				    clientsidecb = stat.get_clientside_cb();
				    serversidecb = stat.get_serverside_cb();
				    l7Clientsidelatency = stat.get_l7_clientside_latency();
				    l7Serversidelatency = stat.get_l7_serverside_latency();
				        
				    serverIP = stat.get_server_ip_address();
				    clientIP = stat.get_client_ip_address();		
				    icaDeviceIP = stat.get_ica_device_ip_address();	
				    
				    clientType = stat.get_client_type();
				    clientVersion = stat.get_client_version();
				    state = stat.get_state();
				    
				    
				    euem = stat.get_euem();
				    isMSI = stat.get_is_msi();
				    reconnectCount = stat.get_sr_reconnect_count();
				    acrCount = stat.get_acr_count();
				    userType = stat.get_user_type();
				    
				    country = stat.get_country();
				    region = stat.get_region();
				    city = stat.get_city();
				    latitude = stat.get_latitude();
				    longitude = stat.get_longitude();
				    
				    totalBytes = stat.get_total_bytes();
				    
				    
				    // Inner list order differs from the HDX one: addresses come after the layer-7
				    // latencies here, and totalBytes is last in both.
				    ArrayList tmpList = new ArrayList();
				    tmpList.add(sessionID);
				    tmpList.add(bandwidth);
					
					tmpList.add(clientLatency);				
					tmpList.add(serverLatency);	
					tmpList.add(clientSideNsDelay);	
					tmpList.add(serverSideNsDelay);	
					tmpList.add(hostDelay);	
					tmpList.add(sessionRTT);
					tmpList.add(clientSRTT);
					tmpList.add(serverSRTT);
					tmpList.add(clientside0win);
					tmpList.add(serverside0win);
					tmpList.add(clientSideRTO);
					
					tmpList.add(serverSideRTO);
					tmpList.add(upTime);	
					tmpList.add(clientsidepacketRetries);
					tmpList.add(serversidepacketRetries);
					tmpList.add(clientsidecb);
					
					tmpList.add(serversidecb);
					tmpList.add(l7Clientsidelatency);
					tmpList.add(l7Serversidelatency);
					
					tmpList.add(serverIP);
					tmpList.add(clientIP);	
					tmpList.add(icaDeviceIP);
					tmpList.add(clientType);
					tmpList.add(clientVersion);
					tmpList.add(state);
					tmpList.add(euem);
					
					tmpList.add(isMSI);
					tmpList.add(reconnectCount);
					tmpList.add(acrCount);
					tmpList.add(userType);
					tmpList.add(country);
					
					tmpList.add(region);
					tmpList.add(city);
					tmpList.add(latitude);
					tmpList.add(longitude);
					tmpList.add(totalBytes);
					
					
					existingList.add(tmpList);
					
					localHash.put(userName, existingList);
				}
				
				
			} //else
			
			
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the getIcaSessionsDetails method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
		
		return localHash;
	}
	
	
	
	
	
	/**
	 * Builds agent name → [count, bandwidth, total bytes]; the name is kept only as the key.
	 * Bandwidth follows the same ×8 rule, and other values may be null.
	 */
	private void setUserAgents(nitro_service client) {
		
		try {
			options opt = new options();
			opt.set_duration(duration);
			opt.set_pagesize(pageSize);
			
			ica_client_user_agent[] nsValue = ica_client_user_agent.get_with_options (client, opt);
			
			if(nsValue == null || nsValue.length == 0) {
				icaUserAgentHash.put(reportingName, new Hashtable());
				return;
			} else {
				String agentName = null;
				Double agentCount = null;
				Double bandwidth  = null;
				Double totalBytes = null;

				
				Hashtable localHash = new Hashtable();
				
				for(ica_client_user_agent stat : nsValue ) {
					if(stat == null) { continue; }
					
					agentName = stat.get_name();
					if(agentName == null || agentName.trim().length() == 0) {
						continue;
					}
					agentCount = stat.get_user_agent_count();
					bandwidth = stat.get_bandwidth();			
					totalBytes = stat.get_total_bytes();

					
				
					
					if(isNS11AndAbove && bandwidth != null) {
						double bwTmp = bandwidth.doubleValue();
						if(bwTmp > 0) {
							bandwidth = new Double(bwTmp*8);
						}
					}
				
					ArrayList tmpList = new ArrayList();
					tmpList.add(agentCount);
					tmpList.add(bandwidth);
					tmpList.add(totalBytes);
					
					localHash.put(agentName, tmpList);
					
				}// end of for loop stat.
				
				icaUserAgentHash.put(reportingName,localHash);
			}
			
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the setUserAgents method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Builds channel name → [channel count, bandwidth, total bytes] with the same skipping and
	 * bandwidth rules as setUserAgents.
	 */
	private void setICAChannels(nitro_service client) {
		
		try {
			options opt = new options();
			opt.set_duration(duration);
			opt.set_pagesize(pageSize);
			
			
			ica_channel[] nsValue = ica_channel.get_with_options (client, opt);
			
			if(nsValue == null || nsValue.length == 0) {
				icaChannelHash.put(reportingName, new Hashtable());
				return;
			} else {
				String channelName = null;
				Double channelCount = null;
				Double bandwidth  = null;
				Double totalBytes = null;

				
				Hashtable localHash = new Hashtable();
				
				for(ica_channel stat : nsValue ) {
					if(stat == null) { continue; }
					
					channelName = stat.get_name();
					if(channelName == null || channelName.trim().length() == 0) {
						continue;
					}
					channelCount = stat.get_channel_count();
					bandwidth = stat.get_bandwidth();
					totalBytes = stat.get_total_bytes();

					
					if(isNS11AndAbove && bandwidth != null) {
						double bwTmp = bandwidth.doubleValue();
						if(bwTmp > 0) {
							bandwidth = new Double(bwTmp*8);
						}
					}
						
					ArrayList tmpList = new ArrayList();
					tmpList.add(channelCount);
					tmpList.add(bandwidth);
					tmpList.add(totalBytes);
					
					
					localHash.put(channelName, tmpList);
					
				}// end of for loop stat.
				
				icaChannelHash.put(reportingName,localHash);
			}
			
		}catch(Exception ex) {
			System.out.println("[CtxNsIsTestBase] Exception occured while calling the setICAChannels method " + (Object)ex);
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
	}
	
	
	
	
	
	
	public void setHdxAndICASessionsDetails() {
		try {
			// With the defaults the URL ends in
			// ica_session?pagesize=25000&duration=last_5_min&attrs=id,ica_user_name, asking only
			// for the id and user name per session.
			String requestedUrl = protocol + "://" + targetHost + "/nitro/v1/appflow/ica_session?pagesize="+pageSize+"&duration="+duration+"&attrs=id,ica_user_name";
			
			// A new thread starts unless CtxNsIsIcaSessionThread.threadStatusHash holds true for
			// the name; it receives four times the Nitro timeout, e.g. 240 gives 960, and the
			// constructed object is not kept here.
			Boolean status = (Boolean)CtxNsIsIcaSessionThread.threadStatusHash.get(reportingName);
			if(status == null || !status.booleanValue()) {
				CtxNsIsIcaSessionThread icaSessionThread = new CtxNsIsIcaSessionThread(reportingName, requestedUrl, insightUsername, insightPassword, isSsl, NITRO_API_TIMEOUT*4L);
			}
	        
			
		}catch(Exception ex) {
			
		}
		
	}
	

	
	
	
	// utility 
	
	
	
	protected double getParseDoubleValue(double value, int decimal) {
		
		// Rounds through round(value, decimal) and parses the resulting string back; a null or
		// blank string, or one that fails to parse, leaves the result at -5.
		double parsedLong = -5;
		String parsedStringvalue = null;
		parsedStringvalue = round(value, decimal);

		if ((parsedStringvalue == null) || (parsedStringvalue.trim().length() == 0))   {
			return parsedLong ;
		} else {
			try {
				parsedLong = Double.parseDouble(parsedStringvalue.trim());
			} 
			catch(Exception exp) {
			}
		}
		return parsedLong ;
	}
	
	
	/**
	 * Subtracts secs from the current time and formats that instant as MM/dd/yyyy HH:mm:ss in the
	 * JVM's default time zone, e.g. 90 gives the moment 90 seconds ago. Negative input returns
	 * "-", and fractional seconds are cut to whole milliseconds.
	 */
	protected String getSessionStartTime(double secs) {
		String result = "-";
		
		try {
			if(secs < 0) {
				return result;
			}
			long timeInMs = (long) (secs*1000.0);
			long timestamp = System.currentTimeMillis();
			long resultLong = timestamp - timeInMs;
			final SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
			Date resultDate = new Date(resultLong);
			result = formatter.format(resultDate);
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sets a JVM-wide default socket factory and hostname verifier on
	 * com.sun.net.ssl.HttpsURLConnection, built from an SSLContext with NsX509TrustManager,
	 * NsHostnameVerifier and no key managers. sslSynch serializes concurrent installs, and
	 * isSslDone is set only after every step succeeds.
	 */
	private void installSSL() {
		synchronized(sslSynch) {
		try {
			/*
			 * Initialize SSL library.
			 */
			EgSSL sslObj = EgSSL.getInstance();
			sslObj.enableSSL();
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			
			KeyManager[] keyManagers = null;
			NsX509TrustManager tm = new NsX509TrustManager();
			TrustManager[] trustManagers = new TrustManager[]{tm} ;		
			SSLContext sslContext = SSLContext.getInstance ("SSL");
			sslContext.init (keyManagers, trustManagers, new SecureRandom());
			
			
			HttpsURLConnection.setDefaultSSLSocketFactory (sslContext.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier (new NsHostnameVerifier());
			
			isSslDone = true;
		}catch(Exception ex) {
			logToErrorFile ("ERROR", "CtxNsIsTestBase", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
		}// sslSynch.
	}
	
	
	/**
	 * Polls connectionThread.done about every 200 ms and returns true as soon as it is seen; once
	 * the summed sleep time reaches NITRO_API_TIMEOUT seconds it interrupts the thread, waits 50
	 * ms, stops it and returns false. Only measured sleep counts toward the limit.
	 */
	private boolean checkForTimeout(CtxNsIsConnectionThread connectionThread) {
		long totalSleep = 0L;
		long sleepDelay = 200L;
		
		// Overwrites the inherited timeout field in milliseconds, e.g. 240 becomes 240000.
		timeout = NITRO_API_TIMEOUT * 1000L;
		
		do {
			long sleepStart = System.currentTimeMillis();
			suspendForPeriod(sleepDelay);
			
			if (connectionThread.done) {
				return true;
			}
			
			long sleepEnd = System.currentTimeMillis();
			totalSleep += sleepEnd - sleepStart;
			if (totalSleep < timeout && (sleepEnd - sleepStart) >= 0) {
				// The last nap is shortened to land on the limit, e.g. with 239900 ms slept the
				// delay becomes 100 ms, after which the next pass takes the timeout branch.
				if (timeout - totalSleep < sleepDelay) {
					sleepDelay = timeout - totalSleep;
				}
				if (sleepDelay > 0L) {
					continue;
				}
				// A non-positive delay leads to the same interrupt, 50 ms grace and stop sequence
				// as the branch below.
				connectionThread.interrupt();
				Thread.currentThread ();
				Thread.yield();
				
				try {
					Thread.currentThread ();
					Thread.sleep(50L);
				}catch (Exception exception) {}  
				connectionThread.stop();
				System.out.println("[CtxNsIsTestBase] Insight API ConnectionThread timeout happeneded ... " + totalSleep);
				return false;
			}// if
			else {
				// Reached once totalSleep reaches the timeout, or when the clock reading went
				// backwards during the last sleep.
				System.out.println("[CtxNsIsTestBase] InSight API ConnectionThread timeout happeneded inside if loop ... " + totalSleep);
				connectionThread.interrupt();
				Thread.currentThread ();
				Thread.yield();
				
				try {
					Thread.currentThread ();
					Thread.sleep(50L);
				}catch (Exception exception2) {}   // empty catch
				
				connectionThread.stop();
				return false;
			}
			
		} while (true);
	}
	
	
	/**
	 * Sleeps until a fixed resume time, looping when Thread.sleep returns early or throws; each
	 * nap is raised to at least EgAgentCommon.minimumSleep, so the total can run past the request.
	 * For example, 200 ms requested and interrupted after 150 ms leads to a further sleep of the
	 * larger of 50 ms and minimumSleep.
	 */
	private void suspendForPeriod(long sleepPeriod) {
		long resumeTime = System.currentTimeMillis() + sleepPeriod;
		
		while (sleepPeriod > 0L) {
			if (sleepPeriod < EgAgentCommon.minimumSleep) {
				sleepPeriod = EgAgentCommon.minimumSleep;
			}
			try {
				Thread.sleep(sleepPeriod);
			} catch (Exception e) {
				System.out.println(e);
			}           
			sleepPeriod = resumeTime - System.currentTimeMillis();
		} // while
			
		
	}
	
	
	   public static void main (String [] args)   {
	        System.out.println ("Hello World!");
	    }

}
