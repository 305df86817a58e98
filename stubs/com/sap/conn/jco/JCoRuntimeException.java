// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; the unchecked exception a JCo record raises, with its error key.
package com.sap.conn.jco;

public class JCoRuntimeException extends RuntimeException {

	private String key = null;

	public JCoRuntimeException(String key, String message) {
		super(key + ": " + message);
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
