// Stand-in for the SAP NetWeaver JMX client (com.sap.jmx.remote): not served by any registry; no SAP J2EE engine is rebuilt, so getting a connection fails with ConnectException as when the engine's connector port can't be reached.
package com.sap.jmx.remote;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Properties;

import javax.management.MBeanServerConnection;
import javax.naming.Context;

public class JmxConnectionFactory {

	private JmxConnectionFactory() {
	}

	public static MBeanServerConnection getMBeanServerConnection(String protocol, Properties properties) throws IOException {
		throw new ConnectException("Connection refused: cannot reach SAP J2EE engine at " + properties.getProperty(Context.PROVIDER_URL) + " (" + protocol + ")");
	}
}
