package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import weblogic.management.MBeanHome;
import weblogic.management.configuration.SecurityConfigurationMBean;
import weblogic.management.runtime.ConnectorConnectionPoolRuntimeMBean;
import weblogic.management.runtime.ConnectorServiceRuntimeMBean;
import weblogic.management.security.authentication.UserLockoutManagerMBean;
import weblogic.management.security.authentication.UserReaderMBean;
import weblogic.security.providers.authentication.DefaultAuthenticatorMBean;

/**
 * Collects WebLogic connector-pool and security-lockout figures as flat string records. Each
 * method returns null when the port is not a number or the server cannot be reached.
 */
public class WLLocalHelper
{

	/**
	 * Gates only console output; logToDebugErrorFile calls run whatever its value.
	 */
	boolean debug = false;

	/**
	 * Looks up the server's MBeanHome over JNDI and returns one record per connector connection
	 * pool. Returns an empty list when the server has no connector service, and null on any
	 * failure.
	 */
	public ArrayList getWLConnectorTest(String host, String port, String user, String adminpasswd, String servername, String protocol) {
		logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLConnectorTest : Host :" + host + " ," + "Port :" + port + ", User :" + user + ", Server :" + servername + ", Protocol :" + protocol);

		int x = 0;
		ArrayList al_measures = new ArrayList();
		ObjectName[] seq = null;
		Context context = null;
		// A null or empty name falls back to "localhome", so the lookup becomes
		// "weblogic.management.home.localhome".
		if ((servername == null) || (servername.equals(""))) {
			servername = "localhome";
		}
		int portNumber = 0;
		try {
			// A non-numeric port returns null before any connection is attempted.
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
		MBeanHome home;
		try {
			// adminpasswd arrives in the form decrypt expects; only the decrypted value reaches
			// the context.
			adminpasswd = decrypt(adminpasswd);
			context = getInitialContext(protocol + "://" + host + ":" + portNumber, user, adminpasswd);
			home = (MBeanHome) context.lookup("weblogic.management.home." + servername);

			closeContext(context);
		} catch (NameNotFoundException nnfe) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTest  :" + printOutStackTrace(nnfe));

			if (this.debug) {
				System.out.println("WLLocalHelper:getWLConnectorTest : Please check the URL. Server name <b>" + servername + "</b> is not found");

				nnfe.printStackTrace();
			}
			closeContext(context);
			return null;
		} catch (CommunicationException ce) {
			if (this.debug) {
				System.out.println("WLLocalHelper:getWLConnectorTest : There is no server running at t3://" + host + ":" + portNumber);

				ce.printStackTrace();
			}
			closeContext(context);
			return null;
		} catch (Exception e) {
			if (this.debug) {
				System.out.println("WLLocalHelper:getWLConnectorTest : Exception thrown while creating the Weblogic Context");

				e.printStackTrace();
			}
			closeContext(context);
			return null;
		}
		try {
			Set connectorSet = home.getMBeansByType("ConnectorServiceRuntime");
			// An empty set is only logged; the loop below then adds nothing and an empty list is
			// returned.
			if (connectorSet.size() == 0) {
				logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLConnectorTest :" + servername + " has no WLConnectors");

				if (this.debug) {
					System.out.println("WLConnectorTest  " + servername + " has no WLConnectors");
				}
			}

			for (Iterator iterator = connectorSet.iterator(); iterator.hasNext();) {
				ConnectorServiceRuntimeMBean connectorService = (ConnectorServiceRuntimeMBean) iterator.next();
				ConnectorConnectionPoolRuntimeMBean[] pool = connectorService.getConnectionPools();
				for (int i = 0; i < pool.length; i++) {
					ConnectorConnectionPoolRuntimeMBean pools = pool[i];

					// Field order is the record contract and must stay in step with
					// getWLConnectorTestUsingJMX: name, then active current, active high, created,
					// destroyed, matched, rejected, free current, free high, recycled, max
					// capacity.
					al_measures.add("WLConnectorTest:" + pools.getPoolName() + "," + pools.getActiveConnectionsCurrentCount() + "," + pools.getActiveConnectionsHighCount() + "," + pools.getConnectionsCreatedTotalCount() + "," + pools.getConnectionsDestroyedTotalCount() + "," + pools.getConnectionsMatchedTotalCount() + "," + pools.getConnectionsRejectedTotalCount() + "," + pools.getFreeConnectionsCurrentCount() + "," + pools.getFreeConnectionsHighCount() + "," + pools.getRecycledTotal() + "," + pools.getMaxCapacity());
				}
			}
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTest  :" + servername + " al_measures :" + al_measures);

			return al_measures;
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLConnectorTest : " + " Exception thrown while processing MBeans  " + printOutStackTrace(e));

			if (this.debug) {
				e.printStackTrace();
				System.out.println("WLLocalHelper:getWLConnectorTest : Exception thrown while processing MBeans" + e);
			}
			closeContext(context);
			return null;
		}
	}

