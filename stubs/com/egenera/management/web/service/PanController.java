// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; one PAN controller record.
package com.egenera.management.web.service;

public class PanController {

	protected boolean available;
	protected boolean master;
	protected String version;
	protected String role;

	public boolean isAvailable() {
		return available;
	}

	public boolean isMaster() {
		return master;
	}

	public String getVersion() {
		return version;
	}

	public String getRole() {
		return role;
	}
}
