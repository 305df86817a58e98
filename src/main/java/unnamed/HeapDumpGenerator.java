/*
 * Asks a remote JVM to write a heap dump, using JMX. main reads flag/value pairs into the static
 * fields. Once host, a valid port and a folder are set, it calls getJMXConnection, which builds an
 * RMI URL from those fields and the credential fields. main then makes a proxy for the HotSpot
 * diagnostic MBean and calls dumpHeap on it by reflection. The dump path is on the target JVM's
 * host, because dumpHeap runs there. Each failure is printed, and main returns without an exit
 * code.
 */
package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class HeapDumpGenerator {
	/**
	 * Stays null until a non-blank -host value is read, and main makes no connection while it is
	 * null.
	 */
	public static String jmxHost = null;

	public static int jmxPort;

	public static String folderPath = null;

	/**
	 * "none" means no credentials. getJMXConnection compares it ignoring case, so a user name of
	 * "NONE" also turns credentials off.
	 */
	public static String jmxUserName = "none";

	public static String jmxPassword = "none";

	/**
	 * Passed to dumpHeap as its live flag. True dumps only reachable objects.
	 */
	public static boolean live = false;

	/**
	 * Set true only after -port parses as an int, and main needs it before connecting.
	 */
	public static boolean isValidJMXPort = false;
	/**
	 * ObjectName of the platform HotSpot diagnostic MBean, which is resolved on the remote server.
	 */
	private static final String HOTSPOT_BEAN_NAME = "com.sun.management:type=HotSpotDiagnostic";


	/**
	 * Ends the JVM with status 0 after printing, so the return after the call in main never runs.
	 */
	private static void usage() {
		System.out.println("");
		System.out.println("*******************************************************  JAVA HEAP DUMP GENERATOR via JMX  *******************************************************");
		System.out.println("");
		System.out.println(" Usage : java HeapDumpGenerator -host <<HOST>> -port <<JMX_PORT>> -path <<FOLDER_PATH>> -live<<TRUE/FALSE>> -user <<USER_NAME>> -pass <<PASSWORD>>");
		System.out.println("\n  (e.g)");
		System.out.println("\t java HeapDumpGenerator -host 192.168.10.25 -port 12233 -path /tmp/heap -live false -user john -pass j@hN");
		System.out.println("");
		System.out.println("**************************************************************************************************************************************************");
		System.out.println("\t Note : 1. Default value \"none\" will be considered for USER_NAME & PASSWORD when it is not specified.");
		System.out.println("\t        2. Default value \"false\" will be considered when live is not specified.");
		System.out.println("***************************************************************************************************************************************************");
		System.exit(0);
	}

	public static void main(String[] args) {

		// Host, port and path need three pairs. For example, "-host h -port 1" is 4 arguments,
		// which shows the usage text.
		if (args.length < 6) {
			usage();
			return;
		}

		// Flags are matched ignoring case and read in steps of two. An unknown flag and its value
		// are skipped without a message.
		for (int i = 0; i < args.length; i += 2) {
			String argsString = args[i];
			if (argsString.trim().length() > 0) {
				if (argsString.equalsIgnoreCase("-host")) {
					String hostName = args[i + 1];

					// A blank host stops main before any connection is tried.
					if ((hostName == null) || (hostName.trim().length() <= 0)) {
						System.out.println("HOST value is invalid !!! " + hostName);
						return;
					}
					else {
						jmxHost = hostName.trim();
					}

				}
				else if (argsString.equalsIgnoreCase("-port")) {
					String portNo = args[i + 1];
					if ((portNo == null) || (portNo.trim().length() <= 0)) {
						System.out.println("JMX Port is invalid !!! " + portNo);
						isValidJMXPort = false;
						return;
					}
					else {
						try {
							// The value is not trimmed, so " 8080" throws NumberFormatException
							// and is reported as invalid. Any int is accepted, with no port range
							// check.
							int jmxport = Integer.parseInt(portNo);
							jmxPort = jmxport;
							isValidJMXPort = true;
						}
						catch (Exception E) {
							System.out.println("JMX Port is invalid !!! " + portNo);
							isValidJMXPort = false;
							return;
						}

					}
				}
				else if (argsString.equalsIgnoreCase("-path")) {
					String pathString = args[i + 1];
					if ((pathString == null) || (pathString.trim().length() <= 0)) {
						System.out.println("FOLDER PATH is invalid !!! " + pathString);
						return;
					}
					else {
						folderPath = pathString.trim();
					}
				}
				// Only "true", in any case, turns on a live dump. Any other value gives false.
				if (argsString.equalsIgnoreCase("-live")) {
					String liveString = args[i + 1];
					if ((liveString != null) && liveString.equalsIgnoreCase("true")) {
						live = true;
					}
					else {
						live = false;
					}
				}
				if (argsString.equalsIgnoreCase("-user")) {
					String userString = args[i + 1];
					// An empty value falls back to "none", which sends no credentials.
					if ((userString != null) && (userString.length() > 0)) {
						jmxUserName = userString;
					}
					else {
						jmxUserName = "none";
					}
				}
				else if (argsString.equalsIgnoreCase("-pass")) {
					String passwordString = args[i + 1];
					if ((passwordString != null) && (passwordString.length() > 0)) {
						jmxPassword = passwordString;
					}
					else {
						jmxPassword = "none";
					}
				}

			}

		}

		if ((jmxHost != null) && isValidJMXPort && (folderPath != null)) {
			MBeanServerConnection beanServerConn = getJMXConnection();
			// The name holds the port and the current epoch milliseconds, for example
			// heapDump_12233_<millis>.hprof. A new file name is made on each run.
			String fileName = "heapDump_" + jmxPort + "_" + System.currentTimeMillis() + ".hprof";
			if (beanServerConn != null) {
				Class clazz = null;

				String dumpFile = folderPath + "/" + fileName;
				try {
					// The MBean interface is loaded by name, and dumpHeap is found through Method,
					// so no compile-time reference to the com.sun type is needed.
					clazz = Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
					Object hotspotMBean = ManagementFactory.newPlatformMXBeanProxy(beanServerConn, HOTSPOT_BEAN_NAME, clazz);
					Method method = clazz.getMethod("dumpHeap", String.class, boolean.class);
					method.setAccessible(true);
					// The call crosses the connection, so the remote JVM writes dumpFile on its
					// own filesystem.
					method.invoke(hotspotMBean, dumpFile, new Boolean(live));
					System.out.println("Java Heap dump file (" + dumpFile + ") created successfully !!!");
					clazz = null;
				}
				catch (Exception e) {
					e.printStackTrace();
					clazz = null;
				}
				finally {
					clazz = null;
				}

			}
		}

	}

	/**
	 * Connects with or without credentials, depending on the "none" markers. Returns the server
	 * connection, or null after printing why.
	 */
	private static MBeanServerConnection getJMXConnection() {
		MBeanServerConnection mbeanServerConnection = null;
		Map environment = new HashMap();
		// Tells JMXConnectorFactory which package to search for the protocol provider.
		environment.put("jmx.remote.protocol.provider.pkgs", "com.sun.jmx.remote.protocol");

		final String urlString = "service:jmx:rmi:///jndi/rmi://" + jmxHost + ":" + jmxPort + "/jmxrmi";
		JMXServiceURL jmxService = null;
		JMXConnector jmxConnector = null;
		try {
			jmxService = new JMXServiceURL(urlString);
			// credentials are only sent when both user name and password are given
			if (jmxUserName.equalsIgnoreCase("none") || jmxPassword.equalsIgnoreCase("none")) {
				try {
					// On failure the connector stays null, and the check below reports the failed
					// connection.
					jmxConnector = JMXConnectorFactory.connect(jmxService, environment);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				// The standard JMX authenticator expects a String[] of user and password under
				// jmx.remote.credentials.
				final String[] credentials = new String[] { jmxUserName, jmxPassword };
				environment.put("jmx.remote.credentials", credentials);
				try {
					jmxConnector = JMXConnectorFactory.connect(jmxService, environment);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (jmxConnector != null) {
				mbeanServerConnection = jmxConnector.getMBeanServerConnection();
				System.out.println("JMX Connection is Success for the URL :" + urlString);
			}
			else {
				System.out.println("JMX Connection Failed !!!");
			}
		}
		catch (Exception e) {
			System.out.println("JMX Connection Failed , due to " + e.getMessage());
			e.printStackTrace();
		}

		// A null result makes main skip the dump without a further message.
		if (mbeanServerConnection != null) {
			return mbeanServerConnection;

		}
		else {
			System.out.println("Not able to get MBeanServerConnection for the URL " + urlString);
		}
		return null;

	}

}
