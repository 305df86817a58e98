// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.service): not served by any registry; a session with an SDX appliance; no appliance is rebuilt, so login fails with ConnectException as when it can't be reached.
package com.citrix.sdx.nitro.service;

import java.net.ConnectException;

public class nitro_service {

	private String ipaddress = null;
	private String protocol = null;
	private String username = null;
	private String password = null;

	public nitro_service(String ipaddress, String protocol) {
		this.ipaddress = ipaddress;
		this.protocol = protocol;
	}

	public void set_credential(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public void login() throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + this);
	}

	// Never logged in, so there is no session to end.
	public void logout() throws Exception {
	}

	public String toString() {
		return protocol + "://" + ipaddress;
	}
}
