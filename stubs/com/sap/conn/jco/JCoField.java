// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; one named field of a record.
package com.sap.conn.jco;

public class JCoField {

	private String name = null;
	private Object value = null;

	JCoField(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}
}
