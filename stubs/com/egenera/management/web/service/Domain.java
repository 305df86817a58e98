// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; one domain record.
package com.egenera.management.web.service;

import java.util.List;

public class Domain {

	protected List chassisData;
	protected String displayName;
	protected boolean outOfContact;
	protected String ipAddr;
	protected String domainType;
	protected String location;
	protected String model;

	public List getChassisData() {
		return chassisData;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isOutOfContact() {
		return outOfContact;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public String getDomainType() {
		return domainType;
	}

	public String getLocation() {
		return location;
	}

	public String getModel() {
		return model;
	}
}
