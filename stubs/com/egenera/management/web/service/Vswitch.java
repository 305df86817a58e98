// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a virtual switch.
package com.egenera.management.web.service;

import java.util.List;

public class Vswitch {

	protected String name;
	protected String type;
	protected String uplinkName;
	protected boolean linkDependency;
	protected int vlan;
	protected List lpanAllocations;
	protected List pServerAttachments;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getUplinkName() {
		return uplinkName;
	}

	public boolean isLinkDependency() {
		return linkDependency;
	}

	public int getVlan() {
		return vlan;
	}

	public List getLpanAllocations() {
		return lpanAllocations;
	}

	public List getPServerAttachments() {
		return pServerAttachments;
	}
}
