package unnamed;

import com.eg.IPV6Helper;

import java.io.IOException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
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

public abstract class EgJMXBase_F extends FGenericTest {

	
	/**
	 * This is the generic class of the JMX tests built on FGenericTest. The connection is
	 * established with JMXConnectorFactory.connect using a JMX service URL
	 * built from the server type; if that fails with an I/O error, an RMI
	 * connector over SSL sockets is tried instead.
	 */
	private String jmxPort;
	private String jndiName;
	private String jmxUserName;
	private String jmxPassword;

	
	/**
	 * the JMXConnection to the specified JMX RMI Agent
	 */
	private JMXConnector jmxConnector = null;

	private RMIConnector rmiConnector = null;

	/**
	 * the MBeanServerConnection
	 */
	protected MBeanServerConnection beanServerConnection = null;

	/**
	 * target host address in a form usable in a JMX URL (IPv6 aware)
	 */
	protected String tempHost;

	private String provider = null;
	private String jmxURL = null;

	/**
	 * The connection timeout for jmx
	 */
	private int jmxconnect_timeout = 30000;

	//  the EgTesterInfo object
	private unnamed.EgTesterInfo testerInfo = new unnamed.EgTesterInfo("agent");

	private final ThreadFactory daemonThreadFactory = new DaemonThreadFactory();

	public EgJMXBase_F(String[] args) {
		super(args);
		// JMX Port
		jmxPort = getValueForParam("Jmx_Remote_Port");

		// A missing, "None" or "Null" name defaults to jmxrmi.
		jndiName = getValueForParam("Jndi_Name");
		if (jndiName == null || "None".equalsIgnoreCase(jndiName)
				|| "Null".equalsIgnoreCase(jndiName))
			jndiName = "jmxrmi";

		// "none" marks a missing value, and the generic user and password parameters are the
		// fallback.
		jmxUserName = getValueForParam("Jmx_user");
		if (jmxUserName == null || jmxUserName.equalsIgnoreCase("none"))
			jmxUserName = getValueForParam("user");
		if (jmxUserName == null)
			jmxUserName = "none";

		jmxPassword = getValueForParam("Jmx_password");
		if (jmxPassword == null || jmxPassword.equalsIgnoreCase("none"))
			jmxPassword = getValueForParam("password");
		if (jmxPassword == null)
			jmxPassword = "none";

		// temp host -- for ipv6 handling
		tempHost = IPV6Helper.getValidIPAddress(targetHost);

		// Calculate the URL
		String servertype = getValueForParam("server_type_name");

		if (servertype != null && servertype.length() > 0) {
			provider = testerInfo.getJmxProvider(servertype);
			jmxURL = testerInfo.getJmxServiceUrlPrefix(servertype);
			jmxURL += tempHost + ":" + jmxPort;

		} else { // default
			String serverType = "Default";
			provider = testerInfo.getJmxProvider(serverType);
			jmxURL = testerInfo.getJmxServiceUrlPrefix(serverType);
			jmxURL += tempHost + ":" + jmxPort + "/" + jndiName;

		}

		// now calculate the jmx connection timeout
		jmxconnect_timeout = (int) this.timeout / 5;
		if (jmxconnect_timeout < 30000) // 30 secs
			jmxconnect_timeout = 30000;
	}

