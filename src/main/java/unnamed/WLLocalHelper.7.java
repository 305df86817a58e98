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
import weblogic.management.runtime.ServerRuntimeMBean;

public class WLLocalHelper
{
    /**
     * Gates console output only. The logToDebugErrorFile calls are made whether or not this is
     * set.
     */
    boolean debug = false;


    // ****************** WEBLOGIC CLUSTER TEST ************************

    public ArrayList getWLClusterTest(String host, String portNo, String uname, String pwd, String serverName, String protocol)
    {
        // Reads cluster counters for one server through its MBeanHome. Returns null on any
        // failure. Returns an empty list when the server is not clustered or no runtime carries
        // its name, and otherwise one "WLClusterTest:" entry.
        logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTest  : Host :" + host + " ,Port :" + portNo + ", User :" + uname + ", Server :" + serverName + ", Protocol :" + protocol);

        String password;
        int port = 0;
        ArrayList al_measures = null;
        weblogic.management.MBeanHome localHome = null;
        javax.naming.Context ctx = null;

        // A null or empty name falls back to "localhome", giving the JNDI name
        // "weblogic.management.home.localhome".
        if (serverName == null || serverName.equals("")) {
            serverName = "localhome";
        }

        // Created before the port is parsed so the success path always returns a list, possibly
        // empty, which callers can tell apart from the null failure result.
        al_measures = new ArrayList();
        try
        {
            // A non-numeric port returns null before any connection is made, with the trace going
            // only to standard error and not through logToDebugErrorFile.
            port = Integer.parseInt(portNo);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        try {
            password = decrypt(pwd);
            ctx = getInitialContext("" + protocol + "://" + host + ":" + port, uname, password);
            localHome = (weblogic.management.MBeanHome)ctx.lookup("weblogic.management.home." + serverName);
            closeContext(ctx);
        } catch (javax.naming.NameNotFoundException e) {
            // NameNotFoundException and CommunicationException are subclasses of Exception, so
            // they must stay ahead of the generic catch or the code no longer compiles.
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :  getWLClusterTest :Please check the URL. Server name <b>" + serverName + "</b> is not found " + printOutStackTrace(e));
            if (debug) {
                System.out.println("WLLocalHelper:getWLClusterTest : Please check the URL. Server name <b>" + serverName + "</b> is not found");
                e.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (javax.naming.CommunicationException ce) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTest  :There is no server running at t3://" + host + ":" + port + " " + printOutStackTrace(ce));
            if (debug) {
                System.out.println("WLLocalHelper:getWLClusterTest : There is no server running at t3://" + host + ":" + port);
                ce.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTest  :Exception thrown while creating the Weblogic Context " + printOutStackTrace(e));
            if (debug) {
                System.out.println("WLLocalHelper:getWLClusterTest : Exception thrown while creating the Weblogic Context");
                e.printStackTrace();
            }
            closeContext(ctx);
            return null;
        }

        try {
            // The set may hold runtimes of several servers. Only the one whose name matches
            // serverName exactly, case-sensitively, adds a measure.
            Set serverRuntimeSet = localHome.getMBeansByType("ServerRuntime");
            for (Iterator srs = serverRuntimeSet.iterator(); srs.hasNext();) {
                ServerRuntimeMBean thisServer = (ServerRuntimeMBean)srs.next();
                if (thisServer.getName().equals(serverName)) {
                    if (thisServer.getClusterRuntime() == null) {
                        logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :getWLClusterTest   :Server not part of any clusters");
                        if (debug) System.out.println("WLLocalHelper:WLClusterTest : Server not part of any clusters");
                    } else {
                        weblogic.management.runtime.ClusterRuntimeMBean thisCluster = thisServer.getClusterRuntime();

                        // Seven values in fixed order: alive servers, fragments sent, fragments
                        // received, foreign fragments dropped, multicast messages lost, resend
                        // requests, primary count. Example: "WLClusterTest:3,120,118,0,0,2,5". The
                        // JMX variant emits the same layout, so both must change together.
                        al_measures.add("WLClusterTest:" + (
                                thisCluster.getAliveServerCount() + "," + thisCluster.getFragmentsSentCount() + "," + thisCluster.getFragmentsReceivedCount() + "," + thisCluster.getForeignFragmentsDroppedCount() + "," + thisCluster.getMulticastMessagesLostCount() + "," + thisCluster.getResendRequestsCount() + "," + thisCluster.getPrimaryCount()));
                    }
                }
            }
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :getWLClusterTest   :al_measures :" + al_measures);

            return al_measures; } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTest  :Exception thrown while processing MBeans<br> " + printOutStackTrace(e));
            if (debug) {
                e.printStackTrace();
                System.out.println("WLLocalHelper:WLClusterTest: Exception thrown while processing MBeans<br>" + e);
            }
            closeContext(ctx);
            return null;
        }
    }

    /**
     * Fetches the same cluster counters over a remote JMX connection. Unlike getWLClusterTest,
     * connection and attribute failures yield an empty list. Null is returned only for a
     * non-numeric port or a server name that cannot form an ObjectName.
     */
    public ArrayList getWLClusterTestUsingJMX(String host, String portNo, String uname, String pwd, String serverName, String protocol)
    {
        logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  : Host :" + host + " ,Port :" + portNo + ", User :" + uname + ", Server :" + serverName + ", Protocol :" + protocol);
        int port = 0;

        ArrayList al_measures = new ArrayList();
        JMXConnector connector = null;
        try
        {
            port = Integer.parseInt(portNo);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        // Called outside any try, so an unchecked exception from decrypt leaves this method,
        // whereas the other two methods catch it.
        String password = decrypt(pwd);
        if (serverName == null || serverName.equals("")) {
            serverName = "localhome";
        }
        ObjectName COMO;
        try
        {
            // With serverName "srv1" this is "com.bea:Name=srv1,Type=ServerRuntime". A name
            // containing ',', '=' or ':' can make the string malformed.
            COMO = new ObjectName("com.bea:Name=" + serverName + ",Type=ServerRuntime");
        } catch (MalformedObjectNameException e1) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :" + printOutStackTrace(e1));
            if (debug) {
                System.out.println("MalformedObjectNameException in getWLClusterTestUsingJMX(): " + e1.toString());
                e1.printStackTrace();
            }
            // connector is still null on this path, because nothing has been opened yet.
            closeConnector(connector);
            return null;
        } catch (Exception e1) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :" + printOutStackTrace(e1));
            if (debug) {
                System.out.println(" Exception: getWLClusterTestUsingJMX()" + e1.toString());
                e1.printStackTrace();
            }
            closeConnector(connector);
            return null;
        }
        try
        {
            closeConnector(connector);
            JMXServiceURL serviceURL = new JMXServiceURL(protocol, host, port, "/jndi/" + "weblogic.management.mbeanservers.runtime");
            Hashtable h = new Hashtable();
            h.put("java.naming.security.principal", uname);
            h.put("java.naming.security.credentials", password);
            // JMXConnectorFactory searches this package for the provider of the requested
            // protocol. Without it, a protocol such as t3 has no provider and connect fails.
            h.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");

            connector = JMXConnectorFactory.connect(serviceURL, h);
            MBeanServerConnection connection = connector.getMBeanServerConnection();

            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :This is after establishing the connection " + connection);

            if (debug) System.out.println(" This is after establishing the connection " + connection);
            try {
                // ClusterRuntime holds the ObjectName of the cluster runtime MBean and is null
                // when the server is not in a cluster.
                ObjectName ClusterRuntime = (ObjectName)connection.getAttribute(COMO, "ClusterRuntime");

                if (ClusterRuntime == null) {
                    logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :Server not part of any clusters");
                    if (debug) System.out.println("WLClusterTestUsingJMX.jsp : Server not part of any clusters");
                } else {
                    String clusterName = (String)connection.getAttribute(ClusterRuntime, "Name");
                    // String concatenation turns a null attribute value into the text "null"
                    // instead of throwing.
                    String aliveServerCount = "" + connection.getAttribute(ClusterRuntime, "AliveServerCount");
                    String fragmentsSent = "" + connection.getAttribute(ClusterRuntime, "FragmentsSentCount");
                    String fragmentsReceived = "" + connection.getAttribute(ClusterRuntime, "FragmentsReceivedCount");
                    String foreignFragmentsDropped = "" + connection.getAttribute(ClusterRuntime, "ForeignFragmentsDroppedCount");
                    String multicastMessagesLost = "" + connection.getAttribute(ClusterRuntime, "MulticastMessagesLostCount");
                    String resendRequests = "" + connection.getAttribute(ClusterRuntime, "ResendRequestsCount");
                    String primaryCount = "" + connection.getAttribute(ClusterRuntime, "PrimaryCount");

                    if (debug) {
                        System.out.println(" Cluster Name is           : " + clusterName);
                        System.out.println(" Server Name is            : " + serverName);
                        System.out.println(" Alive Server Count        : " + aliveServerCount);
                        System.out.println(" Fragments Sent            : " + fragmentsSent);
                        System.out.println(" fragments Received        : " + fragmentsReceived);
                        System.out.println(" Foreign Fragments Dropped : " + foreignFragmentsDropped);
                        System.out.println(" Multicast Messages Lost   : " + multicastMessagesLost);
                        System.out.println(" Resend Requests           : " + resendRequests);
                        System.out.println(" Primary Count             : " + primaryCount);
                    }

                    // Uses the same prefix and field order as the MBeanHome variant. The cluster
                    // name is read but left out of the string.
                    al_measures.add("WLClusterTest:" + (aliveServerCount + "," + fragmentsSent + "," + fragmentsReceived + "," + foreignFragmentsDropped + "," + multicastMessagesLost + "," + resendRequests + "," + primaryCount));
                }
                logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  : al_measures :" + al_measures);

                closeConnector(connector);
            } catch (Exception e) {
                logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :Could't able to get the measures from ServerRunTime " + printOutStackTrace(e));
                if (debug) {
                    System.out.println(" ************* Could't able to get the measures from ServerRunTime ****************** \n\n\n" + e.toString());
                    e.printStackTrace();
                }
                closeConnector(connector);
            }
        }
        catch (Exception e)
        {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLClusterTestUsingJMX  :Vantora exception " + printOutStackTrace(e));
            if (debug) {
                System.out.println("Vantora exception  :" + e.toString());
                e.printStackTrace();
            }
            closeConnector(connector);
        }
        // Also reached after a caught connection or attribute failure, so the caller then gets an
        // empty list rather than null.
        return al_measures;
    }

    // ****************** WEBLOGIC JMS TEST ************************

    public ArrayList getWLJMSTest(String host, String portNo, String uname, String pwd, String serverName, String protocol)
    {
        // Reads counters of every JMS server hosted by the named server. Returns null on any
        // failure and otherwise one "WLJMSTest:" entry per JMS server.
        logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :  getWLJMSTest : Host :" + host + " ,Port :" + portNo + ", User :" + uname + ", Server :" + serverName + ", Protocol :" + protocol);

        String password;
        int port = 0;
        ArrayList al_measures = null;
        weblogic.management.MBeanHome localHome = null;
        javax.naming.Context ctx = null;

        if (serverName == null || serverName.equals("")) {
            serverName = "localhome";
        }
        al_measures = new ArrayList();
        try
        {
            port = Integer.parseInt(portNo);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        try {
            password = decrypt(pwd);
            ctx = getInitialContext("" + protocol + "://" + host + ":" + port, uname, password);
            localHome = (weblogic.management.MBeanHome)ctx.lookup("weblogic.management.home." + serverName);
            closeContext(ctx);
        } catch (javax.naming.NameNotFoundException e) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :getWLJMSTest   :Please check the URL. Server name <b>" + serverName + "</b> is not found " + printOutStackTrace(e));
            if (debug) {
                System.out.println("WLLocalHelper:getWLJMSTest : Please check the URL. Server name <b>" + serverName + "</b> is not found");
                e.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (javax.naming.CommunicationException ce) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :getWLJMSTest   :There is no server running at t3://" + host + ":" + port + " " + printOutStackTrace(ce));
            if (debug) {
                System.out.println("WLLocalHelper:getWLJMSTest : There is no server running at t3://" + host + ":" + port);
                ce.printStackTrace();
            }
            closeContext(ctx);
            return null;
        } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper :getWLJMSTest   :Exception thrown while creating the Weblogic Context " + printOutStackTrace(e));
            if (debug) {
                System.out.println("WLLocalHelper:getWLClusterTest : Exception thrown while creating the Weblogic Context");
                e.printStackTrace();
            }
            closeContext(ctx);
            return null;
        }

        try {
            Set serverRuntimeSet = localHome.getMBeansByType("JMSServerRuntime");
            // An empty set is only logged. The loop then adds nothing and an empty list is
            // returned.
            if (serverRuntimeSet.size() == 0) {
                logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLJMSTest  :" + serverName + " has no JMS server configured");
                if (debug) System.out.println("WLLocalHelper:WLJMSTest : " + serverName + " has no JMS server configured");

            }

            for (java.util.Iterator srs = serverRuntimeSet.iterator(); srs.hasNext(); )
            {
                weblogic.management.runtime.JMSServerRuntimeMBean thisServer = (weblogic.management.runtime.JMSServerRuntimeMBean)srs.next();
                // Thirteen values per JMS server: name; bytes received, current, pending and high;
                // messages received, current, pending and high; destinations current and high;
                // session pools current and high. Example:
                // "WLJMSTest:JMSServer1,2048,0,0,512,10,0,0,3,2,2,0,0".
                al_measures.add("WLJMSTest:" + (thisServer.getName() + ","  +
                        thisServer.getBytesReceivedCount() +"," +
                        thisServer.getBytesCurrentCount() +"," +
                        thisServer.getBytesPendingCount() +"," +
                        thisServer.getBytesHighCount() +"," +
                        thisServer.getMessagesReceivedCount() +"," +
                        thisServer.getMessagesCurrentCount() +"," +
                        thisServer.getMessagesPendingCount() +"," +
                        thisServer.getMessagesHighCount() +"," +
                        thisServer.getDestinationsCurrentCount()+"," +
                        thisServer.getDestinationsHighCount() +"," +
                        thisServer.getSessionPoolsCurrentCount() +"," +
                        thisServer.getSessionPoolsHighCount()));
            }
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLJMSTest  : al_measures :" + al_measures);
            return al_measures; } catch (Exception e) {
            logToDebugErrorFile("DEBUG :", "Host:"+host+",Port:"+portNo+",Server :"+serverName, "WLLocalHelper : getWLJMSTest   :" + printOutStackTrace(e));
            if (debug) { e.printStackTrace();
                System.out.println("WLLocalHelper:WLJMSTest : Exception thrown while processing MBeans<br>" + e);
            }
            closeContext(ctx);
            return null;
        }
    }



}
