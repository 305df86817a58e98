// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; the unchecked exception a JCo record raises, its message led by its error key.
package com.sap.conn.jco;

public class JCoRuntimeException extends RuntimeException {

	public JCoRuntimeException(String key, String message) {
		super(key + ": " + message);
	}
}