	/**
	 * Connects to the JMX Agent Establishes a MBeanServerConnection with the
	 * JMX agent identified by jmxURL.
	 * 
	 * @return true if connection Is Established, and false otherwise.
	 */
	protected boolean connect() {
		
		try {
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			Map env = new HashMap();
			boolean tryrmi = false;
			env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,provider);
			// Credentials are sent only when neither user nor password is "none".
			if (!(jmxUserName.equalsIgnoreCase("none") || jmxPassword.equalsIgnoreCase("none"))) {
				String[] credentials = { jmxUserName, jmxPassword };		
				env.put(JMXConnector.CREDENTIALS, credentials);
			}
			// Only an IOException from the first attempt leads to the SSL RMI registry lookup. A
			// timeout leaves result null, and throwing null raises a NullPointerException, so it
			// skips that path and ends in the outer catch.
			try{
				jmxConnector = connectWithTimeout(url, jmxconnect_timeout, TimeUnit.MILLISECONDS, env);
			}catch(IOException ioe){
				tryrmi = true;
			}
			if(tryrmi){
				RMIClientSocketFactory clientSocketFactory = new SslRMIClientSocketFactory();
				// The registry port is parsed from Jmx_Remote_Port, and a non-numeric value ends
				// in the outer catch returning false.
				Registry registry = LocateRegistry.getRegistry(targetHost, Integer.parseInt(jmxPort),clientSocketFactory);
				RMIServer stub = (RMIServer)registry.lookup(jndiName);
				rmiConnector = new RMIConnector(stub, env);
				rmiConnector.connect(env);
				beanServerConnection = rmiConnector.getMBeanServerConnection();
			}else{
				beanServerConnection = jmxConnector.getMBeanServerConnection();
			}
			if (beanServerConnection != null) {
				return true;
			}
			
			System.out.println(entity.toUpperCase() + " : Connection to JMX Agent is not established for Host : " +reportingName);
			disconnect();
			return false;
		} catch (Exception e) {
			System.out.println(entity.toUpperCase() + " : Connection to JMX Agent is not established for Host : "+ reportingName);
			disconnect();
			return false;
		}
	}

	/**
	 * Disconnects from the JMX Agent
	 */
	protected void disconnect() {
		// Ignore the exception
		try {
			if (jmxConnector != null) {
				jmxConnector.close();
			}
			if (rmiConnector != null) {
				rmiConnector.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Return the result of connecting to the URL in a separate thread.
	 * If there is no response within the specified timeout, the timeout is
	 * reported on the console and the attempt fails.
	 * 
	 */
	private JMXConnector connectWithTimeout (
			 final JMXServiceURL url, long timeout, TimeUnit unit,final Map environment)
			 throws IOException {
			 // The mailbox holds one item, so whichever of the worker's result or the caller's
			 // marker arrives first wins. If the marker wins, the worker's offer fails and it
			 // closes its connector.
			 final BlockingQueue mailbox = new ArrayBlockingQueue(1);
			 ExecutorService executor = Executors.newSingleThreadExecutor(daemonThreadFactory);
			 executor.submit(new Runnable() {
			 public void run() {
			 try {
			 JMXConnector connector = JMXConnectorFactory.connect(url, environment);
			 if (!mailbox.offer(connector))
			 connector.close();
			 } catch (Throwable t) {
			 mailbox.offer(t);
			 }
			 }
			 });
			 Object result = null;
			 try {
			 result = mailbox.poll(timeout, unit);
			 if (result == null) {
			 // leave a marker so that a late connection is closed by the worker
			 if (!mailbox.offer("")) {
			 // Reached only when the worker's result arrived between the poll timing out and the
			 // offer, and that result is used.
			 result = mailbox.take();
			 }
			 }
			 } catch (InterruptedException e) {
			 // an interrupted wait is handled like a timeout
			 } finally {
	
			 executor.shutdown();
			 try {
			 // This wait again treats timeout as milliseconds, so a call can last up to twice the
			 // timeout. The worker runs on a daemon thread, so a hung connect does not keep the
			 // JVM alive.
			 executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
			 } catch (InterruptedException e) {}
			 }
			 if (result == null) {
			 System.out.println("JMX Connection timed out: " + url);
			 }
			 if (result instanceof JMXConnector) {
			 return (JMXConnector) result;
			 }
			 try {
			 // Unwraps the worker's Throwable so IOException, RuntimeException and Error reach the
			 // caller unchanged.
			 throw (Throwable) result;
			 } catch (IOException e) {
			 throw e;
			 } catch (RuntimeException e) {
			 throw e;
			 } catch (Error e) {
			 throw e;
			 } catch (Throwable e) {
			 // any other Throwable is wrapped
			 throw new IOException(e.toString());
			 }
			}
}
