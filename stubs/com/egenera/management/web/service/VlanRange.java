// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a VLAN range of the PAN.
package com.egenera.management.web.service;

public class VlanRange {

	protected int count;

	public int getCount() {
		return count;
	}
}
