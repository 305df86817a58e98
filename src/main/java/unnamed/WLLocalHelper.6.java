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
import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * Collects WebLogic server and security measurements, either over a JMX connector or through a
 * JNDI lookup of MBeanHome. Results are returned as strings of the form "Label:value,value,...".
 */
public class WLLocalHelper {

    /**
     * This flag gates only console output. logToDebugErrorFile is called regardless of it.
     */
    boolean debug = false;

    /**
     * These class fields are shared by all instances and filled on first use. Each signature array
     * then reads the type name from them.
     */
    static Class class$java$lang$String;
    static Class class$java$lang$Integer;

    /**
     * Reads the default realm's lockout counters and per-user lockout state. The first entry is
     * "WLServerSecurity:" followed by six counts. A header line comes next, then one
     * "name:locked:failureCount:lastFailure" entry per user. Returns null only for a non-numeric
     * port or a server name that cannot form an object name. Any later failure is logged and the
     * list is returned with whatever was gathered, possibly empty.
     */
    public ArrayList getWLSecurityTestUsingJMX(String host,
            String port,
            String user,
            String password,
            String serverName,
            String protocol) {
        logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :  getWLSecurityTestUsingJMX : Host :" + host + " ,Port :" + port + ", User :" + user + ", Server :" + serverName + ", Protocol :" + protocol);

        ArrayList al_measures = new ArrayList();
        JMXConnector connector = null;
        ObjectName realmName = null;
        try {
            realmName = new ObjectName("Security:Name=" + "myrealm");
            new ObjectName("Security:Name=" + "myrealmDefaultAuthenticator");
        } catch (MalformedObjectNameException mone) {
        }

        int portInt = 0;

        // Make sure that the port value is an integer value
        try {
            // The port is checked before any connection is made. A non-numeric value yields null,
            // which differs from the empty list returned for failures after connecting.
            portInt = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper : getWLSecurityTestUsingJMX  :" + printOutStackTrace(e));
            e.printStackTrace();
            return null;
        }

        // Decrypt password
        String psw = decrypt(password);

        // Without a server name, fall back to localhome
        if ((serverName == null) || (serverName.equals(""))) {
            // An empty or null name yields the object name
            // com.bea:Name=localhome,Type=ServerRuntime.
            serverName = "localhome";
        }

        ObjectName serverRT_obj = null;
        try {
            // A server name containing ',' or '=', such as "a,b", breaks this key list and throws,
            // so the method returns null.
            serverRT_obj = new ObjectName("com.bea:Name=" + serverName + ",Type=ServerRuntime");
        } catch (MalformedObjectNameException e) {

            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper : getWLSecurityTestUsingJMX  :" + printOutStackTrace(e));
            if (debug) {
                System.out.println("MalformedObjectNameException in getWLSecurityTestUsingJMX(): " + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
            return null;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper : getWLSecurityTestUsingJMX  :" + printOutStackTrace(e));
            if (debug) {
                System.out.println(" Exception: getWLSecurityTestUsingJMX()" + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
            return null;
        }

        String rmiServerStr = null;

        // Connect to the server using JMX and then retrieve all the necessary info
        try {
            closeConnector(connector); // Close the connection

            rmiServerStr = "weblogic.management.mbeanservers.runtime";

            JMXServiceURL serviceURL = null;
            MBeanServerConnection mbsc = null;

            // Create and connect a JMX connector to the MBeanServer
            serviceURL = new JMXServiceURL(protocol, host, portInt, "/jndi/" + rmiServerStr);

            java.util.Hashtable environment = new java.util.Hashtable();
            environment.put(Context.SECURITY_PRINCIPAL, user);
            environment.put(Context.SECURITY_CREDENTIALS, psw);
            // This lets JMXConnectorFactory find WebLogic's client for protocols such as t3 that
            // the JDK does not supply itself.
            environment.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

            connector = JMXConnectorFactory.connect(serviceURL, environment);
            mbsc = connector.getMBeanServerConnection();

            // Each lookup depends on the previous one: server runtime, then security runtime, then
            // default realm, then lockout manager. If any step throws, control jumps to the outer
            // catch and the list keeps only earlier entries.
            ObjectName secRT_obj = (ObjectName) mbsc.getAttribute(serverRT_obj, "ServerSecurityRuntime");
            ObjectName realmRT_obj = (ObjectName) mbsc.getAttribute(secRT_obj, "DefaultRealmRuntime");
            ObjectName ulcRT_obj = (ObjectName) mbsc.getAttribute(realmRT_obj, "UserLockoutManagerRuntime");
            Long invalidLoginAttemptsTotalCount = (Long) mbsc.getAttribute(ulcRT_obj, "InvalidLoginAttemptsTotalCount");
            Long invalidLoginUsersHighCount = (Long) mbsc.getAttribute(ulcRT_obj, "InvalidLoginUsersHighCount");
            Long lockedUsersCurrentCount = (Long) mbsc.getAttribute(ulcRT_obj, "LockedUsersCurrentCount");
            Long loginAttemptsWhileLockedTotalCount = (Long) mbsc.getAttribute(ulcRT_obj, "LoginAttemptsWhileLockedTotalCount");
            Long unlockedUsersTotalCount = (Long) mbsc.getAttribute(ulcRT_obj, "UnlockedUsersTotalCount");
            Long userLockoutTotalCount = (Long) mbsc.getAttribute(ulcRT_obj, "UserLockoutTotalCount");
            // The six counts are joined in this fixed order, so anything reading this entry by
            // position depends on it.
            al_measures.add("WLServerSecurity:" + invalidLoginAttemptsTotalCount + "," + invalidLoginUsersHighCount + ","
                    + lockedUsersCurrentCount + "," + loginAttemptsWhileLockedTotalCount + ","
                    + unlockedUsersTotalCount + "," + userLockoutTotalCount);

            // Collect the user names from every authentication provider that supports listUsers
            ArrayList userNameList = new ArrayList();
            ObjectName TestAuthRealmMBeans[] = null;
            TestAuthRealmMBeans = (javax.management.ObjectName[]) mbsc.getAttribute(realmName,
                    "AuthenticationProviders");
            // A failure here stops listing the remaining providers but keeps names already
            // collected. The per-user lockout loop below still runs on them.
            try {
                for (int i = 0; i < TestAuthRealmMBeans.length; i++) {
                    ObjectName TestIdentityAsserter = TestAuthRealmMBeans[i];
                    // Providers that do not expose listUsers are skipped rather than failing the
                    // whole scan.
                    if (methodExistsOnMBean(mbsc, "listUsers", TestIdentityAsserter)) {
                        // The returned cursor string names a server-side iteration. The
                        // haveCurrent, getCurrentName and advance calls below walk it, and it is
                        // closed once the loop ends.
                        String cursor = (String) mbsc.invoke(TestAuthRealmMBeans[i],
                                "listUsers",
                                new Object[]{"*", new Integer(0)},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName(),
                                    (class$java$lang$Integer == null
                                    ? class$java$lang$Integer = class$("java.lang.Integer")
                                    : class$java$lang$Integer).getName()});
                        // The loop ends when haveCurrent reports false. Advancing after each read
                        // is what moves it forward.
                        while (((Boolean) mbsc.invoke(TestAuthRealmMBeans[i],
                                "haveCurrent",
                                new Object[]{cursor},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName()})).booleanValue()) {
                            // Names are appended without checking for duplicates. A user known to
                            // two providers appears twice and gets two lockout entries.
                            userNameList.add((String) mbsc.invoke(TestAuthRealmMBeans[i], "getCurrentName",
                                    new Object[]{cursor},
                                    new String[]{
                                        (class$java$lang$String == null
                                        ? class$java$lang$String = class$("java.lang.String")
                                        : class$java$lang$String).getName()}));
                            // Go to the next user
                            mbsc.invoke(TestAuthRealmMBeans[i], "advance",
                                    new Object[]{cursor},
                                    new String[]{
                                        (class$java$lang$String == null
                                        ? class$java$lang$String = class$("java.lang.String")
                                        : class$java$lang$String).getName()});
                        }
                        // Close the cursor
                        mbsc.invoke(TestAuthRealmMBeans[i], "close",
                                new Object[]{cursor},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName()});
                    }
                }
            } catch (Exception e) {
                logToDebugErrorFile("DEBUG :",
                        "Host:" + host + ",Port:" + port + ",Server :" + serverName,
                        "WLLocalHelper : getWLSecurityTestUsingJMX  :Error while returnAllUserNames: "
                        + printOutStackTrace(e));
            }

            ObjectName lcRT_obj = (ObjectName) mbsc.getAttribute(realmRT_obj, "UserLockoutManagerRuntime");
            // This header is added even when no users were found, so the list then ends with it.
            al_measures.add("LockoutInformation#User:IsLocked(True|false):LoginFailureCount(Number):LastLoginFailure(InMilliSeconds) ");
            for (int i = 0; i < userNameList.size(); i++) {
                // Each invoke names its parameter type so the server can resolve the operation. If
                // one user's query throws, the loop stops, and entries already added stay in the
                // list.
                al_measures.add(userNameList.get(i) + ":"
                        + (Boolean) mbsc.invoke(lcRT_obj, "isLockedOut",
                                new Object[]{userNameList.get(i)},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName()}) + ":"
                        + (Long) mbsc.invoke(lcRT_obj, "getLoginFailureCount",
                                new Object[]{userNameList.get(i)},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName()}) + ":"
                        + (Long) mbsc.invoke(lcRT_obj, "getLastLoginFailure",
                                new Object[]{userNameList.get(i)},
                                new String[]{
                                    (class$java$lang$String == null
                                    ? class$java$lang$String = class$("java.lang.String")
                                    : class$java$lang$String).getName()}));
            }
            closeConnector(connector); // Close the connection
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :  getWLSecurityTestUsingJMX :al_measures :" + al_measures);
        } catch (Exception e) {

            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper : getWLSecurityTestUsingJMX  : Egurkha exception  :" + printOutStackTrace(e));

            if (debug) {
                System.out.println("Egurkha exception  :" + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
        }
        // The list is returned even when the connection or a query failed. Callers see an empty or
        // partial list rather than null.
        return al_measures;
    }

    /**
     * Reads state and socket counts through a JNDI lookup of the server's MBeanHome instead of a
     * JMX connector. It adds one "WLServerTest:state,open,total" entry per ServerRuntime MBean the
     * home reports. Unlike the JMX variants, any failure to connect, look up or read returns null.
     */
    public ArrayList getWLServerTest(String host,
            String port,
            String user,
            String password,
            String serverName,
            String protocol) {
        logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest : Host :" + host + " ,Port :" + port + ", User :" + user + ", Server :" + serverName + ", Protocol :" + protocol);
        Context ctx = null;
        // Without a server name, fall back to localhome
        if ((serverName == null) || (serverName.equals(""))) {
            serverName = "localhome";
        }

        ArrayList al_measures = new ArrayList();
        int portInt = 0;

        // Make sure that the port value is an integer value
        try {
            portInt = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }

        MBeanHome _home;
        try {
            String psw = decrypt(password);
            ctx = getInitialContext(protocol + "://" + host + ":" + portInt, user, psw);
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest :Successfully connected to Server   Host :" + host + " ,Port :" + port + ", User :" + user + ", Server :" + serverName + ", Protocol :" + protocol);
            String jndiName_ = "weblogic.management.home." + serverName;
            _home = (MBeanHome) ctx.lookup(jndiName_);
            // The context is closed as soon as the lookup returns. The home obtained here is then
            // used without it.
            closeContext(ctx);
        } catch (NameNotFoundException nnfe) {
            // NameNotFoundException means no MBeanHome is bound under "weblogic.management.home."
            // plus the server name.
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest : Please check the URL. Server name <b>" + serverName + "</b> is not found :" + printOutStackTrace(nnfe));
            if (debug) {
                nnfe.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (CommunicationException e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest : There is no server running at t3://" + host + ":" + portInt + " " + printOutStackTrace(e));
            if (debug) {
                System.out.println("WLLocalHelper:getWLServerTest : There is no server running at t3://" + host + ":" + portInt);
                e.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (Exception ex) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest : Exception thrown while creating the Weblogic Context" + printOutStackTrace(ex));
            if (debug) {
                System.out.println("WLLocalHelper:getWLClusterTest : Exception thrown while creating the Weblogic Context");
                ex.printStackTrace();
            }
            closeContext(ctx);
            return null;
        }

        try {
            Set mbeans = _home.getMBeansByType("ServerRuntime");

            // An empty set is only logged. The method still returns an empty list, not null.
            if (mbeans.size() == 0) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest : " + "Exception thrown while processing MBeans");
                if (debug) {
                    System.out.println("WLLocalHelper:WLServer : " + "Exception thrown while processing MBeans");
                }
            }

            Iterator it = mbeans.iterator();
            while (it.hasNext()) {
                ServerRuntimeMBean serverRT = (ServerRuntimeMBean) it.next();
                // The same "WLServerTest:" layout is used by getWLServerTestUsingJMX, so both
                // results can be read the same way.
                al_measures.add("WLServerTest:" + serverRT.getState() + "," + serverRT.getOpenSocketsCurrentCount() + "," + serverRT.getSocketsOpenedTotalCount());
            }
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX : al_measures :" + al_measures);
            return al_measures;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTest :  Exception thrown while processing MBeans<br> " + printOutStackTrace(e));
            if (debug) {
                e.printStackTrace();
                System.out.println("WLLocalHelper:WLClusterTest: Exception thrown while processing MBeans<br>" + e);
            }
            closeContext(ctx);
            return null;
        }
    }

    /**
     * JMX version of getWLServerTest for one named server runtime. It returns a single
     * "WLServerTest:state,open,total" entry. Null comes only from a bad port or server name;
     * connection and read failures are logged and leave the list empty.
     */
    public ArrayList getWLServerTestUsingJMX(String host, String port, String user, String password, String serverName, String protocol) {
        logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX : Host :" + host + " ,Port :" + port + ", User :" + user + ", Server :" + serverName + ", Protocol :" + protocol);

        ArrayList al_measures = new ArrayList();
        JMXConnector connector = null;

        int portInt = 0;

        // Make sure that the port value is an integer value
        try {
            portInt = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }

        // Decrypt password
        String psw = decrypt(password);

        // Without a server name, fall back to localhome
        if ((serverName == null) || (serverName.equals(""))) {
            serverName = "localhome";
        }

        ObjectName serverRT_obj = null;
        try {
            serverRT_obj = new ObjectName("com.bea:Name=" + serverName + ",Type=ServerRuntime");

        } catch (MalformedObjectNameException e) {

            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX : " + printOutStackTrace(e));
            if (debug) {
                System.out.println("MalformedObjectNameException in getWLServerTestUsingJMX(): " + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
            return null;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX : :" + printOutStackTrace(e));
            if (debug) {
                System.out.println(" Exception: getWLServerTestUsingJMX()" + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
            return null;
        }

        String rmiServerStr = null;

        // Connect to the server using JMX and then retrieve all the necessary info
        try {
            closeConnector(connector); // Close the connection

            rmiServerStr = "weblogic.management.mbeanservers.runtime";

            JMXServiceURL serviceURL = null;
            MBeanServerConnection mbsc = null;

            // Create and connect a JMX connector to the MBeanServer
            serviceURL = new JMXServiceURL(protocol, host, portInt, "/jndi/" + rmiServerStr);

            java.util.Hashtable environment = new java.util.Hashtable();
            environment.put(Context.SECURITY_PRINCIPAL, user);
            environment.put(Context.SECURITY_CREDENTIALS, psw);
            environment.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

            connector = JMXConnectorFactory.connect(serviceURL, environment);
            mbsc = connector.getMBeanServerConnection();

            // The name is read only for the log lines below; it is not added to the result.
            String ActualServerName = (String) mbsc.getAttribute(serverRT_obj, "Name");
            String ServerState = (String) mbsc.getAttribute(serverRT_obj, "State");
            // The casts must match the attribute types: an Integer for the current count and a
            // Long for the total. A mismatch throws into the catch below and leaves the list
            // empty.
            Integer OpenSocketsCurrentCount = (Integer) mbsc.getAttribute(serverRT_obj, "OpenSocketsCurrentCount");
            Long SocketsOpenedTotalCount = (Long) mbsc.getAttribute(serverRT_obj, "SocketsOpenedTotalCount");
            al_measures.add("WLServerTest:" + ServerState + "," + OpenSocketsCurrentCount + "," + SocketsOpenedTotalCount);
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX al_measures :" + al_measures);
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX  : Server name: " + ActualServerName + ".   Server state: " + ServerState);
            if (debug) {
                System.out.println(" Server name: " + ActualServerName + ".   Server state: " + ServerState);
            }
            closeConnector(connector); // Close the connection
        } catch (Exception e) {

            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port + ",Server :" + serverName, "WLLocalHelper :getWLServerTestUsingJMX :" + printOutStackTrace(e));
            if (debug) {
                System.out.println("Egurkha exception  :" + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector); // Close the connection
        }
        return al_measures;
    }

}
