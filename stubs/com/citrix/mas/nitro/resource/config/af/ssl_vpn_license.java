// Stand-in for the Citrix NetScaler MAS / Insight NITRO API (com.citrix.mas.nitro.resource.config.af): not served by any registry; the ssl_vpn_license resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.mas.nitro.resource.config.af;

import java.net.ConnectException;
import com.citrix.mas.nitro.service.nitro_service;
import com.citrix.mas.nitro.service.options;

public class ssl_vpn_license {

	private Double total_license = null;
	private Double license_in_use = null;

	public static ssl_vpn_license[] get_with_options(nitro_service service, options option) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public Double get_total_license() {
		return total_license;
	}

	public Double get_license_in_use() {
		return license_in_use;
	}
}
