// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; a named connection to an SAP system; its repository is read from that system, which is never reachable here.
package com.sap.conn.jco;

public class JCoDestination {

	private String name = null;

	JCoDestination(String name) {
		this.name = name;
	}

	public JCoRepository getRepository() throws JCoException {
		throw new JCoException("JCO_ERROR_COMMUNICATION", "Connect to SAP gateway failed: destination " + name + " cannot be reached");
	}
}
