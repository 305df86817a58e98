// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a virtual HBA of a pServer.
package com.egenera.management.web.service;

public class PserverVHbaInfo {

	protected String vHbaName;

	public String getVHbaName() {
		return vHbaName;
	}
}
