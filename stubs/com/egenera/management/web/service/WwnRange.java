// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a WWN range of the PAN.
package com.egenera.management.web.service;

public class WwnRange {

	protected String lpanName;
	protected int count;

	public String getLpanName() {
		return lpanName;
	}

	public int getCount() {
		return count;
	}
}
