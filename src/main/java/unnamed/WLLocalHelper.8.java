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
import weblogic.management.runtime.JTARuntimeMBean;

/**
 * Collects JMS and JTA runtime counters from a WebLogic server and returns them as comma-separated
 * strings. Each public method logs its inputs and outcome through logToDebugErrorFile; the debug
 * flag only adds console output on top of that.
 */
public class WLLocalHelper {
    boolean debug = false;


    /**
     * Returns null when the port cannot be parsed or the ServerRuntime name cannot be built. Once
     * connecting starts, every failure is caught and the list is returned with whatever was added
     * so far, possibly empty.
     */
    public  ArrayList getWLJMSTestUsingJMX(String webLogicHost, String serverPort, String userName, String password, String webLogicServer, String protocol) {

        logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJMSTestUsingJMX : Host :"+webLogicHost+" ,Port :"+serverPort+", User :"+userName+", Server :"+webLogicServer+", Protocol :"+ protocol);
        ArrayList al_measures = new ArrayList();

        JMXConnector jmxConnector=null;
        int targetedServerId = 0;
        int port=0;
        try
        {
            // A null or non-numeric port makes parseInt throw NumberFormatException, so the method
            // returns null before any connection is attempted.
            port = Integer.parseInt(serverPort);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        String decryptedPassword=decrypt(password);
        // A null or empty server name falls back to "localhome", so the ObjectName and the log
        // lines always carry a name.
        if(webLogicServer == null || webLogicServer.equals(""))
            webLogicServer="localhome";

        ObjectName jmsTestRT;
        try{
            // The server name is concatenated into the ObjectName unescaped. A name containing
            // ',', '=' or ':' makes the name malformed, and the method returns null.
            jmsTestRT = new ObjectName("com.bea:Name="+ webLogicServer+",Type=ServerRuntime");
        }
        catch (MalformedObjectNameException e) {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJMSTestUsingJMX  :"+printOutStackTrace(e));
            if(debug){
                System.out.println("MalformedObjectNameException in getWLJMSTestUsingJMX(): "+ e.toString());
                e.printStackTrace();
            }

            closeConnector(jmxConnector);
            return null;
        }
        catch (Exception e) {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJMSTestUsingJMX  :"+printOutStackTrace(e));
            if(debug){
                System.out.println(" Exception: getWLJMSTestUsingJMX()"+e.toString());
                e.printStackTrace();
            }

            closeConnector(jmxConnector);
            return null;
        }
        try{
            closeConnector(jmxConnector);
            //Getting JMX Connection
            JMXServiceURL jmxServiceURL = new  JMXServiceURL(protocol,webLogicHost, port,"/jndi/" + "weblogic.management.mbeanservers.runtime");
            Hashtable hashtable = new  Hashtable();

            hashtable.put(javax.naming.Context.SECURITY_PRINCIPAL, userName);
            hashtable.put(javax.naming.Context.SECURITY_CREDENTIALS, decryptedPassword);
            // Tells JMXConnectorFactory to look for the provider for the requested protocol in the
            // weblogic.management.remote package. Without this, only the protocols built into the
            // platform resolve.
            hashtable.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
            jmxConnector = JMXConnectorFactory.connect(jmxServiceURL,  hashtable);
            MBeanServerConnection connection = jmxConnector.getMBeanServerConnection();


            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJMSTestUsingJMX  :This is after establishing the connection "+ connection);

            if(debug)
            {
                System.out.println("getWLJMSTestUsingJMX. This is after establishing the connection "+ connection);
            }
            try{
                // Follows the chain ServerRuntime, then JMSRuntime, then the array of JMS server
                // runtime names. A null at either step throws and is caught below.
                ObjectName jmsRT = (ObjectName)connection.getAttribute(jmsTestRT, "JMSRuntime");
                ObjectName[] jmsServerRT = (ObjectName[])connection.getAttribute(jmsRT, "JMSServers");

                if(debug)
                {
                    System.out.println("getWLJMSTestUsingJMX \u2014\u2014\u2013Total Targeted JmsServers = "+jmsServerRT.length);
                }
                // When no JMS server is targeted, the loop adds nothing and an empty list, not
                // null, is returned.
                for(int i=0;i<jmsServerRT.length;i++)
                {
                    String serverName = (String) connection.getAttribute(jmsServerRT[i], "Name");
                    // Prefixing with "" turns any attribute type into text. A null attribute
                    // appears as "null" in the output.
                    String bytesReceivedCount =""+ connection.getAttribute(jmsServerRT[i], "BytesReceivedCount");
                    String bytesCurrentCount =""+ connection.getAttribute(jmsServerRT[i], "BytesCurrentCount");
                    String bytesPendingCount =""+ connection.getAttribute(jmsServerRT[i], "BytesPendingCount");
                    String bytesHighCount =""+ connection.getAttribute(jmsServerRT[i], "BytesHighCount");
                    String MessagesReceivedCount =""+ connection.getAttribute(jmsServerRT[i], "MessagesReceivedCount");
                    String MessagesCurrentCount =""+ connection.getAttribute(jmsServerRT[i], "MessagesCurrentCount");
                    String MessagesPendingCount =""+ connection.getAttribute(jmsServerRT[i], "MessagesPendingCount");
                    String MessagesHighCount =""+ connection.getAttribute(jmsServerRT[i], "MessagesHighCount");
                    String DestinationsCurrentCount =""+ connection.getAttribute(jmsServerRT[i], "DestinationsCurrentCount");
                    String DestinationsHighCount =""+ connection.getAttribute(jmsServerRT[i], "DestinationsHighCount");
                    String SessionPoolsCurrentCount =""+ connection.getAttribute(jmsServerRT[i], "SessionPoolsCurrentCount");
                    String SessionPoolsHighCount =""+ connection.getAttribute(jmsServerRT[i], "SessionPoolsHighCount");
                    if(debug)
                    {
                        System.out.println(" --> JMSServer Name: "+ serverName);
                        System.out.println(" --> BytesReceivedCount: "+ bytesReceivedCount);
                        System.out.println(" --> BytesCurrentCount: "+ bytesCurrentCount);
                        System.out.println(" --> BytesPendingCount: "+ bytesPendingCount);
                        System.out.println(" --> BytesHighCount: "+ bytesHighCount);
                        System.out.println(" --> MessagesReceivedCount: "+ MessagesReceivedCount);
                        System.out.println(" --> MessagesCurrentCount: "+ MessagesCurrentCount);
                        System.out.println(" --> MessagesPendingCount: "+ MessagesPendingCount);
                        System.out.println(" --> MessagesHighCount: "+ MessagesHighCount);
                        System.out.println(" --> DestinationsCurrentCount: "+ DestinationsCurrentCount);
                        System.out.println(" --> DestinationsHighCount: "+ DestinationsHighCount);
                        System.out.println(" --> SessionPoolsCurrentCount Name: "+ SessionPoolsCurrentCount);
                        System.out.println(" --> SessionPoolsHighCount: "+ SessionPoolsHighCount);
                    }
                    // One entry per JMS server: the name followed by 12 counts in this fixed
                    // order. Consumers split on ',' by position. Example:
                    // "WLJMSTest:JMSServer1,1024,512,0,2048,10,5,0,8,3,4,0,1".
                    al_measures.add("WLJMSTest:"+ serverName+ ","+ bytesReceivedCount+ ","+ bytesCurrentCount+ ","+ bytesPendingCount+ ","+bytesHighCount+ ","+ MessagesReceivedCount+ ","+ MessagesCurrentCount+ ","+ MessagesPendingCount+ ","+ MessagesHighCount+ ","+ DestinationsCurrentCount+ ","+ DestinationsHighCount+ ","+ SessionPoolsCurrentCount+ ","+ SessionPoolsHighCount);
                }

                logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJMSTestUsingJMX  :al_measures :"+al_measures);

                closeConnector(jmxConnector);
            }catch (Exception e){
                logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJMSTestUsingJMX  :Could't able to get the measures from ServerRunTime :"+printOutStackTrace(e));

                if(debug)
                {
                    System.out.println("************* Could't able to get the measures from ServerRunTime ****************** \n\n\n"+e.toString());
                    e.printStackTrace();
                }
                closeConnector(jmxConnector);
            }
        }
        catch(Exception e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJMSTestUsingJMX : Exampleco exception  : "+printOutStackTrace(e));

            if (debug)
            {
                System.out.println("Exampleco exception  :"+e.toString());
            }
            closeConnector(jmxConnector);
        }
        return al_measures;
    }

    /**
     * Reads JTA counters through a JNDI MBeanHome lookup rather than JMX. Unlike the JMX variants,
     * it returns null on every failure, including errors while reading the MBeans. It returns an
     * empty list only when no JTARuntime MBean exists.
     */
    public  ArrayList getWLJTATest(String webLogicHost, String serverPort, String userName, String password, String webLogicServer, String protocol)
    {
        logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATest  : Host :"+webLogicHost+" ,Port :"+serverPort+", User :"+userName+", Server :"+webLogicServer+", Protocol :"+ protocol);

        Context ctx = null;
        String serverURL=null;

        if(webLogicServer == null || webLogicServer.equals(""))
            webLogicServer="localhome";

        ArrayList al_measures = new ArrayList();
        int port;
        try{
            port = Integer.parseInt(serverPort);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        MBeanHome home;
        try {
            String decryptedPassword=decrypt(password);
            ctx=getInitialContext(protocol+"://"+webLogicHost+":"+port,userName,decryptedPassword);

            // The MBeanHome is bound per server under "weblogic.management.home." plus the server
            // name. An unknown name raises NameNotFoundException, which is handled below.
            home = (MBeanHome)ctx.lookup("weblogic.management.home."+webLogicServer);
            closeContext(ctx);
        } catch (NameNotFoundException e)
        {
            // This message contains HTML bold tags, so the log text is also shown as HTML
            // somewhere.
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATest  : Please check the URL. Server name <b>"+ webLogicServer+"</b> is not found "+printOutStackTrace(e));

            if(debug)
            {
                System.out.println("WLLocalHelper:getWLJTATest : Please check the URL. Server name <b>"+webLogicServer+"</b> is not found");
                e.printStackTrace();
            }

            closeContext(ctx);
            return null;
        } catch (CommunicationException e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATest  : There is no server running at t3://"+ webLogicHost+":"+port+" "+printOutStackTrace(e));
            if(debug)
            {
                System.out.println("WLLocalHelper:getWLJTATest : There is no server running at t3://"+ webLogicHost+":"+port);
                e.printStackTrace();
            }

            closeContext(ctx);
            return null;


        } catch (Exception e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATest  : Exception thrown while creating the Weblogic Context "+printOutStackTrace(e));

            if(debug)
            {
                System.out.println("WLLocalHelper:getWLJTATest : Exception thrown while creating the Weblogic Context");
                e.printStackTrace();
            }

            closeContext(ctx);
            return null;
        }
        try {
            Set bsiMBeans = home.getMBeansByType("JTARuntime");
            // An empty set is only reported when debug is on. The loop then adds nothing and the
            // empty list is returned.
            if (bsiMBeans.size() == 0)
            {
                if(debug)System.out.println("WLJTATest  "+webLogicServer+" has no WLJTA");
            }
            for (Iterator mBeanIterator =  bsiMBeans.iterator(); mBeanIterator.hasNext();) {
                JTARuntimeMBean serverRuntimeMBean = (JTARuntimeMBean) mBeanIterator.next();
                // One entry per JTARuntime MBean with 10 counts. This order must stay identical to
                // the one in getWLJTATestUsingJMX, because both produce the same "WLJTATest:"
                // format. Example: "WLJTATest:2,0,1,0,0,1,150,0,2,152".
                al_measures.add("WLJTATest:"+ serverRuntimeMBean.getActiveTransactionsTotalCount()+","+ serverRuntimeMBean.getTransactionAbandonedTotalCount()+","+ serverRuntimeMBean.getTransactionRolledBackAppTotalCount()+","+ serverRuntimeMBean.getTransactionRolledBackResourceTotalCount()+","+ serverRuntimeMBean.getTransactionRolledBackSystemTotalCount()+","+ serverRuntimeMBean.getTransactionRolledBackTimeoutTotalCount()+","+ serverRuntimeMBean.getTransactionCommittedTotalCount()+","+ serverRuntimeMBean.getTransactionHeuristicsTotalCount()+","+ serverRuntimeMBean.getTransactionRolledBackTotalCount()+","+serverRuntimeMBean.getTransactionTotalCount());
            }
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJTATest : al_measures :"+al_measures);
            return al_measures;
        } catch (Exception e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJTATest :"+printOutStackTrace(e));

            if(debug)
            {
                e.printStackTrace();
                System.out.println("WLLocalHelper:WLJTATest : Exception thrown while processing MBeans<br>"+e);
            }

            closeContext(ctx);
            return null;
        }
    }
    /**
     * Returns null when the port cannot be parsed or the ServerRuntime name cannot be built. Any
     * later failure leaves the list empty. On success, it holds exactly one entry.
     */
    public  ArrayList getWLJTATestUsingJMX(String webLogicHost, String serverPort, String userName, String password, String webLogicServer, String protocol)
    {
        logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper :  getWLJTATestUsingJMX : Host :"+webLogicHost+" ,Port :"+serverPort+", User :"+userName+", Server :"+webLogicServer+", Protocol :"+ protocol);
        ArrayList al_measures = new ArrayList();

        JMXConnector jmxConnector=null;
        int targetedServerId = 0;
        int port=0;
        try
        {
            port = Integer.parseInt(serverPort);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            return null;
        }

        String decryptedPassword=decrypt(password);
        if(webLogicServer == null || webLogicServer.equals(""))
            webLogicServer="localhome";

        ObjectName jtaRT;
        try{
            jtaRT = new ObjectName("com.bea:Name="+ webLogicServer+",Type=ServerRuntime");
        }
        catch (MalformedObjectNameException e) {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATestUsingJMX  :"+printOutStackTrace(e));
            if(debug){
                System.out.println("MalformedObjectNameException in getWLJTATestUsingJMX(): "+ e.toString());
                e.printStackTrace();
            }

            closeConnector(jmxConnector);
            return null;
        }
        catch (Exception e) {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATestUsingJMX  :"+printOutStackTrace(e));
            if(debug){
                System.out.println(" Exception: getWLJTATestUsingJMX()"+e.toString());
                e.printStackTrace();
            }

            closeConnector(jmxConnector);
            return null;
        }
        try{
            closeConnector(jmxConnector);
            //Getting JMX Connection
            JMXServiceURL jmxServiceURL = new  JMXServiceURL(protocol,webLogicHost, port,"/jndi/" + "weblogic.management.mbeanservers.runtime");
            Hashtable hashtable = new  Hashtable();

            hashtable.put(javax.naming.Context.SECURITY_PRINCIPAL, userName);
            hashtable.put(javax.naming.Context.SECURITY_CREDENTIALS, decryptedPassword);
            hashtable.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
            jmxConnector = JMXConnectorFactory.connect(jmxServiceURL,  hashtable);
            MBeanServerConnection connection = jmxConnector.getMBeanServerConnection();



            // Reads from the ServerRuntime named above, then moves to its JTARuntime child. Every
            // counter below is read from that child.
            String name = (String) connection.getAttribute(jtaRT, "Name");
            ObjectName jtaRuntime = (ObjectName)connection.getAttribute(jtaRT, "JTARuntime");

            // The active count is cast to Integer and the rest to Long. If the server reports
            // another type, a ClassCastException is caught below and an empty list is returned.
            Integer activeTransactionsCount = (Integer)connection.getAttribute(jtaRuntime,  "ActiveTransactionsTotalCount");
            Long secondsActiveCount = (Long)connection.getAttribute(jtaRuntime, "SecondsActiveTotalCount");
            Long transactionAbandonedTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionAbandonedTotalCount");
            Long transactionRolledBackAppTotalCount = (Long)connection.getAttribute(jtaRuntime,  "TransactionRolledBackAppTotalCount");
            Long transactionRolledBackResourceTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionRolledBackResourceTotalCount");
            Long transactionRolledBackSystemTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionRolledBackSystemTotalCount");
            Long transactionRolledBackTimeoutTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionRolledBackTimeoutTotalCount");
            Long transactionCommittedTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionCommittedTotalCount");
            Long transactionHeuristicsTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionHeuristicsTotalCount");
            Long transactionRolledBackTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionRolledBackTotalCount");
            Long transactionTotalCount = (Long)connection.getAttribute(jtaRuntime, "TransactionTotalCount");


            // Same 10 fields in the same order as getWLJTATest: active, abandoned, rolled back by
            // application, by resource, by system, by timeout, committed, heuristic, rolled back
            // in total, total. SecondsActiveTotalCount is not part of the entry. Example:
            // "WLJTATest:2,0,1,0,0,1,150,0,2,152".
            al_measures.add("WLJTATest:"+ activeTransactionsCount+ ","+ transactionAbandonedTotalCount+ ","+ transactionRolledBackAppTotalCount+ ","+ transactionRolledBackResourceTotalCount+ ","+ transactionRolledBackSystemTotalCount+ ","+ transactionRolledBackTimeoutTotalCount+ ","+ transactionCommittedTotalCount+ ","+ transactionHeuristicsTotalCount+ ","+ transactionRolledBackTotalCount+ ","+ transactionTotalCount);

            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATestUsingJMX  :al_measures  :"+al_measures);

            closeConnector(jmxConnector);
        }
        catch(Exception e)
        {
            logToDebugErrorFile("DEBUG :","Host:"+webLogicHost+",Port:"+serverPort+",Server :"+webLogicServer,"WLLocalHelper : getWLJTATestUsingJMX  :Exampleco exception  :"+printOutStackTrace(e));
            if (debug)
            {
                System.out.println("Exampleco exception  :"+e.toString());                e.printStackTrace();
            }
            closeConnector(jmxConnector);
        }
        return al_measures;
    }

}
