// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a MAC address range of the PAN.
package com.egenera.management.web.service;

public class MacAddressRange {

	protected String lpanName;
	protected int count;

	public String getLpanName() {
		return lpanName;
	}

	public int getCount() {
		return count;
	}
}
