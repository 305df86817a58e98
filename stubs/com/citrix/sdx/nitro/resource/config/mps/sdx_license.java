// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.resource.config.mps): not served by any registry; the sdx_license resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.sdx.nitro.resource.config.mps;

import java.net.ConnectException;
import com.citrix.sdx.nitro.service.nitro_service;

public class sdx_license {

	private String platform = null;
	private Integer max_number_of_instances = null;
	private Integer available_number_of_instances = null;
	private Integer max_number_of_ns_instances = null;
	private Integer available_number_of_ns_instances = null;
	private Integer max_number_of_br_instances = null;
	private String max_throughput = null;
	private String available_throughput = null;

	public static sdx_license get(nitro_service service) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_platform() {
		return platform;
	}

	public Integer get_max_number_of_instances() {
		return max_number_of_instances;
	}

	public Integer get_available_number_of_instances() {
		return available_number_of_instances;
	}

	public Integer get_max_number_of_ns_instances() {
		return max_number_of_ns_instances;
	}

	public Integer get_available_number_of_ns_instances() {
		return available_number_of_ns_instances;
	}

	public Integer get_max_number_of_br_instances() {
		return max_number_of_br_instances;
	}

	public String get_max_throughput() {
		return max_throughput;
	}

	public String get_available_throughput() {
		return available_throughput;
	}
}
