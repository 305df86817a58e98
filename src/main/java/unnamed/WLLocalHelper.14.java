package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

public class WLLocalHelper {
    String host = "";
    String port = "";
    String user = "";
    String password = "";
    String server = "";
    String protocol = "t3";
    String version = "9";
    String method = "";

    public ArrayList getServerList(String host, String port, String user, String password, String sslenabled) {
        MBeanServerConnection connection = null;
        JMXConnector connector = null;
        JMXServiceURL serviceURL = null;

        String logh = "[WLLocalHelper] : [getServerList] : ";
        logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + ": Host :" + host + " ,Port :" + port + ", User :" + user +
                            ",SSL :" + sslenabled);
        ArrayList arr = new ArrayList();
        // This local shadows the field, so the field's protocol is ignored here. Only sslenabled
        // decides between t3 and t3s.
        String protocol = "t3";

        try {

            //JMX Connection
            if (sslenabled.equalsIgnoreCase("https")) {
                protocol = "t3s";
            }
            // A non-numeric port throws NumberFormatException, which the outer catch turns into an
            // empty list.
            Integer Iport = (Integer) Integer.valueOf(port);
            String jndiroot = "/jndi/";
            String mserver = "weblogic.management.mbeanservers.domainruntime";
            MBeanServer mbeanserver = null;
            ObjectName service = null;
            try {
                String type = "weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean";
                service = new ObjectName("com.bea:Name=DomainRuntimeService,Type=" + type);
                serviceURL = new JMXServiceURL(protocol, host, Iport.intValue(), jndiroot + mserver);
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "ServiceURL :" + serviceURL);
            } catch (Exception ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(ex));
                return null;

            }
            Hashtable h = new Hashtable();
            h.put(Context.SECURITY_PRINCIPAL, user);
            h.put(Context.SECURITY_CREDENTIALS, password);
            // Lets JMXConnectorFactory find the WebLogic connector for the t3 and t3s protocols
            // named in the service URL.
            h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
            try {
                connector = JMXConnectorFactory.connect(serviceURL, h);
            } catch (IOException ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(ex));
                return null;
            }
            try {
                connection = connector.getMBeanServerConnection();
            } catch (IOException ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(ex));
                return null;
            }
            ObjectName config = null;
            try {
                config = (ObjectName)connection.getAttribute(service, "DomainConfiguration");
            } catch (Exception ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(ex));
                return null;
            }

            ObjectName[] serverList = null;
            try {
                serverList = (ObjectName[])(ObjectName[])connection.getAttribute(config, "Servers");
            } catch (Exception ex) {
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(ex));
                return null;

            }
            // A null Servers attribute throws here and falls to the outer catch.
            int count = serverList.length;
            String serverDetails = "";

            for (int i = 0; i < count; i++) {
                String isssl = "false";

                String serverName = (String)connection.getAttribute(serverList[i], "Name");
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "Server Name  :" + serverName);
                String serverListenAddress = (String)connection.getAttribute(serverList[i], "ListenAddress");
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "listenAddress  :" + serverListenAddress);

                Integer portNumber = (Integer)connection.getAttribute(serverList[i], "ListenPort");
                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "listenPort  :" + portNumber);


                // a readable SSL listen port marks the server as SSL based
                try {
                    // When this read succeeds it replaces the plain listen port, so an SSL-based
                    // server is reported with its SSL port, not its ListenPort.
                    portNumber = (Integer)connection.getAttribute(serverList[i], "SSLListenPort");
                    isssl = "true";
                } catch (Exception e) {
                    logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Not  ssl based ");
                }

                // A blank listen address falls back to the host used for the connection. A null
                // address throws here and ends in the outer catch, which makes the whole list come
                // back empty.
                if (serverListenAddress.trim().length() == 0) {
                    serverListenAddress = host;
                }


                // Each server becomes one record "name_address_port:address,port,name,ssl", and
                // records are joined with "~*~" with no trailing separator. For example, servers A
                // on h1:7001 and B on h2:7002 with a readable SSL port give
                // "A_h1_7001:h1,7001,A,false~*~B_h2_7002:h2,7002,B,true".
                if (i == count - 1) {
                    serverDetails =
                            serverDetails + serverName + "_" + serverListenAddress + "_" + portNumber + ":" + serverListenAddress +
                            "," + portNumber + "," + serverName + "," + isssl;
                } else {
                    serverDetails =
                            serverDetails + serverName + "_" + serverListenAddress + "_" + portNumber + ":" + serverListenAddress +
                            "," + portNumber + "," + serverName + "," + isssl + "~*~";
                }

                logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "Server Name : " + serverName + "\t Address: " +
                                    serverListenAddress + "\t Port: " + portNumber);

            }
            // No servers means null rather than an empty list. Callers must handle three outcomes:
            // null on setup failures or no servers, an empty list when the outer catch fires, and
            // one joined string on success.
            if (serverDetails.trim().length() == 0) {
                return null;
            }
            arr.add(serverDetails);
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(e));
        } finally {
            // Runs on every return path, including the early null returns, so the connector can
            // still be null here when connect failed.
            closeConnector(connector);
        }


        return arr;
    }

    private String findAdminServerName() {
        String logh = "[findAdminServerName] : ";
        ObjectName service = null;
        MBeanServer mbeanserver = null;
        JMXServiceURL serviceURL = null;
        JMXConnector connector = null;
        MBeanServerConnection connection = null;
        ObjectName dynamicService = null;
        String serverName = null;
        int serverListCount = 0;

        // The reachability probe is bounded at 15000 ms so an unreachable host fails fast instead
        // of blocking in the JMX connect. parseInt is outside the try, so a non-numeric port field
        // propagates to the caller.
        if (!doesSocketExist(host, Integer.parseInt(port), 15000)) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "doesConnectionExist" + " returns false");
            return null;
        }

        try {
            String type = "weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean";

            service = new ObjectName("com.bea:Name=DomainRuntimeService,Type=" + type);

            String jndiroot = "/jndi/";
            String mserver = "weblogic.management.mbeanservers.domainruntime";

            // Unlike getServerList, this uses the instance fields, including the field protocol.
            serviceURL = new JMXServiceURL(protocol, host, Integer.parseInt(port), jndiroot + mserver);
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + "serviceURL " + serviceURL);

            Hashtable h = new Hashtable();
            h.put(Context.SECURITY_PRINCIPAL, user);
            h.put(Context.SECURITY_CREDENTIALS, password);
            h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

            connector = JMXConnectorFactory.connect(serviceURL, h);
            connection = connector.getMBeanServerConnection();

            ObjectName config = (ObjectName)connection.getAttribute(service, "DomainConfiguration");

            ObjectName[] serverList = (ObjectName[])(ObjectName[])connection.getAttribute(config, "Servers");
            if (serverList != null) {
                serverListCount = serverList.length;
            }

            // the admin server is the one whose listen address and port match the domain's admin host and port
            for (int i = 0; i < serverListCount; i++) {
                dynamicService = null;
                serverName = (String)connection.getAttribute(serverList[i], "Name");

                String serverListenAddress = (String)connection.getAttribute(serverList[i], "ListenAddress");
                int portNumber = ((Integer)connection.getAttribute(serverList[i], "ListenPort")).intValue();

                // Admin host and port come from the domain runtime service, not from the server
                // entry, so they are the same on every iteration.
                String adminServerHost = (String)connection.getAttribute(service, "AdminServerHost");
                int adminServerPort = ((Integer)connection.getAttribute(service, "AdminServerListenPort")).intValue();

                // A blank admin host or a non-positive admin port means no server can match, so
                // the loop runs to the end.
                if (adminServerHost == null || adminServerHost.trim().length() <= 0 || adminServerPort <= 0 ||
                    !serverListenAddress.equalsIgnoreCase(adminServerHost) ||
                    adminServerPort != portNumber) {
                    continue;
                }
                return serverName;
            }
            // Reached when no server matches the admin host and port. It then returns the name of
            // the last server inspected, or null for an empty list.
            return serverName;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:" + host + ",Port:" + port, logh + " Error : " + printOutStackTrace(e));
        } finally {
            closeConnector(connector);
        }
        return serverName;
    }

    // Polls the connecting helper thread in small steps until it finishes or the timeout is used up.
    private boolean doesSocketExist(String host, int port, int timeout) {
        String logh = "[doesSocketExist] : ";
        TcpHelperThread CS = new TcpHelperThread(host, port, timeout);

        long totalSleepTime = 0L;
        // Polls in 10 ms steps. A 15000 ms timeout allows up to 1500 checks of the helper's done
        // flag.
        long sleepTime = 10L;
        do {
            suspendForPeriod(sleepTime);
            if (CS.done) {
                return CS.status;
            }
            
            totalSleepTime += sleepTime;
            if (totalSleepTime >= timeout) {
                // Asks the helper thread to stop before giving up, so it is not left running after
                // this method reports false.
                CS.interrupt();
                logToDebugErrorFile("DEBUG :", "Host:" + this.host + ",Port:" + this.port, logh +
                                    " WARNING :doesSocketExist() totalSleepTime  : " + totalSleepTime + " timeOut: " + timeout +
                                    "  TcpHelperThread interrupt the process and doesSocketExist method returned as  false " +
                                    "");
                Thread.currentThread();
                Thread.yield();
                return false;
            } else {
                // Shortens the last step so the total never passes the timeout. With a timeout of
                // 25 the steps are 10, 10, then 5.
                if (timeout - totalSleepTime < sleepTime) {
                    sleepTime = timeout - totalSleepTime;
                }
            }
        } while (sleepTime > 0L);

        CS.interrupt();
        logToDebugErrorFile("DEBUG :", "Host:" + this.host + ",Port:" + this.port, logh +
                            " WARNING :doesSocketExist(),sleepTime  : " + sleepTime +
                            "  TcpHelperThread interrupt the process and and doesSocketExist method returned as  false " +
                            " ");
        Thread.currentThread();
        Thread.yield();
        return false;
    }

    // Sleeps for the given time, resuming the sleep after interruptions.
    private void suspendForPeriod(long delay) {
        // Uses wall-clock time so that time already slept before an interruption counts toward the
        // total. The method returns only after the full delay, and a delay of zero or less returns
        // at once.
        long endAt = System.currentTimeMillis() + delay;
        while (delay > 0L) {
            try {
                // An interruption is swallowed here, and the sleep resumes for the remaining time.
                Thread.sleep(delay);
            } catch (Exception e) {
            }
            delay = endAt - System.currentTimeMillis();
        }
    }

    public static void main(String[] args) {

        // At least 12 arguments and a non-blank first argument are required. Otherwise only
        // "Invalid Input" is printed.
        if (args == null || args.length < 12) {
            System.out.println("Invalid Input");
        } else if (args[0] != null && args[0].trim().length() != 0) {
            WLLocalHelper wls = new WLLocalHelper();
            wls.init(args);

            ArrayList list = new ArrayList();
            // An unrecognised method name leaves the list empty, so nothing is printed.
            if (wls.method != null && wls.method.trim().length() != 0) {
                if (wls.method.equalsIgnoreCase("getThreadStats")) {
                    list = wls.getThreadStats(wls.host, wls.port, wls.user, wls.password, wls.server, wls.version, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWeblogicTestStats")) {
                    list =
                            wls.getWeblogicTestStats(wls.host, wls.port, wls.user, wls.password, wls.server, wls.version, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJrockitTestStats")) {
                    list =
                            wls.getWLJrockitTestStats(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJVMRockitTestUsingJMX")) {
                    list =
                            wls.getWLJVMRockitTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLServletTest")) {
                    list =
                            wls.getWLServletTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLServletTestUsingJMX")) {
                    list =
                            wls.getWLServletTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLWebAppsTest")) {
                    list =
                            wls.getWLWebAppsTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLWebAppsTestUsingJMX")) {
                    list =
                            wls.getWLWebAppsTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLConnectorTest")) {
                    list =
                            wls.getWLConnectorTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLConnectorTestUsingJMX")) {
                    list =
                            wls.getWLConnectorTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJDBCTest")) {
                    list =
                            wls.getWLJDBCTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJDBCTestUsingJMX")) {
                    list =
                            wls.getWLJDBCTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLSecurityTest")) {
                    list =
                            wls.getWLSecurityTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLSecurityTestUsingJMX")) {
                    list =
                            wls.getWLSecurityTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLServerTest")) {
                    list =
                            wls.getWLServerTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLServerTestUsingJMX")) {
                    list =
                            wls.getWLServerTestUsingJMX(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLClusterTest")) {
                    list = wls.getWLClusterTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLClusterTestUsingJMX")) {
                    list = wls.getWLClusterTestUsingJMX(wls.host, wls.port, wls.
                                                        user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJMSTest")) {
                    list = wls.getWLJMSTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJMSTestUsingJMX")) {
                    list = wls.getWLJMSTestUsingJMX(wls.host, wls.port, wls.
                                                    user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJTATest")) {
                    list = wls.getWLJTATest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJTATestUsingJMX")) {
                    list = wls.getWLJTATestUsingJMX(wls.host, wls.port, wls.
                                                    user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBTransTest")) {
                    list = wls.getWLEJBTransTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBTransactionTestUsingJMX")) {
                    list = wls.getWLEJBTransactionTestUsingJMX(wls.host, wls.port, wls.
                                                               user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBPoolTest")) {
                    list = wls.getWLEJBPoolTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBPoolTestUsingJMX")) {
                    list = wls.getWLEJBPoolTestUsingJMX(wls.host, wls.port, wls.
                                                        user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBCacheTest")) {
                    list = wls.getWLEJBCacheTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBCacheTestUsingJMX")) {
                    list = wls.getWLEJBCacheTestUsingJMX(wls.host, wls.port, wls.
                                                         user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBLockTest")) {
                    list = wls.getWLEJBLockTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBLockTestUsingJMX")) {
                    list = wls.getWLEJBLockTestUsingJMX(wls.host, wls.port, wls.
                                                        user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBPoolsTest")) {
                    list = wls.getWLEJBPoolsTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLEJBPoolsTestUsingJMX")) {
                    list = wls.getWLEJBPoolsTestUsingJMX(wls.host, wls.port, wls.
                                                         user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.startsWith("getWLJMSDestinationsStats")) {
                    list =
                            wls.getWLJMSDestinationsStats(wls.host, wls.port, wls.user, wls.password, wls.server,
                                                          wls.method.substring(wls.method.indexOf("-") + 1,
                            wls.method.length()), wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLWorkManagerStats")) {
                    list =
                            wls.getWLWorkManagerStats(wls.host, wls.port, wls.user, wls.password, wls.server, wls.version, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getThreadPoolsStats")) {
                    list =
                            wls.getThreadPoolsStats(wls.host, wls.port, wls.user, wls.password, wls.server, wls.version, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLJoltConnPoolTest")) {
                    list =
                            wls.getWLJoltConnPoolTest(wls.host, wls.port, wls.user, wls.password, wls.server, wls.protocol);
                } else if (wls.method.equalsIgnoreCase("getWLDiscoveryServers")) {
                    list =
                            wls.getWLDiscoveryServers(wls.host, wls.port, wls.user, wls.password, wls.protocol);
                }
            } else {
                System.out.println("Error in Arguments");
            }
            // Some calls may return null. Each element is printed on its own line as the program's
            // output.
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    System.out.println((String)list.get(i));
                }
            }
        } else {
            System.out.println("Invalid Input");
        }
    }

    public static synchronized void logToDebugErrorFile(String type, String machine, String debugString) {
    }

    /**
     * Returns the full stack trace as text. If capturing it fails, it falls back to the
     * exception's toString.
     */
    public String printOutStackTrace(Exception e) {
        String logh = "[" + "StackTrace] :" + "printOutStackTrace :" + " :";
        String trace = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            trace = sw.toString();
            pw.close();
        } catch (Exception ex) {
            trace = e.toString();
        }

        return trace;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers need no throws clause.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
