// Stand-in for the Citrix NetScaler MAS / Insight NITRO API (com.citrix.mas.nitro.resource.config.mps): not served by any registry; the managed_device resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.mas.nitro.resource.config.mps;

import java.net.ConnectException;
import com.citrix.mas.nitro.service.nitro_service;

public class managed_device {

	private String version = null;

	public static managed_device[] get(nitro_service service) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_version() {
		return version;
	}
}
