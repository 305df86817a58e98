// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a switch port.
package com.egenera.management.web.service;

public class Port {

	protected String name;
	protected String fabricName;
	protected String uplinkName;
	protected boolean link;
	protected String type;
	protected boolean unusable;

	public String getName() {
		return name;
	}

	public String getFabricName() {
		return fabricName;
	}

	public String getUplinkName() {
		return uplinkName;
	}

	public boolean isLink() {
		return link;
	}

	public String getType() {
		return type;
	}

	public boolean isUnusable() {
		return unusable;
	}
}
