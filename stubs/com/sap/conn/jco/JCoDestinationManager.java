// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; makes a destination from the properties the registered provider gives for its name.
package com.sap.conn.jco;

import java.util.Properties;

import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

public class JCoDestinationManager {

	private JCoDestinationManager() {
	}

	public static JCoDestination getDestination(String destinationName) throws JCoException {
		DestinationDataProvider provider = Environment.getDestinationDataProvider();
		Properties props = null;
		if (provider != null) {
			props = provider.getDestinationProperties(destinationName);
		}
		if (props == null) {
			throw new JCoException("JCO_ERROR_RESOURCE", "Destination " + destinationName + " does not exist");
		}
		return new JCoDestination(destinationName, props);
	}
}
