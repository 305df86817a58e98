// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; the checked exception a JCo call raises, with its error key.
package com.sap.conn.jco;

public class JCoException extends Exception {

	private String key = null;

	public JCoException(String key, String message) {
		super(key + ": " + message);
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
