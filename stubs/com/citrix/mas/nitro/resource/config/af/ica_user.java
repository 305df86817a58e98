// Stand-in for the Citrix NetScaler MAS / Insight NITRO API (com.citrix.mas.nitro.resource.config.af): not served by any registry; the ica_user resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.mas.nitro.resource.config.af;

import java.net.ConnectException;
import com.citrix.mas.nitro.service.nitro_service;
import com.citrix.mas.nitro.service.options;

public class ica_user {

	private String name = null;
	private Double app_launch_count = null;
	private Double bandwidth = null;
	private Double ica_rtt = null;
	private Double client_latency = null;
	private Double server_latency = null;
	private Double client_srtt = null;
	private Double server_srtt = null;
	private Double client_jitter = null;
	private Double server_jitter = null;
	private Double active_app_count = null;
	private Double active_desktop_count = null;
	private Double total_bytes = null;

	public static ica_user[] get_with_options(nitro_service service, options option) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_name() {
		return name;
	}

	public Double get_app_launch_count() {
		return app_launch_count;
	}

	public Double get_bandwidth() {
		return bandwidth;
	}

	public Double get_ica_rtt() {
		return ica_rtt;
	}

	public Double get_client_latency() {
		return client_latency;
	}

	public Double get_server_latency() {
		return server_latency;
	}

	public Double get_client_srtt() {
		return client_srtt;
	}

	public Double get_server_srtt() {
		return server_srtt;
	}

	public Double get_client_jitter() {
		return client_jitter;
	}

	public Double get_server_jitter() {
		return server_jitter;
	}

	public Double get_active_app_count() {
		return active_app_count;
	}

	public Double get_active_desktop_count() {
		return active_desktop_count;
	}

	public Double get_total_bytes() {
		return total_bytes;
	}
}
