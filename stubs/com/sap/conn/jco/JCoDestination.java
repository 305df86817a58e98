// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; a named destination and its connection properties; no SAP system is rebuilt behind it, so every call that needs the system fails with JCoException as when the application server can't be reached.
package com.sap.conn.jco;

import java.util.Properties;

public class JCoDestination {

	private String name = null;
	private Properties props = null;

	JCoDestination(String name, Properties props) {
		this.name = name;
		this.props = props;
	}

	private JCoException unreachable() {
		return new JCoException("JCO_ERROR_COMMUNICATION", "Connect to SAP gateway failed: cannot reach " + props.getProperty("jco.client.ashost") + " (system number " + props.getProperty("jco.client.sysnr") + ") for destination " + name);
	}

	public void ping() throws JCoException {
		throw unreachable();
	}

	public JCoRepository getRepository() throws JCoException {
		throw unreachable();
	}
}
