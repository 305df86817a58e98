/*
 * Builds a JMX service URL for the target host from the test parameters and opens an MBean server
 * connection to it, which subclasses reach through beanServerConnection. The constructor fixes the
 * URL, provider packages, credentials and connect timeout once. connect first tries a plain
 * connector through connectWithTimeout, and only when that throws an IOException does it look the
 * RMI server up in an SSL registry. Whichever connector is opened stays in a field so that
 * disconnect can close it.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.io.IOException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

public abstract class BobiJMXBase extends EgSnmpGenericTest {
    
    public final SimpleDateFormat printSDF =  new java.text.SimpleDateFormat("dd/MM/yy hh:mm:ss");
    private String jmxPort = null;
    private String jndiName = null;
    private String jmxUserName = null;
    private String jmxPassword = null;
    private JMXConnector jmxConnector = null;
    private RMIConnector rmiConnector = null;
    protected MBeanServerConnection beanServerConnection = null;
    protected String tempHost = null;
    private String provider = null;
    private String jmxURL = null;
    private int jmxconnect_timeout = 30000;
    private unnamed.EgTesterInfo testerInfo = new unnamed.EgTesterInfo("agent");
    private final ThreadFactory daemonThreadFactory = new DaemonThreadFactory();
    
    public BobiJMXBase(String[] args_)
    {
        super(args_) ;
        
        jmxPort = getValueForParam("Jmx_Remote_Port");
        jndiName = getValueForParam("Jndi_Name");
        // A missing Jndi_Name, or the text None or Null in any case, falls back to jmxrmi. That
        // name ends the service URL and is also the lookup name in the SSL path.
        if (jndiName == null || jndiName.equalsIgnoreCase("None") || jndiName.equalsIgnoreCase("Null"))
        {
            jndiName = "jmxrmi";
        }
        
        jmxUserName = getValueForParam("Jmx_user");
        // The text none marks an absent user or password. connect sends credentials only when
        // neither field equals it, ignoring case.
        if (jmxUserName == null)
        {
            jmxUserName = "none";
        }
        
        jmxPassword = getValueForParam("Jmx_password");
        if (jmxPassword == null)
        {
            jmxPassword = "none";
        }

        // Initialize the Provider string.
        String jmxProvider = null;
        // tempHost is what goes into the URL; connect's hostname argument is used only for the SSL
        // registry lookup.
        tempHost = IPV6Helper.getValidIPAddress(targetHost);
        jmxProvider = getValueForParam("Provider");
        if ((jmxProvider != null) && (jmxProvider.length() > 0))
        {
            provider = testerInfo.getJmxProvider(jmxProvider);
            jmxURL = testerInfo.getJmxServiceUrlPrefix(jmxProvider);
            jmxURL = new StringBuffer().append(jmxURL).append(tempHost).append(":").append(jmxPort).append("/").append(jndiName).toString();
        }
        else
        {
            String defaultProvider = "Default";
            provider = testerInfo.getJmxProvider(defaultProvider);

            jmxURL = testerInfo.getJmxServiceUrlPrefix(defaultProvider);
            jmxURL = new StringBuffer().append(jmxURL).append(tempHost).append(":").append(jmxPort).append("/").append(jndiName).toString();
        }
        // The cast binds to timeout before the division, giving a fifth of the test timeout with a
        // 30000 floor. For example, 300000 gives 60000, while 100000 gives 20000 and is raised to
        // 30000.
        jmxconnect_timeout = (int) timeout / 5;
        if (jmxconnect_timeout < 30000)
        {
            jmxconnect_timeout = 30000;
        }
    }
    
    /**
     * Connects to the JMX agent; if the plain connection fails with an I/O error,
     * retries through an SSL-protected RMI registry.
     */
    protected boolean connect(String hostname)
    {
        try {
            JMXServiceURL url = new JMXServiceURL(jmxURL);

            Map environment = new HashMap();
            environment.put("jmx.remote.protocol.provider.pkgs", provider);

            boolean useSslRegistry = false;
            if (!jmxUserName.equalsIgnoreCase("none") && !jmxPassword.equalsIgnoreCase("none"))
            {
                String[] credential = new String[] { jmxUserName, jmxPassword };
                environment.put("jmx.remote.credentials", credential);
            }
            try
            {
                this.jmxConnector = this.connectWithTimeout(url, jmxconnect_timeout, TimeUnit.MILLISECONDS, environment);
            }
            catch (IOException e)
            {
                // Only an IOException leads to the SSL registry. A timeout comes out of
                // connectWithTimeout as a RuntimeException and goes straight to the outer catch.
                useSslRegistry = true;
            }
            if (useSslRegistry)
            {
                RMIClientSocketFactory rmiClientSocketFactory = new SslRMIClientSocketFactory();
                // The port text is parsed only here, so a non-numeric Jmx_Remote_Port throws and
                // connect returns false. This lookup has no timeout of its own.
                Registry registry = LocateRegistry.getRegistry(hostname, Integer.parseInt(jmxPort), rmiClientSocketFactory);
                // The binding under jndiName is cast to RMIServer, then wrapped in an RMIConnector
                // connected with the same environment, credentials included.
                RMIServer remoteServer = (RMIServer) registry.lookup(jndiName); 
                rmiConnector = new RMIConnector(remoteServer, environment);
                rmiConnector.connect(environment);
                beanServerConnection = rmiConnector.getMBeanServerConnection();
                printOut("BOBI_DBG: registry SSL is true");
            }
            else
            {
                beanServerConnection = jmxConnector.getMBeanServerConnection();
                printOut("BOBI_DBG: Created connection without registry SSL");
            }
            if (beanServerConnection != null) {
                return true;
            }
            else
            {
                printOut(entity.toUpperCase() + " : " + "Connection to JMX Agent is not established for Host : " +  reportingName);
                this.disconnect();
                return false;
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
            System.out.println("Error : " + reportingName);
            // Lookup, parse and timeout failures all end here, and are turned into false after any
            // open connector is closed.
            printOut("BOBI_DBG: "+entity.toUpperCase() + " : " + "Connection to JMX Agent is not established for Host : " +  reportingName);
            this.disconnect();
            return false;
        }
    }

    protected void disconnect()
    {
        
        try
        {
            
            //If a JMX connection exists           
            if( jmxConnector != null ) 
            {
                //Try to dispose of it
                jmxConnector.close() ;
                printOut("disconnect : jmx connector close");
            } 
            //If an RMI connection exists
            if (rmiConnector != null)
            {
                //Try to dispose of it.
                rmiConnector.close() ;
                printOut("disconnect : rmi connector close");
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
            System.out.println("Error disconnect: " + reportingName);
        }
    }    
    
    // Opens the connector on a daemon thread so that a hanging connect is abandoned after the timeout.
    private JMXConnector connectWithTimeout( final JMXServiceURL url, long timeout, TimeUnit unit, final Map environment) throws IOException {

        // One-slot queue that hands over a single result: the JMXConnector, the Throwable from
        // connecting, or the caller's timeout marker.
        final BlockingQueue mailbox = new ArrayBlockingQueue(1);

        ExecutorService executor = Executors.newSingleThreadExecutor(daemonThreadFactory);

        executor.submit(new Runnable() {
            public void run() {
                try {
                    JMXConnector connector = JMXConnectorFactory.connect(url, environment);
                    // A full slot means the caller has already given up, so the late connector is
                    // closed rather than left open.
                    if (!mailbox.offer(connector)) {
                        connector.close();
                    }
                } catch (Throwable t) {
                    // Any failure, errors included, becomes the result; if the slot is already
                    // full it is dropped.
                    mailbox.offer(t);
                }
            }
        });

        Object result = null;
        boolean interrupted = false;
        try {
            result = mailbox.poll(timeout, unit);
            if (result == null) {
                // Putting an empty string in the slot marks the timeout for the worker. If that
                // offer fails, the worker got in first, so its result is taken and used.
                if (!mailbox.offer("")) {
                    result = mailbox.take();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt leaves result null, so after the executor is shut down the method goes
            // on to the timeout path below.
            interrupted = true;
            executor.shutdown();
            try {
                executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                
            }

        } catch (Throwable e) {
            executor.shutdown();
            try {
            executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                
            }
            throw e;
        }

        if (!interrupted) {
            executor.shutdown();
            try {
                executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {

            }
        }

        // On timeout or interrupt, the throw below throws null. The language turns that into a
        // NullPointerException, which the RuntimeException branch rethrows.
        if (result == null) {
            printOut("JMX Connection timed out: " + url);
        }
        if (result instanceof JMXConnector) {
            printOut("connectWithTimeout : connected");
            return (JMXConnector) result;
        }

        // Rethrows the worker's failure, keeping IOException, RuntimeException and Error as they
        // are. Any other checked exception is wrapped in an IOException carrying only its toString
        // text.
        try {
            printOut("connectWithTimeout : throwing");
            throw (Throwable) result;
        } catch (IOException e) {
            printOut("connectWithTimeout : IOE");
            throw e;
        } catch (RuntimeException e) {
            printOut("connectWithTimeout : RTE");
            throw e;
        } catch (Error e) {
            printOut("connectWithTimeout : Error");
            throw e;
        } catch (Throwable e) {

            throw new IOException(e.toString());
        }
    }

    public void printOut(String str)
    {
        
        System.out.println("[ "+(printSDF.format(new Date()))+" ]."+ reportingName +"."+ entity +" : "+ str);
    }
}
