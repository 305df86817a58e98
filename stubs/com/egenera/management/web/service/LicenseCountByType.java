// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a licence count of one type.
package com.egenera.management.web.service;

public class LicenseCountByType {

	protected String licenseType;
	protected int count;
	protected int socketCount;

	public String getLicenseType() {
		return licenseType;
	}

	public int getCount() {
		return count;
	}

	public int getSocketCount() {
		return socketCount;
	}
}
