// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; the checked exception a JCo call raises, its message led by its error key.
package com.sap.conn.jco;

public class JCoException extends Exception {

	public JCoException(String key, String message) {
		super(key + ": " + message);
	}
}
