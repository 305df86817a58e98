// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.resource.config.xen): not served by any registry; the host_cpu_core resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.sdx.nitro.resource.config.xen;

import java.net.ConnectException;
import com.citrix.sdx.nitro.service.nitro_service;

public class host_cpu_core {

	private Integer cpu = null;
	private Integer core_number = null;
	private Double avg_usage = null;
	private String hyper_threads = null;
	private String instances = null;

	public static host_cpu_core[] get(nitro_service service) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public Integer get_cpu() {
		return cpu;
	}

	public Integer get_core_number() {
		return core_number;
	}

	public Double get_avg_usage() {
		return avg_usage;
	}

	public String get_hyper_threads() {
		return hyper_threads;
	}

	public String get_instances() {
		return instances;
	}
}
