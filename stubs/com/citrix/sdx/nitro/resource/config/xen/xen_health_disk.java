// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.resource.config.xen): not served by any registry; the xen_health_disk resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.sdx.nitro.resource.config.xen;

import java.net.ConnectException;
import com.citrix.sdx.nitro.service.nitro_service;

public class xen_health_disk {

	private String name = null;
	private String bay_number = null;
	private Double size = null;
	private Double utilized = null;
	private Double transaction_rate = null;
	private Double block_read_rate = null;
	private Double block_write_rate = null;

	public static xen_health_disk[] get(nitro_service service) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_name() {
		return name;
	}

	public String get_bay_number() {
		return bay_number;
	}

	public Double get_size() {
		return size;
	}

	public Double get_utilized() {
		return utilized;
	}

	public Double get_transaction_rate() {
		return transaction_rate;
	}

	public Double get_block_read_rate() {
		return block_read_rate;
	}

	public Double get_block_write_rate() {
		return block_write_rate;
	}
}
