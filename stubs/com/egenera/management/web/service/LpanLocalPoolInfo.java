// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a local pool of an LPAN.
package com.egenera.management.web.service;

import java.util.List;

public class LpanLocalPoolInfo {

	protected String name;
	protected List pnodes;
	protected String linkedGlobalPoolName;

	public String getName() {
		return name;
	}

	public List getPnodes() {
		return pnodes;
	}

	public String getLinkedGlobalPoolName() {
		return linkedGlobalPoolName;
	}
}
