// Stand-in for the Citrix NetScaler MAS / Insight NITRO API (com.citrix.mas.nitro.resource.config.af): not served by any registry; the ica_client_user_agent resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.mas.nitro.resource.config.af;

import java.net.ConnectException;
import com.citrix.mas.nitro.service.nitro_service;
import com.citrix.mas.nitro.service.options;

public class ica_client_user_agent {

	private String name = null;
	private Double user_agent_count = null;
	private Double bandwidth = null;
	private Double total_bytes = null;

	public static ica_client_user_agent[] get_with_options(nitro_service service, options option) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_name() {
		return name;
	}

	public Double get_user_agent_count() {
		return user_agent_count;
	}

	public Double get_bandwidth() {
		return bandwidth;
	}

	public Double get_total_bytes() {
		return total_bytes;
	}
}
