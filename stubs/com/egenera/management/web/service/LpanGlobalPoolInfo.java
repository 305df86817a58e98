// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a global pool linked to an LPAN.
package com.egenera.management.web.service;

import java.util.List;

public class LpanGlobalPoolInfo {

	protected String name;
	protected int availPnodes;
	protected boolean bootable;
	protected List localPoolLinks;

	public String getName() {
		return name;
	}

	public int getAvailPnodes() {
		return availPnodes;
	}

	public boolean isBootable() {
		return bootable;
	}

	public List getLocalPoolLinks() {
		return localPoolLinks;
	}
}
