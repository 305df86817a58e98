// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; named values; a field that was never set is not there.
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class JCoRecord {

	LinkedHashMap values = new LinkedHashMap();

	JCoRecord() {
	}

	LinkedHashMap current() {
		return values;
	}

	Object get(String name) {
		LinkedHashMap row = current();
		if (row == null || !row.containsKey(name)) {
			throw new JCoRuntimeException("JCO_ERROR_FIELD_NOT_FOUND", "Field " + name + " not a member of " + this.getClass().getSimpleName());
		}
		return row.get(name);
	}

	void put(String name, Object value) {
		LinkedHashMap row = current();
		if (row == null) {
			throw new JCoRuntimeException("JCO_ERROR_ILLEGAL_ARGUMENT", "No current row to set " + name);
		}
		row.put(name, value);
	}

	public Object getValue(String name) {
		return get(name);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? "" : value.toString();
	}

	public int getInt(String name) {
		Object value = get(name);
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return Integer.parseInt(value.toString().trim());
	}

	public JCoStructure getStructure(String name) {
		return (JCoStructure) get(name);
	}

	public JCoTable getTable(String name) {
		return (JCoTable) get(name);
	}

	public void setValue(String name, String value) {
		put(name, value);
	}

	public void setValue(String name, int value) {
		put(name, new Integer(value));
	}

	public void setValue(String name, JCoTable value) {
		put(name, value);
	}

	public JCoFieldIterator getFieldIterator() {
		ArrayList list = new ArrayList();
		LinkedHashMap row = current();
		if (row != null) {
			Iterator it = row.keySet().iterator();
			while (it.hasNext()) {
				String name = (String) it.next();
				list.add(new JCoField(name, row.get(name)));
			}
		}
		return new JCoFieldIterator(list);
	}
}
