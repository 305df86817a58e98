/*
 * Holds the settings for one XenAPI server and logs in to it over http or https on ipAddress:port,
 * using the latest API version. getConnection() tries the configured address first. If the server
 * answers that it is a pool member, the login is redone against the master address it names. On
 * success connectedTo and isMaster record where the session lives. Any other XenAPI failure is
 * classified by exception class name and printed, and the method returns false. connObj is shared
 * by both getConnection methods and the disConnect methods, and each login replaces it.
 */
package unnamed;

import com.xensource.xenapi.APIVersion;
import com.xensource.xenapi.Connection;
import com.xensource.xenapi.Session;
import com.xensource.xenapi.Types;

import java.net.URL;

public class XenConnectionPool {

	public URL url;
	public int port = 0;
	public boolean isSSL = false;
	public String userName = null;
	public String passwrd = null;
	public String ipAddress = null;
	public String connectionString = null;
	/**
	 * Each login overwrites this with a fresh Connection, so disConnect() always logs out the most
	 * recent one.
	 */
	private Connection connObj = null;
	public String connectedTo = null;
	public boolean isMaster = false;
	public long maxTime = 5 * 60 * 1000;

	/**
	 * Returns true only after a login succeeds, either on ipAddress or on the master it redirects
	 * to. In every other case it returns false.
	 */
	public boolean getConnection() {

		boolean isConnected = false;
		try {
			connectionString = "http://" + ipAddress + ":" + port + "";
			if (isSSL) {
				connectionString = "https://" + ipAddress + ":" + port + "";
			}
			connObj = new Connection(new URL(connectionString));
			Session.loginWithPassword(connObj, userName, passwrd,
			                          APIVersion.latest().toString());
			// isMaster is set on any direct success. The server that accepts the login is treated
			// as the one to query.
			isConnected = true;
			isMaster = true;
			connectedTo = ipAddress + ":" + port;
		} catch (Exception e) {
			try {
				isConnected = false;
				isMaster = false;
				// The match compares exact class names rather than using instanceof, so a subclass
				// of one of these types falls through to the final else. Each Class is looked up
				// once and cached in its static field.
				if ((hostIsSlaveClass == null
				    ? (hostIsSlaveClass = classForName("com.xensource.xenapi.Types$HostIsSlave")) : hostIsSlaveClass).getName().equals(e.getClass().getName())) {
					// A HostIsSlave reply gives the master's address. The flags are set to
					// connected only when the login on the master succeeds.
					String masterIp = ((Types.HostIsSlave) e).masterIPAddress.trim();
					// If the login on the master throws, control jumps to the outer catch with
					// isMaster and isConnected still false.
					login(masterIp);
					isMaster = true;
					connectedTo = masterIp + ":" + port;
					isConnected = true;
				} else if ((sessionAuthenticationFailedClass == null
				           ? (sessionAuthenticationFailedClass = classForName("com.xensource.xenapi.Types$SessionAuthenticationFailed")) : sessionAuthenticationFailedClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] Invalid credentials " + " " + e);
				} else if ((sessionInvalidClass == null
				           ? (sessionInvalidClass = classForName("com.xensource.xenapi.Types$SessionInvalid")) : sessionInvalidClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] Invalid session " + e);
				} else if ((hostDisabledClass == null
				           ? (hostDisabledClass = classForName("com.xensource.xenapi.Types$HostDisabled")) : hostDisabledClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] Hostname is disabled " + e);
				} else if ((hostNameInvalidClass == null
				           ? (hostNameInvalidClass = classForName("com.xensource.xenapi.Types$HostNameInvalid")) : hostNameInvalidClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] Hostname is invalid " + e);
				} else if ((hostDisabledUntilRebootClass == null
				           ? (hostDisabledUntilRebootClass = classForName("com.xensource.xenapi.Types$HostDisabledUntilReboot")) : hostDisabledUntilRebootClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] Host is disabled until restart " + e);
				} else if ((hostNotEnoughFreeMemoryClass == null
				           ? (hostNotEnoughFreeMemoryClass = classForName("com.xensource.xenapi.Types$HostNotEnoughFreeMemory")) : hostNotEnoughFreeMemoryClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] Host is not enough memory " + e);
				} else if ((hostNotLiveClass == null
				           ? (hostNotLiveClass = classForName("com.xensource.xenapi.Types$HostNotLive")) : hostNotLiveClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] Host is not live " + e);
				} else if ((hostOfflineClass == null
				           ? (hostOfflineClass = classForName("com.xensource.xenapi.Types$HostOffline")) : hostOfflineClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] Host is Offline " + e);
				} else if ((hostInEmergencyModeClass == null
				           ? (hostInEmergencyModeClass = classForName("com.xensource.xenapi.Types$HostInEmergencyMode")) : hostInEmergencyModeClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] Host is in emergency mode " + e);
				} else if ((hostHasNoManagementIpClass == null
				           ? (hostHasNoManagementIpClass = classForName("com.xensource.xenapi.Types$HostHasNoManagementIp")) : hostHasNoManagementIpClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] Host has no management ip " + e);
				} else if ((hostUnknownToMasterClass == null
				           ? (hostUnknownToMasterClass = classForName("com.xensource.xenapi.Types$HostUnknownToMaster")) : hostUnknownToMasterClass).getName().equals(e.getClass().getName())) {
					System.out.println("[XenConnectionPool] The master says the host is not known to it " + e);
				} else {
					System.err.println("[XenConnectionPool] failed for URL " + connectionString + " with user " + userName + " Reason: " + e);
					e.printStackTrace();
				}
			} catch (Exception e1) {
				isConnected = false;
				System.err.println("[XenConnectionPool] XenConnection failed for URL " + connectionString + " with user " + userName + " Reason: " + e1);

				e1.printStackTrace();
				System.out.println("[XenConnectionPool] connection failed " + e1);
			}
		}
		return isConnected;
	}

