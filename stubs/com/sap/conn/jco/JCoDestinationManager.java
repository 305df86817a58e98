// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; no SAP system is rebuilt behind it, so a destination can't be had and getDestination fails with JCoException.
package com.sap.conn.jco;

public class JCoDestinationManager {

	private JCoDestinationManager() {
	}

	public static JCoDestination getDestination(String destinationName) throws JCoException {
		throw new JCoException("JCO_ERROR_COMMUNICATION", "Connect to SAP gateway failed: destination " + destinationName + " cannot be reached");
	}
}
