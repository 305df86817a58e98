// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; one monitor and its value.
package com.egenera.management.web.service;

public class MonitorInfo {

	protected String name;
	protected String type;
	protected String valueStr;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValueStr() {
		return valueStr;
	}
}
