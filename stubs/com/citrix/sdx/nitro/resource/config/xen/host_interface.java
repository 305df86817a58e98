// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.resource.config.xen): not served by any registry; the host_interface resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.sdx.nitro.resource.config.xen;

import java.net.ConnectException;
import com.citrix.sdx.nitro.service.nitro_service;

public class host_interface {

	private String port = null;
	private String admin_state = null;

	public static host_interface[] get(nitro_service service) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_port() {
		return port;
	}

	public String get_admin_state() {
		return admin_state;
	}
}
