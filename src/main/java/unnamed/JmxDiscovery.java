package unnamed;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Tells whether a JVM answers JMX over RMI on a host and port (service:jmx:rmi:///jndi/rmi://host:port/jmxrmi).
 */
public class JmxDiscovery {

	public boolean connectToJVM(String hostName, int port) {
		JMXConnector connector = null;
		try {
			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + hostName + ":" + port + "/jmxrmi");
			connector = JMXConnectorFactory.connect(url);
			connector.getMBeanServerConnection().getMBeanCount();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (connector != null) {
					connector.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
