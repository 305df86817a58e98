// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.resource.config.xen): not served by any registry; the xen_health_interface resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.sdx.nitro.resource.config.xen;

import java.net.ConnectException;
import com.citrix.sdx.nitro.service.nitro_service;

public class xen_health_interface {

	private String port = null;
	private String state = null;
	private Integer vf_assigned = null;
	private Integer vf_total = null;
	private Double rx_packets = null;
	private Double tx_packets = null;
	private Double rx_bytes = null;
	private Double tx_bytes = null;
	private Double rx_errors = null;
	private Double tx_errors = null;

	public static xen_health_interface[] get(nitro_service service) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_port() {
		return port;
	}

	public String get_state() {
		return state;
	}

	public Integer get_vf_assigned() {
		return vf_assigned;
	}

	public Integer get_vf_total() {
		return vf_total;
	}

	public Double get_rx_packets() {
		return rx_packets;
	}

	public Double get_tx_packets() {
		return tx_packets;
	}

	public Double get_rx_bytes() {
		return rx_bytes;
	}

	public Double get_tx_bytes() {
		return tx_bytes;
	}

	public Double get_rx_errors() {
		return rx_errors;
	}

	public Double get_tx_errors() {
		return tx_errors;
	}
}
