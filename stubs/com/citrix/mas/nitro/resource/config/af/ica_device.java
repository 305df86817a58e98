// Stand-in for the Citrix NetScaler MAS / Insight NITRO API (com.citrix.mas.nitro.resource.config.af): not served by any registry; the ica_device resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.mas.nitro.resource.config.af;

import java.net.ConnectException;
import com.citrix.mas.nitro.service.nitro_service;
import com.citrix.mas.nitro.service.options;

public class ica_device {

	private String name = null;
	private String ip_address = null;
	private Double user_count = null;
	private Double app_launch_count = null;

	public static ica_device[] get_with_options(nitro_service service, options option) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_name() {
		return name;
	}

	public String get_ip_address() {
		return ip_address;
	}

	public Double get_user_count() {
		return user_count;
	}

	public Double get_app_launch_count() {
		return app_launch_count;
	}
}
