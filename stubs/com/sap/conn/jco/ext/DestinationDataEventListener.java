// Stand-in for SAP Java Connector 3 (com.sap.conn.jco.ext): not served by any registry; told when the properties of a destination changed.
package com.sap.conn.jco.ext;

public interface DestinationDataEventListener {

	public void updated(String destinationName);
}
