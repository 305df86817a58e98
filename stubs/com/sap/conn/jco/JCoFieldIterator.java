// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; walks the fields of a record.
package com.sap.conn.jco;

import java.util.ArrayList;

public class JCoFieldIterator {

	private ArrayList fields = null;
	private int next = 0;

	JCoFieldIterator(ArrayList fields) {
		this.fields = fields;
	}

	public boolean hasNextField() {
		return next < fields.size();
	}

	public JCoField nextField() {
		return (JCoField) fields.get(next++);
	}
}
