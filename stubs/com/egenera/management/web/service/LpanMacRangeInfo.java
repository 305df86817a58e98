// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a MAC address range of an LPAN.
package com.egenera.management.web.service;

public class LpanMacRangeInfo {

	protected int count;

	public int getCount() {
		return count;
	}
}
