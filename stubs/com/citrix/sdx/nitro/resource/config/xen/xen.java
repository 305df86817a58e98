// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.resource.config.xen): not served by any registry; the xen resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.sdx.nitro.resource.config.xen;

import java.net.ConnectException;
import com.citrix.sdx.nitro.service.nitro_service;

public class xen {

	private Double cpu_usage = null;
	private Integer number_of_cpu = null;
	private Double memory_total = null;
	private Double memory_free = null;
	private Double memory_usage = null;
	private Double rx = null;
	private Double tx = null;
	private Integer ssl_cores_total = null;
	private Integer ssl_cores_free = null;
	private String uptime = null;
	private String hostname = null;
	private String edition = null;
	private String version_long = null;
	private String iscsi_iqn = null;
	private String productcode = null;
	private String serialnumber = null;
	private String build_date = null;
	private String build_number = null;
	private String supplemental_pack = null;
	private String kernel_version = null;
	private String expiry = null;

	public static xen[] get(nitro_service service) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public Double get_cpu_usage() {
		return cpu_usage;
	}

	public Integer get_number_of_cpu() {
		return number_of_cpu;
	}

	public Double get_memory_total() {
		return memory_total;
	}

	public Double get_memory_free() {
		return memory_free;
	}

	public Double get_memory_usage() {
		return memory_usage;
	}

	public Double get_rx() {
		return rx;
	}

	public Double get_tx() {
		return tx;
	}

	public Integer get_ssl_cores_total() {
		return ssl_cores_total;
	}

	public Integer get_ssl_cores_free() {
		return ssl_cores_free;
	}

	public String get_uptime() {
		return uptime;
	}

	public String get_hostname() {
		return hostname;
	}

	public String get_edition() {
		return edition;
	}

	public String get_version_long() {
		return version_long;
	}

	public String get_iscsi_iqn() {
		return iscsi_iqn;
	}

	public String get_productcode() {
		return productcode;
	}

	public String get_serialnumber() {
		return serialnumber;
	}

	public String get_build_date() {
		return build_date;
	}

	public String get_build_number() {
		return build_number;
	}

	public String get_supplemental_pack() {
		return supplemental_pack;
	}

	public String get_kernel_version() {
		return kernel_version;
	}

	public String get_expiry() {
		return expiry;
	}
}
