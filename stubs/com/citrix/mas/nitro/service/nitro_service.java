// Stand-in for the Citrix NetScaler MAS / Insight NITRO API (com.citrix.mas.nitro.service): not served by any registry; a session with a MAS / Insight appliance; no appliance is rebuilt, so login fails with ConnectException as when it can't be reached.
package com.citrix.mas.nitro.service;

import java.net.ConnectException;

public class nitro_service {

	private String ipaddress = null;
	private String protocol = null;

	public nitro_service(String ipaddress, String protocol) {
		this.ipaddress = ipaddress;
		this.protocol = protocol;
	}

	public void login(String username, String password) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + this);
	}

	// Never logged in, so there is no session to end.
	public void logout() throws Exception {
	}

	public String toString() {
		return protocol + "://" + ipaddress;
	}
}
