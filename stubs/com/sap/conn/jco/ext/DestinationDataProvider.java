// Stand-in for SAP Java Connector 3 (com.sap.conn.jco.ext): not served by any registry; gives JCo the connection properties of a named destination.
package com.sap.conn.jco.ext;

import java.util.Properties;

public interface DestinationDataProvider {

	public Properties getDestinationProperties(String destinationName);

	public void setDestinationDataEventListener(DestinationDataEventListener eventListener);

	public boolean supportsEvents();
}
