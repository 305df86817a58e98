// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; one chassis record of a domain.
package com.egenera.management.web.service;

import java.util.List;

public class Chassis {

	protected String displayName;
	protected List switchData;
	protected List pNodeData;
	protected boolean outOfContact;

	public String getDisplayName() {
		return displayName;
	}

	public List getSwitchData() {
		return switchData;
	}

	public List getPNodeData() {
		return pNodeData;
	}

	public boolean isOutOfContact() {
		return outOfContact;
	}
}
