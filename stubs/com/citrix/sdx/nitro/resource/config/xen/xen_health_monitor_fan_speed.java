// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.resource.config.xen): not served by any registry; the xen_health_monitor_fan_speed resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.sdx.nitro.resource.config.xen;

import java.net.ConnectException;
import com.citrix.sdx.nitro.service.nitro_service;

public class xen_health_monitor_fan_speed {

	private String name = null;
	private String status = null;
	private String current_value = null;

	public static xen_health_monitor_fan_speed[] get(nitro_service service) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_name() {
		return name;
	}

	public String get_status() {
		return status;
	}

	public String get_current_value() {
		return current_value;
	}
}
