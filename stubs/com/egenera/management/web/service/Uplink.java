// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; an uplink.
package com.egenera.management.web.service;

public class Uplink {

	protected String name;
	protected String type;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
