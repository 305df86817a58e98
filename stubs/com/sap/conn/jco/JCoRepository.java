// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; the function metadata of an SAP system, read through its destination.
package com.sap.conn.jco;

public class JCoRepository {

	private JCoDestination destination = null;

	JCoRepository(JCoDestination destination) {
		this.destination = destination;
	}

	public JCoFunction getFunction(String functionName) throws JCoException {
		destination.getRepository();
		throw new JCoException("JCO_ERROR_FUNCTION_NOT_FOUND", "No metadata for " + functionName);
	}
}
