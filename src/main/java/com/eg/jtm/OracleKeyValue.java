package com.eg.jtm;

import java.util.ArrayList;
import java.util.List;

/**
 * One "(KEY=VALUE)" or "(KEY=(...)(...))" entry of an Oracle Net connection descriptor. The key is
 * kept in lower case; an entry holding nested entries has a null value and its children in the
 * key/value list.
 */
public class OracleKeyValue {

	private String keyString;
	private String valueString;
	private List<OracleKeyValue> keyValueList = new ArrayList<OracleKeyValue>();

	public String getKeyString() {
		return keyString;
	}

	public void setKeyString(String keyString) {
		this.keyString = keyString;
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
	}

	/**
	 * Never null; empty for an entry that holds a plain value.
	 */
	public List<OracleKeyValue> getKeyValueList() {
		return keyValueList;
	}

	public void addKeyValue(OracleKeyValue keyValue) {
		keyValueList.add(keyValue);
	}

	public String toString() {
		if (valueString != null) {
			return "(" + keyString + "=" + valueString + ")";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(").append(keyString).append("=");
		for (int i = 0; i < keyValueList.size(); i++) {
			sb.append(keyValueList.get(i).toString());
		}
		sb.append(")");
		return sb.toString();
	}
}