	/**
	 * Same records as getWLConnectorTest, read through a JMX connection to the runtime MBean
	 * server instead of MBeanHome. Returns null only for a bad port or object name; once
	 * connecting starts, a failure returns whatever records were gathered so far.
	 */
	public ArrayList getWLConnectorTestUsingJMX(String host, String port, String user, String adminpasswd, String servername, String protocol) {
		logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTestUsingJMX  : Host :" + host + " ," + "Port :" + port + ", User :" + user + ", Server :" + servername + ", Protocol :" + protocol);

		ArrayList al_measures = new ArrayList();
		JMXConnector connect = null;
		int cpUtilization = 0;
		int portNumber = 0;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
		adminpasswd = decrypt(adminpasswd);
		if ((servername == null) || (servername.equals(""))) {
			servername = "localhome";
		}

		ObjectName ObjectName_ServerRuntime = null;
		try {
			// Servername is embedded unescaped, so a name containing ',', '=' or ':' ends up in
			// MalformedObjectNameException.
			ObjectName_ServerRuntime = new ObjectName("com.bea:Name=" + servername + ",Type=ServerRuntime");
		} catch (MalformedObjectNameException mone) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTestUsingJMX  :" + printOutStackTrace(mone));

			if (this.debug) {
				System.out.println("MalformedObjectNameException in getWLConnectorTestUsingJMX(): " + mone.toString());

				mone.printStackTrace();
			}
			closeConnector(connect);
			return null;
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTestUsingJMX  :" + printOutStackTrace(e));

			if (this.debug) {
				System.out.println(" Exception: getWLConnectorTestUsingJMX()" + e.toString());

				e.printStackTrace();
			}
			closeConnector(connect);
			return null;
		}
		try {
			closeConnector(connect);

			JMXServiceURL serviceURL = new JMXServiceURL(protocol, host, portNumber, "/jndi/" + "weblogic.management.mbeanservers.runtime");

			Hashtable hashtable = new Hashtable();
			hashtable.put("java.naming.security.principal", user);
			hashtable.put("java.naming.security.credentials", adminpasswd);
			// JMXConnectorFactory searches this package for the client provider of the given
			// protocol; the JDK alone supplies only rmi.
			hashtable.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

			connect = JMXConnectorFactory.connect(serviceURL, hashtable);
			MBeanServerConnection connection = connect.getMBeanServerConnection();
			// Two hops: the ServerRuntime's ConnectorServiceRuntime attribute names that service,
			// whose ConnectionPools attribute is the ObjectName array walked below.
			ObjectName[] seqWLConnectorService = (ObjectName[]) connection.getAttribute((ObjectName) connection.getAttribute(ObjectName_ServerRuntime, "ConnectorServiceRuntime"), "ConnectionPools");

			int connectionPoolLength = seqWLConnectorService.length;
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTestUsingJMX  : ConnectionPools  length :" + connectionPoolLength);

			if (this.debug) {
				System.out.println(" ConnectionPools  length :" + connectionPoolLength);
			}
			for (int x = 0; x < connectionPoolLength; x++) {
				ObjectName[] connectorSet = (ObjectName[]) connection.getAttribute(seqWLConnectorService[x], "ConnectorConnectionPoolRuntime");

				int cpLength = connectorSet.length;

				for (int i = 0; i < cpLength; i++) {
					// Concatenating with "" turns a null attribute into the text "null" instead of
					// throwing.
					String pools = "" + connection.getAttribute(connectorSet[i], "Name");

					String ActiveConnectionsCurrentCount = "" + connection.getAttribute(connectorSet[i], "ActiveConnectionsCurrentCount");

					String ActiveConnectionsHighCount = "" + connection.getAttribute(connectorSet[i], "ActiveConnectionsHighCount");

					String ConnectionsCreatedTotalCount = "" + connection.getAttribute(connectorSet[i], "ConnectionsCreatedTotalCount");

					String ConnectionsDestroyedTotalCount = "" + connection.getAttribute(connectorSet[i], "ConnectionsDestroyedTotalCount");

					String ConnectionsMatchedTotalCount = "" + connection.getAttribute(connectorSet[i], "ConnectionsMatchedTotalCount");

					String ConnectionsRejectedTotalCount = "" + connection.getAttribute(connectorSet[i], "ConnectionsRejectedTotalCount");

					String FreeConnectionsCurrentCount = "" + connection.getAttribute(connectorSet[i], "FreeConnectionsCurrentCount");

					String FreeConnectionsHighCount = "" + connection.getAttribute(connectorSet[i], "FreeConnectionsHighCount");

					// TransactionSupport is printed in debug mode but is not part of the record.
					String TransactionSupport = "" + connection.getAttribute(connectorSet[i], "TransactionSupport");

					String RecycledTotal = "" + connection.getAttribute(connectorSet[i], "RecycledTotal");

					String MaxCapacity = "" + connection.getAttribute(connectorSet[i], "MaxCapacity");

					if (this.debug) {
						System.out.println(" Measures for " + pools + "");
						System.out.println(" Active connections current count     : " + ActiveConnectionsCurrentCount);

						System.out.println(" Active connections high count        : " + ActiveConnectionsHighCount);

						System.out.println(" Connections created total count      : " + ConnectionsCreatedTotalCount);

						System.out.println(" Connections destroyed total count    : " + ConnectionsDestroyedTotalCount);

						System.out.println(" Connections matched total count      : " + ConnectionsMatchedTotalCount);

						System.out.println(" Connections rejected total count     : " + ConnectionsRejectedTotalCount);

						System.out.println(" Free connections current             : " + FreeConnectionsCurrentCount);

						System.out.println(" Free connections high count          : " + FreeConnectionsHighCount);

						System.out.println(" Supports transaction                 : " + TransactionSupport);

						System.out.println(" Recycled connections total count     : " + RecycledTotal);
					}

					al_measures.add("WLConnectorTest:" + pools + "," + ActiveConnectionsCurrentCount + "," + ActiveConnectionsHighCount + "," + ConnectionsCreatedTotalCount + "," + ConnectionsDestroyedTotalCount + "," + ConnectionsMatchedTotalCount + "," + ConnectionsRejectedTotalCount + "," + FreeConnectionsCurrentCount + "," + FreeConnectionsHighCount + "," + RecycledTotal + "," + MaxCapacity);
				}
			}
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLConnectorTestUsingJMX  : al_measures :" + al_measures);

			closeConnector(connect);
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :getWLConnectorTestUsingJMX   :" + printOutStackTrace(e));

			if (this.debug) {
				System.out.println("Acmemon exception  :" + e.toString());

				e.printStackTrace();
			}
			closeConnector(connect);
			return al_measures;
		}

