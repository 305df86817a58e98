// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a virtual NIC of a pServer.
package com.egenera.management.web.service;

public class PserverVNicInfo {

	protected String vNicName;

	public String getVNicName() {
		return vNicName;
	}
}
