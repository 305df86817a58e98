// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.resource.config.mps): not served by any registry; the mps resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.sdx.nitro.resource.config.mps;

import java.net.ConnectException;
import com.citrix.sdx.nitro.service.nitro_service;

public class mps {

	private String hostname = null;
	private String platform = null;
	private String product = null;
	private String product_version = null;
	private String product_build_number = null;
	private String host = null;
	private String hostid = null;
	private String uptime = null;
	private String bios_version = null;
	private String serial = null;
	private String sysid = null;

	public static mps get(nitro_service service) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_hostname() {
		return hostname;
	}

	public String get_platform() {
		return platform;
	}

	public String get_product() {
		return product;
	}

	public String get_product_version() {
		return product_version;
	}

	public String get_product_build_number() {
		return product_build_number;
	}

	public String get_host() {
		return host;
	}

	public String get_hostid() {
		return hostid;
	}

	public String get_uptime() {
		return uptime;
	}

	public String get_bios_version() {
		return bios_version;
	}

	public String get_serial() {
		return serial;
	}

	public String get_sysid() {
		return sysid;
	}
}