		return al_measures;
	}

	/**
	 * Returns one summary lockout record, then a header record, then one record per user from the
	 * first authentication provider. Returns null on connection or MBean failures.
	 */
	public ArrayList getWLSecurityTest(String host, String port, String user, String adminpasswd, String servername, String protocol) {
		logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLSecurityTest : Host :" + host + " ," + "Port :" + port + ", User :" + user + ", Server :" + servername + ", Protocol :" + protocol);

		int x = 0;
		ObjectName[] seq = null;
		Context context = null;
		if ((servername == null) || (servername.equals(""))) {
			servername = "localhome";
		}
		ArrayList al_measures = new ArrayList();

		int portNumber = 0;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
		MBeanHome home;
		try {
			adminpasswd = decrypt(adminpasswd);
			context = getInitialContext(protocol + "://" + host + ":" + portNumber, user, adminpasswd);
			home = (MBeanHome) context.lookup("weblogic.management.home." + servername);
			closeContext(context);
		} catch (NameNotFoundException nnfe) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLSecurityTest  :Please check the URL. Server name <b>" + servername + "</b> is not found " + printOutStackTrace(nnfe));

			if (this.debug) {
				System.out.println("WLLocalHelper:getWLSecurityTest : Please check the URL. Server name <b>" + servername + "</b> is not found");

				nnfe.printStackTrace();
			}
			closeContext(context);
			return null;
		} catch (CommunicationException ce) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLSecurityTest  :There is no server running at t3://" + host + ":" + portNumber + " " + printOutStackTrace(ce));

			if (this.debug) {
				System.out.println("WLLocalHelper:getWLSecurityTest : There is no server running at t3://" + host + ":" + portNumber);

				ce.printStackTrace();
			}
			closeContext(context);
			return null;
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper : getWLSecurityTest  : Exception thrown while creating the Weblogic Context " + printOutStackTrace(e));

			if (this.debug) {
				System.out.println("WLLocalHelper:getWLSecurityTest : Exception thrown while creating the Weblogic Context");

				e.printStackTrace();
			}
			closeContext(context);
			return null;
		}
		try {
			// Only the first element of this set is used below.
			Set securityConfiguration = home.getMBeansByType("SecurityConfigurationConfig");
			if (securityConfiguration.size() == 0) {
				logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLSecurityTest :" + servername + " has no SecurityConfigurations");

				if (this.debug) {
					System.out.println("SecurityTest  " + servername + " has no SecurityConfigurations");
				}
			}

			if ((securityConfiguration != null) && (!securityConfiguration.isEmpty())) {
				Object security = securityConfiguration.iterator().next();
				if ((security instanceof SecurityConfigurationMBean)) {
					// Realm-wide lockout totals: invalid attempts, invalid-login users high,
					// locked now, attempts while locked, unlocked total, lockouts total.
					UserLockoutManagerMBean lockoutStats = ((SecurityConfigurationMBean) security).findDefaultRealm().getUserLockoutManager();
					al_measures.add("WLServerSecurity:" + lockoutStats.getInvalidLoginAttemptsTotalCount() + "," + lockoutStats.getInvalidLoginUsersHighCount() + "," + lockoutStats.getLockedUsersCurrentCount() + "," + lockoutStats.getLoginAttemptsWhileLockedTotalCount() + "," + lockoutStats.getUnlockedUsersTotalCount() + "," + lockoutStats.getUserLockoutTotalCount());

					// Header describing the per-user records that follow; consumers can use it to
					// tell the two record kinds apart.
					al_measures.add("LockoutInformation#User:IsLocked(True|false):LoginFailureCount(Number):LastLoginFailure(InMilliSeconds) ");
					// Per-user lockout state comes from the active domain's default realm, not
					// from the MBean found above.
					UserLockoutManagerMBean userLockoutPage = home.getActiveDomain().getSecurityConfiguration().getDefaultRealm().getUserLockoutManager();
					// the first authentication provider is expected to be the default authenticator
					UserReaderMBean userReaderPage = (DefaultAuthenticatorMBean) home.getActiveDomain().getSecurityConfiguration().getDefaultRealm().getAuthenticationProviders()[0];

					UserReaderMBean userReaderPage1 = userReaderPage;
					DefaultAuthenticatorMBean defaultAndAdpMBean = (DefaultAuthenticatorMBean) userReaderPage;
					// Opens a cursor over at most 100 users matching "*"; any further users are
					// not reported.
					String cursor1 = userReaderPage1.listUsers("*", 100);
					// The cursor is advanced only at the end of the body, so an exception inside
					// it leaves the loop via the catch.
					while (userReaderPage1.haveCurrent(cursor1)) {
						String user2 = userReaderPage1.getCurrentName(cursor1);
						// Example record: "user1:false:2:1700000000000", where the last field is
						// the last failure time in milliseconds.
						al_measures.add(user2 + ":" + userLockoutPage.isLockedOut(user2) + ":" + userLockoutPage.getLoginFailureCount(user2) + ":" + userLockoutPage.getLastLoginFailure(user2));

						userReaderPage1.advance(cursor1);
					}
				} else {
					// The first element is not a SecurityConfigurationMBean: only logged, and the
					// list returned is empty.
					logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLSecurityTest :" + servername + "Some problem.....occured ay WLLocalHelper:getWLSecurityTest");

					if (this.debug) {
						System.out.println("Some problem.....occured ay WLLocalHelper:getWLSecurityTest");
					}
				}
			}
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLSecurityTest :" + servername + " al_measures :" + al_measures);

			return al_measures;
		} catch (Exception e) {
			logToDebugErrorFile("DEBUG :", "Host:" + host + "," + "Port:" + port + "," + "Server :" + servername, "WLLocalHelper :  getWLSecurityTest : Exception thrown while processing MBeans<br>  " + printOutStackTrace(e));

			if (this.debug) {
				e.printStackTrace();
				System.out.println("WLLocalHelper:WLServerSecurity : Exception thrown while processing MBeans<br>" + e);
			}
			closeContext(context);
			return null;
		}
	}

}