	/**
	 * Lazily filled caches for the classes matched in getConnection(). They are shared by all
	 * instances.
	 */
	static Class hostIsSlaveClass;
	static Class sessionAuthenticationFailedClass;
	static Class sessionInvalidClass;
	static Class hostDisabledClass;
	static Class hostNameInvalidClass;
	static Class hostDisabledUntilRebootClass;
	static Class hostNotEnoughFreeMemoryClass;
	static Class hostNotLiveClass;
	static Class hostOfflineClass;
	static Class hostInEmergencyModeClass;
	static Class hostHasNoManagementIpClass;
	static Class hostUnknownToMasterClass;

	/**
	 * Logs in to hostIp directly, with no redirect handling, and returns connObj. If the login
	 * call throws, the Connection that login() already assigned is still returned. If the URL
	 * itself is rejected, the previous connObj is returned.
	 */
	public Connection getConnection(String hostIp) {
		try {
			login(hostIp);

		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("[XenConnectionPool] connection failed in Xen Pool Master Server : " + ex);
		}
		return connObj;
	}

	/**
	 * Replaces connObj with a connection to hostIp on port and logs in; a failed login throws.
	 */
	private void login(String hostIp) throws Exception {
		connectionString = "http://" + hostIp + ":" + port + "";
		if (isSSL) {
			connectionString = "https://" + hostIp + ":" + port + "";
		}
		connObj = new Connection(new URL(connectionString));
		Session.loginWithPassword(connObj, userName, passwrd,
		                          APIVersion.latest().toString());
	}
	public Connection getConnectionObj() {
		return connObj;
	}
	public void disConnect() {
		disConnect(connObj);
	}
	/**
	 * Logs out the given connection if it is non-null. A failing logout only prints its stack
	 * trace, so callers are never interrupted.
	 */
	public void disConnect(Connection conObj) {
		try {
			if (conObj != null) {
				Session.logout(conObj);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Turns the checked ClassNotFoundException into an unchecked Error, so it can be called inside
	 * the conditional expressions in getConnection().
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
