// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; the licences one holder has.
package com.egenera.management.web.service;

import java.util.List;

public class LicenseUsageData {

	protected String licenseHolderDisplayName;
	protected List licensesHeld;

	public String getLicenseHolderDisplayName() {
		return licenseHolderDisplayName;
	}

	public List getLicensesHeld() {
		return licensesHeld;
	}
}
